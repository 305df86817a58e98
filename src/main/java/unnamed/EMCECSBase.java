package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;

import org.apache.commons.codec.binary.Base64;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * @file EMC ECS (Elastic Cloud Storage) base class.
 * The tests read the ECS management REST API (HTTPS, port 4443 by default). setData() logs in
 * (GET /login with basic authentication); the token the ECS returns in the X-SDS-AUTH-TOKEN
 * header goes with every later request and is shared by all the tests of the same ECS and user
 * until the ECS refuses it (401), when it is fetched again.
 * The get...Data methods return Hashtables of descriptor -> ArrayList of String values, in the
 * order the tests read them; a numeric value that the ECS does not give is "-5", a text value
 * "-". The dashboard API gives most metrics as lists of samples ([{"t": time, "Bandwidth": v}]):
 * the latest sample is taken.
 */
public class EMCECSBase extends GenericTest {
	protected static final String OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE = "command output null or size is zero or empty for ";
	protected static final String RETURNING_INFO_MESSAGE = ",So returning";

	private static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	private static final String AUTH_TOKEN_HEADER = "X-SDS-AUTH-TOKEN";
	private static final String NA_NUMBER = "-5";
	private static final String NA_STRING = "-";

	protected static final double BYTES_TO_KB = 1024.0;
	protected static final double BYTES_TO_MB = BYTES_TO_KB * BYTES_TO_KB;
	protected static final double BYTES_TO_GB = BYTES_TO_MB * BYTES_TO_KB;

	protected String logMessage = "";
	protected String ecsUser = null;
	protected String ecsPass = null;
	protected String port = "4443";
	protected long restTimeout = 120;
	protected static String fieldSep = new String("");
	protected static String sync0 = new String("x");

	// "host:port:user" -> authentication token, shared by the tests of one ECS
	private static Hashtable authTokens = new Hashtable();

