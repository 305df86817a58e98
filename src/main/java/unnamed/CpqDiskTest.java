/*
 * Walks one SNMP table and reports eight values per disk row. Each row key is a column number, a
 * dot and the row index. computeMeasures strips the column prefix and files the parsed value into
 * a per-column table keyed by index. Only indexes present in column 2 are reported, named by that
 * column's value, and any column missing for an index is reported as -5. getValue and getKValue
 * parse the current row's value and map parse failures and negative numbers to -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CpqDiskTest extends EgSnmpGenericTest
{
	private static String diskOid = ".1.3.6.1.4.1.232.19.2.7.2.1";
	private static String instanceOid = ".1.3.6.1.4.1.232.19.2.7.2.1.2";
	private static String busyOid = ".1.3.6.1.4.1.232.19.2.7.2.1.4";
	private static String diskCondOid = ".1.3.6.1.4.1.232.19.2.7.2.1.5";
	private static String diskBytesOid = ".1.3.6.1.4.1.232.19.2.7.2.1.6";
	private static String diskReadBytesOid = ".1.3.6.1.4.1.232.19.2.7.2.1.10";
	private static String diskWriteBytesOid = ".1.3.6.1.4.1.232.19.2.7.2.1.11";
	private static String diskReadTimeOid = ".1.3.6.1.4.1.232.19.2.7.2.1.12";
	private static String diskWriteTimeOid = ".1.3.6.1.4.1.232.19.2.7.2.1.13";
	private static String diskQueueLen = ".1.3.6.1.4.1.232.19.2.7.2.1.14";

	public CpqDiskTest(String args[]) 
	{
		super(args);
		setMeasureCount(8);
		isDynamicInfoTest = true;
	}

	/**
	 * Reads the shared rhs array at position i, so it is only meaningful while looping over the
	 * rows of the latest command.
	 */
	private Double getValue(int i)
	{
		if(lhs == null || lhs.length == 0)
			return (new Double(-5));
		double tD=-5.0;
		try{
				tD = Double.parseDouble(rhs[i]);
			} 
		catch(Exception e) { }
		if(tD < 0)
			tD = -5.0;
		return (new Double(tD));
	}

	private Double getKValue(int i)
	{
		if(lhs == null || lhs.length == 0)
			return (new Double(-5));
		double tD=-5.0;
		try{
				tD = Double.parseDouble(rhs[i]);
				// Example: 2048 becomes 2.0, so these columns are reported in units of 1024.
				tD /= 1024;
			} 
		catch(Exception e) { }
		if(tD < 0)
			tD = -5.0;
		return (new Double(tD));
	}
	public void computeMeasures(Hashtable ht)
	{
		//get disk status and counters
		Hashtable disk = new Hashtable();
		Hashtable diskStatusHash =new Hashtable();
		Hashtable diskCondHash = new Hashtable();
		Hashtable diskBytes = new Hashtable();
		Hashtable diskRBytes = new Hashtable();
		Hashtable diskWBytes = new Hashtable();
		Hashtable diskRTime = new Hashtable();
		Hashtable diskWTime = new Hashtable();
		Hashtable diskQLen = new Hashtable();
		boolean flag = runSnmpCmdForOid(diskOid);
		if(!flag) return;

		for(int i=0; i < lhs.length; i++)
		{
			// Prefixes of one digit plus a dot are cut with substring(2), and those of two digits
			// with substring(3); columns not listed here are ignored.
			if(lhs[i].startsWith("2."))
				disk.put(lhs[i].substring(2), rhs[i]);
			else if(lhs[i].startsWith("4."))
				diskStatusHash.put(lhs[i].substring(2), getValue(i));
			else if(lhs[i].startsWith("5."))
			{
				String key = lhs[i].substring(2);
				double tD = getValue(i);
				// Maps condition code 1 to -5, 2 to 0, 3 to 1 and 4 to 2; any other value,
				// including a -5 from a failed parse, is kept as is.
				if(tD == 1)
					tD = -5;
				else if(tD == 2)
					tD = 0;
				else if(tD == 3)
					tD = 1;
				else if(tD == 4)
					tD = 2;
				diskCondHash.put(key , new Double(tD));
			}
			else if(lhs[i].startsWith("6."))
				diskBytes.put(lhs[i].substring(2), getKValue(i));
			else if(lhs[i].startsWith("10."))
				diskRBytes.put(lhs[i].substring(3), getKValue(i));
			else if(lhs[i].startsWith("11."))
				diskWBytes.put(lhs[i].substring(3), getKValue(i));
			else if(lhs[i].startsWith("12."))
			{
				String key = lhs[i].substring(3);
				double tD = getValue(i);
				// Example: 25000 becomes 2.5; zero and -5 are kept unchanged.
				if(tD > 0)
					tD = tD / 10000;
				diskRTime.put( key, new Double(tD));
			}
			else if(lhs[i].startsWith("13."))
			{
				String key = lhs[i].substring(3);
				double tD = getValue(i);
				if(tD > 0)
					tD = tD / 10000;
				diskWTime.put( key, new Double(tD));
			}
			else if(lhs[i].startsWith("14."))
				diskQLen.put(lhs[i].substring(3), getValue(i));
		}
		System.out.println("In CpqDiskTest: busy "+diskStatusHash+" cond "+diskCondHash);
		Enumeration e = disk.keys();
		while(e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			String s = (String) disk.get(key);
			if(s == null)
				continue;
			// Values are added in a fixed order that matches setMeasureCount(8): status,
			// condition, bytes, read bytes, write bytes, read time, write time, then queue length.
			// Each value falls back to -5 when its column had no row for this index.
			ArrayList dataArr = new ArrayList();
			Double tempD = null;
			tempD = (Double)diskStatusHash.get(key);
			if(tempD != null)
				dataArr.add( tempD );
			else
				dataArr.add( new Double (-5.0) );

			tempD = (Double)diskCondHash.get(key);
			if(tempD != null)
				dataArr.add( tempD );
			else
				dataArr.add( new Double (-5.0) );

			tempD = (Double)diskBytes.get(key);
			if(tempD != null)
				dataArr.add( tempD );
			else
				dataArr.add( new Double (-5.0) );

			tempD = (Double) diskRBytes.get(key);
			if(tempD != null)
				dataArr.add( tempD );
			else
				dataArr.add( new Double (-5.0) );

			tempD = (Double) diskWBytes.get(key);
			if(tempD != null)
				dataArr.add( tempD );
			else
				dataArr.add( new Double (-5.0) );

			tempD = (Double) diskRTime.get(key);
			if(tempD != null)
				dataArr.add( tempD );
			else
				dataArr.add( new Double (-5.0) );

			tempD = (Double) diskWTime.get(key);
			if(tempD != null)
				dataArr.add( tempD );
			else
				dataArr.add( new Double (-5.0) );

			tempD = (Double) diskQLen.get(key);
			if(tempD != null)
				dataArr.add( tempD );
			else
				dataArr.add( new Double (-5.0) );

			addNewMeasure(s, dataArr);
		}
	}
}
