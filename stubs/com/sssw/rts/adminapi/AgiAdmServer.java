// Stand-in for the SilverStream application server client API (com.sssw.rts.adminapi): not served by any registry; the administration view of a server.
package com.sssw.rts.adminapi;

import java.util.Enumeration;

public interface AgiAdmServer {

	public AgiAdmStatistics getStatistics() throws Exception;

	public Enumeration getSessions() throws Exception;
}
