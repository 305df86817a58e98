// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.model): not served by any registry; a control domain record.
package com.oracle.ovm.mgr.ws.model;

public class ControlDomain {

	protected String name;
	protected Id id;
	protected Integer cpuCount;
	protected Long memory;

	public String getName() {
		return name;
	}

	public Id getId() {
		return id;
	}

	public Integer getCpuCount() {
		return cpuCount;
	}

	public Long getMemory() {
		return memory;
	}
}
