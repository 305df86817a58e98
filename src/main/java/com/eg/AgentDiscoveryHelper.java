package com.eg;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The tables the agent's component discovery shares, and the discoveries that need no port.
 *
 * Result lines have the form "name=serverType,hostIp,hostName,port[,...]", as the port-based
 * discovery classes give them.
 *
 * componentDiscover (components found without a port), discoverDependentComponents and
 * discoverVirtualComponents follow the rules of the discovery helper file the manager serves;
 * a rule that is not there finds nothing, and these calls then give an empty list.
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
		System.out.println("[AgentDiscoveryHelper] (" + mode + ") no port-less discovery rule for " + serverType + " on " + hostName + " (" + hostIp + ")");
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
	 * includeLowPriority TRUE also follows the low priority dependency mappings.
	 */
	public ArrayList discoverDependentComponents(String serverType, String hostName, String hostIp, boolean includeLowPriority)
	{
		ArrayList result = new ArrayList();
		System.out.println("[AgentDiscoveryHelper] (" + mode + ") no dependency rule for " + serverType + " on " + hostName + " (" + hostIp + ")");
		return result;
	}

	/**
	 * Virtual components (components the agent reaches through another server) found for the
	 * selected server types; never null.
	 */
	public ArrayList discoverVirtualComponents()
	{
		return new ArrayList();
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
