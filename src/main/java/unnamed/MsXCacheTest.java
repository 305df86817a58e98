/*
 * Reports the directory database cache hit percentage from one Windows performance counter on each
 * poll. In perfmon mode the host's NetBIOS name is resolved first and the counter is read
 * remotely; otherwise, if the host is not agentless, it is read locally. The reader is kept
 * between polls until stopTest clears it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsXCacheTest extends GenericTest {

    private static final String obj = "Database(Directory)";
    private static final String[] counters = {
            "Cache % Hit"
    };

    EgJNIUtil egPerfUtil = null;

    public MsXCacheTest(String[] args) {
        super(args);
        this.setMeasureCount(1);
    }

    @Override
    public void computeMeasures(Hashtable measure) {
        ArrayList data = new ArrayList();
        double cntVal[] = null;

        if (isPerfmon) {
            checkNbt();
            if (nbtName == null) {
                errorMsg = "MsXCacheTest: Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                // A NetBIOS failure still reports -1 before stopping, so the poll still yields a
                // value.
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
        } else if (! meAgentless) {
            if (egPerfUtil == null) egPerfUtil = new EgJNIUtil();
            cntVal = egPerfUtil.getCounterValue(obj, counters);
        }
        // A null or empty result reports -1 but keeps the reader for the next poll, unlike the
        // NetBIOS failure.
        if (cntVal == null || cntVal.length < 1) {
            data.add(new Double(-1.00));
        } else {
            data.add(new Double(cntVal[0]));
        }
        addNewMeasure(data);
    }

    @Override
    public void stopTest(){
        if (egPerfUtil != null) egPerfUtil.stop();
        egPerfUtil = null;
    }
}
