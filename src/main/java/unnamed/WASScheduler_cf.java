/*
 * Fetches a scheduler configuration bean's values from a configuration endpoint and reports them
 * in groups. computeMeasures calls returnValues, which sends the request with optional Basic
 * authentication and waits on a ConnectionThread through checkForTimeout and suspendForPeriod. It
 * then keeps only the lines that carry the measure marker prefix. Every ten such lines form one
 * record whose first line names it and whose other nine are its values. The request targets the
 * dmgr host and port, which fall back to the server host and connector port when not given.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASScheduler_cf extends GenericTest {

	private String uri = "egurkha/egurkha/EgWASConfigAPI";
	private String webServerPort = "80";
	private String url = "";
	private String connectorPort = "none";
	private String serverName = null;
	private String nodeName = null;
	private String user = "none";
    private String password = "none";
    private String serverHostName = null;
	private String ssl = null;
	public boolean isSsl = false;
	/**
	 * Replaced in the constructor; absent, blank, "none" or "null" values fall back to
	 * serverHostName and connectorPort.
	 */
	String dmgrHostName = "none";
	String dmgrConnectorPort = "none";
	long timout = 6;
	boolean debug = false;

	public WASScheduler_cf(String params[]) {
		super(params);
		setMeasureCount(10);
		setConfigInfoTestFlag(true);
		
		webServerPort = getValueForParam("appport");

		serverHostName = getValueForParam("serverhostname");

		nodeName = getValueForParam("nodename");
		serverName = getValueForParam("servername");
		connectorPort = getValueForParam("connectorport");
		
		user = getValueForParam("user");
		password = getValueForParam("password");
		ssl = getValueForParam("ssl");
		dmgrHostName = getValueForParam("dmgrhostname");
		dmgrConnectorPort = getValueForParam("dmgrconnectorport");
		// serverHostName is still unencoded here; the fallback copy is URL-encoded at the end of
		// the constructor.
		if (dmgrHostName == null || dmgrHostName.trim().length() == 0
				|| dmgrHostName.equalsIgnoreCase("NONE")
				|| dmgrHostName.equalsIgnoreCase("NULL")) {
			dmgrHostName = serverHostName;
		}
		if (dmgrConnectorPort == null || dmgrConnectorPort.trim().length() == 0
				|| dmgrConnectorPort.equalsIgnoreCase("NONE")
				|| dmgrConnectorPort.equalsIgnoreCase("NULL")) {
			dmgrConnectorPort = connectorPort;
		}

		// timeout is given in minutes
		String timeoutStr = getValueForParam("timeout");
		// A blank value gives 6 minutes. A value that fails to parse is ignored, and timeout keeps
		// the value it had.
		if (timeoutStr == null || timeoutStr.length() == 0) {
			timeout = 6;
		} else {
			try {
				timeout = Long.parseLong(timeoutStr);
			} catch (Exception e) {
			}
		}
		// Example: the default 6 becomes 360000 ms, which checkForTimeout spends in 250 ms polls,
		// at most 1440 of them.
		timeout *= 60000; // convert into milliseconds.
		
		String debugStr = getValueForParam("debug");
		if (debugStr != null && debugStr.equalsIgnoreCase("true"))
			debug = true;

		if ("true".equalsIgnoreCase(ssl)) {
			url = "https://";
			isSsl = true;
		} else {
			url = "http://";
		}

		// encode the latin chars
		this.serverHostName = URLEncoder.encode(this.serverHostName);

		password = EgCrypt.encrypt(password, true);
		// Only the host values are URL-encoded here; the user is encoded when the URL is built,
		// and server and node names are used as given.
		dmgrHostName = URLEncoder.encode(dmgrHostName);
	}

	public void computeMeasures(Hashtable hashtable) {
		try {
			ArrayList measures = returnValues();

			ArrayList ta = new ArrayList();
			if (measures != null) { // measures can be null

				int len = measures.size();
				int count_measure = 0;

				int num_measures = -1;
				for (int k = 0; k < len; k++) {
					// Lines without the marker prefix are skipped but still pass the group check
					// below, which only fires after an add.
					String measure = ((String) measures.get(k)).trim();
					int size = measure.length();

					if (measure.startsWith("[eGMeasure]")) {
						String value = measure.substring(
								"[eGMeasure]".length(), size);
						ta.add(value);
						count_measure++;						
					}
					// Example: ten marker lines A to J give addNewMeasure("A", [B..J]). A trailing
					// group of fewer than ten lines is never reported.
					if(count_measure == 10){
						count_measure = 0;
						String tmsg = (String)ta.get(0);
						ta.remove(0);
						addNewMeasure(tmsg, ta);
						ta = new ArrayList();
					}
				}

			} else {
				// A null result from returnValues is treated as a configuration error, the same as
				// an exception.
				configError = true;
			}
		} catch (Exception ex) {

			configError = true;

			System.out.println("Exception: WASScheduler_cf.computeMeasures():"
					+ ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the lines read from the JSP page for computeMeasures().
	 */
	private ArrayList returnValues() {
		HttpURLConnection conn = null;
		URL url = null;
		ConnectionThread cthr = null;

		ArrayList values = new ArrayList();

		String fullURL = this.url + targetHost + ":" + webServerPort;

		String measureURL = null;

		try {
			// The user is URL-encoded here for the query, but the raw value is used for the Basic
			// header. The encrypted password is URL-encoded as UTF-8.
			measureURL = fullURL + "/" + uri + "?beanName="
					+ "SchedulerConfiguration" + "&hostname=" + dmgrHostName
					+ "&connectorport=" + dmgrConnectorPort + "&user=" + URLEncoder.encode(user)
					+ "&password=" + EgURLEncoder.encode(password, "UTF-8")
					+ "&server=" + serverName + "&nodename=" + nodeName;
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}

		System.out.println("Measure url for WASScheduler_cf  = " + hidePassword(measureURL));

		// The static defaults set in this branch apply to every HTTPS connection opened later in
		// this JVM.
		if (isSsl) {
			@SuppressWarnings("unused")
			EgSSL sslUtil = EgSSL.getInstance();
			EgSSL.enableSSL();

			@SuppressWarnings("unused")
			SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory
					.getDefault();
			KeyManager[] keyManagers = null;

			try {
				TrustManager[] tm = { new MyX509TrustManager() };
				// Now put the trust manager into an SSLContext.
				SSLContext sslContext = SSLContext.getInstance("SSL");
				sslContext.init(keyManagers, tm, new SecureRandom());
				// Now we can access an SSLSocketFactory using this context
				HttpsURLConnection
						.setDefaultSSLSocketFactory(sslContext
								.getSocketFactory());

				// for verifying hostname
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

				url = new URL(measureURL);
				conn = (HttpURLConnection) url.openConnection();
				if (this.user != null && !this.user.equalsIgnoreCase("none")) {
					String authstring = this.user + ":"
							+ EgCrypt.decrypt(password);
					String encodedAuthorization = com.eg.Base64Coder.encodeString(authstring);
					conn.setRequestProperty("Authorization", "Basic "
							+ encodedAuthorization);
				}
				conn.connect();
				// done, code and data on ConnectionThread are read only after checkForTimeout
				// returns true.
				cthr = new ConnectionThread(conn, false);

				boolean flag = checkForTimeout(cthr);

				int responseCode = 0;
				ArrayList messages = null;
				if (flag) {
					responseCode = cthr.code;
					messages = cthr.data;
				}
				cthr = null;

				conn.disconnect();
				conn = null;

				if (!flag || responseCode != 200) {
					if (debug)
						System.out.println("WASScheduler_cf timing out or invalid response code:" + responseCode);
					
					return null;
				}

				if (messages == null || messages.size() == 0) {
					
					if (debug)
						System.out.println("WASScheduler_cf data null or empty data");
					
					return null;
				}
					

				// Every response line is kept, including duplicates and unmarked lines;
				// computeMeasures does the filtering.
				for (int i = 0; i < messages.size(); i++) {
					values.add((String) messages.get(i));
				}
			} catch (Exception ex) {
				if (conn != null)
					conn.disconnect();
				conn = null;
				cthr = null;
				ex.printStackTrace();
				System.out.println("WASScheduler_cf Error " + ex.toString()
						+ " " + hidePassword(url.toString()));
				return null;
			}
		} else {
			try {
				url = new URL(measureURL);
				conn = (HttpURLConnection) url.openConnection();
				if (this.user != null && !this.user.equalsIgnoreCase("none")) {
					String authstring = this.user + ":"
							+ EgCrypt.decrypt(password);
					String encodedAuthorization = com.eg.Base64Coder.encodeString(authstring); 
					conn.setRequestProperty("Authorization", "Basic "
							+ encodedAuthorization);
				}
				conn.connect();
				cthr = new ConnectionThread(conn, false);

				boolean flag = checkForTimeout(cthr);

				int responseCode = 0;
				ArrayList messages = null;
				if (flag) {
					responseCode = cthr.code;
					messages = cthr.data;
				}
				cthr = null;

				conn.disconnect();
				conn = null;

				if (!flag || responseCode != 200) {
					if (debug)
						System.out.println("WASScheduler_cf timing out");
					return null;
				}
					
				if (messages == null || messages.size() == 0) {
					if (debug)
						System.out.println("WASScheduler_cf data null or empty data");					
					return null;
				}
					

				for (int i = 0; i < messages.size(); i++) {
					values.add((String) messages.get(i));
				}
			} catch (Exception ex) {
				if (conn != null)
					conn.disconnect();
				conn = null;
				cthr = null;
				ex.printStackTrace();
				System.out.println("WASScheduler_cf Error " + ex.toString()
						+ " " + hidePassword(url.toString()));
				return null;
			}
		}// end of if-else

		System.out.println("The measures from the jsp are " + values);

		return values;
	}

	// masks the password parameter of a request URL before it is printed
	private static String hidePassword(String requestURL) {
		// Example: "...&password=abc&server=s1" is printed as "...&password=****&server=s1".
		if (requestURL == null)
			return null;
		return requestURL.replaceAll("([?&]password=)[^&]*", "$1****");
	}

	/*
	 * Function description: checks for timeout value and kill the thread if it
	 * is exceeded. returns true if URLConnection finished correctly else false
	 */

	private boolean checkForTimeout(ConnectionThread connecThr) {

		long runningTime = 0, sleepTime = 250;

		if (debug)
			System.out.println("WASScheduler_cf Check for timeout begin:" + System.currentTimeMillis() );
		
		do {
			suspendForPeriod(sleepTime);
			if (connecThr.done == true) {
				// successfully completed thread.
				if (debug)
					System.out.println("WASScheduler_cf Executed Successfully :" + System.currentTimeMillis() );
				return true;
			}
			// Fixed 250 ms steps are used, so the total wait may exceed timeout by up to one step.
			// The do-while always polls at least once.
			runningTime += sleepTime;

		} while (runningTime < timeout);

		if (debug)
			System.out.println("WASScheduler_cf Timed and killed the thread :" + System.currentTimeMillis() );
		
		// The thread is interrupted, then stopped after a yield, and false is returned.
		connecThr.interrupt();
		Thread.currentThread().yield();
		connecThr.stop();

		if (debug)
			System.out.println("WASScheduler_cf Timed out and hence going to kill the thread :" + System.currentTimeMillis() );

		return false;
	}

	/*
	 * Function description: A delay is set for giving connection to finish. This
	 * gives the flag done to be set true at end of connection.
	 */
	private void suspendForPeriod(long time) {

		// A fixed wake-up instant lets the loop resleep only the remaining time after an early
		// wake.
		long wakeUpTime = System.currentTimeMillis() + time;

		while (time > 0) {
			try {
				Thread.sleep(time);
			} catch (Exception e) {
				System.out.println(e);
			}

			time = wakeUpTime - System.currentTimeMillis();
		}

	} // end of suspendForPeriod().

	/**
	 * Runs a single poll with the command-line arguments used as test parameters.
	 */
	public static void main(String[] args) {
		WASScheduler_cf was = new WASScheduler_cf(args);
		Hashtable hst = new Hashtable();

		was.computeMeasures(hst);
	}
}
