package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;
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

/*
* Here, the test will display all the information, for clusters associated with a specified
* WebLogic server instance.
*/
public class WLClusterTest extends GenericTest {
	static final String EGURKHA_NAME = "egurkha";
	static final String EGURKHA_MONITOR = "monitoring";

	// Stores User Id to access weblogic 
	private String user = "system";
	// Stores Password to access weblogic 
	private String password = "weblogic";
	
	// Flag set to true if SSL is enabled
	private boolean isSsl = false; 
	// JSP file path to get server details
	private String uri = EGURKHA_NAME + "/" + "WLClusterTest.jsp";
	
	private String server = "";
	private long timeout;
	private int defVersion = 6;
	private int version = 0;
	private String url;
	private String ssl;
	private String host ;
	private String port ;
	private String protocol = "t3";
	/**
	 * -5 marks "no previous sample"; every rate stays -5 until a second run has stored counter
	 * values.
	 */
	double fragmentsSent_last = -5;
	double fragmentsReceived_last = -5;
	double fragmentsDropped_last = -5;
	double messagesLost_last = -5;
	double resendRequests_last = -5;
	private WebLogicHelperThread sh;
	
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile  = true;
    private String weblogicJarLoc = "";
    private String tempHost = "";
    /** This to set Use JMX option value */
    boolean useJMX = false;
    protected long jspTimeout;

