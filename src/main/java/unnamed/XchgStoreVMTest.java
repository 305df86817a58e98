/*
 * Reads four MSExchangeIS virtual-memory counters through EgJNIUtil, either locally or through
 * perfmon on the target's NetBIOS name. It converts the two byte counts to MB and reports the four
 * values. If too few values come back, it reports default values instead. Each computeMeasures
 * call creates a fresh EgJNIUtil and releases it through stopTest before returning, except on the
 * NetBIOS failure path.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgStoreVMTest extends GenericTest {

    private static int i_measures_count = 4;
    private static String s_object = "MSExchangeIS";
    /**
     * 1048576 bytes per MB; for example, 2097152 bytes becomes 2.0.
     */
    private static double bToMb = 1024 * 1024;
    private static String[] s_counters = {"VM Largest Block Size",
        "VM Total 16MB Free Blocks",
        "VM Total Free Blocks",
        "VM Total Large Free Block Bytes"};
    EgJNIUtil jni_vm = null;
    /**
     * Default reported when counters are unavailable: -1, or -5 when the constructor finds
     * isPassive set.
     */
    private double defValue = -1;

    public void setDefaultValues() {
        ArrayList list = new ArrayList();
        list.add(new Double(defValue));
        list.add(new Double(defValue));
        list.add(new Double(defValue));
        list.add(new Double(defValue));
        addNewMeasure(list);
    }

    public static void main(String args[]) {
        XchgStoreVMTest tasktest = new XchgStoreVMTest(args);
        // Measures every three seconds without end, ignoring any exception.
        while (true) {
            try {
                tasktest.computeMeasures(new Hashtable());
                java.lang.Thread.sleep(3000);
            } catch (Exception e) {
            }
        }
    }

    public XchgStoreVMTest(String[] args) {
        super(args);
        setMeasureCount(i_measures_count);
        if (isPassive)
            defValue = -5;

    }

    public void computeMeasures(Hashtable params) {
        double[] value = null;
        // When the test is agentless but not using perfmon, neither branch runs, value stays null
        // and the defaults are reported.
        if (!meAgentless) {
            jni_vm = new EgJNIUtil();
            value = jni_vm.getCounterValue(s_object, s_counters);
        } else if (isPerfmon) {
            checkNbt();
            if (nbtName == null) {
                errorMsg = "Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                return;
            }
            EgJNIUtil.isHostAvailable(nbtName);
            jni_vm = new EgJNIUtil();
            value = jni_vm.getCounterValue(s_object, s_counters, nbtName, "perfmon");
        }
        // Fewer than four values are treated as a failed read.
        if (value == null || value.length < i_measures_count) {
            setDefaultValues();
        } else {
            ArrayList list = new ArrayList();
            // Values 0 and 3 are byte counts converted to MB; values 1 and 2 are block counts and
            // are reported unchanged.
            list.add(new Double(value[0] / bToMb));
            list.add(new Double(value[1]));
            list.add(new Double(value[2]));
            list.add(new Double(value[3] / bToMb));
            addNewMeasure(list);
        }
        stopTest();

    }

    public void stopTest() {
        if (jni_vm != null) {
            jni_vm.stop();
            jni_vm = null;
        }
    }
}
