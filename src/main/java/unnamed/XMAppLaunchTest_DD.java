/*
 * Drill-down handlers for two measures. Each pulls the set of record lines stored under one
 * application name in the test's success or failure table, adds each non-empty line through
 * addLine, then calls uploadResults. The test passed in must be an XMAppLaunchTest, whose
 * successTable and failedTable map a name to a HashSet of strings. Both methods keep the same
 * order: collect lines first, upload after, with the uploadStatus field holding the last upload
 * outcome.
 */
package unnamed;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class XMAppLaunchTest_DD extends EgTest_DD {
    /**
     * Starts false and is overwritten by every upload attempt from either handler.
     */
    boolean uploadStatus = false;

    public XMAppLaunchTest_DD(String agreementName) {
        super(agreementName);
    }

    public void Successful_application_dd(String methodName, String measureName, String targetHost,
                                          String reportingName, String portNo, String siteName, String dynamicInfoName,
                                          String msmtHost, String msmtTime,
                                          String state, EgTest test) {
        try {
            String trimmedDynInfoName = "";
            Hashtable hashTable = ((XMAppLaunchTest) test).successTable;
            // An absent or empty table returns from the whole method here, so uploadResults is not
            // called in that case.
            if (hashTable == null || hashTable.size() ==0)
                return;
            // Only a name starting with '+' is stripped, so '+Calc' becomes the key 'Calc'; any
            // other name leaves the key as the empty string.
            if(dynamicInfoName.startsWith("+"))
                trimmedDynInfoName = dynamicInfoName.substring(1);
            HashSet hs = (HashSet) hashTable.get(trimmedDynInfoName);
            if (hs != null && hs.size() > 0) {
                Iterator it = hs.iterator();
                while (it.hasNext()) {
                    String line = (String) it.next();
                    if (line != null && line.length() > 0)
                        addLine(line);
                }
            }
        } catch (Exception exception) {
            // A failure while collecting, including a ClassCastException when test is another
            // type, is logged, and the upload below still runs with whatever lines were already
            // added.
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(exception));
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, dynamicInfoName, msmtHost, msmtTime, state);
            if (uploadStatus)
                return;
        } catch (Exception exception) {
            logToErrorFile("Error", "Exception while uploading XMOperationTest");
        }
    }

    public void Failed_application_dd(String methodName, String measureName, String targetHost,
                                      String reportingName, String portNo, String siteName, String dynamicInfoName,
                                      String msmtHost, String msmtTime, String state, EgTest test) {
        try {
            String trimmedDynInfoName = "";
            // Same flow as the success handler but over failedTable; an empty table again skips
            // the upload.
            Hashtable hashTable = ((XMAppLaunchTest) test).failedTable;
            if (hashTable == null || hashTable.size()==0)
                return;
            if(dynamicInfoName.startsWith("+"))
                trimmedDynInfoName = dynamicInfoName.substring(1);
            HashSet hs = (HashSet) hashTable.get(trimmedDynInfoName);
            if (hs != null && hs.size() > 0) {
                Iterator it = hs.iterator();
                while (it.hasNext()) {
                    String line = (String) it.next();
                    if (line != null && line.length() >0)
                        addLine(line);
                }
            }
        } catch (Exception exception) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(exception));
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, dynamicInfoName, msmtHost, msmtTime, state);
            if (uploadStatus)
                return;
        } catch (Exception exception) {
            logToErrorFile("Error", "Exception while uploading XMOperationTest");
        }
    }
}
