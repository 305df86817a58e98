/*
 * Builds the drilldown for the recent-message measure of CtxClientLogTest. It looks up the message
 * groups that the test object keeps under the drilldown's info key in h_patternsAL, adds every
 * line of every group as one drilldown line, then uploads them all in one call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class is the dynamic drilldown class of CtxClientLogTest
 *
 * @eg.category.metadata EgTest_NT.html
 *
 */

public class CtxClientLogTest_DD extends EgTest_DD  {

    boolean uploadStatus = false;

    public CtxClientLogTest_DD(String testName) {

        super (testName);

    }

    /**
     * Measure_Name: Number of recent messages
     */
    public void Num_recent_msgs_dd(String methodName, String measureName, String targetHost, String reportingName,
                    String portNo, String siteName, String info, String msmtHost,String msmtTime,
                    String state, EgTest test)  {

        CtxClientLogTest obj = (CtxClientLogTest) test;
        Hashtable ctxLog = obj.h_patternsAL;

        // No upload is made at all when the pattern table is null or empty, when the info key is
        // absent, or when its value is null.
        if (ctxLog == null || ctxLog.size() == 0) {
            return;
        }
	
        if(!obj.h_patternsAL.containsKey(info)){
            return;
        }

        ArrayList msgDesc = (ArrayList) obj.h_patternsAL.get(info);
        if(msgDesc == null){
            return;
        }

        int numLines = msgDesc.size();
        for (int i = 0; i < numLines; i++) {

            // Each entry is itself a list of line strings; a null group is skipped and the loop
            // goes on to the next one.
            ArrayList lines = (ArrayList) msgDesc.get(i);
            if(lines == null){
                continue;
            }
            int cnt = lines.size();

            for (int j = 0; j < cnt; j++) {

                String str = (String)lines.get(j);
                addLine (str);

            }
        }

        try {

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
            msmtHost, msmtTime, state);

            if (!uploadStatus) {
            }

        }

        catch (Exception e) {
            // A failed upload only prints the trace and logs a generic error; nothing is retried.
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
