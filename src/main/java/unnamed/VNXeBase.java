package unnamed;

import com.egurkha.util.EgUtilities;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Shared setup for the VNXe/Unity performance tests. It reads the connection parameters, builds
 * the uemcli command prefix, keeps the uemcli commands of each model, and parses the
 * "key = value" and "| spa | value" lines of the CLI output.
 */
public class VNXeBase extends GenericTest
{
	EgUtilities egu;

	protected static final double DEFAULT_MINUS_FIVE = -5.00;
	protected final static String HYPHEN = "-";

	protected static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	protected static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	/**
	 * The time format uemcli takes for -from/-to and -fromTime/-toTime (local time of the agent).
	 */
	protected static String cliDatePattern = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Empty means not yet loaded; the constructor fills it once from the agent's DD separator.
	 */
	protected static String fieldSep = new String("");
	protected static String sync0 = new String("x");

	protected String spaIP = "";
	protected String username = "";
	protected String password = "";
	protected String cliPath = "";
	protected String sysOS = "";
	protected String strTimeout = "";
	/**
	 * Timeout in seconds passed to the command runner.
	 */
	protected long tmp_timeout = 300;
	protected String vnxeVersion = "1600";
	protected String cmdPath = null;
	protected String cmdPathDebug = null;
	/**
	 * The -interval of the historical metrics queries, in seconds.
	 */
	protected String intervalCLI = "60";
	protected boolean debug = false;

	/**
	 * uemcli commands by name; the metric ones take -from/-to/-interval after them.
	 */
	protected static final Hashtable<String, String> VNXE_1600_CMDS = new Hashtable<String, String>();
	protected static final Hashtable<String, String> VNXE_3200_CMDS = new Hashtable<String, String>();

