package unnamed;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Talks to the Citrix Cloud REST services of one customer: takes a bearer token with the API
 * client (id and secret) of the secure client file, and reads the subscribed services, the
 * Cloud Connectors (edge servers), the licence usage and the open support tickets. Every reader
 * returns null when the service could not be read.
 */
public class CtxCloudHelper {

	private static final String TRUST_URL = "https://trust.citrixworkspacesapi.net/";
	private static final String CORE_URL = "https://core.citrixworkspacesapi.net/";
	private static final String AGENTHUB_URL = "https://agenthub.citrixworkspacesapi.net/";
	private static final String LICENSING_URL = "https://licensing.citrixworkspacesapi.net/";
	private static final String SUPPORT_URL = "https://support.citrixworkspacesapi.net/";
	private static final int TIMEOUT = 60000;

	private String customerId = "";
	private String secureClientFilePath = "";
	private String clientId = null;
	private String clientSecret = null;

	/**
	 * @param customerId Citrix Cloud customer id
	 * @param secureClientFilePath the secure client file (CSV "ID,Secret" header and one line of
	 *            values) of the API client
	 */
	public CtxCloudHelper(String customerId, String secureClientFilePath) {
		this.customerId = customerId;
		this.secureClientFilePath = secureClientFilePath;
		readSecureClientFile();
	}

