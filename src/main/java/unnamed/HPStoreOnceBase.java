package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * @file HP StoreOnce base class.
 * The tests read the StoreOnce REST API (https://host/storeonceservices/..., basic
 * authentication). Its answers are XML lists of items, each item a set of
 * &lt;property name="..." value="..."/&gt; elements; an item is read into a Hashtable of property
 * name -> value text. Everything of one service set lives under
 * /storeonceservices/cluster/servicesets/{id} (the "servicesetid" parameter, 1 by default).
 * Missing numbers are -5, missing texts "-".
 */
public class HPStoreOnceBase extends GenericTest {

	private static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";

	/** Properties of the VTL and NAS throughput reports */
	protected static final ArrayList THROUGHPUT_PROPERTY_KEYS_ARRAYLIST = new ArrayList(Arrays.asList(new String[] {
			"readThroughput", "writeThroughput", "openFDCount" }));
	/** Properties of the replication throughput reports */
	protected static final ArrayList REP_THROUGHPUT_PROPERTY_KEYS_ARRAYLIST = new ArrayList(Arrays.asList(new String[] {
			"repRxBandwidth", "repRxThroughput", "repTxBandwidth", "repTxThroughput", "repInSessionCount",
			"repOutSessionCount" }));

	protected static final double BYTES_TO_MB = 1024.0 * 1024.0;
	protected static final double BYTES_TO_TB = BYTES_TO_MB * 1024.0 * 1024.0;

	protected String logMessage = "";
	protected String storeOnceUser = null;
	protected String storeOncePass = null;
	protected String serviceSetId = "1";
	protected String port = null;
	protected long restTimeout = 120;
	protected static String fieldSep = new String("");
	protected static String sync0 = new String("x");

	public HPStoreOnceBase(String[] args) {
		super(args);
		this.needAgentlessDD = true;
		this.isNewDynamicInfoTest = true;
		String tmpFunctionName = methodNameTemplate("Constructor");
		storeOnceUser = getValueForParam("username");
		if (isEmptyValue(storeOnceUser)) {
			storeOnceUser = getValueForParam("user");
		}
		if (isEmptyValue(storeOnceUser)) {
			logMessage = tmpFunctionName + "HP StoreOnce REST API User name is null or empty ";
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}
		storeOncePass = getValueForParam("password");
		if (isEmptyValue(storeOncePass)) {
			logMessage = tmpFunctionName + "HP StoreOnce REST API password is null or empty ";
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}
		String value = getValueForParam("servicesetid");
		if (!isEmptyValue(value)) {
			serviceSetId = value.trim();
		}
		if (portNo != null) {
			try {
				if (Integer.parseInt(portNo.trim()) > 0) {
					port = portNo.trim();
				}
			} catch (Exception e) {
				port = null;
			}
		}
		value = getValueForParam("timeout_seconds");
		if (isEmptyValue(value)) {
			value = getValueForParam("timeout");
		}
		if (!isEmptyValue(value)) {
			try {
				restTimeout = Long.parseLong(value.trim());
			} catch (Exception e) {
				restTimeout = 120;
			}
		}
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
	}

	private boolean isEmptyValue(String value) {
		return value == null || value.trim().length() == 0 || value.trim().equalsIgnoreCase("none") || value.trim().equalsIgnoreCase("null");
	}

	/**
	 * Checks that the StoreOnce answers with the given credentials: reads the service set once.
	 */
	public void setData() {
		String tmpFunctionName = methodNameTemplate("setData");
		if (isEmptyValue(storeOnceUser) || isEmptyValue(storeOncePass)) {
			logMessage = tmpFunctionName + "HP StoreOnce credentials are not configured for " + targetHost;
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}
	}

	private String getServiceSetPath() {
		return "/storeonceservices/cluster/servicesets/" + serviceSetId;
	}

	/*----------------------------------------------------------------------------------
	 * Data
	 *----------------------------------------------------------------------------------*/

	/**
	 * Properties of the service set (serial number, capacity, health and status of the
	 * services ...)
	 */
	protected Hashtable getServiceSetInfo() {
		ArrayList items = getItems(getServiceSetPath());
		if (items == null || items.size() == 0) {
			return new Hashtable();
		}
		return (Hashtable) items.get(0);
	}

	/**
	 * The Catalyst service: its properties as they are and with a "cat" prefix (status is also
	 * catStatus), over the service set's own cat... properties
	 */
	protected Hashtable getCatDataHashtable() {
		return getServiceData("/services/cat", "cat");
	}

	/**
	 * The replication service: its properties as they are and with a "rep" prefix, over the
	 * service set's own rep... properties
	 */
	protected Hashtable getReplicationDataHashtable() {
		return getServiceData("/services/rep", "rep");
	}

