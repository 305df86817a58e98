/*
 * Turns the per-session data gathered by a VDLoginTest into detailed-diagnosis lines and uploads
 * them. Sessions_logging_out_dd reads the parallel user, timeduration and starttime lists index by
 * index. It writes one fieldSep-joined line for each well-formed entry through addLine, then
 * passes the collected lines to uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class VDLoginTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	public VDLoginTest_DD(String s)
	{
		super(s);
	}

	public void Sessions_logging_out_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		VDLoginTest clientObj = (VDLoginTest)test;
		// All three lists must be non-empty and of equal length, because index i is read from each
		// of them; otherwise nothing is added and nothing is uploaded.
		if(clientObj.user == null || clientObj.user.size() == 0 || clientObj.timeduration == null || clientObj.timeduration.size() == 0|| clientObj.starttime == null || clientObj.starttime.size() == 0|| clientObj.timeduration.size() != clientObj.user.size() || clientObj.user.size() != clientObj.starttime.size())
			return;
		ArrayList alStr = clientObj.user;
		int count = alStr.size();
		String buffStr = null;
		for(int i = 0; i < count; i++)
		{
			// GET THE USER NAME.
			buffStr = (String)alStr.get(i);
			// GET THE TIME DURATION.
			Double tmpTime = (Double)clientObj.timeduration.get(i);
			//GET THE STARTING TIME FOR SESSION
			String tmpStartTime = (String)clientObj.starttime.get(i);
			if(tmpTime != null)
			{
				StringTokenizer strtokens = new StringTokenizer(buffStr,"#");
				// Each user entry is '#'-separated domain, user and group; entries with fewer than
				// three tokens are skipped, and the domain token is read only to move past it.
				if(strtokens.countTokens() >= 3)
				{
					String str_domainName = strtokens.nextToken().trim();
					String str_userName = strtokens.nextToken().trim();
					String str_groupName = strtokens.nextToken().trim().toLowerCase();
					String str_time = null;
					str_time = round(tmpTime.doubleValue(),4);
					addLine(str_userName+EgTest_DD.fieldSep+str_groupName+EgTest_DD.fieldSep+tmpStartTime+EgTest_DD.fieldSep+str_time);
				}
			}
		}
		try{
			// The upload runs even when no line was added, for example when every duration was
			// null.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,msmtHost, msmtTime, state);
			if(uploadStatus == false)
			{
			}
		}catch(Exception e)
			{
				logToErrorFile("Error","Exception while uploading");
			}
		
	}
}
