package unnamed;

import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.ClusterComputeResourceSummary;
import com.vmware.vim25.ClusterConfigInfoEx;
import com.vmware.vim25.ClusterDasConfigInfo;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.HostConfigInfo;
import com.vmware.vim25.HostDnsConfig;
import com.vmware.vim25.HostNetworkInfo;
import com.vmware.vim25.HostVirtualNic;
import com.vmware.vim25.ManagedEntityStatus;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.VsanClusterConfigInfo;
import com.vmware.vim25.VsanClusterConfigInfoHostDefaultInfo;
import com.vmware.vim25.VsanHostConfigInfo;
import com.vmware.vim25.VsanHostConfigInfoClusterInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

// Gathers cluster, host and virtual machine details from vCenter
// and groups them by cluster and data center.
public class VCTestBase extends GenericTest {
    public long lastRunTime = System.currentTimeMillis();
    private boolean isDebugEnabled = false;
    private float vcVersion = (float) -5;
    VCHelper vcHelper = null;
    
    // key is the cluster header id, value is a Hashtable of host name to its DNS name, domain name and IP addresses
    protected Hashtable htClusterHostDetails = new Hashtable();
    
    // key is the datacenter id, value is the datacenter name
    protected Hashtable htFolderDetails = new Hashtable();
    
