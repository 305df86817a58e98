/*
 * Builds ranked rows for five per-instance network measures and uploads them. Each *_dd method
 * casts the test to EsxNetworkTest and looks up the instance's list in one of its tables.
 * getTopValues ranks that list into at most ten lines, addLine collects them, and uploadResults
 * sends them. The five methods differ only in the table they read. Exceptions are printed and
 * written to the error file and are not thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class EsxNetworkTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the latest upload made through this instance; each method overwrites it.
	 */
	boolean uploadStatus = false;

	public EsxNetworkTest_DD(String fileName) {
		super(fileName);
	}

	public void Packets_transmitted_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {
		try {
			EsxNetworkTest netTest = (EsxNetworkTest) test;
			// The first character of info is dropped to form the table key. An empty info
			// throws, and that exception is caught and logged below.
			String instanceId = info.substring(1);
			Hashtable nptTable = netTest.Nwk_pck_trans;
			// A null table, or an instance missing from it, still leads to an upload with no added
			// lines.
			if (nptTable != null && nptTable.containsKey(instanceId)) {
				ArrayList intTemp = (ArrayList) nptTable.get(instanceId);
				// Unlike the missing-instance case, a null or empty entry returns at once without
				// uploading.
				if (intTemp == null || intTemp.size() == 0) {
					return;
				}
				// Each element must itself be an ArrayList holding a String name at index 0 and a
				// Double at index 1. Anything else throws, and the catch below logs it.
				intTemp = getTopValues(intTemp);
				String tempStr = "";
				int intSize = intTemp.size();
				if (intTemp != null) {
					if (intSize > 0) {
						for (int i = 0; i < intSize; i++) {
							this.addLine((String) intTemp.get(i));
						}
					}
				}
			}
			// targetHost is not passed on, and info is passed unchanged, still carrying its first
			// character.
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);
			if (uploadStatus == true) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error",
					"Exception while uploading For EsxNetworkTest_DD");
		}
	}

	/**
	 * Same flow as Packets_transmitted_dd, over Nwk_pck_recvd.
	 */
	public void Packets_received_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {
		try {
			EsxNetworkTest netTest = (EsxNetworkTest) test;
			String instanceId = info.substring(1);
			Hashtable nprTable = netTest.Nwk_pck_recvd;
			if (nprTable != null && nprTable.containsKey(instanceId)) {
				ArrayList intTemp = (ArrayList) nprTable.get(instanceId);
				if (intTemp == null || intTemp.size() == 0) {
					return;
				}
				intTemp = getTopValues(intTemp);
				String tempStr = "";
				int intSize = intTemp.size();
				if (intTemp != null) {
					if (intSize > 0) {
						for (int i = 0; i < intSize; i++) {
							this.addLine((String) intTemp.get(i));
						}
					}
				}
			}
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);
			if (uploadStatus == true) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error",
					"Exception while uploading For EsxNetworkTest_DD");
		}
	}

	/**
	 * Same flow, over Nwk_data_trans.
	 */
	public void Data_transmitted_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {
		try {
			EsxNetworkTest netTest = (EsxNetworkTest) test;
			String instanceId = info.substring(1);
			Hashtable ntTable = netTest.Nwk_data_trans;
			if (ntTable != null && ntTable.containsKey(instanceId)) {
				ArrayList intTemp = (ArrayList) ntTable.get(instanceId);
				if (intTemp == null || intTemp.size() == 0) {
					return;
				}
				intTemp = getTopValues(intTemp);
				String tempStr = "";
				int intSize = intTemp.size();
				if (intTemp != null) {
					if (intSize > 0) {
						for (int i = 0; i < intSize; i++) {
							this.addLine((String) intTemp.get(i));
						}
					}
				}
			}
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);
			if (uploadStatus == true) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error",
					"Exception while uploading For EsxNetworkTest_DD");
		}
	}

	/**
	 * Same flow, over Nwk_data_recvd.
	 */
	public void Data_received_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {
		try {
			EsxNetworkTest netTest = (EsxNetworkTest) test;
			String instanceId = info.substring(1);
			Hashtable ntTable = netTest.Nwk_data_recvd;
			if (ntTable != null && ntTable.containsKey(instanceId)) {
				ArrayList intTemp = (ArrayList) ntTable.get(instanceId);
				if (intTemp == null || intTemp.size() == 0) {
					return;
				}
				intTemp = getTopValues(intTemp);
				String tempStr = "";
				int intSize = intTemp.size();
				if (intTemp != null) {
					if (intSize > 0) {
						for (int i = 0; i < intSize; i++) {
							this.addLine((String) intTemp.get(i));
						}
					}
				}
			}
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);
			if (uploadStatus == true) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error",
					"Exception while uploading For EsxNetworkTest_DD");
		}
	}

	/**
	 * Same flow, over Nwk_usage.
	 */
	public void Usage_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {
		try {
			EsxNetworkTest netTest = (EsxNetworkTest) test;
			String instanceId = info.substring(1);
			Hashtable ntTable = netTest.Nwk_usage;
			if (ntTable != null && ntTable.containsKey(instanceId)) {
				ArrayList intTemp = (ArrayList) ntTable.get(instanceId);
				if (intTemp == null || intTemp.size() == 0) {
					return;
				}
				intTemp = getTopValues(intTemp);
				String tempStr = "";
				int intSize = intTemp.size();
				if (intTemp != null) {
					if (intSize > 0) {
						for (int i = 0; i < intSize; i++) {
							this.addLine((String) intTemp.get(i));
						}
					}
				}
			}
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);
			if (uploadStatus == true) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error",
					"Exception while uploading For EsxNetworkTest_DD");
		}
	}

	/**
	 * Ranks a list of [name, value] pairs and returns at most return_limit (10) lines, highest
	 * value first, dropping values of zero or below. Each line is the index form of the name, then
	 * fieldSep, then the value. Returns null for a null or empty list. Otherwise it returns a
	 * list, which is empty when no value is positive.
	 */
	public ArrayList getTopValues(ArrayList list) {
		ArrayList rt = null;
		int return_limit = 10;
		int list_size = 0;
		if (list == null || list.size() == 0) {
			return null;
		} else {
			list_size = list.size();
		}
		rt = new ArrayList();
		double tempDouble = 0.0;
		double[] doubleA = new double[list_size];
		String[] keyA = new String[list_size];
		String tempStr = "";
		for (int i = 0; i < list_size; i++) {
			ArrayList currArray = (ArrayList) list.get(i);
			String key = (String) currArray.get(0);
			double temp = (Double) currArray.get(1);
			keyA[i] = key;
			doubleA[i] = temp;
		}

		// Descending exchange sort: at step i, each earlier slot holding a smaller value is
		// swapped with slot i. Example: 3, 9, 5, 1 becomes 9, 3, 5, 1 at i=1, then 9, 5, 3, 1 at
		// i=2, and 1 stays last. Keys move with their values.
		for (int i = 0; i < list_size; i++) {
			for (int j = 0; j < i; j++) {
				if (doubleA[i] > doubleA[j]) {
					String temp2 = keyA[i];
					keyA[i] = keyA[j];
					keyA[j] = temp2;
					double temp = doubleA[i];
					doubleA[i] = doubleA[j];
					doubleA[j] = temp;
				}
			}
		}

		tempStr = "";
		for (int i = 0; i < doubleA.length; i++) {
			String temp = "";
			// The array is sorted descending, so values at or below zero sit after all positive
			// ones and none of them is emitted.
			if (doubleA[i] <= 0)
				continue;
			// The limit counts sorted positions, so with twelve positive values only the first ten
			// are returned.
			if (i >= return_limit) // just display only mentioned max limit
				break;
			temp = keyA[i];
			String nVal = (doubleA[i] + "");
			// The name goes through getValidValue with a limit of 128 and the value text with 256
			// before getValidIndex and fieldSep join them.
			temp = EgTest.getValidValue(temp, 128);
			nVal = EgTest.getValidValue(nVal, 256);
			tempStr = EgTest.getValidIndex(temp) + fieldSep + nVal;
			rt.add(tempStr);
		}
		return rt;
	}

	/**
	 * Prints a fixed line only; it runs none of the *_dd methods.
	 */
	public static void main(String[] args) {
		System.out.println("Hello World!");
	}

}
