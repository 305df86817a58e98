package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Base of the tests of one RHEV hypervisor (the target host). The data comes from the RHEV
 * manager (Rhel_mgr_host) REST API, narrowed to this host with "Host.address = targetHost": the
 * host, its statistics and NICs, its VMs with their statistics, disks, NICs and permissions, and
 * the users. All tests of one reportingName share one collection per measure period, kept in the
 * static measureHashTable under "<Kind>:<reportingName>" keys.
 */
public class RHEVHyperVTestBase extends GenericTest {

	String mgrHost = null;
	String user = null;
	String password = null;
	String domain = null;
	String userWithDmn = null;
	int rhelPortNo = 443;
	String isRhelSslBased = "https";
	private static final String API_PREFIX = "/ovirt-engine/api";

	private static String globalSync = new String("RHEVHyperVServer");
	public static Hashtable syncHash = new Hashtable();
	public static Hashtable esxHash = new Hashtable();
	public String sync = new String("RhevHyperV");
	public static Hashtable measureHashTable = new Hashtable();
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * reportingName -> keys of measureHashTable filled by the last collection, so that entries of
	 * VMs or NICs that went away are dropped at the next one.
	 */
	private static Hashtable keysHash = new Hashtable();
	public ESX3iInfo esx = null;
	public boolean isDebugOn = false;
	private Hashtable dd = new Hashtable();

	public RHEVHyperVTestBase(String[] args) {
		super(args);

		needAgentlessDD = true;

		mgrHost = getParam("Rhel_mgr_host");
		user = getParam("Rhel_mgr_user");
		password = getParam("Rhel_mgr_password");
		domain = getParam("Rhel_mgr_domain");
		if (user != null && domain != null) {
			userWithDmn = user + "@" + domain;
		} else {
			userWithDmn = user;
			String messge = "Manager user or domain of the RHEV manager is not given";
			System.err.println("You have given the user name [" + user + "]  and domain name [" + domain + "]" + " for RHEL manager in [" + entity + "]");
			logToErrorFile(entity, "Error", messge);
		}
		if (mgrHost == null) {
			String messge = "RHEV manager host (Rhel_mgr_host) is not given";
			logToErrorFile(entity, "Error", messge);
		}

		String sslValue = getValueForParam("ssl");
		if (sslValue != null && sslValue.trim().length() > 0 && !(sslValue.trim().equalsIgnoreCase("true") || sslValue.trim().equalsIgnoreCase("yes"))) {
			isRhelSslBased = "http";
		} else {
			isRhelSslBased = "https";
		}

		String mgrPort = getParam("Rhel_mgr_port");
		if (mgrPort != null) {
			try {
				rhelPortNo = Integer.parseInt(mgrPort);
			} catch (Exception e) {
				logToErrorFile(entity, "ERROR", EgInstallInfo.getStackTraceAsString(e));
				rhelPortNo = 443;
			}
		}

		synchronized (globalSync) {
			String keyValue = (String) syncHash.get(reportingName);
			if (keyValue == null) {
				keyValue = new String(reportingName);
				syncHash.put(reportingName, keyValue);
			}
			if (esxHash.get(reportingName) == null) {
				esxHash.put(reportingName, new ESX3iInfo(reportingName));
			}
			sync = (String) syncHash.get(reportingName);
		}

		synchronized (sync) {
			esx = (ESX3iInfo) esxHash.get(reportingName);
			esx.isRHELHyperV = true;
			if (targetHost != null && targetHost.length() > 0)
				esx.setEsxHostIp(targetHost);
			if (mgrHost != null)
				esx.setRhelMgrHostIp(mgrHost);
			esx.isItInsideViewTest = false;
			if (lastTimeHash.get(reportingName) == null)
				lastTimeHash.put(reportingName, new Long(0));
		}
	}

	/**
	 * Trimmed value of the parameter, or null when it is missing, blank, "none" or "null".
	 */
	private String getParam(String name) {
		String value = getValueForParam(name);
		if (value == null)
			return null;
		value = value.trim();
		if (value.length() == 0 || value.equalsIgnoreCase("none") || value.equalsIgnoreCase("null"))
			return null;
		return value;
	}

