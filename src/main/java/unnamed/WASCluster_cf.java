/*
 * Polls a cluster-member configuration endpoint over HTTP or HTTPS and turns its tagged text lines
 * into measures. The constructor reads the test parameters once. Where no deployment-manager host
 * or port is given, it falls back to the server host and connector port, and it converts the
 * timeout from minutes to milliseconds. computeMeasures calls returnValues, which builds the
 * request URL, opens the connection with optional Basic authentication and waits on a
 * ConnectionThread through checkForTimeout. That wait polls in 250 ms steps using
 * suspendForPeriod. The returned lines are grouped in fours, one instance name plus three values
 * per addNewMeasure call, and a null result sets configError.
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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASCluster_cf extends GenericTest
{

	/**
	 * Path placed after host and port to form the request URL in returnValues.
	 */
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
	 * Deployment-manager host and connector port sent in the query; the constructor replaces
	 * blank, "none" or "null" values with serverHostName and connectorPort.
	 */
	String dmgrHostName = "none";
	String dmgrConnectorPort = "none";
	long timout = 6;
	
        /**
         * Set only when the debug parameter equals "true" ignoring case; it turns on the timing
         * and response-code log lines.
         */
        boolean debug = false;

	/**
	 * Every parameter is read here once, and later calls reuse the encoded forms, so the raw user
	 * name must be decoded again where it is needed, as the authorization header does.
	 */
	public WASCluster_cf(String[] args) {
        super(args);
        setMeasureCount(4);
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

        // Blank, "NONE" or "NULL" in any case counts as absent, so a missing value reuses the
        // managed server's own host or port.
        if(dmgrHostName == null || dmgrHostName.trim().length() == 0 || dmgrHostName.equalsIgnoreCase("NONE") || dmgrHostName.equalsIgnoreCase("NULL"))
        	dmgrHostName = serverHostName;
        if(dmgrConnectorPort == null || dmgrConnectorPort.trim().length() == 0 ||dmgrConnectorPort.equalsIgnoreCase("NONE") || dmgrConnectorPort.equalsIgnoreCase("NULL"))
        	dmgrConnectorPort = connectorPort;
        
        // timeout parameter is given in minutes
        String timoutStr = getValueForParam("timeout");
        // An empty or absent value gives 6 minutes; a non-numeric value is swallowed and leaves
        // timeout as it was. Either way the minutes are then scaled to milliseconds, so "5"
        // becomes 300000 and the default 360000.
        if(timoutStr != null && timoutStr.length() != 0)
			try
			{
				timeout = Long.parseLong(timoutStr);
			}
			catch(Exception e)
			{
			}	
		else
			timeout = 6;
		timeout = timeout * 60000;

      String debugStr = getValueForParam("debug");
      if(debugStr != null && debugStr.equalsIgnoreCase("true"))
          debug = true;
        
        // Only "true" in any case selects HTTPS; any other value, null included, gives plain HTTP.
        if ("true".equalsIgnoreCase(ssl)) {
            url = "https://";
            isSsl = true;
        } else {
            url = "http://";
        }

        // Hosts and user are URL-encoded for the query string, while serverName and nodeName are
        // sent as given. The password is kept encrypted and is only decrypted when building the
        // authorization header.
        serverHostName = URLEncoder.encode(serverHostName);
        user = URLEncoder.encode(user);
        password = EgCrypt.encrypt(password, true);

        dmgrHostName = URLEncoder.encode(dmgrHostName);
        
    }

	/**
	 * Turns the fetched lines into measures. Any exception, or a null fetch, sets configError
	 * instead of adding measures.
	 */
	public void computeMeasures(Hashtable domDoc)
	{
		try
		{
			ArrayList DomDetails = returnValues();
			ArrayList temp = new ArrayList();
			if(DomDetails != null)
			{
				int size = DomDetails.size();				
				int start = -1;
				int eGCount = 0;                    
				for(int i =0; i< size;i++)
				{
					String st = (String)DomDetails.get(i);
					st = st.trim();
					int n=st.length();
					// Lines without the "[eGMeasure]" prefix are skipped, and substring(11) drops
					// that 11-character prefix.
					if(st.startsWith("[eGMeasure]"))
					{
						String mes = st.substring(11,n);
						try
						{
							// One pair of surrounding brackets is removed, so "[eGMeasure][node1]"
							// yields "node1", while "[eGMeasure]" or "[eGMeasure][]" yields "" and
							// then "-".
							if(mes!=null&&mes.startsWith("[")&&mes.endsWith("]"))
							{
								mes=mes.substring(1,mes.length()-1);
							}
							if(mes!=null&&mes.length()==0)
							{
								mes="-";
							}
						}
						catch(Exception e)
						{
							mes="-";
						}
						temp.add(mes);
						++eGCount;
					}
					// Every fourth tagged line closes a group: the first entry becomes the
					// instance name and the other three its values. Tagged lines left over after
					// the last full group are never reported.
					if(eGCount==4)
					{
						eGCount=0;
						String instance_measure = (String)temp.get(0);
						temp.remove(0);
						addNewMeasure(instance_measure,temp);
						temp = new ArrayList();
					}
				}

			}
			else
			{
				configError = true;
			}
		}
		catch(Exception ee)
		{    
		    configError = true;
		    System.out.println("Exception: WASCluster_cf.computeMeasures():" +ee.toString());
		    ee.printStackTrace();
		}
	}
	/**
	 * Returns the response lines, or null on timeout, a non-200 status, an empty body or any
	 * exception.
	 */
	private ArrayList returnValues()
	{
		HttpURLConnection con = null;
		HttpURLConnection secureCon = null;
		URL srv = null;
		ArrayList measure = new ArrayList();
		String serviceUrl = null;
		String finalUrl = url + targetHost + ":" + webServerPort;

        try{
        	// The query carries the deployment-manager host and port, the encoded user, the
        	// encrypted password URL-encoded again, and the server and node names.
        	serviceUrl = finalUrl + "/" + uri + "?beanName=ClusterMember&hostname=" + dmgrHostName + "&connectorport=" + dmgrConnectorPort + "&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&server=" + serverName + "&nodename=" + nodeName;
        } catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }
        System.out.println("Measure url for WASCluster_cf  = " + finalUrl + "/" + uri);
			// EgSSL is enabled before the HTTPS request is opened.
			if (isSsl) {
				SSLSocketFactory sslsocketfactory = null;
				EgSSL obj = EgSSL.getInstance();
				obj.enableSSL();

				sslsocketfactory = (SSLSocketFactory) SSLSocketFactory
						.getDefault();
				try {

					TrustManager[] trustAllCerts = new TrustManager[1];
					TrustManager tm = new MyX509TrustManager();
					trustAllCerts[0] = tm;

					// These socket-factory and hostname-verifier settings are installed as
					// JVM-wide HttpsURLConnection defaults. They therefore also apply to HTTPS
					// connections opened later in the same process, not only this one.
					SSLContext sc = SSLContext.getInstance("SSL");
					sc.init(null, trustAllCerts, new SecureRandom());
					HttpsURLConnection
							.setDefaultSSLSocketFactory(sc.getSocketFactory());
					HostnameVerifier hv = new MyHostnameVerifier();
					HttpsURLConnection.setDefaultHostnameVerifier(hv);
					srv = new URL(serviceUrl);
					secureCon = (HttpURLConnection) srv.openConnection();
					// Skipped when user is "none" in any case. Otherwise the user is URL-decoded
					// back to its raw form, the password is decrypted, and "user:password" is
					// Base64-encoded into the header.
					if (user != null && !user.equalsIgnoreCase("none")) {
						String decPass = EgCrypt.decrypt(password);
						String userpassword = java.net.URLDecoder.decode(user) + ":" + decPass;
						String encodedAuthorization = com.eg.Base64Coder
								.encodeString(userpassword);
						secureCon.setRequestProperty("Authorization", "Basic "
								+ encodedAuthorization);
					}

					secureCon.connect();
					
					// The open connection is handed to a ConnectionThread, whose done, code and
					// data fields are read once checkForTimeout returns.
					ConnectionThread conThread = new ConnectionThread(secureCon, false);
					ArrayList data = null;
					int responseCode = 0;
					boolean bTimeoutFinished = checkForTimeout(conThread);
					// code and data are read only after done is seen; on a timeout responseCode
					// stays 0, which fails the 200 check below.
					if(bTimeoutFinished)
					{
						responseCode = conThread.code;
						if(responseCode != HttpURLConnection.HTTP_OK)
							;
						else
							data = conThread.data;
					}
					conThread = null;
					// Disconnecting before the status checks releases the connection whether the
					// call succeeded, timed out or failed.
					secureCon.disconnect();
					secureCon = null;
					if(! (bTimeoutFinished && responseCode == HttpURLConnection.HTTP_OK))	//url timing out or http error
					{
						if(debug)
							System.out.println("WASCluster_cf timing out or invalid response code:" + responseCode);
						return null;
					}
					if(data == null || data.size() == 0)
					{
						if(debug)
							System.out.println("WASCluster_cf data null or empty data");
						return null;
					}
					// Lines are copied in order with no filtering or deduplication.
					for(int ii = 0; ii<data.size(); ++ii)
					{
						String textString = (String)data.get(ii);
						measure.add(textString);
					}
				} catch (Exception e) {

					if (secureCon != null) {
						secureCon.disconnect();
					}
					e.printStackTrace();
					System.out.println("WASCluster_cf Error " + e.toString() + " "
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
						String encodedAuthorization = com.eg.Base64Coder
								.encodeString(userpassword);
						con.setRequestProperty("Authorization", "Basic "
								+ encodedAuthorization);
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
						if(debug)
							System.out.println("WASCluster_cf timing out or invalid response code:" + responseCode);
						return null;
					}
					if(data == null || data.size() == 0)
					{
						if(debug)
							System.out.println("WASCluster_cf data null or empty data");
						return null;
					}
					for(int ii = 0; ii<data.size(); ++ii)
					{
						String textString = (String)data.get(ii);
						measure.add(textString);
					}
				} catch (Exception ee) {

					if (con != null) {
						con.disconnect();
					}
					ee.printStackTrace();
					return null;
				}
			}
			
			System.out.println("The measures from the jsp are " + measure);
		return measure;
		}
	
	/**
	 * Waits for conThread.done in 250 ms sleeps, adding a nominal 250 to elapsedTime each round.
	 * The first check comes after one sleep, and the default 360000 ms allows up to 1440 checks.
	 * On reaching timeout it interrupts and then stops the thread, and returns false.
	 */
	private boolean checkForTimeout(ConnectionThread conThread)
	{
		long elapsedTime = 0;
		long timeoutInterval = 250;
		if(debug)
			System.out.println("WASCluster_cf Check for timeout begin:" + System.currentTimeMillis());
		while(true)
		{
			suspendForPeriod(timeoutInterval);
			if(conThread.done == true)
			{
				if(debug)
					System.out.println("WASCluster_cf Executed Successfully :" + System.currentTimeMillis());
				return true;
			}
			elapsedTime += timeoutInterval;
			if(elapsedTime >= timeout)
			{
				if(debug)
				{
					System.out.println("WASCluster_cf Timed and killed the thread :" + System.currentTimeMillis());
				}
				conThread.interrupt();
				Thread.currentThread().yield();
				conThread.stop();
				if(debug)
					System.out.println("WASCluster_cf Timed out and hence going to kill the thread :" + System.currentTimeMillis());
				return false;
			}
		}
	}
	
	/**
	 * Sleeps until the wall-clock end time, recomputing the remainder after each wake, so an
	 * interrupted sleep resumes instead of returning early. A zero or negative interval returns at
	 * once.
	 */
	private void suspendForPeriod(long aIntervalMS)
	{
		long endTime = System.currentTimeMillis() + aIntervalMS;

		while (aIntervalMS > 0)
		{
			try
			{
				Thread.sleep(aIntervalMS);
			}
			catch(Exception e)
			{
				System.out.println(e);
			}
			aIntervalMS = endTime - System.currentTimeMillis();
		}
	}
	/**
	 * Runs a single poll with parameters from the command line and an empty table.
	 */
	public static void main(String args[]) {
		WASCluster_cf lp = new WASCluster_cf(args);
		Hashtable ht = new Hashtable();
		lp.computeMeasures(ht);
	}

}
