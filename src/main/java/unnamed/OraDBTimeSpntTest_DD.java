/*
 * Supplies drill-down rows for a wait-class time-share measure. It takes the OraDBTimeSpntTest
 * that ran, adds each detail line stored under the chosen wait class, then uploads the results.
 * The upload is attempted even when no lines were added or the lookup threw an exception.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraDBTimeSpntTest_DD extends EgTest_DD 
{
	boolean uploadStatus = false; 	
	private OraDBTimeSpntTest obj = null;
	int count = 0;
  public OraDBTimeSpntTest_DD(String testId)
  {
	  super(testId);
  }
public void DB_timewait_prcnt_dd(String methodName, String measureName, String targetHost, String reportingName,
		String portNo, String siteName, String info, String msmtHost,
		String msmtTime, String state, EgTest e)
{

	try{
		obj = (OraDBTimeSpntTest)e;
		Hashtable DDHashtable = obj.ddhash;		
		int count = 0;
			if(DDHashtable != null)
				count = DDHashtable.size();	
		if (DDHashtable != null && count>0)
		{
			// the wait class follows the "+" in the chained name
			ArrayList ADD = (ArrayList)DDHashtable.get((info.substring(info.indexOf("+")+1,info.length())).trim());		
			int dsize = 0;
				if(ADD != null)
					dsize = ADD.size();
			
			for(int i=0;i<dsize; i++)
			{
				
				String ddline = (String)ADD.get(i);
				if(ddline!=null && ddline.length()>0)
					addLine(ddline);		
				
			}//end of for
		}
	}//end try
	catch(Exception ex){
		logToErrorFile("Error", "OraDBTimeSpntTest_DD "+ex.toString());
		ex.printStackTrace();		
	}
	

	try{
		 // Runs after, and independently of, the line-gathering block, so its exceptions are
		 // logged separately.
		 uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		 if(uploadStatus) {}
	}catch(Exception ee){
		ee.printStackTrace();
		logToErrorFile("Error", "Exception while uploading");
	}
}//end 

}//end of class
