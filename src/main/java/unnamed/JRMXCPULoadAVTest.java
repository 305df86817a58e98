/*
 * Reads a name column and three load columns over SNMP, joins them by instance id, and reports the
 * three loads under each name. A row is reported only when at least one load is positive. Missing
 * or unparsable loads become -5, so rows where all loads are zero or missing are dropped. No state
 * is kept between calls, and computeMeasures has no catch, so exceptions propagate to its caller.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Generic snmp test for JRMXCPULoadAVTest
 */
class JRMXCPULoadAVTest extends EgSnmpGenericTest {

    public JRMXCPULoadAVTest(String[] args) {
        super(args);
        this.snmpPortNo = this.getValueForParam("snmpPort");
        this.snmpVersion = this.getValueForParam("snmpVersion");
        this.community = this.getValueForParam("snmpCommunity");
        // Three measures, in the order 1-, 5- and 15-minute columns as listed below.
        this.setMeasureCount(3);
        this.isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable h) {

        // Unlike the other tests there is no once-only flag, so an empty name column is logged on
        // every call.
        Hashtable hName = this.getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.5");
        if (hName == null || hName.isEmpty() || hName.size() == 0) {

            this.logToErrorFile("Info:", entity + ",No data available for info", this.targetHost);

            return;

        }

        double dCPU1MinLoad = -5;
        double dCPU5MinLoad = -5;
        double dCPU15MinLoad = -5;

        Hashtable h1MinLoadHT = this.getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.20");
        Hashtable h5MinLoadHT = this.getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.21");
        Hashtable h15MinLoadHT = this.getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.22");
        String sInstanceID = "";
        String sCPU1MinLoad = "";
        String sCPU5MinLoad = "";
        String sCPU15MinLoad = "";

        Enumeration enm = hName.keys();
        while (enm != null && enm.hasMoreElements()) {
            sInstanceID = (String) enm.nextElement();
            if (sInstanceID == null || sInstanceID.trim().length() == 0) {
                continue;
            }

            // A load column lacking this id gives null, which changeStringToDouble maps to -5 and
            // logs.
            sCPU1MinLoad = (String) h1MinLoadHT.get(sInstanceID);
            sCPU5MinLoad = (String) h5MinLoadHT.get(sInstanceID);
            sCPU15MinLoad = (String) h15MinLoadHT.get(sInstanceID);
            dCPU1MinLoad = changeStringToDouble(sCPU1MinLoad);
            dCPU5MinLoad = changeStringToDouble(sCPU5MinLoad);
            dCPU15MinLoad = changeStringToDouble(sCPU15MinLoad);
            // Any negative parse result collapses to the -5 sentinel.
            dCPU1MinLoad = (dCPU1MinLoad < 0) ? -5 : dCPU1MinLoad;
            dCPU5MinLoad = (dCPU5MinLoad < 0) ? -5 : dCPU5MinLoad;
            dCPU15MinLoad = (dCPU15MinLoad < 0) ? -5 : dCPU15MinLoad;
            // For example loads 0, 0 and -5 skip the row, while 0, 2 and -5 report it with the -5
            // kept.
            if (dCPU1MinLoad > 0 || dCPU5MinLoad > 0 || dCPU15MinLoad > 0) {
                String sName = (String) hName.get(sInstanceID);
                System.out.println(entity + ",cpuName=====>" + sName + ",dCPU1MinLoad====>"
                        + dCPU1MinLoad + ",dCPU5MinLoad===>" + dCPU5MinLoad
                        + ",dCPU15MinLoad===>" + dCPU15MinLoad);

                ArrayList listObj = new ArrayList();
                listObj.add(new Double(dCPU1MinLoad));
                listObj.add(new Double(dCPU5MinLoad));
                listObj.add(new Double(dCPU15MinLoad));

                System.out.println("[JRMXCPULoadAVTest]cpuName=======>" + sName + "\t" + "Measure=====>" + listObj);
                this.addNewMeasure(sName, listObj);
            }
        }

    }
    /**
     * This method is used to convert String to double
     * 
     * 
     * @param strValue value to convert
     * @return the parsed value, or -5 if missing or invalid
     */

    private double changeStringToDouble(String strValue) {

        // Null or blank input logs a message and gives -5; unparsable text gives -5 without
        // logging.
        double dResult = -5;

        try {

            if (strValue != null && strValue.trim().length() > 0) {

                dResult = Double.parseDouble(strValue);
            }

            else {

                dResult = -5;

                this.logToErrorFile("Exception",

                        "[JRMXCPULoadAVTest]Exception occured while double conversion for targetHost:", this.targetHost);

            }

        } catch (Exception e) {

            dResult = -5;

        }

        return dResult;

    }

    /**
     * This method is used to get Measure from remote host.
     * 
     * @param oid
     * @return instance id to value map
     */
    public Hashtable getMeasure(String oid) {

        // Unlike the peer test's getMeasure, ids and values are stored untrimmed and blank values
        // are not replaced, so callers must handle empty text. A failed query yields an empty
        // table.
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

        EgSnmpGenericTest obj = new JRMXCPULoadAVTest(args);
        obj.computeMeasures(new Hashtable());

    }
}
