/*
 * Reads one numeric value from the agent over SNMP and reports it as a single Double measure. The
 * constructor copies the SNMP port, version and community parameters into inherited fields.
 * computeMeasures calls getMeasure for one OID and passes the one-element list to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/** 
 * Connects to the agent,
 * runs snmpwalk for the given OIDs and returns their values as measures.
 *  
 */

public class McfeeCPUTest extends EgSnmpGenericTest
{
	private static final int Mcafee_CPU_MEASURE_COUNT = 1;

	public McfeeCPUTest(String[] argv)
	{
		super(argv);
		setMeasureCount(Mcafee_CPU_MEASURE_COUNT);
		this.snmpPortNo = getValueForParam("snmpPort");
		this.snmpVersion = getValueForParam("snmpVersion");
		this.community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
		
	}

	public static void main(String argv[])
	{
		String[] commandArguments = {"-host","192.168.8.247","-port","NULL",
				"snmpPort","161","snmpversion","v1","snmpCommunity","public"};

		McfeeCPUTest mcf = new McfeeCPUTest(commandArguments);
		Hashtable htCurrentMeasureValue = new Hashtable();
		mcf.computeMeasures(htCurrentMeasureValue);
	}
	public void computeMeasures(Hashtable htCurrentMeasureValue)
	{ 
		
		try
		{
			
			double CPU_Utlization = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.3.0"); 

			//Allocating Memory for measureList
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(CPU_Utlization));

			addNewMeasure(measureList);
			 
		}catch (Exception e)
		{
			logToErrorFile("Error :",entity+",error occured in computeMeasure",e.toString());
			e.printStackTrace();
		}
	}
	public double getMeasure(String oid)
	{
		boolean check = runSnmpCmdForOid(oid);
		String MeasVal="";
		// -5 marks an unavailable value. It is returned when the command fails, when the walk
		// yields no rows, or when the last row is not a number.
		double value=-5;
		
		if(check)
		{
			// Each row is parsed in turn and the last one wins; a single row "12.5" gives 12.5.
			for (int i=0; i<this.lhs.length;i++)
			{
				MeasVal=rhs[i];
				
				try
				{
					value=Double.parseDouble(MeasVal);
				}
				catch (Exception e)
				{
					value=-5;
					logToErrorFile("Error :",entity+",error occured in getMeasure",e.toString());
					e.printStackTrace();
				}
			}
		}
				
		return value ;
		
	}
}
