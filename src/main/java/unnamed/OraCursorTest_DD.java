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
	 * Emits the diagnosis lines kept by the last OraCursorTest run; test must be an OraCursorTest
	 * or the cast fails and is logged.
	 */
	public void Current_open_cursors_dd(String group, String instance, String mtype, String prop, String category, String subCategory, String schema, String stype, String String1 , String String2, EgTest test)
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
			
	        // The upload runs even when no lines were added.
	        uploadStatus = uploadResults(group, instance, prop, category, subCategory, schema, stype, String1, String2);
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
