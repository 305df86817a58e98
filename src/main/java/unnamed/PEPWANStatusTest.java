/*
 * Reports one numeric status per WAN interface, named by the interface table's value.
 * computeMeasures reads a scalar mode, then walks the name and status columns and joins them by
 * row key. getMeasures stores blank statuses as "-5", which is reported as -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PEPWANStatusTest extends EgSnmpGenericTest
{
	boolean isFirst = true;
	public PEPWANStatusTest( String argsArr[] )
	{
		super(argsArr);
		setMeasureCount(1);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		isNewDynamicInfoTest = true;
	}

	public void computeMeasures( Hashtable customMonitorParams )
	{
		try
		{
			double mode = getMeasure(".1.3.6.1.4.1.23695.2.1.1.0");

			Hashtable intrfceHash = getMeasures(".1.3.6.1.4.1.23695.2.1.2.1.2");
			Hashtable interfceStatusHash = getMeasures(".1.3.6.1.4.1.23695.2.1.2.1.3");

			// The early return needs a positive mode and an empty table; with mode 0 or less, an
			// empty table just yields no measures.
			if( mode > 0 && (intrfceHash == null || intrfceHash.size() == 0) )
			{
				if( isFirst )
				{
					logToErrorFile("Info :","PEPWANStatusTest error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
				}
				return;
			}

			Enumeration e = intrfceHash.keys();
			while(e.hasMoreElements())
			{
				String key = (String)e.nextElement();
				String value = (String) intrfceHash.get(key);

				String statusVal = (String) interfceStatusHash.get(key);
				// An interface missing from the status walk is skipped; the loop goes on with the
				// rest.
				if( statusVal == null )
				{
					continue;
				}

				ArrayList measureList = new ArrayList();
				// A non-numeric status throws NumberFormatException here; the outer catch logs it
				// and ends the loop, so interfaces later in the enumeration are not reported this
				// poll.
				measureList.add(new Double(statusVal));
				addNewMeasure( value, measureList );
				System.out.println("[PEPWANStatusTest]MeasureList=====>" + measureList );
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error:","PEPWANStatusTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Maps each trimmed key to its trimmed value, with null or blank values stored as "-5";
	 * returns an empty map when the command fails.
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
			logToErrorFile("Error:","PEPWANStatusTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return retHash;
	}

	/**
	 * Returns the last row's parsed value, or 0 if the command fails. If a row fails to parse, the
	 * error is logged and the value from any earlier row is kept.
	 */
	private double getMeasure(String objName)
	{
		boolean runCmd = runSnmpCmdForOid(objName);
	        double retDbl = 0;
		String rs = "";

		try
		{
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
		}
		catch(Exception e)
		{
			logToErrorFile("Error:","PEPWANStatusTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return retDbl;
	}

	public static void main(String args[])
	{
		PEPWANStatusTest obj = new PEPWANStatusTest(args);
		obj.computeMeasures(new Hashtable());
	}

}
