/*
 * Collects configuration details for a WebSphere gateway service by sending one HTTP or HTTPS GET
 * request to an agent endpoint on the target host and turning the response lines into measures.
 * The constructor reads the parameters, applies the deployment-manager fallbacks, converts the
 * timeout to milliseconds and encodes the values that go into the query string. computeMeasures
 * calls returnValues, which waits on a ConnectionThread through checkForTimeout in 250 ms steps.
 * returnValues passes back the response lines only on status 200 with a non-empty body.
 * computeMeasures then groups the marked lines in fives, and a failed fetch sets configError.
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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASGateWay_cf extends GenericTest
{	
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
	
	String dmgrHostName = "none"; //falls back to the server host name when not given
	String dmgrConnectorPort = "none"; //falls back to the connector port when not given
	
	long timout = 6;
	
	boolean debug = false;
	
	public WASGateWay_cf(String[] args)
	{
		super(args);
		setMeasureCount(5);
		setConfigInfoTestFlag (true);
		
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
		
		// Null, blank, "none" and "null" (in any case) all count as not given.
		if(dmgrHostName == null ||
		   dmgrHostName.trim().length() == 0 ||
		   dmgrHostName.equalsIgnoreCase("NONE") ||
		   dmgrHostName.equalsIgnoreCase("NULL"))
			dmgrHostName = serverHostName;	
		   
		if(dmgrConnectorPort == null ||
		   dmgrConnectorPort.trim().length() == 0 ||
		   dmgrConnectorPort.equalsIgnoreCase("NONE") ||
		   dmgrConnectorPort.equalsIgnoreCase("NULL"))
			dmgrConnectorPort = connectorPort;
		
		String timeoutStr = getValueForParam("timeout");
		// A value that fails to parse is ignored and timeout keeps whatever it held before; with
		// no value it is 6 minutes.
		if(timeoutStr != null && timeoutStr.length() != 0) 
		{	
			try
			{
				timeout = Long.parseLong(timeoutStr);
			}
			catch(Exception e)
			{
			}
		}
		else
			timeout = 6; //Waiting up to 6 minutes
		
		// For example, the default 6 becomes 6 * 60 * 1000 = 360000 ms, the limit that
		// checkForTimeout counts its elapsed time against.
		timeout = timeout * 60 * 1000; //Converting minutes to milliseconds
		
		String debugStr = getValueForParam("debug");
		if(debugStr != null && debugStr.equalsIgnoreCase("true"))
			debug = true;
			
		// Only "true" (in any case) selects https; isSsl later picks the SSL branch in
		// returnValues.
		if("true".equalsIgnoreCase(ssl))
			{
				url = "https://";
				isSsl = true;
			}
			else 
				url = "http://";
			
			serverHostName = URLEncoder.encode(serverHostName);
			
			// The user is encoded for the query string, and returnValues decodes it again to build
			// the Basic credentials.
			user = URLEncoder.encode(user);
			// The field keeps the encrypted form: the query string carries it URL-encoded, and
			// only the Authorization header gets the decrypted value.
			password = EgCrypt.encrypt(password, true);
			
			// Encoding happens after the fallback, so a server host name used in place of the
			// deployment-manager host is encoded too.
			dmgrHostName = URLEncoder.encode(dmgrHostName);
	}
	
	public void computeMeasures(Hashtable params)
	{	
		try
		{
			// A null result means the fetch failed, timed out, returned a status other than 200 or
			// had no lines.
			ArrayList measure = returnValues();
			ArrayList clList = new ArrayList();
			
			if(measure != null)
			{
				int measureSize = measure.size();
				int index = -1;
				int count = 0;
				
				for(int i=0; i<measureSize; i++)
				{
					String line = ((String)measure.get(i)).trim();
					int lineSize = line.length();
					
					// Lines without the marker are skipped and do not advance the group count.
					if(line.startsWith("[eGMeasure]"))
					{	
						String str = line.substring("[eGMeasure]".length(), lineSize);
						try
						{
							// For example, "[eGMeasure][abc]" yields "abc", "[eGMeasure][]" yields
							// "-", and "[eGMeasure]xyz" stays "xyz".
							if(str != null && str.startsWith("[") && str.endsWith("]")) 
								str = str.substring(1, (str.length() - 1));
							
							if(str != null && str.length() == 0)
								str = "-";
						}
						catch(Exception e)
						{
							str = "-";
						}
						
						clList.add(str);
						count++;
					}
					
					// Every five marked lines form one measure: the first is the key and the other
					// four are its values. A final group with fewer than five lines is dropped.
					if (count == 5)
					{
						count = 0;	
		
						String key = (String)clList.get(0);
						clList.remove(0);
						addNewMeasure(key, clList);
						
						// A fresh list is started so the next group does not add to the list just
						// handed to addNewMeasure.
						clList = new ArrayList();
					}
				}
			}
			else
			{
				configError = true;	
			}
		}
		catch(Exception ex)
		{
			configError = true;
			System.out.println("Exception: WASGateWay_cf.computeMeasures():"+ ex.toString());
			ex.printStackTrace();
		}
	}
	
	private ArrayList returnValues()
	{
		HttpURLConnection con = null;
		URL urll = null;
		String u = null;
		
		ArrayList listWASGW = new ArrayList();
		
		// The base is the scheme plus the target host and the "appport" value, not the server
		// host.
		u = url + targetHost+":"+webServerPort+"";
		
		String remoteURL = null;
		try
		{
			// The query uses the deployment-manager host and port. If encoding throws, remoteURL
			// stays null, new URL then throws inside the try, and the method returns null.
			remoteURL = u + "/" + uri + "?beanName=WSGWGatewayService&hostname="+dmgrHostName+"&connectorport="+dmgrConnectorPort+"&user="+user+"&password="+EgURLEncoder.encode(password, "UTF-8")+"&server="+serverName+"&nodename="+nodeName;
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// the password is masked in printed URLs
		String logURL = (remoteURL == null) ? null : remoteURL.replaceAll("password=[^&]*", "password=****");
		System.out.println("Measure url for WASGateWay_cf  = "+logURL);	
		
		if(isSsl)
		{
			// The trust manager and host name verifier are installed through static
			// HttpsURLConnection setters, so they apply to every later HTTPS connection in the
			// JVM, not just this one.
			EgSSL.getInstance();
			EgSSL.enableSSL();
		    SSLSocketFactory defaultSSLSocketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
		    EgSSL egssl = null;
			try
			{
				// Install the agent's own trust manager
				TrustManager[] trustAllCerts = new TrustManager[] {new MyX509TrustManager()};
				
				SSLContext sc = SSLContext.getInstance("SSL");
				// A null key manager array means no client certificate is offered.
				sc.init(null, trustAllCerts, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
				
				// Install the agent's own host name verifier
				HostnameVerifier allHostsValid = new MyHostnameVerifier();
			
				HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
			    urll = new URL(remoteURL);
			    con = (HttpURLConnection)urll.openConnection();
			    // The Basic header is sent only when a user other than "none" is set; its value is
			    // Base64 of the decoded user, a colon and the decrypted password.
			    if(user != null && !user.equalsIgnoreCase("none"))
				{
					String valueToEncode = URLDecoder.decode(user)+":"+EgCrypt.decrypt(password); 
					String encodedValue = Base64Coder.encodeString(valueToEncode);
					con.setRequestProperty("Authorization", "Basic "+encodedValue);
				}
			    con.connect();
				
				ArrayList readData = null;
				ConnectionThread myThread = new ConnectionThread(con, false);
				boolean exe = false;
				int resCode = 0;
				// code and data are read only if the thread finished in time; otherwise resCode
				// stays 0 and readData stays null.
				exe = checkForTimeout(myThread);
				
				if (exe)
				{
					resCode = myThread.code;
					readData = myThread.data;
				}
				myThread = null;
				con.disconnect();
				con = null;
				
				// Success needs all three: the thread finished, the status is 200 and there is at
				// least one line. Every other case returns null.
				if (exe && resCode==200)
				{
					if(readData != null && readData.size() != 0)
					{
						for(int i=0; i< readData.size(); i++) 
							listWASGW.add(((String)readData.get(i)));
					}
					else
					{
						if(debug) System.out.println("WASGateWay_cf data null or empty data");
						return null;
					}
				}
				else
				{
					if(debug) System.out.println("WASGateWay_cf timing out or invalid response code:"+resCode);
					return null;
				}
			}
			catch (Exception e)
			{
				// con is already null if the failure came after it was disconnected.
				if(con != null) con.disconnect();
				e.printStackTrace();
				System.out.println("WASGateWay_cf Error " + e.toString() + " " + logURL);
				return null;
			}
		}
		else
		{
			try
			{	
				URL uurl = new URL(remoteURL);
				
				con = (HttpURLConnection)uurl.openConnection();
				
				if(user != null && !user.equalsIgnoreCase("none"))
				{
					String valueToEncode = URLDecoder.decode(user)+":"+EgCrypt.decrypt(password); 
					String encodedValue = Base64Coder.encodeString(valueToEncode);
					con.setRequestProperty("Authorization", "Basic "+encodedValue);
				}
				
				con.connect();
				
				ArrayList readData = null;
				ConnectionThread myThread = new ConnectionThread(con, false);
				boolean exe = false;
				int resCode = 0;
				exe = checkForTimeout(myThread);
				
				if (exe)
				{
					resCode = myThread.code;
					readData = myThread.data;
				}
				myThread = null;
				con.disconnect();
				con = null;
				
				if (exe && resCode==200)
				{
					if(readData != null && readData.size() != 0)
					{
						for(int i=0; i< readData.size(); i++) 
							listWASGW.add(((String)readData.get(i)));
					}
					else
					{
						if(debug) System.out.println("WASGateWay_cf data null or empty data");
						return null;
					}
				}
				else
				{
					if(debug) System.out.println("WASGateWay_cf timing out or invalid response code:"+resCode);
					return null;
				}
			}
			catch(Exception e)
			{
				if(con != null) con.disconnect();
				e.printStackTrace();
				return null;
			}
		}

		System.out.println("The measures from the jsp are "+listWASGW);
		return listWASGW;
	}
	
	/**
	 * The elapsed time is counted in 250 ms grains rather than read from the clock, and done is
	 * checked only after each sleep. With the default 360000 ms, the thread is checked up to 1440
	 * times before it is interrupted and stopped, and the method then returns false.
	 */
	private boolean checkForTimeout(ConnectionThread myThread)
	{
		long elapsedTime = 0; 
		long grain = 250; 
		if(debug) System.out.println("WASGateWay_cf Check for timeout begin:"+System.currentTimeMillis());
		
		do
		{
			suspendForPeriod(grain);
			if (myThread.done)
			{
				if(debug) System.out.println("WASGateWay_cf Executed Successfully :"+System.currentTimeMillis());
				return true;
			}
			elapsedTime = elapsedTime + grain;
		} while (elapsedTime < this.timeout);
		if(debug) System.out.println("WASGateWay_cf Timed and killed the thread :"+System.currentTimeMillis());
		
		myThread.interrupt();
		Thread.currentThread().yield();
		myThread.stop();
		if(debug) System.out.println("WASGateWay_cf Timed out and hence going to kill the thread :"+System.currentTimeMillis());
		return false;
	}
	
	/**
	 * Sleeps until a fixed deadline: after an early wake-up it sleeps again for the rest. For
	 * example, with period 250, a wake-up after 100 ms sleeps about 150 ms more.
	 */
	private void suspendForPeriod(long period) 
	{
		long startTime;
		startTime  = System.currentTimeMillis() + period;
		while(period>0)
		{
			try
			{
				Thread.sleep(period);
			}
			catch (Exception e)
			{
				System.out.println(e);
			}
			period = startTime -  System.currentTimeMillis();
		}
    }
	
	public static void main(String[] args) 
	{
		// Builds the test from the command-line arguments and runs one collection.
		WASGateWay_cf obj = new WASGateWay_cf(args);
		obj.computeMeasures(new Hashtable());
	}
}
