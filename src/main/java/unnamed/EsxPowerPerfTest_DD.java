/*
 * Supplies drill-down detail for three power measures. Each handler reads one per-metric list that
 * an EsxPowerPerfTest instance left in htPowerPerfDt and turns it into at most ten name/value
 * lines through getTopTenValues. It adds those lines with addLine and then calls uploadResults.
 * The handlers differ only in the table key they read (EnergyUsage, Usage, PowerCap), so the test
 * must fill htPowerPerfDt before any handler runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxPowerPerfTest_DD extends EgTest_DD {

	public EsxPowerPerfTest_DD(String context) {
		super(context);
	}

	boolean uploadStatus = false;

	public void Energy_Usage_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest ec) {

		try {

			// The cast of ec and every step up to uploadResults share one try block, so a wrong ec
			// type or a bad list entry skips the upload and is only logged.
			Hashtable htPowerPerfDt = ((EsxPowerPerfTest) ec).htPowerPerfDt;

			if ((htPowerPerfDt != null) && (htPowerPerfDt.containsKey("EnergyUsage"))) {

				ArrayList memList = (ArrayList) htPowerPerfDt.get("EnergyUsage");
				if ((memList != null) && (memList.size() > 0)) {
					ArrayList alTopTenVal = getTopTenValues(memList);
					if (alTopTenVal != null) {

						for (int i = 0; i < alTopTenVal.size(); i++) {
							this.addLine((String) alTopTenVal.get(i));
						}
					}
				}
			}
			// The upload runs even when the key is missing or the list is empty; in that case no
			// detail lines were added.
			uploadStatus = this.uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {

			}

		} catch (Exception e) {
			e.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading For EsxPowerPerfTest_DD");
		}

	}

	public void Usage_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest ec) {

		try {

			Hashtable htPowerPerfDt = ((EsxPowerPerfTest) ec).htPowerPerfDt;

			if ((htPowerPerfDt != null) && (htPowerPerfDt.containsKey("Usage"))) {

				// Same flow as Energy_Usage_dd, reading the Usage list instead.
				ArrayList memList = (ArrayList) htPowerPerfDt.get("Usage");
				if ((memList != null) && (memList.size() > 0)) {
					ArrayList alTopTenVal = getTopTenValues(memList);
					if (alTopTenVal != null) {

						for (int i = 0; i < alTopTenVal.size(); i++) {
							this.addLine((String) alTopTenVal.get(i));
						}
					}
				}
			}
			uploadStatus = this.uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {

			}

		} catch (Exception e) {
			e.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading For EsxPowerPerfTest_DD");
		}

	}

	public void Power_Cap_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest ec) {

		try {

			Hashtable htPowerPerfDt = ((EsxPowerPerfTest) ec).htPowerPerfDt;

			if ((htPowerPerfDt != null) && (htPowerPerfDt.containsKey("PowerCap"))) {

				// Same flow as Energy_Usage_dd, reading the PowerCap list instead.
				ArrayList memList = (ArrayList) htPowerPerfDt.get("PowerCap");
				if ((memList != null) && (memList.size() > 0)) {
					ArrayList alTopTenVal = getTopTenValues(memList);
					if (alTopTenVal != null) {

						for (int i = 0; i < alTopTenVal.size(); i++) {
							this.addLine((String) alTopTenVal.get(i));
						}
					}
				}
			}
			uploadStatus = this.uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {

			}

		} catch (Exception e) {
			e.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading For EsxPowerPerfTest_DD");
		}

	}

	/**
	 * Each element of al must be a two-item list holding a String name and a Double value, or the
	 * cast throws. Any element that is null or has another size leaves a null name and a 0.0 value
	 * in its slot, and the output loop later drops that slot. Returns a new list, which is empty
	 * when no value is above zero.
	 */
	public ArrayList getTopTenValues(ArrayList al) {
		double maxVal = 0;

		ArrayList alTopTenValues = new ArrayList();
		String vmNames[] = null;
		double vals[] = null;
		double tmpD = 0;
		String tmpV = "";
		int dataSize = 0;

		dataSize = al.size();
		vmNames = new String[dataSize];
		vals = new double[dataSize];

		for (int i = 0; i < dataSize; i++) {

			ArrayList innerList = (ArrayList) al.get(i);
			if ((innerList != null) && (innerList.size() == 2)) {
				String vm = (String) innerList.get(0);
				double dv = (Double) innerList.get(1);
				vmNames[i] = vm;
				vals[i] = dv;
			}
		}

		// Sort by value, descending
		for (int i = 0; i < vals.length; i++) {
			// Each pass moves vals[i] into the already descending prefix by swapping it with every
			// smaller earlier entry, and names move with their values. For example, [1, 3, 2]
			// becomes [3, 1, 2] at i=1 and then [3, 2, 1] at i=2.
			for (int j = 0; j < i; j++) {
				if (vals[i] > vals[j]) {
					String tmp = vmNames[i];
					vmNames[i] = vmNames[j];
					vmNames[j] = tmp;

					double tmpVal;
					tmpVal = vals[i];
					vals[i] = vals[j];
					vals[j] = tmpVal;
				}
			}

		}
		String cpuPct = "";
		// Zero and negative values are skipped, and at most the first ten sorted entries are kept.
		// For example, a=5.0, b=0.0 and c=12.5 yield the line c+fieldSep+12.5 followed by
		// a+fieldSep+5.0.
		for (int i = 0; i < vals.length; i++) {
			maxVal = vals[i];
			if (maxVal <= 0) {
				continue;
			}
			if (i >= 10) {
				break;
			}
			cpuPct = vmNames[i] + fieldSep + vals[i];

			alTopTenValues.add(cpuPct);

		}
		return alTopTenValues;
	}

}
