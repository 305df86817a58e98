// Stand-in for the SiteMinder Java Agent API (netegrity.siteminder.javaagent): not served by any registry; the attributes the policy server returns with a login or authorization.
package netegrity.siteminder.javaagent;

public class AttributeList {

	public AttributeList() {
	}
}
