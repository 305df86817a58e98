/*
 * Builds detailed diagnosis for OraVdiAgtStatTest by turning each pid and arguments pair it
 * collected into one line and uploading the lines.
 */
package unnamed;

import java.util.ArrayList;

public class OraVdiAgtStatTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    public OraVdiAgtStatTest_DD(String entity) {
        super(entity);
    }

    /**
     * When the test has no entries the method returns before uploading; entries with fewer than
     * two elements are skipped, and each other entry becomes pid, fieldSep, arguments. If test is
     * not an OraVdiAgtStatTest the cast error is printed and the upload still runs, and an upload
     * failure is only logged.
     */
    public void Num_proc_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

        ArrayList listData = null;
        try {
            listData = ((OraVdiAgtStatTest) test).proc_list_DD;
            if ((listData == null) || (listData.size() == 0)) {
                return;
            }
            String line = "";
            int size = listData.size();
            for (int i = 0; i < size; i++) {
                ArrayList lineData = (ArrayList) listData.get(i);
                if ((lineData == null) || (lineData.size() < 2)) {
                    continue;
                }
                String pid = (String) lineData.get(0);
                String args = (String) lineData.get(1);
                line = pid + this.fieldSep + args;
                addLine(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (this.uploadStatus) {
            }
        } catch (Exception ex) {
            this.logToErrorFile("Error", "Exception while uploading");
        }
    }
}
