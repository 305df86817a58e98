/*
 * Reports each storage node's battery backup unit health and degraded flag, collected by SNMP, as
 * two numeric measures per node. Three SNMP columns are read through the base class's getMeasures,
 * each into a table keyed by the returned row key, so one key joins a node's status, degraded flag
 * and name. The status table drives the loop, and the node's name becomes the measure's info. The
 * isFirst field persists across polls on the same instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HCPBBUTest extends HCPBase {
	
	/**
	 * Limits the "no BBU information" warning to the first empty poll of this instance; later
	 * empty polls log nothing.
	 */
	boolean isFirst = true;
	
	/**
	 * Initialize the parameters required for data collection
	 * 
	 * @param mArgs
	 *            This is string array type
	 */
	public HCPBBUTest(String[] mArgs) {
		super(mArgs);
	}
	
	public static void main(String[] args) {
		HCPBBUTest my = new HCPBBUTest(args);
		Hashtable btHash = new Hashtable();
		// Passing true only prints each row's measures and never calls addNewMeasure, so the table
		// can be inspected from the command line.
		my.debugComputeMeasures(btHash, true);
	} //end of main method
	
	@Override
	public void computeMeasures(Hashtable btHash) {
		// Passing false makes each row's measures get added through addNewMeasure.
		debugComputeMeasures(btHash, false);
	}
	
	/***
	 * Collects the BBU status and BBU degraded status of each node using SNMP and builds the measures.
	 *
	 * @param btHash
	 *            Hashtable passed by computeMeasures
	 * @param flag
	 *            when true, measures are only printed and not added
	 */
	public void debugComputeMeasures(Hashtable btHash, boolean flag) {
		try {
			Hashtable hcpNodesHash = null;
			Hashtable hcpBBUStatusHash = null;
			Hashtable hcpBBUDegradedHash = null;
			String nodeId = null;
			String oidStatus = ".1.3.6.1.4.1.116.5.46.1.7.1.1";
			String oidBBUDegraded = ".1.3.6.1.4.1.116.5.46.1.7.1.4";
			String oidNodes = ".1.3.6.1.4.1.116.5.46.1.1.1.2";
			double hcpNodeBBUStatus = DEFAULT_MINUS_ONE;
			double hcpNodeBBUDegraded = DEFAULT_MINUS_ONE;
			
			hcpNodesHash = getMeasures(oidNodes);
			
			hcpBBUStatusHash = getMeasures(oidStatus);
			
			hcpBBUDegradedHash = getMeasures(oidBBUDegraded);
			
			printOut(DEBUG_COMPUTE_MEASURE_METHOD_NAME + "hcpNodesHash  :" + hcpNodesHash);
			printOut(DEBUG_COMPUTE_MEASURE_METHOD_NAME + "hcpBBUStatusHash  :" + hcpBBUStatusHash);
			printOut(DEBUG_COMPUTE_MEASURE_METHOD_NAME + "hcpBBUDegradedHash  :" + hcpBBUDegradedHash);
			
			// Iteration follows the status table's keys, so a node that appears only in the
			// degraded or node tables produces no measure.
			if (hcpBBUStatusHash != null && !hcpBBUStatusHash.isEmpty() && hcpBBUStatusHash.size() != 0) {
				for (Enumeration e = hcpBBUStatusHash.keys(); (e != null) && e.hasMoreElements();) {
					nodeId = (String) e.nextElement();
					
					printOut(DEBUG_COMPUTE_MEASURE_METHOD_NAME + "Node ID :" + nodeId);
					
					// Reset for every row so that a null, empty or "none" value stays at -5,
					// separate from the -1 used for text that is not recognised.
					hcpNodeBBUStatus = DEFAULT_MINUS_FIVE;
					hcpNodeBBUDegraded = DEFAULT_MINUS_FIVE;
					
					/* getting BBU Statuses */
					String bbuStatus = removeDoubleQuotes("" + hcpBBUStatusHash.get(nodeId));
					if (getHCPNullNoneCheck(bbuStatus)) {
						if (bbuStatus.equalsIgnoreCase("Healthy")) {
							hcpNodeBBUStatus = 10.0d;
						} else {
							hcpNodeBBUStatus = DEFAULT_MINUS_ONE;
							printOut(DEBUG_COMPUTE_MEASURE_METHOD_NAME + " Found new status \"" + bbuStatus + "\"");
							putInfoMessageToLogfile(DEBUG_COMPUTE_MEASURE_METHOD_NAME + " Found new status \"" + bbuStatus + "\"");
						}
					}
					
					/* getting BBU Degraded Status */
					String bbuDegraded = removeDoubleQuotes("" + hcpBBUDegradedHash.get(nodeId));
					// When the degraded table lacks this key, "" + null gives "null", which
					// getHCPNullNoneCheck rejects, leaving -5.
					if (getHCPNullNoneCheck(bbuDegraded)) {
						if (bbuDegraded.equalsIgnoreCase("false")) {
							hcpNodeBBUDegraded = 0.0d;
						} else if (bbuDegraded.equalsIgnoreCase("true")) {
							hcpNodeBBUDegraded = 1.0d;
						} else {
							hcpNodeBBUDegraded = DEFAULT_MINUS_ONE;
							printOut(DEBUG_COMPUTE_MEASURE_METHOD_NAME + " Found new status \"" + bbuDegraded + "\"");
							putInfoMessageToLogfile(DEBUG_COMPUTE_MEASURE_METHOD_NAME + " Found new status \"" + bbuDegraded + "\"");
						}
					}
					 /* getting Nodes */
					String info = "" + hcpNodesHash.get(nodeId);
					
					ArrayList measuresArr = new ArrayList();
					measuresArr.add(new Double(hcpNodeBBUStatus));
					measuresArr.add(new Double(hcpNodeBBUDegraded));
					
					// For example, a node whose status is "Healthy" and whose degraded flag is
					// "false" gets the measures [10.0, 0.0].
					if (!flag) {
						addNewMeasure(info, measuresArr);
					}
					printOut(DEBUG_COMPUTE_MEASURE_METHOD_NAME + "Info :" + info + ",MeasureArrayList :" + measuresArr);
					
				}// end of for Enumeration
			} else
				if (isFirst) {
					putWarningMessageToLogfile(DEBUG_COMPUTE_MEASURE_METHOD_NAME + "There is no BBU information in given IP address ");
					isFirst = false;
				}
			
		} catch (Exception e) {
			// Any exception ends the whole poll, so rows after the failing one are not reported
			// this time.
			printOutStackTrace(DEBUG_COMPUTE_MEASURE_METHOD_NAME + "Exception occurred ", e);
		}
		
	}// end of debugComputeMeasures(Hashtable btHash,boolean flag) method
	
}// end of HCPBBUTest class
