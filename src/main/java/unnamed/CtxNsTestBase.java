package unnamed;

import com.citrix.netscaler.nitro.service.nitro_service;
import com.eg.EgSSL;
import com.eg.IniFile;
import com.eg.NsHostnameVerifier;
import com.eg.NsX509TrustManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.ssl.HttpsURLConnection;
import com.sun.net.ssl.KeyManager;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.net.ssl.SSLSocketFactory;

/**
 * Base of the Citrix NetScaler performance tests (CtxNs*Test). Once per measure period and per
 * NetScaler (reportingName) it logs in to the appliance (CtxNsConnectionThread) and reads the
 * statistics and the session tables the tests report through the NITRO REST interface
 * (protocol://host/nitro/v1/stat|config/resource), keeping them in the static tables below,
 * keyed by reportingName.
 */
public class CtxNsTestBase extends GenericTest {

	private String nsUsername = "";
	private String nsPassword = "";
	private String protocol = "http";

	private static Hashtable lastTimeHash = new Hashtable();
	private static Hashtable syncStringHash = new Hashtable();
	private static Hashtable nsSynchHash = new Hashtable();
	private static String globalSynch = new String("nsgk");
	private String nsSynch = new String("CitrixNetScaler");
	public String lockstr = new String("NS");
	private static int nsCount = 0;
	private long lastTime = 0;

	private boolean isDataCollected = false;

	public static long NITRO_API_TIMEOUT = 120;
	private boolean isSsl = false;
	private static boolean isSslDone = false;
	private static String sslSynch = new String("sslSynchNS");

	/** reportingName -> Boolean.TRUE when the last collection could not reach the appliance. */
	protected static Hashtable failedHash = new Hashtable();

	protected static Hashtable lbHash = new Hashtable();
	protected static Hashtable serviceHash = new Hashtable();
	protected static Hashtable contentSwitchingVSHash = new Hashtable();
	protected static Hashtable aaaHash = new Hashtable();
	protected static Hashtable appFlowHash = new Hashtable();
	protected static Hashtable authPolicyLabelHash = new Hashtable();
	protected static Hashtable authVServerHash = new Hashtable();
	protected static Hashtable bridgeHash = new Hashtable();
	protected static Hashtable cachePolicyLabelHash = new Hashtable();
	protected static Hashtable cachePolicyHash = new Hashtable();
	protected static Hashtable compressionPolicyHash = new Hashtable();
	protected static Hashtable compressionHash = new Hashtable();
	protected static Hashtable feoHash = new Hashtable();
	protected static Hashtable systemFeatureMemoryHash = new Hashtable();
	protected static Hashtable systemMemoryHash = new Hashtable();
	protected static Hashtable systemHash = new Hashtable();
	protected static Hashtable gslbDomainHash = new Hashtable();
	protected static Hashtable gslbSiteHash = new Hashtable();
	protected static Hashtable gslbServiceHash = new Hashtable();
	protected static Hashtable gslbVServerHash = new Hashtable();
	protected static Hashtable haHash = new Hashtable();
	protected static Hashtable httpDosHash = new Hashtable();
	protected static Hashtable ipv6Hash = new Hashtable();
	protected static Hashtable lldpHash = new Hashtable();
	protected static Hashtable licenseHash = new Hashtable();
	protected static Hashtable mediaClassificationHash = new Hashtable();
	protected static Hashtable nat64Hash = new Hashtable();
	protected static Hashtable pqHash = new Hashtable();
	protected static Hashtable qosHash = new Hashtable();
	protected static Hashtable sslCertificatesHash = new Hashtable();
	protected static Hashtable vPathHash = new Hashtable();
	protected static Hashtable vlanHash = new Hashtable();
	protected static Hashtable vpnVServerHash = new Hashtable();
	protected static Hashtable aaaSessionHash = new Hashtable();
	protected static Hashtable vpnICAConnectionHash = new Hashtable();
	protected static Hashtable vpnDTLSICAConnectionHash = new Hashtable();
	protected static Hashtable dtlsIcaAvailableOrNotHash = new Hashtable();

