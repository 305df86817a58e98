/*
 * Polls three scalar SNMP values for the target and reports them together as one three-value
 * measure with no identifier. Each value is fetched separately by getMeasure, which runs the
 * inherited SNMP query and parses the returned row into a double, using -5 when the query fails or
 * the text doesn't parse. The list order of allocated, max and high water must stay in step with
 * the measure count of three.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class RADLBSessionStTest extends EgSnmpGenericTest
{
	private final static int RADLBMPCPUTEST_MEASURECOUNT = 3;
	
	public RADLBSessionStTest(String sArgs[])
	{
		super(sArgs);
		snmpPortNo   = getValueForParam("snmpPort");
		snmpVersion  = getValueForParam("snmpVersion");
		community    = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBMPCPUTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
	}
	 
	public void computeMeasures(Hashtable hTestParams)
	{
		try
		{
			String  sRadLbSessionsAllocated   = ".1.3.6.1.4.1.1872.2.5.4.2.5.2.0";
			String  sRadLbSessionsMax         = ".1.3.6.1.4.1.1872.2.5.4.2.5.3.0";
			String	sRadLbSessionsHighWater    = ".1.3.6.1.4.1.1872.2.5.4.2.5.4.0";
		
			
			double dRadLbSessionsAllocated = getMeasure(sRadLbSessionsAllocated); 
			double dRadLbSessionsMax       = getMeasure(sRadLbSessionsMax); 
			double dRadLbSessionsHighWater = getMeasure(sRadLbSessionsHighWater); 
			
			ArrayList measureList = new ArrayList(); 
			measureList.add(new Double(dRadLbSessionsAllocated));
			measureList.add(new Double(dRadLbSessionsMax));
			measureList.add(new Double(dRadLbSessionsHighWater));
			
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
		// The result comes from the last row of lhs/rhs; with a failed query or zero rows the
		// initial -5 is returned. Each iteration overwrites the value, so a parse failure on the
		// last row gives -5 even if an earlier row parsed, and a null rhs makes parseDouble throw
		// and also yields -5.
		boolean resultFlag = runSnmpCmdForOid(sMeasureOid);
		double dMeasCpuTime = -5;
		String sMeasCpuTime = "";
		if (resultFlag)
		{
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
		RADLBSessionStTest tcmPublicInfo = new RADLBSessionStTest(args); 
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
