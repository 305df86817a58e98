/*
 * Reads seven Redirector performance counters through EgJNIUtil, either locally or through perfmon
 * by NetBIOS name. The two byte-rate counters are converted to megabytes, and all seven values are
 * reported in counters order. A null counter read releases util through stopTest and reports
 * nothing for that run.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class RedirectorTest extends GenericTest {

    EgJNIUtil util      = null;
    /**
     * 1048576 bytes is 2^20, one megabyte.
     */
    private static long mb      = 1048576;
    private static final String obj   = "Redirector";
    private static final String[] counters = {"Bytes Received/sec", "Bytes Transmitted/sec", "Current Commands", "Network Errors/sec",
                                 "Reads Denied/sec", "Server Sessions Hung", "Writes Denied/sec"};

    public RedirectorTest(String[] args) {

        super(args);

        setMeasureCount(7);
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable h) {
        double[] cvalue = null;
        if (isPerfmon) {
            checkNbt();
            // A missing NetBIOS name is logged, updateAllResultSets runs, and util is released.
            if(nbtName == null){
               errorMsg = "Failed to get the NETBios name for  "+targetHost;
               logToErrorFile("ERROR", entity,errorMsg);
               updateAllResultSets();
               stopTest();
               return;
            }
            if(util == null)
                util = new EgJNIUtil();

            // An unreachable host leaves cvalue null, so the run ends with no measures.
            if(!EgJNIUtil.isHostAvailable(nbtName)){
                cvalue = null;
            }else {
              cvalue = util.getCounterValue(obj, counters, nbtName, "perfmon");

            }
        }else {
            if(util == null)
                util = new EgJNIUtil();
            cvalue = util.getCounterValue(obj, counters);
        }

        if(cvalue == null) {
                stopTest();
                return;
      }

        ArrayList arr = new ArrayList();

        for(int i=0; i < counters.length; i++) {

            // Example: 2097152 bytes/sec becomes 2.0. Zero and negative values are left as they
            // are.
            if ( (i==0) || (i==1) ) {
                if(cvalue[i] > 0)
                    cvalue[i] = cvalue[i] / mb;
            }
            arr.add(new Double(cvalue[i]));
        }
        addNewMeasure(arr);
    }

    /**
     * Stops and drops util; the next computeMeasures call creates a new one.
     */
    public void stopTest() {

        if(util != null)
            util.stop();
        util = null;
    }

    public static void main(String[] args) {

        RedirectorTest redirectortest = new RedirectorTest(args);
        redirectortest.computeMeasures(new Hashtable());
    }
}
