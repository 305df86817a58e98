// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

public class VsanHostHealthSystemStatusResult {
	private String hostname;
	private String status;
	private List<String> issues;

	public String getHostname() {
		return hostname;
	}

	public String getStatus() {
		return status;
	}

	public List<String> getIssues() {
		if (issues == null) {
			issues = new ArrayList<String>();
		}
		return issues;
	}
}
