/*
 * Reads three performance counters for discovery data records through EgJNIUtil and reports bad
 * records processed since the last poll, records currently enqueued, and records processed since
 * the last poll. A local agent reads the counters directly; agentless runs need perfmon mode and a
 * resolved NBT name. The two hashtables keep the raw totals from the previous poll so the next
 * call can subtract them. stopTest drops the counter reader so a later call builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class DataDiscoveryTest extends GenericTest {
    private static final String obj = "SMS Discovery Data Manager";
    private static final String[] counters = { "Total Bad DDRs Processed", "Total DDRs Enqueued", "Total DDRs Processed" };

    /**
     * Each holds one entry, the previous raw total, under the key s_bad or s_total.
     */
    private Hashtable ht_bad_ddrs = new Hashtable();
    private Hashtable ht_ddrs = new Hashtable();

    private String s_bad = new String("Bad");
    private String s_total = new String("Total");
    
    private EgJNIUtil egPerfUtil = null;

    public DataDiscoveryTest(String args[]) {
        super(args);
        setMeasureCount(3);
    }

    public void computeMeasures(Hashtable paramsHash) {
        System.out.println("ddrtest params:" + paramsHash);
        double[] data = null;
        double bad_ddrs = -5;
        double ddrs = -5;
        double ddrs_processed = -5;
        double val;

        if (!meAgentless) {
            if (egPerfUtil == null) 
            {
              egPerfUtil = new EgJNIUtil();
            }
            data = egPerfUtil.getCounterValue(obj, counters);
        }
        else if (isPerfmon) {
            checkNbt();

            if (nbtName == null) {
                System.out.println("Failed to get NbtName for " + targetHost);
                stopTest();
                return;
            }
            if (egPerfUtil == null) 
            {
              EgJNIUtil.isHostAvailable(nbtName);
              egPerfUtil = new EgJNIUtil();
            }


            if (egPerfUtil != null) {
                //run perf meter and extract data
                data = egPerfUtil.getCounterValue(obj, counters, nbtName, "perfmon");
            }
        }

        // Also reached in agentless mode without perfmon, where no reader is used.
        if (data == null) 
        {
          stopTest();
          return;
        }
        
        ArrayList row = new ArrayList();

        if (data.length == 3) {

          
            // The first poll reports the raw total; afterwards previous 10 and current 14 give 4,
            // and a current 8 gives -2, which is reported as -5.
            if (ht_bad_ddrs.size() > 0) {
                val = ((Double)ht_bad_ddrs.get(s_bad)).doubleValue();
                if (val >= 0) {
                    val = data[0] - val;
                } else {
                    val = data[0];
                }
            
                if (val < 0) {
                    val = -5;
                }
            } else {
                val = data[0];
            }

            row.add(new Double(val));
            // keep the raw total so the next run reports the difference
            ht_bad_ddrs.put(s_bad, new Double(data[0]));

            // The enqueued count is reported as read, not as a difference.
            row.add(new Double(data[1]));

            // Same differencing as for bad records, applied to the third counter.
            if (ht_ddrs.size() > 0) {
                val = ((Double)ht_ddrs.get(s_total)).doubleValue();
                if (val >= 0) {
                    val = data[2] - val;
                } else {
                    val = data[2];
                }

                if (val < 0) {
                    val = -5;
                }
            } else {
                val = data[2];
            }
	    
            row.add(new Double(val));
            ht_ddrs.put(s_total, new Double(data[2]));

            addNewMeasure(row);

        }
    }   
  
    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
    }
}
