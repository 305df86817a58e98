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
	public void Availability_dd(String nodeId, String ip, String monitorId, String statusId, String templateId, String groupId, String key, String reason, String alias, String counter, EgTest test)
	{
	
		try{
			asyncCPU = (AsyncosMemTest)test;
			String dd_key = key.substring(1,key.length());
			ArrayList ddlist = asyncCPU.ddlist;
			if(ddlist == null)
				return;
			// Always reads the first message in the list; an empty list throws and the exception
			// is logged instead.
			String message = (String)ddlist.get(0);
			if(message != null)
				addLine(message);
			uploadStatus = uploadResults(nodeId, ip, statusId, templateId, groupId, key, reason, alias, counter);
			if(uploadStatus)
			{
			}
		}catch (Exception e)
		{
			logToErrorFile("[AsyncosMemTest_DD].OperStatus_dd()", "Exception while uploading " + e.toString());
		}
	}
}
