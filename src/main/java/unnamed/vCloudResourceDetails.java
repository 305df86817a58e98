/*
 * Collects an inventory of a vCloud Director installation through its admin extension API and
 * caches it per reporting name for the whole JVM. Constructing an instance drives the work. It
 * loads any cached tables for its name from the static maps. When the last refresh is older than
 * the cache window, it calls getResourceDetails, which connects and then has
 * getvCloudAdminExtensionDetails build four nested Hashtables in turn: provider VDCs, hosts,
 * vCenter servers and datastores. Refreshes for one name run one at a time on a per-name lock
 * object, and the results go back into the static maps so later instances reuse them. Callers read
 * shallow copies through the four accessors.
 */
package unnamed;

import com.vmware.vcloud.api.rest.schema.AdminVdcType;
import com.vmware.vcloud.api.rest.schema.ProviderVdcCapacityType;
import com.vmware.vcloud.api.rest.schema.ReferenceType;
import com.vmware.vcloud.api.rest.schema.RootComputeCapacityType;
import com.vmware.vcloud.api.rest.schema.extension.DatastoreType;
import com.vmware.vcloud.api.rest.schema.extension.HostType;
import com.vmware.vcloud.api.rest.schema.extension.ResourcePoolType;
import com.vmware.vcloud.api.rest.schema.extension.VMWProviderVdcType;
import com.vmware.vcloud.api.rest.schema.extension.VimObjectRefType;
import com.vmware.vcloud.api.rest.schema.extension.VimObjectRefsType;
import com.vmware.vcloud.api.rest.schema.extension.VimServerType;
import com.vmware.vcloud.api.rest.schema.extension.VmObjectRefType;
import com.vmware.vcloud.sdk.VcloudClient;
import com.vmware.vcloud.sdk.admin.AdminVdc;
import com.vmware.vcloud.sdk.admin.extensions.VMWDatastore;
import com.vmware.vcloud.sdk.admin.extensions.VMWHost;
import com.vmware.vcloud.sdk.admin.extensions.VMWProviderVdc;
import com.vmware.vcloud.sdk.admin.extensions.VMWVimServer;
import com.vmware.vcloud.sdk.admin.extensions.VcloudAdminExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each instance holds the tables for one reporting name, while the static Hashtables act as the
 * shared cache keyed by reporting name and outlive any instance.
 */
public class vCloudResourceDetails {

	private vCloudInfo vcloudInfo=null;
	private vCloudConnection vcloudConn=null;
	/**
	 * Set by getResourceDetails and read by every collector method instead of being passed as a
	 * parameter, so the collectors only work after a connection has been made.
	 */
	VcloudClient vcloudClient=null;
	/**
	 * Stays empty when no vCloudInfo is given, so all such instances share the same empty-string
	 * slot in every static map.
	 */
	private String me="";
	/**
	 * Cache window in minutes; it is only read inside the constructor, so changing it on an
	 * existing instance cannot affect the refresh decision already made.
	 */
	public long localCacheTime=10;    //default in minutes
	/**
	 * Maps reporting name to a Long holding the System.currentTimeMillis value taken just before
	 * that name's last refresh started.
	 */
	public static Hashtable lastUpdateHash = new Hashtable();
	/**
	 * Maps reporting name to the String object used as that name's refresh lock.
	 */
	public static Hashtable syncHash = new Hashtable();
	/**
	 * Table for this instance; the matching static map below keeps the last non-null table for
	 * each reporting name, and the host, VC and datastore fields follow the same pairing.
	 */
	public Hashtable ht_ProviderVDC=null;
	public static Hashtable ht_ProviderVDCHash = new Hashtable();
	public Hashtable ht_EsxHosts=null;
	public static Hashtable ht_EsxHostsHash = new Hashtable();
	public Hashtable ht_VCHosts=null;
	public static Hashtable ht_VCHostsHash = new Hashtable();
	public Hashtable ht_Datastores=null;
	public static Hashtable ht_DatastoresHash = new Hashtable();


