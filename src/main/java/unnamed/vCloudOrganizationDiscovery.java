/*
 * Discovers the organizations of a vCloud Director installation through the vCloud SDK admin API.
 * It caches, per reporting name, a list of vCloudOrganization records holding settings, VDC
 * capacity, vApps, VMs, users and tasks. Constructing an instance either reuses the cached list
 * or, when the cache is older than localCacheTime minutes, rebuilds it under a per-name lock;
 * getAllOrganizations then hands out a copy. A rebuild runs getOrgDetails, which opens the client,
 * then getOrganizationDetails, which calls getOrganizationVdcDetails, getOrganizationUserDetails
 * and getOrganizationTasks for each organization. The cache lives in three static Hashtables keyed
 * by reporting name, so every instance with the same name sees the same entry.
 */
package unnamed;

import com.vmware.vcloud.api.rest.schema.AbstractVAppType;
import com.vmware.vcloud.api.rest.schema.AccessSettingType;
import com.vmware.vcloud.api.rest.schema.AccessSettingsType;
import com.vmware.vcloud.api.rest.schema.AdminVdcType;
import com.vmware.vcloud.api.rest.schema.AvailableNetworksType;
import com.vmware.vcloud.api.rest.schema.CapacityWithUsageType;
import com.vmware.vcloud.api.rest.schema.ComputeCapacityType;
import com.vmware.vcloud.api.rest.schema.ControlAccessParamsType;
import com.vmware.vcloud.api.rest.schema.CustomOrgLdapSettingsType;
import com.vmware.vcloud.api.rest.schema.ErrorType;
import com.vmware.vcloud.api.rest.schema.GuestCustomizationSectionType;
import com.vmware.vcloud.api.rest.schema.IpRangeType;
import com.vmware.vcloud.api.rest.schema.IpRangesType;
import com.vmware.vcloud.api.rest.schema.IpScopeType;
import com.vmware.vcloud.api.rest.schema.LeaseSettingsSectionType;
import com.vmware.vcloud.api.rest.schema.NetworkConfigurationType;
import com.vmware.vcloud.api.rest.schema.OrgGeneralSettingsType;
import com.vmware.vcloud.api.rest.schema.OrgLdapSettingsType;
import com.vmware.vcloud.api.rest.schema.OrgLeaseSettingsType;
import com.vmware.vcloud.api.rest.schema.OrgSettingsType;
import com.vmware.vcloud.api.rest.schema.OrganizationReferenceType;
import com.vmware.vcloud.api.rest.schema.ProviderVdcType;
import com.vmware.vcloud.api.rest.schema.ReferenceType;
import com.vmware.vcloud.api.rest.schema.ResourceReferenceType;
import com.vmware.vcloud.api.rest.schema.RoleType;
import com.vmware.vcloud.api.rest.schema.TaskType;
import com.vmware.vcloud.api.rest.schema.UserType;
import com.vmware.vcloud.api.rest.schema.VmType;
import com.vmware.vcloud.api.rest.schema.ovf.MsgType;
import com.vmware.vcloud.api.rest.schema.ovf.OperatingSystemSectionType;
import com.vmware.vcloud.sdk.Task;
import com.vmware.vcloud.sdk.TaskList;
import com.vmware.vcloud.sdk.VM;
import com.vmware.vcloud.sdk.Vapp;
import com.vmware.vcloud.sdk.VcloudClient;
import com.vmware.vcloud.sdk.VirtualCpu;
import com.vmware.vcloud.sdk.VirtualDisk;
import com.vmware.vcloud.sdk.VirtualMemory;
import com.vmware.vcloud.sdk.VirtualNetworkCard;
import com.vmware.vcloud.sdk.admin.AdminOrgNetwork;
import com.vmware.vcloud.sdk.admin.AdminOrganization;
import com.vmware.vcloud.sdk.admin.AdminVdc;
import com.vmware.vcloud.sdk.admin.ProviderVdc;
import com.vmware.vcloud.sdk.admin.Role;
import com.vmware.vcloud.sdk.admin.User;
import com.vmware.vcloud.sdk.admin.VcloudAdmin;
import com.vmware.vcloud.sdk.constants.VMStatus;
import com.vmware.vcloud.sdk.constants.VappStatus;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * All the work happens during construction; the instance fields below hold the connection and
 * results of that one refresh.
 */
public class vCloudOrganizationDiscovery {
	
    /**
     * Connection settings; when null, the cache is keyed by the empty string and getOrgDetails
     * returns at once.
     */
    private vCloudInfo vcloudInfo = null;
    private vCloudConnection vcloudConn = null;
    /**
     * Set by getOrgDetails before any query; every later method passes vcloudClient to the SDK
     * lookups, so they only work after getOrgDetails has produced a client.
     */
    VcloudClient vcloudClient = null;    

    /**
     * Key into the three static tables and prefix of the printed error lines; stays empty when
     * vcloudInfo is null.
     */
    private String me = "";        

    /**
     * This instance's result: either the cached list read in the constructor or the list built by
     * a refresh.
     */
    public ArrayList registeredOrganization = null;
    /**
     * Last organization list per reporting name; it is only overwritten with a non-null list, and
     * it is read back when a rebuild fails part way.
     */
    public static Hashtable registeredOrganizationHash = new Hashtable();

    /**
     * Refresh interval in minutes, multiplied by EgConfigInfo.msecPerMin before it is compared
     * with elapsed milliseconds.
     */
    public long localCacheTime = 5; // 5 mins
    /**
     * Millisecond time of the last refresh attempt per reporting name, stamped whether or not the
     * attempt produced a list.
     */
    public static Hashtable lastUpdateHash = new Hashtable();
    /**
     * One lock object per reporting name, so refreshes for different names don't block each other
     * while refreshes for the same name run one at a time.
     */
    public static Hashtable syncHash = new Hashtable();

