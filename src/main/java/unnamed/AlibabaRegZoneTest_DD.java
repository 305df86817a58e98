/*
 * Turns the region and zone data kept by an AlibabaRegZoneTest into detail rows and uploads them,
 * with one public method per measure. Each method casts the passed test to that class, reads one
 * of its lists or tables, writes one line per entry through addLine, then calls uploadResults and
 * stores its result in uploadStatus. Total_regions_dd re-separates the stored region rows. The
 * three zone methods share one body and differ only in which region-to-zones table they read,
 * adding region and zone names from class-level name tables. An empty or absent source ends a
 * method before the upload, so nothing is sent.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

@SuppressWarnings({"rawtypes","unused"})
public class AlibabaRegZoneTest_DD extends EgTest_DD
{
	// Result of the latest uploadResults call from any method here; it keeps its last value when a
	// method returns early or the upload throws.
	public boolean uploadStatus = false;
	
	public AlibabaRegZoneTest_DD(String fName)
	{
		super(fName);
	}
	
	// Emits one row per stored region entry, in list order, skipping blank entries. The stored ~!~
	// separator is swapped for fieldSep only when the two differ, so "r1~!~Name~!~ep" becomes
	// "r1|Name|ep" when fieldSep is |.
	@SuppressWarnings("unchecked")
	public void Total_regions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eTest)
	{
		try
		{
			// Any other test type makes this cast throw; the outer catch prints the error and
			// nothing is uploaded.
			AlibabaRegZoneTest regZoneTest = (AlibabaRegZoneTest) eTest;
			
			ArrayList regionDDList = regZoneTest.totalRegionDDList;
			if(regionDDList == null || regionDDList.size() == 0)
			{
				return;
			}			
			int arrSize = regionDDList.size();
			for(int i = 0;i < arrSize;i++)
			{
				String outLine = "";
				String inLine = (String) regionDDList.get(i);
				if(inLine == null || inLine.trim().length() == 0)
				{
					continue;
				}
				outLine = inLine.trim();
				if(!fieldSep.equalsIgnoreCase("~!~"))
				{
					outLine = findAndReplace(outLine,"~!~",fieldSep);
				}
				addLine(outLine);
			}
			try
			{
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}
			catch(Exception e)
			{
				// An upload failure is logged, not rethrown, and uploadStatus keeps its earlier
				// value.
				logToErrorFile("Error","Exception while uploading");
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	// Emits one row per region in the full zone table: region ID, region name, the comma-joined
	// zone IDs and the matching zone names, joined by fieldSep. Hashtable key order is not
	// defined, so row order can change between runs.
	@SuppressWarnings("unchecked")
	public void Total_zones_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eTest)
	{
		try
		{
			AlibabaRegZoneTest regZoneTest = (AlibabaRegZoneTest) eTest;
			
			// The name tables are read from the AlibabaRegZoneTest class itself, not from the
			// passed instance.
			Hashtable regionNameHash = AlibabaRegZoneTest.regionNameHash;
			Hashtable zoneNameHash = AlibabaRegZoneTest.zoneNameHash;
			Hashtable regionZoneHash = regZoneTest.totalZoneDDHash;
			if(regionZoneHash == null || regionZoneHash.size() == 0)
			{
				return;
			}			
			Enumeration enumeration = regionZoneHash.keys();
			while(enumeration.hasMoreElements())
			{
				String regionID = "";
				String regionName = "";
				String zoneIDs = "";
				String zoneNames = "";
				regionID = (String) enumeration.nextElement();
				if(regionID == null || regionID.trim().length() == 0)
				{
					continue;
				}
				if(regionNameHash != null)
				{
					// If the name table exists but lacks this region, get returns null, which
					// string concatenation writes as the text null; if there is no table, the
					// field stays empty.
					regionName = (String) regionNameHash.get(regionID);
				}
				zoneIDs = (String) regionZoneHash.get(regionID);
				if(zoneIDs == null || zoneIDs.trim().length() == 0)
				{
					continue;
				}
				// Example: zone IDs "z1,z2" with names A and B build zoneNames "A,B"; with no zone
				// name table, zoneNames stays empty while zoneIDs is still written.
				StringTokenizer strTokenizer = new StringTokenizer(zoneIDs,",");
				while(strTokenizer.hasMoreTokens())
				{
					String token = strTokenizer.nextToken();
					if(zoneNameHash != null)
					{
						String zoneName = (String) zoneNameHash.get(token);
						if(zoneNames == null || zoneNames.trim().length() == 0)
						{
							zoneNames = zoneName;
						}
						else
						{
							zoneNames += ("," + zoneName);
						}
					}
				}
				// With fieldSep | a row reads "r1|Name|z1,z2|A,B".
				String outLine = regionID + fieldSep + regionName + fieldSep + zoneIDs + fieldSep + zoneNames;
				if(outLine == null || outLine.trim().length() == 0)
				{
					continue;
				}
				addLine(outLine);
			}
			try
			{
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}
			catch(Exception e)
			{
				logToErrorFile("Error","Exception while uploading");
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	// Builds the same rows as Total_zones_dd, but from the table of zones whose status was
	// Available.
	@SuppressWarnings("unchecked")
	public void Available_zones_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eTest)
	{
		try
		{
			AlibabaRegZoneTest regZoneTest = (AlibabaRegZoneTest) eTest;
			
			Hashtable regionNameHash = AlibabaRegZoneTest.regionNameHash;
			Hashtable zoneNameHash = AlibabaRegZoneTest.zoneNameHash;
			Hashtable regionZoneHash = regZoneTest.availZoneDDHash;
			if(regionZoneHash == null || regionZoneHash.size() == 0)
			{
				return;
			}	
			Enumeration enumeration = regionZoneHash.keys();
			while(enumeration.hasMoreElements())
			{
				String regionID = "";
				String regionName = "";
				String zoneIDs = "";
				String zoneNames = "";
				regionID = (String) enumeration.nextElement();
				if(regionID == null || regionID.trim().length() == 0)
				{
					continue;
				}
				if(regionNameHash != null)
				{
					regionName = (String) regionNameHash.get(regionID);
				}
				zoneIDs = (String) regionZoneHash.get(regionID);
				if(zoneIDs == null || zoneIDs.trim().length() == 0)
				{
					continue;
				}
				StringTokenizer strTokenizer = new StringTokenizer(zoneIDs,",");
				while(strTokenizer.hasMoreTokens())
				{
					String token = strTokenizer.nextToken();
					if(zoneNameHash != null)
					{
						String zoneName = (String) zoneNameHash.get(token);
						if(zoneNames == null || zoneNames.trim().length() == 0)
						{
							zoneNames = zoneName;
						}
						else
						{
							zoneNames += ("," + zoneName);
						}
					}
				}
				String outLine = regionID + fieldSep + regionName + fieldSep + zoneIDs + fieldSep + zoneNames;
				if(outLine == null || outLine.trim().length() == 0)
				{
					continue;
				}
				addLine(outLine);
			}
			try
			{
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}
			catch(Exception e)
			{
				logToErrorFile("Error","Exception while uploading");
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	// Builds the same rows as Total_zones_dd, but from the table of zones with any other non-empty
	// status.
	@SuppressWarnings("unchecked")
	public void Unavailable_zones_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eTest)
	{
		try
		{
			AlibabaRegZoneTest regZoneTest = (AlibabaRegZoneTest) eTest;
			
			Hashtable regionNameHash = AlibabaRegZoneTest.regionNameHash;
			Hashtable zoneNameHash = AlibabaRegZoneTest.zoneNameHash;
			Hashtable regionZoneHash = regZoneTest.unavailZoneDDHash;
			if(regionZoneHash == null || regionZoneHash.size() == 0)
			{
				return;
			}
			Enumeration enumeration = regionZoneHash.keys();
			while(enumeration.hasMoreElements())
			{
				String regionID = "";
				String regionName = "";
				String zoneIDs = "";
				String zoneNames = "";
				regionID = (String) enumeration.nextElement();
				if(regionID == null || regionID.trim().length() == 0)
				{
					continue;
				}
				if(regionNameHash != null)
				{
					regionName = (String) regionNameHash.get(regionID);
				}
				zoneIDs = (String) regionZoneHash.get(regionID);
				if(zoneIDs == null || zoneIDs.trim().length() == 0)
				{
					continue;
				}
				StringTokenizer strTokenizer = new StringTokenizer(zoneIDs,",");
				while(strTokenizer.hasMoreTokens())
				{
					String token = strTokenizer.nextToken();
					if(zoneNameHash != null)
					{
						String zoneName = (String) zoneNameHash.get(token);
						if(zoneNames == null || zoneNames.trim().length() == 0)
						{
							zoneNames = zoneName;
						}
						else
						{
							zoneNames += ("," + zoneName);
						}
					}
				}
				String outLine = regionID + fieldSep + regionName + fieldSep + zoneIDs + fieldSep + zoneNames;
				if(outLine == null || outLine.trim().length() == 0)
				{
					continue;
				}
				addLine(outLine);
			}
			try
			{
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}
			catch(Exception e)
			{
				logToErrorFile("Error","Exception while uploading");
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}
}
