/*
 * Copies each non-empty line from the test's cursorDDList into the diagnosis output and then
 * uploads it with the measurement details passed in. An empty list returns before anything is
 * uploaded.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Uploads the detailed diagnosis lines of the open cursors collected by
 * OraCursorTest.
 */

public class OraCursorTest_DD extends EgTest_DD
{

	boolean  uploadStatus = false;
	private OraCursorTest obj = null;

	public OraCursorTest_DD(String atestName)
	{	
		super(atestName);
	}


	/**
	 * The test must be an OraCursorTest. A failed cast is caught and logged, and the upload below
	 * still runs.
	 */
	public void Current_open_cursors_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime , String state, EgTest test)
	{
		 try
		 {
			obj = (OraCursorTest)test;
			ArrayList cursorDDList = obj.cursorDDList;
			if(cursorDDList == null || cursorDDList.size() < 1)
        		return;
	       	int size = cursorDDList.size();	
			for(int i = 0; i < size; i++){
				String qry = (String)cursorDDList.get(i);
				if(qry != null && qry.length() > 0)
						addLine(qry);
			}
		}catch(Exception e){ 
				logToErrorFile("Error", " OraJobsTest_DD  Num_running_jobs_dd()" + e.toString());
				e.printStackTrace();
		}

	    try
	    {
			
	        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true)
				return;
			else 
				return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}

}//End of class OraCursorTest_DD
