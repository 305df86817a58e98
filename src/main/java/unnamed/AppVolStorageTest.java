/*
 * Reports capacity and content counts for each storage of reportingName: appstack and writable
 * counts, total, used and free space, and used percentage. computeMeasures calls collectMeasures,
 * returns quietly when isConnected is false, then walks the parsed storage arrays. It converts
 * each space string through getStrorageValue and hands six numbers to addNewMeasure under the name
 * "name:id". Unlike the configuration tests, no failure here sets configError and computeMeasures
 * catches no exception. The value -5.00 marks any number that is missing or cannot be derived.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.simple.JSONArray;

class AppVolStorageTest extends AppVolumeMgrBase
{
	public AppVolStorageTest(String[] args)
	{
		super(args);
	}

	public void computeMeasures(Hashtable prevMeasures)
	{
		collectMeasures();

		if(!isConnected)
		{
			System.err.println((new Date())+":"+reportingName+": AppVolStorageTest : Connection with AppVolume fails hence returning");
			return;
		}

		String sMeasureName = "";
		String sName = "";

		long lID = 0L;

		// Storage : 
		double GBspaceTotal = -5.00;
		double GBspaceUsed = -5.00;
		double GBspaceFree = -5.00;
		double UsedPercent = -5.00;

		double lNumOfAppstack = -5.00;
		double lNumOfWritables = -5.00;

		// Getting Test Object Data
		ArrayList arrStorage = getTestObjectData("storages", reportingName);

		if(arrStorage != null)
		{
			ArrayList arrParsedStorage = AppVolumeHelper.parseData(arrStorage,"storages");
			if (arrParsedStorage != null)
			{
				for(int iCntrForStorages = 0; iCntrForStorages < arrParsedStorage.size(); iCntrForStorages++)
				{
					JSONArray arr = (JSONArray)arrParsedStorage.get(iCntrForStorages);
					if(arr != null && arr.size() > 0)
					{
						for(int iCntrForStorage = 0; iCntrForStorage < arr.size(); iCntrForStorage++)
						{
							// Each entry is one Storage, as a Map
							Map jsonstorage = (Map)arr.get(iCntrForStorage);
							// An empty entry stops the whole test
							if(jsonstorage == null || jsonstorage.size() == 0)
								return;

							// Values are reset per storage. A storage reports defaults for fields it
							// lacks.
							sMeasureName = "";
							sName = "";
							lID = 0L;
							GBspaceTotal = -5.00;
							GBspaceUsed = -5.00;
							GBspaceFree = -5.00;
							UsedPercent = -5.00;

							lNumOfAppstack = -5.00;
							lNumOfWritables = -5.00;

							if(jsonstorage.containsKey("name"))
							{
								// A present but null name skips the entry. A missing name leaves
								// sName empty.
								if(jsonstorage.get("name") == null)
									continue;
								else
									sName = (String)jsonstorage.get("name");
							}
							if(jsonstorage.containsKey("id") && jsonstorage.get("id") != null)
								lID = ((Long)jsonstorage.get("id")).longValue();
							// Counts arrive as Long and are widened into double fields so they can
							// share the -5.00 marker.
							if(jsonstorage.containsKey("num_appstacks") && jsonstorage.get("num_appstacks") != null)
								lNumOfAppstack = ((Long)jsonstorage.get("num_appstacks")).longValue();
							if(jsonstorage.containsKey("num_writables") && jsonstorage.get("num_writables") != null)
								lNumOfWritables = ((Long)jsonstorage.get("num_writables")).longValue();

							if(jsonstorage.containsKey("space_total") && jsonstorage.get("space_total") != null)
								GBspaceTotal = getStrorageValue((String)jsonstorage.get("space_total"));

							if(jsonstorage.containsKey("space_used") && jsonstorage.get("space_used") != null)
								GBspaceUsed = getStrorageValue((String)jsonstorage.get("space_used"));

							// Free space and percent need a positive total and a non-negative used
							// value. For example, total 2.0 and used 0.5 give free 1.5 and 25
							// percent, while a missing used value leaves both at -5.00.
							if(GBspaceTotal > 0 && GBspaceUsed >= 0)
								GBspaceFree = GBspaceTotal - GBspaceUsed;

							if(GBspaceTotal > 0 && GBspaceUsed >= 0)
								UsedPercent = (GBspaceUsed*100)/GBspaceTotal;

							ArrayList arrMeasureValues = new ArrayList();
							arrMeasureValues.add(new Double(lNumOfAppstack));
							arrMeasureValues.add(new Double(lNumOfWritables));
							arrMeasureValues.add(new Double(GBspaceTotal));
							arrMeasureValues.add(new Double(GBspaceUsed));
							arrMeasureValues.add(new Double(GBspaceFree));
							arrMeasureValues.add(new Double(UsedPercent));

							// sName is never null here, so the id is always appended: "ds1" with
							// id 7 becomes "ds1:7", and a storage with no name and no id becomes
							// ":0".
							if(sName != null)
								sMeasureName = sName+":"+lID;
							addNewMeasure(sMeasureName, arrMeasureValues);
						}
					}
				}
			}
		}
	}

	/**
	 * Parses strings like "1,024 MB", where the first space-separated token is the number with
	 * commas stripped and the second token is the unit. A string with no space, or whose first
	 * space is at index 0, returns -5.00. "10 GB" gives 10/1024 ≈ 0.0098, "1,024 MB" gives
	 * 1024/1048576 ≈ 0.00098, and an unknown unit leaves the number as parsed. A parse failure
	 * prints the stack trace and returns -5.00, and a negative number is returned unscaled.
	 */
	private double getStrorageValue(String iVal)
	{
		double dValue = -5.00;
		String sSpaceValue = "";
		String sMeasuringUnit = "";
		StringTokenizer stToken = null;

		if(iVal.indexOf(" ") > 0)
		{
			try
			{
				stToken = new StringTokenizer(iVal, " ");
				if(stToken.countTokens() >= 2)
				{
					sSpaceValue = stToken.nextToken();
					if(sSpaceValue.indexOf(",") >= 0)
						sSpaceValue = sSpaceValue.replace(",","");	

					dValue = Double.parseDouble(sSpaceValue);
					sMeasuringUnit = stToken.nextToken();		
					sMeasuringUnit = sMeasuringUnit.trim();
					if(sMeasuringUnit.equalsIgnoreCase("gb"))
					{
						if(dValue >= 0)
							dValue = dValue/1024.00;
					}
					else if(sMeasuringUnit.equalsIgnoreCase("mb"))
					{
						if(dValue >= 0)
						dValue = dValue/(1024*1024);
					}
					else if(sMeasuringUnit.equalsIgnoreCase("kb"))
					{
						if(dValue >= 0)
						dValue = dValue/(1024*1024*1024);
					}
					else if(sMeasuringUnit.equalsIgnoreCase("B"))
					{
						// The long literal keeps 1024 to the fourth power from overflowing int
						// arithmetic; the kb divisor, 1024 cubed, still fits in an int.
						if(dValue >= 0)
						dValue = dValue/(1024L*1024*1024*1024);
					}
				}
			}
			catch(Exception exp)
			{
				exp.printStackTrace();
			}
		}
		return dValue;
	}
	
	public static void main(String[] args)
	{
		AppVolStorageTest objAppVolStorage = new AppVolStorageTest(args);
		objAppVolStorage.computeMeasures(new Hashtable());
	}
}
