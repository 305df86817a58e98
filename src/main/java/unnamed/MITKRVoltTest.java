/*
 * Reads one voltage reading for the current reporting name and reports it as the test's single
 * measure. computeMeasures first calls collectMetrics, which fills totalHash, then takes the
 * "volt" list from the reportingName entry. It parses that list's one line into a double and
 * passes it to addNewMeasure. If any shape check fails, no measure is added; if only the number
 * fails to parse, -5 is reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MITKRVoltTest extends MITKRHealthBaseTest 
{

	
	public MITKRVoltTest(String[] _args) 
	{
		super(_args);
		isNewDynamicInfoTest=true;
		// One measure, matching the single-value list built in computeMeasures.
		setMeasureCount(1);
	}
	public void computeMeasures(Hashtable configHT)
	{
		try
		{
			System.out.println(""+entity+",we are in before collectMetrics====>"+reportingName);
			// Must run before the totalHash lookup below, since that lookup reads what this call
			// gathered.
			collectMetrics();
			System.out.println(""+entity+",we are in after collectMetrics=====>"+reportingName);
			double voltage=-5;
			Hashtable healthHT=(Hashtable)totalHash.get(reportingName);
			System.out.println(""+entity+",healthHT===>"+healthHT+",reportingName=====>"+reportingName);
			if(healthHT!=null && healthHT.size()>0 && healthHT.containsKey("volt"))
			{
				ArrayList voltageList=(ArrayList)healthHT.get("volt");
				System.out.println(""+entity+",voltageList====>"+voltageList+",len===>"+voltageList.size()+",reportingName====>"+reportingName);
				// Only a list with exactly one line is used; an empty list or one with several
				// lines adds no measure.
				if(voltageList!=null && voltageList.size()==1)
				{
					String voltageData=(String)voltageList.get(0);
					System.out.println(""+entity+",voltageData====>"+voltageData+",reportingName=====>"+reportingName);
					if(voltageData!=null && voltageData.trim().length()>0 && voltageData.trim().startsWith("voltage") && voltageData.trim().endsWith("V"))
					{
						  StringTokenizer st = new StringTokenizer(voltageData,":");
						  // Exactly two colon-separated tokens are required; for example,
						  // "voltage: 12.1V" splits into "voltage" and " 12.1V".
						  if(st!=null && st.countTokens()==2)
						  {
							  String index=st.nextToken();
							  String voltage1=st.nextToken();
							  voltage1=voltage1.trim();
							  System.out.println(""+entity+",index====>"+index+",reportingName=====>"+reportingName);
							  System.out.println(""+entity+",voltage1====>"+voltage1+",reportingName====>"+reportingName);
							  if(voltage1.endsWith("V"))
							  {
								  // Drops the trailing unit, so "12.1V" becomes "12.1" and parses
								  // to 12.1.
								  voltage1=voltage1.substring(0,voltage1.length()-1);
							  }
							  try 
							  {
								if(voltage1!=null && voltage1.trim().length()>0)
								{
									voltage=Double.parseDouble(voltage1);
								}
								else
								{
									voltage=-5;
								}
							  } 
							  catch (Exception e) 
							  {
								  // Unparsable text such as "abcV" falls back to -5 rather than
								  // skipping the measure.
								  voltage=-5;
								  e.printStackTrace();
							  }
							  ArrayList measureList=new ArrayList();
							  measureList.add(new Double(voltage));
							  System.out.println(""+entity+",voltage====>"+voltage+",measureList=====>"+measureList+",reportingName====>"+reportingName);
							  addNewMeasure(measureList);
						  }
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error:",entity+",Exception occured in computeMeasure for Host:",targetHost);
			System.out.println(""+entity+",Exception occured in computeMeasure:::"+e.toString()+",targetHost=====>"+targetHost+",reportingName====>"+reportingName);
			e.printStackTrace();
		}
	}
	public static void main(String args[])
	{
		MITKRVoltTest obj=new MITKRVoltTest(args);
		obj.computeMeasures(new Hashtable());
	}

}
