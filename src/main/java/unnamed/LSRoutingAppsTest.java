/*
 * Reads six RoutingApps performance counters and reports them unchanged as one row of six
 * measures. Three counters come from inter-cluster routing, two from emergency call routing and
 * one from the UC routing applications. computeMeasures builds the three EgJNIUtil readers when
 * any is missing. It reads locally or, in agentless perfmon mode, from the host's NetBIOS name,
 * and hands each array to toSetPerfmonMeasures, which appends its values to the shared measures
 * list. When all three arrays are empty, the run sets an error and releases the readers.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSRoutingAppsTest extends GenericTest{
	//Defines
	private static final String 	ClusterObject = "LS:RoutingApps - Inter Cluster Routing";
	private static final String[] 	ClusterCounters = { "RoutingApps - Number of requests processed", "RoutingApps - Number of primary registrar timeouts", "RoutingApps - Number of backup registrar timeouts" };
	private static final String 	ECObject = "LS:RoutingApps - Emergency Call Routing";
	private static final String[] 	ECCounters = { "RoutingApps - Number of requests received", "RoutingApps - Number of incoming failure responses" };
	private static final String 	UCAppObject = "LS:RoutingApps - UC Routing Applications";
	private static final String[] 	UCAppCounters =  { "RoutingApps - Translated Numbers" };

	//measure values collected for the current run
	public ArrayList measures = new ArrayList();

	//Instance variables
	private EgJNIUtil egutil = null;
	/**
	 * egutil reads the inter-cluster object, egutil1 the emergency call object and egutil2 the UC
	 * application object; they are created and released together.
	 */
	private EgJNIUtil egutil1 = null;
	private EgJNIUtil egutil2 = null;
	private boolean isDebugMode = false;
	
	public LSRoutingAppsTest(String[] args){
		super(args);
		// 3 + 2 + 1 = 6 measures, in the cluster, emergency, UC order that computeMeasures appends
		// them.
		this.setMeasureCount ( (ClusterCounters.length+ ECCounters.length + UCAppCounters.length) );
		this.isNewDynamicInfoTest=true ;
	}
	
	/**
	* stops the counter readers and releases them
	*/
	public void stopTest() {	
		if ((egutil != null) || (egutil1 != null) || (egutil2 != null)) { 
			egutil.stop();
			egutil1.stop(); 
			egutil2.stop();
		}
		// Nulled readers are rebuilt on the next computeMeasures call.
		egutil = null;
		egutil1 = null;
		egutil2 = null;
	}
	
	/**
	 * get the measures from the local or remote host
	 */
	public void computeMeasures(Hashtable prevValue) {
		double[] clusterCounterValues = null;
		double[] ecCounterValues = null;
		double[] ucAppCounterValues = null;

		// Agentless mode without perfmon reads nothing, leaving all three arrays null, so the
		// error branch below runs.
		if (!this.meAgentless) {
			if ( (egutil == null) || (egutil1 == null) || (egutil2 == null)) {
				egutil = new EgJNIUtil();
				egutil1 = new EgJNIUtil();
				egutil2 = new EgJNIUtil();
			}
			clusterCounterValues = egutil.getCounterValue(ClusterObject, ClusterCounters); 
			ecCounterValues = egutil1.getCounterValue(ECObject, ECCounters); 
			ucAppCounterValues = egutil2.getCounterValue(UCAppObject, UCAppCounters);
		} else if (this.isPerfmon) {
			this.checkNbt();
			if (this.nbtName == null) {
				errorMsg = this.reportingName + " Failed to get the NETBios name for  " + this.targetHost;
				this.setErrorMessage(this.errorMsg);
				this.stopTest();
				return;
			}
			if ( (egutil == null) || (egutil1 == null) || (egutil2 == null) ) {
				// Probes the host by NetBIOS name before the readers are built.
				EgJNIUtil.isHostAvailable(this.nbtName);
				egutil = new EgJNIUtil(); 
				egutil1 = new EgJNIUtil();
				egutil2 = new EgJNIUtil();
			}
			clusterCounterValues = egutil.getCounterValue(ClusterObject, ClusterCounters, this.nbtName, "perfmon"); 
			ecCounterValues = egutil1.getCounterValue(ECObject, ECCounters, this.nbtName, "perfmon"); 
			ucAppCounterValues = egutil2.getCounterValue(UCAppObject, UCAppCounters, this.nbtName, "perfmon"); 
		}

		if (this.isDebugMode) {
			System.out.println (this.reportingName + " LSRoutingAppsTest counter values for inter cluster routing = " + clusterCounterValues);
			System.out.println (this.reportingName + " LSRoutingAppsTest counter values for emergency call routing = " + ecCounterValues);
			System.out.println (this.reportingName + " LSRoutingAppsTest counter values for UC routing applications " + ucAppCounterValues);
		}
		
		// Example: if only the emergency array is empty, the row is the three cluster values, -5,
		// -5, then the UC value.
		if (((clusterCounterValues != null) && (clusterCounterValues.length != 0)) || ((ecCounterValues != null) && (ecCounterValues.length != 0)) || ((ucAppCounterValues != null) && (ucAppCounterValues.length != 0))) {
			this.toSetPerfmonMeasures (clusterCounterValues, this.ClusterCounters.length); 
			this.toSetPerfmonMeasures (ecCounterValues, this.ECCounters.length); 
			this.toSetPerfmonMeasures (ucAppCounterValues, this.UCAppCounters.length);
			this.addNewMeasure(measures);
			// A fresh list keeps the next run from appending to the row just passed to
			// addNewMeasure.
			measures = new ArrayList();
		} else {
			this.setErrorMessage (this.reportingName + " No counter values are available in LSRoutingAppsTest for " + this.targetHost);
			this.stopTest();
		}
	}

		/**
	 * this function is used to initialise the measures from pdh counter values
	 * @param measureValues
	 * @param noOfMeasures
	 */
	public void toSetPerfmonMeasures (double[] measureValues, int noOfMeasures) {
		// A missing group is padded with noOfMeasures entries of -5, so the following groups stay
		// in place. A non-empty array is appended value by value with no conversion, one entry per
		// returned value.
		if ((measureValues == null) || (measureValues.length == 0)) {
			if (this.isDebugMode) {
				System.out.println (this.reportingName + " LSRoutingAppsTest current counter value is null. so added default value..");
			}
			for (int i = 0; i < noOfMeasures; i ++) {
				measures.add (new Double (-5));
			}
		} else {
			for (int i = 0; i < measureValues.length; i ++) {
				measures.add (new Double (measureValues[i]));
			}
		}
	}
	public static void main(String args[]){
		// Runs a single collection with the command-line arguments and an empty previous-values
		// table.
		LSRoutingAppsTest obj = new LSRoutingAppsTest(args);
		obj.computeMeasures (new Hashtable());
	}
}