    public vCloudOrganizationDiscovery(vCloudInfo vcloudInfo) {
	this.vcloudInfo = vcloudInfo;
	if(vcloudInfo != null) {
	    me = vcloudInfo.getReportingName();
	}
		
	// Start from the cached list, which is the same list object held in the cache, or null for a
	// name never cached.
	registeredOrganization = (ArrayList)registeredOrganizationHash.get(me);
	Long lastUpdate = (Long)lastUpdateHash.get(me);
	long k = 0;
	// No stamp means never refreshed: k of 0 makes the elapsed time the whole current epoch time,
	// so the first instance for a name always refreshes.
	if(lastUpdate == null) k = 0;
	else k = lastUpdate.longValue();

	String synck = (String)syncHash.get(me);
	if(synck == null) {
	    // The lookup is repeated under the table lock so that two threads racing on a new name end
	    // up sharing one lock object.
	    synchronized(syncHash) {
		synck = (String)syncHash.get(me);
		if(synck == null) {
		    // new String creates a separate object that serves only as this name's monitor.
		    syncHash.put(me,new String(me));
		    synck = (String)syncHash.get(me);
		}
	    }
	}        
	long now = System.currentTimeMillis();
	// Refresh when the stamp is older than the interval; with localCacheTime 5, that means more
	// than five times EgConfigInfo.msecPerMin milliseconds since the last stamp.
	if((now-k) > EgConfigInfo.msecPerMin*localCacheTime) {
	    synchronized(synck) {
		if((now-k) > EgConfigInfo.msecPerMin*localCacheTime) {
		    getOrgDetails();
		    // The stamp advances even when registeredOrganization came back null, so a failed
		    // connection is not retried until the interval passes again; this instance then
		    // reports null while the cache keeps the older list.
		    lastUpdateHash.put(me,new Long(now));
		    if(registeredOrganization != null)
			registeredOrganizationHash.put(me,registeredOrganization);
		}
	    }
	}    
    }

    // query vcloud with url and get org info
    public void getOrgDetails() {

	// Without settings, registeredOrganization keeps whatever the constructor read from the cache.
	if(vcloudInfo == null) {
	    return;
	}

	try {
	    String apiURL = vcloudInfo.getApiURL();
	    String vcduser = vcloudInfo.getAdminUser();
	    String vcdpass = vcloudInfo.getAdminPassword();

	    vcloudConn = new vCloudConnection();
	    vcloudClient = vcloudConn.getConnection(apiURL, vcduser, vcdpass);

	    // A null client clears this instance's list. The other branch starts an empty list, which
	    // is what stays if getOrganizationDetails returns early.
	    if(vcloudClient == null) {
		registeredOrganization = null;
		return;
	    }
	    else registeredOrganization = new ArrayList();

	    // Any exception from here on is printed and swallowed; one in getOrganizationDetails puts
	    // back the cached list.
	    getOrganizationDetails();

	} catch(Exception ex) {
	    // The exception is only printed; registeredOrganization keeps whatever value it had when
	    // the throw happened.
	    ex.printStackTrace();
	}        
    }


    // get org details

