/*
 * Copies the restart lines that an IfxUptimeTest collected into this writer and uploads them
 * through uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class IfxUptimeTest_DD extends EgTest_DD{

	boolean uploadStatus = false;

	private IfxUptimeTest obj = null;

	public IfxUptimeTest_DD(String dirName) {
		super(dirName);
	}

	public void Is_rebooted_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest testObj)
	{
		try
		{
			obj = (IfxUptimeTest)testObj;
			ArrayList listddLineCol = obj.ifxUptimeDDList;
			int size = 0;

			// An empty or missing list returns before the upload, so nothing is sent when no
			// restart was seen.
			if(listddLineCol == null || listddLineCol.size() < 1)
				return ;

			size = listddLineCol.size();

			for(int i= 0;i< size ;i++ )
			{
				String ddLine = (String)listddLineCol.get(i);

				// Null or empty entries are skipped.
				if (ddLine != null && ddLine.length() >0)
					this.addLine(ddLine);

			}
		}catch(Exception ex)
		{
			this.logToErrorFile("Error"," IfxUptimeTest_ex_DD "+ex.toString());
			ex.printStackTrace();
		}
		// Reached after the copy, or after an exception in it, so lines added before a failure are
		// still uploaded.
		try
		{
			uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

			if(uploadStatus)
			{
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			this.logToErrorFile("Error","Exception while uploading");
		}

	}

}
