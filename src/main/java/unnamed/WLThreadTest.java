/*
 * Collects per-thread-pool statistics from an application server on each run. It either runs a
 * command-line client against a server jar or requests a monitoring JSP over HTTP or HTTPS.
 * computeMeasures resolves the connection settings and the server's major version, discovering the
 * version with a helper thread when it is not configured. returnMeasures then fetches the lines,
 * with checkForTimeout enforcing a polling deadline on the read. Each line is split into a pool
 * name and four numbers, and the cumulative request total becomes a rate against the previous
 * run's total kept in prevRequests. prevRequests is reset whenever a run yields no usable lines.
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

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * This will represent the test class for execute thread details
 * 
 */
public class WLThreadTest extends GenericTest {

	/**
	 * Relative JSP path appended to url. It switches to the 9x page once version is 9 or more and
	 * is never switched back.
	 */
	private String uri = "egurkha/egurkhaThread.jsp";

	private String user = "system";

	private String s_useWarFile = "Yes";
	/**
	 * Cleared only when useWarFile holds something other than Yes or true, which sends collection
	 * through the jar-based client instead of the JSP.
	 */
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";

	/**
	 * Protocol passed to the jar-based client; it becomes t3s whenever SSL is on.
	 */
	private String protocol = "t3";

	private String password = "weblogic";

	/**
	 * Major version, where 0 means unknown. A value of 0 makes computeMeasures parse the version
	 * parameter and then fall back to discovery.
	 */
	private int version = 0;

	private int reRun = 0;

	private int reDiscoveryCount = 12;

	private boolean isSsl = false;

	ArrayList serverName;

	/**
	 * Maps each thread-pool name to its last cumulative request total, so the next run can turn
	 * the difference into a rate.
	 */
	Hashtable prevRequests = new Hashtable(); // used to cache values between
												// runs

	private WebLogicHelperThread helperThread;

	/**
	 * Polling budget shared by checkForTimeout and discovery, counted in the same units passed to
	 * suspendForPeriod.
	 */
	private long timeout;

	int discCount = 0;

	private boolean isWindowsOS = false;

	private String server = "";

	private String url = "";

	private String tempHost = "";

	private boolean useJMX = false;

	// JSP timeout, used instead of the default eG timeout
	protected long jspTimeout;

	/**
	 * Exits the process unless at least five arguments are given. It then fixes the polling budget
	 * and derives jspTimeout in seconds from measurePeriod.
	 */
	public WLThreadTest(String arguments[]) {
		super(arguments);
		setMeasureCount(4);
		isDynamicInfoTest = true;
		if (arguments.length < 5) {
			System.err
					.println("Usage: java WebLogicThreadTest -host <targetHost> -port <Port> -user <user> -password <password> ");
			System.exit(0);
		}
		// The field is still 0 here, so this always sets the budget to two times
		// EgConfigInfo.msecPerMin.
		if (timeout == 0)
			this.timeout = 2 * EgConfigInfo.msecPerMin;

		if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
			isWindowsOS = true;
			
		}

		long measurePeriodSec = measurePeriod / 1000;
		// The default is a third of the test period. For example, a measurePeriod of 300000 gives
		// 300 s and a default of 100 s; a configured 400 is not below 300, so it falls back to
		// 100, and a non-numeric value falls back as well.
		long timeoutDefault = measurePeriodSec / 3;

