/*
 * Adds the queue message collected by AsyncosQueueTest as a detail line, then uploads the detail
 * results for that test.
 */
package unnamed;

import java.util.ArrayList;

public class AsyncosQueueTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private AsyncosQueueTest asyncQueue = null;
	
	public AsyncosQueueTest_DD(String counterName)
	{
		super(counterName);
	}
	public void Availability_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
	
		try{
			// If the test is of another type, the ClassCastException is caught and logged, and
			// nothing is uploaded.
			asyncQueue = (AsyncosQueueTest)test;
			String dd_key = info.substring(1,info.length());
			ArrayList ddlist = asyncQueue.ddlist;
			if(ddlist == null)
				return;
			// Only the first message is used. An empty list throws IndexOutOfBoundsException,
			// which the catch logs, and the upload is skipped.
			String message = (String)ddlist.get(0);
			if(message != null)
				addLine(message);
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}catch (Exception e)
		{
			logToErrorFile("[AsyncosQueueTest_DD].OperStatus_dd()", "Exception while uploading " + e.toString());
		}
	}
}
