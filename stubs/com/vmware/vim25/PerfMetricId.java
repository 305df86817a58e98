// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class PerfMetricId {
	private int counterId;
	private String instance;

	public int getCounterId() {
		return counterId;
	}

	public void setCounterId(int value) {
		this.counterId = value;
	}

	public String getInstance() {
		return instance;
	}

	public void setInstance(String value) {
		this.instance = value;
	}
}
