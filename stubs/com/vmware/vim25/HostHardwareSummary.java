// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class HostHardwareSummary {
	private int cpuMhz;
	private short numCpuCores;

	public int getCpuMhz() {
		return cpuMhz;
	}

	public short getNumCpuCores() {
		return numCpuCores;
	}
}
