/*
 * Reads one SNMP scalar as a CPU figure and reports it as a single measure, with -5 standing for a
 * failed read, an unparsable value or a negative reading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PKTSSCPUTest extends EgSnmpGenericTest
{
	private static final int PKTSSCPUTEST_MEASURECOUNT = 1;

	public PKTSSCPUTest( String argsArr[] )
	{
		super(argsArr);
		setMeasureCount(PKTSSCPUTEST_MEASURECOUNT);

		snmpPortNo = getValueForParam("snmpport"); 
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public static void main (String args[])
	{
		PKTSSCPUTest obj = new PKTSSCPUTest ( args );
		obj.computeMeasures ( new Hashtable () );
	}

	public void computeMeasures ( Hashtable customMonitorParams )
	{
		try
		{
			// Negative readings, including the -5 from getMeasure, are reported as -5.
			double pssCPUtil = getMeasure(".1.3.6.1.4.1.14501.11.2.1.4.8"); if ( pssCPUtil < 0 ) pssCPUtil = -5;
			ArrayList measureList = new ArrayList ();

			measureList.add(new Double( pssCPUtil ));

			System.out.println(entity+",pssCPUtil====>"+pssCPUtil);

			addNewMeasure( measureList );

		}
		catch(Exception e)
		{
			logToErrorFile("Error:", entity+",Error occur in computeMeasures:::", e.toString());
			e.printStackTrace();
		}
	}	

	/**
	 * Starts at -5 so a failed command reports -5. Each row overwrites the result, so with several
	 * rows the last one wins. A row that fails to parse sets the result to -5 and logs the error.
	 */
	public double getMeasure(String objName)
	{
		boolean runCmd = runSnmpCmdForOid(objName);

		double retDbl = -5;

		String rs = "";

		if( runCmd )
		{
			for( int i=0; i<lhs.length; i++)
			{
				String rHsVal = "-5";
				if( rhs[i] != null && rhs[i].trim().length() > 0 )
				{
					rHsVal = rhs[i].trim();
				}
				try
				{
					retDbl = Double.parseDouble(rHsVal);
				}
				catch(Exception e)
				{
					retDbl = -5;
					logToErrorFile("Error:", entity+",Error occurred in getMeasure:::", e.toString());
					e.printStackTrace();
				}
			}
		}

		return retDbl;
	}

}
