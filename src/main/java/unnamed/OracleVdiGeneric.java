/*
 * Runs a command through the connection TestGeneric sets up for the given host, domain, port and
 * credentials, and returns the output lines.
 */
package unnamed;

import java.util.ArrayList;

public class OracleVdiGeneric extends TestGeneric {

	public OracleVdiGeneric(String host, String domain, int port, String username, String password) {
		super(host,domain,port,username,password);
	}
	
	public ArrayList getAgtlessOutput(String agtlessCommand) {
		ArrayList result = new ArrayList();
		try {
			// A null or empty command, or one whose execution throws, yields an empty list.
			if ((agtlessCommand == null) || (agtlessCommand.length() == 0)) {
				return result;
			}
			result = execCommand(agtlessCommand);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
