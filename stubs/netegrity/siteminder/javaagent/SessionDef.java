// Stand-in for the SiteMinder Java Agent API (netegrity.siteminder.javaagent): not served by any registry; the session the policy server fills in at login.
package netegrity.siteminder.javaagent;

public class SessionDef {

	public SessionDef() {
	}
}
