/*
 * Reports three values per WebLogic work manager: requests completed since the previous run,
 * pending requests, and throughput. The constructor fixes the measure count, the overall timeout
 * and the JSP timeout. computeMeasures rereads credentials, server, URL and SSL settings on every
 * call, and resolves the WebLogic version once, from the version parameter or through discovery.
 * returnMeasures fetches the work-manager lines either through WLCommandExecute or through an
 * HTTP(S) JSP request. That request runs in a ConnectionThread that checkForTimeout polls. Each
 * line is split into fields, and the completed count becomes a per-run difference using
 * prevMeasuresHT, which is kept between calls.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/* WebLogic WorkManager Test */
public class WLWorkManagerTest extends GenericTest {

	private String uri = "egurkha/egurkhaWorkManagerTest.jsp";

	private String user = "system";

	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";

	private String protocol = "t3";

	private String password = "weblogic";

	private int version = 0;

	private int reRun = 0;

	private int reDiscoveryCount = 12;

	private boolean isSsl = false;
	/**
	 * Maps "workManager:domain" to the completed-request count seen on the previous run. It lives
	 * as long as the test instance does.
	 */
	private Hashtable prevMeasuresHT = new Hashtable();
	ArrayList serverName;
	Hashtable prevRequests = new Hashtable();
	/**
	 * Helper thread started by discovery. It is stopped and cleared if it does not finish within
	 * timeout.
	 */
	private WebLogicHelperThread sh;

	private long timeout;

	int discCount = 0;
	private boolean isWindowsOS = false;

	private String server = "";

	private String url = "";
	private String tempHost = "";
	protected long jspTimeout;

	public WLWorkManagerTest(String[] args) {
		super(args);

		setMeasureCount(3);
		isDynamicInfoTest = true;

		// Fewer than five arguments ends the JVM with a usage message.
		if (args.length < 5) {
			System.err.println("Usage: java WebLogicThreadTest -host <targetHost> -port <Port> -user <user> -password <password> ");
			System.exit(0);
		}

		// timeout has no initializer and is not assigned before this point, so it is always set
		// here to 2 * EgConfigInfo.msecPerMin. checkForTimeout and discovery compare it against
		// their summed sleep intervals.
		if (timeout == 0)
			timeout = 2 * EgConfigInfo.msecPerMin;

		String info = System.getProperty("os.name").toLowerCase();
		if (info.indexOf("win") >= 0)
			isWindowsOS = true;

		// For example, a measurePeriod of 300000 gives testFrequency 300 and a default JSP timeout
		// of 100.
		long testFrequency = measurePeriod / 1000l;
		long jspTimeoutDefaultValue = testFrequency / 3;

		info = getValueForParam("jspTimeout");

		if ((info == null) || (info.trim().length() == 0) || (info.equalsIgnoreCase("null")) || info.equalsIgnoreCase("none")) {
			jspTimeout = jspTimeoutDefaultValue;
		} else {

			try {
				jspTimeout = Long.parseLong(info);

				// A configured value at or above testFrequency (300 in the example) falls back to
				// the default. Unparseable input falls back to the default in the catch block
				// below.
				if (jspTimeout >= testFrequency) {
					jspTimeout = jspTimeoutDefaultValue;
					System.out.println("[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values " + info);
					logToErrorFile("Info :", "[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values ", info);
				}

			} catch (Exception ex) {

				jspTimeout = jspTimeoutDefaultValue;
			}
			System.out.println("[" + entity + "] : [" + reportingName + "] : JSP timeout " + info);

		}

	}

	public void computeMeasures(Hashtable params) {
		user = (String) params.get("user");
		password = (String) params.get("password");

		server = (String) params.get("server");

		s_useWarFile = (String) params.get("useWarFile");

		// A missing useWarFile, "Yes" or "true" means the JSP is requested. Any other value
		// switches to the weblogic.jar command, and the location is normalised as in the
		// single-server web-service test.
		if ((s_useWarFile == null) || (s_useWarFile.equalsIgnoreCase("Yes") || (s_useWarFile.equalsIgnoreCase("true")))) {
			b_useWarFile = true;
		} else {
			// Access the WebLogic MBean server through weblogic.jar instead of the JSP
			b_useWarFile = false;
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
				weblogicJarLoc = "";
			}
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
			weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
		}
		// server is later compared with equals(""), so null is replaced by an empty string first.
		if (server == null) {
			server = "";
		}

