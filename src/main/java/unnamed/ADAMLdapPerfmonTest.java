/*
 * Collects nine LDAP counters of the DirectoryServices performance object for one fixed instance
 * and reports them as a single measure row. computeMeasures reads the counters through a local
 * EgJNIUtil. For agentless perfmon monitoring it instead reads them from the target host, once
 * that host's NetBIOS name is known. The EgJNIUtil is created on first use, kept across calls, and
 * torn down by stopTest when a read fails.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADAMLdapPerfmonTest extends GenericTest {

    /**
     * Created lazily on the first computeMeasures call and reused until stopTest sets it back to
     * null.
     */
    private EgJNIUtil egPerfUtil = null;
    private static final String object = "DirectoryServices";
    /**
     * Only one instance is queried, so values[0] is the only row read.
     */
    private static final String instances[] = {"ADAM_VMwareVDMDS"};
    /**
     * The column order of values[0] follows this array and sets the order of the measures added.
     */
    private static final String counters[] = { "LDAP Searches/sec","LDAP Writes/sec", "LDAP Active Threads","LDAP Bind Time",
    "LDAP Client Sessions", "LDAP Closed Connections/sec","LDAP New Connections/sec","LDAP New SSL Connections/sec",
    "LDAP Successful Binds/sec"};


    public ADAMLdapPerfmonTest(String strParams[]) {
        super(strParams);
        setMeasureCount(measureCount);
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable ht1) {

        double values[][] = null;
        try {
            if (!meAgentless) {
                if (egPerfUtil == null)
                    egPerfUtil = new EgJNIUtil();
                values = egPerfUtil.getCounterValue(object, instances, counters);
            } else {
                // Agentless monitoring without perfmon leaves values null, which then stops the
                // test below.
                if (isPerfmon) {
                    checkNbt();
                    if ((nbtName == null) || (nbtName.length() == 0)) {
                        System.out.println("[ADAMLdapPerfmonTest] Failed to get NbtName for : " + targetHost);
                        stopTest();
                        return;
                    }
                    if (egPerfUtil == null) {
                        EgJNIUtil.isHostAvailable(nbtName);
                        egPerfUtil = new EgJNIUtil();
                    }
                    values = egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");
                }
            }
            // Null or empty results release the EgJNIUtil, so the next call builds a new one.
            if (values == null || values.length == 0) {
                stopTest();
                return;
            }
            ArrayList cValue = new ArrayList();
            // Negative readings become -5 and others pass through; for example -1.0 is reported as
            // -5.0 and 0.0 stays 0.0.
            double LDAPSearchesPerSec = (values[0][0] < 0.0D) ? -5D : values[0][0];
            double LDAPWritesPerSec = (values[0][1] < 0.0D) ? -5D : values[0][1];
            double LDAPActiveThreads = (values[0][2] < 0.0D) ? -5D : values[0][2];
            double LDAPBindTime = (values[0][3] < 0.0D) ? -5D : values[0][3];
            double LDAPClientSessionsPerSec = (values[0][4] < 0.0D) ? -5D : values[0][4];
	    double LDAPClosedConnectionsPerSec = (values[0][5] < 0.0D) ? -5D : values[0][5];
	    double LDAPNewConnectionsPerSec = (values[0][6] < 0.0D) ? -5D : values[0][6];
	    double LDAPNewSSLConnectionsPerSec = (values[0][7] < 0.0D) ? -5D : values[0][7];
            double LDAPSuccessfulBindsPerSec = (values[0][8] < 0.0D) ? -5D : values[0][8];
            cValue.add(new Double(LDAPSearchesPerSec));
            cValue.add(new Double(LDAPWritesPerSec));
            cValue.add(new Double(LDAPActiveThreads));
            cValue.add(new Double(LDAPBindTime));
            cValue.add(new Double(LDAPClientSessionsPerSec));
            cValue.add(new Double(LDAPClosedConnectionsPerSec));
            cValue.add(new Double(LDAPNewConnectionsPerSec));
            cValue.add(new Double(LDAPNewSSLConnectionsPerSec));
            cValue.add(new Double(LDAPSuccessfulBindsPerSec));
            addNewMeasure(cValue);
        } catch (Exception exception) {
            System.out.println("Exception occured while [ADAMLdapPerfmonTest] compute measures calling : " + exception.getMessage());
            exception.printStackTrace(System.err);
            return;
        }
    }

    public void stopTest() {
        if (egPerfUtil != null)
            egPerfUtil.stop();
        egPerfUtil = null;
    }
}
