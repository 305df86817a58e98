/*
 * Reports one availability measure from the lines stored under "RDPBrokerService:" plus
 * reportingName after collectMeasures. It also records each service line's second and third words
 * in rdbBroker_DD for OraVdiRdbBrokTest_DD. Each non-header line with more than two
 * space-separated words sets the status from its first word, so the last online or offline line
 * decides the value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraVdiRdbBrokTest extends OraVdiTestBase {

    /**
     * Holds alternating entries, the second word and then the third word, two per parsed line; it
     * grows across runs until freeTest replaces it.
     */
    public ArrayList rdbBroker_DD = new ArrayList();

    public OraVdiRdbBrokTest(String args[]) {
        super(args);
        setMeasureCount(1);
    }

    public void freeTest() {
        rdbBroker_DD = new ArrayList();
    }

    public void computeMeasures(Hashtable dataHashTable) {
        double applnStatus = 0.0;

        try {
            // collect the measures
            collectMeasures();

            // These returns leave the method before addNewMeasure, so no measure is added when the
            // data is missing.
            if ((measureHashTable == null) || (measureHashTable.size() == 0)) {
                return;
            }

            String serviceStateFile = "RDPBrokerService" + ":" + this.reportingName;
            if (!measureHashTable.containsKey(serviceStateFile)) {
                return;
            }

            ArrayList listState = (ArrayList) measureHashTable.get(serviceStateFile);
            if ((listState == null) || (listState.size() == 0)) {
                return;
            }

            String tmpLine = "";
            int count = listState.size();
            StringTokenizer strTokz;
            String tmpRDPName = "";
            String tmpStatus = "";
            for (int i = 0; i < count; i++) {
                tmpLine = (String) listState.get(i);
                if ((tmpLine == null) || (tmpLine.trim().length() == 0)) {
                    continue;
                }
                tmpLine = tmpLine.trim();
                // ignore the header line
                if ((tmpLine.startsWith("STATE"))) {
                    continue;
                }
                // break it into tokens
                strTokz = new StringTokenizer(tmpLine, " ");
                // Example: "ONLINE broker running" sets 100 and stores "broker" and "running"; a
                // first word other than online or offline keeps the previous status.
                if (strTokz.countTokens() > 2) {
                    tmpStatus = strTokz.nextToken();
                    if ((tmpStatus == null) || (tmpStatus.length() <= 0)) {
                        continue;
                    }
                    tmpStatus = tmpStatus.trim();
                    if (tmpStatus.equalsIgnoreCase("online")) {
                        applnStatus = 100.0;
                    } else if (tmpStatus.equalsIgnoreCase("offline")) {
                        applnStatus = 0.0;
                    }

                    tmpRDPName = strTokz.nextToken();

                    tmpStatus = strTokz.nextToken();

                    rdbBroker_DD.add(tmpRDPName);
                    rdbBroker_DD.add(tmpStatus);

                }
            }
        } catch (Exception ex) {
            String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", "OraVdiTestBase", stackTrace);
            // On failure the measure is still added, with the value 0.
            applnStatus = 0.0;
        }
        ArrayList listLstMsrMnt = new ArrayList();
        listLstMsrMnt.add(new Double(applnStatus));

        addNewMeasure(listLstMsrMnt);
    }

    public static void main(String args[]) {
        OraVdiRdbBrokTest obj = new OraVdiRdbBrokTest(args);

        Hashtable dataHashTable = new Hashtable();
        obj.computeMeasures(dataHashTable);
    }

}
