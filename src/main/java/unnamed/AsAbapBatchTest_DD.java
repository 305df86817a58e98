/*
 * Supplies detailed diagnosis for the error-session measure of AsAbapBatchTest by passing each
 * non-empty line of that test's errSessionsDD to addLine and then uploading. Because the test
 * clears that list every cycle, only the sessions newly found in the latest cycle appear.
 */
package unnamed;

import java.util.ArrayList;

public class AsAbapBatchTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

	public AsAbapBatchTest_DD(String name) {
		super(name);
        System.out.println("AsAbapBatchTest_ex_DD  initialized");
    }

    
    public void NumberOfErrSessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest theTest) {
        try {
            ArrayList erroneousSessions = null;
            String ddLine = null;
            erroneousSessions = ((AsAbapBatchTest) theTest).errSessionsDD;
            // An empty list returns here, so uploadResults is not called in cycles without new
            // error sessions.
            if (erroneousSessions == null || erroneousSessions.isEmpty() || erroneousSessions.size() < 1) {
                return;
            }
            if (erroneousSessions != null && erroneousSessions.size() > 0) {
                ddLine = null;
                for (int i = 0; i < erroneousSessions.size(); ++i) {
                    ddLine = (String) erroneousSessions.get(i);
                    if (ddLine != null && ddLine.length() > 0) {
                        System.out.println("DEBUG : Adding DD line " + ddLine);
                        addLine(ddLine);
                    }
                }
            }

            
        } catch (Exception e) {
            logToErrorFile("Error", "AsAbapBatchTest_ex_DD :  " + e.toString());
            e.printStackTrace();
        }
        // Runs even when building the lines threw an exception, since that exception is only
        // logged.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            System.out.println("AsAbapBatchTest_ex_DD.NumberOfErrSessions_dd ->\tuploadStatus : " + uploadStatus);
            if (uploadStatus) {
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
            return;
        }
        
    }

}
