/*
 * Uploads detail lines for the records that SBOSrvcHlhTest grouped by service. Each public method
 * reads one of that test's maps and takes the entry for one fixed service name. It strips the id#
 * prefix from each record, adds the remainder with addLine, and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class SBOSrvcHlhTest_DD extends EgTest_DD {

    /**
     * Holds the result of the latest uploadResults call from either method.
     */
    boolean uploadStatus = false;

    public SBOSrvcHlhTest_DD(String dataFileName) {
        super(dataFileName);
    }

    public void Service_incidents_dd(String entity, String type, String taskName, String field, String instanceParam,
            String dataType, String defaultFormat, String description, String attrOrderToken, EgTest objTest) {
        try {
            // objTest must be an SBOSrvcHlhTest. A null or a failed cast is caught below, and the
            // upload is still attempted with no lines added.
            Hashtable service = ((SBOSrvcHlhTest) objTest).servicInfoInc;
            // An empty map returns before uploadResults, so nothing is uploaded on this call. A
            // map without the fixed service key still uploads, with no added lines.
            if (service == null || service.size() == 0) {
                return;
            }
            ArrayList msg = (ArrayList) service.get("Skype for Business");
            if (msg != null && msg.size() > 0) {
                Iterator iter = msg.iterator();
                while (iter.hasNext()) {
                    String add = (String) iter.next();
                    if (add != null && add.length() > 0) {
                        // Keeps the text after the first #, up to any next #. For example,
                        // "42#a;b" adds "a;b".
                        add = add.split("#")[1];
                        addLine(add);
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(entity, type, field, instanceParam, dataType, defaultFormat, description, attrOrderToken, objTest == null ? null : attrOrderToken);
        } catch (Exception e) {
            logToErrorFile("Error", "Error Occured in (Skype Servic Health Test) Service incidents dd");
        }
    }

    public void Maintenance_events_dd(String entity, String type, String taskName, String field, String instanceParam,
            String dataType, String defaultFormat, String description, String attrOrderToken, EgTest objTest) {
        try {
            // Same flow as Service_incidents_dd, reading the maintenance map instead.
            Hashtable service = ((SBOSrvcHlhTest) objTest).servicInfoMnc;
            if (service == null || service.size() == 0) {
                return;
            }
            ArrayList msg = (ArrayList) service.get("Skype for Business");
            if (msg != null && msg.size() > 0) {
                Iterator iter = msg.iterator();
                while (iter.hasNext()) {
                    String add = (String) iter.next();
                    if (add != null && add.length() > 0) {
                        add = add.split("#")[1];
                        addLine(add);
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(entity, type, field, instanceParam, dataType, defaultFormat, description, attrOrderToken, objTest == null ? null : attrOrderToken);
        } catch (Exception e) {
            logToErrorFile("Error", "Error Occured in (Skype Servic Health Test) Maintenance events dd");
        }
    }

}
