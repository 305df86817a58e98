/*
 * Publishes one measure per battery row: collectMetrics refreshes or reuses the list cached for
 * this reportingName, and each name in the index 2 table of that list becomes a measure with that
 * row's values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class ILOMBatteryTest extends ILOMHwBaseTest {
    public ILOMBatteryTest(String[] args) {
        super(args);
        // Each battery row holds one Double, the status after setMeasures remaps raw 4, 5 and 1 to
        // 1, 0 and 12.
        setMeasureCount(1);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable hash) {
        try {
            collectMetrics();
            ArrayList measuresList = (ArrayList) ILOMHwBaseTest.totalHash.get(this.reportingName);
            if (measuresList == null || measuresList.size() == 0) {
                return;
            }

            Hashtable diskBatHash = (Hashtable) measuresList.get(2);
            if (diskBatHash != null && diskBatHash.size() > 0) {
                Enumeration enum1 = diskBatHash.keys();
                // Create measures for each of the components
                while (enum1.hasMoreElements()) {
                    String diskName = (String) enum1.nextElement();
                    addNewMeasure(diskName, (ArrayList) diskBatHash.get(diskName));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
