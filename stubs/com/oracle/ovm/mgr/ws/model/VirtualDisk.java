// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.model): not served by any registry; a virtual disk record.
package com.oracle.ovm.mgr.ws.model;

public class VirtualDisk {

	protected String name;
	protected Long size;

	public String getName() {
		return name;
	}

	public Long getSize() {
		return size;
	}
}
