/*
 * Reports the percentage usage of each page file instance read through EgJNIUtil, either locally
 * or, in perfmon mode, from the host named by its NetBIOS name. The instance list is cached in a
 * field and rediscovered once every maxRediscCount runs, and rediscCount tracks where the current
 * run sits in that cycle. Counter values are read for the cached list, and each instance is
 * reported as one measure, with the _total row renamed, kept or skipped as the two report flags
 * decide. A failed discovery or read stops the helper and clears the cache, so the next run
 * discovers again.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* This class computes the %Usage of each Page file of the machine and
* reports it per instance through {@link #addNewMeasure(String, ArrayList) addNewMeasure}.
*/


class PageFileTest extends GenericTest {

	private static String obj = "Paging File";
	
	/**
	 * Properties of the page file to get using {@link EgJNIUtil}
	 */ 
	private static String[] counters  = {		
		"% Usage"	};

	/**
	 * Counter helper; every run that reaches the end of computeMeasures stops and clears it, so
	 * the next run creates a new one.
	 */
	private EgJNIUtil egPerfUtil		= null;
	private String[] instances 			= null;
	/**
	 * Position in the rediscovery cycle; 0 means the next run discovers instances again.
	 */
	private int rediscCount				= 0;
	private int maxRediscCount			= 12;
	private boolean reportTotal			= true;
	private boolean reportOnlyTotal		= false;

	/**
	 * This is the constructor for the class
	 */ 

	public PageFileTest(String[] args) {

		super(args);
		setMeasureCount(1);
		// Replaces the default of 12 with a randomised count near it.
		maxRediscCount = getRediscCount(maxRediscCount);
		
		// ReportTotal: an absent value keeps the total, and any value other than yes or true (case
		// ignored) drops it.
		String RT = getValueForParam("ReportTotal");
		if (RT != null  &&  !RT.equalsIgnoreCase("yes") && !RT.equalsIgnoreCase("true")) {
			reportTotal = false;
		} else {
			reportTotal = true;
		}
		
		// ReportTotalOnly follows the same rule, so when the parameter is absent only the total
		// instance is reported.
		RT = getValueForParam("ReportTotalOnly");
		if (RT != null  &&  !RT.equalsIgnoreCase("yes") && !RT.equalsIgnoreCase("true")) {
			reportOnlyTotal = false;
		} else {
			reportOnlyTotal = true;
		}
		
		isDynamicInfoTest = true;
	}
	
	/**
	 * Picks a count between 80% and 120% of regCount, scaled by EgMainAgent.getRandom() and
	 * truncated; with regCount 12 and a random value of 0.5 the result is (int)(9.6 + 4.8 * 0.5) =
	 * 12.
	 */
	public int getRediscCount(int regCount) {
		double high = regCount * 1.2;
		double low = regCount * 0.8;
		return (int)(low + (high - low) * EgMainAgent.getRandom()); }

	/**
	 * Rediscovers the page file instances when due and reports their usage
	 */
	public void computeMeasures(Hashtable paramTable) {

		ArrayList<Double> measures = null;
		double[][] values = null;
		// Local list shadows the field, so the loop below walks the same list the counters were
		// read for.
		String[] instances = null;

		if (!meAgentless) {
			// With maxRediscCount 12, one run discovers and sets the count to 1, the next eleven
			// reuse the list while counting up to 12, where it wraps to 0, and the thirteenth run
			// discovers again.
			if (this.instances == null  ||  rediscCount == 0) {
				instances = EgJNIUtil.discoverInstances(obj);
				if (instances == null  ||  instances.length == 0) {
					stopTest(); this.instances = null; return;
				}
				this.instances = instances;
				rediscCount = 1;
			} else {
				rediscCount++;
				if (rediscCount >= maxRediscCount) {
					rediscCount = 0; 
				}
				instances = this.instances;
			}
			egPerfUtil = new EgJNIUtil();
			// values holds one row per entry of instances, one column per counter.
			values = egPerfUtil.getCounterValue(obj, instances, counters);
		} else if (isPerfmon) {
			checkNbt();					
			if (nbtName == null) {
				errorMsg = "PageFileTest: Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				if (egPerfUtil != null) {
					egPerfUtil.stop();
				}
				egPerfUtil = null;
				return;
			}

			if (egPerfUtil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}

			if (this.instances == null  ||  rediscCount == 0) {
				// This discovery call includes the _total instance, which the loop below renames
				// or skips.
				instances = EgJNIUtil.discoverPdhInstancesWithTotal(obj, nbtName);
				if (instances == null  ||  instances.length <= 0) {
					stopTest(); this.instances = null; return;
				}
				this.instances = instances;
				rediscCount = 1;
			} else {
				rediscCount++;
				if (rediscCount >= maxRediscCount) {
					rediscCount = 0; 
				}
				instances = this.instances;
			}
			
			values = egPerfUtil.getCounterValue(obj, instances, counters, nbtName, "perfmon");
		} else {
			return;
		}

		// Clearing the cached list forces a fresh discovery on the next run.
		if (values == null) {
			stopTest(); this.instances = null; return;
		}
		
		for (int j=0; j<instances.length; j++) {
			measures = new ArrayList<Double>();
			measures.add(new Double(values[j][0]));
		
			// Check if the instance name starts with '\\??\\' string, if yes remove that
			int index = instances[j].indexOf("\\??\\");
			String finalInstance = instances[j];
			// When the prefix is present the first four characters are dropped, so
			// \??\C:\pagefile.sys is reported as C:\pagefile.sys.
			if (index >= 0) { finalInstance = finalInstance.substring(4); }
			
			// _total becomes Total when either flag is set and is skipped otherwise; every other
			// instance is skipped when only the total is wanted.
			if (finalInstance.equalsIgnoreCase("_total")) {
				if (reportTotal || reportOnlyTotal) {
					finalInstance = "Total";			
				} else {
					continue;
				}
			} else if (reportOnlyTotal) {
				continue;
			}
			
			addNewMeasure(finalInstance, measures);
		}

		if (egPerfUtil != null) { egPerfUtil.stop(); }
		egPerfUtil = null;
	}

	
	public void stopTest() { 
		if (egPerfUtil != null) {egPerfUtil.stop(); }
		egPerfUtil = null;
	}
}
