/*
 * Reads the .NET CLR Loading performance counters once per computeMeasures call, locally or on the
 * agentless perfmon host. For each instance except the global aggregate, it reports current app
 * domains, current assemblies and loader heap size in MB. No state is kept between calls: stopTest
 * releases the helper at the end of every cycle, so the next call creates a new one.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class AspNetClrLoadTest extends GenericTest{

	private static final String obj = ".NET CLR Loading";
	/**
	 * Row columns follow this order: 0 is app domains, 1 is assemblies, and 2 is loader heap
	 * bytes.
	 */
	private static final String[] counters = {
											"Current appdomains", 				
											"Current Assemblies",			
											"Bytes in Loader Heap",	
																																												
											};	
	
	private EgJNIUtil util = null;

	private static double bToMb = 1024 * 1024;
	
	public AspNetClrLoadTest (String [] args) {
		super(args);
		setMeasureCount(counters.length);
		isDynamicInfoTest = true;
		
	}
	public void computeMeasures (Hashtable params) {
		
		String instances[] = null;
		double [][] result = null;
	
		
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
		if (result == null) {
			stopTest();
			return;
		}
		

		for(int i =0; i < result.length; i++) {
			ArrayList measureValues = new ArrayList();	
			
			if (!instances[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Global_"))) {
				
				//appdomains
				measureValues.add( new Double(result[i][0]) );
				
				//assemblies
				measureValues.add( new Double(result[i][1]) );
				//loader heap in mbs
				if (result[i][2] >= 0) {					
					// Bytes to MB, e.g. 3145728 / 1048576 = 3; a negative reading is reported as
					// -5 instead.
					double val2 = result[i][2]/ bToMb;	
					measureValues.add( new Double(val2) );
				} else {
					measureValues.add( new Double(-5) );
				}
								
				//add the meausre values to the table.
				addNewMeasure(instances[i], measureValues);
			}
			
		}
		
		// Releasing the helper after each cycle means no helper survives between calls.
		stopTest();
	}
	public void stopTest() {
		if (util != null) {
			util.stop();
			util = null;
		}
	}
	/**
	 * Returns a copy of the host's instance names, or null when discovery yields null or none.
	 */
	private String [] getRemoteInstances(String host) {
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
	
	
	
	/**
	 * Runs a cycle about every 1024 ms without end, ignoring exceptions.
	 */
	public static void main(String g[]) {
		AspNetClrLoadTest clrJitTest = new AspNetClrLoadTest(g);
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
