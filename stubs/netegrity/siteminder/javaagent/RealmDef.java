// Stand-in for the SiteMinder Java Agent API (netegrity.siteminder.javaagent): not served by any registry; the realm the policy server fills in for a resource.
package netegrity.siteminder.javaagent;

public class RealmDef {

	public RealmDef() {
	}
}
