/*
 * Builds a detailed-diagnosis line for one server from the ddHash table of the CtxNsVpnVsTest
 * instance passed in, then uploads the result through uploadResults. The lookup key is serverIp
 * with any leading plus removed. The stored list supplies three fields, and each missing or empty
 * field is replaced by a dash before they are joined with fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsVpnVsTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private CtxNsVpnVsTest obj = null;

	public CtxNsVpnVsTest_DD(String tName)
	{	super(tName);
	}

	public void Server_state_dd(String user, String customer, String hName, String name, String grpName, String appName, String serverIp, String serverPort, String timeStamp, String errorMessage, EgTest t)
	{
		try
		{
			ArrayList serverInfoList = null;

			obj = (CtxNsVpnVsTest) t;
			Hashtable ddHash = obj.ddHash;
			// Returning here, or at the size check below, also skips the upload in the second
			// block; an exception thrown in this block does not skip it.
			if(ddHash == null || ddHash.size() == 0) return;

			String newKey = serverIp;
			// Example: "+vs01" is looked up as "vs01".
			if(serverIp.startsWith("+")) newKey = serverIp.substring(1, serverIp.length());
			serverInfoList = (ArrayList) ddHash.get(newKey);

			if(serverInfoList == null || serverInfoList.size() < 3) return;

			String serverState = (String) serverInfoList.get(0);
			Integer serverStateInt = (Integer) serverInfoList.get(1);
			String info = (String) serverInfoList.get(2);

			String serverStateStr = "-";

			if(serverState == null || serverState.length() == 0) serverState = "-";
			if(serverStateInt != null) serverStateStr = serverStateInt.intValue() + "";
			if(info == null || info.length() == 0) info = "-";

			addLine(serverState + fieldSep + serverStateStr + fieldSep + info);
		}
		catch(Exception e)
		{
			logToErrorFile("Error", " CtxNsVpnVsTest_DD " +e.toString());
			e.printStackTrace();
		}

		try
		{
			// The upload result is kept in the uploadStatus field, and an exception here is only
			// logged.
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