	public CtxNsTestBase(String[] args) {
		super(args);

		//this test does not require agent installed on the target machine.
		needAgentlessDD = true;

		synchronized (globalSynch) {
			String syncString = (String) syncStringHash.get(reportingName);
			if (syncString == null) {
				syncString = new String(reportingName);
				syncStringHash.put(reportingName, syncString);

				String nsSynchName = new String("CitrixNetScaler_" + nsCount);
				nsCount++;

				nsSynchHash.put(reportingName, nsSynchName);
				setLastExecutionTime();
			}
			lockstr = (String) syncStringHash.get(reportingName);
		}

		synchronized (lockstr) {
			String usernameStr = getValueForParam("NetScaler_username");
			if (null != usernameStr && usernameStr.trim().length() > 0) {
				nsUsername = usernameStr.trim();
			}

			String passwordStr = getValueForParam("NetScaler_password");
			if (null != passwordStr && passwordStr.trim().length() > 0) {
				nsPassword = EgCrypt.decrypt(passwordStr.trim());
			}

			String ssl = getValueForParam("ssl");
			if (null != ssl && ssl.trim().length() > 0) {
				String sslBooleanValue = ssl.trim();
				if (sslBooleanValue.equalsIgnoreCase("Yes") || sslBooleanValue.equalsIgnoreCase("True")) {
					isSsl = true;
				}
			}

			if (isSsl) {
				protocol = "https";
				if (!isSslDone) {
					installSSL();
				}
			}
		}

		setLastExecutionTime();

		nsSynch = (String) nsSynchHash.get(reportingName);

		IniFile inifile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
		String timeoutStr = inifile.getValue("AGENT_SETTINGS", "Netscaler_API_Timeout");
		if (null != timeoutStr && timeoutStr.trim().length() > 0) {
			try {
				NITRO_API_TIMEOUT = Long.parseLong(timeoutStr.trim());
			} catch (Exception e) {
				NITRO_API_TIMEOUT = 120;
				logToErrorFile("ERROR", "CtxNsTestBase", EgInstallInfo.getStackTraceAsString(e));
			}
		}
	}

	/**
	 * Collects the metrics of this NetScaler when the last collection is older than (nearly) a
	 * measure period; the tests of the same NetScaler share one collection.
	 */
	protected void collectMetrics() {
		synchronized (nsSynch) {
			getLastExectionTime();
			long elapsed = System.currentTimeMillis() - lastTime;
			// a fudge to try an ensure that a just missed group of CtxNs tests
			// gets the data - if it is near the specified measurement period.
			if (elapsed >= 0.9 * measurePeriod) {
				isDataCollected = true;
				lastTime = System.currentTimeMillis();
				setLastExecutionTime();
			} else {
				isDataCollected = false;
			}

			if (isDataCollected) {
				System.out.println("[CtxNsTestBase] Data collection starting at " + (new Date()) + " for " + reportingName);
				setMetrics();
				System.out.println("[CtxNsTestBase] Data collection ended at " + (new Date()) + " for " + reportingName);
				lastTime = System.currentTimeMillis();
				setLastExecutionTime();
			}
		}
	}

