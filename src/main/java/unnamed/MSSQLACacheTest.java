/*
 * Samples six counters of the SQL Server object named by objectPrefix plus ':Cache' on each run,
 * either locally through EgJNIUtil or, when agentless with perfmon, on the host named by nbtName.
 * Raw counters are kept in prevList between runs. From the second sample on, the cumulative
 * counters go through getDiff and perSecCalc and are combined into two percentages, and eight
 * measures are added per run.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSSQLACacheTest extends MSSQLATestBase {
	EgJNIUtil egPerfUtil = null;
	private String realObject = "";
	private static String object = "Cache";
	/**
	 * This order fixes indexes 0 to 5 in ret and in the raw lists: entries, KB, lookups, misses,
	 * direct hits, evictions.
	 */
	private static String[] counters = { "Current entries", "Current KB", 
		"Total lookups", "Total misses", "Total direct hits", "Total evictions" };
	/**
	 * Raw counter values of the previous good sample; empty until the first one.
	 */
	private ArrayList prevList = new ArrayList();
	
	public MSSQLACacheTest(String[] params) {
		super(params);
		System.out.println("constractor called " + "MSSQLACacheTest");
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;//for dynamic instance discovery
	}

	public void computeMeasures(Hashtable prfHash) {
		System.out.println("computeMeasures called");		
		
		double[] ret = null;
		ArrayList currList = new ArrayList();
		ArrayList preList = new ArrayList();
		
		// Without an object prefix nothing is sampled and no measure is added.
		if (objectPrefix == null || objectPrefix.trim().length() == 0) {
			return;
		}
		
		realObject = objectPrefix + ":" + object;
		System.out.println("["+entity+"realObject -> ]" + realObject);
		
		double currCurrentEntries = -5;
		double currCurrentKB = -5;
		double currTotalLookups = -5;
		double currTotalMisses = -5;
		double currTotalDirectHits = 0;
		double currTotalEvictions = -5;
		
		double preTotalLookups = 0;
		double preTotalMisses = -5;
		double preTotalDirectHits = 0;
		double preTotalEvictions = -5;
		
		try {	
			if (!meAgentless) {
				if (egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
				}
				ret = egPerfUtil.getCounterValue(realObject, counters);

			} else { 
				if (isPerfmon) {
					checkNbt();
					if (nbtName == null) {
						return;
					}
					if (egPerfUtil == null) {
						EgJNIUtil.isHostAvailable(nbtName);
						egPerfUtil = new EgJNIUtil();
					}
					ret = egPerfUtil.getCounterValue(realObject,counters,nbtName, "perfmon");
				}
			}
			// A missing or short result releases the reader through stopTest. prevList is left
			// untouched, so the next good sample is compared with the last good one.
			if (ret == null || ret.length < counters.length) {
				stopTest();
				return;
			}
					
			currCurrentEntries = ret[0];
			currCurrentKB = ret[1];
			currTotalLookups = ret[2];
			currTotalMisses = ret[3];
			currTotalDirectHits = ret[4];
			currTotalEvictions = ret[5];
			
			currList.add(new Double(currCurrentEntries));
			currList.add(new Double(currCurrentKB));
			currList.add(new Double(currTotalLookups));
			currList.add(new Double(currTotalMisses));
			currList.add(new Double(currTotalDirectHits));
			currList.add(new Double(currTotalEvictions));
			
			System.out.println("currList :" + currList);
			System.out.println("prevList :" + prevList);
			
			/*
			if iteration = 1
				MacroValue = -5
				observation Value = -5
				hitRatio = -5
			*/
			if (currList != null && currList.size() > 0) {
				if (prevList != null && prevList.size() > 0) {
					preTotalLookups = getDoubleValue(
					(Double) prevList.get(2));
					preTotalMisses = getDoubleValue((Double) prevList
					.get(3));
					preTotalDirectHits = getDoubleValue((Double) prevList
					.get(4));
					preTotalEvictions = getDoubleValue((Double) prevList
					.get(5));
					
					currTotalLookups = getDoubleValue(
					(Double) currList.get(2));
					currTotalMisses = getDoubleValue((Double) currList
					.get(3));
					currTotalDirectHits = getDoubleValue((Double) currList
					.get(4));
					currTotalEvictions = getDoubleValue((Double) currList
					.get(5));
					
					// Lookups, misses, direct hits and evictions are each passed through getDiff
					// and perSecCalc against the previous sample.
					double macroValue = perSecCalc(getDiff(currTotalLookups,
					preTotalLookups));
					double observationValue = perSecCalc(getDiff(
					currTotalMisses, preTotalMisses));
					double totalDirectHits = perSecCalc(getDiff(
					currTotalDirectHits, preTotalDirectHits));
					double hitRatioCalc = perSecCalc(getDiff(
					currTotalEvictions, preTotalEvictions));
					
					double hitRatio = 0;
					double hitRatio1 = 0;
					
					// Misses over lookups as a percent, capped at 100 and 0 when there were no
					// lookups; for example 200 lookups and 50 misses give 25. hitRatio1 does the
					// same for direct hits but gives 100 when there were no lookups.
					if (macroValue > 0) {
						hitRatio = (observationValue / macroValue) * 100;
					} else {
						hitRatio = 0;
					}
					
					if (hitRatio > 100) {
						hitRatio = 100;
					}
					
					if (macroValue > 0) {
						hitRatio1 = (totalDirectHits / macroValue) * 100;
					} else {
						hitRatio1 = 100;
					}
					
					if (hitRatio1 > 100) {
						hitRatio1 = 100;
					}
					
					// Measure order: entries, KB, lookups, misses, miss percent, direct hits,
					// direct-hit percent, evictions.
					preList = new ArrayList();
					
					preList.add(new Double(currCurrentEntries));
					preList.add(new Double(currCurrentKB));
					preList.add(new Double(macroValue));
					preList.add(new Double(observationValue));
					preList.add(new Double(hitRatio));
					preList.add(new Double(totalDirectHits));
					preList.add(new Double(hitRatio1));
					preList.add(new Double(hitRatioCalc));
					System.out.println("Adding measureList : " + preList);
					addNewMeasure(preList);
					
				} else {
					// First sample: only entries and KB are real values; the six derived measures
					// are reported as -5.
					ArrayList measureList = new ArrayList();
					
					measureList.add(new Double(currCurrentEntries));
					measureList.add(new Double(currCurrentKB));
					measureList.add(new Double(-5));
					measureList.add(new Double(-5));
					measureList.add(new Double(-5));
					measureList.add(new Double(-5));
					measureList.add(new Double(-5));
					measureList.add(new Double(-5));
					System.out.println("Adding measureList : " + measureList);
					addNewMeasure(measureList);
				}
			}
			// Stored only after a sample was read, so the next run computes its differences
			// against it.
			prevList = currList;
		} catch (Exception e) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stackTrace);
		}
	}
	
	/**
	 * Stops the reader and drops it, so the next computeMeasures builds a new one.
	 */
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}

	/**
	 * Standalone driver that samples every three seconds, forever, with an empty hash.
	 */
	public static void main(String args[]) {
		MSSQLACacheTest s = new MSSQLACacheTest(args);
		int i = 0;
		while (true) {
			i++;
			try {
				Thread.sleep(3000);
			} catch (Exception e) {
			}
			s.computeMeasures(new Hashtable());
		}
	}
}
