/*
 * Reports network traffic and error measures per data center and logical network from RHEV-M data
 * that collectMeasures leaves in measureHashTable. computeMeasures walks each data center to find
 * its clusters in ClusterOutput and the hosts in those clusters in HostOutput.
 * findTotalHostsStatisticsOutput then reads each host's NICs and each NIC's statistics, and sums
 * throughput and error deltas by network name. Error counters are turned into per-run deltas using
 * static tables that keep the previous counter per host, network and NIC across runs. Along the
 * way, host and cluster names are recorded per data center in two public tables for detail
 * display.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RHEVMgrNetTest extends RHEVTestBase {

    private static double convertMB = 1048576.0;

    /**
     * Last seen errors.total.tx and errors.total.rx counters, keyed "host:network:nic"; they are
     * static so the baseline survives between runs and instances.
     */
    private static Hashtable prevErrTransTable = new Hashtable();
    private static Hashtable prevErrRecivTable = new Hashtable();

    /**
     * Data-center name to a list of [host name, host address] pairs, with "N/A" for blank fields;
     * filled by getHostsDetails.
     */
    public Hashtable hostTable_DD = new Hashtable();
    /**
     * Holds, per data-center name, the list of its cluster names, with "N/A" for blank ones.
     */
    public Hashtable clusterTable_DD = new Hashtable();   // clusterTable_DD - variable is used to show dynamic details for cluster metrics

    public RHEVMgrNetTest(String args[]) {
        super(args);
        setMeasureCount(8);
        isNewDynamicInfoTest = true;
    }

    /**
     * Drops the detail tables so entries from earlier runs do not linger.
     */
    public void freeTest() {
        hostTable_DD = new Hashtable();
        clusterTable_DD = new Hashtable();
    }

    /**
     * Emits one measure per data center and network with eight values. Data centers that lack an
     * id, a name, clusters or named hosts produce no measures.
     */
    public void computeMeasures(Hashtable table) {
        // These are declared outside the loops, so cluster and host counts and the network status
        // from one data center or network stay in place until overwritten by the next; dc_status
        // is reported as -5.
        double network_status = -5;
        double dc_status = -5;
        double total_error_out1 = -5;
        double total_error_in2 = -5;
        double totalout5 = -5;
        double totalin6 = -5;
        double total_hosts = -5;
        double total_clusters = -5;

        try {
            collectMeasures();

            // Both network and data-center output must be present, otherwise nothing is reported.
            if (measureHashTable == null || measureHashTable.size() == 0
                    || !measureHashTable.containsKey("NetworkOutput:" + reportingName)
                    || !measureHashTable.containsKey("DataCenterOutput:" + reportingName))
                return;

            ArrayList networkDetails = (ArrayList) measureHashTable.get("NetworkOutput:" + reportingName);

            if (networkDetails == null || networkDetails.size() == 0)
                return;

            // Network name to its state text, used below to rate each network found on host NICs.
            Hashtable networkStatus = getNetworkStatus(networkDetails);

            ArrayList dataCenterDetails = (ArrayList) measureHashTable.get("DataCenterOutput:" + reportingName);

            if (dataCenterDetails == null || dataCenterDetails.size() == 0)
                return;

            int dcCount = dataCenterDetails.size();

            for (int i = 0; i < dcCount; i++) {
                Hashtable dcHT = (Hashtable) dataCenterDetails.get(i);

                if (dcHT == null || dcHT.size() == 0)
                    continue;

                String datacen_name = "";
                String datacen_sts = "";

                String datacen_id = (String) dcHT.get("data_center:id");

                if (datacen_id == null || datacen_id.trim().length() == 0)
                    continue;

                datacen_id = datacen_id.trim();

                datacen_name = (String) dcHT.get("data_center:name");

                if (datacen_name == null || datacen_name.trim().length() == 0)
                    continue;

                datacen_name = datacen_name.trim();

                // Returns the cluster ids of this data center, or null when there is no cluster
                // output; it also records the cluster names in clusterTable_DD.
                ArrayList clusterIds = getClusterDetails(datacen_id, datacen_name);

                if (clusterIds == null || clusterIds.size() == 0)
                    continue;

                // Counts cluster records with a matching data-center id that have a non-blank
                // cluster id.
                total_clusters = (double) clusterIds.size();

                ArrayList hostDtl = getHostsDetails(clusterIds, datacen_name);

                if (hostDtl == null || hostDtl.size() == 0)
                    continue;

                // Only hosts with a non-blank name are counted, since getHostsDetails lists only
                // those.
                total_hosts = (double) hostDtl.size();

                // Network name to [out Mbps, in Mbps, tx error delta, rx error delta], summed over
                // all listed hosts' NICs.
                Hashtable hostStatsHT = findTotalHostsStatisticsOutput(hostDtl);

                Enumeration enumer_hostStats = hostStatsHT.keys();

                while (enumer_hostStats.hasMoreElements()) {
                    String nic_key = (String) enumer_hostStats.nextElement();

                    if (nic_key == null || nic_key.trim().length() == 0)
                        continue;

                    nic_key = nic_key.trim();

                    ArrayList nwstatsInfo = (ArrayList) hostStatsHT.get(nic_key);

                    // Entries with fewer than four values are skipped rather than read by index.
                    if (nwstatsInfo == null || nwstatsInfo.size() < 4)
                        continue;

                    double total_out = (Double) nwstatsInfo.get(0);
                    double total_in = (Double) nwstatsInfo.get(1);
                    double total_error_out = (Double) nwstatsInfo.get(2);
                    double total_error_in = (Double) nwstatsInfo.get(3);

                    String currNW_sts = (String) networkStatus.get(nic_key);

                    // "operational" in any case gives 1, any other non-blank state 0. A network
                    // absent from the status table keeps the value set for the previous network,
                    // or -5 on the first.
                    if (currNW_sts != null && currNW_sts.trim().length() > 0) {
                        currNW_sts = currNW_sts.trim();
                        if (currNW_sts.equalsIgnoreCase("operational")) {
                            network_status = 1.0;
                        } else {
                            network_status = 0.0;
                        }
                    }

                    // Order must match the eight measure definitions: network status, data-center
                    // status, clusters, hosts, out, in, tx errors, rx errors.
                    ArrayList vectorStrg = new ArrayList();

                    vectorStrg.add(new Double(network_status));
                    vectorStrg.add(new Double(dc_status));
                    vectorStrg.add(new Double(total_clusters));
                    vectorStrg.add(new Double(total_hosts));
                    vectorStrg.add(new Double(total_out));
                    vectorStrg.add(new Double(total_in));
                    vectorStrg.add(new Double(total_error_out));
                    vectorStrg.add(new Double(total_error_in));

                    // The key joins the data-center name and the network name with a colon.
                    addNewMeasure(datacen_name + ":" + nic_key, vectorStrg);
                }
            }
        } catch (Exception e) {
            // Any exception ends the run after logging, keeping measures already added.
            String errMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "ERROR", errMsg);
        }
    }

    /**
     * Maps each named network to its trimmed state, or "" when none is given; a repeated name
     * keeps the last record's state.
     */
    private Hashtable getNetworkStatus(ArrayList networkDetails) {
        Hashtable nwStatusHT = null;
        try {
            int count = networkDetails.size();
            nwStatusHT = new Hashtable();

            for (int i = 0; i < count; i++) {
                Hashtable nwHT = (Hashtable) networkDetails.get(i);

                if (nwHT == null || nwHT.size() == 0)
                    continue;

                String nw_name = (String) nwHT.get("network:name");

                if (nw_name == null || nw_name.trim().length() == 0)
                    continue;

                nw_name = nw_name.trim();

                String nw_sts = (String) nwHT.get("status:state");

                if (nw_sts != null && nw_sts.trim().length() > 0) {
                    nw_sts = nw_sts.trim();
                } else {
                    nw_sts = "";
                }
                nwStatusHT.put(nw_name, nw_sts);
            }
        } catch (Exception e) {
            String errMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "ERROR", errMsg);
        }
        return nwStatusHT;
    }

    /**
     * Picks hosts from HostOutput whose cluster:id is in clusterDtl. It returns their names and
     * stores [name, address] rows in hostTable_DD under the data-center name. It returns null when
     * host output or cluster ids are missing.
     */
    private ArrayList getHostsDetails(ArrayList clusterDtl, String datacenter_name) {
        ArrayList hosts = null;
        ArrayList hostsDtl = null;

        try {
            hosts = (ArrayList) measureHashTable.get("HostOutput:" + reportingName);

            if (hosts == null || hosts.size() <= 0 || clusterDtl == null || clusterDtl.size() <= 0)
                return hostsDtl;

            int volCounter = hosts.size();

            hostsDtl = new ArrayList();
            String currClusterName = null;
            ArrayList currClusterData = null;
            ArrayList dataArr = new ArrayList();

            for (int i = 0; i < volCounter; i++) {
                ArrayList tmpData = new ArrayList();

                Hashtable currHostHt = (Hashtable) hosts.get(i);

                if (currHostHt == null || currHostHt.size() == 0)
                    continue;

                String currHostClusterid = (String) currHostHt.get("cluster:id");

                // The host's cluster id is trimmed before the lookup, so it must equal an entry of
                // clusterDtl exactly.
                if (currHostClusterid == null || currHostClusterid.trim().length() == 0 || !clusterDtl.contains(currHostClusterid.trim()))
                    continue;

                String host_name = (String) currHostHt.get("host:name");

                // An unnamed host still gets an "N/A" row in the detail table but is not returned,
                // so it gets no statistics.
                if (host_name != null && host_name.trim().length() > 0) {
                    hostsDtl.add(host_name);
                    tmpData.add(host_name);
                } else {
                    tmpData.add("N/A");
                }

                String host_address = (String) currHostHt.get("host:address");

                if (host_address != null && host_address.trim().length() > 0) {
                    tmpData.add(host_address);
                } else {
                    tmpData.add("N/A");
                }
                dataArr.add(tmpData);
            }

            // The detail row list is stored only when at least one named host was found.
            if (hostsDtl != null && hostsDtl.size() > 0 && dataArr != null && dataArr.size() > 0)
                hostTable_DD.put(datacenter_name, dataArr);

        } catch (Exception e) {
            String errMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "ERROR", errMsg);
        }
        return hostsDtl;
    }

    /**
     * Collects cluster ids from ClusterOutput records whose data_center:id matches datacenter_id,
     * ignoring case. Names of those clusters go to clusterTable_DD, including clusters that have
     * no id.
     */
    private ArrayList getClusterDetails(String datacenter_id, String datacenter_name) {
        ArrayList cluster_dtls = null;
        ArrayList data_center_details = null;

        try {
            data_center_details = (ArrayList) measureHashTable.get("ClusterOutput:" + reportingName);

            if (data_center_details == null || data_center_details.size() <= 0)
                return cluster_dtls;

            cluster_dtls = new ArrayList();

            int volCounter = data_center_details.size();

            String currVolDcid = null;

            ArrayList clusterNames = new ArrayList();

            for (int i = 0; i < volCounter; i++) {
                String cluster_id = null;
                Hashtable currVolHt = (Hashtable) data_center_details.get(i);

                if (currVolHt == null || currVolHt.size() == 0)
                    continue;

                currVolDcid = (String) currVolHt.get("data_center:id");

                // Records for other data centers, or without a data-center id, are skipped.
                if (currVolDcid == null || currVolDcid.trim().length() == 0 || !currVolDcid.trim().equalsIgnoreCase(datacenter_id))
                    continue;

                cluster_id = (String) currVolHt.get("cluster:id");

                if (cluster_id != null && cluster_id.trim().length() > 0)
                    cluster_dtls.add(cluster_id);

                String cluster_name = (String) currVolHt.get("cluster:name");

                if (cluster_name != null && cluster_name.trim().length() > 0) {
                    clusterNames.add(cluster_name.trim());
                } else {
                    clusterNames.add("N/A");
                }

            }
            // Stored even when no cluster matched, leaving an empty name list for this data
            // center.
            clusterTable_DD.put(datacenter_name, clusterNames);
        } catch (Exception e) {
            String errMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "ERROR", errMsg);
        }
        return cluster_dtls;
    }

    /**
     * For each host, reads its NIC list under "host:HostNicsOutput:reportingName", then each NIC's
     * statistics under "nic:HostNicsStatisticsOutput:reportingName". It converts data rates to
     * Mbps and error counters to deltas, and merges the results into one entry per network name.
     */
    private Hashtable findTotalHostsStatisticsOutput(ArrayList hostsDtl) {
        ArrayList clustervolume_status_name = null;
        ArrayList data_center_details = null;
        Hashtable totalInOutHT = new Hashtable();

        try {
            if (hostsDtl == null || hostsDtl.size() <= 0)
                return totalInOutHT;

            int volCounter = hostsDtl.size();

            for (int d = 0; d < volCounter; d++) {
                String host_name = (String) hostsDtl.get(d);

                if (host_name == null || host_name.trim().length() == 0)
                    continue;

                host_name = host_name.trim();

                // Hosts without NIC output are skipped silently.
                ArrayList hostNicsInfoArray = (ArrayList) measureHashTable.get(host_name + ":HostNicsOutput:" + reportingName);

                if (hostNicsInfoArray == null || hostNicsInfoArray.size() == 0)
                    continue;

                int n = hostNicsInfoArray.size();

                // these values carry over between the NICs of the same host
                double total_out_mb_ps = -5;
                double total_in_mb_ps = -5;
                double total_error_in = 0;
                double total_error_out = 0;

                for (int i = 0; i < n; i++) {
                    Hashtable currHostNicHt = (Hashtable) hostNicsInfoArray.get(i);

                    if (currHostNicHt == null || currHostNicHt.size() == 0)
                        continue;

                    String nw_name = (String) currHostNicHt.get("network:name");

                    if (nw_name == null || nw_name.trim().length() == 0)
                        continue;

                    nw_name = nw_name.trim();

                    String host_nic_id = (String) currHostNicHt.get("host_nic:name");

                    if (host_nic_id == null || host_nic_id.trim().length() == 0)
                        continue;

                    host_nic_id = host_nic_id.trim();

                    // Statistics are looked up by NIC name, so NICs with the same name on
                    // different hosts read the same entry.
                    ArrayList nicStatsInfoArray = (ArrayList) measureHashTable.get(host_nic_id + ":HostNicsStatisticsOutput:" + reportingName);

                    if (nicStatsInfoArray == null || nicStatsInfoArray.size() == 0) {
                        System.err.println("There is no nic statistics available for nic_name -->" + host_nic_id);
                        continue;
                    }

                    int m = nicStatsInfoArray.size();

                    for (int j = 0; j < m; j++) {
                        Hashtable currNicStatsHt = (Hashtable) nicStatsInfoArray.get(j);

                        if (currNicStatsHt == null || currNicStatsHt.size() == 0)
                            continue;

                        String statistics_name = (String) currNicStatsHt.get("statistic:name");

                        if (statistics_name == null || statistics_name.trim().length() == 0)
                            continue;

                        statistics_name = statistics_name.trim();

                        // Transmit bytes per second become out Mbps: 125000 bytes/s times 8
                        // divided by 1000000 gives 1.0. An unparsable value gives 0, and zero or
                        // negative values are kept unconverted.
                        if (statistics_name.equalsIgnoreCase("data.current.tx")) {
                            String total_old_in = (String) currNicStatsHt.get("value:datum");
                            if (total_old_in != null && total_old_in.trim().length() > 0) {
                                total_old_in = total_old_in.trim();
                                try {
                                    total_out_mb_ps = Double.parseDouble(total_old_in);
                                    if (total_out_mb_ps > 0) {
                                        total_out_mb_ps = (total_out_mb_ps * 8) / 1000000;   // bytes/sec to Mbps
                                    }
                                } catch (Exception e) {
                                    total_out_mb_ps = 0.0;
                                }
                            }
                        } else if (statistics_name.equalsIgnoreCase("data.current.rx")) {
                            String total_old_out = (String) currNicStatsHt.get("value:datum");
                            if (total_old_out != null && total_old_out.trim().length() > 0) {
                                total_old_out = total_old_out.trim();
                                try {
                                    total_in_mb_ps = Double.parseDouble(total_old_out);
                                    if (total_in_mb_ps > 0) {
                                        total_in_mb_ps = (total_in_mb_ps * 8) / 1000000;
                                    }
                                } catch (Exception e) {
                                    total_in_mb_ps = 0.0;
                                }
                            }
                        } else if (statistics_name.equalsIgnoreCase("errors.total.tx")) {
                            // The transmit error counter is held in total_error_in and ends up at
                            // position 2 of the network's list; the receive counter goes to
                            // position 3.
                            String total_errorin = (String) currNicStatsHt.get("value:datum");
                            if (total_errorin != null && total_errorin.trim().length() > 0) {
                                total_errorin = total_errorin.trim();
                                try {
                                    total_error_in = Double.parseDouble(total_errorin);
                                } catch (Exception ee) {
                                    // unparsable value, the error count stays unchanged
                                }
                            }
                        } else if (statistics_name.equalsIgnoreCase("errors.total.rx")) {
                            String total_errorout = (String) currNicStatsHt.get("value:datum");
                            if (total_errorout != null && total_errorout.trim().length() > 0) {
                                total_errorout = total_errorout.trim();
                                try {
                                    total_error_out = Double.parseDouble(total_errorout);
                                } catch (Exception ee) {
                                    // unparsable value, the error count stays unchanged
                                }
                            }
                        }
                    }

                    // -1 means no delta is available this run; it is what gets stored when there
                    // is no earlier counter.
                    double error_total_error_in = -1;
                    double error_total_error_out = -1;

                    // A negative timeSinceLastTest is taken as a first run: only the baselines are
                    // stored, and both deltas stay -1.
                    if (timeSinceLastTest < 0) {
                        prevErrTransTable.put(host_name + ":" + nw_name + ":" + host_nic_id, new Double(total_error_in));
                        prevErrRecivTable.put(host_name + ":" + nw_name + ":" + host_nic_id, new Double(total_error_out));
                    } else {
                        if (!prevErrTransTable.containsKey(host_name + ":" + nw_name + ":" + host_nic_id)) {
                            prevErrTransTable.put(host_name + ":" + nw_name + ":" + host_nic_id, new Double(total_error_in));
                        } else {

                            Double prevSentRate = (Double) prevErrTransTable.get(host_name + ":" + nw_name + ":" + host_nic_id);
                            // A counter lower than the stored one, such as after a reset, only
                            // rebases and leaves the delta at -1. For example, previous 12 and
                            // current 15 give a delta of 3, while current 10 stores 10 and reports
                            // -1.
                            if (prevSentRate > total_error_in) {
                                prevErrTransTable.put(host_name + ":" + nw_name + ":" + host_nic_id, new Double(total_error_in));
                            } else {
                                double tmp_rate = total_error_in - prevSentRate;
                                error_total_error_in = tmp_rate;
                                prevErrTransTable.put(host_name + ":" + nw_name + ":" + host_nic_id, new Double(total_error_in));
                            }
                        }

                        if (!prevErrRecivTable.containsKey(host_name + ":" + nw_name + ":" + host_nic_id)) {
                            prevErrRecivTable.put(host_name + ":" + nw_name + ":" + host_nic_id, new Double(total_error_out));
                        } else {
                            double prev_user_out_rate = (Double) prevErrRecivTable.get(host_name + ":" + nw_name + ":" + host_nic_id);
                            if (prev_user_out_rate > total_error_out) {
                                prevErrRecivTable.put(host_name + ":" + nw_name + ":" + host_nic_id, new Double(total_error_out));
                            } else {
                                double tmp_rate = total_error_out - prev_user_out_rate;
                                error_total_error_out = tmp_rate;
                                prevErrRecivTable.put(host_name + ":" + nw_name + ":" + host_nic_id, new Double(total_error_out));
                            }
                        }
                    }

                    // A second NIC on the same network adds its rates to the stored ones. For
                    // example, 1.0 and 0.5 Mbps out give 1.5; the list is rebuilt and put back.
                    if (totalInOutHT.containsKey(nw_name)) {
                        ArrayList mbUbsec_Ht = (ArrayList) totalInOutHT.get(nw_name);

                        if (mbUbsec_Ht == null || mbUbsec_Ht.size() <= 0)
                            continue;

                        double temp_total_out = (Double) mbUbsec_Ht.get(0);
                        temp_total_out = temp_total_out + total_out_mb_ps;

                        double temp_total_in = (Double) mbUbsec_Ht.get(1);
                        temp_total_in = temp_total_in + total_in_mb_ps;

                        double temp_error_out = (Double) mbUbsec_Ht.get(2);
                        // A stored -1 is treated as zero before adding, so a first NIC with no
                        // delta followed by a delta of 3 gives 3; adding a -1 delta to a real sum
                        // lowers it by one.
                        if (temp_error_out == -1) {
                            temp_error_out = 0;
                            temp_error_out = temp_error_out + error_total_error_in;
                        } else {
                            temp_error_out = temp_error_out + error_total_error_in;
                        }

                        double temp_error_in = (Double) mbUbsec_Ht.get(3);
                        if (temp_error_in == -1) {
                            temp_error_in = 0;
                            temp_error_in = temp_error_in + error_total_error_out;
                        } else {
                            temp_error_in = temp_error_in + error_total_error_out;
                        }

                        ArrayList tempStats = new ArrayList();
                        tempStats.add(new Double(temp_total_out));
                        tempStats.add(new Double(temp_total_in));
                        tempStats.add(new Double(temp_error_out));
                        tempStats.add(new Double(temp_error_in));
                        totalInOutHT.put(nw_name, tempStats);
                    } else {
                        // The first NIC seen for a network sets the entry as is, including -1
                        // deltas.
                        ArrayList stats = new ArrayList();
                        stats.add(new Double(total_out_mb_ps));
                        stats.add(new Double(total_in_mb_ps));
                        stats.add(new Double(error_total_error_in));
                        stats.add(new Double(error_total_error_out));
                        totalInOutHT.put(nw_name, stats);
                    }
                }
            }
        } catch (Exception e) {
            String errMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "ERROR", errMsg);
        }
        return totalInOutHT;
    }

    /**
     * Runs one measurement pass with the command-line arguments.
     */
    public static void main(String args[]) {
        Hashtable table = new Hashtable();
        RHEVMgrNetTest rhev = new RHEVMgrNetTest(args);
        rhev.computeMeasures(table);
    }

}
