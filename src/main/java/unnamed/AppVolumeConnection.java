/*
 * REST client for the App Volumes manager's session and data endpoints. isAVMConnected posts the
 * credentials to "<url>sessions" and keeps the returned session cookie in session_id. getData
 * sends a GET with that cookie, and its response is read by a ConnectionThread that
 * checkForTimeout polls until done or until the timeout. deleteSession sends a DELETE with the
 * cookie. Every HTTPS call first runs setSSL, which replaces the default SSL socket factory for
 * the whole JVM.
 */
package unnamed;

import unnamed.ConnectionThread;
import com.eg.EgSSL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.simple.JSONValue;

public  class AppVolumeConnection {
	private static String prefix = "/cv_api/";
	/**
	 * Static, so one table is shared by every instance in the JVM.
	 */
	public static  Hashtable ht_sesionId = new Hashtable();
	public static  Hashtable ht_lastestSesonIdUpTime = new Hashtable();
	/**
	 * 15 * 60 * 1000 = 900000 milliseconds.
	 */
	private long SessionFrequency = 15*60*1000L;
	/**
	 * Holds "name=value" from the login cookie, or stays "" until a login returns 200 with a
	 * matching cookie.
	 */
	public String session_id="";

	/**
	 * Returns the lines the ConnectionThread collected, or null for an empty cookie, a null URL, a
	 * timeout or an exception.
	 */
	public ArrayList getData(String cookieUrl, String cookie) {
		if(cookie == null || cookie.length()==0)
			return null;
		if (cookieUrl == null)
			return null;
		SocketFactory socketFactory = null;
		ArrayList result=null;
		if (cookieUrl != null && cookieUrl.startsWith("https"))
			setSSL();
		try {
			URL url = new URL(cookieUrl);
			String hostName = url.getHost();
			int portNumber = url.getPort();
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("Cookie", cookie);
			con.connect();
			ConnectionThread connection = new ConnectionThread(con, false);
			boolean status = checkForTimeout(connection);
			if (status)
			{    
				final int responseCode = con.getResponseCode();
				// A non-200 code is only logged; whatever the thread read is still returned.
				if(responseCode != 200)
					System.err.println("Error in [AppVolumeConnection] getData method REST URL : " + cookieUrl + " connection ..."+responseCode+"");
				result = connection.data;
			}
			con.disconnect();
			return result;

		} catch (Exception e) {
			System.err.println(" [AppVolumeConnection] while connecting the url : " + cookieUrl + " getting exception..");
		}
		return result;
	}
	/**
	 * Returns the HTTP status of the login, or 0 when any exception occurs, including a malformed
	 * URL.
	 */
	public int isAVMConnected(String url,String rawUserName,String rawPassword){
		SocketFactory socketFactory = null;
		HttpURLConnection con  =null;
		// The password arrives encrypted and is decrypted here; only the decrypted form is sent.
		String password = EgCrypt.decrypt(rawPassword); 
		String urlString ="";
		if(url !=null)
			urlString = url + "sessions";
		if(url !=null && url.startsWith("https"))
			setSSL();
		try
		{
			URL eegurl = new URL (urlString);
			String host_name = eegurl.getHost();
			int port_number = eegurl.getPort();
			con = (HttpURLConnection)eegurl.openConnection();
			con.setRequestProperty("Host", host_name + ":" + port_number);
			con.setRequestMethod("POST");
			con.setDoOutput(true);	
			con.setDoInput(true);
			con.setRequestProperty("Content-Type", "application/json");
			PrintWriter out = null;
			try
			{ 
				out = new PrintWriter(con.getOutputStream());
			}
			catch (IOException e)
			{}
			if ( out != null )
			{
				// Both values are JSON-escaped so quotes or backslashes in them cannot break the
				// body.
				out.print (new StringBuffer().append("{\"username\":\"").append(JSONValue.escape(rawUserName)).append("\",\"password\":\"").append(JSONValue.escape(password)).append("\"}").toString());
				out.close();
			}
			con.connect();
			final int responseCode = con.getResponseCode();			
			StringBuffer response = null;
			try{	
				InputStream input = con.getInputStream();
				BufferedReader rd = new BufferedReader(new InputStreamReader(input, "ISO-8859-1"));
				String line;
				while ((line = rd.readLine()) != null) 
				{
					// The response body is only echoed to standard output, not parsed.
					System.out.println(new StringBuffer().append(" [AppVolumeConnection] Output --- ").append(line).toString());
				}  
				rd.close();
			}catch(IOException e)
			{}
			if(responseCode == 200)
			{
				Map map = con.getHeaderFields();
				List cookies = (List)map.get("Set-Cookie");
				if(cookies != null)
				{
					// Only the first Set-Cookie header is inspected.
					String sessId = (String)cookies.get(0);
					if(sessId != null && sessId.indexOf("_session_id") >= 0)
					{
						// Keeps the text before the first ';', so "_session_id=abc; path=/"
						// becomes "_session_id=abc"; a cookie without ';' throws and the method
						// returns 0.
						session_id = sessId.substring(0, sessId.indexOf(";"));
					}
					
				}
			}	
			con.disconnect();
			return responseCode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.err.println(" [AppVolumeConnection] while connecting exception occures "+urlString);
		}
		return 0;
	}
	/**
	 * cookieUrl must not be null, since startsWith runs outside the try; any failure after that is
	 * ignored.
	 */
	public void deleteSession(String cookieUrl, String cookie){
		SocketFactory socketFactory = null;
		if (cookieUrl.startsWith("https"))
			setSSL();
		try {
			URL url = new URL(cookieUrl);
			String hostName = url.getHost();
			int portNumber = url.getPort();
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("DELETE");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("Cookie", cookie);
			con.connect();
			InputStream  input = null;
			input = con.getInputStream();
			StringBuffer writebackBuf = null;
			try
			{
				BufferedReader in_x = new BufferedReader(new InputStreamReader(input, "ISO-8859-1"));
				String i_line;    				
				// drain the response body
				while ((i_line = in_x.readLine()) != null)
				{
				}
				in_x.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}		
			con.disconnect();

		} catch (Exception e) {
		}

	}