    public Hashtable getClusterDetails(Hashtable ht_EsxHostDetails, Hashtable ht_VmDetails) {
        Hashtable ht_ClusterDetails = null;
        try {
            
            if (isDebugEnabled) {
                System.out.println(reportingName + "\t[VCTestBase] getClusterDetails starts at " + new Date());
            }
            
            lastRunTime = System.currentTimeMillis();

            String props_array[] = {"name", "host", "summary", "parent", "configurationEx"};
            String morHost = "ClusterComputeResource";
            ObjectContent[] ocary = null;

            // Without a vcHelper no query is made, and the method returns an empty result.
            if (vcHelper != null) {
                ocary = vcHelper.getObjectContent(morHost, props_array);
            }
            
            ObjectContent oc = null;
            // lastRunTime is refreshed all through the method, so it records the latest progress
            // of a long-running scan.
            lastRunTime = System.currentTimeMillis();

            // main container of all details about all cluster.
            ht_ClusterDetails = new Hashtable();

            // key is cluster header id, value is the cluster reference
            Hashtable ht_Clusters = new Hashtable();

            // key is cluster header id, and value is Hashtable of host references
            // (key: Hostname, value: host reference)
            Hashtable al_ClusterHosts = new Hashtable();

            // key is cluster header id, and value is Hashtable of the cluster summary details
            Hashtable ht_ClusterData = new Hashtable();

            if (isDebugEnabled) {
                System.out.println(reportingName + "\t[VCTestBase] getClusterDetails ocary =" + ocary + "\t\t" + new Date());
                System.out.println(reportingName + "\t[VCTestBase] ht_EsxHostDetails =" + ht_EsxHostDetails);
            }

            // An empty or failed cluster query gives an empty table, not null.
            if (ocary == null || ocary.length == 0) {
                return ht_ClusterDetails;
            }
            for (int i = 0; i < ocary.length; i++) {
                lastRunTime = System.currentTimeMillis();

                oc = ocary[i];
                List dps = oc.getPropSet();
                String ClusterName = "";
                String DatacenterName = "";
                String ParentDetails = "";
                Hashtable ht_ClusterSummaryDetails = new Hashtable();
                double FailoverLevel = 0;
                double TotalCpuDetail = 0, TotalMemoryDetail = 0, TotalMemoryusageDetail = 0;
                double TotalVmTemplates = 0, TotalVm = 0, RunningVm = 0, NotRunningVm = 0, S3Vm = 0;
                double TotalMemoryusage = 0;

                // key is hostname and value is MOR
                Hashtable ht_ClusterHostHosts = new Hashtable();

                // key is hostname and value is ArrayList of DNS name, domain name and IP addresses
                Hashtable ht_Details2Save = new Hashtable();

                Vector al_TotalVmNames = new Vector();
                Vector al_TotalVmTemplates = new Vector();
                Vector al_PoweredOnVm = new Vector();
                Vector al_TotalVMMOR = new Vector();
                HashSet hs_TotalVmNames = new HashSet();	// to remove duplicates
                HashSet hs_TotalVmTemplates = new HashSet();// to remove duplicates
                HashSet hs_PoweredOnVm = new HashSet();		// to remove duplicates

                // The properties are read in whatever order vCenter returns them. The host list
                // fills the VM counts, the summary fills the capacity figures, the parent sets the
                // datacenter and folder path, the configuration sets the HA, DRS, DPM and vSAN
                // flags, and any other value is taken as the cluster name.
                int size = dps.size(), count;
                for (count = 0; count < size; count++) {
                    lastRunTime = System.currentTimeMillis();

                    // Hosts whose details are already in ht_EsxHostDetails are read from there.
                    // Any other host is put in al_CluserHostRefs, and those are all fetched from
                    // vCenter in one query after the loop.
                    if (((DynamicProperty) dps.get(count)).getVal() instanceof ArrayOfManagedObjectReference) {
                        ArrayOfManagedObjectReference aomor = (ArrayOfManagedObjectReference) ((DynamicProperty) dps.get(count)).getVal();
                        List hosts_lo = null;
                        if (aomor != null) {
                            hosts_lo = aomor.getManagedObjectReference();
                        }
                        ArrayList al_CluserHostRefs = new ArrayList();
                        if (hosts_lo != null) {
                            int hosts_lo_size = hosts_lo.size();
                            for (int iteratorCount = 0; iteratorCount < hosts_lo_size; iteratorCount++) {
                                // get mor of the host
                                ManagedObjectReference HOST_mor = (ManagedObjectReference) hosts_lo.get(iteratorCount);
                                lastRunTime = System.currentTimeMillis();

                                String hostName = "";
                                String hostDnsName = "";
                                String hostDomainName = "";
                                String IPString = "";

                                // ht_EsxHostDetails is keyed by the host reference's value string,
                                // not by the reference object, so a host matches here only if its
                                // details were stored under that value.
                                if (ht_EsxHostDetails != null && ht_EsxHostDetails.containsKey(HOST_mor.getValue())) {
                                    Hashtable host_details_ht = null;
                                    host_details_ht = (Hashtable) ht_EsxHostDetails.get(HOST_mor.getValue());
                                    if (host_details_ht != null) {
                                        hostName = (String) host_details_ht.get("hostname");
                                        hostDnsName = (String) host_details_ht.get("hostdnsname");
                                        hostDomainName = (String) host_details_ht.get("hostdomainname");
                                        IPString = (String) host_details_ht.get("hostip");

                                        Hashtable VmList = (Hashtable) host_details_ht.get("hostvmdetails");
                                        if (VmList != null && VmList.size() > 0) {
                                            for (Enumeration e = VmList.keys(); e.hasMoreElements();) {
                                                String vmid = (String) e.nextElement();
                                                if (vmid == null) {
                                                    continue;
                                                }
                                                String tmpVmdetails = "";
                                                boolean IsVmTemplate = false, IsVmOrphan = false, IsVmConnected = true;
                                                int memoryusage = 0, profilability = 0;
                                                Hashtable ala_Valueshashtable = (Hashtable) VmList.get(vmid);
                                                if (ala_Valueshashtable != null) {
                                                    if (ala_Valueshashtable.containsKey("VMMOR")) {
                                                        String VMMOR = (String) ala_Valueshashtable.get("VMMOR");
                                                        if (VMMOR != null) {
                                                            al_TotalVMMOR.add(VMMOR);
                                                        }
                                                    }
                                                    if (ala_Valueshashtable.containsKey("state")) {
                                                        tmpVmdetails = (String) ala_Valueshashtable.get("state");
                                                    }
                                                    if (ala_Valueshashtable.containsKey("memoryusage")) {
                                                        // The cast to Integer assumes the host details store
                                                        // memoryusage as an Integer. Values of zero or below
                                                        // are read but not added to the total.
                                                        memoryusage = (Integer) ala_Valueshashtable.get("memoryusage");
                                                        if (memoryusage > 0) {
                                                            TotalMemoryusage += memoryusage;
                                                        }
                                                    }
                                                    if (ala_Valueshashtable.containsKey("TemplateVm")) {
                                                        Boolean bl_IsVmTemplate = null;
                                                        bl_IsVmTemplate = (Boolean) ala_Valueshashtable.get("TemplateVm");
                                                        if (bl_IsVmTemplate != null) {
                                                            IsVmTemplate = bl_IsVmTemplate.booleanValue();
                                                        }
                                                    }
                                                    if (ala_Valueshashtable.containsKey("OrphanedVm")) {
                                                        Boolean bl_IsVmOrphan = null;
                                                        bl_IsVmOrphan = (Boolean) ala_Valueshashtable.get("OrphanedVm");
                                                        if (bl_IsVmOrphan != null) {
                                                            IsVmOrphan = bl_IsVmOrphan.booleanValue();
                                                        }
                                                    }
                                                    if (ala_Valueshashtable.containsKey("ConnectedVm")) {
                                                        Boolean bl_IsVmConnected = null;
                                                        bl_IsVmConnected = (Boolean) ala_Valueshashtable.get("ConnectedVm");
                                                        if (bl_IsVmConnected != null) {
                                                            IsVmConnected = bl_IsVmConnected.booleanValue();
                                                        }
                                                    }
                                                }

                                                String strLine = vmid + "#~#" + hostDnsName + "#~#" + IPString;
                                                // TotalVm and the other counters go up once for
                                                // every occurrence, while the HashSets keep only
                                                // distinct entries. A VM reported twice therefore
                                                // adds 2 to TotalVm but only 1 name to TotalVmNames.
                                                if (!IsVmTemplate) {
                                                    TotalVm++;
                                                    // check for duplicates
                                                    hs_TotalVmNames.add(strLine);
                                                }
                                                if (IsVmTemplate) {
                                                    TotalVmTemplates++;
                                                    // check for duplicates
                                                    hs_TotalVmTemplates.add(vmid);
                                                }
                                                // Templates are never counted as running, stopped or
                                                // suspended here. A state other than these three is
                                                // counted in none of them.
                                                if (tmpVmdetails.equalsIgnoreCase("poweredOn") && !IsVmTemplate) {
                                                    RunningVm++;
                                                    // check for duplicates
                                                    hs_PoweredOnVm.add(strLine);
                                                } else if (tmpVmdetails.equalsIgnoreCase("poweredOff") && !IsVmTemplate) {
                                                    NotRunningVm++;
                                                } else if (tmpVmdetails.equalsIgnoreCase("suspended") && !IsVmTemplate) {
                                                    S3Vm++;
                                                }

                                            }
                                        }
                                    }

                                    if (hostName != null && hostName.length() > 0) {
                                        ht_ClusterHostHosts.put(hostName, hosts_lo);
                                    }
                                    ArrayList al_hostdetails = new ArrayList();
                                    al_hostdetails.add(hostDnsName);
                                    al_hostdetails.add(hostDomainName);
                                    al_hostdetails.add(IPString);
                                    // When no host name was found, hostName is "" or null, and the
                                    // details are saved under that key. Every such host in this
                                    // cluster shares the one entry, so the last one overwrites the
                                    // others.
                                    ht_Details2Save.put(hostName, al_hostdetails);
                                } else {
                                    al_CluserHostRefs.add(HOST_mor);
                                }

                            }
                        }

                        // hosts missing from the given host details: fetch name, IP, DNS and domain from vCenter
                        if (al_CluserHostRefs != null && al_CluserHostRefs.size() > 0) {
                            if (isDebugEnabled) {
                                System.out.println(reportingName + "\t[VCTestBase] getClusterDetails  al_CluserHostRefs starts at " + new Date());
                            }
                            // All hosts not found in the given host details are fetched in one
                            // round trip. If there are none, this block is skipped.
                            ManagedObjectReference[] morHosts = (ManagedObjectReference[]) (ManagedObjectReference[]) al_CluserHostRefs.toArray(new ManagedObjectReference[al_CluserHostRefs.size()]);
                            Hashtable hostdetails = new Hashtable();
                            
                            if (morHosts != null && vcHelper != null) {
                                String morHostType = "HostSystem";
                                String hostprops[] = {"name", "config", "vm"};
                                ObjectContent[] ocary_host = vcHelper.getObjectContentForSpecifiedMorefs(morHostType, morHosts, hostprops);
                                if (isDebugEnabled) {
                                    System.out.println(reportingName + "\t[VCTestBase] getClusterDetails  al_CluserHostRefs ocary1 =" + ocary_host + " at " + new Date());
                                }
                                if (ocary_host != null) {
                                    hostdetails = vcHelper.getObjectContentProperty(ocary_host);
                                }
                            }

                            // The hostdetails returned by the helper is keyed by
                            // ManagedObjectReference. Each property value is an ArrayList whose
                            // first element holds the value.
                            if (hostdetails != null && hostdetails.size() > 0) {
                                for (Enumeration e = hostdetails.keys(); e.hasMoreElements();) {
                                    ManagedObjectReference host_mor = (ManagedObjectReference) e.nextElement();
                                    if (host_mor == null) {
                                        continue;
                                    }
                                    Hashtable host_details_ht = (Hashtable) hostdetails.get(host_mor);
                                    if (host_details_ht == null) {
                                        continue;
                                    }

                                    String hostName = "";
                                    String hostDnsName = "";
                                    String hostDomainName = "";
                                    String IPString = "";

                                    if (host_details_ht.containsKey("name")) {
                                        hostName = (String) ((ArrayList) host_details_ht.get("name")).get(0);
                                    }

                                    if (host_details_ht.containsKey("config")) {
                                        HostConfigInfo config = (HostConfigInfo) ((ArrayList) host_details_ht.get("config")).get(0);
                                        config.getHost();
                                        HostNetworkInfo hni = null;
                                        if (config != null) {
                                            hni = config.getNetwork();
                                        }
                                        HostDnsConfig dns_config = null;
                                        List host_vnic_list = null;
                                        if (hni != null) {
                                            dns_config = hni.getDnsConfig();
                                            host_vnic_list = hni.getConsoleVnic();
                                        }
                                        if (dns_config != null) {
                                            // The DNS host name is trimmed, but the domain name is
                                            // used as returned.
                                            hostDnsName = (dns_config.getHostName().trim());
                                            hostDomainName = dns_config.getDomainName();
                                        }
                                        ArrayList al_host_vnic = new ArrayList();
                                        if (host_vnic_list != null) {
                                            for (int iteratorCount = 0; iteratorCount < host_vnic_list.size(); iteratorCount++) {
                                                lastRunTime = System.currentTimeMillis();

                                                String tmpIp = ((HostVirtualNic) host_vnic_list.get(iteratorCount)).getSpec().getIp().getIpAddress().trim();
                                                if (!al_host_vnic.contains(tmpIp)) {
                                                    if (IPString.length() > 0) {
                                                        IPString += "," + tmpIp;
                                                    } else {
                                                        IPString = tmpIp;
                                                    }
                                                    al_host_vnic.add(tmpIp);
                                                }
                                            }
                                        }
                                        // Regular vmkernel NICs are used only when the console
                                        // NICs gave no IP at all. The two lists are never mixed.
                                        if (al_host_vnic.size() <= 0 && hni != null) {
                                            List vnic = hni.getVnic();
                                            if (vnic != null) {
                                                for (int tmpcount = 0; tmpcount < vnic.size(); tmpcount++) {
                                                    lastRunTime = System.currentTimeMillis();

                                                    String tmpIp = ((HostVirtualNic) vnic.get(tmpcount)).getSpec().getIp().getIpAddress().trim();
                                                    if (!al_host_vnic.contains(tmpIp)) {
                                                        if (IPString.length() > 0) {
                                                            IPString += "," + tmpIp;
                                                        } else {
                                                            IPString = tmpIp;
                                                        }
                                                        al_host_vnic.add(tmpIp);
                                                    }
                                                }
                                            }
                                        }

                                    }

                                    if (host_details_ht.containsKey("vm")) {
                                        ArrayList host_vmref_al = (ArrayList) host_details_ht.get("vm");
                                        List host_vmref = null;
                                        ArrayOfManagedObjectReference host_vm = (ArrayOfManagedObjectReference) host_vmref_al.get(0);
                                        if (host_vm != null) {
                                            host_vmref = host_vm.getManagedObjectReference();
                                        }
                                        if (host_vmref != null) {
                                            int host_vmref_size = host_vmref.size();
                                            for (int tmpcount = 0; tmpcount < host_vmref_size; tmpcount++) {
                                                ManagedObjectReference tmpVm = (ManagedObjectReference) host_vmref.get(tmpcount);
                                                if (tmpVm != null) {
                                                    String tmpVmName = "";
                                                    String tmpVmdetails = "";
                                                    boolean IsVmTemplate = false, IsVmOrphan = false, IsVmConnected = true;
                                                    int memoryusage = 0, profilability = 0;
                                                    int CPUUtilization = 0, MemoryActive = 1;
                                                    // -5 marks "no memory figure". Only a positive value
                                                    // read from ht_VmDetails is added to
                                                    // TotalMemoryusage.
                                                    double MemoryAllocation = -5;
                                                    Integer miFreeMemory = null;
                                                    // VMs fetched this way are looked up by the
                                                    // reference's toString() form. A VM not in
                                                    // ht_VmDetails is left out of every count, and its
                                                    // MOR is not kept for cluster tagging.
                                                    if (ht_VmDetails != null && ht_VmDetails.containsKey(tmpVm.toString())) {
                                                        Hashtable ala_Valueshashtable = (Hashtable) ht_VmDetails.get(tmpVm.toString());
                                                        if (ala_Valueshashtable != null) {
                                                            if (ala_Valueshashtable.containsKey("name")) {
                                                                tmpVmName = (String) ala_Valueshashtable.get("name");
                                                            }
                                                            
                                                            // The name key here is the VM name after getVmName.
                                                            // In the first branch it is the VM id, so both forms
                                                            // can end up in the same sets.
                                                            tmpVmName = getVmName(tmpVmName);
                                                            
                                                            if (ala_Valueshashtable.containsKey("state")) {
                                                                tmpVmdetails = (String) ala_Valueshashtable.get("state");
                                                            }
                                                            if (ala_Valueshashtable.containsKey("TemplateVm")) {
                                                                Boolean bl_IsVmTemplate = null;
                                                                bl_IsVmTemplate = (Boolean) ala_Valueshashtable.get("TemplateVm");
                                                                if (bl_IsVmTemplate != null) {
                                                                    IsVmTemplate = bl_IsVmTemplate.booleanValue();
                                                                }
                                                            }
                                                            if (ala_Valueshashtable.containsKey("memoryusage")) {
                                                                miFreeMemory = (Integer) ala_Valueshashtable.get("memoryusage");
                                                            }
                                                            if (miFreeMemory != null) {
                                                                MemoryAllocation = miFreeMemory.intValue();
                                                            }
                                                            if (MemoryAllocation > 0) {
                                                                TotalMemoryusage += MemoryAllocation;
                                                            }
                                                            String strLine = tmpVmName + "#~#" + hostDnsName + "#~#" + IPString;
                                                            if (!IsVmTemplate) {
                                                                TotalVm++;
                                                                // check for duplicates
                                                                hs_TotalVmNames.add(strLine);
                                                            }
                                                            if (IsVmTemplate) {
                                                                TotalVmTemplates++;
                                                                // check for duplicates
                                                                hs_TotalVmTemplates.add(tmpVmName);
                                                            }
                                                            // Unlike the first branch, this branch does not
                                                            // check the template flag when counting states.
                                                            if (tmpVmdetails.equalsIgnoreCase("poweredOn")) {
                                                                RunningVm++;
                                                                // check for duplicates
                                                                hs_PoweredOnVm.add(strLine);
                                                            } else if (tmpVmdetails.equalsIgnoreCase("poweredOff")) {
                                                                NotRunningVm++;
                                                            } else if (tmpVmdetails.equalsIgnoreCase("suspended")) {
                                                                S3Vm++;
                                                            }

                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }

                                    if (hostName != null && hostName.length() > 0) {
                                        ht_ClusterHostHosts.put(hostName, host_mor);
                                    }
                                    ArrayList al_hostdetails = new ArrayList();
                                    al_hostdetails.add(hostDnsName);
                                    al_hostdetails.add(hostDomainName);
                                    al_hostdetails.add(IPString);
                                    ht_Details2Save.put(hostName, al_hostdetails);

                                }
                            }

                            if (isDebugEnabled) {
                                System.out.println(reportingName + "\t[VCTestBase] getClusterDetails  al_CluserHostRefs ends at " + new Date());
                            }
                        }

                        // copy the de-duplicated names from the HashSets into the Vectors
                        al_TotalVmNames.clear();
                        al_TotalVmNames.addAll(hs_TotalVmNames);
                        al_TotalVmTemplates.clear();
                        al_TotalVmTemplates.addAll(hs_TotalVmTemplates);
                        al_PoweredOnVm.clear();
                        al_PoweredOnVm.addAll(hs_PoweredOnVm);

                        // The counts are stored as Double so that every numeric summary value in
                        // ht_ClusterSummaryDetails has the same type.
                        ht_ClusterSummaryDetails.put("TotalVm", new Double(TotalVm));
                        ht_ClusterSummaryDetails.put("TemplateVm", new Double(TotalVmTemplates));
                        ht_ClusterSummaryDetails.put("RunningVm", new Double(RunningVm));
                        ht_ClusterSummaryDetails.put("NotRunningVm", new Double(NotRunningVm));
                        ht_ClusterSummaryDetails.put("SuspendedVm", new Double(S3Vm));
                        ht_ClusterSummaryDetails.put("MemInUseByVms", new Double(TotalMemoryusage));
                        ht_ClusterSummaryDetails.put("TotalVmNames", al_TotalVmNames);
                        ht_ClusterSummaryDetails.put("TotalVmTemplates", al_TotalVmTemplates);

                        ht_ClusterSummaryDetails.put("PoweredOnVmNames", al_PoweredOnVm);

                    } else if (((DynamicProperty) dps.get(count)).getVal() instanceof ClusterComputeResourceSummary) {
                        ClusterComputeResourceSummary ccrc = (ClusterComputeResourceSummary) ((DynamicProperty) dps.get(count)).getVal();
                        // -5 marks a value that could not be read. It is stored as -5 when the
                        // summary is null.
                        double dEffectiveCpu = -5;
                        double dEffectiveMemory = -5;
                        double dNmCpuCores = -5;
                        double dNmEffectiveHosts = -5;
                        double dNmHosts = -5;
                        double dTotalCpu = -5;
                        double dTotalMemory = -5;
                        double dNumVmotions = -5;
                        String ArchitectureType = "";
                        if (ccrc != null) {
                            dEffectiveCpu = ccrc.getEffectiveCpu();
                            dEffectiveMemory = ccrc.getEffectiveMemory();
                            dNmCpuCores = ccrc.getNumCpuCores();
                            dNmEffectiveHosts = ccrc.getNumEffectiveHosts();
                            dNmHosts = ccrc.getNumHosts();
                            ManagedEntityStatus managedEntityStatus = ccrc.getOverallStatus();
                            String OverallStatus = ArchitectureType + managedEntityStatus;
                            dTotalCpu = ccrc.getTotalCpu();
                            dTotalMemory = ccrc.getTotalMemory();
                            dNumVmotions = ccrc.getNumVmotions();
                        }

                        // convert bytes to mb
                        if (dTotalMemory >= 0) {
                            dTotalMemory = dTotalMemory / (1024 * 1024);
                        }

                        ht_ClusterSummaryDetails.put("EffectiveCpu", new Double(dEffectiveCpu));
                        ht_ClusterSummaryDetails.put("EffectiveMemory", new Double(dEffectiveMemory));
                        ht_ClusterSummaryDetails.put("NumCpuCores", new Double(dNmCpuCores));
                        ht_ClusterSummaryDetails.put("NumEffectiveHosts", new Double(dNmEffectiveHosts));
                        ht_ClusterSummaryDetails.put("NumHosts", new Double(dNmHosts));
                        ht_ClusterSummaryDetails.put("TotalCpu", new Double(dTotalCpu));
                        ht_ClusterSummaryDetails.put("TotalMemory", new Double(dTotalMemory));
                        ht_ClusterSummaryDetails.put("TotalMigrations", new Double(dNumVmotions));

                    } else if (((DynamicProperty) dps.get(count)).getVal() instanceof ManagedObjectReference) {
                        ManagedObjectReference ccr = (ManagedObjectReference) ((DynamicProperty) dps.get(count)).getVal();
                        String id = ccr.getValue();

                        // A parent that is a Datacenter gives the name directly. Any other parent,
                        // such as a folder, is walked up by getClusterDataCenterRef, which also
                        // builds ParentDetails.
                        if (ccr.getType().equals("Datacenter")) {
                            lastRunTime = System.currentTimeMillis();
                            // htFolderDetails works as a cache of datacenter id to name, but it is
                            // only read here, never filled.
                            if (htFolderDetails != null && htFolderDetails.containsKey(id)) {
                                DatacenterName = (String) htFolderDetails.get(id);
                            } else {
                                if (vcHelper != null) {
                                    if (htFolderDetails == null) {
                                        DatacenterName = getClusterDataCenterRef1(ccr, ParentDetails);
                                    } else {
                                        DatacenterName = (String) vcHelper.getDynamicProperty(ccr, "name");
                                    }
                                }
                            }
                        } else {
                            lastRunTime = System.currentTimeMillis();
                            ManagedObjectReference tmpCcr = null;
                            Vector v_Tmp = getClusterDataCenterRef(ccr, ParentDetails);
                            // getClusterDataCenterRef is expected to return the datacenter
                            // reference at index 0 and the folder path text at index 1. Anything
                            // shorter is ignored.
                            if (v_Tmp != null && v_Tmp.size() >= 2) {
                                tmpCcr = (ManagedObjectReference) v_Tmp.get(0);
                                ParentDetails = (String) v_Tmp.get(1);
                            }
                            if (tmpCcr != null) {
                                id = tmpCcr.getValue();
                                if (htFolderDetails != null && htFolderDetails.containsKey(id)) {
                                    DatacenterName = (String) htFolderDetails.get(id);
                                } else {
                                    if (vcHelper != null) {
                                        if (htFolderDetails == null) {
                                            DatacenterName = getClusterDataCenterRef1(ccr, ParentDetails);
                                        } else {
                                            DatacenterName = (String) vcHelper.getDynamicProperty(tmpCcr, "name");
                                        }
                                    }
                                }
                            }
                        }

                    } else if (((DynamicProperty) dps.get(count)).getVal() instanceof ClusterConfigInfoEx) {
                        ClusterConfigInfoEx cci = (ClusterConfigInfoEx) ((DynamicProperty) dps.get(count)).getVal();
                        if (cci != null) {
                            ClusterDasConfigInfo cdas = cci.getDasConfig();
                            boolean bl_HAEnabled = false;
                            // The nested objects for DAS, DPM and DRS configuration are used
                            // without a null check. If vCenter leaves any of them out, the
                            // exception is caught by the outer catch and the whole call returns
                            // null.
                            Boolean HAEnabled = cdas.isEnabled();
                            if (HAEnabled != null) {
                                bl_HAEnabled = HAEnabled.booleanValue();
                            }

                            boolean bl_DPMEnabled = false;
                            Boolean DPMEnabled = cci.getDpmConfigInfo().isEnabled();
                            if (DPMEnabled != null) {
                                bl_DPMEnabled = DPMEnabled.booleanValue();
                            }

                            boolean bl_DRSEnabled = false;
                            Boolean DRSEnabled = cci.getDrsConfig().isEnabled();
                            if (DRSEnabled != null) {
                                bl_DRSEnabled = DRSEnabled.booleanValue();
                            }

                            ht_ClusterSummaryDetails.put("HAEnabled", new Boolean(bl_HAEnabled));
                            ht_ClusterSummaryDetails.put("DPMEnabled", new Boolean(bl_DPMEnabled));
                            ht_ClusterSummaryDetails.put("DRSEnabled", new Boolean(bl_DRSEnabled));

                            // vSAN details of the cluster, and which of the
                            // known hosts run the vSAN service
                            if (vcVersion >= (float) 5.5) {

                                VsanClusterConfigInfo CVSANCI = cci.getVsanConfigInfo();
                                boolean bVSANEnabled = false;

                                if (CVSANCI != null) {
                                    Boolean VSANEnabled = CVSANCI.isEnabled();
                                    if (VSANEnabled != null) {
                                        bVSANEnabled = VSANEnabled.booleanValue();
                                    }
                                }
                                ht_ClusterSummaryDetails.put("vSanEnabled", new Boolean(bVSANEnabled));

                                // List of hosts inside cluster running VSAN service
                                if (bVSANEnabled) {

                                    // With vSAN enabled, the default configuration and the
                                    // per-host cluster info are used without a null check.
                                    VsanClusterConfigInfoHostDefaultInfo pdefaults = CVSANCI.getDefaultConfig();
                                    String vsanuuid = pdefaults.getUuid();
                                    Boolean isautoclaim = pdefaults.isAutoClaimStorage();

                                    if (isautoclaim != null) {
                                        ht_ClusterSummaryDetails.put("isAutoClaimStorage", isautoclaim);
                                    }

                                    List vsanhostconfig = cci.getVsanHostConfig();

                                    if (vsanhostconfig != null && vsanhostconfig.size() > 0) {
                                        int vsansize = vsanhostconfig.size();

                                        VsanHostConfigInfo vsanhostconfigInfo = null;
                                        for (int ii = 0; ii < vsansize; ii++) {
                                            vsanhostconfigInfo = (VsanHostConfigInfo) vsanhostconfig.get(ii);
                                            Boolean thisVsanHostEnabled = vsanhostconfigInfo.isEnabled();

                                            VsanHostConfigInfoClusterInfo CDVHCIC = vsanhostconfigInfo.getClusterInfo();
                                            String primaryNodeUuid = CDVHCIC.getNodeUuid();
                                            String CVICUUID = CDVHCIC.getUuid();

                                            ManagedObjectReference hostMOR = vsanhostconfigInfo.getHostSystem();

                                            // The per-host vSAN flag is written back into the
                                            // caller's ht_EsxHostDetails under
                                            // "vSanServiceEnabled". Hosts not already in that
                                            // table are skipped, not added.
                                            if (thisVsanHostEnabled != null) {
                                                if (ht_EsxHostDetails != null && ht_EsxHostDetails.containsKey(hostMOR.getValue())) {

                                                    Hashtable host_details_ht = (Hashtable) ht_EsxHostDetails.get(hostMOR.getValue());
                                                    if (host_details_ht == null) {
                                                        host_details_ht = new Hashtable();
                                                    }
                                                    host_details_ht.put("vSanServiceEnabled", thisVsanHostEnabled);
                                                    ht_EsxHostDetails.put(hostMOR.getValue(), host_details_ht);
                                                }
                                            }

                                        }
                                    }

                                }
                            }

                        }

                    } else {
                        ClusterName = (String) ((DynamicProperty) dps.get(count)).getVal();
                    }
                }

                // tag every VM of this cluster with the cluster name
                if (al_TotalVMMOR != null && al_TotalVMMOR.size() > 0 && ht_VmDetails != null && ht_VmDetails.size() > 0) {
                    String clvkey = "";
                    int tmpVMSize = al_TotalVMMOR.size();
                    for (int clv = 0; clv < tmpVMSize; clv++) {
                        clvkey = (String) al_TotalVMMOR.get(clv);
                        // ht_VmDetails must be keyed by the same MOR strings stored under "VMMOR".
                        // VMs found only by the vCenter query are not tagged.
                        if (clvkey != null && ht_VmDetails.containsKey(clvkey)) {
                            Hashtable htValues = (Hashtable) ht_VmDetails.get(clvkey);
                            if (htValues != null) {
                                htValues.put("ClusterName", ClusterName);
                            }
                            ht_VmDetails.put(clvkey, htValues);
                        }
                    }
                }

                String orig_ClusterName = ClusterName;
                if (ParentDetails != null && ParentDetails.length() > 0) {
                    // The folder path goes before the name, for example "Prod->ClusterA". With a
                    // datacenter it becomes "DC1::Prod->ClusterA".
                    ClusterName = ParentDetails + "->" + ClusterName;
                }
                // header_id is the key in all four tables. Two clusters with the same datacenter,
                // path and name would overwrite each other.
                String header_id = ClusterName;
                if (DatacenterName != null && DatacenterName.length() > 0) {
                    header_id = DatacenterName + "::" + header_id;
                }

                // save details of cluster into hashtables
                // cluster reference
                ht_Clusters.put(header_id, oc.getObj());
                
                // host references
                al_ClusterHosts.put(header_id, ht_ClusterHostHosts);
                
                // cluster details
                ht_ClusterData.put(header_id, ht_ClusterSummaryDetails);
                
                // host details
                htClusterHostDetails.put(header_id, ht_Details2Save);
            }

            // The result always has these three keys once any cluster was read. With no clusters
            // it is an empty Hashtable, and on any exception it is null.
            ht_ClusterDetails.put("ClusterRefs", ht_Clusters);
            ht_ClusterDetails.put("ClusterHostRefs", al_ClusterHosts);
            ht_ClusterDetails.put("ClusterData", ht_ClusterData);

            lastRunTime = System.currentTimeMillis();
            if (isDebugEnabled) {
                System.out.println(reportingName + "\t[VCTestBase] getClusterDetails ends at " + new Date());
            }
            return ht_ClusterDetails;

        } catch (Exception e) {
            // Any failure in any cluster drops the whole result. The partial tables are discarded
            // and null is returned.
            e.printStackTrace();
            return null;
        }
    }
}
