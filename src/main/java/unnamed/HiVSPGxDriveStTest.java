/*
 * Collects one status measure per drive by walking three SNMP tables keyed by the same row
 * identifiers: an index table whose keys drive the loop, a name table and a status table. Each
 * status becomes a numeric measure. It is also stored with an ini-file message in two public
 * tables, which HiVSPGxDriveStTest_DD reads by drive name. When the primary controller returns no
 * index rows, the run switches to the secondary controller, and the later walks follow it through
 * the useSecondary flag. computeMeasures replaces both tables first, so they hold only the latest
 * run.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPGxDriveStTest extends EgSnmpGenericTest {

    private static String indexOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1";
    private static String nameOid = ".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2";
    private static String deviceOid = ".1.3.6.1.4.1.116.5.11.4.1.1.7.1.5";
    /**
     * Drive name to the raw trimmed status string; the detailed-diagnosis class reads it.
     */
    public Hashtable ddDeviceSts = null;
    /**
     * Drive name to the ini message for that status, or "-" when none is found.
     */
    public Hashtable ddDeviceMsg = null;
    /**
     * Stays null when the ini file is missing or empty; lookups are then skipped and each message
     * becomes "-".
     */
    IniFile hitUspIni = null;
    /**
     * Reset to false at the start of every run, before the index walk decides which controller
     * answers.
     */
    private boolean useSecondary = false;

    public HiVSPGxDriveStTest(String strArgs[]) {
        super(strArgs);
        setMeasureCount(1);
        File  iniFile = new File(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
        if( (iniFile.exists()) && (iniFile.length()>0) )
            hitUspIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
        else
            logToErrorFile("Error:", "HiVSPGxDriveStTest.Constructor", "eGurkha/agent/config/eg_tests.ini file not found or empty");
    }

    public void computeMeasures(Hashtable th) {
        Hashtable indexKeys = new Hashtable();
        Hashtable nameKeys = new Hashtable();
        Hashtable deviceKeys = new Hashtable();
        freeTest();
        useSecondary = false;
        try {
            boolean snmpSuccess;
            snmpSuccess = runSnmpCmdForOid(indexOid);

            // Results are read from the inherited lhs and rhs arrays right after each walk. An
            // unsuccessful or empty primary walk is retried once on the secondary controller, and
            // useSecondary is set even if that retry also fails; in that case the next check
            // returns with no measures.
            if (!snmpSuccess || (lhs == null) || (lhs.length == 0)) {
                snmpSuccess = runSnmpCmdForOid(indexOid, secondaryControllerIP);
                useSecondary = true;
            }
            if (!snmpSuccess || (lhs == null) || (lhs.length == 0)) {
                return;
            }

            // Row identifier (lhs) to index value (rhs); only the keys drive the loop below.
            for (int i = 0; i < lhs.length; i++) {
                indexKeys.put(lhs[i], rhs[i]);
            }

            // The name and status walks use the same controller that the index came from.
            nameKeys = getStringFromSnmp(nameOid);
            // If getStringFromSnmp returned null, the first get in the loop throws and the outer
            // catch logs it, so this run adds no measures.
            deviceKeys = getStringFromSnmp(deviceOid);
            String deviceSts = null;
            String deviceName = null;
            String key = null;
            String deviceKey=null;
            String stsMsg=null;

            for (Enumeration en = indexKeys.keys(); en.hasMoreElements(); ) {
                key = (String) en.nextElement();
                deviceSts = (String) indexKeys.get(key);

                // deviceName is null when the name walk lacks this row; at the latest, the
                // Hashtable puts below then throw and the outer catch ends the loop.
                deviceName = (String) nameKeys.get(key);
                // A row without a status value is skipped, so the remaining rows are still handled.
                if (deviceKeys.get(key) == null) continue;
                deviceKey = ((String) deviceKeys.get(key)).trim();
                // The message key uses the raw status; for example, status 3 looks up
                // HitachiVSPGxSnmp:3 in section TestName_Measure_DD.
                String msgKey="HitachiVSPGxSnmp:"+deviceKey;
                String tempsts = deviceKey;
                // Values above 1 are reported as 0, while tempsts keeps the raw value. Status "1"
                // gives measure 1.0, and status "3" gives measure 0.0 with "3" kept for diagnosis.
                // A non-numeric status throws here, and the outer catch skips the remaining rows.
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
                    logToErrorFile("Error:","HiVSPGxDriveStTest.computeMeasures",ie.toString());
                }

                ArrayList values = new ArrayList();
                Double val = new Double(deviceKey);
                values.add(val);
                // The measure is named after the drive and carries the single, possibly zeroed,
                // status value.
                addNewMeasure(deviceName, values);
                ddDeviceSts.put(deviceName, tempsts);
                ddDeviceMsg.put(deviceName, stsMsg);
            }
        } catch (Exception e) {
            logToErrorFile("Error:", "HiVSPGxDriveStTest.computeMeasures", e.toString());
        }
    }

    /**
     * Called at the start of every run so rows from an earlier run do not linger; new tables are
     * created rather than cleared.
     */
    public void freeTest() {
        ddDeviceSts = new Hashtable();
        ddDeviceMsg = new Hashtable();
    }

    /**
     * Walks one column on the controller chosen by the index walk and maps row identifier to
     * trimmed value. It returns an empty table when the walk fails or has no rows. It returns null
     * if reading any rhs entry throws, for example on a null entry, which discards rows already
     * collected.
     */
    private Hashtable getStringFromSnmp(String oid) {
        Hashtable result = new Hashtable();
        boolean snmpSuccess = useSecondary ? runSnmpCmdForOid(oid, secondaryControllerIP) : runSnmpCmdForOid(oid);
        if (!snmpSuccess || (lhs == null) || (lhs.length == 0)) {
            return result;
        }

        for (int i = 0; i < lhs.length; i++) {
            try {
                String hex = rhs[i].trim();
                result.put(lhs[i], hex);
            } catch (Exception ee) {
                logToErrorFile("Error:", "HiVSPGxDriveStTest.getStringFromSnmp", ee.toString());
                return null;
            }
        }
        return result;
    }

    /**
     * Runs a single collection with an empty configuration table.
     */
    public static void main(String strArgs[]) {
        new HiVSPGxDriveStTest(strArgs).computeMeasures(new Hashtable());
    }

}