	/**Constructor*/
	public vCloudResourceDetails(vCloudInfo vCloudInfo) {
		this.vcloudInfo = vCloudInfo;
		if( vCloudInfo != null ) {
			this.me = vCloudInfo.getReportingName();
		}

		// Start from the shared cached tables; when no refresh is due they are what the getters
		// return.
		ht_ProviderVDC = (Hashtable)ht_ProviderVDCHash.get(me);
		ht_EsxHosts = (Hashtable)ht_EsxHostsHash.get(me);
		ht_VCHosts = (Hashtable)ht_VCHostsHash.get(me);
		ht_Datastores = (Hashtable)ht_DatastoresHash.get(me);

		// A missing entry is read as 0, which makes the age equal to the current epoch time and so
		// forces a refresh for a name seen for the first time.
		Long l_LastUpdate = (Long)lastUpdateHash.get(me);
		long ld_lastupdate = 0;
		if(l_LastUpdate == null){
			ld_lastupdate = 0;
		}else{
			ld_lastupdate = l_LastUpdate.longValue();
		}

		// The unlocked get is the fast path; the second get inside synchronized(syncHash) stops
		// two threads that both saw null from installing different lock objects for one name.
		String syncTarget = (String) syncHash.get(me);
		if (syncTarget == null) {
			synchronized(syncHash) {
				syncTarget = (String) syncHash.get(me);
				if (syncTarget == null) {
					// new String(me) gives an object with its own identity, so the lock is not an
					// interned string that unrelated code could also synchronize on.
					syncHash.put( me, new String(me) );
					syncTarget = (String) syncHash.get(me);
				}
			}
		}

		long ldTime = System.currentTimeMillis();
		// With the default window of 10 and a last refresh at time T, a refresh runs only once the
		// current time exceeds T plus 10 times EgConfigInfo.msecPerMin.
		if((ldTime - ld_lastupdate) > (localCacheTime*EgConfigInfo.msecPerMin)) {
			// Locking on the per-name object means refreshes for the same reporting name run one
			// after another, while other names refresh independently.
			synchronized (syncTarget) {
				if((ldTime - ld_lastupdate) > (localCacheTime*EgConfigInfo.msecPerMin)) {
					getResourceDetails();
					// The stamp is the time read before fetching, and it is written even when the
					// fetch failed, so a failed refresh is not retried until the window has passed
					// again.
					lastUpdateHash.put(me, new Long(ldTime));
					// Only non-null tables replace the shared ones, so after a failed collection
					// later instances still get the previous shared data, even though this
					// instance's own field may be null.
					if(ht_ProviderVDC!=null)ht_ProviderVDCHash.put(me, ht_ProviderVDC);
					if(ht_EsxHosts!=null)ht_EsxHostsHash.put(me, ht_EsxHosts);
					if(ht_VCHosts!=null)ht_VCHostsHash.put(me, ht_VCHosts);
					if(ht_Datastores!=null)ht_DatastoresHash.put(me, ht_Datastores);
				}
			}
		}

	}

	public void getResourceDetails( ){

		// Without connection info nothing is fetched, and the fields keep whatever the cache
		// supplied.
		if( vcloudInfo==null) {	return; }

		try {
			String vcloudUrl = vcloudInfo.getApiURL();
			String username =  vcloudInfo.getAdminUser();
			String password =  vcloudInfo.getAdminPassword();
			//
			//get vcloudclient to talk with vCD server and call rest api's
			//
			vcloudConn = new vCloudConnection();
			// The client is stored in a field because every collector reads vcloudClient directly.
			vcloudClient = vcloudConn.getConnection( vcloudUrl, username, password );

			// A failed connection clears all four instance tables, so this instance reports no
			// data; the constructor then leaves the shared cache untouched because it skips null
			// tables.
			if(vcloudClient==null) {
				ht_ProviderVDC=null;
				ht_EsxHosts=null;
				ht_VCHosts=null;
				ht_Datastores=null;
				return;
			}
			getvCloudAdminExtensionDetails( );
		}
		catch(Exception ex) {

			// Any other failure is only printed; the fields keep their earlier values and the
			// constructor still records the refresh time.
			ex.printStackTrace();

		}   
	}

	/**
	 * Precondition: vcloudClient must already be set, which getResourceDetails does before calling
	 * this method.
	 */
	public void getvCloudAdminExtensionDetails(  ) {


		try{
			//
			//get all details from Extension
			//
			VcloudAdminExtension vcloudAdminExtension = vcloudClient.getVcloudAdminExtension();
			// Without the extension object all four tables keep their prior values.
			if (vcloudAdminExtension == null) {
				return;
			}

			// Each collector catches its own exceptions and returns null, so a failing category
			// sets only its own field to null while the later collectors still run; a null result
			// also overwrites a cached table.
			Hashtable hps = getProviderVdcDetails( vcloudAdminExtension );
			ht_ProviderVDC=hps;


			Hashtable allHostsDetails = getAllHostsDetails(vcloudAdminExtension);
			ht_EsxHosts=allHostsDetails;


			Hashtable allVCHosts = getAllVCHosts(vcloudAdminExtension);
			ht_VCHosts=allVCHosts;

			Hashtable allDatastores = getAllDatastores(vcloudAdminExtension);
			ht_Datastores=allDatastores;

		}
		catch (Exception ex ) {
			System.out.println(me+" [vCloudResourceDetails] exception occured while collecting admin extension details");
			ex.printStackTrace();
		}
	}



