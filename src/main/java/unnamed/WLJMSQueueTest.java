/*
 * Collects WebLogic JMS queue statistics and reports seven values per queue. The constructor
 * checks the argument count and picks a JSP timeout. computeMeasures then reads the connection
 * settings from its data table, builds the base URL and protocol, and settles the server version,
 * either from the version parameter or from discovery. For version 6 or later it calls
 * returnMeasures, which either runs an external program against weblogic.jar or requests a JSP
 * over HTTP or HTTPS, waiting on a ConnectionThread through checkForTimeout. Only lines starting
 * with eGurkhaNEWPERF are kept, and each is parsed into one measure. returnMeasures relies on the
 * fields that computeMeasures sets first.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WLJMSQueueTest extends GenericTest {
	private String uri = "egurkha/egurkhaJMSDestinationTest.jsp";
	private String user = "system";
	private String s_useWarFile = "Yes";
	
	/**
	 * Selects the path in returnMeasures: true requests the JSP, false runs the external program
	 * with weblogicJarLoc.
	 */
	private boolean b_useWarFile = true;
	
	private String weblogicJarLoc = "";
	/**
	 * Becomes t3s whenever SSL is on. When SSL is off and a URL is configured, it keeps its
	 * previous value.
	 */
	private String protocol ="t3";
	private String password = "weblogic";
	/**
	 * 0 means unknown. Once nonzero it is kept across calls, so the parameter lookup and discovery
	 * run only while it is still 0.
	 */
	private int version = 0;
	private int reRun = 0;
	private int reDiscoveryCount = 12;
	private boolean isSsl = false;
	ArrayList serverName;
	Hashtable prevRequests = new Hashtable();
	private WebLogicHelperThread sh; // for holding the discovery thread
	/**
	 * Wait limit used by discovery and checkForTimeout, in the same units that are passed to
	 * suspendForPeriod.
	 */
	private long timeout ;
	int discCount = 0;
	private boolean isWindowsOS = false;
	private String server = "";
	private String url = "";
	private String tempHost = "";
	/**
	 * Sent to the JSP as the timeout query parameter. It is derived from measurePeriod divided by
	 * 1000.
	 */
	protected long jspTimeout;

	public WLJMSQueueTest( String args[] )
	{
		super( args );

		setMeasureCount (7);
		isDynamicInfoTest = true;

		// Fewer than five arguments ends the process.
		if (args.length < 5) {
			System.err.println("Usage: java WLJMSQueueTest -host <targetHost> -port <Port> -user <user> -password <password> ");
			System.exit(0);
		}
		if (timeout == 0) timeout = 2 * EgConfigInfo.msecPerMin;
		
		if ((System.getProperty("os.name").toLowerCase()).indexOf("win") >= 0) isWindowsOS = true;

		// For example, a measurePeriod of 300000 gives 300 here and a default of 100 on the next
		// line.
		long configuredJspTimeout = (measurePeriod / 1000);
		long timeoutWithFraction = configuredJspTimeout / (long)3;

		String timeOutStr = getValueForParam ("jspTimeout");

		// A missing, blank, "null" or "none" setting falls back to a third of the period.
		if (timeOutStr == null || ((timeOutStr.trim().length()) == 0)
			|| timeOutStr.equalsIgnoreCase("null")
			|| timeOutStr.equalsIgnoreCase("none")){

			jspTimeout = timeoutWithFraction;

		} else {

			try {
				jspTimeout = Long.parseLong (timeOutStr);
				// A setting at or above the period is replaced by the default. For example, 300
				// with a period of 300 becomes 100.
				if (jspTimeout >= configuredJspTimeout) {
					jspTimeout = timeoutWithFraction;
					System.out.println ("["+entity+"] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values " + timeOutStr);
					logToErrorFile ("Info :", "[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values ", timeOutStr);
				}
			} catch (Exception ex) {
				// Text that is not a number also falls back to the default.
				jspTimeout = timeoutWithFraction;
			}
		}

		System.out.println("[" + entity + "] : [" + reportingName + "] : JSP timeout " + timeOutStr);
	}
  
    public void computeMeasures( Hashtable data ) {
		
		// Each call overwrites the connection settings from the data table, so values from a
		// previous run are not reused.
		user = (String) data.get("user");
		password = (String)data.get("password");
		server = (String)data.get("server");
		
		s_useWarFile = (String) data.get("useWarFile");
		// A missing useWarFile, "Yes" or "true" keeps the JSP path. Any other value switches to
		// the external program.
		if ( s_useWarFile != null && !(s_useWarFile.equalsIgnoreCase("Yes")) && !(s_useWarFile.equalsIgnoreCase("true")) ) {
			b_useWarFile = false;
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			if ( weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0 ) weblogicJarLoc = "";
			
			//convert all back slashes (\) to forward slashes (/)
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
			// For example, C:\bea\lib becomes C:/bea/lib/weblogic.jar, and an empty location gives
			// /weblogic.jar.
			weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";

		} else {
			b_useWarFile = true;
		}
		
		if ( server == null ){
			server = "";
		}
		
		url = (String)data.get("url");
		
		 //process the password when it is configured as encrypted
        String flag = getValueForParam( "encryptPass" );
           
        if ( flag != null && flag.equalsIgnoreCase("true") ) {
        	password = EgCrypt.encrypt(password,true);
        }
        
		String tempSsl = (String) data.get("ssl");
		// new Boolean(String) is true only for "true", ignoring case, so any other text turns SSL
		// off.
		if (tempSsl != null)  isSsl = (new Boolean (tempSsl)).booleanValue();
					
		tempHost = IPV6Helper.getValidIPAddress(targetHost);
		
		
		// With no URL configured, it is built from the host and port: https with t3s under SSL,
		// http with t3 otherwise.
		if ( url == null || url.equals("") || url.equalsIgnoreCase("none") ) {
			
			if ( isSsl ) {
				url = "https://" + tempHost + ":" + portNo ;
				protocol = "t3s";
			} else {
				url = "http://" + tempHost + ":" + portNo ;
				protocol = "t3";
			}
			
		} else {

			url = url.toLowerCase();
			
			if (isSsl) {
				if ( url.indexOf("https") < 0 ) url = findAndReplaceString(url, "http", "https");
				protocol = "t3s";
			}
		}
		
		// The version text is cut at its first dot, so "10.3" gives 10. If that parse fails, or no
		// usable text is given, discovery is tried instead.
		if (version == 0) {
                        String versionStr = getValueForParam ("version") ;
                        if (versionStr != null && !versionStr.equalsIgnoreCase("none")) {
                        int dotPos = versionStr.indexOf(".");
                        if (dotPos >= 0) versionStr = versionStr.substring(0,dotPos);
                        try {
                                version = Integer.parseInt (versionStr);
						}catch (Exception e) {
								version = 0;
						}
                        }
						if (version == 0) version = discovery();
				}
			
 		// -5 marks a value that was never read. These are overwritten for each record before it is
 		// added.
 		double maxMessagesCount =-5;
		double messageRate =-5;
		double pPendingMessage =-5;
		double pPendingBytes =-5;
		double pMessageCount =-5;
		double pBytesCount =-5;
		double pDeliveredMessageCount =-5;

		// Below 6, including 0 after a failed discovery, no measures are reported.
		if (version >= 6) {
			
		ArrayList al_values = new ArrayList();
		
			String tempWSInfo = siteName + siteAndInfoSeparator + infoFieldSeparator;
		
			al_values = returnMeasures();    
				
			// A null result means the fetch failed, so nothing is reported for this run.
			if (al_values == null) return; 
			else {
				
				System.out.println("[WLJMSQueueTest] al_values : " + al_values);
		
				int valuesSize = al_values.size();
			
				String line = null;
			
				int recordPos = -1;
			
				for ( int i = 0; i < valuesSize; i++ ) {
					
					line = (String) al_values.get(i);
					
					// Only lines carrying the eGurkhaNEWPERF prefix are records, and all others
					// are skipped.
					if ( line == null || (!line.startsWith("eGurkhaNEWPERF")) ) {
						continue;
					}
					
					if (line != null) {
						
						if (line.startsWith("eGurkhaNEWPERF")) {
							
							// The record starts after the first colon: a class name followed by
							// seven comma-separated numbers. For example,
							// eGurkhaNEWPERF:Q1,10,2,3,4,2048,4096,5 is reported as Q1 with the
							// values 10,2,3,4,2,4,5.
							recordPos = line.indexOf(":");						
							line = line.substring(recordPos+1,line.length());
							
							StringTokenizer lineST = new StringTokenizer(line,",");
							
							String className = lineST.nextToken();
							maxMessagesCount = Double.parseDouble(lineST.nextToken());
							messageRate = Double.parseDouble(lineST.nextToken());
							pPendingMessage = Double.parseDouble(lineST.nextToken());
							pPendingBytes = Double.parseDouble(lineST.nextToken());
							// The fifth and sixth numbers are divided by 1024 before they are
							// reported.
							pMessageCount = Double.parseDouble(lineST.nextToken())/1024;
							pBytesCount = Double.parseDouble(lineST.nextToken())/1024;
							// Each record must carry all eight tokens, because nextToken throws
							// when one is missing and this loop does not catch it.
							pDeliveredMessageCount = Double.parseDouble(lineST.nextToken());
							
							ArrayList alValues = new ArrayList();
							
							alValues.add(new Double(maxMessagesCount));
							alValues.add(new Double(messageRate));
							alValues.add(new Double(pPendingMessage));
							alValues.add(new Double(pPendingBytes));
							alValues.add(new Double(pMessageCount));
							alValues.add(new Double(pBytesCount));
							alValues.add(new Double(pDeliveredMessageCount));
							
							if (debug) System.out.println("[WLJMSQueueTest]-Final Measure : " + className  + "=" + alValues);
							addNewMeasure(className, alValues);
			
					}
					
					}
				} // For Loop Close
			} // Else Close
		} // If Close for Version

	}

    /**
     * Returns -1 for null or empty text. Otherwise Integer.parseInt is used, which throws on
     * non-numeric text.
     */
    private int parse( Object object ) {
		if ((String)object != null && !((String)object).equals("") )
			return Integer.parseInt( (String) object );
		else
	    	return -1;
    }

    /**
     * Returns -1 for null or empty text. Otherwise Long.parseLong is used, which throws on
     * non-numeric text.
     */
    private long longParse( String object ) {
		if ( object != null && !object.equals("") )
			return Long.parseLong( object );
		else
	    	return -1;
    }
 
    
	/**
	 * Returns the raw record lines for computeMeasures, or null when the arguments are invalid,
	 * the request fails, times out, or answers with a status other than 200.
	 */
	private ArrayList returnMeasures() {
		
		
		if ( !b_useWarFile ) {
			
			// The external program needs the host, port, server, user and password, and a blank
			// value in any of the first four stops here.
			if (targetHost == null 
   					|| (targetHost.trim()).length() == 0
   					|| portNo == null
		   			|| (portNo.trim()).length() == 0
   					|| server == null
   					|| (server.trim()).length() == 0
   					|| user == null
   					|| (user.trim()).length() == 0
   					|| password == null){
   				
   				logToErrorFile("Error", "getJMSQueueStats.computeMeasures", "Invalid arguments "+targetHost + " " + portNo + " " + server + " " + user);
   				return null;
   			}else{
   				
   				if ( version == 0 ) {
   					version = 9; // keeping the default version used to fetch queue stats as 9 if version is 0
   				}
   				
   				WLCommandExecute wlc = new WLCommandExecute();
   		
   				// The last argument names the operation, and the program's output list is returned
   				// as is.
   				ArrayList wlMeasures = wlc.executeProgram
   				(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLJMSDestinationsStats-Queue");
   		
   				return wlMeasures;
   				
   			}

		} else {
			
			// JSP path: the real request goes to uri1, while measureUri is the same address with
			// the password masked, for logging only.
			String measureUri = "";
			HttpURLConnection uc = null;
			ArrayList al_record = new ArrayList();
			String uri1= null;
			
			if (isSsl == true) {
				
				try {
					// The password is URL-encoded as UTF-8 so that special characters survive the
					// query string.
					uri1 =url+"/"+uri+"?name=egurkha&name1=monitoring" + "&user="+ user  + "&password="+com.eg.EgURLEncoder.encode(password, "UTF-8") + "&host="+targetHost + "&port="+portNo +"&userDestName=Queue" ;
					
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
						
				measureUri =url+"/"+uri+"?name=egurkha&name1=monitoring" + "&user="+ user  + "&password="+ "********"+ "&host="+targetHost + "&port="+portNo +"&userDestName=Queue"  + "&timeout="+jspTimeout ;
				
				if (!server.equals("")) {
					// The server and timeout parameters are added only when a server name was
					// given.
					uri1 = uri1 + "&server=" + server + "&timeout="+jspTimeout;
					measureUri = measureUri + "&server=" + server + "&timeout="+jspTimeout;
				}
				System.out.println("[" + reportingName + ":" + entity + "]  measureUri : " + measureUri);
				
				com.eg.EgSSL.getInstance();
				com.eg.EgSSL.enableSSL();
				SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				HttpURLConnection uc1 = null;

				try {

					KeyManager[] km = null;
					TrustManager[] tm = null;
					// Passing null key and trust managers to init makes SSLContext use the default
					// ones.
					SSLContext sc = SSLContext.getInstance("SSL");
					sc.init(km, tm, new SecureRandom());

					uc1 = (HttpURLConnection) new URL(uri1).openConnection();
					// The custom socket factory is set only when the connection actually is HTTPS.
					if (uc1 instanceof HttpsURLConnection) {
						((HttpsURLConnection) uc1).setSSLSocketFactory(sc.getSocketFactory());
					}

					uc1.connect();
					// The thread fills code and data. Both are read only after checkForTimeout
					// reports that it finished.
					ConnectionThread ct1 = new ConnectionThread(uc1,false,"WLJMSQueueTest");
					ArrayList al_value1 = null;
					int code = 0;
					boolean status = checkForTimeout(ct1);
					if (status == true ) {
		
					code = ct1.code;
					al_value1 = ct1.data;
					}
					uc1.disconnect();
					uc1 = null;
		
					// Records are collected only when the thread finished and the server answered
					// 200.
					if (status == true && code == 200) { //success code
		
						if (al_value1 == null || (al_value1.size() == 0))return null;
									
						for (int i = 0; i < al_value1.size(); i++) {
							String s = (String)al_value1.get(i);							     
							if ((s != null || s.length() != 0) && (s.startsWith("eGurkhaNEWPERF")))
						   		al_record.add(s);					  	
						}				
					}
					else {
						return null;
					}
		
				}
				catch (Exception e) {
					// Any exception disconnects the open connection and reports failure as null.
					if (uc1 != null) {						
						uc1.disconnect();
					}
					return null;
				}

			} else {

				try {
					uri1 = url+"/"+uri+"?name=egurkha&name1=monitoring" + "&user="+ user  +"&password="+com.eg.EgURLEncoder.encode(password, "UTF-8") +"&host="+targetHost + "&port="+portNo +"&userDestName=Queue" ;
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}	
								
				measureUri =url+"/"+uri+"?name=egurkha&name1=monitoring" + "&user="+ user  + "&password="+ "********" + "&host="+targetHost + "&port="+portNo +"&userDestName=Queue" ;
								
				if (!server.equals("")) {
					uri1 = uri1 + "&server=" + server + "&timeout="+jspTimeout;
					measureUri = measureUri + "&server=" + server + "&timeout="+jspTimeout;
				}
				System.out.println("[" + reportingName + ":" + entity + "]  measureUri : " + measureUri);

				try {
					uc = (HttpURLConnection) new URL(uri1).openConnection();
					uc.connect();
					ConnectionThread ct1 = new ConnectionThread (uc,false);
					ArrayList al_value1 = null;
					int code = 0;
					boolean status = checkForTimeout (ct1);

					if (status == true ) {
		
					code = ct1.code;
					al_value1 = ct1.data;
					}
					uc.disconnect();
					uc = null;
		
					if (status == true && code == 200) { //success code
		
						if (al_value1 == null || (al_value1.size() == 0))return null;
			
						for (int i = 0; i < al_value1.size(); i++) {
							String s = (String)al_value1.get(i);							     
							if ((s != null || s.length() != 0) && (s.startsWith("eGurkhaNEWPERF")))
						   		al_record.add(s);					  	
						}
		
					}
					else {
						return null;
					}
		
				}
				catch (Exception e) {
					if ( uc != null ) {						
						uc.disconnect();
					}
					return null;
				}
			}
		
			// This can be an empty list when no line matched, and computeMeasures then adds no
			// measures.
			return al_record;
		}
		
	}

	/* waits for the connection thread to finish within the timeout */
	private boolean checkForTimeout(ConnectionThread sh) {
		// Polls every 250 ms, or every EgAgentCommon.minimumSleep if that is larger, and returns
		// true as soon as the thread is done. Once the time spent reaches the timeout, it
		// interrupts and stops the thread and returns false.
		long sleepTime = (long) 250;
		long timeSpent = 0;
		do {
			if (sleepTime < EgAgentCommon.minimumSleep) sleepTime = EgAgentCommon.minimumSleep;
			suspendForPeriod(sleepTime);
			if (sh.done) return true;
			timeSpent += sleepTime;
			if (timeSpent >= timeout) {
				sh.interrupt();
				Thread.currentThread().yield();
				sh.stop();
				 return false;
			}
			// The last sleep is shortened to the time left, so the total wait never passes the
			// timeout.
			if ((timeout - timeSpent) < sleepTime) sleepTime = timeout - timeSpent;
		} while (sleepTime > 0);
		sh.interrupt();
		Thread.currentThread().yield();
		sh.stop();
		return false;
	}
	/* Determines the WebLogic version through a helper thread.
	 */
	public int discovery() {
		// Polls the helper with doubling sleeps of 5, 10, 20 and so on, returning its version once
		// done, or 0 after stopping it at the timeout.
		sh = new WebLogicHelperThread (targetHost, Integer.parseInt(portNo), isSsl );
		long timeSpent = 0;
		long sleepTime = (long)5;
		do {
			if (sh.done) {
				return sh.version;
			}
			suspendForPeriod(sleepTime);
			timeSpent += sleepTime;
			if (timeSpent >= timeout) {
				sh.stop();
				sh = null;
				return 0;
			}
			// With a timeout of 120000, the sleeps 5 through 40960 add up to 81915, so the next
			// sleep is cut to 38085 and the loop then stops at the timeout.
			sleepTime = sleepTime * 2;

			if ((timeout - timeSpent) < sleepTime) sleepTime = timeout - timeSpent;
		} while (sleepTime > 0);
		sh.stop();
		sh = null;
		return 0;
	}
  
	private void suspendForPeriod(long sleepSeconds) {
		long msecWake;
		// Sleeps until a fixed wake time. If the sleep ends early or is interrupted, it sleeps
		// again for the rest, so the whole period always passes.
		msecWake = System.currentTimeMillis() + sleepSeconds;
		do {
			try {
				Thread.sleep(sleepSeconds);
			} catch (Exception e) {}
			sleepSeconds = msecWake - System.currentTimeMillis();
		} while (sleepSeconds > 0);
	}

	/**
	 * Splits on delim and keeps empty tokens, so "a,,b" with "," gives a, an empty token, and b.
	 * Null or empty input gives an empty list.
	 */
	private static ArrayList myTokenizer(String sourceStr, String delim) {
		if (sourceStr == null || sourceStr.length() == 0) return new ArrayList();
		ArrayList tokens = new ArrayList();
		int start = 0;
		for (int pos = sourceStr.indexOf(delim); pos >= 0; pos = sourceStr.indexOf(delim, start)) {
			tokens.add(sourceStr.substring(start, pos));
			start = pos + 1;
		}
		tokens.add(sourceStr.substring(start));
		return tokens;
	}

  /**
   * Replaces every occurrence of findStr from left to right, building the result in destStr and
   * appending whatever text follows the last match.
   */
  private String findAndReplaceString (String sourceStr, String findStr, String replaceStr) {
	  
	    StringBuffer destStr = new StringBuffer();
		while(sourceStr.indexOf(findStr) > -1) {
			destStr.append(sourceStr.substring(0, sourceStr.indexOf(findStr)) + replaceStr);
			sourceStr=sourceStr.substring(sourceStr.indexOf(findStr)+findStr.length(),sourceStr.length());
		}
		if (sourceStr.length()>0) destStr.append(sourceStr);
		return destStr.toString();
	}

}
