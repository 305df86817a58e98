/*
 * Runs ntpq -p on the host through the inherited execCommand and returns its result.
 */
package unnamed;

import java.util.ArrayList;

public class TimeSyncHelper extends TestGeneric
{
	private boolean isSudo = false;

	public TimeSyncHelper(String host, String name, int tID, String rName, String tbName, boolean softFail)
	{
		super(host, name, tID, rName, tbName);
		isSudo = softFail;
	}

	public TimeSyncHelper(String host, String name, int tID, String rName, String tbName,
	                      String objType, String objName, boolean softFail)
	{
		super(host, name, tID, rName, tbName, objType, objName);
		isSudo = softFail;
	}

	public ArrayList getActualResults()
	{
		cmdToExec = "/usr/sbin/ntpq" + " " + "-p";

		// The boolean given as the last constructor argument decides whether the command is
		// prefixed with sudo.
		if (isSudo) 	cmdToExec = "sudo " + "/usr/sbin/ntpq" + " " + "-p";
                String spl = null;
		return execCommand(cmdToExec);
	}    

}
