/*
 * Samples the .NET CLR Memory performance counters for each discovered instance, either on the
 * local machine or, in agentless perfmon mode, on the host named by nbtName. For each instance it
 * reports heap size in MB, per-interval rates of gen 0, 1 and 2 collections, and percent time in
 * GC. computeMeasures drives each cycle, and the three Hashtables keep each instance's previous
 * raw collection counts between calls so that rates can be derived. The firstTime flag is set
 * after a successful cycle and cleared by stopTest, and it decides whether rates can be computed
 * yet.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AspNetClrGcTest extends GenericTest{

	private static final String obj = ".NET CLR Memory";
	/**
	 * Counter order fixes the column order of each result row: index 0 is heap bytes, 1 to 3 are
	 * the generation counts, and 4 is percent GC time.
	 */
	private static final String[] counters = {
											"# Bytes in all Heaps", 	
											"# Gen 0 Collections",	
											"# Gen 1 Collections",	
											"# Gen 2 Collections",
											"% Time in GC",
											};
																											
	/**
	 * Previous raw gen 0 collection count, keyed by instance name; genOneColl and genTwoColl below
	 * hold the same for gens 1 and 2.
	 */
	private Hashtable genZeroColl;	
	private Hashtable genOneColl;
	private Hashtable genTwoColl;
	/**
	 * Bytes per megabyte: 1024 * 1024 = 1048576.
	 */
	private static double bToMb = 1024 * 1024;
	
	private EgJNIUtil util = null;
	/**
	 * False until one full cycle has stored baseline counts; stopTest puts it back to false.
	 */
	private boolean firstTime = false;
	
	public AspNetClrGcTest (String [] args) {
		super(args);
		setMeasureCount(counters.length);
		genZeroColl = new Hashtable();
		genOneColl = new Hashtable();
		genTwoColl = new Hashtable();
		isDynamicInfoTest = true;
		
	}
	public void computeMeasures (Hashtable params) {
		
		String instances[] = null;
		double [][] result = null;
		
		// Locally, instances are discovered before the helper is created; in agentless mode the
		// host is checked and the helper created before instances are fetched from that host.
		if (!meAgentless) {
			 instances = EgJNIUtil.discoverInstances(obj);
			if(instances == null || instances.length == 0) {
				stopTest();
				return;
			}
			if (util == null) {
				util = new EgJNIUtil();
			}
			result = util.getCounterValue(obj, instances, counters);
		} else {
			if (isPerfmon) {				
				checkNbt();
				if (nbtName == null) {
					stopTest();
					return;
				}
				if (util == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					util = new EgJNIUtil();
				}
				instances = getRemoteInstances(nbtName);
				if(instances == null || instances.length == 0) {
					stopTest();
					return;
				}
				result = util.getCounterValue(obj, instances, counters, nbtName, "perfmon");
			}
		}
		// With no readings, the helper is released, firstTime is reset, and stored counts are
		// dropped for instances not in the current list.
		if (result == null) {
			stopTest();
			
			//for removing gone instances
						
			removeOldInstances(genZeroColl, instances);
			removeOldInstances(genOneColl, instances);
			removeOldInstances(genTwoColl, instances);
			return;
		}
		

		double totInst = 0;
		for(int i =0; i < result.length; i++) {
			ArrayList measureValues = new ArrayList();	
			
			// The global aggregate instance is skipped, so its row produces no measure.
			if (!instances[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Global_"))) {
				
				//mb
				double val0 = result[i][0]/ bToMb;
				measureValues.add( new Double(val0) );
				
				// Rates need a stored baseline and positive elapsed time; for example, a gen 0
				// count going from 100 to 130 with timeSinceLastTest 10 gives 3.
				if (firstTime && timeSinceLastTest > 0) {
					//gen0 col / sec
					double generation0;
					if (genZeroColl.containsKey(instances[i])) {
						double prevVal = ((Double)genZeroColl.get( instances[i]) ).doubleValue();
						if (prevVal < 0) {
							generation0 = -5;
						} else {

							generation0 = (result[i][1] - prevVal)/timeSinceLastTest;
						}
						measureValues.add( new Double(generation0) );
					} else {
						// An instance first seen this cycle gets -5, and its count becomes the
						// baseline for the next cycle.
						measureValues.add( new Double(-5) );
					}
					genZeroColl.put( instances[i], new Double( result[i][1] ) );
					//gen1 col / sec				
					double generation1 = 0;
				
					if (genOneColl.containsKey(instances[i])) {
						double prevVal = ((Double)genOneColl.get( instances[i]) ).doubleValue();
						if (prevVal < 0) {
							generation1 = -5;
						} else {
	
							generation1 = (result[i][2] - prevVal)/timeSinceLastTest;
						}
					
						measureValues.add( new Double(generation1) );
					} else {
						measureValues.add( new Double(-5) );
					}
					genOneColl.put(instances[i] , new Double(result[i][2]));
					//gen2 col / sec					
					double generation2=0;
					if (genTwoColl.containsKey(instances[i])) {
						double prevVal = ((Double)genTwoColl.get( instances[i]) ).doubleValue();
						if (prevVal < 0) {
							generation2 = -5;
						} else {
	
							generation2 = (result[i][3] - prevVal)/timeSinceLastTest;
						}
					
						measureValues.add( new Double(generation2) );
					} else {
						measureValues.add( new Double(-5) );
					}
					genTwoColl.put( instances[i], new Double(result[i][3]) );
					
				} else {
				
					// No rates can be computed yet, so -5 is reported for all three and the
					// current counts are stored as the baseline.
					measureValues.add( new Double( -5 ));
					measureValues.add( new Double(-5)) ;
					measureValues.add( new Double(-5) );
					genZeroColl.put( instances[i], new Double(result[i][1]) );
					genOneColl.put(  instances[i], new Double(result[i][2]) );
					genTwoColl.put( instances[i], new Double(result[i][3]) );
				}
				
				//%gc
				measureValues.add(new Double(result[i][4]));
				
				//add the meausre values to the table.
				addNewMeasure(instances[i], measureValues);
			}
			
		}
		
		// Later cycles may now compute rates; stop releases the helper but, unlike stopTest, keeps
		// firstTime and the stored counts.
		firstTime = true;
		stop();
	}
	
	private String [] getRemoteInstances(String host) {
		// Returns a copy of the host's instance list, or null if discovery returns null or
		// nothing.
		String instances[] = EgJNIUtil.discoverPdhInstancesWithTotal(obj, host);
		if(instances == null || instances.length == 0) {
			return null;
		}
		ArrayList al = new ArrayList();	
		for(int i = 0;i < instances.length; i++) {
			al.add(instances[i]);
		}
		int size = al.size();
		if (size == 0) {
			return null;
		}
		String[] ret = new String[size];
		
		for (int i = 0; i < size; i++) {
			ret[i] = (String)al.get(i);
		}
		return ret;
	}		
	
	//remove the instances from the table which are no longer exist.
	public static void removeOldInstances(Hashtable table, String [] instances) {
		// Matching is exact and case-sensitive, unlike the case-insensitive global check in
		// computeMeasures.
		Enumeration keys = table.keys();
		while (keys.hasMoreElements()) {
			String keyName = (String)keys.nextElement();
			if (!isKeyExist(instances, keyName)) {
				table.remove(keyName);
			}
		}
		
	}
	/**
	 * Linear scan of instances for an exact match of keyName.
	 */
	private static boolean isKeyExist(String[] instances, String keyName) {
		for (int i = 0; i < instances.length; i++) {
			if (instances[i].equals(keyName)) {				
				return true;
			} 
		}
		return false;
	}

	public void stop() {

		if (util != null) {
			util.stop();
			util = null;		
		}
	}

	public void stopTest() {
		if (util != null) {
			util.stop();
			util = null;
		}
		
		firstTime = false;
	}
	/**
	 * Standalone loop that runs a cycle about every 1024 ms, ignoring any exception so the loop
	 * keeps going.
	 */
	public static void main(String g[]) {
		AspNetClrGcTest clrJitTest = new AspNetClrGcTest(g);
		Hashtable ht = new Hashtable();
		while (true) {
			try {
				clrJitTest.computeMeasures(ht);
				Thread.sleep(1024);	
			} catch (Exception e) {
				
			}
		}
	}
}
