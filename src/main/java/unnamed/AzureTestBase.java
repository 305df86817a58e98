package unnamed;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of the tests that monitor an Azure subscription through the Azure Service Management REST
 * API (https://management.core.windows.net/<subscription id>/...), authenticated with the
 * management certificate held in a JKS keystore. The requests and the XML parsing are done by
 * AzureHelper.
 *
 * The service lists of a subscription (hosted services, storage services, SQL database servers and
 * web spaces) are fetched once per measure period for each reportingName and shared by all tests
 * of that subscription: measureHashTable maps "<root element>:<reportingName>" (for example
 * "HostedServices:azure1") to the Document of the list.
 */
public class AzureTestBase extends GenericTest {

	public static final String DEFAULT_XMS_VERSION = "2013-10-01";
	private static final String SQL_XMS_VERSION = "2012-03-01";

	private static final String HOSTED_SERVICES_REST = "https://management.core.windows.net/%s/services/hostedservices";
	private static final String STORAGE_SERVICES_REST = "https://management.core.windows.net/%s/services/storageservices";
	private static final String SQL_SERVERS_REST = "https://management.core.windows.net/%s/services/sqlservers/servers";
	private static final String WEB_SPACES_REST = "https://management.core.windows.net/%s/services/WebSpaces";
	private static final String STORAGE_KEYS_REST = "https://management.core.windows.net/%s/services/storageservices/";

	private static String sync = new String("azure");
	private static Hashtable syncStringHash = new Hashtable();
	private static Hashtable measureHashTables = new Hashtable();
	private static Hashtable lastCollectTimeHash = new Hashtable();
	private static Hashtable storageKeyTables = new Hashtable();
	private static Hashtable lastStorageKeyTimeHash = new Hashtable();

	public boolean isDebugOn = false;

	/**
	 * "<root element>:<reportingName>" -> Document of that service list
	 */
	protected Hashtable measureHashTable = null;

	/**
	 * "StorageKeys:<reportingName>" -> Hashtable of storage account name -> primary access key
	 */
	protected Hashtable stoNamePriKeyHt = null;

	protected String subscriptionId = null;
	protected String keyStorePath = null;
	protected String keyStorePassword = null;

	private AzureHelper helper = null;
	private String syncString = null;
	private String url = null;

	public AzureTestBase(String[] args) {
		super(args);

		String debugStr = getValueForParam("debug");
		isDebugOn = debugStr != null && (debugStr.trim().equalsIgnoreCase("true") || debugStr.trim().equalsIgnoreCase("yes"));

		subscriptionId = getParam("subscription_id");
		keyStorePath = getParam("keystore_file");
		keyStorePassword = getParam("keystore_password");
		if (keyStorePassword != null) {
			keyStorePassword = EgCrypt.decrypt(keyStorePassword);
		}

		if (subscriptionId == null) {
			System.err.println("[" + entity + "] subscription_id not available. Please provide it in test config");
		}
		if (keyStorePath == null || keyStorePassword == null) {
			System.err.println("[" + entity + "] keystore_file / keystore_password not available. Please provide them in test config");
		}

		helper = new AzureHelper(reportingName);
		helper.setSubscriptionId(subscriptionId);
		helper.setKeyStorePath(keyStorePath);
		helper.setKeyStorePassword(keyStorePassword);

		synchronized (sync) {
			if (syncStringHash.get(reportingName) == null) {
				syncStringHash.put(reportingName, new String(reportingName));
			}
			syncString = (String) syncStringHash.get(reportingName);
		}
		if (isDebugOn) {
			System.out.println("[" + entity + "] subscription_id ->" + subscriptionId + " keystore_file ->" + keyStorePath);
		}
	}

	/**
	 * Returns the trimmed value of a parameter, or null when it is missing, empty or "none".
	 */
	private String getParam(String name) {
		String value = getValueForParam(name);
		if (value == null) {
			return null;
		}
		value = value.trim();
		if (value.length() == 0 || value.equalsIgnoreCase("none") || value.equalsIgnoreCase("null")) {
			return null;
		}
		return value;
	}

	/**
	 * Sets the URL of the next request: the %s of format is filled with the subscription id.
	 */
	public void createUrl(String format) {
		createUrl(format, subscriptionId);
	}

	/**
	 * Sets the URL of the next request: the %s of format is filled with value.
	 */
	public void createUrl(String format, String value) {
		url = null;
		try {
			url = helper.buildRequestUrl(format, value).toString();
		} catch (Exception e) {
			System.out.println("[" + entity + "] unable to build the url from " + format + " : " + e);
		}
	}

	public String getUrl() {
		return url;
	}

	/**
	 * GETs the URL set by createUrl and returns the XML response, or null when it could not be had.
	 */
	public Document collectMeasures() {
		return collectMeasures(DEFAULT_XMS_VERSION);
	}

	/**
	 * GETs the URL set by createUrl with the given x-ms-version header and returns the XML
	 * response, or null when it could not be had.
	 */
	public Document collectMeasures(String xmsVersion) {
		return getDocument(url, xmsVersion);
	}

	private Document getDocument(String requestUrl, String xmsVersion) {
		if (requestUrl == null || requestUrl.length() == 0) {
			return null;
		}
		InputStream is = null;
		try {
			is = helper.processGetRequest(new URL(requestUrl), xmsVersion, keyStorePath, keyStorePassword);
			if (is == null) {
				return null;
			}
			return helper.parseResponse(is);
		} catch (Exception e) {
			System.out.println("[" + entity + "] request to " + requestUrl + " failed : " + e);
			logToErrorFile("Error", entity, "Azure request to " + requestUrl + " failed : " + e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Sends a GET to the URL set by createUrl and tells whether it succeeded.
	 */
	public boolean checkConnection() {
		if (url == null || url.length() == 0) {
			return false;
		}
		try {
			return helper.checkConnection(new URL(url), keyStorePath, keyStorePassword);
		} catch (Exception e) {
			System.out.println("[" + entity + "] connection check failed : " + e);
		}
		return false;
	}

	/**
	 * Fills measureHashTable with the service lists of the subscription, fetching them again when
	 * 90% of the measure period has passed since the last fetch for this reportingName.
	 */
	public void collectMeasureValues() {
		synchronized (syncString) {
			Long lastTime = (Long) lastCollectTimeHash.get(reportingName);
			Hashtable cached = (Hashtable) measureHashTables.get(reportingName);
			long now = System.currentTimeMillis();
			if (cached == null || lastTime == null || (now - lastTime.longValue()) >= (0.9 * measurePeriod)) {
				cached = new Hashtable();
				fetchServiceList(cached, HOSTED_SERVICES_REST, DEFAULT_XMS_VERSION);
				fetchServiceList(cached, STORAGE_SERVICES_REST, DEFAULT_XMS_VERSION);
				fetchServiceList(cached, SQL_SERVERS_REST, SQL_XMS_VERSION);
				fetchServiceList(cached, WEB_SPACES_REST, DEFAULT_XMS_VERSION);
				measureHashTables.put(reportingName, cached);
				lastCollectTimeHash.put(reportingName, new Long(now));
			}
			measureHashTable = cached;
		}
		if (isDebugOn) {
			System.out.println("[" + entity + "] measureHashTable keys ->" + measureHashTable.keySet());
		}
	}

	private void fetchServiceList(Hashtable table, String format, String xmsVersion) {
		String requestUrl = null;
		try {
			requestUrl = helper.buildRequestUrl(format, subscriptionId).toString();
		} catch (Exception e) {
			return;
		}
		Document doc = getDocument(requestUrl, xmsVersion);
		if (doc != null && doc.getDocumentElement() != null) {
			table.put(localName(doc.getDocumentElement()) + ":" + reportingName, doc);
		}
	}

	/**
	 * Fills stoNamePriKeyHt with "StorageKeys:<reportingName>" -> (storage account name -> primary
	 * key), fetching the keys again when 90% of the measure period has passed.
	 */
	public void getStorageNameKey() {
		collectMeasureValues();
		synchronized (syncString) {
			Long lastTime = (Long) lastStorageKeyTimeHash.get(reportingName);
			Hashtable cached = (Hashtable) storageKeyTables.get(reportingName);
			long now = System.currentTimeMillis();
			if (cached == null || lastTime == null || (now - lastTime.longValue()) >= (0.9 * measurePeriod)) {
				cached = new Hashtable();
				Hashtable keys = new Hashtable();
				Document storageDoc = (Document) measureHashTable.get("StorageServices:" + reportingName);
				ArrayList services = parsingValues(storageDoc, "StorageService");
				for (int i = 0; services != null && i < services.size(); i++) {
					Hashtable service = (Hashtable) services.get(i);
					String name = (String) service.get("StorageService:ServiceName");
					if (name == null || name.trim().length() == 0) {
						continue;
					}
					name = name.trim();
					String requestUrl = null;
					try {
						requestUrl = helper.buildRequestUrl(STORAGE_KEYS_REST, subscriptionId).toString() + name + "/keys";
					} catch (Exception e) {
						continue;
					}
					Document keyDoc = getDocument(requestUrl, DEFAULT_XMS_VERSION);
					ArrayList keyList = parsingValues(keyDoc, "StorageServiceKeys");
					if (keyList == null || keyList.size() == 0) {
						continue;
					}
					String primary = (String) ((Hashtable) keyList.get(0)).get("StorageServiceKeys:Primary");
					if (primary != null && primary.trim().length() > 0) {
						keys.put(name, primary.trim());
					}
				}
				cached.put("StorageKeys:" + reportingName, keys);
				storageKeyTables.put(reportingName, cached);
				lastStorageKeyTimeHash.put(reportingName, new Long(now));
			}
			stoNamePriKeyHt = cached;
		}
	}

	/**
	 * Returns one Hashtable for each element named tagName: every text-only element inside it is
	 * put as "<parent element>:<element>" -> text, for example "HostedService:ServiceName" or
	 * "HostedServiceProperties:Status". When an element name repeats, the last one is kept.
	 * Returns null for a null document.
	 */
	public ArrayList parsingValues(Document doc, String tagName) {
		if (doc == null || tagName == null) {
			return null;
		}
		ArrayList output = new ArrayList();
		try {
			NodeList nodes = doc.getElementsByTagName(tagName);
			for (int i = 0; i < nodes.getLength(); i++) {
				Hashtable values = new Hashtable();
				collectLeaves(nodes.item(i), values, true);
				output.add(values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * Returns every text-only element of the document as "<element>" -> text, for example
	 * "MaxCoreCount" -> "20". Returns null for a null document.
	 */
	public Hashtable parsingValuesFromRoot(Document doc) {
		if (doc == null || doc.getDocumentElement() == null) {
			return null;
		}
		Hashtable values = new Hashtable();
		try {
			collectLeaves(doc.getDocumentElement(), values, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}

	private void collectLeaves(Node node, Hashtable values, boolean withParent) {
		NodeList children = node.getChildNodes();
		boolean hasElement = false;
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				hasElement = true;
				collectLeaves(children.item(i), values, withParent);
			}
		}
		if (!hasElement && node.getNodeType() == Node.ELEMENT_NODE) {
			String text = node.getTextContent();
			if (text == null) {
				text = "";
			}
			String key = localName((Element) node);
			if (withParent && node.getParentNode() != null && node.getParentNode().getNodeType() == Node.ELEMENT_NODE) {
				key = localName((Element) node.getParentNode()) + ":" + key;
			}
			values.put(key, text);
		}
	}

	private String localName(Element element) {
		String name = element.getNodeName();
		int colon = name.indexOf(':');
		return colon > -1 ? name.substring(colon + 1) : name;
	}

	/**
	 * Returns the start (minutes before now) and the end (now) of the query window, in UTC as
	 * yyyy-MM-dd'T'HH:mm:ss, with no zone suffix.
	 */
	public ArrayList getTime(int minutes) {
		ArrayList times = new ArrayList();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		times.add(sdf.format(new Date(now - (minutes * 60L * 1000L))));
		times.add(sdf.format(new Date(now)));
		return times;
	}
}
