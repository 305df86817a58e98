/*
 * Uploads the detail rows gathered by MsSqlCluUptimeTest. Is_switched_dd sends the failover rows
 * from ddList1 and Status_dd sends the status rows from ddList, each adding its rows line by line
 * before a single upload.
 */
package unnamed;

import java.util.ArrayList;

public class MsSqlCluUptimeTest_DD  extends EgTest_DD {


	public MsSqlCluUptimeTest_DD(String test_dd_table_name) {

		super(test_dd_table_name);
	}

	boolean uploadStatus = false;

	private MsSqlCluUptimeTest obj = null;

	public void Is_switched_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName,
                String info,String msmtHost,String msmtTime,String state,EgTest test)
	{

		try{
			obj = (MsSqlCluUptimeTest)test;
			ArrayList list2 = obj.ddList1;
			// An empty or missing list returns before uploading, so nothing is sent for that run.
			// A failed cast is logged, and the upload still runs with no lines added.
			if(list2==null||list2.size()<1) return;
			for(int n=0;n<list2.size();n++){
				String deviceDetail=(String)list2.get(n);
				addLine(deviceDetail);
			}

		}catch(Exception e){
			logToErrorFile("Error"," MsSqlCluUptimeTest_DD "+e.toString());
			e.printStackTrace();
		}

		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus)
			{

			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	public void Status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName,
            String info,String msmtHost,String msmtTime,String state,EgTest test)
	{

		try{
			obj = (MsSqlCluUptimeTest)test;
			ArrayList list2 = obj.ddList;
			// Same flow as Is_switched_dd, over the status rows.
			if(list2==null||list2.size()<1) return;
			for(int n=0;n<list2.size();n++){
				String deviceDetail=(String)list2.get(n);
				addLine(deviceDetail);
			}

		}catch(Exception e){
			logToErrorFile("Error"," MsSqlCluUptimeTest_DD "+e.toString());
			e.printStackTrace();
		}

		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus)
			{

			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}


}