	public Hashtable getProviderVdcDetails( VcloudAdminExtension vcloudAdminExtension ) {

		try{
			// Returns null, not an empty table, both when there is no extension and when there are
			// no provider VDCs.
			if(vcloudAdminExtension == null) {return null;}
			//get hash map of all Provider Vdc Ref by Name
			Map vmwProviderVdcRefsByName = vcloudAdminExtension.getVMWProviderVdcRefsByName();
			Hashtable providerVdcHash = null;
			if(vmwProviderVdcRefsByName == null || vmwProviderVdcRefsByName.size()== 0) {
				return null;
			}  
			else {
				Iterator itr = (vmwProviderVdcRefsByName.keySet()).iterator();
				providerVdcHash = new Hashtable();

				while(itr.hasNext())	{
					String pvdcName = (String)itr.next();  //provider vdc name
					// Hashtable rejects null keys and values, which is why each name, reference
					// and value in this class is null-checked before a put.
					if(pvdcName == null)
						continue;
					Hashtable vdcDetails = new Hashtable(); //contains each pvdc details

					ReferenceType ref = (ReferenceType)vmwProviderVdcRefsByName.get(pvdcName); //get Ref type to create provider object
					VMWProviderVdc pvdcRefType = null;
					// A provider VDC whose reference or fetched object is null is left out of the
					// result entirely.
					if(ref!= null)
						pvdcRefType = VMWProviderVdc.getVMWProviderVdcByReference(vcloudClient,ref);
					if(pvdcRefType!=null)
					{
						VMWProviderVdcType pvdcType = pvdcRefType.getResource();
					
						if(pvdcType != null)
						{
							pvdcType.getName();  //get provider vdc name
							Integer status = pvdcType.getStatus();  //get provider vdc status
							Boolean enabled = pvdcType.isIsEnabled();  //ge enabled information
							RootComputeCapacityType ophs = pvdcType.getComputeCapacity();   //get compute compacity of pvdc

							// CPU, memory and the status and flag keys are only added when compute
							// capacity is present; otherwise the entry holds only storage and
							// reference keys.
							if(ophs!=null)
							{
								Boolean isElastic = ophs.isIsElastic();
								Boolean isHA = ophs.isIsHA();

								ProviderVdcCapacityType cpuType = ophs.getCpu();
								// -5.0 marks a value the server did not supply, and it is stored
								// as-is, so readers must treat negative numbers as missing.
								double cpuTotal = -5.0;
								double cpuUsed = -5.0;
								double cpuAllocation =-5.0;
								double cpuOverhead = -5.0;
								double cpuPercentageUsed = -5.0;
								double cpuPercentageAlloted = -5.0;
								if(cpuType!=null)
								{
									cpuTotal = cpuType.getTotal();
									cpuType.getUnits();
									Long lCpuUsed = cpuType.getUsed();
									if(lCpuUsed!=null)
										cpuUsed = lCpuUsed.doubleValue();

									Long lCpuAllocation = cpuType.getAllocation();
									if(lCpuAllocation!=null)
										cpuAllocation = lCpuAllocation.doubleValue();

									Long lCpuOverhead = cpuType.getOverhead();
									if(lCpuOverhead!=null)
										cpuOverhead = lCpuOverhead.doubleValue();
								}
								// A percentage needs a non-negative numerator and a positive
								// total, which also rules out division by zero; for example, used
								// 2000 of total 8000 gives 25.0, while a missing used value leaves
								// -5.0.
								if(cpuUsed>=0 && cpuTotal>0) cpuPercentageUsed = (cpuUsed/cpuTotal)*100.0 ;
								if(cpuAllocation>=0 && cpuTotal>0) cpuPercentageAlloted = (cpuAllocation/cpuTotal)*100.0 ;
								ProviderVdcCapacityType memoryType = ophs.getMemory();
								double memTotal = -5;
								double memUsed = -5.0;
								double memAllocation = -5.0;
								double memOverhead = -5.0;
								double memPercentageUsed = -5.0;
								double memPercentageAlloted = -5.0;
								if(memoryType!=null)
								{
									memTotal = memoryType.getTotal();
									memoryType.getUnits();
									Long lmemUsed = memoryType.getUsed();
									if(lmemUsed!=null)
										memUsed = lmemUsed.doubleValue();
									Long lmemAllocation = memoryType.getAllocation();
									if(lmemAllocation!=null)
										memAllocation = lmemAllocation.doubleValue();
									Long lmemOverhead = memoryType.getOverhead();
									if(lmemOverhead!=null)
										memOverhead = lmemOverhead.doubleValue();
								}

								if(memUsed>=0 && memTotal>0) memPercentageUsed = (memUsed/memTotal)*100.0;
								if(memAllocation>=0 && memTotal>0) memPercentageAlloted = (memAllocation/memTotal)*100.0;

								if(status!=null)
									vdcDetails.put("Status",status); //put status of pvdc
								if(enabled!=null)
									vdcDetails.put("IsEnabled",enabled); //is enabled of pvdc
								if(isElastic!=null)
									vdcDetails.put("IsElastic",isElastic);
								if(isHA!=null)
									vdcDetails.put("IsHA",isHA);	

								// All twelve CPU and memory numbers are written even when cpuType
								// or memoryType was null, and any missing ones carry the -5.0
								// marker.
								vdcDetails.put("TotalCpu",new Double(cpuTotal));
								vdcDetails.put("CpuUsed",new Double(cpuUsed));
								vdcDetails.put("CpuAllocation",new Double(cpuAllocation));
								vdcDetails.put("CpuOverhead",new Double(cpuOverhead));
								vdcDetails.put("PercentageCpuUsed",new Double(cpuPercentageUsed));
								vdcDetails.put("PercentageCpuAllocated",new Double(cpuPercentageAlloted));

								vdcDetails.put("TotalMemory",new Double(memTotal));
								vdcDetails.put("MemoryUsed",new Double(memUsed));
								vdcDetails.put("MemoryAllocation",new Double(memAllocation));
								vdcDetails.put("MemoryOverhead",new Double(memOverhead));
								vdcDetails.put("PercentageMemoryUsed",new Double(memPercentageUsed));
								vdcDetails.put("PercentageMemoryAllocated",new Double(memPercentageAlloted));
							
							
								
							}

				
							// Storage keys are added whenever the provider VDC resource exists,
							// whether or not compute capacity was present.
							ProviderVdcCapacityType vSphStorageCapacity = pvdcType.getStorageCapacity();
						
							double storageUnitTotal = -5.0;
							double storageUsed = -5.0;
							double storageAllocation = -5.0;
							double storageOverhead = -5.0;
							double storagePercentageUsed = -5.0;
							double storagePercentageAllocated = -5.0;
							//
							// getting total and used storage 
							//
							if(vSphStorageCapacity!=null)
							{
								storageUnitTotal = vSphStorageCapacity.getTotal();
								vSphStorageCapacity.getUnits();

								Long lTmpStorageUsed = vSphStorageCapacity.getUsed();
								if(lTmpStorageUsed!=null)
									storageUsed = lTmpStorageUsed.doubleValue();
					
								Long lTmpStorageAllocation = vSphStorageCapacity.getAllocation();
								if(lTmpStorageAllocation!=null)
									storageAllocation = lTmpStorageAllocation.doubleValue();
						
								Long lTmpStorageOverhead = vSphStorageCapacity.getOverhead();
								if(lTmpStorageOverhead!=null)
									storageOverhead = lTmpStorageOverhead.doubleValue();
							}
							
							//
							//   scale positive values down by 1024
							//
						
							if(storageUnitTotal>0)
							{
								// Only positive values are divided, so the -5.0 markers and zero
								// pass through unchanged; for example, total 2048 and used 512
								// become 2.0 and 0.5, giving 25.0 percent, the same ratio as
								// before scaling.
								storageUnitTotal = storageUnitTotal/1024.0;
							}
							
							if(storageUsed >0) 	storageUsed = storageUsed/1024.0;
							if(storageAllocation > 0) storageAllocation = storageAllocation/1024.0;
							if(storageOverhead > 0) storageOverhead = storageOverhead/1024.0;
		
							if(storageUsed>=0 && storageUnitTotal>0) storagePercentageUsed = (storageUsed/storageUnitTotal)*100.0;
							if(storageAllocation>=0 && storageUnitTotal>0) storagePercentageAllocated = (storageAllocation/storageUnitTotal)*100.0;
							
							vdcDetails.put("TotalStorage",new Double(storageUnitTotal));
							vdcDetails.put("StorageUsed",new Double(storageUsed));
							vdcDetails.put("StorageAllocation",new Double(storageAllocation));
							vdcDetails.put("StorageOverhead",new Double(storageOverhead));
							vdcDetails.put("PercentageStorageUsed",new Double(storagePercentageUsed));
							vdcDetails.put("PercentageStorageAllocated",new Double(storagePercentageAllocated));
						}

						//
						// Get child Org VCD ref type List
						//
						ArrayList OrgVCDRefList = new ArrayList();
						// Org VDC names come from each fetched AdminVdc resource rather than from
						// the map keys, so a VDC whose fetch or name is null is left out.
						HashMap adminVdcRefsByName = pvdcRefType.getAdminVdcRefsByName();
						if(adminVdcRefsByName!=null && adminVdcRefsByName.size()>0)
						{
							Iterator itr2 = (adminVdcRefsByName.keySet()).iterator();

							while(itr2.hasNext())
							{
								String ovdcName = (String)itr2.next();
								if(ovdcName == null)
									continue;
								ReferenceType refType = (ReferenceType)adminVdcRefsByName.get(ovdcName);
								AdminVdc adminVdcRefType = null;
								if(refType!=null)
									adminVdcRefType = AdminVdc.getAdminVdcByReference(vcloudClient,refType);
								if(adminVdcRefType!=null)
								{
									AdminVdcType eachOrgVdc = adminVdcRefType.getResource();  //get this Org VCD
									if(eachOrgVdc!=null)
									{
										eachOrgVdc.getHref();
										String ovdcTmpName = eachOrgVdc.getName();
										if(ovdcTmpName!=null)
											OrgVCDRefList.add(ovdcTmpName);
									}

								}
							}
						}
						// This list key is added only when it has entries, as are DatastoreRefs,
						// ResourcePoolRef and HostRef below, so readers must allow any of them to
						// be absent.
						if(OrgVCDRefList.size()>0)
							vdcDetails.put("OrgVdcRefs",OrgVCDRefList);
						//
						// Get Datastore ref type information
						//
						HashMap datastoreVimRefsByMoref = pvdcRefType.getDatastoreVimRefsByMoref();
						ArrayList datastoreList = new ArrayList();
						if(datastoreVimRefsByMoref!=null && datastoreVimRefsByMoref.size()>0)
						{
							Iterator itr3 = (datastoreVimRefsByMoref.keySet()).iterator();

							while(itr3.hasNext())
							{
								String dsMoref = (String)itr3.next();
								if(dsMoref == null)
									continue;
								// The contains check keeps each moref in the list only once.
								if(!datastoreList.contains(dsMoref))
									datastoreList.add(dsMoref);
							}
						}
						if(datastoreList.size()>0)
							vdcDetails.put("DatastoreRefs",datastoreList);
						//
						// Get Resource pools information
						//
						HashMap resourcePoolsByMoref = pvdcRefType.getResourcePoolsByMoref();
						ArrayList resourcePoolList = new ArrayList();
						if(resourcePoolsByMoref!=null && resourcePoolsByMoref.size()>0)
						{
							Iterator itr4 = (resourcePoolsByMoref.keySet()).iterator();

							while(itr4.hasNext())
							{
								String resPoolMoref = (String)itr4.next();
								if(resPoolMoref == null)
									continue;
								if(!resourcePoolList.contains(resPoolMoref))
									resourcePoolList.add(resPoolMoref);
							}
						}
						if(resourcePoolList.size()>0)
							vdcDetails.put("ResourcePoolRef",resourcePoolList);

						//
						// Get Host information
						//
						HashMap vdcHostRefsByName = pvdcRefType.getVMWHostRefsByName();
						Hashtable hostList = new Hashtable();
						if(vdcHostRefsByName!=null && vdcHostRefsByName.size()>0)
						{
							Iterator itr5 = (vdcHostRefsByName.keySet()).iterator();

							while(itr5.hasNext())
							{
								String hostName = (String)itr5.next();
								if(hostName == null)
									continue;
								ReferenceType refType = (ReferenceType)vdcHostRefsByName.get(hostName);
								if(refType==null) {continue;}
								String refHref = refType.getHref();
								// Host entries are keyed by href with the host name as value, the
								// reverse of the source map, so two names that share an href
								// collapse into one entry.
								if(hostName!=null && refHref!=null)
									hostList.put(refHref,hostName);
							}
						}
						if(hostList.size()>0)
							vdcDetails.put("HostRef",hostList);

						//
						// Now everything related to provider vdc is collected, so putting it into providerVdcHash
						//	
						providerVdcHash.put(pvdcName,vdcDetails);
					}

				}


			}

			// Maps provider VDC name to its details table; the table can be empty when every
			// provider VDC was skipped.
			return providerVdcHash;
		}
		catch (Exception ex ) {
			System.out.println(me+" [vCloudResourceDetails] exception occured while collecting ProviderVdc details");
			ex.printStackTrace();
			return null;
		}

	}

