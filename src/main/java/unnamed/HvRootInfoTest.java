/*
 * Reports seven counters of the Hyper-V hypervisor root partition object, for the instance named
 * "Root" only. computeMeasures reads every instance through runPerfmonCountersWithInstance and
 * skips all but "Root". It passes the seven values, unclamped and in counter order, to
 * addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class is used to get hyper-v root information.
 */

public class HvRootInfoTest extends HypervTestBase 
{
    private static final String object = "Hyper-V Hypervisor Root Partition";    
    /**
     * Order fixes the column index used below: values[i][k] holds counters[k].
     */
    private static final String[] counters = {
            "Address Spaces",
            "Virtual Processors",
            "Deposited Pages",
            "Virtual TLB Pages",
            "GPA Pages",
            "GPA Space Modifications/sec",
            "Virtual TLB Flush Entires/sec"
    };
    
    public HvRootInfoTest(String args[]) 
    {
        super(args);
        setMeasureCount(7);
    }

    public void computeMeasures( Hashtable params ) 
    {
        try {
            Hashtable ret = runPerfmonCountersWithInstance(object, counters);
            if( ret == null )
                return;

            String instances[] = null;
            double values[][] = null;
            // Only a two-entry result is used; instance names and value rows are parallel.
            if ( ret != null && ret.size() == 2 ) 
            {
                instances = (String[]) ret.get("instance");
                values = (double[][]) ret.get("counterValues");

                int instanceCnt = values.length;
                String computeName = "";

                for( int i=0; i < instanceCnt; i++ ) 
                {
                    String instance = instances[i];
                    // Rows of any other instance, including a _Total row, are ignored.
                    if (instance.equals("Root")) {
                        ArrayList utilList = new ArrayList();
                        // The seven measures are read in counter order, so the list and counters
                        // must stay aligned.
                        utilList.add(new Double(values[i][0]));
                        utilList.add(new Double(values[i][1]));
                        utilList.add(new Double(values[i][2]));
                        utilList.add(new Double(values[i][3]));
                        utilList.add(new Double(values[i][4]));
                        utilList.add(new Double(values[i][5]));
                        utilList.add(new Double(values[i][6]));
                        addNewMeasure(instance, utilList);
                    }
                }
            }
        } 
        catch( Exception e ) 
        {
            // Exceptions are only printed and end the cycle.
            System.out.println("Exception occured while HvRootInfoTest compute measure calling" + e);
        }
    }
    
    /**
     * Main method
     */
    public static void main(String[] args){
        new HvRootInfoTest(args).computeMeasures(new Hashtable());
    }
}