    public void getOrganizationDetails() {

	try {
	    // Organizations are collected into a separate list and assigned only after every
	    // organization is processed, so an exception part way restores registeredOrganization to
	    // the cached list.
	    ArrayList copyOfReg = new ArrayList();
	    // An early return here or after the next lookup leaves the empty list from getOrgDetails
	    // in place, and the constructor then caches it as "no organizations".
	    VcloudAdmin vCloudAdmin = vcloudClient.getVcloudAdmin();
	    if(vCloudAdmin == null) {
		return;
	    }
	    HashMap organizationMap = vCloudAdmin.getAdminOrgRefsByName();
	    if(organizationMap == null)
		return;
	    Iterator iter = organizationMap.keySet().iterator();
	    AdminOrganization adminOrg = null;
	    vCloudOrganization vcloudOrg = null;

	    // Order comes from the HashMap key set, so the list is not guaranteed to follow the
	    // server's order.
	    while(iter != null && iter.hasNext()) { // get each organization
		String organizationName = (String)iter.next();
		if(organizationName == null) continue; // just in case

		// A record is added even when its admin object can't be loaded; then only the name is set,
		// and the VDC, user and task helpers get null inputs and set nothing.
		vcloudOrg = new vCloudOrganization(me);
		vcloudOrg.setOrganizationName(organizationName);

		OrganizationReferenceType organizationReferenceType = (OrganizationReferenceType)organizationMap.get(organizationName);
		adminOrg = null;
		if(organizationReferenceType != null) {
		    adminOrg = AdminOrganization.getAdminOrgByReference(vcloudClient, organizationReferenceType);            
		}

		HashMap orgVdcRef = null;
		HashMap userRef = null;
		TaskList taskList = null;

		// Settings, VDC, user and task references are read only from a loaded admin organization.
		if(adminOrg != null) {
		    orgVdcRef = adminOrg.getAdminVdcRefsByName();
		    adminOrg.getAdminOrgNetworkRefsByName();
		    adminOrg.getGroupRefsByName();
		    userRef = adminOrg.getUserRefsByName();

		    OrgSettingsType orgSettingsType = adminOrg.getOrgSettings();
		    if(orgSettingsType != null) {
			OrgGeneralSettingsType orgGeneralType = orgSettingsType.getOrgGeneralSettings();
			if(orgGeneralType != null) {
			    Integer deployedVMQuota = orgGeneralType.getDeployedVMQuota();
			    Integer delayAfterPowerOnSeconds = orgGeneralType.getDelayAfterPowerOnSeconds();
			    Integer storedVmQuota = orgGeneralType.getStoredVmQuota();
			    Boolean canPublishCatalogs = orgGeneralType.isCanPublishCatalogs();
			    Boolean useServerBootType = orgGeneralType.isUseServerBootSequence();
			    if(canPublishCatalogs != null)
				vcloudOrg.setCanPublishCatalogs(canPublishCatalogs.booleanValue());
			    if(useServerBootType != null)
				vcloudOrg.setUseServerBootSequence(useServerBootType.booleanValue());                            

			    // -5 marks a setting the server didn't return. For example, a null storedVmQuota
			    // is recorded as -5.0, while a quota of 0 is recorded as 0.0.
			    double deployedQuota = -5;
			    double storedQuota = -5;
			    double powerOnDelay = -5;
			    if(deployedVMQuota != null) deployedQuota = deployedVMQuota.intValue();
			    if(storedVmQuota != null) storedQuota = storedVmQuota.intValue();                                
			    if(delayAfterPowerOnSeconds != null) powerOnDelay = delayAfterPowerOnSeconds.intValue();                                

			    vcloudOrg.setDeployedVmQuota(deployedQuota);
			    vcloudOrg.setStoredVmQuota(storedQuota);
			    vcloudOrg.setDelayAfterPowerOnSecs(powerOnDelay);                                
			}

			OrgLeaseSettingsType orgLeaseType = orgSettingsType.getVAppLeaseSettings();
			if(orgLeaseType != null) {
			    Integer deploymentLeaseSeconds = orgLeaseType.getDeploymentLeaseSeconds();
			    Integer storageLeaseSeconds = orgLeaseType.getStorageLeaseSeconds();
			    Boolean deleteStorageLeaseExp = orgLeaseType.isDeleteOnStorageLeaseExpiration();

			    // Lease durations use the same -5 marker for values the server left out.
			    double deploymentLease = -5;
			    double storageLease = -5;

			    if(deploymentLeaseSeconds != null) deploymentLease = deploymentLeaseSeconds.intValue();
			    if(storageLeaseSeconds != null) storageLease = storageLeaseSeconds.intValue();
			    vcloudOrg.setDeploymentLeaseSecs(deploymentLease);
			    vcloudOrg.setStorageLeaseSecs(storageLease);
			    if(deleteStorageLeaseExp != null)
				vcloudOrg.setDeleteOnStorageLeaseExpiration(deleteStorageLeaseExp.booleanValue());
			}

			OrgLdapSettingsType orgLdapType = orgSettingsType.getOrgLdapSettings();
			if(orgLdapType != null) {
			    CustomOrgLdapSettingsType customLdapType = orgLdapType.getCustomOrgLdapSettings();
			    if(customLdapType != null) {
				String ldapHostName = customLdapType.getHostName();
				int port = customLdapType.getPort();
				if(ldapHostName != null)
				    vcloudOrg.setLdapHostName(ldapHostName);
				// The port is recorded even when the host name is null.
				vcloudOrg.setLdapPort(port);
			    }
			}
		    }

		    // Tasks are fetched only when a task list reference exists; otherwise taskObjects
		    // stays null and no task table is set.
		    ReferenceType taskListRef = adminOrg.getTaskListReference();
		    if(taskListRef != null) {
			taskList = TaskList.getTaskListByReference(vcloudClient, taskListRef);
		    }                    

		}
		// The VDC helper catches its own exceptions and sets its results on vcloudOrg directly, so
		// a failure there never reaches this catch and the organization is still listed.
		getOrganizationVdcDetails(orgVdcRef, vcloudOrg);               
		// The user and task helpers return null on empty input or failure; the record's table is
		// then left unset rather than set to an empty table.
		Hashtable userList = getOrganizationUserDetails(userRef);
		if(userList != null)
		    vcloudOrg.setRegisteredUsers(userList);
		List taskObjects = null;
		if(taskList != null)
		    taskObjects = (List)taskList.getTasks();
		Hashtable taskListHash = getOrganizationTasks(taskObjects);
		if(taskListHash != null)
		    vcloudOrg.setOrganizationTasks(taskListHash); 

		copyOfReg.add(vcloudOrg);    

	    }
	    registeredOrganization = copyOfReg;
	}
	catch(Exception ex) {
	    // Any failure before the loop ends discards all organizations gathered in this pass and
	    // falls back to the cached list, which is null if the name was never cached.
	    registeredOrganization = (ArrayList)registeredOrganizationHash.get(me);
	    ex.printStackTrace();
	}

    }