	public Hashtable getAllHostsDetails( VcloudAdminExtension vcloudAdminExtension ){

		try{
			if(vcloudAdminExtension == null) {return null;}
			//get hash map of all Host Ref by Name
			Map vmwHostRefsByName = vcloudAdminExtension.getVMWHostRefsByName();
			Hashtable hostsHashMap = null;
			if(vmwHostRefsByName == null || vmwHostRefsByName.size()== 0) {
				return null;
			}
			else {
				Iterator itr = (vmwHostRefsByName.keySet()).iterator();
				hostsHashMap = new Hashtable();

				while(itr.hasNext())	{

					String adminHostName = (String)itr.next();  //Host  name
					if(adminHostName==null) continue;

					ReferenceType ref = (ReferenceType)vmwHostRefsByName.get(adminHostName); //get Ref type to create host object
					// Hosts with a null reference or a null fetched object are skipped entirely.
					if(ref == null) {continue;}

					VMWHost vmwHost = VMWHost.getVMWHostByReference( vcloudClient, ref );
					if(vmwHost == null) { continue;}

					// A host whose resource is null is still recorded, with an empty table.
					Hashtable eachHostDetails = new Hashtable(); //contains each host details

					HostType hostType =  vmwHost.getResource();

					if(hostType != null)
					{
						String href =  hostType.getHref();
						hostType.getName();
						String hostOsName = hostType.getHostOsName();
						String hostOsVersion = hostType.getHostOsVersion();
						String systemMessage = hostType.getSystemMessages();
						// These primitive flags are boxed before storing because Hashtable holds
						// objects, and they are put unconditionally, unlike the nullable strings.
						boolean isAvailable = hostType.isAvailable();
						boolean isBusy = hostType.isBusy();
						boolean isEnabled = hostType.isEnabled();
						boolean isEnableHostForSpanning = hostType.isEnableHostForHostSpanning();
						boolean isReady = hostType.isReady();
						
						
						
						eachHostDetails.put("IsReady",new Boolean(isReady));
						
						
						double tmpCpuTotal = hostType.getCpuTotal();
						double tmpMemTotal = hostType.getMemTotal();
						double tmpMemUsed = hostType.getMemUsed();
						
						// The logical CPU count is stored under CpuCycles and the package count
						// under CpuPackages, both widened to Double.
						int tmpcpuCycles = hostType.getNumOfCpusLogical();
						int tmpcpuPackages = hostType.getNumOfCpusPackages();

						if(href!=null)
							eachHostDetails.put("HostRef",href);

						if(hostOsName!=null)
							eachHostDetails.put("HostOsName",hostOsName);

						if(hostOsVersion!=null)
							eachHostDetails.put("HostOsVersion",hostOsVersion);

						if(systemMessage!=null)
							eachHostDetails.put("HostSystemMessage",systemMessage);

						eachHostDetails.put("IsAvailable",new Boolean(isAvailable));
						eachHostDetails.put("IsBusy",new Boolean(isBusy));
						eachHostDetails.put("IsEnabled",new Boolean(isEnabled));
						eachHostDetails.put("IsEnableHostForSpanning",new Boolean(isEnableHostForSpanning));
						eachHostDetails.put("TotalCpu",new Double(tmpCpuTotal));
						eachHostDetails.put("TotalMemory",new Double(tmpMemTotal));
						eachHostDetails.put("MemoryUsed",new Double(tmpMemUsed));
						eachHostDetails.put("CpuCycles",new Double(tmpcpuCycles));
						eachHostDetails.put("CpuPackages",new Double(tmpcpuPackages));

					}

					//
					// Now all resorce details related to ESX host is collected, fill it into hashMap
					//
					hostsHashMap.put(adminHostName,eachHostDetails);
				}

			}
			// Maps host name from the extension's host map to that host's details table, or is
			// empty when every host was skipped.
			return hostsHashMap;
		}
		catch (Exception ex ) {
			System.out.println(me+" [vCloudResourceDetails] exception occured while collecting Host details");
			ex.printStackTrace();
			return null;
		}

	}

