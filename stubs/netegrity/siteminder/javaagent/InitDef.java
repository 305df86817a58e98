// Stand-in for the SiteMinder Java Agent API (netegrity.siteminder.javaagent): not served by any registry; the agent name, shared secret, failover flag and policy server an agent starts with.
package netegrity.siteminder.javaagent;

public class InitDef {

	private String agentName = null;
	private String sharedSecret = null;
	private boolean failover = false;
	private ServerDef server = null;

	public InitDef(String agentName, String sharedSecret, boolean failover, ServerDef server) {
		this.agentName = agentName;
		this.sharedSecret = sharedSecret;
		this.failover = failover;
		this.server = server;
	}
}
