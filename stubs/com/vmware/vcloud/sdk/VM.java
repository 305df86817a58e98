// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk): not served by any registry; a VM as read from a vCloud Director; its sections are fetched from the server, which cannot be reached.
package com.vmware.vcloud.sdk;

import com.vmware.vcloud.api.rest.schema.GuestCustomizationSectionType;
import com.vmware.vcloud.api.rest.schema.VmType;
import com.vmware.vcloud.api.rest.schema.ovf.OperatingSystemSectionType;
import com.vmware.vcloud.sdk.constants.VMStatus;
import java.util.HashMap;
import java.util.List;

public class VM {
	private VmType resource;
	private VMStatus vMStatus;

	public VirtualCpu getCpu() throws VCloudException {
		throw VCloudException.unreachable(resource == null ? null : resource.getName());
	}

	public VirtualMemory getMemory() throws VCloudException {
		throw VCloudException.unreachable(resource == null ? null : resource.getName());
	}

	public List<VirtualDisk> getDisks() throws VCloudException {
		throw VCloudException.unreachable(resource == null ? null : resource.getName());
	}

	public List<VirtualNetworkCard> getNetworkCards() throws VCloudException {
		throw VCloudException.unreachable(resource == null ? null : resource.getName());
	}

	public HashMap<Integer, String> getIpAddressesById() throws VCloudException {
		throw VCloudException.unreachable(resource == null ? null : resource.getName());
	}

	public OperatingSystemSectionType getOperatingSystemSection() throws VCloudException {
		throw VCloudException.unreachable(resource == null ? null : resource.getName());
	}

	public GuestCustomizationSectionType getGuestCustomizationSection() throws VCloudException {
		throw VCloudException.unreachable(resource == null ? null : resource.getName());
	}

	public VmType getResource() {
		return resource;
	}

	public VMStatus getVMStatus() {
		return vMStatus;
	}
}
