/*
 * Collects WebLogic JTA transaction statistics and reports one current active count plus nine
 * per-second rates on each run. computeMeasures resolves the connection settings and the server
 * version, taking the version from the "version" parameter or, failing that, from discovery's
 * polling of a WebLogicHelperThread. returnMeasures then fetches "WLJTATest:" lines, either by
 * running WLCommandExecute against weblogic.jar or by requesting a JSP over HTTP(S) on a
 * ConnectionThread bounded by checkForTimeout. Cumulative counters are differenced against the
 * *_last fields kept from the previous call, and a version of 12 or more switches both fetch paths
 * to their JMX variants.
 */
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

public class WLJTATest extends GenericTest {

	static final String EGURKHA_NAME="egurkha";
	static final String EGURKHA_MONITOR="monitoring";
	
	private String user = "system";
	private String password = "weblogic";

	private boolean isSsl = false;

	private String uri = EGURKHA_NAME + "/" +"WLJTATest.jsp";

	private String server = "";
	/**
	 * timeout has no initializer and is private, so the constructor always sets it to two minutes;
	 * checkForTimeout uses it for the connection wait, while the JSP itself receives jspTimeout.
	 */
	private long timeout; // Timeout for version query and JSP requests

	private int defVersion = 6; // Default
	/**
	 * 0 means "not yet resolved"; once computeMeasures sets a non-zero value, later calls reuse it
	 * without querying again, and defVersion is what discovery falls back to.
	 */
	private int version = 0;

	private String url;
	private String ssl;
	private String host;
	private String port;

	/**
	 * Switched to "t3s" whenever isSsl is set; only the weblogic.jar command path receives it.
	 */
	private String protocol = "t3";
	// Set when the server version is 12 or higher
	protected boolean useJMX = false;

	private WebLogicHelperThread sh;  // Discovers the server version

	/**
	 * -5 marks "no previous sample": only tx_abandoned_count_last is tested, but all nine are
	 * assigned together after each parsed line, so they act as one shared state, and -5 is also
	 * the value emitted for a rate that cannot be computed.
	 */
	double tx_abandoned_count_last = -5;
	double tx_rolled_back_App_last = -5;
	double tx_rolled_back_Resource_last = -5;
	double tx_rolled_back_System_last = -5;
	double tx_rolled_back_timeout_last = -5;
	double tx_committed_last = -5;
	double tx_Heuristics_total_last = -5;
	double tx_rolled_back_total_last = -5;
	double tx_total_count_last = -5;

	private String s_useWarFile = "Yes";	
	/**
	 * true selects the JSP-over-HTTP path in returnMeasures, false the weblogic.jar command path.
	 */
	private boolean b_useWarFile=true;
	private String weblogicJarLoc="";
	private String tempHost = "";

	/**
	 * Derived from measurePeriod divided by 1000: with a result of 300, an unset, unparsable or
	 * too-large jspTimeout (e.g. 400) becomes 300/3 = 100.
	 */
	protected long jspTimeout;

	public WLJTATest(String args[]) {
		super(args);
		// Ten measures: the active count plus the nine rates built in computeMeasures.
		setMeasureCount(10);
		if (timeout == 0)
			timeout = 2 * EgConfigInfo.msecPerMin; // 2 minutes

		long tmp = measurePeriod/1000;
		long jsp = tmp/3;
		String jspT = getValueForParam("jspTimeout");
		if(jspT!=null && jspT.trim().length()!=0 && !jspT.equalsIgnoreCase("null") && !jspT.equalsIgnoreCase("none")){
			try{
				jspTimeout = Long.parseLong(jspT);
				if(jspTimeout>=tmp){ // If jspTimeout is less than test frequency then proceed else apply default
					jspTimeout = jsp;
					System.out.println("[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values "+jspT);		
					logToErrorFile("Info :", "[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values ",jspT);
				}
			}catch(Exception e){jspTimeout = jsp;}
		}else{
			jspTimeout = jsp;
		}
		System.out.println("["+entity + "] : ["+reportingName + "] : JSP timeout "+jspT);
	}

