/*
 * Builds ranked rows for six memory measures and uploads them. Each public *_dd method casts the
 * given test to EsxMemoryTest and reads one of its name-to-Double tables. topTenFileSize turns
 * that table into at most ten lines, which addLine collects before uploadResults sends them with
 * the caller's metadata. The six methods share one shape and differ only in the table they read.
 * Any exception, including a failed cast, is printed and logged to the error file and is not
 * thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EsxMemoryTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the latest uploadResults call made through this instance; each method
	 * overwrites it.
	 */
	boolean uploadStatus = false;

	public EsxMemoryTest_DD(String fileName) {
		super(fileName);
	}

	/**
	 * The upload runs even when the table is null or empty, so a header-only result still goes
	 * out. targetHost is accepted but not passed on to uploadResults.
	 */
	public void Memory_granted_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {
		try {
			// The test must be an EsxMemoryTest. Any other type throws ClassCastException, which
			// the catch below logs, and then nothing is uploaded.
			Hashtable mgTable = ((EsxMemoryTest) test).memoryGrantedDt;
			if (mgTable != null && mgTable.size() > 0) {
				// Lines are added in the order topTenFileSize returns them, highest value first,
				// so the uploaded rows keep that ranking.
				ArrayList tempStr = topTenFileSize(mgTable);
				if (tempStr != null) {
					for (int i = 0; i < tempStr.size(); i++) {
						this.addLine((String) tempStr.get(i));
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
					"Exception while uploading For EsxMemoryTest_DD");
		}
	}

	/**
	 * Same flow as Memory_granted_dd, over activeMemoryDt; a missing or empty table still leads to
	 * an upload with no added lines.
	 */
	public void Active_memory_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {
		try {
			Hashtable amTable = ((EsxMemoryTest) test).activeMemoryDt;
			if (amTable != null && amTable.size() > 0) {
				ArrayList tempStr = topTenFileSize(amTable);
				if (tempStr != null) {
					for (int i = 0; i < tempStr.size(); i++) {
						this.addLine((String) tempStr.get(i));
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
					"Exception while uploading For EsxMemoryTest_DD");
		}
	}

	/**
	 * Same flow, over zeroMemoryDt.
	 */
	public void Zero_memory_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		try {
			Hashtable zmTable = ((EsxMemoryTest) test).zeroMemoryDt;
			if (zmTable != null && zmTable.size() > 0) {
				ArrayList tempStr = topTenFileSize(zmTable);
				if (tempStr != null) {
					for (int i = 0; i < tempStr.size(); i++) {
						this.addLine((String) tempStr.get(i));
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
					"Exception while uploading For EsxMemoryTest_DD");
		}
	}

	/**
	 * Same flow, over MemoryConsumedDt.
	 */
	public void Memory_consumed_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {
		try {
			Hashtable mcTable = ((EsxMemoryTest) test).MemoryConsumedDt;
			if (mcTable != null && mcTable.size() > 0) {
				ArrayList tempStr = topTenFileSize(mcTable);
				if (tempStr != null) {
					for (int i = 0; i < tempStr.size(); i++) {
						this.addLine((String) tempStr.get(i));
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
					"Exception while uploading For EsxMemoryTest_DD");
		}
	}

	/**
	 * Same flow, over BalloonMemoryDt.
	 */
	public void Balloon_memory_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {
		try {
			Hashtable bmTable = ((EsxMemoryTest) test).BalloonMemoryDt;
			if (bmTable != null && bmTable.size() > 0) {
				ArrayList tempStr = topTenFileSize(bmTable);
				if (tempStr != null) {
					for (int i = 0; i < tempStr.size(); i++) {
						this.addLine((String) tempStr.get(i));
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
					"Exception while uploading For EsxMemoryTest_DD");
		}
	}

	/**
	 * Same flow, over SwapUsedDt.
	 */
	public void Swap_used_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		try {
			Hashtable suTable = ((EsxMemoryTest) test).SwapUsedDt;
			if (suTable != null && suTable.size() > 0) {
				ArrayList tempStr = topTenFileSize(suTable);
				if (tempStr != null) {
					for (int i = 0; i < tempStr.size(); i++) {
						this.addLine((String) tempStr.get(i));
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
					"Exception while uploading For EsxMemoryTest_DD");
		}
	}

	/**
	 * Ranks a table of names to Double values and returns at most ten lines, highest value first,
	 * dropping values of zero or below. Each line is the index form of the name, then fieldSep,
	 * then the value. A value of another type throws ClassCastException and a null value throws
	 * NullPointerException, and either one reaches the caller's catch. An empty table yields an
	 * empty list, never null.
	 */
	public ArrayList topTenFileSize(Hashtable ht) {
		ArrayList rt = new ArrayList();
		double tempDouble = 0.0;
		int htSize = ht.size();
		// The arrays are sized to the whole table. Slots left unfilled because a key was empty
		// keep 0.0, and the zero-or-below filter below drops them.
		double[] doubleA = new double[htSize];
		String[] keyA = new String[htSize];
		String tempStr = "";
		String fileName = "";
		double noMeasures = -5.0;
		int dCount = 0;
		Enumeration enuit = ht.keys();
		while (enuit.hasMoreElements()) {
			String key = (String) enuit.nextElement();
			if (key != null && key.length() > 0) {
				double temp = (Double) ht.get(key);
				keyA[dCount] = key;
				doubleA[dCount] = temp;
				dCount++;
			}
		}

		// Exchange sort into descending order: at step i, each earlier slot holding a smaller
		// value is swapped with slot i. Example: values 2, 7, 4 become 7, 2, 4 at i=1, then 4
		// swaps with 2 at i=2, giving 7, 4, 2. Keys move with their values.
		for (int i = 0; i < htSize; i++) {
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
			// The array is sorted descending, so every skipped non-positive value lies after all
			// the positive ones.
			if (doubleA[i] <= 0)
				continue;
			// i counts sorted positions, not emitted rows, so at most ten rows come out.
			if (i >= 10) // just display 10 max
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

}
