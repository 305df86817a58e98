// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class VirtualMachineConfigInfo {
	private String name;
	private String guestFullName;
	private String version;
	private boolean template;
	private String annotation;
	private VirtualMachineFileInfo files;
	private ToolsConfigInfo tools;
	private VirtualMachineFlagInfo flags;
	private VirtualHardware hardware;
	private ResourceAllocationInfo cpuAllocation;
	private ResourceAllocationInfo memoryAllocation;
	private VirtualMachineAffinityInfo cpuAffinity;

	public String getName() {
		return name;
	}

	public String getGuestFullName() {
		return guestFullName;
	}

	public String getVersion() {
		return version;
	}

	public boolean isTemplate() {
		return template;
	}

	public String getAnnotation() {
		return annotation;
	}

	public VirtualMachineFileInfo getFiles() {
		return files;
	}

	public ToolsConfigInfo getTools() {
		return tools;
	}

	public VirtualMachineFlagInfo getFlags() {
		return flags;
	}

	public VirtualHardware getHardware() {
		return hardware;
	}

	public ResourceAllocationInfo getCpuAllocation() {
		return cpuAllocation;
	}

	public ResourceAllocationInfo getMemoryAllocation() {
		return memoryAllocation;
	}

	public VirtualMachineAffinityInfo getCpuAffinity() {
		return cpuAffinity;
	}
}