	public Hashtable getAllVCHosts( VcloudAdminExtension vcloudAdminExtension ){

		try{

			if(vcloudAdminExtension == null) {return null;}

			HashMap vmwVimServerRefsByName = vcloudAdminExtension.getVMWVimServerRefsByName();
			Hashtable eachVC = null;
			if(vmwVimServerRefsByName == null || vmwVimServerRefsByName.size()== 0) {
				return null;
			}
			else {

				Iterator itr = (vmwVimServerRefsByName.keySet()).iterator();
				eachVC = new Hashtable();

				while(itr.hasNext())
				{

					String adminVCName = (String)itr.next();  //vc  name
					if(adminVCName == null) continue;

					Hashtable eachVCHashTable = new Hashtable();

					ReferenceType ref = (ReferenceType)vmwVimServerRefsByName.get(adminVCName); //get Ref type to create vim server object
					// VC servers with a null reference or a null fetched object are skipped and
					// get no entry.
					if(ref == null) {continue;} 

					VMWVimServer vmwVim = VMWVimServer.getVMWVimServerByReference( vcloudClient, ref );
					if(vmwVim == null) { continue;}

					vmwVim.getTasks();

					//
					// Now get all resourcePool details for each VC
					//
					HashMap resourcePools = VMWVimServer.getResourcePools(vcloudClient,ref);
					// Collects each datastore moref once across all resource pools of this VC, and
					// is stored as DatastoreMORefsInVC only when not empty.
					ArrayList fullDsList = new ArrayList();
					if(resourcePools!=null && resourcePools.size()>0)
					{

					
						Hashtable resourcePoolsHash = new Hashtable();

						Iterator itrres = (resourcePools.keySet()).iterator();

						while(itrres.hasNext())
						{

							String resourcepoolName = (String)itrres.next();
							if(resourcepoolName == null) continue;

							ResourcePoolType resourcePoolType = (ResourcePoolType)resourcePools.get(resourcepoolName); //get resource pool details
							if(resourcePoolType == null) {continue;} 

							resourcePoolType.getDescription();
							resourcePoolType.getMoRef();

							ArrayList eachResPoolData=new ArrayList();

							//
							//get each resource pool's internal data
							//
							resourcePoolsHash.put(resourcepoolName, eachResPoolData);


							ArrayList currentResDsList = new ArrayList();
							VimObjectRefsType dsRype = resourcePoolType.getDataStoreRefs();

							if(dsRype!=null)
							{
								List vimDsRefTypeList = dsRype.getVimObjectRef();

								if(vimDsRefTypeList!=null && vimDsRefTypeList.size()>0 )
								{


									for(int i=0;i<vimDsRefTypeList.size();i++){


										VimObjectRefType vimObjectRefType = (VimObjectRefType)vimDsRefTypeList.get(i);
										if(vimObjectRefType == null) continue;

										String dsMoref = vimObjectRefType.getMoRef();
										vimObjectRefType.getVimServerRef();
										if(dsMoref!=null)
										{
											if(!currentResDsList.contains(dsMoref))
												currentResDsList.add(dsMoref);
											if(!fullDsList.contains(dsMoref))
												fullDsList.add(dsMoref);
										}

									}

								}
							}
						}

						// resourcePoolsHash is created just above, so ResPoolDetails is present
						// whenever the VC returned at least one resource pool.
						if(resourcePoolsHash!=null)
							eachVCHashTable.put("ResPoolDetails",resourcePoolsHash);
						if(fullDsList.size()>0)
							eachVCHashTable.put("DatastoreMORefsInVC",fullDsList);

					}
					//
					// Now collect all VC/VSM details
					//
					VimServerType vimServerType = vmwVim.getResource();
					if(vimServerType!=null)
					{

						String vimName = vimServerType.getName();
						String vimHref = vimServerType.getHref();
						String vimShieldIp = vimServerType.getShieldManagerHost();
						String vimUrl = vimServerType.getUrl();
						
						if(vimUrl!=null)
						{
							int st = vimUrl.indexOf("//");
							int len = vimUrl.length();
							if((st+2)< len)
							{
								String st_tmp = vimUrl.substring(st+2,len);
								// now st_tmp = host:port
								int indSt = st_tmp.indexOf(":");
								if(indSt>=0 && indSt<st_tmp.length())
								{
									String ip = st_tmp.substring(0,indSt);
									String port = st_tmp.substring(indSt+1,st_tmp.length());
									if(ip != null)
										eachVCHashTable.put("VCIP",ip.trim());
									if(port!=null)
										eachVCHashTable.put("VCPort",port.trim());
								}
							}
						}
						
						Boolean isConnected = vimServerType.isIsConnected();
						boolean isEnabled = vimServerType.isIsEnabled();

						if(vimName!=null)
							eachVCHashTable.put("VCName",vimName);
						if(vimHref!=null)
							eachVCHashTable.put("VCHref",vimHref);
						if(vimShieldIp!=null)
							eachVCHashTable.put("vShildIp",vimShieldIp);
						if(vimUrl!=null)
							eachVCHashTable.put("VCUrl",vimUrl);
						if(isConnected!=null)
							eachVCHashTable.put("IsConnected",isConnected);
						// IsEnabled is stored on every VC that has a resource, while IsConnected
						// is stored only when the server supplied it.
						eachVCHashTable.put("IsEnabled",new Boolean(isEnabled));


					}

					//
					// Relavent information for Vm is collected. Collect all vm dertail's moref and moref values
					//
					HashMap vmsHashMap = vmwVim.getVms();   //<VM name , Vm objectRef Type>

					Hashtable eachVCVmAttach = new Hashtable();
					if(vmsHashMap!=null && vmsHashMap.size()>0)
					{

						Iterator itrVms = (vmsHashMap.keySet()).iterator();

						while(itrVms.hasNext())
						{

							String VMName = (String)itrVms.next();
							if(VMName == null) continue;

							VmObjectRefType refType = (VmObjectRefType)vmsHashMap.get(VMName);
							if(refType == null) {continue;} 

							String ref_Moref = refType.getMoRef();

							if(ref_Moref!=null && VMName!=null)
							{
								eachVCVmAttach.put(ref_Moref,VMName);
							}
						}

					}

					if(eachVCVmAttach.size()>0)
						eachVCHashTable.put("VCVmDetails",eachVCVmAttach);

					//
					// Now everything related to this VC is collected into its respective Hashtable
					//
					eachVC.put(adminVCName,eachVCHashTable);

				}


			}

			// Maps VC name to its details table; a VC with no pools, resource or VMs still gets an
			// entry, possibly empty.
			return eachVC;

		}
		catch (Exception ex ) {
			System.out.println(me+" [vCloudResourceDetails] exception occured while collecting vc details");
			ex.printStackTrace();
			return null;
		}

	}

