/*
 * Polls a servlet over HTTP or HTTPS for session statistics, one `key:values` line per key, and
 * turns each line into eight measures by comparing it with the line stored for the same key on the
 * previous poll. The constructor reads the parameters, URL-encodes the names and user, and keeps
 * the password in EgCrypt form. `returnMeasures` builds the query URL, adds Basic authorization
 * when a user is set, and waits for a `ConnectionThread` through `checkForTimeout`, which polls
 * the thread's done flag until the inherited timeout. Because `lastMeasure` survives across
 * `computeMeasures` calls, the first poll for any key only seeds it and reports no values.
 */
package unnamed;

import com.eg.Base64Coder;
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

/*
Calls the servlet through a URL which returns one line of session values per key,
parses each line against the previous call and adds the results as measures. */
public class WASSessionTest extends GenericTest {

	private String uri = "egurkha/egurkha/EgWebSphere";
	private String webServerPort = "80";
	private String url = "";
	private String connectorport = "none";
	private String user = "none";
	private String password = "none";
	private String serverHostName = null;
	private String serverName = null;
	private String nodeName = null;
	private String ssl = null;
	public boolean isSsl = false;
	/**
	 * Maps each key to the comma-separated value part of its last accepted line; it is replaced
	 * with an empty table when a poll returns nothing, so every key then starts over with a
	 * seeding round.
	 */
	private Hashtable lastMeasure = new Hashtable();

	public WASSessionTest(String args[]) {
		super(args);
		// Eight measures per key, matching the eight Doubles pushed into `valueCache` in
		// `computeMeasures`.
		setMeasureCount(8);
		webServerPort = getValueForParam("appport");
		serverHostName = getValueForParam("serverhostname");
		nodeName = getValueForParam("nodename");
		serverName = getValueForParam("servername");
		connectorport = getValueForParam("connectorport");
		user = getValueForParam("user");
		password = getValueForParam("password");
		ssl = getValueForParam("ssl");
		// Only the word true, in any case, selects HTTPS; any other value, including null, falls
		// back to plain HTTP.
		if ("true".equalsIgnoreCase(ssl)) {
			url = "https://";
			isSsl = true;
		} else {
			url = "http://";
		}
		// Encoded once here so they can be spliced straight into the query string; `user` is
		// decoded again when the Authorization header is built.
		nodeName = URLEncoder.encode(nodeName);
		serverHostName = URLEncoder.encode(serverHostName);
		serverName = URLEncoder.encode(serverName);
		user = URLEncoder.encode(user);
		// From here on the field holds the EgCrypt form: `returnMeasures` URL-encodes that form
		// for the query and decrypts it only for the Basic header.
		password = EgCrypt.encrypt(password, true);
	}// constructor

	/**
	 * @param args
	 *            test class attributes as string array.
	 */
	public static void main(String[] args) {
	}//main

