/*
 * Turns one service entry from a CtxCdServiceTest's ddHash into a single detail line and then
 * uploads the results. The info argument picks the entry. Its five fields are joined with fieldSep
 * and passed to addLine.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxCdServiceTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private CtxCdServiceTest obj = null;
	
	public CtxCdServiceTest_DD(String name)
	{
		super(name);
	}
	
	//Daily Delta Dynamic Info
	public void Days_to_expiry_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo, String siteName,
			String info, String msmtHost, String msmtTime,String state, EgTest egtObj)
	{		
		try
		{
			// A wrong test type throws here; the catch logs it and the upload below still runs.
			obj = (CtxCdServiceTest)egtObj;

			//Daily Delta Dynamic Info
			Hashtable ddInfoHash = obj.ddHash;
			// This return leaves the whole method, so uploadResults below is skipped as well.
			if(ddInfoHash == null || ddInfoHash.size() == 0)
				return;
			
			//Valid Key Check
			String enterpriseName = info;
			// The info argument carries the service key, optionally prefixed with "+"; "+svc"
			// looks up "svc".
			if(info.startsWith("+"))
				enterpriseName = info.substring(1,info.length());

			ArrayList valueList = (ArrayList)ddInfoHash.get(enterpriseName);
			// Fields 0 to 4 are the service name, display name, provider, uptime and expiry days,
			// as in the lists that CtxCdServiceTest reads.
			if(valueList == null || valueList.size() < 5)
				return;
			
			String serviceName = (String)valueList.get(0);
			String serviceDisplayName = (String)valueList.get(1);
			String serviceProvider = (String)valueList.get(2);
			String upTime = (String)valueList.get(3);
			String expiryDays = (String)valueList.get(4);

			addLine(serviceName+fieldSep+serviceDisplayName+fieldSep+serviceProvider+fieldSep+upTime+fieldSep+expiryDays);
		}
		catch (Exception ex)
		{
			logToErrorFile("Error", " CtxCdServiceTest_DD "+ex.toString());
			ex.printStackTrace();
		}
		
		// This step runs even after an exception in the block above. Only the early returns skip
		// it.
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

}
