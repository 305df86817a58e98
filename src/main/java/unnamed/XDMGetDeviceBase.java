package unnamed;

import com.eg.Base64Coder;
import com.eg.webservice.EgWebServiceBase;
import com.eg.webservice.util.EgSOAPUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the devices, applications, packages and device actions of a XenMobile Device Manager
 * (XDM) for the XDM tests, through the SOAP web services of the XDM (the services beside the WSDL
 * the tests are given, baseUrl/&lt;service&gt;?wsdl, with HTTP Basic authentication) and, for the
 * compliance details, through its web console (login_url).
 *
 * An operation is invoked with the request its WSDL describes, its parameters filled in order.
 * Every element of the answer that holds only simple child elements (or name/value pairs) is
 * read as one record, child name -> text; names are compared ignoring case.
 *
 * Device records are turned into the group lines the tests read:
 *   group"$#$[tag~~jailbroken~~compliant~~production~~breached~~geofenced~~deviceId~~latitude
 *   ~~longitude~~platform~~enrolled~~last connected~~user~~managed state~~battery~~non compliant]
 *   $#$activity$#$device type
 * with the flags as 1 or 0, the times as yyyy-MM-dd HH:mm:ss, and "-" for what is not known.
 */
public class XDMGetDeviceBase {

	private static final String DEVICE_SERVICE = "EveryWanDevice";
	private static final String APPLICATION_SERVICE = "EveryWanApplication";
	private static final String PACKAGE_SERVICE = "EveryWanPackage";
	private static final int TIMEOUT = 60000;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String fieldSep = null;
	/** deviceId -> record of the devices read by getGroup */
	private Hashtable deviceRecords = new Hashtable();

	public XDMGetDeviceBase() {
		try {
			fieldSep = new EgTesterInfo("agent").getDDSeparator1();
		} catch (Exception e) {
			fieldSep = null;
		}
		if (fieldSep == null) {
			fieldSep = "~!~";
		}
	}

