// Stand-in for the SilverStream application server client API (com.sssw.rt.util): not served by any registry; keeps the login handler; no SilverStream server is rebuilt, so connect fails with ConnectException as when the server can't be reached.
package com.sssw.rt.util;

import java.net.ConnectException;

public class AgRuntime {

	private static AgiUserLogin loginHandler = null;

	private AgRuntime() {
	}

	public static void init(AgiUserLogin handler) {
		loginHandler = handler;
	}

	public static AgrServerSession connect(String server) throws Exception {
		throw new ConnectException("Connection refused: cannot reach SilverStream server " + server);
	}
}