		// A null or blank value, or the text null or none, all mean that no timeout was
		// configured.
		String configuredJspTimeout = getValueForParam("jspTimeout");
		if (configuredJspTimeout == null
				|| configuredJspTimeout.trim().length() == 0
				|| configuredJspTimeout.equalsIgnoreCase("null")
				|| configuredJspTimeout.equalsIgnoreCase("none")) {
			jspTimeout = timeoutDefault;
		} else {
			try {
				jspTimeout = Long.parseLong(configuredJspTimeout);
				if (jspTimeout >= measurePeriodSec) {
					jspTimeout = timeoutDefault;
					System.out
							.println("[" + entity + "] : ["
									+ reportingName
									+ "] :  Configured JSP timeout is more than test frequceny, so setting default values "
									+ configuredJspTimeout);
					logToErrorFile(
							"Info :",
							"["
									+ entity
									+ "] : ["
									+ reportingName
									+ "] :  Configured JSP timeout is more than test frequceny, so setting default values ",
							configuredJspTimeout);
				}
			} catch (Exception ex) {
				jspTimeout = timeoutDefault;
			}
		}
		System.out.println("[" + entity + "] : [" + reportingName
				+ "] : JSP timeout "
				+ configuredJspTimeout);

	}

	/**
	 * Credentials, server, SSL and URL are re-read from params on every call, while the version is
	 * fixed once found. These must all be set before returnMeasures builds the request.
	 */
	public void computeMeasures(Hashtable params) {
		user = (String) params.get("user");
		password = (String) params.get("password");
		server = (String) params.get("server");
		s_useWarFile = (String) params.get("useWarFile");
		// Any value other than Yes or true (case-insensitive) selects the jar client, while a
		// missing value keeps the JSP route. Backslashes become slashes and the jar name is
		// appended, so C:\wl\lib becomes C:/wl/lib/weblogic.jar.
		if (s_useWarFile != null
				&& !s_useWarFile.equalsIgnoreCase("Yes") && !s_useWarFile
						.equalsIgnoreCase("true")) {
			b_useWarFile = false;
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0)
				weblogicJarLoc = "";
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(
					weblogicJarLoc, "\\", "/");
			weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
		} else {
			b_useWarFile = true;
		}
		if (server == null) {
			server = "";
		}
		url = (String) params.get("url");
		String encrypted = getValueForParam("encryptPass");
		if (encrypted != null && encrypted.equalsIgnoreCase("true")) {
			this.password = EgCrypt.encrypt(this.password, true);
		}

		String s_isSsl = (String) params.get("ssl");
		if (s_isSsl != null) {
			// Only the text true, in any case, turns SSL on; any other value turns it off.
			isSsl = new Boolean(s_isSsl).booleanValue();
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
				if (url.indexOf("https") < 0)
					url = findAndReplaceString(url, "http", "https");
				protocol = "t3s";
			}
		}
		if (version == 0) {
			String jversion = getValueForParam("version");
			if (jversion != null && !jversion.equalsIgnoreCase("none")) {
				// Only the major number counts, so "10.3" parses as 10. A non-numeric value leaves
				// 0, which makes discovery run.
				int index = jversion.indexOf(".");
				if (index >= 0) {
					jversion = jversion.substring(0, index);
				}
				try {
					this.version = Integer.parseInt(jversion);
				} catch (Exception ex) {
					this.version = 0;
				}
			}
			if (this.version == 0) {
				version = discovery();
				// A discovered 10 is logged as an unconfirmed version and treated as 9, which
				// selects the 9x JSP below.
				if (version == 10) {
					version = 9;
					System.out
							.println("[WLThreadTest] couldn't find weblogic version hence assuming that weblogic version is 9 or above 9 for host " + targetHost);
					logToErrorFile("Info :",
							"[WLThreadTest] couldn't find weblogic version hence assuming that weblogic version is 9 or above 9 for host ",
							targetHost);
				}
			}
		}
		Integer integer = null;
		long m1_bytesInSpeed = 0;
		double m1_waitingSpeed = 0;
		long m1_pendingRequests = 0;
		long briefCount = 0;
		double briefPercent = 0.0;
		System.out.println(entity + ":" + reportingName + "  version "
				+ version);
		// Versions below 6, including 0 after a failed discovery, produce no measures and leave
		// the cache as it was.
		if (version >= 6) {
			if (version >= 9) {
				uri = "egurkha/egurkhaThread9x.jsp";
			}
			String key = "";
			ArrayList arrayList = new ArrayList();
			String extraKey = siteName + siteAndInfoSeparator
					+ infoFieldSeparator;
			ArrayList Al_Values = returnMeasures();
			System.out.println(entity + ":" + reportingName
					+ " Al values    and value is :" + Al_Values);
			// A null result means the fetch failed. The cache is cleared so the next run does not
			// compute a rate across the gap.
			if (Al_Values == null) {
				prevRequests = new Hashtable();
				return;
			}

			int nSize = Al_Values.size();
			String value = null;
			boolean flag = false;
			for (int i = 0; i < nSize; i++) {
				double dval = -5.0;
				String str = (String) Al_Values.get(i);
				// The expected form is prefix:name,bytes,waiting,pending,total. Any other count of
				// ':' or ',' parts stops processing of the remaining lines and clears the cache.
				if (str != null && ((str.indexOf("eGurkhaWLTHREAD:") >= 0))) {
					flag = true;
					StringTokenizer stringtokenizer = new StringTokenizer(str,
							":");
					if (stringtokenizer.countTokens() != 2) {
						prevRequests = new Hashtable();
						return;
					}
					key = stringtokenizer.nextToken();
					String finalString = stringtokenizer.nextToken();
					StringTokenizer stringtokenizer1 = new StringTokenizer(
							finalString, ",");
					if (stringtokenizer1.countTokens() != 5) {
						prevRequests = new Hashtable();
						return;
					}
					value = stringtokenizer1.nextToken();
					String value1 = stringtokenizer1.nextToken();
					String value2 = stringtokenizer1.nextToken();
					String value3 = stringtokenizer1.nextToken();
					String value4 = stringtokenizer1.nextToken();

					long bytesInSpeed = Long.parseLong(value1);
					double waitingSpeed = Double.parseDouble(value2);
					long pendingRequests = Long.parseLong(value3);
					long totalCount = Long.parseLong(value4);

					// The first sighting of a pool records its total and reports -5. Later runs
					// report (total - previous) / timeSinceLastTest, so 1600 after 1000 over 60
					// gives 10. A drop in the total, or a non-positive interval, also reports -5.
					if (!prevRequests.containsKey(value)) {
						prevRequests.put(value, new Long(totalCount));
						dval = -5;
					} else {
						long reqCount = ((Long) prevRequests.get(value))
								.longValue();
						if ((reqCount > totalCount) || timeSinceLastTest <= 0)
							dval = -5;
						else
							dval = (totalCount - reqCount) / timeSinceLastTest;
						prevRequests.put(value, new Long(totalCount));
					}
					ArrayList tempArr = new ArrayList();
					// This pool's total is still cached above, but no measure row is added for it.
					if (value.equalsIgnoreCase("weblogic.socket.Muxer"))
						continue;
					tempArr.add(new Double(bytesInSpeed));
					tempArr.add(new Double(waitingSpeed));
					tempArr.add(new Double(pendingRequests));
					tempArr.add(new Double(dval));
					addNewMeasure(value, tempArr);
				}
			}
			if (!flag) { // no thread lines received, so the cached counts
							// are reset
				prevRequests = new Hashtable();
				return;
			}
		}

	}

	/**
	 * Returns -1 for null or empty text. Any other text must be a valid int, or
	 * NumberFormatException propagates.
	 */
	private int parse(Object value) {
		String temp = (String) value;
		if (temp == null || temp.equals(""))
			return -1;
		else
			return Integer.parseInt(temp);
	}

	/**
	 * Returns -1 for null or empty text. Any other text must be a valid long, or
	 * NumberFormatException propagates.
	 */
	private long longParse(String object) {
		if (object == null || object.equals(""))
			return -1;
		else
			return Long.parseLong(object);

	}

	/**
	 * The jar route returns the client's lines unfiltered. The HTTP routes return only the thread
	 * lines, or null on a timeout, a non-200 status, an empty body or any exception.
	 */
	private ArrayList returnMeasures() {
		URL newurl;
		String connectionUri = "";
		HttpURLConnection connection = null;
		ConnectionThread ct = null;
		ArrayList Al_Values = new ArrayList();

		String displayUri = "";
		if (!b_useWarFile) {
			if (targetHost != null && targetHost.trim().length() != 0
					&& portNo != null && portNo.trim().length() != 0
					&& server != null && server.trim().length() != 0
					&& user != null && user.trim().length() != 0
					&& password != null) {
				if (version == 0)
					version = 9;

				WLCommandExecute wlCommandExecute = new WLCommandExecute();

				return wlCommandExecute.executeProgram(weblogicJarLoc,
						targetHost, portNo, user, password, server, protocol,
						"getThreadStats", version);

			} else {
				logToErrorFile("Error", "getThreadStats." + "computeMeasures",
						"Invalid arguments " + targetHost + " " + portNo + " "
								+ server + " " + user);
				return null;
			}

		}

		else if (isSsl) {
			try {
				// The real password is URL-encoded into the request, while displayUri masks it for
				// the log output.
				connectionUri = url + "/" + uri + "?" + "name=egurkha"
						+ "&name1=monitoring" + "&user=" + user + "&password="
						+ EgURLEncoder.encode(password, "UTF-8") + "&host="
						+ targetHost + "&port=" + portNo;
				System.out.println(entity + ":" + reportingName
						+ " Version :" + version);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			displayUri = url + "/" + uri + "?" + "name=egurkha"
			+ "&name1=monitoring" + "&user=" + user + "&password="
			+ "*******" + "&host=" + targetHost + "&port=" + portNo;
			// The server and timeout parameters are sent only when a server name is configured;
			// otherwise neither is added.
			if (!server.equals("")) {
				connectionUri = connectionUri + "&server=" + server+"&timeout="+jspTimeout;
				displayUri = displayUri + "&server=" + server+"&timeout="+jspTimeout;
			}
			System.out.println("[" + reportingName + ":" + entity
					+ "]  measureUri : " + displayUri);
			
		
			EgSSL ssl = EgSSL.getInstance();
			ssl.enableSSL();
			SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory
					.getDefault();

			// Create the necessary objects
			try {
				MyX509TrustManager mytm = new MyX509TrustManager();
				KeyManager[] km = null;
				TrustManager[] trust = { mytm };
				SSLContext sc = SSLContext.getInstance("SSL");

				sc.init(km, trust, new SecureRandom());
				// These set the process-wide defaults for every later HttpsURLConnection, not only
				// this one. They must run before openConnection to apply to this request.
				HttpsURLConnection.setDefaultSSLSocketFactory(sc
						.getSocketFactory());
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
				newurl = new URL(connectionUri);
				connection = (HttpURLConnection) newurl.openConnection();
				connection.connect();
				// The read runs on ConnectionThread. Its code and data are taken only after
				// checkForTimeout reports that it finished.
				ct = new ConnectionThread(connection, false, "WLThreadTest");

				ArrayList templist = null;
				int code = 0;
				boolean success = checkForTimeout(ct);
				if (success) {
					code = ct.code;
					templist = ct.data;
				}
				ct = null;
				connection.disconnect();
				connection = null;
				if (success) {
					if (code == 200) {
						if (templist != null && templist.size() != 0) {
							for (int i = 0; i < templist.size(); i++) {
								String str = (String) templist.get(i);
								// Only lines with the thread prefix are kept. If none match, the
								// list is empty rather than null, and computeMeasures then clears
								// the cache.
								if (str.startsWith("eGurkhaWLTHREAD"))
									Al_Values.add(str);
							}
						} else
							return null;

						return Al_Values;
					} else
						return null;
				} else
					return null;
			} catch (Exception ex) {
				if (connection != null) {
					connection.disconnect();
				}
				return null;
			}
		}
		else {
			try {
				connectionUri = url + "/" + uri + "?" + "name=egurkha"
						+ "&name1=monitoring" + "&user=" + user + "&password="
						+ EgURLEncoder.encode(password, "UTF-8") + "&host="
						+ targetHost + "&port=" + portNo;
				System.out.println(entity + ":" + reportingName
						+ " version : " + version);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			displayUri = url + "/" + uri + "?" + "name=egurkha"
			+ "&name1=monitoring" + "&user=" + user + "&password="
			+ "*******" + "&host=" + targetHost + "&port=" + portNo;
			if (!server.equals("")) {
				connectionUri = connectionUri + "&server=" + server +"&timeout="+jspTimeout;
				displayUri = displayUri + "&server=" + server +"&timeout="+jspTimeout;
			}
			System.out.println("[" + reportingName + ":" + entity
					+ "]  measureUri : " + displayUri);
			try {
				newurl = new URL(connectionUri);
				connection = (HttpURLConnection) newurl.openConnection();
				connection.connect();
				ct = new ConnectionThread(connection, false);
				ArrayList templist = null;
				int code = 0;
				boolean success = checkForTimeout(ct);
				if (success) {
					code = ct.code;
					templist = ct.data;
				}
				ct = null;
				connection.disconnect();
				connection = null;
				if (success) {
					if (code == 200) {
						if (templist != null && templist.size() != 0) {
							for (int i = 0; i < templist.size(); i++) {
								String str = (String) templist.get(i);
								if (str.startsWith("eGurkhaWLTHREAD"))
									Al_Values.add(str);
							}
						} else
							return null;
					} else
						return null;
				} else
					return null;
			} catch (Exception ex) {
				if (connection != null) {
					connection.disconnect();
				}
				return null;
			}
		}
		return Al_Values;
	}

	/**
	 * Polls ct.done after each 250-unit sleep (raised to EgAgentCommon.minimumSleep if that is
	 * larger) and returns true as soon as the thread finishes. Once the total slept reaches
	 * timeout, it interrupts and stops the thread and returns false. For example, a budget of 1000
	 * allows four polls.
	 */
	private boolean checkForTimeout(ConnectionThread ct) {
		long totalSleepTime = 0;
		boolean retValue = false;
		long sleepTime = 250;
		do {

			if (sleepTime < EgAgentCommon.minimumSleep)
				sleepTime = EgAgentCommon.minimumSleep;
			suspendForPeriod(sleepTime);
			if (ct.done) {
				retValue = true;
				break;
			}
			totalSleepTime += sleepTime;
			if (totalSleepTime >= timeout) {
				ct.interrupt();
				Thread.yield();
				ct.stop();

				String rCause = "Inside checkForTimeout method << Timeout happened >> ,Due to [ totalSleepTime >= timeout ] condition satisfied ,totalSleepTime :" + totalSleepTime + " ,timeout :" + timeout + ", so returing "+ retValue + "  ";
				System.out.println("[" + entity + "] : ["
						+ reportingName + "]: "
						+ "[checkForTimeout] : " + rCause );
				logToErrorFile("WARNING :",
						"[" + entity + "] : [" + reportingName
								+ "]: " + "[checkForTimeout] : ",
								rCause);

				break;
			}
			// Shortens the next sleep to whatever remains of the budget.
			if (timeout - totalSleepTime < sleepTime)
				sleepTime = (timeout - totalSleepTime);
		} while (sleepTime > 0);
		if (sleepTime <= 0) {
			ct.interrupt();
			Thread.yield();
			ct.stop();
			String rCause = "Inside checkForTimeout method << Timeout happened >> ,Due to [ sleepTime <= 0 ] condition satisfied ,sleepTime :" + sleepTime + ", so returing " + retValue + "  ";
			System.out.println("[" + entity + "] : ["
					+ reportingName + "]: " + "[checkForTimeout] : "
					+ rCause);
			logToErrorFile("WARNING :", "[" + entity	+ "] : [" + reportingName + "]: " + "[checkForTimeout] : ",
							rCause);

		}
		return retValue;
	}

	/**
	 * Starts a helper thread that probes the server and waits for it with doubling sleeps of 5,
	 * 10, 20 and so on, capped at the remaining budget. It returns the helper's version once done,
	 * or stops the helper and returns 0 when the budget runs out.
	 */
	public int discovery()
	{

		helperThread = new WebLogicHelperThread(targetHost,
				Integer.parseInt(portNo), isSsl);

		long totalSleepTime = 0;
		long sleepTime = 5;
		do {
			if (helperThread.done)
				return helperThread.version;
			suspendForPeriod(sleepTime);
			totalSleepTime += sleepTime;
			if (totalSleepTime >= this.timeout) {
				helperThread.stop();
				helperThread = null;
				return 0;
			}
			sleepTime *= 2;
			if (timeout - totalSleepTime < sleepTime)
				sleepTime = (timeout - totalSleepTime);
		} while (sleepTime > 0);

		if (sleepTime <= 0) {
			helperThread.stop();
			helperThread = null;
			return 0;
		}
		helperThread = null;
		return 0;
	}

	/**
	 * Sleeps until a fixed deadline, ignoring interruptions and recomputing the remainder, so an
	 * early wake-up does not shorten the pause.
	 */
	private void suspendForPeriod(long period) {

		long time = System.currentTimeMillis() + period;
		while (period > 0) {
			try {
				Thread.sleep(period);
			} catch (Exception e) {
			}
			period = time - System.currentTimeMillis();

		}
	}

	private String findAndReplaceString(String str, String delete, String newStr) {
		StringBuffer fullBuff = null;
		fullBuff = new StringBuffer();
		int start = str.indexOf(delete);
		while (start > -1) {
			fullBuff.append(str.substring(0, str.indexOf(delete)) + newStr);
			str = str.substring(str.indexOf(delete) + delete.length(), str
					.length());
			start = str.indexOf(delete);
		}
		if (str.length() > 0)
			fullBuff.append(str);
		return (fullBuff.toString());
	}

}
