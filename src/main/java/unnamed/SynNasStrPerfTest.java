/*
 * Reads six columns of an SNMP table each run and reports five values per row, using the first
 * column's value as the row label. Four columns become rates: the change since the previous run,
 * divided by timeSinceLastTest, with two of them first scaled from bytes to megabytes. The sixth
 * column is passed through unchanged. getMeasure fetches each column, getDiff produces the rates
 * and getValue looks up each row's rate, defaulting to -5. The four prev tables carry state
 * between runs and are refreshed last.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class SynNasStrPerfTest extends EgSnmpGenericTest
{

	/**
	 * Start empty, so the first run reports -5 for every rate; after that each holds the raw
	 * strings from the previous successful run.
	 */
	private Hashtable prevIoReadInbyte   = new Hashtable();
	private Hashtable prevIoWriteInbyte  = new Hashtable();
	private Hashtable prevIORead         = new Hashtable();
	private Hashtable prevIoWrite        = new Hashtable();

	/**
	 * 1048576, the number of bytes in a megabyte.
	 */
	private static final double  BYTE_TO_MB  =  1024 * 1024;
	
	
	public SynNasStrPerfTest(String[] args)
	{
		super(args);
		this.snmpPortNo = getValueForParam("snmpPort");
		this.snmpVersion = getValueForParam("snmpVersion");
		this.community = getValueForParam("snmpCommunity");
		setMeasureCount(5);
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable serverInfoMap)
	{
		try
		{
			// Columns 2 to 6 and 8 of the same table; follow the getMeasure and getDiff calls, not
			// these names, to see which column ends up in which measure.
			String  ioReadInOID   =  ".1.3.6.1.4.1.6574.101.1.1.2";
			String  ioReadOID     =  ".1.3.6.1.4.1.6574.101.1.1.3";
			String  ioWriteInOID  =  ".1.3.6.1.4.1.6574.101.1.1.4";
			String  ioWriteOID    =  ".1.3.6.1.4.1.6574.101.1.1.5";
			String  ioReadIOPSOID =  ".1.3.6.1.4.1.6574.101.1.1.6";
			String  ioWriteIOPSOID    =  ".1.3.6.1.4.1.6574.101.1.1.8";
			
			
			
			// The column-2 values are used only as row labels for addNewMeasure.
			Hashtable currentReadByte     =  getMeasure(ioReadInOID);
			Hashtable currentWriteByte    =  getMeasure(ioReadOID);
			Hashtable currentReadWriteByte   =   getMeasure(ioWriteInOID);
			Hashtable currentIOPSRead        =   getMeasure(ioWriteOID);
			Hashtable currentIOPSWrite       =   getMeasure(ioReadIOPSOID);
			Hashtable currentIOPSReadWrite   =   getMeasure(ioWriteIOPSOID);
			
			
			
			// Only logs when the label table is empty; the loop below then adds no rows, while the
			// prev tables are still replaced.
			if (currentReadByte == null || currentReadByte.size() == 0)
				logToErrorFile("Error :","SynNasStrPerfTest error occured in Compute Measures for ",targetHost);
			
			// The first two calls scale by BYTE_TO_MB, the other two do not. Example: a change of
			// 5242880 over timeSinceLastTest 5 gives 5242880 / 1048576 / 5 = 1.0.
			Hashtable diffIoReadInbyte = getDiff(currentWriteByte, prevIoReadInbyte, true);
			Hashtable diffIoWriteInbyte  = getDiff(currentReadWriteByte, prevIoWriteInbyte, true);
			Hashtable diffIoReadIO = getDiff(currentIOPSRead, prevIORead, false);
			Hashtable diffIoWriteIO  = getDiff(currentIOPSWrite, prevIoWrite, false);
			
			// Only keys present in column 2 produce rows; a key absent from a rate table reports
			// -5.
			Enumeration keys = currentReadByte.keys();
			while(keys.hasMoreElements())
			{
				String wwn  = (String)keys.nextElement();
				String info =  (String)currentReadByte.get(wwn);
				// A key missing from, or non-numeric in, the ".8" table is reported as -5.
				String maxIORead =  (String)currentIOPSReadWrite.get(wwn);
				
				// The order must match setMeasureCount(5): column-4 rate, column-3 rate, column-6
				// rate, column-5 rate, then the column-8 value.
				ArrayList list =   new  ArrayList();
				
				list.add(getValue(diffIoWriteInbyte,wwn));
				list.add(getValue(diffIoReadInbyte, wwn));
				list.add(getValue(diffIoWriteIO, wwn));
				list.add(getValue(diffIoReadIO, wwn));
				list.add(new Double(getDoubleValue(maxIORead)));
				
				System.out.println("[SynNasStrPerfTest]info===>"+info+"  measure===>"+list);
				addNewMeasure(info,list);
				
			
				
			}
			// Runs after all rows are built, since the rates used the old tables; if an exception
			// ends the run early, the old tables stay for the next one.
			prevIoReadInbyte    =  currentWriteByte;
			prevIoWriteInbyte   =  currentReadWriteByte;
			prevIORead          =  currentIOPSRead;
			prevIoWrite         =  currentIOPSWrite;
			
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
			
	}
	
	/**
	 * Gives -5 for a key with no previous value, for a negative or unparseable reading, for a drop
	 * in value, or when timeSinceLastTest is zero or less. Otherwise it gives the delta, divided
	 * by BYTE_TO_MB when byteStatus is set, and then by timeSinceLastTest. A null table returns an
	 * empty table.
	 */
	private Hashtable getDiff(Hashtable currentMeasures, Hashtable prevMeasures, boolean byteStatus)
	{		
		Hashtable diffMeasures = new Hashtable();
		
		if(currentMeasures == null || prevMeasures == null)
			return diffMeasures;
		
		Enumeration keys = currentMeasures.keys();
		
		while(keys.hasMoreElements())
		{
			String  wwn = (String)keys.nextElement();
			String  value = (String)currentMeasures.get(wwn);
			String  prevValue =  (String)prevMeasures.get(wwn);
			
			if(prevValue == null)				
			{
				diffMeasures.put(wwn,  new Double(-5));
				continue;
			}
			if(value == null)
				continue;
					
			try
			{
				double diffValue = -5;			
				
				double currentVal = getDoubleValue(value);	
				double prevVal = getDoubleValue(prevValue);
				if(currentVal >= 0 && prevVal >= 0)
				{
					diffValue = currentVal - prevVal;
					if (byteStatus)
						diffValue		=	diffValue / BYTE_TO_MB;
					// A negative delta is reported as -5, never as a negative rate.
					if (timeSinceLastTest > 0 && diffValue >= 0)
						diffValue = diffValue / timeSinceLastTest;
					else
						diffValue = -5;
				}
				diffMeasures.put(wwn,new Double(diffValue));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return diffMeasures;
	}
	
	/**
	 * Gives an empty table if the SNMP call fails. Otherwise it maps each lhs entry to the rhs
	 * entry at the same index, skipping keys that begin with a dot. On an exception it logs and
	 * returns the partly filled table.
	 */
	public Hashtable getMeasure(String oid)
	{
		boolean result = runSnmpCmdForOid(oid);
		
		Hashtable measures = new Hashtable();
		String measure = "";
		String wwn = "";
		try
		{
			if(result == true)
			{
				for(int i = 0; i<lhs.length; i++)
				{
					if (lhs[i].startsWith("."))
						continue;
					measures.put(lhs[i],rhs[i]);
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error :","SynNasStrPerfTest error occured in getMeasures",e.toString());
			e.printStackTrace();
		}
		return measures;
	}
	/**
	 * Any parse failure, including null text, yields -5 and prints a stack trace.
	 */
	private double getDoubleValue(String value)
	{
		double req = -5;
		try
		{
			    		req = Double.parseDouble(value);
		}
		catch(Exception e)
		{
			System.out.println("Exception in getDoubleValueMethod:"+e);
			e.printStackTrace();
		}
		return req;
	}

	/**
	 * -5 stands in when the map is null or the key is missing.
	 */
	private Double getValue(Hashtable measureMap, String key)
	{
		Double dblVal = new Double(-5);
		if(measureMap == null)
			return dblVal;
		try
		{
			if((Double)measureMap.get(key) != null)
			{
				return (Double)measureMap.get(key);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return dblVal;
	}
	/**
	 * A single pass with an empty parameter table, with no previous values, so each rate comes out
	 * as -5.
	 */
	public static void main(String args[])
	{
		SynNasStrPerfTest obj = new SynNasStrPerfTest(args);
		obj.computeMeasures(new Hashtable());
	}
	
}
