/*
 * Caches reverse lookups from IP address to host name in one process-wide instance, with a
 * separate cache for audit-log lookups. Each entry is reused while it is younger than
 * dnsCacheTime, and a whole cache is emptied once a day has passed since its last cleanup.
 */
package unnamed;

import java.util.Hashtable;

public class EgDnsManager {

	private static EgDnsManager instance = null;
	private Hashtable hostnames = new Hashtable();
	private Hashtable dnstimes = new Hashtable();
	private long lastDnsCleanupTime = 0;

	private EgDateInfo dateInfo = new EgDateInfo();
    /**
     * Lifetime of a cached entry: three times msecPerHour.
     */
    private long dnsCacheTime = 3l * EgConfigInfo.msecPerHour;

	// AuditLog DNS Manager variables


	private Hashtable hostnames_auditlog = new Hashtable();
	private Hashtable dnstimes_auditlog = new Hashtable();
	private long lastDnsCleanupTime_auditlog = 0;
	
	public static void main(String[] args)
	{
		System.out.println(EgInstallInfo.getHostName(args[0]));
	}

	private EgDnsManager()
	{

	}

	public static synchronized EgDnsManager getInstance()
	{
		if (instance == null)
		{
			instance = new EgDnsManager();
		}

		return instance;
	}

	public void init()
	{
		long curTime = dateInfo.egetUTCDate(false);

		hostnames = new Hashtable();
		dnstimes = new Hashtable();
		lastDnsCleanupTime = curTime;

		hostnames_auditlog = new Hashtable();
		dnstimes_auditlog = new Hashtable();
		lastDnsCleanupTime_auditlog = curTime;
	}

	/**
	 * Returns the cached name when the entry for ip is younger than dnsCacheTime; otherwise it
	 * looks the address up again. A failed lookup caches and returns the IP itself, so a failing
	 * address is not retried until that entry expires.
	 */
	public String getHostName(String ip)
	{
		long curTime = dateInfo.egetUTCDate(false);

		// Because lastDnsCleanupTime starts at 0, the first call after construction clears the
		// already empty cache and starts the cleanup clock.
		if ((curTime - lastDnsCleanupTime) > EgConfigInfo.msecPerDay)
		{
			if ((curTime - lastDnsCleanupTime) > EgConfigInfo.msecPerDay)
			{
				lastDnsCleanupTime = curTime;
				hostnames.clear();
				dnstimes.clear();
			}
		}

		if (hostnames != null)
		{
			String cachedHost = (String)hostnames.get(ip);
			Long cachedTime = (Long)dnstimes.get(ip);
			if (cachedHost != null && cachedTime != null && (curTime - cachedTime.longValue()) < dnsCacheTime)
				return cachedHost;
		}

		try
		{
			String hostname = EgInstallInfo.getHostName(ip);
			hostnames.put(ip, hostname);
			dnstimes.put(ip, new Long(curTime));
			return hostname;
		}
		catch (Exception e)
		{
			hostnames.put(ip, ip);
			dnstimes.put(ip, new Long(curTime));
			return ip;
		}
	}

	/**
	 * Follows the same caching rules as getHostName but on the separate audit-log tables, so
	 * entries and cleanups in one never affect the other; lookup failures are also printed.
	 */
	public String getAuditLogHostName(String ip)
	{
		long curTime = dateInfo.egetUTCDate(false);

		if ((curTime - lastDnsCleanupTime_auditlog) > EgConfigInfo.msecPerDay)
		{
			if ((curTime - lastDnsCleanupTime_auditlog) > EgConfigInfo.msecPerDay)
			{
				lastDnsCleanupTime_auditlog = curTime;
				hostnames_auditlog.clear();
				dnstimes_auditlog.clear();
			}
		}

		if (hostnames_auditlog != null)
		{
			String cachedHost = (String)hostnames_auditlog.get(ip);
			Long cachedTime = (Long)dnstimes_auditlog.get(ip);
			if (cachedHost != null && cachedTime != null && (curTime - cachedTime.longValue()) < dnsCacheTime)
				return cachedHost;
		}

		try
		{
			String hostname = EgInstallInfo.getHostName(ip);
			hostnames_auditlog.put(ip, hostname);
			dnstimes_auditlog.put(ip, new Long(curTime));
			return hostname;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			hostnames_auditlog.put(ip, ip);
			dnstimes_auditlog.put(ip, new Long(curTime));
			return ip;
		}
	}

	/**
	 * Returns the live table, not a copy, so later lookups and cleanups show through it.
	 */
	public Hashtable getAuditLogHostNames()
	{
		return hostnames_auditlog;
	}
}
