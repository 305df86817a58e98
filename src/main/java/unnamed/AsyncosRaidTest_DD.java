/*
 * Looks up the message that AsyncosRaidTest stored for one drive, adds it as a detail line when
 * one exists, and uploads the detail results.
 */
package unnamed;

import java.util.Hashtable;

public class AsyncosRaidTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private AsyncosRaidTest sensor = null;
	
	public AsyncosRaidTest_DD(String counterName)
	{
		super(counterName);
	}
	public void Raid_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
	
		try{
			// If the test passed in is not an AsyncosRaidTest, the cast throws. The exception is
			// logged, and the upload does not happen.
			sensor = (AsyncosRaidTest)test;
			// The first character of info is dropped before it is used to look up the drive name in
			// ddHash.
			String dd_key = info.substring(1,info.length());
			Hashtable ddHash = sensor.ddHash;
			if(ddHash == null)
				return;
			// When no message is stored for the key, no line is added, but the results are still
			// uploaded.
			String message = (String)ddHash.get(dd_key);
			if(message != null)
				addLine(message);
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}catch (Exception e)
		{
			logToErrorFile("[AsyncosRaidTest_DD].OperStatus_dd()", "Exception while uploading " + e.toString());
		}
	}
}