	private void setMetrics() {
		try {
			CtxNsConnectionThread connectionThread = new CtxNsConnectionThread(targetHost, protocol, nsUsername, nsPassword, this);
			boolean retvalue = checkForTimeout(connectionThread, "CtxNsTestBase");
			if (!retvalue || !connectionThread.done) {
				clearMetrics();
			}
		} catch (Exception ex) {
			logToErrorFile("ERROR", "CtxNsTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
	}

	/**
	 * Reads every table of this NetScaler; called by CtxNsConnectionThread once it has logged
	 * in.
	 */
	public void setPerformanceMetrics(nitro_service client) {
		try {
			// load balancing virtual servers, with the services bound to each
			Hashtable lbServers = getRows("stat", "lbvserver", "name", new String[] { "state", "servicetime", "avgsvrttfb",
					"activetransactions", "totalrequests", "totalrequestbytes", "totalresponses", "totalresponsebytes",
					"totaljspkts", "totaljsbytes", "totalclients", "establishedconns", "nonsvrkeepaliveconns",
					"nonsvrkeepaliveconnspersec", "totreusepools", "inusereusepools", "spareconns", "surgeqcount",
					"bdagweight", "bdagcurstate", "cachetype", "cachehit", "cachehitpersec", "requestscache",
					"requestscachepersec", "responsescache", "responsescachepersec", "invalrequestsresponses",
					"invalrequestresponsespersec" }, "SLLLLLLLLLLLLLLLLLSISLLLLLLLL");
			if (lbServers != null) {
				ArrayList names = new ArrayList(lbServers.keySet());
				for (int i = 0; i < names.size(); i++) {
					String name = (String) names.get(i);
					ArrayList row = (ArrayList) lbServers.get(name);
					Hashtable services = getRows("config", "lbvserver_service_binding/" + encode(name), "servicename",
							new String[] { "curstate", "port", "servicetype", "ipv46" }, "SISS");
					row.add(services == null ? new Hashtable() : services);
					ArrayList lbMethod = getFirstRow("config", "lbvserver/" + encode(name), new String[] { "lbmethod" }, "S");
					row.add(lbMethod == null ? null : lbMethod.get(0));
				}
			}
			putRows(lbHash, lbServers);

			putRows(serviceHash, getRows("stat", "service", "name", new String[] { "state", "curload", "timesincelastchange",
					"errorpercent", "totalconnections", "curclntconnections", "totalerrorrequests", "totalerrorresponses",
					"totalrequests", "totalresponses", "totalrequestbytes", "totalresponsebytes", "cursrvrconnections",
					"svrestablishedconn", "avgsvrttfb", "throughput", "idletimeout", "curreusepool", "servmessage",
					"numretries", "errorcodes" }, "SLLLLLLLLLLLLLLLLLSIS"));

			putRows(contentSwitchingVSHash, getRows("stat", "csvserver", "name", new String[] { "state", "name", "primaryport",
					"type", "sothreshold", "primaryipaddress", "invalidrequestresponse", "cpuusagepm", "totalservices",
					"activeservices", "curclntconnections", "establishedconn", "labelledconn", "pushlabel", "deferredreq",
					"curreusepool", "cursrvrconnections", "invalidrequestresponsedropped", "totspillovers",
					"totalpktsrecvd", "totalpktssent", "totalrequests", "totalresponses", "totalrequestbytes",
					"totalresponsebytes", "requestsrate", "responsesrate", "requestbytesrate", "responsebytesrate",
					"hitsrate", "tothits" }, "SSISLSLDLLLLLLLLLLLLLLLLLLLLLLL"));

			putRow(aaaHash, getFirstRow("stat", "aaa", new String[] { "aaaauthsuccess", "aaaauthfail",
					"aaaauthorizesuccess", "aaaauthorizefail", "aaaauthdenies", "aaaauthallows", "aaassofailures",
					"aaafallbackauthfail", "aaafallbackauthsuccess", "aaaoriginipfail", "aaaauthrefresh",
					"aaaauthrefreshfail" }, "LLLLLLLLLLLL"));

			putRow(appFlowHash, getFirstRow("stat", "appflow", new String[] { "appflowtotaltxmessagess",
					"appflowtotaltxoctets", "appflowtotalflows", "appflowtotalignoctets", "appflowtotalignpacketss",
					"appflowtotalnotxflows", "appflowtotalnotxoctets", "appflowtotalnotxpackets" }, "LLLLLLLL"));

			putKeyedValues(authPolicyLabelHash, getRows("stat", "authenticationpolicylabel", "labelname",
					new String[] { "pipolicylabelhits" }, "L"));

			putRows(authVServerHash, getRows("stat", "authenticationvserver", "name", new String[] { "state", "tothits",
					"totalrequests", "totalrequestbytes", "totalresponsebytes", "primaryipaddress", "primaryport", "type" },
					"SLLLLSIS"));

			putRow(bridgeHash, getFirstRow("stat", "bridge", new String[] { "totbdgpkts", "tcptotbdgcollisions",
					"totbdgmbits", "tcperrbdgmuted", "tcptotbdgmacmoved" }, "DDDDD"));

			putRows(cachePolicyLabelHash, getRows("stat", "cachepolicylabel", "labelname",
					new String[] { "pipolicylabelhits" }, "L"));

			putRows(cachePolicyHash, getRows("stat", "cachepolicy", "policyname",
					new String[] { "pipolicyundefhits", "pipolicyhits" }, "LL"));

			putRows(compressionPolicyHash, getRows("stat", "cmppolicy", "name",
					new String[] { "pipolicyhits", "pipolicyundefhits" }, "LL"));

			putRow(compressionHash, getFirstRow("stat", "cmp", new String[] { "comptotalrequests", "comptotalrxbytes",
					"comptotaltxbytes", "comptotalrxpackets", "comptotaltxpackets", "compratio",
					"comptotaldatacompressionratio", "comphttpbandwidthsaving", "comptcptotalrxbytes",
					"comptcptotaltxbytes", "comptcptotalrxpackets", "comptcptotaltxpackets", "comptcpratio",
					"comptcpbandwidthsaving", "comptcptotalquantum", "comptcptotalpush", "comptcptotaleoi",
					"comptcptotaltimer", "decomptcprxbytes", "decomptcptxbytes", "decomptcprxpackets",
					"decomptcptxpackets", "decomptcpratio", "decomptcpbandwidthsaving", "decomptcperrdata",
					"decomptcperrlessdata", "decomptcperrmoredata", "decomptcperrmemory", "decomptcperrunknown" },
					"LLLLLDDDLLLLDDLLLLLLLLDDLLLLL"));

			putRow(feoHash, getFirstRow("stat", "feo", new String[] { "feototaloptimizedrequests",
					"feototalrequests", "feototalcssminified", "feototaljsminified", "feototalhtmlminified",
					"feototalimagesoptimized", "feototalimagesinlined", "feototalcssinlined", "feototaljsinlined",
					"feototaljsmovedtoend", "feototalcssmovedtohead", "feototalimagesconverted",
					"feototalimagesresized", "feototalimagesstripped", "feototalcsscombined", "feototaljscombined",
					"feototaldomainsharded", "feototalcachedextended", "feototalbytessaved", "feototaloriginalbytes",
					"feototaloptimizedbytes", "feototalerrors", "feototalbypassed" }, "LLLLLLLLLLLLLLLLLLLLLLL"));

			putRows(systemFeatureMemoryHash, getRows("stat", "nsmemory", "pool",
					new String[] { "memcurinkb", "memcurallocper", "allocf" }, "DDD"));

			putRow(systemMemoryHash, getFirstRow("stat", "systemmemory", new String[] { "memtotinmb", "memtotallocmb",
					"memtotallocpcnt", "memusagepcnt", "memtotuseinmb", "memtotfree", "memtotavail", "shmemallocinmb",
					"shmemallocpcnt", "shmemtotinmb" }, "DDDDDDDDDD"));

			setSystemStats();

			putKeyedValues(gslbDomainHash, getRows("stat", "gslbdomain", "name", new String[] { "dnstotalqueries" }, "L"));

			putRows(gslbSiteHash, getRows("stat", "gslbsite", "sitename", new String[] { "sitecurclntconnections",
					"sitecursrvrconnections", "sitetotalrequestbytes", "sitetotalresponsebytes", "sitecursessions",
					"sitetotalrequests", "sitemetricmepstatus", "sitemepstatus", "nwmetricmepstatus",
					"sitemetricexchange", "nwmetricexchange", "persexchange", "sitetype", "siteipstr",
					"sitepublicipstr" }, "LLLLLLSSSSSSSSS"));

			putRows(gslbServiceHash, getRows("stat", "gslbservice", "servicename", new String[] { "state", "totalrequests",
					"establishedconn", "totalresponsetime", "totalrequestbytes", "totalresponsebytes", "totalresponses",
					"vsvrservicehits", "curload", "tothits", "curclntconnections", "primaryipaddress", "primaryport",
					"servicetype" }, "SLLLLLLLLLLSIS"));

			putRows(gslbVServerHash, getRows("stat", "gslbvserver", "name", new String[] { "state", "tothits",
					"totalrequests", "totalresponses", "totalrequestbytes", "totalresponsebytes", "curclntconnections",
					"cursrvrconnections", "establishedconn", "actsvcs", "inactsvcs", "vslbhealth", "totspillovers",
					"type" }, "SLLLLLLLLLLLLS"));

			putRow(haHash, getFirstRow("stat", "hanode", new String[] { "hacurmasterstate", "hacurstate", "hacurstatus",
					"hatotpktrx", "hatotpkttx", "haerrproptimeout", "haerrsyncfailure" }, "SSSLLLL"));

			putRow(httpDosHash, getFirstRow("stat", "dos", new String[] { "dostotconditiontriggered",
					"dostotvalidcookies", "dostotdospriorityclients" }, "LLL"));

			putRow(ipv6Hash, getFirstRow("stat", "protocolipv6", new String[] { "ipv6totrxpkts", "ipv6totrxbytes",
					"ipv6tottxpkts", "ipv6tottxbytes", "ipv6totroutepkts", "ipv6totroutembits", "ipv6fragtotrxpkts",
					"ipv6fragtottcpreassembled", "ipv6fragtotudpreassembled", "ipv6fragtotpktsforward",
					"ipv6toticmprx", "ipv6toticmptx", "ipv6errhdr", "ipv6badcksum", "ipv6errrxpkt", "ipv6landattack" },
					"LLLLLLLLLLLLLLLL"));

			putRows(lldpHash, getRows("config", "lldpneighbors", "ifnum", new String[] { "ttl", "portvlanid",
					"mtu", "linkaggrid", "autonegadvertised", "autonegenabled", "portprotoid" }, "LLLLLLL"));

			putRow(licenseHash, getFirstRow("config", "nslicenseserver", new String[] { "daystoexpiration",
					"productname", "version", "serialno", "inuse", "maxlimit", "vendor", "status", "grace",
					"gptimeleft", "graceminutes" }, "LSSLIISLLLL"));

			putRow(mediaClassificationHash, getFirstRow("stat", "mediaclassification", new String[] { "mccurtcpconns",
					"mctottcpconns", "mctotmediaconns", "mccurmediaconns", "mctotrxpkts", "mctottxpkts",
					"mctotrxbytes", "mctottxbytes", "mctotvideopkts", "mctotvideobytes", "mctotaudiopkts",
					"mctotaudiobytes", "mctotmp4conns", "mctotflvconns", "mctothlsconns", "mctotdashconns",
					"mctotssconns", "mctotwebmconns", "mctotmp3conns", "mctototherconns", "mctotabrconns",
					"mctotpdconns", "mctotsdconns", "mctothdconns", "mctotshortconns", "mctotlongconns" },
					"LLLLLLLLLLLLLLLLLLLLLLLLLL"));

			putRow(nat64Hash, getFirstRow("stat", "nat64", new String[] { "nat64totsessions", "nat64tottcpsessions",
					"nat64totudpsessions", "nat64toticmpsessions" }, "LLLL"));

			putRow(pqHash, getFirstRow("stat", "pq", new String[] { "pqpriority1requests", "pqpriority2requests",
					"pqpriority3requests", "pqtotalpolicymatches", "pqtotalthresholdfailed" }, "LLLLL"));

			putRow(qosHash, getFirstRow("stat", "qos", new String[] { "qoslink00sent", "qoslink01sent", "qoslink00drop",
					"qoslink01drop", "qoslink02sent", "qoslink03sent", "qoslink02drop", "qoslink03drop", "qoslink04sent",
					"qoslink05sent", "qoslink04drop", "qoslink05drop", "qoslink06sent", "qoslink07sent", "qoslink06drop",
					"qoslink07drop", "qosinputpackets", "qosinputbytes", "qosdroppackets" },
					"LLLLLLLLLLLLLLLLLLL"));

			putRows(sslCertificatesHash, getRows("config", "sslcertkey", "certkey", new String[] { "daystoexpiration",
					"status", "expirymonitor" }, "ISS"));

			putRow(vPathHash, getFirstRow("stat", "vpath", new String[] { "totl2encappkts", "totl3encappkts",
					"totfragencappkts", "totl2datarx", "totl3datarx", "totl2cntrlpkts", "totl3cntrlpkts",
					"totfragpkts", "totl3encappkts" }, "LLLLLLLLL"));

			setVlans();

			putRows(vpnVServerHash, getRows("stat", "vpnvserver", "name", new String[] { "state", "totalrequests",
					"totalresponses", "totalrequestbytes", "totalresponsebytes", "primaryipaddress", "primaryport", "type" },
					"SLLLLSIS"));

			// sessions: lists of rows, not keyed
			putRow(vpnICAConnectionHash, getRowList("config", "vpnicaconnection", new String[] { "domain", "srcip",
					"username", "srcport", "destip", "destport" }, "SSSISI"));

			putRow(aaaSessionHash, getRowList("config", "aaasession", new String[] { "username", "groupname", "iip",
					"netmask", "publicip", "publicport", "privateip", "privateport", "ipaddress", "port", "destip",
					"destport" }, "SSSSSISISISI"));

			ArrayList dtlsSessions = getRowList("config", "vpnicadtlsconnection", new String[] { "domain", "srcip",
					"username", "srcport", "destip", "destport" }, "SSSISI");
			dtlsIcaAvailableOrNotHash.put(reportingName, Boolean.valueOf(dtlsSessions != null));
			putRow(vpnDTLSICAConnectionHash, dtlsSessions);

			failedHash.put(reportingName, Boolean.FALSE);
		} catch (Exception ex) {
			System.out.println("[CtxNsTestBase] Exception occured while calling the setPerformanceMetrics method " + ex);
			logToErrorFile("ERROR", "CtxNsTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
	}

	/** Drops every table of this NetScaler, after a failed connection. */
	public void clearMetrics() {
		Hashtable[] tables = { lbHash, serviceHash, contentSwitchingVSHash, aaaHash, appFlowHash, authPolicyLabelHash,
				authVServerHash, bridgeHash, cachePolicyLabelHash, cachePolicyHash, compressionPolicyHash,
				compressionHash, feoHash, systemFeatureMemoryHash, systemMemoryHash, systemHash, gslbDomainHash,
				gslbSiteHash, gslbServiceHash, gslbVServerHash, haHash, httpDosHash, ipv6Hash, lldpHash, licenseHash,
				mediaClassificationHash, nat64Hash, pqHash, qosHash, sslCertificatesHash, vPathHash, vlanHash,
				vpnVServerHash, aaaSessionHash, vpnICAConnectionHash, vpnDTLSICAConnectionHash,
				dtlsIcaAvailableOrNotHash };
		for (int i = 0; i < tables.length; i++) {
			tables[i].remove(reportingName);
		}
		failedHash.put(reportingName, Boolean.TRUE);
	}

	/** Sensors and start time: attribute -> value (Double, or String for the power supplies and startTime). */
	private void setSystemStats() {
		String[] sensors = { "auxvolt0", "auxvolt1", "auxvolt2", "auxvolt3", "auxvolt4", "auxvolt5", "auxvolt6",
				"auxvolt7", "fan2speed", "fan3speed", "fan4speed", "fan5speed", "auxtemp0", "auxtemp1", "auxtemp2",
				"auxtemp3", "voltagevcc0", "voltagevcc1", "cpufan0speed", "cpufan1speed", "cpu0temp", "cpu1temp",
				"voltagevtt", "voltagev33main", "voltagev33stby", "voltagev5p", "voltagev5n", "voltagev5sb",
				"voltagev12p", "voltagev12n", "voltagevbat", "internaltemp", "systemfanspeed", "fan0speed", "fanspeed" };
		// the names the tests read the sensors by
		String[] keys = { "auxVolt0", "auxVolt1", "auxVolt2", "auxVolt3", "auxVolt4", "auxVolt5", "auxVolt6",
				"auxVolt7", "fan2Speed", "fan3Speed", "fan4Speed", "fan5Speed", "auxTemp0", "auxTemp1", "auxTemp2",
				"auxTemp3", "voltagevcc0", "voltagevcc1", "cpuFan0Speed", "cpuFan1Speed", "cpu0Temp", "cpu1Temp",
				"voltagevtt", "voltagev33main", "voltagev33stby", "voltagev5p", "voltagev5n", "voltagev5sb",
				"voltagev12p", "voltagev12n", "voltagevbat", "internalTemp", "sysFanSpeed", "fan0Speed", "fanSpeed" };
		StringBuffer types = new StringBuffer();
		for (int i = 0; i < sensors.length; i++) {
			types.append('D');
		}
		ArrayList values = getFirstRow("stat", "system", sensors, types.toString());
		ArrayList strings = getFirstRow("stat", "system", new String[] { "powersupply1status", "powersupply2status",
				"powersupply3status", "powersupply4status", "starttime" }, "SSSSS");
		if (values == null || strings == null) {
			systemHash.remove(reportingName);
			return;
		}
		Hashtable info = new Hashtable();
		for (int i = 0; i < keys.length; i++) {
			Object value = values.get(i);
			info.put(keys[i], value == null ? new Double(-5) : value);
		}
		String[] stringKeys = { "powersupply1Failure", "powersupply2Failure", "powersupply3Failure", "powersupply4Failure", "startTime" };
		for (int i = 0; i < stringKeys.length; i++) {
			Object value = strings.get(i);
			info.put(stringKeys[i], value == null ? "-" : value);
		}
		systemHash.put(reportingName, info);
	}

	/** VLAN id (Long) -> counters. */
	private void setVlans() {
		JsonArray vlans = getNitroData("stat", "vlan");
		if (vlans == null) {
			vlanHash.remove(reportingName);
			return;
		}
		Hashtable result = new Hashtable();
		String[] attrs = { "vlantotdroppedpkts", "vlantotrxbytes", "vlantottxbytes", "vlantotrxpkts", "vlantottxpkts",
				"vlantotbroadcastpkts" };
		for (int i = 0; i < vlans.size(); i++) {
			if (!vlans.get(i).isJsonObject())
				continue;
			JsonObject o = vlans.get(i).getAsJsonObject();
			Long id = (Long) convert(o.get("id"), 'L');
			if (id == null)
				continue;
			result.put(id, getRow(o, attrs, "LLLLLL"));
		}
		vlanHash.put(reportingName, result);
	}

	private void putRows(Hashtable table, Hashtable rows) {
		if (rows == null) {
			table.remove(reportingName);
		} else {
			table.put(reportingName, rows);
		}
	}

	private void putRow(Hashtable table, ArrayList row) {
		if (row == null) {
			table.remove(reportingName);
		} else {
			table.put(reportingName, row);
		}
	}

	/** Keeps only the first value of each row: key -> value. */
	private void putKeyedValues(Hashtable table, Hashtable rows) {
		if (rows == null) {
			table.remove(reportingName);
			return;
		}
		Hashtable values = new Hashtable();
		ArrayList keys = new ArrayList(rows.keySet());
		for (int i = 0; i < keys.size(); i++) {
			ArrayList row = (ArrayList) rows.get(keys.get(i));
			if (row.get(0) != null) {
				values.put(keys.get(i), row.get(0));
			}
		}
		table.put(reportingName, values);
	}

	// ------------------------------------------------------------------
	// NITRO REST access
	// ------------------------------------------------------------------

	/** Objects of a NITRO resource ("stat" or "config"), or null when it could not be read. */
	protected JsonArray getNitroData(String kind, String resource) {
		return getNitroData(protocol, targetHost, nsUsername, nsPassword, kind, resource, entity);
	}

	/** key attribute -> row of the given attributes, for every object of the resource; null when not readable. */
	protected Hashtable getRows(String kind, String resource, String keyAttr, String[] attrs, String types) {
		return getRows(getNitroData(kind, resource), keyAttr, attrs, types);
	}

	/** Row of the given attributes of the first object of the resource; null when not readable or empty. */
	protected ArrayList getFirstRow(String kind, String resource, String[] attrs, String types) {
		JsonArray data = getNitroData(kind, resource);
		if (data == null || data.size() == 0 || !data.get(0).isJsonObject())
			return null;
		return getRow(data.get(0).getAsJsonObject(), attrs, types);
	}

	/** One row per object of the resource; null when not readable. */
	protected ArrayList getRowList(String kind, String resource, String[] attrs, String types) {
		JsonArray data = getNitroData(kind, resource);
		if (data == null)
			return null;
		ArrayList rows = new ArrayList();
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).isJsonObject()) {
				rows.add(getRow(data.get(i).getAsJsonObject(), attrs, types));
			}
		}
		return rows;
	}

	static Hashtable getRows(JsonArray data, String keyAttr, String[] attrs, String types) {
		if (data == null)
			return null;
		Hashtable rows = new Hashtable();
		for (int i = 0; i < data.size(); i++) {
			if (!data.get(i).isJsonObject())
				continue;
			JsonObject o = data.get(i).getAsJsonObject();
			String key = (String) convert(o.get(keyAttr), 'S');
			if (key == null || key.length() == 0)
				continue;
			rows.put(key, getRow(o, attrs, types));
		}
		return rows;
	}

	/**
	 * The attributes of the object, in order, each converted to its type letter: S String, L
	 * Long, I Integer, D Double, B Boolean, A String[]. A missing attribute gives null (-5 for a Double).
	 */
	static ArrayList getRow(JsonObject o, String[] attrs, String types) {
		ArrayList row = new ArrayList();
		for (int i = 0; i < attrs.length; i++) {
			row.add(convert(o.get(attrs[i]), types.charAt(i)));
		}
		return row;
	}

	static Object convert(JsonElement e, char type) {
		if (e == null || e.isJsonNull())
			return (type == 'D') ? new Double(-5) : null;
		try {
			if (type == 'A') {
				if (e.isJsonArray()) {
					JsonArray a = e.getAsJsonArray();
					String[] s = new String[a.size()];
					for (int i = 0; i < a.size(); i++) {
						s[i] = a.get(i).isJsonPrimitive() ? a.get(i).getAsString() : a.get(i).toString();
					}
					return s;
				}
				return new String[] { e.getAsString() };
			}
			String s = e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
			switch (type) {
			case 'L':
				return new Long((long) Double.parseDouble(s));
			case 'I':
				return new Integer((int) Double.parseDouble(s));
			case 'D':
				return new Double(Double.parseDouble(s));
			case 'B':
				return Boolean.valueOf(s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("enabled"));
			default:
				return s;
			}
		} catch (Exception ex) {
			return (type == 'D') ? new Double(-5) : null;
		}
	}

	/**
	 * GET protocol://host/nitro/v1/kind/resource with the NetScaler credentials; the objects of
	 * the answer (one object is returned as an array of one), or null when the appliance could
	 * not be asked or refused.
	 */
	static JsonArray getNitroData(String protocol, String host, String user, String password, String kind, String resource, String entity) {
		HttpURLConnection con = null;
		BufferedReader in = null;
		try {
			URL url = new URL(protocol + "://" + host + "/nitro/v1/" + kind + "/" + resource);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout((int) (NITRO_API_TIMEOUT * 1000L));
			con.setReadTimeout((int) (NITRO_API_TIMEOUT * 1000L));
			con.setRequestProperty("X-NITRO-USER", user);
			con.setRequestProperty("X-NITRO-PASS", password);
			con.setRequestProperty("Authorization", "Basic " + com.eg.Base64Coder.encodeString(user + ":" + password));
			con.setRequestProperty("Accept", "application/json");
			con.setUseCaches(false);
			con.setRequestMethod("GET");
			int code = con.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				System.out.println("[" + entity + "] NITRO " + kind + "/" + resource + " answered " + code);
				return null;
			}
			InputStream is = con.getInputStream();
			in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			int ch;
			while ((ch = in.read()) != -1) {
				sb.append((char) ch);
			}
			JsonElement root = new JsonParser().parse(sb.toString());
			if (!root.isJsonObject())
				return null;
			JsonObject obj = root.getAsJsonObject();
			if (obj.has("errorcode") && obj.get("errorcode").getAsInt() != 0) {
				System.out.println("[" + entity + "] NITRO " + kind + "/" + resource + " error " + obj.get("message"));
				return null;
			}
			String name = resource;
			int pos = name.indexOf('/');
			if (pos > 0)
				name = name.substring(0, pos);
			pos = name.indexOf('?');
			if (pos > 0)
				name = name.substring(0, pos);
			JsonElement data = obj.get(name);
			JsonArray result = new JsonArray();
			if (data == null || data.isJsonNull()) {
				return result;
			}
			if (data.isJsonArray()) {
				return data.getAsJsonArray();
			}
			result.add(data);
			return result;
		} catch (Exception ex) {
			System.out.println("[" + entity + "] Exception occured while reading NITRO " + kind + "/" + resource + " " + ex);
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
			if (con != null)
				con.disconnect();
		}
	}