	// Sets up the measure count, the connection timeout and the JSP timeout
	// (one third of the test period unless a smaller value is configured)
	public WLClusterTest(String[] args) {		
		super(args);
		// Seven values per row, in this order: state, five per-second rates, current view size.
		setMeasureCount(7);
		// The field starts at 0, so this always runs; timeout is compared with the milliseconds
		// waited in discovery and checkForTimeout.
		if (this.timeout == 0) {
			timeout = (long) 2 * EgConfigInfo.msecPerMin;
		}
		 // For example, a measurePeriod of 300000 gives testPeriod 300 and a default jspTimeout of
		 // 100, which is sent to the JSP as its timeout.
		 long testPeriod = this.measurePeriod/(1000);
    	 long oneThirdTestFreq = testPeriod/3;
    	 String tOut = getValueForParam("jspTimeout");
    	 // Blank, "null" or "none" all mean no configured value.
    	 if(tOut == null || tOut.trim().length() == 0 ||tOut.equalsIgnoreCase("null") || tOut.equalsIgnoreCase("none")){
    		 this.jspTimeout = oneThirdTestFreq;
    	 }else{
    		 try{
    			 this.jspTimeout = Long.parseLong(tOut);
    			 // A value not below the test period is replaced, so the JSP call ends within one
    			 // test cycle.
    			 if(this.jspTimeout >= testPeriod){
    				 this.jspTimeout = oneThirdTestFreq;
    				 System.out.println("["+entity+"] : ["+reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values "+tOut); 
	            	 logToErrorFile("Info :","["+entity+"] : ["+reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values ", tOut);
    			 }
    		 }catch(Exception e){
    			 // A non-numeric value falls back to one third of the test period.
    			 this.jspTimeout = oneThirdTestFreq;
    		 }
    	 }
    	 System.out.println("["+entity+"] : ["+reportingName+"] : JSP timeout "+tOut);
	}

	public static void main(String[] args) {
		WLClusterTest gt = new WLClusterTest(args);

		gt.computeMeasures(new Hashtable());
	}

	// This Method calculates all the measures as doubles and the calls
	// addNewMeasure Method
	/**
	 * @param attributes
	 */
	public void computeMeasures(Hashtable attributes) {
		// Grab the parameters : user is username of weblogic server

		user = (String) attributes.get("user");
		password = (String) attributes.get("password");// Password for weblogic
														// server
		server = (String) attributes.get("server");// Domain name
		ssl = (String) attributes.get("ssl");//  ssl flag
		url = (String) attributes.get("url");// URL to weblogic server 
		s_useWarFile = (String) attributes.get("useWarFile");
		
		// A missing useWarFile means the JSP route.
		if(s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")){
			b_useWarFile = true;
		}else{
			b_useWarFile = false;
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0 ){
				weblogicJarLoc = "";
			}
			// Backslashes become slashes; an empty location yields "/weblogic.jar".
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(this.weblogicJarLoc, "\\", "/");
			weblogicJarLoc = weblogicJarLoc+"/weblogic.jar";
		}
		
		String encryptPass = getValueForParam("encryptPass");
		// Only the flag "true", in any case, applies EgCrypt.encrypt, before the password is used
		// anywhere below.
		if(encryptPass != null && encryptPass.equalsIgnoreCase("true")){
			password = EgCrypt.encrypt(password, true);
		}
		if (server == null) {
			server = "";
		}
		//This part is for converting SSL from string to boolean
		if (ssl != null) {
			// Boolean parsing yields true only for "true" in any case; any other text leaves SSL
			// off.
			isSsl = (new Boolean(ssl)).booleanValue();
		}
		// This part for getting the version value from discoveryValues, if it
		// discovered value is not there it
		// considers default version 6.
		if (this.version == 0) {
	
			// Gets the version from discoveryValues and converts it to Integer
			String verStr = getValueForParam("version");
			// "6.1" becomes 6. An unparsable value leaves 0, which falls through to discovery
			// below. The field keeps its value, so this runs only until a version is known.
			if (verStr != null && !verStr.equalsIgnoreCase("none")) {
				int indx = verStr.indexOf(".");
				if (indx >= 0)
					verStr = verStr.substring(0, indx);
	
				try {
					// Converts Discovered version value to Integer value
					this.version = Integer.parseInt(verStr);
				} catch (Exception e) {
					this.version = 0;
				}
			}
			// If there is no value in discovery values or version is Zero,
			// Discover the version.
			if (this.version == 0) {
				// Blocks for up to timeout milliseconds; on timeout it returns defVersion.
				this.version = discovery();
			}
	
		}
		tempHost = IPV6Helper.getValidIPAddress(targetHost);
		// Use the URL given by the user (or) create new URL
		if (url == null || (url != null && url.equals("")) || url.equalsIgnoreCase("none")) {
			if (isSsl) {
				url = "https://" + tempHost + ":" + portNo;
				protocol = "t3s";
			} else {
				url = "http://" + tempHost + ":" + portNo;
				protocol = "t3";
			}
		} else {
			// The whole URL is lowercased so that "HTTPS" is also seen by the check below.
			url = url.toLowerCase();
			// Switches the url to https when SSL is enabled
			if (isSsl) {
				if (url.indexOf("https") < 0) {
					url = findAndReplaceString(url, "http", "https");
				}
				protocol = "t3s";
			}
		}

		//This for setting the value for useJMX test parameter.
		if(version >= 12){	
			// useJMX and uri are never reset, so once version 12 or above is seen the JMX JSP and
			// program stay in use.
			useJMX = true;
		}			
		//Based on the useJMX value, URI will set.
		if(useJMX){
			uri = EGURKHA_NAME + "/" + "WLClusterTestUsingJMX.jsp";	
		}
		
		
		String state_str, fragmentsSent, fragmentsReceived, fragmentsDropped, messagesLost, resendRequests, currentViewSize;
		state_str = fragmentsSent = fragmentsReceived = fragmentsDropped = messagesLost = resendRequests = currentViewSize = "";
	
		double state_value, fragmentsSent_value, fragmentsReceived_value, fragmentsDropped_value, messagesLost_value,
				resendRequests_value, currentViewSize_value;
		state_value = fragmentsSent_value = fragmentsReceived_value = fragmentsDropped_value = messagesLost_value = resendRequests_value = currentViewSize_value = 0;
		
		// Versions below 6 add no measure at all.
		if (version >= 6) {

			ArrayList al_values = returnMeasures();

			System.out.println("al_values   :"+al_values);
			if ((al_values == null) || (al_values.size() == 0)) {
				addNewMeasure(null);
				return;
			}
			int arrLen = al_values.size();
			for (int i = 0; i < arrLen; i++) {
			     
				// A null, malformed or short line reports a null row and skips all remaining
				// lines.
				String oneValue = (String) al_values.get(i); // This line gets
																// cluster info
																// from weblogic
			     if(oneValue==null)
		        {
		         addNewMeasure(null);
		         return;
		        }
				// Expected form "WLClusterTest:1,100,90,0,0,2,3": exactly one colon, then seven
				// comma-separated numbers.
				StringTokenizer st= new StringTokenizer(oneValue,":");
				if(st.countTokens()!=2){
					addNewMeasure(null);
					return;
				}
				st.nextToken();
				String temp=st.nextToken();
				StringTokenizer st_inside= new StringTokenizer(temp,",");
				if(st_inside.countTokens()!=7){
					addNewMeasure(null);
					return;
				}
				state_str = st_inside.nextToken();
				// A non-numeric field throws NumberFormatException out of computeMeasures.
				state_value = Double.parseDouble(state_str);
				fragmentsSent = st_inside.nextToken();
				fragmentsSent_value = Double.parseDouble(fragmentsSent);					
				fragmentsReceived = st_inside.nextToken();
				fragmentsReceived_value = Double.parseDouble( fragmentsReceived );
				fragmentsDropped = st_inside.nextToken();
				fragmentsDropped_value = Double.parseDouble(fragmentsDropped);
				messagesLost = st_inside.nextToken();
				messagesLost_value = Double.parseDouble(messagesLost);					
				resendRequests = st_inside.nextToken();
				resendRequests_value = Double.parseDouble(resendRequests );
				currentViewSize = st_inside.nextToken();
				currentViewSize_value = Double.parseDouble( currentViewSize );
				
				// Put data into an ArrayList and send it to be added to the
				// data base
				ArrayList arL = new ArrayList();
				arL.add(new Double(state_value));
				
				//Calculating the Rate 
				double rate1 = 0;
				// Rate is the counter increase per unit of timeSinceLastTest, e.g. 1000 to 1600
				// over 60 gives 10. A decrease, such as after a counter reset, reports -5.
				if(fragmentsSent_last != -5){
					rate1 = fragmentsSent_value - fragmentsSent_last;
					if(rate1 >= 0)					
						rate1 = rate1/ this.timeSinceLastTest;
					else
						rate1 = -5;
					arL.add(new Double(rate1));
				}
				else{
					arL.add(new Double(-5));
				}
				
				double rate2 = 0;	
				if(fragmentsSent_last !=-5){					
					rate2 = fragmentsReceived_value -  fragmentsReceived_last ;
					if(rate2>=0)
						rate2 = rate2/this.timeSinceLastTest;
					else
						rate2 = -5;
					arL.add(new Double(rate2));
				}
				else{
					arL.add(new Double(-5));
				}
				
				double rate3 = 0;
				if (fragmentsSent_last !=-5){					
					rate3 = fragmentsDropped_value - fragmentsDropped_last;
					if(rate3>=0)
						rate3 = rate3/this.timeSinceLastTest;
					else
						rate3 = -5;
					arL.add(new Double(rate3));
				}
				else{
					arL.add(new Double(-5));
				}
				
				double rate4 = 0;
				if (fragmentsSent_last !=-5){
					rate4 = messagesLost_value - messagesLost_last;
					if(rate4 >= 0)
						rate4 = rate4/this.timeSinceLastTest;
					else
						rate4 = -5;
					arL.add(new Double(rate4));
				}
				else{
					arL.add(new Double(-5));
				}
				
				double rate5 = 0;
				if (fragmentsSent_last != -5){
					rate5 = resendRequests_value - resendRequests_last ;
					if(rate5 >= 0)
					    rate5 = rate5/ this.timeSinceLastTest;
					else
						rate5 = -5;
				
					arL.add(new Double(rate5));
				}
				else{
					arL.add(new Double(-5));
				}
					
				// View size is reported as read, not as a rate.
				arL.add(new Double( currentViewSize_value ));
					
				// Add these values to the database
				addNewMeasure(arL);
				
				// Save values for future rate calculations
				this.fragmentsSent_last =  fragmentsSent_value ;
				this.fragmentsReceived_last = fragmentsReceived_value;
				this.fragmentsDropped_last = fragmentsDropped_value;
				this.messagesLost_last = messagesLost_value;
				this.resendRequests_last = resendRequests_value;
							
			}
		}
	}
	
	/** Invoke the command exe program/jsp to fetch cluster information */
	private ArrayList returnMeasures(){
		// The program route needs host, port, server and user to be non-blank; an empty password
		// is accepted.
		if(!b_useWarFile){
			if(targetHost == null || targetHost.trim().length() == 0 ||
					portNo == null || portNo.trim().length() == 0 || 
					server == null || server.trim().length() == 0 || 
					user == null || user.trim().length() == 0 ||
					password == null){
				logToErrorFile("Error", "getWLClusterTest.computeMeasures",
						"Invalid arguments " + targetHost + " " + portNo + " " + server
								+ " " + user);
				return null;
			}
			WLCommandExecute clusterTest = new WLCommandExecute();
			if (useJMX){
				return clusterTest.executeProgram(weblogicJarLoc,targetHost, portNo, user, password,server, protocol, "getWLClusterTestUsingJMX");
			} else {				
				return clusterTest.executeProgram(weblogicJarLoc,targetHost, portNo, user, password,server, protocol, "getWLClusterTest");
			}
		}else{			
			java.net.HttpURLConnection con = null;
			ArrayList clusterValues = new ArrayList();
			
			// The credentials are passed to the jsp as query parameters.
			String measureUri = null;
			try {
				// Only the password is URL-encoded. If encoding fails, measureUri stays null and
				// opening the URL below throws, which returns null.
				measureUri = this.url + "/" + this.uri + "?name="+ EGURKHA_NAME + "&name1="+ EGURKHA_MONITOR + "&user="
						+ this.user + "&password=" +EgURLEncoder.encode(this.password, "UTF-8") + "&host="
						+ this.targetHost + "&port=" + this.portNo + "&server="+ this.server+"&timeout="+jspTimeout;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}	
			// Masked copy, used only for logging.
			String measureUri1=  this.url + "/" + this.uri + "?name="+ EGURKHA_NAME + "&name1="+ EGURKHA_MONITOR + "&user="
					+ this.user + "&password=" +"********" + "&host="
					+ this.targetHost + "&port=" + this.portNo + "&server="+ this.server+"&timeout="+jspTimeout;
	
			System.out.println("["+reportingName+":"+entity +"]  measureUri : " + measureUri1);
	
			int response_code = 0;
			ArrayList threadData = null;
			ConnectionThread ct1 = null;
	
			URL url1 = null;
			System.out.println(entity + ":" + reportingName +" Version : "+version+" URL : "+measureUri1 );
			if(isSsl){

				EgSSL.getInstance();
				EgSSL.enableSSL();
				
				SSLSocketFactory sf = (SSLSocketFactory) SSLSocketFactory.getDefault( );

				try {
					MyX509TrustManager xtm = new MyX509TrustManager();
					KeyManager[] km = null;
					TrustManager[] tm = { xtm };
	                SSLContext sc = SSLContext.getInstance("SSL");
	                sc.init(km, tm, new SecureRandom());
	                // These defaults are JVM-wide and apply to every later HttpsURLConnection in
	                // the process.
	                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	                HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());		                
					url1 = new URL(measureUri);
					con = (HttpURLConnection) url1.openConnection();	
					
					con.connect();
					ct1 = new ConnectionThread(con, false);						
				// False once timeout elapses; the response is then discarded and null returned.
				boolean gotData = checkForTimeout(ct1);
				if (gotData) {
					response_code = ct1.code;
					threadData = ct1.data;
				}
				ct1 = null;
				con.disconnect();
				con = null;
				if ((!gotData) || (response_code != HttpsURLConnection.HTTP_OK)) {
					System.out.println("code "+response_code+"  Data  :"+threadData);
					return null;
				}

				
				if ((threadData == null) || (threadData.size() == 0)) {
					return null;
				}
				
				for (int i = 0; i < threadData.size(); i++) {
					String s1 = (String) threadData.get(i);
					// Only lines starting with "WLClusterTest" are measures; everything else is
					// just logged.
					if(s1.startsWith("WLClusterTest")){
						clusterValues.add(s1);
					}else{
						System.out.println(entity + ":" + reportingName+"  ===> URL connection output :"+s1);
					}
				}	
				
				return clusterValues;
				
            }catch (Exception e) {
            	if (con != null) {
    				con.disconnect();
    			}
				return null;
            }
    
			}else{
				try {
					
					con = (HttpURLConnection) (new URL(measureUri)).openConnection();				
					con.connect();
					ct1 = new ConnectionThread(con, false);						
				boolean gotData = checkForTimeout(ct1);
				if (gotData) {
					response_code = ct1.code;
					threadData = ct1.data;
				}
				ct1 = null;
				con.disconnect();
				con = null;
				if ((!gotData) || (response_code != HttpURLConnection.HTTP_OK)) {
					System.out.println("code "+response_code+"  Data  :"+threadData);
					return null;
				}
	
				
				if ((threadData == null) || (threadData.size() == 0)) {
					return null;
				}
				
				for (int i = 0; i < threadData.size(); i++) {
					String s = (String) threadData.get(i);
					if(s.startsWith("WLClusterTest")){
						clusterValues.add(s);
					}else{
						System.out.println(entity + ":" + reportingName+"  ===> URL connection output :"+s);
					}
				}	
				
				return clusterValues;
			}catch (Exception e) {				
					if (con != null) {
						con.disconnect();
					}
					return null;
				}  
			  
			}
			
		}
	
		
	}

