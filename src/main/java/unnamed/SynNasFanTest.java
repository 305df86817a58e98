/*
 * Reads two scalar SNMP values from a NAS device, labelled in the code as two CPU fans, and
 * records them as one numeric measure row. getMeasure returns -5 when the walk fails or the value
 * cannot be parsed. Both values are passed together to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class SynNasFanTest extends EgSnmpGenericTest {

    boolean isFirst = true;
    public SynNasFanTest(String [] args) {
        super(args);
        setMeasureCount(2);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable traceHash) {
        try {
            // Each call runs its own SNMP walk, so the two values come from separate requests.
            double cpufan1 = getMeasure(".1.3.6.1.4.1.6574.1.4.1.0");
            double cpufan2   = getMeasure(".1.3.6.1.4.1.6574.1.4.2.0");

            ArrayList al = new ArrayList();
            al.add(new Double(cpufan1));
            al.add(new Double(cpufan2));

            addNewMeasure(al);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }//end computeMeasures

    /**
     * Parses each returned value in turn and keeps the last one. With rhs {"3","x"} the result is
     * -5, with {"x","3"} it is 3, and it is -5 when the walk fails or returns nothing.
     */
    public double getMeasure(String oid) {
        boolean isOK = runSnmpCmdForOid(oid);
        String temp = "";
        double dval = -5;
        if (isOK) {
            for (int ii = 0; ii < lhs.length; ii++) {
                temp = rhs[ii];

                try {
                    dval = Double.parseDouble(temp);
                } catch (Exception e) {
                    dval = -5;
                    e.printStackTrace();
                }

            }
        }
        return dval;
    }//end get measure

}//end class
