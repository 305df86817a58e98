/*
 * Polls the ECS web API for regions and zones and turns the replies into four counts plus
 * per-region detail lists and tables. computeMeasures resets every list and table, asks
 * collectMeasures whether to go on, then fills the region list from a DescribeRegions call and the
 * zone lists and tables from a DescribeAvailableResource call before counting them. The public
 * list and tables keep their contents after the run so the detail class can read them. freeTest
 * empties them and so needs computeMeasures to have run at least once first.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AlibabaRegZoneTest extends AlibabaCloudTestBase
{
	/**
	 * One entry per region, in the form regionId~!~localName~!~endpoint.
	 */
	public ArrayList totalRegionDDList = null;
	/**
	 * Maps a region ID to a comma-joined list of every zone ID seen for it; availZoneDDHash and
	 * unavailZoneDDHash hold the same data split by status.
	 */
	public Hashtable totalZoneDDHash = null;
	public Hashtable availZoneDDHash = null;
	public Hashtable unavailZoneDDHash = null;
	private ArrayList totalZoneDDList = null;
	private ArrayList availZoneDDList = null;
	private ArrayList unavailZoneDDList = null;
	private String serviceUrl = "https://ecs.aliyuncs.com/?";

	public AlibabaRegZoneTest(String[] argString)
	{
		super(argString);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	public void freeTest()
	{
		totalRegionDDList.clear();
		totalZoneDDList.clear();
		availZoneDDList.clear();
		unavailZoneDDList.clear();
		availZoneDDHash.clear();
		unavailZoneDDHash.clear();
		totalZoneDDHash.clear();
	}
	
	public void computeMeasures(Hashtable hashtable)
	{
		// Each container is created once and cleared on later runs, so the same objects are reused
		// and never carry rows from an earlier poll.
		if(totalRegionDDList == null)
		{
			totalRegionDDList = new ArrayList();
		}
		else
		{
			totalRegionDDList.clear();
		}
		if(totalZoneDDList == null)
		{
			totalZoneDDList = new ArrayList();
		}
		else
		{
			totalZoneDDList.clear();
		}
		if(availZoneDDList == null)
		{
			availZoneDDList = new ArrayList();
		}
		else
		{
			availZoneDDList.clear();
		}
		if(unavailZoneDDList == null)
		{
			unavailZoneDDList = new ArrayList();
		}
		else
		{
			unavailZoneDDList.clear();
		}
		if(totalZoneDDHash == null)
		{
			totalZoneDDHash = new Hashtable();
		}
		else
		{
			totalZoneDDHash.clear();
		}
		if(availZoneDDHash == null)
		{
			availZoneDDHash = new Hashtable();
		}
		else
		{
			availZoneDDHash.clear();
		}
		if(unavailZoneDDHash == null)
		{
			unavailZoneDDHash = new Hashtable();
		}
		else
		{
			unavailZoneDDHash.clear();
		}
		try
		{
			// When the base class says not to collect this cycle, no measure is added and the
			// just-cleared containers stay empty.
			if(!collectMeasures())
			{
				return;
			}
			// Both lookups must finish before the counts below are taken; neither depends on the
			// other.
			getRegionsDetails();
			getZoneDetails();
			double totalRegionCount = 0.0D;
			double totalZoneCount = 0.0D;
			double availZoneCount = 0.0D;
			double unavailZoneCount = 0.0D;
			if(totalRegionDDList != null)
			{
				totalRegionCount = totalRegionDDList.size();
			}
			if(totalZoneDDList != null)
			{
				totalZoneCount = totalZoneDDList.size();
			}
			if(availZoneDDList != null)
			{
				availZoneCount = availZoneDDList.size();
			}
			if(unavailZoneDDList != null)
			{
				unavailZoneCount = unavailZoneDDList.size();
			}
			// Measure order is fixed: regions, all zones, available zones, unavailable zones.
			// Example: 3 regions and zones z1 Available, z2 Available, z3 with another status give
			// [3.0, 3.0, 2.0, 1.0].
			ArrayList measureList = new ArrayList(); 
			measureList.add(new Double(totalRegionCount));
			measureList.add(new Double(totalZoneCount));
			measureList.add(new Double(availZoneCount));
			measureList.add(new Double(unavailZoneCount));
			if(isDebugOn)
			{
				System.out.println(" [AlibabaRegZoneTest] reportingName : " + reportingName + " measureList : " + measureList);
			}
			addNewMeasure(measureList);
		}
		catch(Exception exception)
		{
			// A failure before addNewMeasure is printed and swallowed, and no measure is added for
			// that cycle.
			exception.printStackTrace();
		}
	}
	
	private void getRegionsDetails()
	{
		try
		{
			Hashtable reqParamsHash = new Hashtable();
			reqParamsHash.put("Action","DescribeRegions");
			reqParamsHash.put("Version","2014-05-26");
			// The region list is requested through one fixed region ID, with names asked for in
			// English.
			reqParamsHash.put("RegionId","cn-hongkong");
			reqParamsHash.put("AcceptLanguage","en-US");
			String urlToRead = getQueryUrl(serviceUrl,reqParamsHash);
			JsonObject outJsonObj = getParsedJsonObject(urlToRead);
			if(outJsonObj == null)
			{
				return;
			}
			if(!outJsonObj.has("Regions"))
			{
				return;
			}
			// Each missing level of Regions.Region ends the method quietly, leaving the region
			// list empty and its count at zero.
			JsonObject regionJsonObj = (JsonObject) outJsonObj.get("Regions");
			if(regionJsonObj == null || !regionJsonObj.has("Region"))
			{
				return;
			}
			JsonArray regionJsonArr = (JsonArray) regionJsonObj.get("Region");
			if(regionJsonArr == null || regionJsonArr.size() <= 0)
			{
				return;
			}
			int arrSize = regionJsonArr.size();
			for(int i = 0;i < arrSize; i++)
			{
				String regionId = "";
				String localDesc = "";
				String regionEP = "";
				String zoneDesc = "";
				JsonObject obj = (JsonObject) regionJsonArr.get(i);
				if(obj.has("RegionId"))
				{
					// Gson toString on a JSON string keeps its quotes, which replace strips; a
					// missing field stays empty, so a region with only an ID gives "r1~!~~!~".
					regionId = (obj.get("RegionId")).toString();
					regionId = replace(regionId,"\"","");
				}
				if(obj.has("RegionEndpoint"))
				{
					regionEP = (obj.get("RegionEndpoint")).toString();
					regionEP = replace(regionEP,"\"","");
				}
				if(obj.has("LocalName"))
				{
					localDesc = (obj.get("LocalName")).toString();
					localDesc = replace(localDesc,"\"","");
				}
				zoneDesc = regionId + "~!~" + localDesc + "~!~" + regionEP;
				totalRegionDDList.add(zoneDesc);
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	private void getZoneDetails()
	{
		try
		{
			Hashtable reqParamsHash = new Hashtable();
			reqParamsHash.put("Action","DescribeAvailableResource");
			reqParamsHash.put("Version","2014-05-26");
			reqParamsHash.put("DestinationResource", "InstanceType");
			// The helper returns a table of reply strings; each value is parsed on its own, and an
			// unusable reply is skipped rather than ending the loop.
			Hashtable  resultHash = getCommandOutput(serviceUrl, reqParamsHash);
			if(resultHash == null || resultHash.size() <= 0)
			{
				return;
			}			
			Enumeration enumer = resultHash.keys();
			while(enumer.hasMoreElements())
			{
				String outStr =	((String) resultHash.get((String) enumer.nextElement()));
				JsonObject outJsonObj = getParsedJsonObject(outStr);
				if(outJsonObj == null)
				{
					continue;
				}
				if(!outJsonObj.has("AvailableZones"))
				{
					continue;
				}
				JsonObject zoneJsonObj = (JsonObject) outJsonObj.get("AvailableZones");
				if(zoneJsonObj == null || !zoneJsonObj.has("AvailableZone"))
				{
					continue;
				}
				JsonArray zoneJsonArr = (JsonArray) zoneJsonObj.get("AvailableZone");
				if(zoneJsonArr == null || zoneJsonArr.size() == 0)
				{
					continue;
				}
				int arrSize = zoneJsonArr.size();					
				for(int i = 0;i < arrSize;i++)
				{
					String regionID = "";
					String zoneID = "";
					String status = "";
					JsonObject obj = (JsonObject) zoneJsonArr.get(i);
					if(obj.has("RegionId"))
					{
						regionID = (obj.get("RegionId")).toString();
						regionID = replace(regionID,"\"","");
					}
					if(obj.has("ZoneId"))
					{
						zoneID = (obj.get("ZoneId")).toString();
						zoneID = replace(zoneID,"\"","");
					}
					if(obj.has("Status"))
					{
						status = (obj.get("Status")).toString();
						status = replace(status,"\"","");
					}
					String zoneIDStr = "";
					// Example: zones z1 then z2 in region r1 leave r1 mapped to "z1,z2". Nothing
					// is de-duplicated, so a zone that appears in two replies is listed and
					// counted twice.
					if(totalZoneDDHash != null)
					{
						zoneIDStr = (String) totalZoneDDHash.get(regionID);
						if(zoneIDStr == null || zoneIDStr.trim().length() == 0)
						{
							zoneIDStr = zoneID;
						}
						else
						{
							zoneIDStr = zoneIDStr + "," + zoneID;
						}
						totalZoneDDHash.put(regionID,zoneIDStr);						
					}
					// A zone with an empty status goes into the total only, so the total can
					// exceed available plus unavailable; any non-empty status other than
					// Available, in any letter case, counts as unavailable.
					if(status != null && status.trim().length() > 0)
					{
						if(status.equalsIgnoreCase("Available"))
						{
					    	availZoneDDList.add(zoneID);
					    	availZoneDDHash.put(regionID,availZoneDDHash.containsKey(regionID) ? availZoneDDHash.get(regionID) + "," + zoneID : zoneID);
						}
						else
						{
				    		unavailZoneDDList.add(zoneID);
				    		unavailZoneDDHash.put(regionID,unavailZoneDDHash.containsKey(regionID) ? unavailZoneDDHash.get(regionID) + "," + zoneID : zoneID);
						}
					}
			    	totalZoneDDList.add(zoneID);
				}				
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}
}
