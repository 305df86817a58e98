/*
 * Builds a detailed-diagnosis line for one virtual server from the ddHash table that
 * CtxNsVsAuthTest.computeMeasures fills, then uploads the result. Each ddHash entry holds that
 * test's info string, annotation code and annotation info string, in that order. Here they are
 * read as the three output fields and joined with fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsVsAuthTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private CtxNsVsAuthTest obj = null;

	public CtxNsVsAuthTest_DD(String tName)
	{	super(tName);
	}

	public void Server_state_dd(String user, String customer, String hName, String name, String grpName, String appName, String serverIp, String serverPort, String timeStamp, String errorMessage, EgTest t)
	{
		try
		{
			ArrayList serverInfoList = null;

			obj = (CtxNsVsAuthTest) t;
			Hashtable ddHash = obj.ddHash;
			// An empty or missing table returns before the upload; a missing or short entry below
			// only skips the line, and the upload still runs.
			if(ddHash == null || ddHash.size() == 0) return;

			String newKey = serverIp;
			if(serverIp.startsWith("+")) newKey = serverIp.substring(1, serverIp.length());
			serverInfoList = (ArrayList) ddHash.get(newKey);

			if(serverInfoList != null && serverInfoList.size() >= 3)
			{
				String serverState = (String) serverInfoList.get(0);
				Integer serverStateInt = (Integer) serverInfoList.get(1);
				String info = (String) serverInfoList.get(2);

				// Only null is replaced by a dash here; an empty string is written as it is.
				if(serverState == null) serverState = "-";
				String serverStateStr = "-";
				if(serverStateInt != null) serverStateStr = serverStateInt.intValue() + "";
				if(info == null) info = "-";

				addLine(serverState + fieldSep + serverStateStr + fieldSep + info);
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", " CtxNsVsAuthTest_DD " +e.toString());
			e.printStackTrace();
		}

		try
		{
			uploadStatus = uploadResults(user,customer,name,grpName,appName,serverIp,serverPort,timeStamp,errorMessage);
			if(uploadStatus)
			{
			}
			else{
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
