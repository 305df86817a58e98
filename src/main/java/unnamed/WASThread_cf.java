/*
 * Fetches thread pool configuration values from a config endpoint on the target host and groups
 * them into rows of a component name plus four values. The constructor falls back to the server
 * host and port when the dmgr parameters are empty, multiplies the timeout parameter by 60000, and
 * encodes the host names and user. computeMeasures calls returnValues, which sends a
 * beanName=ThreadPool query with optional Basic authentication and waits on a ConnectionThread
 * through checkForTimeout. Any failed fetch or exception sets configError instead of adding rows.
 */
package unnamed;

import com.eg.Base64Coder;
import com.eg.EgSSL;
import com.eg.EgURLEncoder;

import java.io.BufferedReader;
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
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASThread_cf extends GenericTest{

	private String uri = "egurkha/egurkha/EgWASConfigAPI";
	private String webServerPort = "80";
	private String url = "";
	private String connectorPort = "none";
	private String serverName = null;
	private String nodeName = null;
	private String user = "none";
	private String password = "none";
	private String serverHostName = null;

	private String ssl = null ;
	public boolean isSsl = false;

	/**
	 * These are the values the query sends as hostname and connectorport. serverHostName and
	 * connectorPort serve only as fallbacks for them.
	 */
	String 	dmgrHostName = "none";
	String 	dmgrConnectorPort= "none";
	long timout = 6;
	boolean debug = false;
	public WASThread_cf(String []args)
	{
		super(args);
		setMeasureCount(5);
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

		// Empty, blank, "none" or "null" in any case falls back to serverhostname. The value is
		// URL-encoded only later, in the last constructor line.
		if (dmgrHostName == null || dmgrHostName.trim().length() == 0 || dmgrHostName.equalsIgnoreCase("NONE") || dmgrHostName.equalsIgnoreCase("NULL"))
			dmgrHostName = serverHostName;

		if (dmgrConnectorPort == null || dmgrConnectorPort.trim().length() == 0 || dmgrConnectorPort.equalsIgnoreCase("NONE") || dmgrConnectorPort.equalsIgnoreCase("NULL"))
			dmgrConnectorPort = connectorPort;

		// The timeout field is inherited. A missing value gives 6, and an unparsable one keeps
		// whatever value the field already had. After multiplication, "2" becomes 120000, which
		// checkForTimeout compares with milliseconds slept.
		String timoutStr = getValueForParam("timeout");
		if(timoutStr == null || timoutStr.length() == 0)
			timeout = 6;
		else
		{
			try
			{	timeout = Long.parseLong(timoutStr); }catch(Exception e){}
		}

		timeout = timeout * 60000;
		String debugStr = getValueForParam("debug");
		if(debugStr != null && debugStr.equalsIgnoreCase("true"))
			debug = true;

		// Only "true" in any case selects https.
		if("true".equalsIgnoreCase(ssl))
		{
			url = "https://";
			isSsl = true;
		}
		else
		{
			url = "http://";
		}
		serverHostName = URLEncoder.encode(serverHostName);
		user = URLEncoder.encode(user);
		password = EgCrypt.encrypt(password,true);

		dmgrHostName = URLEncoder.encode(dmgrHostName);
	}

	@Override
	public void computeMeasures(Hashtable cachedMeasure) {
		try{
				ArrayList vals = returnValues();
				ArrayList measure = new ArrayList();
				// null means the fetch failed or timed out, so no rows are added.
				if(vals==null){
					configError = true;
					return;
				}
				int sz = vals.size();
				int count = -1;
				int setCount = 0;
				for(int i=0;i<sz;i++){
					String curStr = ((String)vals.get(i)).trim();
					int curLen = curStr.length();

					if(curStr.startsWith("[eGMeasure]"))
					{
						// Drops the 11-character marker prefix and then one pair of surrounding
						// brackets. An empty value becomes "-", so a bracketed empty value still
						// counts toward the group of five.
						String value =curStr.substring(11,curLen);
						try{
							if(value!=null && value.startsWith("[") && value.endsWith("]"))
								value = value.substring(1,value.length()-1);
							if(value!=null)
							if(value.length() ==0)
								value="-";
						 }catch(Exception ex){ value="-";}
						measure.add(value);
						setCount++;
					}
					// every five values form one row: the component name followed by its measures
					if(setCount==5)
					{
						setCount=0;
						// The first value of each group becomes the name and the other four become
						// the row. A fresh list follows, so the row already handed over is not
						// changed. A trailing group of fewer than five values is dropped.
						String compName = (String)measure.get(0);
						measure.remove(0);
						addNewMeasure(compName,measure);
						measure = new ArrayList();
					}
				}
			}
			catch(Exception e)
			{
				// Any exception while grouping sets configError. Rows added before the exception
				// are not removed.
				configError = true;
				System.out.println("Exception: WASThread_cf.computeMeasures():"+e.toString());
				e.printStackTrace();
			}
	}

	private ArrayList returnValues() {

		HttpURLConnection urlCon = null;
		BufferedReader responseStream = null;
		InputStreamReader isReader = null;
		ArrayList returnVec = new ArrayList();

		String formStrng = url+targetHost+":"+webServerPort;
		String measureUrl = null;

    	try
    	{
			measureUrl = formStrng+"/"+uri+"?beanName=ThreadPool&hostname="+dmgrHostName+"&connectorport="+dmgrConnectorPort+"&user="+user+"&password="+EgURLEncoder.encode(password, "UTF-8")
						+"&server="+serverName+"&nodename="+nodeName;

    	}catch(UnsupportedEncodingException e){ e.printStackTrace(); }
		System.out.println("Measure url for WASThread_cf  = "+maskPassword(measureUrl));
		URL url = null;

		// Setting the default factory and verifier affects every HttpsURLConnection created
		// afterwards in the JVM.
		if(isSsl)
		{
			EgSSL egS = EgSSL.getInstance();
			egS.enableSSL();
			SSLSocketFactory opensslfactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
			SSLSocket opensslsocket = null;

			try
			{
				// install the program's trust manager and hostname verifier for https connections
				MyX509TrustManager xtm = new MyX509TrustManager();
				KeyManager[] km = null;
				TrustManager[] tm = { xtm };
				SSLContext ctx = SSLContext.getInstance("SSL");
				ctx.init(km, tm, new SecureRandom());

				HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

				url = new URL(measureUrl);
				urlCon = (HttpURLConnection)url.openConnection();

			 	// The field holds the encoded user, so it is decoded before being paired with the
			 	// decrypted password.
			 	if (user != null && !user.equalsIgnoreCase("none")){
			    		String credentialStr = URLDecoder.decode(user) +":"+EgCrypt.decrypt(password);
				    	String encodedVal = Base64Coder.encodeString(credentialStr);
				    	urlCon.setRequestProperty("Authorization", "Basic "+encodedVal);
		    	}

				urlCon.connect();

				ConnectionThread connT = new ConnectionThread(urlCon,false);
				ArrayList records = null;
				int code = 0;
				boolean flag = checkForTimeout(connT);

				if(flag)
				{
					code =  connT.code;
					records = connT.data;
				}
				responseStream=null;
				urlCon.disconnect();
				urlCon = null;

				// Timeout and non-200 results both return null. They are logged only when debug is
				// true.
				if(!flag || code != HttpURLConnection.HTTP_OK)
				{
					if(debug)
						System.out.println("WASThread_cf timing out or invalid response code:"+code);
					return null;
				}

				if(records == null || records.size() == 0){
					if(debug)
						System.out.println("WASThread_cf data null or empty data");
					return null;
				}

				// Unlike the other thread test, repeated lines are kept here, because every line
				// can be one value of a group.
				for(int i=0;i<records.size();i++)
				{
					String myStr = (String)records.get(i);
					returnVec.add(myStr);
				}

			}
			catch(Exception e) {
				if(urlCon != null)
					urlCon.disconnect();
				e.printStackTrace();
				System.out.println("WASThread_cf Error "+e.toString() +" " +maskPassword(measureUrl));
				return null;
			}
		}else{
			try
			{
		    	url = new URL(measureUrl);
		    	urlCon = (HttpURLConnection)url.openConnection();

	   		 	if (user != null && !user.equalsIgnoreCase("none")){
			    		String credentialStr = URLDecoder.decode(user) +":"+EgCrypt.decrypt(password);
				    	String encodedVal = Base64Coder.encodeString(credentialStr);
				    	urlCon.setRequestProperty("Authorization", "Basic "+encodedVal);
		    	}

		    	urlCon.connect();
			 	ConnectionThread connT = new ConnectionThread(urlCon,false);
			    ArrayList records = null;
			    int code =  0;
			    boolean flag = checkForTimeout(connT);

			    if(flag)
			    {
			    	code =  connT.code;
			    	records = connT.data;
			    }
	    	   	responseStream=null;
			    urlCon.disconnect();
			    urlCon = null;

			    if(!flag || code != HttpURLConnection.HTTP_OK)
			    {
			    	if(debug)
						System.out.println("WASThread_cf timing out or invalid response code:"+code);
			    	return null;
			    }

			    if(records == null || records.size() == 0)
			    {
			    	if(debug)
			    		System.out.println("WASThread_cf data null or empty data");
			    	return null;
			    }

			    for(int i=0;i<records.size();i++)
					returnVec.add((String)records.get(i));

			}
			catch(Exception e)
			{
				if(urlCon != null)
					urlCon.disconnect();
				e.printStackTrace();
				System.out.println("WASThread_cf Error "+e.toString() +" " +maskPassword(measureUrl));
				return null;
			}
		}

		System.out.println("The measures from the jsp are "+returnVec);
		return returnVec;
	}

	// hides the password parameter of a url before it is logged
	private static String maskPassword(String link)
	{
		if(link == null)
			return null;
		return link.replaceAll("password=[^&]*", "password=****");
	}

	/**
	 * Each step is always 250 ms, so waiting can pass the timeout by up to one step. With 120000
	 * the thread is checked 480 times before it is interrupted and stopped.
	 */
	private boolean checkForTimeout(ConnectionThread connT)
	{
		long wastedTime = 0;
		long initTime = 250;
		if(debug)
				System.out.println("WASThread_cf Check for timeout begin:"+System.currentTimeMillis());
		do
		{
			suspendForPeriod(initTime);
			if(connT.done)
			{
				if(debug)
					System.out.println("WASThread_cf Executed Successfully :"+System.currentTimeMillis());
				return true;
			}
			wastedTime += initTime;
			if(wastedTime >= timeout)
				break ;
		}while(true);
		if(debug)
			System.out.println("WASThread_cf Timed and killed the thread :"+System.currentTimeMillis());
   		connT.interrupt();
		Thread.currentThread();
		Thread.yield();
		connT.stop();
		if(debug)
			System.out.println("WASThread_cf Timed out and hence going to kill the thread :"+System.currentTimeMillis());
		return false;

	}

	/**
	 * Sleeps until the deadline fixed on entry, even when interrupted along the way.
	 */
	private void suspendForPeriod(long waitTime)
	{
		long totalTime = System.currentTimeMillis()+waitTime;
		while(waitTime > 0)
		{
			try
			{
				Thread.sleep(waitTime);
			}
			catch(Exception e)
			{
				System.out.println(e);
			}
			waitTime = totalTime - System.currentTimeMillis();
		}
	}
	/**
	 * Runs a single poll from command-line parameters.
	 */
	public static void main( String args[] ) {
			WASThread_cf t = new WASThread_cf(args);
			Hashtable ht = new Hashtable();
			t.computeMeasures(ht);
	}
}
