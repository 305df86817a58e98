package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the Sun ONE / Sun Java System Application Server tests that report components by group
 * (FGenericTest). Like SunOneAppServerBaseTest, they read the server with its asadmin command;
 * this base also lists the applications and EJB modules the server has.
 */
public class SunOneAppServerBaseTest_F extends FGenericTest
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
		return SunOneAppServerBaseTest.getAsadminLines(os_specific_option + asadminPath + " " + arguments);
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
		return SunOneAppServerBaseTest.isVersion8OrLater(lines);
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
		if (SunOneAppServerBaseTest.listsInstance(runAsadmin("list-instances " + options), serverName)) {
			return true;
		}
		logToErrorFile("ERROR", entity + ":" + reportingName, "Server instance " + serverName + " not found on " + targetHost);
		return false;
	}

	/**
	 * The applications deployed on the server (Sun Java Enterprise System 5: the children of
	 * server.applications in the monitoring tree)
	 */
	public Vector getApplicationNames5()
	{
		return getChildren(" list " + options + " -m " + server + ".applications", server + ".applications.");
	}

	/**
	 * The EJB modules of the applications, as "application.module"
	 */
	public Vector getEjbModules5(Vector applications)
	{
		Vector modules = new Vector();
		if (applications == null) {
			return modules;
		}
		for (int i = 0; i < applications.size(); i++) {
			String app = (String) applications.get(i);
			Vector children = getChildren(" list " + options + " -m " + server + ".applications." + app, server + ".applications." + app + ".");
			for (int j = 0; j < children.size(); j++) {
				modules.add(app + "." + children.get(j));
			}
		}
		return modules;
	}

	/**
	 * The applications deployed on the server (Sun ONE Application Server 7: the children of
	 * server.application)
	 */
	public Vector getApplicationNames()
	{
		return getChildren(" list -m " + server + ".application" + options, server + ".application.");
	}

	/**
	 * The EJB modules of the applications, as "application:module"
	 */
	public Vector getEjbModules(Vector applications)
	{
		Vector modules = new Vector();
		if (applications == null) {
			return modules;
		}
		for (int i = 0; i < applications.size(); i++) {
			String app = (String) applications.get(i);
			ArrayList lines = runAsadmin(" list -m " + server + ".application." + app + options);
			if (lines == null) {
				continue;
			}
			for (int j = 0; j < lines.size(); j++) {
				String line = (String) lines.get(j);
				int idx = line.indexOf("ejb-module.");
				if (idx > -1) {
					modules.add(app + ":" + line.substring(idx + "ejb-module.".length()).trim());
				}
			}
		}
		return modules;
	}

	/**
	 * The names listed under a node of the monitoring tree: the part of each line after the
	 * node's prefix, up to the next dot
	 */
	private Vector getChildren(String arguments, String prefix)
	{
		Vector names = new Vector();
		ArrayList lines = runAsadmin(arguments);
		if (lines == null) {
			return names;
		}
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			if (line.indexOf(" ") > -1 || line.indexOf("list") == 0) {
				continue;
			}
			String name = line.startsWith(prefix) ? line.substring(prefix.length()) : line;
			if (name.indexOf('.') > -1) {
				name = name.substring(0, name.indexOf('.'));
			}
			if (name.length() > 0 && !names.contains(name)) {
				names.add(name);
			}
		}
		return names;
	}

	public SunOneAppServerBaseTest_F(String[] args)
	{
		super(args);
		server = getValueForParam("server");
		setAsadminPath(getValueForParam("appserverdir"));
	}
}
