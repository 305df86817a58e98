package unnamed;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.PerfCounterInfo;
import com.vmware.vim25.PerfSummaryType;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Runs one VC collection cycle: it caches the VC's perf counters, gathers VM, host, datastore,
 * license, network and LUN details into instance tables, and aggregates datastore performance
 * across hosts.
 */
public class VCTestBase extends GenericTest {
	public long lastRunTime = System.currentTimeMillis();
	private boolean isDebugEnabled = false;
	
	protected long currVCTime = 0;
	
	private float vcVersion = -5;
	private long VCPerfCachePeriod = 30 * EgConfigInfo.msecPerMin;	//period of caching perf counters (30 mins)
	
	VCHelper vcHelper = null;
	ESX3iInfo esx = null;
	private boolean isToRefreshDatastore = true;
	
	protected Hashtable htVCEsxHostsDetails = new Hashtable();
	protected Hashtable htVCVmDetails = new Hashtable();
	protected Hashtable htUserSessionDt = new Hashtable();
	protected Hashtable htDatastorePerf = new Hashtable();
	protected Hashtable htLicenseDetails = new Hashtable();
	protected Hashtable htLicenseVRAMDetails = new Hashtable();
	protected Hashtable htVCDataStoreDetails = new Hashtable();
	protected Hashtable htVCDataCenterDetails = new Hashtable();
	protected Hashtable htFolderDetails = new Hashtable();
	protected Hashtable htVcStorageFiles = new Hashtable();
	protected Hashtable htvSanHostStatusDt = new Hashtable();
	protected Hashtable htvSanHostLunDt = new Hashtable();
	protected Hashtable htDVSwitchPortInfo = new Hashtable();
	protected Hashtable htAllVmNetworks = new Hashtable();
	protected Hashtable htDistributedSwitchInfo = new Hashtable();
	protected Hashtable htNwInfo = new Hashtable();
	protected Hashtable htNetworkRefsInfo = new Hashtable();
	protected Hashtable htVCLunData = new Hashtable();
	
	/**
	 * These static tables are shared by all instances and keyed by reportingName, so every test on
	 * the same VC shares one cache.
	 */
	private static Hashtable htVCPerfCounterInfoHash = new Hashtable();
	private static Hashtable htVCPerfCountersGroupHash = new Hashtable();
	private static Hashtable htVCPerfCountersLastUpdatedTimeHash = new Hashtable();
	private static Hashtable htVCHostRefsHash = new Hashtable();
	
	boolean clearFreePoolConnection = false;

