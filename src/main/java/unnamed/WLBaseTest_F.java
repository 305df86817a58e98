/*
 * Runs an application-server monitoring test by fetching measures from a server-side JSP over HTTP
 * or HTTPS, then reporting them through the inherited upload methods. executeTest either delegates
 * to executeGenericTest or alternates between two phases: loading info groups and computing
 * measures, or discovering bean names and uploading them as info. discovery fills weblogicVersion
 * and url by polling a helper thread. getMeasuresFromJSP uses getHTTPConnection and
 * checkForTimeout to read filtered response lines. The fields user, password, server, ssl and url
 * are reloaded from parameters in getEJBNamesFromTransTest and read later when each request URL is
 * built.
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
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WLBaseTest_F extends FGenericTest {
	/**
	 * Zero means not yet discovered; discovery runs only while this is still zero, so a found or
	 * defaulted version is reused on later runs.
	 */
	protected int weblogicVersion = 0;
	protected static final String EGURKHA_NAME = "egurkha";
	protected static final String EGURKHA_MONITOR = "monitoring";
	protected String user = "system";
	protected String password = "password";
	protected String server = "myserver";
	protected String ssl = "false";
	protected String url = "";
	protected boolean showServer = true;
	private String tempHost = "";
	/**
	 * Timeout passed to the JSP as its timeout query parameter, derived in the constructor from
	 * the measure period.
	 */
	protected long jspTimeout;

	public WLBaseTest_F(String[] strArr) {
		super(strArr);
		// Zero means no timeout was configured, so two minutes is used for both discovery and JSP
		// polling.
		if (timeout == 0) {
			timeout = 2 * EgConfigInfo.msecPerMin;
		}
		String str = getValueForParam("autoDiscovery");
		if (str != null && str.equalsIgnoreCase("true")) {
			isAuto = true;
		}
		// measurePeriod is in milliseconds, so per is in seconds and the default JSP timeout is a
		// third of it; for 300000 ms, per is 300 and perForJSP is 100.
		long per = measurePeriod / 1000;
		long perForJSP = per / 3;
		String jspTimeoutStr = getValueForParam("jspTimeout");
		// Blank, "null" and "none" all select the default; a configured value of 400 with per 300
		// fails the check below and becomes 100, as does any non-numeric value through the catch.
		if (jspTimeoutStr != null && jspTimeoutStr.trim().length() != 0 && !jspTimeoutStr.equalsIgnoreCase("null") && !jspTimeoutStr.equalsIgnoreCase("none")) {
			try {
				jspTimeout = Long.parseLong(jspTimeoutStr);
				if (jspTimeout >= per) {
					jspTimeout = perForJSP;
					System.out.println("[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values " + jspTimeoutStr);
					logToErrorFile("Info :", "[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values " , jspTimeoutStr);
				}
			} catch (Exception e) {
				jspTimeout = perForJSP;
			}
		}
		else {
			jspTimeout = perForJSP;
		}
		System.out.println("[" + entity + "] : [" + reportingName + "] : JSP timeout " + jspTimeoutStr);
	}

	@Override
	public boolean executeTest() {

		// With auto discovery the generic path computes and uploads everything itself; the measure
		// collections are reset afterwards so nothing carries into the next run.
		initTest();
		//if it is some kind of generic test then return execute the generic test code.
		if (isAuto) {
			boolean b_hasMeasures = executeGenericTest();
			measures = new ArrayList();
			descMeasures = new Hashtable();
			return b_hasMeasures;
		}
		errorMsg = null;
		measures = new ArrayList();
		descMeasures = new Hashtable();

		// Between uploads the info groups are loaded and measures computed; at upload time only
		// bean names are discovered and uploaded as info, and the method returns before any
		// measures are computed.
		if (!timeToUpload() && !disableInfo) {
			getInfoGroups(entity, reportingName + ":" + portNo);
		}
		else {
			//Get the EJB names reported by the JSP
			getEJBNamesFromTransTest(params);
			//If there are no beans then there is nothing to upload
			if (descMeasures == null || descMeasures.size() == 0) {
				measures = new ArrayList();
				descMeasures = new Hashtable();
				return true;
			}
			//Mark the info measurement group as available and upload all information
			b_isInfoAvail = true;
			uploadLatestInfos();
			measures = new ArrayList();
			descMeasures = new Hashtable();
			return true;
		}

		if (!b_isInfoAvail) {
			computeMeasures(params);

		}
		else {
			//No info groups: nothing to compute
			if (ht_infos.isEmpty()) {
				measures = new ArrayList();
				descMeasures = new Hashtable();
				return true;
			}
			computeMeasures(params);
		}


		// Per-component measures are merged per info group: each group lists bean names, each
		// matched case-insensitively to the first component with that name.
		if (descMeasures != null && descMeasures.size() != 0) {
			ArrayList al_tmpMeasures = null;
			Vector v_tmpMeasuresNames = new Vector();
			Vector v_tmpMeasures = new Vector();
			Enumeration components = descMeasures.keys();
			while (components.hasMoreElements()) {
				String name = (String) components.nextElement();
				v_tmpMeasuresNames.addElement(name);
				al_tmpMeasures = (ArrayList) descMeasures.get(name);
				v_tmpMeasures.addElement(al_tmpMeasures);
			}
			String[] str_tmpMeasuresNames = new String[v_tmpMeasuresNames.size()];
			ArrayList[] al_tmpMeasures2 = new ArrayList[v_tmpMeasures.size()];
			v_tmpMeasuresNames.copyInto(str_tmpMeasuresNames);
			v_tmpMeasures.copyInto(al_tmpMeasures2);
			components = ht_infos.keys();
			while (components.hasMoreElements()) {
				String infoBean = (String) components.nextElement();
				ArrayList al_beans = (ArrayList) ht_infos.get(infoBean);
				ArrayList[] al_measures = new ArrayList[al_beans.size()];
				boolean b_infoBeanFound = false;
				int i_avgLoopCount = 0;
				int noOfMeasures = 0;
				for (int i = 0; i < al_beans.size(); i++) {
					String bean = (String) al_beans.get(i);
					// The first matching component wins; i_avgLoopCount is counted but not used in
					// the averaging.
					for (int j = 0; j < str_tmpMeasuresNames.length; j++) {
						String measures1 = str_tmpMeasuresNames[j];
						if (bean.equalsIgnoreCase(measures1)) {
							al_measures[i] = al_tmpMeasures2[j];
							if (al_tmpMeasures2[j] != null) {
								// noOfMeasures comes from the last matched bean's list, so every
								// matched list must hold at least that many values or get(k) below
								// fails.
								noOfMeasures = al_tmpMeasures2[j].size();
							}
							b_infoBeanFound = true;
							i_avgLoopCount++;
							break;
						}
					}
				}
				ArrayList al_beanMeasures = new ArrayList();
				// A group with no matching component reports measureCount values of -5.
				if (!b_infoBeanFound) {
					//add MINUS FIVES
					ArrayList al_fails = new ArrayList();
					for (int i = 0; i < measureCount; i++) {
						al_fails.add(new Double(-5));
					}
					addMeasures(infoBean, al_fails);
				}
				else {
					double[] d_avg = new double[noOfMeasures];
					for (int y = 0; y < d_avg.length; y++) {
						d_avg[y] = -5;
					}
					// Negative values are skipped. With beans A [10, -1] and B [20, 30], measure 0
					// sums to 30 over 2 values, giving 15 when averaged; measure 1 uses only B,
					// giving 30.
					for (int k = 0; k < d_avg.length; k++) {
						int avgLoop = 0;
						for (int i = 0; i < al_measures.length; i++) {
							if (al_measures[i] != null) {
								double test = ((Double) al_measures[i].get(k)).doubleValue();
								if (test < 0) {
									continue;
								}
								avgLoop++;
								if (d_avg[k] < 0) {
									d_avg[k] = test;
								}
								else {
									d_avg[k] += test;
								}
							}
						}
						// If every value was negative, d_avg stays -5; an averaged measure then
						// reports -1, while a summed one reports -5.
						double avalue = -1;
						if (needToTakeAverage(k) && d_avg[k] >= 0) {
							if (avgLoop != 0) {
								avalue = d_avg[k] / avgLoop;
							}
						}
						else {
							avalue = d_avg[k];
						}
						al_beanMeasures.add(new Double(avalue));
					}
					addMeasures(infoBean, al_beanMeasures);
				}
			}
			// The true flag is passed on every grouped upload, unlike the plain path below, which
			// passes it only for dynamic info tests.
			updateAllMeasures(true);
			measures = new ArrayList();
			descMeasures = new Hashtable();
			return true;
		}
		else {
			// Without per-component data, a flat measure list is uploaded as is.
			if (measures != null && measures.size() != 0) {
				addMeasures(measures);
				if (isDynamicInfoTest) {
					updateAllMeasures(true);
				}
				else {
					updateAllMeasures();
				}
				measures = new ArrayList();
				descMeasures = new Hashtable();
				return true;
			}
			//No measures: report minus fives for every info group
			if (ht_infos != null) {
				Enumeration components = ht_infos.keys();
				while (components.hasMoreElements()) {
					String name = (String) components.nextElement();
					ArrayList al_fails = new ArrayList();
					for (int i = 0; i < measureCount; i++) {
						al_fails.add(new Double(-5));
					}
					addMeasures(name, al_fails);
				}

			}
			//Dynamic info tests send a keep-alive
			if (isDynamicInfoTest) {
				sendKeepAlive();
				updateAllMeasures(true);
				measures = new ArrayList();
				descMeasures = new Hashtable();
				return true;
			}
			else {
				// False is returned only here, when nothing was measured and the test is not a
				// dynamic info test.
				updateAllMeasures();
				measures = new ArrayList();
				descMeasures = new Hashtable();
				return false;
			}
		}
	}

	private void getEJBNamesFromTransTest(Hashtable params) {
		user = getValueForParam("user");
		password = getValueForParam("password");
		server = getValueForParam("server");
		ssl = getValueForParam("ssl");
		url = getValueForParam("url");
		String encryptPass = getValueForParam("encryptPass");
		String str_showServer = getValueForParam("showServerName");
		if (str_showServer != null && str_showServer.equalsIgnoreCase("false")) {
			showServer = false;
		}
		if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
			// When the encryptPass flag is set, the password is replaced with the EgCrypt.encrypt
			// result before it is used in any request.
			password = EgCrypt.encrypt(password, true);
		}
		if (weblogicVersion == 0) {
			discovery();
		}
		//If weblogicVersion<6 then there is no point continuing the test
		if (weblogicVersion < 6) {
			logToErrorFile("Error","WLEJBTransTest","WebLogic version number is " + weblogicVersion + ". Can't monitor WebLogic Server version prior to 6");
			return;
		}
		//Call the JSP and get measures
		ArrayList beanList = getMeasuresFromJSP("WLEJBTransactionTest");
		// An empty or failed response still registers one measure with a null name.
		if (beanList == null || beanList.size() == 0) {
			//Nothing reported by the JSP: add an empty measure
			addNewMeasure(null);
			return;
		}
		getComponentsToBeMonitored();
		ArrayList allMeasures = new ArrayList();
		//All values default to MINUS ONE
		for (int i = 0; i < measureCount; i++) {
			allMeasures.add(new Double(-1));
		}
		//Now get the EJBs available and populate our collection
		int bunchSize = beanList.size();
		// With server "myserver" and showServer false, a line "X:myserver_Cart,rest" yields
		// "myserver_Cart" after the cuts below, then "Cart".
		String searchKey = server + "_";
		int len = searchKey.length();
		for (int i = 0; i < bunchSize; i++) {
			String temp = (String) beanList.get(i);
			if (temp == null) {
				continue;
			}
			//The bean name lies between the first ':' and the following ','
			int index = temp.indexOf(":");
			if (index == -1) {
				continue;
			}
			temp = temp.substring(index + 1);

			index = temp.indexOf(",");
			if (index == -1) {
				continue;
			}
			temp = temp.substring(0, index);
			//Strip the server prefix unless the server name is to be shown
			if (!showServer && temp.startsWith(searchKey)) {
				temp = temp.substring(len);
			}
			// The same list of measureCount values of -1 is passed for every bean name.
			addNewMeasure(temp, allMeasures);
		}
	}

	protected void discovery() {
		if (server == null) server = "localhome";
		//If there is no URL, then start URL building...
		//re-initialise the host
		tempHost = IPV6Helper.getValidIPAddress(targetHost);
		if (url == null || url.equals("") || url.equalsIgnoreCase("none")) {
			if (Boolean.parseBoolean(ssl)) {
				url = "https://" + tempHost + ":" +portNo;
			}
			else {
				url = "http://" + tempHost + ":" + portNo;
			}
		}
		// The helper thread discovers the version in the background while this method polls its
		// done flag.
		WebLogicHelperThread helper = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), Boolean.parseBoolean(ssl));
		//Well, this is the default!
		int defaultVersion=6;
		// Naps double from 5 ms (5, 10, 20, ...) but are capped at the remaining time; once slept
		// reaches timeout the thread is stopped and version 6 is assumed.
		long slept = 0;
		long nap = 5;
		while (true) {
			//While the thread has some telling to do!
			if (!helper.done) {
				suspendForPeriod(nap);
				//Increment the time slept
				slept += nap;
				//If time is up then it is up
				if (slept >= timeout) {
					//Kill that thread first!
					helper.stop();
					helper = null;
					weblogicVersion=defaultVersion;
					return;
				}
				//Otherwise take another nap, twice as long
				nap = 2 * nap;
				long timeToWakeUp = timeout - slept;
				//Do not nap beyond the timeout
				if (timeToWakeUp < nap) {
					nap = timeToWakeUp;
				}
				if (nap > 0) {
					continue;
				}
				else {
					//Out of time: stop the thread and use the default version
					helper.stop();
					helper = null;
					weblogicVersion=defaultVersion;
					return;
				}
			}
			else {
				weblogicVersion = helper.version;
				return;
			}
		}
	}

	//Sleeps until the given period has elapsed
	private void suspendForPeriod(long suspendTime) {
		// Thread.sleep may return early when interrupted, so the remaining time is recomputed from
		// a fixed end time until it is used up.
		long endTime=System.currentTimeMillis()+suspendTime;
		while(suspendTime>0){
			try {
				Thread.sleep(suspendTime);
			} catch (Exception ex) {
				System.out.println(ex);
			}
			suspendTime=endTime-System.currentTimeMillis();
		}
	}

	//This method returns a collection of all the components to be monitored
	protected Vector getComponentsToBeMonitored() {
		// This local shadows the inherited measureCount and only holds the size of each group in
		// turn.
		int measureCount;
		// Flattens every group's name list into one Vector, in the order the groups are
		// enumerated; a null group table gives an empty Vector.
		Vector allMeasures = new Vector();
		Hashtable groups = getGroups();
		if (groups != null) {
			Enumeration grouping = groups.elements();
			while (grouping.hasMoreElements()) {
				ArrayList eachGroup = (ArrayList) grouping.nextElement();
				measureCount = eachGroup.size();
				for (int i = 0; i < measureCount; i++) {
					allMeasures.add((String) eachGroup.get(i));
				}
			}
		}
		return allMeasures;
	}

	/**
	 * Returns an empty list when no connection could be built, but null on timeout, a non-200
	 * code, an empty body or any exception, so callers must check for both.
	 */
	protected ArrayList getMeasuresFromJSP(String file) {
		//Create a blank ArrayList
		ArrayList measures = new ArrayList();
		HttpURLConnection conn = null;
		//Get a connection to the URL
		conn = getHTTPConnection(file);
		//If the connection cannot be established then return the blank ArrayList
		if (conn == null) {
			return measures;
		}
		try {
			//Else, "open the connection"
			conn.setConnectTimeout((int) Math.min(timeout, Integer.MAX_VALUE));
			conn.connect();

			//Fetch the lines of the message from the server
			ConnectionThread helper = new ConnectionThread(conn, false);
			ArrayList consignment = null;
			int serverResponse = 0;
			boolean messageFromServer = checkForTimeout(helper);
			if (messageFromServer) {
				serverResponse = helper.code;
				consignment = helper.data;
			}
			conn.disconnect();
			conn = null;
			if (messageFromServer) {
				if (serverResponse != 200) {
					return null;
				}
			}
			else {
				return null;
			}
			if (consignment == null || consignment.size() == 0) {
				//If there is nothing from the server
				return null;
			}
			//Now the lines from the message should be strained!
			int length = consignment.size();
			for (int i = 0; i < length; i++) {
				String temp = (String) consignment.get(i);
				// Only lines beginning with the JSP name are kept as measure lines.
				if (temp.startsWith(file)) {
					measures.add(temp);
				}
				// For a name such as "WLJDBCTestUsingJMX", lines beginning with the part before
				// "UsingJMX" are also kept.
				if (file.indexOf("UsingJMX") > -1) {
					String splitValue = "";
					System.out.println("inside substring");
					splitValue = file.substring(0, file.indexOf("UsingJMX"));
					System.out.println(entity + " after substring JSP file to hit :" + splitValue);
					if (temp.startsWith(splitValue)) {
						System.out.println(entity + " Measures to add the test file :" + temp);
						measures.add(temp);
					}
				}
			}
			//The lines contain the EJB names
			return measures;
		}
		catch (Exception e) {
			if (conn != null) {
				conn.disconnect();
			}
			return null;
		}
	}

	/**
	 * Builds the JSP URL under url with the credentials, host, port, server and JSP timeout as
	 * query parameters; returns null if the connection cannot be opened.
	 */
	private HttpURLConnection getHTTPConnection(String jsp) {
		HttpURLConnection conn = null;
		String jspToHit = null;	
		if (jsp.equalsIgnoreCase("WLJDBCTest")) {
			System.out.println("Calling WLJDBCTest.jsp...... ");
			String newPath = url;
	        if (newPath.endsWith("/") || newPath.endsWith("\\")) {
	            if (newPath.endsWith("/")) {
	                newPath = newPath.substring(0, newPath.length() - 1);
	                System.out.println(newPath);
	            }
	            if (newPath.endsWith("\\")) {
	                newPath = newPath.substring(0, newPath.length() - 1);
	            }
	        }
			String oraclePort = newPath.substring(newPath.lastIndexOf(":") + 1);
			String oracleHost = newPath.substring(newPath.indexOf("//") + 2, newPath.lastIndexOf(":"));
        	System.out.println("WLJDBCTest  :Port :"+portNo+" changed into "+oraclePort+" for WLJDBCTest");
            System.out.println("WLJDBCTest  :IP  :"+targetHost+" changed into "+oracleHost+" for WLJDBCTest");
			try {
				// These JDBC requests send the host and port parsed from url instead of targetHost
				// and portNo.
				jspToHit = url + "/" + EGURKHA_NAME + "/" + jsp + ".jsp" + "?name=" + EGURKHA_NAME + "&name1=" + EGURKHA_MONITOR + "&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&host=" + oracleHost +"&port=" + oraclePort + "&server=" + server+"&timeout=" + jspTimeout;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}			
		}else if (jsp.equalsIgnoreCase("WLJDBCTestUsingJMX")) {
				System.out.println("Calling WLJDBCTestUsingJMX.jsp...... ");
				String newPath = url;
				if (newPath.endsWith("/") || newPath.endsWith("\\")) {
					if (newPath.endsWith("/")) {
						newPath = newPath.substring(0, newPath.length() - 1);
						System.out.println(newPath);
					}
					if (newPath.endsWith("\\")) {
						newPath = newPath.substring(0, newPath.length() - 1);
					}
				}
				String oraclePort = newPath.substring(newPath.lastIndexOf(":") + 1);
				String oracleHost = newPath.substring(newPath.indexOf("//") + 2, newPath.lastIndexOf(":"));
				System.out.println("WLJDBCTestUsingJMX  :Port :" + portNo + " changed into " + oraclePort + " for WLJDBCTestUsingJMX");
				System.out.println("WLJDBCTestUsingJMX  :IP  :" + targetHost + " changed into " + oracleHost + " for WLJDBCTestUsingJMX");
				// The JMX request always targets the JSP with exactly this name, whatever case the
				// caller used.
				String jmxJsp = "WLJDBCTestUsingJMX";
				try {					
					jspToHit = url + "/" + EGURKHA_NAME + "/" + jmxJsp + ".jsp" + "?name=" + EGURKHA_NAME + "&name1=" + EGURKHA_MONITOR + "&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&host=" + oracleHost +"&port=" + oraclePort + "&server=" + server+"&timeout=" + jspTimeout;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}			
			}
			
		else {
			try {
				// All other JSPs receive the monitored targetHost and portNo.
				jspToHit = url + "/" + EGURKHA_NAME + "/" + jsp + ".jsp" + "?name=" + EGURKHA_NAME + "&name1=" + EGURKHA_MONITOR + "&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&host=" + targetHost +"&port=" + portNo + "&server=" + server+"&timeout=" + jspTimeout;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}	
		}
		// Log-only copy with the password masked; it always shows targetHost and portNo, even when
		// the JDBC branches sent other values.
		String measureUri = url + "/" + EGURKHA_NAME + "/" + jsp + ".jsp" + "?name=" + EGURKHA_NAME + "&name1=" + EGURKHA_MONITOR + "&user=" + user + "&password=********" + "&host=" + targetHost+"&port=" + portNo + "&server=" + server+"&timeout=" + jspTimeout;
		System.out.println("[" + reportingName + ":" + entity + "]  measureUri : " + measureUri);
		try {
			// The socket factory and hostname verifier set below are JVM-wide defaults, so they
			// apply to later HTTPS connections opened anywhere in the process.
			if (Boolean.parseBoolean(ssl)) {
				EgSSL.getInstance();
				EgSSL.enableSSL();
				SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				MyX509TrustManager myTrust = new MyX509TrustManager();
				KeyManager[] keys = null;
				TrustManager[] myTrusts = new TrustManager[] { myTrust };
				SSLContext sslContext = SSLContext.getInstance("SSL");
				sslContext.init(keys, myTrusts, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
				conn = (HttpURLConnection) new URL(jspToHit).openConnection();
			}
			else {
				conn = (HttpURLConnection) (new URL(jspToHit).openConnection());
			}
		}
		catch (Exception e) {
			// If URL building failed, jspToHit is still null and new URL throws, so that case also
			// ends here with null.
			logToErrorFile("Error","WLBaseTest_F.getHTTPConnection: ",e.toString());
			e.printStackTrace();
			return null;
		}
		return conn;
	}
	
	/**
	 * computeMeasures fills either descMeasures (per component) or measures (flat); the
	 * per-component branch takes priority when both are set.
	 */
	private boolean executeGenericTest() {
		errorMsg = null;
		measures = new ArrayList();
		descMeasures = new Hashtable();
		computeMeasures(params);
		if (descMeasures != null && descMeasures.size() != 0) {
			ArrayList al_tmpMeasurePts = null;
			Enumeration components = descMeasures.keys();
			while (components.hasMoreElements()) {
				String name = (String) components.nextElement();
				al_tmpMeasurePts = (ArrayList) descMeasures.get(name);
				// Config tests pass an extra true flag when adding each component's measures.
				if (isConfigTest) {
					addMeasures(name, al_tmpMeasurePts, true);
				}
				else {
					addMeasures(name, al_tmpMeasurePts);
				}
			}
			updateAllMeasures(true);
			return true;
		}
		else {
			if (measures != null && measures.size() != 0) {
				addMeasures(measures);
				if (isDynamicInfoTest) {
					updateAllMeasures(true);
				}
				else if (autoInfoTest) {
					updateAllMeasures(true);
				}
				else {
					updateAllMeasures();
				}
				return true;
			}
			//Dynamic info tests send a keep-alive
			if (isDynamicInfoTest) {
				sendKeepAlive();
				updateAllMeasures(true);
				return true;
			}
			else if (autoInfoTest) {
				updateAllMeasures(true);
			}
			else {
				updateAllMeasures();
			}
			// Returns false when nothing was measured, except for dynamic info tests, which send a
			// keep-alive and return true.
			return false;
		}
	}

	//returns TRUE iff there is something to be picked up from the server
	private boolean checkForTimeout(ConnectionThread helper) {
		long sleptTime = 0;
		// Polls at a fixed interval of 250 ms, raised to EgAgentCommon.minimumSleep if that is
		// larger; with a 120000 ms timeout that is 480 checks.
		long timeToWakeUp = 250;
		while (true) {
			if (timeToWakeUp < EgAgentCommon.minimumSleep) {
				timeToWakeUp = EgAgentCommon.minimumSleep;
			}
			suspendForPeriod(timeToWakeUp);
			if (helper.done) {
				return true;
			}
			// Only the requested sleep is counted, not the elapsed clock time.
			sleptTime += timeToWakeUp;
			if (sleptTime >= timeout) {
				// On timeout the reader thread is interrupted, given a chance to run, and then
				// stopped, and false tells the caller to discard any partial data.
				helper.interrupt();
				Thread.currentThread().yield();
				helper.stop();
				return false;
			}
			long sleepMore = timeToWakeUp;
			// The last poll is shortened to the time remaining so the total wait does not pass
			// timeout.
			if (timeout - sleptTime < sleepMore) {
				sleepMore = timeout - sleptTime;
			}
			if (sleepMore > 0) {
				timeToWakeUp = sleepMore;
				continue;
			}
			helper.interrupt();
			Thread.currentThread().yield();
			helper.stop();
			return false;
		}
	}
}
