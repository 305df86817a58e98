package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class gets memory utilization information using SNMP
 */

public class PsMemoryTest extends EgSnmpGenericTest{

	/**
 	* Creates an instance of PsMemoryTest
     * @param commandLineArgs array contains host,port
     */
	public PsMemoryTest(String []commandLineArgs) {
		super(commandLineArgs);
		setMeasureCount(PsMemoryTest_MeasureCount);	
		snmpPortNo = getValueForParam("snmpport");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest=true;
	}
	/**
	 * One measure: the memory utilization value.
	 */
	private static final int PsMemoryTest_MeasureCount=1;

	public static void main(String[] args)
	{	
		// Sample arguments for a standalone run.
		String[] args1 = new String[]
        {		
                        "-host", "192.168.8.247", 
                        "-port", "NULL", 
                        "-snmpPort", "161",
                        "-snmpVersion", "v1",
                        "-snmpCommunity", "public"
        };
		PsMemoryTest psMemTest = new PsMemoryTest(args1);
		psMemTest.computeMeasures(new Hashtable());
	}
	
	/**
     * Computes the memory utilization using SNMP
     * @param constants unused
     */
	@Override
	public void computeMeasures(Hashtable constants)
	{
		try
		{		
			// -5 is used as the "no value" marker. It is returned when the walk fails, the value
			// is empty or unparsable, or the reading is negative.
			double memUtilization = getMeasure(".1.3.6.1.4.1.2334.2.1.5.29");			
			if(memUtilization < 0)
			{
				memUtilization = -5;
			}
			
			ArrayList ar = new ArrayList();
			ar.add(new Double(memUtilization));
			// Single-row test, so the measure is added without a link name.
			addNewMeasure(ar);
		}
		catch (Exception ex)
		{
			logToErrorFile("Error:", entity + ",error occur in computeMeasures", ex.toString());
			ex.printStackTrace();
		}
	}
	
    /**
     * Gets the snmp measure for the oid
     * @param argOid Object Identifier value
     * @return double value of respective Object Identifier value
     */
	public double getMeasure(String argOid)
	{
		// If the walk fails, measureVal stays -5.
		boolean doSnmpWalk = runSnmpCmdForOid(argOid);	
		double measureVal = -5;
		String rhsStr = null;
		if(doSnmpWalk)
		{
			// Every row overwrites measureVal, so with several rows the value of the last row is
			// returned.
			for (int i = 0; i < lhs.length; i++)
			{
				if (rhs[i] != null && rhs[i].trim().length() > 0)
				{
					rhsStr = rhs[i].trim();
				} else
					rhsStr = "-5";

				try
				{
					measureVal = Double.parseDouble(rhsStr);
				} catch (Exception ex)
				{
					// A value that cannot be parsed becomes -5 for this row, and the loop goes on
					// to the next row.
					measureVal = -5;
					logToErrorFile("Error:", entity	+ ",error occurred in getMeasure", ex.toString());
					ex.printStackTrace();
				}
			}
		}
		return measureVal;
	}
	
	
}
