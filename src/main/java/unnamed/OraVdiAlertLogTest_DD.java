/*
 * Supplies detailed diagnosis for OraVdiAlertLogTest by uploading the stored lines of one named
 * log.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraVdiAlertLogTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    public OraVdiAlertLogTest_DD(String entity) {
        super(entity);
    }

    /**
     * param names the log, and a leading + is dropped before the lookup in the test's ddResults
     * table, so +alert.log and alert.log find the same lines. Nothing is uploaded when the table
     * or that log's list is empty, and any exception is printed and logged.
     */
    public void Num_recent_errors_dd(String m, String s, String startTime, String endTime, String resname, String param, String catid, String pktid, String no, String unit, EgTest test) {

        Hashtable logLines = ((OraVdiAlertLogTest) test).ddResults;
        if ((logLines == null) || (logLines.size() == 0)) {
            return;
        }
        try {
            String logName = param;

            if (logName.startsWith("+")) {
                logName = logName.substring(1);
            }


            ArrayList data = (ArrayList) logLines.get(logName);
            if ((data == null) || (data.size() == 0)) {
                return;
            }
            for (int i = 0; i < data.size(); i++) {
                String line = (String) data.get(i);
                addLine(line);
            }

            this.uploadStatus = this.uploadResults(m, s, endTime, resname, param, catid, pktid, no, unit);
            if (this.uploadStatus) {
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(ex.getMessage());
            this.logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
}
