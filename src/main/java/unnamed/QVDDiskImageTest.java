package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/** This class collects DI(Disk image) related metrics.<br>
 * This class is the aggregation for disk image.
 *
 */
public class QVDDiskImageTest extends QVDTestBase {
	
	public ArrayList ddDiskImageList = new ArrayList();
	
	public QVDDiskImageTest(String[] Args) {
        super(Args);
        // The measure count is taken from the base class, and this test reports one value, the
        // disk image count.
        setMeasureCount(measureCount);
        // To enable dynamic detail
        isNewDynamicInfoTest = true;
    }

    /**
     * Frees the older results while running the test.
     */
    public void freeTest() {
    	ddDiskImageList = new ArrayList();
    }

	/**
	 * Gets the DI list from different resources and collects the metrics.
	 * @param controlProps Control properties.
	 */
    public void computeMeasures(Hashtable controlProps) {
        // Collect metrics here.
        collectMetrics();
        // The disk image lines come from the map that collectMetrics fills, keyed by this test's
        // reporting name.
        ArrayList diList = (ArrayList) diskImageHash.get(reportingName);
        // With no images, no measure is added for this run.
        if(diList == null || diList.size() == 0) {
        	// No Disk images for the cloud.
        	return;
        } else {
        	// The detail class reads this copy later, so it stays unchanged if the shared map is
        	// refilled.
        	ddDiskImageList = (ArrayList) diList.clone();
        	ArrayList aMeasureList = null;
        	double totalDI = diList.size();
            aMeasureList = new ArrayList();
            // Add the measures list to the global list.
            aMeasureList.add(new Double(totalDI));
            addNewMeasure(aMeasureList);
        }
    }
    
    public static void main(String args[]){
    	QVDDiskImageTest qvdTest = new QVDDiskImageTest(args);
    	Hashtable testProps = new Hashtable();
    	qvdTest.computeMeasures(testProps);
    }


}
