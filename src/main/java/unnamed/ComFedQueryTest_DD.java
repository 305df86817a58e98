package unnamed;

import java.util.Vector;

public class ComFedQueryTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    public ComFedQueryTest_DD(String hostName) {
        super(hostName);
    }

    /**
     * Uploads the error lines the reporting test collected for the key
     * named by info (without its first character).
     */
    public void No_of_errors_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {

        ComFedQueryTest egt = (ComFedQueryTest) egTest;
        // The key is info without its first character; info must be at least one character
        // long.
        String error_key1 = info.substring(1, info.length());
        clear();
        Vector temp = (Vector) egt.ht_error_result.get(error_key1);
        // Nothing is uploaded when the key has no entry or no collected lines.
        if(temp == null){
            return;
        }
        int temp2 = temp.size();
        if (temp2 == 0) {
            return;
        }

        for (int j = 0; j < temp2; j++) {
            addLine((String) temp.get(j));
        }

        try {
            // Both outcomes return; only an exception is logged.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            } else {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
          
        }
    }
}
