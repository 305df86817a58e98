package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Maps the LUN numbers of a Clariion array to their names, from the output of
 * "naviseccli ... getlun -name":
 * <pre>
 * LOGICAL UNIT NUMBER 5
 * Name                        LUN 5
 * </pre>
 * gives "5" -> "LUN 5".
 */
public class ClariionLunHelper {

	private boolean debug = false;

	/** The test's arguments; "-debug true" turns on the debug output. */
	public ClariionLunHelper(String[] args) {
		if (args == null)
			return;
		for (int i = 0; i < args.length - 1; i++) {
			if (args[i].equalsIgnoreCase("-debug")) {
				debug = args[i + 1].equalsIgnoreCase("true") || args[i + 1].equalsIgnoreCase("yes");
			}
		}
	}

	/**
	 * Returns LUN number -> LUN name; the table is empty when the command fails or gives nothing.
	 */
	public Hashtable getLunName(String cliPath, String sanIP, String userName, String passWord, long secs, String sys_OS) {
		Hashtable lunNames = new Hashtable();
		String command = "\"" + cliPath + "naviseccli" + "\"" + " -h " + sanIP + " -User " + userName
				+ " -Password " + passWord + " -scope 0 -t " + secs + " getlun -name";
		String maskedCommand = "\"" + cliPath + "naviseccli" + "\"" + " -h " + sanIP + " -User " + userName
				+ " -Password " + "*******" + " -scope 0 -t " + secs + " getlun -name";
		HitachiUSPThread thr = null;
		try {
			if (debug)
				System.out.println("[ClariionLunHelper].getLunName() ===> Executable Command===>" + maskedCommand);
			long timeout = 10 + secs;
			String os = (sys_OS == null) ? "" : sys_OS.toUpperCase();
			if (os.indexOf("UNIX") >= 0 || os.indexOf("LINUX") >= 0 || os.indexOf("SOLARIS") >= 0 || os.indexOf("SUNOS") >= 0)
				thr = new HitachiUSPThread(command, timeout, command, os, true);
			else if (debug)
				thr = new HitachiUSPThread(command, timeout, command, debug);
			else
				thr = new HitachiUSPThread(command, timeout, command);
			if (debug)
				System.out.println("[ClariionLunHelper].getLunName() ===> Going to invoke the Execution Thread " + new Date());
			thr.t.start();
			thr.t.join();
		} catch (Exception ex) {
			System.out.println("[ClariionLunHelper].getLunName() " + ex);
			return lunNames;
		}
		if (!thr.done || thr.output == null || thr.output.size() == 0)
			return lunNames;
		ArrayList lines = (ArrayList) thr.output.get(0);
		if (lines == null)
			return lunNames;
		String lunNumber = null;
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			if (line == null)
				continue;
			line = line.trim();
			if (line.toUpperCase().startsWith("LOGICAL UNIT NUMBER")) {
				StringTokenizer st = new StringTokenizer(line.substring("LOGICAL UNIT NUMBER".length()), " :");
				lunNumber = st.hasMoreTokens() ? st.nextToken().trim() : null;
			} else if (lunNumber != null && line.toUpperCase().startsWith("NAME")) {
				String name = line.substring(4).trim();
				if (name.startsWith(":"))
					name = name.substring(1).trim();
				lunNames.put(lunNumber, name);
				lunNumber = null;
			}
		}
		if (debug)
			System.out.println("[ClariionLunHelper].getLunName() ===> LUN names " + lunNames);
		return lunNames;
	}
}
