// Stand-in for the SilverStream application server client API (com.sssw.rts.adminclient): not served by any registry; opens the administration view of a server over a session, which needs the server, so it fails with ConnectException as when the server can't be reached.
package com.sssw.rts.adminclient;

import java.net.ConnectException;

import com.sssw.rt.util.AgrServerSession;
import com.sssw.rts.adminapi.AgiAdmServer;

public class AgAdmin {

	private AgAdmin() {
	}

	public static AgiAdmServer getServer(AgrServerSession session) throws Exception {
		throw new ConnectException("Connection refused: no SilverStream server behind the session");
	}
}
