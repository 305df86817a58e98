package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Base of the RHEV manager event test: reads the manager's REST API (the target host) with the
 * manager user, keeping one HttpClient per reportingName in httpClientHash, and turns the
 * "event" elements of a reply into flat tables ("event:id", "event:code", "event:description" ...).
 */
public class RHEVEventTestBase extends GenericTest {

	String user = null;
	String password = null;
	String domain = null;
	String userWithDmn = null;
	int rhelPortNo = 443;
	String isRhelSslBased = "http";
	public boolean isDebugOn = false;

	/**
	 * reportingName -> HttpClient used for that manager.
	 */
	public static Hashtable httpClientHash = new Hashtable();
	public HttpClient httpclient = null;
	private Hashtable dd = new Hashtable();

	public RHEVEventTestBase(String[] args) {
		super(args);

		needAgentlessDD = true;

		user = getValueForParam("Rhel_manager_user");
		if (user != null)
			user = user.trim();
		password = getValueForParam("Rhel_manager_password");
		if (password != null)
			password = password.trim();
		domain = getValueForParam("Rhel_manager_domain");
		if (user != null && user.length() > 0 && !user.equalsIgnoreCase("none") && domain != null && domain.trim().length() > 0 && !domain.equalsIgnoreCase("none")) {
			domain = domain.trim();
			userWithDmn = user + "@" + domain;
		} else {
			userWithDmn = user;
			String messge = "you arg not giving proper domain and user for RHEL manager. Please give correct user and domain...";
			System.err.println("You have given the user name [" + user + "]  and domain name [" + domain + "]" + " for RHEL manager in [" + entity + "]");
			logToErrorFile(entity, "Error", messge);
		}

		String sslValue = getValueForParam("ssl");
		if (sslValue != null && sslValue.length() > 0 && (sslValue.equalsIgnoreCase("true") || sslValue.equalsIgnoreCase("yes"))) {
			isRhelSslBased = "https";
		} else {
			isRhelSslBased = "http";
		}

		if (portNo != null && portNo.trim().length() > 0 && !portNo.equalsIgnoreCase("none") && !portNo.equalsIgnoreCase("null")) {
			try {
				rhelPortNo = Integer.parseInt(portNo.trim());
			} catch (Exception e) {
				logToErrorFile(entity, "ERROR", EgInstallInfo.getStackTraceAsString(e));
				rhelPortNo = 443;
			}
		} else {
			String messge = "You are not giving correct port number for RHEL Mamanager. Please give correct port number..";
			System.err.println("You have given the port number [" + portNo + "] for RHEL manager in [" + entity + "]");
			logToErrorFile(entity, "Error", messge);
		}
	}