	public Hashtable getAllDatastores( VcloudAdminExtension vcloudAdminExtension ){

		try{
			if(vcloudAdminExtension == null) {return null;}

			List dsRefTypeList = vcloudAdminExtension.getVMWDatastoreRefs();
			// An empty list gives an empty table rather than null, unlike the other collectors,
			// which return null when nothing is found.
			if(dsRefTypeList == null ) {return null;}
			int sizeDsList = dsRefTypeList.size();

			Hashtable dsListHashMap = new Hashtable();		

			for(int i=0;i<sizeDsList;i++){

				ReferenceType refType = (ReferenceType)dsRefTypeList.get(i);

				//
				// get Datastore object by reference type
				//
				VMWDatastore vmwDatastore = VMWDatastore.getVMWDatastoreByReference(vcloudClient,refType);
				if(vmwDatastore==null) continue;

				
				String adminDsName = null;
				if(vmwDatastore.getDatastoreVimRef()!=null) 
				{
					// Entries are keyed by the moref from the datastore's Vim reference, the same
					// kind of moref listed under DatastoreRefs and DatastoreMORefsInVC; datastores
					// without one are skipped.
					adminDsName = vmwDatastore.getDatastoreVimRef().getMoRef();
				}

				if(adminDsName==null) {continue;}
				//
				// get all resource details of Datastore
				//
				DatastoreType datastoreType = vmwDatastore.getResource();	
				Hashtable eachDsHashTable = new Hashtable();
				// A datastore whose resource is null is still recorded, with an empty table.
				if(datastoreType!=null){

					String dsName = datastoreType.getName();
					datastoreType.getMountHost();
					// These values are stored as the returned Double objects, without the -5.0
					// convention; a missing value simply has no key.
					Double provisionedSpaceGb = datastoreType.getProvisionedSpaceGb();
					Double reqStorageGb = datastoreType.getRequestedStorageGb();
					Double totalCapacityGb = datastoreType.getTotalCapacityGb();
					Double usedCapacityGb = datastoreType.getUsedCapacityGb();
					Double usedCapacityPerc = datastoreType.getUsedCapacityPercent();
					datastoreType.getVcDisplayName();
					Boolean isEnabled = datastoreType.isEnabled();
					Boolean isBusy = datastoreType.isBusy();
					
					if(dsName!=null)
						eachDsHashTable.put("DatastoreName",dsName);

					if(provisionedSpaceGb!=null)
						eachDsHashTable.put("ProvisionedSpace",provisionedSpaceGb);

					if(reqStorageGb!=null)
						eachDsHashTable.put("RequestedStorageSpace",reqStorageGb);

					if(totalCapacityGb!=null)
						eachDsHashTable.put("TotalCapacity",totalCapacityGb);

					if(usedCapacityGb!=null)
						eachDsHashTable.put("UsedCapacity",usedCapacityGb);

					if(usedCapacityPerc!=null)
						eachDsHashTable.put("UsedCapacityPercentage",usedCapacityPerc);

					
					if(isEnabled!=null)
						eachDsHashTable.put("IsEnabled",isEnabled);

					if(isBusy!=null)
						eachDsHashTable.put("IsBusy",isBusy);
					
					
				}
				dsListHashMap.put(adminDsName,eachDsHashTable);
				

			}

			return dsListHashMap;
		}
		catch (Exception ex ) {
			System.out.println(me+" [vCloudResourceDetails] exception occured while collecting datastore details");
			ex.printStackTrace();
			return null;
		}

	}


