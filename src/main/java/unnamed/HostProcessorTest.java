/*
 * Reports per-processor load read over SNMP, with one measure per processor and a "Summary"
 * average. Every fourth call, discDevices maps row indexes to descriptions. Each call of
 * computeMeasures then reads the load walk and reports only rows that have a description. lhs and
 * rhs are the inherited parallel arrays of row indexes and values filled by runSnmpCmdForOid.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HostProcessorTest extends EgSnmpGenericTest {

    private static String     descrOid = ".1.3.6.1.2.1.25.3.2.1.3";
    private static String     cpuOid   = ".1.3.6.1.2.1.25.3.3.1.2";
    private static int        numMeasures = 1;

    /**
     * Starts at -1 so the first call increments it to 0 and discovers; calls then cycle 0,1,2,3
     * and only 0 rediscovers, and a failed discovery resets to -1 to retry on the next call.
     */
    private int rediscCount = -1;
    private int maxRediscPeriod = 4;
    private int numDevices = 0;
    private Hashtable indexToDescMap = new Hashtable();


    public HostProcessorTest(String[] argList) {
        super(argList);
        setMeasureCount(numMeasures);
    }

    private void discDevices() {
        rediscCount++;
        if (rediscCount >= maxRediscPeriod) {
            rediscCount = 0;
        }
        if (rediscCount != 0) {
            return;
        }

        boolean success = runSnmpCmdForOid(descrOid);
        if (!success || lhs == null || lhs.length <= 0) {
            rediscCount = -1;
            return;
        }

        int i;
        indexToDescMap = new Hashtable();
        String desc;
        ArrayList al_descs = new ArrayList();
        for (i = 0; i < lhs.length; i++) {
            desc = rhs[i];
            // Repeated descriptions get the row index appended, e.g. a second "CPU" at index 5
            // becomes "CPU_5", so map values stay distinct.
            if (al_descs.contains(desc)) {
                desc += "_" + lhs[i];
            }
            al_descs.add(desc);
            indexToDescMap.put(lhs[i], desc); 
        }
        al_descs = null;

        numDevices = lhs.length;
    }

    public void computeMeasures(Hashtable actValues) {

        discDevices();
        if (numDevices == 0) {
            return;
        }

        boolean success = runSnmpCmdForOid(cpuOid);
        if (!success || lhs == null || lhs.length == 0) {
            return;
        }

        ArrayList al_measures;
        int i;
        double cpu;
        String index;
        double numCpus = 0, sumCpu = 0, avgCpu;
        for (i = 0; i < lhs.length; i++) {
            // An unparseable value stays -1 and is still reported and added into the average.
            cpu = -1d;
            try {
                cpu = Double.parseDouble(rhs[i]);
            } catch (Exception e) {}
            index = lhs[i];
            String desc = (String)indexToDescMap.get(index);
            if (desc == null) {
                continue;
            }
            al_measures = new ArrayList();
            al_measures.add(new Double(cpu));
            addNewMeasure(desc, al_measures);
            numCpus++;
            sumCpu += cpu;
        }

        // Example: loads 20 and 40 give a Summary of 30; no Summary is added when no row had a
        // description.
        if (numCpus > 0) {
            avgCpu = sumCpu/numCpus;
            al_measures = new ArrayList();
            al_measures.add(new Double(avgCpu));
            addNewMeasure("Summary", al_measures);
        }
    }
}