	/**
	 * Client for this manager; a new one is built on the first call (newClient) or when none is
	 * kept yet.
	 */
	private HttpClient getHttpClient(boolean newClient) throws Exception {
		synchronized (httpClientHash) {
			httpclient = (HttpClient) httpClientHash.get(reportingName);
			if (httpclient != null && !newClient)
				return httpclient;
			if (httpclient != null) {
				try {
					httpclient.getConnectionManager().shutdown();
				} catch (Exception e) {
				}
			}
			HttpClientBuilder builder = HttpClientBuilder.create();
			SSLContext sslContext = SSLContext.getDefault();
			builder.setSslcontext(sslContext);
			X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
			SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext, hostnameVerifier);
			Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory())
					.register("https", sslsf)
					.build();
			builder.setConnectionManager(new PoolingHttpClientConnectionManager(socketFactoryRegistry));
			CredentialsProvider credsProvider = new BasicCredentialsProvider();
			credsProvider.setCredentials(new AuthScope(AuthScope.ANY), new UsernamePasswordCredentials(userWithDmn, password));
			builder.setDefaultCredentialsProvider(credsProvider);
			httpclient = builder.build();
			httpClientHash.put(reportingName, httpclient);
			return httpclient;
		}
	}

	/**
	 * Runs the GET command on the manager and returns the "event" elements of the reply, oldest
	 * first as the manager gives them. Null when the manager cannot be read.
	 */
	public ArrayList connectHttpClientAndExecuteCmd(String cmd, boolean firstTime) {
		String responseBuffer = null;
		try {
			if (isDebugOn)
				System.err.println("[RHEVEventTestBase] [" + reportingName + "] start time -> " + new Date() + " for command -> " + cmd);
			HttpHost target = new HttpHost(targetHost, rhelPortNo, isRhelSslBased);
			HttpResponse response = null;
			try {
				response = getHttpClient(firstTime).execute(target, new HttpGet(cmd));
			} catch (IllegalStateException ise) {
				// the kept client was shut down by freeTest
				response = getHttpClient(true).execute(target, new HttpGet(cmd));
			}
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(resEntity.getContent(), "UTF-8"));
				try {
					StringBuffer buffer = new StringBuffer();
					String line = null;
					while ((line = reader.readLine()) != null) {
						buffer.append(line.trim());
					}
					responseBuffer = buffer.toString();
				} finally {
					reader.close();
				}
			}
			if (response.getStatusLine().getStatusCode() != 200) {
				logToErrorFile(entity, "Error", "RHEV manager " + targetHost + " answered " + response.getStatusLine() + " for " + cmd);
				return null;
			}
		} catch (Exception e) {
			logToErrorFile(entity, "Error", "RHEV manager " + targetHost + ":" + rhelPortNo + " " + cmd + " : " + e.toString());
			if (isDebugOn)
				e.printStackTrace();
			return null;
		}
		if (responseBuffer == null || responseBuffer.length() == 0)
			return null;
		return parsingValues(responseBuffer, "event");
	}

	/**
	 * For each element named tagName, the flat table of its attributes and texts.
	 */
	public ArrayList parsingValues(String value, String tagName) {
		ArrayList valuesList = new ArrayList();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputStream inputStream = new ByteArrayInputStream(value.getBytes("UTF-8"));
			Document doc = builder.parse(inputStream);
			Element root = doc.getDocumentElement();
			NodeList dataNodeList = root.getElementsByTagName(tagName);
			if (dataNodeList != null) {
				for (int i = 0; i < dataNodeList.getLength(); i++) {
					dd = new Hashtable();
					dd = Recra(dataNodeList.item(i));
					valuesList.add(dd);
				}
			}
		} catch (Exception e) {
			logToErrorFile(entity, "Error", EgInstallInfo.getStackTraceAsString(e));
		}
		return valuesList;
	}

	/**
	 * Fills dd with "tag:attribute" and "parent:tag" entries of the element and its children.
	 */
	public Hashtable Recra(Node dataNode) {
		if (dataNode.getNodeType() == Node.ELEMENT_NODE) {
			Element elmnt = (Element) dataNode;
			NamedNodeMap nodeMap = elmnt.getAttributes();
			for (int i = 0; i < nodeMap.getLength(); i++) {
				Node node = nodeMap.item(i);
				String key = null;
				if (elmnt.getTagName().equalsIgnoreCase("link")) {
					if (!node.getNodeName().equalsIgnoreCase("rel")) {
						String rstr = node.getNodeValue();
						int lastinx = rstr.lastIndexOf("/");
						if (lastinx > -1) {
							key = elmnt.getTagName() + ":" + node.getNodeName() + ":" + rstr.substring(lastinx + 1).trim();
							dd.put(key, node.getNodeValue());
						}
					}
				} else if (dd.containsKey(elmnt.getTagName() + ":" + node.getNodeName())) {
					key = dataNode.getParentNode().getNodeName() + ":" + elmnt.getTagName() + ":" + node.getNodeName();
					dd.put(key, node.getNodeValue());
				} else {
					key = elmnt.getTagName() + ":" + node.getNodeName();
					dd.put(key, node.getNodeValue());
				}
			}
			Node node = elmnt.getFirstChild();
			while (node != null) {
				if (node.getNodeType() == Node.TEXT_NODE) {
					String value = ((Text) node).getData().trim();
					if (!value.equals("")) {
						Node perNode = node.getParentNode().getParentNode();
						dd.put(perNode.getNodeName() + ":" + elmnt.getNodeName(), value);
					}
				}
				Recra(node);
				node = node.getNextSibling();
			}
		}
		return dd;
	}
}
