/*
 * Polls a WebSphere monitoring page for per-bean EJB measures, turns counters into rates, sums
 * them into one six-field result row per bean group and keeps per-bean text lines in ejbDD for
 * diagnosis. The constructor reads command-line flags into the connection fields. executeTest then
 * builds the base URL and, when an upload is due or disableInfo is set, hands off to
 * uploadLatestBeans, which reports every returned bean id with zero values. Otherwise
 * updateEjbGroups loads group membership from topology, and the fetched measures are read back by
 * bean name through getValue.
 */
package unnamed;

import com.eg.EgAgentTopoInfo;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WsEjbTest extends EgWebSphere {

	/*******
	 * Variables specific to this class
	******/
	private String uri = "egurkha/egurkha/EgWebSphere.jsp";
	private String webServerPort = "80"; 
	/**
	 * Set from -ssl; executeTest uses it to choose https over http when it builds the base URL.
	 */
	public boolean isSsl = false;
	private String url = ""; 
	private String ndmanager = "none";
	private String connectorport = "none";
	private String user = "none";
	private String password = "none";
	private String serverName = null;
	/**
	 * Only the text "true", in any case, makes the constructor encrypt the password.
	 */
	private String encryptPass = "false";
	
	
	//Result field indices
	private static int instantiatesIndex = 0;
	private static int destroysIndex = 1;
	private static int totalMethodCallsIndex = 2;
	private static int avgMethodRtIndex = 3;
	private static int avgCreateTimeIndex = 4;
	private static int poolSizeIndex = 5;
	
	//variables for storing measuements
	private double instantiates = 0.0;
	private double destroys = 0.0;
	private double totalMethodCalls = 0.0;
	private double avgMethodRt = 0.0;
	private double avgCreateTime = 0.0;
	private double poolSize = 0.0;
	
	//Variable to update the information
	private long lastUploadTime = 0;
	private EgDateInfo dateInfo= new EgDateInfo();
	EgAgentTopoInfo topoInfo = new EgAgentTopoInfo("agent");	
	/**
	 * Maps a group name to an ArrayList of bean names and is rebuilt by updateEjbGroups;
	 * completeList holds every bean name across all groups, repeats included.
	 */
	private Hashtable ejbGroups = null;
	private ArrayList completeList = null;
	
	/**
	 * Maps a group name to the ArrayList of "~"-joined detail lines from the latest executeTest
	 * run; WsEjbTest_DD reads this field directly.
	 */
	public Hashtable ejbDD = new Hashtable();
	private String tempHost="";
	
	/**
	 * Requires "-host <name>" as the first pair, then scans the rest for flag/value pairs matched
	 * without regard to case. An unmatched token is skipped one position at a time. A known flag
	 * with no value after it prints usage and returns early, before the server name and password
	 * handling below.
	 */
	public WsEjbTest(String args[]) {
		super(args);
		// One output field for each result index from 0 to 5.
		numOutputFields = 6;
		if ((args.length < 2) || (!args[0].equalsIgnoreCase("-host"))) {
			System.err.println("Usage: WsEjbTest -host <targetHost> -port <Port> -webServerPort <webServerPort>");
			return;
		}

		targetHost = new String(args[1]);

		if (args.length>2) {
			int i=2;		
			while (i<args.length) {				
				if (args[i].equalsIgnoreCase("-port")) {
					i++;
					if (i>=args.length) {
						System.err.println("Usage:WsEjbTest -host <targetHost> -port <port> -WebServerPort <WebServerPort> ");
						return;
					}
					portNo = new String(args[i]);				}
				else if (args[i].equalsIgnoreCase("-webServerPort")) {
					i++;
					if (i>=args.length) {
						System.err.println("Usage:WsEjbTest -host <targetHost> -port <port> -WebServerPort <WebServerPort> ");
						return;
					}
					webServerPort = new String(args[i]);				
				}
				else if (args[i].equalsIgnoreCase("-serverHostName")) {
					i++;
					if (i>=args.length) {
						System.err.println("Usage:WsTest -host <targetHost> -port <port> -webServerPort <webServerPort> ");
						return;
					}
					serverName = new String(args[i]);				
				}
				else if (args[i].equalsIgnoreCase("-ssl")) {
					i++;
					if (i>=args.length) {
						System.err.println("Usage:WsEjbTest -host <targetHost> -port <port> -WebServerPort <WebServerPort> ");
						return;
					}
					// Boolean parsing gives true only for "true" in any case; any other value
					// turns SSL off.
					if(args[i] != null) isSsl = new Boolean(args[i]).booleanValue();				
				}
				else if (args[i].equalsIgnoreCase("-ndmanager")) {
					i++;
					if (i>=args.length) {
						System.err.println("Usage:WsEjbTest -host <targetHost> -port <port> -WebServerPort <WebServerPort> ");
						return;
					}
					if(args[i] != null) ndmanager = new String(args[i]);			
				}
				else if (args[i].equalsIgnoreCase("-connectorport")) {
					i++;
					if (i>=args.length) {
						System.err.println("Usage:WsEjbTest -host <targetHost> -port <port> -WebServerPort <WebServerPort> ");
						return;
					}
					if(args[i] != null) connectorport = new String(args[i]);
				}
				else if (args[i].equalsIgnoreCase("-user")) {
					i++;
					if (i>=args.length) {
						System.err.println("Usage:WsEjbTest -host <targetHost> -port <port> -WebServerPort <WebServerPort> ");
						return;
					}
					if(args[i] != null) user = new String(args[i]);
				}
				else if (args[i].equalsIgnoreCase("-encryptPass")) {
					i++;
					if (i>=args.length) {
						System.err.println("Usage:WsEjbTest -host <targetHost> -port <port> -WebServerPort <WebServerPort> ");
						return;
					}
					if(args[i] != null) encryptPass = new String(args[i]);
				}
				else if (args[i].equalsIgnoreCase("-password")) {
					i++;
					if (i>=args.length) {
						System.err.println("Usage:WsEjbTest -host <targetHost> -port <port> -WebServerPort <WebServerPort> ");
						return;
					}
					if(args[i] != null) password = new String(args[i]);
				}
				i++;
			}
		}

		// fall back to the local host name when no server host name is given
		if(serverName == null || serverName.equalsIgnoreCase("localhost")) {
			serverName = getHostName();
		}
		// Encryption happens before URL-encoding, so the query carries the encoded form of the
		// encrypted text; encoding also escapes characters such as & and = so the password cannot
		// split the query string.
		if((encryptPass != null) && (encryptPass.equalsIgnoreCase("true"))) {
			password = EgCrypt.encrypt(password , true);
		}
		password = java.net.URLEncoder.encode(password);
	}
	
 /**
  * Repeats the constructor's first check, so a bad command line stops before any object is built.
  */
 public static void main(String args[]) {

	if ((args.length<2) || (!args[0].equalsIgnoreCase("-host"))) {
		System.err.println("Usage: WsEjbTest -host <targetHost> -port <Port> -webServerPort <webServerPort>");
		return;
	}
	
	WsEjbTest ws = new WsEjbTest(args);
	ws.executeTest();
 }
 
 /**
  * Because lastUploadTime starts at 0, the first call always returns true and records the current
  * time.
  */
 private boolean timeToUpload() {
		long currentTime = System.currentTimeMillis();
		long upIntervalMsecs;
		// upload every 4 hours while no beans are known, otherwise every 2 hours
		if(completeList != null && completeList.size() <= 0)
			upIntervalMsecs=4 * EgConfigInfo.msecPerHour;
		else 
			upIntervalMsecs=2 * EgConfigInfo.msecPerHour;
			
		// A null completeList, before updateEjbGroups has run, gets the 2-hour interval; only a
		// list known to be empty gets 4 hours.
		if (currentTime-lastUploadTime >= upIntervalMsecs) {
			lastUploadTime = currentTime;
			return true;	
		}
		return false;	
	}
	
/**
	Method is used to upload latest ejb beans information.
*/
public void uploadLatestBeans() {
	// Uses the two-argument returnMeasures and tokenizeMeasureString without a bean list, so every
	// id the page returns is considered.
	try {
		String subGroupName = siteName + siteAndInfoSeparator + infoFieldSeparator;
		// The query always contains the literal "&password=", so the indexOf in the log line below
		// never returns -1.
		String uriToHit = url + "/" + uri + "?module=beanModule&summary=true&hostname=" + serverName + "&ndmanager=" + ndmanager + "&connectorport=" + connectorport + "&user=" + user + "&password=" + password;
		// keep the password out of the log
		System.out.println("Measure uri from WsEjbTest :" + uriToHit.substring(0, uriToHit.indexOf("&password=")));
		ArrayList measures = returnMeasures(uriToHit, "bean");
		if(measures == null) {
			// A failed fetch replaces prevValues with an empty table before the result sets are
			// written.
			prevValues = new Hashtable();
			updateAllResultSets();
			return;
		}
		tokenizeMeasureString(measures);
		String[] ids = getInfo();
		if(ids == null || ids.length == 0) {
			prevValues = new Hashtable();
			updateAllResultSets();
			return;
		}
		for (int i=0; i < ids.length; i++) {
			// Ids ending in "_beanModule" or "_beanModule.methods" are left out; every other id
			// gets a row of six zeros. For example, id "Cart" becomes result set subGroupName +
			// "Cart".
			if(!(ids[i].endsWith("_beanModule") || ids[i].endsWith("_beanModule.methods"))) {
				String resultSetName = subGroupName + ids[i];
				addValueToResultSet(resultSetName, instantiatesIndex, 0.0);
				addValueToResultSet(resultSetName, destroysIndex, 0.0);
				addValueToResultSet(resultSetName, totalMethodCallsIndex, 0.0);
				addValueToResultSet(resultSetName, avgMethodRtIndex, 0.0);
				addValueToResultSet(resultSetName, avgCreateTimeIndex, 0.0);
				addValueToResultSet(resultSetName, poolSizeIndex, 0.0);
			}
		}
		updateAllResultSets(true);
	}
	catch (Exception e) {
		updateAllResultSets();
	}
}

 /**
  * Rebuilding ejbDD at the start means a failed run leaves no detail lines from the previous run.
  */
 public boolean executeTest() {
	try {
		initTest();
		ejbDD = new Hashtable();
		tempHost=IPV6Helper.getValidIPAddress(targetHost);
		if(isSsl) url  = "https://" + tempHost + ":" +  webServerPort;
		else url  = "http://" + tempHost + ":" +  webServerPort;
		// timeToUpload runs first, so its clock is reset even when disableInfo is already true;
		// this run then reports bean ids instead of measures.
		if(timeToUpload() || disableInfo) {
			disableInfo = true;
			uploadLatestBeans();
			return true;
		}
		String subGroupName = siteName + siteAndInfoSeparator + infoFieldSeparator;
		String uriToHit = url + "/" + uri + "?module=beanModule&summary=true&hostname=" + serverName + "&ndmanager=" + ndmanager + "&connectorport=" + connectorport + "&user=" + user + "&password=" + password;
		// keep the password out of the log
		System.out.println("Measure uri to hit is %%%%%%%%%% :" + uriToHit.substring(0, uriToHit.indexOf("&password=")));
		updateEjbGroups();
		// An empty completeList means topology named no beans, so the run sets errorMsg and
		// returns false.
		if(completeList == null || completeList.size() == 0) {
			prevValues = new Hashtable();
			updateAllResultSets();
			errorMsg = new String("Measures from eG WebSphere monitoring component is null eG Enterprise Application may not "
				+ "be running. Check in WebSphere Advanced Administrative Console");
			return false;
		}
		// Unlike uploadLatestBeans, this fetch passes isSsl, and completeList is given to
		// tokenizeMeasureString.
		ArrayList measures = returnMeasures(uriToHit, "bean", isSsl, "none");
		if(measures == null) {
			prevValues = new Hashtable();
			updateAllResultSets();
			errorMsg = new String("Measures from eG WebSphere monitoring component is null eG Enterprise Application may not "
				+ "be running. Check in WebSphere Advanced Administrative Console");
			return false;
		}
		tokenizeMeasureString(measures, completeList);
		String[] ids = getInfo();
		if(ids == null || ids.length == 0) {
			prevValues = new Hashtable();
			updateAllResultSets();
			// No ids counts as an empty but successful run, unlike a null fetch, which returns
			// false.
			return true;
		}
		String resultSetName = null;
		String groupName = null;
		String ejbName = null;
		Enumeration keys = ejbGroups.keys();
		ArrayList ejbNames = null;		
		while (keys.hasMoreElements()) {
			groupName = (String)keys.nextElement();
			ejbNames =(ArrayList)ejbGroups.get(groupName);
			if(ejbNames == null || ejbNames.size() == 0) continue;
			// Group sums add only positive bean values, so a group whose beans all report -1 or 0
			// ends with 0.
			double instantiates1 = 0;
			double destroys1 = 0;
			double totalMethodCalls1 = 0;
			double avgMethodRt1 = 0;
			double avgCreateTime1 = 0;
			double poolSize1 = 0;
			ArrayList ejbList=null;;		
			ejbList = new ArrayList();
			for (int i=0; i < ejbNames.size(); i++) {
				ejbName = (String)ejbNames.get(i);
					
				instantiates = getValue(ejbName, "instantiates", true);
				destroys = getValue(ejbName, "destroys", true);
				totalMethodCalls = getValue(ejbName, "totalMethodCalls", true);
				avgMethodRt = getValue(ejbName, "avgMethodRt", true);
				// Positive times are divided by 1000, e.g. 2500 becomes 2.5; zero and negative
				// values pass through unchanged.
				if(avgMethodRt > 0) avgMethodRt /= 1000;
				avgCreateTime = getValue(ejbName, "avgCreateTime", true);
				if(avgCreateTime > 0)	avgCreateTime /= 1000; 
				poolSize = getValue(ejbName, "poolSize", false);
			
				// Counts are divided by timeSinceLastTest, e.g. 120 instantiates over 60 gives
				// 2.0. If that time is not positive or any of the five values is negative, all
				// five become -1 and poolSize keeps its raw value.
				if((timeSinceLastTest > 0) && (instantiates >= 0) && (destroys >= 0) && (totalMethodCalls >= 0)&&(avgCreateTime>=0)&&(avgMethodRt>=0)){ 
					instantiates /= timeSinceLastTest;
					destroys /= timeSinceLastTest;
					totalMethodCalls /= timeSinceLastTest;
				}
				else {
					instantiates = -1;
					destroys = -1;
					totalMethodCalls = -1;
					avgMethodRt = -1;
					avgCreateTime = -1;
					
				}
				// A bean gets a detail line only when one of its five rate or time values is
				// positive; a positive poolSize alone does not qualify.
				boolean detailed_diag=false;
				if(instantiates > 0) {
					detailed_diag=true;
					instantiates1 += instantiates;
				}
				if(destroys > 0) {
					destroys1 += destroys;
					detailed_diag=true;
				}
				if(totalMethodCalls > 0) {
					totalMethodCalls1 += totalMethodCalls;
					detailed_diag=true;
				}
				// Average times are summed across the group's beans, not averaged, e.g. beans at
				// 0.2 and 0.3 give 0.5.
				if(avgMethodRt > 0) {
					avgMethodRt1 += avgMethodRt;
					detailed_diag=true;
				}
				if(avgCreateTime > 0) {
					avgCreateTime1 += avgCreateTime;
					detailed_diag=true;
				}
				if(poolSize > 0) poolSize1 += poolSize;
				
				if(detailed_diag) {//detailed diagnosis line for this bean
					String sinstantiates = " ";
					String sdestroys = " ";
					String stotalMethodCalls = " ";
					String savgMethodRt = " ";
					String savgCreateTime = " ";
					
					// round keeps four decimals, so 2 becomes "2.0000" and -1 becomes "-1.0000";
					// poolSize is appended unrounded.
					sinstantiates = round(instantiates, 4);
					sdestroys = round(destroys, 4);
					stotalMethodCalls = round(totalMethodCalls, 4);
					savgMethodRt = round(avgMethodRt, 4);
					savgCreateTime = round(avgCreateTime, 4);
					// Field order is name, instantiates, destroys, method calls, method response
					// time, create time and pool size; WsEjbTest_DD swaps each "~" for its own
					// separator.
					String val = ejbName+ "~" +sinstantiates+ "~" +sdestroys+ "~" +stotalMethodCalls+ "~" +savgMethodRt+ "~" +savgCreateTime+ "~" +poolSize;
					ejbList.add(val);
				}
			}//end of for
			// A group with no qualifying bean gets no ejbDD entry, though its result row is still
			// written.
			if(ejbList.size()>0) {//detailed diagnosis data per group
				ejbDD.put(groupName,ejbList);
			}
			resultSetName = subGroupName + groupName;
			
			instantiates1 = instantiates1 < 0 ? -1 : instantiates1;
			destroys1 = destroys1 < 0 ? -1 : destroys1;
			totalMethodCalls1 = totalMethodCalls1 < 0 ? -1 : totalMethodCalls1;
			avgMethodRt1 = avgMethodRt1 < 0 ? -1 : avgMethodRt1;
			avgCreateTime1 = avgCreateTime1 < 0 ? -1 : avgCreateTime1;
			poolSize1 = poolSize1 < 0 ? -1 : poolSize1;

			addValueToResultSet(resultSetName, instantiatesIndex, instantiates1); 
			addValueToResultSet(resultSetName, destroysIndex, destroys1);
			addValueToResultSet(resultSetName, totalMethodCallsIndex,totalMethodCalls1);
			addValueToResultSet(resultSetName, avgMethodRtIndex,avgMethodRt1); 
			addValueToResultSet(resultSetName, avgCreateTimeIndex,( avgCreateTime1 ));
			addValueToResultSet(resultSetName, poolSizeIndex, poolSize1);
			
			
		
		}
		updateAllResultSets();	
		return true;
	}
	catch (Exception e) {
		updateAllResultSets();
		return true;
	}
 }
 
	/**
	 * Rebuilds ejbGroups and completeList on the first call or when topoInfo.checkForUpdate
	 * returns true; otherwise the previous tables are kept. Groups are looked up by entity and
	 * "reportingName:portNo", and each value is a comma-separated bean list, such as "A,B", that
	 * becomes [A, B].
	 */
	private void updateEjbGroups() {		
		if(ejbGroups == null || topoInfo.checkForUpdate()) {
			ejbGroups = new Hashtable();
			completeList = new ArrayList();
			Hashtable groups = topoInfo.getEjbGroups(entity, reportingName + ":" + portNo);
			// With no groups, both tables stay empty rather than null, so they are not rebuilt
			// next time unless checkForUpdate returns true, and timeToUpload switches to the
			// 4-hour interval.
			if(groups == null || groups.size() == 0) return;
			Enumeration keys = groups.keys();
			String key = null;
			String beans = null;
			ArrayList beanNames = null;
			while (keys.hasMoreElements()) {
				key = (String)keys.nextElement();
				beans = (String)groups.get(key);
				beanNames = new ArrayList();
				StringTokenizer st = new StringTokenizer(beans, ",");
				String name = null;
				while (st.hasMoreTokens()) {
					name = st.nextToken();
					beanNames.add(name);
					// A bean listed in two groups is added to completeList twice.
					completeList.add(name);
				}
				ejbGroups.put(key, beanNames);
			}
		}
	}
	/**
	 * Formats dval to places decimals, rounding half away from zero. For example, round(3.14159,
	 * 2) adds 0.005 to get 3.14659, writes the whole part "3", and the fraction 0.14659 then gives
	 * "14", so the result is "3.14".
	 */
	public String round(double dval, int places) {

			if (places <= 0) {
				// For places of zero or less, the value is rounded to a whole int, e.g. 2.5 gives
				// "3" and -2.5 gives "-3".
				return "" + (int)(dval + ((dval > 0) ? 0.5 : -0.5));
			}

			String retVal = "";

			if (dval < 0) {
				retVal = retVal + "-";
				dval  = dval * -1;
			}

			dval = dval + 0.5 * Math.pow(10.0, -places);
			if (dval >= 1) {
				long whole = (long)dval;
				retVal = retVal + whole;

				dval = dval - whole;
			}
			else {
				retVal = retVal + "0";
			}

			if (dval > 0.0) {
				retVal = retVal + ".";

				String y = "";
				// Adding 1 before scaling keeps leading zeros: 0.055 at two places gives
				// (long)105.5 = 105, and dropping the first digit leaves "05".
				y = y + (long)((dval + 1) * Math.pow(10.0, places));
				retVal = retVal + y.substring(1);
			}
			return retVal;
    	}

}
