// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class PerfInterval {
	private int key;
	private int samplingPeriod;
	private String name;
	private int length;
	private Integer level;
	private Boolean enabled;

	public int getKey() {
		return key;
	}

	public int getSamplingPeriod() {
		return samplingPeriod;
	}

	public String getName() {
		return name;
	}

	public int getLength() {
		return length;
	}

	public Integer getLevel() {
		return level;
	}

	public Boolean isEnabled() {
		return enabled;
	}
}
