package unnamed;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers authentication requests (for example from a report server that asks for a domain
 * user such as DOMAIN\\user) with the credentials set through setCredentials.
 */
public class ReportAuthenticator extends Authenticator
{
	private String userName = null;
	private String password = null;

	public ReportAuthenticator()
	{
	}

	public void setCredentials(String user, String pass)
	{
		userName = user;
		password = pass;
	}

	protected PasswordAuthentication getPasswordAuthentication()
	{
		String pass = password;
		if (pass == null) {
			pass = "";
		}
		return new PasswordAuthentication(userName, pass.toCharArray());
	}
}
