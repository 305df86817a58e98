package unnamed;

/**
 * Detailed diagnosis for GrpPolyUpdateTest: each method uploads the stored output of whichever
 * policy update failed.
 */
class GrpPolyUpdateTest_DD extends EgTest_DD {
	 boolean uploadStatus = false;

    public GrpPolyUpdateTest_DD(String tmp_name) {
        super(tmp_name);

    }
    public void User_Status_dd(String uid, String pwd, String sentUrl, String assetID, String name, String status, String tid, String thcurl, String dataclass, String proxyDetails, EgTest inst) {
        String filename = null;
        try{
           
		String ddstr_user = ((GrpPolyUpdateTest)inst).ddStr_user;
		// Null means the update succeeded, so the method returns before anything is uploaded.
		if (ddstr_user == null)
            	    return;
		
		addLine(ddstr_user);		

        } catch(Exception ex){}



    // Upload the results
        try {
            uploadStatus = uploadResults(uid, pwd, assetID, name, status, tid, thcurl, dataclass, proxyDetails);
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
    public void Computer_status_dd(String uid, String pwd, String sentUrl, String assetID, String name, String status, String tid, String thcurl, String dataclass, String proxyDetails, EgTest inst) {
        String filename = null;
        try{
           
		String ddstr_comp = ((GrpPolyUpdateTest)inst).ddStr_computer;
		// Null means the computer update succeeded, so the method returns before anything is
		// uploaded.
		if (ddstr_comp == null)
            		return;
		
		addLine(ddstr_comp);		

        } catch(Exception ex){}


    // Upload the results
        try {
            uploadStatus = uploadResults(uid, pwd, assetID, name, status, tid, thcurl, dataclass, proxyDetails);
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