	/**
	 * Refreshes measureHashTable for this reportingName at most once every 90% of the measure
	 * period; tests sharing the reportingName read the same tables in between.
	 */
	public void collectMeasures() {
		synchronized (sync) {
			try {
				long lastTime = 0;
				Long lastTimeLong = (Long) lastTimeHash.get(reportingName);
				if (lastTimeLong != null)
					lastTime = lastTimeLong.longValue();
				long now = System.currentTimeMillis();
				if (now - lastTime >= (long) (0.9 * measurePeriod)) {
					if (isDebugOn)
						System.err.println("[" + reportingName + "] [RHEVHyperVTestBase] connectHttpClientAndExecuteCmd start time ->" + new Date());
					connectHttpClientAndExecuteCmd();
					if (isDebugOn)
						System.err.println("[" + reportingName + "] [RHEVHyperVTestBase] connectHttpClientAndExecuteCmd end time ->" + new Date());
					lastTimeHash.put(reportingName, new Long(now));
				}
			} catch (Exception e) {
				logToErrorFile("ERROR", "RHEVHyperVTestBase", EgInstallInfo.getStackTraceAsString(e));
			}
		}
	}

	/**
	 * Reads the manager for this host and replaces the entries of this reportingName.
	 */
	public void connectHttpClientAndExecuteCmd() {
		Hashtable collected = new Hashtable();
		try {
			String search = "Host.address = " + targetHost;

			// The host itself
			String hostResp = executeCommandsForHost(API_PREFIX + "/hosts", search);
			ArrayList hostValues = parse(hostResp, "host");
			if (hostValues.size() > 0) {
				collected.put("HostOutput:" + reportingName, hostValues);
				Hashtable host = (Hashtable) hostValues.get(0);
				String cpus = getHostCpus(host);
				if (cpus != null)
					collected.put("HostCpus:" + reportingName, cpus);

				ArrayList hostStats = parse(executeCommandsForHost(getLink(host, "statistics", "host:href"), ""), "statistic");
				if (hostStats.size() > 0)
					collected.put("HostStatisticsOutput:" + reportingName, hostStats);

				ArrayList hostNics = parse(executeCommandsForHost(getLink(host, "nics", "host:href"), ""), "host_nic");
				if (hostNics.size() > 0) {
					collected.put("HostNicsOutput:" + reportingName, hostNics);
					for (int i = 0; i < hostNics.size(); i++) {
						Hashtable nic = (Hashtable) hostNics.get(i);
						String nicName = (String) nic.get("host_nic:name");
						if (nicName == null || nicName.trim().length() == 0)
							continue;
						ArrayList nicStats = parse(executeCommandsForHost(getLink(nic, "statistics", "host_nic:href"), ""), "statistic");
						if (nicStats.size() > 0)
							collected.put(nicName.trim() + ":HostNicsStatisticsOutput:" + reportingName, nicStats);
					}
				}
			}

			// The VMs running on the host
			String vmsResp = executeCommandsForHost(API_PREFIX + "/vms", search);
			ArrayList vmValues = parse(vmsResp, "vm");
			if (vmValues.size() > 0) {
				ArrayList vmsOutput = new ArrayList();
				vmsOutput.add(vmValues);
				collected.put("VMsOutput:" + reportingName, vmsOutput);
				for (int i = 0; i < vmValues.size(); i++) {
					Hashtable vm = (Hashtable) vmValues.get(i);
					String vmName = (String) vm.get("vm:name");
					if (vmName == null || vmName.length() == 0)
						continue;

					ArrayList vmStats = parse(executeCommandsForHost(getLink(vm, "statistics", "vm:href"), ""), "statistic");
					if (vmStats.size() > 0)
						collected.put(vmName + ":VmStatisticsOut:" + reportingName, vmStats);

					ArrayList disks = parse(executeCommandsForHost(getLink(vm, "disks", "vm:href"), ""), "disk");
					if (disks.size() > 0) {
						collected.put(vmName + ":VmDiskOut:" + reportingName, disks);
						ArrayList diskStats = new ArrayList();
						for (int d = 0; d < disks.size(); d++) {
							Hashtable disk = (Hashtable) disks.get(d);
							diskStats.addAll(parse(executeCommandsForHost(getLink(disk, "statistics", "disk:href"), ""), "statistic"));
						}
						if (diskStats.size() > 0)
							collected.put(vmName + ":VmDiskStatisticsOut:" + reportingName, diskStats);
					}

					ArrayList nics = parse(executeCommandsForHost(getLink(vm, "nics", "vm:href"), ""), "nic");
					if (nics.size() > 0) {
						collected.put(vmName + ":VmNicsOut:" + reportingName, nics);
						for (int n = 0; n < nics.size(); n++) {
							Hashtable nic = (Hashtable) nics.get(n);
							String nicName = (String) nic.get("nic:name");
							if (nicName == null || nicName.trim().length() == 0)
								continue;
							ArrayList nicStats = parse(executeCommandsForHost(getLink(nic, "statistics", "nic:href"), ""), "statistic");
							if (nicStats.size() > 0)
								collected.put(vmName + ":" + nicName.trim() + ":VmNicsStatisticsOut:" + reportingName, nicStats);
						}
					}

					String permissions = (String) vm.get("link:href:permissions");
					if (permissions != null && permissions.length() > 0) {
						ArrayList perms = parse(executeCommandsForHost(permissions, ""), "permission");
						if (perms.size() > 0)
							collected.put(vmName + ":VmUserPermissionOut:" + reportingName, perms);
					}
				}
			}

			// The users, to name the users of the VM permissions
			ArrayList users = parse(executeCommandsForHost(API_PREFIX + "/users", ""), "user");
			if (users.size() > 0)
				collected.put("UserOutput:" + reportingName, users);
		} catch (Exception e) {
			logToErrorFile(entity, "Error", EgInstallInfo.getStackTraceAsString(e));
		}

		if (isDebugOn)
			System.out.println("[RHEVHyperVTestBase] [" + reportingName + "] collected keys: " + collected.keySet());

		synchronized (measureHashTable) {
			ArrayList oldKeys = (ArrayList) keysHash.get(reportingName);
			if (oldKeys != null) {
				for (int i = 0; i < oldKeys.size(); i++)
					measureHashTable.remove(oldKeys.get(i));
			}
			measureHashTable.putAll(collected);
			keysHash.put(reportingName, new ArrayList(collected.keySet()));
		}
	}

