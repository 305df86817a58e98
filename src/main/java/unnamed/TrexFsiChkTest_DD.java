/*
 * Sends the detail lines held by a TrexFsiChkTest to the results upload. corruptIndices_dd reads
 * that test's corruptIdxDDList, passes each non-empty string to addLine, and then calls
 * uploadResults. The upload runs even if adding lines threw, but not when the list is null or
 * empty, because the method returns before reaching it.
 */
package unnamed;

import java.util.ArrayList;

public class TrexFsiChkTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public TrexFsiChkTest_DD(String s) {
		super(s);
		System.out.println("TrexFsiChkTest_DD  initialized");
	}
	
	public void corruptIndices_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tempTest) {

		try {

			String str = null;

			// tempTest must be a TrexFsiChkTest; any other type throws ClassCastException here,
			// the catch below logs it, and the upload still runs.
			ArrayList corruptIdxDDList = ((TrexFsiChkTest) tempTest).corruptIdxDDList;

			if (corruptIdxDDList==null || corruptIdxDDList.isEmpty() || corruptIdxDDList.size() < 1) {
				// Returning here skips the upload too, so nothing is sent when there are no detail
				// lines.
				return;
			}

			// Inserting the DD lines in a loop

			str = null;

			for(int i=0; i < corruptIdxDDList.size(); i++) {

				str = (String) corruptIdxDDList.get(i);

				if(str!=null && str.length()>0) {

					System.out.println("TrexFsiChkTest_DD : DEBUG : Adding DD line " + str);

					addLine(str);

				}

			}

		} catch(Exception ee) {

			logToErrorFile("Error", "AsAbapBatchTest_ex_DD :  " +  ee.toString()) ;
			System.out.println("TrexFsiChkTest_DD addLine Exception : " + ee.toString());
			ee.printStackTrace();
		}


		// trying to upload the results, irrespective of the status of
		// adding the lines
		try{

			// The outcome is kept in the uploadStatus field, so it reflects the most recent call.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			System.out.println("TrexFsiChkTest_DD.corruptIndices_dd ->\tuploadStatus : " + uploadStatus);

			if(uploadStatus) {
				return;
			}

		} catch(Exception e) {

			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			System.out.println("TrexFsiChkTest_DD Exception while uploading : " + e.toString());
		}

	}

}
