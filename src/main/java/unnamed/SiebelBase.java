package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Base of the tests that read the statistics of a Siebel server by their names (for example
 * "Number of SQL Executes") through the Siebel Server Manager (srvrmgr) of the Siebel installation:
 * connectToJVM checks that the Server Manager of the installation can be used, getStatistics reads
 * the statistics of the Siebel server, getNotify those of its Administrative Notification component
 * (AdminNotify), and closeJVMConn ends the use.
 *
 * Parameters, as for SiebelStatsBase: InstallDirectory, GateWayServer, EnterpriseServer,
 * SiebelServerName, UserName, Password, debug.
 */
public class SiebelBase extends GenericTest
{
	private static final String SEP = "*#";
	private static final long TIMEOUT = 120;

	protected boolean debug = false;
	protected String path = null;
	protected String gateway = null;
	protected String entSvr = null;
	protected String serverName = null;
	protected String user = null;
	protected String pwd = null;

	private boolean isWin = false;
	private String srvrmgr = null;
	private boolean connected = false;
	private EgUtilities egutil = null;

	public SiebelBase(String[] args)
	{
		super(args);
		path = getValueForParam("InstallDirectory");
		gateway = getValueForParam("GateWayServer");
		entSvr = getValueForParam("EnterpriseServer");
		serverName = getValueForParam("SiebelServerName");
		user = getValueForParam("UserName");
		pwd = getValueForParam("Password");
		if (pwd != null) {
			pwd = EgCrypt.decrypt(pwd);
		}

		String tempdbg = getValueForParam("debug");
		debug = tempdbg != null && (tempdbg.trim().equalsIgnoreCase("true") || tempdbg.trim().equalsIgnoreCase("yes"));

		isWin = System.getProperty("os.name", "").toLowerCase().indexOf("win") >= 0;
		if (path != null) {
			if (isWin) {
				path = path.replace('/', '\\');
				if (!path.endsWith("\\")) {
					path = path + "\\";
				}
				srvrmgr = path + "bin\\srvrmgr.exe";
			} else {
				path = path.replace('\\', '/');
				if (!path.endsWith("/")) {
					path = path + "/";
				}
				srvrmgr = path + "bin/srvrmgr";
			}
		}
		egutil = EgUtilities.createInstance();
	}

	/**
	 * True when the Server Manager of the Siebel installation is there and the connection
	 * parameters are given.
	 */
	public boolean connectToJVM()
	{
		connected = false;
		if (srvrmgr == null || gateway == null || entSvr == null || serverName == null || user == null) {
			logToErrorFile("ERROR", entity + ":" + reportingName, "SiebelBase : the Siebel installation directory, gateway, enterprise, server or user is not given");
			return false;
		}
		if (!new File(srvrmgr).exists()) {
			logToErrorFile("ERROR", entity + ":" + reportingName, "SiebelBase : Siebel Server Manager not found at " + srvrmgr);
			return false;
		}
		connected = true;
		return true;
	}

	public void closeJVMConn()
	{
		connected = false;
	}

	/**
	 * Statistic name -> current value of the Siebel server; null when they could not be read.
	 */
	public Hashtable getStatistics()
	{
		return listStatistics("list statistics show STAT_NAME,CURR_VAL");
	}

	/**
	 * Statistic name -> current value of the Administrative Notification component
	 */
	public Hashtable getNotify()
	{
		return listStatistics("list statistics for component AdminNotify show STAT_NAME,CURR_VAL");
	}

	private Hashtable listStatistics(String command)
	{
		if (!connected) {
			return null;
		}
		String[] cmd = null;
		if (isWin) {
			cmd = new String[] { srvrmgr, "/g", gateway, "/e", entSvr, "/s", serverName, "/u", user, "/p", pwd == null ? "" : pwd,
				"/l", "ENU", "/k", SEP, "/c", command };
		} else {
			cmd = new String[] { srvrmgr, "-g", gateway, "-e", entSvr, "-s", serverName, "-u", user, "-p", pwd == null ? "" : pwd,
				"-l", "ENU", "-k", SEP, "-c", command };
		}
		if (debug) {
			System.out.println("[SiebelBase] running " + srvrmgr + " -c \"" + command + "\" for server " + serverName);
		}
		ArrayList output = egutil.getExecOutputLines(cmd);
		if (output == null || output.size() == 0 || output.get(0) == null) {
			logToErrorFile("ERROR", entity + ":" + reportingName, "SiebelBase : no output from the Siebel Server Manager for " + command);
			return null;
		}
		ArrayList lines = (ArrayList) output.get(0);
		Hashtable values = new Hashtable();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			if (line == null) {
				continue;
			}
			int idx = line.indexOf(SEP);
			if (idx <= 0) {
				continue;
			}
			String name = line.substring(0, idx).trim();
			String value = line.substring(idx + SEP.length()).trim();
			// the header line and the separator line of the listing
			if (name.length() == 0 || name.equalsIgnoreCase("STAT_NAME") || name.startsWith("---")) {
				continue;
			}
			values.put(name, value);
		}
		if (debug) {
			System.out.println("[SiebelBase] statistics : " + values);
		}
		return values;
	}

	/**
	 * The number in the text, -5 when there is none
	 */
	public double stringtoDouble(String value)
	{
		if (value == null || value.trim().length() == 0) {
			return -5;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return -5;
		}
	}
}
