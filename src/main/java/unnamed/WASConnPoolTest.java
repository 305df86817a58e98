/*
 * Fetches per-resource connection-pool statistics from a monitoring endpoint and reports eight
 * values per resource as changes since the previous poll. returnMeasures builds the request, adds
 * optional Basic authentication, and waits on a ConnectionThread through checkForTimeout, which
 * sleeps in steps no longer than 250 ms via suspendForPeriod. computeMeasures parses each
 * "resource:v1,...,v8" line and compares it with the text kept in lastMeasure from the previous
 * call. That means a resource first reports only on its second appearance. A failed or empty fetch
 * reports a null measure and clears all baselines.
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
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class WASConnPoolTest extends GenericTest {
	private String uri = "egurkha/egurkha/EgWebSphere";
	private String webServerPort = "80";
	private String url ="";
	private String connectorport  = "none";  
	private String user    = "none"; 
	private String password = "none";  
	private String serverHostName =  null; 
	private String serverName = null; 
	private String nodeName   = null;
	private String ssl = null;
	public boolean isSsl = false;

	/**
	 * Last raw comma-separated value string per resource name; it holds state between successive
	 * computeMeasures calls.
	 */
	private Hashtable lastMeasure = new Hashtable();

	public WASConnPoolTest(String[] args) {
		super(args);
		setMeasureCount(8);
		webServerPort = getValueForParam("appport");
		serverHostName = getValueForParam("serverhostname");
		nodeName = getValueForParam("nodename");
		serverName = getValueForParam("servername");
		connectorport = getValueForParam("connectorport");
		user = getValueForParam("user");
		password = getValueForParam("password");
		ssl = getValueForParam("ssl");
		if ("true".equalsIgnoreCase(ssl)) {
			url = "https://";
			isSsl = true;
		} else {
			url = "http://";
		}

		// Node, host, server and user are URL-encoded for the query, and the password is kept
		// encrypted until the authorization header is built.
		nodeName = URLEncoder.encode(nodeName);
		serverHostName = URLEncoder.encode(serverHostName);
		serverName = URLEncoder.encode(serverName);
		user = URLEncoder.encode(user);
		password = EgCrypt.encrypt(password, true);
	}

	/**
	 * Empty body, so running this class directly performs no poll.
	 */
	public static void main(String[] args) {
	}

	/**
	 * A null or empty fetch clears lastMeasure, so every resource needs a fresh baseline poll
	 * before it reports values again.
	 */
	public void computeMeasures(Hashtable domDoc) {

		ArrayList measures = returnMeasures();
		if (measures == null || measures.size() == 0) {
			addNewMeasure(null);
			lastMeasure = new Hashtable();
			return;
		}
		
		String currentMeasure, resourceName;
		for (int i = 0; i < measures.size(); i++) {
			ArrayList toAdd = new ArrayList();
			currentMeasure = (String)measures.get(i);
			if(currentMeasure != null && currentMeasure.length() > 0)
			{
				// Only the first two ":"-separated tokens are used: "a:b:c" gives resource "a" and
				// data "b".
				StringTokenizer strtok = new StringTokenizer(currentMeasure, ":");
				if(strtok.countTokens()<2)				
					System.out.println("Error in WASConnPoolTest for line " + currentMeasure + " for "+ targetHost +" " + portNo);
				else
				{
					resourceName = strtok.nextToken();
					String measureData = strtok.nextToken();
					String lastGet = (String) lastMeasure.get(resourceName);
					// With no stored baseline, a null measure is added and the current values
					// become the baseline for the next call.
					if (lastGet != null && lastGet.length() > 0) 
					{
						StringTokenizer currentStrTok = new StringTokenizer(measureData, ",");
						StringTokenizer lastStrTok = new StringTokenizer(lastGet, ",");
						double current, last;
						double MaxPoolSize, BlockingTimeoutCount, ConnCloseCount, ConnCreateCount, OvershoutCount, AveWaitTime, AllocationCount, FreePoolSize;
						try 
						{
							// Values are reported only when both strings hold exactly 8 comma
							// tokens. The baseline is still replaced afterwards, but a parse
							// exception skips that replacement.
							if(currentStrTok.countTokens() == 8 && lastStrTok.countTokens() == 8)
							{
								current = Double.parseDouble(currentStrTok.nextToken());
								last = Double.parseDouble(lastStrTok.nextToken());
								// Counters 1 to 5 and 8 report current minus last, or -5 when
								// either value is negative or the value fell: last 10 and current
								// 14 give 4, while current 8 gives -5.
								if (current < 0 || last < 0 ||(current - last < 0))
									MaxPoolSize = -5;
								else
									MaxPoolSize = current - last;

								current = Double.parseDouble(currentStrTok.nextToken());
								last = Double.parseDouble(lastStrTok.nextToken());
								if (current < 0 || last < 0 ||(current - last < 0))
									BlockingTimeoutCount = -5;
								else
									BlockingTimeoutCount = current - last;

								current = Double.parseDouble(currentStrTok.nextToken());
								last = Double.parseDouble(lastStrTok.nextToken());
								if (current < 0 || last < 0 ||(current - last < 0))
									ConnCloseCount = -5;
								else
									ConnCloseCount = current - last;

								current = Double.parseDouble(currentStrTok.nextToken());
								last = Double.parseDouble(lastStrTok.nextToken());
								if (current < 0 || last < 0 ||(current - last < 0))
									ConnCreateCount = -5;
								else
									ConnCreateCount = current - last;

								current = Double.parseDouble(currentStrTok.nextToken());
								last = Double.parseDouble(lastStrTok.nextToken());
								if (current < 0 || last < 0 ||(current - last < 0))
									OvershoutCount = -5;
								else
									OvershoutCount = current - last;

								current = Double.parseDouble(currentStrTok.nextToken());
								last = Double.parseDouble(lastStrTok.nextToken());
								// Fields 6 and 7 report the current value as is; the previous
								// value is read only to keep both tokenizers aligned.
								AveWaitTime = current;

								current = Double.parseDouble(currentStrTok.nextToken());
								last = Double.parseDouble(lastStrTok.nextToken());
								AllocationCount = current;

								current = Double.parseDouble(currentStrTok.nextToken());
								last = Double.parseDouble(lastStrTok.nextToken());
								if (current< 0 || last< 0 || (current - last < 0))
									FreePoolSize = -5;
								else
									FreePoolSize = current - last;
								// A positive delta is scaled down by 1000 and rounded to 4 places:
								// a delta of 1234 gives "1.2340", which is parsed back to 1.234.
								// Zero and -5 pass through unchanged.
								if(FreePoolSize > 0)
									FreePoolSize = Double.parseDouble(round((FreePoolSize/1000),4));

								toAdd.add(new Double(MaxPoolSize));
								toAdd.add(new Double(BlockingTimeoutCount));
								toAdd.add(new Double(ConnCloseCount));
								toAdd.add(new Double(ConnCreateCount));
								toAdd.add(new Double(OvershoutCount));
								toAdd.add(new Double(AveWaitTime));
								toAdd.add(new Double(AllocationCount));
								toAdd.add(new Double(FreePoolSize));
								addNewMeasure(resourceName, toAdd);
							}
							lastMeasure.put(resourceName, measureData);
						}catch (Exception e)
						{
							System.out.println("Exception line is " + currentMeasure);
							e.printStackTrace();
						}
					}
					else
					{
						addNewMeasure(null);							
						lastMeasure.put(resourceName, measureData);
					}
				}
			}
		}

	}
	/**
	 * Returns the endpoint's lines, or null on timeout, a non-200 status, an empty body or an
	 * exception.
	 */
	private ArrayList returnMeasures()
	{
		HttpURLConnection con = null;
		HttpURLConnection secureCon = null; 
		URL                srv    = null;
		ArrayList measures = new ArrayList();

		String serviceUrl = null;
		String finalUrl = url + targetHost + ":" + webServerPort; 
		try
		{
			// The query selects the connection-pool module and carries the host, connector port,
			// user, URL-encoded encrypted password, server and node.
			serviceUrl = finalUrl + "/" + uri + "?module=connectionPoolModule&hostname=" + serverHostName +"&connectorport=" + connectorport+ "&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&server=" + serverName + "&nodename=" + nodeName;
		}catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		System.out.println("Measure url for WASConnPoolTest  = " + finalUrl + "/" + uri);
		if (isSsl) {
			SSLSocketFactory sslsocketfactory = null;
			EgSSL obj = EgSSL.getInstance();
			obj.enableSSL();

			sslsocketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			try {

				// The context uses the default trust managers, and its socket factory is set only
				// on this connection rather than as a JVM-wide default.
				SSLContext sc = SSLContext.getInstance("SSL");
				sc.init(null, null, new SecureRandom());
				srv = new URL(serviceUrl);
				secureCon = (HttpURLConnection) srv.openConnection();
				if (secureCon instanceof HttpsURLConnection)
					((HttpsURLConnection) secureCon).setSSLSocketFactory(sc.getSocketFactory());
				// Skipped when user is "none" in any case. Otherwise the user is decoded back from
				// its URL-encoded form and paired with the decrypted password for Basic
				// authentication.
				if (user != null && !user.equalsIgnoreCase("none")) {
					String decPass = EgCrypt.decrypt(password);
					String userpassword = java.net.URLDecoder.decode(user) + ":" + decPass;
					String encodedAuthorization = com.eg.Base64Coder.encodeString(userpassword);
					secureCon.setRequestProperty("Authorization", "Basic " + encodedAuthorization);
				}

				secureCon.connect();

				ConnectionThread conThread = new ConnectionThread(
						secureCon, false);
				ArrayList data = null;
				int responseCode = 0;
				boolean bTimeoutFinished = checkForTimeout(conThread);
				// code and data are read only once the thread reports done; on a timeout
				// responseCode stays 0 and the method returns null.
				if (bTimeoutFinished) {
					responseCode = conThread.code;
					if (responseCode != HttpURLConnection.HTTP_OK)
						;
					else
						data = conThread.data;
				}
				conThread = null;
				secureCon.disconnect();
				secureCon = null;
				if (!(bTimeoutFinished && responseCode == HttpURLConnection.HTTP_OK)) // url timing out or http error
				{
					return null;
				}
				if (data == null || data.size() == 0) {
					return null;
				}
				// Over HTTPS a repeated line is kept once; the plain-HTTP branch below keeps every
				// line.
				for (int ii = 0; ii < data.size(); ++ii) {
					String textString = (String) data.get(ii);
					if (!measures.contains(textString))
						measures.add(textString);
				}
			} catch (Exception e) {

				if (secureCon != null) {
					secureCon.disconnect();
				}
				e.printStackTrace();
				System.out.println("WASConnPoolTest Error " + e.toString() + " "
						+ srv.getPath());
				return null;
			}
		} else {

			try {
				srv = new URL(serviceUrl);
				con = (HttpURLConnection) srv.openConnection();
				if (user != null && !user.equalsIgnoreCase("none")) {
					String decPass = EgCrypt.decrypt(password);
					String userpassword = java.net.URLDecoder.decode(user) + ":" + decPass;
					String encodedAuthorization = com.eg.Base64Coder.encodeString(userpassword);
					con.setRequestProperty("Authorization", "Basic " + encodedAuthorization);
				}

				con.connect();
				
				ConnectionThread conThread = new ConnectionThread(con, false);
				ArrayList data = null;
				int responseCode = 0;
				boolean bTimeoutFinished = checkForTimeout(conThread);
				if(bTimeoutFinished)
				{
					responseCode = conThread.code;
					if(responseCode != HttpURLConnection.HTTP_OK)
						;
					else
						data = conThread.data;
				}
				conThread = null;
				con.disconnect();
				con = null;
				if(! (bTimeoutFinished && responseCode == HttpURLConnection.HTTP_OK))	//url timing out or http error
				{
					return null;
				}
				if(data == null || data.size() == 0)
				{
					return null;
				}
				for(int ii = 0; ii<data.size(); ++ii)
				{
					String textString = (String)data.get(ii);
					measures.add(textString);
				}
			} catch (Exception e) {

				if (con != null) {
					con.disconnect();
				}
				e.printStackTrace();
				System.out.println("WASConnPoolTest Error " + e.toString() + " "
						+ srv.getPath());
				return null;
			}
		}
		
		System.out.println("The measures from the jsp are " + measures);
		return measures;
	}


	/**
	 * Waits for conThread.done in sleeps of at most 250 ms. The last sleep is shortened so the
	 * nominal wait does not pass timeout: with 1100 ms, four 250 ms rounds reach 1000, and a final
	 * 100 ms round reaches 1100. The thread is then interrupted and stopped, and false is
	 * returned.
	 */
	private boolean checkForTimeout(ConnectionThread conThread) {
		long elapsedTime = 0;
		long timeoutInterval = 250;
		while (true) {

			suspendForPeriod(timeoutInterval);
			if (conThread.done == true) {
				return true;
			}
			elapsedTime += timeoutInterval;
			if (elapsedTime >= timeout) {
				conThread.interrupt();
				Thread.currentThread().yield();
				conThread.stop();
				return false;
			}
			if ((timeout - elapsedTime) < timeoutInterval)
				timeoutInterval = timeout - elapsedTime;
			if (timeoutInterval <= 0) {
				conThread.interrupt();
				Thread.currentThread().yield();
				conThread.stop();
				return false;
			}
		}
	}

	/**
	 * For decimalPlace of 0 or less, rounds half away from zero to an integer string. Otherwise it
	 * writes the sign and adds half a unit in the last place before splitting off the whole part.
	 * Adding 1.0 before scaling keeps leading zeros in the fraction: 0.05 at 4 places gives fract
	 * 0.05005, then 10500, and after dropping the leading "1", "0.0500".
	 */
	public String round(double value, int decimalPlace)
	{
		String str = "";
		double fract;
		if(decimalPlace <= 0)
			return "" + (int)(value + (value>0? 0.5: -0.5));
		if (value < 0) 
		{
			str += "-";
			value = -value;
		}
		fract = value + 0.5 * Math.pow(10.0,(double)(-decimalPlace));
		if(fract > 1) 
		{
			long whole = (long)fract;
			str += whole; fract -= whole;
		}
		else str += "0";
		if(fract > 0)
		{
			String fractStr = ""+(long)((fract +1.0)*Math.pow(10.0,(double)decimalPlace));
			str += "." + fractStr.substring(1);
		}
		return str;
	}
	/**
	 * Sleeps until the wall-clock end time, recomputing the remainder after each wake, so an
	 * interrupted sleep continues to the full interval.
	 */
	private void suspendForPeriod(long aIntervalMS) {
		long endTime = System.currentTimeMillis() + aIntervalMS;

		while (aIntervalMS > 0) {
			try {
				Thread.sleep(aIntervalMS);
			} catch (Exception e) {
				System.out.println(e);
			}
			aIntervalMS = endTime - System.currentTimeMillis();
		}
	}
}
