/*
 * Turns the data-center, cluster, host and VM records found in measureHashTable after
 * collectMeasures runs into one measure row per data center. Each row holds a status code plus
 * counts of the data center's clusters, hosts and VMs. Clusters are tied to a data center by
 * data_center:id, and hosts and VMs are then tied to those clusters by cluster:id, so the cluster
 * pass must run first. Alongside each row it fills four public tables keyed by data-center name,
 * which RHEVMDataCenTest_DD reads to build detail lines; freeTest swaps them for empty tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RHEVMDataCenTest extends RHEVTestBase {
    
    /**
     * Maps data-center name to the list of its cluster names, one entry per matching cluster, with
     * "N/A" where a cluster has no name.
     */
    public Hashtable clustr_DD = new Hashtable();
    /**
     * Maps data-center name to a list of two-element lists, [host name or "N/A", host address or
     * "N/A"], one per host in that data center's clusters.
     */
    public Hashtable hosts_DD = new Hashtable();
    /**
     * Maps data-center name to a list of three-element lists, [VM name, host name, display
     * address], each part "N/A" when it cannot be found.
     */
    public Hashtable vmTable_DD = new Hashtable();
    /**
     * Maps data-center name to its trimmed storage type; data centers without a storage type get
     * no entry.
     */
    public Hashtable stotype_DD = new Hashtable();

    public RHEVMDataCenTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
    
    @Override
    public void freeTest() {
        // Each table is replaced by a new one, so entries from one run do not carry into the next,
        // and a data center that later has no clusters, hosts or VMs simply has no entry.
        stotype_DD = new Hashtable();
        clustr_DD = new Hashtable();
        hosts_DD = new Hashtable();
        vmTable_DD = new Hashtable();
    }
    
    @Override
    public void computeMeasures(Hashtable mHashTable) {

        // -5 is the status sent when a data center reports no status or one not matched below. It
        // is reset for each data center in the loop.
        double dataCenter_id = -5;
        double num_cluster = -5;
        double num_hosts = -5;
        double num_vms = -5;
        String datacenName = null;

        try {
            collectMeasures();
            // With no collected data, or no data-center list under this reportingName, the method
            // returns without adding any measure.
            if (measureHashTable == null || measureHashTable.size() == 0) {
                return;
            }
            if (!measureHashTable.containsKey("DataCenterOutput:" + reportingName)) {
                return;
            }
            ArrayList dataCenterList = (ArrayList) measureHashTable.get("DataCenterOutput:" + reportingName);
            if (isDebugOn) {
                System.out.println("[RHEVMDataCenTest] [" + reportingName + "] datacenter values: " + dataCenterList);
            }
            if (dataCenterList == null || dataCenterList.size() == 0) {
                return;
            }
            int dataCentSize = dataCenterList.size();
            String dataCentId = null;
            String storage_type = null;
            // Rows without a non-blank data_center:id or data_center:name are skipped, so no
            // measure is added for them; the trimmed name keys the measure and every detail table.
            for (int i = 0; i < dataCentSize; i++) {
                Hashtable data_Table = (Hashtable) dataCenterList.get(i);
                if (data_Table == null || data_Table.size() == 0) {
                    continue;
                }
                dataCentId = (String) data_Table.get("data_center:id");
                if (dataCentId == null || dataCentId.trim().length() == 0) {
                    continue;
                }
                dataCentId = dataCentId.trim();
                String datacen_Name = (String) data_Table.get("data_center:name");
                if (isDebugOn) System.out.println("[RHEVMDataCenTest] [" + reportingName + "] datacentName: " + datacen_Name);
                if (datacen_Name == null || datacen_Name.trim().length() == 0) {
                    continue;
                }
                datacen_Name = datacen_Name.trim();
                // Reset here so a data center without a recognised status does not inherit the
                // code of the one before it. Example: state "Maintenance" matches
                // case-insensitively and gives 3, while any unlisted state leaves -5.
                dataCenter_id = -5;
                String datacen_status = (String) data_Table.get("status:state");
                if (datacen_status != null && datacen_status.length() > 0) {
                    datacen_status = datacen_status.trim();
                    if (datacen_status.equalsIgnoreCase("up")) {
                        dataCenter_id = 1;
                    } else if (datacen_status.equalsIgnoreCase("not_operational")) {
                        dataCenter_id = 0;
                    } else if (datacen_status.equalsIgnoreCase("uninitialized")) {
                        dataCenter_id = 2;
                    } else if (datacen_status.equalsIgnoreCase("maintenance")) {
                        dataCenter_id = 3;
                    } else if (datacen_status.equalsIgnoreCase("problematic")) {
                        dataCenter_id = 4;
                    } else if (datacen_status.equalsIgnoreCase("contend")) {
                        dataCenter_id = 5;
                    }
                }
                storage_type = (String) data_Table.get("data_center:storage_type");
                System.out.println("[RHEVMDataCenTest] st_type ->" + storage_type);
                if (storage_type != null && storage_type.length() > 0) {
                    storage_type = storage_type.trim();
                    // A later data center with the same name overwrites this entry, as it does in
                    // the other three tables.
                    stotype_DD.put(datacen_Name, storage_type);
                }
                Hashtable datacentHash = new Hashtable();
                // num_clustr counts every cluster of this data center, even one lacking
                // cluster:id, while cluster_list keeps only the ids present; clusterNames gets one
                // entry per counted cluster, so its size equals num_clustr.
                double num_clustr = 0;
                ArrayList clusterNames = new ArrayList();
                if (measureHashTable.containsKey("ClusterOutput:" + reportingName)) {
                    ArrayList clusterList = (ArrayList) measureHashTable.get("ClusterOutput:" + reportingName);
                    if (clusterList != null && clusterList.size() > 0) {
                        ArrayList cluster_list = new ArrayList();
                        String clusterDataCentId = null;
                        int clustaSize = clusterList.size();
                        for (int j = 0; j < clustaSize; j++) {
                            Hashtable clusterTable = (Hashtable) clusterList.get(j);
                            if (clusterTable == null || clusterTable.size() == 0) {
                                continue;
                            }
                            clusterDataCentId = (String) clusterTable.get("data_center:id");
                            if (clusterDataCentId == null || clusterDataCentId.trim().length() == 0) {
                                continue;
                            }
                            clusterDataCentId = clusterDataCentId.trim();
                            // Data-center ids are compared ignoring case, whereas the host and VM
                            // passes match cluster ids exactly through ArrayList.contains against
                            // the ids stored in cluster_list.
                            if (!clusterDataCentId.trim().equalsIgnoreCase(dataCentId)) {
                                continue;
                            }
                            num_clustr = num_clustr + 1;
                            String clustaId = (String) clusterTable.get("cluster:id");
                            if (clustaId != null && clustaId.trim().length() > 0) {
                                cluster_list.add(clustaId);
                            }
                            String clust_name = (String) clusterTable.get("cluster:name");
                            if (clust_name != null && clust_name.trim().length() > 0) {
                                clusterNames.add(clust_name.trim());
                            } else {
                                clusterNames.add("N/A");
                            }
                        }
                        // Stored only when the cluster list is non-empty. The host and VM passes
                        // below do nothing when datacentHash is empty or the list for this id is
                        // empty, so a data center without matching clusters reports 0 hosts and 0
                        // VMs.
                        datacentHash.put(dataCentId, cluster_list);
                    }
                }
                
                double num_hosts_cluster = 0;
                ArrayList hostNamesAddArray = new ArrayList();
                // Maps host id to host name, filled only when both are present; the VM pass uses
                // it to name a VM's host when the VM record carries only host:id, which is why
                // hosts are processed before VMs.
                Hashtable hostNames_Table = new Hashtable();
                if (measureHashTable.containsKey("HostOutput:" + reportingName)) {
                    if (datacentHash != null && datacentHash.size() > 0) {
                        ArrayList hostsList = (ArrayList) measureHashTable.get("HostOutput:" + reportingName);
                        ArrayList hostsList_cluster = (ArrayList) datacentHash.get(dataCentId);
                        if (hostsList != null && hostsList.size() > 0 && hostsList_cluster != null && hostsList_cluster.size() > 0) {
                            String hoastClusterID = null;
                            String hostID = null;
                            String hostName_vms = null;
                            int hostSize = hostsList.size();
                            // Example: with cluster ids [c1, c2], hosts in c1, c2 and c3 give
                            // num_hosts_cluster 2 and two rows in hostNamesAddArray.
                            for (int k = 0; k < hostSize; k++) {
                                ArrayList hostvdsm_arrayList = new ArrayList();
                                Hashtable hostTable = (Hashtable) hostsList.get(k);
                                if (hostTable == null || hostTable.size() == 0) {
                                    continue;
                                }
                                hoastClusterID = (String) hostTable.get("cluster:id");
                                if (hoastClusterID == null || hoastClusterID.trim().length() == 0) {
                                    continue;
                                }
                                hoastClusterID = hoastClusterID.trim();
                                if (hostsList_cluster.contains(hoastClusterID)) {
                                    num_hosts_cluster = num_hosts_cluster + 1;
                                    hostID = (String) hostTable.get("host:id");
                                    hostName_vms = (String) hostTable.get("host:name");
                                    if (hostID != null && hostID.trim().length() > 0 && hostName_vms != null && hostName_vms.trim().length() > 0) {
                                        hostID = hostID.trim();
                                        hostName_vms = hostName_vms.trim();
                                        hostNames_Table.put(hostID, hostName_vms);
                                        hostvdsm_arrayList.add(hostName_vms);
                                    } else {
                                        hostvdsm_arrayList.add("N/A");
                                    }
                                    String addresses = (String) hostTable.get("host:address");
                                    if (addresses != null && addresses.trim().length() > 0) {
                                        hostvdsm_arrayList.add(addresses);
                                    } else {
                                        hostvdsm_arrayList.add("N/A");
                                    }
                                    hostNamesAddArray.add(hostvdsm_arrayList);
                                }
                            }
                        }
                    }
                }
                
                double num_vms_cluster = 0;
                ArrayList hostNamesArray = new ArrayList();
                if (measureHashTable.containsKey("VmsOutput:" + reportingName)) {
                    if (datacentHash != null && datacentHash.size() > 0) {
                        ArrayList vmsList = (ArrayList) measureHashTable.get("VmsOutput:" + reportingName);
                        ArrayList vms_ClustersList = (ArrayList) datacentHash.get(dataCentId);
                        if (vmsList != null && vmsList.size() > 0 && vms_ClustersList != null && vms_ClustersList.size() > 0) {
                            String vmsClusterId = null;
                            String ipAddress = null;
                            int vmsListSize = vmsList.size();
                            for (int n = 0; n < vmsListSize; n++) {
                                ArrayList arList = new ArrayList();
                                Hashtable vmsTable = (Hashtable) vmsList.get(n);
                                if (vmsTable == null || vmsTable.size() == 0) {
                                    continue;
                                }
                                vmsClusterId = (String) vmsTable.get("cluster:id");
                                if (vmsClusterId == null || vmsClusterId.trim().length() == 0) {
                                    continue;
                                }
                                vmsClusterId = vmsClusterId.trim();
                                if (vms_ClustersList.contains(vmsClusterId)) {
                                    num_vms_cluster = num_vms_cluster + 1;
                                    String vmsName = (String) vmsTable.get("vm:name");
                                    if (vmsName != null && vmsName.length() > 0) {
                                        vmsName = vmsName.trim();
                                        arList.add(vmsName);
                                    } else {
                                        arList.add("N/A");
                                    }
                                    // The host name comes from the VM record first, then from
                                    // hostNames_Table by host:id, and is "N/A" if neither yields
                                    // one; hosts outside this data center's clusters are not in
                                    // that table.
                                    String hostName = (String) vmsTable.get("host:name");
                                    if (hostName != null && hostName.trim().length() > 0) {
                                        arList.add(hostName.trim());
                                    } else {
                                        String hostID = (String) vmsTable.get("host:id");
                                        if (hostID != null && hostID.length() > 0) {
                                            hostID = hostID.trim();
                                            if (hostNames_Table == null || hostNames_Table.size() <= 0 || !hostNames_Table.containsKey(hostID)) {
                                                arList.add("N/A");
                                            } else {
                                                arList.add((String) hostNames_Table.get(hostID));
                                            }
                                        } else {
                                            arList.add("N/A");
                                        }
                                    }
                                    String displayAddr = (String) vmsTable.get("display:address");
                                    if (displayAddr != null && displayAddr.length() > 0) {
                                        displayAddr = displayAddr.trim();
                                        arList.add(displayAddr);
                                    } else {
                                        arList.add("N/A");
                                    }
                                    //add the details of the VMs which have the required cluster id
                                    hostNamesArray.add(arList);
                                }
                            }
                        }
                    }
                }
                
                // Values go in a fixed order: status code, cluster count, host count, VM count,
                // all as Double. Example: an "up" data center with 2 clusters, 3 hosts and no VMs
                // yields [1.0, 2.0, 3.0, 0.0].
                ArrayList reportDetails = new ArrayList();
                reportDetails.add(new Double(dataCenter_id));
                reportDetails.add(new Double(num_clustr));
                reportDetails.add(new Double(num_hosts_cluster));
                reportDetails.add(new Double(num_vms_cluster));
                
                // Detail tables get an entry only when the matching count is above zero, so the
                // detail methods find nothing for that data center otherwise.
                if (num_clustr > 0 && clusterNames != null && clusterNames.size() > 0) {
                    clustr_DD.put(datacen_Name, clusterNames);
                }
                if (num_hosts_cluster > 0 && hostNamesAddArray != null && hostNamesAddArray.size() > 0) {
                    hosts_DD.put(datacen_Name, hostNamesAddArray);
                }
                if (num_vms_cluster > 0 && hostNamesArray != null && hostNamesArray.size() > 0) {
                    vmTable_DD.put(datacen_Name, hostNamesArray);
                }
                if (isDebugOn)
                    System.out.println("[" + entity + "] datacenter Name " + datacen_Name + "  and the measureList " + reportDetails);
                // Each data center that passed the id and name checks adds one measure row keyed
                // by its trimmed name.
                addNewMeasure(datacen_Name, reportDetails);
            }
        } catch (Exception e) {
            String stackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", stackTrace);
        }
    }

    /**
     * Runs one computeMeasures pass from the command line, handing the arguments to the base
     * constructor.
     */
    public static void main(String a[]) {
        new RHEVMDataCenTest(a).computeMeasures(new Hashtable());
    }
}
