/*
 * Polls an HTTP or HTTPS endpoint on the target host for thread pool statistics and turns each
 * returned line, shaped "name:v1,v2,v3,v4,v5", into five measures for that name. The constructor
 * reads and encodes the parameters once. computeMeasures calls returnMeasures, which builds the
 * query URL, adds Basic authentication, starts a ConnectionThread and waits on it through
 * checkForTimeout. lastMeasure keeps the previous raw value string per name, so the second and
 * third values can be reported as differences. A name seen for the first time yields no measures
 * and only primes that cache.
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
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASThreadTest extends GenericTest{

	private String uri = "egurkha/egurkha/EgWebSphere";
	private String webServerPort = "80";
	private String url = "";
	private String connectorport = "none";
	private String user = "none";
	private String password = "none";
	private String serverHostName = null;
	private String serverName = null;
	private String nodeName = null;
	private String ssl = null ;
	public boolean isSsl = false;
				    
    /**
     * Previous raw value string per component name. It is replaced by an empty table whenever a
     * poll returns nothing, so every name then starts over as a first sighting.
     */
    private Hashtable lastMeasure = new Hashtable();

	public WASThreadTest(String []args)
	{
		super(args);
		// One measure for each of the five comma-separated values in a returned line.
		setMeasureCount(5);
		webServerPort = getValueForParam("appport");
		serverHostName = getValueForParam("serverhostname");
		nodeName = getValueForParam("nodename");
		serverName = getValueForParam("servername");
		connectorport = getValueForParam("connectorport");
		user = getValueForParam("user");
		password = getValueForParam("password");
		ssl = getValueForParam("ssl");

		// Only "true" in any case selects https; any other value, including null, gives http.
		if("true".equalsIgnoreCase(ssl))
		{
			url = "https://";
			isSsl = true;
		}
		else
		{
			url = "http://";
		}
		// These are encoded once here and put into the query unchanged. The user is decoded again
		// when the Authorization header is built.
		nodeName = URLEncoder.encode(nodeName);
		serverHostName = URLEncoder.encode(serverHostName);
		serverName = URLEncoder.encode(serverName);
		user = URLEncoder.encode(user);
		// The field keeps the encrypted form. It goes into the query URL-encoded and is decrypted
		// only to build the Basic header.
		password=EgCrypt.encrypt(password,true);
	}

	public static void main(String args[]) {

	}

	@Override
	public void computeMeasures(Hashtable cachedMeasure) {
		ArrayList al = returnMeasures();

		// A failed or empty fetch reports one addNewMeasure(null) and clears the cache, so the
		// next differences restart from scratch.
		if(al == null || al.size() == 0)
		{
			addNewMeasure(null);
			lastMeasure = new Hashtable();
			return;
		}

		for(int i=0;i<al.size();i++) {
			ArrayList currentMeasure = new ArrayList();
			String curStr = (String)al.get(i);
			if(curStr != null && curStr.length() > 0)
			{
				// Only the first two colon-separated tokens are used; any further tokens on the
				// line are ignored.
				StringTokenizer st = new StringTokenizer(curStr, ":");
			 	int count = st.countTokens();

			 	if(count < 2)
			 	{
			 		System.out.println("Error in WASThreadTest for line "+curStr+" for "+targetHost+" "+portNo);
			 		continue;
			 	}
			 	else
				{
				 	String compName = st.nextToken();
				 	String curTokenStr = st.nextToken();
					String prevTokenStr = (String)lastMeasure.get(compName);

					if(prevTokenStr != null && prevTokenStr.length() > 0)
					{
						StringTokenizer curTokens = new StringTokenizer(curTokenStr, ",");
						StringTokenizer prevTokens = new StringTokenizer(prevTokenStr, ",");
						try {
							// Both samples need exactly five values. Otherwise the line is skipped
							// and the cache keeps the older sample, so the next poll differences
							// against that.
							if(curTokens.countTokens() != 5 || prevTokens.countTokens() != 5)
										continue;


						// The first value is reported as it stands, with no difference taken.
						double CreateCount  = Double.parseDouble(curTokens.nextToken());
						double pData = Double.parseDouble(prevTokens.nextToken());
						CreateCount  = CreateCount;
						double destroyCount = Double.parseDouble(curTokens.nextToken());
						double pDcount  = Double.parseDouble(prevTokens.nextToken());
						// Any negative input or a drop is reported as -5. For example, previous 40
						// and current 55 give 15, while previous 55 and current 40 give -5.
						if(destroyCount < 0 || pDcount < 0 || (destroyCount - pDcount) < 0)
							destroyCount = -5;
						else
							destroyCount = destroyCount - pDcount;

						double activeCount=Double.parseDouble(curTokens.nextToken());
						double pActiveCount = Double.parseDouble(prevTokens.nextToken());

						if(activeCount < 0 || pActiveCount < 0 || (activeCount - pActiveCount) <0)
							activeCount = -5;
						else
							activeCount = activeCount - pActiveCount;
						// The fourth and fifth values are used directly. The matching previous
						// tokens are read only to step past them.
						double activePerc=Double.parseDouble(curTokens.nextToken());
						// we should not do any diff fix and then can directly use active% value
						pData = Double.parseDouble(prevTokens.nextToken());
						double poolSize = Double.parseDouble(curTokens.nextToken());
						pData=Double.parseDouble(prevTokens.nextToken());

						poolSize = poolSize;
						currentMeasure.add(new Double(CreateCount));
						currentMeasure.add(new Double(destroyCount));
						currentMeasure.add(new Double(activeCount));
						currentMeasure.add(new Double(activePerc));
						currentMeasure.add(new Double(poolSize));

						// The cache is updated only after all five values have parsed. A parse
						// exception leaves the previous sample in place.
						addNewMeasure(compName,currentMeasure);
						lastMeasure.put(compName,curTokenStr);
						}
						catch(Exception e){System.out.println("Exception line is "+curStr);e.printStackTrace();}
					}
					else
					{
						// First sighting of this name: no values are reported, and this sample
						// becomes the base for the next poll.
						addNewMeasure(null);
						lastMeasure.put(compName,curTokenStr);
					}
				}
			}
		}

	}

	private ArrayList returnMeasures() {

		HttpURLConnection urlCon = null;
		BufferedReader responseStream = null;
		InputStreamReader isReader = null;
		ArrayList returnVec = new ArrayList();

		String formStrng = url+targetHost+":"+webServerPort;
		String measureUrl = null;

    	try
    	{
			// If encoding throws, measureUrl stays null, new URL fails below, and the catch
			// returns null.
			measureUrl = formStrng+"/"+uri+"?module=threadPoolModule&hostname="+serverHostName+"&connectorport="+connectorport+"&user="+user+"&password="+EgURLEncoder.encode(password, "UTF-8")+"&server="+serverName+"&nodename="+nodeName;
        } catch(UnsupportedEncodingException e){ e.printStackTrace(); }

		System.out.println("WASThreadTest - Measure url = "+maskPassword(measureUrl));
		URL url = null;

		// setDefaultSSLSocketFactory and setDefaultHostnameVerifier change the defaults for every
		// HttpsURLConnection created afterwards in the JVM, not just this one.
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
			 	// A user of "none" sends the request without an Authorization header.
			 	if (user != null && !user.equalsIgnoreCase("none")){
		    		String credentialStr = URLDecoder.decode(user) +":"+EgCrypt.decrypt(password);
			    	String encodedVal = Base64Coder.encodeString(credentialStr);
			    	urlCon.setRequestProperty("Authorization", "Basic "+encodedVal);
				}
				// The connection is opened before the thread is created. checkForTimeout then
				// waits for the thread's done flag before code and data are read.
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

				// A timeout or any status other than 200 returns null, which computeMeasures
				// handles as an empty result.
				if(!flag || code != HttpURLConnection.HTTP_OK)
				{
					System.out.println("Error in WASThreadTest - flag is "+flag+" code is "+code);
					return null;
				}

				if(records == null || records.size() == 0)
					return null;

				// This HTTPS branch keeps only the first copy of repeated lines. The plain HTTP
				// branch below keeps every line.
				for(int i=0;i<records.size();i++)
				{
					String myStr = (String)records.get(i);
					if(!returnVec.contains(myStr))
						returnVec.add(myStr);
				}

				return returnVec;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				System.out.println("WASThreadTest Error "+e.toString() +" " +maskPassword(measureUrl));
				if(urlCon != null)
					urlCon.disconnect();
				return null;
			}
		}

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
		    	System.out.println("Error in WASThreadTest - flag is "+flag+" code is "+code);
		    	return null;
		    }

		    if(records == null || records.size() == 0)
		    	return null;

		    for(int i=0;i<records.size();i++)
				returnVec.add((String)records.get(i));

			return returnVec;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("WASThreadTest Error "+e.toString() +" " +maskPassword(measureUrl));
			if(urlCon != null)
				urlCon.disconnect();
			return null;
		}
	}

	// hides the password parameter of a url before it is logged
	private static String maskPassword(String link)
	{
		if(link == null)
			return null;
		// Replaces the value up to the next ampersand, so "&password=abc&server=x" becomes
		// "&password=****&server=x".
		return link.replaceAll("password=[^&]*", "password=****");
	}

	/**
	 * Sleeps in 250 ms steps and checks the done flag after each one. wastedTime adds up planned
	 * sleep, not measured time. The last step shrinks to what remains: with timeout 600 the steps
	 * are 250, 250 and 100, and then the method returns false.
	 */
	private boolean checkForTimeout(ConnectionThread connT)
	{
		long wastedTime = 0;
		long initTime = 250;

		do
		{
			suspendForPeriod(initTime);
			if(connT.done)
				return true;
			wastedTime += initTime;
			if(wastedTime >= timeout)
			{
				// Interrupts and then stops the thread on timeout, so the caller gets false and
				// discards code and data.
				connT.interrupt();
				Thread.currentThread();
				Thread.yield();
				connT.stop();
				return false;
			}
			initTime = (timeout - wastedTime) < initTime ? (timeout - wastedTime) : initTime;
		}while(initTime > 0);
   		connT.interrupt();
		Thread.currentThread();
		Thread.yield();
		connT.stop();
		return false;
	}

	/**
	 * Rounds half away from zero and returns text. For round(2.345, 2): 2.345 + 0.005 = 2.35, the
	 * integer part gives "2", and (long)(1.35*100) = 135 gives ".35". The leading 1 keeps zeros:
	 * for 0.05, (long)(1.055*100) = 105 gives "0.05".
	 */
	@Override
	public String round(double src, int decimals)
	{
	  // With no decimals, 0.5 is added or subtracted before truncation, so 2.5 gives "3" and -2.5
	  // gives "-3".
	  if(decimals <= 0)
	  	return ""+((int)(src + (src > 0 ? 0.5 : -0.5)));

	  String output = "";

	  if(src < 0)
	  {
	    output += "-";
	    src = -src;
	  }

	  src += 0.5*Math.pow(10.0,-decimals);

	  if(src >= 1.0)
	  {
	    long l = (long)src;
	    output += l;
	    src -= (double)l;
        } else output += "0";
	  if(src > 0)
	  {
	    String floatStr = ""+((long)((1.0+src)*Math.pow(10.0,decimals)));
	    output += ("."+floatStr.substring(1));
	  }

	  return output;
	}

	/**
	 * The deadline is fixed on entry. An interrupt or an early wake only recomputes the remaining
	 * time and sleeps again, so the method never returns before the deadline.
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

}
