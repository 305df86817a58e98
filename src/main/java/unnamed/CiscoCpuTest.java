/*
 * Samples CPU utilisation over SNMP and reports it under the site prefix. It reports either one
 * value from a single-value OID, or per-CPU rows plus a capped average from a per-CPU OID. The
 * constructor picks the starting OID from the agent settings, and executeTest then switches
 * between the two OIDs from run to run through the useOldValue and useNewValue flags. discoverCpus
 * builds the row-to-name map that the per-CPU path reads, and count limits it to one pass in
 * discCount. Each SNMP call overwrites the inherited lhs and rhs arrays, so each walk's results
 * are read before the next call.
 */
package unnamed;

import com.eg.IniFile;

import java.util.Hashtable;

public class CiscoCpuTest extends EgSnmpTest {

    private static String oldCiscoCpuUtiloid = ".1.3.6.1.4.1.9.2.1.57";
    private static String newCiscoCpuUtiloid = ".1.3.6.1.4.1.9.9.109.1.1.1.1.4";
    private static String indexOid = ".1.3.6.1.4.1.9.9.109.1.1.1.1.2";
    private static String nameOid = ".1.3.6.1.2.1.47.1.1.1.1.7";
    private boolean useOldValue = false;
    private boolean useNewValue = false;
    private boolean res = false;
    /**
     * Cycles from 0 to discCount - 1 across consecutive per-CPU runs, and discovery happens only
     * when it is 0, so with discCount 4 the CPU list is refreshed on one run in four. Successful
     * single-value reads and exceptions also reset it to 0.
     */
    private int count = 0;
    private int numCpus = 0;
    private int discCount = 4;
    /**
     * Maps a row identifier of the index walk to the cleaned entity name. A row of the per-CPU
     * walk is reported only when its identifier is a key here.
     */
    private Hashtable indexToName;
    private static int ciscoCpuIndex = 0;
    private boolean isNewCisco = false;

    public CiscoCpuTest(String[] args) {
        super(args);
        indexToName = new Hashtable();
        numOutputFields = 1;
        String contractType = "";
        IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
        contractType = iniFile.getValue("AGENT_SETTINGS", "isCiscoNewOid");
        // A missing or empty setting leaves isNewCisco false, and yes, y or true in any case turn
        // it on; exactly one mode flag ends up set, which picks the OID tried first.
        if (contractType != null && !contractType.equalsIgnoreCase("")) {
            if (contractType.equalsIgnoreCase("yes") || contractType.equalsIgnoreCase("y") || contractType.equalsIgnoreCase("true")) {
                isNewCisco = true;
            } else {
                isNewCisco = false;
            }
        }
        if (isNewCisco) {
            useNewValue = true;
        } else {
            useOldValue = true;
        }

    }

