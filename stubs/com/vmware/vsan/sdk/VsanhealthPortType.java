// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; the port of the vSAN health service; every operation needs a vCenter or ESX host.
package com.vmware.vsan.sdk;

import java.util.List;

public interface VsanhealthPortType {
	VsanSpaceUsage vsanQuerySpaceUsage(ManagedObjectReference _this, ManagedObjectReference cluster) throws InvalidArgumentFaultMsg, NotSupportedFaultMsg, RuntimeFaultFaultMsg;

	VsanConfigInfoEx vsanClusterGetConfig(ManagedObjectReference _this, ManagedObjectReference cluster) throws InvalidStateFaultMsg, RuntimeFaultFaultMsg, VsanFaultFaultMsg;

	VsanClusterHealthSummary vsanQueryVcClusterHealthSummary(ManagedObjectReference _this, ManagedObjectReference cluster, Integer vmCreateTimeout, List<String> objUuids, Boolean includeObjUuids, List<String> fields, Boolean fetchFromCache, String perspective, List<ManagedObjectReference> hosts) throws NotFoundFaultMsg, RuntimeFaultFaultMsg;

	List<VsanPerfNodeInformation> vsanPerfQueryNodeInformation(ManagedObjectReference _this, ManagedObjectReference cluster) throws NotSupportedFaultMsg, RuntimeFaultFaultMsg;

	List<VsanPerfEntityType> vsanPerfGetSupportedEntityTypes(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	List<VsanPerfEntityMetricCSV> vsanPerfQueryPerf(ManagedObjectReference _this, List<VsanPerfQuerySpec> querySpecs, ManagedObjectReference cluster) throws InvalidArgumentFaultMsg, NotFoundFaultMsg, NotSupportedFaultMsg, RuntimeFaultFaultMsg, TimedoutFaultMsg, VsanNodeNotMasterFaultMsg;

	VimClusterVSANPreferredFaultDomainInfo vsanVcGetPreferredFaultDomain(ManagedObjectReference _this, ManagedObjectReference cluster) throws InvalidStateFaultMsg, RuntimeFaultFaultMsg, VsanFaultFaultMsg;

	List<VimClusterVSANWitnessHostInfo> vsanVcGetWitnessHosts(ManagedObjectReference _this, ManagedObjectReference cluster) throws InvalidStateFaultMsg, RuntimeFaultFaultMsg, VsanFaultFaultMsg;
}
