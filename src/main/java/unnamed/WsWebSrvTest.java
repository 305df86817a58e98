/*
 * Polls a web page over HTTP or HTTPS for per-server web-services statistics, reshapes its text
 * lines, groups them by server and turns them into five measures per server. computeMeasures
 * drives each cycle. returnMeasures fetches and groups the lines, and getValue pulls out each raw
 * value. The previous cycle's raw strings, kept per server in lastMeasures as one comma-joined
 * string, turn cumulative counters into deltas and a paired "a@b" value into a ratio. The s_* and
 * numeric fields are shared scratch state: populateLastMeasures reloads them for each server and
 * saveLastMeasures writes them into newLastMeasures, which replaces lastMeasures at the end of the
 * call.
 */
package unnamed;

import com.eg.EgSSL;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class WsWebSrvTest extends GenericTest {
	private String uri = "egurkha/egurkha/EgWebSphere.jsp";

	private String webServerPort = "80";
	public boolean isSsl = false;
	private String url = "";
	private String ndmanager = "none";
	private String connectorport = "none";
	private String user = "none";
	private String password = "none";
	/**
	 * Only the text "true", in any case, makes the constructor pass the password through
	 * EgCrypt.encrypt.
	 */
	private String encryptPass = "false";
	private String serverName = null;
	private String server = "";
	/**
	 * Starts at 0, so the constructor always replaces it with two minutes' worth of milliseconds.
	 */
	private long timeout = 0;

	private String ssl;

	/**
	 * Maps a server key to its previous raw values as "loaded,received,dispatched,successful,a@b".
	 * It is read through populateLastMeasures.
	 */
	private Hashtable lastMeasures = new Hashtable();
	/**
	 * Built afresh on every computeMeasures call, so only the servers seen in that call carry
	 * their previous values into the next one.
	 */
	private Hashtable newLastMeasures = new Hashtable();

	private String s_numLoadedServices = "";
	private String s_numberReceived = "";
	private String s_numberDispatched = "";
	private String s_numberSuccessfull = "";
	private String s_responseTime = "";
	private String s_numLoadedServices_last = "-1.0";
	private String s_numberReceived_last = "-1.0";
	private String s_numberDispatched_last = "-1.0";
	private String s_numberSuccessfull_last = "-1.0";
	private String s_responseTime_last = "-1@0.0";
	private double numLoadedServices = 0;
	private double numberReceived = 0;
	private double numberDispatched = 0;
	private double numberSuccessfull = 0;
	private double responseTime = 0;

	public WsWebSrvTest(String args[]) {
		super(args);
		// Five measures, added in the order loaded services, received, dispatched, successful,
		// response time.
		setMeasureCount(5);
		ndmanager = getValueForParam("ndmanager");
		connectorport = getValueForParam("connectorport");
		user = getValueForParam("user");
		password = getValueForParam("password");
		serverName = getValueForParam("serverHostName");
		ssl = getValueForParam("ssl");
		url = getValueForParam("url");
		webServerPort = getValueForParam("webServerPort");
		encryptPass = getValueForParam("encryptPass");
		server = getValueForParam("serverName");
		if (serverName == null)
			serverName = "";
		if (server == null)
			server = "";
		// A missing ssl parameter leaves isSsl false. Boolean parsing gives true only for the text
		// "true", in any case.
		if (ssl != null)
			isSsl = new Boolean(ssl).booleanValue();
		if (url == null || url.equals("")) {
			if (isSsl)
				url = "https://" + targetHost + ":" + webServerPort;
			else
				url = "http://" + targetHost + ":" + webServerPort;
		}
		if (timeout == 0)
			timeout = 2 * EgConfigInfo.msecPerMin;
		if (encryptPass != null && encryptPass.equalsIgnoreCase("true"))
			password = EgCrypt.encrypt(password, true);
		// These values are spliced into the query string, so they are URL-encoded once here. The
		// user is decoded again when the Basic authorization header is built.
		ndmanager = URLEncoder.encode(ndmanager);
		serverName = URLEncoder.encode(serverName);
		server = URLEncoder.encode(server);
		user = URLEncoder.encode(user);

		// The five flags line up with the five values in alResult. Only the three counter deltas
		// (received, dispatched, successful) are flagged true.
		isCount = new Vector();
		isCount.add(new Boolean(false));
		isCount.add(new Boolean(true));
		isCount.add(new Boolean(true));
		isCount.add(new Boolean(true));
		isCount.add(new Boolean(false));

	}

	@Override
	public void computeMeasures(java.util.Hashtable measures) {
		// Starts an empty table for this cycle. Servers missing from this response drop out of the
		// previous-value history at the end.
		newLastMeasures = new Hashtable();
		Hashtable returned = returnMeasures();
		if (returned == null || returned.size() <= 0)
			addNewMeasure(null);
		else {
			Enumeration keys = returned.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				ArrayList alResponse = (ArrayList) returned.get(key);
				if (alResponse == null || alResponse.size() == 0) {
					lastMeasures = new Hashtable();
					addNewMeasure(null);
				} else {
					ArrayList alResult = new ArrayList();
					// Loads this server's previous raw strings into the *_last fields, or the
					// "-1.0" markers if none are stored.
					populateLastMeasures(key);
					s_numLoadedServices = getValue(alResponse, "numLoadedServices");
					s_numberReceived = getValue(alResponse, "numberReceived");
					s_numberDispatched = getValue(alResponse, "numberDispatched");
					s_numberSuccessfull = getValue(alResponse, "numberSuccessfull");
					s_responseTime = getValue(alResponse, "responseTime");

					// The loaded-services count is reported as is, not as a delta. A negative
					// value becomes -1.0.
					numLoadedServices = Double.parseDouble(s_numLoadedServices);
					if (numLoadedServices < 0)
						numLoadedServices = -1.0;

					// The counters are cumulative, so each measure is the change since the last
					// cycle. For example, last "100" and now "130" gives 30. On the first cycle
					// for a server the result is -1.0, and so is a negative change such as a
					// counter reset.
					if (Double.parseDouble(s_numberReceived_last) == -1.0)
						numberReceived = -1.0;
					else
						numberReceived = Double.parseDouble(s_numberReceived) - Double.parseDouble(s_numberReceived_last);
					if (numberReceived < 0)
						numberReceived = -1.0;

					if (Double.parseDouble(s_numberDispatched_last) == -1.0)
						numberDispatched = -1.0;
					else
						numberDispatched = Double.parseDouble(s_numberDispatched) - Double.parseDouble(s_numberDispatched_last);
					if (numberDispatched < 0)
						numberDispatched = -1.0;

					if (Double.parseDouble(s_numberSuccessfull_last) == -1.0)
						numberSuccessfull = -1.0;
					else
						numberSuccessfull = Double.parseDouble(s_numberSuccessfull) - Double.parseDouble(s_numberSuccessfull_last);
					if (numberSuccessfull < 0)
						numberSuccessfull = -1.0;

					// The ratio is divided by 1000 and rounded. For example, old "10@2000" and new
					// "14@2600" give (2600-2000)/(14-10) = 150, reported as 0.15.
					responseTime = processValues(s_responseTime, s_responseTime_last);
					if (responseTime >= 0.0)
						responseTime = responseTime / 1000;
					else
						responseTime = -1.0;
					numLoadedServices = Double.parseDouble(round(numLoadedServices, 4));
					numberReceived = Double.parseDouble(round(numberReceived, 4));
					numberDispatched = Double.parseDouble(round(numberDispatched, 4));
					numberSuccessfull = Double.parseDouble(round(numberSuccessfull, 4));
					responseTime = Double.parseDouble(round(responseTime, 4));

					alResult.add(new Double(numLoadedServices));
					alResult.add(new Double(numberReceived));
					alResult.add(new Double(numberDispatched));
					alResult.add(new Double(numberSuccessfull));
					alResult.add(new Double(responseTime));

					// The current raw strings become the previous values, and saveLastMeasures
					// records them under this server's key for the next call.
					s_numLoadedServices_last = s_numLoadedServices;
					s_numberReceived_last = s_numberReceived;
					s_numberDispatched_last = s_numberDispatched;
					s_numberSuccessfull_last = s_numberSuccessfull;
					s_responseTime_last = s_responseTime;
					addNewMeasure(key, alResult);
					saveLastMeasures(key);
				}
			}
		}
		lastMeasures = newLastMeasures;
	}

	private Hashtable returnMeasures() {
		HttpURLConnection urlConn = null;
		ArrayList tempAL = new ArrayList();
		// The password is URL-encoded here rather than in the constructor. It is used again
		// through EgCrypt.decrypt in the Basic header.
		String fullUrl = url
				+ "/"
				+ uri
				+ "?module=webServicesModule&summary=true&hostname=" + serverName + "&ndmanager=" + ndmanager + "&connectorport=" + connectorport + "&user=" + user + "&password=" + URLEncoder.encode(password) + "&server=" + server;

		if (isSsl) {
			EgSSL eg = EgSSL.getInstance();
			eg.enableSSL();

			// The default factory is fetched after EgSSL.enableSSL and is set only on connections
			// that are actually HTTPS.
			final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			int response = 0;

			try {
				URL connect = new URL(fullUrl);
				try {

					urlConn = (HttpURLConnection) connect.openConnection();
					if (urlConn instanceof HttpsURLConnection)
						((HttpsURLConnection) urlConn).setSSLSocketFactory(factory);
					if (user != null && !user.equalsIgnoreCase("none")) {
						String encodedPwd = com.eg.Base64Coder.encodeString(URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password));
						urlConn.setRequestProperty("Authorization", "Basic " + encodedPwd);
					}
					urlConn.connect();

					ConnectionThread connThread = new ConnectionThread(urlConn, false);

					boolean inTime = false;
					ArrayList data = null;
					// The status code and lines are read only if the connection thread set its
					// done flag within the timeout. Otherwise the call returns null.
					inTime = checkForTimeout(connThread);
					if (inTime) {
						response = connThread.code;
						data = connThread.data;
					}

					urlConn.disconnect();
					urlConn = null;

					if (inTime && response == 200) {
						if (data == null || data.size() == 0)
							return null;
						String tmpData = "";
						for (int a = 0; a < data.size(); a++) {
							tmpData = (String) data.get(a);
							// Lines that start with webServicesModule and contain
							// "_webServicesModule" or "_services" after the start are skipped.
							if ((tmpData.startsWith("webServicesModule") && tmpData.indexOf("_webServicesModule") > 0) || (tmpData.startsWith("webServicesModule") && tmpData.indexOf("_services") > 0))
								continue;
							else if (tmpData.startsWith("webServicesModule:")) {
								StringTokenizer tokens = null;
								StringTokenizer tokensJvm = null;
								String mainString = "";
								String mainKey = "";
								tokens = new StringTokenizer(tmpData, ":");
								if (tokens.countTokens() < 3)
									continue;
								tokens.nextToken();
								tokensJvm = new StringTokenizer(tokens.nextToken(), "_");
								if (tokensJvm.countTokens() < 2)
									continue;
								mainKey = tokensJvm.nextToken();
								mainString = tokensJvm.nextToken() + ":" + mainKey + "_webServicesModule.services:"
										+ tokens.nextToken();
								tmpData = mainKey + "_" + mainString;
							} else {
								StringTokenizer tokens = null;
								StringTokenizer tokensJvm = null;
								String mainString = "";

								tokens = new StringTokenizer(tmpData, ":");
								if (tokens.countTokens() < 3)
									continue;
								tokens.nextToken();
								tokensJvm = new StringTokenizer(tokens.nextToken(), "_");
								if (tokensJvm.countTokens() < 2)
									continue;
								mainString = tokensJvm.nextToken() + "_";
								tmpData = mainString + tmpData;
							}
							tempAL.add(tmpData);
						}
					} else
						return null;
				} catch (Exception e) {
					if (urlConn != null) {
						urlConn.disconnect();
					}
					urlConn = null;
					return null;
				}
			} catch (Exception e) {
				return null;
			}
		} else {
			try {
				URL connect = new URL(fullUrl);
				urlConn = (HttpURLConnection) connect.openConnection();
				if (user != null && !user.equalsIgnoreCase("none")) {
					String encodedPwd = com.eg.Base64Coder.encodeString(URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password));
					urlConn.setRequestProperty("Authorization", "Basic " + encodedPwd);
				}
				urlConn.connect();

				int response = 0;

				ConnectionThread connThread = new ConnectionThread(urlConn, false);

				boolean inTime = false;
				ArrayList data = null;
				inTime = checkForTimeout(connThread);

				if (inTime) {
					response = connThread.code;
					data = connThread.data;
				}
				urlConn.disconnect();
				urlConn = null;

				if (inTime && response == 200) {
					if (data == null || data.size() == 0)
						return null;
					String tmpData = "";
					for (int a = 0; a < data.size(); a++) {
						tmpData = (String) data.get(a);
						if ((tmpData.startsWith("webServicesModule") && tmpData.indexOf("_webServicesModule") > 0) || (tmpData.startsWith("webServicesModule") && tmpData.indexOf("_services") > 0))
							continue;
						else if (tmpData.startsWith("webServicesModule:")) {
							StringTokenizer tokens = null;
							StringTokenizer tokensJvm = null;
							String mainString = "";
							String mainKey = "";
							tokens = new StringTokenizer(tmpData, ":");
							if (tokens.countTokens() < 3)
								continue;
							tokens.nextToken();
							tokensJvm = new StringTokenizer(tokens.nextToken(), "_");
							if (tokensJvm.countTokens() < 2)
								continue;
							mainKey = tokensJvm.nextToken();
							mainString = tokensJvm.nextToken() + ":" + mainKey + "_webServicesModule.services:"
									+ tokens.nextToken();
							tmpData = mainKey + "_" + mainString;
						} else {
							StringTokenizer tokens = null;
							StringTokenizer tokensJvm = null;
							String mainString = "";

							tokens = new StringTokenizer(tmpData, ":");
							if (tokens.countTokens() < 3)
								continue;
							tokens.nextToken();
							tokensJvm = new StringTokenizer(tokens.nextToken(), "_");
							if (tokensJvm.countTokens() < 2)
								continue;
							mainString = tokensJvm.nextToken() + "_";
							tmpData = mainString + tmpData;
						}
						tempAL.add(tmpData);
					}
				} else
					return null;
			} catch (Exception e) {
				if (urlConn != null) {
					urlConn.disconnect();
				}
				urlConn = null;
				return null;
			}
		}

		// Group the lines by the part before the first ':'
		Hashtable ht = new Hashtable();
		ArrayList al = null;
		String str = "";
		for (int i = 0; i < tempAL.size(); i++) {
			str = (String) tempAL.get(i);
			StringTokenizer st = new StringTokenizer(str, ":");
			// Only lines with at least three ':' fields are grouped. Lines with the same key are
			// appended in the order they arrived.
			if (st.countTokens() < 3)
				continue;
			// This local hides the serverName field. It holds the group key, not the host name.
			String serverName = new String(st.nextToken());
			if (serverName == null || serverName.equals(""))
				continue;

			if (ht.containsKey(serverName)) {
				al = (ArrayList) ht.get(serverName);
				al.add(str);
				ht.put(serverName, al);
			} else {
				al = new ArrayList();
				al.add(str);
				ht.put(serverName, al);
			}
		}
		return ht;
	}

	/**
	 * Returns the text after the first '=' in the first line that contains name anywhere. For
	 * example, "k:m:numberReceived=5" gives "5". It gives "-5.0" on a null line or a line with no
	 * value after '=', and "" when no line matches.
	 */
	private String getValue(ArrayList al, String name) {
		String strData = "";
		for (int i = 0; i < al.size(); i++) {
			strData = (String) al.get(i);
			if (strData == null)
				return "-5.0";

			if (strData.indexOf(name) < 0)
				continue;

			StringTokenizer st = new StringTokenizer(strData, "=");
			String value = "";
			if (st.countTokens() < 2)
				return "-5.0";

			st.nextToken();
			value = st.nextToken();
			return value;
		}
		return "";
	}

	// Values have the form "first@second"; returns the ratio of the change in the
	// second part to the change in the first part, or -1.0 without a previous value
	private double processValues(String newVal, String oldVal) {
		double newTotal = -1.0;
		double newCount = -1.0;
		double oldTotal = -1.0;
		double oldCount = -1.0;

		StringTokenizer stNew = new StringTokenizer(newVal, "@");
		newTotal = Double.parseDouble(stNew.nextToken());
		newCount = Double.parseDouble(stNew.nextToken());

		StringTokenizer stOld = new StringTokenizer(oldVal, "@");
		if (stOld.countTokens() < 2)
			return -1.0;
		oldTotal = Double.parseDouble(stOld.nextToken());
		oldCount = Double.parseDouble(stOld.nextToken());
		if (oldTotal == -1.0 || oldCount == -1.0)
			return -1.0;
		double temp = 0.0;

		try {
			// Equal first parts would divide by zero, so the ratio is 0.0 then.
			if (newTotal - oldTotal != 0.0)
				temp = (newCount - oldCount) / (newTotal - oldTotal);
			else
				temp = 0.0;
		} catch (Exception e) {
			temp = 0.0;
		}

		return temp;
	}

	/**
	 * Sleeps until the target time is reached even if a sleep ends early, by recomputing the time
	 * left after each wake-up.
	 */
	private void suspendForPeriod(long timeout) {
		long targetTime = System.currentTimeMillis() + timeout;
		while (timeout > 0) {
			try {
				Thread.sleep(timeout);
			} catch (Exception e) {
				System.out.println(e);
			}
			timeout = targetTime - System.currentTimeMillis();
		}
	}

	/**
	 * A stored entry is used only if it splits into exactly five comma fields. Otherwise every
	 * *_last field is reset to its "no previous value" marker.
	 */
	private void populateLastMeasures(String server) {
		if (!lastMeasures.isEmpty() && lastMeasures.containsKey(server)) {
			String measureData = (String) lastMeasures.get(server);
			StringTokenizer tokens = new StringTokenizer(measureData, ",");
			if (tokens.countTokens() == 5) {
				s_numLoadedServices_last = tokens.nextToken();
				s_numberReceived_last = tokens.nextToken();
				s_numberDispatched_last = tokens.nextToken();
				s_numberSuccessfull_last = tokens.nextToken();
				s_responseTime_last = tokens.nextToken();
				return;
			}
		}
		s_numLoadedServices_last = "-1.0";
		s_numberReceived_last = "-1.0";
		s_numberDispatched_last = "-1.0";
		s_numberSuccessfull_last = "-1.0";
		s_responseTime_last = "-1@0.0";
	}

	/**
	 * The fields already hold this cycle's raw strings, because computeMeasures copies them into
	 * the *_last fields before calling this.
	 */
	private void saveLastMeasures(String server) {
		String measureData = "";
		measureData = s_numLoadedServices_last + "," + s_numberReceived_last + "," + s_numberDispatched_last
				+ "," + s_numberSuccessfull_last + "," + s_responseTime_last;
		newLastMeasures.put(server, measureData);
	}

	// Polls the connection thread every 250 ms until it is done or the timeout runs out
	private boolean checkForTimeout(ConnectionThread connThread) {
		long currentTimeout = 0;
		long sleepTimeout = 250;
		while (true) {
			suspendForPeriod(sleepTimeout);
			if (connThread.done)
				return true;
			else {
				currentTimeout += sleepTimeout;
				if (currentTimeout >= timeout) {
					connThread.interrupt();
					Thread.currentThread().yield();
					connThread.stop();
					break;
				} else {
					// Shortens the final sleep so that the total never passes the timeout.
					if (timeout - currentTimeout < sleepTimeout)
						sleepTimeout = timeout - currentTimeout;
					if (sleepTimeout <= 0) {
						connThread.interrupt();
						Thread.currentThread().yield();
						connThread.stop();
						break;
					}
				}
			}
		}
		return false;
	}

	@Override
	public String round(double val, int places) {
		if (places <= 0) {
			return "" + (int) (val + (val > 0 ? .5 : -.5));
		}
		String tmp = "";
		if (val < 0.0) {
			tmp += "-";
			val = -val;
		}

		val = val + .5 * Math.pow(10, -places);

		if (val >= 1.0) {
			long whole = (long) val;
			tmp = tmp + whole;
			val = val - (double) whole;
		} else {
			tmp = tmp + "0";
		}

		if (val > 0) {
			// Adding 1.0 before scaling keeps the leading zeros of the fraction. For example, 0.05
			// at two places gives "105", printed as ".05".
			String decPart = "" + (long) ((val + 1.0) * Math.pow(10, places));
			tmp = tmp + "." + decPart.substring(1);
		}
		return tmp;
	}

}
