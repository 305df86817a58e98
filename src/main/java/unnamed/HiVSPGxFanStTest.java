/*
 * Collects one status measure per fan by walking an index table, a name table and a fan-status
 * SNMP table keyed by the same row identifiers. Each status becomes a numeric measure, and is also
 * stored with an ini-file message in two public tables that HiVSPGxFanStTest_DD reads by fan name.
 * Each of the three walks falls back to the secondary controller on its own when the primary fails
 * or returns no rows. The name and status tables can therefore come from a different controller
 * than the index. computeMeasures replaces the tables first, so they hold only the latest run.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPGxFanStTest extends EgSnmpGenericTest {

    private static String indexOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1";
    private static String nameOid = ".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2";
    private static String deviceOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.8";
    /**
     * Fan name to the raw trimmed status string; the detailed-diagnosis class reads it.
     */
    public Hashtable ddDeviceSts = null;
    /**
     * Fan name to the ini message for that status, or "-" when none is found.
     */
    public Hashtable ddDeviceMsg = null;
    /**
     * Stays null when the ini file is missing or empty; lookups are then skipped and each message
     * becomes "-".
     */
    IniFile hitUspIni = null;

    public HiVSPGxFanStTest(String strArgs[]) {
        super(strArgs);
        setMeasureCount(1);
        File  iniFile = new File(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
        if( (iniFile.exists()) && (iniFile.length()>0) )
            hitUspIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
        else
            logToErrorFile("Error:", "HiVSPGxFanStTest.Constructor", "eGurkha/agent/config/eg_tests.ini file not found or empty");
    }

    public void computeMeasures(Hashtable th) {
        Hashtable indexKeys = new Hashtable();
        Hashtable nameKeys = new Hashtable();
        Hashtable deviceKeys = new Hashtable();
        freeTest();
        try {
            boolean snmpSuccess;
            snmpSuccess = runSnmpCmdForOid(indexOid);
            // The index walk falls back to the secondary controller when the primary returns
            // nothing.
            if (!snmpSuccess || (lhs == null) || (lhs.length == 0)) {
                snmpSuccess = runSnmpCmdForOid(indexOid, secondaryControllerIP);
            }
            // Reaching this return means neither controller gave index rows; the run ends with
            // empty tables and no measures.
            if (!snmpSuccess || (lhs == null) || (lhs.length == 0)) {
                return;
            }

            // Row identifier to index value; only the keys drive the loop below.
            for (int i = 0; i < lhs.length; i++) {
                indexKeys.put(lhs[i], rhs[i]);
            }

            // Name and status walks also fall back to the secondary controller.
            nameKeys = getStringFromSnmp(nameOid);
            // A null return from getStringFromSnmp makes the first get in the loop throw; the
            // outer catch logs it and no measures are added.
            deviceKeys = getStringFromSnmp(deviceOid);
            String deviceSts = null;
            String deviceName = null;
            String key = null;
            String deviceKey=null;
            String stsMsg=null;

            for (Enumeration en = indexKeys.keys(); en.hasMoreElements(); ) {
                key = (String) en.nextElement();
                deviceSts = (String) indexKeys.get(key);

                // deviceName is null when the name table lacks this row; at the latest, the
                // Hashtable puts below then throw and the outer catch ends the loop.
                deviceName = (String) nameKeys.get(key);
                // A row without a status value is skipped, so the remaining rows are still handled.
                if (deviceKeys.get(key) == null) continue;
                deviceKey = ((String) deviceKeys.get(key)).trim();
                // The message key uses the raw status; for example, status 2 looks up
                // HitachiVSPGxSnmp:2 in section TestName_Measure_DD.
                String msgKey="HitachiVSPGxSnmp:"+deviceKey;
                String tempsts = deviceKey;
                // Values above 1 are reported as 0, while tempsts keeps the raw value. Status "1"
                // gives measure 1.0, and status "2" gives 0.0 with "2" kept for diagnosis. A
                // non-numeric status throws, and the outer catch skips the remaining rows.
                if(Integer.parseInt(deviceKey) > 1) {
                deviceKey = "0";
               }
                stsMsg=null;
                try{
                    if(hitUspIni != null) {
                        stsMsg = hitUspIni.getValue("TestName_Measure_DD", msgKey);
                    }
                    if(stsMsg==null) stsMsg = "-";
                } catch(Exception ie){
                    logToErrorFile("Error:","HiVSPGxFanStTest.computeMeasures",ie.toString());
                }

                ArrayList values = new ArrayList();
                Double val = new Double(deviceKey);
                values.add(val);
                addNewMeasure(deviceName, values);
                ddDeviceSts.put(deviceName, tempsts);
                ddDeviceMsg.put(deviceName, stsMsg);
            }


        } catch (Exception e) {
            logToErrorFile("Error:", "HiVSPGxFanStTest.computeMeasures", e.toString());
        }
    }

    /**
     * Called at the start of every run so rows from an earlier run do not linger.
     */
    public void freeTest() {
        ddDeviceSts = new Hashtable();
        ddDeviceMsg = new Hashtable();
    }

    /**
     * Walks one column, retrying once on the secondary controller regardless of which controller
     * answered the index walk, and maps row identifier to trimmed value. It returns an empty table
     * when both walks fail or have no rows. It returns null if reading any rhs entry throws, which
     * discards rows already collected.
     */
    private Hashtable getStringFromSnmp(String oid) {
        Hashtable result = new Hashtable();
        boolean snmpSuccess = runSnmpCmdForOid(oid);
        if (!snmpSuccess || (lhs == null) || (lhs.length == 0)) {
            snmpSuccess = runSnmpCmdForOid(oid, secondaryControllerIP);
        }
        if (!snmpSuccess || (lhs == null) || (lhs.length == 0)) {
            return result;
        }

        for (int i = 0; i < lhs.length; i++) {
            try {
                String hex = rhs[i].trim();
                result.put(lhs[i], hex);
            } catch (Exception ee) {
                logToErrorFile("Error:", "HiVSPGxFanStTest.getStringFromSnmp", ee.toString());
                return null;
            }
        }
        return result;
    }

    /**
     * Runs a single collection with an empty configuration table.
     */
    public static void main(String strArgs[]) {
        new HiVSPGxFanStTest(strArgs).computeMeasures(new Hashtable());
    }

}
