package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * XChgReplicationTest test monitors the following status of mailbox replication service on an exchange cluster:
 * 1) ReplayQueueLength: Number of log files still to be replayed by the Replication Mailbox Service
 * 2) CopyQueueLength: Number of log files that are in the copy queue and not yet copied by the Replication Mailbox Service 
**/
public class XChgReplicationTest extends GenericTest  {

	private EgJNIUtil egPerfUtil = null;
	private static String object = "MSExchange Replication";
	private static String[] counters = {"ReplayQueueLength","CopyQueueLength"};
	private boolean debug = false;
	private String[] s_instances = null;

        /** Creates new XChgReplicationTest */
        public XChgReplicationTest(String[] args){
                super (args);
                setMeasureCount (2);
		String d =  getValueForParam("debug");
		// Any value other than a blank or "false" turns debug on.
		if(d == null || "false".equalsIgnoreCase(d)){
			debug = false;
		}
		else{
			debug = true;
		}
		isDynamicInfoTest = true;
        }

		/**
		 * Instances are looked up again on every run, so replicas that appear or vanish are picked
		 * up. In agentless mode without perfmon nothing is found and the test stops.
		 */
		private void discoverInstances(){
			if(!meAgentless) {
			s_instances = EgJNIUtil.discoverInstances(object);
		}
			else if(isPerfmon) {
				s_instances = EgJNIUtil.discoverPdhInstancesWithTotal(object,nbtName);
			}
		}

		@Override
		public void computeMeasures(Hashtable params) {
			if(!meAgentless) {
				if (egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
			}
		}
			else if(isPerfmon){
				// Agentless perfmon collection needs the target's NetBIOS name; without it the
				// test stops.
				checkNbt();
				if(nbtName == null){
					errorMsg = "Failed to get the NETBios name for  " + targetHost;
					setErrorMessage(errorMsg);
					stopTest();
					return;
				}
				if (egPerfUtil == null){
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
			}
			
			discoverInstances();
			if (s_instances == null || s_instances.length == 0){
				System.out.println("FROM XChgReplicationTest No Instances Discovered");
				stopTest();
				return;
			}

			double[][] values = (double[][]) null;
			if(!meAgentless) {
				values = egPerfUtil.getCounterValue(object, s_instances, counters);
		}
			else if(isPerfmon){
				values = egPerfUtil.getCounterValue(object, s_instances, counters,nbtName,"perfmon");
			}
			
			if (values == null || values.length == 0){
				setErrorMessage("No counter values are available in XChgReplicationTest for " + targetHost);
				stopTest();
				return;
			}
			
			// values[i][s] follows the order of s_instances and counters: replay queue length,
			// then copy queue length.
			for(int i = 0; i < s_instances.length; i++){
				ArrayList thisRes = new ArrayList();
				for(int s = 0; s < counters.length; s++){
					thisRes.add(new Double(values[i][s]));
				}
				addNewMeasure(s_instances[i], thisRes);
			}
			

		}
		
		@Override
		public void stopTest() {
			// The helper is stopped and set to null so the next run builds a new one.
			if(egPerfUtil != null) {
				egPerfUtil.stop();
			}
			egPerfUtil = null;
		}

}
