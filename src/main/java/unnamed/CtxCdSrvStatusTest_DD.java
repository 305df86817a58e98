/*
 * Formats detailed-diagnosis rows from the ddHash filled by a CtxCdSrvStatusTest run, looking up
 * one edge server per call by the info key with any leading "+" removed. Status_dd writes one row
 * from the entry's first eleven fields. Overall_status_dd writes one row per status record in the
 * nested list at index 11. Both turn true/false text into Yes/No through getBooleanString. Both
 * call uploadResults afterwards unless they returned early for a missing table, entry or list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxCdSrvStatusTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    /**
     * Reassigned from testObj at the start of each method, so it holds whichever test object was
     * passed last.
     */
    private CtxCdSrvStatusTest obj = null;

    public CtxCdSrvStatusTest_DD(String desc) {
        super(desc);
    }

    public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
        try {
            obj = (CtxCdSrvStatusTest) testObj;

            Hashtable ddHash = obj.ddHash;

            if (ddHash == null || ddHash.size() == 0) {
                return;
            }

            String requiredKey = info;
            // For info "+edge01" the key becomes "edge01"; substring(1, length) takes the same
            // text as substring(1).
            if(info.startsWith("+"))
                requiredKey = info.substring(1, info.length());

            ArrayList connectorInfo = (ArrayList) ddHash.get(requiredKey);
            // Eleven fields are enough here because index 11 is read only by Overall_status_dd.
            if (connectorInfo == null || connectorInfo.size() < 11) {
                return;
            }

            String connectorId = (String) connectorInfo.get(0);
            String name = (String) connectorInfo.get(1);
            String description = (String) connectorInfo.get(2);
            String currentVersion = (String) connectorInfo.get(3);
            String expectedVersion = (String) connectorInfo.get(4);
            String versionState = (String) connectorInfo.get(5);
            String enabled = (String) connectorInfo.get(6);
            String tenantRestricted = (String) connectorInfo.get(7);
            String connectorType = (String) connectorInfo.get(8);
            String connectorState = (String) connectorInfo.get(9);
            String connectorStatus = (String) connectorInfo.get(10);

            enabled = getBooleanString(enabled);
            tenantRestricted = getBooleanString(tenantRestricted);

            // Column order differs from storage. Name comes first, connectorId (stored first) is
            // second to last and description is last, giving eleven columns.
            addLine(name + fieldSep + connectorType + fieldSep + connectorState + fieldSep + connectorStatus + fieldSep + versionState + fieldSep + currentVersion + fieldSep + expectedVersion + fieldSep + enabled + fieldSep + tenantRestricted + fieldSep + connectorId + fieldSep + description);
        } catch (Exception e) {
            logToErrorFile("Error", " CtxCdSrvStatusTest_DD " + e.toString());
            e.printStackTrace();
        }
        
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    public void Overall_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
        try {
            obj = (CtxCdSrvStatusTest) testObj;

            Hashtable ddHash = obj.ddHash;

            if (ddHash == null || ddHash.size() == 0) {
                return;
            }

            String requiredKey = info;
            if(info.startsWith("+"))
                requiredKey = info.substring(1, info.length());

            ArrayList connectorInfo = (ArrayList) ddHash.get(requiredKey);
            if (connectorInfo == null || connectorInfo.size() < 12) {
                return;
            }

            // Index 11 holds a list of status records rather than a string, and each record
            // becomes one row.
            ArrayList overAllStatusList = (ArrayList) connectorInfo.get(11);
            if(overAllStatusList == null || overAllStatusList.size() == 0) {
                return;
            }

            // One date formatter instance serves every record in the loop.
            com.eg.EgDateInfo egDI = new com.eg.EgDateInfo();

            int arrSize = overAllStatusList.size();
            for(int index = 0; index < arrSize; index++) {
                ArrayList statusInfo = (ArrayList) overAllStatusList.get(index);
                // A record with fewer than eight fields is skipped, and later records are still
                // processed.
                if(statusInfo == null || statusInfo.size() < 8) {
                    continue;
                }
                String status = (String) statusInfo.get(0);
                String severity = (String) statusInfo.get(1);
                String errorCode = (String) statusInfo.get(2);
                String errorMessage = (String) statusInfo.get(3);
                String action = (String) statusInfo.get(4);
                String description = (String) statusInfo.get(5);
                String isNetworkError = (String) statusInfo.get(6);
                // Index 7 must be a Long of milliseconds. Any other type throws
                // ClassCastException, which ends the loop and goes to the catch; the upload below
                // still runs with the rows already added.
                Long lastUpdatedOnMillis = (Long) statusInfo.get(7);

                isNetworkError = getBooleanString(isNetworkError);
                String lastUpdatedOn = "-";
                // A missing, zero or negative time shows as "-" instead of a formatted date.
                if(lastUpdatedOnMillis != null && lastUpdatedOnMillis.longValue() > 0) {
                    lastUpdatedOn = egDI.egetDate(lastUpdatedOnMillis.longValue());
                }

                addLine(status+fieldSep+severity+fieldSep+errorCode+fieldSep+errorMessage+fieldSep+action+fieldSep+description+fieldSep+isNetworkError+fieldSep+lastUpdatedOn);
            }
        } catch (Exception e) {
            logToErrorFile("Error", " CtxCdSrvStatusTest_DD " + e.toString());
            e.printStackTrace();
        }
        
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Turns "true" or "false", trimmed and in any case, into "Yes" or "No". Null and every other
     * value, including blank, become "-".
     */
    private String getBooleanString(String value) {
        String returnValue = "-";
        if(value == null) {
            return returnValue;
        }
        value = value.trim();
        if(value.equalsIgnoreCase("true")) {
            returnValue = "Yes";
        } else if(value.equalsIgnoreCase("false")) {
            returnValue = "No";
        }        
        return returnValue;
    }
}
