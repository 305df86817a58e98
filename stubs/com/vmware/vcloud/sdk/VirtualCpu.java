// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk): not served by any registry; the virtual CPU item of a VM, holding the values set on it.
package com.vmware.vcloud.sdk;

public class VirtualCpu {
	private int noOfCpus;

	public int getNoOfCpus() {
		return noOfCpus;
	}
}
