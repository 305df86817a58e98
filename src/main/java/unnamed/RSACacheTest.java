/*
 * Polls four SNMP table columns for the target host, joins them row by row on the shared row key,
 * and reports one measure per row, named by that row's value in the name column. getMeasure runs
 * one SNMP command per column and turns the returned rows into a key-to-value table.
 * computeMeasures walks the keys of the name table, looks up the other three columns by the same
 * key, and passes three numbers to addNewMeasure. The isFirst flag is the only state kept between
 * polls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

class RSACacheTest extends EgSnmpGenericTest {

    /**
     * Set false after the first empty poll is logged, so later empty polls return without writing
     * to the error file again.
     */
    boolean isFirst = true;


    public RSACacheTest(String[] args) {
        super(args);
        this.setMeasureCount(measureCount);
        this.snmpPortNo = this.getValueForParam("snmpPort");
        this.snmpVersion = this.getValueForParam("snmpVersion");
        this.community = this.getValueForParam("snmpCommunity");
        this.isNewDynamicInfoTest = true;
    }

    /**
     *  Computes Measure for target host.
     */
    public void computeMeasures(Hashtable thresholds) {
        try {
            Hashtable metricNames = getMeasure(".1.3.6.1.4.1.2197.20.7.1.1");
            Hashtable datasetHits = getMeasure(".1.3.6.1.4.1.2197.20.7.1.3");
            Hashtable datasetMisses = getMeasure(".1.3.6.1.4.1.2197.20.7.1.4");
            Hashtable elementHits = getMeasure(".1.3.6.1.4.1.2197.20.7.1.5");
            // An empty name table means there are no rows to report, so the whole poll is skipped.
            if (metricNames == null || metricNames.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Error :", "RSACacheTest error occured in getMeasure for targetHost:", this.targetHost);
                    isFirst = false;
                }
                return;
            } else {
                if (metricNames != null && metricNames.size() > 0) {
                    Enumeration keys = metricNames.keys();
                    while (keys.hasMoreElements()) {
                        String key = (String) keys.nextElement();
                        String metricName = (String) metricNames.get(key);
                        // Hashtable.get returns null when a column has no row for this key; each
                        // such gap, like an empty string, becomes -5.
                        String dsHits = (String) datasetHits.get(key);
                        String dsMis = (String) datasetMisses.get(key);
                        String eleHits = (String) elementHits.get(key);
                        if (dsHits == null || dsHits.length() == 0){
                            dsHits = "-5";
                        }
                        if (dsMis == null || dsMis.length() == 0) {
                            dsMis = "-5";
                        } else if (dsMis.indexOf("Gauge:") != -1) {
                            dsMis = dsMis.substring(dsMis.indexOf(":") + 1);
                        }
                        if (eleHits == null || eleHits.length() == 0){
                            eleHits = "-5";
                        }
                        // Values are added in a fixed order: dataset hits, dataset misses, element
                        // hits.
                        List measureList = new ArrayList();
                        measureList.add(new Double(dsHits));
                        measureList.add(new Double(dsMis));
                        measureList.add(new Double(eleHits));
                        System.out.println("[RSACacheTest] Info : " + metricName + " measureList: " + measureList);
                        this.addNewMeasure(metricName, measureList);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a value that is not a number, ends the whole poll; rows
            // already passed to addNewMeasure stay added.
            e.printStackTrace();
        }
    }


    /**
     * Methods executes snmp command and returns the measure in the Hashtable
     * @param snmpOID String
     * @return measure Hashtable
     */
    public Hashtable getMeasure(String snmpOID) {
        // After runSnmpCmdForOid reports success, rows are read from the inherited lhs and rhs
        // arrays by the same index; rows whose left side starts with a dot are dropped, and a
        // failed command gives an empty table rather than null.
        boolean success = this.runSnmpCmdForOid(snmpOID);
        Hashtable measure = new Hashtable();
        String lh = "";
        String rh = "";
        try {
            if (success == true) {
                for (int i = 0; i < lhs.length; i++) {
                    if (!lhs[i].startsWith(".")) {
                        measure.put(lhs[i], rhs[i]);
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error :", "RSACacheTest error occured in getMeasures", e.toString());
            e.printStackTrace();
        }
        return measure;
    }
}
