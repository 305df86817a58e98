/*
 * Uploads the detailed rows for the four RAM measures, one method per measure, each reading one
 * list from the AlibabaRAMTest instance passed in. Every method skips blank rows, swaps the "~!~"
 * separator for fieldSep when they differ, queues each row with addLine and then calls
 * uploadResults. Because the rows are read from the test's live lists, these methods see whatever
 * its last computeMeasures call left there.
 */
package unnamed;

import java.util.ArrayList;

public class AlibabaRAMTest_DD extends EgTest_DD {
    /**
     * Holds the result of the most recent upload in any of the four methods. A method that returns
     * early leaves the previous value in place.
     */
    public boolean uploadStatus = false;
    public AlibabaRAMTest_DD(String identifier) {
        super(identifier);
    }
    /**
     * Uploads the user rows. The test argument must be an AlibabaRAMTest; any other type throws
     * ClassCastException, which the outer catch prints.
     */
    public void Total_user_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
        String msmtHost, String msmtTime, String state, EgTest test) {
        String customKey = info;
        try {
            /* To remove + symbol from ddCustomKey value. ddCustomKey value passed with first + symbol for primary key */
            if (customKey.startsWith("+")) {
                customKey = customKey.substring(1);
            }
            // The list is read in place, so its contents match the last computeMeasures run of
            // that test.
            ArrayList currInstanceList = ((AlibabaRAMTest) test).userDDList;
            // An empty list returns before uploadResults, so nothing is sent for this measure.
            // This happens, for example, when the run found zero users.
            if (currInstanceList == null || currInstanceList.size() == 0) {
                return;
            }

            int currInstanceListSize = currInstanceList.size();
            String value = null;
            for (int i = 0; i < currInstanceListSize; i++) {
                value = (String) currInstanceList.get(i);
                // Null or whitespace-only rows are skipped, so the number of queued lines can be
                // smaller than the list size.
                if (value == null || value.trim().length() == 0) {
                    continue;
                }
                // Here we will check default separator(~!~) and new separator(;) or any
                if (!fieldSep.equalsIgnoreCase("~!~")) {
                    value = findAndReplace(value, "~!~", fieldSep);
                }
                addLine(value);
            }
            try {
                // Runs once after all rows are queued. The original info, not the trimmed key, is
                // passed on.
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            } catch (Exception fnf) {
                // An upload failure is only logged, and uploadStatus keeps its earlier value.
                logToErrorFile("Error", "Exception while uploading");
            }
        } catch (Exception ex) {
            // Prints failures outside the upload, such as a wrong test type, and then returns
            // normally.
            ex.printStackTrace();
        }
    }
    /**
     * Same steps as the user method, reading groupDDList.
     */
    public void Total_groups_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
        String msmtHost, String msmtTime, String state, EgTest test) {
        String customKey = info;
        try {
            /* To remove + symbol from ddCustomKey value. ddCustomKey value passed with first + symbol for primary key */
            if (customKey.startsWith("+")) {
                customKey = customKey.substring(1);
            }
            ArrayList currInstanceList = ((AlibabaRAMTest) test).groupDDList;
            if (currInstanceList == null || currInstanceList.size() == 0) {
                return;
            }

            int currInstanceListSize = currInstanceList.size();
            String value = null;
            for (int i = 0; i < currInstanceListSize; i++) {
                value = (String) currInstanceList.get(i);
                if (value == null || value.trim().length() == 0) {
                    continue;
                }
                // Here we will check default separator(~!~) and new separator(;) or any
                if (!fieldSep.equalsIgnoreCase("~!~")) {
                    value = findAndReplace(value, "~!~", fieldSep);
                }
                addLine(value);
            }
            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            } catch (Exception fnf) {
                logToErrorFile("Error", "Exception while uploading");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Same steps, reading policyDDList, whose rows carry the attachment count after the date.
     */
    public void Total_polices_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
        String msmtHost, String msmtTime, String state, EgTest test) {
        String customKey = info;
        try {
            /* To remove + symbol from ddCustomKey value. ddCustomKey value passed with first + symbol for primary key */
            if (customKey.startsWith("+")) {
                customKey = customKey.substring(1);
            }
            ArrayList currInstanceList = ((AlibabaRAMTest) test).policyDDList;
            if (currInstanceList == null || currInstanceList.size() == 0) {
                return;
            }

            int currInstanceListSize = currInstanceList.size();
            String value = null;
            for (int i = 0; i < currInstanceListSize; i++) {
                value = (String) currInstanceList.get(i);
                if (value == null || value.trim().length() == 0) {
                    continue;
                }
                // Here we will check default separator(~!~) and new separator(;) or any
                if (!fieldSep.equalsIgnoreCase("~!~")) {
                    value = findAndReplace(value, "~!~", fieldSep);
                }
                addLine(value);
            }
            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            } catch (Exception fnf) {
                logToErrorFile("Error", "Exception while uploading");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Same steps, reading roleDDList.
     */
    public void Total_role_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
        String msmtHost, String msmtTime, String state, EgTest test) {
        String customKey = info;
        try {
            /* To remove + symbol from ddCustomKey value. ddCustomKey value passed with first + symbol for primary key */
            if (customKey.startsWith("+")) {
                customKey = customKey.substring(1);
            }
            ArrayList currInstanceList = ((AlibabaRAMTest) test).roleDDList;
            if (currInstanceList == null || currInstanceList.size() == 0) {
                return;
            }

            int currInstanceListSize = currInstanceList.size();
            String value = null;
            for (int i = 0; i < currInstanceListSize; i++) {
                value = (String) currInstanceList.get(i);
                if (value == null || value.trim().length() == 0) {
                    continue;
                }
                // Here we will check default separator(~!~) and new separator(;) or any
                if (!fieldSep.equalsIgnoreCase("~!~")) {
                    value = findAndReplace(value, "~!~", fieldSep);
                }
                addLine(value);
            }
            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            } catch (Exception fnf) {
                logToErrorFile("Error", "Exception while uploading");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
}
