/*
 * Reports one state value per named component. It reads a name column and a state column over
 * SNMP, joins them by instance id, and adds the state under the name. A missing state becomes -5,
 * the raw value "6" is reported as 0, and rows without a name are skipped. Nothing is kept between
 * calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Generic snmp test for JRMXEnvStateTest
 */
class JRMXEnvStateTest extends EgSnmpGenericTest {

    public JRMXEnvStateTest(String[] args) {
        super(args);
        this.snmpPortNo = this.getValueForParam("snmpPort");
        this.snmpVersion = this.getValueForParam("snmpVersion");
        this.community = this.getValueForParam("snmpCommunity");
        // One measure: the state value added for each name.
        this.setMeasureCount(1);
        this.isNewDynamicInfoTest = true;

    }

    @Override
    public void computeMeasures(Hashtable h) {

        Hashtable hValue = this.getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.5");

        if (hValue == null || hValue.isEmpty() || hValue.size() == 0) {

            this.logToErrorFile("Info:", entity + ",No data available for info", this.targetHost);

            return;

        }

        // If this query fails the table is empty, and every row reports -5.
        Hashtable hState = this.getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.6");

        String sName = "";

        String sValue = "";

        String sState = "";
        Enumeration enm = hValue.keys();

        while (enm != null && enm.hasMoreElements()) {

            sName = (String) enm.nextElement();

            if (sName == null || sName.trim().length() == 0) {
                continue;
            }

            sValue = (String) hValue.get(sName);

            sState = (String) hState.get(sName);

            // A row with no name text is skipped, since the name is the key passed to
            // addNewMeasure.
            if (sValue == null || sValue.trim().length() == 0) {
                continue;
            }

            if (sState == null || sState.trim().length() == 0) {
                sState = "-5";
            }
            
            // For example "6" is reported as 0.0, "2" as 2.0, and a missing state as -5.0.
            if(sState.trim().equals("6")){
                sState = "0";
            }

            ArrayList listObj = new ArrayList();
            // new Double throws on non-numeric text, and with no catch here that ends the whole
            // call.
            listObj.add(new Double(sState));
            System.out.println(entity + ",envName======>" + sValue + "\t" + "Measure:" + listObj);
            this.addNewMeasure(sValue, listObj);
        }

    }

    /**
     * This method is used to get Measures for given oid.
     *
     * @param oid
     * @return instance id to value map
     */
    public Hashtable getMeasure(String oid) {

        // Stores ids and values exactly as returned, without trimming; a failed query returns an
        // empty table.
        String resStr = "";
        String temp = "";
        Hashtable oidHt = new Hashtable();
        boolean isSet = this.runSnmpCmdForOid(oid);
        if (isSet) {
            for (int i = 0; i < lhs.length; i++) {
                String instID = lhs[i];
                oidHt.put(instID, rhs[i]);
            }
        }
        return oidHt;

    }

    public static void main(String args[]) {

        EgSnmpGenericTest obj = new JRMXEnvStateTest(args);
        obj.computeMeasures(new Hashtable());

    }
}