	/**
	 * Installs a TLS context with no key managers and the platform's default trust managers as the
	 * default for every later HttpsURLConnection; on any exception, the previous default stays.
	 */
	private void setSSL() {
		try {
			EgSSL egssl = EgSSL.getInstance();
			egssl.enableSSL();
			SSLSocketFactory socketFactory = (SSLSocketFactory) SSLSocketFactory
			.getDefault();
			SSLSocketFactory factory = null;
			KeyManager[] km = null;
			final SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(km, null, new java.security.SecureRandom());
			HttpsURLConnection
			.setDefaultSSLSocketFactory(sc.getSocketFactory());

		} catch (Exception e) {

		}
	}
	/**
	 * Polls about every 250 ms, or at least EgAgentCommon.minimumSleep, until the thread reports
	 * done (true) or the total sleep reaches twice EgConfigInfo.msecPerMin (false, after stopping
	 * the thread).
	 */
	private boolean checkForTimeout(ConnectionThread connectionThread)
	{
		long initialSleepTime = 250;
		long totalSleepTime = 0;
		long timeout = 2*EgConfigInfo.msecPerMin;
		boolean result = false;

		while (true)
		{

			if (initialSleepTime < EgAgentCommon.minimumSleep)
			{
				initialSleepTime = EgAgentCommon.minimumSleep;
			}
			suspendForPeriod(initialSleepTime);
			if (connectionThread.done)
			{
				result = true;
				break;
			}

			totalSleepTime = totalSleepTime + initialSleepTime;
			if (totalSleepTime >= timeout)
			{
				connectionThread.interrupt();
				Thread.currentThread().yield();
				connectionThread.stop();
				result = false;
				break;
			}
			else
			{
				long temp = initialSleepTime;
				long remainingTime = timeout - totalSleepTime;
				// The last wait is trimmed to the time left, so the total sleep ends exactly at
				// the timeout.
				if (remainingTime < temp)
				{
					temp = remainingTime;
				}
				initialSleepTime = temp;
			}

			if (initialSleepTime <= 0)
			{
				/* This shouldnt happen */
				connectionThread.interrupt();
				Thread.currentThread().yield();
				connectionThread.stop();
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * Sleeps until a fixed deadline, sleeping again for the remainder if woken early;
	 * interruptions are printed and do not end the wait.
	 */
	private void suspendForPeriod(long suspendPeriod)
	{
		long sleepTill = System.currentTimeMillis() + suspendPeriod;
		long timeLefttoSleep = 0;
		while (suspendPeriod > 0)
		{
			try
			{
				Thread.sleep(suspendPeriod);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			timeLefttoSleep = sleepTill - System.currentTimeMillis();
			suspendPeriod = timeLefttoSleep;
		}

	}
	
	
	
	public static void main(String args[]){

		String host = "";
		String AppVol_user = "";
		String AppVol_password = "";
		String webPort = "" ;
		String ssl = "";

		// Fewer than ten arguments only print the usage text; parsing still proceeds.
		if(args.length < 10)
			System.out.println("AppVolume Formate should be follow java -host <avmip> -AppVol_user <user name> -AppVol_password <password> -webPort <port of avm> -ssl <is SSL> ");

		// Each recognised flag takes the next argument as its value and skips it.
		for(int k = 0; k < args.length; k++){
			if(args[k].equalsIgnoreCase("-host")){
				host = args[k+1];
				k++;
			}
			else if(args[k].equalsIgnoreCase("-AppVol_user")){
				AppVol_user = args[k+1];
				k++;
			}
			else if(args[k].equalsIgnoreCase("-AppVol_password")){
				AppVol_password = args[k+1];
				k++;
			}
			else if(args[k].equalsIgnoreCase("-webPort")){
				webPort = args[k+1];
				k++;
			}
			else if(args[k].equalsIgnoreCase("-ssl")){
				ssl = args[k+1];
				k++;
			}
		}
		String cookieUrl = "";
		// A URL is built only when -ssl is "true" or "yes"; otherwise it stays "", the login URL
		// becomes "sessions", and the attempt returns 0.
		if(!(ssl != null && (ssl.equalsIgnoreCase("none"))) &&  (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")) )
			cookieUrl ="https://"+host +":" +webPort+prefix;

		AppVolumeConnection avct = new AppVolumeConnection();
		avct.isAVMConnected(cookieUrl,AppVol_user,AppVol_password);
		

	}
	


	
}
