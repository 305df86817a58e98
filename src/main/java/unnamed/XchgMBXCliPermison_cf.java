/*
 * Turns the "Public Folders Client Permissions" section of the mailbox configuration data into one
 * measure row per user entry. After collectMetrics fills XchgMailBoxConfigBaseHash, the lines are
 * read as key : value pairs. A User line sets info, the row descriptor, and every other value is
 * collected until two are held. At that point the row is added, and both the list and info are
 * reset.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * XchgMBXCliPermison_cf class used to get the public folder client permissions.
 */
public class XchgMBXCliPermison_cf extends XchgMailBoxConfigBase {

    /**
     * <p>
     * Constructor for the XchgMBXCliPermison_cf.
     * </p>
     *
     * @param args ,String[],Required Parameter.
     */
    public XchgMBXCliPermison_cf(String[] args) {
        super(args);
        // Three measures are declared, and the test is flagged as configuration information.
        setMeasureCount(3);
        setConfigInfoTestFlag(true);
    }

    /**
     * <p>
     * Implementation of parent abstract method.
     * </p>
     *
     * @param dataStore ,Hashtable,
     */
    public void computeMeasures(Hashtable dataStore) {

        try {
            collectMetrics();
            Hashtable MBXInformation = (Hashtable) XchgMailBoxConfigBaseHash.get(reportingName + ":MBXInformation");
            if (MBXInformation == null || MBXInformation.size() == 0) {
                return;
            }

            String Metricgetkey = "Public Folders Client Permissions";
            ArrayList CliPermsnList = new ArrayList();

            // A missing table, section or line list ends the run without measures.
            if (!MBXInformation.containsKey(Metricgetkey)) {
                return;
            }
            ArrayList lineList = (ArrayList) MBXInformation.get(Metricgetkey);
            if (lineList == null || lineList.size() == 0) {
                return;
            }

            int lineListSz = lineList.size();

            for (int i = 0; i < lineListSz; i++) {
                String listLine = (String) lineList.get(i);
                if (listLine == null || listLine.length() == 0) {
                    continue;
                }

                listLine = listLine.trim();

                int index_ = listLine.indexOf(":");

                if (index_ > 0) {
                    // The key is the text before the first colon and the value is the text after
                    // it; lines with the colon at position 0, with no colon, or with a blank key
                    // are skipped.
                    String listLineKey = listLine.substring(0, index_);
                    if (listLineKey == null || listLineKey.trim().length() == 0) {
                        continue;
                    }
                    listLineKey = listLineKey.trim();

                    String listcliptValue = listLine.substring(index_ + 1, listLine.length());
                    if (listcliptValue == null || listcliptValue.length() == 0) {
                        listcliptValue = "-";
                    }
                    listcliptValue = listcliptValue.trim();

                    // Worked example: the lines "User : X", "A : p" and "B : q" give one row for X
                    // holding p and q. A single value left at the end of the section is never
                    // reported, and pairs without a preceding User line use whatever info then
                    // holds.
                    if (listLineKey.equalsIgnoreCase("User")) {
                        info = listcliptValue;
                    } else {
                        CliPermsnList.add(listcliptValue);
                        if (CliPermsnList == null || CliPermsnList.size() < 2) {
                            continue;
                        }
                        addNewMeasure(info, CliPermsnList);

                        CliPermsnList = new ArrayList();
                        info = "";
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged with the stack trace; rows already added stay.
            String msg = EgInstallInfo.getStackTraceAsString(e);

            logToErrorFile("ERROR", entity, msg);
        }
    }

}
