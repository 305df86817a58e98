/*
 * Gathers the 72 indexer counters listed in counters for every instance of the object named in
 * obj, and turns each instance's row of values into one measure. In agent mode, computeMeasures
 * discovers instances locally and queries a lazily built EgJNIUtil. In agentless perfmon mode, it
 * requires checkNbt to set nbtName, then discovers and queries instances on targetHost. The same
 * egPerfUtil serves every call until stopTest stops it and clears the field. Running main repeats
 * a cycle about every 1024 ms, and exceptions in a cycle are logged without ending the loop.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class OSSsrchIndexTest extends GenericTest {
	private final static String obj = "OSS Search Indexer Plugin";
	
	/**
	 * Counter names are passed to getCounterValue in this array order, which is the order each
	 * instance's values are read back.
	 */
	private final static String[] counters = {"Active Connections",
									"Documents Filtered",
									"Index Size",
									"L0 Indexes - Wordlists",
									"L0 Merge - Flush - Count",
									"L0 Merge - Flush Speed - Last (Documents/ hour)",
									"Avg L0 Merge Flushes Speed",
									"L0 Merges - flushes Now",
									"L1 Merge - Count",
									"L1 Merge Speed - Last",
									"L1 Merge Speed - Average",
									"L1 Merges Now",
									"L2 Merge - Count",
									"L2 Merge Speed - Last",
									"L2 Merge Speed - Average",
									"L2 Merges Now",
									"L3 Merge - Count",
									"L3 Merge Speed - Last",
									"L3 Merge Speed - Average",
									"L3 Merges Now",
									"L4 Merges- Counter: L4 Merge - Count",
									"L4 Merge Speed - Last",
									"L4 Merge Speed - Average",
									"L4 Merges Now",
									"Master Index Level",
									"Master Merge Progress",
									"Master Merges Now",
									"Master Merges to Date",
									"Out-Of-Date Document ID Files",
									"Persistent Indexes",
									"Persistent Indexes L1",
									"Persistent Indexes L2",
									"Persistent Indexes L3",
									"Persistent Indexes L4",
									"Queries",
									"Queries Failed",
									"Queries Succeeded",
									"Shadow Merge Levels",
									"Shadow Merge Levels Threshold",
									"Unique Keys",
									"Up-To-Date Document ID Files",
									"Work Items Created",
									"Work Items Deleted",
									"Average CPU Time Create",
									"Average CPU Time Create Unsorted Cursor",
									"Average CPU Time GetRows",
									"Average CPU Time Other",
									"Average CPU Time Rank Stage 1 With Precalc",
									"Average CPU Time Rank Stage 1 Without Precalc",
									"Average CPU Time Rank Stage 2",
									"Average CPU Time Resolve",
									"Average Exec Time Create",
									"Average Exec Time Create Unsorted Cursor",
									"Average Exec Time GetRows",
									"Average Exec Time Other",
									"Average Exec Time Rank Stage 1 With Precalc",
									"Average Exec Time Rank Stage 1 Without Precalc",
									"Average Exec Time Rank Stage 2",
									"Average Exec Time Resolve",
									"Average Query Latency",
									"Documents in Propagation",
									"Indexes - Errors In Propagation",
									"Indexes - Errors In Reception",
									"Indexes - Propagated Successfully",
									"Indexes - Received Successfully",
									"Persistent Indexes Propagated",
									"Propagation Rate",
									"Scope Compilations - Propogation Task Receiver",
									"Scope Compilations - Propogation Task Sender",
									"Tasks - Index Propagator",
									"Tasks - Index Receiver",
									"Tasks - Propogation Task Sender"};

	private EgJNIUtil egPerfUtil = null;
	
	public OSSsrchIndexTest(String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
		isDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable props) {
		try {
		double derivedValues[][] = null;
		String[] instances = null;
		
		// Locally, a null instance list just ends the cycle; the collector is kept for later
		// calls.
		if (!meAgentless) {
			instances = EgJNIUtil.discoverInstances(obj);
			if (instances == null)
				return; 
			if (egPerfUtil == null) {
				egPerfUtil = new EgJNIUtil();
			}
			derivedValues = egPerfUtil.getCounterValue(obj, instances, counters);
		} else {
			if (isPerfmon) {
				// The NetBIOS name must be non-null before remote discovery; otherwise the
				// collector is stopped and the cycle ends.
				checkNbt(); //To check for NetBios name
				 if (nbtName == null) {
					 System.out.println("Failed to get NbtName for " + targetHost);
					 stopTest();
					 return;
				 }
				instances = EgJNIUtil.discoverPdhInstances(obj,targetHost);
				if (instances == null) {
					return;
				}
				if (egPerfUtil == null) {
					// isHostAvailable is called once, just before the first remote collector is
					// built.
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				if (egPerfUtil != null) {
					derivedValues = egPerfUtil.getCounterValue(obj, instances, counters, targetHost, "perfmon");
				}										
				}
			}
			
			// Any null result stops the collector, including agentless mode without perfmon, where
			// neither branch ran.
			if (derivedValues == null) {
				stopTest();
			} else {
				// Expects one row of derivedValues for each entry in instances; row i becomes the
				// measure for instance i.
				for (int i = 0; i < instances.length; i++) {
					int measureCount = derivedValues[i].length;
					ArrayList newMnames = new ArrayList();
					for (int j = 0; j < measureCount; j++) {
						newMnames.add(new Double(derivedValues[i][j]));
					}
					addNewMeasure(instances[i], newMnames);
			}
		}
		} catch (Exception ex) {
			// Errors are logged with entity and printed, so main's loop continues.
			logToErrorFile("Error :","in " + entity, ex.toString());
			ex.printStackTrace();
		}
	}
	
	/**
	 * Stopping and nulling egPerfUtil forces a fresh EgJNIUtil on the next computeMeasures.
	 */
	public void stopTest() {
		if(egPerfUtil != null) {
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}
	
	/**
	 * Sleep interruptions are ignored, so the loop only stops with the process.
	 */
	public static void main(String args[]) {		
		OSSsrchIndexTest test = new OSSsrchIndexTest(args);
			while(true) {
			Hashtable props = new Hashtable();
			test.computeMeasures(props);
		try {
			Thread.sleep(1024);
			} catch(Exception ex) {
			}
		}
	}	
}