	private void readSecureClientFile() {
		BufferedReader br = null;
		try {
			File f = new File(secureClientFilePath);
			if (!f.exists()) {
				System.out.println("[CtxCloudHelper] Secure client file not found: " + secureClientFilePath);
				return;
			}
			br = new BufferedReader(new FileReader(f));
			String line = null;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.toLowerCase().startsWith("id,"))
					continue;
				int pos = line.indexOf(",");
				if (pos < 0)
					continue;
				clientId = unquote(line.substring(0, pos));
				clientSecret = unquote(line.substring(pos + 1));
				break;
			}
		} catch (Exception e) {
			System.out.println("[CtxCloudHelper] Failed to read the secure client file " + e);
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (Exception e) {
			}
		}
	}

	private String unquote(String s) {
		s = s.trim();
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
			s = s.substring(1, s.length() - 1);
		return s;
	}

	/** Bearer token of the API client; null when it could not be had. */
	public String getAccessToken() {
		if (clientId == null || clientSecret == null)
			return null;
		try {
			JSONObject body = new JSONObject();
			body.put("ClientId", clientId);
			body.put("ClientSecret", clientSecret);
			Object res = call("POST", TRUST_URL + "root/tokens/clients", null, body.toJSONString());
			if (res instanceof JSONObject) {
				Object token = ((JSONObject) res).get("token");
				return token == null ? null : token.toString();
			}
		} catch (Exception e) {
			System.out.println("[CtxCloudHelper] getAccessToken failed " + e);
		}
		return null;
	}

	/** true when the token is accepted for this customer. */
	public boolean isAuthenticate(String accessToken) {
		try {
			Object res = call("GET", TRUST_URL + customerId + "/tokens/clients/whoami", accessToken, null);
			return res != null;
		} catch (Exception e) {
			System.out.println("[CtxCloudHelper] isAuthenticate failed " + e);
		}
		return false;
	}

	/**
	 * Service name -> [name, display name, provider, uptime, days to expiry] (Strings).
	 */
	public Hashtable getSubscribedServices(String accessToken) {
		try {
			JSONArray items = getItems(call("GET", CORE_URL + customerId + "/serviceStates", accessToken, null));
			if (items == null)
				return null;
			Hashtable services = new Hashtable();
			for (int i = 0; i < items.size(); i++) {
				JSONObject o = (JSONObject) items.get(i);
				String name = str(o.get("serviceName"));
				if (name.equals("-"))
					continue;
				ArrayList row = new ArrayList();
				row.add(name);
				row.add(str(o.get("displayName")));
				row.add(str(o.get("serviceProvider")));
				row.add(str(o.get("upTime")));
				row.add(str(o.get("daysToExpiration")));
				services.put(name, row);
			}
			return services;
		} catch (Exception e) {
			System.out.println("[CtxCloudHelper] getSubscribedServices failed " + e);
		}
		return null;
	}

	/**
	 * Connector name -> [id, name, description, current version, expected version, version
	 * state, enabled, tenant restricted, connector type, state, overall status (Strings), list of
	 * status entries [status, severity, error code, error message, action, description, network
	 * error (Strings), last updated (Long ms)]].
	 */
	public Hashtable getEdgeServers(String accessToken) {
		try {
			JSONArray items = getItems(call("GET", AGENTHUB_URL + customerId + "/EdgeServers", accessToken, null));
			if (items == null)
				return null;
			Hashtable servers = new Hashtable();
			for (int i = 0; i < items.size(); i++) {
				JSONObject o = (JSONObject) items.get(i);
				String name = str(o.get("fqdn"));
				if (name.equals("-"))
					name = str(o.get("name"));
				if (name.equals("-"))
					continue;
				ArrayList row = new ArrayList();
				row.add(str(o.get("id")));
				row.add(name);
				row.add(str(o.get("description")));
				row.add(str(o.get("currentVersion")));
				row.add(str(o.get("expectedVersion")));
				row.add(str(o.get("versionState")));
				row.add(str(o.get("enabled")));
				row.add(str(o.get("tenantRestricted")));
				row.add(str(o.get("connectorType")));
				row.add(str(o.get("status")));
				row.add(str(o.get("overallStatus")));
				ArrayList statusList = new ArrayList();
				JSONArray statuses = getItems(o.get("statuses"));
				if (statuses != null) {
					for (int j = 0; j < statuses.size(); j++) {
						JSONObject s = (JSONObject) statuses.get(j);
						ArrayList st = new ArrayList();
						st.add(str(s.get("status")));
						st.add(str(s.get("severity")));
						st.add(str(s.get("errorCode")));
						st.add(str(s.get("errorMessage")));
						st.add(str(s.get("action")));
						st.add(str(s.get("description")));
						st.add(str(s.get("isNetworkError")));
						st.add(new Long(getTime(s.get("lastUpdated"))));
						statusList.add(st);
					}
				}
				row.add(statusList);
				servers.put(name, row);
			}
			return servers;
		} catch (Exception e) {
			System.out.println("[CtxCloudHelper] getEdgeServers failed " + e);
		}
		return null;
	}

	/**
	 * Ten Strings: available licences under token, total licences, total active tokens, in use
	 * under token, not in use under token, not in use under token of the type, in use without
	 * token, in use of the type, not in use of the type, licence type.
	 */
	public ArrayList getCloudLicenseUsages(String accessToken) {
		try {
			Object res = call("GET", LICENSING_URL + customerId + "/licenseusages", accessToken, null);
			if (!(res instanceof JSONObject))
				return null;
			JSONObject o = (JSONObject) res;
			ArrayList list = new ArrayList();
			list.add(str(o.get("availableLicensesUnderToken")));
			list.add(str(o.get("totalLicenses")));
			list.add(str(o.get("totalActiveTokens")));
			list.add(str(o.get("inUseLicensesUnderToken")));
			list.add(str(o.get("notUsedLicensesUnderToken")));
			list.add(str(o.get("notUsedLicensesUnderTokenOfType")));
			list.add(str(o.get("inUseLicensesUnderNoToken")));
			list.add(str(o.get("inUseLicensesOfType")));
			list.add(str(o.get("notUsedLicensesOfType")));
			list.add(str(o.get("licenseType")));
			return list;
		} catch (Exception e) {
			System.out.println("[CtxCloudHelper] getCloudLicenseUsages failed " + e);
		}
		return null;
	}

	/**
	 * Eight Strings, count and fraction pairs of the active use: licensing server started, and
	 * the three following active use levels.
	 */
	public ArrayList getCloudLicenseActiveUse(String accessToken) {
		try {
			JSONArray items = getItems(call("GET", LICENSING_URL + customerId + "/licenseusages/activeuse", accessToken, null));
			if (items == null)
				return null;
			ArrayList list = new ArrayList();
			for (int i = 0; i < items.size() && i < 4; i++) {
				JSONObject o = (JSONObject) items.get(i);
				list.add(str(o.get("count")));
				list.add(str(o.get("fraction")));
			}
			return list;
		} catch (Exception e) {
			System.out.println("[CtxCloudHelper] getCloudLicenseActiveUse failed " + e);
		}
		return null;
	}

	/**
	 * Licences that can be released, of the given assignment type ("user" or "device"): rows
	 * [sku code, sku display name, user or device name (Strings), start, end (Long ms)].
	 */
	public ArrayList getReleasableLicenses(String accessToken, String type) {
		try {
			JSONArray items = getItems(call("GET", LICENSING_URL + customerId + "/licenseusages/releasable?type=" + type, accessToken, null));
			if (items == null)
				return null;
			ArrayList list = new ArrayList();
			for (int i = 0; i < items.size(); i++) {
				JSONObject o = (JSONObject) items.get(i);
				ArrayList row = new ArrayList();
				row.add(str(o.get("skuCode")));
				row.add(str(o.get("skuDisplayName")));
				row.add(str(o.get(type.equalsIgnoreCase("device") ? "deviceName" : "userName")));
				row.add(new Long(getTime(o.get("licenseStartDate"))));
				row.add(new Long(getTime(o.get("licenseEndDate"))));
				list.add(row);
			}
			return list;
		} catch (Exception e) {
			System.out.println("[CtxCloudHelper] getReleasableLicenses failed " + e);
		}
		return null;
	}

	/**
	 * Open support tickets: rows [id, title, status, owner (Strings), created, updated (Long ms),
	 * details (String)].
	 */
	public ArrayList getOpenTickets(String accessToken) {
		try {
			JSONArray items = getItems(call("GET", SUPPORT_URL + customerId + "/tickets?status=open", accessToken, null));
			if (items == null)
				return null;
			ArrayList list = new ArrayList();
			for (int i = 0; i < items.size(); i++) {
				JSONObject o = (JSONObject) items.get(i);
				ArrayList row = new ArrayList();
				row.add(str(o.get("id")));
				row.add(str(o.get("title")));
				row.add(str(o.get("status")));
				row.add(str(o.get("owner")));
				row.add(new Long(getTime(o.get("createdOn"))));
				row.add(new Long(getTime(o.get("updatedOn"))));
				row.add(str(o.get("details")));
				list.add(row);
			}
			return list;
		} catch (Exception e) {
			System.out.println("[CtxCloudHelper] getOpenTickets failed " + e);
		}
		return null;
	}

	/** A JSON array, or the "items" array of a JSON object; null otherwise. */
	private JSONArray getItems(Object res) {
		if (res instanceof JSONArray)
			return (JSONArray) res;
		if (res instanceof JSONObject) {
			Object items = ((JSONObject) res).get("items");
			if (items instanceof JSONArray)
				return (JSONArray) items;
		}
		return null;
	}

	private String str(Object o) {
		if (o == null)
			return "-";
		String s = o.toString().trim();
		return s.length() == 0 ? "-" : s;
	}

	/** Milliseconds from a number (ms) or an ISO 8601 UTC date; 0 when neither. */
	private long getTime(Object o) {
		if (o == null)
			return 0;
		if (o instanceof Number)
			return ((Number) o).longValue();
		String s = o.toString().trim();
		String[] formats = { "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss" };
		if (s.endsWith("Z"))
			s = s.substring(0, s.length() - 1);
		if (s.indexOf('.') > 0 && s.length() > s.indexOf('.') + 4)
			s = s.substring(0, s.indexOf('.') + 4);
		for (int i = 0; i < formats.length; i++) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(formats[i]);
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date d = sdf.parse(s);
				return d.getTime();
			} catch (Exception e) {
			}
		}
		return 0;
	}

	/** Sends the request and parses the JSON answer; null when the answer is not 2xx. */
	private Object call(String method, String urlString, String accessToken, String body) throws Exception {
		HttpURLConnection con = null;
		BufferedReader br = null;
		try {
			URL url = new URL(urlString);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod(method);
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			con.setRequestProperty("Accept", "application/json");
			if (accessToken != null)
				con.setRequestProperty("Authorization", "CwsAuth Bearer=" + accessToken);
			if (body != null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json");
				OutputStream os = con.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.flush();
				os.close();
			}
			int code = con.getResponseCode();
			if (code < 200 || code > 299) {
				System.out.println("[CtxCloudHelper] " + method + " " + urlString + " returned " + code);
				return null;
			}
			br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			StringBuffer sb = new StringBuffer();
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			String text = sb.toString().trim();
			if (text.length() == 0)
				return new JSONObject();
			return new JSONParser().parse(text);
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (Exception e) {
			}
			if (con != null)
				con.disconnect();
		}
	}
}
