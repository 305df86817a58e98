/*
 * Turns the MAC address pool rows gathered by collectMetrics into per-pool measures, and keeps a
 * text description of each pool for detail lookups. computeMeasures reads the table stored in
 * scvmmOutputHash under the reporting name plus ":MACAddressPools". For each pool it reports three
 * numeric values through addNewMeasure and writes a "~!~"-joined description into ddHash, keyed by
 * pool name. ScvmmMacAddrTest_DD reads ddHash directly, so its lookups find data only after
 * computeMeasures has run and before freeTest replaces the table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScvmmMacAddrTest extends  ScvmmTestBase
{
	/**
	 * Maps pool name to its description string. It is public because the detail class reads it,
	 * and a later row with the same pool name overwrites the earlier one.
	 */
	public Hashtable ddHash 	= new Hashtable();


	public ScvmmMacAddrTest(String args[])
	{
		super(args);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest 	= true;
	}

	public void freeTest()
	{
		ddHash 		= new Hashtable();
	}

	public void computeMeasures(Hashtable tosHash) {

		try
		{
			//Collect Metrics first.
			collectMetrics();

			Hashtable macHash = (Hashtable)scvmmOutputHash.get(reportingName + ":MACAddressPools");
			
			if(macHash == null || macHash.size() == 0)
				return;
			
			Enumeration keys = macHash.keys();
			while(keys.hasMoreElements())
			{
				String macAddrPoolName 		= "";
				String resourceName 		= "";
				String Allocated_Adresses 	= "";
				String Total_Addresses		= "";
				String Start_Address		= "";
				String Range_type			= "";
				String Resource_Type		= "";
				String Dynamic_Range		= "";
				String Private_Range		= "";

//				0		Mac Address Pool Name		Allocated Addresses		Total Addresses		Start Address		Range Type		Resource Type
				ArrayList al = (ArrayList)macHash.get((String)keys.nextElement());
				// Rows need at least ten entries because position 9 is read, and shorter rows are
				// skipped. Position 0 is not used, and the pool name comes from position 1 rather
				// than from the table key.
				if(al != null && al.size() >= 10)
				{
					macAddrPoolName 			= (String)al.get(1);
					Allocated_Adresses 			= (String)al.get(2);
					Total_Addresses 			= (String)al.get(3);
					Start_Address 			= (String)al.get(4);
					resourceName 				= (String)al.get(5);
					Range_type 		= (String)al.get(6);
					Resource_Type 	= (String)al.get(7);
					Dynamic_Range 				= (String)al.get(8);
					Private_Range 				= (String)al.get(9);
									
					//10581~!~TEST~!~2~!~4~!~Yes
					String resourceDetails = resourceName + "~!~" + Range_type + "~!~" + getBooleanValue(Resource_Type) + "~!~" + getBooleanValue(Dynamic_Range) + "~!~" + getBooleanValue(Private_Range);
					// Example: resource "R1", range type "Static" and flags "true", "no" and blank
					// give "R1~!~Static~!~Yes~!~No~!~No".
					ddHash.put(macAddrPoolName, resourceDetails);
					
					
					//Create an Arraylist which has the parameter that are part of the measure here.
					ArrayList alist0	= new ArrayList();
					alist0.add(new Double(-5));
					// new Double(String) throws NumberFormatException for non-numeric text. The
					// outer catch then ends the loop, so pools not yet visited get no measure in
					// this pass.
					alist0.add(new Double(Allocated_Adresses));
					alist0.add(new Double(Total_Addresses));
					alist0.add(new Double(Start_Address));
			
					addNewMeasure(macAddrPoolName, alist0);
					
				}

			
			}//End while loop

		}
		catch (Exception ee){

			System.out.println("[ScvmmMacAddrTest] Exception occured while calling the computeMeasures method " + ee);
			logToErrorFile("ERROR", "ScvmmMacAddrTest", EgInstallInfo.getStackTraceAsString(ee));
			ee.printStackTrace();
		}

	}
	

	/**
	 * Returns "Yes" only when the trimmed text is "true" or "yes" in any case, so " TRUE " gives
	 * "Yes". Null, blank and any other text give "No", so "1" gives "No".
	 */
	private String getBooleanValue(String attribute) {
		String strValue = "No";
		
		try {
			if(attribute == null || attribute.trim().length() == 0)
			{
				return strValue;
			}
			
			attribute = attribute.trim();
			
			if (attribute.equalsIgnoreCase("true") || attribute.equalsIgnoreCase("yes")) {
				strValue = "Yes";
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return strValue;
	}
}
