/*
 * Collects EJB module deployment details by requesting a configuration endpoint over HTTP or HTTPS
 * and turning the tagged reply lines into measure rows. The constructor reads and normalizes the
 * parameters once. computeMeasures then calls returnValues, which builds the query URL, adds
 * optional Basic authentication and waits on a ConnectionThread through checkForTimeout. Reply
 * lines tagged [eGMeasure] are grouped three at a time, with the first value of each group naming
 * the row, and handed to addNewMeasure. Any failure yields a null list, which computeMeasures
 * turns into configError.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASEJBModuleDeployment_cf extends GenericTest {

	/**
	 * Path of the endpoint on the web server, placed after the port; the bean name and connection
	 * details travel in its query string.
	 */
	private String uri = "egurkha/egurkha/EgWASConfigAPI";
	private String webServerPort = "80";

	private String url = "";
	private String connectorPort = "none";
	private String user = "none";
	private String serverName = null;
	private String nodeName = null;
	private String password = "none";
	private String serverHostName = null;
	private String ssl = null;
	public boolean isSsl = false;
	String dmgrHostName="none";
	String dmgrConnectorPort="none";
	long timout = 6;
	boolean debug=false;

	/**
	 * Later methods rely on the encoded and encrypted values stored here, so every parameter must
	 * be read before the final encoding steps run.
	 */
	public WASEJBModuleDeployment_cf(String[] args) {
		super(args);
		setMeasureCount(3); 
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
		//Check the dmgrHostName and dmgrPort if they are null
		if(dmgrHostName ==null || dmgrHostName.trim().length()==0 ||dmgrHostName.equalsIgnoreCase("NONE")||dmgrHostName.equalsIgnoreCase("NULL"))
		{
			// A blank, "none" or "null" deployment manager host falls back to the server host,
			// e.g. dmgrhostname "NONE" with serverhostname "was1" gives "was1".
			dmgrHostName = serverHostName;
		}
		if(dmgrConnectorPort ==null || dmgrConnectorPort.trim().length()==0 ||dmgrConnectorPort.equalsIgnoreCase("NONE")||dmgrConnectorPort.equalsIgnoreCase("NULL"))
		{
			// The deployment manager port falls back to the server connector port under the same
			// blank, "none" or "null" rule.
			dmgrConnectorPort = connectorPort;
		}
		String tmout = getValueForParam("timeout");
		if (tmout == null || tmout.length() == 0 ) {
			// A missing or empty timeout means 6 minutes, which becomes 360000 ms after the
			// conversion below.
			timeout = 6;
		} else {
			try {
				// An unparsable value is ignored and timeout keeps the value it held before, which
				// is still converted below; "10" becomes 600000 ms.
				timeout = Long.parseLong(tmout);
			} catch (Exception e) {
			}
		}
		// minutes to milliseconds
		timeout = timeout * 60 * 1000;
		String debugVal = getValueForParam("debug");
		if(debugVal!=null && debugVal.equalsIgnoreCase("true"))
			debug=true;
		// Only the word true, in any letter case, enables HTTPS; null or any other value gives
		// plain HTTP.
		if ("true".equalsIgnoreCase(ssl)) {
			url = "https://";
			isSsl = true;
		} else {
			url = "http://";
		}
		// Host and user are URL-encoded with the platform default charset so they fit in the query
		// string; returnValues decodes the user again for the Basic header.
		serverHostName = URLEncoder.encode(serverHostName);
		user = URLEncoder.encode(user);
		// The password is held only in encrypted form; returnValues URL-encodes this text for the
		// query and decrypts it for the Basic header.
		password = EgCrypt.encrypt(password, true);
		dmgrHostName = URLEncoder.encode(dmgrHostName);

	}

	/**
	 * Each [eGMeasure] line adds one value, and every third value closes a row. Example: "[app1]",
	 * "[x]", "[]" give row "app1" with values "x" and "-". Values left over after the last full
	 * group of three are never added. sampleValues is not read.
	 */
	public void computeMeasures(Hashtable sampleValues) {

		try {
			ArrayList result = returnValues();
			ArrayList measureRows = new ArrayList();
			if (result != null) {
				int size = result.size();
				String s;
				int s_len;
				int valseq = -1;
				int measureCount = 0;
				for (int index = 0; index < size; index++) {
					s = ((String) result.get(index)).trim();
					s_len = s.length();
					// The tag is 11 characters long, so substring(11) keeps everything after it.
					if (s.startsWith("[eGMeasure]")) {
						String val = s.substring(11, s_len);

						try { // strip surrounding [] from the value
							if (val != null && val.startsWith("[")
									&& val.endsWith("]")) {
								val = val.substring(1, val.length() - 1);
							}
							// A value that is empty after stripping, such as one that was only
							// "[]", is reported as "-".
							if(val!=null && val.length()==0){
								val="-";
							}
						} catch (Exception e) {
							val="-";
						}
						measureRows.add(val);
						measureCount++;
					}

					if (measureCount == 3) { //if the given count of measures are retrieved, add them to the measure pool.
						measureCount = 0;
						// The naming value is removed, so addNewMeasure receives the other two. A
						// new list is then created rather than cleared, so the list already passed
						// on is not altered afterwards.
						String fileName = (String) measureRows.get(0);
						measureRows.remove(0);
						addNewMeasure(fileName, measureRows);
						measureRows = new ArrayList();
					}

				}
			} else {
				// A null list means the request failed, timed out, got a non-200 code or returned
				// no lines.
				configError = true;
			}
		} catch (Exception e) {

			this.configError = true;
			System.out.println("Exception: WASEJBModuleDeployment_cf.computeMeasures():"+e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Returns the reply lines or null on any failure. Both branches take the same steps; they
	 * differ only in the TLS setup and in whether failure messages need debug.
	 */
	private ArrayList returnValues() {
		HttpURLConnection conn = null;
		InputStream in = null;
		InputStreamReader isr = null;
		ArrayList returnValues = new ArrayList();
		String urlStr = null;
		try {
			// dmgrHostName, user and password are already encoded by the constructor, while
			// serverName and nodeName are inserted as given.
			urlStr = url + targetHost + ":" + webServerPort + "/" + uri +"?beanName=EJBModuleDeployment"+"&hostname="+dmgrHostName+"&connectorport="+dmgrConnectorPort +"&user="+user+"&password="+EgURLEncoder.encode(password, "UTF-8")+"&server="+serverName+"&nodename="+nodeName;
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		// hidePassword masks the password value so the encrypted text does not reach the log.
		System.out.println("Measure url for WASEJBModuleDeployment_cf  = "+hidePassword(urlStr));
		URL urlVerify = null;
		if (isSsl) {
			/*
			 * Custom trust manager and hostname verifier for the HTTPS connection.
			 */
			EgSSL.getInstance();
			// EgSSL is prepared before the JVM-wide HTTPS defaults are replaced below.
			EgSSL.enableSSL();
			HttpsURLConnection connSecure = null;
			SSLSocketFactory factory = ((SSLSocketFactory) SSLSocketFactory
					.getDefault());
			SSLContext ctx = null;
			KeyManager[] km = null;
			try {
				MyX509TrustManager mytm = new MyX509TrustManager();
				km = null;
				TrustManager[] tms = new TrustManager[1];
				tms[0] = mytm;
				ctx = SSLContext.getInstance("SSL");
				ctx.init(km, tms, new SecureRandom());
				// The socket factory and hostname verifier are set as process-wide defaults for
				// HttpsURLConnection, so they govern every HTTPS connection opened afterwards in
				// this JVM, not only this one.
				HttpsURLConnection.setDefaultSSLSocketFactory(ctx
						.getSocketFactory());

				HttpsURLConnection
						.setDefaultHostnameVerifier(new MyHostnameVerifier());
				urlVerify = new URL(urlStr);
				conn = (HttpURLConnection) urlVerify.openConnection();

				// Credentials are sent only when a user was configured; the user is decoded back
				// and the password decrypted to form user:password before Base64 encoding.
				if (user != null && !user.equalsIgnoreCase("none")) {
					String usp = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
					String encode = com.eg.Base64Coder.encodeString(usp);
					String hdr = "Basic " + encode;
					// Add basic authentication of webserver
					conn.setRequestProperty("Authorization", hdr);
				}
				conn.connect();
				// The thread's code and data are read only when checkForTimeout reports it
				// finished, so a timed-out request leaves responseCode at 0.
				ConnectionThread ct = new ConnectionThread(conn, false);
				ArrayList alResult = null;
				int responseCode = 0;
				boolean success = checkForTimeout(ct);
				if (success) {
					responseCode = ct.code;
					alResult = ct.data;
				}
				ct = null;

				conn.disconnect();
				conn = null;

				// Either failure returns null, which computeMeasures records as configError.
				if (!success || responseCode != 200) {
					// either timing out or invalid response code
					if(debug) System.out.println("WASEJBModuleDeployment_cf timing out or invalid response code:" + responseCode);

					return null;
				}

				if (alResult == null || alResult.size() == 0) {
					if(debug) System.out.println("WASEJBModuleDeployment_cf data null or empty data");
					return null;
				}

				for (int i = 0; i < alResult.size(); i++) {
					returnValues.add((String) alResult.get(i));
				}

			} catch (Exception ioe) {
				if (conn != null)
					conn.disconnect();
				ioe.printStackTrace();
				System.out.println("WASEJBModuleDeployment_cf Error " + ioe.toString() + " "
						+ hidePassword(urlVerify.toString()));
				return null;
			}
		} else {
			try {
				// The plain HTTP path takes the same steps without TLS setup, and its failure
				// messages print even when debug is off.
				urlVerify = new URL(urlStr);
				conn = (HttpURLConnection) urlVerify.openConnection();
				if (user != null && !user.equalsIgnoreCase("none")) {
					String usp = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
					String encode = com.eg.Base64Coder.encodeString(usp);
					String hdr = "Basic " + encode;
					// Add basic autherticate of webserver
					conn.setRequestProperty("Authorization", hdr);

				}
				conn.connect();

				ConnectionThread ct = new ConnectionThread(conn, false);
				ArrayList alResult = null;
				int responseCode = 0;
				boolean success = checkForTimeout(ct);
				if (success) {
					responseCode = ct.code;
					alResult = ct.data;
				}
				ct = null;
				conn.disconnect();
				conn = null;

				if (!success || responseCode != 200) {
					// either timing out or invalid response code
					System.out.println("WASEJBModuleDeployment_cf timing out or invalid response code:" + responseCode);

					return null;
				}

				if (alResult == null || alResult.size() == 0) {
					System.out.println("WASEJBModuleDeployment_cf timing data null or empty data");
					return null;
				}

				for (int i = 0; i < alResult.size(); i++) {
					returnValues.add((String) alResult.get(i));
				}

			} catch (Exception ioe) {
				if (conn != null)
					conn.disconnect();

				ioe.printStackTrace();
				System.out.println("WASEJBModuleDeployment_cf Error " + ioe.toString() + " "
						+ hidePassword(urlVerify.toString()));
				return null;
			}
		}
		System.out.println("The measures from the jsp are "+returnValues);
		return returnValues;
	}
	
	
	/**
	 * Polls the thread's done flag every 250 ms and counts time in fixed steps; the default 360000
	 * ms allows at most 1440 polls. Each sleep lasts at least its interval, so the real wait is
	 * never shorter than timeout.
	 */
	private boolean checkForTimeout(ConnectionThread ct) {
		long elapsed = 0;
		long timeoutInterval = 250; // Check every 250 milli seconds
		if(debug) System.out.println("WASEJBModuleDeployment_cf Check for timeout begin:" + System.currentTimeMillis());
		while (true) {
			suspendForPeriod(timeoutInterval);
			if (ct.done) {
				// executed successfully
				if(debug) System.out.println("WASEJBModuleDeployment_cf Executed Successfully :" + System.currentTimeMillis());
				return true;
			}
			elapsed = elapsed + timeoutInterval;
			if (elapsed >= timeout) {
				break;
			}
		}
		// timed out and hence have to kill the thread
		if(debug) System.out.println("WASEJBModuleDeployment_cf Timed and killed the thread :" + System.currentTimeMillis());
		// On timeout the thread is interrupted and then stopped, and false is returned so that no
		// partial data is read.
		ct.interrupt();
		Thread.currentThread().yield();
		ct.stop();
		if(debug) System.out.println("WASEJBModuleDeployment_cf Timed out and hence going to kill the thread :" + System.currentTimeMillis());
		return false;
	}

	/*
	 * Suspend this thread for the specified time
	 */
	private void suspendForPeriod(long interval) {

		// Sleeps until a fixed end time. If sleep returns early, for example after 100 of 250 ms,
		// the remaining 150 ms is slept again.
		long endTime = System.currentTimeMillis() + interval;
		while (interval > 0) {
			try {
				Thread.sleep(interval);
			} catch (Exception e) {
				System.out.println(e);
			}
			interval = endTime - System.currentTimeMillis();
		}

	}

	/*
	 * Masks the password parameter of a request URL for logging
	 */
	private static String hidePassword(String s) {
		// Replaces everything from password= up to the next & or the end, e.g.
		// "&password=abc&server=s" becomes "&password=****&server=s".
		return s == null ? null : s.replaceAll("password=[^&]*", "password=****");
	}
	
	 /**
	  * Runs one collection from command-line parameters with an empty sample table.
	  */
	 public static void main(String[] args) {

		    Hashtable h = new Hashtable();
		    WASEJBModuleDeployment_cf obj = new WASEJBModuleDeployment_cf(args);
		    obj.computeMeasures(h);

		  }
}
