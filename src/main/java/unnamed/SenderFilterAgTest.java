/*
 * Reports two sender-filter rate counters of one performance object as a single measure row,
 * without instances. Values come from the local EgJNIUtil or, when agentless with perfmon, by way
 * of the host's NetBIOS name. A missing name or no values stops the test, and stopTest releases
 * the EgJNIUtil so the next run creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SenderFilterAgTest extends GenericTest {
    //Perfutil Object
    private EgJNIUtil egPerfUtil = null;

    private static String object = "MSExchange Sender Filter Agent";
    private static String [] counters = {"Messages Evaluated by Sender Filter/sec",
                                               "Messages Filtered by Sender Filter/sec"
                                               };
    private boolean debug = false;

    public SenderFilterAgTest(String [] testParam) {
        super(testParam);
        setMeasureCount(2);
        String val = getValueForParam("debug");
        if (val == null || "false".equalsIgnoreCase(val))
            debug = false;
        else
            debug = true;
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable measures) {

        if (!meAgentless) {
            if (egPerfUtil == null) {
                egPerfUtil = new EgJNIUtil();
            }
        } else if (isPerfmon) {
        checkNbt();
        // Agentless queries need the NetBIOS name from checkNbt; without it the test stops before
        // any counter is read.
        if (nbtName == null) {
                    errorMsg = "Failed to get the NETBios name for  "
                            + targetHost;
            setErrorMessage(errorMsg);
            stopTest();
                    return;
            } else {
                if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
            }
        }

        double[] counterValue = null;
        // In agentless mode without perfmon, neither call runs, so counterValue stays null and the
        // test stops below.
        if (!meAgentless)
           counterValue = egPerfUtil.getCounterValue(object, counters);
        else if (isPerfmon)
          counterValue = egPerfUtil.getCounterValue(object, counters, nbtName,
                                                    "perfmon");

        if (counterValue == null || counterValue.length == 0) {
            setErrorMessage("No counter values are available in " +
                   "XChgSenderFilterAgentTest_ex" + " for " + targetHost);
            stopTest();
            return;
        }

        ArrayList list = new ArrayList();
        // Values are added in counters order, so the positions in the measure row match the array
        // above and setMeasureCount(2).
        for (int i = 0; i < counters.length; i++) {
            list.add(new Double(counterValue[i]));
        }

        addNewMeasure(list);
    }

    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
    }
}
