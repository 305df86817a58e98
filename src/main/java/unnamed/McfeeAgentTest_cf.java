/*
 * Reads three values from the agent over SNMP, one OID at a time, and reports them as string
 * measures in a fixed order. The constructor copies the SNMP port, version and community
 * parameters into inherited fields. computeMeasures calls getMeasure once per OID and hands the
 * ordered list to addNewMeasure. getMeasure reads the inherited lhs and rhs arrays that
 * runSnmpCmdForOid fills.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/** 
 * Connects to the agent,
 *  runs snmpwalk for the given OIDs and returns their values as measures. 
 *  
 */

public class McfeeAgentTest_cf extends EgSnmpGenericTest
{
	/**
	 * Number of measures reported; the same three values are added to measureList below, in that
	 * order.
	 */
	private static final int McfeeCMATest_cf_measureCount = 3;

	public McfeeAgentTest_cf(String[] argv)
	{
		super(argv);
		setConfigInfoTestFlag(false);
		setMeasureCount(McfeeCMATest_cf_measureCount);
		this.snmpPortNo = getValueForParam("snmpPort");
		this.snmpVersion = getValueForParam("snmpVersion");
		this.community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public static void main(String argv[])
	{
		String[] commandArguments = {"-host","192.168.8.247","-port","NULL",
				"snmpPort","161","snmpversion","v1","snmpCommunity","public"};

		McfeeAgentTest_cf mcf = new McfeeAgentTest_cf(commandArguments);
		Hashtable htCurrentMeasureValue = new Hashtable();
		mcf.computeMeasures(htCurrentMeasureValue);
	}
	public void computeMeasures(Hashtable htCurrentMeasureValue)
	{
		try
		{

			//DeInstall Status
			String DeInstallStatus = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.1.1.2");

			//Agent Version
			String AgentVersion = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.1.1.1");

			//Agent GUID
			String AgentGUID = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.1.1.3");
			
			//Allocating Memory for measureList
			ArrayList measureList= new ArrayList();
			//Adding existing measure value to measureList.
			measureList.add(DeInstallStatus);
			measureList.add(AgentVersion);
			measureList.add(AgentGUID); 
			addNewMeasure(measureList);

		}catch (Exception e)
		{
			logToErrorFile("Error:",entity+"error occur in computeMeasure" ,e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the rhs value of the last row the walk returned and replaces a blank one with "-".
	 * When the command reports failure it returns the empty string, so a failed OID gives "" while
	 * a row of spaces gives "-".
	 */
	private String getMeasure(String oid)
	{
		boolean check = runSnmpCmdForOid(oid);
		String MeasVal="";
		System.out.println(entity+",oid====>,"+oid+",result====>,"+check);
		try
		{
			if(check)
			{
				for(int i=0; i < this.lhs.length; i++)
				{
					MeasVal=rhs[i];
				}
				if (MeasVal.trim().length()==0){MeasVal="-";}
			}

		}
		catch (Exception e)
		{
			logToErrorFile("Error :",entity+"error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return MeasVal;
	}



}
