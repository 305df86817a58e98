/*
 * Reads one fan status per row from an SNMP table and publishes it as a measure named after the
 * row. It also stores the raw status and a looked-up text for HiVSPFanStTest_DD. computeMeasures
 * walks the index column on the primary device and falls back to secondaryControllerIP, and only
 * keys from that walk are visited. The name and status columns come from getStringFromSnmp with
 * the same fallback. freeTest starts each computeMeasures, so the detail maps reflect only the
 * latest run.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPFanStTest extends EgSnmpGenericTest {

    /**
     * Only the row keys of this walk are used, to choose which rows are read from nameOid and
     * deviceOid.
     */
    private static String indexOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1";
    private static String nameOid = ".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2";
    private static String deviceOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.8";
    /**
     * Keyed by the row's name from nameOid; holds the raw status string before clamping, read by
     * HiVSPFanStTest_DD.
     */
    public Hashtable ddDeviceSts = null;
    /**
     * Keyed like ddDeviceSts; holds the ini text found for the status, or "-" when none is found.
     */
    public Hashtable ddDeviceMsg = null;
    IniFile hitUspIni = null;

    public HiVSPFanStTest(String[] args) {

        super(args);
        setMeasureCount(1);
        File hitUspFile = new File(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
        // The ini file is loaded only when it exists and has content; otherwise the error is
        // logged and hitUspIni stays null, so messages fall back to "-".
        if (hitUspFile.exists() && hitUspFile.length() > 0) {
            hitUspIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
        } else {
            logToErrorFile("Error:", "HiVSPFanStTest.Constructor", "eGurkha/agent/config/eg_tests.ini file not found or empty");
        }
    }

    public void computeMeasures(Hashtable params) {

        Hashtable indexOIDVals = new Hashtable();
        Hashtable names = new Hashtable();
        Hashtable deviceValue = new Hashtable();
        freeTest();
        try {
            boolean found = runSnmpCmdForOid(indexOid);
            // A failed or empty walk on the primary address is retried once on
            // secondaryControllerIP.
            if (!found || lhs == null || lhs.length == 0) {
                found = runSnmpCmdForOid(indexOid, secondaryControllerIP);
            }

            // Without index rows from either address the run stops, leaving both detail maps
            // empty.
            if (!found || lhs == null || lhs.length == 0) {
                return;
            }
            // The index rows are copied out before the next walks, since getStringFromSnmp reads
            // the same lhs and rhs fields afterwards.
            for (int i = 0; i < lhs.length; i++) {
                indexOIDVals.put(lhs[i], rhs[i]);
            }

            names = getStringFromSnmp(nameOid);
            deviceValue = getStringFromSnmp(deviceOid);
            Enumeration ddIndexes = indexOIDVals.keys();
            while (ddIndexes.hasMoreElements()) {
                String ddKey = (String) ddIndexes.nextElement();
                String names1 = (String) names.get(ddKey);
                // A row without a status value is skipped, so the remaining rows are still handled.
                if (deviceValue.get(ddKey) == null) continue;
                String deviceValue1 = ((String) deviceValue.get(ddKey)).trim();
                // Built from the trimmed raw status, so a status of 4 is looked up as
                // HitachiVSPSnmp:4 under TestName_Measure_DD.
                String Value = "HitachiVSPSnmp:" + deviceValue1;
                String dMessage = null;
                String deviceValueFinal = deviceValue1;
                // Statuses above 1 are reported as 0, so a raw 4 gives a measure of 0.0 while
                // ddDeviceSts keeps "4"; 0 and 1 pass unchanged. A non-numeric status throws here,
                // and the outer catch logs it and leaves later rows unhandled.
                if (Integer.parseInt(deviceValue1) > 1) {
                    deviceValue1 = "0";

                }
                try {
                    if (hitUspIni != null) {
                        dMessage = hitUspIni.getValue("TestName_Measure_DD", Value);
                    }
                    // The "-" fallback keeps the message non-empty, as the detail class requires
                    // before it writes a line.
                    if (dMessage == null) {
                        dMessage = "-";
                    }
                } catch (Exception e) {
                    logToErrorFile("Error:", "HiVSPFanStTest.computeMeasures", e.toString());
                }
                ArrayList alShow = new ArrayList();
                alShow.add(new Double(deviceValue1));
                addNewMeasure(names1, alShow);
                ddDeviceSts.put(names1, deviceValueFinal);
                ddDeviceMsg.put(names1, dMessage);
            }
        } catch (Exception e) {
            logToErrorFile("Error:", "HiVSPFanStTest.computeMeasures", e.toString());
        }
    }

    public void freeTest() {
        this.ddDeviceSts = new Hashtable();
        this.ddDeviceMsg = new Hashtable();
    }

    /**
     * Maps each row key of one column to its trimmed value, with the same secondaryControllerIP
     * retry. It returns an empty table if both walks fail, and null after logging when a value
     * cannot be trimmed, such as a null entry in rhs.
     */
    private Hashtable getStringFromSnmp(String oid) {
        Hashtable oidValues = new Hashtable();
        boolean found = this.runSnmpCmdForOid(oid);
        if (!found || lhs == null || lhs.length == 0) {
            found = runSnmpCmdForOid(oid, secondaryControllerIP);
        }
        if (!found || lhs == null || lhs.length == 0) {
            return oidValues;
        }
        for (int i = 0; i < lhs.length; i++) {
            try {
                String value = rhs[i].trim();
                oidValues.put(lhs[i], value);
            } catch (Exception e) {
                logToErrorFile("Error:", "HiVSPFanStTest.getStringFromSnmp", e.toString());
                return null;
            }
        }
        return oidValues;
    }

    /**
     * Runs one measurement with an empty parameter table; params is ignored.
     */
    public static void main(String[] args) {
        HiVSPFanStTest cpt_obj = new HiVSPFanStTest(args);
        cpt_obj.computeMeasures(new Hashtable());
    }
}
