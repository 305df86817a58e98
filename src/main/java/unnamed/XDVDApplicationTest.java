/*
 * Counts application instances per feature name from the controller output and keeps the grouped
 * rows for detailed diagnosis. computeMeasures groups the rows by column 1 in a local table, then
 * copies each group into ddHash and adds one measure per feature that holds the row count.
 * XDVDApplicationTest_DD reads ddHash from this object and uploads nothing while ddHash is empty,
 * so it depends on a prior computeMeasures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XDVDApplicationTest extends XDTestBase {

	/**
	 * Public so the detail class can read it through a cast; freeTest and the start of each
	 * computeMeasures replace it with an empty table.
	 */
	public Hashtable ddHash = new Hashtable();

	public XDVDApplicationTest(String param[]) {
		super(param);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void freeTest() {
		ddHash = new Hashtable();
	}

	public void computeMeasures(Hashtable data) {
		ddHash = new Hashtable();
		Object appObj = null;
		try {
			// collecting the metrics
			collectMetrics();
			if (outputHash == null || outputHash.size() == 0)
				return;

			// collecting the information regarding the vms
			ArrayList vms = (ArrayList) outputHash.get(reportingName + ":ApplicationInstances");
			if (vms == null || vms.size() == 0)
				return;

			Hashtable prevStatusHash = new Hashtable();

			// iterating over vms information to get the details
			int count = vms.size();
			for (int i = 0; i < count; i++) {
				ArrayList vm = (ArrayList) vms.get(i);

				// Rows with fewer than eleven columns are skipped; this matches the eleven columns
				// the detail class reads.
				if (vm == null || vm.size() < 11)
					continue;

				String surrogateId = (String) vm.get(0);
				String featureName = (String) vm.get(1);
				String connectionString = (String) vm.get(2);
				String instanceState = (String) vm.get(3);
				String powerState = (String) vm.get(4);
				String sessionState = (String) vm.get(5);
				String sessionLength = (String) vm.get(6);
				String maxSessLengthRemain = (String) vm.get(7);
				String instanceIpAddr = (String) vm.get(8);
				String profileURL = (String) vm.get(9);

				// Rows sharing a feature name are collected together: three rows, two of them for
				// feature "A", give "A" a list of two rows and a measure of 2.0. A null feature
				// name makes Hashtable throw NullPointerException, which ends the pass in the
				// catch below.
				if (prevStatusHash.containsKey(featureName)) {
					ArrayList resultSet = (ArrayList) prevStatusHash.get(featureName);
					resultSet.add(vm);
					prevStatusHash.put(featureName, resultSet);
				} else {
					ArrayList resultSet = new ArrayList();
					resultSet.add(vm);
					prevStatusHash.put(featureName, resultSet);
				}
			}

			// Hashtable key order is unspecified, so measures are added in no fixed order.
			Enumeration hashEnum = prevStatusHash.keys();
			while (hashEnum.hasMoreElements()) {
				String keyName = (String) hashEnum.nextElement();
				ArrayList metVals = (ArrayList) prevStatusHash.get(keyName);

				ddHash.put(keyName, metVals);

				double userCount = metVals.size();

				ArrayList resultSet = new ArrayList();
				resultSet.add(new Double(userCount));

				addNewMeasure(keyName, resultSet);

			}

		} catch (Exception e) {
			System.out.println("[XDVDApplicationTest] Exception occured while calling the computeMeasures : " + e);
		} // end of catch block
	}// end of computeMeasures()
}
