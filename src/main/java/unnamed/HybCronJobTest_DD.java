/*
 * Builds the detailed diagnosis for the cron-job measure. It looks up the tenant named in info in
 * the hshDDList table of the HybCronJobTest passed as obj, adds that tenant's job list as one
 * line, and then uploads the results.
 */
package unnamed;

import java.util.Hashtable;

public class HybCronJobTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    Hashtable ddHashtable=null;
	String className=this.getClass().getName();
	public HybCronJobTest_DD(String kk) {
		super (kk);
		System.out.println("HybCronJobTest_DD constructor called");
	}
	
	public  void cronjob_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
							String info, String msmtHost, String msmtTime, String state, EgTest obj) {

		try	{
			String realinfo = info;
		    // A leading "+" is dropped unless info ends with "*": "+tenantA" becomes "tenantA",
		    // while "+*" is kept as it is.
		    if ( info.startsWith("+") && !info.endsWith("*")) {
				realinfo = info.substring(1, info.length());
			}
		    
		    System.out.println("realinfo HybCronJobTest_DD"+info);
		    // obj must be a HybCronJobTest; otherwise the cast throws, the exception is caught
		    // below, and the upload still runs with no line added.
		    Hashtable hshDDList  = ((HybCronJobTest)obj).hshDDList;
		    System.out.println("HybCronJobTest_DD "+hshDDList);
	        if(hshDDList == null || hshDDList.size()<0)
	        		return;
    	    System.out.println("cronjob List "+hshDDList.get(realinfo));
    	    if(hshDDList.get(realinfo) != null){
    	    		System.out.println("HybCronJobTest_DD arraylist"+hshDDList.get(realinfo));
    	    	    addLine(hshDDList.get(realinfo)+"");	
    	    }
            // This clears only the local reference; the test's own table is untouched.
            hshDDList = null;
            
	    }//try
	    catch(Exception e) {
		
		System.out.println("Exception in "+className+".cronjob_dd():"+e.toString());
		e.printStackTrace();
	    }
	    try	{
			// The upload runs even when the lookup above failed.
			uploadStatus=uploadResults( methodName, measureName, reportingName, portNo, siteName, 
										info, msmtHost, msmtTime, state);
			if (!uploadStatus)
				return;
		}
		catch (Exception ee) {
			logToErrorFile("Error", "Exception while uploading "+className);
			ee.printStackTrace();
			return;
		}
    }

}
