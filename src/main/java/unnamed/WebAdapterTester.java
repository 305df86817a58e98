package unnamed;

import com.eg.EgAgentTopoInfo;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base of the testers of web servers and their sites (WebServerTester, WebSiteTester,
 * WebSiteTransactionTester). It holds the topology the manager gave the agent (the sites of each
 * web server) and the sites IIS serves on this host with their bindings, and decides for each test
 * whether its server "host:port" is an IIS server of this host or an Apache server.
 */
public class WebAdapterTester extends EgTester {

	/** The web sites of the web servers, their aliases and transactions. */
	public EgAgentTopoInfo topoInfo = null;
	/** Name of the operating system of the agent. */
	public String OSName = System.getProperty("os.name");
	/**
	 * IIS site name -> Vector of its bindings "ip:port" ("*" for all addresses), as read by
	 * getIISWebSiteInfo.
	 */
	public Hashtable iisSiteInfo = new Hashtable();

	public WebAdapterTester(ThreadGroup group, String name, String entity, EgMainAgent parent) {
		super(group, name, entity, parent);
		topoInfo = new EgAgentTopoInfo("agent");
	}

	/**
	 * True when the text is a dotted IPv4 address or an IPv6 address.
	 */
	public boolean isIpAddress(String data) {
		if (data == null || data.length() == 0) {
			return false;
		}
		if (data.indexOf(':') >= 0) {
			return com.eg.IPV6Helper.validateIPV6(data);
		}
		StringTokenizer st = new StringTokenizer(data, ".");
		if (st.countTokens() != 4 || data.startsWith(".") || data.endsWith(".") || data.indexOf("..") >= 0) {
			return false;
		}
		while (st.hasMoreTokens()) {
			try {
				int octet = Integer.parseInt(st.nextToken());
				if (octet < 0 || octet > 255) {
					return false;
				}
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads the sites of the local IIS and their bindings with "appcmd list site". Each line of
	 * its output reads: SITE "Default Web Site" (id:1,bindings:http/*:80:,https/*:443:,state:Started)
	 * Nothing is read on hosts other than Windows or when IIS is not installed.
	 */
	public void getIISWebSiteInfo() {
		Hashtable sites = new Hashtable();
		if (OSName == null || OSName.toLowerCase().indexOf("win") < 0) {
			iisSiteInfo = sites;
			return;
		}
		String windir = System.getenv("windir");
		if (windir == null) {
			windir = "C:\\Windows";
		}
		String appcmd = windir + "\\System32\\inetsrv\\appcmd.exe";
		if (!new File(appcmd).exists()) {
			iisSiteInfo = sites;
			return;
		}
		try {
			ArrayList output = EgUtilities.createInstance().getExecOutputLines("\"" + appcmd + "\" list site");
			ArrayList lines = (output == null || output.size() == 0) ? null : (ArrayList) output.get(0);
			if (lines != null) {
				for (int i = 0; i < lines.size(); i++) {
					String line = ((String) lines.get(i)).trim();
					if (!line.startsWith("SITE")) {
						continue;
					}
					int q1 = line.indexOf('"');
					int q2 = line.indexOf('"', q1 + 1);
					if (q1 < 0 || q2 < 0) {
						continue;
					}
					String site = line.substring(q1 + 1, q2);
					Vector bindings = new Vector();
					int b = line.indexOf("bindings:");
					if (b >= 0) {
						int e = line.indexOf(",state:", b);
						if (e < 0) {
							e = line.lastIndexOf(')');
						}
						if (e < 0) {
							e = line.length();
						}
						StringTokenizer st = new StringTokenizer(line.substring(b + 9, e), ",");
						while (st.hasMoreTokens()) {
							// protocol/ip:port:hostheader
							String binding = st.nextToken().trim();
							int slash = binding.indexOf('/');
							if (slash < 0) {
								continue;
							}
							binding = binding.substring(slash + 1);
							int c1 = binding.indexOf(':');
							int c2 = binding.indexOf(':', c1 + 1);
							if (c1 < 0) {
								continue;
							}
							String ip = binding.substring(0, c1);
							String port = (c2 < 0) ? binding.substring(c1 + 1) : binding.substring(c1 + 1, c2);
							bindings.add(ip + ":" + port);
						}
					}
					sites.put(site, bindings);
				}
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", entity, "Could not read the IIS web sites: " + e.toString());
		}
		iisSiteInfo = sites;
	}

	/**
	 * True when one of the bindings is on the port, on all addresses or on the address given.
	 */
	private boolean bindingMatches(Vector bindings, String ip, String port) {
		if (bindings == null || port == null) {
			return false;
		}
		for (int i = 0; i < bindings.size(); i++) {
			String binding = (String) bindings.get(i);
			int c = binding.lastIndexOf(':');
			String bIp = binding.substring(0, c);
			String bPort = binding.substring(c + 1);
			if (!bPort.equals(port)) {
				continue;
			}
			if (bIp.equals("*") || bIp.length() == 0 || (ip != null && bIp.equals(ip))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The addresses of the network interfaces of this host.
	 */
	private ArrayList getLocalAddresses() {
		ArrayList addresses = new ArrayList();
		try {
			for (Enumeration nics = java.net.NetworkInterface.getNetworkInterfaces(); nics != null && nics.hasMoreElements();) {
				java.net.NetworkInterface nic = (java.net.NetworkInterface) nics.nextElement();
				for (Enumeration e = nic.getInetAddresses(); e.hasMoreElements();) {
					String address = ((java.net.InetAddress) e.nextElement()).getHostAddress();
					int scope = address.indexOf('%');
					if (scope > 0) {
						address = address.substring(0, scope);
					}
					addresses.add(address);
				}
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", entity, "Could not read the addresses of this host: " + e.toString());
		}
		return addresses;
	}

	/**
	 * The IIS bindings of a topology site, whose name may end with ":port" or "#port".
	 */
	private Vector getSiteBindings(String site) {
		Vector bindings = (Vector) iisSiteInfo.get(site);
		if (bindings == null) {
			int pos = site.indexOf('#');
			if (pos < 0) {
				pos = site.lastIndexOf(':');
			}
			if (pos > 0) {
				bindings = (Vector) iisSiteInfo.get(site.substring(0, pos));
			}
		}
		return bindings;
	}

	/**
	 * Marks each test valid or not and tells IIS servers from Apache ones: a server "host:port" with
	 * an IIS site bound to its port is an IIS server, any other server of a valid test is taken to
	 * be an Apache server. A test is valid when its host is an address of this host. Returns the
	 * number of valid tests.
	 */
	public int getValidTestObjects(EgTest[] tests) {
		if (tests == null) {
			return 0;
		}
		ArrayList localAddresses = getLocalAddresses();
		int valid = 0;
		for (int i = 0; i < tests.length; i++) {
			if (tests[i] == null) {
				continue;
			}
			EgTest test = tests[i];
			String ip = test.hostIpAddress;
			String port = test.portNo;
			if (test instanceof WebAdapterTest) {
				WebAdapterTest wat = (WebAdapterTest) test;
				if (wat.host != null) {
					ip = wat.host;
				}
				if (wat.port != null) {
					port = wat.port;
				}
			}
			boolean local = false;
			if (ip != null) {
				if (ip.startsWith("127.") || ip.equals("::1")) {
					local = true;
				} else {
					local = localAddresses.contains(ip);
				}
			}
			test.isValid = local;
			if (!local) {
				System.out.println(entity + " : " + test.reportingName + ":" + test.portNo + " is not a web server of this host");
				continue;
			}
			boolean isIIS = false;
			for (Enumeration e = iisSiteInfo.keys(); e.hasMoreElements();) {
				if (bindingMatches((Vector) iisSiteInfo.get(e.nextElement()), ip, port)) {
					isIIS = true;
					break;
				}
			}
			test.isApache = !isIIS;
			valid++;
		}
		return valid;
	}

	/**
	 * The sites to monitor for each test, at the index of the test: the sites the topology gives
	 * the server "name:port" that the server really serves (for IIS, a site bound to the port of
	 * the test), or null when there is none.
	 */
	public Vector getValidWebSites(EgTest[] tests) {
		Vector mapping = new Vector();
		if (tests == null) {
			return mapping;
		}
		for (int i = 0; i < tests.length; i++) {
			if (tests[i] == null || !tests[i].isValid) {
				mapping.add(null);
				continue;
			}
			String[] sites = topoInfo.getWebSitesForServer(tests[i].reportingName + ":" + tests[i].portNo);
			if (sites == null || sites.length == 0) {
				mapping.add(null);
				continue;
			}
			if (tests[i].isApache) {
				mapping.add(sites);
				continue;
			}
			String ip = tests[i].hostIpAddress;
			String port = tests[i].portNo;
			if (tests[i] instanceof WebAdapterTest) {
				WebAdapterTest wat = (WebAdapterTest) tests[i];
				if (wat.host != null) {
					ip = wat.host;
				}
				if (wat.port != null) {
					port = wat.port;
				}
			}
			ArrayList valid = new ArrayList();
			for (int j = 0; j < sites.length; j++) {
				if (bindingMatches(getSiteBindings(sites[j]), ip, port)) {
					valid.add(sites[j]);
				}
			}
			if (valid.size() == 0) {
				mapping.add(null);
			} else {
				String[] validSites = new String[valid.size()];
				valid.toArray(validSites);
				mapping.add(validSites);
			}
		}
		return mapping;
	}

	/**
	 * The sites with transactions to watch for each test, at the index of the test: the valid sites
	 * of its server (see getValidWebSites) that have transactions in the topology, each followed by
	 * "~" and its aliases joined by "&" when it has aliases; null when there is none.
	 */
	public Vector findValidTransSites(EgTest[] tests) {
		Vector validSites = getValidWebSites(tests);
		Vector transSites = new Vector();
		for (int i = 0; i < validSites.size(); i++) {
			String[] sites = (String[]) validSites.get(i);
			if (sites == null) {
				transSites.add(null);
				continue;
			}
			ArrayList list = new ArrayList();
			for (int j = 0; j < sites.length; j++) {
				String[] transactions = topoInfo.getTransactionsForWebSite(sites[j]);
				if (transactions == null || transactions.length == 0) {
					continue;
				}
				String entry = sites[j];
				String[] aliases = topoInfo.getSiteAlias(sites[j]);
				if (aliases != null && aliases.length > 0) {
					StringBuffer buf = new StringBuffer(entry).append("~");
					for (int k = 0; k < aliases.length; k++) {
						if (k > 0) {
							buf.append("&");
						}
						buf.append(aliases[k]);
					}
					entry = buf.toString();
				}
				list.add(entry);
			}
			if (list.size() == 0) {
				transSites.add(null);
			} else {
				String[] entries = new String[list.size()];
				list.toArray(entries);
				transSites.add(entries);
			}
		}
		return transSites;
	}
}