	/**
	 * Path of the sub collection (statistics, nics, disks ...) of an element: its link, or its own
	 * href followed by "/" and the name. Null when neither is known.
	 */
	private String getLink(Hashtable element, String name, String hrefKey) {
		if (element == null)
			return null;
		String link = (String) element.get("link:href:" + name);
		if (link != null && link.length() > 0)
			return link;
		String href = (String) element.get(hrefKey);
		if (href != null && href.length() > 0)
			return href + "/" + name;
		return null;
	}

	/**
	 * Logical CPUs of the host: sockets x cores x threads of its topology; null when unknown.
	 */
	private String getHostCpus(Hashtable host) {
		int cpus = 1;
		boolean found = false;
		String[] parts = { "topology:sockets", "topology:cores", "topology:threads" };
		for (int i = 0; i < parts.length; i++) {
			String value = (String) host.get(parts[i]);
			if (value == null || value.trim().length() == 0)
				continue;
			try {
				cpus = cpus * Integer.parseInt(value.trim());
				found = true;
			} catch (Exception e) {
			}
		}
		return found ? String.valueOf(cpus) : null;
	}

	private ArrayList parse(String response, String tagName) {
		if (response == null || response.length() == 0)
			return new ArrayList();
		return parsingValues(response.trim(), tagName);
	}

