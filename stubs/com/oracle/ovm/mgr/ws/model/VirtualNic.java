// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.model): not served by any registry; a virtual NIC record.
package com.oracle.ovm.mgr.ws.model;

import java.util.List;

public class VirtualNic {

	protected List ipAddresses;

	public List getIpAddresses() {
		return ipAddresses;
	}
}
