package com.eg;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The topology the manager gave this agent (eg_topology.ini): the web sites of the web servers
 * it monitors, their aliases and transactions, and the EJB groups of application servers.
 *   [WEB_SITES]               host:port=site1,site2   the sites of a web server
 *   [SITE_ALIASES]            site=alias1,alias2
 *   [TRANSACTIONS:site]       transaction=URL pattern
 *   [EJB_GROUPS:Test:host:port]   group=bean1,bean2
 * checkForUpdate() reads the file again when it changed.
 */
public class EgAgentTopoInfo {

	private String fileName;
	private IniFile ini;
	private long readTime = -1;
	private long readSize = -1;

	public EgAgentTopoInfo(String whoami) {
		fileName = new EgConfigInfo(whoami).getTopologyFile(whoami);
		load();
	}

	private synchronized void load() {
		File f = new File(fileName);
		readTime = f.lastModified();
		readSize = f.length();
		ini = new IniFile(fileName);
	}

	/** Reads the file again when it changed since it was read; true when it did. */
	public synchronized boolean checkForUpdate() {
		File f = new File(fileName);
		if (f.lastModified() != readTime || f.length() != readSize) {
			load();
			return true;
		}
		return false;
	}

	private static String[] split(String list) {
		ArrayList items = new ArrayList();
		if (list != null) {
			StringTokenizer st = new StringTokenizer(list, ",");
			while (st.hasMoreTokens()) {
				String item = st.nextToken().trim();
				if (item.length() > 0 && !items.contains(item)) items.add(item);
			}
		}
		String[] result = new String[items.size()];
		items.toArray(result);
		return result;
	}

	/** All web sites of all web servers, each once. */
	public synchronized String[] getWebSites() {
		ArrayList sites = new ArrayList();
		String[] servers = ini.getVariables("WEB_SITES");
		for (int i = 0; i < servers.length; i++) {
			String[] s = split(ini.getValue("WEB_SITES", servers[i]));
			for (int j = 0; j < s.length; j++) {
				if (!sites.contains(s[j])) sites.add(s[j]);
			}
		}
		String[] result = new String[sites.size()];
		sites.toArray(result);
		return result;
	}

	/** The web sites of the web server "host:port". */
	public synchronized String[] getWebSitesForServer(String server) {
		return split(ini.getValue("WEB_SITES", server));
	}

	/** The other names of a web site. */
	public synchronized String[] getSiteAlias(String site) {
		return split(ini.getValue("SITE_ALIASES", site));
	}

	/** The transactions watched on a web site. */
	public synchronized String[] getTransactionsForWebSite(String site) {
		return ini.getVariables("TRANSACTIONS:" + site);
	}

	/** The URL pattern of a transaction of a web site, null when it is not known. */
	public synchronized String getPatternForTransaction(String site, String transaction) {
		return ini.getValue("TRANSACTIONS:" + site, transaction);
	}

	/** The EJB groups a test watches on the server "host:port": group name to its beans, comma separated. */
	public synchronized Hashtable getEjbGroups(String test, String server) {
		Hashtable groups = new Hashtable();
		String subject = "EJB_GROUPS:" + test + ":" + server;
		String[] names = ini.getVariables(subject);
		for (int i = 0; i < names.length; i++) {
			String beans = ini.getValue(subject, names[i]);
			if (beans != null && beans.length() > 0) groups.put(names[i], beans);
		}
		return groups;
	}
}
