// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.model): not served by any registry; the fault the Manager raises for a refused call.
package com.oracle.ovm.mgr.ws.model;

public class WsException extends Exception {

	public WsException(String message) {
		super(message);
	}
}
