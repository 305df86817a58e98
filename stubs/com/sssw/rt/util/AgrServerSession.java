// Stand-in for the SilverStream application server client API (com.sssw.rt.util): not served by any registry; a session with a SilverStream server.
package com.sssw.rt.util;

public class AgrServerSession {

	private String server = null;

	AgrServerSession(String server) {
		this.server = server;
	}

	public void close() {
	}
}