		url = (String) params.get("url");

		String encryptPassVal = getValueForParam("encryptPass");
		if (encryptPassVal != null && encryptPassVal.equalsIgnoreCase("true")) {
			password = EgCrypt.encrypt(password, true);
		}

		String ssl = (String) params.get("ssl");

		if (ssl != null) {
			isSsl = new Boolean(ssl).booleanValue();
		}

		tempHost = IPV6Helper.getValidIPAddress(targetHost);
		if (url == null || url.equals("") || url.equalsIgnoreCase("none")) {
			if (isSsl) {

				url = "https://" + tempHost + ":" + portNo;
				protocol = "t3s";
			} else {

				url = "http://" + tempHost + ":" + portNo;
				protocol = "t3";
			}
		} else {

			url = url.toLowerCase();
			if (isSsl) {
				if (url.indexOf("https") < 0) {
					url = findAndReplaceString(url, "http", "https");

				}
				protocol = "t3s";
			}

		}

		// Runs only until a nonzero version is known. A parameter such as "12.2.1" is cut at the
		// first dot to give 12. A missing, "none" or unparseable value leads to discovery. If
		// discovery times out it returns 0, so the next call tries again.
		if (version == 0) {
			String ver = getValueForParam("version");
			if (ver != null && !ver.equalsIgnoreCase("none")) {
				int index = ver.indexOf(".");
				if (index >= 0) {
					ver = ver.substring(0, index);
				}
				try {
					version = Integer.parseInt(ver);
				} catch (Exception e) {
					version = 0;
				}
			}
			if (version == 0) {
				version = discovery();
				// A discovered version of 10 is stored as 9.
				if (version == 10) {
					version = 9;
					System.out.println(portNo + "[WLWorkManagerTest]" + " couldn't find weblogic version hence assuming that weblogic version is 9 or above 9 for host " + targetHost);
					logToErrorFile("Info :", portNo + "[WLWorkManagerTest]" + " couldn't find weblogic version hence assuming that weblogic version is 9 or above 9 for host ", targetHost);
				}
			}
		}

		double pendingRequests = 0;
		double throughput = 0;
		double completedRequest = 0;

