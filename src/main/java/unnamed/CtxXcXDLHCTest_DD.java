/*
 * Builds the detailed-diagnosis lines for the two Local Host Cache measures from public state that
 * CtxXcXDLHCTest left after its poll, then uploads them. Each method casts the test object to that
 * class, adds at most one line, and calls uploadResults whether or not a line was added. Errors in
 * either step are logged and not rethrown.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Detailed diagnosis for the Local Host Cache test.
 */
public class CtxXcXDLHCTest_DD extends EgTest_DD 
{
	boolean uploadStatus = false;
	
    /**
     * This is the constructor.
     */
    public CtxXcXDLHCTest_DD(String testName)
    {
        super(testName);
    }
    
	public void Is_HA_active_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, 
			String msmtTime, String state, EgTest testObject) {
		
		try {
			// Entries 0 and 1 are the first state/reason pair that executeDD appended since the
			// test's last freeTest call.
			ArrayList ddElementsList = ((CtxXcXDLHCTest)testObject).ddList;
			if (ddElementsList != null && ddElementsList.size() > 0) {				
				String str2 = (String)ddElementsList.get(0);
				String str3 = (String)ddElementsList.get(1);	
				// Four fields: state, reason and two "-" placeholders.
				String line = str2 + fieldSep +  str3 + fieldSep + "-"
						+ fieldSep + "-" ;

				addLine(line);
			} 
		} catch (Exception e) {
			logToErrorFile("ERROR", "CtxXcXDLHCTest_DD", EgInstallInfo.getStackTraceAsString(e));
		}
    	
    	try {
    		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
    		if (uploadStatus) {
    		}
    	} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading Local Host Cache Test");
    	}
    }
	
	public void avail_HA_duration_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, 
			String msmtTime, String state, EgTest testObject) {
		
        try {
            CtxXcXDLHCTest testObj = (CtxXcXDLHCTest) testObject;
            // Runs only after a deactivation that followed an earlier poll. Both times must
            // convert, because getDateToStringValue yields "-" for an unset or unparsable time.
            if (testObj.deActiveFlag) {
                String line = "-";
                String startTimeValue = testObj.getDateToStringValue(testObj.lhcActiveTime);
                String endTimeValue = testObj.getDateToStringValue(testObj.lhcDeactiveTime);

                if (startTimeValue.equalsIgnoreCase("-") || endTimeValue.equalsIgnoreCase("-")) {
                    // do nothing
                } else {
                    // Four fields: two "-" placeholders, then the formatted start and end of the
                    // active period.
                    line += fieldSep + "-" + fieldSep + startTimeValue + fieldSep + endTimeValue;
                    addLine(line);

                    // Resetting the times on the test object keeps the same active-to-inactive
                    // window from being reported on the next poll.
                    testObj.lhcActiveTime = "-";
                    testObj.lhcDeactiveTime = "-";
                }
            }
        } catch (Exception e) {
            logToErrorFile("ERROR", "CtxXcXDLHCTest_DD", EgInstallInfo
                    .getStackTraceAsString(e));
        }

    	try {
    		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
    		if (uploadStatus) {
    		}
    	} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading Local Host Cache Test");
    	}
	}
}
