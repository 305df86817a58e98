/*
 * Pulls configuration from a REST API at targetHost under /api/v0/ and caches it as nested
 * Hashtables in the static totalConfigurationHash, keyed by reportingName. collectConfigMetrics
 * gates collectConfigMeasures so it runs at most once per 0.9 × measurePeriod for each
 * reportingName, using a lock object and timestamp that all instances sharing that name hold in
 * common. collectConfigMeasures walks organizations, networks, devices, SSIDs and switch ports,
 * each level building request paths from ids gathered at the level before. Every request goes
 * through getJSONDataFromURL, which reads the result through a ConnectionThread that
 * checkForTimeout polls for up to 2 × msecPerMin. getValueFromJSONObject turns each field into a
 * string, with "-" for missing or empty values.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.sun.net.ssl.internal.ssl.Provider;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerakiConfigurationBase extends GenericTest {
	/**
	 * Sent as a request header on every call.
	 */
	protected String apiKey = "";
	/**
	 * True only when the "ssl" parameter is "true" or "yes", in any case; it picks the https
	 * scheme and triggers the one-time TLS setup.
	 */
	protected boolean isSSL = false;
	/**
	 * Per-instance flag, so the TLS setup in getJSONDataFromURL runs at most once for each
	 * instance.
	 */
	private boolean ssl_enabled = false;
	protected String url_string = "";
	private static final String ORGANIZATIONS_URI = "organizations";
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

	/**
	 * Shared by all instances. Each value is a Hashtable with the keys "Organization", "Networks",
	 * "Devices", "SSID" and "Switchport".
	 */
	protected static Hashtable totalConfigurationHash = new Hashtable();
	/**
	 * reportingName to the Long millisecond time of the last collection. The constructor seeds it
	 * with 0.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Static lock that guards first-time registration in syncHash.
	 */
	private static String gSync = new String("gSync");
	/**
	 * reportingName to the String used as the lock. Every instance with the same reportingName
	 * ends up synchronizing on the same object.
	 */
	private static Hashtable syncHash = new Hashtable();

	private String sync = new String("Meraki_Sync2");
	private long lastTime = 0;

	EgUtilities egutil = EgUtilities.createInstance();

	@SuppressWarnings({ "deprecation", "deprecation", "deprecation" })
	public MerakiConfigurationBase(String[] arguments) {
		super(arguments);
		try {

			apiKey = getValueForParam("api_key");

			String tmp = getValueForParam("ssl");
			if (tmp != null && (tmp.equalsIgnoreCase("true") || tmp.equalsIgnoreCase("yes"))) {
				isSSL = true;
			}
			if (isSSL) {
				url_string = new StringBuffer().append("https://").append(targetHost).append("/api/v0/").toString();
			} else {
				url_string = new StringBuffer().append("http://").append(targetHost).append("/api/v0/").toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		synchronized (gSync) {
			String syncString = (String) syncHash.get(reportingName);

			if (syncString == null) {
				syncString = new String(reportingName);
				syncHash.put(reportingName, syncString);
				// Seeding 0 for a new reportingName makes the first collectConfigMetrics call
				// collect right away, because now − 0 exceeds the threshold.
				setLastExectionTime();
			}
			// Read back from the map rather than using the local copy, so later instances get the
			// identity of the first registered String, not one of their own.
			sync = (String) syncHash.get(reportingName);

		}

	}

	private void setLastExectionTime() {
		lastTimeHash.put(reportingName, new Long(lastTime));
	}

	/**
	 * Depends on the constructor having stored an entry for reportingName; the Long is unboxed
	 * into the instance field.
	 */
	private void getLastExectionTime() {
		Long lTime = (Long) lastTimeHash.get(reportingName);
		lastTime = lTime.longValue();
	}

	/**
	 * The check and the collection both happen inside the shared lock, so a second instance with
	 * the same reportingName waits, then sees the updated time and skips. Example: measurePeriod
	 * 300000 gives a threshold of 270000; a run 200000 ms after the last one does nothing.
	 */
	public void collectConfigMetrics() {
		boolean doCollect = false;
		synchronized (sync) {
			getLastExectionTime();
			long now = System.currentTimeMillis();
			long delta = now - lastTime;
			if (delta >= (long) (.9 * measurePeriod)) {
				doCollect = true;
				// The start time is stored before collecting; it is overwritten with the finish
				// time afterwards, so the next interval counts from when the collection completed.
				lastTime = now;
				setLastExectionTime();
			} 
			

			if (doCollect) {
				collectConfigMeasures();
				lastTime = System.currentTimeMillis();
				setLastExectionTime();
			}
		}
	}

	/**
	 * Builds the tables in dependency order: organizations, then networks per organization,
	 * devices per network, SSIDs per network, and switch ports per device. The result replaces the
	 * reportingName entry only if every step completes. A null response for organizations
	 * abandons the run and keeps the previous result; an organization or network whose response
	 * is null or does not parse is skipped.
	 */
	public void collectConfigMeasures() {
		JSONObject jsonObj = null;
		try {
			Hashtable configurationHash = new Hashtable();
			Hashtable OrganeaizationHash = new Hashtable();
			String key, value;
			// The boolean argument is not read by that overload; it only prepends url_string.
			String response = getJSONDataFromURL(ORGANIZATIONS_URI,true);
			if (response == null) {
				return;
			}
			JSONArray responseJsonArr = null;
			try {
				responseJsonArr = new JSONArray(response);
			} catch (Exception e) {

				e.printStackTrace();
			}
			for (int i = 0; i < responseJsonArr.length(); i++) {
				jsonObj = responseJsonArr.getJSONObject(i);

				key = getValueFromJSONObject(jsonObj, "id");
				value = getValueFromJSONObject(jsonObj, "name");
				// Organization id maps to name; a repeated id replaces the earlier name.
				OrganeaizationHash.put(key, value);

			}
			configurationHash.put("Organization", OrganeaizationHash);

			Hashtable NetworkHash = new Hashtable();
			Enumeration<String> tempEnumeration = OrganeaizationHash.keys();
			while (tempEnumeration.hasMoreElements()) {
				String oragnaizationID = tempEnumeration.nextElement();
				String organizationName = (String) OrganeaizationHash.get(oragnaizationID);

				String networkURL = new StringBuffer().append("organizations").append("/").append(oragnaizationID)
						.append("/").append("networks").toString();
				response = getJSONDataFromURL(networkURL,true);
				if (response == null) {
					continue;
				}

				JSONArray networkJsonArr = null;
				try {
					networkJsonArr = new JSONArray(response);
				} catch (Exception e) {

					e.printStackTrace();
					continue;
				}

				for (int i = 0; i < networkJsonArr.length(); i++) {
					jsonObj = networkJsonArr.getJSONObject(i);

					key = getValueFromJSONObject(jsonObj, "id");
					String key_name = getValueFromJSONObject(jsonObj, "name");
					String organization_ID = getValueFromJSONObject(jsonObj, "organizationId");
					String timezone = getValueFromJSONObject(jsonObj, "timeZone");
					String tags = getValueFromJSONObject(jsonObj, "tags");
					String type = getValueFromJSONObject(jsonObj, "type");
					ArrayList theList = new ArrayList();
					theList.add(key); // Network ID
					theList.add(organization_ID); // Organization ID
					theList.add(timezone);
					theList.add(tags);
					theList.add(type);
					// The key is "organizationName/networkName". The list is ordered [networkId,
					// organizationId, timeZone, tags, type], and later code reads position 0 as
					// the id.
					NetworkHash.put(new StringBuffer().append(organizationName).append("/").append(key_name).toString(),
							theList);
				}

			}
			configurationHash.put("Networks", NetworkHash);

			Hashtable deviceHash = new Hashtable();
			// Same object as NetworkHash, not a copy.
			Hashtable temp = NetworkHash;

			tempEnumeration = NetworkHash.keys();
			while (tempEnumeration.hasMoreElements()) {
				String networkName = tempEnumeration.nextElement();
				ArrayList list = (ArrayList) NetworkHash.get(networkName);
				String network_ID = (String) list.get(0);

				String deviceURL = new StringBuffer().append("networks").append("/").append(network_ID).append("/")
						.append("devices").toString();
				response = getJSONDataFromURL(deviceURL,true);
				if (response == null) {
					continue;
				}

				JSONArray deviceJsonArr = null;
				try {
					deviceJsonArr = new JSONArray(response);
				} catch (Exception e) {

					e.printStackTrace();
					continue;
				}

				for (int i = 0; i < deviceJsonArr.length(); i++) {
					jsonObj = deviceJsonArr.getJSONObject(i);

					String name = getValueFromJSONObject(jsonObj, "name");
					String serial = getValueFromJSONObject(jsonObj, "serial");
					String mac = getValueFromJSONObject(jsonObj, "mac");
					String model = getValueFromJSONObject(jsonObj, "model");
					String lanIp = "";
					String wan1Ip = "";
					// getValueFromJSONObject already turns JSONException into "-", so these
					// catches only see other exceptions.
					try {
						wan1Ip = getValueFromJSONObject(jsonObj, "wan1Ip");
					} catch (Exception e) {
						wan1Ip = "-";

					}
					try {
						lanIp = getValueFromJSONObject(jsonObj, "lanIp");
					} catch (Exception e) {
						lanIp = "-";

					}

					ArrayList theList = new ArrayList();
					theList.add(model);
					theList.add(serial);
					theList.add(mac);
					theList.add(lanIp);
					theList.add(wan1Ip);
					// Devices with no name are keyed by MAC address instead.
					if (name == null || name.equals("-")) {
						name = mac;
					}

					// Key is the network part of "organization/network" followed by the device name
					String deviceKey;
					// Example: network key "Acme/Branch1" with device "AP-1" gives "Branch1/AP-1".
					// The organization part is dropped, so equal network and device names across
					// organizations share a key, and the later entry replaces the earlier one.
					if (networkName.indexOf("/") > -1) {

						deviceKey = new StringBuffer().append(networkName.substring(networkName.indexOf("/") + 1, networkName.length())).append("/").append(name).toString();
					} else {
						// Network keys are always built with a slash, so the first branch is the
						// one taken for them.
						deviceKey = networkName;
					}
					deviceHash.put(deviceKey, theList);

				}

			}
			configurationHash.put("Devices", deviceHash);

			Hashtable ssidHash = new Hashtable();
			tempEnumeration = temp.keys();
			while (tempEnumeration.hasMoreElements()) {
				String networkid = tempEnumeration.nextElement();
				ArrayList list = (ArrayList) NetworkHash.get(networkid);
				String network_ID = (String) list.get(0);

				String deviceURL = new StringBuffer().append("networks").append("/").append(network_ID).append("/")
						.append("ssids").toString();
				response = getJSONDataFromURL(deviceURL,true);
				// getJSONDataFromURL returns an empty string on timeout or an empty body, so blank
				// responses are skipped here rather than parsed.
				if (response != null && response.trim().length() != 0) {
					JSONArray ssidJsonArr = null;
					try {
						ssidJsonArr = new JSONArray(response);
					} catch (Exception e) {

						e.printStackTrace();
					}

					for (int i = 0; i < ssidJsonArr.length(); i++) {
						jsonObj = ssidJsonArr.getJSONObject(i);

						String number = getValueFromJSONObject(jsonObj, "number");
						String name = getValueFromJSONObject(jsonObj, "name");
						String enabled = getValueFromJSONObject(jsonObj, "enabled");
						String authMode = getValueFromJSONObject(jsonObj, "authMode");

						ArrayList theList = new ArrayList();
						theList.add(name);
						theList.add(enabled);
						theList.add(authMode);
						String ssidKey;
						if (networkid.indexOf("/") > -1) {
							// SSIDs are keyed by their number, not their name. Example:
							// "Acme/Branch1" with SSID number 0 gives "Branch1/0".
							ssidKey = new StringBuffer().append(networkid.substring(networkid.indexOf("/") + 1, networkid.length())).append("/").append(number).toString();
						} else {
							ssidKey = networkid;
						}

						ssidHash.put(ssidKey, theList);

					}
				}

			}
			configurationHash.put("SSID", ssidHash);

			Hashtable switchportsHash = new Hashtable();

			tempEnumeration = deviceHash.keys();
			while (tempEnumeration.hasMoreElements()) {
				String deviceName = tempEnumeration.nextElement();
				ArrayList list = (ArrayList) deviceHash.get(deviceName);
				// Position 1 of a device list is the serial. A device without one contributes "-"
				// to the path.
				String device_serial = (String) list.get(1);

				String deviceURL = new StringBuffer().append("devices").append("/").append(device_serial).append("/")
						.append("switchPorts").toString();
				response = getJSONDataFromURL(deviceURL,true);
				if (response != null && response.trim().length() != 0) {
					JSONArray switchportsJsonArr = null;
					try {
						switchportsJsonArr = new JSONArray(response);
					} catch (Exception e) {

						e.printStackTrace();
					}

					for (int i = 0; i < switchportsJsonArr.length(); i++) {
						jsonObj = switchportsJsonArr.getJSONObject(i);

						String portNumber = getValueFromJSONObject(jsonObj, "number");
						String poeEnabled = getValueFromJSONObject(jsonObj, "poeEnabled");
						String enabled = getValueFromJSONObject(jsonObj, "enabled");
						String type = getValueFromJSONObject(jsonObj, "type");
						String vlan = getValueFromJSONObject(jsonObj, "vlan");
						String allowedVlans = getValueFromJSONObject(jsonObj, "allowedVlans");
						String isolationEnabled = getValueFromJSONObject(jsonObj, "isolationEnabled");
						String rstpEnabled = getValueFromJSONObject(jsonObj, "rstpEnabled");
						String stpGuard = getValueFromJSONObject(jsonObj, "stpGuard");

						// Any value other than "true" (case-insensitive), including "-", becomes
						// "Disabled". The port's "enabled" field is kept as the raw string.
						String poeStatus = "Disabled";
						if (poeEnabled != null && poeEnabled.equalsIgnoreCase("true")) {
							poeStatus = "Enabled";
						}
						String isolationStatus = "Disabled";
						if (isolationEnabled != null && isolationEnabled.equalsIgnoreCase("true")) {
							isolationStatus = "Enabled";
						}
						String rstpStatus = "Disabled";
						if (rstpEnabled != null && rstpEnabled.equalsIgnoreCase("true")) {
							rstpStatus = "Enabled";
						}
						ArrayList theList = new ArrayList();
						theList.add(enabled);
						theList.add(poeStatus);
						theList.add(type);
						theList.add(vlan);
						theList.add(allowedVlans);
						theList.add(isolationStatus);
						theList.add(rstpStatus);
						theList.add(stpGuard);

						// Example: device key "Branch1/AP-1" with port 3 gives "Branch1/AP-1/3".
						switchportsHash.put(new StringBuffer().append(deviceName).append("/").append(portNumber).toString(), theList);

					}
				}

			}
			configurationHash.put("Switchport", switchportsHash);

			// Replaces the previous result only when every stage finished without throwing;
			// readers of totalConfigurationHash keep the old tables otherwise.
			totalConfigurationHash.put(reportingName, configurationHash);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	private String getJSONDataFromURL(String uri,boolean isResponseValidationReq) {

		// Joins the base URL and the relative path; the flag of the calling overload plays no
		// part.
		return getJSONDataFromURL(new StringBuffer().append(url_string).append(uri).toString());

	}

	private String getJSONDataFromURL(String mainURL) {

		String jsonData = null;
		try {

			// Sets the JVM-wide default HTTPS socket factory. Its TLS context is initialized with
			// null key and trust managers, so JSSE uses its default ones. This affects every
			// HttpsURLConnection created afterwards, not just this instance's.
			if (isSSL && !ssl_enabled) {
				Security.addProvider(new Provider());
				System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");

				SSLSocketFactory sf = (SSLSocketFactory) SSLSocketFactory.getDefault();
				KeyManager[] km = null;
				TrustManager[] tm = null;

				SSLContext sslcontext = SSLContext.getInstance("TLS");

				sslcontext.init(km, tm, new SecureRandom());

				HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
				ssl_enabled = true;
			}

			URL url = new URL(mainURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// Bounds only the connect step; the time to get the response is bounded by
			// checkForTimeout.
			conn.setConnectTimeout(500);
			conn.addRequestProperty("X-Cisco-Meraki-API-Key", apiKey);
			conn.addRequestProperty("Content-Type", "application/json");
			conn.addRequestProperty("Cache-Control", "no-cache");
			// Connect
			conn.connect();
			int responseCode = 0;
			boolean ok;
			unnamed.ConnectionThread ct; 
			ct = new unnamed.ConnectionThread(conn, false); // get data
			ok = checkForTimeout(ct);

			StringBuilder sb=new StringBuilder();
			// The collected data lines are joined without separators. A response code other than
			// 200 is logged, but its body is still returned.
			if (ok) {
				responseCode = ct.code;
				if (responseCode != 200) {
					putErrorMessageToLogfile(new StringBuffer().append("Error in getJSONDataFromURL method REST url connection ...").append(responseCode).toString());
				}
				ArrayList data = ct.data;
				if ( data == null || data.isEmpty() || data.size() == 0 ) {
					putWarningMessageToLogfile(" Data null or empty data");
				}
				for(int i=0; i<data.size(); i++)
				{
					sb.append((String)data.get(i));
				}
			}

			if (!ok || responseCode != 200) {
				putWarningMessageToLogfile(new StringBuffer().append(" Timing out or invalid response code:").append(responseCode).toString());
			}
			// An empty string is returned on timeout; null is returned only when an exception is
			// thrown in this method.
			jsonData = sb.toString();

		} catch (Exception e) {
			putErrorMessageToLogfile(new StringBuffer().append("Error in getJSONDataFromURL ").append(e.toString()).toString());
			e.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * Polls the thread's done flag every 250 ms, or EgAgentCommon.minimumSleep if that is larger,
	 * and returns true as soon as it is set. Once the total sleep reaches 2 × msecPerMin, it
	 * interrupts and stops the thread and returns false. Example: with max 1000 and steps of 250,
	 * the fourth poll brings the total to 1000 and returns false.
	 */
	private boolean checkForTimeout(unnamed.ConnectionThread ct) {

		long totalSleep;
		long sleepAmt = 250; // msec
		long max = 2 * EgConfigInfo.msecPerMin; //

		totalSleep = 0;
		do {

			// Insure sleepAmt is at least the agent's minimum sleep
			sleepAmt = ((sleepAmt >= EgAgentCommon.minimumSleep) ? sleepAmt : EgAgentCommon.minimumSleep);

			suspendForPeriod(sleepAmt);
			if (ct.done) {
				break;
			}
			totalSleep += sleepAmt;
			if (totalSleep >= max) {
				ct.interrupt();
				Thread.currentThread().yield();
				ct.stop();

				return false;
			}

			// Check if MaxRuntime will be exceeded if we sleep
			// for a full sleep amount. If so, adjust it to
			// shorter period so we do not exceed max runtime.

			// Wait for minimum of sleepAmt and remaining to hit max run time period
			sleepAmt = (sleepAmt < (max - totalSleep)) ? sleepAmt : (max - totalSleep);
		} while (sleepAmt > 0); // end of top-level sleep loop

		if (sleepAmt <= 0) {

			ct.interrupt();
			Thread.currentThread().yield();
			ct.stop();
			return false;
		}

		return true;
	}

	/**
	 * Sleeps until the wall-clock deadline. After an interrupt or an early wake-up it sleeps again
	 * for the time that remains.
	 */
	private void suspendForPeriod(long period) {

		long endSuspend = System.currentTimeMillis() + period;
		long delta = period;

		while (delta > 0) {

			try {
				Thread.sleep(delta);
			} catch (Exception e) {
				System.out.println(e);
			}

			delta = endSuspend - System.currentTimeMillis();

		}

	}

	

	public void printOut(String msg) {
		printOut(msg, true);
	}

	/**
	 * Prints "[ entity ] : [ reportingName ] : [ time ]" before the message, with the time in the
	 * 12-hour pattern that includes an AM/PM marker. Nothing is printed when asWell is false.
	 */
	public void printOut(String msg, boolean asWell) {
		// Place holder for any stdout printing being done

		if (asWell) {
			System.out.println(new StringBuffer().append(" >> [ ").append(entity).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(mySDF.format(new Date())).append(" ] : >> ").append(msg).toString());

		}
	}

	public void putErrorMessageToLogfile(String message) {

		// Every log helper labels the source as "reportingName : entity" and differs only in the
		// severity prefix.
		logToErrorFile("ERROR :", new StringBuffer().append(reportingName).append(" : ").append(entity).toString(), message);

	}

	public void putInfoMessageToLogfile(String message) {

		logToErrorFile("INFO :", new StringBuffer().append(reportingName).append(" : ").append(entity).toString(), message);

	}

	public void putWarningMessageToLogfile(String message) {

		logToErrorFile("WARNING :", new StringBuffer().append(reportingName).append(" : ").append(entity).toString(), message);

	}

	/**
	 * Any value is stringified by concatenation. A number 3 becomes "3", and an array becomes its
	 * JSON text. Blank values, "null" (including JSON null) and "none", in any case, become "-". A
	 * missing key throws JSONException, which also yields "-". Other values are trimmed.
	 */
	protected String getValueFromJSONObject(JSONObject jsonObject, String key) {

		String message = "[getValueFromJSONObject] :";
		String value = "-";
		try {
			if (jsonObject == null) {
				printOut(new StringBuffer().append("jsonObject is  null or empty for the parameter :").append(key).toString());
			} else {
				value = new StringBuffer().append("").append(jsonObject.get(key)).toString();
				if (value == null || value.trim().length() == 0 || value.equalsIgnoreCase("null")|| value.equalsIgnoreCase("none")) {
					value = "-";
				} else {
					value = value.trim();
				}
			}

		} catch (JSONException e) {
			value = "-";
		}
		return value;

	}

}
