/*
 * Reads two SNMP values, derives two more from them, and reports four measures in the order:
 * total, derived utilisation, derived free, used. getMeasure returns -5.0 for a failed query or a
 * value that does not parse. The derived values stay -5.0 unless the guard in computeMeasures
 * passes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RZDMemoryTest extends EgSnmpGenericTest {
    private static final int RUCKUS_MemoryTest_MEASURE_COUNT = 4;

    public RZDMemoryTest(String[] args) {
        super(args);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpversion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(RUCKUS_MemoryTest_MEASURE_COUNT);
        isNewDynamicInfoTest = true;
    }

    public static void main(String args[]) {
        String xargs[] = {"-host", "192.168.11.71", "-port", "NULL", "-snmpPort", "161",
                "-snmpversion", "v1", "-snmpCommunity", "public"};
        RZDMemoryTest t = new RZDMemoryTest(xargs);
        Hashtable remHash = new Hashtable();
        t.computeMeasures(remHash);
    }

    public void computeMeasures(Hashtable remHash) {
        try {
            // Both reads return -5.0 on failure; both are checked before deriving values.
            double memorytotalvalue = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.5.60");
            double memoryUsedvalue = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.5.59");
            double memoryutilizationValue = -5.0;
            double memoryValueFree = -5.0;

            // A total of zero or -5.0, or a failed used reading, skips the derived values, so they stay at -5.0.
            if (memorytotalvalue > 0 && memoryUsedvalue >= 0) {

                // For example, a total of 2000 and a used value of 40 give 40 * 2000 / 100 = 800,
                // and free is 2000 - 800 = 1200.
                memoryutilizationValue = (memoryUsedvalue * memorytotalvalue) / 100;

                memoryValueFree = memorytotalvalue - memoryutilizationValue;
            }
            // Output order differs from read order: the raw used reading goes last, after the two
            // derived values.
            ArrayList measureValues = new ArrayList();
            measureValues.add(new Double(memorytotalvalue));
            measureValues.add(new Double(memoryutilizationValue));
            measureValues.add(new Double(memoryValueFree));
            measureValues.add(new Double(memoryUsedvalue));
            addNewMeasure(measureValues);
        } catch (Exception e) {
            logToErrorFile("Error :", entity + "error occured in computeMeasures", e.toString());
            e.printStackTrace();
        }
    }


    /**
     * The last returned value decides the result, so a bad trailing value yields -5.0 even after a
     * good one. With no values, or a failed query, it also returns -5.0.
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

                    logToErrorFile("Error :", entity + "error occured in getMeasure", e.toString());
                    e.printStackTrace();
                }
            }
        }
        return cpuDetail;
    }
}
