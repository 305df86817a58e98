// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class PerfCounterInfo {
	private int key;
	private ElementDescription nameInfo;
	private ElementDescription groupInfo;
	private ElementDescription unitInfo;
	private PerfSummaryType rollupType;

	public int getKey() {
		return key;
	}

	public ElementDescription getNameInfo() {
		return nameInfo;
	}

	public ElementDescription getGroupInfo() {
		return groupInfo;
	}

	public ElementDescription getUnitInfo() {
		return unitInfo;
	}

	public PerfSummaryType getRollupType() {
		return rollupType;
	}
}
