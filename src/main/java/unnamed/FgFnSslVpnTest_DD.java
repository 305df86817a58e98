/*
 * Detail handler that adds one line per logged-in user name held by a FgFnSslVpnTest, then uploads
 * those lines. It reads userList from the test passed in, so that test's computeMeasures must have
 * run first. The upload runs even when building the lines throws.
 */
package unnamed;

import java.util.ArrayList;

public class FgFnSslVpnTest_DD extends EgTest_DD{
    boolean uploadStatus = false;
    private FgFnSslVpnTest obj = null;
    
    public FgFnSslVpnTest_DD(String testName) {
    	super(testName); 	
    }

	/**
	 * A test of any other type throws ClassCastException, which the catch logs; the upload still
	 * runs afterwards with no lines.
	 */
	public void Act_tunnel_users_dd(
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
	 		ArrayList userList = null;
		    
		    obj=(FgFnSslVpnTest) test;
		    userList = obj.userList;
		    
		      if(userList != null && userList.size() >0){
		    	 for (int i = 0; i < userList.size(); i++) {
		    		 String userID=(String)userList.get(i);
		    		 System.out.println("userList :"+userID);
		    		 addLine(userID);
		    		
		    	 }
		    }
		} catch (Exception e) {
		 	logToErrorFile("Error", "FgFnSslVpnTest_DD"+e.toString());
		 	System.out.println("[FgFnSslVpnTest_DD] index Exception:"+e.toString());
		 	e.printStackTrace();
		    
		}
		
		try {

		    // targetHost is accepted but not passed on, and the upload runs whether or not any
		    // lines were added.
		    uploadStatus = uploadResults(methodName,
		            measureName,
		            reportingName,
		            portNo,
		            siteName,
		            info,
		            msmtHost,
		            msmtTime,
		            state);
		    
		    System.out.println("FgFnVpnLoginTest_DD uploadStatus:"+uploadStatus);
		    if (uploadStatus) {
		    }

		} catch (Exception e) {
		    e.printStackTrace();
		    logToErrorFile("Error","Exception while uploading");
		   
		}
	}
}