	// Discovers the WebLogic version, falling back to the default version
	// if the discovery does not finish within the timeout
	public int discovery() {
		// A non-numeric portNo throws NumberFormatException here.
		sh = new WebLogicHelperThread(this.targetHost, Integer
				.parseInt(this.portNo), this.isSsl);
		long timeWaited = 0;
		long delay = 5;
		while (true) {
			if (sh.done == true) {
				return sh.version;
			}
			// Waits grow 5, 10, 20, 40 ms and so on, with done checked before each wait.
			this.suspendForPeriod(delay);
			timeWaited = timeWaited + delay;
			if (timeWaited >= this.timeout) {
				sh.stop();
				sh = null;
				return defVersion;
			}

			// From here down, we just want to wait awhile and then check
			// again
			long delayToSleep = delay * 2; // exponential backoff
			// The last wait is cut to the remaining time so the total never passes timeout.
			if ((this.timeout - timeWaited) < delayToSleep) {
				delayToSleep = this.timeout - timeWaited;
			}
			delay = delayToSleep;
			if (delay <= 0) {
				sh.stop();
				sh = null;
				return defVersion;
			}
		}
	}

	// Keeps the thread sleeping for the given time
	private void suspendForPeriod(long milliSeconds) {
		// The deadline is absolute: after an early wake-up, including an interrupt, only the
		// remainder is slept.
		long targetTime = System.currentTimeMillis() + milliSeconds;
		long timeToSleep = milliSeconds;
		while (timeToSleep > 0) {
			try {
				java.lang.Thread.sleep(timeToSleep);
			} catch (Exception e) {
				System.out.println(e);
			}
			timeToSleep = targetTime - System.currentTimeMillis();
		}

	}

