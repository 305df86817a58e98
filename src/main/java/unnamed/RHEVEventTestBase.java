package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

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
			httpclient = RHEVHyperVTestBase.buildHttpClient(userWithDmn, password);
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
			RHEVHyperVTestBase.addElements(value, tagName, valuesList);
		} catch (Exception e) {
			logToErrorFile(entity, "Error", EgInstallInfo.getStackTraceAsString(e));
		}
		return valuesList;
	}
}
