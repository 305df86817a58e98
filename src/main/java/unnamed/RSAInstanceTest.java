/*
 * Reports one replication status number per row over SNMP. Two table columns, names and status
 * text, are fetched and joined on the name column's row keys. Each status is mapped to a number
 * and passed to addNewMeasure under the row's name. The isFirst flag is the only state kept
 * between polls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

class RSAInstanceTest extends EgSnmpGenericTest {

    /**
     * Set false after the first empty poll is logged, so later empty polls return silently.
     */
    boolean isFirst = true;

    public RSAInstanceTest(String[] args) {
        super(args);
        this.setMeasureCount(measureCount);
        this.snmpPortNo = this.getValueForParam("snmpPort");
        this.snmpVersion = this.getValueForParam("snmpVersion");
        this.community = this.getValueForParam("snmpCommunity");
        this.isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable thresholds) {
        try {
            // Names come from one column and status text from another, both keyed by row key.
            Hashtable metricNames = getMeasure(".1.3.6.1.4.1.2197.20.21.1.2");
            Hashtable replicaStatus = getMeasure(".1.3.6.1.4.1.2197.20.21.1.5");
            if (metricNames == null || metricNames.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Error :", "RSAInstanceTest error occured in getMeasure for targetHost:", this.targetHost);
                    isFirst = false;
                }
                return;
            } else {
                Enumeration keys = metricNames.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    String metricName = (String) metricNames.get(key);
                    String replicaStatusVal = (String) replicaStatus.get(key);
                    // A missing status becomes "-5", which matches neither known state below and
                    // so ends up as 0.
                    if (replicaStatusVal == null || replicaStatusVal.length() == 0){
                        replicaStatusVal = "-5";
                    }
                    if (replicaStatusVal != null) {
                        // Matching trims spaces, ignores case and accepts the state with or
                        // without double quotes: "HEALTHY" gives 100, "OUT_OF_SYNC" gives 99, and
                        // anything else gives 0.
                        if (replicaStatusVal.trim().equalsIgnoreCase("HEALTHY") || replicaStatusVal.trim().equalsIgnoreCase("\"HEALTHY\"")) {
                            replicaStatusVal = "100";
                        } else if (replicaStatusVal.trim().equalsIgnoreCase("OUT_OF_SYNC") || replicaStatusVal.trim().equalsIgnoreCase("\"OUT_OF_SYNC\"")) {
                            replicaStatusVal = "99";
                        } else {
                            replicaStatusVal = "0";
                        }
                    }
                    List measureList = new ArrayList();
                    // After the mapping, the text is always one of "100", "99" or "0", so the
                    // conversion cannot fail.
                    measureList.add(new Double(replicaStatusVal));
                    System.out.println("[RSAInstanceTest] info :"+metricName+" measureList:"+measureList );
                    this.addNewMeasure(metricName, measureList);
                }
            }
        } catch (Exception e) {
            // An exception ends the poll; rows already passed to addNewMeasure stay added.
            e.printStackTrace();
        }
    }

    /**
     * Methods executes snmp command and returns the measure in the Hashtable
     * @param snmpOID String
     * @return measure Hashtable
     */

    public Hashtable getMeasure(String snmpOID) {
        // After runSnmpCmdForOid reports success, rows come from the inherited lhs and rhs arrays
        // by shared index; rows whose left side starts with a dot are dropped, and a failure gives
        // an empty table.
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
            logToErrorFile("Error :", "RSAInstanceTest error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        return measure;
    }



}
