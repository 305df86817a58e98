// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class ComputeResourceSummary {
	private int totalCpu;
	private long totalMemory;
	private short numCpuCores;
	private int effectiveCpu;
	private long effectiveMemory;
	private int numHosts;
	private int numEffectiveHosts;
	private ManagedEntityStatus overallStatus;

	public int getTotalCpu() {
		return totalCpu;
	}

	public long getTotalMemory() {
		return totalMemory;
	}

	public short getNumCpuCores() {
		return numCpuCores;
	}

	public int getEffectiveCpu() {
		return effectiveCpu;
	}

	public long getEffectiveMemory() {
		return effectiveMemory;
	}

	public int getNumHosts() {
		return numHosts;
	}

	public int getNumEffectiveHosts() {
		return numEffectiveHosts;
	}

	public ManagedEntityStatus getOverallStatus() {
		return overallStatus;
	}
}
