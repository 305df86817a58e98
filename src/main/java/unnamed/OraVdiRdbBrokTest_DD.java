/*
 * Sends one detail line for the broker state measure, built from the first name and word pair that
 * OraVdiRdbBrokTest stored, and then uploads it.
 */
package unnamed;

import java.util.ArrayList;

public class OraVdiRdbBrokTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    public OraVdiRdbBrokTest_DD(String dirName) {
        super(dirName);
    }

    public void Rdb_state_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest obj1) {

        try {

            OraVdiRdbBrokTest brokerTestObj = (OraVdiRdbBrokTest) obj1;

            ArrayList serviceState_DD = brokerTestObj.rdbBroker_DD;

            // Only the first pair is read, even if several lines were parsed. With fewer than two
            // entries the method returns without uploading.
            if ((serviceState_DD == null) || (serviceState_DD.size() < 2)) {
                return;
            }

            String serviceName = (String) serviceState_DD.get(0);
            String status = (String) serviceState_DD.get(1);

            addLine(serviceName + fieldSep + status);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // upload the result
            uploadStatus = uploadResults(methodName, measureName, reportingName,
                    portNo, siteName, info, msmtHost, msmtTime,
                    state);
            if (uploadStatus) {
                return;
            }
        } catch (Exception ex) {
            EgTest_DD.logToErrorFile("Error", "Exception while uploading");
        }

    }

}
