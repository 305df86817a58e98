// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.client): not served by any registry; hands out a client for the named protocol.
package com.oracle.ovm.mgr.ws.client;

public class OvmWsClientFactory {

	private OvmWsClientFactory() {
	}

	public static OvmWsClient getOvmWsClient(String protocol) {
		return new OvmWsClient(protocol);
	}
}
