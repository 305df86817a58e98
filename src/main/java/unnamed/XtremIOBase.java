package unnamed;

import com.eg.Base64Coder;
import com.eg.EgSSL;
import com.eg.IPV6Helper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Base of the EMC XtremIO tests (XIO*Test). The data comes from the REST API of the XMS
 * (https://host[:port]/api/json/...), with basic authentication (user, password). Version 1 of
 * the API serves one cluster under /api/json/types/<type>; version 2 (/api/json/v2/types/<type>)
 * serves every cluster of the XMS, and the objects of the monitored cluster (clustername, or the
 * first cluster of the XMS when none is given) are asked for with "?cluster-name=". The version is
 * found by asking for the v2 type list: an answer means version 2.
 *
 * Each get<Objects>() call returns the objects of one type as name -> href; the tests read each
 * object from its href with getJSONDataFromURL.
 */
public class XtremIOBase extends GenericTest {

	/**
	 * 1.0 or 2.0: the version of the XtremIO REST API the XMS answers.
	 */
	public double xioAPIVersion = 1.0;
	/**
	 * Name of the cluster whose objects are reported (API version 2).
	 */
	public String monitoredCluster = "";
	/**
	 * When true, printOut(String) writes to the console.
	 */
	protected boolean debug = false;

	protected String userName = "";
	protected String passWord = "";
	protected boolean isSsl = true;
	protected String restPort = "443";
	protected String baseURL = "";

	private boolean versionFound = false;
	private boolean sslReady = false;
	private static SimpleDateFormat mySDF = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
	/**
	 * "host:port" -> Double API version, so the tests of one XMS ask only once.
	 */
	private static Hashtable versionHash = new Hashtable();
	private static final double KB_TO_GB = 1024 * 1024;

	public XtremIOBase(String[] args) {
		super(args);
		String str = getValueForParam("user");
		if (str == null || str.trim().length() == 0 || str.equalsIgnoreCase("none")) {
			str = getValueForParam("username");
		}
		if (str != null && !str.equalsIgnoreCase("none")) {
			userName = str.trim();
		}
		str = getValueForParam("password");
		if (str != null && !str.equalsIgnoreCase("none")) {
			passWord = str;
		}
		str = getValueForParam("ssl");
		if (str != null && (str.equalsIgnoreCase("false") || str.equalsIgnoreCase("no"))) {
			isSsl = false;
		}
		if (portNo != null && portNo.trim().length() > 0 && !portNo.equalsIgnoreCase("NULL")) {
			try {
				Integer.parseInt(portNo.trim());
				restPort = portNo.trim();
			} catch (Exception e) {
				restPort = isSsl ? "443" : "80";
			}
		} else {
			restPort = isSsl ? "443" : "80";
		}
		str = getValueForParam("clustername");
		if (str != null && str.trim().length() > 0 && !str.equalsIgnoreCase("none")) {
			monitoredCluster = str.trim();
		}
		str = getValueForParam("debug");
		if (str != null && (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("yes"))) {
			debug = true;
		}
		String host = IPV6Helper.getValidIPAddress(targetHost);
		baseURL = (isSsl ? "https://" : "http://") + host + ":" + restPort + "/api/json/";
		findAPIVersion();
	}

	/**
	 * Sets xioAPIVersion from the cache or by asking the XMS for the v2 type list. When the XMS
	 * gives no answer the version is asked again at the next collection.
	 */
	protected void findAPIVersion() {
		String key = targetHost + ":" + restPort;
		Double cached = (Double) versionHash.get(key);
		if (cached != null) {
			xioAPIVersion = cached.doubleValue();
			versionFound = true;
		} else {
			int code = getResponseCode(baseURL + "v2/types");
			if (code == HttpURLConnection.HTTP_OK) {
				xioAPIVersion = 2.0;
			} else if (code > 0) {
				// The XMS answered, but without the v2 interface
				xioAPIVersion = 1.0;
			} else {
				printOut("Could not find the XtremIO REST API version of " + targetHost, true);
				return;
			}
			versionHash.put(key, new Double(xioAPIVersion));
			versionFound = true;
		}
		if (xioAPIVersion > 1.0 && (monitoredCluster == null || monitoredCluster.length() == 0)) {
			// No cluster given: the first cluster of the XMS is monitored
			Hashtable clusters = getObjects("clusters", false);
			if (clusters != null && clusters.size() > 0) {
				monitoredCluster = (String) clusters.keys().nextElement();
				printOut("Monitored cluster : " + monitoredCluster);
			}
		}
	}

	/**
	 * The URL of the list of objects of a type, for the API version of the XMS.
	 */
	private String getTypeURL(String type, boolean perCluster) {
		if (xioAPIVersion > 1.0) {
			String url = baseURL + "v2/types/" + type;
			if (perCluster && monitoredCluster != null && monitoredCluster.length() > 0) {
				try {
					url = url + "?cluster-name=" + java.net.URLEncoder.encode(monitoredCluster, "UTF-8");
				} catch (Exception e) {
					url = url + "?cluster-name=" + monitoredCluster;
				}
			}
			return url;
		}
		return baseURL + "types/" + type;
	}

	/**
	 * name -> href of the objects of a type. The list is the array in the answer that is not
	 * "links" (for example "ssds" or "folders"). Null when the XMS gave no usable answer.
	 */
	protected Hashtable getObjects(String type, boolean perCluster) {
		if (!versionFound) {
			findAPIVersion();
		}
		String json = getJSONDataFromURL(getTypeURL(type, perCluster));
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		Hashtable objects = new Hashtable();
		try {
			JSONObject answer = (JSONObject) new JSONParser().parse(json);
			for (java.util.Iterator it = answer.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				Object value = answer.get(key);
				if (key.equalsIgnoreCase("links") || !(value instanceof JSONArray)) {
					continue;
				}
				JSONArray list = (JSONArray) value;
				for (int i = 0; i < list.size(); i++) {
					if (!(list.get(i) instanceof JSONObject)) {
						continue;
					}
					JSONObject obj = (JSONObject) list.get(i);
					String name = (String) obj.get("name");
					String href = (String) obj.get("href");
					if (name != null && href != null) {
						objects.put(name, href);
					}
				}
			}
		} catch (Exception e) {
			printOut("Error in getObjects(" + type + ") " + e.toString(), true);
			putErrorMessageToLogfile("Error in getObjects(" + type + ") " + e.toString());
			return null;
		}
		printOut(type + " : " + objects);
		return objects;
	}

	public Hashtable getClusters() {
		return getObjects("clusters", false);
	}

	public Hashtable getXMS() {
		return getObjects("xms", false);
	}

	public Hashtable getStorageControllers() {
		return getObjects("storage-controllers", true);
	}

	public Hashtable getXEnvs() {
		return getObjects("xenvs", true);
	}

	public Hashtable getXDPGs() {
		return getObjects("data-protection-groups", true);
	}

	public Hashtable getXBricks() {
		return getObjects("bricks", true);
	}

	public Hashtable getVolumes() {
		return getObjects("volumes", true);
	}

	public Hashtable getVolumeFolders() {
		return getObjects("volume-folders", true);
	}

	public Hashtable getTargets() {
		return getObjects("targets", true);
	}

	public Hashtable getSlots() {
		return getObjects("slots", true);
	}

	public Hashtable getSSDs() {
		return getObjects("ssds", true);
	}

	public Hashtable getLocalDisks() {
		return getObjects("local-disks", true);
	}

	public Hashtable getInitiators() {
		return getObjects("initiators", true);
	}

	public Hashtable getInitiatorGroups() {
		return getObjects("initiator-groups", true);
	}

	public Hashtable getInfinibandSwitches() {
		return getObjects("infiniband-switches", true);
	}

	public Hashtable getIGFolders() {
		return getObjects("ig-folders", true);
	}

	public Hashtable getDAEs() {
		return getObjects("daes", true);
	}

	public Hashtable getDAEPSUS() {
		return getObjects("dae-psus", true);
	}

	public Hashtable getDAEController() {
		return getObjects("dae-controllers", true);
	}

	public Hashtable getBBUs() {
		return getObjects("bbus", true);
	}

	public Hashtable getSnapShots() {
		return getObjects("snapshots", true);
	}

	private HttpURLConnection openConnection(String urlString) throws Exception {
		if (urlString.toLowerCase().startsWith("https") && !sslReady) {
			EgSSL.getInstance();
			EgSSL.enableSSL();
			KeyManager[] keyManagers = null;
			TrustManager[] trustManagers = new TrustManager[] { new MyX509TrustManager() };
			SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(keyManagers, trustManagers, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
			sslReady = true;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
		int time = (int) (timeout > 0 ? timeout : 60000);
		connection.setConnectTimeout(time);
		connection.setReadTimeout(time);
		connection.setRequestMethod("GET");
		connection.setRequestProperty("Authorization", "Basic " + Base64Coder.encodeString(userName + ":" + passWord));
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestProperty("Cache-Control", "no-cache");
		return connection;
	}

	/**
	 * HTTP code of a GET of the URL, 0 when the XMS could not be reached.
	 */
	private int getResponseCode(String urlString) {
		HttpURLConnection connection = null;
		try {
			connection = openConnection(urlString);
			return connection.getResponseCode();
		} catch (Exception e) {
			printOut("Error connecting to " + urlString + " " + e.toString());
			return 0;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * The body of a GET of the URL, or null when the XMS did not answer with 200.
	 */
	public String getJSONDataFromURL(String urlString) {
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		try {
			printOut("URL : " + urlString);
			connection = openConnection(urlString);
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				printOut("Response code " + code + " for " + urlString, true);
				putWarningMessageToLogfile("Response code " + code + " for " + urlString);
				return null;
			}
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder response = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
			return response.toString();
		} catch (Exception e) {
			printOut("Error in getJSONDataFromURL " + urlString + " " + e.toString(), true);
			putErrorMessageToLogfile("Error in getJSONDataFromURL " + urlString + " " + e.toString());
			return null;
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * A name as a query value, so a name with a space or "&" stays one value.
	 */
	public String urlEncode(String name) {
		return java.net.URLEncoder.encode(name, java.nio.charset.StandardCharsets.UTF_8);
	}

	/**
	 * The number under the key (XtremIO gives numbers as JSON numbers or as strings), -5 when it
	 * is missing or not a number.
	 */
	public double getValueFromJSONObject(JSONObject jsonObject, String key) {
		if (jsonObject == null) {
			return -5;
		}
		Object value = jsonObject.get(key);
		if (value == null) {
			return -5;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return Double.parseDouble(value.toString().trim());
		} catch (Exception e) {
			return -5;
		}
	}

	/**
	 * The same for counts and other whole numbers: a fraction in a string value is cut off.
	 */
	public double getValueFromJSONObject(JSONObject jsonObject, String key, boolean isWholeNumber) {
		double value = getValueFromJSONObject(jsonObject, key);
		if (isWholeNumber && value != -5) {
			return (long) value;
		}
		return value;
	}

	public double roundDouble(double value) {
		return roundDouble(value, 2);
	}

	public double roundDouble(double value, int places) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		try {
			return new java.math.BigDecimal(value).setScale(places, java.math.BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
			return value;
		}
	}

	public double kbToGB(double kb) {
		if (kb < 0) {
			return kb;
		}
		return kb / KB_TO_GB;
	}

	/**
	 * "fru-lifecycle-state": healthy 0, initializing 1, uninitialized 2, disconnected 3, failed 4,
	 * any other text -1, missing -5.
	 */
	public double fruLifeCycleState(String state) {
		if (state == null || state.trim().length() == 0) {
			return -5;
		}
		state = state.trim();
		if (state.equalsIgnoreCase("healthy") || state.equalsIgnoreCase("operational")) {
			return 0;
		} else if (state.equalsIgnoreCase("initializing")) {
			return 1;
		} else if (state.equalsIgnoreCase("uninitialized")) {
			return 2;
		} else if (state.equalsIgnoreCase("disconnected")) {
			return 3;
		} else if (state.equalsIgnoreCase("failed")) {
			return 4;
		}
		return -1;
	}

	/**
	 * "enabled-state": enabled 0, disabled (user_disabled, system_disabled ...) 1, any other text -1,
	 * missing -5.
	 */
	public double enabledStatus(String state) {
		if (state == null || state.trim().length() == 0) {
			return -5;
		}
		state = state.trim().toLowerCase();
		if (state.equals("enabled")) {
			return 0;
		} else if (state.indexOf("disabled") >= 0) {
			return 1;
		}
		return -1;
	}

	public void printOut(String str) {
		printOut(str, debug);
	}

	/**
	 * Writes to stdout only when the flag passed in is true.
	 */
	public void printOut(String str, boolean toPrint) {
		if (toPrint) {
			System.out.println(" >> [ " + entity + " ] : [ " + reportingName + " ] : [ " + mySDF.format(new Date()) + " ] : >> " + str);
		}
	}

	public void putErrorMessageToLogfile(String errMsg) {
		logToErrorFile("ERROR :", reportingName + " : " + entity, errMsg);
	}

	public void putWarningMessageToLogfile(String errMsg) {
		logToErrorFile("WARNING :", reportingName + " : " + entity, errMsg);
	}
}
