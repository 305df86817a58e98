// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

public class VsanPhysicalDiskHealthSummary {
	private String hostname;
	private List<VsanResourceHealth> heapsWithIssues;
	private List<VsanResourceHealth> slabsWithIssues;
	private List<VsanPhysicalDiskHealth> disks;
	private List<VsanResourceHealth> componentsWithIssues;

	public String getHostname() {
		return hostname;
	}

	public List<VsanResourceHealth> getHeapsWithIssues() {
		if (heapsWithIssues == null) {
			heapsWithIssues = new ArrayList<VsanResourceHealth>();
		}
		return heapsWithIssues;
	}

	public List<VsanResourceHealth> getSlabsWithIssues() {
		if (slabsWithIssues == null) {
			slabsWithIssues = new ArrayList<VsanResourceHealth>();
		}
		return slabsWithIssues;
	}

	public List<VsanPhysicalDiskHealth> getDisks() {
		if (disks == null) {
			disks = new ArrayList<VsanPhysicalDiskHealth>();
		}
		return disks;
	}

	public List<VsanResourceHealth> getComponentsWithIssues() {
		if (componentsWithIssues == null) {
			componentsWithIssues = new ArrayList<VsanResourceHealth>();
		}
		return componentsWithIssues;
	}
}