	@SuppressWarnings("unchecked")
	public void toMonitorVcPerformance() {
		System.out.println(reportingName + "	[VCTestBase] starts at "+new Date());
		
		this.isToRefreshDatastore = EgMainAgent.bRefreshEsxDatastore;
		lastRunTime = System.currentTimeMillis();
		long currentTime = System.currentTimeMillis();
		
		String strVersion = getVersion();
		System.out.println(reportingName + "	[VCTestBase] version =" + strVersion + "	vcHelper =" + vcHelper);
		if (strVersion != null && strVersion.length() > 0) {
			clearFreePoolConnection = false;
			// Only the first three characters are parsed, e.g. "6.7.0" gives 6.7. A string shorter
			// than three characters throws and is not caught here. A parse failure leaves
			// vcVersion unchanged (initially -5).
			String version = strVersion.substring(0, 3);
			try {
				vcVersion = Float.parseFloat(version.trim());
			} catch (Exception e) {
			}
		} else {
			// An empty or null version flags the pooled connection to be cleared.
			clearFreePoolConnection = true;
		}
		
		ManagedObjectReference mOR_pm = null;
		// lock is called before the null check on vcHelper, so a null vcHelper fails here. unlock
		// is not in a finally block, but the only exceptions from the guarded call are swallowed.
		vcHelper.lock(reportingName+" : VCTestBase ");
		try {
			if (vcHelper != null && vcHelper.getServiceContent() != null)
				mOR_pm = vcHelper.getServiceContent().getPerfManager();
		} catch (Exception ex) {
		}
		vcHelper.unlock(reportingName+" : VCTestBase ");
		PerfCounterInfo[] perfCounters = null;
		
		if (mOR_pm != null && vcHelper != null) {
			if (isDebugEnabled)
				System.out.println(reportingName + "	[VCTestBase]  getting perfcounters at "
						+ new Date());
			// lastRunTime is set to -1 around long remote calls and reset right after. Code that
			// reads it can treat -1 as "call in progress" rather than a stale timestamp.
			lastRunTime = -1;
			perfCounters = getCountersInfo(mOR_pm);
			lastRunTime = System.currentTimeMillis();
			if (isDebugEnabled)
				System.out.println(reportingName + "	[VCTestBase]  getting perfcounters ends at "
						+ new Date());
		}
		
		Long vcGroupsLastUpdateTimeL = (Long) htVCPerfCountersLastUpdatedTimeHash
				.get(reportingName);
		long vcGroupsLastUpdateTime = 0;
		if (vcGroupsLastUpdateTimeL != null) {
			vcGroupsLastUpdateTime = vcGroupsLastUpdateTimeL;
		}
		// Rebuild the per-VC counter caches at most once per VCPerfCachePeriod (30 minutes), and
		// only when counters were fetched. A missing timestamp counts as 0, which forces a build
		// on the first run.
		if (((System.currentTimeMillis() - vcGroupsLastUpdateTime) >= VCPerfCachePeriod)
				&& (perfCounters != null)) {
			Hashtable htThisVCCounterGroup = new Hashtable();
			Hashtable htThisVCCounterInfo = new Hashtable();
			for (int i = 0; i < perfCounters.length; i++) {
				lastRunTime = System.currentTimeMillis();
				PerfCounterInfo pci = perfCounters[i];
				String group = pci.getGroupInfo().getKey();
				String name = pci.getNameInfo().getKey();
				PerfSummaryType rump = pci.getRollupType();
				// Counters are keyed both by "group.name.rollup" and by numeric key. A duplicate
				// key overwrites the earlier counter.
				String group_name_rump = group + "." + name + "." + rump;
				int key = pci.getKey();

				htThisVCCounterGroup.put(group_name_rump, pci);
				htThisVCCounterInfo.put(new Integer(key), pci);
			}
			lastRunTime = System.currentTimeMillis();

			htVCPerfCountersGroupHash.put(reportingName, htThisVCCounterGroup);
			htVCPerfCounterInfoHash.put(reportingName, htThisVCCounterInfo);
			// The cache time is taken after the loop, so the 30-minute period runs from the end of
			// the rebuild.
			htVCPerfCountersLastUpdatedTimeHash.put(reportingName, new Long(
					lastRunTime));
		}
		currentTime = System.currentTimeMillis();
		if (isDebugEnabled)
			System.out.println(reportingName+"	[VCTestBase]  calling VCDatacenterInfo  starts at "+new Date());
		lastRunTime = -1;
		VCDatacenterInfo vcDcInfo = new VCDatacenterInfo(esx.getVirtualCenterHostIp(), esx
				.getRootUser(), esx.getRootPassword(), esx.isSsl(), esx.getWebPort());
		Hashtable htVCDCRefs = vcDcInfo.getAllVCDCDetails();
		this.htFolderDetails = vcDcInfo.getVCDCRefs();
		Hashtable htVCDatastoreRefs = vcDcInfo.getAllVCDatastoreDetails();
		lastRunTime = System.currentTimeMillis();
		if (isDebugEnabled)
			System.out.println(reportingName+"	[VCTestBase]  calling VCDatacenterInfo  ends at "+new Date());
		htLicenseVRAMDetails = new Hashtable<String, ArrayList>();
		long vmDetailsStart = System.currentTimeMillis();
		Vector vecAllVmRef = getAllVmDetails();
		Vector vecVMRef = new Vector();
		Hashtable vcVCLicenseVRAMDt = new Hashtable();
		// The result is used only when it holds at least three entries: the VM details table, the
		// VM refs and the license vRAM table. Otherwise the previous htVCVmDetails is kept.
		if ((vecAllVmRef != null) && vecAllVmRef.size() >= 3) {
			this.htVCVmDetails = (Hashtable) vecAllVmRef.get(0);
			vecVMRef = (Vector) vecAllVmRef.get(1);
			vcVCLicenseVRAMDt = (Hashtable) vecAllVmRef.get(2);
		}
		lastRunTime = System.currentTimeMillis();
		
		currentTime = System.currentTimeMillis();
		if (isDebugEnabled){
			System.out.println(reportingName + " [VCTestBase] getAllVmDetails takes "
					+ (currentTime - vmDetailsStart));
		}
		if (htVCVmDetails != null)
			System.out.println(reportingName + " [VCTestBase] final vms = "+htVCVmDetails.size());
		this.htVCEsxHostsDetails = getAllEsxHostDetails(htVCVmDetails);
		System.out.println(reportingName + " [VCTestBase] host count is "+this.htVCEsxHostsDetails.size());
		this.setDiscoveryInfo(htVCEsxHostsDetails);

		lastRunTime = System.currentTimeMillis();
		this.htUserSessionDt = getVCUserSessionDt();
		currentTime = System.currentTimeMillis();
		if (isDebugEnabled) {
			System.out.println(reportingName
					+ " [VCTestBase] getVCUserSessionDt takes "
					+ (currentTime - lastRunTime));
			System.out.println(reportingName
					 + " [VCTestBase] htUserSessionDt =" + this.htUserSessionDt);
		}
		
		lastRunTime = System.currentTimeMillis();
		this.htLicenseDetails = getLicenseDetails();
		lastRunTime = System.currentTimeMillis();
		System.out.println(reportingName
				+ " [VCTestBase] htLicenseDetails =" + this.htLicenseDetails);

		lastRunTime = -1;
		
		if (this.isDebugEnabled)
			System.out.println(reportingName+"	[VCTestBase]  calling VCVmGetInfoReal  starts at "+new Date());
		VCVmGetInfoReal vcVmInfo = new VCVmGetInfoReal(esx.getVirtualCenterHostIp(), esx
				.getRootUser(), esx.getRootPassword(), esx.isSsl(), esx.getWebPort());
		Hashtable htVcDatastoreRefs = vcVmInfo.getVcDataStoreInfo();
		Hashtable vcDatastoreFiles = vcVmInfo.getVCVmHardware();
		htAllVmNetworks = vcVmInfo.getVmNetDetails();
		Hashtable vcpFiles = new Hashtable();
		if (this.isDebugEnabled){
			System.out.println(reportingName+"	[VCTestBase]  calling VCVmGetInfoReal  ends at "+new Date());
			System.out.println(reportingName+"	[VCTestBase] vcDatastoreFiles ="+vcDatastoreFiles);
		}
		// Flatten the per-VM file tables into one table. A file key shared by two VMs keeps the
		// later VM's entry.
		if (vcDatastoreFiles != null) {
			Enumeration<String> vmKeyEnum = vcDatastoreFiles.keys();
			while (vmKeyEnum.hasMoreElements()) {
				String vmRef = vmKeyEnum.nextElement();
				Hashtable vcpOfVM = (Hashtable) vcDatastoreFiles.get(vmRef);
				if (vcpOfVM != null) {
					vcpFiles.putAll(vcpOfVM);
				}
			}
		}
		
		htVcStorageFiles = getDatastoreFiles(vcpFiles);
		Hashtable htVmDatastoreDetailsTmp = null;
		if (htVcDatastoreRefs != null)
			htVmDatastoreDetailsTmp = parseDatastoreForVm(htVcDatastoreRefs);
		
		lastRunTime = System.currentTimeMillis();
		
		lastRunTime = -1;
		if (this.isDebugEnabled)
			System.out.println(reportingName+"	[VCTestBase]  calling EsxHostMap at "+new Date());
		EsxHostMap esxMap = new EsxHostMap();
		esxMap.updateEsxMap(esx, false);
		lastRunTime = System.currentTimeMillis();
		Hashtable htHostDatastoreDetailsTmp = null;

		Hashtable htHostRef = esxMap.getDataStoreRefs(esx.getVirtualCenterHostIp());
		if (this.isDebugEnabled)
			System.out.println(reportingName+"	[VCTestBase]  EsxHostMap ends at "+new Date());
		if (htHostRef != null)
			htHostDatastoreDetailsTmp = parseDatastoreForHost(htHostRef);
		if (this.vcHelper != null){
			try{
			this.currVCTime = vcHelper.getCurrentVCTime();
			}catch(Exception e){
			}
		}
		htvSanHostStatusDt = esxMap.getvSanHostStatusDetails(esx.getVirtualCenterHostIp());
		htvSanHostLunDt = esxMap.getHostLunDetails(esx.getVirtualCenterHostIp());
		htDistributedSwitchInfo = esxMap.getDistributedSwitchInfo(esx.getVirtualCenterHostIp());
		htNwInfo = esxMap.getNameNetworkMap(esx.getVirtualCenterHostIp());
		Hashtable esxDVSwtichDetails = esxMap.getDVSPortInfo(esx.getVirtualCenterHostIp());
		if (esxDVSwtichDetails != null)
			htDVSwitchPortInfo = getDvSwitchPortInfo(esxDVSwtichDetails);
		if (this.isDebugEnabled)
			System.out.println(reportingName+" [VCTestBase] htDVSwitchPortInfo ==> "+htDVSwitchPortInfo);
		
		htVCLunData = esxMap.getVCLunsData(esx.getVirtualCenterHostIp());
		if (this.isDebugEnabled)
			System.out.println(reportingName+" [VCTestBase] htVCLunData : "+htVCLunData);
		lastRunTime = System.currentTimeMillis();
		long clusterPerfStart = System.currentTimeMillis();
		if (this.isDebugEnabled)
			System.out.println(reportingName+"	[VCTestBase]  calling toMonitorClusterPerformance  starts at "+new Date());
		toMonitorClusterPerformance(mOR_pm, htVCEsxHostsDetails, htVCVmDetails);
		lastRunTime = System.currentTimeMillis();
		currentTime = System.currentTimeMillis();
		System.err.println(reportingName + " [VCTestBase]  toMonitorClusterPerformance takes" + (currentTime - clusterPerfStart));

		Hashtable ht_AllVCDatastoreDt = getAllVCDatastoreDetails(htVCDatastoreRefs, htVCEsxHostsDetails, htVCVmDetails, htVmDatastoreDetailsTmp, htHostDatastoreDetailsTmp);
		if (this.isDebugEnabled)
			System.out.println(reportingName + "	[VCTestBase] ht_AllVCDatastoreDt =" + ht_AllVCDatastoreDt);

		Vector vcDataStoreDetails = getDataStoreDetails(htVCDCRefs, htVCEsxHostsDetails,
				htVCVmDetails, htVmDatastoreDetailsTmp, htHostDatastoreDetailsTmp,
				ht_AllVCDatastoreDt);
		if (this.isDebugEnabled)
			System.out.println(reportingName + "	[VCTestBase] DataStoreDetails ="
					+ vcDataStoreDetails);
		// Datastore and datacenter tables are replaced only when both are present. Otherwise the
		// previous values remain.
		if (vcDataStoreDetails != null && vcDataStoreDetails.size() >= 2) {
			this.htVCDataStoreDetails = (Hashtable) vcDataStoreDetails.get(0);
			this.htVCDataCenterDetails = (Hashtable) vcDataStoreDetails.get(1);
		}

		Hashtable htHostRefs = getAllHostRefs(esx.getVirtualCenterHostIp());
		Vector vecOfHostRef = new Vector();
		if (htHostRefs != null && htHostRefs.size() > 0) {
			Set htHostRefsKeySet = htHostRefs.keySet();
			Iterator htHostRefsIter = htHostRefsKeySet.iterator();
			while (htHostRefsIter.hasNext()) {
				ManagedObjectReference host_Ref = (ManagedObjectReference) htHostRefsIter
						.next();
				if (host_Ref != null) {
					vecOfHostRef.add(host_Ref);
				}
			}
		}

		Hashtable esx_NetworkRefs = esxMap.getNetworkRefs(esx.getVirtualCenterHostIp());
		if (esx_NetworkRefs != null && esx_NetworkRefs.size() > 0) {
			Set esxNwRefsKeySet = esx_NetworkRefs.keySet();
			Iterator esxNwRefsIter = esxNwRefsKeySet.iterator();
			while (esxNwRefsIter.hasNext()) {
				Object nw_Ref = esxNwRefsIter.next();
				Hashtable htNetworkDt = (Hashtable) esx_NetworkRefs.get(nw_Ref);
				// htNetworkRefsInfo is never cleared here, so entries from earlier runs persist
				// and matching refs are overwritten.
				this.htNetworkRefsInfo.put(nw_Ref, htNetworkDt);
			}
		}

		// detect whether the host references changed since the previous run
		boolean changedHostRefs = false;
		Vector vcHostRefsVec = (Vector) htVCHostRefsHash.get(reportingName);
		// Host references count as changed only when a previous run exists and the sets differ in
		// size or membership. On the first run for this reportingName this stays false. The result
		// is passed to getPerfQuerySpec.
		if(vcHostRefsVec != null && vecOfHostRef != null && (vcHostRefsVec.size() != vecOfHostRef.size() || !vcHostRefsVec.containsAll(vecOfHostRef) || !vecOfHostRef.containsAll(vcHostRefsVec))){
			changedHostRefs = true;
		}
		if (this.isDebugEnabled)
			System.out.println(reportingName+"	[VCTestBase]  calling Datastore performance starts at ="+new Date());
		Hashtable htDSPerfHostData_tmp = getPerfStats(mOR_pm, this.getPerfQuerySpec(mOR_pm, vecOfHostRef, "Datastore", changedHostRefs), htHostRefs, false, "Datastore");
		if (this.isDebugEnabled){
			System.out.println(reportingName+"	[VCTestBase]  calling Datastore performance ends at ="+new Date());
			System.out.println(reportingName+"	[VCTestBase]  calling Datastore performance htDSPerfHostData ="+htDSPerfHostData_tmp);
		}
		
		// Store the current host refs only after the datastore query, so the next run compares
		// against this run's set.
		htVCHostRefsHash.put(reportingName, vecOfHostRef);

		if (htDSPerfHostData_tmp != null && htDSPerfHostData_tmp.size() > 0) {

			Set htDSPerfHostData_tmpKeySet = htDSPerfHostData_tmp.keySet();
			Iterator htDSPerfHostData_tmpIter = htDSPerfHostData_tmpKeySet.iterator();
			this.htDatastorePerf = new Hashtable();
			// per datastore: how many hosts reported values at indices 2, 3, 4 and 8, used for averaging
			Hashtable htByDataStoreNumVMs = new Hashtable();
			// These counters are declared outside the loops and reused for every datastore key,
			// hence the explicit reload and reset per key.
			int final_a = 0, final_b = 0, final_c = 0, final_h=0;
			while (htDSPerfHostData_tmpIter.hasNext()) {
				String number = (String) htDSPerfHostData_tmpIter.next();

				Hashtable htThisHostDSPerfData_tmp = getDSPerfData((Hashtable)htDSPerfHostData_tmp.get(number));
				if (htThisHostDSPerfData_tmp != null && htThisHostDSPerfData_tmp.size() > 0) {

					Set htThisHostDSPerfData_tmpKeySet = htThisHostDSPerfData_tmp.keySet();
					Iterator htThisHostDSPerfData_tmpIter = htThisHostDSPerfData_tmpKeySet.iterator();
					while (htThisHostDSPerfData_tmpIter.hasNext()) {
						String name_key = (String) htThisHostDSPerfData_tmpIter.next();
						ArrayList ar_value = (ArrayList) htThisHostDSPerfData_tmp.get(name_key);
						ArrayList arNumVms_tmp = (ArrayList) htByDataStoreNumVMs.get(name_key);
						// Reload this datastore's reporter counts before merging. final_a..final_h
						// are shared across datastores, so skipping this would carry counts over
						// from the previous key.
						if(arNumVms_tmp != null && arNumVms_tmp.size() >= 4){
							final_a = (Integer)arNumVms_tmp.get(0);
							final_b = (Integer)arNumVms_tmp.get(1);
							final_c = (Integer)arNumVms_tmp.get(2);
							final_h = (Integer)arNumVms_tmp.get(3);
						}
						
						if (htDatastorePerf != null && htDatastorePerf.containsKey(name_key)) {
							
							ArrayList exitingTmp = (ArrayList) this.htDatastorePerf.get(name_key);
							ArrayList newOrNot = new ArrayList(9);

							double val = -5.0f;
							double exitingARL = -5.0f, otherARL = -5.0f;
							// Merge this host's nine values into the running total for the
							// datastore. -5 marks "no value": a slot stays -5 only when both sides
							// lack it; otherwise a missing side counts as 0 and the two are added.
							for (int b = 0; b < 9; ++b) {
								exitingARL = (Double) exitingTmp.get(b);
								otherARL = (Double) ar_value.get(b);
								if (otherARL != -5.0f || exitingARL != -5.0f) {
									if (exitingARL == -5.0f){
										exitingARL = 0.0f;
									}
									if (otherARL == -5.0f) {
										otherARL = 0.0f;
									} else {
										// Only slots 2, 3, 4 and 8 get a reporter count, and only
										// when this host supplied a real value. The other slots
										// stay plain sums. For example, 10.0 then 6.0 in slot 2
										// gives a sum of 16.0 with final_a = 2.
										if (b == 2) 
											final_a++;
										if (b == 3) 
											final_b++;	
										if (b == 4) 
											final_c++;
										if (b == 8)
											final_h++;
										}
									val = exitingARL + otherARL;
								} else {
									val = -5.0f;
								}
								newOrNot.add(new Double(val));
							}
							this.htDatastorePerf.put(name_key, newOrNot);
							ArrayList aftr = new ArrayList();
							aftr.add(new Integer(final_a));
							aftr.add(new Integer(final_b));
							aftr.add(new Integer(final_c));
							aftr.add(new Integer(final_h));
							
							htByDataStoreNumVMs.put(name_key, aftr);
							
						} else {
							this.htDatastorePerf.put(name_key, ar_value);
							// This is the first host seen for this datastore. Its list is stored
							// as is, and each averaged slot starts with a count of 1 only if its
							// value is non-negative, so a -5 placeholder is not counted as a
							// reporter.
							final_a=0;final_b=0;final_c=0;final_h=0;
							ArrayList arList = new ArrayList();
							try{
								Double tmpDbl = (Double) ar_value.get(2);
								if(tmpDbl >= 0){
									final_a=1;
								}
							}catch(Exception e){
							}
							try{
								Double tmpDbl = (Double) ar_value.get(3);
								if(tmpDbl >= 0){
									final_b=1;
								}
								
							}catch(Exception e){
							}
							try{
								Double tmpDbl = (Double) ar_value.get(4);
								if(tmpDbl >= 0){
									final_c=1;
								}
							}catch(Exception e){
							}
							try{
								Double tmpDbl = (Double) ar_value.get(8);
								if(tmpDbl >= 0){
									final_h=1;
								}
							}catch(Exception e){
							}
							arList.add(new Integer(final_a));
							arList.add(new Integer(final_b));
							arList.add(new Integer(final_c));
							arList.add(new Integer(final_h));
							htByDataStoreNumVMs.put(name_key, arList);
						}
					}
				}
			}
			
			// Turn the summed slots 2, 3, 4 and 8 into per-host averages. A -5 (negative) slot is
			// left untouched. Counts default to 1 when absent, so the value is kept rather than
			// divided by zero. Example: a sum of 16.0 over 2 reporters becomes 8.0.
			if(htDatastorePerf != null && htDatastorePerf.size() > 0){
				Set htDatastorePerfSet = htDatastorePerf.keySet();
				Iterator htDatastorePerfIter = htDatastorePerfSet.iterator();
				while(htDatastorePerfIter.hasNext()){
					String nameKey = (String)htDatastorePerfIter.next();
					ArrayList arValue = (ArrayList) htDatastorePerf.get(nameKey);
					if(arValue != null && arValue.size() >= 9){
						
						ArrayList arList = (ArrayList)htByDataStoreNumVMs.get(nameKey);
						final_a=1;
						final_b=1;
						final_c=1;
						final_h=1;
						if(arList != null && arList.size() >=4){
							final_a = (Integer)arList.get(0);
							final_b = (Integer)arList.get(1);
							final_c = (Integer)arList.get(2);
							final_h = (Integer)arList.get(3);
							
						}
						
						// arValue may be the same list object as a host's ar_value stored at first
						// sight, so set() changes it in place. A non-Double or short entry aborts
						// the remaining slots for this key only.
						try{
							Double avgVal = (Double) arValue.get(2);
							
							if(avgVal >= 0 && final_a > 0){
								avgVal = avgVal/final_a;
							}
							arValue.set(2, new Double(avgVal)); 
							
							avgVal = (Double) arValue.get(3);
							if(avgVal >= 0 && final_b > 0){
								avgVal = avgVal/final_b;
							}
							arValue.set(3, new Double(avgVal));

							avgVal = (Double) arValue.get(4);
							if(avgVal >= 0 && final_c > 0){
								avgVal = avgVal/final_c;
							}
							arValue.set(4, new Double(avgVal));

							avgVal = (Double) arValue.get(8);
							if(avgVal >= 0 && final_h > 0){
								avgVal = avgVal/final_h;
							}
							arValue.set(8, new Double(avgVal));
						}catch(Exception e){
						}
					}
				}
			}
		}
		
		long currentTime_start = System.currentTimeMillis();
		if (this.isDebugEnabled){
			System.out.println(reportingName+" [VCTestBase] calling cluster resource pool performance at "
					+ new Date());
		}
		
		toMonitorClusterResPoolPerformance(mOR_pm, htVCVmDetails, htVCEsxHostsDetails);
		lastRunTime = System.currentTimeMillis();
		long currentTime_end_test = System.currentTimeMillis();
		if (this.isDebugEnabled){
			System.out.println(reportingName+" [VCTestBase] cluster resource pool performance ends  at " + new Date());
		}
		System.out.println(reportingName+" [VCTestBase] toMonitorClusterResPoolPerformance takes "
				+ (currentTime_end_test - currentTime_start));
		lastRunTime = System.currentTimeMillis();
		currentTime = System.currentTimeMillis();
		System.out.println(reportingName+"	[VCTestBase] ends at "+new Date());
	}
}