	public Hashtable getProviderVdc() {

		if( ht_ProviderVDC != null ) {
			// Hashtable.clone is shallow, so callers may add or remove top-level keys without
			// touching the cached table, but the nested detail tables are the same objects held in
			// the static cache.
			return (Hashtable)ht_ProviderVDC.clone();
		}
		// Null when nothing was cached or collected for this category, or when this instance's
		// collection returned null.
		return null;
	}

	/**
	 * Returns a shallow copy of the host table, following the same copy and null rules as
	 * getProviderVdc.
	 */
	public Hashtable getEsxHosts() {

		if( ht_EsxHosts != null ) {
			return (Hashtable)ht_EsxHosts.clone();
		}
		return null;
	}

	/**
	 * Returns a shallow copy of the VC server table, following the same copy and null rules as
	 * getProviderVdc.
	 */
	public Hashtable getVCHosts() {

		if( ht_VCHosts != null ) {
			return (Hashtable)ht_VCHosts.clone();
		}
		return null;
	}

	/**
	 * Returns a shallow copy of the datastore table, following the same copy and null rules as
	 * getProviderVdc.
	 */
	public Hashtable getDatastores() {

		if( ht_Datastores != null ) {
			return (Hashtable)ht_Datastores.clone();
		}
		return null;
	}


