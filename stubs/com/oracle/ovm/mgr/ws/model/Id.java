// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.model): not served by any registry; the identifier of a Manager object.
package com.oracle.ovm.mgr.ws.model;

public class Id {

	protected String value;

	public String toString() {
		return value;
	}
}
