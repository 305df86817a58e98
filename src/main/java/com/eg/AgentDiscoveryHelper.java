package com.eg;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import unnamed.EgNetStatDependencyThread;

/**
 * The tables the agent's component discovery shares, and the discoveries that need no port.
 *
 * Result lines have the form "name=serverType,hostIp,hostName,port[,...]", as the port-based
 * discovery classes give them.
 *
 * componentDiscover (components found without a port), discoverDependentComponents and
 * discoverVirtualComponents follow the rules of the discovery helper file the manager serves
 * (agent/config/eg_DiscoveryHelper.ini); a rule that is not there finds nothing, and these calls
 * then give an empty list. Its rules, one a line:
 *   [NON_PORT_BASED_DISCOVERY] componentType=serverType,process,port  - found on a host of
 *       serverType when a process whose command line holds process runs (port: NULL for none)
 *   [DEPENDENCY_DISCOVERY] componentType=serverType,port  - found for serverType at each remote
 *       address this host has an established connection to on port (EgNetStatDependencyThread)
 *   [VIRTUAL_DISCOVERY] componentType=host,port  - found, when componentType is selected, when
 *       host:port accepts a connection
 */
public class AgentDiscoveryHelper
{
	/**
	 * Reporting name and port of a Citrix delivery controller site found by a discovery; "" when
	 * none was found.
	 */
	public static String ddcrptName = "";
	public static String ddcCompPort = "";

	/**
	 * ESX servers by the vCenter that manages them.
	 */
	public static Hashtable ht_EsxForVCMapp = new Hashtable();

	/**
	 * Test configuration parameters found along with the components, by component key.
	 */
	public static Hashtable ht_testConfigParams = new Hashtable();

	/**
	 * TRUE runs the signed copies of the PowerShell scripts.
	 */
	public static boolean isPSSignedScriptEnabled = false;

	/**
	 * Host names of the addresses of the components discovered, by address.
	 */
	private static Hashtable ipHostTable = new Hashtable();

	private String mode = "agent";
	private String[] ipAddresses = null;
	private ArrayList selectedServerTypes = new ArrayList();
	private ArrayList lowPriorityMappings = new ArrayList();
	private boolean lowPriorityDependencyRequired = false;

	public AgentDiscoveryHelper()
	{
	}

	/**
	 * mode is who discovers ("agent"); ipAddresses the addresses of this host; selectedServerTypes
	 * the server types to look for; lowPriorityMappings the low priority dependency mappings.
	 */
	public AgentDiscoveryHelper(String mode, String[] ipAddresses, ArrayList selectedServerTypes, ArrayList lowPriorityMappings, boolean lowPriorityDependencyRequired)
	{
		this.mode = mode;
		this.ipAddresses = ipAddresses;
		if (selectedServerTypes != null)
			this.selectedServerTypes = selectedServerTypes;
		if (lowPriorityMappings != null)
			this.lowPriorityMappings = lowPriorityMappings;
		this.lowPriorityDependencyRequired = lowPriorityDependencyRequired;
	}

	public static Hashtable getIpHostTable()
	{
		return ipHostTable;
	}

	/**
	 * Components of the given server type found on the host without a port.
	 */
	public ArrayList componentDiscover(String serverType, String hostName, String hostIp)
	{
		ArrayList result = new ArrayList();
		String[] rules = getRules("NON_PORT_BASED_DISCOVERY");
		String commandLines = null;
		for (int i = 0; i < rules.length; i++) {
			String[] rule = splitRule(rules[i], 4);
			if (rule == null || !rule[1].equalsIgnoreCase(serverType))
				continue;
			if (commandLines == null)
				commandLines = getCommandLines();
			if (commandLines.indexOf(rule[2].toLowerCase()) >= 0)
				result.add(entry(rule[0], hostIp, hostIp, rule[3]));
		}
		System.out.println("[AgentDiscoveryHelper] (" + mode + ") port-less discovery for " + serverType + " on " + hostName + " (" + hostIp + ") : " + result);
		return result;
	}

	/**
	 * Components that the server type on the host depends on.
	 */
	public ArrayList discoverDependentComponents(String serverType, String hostName, String hostIp)
	{
		return discoverDependentComponents(serverType, hostName, hostIp, lowPriorityDependencyRequired);
	}

