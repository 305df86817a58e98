/*
 * Turns the per-zone detail strings collected by ShareFileZoneTest into diagnosis rows and uploads
 * them. pvt_zone_dd reads the private list and pub_zone_dd reads the public list; the rest of
 * their logic is the same. Each entry is split into name, used size, quota and type, then written
 * with the fields reordered as type, quota, used size and name, joined by fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ShareFileZoneTest_DD extends EgTest_DD {

	boolean uploadStatus=false;
	
	public ShareFileZoneTest_DD(String s) {
		super(s);
	}
	public void pvt_zone_dd(String resName,
			String mgrname,
			String lastPolledtime,
			String instanceName,
			String maxMeasures, 
			String debugging,
			String classInstname,
			String service_id,
			String mo_app,
			String resgroupname,
			EgTest zTestObj)
			{
		try
		{
			// A wrong object type throws here; the catch logs it and the upload below still runs.
			ShareFileZoneTest zonedata = (ShareFileZoneTest)zTestObj;
			ArrayList privatezoneDetailsList = zonedata.ddprivateZoneList;
			// A null or empty list returns before any upload.
			if(privatezoneDetailsList == null || privatezoneDetailsList.size() == 0)
				return;
			int size = privatezoneDetailsList.size();
			for(int i=0;i<size;i++)
			{
				String info =(String) privatezoneDetailsList.get(i);
				// For example, "Z1~!~10~!~100~!~private" becomes "private", "100", "10", "Z1"
				// joined by fieldSep. An entry with fewer than four tokens throws, which stops the
				// loop, but rows already added are still uploaded.
				StringTokenizer tk_info = new StringTokenizer(info,"~!~");
				String name = tk_info.nextToken();
				String sizeUsed = tk_info.nextToken();
				String storageQuota = tk_info.nextToken();
				String zoneType = tk_info.nextToken();
				addLine(zoneType + fieldSep + storageQuota + fieldSep + sizeUsed + fieldSep + name);
			}
		}//end of try block
		catch(Exception e)
		{
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", msg);
		}
		try
		{
			// Nine arguments go to uploadResults; resgroupname and zTestObj are not passed.
			uploadStatus = uploadResults(resName,
					mgrname,
					lastPolledtime,
					instanceName,
					maxMeasures, 
					debugging,
					classInstname,
					service_id,
					mo_app);
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading ShareFileZoneTest Test");
		}
	}//end of pvt_zone_dd method
	public void pub_zone_dd(String resName,
			String mgrname,
			String lastPolledtime,
			String instanceName,
			String maxMeasures, 
			String debugging,
			String classInstname,
			String service_id,
			String mo_app,
			String resgroupname,
			EgTest zTestObj)
			{
		try
		{
			ShareFileZoneTest zonedata = (ShareFileZoneTest)zTestObj;
			// Same steps as pvt_zone_dd, reading ddpubliZoneList instead.
			ArrayList publiczoneDetailsList = zonedata.ddpubliZoneList;
			if(publiczoneDetailsList == null || publiczoneDetailsList.size() == 0)
				return;
			int size = publiczoneDetailsList.size();
			for(int i=0;i<size;i++)
			{
				String info =(String) publiczoneDetailsList.get(i);
				StringTokenizer tk_info = new StringTokenizer(info,"~!~");
				String name = tk_info.nextToken();
				String sizeUsed = tk_info.nextToken();
				String storageQuota = tk_info.nextToken();
				String zoneType = tk_info.nextToken();
				addLine(zoneType + fieldSep + storageQuota + fieldSep + sizeUsed + fieldSep + name);
			}
		}//end of try block
		catch(Exception e)
		{
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", msg);
		}
		try
		{
			uploadStatus = uploadResults(resName,
					mgrname,
					lastPolledtime,
					instanceName,
					maxMeasures, 
					debugging,
					classInstname,
					service_id,
					mo_app);
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading ShareFileZoneTest Test");
		}
	}//end of pub_zone_dd method
}//end of class
