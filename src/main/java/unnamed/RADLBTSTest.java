/*
 * Reads one SNMP value from the target and reports it as a single-value measure with no
 * identifier. getMeasure runs the inherited SNMP query and parses the last returned row into a
 * double, falling back to -5. computeMeasures then also maps zero and negative readings to -5
 * before passing a one-element list to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class RADLBTSTest extends EgSnmpGenericTest
{
	private final static int RADLBTSTEST_MEASURECOUNT = 1;
	
	public RADLBTSTest(String sArgs[])
	{
		super(sArgs);
		snmpPortNo   = getValueForParam("snmpPort");
		snmpVersion  = getValueForParam("snmpVersion");
		community    = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBTSTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
	}
	 
	public void computeMeasures(Hashtable hTestParams)
	{
		try
		{
			String  sRadLBTsReadJobs = ".1.3.6.1.4.1.1872.2.5.1.3.1.3";
		 			
			double dRadLBTsReadJobs = getMeasure(sRadLBTsReadJobs);
			// e.g. a reading of 0 is reported as -5 while 12 is reported as 12.0; a -5 from a
			// failed fetch passes through unchanged.
			if(dRadLBTsReadJobs <= 0) // For Zero Value Assigning to -5
			{
				dRadLBTsReadJobs = -5;
				
			}
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(dRadLBTsReadJobs));
			System.out.println(entity + ",measureList====>"+measureList);
			addNewMeasure(measureList);
			
		}
		catch (Exception e)
		{
			logToErrorFile("Error:", entity + ",error occur in computeMeasure", e.toString());
			e.printStackTrace();
		}

	}
	
	private double getMeasure(String sMeasureOid)
	{
		boolean resultFlag = runSnmpCmdForOid(sMeasureOid);
		double dMeasCpuTime = -5;
		String sMeasCpuTime = "";
		if (resultFlag)
		{
			// Each row overwrites dMeasCpuTime, so only the last row counts; a null rhs entry
			// makes parseDouble throw and yields -5.
			for (int i=0; i < lhs.length; i++)
			{
				sMeasCpuTime = rhs[i];
				try
				{
					dMeasCpuTime=Double.parseDouble(sMeasCpuTime);
				}
				catch(Exception e)
				{
					dMeasCpuTime = -5;
					System.out.println(entity + ",Exception occur in getMeasures " + e.toString() + ",for targetHost-"+ targetHost);
				}
				
			}	
		}
		return dMeasCpuTime;
	}

	public static void main(String[] args)
	{ 
		RADLBTSTest tcmPublicInfo = new RADLBTSTest(args); 
		try
		{    
			Hashtable htDummy = new Hashtable();
			tcmPublicInfo.computeMeasures(htDummy);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} 
	}

}