	private Hashtable getServiceData(String servicePath, String prefix) {
		Hashtable result = new Hashtable();
		Hashtable serviceSet = getServiceSetInfo();
		Enumeration keys = serviceSet.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (key.startsWith(prefix)) {
				result.put(key, serviceSet.get(key));
			}
		}
		ArrayList items = getItems(getServiceSetPath() + servicePath);
		if (items != null && items.size() > 0) {
			Hashtable service = (Hashtable) items.get(0);
			keys = service.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				Object value = service.get(key);
				result.put(key, value);
				if (!key.startsWith(prefix) && key.length() > 0) {
					result.put(prefix + Character.toUpperCase(key.charAt(0)) + key.substring(1), value);
				}
			}
		}
		return result;
	}

	/**
	 * VTL library name -> its properties
	 */
	protected Hashtable getLibraryDataHashtable() {
		return getNamedItems(getServiceSetPath() + "/services/vtl/libraries");
	}

	/**
	 * NAS share name -> its properties
	 */
	protected Hashtable getShareDataHashtable() {
		return getNamedItems(getServiceSetPath() + "/services/nas/shares");
	}

	private Hashtable getNamedItems(String path) {
		Hashtable result = new Hashtable();
		ArrayList items = getItems(path);
		if (items == null) {
			return result;
		}
		for (int i = 0; i < items.size(); i++) {
			Hashtable item = (Hashtable) items.get(i);
			String name = getStringData(item, "name");
			if (name.equals("-")) {
				name = getStringData(item, "id");
			}
			result.put(name, item);
		}
		return result;
	}

	/**
	 * Reads a parametric throughput report (the path after the service set, such as
	 * /services/vtl/parametrics/throughput/reports/min?count=5) and averages the given properties
	 * over its samples. Returns property -> average as text.
	 */
	protected Hashtable getThroughputInfo(String reportPath, String infoType, ArrayList propertyKeys) {
		String tmpFunctionName = methodNameTemplate("getThroughputInfo");
		Hashtable result = new Hashtable();
		ArrayList samples = getItems(getServiceSetPath() + reportPath);
		if (samples == null || samples.size() == 0) {
			printOut(tmpFunctionName + "No " + infoType + " throughput samples from " + targetHost);
			return result;
		}
		for (int k = 0; k < propertyKeys.size(); k++) {
			String key = (String) propertyKeys.get(k);
			double total = 0;
			int count = 0;
			for (int i = 0; i < samples.size(); i++) {
				double value = getDoubleData((Hashtable) samples.get(i), key);
				if (value >= 0) {
					total += value;
					count++;
				}
			}
			if (count > 0) {
				result.put(key, "" + (total / count));
			}
		}
		return result;
	}

	/**
	 * The query that asks a minute report for the samples of the last seconds, one a minute:
	 * 300 seconds give "?count=5"
	 */
	protected String getHPStoreOnceFrequencyURI(double seconds) {
		long minutes = (long) Math.ceil(seconds / 60.0);
		if (minutes < 1) {
			minutes = 1;
		}
		return "?count=" + minutes;
	}

	/*----------------------------------------------------------------------------------
	 * REST
	 *----------------------------------------------------------------------------------*/

	/**
	 * The items of the answer to the path, each a Hashtable of property name -> value; null when
	 * there is no answer
	 */
	protected ArrayList getItems(String path) {
		String tmpFunctionName = methodNameTemplate("getItems");
		byte[] answer = getXMLDataFromURL(path);
		if (answer == null || answer.length == 0) {
			return null;
		}
		ArrayList items = new ArrayList();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new ByteArrayInputStream(answer));
			NodeList itemNodes = document.getElementsByTagName("item");
			if (itemNodes.getLength() == 0) {
				// A single object answers with its properties only
				Hashtable item = getProperties(document.getDocumentElement());
				if (item.size() > 0) {
					items.add(item);
				}
			}
			for (int i = 0; i < itemNodes.getLength(); i++) {
				Hashtable item = getProperties((Element) itemNodes.item(i));
				if (item.size() > 0) {
					items.add(item);
				}
			}
		} catch (Exception e) {
			printOutStackTrace(tmpFunctionName + "Error while parsing the answer for " + path, e);
			return null;
		}
		return items;
	}

	/**
	 * The property children of the element (not those of nested items)
	 */
	private Hashtable getProperties(Element element) {
		Hashtable properties = new Hashtable();
		NodeList nodes = element.getElementsByTagName("property");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element property = (Element) nodes.item(i);
			// skip the properties of nested items
			Node parent = property.getParentNode();
			while (parent != null && parent != element && !"item".equals(parent.getNodeName())) {
				parent = parent.getParentNode();
			}
			if (parent != element) {
				continue;
			}
			String name = property.getAttribute("name");
			if (name == null || name.length() == 0) {
				continue;
			}
			String value = property.hasAttribute("value") ? property.getAttribute("value") : property.getTextContent();
			if (value != null && !properties.containsKey(name)) {
				properties.put(name, value.trim());
			}
		}
		return properties;
	}

	protected byte[] getXMLDataFromURL(String path) {
		String tmpFunctionName = methodNameTemplate("getXMLDataFromURL");
		HttpURLConnection con = null;
		try {
			String urlString = "https://" + targetHost + (port == null ? "" : ":" + port) + path;
			printOut(tmpFunctionName + "URL String   :" + urlString, debug);
			con = (HttpURLConnection) new URL(urlString).openConnection();
			con.setRequestMethod("GET");
			con.setConnectTimeout((int) (restTimeout * 1000));
			con.setReadTimeout((int) (restTimeout * 1000));
			con.setRequestProperty("Accept", "text/xml");
			String encoded = new String(Base64.encodeBase64((storeOnceUser + ":" + storeOncePass).getBytes("UTF-8")));
			con.setRequestProperty("Authorization", "Basic " + encoded);
			int respCode = con.getResponseCode();
			if (respCode != 200) {
				logMessage = tmpFunctionName + "REST url connection error for " + path + " ,Response code :" + respCode;
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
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
		} catch (Exception e) {
			printOutStackTrace(tmpFunctionName + "Error for " + path, e);
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/*----------------------------------------------------------------------------------
	 * Values
	 *----------------------------------------------------------------------------------*/

	private Object getValue(Hashtable table, String key) {
		if (table == null || key == null) {
			return null;
		}
		Object value = table.get(key);
		if (value == null) {
			// property names are matched without regard to case
			Enumeration keys = table.keys();
			while (keys.hasMoreElements()) {
				Object k = keys.nextElement();
				if (k instanceof String && ((String) k).equalsIgnoreCase(key)) {
					return table.get(k);
				}
			}
		}
		return value;
	}

	/**
	 * The number of the property, -5 when it is missing or not a number
	 */
	protected double getDoubleData(Hashtable table, String key) {
		Object value = getValue(table, key);
		if (value == null) {
			return -5;
		}
		try {
			return Double.parseDouble(("" + value).trim());
		} catch (Exception e) {
			return -5;
		}
	}

	/**
	 * The text of the property, "-" when it is missing
	 */
	protected String getStringData(Hashtable table, String key) {
		Object value = getValue(table, key);
		if (value == null || ("" + value).trim().length() == 0 || ("" + value).trim().equalsIgnoreCase("null")) {
			return "-";
		}
		return ("" + value).trim();
	}

	/**
	 * Health text to a measure: OK/running 100, warning/degraded 50, critical/fault/offline 0,
	 * anything else -5
	 */
	protected double getHealthStatus(String status) {
		if (status == null) {
			return -5;
		}
		String s = status.trim();
		if (s.equalsIgnoreCase("OK") || s.equalsIgnoreCase("Running") || s.equalsIgnoreCase("Online")
				|| s.equalsIgnoreCase("Healthy") || s.equalsIgnoreCase("Good")) {
			return 100;
		}
		if (s.equalsIgnoreCase("Warning") || s.equalsIgnoreCase("Degraded") || s.equalsIgnoreCase("Information")) {
			return 50;
		}
		if (s.equalsIgnoreCase("Critical") || s.equalsIgnoreCase("Fault") || s.equalsIgnoreCase("Failed")
				|| s.equalsIgnoreCase("Error") || s.equalsIgnoreCase("Offline") || s.equalsIgnoreCase("Stopped")) {
			return 0;
		}
		return -5;
	}

	/**
	 * Status of a library or share: online 1, offline 0, changing (creating, deleting, starting,
	 * stopping) 2, anything else -5
	 */
	protected double getStatus(String status) {
		if (status == null) {
			return -5;
		}
		String s = status.trim();
		if (s.equalsIgnoreCase("Online") || s.equalsIgnoreCase("Running") || s.equalsIgnoreCase("OK") || s.equalsIgnoreCase("Active")) {
			return 1;
		}
		if (s.equalsIgnoreCase("Offline") || s.equalsIgnoreCase("Stopped") || s.equalsIgnoreCase("Fault") || s.equalsIgnoreCase("Failed")) {
			return 0;
		}
		if (s.equalsIgnoreCase("Creating") || s.equalsIgnoreCase("Deleting") || s.equalsIgnoreCase("Starting")
				|| s.equalsIgnoreCase("Stopping")) {
			return 2;
		}
		return -5;
	}

	protected double getBytesToMBConverter(double bytesIn) {
		if (bytesIn < 0) {
			return bytesIn;
		}
		return roundDouble(bytesIn / BYTES_TO_MB, 2);
	}

	protected double getBytesToTBConverter(double bytesIn) {
		if (bytesIn < 0) {
			return bytesIn;
		}
		return roundDouble(bytesIn / BYTES_TO_TB, 4);
	}

	protected double roundDouble(double val, int roundPlaces) {
		if (Double.isNaN(val) || Double.isInfinite(val)) {
			return 0;
		}
		return new java.math.BigDecimal(val).setScale(roundPlaces, java.math.RoundingMode.HALF_UP).doubleValue();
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

	public void putWarningMessageToLogfile(String warningMessage) {
		logToErrorFile("WARNING :", (reportingName + " : " + entity), warningMessage);
	}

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
