/*
 * Writes the job descriptions that CmvltJobHistryTest kept for one status as detail lines, then
 * uploads them through uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CmvltJobHistryTest_DD extends EgTest_DD {
	
	 boolean uploadStatus = false;
	 private CmvltJobHistryTest jobTest = null;

	 public CmvltJobHistryTest_DD(String name) {
		super(name);
	}
	 
	public void Total_jobs_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		 try {
			 jobTest = (CmvltJobHistryTest)test;
			 Hashtable rstHash = jobTest.ddHash;
			 ArrayList rstList = null;
			 String status = "";
			 // The status key is siteName after its leading plus: "+Killed" gives Killed. Without
			 // the plus the key stays empty. The test's keys are matched exactly, so a different
			 // case finds no list.
			 if(siteName.startsWith("+")) status = siteName.substring(1,siteName.length());
			 if(rstHash != null && rstHash.size() > 0) 
			 {
				rstList = (ArrayList)rstHash.get(status);
			 }
			 if(rstList != null && rstList.size() > 0) for(int i=0; i<rstList.size(); i++) addLine((String)rstList.get(i));
			 
		 } 
		 catch(Exception iex)
			{
				logToErrorFile("Error","CmvltJobHistryTest_DD"+iex.toString());
				System.out.println("[CmvltJobHistryTest_DD] index Exception:"+iex.toString());
				iex.printStackTrace() ;
			}
			
			// Runs even when the lookup failed or found nothing; the result is only printed.
			try
			{
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				System.out.println("CmvltJobHistryTest_DD uploadStatus:"+uploadStatus);
				if(uploadStatus)
				{
					
				}
			}
			 catch(Exception ex)
			{
				ex.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}
	 }
	 
}
