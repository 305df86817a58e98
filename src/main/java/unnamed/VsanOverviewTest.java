/*
 * Computes three vSAN overview measures and keeps the detail behind them for VsanOverviewTest_DD.
 * computeMeasures runs only when both this test and its VCTestBase report collected data. It
 * gathers the vSAN datastores with their data centers, the hosts per cluster from the vSAN
 * performance node info, and, for each data center, the clusters that also appear in that host
 * map. The sizes of these collections become the datastore, cluster and host counts, in that
 * order. freeTest replaces the three detail collections with empty ones, since computeMeasures
 * only adds to them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class VsanOverviewTest extends VsanTestBase {

	private VCTestBase vcTestBase = null;
	/**
	 * Each element holds dataStore and, when known, dataCenter; a HashSet of Hashtables treats
	 * equal contents as one element, so a repeated pair is counted once.
	 */
	HashSet<Hashtable<String, String>> dcDatastore_DDSet = new HashSet<Hashtable<String, String>>();
	/**
	 * Maps cluster name to host names; a cluster seen again replaces its earlier list.
	 */
	HashMap<String, ArrayList<String>> clusterHost_DDMap = new HashMap<String, ArrayList<String>>();
	/**
	 * Maps data center name to the names of its clusters that have host entries.
	 */
	HashMap<String, ArrayList<String>> dcCluster_DDMap = new HashMap<String, ArrayList<String>>();

	public VsanOverviewTest(String[] args) {
		super(args);

		// Built from the same arguments; it supplies the datastore and data-center tables read in
		// computeMeasures.
		vcTestBase = new VCTestBase(args);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		setMeasureCount(measureCount);
	}

	@Override
	public void freeTest() {
		dcDatastore_DDSet = new HashSet<Hashtable<String, String>>();
		clusterHost_DDMap = new HashMap<String, ArrayList<String>>();
		dcCluster_DDMap = new HashMap<String, ArrayList<String>>();
	}

	@Override
	public void computeMeasures(Hashtable args) {

		// When either side has no data, no measure is added for this run.
		if (isDataCollected() && vcTestBase.isDataCollected()) {
			{
				// Collect the vSAN datastores along with their data centers
				Hashtable vcDataStoreInfo = vcTestBase.getVCDataStoreInfo();
				if (vcDataStoreInfo != null) {
					Set dataStoreSet = vcDataStoreInfo.entrySet();
					if (dataStoreSet != null) {
						Iterator iterator = dataStoreSet.iterator();
						while (iterator.hasNext()) {
							Map.Entry entry = (Map.Entry) iterator.next();
							String dataStoreName = (String) entry.getKey();
							Hashtable dataStoreInfo = (Hashtable) entry.getValue();
							// Keeps only entries that carry a DatstoreType key spelled exactly
							// this way and whose value equals vsan in any case.
							if (dataStoreInfo.containsKey("DatstoreType")) {
								String dataStoreType = (String) dataStoreInfo.get("DatstoreType");
								if (dataStoreType.equalsIgnoreCase("vsan")) {
									Hashtable dataDataStoreSet = new Hashtable();
									if (dataStoreInfo.containsKey("DataCenterName")) {
										dataDataStoreSet.put("dataCenter", dataStoreInfo.get("DataCenterName"));
									}
									dataDataStoreSet.put("dataStore", dataStoreName);
									dcDatastore_DDSet.add(dataDataStoreSet);
								}
							}
						}
					}
				}
			}

			{
				// Hosts from every cluster are appended without removing repeats, so a host name
				// listed under two clusters is counted twice.
				ArrayList hostList = new ArrayList<String>();
				HashMap vsanPerfNodeInfo = getVsanPerfNodeInfo(this.reportingName);
				if (vsanPerfNodeInfo != null) {
					Set perfNodeInfoSet = vsanPerfNodeInfo.entrySet();
					if (perfNodeInfoSet != null) {
						Iterator iterator = perfNodeInfoSet.iterator();
						while (iterator.hasNext()) {
							Map.Entry entry = (Map.Entry) iterator.next();
							String clusterName = (String) entry.getKey();
							if (clusterName != null) {
								ArrayList list = (ArrayList) entry.getValue();
								if (list != null) {
									ArrayList clusterHostList = new ArrayList<String>();
									for (int i = 0; i < list.size(); i++) {
										HashMap mapValue = (HashMap) list.get(i);
										if (mapValue != null) {
											String hostName = (String) mapValue.get("hostname");
											if (hostName != null) {
												clusterHostList.add(hostName);
											}
										}
									}
									hostList.addAll(clusterHostList);
									clusterHost_DDMap.put(clusterName, clusterHostList);
								}
							}
						}
					}
				}
				ArrayList dcList = new ArrayList();
				Hashtable vcDataCenterInfo = vcTestBase.getVCDataCenterInfo();
				if (vcDataCenterInfo != null) {
					Set dcSet = vcDataCenterInfo.entrySet();
					if (dcSet != null) {
						Iterator iterator = dcSet.iterator();
						while (iterator.hasNext()) {
							Map.Entry entry = (Map.Entry) iterator.next();
							String dcName = (String) entry.getKey();
							Vector values = (Vector) entry.getValue();
							// The fifth element holds the clusters of the data center
							if (values.size() > 4) {
								Vector<String> clusterSet = (Vector<String>) values.get(4);
								if (clusterSet != null) {
									{
										// Only clusters already in clusterHost_DDMap are kept, so
										// a cluster without performance node info is neither
										// listed nor counted; every data center with a cluster
										// vector gets an entry, possibly an empty list.
										Set mapKeys = clusterHost_DDMap.keySet();
										if (mapKeys != null) {
											ArrayList clusterList = new ArrayList<String>();
											Iterator it1 = mapKeys.iterator();
											while (it1.hasNext()) {
												String mapKeyValue = (String) it1.next();
												if (clusterSet.contains(mapKeyValue)) {
													clusterList.add(mapKeyValue);
												}
											}
											dcCluster_DDMap.put(dcName, clusterList);
											// dcList is counted without removing repeats, so a
											// cluster name found under two data centers adds two.
											dcList.addAll(clusterList);
										}
									}
								}
							}
						}
					}
				}

				{
					ArrayList measure = new ArrayList();
					// -5.0 marks a count of zero. For example, 2 datastores, no matched clusters
					// and 3 hosts give [2.0, -5.0, 3.0].
					double noOfDatastore = -5.0;
					double noOfClusters = -5.0;
					double noOfHosts = -5.0;

					int size = dcDatastore_DDSet.size();
					if(size>0) {
						noOfDatastore = size;
					}

					int dcSize = dcList.size();
					if(dcSize>0) {
						noOfClusters = dcSize;
					}

					int hostSize = hostList.size();
					if(hostSize>0) {
						noOfHosts = hostSize;
					}

					measure.add(noOfDatastore);
					measure.add(noOfClusters);
					measure.add(noOfHosts);
					addNewMeasure(measure);
				}
			}
		}
	}

	/**
	 * Runs one computation with a fixed argument set; computeMeasures does not read the empty
	 * table passed in.
	 */
	public static void main(String args[]) {
		String[] args1 = new String[]{"-host","192.168.10.177","-port","NULL","-Vsan_user","monitor@vsphere.local","monitor@vsphere.local","<password>","-webPort","443","-ssl","true","-ddFreq","1:1","-agentless","y","-aluser","monitor@vsphere.local","-alpassword","<password>","-almode","SSH","-os","Linux","-sshPort","22","-alencrypt","Password","-alkeyfile","None","-rptName","vsan_177","-mCount","32","-egMeasHost","192.168.8.137","-egMeasPeriod","300"};
		VsanOverviewTest clustObj = new VsanOverviewTest(args1);
		Hashtable h1 = new Hashtable();
		clustObj.computeMeasures(h1);
	}
}
