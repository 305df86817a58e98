/*
 * Reads the read and write byte-rate counters of every Hyper-V virtual IDE controller instance and
 * reports each divided by 1024, one measure row per instance. Data comes from EgJNIUtil locally
 * when the test is not agentless, or through perfmon using the host's NetBIOS name. Any failure
 * calls stopTest, which drops the utility so the next call builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class VrtlIDECtrlTest extends GenericTest {
	private static final String object = "Hyper-V Virtual IDE Controller";
	private static final String counters[] = {"Read Bytes/sec", "Write Bytes/sec"};
	private EgJNIUtil egutil = null;
	
	public VrtlIDECtrlTest(String args[]) {
		super(args);
		// One measure per entry in counters.
		setMeasureCount(2);
		isDynamicInfoTest = true;
	}
	
	/**
	 * Nulling egutil makes the next computeMeasures create a fresh instance.
	 */
	public void stopTest() {
		if (egutil != null) {
			egutil.stop();
			egutil = null;
		}
	}
	public void computeMeasures(Hashtable tmpHash){
		
		if(object == null){
			System.out.println(" [VirtualIDEController] object is null so return");
			return;
		}

		ArrayList tmpList = new ArrayList();
		double counterValues[][] = null;
		String instances[] = null;

		// When agentless without perfmon, neither branch runs, so counterValues stays null and the
		// error path below is taken.
		if (!meAgentless){
			if (egutil == null){
				egutil = new EgJNIUtil();
			}
			instances = egutil.discoverInstances(object);
			if(instances == null) {
				System.out.println(" [VirtualIDEController] instance values are null");
				stopTest();
				return;
			}
			
			counterValues = egutil.getCounterValue(object, instances, counters);
		}else if (isPerfmon){
			checkNbt();
			if (nbtName == null) {
				errorMsg = "[VirtualIDEController]  Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
			if (egutil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egutil = new EgJNIUtil();
			}
			instances = egutil.discoverPdhInstancesWithTotal(object, nbtName);
			if(instances == null){
				System.out.println("[VirtualIDEController] Perfmon InstanceValues are null");
				stopTest();
				return;
			}
			counterValues = egutil.getCounterValue(object, instances, counters, nbtName, "perfmon");
		}
		if(counterValues == null || counterValues.length == 0){
			setErrorMessage("No counter values are available in [VirtualIDEController] for "+targetHost);
			stopTest();
			return;
		}

		double dValue = 0.0;
		for(int i=0; i < instances.length; i++){
			tmpList = new ArrayList();
			for(int j=0; j < counters.length; j++){
				// Rows of counterValues are read in the same order as instances, and columns in
				// the order of counters.
				dValue = counterValues[i][j];
				// Example: 2048 becomes 2.0. Zero and negative values are passed on unchanged.
				if(dValue > 0){
					dValue = dValue/(1024);
				}
				tmpList.add(new Double(dValue));
			}
			addNewMeasure(instances[i], tmpList);
		}
	}
	public static void main(String[] args) throws Exception{
		VrtlIDECtrlTest e = new VrtlIDECtrlTest(args);
		e.computeMeasures(new Hashtable());
	}
}
