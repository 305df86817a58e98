// Stand-in for the Sun WBEM Services client API (javax.wbem.client): not served by any registry; the password given to a CIM server.
package javax.wbem.client;

public class PasswordCredential {

	private String userPassword = null;

	public PasswordCredential(String userPassword) {
		this.userPassword = userPassword;
	}
}
