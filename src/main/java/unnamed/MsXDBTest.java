/*
 * Reports four Information Store database counters (cache hit rates and log stall figures) as four
 * measures per poll. In perfmon mode the NetBIOS name is resolved first and the counters are read
 * remotely; otherwise, if the host is not agentless, they are read locally. The EgJNIUtil reader
 * is created on first use and kept between polls until stopTest clears it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsXDBTest extends GenericTest {

    EgJNIUtil egPerfUtil = null;
    private static final String obj = "Database(Information Store)";
    private static final String[] counters = {
            "Cache % Hit",
            "Table Open Cache % Hit",
            "Log Record Stalls/sec",
            "Log Threads Waiting"
    };

    public MsXDBTest(String[] args) {
        super(args);
        this.setMeasureCount(4);
    }

    @Override
    public void computeMeasures(Hashtable measure) {
        ArrayList data = new ArrayList();
        double cntVal[] = null;

        if (isPerfmon) {
            checkNbt();
            if (nbtName == null) {
                errorMsg = "MsXDBTest: Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                // Four -1 values keep the measure count at four even when the host's name cannot
                // be resolved.
                data.add(new Double(-1.00));
                data.add(new Double(-1.00));
                data.add(new Double(-1.00));
                data.add(new Double(-1.00));
                addNewMeasure(data);
                stopTest();
                return;
            }
            if (egPerfUtil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }
            cntVal = egPerfUtil.getCounterValue(obj, counters, nbtName, "perfmon");
        } else if (!meAgentless) {
            if (egPerfUtil == null) egPerfUtil = new EgJNIUtil();
            cntVal = egPerfUtil.getCounterValue(obj, counters);
        }

        // Fewer than four values, or none at all (as for an agentless host without perfmon),
        // reports four -1 values and drops the reader so the next poll creates a new one;
        // otherwise the values are taken in the order of the counters array.
        if (cntVal == null || cntVal.length < 4) {
            data.add(new Double(-1.00));
            data.add(new Double(-1.00));
            data.add(new Double(-1.00));
            data.add(new Double(-1.00));
            stopTest();
        } else {
            data.add(new Double(cntVal[0]));
            data.add(new Double(cntVal[1]));
            data.add(new Double(cntVal[2]));
            data.add(new Double(cntVal[3]));
        }
        addNewMeasure(data);
    }

    @Override
    public void stopTest(){
        if (egPerfUtil != null) egPerfUtil.stop();
        egPerfUtil = null;
    }
}
