/*
 * Writes the data-driven detail lines of a finished test and then uploads the test's results.
 * Max_time_Con_dd casts the given test to WDispConnTest, looks up its ddHash with the monitor
 * group minus its leading "+" as key, and adds each stored string through addLine. A missing or
 * empty list returns before any upload. A failure in the lookup is logged and the upload still
 * runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public final class WDispConnTest_DD extends EgTest_DD {
	
	    boolean uploadStatus = false;
	    private WDispConnTest obj = null;
		public WDispConnTest_DD(String testName) {
		        super(testName);
	    }

	    public void Max_time_Con_dd(String methodName, String measureName, String targetHost, String
	            reportingName, String portNo, String siteName, String monitorGroup, String msmtHost,
	            String msmtTime, String state, EgTest test) {
	        try {
	            obj = (WDispConnTest) test;
	            Hashtable hash = obj.ddHash;
	            String keyName = "";
	            // Only a group beginning with "+" yields a non-empty key; for "+grp1" the key is
	            // "grp1".
	            if (monitorGroup.startsWith("+")) {
	                keyName = monitorGroup.substring(1, monitorGroup.length());
	            }
	            ArrayList innerList = (ArrayList) hash.get(keyName);
	            // Returning here skips uploadResults entirely, so nothing is uploaded for a group
	            // without stored lines.
	            if (innerList == null || innerList.size() < 1) {
	                return;
	            } else {
	                for (int i = 0; i < innerList.size(); i++) {
	                    addLine((String) innerList.get(i));
	                }
	            }
	        } catch (Exception e) {
	        	logToErrorFile("Error", "WDispConnTest_DD " + e.toString());
	            e.printStackTrace();
	        }
	        // Runs after the first block whether or not it threw.
	        try {
	            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
	                    monitorGroup, msmtHost, msmtTime, state);
	            System.out.println("Upload status :: " + uploadStatus);

	            if (uploadStatus) {
	                return;
	            }
	        } catch (Exception ex) {
	            ex.printStackTrace();
	            logToErrorFile("Error", "Exception while uploading");
	            
	        }
	        return;
	    }
	}
