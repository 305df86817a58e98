/*
 * Reports nineteen counters for each instance of one performance object. Each run first discovers
 * the instances, locally or on the remote target host, and then reads one row of values per
 * instance. Blank instances and the "_total" instance are skipped. Negative readings become -5,
 * the latencies are scaled, and the hit ratios are blanked to -5 when they or the cache size are
 * not positive. egPerfUtil persists between runs until stopTest.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ExcDBInstTest extends GenericTest
{
	private EgJNIUtil egPerfUtil = null;

	private static final String object = "MSExchange Database ==> Instances";
	private static final String counters[] = {
		"Database Cache % Hit",
		"Database Cache Size (MB)",
		"Defragmentation Tasks Pending",
		"I/O Database Reads Average Latency",
		"I/O Database Writes Average Latency",
		"I/O Log Reads Average Latency",
		"I/O Log Writes Average Latency",
		"I/O Database Reads/sec",
		"I/O Database Writes/sec",
		"I/O Log Reads/sec",
		"I/O Log Writes/sec",
		"Log Record Stalls/sec",
		"Log Threads Waiting",
		"Log Generation Checkpoint Depth",
		"Sessions in Use",
		"Sessions % Used",
		"Table Open Cache % Hit",
		"Table Opens/sec",
		"Version buckets allocated"
	};
	
	public ExcDBInstTest( String[] args)
	{
		super(args);
		setMeasureCount(19);
		isNewDynamicInfoTest = true;		
	}

	public void computeMeasures(Hashtable hash)
	{		
		try{
			double value[][] = null;
			String groups[] = null;	
	
			if (meAgentless == false) {
				if (egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
				}
				// No instances means nothing to read, so the reader is released and the run ends.
				groups = EgJNIUtil.discoverInstances(object);
				if (groups == null || groups.length == 0) {
					stopTest();
					return;
				}
				value = egPerfUtil.getCounterValue(object, groups, counters);
			} else if(isPerfmon){
				checkNbt();
				if (nbtName == null || nbtName.length() == 0 ) {
					System.out.println("[ExcDBInstTest] Failed to get NbtName for : " + targetHost);
					stopTest();
					return;
				}
				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				// This discovery includes the total instance, which the loop below skips.
				groups = EgJNIUtil.discoverPdhInstancesWithTotal(object, targetHost);
				if (groups == null || groups.length == 0) {
					stopTest();
					return;
				}				
				value = egPerfUtil.getCounterValue(object, groups, counters, targetHost, "perfmon");
			}
		
			if(value == null) {
					stopTest();
					return;
			}
			
			// Row i of value belongs to groups[i], so both arrays share one index.
			for (int i=0; i < groups.length; i++) {
				String instance = groups[i];
				if (instance == null || instance.length() == 0 || instance.trim().equals("")) continue;
				instance = instance.trim();
				
				// The aggregate instance is matched in any case and never reported.
				if (instance.equalsIgnoreCase("_total")) {
					continue;
				}
				double M2 = 0;
				ArrayList list = new ArrayList();				
				// Each row must hold at least numOutputFields values, and list.set(16) below needs
				// at least seventeen.
				for (int j=0; j < numOutputFields;j++) {
					if (value[i][j] < 0) { //check for Null
						value[i][j] = -5;							
					}					
					// Cache size; without it the hit ratios are not reported
					if (j == 1) {
						M2 = value[i][j];
					}
					// The four latency counters at indexes 3 to 6, when not null, are divided by 1000,
					// for example 12 becomes 0.012.
					if (((j == 3) || (j == 4) || (j == 5) || (j == 6)) && (value[i][j] >= 0)) {
						value[i][j] = value[i][j] / 1000;
					}	
					// A hit ratio of 0 or below, for example 0, is reported as -5.
					if ((j == 0) && (value[i][j] <= 0)) {
						value[i][j] = -5;
					}
					if ((j == 16) && (value[i][j] <= 0)) {
						value[i][j] = -5;
					}

					list.add(new Double(value[i][j]));
				}
				
				// A cache size of 0, or of -5 after marking, overwrites both hit ratios with -5
				// after the loop.
				if (M2 <= 0) {
					list.set(0, new Double(-5));
					list.set(16, new Double(-5));
				}
				addNewMeasure(instance, list);
			}				
		} catch(Exception e) {
			System.out.println("Exception occured while [ExcDBInstTest] compute measures calling : " + e.getMessage());
			e.printStackTrace(System.err);
			
		}				
	}	
	
	public void stopTest()	{
		if (egPerfUtil != null) {
			egPerfUtil.stop();		
		}
		egPerfUtil = null;
	}	
}
