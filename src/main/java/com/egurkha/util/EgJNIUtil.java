package com.egurkha.util;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Windows performance counters (PDH), services and the related host facilities for the tests.
 *
 * An object holds one counter query: getCounterValue reads counters through it and stop() closes
 * it. Counter names are given as perfmon names ("Processor", {"% Processor Time"}); the forms with
 * a host name and "perfmon" read the counters of that remote host.
 *
 * What only a Windows host can answer goes to WindowsHost. Callers get null for counters,
 * instances and service states the host can't give, which they treat as "not available".
 */
public class EgJNIUtil
{
	/**
	 * Hosts found reachable for remote counter reads; later calls for them have no effect.
	 */
	private static Hashtable availableHosts = new Hashtable();

	/**
	 * Ports a remote counter read goes through (SMB and NetBIOS session).
	 */
	private static final int[] REMOTE_PORTS = {445, 139};

	private static final int CONNECT_TIMEOUT = 3000;

	private int query = -1;

	public EgJNIUtil()
	{
		query = WindowsHost.openQuery();
	}

	/**
	 * Closes the counter query of this object. The object is not used after this.
	 */
	public void stop()
	{
		if (query >= 0)
			WindowsHost.closeQuery(query);
		query = -1;
	}

	// ------------------------------------------------------------------------------------------
	// Host checks that need no Windows host
	// ------------------------------------------------------------------------------------------

	/**
	 * TRUE when the counters of the host can be asked for: the host is this machine, or it
	 * answers on the SMB (445) or NetBIOS session (139) port. A host found once stays available;
	 * a host that was not found is tried again on the next call.
	 */
	public static boolean isHostAvailable(String host)
	{
		if (host == null || host.trim().length() == 0)
			return false;
		host = host.trim();
		String key = host.toLowerCase();
		if (availableHosts.containsKey(key))
			return true;
		boolean available = false;
		try {
			InetAddress addr = InetAddress.getByName(host);
			if (addr.isLoopbackAddress() || NetworkInterface.getByInetAddress(addr) != null) {
				available = true;
			} else {
				for (int i = 0; i < REMOTE_PORTS.length && !available; i++) {
					Socket s = new Socket();
					try {
						s.connect(new InetSocketAddress(addr, REMOTE_PORTS[i]), CONNECT_TIMEOUT);
						available = true;
					} catch (Exception e) {
					} finally {
						try {
							s.close();
						} catch (Exception e) {
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("[EgJNIUtil] Host " + host + " could not be resolved : " + e.getMessage());
		}
		if (available)
			availableHosts.put(key, Boolean.TRUE);
		else
			System.out.println("[EgJNIUtil] Host " + host + " is not available for performance counters");
		return available;
	}

	/**
	 * Number of processors of this machine.
	 */
	public static int getProcessors()
	{
		return Runtime.getRuntime().availableProcessors();
	}

	// ------------------------------------------------------------------------------------------
	// Performance objects and instances
	// ------------------------------------------------------------------------------------------

	public static String[] discoverObjects()
	{
		return WindowsHost.discoverObjects(null);
	}

	public static String[] discoverRemoteObjects(String host)
	{
		return WindowsHost.discoverObjects(host);
	}

	public String[] discoverCounters(String object)
	{
		return WindowsHost.discoverCounters(object);
	}

	/**
	 * Instances of a performance object on this machine, without _Total; null when the object is
	 * not there.
	 */
	public static String[] discoverInstances(String object)
	{
		return WindowsHost.discoverInstances(object, null, false);
	}

	/**
	 * withTotal TRUE keeps the _Total instance in the answer.
	 */
	public static String[] discoverInstances(String object, boolean withTotal)
	{
		return WindowsHost.discoverInstances(object, null, withTotal);
	}

	public static String[] discoverInstancesLocally(String object)
	{
		return WindowsHost.discoverInstances(object, null, false);
	}

	/**
	 * Instances of a performance object on the host, read through PDH, without _Total.
	 */
	public static String[] discoverPdhInstances(String object, String host)
	{
		return WindowsHost.discoverInstances(object, host, false);
	}

	/**
	 * Instances of a performance object on the host, read through PDH, with _Total.
	 */
	public static String[] discoverPdhInstancesWithTotal(String object, String host)
	{
		return WindowsHost.discoverInstances(object, host, true);
	}

	// ------------------------------------------------------------------------------------------
	// Counter values
	// ------------------------------------------------------------------------------------------

	/**
	 * Values of the counters of an object without instances, on this machine; one value per
	 * counter, or null.
	 */
	public double[] getCounterValue(String object, String[] counters)
	{
		return WindowsHost.getCounterValues(query, object, counters, null);
	}

	/**
	 * Same, on the named host; mode is "perfmon".
	 */
	public double[] getCounterValue(String object, String[] counters, String host, String mode)
	{
		return WindowsHost.getCounterValues(query, object, counters, host);
	}

	/**
	 * Values [instance][counter] for the given instances, on this machine, or null.
	 */
	public double[][] getCounterValue(String object, String[] instances, String[] counters)
	{
		return WindowsHost.getCounterValues(query, object, instances, counters, null);
	}

	/**
	 * Same as getCounterValue(object, instances, counters); rateCounters TRUE takes two samples so
	 * that rate counters have a value.
	 */
	public double[][] getCounterValue(String object, String[] instances, String[] counters, boolean rateCounters)
	{
		if (rateCounters)
			WindowsHost.getCounterValues(query, object, instances, counters, null);
		return WindowsHost.getCounterValues(query, object, instances, counters, null);
	}

	/**
	 * Values [instance][counter] on the named host; mode is "perfmon".
	 */
	public double[][] getCounterValue(String object, String[] instances, String[] counters, String host, String mode)
	{
		return WindowsHost.getCounterValues(query, object, instances, counters, host);
	}

	/**
	 * Values [instance][counter] of the object on the host, from two samples taken interval ms
	 * apart, so that rate counters have a value.
	 */
	public double[][] getAllCounterValues(String host, String object, String[] counters, String[] instances, long interval)
	{
		double[][] first = WindowsHost.getCounterValues(query, object, instances, counters, host);
		if (first == null)
			return null;
		try {
			Thread.sleep(interval);
		} catch (InterruptedException e) {
		}
		return WindowsHost.getCounterValues(query, object, instances, counters, host);
	}

	// ------------------------------------------------------------------------------------------
	// Services and language
	// ------------------------------------------------------------------------------------------

	/**
	 * State of each service on the host: 100 running, 0 stopped, -9 not installed; null when the
	 * states can't be had.
	 */
	public static int[] isServiceRunning(String[] services, String host)
	{
		return WindowsHost.getServiceStates(services, host);
	}

	public static void setUserLanguage()
	{
		WindowsHost.setUserLanguage();
	}

	/**
	 * Registers, for the host, the localized id of an English counter or object name.
	 */
	public static void mapLocalePerfmon(String host, String englishName, String id)
	{
		WindowsHost.mapLocalePerfmon(host, englishName, id);
	}

	/**
	 * The counter path in the language of the host.
	 */
	public static String getLocalePerfmon(String counterPath)
	{
		return WindowsHost.getLocalePerfmon(counterPath);
	}
}
