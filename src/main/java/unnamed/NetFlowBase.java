package unnamed;

import com.eg.snmpgetsubtree;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base of the NetFlow tests of a Cisco device. collectMetrics reads, by SNMP (v1 or v2c, with the
 * snmpPortNo, snmpVersion and community the tests set), the device's top flows
 * (CISCO-NETFLOW-MIB cnfTopFlowsTable) and its interfaces, and keeps them in totalHash, under the
 * reporting name, as a list of six tables:
 * 0: ifIndex -> interface name (IF-MIB ifDescr)
 * 1: IP address of the device -> its network mask (IP-MIB ipAdEntNetMask)
 * 2: "column.flowIndex" -> value, for the columns of the top flows table (10 source port, 11
 *    destination port, 14 input ifIndex, 15 output ifIndex, 19 protocol, 24 bytes, 25 packets)
 * 3: flowIndex -> source address
 * 4: flowIndex -> destination address
 * 5: address -> host name, for the flows' addresses (only when names are to be reported, see
 *    setReportNames)
 * All tests of one reporting name share one collection per measure period.
 */
public class NetFlowBase extends GenericTest
{
	public static Hashtable totalHash = new Hashtable();

	private static Hashtable lastTimes = new Hashtable();
	private static final String syncFlag = new String("netflow");

	private static final String IF_DESCR = "1.3.6.1.2.1.2.2.1.2";
	private static final String IP_AD_ENT_NETMASK = "1.3.6.1.2.1.4.20.1.3";
	private static final String TOP_FLOWS_ENTRY = "1.3.6.1.4.1.9.9.387.1.7.8.1";
	private static final String[] TOP_FLOWS_COLUMNS = { "10", "11", "14", "15", "19", "24", "25" };
	private static final String TOP_FLOWS_SRC_ADDRESS = "3";
	private static final String TOP_FLOWS_DST_ADDRESS = "6";
	private static final int SNMP_TIMEOUT = 10;

	public String snmpPortNo = "161";
	public String snmpVersion = "v2";
	public String community = "public";
	private boolean reportNames = false;

	public NetFlowBase(String[] args)
	{
		super(args);
	}

	/**
	 * Whether the host names of the flows' addresses are looked up (table 5)
	 */
	public void setReportNames(boolean reportNames)
	{
		this.reportNames = reportNames;
	}

	public void collectMetrics()
	{
		synchronized (syncFlag) {
			Long last = (Long) lastTimes.get(reportingName);
			long now = System.currentTimeMillis();
			if (last != null && (now - last.longValue()) < 0.9 * measurePeriod && totalHash.get(reportingName) != null) {
				return;
			}
			lastTimes.put(reportingName, new Long(now));
		}

		Hashtable htIfIndexName = walk(IF_DESCR);
		Hashtable htAddrNetwork = walk(IP_AD_ENT_NETMASK);
		Hashtable htFlowValues = new Hashtable();
		for (int i = 0; i < TOP_FLOWS_COLUMNS.length; i++) {
			Hashtable col = walk(TOP_FLOWS_ENTRY + "." + TOP_FLOWS_COLUMNS[i]);
			for (Enumeration e = col.keys(); e.hasMoreElements();) {
				String index = (String) e.nextElement();
				htFlowValues.put(TOP_FLOWS_COLUMNS[i] + "." + index, col.get(index));
			}
		}
		Hashtable htSrc = toAddresses(walk(TOP_FLOWS_ENTRY + "." + TOP_FLOWS_SRC_ADDRESS));
		Hashtable htDst = toAddresses(walk(TOP_FLOWS_ENTRY + "." + TOP_FLOWS_DST_ADDRESS));
		Hashtable htNames = new Hashtable();
		if (reportNames) {
			addHostNames(htSrc, htNames);
			addHostNames(htDst, htNames);
		}

		ArrayList tables = new ArrayList();
		tables.add(htIfIndexName);
		tables.add(htAddrNetwork);
		tables.add(htFlowValues);
		tables.add(htSrc);
		tables.add(htDst);
		tables.add(htNames);
		synchronized (syncFlag) {
			totalHash.put(reportingName, tables);
		}
	}

	/**
	 * The addresses (InetAddress octets, given by the walk as hex "c0:a8:01:0a") as text
	 */
	private Hashtable toAddresses(Hashtable raw)
	{
		Hashtable result = new Hashtable();
		for (Enumeration e = raw.keys(); e.hasMoreElements();) {
			String index = (String) e.nextElement();
			String value = (String) raw.get(index);
			String[] parts = value.split(":");
			if (parts.length == 4 || parts.length == 16) {
				try {
					byte[] bytes = new byte[parts.length];
					for (int i = 0; i < parts.length; i++) {
						bytes[i] = (byte) Integer.parseInt(parts[i], 16);
					}
					value = InetAddress.getByAddress(bytes).getHostAddress();
				} catch (Exception ex) {
				}
			}
			result.put(index, value);
		}
		return result;
	}

	private void addHostNames(Hashtable addresses, Hashtable names)
	{
		for (Enumeration e = addresses.elements(); e.hasMoreElements();) {
			String addr = (String) e.nextElement();
			if (names.containsKey(addr)) {
				continue;
			}
			try {
				String name = InetAddress.getByName(addr).getCanonicalHostName();
				if (name != null && !name.equals(addr)) {
					names.put(addr, name);
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * index (the OID after the one walked) -> value of the objects under the OID
	 */
	private Hashtable walk(String oid)
	{
		Hashtable result = new Hashtable();
		String version = (snmpVersion != null && (snmpVersion.equalsIgnoreCase("v1") || snmpVersion.equals("1"))) ? "1" : "2";
		String[] params = new String[] { "-p", snmpPortNo == null ? "161" : snmpPortNo.trim(), "-c", community == null ? "public" : community,
			"-o", "-v", version, targetHost, oid, "udp" };
		ArrayList lines = new snmpgetsubtree(params, SNMP_TIMEOUT, 1, getClass().getName()).getSubTree();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			int eq = line.indexOf('=');
			if (eq < 0 || line.startsWith(snmpgetsubtree.TIMEOUT_LINE)) {
				continue;
			}
			String name = line.substring(0, eq).trim();
			if (name.startsWith(".")) {
				name = name.substring(1);
			}
			if (!name.startsWith(oid + ".")) {
				continue;
			}
			result.put(name.substring(oid.length() + 1), line.substring(eq + 1).trim());
		}
		if (lines.size() > 0 && ((String) lines.get(lines.size() - 1)).startsWith(snmpgetsubtree.TIMEOUT_LINE)) {
			logToErrorFile("ERROR", entity + ":" + reportingName, "SNMP walk of " + oid + " on " + targetHost + " timed out");
		}
		return result;
	}
}
