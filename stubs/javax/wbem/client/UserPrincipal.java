// Stand-in for the Sun WBEM Services client API (javax.wbem.client): not served by any registry; the user name given to a CIM server.
package javax.wbem.client;

public class UserPrincipal {

	private String userName = null;

	public UserPrincipal(String userName) {
		this.userName = userName;
	}
}
