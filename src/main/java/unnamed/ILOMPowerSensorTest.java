package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class ILOMPowerSensorTest extends ILOMHwBaseTest {
    public ILOMPowerSensorTest(String[] args) {
        super(args);
        // Each row holds five values: mfgr, serialNo, status, the reading used without scaling (or
        // -5), and the mode.
        setMeasureCount(5);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable hash) {
        try {
            collectMetrics();
            ArrayList measuresList = (ArrayList) ILOMHwBaseTest.totalHash.get(this.reportingName);
            // Nothing is added until some poll for this name has stored a list.
            if (measuresList == null || measuresList.size() == 0) {
                return;
            }
            Hashtable diskHash = (Hashtable) measuresList.get(8);
            if (diskHash != null && diskHash.size() > 0) {
                Enumeration enum1 = diskHash.keys();
                // Create measures for each of the components
                while (enum1.hasMoreElements()) {
                    String diskName = (String) enum1.nextElement();
                    addNewMeasure(diskName, (ArrayList) diskHash.get(diskName));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
