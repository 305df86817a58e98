/*
 * Builds two-column measures from the rows that networkRpcNodeHash holds under reportingName.
 * computeMeasures calls collectMetrics, fetches that table, and for each row turns a null or empty
 * first or second cell into "-". It then stores the pair with addNewMeasure under the row key. An
 * empty table is reported on standard output. An exception is printed and sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The Class CtxNsNetworkRpcNode_cf.
 */
public class CtxNsNetworkRpcNode_cf extends CtxNsConfigTestBase {

	/**
	 * Instantiates a new context ns network rpc node_cf.
	 *
	 * @param argv
	 *            the argv
	 */
	public CtxNsNetworkRpcNode_cf(String argv[]) {
		super(argv);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}
	
	
	@Override
	public void computeMeasures(Hashtable arguments) {

		try {

		
			
			// collectMetrics runs before networkRpcNodeHash is read.
			collectMetrics();

			Hashtable rpcNodesHash = null;

			if (networkRpcNodeHash != null && networkRpcNodeHash.containsKey(reportingName)) {

				rpcNodesHash = (Hashtable) networkRpcNodeHash.get(reportingName);
			}

			// A missing or empty table is printed and the method returns without adding measures.
			if (rpcNodesHash == null || rpcNodesHash.size() == 0) {

				System.out.println(
						"[" + entity + "] rpcNodesHash is null or rpcNodesHash Size is zero, So return!");

				return;
			}

			Enumeration enumerator = rpcNodesHash.keys();
			while (enumerator.hasMoreElements()) {

				String mKey = (String) enumerator.nextElement();

				ArrayList metricData = (ArrayList) rpcNodesHash.get(mKey);

				// Only cells 0 and 1 are used, so any row with at least two cells is processed.
				if (metricData != null && metricData.size() >= 2) {

					// Strings

					String dataIndex = (String) metricData.get(0);
					String displayLabel = (String) metricData.get(1);

					

					// conditions
					
					dataIndex = dataIndex == null || dataIndex.length() <= 0 ? "-" : dataIndex;
					// For example, a null or "" label becomes "-".
					displayLabel = displayLabel == null || displayLabel.length() <= 0 ? "-" : displayLabel;
					
					
					// End of Strings

					ArrayList dataArray = new ArrayList();

					dataArray.add(new String(dataIndex));
					dataArray.add(new String(displayLabel));
					
					
					// The measure is keyed by the row's key.
					addNewMeasure(mKey, dataArray);
				}
				

			} // while

			

		} catch (Exception e) {
			
			System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + e);
			
			
			// Measures added before the exception remain in place.
			configError=true;
		}
	}
	
	/**
	 * The main method.
	 *
	 * @param argv
	 *            the arguments
	 */
	public static void main(String argv[]) {

		// The argument is never read, so an empty Hashtable is enough for main.
		new CtxNsNetworkRpcNode_cf(argv).computeMeasures(new Hashtable());
	}
}// end of class CtxNsNetworkRpcNode_cf
