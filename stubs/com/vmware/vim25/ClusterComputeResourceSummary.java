// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class ClusterComputeResourceSummary extends ComputeResourceSummary {
	private int currentFailoverLevel;
	private ClusterDasAdmissionControlInfo admissionControlInfo;
	private Integer numVmotions;

	public int getCurrentFailoverLevel() {
		return currentFailoverLevel;
	}

	public ClusterDasAdmissionControlInfo getAdmissionControlInfo() {
		return admissionControlInfo;
	}

	public Integer getNumVmotions() {
		return numVmotions;
	}
}
