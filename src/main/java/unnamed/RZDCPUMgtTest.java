/*
 * Reads one SNMP value, parses it as a number and reports it as the single measure of each run.
 * The constructor copies the SNMP port, version and community parameters into base-class fields
 * before any query is made. A failed query or a value that does not parse is reported as -5.0
 * instead of a reading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RZDCPUMgtTest extends EgSnmpGenericTest {

    private static final int RUCKUS_CPU_MEASURE_COUNT = 1;

    public RZDCPUMgtTest(String[] args) {
        super(args);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpversion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(RUCKUS_CPU_MEASURE_COUNT);
        isNewDynamicInfoTest = true;
    }

    public static void main(String args[]) {
        String xargs[] = {"-host", "192.168.11.71", "-port", "NULL", "-snmpPort", "161",
                "-snmpversion", "v1", "-snmpCommunity", "public"};
        RZDCPUMgtTest t = new RZDCPUMgtTest(xargs);
        Hashtable remHash = new Hashtable();
        t.computeMeasures(remHash);
    }

    public void computeMeasures(Hashtable remHash) {
        try {
            double cpuUtilizationValue = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.5.58.0");
            ArrayList measureValues = new ArrayList();
            measureValues.add(new Double(cpuUtilizationValue));
            addNewMeasure(measureValues);
        } catch (Exception e) {
            logToErrorFile("Error :", entity + "error occured in computeMeasure", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Runs the query, then parses each returned value in turn, so the last one decides the result.
     * With values "12" then "x" it returns -5.0. With no values, or a failed query, it also
     * returns -5.0.
     */
    public double getMeasure(String commOID) {
        boolean flag = runSnmpCmdForOid(commOID);
        double cpuDetail = -5.0;
        String output = "";
        if (flag) {
            for (int i = 0; i < lhs.length; i++) {
                String cpuValue = rhs[i];
                try {
                    cpuDetail = Double.parseDouble(cpuValue);

                } catch (Exception e) {
                    cpuDetail = -5.0;
                    logToErrorFile("Error :", entity + "RuckuscpuDetails error occured in getMeasure", e.toString());
                    e.printStackTrace();
                }
            }

        }
        return cpuDetail;

    }


}
