// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

public class VsanPerfEntityType {
	private String name;
	private List<VsanPerfGraph> graphs;

	public String getName() {
		return name;
	}

	public List<VsanPerfGraph> getGraphs() {
		if (graphs == null) {
			graphs = new ArrayList<VsanPerfGraph>();
		}
		return graphs;
	}
}
