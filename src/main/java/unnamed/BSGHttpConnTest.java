/*
 * Reads six scalar SNMP values, one for each connection stage, and reports them together as a
 * single measure list with no descriptor. Each getMeasure call issues its own request, and a value
 * that is not returned or does not parse is reported as -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BSGHttpConnTest extends EgSnmpGenericTest {

    private double bytesToGB = (1024 * 1024) * 1024.0;

    public BSGHttpConnTest(String args[]) {
        super(args);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable info) {
        double currentConn_resp = getMeasure(".1.3.6.1.4.1.3417.2.11.3.1.3.1.0");
        double currentConn_body = getMeasure(".1.3.6.1.4.1.3417.2.11.3.1.3.2.0");
        double currentConn_lookup = getMeasure(".1.3.6.1.4.1.3417.2.11.3.1.3.3.0");
        double currentConn_request = getMeasure(".1.3.6.1.4.1.3417.2.11.3.1.3.4.0");
        double currentConn_transfer = getMeasure(".1.3.6.1.4.1.3417.2.11.3.1.3.5.0");
        double currentConn_connect = getMeasure(".1.3.6.1.4.1.3417.2.11.3.1.3.6.0");

        // List positions are the measure positions, so the order of adds must match the test's
        // measure order.
        ArrayList measure = new ArrayList();
        measure.add(new Double(currentConn_resp));
        measure.add(new Double(currentConn_body));
        measure.add(new Double(currentConn_lookup));
        measure.add(new Double(currentConn_request));
        measure.add(new Double(currentConn_transfer));
        measure.add(new Double(currentConn_connect));


        System.out.println("[BSGHttpConnTest]:Non Info====================>" + measure);
        addNewMeasure(measure);
    }

    public double getMeasure(String oid) {
        boolean isHashTable = runSnmpCmdForOid(oid);
        String keySet = "";
        double value = -5.0;

        // A failed request returns the default -5.0. Otherwise every returned row is parsed and
        // the last one decides the result, with a parse failure on that row resetting it to -5.0.
        if (isHashTable) {
            for (int i = 0; i < lhs.length; i++) {
                keySet = rhs[i];
                try {
                    value = Double.parseDouble(keySet);
                } catch (Exception e) {
                    value = -5.0;
                    e.printStackTrace();
                }
            }
        }
        return value;
    }
}
