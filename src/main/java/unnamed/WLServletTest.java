/*
 * Collects per-servlet statistics from a WebLogic server once per measurement cycle and turns
 * cumulative counters into per-cycle values. The constructor reads the parameters once into
 * fields: URL, protocol, version, timeouts and access mode. computeMeasures then settles the
 * version, fetches raw lines through returnMeasures, filters them by the configured groups and
 * reports five values per servlet. The raw lines come either from a JSP fetched over HTTP or HTTPS
 * and waited on by checkForTimeout, or from WLCommandExecute run against weblogic.jar. Previous
 * totals carry between cycles in lastMeasures, keyed by servlet name; newLastMeasures is rebuilt
 * each cycle and swapped in at the end.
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class  WLServletTest extends FGenericTest {

	private String user = "system";
	private String password = "password";
	private boolean isSsl = false;
	private String uri = "egurkha/WLServletTest.jsp";
	private String server = "";
	private String ssl;
    static final String EGURKHA_NAME = "egurkha";
	static final String EGURKHA_MONITOR = "monitoring";

	/**
	 * Millisecond budget for discovery and for waiting on the HTTP fetch; the constructor sets it
	 * to two times EgConfigInfo.msecPerMin, since nothing assigns it earlier.
	 */
	private long timeout;

	/**
	 * Returned by discovery when the helper thread does not finish in time.
	 */
	private int defVersion = 6;
	/**
	 * Zero means unknown; it is filled from the version parameter or, in computeMeasures, by
	 * discovery.
	 */
	private int version = 0;
	private String url;
	private String protocol = "t3";
	/**
	 * Maps servlet name to an "invocations,exec time,reloads" string of totals from the previous
	 * cycle; it is replaced by newLastMeasures at the end of each computeMeasures.
	 */
	private Hashtable lastMeasures = new Hashtable();
	private Hashtable newLastMeasures = new Hashtable();
	private Vector servletsToBeMonitored;
	private Hashtable servletGroups;
	private WebLogicHelperThread sh;
	/**
	 * Scratch holders for one servlet's previous totals. populateLastMeasures loads them, and they
	 * are overwritten with the current totals before saveLastMeasures runs; -1 means there is no
	 * previous value.
	 */
	double total_inv_cnt_last;
	double total_exec_time_last;
	double total_reload_cnt_last;
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String weblogicJarLoc="";
	private Vector v_grp = new Vector();
	private String tempHost = "";
	protected boolean useJMX = false;
	/**
	 * Sent to the JSP as its timeout parameter, in the same unit as measurePeriod divided by 1000.
	 */
	protected long jspTimeout;

	public WLServletTest(String paramsList[]) {
		super(paramsList);
		isDynamicInfoTest = true;
		setMeasureCount(5);
	    needToStoreMeasuresForDD=true;

		takeMaxList.add(new Integer(1));
		takeMinList.add(new Integer(2));
		doNotTakeAverageList.add(new Integer(3));
		doNotTakeAverageList.add(new Integer(4));

	    v_grp.add(0,new Integer(3));
		v_grp.add(1,new Integer(5));
	    groupAvgList.add(v_grp);

		user = getValueForParam("user");
		password  = getValueForParam("password");
		server = getValueForParam("server");
		ssl = getValueForParam("ssl");
		url = getValueForParam("url");
		s_useWarFile = getValueForParam("useWarFile");
		// Any non-null value other than Yes or true switches to running against weblogic.jar; a
		// missing parameter keeps the JSP path. Example: location D:\wl\lib becomes
		// D:/wl/lib/weblogic.jar, and a blank location gives /weblogic.jar.
		if ((s_useWarFile != null) &&
				((!(s_useWarFile.equalsIgnoreCase("Yes"))) &&
						(! s_useWarFile.equalsIgnoreCase("true")))) {
			b_useWarFile = false;
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			if ( (weblogicJarLoc == null) || (weblogicJarLoc.trim().length() == 0)) {
				weblogicJarLoc= "";
			}
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
			weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
		}
		else {
			b_useWarFile = true;
		}
		String encryptPass = getValueForParam("encryptPass");
		String autoDiscovery = getValueForParam("autoDiscovery");
		if ((encryptPass != null) && (encryptPass.equalsIgnoreCase("true"))) {
			password = EgCrypt.encrypt(password,true);
		}
		if ((autoDiscovery != null) && (autoDiscovery.equalsIgnoreCase("true"))) {
			isAuto = true;
		}
        if ( server== null ) {
			server = "";
		}
		if ( ssl != null ) {
			 // new Boolean(String) is true only for "true" in any letter case; anything else, such
			 // as yes, leaves SSL off.
			 isSsl  = new Boolean( ssl ).booleanValue();
		}
		tempHost = IPV6Helper.getValidIPAddress(targetHost);
		if ( (url != null) && (!url.equals("")) && (!url.equalsIgnoreCase("none")) ) {
			url = url.toLowerCase();
			if ( isSsl ) {
				if ( url.indexOf( "https" ) < 0 ) {
					url = findAndReplaceString(url, "http", "https");
				}
				protocol = "t3s";
			} else {
				protocol = "t3";
			}
		} else {
			if ( isSsl ) {
				url = "https://" + tempHost + ":" + portNo;
				protocol = "t3s";
			} else {
				url = "http://" + tempHost + ":" + portNo;
				protocol = "t3";
			}
		}
		// timeout is still zero here, as no earlier code sets it.
		if ( timeout == 0 ) {
		    timeout = 2 * EgConfigInfo.msecPerMin ;
		}
		// Only the major number is kept, so 10.3.6 parses as 10. An unparseable value stays 0,
		// which makes computeMeasures try the parameter again and then discovery.
		if (version == 0) {
	            String versionString = getValueForParam("version");
		    if (versionString != null && ! versionString.equalsIgnoreCase("none") ) {
		        int i = versionString.indexOf(".");
		        if (i >= 0) {
		            versionString = versionString.substring(0,i);
		        }
		        try {
		            version = (Integer.parseInt(versionString));
		        }catch(Exception e) {
		            version = 0;
		        }
		    }
		}
		// Version 12 and later uses the JMX variant of the JSP or of the program.
		if ( version >= 12 ) {
			useJMX = true;
		}

		//IsCount vector
		isCount = new Vector();
		isCount.add(new Boolean(false)); //Average formatting time
		isCount.add(new Boolean(false));
		isCount.add(new Boolean(true)); //Invocation count
		isCount.add(new Boolean(true)); // Reload count
		isCount.add(new Boolean(false)); //Execution time

		String jsptimeout=null;
		// Example: a measurePeriod of 300000 gives 300 and a default JSP timeout of 100. A
		// configured 400 is not below 300 and is replaced by 100, as is any unparseable value.
		long measureperiod = measurePeriod / 1000;
		// default timeout is frequency time divided by 3
		long defaultJspTimeout = measureperiod / 3;
		jsptimeout = getValueForParam("jspTimeout");
		if( jsptimeout != null && jsptimeout.trim().length() != 0 && !jsptimeout.equalsIgnoreCase("null") && !jsptimeout.equalsIgnoreCase("none")){
			try{
					jspTimeout = Long.parseLong(jsptimeout);
					if ( jspTimeout >= measureperiod ){
						jspTimeout = defaultJspTimeout;
						System.out.println("[" +entity +"] : [" + reportingName +"] :  Configured JSP timeout is more than test frequceny, so setting default values "+jsptimeout);
						logToErrorFile("Info :","[" +entity +"] : [" + reportingName +"] :  Configured JSP timeout is more than test frequceny, so setting default values ",jsptimeout);
						}
			}catch(Exception e){
				jspTimeout = defaultJspTimeout;
			}
		}else{
			jspTimeout = defaultJspTimeout;
		}
		// Logs the raw parameter text, not the jspTimeout value actually chosen.
		System.out.println("[" +entity +"] : [" + reportingName +"] : JSP timeout " + jsptimeout);
	}

	/**
	 * Each cycle settles the version (parameter first, then discovery), picks the JSP, gathers
	 * servlet names from the groups, fetches raw lines and reports values for matching servlets. A
	 * failed or empty fetch reports a null measure and forgets all previous totals, so the next
	 * successful cycle shows -5 deltas.
	 */
	@Override
	public void computeMeasures(Hashtable measures) {
		//See if version is passed as a parameter. If yes, use it and
		//try discovery otherwise.
		if ( version == 0 ) {
	            String versionString = getValueForParam("version");

		    if (versionString != null && ! versionString.equalsIgnoreCase("none") ) {

				int i = versionString.indexOf(".");
				if (i >= 0) {
					versionString = versionString.substring(0,i);
				}

				try {
					version = (Integer.parseInt(versionString));
				}catch(Exception e) {
					version = 0;
				}
			}

           // discovery blocks for up to timeout and falls back to defVersion if the helper does
           // not finish.
           if ( version == 0 ) {
    			version = discovery();
		    }
		}
		if ( version >= 12 ) {
			useJMX = true;
		}
		if ( useJMX ) {
			uri = "egurkha/WLServletTestUsingJMX.jsp";
		}

		double total_inv_count = 0.0;
		double total_exec_time = 0.0;
		double total_reload_count = 0.0;

		double avg_bean_format_time;
		double avg_bean_exec_time;

		// For converting in Seconds
		double msec_per_sec = 1000.0;
		newLastMeasures = new Hashtable();
		// Below version 6 nothing is fetched and no measures are added; only the totals map is
		// emptied.
		if ( version >= 6) {
            ArrayList group ;
			// Group values are flattened into one list of servlet names; an empty list means every
			// servlet is reported.
			servletGroups = getGroups();
			servletsToBeMonitored = new Vector();
			if (servletGroups != null && servletGroups.size() > 0) {
				for(Enumeration e = servletGroups.elements();e.hasMoreElements();) {
					group = (ArrayList) e.nextElement();
					int size = group.size();
					for(int i=0;i< size;i++) {
			            servletsToBeMonitored.add((String) group.get(i));
					}
				}
			}
			else {
			    servletsToBeMonitored = new Vector();
			}

			ArrayList v = returnMeasures();
			if ( (v == null ) || ( v.size() == 0)) {
				lastMeasures = new Hashtable();
				addNewMeasure(null);
				return;
			}


			int size = servletsToBeMonitored.size();
			for(int i=0;i<v.size();i++) {
				String resultString = (String) v.get(i);
				if ( resultString == null ) {
					continue;
				}
				// Expected line shape: a key, a colon, then six comma fields (servlet name,
				// average format time, average exec time, total exec time, total invocations,
				// total reloads). Lines with fewer than two colon tokens or another field count
				// are skipped.
				StringTokenizer stok = new StringTokenizer(resultString,":");
				if ( stok.countTokens() < 2 ) {
					continue;
				}
				// First one is the key
				stok.nextToken();
				String val = stok.nextToken();

				stok = new StringTokenizer(val,",");
				if (stok.countTokens() != 6){
					continue;
				}
				val = stok.nextToken(); // keyname
				// chk whether keyname is in servletsToBeMontiored
				// If size is 0 means there is no group , then monitor all servlets

				if ( isAuto ||  size <= 0 || servletsToBeMonitored.indexOf(val) >= 0 ) {
					// A non-numeric field throws NumberFormatException out of computeMeasures.
					avg_bean_format_time = Double.parseDouble(stok.nextToken());
					avg_bean_exec_time = Double.parseDouble(stok.nextToken());
					total_exec_time = Double.parseDouble(stok.nextToken());
					total_inv_count = Double.parseDouble(stok.nextToken());
					total_reload_count = Double.parseDouble(stok.nextToken());
					// Loads this servlet's previous totals into the *_last fields, or -1 when none
					// exist.
					populateLastMeasures(val);
					ArrayList res = new ArrayList();
					// -5 marks a value that cannot be computed, and WLServletTest_DD prints it as
					// N/A. Times are divided by 1000 to give seconds.
					double average_format_time = -5;
					if ( avg_bean_format_time >= 0 ) {
						average_format_time =  avg_bean_format_time;
					}
					if ( average_format_time >= 0 ) {
						average_format_time = average_format_time/msec_per_sec;
					}
					double maximum_format_time = -5;
					if ( avg_bean_exec_time >= 0 ) {
						maximum_format_time = avg_bean_exec_time;
					}

					if ( maximum_format_time >= 0 ) {
						maximum_format_time = maximum_format_time/msec_per_sec;
					}

					double bean_invocation_count = -5;
					// Counters are cumulative, so the per-cycle value is the difference: 130 now
					// after 100 last gives 30. A drop, such as 20 after 100, or a missing previous
					// total gives -5.
					if (( total_inv_cnt_last >= 0 ) && (total_inv_count >= 0)) {
						bean_invocation_count = total_inv_count - total_inv_cnt_last;
						if (bean_invocation_count < 0 ) {
							bean_invocation_count = -5;
						}
					}
					double bean_reload_count = -5;
					if ((total_reload_cnt_last >= 0) && (total_reload_count >= 0)) {
						bean_reload_count = total_reload_count - total_reload_cnt_last;
						if (bean_reload_count < 0 ) {
							bean_reload_count = -5;
						}
					}
					double bean_exec_time = -5;
					// Execution time delta in seconds: 4500 now after 1500 gives 3.0. It is forced
					// to -5 whenever the invocation delta is negative.
					if ((total_exec_time_last >= 0) && (total_exec_time >= 0)) {
						bean_exec_time = total_exec_time -  total_exec_time_last;
						bean_exec_time = bean_exec_time/msec_per_sec;
						if ( bean_invocation_count < 0 ) {
							bean_exec_time = -5;
						}
					}

					// Current totals go into the *_last fields so that saveLastMeasures stores
					// them for the next cycle.
					total_inv_cnt_last = total_inv_count;
					total_reload_cnt_last = total_reload_count;
					total_exec_time_last = total_exec_time;
					// A servlet not invoked since the last run reports nothing, but its totals are kept.
					if ( bean_invocation_count != 0 ) {
						res.add(new Double(average_format_time));
						res.add(new Double(maximum_format_time));
						res.add(new Double(bean_invocation_count));
						res.add(new Double(bean_reload_count));
						res.add(new Double(bean_exec_time));
						addNewMeasure(val,res);
					}
					saveLastMeasures(val);
				} else {
					if ( lastMeasures.containsKey(val) ) {
						lastMeasures.remove(val);
					}
				}
			}
		}
		// Servlets absent from this cycle's data drop out of the baseline, since only names saved
		// this cycle carry over.
		lastMeasures = newLastMeasures;
	}

	/**
	 * Returns the lines that begin with WLServletTest, or null on invalid arguments, timeout, a
	 * non-200 status, empty data or any exception. With useWarFile off, the WLCommandExecute
	 * result is returned as it comes.
	 */
	private ArrayList returnMeasures() {
		if (!b_useWarFile) {
			// The jar path needs host, port, server and user to be non-blank, and the password
			// only to be non-null.
			if ( (targetHost == null) || (targetHost.trim().length() == 0) ||
					(portNo == null) || (portNo.trim().length() == 0) || (server == null) ||
					(server.trim().length() == 0) || (user == null) || (user.trim().length() == 0)
					|| (password == null)) {
				logToErrorFile("Error",
						"getWLServletTest.computeMeasures","Invalid arguments " + targetHost + " " + portNo + " " + server + " " + user);
				return null;
			}
			WLCommandExecute wlCE = new WLCommandExecute();
			if ( useJMX ) {
				return wlCE.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLServletTestUsingJMX");
			}
			else {
				return wlCE.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLServletTest");
			}
		}
		HttpURLConnection conn = null;

		ArrayList list = new ArrayList();

		String measureUri = null;
		try {
			// Only the password is URL-encoded; the other query values are appended as they are.
			// If encoding fails, measureUri stays null and new URL throws, which the catch turns
			// into a null result.
			measureUri = new StringBuilder().append(url).append("/").append(uri).append("?name=").append(EGURKHA_NAME).append("&name1=").append(EGURKHA_MONITOR).append("&user=").append(user).append("&password=").append(EgURLEncoder.encode(password, "UTF-8")).append("&host=").append(targetHost).append("&port=").append(portNo).append("&server=").append(server).append("&timeout=").append(jspTimeout).toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Copy of the request with the password masked, used only for the log lines.
		String tempmeasureUri = new StringBuilder().append(url).append("/").append(uri).append("?name=").append(EGURKHA_NAME).append("&name1=").append(EGURKHA_MONITOR).append("&user=").append(user).append("&password=").append("********").append("&host=").append(targetHost).append("&port=").append(portNo).append("&server=").append(server).append("&timeout=").append(jspTimeout).toString();
		System.out.println("[" +reportingName +":" +entity +"]  measureUri : "+ tempmeasureUri);
		String inputLine = null;

		System.out.println(entity + ":" + reportingName +" Version  :" + version + " URL :" + tempmeasureUri);
		// These calls set JVM-wide defaults, so every later HttpsURLConnection in the process uses
		// this trust manager and hostname verifier.
		if ( isSsl ) {
			EgSSL.getInstance();
			EgSSL.enableSSL();

			SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();

			try {
				MyX509TrustManager x509Mgr = new MyX509TrustManager();
				KeyManager[] km = null;
				TrustManager[] tm = { x509Mgr };
			    SSLContext sc = SSLContext.getInstance("SSL");
				sc.init(km, tm, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

				MyHostnameVerifier hv = new MyHostnameVerifier();
				HttpsURLConnection.setDefaultHostnameVerifier(hv);

				URL urlname = new URL(measureUri);
				conn = (HttpURLConnection)urlname.openConnection();
				conn.connect();

				ConnectionThread connThread = new ConnectionThread(conn, false);
				boolean wasNormalCompletion = false ;
				ArrayList data = null ;
				int code = 0 ;
				// checkForTimeout waits on the connection thread; code and data are read only if
				// it finished within timeout.
				wasNormalCompletion = checkForTimeout(connThread);
				if (wasNormalCompletion) {
				       code = connThread.code;
				       data = connThread.data;
				}

				inputLine = null ;
				conn.disconnect();
				conn = null ;

				if ( !wasNormalCompletion  || code != 200) {
				    return null ;
				}

				if ( data == null || data.size() == 0) {
					return null;
				}

				for (int i=0;i<data.size();i++) {
					inputLine = (String) data.get(i);
					// Kept lines start with WLServletTest, so that prefix sits in the key token
					// computeMeasures discards before the colon.
					if ( inputLine.startsWith("WLServletTest") ) {
						list.add(inputLine);
					}
				}

				data = null;
			} catch (Exception e) {
				if ( conn != null ) conn.disconnect();
				return null;
			}
		} else {

			// Same sequence as the SSL branch, without changing the socket defaults.
			try {
				conn = (HttpURLConnection)new URL(measureUri).openConnection();
				conn.connect();

				ConnectionThread connThread = new ConnectionThread(conn, false);
				boolean wasNormalCompletion = false ;
				ArrayList data = null ;
				int code = 0 ;
				wasNormalCompletion = checkForTimeout(connThread);
				if (wasNormalCompletion) {
				       code = connThread.code;
				       data = connThread.data;
				}

				inputLine = null ;
				conn.disconnect();
				conn = null ;

				if ( !wasNormalCompletion  || code != 200) {
				    return null ;
				}

				if ( data == null || data.size() == 0) {
					return null;
				}

				for (int i=0;i<data.size();i++) {
					inputLine = (String) data.get(i);
					if ( inputLine.startsWith("WLServletTest") ) {
						list.add(inputLine);
					}
				}

				data = null;
			} catch (Exception e) {
				if ( conn != null ) conn.disconnect();
				return null;
			}
		}

		return list;
	}


	// Discovery logic

	public int discovery() {
		// Starts a WebLogicHelperThread and checks its done flag before each sleep, with pauses
		// doubling from 5 ms but capped to the time left. With a timeout of 30 the pauses run 5,
		// 10, then 15, so the total reaches 30; the thread is then stopped and defVersion
		// returned.
		sh = new WebLogicHelperThread(targetHost,Integer.parseInt(portNo),isSsl);
		long totalTime = 0;
		long whenToPause = 5;
		do {
			// sleep  a while and see if discovery was done.
			if ( sh.done == true) {
				return sh.version;
			}
			suspendForPeriod(whenToPause);
			totalTime += whenToPause;
			if ( totalTime >= timeout ) {
				sh.stop();
				sh = null;
				return defVersion;
			}
			long timeLeft = 2*whenToPause;
			if ((timeout - totalTime ) < timeLeft ) {
				timeLeft = timeout - totalTime ;
			}
			whenToPause = timeLeft ;
		} while(whenToPause > 0);
		// waited for timeout period, no response
		sh.stop();
		sh = null;
		return defVersion;
	}

	/**
	 * Sleeps until the target time even if sleep returns early or is interrupted, by recomputing
	 * the remainder from the clock; zero or negative millis returns at once.
	 */
	private void suspendForPeriod(long millis) {
		long futureTime = System.currentTimeMillis() + millis;
		long sleepTime = millis ;

		while (sleepTime > 0) {
			try {
				Thread.sleep(sleepTime);
			} catch(Exception ex) {
				System.out.println(ex);
			}
			sleepTime = futureTime - System.currentTimeMillis();
		}
	}

	/**
	 * Reads the stored "invocations,exec time,reloads" string for the servlet into the *_last
	 * fields. A missing entry, or one without exactly three fields, sets all three to -1, which
	 * turns every delta into -5.
	 */
	private void populateLastMeasures(String val) {
		if ( ! lastMeasures.isEmpty() ) {
			if (lastMeasures.containsKey(val)) {
				String valStr = (String) lastMeasures.get(val);
				StringTokenizer stok = new StringTokenizer(valStr,",");
				if (stok.countTokens() == 3) {
					total_inv_cnt_last = Double.parseDouble(stok.nextToken());
					total_exec_time_last = Double.parseDouble(stok.nextToken());
					total_reload_cnt_last = Double.parseDouble(stok.nextToken());
				}
				else {
					total_inv_cnt_last = -1;
					total_exec_time_last = -1;
					total_reload_cnt_last = -1;
				}
			}
			else {
				total_inv_cnt_last = -1;
				total_exec_time_last = -1;
				total_reload_cnt_last = -1;
			}
		}
		else {
			total_inv_cnt_last = -1;
			total_exec_time_last = -1;
			total_reload_cnt_last = -1;
		}
	}

	private void saveLastMeasures(String val) {
		// The field order must match the parsing order in populateLastMeasures: invocations, exec
		// time, reloads.
		String 	lastMeasureStr =  total_inv_cnt_last + "," + total_exec_time_last + "," + total_reload_cnt_last;
		newLastMeasures.put(val,lastMeasureStr);
	}

	/**
	 * Checks ct.done after each sleep. Each pause is 250 ms, or EgAgentCommon.minimumSleep if that
	 * is larger, and the last pause is shortened to the time left. With a timeout of 120000 and
	 * 250 ms pauses, that is at most 480 checks. On timeout the thread is interrupted and stopped,
	 * and false is returned.
	 */
	private boolean checkForTimeout(ConnectionThread ct) {
		long totalTime = 0;
		long whenToPause = 250;
		// check for completion every 0.25 sec
		do {
			// sleep  a while and see if the connection thread is done.
			if (whenToPause < EgAgentCommon.minimumSleep) {
				whenToPause = EgAgentCommon.minimumSleep;
			}
			suspendForPeriod(whenToPause);
			if ( ct.done == true) {
				return true;
			}

			totalTime += whenToPause;

			if ( totalTime >= timeout ) {
				break;
			}
			long timeLeft = whenToPause;
			if ((timeout - totalTime ) < timeLeft ) {
				timeLeft = timeout - totalTime ;
			}
			whenToPause = timeLeft ;
		} while(whenToPause > 0);

		ct.interrupt();
		Thread.currentThread().yield();
		ct.stop();

		return false ;
	}

	private String findAndReplaceString(String src, String toRemove, String replaceWith) {
		StringBuffer buff = new StringBuffer();
		while (src.indexOf(toRemove) > -1) {
			buff.append(src.substring(0,src.indexOf(toRemove)) + replaceWith);
			src = src.substring(src.indexOf(toRemove)+toRemove.length(),src.length());
		}
		if ((src.length()) > 0)
			buff.append(src);

		return buff.toString();
	}
}
