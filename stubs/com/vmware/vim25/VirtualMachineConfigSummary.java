// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class VirtualMachineConfigSummary {
	private Integer memorySizeMB;
	private Integer cpuReservation;
	private Integer memoryReservation;
	private Integer numCpu;
	private Integer numEthernetCards;
	private Integer numVirtualDisks;

	public Integer getMemorySizeMB() {
		return memorySizeMB;
	}

	public Integer getCpuReservation() {
		return cpuReservation;
	}

	public Integer getMemoryReservation() {
		return memoryReservation;
	}

	public Integer getNumCpu() {
		return numCpu;
	}

	public Integer getNumEthernetCards() {
		return numEthernetCards;
	}

	public Integer getNumVirtualDisks() {
		return numVirtualDisks;
	}
}