	@Override
	public void computeMeasures(Hashtable temp) {
		ArrayList measureslist = null;
		measureslist = returnMeasures();
		// No data: report a single null measure and drop all history, so the next successful poll
		// only seeds values again.
		if (measureslist == null || measureslist.size() == 0) {
			addNewMeasure(null);
			lastMeasure = new Hashtable();
			return;
		}
		String key = null;
		for (int i = 0; i < measureslist.size(); i++) {
			ArrayList valueCache = new ArrayList();
			String sessionInfo = (String) measureslist.get(i);
			// Null or empty lines are skipped without touching `lastMeasure`.
			if (sessionInfo == null || sessionInfo.length() <= 0) {
				continue;
			}

			// Only the first two colon-separated tokens are used, so anything after a second colon
			// is ignored.
			StringTokenizer st = new StringTokenizer(sessionInfo, ":");

			// A line with no value part after the key is logged with the target host and port and
			// skipped.
			if (st.countTokens() < 2) {
				System.out.println("Error in WASSessionTest for line "
						+ sessionInfo + " for " + targetHost + " " + portNo);
				continue;
			}
			key = st.nextToken();
			String measureInfo = st.nextToken();

			String previousMeasureInfo = (String) lastMeasure.get(key);
			if (previousMeasureInfo == null
					|| previousMeasureInfo.length() <= 0) {
				// first values for this key: nothing to compare against yet
				addNewMeasure(null);
				lastMeasure.put(key, measureInfo);
			} else {

				double value;
				StringTokenizer mst = new StringTokenizer(measureInfo, ",");
				StringTokenizer pmst = new StringTokenizer(
						previousMeasureInfo, ",");
				try {
					// Both the current and the previous value lists must hold exactly eight
					// comma-separated fields; otherwise no measure is added, but the current line
					// still replaces the stored one below.
					if ((mst.countTokens() == 8) && (pmst.countTokens() == 8)) {
						double c_SavedCount = Double.parseDouble(mst
								.nextToken());
						double p_SavedCount = Double.parseDouble(pmst
								.nextToken());
						// Counter fields are reported as the increase since the previous poll: 120
						// before and 150 now gives 30, while a negative raw value or a drop such
						// as 120 to 15 gives -5.
						double SavedCount = ((c_SavedCount >= 0)
								&& (p_SavedCount >= 0) && ((c_SavedCount - p_SavedCount) >= 0)) ? (c_SavedCount - p_SavedCount)
								: -5;

						value = Double.parseDouble(mst.nextToken());
						// The previous field is parsed only to move `pmst` past it and keep both
						// tokenizers in step; the timeout uses the current value, clamped to 0
						// when negative.
						Double.parseDouble(pmst.nextToken());
						double SessionTimeOut = (value >= 0) ? value : 0;

						double c_InvalidatedCount = Double.parseDouble(mst
								.nextToken());
						double p_InvalidatedCount = Double.parseDouble(pmst
								.nextToken());
						double InvalidatedCount = ((c_InvalidatedCount >= 0)
								&& (p_InvalidatedCount >= 0) && ((c_InvalidatedCount - p_InvalidatedCount) >= 0)) ? (c_InvalidatedCount - p_InvalidatedCount)
								: -5;

						double c_staticCount = Double.parseDouble(mst
								.nextToken());
						double p_staticCount = Double.parseDouble(pmst
								.nextToken());
						double staticCount = ((c_staticCount >= 0)
								&& (p_staticCount >= 0) && ((c_staticCount - p_staticCount) >= 0)) ? (c_staticCount - p_staticCount)
								: -5;

						double c_dynamicCount = Double.parseDouble(mst
								.nextToken());
						double p_dynamicCount = Double.parseDouble(pmst
								.nextToken());
						double dynamicCount = ((c_dynamicCount >= 0)
								&& (p_dynamicCount >= 0) && ((c_dynamicCount - p_dynamicCount) >= 0)) ? (c_dynamicCount - p_dynamicCount)
								: -5;

						// Max count is taken from the current line as is, with no clamping; the
						// previous field is again only skipped.
						value = Double.parseDouble(mst.nextToken());
						Double.parseDouble(pmst.nextToken());
						double SessionMaxCount = value;

						double c_SessionCreated = Double.parseDouble(mst
								.nextToken());
						double p_SessionCreated = Double.parseDouble(pmst
								.nextToken());
						double SessionCreated = ((c_SessionCreated >= 0)
								&& (p_SessionCreated >= 0) && ((c_SessionCreated - p_SessionCreated) >= 0)) ? (c_SessionCreated - p_SessionCreated)
								: -5;

						double c_SessionInvalid = Double.parseDouble(mst
								.nextToken());
						double p_SessionInvalid = Double.parseDouble(pmst
								.nextToken());
						double SessionInvalid = ((c_SessionInvalid >= 0)
								&& (p_SessionInvalid >= 0) && ((c_SessionInvalid - p_SessionInvalid) >= 0)) ? (c_SessionInvalid - p_SessionInvalid)
								: -5;

						// Output order differs from the field order in the line: timeout, max,
						// static, dynamic, saved, invalidated, created, invalid.
						valueCache.add(new Double(SessionTimeOut));
						valueCache.add(new Double(SessionMaxCount));
						valueCache.add(new Double(staticCount));
						valueCache.add(new Double(dynamicCount));
						valueCache.add(new Double(SavedCount));
						valueCache.add(new Double(InvalidatedCount));
						valueCache.add(new Double(SessionCreated));
						valueCache.add(new Double(SessionInvalid));

						addNewMeasure(key, valueCache);
					}
					// we are saving the current measures and will be used
					// in next test call
					lastMeasure.put(key, measureInfo);
				} catch (Exception e) {
					// A non-numeric field lands here before `lastMeasure` is updated, so the old
					// line stays stored and the next poll compares against it again.
					System.out.println("Exception line is " + sessionInfo);
					e.printStackTrace();
				}
			}
		}// for

		return;
	}// computemeasures

