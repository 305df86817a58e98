package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacLngRunQrTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private OraLongRunQueryTest sensor = null;

    /**
     * Uploads the detail lines that OraRacLngRunQrTest collected, for one instance at a time.
     */
    public OraRacLngRunQrTest_DD(String ddName) {
        super(ddName);
    }

    /**
     * Uploads the detailed query lines collected by the test for one
     * instance, using the super class uploadResults().
     */
    public void No_of_long_running_query_dd(String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String info,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest Test_Name) {
        try {
            String temp = null;
            OraRacLngRunQrTest orasqltesttemp = (OraRacLngRunQrTest) Test_Name;
            temp = info;
            // Instance names may carry a prefix up to "+", so only the text after the first "+" is
            // used as the ddHash key.
            if (info != null && info.indexOf("+") > -1) {
                temp = info.substring(info.indexOf("+") + 1, info.length());
            }
            Hashtable qTable = orasqltesttemp.ddHash;
            if (qTable == null) {
                return;
            }
            ArrayList qList = (ArrayList) qTable.get(temp);
            if (qList != null) {
                if (qList.size() > 0) {
                    for (int i = 0; i
                            < qList.size(); i++) {
                        String Dds = (String) qList.get(i);
                        // Trim cannot return null, so every line is added.
                        Dds = Dds.trim();
                        if (Dds != null) {
                            addLine(Dds);//Adding session values to the upload script
                        }
                    }
                }
            }
            // Runs even when there are no lines for the instance, so an upload happens with no
            // rows; the full info is passed, not the stripped key.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            }
            return;
        } catch (Exception Ex) {
            // Any error, including a cast failure when Test_Name is another test type, is only
            // logged.
            logToErrorFile("[OraRacLngRunQrTest]", "Exception while uploading " + Ex.toString());
        }
    }
}
