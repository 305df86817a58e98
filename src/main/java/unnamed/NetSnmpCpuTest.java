/*
 * Computes CPU time percentages from a counter subtree read over SNMP, taking two samples about
 * four seconds apart. collectMeasures reads the lhs and rhs arrays filled by runSnmpCmdForOid, so
 * each sample must be taken right after a successful command. The changes between the two samples
 * become shares of their sum. These are reported as busy, user, system, waits and idle.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class NetSnmpCpuTest extends EgSnmpGenericTest {

    private static String oid = ".1.3.6.1.4.1.2021.11";
    /**
     * Five outputs come from four counters; busy is the sum of user, system and waits.
     */
    private static int numMeasures = 5; // busy|user|system|waits|idle

    public NetSnmpCpuTest(String[] args) {
        super(args);
        setMeasureCount(numMeasures);
    }

    /**
     * Returns -1 when the value cannot be parsed, so a bad reading enters the differences as -1.
     */
    private double getValue(int rcIndex) {
        double ret = -1;
        try {
            ret = Double.parseDouble(rhs[rcIndex]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Matches each returned suffix by its leading number to one counter; suffixes with none of
     * these prefixes are ignored, and a counter not returned stays 0. The list order is user,
     * waits, system, idle, which computeMeasures reads back by index.
     */
    public ArrayList collectMeasures() {
        double user = 0;
        double waits = 0;
        double system = 0;
        double idle = 0;
        for (int i = 0; i < lhs.length; i++) {
            if (lhs[i].startsWith("50.")) {
                user = getValue(i);
            } else if (lhs[i].startsWith("54.")) {
                waits = getValue(i);
            } else if (lhs[i].startsWith("52.")) {
                system = getValue(i);
            } else if (lhs[i].startsWith("53.")) {
                idle = getValue(i);
            }
        }
        ArrayList info = new ArrayList();
        info.add(new Double(user));
        info.add(new Double(waits));
        info.add(new Double(system));
        info.add(new Double(idle));
        return info;
    }

    public void computeMeasures(Hashtable prevHash_p) {
        if (!runSnmpCmdForOid(oid)) {
            return;
        }
        if (lhs == null || lhs.length == 0) {
            return;
        }

        ArrayList info1 = collectMeasures();
        try {
            // The pause separates the two samples; if it is interrupted, the second sample is
            // taken at once.
            Thread.sleep(4000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!runSnmpCmdForOid(oid)) {
            return;
        }
        if (lhs == null || lhs.length == 0) {
            return;
        }
        ArrayList info2 = collectMeasures();
        double user1 = ((Double) info1.get(0)).doubleValue();
        double waits1 = ((Double) info1.get(1)).doubleValue();
        double system1 = ((Double) info1.get(2)).doubleValue();
        double idle1 = ((Double) info1.get(3)).doubleValue();

        double user2 = ((Double) info2.get(0)).doubleValue();
        double waits2 = ((Double) info2.get(1)).doubleValue();
        double system2 = ((Double) info2.get(2)).doubleValue();
        double idle2 = ((Double) info2.get(3)).doubleValue();

        double idleRate = idle2 - idle1;
        double userRate = user2 - user1;
        double systemRate = system2 - system1;
        double waitsRate = waits2 - waits1;
        // For user 30, system 10, waits 0 and idle 60 between samples, the total is 100, giving
        // busy 40, user 30, system 10, waits 0 and idle 60.
        double total = idleRate + userRate + systemRate + waitsRate;

        ArrayList outInfo = new ArrayList();
        // No change in any counter, or changes that cancel to zero, report -5 for all five
        // measures instead of dividing by zero.
        if (total == 0) {
            outInfo.add(new Double(-5.0));
            outInfo.add(new Double(-5.0));
            outInfo.add(new Double(-5.0));
            outInfo.add(new Double(-5.0));
            outInfo.add(new Double(-5.0));
        } else {
            userRate = userRate * 100 / total;
            idleRate = idleRate * 100 / total;
            waitsRate = waitsRate * 100 / total;
            systemRate = systemRate * 100 / total;

            outInfo.add(new Double(userRate + systemRate + waitsRate));// Total
                                                                       // Busy
                                                                       // Time
            outInfo.add(new Double(userRate)); // %User Time
            outInfo.add(new Double(systemRate)); // %System Time
            outInfo.add(new Double(waitsRate)); // %Waits Time
            outInfo.add(new Double(idleRate)); // %Idle Time
        }
        addNewMeasure(outInfo);
    }

    /**
     * Main function to run the test for testing purpose
     * 
     * @param args
     */
    public static void main(String[] args) {
        NetSnmpCpuTest netSnmpCpuTest = new NetSnmpCpuTest(args);
        Hashtable prevHash_p = new Hashtable();
        netSnmpCpuTest.computeMeasures(prevHash_p);
    }

}
