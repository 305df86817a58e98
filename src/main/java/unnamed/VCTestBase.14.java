package unnamed;
import com.vmware.vim25.ArrayOfDatastoreHostMount;
import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.ArrayOfPerfCounterInfo;
import com.vmware.vim25.DatastoreHostMount;
import com.vmware.vim25.DatastoreInfo;
import com.vmware.vim25.DatastoreSummary;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.HostScsiDiskPartition;
import com.vmware.vim25.HostVmfsVolume;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.ObjectSpec;
import com.vmware.vim25.PerfCounterInfo;
import com.vmware.vim25.PropertyFilterSpec;
import com.vmware.vim25.PropertySpec;
import com.vmware.vim25.RetrieveOptions;
import com.vmware.vim25.RetrieveResult;
import com.vmware.vim25.VirtualMachineRuntimeInfo;
import com.vmware.vim25.VmfsDatastoreInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class VCTestBase extends GenericTest {
    URL up;
    private boolean isDebugEnabled = false;

    String[] asciiArray = {
        "%21", "%23", "%24", "%26", "%27", "%28", "%29", "%2A", "%2B", "%2C", "%2F", "%3A", "%3B",
        "%3D", "%3F", "%40", "%5B", "%5D"};
    String[] reserverCharArray = {
        "!", "#", "$", "&", "'", "(", ")", "*", "+", ",", "/", ":", ";", "=", "?", "@", "[", "]"};
    private float vcVersion = -5;
    VCHelper vcHelper = null;
    ESX3iInfo esx = null;
    private boolean isToRefreshDatastore = true;
    protected Hashtable htDatastoreMap = new Hashtable();
    protected Hashtable ht_PrevVmNames = new Hashtable();

    /**
     * Builds one detail table per datastore, keyed by the datastore's managed object reference
     * value. Returns null when ht_DatastoreProps is null or empty, or when any exception escapes.
     */
    public Hashtable getAllVCDatastoreDetails(Hashtable ht_DatastoreProps, Hashtable ht_HostNames,
                                              Hashtable ht_VmInformation,
                                              Hashtable ht_VmsInDatastore, Hashtable ht_HostsInDatastore
    ) {
        Hashtable ht;
        try {
            if (isDebugEnabled) {
                System.out.println(reportingName + "\t[VCTestBase] " +
                                   "getAllVCDatastoreDetails starts  at " + new Date());
            }

            ht = new Hashtable();
            if (ht_DatastoreProps == null || ht_DatastoreProps.size() == 0) {
                return null;
            }
            boolean isAccessible = false;

            // When refresh is on, the datastore refresher is registered with the connection URL
            // and root credentials before any datastore is read; esx must not be null here.
            if (isToRefreshDatastore) {
                if (isDebugEnabled) {
                    System.out.println(reportingName + "\t[VCTestBase] " +
                                       " calling RefreshDataStore for " + up.toString());
                }
                RefreshDataStore.addDataStore(up, esx.getRootUser(), esx.getRootPassword());
                RefreshDataStore.getInstance();
            }
            if (isDebugEnabled) {
                System.out.println(reportingName + "\t[VCTestBase] " +
                                   "no of datastores = " + ht_DatastoreProps.size());
            }


            // Byte counts are divided by 1024*1024 to give MB, e.g. 2147483648 bytes gives 2048.0.
            double TO_MB = 1024 * 1024;
            Enumeration ds = ht_DatastoreProps.keys();
            while (ds.hasMoreElements()) {
                ManagedObjectReference mor_DsRef = (ManagedObjectReference) ds.nextElement();
                if (mor_DsRef == null)
                    continue;
                Hashtable htProp_Ds = (Hashtable) ht_DatastoreProps.get(mor_DsRef);
                if (htProp_Ds == null) {
                    continue;
                }
                Hashtable htDatastoreDetails = new Hashtable();
                ArrayList al_HostMobs = null;
                ArrayList al_VmMobs = null;
                String dsName = "";
                // -5 marks a value that was never filled in, for example when no "summary"
                // property is present. pctused also keeps -5 when capacity is 0.
                double freespace = -5;
                double capacity = -5;
                double pctused = -5;
                double avail = -5;
                double used = -5;
                double provisioned = -5;
                double uncommenttedSpace = -5;
                String dsType = "";
                Vector vctVMs = new Vector();
                HashSet vms = new HashSet();
                Hashtable hostNames = new Hashtable();
                String dsUUID = "";
                Vector luns = new Vector();
                if (htProp_Ds.containsKey("summary")) {

                    // Each property value is an ArrayList whose first element is the actual value;
                    // the same applies to "info", "host", "vm", "name" and "runtime" below.
                    DatastoreSummary ds_Summary = (DatastoreSummary) ((ArrayList) htProp_Ds.get("summary")).get(0);
                    if (ds_Summary != null) {
                        ManagedObjectReference dsMor = ds_Summary.getDatastore();
                        dsType = ds_Summary.getType();
                        capacity = ds_Summary.getCapacity() / TO_MB;
                        Long ulUncommenttedSpace = ds_Summary.getUncommitted();
                        if (ulUncommenttedSpace != null) {
                            uncommenttedSpace = (ulUncommenttedSpace.longValue()) / TO_MB;
                        }
                        freespace = ds_Summary.getFreeSpace() / TO_MB;
                        dsName = ds_Summary.getName();
                        isAccessible = ds_Summary.isAccessible();
                        if (isAccessible) {
                            avail = 100;
                        } else {
                            avail = 0;
                        }
                        // Example: capacity 1000 MB and free 250 MB give used 750 and pctused 75.
                        // With uncommitted 500, provisioned is 1250. Uncommitted counts as 0 when
                        // the summary has no value, but stays -5 in that case and is still added.
                        used = (capacity - freespace);
                        if (capacity > 0) {
                            pctused = (used * 100 / capacity);
                        }
                        provisioned = (capacity - freespace + uncommenttedSpace);

                        if (ht_HostsInDatastore != null && ht_HostsInDatastore.containsKey(mor_DsRef))
                            al_HostMobs = (ArrayList) ht_HostsInDatastore.get(mor_DsRef);

                        // VMs are looked up by the datastore reference value, while hosts are
                        // looked up by the reference object itself.
                        if (dsName != null && dsName.length() > 0 && ht_VmsInDatastore != null && ht_VmsInDatastore.containsKey(dsMor.getValue()))
                            al_VmMobs = (ArrayList) ht_VmsInDatastore.get(dsMor.getValue());
                    }
                }

                if (htProp_Ds.containsKey("info")) {
                    DatastoreInfo ds_Info = (DatastoreInfo) ((ArrayList) htProp_Ds.get("info")).get(0);
                    if (ds_Info != null) {
                        String url = ds_Info.getUrl();
                        // A trailing "/" is removed and the part after "/volumes/" becomes the
                        // path key; 9 is the length of "/volumes/". A URL without that segment
                        // leaves dsUUID empty.
                        if (url != null && url.length() > 0) {
                            if (url.endsWith("/")) {
                                url = url.substring(0, url.lastIndexOf("/"));
                            }
                            int pos = -1;
                            pos = url.indexOf("/volumes/");
                            if (pos > 0 && url.length() > pos + 9) {
                                dsUUID = url.substring(pos + 9);
                            }
                        }
                        // LUN names come only from VMFS extents; other datastore types keep an
                        // empty list.
                        if (dsType != null && dsType.equalsIgnoreCase("vmfs")) {
                            VmfsDatastoreInfo vmfsDsInfo = null;
                            if (ds_Info instanceof VmfsDatastoreInfo) {
                                vmfsDsInfo = (VmfsDatastoreInfo) ds_Info;
                            }
                            if (vmfsDsInfo != null) {
                                HostVmfsVolume mor_HostVolume = (HostVmfsVolume) vmfsDsInfo.getVmfs();
                                if (mor_HostVolume != null) {

                                    List extents = mor_HostVolume.getExtent();
                                    HostScsiDiskPartition[] extExtents = (HostScsiDiskPartition[]) extents
                                                                                                                          .toArray(new HostScsiDiskPartition[extents.size()]);

                                    if (extExtents != null) {
                                        for (HostScsiDiskPartition hp : extExtents) {
                                            String lunName = hp.getDiskName();
                                            if (lunName != null && lunName.length() > 0) {
                                                luns.add(lunName);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Host mounts read from the property are used only when the caller gave no hosts
                // for this datastore.
                if ((al_HostMobs == null || al_HostMobs.size() == 0) && htProp_Ds.containsKey("host")) {
                    ArrayOfDatastoreHostMount arOfDsHost = (ArrayOfDatastoreHostMount) ((ArrayList) htProp_Ds.get("host")).get(0);
                    List al_DsHostMounts =
                        null;
                    if (arOfDsHost != null)
                        al_DsHostMounts = arOfDsHost.getDatastoreHostMount();
                    if (al_DsHostMounts != null) {
                        al_HostMobs = new ArrayList();
                        int li_NoOfHosts = al_DsHostMounts.size();
                        for (int cnt = 0; cnt < li_NoOfHosts; cnt++) {
                            ManagedObjectReference mor_HostDsMnt = ((DatastoreHostMount) al_DsHostMounts.get(cnt))
                                                                                                      .getKey();
                            if (mor_HostDsMnt != null)
                                al_HostMobs.add(mor_HostDsMnt);
                        }
                    }
                }
                if (al_VmMobs == null && htProp_Ds.containsKey("vm")) {
                    ArrayOfManagedObjectReference arOfVmMobs = (ArrayOfManagedObjectReference) ((ArrayList) htProp_Ds
                                                                                                                      .get("vm")).get(0);
                    if (arOfVmMobs != null)
                        al_VmMobs = (ArrayList<ManagedObjectReference>) arOfVmMobs
                                                                                  .getManagedObjectReference();
                }
                if (al_HostMobs != null) {
                    int totalDsHost = al_HostMobs.size();
                    for (int cnt = 0; cnt < totalDsHost; cnt++) {
                        ManagedObjectReference mor_Host
                            = (ManagedObjectReference) al_HostMobs
                                                                  .get(cnt);
                        if (mor_Host != null) {
                            String morName
                                = mor_Host.getValue();
                            String dns = null;
                            String ip = null;
                            // A host is recorded only if a DNS name was found, stored as
                            // "dns#~#ip" with an empty IP when none is known. The fallback lookup
                            // by "name" never sets an IP.
                            if (ht_HostNames != null && ht_HostNames.containsKey(morName)) {
                                Hashtable ht_HostDetails = (Hashtable) ht_HostNames.get(morName);
                                if (ht_HostDetails != null) {
                                    dns = (String) ht_HostDetails.get(
                                                                     "hostdnsname");
                                    ip = (String) ht_HostDetails.get(
                                                                    "hostip");
                                }
                            } else if (vcHelper != null) {
                                dns = (String) vcHelper.getDynamicProperty(mor_Host, "name");
                            }
                            if (ip == null) {
                                ip = "";
                            }
                            if (dns != null) {
                                hostNames.put(morName, dns + "#~#" + ip);
                            }
                        }
                    }
                }
                if (al_VmMobs != null)

                {
                    int entries = al_VmMobs.size();

                    ArrayList al_TempVmMobs = new ArrayList();
                    for (int cnt = 0; cnt < entries; cnt++) {
                        ManagedObjectReference mor_Vm = (ManagedObjectReference)
                                                                                al_VmMobs.get(cnt);
                        if (mor_Vm != null) {
                            String ip = "";
                            String dns = "";
                            boolean templateVm = false;
                            boolean orphanVm = false;
                            boolean connectedVm = true;
                            ObjectContent oCont = null;
                            String vmName = null;

                            String vmMobRefWithOutSid = mor_Vm.getValue();
                            // VMs found in ht_VmInformation are resolved locally. The rest are
                            // collected and fetched from the server in a single batch below.
                            if (vmMobRefWithOutSid != null && vmMobRefWithOutSid.length() > 0 && ht_VmInformation != null && ht_VmInformation.containsKey(vmMobRefWithOutSid)) {
                                Hashtable htVmDetails = (Hashtable) ht_VmInformation.get(vmMobRefWithOutSid);
                                if (htVmDetails != null) {
                                    vmName = (String) htVmDetails.get("name");
                                    Boolean bTemplateVm = (Boolean) htVmDetails
                                                                                                .get("TemplateVm");
                                    if (bTemplateVm != null) {
                                        templateVm = bTemplateVm.booleanValue();
                                    }
                                    Boolean bOrphanVm = (Boolean) htVmDetails
                                                                                                .get("OrphanedVm");
                                    if (bOrphanVm != null) {
                                        orphanVm = bOrphanVm.booleanValue();
                                    }
                                    Boolean bConnectedVm = (Boolean) htVmDetails
                                                                                                 .get("ConnectedVm");
                                    if (bConnectedVm != null) {
                                        connectedVm = bConnectedVm.booleanValue();
                                    }
                                    String hostSid = (String) htVmDetails
                                                                                      .get("hostref");

                                    if (hostSid != null && ht_HostNames != null && ht_HostNames.containsKey(hostSid)) {
                                        Hashtable ht_HostDetails = (Hashtable) ht_HostNames.get(hostSid);
                                        if (ht_HostDetails != null) {
                                            dns = (String) ht_HostDetails.get(
                                                                             "hostdnsname");
                                            ip = (String) ht_HostDetails.get(
                                                                            "hostip");
                                        }
                                    }
                                }
                                if (vmName == null) {
                                    vmName = "";
                                }
                                if (dns == null) {
                                    dns = "";
                                }
                                if (ip == null) {
                                    ip = "";
                                }
                                // VmName#~#HostDns#~#HostIP
                                String vmDetails = vmName + "#~#" + dns + "#~#" + ip;
                                // vms is a HashSet, so identical name#~#dns#~#ip strings are kept
                                // once and the order is lost.
                                if (vmDetails != null) {
                                    vms
                                       .add(vmDetails);
                                }
                            } else {
                                al_TempVmMobs.add(mor_Vm);
                            }
                        }
                    }
                    if (al_TempVmMobs != null && al_TempVmMobs.size() > 0) {
                        if (isDebugEnabled) {
                            System.out.println(reportingName + "\t[VCTestBase] " +
                                               "getAllVCDatastoreDetails  al_TempVmMobs starts  at " + new Date());
                        }

                        ManagedObjectReference[]
                            mhostOR = (ManagedObjectReference[]) al_TempVmMobs
                            .toArray(new ManagedObjectReference[al_TempVmMobs
                                                                                         .size()]);
                        ObjectContent[] ocary = null;
                        if (mhostOR != null && vcHelper != null) {
                            String aType = "VirtualMachine";
                            String[] pathArray = {
                                "name", "runtime"};
                            if (isDebugEnabled) {
                                System.out.println(reportingName + "\t[VCTestBase] " + "calling  " +
                                                   "getObjectContentForSpecifiedMorefs for vms " + mhostOR.length + "\tat " + new Date());
                            }
                            ocary = vcHelper
                                            .getObjectContentForSpecifiedMorefs(aType,
                                                                                mhostOR, pathArray);
                            if (isDebugEnabled) {
                                System.out.println(reportingName + "\t[VCTestBase] " +
                                                   "getAllVCDatastoreDetails  al_TempVmMobs ocary ="
                                                   + ocary + "  at " + new Date());
                            }
                            if (isDebugEnabled) {
                                System.out.println(reportingName + "\t[VCTestBase] " +
                                                   "getObjectContentForSpecifiedMorefs for vms " + mhostOR.length + "\tends at " + new Date());
                            }
                        }
                        Hashtable ht_TempVmDetails = null;
                        if (ocary != null && vcHelper != null) {
                            ht_TempVmDetails = vcHelper
                                                                        .getObjectContentProperty(ocary);
                        }
                        if (ht_TempVmDetails != null && ht_TempVmDetails
                                                                                                        .size() > 0) {
                            Enumeration vmMobRef = ht_TempVmDetails.keys();
                            while (vmMobRef.hasMoreElements()) {
                                ManagedObjectReference mor_Vm = (ManagedObjectReference)
                                                                                        vmMobRef
                                                                                                    .nextElement();
                                if (mor_Vm == null) {
                                    continue;
                                }
                                Hashtable htVmProps =
                                    (Hashtable) ht_TempVmDetails
                                                                             .get(mor_Vm);
                                if (htVmProps == null) {
                                    continue;
                                }
                                String vmName = null;
                                String ip = "";
                                String dns = "";
                                if (htVmProps.containsKey("name")) {
                                    vmName = (String) ((ArrayList) htVmProps.get("name")).get(0);
                                }
                                if (htVmProps.containsKey("runtime")) {
                                    VirtualMachineRuntimeInfo vmRtInfo = (VirtualMachineRuntimeInfo) ((ArrayList) htVmProps.get("runtime")).get(0);
                                    if (vmRtInfo != null) {
                                        ManagedObjectReference mor_Host = vmRtInfo.getHost();
                                        if (mor_Host != null) {
                                            String morName
                                                = mor_Host.getValue();
                                            if (morName != null && ht_HostNames != null && ht_HostNames.containsKey(morName)) {
                                                Hashtable ht_HostDetails = (Hashtable) ht_HostNames
                                                                                                                                               .get(morName);
                                                if (ht_HostDetails != null) {
                                                    dns = (String) ht_HostDetails.get(
                                                                                     "hostdnsname");
                                                    ip = (String) ht_HostDetails.get(
                                                                                    "hostip");
                                                }
                                            }
                                        }
                                    }
                                }
                                // Names fetched from the server may be percent-escaped and are
                                // decoded here. Names taken from ht_VmInformation are used as
                                // given.
                                vmName = getVmName(vmName);
                                if (vmName == null) {
                                    vmName = "";
                                }
                                if (dns == null) {
                                    dns = "";
                                }
                                if (ip == null) {
                                    ip = "";
                                }
                                // VmName#~#HostDns#~#HostIP
                                String vmDetails = vmName + "#~#" + dns + "#~#" + ip;
                                if (vmDetails != null) {
                                    vms
                                       .add(vmDetails);
                                }
                            }
                        }
                        if (isDebugEnabled) {
                            System.out.println(reportingName + "\t[VCTestBase] " + "getAllVCDatastoreDetails  al_TempVmMobs ends  at " + new Date());
                        }
                    }
                }
                vctVMs.clear();
                vctVMs.addAll(vms);
                htDatastoreDetails.put("name", dsName);
                htDatastoreDetails.put("hosts", hostNames);
                htDatastoreDetails.put("vms", vctVMs);
                htDatastoreDetails.put("capacity", new Double(capacity));
                htDatastoreDetails.put("used", new Double(used));
                htDatastoreDetails.put("free", new Double(freespace));
                htDatastoreDetails.put("pctused", new Double(pctused));
                htDatastoreDetails.put("avail", new Double(avail));
                htDatastoreDetails.put("provisioned",
                                       new Double(provisioned));
                htDatastoreDetails.put("mobRef", mor_DsRef
                                                                    .getValue());
                htDatastoreDetails.put("path", dsUUID);
                htDatastoreDetails.put("luns", luns);
                // Datastores with no path key all share the "" entry, and the last one processed
                // wins.
                htDatastoreMap.put(dsUUID, dsName);
                if (dsType != null && dsType.length() > 0) {
                    htDatastoreDetails.put("DatstoreType", dsType);
                }

                // Datastores whose reference values are equal overwrite each other in the result.
                ht.put(mor_DsRef
                                            .getValue(), htDatastoreDetails);
            }
            if (isDebugEnabled) {
                System.out.println(reportingName + "\t[VCTestBase] " + "getAllVCDatastoreDetails ends  at " + new Date());
            }
            return ht;

        } catch (Exception ex) {
            System.out.println(reportingName + " Exception in\t[VCTestBase] while calling getAllVCDatastoreDetails ");
            ex.printStackTrace();
        }
        return null;

    }


    public Hashtable getUpdatedDataStoreDetails(String dsPath, Hashtable ht_PreviousDataStoreDetails, Hashtable ht_hostDSDetails) {
        if (ht_PreviousDataStoreDetails == null)
            return null;
        long beginTime = System.currentTimeMillis();
        // Both maps are cloned shallowly, so the caller's outer tables keep their entries, but the
        // inner tables and vectors are shared with the result.
        Hashtable htPrevClone = (Hashtable) ht_PreviousDataStoreDetails.clone();
        Hashtable htClone = new Hashtable();
        if (ht_hostDSDetails != null) {
            htClone = (Hashtable) ht_hostDSDetails.clone();
        }
        Hashtable htPreviousDsDetails = (Hashtable) htPrevClone.get(dsPath);
        if (htPreviousDsDetails != null && htPreviousDsDetails.size() > 0) {
            Enumeration enu = htPreviousDsDetails.keys();
            while (enu.hasMoreElements()) {
                String key = (String) enu.nextElement();
                // Both equalsIgnoreCase tests must hold for the same key, and no string equals
                // both "hosts" and "vms", so this branch is never taken and no entries get merged.
                if (key.equalsIgnoreCase("hosts") && key.equalsIgnoreCase("vms") && htClone != null && htClone.containsKey(key)) {
                    Vector vctCurrenCustomProps = (Vector) htPreviousDsDetails.get(key);
                    Vector vctNewCustomProps = (Vector) htClone.get(key);
                    Vector v = new Vector();
                    HashSet hs = new HashSet();
                    if (vctNewCustomProps != null) {
                        hs.addAll(vctNewCustomProps);
                    }
                    if (vctCurrenCustomProps != null) {
                        hs.addAll(vctCurrenCustomProps);
                    }
                    v.addAll(hs);
                    htClone.put(key, v);
                }
            }
            // The clone of ht_hostDSDetails replaces the entry for dsPath only when there was
            // previous data for that path; when the previous map has no entry for dsPath,
            // htPrevClone goes back unchanged.
            if (ht_hostDSDetails != null) {
                htPrevClone.put(dsPath, htClone);
            }
        }
        long timeTaken = (System.currentTimeMillis()) - beginTime;
        if (isDebugEnabled) {
            System.out.println(reportingName + "\t[VCTestBase] " +
                               "getUpdatedDataStoreDetails for =" + dsPath + "\ttakes " + timeTaken);
        }

        return htPrevClone;
    }


    /**
     * Reads the "perfCounter" property of the given PerformanceManager. Returns null when nothing
     * is found or any step throws.
     */
    public PerfCounterInfo[] getCountersInfo(ManagedObjectReference mor_PerformanceManager) {
        try {
            // Create Property Spec.
            ManagedObjectReference propCollector = null;
            if (vcHelper != null && vcHelper.getServiceContent() != null) {
                propCollector = vcHelper.getServiceContent().getPropertyCollector();
            }
            ObjectSpec objectSpec = new ObjectSpec();
            objectSpec.setObj(mor_PerformanceManager);
            PropertySpec propertySpec = new PropertySpec();
            propertySpec.setType("PerformanceManager");
            propertySpec.getPathSet().add("perfCounter");
            // Now create Property Filter Spec
            PropertyFilterSpec propertyFilterSpec = new PropertyFilterSpec();
            propertyFilterSpec.getPropSet().add(propertySpec);
            propertyFilterSpec.getObjectSet().add(objectSpec);
            List propFilterSpecs = new ArrayList();
            propFilterSpecs.add(propertyFilterSpec);
            ObjectContent ocary[] = null;

            // vcVersion starts at -5, so this older retrieveProperties path is taken until the
            // version is set above 4.0. Errors from that call are dropped and leave ocary null.
            if (vcVersion <= 4.0f) {
                List oc = null;
                if (vcHelper != null && vcHelper.getService() != null && propCollector != null) {
                    try {
                        oc = vcHelper.getService().retrieveProperties(propCollector, propFilterSpecs);
                        if (oc != null) {
                            ocary = (ObjectContent[]) oc.toArray(new ObjectContent[oc.size()]);
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                // Newer servers use retrievePropertiesEx. The results are gathered by
                // vcHelper.getResultFromRetrieveResult, which is handed the collector, presumably
                // to fetch any further pages.
                RetrieveOptions ropts = new RetrieveOptions();
                RetrieveResult rslts = null;
                if (vcHelper != null && vcHelper.getService() != null && propCollector != null) {
                    rslts = vcHelper.getService().retrievePropertiesEx(propCollector, propFilterSpecs, ropts);
                }
                ArrayList listpcoc = new ArrayList();
                if (rslts != null && vcHelper != null) {
                    listpcoc = vcHelper.getResultFromRetrieveResult(listpcoc, rslts, propCollector);
                }
                if (listpcoc != null && listpcoc.size() > 0) {
                    try {
                        ocary = (ObjectContent[]) listpcoc.toArray(new ObjectContent[listpcoc.size()]);
                    } catch (Exception e) {
                    }
                }
            }


            // Keeps the counter list of the last property found
            List arOfPerfCounterInfo = null;
            PerfCounterInfo[] perfCounterInfo = null;
            if (ocary != null && ocary.length > 0) {
                int oc_len = ocary.length;
                for (int i = 0; i < oc_len; i++) {
                    if (ocary[i] != null) {
                        List dpcol = ocary[i].getPropSet();
                        if (dpcol != null && dpcol.size() > 0) {
                            int dpsize = dpcol.size();
                            for (int ji = 0; ji < dpsize; ji++) {
                                DynamicProperty dp = (DynamicProperty) dpcol
                                                                                                                  .get(ji);
                                // Each property overwrites the list, so only the last non-null
                                // perfCounter property found is kept. A value that is not an
                                // ArrayOfPerfCounterInfo throws, and the method returns null.
                                if (dp != null)
                                    arOfPerfCounterInfo = ((ArrayOfPerfCounterInfo) dp.getVal())
                                                                                                                      .getPerfCounterInfo();
                            }

                        }
                    }
                }
            }
            if (arOfPerfCounterInfo != null) {
                perfCounterInfo = (PerfCounterInfo[]) arOfPerfCounterInfo.toArray
                                                                                 (new PerfCounterInfo[arOfPerfCounterInfo.size()]);
            }
            return perfCounterInfo;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception occured while collecting performance counters in VCTestBase");
        }
        return null;
    }

    /**
     * Turns percent-escaped characters in a VM name back into the reserved characters listed in
     * reserverCharArray, e.g. "a%2Fb" becomes "a/b".
     */
    public String getVmName(String vmNameMshed) {
        // Null and empty input both give "", never null.
        if (vmNameMshed == null || vmNameMshed.length() == 0)
            return "";
        int pos = vmNameMshed.indexOf("%");
        // A name without "%" cannot hold an escape, so it is returned as is and not cached.
        if (pos < 0)
            return vmNameMshed;

        // Decoded names are cached per raw name and never evicted. A raw name that decodes to an
        // empty string is not served from the cache and is decoded again on each call.
        String vmName = (String) ht_PrevVmNames.get(vmNameMshed);
        if (vmName != null && vmName.length() > 0) {
            return vmName;
        }
        long sTime = System.currentTimeMillis();

        vmName = vmNameMshed;
        int len = asciiArray.length;
        // asciiArray and reserverCharArray are parallel: index i maps a percent-escape to its
        // character, e.g. "%2F" to "/". Both arrays must keep the same length and order.
        for (int i = 0; i < len; i++) {
            String ascii = asciiArray[i];
            pos = 0;
            // The test is made on the original name, not the partly decoded one. If the uppercase
            // escape is absent, the lowercase form ("%2f") is tried instead, so a name that mixes
            // "%2F" and "%2f" has only the uppercase form replaced.
            pos = vmNameMshed.indexOf(ascii);
            if (pos < 0)
                ascii = ascii.toLowerCase();
            vmName = findAndReplaceInfoString(vmName, ascii,
                                                      reserverCharArray[i]);

        }
        ht_PrevVmNames.put(vmNameMshed, vmName);

        long eTime = System.currentTimeMillis();

        return vmName;
    }


    public static void main(String args[]) {
        VCTestBase vt = new VCTestBase(args);
        vt.isDebugEnabled = true;
        try {
            long st = System.currentTimeMillis();
            // Debug entry point: runs one collection with debug output, prints the elapsed time
            // and license data, then exits the JVM.
            boolean status = vt.isDataCollected();
            long et = System.currentTimeMillis();
            System.out.println("Status   :" + status
                );

            System.out.println("VCTestBase has  takes " + (et - st));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.out.println("VC License Data : " + vt.getLicenseDetails());
        System.exit(0);
    }
}
