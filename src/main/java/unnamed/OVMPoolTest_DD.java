/*
 * Uploads the per-pool detail lines that OVMPoolTest built, with one method for each detail
 * measure. Each method casts the given test to OVMPoolTest and reads one of its six detail tables.
 * It strips a leading "+" from info to get the pool name, adds every non-null line in that pool's
 * list with addLine, and then calls uploadResults whether or not any line was added. The methods
 * differ only in which table they read, so they depend on computeMeasures having run earlier on
 * the same test object. Any exception, such as a null info or a test of another class, is printed
 * and logged, and that measure's upload is skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OVMPoolTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the latest uploadResults call made by any of the methods.
	 */
	boolean uploadStatus = false;

	public OVMPoolTest_DD(String str) {
		super(str);
	}

	/**
	 * Uploads the pool's full server list: one line per server that has a data table, whatever its
	 * state or maintenance mode.
	 */
	public void OVMRegistered_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {

		try {
			OVMPoolTest pooltest = (OVMPoolTest) test;
			// Reads the package-private field directly, so the table is whatever computeMeasures
			// last installed, or null after freeTest.
			Hashtable ht_TotalServerDetails = pooltest.ht_TotalServerDetails;

			String str_CurrPoolName = new String(info);
			// "+PoolA" and "PoolA" both look up PoolA; uploadResults still receives the unchanged
			// info.
			if (info.startsWith("+")) {
				str_CurrPoolName = info.substring(1, info.length());
			}
			ArrayList alList_TotalServerFormed = null;

			// A missing table, as after freeTest, or a pool without an entry, as for one with
			// incomplete data, leaves the list null and adds no lines.
			if (ht_TotalServerDetails != null
					&& ht_TotalServerDetails.containsKey(str_CurrPoolName)) {
				alList_TotalServerFormed = (ArrayList) ht_TotalServerDetails
						.get(str_CurrPoolName);
			}

			if (alList_TotalServerFormed != null
					&& alList_TotalServerFormed.size() > 0) {

				int ListSize = alList_TotalServerFormed.size();
				for (int i = 0; i < ListSize; i++) {
					String currentServer = ((String) alList_TotalServerFormed
							.get(i));
					if (currentServer != null) {
						addLine(currentServer);
					}
				}
			}
			// Called even when no line was added; the result is kept in uploadStatus.
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);

			if (!uploadStatus) {
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error",
					"Exception while uploading OVMRegistered_dd For OVMPoolTest_DD");
		}
	}

	/**
	 * Uploads only the servers whose State matched RUNNING ignoring case, in the same line format
	 * as the full server list.
	 */
	public void RunningServer_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {
		try {
			OVMPoolTest pooltest = (OVMPoolTest) test;
			Hashtable ht_RunningServerDetails = pooltest.ht_RunningServerDetails;

			String str_CurrPoolName = new String(info);
			if (info.startsWith("+")) {
				str_CurrPoolName = info.substring(1, info.length());
			}
			ArrayList alList_RunningServerFormed = null;

			if (ht_RunningServerDetails != null
					&& ht_RunningServerDetails.containsKey(str_CurrPoolName)) {
				alList_RunningServerFormed = (ArrayList) ht_RunningServerDetails
						.get(str_CurrPoolName);
			}

			if (alList_RunningServerFormed != null
					&& alList_RunningServerFormed.size() > 0) {
				int ListSize = alList_RunningServerFormed.size();
				for (int i = 0; i < ListSize; i++) {
					String currentServer = ((String) alList_RunningServerFormed
							.get(i));
					if (currentServer != null) {
						addLine(currentServer);
					}
				}
			}
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);

			if (!uploadStatus) {
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error",
					"Exception while uploading RunningServer_dd For OVMPoolTest_DD");
		}
	}

	/**
	 * Uploads the servers whose MaintenanceMode flag was true; a server can appear both here and
	 * in the running list.
	 */
	public void MaintenanceMode_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {
		try {
			OVMPoolTest pooltest = (OVMPoolTest) test;
			Hashtable ht_ServersInMaintenance = pooltest.ht_ServersInMaintenance;

			String str_CurrPoolName = new String(info);
			if (info.startsWith("+")) {
				str_CurrPoolName = info.substring(1, info.length());
			}
			ArrayList alList_ServersInMaintenance = null;

			if (ht_ServersInMaintenance != null
					&& ht_ServersInMaintenance.containsKey(str_CurrPoolName)) {
				alList_ServersInMaintenance = (ArrayList) ht_ServersInMaintenance
						.get(str_CurrPoolName);
			}

			if (alList_ServersInMaintenance != null
					&& alList_ServersInMaintenance.size() > 0) {
				int ListSize = alList_ServersInMaintenance.size();
				for (int i = 0; i < ListSize; i++) {
					String currentServer = ((String) alList_ServersInMaintenance
							.get(i));
					if (currentServer != null) {
						addLine(currentServer);
					}
				}
			}
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);

			if (!uploadStatus) {
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error",
					"Exception while uploading MaintenanceMode For OVMPoolTest_DD");
		}
	}

	/**
	 * Uploads every VM line of the pool, each holding the VM name, the hosting server name and the
	 * address.
	 */
	public void TotalVMs_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {
		try {
			OVMPoolTest pooltest = (OVMPoolTest) test;
			Hashtable ht_totalVmDetails = pooltest.ht_totalVmDetails;

			String str_CurrPoolName = new String(info);
			if (info.startsWith("+")) {
				str_CurrPoolName = info.substring(1, info.length());
			}
			ArrayList alList_totalVmDetails = null;

			if (ht_totalVmDetails != null
					&& ht_totalVmDetails.containsKey(str_CurrPoolName)) {
				alList_totalVmDetails = (ArrayList) ht_totalVmDetails
						.get(str_CurrPoolName);
			}

			if (alList_totalVmDetails != null
					&& alList_totalVmDetails.size() > 0) {
				int ListSize = alList_totalVmDetails.size();
				for (int i = 0; i < ListSize; i++) {
					String currentVmDetails = ((String) alList_totalVmDetails
							.get(i));
					if (currentVmDetails != null) {
						addLine(currentVmDetails);
					}
				}
			}
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);

			if (!uploadStatus) {
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error",
					"Exception while uploading TotalVMs For OVMPoolTest_DD");
		}
	}

	/**
	 * Uploads the subset of VM lines whose State matched RUNNING ignoring case.
	 */
	public void RunningVMs_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {
		try {
			OVMPoolTest pooltest = (OVMPoolTest) test;
			Hashtable ht_RunningVmDetails = pooltest.ht_RunningVmDetails;

			String str_CurrPoolName = new String(info);
			if (info.startsWith("+")) {
				str_CurrPoolName = info.substring(1, info.length());
			}
			ArrayList alList_RunningVmDetails = null;

			if (ht_RunningVmDetails != null
					&& ht_RunningVmDetails.containsKey(str_CurrPoolName)) {
				alList_RunningVmDetails = (ArrayList) ht_RunningVmDetails
						.get(str_CurrPoolName);
			}

			if (alList_RunningVmDetails != null
					&& alList_RunningVmDetails.size() > 0) {
				int ListSize = alList_RunningVmDetails.size();
				for (int i = 0; i < ListSize; i++) {
					String currentVmDetails = ((String) alList_RunningVmDetails
							.get(i));
					if (currentVmDetails != null) {
						addLine(currentVmDetails);
					}
				}
			}
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);

			if (!uploadStatus) {
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error",
					"Exception while uploading RunningVMs For OVMPoolTest_DD");
		}
	}

	/**
	 * Uploads the list that computeMeasures stored under the pool name in the unassigned table,
	 * which it builds from that table's own entries.
	 */
	public void UnassignVMs_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {

		try {
			OVMPoolTest pooltest = (OVMPoolTest) test;
			Hashtable ht_UnassignedVmDetails = pooltest.ht_UnassignedVmDetails;

			String str_CurrPoolName = new String(info);
			if (info.startsWith("+")) {
				str_CurrPoolName = info.substring(1, info.length());
			}
			ArrayList arlist_unassigedVM = null;

			if (ht_UnassignedVmDetails != null
					&& ht_UnassignedVmDetails.containsKey(str_CurrPoolName)) {
				arlist_unassigedVM = (ArrayList) ht_UnassignedVmDetails
						.get(str_CurrPoolName);
			}

			if (arlist_unassigedVM != null && arlist_unassigedVM.size() > 0) {
				int ListSize = arlist_unassigedVM.size();
				for (int i = 0; i < ListSize; i++) {
					String currentVmDetails = ((String) arlist_unassigedVM
							.get(i));
					if (currentVmDetails != null) {
						addLine(currentVmDetails);
					}
				}
			}
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);

			if (!uploadStatus) {
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error",
					"Exception while uploading UnassignVMs For OVMPoolTest_DD");
		}

	}

}
