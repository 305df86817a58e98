// Stand-in for the WebLogic JNDI client (weblogic.jndi): not served by any registry; hands the provider URL and credentials on to javax.naming with WebLogic's context factory, which is not here, so getInitialContext fails with a NamingException as when the server can't be reached.
package weblogic.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class Environment {

	private Hashtable env = new Hashtable();

	public Environment() {
		env.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
	}

	public void setProviderUrl(String url) {
		env.put(Context.PROVIDER_URL, url);
	}

	public void setSecurityPrincipal(String principal) {
		env.put(Context.SECURITY_PRINCIPAL, principal);
	}

	public void setSecurityCredentials(Object credentials) {
		env.put(Context.SECURITY_CREDENTIALS, credentials);
	}

	public Context getInitialContext() throws NamingException {
		return new InitialContext(env);
	}
}
