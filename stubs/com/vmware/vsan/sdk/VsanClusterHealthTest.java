// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

public class VsanClusterHealthTest {
	private String testName;
	private String testHealth;

	public String getTestName() {
		return testName;
	}

	public String getTestHealth() {
		return testHealth;
	}
}
