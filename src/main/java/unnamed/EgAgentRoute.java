/*
 * Runs one background pass that traces network routes from this agent to each monitored host,
 * sends the hop lists to the manager over HTTP, and sets the parent's nextRouteTime. The
 * constructor starts the thread only when no other instance is running, using the static isRunning
 * flag guarded by syncFlag; run clears that flag on both of its return paths. run calls
 * checkRoutes, which batches route strings and hands them to xferToMgr. xferToMgr records each
 * outcome in success, which run then reads to choose the next sleep period.
 */
package unnamed;

import com.eg.EgAgentInfo;
import com.eg.EgTraceRoute;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EgAgentRoute extends Thread {

	private EgMainAgent parent = null;
	private String entity = "Agent";
	private String whoami = "agent";
	private EgConfigInfo configInfo = new EgConfigInfo(whoami);
	private long longSleepPeriod = EgConfigInfo.msecPerHour * 4; // 4 hours
	private long shortSleepPeriod = EgConfigInfo.msecPerHour * 2; // 2 hours
	private EgDateInfo dateInfo = new EgDateInfo();
	/**
	 * Set by xferToMgr on each transfer and reset at the start of run, so it is also false when a
	 * pass sends nothing.
	 */
	private boolean success = false;
	private String mgrIp = null;
	private String mgrPort = null;
	private String agentOS = null;
	/**
	 * Shared by all instances so that only one route check runs at a time; read and written only
	 * inside synchronized(syncFlag).
	 */
	private static boolean isRunning = false;
	private static String syncFlag = "Sync";

	public static void main(String[] args) {
	}

	public EgAgentRoute(EgMainAgent parent) {
		this.parent = parent;
		mgrIp = parent.mgrIp;
		mgrPort = parent.port;
		agentOS = parent.osType.toLowerCase();
		// If a check is already running the constructor returns without calling start, so this
		// object never runs.
		synchronized(syncFlag) {
			if(isRunning)
				return;
			isRunning = true;
		}
		start();
	}

	public void run() {
		success = false;
		//  Default sleep period if there is no route to check
		EgAgentInfo agentInfo = new EgAgentInfo(whoami);
		// Agents that are not external skip tracing and schedule the next check after the long
		// period.
		if (agentInfo.isExternalAgent() == false) {
			parent.nextRouteTime = System.currentTimeMillis() +
					longSleepPeriod;
			synchronized(syncFlag) {
				isRunning = false;
			}
			return;
		}
		// Otherwise, wait for 2 minutes after startup.
		this.suspendUntilPeriod(EgConfigInfo.msecPerMin*2);
		String hosts[] = agentInfo.getUniqueHosts();
		long sleepPeriod = longSleepPeriod;
		if (hosts != null && hosts.length > 0) {
			checkRoutes(hosts);
			// If check was a failure, use the shorter period.
			if (success == false)
				sleepPeriod = shortSleepPeriod;
			// Scale the sleep period by the number of 25-host batches.
			int nThreads = (hosts.length / 25);
			// For example 60 hosts give 60/25 = 2, plus one is 3, so a failed check waits 3 x 2 =
			// 6 hours and a successful one 3 x 4 = 12 hours.
			nThreads = nThreads + 1;
			sleepPeriod = (nThreads*sleepPeriod);

			// Sleep time should not exceed 24 hours.
			if (sleepPeriod > EgConfigInfo.msecPerDay)
				sleepPeriod = EgConfigInfo.msecPerDay;
		}
		parent.nextRouteTime = System.currentTimeMillis() + sleepPeriod;
		synchronized(syncFlag) {
			isRunning = false;
		}
	}

	/**
	 * Entries need at least three colon-separated fields (host name, IP, route key); shorter ones
	 * are skipped and extra fields ignored. Each host gets an entry host:routeKey=hop1:hop2 when
	 * its trace yields a hop other than the target itself. Once more than ten entries are queued
	 * they are sent, so full batches hold eleven; a failed send ends the whole check and drops the
	 * queued entries.
	 */
	private void checkRoutes(String hosts[]) {
		EgTraceRoute trace = new EgTraceRoute();
		int i, j;
		Hashtable routes = null;
		String route = null;
		String routeKey;
		String hopId;
		ArrayList values = new ArrayList();
		for (i=0; i<hosts.length; i++) {
			StringTokenizer st = new StringTokenizer(hosts[i], ":");
			if (st.countTokens() < 3)
				continue;
			String host = st.nextToken().trim();
			String hostIP = st.nextToken().trim();
			routeKey = st.nextToken().trim();
			routes = null;
			// OS names starting with windows use the Windows trace; AIX and HPUX pass 3 where
			// other systems pass 1.
			if (agentOS != null && agentOS.startsWith("windows"))
				routes = trace.runTraceForWin(hostIP, 15, 2);
			else if (agentOS != null && (agentOS.equalsIgnoreCase("AIX") ||
					agentOS.equalsIgnoreCase("HPUX")))
				routes = trace.runTrace(hostIP, 15, 2, 3, "I", false);
			else
				routes = trace.runTrace(hostIP, 15, 2, 1, "I", false);
			String hopIP = "";
			String hopName = "";
			if (routes != null) {
				ArrayList hopIPs = new ArrayList();
				// Hops are read by their 1-based position as a string key; missing, "*" and empty
				// hops are skipped, and hopIPs drops repeats.
				for (j=1; j<=routes.size(); j++) {
					hopId = Integer.toString(j);
					route = (String)routes.get(hopId);
					if (route != null) {
						if (route.equals("*"))
							continue;
						if (route.equals(""))
							continue;
						hopId = route;
						if (hopIPs.indexOf(hopId) >= 0)
							continue;
						hopIPs.add(hopId);
						// If hop ID is an IP
						if (isIpAddress(route)) {
							// An IP hop is kept only if neither it nor its resolved name matches
							// the target; the raw IP goes into hopIP and the name into hopName.
							if (hostIP.equals(route))
								continue;
							// look up the host name
							route = EgInstallInfo.getHostName(route);
							if (host.equals(route))
								continue;
							hopIP = hopIP + hopId;
							hopName = hopName + route;
						} else {
							if (host.equals(route) || hostIP.equals(route))
								continue;
							// get IP address from the name
							hopName = hopName + route;
							route = "";
							// If the name cannot be resolved, the name itself is stored in hopIP
							// in place of an address.
							try {
								InetAddress in = InetAddress.getByName(hopId);
								route = in.getHostAddress();
								if (route.equals(hostIP))
									continue;
								hopIP = hopIP + route;
							}
							catch (Exception exc) {
								hopIP = hopIP + hopId;
							}
						}
						// Each kept hop is followed by a colon; the trailing one is trimmed below.
						hopIP = hopIP + ":";
						hopName = hopName + ":";
					}
				}
				// A host with no kept hops sends no entry.
				if (hopIP.equals(":") || hopIP.equals(""))
					continue;
				if (hopIP.endsWith(":"))
					hopIP = hopIP.substring(0, hopIP.length()-1);
				routeKey = host + ":"  + routeKey + "=" + hopIP;
				values.add(routeKey);
				if (values.size() > 10) {
					boolean b = xferToMgr(values);
					if (b == false)
						return; // stop check if failed
					values = new ArrayList(); // clear stored routes
				}
			}
			// Pauses half a second between hosts whether or not a route was found; interruptions
			// are ignored.
			this.yield();
			try {
				Thread.sleep(500);
			}
			catch (Exception exc) {
			}
		}
		// The outcome of this last partial batch is seen only through success.
		if (values.size() > 0) {
			xferToMgr(values);
		}
	}

	/**
	 * POSTs the batch to the manager's routeupdate servlet, through an HTTP proxy when the parent
	 * has one set. The first line sent is an Encrypted=True or Encrypted=False flag, then each
	 * entry, passed through EgCrypt.encrypt when encryption is required. Returns true only when
	 * the ConnectionThread finishes in time with status 200; the reply data is discarded.
	 */
	private boolean xferToMgr(ArrayList list) {
		String managerURL = new String(EgInstallInfo.urlPrefix + "//"
				+ parent.mgrIp + ":" + parent.port
				+ EgConfigInfo.egMgrUrl + "com.eg.routeupdate");
		URL url = null;
		try {
			url = new URL(managerURL);
		}
		catch (MalformedURLException muex) {
			return false;
		}
		HttpURLConnection connection = null;
		try {
			if (parent.isProxySet)
			{
				int proxyPortAsInt = 0;
				try
				{
					// A missing or unparsable proxy port leaves the port at 0.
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
			ArrayList sentList = new ArrayList();
			boolean isEncryptionRequired = parent.isEncryptionRequired;
			if (isEncryptionRequired == true)
				sentList.add("Encrypted=True");
			else
				sentList.add("Encrypted=False");
			for (int i=0; i<list.size(); i++) {
				if (isEncryptionRequired == true)
					sentList.add(EgCrypt.encrypt((String)list.get(i)));
				else
					sentList.add((String)list.get(i));
			}
			ConnectionThread ct = new ConnectionThread(connection, false, sentList);
			ArrayList data = null;
			int code = 0;
			// Blocks this thread until the request finishes or the response timeout runs out.
			boolean done = checkForTimeout(ct);
			if (done == true) {
				data = ct.data;
				code = ct.code;
			}
			ct = null;
			data = null;
			if (done == false || code != 200) {
				success = false;
				return false;
			}
			success = true;
			return true;
		} catch(Exception exc) {
			success = false;
			return false;
		}
	}

	/**
	 * Each step is clamped between EgAgentCommon.minimumSleep and maxSleep and the remainder is
	 * recomputed from the clock, so the total can overrun by up to one minimum step; a period of
	 * zero or less returns at once.
	 */
	private void suspendUntilPeriod(long period) {
		// Sleep in bounded steps until the period has elapsed;
		// interruptions are ignored.
		long maxCount = System.currentTimeMillis() + period;
		long nextSleep = 0;
		while (period > 0) {
			nextSleep = period;
			if (nextSleep < EgAgentCommon.minimumSleep)
				nextSleep = EgAgentCommon.minimumSleep;
			else if (nextSleep > EgAgentCommon.maxSleep)
				nextSleep = EgAgentCommon.maxSleep;
			try {
				Thread.sleep(nextSleep);
			}
			catch (InterruptedException exc) {
			}
			period = maxCount - System.currentTimeMillis();
		}
	}

	/**
	 * Builds an HTTP Basic authorization value by Base64-encoding userId:pwd and prefixing Basic.
	 */
	public String encode(String userId, String pwd) {
		String encode = userId + ":" + pwd;
		String epassword = com.eg.Base64Coder.encodeString(encode);
		return "Basic " + epassword;
	}

	/**
	 * Polls ct after each wait, starting from 250 ms, and adds the measured elapsed time to
	 * waitTime. When waitTime reaches the configured response timeout, or the clock runs
	 * backwards, it interrupts and stops ct and returns false. Later waits are cut to what
	 * remains: with a 600 ms timeout, two 250 ms waits leave 100 ms for the third.
	 */
	private boolean checkForTimeout(ConnectionThread ct) {
		EgConfigInfo config = configInfo;
		long slept = 0;
		long allowedWait = config.getResponseCodeTimeout;
		long baseline = 0;
		long waitTime = 0;
		long startTime = 250;
		long actualWait = startTime;
		while (true) {
			slept = System.currentTimeMillis();
			this.suspendUntilPeriod(actualWait);
			if (ct.done)
				return true;
			baseline = System.currentTimeMillis() - slept;
			if (baseline < 0)   // strange
			{
				ct.interrupt(); // Need to interrupt blocked thread
				Thread.yield();
				ct.stop();      // Stop the thread and close streams
				return false;
			}
			// Otherwise increase the baseline
			waitTime = waitTime + baseline;
			if (waitTime >= allowedWait)
			{
				ct.interrupt(); // Need to interrupt blocked thread
				Thread.yield();
				ct.stop();      // Stop the thread and close streams
				return false;
			}
			// Limit the next wait to the remaining time
			if ((allowedWait-waitTime) < actualWait)
				actualWait = allowedWait - waitTime;
			if (actualWait <= 0) {
				ct.interrupt();
				Thread.yield();
				ct.stop();
				return false;
			}
		}
	}

	private boolean isIpAddress(String value) {
		StringTokenizer st = new StringTokenizer(value, ".");
		if (st.countTokens() != 4)
			return false;
		int nTokens = st.countTokens();
		int number = 0;
		for (int i=0; i<nTokens; i++) {
			try {
				String oct = st.nextToken();
				number = Integer.parseInt(oct);
				if (number > 255 || number < 0)
					return false;
			}
			catch (Exception exc) {
				return false;
			}
		}
		return true;
	}
}
