package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the HP StorageWorks P2000 (MSA) tests. The array's XML API is read over HTTP(S):
 * GET /api/login/<md5 of "user_password"> gives a session key (HpP2kSessHandler), which goes
 * with the "show" commands that follow. setData() reads the statistics commands
 * (controller, disk, host port, vdisk and volume statistics), setStatusData() the status
 * commands (controllers, disks, enclosure expanders, sensors, vdisks, volumes); each answer is
 * parsed by its SAX handler into a table of descriptor -> data object, which getData(type) and
 * getStatusData(type) return. The answers of one array are shared by its tests for half a
 * measure period, so the tests that run together ask the array only once.
 */
public class HpP2kHelper extends GenericTest {

	protected String p2kUser = "manage";
	protected String p2kPassword = "";
	protected boolean isSSL = false;
	protected int connectTimeout = 60;

	// host -> Hashtable of type -> data table; host -> Long time of the reading
	private static Hashtable statsCache = new Hashtable();
	private static Hashtable statsTime = new Hashtable();
	private static Hashtable statusCache = new Hashtable();
	private static Hashtable statusTime = new Hashtable();
	private static Hashtable syncHash = new Hashtable();
	private static String globalSync = new String("HpP2k");

	private Hashtable statsData = new Hashtable();
	private Hashtable statusData = new Hashtable();
	private String sync = null;

