package unnamed;

import java.util.ArrayList;

/**
 * Uploads the detail lines gathered by the error test for its latest run.
 */
public class OraDeferTransErrTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	// constructor
	public OraDeferTransErrTest_DD(String testName) {
		super(testName);
	}

	public void Defer_trans_errcount_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest t) {

		// The test passed in must be an OraDeferTransErrTest, or the cast fails.
		ArrayList dynInfos = ((OraDeferTransErrTest) t).ddMeasures;
		
		// if there are no dynamic objects, there is nothing to upload
		if (dynInfos == null || dynInfos.size()==0) {
			// Nothing is uploaded when the last run found no errors or was skipped.
			return;
		}

		// add each row
		for ( int i = 0 ; i < dynInfos.size() ; i++ ) {
			String row = (String) dynInfos.get (i) ;
			addLine (row) ;
		}
		
		try {
			// upload the results to the database
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state) ;
			if(uploadStatus){
			}
		} catch ( Exception ex ) {
			logToErrorFile("Error: OraDeferTransErrTest_DD", "Exception while uploading" + ex.toString());
			ex.printStackTrace();
		}
	}
}
