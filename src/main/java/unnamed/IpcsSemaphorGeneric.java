package unnamed;

import java.util.ArrayList;

public class IpcsSemaphorGeneric extends TestGeneric
{

	public IpcsSemaphorGeneric(String accessMechanism,String targetHost,int sshPort,String user,String password) 
	{
		super(accessMechanism,targetHost,sshPort,user,password);
	}

	/**
	 * Runs the given command on Solaris boxes
	 */

	public ArrayList getActualResultsOnSolaris(String path)
	{
		// Runs path exactly as given. The Linux variant behaves the same way.
		return execCommand(path);

	}

	/**
	 * Runs the given command on Linux boxes
	 */

	public ArrayList getActualResultsOnLinux(String path)
	{
		return execCommand(path);

	}

}
