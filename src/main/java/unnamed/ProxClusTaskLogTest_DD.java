/*
 * Sends the task lines gathered by ProxClusTaskLogTest as detail records: each method reads one of
 * that test's per-node tables, adds every non-blank line with addLine, and then calls
 * uploadResults once. Success_log_dd reads Succ_Log_hash_DD only when isSuccessTasksDD is set,
 * while Failed_log_dd always reads Fail_Log_hash_DD, and both read the tables left by the test's
 * last computeMeasures or freeTest call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ProxClusTaskLogTest_DD extends EgTest_DD {

    /**
     * Result of the last uploadResults call; it keeps its old value when a method returns early or
     * the upload throws.
     */
    public boolean uploadStatus = false;

    public ProxClusTaskLogTest_DD(String aCategory) {
        super(aCategory);
    }


    /**
     * The test must be a ProxClusTaskLogTest; any other type throws a ClassCastException that is
     * caught and printed, so nothing is uploaded.
     */
    public void Success_log_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        ArrayList aList = null;
        Hashtable bigHash = null;
        try {
            ProxClusTaskLogTest atest = (ProxClusTaskLogTest) test;
            if (atest.isSuccessTasksDD) {
                bigHash = atest.Succ_Log_hash_DD;
            }

            // With the flag off, bigHash stays null and the method returns without uploading, as
            // it does for an empty table.
            if (bigHash == null || bigHash.size() == 0) return;
            Enumeration keys = bigHash.keys();
            while (keys.hasMoreElements()) {
                String keyStr = (String) keys.nextElement();
                aList = null;
                if (keyStr != null && keyStr.trim().length() != 0) {
                    aList = (ArrayList) bigHash.get(keyStr.trim());

                    // An empty list is skipped; the nodes that remain are still processed.
                    if (aList == null || aList.size() == 0)
                        continue;

                    int aListLen = aList.size();

                    for (int i = 0; i < aListLen; i++) {
                        String outStr = (String) aList.get(i);
                        if (outStr != null && outStr.trim().length() > 0) {
                            outStr = outStr.trim();
                            super.addLine(outStr);
                        }
                    }

                }
            }
            // The upload happens once, after the lines of every node have been added, so one call
            // carries all success tasks of the run.
            try {
                uploadStatus = super.uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info, msmtHost,
                        msmtTime, state);
            } catch (Exception ae) {
                ae.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Failed_log_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        Hashtable bigHash = null;
        ArrayList aList = null;
        try {
            ProxClusTaskLogTest atest = (ProxClusTaskLogTest) test;
            bigHash = atest.Fail_Log_hash_DD;
            // No failed tasks in the table means no upload at all.
            if (bigHash == null || bigHash.size() == 0) return;
            Enumeration keys = bigHash.keys();
            while (keys.hasMoreElements()) {
                String keyStr = (String) keys.nextElement();
                aList = null;
                if (keyStr != null && keyStr.trim().length() != 0) {
                    aList = (ArrayList) bigHash.get(keyStr.trim());

                    // Same as in Success_log_dd: an empty list is skipped and the loop goes on.
                    if (aList == null || aList.size() == 0)
                        continue;

                    int aListLen = aList.size();

                    for (int i = 0; i < aListLen; i++) {
                        String outStr = (String) aList.get(i);
                        if (outStr != null && outStr.trim().length() > 0) {
                            outStr = outStr.trim();
                            super.addLine(outStr);
                        }
                    }
                }
            }
            // As in Success_log_dd, one upload carries the lines of every node.
            try {
                uploadStatus = super.uploadResults(methodName, measureName,
                        reportingName, portNo, siteName, info, msmtHost,
                        msmtTime, state);
            } catch (Exception ae) {
                ae.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
