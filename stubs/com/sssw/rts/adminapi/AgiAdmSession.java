// Stand-in for the SilverStream application server client API (com.sssw.rts.adminapi): not served by any registry; one client session on a server.
package com.sssw.rts.adminapi;

public interface AgiAdmSession {

	public String getState();
}
