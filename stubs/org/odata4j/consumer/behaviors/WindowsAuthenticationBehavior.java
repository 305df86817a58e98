// Stand-in for the Windows (Kerberos/SPNEGO) authentication behaviour for odata4j clients (org.odata4j.consumer.behaviors): not served by any registry; the Windows domain login needs a domain controller, which is not rebuilt, so the constructor fails with LoginException as when it can't be reached.
package org.odata4j.consumer.behaviors;

import javax.security.auth.login.LoginException;

import org.odata4j.consumer.ODataClientRequest;

public class WindowsAuthenticationBehavior implements OClientBehavior {

	private String user = null;
	private String password = null;
	private String domain = null;
	private String installDir = null;
	private String spn = null;

	public WindowsAuthenticationBehavior(String user, String password, String domain, String installDir) throws LoginException {
		this.user = user;
		this.password = password;
		this.domain = domain;
		this.installDir = installDir;
		throw new LoginException("Windows login of " + user + " failed: cannot reach a domain controller for " + domain);
	}

	public void setSPN(String spn) {
		this.spn = spn;
	}

	public ODataClientRequest transform(ODataClientRequest request) {
		throw new IllegalStateException("Not logged in to " + domain + " for " + spn);
	}

	// Never logged in, so there is nothing to release.
	public void logout() {
	}
}
