/*
 * Publishes ten hypervisor logical-processor counters per instance and builds a per-partition
 * run-time list for detailed diagnosis. computeMeasures first calls setDDInformation. That method
 * reads "% Total Run Time" for each virtual-processor instance and the root partition's "Virtual
 * Processors" count, divides each run time by that count, and sums the shares by the instance
 * prefix before ':'. sortedList then stores the sums in ddList as "name~!~value" strings, highest
 * first. The two EgJNIUtil helpers are created lazily and released by stopTest_DD.
 * HvProcessorTest_DD reads ddList and sets the static isDDDone flag, and freeTest resets both.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is used to get Hyper-V hypervisor logical processor metrics
 */

public class HvProcessorTest extends HypervTestBase 
{
    private static final String object = "Hyper-V Hypervisor Logical Processor";    
    /**
     * Order fixes the column index: values[i][k] in computeMeasures holds counters[k], so
     * reordering or inserting an entry shifts every measure.
     */
    private static final String[] counters = {
            "% Guest Run Time",
            "% Hypervisor Run Time",
            "% Idle Time",
            "% Total Run Time",
            "Context Switches/sec",
            "Hardware Interrupts/sec",
            "Inter-Processor Interrupts/sec",
            "Inter-Processor Interrupts Sent/sec",
            "Monitor Transition Cost",
            "Scheduler Interrupts/sec"    
    };
    
    /**
     * Reads object1; setDDInformation rebuilds it whenever stopTest_DD has nulled it.
     */
    private EgJNIUtil egPerfUtil1;
    /**
     * Reads object2, with the same lifecycle as egPerfUtil1.
     */
    private EgJNIUtil egPerfUtil2 = null;
    /**
     * Static, so it is shared by every instance of this class: HvProcessorTest_DD sets it after
     * its first upload in optimized mode, and freeTest clears it.
     */
    public static boolean isDDDone = false;
    public ArrayList ddList = new ArrayList();
    /**
     * Only its "% Total Run Time" counter is read, once per virtual-processor instance, as the
     * numerator of each partition share.
     */
    private static final String object1 = "Hyper-V Hypervisor Virtual Processor";
    private static final String[] counters1 = {
            "% Total Run Time",
    };

    /**
     * Supplies the divisor for those shares: the root partition's virtual processor count.
     */
    private static final String object2 = "Hyper-V Hypervisor Root Partition";    
    private static final String[] counters2 = {
            "Virtual Processors",
    };

    public HvProcessorTest(String args[]) 
    {
        super(args);
        // Ten measures, one per entry of counters and one per value in each list passed to
        // addNewMeasure.
        setMeasureCount(10);        
    }
    
    public void freeTest()
    {
        // A new list is assigned rather than clearing the old one, so a list already fetched by
        // the DD uploader keeps its entries.
        ddList = new ArrayList();
        isDDDone = false;
    }
    
    public void computeMeasures( Hashtable params ) 
    {
        try {
            Hashtable ret = runPerfmonCountersWithInstance(object, counters);
            if( ret == null )
                return;

            // Only a two-entry result is used; the "instance" array and the "counterValues" rows
            // are parallel, with row i belonging to instances[i].
            if ( ret != null && ret.size() == 2 ) 
            {
                String instances[] = (String[]) ret.get("instance");
                double values[][] = (double[][]) ret.get("counterValues");

                int instanceCnt = values.length;
                String computeName = "";
                
                // Refreshes ddList on each cycle that got logical-processor data; on any read
                // failure it returns early and leaves ddList empty.
                setDDInformation();

                for( int i=0; i < instanceCnt; i++ ) 
                {
                    double bpMiscStatsSize=-5, bpMaxAsize=-5, bp0Size=-5, bp1Size=-5;
                    double bcSwapRead=-5, bcSwapWrite=-5, bcCacheRead=-5, bcCacheWrite=-5, disRead=-5, disWrite=-5;
                    ArrayList utilList = new ArrayList();
                    double perGuestRunTime = values[i][0];
                    double perHypervisorRunTime = values[i][1];
                    double perIdleTime = values[i][2];
                    double perTotalRunTime= values[i][3];
                    double contextSwitches= values[i][4];
                    double hardwareInterrupts= values[i][5];
                    double interProcessorInterrupts= values[i][6];
                    double interProcessorInterruptsSent= values[i][7];
                    double monitorTransitionCost= values[i][8];
                    double schedulerInterrupts= values[i][9];
                    
                    // Percentages above 100 are capped, while lower values, including negatives,
                    // pass unchanged.
                    perGuestRunTime = (perGuestRunTime <= 100)? perGuestRunTime : 100;
                    perHypervisorRunTime = (perHypervisorRunTime <= 100)? perHypervisorRunTime : 100;
                    perIdleTime = (perIdleTime <= 100)? perIdleTime: 100;
                    perTotalRunTime = (perTotalRunTime <= 100)? perTotalRunTime : 100;
                    String instance = instances[i];
                    // For real processors, idle time is recomputed from the capped total. A total
                    // of 35 gives idle 65, and a raw total of 130 is capped to 100 and gives idle
                    // 0. The _Total row keeps its capped counter value.
                    if (!instance.equals("_Total")) {
                        perIdleTime = 100.0 - perTotalRunTime;
                    }
                    if (instance.equals("_Total")) {
                        instance = "Summary";
                    }
                    
                    // List order must match counters, because each position is one measure.
                    utilList.add(new Double(perGuestRunTime));
                    utilList.add(new Double(perHypervisorRunTime));
                    utilList.add(new Double(perIdleTime));
                    utilList.add(new Double(perTotalRunTime));
                    utilList.add(new Double(contextSwitches));
                    utilList.add(new Double(hardwareInterrupts));
                    utilList.add(new Double(interProcessorInterrupts));
                    utilList.add(new Double(interProcessorInterruptsSent));
                    utilList.add(new Double(monitorTransitionCost));
                    utilList.add(new Double(schedulerInterrupts));
                    addNewMeasure(instance, utilList);
                }
            }
        } 
        catch( Exception e ) 
        {
            // Measures already added for earlier instances stay in place when a later instance
            // throws.
            System.out.println("Exception occured while HvProcessorTest compute measure calling " + e);
        }
    }
    