		// While version is still 0 or below 6, no measures are added for this run.
		if (version >= 6) {

			ArrayList measureList = new ArrayList();
			String preMsg = siteName + siteAndInfoSeparator + infoFieldSeparator;
			measureList = returnMeasures();
			if (measureList == null || measureList.size() == 0) {
				System.out.println(reportingName + ":" + entity + ":" + portNo + " no data ," + "so return null");

				return;
			}
			System.out.println(reportingName + ":" + entity + ":" + portNo + " al_values : " + measureList);
			String wmName = null;
			double prevMsmntValue = 0;
			int listSize = measureList.size();

			for (int i = 0; i < listSize; i++) {
				String eachMeasureStats = (String) measureList.get(i);
				String domainName = "NA";
				if (eachMeasureStats != null) {

					// The text after the first colon holds five comma-separated fields: name,
					// domain, pending, throughput and completed. The measure key joins name and
					// domain, as in "wm1:domainA".
					if (eachMeasureStats.startsWith("eGurkhaWorkManager")) {
						int ind1 = eachMeasureStats.indexOf(":");
						eachMeasureStats = eachMeasureStats.substring(ind1 + 1, eachMeasureStats.length());
						// work manager name + domain + pending requests +
						// throughput + completed requests
						StringTokenizer st = new StringTokenizer(eachMeasureStats, ",");
						wmName = st.nextToken();
						domainName = st.nextToken();
						wmName = wmName + ":" + domainName;
						pendingRequests = Double.parseDouble(st.nextToken());
						throughput = Double.parseDouble(st.nextToken());
						completedRequest = Double.parseDouble(st.nextToken());
						ArrayList al_Temp = new ArrayList();
						if (wmName != null && wmName.length() > 0) {
							// -5 means no earlier value exists. For example, a previous count of
							// 120 and a current count of 150 give 30, while a work manager seen
							// for the first time reports -5.
							double requestsCompleted = -5;
							if (prevMeasuresHT.containsKey(wmName)) {
								Object obj = null;
								try {
									obj = prevMeasuresHT.get(wmName);
									prevMsmntValue = ((Double) obj).doubleValue();
								} catch (Exception ex) {
									prevMsmntValue = -5;
								}

								if (prevMsmntValue >= 0) {
									requestsCompleted = completedRequest - prevMsmntValue;
								}// else requestsCompleted value -5 is sent
								// as measure, indicating that no
								// history value exists
							}

							// Stored before the measure is added, so the next run subtracts this
							// run's count.
							prevMeasuresHT.put(wmName, new Double(completedRequest));

							// Order matches the three measures: completed since last run, pending,
							// throughput.
							al_Temp.add(new Double(requestsCompleted));
							al_Temp.add(new Double(pendingRequests));
							al_Temp.add(new Double(throughput));

							System.out.println(reportingName + ":" + entity + ":" + portNo + " : " + wmName + " Measure list  : " + al_Temp);

							addNewMeasure(wmName, al_Temp);
						}
					}

				}

			}
		}

	}

	/**
	 * Returns -1 for null or empty input. Any other non-numeric text throws NumberFormatException.
	 */
	private int parse(Object obj) {
		if ((String) obj == null || ((String) obj).equals("")) {
			return -1;
		} else {

			return Integer.parseInt((String) obj);
		}
	}

	/**
	 * Same rule as parse, but produces a long.
	 */
	private long longParse(String obj) {
		if (obj == null || obj.equals("")) {
			return -1;
		} else {

			return Long.parseLong(obj);
		}
	}

	/**
	 * Returns the raw lines that start with the work-manager prefix. Timeouts, non-200 responses,
	 * empty bodies, exceptions and missing jar arguments all return null, and computeMeasures then
	 * adds nothing for that run.
	 */
	private ArrayList returnMeasures() {

		ArrayList measureList = new ArrayList();
		// Weblogic execution
		if (b_useWarFile == false) {
			// The jar path needs non-blank host, port, server and user, and a non-null password.
			// It falls back to version 9 when the version is still unknown.
			if (targetHost != null && targetHost.trim().length() != 0 && portNo != null && portNo.trim().length() != 0
					&& server != null && server.trim().length() != 0 && user != null && user.trim().length() != 0
					&& password != null) {

				if (version == 0) {
					version = 9;
				}

				// for executing the weblogic commands
				WLCommandExecute webLogicRun = new WLCommandExecute();
				measureList = webLogicRun.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLWorkManagerStats", version);

			}

			else {
				logToErrorFile("Error", "getWLWorkManagerStats.computeMeasures", "Invalid arguments " + targetHost + " " + portNo + " " + server + " " + user);
				return null;
			}

		} // Measures are requested from the JSP
		else {

			String inputString = "";

			HttpURLConnection connection = null;
			URL urlObj = null;

			String inputUrlStmt = null;
			String uriLog = null;

			ArrayList data = new ArrayList();

			if (isSsl) {
				try {
					inputUrlStmt = url + "/" + uri + "?name=egurkha&name1=monitoring&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&host=" + targetHost + "&port="
							+ portNo;
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				uriLog = url + "/" + uri + "?name=egurkha&name1=monitoring&user=" + user + "&password=*******" + "&host=" + targetHost + "&port=" + portNo;

				// The server name and the JSP timeout are sent only when a server is configured.
				if (!server.equals("")) {
					inputUrlStmt = inputUrlStmt + "&server=" + server + "&timeout=" + jspTimeout;
					uriLog = uriLog + "&server=" + server + "&timeout=" + jspTimeout;
				}
				System.out.println(reportingName + ":" + entity + ":" + portNo + "  measureUri : " + uriLog);

				EgSSL egsslObj = EgSSL.getInstance();
				egsslObj.enableSSL();

				SSLSocketFactory socketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();

				try {

					KeyManager keyManagers[] = null;
					TrustManager wrappedTrustManagers[] = null;

					TrustManager trustManager = new MyX509TrustManager();
					wrappedTrustManagers = (new TrustManager[] { trustManager });

					// Setting the socket factory and hostname verifier as defaults makes them
					// apply to HTTPS connections opened afterwards anywhere in the JVM. They must
					// be set before openConnection so that this request uses them.
					SSLContext sslcontext = SSLContext.getInstance("SSL");
					sslcontext.init(keyManagers, wrappedTrustManagers, new SecureRandom());

					HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());

					HostnameVerifier hostNameVerifier = new MyHostnameVerifier();

					HttpsURLConnection.setDefaultHostnameVerifier(hostNameVerifier);

					urlObj = new URL(inputUrlStmt);

					connection = (HttpURLConnection) urlObj.openConnection();

					connection.connect();
					// The connection thread gathers the response code and lines. checkForTimeout
					// waits on its done flag, and code and data are read only when it reports
					// completion.
					ConnectionThread thread = new ConnectionThread(connection, false, "WLWorkManagerTest");

					int code = 0;
					data = null;
					boolean response = checkForTimeout(thread);
					if (response) {
						code = thread.code;
						data = thread.data;
					}

					// The connection is disconnected before the response is checked, so it is
					// closed on both success and failure.
					connection.disconnect();
					connection = null;

					if (!response || code != 200) {
						return null;
					}

					if (data == null || data.size() == 0) {
						System.out.println(reportingName + ":" + entity + ":" + portNo + " No data  ");

						return null;
					}

					// Blank lines and lines without the work-manager prefix are ignored.
					for (int j = 0; j < data.size(); j++) {

						String str = (String) data.get(j);

						if (str == null || str.length() == 0) {
							continue;
						}

						if (str.startsWith("eGurkhaWorkManager")) {
							measureList.add(str);
						}

					}

				} catch (Exception ex) {

					System.out.println(reportingName + ":" + entity + ":" + portNo + "SSL Flag : " + isSsl + " ,Error:" + ex);
					if (connection != null) {
						connection.disconnect();
					}

					return null;
				}

			} else {

				try {
					inputUrlStmt = url + "/" + uri + "?name=egurkha&name1=monitoring&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&host=" + targetHost + "&port="
							+ portNo;
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				uriLog = url + "/" + uri + "?name=egurkha&name1=monitoring&user=" + user + "&password=*******" + "&host=" + targetHost + "&port=" + portNo;

				if (!server.equals("")) {
					inputUrlStmt = inputUrlStmt + "&server=" + server + "&timeout=" + jspTimeout;
					uriLog = uriLog + "&server=" + server + "&timeout=" + jspTimeout;
				}
				System.out.println(reportingName + ":" + entity + ":" + portNo + "  measureUri : " + uriLog);
				try {
					urlObj = new URL(inputUrlStmt);

					connection = (HttpURLConnection) urlObj.openConnection();
					connection.connect();
					ConnectionThread thread = new ConnectionThread(connection, false);

					int code = -1;
					data = null;

					// takes care of timeout

					boolean response = checkForTimeout(thread);
					if (response) {
						code = thread.code;
						data = thread.data;
					}

					connection.disconnect();
					connection = null;

					// Same acceptance rule as the SSL branch: completion within timeout, code 200
					// and a non-empty body.
					if ((!response) || (code != 200)) {
						return null;
					}
					if ((data == null) || (data.size() == 0)) {
						System.out.println(reportingName + ":" + entity + ":" + portNo + " no data ");
						return null;
					}

					for (int j = 0; j < data.size(); j++) {

						String str = (String) data.get(j);

						if (str == null || str.length() == 0) {
							continue;
						}

						if (str.startsWith("eGurkhaWorkManager")) {
							measureList.add(str);
						}

					}

				} catch (Exception ex) {

					if (connection != null) {
						connection.disconnect();
					}
					System.out.println(reportingName + ":" + entity + ":" + portNo + " Error :" + ex);
					return null;
				}
			}

			System.out.println(reportingName + ":" + entity + ":" + portNo + " Measure ArrayList :" + measureList);
		}

		return measureList;
	}

	// ---- -------------- Test Timeout Definition -----------------------------------

	private boolean checkForTimeout(ConnectionThread ct) {

		// Polls every 250 ms, raised to EgAgentCommon.minimumSleep if that is larger, and returns
		// true on the first check after a sleep that finds the thread done. With timeout 120000
		// and 250 ms sleeps, the thread is interrupted and stopped after 480 sleeps, and the
		// method returns false.
		long totalSleepTime = 0;
		long sleepTime = 250;
		while (true) {
			if (sleepTime < EgAgentCommon.minimumSleep)
				sleepTime = EgAgentCommon.minimumSleep;
			suspendForPeriod(sleepTime);

			if (ct.done)
				return true;

			totalSleepTime += sleepTime;

			if (totalSleepTime >= timeout) {
				ct.interrupt();
				Thread.currentThread();
				Thread.yield();
				ct.stop();
				String info = "Inside checkForTimeout method << Timeout happened >> ,Due to [ totalSleepTime >= timeout ] condition satisfied ," + "totalSleepTime :" + totalSleepTime + " ,timeout :"
						+ timeout + ", so returing false  ";
				System.out.println("[" + entity + "] : [" + reportingName + "]:" + portNo + " [checkForTimeout] : " + info);
				logToErrorFile("WARNING :", "[" + entity + "] : [" + reportingName + "]: [checkForTimeout] : ", info);
				return false;
			}
			// The next sleep must not go past the timeout
			sleepTime = java.lang.Math.min(sleepTime, timeout - totalSleepTime);

			if (sleepTime <= 0) {
				ct.interrupt();
				Thread.currentThread();
				Thread.yield();
				ct.stop();
				String info = "Inside checkForTimeout method << Timeout happened >> ,Due to [ sleepTime <= 0 ] condition satisfied ," + "sleepTime :" + sleepTime + ", so returing false  ";
				System.out.println("[" + entity + "] : [" + reportingName + "]:" + portNo + " [checkForTimeout] : " + info);
				logToErrorFile("WARNING :", "[" + entity + "] : [" + reportingName + "]: [checkForTimeout] : ", info);
				return false;
			}

		}
	}

	// Finds the version of Weblogic
	public int discovery() {
		// Checks done before each sleep. The sleep doubles each time: 5, 10, 20 and so on, capped
		// by the time remaining. A finished helper returns its version, and running out of time
		// stops the helper and returns 0.
		sh = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), isSsl);
		long totalSleepTime = 0;
		long sleepTime = 5;
		while (true) {

			if (sh.done) {
				return sh.version;
			}

			suspendForPeriod(sleepTime);

			totalSleepTime += sleepTime;

			if (totalSleepTime >= timeout) {

				sh.stop();
				sh = null;
				return 0;
			}

			sleepTime = sleepTime * 2;
			sleepTime = java.lang.Math.min(sleepTime, timeout - totalSleepTime);
			if (sleepTime <= 0) {

				sh.stop();
				sh = null;
				return 0;
			}
		}
	}

	// ---- -------------- suspendForPeriod -----------------------------------
	private void suspendForPeriod(long interval) {
		// Interrupts are swallowed and the remaining time is recomputed from the clock, so the
		// method returns only after the full interval has passed.
		long endTime = System.currentTimeMillis() + interval;
		long sleepTime = interval;
		while (sleepTime > 0) {
			try {
				Thread.sleep(sleepTime);
			} catch (Exception e) {
			}
			sleepTime = endTime - System.currentTimeMillis();
		}
	}

	// ---- MyTokenizer
	// Splits str at each occurrence of delim

	private static ArrayList myTokenizer(String str, String delim) {
		// Null or empty input gives an empty list. Otherwise "a,,b" split on "," gives "a", "" and
		// "b", and a trailing delimiter adds a final empty string. After each match, scanning
		// resumes one character later.
		if (str == null || str.length() == 0) {
			return (new ArrayList());
		}
		ArrayList v = new ArrayList();
		int fromIndex = 0, toIndex = 0;
		toIndex = str.indexOf(delim);
		while (toIndex >= 0) {
			v.add(str.substring(fromIndex, toIndex));
			fromIndex = toIndex + 1;
			toIndex = str.indexOf(delim, fromIndex);
		}
		v.add(str.substring(fromIndex));
		return v;
	}

	private String findAndReplaceString(String str, String lfind, String lrepl) {
		StringBuffer sb = new StringBuffer();
		while (true) {
			if (str.indexOf(lfind) <= -1) {
				break;
			}
			sb.append(str.substring(0, str.indexOf(lfind)) + lrepl);
			str = str.substring(str.indexOf(lfind) + lfind.length(), str.length());
		}
		if (str.length() > 0) {
			sb.append(str);
		}
		return sb.toString();
	}

}
