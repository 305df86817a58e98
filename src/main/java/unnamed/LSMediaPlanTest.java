/*
 * Reads two counters for every instance of one performance object and reports one row per instance
 * name. Instances are rediscovered on each call, either locally or, in agentless perfmon mode,
 * from the host's NetBIOS name. The counter matrix is indexed by instance, then by counter. The
 * first counter becomes the change since the previous call for that instance, tracked in
 * htPrvMeasure; the second is passed through as read. stopTest drops both the reader and the
 * stored values, so after any failure every instance starts again at -5.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSMediaPlanTest extends GenericTest {
	private EgJNIUtil egPerfUtil = null;

	private static String object = "LS:MEDIA - Planning";

	private static String[] counters = { "MEDIA - Number of occasions conference processing is delayed significantly",
			"MEDIA - Number of conferences started" };

	/**
	 * Names from the latest discovery; their order matches the rows of the counter matrix.
	 */
	private String[] instances = null;

	private  boolean isDebugMode = false;

	/**
	 * Holds the last raw value of the first counter for each instance name of this test's host;
	 * stopTest clears it.
	 */
	public Hashtable htPrvMeasure = new Hashtable();

	public LSMediaPlanTest(String[] args) {

		super(args);
		setMeasureCount(2);
		isDynamicInfoTest = true;

	}

	public static void main(String[] args) {

		LSMediaPlanTest test = new LSMediaPlanTest(args);
		Hashtable ht = new Hashtable();
		test.computeMeasures(ht);
	}

	@Override
	public void computeMeasures(Hashtable table) {

		double[][] raw = null;

		if(!meAgentless){
			if (egPerfUtil == null) {
				egPerfUtil = new EgJNIUtil();
			}
			instances = EgJNIUtil.discoverInstances(object);
		}else if(isPerfmon){

			checkNbt();
			if(nbtName == null){

				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
			if(egPerfUtil == null){
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			instances = EgJNIUtil.discoverPdhInstancesWithTotal(object,nbtName);

		}

		if(isDebugMode)System.out.println(reportingName + " LSMediaPlanTest instance = " + instances);

		// Without instances there is nothing to read, so the reader and stored values are released
		// before the error is set.
		if (instances == null || instances.length == 0){
			stopTest();
			setErrorMessage("Instances are null");
			return;
		}

		if(!meAgentless){
			raw = egPerfUtil.getCounterValue(object, instances, counters);
		}else if(isPerfmon){
			raw = egPerfUtil.getCounterValue(object, instances, counters,nbtName,"perfmon");
		}
		if(isDebugMode)System.out.println(reportingName + " LSMediaPlanTest counter values= " + raw);

		
		// An empty matrix sends no rows and resets all stored first-counter values through
		// stopTest.
		if (raw == null || raw.length == 0) {

			setErrorMessage("No counter values are available in ADLSMediaPlanTest for " + targetHost);
			stopTest();
			return;
		}


		
		double currVal = -5;
		double prevVal = 0;
		double measure = -5;
		
		// raw[i] lines up with instances[i], so the index keeps advancing past skipped blank
		// names.
		for (int i = 0; i < instances.length; i++){
			
			String inst = instances[i];

			if(inst == null || inst.length() == 0 ){
				continue;
			}

			// The trimmed name is both the key into htPrvMeasure and the name the row is reported
			// under.
			inst = inst.trim();

			ArrayList l = new ArrayList();

			for (int j = 0; j < counters.length; j++) {

				currVal = raw[i][j];
				prevVal = 0;
				measure = -5;
				
				// the first counter is reported as the change since the previous run
				if(j == 0){

					if(isDebugMode)System.out.println(reportingName + " LSMediaPlanTest orginal value for  " + inst+ " is " + currVal);

					// Example: an instance read as 12 and then 15 reports -5 on its first call and
					// 3 on the next, and 15 becomes its stored value.
					if (htPrvMeasure != null && htPrvMeasure.size() > 0 && htPrvMeasure.containsKey(inst)) {

						try {

							prevVal = (((Double) htPrvMeasure.get(inst)).doubleValue());

							htPrvMeasure.put(inst, new Double(currVal));

						} catch (Exception ex) {

							// If the stored entry cannot be read as a Double, the new value is
							// stored anyway and prevVal stays 0, so this sample reports the raw
							// value.
							htPrvMeasure.put(inst, new Double(currVal));

							ex.printStackTrace();

						}
						if(isDebugMode)System.out.println(reportingName + " LSMediaPlanTest current value for " + inst + " is " + currVal + " & prevVal is " + prevVal);
												
						l.add(new Double(currVal-prevVal));

					} else {// for first time

						htPrvMeasure.put(inst, new Double(currVal));

						l.add(-5d);
						
						
						if(isDebugMode)System.out.println(reportingName + " LSMediaPlanTest first time current value for " + inst + " is " + currVal);

					}

				}else{
					l.add(new Double(currVal));
				}

			}
			if(isDebugMode)System.out.println(reportingName + " LSMediaPlanTest Instance is " + inst + " values are " + l);
			
			addNewMeasure(inst, l);
		}
	}

	@Override
	public void stopTest() {

		if (egPerfUtil != null) {

			egPerfUtil.stop();

			egPerfUtil = null;
		}
		
		// After clearing, each instance's next first-counter value is treated as a first sample
		// again.
		if(htPrvMeasure != null  && htPrvMeasure.size() > 0 ){
			htPrvMeasure.clear();
		}
	}
}
