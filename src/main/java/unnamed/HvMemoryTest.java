/*
 * Samples the System processor queue length and three Memory counters through perfmon and records
 * them as one five-value measure. The constructor fixes the measure size at five and reads whether
 * memory diagnosis is enabled. That flag is read later by the diagnosis code, which casts its test
 * object to this class. computeMeasures fills each value with -5.0 when it is unavailable,
 * converts byte counts to megabytes and adds the values in a fixed order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Provides measures for:
 * Processor Queue Length, Page Faults/sec, Committed Bytes, Available Bytes, Pages/sec
 *
 */

public class HvMemoryTest extends HypervTestBase {

    /**
     * Perfmon object whose single counter gives the first value of the measure.
     */
    private static final String object1 = "System";
    private static final String[] counters1 = new String[]{"Processor Queue Length"};

    /**
     * Perfmon object whose three counters are read in this order: committed bytes, available
     * bytes, then pages/sec.
     */
    private static final String object2 = "Memory";
    private static final String[] counters2 = new String[] {"Committed Bytes", "Available Bytes", "Pages/sec"};

    /**
     * Stays true unless the enable_memory_diagnosis parameter is present and is neither "True" nor
     * "Yes" in any letter case.
     */
    public boolean isEnabledFreeMemDD = true;

    /**
     * HVMemoryTest constructor
     */
    public HvMemoryTest(String[] args) {
        super(args);
        // set up the number of data points in a measure
        setMeasureCount(5);
        // A missing parameter leaves the default, so diagnosis stays enabled. Any other value,
        // including an empty one, disables it.
        String memory_diagnosis = this.getValueForParam("enable_memory_diagnosis");
        if(memory_diagnosis != null){
            if(memory_diagnosis.equalsIgnoreCase("True") || memory_diagnosis.equalsIgnoreCase("Yes"))
                isEnabledFreeMemDD = true;
            else
                isEnabledFreeMemDD = false;
        }
    }


    public void computeMeasures(Hashtable prevTestData) {
        try {
            // Every value starts at -5.0, which stands for "not available" when a counter could
            // not be read.
            double proc_que_len = -5.0 ;

            double committedBytes = -5.0, availableBytes = -5.0, pagesPerSec = -5.0 ;

            // Always reported as 0.0, because no counter is queried for this slot.
            double pageFaultsPerSec = 0.0;

            double[] processor_Values = runPerfmonCountersWithoutInstance(object1, counters1, 0);
            double[] memory_Values = runPerfmonCountersWithoutInstance(object2, counters2, 1);
            // A measure is added if at least one of the two perfmon calls returned an array.
            // Values from the call that returned nothing stay at -5.0.
            if (processor_Values != null || memory_Values != null) {
                if (processor_Values != null && processor_Values.length > 0){
                    proc_que_len = processor_Values[0];

                }
                // All three memory values are taken only when the array has at least three
                // entries, because they are read by position in counters2 order.
                if (memory_Values != null && memory_Values.length >= 3 ) {
                    committedBytes = memory_Values[0];
                    // A negative reading becomes the -5.0 sentinel. Otherwise bytes are turned
                    // into megabytes, for example 2147483648 bytes / 1048576 = 2048.0.
                    if(committedBytes < 0.0)
                        committedBytes = -5.0;
                    else
                        committedBytes = committedBytes / (1024*1024);

                    availableBytes = memory_Values[1];
                    if(availableBytes < 0.0)
                        availableBytes = -5.0;
                    else
                        availableBytes = availableBytes / (1024*1024);

                    pagesPerSec = memory_Values[2];
                }

                // The order must match the five measure slots: queue length, page faults,
                // committed MB, available MB, pages/sec.
                ArrayList al = new ArrayList();
                al.add(new Double(proc_que_len));
                al.add(new Double(pageFaultsPerSec));
                al.add(new Double(committedBytes));
                al.add(new Double(availableBytes));
                al.add(new Double(pagesPerSec));
                addNewMeasure(al);
            }
        } catch (Exception e) {
            // Any exception is printed and no measure is added for this run.
            e.printStackTrace();
            System.out.println("Exception occured while HvMemoryTest compute measure calling" + e);
        }
    }


    /**
     * Runs one collection with an empty previous-data table.
     */
    public static void main(String args[]) {
        HvMemoryTest w = new HvMemoryTest(args);
        w.computeMeasures(new Hashtable());
    }
}
