/*
 * Reads four numeric values from the agent over SNMP, derives further sizes and ratios from them,
 * and reports eight Double measures. getMeasure parses the walk result into a double, with -5
 * standing for an unavailable value. computeMeasures checks each pair of inputs before deriving
 * from it. When the check fails, it sets the whole pair and its derived values to -5. The
 * constructor copies the SNMP port, version and community parameters into inherited fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/** 
 * Connects to the agent,
 *  runs snmpwalk for the given OIDs and returns their values as measures. 
 */

public class McfeeDeferPartTest extends EgSnmpGenericTest
{
	/**
	 * 1048576 is 1024 * 1024, the divisor applied to the byte counts below.
	 */
	double bytomb=1048576;
	private static final int Mcafee_DeferPart_MEASURE_COUNT = 8;

	public McfeeDeferPartTest(String[] argv)
	{
		super(argv);
		setMeasureCount(Mcafee_DeferPart_MEASURE_COUNT);
		this.snmpPortNo = getValueForParam("snmpPort");
		this.snmpVersion = getValueForParam("snmpVersion");
		this.community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
		
	}

	public static void main(String argv[])
	{
		String[] commandArguments = {"-host","192.168.8.247","-port","NULL",
				"snmpPort","161","snmpversion","v1","snmpCommunity","public"};
	
		McfeeDeferPartTest mcf = new McfeeDeferPartTest(commandArguments);
		Hashtable htCurrentMeasureValue = new Hashtable();
		mcf.computeMeasures(htCurrentMeasureValue);
	}
	public void computeMeasures(Hashtable htCurrentMeasureValue)
	{ 
		
		try
		{
			double val2=-5;
			double total_space = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.13.0"); 
			double Used_Space  = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.12.0"); 
			double Availabale_Space  = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.16"); 
			double Used_Space_Percent = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.15"); 

			double Free_Space =-5;
			double Free_Space_Percent=-5;
			double Available_Space_mb=-5;
			// A total of 2097152 and a used count of 1048576 give Free_Space 1.0 and
			// Free_Space_Percent 50, then total and used of 2.0 and 1.0 after conversion. A total
			// of 0 takes the else branch, which also avoids dividing by zero.
			if ((total_space>0)&&(Used_Space>=0))
			{
				Free_Space=(total_space-Used_Space)/bytomb;
				Free_Space_Percent=(Used_Space/total_space)*100;
				// Conversion happens after the percent is computed so the ratio uses raw bytes; a
				// used count of exactly 0 is converted as well.
				total_space=total_space/bytomb;
				Used_Space=Used_Space/bytomb;
			}


			else 
			{
						total_space=-5;
						Used_Space=-5;
						Free_Space_Percent=-5;
						Free_Space=-5;
			}

			// Inputs 200 and 50 give Available_Space_mb 150 and val2 25. These two inputs are not
			// divided by bytomb.
			if((Availabale_Space>0) && (Used_Space_Percent>=0))
			{
				Available_Space_mb=Availabale_Space-Used_Space_Percent;
				val2=(Used_Space_Percent/Availabale_Space)*100;
			}
			else 
			{
				Availabale_Space=-5;
				Used_Space_Percent = -5;
				val2=-5;
				Available_Space_mb=-5;

			}

			//Allocating Memory for measureList
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(total_space));
			measureList.add(new Double(Used_Space));
			measureList.add(new Double(Free_Space));
			measureList.add(new Double(Free_Space_Percent));
			measureList.add(new Double(Availabale_Space));
		    measureList.add(new Double(Used_Space_Percent));
			measureList.add(new Double(Available_Space_mb));
			measureList.add(new Double(val2));
			addNewMeasure(measureList);

		}catch (Exception e)
		{
			logToErrorFile("Error :",entity+",error occured in computeMeasure",e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * Parses every row the walk returns and keeps the last result. A failed command, no rows or an
	 * unparsable last row yields -5.
	 */
	public double getMeasure(String oid)
	{
		boolean check = runSnmpCmdForOid(oid);
		String MeasVal="";
		double value=-5;
		if(check)
		{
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
