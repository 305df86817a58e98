/*
 * Reads two numeric values over SNMP, one from each of two fixed scalar OIDs, using the port,
 * version and community from the test parameters, and reports them together as one two-value
 * measure list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class JnxVPNInfoTest extends EgSnmpGenericTest {

    public JnxVPNInfoTest(String args[]) {
        super(args);

        snmpPortNo   = getValueForParam("snmpPort");
        snmpVersion  = getValueForParam("snmpVersion");
        community    = getValueForParam("snmpCommunity");

        setMeasureCount(2);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable conInfoParams) {

        double m1 = getMeasure(".1.3.6.1.4.1.2636.3.26.1.1.1.0");
        double m2 = getMeasure(".1.3.6.1.4.1.2636.3.26.1.1.2.0");

        ArrayList measureList = new ArrayList();
        measureList.add(new Double(m1));
        measureList.add(new Double(m2));

        System.out.println("[JnxVPNInfoTest]measureList===>" + measureList);

        addNewMeasure(measureList);
    }

    /**
     * Each returned row overwrites dValue, so the last row's parsed value is returned; a failed
     * command or non-numeric text yields 0.
     */
    public double getMeasure(String oid) {

        boolean isAllOK = runSnmpCmdForOid(oid);
        String av = "";
        double dValue = 0;
        if(isAllOK){
            for(int i=0; i<lhs.length; i++) {
                av = rhs[i];   
                try{
                    dValue = Double.parseDouble(av);
                }catch(Exception ex2){
                    dValue = 0;
                }
            }
        }
        return dValue;
    }

}
