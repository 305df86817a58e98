/*
 * Supplies detail lines for the two group policy measures, each taken from the full gpupdate
 * output that GrpPolyUpdateTest kept for a part that did not succeed. Each method adds that text
 * as one line and uploads it; a null string means the part succeeded, and nothing is uploaded.
 */
package unnamed;

class GrpPolyUpdateTest_DD extends EgTest_DD {
	 boolean uploadStatus = false;

    public GrpPolyUpdateTest_DD(String tmp_name) {
        super(tmp_name);

    }
    public void User_Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest inst) {
        String filename = null;
        try{
           
		// Failures while reading or adding the text, such as inst not being a GrpPolyUpdateTest,
		// are swallowed, and the upload still runs.
		String ddstr_user = ((GrpPolyUpdateTest)inst).ddStr_user;
		if (ddstr_user == null)
            	    return;
		
		addLine(ddstr_user);		

        } catch(Exception ex){}



    // Upload the results
        try {
            // The upload result is stored in uploadStatus, but both branches return, so it does
            // not change the flow.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return ;
            } else {
                return ;
            }
        } catch (Exception _e) {
            _e.printStackTrace();
	    logToErrorFile("Error", "Exception while uploading");
            return ;
        }
    }
    /**
     * Follows the same steps as User_Status_dd, but reads ddStr_computer.
     */
    public void Computer_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest inst) {
        String filename = null;
        try{
           
		String ddstr_comp = ((GrpPolyUpdateTest)inst).ddStr_computer;
		if (ddstr_comp == null)
            		return;
		
		addLine(ddstr_comp);		

        } catch(Exception ex){}


    // Upload the results
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return ;
            } else {
                return ;
            }
        } catch (Exception _e) {
            _e.printStackTrace();
	     logToErrorFile("Error", "Exception while uploading");
            return ;
        }
    }


    public static void main(String args[]) { 
        System.out.println("Hello World!");

    }
}
