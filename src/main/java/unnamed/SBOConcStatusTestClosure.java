package unnamed;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers the proxy's request for credentials with the proxy user and password of the
 * SBOConcStatusTest it was made for.
 */
public class SBOConcStatusTestClosure extends Authenticator
{
	private final SBOConcStatusTest test;

	public SBOConcStatusTestClosure(SBOConcStatusTest test)
	{
		this.test = test;
	}

	protected PasswordAuthentication getPasswordAuthentication()
	{
		return new PasswordAuthentication(test.proxyUsr, test.proxyPass.toCharArray());
	}
}
