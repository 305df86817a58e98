/*
 * Reports seven PhysicalDisk counters for each disk instance, read either locally or from a remote
 * host through its NetBIOS name. computeMeasures picks the path from meAgentless and isPerfmon,
 * discovers the instances and fetches one counter row per instance. It publishes each row under
 * its instance name, except _Total; when neither path applies it reports nothing. The EgJNIUtil
 * helper is kept between runs and stopped by stopTest or on a failure.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class WinDiskTest extends GenericTest {

    EgJNIUtil egPerfUtil = null;
    private static final String obj = "PhysicalDisk";
    private static final String counters[] = {"% Disk Time",
											"% Disk Read Time",
											"% Disk Write Time",
											"Avg. Disk sec/Read",
											"Avg. Disk sec/Write",
											"Avg. Disk Queue Length",
											"Current Disk Queue Length"};
    /**
     * Must equal the length of counters, since it sets the measure count and the number of -1
     * values published when the NetBIOS name is missing.
     */
    private static final int numMeasures = 7;

    //Constructor
    public WinDiskTest(String[] input) {    
        super(input);
		setMeasureCount(numMeasures);
        egPerfUtil = new EgJNIUtil();
    }
    
    // Function that gets executed everytime the test is invoked
    public void computeMeasures(Hashtable data_hash) {

        double counter[][] = null;

		String instances[] = null;
		if(!meAgentless) {
			// measurement Type : Local
			if(egPerfUtil == null) egPerfUtil = new EgJNIUtil();
			instances = EgJNIUtil.discoverInstances(obj);
			if(instances==null || instances.length == 0){
				if (egPerfUtil!=null) egPerfUtil.stop();
				return;
			}
			counter = egPerfUtil.getCounterValue(obj, instances, counters);
		} else if(isPerfmon) {
			// try getting the instance data from a perfmrx
			checkNbt();
			if(nbtName == null) {
				errorMsg = "WinDiskTest: Failed to get the NETBios name for  "+targetHost;
				setErrorMessage(errorMsg);
				ArrayList listArr = new ArrayList();
				for(int i = 0;i < numMeasures;i++) {
					listArr.add(new Double(-1));
				}
				addNewMeasure(listArr);
				if (egPerfUtil!=null) egPerfUtil.stop();
				egPerfUtil = null;
				return;
			}
			if(egPerfUtil == null) {
				// isHostAvailable is called only when the helper is being recreated, not on every
				// run.
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			instances = EgJNIUtil.discoverPdhInstancesWithTotal(obj, nbtName);
			if(instances==null || instances.length == 0){
				if (egPerfUtil!=null) egPerfUtil.stop();
				return;
			}
			counter = egPerfUtil.getCounterValue(obj, instances, counters, nbtName, "perfmon");								
		} else {
			return;
		}

		if(counter == null) {
			egPerfUtil.stop();
			return;
		}

		// Rows of counter line up with instances by index, and each row's columns follow the order
		// of counters.
		for(int i =0; i<instances.length; i++){
			if(instances[i].equals("_Total"))
				continue;
	
			ArrayList listArr = new ArrayList();
			
			for(int j=0; j<counters.length; j++){
				listArr.add(new Double(counter[i][j]));
			}
			addNewMeasure(instances[i], listArr);
		}

	}
    
	// when the test is stopped
    public void stopTest() {
        if (egPerfUtil!=null) egPerfUtil.stop();
    }
}