	/**
	 * True when the WSDL of the XDM web services can be read.
	 */
	public boolean XDMGetURLTest(String wsdlUrl, String userName, String passWord, String baseUrl) {
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		try {
			connection = (HttpURLConnection) new URL(wsdlUrl).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (userName != null && userName.length() > 0 && !userName.equalsIgnoreCase("none")) {
				connection.setRequestProperty("Authorization", "Basic " + Base64Coder.encodeString(userName + ":" + passWord));
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				System.out.println("XDMGetDeviceBase: " + wsdlUrl + " answered " + connection.getResponseCode());
				return false;
			}
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.indexOf("definitions") >= 0) {
					return true;
				}
			}
			System.out.println("XDMGetDeviceBase: " + wsdlUrl + " is not a WSDL");
		} catch (Exception e) {
			System.out.println("XDMGetDeviceBase: could not read " + wsdlUrl + " : " + e);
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
		return false;
	}

	/**
	 * Invokes the first operation of the service whose name is one of the names given, with the
	 * parameters in order; the records of the answer, or null when the service or the operation
	 * can't be had.
	 */
	private ArrayList invoke(String baseUrl, String service, String[] operationNames, String[] args, String user, String password) {
		EgWebServiceBase ws = new EgWebServiceBase(baseUrl + "/" + service + "?wsdl", user, password);
		ArrayList operations = ws.getWsdlOperations();
		if (operations == null || operations.size() == 0) {
			System.out.println("XDMGetDeviceBase: no operations in " + baseUrl + "/" + service);
			return null;
		}
		HashMap operation = null;
		for (int n = 0; n < operationNames.length && operation == null; n++) {
			for (int i = 0; i < operations.size(); i++) {
				HashMap op = (HashMap) operations.get(i);
				if (operationNames[n].equalsIgnoreCase((String) op.get("OperationName"))) {
					operation = op;
					break;
				}
			}
		}
		if (operation == null) {
			System.out.println("XDMGetDeviceBase: " + service + " offers none of the operations " + java.util.Arrays.asList(operationNames));
			return null;
		}
		String request = ws.getSOAPRequest(operation);
		for (int i = 0; args != null && i < args.length; i++) {
			int q = request.indexOf(">?<");
			if (q < 0) {
				break;
			}
			request = request.substring(0, q + 1) + escape(args[i]) + request.substring(q + 2);
		}
		String endpoint = (String) operation.get("Endpoint");
		if (endpoint == null || endpoint.length() == 0) {
			endpoint = baseUrl + "/" + service;
		}
		String response = EgSOAPUtil.invokeOperation(request, (String) operation.get("SOAPAction"), endpoint, user, password);
		if (response == null) {
			return null;
		}
		return getRecords(response);
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}

	/**
	 * The records of a SOAP answer (see the class comment); empty for a fault.
	 */
	private ArrayList getRecords(String response) {
		ArrayList records = new ArrayList();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(response)));
			if (doc.getElementsByTagNameNS("*", "Fault").getLength() > 0) {
				System.out.println("XDMGetDeviceBase: SOAP fault " + response);
				return records;
			}
			NodeList all = doc.getElementsByTagName("*");
			for (int i = 0; i < all.getLength(); i++) {
				Element el = (Element) all.item(i);
				HashMap record = getRecord(el);
				if (record != null && record.size() > 0) {
					records.add(record);
				}
			}
		} catch (Exception e) {
			System.out.println("XDMGetDeviceBase: could not read the answer : " + e);
		}
		return records;
	}

	/**
	 * The record of an element whose children are all simple elements: lower-case name -> text.
	 * Children "name"/"key" and "value" pairs give name -> value. Null for other elements.
	 */
	private HashMap getRecord(Element el) {
		HashMap record = new HashMap();
		boolean hasChild = false;
		for (Node child = el.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			hasChild = true;
			Element c = (Element) child;
			ArrayList grandChildren = new ArrayList();
			for (Node g = c.getFirstChild(); g != null; g = g.getNextSibling()) {
				if (g.getNodeType() == Node.ELEMENT_NODE) {
					grandChildren.add(g);
				}
			}
			String name = c.getLocalName() == null ? c.getNodeName() : c.getLocalName();
			if (grandChildren.size() == 0) {
				record.put(name.toLowerCase(), c.getTextContent().trim());
			} else if (grandChildren.size() == 2) {
				// a name/value pair
				Element k = (Element) grandChildren.get(0);
				Element v = (Element) grandChildren.get(1);
				String kName = (k.getLocalName() == null ? k.getNodeName() : k.getLocalName()).toLowerCase();
				if (kName.equals("name") || kName.equals("key")) {
					record.put(k.getTextContent().trim().toLowerCase(), v.getTextContent().trim());
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
		return hasChild ? record : null;
	}

	/**
	 * The first value of the record under one of the names, or null.
	 */
	private static String prop(HashMap record, String[] names) {
		for (int i = 0; i < names.length; i++) {
			String value = (String) record.get(names[i].toLowerCase());
			if (value != null && value.length() > 0) {
				return value;
			}
		}
		return null;
	}

	/**
	 * A value that can stand in the group lines: no separators, "-" when empty.
	 */
	private static String clean(String value) {
		if (value == null) {
			return "-";
		}
		value = value.replace('~', ' ').replace('$', ' ').replace('#', ' ').replace('"', ' ').trim();
		return value.length() == 0 ? "-" : value;
	}

	private static String flag(String value) {
		if (value == null) {
			return "0";
		}
		value = value.trim();
		return (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equals("1")) ? "1" : "0";
	}

	/**
	 * A time as yyyy-MM-dd HH:mm:ss; XDM gives times in milliseconds or as text.
	 */
	private String time(String value) {
		if (value == null) {
			return "-";
		}
		try {
			return sdf.format(new Date(Long.parseLong(value.trim())));
		} catch (Exception e) {
		}
		String[] patterns = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy HH:mm:ss" };
		for (int i = 0; i < patterns.length; i++) {
			try {
				return sdf.format(new SimpleDateFormat(patterns[i]).parse(value.trim()));
			} catch (Exception e) {
			}
		}
		return clean(value);
	}

	private static final String[] ID = { "serialnumber", "deviceid", "udid", "imei", "id" };
	private static final String[] GROUP = { "group", "groups", "devicegroup", "tag" };
	private static final String[] PLATFORM = { "platform", "systemplatform", "devicetype", "ostype", "os" };

	/**
	 * The devices of the XDM as group lines (see the class comment).
	 */
	public Set getGroup(String baseUrl, String userName, String passWord) {
		Set groups = new HashSet();
		deviceRecords = new Hashtable();
		ArrayList devices = invoke(baseUrl, DEVICE_SERVICE, new String[] { "getAllDevices", "getDevices" }, null, userName, passWord);
		if (devices == null) {
			return groups;
		}
		for (int i = 0; i < devices.size(); i++) {
			HashMap d = (HashMap) devices.get(i);
			String id = prop(d, ID);
			if (id == null) {
				continue;
			}
			deviceRecords.put(clean(id), d);
			String group = clean(prop(d, GROUP));
			if (group.equals("-")) {
				group = "Default";
			}
			String platform = clean(prop(d, PLATFORM));
			String managed = prop(d, new String[] { "managed", "managementstate", "state" });
			String state = (managed == null) ? "-" : ((flag(managed).equals("1") || managed.equalsIgnoreCase("managed")) ? "managed" : "unmanaged");
			String battery = prop(d, new String[] { "batterylevel", "battery" });
			try {
				battery = String.valueOf(Double.parseDouble(battery.trim()));
			} catch (Exception e) {
				battery = "-5";
			}
			String compliant = prop(d, new String[] { "compliant", "incompliance" });
			StringBuffer line = new StringBuffer();
			line.append(group).append("\"").append("$#$[");
			line.append(group).append("~~");
			line.append(flag(prop(d, new String[] { "jailbroken", "rooted" }))).append("~~");
			line.append(compliant == null ? "1" : flag(compliant)).append("~~");
			line.append(flag(prop(d, new String[] { "production", "corporateowned" }))).append("~~");
			line.append(flag(prop(d, new String[] { "breached", "passcodebreached" }))).append("~~");
			line.append(flag(prop(d, new String[] { "geofenced", "outofgeofence" }))).append("~~");
			line.append(clean(id)).append("~~");
			line.append(clean(prop(d, new String[] { "latitude", "gpslatitude" }))).append("~~");
			line.append(clean(prop(d, new String[] { "longitude", "gpslongitude" }))).append("~~");
			line.append(platform).append("~~");
			line.append(time(prop(d, new String[] { "firstconnectiondate", "enrollmentdate", "enrolled" }))).append("~~");
			line.append(time(prop(d, new String[] { "lastauthdate", "lastconnectiondate", "lastconnected" }))).append("~~");
			line.append(clean(prop(d, new String[] { "user", "username", "owner" }))).append("~~");
			line.append(state).append("~~");
			line.append(battery).append("~~");
			line.append(compliant == null ? "0" : (flag(compliant).equals("1") ? "0" : "1"));
			line.append("]$#$");
			line.append(clean(prop(d, new String[] { "active", "activity", "connectionstate" }))).append("$#$");
			line.append(platform);
			groups.add(line.toString());
		}
		return groups;
	}

	/**
	 * The compliance details of the devices, read from the web console: deviceId -> ArrayList of
	 * detail lines (device, check, result).
	 */
	public Hashtable getComplianceDeviceDD(String loginUrl, String userName, String passWord) {
		Hashtable compliance = new Hashtable();
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			if (loginUrl.startsWith("https")) {
				httpClient = WebClientDevWrapper.wrapClient(httpClient);
			}
			int pos = loginUrl.indexOf("login");
			if (pos < 0) {
				return compliance;
			}
			String consoleUrl = loginUrl.substring(0, pos);
			HttpPost post = new HttpPost(consoleUrl + "cxf/login");
			List params = new ArrayList();
			params.add(new BasicNameValuePair("login", userName));
			params.add(new BasicNameValuePair("password", passWord));
			post.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = httpClient.execute(post);
			EntityUtils.toString(response.getEntity());
			HttpGet get = new HttpGet(consoleUrl + "cxf/device/compliance");
			response = httpClient.execute(get);
			String page = EntityUtils.toString(response.getEntity());
			if (response.getStatusLine().getStatusCode() != 200) {
				System.out.println("XDMGetDeviceBase: compliance report answered " + response.getStatusLine());
				return compliance;
			}
			ArrayList records = getRecords(page);
			for (int i = 0; i < records.size(); i++) {
				HashMap r = (HashMap) records.get(i);
				String id = prop(r, ID);
				if (id == null) {
					continue;
				}
				ArrayList lines = (ArrayList) compliance.get(clean(id));
				if (lines == null) {
					lines = new ArrayList();
					compliance.put(clean(id), lines);
				}
				lines.add(clean(id) + fieldSep + clean(prop(r, new String[] { "rule", "check", "name" })) + fieldSep
						+ clean(prop(r, new String[] { "status", "result", "compliant" })));
			}
		} catch (Exception e) {
			System.out.println("XDMGetDeviceBase: could not read the compliance report : " + e);
		} finally {
			try {
				httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
			}
		}
		return compliance;
	}

	/**
	 * The ids of the devices in the group lines.
	 */
	private ArrayList getDeviceIds(Set groups) {
		ArrayList ids = new ArrayList();
		if (groups == null) {
			return ids;
		}
		for (Iterator it = groups.iterator(); it.hasNext();) {
			String line = (String) it.next();
			int s = line.indexOf('[');
			int e = line.indexOf(']', s);
			if (s < 0 || e < 0) {
				continue;
			}
			String[] fields = line.substring(s + 1, e).split("~~");
			if (fields.length > 6) {
				ids.add(fields[6]);
			}
		}
		return ids;
	}

	/**
	 * The applications of the devices and the application policies, for XDMAppsTest:
	 * "softwareHash" deviceId -> ArrayList of installed applications, "tableHash" OS ->
	 * ArrayList [HashSet black listed, HashSet suggested, HashSet required], "mainHash" deviceId ->
	 * ArrayList with the device line "groups~~-~~-~~-~~-~~-~~OS~~OS version~~serial~~inactive
	 * days~~device id~~IMEI~~phone", "osToDevice" OS -> ArrayList of deviceIds, "osSet" the OSes.
	 */
	public Hashtable getApplicationHash(Set groups, String baseUrl, String userName, String passWord) {
		Hashtable result = new Hashtable();
		Hashtable softwareHash = new Hashtable();
		Hashtable tableHash = new Hashtable();
		Hashtable mainHash = new Hashtable();
		Hashtable osToDevice = new Hashtable();
		Set osSet = new HashSet();
		ArrayList ids = getDeviceIds(groups);
		long now = System.currentTimeMillis();
		for (int i = 0; i < ids.size(); i++) {
			String id = (String) ids.get(i);
			HashMap d = (HashMap) deviceRecords.get(id);
			if (d == null) {
				d = new HashMap();
			}
			String os = clean(prop(d, PLATFORM));
			osSet.add(os);
			ArrayList osDevices = (ArrayList) osToDevice.get(os);
			if (osDevices == null) {
				osDevices = new ArrayList();
				osToDevice.put(os, osDevices);
			}
			osDevices.add(id);
			ArrayList apps = new ArrayList();
			ArrayList records = invoke(baseUrl, DEVICE_SERVICE, new String[] { "getDeviceSoftwareInventory", "getDeviceApplications" }, new String[] { id }, userName, passWord);
			for (int r = 0; records != null && r < records.size(); r++) {
				String app = prop((HashMap) records.get(r), new String[] { "name", "applicationname", "appname" });
				if (app != null && !apps.contains(app)) {
					apps.add(app);
				}
			}
			softwareHash.put(id, apps);
			String inactiveDays = "-";
			String last = time(prop(d, new String[] { "lastauthdate", "lastconnectiondate", "lastconnected" }));
			try {
				inactiveDays = String.valueOf((now - sdf.parse(last).getTime()) / (24L * 60 * 60 * 1000));
			} catch (Exception e) {
			}
			ArrayList main = new ArrayList();
			main.add(clean(prop(d, GROUP)) + "~~-~~-~~-~~-~~-~~" + os + "~~" + clean(prop(d, new String[] { "osversion", "systemosversion" }))
					+ "~~" + clean(prop(d, new String[] { "serialnumber" })) + "~~" + inactiveDays + "~~" + id + "~~"
					+ clean(prop(d, new String[] { "imei" })) + "~~" + clean(prop(d, new String[] { "phonenumber", "phone" })));
			mainHash.put(id, main);
		}
		ArrayList policies = invoke(baseUrl, APPLICATION_SERVICE, new String[] { "getApplicationAccessPolicies", "getAppAccessPolicies" }, null, userName, passWord);
		for (int p = 0; policies != null && p < policies.size(); p++) {
			HashMap policy = (HashMap) policies.get(p);
			String os = clean(prop(policy, PLATFORM));
			String app = prop(policy, new String[] { "application", "applicationname", "name" });
			String type = prop(policy, new String[] { "type", "policytype", "accesstype" });
			if (app == null || type == null) {
				continue;
			}
			ArrayList sets = (ArrayList) tableHash.get(os);
			if (sets == null) {
				sets = new ArrayList();
				sets.add(new HashSet());
				sets.add(new HashSet());
				sets.add(new HashSet());
				tableHash.put(os, sets);
			}
			type = type.toLowerCase();
			int index = type.indexOf("black") >= 0 || type.indexOf("forbidden") >= 0 ? 0 : (type.indexOf("suggest") >= 0 ? 1 : 2);
			((HashSet) sets.get(index)).add(app);
		}
		result.put("softwareHash", softwareHash);
		result.put("tableHash", tableHash);
		result.put("mainHash", mainHash);
		result.put("osToDevice", osToDevice);
		result.put("osSet", osSet);
		return result;
	}

	/**
	 * The deployments of the packages to the devices, for XDMPackagesTest: "allPackages" the
	 * package names, "successPackages" and "FailedPackages" "P<package>~#~<time>~#~<message>" ->
	 * device.
	 */
	public Hashtable getPackageDD(Set groups, String baseUrl, String userName, String passWord) {
		Hashtable result = new Hashtable();
		ArrayList allPackages = new ArrayList();
		Hashtable success = new Hashtable();
		Hashtable failed = new Hashtable();
		ArrayList ids = getDeviceIds(groups);
		for (int i = 0; i < ids.size(); i++) {
			String id = (String) ids.get(i);
			ArrayList records = invoke(baseUrl, PACKAGE_SERVICE, new String[] { "getDevicePackageDeployments", "getPackageDeployments" }, new String[] { id }, userName, passWord);
			for (int r = 0; records != null && r < records.size(); r++) {
				HashMap rec = (HashMap) records.get(r);
				String pkg = prop(rec, new String[] { "packagename", "package", "name" });
				if (pkg == null) {
					continue;
				}
				pkg = clean(pkg);
				if (!allPackages.contains(pkg)) {
					allPackages.add(pkg);
				}
				String status = prop(rec, new String[] { "status", "deploymentstatus", "result" });
				String key = "P" + pkg + "~#~" + time(prop(rec, new String[] { "date", "deploymentdate", "time" })) + "~#~"
						+ clean(prop(rec, new String[] { "message", "statusmessage", "details" }));
				if (status != null && (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("deployed") || flag(status).equals("1"))) {
					success.put(key, id);
				} else {
					failed.put(key, id);
				}
			}
		}
		result.put("allPackages", allPackages);
		result.put("successPackages", success);
		result.put("FailedPackages", failed);
		return result;
	}

	/**
	 * The device actions (corporate wipe, wipe, lock, tracking) by state, for XDMActionTest:
	 * "<ACTION>_ACK" and "<ACTION>_DB_REQUEST" -> ArrayList of "device~!~action~!~time".
	 */
	public Hashtable getWipeXMLTest(Set groups, String baseUrl, String userName, String passWord) {
		Hashtable result = new Hashtable();
		String[] actions = { "CORP_WIPE", "WIPE", "LOCK", "ENABLE_TRACKING_DEVICE" };
		for (int a = 0; a < actions.length; a++) {
			result.put(actions[a] + "_ACK", new ArrayList());
			result.put(actions[a] + "_DB_REQUEST", new ArrayList());
		}
		ArrayList ids = getDeviceIds(groups);
		for (int i = 0; i < ids.size(); i++) {
			String id = (String) ids.get(i);
			ArrayList records = invoke(baseUrl, DEVICE_SERVICE, new String[] { "getDeviceActions", "getDeviceSecurityActions" }, new String[] { id }, userName, passWord);
			for (int r = 0; records != null && r < records.size(); r++) {
				HashMap rec = (HashMap) records.get(r);
				String action = prop(rec, new String[] { "action", "type", "name" });
				String state = prop(rec, new String[] { "status", "state" });
				if (action == null || state == null) {
					continue;
				}
				action = action.trim().toUpperCase().replace(' ', '_');
				state = state.trim().toUpperCase().replace(' ', '_');
				ArrayList list = (ArrayList) result.get(action + "_" + state);
				if (list != null) {
					list.add(id + "~!~" + action + "~!~" + time(prop(rec, new String[] { "date", "time", "requestdate" })));
				}
			}
		}
		return result;
	}
}
