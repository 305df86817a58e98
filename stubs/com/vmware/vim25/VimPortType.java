// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; the port of the vSphere API; every operation needs a vCenter or ESX host.
package com.vmware.vim25;

import java.util.List;
import javax.xml.datatype.XMLGregorianCalendar;

public interface VimPortType {
	ServiceContent retrieveServiceContent(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	UserSession login(ManagedObjectReference _this, String userName, String password, String locale) throws InvalidLocaleFaultMsg, InvalidLoginFaultMsg, RuntimeFaultFaultMsg;

	void logout(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	void terminateSession(ManagedObjectReference _this, List<String> sessionId) throws RuntimeFaultFaultMsg;

	XMLGregorianCalendar currentTime(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	List<ObjectContent> retrieveProperties(ManagedObjectReference _this, List<PropertyFilterSpec> specSet) throws RuntimeFaultFaultMsg;

	ObjectContent[] retrieveProperties(ManagedObjectReference _this, PropertyFilterSpec[] specSet) throws RuntimeFaultFaultMsg;

	RetrieveResult retrievePropertiesEx(ManagedObjectReference _this, List<PropertyFilterSpec> specSet, RetrieveOptions options) throws RuntimeFaultFaultMsg;

	RetrieveResult continueRetrievePropertiesEx(ManagedObjectReference _this, String token) throws RuntimeFaultFaultMsg;

	ManagedObjectReference createContainerView(ManagedObjectReference _this, ManagedObjectReference container, List<String> type, boolean recursive) throws RuntimeFaultFaultMsg;

	ManagedObjectReference createListView(ManagedObjectReference _this, List<ManagedObjectReference> obj) throws RuntimeFaultFaultMsg;

	void destroyView(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	ManagedObjectReference findByDnsName(ManagedObjectReference _this, ManagedObjectReference datacenter, String dnsName, boolean vmSearch) throws RuntimeFaultFaultMsg;

	ManagedObjectReference findByIp(ManagedObjectReference _this, ManagedObjectReference datacenter, String ip, boolean vmSearch) throws RuntimeFaultFaultMsg;

	ManagedObjectReference powerOffVM_Task(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	void rebootGuest(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	List<DiagnosticManagerLogDescriptor> queryDescriptions(ManagedObjectReference _this, ManagedObjectReference host) throws RuntimeFaultFaultMsg;

	DiagnosticManagerLogHeader browseDiagnosticLog(ManagedObjectReference _this, ManagedObjectReference host, String key, Integer start, Integer lines) throws RuntimeFaultFaultMsg;

	ManagedObjectReference createCollectorForEvents(ManagedObjectReference _this, EventFilterSpec filter) throws RuntimeFaultFaultMsg;

	ManagedObjectReference createCollectorForTasks(ManagedObjectReference _this, TaskFilterSpec filter) throws RuntimeFaultFaultMsg;

	void setCollectorPageSize(ManagedObjectReference _this, int maxCount) throws RuntimeFaultFaultMsg;

	void destroyCollector(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	ManagedObjectReference queryDvsByUuid(ManagedObjectReference _this, String uuid) throws RuntimeFaultFaultMsg;

	List<DistributedVirtualPort> fetchDVPorts(ManagedObjectReference _this, DistributedVirtualSwitchPortCriteria criteria) throws RuntimeFaultFaultMsg;

	List<LicenseAssignmentManagerLicenseAssignment> queryAssignedLicenses(ManagedObjectReference _this, String entityId) throws RuntimeFaultFaultMsg;

	List<LicenseAvailabilityInfo> queryLicenseSourceAvailability(ManagedObjectReference _this, ManagedObjectReference host) throws RuntimeFaultFaultMsg;

	LicenseUsageInfo queryLicenseUsage(ManagedObjectReference _this, ManagedObjectReference host) throws RuntimeFaultFaultMsg;

	XMLGregorianCalendar queryDateTime(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	void refreshDateTimeSystem(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	void refreshHealthStatusSystem(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	void resetSystemHealthInfo(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	HostConnectInfo queryHostConnectionInfo(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	void refreshDatastore(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	List<VsanHostDiskResult> queryDisksForVsan(ManagedObjectReference _this, List<String> canonicalName) throws RuntimeFaultFaultMsg;

	VsanHostClusterStatus queryHostStatus(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	String queryPhysicalVsanDisks(ManagedObjectReference _this, List<String> props) throws RuntimeFaultFaultMsg;

	List<OptionValue> queryOptions(ManagedObjectReference _this, String name) throws RuntimeFaultFaultMsg;

	List<PerfEntityMetricBase> queryPerf(ManagedObjectReference _this, List<PerfQuerySpec> querySpec) throws RuntimeFaultFaultMsg;

	List<Permission> retrieveAllPermissions(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;
}
