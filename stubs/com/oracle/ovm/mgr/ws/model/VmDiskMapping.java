// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.model): not served by any registry; the mapping of a virtual disk to a VM.
package com.oracle.ovm.mgr.ws.model;

public class VmDiskMapping {

	protected Id virtualDiskId;

	public Id getVirtualDiskId() {
		return virtualDiskId;
	}
}
