/*
 * Walks an SNMP description column and a state column, joins them on row identifier and reports
 * one numeric state measure per row found in both walks, named by its description.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CiscoFanTest extends EgSnmpGenericTest {

    private static String descrOid = ".1.3.6.1.4.1.9.9.13.1.4.1.2";
    private static String stateOid = ".1.3.6.1.4.1.9.9.13.1.4.1.3";
    private static int numMeasures = 1;

    public CiscoFanTest(String[] args) {
        super(args);
        setMeasureCount(CiscoFanTest.numMeasures);
        this.isDynamicInfoTest = true;
    }

    /**
     * Returns -5.0 for a null, empty or unparsable value, so such states are reported as -5.
     */
    private double getDouble(String value) {
        if (value == null || value.length() == 0) {
            return -5.0e0;
        } else {
            double dValue = -5.0e0;
            try {
                dValue = Double.parseDouble(value);
            } catch (Exception e) {
            }
            return dValue;
        }
    }

    public void computeMeasures(Hashtable measureMap) {
        Hashtable descrHash = new Hashtable();
        Hashtable stateHash = new Hashtable();

        // A failed or empty walk of either column ends the run with no measures.
        if (!runSnmpCmdForOid(descrOid)) {
            return;
        } else if (lhs == null || lhs.length == 0) {
            return;
        } else {
            // Copied into a table because the state walk that follows overwrites lhs and rhs.
            for (int i = 0; i < lhs.length; i++) {
                descrHash.put(lhs[i], rhs[i]);
            }
        }

        if (!runSnmpCmdForOid(stateOid)) {
            return;
        } else if (lhs == null || lhs.length == 0) {
            return;
        } else {
            for (int i = 0; i < lhs.length; i++) {
                stateHash.put(lhs[i], rhs[i]);
            }
        }

        // Hashtable key order is unspecified, so measures are not added in walk order. Rows
        // missing from either table are skipped.
        Enumeration indexE = descrHash.keys();
        while (indexE.hasMoreElements()) {
            String idx = (String) indexE.nextElement();
            String fanDescr = (String) descrHash.get(idx);
            String fanState = (String) stateHash.get(idx);
            if (fanDescr == null || fanState == null) {
                continue;
            } else {
                double dVal = getDouble(fanState);
                // A state of 5 is reported as -5, the same value used for an unreadable state.
                if (dVal == 5.0) {
                    dVal = -5.0;
                }
                ArrayList values = new ArrayList();
                values.add(new Double(dVal));
                addNewMeasure(fanDescr, values);
            }
        }

    }

}
