/*
 * Polls four columns of a sensor table over SNMP and reports fan speed readings for rows whose
 * sensor type is "6". getMeasure maps each column's row index to its raw value. computeMeasures
 * walks the indexes of the first column, whose values become the descriptors, and joins the other
 * columns by the same index. Each reported row carries the current speed followed by the minimum
 * speed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class BSGFanSensorTest extends EgSnmpGenericTest {

    /**
     * Set to false after the first poll that returns no descriptor rows, so that error is logged
     * at most once per object.
     */
    boolean isFirst = true;

    public BSGFanSensorTest(String args[]) {
        super(args);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(measureCount);
    }

    @Override
    public void computeMeasures(Hashtable info) {
        Hashtable judaData = getMeasure(".1.3.6.1.4.1.3417.2.1.1.1.1.1.9");
        Hashtable judaSensorType = getMeasure(".1.3.6.1.4.1.3417.2.1.1.1.1.1.3");
        Hashtable judaMinimunSpeed = getMeasure(".1.3.6.1.4.1.3417.2.1.1.1.1.1.5");
        Hashtable judaSpeedValue = getMeasure(".1.3.6.1.4.1.3417.2.1.1.1.1.1.7");
        // An empty result is only logged, and the loop below then finds no keys and adds nothing.
        if (judaData == null || judaData.size() == 0) {
            if (isFirst) {
                logToErrorFile("Error :", "BSGFanSensorTest error occured in Compute Measures for ", targetHost);
            }
            isFirst = false;
        }
        Enumeration data = judaData.keys();
        while (data.hasMoreElements()) {
            String index = (String) data.nextElement();
            // A missing sensor-type entry leaves sensorType null, and that row is skipped.
            String sensorType = (String) judaSensorType.get(index);

            ArrayList measure = null;

            // only sensors of type 6 are reported
            if (sensorType != null && sensorType.trim().equalsIgnoreCase("6")) {
                String key = (String) judaData.get(index);
                String minimunSpeed = (String) judaMinimunSpeed.get(index);
                String speedValue = (String) judaSpeedValue.get(index);

                // A missing or blank speed is reported as -5 rather than dropping the row, so both
                // positions stay filled.
                if (minimunSpeed == null || minimunSpeed.trim().length() == 0) {
                    minimunSpeed = "-5";
                }
                if (speedValue == null || speedValue.trim().length() == 0) {
                    speedValue = "-5";
                }

                measure = new ArrayList();
                // The current speed comes first and the minimum speed second. Both strings are
                // parsed here, so the values must be numeric.
                measure.add(new Double(speedValue));
                measure.add(new Double(minimunSpeed));
                System.out.println("[BSGFanSensorTest]info====      >" + key + "  measure::      " + measure);
                addNewMeasure(key, measure);
            }
        }
    }

    public Hashtable getMeasure(String oid) {
        boolean isHashTable = runSnmpCmdForOid(oid);
        Hashtable outputHashtable = new Hashtable();
        String display = "",  key = "";

        try {
            if (isHashTable) {
                for (int i = 0; i < lhs.length; i++) {
                    // Rows whose index starts with "." are skipped, and values are stored as
                    // returned, without the "-" substitution. Hashtable rejects a null value, so a
                    // null rhs would end the loop through the catch with only the earlier rows
                    // kept.
                    if(!lhs[i].startsWith("."))
                    outputHashtable.put(lhs[i], rhs[i]);
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error :", "BSGFanSensorTest error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        return outputHashtable;
    }
    public static void main(String args[]) {
        // Runs one poll with fixed arguments and an empty info table.
        String param[] = {
            "-host", "192.168.8.247",
            "-port", "NULL",
            "-snmpPort", "161",
            "-snmpversion", "v1",
            "-snmpCommunity", "public"
        };
        BSGFanSensorTest o = new BSGFanSensorTest(param);
        o.computeMeasures(new Hashtable());
    }
}
