// Stand-in for the SiteMinder Java Agent API (netegrity.siteminder.javaagent): not served by any registry; the agent, server, resource and action a check is about.
package netegrity.siteminder.javaagent;

public class ResourceContextDef {

	private String agent = null;
	private String server = null;
	private String resource = null;
	private String action = null;

	public ResourceContextDef(String agent, String server, String resource, String action) {
		this.agent = agent;
		this.server = server;
		this.resource = resource;
		this.action = action;
	}
}
