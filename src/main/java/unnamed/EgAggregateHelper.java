/*
 * POSTs a Vector or Hashtable to the manager's AggregateHelperServlet and returns the first object
 * of the reply as a Hashtable. getManagerURL takes the manager address and proxy settings from the
 * cluster helper's parent when clustering is supported, and from EgMainAgent's static fields
 * otherwise. It stores them in fields that getConnection then reads, so it must run first.
 * checkForTimeout waits on the ConnectionThread for a time scaled from the configured response
 * timeout and clamped between one and five msecPerMin.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class EgAggregateHelper {

	/**
	 * At 25 the scaling in checkForTimeout cancels out, leaving twice the response timeout.
	 */
	private static int maxBurst = 25;
	/**
	 * Static, so every instance shares the helper and the last parent fetched by getManagerURL.
	 */
	private static AgentClusterHelper agentClusterHelper = null;
	private static EgMainAgent parent = null;
	/**
	 * Rewritten by getManagerURL on each call; the proxy user, password and authentication flag
	 * keep earlier values when no proxy is set.
	 */
	private boolean useProxy = false;
	private boolean authentication = false;
	private String proxyUser = "none";
	private String proxyPassword = "none";
	private String urlString = null;

	/**
	 * Sends the given data to the aggregate helper servlet.
	 *
	 * @param list data sent to the manager
	 * @return the first object of the manager's reply, or null
	 */
	public Hashtable getAggregateData(Vector list) {
		Hashtable result = null;
		try {
			String managerURL = getManagerURL();
			if (managerURL == null || managerURL.trim().length() == 0) {
				return result; 
			}
			HttpURLConnection connection = getConnection(managerURL);
			if (connection == null) {
				return result;
			}
			ArrayList sentList = new ArrayList();
			sentList.add(list);
			ConnectionThread thread = new ConnectionThread(connection,true,null,false,null,sentList,true);
			int code = 0;
			boolean done = checkForTimeout(thread);
			if (done == true) {
				code = thread.code;
				// A result needs status 200, a finished thread and at least one data element; a
				// first element that is not a Hashtable throws on the cast, which is caught below
				// and yields null.
				if(thread.code == 200) {
					if(thread.done) {
						ArrayList data = thread.data;
						if(data!=null){
							if(data.size()>0) {
								result = (Hashtable)data.get(0);
								data = null;
								thread = null;
								return result;
							}
						}
					}
				}
			}
			thread = null;
			if(done == false) {
				return null;
			}
			if(code!=200) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the given data to the aggregate helper servlet.
	 *
	 * @param list data sent to the manager
	 * @return the first object of the manager's reply, or null
	 */
	public Hashtable getDataForMainTest(Hashtable list) {
		Hashtable result = null;
		try {
			String managerURL = getManagerURL();
			if (managerURL == null || managerURL.trim().length() == 0) {
				return result; 
			}
			HttpURLConnection connection = getConnection(managerURL);
			if (connection == null) {
				return result;
			}
			ArrayList sentList = new ArrayList();
			// Same exchange as getAggregateData, with the Hashtable sent as the single object of
			// the request list.
			sentList.add(list);
			ConnectionThread thread = new ConnectionThread(connection,true,null,false,null,sentList,true);
			int code = 0;
			boolean done = checkForTimeout(thread);
			if (done == true) {
				code = thread.code;
				if(thread.code == 200) {
					if(thread.done) {
						ArrayList data = thread.data;
						if(data!=null){
							if(data.size()>0) {
								result = (Hashtable)data.get(0);
								data = null;
								thread = null;
								return result;
							}
						}
					}
				}
			}
			thread = null;
			if(done == false) {
				return null;
			}
			if(code!=200) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the URL of the aggregate helper servlet
	 *
	 * @return URL in String
	 */
	private String getManagerURL() {

		// In cluster mode the servlet path comes from the parent's config egMgrUrl; otherwise a
		// fixed path is used.
		if(EgInstallInfo.isClusterSupported) {
			
			if(agentClusterHelper==null) {
				// The cluster helper is fetched once and cached, but its parent is re-read on
				// every call.
				agentClusterHelper = AgentClusterHelper.getInstance();
			}
			parent = agentClusterHelper.getParent();
			useProxy = parent.isProxySet;
			if(useProxy) {
				proxyUser = parent.proxyUsername;
				proxyPassword = parent.proxyPassword;
				authentication = parent.isAuthenticationRequired;
			}
			urlString = new String(EgInstallInfo.urlPrefix + "//"
					+ parent.mgrIp +
					":" + parent.port +
					parent.configInfo.egMgrUrl
					+ "com.eg.AggregateHelperServlet");

		} else {

			useProxy = EgMainAgent.isProxySet;
			if(useProxy) {
				proxyUser = EgMainAgent.proxyUsername;
				proxyPassword = EgMainAgent.proxyPassword;
				authentication = EgMainAgent.isAuthenticationRequired;
			}
			// This branch leaves the static parent unchanged, while getConnection still takes the
			// proxy host and port from parent.
			urlString = new String(EgInstallInfo.urlPrefix + "//"
					+ EgMainAgent.mgrIp +
					":" + EgMainAgent.port +
					"/final/servlet/com.eg.AggregateHelperServlet");
		}
		return urlString;
	}

	/**
	 * Method for get HttpURLConnection
	 *
	 * @return HttpURLConnection
	 */
	private HttpURLConnection getConnection(String managerURL) {
		// Returns null for a null or malformed URL or when opening or configuring throws;
		// otherwise the connection is set for a POST with input and output but is not yet
		// connected.
		if (managerURL == null)
			return null;
		URL url = null;
		try {
			url = new URL(managerURL);
		}
		catch (MalformedURLException muex) {
			return null;
		}
		HttpURLConnection connection = null;
		try {

			if(useProxy)
			{
				int proxyPortAsInt = 0;
				try
				{
					// A missing or unparsable proxy port falls back to 0.
					if (parent.proxyPort != null)
						proxyPortAsInt = Integer.parseInt(parent.proxyPort.trim());
				}
				catch (Exception exc) {
				}
				InetSocketAddress proxyAddr = new InetSocketAddress(parent.proxyHost, proxyPortAsInt);
				Proxy proxy = new Proxy(Proxy.Type.HTTP, proxyAddr);
				connection = (HttpURLConnection) url.openConnection(proxy);
			}
			else
			{
				connection = (HttpURLConnection) url.openConnection();
			} 

			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestProperty("Content-Type", "text/html");

		} catch(Exception exc) {
			return null;
		}

		return connection;
	}

	/**
	 * Method for check connection
	 *
	 * @return boolean value
	 */
	private boolean checkForTimeout(ConnectionThread ct) {
		EgConfigInfo config = new EgConfigInfo("agent");		
		// For example a 90000 ms response timeout gives 2 x 90000 x 25 / 25 = 180000 ms before
		// clamping.
		long allowedWait = (2L*config.getResponseCodeTimeout*maxBurst)/25;
		long maxAllowedWait = 5*EgConfigInfo.msecPerMin;
		if(allowedWait>maxAllowedWait) {
			allowedWait = maxAllowedWait;
		}
		if(allowedWait<EgConfigInfo.msecPerMin) {
			allowedWait = EgConfigInfo.msecPerMin;
		}
		long startTime = 250;
		long actualWait = startTime;
		long slept = 0;
		long baseline = 0;
		long waitTime = 0;
		// Each wait is a single sleep clamped between EgAgentCommon.minimumSleep and maxSleep;
		// interruptions are ignored.
		while (true) {
			slept = System.currentTimeMillis();

			// suspend current thread for the actual wait
			if (actualWait < EgAgentCommon.minimumSleep)
				actualWait = EgAgentCommon.minimumSleep;
			else if (actualWait > EgAgentCommon.maxSleep)
				actualWait = EgAgentCommon.maxSleep;
			try {
				Thread.currentThread().sleep(actualWait);
			}
			catch(Exception eex) {
			}
			if (ct.done) {
				return true;
			}
			baseline = System.currentTimeMillis() - slept;
			// A negative elapsed time means the clock moved backwards; the thread is interrupted,
			// given 50 ms, stopped, and a timeout is reported.
			if(baseline<0) {
				ct.interrupt();
				try {
					Thread.currentThread().sleep(50);
				}
				catch(Exception eex) {
				}
				ct.stop();
				return false;
			}
			// Otherwise increase the baseline
			waitTime = waitTime + baseline;
			if (waitTime >= allowedWait) {
				ct.interrupt();
				try {
					Thread.currentThread().sleep(50);
				}
				catch(Exception eex) {
				}
				ct.stop();
				return false;
			}

			// Limit the next wait to the remaining time
			if ((allowedWait-waitTime) < actualWait)
				actualWait = allowedWait - waitTime;
			if (actualWait <= 0) {
				ct.interrupt();
				try {
					Thread.currentThread().sleep(50);
				}
				catch(Exception eex) {
				}
				ct.stop();
				return false;
			}
		}
	}

	/**
	 * Returns Basic followed by the Base64 encoding of userId:pwd.
	 */
	public String encode(String userId, String pwd) {
		String encode = userId + ":" + pwd;
		String epassword = com.eg.Base64Coder.encodeString(encode);
		return "Basic " + epassword;
	}
}