    private void setDDInformation() 
    {
        try 
        {
            // Reset before any read, so every early return below leaves ddList empty rather than
            // holding the previous cycle's entries.
            ddList = new ArrayList();
            Hashtable cpuInsUsageMap = new Hashtable();
            String instances1[] = null;
            String instances2[] = null;
            double rootVals[][] = null;
            double values1[][] = null;
            
            // When meAgentless is false the counters are read locally. Otherwise they are read
            // from targetHost only when isPerfmon is set; with neither, values1 stays null and the
            // check below ends the run.
            if (!meAgentless) {
                if (egPerfUtil1 == null) {
                    egPerfUtil1 = new EgJNIUtil();
                }
                if (egPerfUtil2 == null) {
                    egPerfUtil2 = new EgJNIUtil();
                }
                instances1 = EgJNIUtil.discoverInstances(object1);
                // An absent object or an empty instance list releases both helpers and ends the
                // run.
                if (instances1 == null || instances1.length == 0) {
                    stopTest_DD();
                    return;
                }
                values1 = egPerfUtil1.getCounterValue(object1, instances1, counters1);
                instances2 = EgJNIUtil.discoverInstances(object2);
                if (instances2 == null || instances2.length == 0) {
                    stopTest_DD();
                    return;
                }
                rootVals = egPerfUtil2.getCounterValue(object2, instances2, counters2);
            } else {
                if (isPerfmon) {
                    checkNbt();
                    if( nbtName == null ) {
                        System.out.println("Failed to get NbtName for " +targetHost);
                        stopTest_DD();
                        return;
                    }
                    if ( egPerfUtil1 == null ) {
                        boolean isHostAvail = EgJNIUtil.isHostAvailable(nbtName);
                        egPerfUtil1 = new EgJNIUtil();
                    }
                    if ( egPerfUtil2 == null ) {
                        boolean isHostAvail = EgJNIUtil.isHostAvailable(nbtName);
                        egPerfUtil2 = new EgJNIUtil();
                    }
                    instances1 = EgJNIUtil.discoverPdhInstancesWithTotal(object1, targetHost);
                    if (instances1 == null || instances1.length == 0) {
                        stopTest_DD();
                        return;
                    }
                    values1 = egPerfUtil1.getCounterValue(object1, instances1, counters1, targetHost,
                        "perfmon");
                    instances2 = EgJNIUtil.discoverPdhInstancesWithTotal(object2, targetHost);
                    if (instances2 == null || instances2.length == 0) {
                        stopTest_DD();
                        return;
                    }
                    rootVals = egPerfUtil2.getCounterValue(object2, instances2, counters2, targetHost,
                        "perfmon");
                }
            }
            
            if (values1 == null) {
                stopTest_DD();
                return;
            }
            
            if (rootVals == null) {
                stopTest_DD();
                return;
            }
            
            // number of root virtual processors, taken from the last non-total instance
            double rootCpuCnt = -5;
            int instanceCnt = rootVals.length;
            String computeName = "";
            for (int i = 0; i < instanceCnt; i++) {
                // instances2 and rootVals rows are parallel, so the same index gives a name and
                // its count.
                String instance = instances2[i]; 
                if (instance.equals("_Total")) {
                    continue;
                }
                rootCpuCnt = rootVals[i][0];               
            }
            
            // A count below 1, including the -5 left when only _Total exists, stops here with
            // ddList still empty and nothing divided.
            if (rootCpuCnt < 1) {
                return;
            }
            
            // sum the per virtual processor run time per partition (instance prefix before ':')
            instanceCnt = values1.length;
            for (int i = 0; i < instanceCnt; i++) {
                String instance = instances1[i];               
                // Instances without ':' contribute nothing to any partition.
                int loc = instance.indexOf(":");
                
                if (loc != -1) {
                    // Example: with rootCpuCnt 4, "VM1:Hv VP 0" at 40 and "VM1:Hv VP 1" at 60 give
                    // 10 and then 10 + 15 = 25 stored for VM1.
                    double divResult = values1[i][0]/rootCpuCnt;
                    
                    // A negative share is dropped before it reaches the running sum for its
                    // partition.
                    if (divResult < 0) {
                        continue;
                    }
                    
                    String compare = instance.substring(0,loc).trim();
                    Double previousValue1 = (Double)cpuInsUsageMap.get(compare);
                    if (previousValue1 != null) {
                        divResult += previousValue1;
                    }
                    // The cap applies to the running sum, so once a partition reaches 100, later
                    // shares cannot raise it.
                    if (divResult >= 100) {
                        divResult = 100;
                    }
                    if (divResult < 0) {
                        divResult = 0;
                    }
                    cpuInsUsageMap.put(compare, new Double(divResult));
                    // Releases both helpers once the values are in hand, so the next call creates
                    // new ones; a run with no ':' instance keeps them.
                    stopTest_DD();
                }
            }
            
            // Each map entry becomes a [name, Double] pair, the shape sortedList expects.
            Enumeration enum1 = cpuInsUsageMap.keys();
            ArrayList sortList = new ArrayList();
            while (enum1.hasMoreElements()) {
                String instance = (String)enum1.nextElement();
                Double value = (Double)cpuInsUsageMap.get(instance);
                if (value == null) continue;
                ArrayList temp = new ArrayList();
                temp.add(instance);
                temp.add(value);
                sortList.add(temp);
            }
            ddList = sortedList(sortList);
        } 
        catch( Exception e ) 
        {
            System.out.println("Exception occured while HvProcessorTest DD compute " + e);
        }
    }

