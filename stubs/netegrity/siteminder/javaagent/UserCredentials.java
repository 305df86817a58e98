// Stand-in for the SiteMinder Java Agent API (netegrity.siteminder.javaagent): not served by any registry; the user name and password given to a login.
package netegrity.siteminder.javaagent;

public class UserCredentials {

	private String name = null;
	private String password = null;

	public UserCredentials(String name, String password) {
		this.name = name;
		this.password = password;
	}
}
