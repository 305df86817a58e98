/*
 * Reads one performance counter from each of five RGS performance objects and reports them as a
 * single row of five measures. The counters are read on this machine, or, in agentless perfmon
 * mode, from the host's NetBIOS name. computeMeasures creates the five EgJNIUtil readers when any
 * is missing, fetches each counter array, and passes it with its measure id to
 * toSetPerfmonMeasures, which appends to the shared measures list. Measures 2 and 3 become changes
 * since the previous run through preVal, prevVal and isFirstTime, and measure 4 is converted from
 * milliseconds to seconds. If every array is empty, the run sets an error and stopTest drops the
 * readers.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSResGroupTest extends GenericTest{
	//Defines
	private static final String	MatchObject 		= "LS:RGS - Response Group Service Match Making";
	private static final String[]	MatchCounters 	= { "RGS - Current number of calls" };
	private static final String 	LayerObject 		= "LS:RGS - Response Group Service Data Layer"; 
    private static final String[] 	LayerCounters 	= { "RGS - Total number of invoked SQL statements" };
    private static final String 	WorkflowObject 	= "LS:RGS - Response Group Service Workflow"; 
    private static final String[] 	WorkflowCounters 	= { "RGS - Total received calls" };
    private static final String 	HostObject 		= "LS:RGS - Response Group Service Hosting";
    private static final String[] 	HostCounters 	= { "RGS - Duration of the call in milliseconds" };
    private static final String 	ControlObject 		= "LS:RGS - Response Group Service Call Control"; 
	private static final String[] 	ControlCounters  	= { "RGS - Current active calls" };  
	
	//Instance variables
	private EgJNIUtil egutil = null;
	/**
	 * One reader per performance object: egutil1 reads match making, egutil2 the data layer,
	 * egutil3 the workflow, egutil4 hosting and egutil call control.
	 */
	private EgJNIUtil egutil1 = null;
	private EgJNIUtil egutil2 = null;
	private EgJNIUtil egutil3 = null;
	private EgJNIUtil egutil4 = null;
	private boolean isDebugMode = false;

	/**
	 * Workflow total-received-calls value from the last run, the base for measure 3's change.
	 */
	private double prevVal = 0.0d;
	/**
	 * Data layer total-SQL-statements value from the last run, the base for measure 2's change.
	 */
	private double preVal = 0.0d;
	/**
	 * Stays true until a successful run, and is set true again when no counter values are
	 * available, so the first deltas of measures 2 and 3 are reported as -5 instead of a change
	 * from zero.
	 */
	private boolean isFirstTime = true;

	//measure values collected for the current run
	public ArrayList measures = new ArrayList();
	
	public LSResGroupTest(String[] args){
		super(args);
		// Five measures, one per single-counter object, in the order computeMeasures appends them:
		// match, data layer, workflow, hosting, call control.
		this.setMeasureCount (5);
		this.isNewDynamicInfoTest=true ;
	}
	
	/**
	* stops the counter readers and releases them
	*/
	public void stopTest() {	
		if ((egutil1 != null) || (egutil2 != null) || (egutil3 != null) || (egutil4 != null) || (egutil != null)) { 
			egutil1.stop(); 
			egutil2.stop(); 
			egutil3.stop(); 
			egutil4.stop();
			egutil.stop();
		}
		// Nulled readers are rebuilt on the next computeMeasures call.
		egutil1 = null; 
		egutil2 = null; 
		egutil3 = null; 
		egutil4 = null;
		egutil = null;
	}
	
	/**
	 * get the measures from the local or remote host
	 */
	public void computeMeasures(Hashtable prevValue) {	
		double[] matchCounterValues = null; 
		double[] layerCounterValues = null;
		double[] workflowCounterValues = null;
		double[] hostCounterValues = null;
		double[] controlCounterValues = null;

		// Without agentless mode the counters are read locally. Agentless mode without perfmon
		// reads nothing, leaving all five arrays null, so the no-values error branch below runs.
		if (!this.meAgentless) {
			// If any reader is missing, all five are recreated as a set.
			if ( (egutil1 == null) || (egutil2 == null) || (egutil3 == null) || (egutil4 == null) || (egutil == null)) {
				egutil1 = new EgJNIUtil();
				egutil2 = new EgJNIUtil();
				egutil3 = new EgJNIUtil();
				egutil4 = new EgJNIUtil();
				egutil = new EgJNIUtil();
			}
			matchCounterValues = egutil1.getCounterValue(MatchObject, MatchCounters); 
			layerCounterValues = egutil2.getCounterValue(LayerObject, LayerCounters); 
			workflowCounterValues = egutil3.getCounterValue(WorkflowObject, WorkflowCounters);
			hostCounterValues = egutil4.getCounterValue(HostObject, HostCounters);
		    controlCounterValues = egutil.getCounterValue(ControlObject, ControlCounters); 
		} else if (this.isPerfmon) {
			this.checkNbt();
			if (this.nbtName == null) {
				errorMsg = this.reportingName + " Failed to get the NETBios name for  " + this.targetHost;
				this.setErrorMessage(this.errorMsg);
				this.stopTest();
				return;
			}
			if ( (egutil1 == null) || (egutil2 == null) || (egutil3 == null) || (egutil4 == null) || (egutil == null) ) {
				// Probes the host by NetBIOS name before the readers are built.
				EgJNIUtil.isHostAvailable(this.nbtName);
				egutil1 = new EgJNIUtil();
				egutil2 = new EgJNIUtil(); 
				egutil3 = new EgJNIUtil();
				egutil4 = new EgJNIUtil();
				egutil = new EgJNIUtil();
			}
			matchCounterValues = egutil1.getCounterValue(MatchObject, MatchCounters, this.nbtName, "perfmon"); 
			layerCounterValues = egutil2.getCounterValue(LayerObject, LayerCounters, this.nbtName, "perfmon");
			workflowCounterValues = egutil3.getCounterValue(WorkflowObject, WorkflowCounters, this.nbtName, "perfmon"); 
			hostCounterValues = egutil4.getCounterValue(HostObject, HostCounters, this.nbtName, "perfmon");
			controlCounterValues = egutil.getCounterValue(ControlObject, ControlCounters, this.nbtName, "perfmon"); 
		}

		if (this.isDebugMode){
			System.out.println (this.reportingName + " LSResGroupTest RGS match counter values : " + matchCounterValues);
			System.out.println (this.reportingName + " LSResGroupTest data layer counter values : " + layerCounterValues);
			System.out.println (this.reportingName + " LSResGroupTest workflow counter values : " + workflowCounterValues);
			System.out.println (this.reportingName + " LSResGroupTest hosting counter values : " + hostCounterValues);
			System.out.println (this.reportingName + " LSResGroupTest call control content values : " + controlCounterValues);
		}
		// One non-empty array is enough to report a row; groups that came back empty are padded
		// with -5 by toSetPerfmonMeasures.
		if (((matchCounterValues != null) && (matchCounterValues.length != 0)) || ((layerCounterValues != null) && ( layerCounterValues.length != 0)) || ((workflowCounterValues != null) && (workflowCounterValues.length != 0)) || ((hostCounterValues != null) && (hostCounterValues.length != 0)) || ((controlCounterValues != null) && (controlCounterValues.length != 0))) {
			this.toSetPerfmonMeasures (matchCounterValues, MatchCounters.length, 1);  
			this.toSetPerfmonMeasures (layerCounterValues, LayerCounters.length, 2); 
			this.toSetPerfmonMeasures (workflowCounterValues, WorkflowCounters.length, 3);
			this.toSetPerfmonMeasures (hostCounterValues, HostCounters.length, 4); 
			this.toSetPerfmonMeasures (controlCounterValues, ControlCounters.length, 5); 
			this.addNewMeasure(measures);
			// Cleared only after all five toSetPerfmonMeasures calls, since they read isFirstTime
			// to choose between -5 and a delta. The new list keeps the next run from appending to
			// the row just handed to addNewMeasure.
			isFirstTime = false;
			measures = new ArrayList();
		} else {
			this.setErrorMessage (this.reportingName + " No counter values are available in LSResGroupTest for " + this.targetHost);
			this.isFirstTime = true;
			this.stopTest();
		}
	}

	/**
	 * this function is used to initialise the measures from pdh counter values
	 * @param measureValues
	 * @param noOfMeasures
	 * @param measureId
	 */
	public void toSetPerfmonMeasures (double[] measureValues, int noOfMeasures, int measureId) {
		// A null or empty array becomes noOfMeasures entries of -5, so later measures keep their
		// positions in the row.
		if ((measureValues == null) || (measureValues.length == 0)) {
			if (this.isDebugMode) {
				System.out.println (this.reportingName + " LSResGroupTest current counter value is null. so added default value..");
			}
			for (int i = 0; i < noOfMeasures; i ++) {
				measures.add (new Double (-5));
			}
		} else {
				double tempVal = -5d;
			// Each returned value adds one entry, so the row grows by the array's length, not by
			// noOfMeasures.
			for (int i = 0; i < measureValues.length; i ++) {	
				double currVal = measureValues[i];
                // cumulative counters (2, 3) are reported as the change since the previous run
                switch (measureId) {
                case 2 :
					// Example: the first run reads 100, so preVal becomes 100 and -5 is reported;
					// the next run reads 130 and reports 30.
					if (this.isFirstTime) {
						this.preVal = currVal; 
						tempVal = -5d;
					} else {
						tempVal = currVal - this.preVal;
						this.preVal = currVal;
					}
                	break;
                case 3 : 
                	if (this.isFirstTime) {
						this.prevVal = currVal;
						tempVal = -5d;
					} else {
						tempVal = currVal - this.prevVal;
						this.prevVal = currVal;
					}
                	break;
                // Example: a call duration of 2500 ms is reported as 2.5.
                case 4 : 
                	// milliseconds to seconds
                	tempVal = currVal/1000; 
                	break;
                // Measures 1 and 5 are reported as read.
                default : 
                	tempVal = currVal; 
                }
                measures.add (new Double (tempVal));
            }	
      }
	}
	public static void main(String [] args) {
		// Runs a single collection with the command-line arguments and an empty previous-values
		// table.
		LSResGroupTest obj = new LSResGroupTest(args); 
		obj.computeMeasures (new Hashtable());
	}
}
