/*
 * Reads one scalar SNMP value and reports it as a single unnamed measure. getMeasure runs the
 * command and returns the last value in the reply, or -5 on failure. computeMeasures strips any
 * Gauge: prefix, converts the value to a number and passes it to the addNewMeasure overload that
 * takes only a list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class RSASessionTest extends EgSnmpGenericTest {

    boolean isFirst = true;

    public RSASessionTest(String[] args) {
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
            String measure = getMeasure(".1.3.6.1.4.1.2197.20.9.0");
            // The cut starts two characters after the colon, so "Gauge: 42" becomes "42"; values
            // without the prefix are used as they are.
            if (measure != null && measure.length() > 0 && measure.indexOf("Gauge:") != -1) {
                measure = measure.substring(measure.indexOf(":") + 2);
            }
            List measureList = new ArrayList();
            // If the reply is not numeric, new Double throws, and the catch below ends the poll
            // with no measure added.
            measureList.add(new Double(measure));
            System.out.println("[RSASessionTest]  measureList: " + measureList);
            this.addNewMeasure(measureList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method executes snmp command and returns the last value it reported
     * @param snmpOID String
     * @return measure String, "-5" when the command fails
     */

    public String getMeasure(String snmpOID) {
        // Unlike the table readers, every row is visited regardless of its left side, and the
        // value of the last row wins; with no rows, or on failure, "-5" is returned.
        boolean success = this.runSnmpCmdForOid(snmpOID);
        String lh = "";
        String measure = "-5";
        if (success == true) {
            for (int i = 0; i < lhs.length; i++) {
                lh = lhs[i];
                measure = rhs[i];
            }
        }
        return measure;
    }



}