	private ArrayList returnMeasures() {

		HttpURLConnection conn = null;
		URL url = null;
		ArrayList al = new ArrayList();
		// Base address: the scheme chosen in the constructor, the target host, then the
		// application port.
		String EgUrl = this.url + targetHost + ":" + webServerPort;
		String sb = null;
		try {
			// The password value is the EgCrypt string further encoded with `EgURLEncoder` in
			// UTF-8; if that encoding throws, `sb` stays null, URL construction fails inside the
			// try below and the method returns null.
			sb = EgUrl
					+ "/"
					+ uri
					+ "?module=servletSessionsModule&hostname="
					+ serverHostName
					+ "&connectorport="
					+ connectorport
					+ "&user="
					+ user
					+ "&password="
					+ EgURLEncoder
							.encode(this.password, "UTF-8")
					+ "&server=" + serverName + "&nodename=" + nodeName;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The HTTPS branch installs, as defaults for every later `HttpsURLConnection`, a socket
		// factory from an SSL context built on `MyX509TrustManager` and a `MyHostnameVerifier`
		// host name check.
		if (isSsl == true) {

			// this method sets the security protocol to SSL.
			EgSSL.getInstance();
			EgSSL.enableSSL();

			SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory
					.getDefault();

			try {
				MyX509TrustManager tm = new MyX509TrustManager();

				KeyManager[] km = null;
				TrustManager[] tms = new TrustManager[1];
				SecureRandom random = new SecureRandom();
				tms[0] = tm;
				SSLContext ctx;
				ctx = SSLContext.getInstance("SSL");
				ctx.init(km, tms, random);
				HttpsURLConnection
						.setDefaultSSLSocketFactory(ctx.getSocketFactory());
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
                
                url = new URL(sb);
                conn = (HttpURLConnection) url.openConnection();

                // The stored user is URL-encoded, so it is decoded back before being joined with
                // the decrypted password as user:password; the word none, in any case, turns
                // authentication off.
                if (user != null && !user.equalsIgnoreCase("none")){
                	String userNameAndPassword = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
                	String authString = Base64Coder.encodeString(userNameAndPassword);                 
                	conn.setRequestProperty("Authorization", "Basic "+authString);
                }

                conn.connect(); 
                boolean bTimedOut = false;

                // The response code and lines are read from `connThread` only when
                // `checkForTimeout` reports it finished within the timeout.
                ConnectionThread connThread = new ConnectionThread(conn, false);
                ArrayList response = null;
                int responseCode = 0;
                if (checkForTimeout(connThread)) {              
                    responseCode = connThread.code;
                    response = connThread.data;
                    // `bTimedOut` ends true only when the thread finished in time.
                    bTimedOut = true;
                }

                // Disconnect before inspecting the results; `conn` is nulled so the catch block
                // does not disconnect a second time.
                conn.disconnect();
                conn = null;
                
                if (bTimedOut && responseCode == 200){
                	if (response == null || response.size() == 0){
                		return null;
                	}else{
                		for (int i = 0; i < response.size(); i++){

    						String tempInfo = (String) response.get(i);
    						// This branch drops repeated lines and keeps first occurrences in
    						// order; the plain HTTP branch below keeps every line.
    						if (!al.contains(tempInfo)){
    							al.add(tempInfo);
    						}    					
    					}
                		return al;
                	}
                }else{
                	// A timeout or any status other than 200 yields null, which `computeMeasures`
                	// treats like an empty response.
                	return null;
                }
			} catch (Exception e) {
				if (conn != null) {
					conn.disconnect();
				}
				e.printStackTrace();
				// On any failure the URL is printed with its password value masked and null is
				// returned.
				System.out.println("WASSessionTest Error " + e.toString() +" "+ hidePassword(url));
				return null;
			}
		} 

		else {
			try {

                url = new URL(sb);
                conn = (HttpURLConnection) url.openConnection();

                if (user != null && !user.equalsIgnoreCase("none")){
                	String userNameAndPassword = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
                	String authString = Base64Coder.encodeString(userNameAndPassword);                 
                	conn.setRequestProperty("Authorization", "Basic "+authString);
                }

                conn.connect(); 
                boolean bTimedOut = false;

                ConnectionThread connThread = new ConnectionThread(conn, false);
                ArrayList response = null;
                int responseCode = 0;
                if (checkForTimeout(connThread)) {              
                    responseCode = connThread.code;
                    response = connThread.data;
                    bTimedOut = true;
                }

                conn.disconnect();
                conn = null;
                
                if (bTimedOut && responseCode == 200){
                	if (response == null || response.size() == 0){
                		return null;
                	}else{
                		for (int i = 0; i < response.size(); i++){

    						String tempInfo = (String) response.get(i);
						al.add(tempInfo);
                		}
					}	
				}else{
				return null;
			}
			} catch (Exception e1) {
				if (conn != null) {
					conn.disconnect();
				}
				e1.printStackTrace();
				System.out.println("WASSessionTest Error " + e1.toString() +" "+ hidePassword(url));
				return null;
			}
		}
		// Reached only from the plain HTTP branch, after a 200 response with at least one line.
		return al;
	}// Returnmeasures()

	// masks the password parameter of a request url before it is logged
	private static String hidePassword(Object requestUrl) {
		// Replaces everything from `password=` up to the next `&` or the end, so
		// `&password=abc&server=s` becomes `&password=****&server=s`; a null input prints as the
		// text null.
		return String.valueOf(requestUrl).replaceAll("password=[^&]*", "password=****");
	}

	/**
	 * Sleeps in steps of at most 250 ms and checks `t.done` after each; the inherited timeout is
	 * taken as milliseconds and the last step is shortened to what remains, so with 600 the waits
	 * are 250, 250 and 100 before the thread is stopped. Returns true only when the thread
	 * finished in time.
	 */
	private boolean checkForTimeout(ConnectionThread t){
		long counter = 0; 
		long waitingPeriod = 250;
		do{
			this.suspendForPeriod(waitingPeriod);
			if(t.done){
				return true;
			}
			counter = counter + waitingPeriod;
			// A thread still running at the limit is interrupted and then stopped, and its results
			// are not read.
			if (counter >= this.timeout){
				t.interrupt();
				Thread.currentThread().yield();
				t.stop();
				return false;
			}
			waitingPeriod = waitingPeriod > (timeout - counter)? (timeout - counter):waitingPeriod;
			
		}while(waitingPeriod > 0);
		t.interrupt();
		Thread.currentThread().yield();
		t.stop();
		return false;
	} 

	@Override
	public String round(double value, int places) {
		if (places <= 0)
			return "" + (int) (value + (value > 0.0 ? 0.5 : -0.5));
		String r = "";
		if (value < 0.0) {
			r += "-";
			value = -value;
		}
		value += 0.5 * Math.pow(10.0, -places);
		if (value >= 1.0) {
			long wholePart = (long) value;
			r += wholePart;
			value -= wholePart;
		} else
			r += "0";
		if (value > 0.0) {
			String r1 = "" + (long) ((value + 1) * Math.pow(10.0, places));
			r += "." + r1.substring(1);
		}
		return r;
	}
	/**
	 * Sleeps until a fixed wall-clock deadline, recomputing the remaining time after each sleep,
	 * so a sleep that ends early is resumed instead of shortening the wait.
	 */
	private void suspendForPeriod(long delay){
		long endTime = System.currentTimeMillis() + delay;
		long sleeptime = delay;
		while (sleeptime > 0) {
			try {
				Thread.sleep(sleeptime);
			} catch (Exception e) {
				System.out.println(e);
			}
			sleeptime = endTime - System.currentTimeMillis();
		}
	}
}// class
