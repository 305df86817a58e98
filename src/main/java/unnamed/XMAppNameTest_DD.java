/*
 * Drill-down handlers that pair with XMAppNameTest. Each looks up the HashSet of ~!~-joined launch
 * records stored under one application name in that test's successTable or failedTable, adds each
 * non-empty record through addLine, then calls uploadResults. A drill-down name such as '+A' is
 * stripped of its '+' to match the app-name key used by computeMeasures. Record lines are added
 * before the upload, and uploadStatus keeps the latest upload result.
 */
package unnamed;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class XMAppNameTest_DD extends EgTest_DD {
    /**
     * Overwritten by each upload attempt, whichever handler makes it.
     */
    boolean uploadStatus = false;

    public XMAppNameTest_DD(String agreementName) {
        super(agreementName);
    }

    public void Successful_application_dd(String methodName, String measureName, String targetHost,
                                          String reportingName, String portNo, String siteName, String dynamicInfoName,
                                          String msmtHost, String msmtTime,
                                          String state, EgTest test) {
        try {
            String trimmedDynInfoName = "";
            Hashtable hashTable = ((XMAppNameTest) test).successTable;
            // With no records at all, the method returns before uploadResults, so nothing is
            // uploaded for this name.
            if (hashTable == null || hashTable.size() ==0)
                return;
            // A name without the leading '+' leaves the key empty rather than using the name as
            // given.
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
            // Errors while collecting, such as a test that is not an XMAppNameTest, are logged,
            // and the upload still proceeds with any lines already added.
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
            // Mirrors the success handler over failedTable, where computeMeasures stores records
            // whose status was failed, fail or failure.
            Hashtable hashTable = ((XMAppNameTest) test).failedTable;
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