    // get vdc details for organization
    public void getOrganizationVdcDetails(HashMap vdcRef, vCloudOrganization vcloudOrg) {
	try {
	    // For a null or empty map, returns without setting anything on vcloudOrg.
	    if(vdcRef == null || vdcRef.size() == 0) return;
	    Iterator iter = vdcRef.keySet().iterator();
	    // These are the organization-wide results: VDC name to detail table, distinct provider VDC
	    // names, every non-null VDC key, and VM and vApp names to detail tables pooled over all
	    // VDCs. The last two are keyed by name alone, so an equal name in a later VDC replaces the
	    // earlier one.
	    Hashtable vdcList = new Hashtable();
	    ArrayList providerList = new ArrayList();
	    ArrayList providerVdcRefList = new ArrayList();
	    Hashtable vmList = new Hashtable();
	    Hashtable vAppList = new Hashtable();

	    while(iter != null && iter.hasNext()) {
		String vdcName = (String)iter.next();
		if(vdcName == null) continue;
		// The name is listed before the lookup, so a VDC whose admin object can't be loaded still
		// appears here but gets no entry in vdcList.
		providerVdcRefList.add(vdcName);
		ReferenceType vdcRefType = (ReferenceType)vdcRef.get(vdcName);
		AdminVdc adminVDC = null;
		if(vdcRefType != null) {
		    adminVDC = AdminVdc.getAdminVdcByReference(vcloudClient, vdcRefType);
		}
		Hashtable vdcHash = new Hashtable();

		if(adminVDC != null) {

		    AdminVdcType adminVdcType = adminVDC.getResource();
		    if(adminVdcType != null) {
			String href = adminVdcType.getHref();
			Integer status = adminVdcType.getStatus();
			Boolean isEnabled = adminVdcType.isIsEnabled();
			AvailableNetworksType availableNetworksType = adminVdcType.getAvailableNetworks();
			ComputeCapacityType computeCapacityType = adminVdcType.getComputeCapacity();
			adminVdcType.getNetworkPoolReference();
			int networkQuota = adminVdcType.getNetworkQuota();
			int nicQuota = adminVdcType.getNicQuota();

			adminVdcType.getResourceEntities();                        
			Double resourceGuarantedCPu = adminVdcType.getResourceGuaranteedCpu();
			Double resourceGuarantedMemory = adminVdcType.getResourceGuaranteedMemory();
			CapacityWithUsageType storageCapType = adminVdcType.getStorageCapacity();
			adminVdcType.getTasks();
			Long vCPuInMhz = adminVdcType.getVCpuInMhz();
			Integer vmQuota = adminVdcType.getVmQuota();
			Boolean isThinProvision = adminVdcType.isIsThinProvision();
			String allocationModel = adminVdcType.getAllocationModel();

			// computeCapacity, cpu, memory and storageCapacity are dereferenced
			// without null checks; a null here throws, and the outer catch then drops the details
			// for every VDC of this organization.
			if(availableNetworksType != null)
			    availableNetworksType.getNetwork();



			// Each used, allocated and overhead figure is widened to double, with -5 where the
			// server gave none.
			CapacityWithUsageType cpuCap = computeCapacityType.getCpu();
			cpuCap.getUnits();
			double usedCpu = -5;
			Long usedCpuLong = cpuCap.getUsed();
			if(usedCpuLong != null) {
			    usedCpu = usedCpuLong.longValue(); 
			}
			double limitCpu = cpuCap.getLimit();                        
			double allocatedCpu = -5;
			Long allocated = cpuCap.getAllocated();
			if(allocated != null) {
			    allocatedCpu = allocated.longValue();                                
			}
			double overheadCpu = -5;
			Long overhead = cpuCap.getOverhead();
			if(overhead != null) {
			    overheadCpu = overhead.longValue();
			}
			CapacityWithUsageType memCap = computeCapacityType.getMemory();
			memCap.getUnits();
			double usedMem = -5;
			Long usedMemLong = memCap.getUsed();
			if(usedMemLong != null) {
			    usedMem = usedMemLong.longValue();                                
			}    
			double limitMem = memCap.getLimit();
			double allocatedMem = -5;
			Long allocatedMemLong = memCap.getAllocated();
			if(allocatedMemLong != null) {
			    allocatedMem = allocatedMemLong.longValue();                                
			}
			double overheadMem = -5;
			Long overheadMemLong = memCap.getOverhead();
			if(overheadMemLong != null) {
			    overheadMem = overheadMemLong.longValue();                                
			}

			// The percentage needs a known used value and a positive allocation. For example, used
			// 512 and allocated 2048 give (512/2048)*100 = 25.0; an allocation of 0 or a missing
			// one leaves -5.
			double usedMemPer = -5;
			if(usedMem >= 0 && allocatedMem > 0) {
			    usedMemPer  = (usedMem/allocatedMem)*100;
			}

			storageCapType.getUnits();
			double usedStor = -5;
			Long usedStorLong = storageCapType.getUsed();
			if(usedStorLong != null) {
			    // Storage figures are divided by 1024 in long arithmetic before becoming doubles,
			    // so the remainder is dropped: 1536 gives 1.0 and 1023 gives 0.0.
			    usedStor = usedStorLong / 1024L;                                
			}    
			double limitStor = storageCapType.getLimit() / 1024L;
			double allocatedStor = -5;
			Long allocatedStorLong = storageCapType.getAllocated();
			if(allocatedStorLong != null) {
			    allocatedStor = allocatedStorLong / 1024L;

			}
			double overheadStor = -5;
			Long overheadStorLong = storageCapType.getOverhead();
			if(overheadStorLong != null) {
			    overheadStor = overheadStorLong / 1024L;                                
			}

			// Worked from the already divided values: used 1536 and allocated 4096 become 1 and 4,
			// giving 25.0. An allocation under 1024 becomes 0 and leaves -5.
			double usedStorPer = -5;
			if(usedStor >= 0 && allocatedStor > 0) {
			    usedStorPer  = (usedStor/allocatedStor)*100;
			}

			// Hashtable rejects null values, so each object that may be null is stored only when
			// present.
			if(href != null) vdcHash.put("OrgVdcHref",href);
			if(status != null) vdcHash.put("Status",status);
			if(isEnabled != null) vdcHash.put("Enabled",isEnabled);
			// The two quotas are primitives and are always stored.
			vdcHash.put("NetworkQuota", new Integer(networkQuota));
			vdcHash.put("NicQuota", new Integer(nicQuota));
			if(resourceGuarantedCPu != null) vdcHash.put("GuranteedCpu", resourceGuarantedCPu);
			if(resourceGuarantedMemory != null) vdcHash.put("GuranteedMemory", resourceGuarantedMemory);
			if(vCPuInMhz != null) vdcHash.put("VirtualCpu", vCPuInMhz);
			if(vmQuota != null) vdcHash.put("VmQuota", vmQuota);
			if(isThinProvision != null) vdcHash.put("ThinProvison", isThinProvision);
			if(allocationModel != null) vdcHash.put("AllocationModel", allocationModel);

			// Capacity figures are always stored, as -5 wherever the server gave no value.
			vdcHash.put("CpuUsed", new Double(usedCpu));
			vdcHash.put("CpuLimit", new Double(limitCpu));
			vdcHash.put("CpuAllocated", new Double(allocatedCpu));
			vdcHash.put("CpuOverhead", new Double(overheadCpu));

			vdcHash.put("MemoryUsed", new Double(usedMem));
			vdcHash.put("MemoryLimit", new Double(limitMem));
			vdcHash.put("MemoryAllocated", new Double(allocatedMem));                        
			vdcHash.put("MemoryOverhead", new Double(overheadMem));
			vdcHash.put("MemoryUsedPercentage", new Double(usedMemPer));


			vdcHash.put("StorageUsed", new Double(usedStor));
			vdcHash.put("StorageLimit", new Double(limitStor));
			vdcHash.put("StorageAllocated", new Double(allocatedStor));                        
			vdcHash.put("StorageOverhead", new Double(overheadStor));
			vdcHash.put("StorageUsedPercentage", new Double(usedStorPer));
		    }

		    // This step is reached whenever the admin VDC loaded, even if getResource returned
		    // null, so provider and vApp data are still recorded.
		    ReferenceType referenceType = adminVDC.getProviderVdcRef();
		    ProviderVdc providerVdc = null;
		    if(referenceType != null) {
			providerVdc = ProviderVdc.getProviderVdcByReference(vcloudClient, referenceType);
		    }
		    if(providerVdc != null) {
			ProviderVdcType providerVdcType = providerVdc.getResource();
			if(providerVdcType != null) {
			    String name = providerVdcType.getName();
			    vdcHash.put("ProviderVdcRef", name);
			    // providerList holds each provider name once, even when several VDCs share a
			    // provider.
			    if(!providerList.contains(name)) providerList.add(name);
			}
		    }

		    // parse vapp results
		    HashMap vappRef = adminVDC.getVappRefsByName();
		    // Per-VDC tables; they hold the same inner table objects as the organization-wide
		    // vAppList and vmList.
		    Hashtable vAppHashForVDC = new Hashtable();
		    Hashtable vmHashForVDC = new Hashtable();

		    if(vappRef != null && vappRef.size() > 0) {
			Iterator vappIter = vappRef.keySet().iterator();
			while(vappIter != null && vappIter.hasNext()) {
			    String vappName = (String)vappIter.next();
			    if(vappName == null) continue;
			    ResourceReferenceType vAppRefType = (ResourceReferenceType)vappRef.get(vappName);
			    if(vAppRefType == null) continue;
			    Vapp appObject = Vapp.getVappByReference(vcloudClient, vAppRefType);
			    if(appObject == null) continue;
			    Hashtable appHash = new Hashtable();

			    AbstractVAppType xmlValues = appObject.getResource();
			    if(xmlValues != null) {
				Boolean isDeployed = xmlValues.isDeployed();
				if(isDeployed != null) appHash.put("IsDeployed", isDeployed);
			    }

			    // The SDK status enum is stored as its integer value.
			    VappStatus status = appObject.getVappStatus();
			    if(status != null) {
				int value = status.value();
				int vappstat = value;
				appHash.put("Status", new Integer(vappstat));                                
			    }
			    ControlAccessParamsType access = appObject.getControlAccess();

			    AccessSettingsType accessSettings = access.getAccessSettings();
			    if(accessSettings != null) {
				List accessSettingList = accessSettings.getAccessSetting();
				if(accessSettingList != null) {
				    int numAccessSettings = accessSettingList.size();
				    for(int x=0; x < numAccessSettings; x++) {
					AccessSettingType accessSetting = (AccessSettingType)accessSettingList.get(x);
					if(accessSetting != null) {
					    accessSetting.getAccessLevel();                                            
					}
				    }
				}
			    }

			    LeaseSettingsSectionType leaseSettingsSectionType = appObject.getLeaseSettingsSection();
			    if(leaseSettingsSectionType != null) {
				Integer deployLeaseSeconds = leaseSettingsSectionType.getDeploymentLeaseInSeconds();
				XMLGregorianCalendar deployTime = leaseSettingsSectionType.getDeploymentLeaseExpiration();
				// Expiration times are converted from XMLGregorianCalendar to Date through
				// GregorianCalendar; a missing expiration leaves its key out.
				Date deployTimeDate = null;
				if(deployTime != null)
				    deployTimeDate = deployTime.toGregorianCalendar().getTime();
				Integer storageLeaseSeconds = leaseSettingsSectionType.getStorageLeaseInSeconds();
				XMLGregorianCalendar storageTime = leaseSettingsSectionType.getStorageLeaseExpiration();
				Date storageTimeDate = null;
				if(storageTime != null)
				    storageTimeDate = storageTime.toGregorianCalendar().getTime();

				leaseSettingsSectionType.isRequired();

				if(deployLeaseSeconds != null) appHash.put("DeploymentLease", deployLeaseSeconds);
				if(deployTimeDate != null) appHash.put("DeployLeaseExpirationDate", deployTimeDate);
				if(storageLeaseSeconds != null) appHash.put("StorageLease", storageLeaseSeconds);
				if(storageTimeDate != null) appHash.put("StorageLeaseExpirationDate", storageTimeDate);
			    }

			    List vms = appObject.getChildrenVms();
			    Hashtable vmHash = new Hashtable();
			    if(vms != null && vms.size() > 0) {
				int numVms = vms.size();
				for(int k=0;k < numVms;k++) {
				    VM vmObj = (VM)vms.get(k);
				    if(vmObj == null) continue;
				    // each vm gets its own info table
				    Hashtable vmInfoHash = new Hashtable();
				    VmType vmType = vmObj.getResource();
				    String vmVcName = null;
				    VMStatus vmStatus = vmObj.getVMStatus();
				    if(vmType != null) {
					vmVcName = vmType.getName();
					vmType.getId();
				    }
				    // Status is put first, but the whole table is dropped below when the VM has no
				    // name, because the name is its key everywhere it is stored.
				    if(vmStatus != null) {
					int value  = vmStatus.value();
					vmInfoHash.put("Status", new Integer(value));
				    }
				    if(vmVcName != null) {

					// get operating system
					OperatingSystemSectionType osSection = vmObj.getOperatingSystemSection();
					if(osSection != null) {
					    osSection.getId();
					    MsgType message = osSection.getDescription();
					    if(message != null) {
						String osDescription = message.getValue();
						if(osDescription != null) {
						    vmInfoHash.put("OS", osDescription);
						}
					    }
					}

					// get ip addresses - both from the network cards and the id map
					List vmNetCard = vmObj.getNetworkCards();
					ArrayList iplist = new ArrayList();
					if(vmNetCard != null && vmNetCard.size() > 0) {
					    int vmNetCardNum = vmNetCard.size();
					    for(int x=0;x < vmNetCardNum; x++) {
						VirtualNetworkCard vmNetwork = (VirtualNetworkCard)vmNetCard.get(x);
						if(vmNetwork == null || !vmNetwork.isConnected()) continue;
						String ipaddress = vmNetwork.getIpAddress();
						// Connected cards are read first, then the id map; contains keeps each
						// address once, in first-seen order, so an address found on a card and
						// again in the map is listed once.
						if(ipaddress != null && ipaddress.length() > 0 && !iplist.contains(ipaddress)) {
						    iplist.add(ipaddress);
						}
					    }
					}
					HashMap ipAddressHash = vmObj.getIpAddressesById();
					if(ipAddressHash != null && ipAddressHash.size() > 0) {
					    Iterator responseIter = ipAddressHash.keySet().iterator();
					    while(responseIter != null && responseIter.hasNext()) {
						Integer resByInt = (Integer)responseIter.next();
						if(resByInt == null) continue;
						String ipAdd = (String)ipAddressHash.get(resByInt);
						if(ipAdd != null && ipAdd.length() > 0 && !iplist.contains(ipAdd)) {
						    iplist.add(ipAdd);
						}

					    }
					}
					// The list is stored only when at least one address was found.
					if(iplist != null && iplist.size() > 0) {
					    vmInfoHash.put("IpAddress", iplist);
					}
                                        
                                                
					VirtualCpu virtualCpu = vmObj.getCpu();
					// A missing CPU count or memory size is stored as -5.0.
					double noOfCpus = -5;
					if(virtualCpu != null) {
					    noOfCpus = virtualCpu.getNoOfCpus();
					}
					vmInfoHash.put("NoOfCpus", new Double(noOfCpus));
                                
					VirtualMemory virtualMem = vmObj.getMemory();
					double memSize = -5;
					if(virtualMem != null) {
					    BigInteger memSizeBig = virtualMem.getMemorySize();
					    if(memSizeBig != null)
						memSize = memSizeBig.doubleValue();
					}                                                                
					vmInfoHash.put("MemorySize", new Double(memSize));
                                        
					List diskList = vmObj.getDisks();
					// The total starts at -5; the first readable disk replaces it and later disks
					// add to it. For example, disks of 10240 and 20480 go -5, then 10240, then
					// 30720; no readable disk leaves -5.
					double diskSize = -5;
					if(diskList != null && diskList.size() > 0) {
					    int numDisks = diskList.size();
					    for(int s=0; s < numDisks; s++) {
						VirtualDisk virtualDisk = (VirtualDisk)diskList.get(s);
                                                        
						if(virtualDisk != null) {
						    // A disk that throws is skipped, so one bad disk doesn't lose the VM's
						    // other fields.
						    try {
							BigInteger diskInfo = virtualDisk.getHardDiskSize();
							double oneDiskSize = -5;
							if(diskInfo != null) {
							    oneDiskSize = diskInfo.doubleValue();
							}
							if(oneDiskSize >= 0) {
							    if(diskSize >= 0)
								diskSize += oneDiskSize;
							    else 
								diskSize = oneDiskSize;
							}
						    } catch(Exception ex) {
                                
						    }                                                                
						}
					    }
					}    
					vmInfoHash.put("HardDiskSize", new Double(diskSize));

					GuestCustomizationSectionType guestCustomizationSectionType = vmObj.getGuestCustomizationSection();
					if(guestCustomizationSectionType != null) {
					    guestCustomizationSectionType.getComputerName();
					    guestCustomizationSectionType.getVirtualMachineId();
					    guestCustomizationSectionType.isAdminPasswordAuto();
						
					}

					// One table object is shared by three maps (per vApp, per VDC, whole
					// organization), so a change made through any of them shows in all three.
					vmHash.put(vmVcName,vmInfoHash);      
					vmHashForVDC.put(vmVcName,vmInfoHash);      
					vmList.put(vmVcName,vmInfoHash);      
				    }

				}
			    }
			    // The child VM and child vApp tables are attached only when non-empty.
			    if(vmHash != null && vmHash.size() > 0) {
				appHash.put("ChildVmDetails", vmHash);
			    }


			    // Nested vApps are summarized as name to status Integer; entries missing either
			    // one are skipped.
			    List vApps = appObject.getChildrenVapps();
			    Hashtable vAppHash = new Hashtable();
			    if(vApps != null && vApps.size() > 0) {
				int numVapps = vApps.size();
				for(int k=0;k < numVapps;k++) {
				    Vapp vmObj = (Vapp)vApps.get(k);
				    if(vmObj == null) continue;
				    AbstractVAppType vmAppType = vmObj.getResource();
				    if(vmAppType != null) {
					String vmAppName = vmAppType.getName();
					Integer vmAppStatus = vmAppType.getStatus();
					if(vmAppName != null && vmAppStatus != null)
					    vAppHash.put(vmAppName,vmAppStatus);
				    } 
				}

			    }
			    if(vAppHash != null && vAppHash.size() > 0) {
				appHash.put("ChildvAppDetails", vAppHash);
			    }

			    ControlAccessParamsType controlAccessParams = appObject.getControlAccess();
			    if(controlAccessParams != null) {
				controlAccessParams.isIsSharedToEveryone();
			    }
			    // The vApp table is stored even when no detail was found, under its name both per
			    // VDC and organization-wide.
			    vAppHashForVDC.put(vappName, appHash);
			    vAppList.put(vappName, appHash);
			}
		    }
		    if(vAppHashForVDC != null && vAppHashForVDC.size() > 0) {
			vdcHash.put("vAppDetails", vAppHashForVDC);
		    }               
		    if(vmHashForVDC != null && vmHashForVDC.size() > 0) {
			vdcHash.put("VmDetails", vmHashForVDC);
		    }               
		    // vdcHash goes in even if getResource returned null; it then holds only what the
		    // provider and vApp steps added.
		    vdcList.put(vdcName, vdcHash); 
		}
	    }
	    // The five results are set together after the loop, so they are set only when every VDC
	    // was processed without an exception.
	    vcloudOrg.setOrganizationVdcDetails(vdcList);   
	    vcloudOrg.setProviderVdcRefs(providerList);
	    vcloudOrg.setOrganizationVdcRefs(providerVdcRefList);
	    vcloudOrg.setVmDetails(vmList);
	    vcloudOrg.setvAppDetails(vAppList);
	} catch(Exception ex) {
	    System.out.println(me+" [vCloudOrganizationDiscovery] exception occured while collecting organization vdc details "+ex);
	    ex.printStackTrace();
	}

    }

