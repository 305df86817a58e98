package unnamed;

import com.eg.IniFile;
import com.google.gson.JsonArray;

import java.util.Date;
import java.util.Hashtable;

/**
 * Base of the NetScaler Insight web tests (CtxNsIsWeb*Test). Once per measure period and per
 * Insight appliance (reportingName) it reads the web insight reports of the last five minutes
 * (URLs, servers, user agents, devices, operating systems, request methods, response status
 * codes, media and content types) through the NITRO REST interface of the appliance
 * (protocol://host/nitro/v1/appflow/...), keeping them in the static tables below: per
 * reportingName a table of report entry -> row of values.
 */
public class CtxNsIsWebTestBase extends GenericTest {

	private String insightUsername = "";
	private String insightPassword = "";
	private String protocol = "http";

	private static Hashtable lastTimeHash = new Hashtable();
	private static Hashtable syncStringHash = new Hashtable();
	private static Hashtable vmHash = new Hashtable();
	private static String globalSynch = new String("web_insight");
	private String nsSynch = new String("CitrixNetScalerWebInSight");
	public String lockstr = new String("NS_WEB_INSIGHT");
	private static int nsCount = 0;
	private long lastTime = 0L;
	private boolean isDataCollected = false;

	private static String duration = "last_5_min";
	private static int pageSize = 25000;

	private boolean isSsl = false;
	private static boolean isSslDone = false;
	private static String sslSynch = new String("webSslSynch");

	protected static Hashtable urlsHash = new Hashtable();
	protected static Hashtable serversHash = new Hashtable();
	protected static Hashtable userAgentsHash = new Hashtable();
	protected static Hashtable devicesHash = new Hashtable();
	protected static Hashtable operatingSystemsHash = new Hashtable();
	protected static Hashtable httpRequestsHash = new Hashtable();
	protected static Hashtable httpResponsesHash = new Hashtable();
	protected static Hashtable mediaTypeHash = new Hashtable();
	protected static Hashtable contentTypesHash = new Hashtable();

	/** reportingName -> Boolean: true when the appliance manages NetScalers newer than 10.x. */
	public static Hashtable netScalerVersionHash = new Hashtable();

