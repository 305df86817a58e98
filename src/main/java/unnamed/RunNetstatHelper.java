/*
 * Wraps TestGeneric so runNetstat can run commands on remote Unix hosts; execCommand just
 * delegates to the superclass.
 */
package unnamed;

import java.util.ArrayList;

public class RunNetstatHelper extends TestGeneric{
	public RunNetstatHelper(String protocol, String targetHost, int sshPort, String aluser, String alpassword) {
		super(protocol, targetHost, sshPort, aluser, alpassword);
	}

	@Override
	public ArrayList execCommand(String command) {
		return super.execCommand(command);
	}
}
