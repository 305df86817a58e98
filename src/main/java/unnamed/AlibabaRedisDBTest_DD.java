package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The rows are looked up per instance in hashes on AlibabaRedisDBTest. The key is info,
 * with a leading "+" removed before the lookup.
 */
public class AlibabaRedisDBTest_DD extends EgTest_DD {
    public boolean uploadStatus = false;
    
    public AlibabaRedisDBTest_DD(String identifier) {
        super(identifier);
    }
    public void Instance_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
        String msmtHost, String msmtTime, String state, EgTest test) {
        String customKey = info;
        try {
            /* To remove + symbol from ddCustomKey value. ddCustomKey value passed with first + symbol for primary key */
            if (customKey.startsWith("+")) {
                customKey = customKey.substring(1);
            }
            ArrayList currInstanceList = null;
            Hashtable dataHash = ((AlibabaRedisDBTest) test).instanceDDHash;
            if (dataHash == null || dataHash.size() == 0) {
                return;
            }
            // When the key is missing or its list is empty, nothing is uploaded and uploadStatus
            // stays unchanged.
            currInstanceList = (ArrayList) dataHash.get(customKey);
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
                // Here we will check default seperator(~!~) and new seperator(;) or any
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
     * Same as Instance_status_dd, but reads backupDDHash.
     */
    public void Backup_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
        String msmtHost, String msmtTime, String state, EgTest test) {
        String customKey = info;
        try {
            /* To remove + symbol from ddCustomKey value. ddCustomKey value passed with first + symbol for primary key */
            if (customKey.startsWith("+")) {
                customKey = customKey.substring(1);
            }
            ArrayList currInstanceList = null;
            Hashtable dataHash = ((AlibabaRedisDBTest) test).backupDDHash;
            if (dataHash == null || dataHash.size() == 0) {
                return;
            }
            // The lookup uses the stripped customKey, but the upload below still passes the
            // original info.
            currInstanceList = (ArrayList) dataHash.get(customKey);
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
                // Here we will check default seperator(~!~) and new seperator(;) or any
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
