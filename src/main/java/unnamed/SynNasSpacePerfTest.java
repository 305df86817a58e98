/*
 * Polls six columns of one SNMP table on each run and reports five numbers per row, labelled by
 * the row's value in the first column. Four of the columns are turned into per-second rates by
 * comparing them with the values kept from the previous run, and the last column is reported as
 * read. computeMeasures calls getMeasure for each column, getDiff for each rate and getValue to
 * pick each row's result, then swaps the current tables into the four prev fields. On the first
 * run the previous tables are empty, so every rate is -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class SynNasSpacePerfTest extends EgSnmpGenericTest
{

	/**
	 * Previous-run tables, each mapping row key to raw string. They are replaced as a whole at the
	 * end of each successful computeMeasures, and they start empty, so the first run finds no
	 * earlier value for any key.
	 */
	private Hashtable prevIoReadInbyte   = new Hashtable();
	private Hashtable prevIoWriteInbyte  = new Hashtable();
	private Hashtable prevIORead         = new Hashtable();
	private Hashtable prevIoWrite        = new Hashtable();

	/**
	 * Divisor that turns a byte delta into megabytes: 1024 * 1024 = 1048576.
	 */
	private static final double  BYTE_TO_MB  =  1024 * 1024;
	
	
	public SynNasSpacePerfTest(String[] args)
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
			// Which reading feeds which measure is fixed by the getMeasure and getDiff calls
			// below, not by these local names.
			String  ioReadInOID   =  ".1.3.6.1.4.1.6574.102.1.1.2";
			String  ioReadOID     =  ".1.3.6.1.4.1.6574.102.1.1.3";
			String  ioWriteInOID  =  ".1.3.6.1.4.1.6574.102.1.1.4";
			String  ioWriteOID    =  ".1.3.6.1.4.1.6574.102.1.1.5";
			String  ioReadIOPSOID =  ".1.3.6.1.4.1.6574.102.1.1.6";
			String  ioWriteIOPSOID    =  ".1.3.6.1.4.1.6574.102.1.1.8";
			
			
			
			// The column-2 values are never used as numbers; they become the row label passed to
			// addNewMeasure.
			Hashtable currentReadByte     =  getMeasure(ioReadInOID);
			Hashtable currentWriteByte    =  getMeasure(ioReadOID);
			Hashtable currentReadWriteByte   =   getMeasure(ioWriteInOID);
			Hashtable currentIOPSRead        =   getMeasure(ioWriteOID);
			Hashtable currentIOPSWrite       =   getMeasure(ioReadIOPSOID);
			Hashtable currentIOPSReadWrite   =   getMeasure(ioWriteIOPSOID);
			
			
			
			// An empty first table is only logged. The loop then has no keys and adds nothing, but
			// the four prev fields are still overwritten with this run's tables.
			if (currentReadByte == null || currentReadByte.size() == 0)
				logToErrorFile("Error :","SynNasSpacePerfTest error occured in Compute Measures for ",targetHost);
			
			// Columns 3 and 4 are scaled to megabytes before being divided by time; columns 5 and
			// 6 are not scaled. Example: a byte counter that goes from 10485760 to 31457280 with
			// timeSinceLastTest 10 gives (20971520 / 1048576) / 10 = 2.0.
			Hashtable diffIoReadInbyte = getDiff(currentWriteByte, prevIoReadInbyte, true);
			Hashtable diffIoWriteInbyte  = getDiff(currentReadWriteByte, prevIoWriteInbyte, true);
			Hashtable diffIoReadIO = getDiff(currentIOPSRead, prevIORead, false);
			Hashtable diffIoWriteIO  = getDiff(currentIOPSWrite, prevIoWrite, false);
			
			// Rows come only from the column-2 keys. A key that is missing from a rate table gets
			// -5 from getValue.
			Enumeration keys = currentReadByte.keys();
			while(keys.hasMoreElements())
			{
				String wwn  = (String)keys.nextElement();
				String info =  (String)currentReadByte.get(wwn);
				// A key absent from, or non-numeric in, the ".8" table is reported as -5.
				String maxIORead =  (String)currentIOPSReadWrite.get(wwn);
				
				// The measures go in this order: column-4 rate, column-3 rate, column-6 rate,
				// column-5 rate, then the column-8 raw value. These five entries match
				// setMeasureCount(5).
				ArrayList list =   new  ArrayList();
				
				list.add(getValue(diffIoWriteInbyte,wwn));
				list.add(getValue(diffIoReadInbyte, wwn));
				list.add(getValue(diffIoWriteIO, wwn));
				list.add(getValue(diffIoReadIO, wwn));
				list.add(new Double(getDoubleValue(maxIORead)));
				
				System.out.println("[SynNasSpacePerfTest]info===>"+info+"  measure===>"+list);
				addNewMeasure(info,list);
				
			
				
			}
			// This must stay after the loop, because the diffs above were taken against the old
			// tables. An exception earlier in the method skips it, so the next run diffs against
			// the older tables.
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
	 * Builds a key-to-rate table for every key of currentMeasures. The rate is -5 when the key has
	 * no previous value, when either value is negative or fails to parse, when the delta is
	 * negative, or when timeSinceLastTest is not positive. An exception skips the key, and a null
	 * table gives an empty result.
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
					// A counter that went down gives -5 rather than a negative rate.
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
	 * Returns an empty table when the SNMP call fails. Otherwise it pairs the inherited lhs and
	 * rhs arrays by index and skips lhs entries that start with a dot; a repeated key keeps its
	 * last value. If an exception occurs, it is logged and whatever was collected so far is
	 * returned.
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
			logToErrorFile("Error :","SynNasSpacePerfTest error occured in getMeasures",e.toString());
			e.printStackTrace();
		}
		return measures;
	}
	/**
	 * Returns -5 for non-numeric text, and also for null, since Double.parseDouble throws on null;
	 * each failure prints a stack trace.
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
	 * Returns the stored Double for the key, or -5 when the map is null or has no entry for it.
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
	 * Runs one pass with an empty parameter table; because the prev tables start empty, every rate
	 * this pass computes is -5.
	 */
	public static void main(String args[])
	{
		SynNasSpacePerfTest obj = new SynNasSpacePerfTest(args);
		obj.computeMeasures(new Hashtable());
	}
	
}
