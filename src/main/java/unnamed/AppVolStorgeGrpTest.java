/*
 * Reports capacity for each storage group of reportingName, keyed by group name: member count,
 * total, used and free space, and used percentage. computeMeasures calls collectMeasures, returns
 * without setting configError when isConnected is false, then runs getTestObjectData and
 * AppVolumeHelper.parseData. It converts space strings with its own getStrorageValue. No exception
 * is caught around the loop, so a record of an unexpected type ends the pass with that exception.
 * The value -5.00 marks any number that is missing or cannot be derived.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.simple.JSONArray;

class AppVolStorgeGrpTest extends AppVolumeMgrBase
{
	public AppVolStorgeGrpTest(String[] args)
	{
		super(args);
	}

	public void computeMeasures(Hashtable prevMeasures)
	{
		collectMeasures();

		if(!isConnected)
		{
			System.err.println((new Date())+":"+reportingName+": AppVolStorgeGrpTest : Connection with AppVolume fails hence returning");
			return;
		}

		String sName = "";

		// Storage Group: 
		double GBspaceTotal = -5.00;
		double GBspaceUsed = -5.00;
		double GBspaceFree = -5.00;
		double UsedPercent = -5.00;

		double lNumOfMed = -5.00;

		// Getting Test Object Data
		ArrayList arrStorageGroups = getTestObjectData("storage_groups", reportingName);

		if(arrStorageGroups != null)
		{
			// Parsing Storage Groups
			ArrayList arrParsedAppVolStorageGrp = AppVolumeHelper.parseData(arrStorageGroups,"storage_groups");
			if (arrParsedAppVolStorageGrp != null)
			{
				for(int iCntrForStorageGrp = 0; iCntrForStorageGrp < arrParsedAppVolStorageGrp.size(); iCntrForStorageGrp++)
				{
					JSONArray arr = (JSONArray)arrParsedAppVolStorageGrp.get(iCntrForStorageGrp);
					if(arr != null && arr.size() > 0)
					{
						for(int iCntrForStorageGroup = 0; iCntrForStorageGroup < arr.size(); iCntrForStorageGroup++)
						{
							// Reset happens per group, so no group inherits earlier values.
							sName = "";

							GBspaceTotal = -5.00;
							GBspaceUsed = -5.00;
							GBspaceFree = -5.00;
							UsedPercent = -5.00;

							lNumOfMed = -5.00;

							Map jsonstoragegrp = (Map)arr.get(iCntrForStorageGroup);
							// An empty entry stops the whole test
							if(jsonstoragegrp == null || jsonstoragegrp.size() == 0)
								return;

							if(jsonstoragegrp.containsKey("name"))
							{
								// A null name skips the group. A missing name leaves it empty.
								if(jsonstoragegrp.get("name") == null)
									continue;
								else
									sName = (String)jsonstoragegrp.get("name");
							}

							// members is cast to Long, so a value of another type throws out of
							// computeMeasures.
							if(jsonstoragegrp.containsKey("members") && jsonstoragegrp.get("members") != null)
								lNumOfMed = ((Long)jsonstoragegrp.get("members")).longValue();

							if(jsonstoragegrp.containsKey("space_total") && jsonstoragegrp.get("space_total") != null)
								GBspaceTotal = getStrorageValue((String)jsonstoragegrp.get("space_total"));

							if(jsonstoragegrp.containsKey("space_used") && jsonstoragegrp.get("space_used") != null)
								GBspaceUsed = getStrorageValue((String)jsonstoragegrp.get("space_used"));

							// For example, total 4.0 and used 1.0 give free 3.0 and 25 percent; a
							// non-positive total or a negative used value keeps both at -5.00.
							if(GBspaceTotal > 0 && GBspaceUsed >= 0)
								GBspaceFree = GBspaceTotal - GBspaceUsed;

							if(GBspaceTotal > 0 && GBspaceUsed >= 0)
								UsedPercent = (GBspaceUsed*100)/GBspaceTotal;

							ArrayList arrMeasureValues = new ArrayList();
							arrMeasureValues.add(new Double(lNumOfMed));
							arrMeasureValues.add(new Double(GBspaceTotal));
							arrMeasureValues.add(new Double(GBspaceUsed));
							arrMeasureValues.add(new Double(GBspaceFree));
							arrMeasureValues.add(new Double(UsedPercent));

							// No id is appended here, so groups are told apart only by name, and a
							// group with no name key is added under "".
							addNewMeasure(sName, arrMeasureValues);				
						}
					}
				}
			}
		}
	}

	/**
	 * Handles only "gb" and "mb" units and strips no commas. "2 GB" gives 2/1024, "1,024 GB" fails
	 * to parse and silently returns -5.00, and other units such as "KB" come back unscaled. A null
	 * input, a string with no space, or a space at index 0 also returns -5.00.
	 */
	private double getStrorageValue(String iVal)
	{
		double dValue = -5.00;
		String sMeasuringUnit = "";
		StringTokenizer stToken = null;

		if(iVal == null)
			return dValue;

		if(iVal.indexOf(" ") > 0)
		{
			try
			{
				stToken = new StringTokenizer(iVal, " ");
				if(stToken.countTokens() >= 2)
				{
					dValue = Double.parseDouble(stToken.nextToken());
					sMeasuringUnit = stToken.nextToken();		
					if(sMeasuringUnit.equalsIgnoreCase("gb"))
					{
						if(dValue >= 0)
							dValue = dValue/1024.00;
					}
					else if(sMeasuringUnit.equalsIgnoreCase("mb"))
					{
						// 1024*1024 is 1048576, so 512 MB gives 512/1048576 ≈ 0.00049.
						if(dValue >= 0)
						dValue = dValue/(1024*1024);
					}
				}
			}
			catch(Exception exp)
			{
			}
		}	
		return dValue;
	}
	
	public static void main(String[] args)
	{
		AppVolStorgeGrpTest objAppVolStorage = new AppVolStorgeGrpTest(args);
		objAppVolStorage.computeMeasures(new Hashtable());
	}
}
