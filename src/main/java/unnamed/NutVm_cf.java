/*
 * Builds one configuration row per virtual machine reported for an AHV host, keyed by VM name.
 * computeMeasures checks the inherited connection info, runs collectMeasures, loads the VM list
 * through NutanixVmInfo, and fetches the cluster and container lists once through NutanixHelper so
 * that per-VM UUIDs can be turned into names. Each VM's fields become strings, with "-" for blank
 * or unreported values, comma-joined lists for disks, containers and NICs, and a flattened
 * guest-tools table. The values are handed to addNewMeasure as a 30-entry list. Any early exit or
 * caught exception sets the inherited configError flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class NutVm_cf extends NutanixAcropolisBase {

    /**
     * Replaced with a new NutanixVmInfo built from acrInfo on every computeMeasures call, so no VM
     * data carries over between runs.
     */
    NutanixVmInfo vmInfo = null;
    NutanixClustersBase clusBaseObj = null;

    public NutVm_cf(String[] args) {
        super(args);
        // 30 matches the number of values added to each row list in computeMeasures.
        setMeasureCount(30);
        setConfigInfoTestFlag(true);
    }

    /**
     * The ht argument is not read; results leave only through addNewMeasure calls and the
     * configError flag.
     */
    @Override
    public void computeMeasures(Hashtable ht) {
        Object o = null;
        try {

            // With no connection details nothing can be queried, so the run is flagged as a
            // configuration error before any other call is made.
            if (acrInfo == null) {

                System.err.println(new Date() + ":" + reportingName + ":NutVm_cf: acro info is null ... so returning ....");
                configError = true;
                return;
            }

            // The connection flag is checked only after collectMeasures, so that call always runs
            // once acrInfo is present, even when the check below then stops the run.
            collectMeasures();

            if (!isConnected) {
                System.err.println(new Date() + ":" + reportingName + ":NutVm_cf: Connection with nutanix fails hence returning");
                configError = true;
                return;
            }

            vmInfo = new NutanixVmInfo(acrInfo);
            if (vmInfo == null) {
                System.err.println(new Date() + ":" + reportingName + ":NutVm_cf: vmInfo is null ... so returning ....");
                configError = true;

                return;
            }

            Vector vm_detail = null;

            if (vmInfo != null) {
                // The info is refreshed with updateNutanixVmInfo(false) before getVmsForAHVHost
                // reads it. A null or empty list counts as a configuration error, not as a run
                // with zero rows.
                vmInfo.updateNutanixVmInfo(false);
                vm_detail = vmInfo.getVmsForAHVHost();
            }

            if ((vm_detail == null) || (vm_detail.size() == 0)) {
                System.err.println(new Date() + ":" + reportingName + ":NutVm_cf: vm_detail is " + vm_detail + " so returning ....");

                configError = true;
                return;
            }

            // Cluster and container lists are fetched once per run and reused for every VM's name
            // lookups below.
            NutanixHelper helper = new NutanixHelper(acrInfo);
            ArrayList clusterInfo = helper.getClusterInformation();
            ArrayList containerInfo = helper.getContainerInformation();

            for (int i = 0; i < vm_detail.size(); i++) {

                // A null entry is skipped and produces no row.
                NutanixVms obj = (NutanixVms) vm_detail.get(i);

                if (obj == null) {
                    continue;
                }

                // Every text field follows the same rule: a null or empty value becomes "-". Here
                // equalsIgnoreCase("") is only an emptiness test.
                String name = "-";
                if (obj.getVmName() != null && !obj.getVmName().equalsIgnoreCase("")) {
                    name = obj.getVmName();
                }

                String os = "-";
                if (obj.getOS() != null && !obj.getOS().equalsIgnoreCase("")) {
                    os = obj.getOS();
                }

                String ipAddress = "-";
                if (obj.getIpAddress() != null && !obj.getIpAddress().equalsIgnoreCase("")) {
                    ipAddress = obj.getIpAddress();
                }

                String clusterName = "-";
                String clusterUuid = obj.getClusterUuid();

                // The name lookup runs only for a non-blank UUID. A lookup that returns null or
                // empty also falls back to "-".
                if (clusterUuid != null && !clusterUuid.equalsIgnoreCase("")) {
                    clusterName = helper.getClusterNamebyUuid(clusterInfo, clusterUuid);
                }

                if (clusterName == null || clusterName.equalsIgnoreCase("")) {
                    clusterName = "-";
                }

                String nonNdfsDetails = "-";
                if (obj.getNonNdfsDetails() != null && !obj.getNonNdfsDetails().equalsIgnoreCase("")) {
                    nonNdfsDetails = obj.getNonNdfsDetails();
                }

                String fingerPrintOnWrite = "-";
                if (obj.getFingerPrintOnWrite() != null && !obj.getFingerPrintOnWrite().equalsIgnoreCase("")) {
                    fingerPrintOnWrite = obj.getFingerPrintOnWrite();
                }

                String onDiskDedup = "-";
                if (obj.getOnDiskDedup() != null && !obj.getOnDiskDedup().equalsIgnoreCase("")) {
                    onDiskDedup = obj.getOnDiskDedup();
                }

                String powerState = "-";
                if (obj.getPowerState() != null && !obj.getPowerState().equalsIgnoreCase("")) {
                    powerState = obj.getPowerState();
                }

                // String concatenation turns whatever the getter returns into its string form; no
                // "-" fallback is applied to these two flags.
                String isCVM = "" + obj.getControllerVm();

                String isOnNutanix = "" + obj.getRunningOnNdfs();

                // -5 marks a value that was not reported
                String memSize = "-";
                if (obj.getMemoryCapacityInBytes() != -5) {
                    // Divides by 1024*1024*1024 = 1073741824. With a whole-number byte count,
                    // 3221225472 bytes gives "3 GB", and 1610612736 bytes gives "1 GB" because the
                    // remainder is dropped.
                    memSize = "" + obj.getMemoryCapacityInBytes() / (1024 * 1024 * 1024) + " GB";
                }

                String vCPUs = "";
                // Unlike the other counts, an unreported vCPU count leaves an empty string rather
                // than "-".
                if (obj.getNumVCpus() != -5) {
                    vCPUs = "" + obj.getNumVCpus();
                }

                String vnics = "-";
                if (obj.getNumNetworkAdapters() != -5) {
                    vnics = "" + obj.getNumNetworkAdapters();
                }

                String diskSpace = "-";
                if (obj.getDiskCapacityInBytes() != -5) {
                    diskSpace = "" + obj.getDiskCapacityInBytes() / (1024 * 1024 * 1024) + " GB";
                }

                ArrayList containerIds = obj.getContainerIds();
                // containersData stays "" rather than "-" when the VM has no container IDs or none
                // of them resolve to a name.
                String containerIdsData = "";
                String containersData = "";
                if (containerIds != null && containerIds.size() > 0) {

                    for (int j = 0; j < containerIds.size(); j++) {
                        String cid = (String) containerIds.get(j);

                        // Blank IDs and IDs with no matching container name are left out, so the
                        // joined text can hold fewer names than there are IDs.
                        if (cid == null || cid.equalsIgnoreCase("")) {
                            continue;
                        }

                        String cName = helper.getContainerNamebyUuid(containerInfo, cid);

                        if (cName == null || cName.equalsIgnoreCase("")) {
                            continue;
                        }

                        containersData += cName + ",";
                    }
                }

                // Each name is appended with a trailing comma, and only the last one is cut off
                // here. For example, "ctrA,ctrB," becomes "ctrA,ctrB".
                if (containersData.endsWith(",")) {
                    containersData = containersData.substring(0, containersData.length() - 1);
                }

                String nutanixVirtualDiskFileNames = "-";
                String nutanixVirtualDiskFileNamesCount = "-";
                ArrayList nutanixVirtualDiskFilePaths = obj.getNutanixVirtualDisks();
                // The count and the joined names are set together. Both stay "-" for a null or
                // empty list. For ["a","b"] the count is "2" and the names are "a,b".
                if (nutanixVirtualDiskFilePaths != null && nutanixVirtualDiskFilePaths.size() > 0) {
                    nutanixVirtualDiskFileNamesCount = "" + nutanixVirtualDiskFilePaths.size();
                    nutanixVirtualDiskFileNames = "";
                    for (int j = 0; j < nutanixVirtualDiskFilePaths.size(); j++) {
                        nutanixVirtualDiskFileNames += (String) nutanixVirtualDiskFilePaths.get(j) + ",";
                    }

                    if (nutanixVirtualDiskFileNames.endsWith(",")) {
                        nutanixVirtualDiskFileNames = nutanixVirtualDiskFileNames.substring(0, nutanixVirtualDiskFileNames.length() - 1);
                    }
                }

                String vdiskNames = "-";
                String vdiskNamesCount = "-";
                ArrayList vdisknameList = obj.getVdiskNames();

                // Same joining rule as the virtual disk file names: for ["d1","d2","d3"] the count
                // is "3" and the names are "d1,d2,d3". Both stay "-" when the list is empty.
                if (vdisknameList != null && vdisknameList.size() > 0) {
                    vdiskNamesCount = "" + vdisknameList.size();
                    vdiskNames = "";
                    for (int j = 0; j < vdisknameList.size(); j++) {
                        vdiskNames += (String) vdisknameList.get(j) + ",";
                    }

                    if (vdiskNames.endsWith(",")) {
                        vdiskNames = vdiskNames.substring(0, vdiskNames.length() - 1);
                    }
                }

                String nicMacAddresses = "-";
                String nicAdapterTypes = "-";
                ArrayList vnicList = obj.getVirtualNicIds();

                if (vnicList != null && vnicList.size() > 0) {

                }

                // A null NIC list counts as 0. In that case nicIds stays "", not "-".
                String nicCount = "" + (vnicList == null ? 0 : vnicList.size());
                String nicIds = "";

                // The null check sits in the loop condition, so a null list simply skips the loop.
                for (int j = 0; vnicList != null && j < vnicList.size(); j++) {
                    nicIds += (String) vnicList.get(j) + ",";
                }

                if (nicIds.endsWith(",")) {
                    nicIds = nicIds.substring(0, nicIds.length() - 1);
                }

                String reserved_memory = "-";
                if (obj.getMemoryReservedCapacityInBytes() != -5) {
                    reserved_memory = "" + obj.getMemoryReservedCapacityInBytes() / (1024 * 1024 * 1024) + " GB";
                }

                String reserved_cpu = "-";
                if (obj.getCpuReservedInHz() != -5) {
                    // Divides by 10^9. With a whole-number value, 2400000000 Hz gives "2 GHz",
                    // with the fraction dropped.
                    reserved_cpu = "" + obj.getCpuReservedInHz() / (1000000000) + " GHz";
                }

                String protectionDomainName = "-";
                if (obj.getProtectionDomainName() != null && !obj.getProtectionDomainName().equalsIgnoreCase("")) {
                    protectionDomainName = obj.getProtectionDomainName();
                }

                String consistencyGroupName = "-";
                if (obj.getConsistencyGroupName() != null && !obj.getConsistencyGroupName().equalsIgnoreCase("")) {
                    consistencyGroupName = obj.getConsistencyGroupName();
                }

                String vmuuid = "-";
                if (obj.getVmUuid() != null && !obj.getVmUuid().equalsIgnoreCase("")) {
                    vmuuid = obj.getVmUuid();
                }

                String vDiskfilepaths = "-";
                ArrayList vfilepathList = obj.getVDiskFilePaths();

                // Unlike the two disk lists above, no count is kept for these paths, only the
                // joined text or "-".
                if (vfilepathList != null && vfilepathList.size() > 0) {

                    vDiskfilepaths = "";
                    for (int j = 0; j < vfilepathList.size(); j++) {
                        vDiskfilepaths += (String) vfilepathList.get(j) + ",";
                    }

                    if (vDiskfilepaths.endsWith(",")) {
                        vDiskfilepaths = vDiskfilepaths.substring(0, vDiskfilepaths.length() - 1);
                    }

                }

                // Flattens the guest-tools table into five strings, each starting as "-". The
                // table is used without a null check, so a null table ends the whole run through
                // the outer catch.
                Hashtable nuxguestTools = obj.getNutanixGuestTools();

                String toolsMounted = "-";
                String enabled = "-";
                String appData = "-";

                String toRemove = "-";
                Enumeration e = nuxguestTools.keys();
                String communicationLinkActive = "-";

                // Keys are matched exactly and case-sensitively. Unknown keys are ignored. The
                // result does not depend on the order in which the Hashtable hands out its keys.
                while (e.hasMoreElements()) {
                    String keys = (String) e.nextElement();

                    if (keys == null) {
                        continue;
                    }

                    if (keys.equals("communicationLinkActive")) {
                        // A key present with a null value is skipped, so the field keeps its "-"
                        // default.
                        if (nuxguestTools.get(keys) == null) {
                            continue;
                        }
                        communicationLinkActive = "" + nuxguestTools.get("communicationLinkActive");

                    } else if (keys.equals("toolsMounted")) {
                        if (nuxguestTools.get(keys) == null) {
                            continue;
                        }
                        {
                            toolsMounted = "" + nuxguestTools.get("toolsMounted");
                        }

                    } else if (keys.equals("enabled")) {
                        if (nuxguestTools.get(keys) == null) {
                            continue;
                        }

                        enabled = "" + nuxguestTools.get("enabled");
                    } else if (keys.equals("applications")) {
                        // The applications entry must hold a Hashtable of application name to
                        // Boolean. An empty table leaves appData as "-".
                        Hashtable applicationsList = (Hashtable) nuxguestTools.get("applications");

                        if (applicationsList != null) {

                            if (applicationsList.size() > 0) {
                                appData = "";
                                Enumeration ee = applicationsList.keys();
                                while (ee.hasMoreElements()) {
                                    String appName = (String) ee.nextElement();
                                    // Produces pairs such as "appA:true,appB:false", in the
                                    // Hashtable's enumeration order. A value that is not a Boolean
                                    // throws and ends the run through the outer catch.
                                    appData += appName + ":" + ((Boolean) applicationsList.get(appName)).toString() + ",";
                                }

                                if (appData.endsWith(",")) {
                                    appData = appData.substring(0, appData.length() - 1);
                                }
                            }

                        }

                    } else if (keys.equals("toRemove")) {
                        if (nuxguestTools.get(keys) == null) {
                            continue;
                        }
                        toRemove = "" + nuxguestTools.get("toRemove");

                    }
                }

                // The position of each value in this list defines its column, so reordering these
                // adds changes which value lands in which column. The VM name is not part of the
                // list; it is passed to addNewMeasure as the row key.
                ArrayList al = new ArrayList();
                al.add(ipAddress);
                al.add(powerState);
                al.add(os);
                al.add(clusterName);
                al.add(containersData);
                al.add(isCVM);
                al.add(vCPUs);
                al.add(vnics);
                al.add(diskSpace);
                al.add(memSize);
                al.add(reserved_memory);
                al.add(reserved_cpu);
                al.add(nutanixVirtualDiskFileNamesCount);
                al.add(nutanixVirtualDiskFileNames);
                al.add(vdiskNamesCount);
                al.add(vdiskNames);
                al.add(vDiskfilepaths);
                al.add(nonNdfsDetails);
                al.add(isOnNutanix);
                al.add(fingerPrintOnWrite);
                al.add(onDiskDedup);
                al.add(protectionDomainName);
                al.add(consistencyGroupName);
                al.add(toolsMounted);
                al.add(communicationLinkActive);
                al.add(nicCount);
                al.add(nicIds);
                al.add(enabled);
                al.add(appData);
                al.add(toRemove);

                // One call per VM. The name falls back to "-" when it is blank, so several unnamed
                // VMs share that same key.
                addNewMeasure(name, al);
            }
        } catch (Exception e) {
            System.err.println(new Date() + ":" + reportingName + ":NutVm_cf: Exception occured");
            e.printStackTrace();
            configError = true;
        }
    }
}
