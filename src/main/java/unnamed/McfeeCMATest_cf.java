/*
 * Reads seven status values from the agent over SNMP and reports them as string measures, turning
 * two of them from numeric codes into readable text first. The constructor copies the SNMP port,
 * version and community parameters into inherited fields. computeMeasures fetches each OID through
 * getMeasure, translates the codes and passes the ordered list to addNewMeasure. Results from a
 * failed walk stay as the empty string and pass through untranslated.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/** 
 * Connects to the agent,
 *  runs snmpwalk for the given OIDs and returns their values as measures. 
 *  
 */

public class McfeeCMATest_cf extends EgSnmpGenericTest
{
	/**
	 * Count of measures reported; the same seven values are added to measureList, in this order.
	 */
	private static final int McfeeCMATest_cf_measureCount = 7;

	public McfeeCMATest_cf(String[] argv)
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

		McfeeCMATest_cf mcf = new McfeeCMATest_cf(commandArguments);
		Hashtable htCurrentMeasureValue = new Hashtable();
		mcf.computeMeasures(htCurrentMeasureValue);
	}
	public void computeMeasures(Hashtable htCurrentMeasureValue)
	{
		try
		{

			//Overall hides status
			String overallStatus = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.6.1.1");

			//Software Status
			String softwareStatus = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.6.1.2");

			//Agent Services
			String agentServicesStatus = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.6.1.3");

			//Epo GUID
			String EpoGUID = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.6.1.4");

			//Epo Server 
			String epoServerStatus = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.6.1.5");

			//Base Installation
			String baseInstall = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.6.1.6");

			//Hidden Installation
			String hiddenInstall = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.6.1.7");

			
			// Only the exact strings "1" and "0" are mapped; any other value, including "-" or "",
			// is reported unchanged.
			if ((EpoGUID).equals("1")){ EpoGUID="Managed mode"; }
			else if ((EpoGUID).equals("0")){EpoGUID="Unmanaged mode";}

			//Overall Hide status
			switch (overallStatus.matches("[+-]?\\d{1,9}") ? Integer.parseInt(overallStatus) : -1)
			{
			case 0: overallStatus="healthy";
			break;

			case 1: overallStatus="operational-but-requires-attention";
			break;

			case 2: overallStatus="requires-attention";
			break;

			case 3: overallStatus="end-of-life-reached";
			break;

			case 4: overallStatus="near-end-of-life";
			break;

			case 5: overallStatus="corrupt-dats";
			break;

			case 6: overallStatus="corrupt-configuration";
			break;

			case 7: overallStatus="requires-immediate-attention";
			break;

			case 8: overallStatus="critical";
			break;

			case 9: overallStatus="unknown-state";
			break;

			case 10: overallStatus="disabled";
			break;

			case 11: overallStatus="not-applicable";
			break;
			
			default:
			}

			//Allocating Memory for measureList
			ArrayList measureList= new ArrayList();

			//Adding existing measure value to measureList.
			measureList.add(overallStatus);
			measureList.add(softwareStatus);
			measureList.add(agentServicesStatus);
			measureList.add(EpoGUID); 
			measureList.add(epoServerStatus);
			measureList.add(baseInstall);
			measureList.add(hiddenInstall);
			addNewMeasure(measureList);
			System.out.println(entity+"measureList=====>,"+measureList);

		}catch (Exception e)
		{
			logToErrorFile("Error:",entity+"error occur in computeMeasure" ,e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the rhs value of the last row the walk returned and replaces a blank one with "-". On
	 * a failed command it returns the empty string.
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