	/**
	 * Constructor
	 * @param args Arguments from agent
	 */
	public EMCECSBase(String[] args) {
		super(args);
		this.needAgentlessDD = true;
		this.isNewDynamicInfoTest = true;
		String tmpFunctionName = methodNameTemplate("Constructor");
		ecsUser = getValueForParam("username");
		if (isEmptyValue(ecsUser)) {
			ecsUser = getValueForParam("user");
		}
		if (isEmptyValue(ecsUser)) {
			logMessage = tmpFunctionName + "EMC ECS REST API User name is null or empty ";
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		} else {
			printOut(tmpFunctionName + "EMC ECS REST API User name :" + ecsUser);
		}
		ecsPass = getValueForParam("password");
		if (isEmptyValue(ecsPass)) {
			logMessage = tmpFunctionName + "EMC ECS REST API password is null or empty ";
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		} else {
			printOut(tmpFunctionName + "EMC ECS REST API Password  :" + "*******");
		}
		// The management API port; the component's port is used when it is a number
		if (portNo != null) {
			try {
				Integer.parseInt(portNo.trim());
				port = portNo.trim();
			} catch (Exception e) {
				port = "4443";
			}
		}
		String timeoutSecondsReceived = getValueForParam("timeout_seconds");
		if (isEmptyValue(timeoutSecondsReceived)) {
			timeoutSecondsReceived = getValueForParam("timeout");
		}
		if (!isEmptyValue(timeoutSecondsReceived)) {
			try {
				restTimeout = Long.parseLong(timeoutSecondsReceived.trim());
			} catch (Exception e) {
				restTimeout = 120;
			}
		}
		printOut(tmpFunctionName + "Timeout (seconds) : " + restTimeout);
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo td = new EgTesterInfo("agent");
					fieldSep = td.getDDSeparator1();
				}
			}
		}
	}

	private boolean isEmptyValue(String value) {
		return value == null || value.trim().length() == 0 || value.trim().equalsIgnoreCase("null") || value.trim().equalsIgnoreCase("none");
	}

	private String getTokenKey() {
		return targetHost + ":" + port + ":" + ecsUser;
	}

	/*----------------------------------------------------------------------------------
	 * Session
	 *----------------------------------------------------------------------------------*/

	/**
	 * Logs in to the ECS unless a token for this ECS and user is already held.
	 */
	public void setData() {
		String tmpFunctionName = methodNameTemplate("setData");
		if (authTokens.get(getTokenKey()) != null) {
			return;
		}
		String token = login();
		if (token == null) {
			logMessage = tmpFunctionName + "Unable to login to the EMC ECS " + targetHost + ":" + port + " as " + ecsUser;
			printOut(logMessage);
			putErrorMessageToLogfile(logMessage);
			logMessage = "";
			return;
		}
		authTokens.put(getTokenKey(), token);
	}

	private String login() {
		String tmpFunctionName = methodNameTemplate("login");
		HttpURLConnection con = null;
		try {
			URL url = new URL("https://" + targetHost + ":" + port + "/login");
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.setConnectTimeout((int) (restTimeout * 1000));
			con.setReadTimeout((int) (restTimeout * 1000));
			String encoded = new String(Base64.encodeBase64((ecsUser + ":" + ecsPass).getBytes("UTF-8")));
			con.setRequestProperty("Authorization", "Basic " + encoded);
			con.setRequestProperty("Accept", "application/json");
			int respCode = con.getResponseCode();
			if (respCode != 200) {
				printOut(tmpFunctionName + "Login failed, Response code :" + respCode);
				return null;
			}
			String token = con.getHeaderField(AUTH_TOKEN_HEADER);
			readStream(con.getInputStream());
			return token;
		} catch (Exception e) {
			printOutStackTrace(tmpFunctionName + "Error while logging in", e);
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	private String readStream(InputStream in) throws Exception {
		if (in == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}

	/**
	 * GETs the path (which starts with "/") as JSON; a refused token is fetched again once.
	 * Returns null when there is no answer.
	 */
	public String getJSONDataFromURL(String paramAfterPort) {
		String tmpFunctionName = methodNameTemplate("getJSONDataFromURL");
		for (int attempt = 0; attempt < 2; attempt++) {
			String token = (String) authTokens.get(getTokenKey());
			if (token == null) {
				setData();
				token = (String) authTokens.get(getTokenKey());
				if (token == null) {
					return null;
				}
			}
			HttpURLConnection con = null;
			try {
				String urlOfREST = "https://" + targetHost + ":" + port + paramAfterPort;
				printOut(tmpFunctionName + "URL String   :" + urlOfREST);
				con = (HttpURLConnection) new URL(urlOfREST).openConnection();
				con.setRequestMethod("GET");
				con.setConnectTimeout((int) (restTimeout * 1000));
				con.setReadTimeout((int) (restTimeout * 1000));
				con.setRequestProperty("Accept", "application/json");
				con.setRequestProperty(AUTH_TOKEN_HEADER, token);
				int respCode = con.getResponseCode();
				if (respCode == 401 && attempt == 0) {
					// The token has expired: log in again
					authTokens.remove(getTokenKey());
					continue;
				}
				if (respCode != 200) {
					logMessage = tmpFunctionName + "REST url connection error for " + paramAfterPort + " ,Response code :" + respCode;
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return null;
				}
				return readStream(con.getInputStream());
			} catch (Exception e) {
				printOutStackTrace(tmpFunctionName + "Error for " + paramAfterPort, e);
				return null;
			} finally {
				if (con != null) {
					con.disconnect();
				}
			}
		}
		return null;
	}

	protected JSONObject getJSONObjectData(String strURL) {
		String tmpFunctionName = methodNameTemplate("getJSONObjectData");
		try {
			String data = getJSONDataFromURL(strURL);
			if (data != null && data.trim().length() > 0) {
				Object parsed = new JSONParser().parse(data);
				if (parsed instanceof JSONObject) {
					return (JSONObject) parsed;
				}
			}
		} catch (Exception e) {
			printOutStackTrace(tmpFunctionName + "Error while parsing the output of " + strURL, e);
		}
		return null;
	}

	/**
	 * The list in the object: the dashboard API's "_embedded"/"_instances", or else the first
	 * list the object holds (for example "node" of /vdc/nodes).
	 */
	protected JSONArray getInstances(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		Object embedded = jsonObject.get("_embedded");
		if (embedded instanceof JSONObject) {
			Object instances = ((JSONObject) embedded).get("_instances");
			if (instances instanceof JSONArray) {
				return (JSONArray) instances;
			}
		}
		Iterator it = jsonObject.values().iterator();
		while (it.hasNext()) {
			Object value = it.next();
			if (value instanceof JSONArray) {
				return (JSONArray) value;
			}
		}
		return null;
	}

	/**
	 * The current value of a field: a plain value as it is; from a list of samples the latest
	 * one; from a sample (or any object) its first value other than the time "t".
	 */
	private Object getCurrentValue(Object value) {
		if (value instanceof JSONArray) {
			JSONArray samples = (JSONArray) value;
			if (samples.size() == 0) {
				return null;
			}
			Object latest = samples.get(0);
			long latestTime = getSampleTime(latest);
			for (int i = 1; i < samples.size(); i++) {
				long time = getSampleTime(samples.get(i));
				if (time >= latestTime) {
					latest = samples.get(i);
					latestTime = time;
				}
			}
			return getCurrentValue(latest);
		}
		if (value instanceof JSONObject) {
			Iterator it = ((JSONObject) value).entrySet().iterator();
			while (it.hasNext()) {
				java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
				if (!"t".equals(entry.getKey())) {
					return getCurrentValue(entry.getValue());
				}
			}
			return null;
		}
		return value;
	}

	private long getSampleTime(Object sample) {
		if (sample instanceof JSONObject) {
			Object t = ((JSONObject) sample).get("t");
			if (t != null) {
				try {
					return Long.parseLong(("" + t).trim());
				} catch (Exception e) {
				}
			}
		}
		return 0;
	}

	/**
	 * A numeric field as text, "-5" when it is missing.
	 */
	protected String getNumberString(JSONObject jsonObject, String field) {
		if (jsonObject == null) {
			return NA_NUMBER;
		}
		Object value = getCurrentValue(jsonObject.get(field));
		if (value == null) {
			return NA_NUMBER;
		}
		String text = ("" + value).trim();
		if (text.length() == 0 || text.equalsIgnoreCase("null")) {
			return NA_NUMBER;
		}
		return text;
	}

	/**
	 * A text field, "-" when it is missing.
	 */
	protected String getStringValue(JSONObject jsonObject, String field) {
		if (jsonObject == null) {
			return NA_STRING;
		}
		Object value = jsonObject.get(field);
		if (value instanceof JSONArray || value instanceof JSONObject) {
			value = getCurrentValue(value);
		}
		return validateString(value == null ? null : "" + value);
	}

	private ArrayList getNumberRow(JSONObject jsonObject, String[] fields) {
		ArrayList row = new ArrayList();
		for (int i = 0; i < fields.length; i++) {
			row.add(getNumberString(jsonObject, fields[i]));
		}
		return row;
	}

	private ArrayList getStringRow(JSONObject jsonObject, String[] fields) {
		ArrayList row = new ArrayList();
		for (int i = 0; i < fields.length; i++) {
			row.add(getStringValue(jsonObject, fields[i]));
		}
		return row;
	}

	private String getInstanceKey(JSONObject instance) {
		String key = getStringValue(instance, "id");
		if (key.equals(NA_STRING)) {
			key = getStringValue(instance, "name");
		}
		return key;
	}

	private void logNoData(String tmpFunctionName, String what) {
		logMessage = tmpFunctionName + OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE + targetHost + " (" + what + ")" + RETURNING_INFO_MESSAGE;
		printOut(logMessage);
		putWarningMessageToLogfile(logMessage);
		logMessage = "";
	}

	/**
	 * One row per object of the list, of the fields as numbers or as texts, keyed by the text of
	 * keyField, or by the object's id or name when keyField is null or the object has none. An
	 * empty table (logged) when there is no list.
	 */
	private Hashtable getRows(String methodName, JSONArray list, String what, String keyField, String[] fields, boolean numbers) {
		String tmpFunctionName = methodNameTemplate(methodName);
		Hashtable result = new Hashtable();
		if (list == null) {
			logNoData(tmpFunctionName, what);
			return result;
		}
		for (int i = 0; i < list.size(); i++) {
			if (!(list.get(i) instanceof JSONObject)) {
				continue;
			}
			JSONObject object = (JSONObject) list.get(i);
			String key = keyField == null ? NA_STRING : getStringValue(object, keyField);
			if (key.equals(NA_STRING)) {
				key = getInstanceKey(object);
			}
			result.put(key, numbers ? getNumberRow(object, fields) : getStringRow(object, fields));
		}
		return result;
	}

	/*----------------------------------------------------------------------------------
	 * Local VDC (zone) level data
	 *----------------------------------------------------------------------------------*/

	private JSONObject getLocalZone() {
		return getJSONObjectData("/dashboard/zones/localzone");
	}

	/**
	 * The name the VDC level measures are reported under: the local zone's name.
	 */
	private String getZoneKey(JSONObject zone) {
		String key = getStringValue(zone, "name");
		if (key.equals(NA_STRING)) {
			key = getStringValue(zone, "id");
		}
		if (key.equals(NA_STRING)) {
			key = targetHost;
		}
		return key;
	}

	private Hashtable getZoneRow(String methodName, String[] fields) {
		String tmpFunctionName = methodNameTemplate(methodName);
		Hashtable result = new Hashtable();
		JSONObject zone = getLocalZone();
		if (zone == null || zone.isEmpty()) {
			logNoData(tmpFunctionName, "local zone");
			return result;
		}
		result.put(getZoneKey(zone), getNumberRow(zone, fields));
		return result;
	}

	/**
	 * VDC name -> [vdc id, inactive, inter VDC end points, permanently failed]
	 */
	protected Hashtable getVDCData() {
		String tmpFunctionName = methodNameTemplate("getVDCData");
		Hashtable result = new Hashtable();
		JSONObject vdc = getJSONObjectData("/object/vdcs/vdc/local");
		if (vdc == null || vdc.isEmpty()) {
			logNoData(tmpFunctionName, "local vdc");
			return result;
		}
		String key = getStringValue(vdc, "vdcName");
		if (key.equals(NA_STRING)) {
			key = getZoneKey(getLocalZone());
		}
		result.put(key, getStringRow(vdc, new String[] { "vdcId", "inactive", "interVdcEndPoints", "permanentlyFailed" }));
		return result;
	}

	/**
	 * VDC name -> [id, nodes, good, bad, in maintenance, average CPU %, average memory %,
	 * average memory bytes, average NIC bandwidth, transmit, receive bandwidth, transmit %,
	 * receive %, average NIC %]
	 */
	protected Hashtable getVDCAllNodes() {
		String tmpFunctionName = methodNameTemplate("getVDCAllNodes");
		Hashtable result = new Hashtable();
		JSONObject zone = getLocalZone();
		if (zone == null || zone.isEmpty()) {
			logNoData(tmpFunctionName, "local zone");
			return result;
		}
		ArrayList row = new ArrayList();
		row.add(getStringValue(zone, "id"));
		row.addAll(getNumberRow(zone, new String[] { "numNodes", "numGoodNodes", "numBadNodes", "numMaintenanceNodes",
				"nodeCpuUtilizationAvg", "nodeMemoryUtilizationAvg", "nodeMemoryUtilizationBytesAvg", "nodeNicBandwidthAvg",
				"nodeNicTransmittedBandwidthAvg", "nodeNicReceivedBandwidthAvg", "nodeNicTransmittedUtilizationAvg",
				"nodeNicReceivedUtilizationAvg", "nodeNicUtilizationAvg" }));
		result.put(getZoneKey(zone), row);
		return result;
	}

	/**
	 * VDC name -> [disks, good, bad, in maintenance, total, allocated, free, reserved and
	 * offline space, geo copy, geo cache, system metadata, user data, protection overhead]
	 */
	protected Hashtable getVDCAllDisks() {
		return getZoneRow("getVDCAllDisks", new String[] { "numDisks", "numGoodDisks", "numBadDisks", "numMaintenanceDisks",
				"diskSpaceTotalCurrent", "diskSpaceAllocatedCurrent", "diskSpaceFreeCurrent", "diskSpaceReservedCurrent",
				"diskSpaceOfflineTotalCurrent", "chunksGeoCopyTotalSealSize", "chunksGeoCacheTotalSize",
				"chunksSystemMetadataTotalSize", "chunksUserObjectTotalSize", "chunksEcCodingOverhead" });
	}

	/**
	 * VDC name -> [read bandwidth of erasure coding, consistency checker, XOR, user, geo,
	 * recovery, other traffic, then the same seven for writes]
	 */
	protected Hashtable getVDCAllDisksBandwidth() {
		return getZoneRow("getVDCAllDisksBandwidth", new String[] { "diskReadBandwidthEcCurrent", "diskReadBandwidthCcCurrent",
				"diskReadBandwidthXorCurrent", "diskReadBandwidthUserCurrent", "diskReadBandwidthGeoCurrent",
				"diskReadBandwidthRecoveryCurrent", "diskReadBandwidthUnknownCurrent", "diskWriteBandwidthEcCurrent",
				"diskWriteBandwidthCcCurrent", "diskWriteBandwidthXorCurrent", "diskWriteBandwidthUserCurrent",
				"diskWriteBandwidthGeoCurrent", "diskWriteBandwidthRecoveryCurrent", "diskWriteBandwidthUnknownCurrent" });
	}

	/**
	 * VDC name -> [erasure coded data size, original data size, erasure coded objects, objects
	 * that need re-encoding]
	 */
	protected Hashtable getVDCAllErasureCodingInfo() {
		return getZoneRow("getVDCAllErasureCodingInfo", new String[] { "chunksEcCodedTotalSealSize",
				"chunksEcApplicableTotalSealSize", "chunksEcCodedObjects", "chunksEcReEncodingRequired" });
	}

	/**
	 * VDC name -> [garbage collection in progress, disk job running, chunks to copy, chunks
	 * copied, reclaimed user data, reclaimed metadata, scan time, reclaim time]
	 */
	protected Hashtable getVDCAllGarbageInfo() {
		return getZoneRow("getVDCAllGarbageInfo", new String[] { "gcIsInProgress", "gcDiskJobIsRunning",
				"gcCopyChunksTotal", "gcCopyChunksSuccess", "gcUserReclaimed", "gcSystemReclaimed", "gcScanTime",
				"gcReclaimTime" });
	}

	/**
	 * VDC name -> [replication size, pending, failed, in progress]
	 */
	protected Hashtable getVDCAllGeoReplicationsInfo() {
		return getZoneRow("getVDCAllGeoReplicationsInfo", new String[] { "replicationEstimatedTotalSize",
				"replicationEstimatedPendingSize", "replicationEstimatedFailedSize", "replicationEstimatedInProgressSize" });
	}

	/**
	 * VDC name -> [rebalancing in progress, bytes being rebalanced, bytes left to rebalance]
	 */
	protected Hashtable getVDCAllRebalancingInfo() {
		return getZoneRow("getVDCAllRebalancingInfo", new String[] { "rebalanceIsInProgress", "rebalanceBytesCurrent",
				"rebalanceBytesPending" });
	}

	/**
	 * VDC name -> [data left to recover, recovery progress %]
	 */
	protected Hashtable getVDCAllRecoveryInfo() {
		return getZoneRow("getVDCAllRecoveryInfo", new String[] { "recoveryBadChunksTotalSize", "recoveryProgressPercent" });
	}

	/**
	 * VDC name -> [fifteen transaction figures, user errors, system errors]; the two error
	 * tables hold error code -> ArrayList of lines "code, name, count" joined by the DD
	 * separator.
	 */
	protected Hashtable getVDCAllTransactionInfo() {
		String tmpFunctionName = methodNameTemplate("getVDCAllTransactionInfo");
		Hashtable result = new Hashtable();
		JSONObject zone = getLocalZone();
		if (zone == null || zone.isEmpty()) {
			logNoData(tmpFunctionName, "local zone");
			return result;
		}
		ArrayList row = getNumberRow(zone, new String[] { "transactionSampleTime", "transactionBlockAlarmThresholdTime",
				"transactionUserErrorsPerMinute", "transactionBlockTime", "transactionErrorThresholdPercent",
				"transactionTypePercent", "transactionMonitorTimeDays", "transactionOutputSampleInterval",
				"transactionPerformanceAlarmThresholdPercent", "transactionPerformanceCheckTime",
				"transactionSystemErrorsPercent", "transactionSystemErrorsCurrent", "transactionAverageLatency",
				"transactionReadTransactionsPerSec", "transactionWriteTransactionsPerSec" });
		Hashtable userErrors = new Hashtable();
		Hashtable systemErrors = new Hashtable();
		Object errors = zone.get("transactionErrors");
		if (errors instanceof JSONObject) {
			fillErrorTable(userErrors, ((JSONObject) errors).get("userErrors"));
			fillErrorTable(systemErrors, ((JSONObject) errors).get("systemErrors"));
		}
		row.add(userErrors);
		row.add(systemErrors);
		result.put(getZoneKey(zone), row);
		return result;
	}

	private void fillErrorTable(Hashtable table, Object errorList) {
		if (!(errorList instanceof JSONArray)) {
			return;
		}
		JSONArray list = (JSONArray) errorList;
		for (int i = 0; i < list.size(); i++) {
			if (!(list.get(i) instanceof JSONObject)) {
				continue;
			}
			JSONObject error = (JSONObject) list.get(i);
			String code = getStringValue(error, "errorCode");
			String line = code + fieldSep + getStringValue(error, "errorName") + fieldSep + getNumberString(error, "count");
			ArrayList lines = (ArrayList) table.get(code);
			if (lines == null) {
				lines = new ArrayList();
				table.put(code, lines);
			}
			lines.add(line);
		}
	}

	/**
	 * "cluster_capacity" -> [used capacity, total capacity] in GB, from /object/capacity
	 */
	protected Hashtable getClusterCapacityData() {
		String tmpFunctionName = methodNameTemplate("getClusterCapacityData");
		Hashtable result = new Hashtable();
		JSONObject capacity = getJSONObjectData("/object/capacity");
		if (capacity == null || capacity.isEmpty()) {
			logNoData(tmpFunctionName, "capacity");
			return result;
		}
		double total = convertToDouble(getNumberString(capacity, "totalProvisioned_gb"));
		double free = convertToDouble(getNumberString(capacity, "totalFree_gb"));
		String used = NA_NUMBER;
		if (total >= 0 && free >= 0) {
			used = "" + (total - free);
		}
		ArrayList row = new ArrayList();
		row.add(used);
		row.add(total >= 0 ? "" + total : NA_NUMBER);
		result.put("cluster_capacity", row);
		return result;
	}

	/**
	 * Alert id -> [severity, description, symptom code, type, acknowledged, namespace, title]
	 * for the alerts not acknowledged yet
	 */
	protected Hashtable getVDCUnacknowledgedAlertsData() {
		return getRows("getVDCUnacknowledgedAlertsData", getInstances(getJSONObjectData("/vdc/alerts?acknowledged=false")),
				"alerts", null, new String[] { "severity", "description", "symptomCode", "type", "acknowledged", "namespace",
				"title" }, false);
	}

	/**
	 * Event id -> [description, event type, service type, node, service, time, resource, user]
	 * for the audit events of the last measure period
	 */
	protected Hashtable getEventData() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		long now = System.currentTimeMillis();
		String endTime = sdf.format(new Date(now));
		String startTime = sdf.format(new Date(now - measurePeriod));
		String path = "/vdc/events?start_time=" + startTime + "&end_time=" + endTime;
		return getRows("getEventData", getInstances(getJSONObjectData(path)), "events", null, new String[] { "description",
				"eventType", "serviceType", "nodeName", "serviceName", "timestamp", "resourceId", "userId" }, false);
	}

	/*----------------------------------------------------------------------------------
	 * Nodes
	 *----------------------------------------------------------------------------------*/

	/**
	 * Node id -> [node name, ip, management ip, is local, version, rack], from /vdc/nodes
	 */
	protected Hashtable getNodeData() {
		return getRows("getNodeData", getInstances(getJSONObjectData("/vdc/nodes")), "vdc nodes", "nodeid", new String[] {
				"nodename", "ip", "mgmt_ip", "isLocal", "version", "rackId" }, false);
	}

	private JSONArray getDashboardNodes() {
		return getInstances(getJSONObjectData("/dashboard/zones/localzone/nodes"));
	}

	/**
	 * Node id -> [status, chunks migrated bytes, maximum capacity TB, chunk migration rate,
	 * rebalancing capacity, rebalance needed, usage TB, utilization %, total capacity, total
	 * usage, free space, current capacity, used capacity, total rebalancing capacity]
	 */
	protected Hashtable getAllDisksInNode() {
		String tmpFunctionName = methodNameTemplate("getAllDisksInNode");
		Hashtable result = new Hashtable();
		JSONArray nodes = getDashboardNodes();
		if (nodes == null) {
			logNoData(tmpFunctionName, "nodes");
			return result;
		}
		for (int i = 0; i < nodes.size(); i++) {
			if (!(nodes.get(i) instanceof JSONObject)) {
				continue;
			}
			JSONObject node = (JSONObject) nodes.get(i);
			ArrayList row = new ArrayList();
			row.add(getStringValue(node, "status"));
			row.addAll(getNumberRow(node, new String[] { "chunksMigratedBytes", "maxCapacityTB", "chunksMigrationRate",
					"rebalancingCapacity", "rebalanceNeeded", "nodeUsageTB", "nodeUtilizationPercent", "diskSpaceTotalCurrent",
					"diskSpaceAllocatedCurrent", "diskSpaceFreeCurrent", "nodeCapacityCurrent", "nodeUsedCapacityCurrent",
					"rebalancingCapacityTotal" }));
			result.put(getInstanceKey(node), row);
		}
		return result;
	}

	/**
	 * Node id -> [read bandwidth of erasure coding, consistency checker, XOR, user, geo,
	 * recovery, SSD, the same seven for writes, read and write transactions per second, read and
	 * write transaction bandwidth, read and write latency]
	 */
	protected Hashtable getAllDisksWorkLoadInNode() {
		return getRows("getAllDisksWorkLoadInNode", getDashboardNodes(), "nodes", null, new String[] { "diskReadBandwidthEcCurrent",
				"diskReadBandwidthCcCurrent", "diskReadBandwidthXorCurrent", "diskReadBandwidthUserCurrent",
				"diskReadBandwidthGeoCurrent", "diskReadBandwidthRecoveryCurrent", "diskReadBandwidthSsdCurrent",
				"diskWriteBandwidthEcCurrent", "diskWriteBandwidthCcCurrent", "diskWriteBandwidthXorCurrent",
				"diskWriteBandwidthUserCurrent", "diskWriteBandwidthGeoCurrent", "diskWriteBandwidthRecoveryCurrent",
				"diskWriteBandwidthSsdCurrent", "transactionReadTransactionsPerSec", "transactionWriteTransactionsPerSec",
				"transactionReadBandwidthCurrent", "transactionWriteBandwidthCurrent", "transactionReadLatency",
				"transactionWriteLatency" }, true);
	}

	/**
	 * Node id -> [transmit, receive and total NIC bandwidth, transmit, receive and total NIC
	 * utilization %]
	 */
	protected Hashtable getNodeNICWorkLoad() {
		return getRows("getNodeNICWorkLoad", getDashboardNodes(), "nodes", null, new String[] { "nodeNicTransmittedBandwidthCurrent",
				"nodeNicReceivedBandwidthCurrent", "nodeNicBandwidthCurrent", "nodeNicTransmittedUtilizationCurrent",
				"nodeNicReceivedUtilizationCurrent", "nodeNicUtilizationCurrent" }, true);
	}

	/**
	 * "node name:process name" -> [state, threads, CPU %, memory bytes] for the processes of
	 * every node
	 */
	protected Hashtable getNodeProcessPerfData() {
		String tmpFunctionName = methodNameTemplate("getNodeProcessPerfData");
		Hashtable result = new Hashtable();
		JSONArray nodes = getDashboardNodes();
		if (nodes == null) {
			logNoData(tmpFunctionName, "nodes");
			return result;
		}
		for (int i = 0; i < nodes.size(); i++) {
			if (!(nodes.get(i) instanceof JSONObject)) {
				continue;
			}
			JSONObject node = (JSONObject) nodes.get(i);
			String nodeId = getInstanceKey(node);
			String nodeName = getStringValue(node, "displayName");
			if (nodeName.equals(NA_STRING)) {
				nodeName = nodeId;
			}
			JSONArray processes = getInstances(getJSONObjectData("/dashboard/nodes/" + urlEncode(nodeId) + "/processes"));
			if (processes == null) {
				continue;
			}
			for (int j = 0; j < processes.size(); j++) {
				if (!(processes.get(j) instanceof JSONObject)) {
					continue;
				}
				JSONObject process = (JSONObject) processes.get(j);
				String processName = getStringValue(process, "name");
				if (processName.equals(NA_STRING)) {
					processName = getInstanceKey(process);
				}
				result.put(nodeName + ":" + processName, getNumberRow(process, new String[] { "memberState",
						"numThreadsCurrent", "cpuUtilizationCurrent", "memoryUtilizationBytesCurrent" }));
			}
		}
		return result;
	}

	/**
	 * Node name -> (disk id -> [pool count, pools, vault count, vaults, free, used, available,
	 * total capacity, capacity utilization, pool utilization %, alert])
	 */
	protected Hashtable getNodeDiskCapacityData() {
		String tmpFunctionName = methodNameTemplate("getNodeDiskCapacityData");
		Hashtable result = new Hashtable();
		JSONArray nodes = getDashboardNodes();
		if (nodes == null) {
			logNoData(tmpFunctionName, "nodes");
			return result;
		}
		for (int i = 0; i < nodes.size(); i++) {
			if (!(nodes.get(i) instanceof JSONObject)) {
				continue;
			}
			JSONObject node = (JSONObject) nodes.get(i);
			String nodeId = getInstanceKey(node);
			String nodeName = getStringValue(node, "displayName");
			if (nodeName.equals(NA_STRING)) {
				nodeName = nodeId;
			}
			JSONArray disks = getInstances(getJSONObjectData("/dashboard/nodes/" + urlEncode(nodeId) + "/disks"));
			Hashtable nodeDisks = new Hashtable();
			if (disks != null) {
				for (int j = 0; j < disks.size(); j++) {
					if (!(disks.get(j) instanceof JSONObject)) {
						continue;
					}
					JSONObject disk = (JSONObject) disks.get(j);
					String diskName = getStringValue(disk, "displayName");
					if (diskName.equals(NA_STRING)) {
						diskName = getInstanceKey(disk);
					}
					ArrayList row = getNumberRow(disk, new String[] { "pool_count" });
					row.add(getStringValue(disk, "pools"));
					row.add(getNumberString(disk, "vaults_count"));
					row.add(getStringValue(disk, "vaults"));
					row.addAll(getNumberRow(disk, new String[] { "capacity_free", "capacity_used", "capacity_available",
							"capacity_total", "capacity_utilization", "pool_utilization" }));
					row.add(getStringValue(disk, "alert"));
					nodeDisks.put(nodeName + ":" + diskName, row);
				}
			}
			result.put(nodeName, nodeDisks);
		}
		return result;
	}

	private String urlEncode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	/*----------------------------------------------------------------------------------
	 * Storage pools and replication groups
	 *----------------------------------------------------------------------------------*/

	/**
	 * Storage pool name -> [current free space, chunk rate, chunk recycle rate, chunks over
	 * watermark, capacity used %, chunks, provisioned, recycled chunk space, GC recycle rate,
	 * average free, unavailable and used size, free, provisioned, recycled chunk size, sealed
	 * free, provisioned and unavailable size]
	 */
	protected Hashtable getStoragePoolsPerfData() {
		return getRows("getStoragePoolsPerfData", getInstances(getJSONObjectData("/dashboard/zones/localzone/storagepools")),
				"storage pools", "name", new String[] { "diskSpaceFreeCurrent", "chunksRateAvg",
				"chunksRecycleRateAvg", "chunksOverWatermarkCurrent", "diskSpaceUsedPercentCurrent", "chunksTotalCurrent",
				"diskSpaceProvisionedCurrent", "chunksRecycledSpaceCurrent", "gcRecycleRateCurrent", "diskSpaceFreeAvg",
				"diskSpaceUnavailableAvg", "diskSpaceUsedAvg", "diskSpaceFreeTotal", "diskSpaceProvisionedTotal",
				"chunksRecycledSizeTotal", "sealedSpaceFreeTotal", "sealedSpaceProvisionedTotal",
				"sealedSpaceUnavailableTotal" }, true);
	}

	/**
	 * Storage pool name -> [id, is protected, is cold storage enabled], from
	 * /vdc/data-services/varrays
	 */
	protected Hashtable getStoragePoolsData() {
		return getRows("getStoragePoolsData", getInstances(getJSONObjectData("/vdc/data-services/varrays")), "varrays", "name",
				new String[] { "id", "isProtected", "isColdStorageEnabled" }, false);
	}

	/**
	 * Replication group id -> [name, ingress bandwidth, used space, ingress and egress queue,
	 * used replication space]
	 */
	protected Hashtable getReplicationGroupsPerfData() {
		String tmpFunctionName = methodNameTemplate("getReplicationGroupsPerfData");
		Hashtable result = new Hashtable();
		JSONArray groups = getInstances(getJSONObjectData("/dashboard/zones/localzone/replicationgroups"));
		if (groups == null) {
			logNoData(tmpFunctionName, "replication groups");
			return result;
		}
		for (int i = 0; i < groups.size(); i++) {
			if (!(groups.get(i) instanceof JSONObject)) {
				continue;
			}
			JSONObject group = (JSONObject) groups.get(i);
			ArrayList row = new ArrayList();
			row.add(getStringValue(group, "name"));
			row.addAll(getNumberRow(group, new String[] { "replicationIngressTrafficCurrent", "chunksRepoPendingReplicationTotalSize",
					"replicationIngressQueueSize", "replicationEgressQueueSize", "replicationUsedSpace" }));
			result.put(getInstanceKey(group), row);
		}
		return result;
	}

	/**
	 * Replication group id -> [id, inactive, description, creation time, allow all namespaces],
	 * from /vdc/data-service/vpools
	 */
	protected Hashtable getReplicationGroupsData() {
		return getRows("getReplicationGroupsData", getInstances(getJSONObjectData("/vdc/data-service/vpools")), "vpools", null,
				new String[] { "id", "inactive", "description", "creation_time", "isAllowAllNamespaces" }, false);
	}

	/*----------------------------------------------------------------------------------
	 * Namespaces and buckets
	 *----------------------------------------------------------------------------------*/

	private JSONArray getNamespaces() {
		return getInstances(getJSONObjectData("/object/namespaces"));
	}

	/**
	 * Namespace id -> [inactive, creation time (ms), replication group, name, quota enabled,
	 * default class of service, compliance enabled, retention classes, root user]
	 */
	protected Hashtable getNameSpaceData() {
		String tmpFunctionName = methodNameTemplate("getNameSpaceData");
		Hashtable result = new Hashtable();
		JSONArray namespaces = getNamespaces();
		if (namespaces == null) {
			logNoData(tmpFunctionName, "namespaces");
			return result;
		}
		for (int i = 0; i < namespaces.size(); i++) {
			if (!(namespaces.get(i) instanceof JSONObject)) {
				continue;
			}
			String id = getInstanceKey((JSONObject) namespaces.get(i));
			JSONObject ns = getJSONObjectData("/object/namespaces/namespace/" + urlEncode(id));
			if (ns == null) {
				continue;
			}
			ArrayList row = getStringRow(ns, new String[] { "inactive", "creation_time", "default_data_services_vpool", "name" });
			// A namespace has a quota when its block or notification size is set (-1 is none)
			JSONObject quota = getJSONObjectData("/object/namespaces/namespace/" + urlEncode(id) + "/quota");
			double blockSize = convertToDouble(getNumberString(quota, "blockSize"));
			double notificationSize = convertToDouble(getNumberString(quota, "notificationSize"));
			row.add((blockSize > 0 || notificationSize > 0) ? "true" : "false");
			String defaultVpool = getStringValue(ns, "default_data_services_vpool");
			row.add(defaultVpool.equals(NA_STRING) ? "false" : "true");
			row.add(getStringValue(ns, "is_compliance_enabled"));
			row.add(getRetentionClasses(ns));
			row.add(getStringValue(ns, "root_user_name"));
			result.put(id, row);
		}
		return result;
	}

	private String getRetentionClasses(JSONObject ns) {
		Object classes = ns.get("retention_classes");
		if (classes instanceof JSONObject) {
			classes = ((JSONObject) classes).get("retention_class");
		}
		if (!(classes instanceof JSONArray)) {
			return NA_STRING;
		}
		JSONArray list = (JSONArray) classes;
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof JSONObject) {
				if (names.length() > 0) {
					names.append(",");
				}
				names.append(getStringValue((JSONObject) list.get(i), "name"));
			}
		}
		return names.length() == 0 ? NA_STRING : names.toString();
	}

	/**
	 * Namespace -> (bucket name -> [owner, locked, created, name, stale allowed, emptying in
	 * progress, API type, replication group])
	 */
	protected Hashtable getBucketsData() {
		String tmpFunctionName = methodNameTemplate("getBucketsData");
		Hashtable result = new Hashtable();
		JSONArray namespaces = getNamespaces();
		if (namespaces == null) {
			logNoData(tmpFunctionName, "namespaces");
			return result;
		}
		for (int i = 0; i < namespaces.size(); i++) {
			if (!(namespaces.get(i) instanceof JSONObject)) {
				continue;
			}
			String ns = getInstanceKey((JSONObject) namespaces.get(i));
			JSONArray buckets = getInstances(getJSONObjectData("/object/bucket?namespace=" + urlEncode(ns)));
			Hashtable nsBuckets = new Hashtable();
			if (buckets != null) {
				for (int j = 0; j < buckets.size(); j++) {
					if (!(buckets.get(j) instanceof JSONObject)) {
						continue;
					}
					JSONObject bucket = (JSONObject) buckets.get(j);
					String name = getStringValue(bucket, "name");
					nsBuckets.put(name, getStringRow(bucket, new String[] { "owner", "locked", "created", "name",
							"is_stale_allowed", "is_empty_bucket_in_progress", "api_type", "vpool" }));
				}
			}
			result.put(ns, nsBuckets);
		}
		return result;
	}

	/*----------------------------------------------------------------------------------
	 * Conversions
	 *----------------------------------------------------------------------------------*/

	/**
	 * A list of size values of -5, for a test that got no data
	 */
	protected ArrayList setDefaultValue(int size) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < size; i++) {
			list.add(new Double(-5));
		}
		return list;
	}

	/**
	 * The number in the text, -5 when there is none
	 */
	protected double convertToDouble(String strVal) {
		double returnVal = -5;
		if (strVal != null && strVal.trim().length() > 0) {
			try {
				returnVal = Double.parseDouble(strVal.trim());
			} catch (Exception e) {
				returnVal = -5;
			}
		}
		return returnVal;
	}

	protected long convertStringToLong(String strVal) {
		long returnVal = -5;
		if (strVal != null && strVal.trim().length() > 0) {
			try {
				returnVal = Long.parseLong(strVal.trim());
			} catch (Exception e) {
				try {
					returnVal = (long) Double.parseDouble(strVal.trim());
				} catch (Exception e1) {
					returnVal = -5;
				}
			}
		}
		return returnVal;
	}

	/**
	 * Status text to a measure: good 100, degraded or in maintenance 50, bad 0; a number is kept
	 * as it is; anything else -5
	 */
	protected double getHealthStatus(String status) {
		if (status == null || status.trim().length() == 0) {
			return -5;
		}
		String value = status.trim();
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
		}
		if (value.equalsIgnoreCase("good") || value.equalsIgnoreCase("ok") || value.equalsIgnoreCase("healthy")
				|| value.equalsIgnoreCase("online") || value.equalsIgnoreCase("up") || value.equalsIgnoreCase("active")) {
			return 100;
		}
		if (value.equalsIgnoreCase("suspect") || value.equalsIgnoreCase("degraded") || value.equalsIgnoreCase("maintenance")
				|| value.equalsIgnoreCase("warning")) {
			return 50;
		}
		if (value.equalsIgnoreCase("bad") || value.equalsIgnoreCase("offline") || value.equalsIgnoreCase("down")
				|| value.equalsIgnoreCase("failed") || value.equalsIgnoreCase("critical")) {
			return 0;
		}
		return -5;
	}

	/**
	 * "true" 1, "false" 0, else -5
	 */
	protected double getDoubleFromBooleanString(String value) {
		if (value == null) {
			return -5;
		}
		if (value.trim().equalsIgnoreCase("true")) {
			return 1;
		}
		if (value.trim().equalsIgnoreCase("false")) {
			return 0;
		}
		return -5;
	}

	/**
	 * A yes/no state (true, yes, enabled, running, in progress / false, no, disabled, idle,
	 * completed) as 1 or 0; a number is kept; else -5
	 */
	protected double getBooleanDoubleValueFromString(String value) {
		if (value == null || value.trim().length() == 0) {
			return -5;
		}
		String v = value.trim();
		try {
			return Double.parseDouble(v);
		} catch (Exception e) {
		}
		if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("enabled")
				|| v.equalsIgnoreCase("running") || v.equalsIgnoreCase("in progress") || v.equalsIgnoreCase("active")) {
			return 1;
		}
		if (v.equalsIgnoreCase("false") || v.equalsIgnoreCase("no") || v.equalsIgnoreCase("disabled")
				|| v.equalsIgnoreCase("idle") || v.equalsIgnoreCase("completed") || v.equalsIgnoreCase("not running")) {
			return 0;
		}
		return -5;
	}

	protected boolean getBooleanFromString(String value) {
		if (value == null) {
			return false;
		}
		String v = value.trim();
		return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equals("1");
	}

	protected double getBytesToMBConverter(double bytesIn) {
		if (bytesIn < 0) {
			return bytesIn;
		}
		return roundDouble(bytesIn / BYTES_TO_MB);
	}

	protected double getBytesToGBConverter(double bytesIn) {
		if (bytesIn < 0) {
			return bytesIn;
		}
		return roundDouble(bytesIn / BYTES_TO_GB);
	}

	/**
	 * An ECS time (ISO 8601 such as 2016-01-08T11:56:22.521Z, or seconds or milliseconds since
	 * 1970) in the eG time format; "-" when it can't be read
	 */
	protected String convertTimeStampForEG(String ecsTimeString) {
		String tmpFunctionName = methodNameTemplate("convertTimeStampForEG");
		if (ecsTimeString == null || ecsTimeString.trim().length() == 0 || ecsTimeString.trim().equals(NA_STRING)
				|| ecsTimeString.trim().equalsIgnoreCase("null")) {
			return NA_STRING;
		}
		String value = ecsTimeString.trim();
		try {
			long number = Long.parseLong(value);
			// ten digits are seconds
			if (value.length() <= 10) {
				number = number * 1000;
			}
			return convertMillSecondsToEGTimeStamp(number);
		} catch (Exception e) {
		}
		String[] formats = { "yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
				"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm" };
		for (int i = 0; i < formats.length; i++) {
			try {
				SimpleDateFormat inputTimeSDF = new SimpleDateFormat(formats[i]);
				if (formats[i].indexOf('X') < 0) {
					inputTimeSDF.setTimeZone(TimeZone.getTimeZone("GMT"));
				}
				inputTimeSDF.setLenient(false);
				Date date = inputTimeSDF.parse(value);
				return new SimpleDateFormat(EG_TIME_FORMAT).format(date);
			} catch (Exception e) {
			}
		}
		printOut(tmpFunctionName + " Unable to convert the time " + value);
		return NA_STRING;
	}

	protected String convertMillSecondsToEGTimeStamp(long timeInMillis) {
		if (timeInMillis <= 0) {
			return NA_STRING;
		}
		return new SimpleDateFormat(EG_TIME_FORMAT).format(new Date(timeInMillis));
	}

	/**
	 * Validating the string value, null, empty, "null" or "none" are replaced by "-"
	 */
	protected String validateString(String stringValueToValidate) {
		if (stringValueToValidate == null || stringValueToValidate.trim().length() == 0
				|| stringValueToValidate.trim().equalsIgnoreCase("null") || stringValueToValidate.trim().equalsIgnoreCase("none")) {
			return NA_STRING;
		}
		return stringValueToValidate.trim();
	}

	protected double roundDouble(double resultDouble) {
		return roundDouble(resultDouble, 2);
	}

	/**
	 * Rounds the value to the given decimal places
	 */
	protected double roundDouble(double val, int roundPlaces) {
		if (Double.isNaN(val) || Double.isInfinite(val)) {
			return 0;
		}
		try {
			return new java.math.BigDecimal(val).setScale(roundPlaces, java.math.RoundingMode.HALF_UP).doubleValue();
		} catch (Exception e) {
			printOut(methodNameTemplate("roundDouble") + "Error in  roundDouble method :" + e.toString());
			return val;
		}
	}

	protected String methodNameTemplate(String methodName) {
		return "[" + methodName + "] :";
	}

	/*----------------------------------------------------------------------------------
	 * Logging
	 *----------------------------------------------------------------------------------*/

	public void printOut(String messageToLog) {
		printOut(messageToLog, true);
	}

	public void printOut(String messageToLog, boolean verboseGiven) {
		if (verboseGiven) {
			System.out.println(" >> [ " + reportingName + " ] : [ " + entity + " ] : [ "
					+ new SimpleDateFormat(EG_TIME_FORMAT).format(new Date()) + " ] : >> " + messageToLog);
		}
	}

	public void putErrorMessageToLogfile(String errorMessage) {
		logToErrorFile("ERROR :", (reportingName + " : " + entity), errorMessage);
	}

	public void putInfoMessageToLogfile(String infoMessage) {
		logToErrorFile("INFO :", (reportingName + " : " + entity), infoMessage);
	}

	public void putWarningMessageToLogfile(String warningMessage) {
		logToErrorFile("WARNING :", (reportingName + " : " + entity), warningMessage);
	}

	/**
	 * Logs the message and the exception's stack to the error log
	 */
	public void printOutStackTrace(String stackTraceMesasge, Exception ex) {
		String exceptionMessage = "[StackTrace] :" + stackTraceMesasge + " :";
		String errorStacktrace = null;
		try {
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			ex.printStackTrace(printWriter);
			errorStacktrace = stringWriter.toString();
			printWriter.close();
		} catch (Exception e1) {
			errorStacktrace = ex.toString();
		}
		printOut(exceptionMessage + ex.toString());
		putErrorMessageToLogfile(exceptionMessage + errorStacktrace);
	}
}
