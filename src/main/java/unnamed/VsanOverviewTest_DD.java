/*
 * Turns the detail collections of a VsanOverviewTest into detailed-diagnosis tables, with one
 * method per measure. Each method casts the passed test, writes two-column rows with addLine,
 * uploads them with uploadResults and stores the result in uploadStatus. Rows follow the hash
 * iteration order of the source collections, not any sort order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class VsanOverviewTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public VsanOverviewTest_DD(String toolNameArg) {
		super(toolNameArg);
	}

	public void No_of_datastores_dd(String methodName, String measureName,
			String targetHost, String reportingName,
			String portNo, String siteName,
			String eg_table_begin, String msmtHost, String msmtTime,
			String state, EgTest eg_test) {

		Object buffer = null;

		try {
			VsanOverviewTest egTestTmp = (VsanOverviewTest) eg_test;
			// Each row is data center, then datastore; a missing key shows as "-".
			Iterator it = egTestTmp.dcDatastore_DDSet.iterator();
			while(it.hasNext()) {
				Hashtable dataStoreEntry = (Hashtable)it.next();
				String dataCenter = "-";
				String dataStore = "-";
				if(dataStoreEntry.containsKey("dataCenter")) {
					dataCenter = (String)dataStoreEntry.get("dataCenter");
				}
				if(dataStoreEntry.containsKey("dataStore")) {
					dataStore = (String)dataStoreEntry.get("dataStore");
				}
				addLine(dataCenter+fieldSep+dataStore);
			}
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName,
					eg_table_begin, msmtHost, msmtTime, state);

			if (uploadStatus)
				return;
		} catch (Exception e) {
			// Any exception, including a failed cast of eg_test, skips the upload and logs a fixed
			// message.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		return;
	}

	public void No_of_clusters_dd(String methodName, String measureName,
			String targetHost, String reportingName,
			String portNo, String siteName,
			String eg_table_begin, String msmtHost, String msmtTime,
			String state, EgTest eg_test) {

		Object buffer = null;

		try {
			VsanOverviewTest egTestTmp = (VsanOverviewTest) eg_test;
			// Each row is data center, then cluster; a data center with an empty cluster list adds
			// no rows.
			HashMap<String,ArrayList<String>> DatacenterCluster = egTestTmp.dcCluster_DDMap;
			Set dc_set = DatacenterCluster.keySet();
			Iterator iterator = dc_set.iterator();
			while(iterator.hasNext()) {
				String dc = (String)iterator.next();
				ArrayList<String> clusterList = DatacenterCluster.get(dc);
				for(int i=0;i<clusterList.size();i++) {
					addLine(dc+fieldSep+clusterList.get(i));
				}
			}
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName,
					eg_table_begin, msmtHost, msmtTime, state);

			if (uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		return;
	}

	public void No_of_hosts_dd(String methodName, String measureName,
			String targetHost, String reportingName,
			String portNo, String siteName,
			String eg_table_begin, String msmtHost, String msmtTime,
			String state, EgTest eg_test) {

		Object buffer = null;

		try {
			VsanOverviewTest egTestTmp = (VsanOverviewTest) eg_test;
			// Each row is cluster, then host, with one row per entry in each cluster's list and
			// repeats kept.
			HashMap<String,ArrayList<String>> clusterHost = egTestTmp.clusterHost_DDMap;
			Set clHostset = clusterHost.keySet();
			Iterator iterator = clHostset.iterator();
			while(iterator.hasNext()) {
				String clusterName = (String)iterator.next();
				ArrayList<String> hostList = clusterHost.get(clusterName);
				for(int i=0;i<hostList.size();i++) {
					addLine(clusterName+fieldSep+hostList.get(i));
				}
			}
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName,
					eg_table_begin, msmtHost, msmtTime, state);

			if (uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

		return;
	}
}