	/**
	 * Runs one GET on the manager: cmd, followed by "?search=" and the encoded urlExt when urlExt
	 * is not empty. Returns the body with each line trimmed and joined, or "" on any failure.
	 */
	public String executeCommandsForHost(String cmd, String urlExt) {
		String responseBuffer = "";
		if (cmd == null || cmd.length() == 0 || mgrHost == null)
			return responseBuffer;
		CloseableHttpClient httpclient = null;
		try {
			String path = cmd;
			if (urlExt != null && urlExt.length() > 0)
				path = cmd + "?search=" + URLEncoder.encode(urlExt, "UTF-8");
			if (isDebugOn)
				System.err.println("[RHEVHyperVTestBase][executeCommandsForHost] [" + reportingName + "] start time -> " + new Date() + " for command -> " + path);

			HttpHost target = new HttpHost(mgrHost, rhelPortNo, isRhelSslBased);
			httpclient = buildHttpClient(userWithDmn, password);

			HttpGet httpget = new HttpGet(path);
			HttpResponse response = httpclient.execute(target, httpget);
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				InputStream inputStream = resEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				try {
					StringBuffer buffer = new StringBuffer();
					String line = "";
					while ((line = reader.readLine()) != null) {
						buffer.append(line.trim());
					}
					if (response.getStatusLine().getStatusCode() == 200)
						responseBuffer = buffer.toString();
					else
						logToErrorFile(entity, "Error", "RHEV manager " + mgrHost + " answered " + response.getStatusLine() + " for " + path);
				} finally {
					reader.close();
				}
			}
		} catch (Exception e) {
			logToErrorFile(entity, "Error", "RHEV manager " + mgrHost + ":" + rhelPortNo + " " + cmd + " : " + e.toString());
			if (isDebugOn)
				e.printStackTrace();
		} finally {
			if (httpclient != null) {
				try {
					httpclient.close();
				} catch (Exception e) {
				}
			}
		}
		if (isDebugOn)
			System.err.println("[RHEVHyperVTestBase] [executeCommandsForHost] [" + reportingName + "] end time -> " + new Date() + " for command -> " + cmd);
		return responseBuffer;
	}

	/**
	 * A client for the manager: http, and https with the default SSL context and browser
	 * compatible host names, with the user and password for any scope. Also used by
	 * RHEVEventTestBase.
	 */
	static CloseableHttpClient buildHttpClient(String userWithDmn, String password) throws Exception {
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
		return builder.build();
	}

	/**
	 * Parses the XML and returns, for each element named tagName, the flat table of its
	 * attributes and texts ("tag:attribute", "parent:tag", "link:href:<last path part>").
	 */
	public ArrayList parsingValues(String value, String tagName) {
		ArrayList valuesList = new ArrayList();
		try {
			addElements(value, tagName, valuesList);
		} catch (Exception e) {
			logToErrorFile(entity, "Error", EgInstallInfo.getStackTraceAsString(e));
		}
		return valuesList;
	}

	/**
	 * Adds to valuesList the flat table of each element named tagName of the XML (see
	 * parsingValues); the tables added before a failure stay. Also used by RHEVEventTestBase.
	 */
	static void addElements(String value, String tagName, ArrayList valuesList) throws Exception {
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
				valuesList.add(flatten(dataNodeList.item(i), new Hashtable()));
			}
		}
	}

	/**
	 * Fills dd with the attributes and texts of the element and of its children.
	 */
	public Hashtable Recra(Node dataNode) {
		return flatten(dataNode, dd);
	}

	/**
	 * Puts the attributes and texts of the element and of its children into dd and returns it.
	 * Also used by RHEVEventTestBase.
	 */
	static Hashtable flatten(Node dataNode, Hashtable dd) {
		if (dataNode.getNodeType() == Node.ELEMENT_NODE) {
			Element elmnt = (Element) dataNode;
			NamedNodeMap nodeMap = elmnt.getAttributes();
			String key = "";
			for (int i = 0; i < nodeMap.getLength(); i++) {
				Node node = nodeMap.item(i);
				if (elmnt.getTagName().equalsIgnoreCase("link")) {
					if (!node.getNodeName().equalsIgnoreCase("rel")) {
						String rstr = node.getNodeValue();
						int lastinx = rstr.lastIndexOf("/");
						if (lastinx > -1) {
							rstr = rstr.substring(lastinx + 1).trim();
							key = elmnt.getTagName() + ":" + node.getNodeName() + ":" + rstr;
							dd.put(key, node.getNodeValue());
						}
					}
				} else {
					if (dd.containsKey(elmnt.getTagName() + ":" + node.getNodeName())) {
						Node perNode = dataNode.getParentNode();
						key = perNode.getNodeName() + ":" + elmnt.getTagName() + ":" + node.getNodeName();
						dd.put(key, node.getNodeValue());
					} else {
						key = elmnt.getTagName() + ":" + node.getNodeName();
						dd.put(key, node.getNodeValue());
					}
				}
			}
			Node node = elmnt.getFirstChild();
			while (node != null) {
				if (node.getNodeType() == Node.TEXT_NODE) {
					Text txtChild = (Text) node;
					String value = txtChild.getData().trim();
					if (!value.equals("")) {
						Node perNode = node.getParentNode().getParentNode();
						dd.put(perNode.getNodeName() + ":" + elmnt.getNodeName(), value);
					}
				}
				flatten(node, dd);
				node = node.getNextSibling();
			}
		}
		return dd;
	}

	/**
	 * Runs the command on the hypervisor over SSH and returns its output lines; null when no user
	 * is given or the command fails.
	 */
	public ArrayList executeHostSSHCommand(String command, String host, int port, String sshUser, String sshPassword) {
		if (sshUser == null || sshUser.length() == 0 || host == null)
			return null;
		try {
			EgJavaSSH ssh = new EgJavaSSH(host, port, sshUser, sshPassword);
			ArrayList out = ssh.executeCommand(command);
			if (out == null || out.size() < 2)
				return null;
			ArrayList lines = (ArrayList) out.get(0);
			if (isDebugOn)
				System.out.println("[RHEVHyperVTestBase] [" + reportingName + "] " + command + " on " + host + " -> " + lines);
			return lines;
		} catch (Exception e) {
			logToErrorFile(entity, "Error", "SSH command on " + host + " failed : " + e.toString());
		}
		return null;
	}
}
