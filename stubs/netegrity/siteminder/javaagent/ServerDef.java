// Stand-in for the SiteMinder Java Agent API (netegrity.siteminder.javaagent): not served by any registry; the address, ports, connection pool and timeout of one policy server.
package netegrity.siteminder.javaagent;

public class ServerDef {

	public String serverIpAddress;
	public int connectionMin;
	public int connectionMax;
	public int connectionStep;
	public int timeout;
	public int authorizationPort;
	public int authenticationPort;
	public int accountingPort;

	public ServerDef() {
	}
}
