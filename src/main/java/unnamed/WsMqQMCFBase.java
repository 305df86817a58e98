/*
 * Collects queue manager attributes by piping the MQSC command DISPLAY QMGR into runmqsc, parsing
 * the KEY(value) pairs it prints, and sorting them into twelve category tables keyed by display
 * label. The constructor resolves the MQ install path, command timeout and connection settings.
 * setData must run before getData: it resolves and checks the queue manager name, builds the
 * command line, runs it at most once per 90% of the measure period for each reporting name, and
 * stores the result in the static ht_ht_monValues. getData then hands out one category table from
 * that store. Because the caches are static and keyed by reporting name, every instance with the
 * same reporting name shares one result, and runs against the same host are serialized through a
 * per-host lock object.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class WsMqQMCFBase extends GenericTest {

	/**
	 * Time in milliseconds of the last collection for each reporting name. setData compares it
	 * with the measure period to decide whether to run the command again or keep the stored
	 * result.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
	/**
	 * For each reporting name, the table setData built: category name, such as GENERAL, maps to a
	 * table of display label to a one-element list holding the value. It is read by getData, and
	 * every access is guarded by syncString2.
	 */
	protected static Hashtable ht_ht_monValues = new Hashtable();
	/**
	 * Maps each target host to its own String object, which setData locks so that collections
	 * against one host run one at a time while different hosts proceed in parallel. Entries are
	 * created under syncString.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * new String yields a distinct object rather than the interned literal, so code elsewhere that
	 * locks the same literal text cannot contend with these locks.
	 */
	private static final String syncString = new String("WsMqQMCF");
	private static final String syncString2 = new String("WsMqQMCFBase1");

	/**
	 * The current category table. When a run is due, setData first loads the previous table into
	 * it, and replaces it only if the new output parses into at least one attribute.
	 */
	Hashtable measureData = new Hashtable();
	/**
	 * Maps each MQSC attribute keyword to the label populateHTData uses as the key in the category
	 * tables. A keyword listed in a category but missing here would be labelled with the string
	 * "null".
	 */
	private static final Hashtable QMGR_ATTR_HT = new Hashtable();
	/**
	 * One keyword list per category, filled in the static block below. Each list decides which
	 * parsed attributes are copied into that category's table.
	 */
	private final static ArrayList MQ_GENERAL_PROPERTY_KEYS_ARRAYLIST = new ArrayList();
	private final static ArrayList MQ_EXTENDED_PROPERTY_KEYS_ARRAYLIST = new ArrayList();
	private final static ArrayList MQ_CLUSTER_PROPERTY_KEYS_ARRAYLIST = new ArrayList();
	private final static ArrayList MQ_REPOSITORY_PROPERTY_KEYS_ARRAYLIST = new ArrayList();
	private final static ArrayList MQ_COMMUNICATION_PROPERTY_KEYS_ARRAYLIST = new ArrayList();
	private final static ArrayList MQ_EVENTS_PROPERTY_KEYS_ARRAYLIST = new ArrayList();
	private final static ArrayList MQ_SSL_PROPERTY_KEYS_ARRAYLIST = new ArrayList();
	private final static ArrayList MQ_STATISTICS_PROPERTY_KEYS_ARRAYLIST = new ArrayList();
	private final static ArrayList MQ_ONLINE_MONITORING_PROPERTY_KEYS_ARRAYLIST = new ArrayList();
	private final static ArrayList MQ_STATISTICS_MONITORING_PROPERTY_KEYS_ARRAYLIST = new ArrayList();
	private final static ArrayList MQ_ACCOUNTING_MONITORING_PROPERTY_KEYS_ARRAYLIST = new ArrayList();
	private final static ArrayList MQ_PUBLISH_SUBSCRIBE_PROPERTY_KEYS_ARRAYLIST = new ArrayList();

	/**
	 * Category names used as keys of measureData; callers pass one of them to getData.
	 */
	protected static final String GENERAL = "GENERAL";
	protected static final String EXTENDED = "EXTENDED";
	protected static final String CLUSTER = "CLUSTER";
	protected static final String REPOSITORY = "REPOSITORY";
	protected static final String COMMUNICATION = "COMMUNICATION";
	protected static final String EVENTS = "EVENTS";
	protected static final String SSL = "SSL";
	protected static final String STATISTICS = "STATISTICS";
	protected static final String ONLINE_MONITORING = "ONLINE_MONITORING";
	protected static final String STATISTICS_MONITORING = "STATISTICS_MONITORING";
	protected static final String ACCOUNTING_MONITORING = "ACCOUNTING_MONITORING";
	protected static final String PUBLISH_SUBSCRIBE = "PUBLISH_SUBSCRIBE";
	/**
	 * Logged and printed when no usable queue manager name is available, after which setData
	 * returns.
	 */
	private static final String QMANAGER_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE = "  could not find the QManager details ";
	protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME = "[debugComputeMeasures] :";

	static {
		QMGR_ATTR_HT.put("QMNAME", "Queue manager name");
		QMGR_ATTR_HT.put("PLATFORM", "Platform");
		QMGR_ATTR_HT.put("STATUS", "Queue manager status");
		QMGR_ATTR_HT.put("CCSID", "Coded character set ID");
		QMGR_ATTR_HT.put("DESCR", "Description");
		QMGR_ATTR_HT.put("CMDLEVEL", "Command level");
		QMGR_ATTR_HT.put("VERSION", "Version");
		QMGR_ATTR_HT.put("SCMDSERV", "Command server control");
		QMGR_ATTR_HT.put("SCHINIT", "Channel init control");
		QMGR_ATTR_HT.put("DEADQ", "Dead-letter queue");
		QMGR_ATTR_HT.put("TRIGINT", "Trigger interval");
		QMGR_ATTR_HT.put("MAXUMSGS", "Max uncommitted messages");
		QMGR_ATTR_HT.put("MAXHANDS", "Max handles");
		QMGR_ATTR_HT.put("MAXMSGL", "Max message length");
		QMGR_ATTR_HT.put("MAXPROPL", "Max properties length");
		QMGR_ATTR_HT.put("MAXPRTY", "Max priority");
		QMGR_ATTR_HT.put("MARKINT", "Message mark browse interval");
		QMGR_ATTR_HT.put("COMMANDQ", "Command input queue");
		QMGR_ATTR_HT.put("SYNCPT", "Syncpoint");
		QMGR_ATTR_HT.put("DISTL", "Distribution lists");
		QMGR_ATTR_HT.put("CUSTOM", "Custom");
		QMGR_ATTR_HT.put("SQQMNAME", "Opening shared queues");
		QMGR_ATTR_HT.put("EXPRYINT", "Expiry interval");
		QMGR_ATTR_HT.put("SCYCASE", "Security profile case");
		QMGR_ATTR_HT.put("CONNAUTH", "Connection authentication");
		QMGR_ATTR_HT.put("CLWLEXIT", "Cluster workload exit");
		QMGR_ATTR_HT.put("CLWLDATA", "Cluster workload data");
		QMGR_ATTR_HT.put("CLWLLEN", "Cluster workload length");
		QMGR_ATTR_HT.put("CLWLMRUC", "Max outbound cluster channels");
		QMGR_ATTR_HT.put("CLWLMode", "Cluster workload mode");
		QMGR_ATTR_HT.put("CLWLUSEQ", "CLWL use queue");
		QMGR_ATTR_HT.put("DEFCLXQ", "Default cluster transmission queue");
		QMGR_ATTR_HT.put("REPOS", "Full repository for a cluster");
		QMGR_ATTR_HT.put("REPOSNL", "Full repository for a list of clusters");
		QMGR_ATTR_HT.put("DEFXMITQ", "Default transmission queue");
		QMGR_ATTR_HT.put("CHAD", "Channel auto definition");
		QMGR_ATTR_HT.put("CHADEXIT", "Channel auto definition exit");
		QMGR_ATTR_HT.put("CHLAUTH", "Channel authentication");
		QMGR_ATTR_HT.put("IPADDRV", "IP address version");
		QMGR_ATTR_HT.put("ACTIVREC", "Activity recording");
		QMGR_ATTR_HT.put("ROUTEREC", "Trace-Route recording");
		QMGR_ATTR_HT.put("REVDNS", "Reverse lookup of hostname");
		QMGR_ATTR_HT.put("AUTHOREV", "Authority events");
		QMGR_ATTR_HT.put("INHIBTEV", "Inhibit events");
		QMGR_ATTR_HT.put("LOCALEV", "Local events");
		QMGR_ATTR_HT.put("REMOTEEV", "Remote events");
		QMGR_ATTR_HT.put("STRSTPEV", "Start and stop events");
		QMGR_ATTR_HT.put("PERFMEV", "Performance events");
		QMGR_ATTR_HT.put("CMDEV", "Command events");
		QMGR_ATTR_HT.put("CHLEV", "Channel events");
		QMGR_ATTR_HT.put("CHADEV", "Channel auto definition events");
		QMGR_ATTR_HT.put("SSLEV", "SSL events");
		QMGR_ATTR_HT.put("CONFIGEV", "Configuration events");
		QMGR_ATTR_HT.put("LOGGEREV", "Logger events");
		QMGR_ATTR_HT.put("SSLKEYR", "Key repository");
		QMGR_ATTR_HT.put("CERTLABL", "Certificate label");
		QMGR_ATTR_HT.put("SSLCRLNL", "Revocation namelist");
		QMGR_ATTR_HT.put("SSLCRYP", "Cryptographic hardware");
		QMGR_ATTR_HT.put("SSLRKEYC", "SSL Reset Count");
		QMGR_ATTR_HT.put("SSLFIPS", "SSL FIPS required");
		QMGR_ATTR_HT.put("SUITEB", "Suite B strength");
		QMGR_ATTR_HT.put("CERTVPOL", "Certificate validation policy");
		QMGR_ATTR_HT.put("CRDATE", "Creation date");
		QMGR_ATTR_HT.put("CRTIME", "Creation time");
		QMGR_ATTR_HT.put("ALTDATE", "Alteration date");
		QMGR_ATTR_HT.put("ALTTIME", "Alteration time");
		QMGR_ATTR_HT.put("QMID", "QMID");
		QMGR_ATTR_HT.put("MONCHL", "Channel monitoring");
		QMGR_ATTR_HT.put("MONQ", "Queue monitoring");
		QMGR_ATTR_HT.put("MONACLS", "Auto CLUSSDR monitoring");
		QMGR_ATTR_HT.put("ACTVCONO", "Activity trace override");
		QMGR_ATTR_HT.put("ACTVTRC", "Activity trace");
		QMGR_ATTR_HT.put("STATMQI", "MQI statistics");
		QMGR_ATTR_HT.put("STATQ", "Queue statistics");
		QMGR_ATTR_HT.put("STATCHL", "Channel statistics");
		QMGR_ATTR_HT.put("STATACLS", "Auto CLUSSDR statistics");
		QMGR_ATTR_HT.put("STATINT", "Statistics interval(seconds)");
		QMGR_ATTR_HT.put("ACCTMQI", "MQI accounting");
		QMGR_ATTR_HT.put("ACCTQ", "Queue accounting");
		QMGR_ATTR_HT.put("ACCTINT", "Accounting interval");
		QMGR_ATTR_HT.put("ACCTCONO", "Accounting connection override");
		QMGR_ATTR_HT.put("PSMODE", "Publish/Subscribe mode");
		QMGR_ATTR_HT.put("PSRTYCNT", "Message retry Count");
		QMGR_ATTR_HT.put("PSSYNCPT", "Publish/Subscribe syncpoint");
		QMGR_ATTR_HT.put("PSNPMSG",
				"Undelivered non-persistent input message");
		QMGR_ATTR_HT.put("PSNPRES", "Undelivered non-persistent response");
		QMGR_ATTR_HT.put("TREELIFE", "Tree lifetime");
		QMGR_ATTR_HT.put("PARENT", "Parent");
		QMGR_ATTR_HT.put("PSCLUS", "Publish/Subscribe clustering");

		// A keyword may appear in more than one list. populateHTData copies each listed keyword
		// independently, so such a keyword would show up in every category that lists it.
		MQ_GENERAL_PROPERTY_KEYS_ARRAYLIST.add("QMNAME");
		MQ_GENERAL_PROPERTY_KEYS_ARRAYLIST.add("PLATFORM");
		MQ_GENERAL_PROPERTY_KEYS_ARRAYLIST.add("STATUS");
		MQ_GENERAL_PROPERTY_KEYS_ARRAYLIST.add("CCSID");
		MQ_GENERAL_PROPERTY_KEYS_ARRAYLIST.add("DESCR");
		MQ_GENERAL_PROPERTY_KEYS_ARRAYLIST.add("CMDLEVEL");
		MQ_GENERAL_PROPERTY_KEYS_ARRAYLIST.add("VERSION");
		MQ_GENERAL_PROPERTY_KEYS_ARRAYLIST.add("SCMDSERV");
		MQ_GENERAL_PROPERTY_KEYS_ARRAYLIST.add("SCHINIT");

		MQ_EXTENDED_PROPERTY_KEYS_ARRAYLIST.add("DEADQ");
		MQ_EXTENDED_PROPERTY_KEYS_ARRAYLIST.add("TRIGINT");
		MQ_EXTENDED_PROPERTY_KEYS_ARRAYLIST.add("MAXUMSGS");
		MQ_EXTENDED_PROPERTY_KEYS_ARRAYLIST.add("MAXHANDS");
		MQ_EXTENDED_PROPERTY_KEYS_ARRAYLIST.add("MAXMSGL");
		MQ_EXTENDED_PROPERTY_KEYS_ARRAYLIST.add("MAXPROPL");
		MQ_EXTENDED_PROPERTY_KEYS_ARRAYLIST.add("MAXPRTY");
		MQ_EXTENDED_PROPERTY_KEYS_ARRAYLIST.add("MARKINT");
		MQ_EXTENDED_PROPERTY_KEYS_ARRAYLIST.add("COMMANDQ");
		MQ_EXTENDED_PROPERTY_KEYS_ARRAYLIST.add("SYNCPT");
		MQ_EXTENDED_PROPERTY_KEYS_ARRAYLIST.add("DISTL");
		MQ_EXTENDED_PROPERTY_KEYS_ARRAYLIST.add("CUSTOM");
		MQ_EXTENDED_PROPERTY_KEYS_ARRAYLIST.add("SQQMNAME");
		MQ_EXTENDED_PROPERTY_KEYS_ARRAYLIST.add("EXPRYINT");
		MQ_EXTENDED_PROPERTY_KEYS_ARRAYLIST.add("SCYCASE");
		MQ_EXTENDED_PROPERTY_KEYS_ARRAYLIST.add("CONNAUTH");

		MQ_CLUSTER_PROPERTY_KEYS_ARRAYLIST.add("CLWLEXIT");
		MQ_CLUSTER_PROPERTY_KEYS_ARRAYLIST.add("CLWLDATA");
		MQ_CLUSTER_PROPERTY_KEYS_ARRAYLIST.add("CLWLLEN");
		MQ_CLUSTER_PROPERTY_KEYS_ARRAYLIST.add("CLWLMRUC");
		MQ_CLUSTER_PROPERTY_KEYS_ARRAYLIST.add("CLWLMode");
		MQ_CLUSTER_PROPERTY_KEYS_ARRAYLIST.add("CLWLUSEQ");
		MQ_CLUSTER_PROPERTY_KEYS_ARRAYLIST.add("DEFCLXQ");

		MQ_REPOSITORY_PROPERTY_KEYS_ARRAYLIST.add("REPOS");
		MQ_REPOSITORY_PROPERTY_KEYS_ARRAYLIST.add("REPOSNL");

		MQ_COMMUNICATION_PROPERTY_KEYS_ARRAYLIST.add("DEFXMITQ");
		MQ_COMMUNICATION_PROPERTY_KEYS_ARRAYLIST.add("CHAD");
		MQ_COMMUNICATION_PROPERTY_KEYS_ARRAYLIST.add("CHADEXIT");
		MQ_COMMUNICATION_PROPERTY_KEYS_ARRAYLIST.add("CHLAUTH");
		MQ_COMMUNICATION_PROPERTY_KEYS_ARRAYLIST.add("IPADDRV");
		MQ_COMMUNICATION_PROPERTY_KEYS_ARRAYLIST.add("ACTIVREC");
		MQ_COMMUNICATION_PROPERTY_KEYS_ARRAYLIST.add("ROUTEREC");
		MQ_COMMUNICATION_PROPERTY_KEYS_ARRAYLIST.add("REVDNS");

		MQ_EVENTS_PROPERTY_KEYS_ARRAYLIST.add("AUTHOREV");
		MQ_EVENTS_PROPERTY_KEYS_ARRAYLIST.add("INHIBTEV");
		MQ_EVENTS_PROPERTY_KEYS_ARRAYLIST.add("LOCALEV");
		MQ_EVENTS_PROPERTY_KEYS_ARRAYLIST.add("REMOTEEV");
		MQ_EVENTS_PROPERTY_KEYS_ARRAYLIST.add("STRSTPEV");
		MQ_EVENTS_PROPERTY_KEYS_ARRAYLIST.add("PERFMEV");
		MQ_EVENTS_PROPERTY_KEYS_ARRAYLIST.add("CMDEV");
		MQ_EVENTS_PROPERTY_KEYS_ARRAYLIST.add("CHLEV");
		MQ_EVENTS_PROPERTY_KEYS_ARRAYLIST.add("CHADEV");
		MQ_EVENTS_PROPERTY_KEYS_ARRAYLIST.add("SSLEV");
		MQ_EVENTS_PROPERTY_KEYS_ARRAYLIST.add("CONFIGEV");
		MQ_EVENTS_PROPERTY_KEYS_ARRAYLIST.add("LOGGEREV");

		MQ_SSL_PROPERTY_KEYS_ARRAYLIST.add("SSLKEYR");
		MQ_SSL_PROPERTY_KEYS_ARRAYLIST.add("CERTLABL");
		MQ_SSL_PROPERTY_KEYS_ARRAYLIST.add("SSLCRLNL");
		MQ_SSL_PROPERTY_KEYS_ARRAYLIST.add("SSLCRYP");
		MQ_SSL_PROPERTY_KEYS_ARRAYLIST.add("SSLRKEYC");
		MQ_SSL_PROPERTY_KEYS_ARRAYLIST.add("SSLFIPS");
		MQ_SSL_PROPERTY_KEYS_ARRAYLIST.add("SUITEB");
		MQ_SSL_PROPERTY_KEYS_ARRAYLIST.add("CERTVPOL");

		MQ_STATISTICS_PROPERTY_KEYS_ARRAYLIST.add("CRDATE");
		MQ_STATISTICS_PROPERTY_KEYS_ARRAYLIST.add("CRTIME");
		MQ_STATISTICS_PROPERTY_KEYS_ARRAYLIST.add("ALTDATE");
		MQ_STATISTICS_PROPERTY_KEYS_ARRAYLIST.add("ALTTIME");
		MQ_STATISTICS_PROPERTY_KEYS_ARRAYLIST.add("QMID");

		MQ_ONLINE_MONITORING_PROPERTY_KEYS_ARRAYLIST.add("MONCHL");
		MQ_ONLINE_MONITORING_PROPERTY_KEYS_ARRAYLIST.add("MONQ");
		MQ_ONLINE_MONITORING_PROPERTY_KEYS_ARRAYLIST.add("MONACLS");
		MQ_ONLINE_MONITORING_PROPERTY_KEYS_ARRAYLIST.add("ACTVCONO");
		MQ_ONLINE_MONITORING_PROPERTY_KEYS_ARRAYLIST.add("ACTVTRC");

		MQ_STATISTICS_MONITORING_PROPERTY_KEYS_ARRAYLIST.add("STATMQI");
		MQ_STATISTICS_MONITORING_PROPERTY_KEYS_ARRAYLIST.add("STATQ");
		MQ_STATISTICS_MONITORING_PROPERTY_KEYS_ARRAYLIST.add("STATCHL");
		MQ_STATISTICS_MONITORING_PROPERTY_KEYS_ARRAYLIST.add("STATACLS");
		MQ_STATISTICS_MONITORING_PROPERTY_KEYS_ARRAYLIST.add("STATINT");

		MQ_ACCOUNTING_MONITORING_PROPERTY_KEYS_ARRAYLIST.add("ACCTMQI");
		MQ_ACCOUNTING_MONITORING_PROPERTY_KEYS_ARRAYLIST.add("ACCTQ");
		MQ_ACCOUNTING_MONITORING_PROPERTY_KEYS_ARRAYLIST.add("ACCTINT");
		MQ_ACCOUNTING_MONITORING_PROPERTY_KEYS_ARRAYLIST.add("ACCTCONO");

		MQ_PUBLISH_SUBSCRIBE_PROPERTY_KEYS_ARRAYLIST.add("PSMODE");
		MQ_PUBLISH_SUBSCRIBE_PROPERTY_KEYS_ARRAYLIST.add("PSRTYCNT");
		MQ_PUBLISH_SUBSCRIBE_PROPERTY_KEYS_ARRAYLIST.add("PSSYNCPT");
		MQ_PUBLISH_SUBSCRIBE_PROPERTY_KEYS_ARRAYLIST.add("PSNPMSG");
		MQ_PUBLISH_SUBSCRIBE_PROPERTY_KEYS_ARRAYLIST.add("PSNPRES");
		MQ_PUBLISH_SUBSCRIBE_PROPERTY_KEYS_ARRAYLIST.add("TREELIFE");
		MQ_PUBLISH_SUBSCRIBE_PROPERTY_KEYS_ARRAYLIST.add("PARENT");
		MQ_PUBLISH_SUBSCRIBE_PROPERTY_KEYS_ARRAYLIST.add("PSCLUS");
	}

	EgUtilities egu;

	EgMq mq = new EgMq();

	/**
	 * After the constructor runs, this holds a backslash path with no trailing separator on
	 * Windows, and ends in "/" on other systems.
	 */
	private String mq_home = "";// default /opt/mqm

	private String sys_OS = "";

	/**
	 * Filled only on the non-Windows path of the constructor.
	 */
	private String[] envp = new String[2]; // environment variable PATH and
	// LD_LIBRARY_PATH.

	private String runmqscLocation = "";

	/**
	 * Built once setData has resolved a valid queue manager name, and reused by every later run.
	 */
	private String cmdForDisplayQManager = "";

	/**
	 * Set only after a name passes isQueueManagerName. While it is null, each setData call tries
	 * to resolve the name again.
	 */
	String qmgr = null;
	private static final int ASCII_CODE_FOR_SPACE = 32;
	private static final String SPACE = new String(" ");
	private static final String RUNMQSC = "runmqsc";
	/**
	 * Makes setData resolve the name and build the command on its first call. After that, the same
	 * work happens again only while qmgr is null.
	 */
	private boolean isFirstTime = true;

	/**
	 * Timestamp pattern used in the prefix that printOut writes.
	 */
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

	private static final int DEFAULT_CMD_TIME_OUT_SECONDS = 60;

	/**
	 * Seconds the command is allowed to run; executeCommand receives it as time.
	 */
	protected int cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;

	public Hashtable wsMqChlMaxInstHT = new Hashtable();

	private String qmINILocation = null;

	boolean qManagerInfoFlag = false;

	long lastFileModified = 0L;

	boolean isFileModified = true;

	/**
	 * Reads the mq_home and timeout parameters, normalizes the install path for the running OS to
	 * find the runmqsc directory, then hands host, port, channel and credentials to mq. The port
	 * is parsed outside the try block, so a non-numeric portNo throws a NumberFormatException out
	 * of the constructor.
	 */
	public WsMqQMCFBase(String[] args) {

		super(args);
		String methodName = methodNameTemplate("Constructor");

		this.mq_home = getValueForParam("mq_home");
		egu = EgUtilities.createInstance();
		// A missing value or a non-integer such as "abc" falls back to 60 seconds; "30" gives 30.
		String timeOutValue = getValueForParam("timeout(seconds)");
		if (timeOutValue != null) {
			try {
				this.cmd_time_out = Integer.parseInt(timeOutValue);
			} catch (Exception e) {
				this.cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;
			}
		} else {
			this.cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;
		}

		printOut(methodName + "Time out :" + this.cmd_time_out);

		// The OS name is uppercased so that prefix and substring checks, such as "WIN" here and
		// "LINUX" in executeCommand, ignore case.
		this.sys_OS = System.getProperty("os.name").toUpperCase();

		try {
			// Windows: "C:/mq/" becomes "C:\mq\" and then "C:\mq" once the trailing backslash is
			// stripped. runmqscLocation becomes "C:\mq/bin/", which the separator rewrite below
			// turns into "C:/mq/bin/".
			if (sys_OS.trim().startsWith("WIN")) {
				this.mq_home = (this.mq_home).trim();
				this.mq_home = (this.mq_home).replace('/', '\\');
				if ((this.mq_home).endsWith("\\"))
					this.mq_home = (this.mq_home).substring(0, (this.mq_home)
							.lastIndexOf("\\"));

				runmqscLocation = (this.mq_home) + "/bin/";
			} else {
				// default to /opt/mqm when no MQ home is configured
				if (mq_home == null || (this.mq_home).equalsIgnoreCase("NULL")
						|| (this.mq_home).equalsIgnoreCase("none")
						|| (this.mq_home).trim().length() == 0) {
					// A blank, "null" or "none" value falls back to "/opt/mqm/", giving
					// runmqscLocation "/opt/mqm/bin/". "/usr/mqm" gets a trailing slash and
					// becomes "/usr/mqm/bin/".
					this.mq_home = "/opt/mqm/";
				}
				this.mq_home = (this.mq_home).trim();
				(this.mq_home).replace('\\', '/');
				if (!((this.mq_home).endsWith("/")))
					this.mq_home = (this.mq_home) + "/";

				// PATH puts the install directory's bin ahead of /bin.
				envp[0] = "PATH=" + EgInstallInfo.getInstallDir() + "/bin:/bin";
				envp[1] = "LD_LIBRARY_PATH=/usr/lib";
				runmqscLocation = this.mq_home + "bin/";
			}
			// Normalizes to forward slashes on every platform. qmINILocation is still null here,
			// so findAndReplaceString returns null for it.
			runmqscLocation = findAndReplaceString(runmqscLocation, "\\", "/");
			qmINILocation = findAndReplaceString(qmINILocation, "\\", "/");
			isNewDynamicInfoTest = true;
		} catch (Exception e) {
			printOutStackTrace(methodName + "ERROR : ", e);
		}

		int port = Integer.parseInt(portNo);
		// SERVER CONN channel, SYSTEM.DEF.SVRCONN when not configured
		String serverConnChannel = getValueForParam("serverConnChannel");
		// Both a missing value and "none" in any letter case select the default server connection
		// channel.
		if (serverConnChannel == null
				|| (serverConnChannel.equalsIgnoreCase("none"))) {
			serverConnChannel = "SYSTEM.DEF.SVRCONN";
		}
		String user = getValueForParam("user");
		String password = getValueForParam("password");
		mq.setAttributes(this.targetHost, port, serverConnChannel, user,
				password);
	}

	/**
	 * Replaces every occurrence of toSearch in str with replaceStr.
	 * 
	 * @return the replaced string, or null if str is null or blank
	 */
	protected String findAndReplaceString(String str, String toSearch,
			String replaceStr) {
		String methodName = methodNameTemplate("findAndReplaceString");
		StringBuffer result = new StringBuffer();

		if (str == null || str.trim().length() == 0)
			return null;

		// Each pass appends the text before the first match plus replaceStr, then cuts str just
		// past that match. For example, "C:\mq\bin" with "\" replaced by "/" appends "C:/", then
		// "mq/", and the tail "bin" is appended after the loop, giving "C:/mq/bin".
		while ((str.indexOf(toSearch)) > -1) {
			result.append(str.substring(0, str.indexOf(toSearch)) + replaceStr);
			str = str.substring(str.indexOf(toSearch) + toSearch.length(),
					str.length());
		}
		// Append the last part of str also to the result string
		if ((str.length()) > 0)
			result.append(str);
		// Text containing no match comes back unchanged.
		return result.toString();

	}

	// Runs DISPLAY QMGR and caches the parsed queue manager attributes, only
	// if the measure period has expired.
	protected void setData() {
		String methodName = methodNameTemplate("setData");

		long r = 0;
		long startTime = System.currentTimeMillis();
		// meAgentless is not declared in this class. When it is set, setData returns without
		// touching any cache.
		if (meAgentless) {
			// agentless mode is not supported
			printOut(methodName + "This test only support agent based ");
			return;
		}

		// The reporting name keys every shared table, so no collection happens without one.
		if (reportingName == null || reportingName.trim().length() == 0) {
			printOut(methodName
					+ "Reporting name value is empty or null ,so test returning  ");
			return;
		}
		if (debug)
			printOut(methodName + "Entered in setData() block");
		// The queue manager name and the command line are set up on the first call, and again
		// on each call while qmgr is null: a queue manager not reached or a rejected name.
		if(isFirstTime || qmgr == null) {
			mq.checkQmgr(true);
			mq.end();
			// A name that fails isQueueManagerName is only logged. qmgr stays null, so this block
			// runs again on the next call and the null check below ends the current one.
			if (mq.qmgr != null) {
				if (isQueueManagerName(mq.qmgr)) {
					qmgr = mq.qmgr;
				} else {
					putErrorMessageToLogfile(methodName
							+ "Invalid queue manager name : " + mq.qmgr);
				}
			}
			
			// On Windows the runmqsc path is quoted so that a path containing spaces still works.
			// On Unix the MQSC text is quoted for the shell instead, for example: echo "DISPLAY
			// QMGR" |/opt/mqm/bin/runmqsc QM1.
			if ((this.sys_OS).trim().startsWith("WIN")) {
				/* Windows OS */
				this.cmdForDisplayQManager = "echo DISPLAY QMGR |\""
						+ this.runmqscLocation + RUNMQSC + "\"" + SPACE + qmgr;
			} else {
				/* Unix OS */
				this.cmdForDisplayQManager = "echo \"DISPLAY QMGR\" |"
						+ this.runmqscLocation + RUNMQSC + SPACE + qmgr;
			}
			printOut(methodName + "CMD For DisplayQManager  "
					+ this.cmdForDisplayQManager);
			// Once qmgr is non-null this block is skipped for good, so the command line is not
			// rebuilt after that.
			isFirstTime = false;
		}
		
		

		int totalThreadsCreated = 0;

		// the queue manager name is needed to run the command

		if (qmgr == null) {
			putErrorMessageToLogfile(methodName
					+ QMANAGER_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE);
			printOut(methodName + QMANAGER_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE);
			return;
		}

		String synchObj = "";
		// Gets or creates the per-host lock object. The unlocked lookup is the fast path; the
		// locked re-check below makes sure two threads seeing a new host at once end up locking
		// the same stored String.
		synchObj = (String) syncHash.get(this.targetHost); // returns
		// null
		// if
		// target
		// host
		// not
		// found
		if (synchObj == null || synchObj.trim().length() == 0) {
			synchronized (syncString) {
				synchObj = (String) syncHash.get(this.targetHost);
				if (synchObj == null) {
					syncHash.put(this.targetHost, new String(this.targetHost));
					synchObj = (String) syncHash.get(this.targetHost);
					printOut(methodName + "mySync value is :" + synchObj);
				}
			}
		}

		// Every collection against the same target host runs inside this lock, whatever its
		// reporting name.
		synchronized (synchObj) {
			
			long time = System.currentTimeMillis();
			Long lastTimeObj = null;
			try{
				lastTimeObj = (Long) ht_lastTime.get(this.reportingName);
			}catch(Exception e){
				
			}
			long lastTime = 0;
			if (lastTimeObj != null)
				lastTime = lastTimeObj.longValue();

			boolean status = false;
			// to ensure that same data point is not reported more than once
			if ((time - lastTime) >= (0.90 * measurePeriod)) {
				status = false;
				long mstime = time;
				// The previous table is taken out of the shared store and the time is stamped
				// before the command runs. If nothing parses, measureData still holds that
				// previous table, and it is put back below. If there was none, Hashtable.put
				// rejects the null value with a NullPointerException, which is caught and logged,
				// leaving no entry.
				synchronized (syncString2) {
					try {
						if (ht_ht_monValues != null) {
							measureData = (Hashtable) ht_ht_monValues
									.get(this.reportingName);
							if (measureData != null) {
								ht_ht_monValues.remove(this.reportingName);
							}

						} else
							ht_ht_monValues = new Hashtable();
						ht_lastTime.put(this.reportingName, new Long(mstime));
					} catch (Exception e) {
						// If the cache step fails, the call returns without running the command.
						return;
					}
				}
			} else {
				// true means the stored data is recent enough, so no command runs.
				status = true;
			}
			printOut(methodName + " data status :" + status);
			if (!status) {
				// A failed run gives null. It is treated as an empty list, so no attributes parse
				// and the cached table stays as it was.
				ArrayList outputValue = getOutputValue(this.cmdForDisplayQManager,debug);
				if (outputValue == null)
					outputValue = new ArrayList();

				printOut(methodName + "Queue manager attributes  arraylist  :" + outputValue);
				Hashtable qManagerAttributesHashtable = new Hashtable();
				Object qManagerStr = null;
				int found = 0;
				int displayQManagerFoundFlag = 0;
				int displayQManagerDetailFoundFlag = 0;
				ArrayList tempArrayList = new ArrayList();
				// Parses in stages: the echoed "1 : DISPLAY QMGR" line, then the AMQ8408 details
				// header, then attribute lines up to the summary line containing "MQSC COMMAND
				// READ". Matching uses the uppercased copy, while values are taken from origStr so
				// their case is kept.
				for (int i = 0; i < outputValue.size(); i++) {
					String str = (String) outputValue.get(i);
					if (str == null || str.length() == 0)
						continue;
					String origStr = str.trim();
					str = str.toUpperCase();
					str = str.trim();

					if (str.startsWith("1 : DISPLAY QMGR")) {
						displayQManagerFoundFlag = 1;
						printOut(methodName
								+ "\"DISPLAY QMGR\"  found");
						continue;
					}
					if ((displayQManagerFoundFlag != 0)
							&& (str.startsWith("AMQ8408: DISPLAY QUEUE MANAGER DETAILS"))) {
						displayQManagerDetailFoundFlag = 1;
						continue;
					}
					
					// the attribute listing ends at the "MQSC command read" summary line
					if ((displayQManagerFoundFlag != 0)
							&& (displayQManagerDetailFoundFlag != 0)
							&&  str.indexOf("MQSC COMMAND READ") > 0
							) {
						found = 0;
						break;
					}
					// runmqsc can print two attributes on one line, so the line is split after its
					// first ")". "QMNAME(QM1)     PLATFORM(UNIX)" gives "QMNAME(QM1)" and a
					// remainder starting one character later, with leading spaces that are trimmed
					// off the key later. A line holding a single attribute produces no remainder.
					if (displayQManagerDetailFoundFlag != 0) {
						printOut(methodName+ "QManager attributes  processing line   :"+ origStr);
						qManagerStr = null;
						String str1 = null, str2 = null;
						 str1 = origStr.substring(0,origStr.indexOf(")")+1);
						 tempArrayList.add(str1);
						if(str1.length()!=origStr.length()){
							 str2 = origStr.substring(str1.length()+1);
							 tempArrayList.add(str2);
						}
						
						printOut(methodName+ "QManager attributes  str1  :"+ str1);
						printOut(methodName+ "QManager attributes  str2  :"+ str2);
						
					}
				}
				printOut(methodName+"QManager attributes  tempArrayList  :"+ tempArrayList);
				//processing the TempArrayList for the key value pairs "QMNAME(Q1)"
				for (int index = 0; index < tempArrayList.size(); index++) {
					String strTemp = (String) tempArrayList.get(index);
					String key = "", value = "";
					if (strTemp == null || strTemp.length() == 0)
						continue;
					String keyTemp = "";
					String valueTemp = "";
					if ((strTemp.indexOf("(") > 0)
							&& (strTemp.indexOf(")") > 0)) {
						if(strTemp.indexOf("DESCR(")>-1) {
							
							
						}
						key = strTemp.substring(0, strTemp.indexOf("("));
						if (key.trim().length() > 0)
							key = key.trim();
						value = strTemp.substring(strTemp.indexOf("(") + 1,
								strTemp.indexOf(")"));
						if (value.trim().length() == 0)
							value = "-";
					} else {
						key = strTemp;
						value = "-";
					}
					printOut(methodName + strTemp + "   >>>>  [" + key + "] : ["+ QMGR_ATTR_HT.get(key)+ "] Value :" + value);
					// Entries with blank keys are dropped, so stray text cannot create an empty
					// key.
					if (key != null && key.trim().length()>0)
						qManagerAttributesHashtable.put(key, value);

				}
	
				// The category tables are rebuilt only when at least one attribute parsed.
				// Otherwise measureData keeps the previous table loaded above.
				if ((qManagerAttributesHashtable != null)
						&& (!qManagerAttributesHashtable.isEmpty())
						&& (qManagerAttributesHashtable.size() > 0)) {

					measureData = new Hashtable();
					// General attributes start
					Hashtable generalAttributesHashtable = populateHTData(qManagerAttributesHashtable,MQ_GENERAL_PROPERTY_KEYS_ARRAYLIST);
					// General attributes end

					// Extended attributes start
					Hashtable extendedAttributesHashtable = populateHTData(qManagerAttributesHashtable,
							MQ_EXTENDED_PROPERTY_KEYS_ARRAYLIST);
					// Extended attributes end

					// Cluster attributes start
					Hashtable clusterAttributesHashtable = populateHTData(qManagerAttributesHashtable,
							MQ_CLUSTER_PROPERTY_KEYS_ARRAYLIST);
					// Cluster attributes end

					// Repository attributes start
					Hashtable repositoryAttributesHashtable = populateHTData(qManagerAttributesHashtable,
							MQ_REPOSITORY_PROPERTY_KEYS_ARRAYLIST);
					// Repository attributes end

					// Communication attributes start
					Hashtable communicationAttributesHashtable = populateHTData(qManagerAttributesHashtable,
							MQ_COMMUNICATION_PROPERTY_KEYS_ARRAYLIST);
					// Communication attributes end

					// Events attributes start
					 Hashtable eventsAttributesHashtable = populateHTData(qManagerAttributesHashtable,
							MQ_EVENTS_PROPERTY_KEYS_ARRAYLIST);
					// Events attributes end

					// SSL attributes start
					 Hashtable sslAttributesHashtable = populateHTData(qManagerAttributesHashtable,
							MQ_SSL_PROPERTY_KEYS_ARRAYLIST);
					// SSL attributes end

					// Statistics attributes start
					Hashtable statisticsAttributesHashtable =  populateHTData(qManagerAttributesHashtable,
							MQ_STATISTICS_PROPERTY_KEYS_ARRAYLIST);
					// Statistics attributes end

					// Online monitoring attributes start
					Hashtable onlineMonitoringAttributesHashtable = populateHTData(qManagerAttributesHashtable,
							MQ_ONLINE_MONITORING_PROPERTY_KEYS_ARRAYLIST);
					// Online monitoring attributes end

					// Statistics monitoring attributes start
					 Hashtable statisticsMonitoringAttributesHashtable = populateHTData(qManagerAttributesHashtable,
							MQ_STATISTICS_MONITORING_PROPERTY_KEYS_ARRAYLIST);
					// Statistics monitoring attributes end

					// Accouting monitoring attributes start
					  Hashtable accountingMonitoringAttributesHashtable = populateHTData(qManagerAttributesHashtable,
							MQ_ACCOUNTING_MONITORING_PROPERTY_KEYS_ARRAYLIST);
					// Accouting monitoring attributes end

					// Publish subscribe attributes start
					  Hashtable publishSubscribeAttributesHashtable = populateHTData(qManagerAttributesHashtable,
							MQ_PUBLISH_SUBSCRIBE_PROPERTY_KEYS_ARRAYLIST);
					// Publish subscribe attributes end

					printOut(methodName+ GENERAL+ "   >>>>  "+ generalAttributesHashtable);
					printOut(methodName+ EXTENDED+ "   >>>>  "+ extendedAttributesHashtable);
					printOut(methodName+ CLUSTER+ "   >>>>  "+ clusterAttributesHashtable);
					printOut(methodName+ REPOSITORY+ "   >>>>  "+ repositoryAttributesHashtable);
					printOut(methodName+ COMMUNICATION+ "   >>>>  "+ communicationAttributesHashtable);
					printOut(methodName+ EVENTS+ "   >>>>  "+ eventsAttributesHashtable);
					printOut(methodName+ SSL+ "   >>>>  "+ sslAttributesHashtable);
					printOut(methodName+ STATISTICS+ "   >>>>  "+ statisticsAttributesHashtable);
					printOut(methodName+ ONLINE_MONITORING+ "   >>>>  "+ onlineMonitoringAttributesHashtable);
					printOut(methodName+ STATISTICS_MONITORING+ "   >>>>  "+ statisticsMonitoringAttributesHashtable);
					printOut(methodName+ ACCOUNTING_MONITORING+ "   >>>>  "+ accountingMonitoringAttributesHashtable);
					printOut(methodName+ PUBLISH_SUBSCRIBE+ "   >>>>  "+ publishSubscribeAttributesHashtable);

					// These twelve keys are exactly what getData looks up.
					measureData.put(GENERAL, generalAttributesHashtable);
					measureData.put(EXTENDED, extendedAttributesHashtable);
					measureData.put(CLUSTER, clusterAttributesHashtable);
					measureData.put(REPOSITORY, repositoryAttributesHashtable);
					measureData.put(COMMUNICATION, communicationAttributesHashtable);
					measureData.put(EVENTS, eventsAttributesHashtable);
					measureData.put(SSL, sslAttributesHashtable);
					measureData.put(STATISTICS, statisticsAttributesHashtable);
					measureData.put(ONLINE_MONITORING, onlineMonitoringAttributesHashtable);
					measureData.put(STATISTICS_MONITORING, statisticsMonitoringAttributesHashtable);
					measureData.put(ACCOUNTING_MONITORING, accountingMonitoringAttributesHashtable);
					measureData.put(PUBLISH_SUBSCRIBE, publishSubscribeAttributesHashtable);

				}

				// Stores the table and restamps the time with the finishing time, so the next
				// period is measured from when this run completed.
				synchronized (syncString2) {
					try {
						if (ht_ht_monValues == null) {
							ht_ht_monValues = new Hashtable();

						}
						ht_ht_monValues.put(this.reportingName, measureData);
						ht_lastTime.put(this.reportingName,
								new Long(System.currentTimeMillis()));

					} catch (Exception e) {

						printOut(methodName
								+ "[In setData block] Exception while setting data values  : "
								+ e.toString());
					}

				}
			}
		}
		long totalTime = System.currentTimeMillis() - startTime;
		printOut(methodName + "setData took " + totalTime + "ms.");
	}
	


	// Queue manager names may only contain A-Z, a-z, 0-9, '.', '/', '_' and '%'
	private static boolean isQueueManagerName(String name) {
		// "QM1" and "QM.TEST_1" pass, while "QM 1" (space) and "" fail, because + needs at least
		// one character. qmgr is appended to a command line, so only names made of these
		// characters reach it.
		return name != null && name.matches("[A-Za-z0-9._/%]+");
	}

	/**
	 * For each keyword in the list, this looks up its display label and its parsed value, drops
	 * missing or "none" values, rewrites common MQSC words into readable ones, and stores label to
	 * a one-element list. For example, CHAD(DISABLED) becomes "Channel auto definition" →
	 * ["Disabled"], while STATUS(RUNNING) keeps "RUNNING" because that word is not rewritten.
	 */
	private Hashtable populateHTData(Hashtable qManagerAttributesHashtable,ArrayList PROPERTY_KEYS_ARRAYLIST) {
		String methodName = methodNameTemplate("populateHTData");
		Hashtable finalHashtable = new Hashtable();
		for (int i = 0; i < PROPERTY_KEYS_ARRAYLIST.size(); i++) {
			ArrayList keyValueArrayList = new ArrayList();
			String key = "" + PROPERTY_KEYS_ARRAYLIST.get(i);
			// Concatenating with "" turns a missing label into the string "null" rather than a
			// null reference.
			String value = ""+QMGR_ATTR_HT.get(key);
			printOut(methodName + "   >>>>  [" + key + "] :" + value);
			String actualValue = null;
			// An attribute absent from the output becomes the string "null" here, which the test
			// below filters out.
			actualValue = ""+ qManagerAttributesHashtable.get(key);
			printOut(methodName + "   >>>>  [" + value + "] :" + actualValue);
			// Each rewrite matches a whole word, ignoring case. A value that matches none of them,
			// such as a queue name, is stored exactly as parsed.
			if (actualValue != null && actualValue.trim().length()>0 && !actualValue.equalsIgnoreCase("null") && !actualValue.equalsIgnoreCase("none")) {
				if (actualValue.equalsIgnoreCase("MSG")) {
					actualValue = "Message";
				}
				if (actualValue.equalsIgnoreCase("LOCAL")) {
					actualValue = "Local";
				}
				if (actualValue.equalsIgnoreCase("YES")) {
					actualValue = "Yes";
				}
				if (actualValue.equalsIgnoreCase("NO")) {
					actualValue = "No";
				}
				if (actualValue.equalsIgnoreCase("NOLIMIT")) {
					actualValue = "No Limit";
				}
				if (actualValue.equalsIgnoreCase("OFF")) {
					actualValue = "Off";
				}
				if (actualValue.equalsIgnoreCase("DISCARD")) {
					actualValue = "Discard";
				}
				if (actualValue.equalsIgnoreCase("NORMAL")) {
					actualValue = "Normal";
				}
				if (actualValue.equalsIgnoreCase("ANY")) {
					actualValue = "Any";
				}
				if (actualValue.equalsIgnoreCase("LOCAL")) {
					actualValue = "Local";
				}
				if (actualValue.equalsIgnoreCase("QMGR")) {
					actualValue = "Queue Manager";
				}
				if (actualValue.equalsIgnoreCase("IFPER")) {
					actualValue = "If persistent";
				}
				if (actualValue.equalsIgnoreCase("ENABLED")) {
					actualValue = "Enabled";
				}
				if (actualValue.equalsIgnoreCase("DISABLED")) {
					actualValue = "Disabled";
				}
				// Only values that passed the filter create an entry, so a category table can be
				// empty but is never null.
				keyValueArrayList.add(actualValue);
				finalHashtable.put(value, keyValueArrayList);
			}
		}
		return finalHashtable;
	}

	/**
	 * Returns the category table stored for this instance's reporting name, or null when nothing
	 * is stored, the stored table is empty, the key is unknown, or an exception occurs. The caller
	 * gets the stored object itself, so changes made to it also change the cache.
	 */
	protected Hashtable getData(String key) {
		String methodName = methodNameTemplate("getData");
		// to provide the latest copy of queue manager attributes for this instance
		Hashtable valueStore = null;

		synchronized (syncString2) {
			try {
				if (ht_ht_monValues == null)
					return null;
				valueStore = (Hashtable) ht_ht_monValues
						.get(this.reportingName);
				// in case data was not found for this entity
				if (valueStore == null || valueStore.size() == 0) {
					printOut(methodName + "No data for " + this.entity);
					return null; // return back to measure
				}
				Hashtable measureHashtable = new Hashtable();

			measureHashtable = (Hashtable) valueStore.get(key);

				

				if (measureHashtable != null)
					return measureHashtable;
				else
					return null;
			} catch (Exception e) {
				printOutStackTrace(methodName + "Exception in getData : ", e);
				return null;
			}
		}

	}

	

	/**
	 * Builds an instance, runs one collection and prints the STATISTICS table. The argument after
	 * "-password" is decrypted in place.
	 */
	public static void main(String[] args) {
		WsMqQMCFBase nos = new WsMqQMCFBase(args);
		for (int i = 0; i < args.length; i++) {
			if ((args[i]).equalsIgnoreCase("-password")) {
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}
		nos.setData();
		System.out.println("STATISTICS data :" + nos.getData(STATISTICS));

	}

	/**
	 * Runs the command and returns its output lines only when no error lines were produced. Any
	 * error output gives null, even if there was normal output too, and so does a null or empty
	 * result from executeCommand. Each failure case is logged.
	 */
	private ArrayList getOutputValue(String cmdStr, boolean debug) {
		String methodName = methodNameTemplate("getOutputValue");
		ArrayList temp = new ArrayList();
		temp = executeCommand(cmdStr, this.cmd_time_out, "runmqsc", debug);
		if ((temp == null) || (temp.size() == 0)) {
			putErrorMessageToLogfile(methodName
					+ "executeCommand method returned with empty  "+cmdStr);
			return null;
		}
		ArrayList outArrayList = null;
		ArrayList errArrayList = null;
		outArrayList = null;
		errArrayList = null;
		outArrayList = (ArrayList) temp.get(0); // getting the output
		errArrayList = (ArrayList) temp.get(1); // getting the error
		if (((outArrayList == null)
				|| (outArrayList.size() == 0))
				&& ((errArrayList != null) && (!errArrayList.isEmpty()) && (errArrayList
						.size() > 0))) {
			putErrorMessageToLogfile(methodName
					+ "Error while executing the command ..."+ cmdStr);
			putErrorMessageToLogfile(methodName
					+ "Error while executing the command(errList) ..."+ errArrayList);
			return null;
		} else if ((errArrayList != null) && (!errArrayList.isEmpty())
				&& (errArrayList.size() > 0)) {
			putErrorMessageToLogfile(methodName
					+ "Error while executing the command(errList) ..."+ errArrayList);
			return null;
		} else {
			return outArrayList;
		}

	}

	ArrayList qMgrChlLimitArrayList = null;

	/**
	 * Chooses the thread constructor by OS. Names containing UNIX, LINUX, SOLARIS or SUNOS take
	 * the form that also receives the OS name; every other OS, Windows included, picks a form by
	 * the debug flag. The call waits on join before checking done.
	 */
	private ArrayList executeCommand(String commandName, long time,
			String entity, boolean debug) {
		String methodName = methodNameTemplate("executeCommand");
		HitachiUSPThread execThread = null;
		try {
			printOut(methodName + " ===> Executable Command===>", debug);

			if ((this.sys_OS).indexOf("UNIX") >= 0
					|| (this.sys_OS).indexOf("LINUX") >= 0
					|| (this.sys_OS).indexOf("SOLARIS") >= 0
					|| (this.sys_OS).indexOf("SUNOS") >= 0) {
				printOut(methodName + " isErrStream  = true   block", true);
				execThread = new HitachiUSPThread(commandName, time, entity,
						sys_OS, true);
			} else {
				if (debug) {
					printOut(methodName + " debug = true block ", debug);
					execThread = new HitachiUSPThread(commandName, time,
							entity, true);
				} else {
					execThread = new HitachiUSPThread(commandName, time,
							entity);

				}
			}
			printOut(methodName
					+ " ===> Going to invoke the Execution Thread "
					+ new Date(), debug);
			execThread.t.start();
			execThread.t.join();

		} catch (Exception e) {
			printOutStackTrace(methodName + "ERROR : ", e);
			// Returns null if creating or starting the thread fails, which getOutputValue treats
			// as an empty result.
			return null;
		}
		ArrayList value = new ArrayList();
		// If done is still false after join, an empty list is returned, which getOutputValue logs
		// as an empty result.
		if (execThread.done) {
			value = execThread.output;
			printOut(methodName + "execThread is done", debug);
		}
		return value;
	}
	/**
	 * Uses the instance debug flag, so output appears only when debugging is on.
	 */
	public void printOut(String data) {
		printOut(data, debug);
		}

		/**
		 * The debug parameter hides the field of the same name, so callers can force a line out by
		 * passing true. Lines are prefixed with the entity, the reporting name and a timestamp.
		 */
		public void printOut(String data, boolean debug) {
		if (debug)
		System.out.println(" >> [ " + entity + " ] : [ " + this.reportingName + " ] : [ "
		+ mySDF.format(new Date()) + " ] : >> " + data);
		}

		/**
		 * logToErrorFile is not declared in this class. Every message is tagged with its severity
		 * and with "reportingName : entity".
		 */
		public void putErrorMessageToLogfile(String message) {
			logToErrorFile("ERROR :", reportingName + " : " + entity, message);
		}

		public void putInfoMessageToLogfile(String message) {
			logToErrorFile("INFO :", reportingName + " : " + entity, message);
		}

		public void putWarningMessageToLogfile(String message) {
			logToErrorFile("WARNING :", reportingName + " : " + entity, message);
		}

		/**
		 * For example, "setData" becomes "[setData] :", the prefix used in log lines.
		 */
		protected String methodNameTemplate (String methodName) {
			return "[" + methodName + "] :";
		}

		/**
		 * Renders the full stack trace to a string, falling back to the exception's toString if
		 * that fails. The text goes to both the debug output and the error log.
		 */
		public void printOutStackTrace(String preMessage, Exception e) {
		String methodName = "[StackTrace] :" + preMessage + " :";
		StringWriter sw = null;
		String message = null;
		try {
		sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		message = sw.toString();
		pw.close();
		} catch (Exception ex) {
		message = e.toString();
		}

		printOut(methodName + message);
		putErrorMessageToLogfile(methodName + message);
		}
}
