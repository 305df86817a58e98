/*
 * Collects per-JVM memory figures from a monitoring JSP over HTTP or HTTPS and reports three
 * values per JVM: total, used and free memory, each divided by 1024. The constructor reads the
 * test parameters and URL-encodes them. computeMeasures calls returnMeasures, which fetches the
 * page, keeps the jvmRuntimeModule lines and groups them by JVM name into a Hashtable of lists;
 * computeMeasures then parses each list into one row of measures. Each network read is bounded by
 * checkForTimeout, which polls a ConnectionThread through suspendForPeriod and stops it once the
 * timeout field is used up.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.IPV6Helper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WsJvmTest extends GenericTest
{
	private String uri = "egurkha/egurkha/EgWebSphere.jsp";
	private String webServerPort = "80";
	/**
	 * Set only from the ssl parameter; it chooses both the default URL scheme and the HTTPS branch
	 * in returnMeasures.
	 */
	public boolean isSsl = false;
	
	private String url = "";
	private String ndmanager = "none";
	private String connectorport = "none";
	private String user = "none";
	private String password = "none";
	private String encryptPass = "false";
	private String serverName = null;
	
	/**
	 * Nothing assigns this before the constructor's zero check, so the constructor always replaces
	 * it with the two-minute default that checkForTimeout uses.
	 */
	private long timeout = 0;
	
	private String ssl ;
	
    private ArrayList measureList ;
    
    private String server = "";
    
    /**
     * Holds the address form of targetHost from IPV6Helper; it is used only to build the default
     * URL.
     */
    private String tempHost = "";
   

	/** Creates a new instance of WsJvmTest */
   public WsJvmTest (String args[])
   {
 	super(args);
   	
   	/* Configure number of expected output measures */
   	setMeasureCount(3);

   	ndmanager = getValueForParam("ndmanager");
	connectorport = getValueForParam("connectorport");
	user = getValueForParam("user");
	password = getValueForParam("password");
	serverName = getValueForParam("serverHostName");
	ssl = getValueForParam("ssl");
	url = getValueForParam("url");
	webServerPort = getValueForParam("webServerPort");
	encryptPass = getValueForParam("encryptPass");
	server = getValueForParam("serverName");

	if (serverName == null) serverName = "";
	if (server==null) server="";
	
	// new Boolean(String) yields true only for "true" in any letter case, so any other value
	// leaves SSL off.
	if(ssl!=null)
	isSsl = new Boolean(ssl).booleanValue();
	
	if(url==null || url.equals(""))
	{
		tempHost = IPV6Helper.getValidIPAddress(targetHost);
		if (isSsl)
			url = "https://" + tempHost + ":" + webServerPort;
		else
			url = "http://" + tempHost + ":" + webServerPort;
	}
	
	// When encryptPass is true the plain password is stored encrypted, because returnMeasures runs
	// EgCrypt.decrypt on it when it builds the Basic header.
	if(encryptPass!=null && encryptPass.equalsIgnoreCase("true"))
		password = EgCrypt.encrypt(password,true);

	
	if (timeout == 0) 
	timeout = 2 * EgConfigInfo.msecPerMin;		//Timeout in 2 mins if not filled or zero
	
	// These values are encoded once here for the query string. returnMeasures decodes user again
	// for the Authorization header, and it encodes the password itself at request time.
	ndmanager = URLEncoder.encode(ndmanager == null ? "none" : ndmanager);
	serverName = URLEncoder.encode(serverName);
	server = URLEncoder.encode(server);
	user = URLEncoder.encode(user == null ? "none" : user);
   }

   
   @Override
   public void computeMeasures(Hashtable previousRawValues)
   {
   	    String temp = "";
   	    
   	    measureList = new ArrayList();
   	    // If returnMeasures fails for any reason, no measures are available.
   		Hashtable httpMulti = returnMeasures();
   		// A null table means the whole fetch failed. One null measure is reported and no per-JVM
   		// rows are added.
   		if(httpMulti==null){
   			addNewMeasure(null);
   			return;
   		}
   		// Keys are JVM names such as "server1_node1". Values are lists of "name=value" strings
   		// taken from the third colon-separated field of each response line.
   		Enumeration jvmNames = httpMulti.keys();
   		while(jvmNames.hasMoreElements()){
   			String jName = (String) jvmNames.nextElement();
   			ArrayList jModuleValues = (ArrayList)httpMulti.get(jName);
   			// A JVM key with an empty list adds one null measure instead of a row.
   			if(jModuleValues==null || jModuleValues.size() == 0)
   				addNewMeasure(null);
   			else{
   				// Each JVM gets its own list of measures
   				measureList = new ArrayList();
   				String ssTryResult = null;
   				// -5 stays when a figure is missing or cannot be parsed, so the reported value
   				// becomes -5/1024, about -0.0049.
   				double totalMem = -5, freeMem = -5, usedMem = -5;
   				for (int i = 0; i < jModuleValues.size(); i++)
   				{
   					ssTryResult =  (String)jModuleValues.get(i);
   					if(ssTryResult == null) continue;
   					// For "usedMemory=524288" the first token is skipped and 524288 is parsed. A
   					// line without '=', or with nothing after it, has fewer than two tokens and is
   					// ignored.
   					StringTokenizer st = new StringTokenizer(ssTryResult,"=");
   					if(st.countTokens() < 2) continue;
   					st.nextToken();
   					try{
							// Matching is by prefix, and only the first matching branch is used. A
							// bad number is dropped and the default stays.
							if(ssTryResult.startsWith("totalMemory"))
								totalMem = Double.parseDouble(st.nextToken());
							else if(ssTryResult.startsWith("usedMemory"))
								usedMem = Double.parseDouble(st.nextToken());
							else if(ssTryResult.startsWith("freeMemory"))
								freeMem = Double.parseDouble(st.nextToken());	
					}catch (NumberFormatException nfe) {
						// Do nothing and proceed
					}
   				}
   				// This order fixes the output columns as total, used and free, matching
   				// setMeasureCount(3). For example, totalMemory=1048576 reports 1024.0.
   				measureList.add(new Double(totalMem/1024));
				measureList.add(new Double(usedMem/1024));
				measureList.add(new Double(freeMem/1024));
				// The row name is the part of the JVM key before the first underscore, so
				// "server1_node1" gives "server1". A key with no underscore, or one that starts
				// with an underscore, gives an empty name.
				String serverName = "";
				if (jName.indexOf("_") > 0)
					serverName = jName.substring(0,jName.indexOf("_"));
   				addNewMeasure(serverName,measureList);
   			}
   		}
 }
 
 
 /**
  * Returns null on any exception, timeout, non-200 status or empty body. Otherwise it returns a
  * Hashtable, possibly empty, that maps the second colon field of each jvmRuntimeModule line to
  * the list of its third fields, in response order.
  */
 private Hashtable returnMeasures()
 	{

 		
 		HttpURLConnection conn =  null;
 		ArrayList rData;
 		rData = new ArrayList();
 			
 		// The query carries the module and summary selectors plus every connection parameter. Only
 		// password is URL-encoded here; the other values were encoded in the constructor.
 		String location = url + "/" + uri + "?module=jvmRuntimeModule&summary=true&hostname=" + serverName + "&ndmanager=" + ndmanager +
 		"&connectorport=" + connectorport + "&user=" + user + "&password=" + URLEncoder.encode(String.valueOf(password)) +"&server=" + server;
 			
 		String str = null;
		ArrayList retdata;
			 
		if(isSsl)
		{
			EgSSL ssl = EgSSL.getInstance();
			ssl.enableSSL();
			SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();  
			conn = null;  
			try {
				// MyX509TrustManager becomes the sole trust manager of the SSLContext initialised
				// below, so it alone decides which server certificates this request accepts.
				MyX509TrustManager manager = new MyX509TrustManager();

		        // We don't use key managers
		        KeyManager[] keyManagers = null;

		        // Use our own trust manager
		        TrustManager[] trustManagers = new TrustManager[1];
		        trustManagers[0] = manager;

		        // Get SSL context
		        SSLContext sslContext = SSLContext.getInstance("SSL");

		        // Init SSL context
		        sslContext.init(keyManagers, trustManagers, new SecureRandom());

				// Open URL
				URL urlObj = new URL(location);
				conn = (HttpURLConnection) urlObj.openConnection();

				// Set https socket factory and hostname verifier for this connection only
				if (conn instanceof HttpsURLConnection)
				{
					((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
					((HttpsURLConnection) conn).setHostnameVerifier(new MyHostnameVerifier());
				}

				// Add basic authentication if a user is configured
				if (user != null && !user.equalsIgnoreCase("none"))
				{

					// user holds the URL-encoded form from the constructor, so it is decoded back
					// and the stored password is decrypted. The pair is then Base64-encoded as
					// user:password.
					String userPassword = com.eg.Base64Coder.encodeString(URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password));

					conn.setRequestProperty("Authorization", "Basic " + userPassword);

				}

				conn.connect();

				// The thread's code and data are read only when checkForTimeout reports that it
				// finished in time.
				ConnectionThread connThread = new ConnectionThread(conn, false);
				retdata = null;
				int code1 = 0;
				boolean success1 = checkForTimeout(connThread);
				if (success1)
				{
					code1 = connThread.code;
					retdata = connThread.data;
				}

				// The connection is closed before the result checks, so each early null return
				// below leaves no connection open.
				conn.disconnect();
				conn = null;

				if (success1 == false)
				return null;

				if (code1 != 200)
				return null;

				if (retdata == null || retdata.size() == 0)
				return null;
			
				// Only lines starting with jvmRuntimeModule are kept; the other lines of the page
				// are ignored.
				for (int rdCount = 0; rdCount < retdata.size(); rdCount++) 
				{
					str = (String) retdata.get(rdCount);
					if (str.startsWith("jvmRuntimeModule")) 
					rData.add(str);
				}
				
			}		
			catch(Exception e)
			{
				if(conn!=null)
				conn.disconnect();
				return null;
			}
		}
	else
	{
			// Sends the same request as the HTTPS branch, without the SSL context and hostname
			// verifier, and handles timeout and status the same way.
			conn = null;  
			try 
			{
			// Open URL
			URL urlObj = new URL(location);
			conn = (HttpURLConnection) urlObj.openConnection();
			
			// Add basic authentication if a user is configured
			if (user != null && !user.equalsIgnoreCase("none"))
			{

				String userPassword = com.eg.Base64Coder.encodeString(URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password));

				conn.setRequestProperty("Authorization", "Basic " + userPassword);

			}

			conn.connect();

			ConnectionThread connThread = new ConnectionThread(conn, false);
			retdata = null;
			int code1 = 0;
			boolean success1 = checkForTimeout(connThread);
			if (success1)
			{
				code1 = connThread.code;
				retdata = connThread.data;
			}

			conn.disconnect();
			conn = null;

			if (success1 == false)
			return null;

			if (code1 != 200)
			return null;

			if (retdata == null || retdata.size() == 0)
			return null;
			
			for (int rdCount = 0; rdCount < retdata.size(); rdCount++) 
			{
				str = (String) retdata.get(rdCount);
				if (str.startsWith("jvmRuntimeModule")) 
				rData.add(str);
			}

			}
			
			catch(Exception e)
			{
				if(conn!=null)
				conn.disconnect();
				return null;
			}

	}
	// For example, "jvmRuntimeModule:server1_node1:totalMemory=2048" gives key "server1_node1" and
	// appends "totalMemory=2048". Lines with fewer than three fields are skipped, and fields after
	// the third are ignored. StringTokenizer skips empty fields, so "a::b" counts as two.
	Hashtable httpMulti = new Hashtable();
			//Put the correct values to the corresponding 'servers'
					for(int i =0;i<rData.size();i++){
				//Add all the values into a hashtable->key = the second token
				String temp11 = (String)rData.get(i);
				StringTokenizer st1 = new StringTokenizer(temp11,":");
				if(st1.countTokens() < 3) continue;
				//discard the first token
				st1.nextToken();
				String key = new String(st1.nextToken());
				
				if(httpMulti.containsKey(key)){
					//If it exists, add the next token to the arraylist
					ArrayList jModuleValues = (ArrayList)httpMulti.get(key);
					jModuleValues.add(st1.nextToken());
					httpMulti.put(key,jModuleValues);
				}else{
					//If it doesnt already exist, create a new key
					ArrayList jModuleValues = new 	ArrayList();
					jModuleValues.add(st1.nextToken());
					httpMulti.put(key,jModuleValues);
				}
			}
			

			return httpMulti;
 }
 

 /**
  * Sleeps the full period even if interrupted. Each wake-up recomputes the remainder from the wall
  * clock and sleeps again, and any exception is printed.
  */
 private void suspendForPeriod(long time) {
		long endTime = System.currentTimeMillis() + time;
		long remainTime = time;

		while (remainTime > 0) {
			try {
				Thread.sleep(remainTime);
			} catch (Exception e) {
				System.out.println(e);
			}
			remainTime = endTime - System.currentTimeMillis();
		}
	}	
	
	/**
	 * Returns true as soon as connThread.done is seen after a sleep. Otherwise it interrupts and
	 * stops the thread and returns false once the summed sleep requests reach timeout. With the
	 * two-minute default and 250 ms steps (if minimumSleep is not larger), that means 480 polls.
	 * connectionTime counts requested sleep, not measured time.
	 */
	private boolean checkForTimeout(ConnectionThread connThread) 
	{
        long connectionTime = 0;
		long waitTime = 250; //Milli seconds
		long tempTime;
		do {
			if (waitTime < EgAgentCommon.minimumSleep) 
			waitTime = EgAgentCommon.minimumSleep;	 	

			suspendForPeriod(waitTime);				    	
							
			if (connThread.done) return true;
								
			connectionTime += waitTime;
							
			if (connectionTime >= timeout) 
			{						
				connThread.interrupt();
				Thread.currentThread().yield();				
				connThread.stop();				
				return false;
			}
								
			tempTime = waitTime;
			// Shortens the last sleep so the total does not overshoot timeout; for example, 100 ms
			// left gives a 100 ms wait. minimumSleep can still raise it on the next pass.
			if ((timeout - connectionTime) < waitTime) tempTime = timeout-connectionTime;				    							
			waitTime = tempTime;
						
		} while (waitTime > 0);
				
		connThread.interrupt();
		Thread.currentThread().yield();
		connThread.stop();
		return false;		
	}
    
    
 }
