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

	public void Defer_trans_errcount_dd(String device,String table,String col1,String col2,String col3,String col4,String col5,String col6,String col7,String col8,EgTest t) {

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
			uploadStatus = uploadResults(device,table,col2,col3,col4,col5,col6,col7,col8) ;
			if(uploadStatus){
			}
		} catch ( Exception ex ) {
			logToErrorFile("Error: OraDeferTransErrTest_DD", "Exception while uploading" + ex.toString());
			ex.printStackTrace();
		}
	}
}
