/*
 * Collects two per-instance directory-access latency counters from a performance object and
 * reports one measure row per instance. On the first run `computeMeasures` tries `s_object2003`
 * and then `s_object2007`, and reuses the chosen object on later runs. Discovery is local, or
 * remote through the NetBIOS name when agentless. Counter values come from a lazily created
 * `EgJNIUtil`, skip the `_Total` instance, are divided by 1000 and are reported under the instance
 * name with its first word removed. `stopTest` drops the handle and clears `s_object`, so the next
 * run repeats discovery; `main` polls every three seconds.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgADProcessTest extends GenericTest{
	EgJNIUtil jni_ds=null;
	/**
	 * Object names tried in this order on first discovery; the one whose discovery returns
	 * instances becomes `s_object`.
	 */
	private static String s_object2003 ="MSExchangeDSAccess Processes";
	private static String s_object2007 ="MSExchange ADAccess Processes";
	String s_object=null;
	/**
	 * Static, so replacing it with `s_counters1` affects every instance in the JVM and is not
	 * undone when `stopTest` clears `s_object`.
	 */
	private static String[] s_counters = {"Ldap Read Time", "Ldap Search Time"};
	private static String[] s_counters1 = {"LDAP Read Time", "LDAP Search Time"};
	private String[] s_instances = null;
	/**
	 * One measure per counter, matching the two columns read from each result row.
	 */
	private static int i_measures_count = 2; 
	
	public static void main(String[] args) {
		XchgADProcessTest klass;
		klass = new XchgADProcessTest(args);
		// Exceptions are swallowed, so the loop only ends with the process.
		while (true) {
			try {
				klass.computeMeasures(new Hashtable());
				Thread.sleep(3000);
			} catch (Exception ex) {
			}
		}
	}	
	

	private void discoverInstances(String instance2) {
		s_instances = EgJNIUtil.discoverInstances(instance2);
	}

	private void remotelyDiscoverInstances(String instance2) {
		// Needs `nbtName`, so `checkNbt` must have run first.
		s_instances = EgJNIUtil.discoverPdhInstancesWithTotal(instance2,nbtName);
	}

	public XchgADProcessTest(String[] args) {
		super(args); 
		setMeasureCount(i_measures_count);
	}


	@Override
	public void computeMeasures(Hashtable h_table) {
		 // Reset on every run; set back to true only on the failure paths, and only when
		 // `isPassive`.
		 isDynamicInfoTest=false;
		if (!meAgentless) 
		{
				// If neither object yields instances, `s_object` stays null and the check below
				// stops the test.
				if (s_object == null) {
					discoverInstances(s_object2003);
					if(s_instances==null || s_instances.length==0){
						discoverInstances(s_object2007);
						if(s_instances!=null && s_instances.length!=0) {
							s_object = s_object2007;
							s_counters = s_counters1;	
						}
					}
					else s_object = s_object2003;
				} else {
					// Rediscovery on every run lets instances that appear or vanish between runs
					// show up.
					discoverInstances(s_object);
				}
		}

		// Agentless
		else {
			checkNbt();

			// Without a NetBIOS name the run ends with an error message before any discovery.
			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				return;
			}
			EgJNIUtil.isHostAvailable(nbtName);

			if (s_object == null) {
				remotelyDiscoverInstances(s_object2003);
				if(s_instances==null || s_instances.length==0){
					remotelyDiscoverInstances(s_object2007);
					if(s_instances!=null && s_instances.length!=0) {
						s_object = s_object2007;
						s_counters = s_counters1;
					}
				}
				else s_object = s_object2003;
				
			} else {
				remotelyDiscoverInstances(s_object);
			}
		}

		// Stops on an empty instance list or an unresolved object; `stopTest` clears `s_object`,
		// so discovery restarts next run.
		if (s_instances == null || (s_instances != null && s_instances.length == 0)
				|| s_object == null) {
			{
				System.out.println("FROM XchgADProcessTest No Instances Discovered for " + targetHost); 
				stopTest();
				if(isPassive) isDynamicInfoTest=true; 
				return;
			}
		}

		if (jni_ds == null) {
			jni_ds = new EgJNIUtil();
			if(jni_ds==null) {
				stopTest();
				if(isPassive) isDynamicInfoTest=true; 
				return;
			}
		}

		double[][] retVal_value_os = null;
		
		// Agentless runs without `isPerfmon` leave the result null and fall into the stop path
		// below.
		if (!meAgentless) {
			retVal_value_os = jni_ds.getCounterValue(s_object, s_instances,
					s_counters);
		} else if (isPerfmon) {
			retVal_value_os = jni_ds.getCounterValue(s_object, s_instances,
					s_counters, nbtName, "perfmon");
		}

		if (retVal_value_os == null) // counter collection failed
		{
			stopTest();
			if(isPassive) isDynamicInfoTest=true; 
			return;
		}
		ArrayList<Double> a_meas_vals = new ArrayList<Double>();
		Double tempMeasVal = null;
		// Rows of `retVal_value_os` line up with `s_instances` by index; column 0 is read time and
		// column 1 search time.
		for (int l = 0; l < s_instances.length; l++) {
			if (s_instances[l]
					.equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total"))) {
				continue;
			}
			
			a_meas_vals = new ArrayList<Double>();
			
			// Scaled by 1000 before reporting, e.g. a raw 250 becomes 0.25.
			tempMeasVal = new Double(retVal_value_os[l][0] / 1000.0);
			a_meas_vals.add(tempMeasVal);
			
			tempMeasVal = new Double(retVal_value_os[l][1] / 1000.0);
			a_meas_vals.add(tempMeasVal);
			
			// Keeps text after the first space, so "a b c" becomes "b c"; names without a space
			// stay unchanged. The result is written back into `s_instances`.
			int startIndex = s_instances[l].indexOf(" ");
			if(startIndex >= 0){
				String remStr2 = s_instances[l].substring(startIndex+1);
				s_instances[l] = remStr2;
			}

			addNewMeasure(s_instances[l], a_meas_vals);
		}
		
	}

	
	
	@Override
	public void stopTest() {
		// Releasing the handle here makes the next run create a fresh `EgJNIUtil`.
		if (jni_ds != null)	{
			jni_ds.stop();
			jni_ds=null;
		}
		s_object=null;
	}

}
