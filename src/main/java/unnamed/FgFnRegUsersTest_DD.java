/*
 * Detail handlers that turn the user lists held by a FgFnRegUsersTest into lines and then upload
 * them. Each handler casts the passed test to that type, adds one line per user name, and then
 * calls uploadResults, even if building the lines failed. Enabled_users_dd also honours the test's
 * showDD flag. The lists come from the test's last computeMeasures run, so until one has filled
 * them no lines are added.
 */
package unnamed;

import java.util.ArrayList;

public class FgFnRegUsersTest_DD extends EgTest_DD{
    boolean uploadStatus = false;
    /**
     * Holds the test from the most recent handler call and is overwritten on each call.
     */
    private FgFnRegUsersTest obj = null;
    
    public FgFnRegUsersTest_DD(String testName) {
    	super(testName); 	
    }

	/**
	 * If test is not a FgFnRegUsersTest, the cast throws ClassCastException, which is logged; the
	 * upload below still runs with no lines added.
	 */
	public void Enabled_users_dd(
            String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
		    String info,
		    String msmtHost,
		    String msmtTime,
		    String state,
			EgTest test) {

		try {
		    obj=(FgFnRegUsersTest) test;
		    ArrayList UserEnabledList = obj.UserEnabledList;
		    
		    // Setting the local to null skips the loop, so showDD off means an upload with no
		    // lines.
		    if(obj.showDD == false){
		    	UserEnabledList=null;
		    }
		   
		    if(UserEnabledList != null && UserEnabledList.size() >0){
		    	 for (int i = 0; i < UserEnabledList.size(); i++) {
		    		 String userID=(String)UserEnabledList.get(i);
		    		 addLine(userID);
		    	 }
		    }
		} catch (Exception e) {
		 	logToErrorFile("Error", "FgFnRegUsersTest_DD"+e.toString());
		 	System.out.println("[FgFnRegUsersTest_DD] index Exception:"+e.toString());
		 	e.printStackTrace();
		    
		}
		
		try {

		    // targetHost is accepted as a parameter but is not passed on to uploadResults.
		    uploadStatus = uploadResults(methodName,
		            measureName,
		            reportingName,
		            portNo,
		            siteName,
		            info,
		            msmtHost,
		            msmtTime,
		            state);
		    
		    System.out.println("FgFnRegUsersTest_DD uploadStatus:"+uploadStatus);
		    if (uploadStatus) {
		    }

		} catch (Exception e) {
		    e.printStackTrace();
		    logToErrorFile("Error","Exception while uploading");
		   
		}
	}
    
    
	/**
	 * Follows the same steps as Enabled_users_dd, over the disabled list.
	 */
	public void Disabled_users_dd(
            String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
		    String info,
		    String msmtHost,
		    String msmtTime,
		    String state,
			EgTest test) {

		try {
		    obj=(FgFnRegUsersTest) test;
		    ArrayList UserDisabledList = obj.UserDisabledList;
		    
		    if(UserDisabledList != null && UserDisabledList.size() >0){
		    	 for (int i = 0; i < UserDisabledList.size(); i++) {
		    		 String userID=(String)UserDisabledList.get(i);
		    		 addLine(userID);
		    	 }
		    }
		} catch (Exception e) {
		 	logToErrorFile("Error", "FgFnRegUsersTest_DD"+e.toString());
		 	System.out.println("[FgFnRegUsersTest_DD] index Exception:"+e.toString());
		 	e.printStackTrace();
		    
		}
		
		try {

		    uploadStatus = uploadResults(methodName,
		            measureName,
		            reportingName,
		            portNo,
		            siteName,
		            info,
		            msmtHost,
		            msmtTime,
		            state);
		    
		    System.out.println("FgFnRegUsersTest_DD uploadStatus:"+uploadStatus);
		    if (uploadStatus) {
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		    logToErrorFile("Error","Exception while uploading");
		   
		}
	}
}
