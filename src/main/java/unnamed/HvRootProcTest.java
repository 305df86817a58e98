/*
 * Reports per-instance counters of the Hyper-V hypervisor root virtual processor object, renaming
 * _Total to Summary. The first three values are run-time percentages capped at 100, and the next
 * twelve pass as read. The sixteenth counter is added only when measureCount exceeds 15, divided
 * by 1,000,000 when positive. Above 16, a seventeenth value derives a percentage from that figure
 * and timeSinceLastTest, capped at 100, so each list holds 15, 16 or 17 entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class is used to get Hyper-V root processor details.
 */

public class HvRootProcTest extends HypervTestBase 
{
    private static final String object = "Hyper-V Hypervisor Root Virtual Processor";    
    /**
     * Positions matter: index 15 feeds the optional derived values.
     */
    private static final String[] counters = {
            "% Guest Run Time",
            "% Hypervisor Run Time",
            "% Total Run Time",
            "Control Register Accesses/sec",
            "CPUID Instructions/sec",
            "Emulated Instructions/sec",
            "HLT Instructions/sec",
            "Hypercalls/sec",
            "IO Instructions/sec",
            "Large Page TLB Fills/sec",
            "MSR Accesses/sec",
            "MWAIT Instructions/sec",
            "Page Fault Intercepts/sec",
            "Small Page TLB Fills/sec",
            "Total Intercepts/sec",
            "CPU Wait Time Per Dispatch"
    };
    
    public HvRootProcTest(String args[]) 
    {
        super(args);
        // measureCount is inherited, so the count registered here also decides how many optional
        // values computeMeasures appends.
        setMeasureCount(measureCount);
    }

    public void computeMeasures( Hashtable params ) 
    {
        try {
            Hashtable ret = runPerfmonCountersWithInstance(object, counters);
            if( ret == null )
                return;

            String instances[] = null;
            double values[][] = null;
            if ( ret != null && ret.size() == 2 ) 
            {
                instances = (String[]) ret.get("instance");
                values = (double[][]) ret.get("counterValues");

                int instanceCnt = values.length;
                String computeName = "";

                for( int i=0; i < instanceCnt; i++ ) 
                {
                    String instance = instances[i];
                    if (instance.equals("_Total")) {
                        instance = "Summary";
                    }
                    ArrayList utilList = new ArrayList();
                    // Only the three percentages are capped; negatives pass unchanged.
                    utilList.add(new Double(values[i][0] <= 100 ? values[i][0] : 100));
                    utilList.add(new Double(values[i][1] <= 100 ? values[i][1] : 100));
                    utilList.add(new Double(values[i][2] <= 100 ? values[i][2] : 100));
                    utilList.add(new Double(values[i][3]));
                    utilList.add(new Double(values[i][4]));
                    utilList.add(new Double(values[i][5]));
                    utilList.add(new Double(values[i][6]));
                    utilList.add(new Double(values[i][7]));
                    utilList.add(new Double(values[i][8]));
                    utilList.add(new Double(values[i][9]));
                    utilList.add(new Double(values[i][10]));
                    utilList.add(new Double(values[i][11]));
                    utilList.add(new Double(values[i][12]));
                    utilList.add(new Double(values[i][13]));
                    utilList.add(new Double(values[i][14]));
                    if (measureCount > 15) {
                        // Positive values are divided by 1,000,000, while zero or negative ones
                        // are reported as read.
                        double val = values[i][15];
                        if (val > 0) {
                            val = val / 1000000;
                        }
                        // The scaled value is added before val is reused for the ratio below.
                        utilList.add(new Double(val));
                        if (measureCount > 16) {
                            double per = 0;
                            // Example: a raw value of 2,000,000 scales to 2; with
                            // timeSinceLastTest 10 it becomes 2 / 10000 = 0.0002, reported as
                            // 0.02. Without a positive value and a positive elapsed time the
                            // result stays 0.
                            if (val > 0 && timeSinceLastTest > 0) {
                                val = val /(timeSinceLastTest * 1000);
                                per = val * 100;
                            }
                            // Capped at 100; it cannot be negative, since it starts at 0 and
                            // changes only from positive inputs.
                            if (per >=100) {
                                per = 100;
                            }
                            utilList.add(new Double(per));
                        }
                    }
                    addNewMeasure(instance, utilList);
                }
            }
        } 
        catch( Exception e ) 
        {
            System.out.println("Exception occured while HvRootProcTest compute measure calling" + e);
        }
    }
    
    /**
     * Main method
     */
    public static void main(String[] args){
        new HvRootProcTest(args).computeMeasures(new Hashtable());
    }
}
