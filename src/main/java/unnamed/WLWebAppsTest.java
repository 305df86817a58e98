/*
 * Collects per-web-application measures from a WebLogic domain, either by running a command
 * through WLCommandExecute against a weblogic.jar or by requesting a monitoring JSP over HTTP or
 * HTTPS. The constructor settles the URL, protocol, version and JSP timeout once. Each
 * computeMeasures run picks the transport and the JSP or command name by version, calls
 * returnMeasures for raw lines, and turns each line of the form "prefix:name,v1,v2,v3,v4" into
 * four measures for that application. The third measure becomes a change against the previous
 * run's open-session count, which is kept per application in lastMeasures and rebuilt in
 * newLastMeasures on every run.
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
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * This test gives details about the all the web applications running in all the servers under the domain.
 */
public class WLWebAppsTest extends GenericTest {
	//
	// Constructor
	//
	/**
	 * Reads the test parameters and sets up the URL, protocol and JSP timeout.
	 * 
	 * @param params
	 */
	public WLWebAppsTest(String[] params) {
		super(params);
		// Four values are added per application in computeMeasures, so this count must stay in
		// step with the list built there.
		setMeasureCount(4);
		isDynamicInfoTest = true;
		

		user = getValueForParam("user");
		password = getValueForParam("password");
		server = getValueForParam("server");
		String encryptPass = getValueForParam("encryptPass");

		if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
			password = EgCrypt.encrypt(password, true);
		}

		// An absent server becomes empty so the JSP query never carries "null"; command mode still
		// rejects the empty value in returnMeasures.
		if (server == null) {
			server = "";
		}

		ssl = getValueForParam("ssl");
		url = getValueForParam("url");
		if (ssl != null) {
			// new Boolean(String) is true only for "true" in any case; any other text leaves SSL
			// off.
			isSsl = (new Boolean(ssl)).booleanValue();
		}
		tempHost = IPV6Helper.getValidIPAddress(targetHost);

		if (url == null || url.equals("") || url.equalsIgnoreCase("none")) {
			if (isSsl) {
				this.url = "https://" + tempHost + ":" + portNo;
				protocol = "t3s";
			} else {
				this.url = "http://" + tempHost + ":" + portNo;
				protocol = "t3";
			}
		} else {
			url = url.toLowerCase();
			if (isSsl) {
				int idx = url.indexOf("https");
				if (idx < 0) {
					url = findAndReplaceString(url, "http", "https");
				}
				protocol = "t3s";
			}
		}

		// timeout is used as milliseconds by discovery and checkForTimeout; zero falls back to two
		// times EgConfigInfo.msecPerMin.
		if (timeout == 0) {
			timeout = 2 * EgConfigInfo.msecPerMin;
		}

		// Only the part before the first dot is parsed, so "10.3" gives 10; unparsable text leaves
		// 0, which lets computeMeasures try again and fall back to discovery.
		if (version == 0) {
			String sVersion = getValueForParam("version");
			if (sVersion != null && !sVersion.equalsIgnoreCase("none")) {
				int indx = sVersion.indexOf(".");
				if (indx >= 0) {
					sVersion = sVersion.substring(0, indx);
				}
				try {
					version = Integer.parseInt(sVersion);
				} catch (Exception e) {
					version = 0;
				}
			}

		}

		isCount = new Vector<Boolean>();

		isCount.add(new Boolean(false));
		isCount.add(new Boolean(false));
		isCount.add(new Boolean(true));
		isCount.add(new Boolean(false));

