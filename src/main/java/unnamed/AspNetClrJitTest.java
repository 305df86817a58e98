/*
 * Samples the .NET CLR Jit performance counters per instance, locally or on the agentless perfmon
 * host. It reports percent time in JIT and IL bytes jitted per second divided by 1024. For
 * standard JIT failures, IL bytes jitted (also divided by 1024) and methods jitted, it reports the
 * change since the previous cycle. The three Hashtables keep each instance's last raw cumulative
 * values between computeMeasures calls. A cycle with no stored values only records a baseline, and
 * stopTest empties the tables, so the cycle after it starts over.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class AspNetClrJitTest extends GenericTest {
	
	EgJNIUtil egPerfUtil = null;
	private static String object = ".NET CLR Jit";
	/**
	 * Row columns follow this order: columns 0 and 1 are reported as read or scaled, while 2 to 4
	 * are cumulative and reported as differences.
	 */
	private static String [] counters = {
										"% Time in Jit",	
										"IL Bytes Jitted / sec",	
										"Standard Jit Failures",
										"# of IL Bytes Jitted",
										"# of Methods Jitted",
										};
	/**
	 * Last raw failure count per instance name; the next two tables do the same for IL bytes and
	 * methods jitted.
	 */
	private Hashtable prevStdJitFailures;
	private Hashtable prevILBytesJitted;
	private Hashtable prevMethodsJitted;
	
	public AspNetClrJitTest (String [] args) {
		super(args);
		// Five measures, one per counter.
		setMeasureCount(5);
		prevStdJitFailures = new Hashtable();
		prevILBytesJitted = new Hashtable();
		prevMethodsJitted = new Hashtable();
		
		isDynamicInfoTest = true;
		
	}
	
	/**
	 * Copies the locally discovered instance names into a new array, or returns null when
	 * discovery yields null or none.
	 */
	private String [] getInstances() {		
		String instances[] = EgJNIUtil.discoverInstances(object);
		if (instances == null || instances.length == 0 ) {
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
	/**
	 * Same as getInstances, but discovers the instances on the given host.
	 */
	private String [] getRemoteInstances(String host) {
		String instances[] = EgJNIUtil.discoverPdhInstancesWithTotal(object, host);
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
	
	public void computeMeasures (Hashtable params) {		
		
		double result[][] = null;
		String[] instances = null;
		ArrayList measureValues = null;

		if (!meAgentless) { 
			
			// The helper is created before discovery here, so a failed discovery still passes
			// through stopTest to release it.
			if(egPerfUtil == null) {	egPerfUtil = new EgJNIUtil();	}

			instances = getInstances();			
			if(instances == null || instances.length == 0) {
				stopTest();
				return;				
			}					
			
			result = egPerfUtil.getCounterValue (object, instances, counters);			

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

				instances = getRemoteInstances(nbtName);
				if(instances == null || instances.length == 0) {
					stopTest();
					return;				
				}
				
				result = egPerfUtil.getCounterValue(object, instances, counters, nbtName, "perfmon");
			}
		}		
			
		if(result == null) {	
			stopTest();			
			return;
		}		
		
		//first run: only record the baseline values for the differences.
		if (timeSinceLastTest <= 0 || prevStdJitFailures.size() == 0) {	
			for (int i = 0; i < result.length; i++) {
				measureValues = new ArrayList();
				prevStdJitFailures.put(instances[i] , new Double(result[i][2]));
				prevILBytesJitted.put(instances[i] , new Double(result[i][3]));
				prevMethodsJitted.put(instances[i] , new Double(result[i][4]));
				measureValues.add(new Double(result[i][0]));
				double val1 = result[i][1];
				// Only positive readings are scaled, e.g. 4096 becomes 4, while zero or negative
				// values pass through unchanged.
				if (val1 > 0) {
					val1 /= 1024;
				}
				measureValues.add(new Double(val1));
				measureValues.add(new Double(-5));
				measureValues.add(new Double(-5));
				measureValues.add(new Double(-5));
				addNewMeasure(instances[i], measureValues);
			}
		
		} else {

			double totInst = 0;
			for(int i =0; i < result.length; i++) {
				// diff is reused for all three difference columns in this row.
				double diff = 0;
				measureValues = new ArrayList();	
				
				//% Time in JIT
				measureValues.add(new Double(result[i][0]));
				//Il bytes Jitted / sec
				double val1 = result[i][1];
				if (val1 > 0) {
					val1 /= 1024;
				}
				measureValues.add(new Double(val1));
				
				//Standard JIT failures since the previous run.

				if (prevStdJitFailures.containsKey(instances[i])) {
					double prevStdJitFailuresdouble = ((Double)prevStdJitFailures.get( instances[i]) ).doubleValue();
					// A negative stored value or a negative difference is reported as -5.
					if (prevStdJitFailuresdouble < 0) {
						diff = -5;
					} else {
						diff = result[i][2] - prevStdJitFailuresdouble;
						if (diff < 0) {
							diff = -5;
						}
					}
					measureValues.add(new Double(diff));
					
				} else {
					// Instances absent from the table, such as ones first appearing this cycle,
					// get -5; their values are stored below as the next baseline.
					measureValues.add(new Double(-5));
				}
				
				if (prevILBytesJitted.containsKey(instances[i])) {
					double prevILBytesJittedDouble =  ((Double)prevILBytesJitted.get( instances[i]) ).doubleValue();
					if (prevILBytesJittedDouble < 0) {
						diff = -5;
					} else {
						diff = result[i][3] - prevILBytesJittedDouble;			
						if (diff < 0) {
							diff = -5;
						} else {
							// The IL byte difference is divided by 1024, e.g. 6144 - 2048 = 4096
							// gives 4; none of the differences are divided by elapsed time.
							diff /= 1024 ;							
						}
					}
					measureValues.add(new Double(diff));
					
				} else {
					measureValues.add(new Double(-5));
				}
				
				if ( prevMethodsJitted.containsKey(instances[i])) {
					double prevMethodsJittedDouble =  ( (Double)prevMethodsJitted.get( instances[i]) ).doubleValue();
					if ( prevMethodsJittedDouble < 0 ) { 
						diff = -5;
					} else {
						diff = result[i][4] - prevMethodsJittedDouble;
						if (diff < 0) {
							diff = -5;
						}
					}
					measureValues.add(new Double(diff));
					
				} else {
					measureValues.add(new Double(-5));
				}
				
				addNewMeasure(instances[i], measureValues);
				//set the prev values.				
				prevStdJitFailures.put(instances[i] , new Double(result[i][2]));
				prevILBytesJitted.put(instances[i] , new Double(result[i][3]));
				prevMethodsJitted.put(instances[i] , new Double(result[i][4]));
			}

		}
	}
	
	/**
	 * Releases the helper and replaces the tables, so the next computeMeasures only records a
	 * baseline.
	 */
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
		prevStdJitFailures = new Hashtable();
		prevILBytesJitted = new Hashtable();
		prevMethodsJitted = new Hashtable();
	}
	/**
	 * Runs a single cycle, which on a new object only records baseline values.
	 */
	public static void main(String g[]) {
		AspNetClrJitTest clrJitTest = new AspNetClrJitTest(g);
		Hashtable ht = new Hashtable();
		clrJitTest.computeMeasures(ht);
	}	
}
