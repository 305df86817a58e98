// Stand-in for the Windows host (performance counters/PDH, WMI, service manager, registry, OS language, its commands): this machine has none of them, so every question gets the "not available" answer, but for the host's IP addresses, which Java reads for real.
package com.egurkha.util;

/**
 * What EgJNIUtil and EgUtilities ask of the Windows host. A machine without these facilities has
 * no performance objects, no counters, no services and no localized counter names: discoveries and
 * counter reads answer null, service queries answer null, lookups of localized names give the name
 * back unchanged and the OS language is "".
 */
public class WindowsHost
{
	/**
	 * Opens a performance counter query on the host; -1 means no query could be opened.
	 */
	static int openQuery()
	{
		return -1;
	}

	static void closeQuery(int query)
	{
	}

	/** Performance objects of the local host (or of the named remote host); null: none. */
	static String[] discoverObjects(String host)
	{
		return null;
	}

	/** Counters of a performance object; null: none. */
	static String[] discoverCounters(String object)
	{
		return null;
	}

	/**
	 * Instances of a performance object on a host (null host: this one); withTotal adds the
	 * _Total instance. null: the object is not there.
	 */
	static String[] discoverInstances(String object, String host, boolean withTotal)
	{
		return null;
	}

	/** Values of counters of an object without instances; null: not available. */
	static double[] getCounterValues(int query, String object, String[] counters, String host)
	{
		return null;
	}

	/** Values [instance][counter] of an object with instances; null: not available. */
	static double[][] getCounterValues(int query, String object, String[] instances, String[] counters, String host)
	{
		return null;
	}

	/**
	 * State of each named service on a host: 100 running, 0 stopped, -9 not installed; null when
	 * the service manager can't be asked.
	 */
	static int[] getServiceStates(String[] services, String host)
	{
		return null;
	}

	/** Sets the thread's language for the counter names to that of the user. */
	static void setUserLanguage()
	{
	}

	/** Registers the localized id of an English counter or object name for a host. */
	static void mapLocalePerfmon(String host, String englishName, String id)
	{
	}

	/** The counter path in the host's language; without localized names it stays as given. */
	static String getLocalePerfmon(String counterPath)
	{
		return counterPath;
	}

	/** Windows language abbreviation of the host, such as "ENU" or "CHS"; "" when there is none. */
	static String getOSLanguage()
	{
		return "";
	}

	/**
	 * Runs a command of the Windows host (cmd.exe, cscript.exe); gives [output lines, error lines] as
	 * EgUtilities does, or null when the host can't run it. Only the IP details script is answered:
	 * an "IP Address: a.b.c.d" line for each IPv4 address of this machine's interfaces that are up
	 * (the loopback one only when there is no other).
	 */
	static java.util.ArrayList run(String command)
	{
		if (command.indexOf("ipdetails.vbs") < 0) {
			System.out.println("[WindowsHost] Could not run " + command.trim().split("\\s+")[0] + " : no Windows host");
			return null;
		}
		java.util.ArrayList lines = new java.util.ArrayList();
		java.util.ArrayList loopback = new java.util.ArrayList();
		try {
			java.util.Enumeration nics = java.net.NetworkInterface.getNetworkInterfaces();
			while (nics.hasMoreElements()) {
				java.net.NetworkInterface nic = (java.net.NetworkInterface) nics.nextElement();
				if (!nic.isUp())
					continue;
				java.util.Enumeration addrs = nic.getInetAddresses();
				while (addrs.hasMoreElements()) {
					java.net.InetAddress addr = (java.net.InetAddress) addrs.nextElement();
					if (addr instanceof java.net.Inet4Address)
						(addr.isLoopbackAddress() ? loopback : lines).add("IP Address: " + addr.getHostAddress());
				}
			}
		} catch (Exception e) {
			System.out.println("[WindowsHost] " + e);
		}
		java.util.ArrayList result = new java.util.ArrayList();
		result.add(lines.size() > 0 ? lines : loopback);
		result.add(new java.util.ArrayList());
		return result;
	}
}
