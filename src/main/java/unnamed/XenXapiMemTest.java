/*
 * Reports four XAPI memory measures for a Xen host, converting the KiB values gathered by the base
 * class's collectMetrics into MB and adding them as one measure row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XenXapiMemTest extends XenGuestTestBase {

	public XenXapiMemTest(String[] init_data) {
		super(init_data);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Adds no row when collectMetrics reports no data or the reportingName plus ":HostXAPI" table
	 * is missing or empty; errors are logged to the error file.
	 */
	public void computeMeasures(Hashtable reportAttrTable) {

		try {
			boolean isDataAvailable = collectMetrics();
			if (!isDataAvailable) {
				System.out.println("[XenXapiMemTest] Data is not collected, so return!");
				return;
			}

			Hashtable hostTable = (Hashtable) measureListTable.get(reportingName + ":HostXAPI");

			if (hostTable == null || hostTable.size() == 0) {
				return;
			}

			double xapi_memory_usage_kib = parseDoubleValue((Double) hostTable.get("xapi_memory_usage_kib"));
			double xapi_free_memory_kib = parseDoubleValue((Double) hostTable.get("xapi_free_memory_kib"));
			double xapi_live_memory_kib = parseDoubleValue((Double) hostTable.get("xapi_live_memory_kib"));
			double xapi_allocation_kib = parseDoubleValue((Double) hostTable.get("xapi_allocation_kib"));

			// Only positive values are divided, so the -5.0 from parseDoubleValue passes through
			// unchanged; e.g. 2048 KiB becomes 2.0.
			if (xapi_memory_usage_kib > 0) {
				xapi_memory_usage_kib = xapi_memory_usage_kib / 1024;
			}

			if (xapi_free_memory_kib > 0) {
				xapi_free_memory_kib = xapi_free_memory_kib / 1024;
			}
			if (xapi_live_memory_kib > 0) {
				xapi_live_memory_kib = xapi_live_memory_kib / 1024;
			}
			if (xapi_allocation_kib > 0) {
				xapi_allocation_kib = xapi_allocation_kib / 1024;
			}

			// Row order: usage, free, live, allocation.
			ArrayList dataList = new ArrayList();
			dataList.add(new Double(xapi_memory_usage_kib));
			dataList.add(new Double(xapi_free_memory_kib));
			dataList.add(new Double(xapi_live_memory_kib));
			dataList.add(new Double(xapi_allocation_kib));

			addNewMeasure(dataList);

		} catch (Exception e) {
			System.out.println("[XenXapiMemTest] Exception occured while calling the computeMeasures method " + e);
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, trace);
			e.printStackTrace();

		}

	}

	/**
	 * Returns -5.0 for a null value, otherwise its double value.
	 */
	private double parseDoubleValue(Double valueObj) {

		double value = -5.0;
		if (valueObj == null) {
			return value;
		}
		try {
			value = valueObj.doubleValue();
		} catch (Exception e) {
		}
		return value;

	}

}
