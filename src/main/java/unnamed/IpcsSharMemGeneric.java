/*
 * Wraps the TestGeneric connection so a shell command can be run on the target; both OS-specific
 * methods simply delegate to execCommand.
 */
package unnamed;

import java.util.ArrayList;

public class IpcsSharMemGeneric extends TestGeneric
{
	public IpcsSharMemGeneric(String conn_type, String tHost, int sshPort, String user, String pass) {
		super(conn_type,tHost,sshPort,user,pass);
	}

	public ArrayList getActualResultsOnSolaris(String cmd) {
		return execCommand(cmd);
	}

	public ArrayList getActualResultsOnLinux(String cmd) {
		return execCommand(cmd);
	}
}
