// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.model): not served by any registry; an IP address of a virtual NIC.
package com.oracle.ovm.mgr.ws.model;

public class IPAddress {

	protected String address;

	public String getAddress() {
		return address;
	}
}
