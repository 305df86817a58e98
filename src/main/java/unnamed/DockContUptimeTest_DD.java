package unnamed;

import java.util.Hashtable;

public class DockContUptimeTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private DockContUptimeTest  obj = null;
	public DockContUptimeTest_DD(String agentName)		{ super(agentName); }
	
	public void cont_reboot_dd(String methodName, String measureName, String targetHost, 
			 String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,				
			 EgTest test)
	{
		try
		{
			obj = (DockContUptimeTest)test;
			Hashtable ddHash = obj.ddHash;
			int rowCount=0;
			//get rowCount
			if (ddHash != null)
				rowCount = ddHash.size();
			//add the detail line of this container
			if(ddHash !=null && rowCount >0)
			{
				String name = new String(info);
				if(info.startsWith("+"))
				{
					// A leading '+' on info is dropped so it matches the container key
					// used in ddHash.
					name = info.substring(1,info.length());
				}
				// Only containers that restarted have an entry, so others add no line.
				String ddArray = (String) ddHash.get(name);//if ddArray not null than only append it in to append table
				if (ddArray != null)
				{
					addLine(ddArray);
				}
			}//end of if block
		}// end of try block
		catch(Exception e)
		{ 
			logToErrorFile("Error"," DockContUptimeTest_DD "+e.toString());
			e.printStackTrace();
		}
		
		// Results are uploaded even when building the detail line failed, so the upload is
		// attempted on every call.
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading DockContUptimeTest_DD");
		}
	}
}
