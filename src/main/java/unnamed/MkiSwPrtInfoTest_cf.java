/*
 * Reports the per-switchport configuration for the target. After collectConfigMetrics fills the
 * inherited totalConfigurationHash, computeMeasures reads the "Switchport" table under
 * reportingName. It turns each port's eight-string record into one measure row keyed by the port.
 * The first field becomes "Enabled" or "Disabled", and the other seven pass through in order. An
 * empty or missing table is logged once per instance through isFirst, and any exception ends the
 * pass with a logged message.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MkiSwPrtInfoTest_cf extends MerakiConfigurationBase {

    /**
     * Set false after the first empty-table message, so later empty polls of this instance log
     * nothing.
     */
    boolean isFirst = true;

    /**
     * Constructor
     *
     * @param  args Arguments passed to the measurement task
     */

    public MkiSwPrtInfoTest_cf(String[] args) {
        super(args);
        setConfigInfoTestFlag(true);
        setMeasureCount(9);
    }

    /**
     * This method is used to compute measures.
     *
     * @param  measureList The list of Measure Object
     */

    public void computeMeasures(Hashtable measureList) {
        try {
            collectConfigMetrics();
            // If reportingName has no entry, the outer get returns null and the chained get throws
            // NullPointerException, which the catch below logs.
            Hashtable swPortsHash = (Hashtable) ((Hashtable) totalConfigurationHash.get(reportingName)).get("Switchport");

            if (swPortsHash == null || swPortsHash.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Info :", "MkiSwPrtInfoTest_cf No Devices available for ", targetHost);
                    isFirst = false;
                }
                return;
            }

            Enumeration e = swPortsHash.keys();

            while (e.hasMoreElements()) {
                String swPort = (String) e.nextElement();
                ArrayList swPrtList = (ArrayList) swPortsHash.get(swPort);

                // Each record must hold at least eight strings in this fixed order; a shorter list
                // throws and stops the whole pass, including ports not yet reached.
                String isEnabledValue = (String) swPrtList.get(0);
                String switchPort = (String) swPrtList.get(1);
                String isolationEnabled = (String) swPrtList.get(2);
                String switchVlan = (String) swPrtList.get(3);
                String rstpEnabled = (String) swPrtList.get(4);
                String typeVal = (String) swPrtList.get(5);
                String linkSpeed = (String) swPrtList.get(6);
                String spointNetType = (String) swPrtList.get(7);
                String speedVal = null;

                // The test is trimmed and case-insensitive, so " TRUE " counts as enabled. Any
                // other non-null text gives Disabled, while a null first field throws.
                if (isEnabledValue.trim().equalsIgnoreCase("true")) {
                    speedVal = "Enabled";
                } else {
                    speedVal = "Disabled";
                }

                ArrayList measures = new ArrayList();
                measures.add(speedVal);
                measures.add(switchPort);
                measures.add(isolationEnabled);
                measures.add(switchVlan);
                measures.add(rstpEnabled);
                measures.add(typeVal);
                measures.add(linkSpeed);
                measures.add(spointNetType);

                addNewMeasure(swPort, measures);
            }
        } catch (Exception e) {
            logToErrorFile("Exception :", "MkiSwPrtInfoTest_cf Exception occured in computeMeasures for ", targetHost);
        }
    }

    /**
     * The main entry point for the MkiSwPrtInfoTest_cf class.
     *
     * @param  args The arguments passed to the test.
     */
    public static void main(String[] args) {

        MkiSwPrtInfoTest_cf connTest = new MkiSwPrtInfoTest_cf(args);
        Hashtable measureList = new Hashtable();
        connTest.computeMeasures(measureList);
    }
}