    public boolean executeTest() {
        initTest();
        String prefix;
        prefix = siteName + siteAndInfoSeparator + infoFieldSeparator;

        try {
            // Taken only while the single-value OID is the configured start or last worked. Every
            // other flag combination, including both flags cleared after an exception, goes to the
            // per-CPU-first branch.
            if (!useNewValue && useOldValue) {
                res = runSnmpCmdForOid(oldCiscoCpuUtiloid);
                if (res && rhs.length >= 1) {
                    count = 0;
                    useOldValue = true;
                    useNewValue = false;
                    addValueToResultSet(prefix, ciscoCpuIndex, Double.parseDouble(rhs[0]));
                    updateAllResultSets();
                    return true;
                }

                // old OID gave nothing, switch to the per-CPU OID
                useOldValue = false;
                // Discovery must run before the per-CPU walk, because it overwrites lhs and rhs
                // and fills the name map that walk is matched against.
                if (count == 0) {
                    this.discoverCpus();
                }

                count++;
                if (count == discCount) {
                    count = 0;
                }

                res = runSnmpCmdForOid(newCiscoCpuUtiloid);
                if (res && rhs.length >= 1) {
                    useNewValue = true;
                    // With one CPU discovered, or none, only the first returned value is reported
                    // under the bare prefix, however many rows came back.
                    if (numCpus <= 1) {
                        addValueToResultSet(prefix, ciscoCpuIndex, Double.parseDouble(rhs[0]));
                    } else {
                        String cpuName = null;
                        double sum = 0.0;
                        double num = 0.0;
                        for (int i = 0; i < rhs.length; i++) {
                            cpuName = (String) indexToName.get(lhs[i]);
                            if (cpuName == null) {
                                continue;
                            }
                            num++;
                            // Negative readings count towards num but not towards sum: for named
                            // rows 30, 50 and -1, sum is 80, num is 3 and the Summary row is
                            // 26.67, which is then capped at 100.
                            if (Double.parseDouble(rhs[i]) >= 0.0) sum += Double.parseDouble(rhs[i]);
                            addValueToResultSet(prefix + cpuName, ciscoCpuIndex, Double.parseDouble(rhs[i]));
                        }
                        // If no row had a name, num is 0 and no summary is reported.
                        double summary = sum / num;
                        if (summary > 100.0) {
                            summary = 100.0;
                        }
                        if (num > 0.0) addValueToResultSet(prefix + "Summary", ciscoCpuIndex, summary);
                    }

                    updateAllResultSets(true);
                    return true;
                } else {
                    // Both flags are now clear, so the next run takes the per-CPU-first branch,
                    // which can still fall back to the single-value OID.
                    useNewValue = false;
                    updateAllResultSets(true);
                    errorMsg = new String(" Failed to get results while executing CiscoCpuTest " + newCiscoCpuUtiloid);
                    return false;
                }
            } else {
                if (count == 0) {
                    this.discoverCpus();
                }

                count++;
                if (count == discCount) {
                    count = 0;
                }

                res = runSnmpCmdForOid(newCiscoCpuUtiloid);
                if (res && rhs.length >= 1) {
                    useNewValue = true;
                    useOldValue = false;
                    if (numCpus <= 1) {
                        addValueToResultSet(prefix, ciscoCpuIndex, Double.parseDouble(rhs[0]));
                    } else {
                        String cpuName = null;
                        double sum = 0.0;
                        double num = 0.0;
                        for (int i = 0; i < rhs.length; i++) {
                            cpuName = (String) indexToName.get(lhs[i]);
                            if (cpuName == null) {
                                continue;
                            }
                            num++;
                            if (Double.parseDouble(rhs[i]) >= 0.0) sum += Double.parseDouble(rhs[i]);
                            addValueToResultSet(prefix + cpuName, ciscoCpuIndex, Double.parseDouble(rhs[i]));
                        }
                        double summary = sum / num;
                        if (summary > 100.0) {
                            summary = 100.0;
                        }
                        if (num > 0.0) addValueToResultSet(prefix + "Summary", ciscoCpuIndex, summary);
                    }

                    updateAllResultSets(true);
                    return true;
                } else {
                    useNewValue = false;

                    // Fallback: a value from the single-value OID resets count and sets
                    // useOldValue alone, so the next run goes back to the first branch.
                    res = runSnmpCmdForOid(oldCiscoCpuUtiloid);
                    if (res && rhs.length >= 1) {
                        count = 0;
                        useOldValue = true;
                        addValueToResultSet(prefix, ciscoCpuIndex, Double.parseDouble(rhs[0]));
                        updateAllResultSets();
                        return true;
                    }
                    useOldValue = false;
                    updateAllResultSets(true);
                    errorMsg = new String(" Failed to get results while executing CiscoCpuTest for OID " + newCiscoCpuUtiloid);
                    return false;
                }
            }
        } catch (Exception e) {
            // Any exception, including a non-numeric reading rejected by Double.parseDouble,
            // clears both flags and count, so the next run starts with discovery and the per-CPU
            // OID.
            updateAllResultSets();
            count = 0;
            useNewValue = false;
            useOldValue = false;
            errorMsg = new String(" Cannot execute CiscoCpuTest ");
            e.printStackTrace();
            return false;
        }

    }

    private void discoverCpus() {
        // On a failed or empty index walk only count is reset, and the previous numCpus and name
        // map stay in use.
        res = runSnmpCmdForOid(indexOid);
        if (res && rhs.length >= 1) {
            numCpus = rhs.length;
            indexToName = new Hashtable();
            if (numCpus > 1) {
                // map each CPU entry to its entity name
                Hashtable indexes = new Hashtable();
                for (int i = 0; i < rhs.length; i++)
                    indexes.put(rhs[i], lhs[i]);

                res = runSnmpCmdForOid(nameOid);
                Hashtable cpusAvailable = new Hashtable();
                if (res && rhs != null && rhs.length > 0) {
                    String idx = null;
                    for (int j = 0; j < rhs.length; j++) {
                        // Only name rows whose identifier equals a value from the index walk are
                        // kept, and each name is stored under the matching index-walk row
                        // identifier.
                        idx = (String) indexes.get(lhs[j]);
                        if (idx == null) {
                            continue;
                        }
                        // Quotes become spaces and the ends are trimmed, so a name returned as
                        // "CPU 1" with its quotes is stored as CPU 1.
                        rhs[j] = rhs[j].replace('\"', ' ').trim();
                        rhs[j] = rhs[j].replace('\'', ' ').trim();
                        indexToName.put(idx, rhs[j]);
                    }

                }
            }
        } else {
            count = 0;
        }

    }

    /**
     * Runs the test once, then prints the error message and the lhs and rhs pairs of whichever
     * SNMP walk ran last.
     */
    public static void main(String[] args) {
        EgSnmpTest cpuTest = new CiscoCpuTest(args);
        cpuTest.executeTest();
        System.out.println(cpuTest.errorMsg);
        for (int i = 0; i < cpuTest.lhs.length; i++) {
            System.out.println("lhs " + cpuTest.lhs[i]);
            System.out.println("rhs " + cpuTest.rhs[i]);
        }

    }
}
