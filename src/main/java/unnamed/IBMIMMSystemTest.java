/*
 * Reads four scalar values over SNMP and reports them as one measure list, in the fixed order
 * revision, boot time, NIC count, CFICMM count. getMeasure returns -5 when the SNMP call fails,
 * when no rows come back, or when the value is not numeric.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IBMIMMSystemTest extends EgSnmpGenericTest
{
	public IBMIMMSystemTest(String args[])
	{	
		super(args);
		// Four measures, matching the four values added in order below.
		setMeasureCount(4);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity"); 

		isNewDynamicInfoTest = true ;
	}


	public void computeMeasures(Hashtable prevMeasureTable)
	{
		try
		{
			double revisionLvl = getMeasure(".1.3.6.1.4.1.2.3.51.3.5.1.1");
			double lastBootTime = getMeasure(".1.3.6.1.4.1.2.3.51.3.5.1.2");
			double numServerNics = getMeasure(".1.3.6.1.4.1.2.3.51.3.5.1.3");
			double numCficmm = getMeasure(".1.3.6.1.4.1.2.3.51.3.5.1.4");

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(revisionLvl));
			measureList.add(new Double(lastBootTime));
			measureList.add(new Double(numServerNics));
			measureList.add(new Double(numCficmm));

			System.out.println("[IBMIMMSystemTest]  value===>"+measureList);
			addNewMeasure(measureList);
			
		}catch(Exception e){e.printStackTrace();}
	}


	public double getMeasure(String oid)
	{
		boolean flag = runSnmpCmdForOid(oid);
		String key ="";
		double value=-5;
		if (flag)
		{
			// When several rows come back, the last row's value is kept. A parse failure sets -5,
			// but a later row that parses still replaces it.
			for(int i=0;i<lhs.length;i++)
			{
				String tempStr = rhs[i];
				try
				{
					value = Double.parseDouble(tempStr);	
				}
				catch(Exception e)
				{
					value = -5;	
					e.printStackTrace();
				}
			}  		
		}
		return value;
	}
}