	public HpP2kHelper(String[] args) {
		super(args);
		String value = getValueForParam("user");
		if (isEmptyValue(value)) {
			value = getValueForParam("username");
		}
		if (!isEmptyValue(value)) {
			p2kUser = value.trim();
		}
		value = getValueForParam("password");
		if (!isEmptyValue(value)) {
			p2kPassword = value;
		}
		value = getValueForParam("ssl");
		if (value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("yes"))) {
			isSSL = true;
		}
		value = getValueForParam("timeout");
		if (!isEmptyValue(value)) {
			try {
				connectTimeout = Integer.parseInt(value.trim());
			} catch (Exception e) {
				connectTimeout = 60;
			}
		}
		synchronized (globalSync) {
			if (!syncHash.containsKey(getCacheKey())) {
				syncHash.put(getCacheKey(), new String(getCacheKey()));
			}
			sync = (String) syncHash.get(getCacheKey());
		}
	}

	private boolean isEmptyValue(String value) {
		return value == null || value.trim().length() == 0 || value.trim().equalsIgnoreCase("none") || value.trim().equalsIgnoreCase("null");
	}

	private String getCacheKey() {
		return targetHost + ":" + portNo;
	}

	private String getBaseUrl() {
		String url = (isSSL ? "https://" : "http://") + targetHost;
		if (portNo != null) {
			try {
				int port = Integer.parseInt(portNo.trim());
				if (port > 0) {
					url = url + ":" + port;
				}
			} catch (Exception e) {
			}
		}
		return url;
	}

	/**
	 * Reads the statistics of the array: controllers, disks, host ports, vdisks and volumes.
	 */
	protected void setData() {
		synchronized (sync) {
			Long last = (Long) statsTime.get(getCacheKey());
			long now = System.currentTimeMillis();
			if (last != null && (now - last.longValue()) < measurePeriod / 2) {
				statsData = (Hashtable) statsCache.get(getCacheKey());
				return;
			}
			Hashtable data = new Hashtable();
			String sessionKey = login();
			if (sessionKey != null) {
				HpP2kControllerHandler controllers = new HpP2kControllerHandler();
				if (runCommand(sessionKey, "show/controller-statistics", controllers)) {
					data.put("CONTROLLER", controllers.getMeasureData());
				}
				HpP2kDiskHandler disks = new HpP2kDiskHandler();
				if (runCommand(sessionKey, "show/disk-statistics", disks)) {
					data.put("DISK", disks.getMeasureData());
				}
				HpP2kHostPortHandler hostPorts = new HpP2kHostPortHandler();
				if (runCommand(sessionKey, "show/host-port-statistics", hostPorts)) {
					data.put("HOSTPORT", hostPorts.getMeasureData());
				}
				HpP2kVDiskHandler vdisks = new HpP2kVDiskHandler();
				if (runCommand(sessionKey, "show/vdisk-statistics", vdisks)) {
					data.put("VDISK", vdisks.getMeasureData());
				}
				HpP2kVolumeHandler volumes = new HpP2kVolumeHandler();
				if (runCommand(sessionKey, "show/volume-statistics", volumes)) {
					data.put("VOLUME", volumes.getMeasureData());
				}
			}
			statsData = data;
			statsCache.put(getCacheKey(), data);
			statsTime.put(getCacheKey(), new Long(now));
		}
	}

	/**
	 * Reads the state of the array: controllers with their ports, network and expander ports,
	 * disks, enclosure expanders, sensors, vdisks and volumes.
	 */
	protected void setStatusData() {
		synchronized (sync) {
			Long last = (Long) statusTime.get(getCacheKey());
			long now = System.currentTimeMillis();
			if (last != null && (now - last.longValue()) < measurePeriod / 2) {
				statusData = (Hashtable) statusCache.get(getCacheKey());
				return;
			}
			Hashtable data = new Hashtable();
			String sessionKey = login();
			if (sessionKey != null) {
				HpP2kCtrlrStatusHandler controllers = new HpP2kCtrlrStatusHandler();
				if (runCommand(sessionKey, "show/controllers", controllers)) {
					data.put("CONTROLLER_STATUS", controllers.getMeasureData());
					data.put("CONTROLLER_PORT_STATUS", controllers.getPortMeasureData());
					data.put("CONTROLLER_NETWORK_STATUS", controllers.getNetworkMeasureData());
					data.put("CONTROLLER_EXP_PORT_STATUS", controllers.getExpanderPortkMeasureData());
				}
				HpP2kDiskStatusHandler disks = new HpP2kDiskStatusHandler();
				if (runCommand(sessionKey, "show/disks", disks)) {
					data.put("DISK_STATUS", disks.getMeasureData());
				}
				HpP2kExpanderHandler expanders = new HpP2kExpanderHandler();
				if (runCommand(sessionKey, "show/expander-status", expanders)) {
					data.put("EXPANDER_STATUS", expanders.getMeasureData());
				}
				HpP2kSensorHandler sensors = new HpP2kSensorHandler();
				if (runCommand(sessionKey, "show/sensor-status", sensors)) {
					data.put("SENSOR_STATUS", sensors.getMeasureData());
				}
				HpP2kVDiskStatusHandler vdisks = new HpP2kVDiskStatusHandler();
				if (runCommand(sessionKey, "show/vdisks", vdisks)) {
					data.put("VDISK_STATUS", vdisks.getMeasureData());
				}
				HpP2kVolumeStatusHandler volumes = new HpP2kVolumeStatusHandler();
				if (runCommand(sessionKey, "show/volumes", volumes)) {
					data.put("VOLUME_STATUS", volumes.getMeasureData());
				}
			}
			statusData = data;
			statusCache.put(getCacheKey(), data);
			statusTime.put(getCacheKey(), new Long(now));
		}
	}

	/**
	 * The statistics table of one type (CONTROLLER, DISK, HOSTPORT, VDISK, VOLUME), or null
	 */
	protected Hashtable getData(String type) {
		if (statsData == null || type == null) {
			return null;
		}
		return (Hashtable) statsData.get(type);
	}

	/**
	 * The status table of one type (CONTROLLER_STATUS, DISK_STATUS, VOLUME_STATUS ...), or null
	 */
	protected Hashtable getStatusData(String type) {
		if (statusData == null || type == null) {
			return null;
		}
		return (Hashtable) statusData.get(type);
	}

	/**
	 * Logs in and returns the session key, or null
	 */
	private String login() {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((p2kUser + "_" + p2kPassword).getBytes("UTF-8"));
			StringBuffer hash = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				String hex = Integer.toHexString(digest[i] & 0xff);
				if (hex.length() == 1) {
					hash.append('0');
				}
				hash.append(hex);
			}
			byte[] answer = httpGet(getBaseUrl() + "/api/login/" + hash.toString(), null);
			if (answer == null) {
				return null;
			}
			HpP2kSessHandler handler = new HpP2kSessHandler();
			parse(answer, handler);
			String sessionKey = handler.getSessionID();
			if (sessionKey == null || sessionKey.trim().length() == 0) {
				logToErrorFile("ERROR:", entity, "HpP2kHelper - login to " + targetHost + " as " + p2kUser + " failed");
				return null;
			}
			return sessionKey.trim();
		} catch (Exception e) {
			logToErrorFile("ERROR:", entity, "HpP2kHelper - login to " + targetHost + " failed: " + e.toString());
			if (debug) {
				e.printStackTrace();
			}
			return null;
		}
	}

	private boolean runCommand(String sessionKey, String command, DefaultHandler handler) {
		try {
			byte[] answer = httpGet(getBaseUrl() + "/api/" + command, sessionKey);
			if (answer == null) {
				return false;
			}
			parse(answer, handler);
			return true;
		} catch (Exception e) {
			logToErrorFile("ERROR:", entity, "HpP2kHelper - " + command + " failed: " + e.toString());
			if (debug) {
				e.printStackTrace();
			}
			return false;
		}
	}

	private void parse(byte[] xml, DefaultHandler handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		parser.parse(new ByteArrayInputStream(xml), handler);
	}

	private byte[] httpGet(String urlString, String sessionKey) throws Exception {
		HttpURLConnection con = null;
		try {
			if (debug) {
				System.out.println("[" + entity + "] HpP2kHelper GET " + (sessionKey == null ? getBaseUrl() + "/api/login/..." : urlString));
			}
			con = (HttpURLConnection) new URL(urlString).openConnection();
			con.setRequestMethod("GET");
			con.setConnectTimeout(connectTimeout * 1000);
			con.setReadTimeout(connectTimeout * 1000);
			if (sessionKey != null) {
				con.setRequestProperty("sessionKey", sessionKey);
				con.setRequestProperty("Cookie", "wbisessionkey=" + sessionKey + "; wbiusername=" + p2kUser);
			}
			int code = con.getResponseCode();
			if (code != 200) {
				logToErrorFile("ERROR:", entity, "HpP2kHelper - " + targetHost + " answered " + code);
				return null;
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * The number in the text, -5 when there is none
	 */
	protected double validMeasure(String value) {
		if (value == null || value.trim().length() == 0) {
			return -5;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return -5;
		}
	}

	/**
	 * The growth of a counter from the previous reading to the current one; -5 when either is
	 * missing or the counter went back (the array restarted it)
	 */
	protected double diffMeasures(String previous, String current) {
		double prev = validMeasure(previous);
		double curr = validMeasure(current);
		if (prev < 0 || curr < 0 || curr < prev) {
			return -5;
		}
		return curr - prev;
	}

	/**
	 * val1 / val2; -5 when val1 is the -5 of a missing value or val2 is not positive
	 */
	protected double divide(double val1, double val2) {
		if (val1 < 0 || val2 <= 0) {
			return -5;
		}
		return val1 / val2;
	}

	/**
	 * Reads and writes per second over the period; -5 when either count delta is the -5 of a
	 * missing value
	 */
	protected double iops(double diffReads, double diffWrites, double periodInSec) {
		if (diffReads < 0 || diffWrites < 0) {
			return -5;
		}
		return divide(diffReads + diffWrites, periodInSec);
	}

	/**
	 * The code the map gives the status text (matched exactly), -5 when it has none
	 */
	protected double getStatus(String status, HashMap codes) {
		if (status == null || codes == null) {
			return -5;
		}
		Object code = codes.get(status.trim());
		if (code instanceof Number) {
			return ((Number) code).doubleValue();
		}
		return -5;
	}
}