	static String encode(String name) {
		try {
			return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
		} catch (Exception e) {
			return name;
		}
	}

	// ------------------------------------------------------------------
	// utilities
	// ------------------------------------------------------------------

	private void setLastExecutionTime() {
		lastTimeHash.put(reportingName, new Long(lastTime));
	}

	private void getLastExectionTime() {
		Long timeLong = (Long) lastTimeHash.get(reportingName);
		if (timeLong != null) {
			lastTime = timeLong.longValue();
		}
	}

	/** value rounded to the given decimals; -5 when it cannot be. */
	protected double getParseDoubleValue(double value, int decimal) {
		double parsedLong = -5;
		String parsedStringvalue = round(value, decimal);
		if ((parsedStringvalue == null) || (parsedStringvalue.trim().length() == 0)) {
			return parsedLong;
		}
		try {
			parsedLong = Double.parseDouble(parsedStringvalue.trim());
		} catch (Exception exp) {
		}
		return parsedLong;
	}

	private void installSSL() {
		synchronized (sslSynch) {
			try {
				installNsSSL();
				isSslDone = true;
			} catch (Exception ex) {
				logToErrorFile("ERROR", "CtxNsTestBase", EgInstallInfo.getStackTraceAsString(ex));
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Lets the HTTPS connections accept the appliance's certificate and host name
	 * (NsX509TrustManager, NsHostnameVerifier); also used by CtxNsConfigTestBase and
	 * CtxNsIsWebTestBase.
	 */
	static void installNsSSL() throws Exception {
		EgSSL sslObj = EgSSL.getInstance();
		sslObj.enableSSL();
		SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

		KeyManager[] keyManagers = null;
		NsX509TrustManager tm = new NsX509TrustManager();
		TrustManager[] trustManagers = new TrustManager[] { tm };
		SSLContext sslContext = SSLContext.getInstance("SSL");
		sslContext.init(keyManagers, trustManagers, new SecureRandom());

		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier(new NsHostnameVerifier());
	}

	/**
	 * Waits for the connection thread up to NITRO_API_TIMEOUT: true when it ended in time, false
	 * (after stopping it) otherwise; tag names the base in the timeout line. Also used by
	 * CtxNsConfigTestBase.
	 */
	static boolean checkForTimeout(CtxNsConnectionThread connectionThread, String tag) {
		long totalSleep = 0L;
		long sleepDelay = 200L;
		long timeoutMs = NITRO_API_TIMEOUT * 1000L;
		do {
			long sleepStart = System.currentTimeMillis();
			suspendForPeriod(sleepDelay);
			if (!connectionThread.isAlive()) {
				return true;
			}
			long sleepEnd = System.currentTimeMillis();
			totalSleep += sleepEnd - sleepStart;
			if (totalSleep < timeoutMs && (sleepEnd - sleepStart) >= 0) {
				if (timeoutMs - totalSleep < sleepDelay) {
					sleepDelay = timeoutMs - totalSleep;
				}
				if (sleepDelay > 0L) {
					continue;
				}
			}
			System.out.println("[" + tag + "] NITRO API ConnectionThread timeout happened ... " + totalSleep);
			connectionThread.interrupt();
			Thread.yield();
			try {
				Thread.sleep(50L);
			} catch (Exception exception) {
			}
			connectionThread.stop();
			return false;
		} while (true);
	}

	private static void suspendForPeriod(long sleepPeriod) {
		long resumeTime = System.currentTimeMillis() + sleepPeriod;
		while (sleepPeriod > 0L) {
			if (sleepPeriod < EgAgentCommon.minimumSleep) {
				sleepPeriod = EgAgentCommon.minimumSleep;
			}
			try {
				Thread.sleep(sleepPeriod);
			} catch (Exception e) {
				System.out.println(e);
			}
			sleepPeriod = resumeTime - System.currentTimeMillis();
		}
	}
}
