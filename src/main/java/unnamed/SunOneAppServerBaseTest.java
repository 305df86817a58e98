package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Base of the tests of a Sun ONE / Sun Java System Application Server. They read its monitoring
 * data with the server's asadmin command (appserverdir/bin/asadmin), run on the agent's host with
 * the options (--user, --password, --host, --port) the tests build from their parameters (user,
 * password, adminport, server, appserverdir).
 */
public class SunOneAppServerBaseTest extends GenericTest
{
	public String server = null;
	public String rootDirName = null;
	public String asadminPath = null;
	public String os_specific_option = "";
	public String options = "";
	public boolean isSunJavaEnterpriseSystem5 = false;
	public boolean isFirstTimeCheckVersion = true;

	private void setAsadminPath(String appServerDir)
	{
		if (appServerDir == null) {
			return;
		}
		rootDirName = appServerDir;
		boolean isWin = System.getProperty("os.name", "").toLowerCase().indexOf("win") >= 0;
		String dir = appServerDir.replace('\\', '/');
		if (!dir.endsWith("/")) {
			dir = dir + "/";
		}
		if (isWin) {
			os_specific_option = "cmd /c ";
			asadminPath = dir.replace('/', '\\') + "bin\\asadmin.bat";
		} else {
			os_specific_option = "";
			asadminPath = dir + "bin/asadmin";
		}
	}

	/**
	 * The output lines of the asadmin command (the arguments after "asadmin"), without warnings;
	 * null when it could not be run.
	 */
	protected ArrayList runAsadmin(String arguments)
	{
		return getAsadminLines(os_specific_option + asadminPath + " " + arguments);
	}

	/**
	 * The output lines of an asadmin command line, without warnings; null when it could not be
	 * run. SunOneAppServerBaseTest_F runs asadmin with it too.
	 */
	static ArrayList getAsadminLines(String commandLine)
	{
		ArrayList out = EgUtilities.createInstance().getExecOutputLines(commandLine);
		if (out == null || out.size() < 2 || out.get(0) == null) {
			return null;
		}
		ArrayList lines = new ArrayList();
		ArrayList data = (ArrayList) out.get(0);
		for (int i = 0; i < data.size(); i++) {
			String line = ((String) data.get(i)).trim();
			if (line.length() == 0 || line.indexOf("WARNING:") > -1) {
				continue;
			}
			lines.add(line);
		}
		return lines;
	}

	/**
	 * True for an application server of Sun Java Enterprise System 5 or later (version 8 and up,
	 * whose monitoring tree and asadmin options the tests use in that case), false for Sun ONE
	 * Application Server 7. The installation directory comes from the test's parameters
	 * (appserverdir).
	 */
	public boolean checkVersion(Hashtable params)
	{
		String dir = (params == null) ? null : (String) params.get("appserverdir");
		if (dir != null) {
			setAsadminPath(dir);
		}
		if (asadminPath == null) {
			return false;
		}
		ArrayList lines = runAsadmin("version --verbose");
		if (lines == null) {
			logToErrorFile("ERROR", entity + ":" + reportingName, "Could not run " + asadminPath + " version");
			return false;
		}
		return isVersion8OrLater(lines);
	}

	/**
	 * True when the server instance is one of the domain's ("server" always is); logged when not.
	 */
	public boolean verifyServerName(String serverName)
	{
		if (serverName == null) {
			return false;
		}
		if (serverName.equals("server")) {
			return true;
		}
		if (listsInstance(runAsadmin("list-instances " + options), serverName)) {
			return true;
		}
		logToErrorFile("ERROR", entity + ":" + reportingName, "Server instance " + serverName + " not found on " + targetHost);
		return false;
	}

	/**
	 * True when the "version --verbose" lines name an Application Server of version 8 or later.
	 */
	static boolean isVersion8OrLater(ArrayList lines)
	{
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			int idx = line.indexOf("Application Server");
			if (idx < 0) {
				continue;
			}
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\.\\d+").matcher(line.substring(idx));
			if (m.find()) {
				return Integer.parseInt(m.group(1)) >= 8;
			}
		}
		return false;
	}

	/**
	 * True when one of the "list-instances" lines starts with the instance name.
	 */
	static boolean listsInstance(ArrayList lines, String serverName)
	{
		if (lines != null) {
			for (int i = 0; i < lines.size(); i++) {
				StringTokenizer st = new StringTokenizer((String) lines.get(i));
				if (st.hasMoreTokens() && st.nextToken().equals(serverName)) {
					return true;
				}
			}
		}
		return false;
	}

	public SunOneAppServerBaseTest(String[] args)
	{
		super(args);
		server = getValueForParam("server");
		setAsadminPath(getValueForParam("appserverdir"));
	}
}
