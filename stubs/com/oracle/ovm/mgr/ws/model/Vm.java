// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.model): not served by any registry; a virtual machine record.
package com.oracle.ovm.mgr.ws.model;

import java.util.List;

public class Vm {

	protected String name;
	protected Id id;
	protected VmRunState vmRunState;
	protected List virtualNicIds;
	protected String osVersion;
	protected Id serverId;
	protected Integer cpuCount;
	protected Integer cpuCountLimit;
	protected Integer cpuPriority;
	protected Integer cpuUtilizationCap;
	protected Integer currentCpuCount;
	protected Integer currentDomainId;
	protected Long currentMemory;
	protected Integer diskLimit;
	protected Integer memory;
	protected Integer memoryLimit;
	protected Boolean hugePagesEnabled;
	protected Boolean highAvailability;
	protected String osType;
	protected List vmDiskMappingIds;

	public String getName() {
		return name;
	}

	public Id getId() {
		return id;
	}

	public VmRunState getVmRunState() {
		return vmRunState;
	}

	public List getVirtualNicIds() {
		return virtualNicIds;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public Id getServerId() {
		return serverId;
	}

	public Integer getCpuCount() {
		return cpuCount;
	}

	public Integer getCpuCountLimit() {
		return cpuCountLimit;
	}

	public Integer getCpuPriority() {
		return cpuPriority;
	}

	public Integer getCpuUtilizationCap() {
		return cpuUtilizationCap;
	}

	public Integer getCurrentCpuCount() {
		return currentCpuCount;
	}

	public Integer getCurrentDomainId() {
		return currentDomainId;
	}

	public Long getCurrentMemory() {
		return currentMemory;
	}

	public Integer getDiskLimit() {
		return diskLimit;
	}

	public Integer getMemory() {
		return memory;
	}

	public Integer getMemoryLimit() {
		return memoryLimit;
	}

	public Boolean getHugePagesEnabled() {
		return hugePagesEnabled;
	}

	public Boolean getHighAvailability() {
		return highAvailability;
	}

	public String getOsType() {
		return osType;
	}

	public List getVmDiskMappingIds() {
		return vmDiskMappingIds;
	}

	public static final class VmRunState {

		private String value = null;

		VmRunState(String value) {
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}
}
