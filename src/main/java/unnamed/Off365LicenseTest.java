/*
 * Turns license usage report lines into one measure set per suite for one reporting name.
 * computeMeasures calls collectMeasures and reads the "LicenseUsage:" list from measureHashTable.
 * Each line of four or more fields is parsed into enabled, consumed and capacity counts, from
 * which utilization and available are derived. The five values are passed to addNewMeasure under a
 * display name for the suite.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class Off365LicenseTest extends Office365Base{

	public Off365LicenseTest(String[] args){

		super(args);	
		/* set measure count for each test here */
		setMeasureCount(measureCount);	  
		isNewDynamicInfoTest = true;
		
	} 

		public void computeMeasures(Hashtable appProp)
		{
			
			String method = null;
				
			try{	
				
				// appProp is not used; the measures are collected here
				collectMeasures();
				
				if(measureHashTable == null || measureHashTable.size() == 0)
				{ 
					return;
				}					
				method = "LicenseUsage:"+reportingName;   
				if(!measureHashTable.containsKey(method))
				{
					return;
				}				
				// get the array list of strings containing data
				ArrayList list = (ArrayList) measureHashTable.get(method);
				if(isDebugOn) { System.out.println("[" + entity + "] list -->" + list); }
				if(list == null || list.size() == 0)
				{
					return;
				}
				int len = list.size();		// get size of list
				for(int j=0; j < len; j++)
				{
					ArrayList measureList = new ArrayList(); // construct new arraylist every time
					// -5 is the value reported for any figure that is missing or cannot be
					// derived.
					double d_LicenseCapacity = -5d;
					double d_LicenseEnabled = -5d;
					double d_LicenseConsumed = -5d;
					double d_LicenseUtilization = -5d;					
					double d_LicenseAvailable = -5d;
 					
					// get each string element from the arraylist   
					String measureString = (String) list.get(j);
					if(measureString == null || measureString.length() == 0)
					{
						continue;
					}									
					// parse the string measure using ';' as the field separator
					// the measure string should be in the format d1;d2;d3;d4, where d1,d2 ,d3 and d4 are the data elements 
					ArrayList<String> data = myTokenizer(measureString, ";");																
					if(data != null && data.size() != 0) 
					{						
						String suiteType;	
						// Lines with fewer than four fields, or with an empty first field, add no
						// measure; any extra fields past the fourth are ignored.
						if(data != null && data.size()>=4)
						{							
							
							suiteType = data.get(0);	// get relevant info from the string array
							if(suiteType == null || suiteType.length() == 0)
							{
								continue;
							}							
							suiteType = suiteType.trim();
							
							String licenseEnabled= data.get(1);							
							if(licenseEnabled != null && licenseEnabled.length() > 0)
							{
								d_LicenseEnabled = EgLangInfo.getDoubleValue(licenseEnabled.trim());
							}
							String licenseConsumed = data.get(2);
							if(licenseConsumed != null && licenseConsumed.length() > 0)
							{
								d_LicenseConsumed = EgLangInfo.getDoubleValue(licenseConsumed.trim());
							}
							
							String licenseCapacity = data.get(3);
							if(licenseCapacity != null && licenseCapacity.length() > 0)
							{
								d_LicenseCapacity = EgLangInfo.getDoubleValue(licenseCapacity.trim());
							}
							
							// Computed as capacity divided by consumed, times 100. Only a positive
							// result is rounded to two places and capped at 100; for example,
							// capacity 40 and consumed 50 give 80.0, while capacity 60 and
							// consumed 50 give 120, which is capped to 100.
							d_LicenseUtilization = (d_LicenseCapacity/d_LicenseConsumed)*100;
								if(d_LicenseUtilization>0){
									String temp = round(d_LicenseUtilization, 2);
									if(temp != null && temp.length() > 0)
									{
									d_LicenseUtilization = EgLangInfo.getDoubleValue(temp);
									}
									if (d_LicenseUtilization>100){
										d_LicenseUtilization = 100;
									}
								}
								
						// For example, 60 minus 50 gives 10; a negative difference is reported as
						// -5 rather than as a negative count.
						d_LicenseAvailable = (d_LicenseCapacity - d_LicenseConsumed);
						if(d_LicenseAvailable<0) d_LicenseAvailable = -5d;
						
							
							

							// construct the measurelist
										
							measureList.add(new Double(d_LicenseEnabled));
							measureList.add(new Double(d_LicenseConsumed));
							measureList.add(new Double(d_LicenseCapacity));
							measureList.add(new Double(d_LicenseUtilization));
							measureList.add(new Double(d_LicenseAvailable));

							// Only exo, spo and lyo get display names; any other suite code is
							// used unchanged as the measure name.
							if (suiteType.equalsIgnoreCase("exo")){
								suiteType = "Exchange 365";
							}
							else if (suiteType.equalsIgnoreCase("spo")){
								suiteType = "SharePoint 365";
							}
							else if (suiteType.equalsIgnoreCase("lyo")){
								suiteType = "Lync 365";
							}
							
							if (isDebugOn){ System.out.println("[" + entity + "] info===>"+suiteType+"   measure ===>"+measureList); }
							// The value order here (enabled, consumed, capacity, utilization,
							// available) must match the measure count configured for this test.
							addNewMeasure(suiteType,measureList);				
						}					
							

					}
					
				}		
							
					
			}catch(Exception e){
				
				String sStackTrace =  EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity,sStackTrace);
			}
		}

	public static void main(String[] args) throws Exception
	{
		Off365LicenseTest test = new Off365LicenseTest(args);
		Hashtable appProp = new Hashtable();
		test.computeMeasures(appProp);
		
		
	}

}
