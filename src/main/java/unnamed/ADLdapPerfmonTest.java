/*
 * Samples nine LDAP counters of the DirectoryServices object for the NTDS instance and records
 * them as one measure row per run. computeMeasures reads them either on the local host through
 * EgJNIUtil.getCounterValue or, for an agentless perfmon setup, from targetHost after resolving
 * its NetBIOS name. Both paths first require an OS name that IsIt2008OS accepts; otherwise the run
 * ends with no measures. The EgJNIUtil helper is reused across runs, and stopTest stops it and
 * clears it so the next run builds a fresh one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This test collects the following 9 Perfmon counters 1. LDAP Searches/sec 2.
 * LDAP Writes/sec 3. LDAP Active Threads 4. LDAP Bind Time 5. LDAP Client
 * Sessions 6. LDAP Closed Connections/sec 7. LDAP New Connections/sec 8. LDAP
 * New SSL Connections/sec 9. LDAP Successful Binds/sec
 * 
 */
public class ADLdapPerfmonTest extends GenericTest {
    private String osName = "";

    /**
     * Created lazily in computeMeasures and set back to null by stopTest, which forces re-creation
     * on the next run.
     */
    private EgJNIUtil egPerfUtil = null;

    private static final String object = "DirectoryServices";

    private static final String[] instances = { "NTDS" };

    /**
     * The code reads the results in this order, so it fixes the order of the nine measures;
     * changing this list means changing setMeasureCount and the reading code too.
     */
    private static final String[] counters = { "LDAP Searches/sec", "LDAP Writes/sec", "LDAP Active Threads", "LDAP Bind Time", "LDAP Client Sessions",
            "LDAP Closed Connections/sec", "LDAP New Connections/sec", "LDAP New SSL Connections/sec", "LDAP Successful Binds/sec" };

    public ADLdapPerfmonTest(String[] argStr) {
        super(argStr);
        this.setMeasureCount(9);
        isDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable paramlist) {

        try {
            double[][] data = null;
            ArrayList measurelist = null;

            // When agentless without perfmon, neither branch runs, data stays null, and the run
            // ends in stopTest below.
            if (this.meAgentless != true) {
                this.osName = System.getProperties().getProperty("os.name");
                if (!IsIt2008OS(osName)) {
                    return;
                }
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }
                data = egPerfUtil.getCounterValue(object, instances, counters);
            } else if (this.isPerfmon == true) {
                checkNbt();
                // Without a NetBIOS name the remote query cannot proceed, so the helper is
                // released and no measures are added.
                if (nbtName == null || nbtName.length() == 0) {
                    System.out.println("[ADLdapPerfmonTest] Failed to get NbtName for : " + targetHost);
                    stopTest();
                    return;
                }
                // In the agentless case the OS name comes from the inherited alos value, not from
                // the local JVM property.
                this.osName = alos;
                if (!IsIt2008OS(osName)) {
                    return;
                }

                if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(this.nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                data = egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");
            }

            // A null result ends the run and drops the helper, so the next run creates it again.
            if (data == null) {
                stopTest();
                return;
            }

            measurelist = new ArrayList();

            // Negative counter values are reported as -5
            double measureVal1 = (data[0][0] < 0 ? -5 : data[0][0]);
            double measureVal2 = (data[0][1] < 0 ? -5 : data[0][1]);
            double measureVal3 = (data[0][2] < 0 ? -5 : data[0][2]);
            double measureVal4 = (data[0][3] < 0 ? -5 : data[0][3]);
            double measureVal5 = (data[0][4] < 0 ? -5 : data[0][4]);
            double measureVal6 = (data[0][5] < 0 ? -5 : data[0][5]);
            double measureVal7 = (data[0][6] < 0 ? -5 : data[0][6]);
            double measureVal8 = (data[0][7] < 0 ? -5 : data[0][7]);
            double measureVal9 = (data[0][8] < 0 ? -5 : data[0][8]);

            measurelist.add(new Double(measureVal1));
            measurelist.add(new Double(measureVal2));
            measurelist.add(new Double(measureVal3));
            measurelist.add(new Double(measureVal4));
            measurelist.add(new Double(measureVal5));
            measurelist.add(new Double(measureVal6));
            measurelist.add(new Double(measureVal7));
            measurelist.add(new Double(measureVal8));
            measurelist.add(new Double(measureVal9));
            addNewMeasure(measurelist);

        } catch (Exception ex) {
            // Errors are only printed, and no measure row is added for this run.
            System.out.println("Exception occured while [ADLdapPerfmonTest] compute measures calling : " + ex.getMessage());
            ex.printStackTrace(System.err);
        }
    }

    @Override
    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
        }
        egPerfUtil = null;
    }

    /**
     * Matches substrings of the lowercased, trimmed name; for example "Windows Server 2012 R2"
     * contains "2012" and passes, while a null or empty name returns false.
     */
    private boolean IsIt2008OS(String osName) {
        boolean isEnabled = false;
        if (osName != null && osName.length() > 0) {
            osName = osName.toLowerCase().trim();
            if (osName.indexOf("2008") > -1 || osName.indexOf("vista") > -1 || osName.indexOf("windows 7") > -1 || osName.indexOf("windows 8") > -1
                    || osName.indexOf("windows 10") > -1 || osName.indexOf("2012") > -1) {
                isEnabled = true;

            }
        }

        return isEnabled;
    }
}
