package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class ILOMProcessorTest extends ILOMHwBaseTest {
    public ILOMProcessorTest(String[] args) {
        super(args);
        // The row carries three Doubles, mfgr, serialNo and status, with -5 where a field was
        // blank.
        setMeasureCount(3);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable hash) {
        try {
            collectMetrics();
            ArrayList measuresList = (ArrayList) ILOMHwBaseTest.totalHash.get(this.reportingName);

            // Returns without measures until some poll for this name has stored a list.
            if (measuresList == null || measuresList.size() == 0) {
                return;
            }
            
            Hashtable diskHash = (Hashtable) measuresList.get(3);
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
