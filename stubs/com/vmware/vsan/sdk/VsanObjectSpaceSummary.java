// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

public class VsanObjectSpaceSummary {
	private String objType;
	private Long overheadB;
	private Long temporaryOverheadB;
	private Long primaryCapacityB;
	private Long overReservedB;
	private Long physicalUsedB;
	private Long usedB;

	public String getObjType() {
		return objType;
	}

	public Long getOverheadB() {
		return overheadB;
	}

	public Long getTemporaryOverheadB() {
		return temporaryOverheadB;
	}

	public Long getPrimaryCapacityB() {
		return primaryCapacityB;
	}

	public Long getOverReservedB() {
		return overReservedB;
	}

	public Long getPhysicalUsedB() {
		return physicalUsedB;
	}

	public Long getUsedB() {
		return usedB;
	}
}
