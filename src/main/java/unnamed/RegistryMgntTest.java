/*
 * Reports one measure, the number of registry value change entries stored under key "4657" for
 * this test's reportingName in SecurityLogTest.ignoredSecurityEventHash. The list is kept in
 * RegistryValueChangedDDList so RegistryMgntTest_DD can upload its entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

@SuppressWarnings("unchecked")
public class RegistryMgntTest extends GenericTest
{	
	/**
	 * Read by RegistryMgntTest_DD; replaced with an empty list by freeTest.
	 */
	public ArrayList RegistryValueChangedDDList = new ArrayList();

	public RegistryMgntTest(String[] paramNames) 
	{
		super(paramNames);
		setMeasureCount(measureCount);
		fixedTestPeriod = true;	
		isNewDynamicInfoTest = true ; 
	}
	public void computeMeasures( Hashtable instanceInfo)
	{
		
		try
		{
						
			// Agentless runs add no measure at all.
			if ( meAgentless){return;}

			double Null_File_size = -5;
			ArrayList measure = new ArrayList();
			
			Hashtable dynamicDataHash = (Hashtable)SecurityLogTest.ignoredSecurityEventHash.get(reportingName);


			// With no data for this reportingName the measure is 0 and the list keeps its previous
			// contents.
			if(dynamicDataHash == null)
			{
				measure.add(new Double(0.0));
				addNewMeasure( measure);
				return ;
			}
			else
			{
				RegistryValueChangedDDList = (ArrayList)dynamicDataHash.get("4657");
				double registryChangeCount;;
				// A missing "4657" entry gives 0 and an empty list, so the detail upload sends
				// nothing.
				if (RegistryValueChangedDDList == null){
					registryChangeCount = 0.0;
					RegistryValueChangedDDList = new ArrayList();
				}
				else{
					registryChangeCount = RegistryValueChangedDDList.size();
				}

				measure.add(new Double(registryChangeCount));
				addNewMeasure(measure);
			}
			
			}
			
		catch(Exception e)
		{
			String longError = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,longError);

		}
	}
	
	public  void freeTest()
	{
		RegistryValueChangedDDList = new ArrayList();

	}
	public static void main(String args[])
	{
		RegistryMgntTest tt = new RegistryMgntTest(args);
		tt.computeMeasures(new Hashtable());
	}
}
