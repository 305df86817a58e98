/*
 * Fetches connection-pool statistics over HTTP or HTTPS from a remote page and reports them as
 * fourteen measures per pool instance. The constructor reads and encodes the connection
 * parameters. computeMeasures calls returnMeasures, which builds the query URL, optionally adds
 * Basic credentials, waits on a ConnectionThread through checkForTimeout and returns the response
 * lines. Each line has the form name:v1,...,v14 and is compared with the same instance's line from
 * the previous run, which is kept in lastMeasure across calls. Cumulative counters therefore
 * become deltas and a rate, and an instance yields measures only from its second sighting onward.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASJCAConnTest extends GenericTest {

	
	/**
	 * Path placed after host:port in the measure URL.
	 */
	private String uri = "egurkha/egurkha/EgWebSphere";
	
	/**
	 * Only a default, because the constructor replaces it with the appport parameter.
	 */
	private String webServerPort = "80";

	/**
	 * Holds only the scheme prefix chosen in the constructor; returnMeasures appends host and
	 * port.
	 */
	private String url = "";
	private String connectorport = "none";
	/**
	 * A user equal to "none" (any case) makes returnMeasures skip the Authorization header.
	 */
	private String user = "none";
	private String password = "none";
	private String serverHostName = null;
	private String serverName = null;
	private String nodeName = null;
	private String ssl = null;
	/**
	 * Selects the HTTPS branch in returnMeasures.
	 */
	public boolean isSsl = false;

	// raw measure line of the previous run, per instance name
	private Hashtable lastMeasure = new Hashtable();

	public WASJCAConnTest(String[] args) {
		super(args);
		// Fourteen matches the fourteen values added per instance in computeMeasures.
		setMeasureCount(14);
		
		webServerPort = getValueForParam("appport");
		serverHostName = getValueForParam("serverhostname");
		nodeName = getValueForParam("nodename");
		serverName = getValueForParam("servername");
		connectorport = getValueForParam("connectorport");
		user = getValueForParam("user");
		password = getValueForParam("password");
		ssl = getValueForParam("ssl");
		
		
		System.out.println("WASJCAConnTest : webServerPort= " + webServerPort
				+ ",serverHostName = " + serverHostName + ",nodeName="
				+ nodeName + ",serverName=" + serverName + ",connectorport="
				+ connectorport + ",user =" + user + ",password=***** "
				+ ",ssl=" + ssl);

		// Only a case-insensitive "true" selects HTTPS; any other value, including null, gives
		// plain HTTP.
		if ("true".equalsIgnoreCase(ssl)) {
			url = "https://";
			isSsl = true;
		} else
			url = "http://";
		

		// These values are URL-encoded once here so they can be placed directly in the query
		// string. user is decoded again when Basic credentials are built. The password is stored
		// encrypted and decrypted only for the Authorization header.
		nodeName = URLEncoder.encode(nodeName);
		serverHostName = URLEncoder.encode(serverHostName);
		serverName = URLEncoder.encode(serverName);

		user = URLEncoder.encode(user);
		password = EgCrypt.encrypt(password, true);

	}

	/**
	 * One pass with an empty lastMeasure only stores each line as a baseline, so no instance gets
	 * values from this run.
	 */
	public static void main(String args[]) {
		WASJCAConnTest tst = new WASJCAConnTest(args);
		tst.computeMeasures(new Hashtable());
	}

	@Override
	public void computeMeasures(Hashtable prev_measures_ht) {
		System.out.println("WASJCAConnTest : inside : computeMeasures() ");

		ArrayList al = null;

		al = returnMeasures();

		if (al != null && al.size() != 0) {

			System.out
					.println("WASJCAConnTest : inside : computeMeasures() : al size = "
							+ al.size());

			for (int i = 0; i < al.size(); i++) {
				ArrayList aList = new ArrayList();
				String str = null;
				String instName = null;
				String t = null;

				str = (String) al.get(i);
				if (str == null || str.length() <= 0)
					continue;

				// Only the first two ':' tokens are used, the instance name and its value list;
				// any further tokens are ignored.
				StringTokenizer st = new StringTokenizer(str, ":");

				// A line without a colon is only logged and leaves lastMeasure untouched.
				if (st.countTokens() < 2) {
					System.out.println("Error in WASJCAConnTest for line "
							+ str + " for " + targetHost + " " + portNo);
				} else {
					instName = st.nextToken();
					t = st.nextToken();
					System.out.println("WASJCAConnTest : info --- " + instName
							+ " measure --- " + t);
					StringTokenizer st1;
					double allocTnCountNew = 0, allocTnCountOld = 0, allocationCount = 0;
					double freedTnCountNew = 0, freedTnCountOld = 0, freedCount = 0;
					double createTnCountNew = 0, createTnCountOld = 0, createCount = 0;
					double closeTnCountNew = 0, closeTnCountOld = 0, closeCount = 0;
					double poolSize = 0;
					double freePoolSize = 0;
					double waitThreadCount = 0;

					double faultCount = 0, faultRate = 0;
					double percentUsed = 0;
					double percentMaxed = 0;
					double useTime = 0;
					double waitTime = 0;
					double manageConnCount = 0;
					double connHandleCount = 0;

					String lMeasure = (String) lastMeasure.get(instName);
					if (lMeasure != null && lMeasure.length() > 0) {

						st = new StringTokenizer(t, ",");
						st1 = new StringTokenizer(lMeasure, ",");
						System.out
								.println("WASJCAConnTest : st.countTokens() = "
										+ st.countTokens()
										+ " st1.countTokens() = "
										+ st1.countTokens());

						try {
							// Both the current and the stored line must have exactly fourteen
							// values. Otherwise no measure is added, but the new line still
							// becomes the baseline.
							if (st.countTokens() == 14
									&& st1.countTokens() == 14) {

								System.out
										.println("WASJCAConnTest : inside : computeMeasures() ");
								// the first four values are cumulative counters, reported as deltas
								allocTnCountNew = Double.parseDouble(st
										.nextToken());
								allocTnCountOld = Double.parseDouble(st1
										.nextToken());
								// Worked example: a counter that was 100 last run and is 120 now
								// gives 20. If it drops to 50, for example after a restart, the
								// delta is negative and -5 is reported instead.
								allocationCount = (allocTnCountNew >= 0
										&& allocTnCountOld >= 0
										&& (allocTnCountNew - allocTnCountOld) >= 0) ? (allocTnCountNew - allocTnCountOld)
										: -5;

								freedTnCountNew = Double.parseDouble(st
										.nextToken());
								freedTnCountOld = Double.parseDouble(st1
										.nextToken());
								freedCount = (freedTnCountNew >= 0
										&& freedTnCountOld >= 0
										&& (freedTnCountNew - freedTnCountOld) >= 0) ? (freedTnCountNew - freedTnCountOld)
										: -5;

								createTnCountNew = Double.parseDouble(st
										.nextToken());
								createTnCountOld = Double.parseDouble(st1
										.nextToken());
								createCount = (createTnCountNew >= 0
										&& createTnCountOld >= 0
										&& (createTnCountNew - createTnCountOld) >= 0) ? (createTnCountNew - createTnCountOld)
										: -5;

								closeTnCountNew = Double.parseDouble(st
										.nextToken());
								closeTnCountOld = Double.parseDouble(st1
										.nextToken());
								closeCount = (closeTnCountNew >= 0
										&& closeTnCountOld >= 0
										&& (closeTnCountNew - closeTnCountOld) >= 0) ? (closeTnCountNew - closeTnCountOld)
										: -5;

								poolSize = Double
										.parseDouble(st.nextToken());
								// The old value is parsed only to advance st1 so both tokenizers
								// stay aligned. A malformed old token still throws and skips the
								// line.
								Double.parseDouble(st1.nextToken());

								freePoolSize = Double
										.parseDouble(st.nextToken());
								Double.parseDouble(st1.nextToken());

								waitThreadCount = Double
										.parseDouble(st.nextToken());
								Double.parseDouble(st1.nextToken());

								
								faultCount = Double
								.parseDouble(st.nextToken());
								
								// Unlike the other gauges, the previous fault count is kept
								// because it feeds the rate below.
								double faultCountOld = Double.parseDouble(st1.nextToken());
								
								percentUsed = Double
										.parseDouble(st.nextToken());
								Double.parseDouble(st1.nextToken());

								percentMaxed = Double
										.parseDouble(st.nextToken());
								Double.parseDouble(st1.nextToken());

								useTime = Double
										.parseDouble(st.nextToken());
								Double.parseDouble(st1.nextToken());

								waitTime = Double
										.parseDouble(st.nextToken());
								Double.parseDouble(st1.nextToken());

								manageConnCount = Double
										.parseDouble(st.nextToken());
								Double.parseDouble(st1.nextToken());

								connHandleCount = Double
										.parseDouble(st.nextToken());
								Double.parseDouble(st1.nextToken());
								
								// Example: faults 18 last run, 30 now, timeSinceLastTest 60 gives
								// 12/60 = 0.2. A zero interval, a negative value or a falling
								// count reports -5.
								if (timeSinceLastTest > 0 && faultCount >= 0
										&& faultCountOld >= 0
										&& (faultCount - faultCountOld) >= 0) {
									faultRate = (faultCount - faultCountOld)
											/ timeSinceLastTest;
								} else {
									faultRate = -5;
								}


								System.out
										.println("allocateCount= "
												+ allocationCount
												+ "freedCount= "
												+ freedCount
												+ "createCount= "
												+ createCount
												+ "closeCount= "
												+ closeCount
												+ "poolSize ="
												+ poolSize
												+ "freePoolSize= "
												+ freePoolSize
												+ "waitThreadCount = "
												+ waitThreadCount
												+ "faultCount ="
												+ faultCount
												+ "percentUsed ="
												+ percentUsed
												+ "percentMaxed = "
												+ percentMaxed
												+ "useTime = "
												+ useTime
												+ "waitTime= "
												+ waitTime
												+ "manageConnCount = "
												+ manageConnCount
												+ "connHandleCount = "
												+ connHandleCount
												+ "faultRate = " + faultRate);

								// The add order fixes the measure positions. The eighth measure is
								// faultRate, not the raw faultCount.
								aList.add(new Double(allocationCount));
								aList.add(new Double(freedCount));
								aList.add(new Double(createCount));
								aList.add(new Double(closeCount));
								aList.add(new Double(poolSize));
								aList.add((new Double(freePoolSize)));
								aList.add(new Double(waitThreadCount));
								aList.add(new Double(faultRate));
								// Only percentUsed is capped at 100; percentMaxed is passed
								// through unchanged.
								if (percentUsed > 100)
									percentUsed = 100;
								aList.add(new Double(percentUsed));
								aList.add(new Double(percentMaxed));
								aList.add(new Double(useTime));
								aList.add(new Double(waitTime));
								aList.add(new Double(manageConnCount));
								aList.add(new Double(connHandleCount));

								System.out
										.println("WASJCAConnTest: measures added to aList = "
												+ aList);

								addNewMeasure(instName, aList);
								System.out
										.println("WASJCAConnTest: after addNewMeasure()");

							}
							// This is reached for matching and mismatched token counts alike. It
							// is skipped when parsing throws, so a bad line keeps the older
							// baseline.
							lastMeasure.put(instName, t);
						} catch (Exception e) {
							System.out.println("WASJCAConnTest: Exception line is "
											+ str);
							e.printStackTrace();
						}
					} else {
						// This is the first sighting of this instance, so the line becomes the
						// baseline and no values are reported yet.
						System.out
						.println("WASJCAConnTest : inside : computeMeasures() : lmeasure is NULL");
						addNewMeasure(null);
						lastMeasure.put(instName, t);
					}

				}
			}
		} else {
			System.out
					.println("WASJCAConnTest : inside : computeMeasures() : al is null ");
			// A failed or empty fetch resets every baseline, so all instances need two further
			// runs to report deltas again.
			addNewMeasure(null);
			lastMeasure = new Hashtable();
		}
	}

	/**
	 * Returns the response lines, or null on timeout, non-200 status, empty body or any exception;
	 * computeMeasures treats null and empty alike.
	 */
	private ArrayList returnMeasures() {
		System.out.println("WASJCAConnTest : returnMeasures()");

		HttpURLConnection con = null;
		ConnectionThread thrd = null;
		String measureURL = null;
		ArrayList al = new ArrayList();


		String httpURL = this.url + "" + targetHost + ":" + webServerPort;

		try {
			// Only the password is URL-encoded at this point; the other parameters were encoded in
			// the constructor.
			measureURL = httpURL + "/"
					+ this.uri + "?"
					+ "module=j2cModule&" + "hostname=" + this.serverHostName
					+ "&" + "connectorport=" + this.connectorport + "&"
					+ "user=" + this.user + "&"
					+ "password=" + EgURLEncoder.encode(this.password, "UTF-8")
					+ "&" + "server=" + this.serverName + "&" + "nodename="
					+ this.nodeName;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The logged URL goes through hidePassword so the encrypted password is not printed.
		System.out.println("Measure url for WASJCAConnTest  = " + hidePassword(measureURL));
		URL myUrl = null;
		if (isSsl == true) {
			System.out
					.println("WASJCAConnTest : isSsl() ");

			EgSSL.getInstance();
			EgSSL.enableSSL();

			SSLSocketFactory sslFactory = (SSLSocketFactory) SSLSocketFactory
					.getDefault();

			try {
				
				
				MyX509TrustManager xm = new MyX509TrustManager();
						

				KeyManager[] keyManagers = null;

				TrustManager[] trustManagers = new TrustManager[] { (TrustManager) xm };

				SSLContext sc = SSLContext.getInstance("SSL");

				// The context uses the custom trust manager and no client keys. The next two calls
				// install it as the default socket factory and hostname verifier for every later
				// HttpsURLConnection in the process.
				sc.init(keyManagers, trustManagers, new java.security.SecureRandom());

				HttpsURLConnection.setDefaultSSLSocketFactory(sc
						.getSocketFactory());

				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

				myUrl = new URL(measureURL);
				con = (HttpURLConnection) myUrl.openConnection();

				if (user != null && !user.equalsIgnoreCase("none")) {

					// The user is decoded back to its plain form, the password is decrypted, and
					// "user:password" is Base64-encoded into a Basic header.
					String plainCredentials = URLDecoder.decode(user) + ":"
							+ EgCrypt.decrypt(password);

					String encodedCredentials = com.eg.Base64Coder
							.encodeString(plainCredentials);

					String authorizationString = "Basic " + encodedCredentials;
					con.setRequestProperty("Authorization",
							authorizationString);
				}
				con.connect();

				// The thread reads the response. Its code and data are read only if
				// checkForTimeout saw it finish in time.
				thrd = new ConnectionThread(con, false);
				ArrayList responseMessage = null;

				int code = 0;

				boolean lflag = checkForTimeout(thrd);
				if (lflag) {

					code = thrd.code;
					responseMessage = thrd.data;
				}

				con.disconnect();
				// Clearing con keeps the catch block from disconnecting a second time.
				con = null;

				if (!lflag || code != 200) {
					System.out
							.println(" if (!flag || code != 200) ");
					return null;
				}

				if (responseMessage == null
						|| responseMessage.size() == 0) {
					System.out
							.println(" No data has been receieved so return");
					return null;
				}
				
				
				System.out
				.println(" data s not null");

				for (int i = 0; i < responseMessage.size(); i++) {

							
					String tmp_data = (String) responseMessage.get(i);

					
				
							// In this HTTPS branch a repeated line is added only once.
							if (al.contains(tmp_data) == false) {
								System.out.println("adding measure to al_measures ="
										+ tmp_data);
								al.add(tmp_data);
							}
					

					}

			}catch (Exception e) {
				if (con != null) {
					con.disconnect();
				}
				e.printStackTrace();
				System.out.println("WASJCAConnTest Error " + e.toString()
						+ " " + hidePassword(myUrl.toString()));
				return null;
			}
		} else {
			
			System.out
			.println("WASJCAConnTest : not ssl :");
			
			try {
				
				myUrl = new URL(measureURL);
				con = (HttpURLConnection) myUrl.openConnection();
				
				if (user != null && !user.equalsIgnoreCase("none")) {
				
					System.out.println("user is not null");
					String plainCredentials = URLDecoder.decode(user) + ":"
							+ EgCrypt.decrypt(password);
					String encodedCredentials = com.eg.Base64Coder
							.encodeString(plainCredentials);
					
					String authorizationString = "Basic " + encodedCredentials;
					
					con.setRequestProperty("Authorization", authorizationString);
				}
				
				con.connect();
				thrd = new ConnectionThread(con, false);
				
				ArrayList responseMessage = null;
				int code = 0;
				
				boolean lflag = checkForTimeout(thrd);
				if (lflag) {
					
					code = thrd.code;
					responseMessage = thrd.data;
				}
				con.disconnect();
				con = null; 
				if (!lflag || code != 200) {
					System.out.println(" if (!flag || code != 200) ");
					return null;
				}
				
				if (responseMessage == null || responseMessage.size() == 0) {
					System.out.println(" No data has been receieved so return");
					return null;
				}
				
				System.out.println(" data s not null");
				for (int i = 0; i < responseMessage.size(); i++) {
					
					
					
					String tmp_data = (String) responseMessage.get(i);

					
				
							System.out.println("adding measure to al_measures ="
									+ tmp_data);
							// This plain-HTTP branch keeps repeated lines, unlike the HTTPS
							// branch.
							al.add(tmp_data);
					
				}
				
			} catch (Exception e) {
				if (con != null) {
					con.disconnect();
				}
				e.printStackTrace();
				System.out.println("WASJCAConnTest Error " + e.toString()
				+ " " + hidePassword(myUrl.toString()));
				return null;
			}
		}
		System.out.println("The measures from the jsp are " + al);
		return al;

	}

	// masks the password parameter of a measure url before it is logged
	private String hidePassword(String text) {
		if (text == null)
			return null;
		// Example: "...?password=abc&server=s1" becomes "...?password=*****&server=s1". The match
		// stops at the next '&' or at the end of the text.
		return text.replaceAll("password=[^&]*", "password=*****");
	}

	/**
	 * Polls the thread's done flag every 250 ms and returns true once it is set. When the
	 * accumulated wait reaches timeout, it interrupts and stops the thread and returns false.
	 * Because done is checked only after sleeping, even a fast response costs at least one slice.
	 */
	private boolean checkForTimeout(ConnectionThread ct) {
		long elapsedTime = 0;
		long timeSlice = 250;

		while (timeSlice > 0) {

			suspendForPeriod(timeSlice);

			if (ct.done)
				return true;

			elapsedTime += timeSlice;

			if (elapsedTime >= timeout) {
				ct.interrupt();
				Thread.currentThread().yield();
				ct.stop();
				return false;
			}
			// This shortens the final slice to land on the timeout. Example: timeout 600 sleeps
			// 250, 250, then 100.
			timeSlice = Math.min(timeSlice, timeout - elapsedTime);

		}
		ct.interrupt();
		Thread.currentThread().yield();
		ct.stop();
		return false;

	}

	@Override
	public String round(double num, int decPlaces) {
		if (decPlaces <= 0) {
			// With no decimals the value is rounded half away from zero by truncation. Example:
			// 2.5 gives 3 and -1.5 gives -2.
			return "" + (int) (num + (num > 0 ? 0.5 : -0.5));
		}
		String bigZero, decPart;
		double tfrac;

		bigZero = "";
		// The sign is handled separately so the rest works on a non-negative value.
		if (num < 0) {
			bigZero += "-";
			num = -num;
		}
		// Adding half a unit of the last place rounds before truncating. Example with two places:
		// 2.345 becomes 2.35, giving whole part "2", fraction digits "35" and the result "2.35".
		tfrac = num + 0.5 * Math.pow(10, -decPlaces);
		if (tfrac >= 1)
			bigZero += (long) tfrac;
		else
			bigZero += "0";
		tfrac -= (long) tfrac;
		if (tfrac > 0) {
			bigZero += ".";
			// the leading 1 keeps the zeros after the decimal point
			decPart = "" + (long) ((tfrac + 1.0) * Math.pow(10, decPlaces));
			bigZero += decPart.substring(1);
		}
		return bigZero;
	}

	private void suspendForPeriod(long millis) {
		// Sleeps until a fixed end time and recomputes the remainder after each wake. An interrupt
		// or early wake therefore does not shorten the wait.
		long endTime = System.currentTimeMillis() + millis;
		while (millis > 0) {
			try {
				Thread.sleep(millis);
			} catch (Exception e) {
				e.printStackTrace();
			}
			millis = endTime - System.currentTimeMillis();
		}
	}

}
