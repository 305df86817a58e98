/*
 * Reads Microsoft Dynamics NAV performance counters for each discovered instance and records one
 * measure row per instance. computeMeasures discovers instances either locally or, when agentless
 * with perfmon, on the host named by nbtName. It reuses one EgJNIUtil across calls and releases it
 * through stopTest when discovery or reading returns nothing.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSDycNav2015Test extends GenericTest {
	
	private EgJNIUtil egPerfUtil = null;		
	
	
	private static final String object = "Microsoft Dynamics NAV";
	
	/**
	 * Column i of each value row belongs to counters[i], so reordering this array changes which
	 * value each measure gets. Indices 2 and 6 are the millisecond counters converted below.
	 */
	private static final String[] counters = {				
		"# Active sessions",						//  0
		"Server operations/sec",
		"Average server operation time (ms)",
		"# Mounted tenants",
		"# Open connections",
		"% Query repositioning rate",				// 5
		"Heartbeat time (ms)",
		"% Preferred connection cache hit rate",
		"% Calculated fields cache hit rate",
		"% Command cache hit rate",
		"% Primary key cache hit rate",				// 10
		"% Result set cache hit rate",
		"# Rows in all temporary tables"		
	};

	
	public MSDycNav2015Test(String[] argv) {
		super(argv);	
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		
	}
	
	public void computeMeasures(Hashtable attribMap) {

		double[][] values = null;
		
		String[] instances = null;
		String[] emps 	   = null;
		
		if(!meAgentless) {		
			instances = EgJNIUtil.discoverInstances(object);
			
		} else if(isPerfmon) {
			checkNbt();
			if(nbtName == null) {
				return;
			}
			boolean ishostAvailable = EgJNIUtil.isHostAvailable(nbtName);
			instances = EgJNIUtil.discoverPdhInstancesWithTotal(object,nbtName);
		}
		// Releasing the reader here means the next call creates a fresh one.
		if(instances == null || instances.length == 0) { 
			stopTest();
			return;
		}
		
		if(egPerfUtil == null) { 
			egPerfUtil = new EgJNIUtil();
		}
		
		if(!meAgentless) {
			values = egPerfUtil.getCounterValue(object, instances, counters);

		} else if(isPerfmon) {
			values = egPerfUtil.getCounterValue(object, instances, counters, nbtName,"perfmon");
		}		
		if(values == null || values.length == 0) {
			stopTest();
			return;
		}
				
		for ( int iIndex = 0; iIndex < instances.length; iIndex++ ) {
			
			ArrayList vector = new ArrayList();
			for(int i = 0; i < counters.length; i++) {
				
				double value = values[iIndex][i];
				// For example, 250 ms becomes 0.25 s; zero or negative values are kept unchanged.
				if(value > 0 && (i == 2 || i == 6) ){//to convert  from millisecond to second
					
					value = value*0.001;
				}
				vector.add(new Double(value));
				
			}
			addNewMeasure(instances[iIndex],vector);			
		}		
	}
	
	/**
	 * The field is cleared even when it was already null, so the next computeMeasures always
	 * builds a new reader.
	 */
	public void stopTest() {				
		if(egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil=null;		
	}
	
	
}