		// The default JSP timeout is a third of measurePeriod / 1000, e.g. 300000 gives a
		// frequency of 300 and a default of 100.
		long defaultTimeOut = (measurePeriod / 1000);
		long testFrequency = defaultTimeOut;
		defaultTimeOut /= 3;
		String s_jspTimeout = getValueForParam("jspTimeout");
		if (s_jspTimeout == null || s_jspTimeout.trim().length() == 0 || s_jspTimeout.equalsIgnoreCase("null") || s_jspTimeout.equalsIgnoreCase("none")) {
			jspTimeout = defaultTimeOut;
		} else {
			try {
				jspTimeout = Long.parseLong(s_jspTimeout);
				// A configured value not below the frequency is replaced, e.g. 300 against a
				// frequency of 300 becomes 100.
				if (jspTimeout >= testFrequency) {
					jspTimeout = defaultTimeOut;
					System.out.println("[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values " + s_jspTimeout);
					logToErrorFile("Info :", "[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values " , s_jspTimeout);
				}
			} catch (Exception e) {
				jspTimeout = defaultTimeOut;
			}

		}
		// This prints the configured text, not the effective jspTimeout.
		System.out.println("[" + entity + "] : [" + reportingName + "] : JSP timeout "+s_jspTimeout);
	}

	public void computeMeasures(Hashtable measures) {
		s_useWarFile = getValueForParam("useWarFile");
		// An absent useWarFile, "Yes" or "true" selects the JSP path; otherwise the jar path is
		// normalised, e.g. "C:\bea\lib" becomes "C:/bea/lib/weblogic.jar" and an empty location
		// gives "/weblogic.jar".
		if (s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")) {
			b_useWarFile = true;
		} else {
			b_useWarFile = false;
			weblogicJarLoc = getValueForParam("weblogicJarLocation");

			if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
				weblogicJarLoc = "";
			}
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");

			weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
		}

		// The version is re-read on each run only while it is still 0; discovery then returns
		// either the detected version or defVersion, so once nonzero it is never checked again.
		if (version == 0) {
			String sVersion = getValueForParam("version");
			if (sVersion != null && !sVersion.equalsIgnoreCase("none")) {
				int indx = sVersion.indexOf(".");
				if (indx >= 0) {
					sVersion = sVersion.substring(0, indx);
				}
				try {
					version = Integer.parseInt(sVersion);
				} catch (Exception e) {
					version = 0;
				}
			}
			if (version == 0) {
				version = discovery();
			}
		}

		// From version 12 on, both the JSP and the command name switch to their JMX variants;
		// useJMX is never cleared.
		if (version >= 12) {
			useJMX = true;
		}

		if (useJMX) {
			uri = "egurkha/WLWebAppsTestUsingJMX.jsp";
		}

		String s = "";
		double val1 = 0;
		double val2 = 0;
		double val3 = 0;
		double val4 = 0;

		newLastMeasures = new Hashtable();
		// Below version 6 nothing is reported and the history is replaced with the empty
		// newLastMeasures at the end.
		if (version >= 6) {
			ArrayList<String> measureList = returnMeasures();
			// No data reports a single null measure and clears the history, so the next run's
			// session changes start from scratch.
			if (measureList == null || measureList.size() == 0) {
				lastMeasures = new Hashtable();
				addNewMeasure(null);
				return;
			}

			String measureLine = "";

			for (int iLoop = 0; iLoop < measureList.size(); iLoop++) {
				measureLine = measureList.get(iLoop);
				System.out.println("Value = " + measureLine);
				if (measureLine == null) {
					continue;
				}
				// Only the second colon field is used and it must have exactly five comma fields,
				// e.g. "WLWebAppsTest:app1,3,10,42,0" gives name app1 and values 3, 10, 42 and 0;
				// any other shape skips the line.
				StringTokenizer st = new StringTokenizer(measureLine, ":");
				String webAppName = "";
				if (st.countTokens() >= 2) {
					st.nextToken();
					s = st.nextToken();
					st = new StringTokenizer(s, ",");
					if (st.countTokens() == 5) {

						webAppName = st.nextToken().trim();

						val1 = Double.parseDouble(st.nextToken());
						val2 = Double.parseDouble(st.nextToken());
						val3 = Double.parseDouble(st.nextToken());
						val4 = Double.parseDouble(st.nextToken());
					} else {
						continue;
					}
				} else {
					continue;
				}
				
				populateLastMeasures(webAppName);
				ArrayList list = new ArrayList();
				// The raw cumulative count is kept before val3 becomes a change, because the raw
				// value is what the next run compares against.
				double totalOpenSessions = val3;
				// Negative readings are reported as -5.
				val1 = (val1 >= 0) ? val1 : -5;
				val2 = (val2 >= 0) ? val2 : -5;
				// The change is current minus previous, e.g. 40 then 42 gives 2; a first sighting
				// (previous -5) or a drop such as 42 to 30 gives -5.
				val3 = (total_open_sessions_last >= 0 && val3 >= 0) ? (val3 - total_open_sessions_last) >= 0 ? (val3 - total_open_sessions_last) : -5 : -5;
				val4 = (val4 >= 0) ? val4 : -5;

				list.add(new Double(val1));
				list.add(new Double(val2));
				list.add(new Double(val3));
				list.add(new Double(val4));

				total_open_sessions_last = totalOpenSessions;
				addNewMeasure(webAppName, list);
				// Stores the raw count as text, e.g. "42.0", for the next run.
				saveLastMeasures(webAppName);			
			}
			
		}
		// Replacing the whole table drops history for applications missing from this run.
		lastMeasures = newLastMeasures;
	}

	/**
	 * Returns the raw result lines, or null when arguments are unusable or the request fails.
	 */
	private ArrayList returnMeasures()  {
		if (!b_useWarFile) {
			// Command mode needs a non-blank host, port, server and user and a non-null password.
			if (targetHost == null || targetHost.trim().length() == 0 || portNo == null || portNo.trim().length() == 0 || server == null || server.trim().length() == 0 || user == null || user.trim().length() == 0 || password == null) {
				logToErrorFile("Error", "getWLWebAppsTest.computeMeasures", "Invalid arguments " + targetHost + " " + portNo + " " + server + " " + user);
				lastMeasures = new Hashtable();
				addNewMeasure(null);
				return null;

			}

			WLCommandExecute ex = new WLCommandExecute();
			ArrayList list = new ArrayList();
			if (useJMX) {
				list = ex.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLWebAppsTestUsingJMX");
			} else {
				list = ex.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLWebAppsTest");
			}

			return (list);

		} else {
			// Using War file and JSP logic

			HttpURLConnection con = null;
			SSLSocketFactory factory = null;
			SSLContext sc = null;
			TrustManager[] trustAllCerts = null;
			ArrayList list = new ArrayList();

			String finalURL = null;
			try {

				// Only the password goes through EgURLEncoder; if encoding throws, finalURL stays
				// null and opening the URL below fails into the catch that returns null.
				finalURL = url + "/" + uri + "?name=" + EGURKHA_NAME + "&name1=" + EGURKHA_MONITOR + "&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&host=" + targetHost + "&port=" + portNo + "&server=" + server+"&timeout="+jspTimeout;

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Same URL with the password masked, used only for the log lines.
			String finalURL1 = url + "/" + uri + "?name=" + EGURKHA_NAME + "&name1=" + EGURKHA_MONITOR + "&user=" + user + "&password=*******&host=" + targetHost + "&port=" + portNo + "&server=" + server+"&timeout="+jspTimeout;

			System.out.println("[" + reportingName + ":" + entity + "]  measureUri : " + finalURL1);

			ArrayList list1 = new ArrayList();

			System.out.println(entity + ":" + reportingName + " Version :" + version + "  URL :" + finalURL1);
			if (isSsl) {

				// This code is for SSl (https)
				EgSSL.getInstance();
				EgSSL.enableSSL();
				factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				sc = null;

				try {
					MyX509TrustManager manager = new MyX509TrustManager();
					KeyManager[] km = null;
					TrustManager[] tm = { manager };
					sc = SSLContext.getInstance("SSL");
					sc.init(km, tm, new SecureRandom());
					HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
					HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

					con = (HttpURLConnection) (new URL(finalURL)).openConnection();

					con.connect();

					// The response is read through ConnectionThread; its code and data are read
					// only if checkForTimeout reports it finished in time.
					final ConnectionThread t = new ConnectionThread(con, false);
					boolean stillAlive = false;
					int code = 0;
					stillAlive = checkForTimeout(t);

					if (stillAlive) {

						code = t.code;
						list = t.data;
					} else {
						// Thread is still alive
						// It is not important to check for the situation
						// when a thread ends just after timeout. For, such
						// a case is equivalent to a scenario where the
						// test hung for few seconds and managed to return
						// a value within the timeout period
					}

					StringBuffer oBuffer = null;
					con.disconnect();
					con = null;
					// Only HTTP 200 responses keep lines starting with "WLWebAppsTest"; a timeout
					// or other code returns an empty list, which computeMeasures treats as no
					// data.
					if (stillAlive && code == 200) {
						if (list != null && list.size() != 0) {
							for (int iLoop = 0; iLoop < list.size(); iLoop++) {
								String data1 = (String) list.get(iLoop);
								if (data1.startsWith("WLWebAppsTest")) {
									list1.add(data1);
								}
							}

						}

					}

				} catch (Exception e) {
					// Any failure disconnects and returns null.
					if (con != null) {
						con.disconnect();
					}
					return null;
				}
			} else {

				// Plain HTTP follows the same connect, wait and filter steps without the SSL
				// setup.
				try {

					con = (HttpURLConnection) (new URL(finalURL)).openConnection();
					con.connect();

					final ConnectionThread t = new ConnectionThread(con, false);
					boolean stillAlive = false;
					int code = 0;
					stillAlive = checkForTimeout(t);

					if (stillAlive) {
						code = t.code;
						list = t.data;
					} else {
						// Thread is still alive
						// It is not important to check for the situation
						// when a thread ends just after timeout. For, such
						// a case is equivalent to a scenario where the
						// test hung for few seconds and managed to return
						// a value within the timeout period
					}
					StringBuffer oBuffer = null;

					con.disconnect();
					con = null;
					if (stillAlive && code == 200) {
						if (list != null && list.size() != 0) {
							for (int iLoop = 0; iLoop < list.size(); iLoop++) {
								String data1 = (String) list.get(iLoop);
								if (data1.startsWith("WLWebAppsTest")) {
									list1.add(data1);
								}
							}

						}

					}
				} catch (Exception e) {
					if (con != null) {
						con.disconnect();
					}
					return null;
				}
			}
			return list1;
		}
	}

	/**
	 * Waits for the helper thread to detect the WebLogic version, falling back to the default version on timeout.
	 */
	public int discovery() {
		// Polls with doubling waits capped by the time left, e.g. timeout 30 gives waits of 5, 10
		// and 15 before returning defVersion.
		sh = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), isSsl);
		long elapsedTime = 0;
		long waitPeriod = 5;
		while (true) {
			if (sh.done) {
				return sh.version;
			} else {
				suspendForPeriod(waitPeriod);
			}
			elapsedTime += waitPeriod;
			if (elapsedTime >= timeout) {
				sh.stop();
				sh = null;
				return defVersion;
			}
			waitPeriod *= 2;
			if (timeout - elapsedTime < waitPeriod) {
				waitPeriod = timeout - elapsedTime;
			}
			if (waitPeriod <= 0) {
				sh.stop();
				sh = null;
				return defVersion;
			}
		}
	}

	private void suspendForPeriod(long duration) {
		// Sleeps until the target time even when woken early, e.g. an interruption after 30 of 100
		// ms leaves about 70 ms to sleep.
		long target = System.currentTimeMillis() + duration;
		while (duration > 0) {
			try {
				Thread.sleep(duration);
			} catch (Exception e) {
				System.out.println(e);
			} finally {
				duration = target - System.currentTimeMillis();
			}
		}
	}
	
	private void populateLastMeasures(String webAppName) {
		// An unseen application or a blank stored value gives a previous count of -5, which makes
		// the change -5.
		if(lastMeasures.isEmpty() || !lastMeasures.containsKey(webAppName)) {
			total_open_sessions_last = -5;
			return;
		}
		
		String temp = (String) lastMeasures.get(webAppName);
		if (temp == null || temp.length() <= 0) {
			temp = "-5.0";
		}
		total_open_sessions_last = Double.parseDouble(temp);
	}

	private void saveLastMeasures(String webAppName) {		
		String value = "" + total_open_sessions_last;
		newLastMeasures.put(webAppName, value);
	}

	/**
	 * Waits 250 ms per step, raised to EgAgentCommon.minimumSleep when that is larger, and trims
	 * the last step to the time left; e.g. timeout 1000 checks at 250, 500, 750 and 1000 ms, then
	 * interrupts and stops the thread and returns false.
	 */
	private boolean checkForTimeout(ConnectionThread t) {
		long elapsedTime = 0;
		long waitPeriod = 250;

		while (true) {
			if (waitPeriod < EgAgentCommon.minimumSleep) {
				waitPeriod = EgAgentCommon.minimumSleep;
			}
			suspendForPeriod(waitPeriod);
			if (t.done) {
				return true;
			}
			elapsedTime += waitPeriod;
			if (elapsedTime >= timeout) {
				t.interrupt();
				Thread.currentThread().yield();
				t.stop();
				return false;
			}

			if (timeout - elapsedTime < waitPeriod) {
				waitPeriod = timeout - elapsedTime;
			}

			if (waitPeriod <= 0) {
				t.interrupt();
				Thread.currentThread().yield();
				t.stop();
				return false;
			}
		}
	}

	private String findAndReplaceString(String str, String pattern, String replacement) {
		StringBuffer result = new StringBuffer();
		while (str.indexOf(pattern) > -1) {
			result.append(str.substring(0, str.indexOf(pattern)) + replacement);
			str = str.substring(str.indexOf(pattern) + pattern.length(), str.length());
		}
		if (str.length() > 0) {
			result.append(str);
		}
		return result.toString();
	}
	
	private String user = "system";
	private String password = "password";
	private boolean isSsl = false;
	// changing uri based on version.
	private String uri = "egurkha/WLWebAppsTest.jsp";
	private String server = "";
	private long timeout;
	/**
	 * defVersion is what discovery returns when detection runs out of time.
	 */
	private int defVersion = 6, version = 0;
	private String url;
	private String ssl;
	private String protocol = "t3";
	/**
	 * Maps an application name to its previous raw open-session count stored as text.
	 */
	private Hashtable lastMeasures = new Hashtable();
	private Hashtable newLastMeasures = new Hashtable();
	private Vector servletsToBeMonitored;
	private Hashtable servletGroups;
	/**
	 * Holds the current application's previous count while one line is processed.
	 */
	private double total_open_sessions_last = 0;
	private WebLogicHelperThread sh;
	static final String EGURKHA_NAME = "egurkha";
	static final String EGURKHA_MONITOR = "monitoring";
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	private String tempHost = "";
	protected boolean useJMX = false;
	protected long jspTimeout;
}
