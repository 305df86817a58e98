/*
 * Reports two numbers per interface and period from SNMP usage tables, under names "Daily/<name>"
 * or "Monthly/<name>". computeMeasures reads a scalar mode with getMeasure and the interface table
 * with getMeasures. For each interface it walks three usage columns under that interface's index
 * and joins them by sub-key. Each poll's parsed values are reported directly, without reference to
 * earlier polls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PEPWANDtUsgeTest extends EgSnmpGenericTest
{

	boolean isFirst = true;
	private Hashtable currentHash = new Hashtable();
	private Hashtable previousHash = new Hashtable();
	public static final double byteToMB = 1024 * 1024;
	public PEPWANDtUsgeTest( String argsArr[] )
	{
		super(argsArr);
		setMeasureCount(2);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		
		isNewDynamicInfoTest = true;		
	}

	public void computeMeasures(Hashtable customMonitorParams)
	{
		try
		{
			// Stays 0 when the command fails; a value that does not parse throws here, and the
			// outer catch ends the poll.
			double mode = getMeasure(".1.3.6.1.4.1.23695.2.1.1.0");
			Hashtable intrfcHash = getMeasures(".1.3.6.1.4.1.23695.2.1.2.1.2");
			
			// The early return needs both a positive mode and an empty table; with mode 0 or less,
			// the loop below runs over the empty map and reports nothing.
			if( mode > 0 && (intrfcHash == null || intrfcHash.size() == 0) )
			{
				if( isFirst )
				{
					logToErrorFile("Info :","PEPWANDtUsgeTest error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
				}
				return;
			}
			
			Enumeration e = intrfcHash.keys();
			while(e.hasMoreElements())
			{
				String key = (String)e.nextElement();
				String value = (String)intrfcHash.get(key);
				
				Hashtable usgHash0 = getMeasures(".1.3.6.1.4.1.23695.2.1.4.1.1."+key);
				Hashtable usgHash1 = getMeasures(".1.3.6.1.4.1.23695.2.1.4.1.2."+key);
				Hashtable usgHash2 = getMeasures(".1.3.6.1.4.1.23695.2.1.4.1.3."+key);
				
				// The first column chooses the period: "0" gives Daily, "1" gives Monthly, and any
				// other value leaves measureName empty.
				Enumeration e1 = usgHash0.keys();
				while(e1.hasMoreElements())
				{
					String measureName = "";
					
					String i1 = (String)e1.nextElement();
					String usgHash0_val = (String)usgHash0.get(i1);
					String usgHash1_val = (String)usgHash1.get(i1);
					String usgHash2_val = (String)usgHash2.get(i1);
					
					// Missing or non-numeric entries in the second and third columns become -5
					// through getValue.
					double dbl_usgHash1_val = getValue(usgHash1_val);
					double dbl_usgHash2_val = getValue(usgHash2_val);
					
					if( usgHash0_val.equalsIgnoreCase("0"))
						measureName = "Daily/"+value;
					if( usgHash0_val.equalsIgnoreCase("1"))
						measureName = "Monthly/"+value;
					
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(dbl_usgHash1_val));
					measureList.add(new Double(dbl_usgHash2_val));
					addNewMeasure(measureName, measureList);
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error:","PEPWANDtUsgeTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
			
	}
	
	/**
	 * Returns the parsed value of the last row, or 0 if the command fails. Unlike getValue, it
	 * does not catch parse errors, so a bad value reaches the caller as an exception.
	 */
	private double getMeasure(String objName)
	{
		boolean runCmd = runSnmpCmdForOid(objName);
		
		double retDbl = 0;
		
		String rs = "";
		
		if( runCmd )
		{
			for( int i=0; i<lhs.length; i++)
			{
				String rHsVal = "-5";
				if( rhs[i] != null && rhs[i].length() > 0 )
				{
					rHsVal = rhs[i].trim();
				}
				retDbl = Double.parseDouble(rHsVal);
			}
			
		}
		return retDbl;
	}
	
	/**
	 * Null or non-numeric input prints a stack trace and yields -5.
	 */
	private double getValue(String str)
	{
		double retDbl = -5;
		
		try
		{
			retDbl = Double.parseDouble(str);
		}
		catch( Exception e)
		{
			e.printStackTrace();
		}
		
		return retDbl;
	}
	
	/**
	 * Maps each trimmed lhs key to its trimmed rhs value, with blanks stored as "-5"; returns an
	 * empty map when the command fails or the copy throws.
	 */
	public Hashtable getMeasures(String objName) 
	{
		boolean runCmd = runSnmpCmdForOid(objName);
        		
		Hashtable retHash = new Hashtable();

		String rs = "";
		String fields[] = {"", ""};
		try
		{
			if( runCmd )
			{
				for( int i=0; i<lhs.length; i++)
				{
					String lHsVal = lhs[i].trim();
					String rHsVal = "-5";
					if( rhs[i] != null && rhs[i].trim().length() > 0 )
					{
						rHsVal = rhs[i].trim();
					}
					retHash.put(lHsVal, rHsVal);
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error:","PEPWANDtUsgeTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return retHash;	
	}
	
	public static void main(String args[])
	{
		PEPWANDtUsgeTest obj = new PEPWANDtUsgeTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
