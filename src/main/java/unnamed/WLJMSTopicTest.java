/*
 * Collects per-topic JMS statistics from a WebLogic server and reports seven values for each topic
 * key. computeMeasures reads connection settings from the hashtable and builds the base URL and
 * the t3 or t3s protocol. It then resolves the server version from the "version" parameter or from
 * discovery(), and for version 6 and above calls returnMeasures. returnMeasures either runs
 * WLCommandExecute against weblogic.jar or fetches a JSP over HTTP(S) on a ConnectionThread that
 * checkForTimeout polls. Each returned "eGurkhaNEWPERF" line is split on commas into a key and
 * seven numbers for addNewMeasure. A non-zero version stays in the field, so later calls skip
 * version lookup.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class WLJMSTopicTest extends GenericTest{
	
	/**
	 * JSP path appended to url in returnMeasures; its query string always asks for destinations of
	 * type Topic.
	 */
	private String uri = "egurkha/egurkhaJMSDestinationTest.jsp";
	private String user = "system";
	private String s_useWarFile = "Yes";
	/**
	 * Recomputed from useWarFile on every computeMeasures call; false selects the weblogic.jar
	 * command path instead of the JSP.
	 */
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	private String protocol = "t3"; 
	private String password = "weblogic";
	/**
	 * Zero means unknown; computeMeasures resolves it, and measures are produced only when it is 6
	 * or more.
	 */
	private int version = 0;
	private int reRun = 0;
	private int reDiscoveryCount = 12;
	private boolean isSsl = false;
	ArrayList serverName;	
	Hashtable prevRequests = new Hashtable();
	private WebLogicHelperThread sh;
	/**
	 * Never set before the constructor check, so it becomes two minutes and bounds both
	 * checkForTimeout and discovery.
	 */
	private long timeout;
	int discCount = 0;
	private boolean isWindowsOS = false;
	private String server = "";
	private String url = "";
	private String tempHost= "";
	/**
	 * Seconds, sent as the JSP's timeout parameter only when a server name is configured.
	 */
	protected long jspTimeout;

	

	public WLJMSTopicTest(String[] args) {
		super(args);
		
		setMeasureCount(7);
		isDynamicInfoTest = true;	// To show readings as Info in Discovery Window
		// Fewer than five arguments ends the process before any setting is read.
		if(args.length < 5) {
			System.err.println("Usage: java WLJMSTopicTest -host <targetHost> -port <Port> -user <user> -password <password> ");
			System.exit(0);
		}


		if(timeout == 0) {
			timeout = (2 * EgConfigInfo.msecPerMin);
		}

		if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
		    isWindowsOS = true;
		}
		
		
		// measurePeriod is in milliseconds; for 300000 ms the frequency is 300 s and one third is
		// 100 s.
		long frequencyIn_millisecs = measurePeriod;
		long frequencyIn_Ssecs = (frequencyIn_millisecs / 1000);
		long frequencyIn_1_3rd = frequencyIn_Ssecs / 3;
		
		String s_jspTimeout = getValueForParam( "jspTimeout" );

		// Checking if jspTimeout is valid
		if( s_jspTimeout == null  ||  s_jspTimeout.trim().length() == 0  ||   s_jspTimeout.equalsIgnoreCase( "null" )  ||  s_jspTimeout.equalsIgnoreCase( "none" ) ) {
			this.jspTimeout  = frequencyIn_1_3rd;
		}
		else {
			try {	// checking for a valid long value
				this.jspTimeout = Long.parseLong(s_jspTimeout);
				
				// checking if jspTimeout is not greater than or equal to measureFrequency
				if( this.jspTimeout  >=  frequencyIn_Ssecs ) {
					this.jspTimeout = frequencyIn_1_3rd;
					
					System.out.println("[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values " + s_jspTimeout);
					logToErrorFile("Info :", "[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values ", s_jspTimeout);
				}
			}
			catch( Exception e ) {
				// Non-numeric input such as "abc" also falls back to one third of the frequency.
				this.jspTimeout = frequencyIn_1_3rd;
			}
		}
		
		System.out.println("[" + entity + "] : [" + reportingName + "] : JSP timeout " + s_jspTimeout );
		
	}

	@Override
	public void computeMeasures(Hashtable h) {
	
		user=(String)h.get("user");
		password = (String)h.get("password");
		server = (String)h.get("server");
		s_useWarFile = (String)h.get("useWarFile");
		
        // Only an explicit value other than Yes or true switches to jar mode; a null value keeps
        // the WAR/JSP path.
        if( ( s_useWarFile != null )&&( ( !s_useWarFile.equalsIgnoreCase("Yes") ) && !s_useWarFile.equalsIgnoreCase( "true" )) ) {
            b_useWarFile = false;
        	weblogicJarLoc = getValueForParam( "weblogicJarLocation" );
        	if( weblogicJarLoc == null  ||  weblogicJarLoc.trim().length() == 0 ) {
        		weblogicJarLoc = "";
        	}
        	// Backslashes become forward slashes before "/weblogic.jar" is appended, so "C:\lib"
        	// gives "C:/lib/weblogic.jar" and a blank location gives "/weblogic.jar".
        	weblogicJarLoc = WLCommandExecute.findAndReplaceString( weblogicJarLoc, "\\", "/" );
        	weblogicJarLoc = weblogicJarLoc +"/weblogic.jar";
        }
        else {
        	b_useWarFile = true;
        }
		// Empty rather than null so the server.equals checks in returnMeasures work.
		if(server == null)
			server = "";
		
		url = (String)h.get("url"); 
		
		String encryptPass  = getValueForParam("encryptPass");
		
		// When encryptPass is true the password goes through EgCrypt.encrypt before either fetch
		// path uses it.
		if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
			password = EgCrypt.encrypt(password, true);
		}
		
		String ssl = (String)h.get("ssl");
		// Boolean parsing yields true only for "true" in any case; a missing value keeps the
		// previous setting.
		if(ssl != null)
			isSsl = new Boolean(ssl).booleanValue();
		tempHost = IPV6Helper.getValidIPAddress(targetHost);
		if(url == null || url.equals("") || url.equalsIgnoreCase("none")) {
			if(isSsl) {
				url = "https://"+tempHost+":"+portNo;
				protocol = "t3s";
			} else {
				url = "http://"+tempHost+":"+portNo;
				protocol = "t3";
			}
		} else {
			// A configured url is lowercased, and with SSL every "http" is replaced by "https"
			// unless "https" already appears.
			url=url.toLowerCase();
			if(isSsl){
				if(url.indexOf("https") < 0)
					url = findAndReplaceString(url, "http", "https");
				protocol = "t3s";
			}
		}
		
		if (version == 0) {
			String v = getValueForParam("version");
			if (v != null && !v.equalsIgnoreCase("none")) {
				// Only the major part is parsed, so "10.3" gives 10; a non-numeric value leaves 0
				// and triggers discovery.
				int versionSplitPos = v.indexOf(".");
				if (versionSplitPos >= 0) {
					v = v.substring(0, versionSplitPos);
				}
				try {
					version = Integer.parseInt(v);
				} catch (Exception ex) {
					version = 0;
				}
			}
			if (version == 0) {
				version = discovery();
			}
		}
		
		double pConn = -5;
		double pCurrConn = -5;
		double nTopics = -5;
		double nConsumers = -5;
		double maxMsgs = -5;
		double numMsgs = -5;
		double pend = -5;
		double pendMsgs = -5;
		double totalMsgs = -5;

        

		// Versions below 6 report nothing.
		if (version >= 6) {
			ArrayList values = new ArrayList();
			
			String objectName = siteName + siteAndInfoSeparator + infoFieldSeparator;
			ArrayList al_values = returnMeasures();
			
			// A null result, meaning failure or no data, ends the call without adding measures.
			if(al_values == null){
				return;
			}else{
				System.out.println("[WLJMSTopicTest] al_values : "+al_values);
			}
			int n = al_values.size();
			for(int i=0; i<n; i++) {
				String line = (String)al_values.get(i);
				if(line == null)
					continue;
				if(line.startsWith("eGurkhaNEWPERF")){
					String key = null;
					if(line.startsWith("eGurkhaNEWPERF")) {
                        // The prefix is cut up to the first colon;
                        // "eGurkhaNEWPERF:T1,1,2,3,4,2048,4096,5" yields key T1, values 1, 2, 3,
                        // 4, then 2 and 4 after division by 1024, then 5.
                        line = line.substring(line.indexOf(":")+1, line.length());
					}
					// A line with fewer than eight comma tokens makes nextToken throw
					// NoSuchElementException out of computeMeasures.
					StringTokenizer st = new StringTokenizer(line, ",");
					key = st.nextToken();
					pConn = Double.parseDouble(st.nextToken());
					pCurrConn = Double.parseDouble(st.nextToken());
					nTopics = Double.parseDouble(st.nextToken());
					pend = Double.parseDouble(st.nextToken());
					maxMsgs = (Double.parseDouble(st.nextToken()))/1024;
					totalMsgs = (Double.parseDouble(st.nextToken()))/1024;
					numMsgs = Double.parseDouble(st.nextToken());
					
					
					// A new list per key, since each list is handed to addNewMeasure.
					values = new ArrayList();
					values.add(new Double(pConn));
					values.add(new Double(pCurrConn));
					values.add(new Double(nTopics));
					values.add(new Double(pend));
					values.add(new Double(maxMsgs));
					values.add(new Double(totalMsgs));
					values.add(new Double(numMsgs));
					if(debug)
						System.out.println("[WLJMSTopicTest]-Final Measure : "+key+"="+values);
					addNewMeasure(key, values);
					}
				}
			}
		
		}
	

	
	/**
	 * Returns -1 for null or empty input; other non-numeric text throws NumberFormatException.
	 */
	private int parse(Object val) {
		String str = (String)val;
		if(str == null || str.equals(""))
			return (-1);
		return Integer.parseInt(str);
	}
	
	private long longParse(String str) {
		if(str == null || str.equals(""))
			return (-1);
		return Long.parseLong(str);
	}
	
	private ArrayList returnMeasures(){
		
		// Jar mode requires non-blank host, port, server and user and a non-null password,
		// otherwise it logs and returns null.
		if(!b_useWarFile){
			if( targetHost != null && targetHost.trim().length() != 0 && portNo != null && portNo.trim().length() != 0 &&
					server != null && server.trim().length() != 0 && user != null && user.trim().length() != 0 && password != null) 
			{
				
				// An unknown version is treated as 9 for the jar command.
				if( version == 0 ) {
					version = 9;	
				}
				WLCommandExecute wlc = new WLCommandExecute();
				ArrayList al_values = wlc.executeProgram(weblogicJarLoc, targetHost, portNo, user,  password, server, protocol, "getWLJMSDestinationsStats-Topic");
				return al_values;

			}else{
				logToErrorFile("Error", "getJMSTopicStats.computeMeasures", "Invalid arguments "+targetHost+" "+portNo+" "+server+" "+user);
			return null;
			}
			
		}
		
		
		String line = "";
		HttpURLConnection conn = null;
		SSLSocketFactory sslSFactory = null;
		ArrayList returnVal = new ArrayList();
		String measureUri = null;
		String finalMeasureUri =null; 
		if(isSsl){
 			try 
			{
				// The request URI carries the UTF-8 URL-encoded password, while finalMeasureUri
				// masks it and is used only for logging.
				measureUri = this.url + "/" + uri+"?name=egurkha&name1=monitoring&user="+user+"&password=" + EgURLEncoder.encode(password, "UTF-8")+"&host="+targetHost+"&port="+portNo+"&userDestName="+"Topic";
			} 
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
			finalMeasureUri = this.url + "/" + uri+"?name=egurkha&name1=monitoring&user="+user+"&password=" +"*********"+"&host="+targetHost+"&port="+portNo+"&userDestName="+"Topic";
			
			if (!server.equals("")) {
				// Server and timeout are appended together, only when a server name is set.
				measureUri=measureUri+"&server="+server+"&timeout="+jspTimeout;
				finalMeasureUri = finalMeasureUri +"&server="+server+"&timeout="+jspTimeout;
			}
			System.out.println("[" + reportingName + ":"+entity+"]  measureUri : "+finalMeasureUri);
			
			// SSL support is enabled before connecting, and HTTPS connections get the default SSL
			// socket factory.
			EgSSL.getInstance();
			EgSSL.enableSSL(); 

			sslSFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
			conn= null;
			try{
				conn = (HttpURLConnection) new URL(measureUri).openConnection();
				if (conn instanceof HttpsURLConnection) {
					((HttpsURLConnection) conn).setSSLSocketFactory(sslSFactory);
				}
				conn.connect();
				ConnectionThread ct = new ConnectionThread(conn, false,"WLJMSTopicTest");
				ArrayList returnValue = null;
				int returnCode = 0;
				// The response is read by ConnectionThread; code and data are taken only if it
				// finished before the timeout.
				boolean available = checkForTimeout(ct);
				if(available){	
					returnCode = ct.code;
					returnValue = ct.data;
				}
				ct = null;
				conn.disconnect();
				conn = null;
				if(available) {
					// Only HTTP 200 with non-empty data yields a list, keeping just lines that
					// start with "eGurkhaNEWPERF"; every other outcome and any exception returns
					// null.
					if(returnCode == 200){
						if(returnValue == null || returnValue.size() == 0) {
							return null;
						} else {
							for(int i =0; i < returnValue.size(); i++) {
								line = (String)returnValue.get(i);
								if(line == null && line.length() == 0)
									continue;
								if(line.startsWith("eGurkhaNEWPERF")){
								returnVal.add(line);
								}
							}
							return returnVal;
						}
					} else {
						return null;
					}
				} else {
					return null;
				}	
			}catch(Exception ex) {
				if(conn != null)
					conn.disconnect();
				return null;
			}
		}else{
			try 
			{
				// Same request as the SSL branch, sent without an SSL socket factory.
				measureUri = this.url + "/" + uri+"?name=egurkha&name1=monitoring&user="+user+"&password="	+ EgURLEncoder.encode(password, "UTF-8")+"&host="+targetHost+"&port="+portNo+"&userDestName="+"Topic";
			} 
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
			finalMeasureUri = this.url + "/" + uri+"?name=egurkha&name1=monitoring&user="+user+"&password=" +"*********"+"&host="+targetHost+"&port="+portNo+"&userDestName="+"Topic";
			
			if (!server.equals("")) {
				measureUri=measureUri+"&server="+server+"&timeout="+jspTimeout;
				finalMeasureUri = finalMeasureUri +"&server="+server+"&timeout="+jspTimeout;
			}
			System.out.println("[" + reportingName + ":"+entity+"]  measureUri : "+finalMeasureUri);
			try{
				conn = (HttpURLConnection) new URL(measureUri).openConnection();
				conn.connect();
				ConnectionThread ct = new ConnectionThread(conn, false);
				ArrayList returnValue = null;
				int returnCode = 0;
				boolean available = checkForTimeout(ct);
				if(available){	
					returnCode = ct.code;
					returnValue = ct.data;
				}
				ct = null;
				conn.disconnect();
				conn = null;
				if(available) {
					if(returnCode == 200){
						if(returnValue == null || returnValue.size() == 0) {
							return null;
						} else {
							for(int i =0; i < returnValue.size(); i++) {
								line = (String)returnValue.get(i);
								if(line == null && line.length() == 0)
									continue;
								if(line.startsWith("eGurkhaNEWPERF")){
									returnVal.add(line);
								}
							}
							return returnVal;
						}
					} else {
						return null;
					}
				} else {
					return null;
				}	
			}catch(Exception ex) {
				if(conn != null)
					conn.disconnect();
				return null;
			}
		}
	}
	 	
	/**
	 * Sleeps 250 ms steps, raised to EgAgentCommon.minimumSleep if that is larger, and returns
	 * true once ct.done is set; with a 120000 ms timeout that is up to 480 checks.
	 */
	private boolean checkForTimeout(ConnectionThread ct) {
        long timeToElapse = 250;
        long elapsedTime = 0, tempT = 0;
        do {
                if( (timeToElapse < EgAgentCommon.minimumSleep )) {
                        timeToElapse = EgAgentCommon.minimumSleep;
                }
                suspendForPeriod(timeToElapse);
                if( ct.done ) {
                		return true;
                }
                elapsedTime = ( elapsedTime + timeToElapse );
                // Once the timeout is reached the worker thread is interrupted and stopped and
                // false is returned.
                if( ( elapsedTime >= timeout ) ) {
                        ct.interrupt();
                        Thread.currentThread().yield();
                        ct.stop();
                        return false;
                }
                tempT = timeToElapse;
                timeToElapse = tempT;
                // The last step is shortened to the remaining time so total waiting never exceeds
                // the timeout.
                if( (timeout - elapsedTime) < timeToElapse ){
                				timeToElapse = (timeout - elapsedTime);
                }
        } while (timeToElapse > 0);
        // redundant check [ It will come here only if timeToElapse <= 0 OR elapsedtimeout > timeout ]
        ct.interrupt();
        Thread.currentThread().yield();
        ct.stop();
        return false;
	} 

	/**
	 * Starts a WebLogicHelperThread and returns its version when done, or 0 after the timeout.
	 */
	public int discovery()
	{
		int rVersion = 0;

		sh = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), isSsl);

		long s_time = 5L;
		long elapsedTime = 0L;
		do
		{
			if (sh.done)
			{
				return sh.version;
			}
			suspendForPeriod(s_time);
			elapsedTime += s_time;
			if ((elapsedTime >= timeout))
			{
				sh.stop();
				sh = null;
				return rVersion;
			}
			// The wait doubles each round (5, 10, 20 ms…), capped at the time left.
			s_time += s_time;
			if (timeout - elapsedTime < s_time)
			{
				s_time = timeout - elapsedTime;
			}
		} while (s_time > 0L);

		sh.stop();
		sh = null;
		return rVersion;
	}
	
	/**
	 * Sleeps until the wall-clock end time, re-sleeping the remainder after an interrupted or
	 * short sleep; exceptions are ignored.
	 */
	private void suspendForPeriod(long s_time)
	{
		long endTime = System.currentTimeMillis() + s_time;
		do {       
			try
			{
				Thread.sleep(s_time);         
			} catch(Exception e) {}         
			s_time = endTime - System.currentTimeMillis(); 
		} while (s_time > 0L);     
	}
	
	/**
	 * Keeps empty fields, so "a,,b" gives a, "", b; null or empty input gives an empty list.
	 */
	private static ArrayList myTokenizer(String src, String delim) {
		if(src == null || src.length() == 0)
			return new ArrayList();
		ArrayList l = new ArrayList();
		int prevIdx = 0, curIdx = 0;
		String temp = null;
		curIdx = src.indexOf(delim);
		
		while(curIdx >= 0) {
			l.add(src.substring(prevIdx, curIdx));
			// Advances one character past each match, so the delimiter is treated as one character
			// long.
			prevIdx = curIdx+1;
			curIdx = src.indexOf(delim, prevIdx);
		}
		l.add(src.substring(prevIdx));
		return l;
	}
	
	private String findAndReplaceString(String _strSource, String _strFindString,String _strReplaceString) {
	    StringBuffer strBuffData = new StringBuffer();
	    while( true ) {
	            if(_strSource.indexOf( _strFindString ) > -1) {
	            	strBuffData.append(_strSource.substring(0, _strSource.indexOf(_strFindString)) + _strReplaceString );
	            	_strSource = _strSource.substring(_strSource.indexOf(_strFindString)+_strFindString.length(), _strSource.length());
	            }
	            else {
	            	break;
	            }
	    }
	    if( _strSource.length() > 0 ) {
	    	strBuffData.append(_strSource);
	    }
	    return strBuffData.toString();
	}
}