    // get user details for organization
    public Hashtable getOrganizationUserDetails(HashMap userRef) {
	// Builds a map from user name to a table of quotas, role name and group names. A null or empty
	// map gives null rather than an empty table, and any exception gives null for the whole
	// organization.
	try
	    {
		Hashtable userList = new Hashtable();

		if(userRef == null || userRef.size() == 0) return null;
		Set userSet = userRef.keySet();
		Iterator iter = userSet.iterator();
		while(iter != null && iter.hasNext()) {
		    String name = (String)iter.next();
		    if(name == null) continue;
		    // Every non-null name gets a table, so a user whose reference is null is listed with
		    // an empty table.
		    Hashtable usr = new Hashtable();
		    ReferenceType v = (ReferenceType)userRef.get(name);
		    User userObject = null;
		    ArrayList groupNames = null;
		    if(v != null) {
			userObject = User.getUserByReference(vcloudClient, v);
			UserType userType = userObject.getResource();
			if(userType != null) {
			    userType.getPassword();
			    Integer deployedVmQuota = userType.getDeployedVmQuota();
			    if(deployedVmQuota != null)
				usr.put("DeployedVmQuota", deployedVmQuota);
			    Integer storedVmQuota = userType.getStoredVmQuota();
			    if(storedVmQuota != null)
				usr.put("StoredVmQuota", storedVmQuota);
			}

			HashMap groupMap = null;
			if(userObject != null) {
			    // Group names are the keys of the user's group map; an empty map yields an empty
			    // list, which is still stored.
			    groupMap = (HashMap) userObject.getGroupRefsByName();
			}
			if(groupMap != null) {
			    Iterator iter2 = groupMap.keySet().iterator();
			    groupNames = new ArrayList();
			    while(iter2 != null && iter2.hasNext()) {
				String name2 = (String)iter2.next();
				if(name2 == null) continue;
				groupNames.add(name2);
			    }
			}

			ReferenceType userRefType = null;
			if(userObject != null) {
			    userRefType = userObject.getRoleReference();
			}
			Role userRole = null;
			if(userRefType != null) {
			    userRole = Role.getRoleByReference(vcloudClient, userRefType);
			}
			RoleType roleType = null;
			if(userRole != null) {
			    roleType = userRole.getResource();
			}
			// The role name defaults to an empty string, so Rolename is present, possibly empty,
			// for each user whose reference was loaded, unless the role's own name is null.
			String userRoleName = "";
			if(roleType != null)
			    userRoleName = roleType.getName(); 
			if(userRoleName != null) {
			    usr.put("Rolename", userRoleName);
			}    
			if(groupNames != null) {
			    usr.put("GroupNames", groupNames);
			}    
		    }                
		    userList.put(name, usr);
		}
		return userList;
	    }
	catch(Exception ex) {
	    System.out.println(me+" [vCloudResourceDetails] exception occured while collecting organization user details");
	    ex.printStackTrace();
	    return null;
	}
    }

