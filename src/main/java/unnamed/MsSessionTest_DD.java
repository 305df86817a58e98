package unnamed;

import java.util.ArrayList;

/**
 * Uploads one line per session row collected by MsSessionTest.
 */
public class MsSessionTest_DD extends EgTest_DD {
	/**
	 * A flag that indicates the status of the data upload process
	 */
	public boolean uploadStatus = false;
	
	public MsSessionTest_DD(String args) {
		super(args);
	}

	/**
	 * Dumps the open session details collected by the test.
	 */
	public void Open_files_count_dd(String methodName, 
				String measureName, 
				String targetHost, 
				String reportingName, 
				String portNo, 
				String siteName, 
				String info, 
				String msmtHost, 
				String msmtTime, 
				String state, 
				EgTest eEgt) {
		// This method runs only when eEgt is an MsSessionTest; any other test causes a
		// ClassCastException, which is caught and printed.
		try {
			// Get the session information
			ArrayList sessionData = ((MsSessionTest) eEgt).openSession_DD;
			
			if(sessionData == null || sessionData.size() == 0) {
				return;
			}
			
			// Iterate through the session data & write out the same
			for(int outerIndex = 0, outerCount = sessionData.size(); outerIndex < outerCount; outerIndex++) {
				ArrayList oneRec = (ArrayList) sessionData.get(outerIndex);
				// Records with fewer than five fields are skipped, and every record built by the
				// test has exactly five.
				if(oneRec == null || (oneRec != null && oneRec.size() < 5)) {
					continue;
				}
				
				String computerName = (String) oneRec.get(0);
				String user = (String) oneRec.get(1);
				String resources = (String) oneRec.get(2);
				String openFiles = (String) oneRec.get(3);
				String idleTime = (String) oneRec.get(4);
				
				addLine("" + computerName + fieldSep + 
						user + fieldSep + 
						resources + fieldSep + 
						openFiles + fieldSep + 
						idleTime);
			}	// End of for loop
		} catch(Exception egEx) {
			egEx.printStackTrace();
		}

		// Upload the data collected so far
		try {
			uploadStatus = super.uploadResults(methodName, measureName,
					reportingName, portNo, siteName,
					info, msmtHost, msmtTime,
					state);
		} catch(Exception egEx) {
			egEx.printStackTrace();
		}
	}
}
