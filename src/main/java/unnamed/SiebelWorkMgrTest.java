/*
 * Connects to a JVM, fetches its statistics, closes the connection, and reports two values in a
 * fixed order: "Number Requests" and then "Policy Violations", each as a Double. Every return path
 * closes the connection first. If the connection or the statistics fail, the method returns
 * without adding any measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class SiebelWorkMgrTest extends SiebelBase{

	/**
	 * Must match the two values computeMeasures adds. The constructor passes it to
	 * setMeasureCount.
	 */
	private static final int measureCount = 2;
	
	public SiebelWorkMgrTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable AppStatistics){

		String siebelMgr = "";
		String valResultDelimeter = "";

		// first connect to the JVM.
		if (!connectToJVM()) {
			closeJVMConn();
			return;
		}

		// get application statistics
		Hashtable AppStats = null;
		AppStats = getStatistics();
		if(debug)System.out.println("[SiebelWorkMgrTest]Appstatistics====>"+AppStats);
		if (AppStats == null || AppStats.size() == 0) {
			closeJVMConn();
			return;
		}
		
		// The statistics are already in hand, so the connection is closed before the values are
		// converted.
		closeJVMConn();
			
		ArrayList measureList = new ArrayList();
		String NumberRequests = (String) AppStats.get("Number Requests");
		String PolicyViolations = (String) AppStats.get("Policy Violations");

		// A missing statistic becomes -5.0 rather than being skipped. This keeps the list at
		// exactly two entries in the order set by measureCount.
		if(NumberRequests == null) NumberRequests = "-5.0";
		if(PolicyViolations == null) PolicyViolations = "-5.0";
		measureList.add(new Double(NumberRequests));
		measureList.add(new Double(PolicyViolations));
		
		if(debug)System.out.println("[siebelWorkMgrTest]measurelist======>"+measureList);
		
	
		addNewMeasure( measureList);

	}

	public static void main(String[] args) {
		SiebelWorkMgrTest Test = new SiebelWorkMgrTest(args);
		Hashtable AppStatistics = new Hashtable();
		Test.computeMeasures(AppStatistics);
	}
}