	public void computeMeasures(Hashtable params) {
		user = (String) params.get("user");
		password = (String) params.get("password");
		server = (String) params.get("server");
		ssl = (String) params.get("ssl");
		url = (String) params.get("url");
		s_useWarFile = (String)params.get("useWarFile");
		// A missing value or "Yes"/"true" (any case) keeps the JSP path; any other value switches
		// to the weblogic.jar path.
		if(s_useWarFile == null || (s_useWarFile!=null && (s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")))) {
			b_useWarFile=true;
		}else {
			b_useWarFile=false;
			weblogicJarLoc=getValueForParam("weblogicJarLocation");
			if(weblogicJarLoc == null || weblogicJarLoc.trim().length()==0) {
				weblogicJarLoc = "";
			}
			// Backslashes become forward slashes before "/weblogic.jar" is appended, so an empty
			// location yields just "/weblogic.jar".
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\", "/");
			weblogicJarLoc += "/weblogic.jar";
		}
		// Check if password encrypted
		String encryptOnPage = getValueForParam("encryptPass");
		if(encryptOnPage!=null && encryptOnPage.equalsIgnoreCase("true")){
			password = EgCrypt.encrypt(password,true);
		}

		if (server == null){
			server = "";
		}
		if (ssl != null)
			isSsl = new Boolean(ssl).booleanValue();

		if (version == 0) {
			String ver = getValueForParam("version");
			if(ver != null && !ver.equalsIgnoreCase("none")) {
				// Only the major number is kept: "12.2.1" becomes "12"; text that still fails to
				// parse resets to 0 and falls through to discovery.
				int index = ver.indexOf(".");
				if(index>=0){
					ver = ver.substring(0,index);
				}
				try{
					version = Integer.parseInt(ver);
				}catch(Exception e){
					version = 0;
				}
			}
			
	    	if(version == 0) {
	    		version = discovery();
	    	}
		}
		tempHost = IPV6Helper.getValidIPAddress(targetHost);
		// A missing URL is built from targetHost (through IPV6Helper) and portNo, with the scheme
		// following isSsl.
		if(url==null || url.equals("") || url.equalsIgnoreCase("none")){  // construct the url if not provided
			if(isSsl) {
				url="https://" + tempHost + ":"+portNo;
				protocol = "t3s";
			} else {
				url="http://" + tempHost + ":"+portNo;
				protocol = "t3";
			}
		}else {
			url=url.toLowerCase();
			if(isSsl) {
				if(url.indexOf("https")<0) {
					url=findAndReplaceString(url,"http", "https");
				}
				protocol = "t3s";
			}
		}
		
		if(version >= 12){
			useJMX = true;
		}
		if(useJMX){
			uri = EGURKHA_NAME + "/" +"WLJTATestUsingJMX.jsp"; 
		}
		
		double tx_abandoned_count_curr = 0;
		double tx_rolled_back_App_curr = 0;
		double tx_rolled_back_Resource_curr = 0;
		double tx_rolled_back_System_curr = 0;
		double tx_rolled_back_timeout_curr = 0;
		double tx_committed_curr = 0;
		double tx_Heuristics_total_curr = 0;
		double tx_rolled_back_total_curr = 0;
		double tx_total_count_curr = 0;

		// Below version 6 nothing is fetched and no measure is added at all.
		if(version>=6) {
			ArrayList<String> result = new ArrayList<String>();
		    result = returnMeasures();
		    // On failure the *_last fields stay untouched, so the next successful poll is
		    // differenced against the older counters.
		    if (result == null || result.size() == 0){
		    	addNewMeasure(null);
		    	return;
			}
		   
		    else {

 /*
            Each line: WLJTATest:<10 comma separated values>
		    0-the current number of active transactions,
		    1-the transactions that have been abandoned,
		    2-the number of application rollbacks,
		    3-the number of resource rollbacks,
		    4-the number of system rollbacks,
		    5-the number of transactions that have timed out and rolled back,
		    6-the number of transactions that have been committed,
		    7-the number of heuristic transactions,
		    8-the number of transactions rolled back,
		    9-the total number of transactions.
*/
			    for (int i = 0; i < result.size(); i++) { // Each entry is one WLJTATest line

			      // Each line adds its own measure row and overwrites the shared *_last fields, so
			      // a second line in the same poll is differenced against the first.
			      String m = result.get(i);
			      if (m == null) {
			    	  addNewMeasure(null);
			    	  return;
			      }
			      // A line such as "WLJTATest:3,0,1,0,0,0,40,0,1,41" must split into exactly two
			      // ':' tokens and then exactly ten comma-separated numbers, otherwise the whole
			      // poll reports null.
			      StringTokenizer st = new StringTokenizer (m,":");
			      if (  st.countTokens()!=2) {
			    	  addNewMeasure(null);
			    	  return;
			      }
			      
			      @SuppressWarnings("unused")
				  String temp1 = st.nextToken();
			      String temp2 = st.nextToken();
			      
			      StringTokenizer ft = new StringTokenizer (temp2,",");
			      if( ft.countTokens()!=10) {
			    	  addNewMeasure(null);
			    	  return;
			      }
			      
		      	ArrayList<Double> values = new ArrayList<Double>();
		      	
		      	double tx_active_count_curr = Double.parseDouble(ft.nextToken());
		      	tx_abandoned_count_curr = Double.parseDouble(ft.nextToken());
		      	tx_rolled_back_App_curr = Double.parseDouble(ft.nextToken());
		      	tx_rolled_back_Resource_curr = Double.parseDouble(ft.nextToken());
		      	tx_rolled_back_System_curr = Double.parseDouble(ft.nextToken());
		      	tx_rolled_back_timeout_curr = Double.parseDouble(ft.nextToken());
		      	tx_committed_curr = Double.parseDouble(ft.nextToken());
		      	tx_Heuristics_total_curr = Double.parseDouble(ft.nextToken());
		      	tx_rolled_back_total_curr = Double.parseDouble(ft.nextToken());
		      	tx_total_count_curr = Double.parseDouble(ft.nextToken());
		      	

		      	// The active count is a point-in-time value and is reported as is; the other nine
		      	// are cumulative and become rates.
		      	values.add(new Double(tx_active_count_curr));

		      	// Example: committed goes from 40 to 100 with timeSinceLastTest 60, giving 1.0; a
		      	// counter that drops, such as after a server restart, gives -5 instead of a
		      	// negative rate.
		      	if(tx_abandoned_count_last!=-5){
		      		double first=tx_abandoned_count_curr-tx_abandoned_count_last;
		      		values.add(new Double(first>=0?(first/timeSinceLastTest):-5));
		      		
		      		first=tx_rolled_back_App_curr-tx_rolled_back_App_last;
		      		values.add(new Double(first>=0?(first/timeSinceLastTest):-5));
		      		
		      		first=tx_rolled_back_Resource_curr-tx_rolled_back_Resource_last;
		      		values.add(new Double(first>=0?(first/timeSinceLastTest):-5));
		      		
		      		first=tx_rolled_back_System_curr-tx_rolled_back_System_last;
		      		values.add(new Double(first>=0?(first/timeSinceLastTest):-5));
		      		
		      		first=tx_rolled_back_timeout_curr-tx_rolled_back_timeout_last;
		      		values.add(new Double(first>=0?(first/timeSinceLastTest):-5));
		      		
		      		first=tx_committed_curr-tx_committed_last;
		      		values.add(new Double(first>=0?(first/timeSinceLastTest):-5));
		      		
		      		first=tx_Heuristics_total_curr-tx_Heuristics_total_last;
		      		values.add(new Double(first>=0?(first/timeSinceLastTest):-5));
		      		
		      		first=tx_rolled_back_total_curr-tx_rolled_back_total_last;
		      		values.add(new Double(first>=0?(first/timeSinceLastTest):-5));
		      		
		      		first=tx_total_count_curr-tx_total_count_last;
		      		values.add(new Double(first>=0?(first/timeSinceLastTest):-5));
		      	}
		      
		      	else {
		        
		    		// On the first successful poll there is no baseline, so all nine rates are -5.
		    		values.add(new Double(-5));
		    		values.add(new Double(-5));
		    		values.add(new Double(-5));
		    		values.add(new Double(-5));
		    		values.add(new Double(-5));
		    		values.add(new Double(-5));
		    		values.add(new Double(-5));
		    		values.add(new Double(-5));
		    		values.add(new Double(-5));
		      	}
		        
		        // The row is added before the baseline is advanced; the *_last values are updated
		        // even when a rate came out as -5.
		        addNewMeasure(values);

		      	// Wait until 2nd measuring period to have per sec results, to set totals
		      
		      	tx_abandoned_count_last = tx_abandoned_count_curr;
		      	tx_rolled_back_App_last = tx_rolled_back_App_curr;
		      	tx_rolled_back_Resource_last = tx_rolled_back_Resource_curr;
		      	tx_rolled_back_System_last = tx_rolled_back_System_curr;
		      	tx_rolled_back_timeout_last = tx_rolled_back_timeout_curr;
		      	tx_committed_last = tx_committed_curr	;
		      	tx_Heuristics_total_last = tx_Heuristics_total_curr;
		      	tx_rolled_back_total_last = tx_rolled_back_total_curr;
		      	tx_total_count_last = tx_total_count_curr;
		      	
			    }
		    }
		    
		}
	}
	/**
	 * Returns the "WLJTATest" lines, or null on any failure; an empty list is also possible and is
	 * treated as failure by computeMeasures.
	 */
	private ArrayList  returnMeasures(){
		if(!b_useWarFile) {
			// Only a null password is rejected here; an empty password still runs the command.
			if(targetHost == null || targetHost.trim().length()==0 || portNo == null || portNo.trim().length()==0 || server== null || server.trim().length()==0 || user==null || user.trim().length()==0 || password==null) {
				logToErrorFile("Error","getWLJTATest.computeMeasures", "Invalid arguments "+targetHost+" "+portNo+" "+server+" "+user);
				return null;
			}				
			WLCommandExecute weblog = new WLCommandExecute();
			if(useJMX){
				return weblog.executeProgram(weblogicJarLoc, targetHost,portNo,user,password,server, protocol ,"getWLJTATestUsingJMX");
			}
			return weblog.executeProgram(weblogicJarLoc, targetHost,portNo,user,password,server, protocol ,"getWLJTATest");
		}	
		
		HttpURLConnection con = null;
		URL u = null;
		ArrayList<String> result = new ArrayList<String>();
		
		String measureUri = null;
		
		try {
			// Only the password is URL-encoded; user, host, port and server are inserted as they
			// are.
			measureUri = url+"/"+uri
					+"?name="+EGURKHA_NAME
					+"&name1="+EGURKHA_MONITOR
					+"&user="+
					user+"&password="+
					EgURLEncoder.encode(password,"UTF-8")
					+"&host="+
					targetHost+"&port="+
					portNo
					+"&server="+
					server+"&timeout="+jspTimeout;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Same URI with the password masked, used only for console output.
		String printUri =  url + "/" + uri + "?name=" +EGURKHA_NAME
				+"&name1="+EGURKHA_MONITOR+"&user="+user+"&password="+"*********"
				+"&host="+targetHost+"&port="+portNo+"&server="+server+"&timeout="+jspTimeout;
		System.out.println("["+reportingName +":"+entity + "]  measureUri : "+printUri);
		
	    SSLSocketFactory factory = null;
	 
		System.out.println(entity + ":" + reportingName +" Version "+version +"  URL :" +  printUri);
		if (isSsl) {
            EgSSL egSSL = EgSSL.getInstance();
            egSSL.enableSSL();
            factory = (javax.net.ssl.SSLSocketFactory) SSLSocketFactory.getDefault();
            
			
		    try {
		    	
		    	 	 // These calls install the SSL socket factory and hostname verifier as
		    	 	 // process-wide defaults through HttpsURLConnection's static setters, so later
		    	 	 // HTTPS connections in the JVM use them too.
		    	 	 MyX509TrustManager myX509TrustManager = new MyX509TrustManager();
		    		 KeyManager[] kma = null;
		    		 TrustManager[] tma = {myX509TrustManager };
		    		
		    		 SSLContext sc = SSLContext.getInstance("SSL");
		    		 sc.init(kma,tma,new java.security.SecureRandom());
		    		 HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		    		 HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
			  
		    		 u = new URL(measureUri);
			    	 con = (HttpURLConnection)u.openConnection();
			    	 // The request is read on a ConnectionThread while checkForTimeout polls it,
			    	 // so a hung response is bounded by timeout.
			    	 con.connect();
			    	 boolean success = false;
			    	 int statusCode = 0;
			    	 ArrayList data = null;
			         ConnectionThread thread = new ConnectionThread(con, false);
			    	 success = checkForTimeout(thread);
			    	 if (success) {
			    			statusCode=thread.code;
			    			data = thread.data;
			    		}
			    		thread = null;
			    	 con.disconnect();
			    	 con = null;
				 

				 // Only status 200 with non-empty data yields a list, filtered to the lines
				 // starting with "WLJTATest".
				 if (success && statusCode == 200) { 
					 if( data == null || data.size()==0){
						 return null;   
					 }
					 else{
						
						for(int i=0;i<data.size();i++){
							String s = (String)data.get(i);
							if(s.startsWith("WLJTATest")){
								result.add(s);
							}
						}
						return result;
					 }	
				 } else {  
					 return null;   
				 }
			} catch (Exception e) {
				if (con != null) con.disconnect();
				con = null;
				return null;
			}
		}
	else {       
		    
		    // Same request and filtering as the SSL branch, without the SSL context setup.
		    try {
		    	 u = new URL(measureUri);
		    	 con = (HttpURLConnection)u.openConnection();
		    	 con.connect();
		    	 boolean success = false;
		    	 int statusCode = 0;
		    	 ArrayList data = null;
		    	 ConnectionThread thread = new ConnectionThread(con, false);
		    	 success = checkForTimeout(thread);
		    	 if (success) {
		    			statusCode=thread.code;
		    			data = thread.data;
		    		}
		    		thread = null;
		    		con.disconnect();
		    		con = null;
			    	 

			 if (success && statusCode == 200) { 
				 if( data == null || data.size()==0){
		    		 return null;   
		    	 }
		    	 else{
					
					for(int i=0;i<data.size();i++){
						String s = (String)data.get(i);
						if(s.startsWith("WLJTATest")){
							result.add(s);
						}
					}
					return result;
		    	 }
		    }
			 else {  
		    	 return null;   
		    	 
		     }
		    } catch (Exception e) {
		    	if (con != null) con.disconnect();
			    con = null;
			    return null;
		    }

	}
	}
	/**
	 * Polls the helper thread with doubling waits of 5, 10, 20 ... ms, the last wait cut so the
	 * total does not pass timeout; returns the discovered version if it finishes in time,
	 * otherwise stops the thread and returns defVersion.
	 */
	public int discovery(){
		sh = new WebLogicHelperThread(targetHost,Integer.parseInt(portNo),isSsl);
		long time = 5L;
		long total = 0L;
		do {
			if (sh.done) {
		    	return sh.version;
		    }
		    suspendForPeriod(time);
		    total += time;
		    if (total >= timeout) {
		    	sh.stop();
		    	sh = null;
		    	return defVersion;
		    }
		    time *= 2L;
		    if (timeout - total < time) {
		    	time = timeout - total;
		    }
		  } while (time > 0L);
		  sh.stop();
		  sh = null;
		  return defVersion;
	}
	
	/**
	 * Sleeps until the wall-clock end time, resuming after an interrupt or early wakeup, so the
	 * full period always passes.
	 */
	private void suspendForPeriod(long ms)
	  {
	    long endTime = System.currentTimeMillis() + ms;
	    while (ms > 0L) {
	      try { Thread.sleep(ms);
	      } catch (Exception e) { System.out.println(e);
	      }
	      ms = endTime - System.currentTimeMillis();
	    }
	  }
	
	/**
	 * Polls every 250 ms, raised to EgAgentCommon.minimumSleep if that is larger, returning true
	 * as soon as the thread is done; at timeout it interrupts and stops the thread and returns
	 * false.
	 */
	private boolean checkForTimeout(ConnectionThread thread) {
		long time = 250L;
		long total = 0L;
		do {
			if (time < EgAgentCommon.minimumSleep) {
				time = EgAgentCommon.minimumSleep;
			}
			suspendForPeriod(time);
			if (thread.done) {
				return true;
			}
			total += time;
			if (total >= timeout) {
				thread.interrupt();
				Thread.currentThread();
				Thread.yield();
				thread.stop();
				return false;
			}
			// Shortens the final wait to what is left of timeout; the minimumSleep check at the
			// top can raise it again, so the total can overshoot slightly.
			if (timeout - total < time) {
				time = timeout - total;
			}
		} while (time > 0L);
		thread.interrupt();
		Thread.currentThread();
		Thread.yield();
		thread.stop();
		return false;
	} 

	private String findAndReplaceString (String temp, String lookFor, String replace) {

		StringBuffer temp2 = new StringBuffer();
		while (temp.indexOf(lookFor) > -1) {

			temp2.append (temp.substring(0, temp.indexOf(lookFor)) + replace);
			temp = temp.substring(temp.indexOf(lookFor) + lookFor.length(), temp.length());
		}
		if (temp.length() > 0)
			temp2.append(temp);
		return temp2.toString();
	}

}
