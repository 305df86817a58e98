/*
 * Polls a WebSphere gateway module over HTTP or HTTPS and reports, for each metric, how much its
 * four counters changed since the previous run. returnMeasures sends the request, waits through
 * checkForTimeout and returns the response lines. computeMeasures splits each line into a metric
 * name and four comma-separated values and subtracts the values stored for that name in
 * lastMeasure. A metric seen for the first time, or a failed fetch, reports addNewMeasure(null)
 * instead. lastMeasure holds the state between runs.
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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASGatewayTest extends GenericTest
{	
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
	 * Maps each metric name to the raw value string from the previous run; it is cleared whenever
	 * a fetch fails.
	 */
	private Hashtable lastMeasure = new Hashtable();
	
	public WASGatewayTest(String[] args)
	{
		super(args);
		setMeasureCount(4);
		this.isDynamicInfoTest = true;
		
		webServerPort = getValueForParam("appport");
		serverHostName = getValueForParam("serverhostname");
		nodeName = getValueForParam("nodename");
		serverName = getValueForParam("servername");
		connectorport = getValueForParam("connectorport");
		user = getValueForParam("user");
		password = getValueForParam("password");
		ssl = getValueForParam("ssl");
		if("true".equalsIgnoreCase(ssl))
		{
			url = "https://";
			isSsl = true;
		}
		else url = "http://";
			
		// These values go straight into the query string; the password is kept encrypted, as in
		// WASGateWay_cf.
		nodeName = URLEncoder.encode(nodeName);
		serverHostName = URLEncoder.encode(serverHostName);
		serverName = URLEncoder.encode(serverName);
		user = URLEncoder.encode(user);
		password = EgCrypt.encrypt(password, true);
	}
	
	public void computeMeasures(Hashtable params)
	{	
		ArrayList measure = returnMeasures();
		// A failed or empty fetch reports null and clears the history, so no later difference
		// spans the gap.
		if (measure == null || measure.size()==0)
		{
			addNewMeasure(null);
			lastMeasure = new Hashtable();
			return;
		}
		for (int i=0; i< measure.size(); i++)
		{
			ArrayList toAdd = new ArrayList();
			String data = (String)measure.get(i);
			if (data == null || data.length() <=0) continue;
			// StringTokenizer skips empty tokens, and anything after the second token is ignored.
			StringTokenizer st = new StringTokenizer(data, ":");
			if (st.countTokens() < 2)
			{
				System.out.println("Error in WASGatewayTest for line " + data + " for " + targetHost + " " + portNo);
				continue;
			}
			String metricName = st.nextToken();
			String measureData = st.nextToken();
			String lasData = (String)lastMeasure.get(metricName);
			// With no earlier value there is nothing to subtract, so only the current value is
			// stored.
			if (lasData == null || lasData.length() <= 0)
			{
				addNewMeasure(null);
				lastMeasure.put(metricName, measureData);
				continue;
			}
				
			// Going by the code, lastST reads the new values and currentST reads the stored
			// previous ones.
			StringTokenizer lastST = new StringTokenizer(measureData, ",");
			StringTokenizer currentST = new StringTokenizer(lasData, ",");
			try
			{
				// If either side does not have exactly four values, nothing is reported, but the
				// new value is still stored below.
				if (lastST.countTokens() == 4 && currentST.countTokens() == 4)
				{
					double l1 = Double.parseDouble(lastST.nextToken());
					double l2 = Double.parseDouble(currentST.nextToken());
					// Each difference is new minus old; -5 is used when either value is negative
					// or the new one is smaller. For example, old "10,20,30,40" and new
					// "15,20,25,50" give 5, 0, -5 and 10.
					if (!(l1 >= 0 && l2 >= 0 && (l1-l2) >= 0)) l1 = -5;
					else l1 = l1-l2;
					l2 = Double.parseDouble(lastST.nextToken());
					double l3 = Double.parseDouble(currentST.nextToken());
					if (!(l2 >= 0 && l3 >= 0 && (l2-l3) >= 0)) l2 = -5;
					else l2 = l2-l3;
					l3 = Double.parseDouble(lastST.nextToken());
					double l4 = Double.parseDouble(currentST.nextToken());
					if (!(l3 >= 0 && l4 >= 0 && (l3-l4) >= 0)) l3 = -5;
					else l3 = l3-l4;
					l4 = Double.parseDouble(lastST.nextToken());
					double l5 = Double.parseDouble(currentST.nextToken());
					if (!(l4 >= 0 && l5 >= 0 && (l4-l5) >= 0)) l4 = -5;
					else l4 = l4-l5;
					
					// The order reported is third, fourth, first, second; the example above is
					// reported as -5, 10, 5, 0.
					toAdd.add(new Double(l3));
					toAdd.add(new Double(l4));
					toAdd.add(new Double(l1));
					toAdd.add(new Double(l2));
					addNewMeasure(metricName, toAdd);
				}
				// A value that fails to parse throws before this line, so the earlier stored value
				// is kept.
				lastMeasure.put(metricName, measureData);
			}
			catch (Exception e)
			{
				System.out.println("Exception line is " + data);
				e.printStackTrace();
			}
		}
	}
	
	private ArrayList returnMeasures()
	{
		HttpURLConnection con = null;
		URL urll = null;
		String u = null;
		
		ArrayList listWASGW = new ArrayList();
		
		u = url + targetHost+":"+webServerPort+"";
		
		String remoteURL = null;
		try
		{
			// The query uses the server host, node and server names, which were encoded in the
			// constructor.
			remoteURL = u + "/" + uri + "?module=wsgwModule&hostname="+serverHostName+"&connectorport="+connectorport+"&user="+user+"&password="+EgURLEncoder.encode(password, "UTF-8")+"&server="+serverName+"&nodename="+nodeName;
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// the password is masked in printed URLs
		String logURL = (remoteURL == null) ? null : remoteURL.replaceAll("password=[^&]*", "password=****");
		
		// This local variable hides the scheme field, which is read only above, when u is built.
		URL url = null;
		if(isSsl)
		{
			EgSSL.getInstance();
			EgSSL.enableSSL();
		    SSLSocketFactory defaultSSLSocketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
		    EgSSL egssl = null;
			try
			{
				// Install the agent's own trust manager
				TrustManager[] trustAllCerts = new TrustManager[] {new MyX509TrustManager()};
				
				SSLContext sc = SSLContext.getInstance("SSL");
				sc.init(null, trustAllCerts, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
				
				// Install the agent's own host name verifier
				HostnameVerifier allHostsValid = new MyHostnameVerifier();
			
				HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
			    url = new URL(remoteURL);
			    con = (HttpURLConnection)url.openConnection();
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
						// In this branch duplicate lines are dropped; the plain HTTP branch keeps
						// them all.
						for(int i=0; i< readData.size(); i++) 
						{
							String newMetric = (String)readData.get(i);
							if (!listWASGW.contains(newMetric))
								listWASGW.add(newMetric);
						}
					}
					else
					{
						return null;
					}
				}
				else
				{
					return null;
				}
			}
			catch (Exception e)
			{
				if(con != null) con.disconnect();
				e.printStackTrace();
				System.out.println("WASGatewayTest Error " + e.toString() + " " + logURL);
				return null;
			}
		}
		else
		{
			try
			{	
				url = new URL(remoteURL);
				
				con = (HttpURLConnection)url.openConnection();
				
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
						return null;
					}
				}
				else
				{
					return null;
				}
			}
			catch(Exception e)
			{
				if(con != null) con.disconnect();
				e.printStackTrace();
				System.out.println("WASGatewayTest Error " + e.toString() + " " + logURL);
				return null;
			}
		}

		return listWASGW;
	}
	
	public static void main(String[] args) 
	{
		
	}
	
	/**
	 * Unlike a fixed-step loop, the last grain is shortened so the total wait equals the timeout.
	 * For example, with 600 ms it sleeps 250, 250 and then 100 before it interrupts and stops the
	 * thread.
	 */
	private boolean checkForTimeout(ConnectionThread myThread)
	{
		long elapsedTime = 0; 
		long grain = 250; 
		do
		{
			suspendForPeriod(grain);
			if (myThread.done)
			{
				return true;
			}
			elapsedTime = elapsedTime + grain;
			if (elapsedTime >= this.timeout)
			{
				myThread.interrupt();
				Thread.currentThread().yield();
				myThread.stop();
				return false;	
			}
			if (this.timeout - elapsedTime < grain) grain = this.timeout - elapsedTime;
		} while (grain > 0);
		
		myThread.interrupt();
		Thread.currentThread().yield();
		myThread.stop();
		return false;
	}
	
	/**
	 * Rounds half away from zero to the given number of places and returns the result as text. For
	 * example, round(2.5, 0) gives "3", round(-2.5, 0) gives "-3", and round(3.14159, 2) gives
	 * "3.14".
	 */
	public String round(double value,int places) 
	{
		if (places <= 0) 
			return "" + (int)(value + (value>0?0.5:-0.5));
		String retString = "";
		if (value < 0.0) 
		{
			retString += "-";
			value = -value;
		}
		double mulBy = 0.5 * Math.pow(10,-places);
		double newval = value + mulBy;
		if (newval >= 1)
		{
			long ival = (long)newval;
			retString += ival;
			newval -= (double)ival; 
		} 
		else retString += "0";	
		if (newval > 0) 
		{
			// Adding 1 keeps leading zeros in the fraction; for example, 0.05 with two places
			// becomes 105, and substring(1) leaves "05".
			long ival = (long)((newval+1)*Math.pow(10,places));
			retString += "." + ("" + ival).substring(1);
		}
		return retString;
	}
	
	/**
	 * Sleeps until a fixed deadline, sleeping again for the rest of the time after an early
	 * wake-up.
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
}