	public static void main(String[] args) {

		// Needs four arguments in order: director IP, user, password and the ssl flag.
		if(args.length<4)
		{
			System.out.println("Usage :vCloudResourceDetails <vcloud dir ip> <user> <pass> <ssl>");
			return;
		}

		String reportingName = "test";
		String vCloudDirectorIp = args[0];
		String adminUser = args[1];
		String adminPassword = args[2];
		String ssl = args[3];
		
		// The @System suffix is added only when it is missing; for example, admin becomes
		// admin@System.
		if(adminUser!=null && !adminUser.endsWith("@System"))
			adminUser+="@System";
		
		String apiURL=null;
		if(ssl!=null && (ssl.equalsIgnoreCase("true")||ssl.equalsIgnoreCase("yes")))
			apiURL = "https://"+vCloudDirectorIp;
		else
			apiURL = "http://"+vCloudDirectorIp;
		
		// The fixed reporting name test means every run in one JVM shares the test slot in each
		// static map.
		vCloudInfo vInfo = new vCloudInfo(reportingName);
		vInfo.setvCloudDirectorIp(vCloudDirectorIp);
		vInfo.setAdminUser(adminUser);
		vInfo.setAdminPassword(adminPassword);
		vInfo.setSsl(ssl);
		vInfo.setApiURL(apiURL);
		
		// Construction itself does the fetch, because no refresh time is recorded yet for the test
		// name.
		vCloudResourceDetails objVcloudResourceDetails = new vCloudResourceDetails(vInfo);
		Hashtable ht_proVdc = objVcloudResourceDetails.getProviderVdc();
		System.out.println("ht_proVdc = "+ht_proVdc);
	}

}
