package unnamed;

import com.eg.IniFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of the Cisco UCS tests. It reads the managed objects of a UCS manager through its XML API
 * (POST to http(s)://host:port/nuova: aaaLogin, configResolveClass per class, aaaLogout) and keeps
 * them in the tables below, one per kind of object, each mapping the reporting name of the UCS
 * manager to an ArrayList with one Hashtable (attribute name -> value) per object. All tests of one
 * UCS manager share one collection per measure period (collectMetrics).
 *
 * Parameters: -ucs_User, -ucs_Password, -ssl (true/yes), -webPort (a number or default: 443 with
 * SSL, 80 without). The request timeout is UCSAPITimeout (seconds) of AGENT_SETTINGS in
 * eg_tests.ini.
 */
public class UCSTestBase extends GenericTest
{
	public static Hashtable equipmentChassisHash = new Hashtable();
	public static Hashtable equipmentChassisStatsHash = new Hashtable();
	public static Hashtable equipmentChassisFanHash = new Hashtable();
	public static Hashtable equipmentChassisFanStatsHash = new Hashtable();
	public static Hashtable equipmentChassisFanModuleHash = new Hashtable();
	public static Hashtable equipmentChassisFanModuleStatsHash = new Hashtable();
	public static Hashtable equipmentChassisIOModuleHash = new Hashtable();
	public static Hashtable equipmentChassisIOModuleStatsHash = new Hashtable();
	public static Hashtable equipmentChassisIOMBPHash = new Hashtable();
	public static Hashtable equipmentChassisIOMFPHash = new Hashtable();
	public static Hashtable equipmentChassisPSUsHash = new Hashtable();
	public static Hashtable equipmentChassisPSUsStatsHash = new Hashtable();
	public static Hashtable equipmentChassisServersHash = new Hashtable();
	public static Hashtable equipmentChassisServersCPUsHash = new Hashtable();
	public static Hashtable equipmentChassisServersMBPwrHash = new Hashtable();
	public static Hashtable equipmentChassisServersMBTempHash = new Hashtable();
	public static Hashtable equipmentChassisServersMemArrayHash = new Hashtable();
	public static Hashtable serversMemArrayErrorsStatsHash = new Hashtable();
	public static Hashtable equipmentChassisServersAdaptorHostEthIfHash = new Hashtable();
	public static Hashtable equipmentChassisServersAdaptorVnicStatsHash = new Hashtable();
	public static Hashtable storageLocalDiskHash = new Hashtable();
	public static Hashtable faultsSummaryHash = new Hashtable();
	public static Hashtable equipmentFINetworkElementHash = new Hashtable();
	public static Hashtable equipmentFIswEnvStatsHash = new Hashtable();
	public static Hashtable equipmentFIswSystemStatsHash = new Hashtable();
	public static Hashtable equipmentFIFanHash = new Hashtable();
	public static Hashtable equipmentFIFanModuleHash = new Hashtable();
	public static Hashtable equipmentFIFanModuleStatsHash = new Hashtable();
	public static Hashtable equipmentFIPSUsHash = new Hashtable();
	public static Hashtable equipmentFIPSUsStatsHash = new Hashtable();
	public static Hashtable equipmentFIEthPIoHash = new Hashtable();
	public static Hashtable equipmentFIEthRxStatsHash = new Hashtable();
	public static Hashtable equipmentFIEthTxStatsHash = new Hashtable();
	public static Hashtable equipmentFIFcPIoHash = new Hashtable();
	public static Hashtable equipmentFIFcStatsHash = new Hashtable();
	public static Hashtable equipmentFIFcErrStatsHash = new Hashtable();
	public static Hashtable lanFabricEthLanPcHash = new Hashtable();
	public static Hashtable lanFabricEthLanPcEpHash = new Hashtable();

	private static final String CHASSIS_DN = "sys/chassis-";
	private static final String SWITCH_DN = "sys/switch-";

	/**
	 * table, UCS class id, prefix the dn of an object must have to go into the table (null: any)
	 */
	private static final Object[][] CLASSES = {
		{ equipmentChassisHash, "equipmentChassis", null },
		{ equipmentChassisStatsHash, "equipmentChassisStats", null },
		{ equipmentChassisFanHash, "equipmentFan", CHASSIS_DN },
		{ equipmentChassisFanStatsHash, "equipmentFanStats", CHASSIS_DN },
		{ equipmentChassisFanModuleHash, "equipmentFanModule", CHASSIS_DN },
		{ equipmentChassisFanModuleStatsHash, "equipmentFanModuleStats", CHASSIS_DN },
		{ equipmentChassisIOModuleHash, "equipmentIOCard", null },
		{ equipmentChassisIOModuleStatsHash, "equipmentIOCardStats", null },
		{ equipmentChassisIOMBPHash, "etherServerIntFIo", null },
		{ equipmentChassisIOMFPHash, "etherSwitchIntFIo", null },
		{ equipmentChassisPSUsHash, "equipmentPsu", CHASSIS_DN },
		{ equipmentChassisPSUsStatsHash, "equipmentPsuStats", CHASSIS_DN },
		{ equipmentChassisServersHash, "computeBlade", null },
		{ equipmentChassisServersCPUsHash, "processorEnvStats", null },
		{ equipmentChassisServersMBPwrHash, "computeMbPowerStats", null },
		{ equipmentChassisServersMBTempHash, "computeMbTempStats", null },
		{ equipmentChassisServersMemArrayHash, "memoryArrayEnvStats", null },
		{ serversMemArrayErrorsStatsHash, "memoryErrorStats", null },
		{ equipmentChassisServersAdaptorHostEthIfHash, "adaptorHostEthIf", null },
		{ equipmentChassisServersAdaptorVnicStatsHash, "adaptorVnicStats", null },
		{ storageLocalDiskHash, "storageLocalDisk", null },
		{ faultsSummaryHash, "faultInst", null },
		{ equipmentFINetworkElementHash, "networkElement", null },
		{ equipmentFIswEnvStatsHash, "swEnvStats", null },
		{ equipmentFIswSystemStatsHash, "swSystemStats", null },
		{ equipmentFIFanHash, "equipmentFan", SWITCH_DN },
		{ equipmentFIFanModuleHash, "equipmentFanModule", SWITCH_DN },
		{ equipmentFIFanModuleStatsHash, "equipmentFanModuleStats", SWITCH_DN },
		{ equipmentFIPSUsHash, "equipmentPsu", SWITCH_DN },
		{ equipmentFIPSUsStatsHash, "equipmentPsuInputStats", SWITCH_DN },
		{ equipmentFIEthPIoHash, "etherPIo", SWITCH_DN },
		{ equipmentFIEthRxStatsHash, "etherRxStats", SWITCH_DN },
		{ equipmentFIEthTxStatsHash, "etherTxStats", SWITCH_DN },
		{ equipmentFIFcPIoHash, "fcPIo", SWITCH_DN },
		{ equipmentFIFcStatsHash, "fcStats", SWITCH_DN },
		{ equipmentFIFcErrStatsHash, "fcErrStats", SWITCH_DN },
		{ lanFabricEthLanPcHash, "fabricEthLanPc", null },
		{ lanFabricEthLanPcEpHash, "fabricEthLanPcEp", null },
	};

	// reporting name -> time (Long) of the last collection, and -> lock object
	private static Hashtable lastCollectTimes = new Hashtable();
	private static Hashtable syncObjects = new Hashtable();
	private static final String syncString = new String("UCSTestBase");

	protected String ucsUser = null;
	protected String ucsPwd = null;
	protected boolean isSSL = false;
	protected int ucsPort = 80;
	protected String ucsUrl = null;
	protected long xmlQueryTimeout = 60000;

	public UCSTestBase(String[] args)
	{
		super(args);

		ucsUser = getValueForParam("ucs_User");
		ucsPwd = getValueForParam("ucs_Password");
		if (ucsPwd != null) {
			ucsPwd = EgCrypt.decrypt(ucsPwd);
		}

		String ssl = getValueForParam("ssl");
		isSSL = ssl != null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("yes"));

		ucsPort = isSSL ? 443 : 80;
		String port = getValueForParam("webPort");
		if (port != null && port.trim().length() > 0 && !port.trim().equalsIgnoreCase("default")) {
			try {
				ucsPort = Integer.parseInt(port.trim());
			} catch (Exception e) {
			}
		}
		ucsUrl = (isSSL ? "https://" : "http://") + targetHost + ":" + ucsPort + "/nuova";

		try {
			IniFile ini_file = new IniFile(com.eg.EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
			String timeout = ini_file.getValue("AGENT_SETTINGS", "UCSAPITimeout");
			if (timeout != null && timeout.trim().length() > 0) {
				xmlQueryTimeout = Long.parseLong(timeout.trim()) * 1000;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reads all objects from the UCS manager into the tables, at most once per measure period for
	 * all tests of this reporting name. On a failed login the tables keep the last data.
	 */
	public void collectMetrics()
	{
		Object syncObj;
		synchronized (syncString) {
			syncObj = syncObjects.get(reportingName);
			if (syncObj == null) {
				syncObj = new String(reportingName);
				syncObjects.put(reportingName, syncObj);
			}
		}

		synchronized (syncObj) {
			Long lastTime = (Long) lastCollectTimes.get(reportingName);
			long now = System.currentTimeMillis();
			if (lastTime != null && (now - lastTime.longValue()) < 0.9 * measurePeriod) {
				return;
			}
			lastCollectTimes.put(reportingName, new Long(now));

			String cookie = login();
			if (cookie == null || cookie.length() == 0) {
				logToErrorFile("ERROR", entity + ":" + reportingName, "UCS manager login failed for URL " + ucsUrl);
				return;
			}
			try {
				// Every table of a class is filled in from one answer
				Hashtable answers = new Hashtable();
				for (int i = 0; i < CLASSES.length; i++) {
					Hashtable table = (Hashtable) CLASSES[i][0];
					String classId = (String) CLASSES[i][1];
					String dnPrefix = (String) CLASSES[i][2];

					ArrayList objects = (ArrayList) answers.get(classId);
					if (objects == null) {
						String xmlCall = "<configResolveClass cookie=\"" + cookie + "\" classId=\"" + classId + "\" inHierarchical=\"false\" />";
						String xmlResp = getXmlResponseFromUCS(xmlCall);
						if (xmlResp == null || xmlResp.indexOf("errorCode") > -1) {
							System.out.println("[UCSTestBase] No data for " + classId + " from " + ucsUrl + " : " + xmlResp);
							continue;
						}
						objects = getAttributes(xmlResp, classId);
						answers.put(classId, objects);
					}

					ArrayList list = new ArrayList();
					for (int j = 0; j < objects.size(); j++) {
						Hashtable attrs = (Hashtable) objects.get(j);
						String dn = (String) attrs.get("dn");
						if (dnPrefix == null || (dn != null && dn.startsWith(dnPrefix))) {
							list.add(attrs);
						}
					}
					table.put(reportingName, list);
				}
			} catch (Exception e) {
				logToErrorFile("ERROR", entity + ":" + reportingName, "Error while reading the UCS manager " + ucsUrl + " : " + e.toString());
			} finally {
				getXmlResponseFromUCS("<aaaLogout inCookie=\"" + cookie + "\" />");
			}
		}
	}

	/**
	 * dn -> attribute Hashtable of the objects of the list
	 */
	public Hashtable getValueAsHashtable(ArrayList list)
	{
		Hashtable tbl = new Hashtable();
		if (list == null) {
			return tbl;
		}
		for (int i = 0; i < list.size(); i++) {
			Hashtable attrs = (Hashtable) list.get(i);
			if (attrs == null) {
				continue;
			}
			String dn = (String) attrs.get("dn");
			if (dn != null && dn.length() > 0) {
				tbl.put(dn, attrs);
			}
		}
		return tbl;
	}

	private String login()
	{
		String xmlCall = "<aaaLogin inName=\"" + escapeXmlAttribute(ucsUser) + "\" inPassword=\"" + escapeXmlAttribute(ucsPwd) + "\" />";
		String xmlResp = getXmlResponseFromUCS(xmlCall);
		if (xmlResp == null || xmlResp.length() == 0) {
			return null;
		}
		ArrayList infoLines = getAttributes(xmlResp, "aaaLogin");
		if (infoLines.size() == 0) {
			return null;
		}
		return (String) ((Hashtable) infoLines.get(0)).get("outCookie");
	}

	private static String escapeXmlAttribute(String value)
	{
		if (value == null) {
			return "";
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Posts the XML body to the UCS manager; the answer, or null when none could be had in time.
	 */
	private String getXmlResponseFromUCS(String xmlReq)
	{
		HttpURLConnection urlConn = null;
		try {
			urlConn = (HttpURLConnection) new URL(ucsUrl).openConnection();
			urlConn.setConnectTimeout((int) xmlQueryTimeout);
			urlConn.setReadTimeout((int) xmlQueryTimeout);
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);
			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("Content-Type", "text/xml");
			OutputStream out = urlConn.getOutputStream();
			out.write(xmlReq.getBytes("UTF-8"));
			out.flush();
			out.close();

			InputStream in = urlConn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			String resp = new String(bos.toByteArray(), "UTF-8");
			return resp.length() == 0 ? null : resp;
		} catch (Exception e) {
			System.out.println("[UCSTestBase] Error while calling " + ucsUrl + " : " + e.toString());
			return null;
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
	}

	/**
	 * One Hashtable of attribute name to value per element named tagName
	 */
	private ArrayList getAttributes(String xStr, String tagName)
	{
		ArrayList retArray = new ArrayList();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new ByteArrayInputStream(xStr.getBytes("UTF-8")));
			NodeList nl = document.getElementsByTagName(tagName);
			for (int i = 0; i < nl.getLength(); i++) {
				Node eachNode = nl.item(i);
				if (eachNode.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Hashtable eachLineHash = new Hashtable();
				NamedNodeMap attrMap = ((Element) eachNode).getAttributes();
				for (int j = 0; j < attrMap.getLength(); j++) {
					Node anode = attrMap.item(j);
					eachLineHash.put(anode.getNodeName(), anode.getNodeValue());
				}
				retArray.add(eachLineHash);
			}
		} catch (Exception e) {
			System.out.println("[UCSTestBase] Error while parsing the answer for " + tagName + " : " + e.toString());
		}
		return retArray;
	}

	/**
	 * The number in the value, -5 for no value or one that is not a number (for example
	 * "not-applicable").
	 */
	public double getDoubleValue(String value)
	{
		if (value == null || value.trim().length() == 0) {
			return -5;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return -5;
		}
	}

	/*
	 * The states of the UCS objects as numbers. The values are those of the UCS manager's own
	 * enumerations: the index in the lists below, or the number given with the state; a state not
	 * in the list gives -5.
	 */
	private static double getState(String value, String[] states)
	{
		if (value == null || value.trim().length() == 0) {
			return -5;
		}
		value = value.trim();
		for (int i = 0; i < states.length; i++) {
			String s = states[i];
			int code = i;
			int idx = s.indexOf('=');
			if (idx > 0) {
				code = Integer.parseInt(s.substring(idx + 1));
				s = s.substring(0, idx);
			}
			if (s.equalsIgnoreCase(value)) {
				return code;
			}
		}
		return -5;
	}

	private static final String[] OPERABILITY = { "unknown", "operable", "inoperable", "degraded", "powered-off",
		"power-problem", "removed", "voltage-problem", "thermal-problem", "performance-problem", "accessibility-problem",
		"identity-unestablishable", "bios-post-timeout", "disabled", "malformed-fru", "fabric-conn-problem=51",
		"fabric-unsupported-conn=52", "config=81", "equipment-problem=82", "decomissioning=83", "chassis-limit-exceeded=84",
		"not-supported=100", "discovery=101", "discovery-failed=102", "identify=103", "post-failure=104",
		"upgrade-problem=105", "peer-comm-problem=106", "auto-upgrade=107" };

	private static final String[] SENSOR_THRESHOLD = { "unknown", "ok", "upper-non-recoverable", "upper-critical",
		"upper-non-critical", "lower-non-critical", "lower-critical", "lower-non-recoverable", "not-supported=100" };

	private static final String[] PRESENCE = { "unknown", "empty", "equipped=10", "missing=11", "mismatch=12",
		"equipped-not-primary=13", "equipped-identity-unestablishable=20", "mismatch-identity-unestablishable=21",
		"inaccessible=30", "unauthorized=40", "not-supported=100" };

	private static final String[] POWER = { "unknown", "on", "test", "off", "online", "power-save", "offline", "failed",
		"degraded", "error", "not-supported=100" };

	private static final String[] PORT_OPER = { "indeterminate", "up", "admin-down", "link-down", "failed", "no-license",
		"link-up", "hardware-failure", "software-failure", "error-disabled", "sfp-not-present", "udld-aggr-down",
		"error-misconfigured", "unknown" };

	private static final String[] ADMIN_STATE = { "unknown", "enabled", "disabled" };

	private static final String[] CHASSIS_CONFIG = { "un-initialized", "ok", "un-acknowledged", "unsupported-connectivity",
		"auto-upgrade" };

	private static final String[] CHASSIS_ADMIN = { "unknown", "acknowledged", "re-acknowledge", "decommission", "remove",
		"disabled", "enabled" };

	private static final String[] CHASSIS_POWER = { "unknown", "ok", "failed", "input-failed", "input-degraded",
		"output-failed", "output-degraded", "redundancy-failed", "redundancy-degraded" };

	private static final String[] LICENSE = { "unknown", "license-ok", "license-warn", "license-insufficient",
		"license-expired", "license-graceperiod", "license-not-applicable" };

	private static final String[] DISCOVERY = { "unknown", "present", "absent", "mis-connect", "auto-upgrading" };

	private static final String[] FI_OPERABILITY = { "unknown", "operable", "inoperable", "degraded", "powered-off",
		"power-problem", "removed", "voltage-problem", "thermal-problem", "performance-problem", "accessibility-problem",
		"identity-unestablishable", "bios-post-timeout", "disabled", "malformed-fru", "fabric-conn-problem=51",
		"fabric-unsupported-conn=52", "config=81", "equipment-problem=82", "not-supported=100" };

	private static final String[] FABRIC_OPER = { "indeterminate", "up", "admin-down", "link-down", "failed",
		"no-license", "link-up", "hardware-failure", "software-failure", "error-disabled", "sfp-not-present",
		"unknown" };

	private static final String[] VLAN_STATUS = { "unknown", "ok", "mismatch" };

	private static final String[] COMPUTE_OPER = { "unknown", "ok", "inoperable", "degraded", "power-off", "power-problem",
		"removed", "voltage-problem", "thermal-problem", "performance-problem", "accessibility-problem",
		"identity-unestablishable", "bios-post-timeout", "disabled", "indeterminate", "discovery", "discovery-failed",
		"config", "config-failure", "restart", "maintenance", "test", "test-failed", "compute-failed",
		"compute-mismatch", "pending-reboot", "pending-reassociation", "decomissioning", "unassociated",
		"unconfig", "unconfig-failed", "diagnostics", "diagnostics-failed", "maintenance-failed" };

	private static final String[] COMPUTE_ADMIN = { "unknown", "in-service", "out-of-service" };

	private static final String[] COMPUTE_ASSOCIATION = { "none", "associated", "establishing", "failed", "removing",
		"throttled" };

	private static final String[] COMPUTE_AVAILABILITY = { "unavailable", "available" };

	private static final String[] COMPUTE_CHECKPOINT = { "unknown", "discovered", "deleting", "shallow-discovery",
		"shallow-discovery-failed", "deep-checkpoint", "decommissioning", "removing" };

	private static final String[] COMPUTE_DISCOVERY = { "undiscovered", "complete", "in-progress", "failed", "retry",
		"throttled", "user-acknowledged", "auto-acknowledged", "insufficiently-equipped" };

	private static final String[] COMPUTE_SLOT = { "unknown", "empty", "equipped", "missing", "mismatch",
		"equipped-not-primary", "equipped-identity-unestablishable", "mismatch-identity-unestablishable",
		"inaccessible", "unauthorized" };

	private static final String[] ADAPTER_ADMIN = { "unknown", "enabled", "disabled", "reset-connectivity",
		"reset-connectivity-active", "reset-connectivity-passive" };

	public double getEquipmentOperabilityState(String value) { return getState(value, OPERABILITY); }

	public double getEquipmentSensorThresholdStatus(String value) { return getState(value, SENSOR_THRESHOLD); }

	public double getEquipmentPresenceState(String value) { return getState(value, PRESENCE); }

	public double getEquipmentPowerState(String value) { return getState(value, POWER); }

	public double getNetworkPortOperState(String value) { return getState(value, PORT_OPER); }

	/** enabled 1, disabled 2 */
	public double getFCAdminState(String value) { return getState(value, ADMIN_STATE); }

	public double getEquipmentChassisConfigState(String value) { return getState(value, CHASSIS_CONFIG); }

	public double getEquipmentChassisAdminState(String value) { return getState(value, CHASSIS_ADMIN); }

	public double getEquipmentChassisPowerOperState(String value) { return getState(value, CHASSIS_POWER); }

	public double getLicenseState(String value) { return getState(value, LICENSE); }

	public double getEtherSatelliteConnDiscoveryState(String value) { return getState(value, DISCOVERY); }

	public double getFIOperabilityState(String value) { return getState(value, FI_OPERABILITY); }

	public double getFabricOperState(String value) { return getState(value, FABRIC_OPER); }

	public double getvLanStatus(String value) { return getState(value, VLAN_STATUS); }

	public double getComputeOperState(String value) { return getState(value, COMPUTE_OPER); }

	public double getComputeAdminState(String value) { return getState(value, COMPUTE_ADMIN); }

	public double getComputeAssociateState(String value) { return getState(value, COMPUTE_ASSOCIATION); }

	public double getComputeAvailState(String value) { return getState(value, COMPUTE_AVAILABILITY); }

	public double getComputeCheckPointState(String value) { return getState(value, COMPUTE_CHECKPOINT); }

	public double getComputeDiscoveryState(String value) { return getState(value, COMPUTE_DISCOVERY); }

	public double getComputeSlotState(String value) { return getState(value, COMPUTE_SLOT); }

	public double getAdapterAdminState(String value) { return getState(value, ADAPTER_ADMIN); }

	/**
	 * A port speed as the UCS manager gives it ("1gbps", "10gbps", ...) in Gbps; -5 for
	 * "indeterminate", "auto" or no value.
	 */
	public double getEthPortSpeed(String value)
	{
		return getSpeed(value);
	}

	public double getFCPortSpeed(String value)
	{
		return getSpeed(value);
	}

	private double getSpeed(String value)
	{
		if (value == null) {
			return -5;
		}
		String v = value.trim().toLowerCase();
		if (v.endsWith("gbps")) {
			return getDoubleValue(v.substring(0, v.length() - 4));
		}
		if (v.endsWith("mbps")) {
			double mbps = getDoubleValue(v.substring(0, v.length() - 4));
			return mbps < 0 ? -5 : mbps / 1000;
		}
		return -5;
	}
}
