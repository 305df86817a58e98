/*
 * Reads nine Windows Telephony performance counters in one call and reports them as nine measures
 * per poll. A host that is not agentless has its counters read directly, while an agentless host
 * in perfmon mode first has its NetBIOS name resolved and its counters read remotely. The
 * EgJNIUtil helper is created on first use and kept between polls until stopTest releases it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

class MsTelephonyTest extends GenericTest {

    public static String obj = "Telephony";
    public static String[] counters = {
            "Lines",
            "Telephone Devices",
            "Active Lines",
            "Active Telephones",
            "Outgoing Calls/sec",
            "Incoming Calls/sec",
            "Client Apps",
            "Current Outgoing Calls",
            "Current Incoming Calls"
    };

    /**
     * Created on first use and reset to null by stopTest, so the next poll creates a new one.
     */
    private EgJNIUtil util = null;

    public MsTelephonyTest(String[] args) {
        super(args);
        this.setMeasureCount(9);
    }

    @Override
    public void computeMeasures(Hashtable measure) {
        double[] cntVal = null;

        if (!meAgentless) {
            if (util == null) {
                util = new EgJNIUtil();
            }
            cntVal = util.getCounterValue(obj, counters);
        } else if (isPerfmon) {
            checkNbt();
            if (nbtName == null) {
                errorMsg = "Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                stopTest();
                return;
            } else {
                if (util == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    util = new EgJNIUtil();
                }
                cntVal = util.getCounterValue(obj, counters, nbtName, "perfmon");
            }
        }
        // An agentless host without perfmon leaves cntVal null; that case, a failed read and a
        // short array all end in stopTest with nothing reported. Negative readings are reported as
        // -5.
        if (cntVal != null && cntVal.length >= counters.length) {
            ArrayList data = new ArrayList();
            for (int i = 0; i < cntVal.length; i++) {
                cntVal[i] = (cntVal[i] < 0) ? -5 : cntVal[i];
                data.add(new Double(cntVal[i]));
            }
            addNewMeasure(data);
        } else {
            stopTest();
        }
    }

    @Override
    public void stopTest() {
        if (util != null) {
            util.stop();
        }
        util = null;
    }
}