	/**
	 * includeLowPriority TRUE also follows the low priority dependency mappings (the rules of the
	 * component types that lowPriorityMappings names).
	 */
	public ArrayList discoverDependentComponents(String serverType, String hostName, String hostIp, boolean includeLowPriority)
	{
		ArrayList result = new ArrayList();
		String[] rules = getRules("DEPENDENCY_DISCOVERY");
		Hashtable dependencies = EgNetStatDependencyThread.dependencies;
		for (int i = 0; i < rules.length; i++) {
			String[] rule = splitRule(rules[i], 3);
			if (rule == null || !rule[1].equalsIgnoreCase(serverType))
				continue;
			if (!includeLowPriority && lowPriorityMappings.contains(rule[0]))
				continue;
			java.util.Enumeration remotes = dependencies.keys();
			while (remotes.hasMoreElements()) {
				String remote = (String) remotes.nextElement();
				int sep = remote.lastIndexOf(":");
				if (sep > 0 && remote.substring(sep + 1).equals(rule[2])) {
					String ip = remote.substring(0, sep);
					String line = entry(rule[0], ip, ip, rule[2]);
					if (!result.contains(line))
						result.add(line);
				}
			}
		}
		System.out.println("[AgentDiscoveryHelper] (" + mode + ") dependency discovery for " + serverType + " on " + hostName + " (" + hostIp + ") : " + result);
		return result;
	}

	/**
	 * Virtual components (components the agent reaches through another server) found for the
	 * selected server types; never null.
	 */
	public ArrayList discoverVirtualComponents()
	{
		ArrayList result = new ArrayList();
		String[] rules = getRules("VIRTUAL_DISCOVERY");
		PortDiscovery portDiscovery = new PortDiscovery();
		for (int i = 0; i < rules.length; i++) {
			String[] rule = splitRule(rules[i], 3);
			if (rule == null || !selectedServerTypes.contains(rule[0]))
				continue;
			try {
				if (portDiscovery.doesSocketExist(rule[1], Integer.parseInt(rule[2])))
					result.add(entry(rule[0], rule[1], rule[1], rule[2]));
			} catch (NumberFormatException e) {
				System.out.println("[AgentDiscoveryHelper] Bad port in the rule " + rules[i]);
			}
		}
		return result;
	}

	/**
	 * The rule lines under the subject of the discovery helper file, format and comment lines
	 * left out.
	 */
	private String[] getRules(String subject)
	{
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/" + EgConfigInfo.egDiscoveryHelperFile);
		ArrayList rules = new ArrayList();
		String[] lines = ini.getLinesUnderSubject(subject);
		for (int i = 0; i < lines.length; i++) {
			if (!lines[i].startsWith("Format") && !lines[i].startsWith("#") && !lines[i].startsWith(";"))
				rules.add(lines[i]);
		}
		return (String[]) rules.toArray(new String[rules.size()]);
	}

	/**
	 * "name=a,b,..." as {name, a, b, ...} trimmed, or null when it has not count fields.
	 */
	private static String[] splitRule(String rule, int count)
	{
		int eq = rule.indexOf("=");
		if (eq <= 0)
			return null;
		StringTokenizer st = new StringTokenizer(rule.substring(eq + 1), ",");
		if (st.countTokens() != count - 1)
			return null;
		String[] fields = new String[count];
		fields[0] = rule.substring(0, eq).trim();
		for (int i = 1; i < count; i++)
			fields[i] = st.nextToken().trim();
		return fields;
	}

	private static String entry(String type, String ip, String host, String port)
	{
		return type + ":" + host + ":" + port + "=" + type + "," + ip + "," + host + "," + port + ",no";
	}

	/**
	 * The command lines (on Windows the image names) of the processes running on this host, lower
	 * case, one a line.
	 */
	private static String getCommandLines()
	{
		String command = System.getProperty("os.name").toLowerCase().startsWith("win") ? "tasklist" : "ps -e -o args";
		ArrayList lines = com.egurkha.util.EgUtilities.createInstance().getCommandOutputLines(command);
		StringBuffer text = new StringBuffer();
		for (int i = 0; lines != null && i < lines.size(); i++)
			text.append(lines.get(i)).append("\n");
		return text.toString().toLowerCase();
	}

	/**
	 * Reads the components recorded in agent/logs/eg_agentdiscover.ini ("type,address,port"
	 * values) and puts the host name of each address in the table getIpHostTable gives.
	 */
	public void getDetailsFromIni()
	{
		try {
			String path = EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentdiscover.ini";
			if (!new File(path).exists())
				return;
			IniFile ini = new IniFile(path);
			String[] subjects = ini.getSubjects();
			if (subjects == null)
				return;
			for (int i = 0; i < subjects.length; i++) {
				if (subjects[i] == null || subjects[i].equals("Send_Failed_Server"))
					continue;
				String[] vars = ini.getVariables(subjects[i]);
				if (vars == null)
					continue;
				for (int j = 0; j < vars.length; j++) {
					String value = ini.getValue(subjects[i], vars[j]);
					if (value == null)
						continue;
					StringTokenizer st = new StringTokenizer(value, ",");
					if (st.countTokens() < 2)
						continue;
					st.nextToken();
					String ip = st.nextToken().trim();
					if (ip.length() == 0 || ip.equalsIgnoreCase("none") || ipHostTable.containsKey(ip))
						continue;
					try {
						String host = InetAddress.getByName(ip).getHostName();
						if (host != null)
							ipHostTable.put(ip, host);
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
			System.out.println("[AgentDiscoveryHelper] Could not read the discovered components : " + e);
		}
	}
}
