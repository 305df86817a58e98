package unnamed;

import com.citrix.netscaler.nitro.service.nitro_service;
import com.eg.IniFile;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Base of the Citrix NetScaler configuration tests (CtxNs*_cf). Once per measure period and per
 * NetScaler (reportingName) it logs in to the appliance (CtxNsConnectionThread) and reads the
 * configured entities through the NITRO REST interface (protocol://host/nitro/v1/config/...),
 * keeping them in the static tables below, keyed by reportingName: a table of entity name ->
 * row of attributes for the entity lists, or one row of attributes for the global settings.
 */
public class CtxNsConfigTestBase extends GenericTest {

	private String nsUsername = "";
	private String nsPassword = "";
	private String protocol = "http";

	private static Hashtable lastTimeHash = new Hashtable();
	private static Hashtable syncStringHash = new Hashtable();
	private static Hashtable nsSynchHash = new Hashtable();
	private static String globalSynch = new String("nscfgk");
	private String nsSynch = new String("CitrixNetScalerConfig");
	public String lockstr = new String("NSCF");
	private static int nsCount = 0;
	private long lastTime = 0;

	private boolean isDataCollected = false;

	private boolean isSsl = false;
	private static boolean isSslDone = false;
	private static String sslSynch = new String("sslSynchNSConfig");

	protected static Hashtable rewriteActionsHash = new Hashtable();
	protected static Hashtable rewritePoliciesHash = new Hashtable();
	protected static Hashtable responderActionsHash = new Hashtable();
	protected static Hashtable responderPoliciesHash = new Hashtable();
	protected static Hashtable appFlowActionsHash = new Hashtable();
	protected static Hashtable appFlowCollectorsHash = new Hashtable();
	protected static Hashtable appFlowPolicyLabelsHash = new Hashtable();
	protected static Hashtable appFlowPoliciesHash = new Hashtable();
	protected static Hashtable auditSysLogActionsHash = new Hashtable();
	protected static Hashtable auditSysLogPoliciesHash = new Hashtable();
	protected static Hashtable auditSysLogParamHash = new Hashtable();
	protected static Hashtable authLdapPoliciesHash = new Hashtable();
	protected static Hashtable authLdapServersHash = new Hashtable();
	protected static Hashtable authLocalPoliciesHash = new Hashtable();
	protected static Hashtable authRadiusPoliciesHash = new Hashtable();
	protected static Hashtable authRadiusServersHash = new Hashtable();
	protected static Hashtable authTacacsPoliciesHash = new Hashtable();
	protected static Hashtable authTacacsServersHash = new Hashtable();
	protected static Hashtable authVServersHash = new Hashtable();
	protected static Hashtable cuxipSettingsHash = new Hashtable();
	protected static Hashtable bookMarksHash = new Hashtable();
	protected static Hashtable intranetAppsHash = new Hashtable();
	protected static Hashtable staServerBindingHash = new Hashtable();
	protected static Hashtable sessActionsHash = new Hashtable();
	protected static Hashtable sessPoliciesHash = new Hashtable();
	protected static Hashtable vpnParameterHash = new Hashtable();
	protected static Hashtable virtualServersHash = new Hashtable();
	protected static Hashtable highAvailabilityHash = new Hashtable();
	protected static Hashtable licensesHash = new Hashtable();
	protected static Hashtable ntpServersHash = new Hashtable();
	protected static Hashtable networkChannelsHash = new Hashtable();
	protected static Hashtable networkInterfacesHash = new Hashtable();
	protected static Hashtable networkIpsHash = new Hashtable();
	protected static Hashtable networkPbr6Hash = new Hashtable();
	protected static Hashtable networkPbrHash = new Hashtable();
	protected static Hashtable networkRoutesHash = new Hashtable();
	protected static Hashtable networkRpcNodeHash = new Hashtable();
	protected static Hashtable networkSimpleAclHash = new Hashtable();
	protected static Hashtable networkTrafficDomainHash = new Hashtable();
	protected static Hashtable networkVlansHash = new Hashtable();
	protected static Hashtable networkVxlansHash = new Hashtable();
	protected static Hashtable diameterParamSettingsHash = new Hashtable();
	protected static Hashtable encryParamSettingsHash = new Hashtable();
	protected static Hashtable globalSysSettingsHash = new Hashtable();
	protected static Hashtable httpParamSettingsHash = new Hashtable();
	protected static Hashtable modesHash = new Hashtable();
	protected static Hashtable rssKeyTypeSettingsHash = new Hashtable();
	protected static Hashtable tcpParamSettingsHash = new Hashtable();
	protected static Hashtable snmpUsersHash = new Hashtable();
	protected static Hashtable snmpViewsHash = new Hashtable();
	protected static Hashtable sslProfilesHash = new Hashtable();
	protected static Hashtable commandPoliciesHash = new Hashtable();
	protected static Hashtable systemInfoHash = new Hashtable();
	protected static Hashtable adminPartitionsHash = new Hashtable();
	protected static Hashtable systemGroupsHash = new Hashtable();
	protected static Hashtable systemUsersHash = new Hashtable();
	protected static Hashtable crPoliciesHash = new Hashtable();
	protected static Hashtable crVServersHash = new Hashtable();
	protected static Hashtable csActionsHash = new Hashtable();
	protected static Hashtable csPolicyLabelsHash = new Hashtable();
	protected static Hashtable csPoliciesHash = new Hashtable();
	protected static Hashtable csVirtualServersHash = new Hashtable();
	protected static Hashtable dnsAAAARecordsHash = new Hashtable();
	protected static Hashtable dnsAddrRecordsHash = new Hashtable();
	protected static Hashtable dnsCanonicalRecordsHash = new Hashtable();
	protected static Hashtable dnsMXRecordsHash = new Hashtable();
	protected static Hashtable dnsNSRecordsHash = new Hashtable();
	protected static Hashtable dnsNameServersHash = new Hashtable();
	protected static Hashtable dnsSOARecordsHash = new Hashtable();
	protected static Hashtable gslbParameterHash = new Hashtable();
	protected static Hashtable gslbServicesHash = new Hashtable();
	protected static Hashtable gslbSitesHash = new Hashtable();
	protected static Hashtable gslbVirtualServersHash = new Hashtable();
	protected static Hashtable lbMonitorsHash = new Hashtable();
	protected static Hashtable lbPersistencyGroupsHash = new Hashtable();
	protected static Hashtable lbServiceGroupsHash = new Hashtable();
	protected static Hashtable lbServersHash = new Hashtable();
	protected static Hashtable lbServicesHash = new Hashtable();
	protected static Hashtable lbVirtualServersHash = new Hashtable();
	protected static Hashtable sslCertificatesHash = new Hashtable();
	protected static Hashtable sslServiceGroupsHash = new Hashtable();
	protected static Hashtable sslServicesHash = new Hashtable();
	protected static Hashtable tcpProfilesHash = new Hashtable();
	protected static Hashtable nsVLANSettingsHash = new Hashtable();

	public CtxNsConfigTestBase(String[] args) {
		super(args);

		//this test does not require agent installed on the target machine.
		needAgentlessDD = true;

		synchronized (globalSynch) {
			String syncString = (String) syncStringHash.get(reportingName);
			if (syncString == null) {
				syncString = new String(reportingName);
				syncStringHash.put(reportingName, syncString);

				String nsSynchName = new String("CitrixNetScalerConfig_" + nsCount);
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
				CtxNsTestBase.NITRO_API_TIMEOUT = Long.parseLong(timeoutStr.trim());
			} catch (Exception e) {
				CtxNsTestBase.NITRO_API_TIMEOUT = 120;
				logToErrorFile("ERROR", "CtxNsConfigTestBase", EgInstallInfo.getStackTraceAsString(e));
			}
		}
	}

	/**
	 * Collects the configuration of this NetScaler when the last collection is older than
	 * (nearly) a measure period; the tests of the same NetScaler share one collection.
	 */
	protected void collectMetrics() {
		synchronized (nsSynch) {
			getLastExectionTime();
			long elapsed = System.currentTimeMillis() - lastTime;
			if (elapsed >= 0.9 * measurePeriod) {
				isDataCollected = true;
				lastTime = System.currentTimeMillis();
				setLastExecutionTime();
			} else {
				isDataCollected = false;
			}

			if (isDataCollected) {
				System.out.println("[CtxNsConfigTestBase] Data collection starting at " + (new Date()) + " for " + reportingName);
				setMetrics();
				System.out.println("[CtxNsConfigTestBase] Data collection ended at " + (new Date()) + " for " + reportingName);
				lastTime = System.currentTimeMillis();
				setLastExecutionTime();
			}
		}
	}

	private void setMetrics() {
		try {
			CtxNsConnectionThread connectionThread = new CtxNsConnectionThread(targetHost, protocol, nsUsername, nsPassword, this);
			boolean retvalue = CtxNsTestBase.checkForTimeout(connectionThread, "CtxNsConfigTestBase");
			if (!retvalue || !connectionThread.done) {
				clearMetrics();
			}
		} catch (Exception ex) {
			logToErrorFile("ERROR", "CtxNsConfigTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
	}

	/**
	 * Reads every configuration table of this NetScaler; called by CtxNsConnectionThread once it
	 * has logged in.
	 */
	public void setConfigurationMetrics(nitro_service client) {
		try {
			putRows(rewriteActionsHash, getConfigRows("rewriteaction", "name", false, new String[] { "name", "type", "target",
					"stringbuilderexpr" }, "SSSS"));
			putRows(rewritePoliciesHash, getConfigRows("rewritepolicy", "name", false, new String[] { "name", "rule", "action",
					"undefaction", "comment", "logaction" }, "SSSSSS"));
			putRows(responderActionsHash, getConfigRows("responderaction", "name", false, new String[] { "name", "type", "target",
					"htmlpage" }, "SSSS"));
			putRows(responderPoliciesHash, getConfigRows("responderpolicy", "name", false, new String[] { "name", "rule",
					"action", "undefaction", "comment", "logaction", "appflowaction" }, "SSSSSSS"));
			putRows(appFlowActionsHash, getConfigRows("appflowaction", "name", false, new String[] { "collectors", "hits",
					"clientsidemeasurements", "comment" }, "ALSS"));
			putRows(appFlowCollectorsHash, getConfigRows("appflowcollector", "name", false, new String[] { "ipaddress", "port",
					"netprofile" }, "SIS"));
			putRows(appFlowPolicyLabelsHash, getConfigRows("appflowpolicylabel", "labelname", false, new String[] { "labelname",
					"policylabeltype", "numpol", "policyname", "gotopriorityexpression" }, "SSLSS"));
			putRows(appFlowPoliciesHash, getConfigRows("appflowpolicy", "name", false, new String[] { "name", "rule", "action" }, "SSS"));
			putRows(auditSysLogActionsHash, getConfigRows("auditsyslogaction", "name", false, new String[] { "name", "serverport",
					"loglevel", "serverip", "dateformat", "logfacility", "tcp", "acl", "timezone", "userdefinedauditlog" },
					"SIASSSSSSS"));
			putRows(auditSysLogPoliciesHash, getConfigRows("auditsyslogpolicy", "name", false, new String[] { "rule", "action" }, "SS"));
			putRow(auditSysLogParamHash, getConfigRow("auditsyslogparams", new String[] { "serverip", "serverport", "dateformat",
					"loglevel", "logfacility", "tcp", "acl", "timezone", "userdefinedauditlog", "appflowexport" }, "SISASSSSSS"));
			putRows(authLdapPoliciesHash, getConfigRows("authenticationldappolicy", "name", false, new String[] { "rule",
					"reqaction" }, "SS"));
			putRows(authLdapServersHash, getConfigRows("authenticationldapaction", "name", false, new String[] { "name",
					"serverip", "ldapbase", "serverport", "ldapbinddn", "authtimeout", "ldapbinddnpassword", "ldaploginname",
					"searchfilter", "groupattrname", "subattributename", "sectype", "svrtype", "ssonameattribute", "authentication",
					"requireuser", "passwdchange", "maxnestinglevel", "nestedgroupextraction", "followreferrals",
					"validateservercert" }, "SSSISLSSSSSSSSSSSLSSS"));
			putRows(authLocalPoliciesHash, getConfigRows("authenticationlocalpolicy", "name", false, new String[] { "name",
					"rule" }, "SS"));
			putRows(authRadiusPoliciesHash, getConfigRows("authenticationradiuspolicy", "name", false, new String[] { "rule",
					"reqaction" }, "SS"));
			putRows(authRadiusServersHash, getConfigRows("authenticationradiusaction", "name", false, new String[] { "name",
					"serverip", "serverport", "authtimeout", "radkey", "radnasip", "radnasid", "radvendorid", "radgroupsprefix",
					"radattributetype", "radgroupseparator", "ipvendorid", "ipattributetype", "pwdvendorid", "pwdattributetype",
					"passencoding", "accounting", "defaultauthenticationgroup" }, "SSILSSSLSLSLLLLSSS"));
			putRows(authTacacsPoliciesHash, getConfigRows("authenticationtacacspolicy", "name", false, new String[] { "rule",
					"reqaction" }, "SS"));
			putRows(authTacacsServersHash, getConfigRows("authenticationtacacsaction", "name", false, new String[] { "name",
					"serverport", "authtimeout", "serverip", "tacacssecret", "authorization" }, "SILSSS"));
			putRows(authVServersHash, getConfigRows("authenticationvserver", "name", false, new String[] { "name", "servicetype",
					"port", "ipv46", "state", "authentication", "status", "authenticationdomain", "comment", "appflowlog", "ip",
					"value", "type", "curstate", "cachetype", "redirect", "range", "precedence", "redirecturl", "td", "rule",
					"maxloginattempts", "policy", "failedlogintimeout", "curaaausers", "servicename", "cachevserver", "backupvserver",
					"weight", "somethod", "sopersistence", "downstateflush", "disableprimaryondown", "clttimeout", "listenpolicy",
					"sothreshold", "sopersistencetimeout", "secondary", "groupextraction" },
					"SSISSSISSSSSSSSSLSSLSLSLLSSSLSSSSLSLLBB"));
			putRow(cuxipSettingsHash, getConfigRow("nsparam", new String[] { "cip" }, "S"));
			putRows(bookMarksHash, getConfigRows("vpnurl", "urlname", false, new String[] { "urlname", "linkname", "actualurl",
					"vservername", "clientlessaccess", "comment", "iconurl", "applicationtype", "samlssoprofile" }, "SSSSSSSSS"));
			putRows(intranetAppsHash, getConfigRows("vpnintranetapplication", "intranetapplication", false,
					new String[] { "intranetapplication", "protocol", "destip", "netmask", "iprange", "clientapplication", "hostname",
					"spoofiip", "destport", "interception", "srcport" }, "SSSSSASSSSI"));
			putRows(staServerBindingHash, getConfigRows("vpnglobal_staserver_binding", "staserver", false,
					new String[] { "staauthid", "staaddresstype" }, "SS"));
			putRows(sessActionsHash, getConfigRows("vpnsessionaction", "name", false, new String[] { "name", "sesstimeout",
					"clientidletimeout", "winsip", "dnsvservername", "splitdns", "clientsecurity", "clientsecuritygroup",
					"clientsecuritymessage", "clientsecuritylog", "splittunnel", "locallanaccess", "rfc1918", "spoofiip",
					"killconnections", "transparentinterception", "windowsclienttype", "defaultauthorizationaction",
					"authorizationgroup", "proxy", "allprotocolproxy", "forcedtimeout", "forcedtimeoutwarning", "forcecleanup",
					"httpproxy", "ftpproxy" }, "SLLSSSSSSSSSSSSSSSSSSLLASS"));
			putRows(sessPoliciesHash, getConfigRows("vpnsessionpolicy", "name", false, new String[] { "name", "action", "rule" }, "SSS"));
			putRow(vpnParameterHash, getConfigRow("vpnparameter", new String[] { "winsip", "sesstimeout", "clientidletimeout",
					"dnsvservername", "splitdns", "clientsecurity", "clientsecuritygroup", "clientsecuritymessage", "clientsecuritylog",
					"splittunnel", "locallanaccess", "rfc1918", "spoofiip", "killconnections", "transparentinterception",
					"windowsclienttype", "defaultauthorizationaction", "authorizationgroup", "proxy", "allprotocolproxy", "httpproxy",
					"forcedtimeout", "forcedtimeoutwarning", "forcecleanup", "ftpproxy", "socksproxy" },
					"SLLSSSSSSSSSSSSSSSSSSLLASS"));
			putRows(virtualServersHash, getConfigRows("vpnvserver", "name", false, new String[] { "name", "servicetype", "port",
					"range", "maxaaausers", "listenpriority", "maxloginattempts", "ipv46", "state", "authentication", "doublehop",
					"icaonly", "downstateflush", "listenpolicy", "tcpprofilename", "failedlogintimeout", "httpprofilename", "comment",
					"appflowlog", "icmpvsrresponse", "netprofile" }, "SSILLLLSSSSSSSSLSSSSS"));
			putRows(highAvailabilityHash, getConfigRows("hanode", "id", true, new String[] { "name", "ipaddress", "state",
					"hastatus", "hasync", "haprop", "inc", "failsafe", "enaifaces", "disifaces", "hamonifaces", "pfifaces",
					"routemonitor", "hellointerval", "deadinterval", "maxflips", "maxfliptime" }, "SSSSSSSSSSSSSLLLL"));
			putRow(licensesHash, getConfigRow("nslicense", new String[] { "wl", "f_sslvpn_users", "sp", "lb", "cs", "cr", "sc",
					"cmp", "delta", "pq", "f_ica_users", "modelid", "ssl", "gslb", "gslbp", "hdosp", "routing", "cf", "ic", "sslvpn",
					"aaa", "ospf", "rip", "bgp", "rewrite", "ipv6pt", "appfw", "responder", "agee", "nsxn", "htmlinjection", "push",
					"wionns", "appflow", "cloudbridge", "cloudbridgeappliance", "cloudextenderappliance", "isis", "cluster", "ch",
					"appqoe", "appflowica", "isstandardlic", "isenterpriselic", "isplatinumlic", "vpath" },
					"SLSSSSSSSSLLSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS"));
			putRows(ntpServersHash, getConfigRows("ntpserver", "serverip", false, new String[] { "stratum", "minpoll", "serverip",
					"preferredntpserver", "maxpoll" }, "LLSSL"));
			putRows(networkChannelsHash, getConfigRows("channel", "id", false, new String[] { "id", "state", "mode", "conndistr",
					"macdistr", "lamac", "throughput", "speed", "bandwidthhigh", "bandwidthnormal", "lrminthroughput", "flowctl",
					"hamonitor", "tagall" }, "SSSSSSLSLLLSSS"));
			putRows(networkInterfacesHash, getConfigRows("Interface", "id", false, new String[] { "id", "speed", "duplex",
					"lacpkey", "flowctl", "autoneg", "hamonitor", "tagall", "lacppriority", "throughput", "bandwidthhigh", "trunk",
					"bandwidthnormal" }, "SSSLSSSSLLLSL"));
			putRows(networkIpsHash, getConfigRows("nsip", "ipaddress", false, new String[] { "ipaddress", "iptype", "ospfarea",
					"netmask", "type", "vrid", "arp", "icmp", "vserver", "telnet", "ftp", "gui", "ssh", "metric", "snmp", "mgmtaccess",
					"restrictaccess", "dynamicrouting", "ospf", "bgp", "rip", "hostroute", "hostrtgw", "vserverrhilevel", "ospflsatype",
					"state" }, "SALSSLSSSSSSSISSSSSSSSSSSS"));
			putRows(networkPbr6Hash, getConfigRows("nspbr6", "name", false, new String[] { "name", "action", "td", "srcipop",
					"srcipv6val", "srcportop", "protocolnumber", "srcportval", "destipop", "destipv6val", "destportop", "destportval",
					"srcmac", "protocol", "Interface", "vlan", "priority", "state", "nexthopvlan", "msr", "monitor", "nexthopval",
					"kernelstate" }, "SSLSSSLSSSSSSSSLLSLSSSS"));
			putRows(networkPbrHash, getConfigRows("nspbr", "name", false, new String[] { "name", "action", "td", "srcipop",
					"srcipval", "srcportop", "protocolnumber", "srcportval", "destipop", "destipval", "destportop", "destportval",
					"nexthopval", "iptunnelname", "srcmac", "vlan", "priority", "protocol", "hits", "Interface", "msr", "monitor",
					"state" }, "SSLSSSLSSSSSSSSLLSLSSSS"));
			putRows(networkRoutesHash, getConfigRows("route", "network", false, new String[] { "network", "netmask", "cost", "td",
					"distance", "cost1", "gateway", "advertise", "msr", "monitor", "routetype" }, "SSLLLLSSSSS"));
			putRows(networkRpcNodeHash, getConfigRows("nsrpcnode", "ipaddress", false, new String[] { "ipaddress", "password" }, "SS"));
			putRows(networkSimpleAclHash, getConfigRows("nssimpleacl", "aclname", false, new String[] { "aclname", "aclaction",
					"srcip", "destport", "td" }, "SSSIL"));
			putRows(networkTrafficDomainHash, getConfigRows("nstrafficdomain", "td", false, new String[] { "td", "aliasname",
					"state" }, "SSS"));
			putRows(networkVlansHash, getConfigRows("vlan", "id", true, new String[] { "ifaces", "rnat", "id", "aliasname",
					"tagifaces", "ipv6dynamicrouting", "linklocalipv6addr", "mtu" }, "ABLSSSSL"));
			putRows(networkVxlansHash, getConfigRows("vxlan", "id", false, new String[] { "id", "vlan", "port", "dynamicrouting",
					"ipv6dynamicrouting", "td" }, "ISSSSL"));
			putRow(diameterParamSettingsHash, getConfigRow("nsdiameter", new String[] { "identity", "realm",
					"serverclosepropagation" }, "SSS"));
			putRow(encryParamSettingsHash, getConfigRow("nsencryptionparams", new String[] { "method" }, "S"));
			putRow(globalSysSettingsHash, getConfigRow("systemparameter", new String[] { "natpcbforceflushlimit", "rbaonresponse",
					"timeout", "promptstring", "natpcbrstontimeout", "minpasswordlen", "maxclient", "totalauthtimeout",
					"maxsessionperuser", "daystoexpire", "warnpriorndays", "pwdhistorycount", "maxloginattempts", "failedlogintimeout",
					"passwordhistorycontrol", "localauth", "strongpassword", "restrictedtimeout", "fipsusermode", "doppler",
					"googleanalytics", "forcepasswordchange", "basicauth", "reauthonauthparamchange", "removesensitivefiles",
					"wafprotection", "cliloglevel", "sslvpnwebaccess", "securelogging", "analyticsmaxclients", "analyticsmaxrecords",
					"allowdefaultpartition", "allowpasswordexpiry", "timestampformat", "loginmessage", "banner",
					"keyboardinteractiveauth", "mgmtaccessproxy" }, "ISLLLLLLLSLLLLLLSLLSLSSSSSSLLSSSSSSSSS"));
			putRow(httpParamSettingsHash, getConfigRow("nshttpparam", new String[] { "maxreusepool", "dropinvalreqs",
					"markhttp09inval", "markconnreqinval", "insnssrvrhdr", "nssrvrhdr", "logerrresp", "conmultiplex", "minreusepool",
					"markrfc7230noncompliantinval", "ignoreconnectcodingscheme", "http2serverside", "maxpipelinedepth",
					"markhttpheaderextrawserror", "httppipelinebuffsize" }, "LLSSSSSSSSSLSSS"));
			putRow(modesHash, getConfigRow("nsmode", new String[] { "fr", "l2", "usip", "cka", "tcpb", "mbf", "edge", "usnip",
					"l3", "pmtud", "sradv", "dradv", "iradv", "sradv6", "dradv6", "bridgebpdus", "mode", "mediaclassification",
					"ulfd" }, "SSSSSSSSSSSSSSSSSSS"));
			putRow(rssKeyTypeSettingsHash, getConfigRow("rsskeytype", new String[] { "rsstype" }, "S"));
			putRow(tcpParamSettingsHash, getConfigRow("nstcpparam", new String[] { "wsval", "maxburst", "ws", "initialcwnd",
					"maxpktpermss", "recvbuffsize", "delayedack", "oooqsize", "maxdynserverprobes", "synholdfastgiveup",
					"maxsynholdperprobe", "maxsynhold", "sack", "msslearninterval", "msslearndelay", "maxtimewaitconn", "maxsynackretx",
					"connflushthres", "mptcpsftimeout", "mptcpsfreplacetimeout", "pktperretx", "minrto", "mptcpmaxsf", "learnvsvrmss",
					"downstaterst", "nagle", "limitedpersist", "ackonpush", "kaprobeupdatelastactivity", "synattackdetection",
					"mptcpmaxpendingsf", "mptcppendingjointhreshold", "mptcprtostoswitchsf", "tcpmaxretries", "slowstartincr",
					"connflushifnomem", "mptcpconcloseonpassivesf", "mptcpchecksum", "mptcpusebackupondss",
					"mptcpimmediatesfcloseonfin" }, "LLSLILLLLLLLSLLLLLLLIILSSSSSSSLLLLLLSSSS"));
			putRows(snmpUsersHash, getConfigRows("snmpuser", "name", false, new String[] { "name", "group", "authtype",
					"authpasswd", "privtype", "privpasswd" }, "SSSSSS"));
			putRows(snmpViewsHash, getConfigRows("snmpview", "name", false, new String[] { "name", "subtree", "type",
					"storagetype" }, "SSSS"));
			putRows(sslProfilesHash, getConfigRows("sslprofile", "name", false, new String[] { "name", "sslprofiletype",
					"dhcount", "sesstimeout", "ersacount", "pushenctriggertimeout", "dh", "dhfile", "ersa", "ersamodulussize",
					"sessreuse", "sslinterception", "cipherredirect", "cipherurl", "dhkeyexpsizelimit", "clientauth",
					"snihttphostmatch", "clientcert", "sslredirect", "redirectportrewrite", "ssl3", "tls1", "tls11", "tls12", "tls13",
					"snienable", "ocspstapling", "serverauth", "commonname", "pushenctrigger", "sendclosenotify", "cleartextport",
					"insertionencoding", "denysslreneg", "quantumsize", "strictcachecks" }, "SSLLLLSSSISLSSLSLSSSSSSSSSSSSSSSSSSS"));
			putRows(commandPoliciesHash, getConfigRows("systemcmdpolicy", "policyname", false, new String[] { "action",
					"cmdspec" }, "SS"));
			putRow(systemInfoHash, getConfigRow("nshardware", new String[] { "hwdescription", "host", "serialno",
					"encodedserialno", "bmcrevision", "cpuspeed", "productdescription", "sysid", "cores", "coresenabled", "threads",
					"cpufrequncy", "netscaleruuid", "manufactureday", "manufacturemonth" }, "SSSSSSSLIIIISSS"));
			putRows(adminPartitionsHash, getConfigRows("nspartition", "partitionname", false, new String[] { "partitionid",
					"maxbandwidth", "maxconn", "maxmemlimit" }, "LLLL"));
			putRows(systemGroupsHash, getConfigRows("systemgroup", "groupname", false, new String[] { "groupname", "timeout",
					"promptstring", "promptinheritedfrom" }, "SLSS"));
			putRows(systemUsersHash, getConfigRows("systemuser", "username", false, new String[] { "username", "externalauth",
					"timeout", "maxsession", "promptstring", "logging" }, "SSLLSS"));
			putRows(crPoliciesHash, getConfigRows("crpolicy", "policyname", false, new String[] { "rule", "policyname",
					"domain" }, "SSS"));
			putRows(crVServersHash, getConfigRows("crvserver", "name", false, new String[] { "ipv46", "ippattern", "curstate",
					"port", "servicetype", "hits", "range", "clttimeout", "cachetype", "policyname", "redirect", "precedence" },
					"SSSISLLLSSSS"));
			putRows(csActionsHash, getConfigRows("csaction", "name", false, new String[] { "targetlbvserver",
					"targetvserverexpr" }, "SS"));
			putRows(csPolicyLabelsHash, getConfigRows("cspolicylabel", "labelname", false, new String[] { "cspolicylabeltype" }, "S"));
			putRows(csPoliciesHash, getConfigRows("cspolicy", "policyname", false, new String[] { "rule", "action", "logaction",
					"targetlbvserver", "hits" }, "SSSSS"));
			putRows(csVirtualServersHash, getConfigRows("csvserver", "name", false, new String[] { "ipv46", "ippattern",
					"servicetype", "curstate", "push", "port", "policyname", "lbvserver", "hits", "range", "clttimeout", "state",
					"status" }, "SSSSSISSLLLSS"));
			putRows(dnsAAAARecordsHash, getConfigRows("dnsaaaarec", "hostname", false, new String[] { "ipv6address", "ttl",
					"type", "hostname" }, "SLSS"));
			putRows(dnsAddrRecordsHash, getConfigRows("dnsaddrec", "hostname", false, new String[] { "ipaddress", "ttl", "type" }, "SLS"));
			putRows(dnsCanonicalRecordsHash, getConfigRows("dnscnamerec", "aliasname", false, new String[] { "canonicalname",
					"ttl", "type" }, "SLS"));
			putRows(dnsMXRecordsHash, getConfigRows("dnsmxrec", "domain", false, new String[] { "mx", "ttl", "type", "pref" }, "SLSL"));
			putRows(dnsNSRecordsHash, getConfigRows("dnsnsrec", "domain", false, new String[] { "nameserver", "ttl", "type" }, "SLS"));
			putRows(dnsNameServersHash, getConfigRows("dnsnameserver", "ip", false, new String[] { "dnsvservername", "ip", "type",
					"local", "state" }, "SSSBS"));
			putRows(dnsSOARecordsHash, getConfigRows("dnssoarec", "domain", false, new String[] { "domain", "originserver",
					"serial", "refresh", "contact", "retry", "expire", "minimum", "ttl" }, "SSLLSLLLL"));
			putRow(gslbParameterHash, getConfigRow("gslbparameter", new String[] { "ldnsentrytimeout", "rtttolerance", "ldnsmask",
					"v6ldnsmasklen", "dropldnsreq", "ldnsprobeorder" }, "LLSLSA"));
			putRows(gslbServicesHash, getConfigRows("gslbservice", "servicename", false, new String[] { "servicename", "ip",
					"servicetype", "sitename", "state", "port", "servername", "publicport", "maxclient", "cookietimeout", "clttimeout",
					"healthmonitor", "cip", "cipheader", "cnameentry", "publicip", "svrtimeout", "maxbandwidth", "sitepersistence",
					"maxaaausers", "siteprefix", "downstateflush", "comment" }, "SSSSSISILLLSSSSSLLSLSSS"));
			putRows(gslbSitesHash, getConfigRows("gslbsite", "sitename", false, new String[] { "sitename", "siteipaddress",
					"sitetype", "metricexchange", "status", "nwmetricexchange", "sessionexchange", "triggermonitor", "parentsite",
					"persistencemepstatus", "publicip", "clip" }, "SSSSSSSSSSSS"));
			putRows(gslbVirtualServersHash, getConfigRows("gslbvserver", "name", false, new String[] { "name", "servicetype",
					"status", "iptype", "dnsrecordtype", "lbmethod", "backupsessiontimeout", "backuplbmethod", "netmask",
					"v6netmasklen", "tolerance", "persistencetype", "persistenceid", "persistmask", "v6persistmasklen", "edr",
					"timeout", "mir", "sopersistencetimeout", "disableprimaryondown", "dynamicweight", "sothreshold", "weight", "state",
					"considereffectivestate", "comment", "ttl", "somethod", "sopersistence", "sobackupaction", "lbrrreason",
					"appflowlog", "backupvserver" }, "SSISSSLSSLLSLSLSLSLSSLLSSSLSSSISS"));
			putRows(lbMonitorsHash, getConfigRows("lbmonitor", "monitorname", false, new String[] { "monitorname", "type",
					"dispatcherport", "action", "interval", "resptimeout", "retries", "maxforwards", "httprequest", "failureretries",
					"radaccounttype", "alertretries", "successretries", "deviation", "downtime", "rtsprequest", "destport", "lrtmconf",
					"customheaders", "sipmethod", "resptimeoutthresh", "sipuri", "sipreguri", "send", "recv", "query" },
					"SSISIIILSILIILISIISSLSSSSS"));
			putRows(lbPersistencyGroupsHash, getConfigRows("lbgroup", "name", false, new String[] { "name", "persistencetype",
					"backuppersistencetimeout", "persistencebackup", "v6persistmasklen" }, "SSLSL"));
			putRows(lbServiceGroupsHash, getConfigRows("servicegroup", "servicegroupname", false,
					new String[] { "servicegroupname", "td", "servicetype", "cachetype", "cacheable", "cip", "cipheader", "maxclient",
					"maxreq", "clttimeout", "usip", "pathmonitor", "pathmonitorindv", "memberport" }, "SLSSSSSLLLSSSI"));
			putRows(lbServersHash, getConfigRows("server", "name", false, new String[] { "name", "state", "maxclient" }, "SSL"));
			putRows(lbServicesHash, getConfigRows("service", "name", false, new String[] { "name", "ipaddress", "svrstate",
					"responsetime", "totalrequests", "totalresponses", "totalrequestbytes", "totalresponsebytes", "curclntconnections",
					"cursrvrconnections", "surgecount", "monitor_state", "monstatcode", "lastresponse", "numofconnections",
					"tickssincelaststatechange" }, "SSSILLLSSSSSISLL"));
			putRows(lbVirtualServersHash, getConfigRows("lbvserver", "name", false, new String[] { "name", "ipv46", "servicetype",
					"port", "status", "totalrequestbytes", "totalresponsebytes", "curstate", "health", "activeservices", "connfailover",
					"redirectportrewrite", "weight", "ipmapping", "persistencetype", "effectivestate", "sothreshold" },
					"SSSSILLSSSSSLSSSL"));
			putRows(sslCertificatesHash, getConfigRows("sslcertkey", "certkey", false, new String[] { "certkey", "cert", "key",
					"publickeysize", "subject", "issuer", "daystoexpiration", "clientcertnotbefore", "clientcertnotafter" },
					"SSSISSISS"));
			putRows(sslServiceGroupsHash, getConfigRows("sslservicegroup", "servicegroupname", false,
					new String[] { "servicegroupname", "sessreuse", "sesstimeout", "dhcount", "nonfipsciphers", "ersacount", "ssl3",
					"cleartextport", "tls1", "serverauth", "commonname", "sendclosenotify", "dh", "dhfile", "ersa", "cipherredirect",
					"cipherurl", "sslv2redirect", "sslv2url", "clientauth", "clientcert", "sslredirect", "redirectportrewrite", "ssl2",
					"ocspcheck", "crlcheck", "servicename", "cipherdetails", "ca", "snicert", "sslprofile" },
					"SSLLSLSLSSSSSSSSSSSSSSSSSSSBBSS"));
			putRows(sslServicesHash, getConfigRows("sslservice", "servicename", false, new String[] { "servicename", "dh",
					"dhcount", "ersacount", "dhfile", "sesstimeout", "ersa", "service", "sessreuse", "cipherredirect", "cipherurl",
					"sslv2redirect", "sslv2url", "clientauth", "clientcert", "sslredirect", "redirectportrewrite", "nonfipsciphers",
					"ssl2", "ssl3", "tls1", "tls11", "tls12", "snienable", "serverauth", "commonname", "pushenctrigger" },
					"SSLLSLSLSSSSSSSSSSSSSSSSSSS"));
			putRows(tcpProfilesHash, getConfigRows("nstcpprofile", "name", false, new String[] { "name", "wsval", "mss",
					"maxburst", "initialcwnd", "delayedack", "oooqsize", "maxpktpermss", "pktperretx", "minrto", "slowstartincr",
					"buffersize", "kaconnidletime", "kamaxprobes", "ws", "sack", "nagle", "ackonpush", "kaprobeinterval",
					"sendbuffsize", "refcnt", "syncookie", "kaprobeupdatelastactivity", "flavor", "dynamicreceivebuffering", "ka",
					"mptcp", "establishclientconn", "rstwindowattenuate", "rstmaxack", "spoofsyndrop", "ecn", "mptcpdropdataonpreestsf",
					"mptcpfastopen", "mptcpsessiontimeout", "timestamp", "dsack", "ackaggregation", "frto", "maxcwnd" },
					"SLLLLLLLLLLLLLSSSSLLLSSSSLSSSSSSSSSSSSSS"));
			putRow(nsVLANSettingsHash, getConfigRow("vlan", new String[] { "id", "ifnum", "tagged" }, "LAS"));
		} catch (Exception ex) {
			System.out.println("[CtxNsConfigTestBase] Exception occured while calling the setConfigurationMetrics method " + ex);
			logToErrorFile("ERROR", "CtxNsConfigTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
	}

	/** Drops every table of this NetScaler, after a failed connection. */
	public void clearMetrics() {
		Hashtable[] tables = { rewriteActionsHash, rewritePoliciesHash, responderActionsHash, responderPoliciesHash,
				appFlowActionsHash, appFlowCollectorsHash, appFlowPolicyLabelsHash, appFlowPoliciesHash, auditSysLogActionsHash,
				auditSysLogPoliciesHash, auditSysLogParamHash, authLdapPoliciesHash, authLdapServersHash, authLocalPoliciesHash,
				authRadiusPoliciesHash, authRadiusServersHash, authTacacsPoliciesHash, authTacacsServersHash, authVServersHash,
				cuxipSettingsHash, bookMarksHash, intranetAppsHash, staServerBindingHash, sessActionsHash, sessPoliciesHash,
				vpnParameterHash, virtualServersHash, highAvailabilityHash, licensesHash, ntpServersHash, networkChannelsHash,
				networkInterfacesHash, networkIpsHash, networkPbr6Hash, networkPbrHash, networkRoutesHash, networkRpcNodeHash,
				networkSimpleAclHash, networkTrafficDomainHash, networkVlansHash, networkVxlansHash, diameterParamSettingsHash,
				encryParamSettingsHash, globalSysSettingsHash, httpParamSettingsHash, modesHash, rssKeyTypeSettingsHash,
				tcpParamSettingsHash, snmpUsersHash, snmpViewsHash, sslProfilesHash, commandPoliciesHash, systemInfoHash,
				adminPartitionsHash, systemGroupsHash, systemUsersHash, crPoliciesHash, crVServersHash, csActionsHash,
				csPolicyLabelsHash, csPoliciesHash, csVirtualServersHash, dnsAAAARecordsHash, dnsAddrRecordsHash,
				dnsCanonicalRecordsHash, dnsMXRecordsHash, dnsNSRecordsHash, dnsNameServersHash, dnsSOARecordsHash,
				gslbParameterHash, gslbServicesHash, gslbSitesHash, gslbVirtualServersHash, lbMonitorsHash,
				lbPersistencyGroupsHash, lbServiceGroupsHash, lbServersHash, lbServicesHash, lbVirtualServersHash,
				sslCertificatesHash, sslServiceGroupsHash, sslServicesHash, tcpProfilesHash, nsVLANSettingsHash };
		for (int i = 0; i < tables.length; i++) {
			tables[i].remove(reportingName);
		}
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

	/**
	 * key attribute -> row of the given attributes (types as in CtxNsTestBase.getRow), for every
	 * configured entity of the resource; with longKey the keys are Longs. Null when not readable.
	 */
	private Hashtable getConfigRows(String resource, String keyAttr, boolean longKey, String[] attrs, String types) {
		JsonArray data = CtxNsTestBase.getNitroData(protocol, targetHost, nsUsername, nsPassword, "config", resource, entity);
		if (data == null)
			return null;
		if (!longKey)
			return CtxNsTestBase.getRows(data, keyAttr, attrs, types);
		Hashtable rows = new Hashtable();
		for (int i = 0; i < data.size(); i++) {
			if (!data.get(i).isJsonObject())
				continue;
			JsonObject o = data.get(i).getAsJsonObject();
			Long key = (Long) CtxNsTestBase.convert(o.get(keyAttr), 'L');
			if (key == null)
				continue;
			rows.put(key, CtxNsTestBase.getRow(o, attrs, types));
		}
		return rows;
	}

	/** Row of the given attributes of the (first) object of a global setting; null when not readable. */
	private ArrayList getConfigRow(String resource, String[] attrs, String types) {
		JsonArray data = CtxNsTestBase.getNitroData(protocol, targetHost, nsUsername, nsPassword, "config", resource, entity);
		if (data == null || data.size() == 0 || !data.get(0).isJsonObject())
			return null;
		return CtxNsTestBase.getRow(data.get(0).getAsJsonObject(), attrs, types);
	}

	private void setLastExecutionTime() {
		lastTimeHash.put(reportingName, new Long(lastTime));
	}

	private void getLastExectionTime() {
		Long timeLong = (Long) lastTimeHash.get(reportingName);
		if (timeLong != null) {
			lastTime = timeLong.longValue();
		}
	}

	private void installSSL() {
		synchronized (sslSynch) {
			try {
				CtxNsTestBase.installNsSSL();
				isSslDone = true;
			} catch (Exception ex) {
				logToErrorFile("ERROR", "CtxNsConfigTestBase", EgInstallInfo.getStackTraceAsString(ex));
				ex.printStackTrace();
			}
		}
	}
}
