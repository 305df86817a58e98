package unnamed;

import java.util.ArrayList;

public class IpcsMsgQGeneric extends TestGeneric
{

	public IpcsMsgQGeneric(String accessMechanism,String targetHost,int sshPort,String user,String password) 
	{
		super(accessMechanism,targetHost,sshPort,user,password);
	}

	/**
	 * Runs "ipcs -q -a" to list the message queues on Solaris boxes
	 */

	public ArrayList getActualResultsOnSolaris()
	{
		String cmd = null;

		cmd = "ipcs -q -a";

		cmdToExec = cmd;

		return execCommand(cmdToExec);
	}


	/**
	 * Runs the given command on Linux boxes
	 */

	public ArrayList getActualResultsOnLinux(String path)
	{
		String cmd = null;

		cmd = path;

		cmdToExec = cmd;

		return execCommand(cmdToExec);
	}

}
