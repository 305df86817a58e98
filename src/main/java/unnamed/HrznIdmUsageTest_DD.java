/*
 * Turns per-entity details that HrznIdmUsageTest has already collected into detail lines and
 * uploads them. Each of the four methods casts the passed EgTest to HrznIdmUsageTest and reads one
 * of its hashtables. It looks up the entry for the entity name with a leading "+" removed, adds
 * one line per record through addLine, and then calls uploadResults. A return inside the first try
 * block, taken when the table is empty or has no entry for the entity, also skips the upload. An
 * exception in that block is only printed, and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznIdmUsageTest_DD extends EgTest_DD
{
	/**
	 * Result of the latest uploadResults call; all four methods share it and each call overwrites
	 * it.
	 */
	boolean uploadStatus = false;
	/**
	 * Test object from the most recent call, kept after the method returns.
	 */
	HrznIdmUsageTest idmObj = null;
	public HrznIdmUsageTest_DD(String filenm)
	{
		super(filenm);
	}
	/**
	 * Looks up a single pre-built line for the entity in applicationDDHash and adds it trimmed; a
	 * missing or blank value ends the call without an upload.
	 */
	public void Status_dd(String detHdr,String repName,String nodeExpr,String outputId,String entityKey,String entity,String componentKey,String componentType,String fileNm,String formId,EgTest evnObj)
	{
		Hashtable applicationDDHash = null;
		String line = "";
		String resource = null;
		try
		{
			idmObj = (HrznIdmUsageTest)evnObj;
			applicationDDHash = idmObj.applicationDDHash;
			if(applicationDDHash == null || applicationDDHash.size() == 0)
			{
				if(idmObj.isDebugOn)
					System.out.println("[HrznIdmUsageTest_DD] details is null so return!");
				return;
			}
			resource = entity;
			// Strips one leading plus sign so that, for example, entity "+app1" and "app1" read
			// the same key; a null entity stays null, and the Hashtable get below then throws,
			// which is caught and still leads to the upload.
			if(resource != null && resource.startsWith("+"))
			{
				resource = resource.substring(1);
			}
			line = (String)applicationDDHash.get(resource);
			if(line == null || line.trim().length() == 0)
				return;
			addLine(line.trim());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			// Runs whenever the first try block ends normally or by exception; a failure of the
			// upload itself is written to the error file instead of being rethrown.
			uploadStatus = uploadResults(detHdr,repName,nodeExpr,outputId,entityKey,entity,componentKey,componentType,fileNm);
			if(uploadStatus==true)
				return;
			return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
			return;
		}	
	}
	/**
	 * Same lookup as Status_dd, but the value is a list of ready-made lines; null or blank items
	 * are skipped and each other item is added trimmed, in list order.
	 */
	public void No_of_usr_entitld_dd(String detHdr,String repName,String nodeExpr,String outputId,String entityKey,String entity,String componentKey,String componentType,String fileNm,String formId,EgTest evnObj)
	{
		ArrayList aList = null;
		String line = "";
		Hashtable userEntitlementHash = null;
		String entity2 = null;
		try
		{
			idmObj = (HrznIdmUsageTest)evnObj;
			userEntitlementHash = idmObj.userEntitlementHash;
			if(userEntitlementHash == null || userEntitlementHash.size() == 0)
			{
				if(idmObj.isDebugOn)
					System.out.println("[HrznIdmUsageTest_DD] details is null so return!");
				return;
			}
			entity2 = entity;
			if(entity2 != null && entity2.startsWith("+"))
			{
				entity2 = entity2.substring(1);
			}
			aList = (ArrayList)userEntitlementHash.get(entity2);
			if(aList == null || aList.size() == 0)
				return;
			if(idmObj.isDebugOn)
				System.out.println("[HrznIdmUsageTest_DD] catalog launch aList==>"+aList);
			int size = aList.size();
			for(int i=0;i<size;++i)
			{
				line = (String)aList.get(i);
				if(line == null || line.trim().length() == 0)
					continue;
				addLine(line.trim());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(detHdr,repName,nodeExpr,outputId,entityKey,entity,componentKey,componentType,fileNm);
			if(uploadStatus==true)
				return;
			return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
			return;
		}	
	}
	/**
	 * Reads launch records stored under the entity key plus ":success"; the first six values of
	 * each record are launch time, user, client IP, device type, application and launch type.
	 */
	public void Success_launch_dd(String detHdr,String repName,String nodeExpr,String outputId,String entityKey,String entity,String componentKey,String componentType,String fileNm,String formId,EgTest evnObj)
	{
		String launchTime = null;
		String userName = null;
		String clientIp = null;
		ArrayList aList = null;
		ArrayList currReqValuesList = null;
		String line = "";
		String deviceType = null;
		String appName = null;
		String launchType = null;
		String entity2 = null;
		int size = 6;
		Hashtable resourceLaunchDDHash = null;
		try
		{
			idmObj = (HrznIdmUsageTest)evnObj;
			resourceLaunchDDHash = idmObj.resourceLaunchDDHash;
			if(resourceLaunchDDHash == null || resourceLaunchDDHash.size() == 0)
			{
				if(idmObj.isDebugOn)
					System.out.println("[HrznIdmUsageTest_DD] details is null so return!");
				return;
			}
			entity2 = entity;
			if(entity2 != null && entity2.startsWith("+"))
			{
				entity2 = entity2.substring(1);
			}
			// Concatenation always yields a key, e.g. "+web" becomes "web:success"; a null entity
			// gives "null:success" rather than an exception.
			entity2 = entity2 +":success";
			aList = (ArrayList)resourceLaunchDDHash.get(entity2);
			if(aList == null || aList.size() == 0)
				return;
			if(idmObj.isDebugOn)
				System.out.println("[HrznIdmUsageTest_DD] catalog launch aList==>"+aList);
			int size2 = aList.size();
			for(int i=0;i<size2;++i)
			{
				currReqValuesList = (ArrayList)aList.get(i);
				// Records with fewer than six values are skipped so the fixed indexes 0 to 5 below
				// stay in range; extra values are ignored.
				if(currReqValuesList == null || currReqValuesList.size() < size)
				{
					continue;
				}
				launchTime = (String)currReqValuesList.get(0);
				userName = (String)currReqValuesList.get(1);
				clientIp = (String)currReqValuesList.get(2);
				deviceType = (String)currReqValuesList.get(3);
				appName = (String)currReqValuesList.get(4);
				launchType = (String)currReqValuesList.get(5);
				// ten placeholder measures followed by the launch details
				line = "-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"+launchTime+"~!~"+userName+"~!~"+clientIp+"~!~"+deviceType+"~!~"+appName+"~!~"+launchType;
				addLine(line);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(detHdr,repName,nodeExpr,outputId,entityKey,entity,componentKey,componentType,fileNm);
			if(uploadStatus==true)
				return;
			return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
			return;
		}	
	}
	/**
	 * Same as Success_launch_dd but for the ":failure" key; each record needs seven values, and
	 * the seventh, the failure reason, becomes the last field.
	 */
	public void Failure_launch_dd(String detHdr,String repName,String nodeExpr,String outputId,String entityKey,String entity,String componentKey,String componentType,String fileNm,String formId,EgTest evnObj)
	{
		String launchTime = null;
		String userName = null;
		String clientIp = null;
		ArrayList aList = null;
		ArrayList currReqValuesList = null;
		String line = "";
		String deviceType = null;
		String appName = null;
		String launchType = null;
		String failureReason = null;
		String entity2 = null;
		int size = 7;
		Hashtable resourceLaunchDDHash = null;
		try
		{
			idmObj = (HrznIdmUsageTest)evnObj;
			resourceLaunchDDHash = idmObj.resourceLaunchDDHash;
			if(resourceLaunchDDHash == null || resourceLaunchDDHash.size() == 0)
			{
				if(idmObj.isDebugOn)
					System.out.println("[HrznIdmUsageTest_DD] details is null so return!");
				return;
			}
			entity2 = entity;
			if(entity2 != null && entity2.startsWith("+"))
			{
				entity2 = entity2.substring(1);
			}
			entity2 = entity2 +":failure";
			aList = (ArrayList)resourceLaunchDDHash.get(entity2);
			if(aList == null || aList.size() == 0)
				return;
			if(idmObj.isDebugOn)
				System.out.println("[HrznIdmUsageTest_DD] catalog launch aList==>"+aList);
			int size2 = aList.size();
			for(int i=0;i<size2;++i)
			{
				currReqValuesList = (ArrayList)aList.get(i);
				if(currReqValuesList == null || currReqValuesList.size() < size)
				{
					continue;
				}
				launchTime = (String)currReqValuesList.get(0);
				userName = (String)currReqValuesList.get(1);
				clientIp = (String)currReqValuesList.get(2);
				deviceType = (String)currReqValuesList.get(3);
				appName = (String)currReqValuesList.get(4);
				launchType = (String)currReqValuesList.get(5);
				failureReason = (String)currReqValuesList.get(6);
				// ten placeholder measures followed by the launch details
				line = "-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"+launchTime+"~!~"+userName+"~!~"+clientIp+"~!~"+deviceType+"~!~"+appName+"~!~"+launchType+"~!~"+failureReason;
				addLine(line);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(detHdr,repName,nodeExpr,outputId,entityKey,entity,componentKey,componentType,fileNm);
			if(uploadStatus==true)
				return;
			return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
			return;
		}	
	}
}
