/*
 * Adds the status message collected by AsyncosMemTest as a detail line, then uploads the detail
 * results for that test.
 */
package unnamed;

import java.util.ArrayList;

public class AsyncosMemTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private AsyncosMemTest asyncCPU = null;
	
	public AsyncosMemTest_DD(String counterName)
	{
		super(counterName);
	}
	public void Availability_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
	
		try{
			// If the test passed in is not an AsyncosMemTest, the ClassCastException is caught and
			// logged below, and nothing is uploaded.
			asyncCPU = (AsyncosMemTest)test;
			String dd_key = info.substring(1,info.length());
			ArrayList ddlist = asyncCPU.ddlist;
			if(ddlist == null)
				return;
			// Only the first message in the list is used. An empty list throws
			// IndexOutOfBoundsException, which is logged, and the upload is skipped.
			String message = (String)ddlist.get(0);
			if(message != null)
				addLine(message);
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}catch (Exception e)
		{
			logToErrorFile("[AsyncosMemTest_DD].OperStatus_dd()", "Exception while uploading " + e.toString());
		}
	}
}
