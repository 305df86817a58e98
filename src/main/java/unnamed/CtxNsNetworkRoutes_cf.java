/*
 * Builds 11-column route measures from the rows held in networkRoutesHash under reportingName.
 * computeMeasures runs collectMetrics, then fetches the table and reads each row. Cells 0, 1 and
 * 10 default to "-" when null or empty. Cells 2 to 5 are Longs rendered by getLongAsString. Cells
 * 6 to 9 are copied exactly as read. Each list goes to addNewMeasure under its row key, and
 * exceptions are printed and set configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The Class CtxNsNetworkRoutes_cf.
 */
public class CtxNsNetworkRoutes_cf extends CtxNsConfigTestBase {

	/**
	 * Instantiates a new context ns network routes_cf.
	 *
	 * @param argv
	 *            the argv
	 */
	public CtxNsNetworkRoutes_cf(String argv[]) {
		super(argv);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable arguments) {

		try {


			// networkRoutesHash is read only after this call.
			collectMetrics();

			Hashtable routesHash = null;

			// routesHash stays null unless the outer hash exists and holds reportingName.
			if (networkRoutesHash != null && networkRoutesHash.containsKey(reportingName)) {

				routesHash = (Hashtable) networkRoutesHash.get(reportingName);
			}

			// An empty or missing table is printed and returns with no measures added and no error
			// flag set.
			if (routesHash == null || routesHash.size() == 0) {

				System.out.println("[" + entity + "] routesHash is null or routesHash Size is zero, So return!");

				return;
			}

			Enumeration enumerator = routesHash.keys();
			while (enumerator.hasMoreElements()) {

				String mKey = (String) enumerator.nextElement();

				ArrayList metricData = (ArrayList) routesHash.get(mKey);

				// Rows with fewer than 11 cells, or null rows, are skipped silently.
				if (metricData != null && metricData.size() >= 11) {

					// Strings

					String dataIndex = (String) metricData.get(0);
					String displayLabel = (String) metricData.get(1);
					// Cells 2 to 5 must be Long or null. For example, 24 gives "24", while null or
					// -1 gives "-".
					String dstAddresBits = getLongAsString((Long)metricData.get(2));
					String dstAddrMask = getLongAsString((Long)metricData.get(3));
					String dstIfLen = getLongAsString((Long)metricData.get(4));
					String dstInfo = getLongAsString((Long)metricData.get(5));
					// Cells 6 to 9 get no "-" substitution, so a null here is passed to the output
					// list as null.
					String nextHopIp4 = (String) metricData.get(6);
					String nextHopIp6 = (String) metricData.get(7);
					String origState = (String) metricData.get(8);
					String prefixLen = (String) metricData.get(9);
					String active = (String) metricData.get(10);

					// conditions
					dataIndex = dataIndex == null || dataIndex.length() <= 0 ? "-" : dataIndex;
					displayLabel = displayLabel == null || displayLabel.length() <= 0 ? "-" : displayLabel;
					
					
					
					active = active == null || active.length() <= 0 ? "-" : active;

					// End of Strings

					ArrayList dataArray = new ArrayList();

				
					// The 11 output entries keep the input order.
					dataArray.add(new String(dataIndex));
					dataArray.add(new String(displayLabel));
					dataArray.add(dstAddresBits);
					dataArray.add(dstAddrMask);
					dataArray.add(dstIfLen);
					dataArray.add(dstInfo);
					dataArray.add(nextHopIp4);
					dataArray.add(nextHopIp6);
					dataArray.add(origState);
					dataArray.add(prefixLen);
					dataArray.add(new String(active));
	
					addNewMeasure(mKey, dataArray);
				}
                

			} // while

        
		} catch (Exception e) {

			// An exception stops the loop. Measures added so far remain, and configError is set.
			System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + e);

			configError = true;
		}

	}// end of computeMeasures method
	
	// Returns the value as text, or "-" when it is missing or negative.
	private String getLongAsString(Long intLongField) {

		String  dateString = "-";

		try {
			// Null becomes -5, so a single >= 0 test rejects both null and negative values.
			long longField = intLongField != null ? intLongField.longValue(): -5L;

			if (longField >= 0) {
				
				dateString = ""  + longField;
				
			} // if
		} catch (Exception e) {

			System.out.println("[" + entity + "] Exception occur will running getLongAsString() method. \n" + e);

		} // end of main catch

		return dateString;

	}// end of method
	
	

	/**
	 * The main method.
	 *
	 * @param argv
	 *            the arguments
	 */
	public static void main(String argv[]) {

		// computeMeasures ignores its argument, so main uses an empty Hashtable.
		new CtxNsNetworkRoutes_cf(argv).computeMeasures(new Hashtable());
	}
}// end of class CtxNsNetworkRoutes_cf
