// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.model): not served by any registry; a server pool record.
package com.oracle.ovm.mgr.ws.model;

import java.util.List;

public class ServerPool {

	protected String name;
	protected List serverIds;
	protected List vmIds;
	protected List unassignedVmIds;

	public String getName() {
		return name;
	}

	public List getServerIds() {
		return serverIds;
	}

	public List getVmIds() {
		return vmIds;
	}

	public List getUnassignedVmIds() {
		return unassignedVmIds;
	}
}