	// Waits for the connection thread to finish; stops it and returns false on timeout
	private boolean checkForTimeout(ConnectionThread ct2) {
		long timeWaited = 0;
		// Polls every 250 ms, raised to EgAgentCommon.minimumSleep if that is larger, without
		// backoff; done is checked only after a sleep, so the shortest wait is one delay.
		long delay = 250; // in milliseconds
		while (true) {
			if (delay < EgAgentCommon.minimumSleep) {
				delay = EgAgentCommon.minimumSleep;
			}
			suspendForPeriod(delay);
			if (ct2.done == true) {
				return (true);
			}
			timeWaited = timeWaited + delay;
			if (timeWaited >= this.timeout) {
				// Interrupts first, yields, then calls stop before returning false.
				ct2.interrupt();
				Thread.currentThread();
				Thread.yield();
				ct2.stop();
				ct2 = null;
				return (false);
			}

			// From here down, we just want to wait awhile and then check
			// again
			long delayToSleep = delay;
			if ((this.timeout - timeWaited) < delayToSleep) {
				delayToSleep = this.timeout - timeWaited;
			}
			delay = delayToSleep;
			if (delay <= 0) {
				ct2.interrupt();
				Thread.currentThread();
				Thread.yield();
				ct2.stop();
				ct2 = null;
				return (false);
			}
		}
	}
	
	//This method will use to replace the patternString.
	private String findAndReplaceString(String input,String pattern,String replaceString){
		// Replaces every non-overlapping match left to right, e.g. ("a.b.c", ".", "/") gives
		// "a/b/c". The pattern must be non-empty or the loop never ends.
		StringBuffer result = new StringBuffer();
		int pos;
		int patternLen = pattern.length();

		while ((pos = input.indexOf(pattern)) > -1) {
			result.append(input.substring(0, pos) + replaceString);
			input = input.substring(input.indexOf(pattern) + patternLen, input.length());
		}

		if (input.length() > 0) {
			result.append(input);
		}
		return result.toString();
	}
	
}
