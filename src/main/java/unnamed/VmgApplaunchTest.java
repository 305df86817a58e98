/*
 * Runs an app-launch command on Windows guests whose descriptor contains "_on_", and passes the
 * output to VmgApplaunchTestHelper while holding this object's lock. Empty output records a
 * default measure under ":Total" instead. ddHash is replaced in freeTest. The geo tables are
 * static, shared by all instances, and finishWork drops entries more than 30 minutes old.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmgApplaunchTest extends VmgTestBase {
    public Hashtable ddHash = new Hashtable();
    /**
     * Static, so every instance in the process shares these maps; a key's update time and geo data
     * are removed together.
     */
    public static Hashtable geoInfoHash = new Hashtable();
    public static Hashtable geoInfoHashLastUpdateTime = new Hashtable();

    public VmgApplaunchTest(String[] pArgs) {
        super(pArgs);
        setMeasureCount(this.measureCount);
    }

    @Override
    public void freeTest() {
        this.ddHash = new Hashtable();
    }

    @Override
    public void computeMeasuresFor(VmGuest vmg) {
        // Only guests that pass isOperatingSystem(0) are measured.
        if (!vmg.isOperatingSystem(0)) {
            return;
        }
        vmg.getIpAddress();
        ArrayList out = null;
        String strDescriptor = getDescriptorToReport(vmg);
        if (strDescriptor.indexOf("_on_") == -1) {
            return;
        }
        String strDescriptor2 = strDescriptor.trim();
        // For other inside views no command runs and out stays null, so executeTest returns
        // without parsing.
        if ((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0)) {
            CommandInfo cmdInfo = VmCommands.getVmgApplaunchCommand(vmg);
            try {
                out = getVmgTestResult(vmg, cmdInfo);
                if (out == null || out.size() == 0) {
                    setDefaultValue(strDescriptor2);
                    return;
                }
            } catch (Exception e) {
                return;
            }
        }
        Hashtable hashTable = new Hashtable();
        hashTable.put("vmg", vmg);
        executeTest(out, hashTable);
    }

    public void executeTest(ArrayList out, Hashtable hashTable) {
        VmGuest vmg = (VmGuest) hashTable.get("vmg");
        VmgApplaunchTestHelper vmgApplaunchTestHelper = new VmgApplaunchTestHelper(this);
        // The lock serializes parsing across guests handled by the same instance.
        synchronized (this) {
            if (out == null || out.size() == 0) {
                return;
            }
            if (vmg.isOperatingSystem(0)) {
                vmgApplaunchTestHelper.parseWindowOutput(out, hashTable);
            }
        }
    }

    @Override
    public boolean parse(ArrayList out, Hashtable hashTable) throws Exception {
        return false;
    }

    /**
     * Default: 0.0 followed by two -5.0 values, stored under descriptor + ":Total".
     */
    private void setDefaultValue(String strDescriptor) {
        ArrayList measureList = new ArrayList();
        measureList.add(new Double(0.0d));
        measureList.add(new Double(-5.0d));
        measureList.add(new Double(-5.0d));
        addNewMeasure(strDescriptor + ":" + "Total", measureList);
    }

    @Override
    public void finishWork() {
        long currentTime = System.currentTimeMillis();
        Enumeration keys = geoInfoHashLastUpdateTime.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Long lastUpdateTime = (Long) geoInfoHashLastUpdateTime.get(key);
            // Drop geo information older than 30 minutes
            if (lastUpdateTime != null && currentTime - lastUpdateTime.longValue() >= 1800000L) {
                geoInfoHashLastUpdateTime.remove(key);
                geoInfoHash.remove(key);
            }
        }
    }
}
