/*
 * Uploads the log buffer space wait rows that OraRedoLogTest collected as drill-down detail.
 * Log_space_waits_dd passes each waitList row to addLine and then calls uploadResults. It returns
 * without uploading when the list is null or empty.
 */
package unnamed;

public class OraRedoLogTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	/**
	 * Constructor
	 *
	 */
	public OraRedoLogTest_DD(String testName)
	{
		super(testName);
	}

	public void Log_space_waits_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eTest)
	{
		// The cast throws ClassCastException if eTest is another test type; this method does not
		// catch it.
		OraRedoLogTest dynObj = (OraRedoLogTest) eTest;
		
		if (dynObj.waitList == null || dynObj.waitList.size() == 0)
			return;
		int s = dynObj.waitList.size();
		for(int i = 0; i < s; i++)
		{
			addLine((String)dynObj.waitList.get(i)); 
		}
		try
		{
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
			{
			}
		}
		catch(Exception whatEx)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
