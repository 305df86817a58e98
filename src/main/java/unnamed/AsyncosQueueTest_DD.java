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
	public void Availability_dd(String nodeId, String ip, String monitorId, String statusId, String templateId, String groupId, String key, String reason, String alias, String counter, EgTest test)
	{
	
		try{
			asyncQueue = (AsyncosQueueTest)test;
			String dd_key = key.substring(1,key.length());
			ArrayList ddlist = asyncQueue.ddlist;
			if(ddlist == null)
				return;
			// Only the oldest message is read; with an empty list get throws and the catch logs
			// it.
			String message = (String)ddlist.get(0);
			if(message != null)
				addLine(message);
			uploadStatus = uploadResults(nodeId, ip, statusId, templateId, groupId, key, reason, alias, counter);
			if(uploadStatus)
			{
			}
		}catch (Exception e)
		{
			logToErrorFile("[AsyncosQueueTest_DD].OperStatus_dd()", "Exception while uploading " + e.toString());
		}
	}
}