    // get task details for organization
    public Hashtable getOrganizationTasks(List taskObjects) {
	// Maps each task's href to a table of user, organization, operation, status, owner, times and
	// error text. Returns null for a null or empty list, or when any task lookup throws.
	try 
	    {
		if(taskObjects == null || taskObjects.size() == 0) return null;

		Hashtable taskHash = new Hashtable();
		int taskListSize = taskObjects.size();
		for(int k =0; k < taskListSize;k++) {

		    Task task = (Task)taskObjects.get(k);
		    System.out.println("task = "+task);
		    Hashtable taskInfo = new Hashtable();
		    // Entries without a reference are skipped, and the table just created for them is
		    // dropped.
		    if(task == null || task.getReference() == null) continue;
		    // Each list entry is fetched again by its reference to get the full task, with its
		    // user, organization and resource.
		    Task fullTask = Task.getTaskByReference(vcloudClient, task.getReference());
		    ReferenceType userRefType = null;                    
		    ReferenceType orgRefType = null;
		    String userName = "";
		    String orgName = "";
		    if(fullTask != null) {
			userRefType = fullTask.getUserReference();
			if(userRefType != null) {
			    userName = userRefType.getName();
			    userRefType.getId();
			    if(userName != null) {
				taskInfo.put("Username",userName);
			    }
			}
			orgRefType = fullTask.getOrgReference();
			if(orgRefType != null) {
			    orgName = orgRefType.getName();
			    if(orgName != null) {
				taskInfo.put("Orgname",orgName);
			    }
			}
			TaskType taskDetails = fullTask.getResource();
			if(taskDetails != null) {
				
			    String href = taskDetails.getHref();
			    String operationType = taskDetails.getOperation();
			    String status = taskDetails.getStatus();
			    taskDetails.getType();

			    ErrorType error = taskDetails.getError();
			    // Error text, stack trace and owner name default to an empty string, so those keys
			    // are present, and empty, for tasks with no error or no owner.
			    String errorMsg = "";
			    String stackTrace = "";
			    taskDetails.getLink();
			    if(error != null) {
				error.getMajorErrorCode();
				error.getMinorErrorCode();
				errorMsg = error.getMessage();
				stackTrace = error.getStackTrace();
			    }

			    ReferenceType owner = taskDetails.getOwner();
			    String ownerName = "";
			    if(owner != null) {
				ownerName = owner.getName();
				owner.getHref();
				owner.getType();                                
			    }

			    // Start, end and expiry times are converted to Date the same way as lease
			    // expirations; absent ones leave their keys out.
			    XMLGregorianCalendar startTime1 = taskDetails.getStartTime();
			    Date startTime = null;
			    if(startTime1 != null)
				startTime = startTime1.toGregorianCalendar().getTime();
			    XMLGregorianCalendar endTime1 = taskDetails.getEndTime();
			    Date endTime = null;
			    if(endTime1 != null)
				endTime = endTime1.toGregorianCalendar().getTime();
			    XMLGregorianCalendar expiryTime1 = taskDetails.getExpiryTime();
			    Date expiryTime = null;
			    if(expiryTime1 != null)
				expiryTime = expiryTime1.toGregorianCalendar().getTime();

			    if(operationType != null) {
				taskInfo.put("TaskName", operationType);
			    }
			    if(status != null){
				taskInfo.put("TaskStatus", status);
			    }
			    if(ownerName != null) {
				taskInfo.put("Owner", ownerName);
			    }
			    if(startTime != null) {
				taskInfo.put("StartTime", startTime);
			    }
			    if(endTime != null) {
				taskInfo.put("EndTime", endTime);
			    }
			    if(expiryTime != null) {
				taskInfo.put("ExpireTime", expiryTime);
			    }
			    if(errorMsg != null) {
				taskInfo.put("ErrorMessage", errorMsg);
			    }
			    if(stackTrace != null) {
				taskInfo.put("StackTrace", stackTrace);
			    }
			    // Tasks without an href are dropped after their table is built, because the href
			    // is the key.
			    if(href != null) taskHash.put(href, taskInfo);
			    if(href != null) taskHash.put(href, taskInfo);                                
			}
		    }

		}
		return taskHash;
	    }
	catch(Exception ex) {
	    System.out.println(me+" [vCloudOrganizationDiscovery] exception occured while collecting organization task details");
	    ex.printStackTrace();
	    return null;
	}

    }