    /**
     * Turns [name, Double] pairs into name and rounded-usage strings, highest usage first; a null
     * or empty input gives an empty list.
     */
    private ArrayList sortedList(ArrayList sortList)
    {
        ArrayList resArray = new ArrayList();
        if (sortList == null || sortList.size() == 0)
        {
            return resArray;
        }
        
        double total = 0;
        String dateCol = "";
        int ArraySize = sortList.size();
        
        double[] totalUsage = new double[ArraySize];
        String[] dateArray = new String[ArraySize];

        for (int i =0; i < ArraySize; i++)
        {
            ArrayList dataArray = (ArrayList)sortList.get(i);
            dateArray[i] = (String) dataArray.get(0);
            totalUsage[i] = ((Double)dataArray.get(1)).doubleValue();
        }
         
        // order by usage, highest first
        for (int i =0; i  < ArraySize; i++)
        {
            // Each element is swapped with any earlier smaller one, which keeps the prefix
            // descending: [10, 30, 20] becomes [30, 10, 20] after i=1 and [30, 20, 10] after i=2.
            for (int j =0; j  < i; j++)
            {
                if (totalUsage[i]  > totalUsage[j])
                {
                    double tempval = totalUsage[i];
                    totalUsage[i] = totalUsage[j];
                    totalUsage[j] = tempval;

                    // Names are swapped in step so each stays paired with its usage.
                    String tempStr = dateArray[i];
                    dateArray[i] = dateArray[j];
                    dateArray[j] = tempStr;
                }
            }
        }

        String valStr ="";
        for (int i=0; i< totalUsage.length; i++)
        {
            // Zero and negative usages are left out; the rest are rounded with round(usage, 2) and
            // joined to the name with "~!~".
            if (!(totalUsage[i] <= 0))
            {
                valStr = dateArray[i] + "~!~" + round(totalUsage[i], 2);
                resArray.add(valStr);
            }
        }
        return resArray;
    }
    
    /**
     * Stops and nulls both helpers so the next setDDInformation call builds new ones; a helper
     * that is already null is skipped.
     */
    public void stopTest_DD()
    {
        if (egPerfUtil1 != null)
        {
            egPerfUtil1.stop();
        }
        if (egPerfUtil2 != null)
        {
            egPerfUtil2.stop();
        }
        egPerfUtil1 = null;
        egPerfUtil2 = null;
    }
    
    /**
     * Main method
     */
    public static void main(String[] args){
        // Runs a single measurement cycle with empty parameters.
        new HvProcessorTest(args).computeMeasures(new Hashtable());
    }
}
