/*
 * Turns the new audit lines of a log into per-user measures for one target host: open sessions,
 * successful application launches and failed application launches. computeMeasures keeps the rows
 * that mention the host's IP or short hostname and splits each audit record into quote-delimited
 * fields. It files login, logout and launch events into per-user sets of keys whose parts are
 * joined by "~!~". Logins stay in openSessionHash between calls, and CompareHash drops them once a
 * matching logout arrives, so open sessions carry over from run to run. ACUserSysTest_DD reads the
 * public tables successHash, failedHash and userDDHash, and freeTest clears them.
 */
package unnamed;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class ACUserSysTest extends AppCLogBase{

    /**
     * Set only when show_other_users is "true" or "yes" in any case; it decides whether events
     * with no user ("-") are reported under "Others".
     */
    boolean showOthers = false;
    public String logFilePath = "";
    /**
     * Per user, the set of open-session keys from the last computeMeasures call, kept for the
     * user_ses_dd drill-down.
     */
    public Hashtable userDDHash = new Hashtable();
    /**
     * Per user, the keys of successful application launches; these build up across calls until
     * freeTest replaces the table.
     */
    public Hashtable successHash = new Hashtable();
    public Hashtable failedHash = new Hashtable();
    /**
     * Every user seen in a login, logout or launch event; each one gets a measure row, and
     * freeTest does not clear this set.
     */
    public HashSet userHashSet = new HashSet();
    /**
     * Login keys still open after the previous call; computeMeasures starts from a copy of it and
     * stores its result back here.
     */
    private Hashtable openSessionHash = new Hashtable();


	public ACUserSysTest(String paramVector[])
    {
        super(paramVector);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        
        String showOthersStr = getValueForParam("show_other_users");
        logFilePath = getValueForParam("log_File_Path");
        
        if((showOthersStr != null) && (showOthersStr.equalsIgnoreCase("true") || showOthersStr.equalsIgnoreCase("yes"))) {
        	showOthers = true;
        }else {
        	showOthers = false;
        }
        
        // A missing path is logged, but construction still completes.
        if(logFilePath != null){
        	logFilePath = logFilePath.trim();
        }else {
        	logToErrorFile(entity, "Error", "Please enter the log file path in test configuration page");
        }
        
    }//end of constructor

    /**
     * Runs a single measurement with no previous measures.
     */
    public static void main(String[] args)
    {
        ACUserSysTest acssobj = new ACUserSysTest(args);

        Hashtable prevmeasures = new Hashtable();
        acssobj.computeMeasures(prevmeasures);
    } //end of main

    /**
     * Reads the new audit lines of the log, collects the login, logout and
     * application launch events of the target host per user and reports
     * the open session, successful launch and failed launch counts per user.
     *
     * @param prevMeasures a java.util.Hashtable
     */
	@Override
	public void computeMeasures(Hashtable prevMeasures)
	{
		// The copy has its own key mappings, but the per-user HashSets are the same objects as in
		// openSessionHash, so adding a login changes those sets too.
		Hashtable preSessionHash = new Hashtable(openSessionHash);
		Hashtable curSessionHash = new Hashtable();

		try {
			boolean collectReturn = collectValues(logFilePath);

			// Both early returns leave openSessionHash and the tables as they were and add no
			// measures.
			if(!collectReturn) {
				System.out.println(reportingName + "[ACUserSysTest] unable to collect data from the specified log file");
				return;
			}

			ArrayList alertLogsData = getNewUpdatedLines(reportingName);
			if(debug){
				System.out.println(reportingName + "[ACUserSysTest] alertLogsData= " + alertLogsData);
			}

			String agentIPStr = getIpString();
			String agentHostStr = getHostString();

			if(alertLogsData == null || alertLogsData.size() == 0) {
				System.out.println(reportingName + "[ACUserSysTest] No new rows in the appcontroller log");
				return;
			}

			for(int i = 0; i < alertLogsData.size(); i++){

				String oneRow = (String)alertLogsData.get(i);
				if(oneRow == null || oneRow.trim().length() == 0){
					continue;
				}

				if(oneRow.indexOf("/ACAPP") == -1){
	    			int index = 0;

	    			// A row belongs to the target when it contains the IP string or, failing that,
	    			// the short hostname; with an empty IP string, index stays 0 and the row
	    			// passes with no host check.
	    			if(agentIPStr != null && agentIPStr.length() > 0){
	    				index = oneRow.indexOf(agentIPStr);
	    			}

	    			if(index == -1 && agentHostStr != null && agentHostStr.length() > 0){
	    				index = oneRow.indexOf(agentHostStr);
	    			}

					if(index > -1){
						int a = oneRow.indexOf("(Audit)");

						if(a > -1){
							// 7 is the length of "(Audit)", and the extra 1 skips the character
							// that follows it.
							String oprStr = oneRow.substring(a + 7 + 1);

							if(oprStr == null || oprStr.length() == 0){
								continue;
							}

							oprStr = oprStr.trim();
							// StringTokenizer returns no empty tokens, so an empty quoted field ""
							// would vanish and shift every later position; writing it as "-" keeps
							// the field counting aligned.
							oprStr = replace(oprStr, "\"\"", "\"-\"");

							StringTokenizer stk = new StringTokenizer(oprStr, "\"");
							// Exactly 19 tokens are read below (dateTime 1, user 2, host 8,
							// appName 14, way 18, plus skipped fields), so this check keeps
							// nextToken from running out.
							if(stk.countTokens() < 19){
								continue;
							}
							String dateTime = "-";

							String tmpStr = stk.nextToken();
							if(tmpStr != null && tmpStr.length() != 0){
								dateTime = tmpStr;
							}

							// Every "T" becomes a space, so a timestamp of the form dateTthh:mm:ss
							// reads as date and time split by a space.
							dateTime = replace(dateTime.trim(), "T", " ");

							String user = "-";
							tmpStr = stk.nextToken();
							// A token of exactly two characters leaves user as "-".
							if(tmpStr != null && tmpStr.length() != 2){
								user = tmpStr;
							}
							user = user.trim();

							// the audit fields are quote-delimited; the unused ones are skipped
							tmpStr = stk.nextToken();
							tmpStr = stk.nextToken();
							tmpStr = stk.nextToken();
							tmpStr = stk.nextToken();
							tmpStr = stk.nextToken();
							String host = stk.nextToken().trim();

							if(host == null || host.length() == 0){
								host = "-";
							}
							host = host.trim();

							tmpStr = stk.nextToken();
							tmpStr = stk.nextToken();
							tmpStr = stk.nextToken();
							tmpStr = stk.nextToken();
							tmpStr = stk.nextToken();
							String appName = stk.nextToken();

							tmpStr = stk.nextToken();
							tmpStr = stk.nextToken();
							tmpStr = stk.nextToken();
							String way = stk.nextToken();

							if(way == null || way.length() == 0){
								way = "-";
							}
							way = way.trim();

							tmpStr = stk.nextToken();

							// Lowercasing the whole record happens after the fields are taken, so
							// the stored user, host and app keep their case while the keyword
							// checks ignore it.
							oprStr = oprStr.toLowerCase();

		                	if(oprStr != null && oprStr.indexOf("login") > -1 && oprStr.indexOf("success") > -1){
		                		//yes this line contains both LOGIN and SUCCESS and lower case

		                		userHashSet.add(user);

		                		// For example "dt~!~h1~!~w1": CompareHash later strips the leading
		                		// dateTime part to compare with the logout keys, which have no
		                		// time.
		                		String sessionKey = dateTime + "~!~" + host + "~!~" + way;

		                		HashSet hs = new HashSet();
		                		hs.add(sessionKey);

		                		if(preSessionHash.containsKey(user)){

		                			HashSet preHS = (HashSet) preSessionHash.get(user);
		                			String noDttmSessionKey = sessionKey.substring(sessionKey.indexOf("~!~") + "~!~".length());

		                			if(!preHS.contains(sessionKey)){
		                				preHS.addAll(hs);
		                				preSessionHash.put(user, preHS);
		                			}
		                		}else{
		                			preSessionHash.put(user, hs);
		                		}
		                	}

		                	if(oprStr != null && oprStr.indexOf("logout") > -1 && oprStr.indexOf("success") > -1){
		                		//yes this line contains both LOGOUT and SUCCESS

		                		userHashSet.add(user);

		                		// With no dateTime, one logout from host h1 and way w1 closes
		                		// every login from that same host and way.
		                		String sessionKey = host + "~!~" + way;

		                		HashSet hs = new HashSet();
		                		hs.add(sessionKey);

		                		if(curSessionHash.containsKey(user)){

		                			HashSet curHS = (HashSet) curSessionHash.get(user);

		                			if(!curHS.contains(sessionKey)){
		                				curHS.addAll(hs);
		                				curSessionHash.put(user, curHS);
		                			}
		                		}else{

		                			curSessionHash.put(user, hs);
		                		}
		                	}

		                	// Each launch line is counted per distinct dateTime, host, app and
		                	// way, so a line repeated with the same values counts once.
		                	if(oprStr != null && oprStr.indexOf("application launch") > -1 && (oprStr.indexOf("success") > -1 || oprStr.indexOf("successful") > -1)){
		                		//yes this line contains both APPLICATION LAUNCH and SUCCESS

		                		userHashSet.add(user);

		                		String sessionKey = dateTime + "~!~" + host + "~!~" + appName + "~!~" + way;

		                		HashSet hs = new HashSet();
		                		hs.add(sessionKey);

		                		if(successHash != null && successHash.containsKey(user)){

		                			HashSet curHS = (HashSet) successHash.get(user);
		                			curHS.addAll(hs);
		                			successHash.put(user, curHS);

		                		}else{

		                			successHash.put(user, hs);
		                		}
		                	}

		                	if(oprStr != null && oprStr.indexOf("application launch") > -1 && (oprStr.indexOf("fail") > -1 || oprStr.indexOf("failed") > -1)){
		                		//yes this line contains both APPLICATION LAUNCH and FAIL

		                		userHashSet.add(user);

		                		String sessionKey = dateTime + "~!~" + host + "~!~" + appName + "~!~" + way;

		                		HashSet hs = new HashSet();
		                		hs.add(sessionKey);

		                		if(failedHash != null && failedHash.containsKey(user)){

		                			HashSet curHS = (HashSet) failedHash.get(user);
		                			curHS.addAll(hs);
		                			failedHash.put(user, curHS);

		                		}else{

		                			failedHash.put(user, hs);
		                		}
		                	}
						}//end of if(a > -1), if this line is an audit line
					}//end of if(index > -1), if this line is of the matched agent
				}//end of if(oneRow.indexOf("/ACAPP") == -1)
			}//end of for loop per row

			if(debug){
				System.out.println("[ACUserSysTest] loginHash= " + preSessionHash);
				System.out.println("[ACUserSysTest] logoutHash= " + curSessionHash);
				System.out.println("[ACUserSysTest] successHash= " + successHash);
				System.out.println("[ACUserSysTest] failedHash= " + failedHash);
			}

			// With no logouts this run, every known login stays open; otherwise CompareHash
			// removes the logins that have a matching logout.
			Hashtable sessionHash = new Hashtable();
        	if(curSessionHash == null || curSessionHash.size() == 0){

        		if(preSessionHash != null && preSessionHash.size() > 0){
            		sessionHash = new Hashtable(preSessionHash);
        		}

        	}else{
        		sessionHash = CompareHash(preSessionHash, curSessionHash);
             }
        	// Kept for the next call, where it becomes preSessionHash.
        	openSessionHash = sessionHash;

        	if(userHashSet == null || userHashSet.size() == 0){
               	System.out.println("[ACUserSysTest] there is no user session avail @ " + new Date());
               	return;
        	}

        	double totalSessionCnt = 0D;
        	double totalSuccessCnt = 0D;
        	double totalFailCnt    = 0D;

        	String totalSessionRpNameKey = "-";
        	String totalSesMsg = "";

        	Iterator iter = userHashSet.iterator();
        	while(iter.hasNext()){

        		double sessionCnt = 0D;
            	double successCnt = 0D;
            	double failCnt    = 0D;

        		String user = (String)iter.next();

            	// Events with no user name are skipped unless showOthers is set, and are otherwise
            	// shown as "Others".
            	if(!showOthers && user.equalsIgnoreCase("-")){
            		continue;
            	}

            	String userRgName = user;

            	if(user.equalsIgnoreCase("-")){
            		userRgName = "Others";
            	}

            	if(sessionHash != null && sessionHash.containsKey(user)){
            		HashSet hs = (HashSet) sessionHash.get(user);

            		if(hs != null && hs.size() > 0){
            			sessionCnt = hs.size();
            		}

            		// A user with no open session gets an empty set, so the session drill-down
            		// adds no rows for that user.
            		userDDHash.put(user, hs);

            	}else{
            		userDDHash.put(user, new HashSet());
            	}

            	if(successHash != null && successHash.containsKey(user)){
            		HashSet hs = (HashSet) successHash.get(user);

            		if(hs != null){
            			successCnt = hs.size();
            		}
            	}

            	if(failedHash != null && failedHash.containsKey(user)){
            		HashSet hs = (HashSet) failedHash.get(user);

            		if(hs != null){
            			failCnt = hs.size();
            		}
            	}

            	// The order matters: session count first, then successful launches, then failed
            	// launches.
            	ArrayList ar = new ArrayList();
        		ar.add(new Double(sessionCnt));
            	ar.add(new Double(successCnt));
            	ar.add(new Double(failCnt));

            	addNewMeasure(userRgName, ar);
        	}

        }catch(Exception e){
			String err= EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity,err);
        }
	}

	/**
	 * Builds the open sessions for each user who had logins. A user with no logouts keeps every
	 * login. Otherwise the user keeps the logins whose host~!~way has no logout, provided there
	 * are at least as many logins as logouts. For example, logins {t1~!~h1~!~w1, t2~!~h2~!~w1} and
	 * logout {h1~!~w1} leave {t2~!~h2~!~w1}. Users with more logouts than logins, or with only
	 * logouts, are left out of the result.
	 */
	private Hashtable CompareHash(Hashtable preSessionHash, Hashtable curSessionHash){
		Hashtable toBeReturn = new Hashtable();

		try{
			if(preSessionHash != null && preSessionHash.size() > 0){

	        	Set preKeys = preSessionHash.keySet();
	        	Iterator preIter = preKeys.iterator();
	        	while(preIter.hasNext()){
	        		String user = (String)preIter.next();

	        		if(!curSessionHash.containsKey(user)){
	        			toBeReturn.put(user, (HashSet)preSessionHash.get(user));

	        		}else{
	        			HashSet preSes = (HashSet) preSessionHash.get(user);
	        			HashSet curSes = (HashSet) curSessionHash.get(user);

	        			if((preSes.size() - curSes.size()) >= 0){

	        				HashSet diffHS = new HashSet();

	        				Iterator mIt = preSes.iterator();
	        				while(mIt.hasNext()){

	        					String preSesKey = (String)mIt.next();
	        					// Drops everything up to and including the first "~!~", which
	        					// removes the dateTime part.
	        					String noDttmSessionKey = preSesKey.substring(preSesKey.indexOf("~!~") + "~!~".length());

	        					if(!curSes.contains(noDttmSessionKey)){
	        						diffHS.add(preSesKey);
	        					}
	        				}

	        				toBeReturn.put(user, diffHS);
	        			}
	        		}
	        	}
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }

        return toBeReturn;
	}

	/**
	 * Resolves targetHost and keeps the name up to its first dot, so "app01.corp.local" gives
	 * "app01"; if resolution fails it logs the error and returns "".
	 */
	private String getHostString(){
		String host = "";

		try{
			InetAddress  address = InetAddress.getByName(targetHost);
			host = address.getHostName();
            int pos = host.indexOf(".");
            if(pos > -1){
            	host = host.substring(0, pos);
            }

		}catch(Exception e){
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, err);
		}

		return host;
	}

	/**
	 * Builds a dotted string from the raw address bytes, one number per byte, so an IPv6 address
	 * yields 16 numbers; if resolution fails it logs the error and returns "".
	 */
	private String getIpString(){
		String toBeReturn = "";

		try{
			InetAddress  address = InetAddress.getByName(targetHost);
			byte[] ipAddr = address.getAddress();

			for(int i=0; i < ipAddr.length; i++) {
                if(i > 0) {
                	toBeReturn += ".";
                }
                // Masking with 0xFF turns a signed byte such as -64 into 192.
                toBeReturn += (ipAddr[i] & 0xFF);
            }

		}catch(Exception e){
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, err);
		}

		return toBeReturn;
	}

	/**
	 * Replaces each match of oldStr from left to right without overlap, so with oldStr "" (two
	 * quotes) and newStr "-" in quotes, the text a""b becomes a"-"b.
	 */
	private String replace(String source, String oldStr, String newStr){
		StringBuffer sb = new StringBuffer();
		String tmpSource = source;

		while(tmpSource.indexOf(oldStr) > -1){
			sb.append(tmpSource.substring(0, tmpSource.indexOf(oldStr)) + newStr);
			tmpSource = tmpSource.substring(tmpSource.indexOf(oldStr) + oldStr.length(), tmpSource.length());
		}

		if(tmpSource.length() > 0){
			sb.append(tmpSource);
		}

		return sb.toString();
	}

	/**
	 * Resets only the three tables the drill-down reads; openSessionHash and userHashSet are left
	 * as they are, so open sessions and known users carry into the next run.
	 */
	@Override
	public void freeTest() {
		successHash = new Hashtable();
		failedHash = new Hashtable();
		userDDHash = new Hashtable();
    }


}//end of class
