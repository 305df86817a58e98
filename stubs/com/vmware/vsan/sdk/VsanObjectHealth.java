// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

public class VsanObjectHealth {
	private int numObjects;
	private String health;
	private List<String> objUuids;

	public int getNumObjects() {
		return numObjects;
	}

	public String getHealth() {
		return health;
	}

	public List<String> getObjUuids() {
		if (objUuids == null) {
			objUuids = new ArrayList<String>();
		}
		return objUuids;
	}
}
