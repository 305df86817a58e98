/*
 * Fetches a description table and a value table over SNMP and reports one rounded value per
 * description. getMeasure maps each returned key to its text. computeMeasures joins the two maps
 * on identical keys, converts the text with getValue, scales it and passes it through round before
 * adding it as that description's single measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class JnxUptimeTest extends EgSnmpGenericTest {
    public JnxUptimeTest(String[] params) {
        super(params);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(1);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable intfTable) {

        Hashtable measureTable = getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.5"); //jnxOperatingDescr
        Hashtable uptimeTable = getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.13"); //jnxOperatingUptime
        String tempOid = "";
        String infoName = "";
        double measure = 0;
        String uptime = "";
        Enumeration keys = measureTable.keys();
        while (keys.hasMoreElements()) {

            tempOid = (String) keys.nextElement();
            infoName = (String) measureTable.get(tempOid);
            // The value is divided by 1000 and then by 60, so 180000 becomes 3.0. A missing or
            // unparseable entry gives -5, which becomes about -0.0000833.
            measure = getValue((String) uptimeTable.get(tempOid)) / 1000 / 60;
            uptime = round(measure, 4);   //4 is the no of decimal places which will be shown
            ArrayList uptimeList = new ArrayList();
            uptimeList.add(new Double(uptime));
            addNewMeasure(infoName, uptimeList);
        }
    }

    public Hashtable getMeasure(String oid) {
        Hashtable measureTable = new Hashtable();
        String snmpValue = "";
        String measureLHS = "";
        boolean testDataTypePresent = runSnmpCmdForOid(oid);
        if (testDataTypePresent) {
            for (int i = 0; i < lhs.length; i++) {
                measureLHS = lhs[i];
                snmpValue = rhs[i];
                measureTable.put(measureLHS, snmpValue);
            }
        }
        return measureTable;
    }

    /**
     * Returns -5 for null or non-numeric text, so a failed lookup still yields a number rather
     * than an exception.
     */
    private double getValue(String entry) {
        if (entry == null)
            return -5;
        double result = -5;
        try {
            double temp = Double.parseDouble(entry);
            result = temp;
        } catch (Exception e) {
        }
        return result;
    }
}
