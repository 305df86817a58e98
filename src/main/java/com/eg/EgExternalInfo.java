package com.eg;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Tells whether a component this agent monitors lives on another host: its tests in the agents
 * file (the subject named after the component's nick name) point, with -host, to an address that
 * is not one of this host's.
 */
public class EgExternalInfo {

	private String fileName;

	public EgExternalInfo(String whoami) {
		fileName = new EgConfigInfo(whoami).getAgentsFile(whoami);
	}

	/** True when a test of the component named nick points to another host. */
	public boolean isRemoteBased(String nick) {
		if (nick == null) return false;
		IniFile ini = new IniFile(fileName);
		Vector values = ini.getAllValues(nick);
		for (int i = 0; i < values.size(); i++) {
			String host = hostArgument((String) values.get(i));
			if (host != null && !isLocal(host)) return true;
		}
		return false;
	}

	private static String hostArgument(String line) {
		StringTokenizer st = new StringTokenizer(line, " \t");
		while (st.hasMoreTokens()) {
			if (st.nextToken().equalsIgnoreCase("-host") && st.hasMoreTokens()) {
				String value = st.nextToken();
				if (value.endsWith(",")) value = value.substring(0, value.length() - 1);
				return value.trim();
			}
		}
		return null;
	}

	private static boolean isLocal(String host) {
		try {
			InetAddress addr = InetAddress.getByName(host);
			if (addr.isLoopbackAddress() || addr.isAnyLocalAddress()) return true;
			return NetworkInterface.getByInetAddress(addr) != null;
		} catch (Exception e) {
			// a name that cannot be resolved is not one of this host's
			return false;
		}
	}
}
