// Stand-in for the SiteMinder Java Agent API (netegrity.siteminder.javaagent): not served by any registry; the agent's calls to a policy server; no policy server is rebuilt, so the agent never gets connected and every call answers -3 (no connection).
package netegrity.siteminder.javaagent;

public class AgentAPI {

	// -3: the agent has no connection to a policy server.
	private static final int NOCONNECTION = -3;

	private InitDef initDef = null;

	public AgentAPI() {
	}

	public int init(InitDef initDef) {
		this.initDef = initDef;
		return NOCONNECTION;
	}

	public int isProtected(String agentIp, ResourceContextDef resource, RealmDef realm) {
		return NOCONNECTION;
	}

	public int login(String agentIp, ResourceContextDef resource, RealmDef realm, UserCredentials credentials, SessionDef session, AttributeList attributes) {
		return NOCONNECTION;
	}

	public int authorize(String agentIp, String transactionId, ResourceContextDef resource, RealmDef realm, SessionDef session, AttributeList attributes) {
		return NOCONNECTION;
	}

	public int logout(String agentIp, SessionDef session) {
		return NOCONNECTION;
	}

	public int unInit() {
		return NOCONNECTION;
	}
}
