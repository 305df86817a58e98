/*
 * Collects per-VM processor counters from the Windows "VM Processor" performance object through
 * EgJNIUtil. It reads them either locally or, for agentless perfmon monitoring, through the host's
 * NetBIOS name. The number of "Processor" instances other than "_Total" scales the first two
 * counters, and one row of three values is added per VM Processor instance. stopTest releases the
 * native helper, and the next computeMeasures recreates it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class VMProTest extends GenericTest {
    private static final String VMProcessObj = "VM Processor";
    private static final String ProcessObj = "Processor";
    private String[] instances = null;
    private String[] proInstances = null;
    /**
     * The order fixes the column index used in computeMeasures: 0 processor time, 1 stolen time, 2
     * limit.
     */
    private static final String[] vmProcCounters = {"% Processor Time", "CPU stolen time", "Limit in MHz",};
    private EgJNIUtil egUtil = null;

    public VMProTest(String[] argArray) {
        super(argArray);
        isNewDynamicInfoTest = true;
        setMeasureCount(measureCount);
    }

    public void stopTest() {
        if (egUtil != null) {
            egUtil.stop();
        }
        egUtil = null;
    }

    public void computeMeasures(Hashtable CTable) {
        ArrayList list = null;
        list = new ArrayList();
        int flag = 1;

        if (!meAgentless) {
            if (egUtil == null) {
                egUtil = new EgJNIUtil();
            }
            instances = EgJNIUtil.discoverInstances(VMProcessObj);
            proInstances = EgJNIUtil.discoverInstances(ProcessObj);
        } else if (isPerfmon) {
            checkNbt();
            // Without a NetBIOS name the test reports an error and stops the helper before any
            // counter read.
            if (nbtName == null) {
                errorMsg = reportingName + " Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                stopTest();
                return;
            }
            if (egUtil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egUtil = new EgJNIUtil();
            }

            instances = EgJNIUtil.discoverPdhInstancesWithTotal(VMProcessObj, nbtName);
            proInstances = EgJNIUtil.discoverPdhInstancesWithTotal(ProcessObj, nbtName);
        }

        //  No Instances to get counter values!
        if (instances == null || instances.length == 0) {
            setErrorMessage(" [VMProTest] Instances are null");
            return;
        }

        // Rows are read by the same index as instances, with one column per name in
        // vmProcCounters.
        double counterValues[][] = (double[][]) null;
        if (!meAgentless) {
            counterValues = egUtil.getCounterValue(VMProcessObj, instances, vmProcCounters);
        } else if (isPerfmon) {
            counterValues = egUtil.getCounterValue(VMProcessObj, instances, vmProcCounters, nbtName, "perfmon");
        }
        // No counter value is available
        if (counterValues == null || counterValues.length == 0) {
            setErrorMessage("No counter values are available in VMProcTest for " + targetHost);
            return;
        }
        int proTime = 0;

        // For example, processor instances "0", "1" and "_Total" give a size of 2.
        for (int i = 0; i < proInstances.length; i++) {
            if (proInstances[i].equalsIgnoreCase("_Total")) {
                continue;
            }
            proTime += 1;
        }
        int size = proTime;
        for (int i = 0; i < instances.length; i++) {
            list = new ArrayList();
            for (int idx = 0; idx < vmProcCounters.length; idx++) {
                // Processor Time 0 Process Time 
                if (idx == 0 && counterValues[i][idx] > 0 && size > 0) {
                    // With size 4, a processor time of 80 becomes 20; zero or negative values, or
                    // a size of 0, leave the value unchanged.
                    double proVal = counterValues[i][idx] / size;
                    counterValues[i][idx] = proVal;
                }

                // CPU Value Stolen 1
                if (idx == 1 && counterValues[i][idx] >= 0) {
                    // Stolen time is divided by 1000, multiplied by 100, then divided by size: 200
                    // with size 4 gives 20, then 5. The result is written back only if it is
                    // positive and the size is nonzero.
                    double priTime = counterValues[i][idx] / 1000;
                    priTime = priTime * 100;
                    if (priTime > 0 && size > 0) {
                        priTime = priTime / size;
                        counterValues[i][idx] = priTime;
                    }
                }
                // Machine(VM) Frequeny  2 
                if (idx == 2 && counterValues[i][idx] > 100000) {
                    // Limits above 100000 are reported as -2.
                    counterValues[i][idx] = -2;
                }

                list.add(new Double(counterValues[i][idx]));
            }
            addNewMeasure(list);
        }
    }

    public static void main(String[] args) {
        VMProTest dt = new VMProTest(args);
        Hashtable CTable = new Hashtable();
        dt.computeMeasures(CTable);
    }
}
