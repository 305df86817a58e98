/*
 * Samples thirteen counters for every instance of a performance object and reports one row per
 * instance after unit conversions. It reads them locally through the native helper, or remotely
 * through the perfmon path when isPerfmon is set. The throttled-requests counter is turned into a
 * change since the last call using lastThrottled, which persists across calls and is cleared by
 * stopTest. An empty discovery or a missing value matrix stops the test and reports nothing for
 * that call.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SPFoundationTest extends GenericTest {
	private static final String object = "SharePoint Foundation";
	/**
	 * Positions matter: the loop below converts indexes 3 and 8 from milliseconds, takes a
	 * difference for 6, caps 7, and converts 11 and 12 from bytes.
	 */
	private static final String[] counters =
	{"Active Threads",
	"Incoming Page Requests Rate",
	"Current Page Requests",
	"Executing Time/Page Request",
	"Reject Page Requests Rate",
	"Responded Page Requests Rate",
	"Throttled Page Requests",
	"Executing Sql Queries",
	"Sql Query Executing  time",
	"Active Heap Count",
	"Native Heap Count",
	"Global Heap Size",
	"Native Heap Size"};
	/**
	 * Maps each instance name to its last non-negative raw throttled reading.
	 */
	Hashtable lastThrottled = new Hashtable();
	private EgJNIUtil egPerfUtil = null;
	
	public SPFoundationTest (String[] inputs) {
		super (inputs);
		isDynamicInfoTest = true;
	}
	
	public void computeMeasures (Hashtable collectedMeasures){
		try{
			 String[] nt_object_instances = null;
			 double[][] counterValues = null;
			
			 if (!this.meAgentless) {
				 if (egPerfUtil == null) egPerfUtil = new EgJNIUtil();
				 nt_object_instances = EgJNIUtil.discoverInstances(object);
				 if (nt_object_instances == null || nt_object_instances.length == 0) {
					 stopTest();
					 return;
				 }
				 counterValues = this.egPerfUtil.getCounterValue(object, nt_object_instances, counters);
			 } 
			 else if (isPerfmon) {
				 // Check if nbtname discovery is needed
				 checkNbt();
				 if (nbtName == null) {
					 System.out.println("Failed to get NbtName for " + targetHost);
					 stopTest();
					 return;
				 }

				 if (egPerfUtil == null) {
					 EgJNIUtil.isHostAvailable(nbtName);
					 egPerfUtil = new EgJNIUtil();
				 }
				 // This discovery can include a _total instance, which the loop below skips.
				 nt_object_instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, targetHost);
				 if (nt_object_instances == null || nt_object_instances.length == 0) {
					 stopTest();
					 return;
				 }
				 counterValues = this.egPerfUtil.getCounterValue(object, nt_object_instances, counters, targetHost, "perfmon");
			 }
			 
			 if (counterValues == null) {
				 stopTest();
				 return;
			 }
			 
			 for (int i = 0; i < nt_object_instances.length; i++) {
				 String obj_instance = nt_object_instances[i];
				 if (obj_instance.equalsIgnoreCase("_total")) continue;
				 // Text from the first "(" onward is dropped, so "Site(2)" reports as "Site" and
				 // shares that name's lastThrottled entry.
				 int starPos = obj_instance.indexOf("(");
				 if (starPos >= 0)
					 obj_instance = obj_instance.substring(0, starPos);
				 ArrayList values = new ArrayList();
				 // The loop runs to numOutputFields rather than counters.length, so each row must
				 // hold at least that many values.
				 for (int j = 0; j < this.numOutputFields; j++) {
					 double cv = counterValues[i][j];
					 // A negative reading becomes -5, and the conversions below leave it that way
					 // because they only act on positive values; for example, 2500 ms becomes 2.5
					 // and 2097152 bytes becomes 2.
					 if (counterValues[i][j] < 0) cv = -5;
					 // Counters 3, 6, 7, 8, 11 and 12 are adjusted; the others are reported as read.
					 if (j == 3 || j == 8) {
						 // milliseconds to seconds
						 if (cv > 0) 
						 	cv = cv/1000;
					 }
					 else if (j == 6) {
						 double prValue = -5;
						 double deltaValue = -5;
						 
						 // For example, a stored 40 and a read of 55 report 15 and store 55. A
						 // read of 30 reports -5 yet still stores 30 as the new base. A first
						 // reading is stored and reported as -5, and a negative on either side
						 // clears the entry.
						 Double v = (Double)lastThrottled.get(obj_instance);
						 if (v != null) {
							 prValue = v.doubleValue();
							 if ((cv < 0) || (prValue < 0)) {
								 cv = -5;
								 lastThrottled.remove(obj_instance);
							 }
							 else {
								 deltaValue = cv - prValue;
								 if (deltaValue < 0) deltaValue = -5;
								 lastThrottled.put(obj_instance, new Double(cv));
								 cv = deltaValue;
							 }
						 }
						 else {
							 if (cv >= 0) lastThrottled.put(obj_instance, new Double(cv));
							 else lastThrottled.remove(obj_instance);
							 cv = -5;
						 }	
					 }
					 else if (j == 11 || j == 12) {
						 // bytes to MB
						 if (cv > 0)
							 cv = cv/(1024 * 1024);
					 }
					 else if (j == 7) {
						 if (cv > 100000) cv = -5;    // values that are too large are ignored
					 }
					 values.add(new Double(cv));
				 }				
				 addNewMeasure(obj_instance, values);
			 }
		}
		catch (Exception ex) {
			System.out.println("Exception occured while SPFoundationTest compute measures calling: " + ex);
		}
	}
	public void stopTest() {
		// Clearing lastThrottled restarts the throttled baseline, so the first call after a
		// restart reports -5 for it.
		if (this.egPerfUtil != null) this.egPerfUtil.stop();
		lastThrottled.clear();
		egPerfUtil = null;
	}
}