	public VNXeBase(String args[])
	{
		super(args);

		String methodNamePrefix = "[VNXeBase] :";

		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		fixedTestPeriod = true;
		egu = EgUtilities.createInstance(true);

		spaIP = targetHost;

		username = getValueForParam("username");
		password = getValueForParam("password");
		cliPath = getValueForParam("unisphere_cli_path");
		strTimeout = getValueForParam("timeout");
		vnxeVersion = getValueForParam("vnxe_Version");
		String strDebug = getValueForParam("debug");
		if (strDebug != null && (strDebug.trim().equalsIgnoreCase("true") || strDebug.trim().equalsIgnoreCase("yes"))) {
			debug = true;
		}

		if (username == null || username.equalsIgnoreCase("none") || username.trim().length() == 0) {
			printOut(methodNamePrefix + "Username is null or empty, asign default value : " + username);
			putErrorMessageToLogfile(methodNamePrefix + "Username is null or empty, asign default value : " + username);
			username = "none";
		}
		if (password == null || password.equalsIgnoreCase("none") || password.trim().length() == 0) {
			password = "none";
			printOut(methodNamePrefix + "Password is null or empty, asign default value : " + password);
			putErrorMessageToLogfile(methodNamePrefix + "Password is null or empty, asign default value : " + password);
		}
		if (cliPath == null || cliPath.equalsIgnoreCase("none") || cliPath.trim().length() == 0) {
			printOut(methodNamePrefix + "Unisphere path is null or empty : " + cliPath);
			putErrorMessageToLogfile(methodNamePrefix + "Unisphere path is null or empty : " + cliPath);
			cliPath = "";
		}
		if (vnxeVersion == null || vnxeVersion.equalsIgnoreCase("none") || vnxeVersion.trim().length() == 0) {
			printOut(methodNamePrefix + "Storage version is null or empty, assign version 1600 : " + vnxeVersion);
			putErrorMessageToLogfile(methodNamePrefix + "Storage version is null or empty, assign version 1600 : " + vnxeVersion);
			vnxeVersion = "1600";
		}
		vnxeVersion = vnxeVersion.trim();

		if (strTimeout == null || strTimeout.trim().length() == 0 || strTimeout.equalsIgnoreCase("none")) {
			tmp_timeout = 300;
		} else {
			try {
				tmp_timeout = Long.parseLong(strTimeout.trim());
			} catch (Exception ex) {
				tmp_timeout = 300;
				ex.printStackTrace();
			}
		}

		if (spaIP == null) {
			spaIP = "";
		}

		sysOS = System.getProperty("os.name");
		if (sysOS == null) {
			putErrorMessageToLogfile(methodNamePrefix + "Operating System Name not Found");
			return;
		}
		sysOS = sysOS.trim().toUpperCase();

		if (sysOS.startsWith("WIN")) {
			if (!cliPath.endsWith("\\")) {
				cliPath = cliPath + "\\";
			}
			cmdPath = "\"" + cliPath + "uemcli" + "\"" + " -d " + spaIP + " -u " + username + " -p " + password;
			cmdPathDebug = "\"" + cliPath + "uemcli" + "\"" + " -d " + spaIP + " -u " + username + " -p" + " ********** ";
			printOut(methodNamePrefix + "Command line path for Windows OS : " + cmdPathDebug);
		} else {
			if (!cliPath.endsWith("/")) {
				cliPath = cliPath + "/";
			}
			cmdPath = cliPath + "uemcli" + " -d " + spaIP + " -u " + username + " -p " + password;
			cmdPathDebug = cliPath + "uemcli" + " -d " + spaIP + " -u " + username + " -p" + " ********** ";
			printOut(methodNamePrefix + "Command line path for Linux OS : " + cmdPathDebug);
		}

		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0)
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
			}
		}

		printOut(methodNamePrefix + "Storage IP : " + spaIP);
		printOut(methodNamePrefix + "Username : " + username);
		printOut(methodNamePrefix + "Unisphere path : " + cliPath);
		printOut(methodNamePrefix + "Timeout : " + tmp_timeout);
		printOut(methodNamePrefix + "Version : " + vnxeVersion);

		putCommands(VNXE_1600_CMDS);
		putCommands(VNXE_3200_CMDS);
	}

	/**
	 * The uemcli objects and historical metric paths (sp.* for each storage processor).
	 */
	private static void putCommands(Hashtable<String, String> cmds)
	{
		if (!cmds.isEmpty()) {
			return;
		}
		synchronized (cmds) {
			cmds.put("battery", "/env/bat show -detail");
			cmds.put("diskShow", "/env/disk show -detail");
			cmds.put("dpe", "/env/dpe show -detail");
			cmds.put("ethernet", "/net/port/eth show -detail");
			cmds.put("fan", "/env/fan show -detail");
			cmds.put("fc", "/net/port/fc show -detail");
			cmds.put("host", "/remote/host show -detail");
			cmds.put("initiator", "/remote/initiator show -detail");
			cmds.put("ioModule", "/env/iomodule show -detail");
			cmds.put("iscsi", "/net/iscsi/node show -detail");
			cmds.put("lun", "/stor/prov/luns/lun show -detail");
			cmds.put("memory", "/env/mm show -detail");
			cmds.put("powerSupply", "/env/ps show -detail");
			cmds.put("SAS", "/net/port/sas show -detail");
			cmds.put("SP", "/env/sp show -detail");
			cmds.put("SSD", "/env/ssd show -detail");
			cmds.put("storagePool", "/stor/config/pool show -detail");
			cmds.put("storageDG", "/stor/config/dg show -detail");
			cmds.put("VM", "/virt/vmw/vm show -detail");

			cmds.put("eventCritical", "/event/log show");
			cmds.put("eventError", "/event/log show");
			cmds.put("eventWarning", "/event/log show");

			String hist = "/metrics/value/hist -path ";
			cmds.put("cpuUtilization", hist + "sp.*.cpu.summary.utilization show");
			cmds.put("cpuUptime", hist + "sp.*.cpu.uptime show");
			cmds.put("spTemperature", hist + "sp.*.platform.storageProcessorTemperature show");

			cmds.put("cacheReadHits", hist + "sp.*.blockCache.global.summary.readHitsRate show");
			cmds.put("cacheReadMisses", hist + "sp.*.blockCache.global.summary.readMissesRate show");
			cmds.put("cacheWriteHits", hist + "sp.*.blockCache.global.summary.writeHitsRate show");
			cmds.put("cacheWriteMisses", hist + "sp.*.blockCache.global.summary.writeMissesRate show");
			cmds.put("cacheDirtyBytes", hist + "sp.*.blockCache.global.summary.dirtyBytes show");
			cmds.put("cacheDirtyPages", hist + "sp.*.blockCache.global.summary.dirtyPages show");
			cmds.put("cacheCleanPages", hist + "sp.*.blockCache.global.summary.cleanPages show");
			cmds.put("cacheFreePages", hist + "sp.*.blockCache.global.summary.freePages show");
			cmds.put("cacheMaxPages", hist + "sp.*.blockCache.global.summary.maxPages show");
			cmds.put("cacheFlushesRate", hist + "sp.*.blockCache.global.summary.flushesRate show");
			cmds.put("cacheFlushedBlocksRate", hist + "sp.*.blockCache.global.summary.flushedBlocksRate show");

			cmds.put("cifsReads", hist + "sp.*.cifs.global.basic.readsRate show");
			cmds.put("cifsWrites", hist + "sp.*.cifs.global.basic.writesRate show");
			cmds.put("cifsTotalCalls", hist + "sp.*.cifs.global.basic.totalCallsRate show");
			cmds.put("cifsReadBytes", hist + "sp.*.cifs.global.basic.readBytesRate show");
			cmds.put("cifsWriteBytes", hist + "sp.*.cifs.global.basic.writeBytesRate show");

			cmds.put("nfsReads", hist + "sp.*.nfs.basic.readsRate show");
			cmds.put("nfsWrites", hist + "sp.*.nfs.basic.writesRate show");
			cmds.put("nfsTotalCalls", hist + "sp.*.nfs.basic.totalCallsRate show");
			cmds.put("nfsReadBytes", hist + "sp.*.nfs.basic.readBytesRate show");
			cmds.put("nfsWriteBytes", hist + "sp.*.nfs.basic.writeBytesRate show");

			cmds.put("diskReads", hist + "sp.*.physical.disk.*.readsRate show");
			cmds.put("diskWrites", hist + "sp.*.physical.disk.*.writesRate show");
			cmds.put("diskTotalCalls", hist + "sp.*.physical.disk.*.totalCallsRate show");
			cmds.put("diskReadBytes", hist + "sp.*.physical.disk.*.readBytesRate show");
			cmds.put("diskWriteBytes", hist + "sp.*.physical.disk.*.writeBytesRate show");
			cmds.put("diskResponseTime", hist + "sp.*.physical.disk.*.responseTime show");
			cmds.put("diskServiceTime", hist + "sp.*.physical.disk.*.serviceTime show");

			cmds.put("lunReads", hist + "sp.*.storage.lun.*.readsRate show");
			cmds.put("lunWrites", hist + "sp.*.storage.lun.*.writesRate show");
			cmds.put("lunTotalCalls", hist + "sp.*.storage.lun.*.totalCallsRate show");
			cmds.put("lunReadBytes", hist + "sp.*.storage.lun.*.readBytesRate show");
			cmds.put("lunWriteBytes", hist + "sp.*.storage.lun.*.writeBytesRate show");
			cmds.put("lunResponseTime", hist + "sp.*.storage.lun.*.responseTime show");
			cmds.put("lunQueueLength", hist + "sp.*.storage.lun.*.queueLength show");

			cmds.put("ethernetByteIn", hist + "sp.*.net.device.*.bytesInRate show");
			cmds.put("ethernetByteOut", hist + "sp.*.net.device.*.bytesOutRate show");
			cmds.put("ethernetPacketIn", hist + "sp.*.net.device.*.pktsInRate show");
			cmds.put("ethernetPacketOut", hist + "sp.*.net.device.*.pktsOutRate show");

			cmds.put("fcFEReads", hist + "sp.*.fibreChannel.fePort.*.readsRate show");
			cmds.put("fcFEWrites", hist + "sp.*.fibreChannel.fePort.*.writesRate show");
			cmds.put("fcFEReadBytes", hist + "sp.*.fibreChannel.fePort.*.readBytesRate show");
			cmds.put("fcFEWriteBytes", hist + "sp.*.fibreChannel.fePort.*.writeBytesRate show");

			cmds.put("iscsiFEReads", hist + "sp.*.iscsi.fePort.*.readsRate show");
			cmds.put("iscsiFEWrites", hist + "sp.*.iscsi.fePort.*.writesRate show");
			cmds.put("iscsiFEReadBytes", hist + "sp.*.iscsi.fePort.*.readBytesRate show");
			cmds.put("iscsiFEWriteBytes", hist + "sp.*.iscsi.fePort.*.writeBytesRate show");
		}
	}

	/**
	 * The text after the first delimiter of a "key = value" line, trimmed; "-5" when there is no
	 * delimiter or no value.
	 */
	protected String getTokens(String line, String delim)
	{
		if (line == null || delim == null) {
			return "-5";
		}
		int index = line.indexOf(delim);
		if (index < 0) {
			return "-5";
		}
		String value = line.substring(index + delim.length()).trim();
		if (value.length() == 0) {
			return "-5";
		}
		return value;
	}

	/**
	 * The number after the last delimiter, e.g. "spa | 12.5" with "|" gives 12.5; -5 when it is
	 * missing or not a number.
	 */
	protected double getTokensDouble(String line, String delim)
	{
		if (line == null || delim == null) {
			return -5;
		}
		int index = line.lastIndexOf(delim);
		if (index < 0) {
			return -5;
		}
		String value = line.substring(index + delim.length()).trim();
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return -5;
		}
	}

	/**
	 * Rounds to two decimals (so no value goes out in exponent form); -5 stays -5.
	 */
	protected double removeExpAndRound(double value)
	{
		if (value == -5 || Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		try {
			return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * The health code uemcli gives in brackets, e.g. "OK (5)" gives 5 and "Degraded/Warning (10)"
	 * gives 10; -5 when the state is missing or carries no code.
	 */
	protected double checkState(String state)
	{
		if (state == null || state.trim().length() == 0 || state.trim().equalsIgnoreCase("-5")) {
			return -5;
		}
		state = state.trim();
		int start = state.lastIndexOf("(");
		int end = state.lastIndexOf(")");
		if (start < 0 || end <= start) {
			return -5;
		}
		try {
			return Double.parseDouble(state.substring(start + 1, end).trim());
		} catch (Exception e) {
			return -5;
		}
	}

	/**
	 * The health state of a port (ethernet, FC), coded as for the other components.
	 */
	protected double checkStateForPort(String state)
	{
		return checkState(state);
	}

	/**
	 * The state of a VM: 1 powered on, 0 powered off, 2 suspended; -5 when it is unknown.
	 */
	protected double checkStatus(String status)
	{
		if (status == null) {
			return -5;
		}
		status = status.trim().toLowerCase();
		if (status.indexOf("powered on") > -1) {
			return 1;
		} else if (status.indexOf("powered off") > -1) {
			return 0;
		} else if (status.indexOf("suspended") > -1) {
			return 2;
		}
		return -5;
	}

	/**
	 * The time window of this run for the historical queries, as [from, to] in uemcli's format:
	 * from one measure period ago until now.
	 */
	protected ArrayList timeConvertion()
	{
		ArrayList timeList = new ArrayList();
		try {
			long now = System.currentTimeMillis();
			long period = measurePeriod;
			if (period <= 0) {
				period = 5 * 60 * 1000L;
			}
			SimpleDateFormat sdf = new SimpleDateFormat(cliDatePattern);
			timeList.add(sdf.format(new Date(now - period)));
			timeList.add(sdf.format(new Date(now)));
		} catch (Exception e) {
			printOut("[timeConvertion] : Error in getting the time range " + e);
			putErrorMessageToLogfile("[timeConvertion] : Error in getting the time range " + EgInstallInfo.getStackTraceAsString(e));
			return null;
		}
		return timeList;
	}

	/**
	 * Turns the samples gathered per key ([timestamp, name, value] lists) into the detail rows of
	 * that key: date, time and value joined by fieldSep.
	 */
	protected Hashtable getDDHT(Hashtable samplesHT)
	{
		Hashtable ddHT = new Hashtable();
		if (samplesHT == null) {
			return ddHT;
		}
		Enumeration keys = samplesHT.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			ArrayList samples = (ArrayList) samplesHT.get(key);
			ArrayList rows = new ArrayList();
			if (samples != null) {
				for (int i = 0; i < samples.size(); i++) {
					ArrayList sample = (ArrayList) samples.get(i);
					if (sample == null || sample.size() < 3) {
						continue;
					}
					String timestamp = ("" + sample.get(0)).trim();
					String value = ("" + sample.get(sample.size() - 1)).trim();
					String date = HYPHEN;
					String time = HYPHEN;
					if (timestamp.length() > 0) {
						int space = timestamp.indexOf(" ");
						if (space > 0) {
							date = timestamp.substring(0, space).trim();
							time = timestamp.substring(space + 1).trim();
						} else {
							date = timestamp;
						}
					}
					if (value.length() == 0) {
						value = HYPHEN;
					}
					rows.add(date + fieldSep + time + fieldSep + value);
				}
			}
			ddHT.put(key, rows);
		}
		return ddHT;
	}

	/**
	 * The fields of a metrics line, split at "|" and trimmed; empty fields are kept.
	 */
	private ArrayList getFields(String line)
	{
		ArrayList fields = new ArrayList();
		if (line == null) {
			return fields;
		}
		int start = 0;
		int index;
		while ((index = line.indexOf("|", start)) > -1) {
			fields.add(line.substring(start, index).trim());
			start = index + 1;
		}
		fields.add(line.substring(start).trim());
		return fields;
	}

	private int getSPIndex(ArrayList fields)
	{
		for (int i = 0; i < fields.size(); i++) {
			String field = (String) fields.get(i);
			if (field.equalsIgnoreCase("spa") || field.equalsIgnoreCase("spb")) {
				return i;
			}
		}
		return -1;
	}

	protected Double getValue(String field)
	{
		try {
			return new Double(Double.parseDouble(field.trim()));
		} catch (Exception e) {
			return new Double(-5);
		}
	}

	/**
	 * A per-SP metrics line, e.g. "2015-01-05 10:00:00 | spa | 12.5", as [SP (upper case), value];
	 * null when the line names no SP or has no value after it.
	 */
	protected ArrayList getSPLineValues(String line)
	{
		ArrayList fields = getFields(line);
		int spIndex = getSPIndex(fields);
		if (spIndex < 0 || spIndex + 1 >= fields.size()) {
			return null;
		}
		ArrayList values = new ArrayList();
		values.add(((String) fields.get(spIndex)).toUpperCase());
		values.add(getValue((String) fields.get(fields.size() - 1)));
		return values;
	}

	/**
	 * A per-object metrics line, e.g. "2015-01-05 10:00:00 | spa | dpe_disk_0 | 12.5", as
	 * [SP/object (SP upper case, "SPA/dpe_disk_0"), SP, value]; null when the line names no SP or
	 * no object.
	 */
	protected ArrayList getSPLineKeyValues(String line)
	{
		ArrayList fields = getFields(line);
		int spIndex = getSPIndex(fields);
		if (spIndex < 0 || spIndex + 2 >= fields.size()) {
			return null;
		}
		String sp = ((String) fields.get(spIndex)).toUpperCase();
		String name = (String) fields.get(spIndex + 1);
		if (name.length() == 0) {
			return null;
		}
		ArrayList values = new ArrayList();
		values.add(sp + "/" + name);
		values.add(sp);
		values.add(getValue((String) fields.get(fields.size() - 1)));
		return values;
	}

	public void printOut(String message)
	{
		printOut(message, true);
	}

	public void printOut(String message, boolean userFlag)
	{
		if (userFlag) {
			System.out.println(" >> [ " + entity + " ] : [ " + reportingName + " ] : [ " + mySDF.format(new Date()) + " ] : >> " + message);
		}
	}

	public void putErrorMessageToLogfile(String errorStr)
	{
		logToErrorFile("ERROR :", reportingName + " : " + entity, errorStr);
	}

	public void putInfoMessageToLogfile(String infoStr)
	{
		logToErrorFile("INFO :", reportingName + " : " + entity, infoStr);
	}
}
