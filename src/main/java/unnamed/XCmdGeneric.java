package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Runs commands on a remote Windows host for agentless tests, and copies the scripts and
 * executables they need to the host's remote directory (EgInstallInfo.getXCmdRemoteDirectory()).
 * The results come back as a list of two lists: the output lines and the error lines.
 *
 * The remote execution itself is a service of the Windows host. Where no such host can be reached
 * the calls fail: executeRemoteCommand returns null, checkForExeOnRemote and copyExeToRemote
 * return false. Callers treat a null or short result as "no output".
 */
public class XCmdGeneric
{
	/**
	 * Hosts for which the failure has been logged already, so that a test polling every few
	 * minutes does not repeat the same message.
	 */
	private static Hashtable reportedHosts = new Hashtable();

	private String remoteHost = null;
	private String user = null;
	private String password = null;

	public XCmdGeneric(String remoteHost)
	{
		this.remoteHost = remoteHost;
	}

	public XCmdGeneric(String remoteHost, String user, String password)
	{
		this.remoteHost = remoteHost;
		this.user = user;
		this.password = password;
	}

	public ArrayList executeRemoteCommand(String command)
	{
		return executeRemoteCommand(command, null, false, -1);
	}

	public ArrayList executeRemoteCommand(String command, long timeout)
	{
		return executeRemoteCommand(command, null, false, timeout);
	}

	public ArrayList executeRemoteCommand(String command, ArrayList arguments, boolean waitForExit)
	{
		return executeRemoteCommand(command, arguments, waitForExit, -1);
	}

	public boolean checkForExeOnRemote(String fileName)
	{
		reportFailure("check for " + fileName);
		return false;
	}

	public boolean copyExeToRemote(String localFile)
	{
		return copyExeToRemote(localFile, false);
	}

	public boolean copyExeToRemote(String localFile, boolean overwrite)
	{
		reportFailure("copy of " + localFile);
		return false;
	}

	private ArrayList executeRemoteCommand(String command, ArrayList arguments, boolean waitForExit, long timeout)
	{
		if (command == null || command.trim().length() == 0) {
			return null;
		}
		reportFailure("command " + command);
		return null;
	}

	/**
	 * Only a Windows host running the remote execution service can carry out the request; no such
	 * host is reachable from this agent, so every request fails. The first failure for each host
	 * is written out.
	 */
	private void reportFailure(String request)
	{
		String host = (remoteHost == null) ? "" : remoteHost;
		if (!reportedHosts.containsKey(host)) {
			reportedHosts.put(host, request);
			System.out.println("XCmdGeneric: remote execution on Windows host " + host + " is not available; " + request + " failed");
		}
	}
}
