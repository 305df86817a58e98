/*
 * Reads three scalar SNMP OIDs and reports them, in the order listed, as one row of three numeric
 * measures. The SNMP port, version and community come from the test's parameters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class CpCpuTest extends EgSnmpGenericTest
{

	public CpCpuTest(String[] args)
	{
		super(args);
      	setMeasureCount(3);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable dummy)
	{
		try
		{
			double free = getMeasure(".1.3.6.1.4.1.2620.1.6.7.2.4");
			double freeP = getMeasure(".1.3.6.1.4.1.2620.1.6.7.2.2");
			double used = getMeasure(".1.3.6.1.4.1.2620.1.6.7.2.1");

			ArrayList ml = new ArrayList();
			ml.add(new Double(free));
			ml.add(new Double(freeP));
			ml.add(new Double(used));
			addNewMeasure(ml);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Parses each returned value in turn, so the last value that parses wins. If the command fails
	 * or no value parses, -5 is returned.
	 */
	public double getMeasure(String oid)
	{
		boolean res = runSnmpCmdForOid(oid);
		String freevalue="";
		double free=-5;
		if(res)
			{     
				for(int i=0;i < lhs.length;i++)
				{   
					freevalue= rhs[i];
					try
					{
						free = Double.parseDouble(freevalue);
					}catch(Exception e)
					{
						e.printStackTrace();
					}				
				}
			}
		return free;
	}
}
