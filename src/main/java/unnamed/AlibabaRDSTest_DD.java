package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AlibabaRDSTest_DD extends EgTest_DD {
    public boolean uploadStatus = false;
    
    public AlibabaRDSTest_DD(String identifier) {
        super(identifier);
    }
    /**
     * Unlike the RAM lists, the rows here are looked up per instance in statusDDHash, using
     * info with a leading "+" removed.
     */
    public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
        String msmtHost, String msmtTime, String state, EgTest test) {
        String customKey = info;
        try {
            /* To remove + symbol from ddCustomKey value. ddCustomKey value passed with first + symbol for primary key */
            if (customKey.startsWith("+")) {
                customKey = customKey.substring(1);
            }
            ArrayList currInstanceList = null;
            Hashtable dataHash = ((AlibabaRDSTest) test).statusDDHash;
            if (dataHash == null || dataHash.size() == 0) {
                return;
            }
            // The key must match the hash key with the "+" already stripped; if no entry is found,
            // the method returns without uploading.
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