	public CtxNsIsWebTestBase(String[] args) {
		super(args);
		this.needAgentlessDD = true;
		this.fixedTestPeriod = true;

		synchronized (globalSynch) {
			if (syncStringHash.get(reportingName) == null) {
				String temp = new String(reportingName);
				syncStringHash.put(reportingName, temp);
				String sVM = new String("CitrixNetScalerWebInSight_" + nsCount);
				nsCount++;
				vmHash.put(reportingName, sVM);
				setLastExecutionTime();
			}
			lockstr = (String) syncStringHash.get(reportingName);
		}

		synchronized (lockstr) {
			String insightUsernameStr = getValueForParam("Insight_username");
			if (insightUsernameStr != null && insightUsernameStr.trim().length() > 0) {
				insightUsername = insightUsernameStr.trim();
			}
			String insightPasswordStr = getValueForParam("Insight_password");
			if (insightPasswordStr != null && insightPasswordStr.trim().length() > 0) {
				insightPassword = EgCrypt.decrypt(insightPasswordStr.trim());
			}
			String sslFlag = getValueForParam("ssl");
			if (sslFlag != null && sslFlag.trim().length() > 0) {
				sslFlag = sslFlag.trim();
				isSsl = sslFlag.equalsIgnoreCase("Yes") || sslFlag.equalsIgnoreCase("True");
			}
			if (isSsl) {
				protocol = "https";
				if (!isSslDone) {
					installSSL();
				}
			}
		}

		setLastExecutionTime();
		nsSynch = (String) vmHash.get(reportingName);

		String nsTimeoutStr = (new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false)).getValue("AGENT_SETTINGS", "Netscaler_Insight_Timeout");
		if (nsTimeoutStr != null && nsTimeoutStr.trim().length() > 0) {
			try {
				CtxNsTestBase.NITRO_API_TIMEOUT = Long.parseLong(nsTimeoutStr.trim());
			} catch (Exception ex) {
				logToErrorFile("ERROR", "CtxNsIsWebTestBase", EgInstallInfo.getStackTraceAsString(ex));
			}
		}
	}

	protected void collectMetrics() {
		synchronized (nsSynch) {
			getLastExectionTime();
			long elapsedTime = System.currentTimeMillis() - lastTime;
			isDataCollected = false;
			if (elapsedTime >= (0.9 * (double) measurePeriod)) {
				isDataCollected = true;
				lastTime = System.currentTimeMillis();
				setLastExecutionTime();
			}
			if (isDataCollected) {
				System.out.println("[CtxNsIsWebTestBase] Data collection starting at " + (new Date()) + " for " + reportingName);
				setMetrics();
				System.out.println("[CtxNsIsWebTestBase] Data collection ended at " + (new Date()) + " for " + reportingName);
				setLastExecutionTime();
			}
		}
	}

	private void setMetrics() {
		try {
			setNetScalerVersion();
			putRows(urlsHash, getReport("web_url", "url", new String[] { "url", "hit_count", "server_header_download_time",
					"server_content_download_time", "server_pkt_retransmits", "app_name", "service_name", "service_type",
					"rsp_data_bandwidth", "rsp_ip_bandwidth", "req_header_bandwidth", "req_data_bandwidth", "req_ip_bandwidth",
					"total_time" }, "SDDDDSSSDDDDDD"));
			putRows(serversHash, getReport("web_server", "service_name", new String[] { "service_name", "server_response_time",
					"server_conn_establishment_time", "server_ttfb", "download_time", "service_type", "server_ip",
					"rsp_header_bandwidth", "rsp_data_bandwidth", "rsp_ip_bandwidth", "req_header_bandwidth",
					"req_data_bandwidth", "req_ip_bandwidth" }, "SDDDDSSDDDDDD"));
			putRows(userAgentsHash, getReport("web_user_agent", "user_agent", new String[] { "user_agent_family", "hit_count",
					"data_bandwidth", "page_view_time", "category", "os" }, "SDDDSS"));
			putRows(devicesHash, getReport("web_device", "device_type", new String[] { "device_type", "hit_count", "bandwidth",
					"response_time" }, "SSDD"));
			putRows(operatingSystemsHash, getReport("web_operating_system", "os", new String[] { "os", "hit_count",
					"bandwidth", "response_time", "server_ip", "monitor_name" }, "SDDDSS"));
			putRows(httpRequestsHash, getReport("web_http_request_method", "method", new String[] { "method", "hit_count",
					"bandwidth", "server_ip", "monitor_name" }, "SDDSS"));
			putRows(httpResponsesHash, getReport("web_http_response_status", "status_code", new String[] { "status_code",
					"hit_count", "bandwidth", "response_time", "description", "server_ip", "monitor_name" }, "SDDDSSS"));
			putRows(mediaTypeHash, getReport("web_media_type", "media_type", new String[] { "cache_type", "bandwidth",
					"response_time", "server_ip", "monitor_name" }, "SDDSS"));
			putRows(contentTypesHash, getReport("web_content_type", "content_type", new String[] { "content_type", "hit_count",
					"bandwidth", "response_time", "server_ip", "monitor_name" }, "SDDDSS"));
		} catch (Exception ex) {
			System.out.println("[CtxNsIsWebTestBase] Exception occured while calling the setMetrics method " + ex);
			logToErrorFile("ERROR", "CtxNsIsWebTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
	}

	/** Versions of the managed NetScalers: false when all of them are 9.x or 10.x. */
	private void setNetScalerVersion() {
		JsonArray devices = CtxNsTestBase.getNitroData(protocol, targetHost, insightUsername, insightPassword, "config", "managed_device", entity);
		if (devices == null || devices.size() == 0) {
			return;
		}
		boolean isNewerNsExists = false;
		for (int i = 0; i < devices.size(); i++) {
			if (!devices.get(i).isJsonObject())
				continue;
			String version = (String) CtxNsTestBase.convert(devices.get(i).getAsJsonObject().get("version"), 'S');
			if (version == null)
				continue;
			version = version.toLowerCase();
			if (version.indexOf("ns10.") == -1 && version.indexOf("ns9.") == -1) {
				isNewerNsExists = true;
			}
		}
		netScalerVersionHash.put(reportingName, new Boolean(isNewerNsExists));
	}

	/** report entry (keyAttr) -> row of the attributes, for the last five minutes; null when not readable. */
	private Hashtable getReport(String resource, String keyAttr, String[] attrs, String types) {
		JsonArray data = CtxNsTestBase.getNitroData(protocol, targetHost, insightUsername, insightPassword, "appflow",
				resource + "?pagesize=" + pageSize + "&duration=" + duration, entity);
		return CtxNsTestBase.getRows(data, keyAttr, attrs, types);
	}

	private void putRows(Hashtable table, Hashtable rows) {
		if (rows == null) {
			table.put(reportingName, new Hashtable());
		} else {
			table.put(reportingName, rows);
		}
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
				CtxNsTestBase.installNsSSL();
				isSslDone = true;
			} catch (Exception ex) {
				logToErrorFile("ERROR", "CtxNsIsWebTestBase", EgInstallInfo.getStackTraceAsString(ex));
				ex.printStackTrace();
			}
		}
	}
}