    // get org network details
    public void getOrganizationNetworkDetails(HashMap netRef) {

	// Looks up each named organization network and reads its IP scope down to the ranges. Entries
	// with a null name, reference or network object are skipped, and exceptions are printed.
	try {
	    if(netRef == null || netRef.size() == 0) return;
	    Iterator iter = netRef.keySet().iterator();
	    while(iter != null && iter.hasNext()) {
		String netName = (String)iter.next();
		if(netName == null) continue;
		ReferenceType netReferenceType = (ReferenceType) netRef.get(netName);
		if(netReferenceType == null) continue;
		AdminOrgNetwork adminNetObject = AdminOrgNetwork.getOrgNetworkByReference(vcloudClient, netReferenceType);
		if(adminNetObject == null) continue;
		NetworkConfigurationType networkConfiguration = adminNetObject.getConfiguration();
		if(networkConfiguration != null) {
		    IpScopeType ipScopeType = networkConfiguration.getIpScope();
		    if(ipScopeType != null) {
			ipScopeType.getDns1();
			ipScopeType.getDns2();
			IpRangesType ipRangeType = ipScopeType.getIpRanges();
			if(ipRangeType != null) {
			    List ipList = ipRangeType.getIpRange();
			    if(ipList != null && ipList.size() > 0) {
				int ipListSize = ipList.size();
				for(int t=0; t < ipListSize; t++) {
				    IpRangeType ipRange1 = (IpRangeType)ipList.get(t);
				    if(ipRange1 == null) continue;
				    ipRange1.getStartAddress();
				    ipRange1.getEndAddress();


				}
			    }                            
			}
		    }
		}                
	    } 
	}
	catch(Exception ex) {
	    System.out.println(me+" [vCloudOrganizationDiscovery] exception occured while collecting organization network details");
	    ex.printStackTrace();
	}
    }


