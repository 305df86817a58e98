/*
 * Builds drill-down rows for the two counts of EvntLogClearTest and uploads them. Each public
 * method reads its list from the test's ddHash using the matching key and adds one line per entry.
 * It then calls uploadResults, and uploadStatus keeps the result of the last upload.
 */
package unnamed;

import java.util.ArrayList;

/**
 * This class inherits from EgTest_DD (Drill Down) class
 */
public class EvntLogClearTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	
    public EvntLogClearTest_DD (String hostName){
        super(hostName);
    }

	/**
	 * Adds no lines when the test is null or its list is absent or empty; callers cast egTest, so
	 * it must be an EvntLogClearTest.
	 */
	private void parseData(EvntLogClearTest test, String sInControlKey) {
		if(test == null)
			return;

		ArrayList lines = (ArrayList)(test.ddHash.get(sInControlKey));
		if(lines == null || lines.size() == 0)
			return;
        int size = lines.size();
        for (int i = 0; i < size; i++){
            String lineValue = (String)lines.get(i);
            // Entries separate fields with "~*~", which is rewritten to fieldSep, so "a~*~b"
            // becomes a, fieldSep, b.
            lineValue = findAndReplace(lineValue, "~*~", fieldSep);
			addLine(lineValue);
		}
    }
	
    public void sysEvtLogClear_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,  String state,  EgTest egTest) {
        // The upload below still runs when parseData added no lines.
        parseData((EvntLogClearTest)egTest, "SysEventLogCleared");
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception e){
            String strMessage = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", "EvntLogClearTest_DD : Exception while uploading : " + strMessage);
		}	
    }

    public void secEvtLogClear_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,  String state,  EgTest egTest) {
        parseData((EvntLogClearTest)egTest, "SecurityEventLogCleared");
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception e){
            // Unlike the system-log method, this handler logs no stack trace.
            logToErrorFile("Error", "Exception while uploading");
		}	        
    } 
}
