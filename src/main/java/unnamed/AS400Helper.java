/*
 * Creates an AS400 connection object for the given system and credentials. It returns null when
 * any argument is null or empty, or when creating or authenticating fails, logging that failure
 * through the given test.
 */
package unnamed;

import com.ibm.as400.access.AS400;

public class AS400Helper
{
	public static AS400 getAS400Instance(String system, String userId, String password, EgTest egTest)
	{
		if (system == null || system.length() == 0)
			return null;
		
		if (userId == null || userId.length() == 0)
			return null;
		
		if (password == null || password.length() == 0)
			return null;

		AS400	as = null;

		try
		{
			as	= new AS400(system);
			// authenticate checks the credentials against the system and throws on failure, which
			// leads to the null return below.
			as.authenticate(userId, password);
			as.setUserId(userId);
			as.setPassword(password);
		}
		catch (Exception e)
		{
			egTest.logToErrorFile("ERROR", "AS400Helper", "For system - " + system + " got exception while creating the AS400 instance - " + e.toString());
			e.printStackTrace();
			as	= null;
		}

		return as;
	}
}