    public ArrayList getCatalogDetails(HashMap catalogRef) {
	// Returns the catalog names taken from the map keys, skipping a null key; a null map gives
	// null and an empty map an empty list.
	if(catalogRef == null) return null;
	try
	    {
		Iterator catalogIter = catalogRef.keySet().iterator();
		ArrayList catalogList = new ArrayList();

		while(catalogIter != null && catalogIter.hasNext()) {
		    String catalogName = (String)catalogIter.next();
		    if(catalogName == null) continue;
		    catalogList.add(catalogName);                    
		}                
		return catalogList;

	    }
	catch(Exception ex) {
	    System.out.println(me+" [vCloudOrganizationDiscovery] exception occured while collecting organization catalog details");
	    ex.printStackTrace();
	    return null;
	}
    } 


    public ArrayList getAllOrganizations() {

	// Null when this instance's connection failed or no list was ever cached for the name.
	if(registeredOrganization == null)
	    return null;
	// A shallow copy: callers can change the list without touching the cache, but the
	// vCloudOrganization records are the cached objects themselves.
	return (ArrayList)registeredOrganization.clone();
    }

    /**
     * Command-line run: takes the director address, user, password and an ssl flag, then
     * constructs the discovery three times, three seconds apart.
     */
    public static void main(String[] args) {
	if(args.length < 4) {
	    System.out.println("Usage :vCloudOrganizationDiscovery <vcloud dir ip>  <user> <pass> <ssl>");
	    return;
	}
	String ip  = args[0];
	String errMsg = "";
	String user  = args[1];
	// A user given without the suffix gets it appended, so "admin" becomes "admin@System".
	if(user != null && !user.endsWith("@System")) 
	    user += "@System";

	String pass = args[2];
	String ssl = args[3];
	String apiURL = "";
	// Only "true" or "yes", in any letter case, select https; any other value, such as "1", gives
	// http.
	if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")))
	    apiURL = "https://"+ip;
	else apiURL = "http://"+ip;


	vCloudInfo vc = new vCloudInfo("test");

	vc.setvCloudDirectorIp(ip);
	vc.setAdminUser(user);
	vc.setAdminPassword(pass);
	vc.setSsl(ssl);
	vc.setApiURL(apiURL);

	// Each run builds a fresh instance on the same vCloudInfo, so the constructor's cache check
	// decides whether it queries the server; the list returned by getAllOrganizations is
	// discarded.
	for(int t=0; t < 3; t++) {
	    vCloudOrganizationDiscovery vCloudObject = new vCloudOrganizationDiscovery(vc);
	    vCloudObject.getAllOrganizations();
	    try {
		Thread.sleep(3000);
		System.out.println("------------------------------------------------");
	    }
	    catch(Exception ex) {
		ex.printStackTrace();
	    }
	}

    }


}
