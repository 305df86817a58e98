/*
 * HTTP client for the cluster's REST API, sending a GET with Basic authentication built from a
 * user and password. getData runs the request on a ConnectionThread and polls it with
 * checkForTimeout, returning the thread's data, or null on timeout or error.
 * isConnectNutanixServer connects directly and returns only the status code. For https URLs, both
 * methods first replace the JVM-wide default SSL socket factory and hostname verifier, which
 * affects every later HttpsURLConnection in the process. The last opened connection is kept in one
 * field and closed by disconnect, so an instance serves one request at a time.
 */
package unnamed;

import unnamed.ConnectionThread;
import com.eg.EgSSL;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.commons.codec.binary.Base64;

public class NutanixConnection
{

	/**
	 * Only the most recently opened connection is kept; each request overwrites this field.
	 */
	public HttpURLConnection connection = null;
	private int connTimeOut = 60000; // connection timeout in ms
	private int readTimeout = 180000; // read timeout in ms

	public NutanixConnection() {

	}

	public ArrayList getData(String user, String pass,String restURL)
	{
		URL uRL = null;
		int code = 0;
		ArrayList output = null;

		try
		{
			// These defaults are static on HttpsURLConnection, so they must be set before
			// openConnection to apply to this request. They also stay in force for other code. A
			// failure here is printed and the request still goes ahead.
			if(restURL.startsWith("https")) {
				com.eg.EgSSL.getInstance();
				EgSSL.enableSSL();

				SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				SSLSocketFactory sslFactory = null;
				MyX509TrustManager tm = new MyX509TrustManager();
				KeyManager[] km = null;
				TrustManager[] tma = {tm};

				SSLContext sslContext = SSLContext.getInstance("SSL");

				sslContext.init(km, tma, new java.security.SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		try {

			StringBuffer sb = new StringBuffer();
			uRL = new URL(restURL);

			// Basic auth value: "user:pass" encoded in Base64 with the platform default charset.
			sb.append(user).append(":").append(pass);

			String url = sb.toString();
			byte[] encoded = Base64.encodeBase64(url.getBytes());
			String strUserPwd = new String(encoded);

			connection = (HttpURLConnection) uRL.openConnection();

			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.setDoOutput(true);

			connection.setConnectTimeout(connTimeOut);
			connection.setReadTimeout(readTimeout);

			connection.setRequestProperty("Authorization", new StringBuffer().append("Basic ").append(strUserPwd).toString());
			connection.setRequestProperty("Cache-Control", "no-cache");

			ConnectionThread cThread = new ConnectionThread(connection,false,null);

			// checking for timeout or successful termination
			boolean termNormally = false;

			// Blocks for up to the timeout in checkForTimeout. On timeout the thread is stopped
			// and output stays null.
			termNormally = checkForTimeout(cThread);

			StringBuilder sb1 = new StringBuilder();

			if(termNormally){
				code = cThread.code;
				// A non-200 response is only logged; the thread's data is still returned to the
				// caller.
				if (code != 200)
				{
					/*
					 * Connection to nutanix prism did not work,
					 * could be wrong credentials
					 */
					System.err.println("Error in [NutanixConnection] getData method REST URL connection ..."+code);
				}
				output = cThread.data;
			}

		} catch (Exception e) {
			System.out.println(" [NutanixConnection] exception occured while connecting to the nutanix server for "+restURL+"\tuser ="+user);
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * Closes the HTTP connection
	 */
	public void disconnect() {
		try {
			if (connection != null) connection.disconnect();
		}catch (Exception e) {
		}
	}

	/**
	 * Returns the HTTP status code. It returns 0 if the request fails before a response arrives,
	 * including a malformed URL. The connection is closed on both paths.
	 */
	public int isConnectNutanixServer(String user,String pass,String restURL)
	{
		int code = 0;

		try
		{
			if(restURL.startsWith("https")) {
				com.eg.EgSSL.getInstance();
				EgSSL.enableSSL();

				SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				SSLSocketFactory sslFactory = null;
				MyX509TrustManager tm = new MyX509TrustManager();
				KeyManager[] km = null;
				TrustManager[] tma = {tm};

				SSLContext sslContext = SSLContext.getInstance("SSL");

				sslContext.init(km, tma, new java.security.SecureRandom());

				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		try {
			StringBuffer sb = new StringBuffer();
			URL url = new URL(restURL);
			sb.append(user).append(":").append(pass);

			String strCon = sb.toString();
			byte[] encoded = Base64.encodeBase64(strCon.getBytes());
			String strUserPwd = new String(encoded);

			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setConnectTimeout(connTimeOut);
			connection.setReadTimeout(readTimeout);

			connection.setRequestProperty("Authorization", new StringBuffer().append("Basic ").append(strUserPwd).toString());
			connection.setRequestProperty("Cache-Control", "no-cache");

			// direct connection, only the response code is needed
			connection.connect();
			code = connection.getResponseCode();

			if (code != 200)
			{
				System.err.println("Error in [NutanixConnection] isConnectNutanixServer method REST URL connection ..."+code);
			}

			disconnect();

		} catch (Exception e) {
			disconnect();
		}

		return code;
	}

	/**
	 * Polls the worker every 250 ms (never less than EgAgentCommon.minimumSleep) for a budget of 2
	 * * msecPerMin. It returns true as soon as ct.done is set; otherwise it interrupts and stops
	 * the thread and returns false.
	 */
	private boolean checkForTimeout(ConnectionThread ct)
	{
		long departureTime = 0;
		long remainingTime = 0;

		long checkPeriod = 250;
		long connectionPeriod = 2 * EgConfigInfo.msecPerMin;

		remainingTime = connectionPeriod;

		departureTime = checkPeriod;

		while (departureTime > 0) {
			if (departureTime < EgAgentCommon.minimumSleep) {
				departureTime = EgAgentCommon.minimumSleep;
			}
			suspendForPeriod(departureTime);

			if (ct.done) {
				return true;
			}

			// If msecPerMin is 60000, the budget is 120000: after 480 polls remainingTime is 0, so
			// departureTime becomes 0 and the loop ends. If minimumSleep raises a poll above the
			// remainder, remainingTime goes negative and the branch below stops the thread
			// instead.
			remainingTime = remainingTime - departureTime;

			// timeout: interrupt and stop the connection thread
			if (remainingTime < 0L) {
				ct.interrupt();
				Thread.currentThread().yield();
				ct.stop();
				return false;
			}

			departureTime = checkPeriod;
			// remaining wait is less than checkPeriod, so adjust departureTime
			if (remainingTime < departureTime)
				departureTime = remainingTime;
		}

		// no time left: interrupt and stop the connection thread
		ct.interrupt();
		Thread.currentThread().yield();
		ct.stop();

		return false;

	}

	/**
	 * Sleeps until a wall-clock deadline, recomputing the remainder after each wake-up, so an
	 * interrupted or early sleep still waits the full period.
	 */
	private void suspendForPeriod(long aPeriod)
	{
		long waitTill = System.currentTimeMillis() + aPeriod;
		long remainingTime = aPeriod;

		while (remainingTime > 0) {

			try {
				Thread.sleep(remainingTime);
			} catch (Exception excp) {
				excp.printStackTrace();
			}

			remainingTime = waitTill - System.currentTimeMillis();
		}
	}

	public static void main(String[] args)
	{
		// Argument order is URL, user, password, while getData takes user, password, URL.
		if(args.length < 3) {
			System.out.println(" Format should be java NutanixConnection <restapiurl> <user> <pass>");
			return;
		}
		NutanixConnection nutConn = new NutanixConnection();
		try
		{
			// arguments: URL, user and password
			String line = args[0];
			ArrayList vec = nutConn.getData(args[1], args[2],line);
			System.out.println("output = "+vec);

			nutConn.disconnect();
		}catch(Exception e){
			nutConn.disconnect();
			e.printStackTrace();
		}


	}

}
