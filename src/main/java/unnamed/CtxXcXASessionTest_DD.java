/*
 * Gathers per-session detail lines for a monitoring test and uploads them. Active_sessions_dd
 * reads the output of the query user and query session * commands. It runs them locally, or
 * remotely through XCmdGeneric when the test is agentless, and merges each matching user line with
 * encryption/transport rows, display-mode rows from two VBScripts and optional geo-location rows.
 * Each line is joined with fieldSep and passed to addLine before uploadResults sends the batch,
 * while Down_sessions_dd turns the test's downSessionsDDList into mostly-placeholder lines of the
 * same width. Both methods work on state held by the CtxXcXASessionTest passed in: currList,
 * prevList and showMgrTimeHash carry first-seen times from one run to the next.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXASessionTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call made by either method.
	 */
	boolean uploadStatus = false;
	/**
	 * Used as the lookup key for EgLangInfo.getAgentCommandSearch, which returns the localized
	 * USERNAME, SESSIONNAME and active header words matched against each query user line;
	 * getSessionList passes its own literal key instead.
	 */
	private static String cmd = "query user";// used to get the language info for user
	/**
	 * Supplies the current time recorded as a session's first-seen time when showMgrTime is
	 * enabled.
	 */
	public EgDateInfo dateInfo = new EgDateInfo();
	public CtxXcXASessionTest_DD(String groupName)
	{
		super(groupName);
	}
	/**
	 * Builds one output line per active user line in four stages: the raw command output, then the
	 * lookup maps keyed by session id or user name, then the per-line parse, and finally pruning
	 * of first-seen times and the upload. Every early return resets showMgrTimeHash, currList and
	 * prevList, so stale first-seen times never survive a run that collected nothing.
	 */
	public void Active_sessions_dd(String clientName, String strUrl, String testName, String mName, String mInstanceName, String uuid, String mtimenow,String mTimeZoneOffset, String scheduleName, String nodeType,EgTest egTest)
	{

		CtxXcXASessionTest test =(CtxXcXASessionTest) egTest;

		// With no active sessions the tracking state is reset, and nothing is added or uploaded.
		if (test.active_Sessions <= 0)
		{
			test.showMgrTimeHash = new Hashtable();
			test.currList = new ArrayList();
			test.prevList = new ArrayList();
			return;
		}

		ArrayList usersList = null;
		ArrayList sessionList = null;
		ArrayList fullSessionInfoList = new ArrayList();
		
		// The local path runs the helper command classes on this host. The agentless path runs the
		// same queries on the host named by nbtName, where element 0 of the returned list holds
		// the output lines.
		if(!test.meAgentless) {
			EgCtxUsers objUser = new EgCtxUsers();
			objUser.execute();
			usersList = objUser.getLines();
	
			EgCtxSessions egCtxSessions = new EgCtxSessions();	
			egCtxSessions.execute();
			sessionList = egCtxSessions.getLines();
		} 
		else {
			String remoteQueryCmd = "query user";

			XCmdGeneric xcmd = new XCmdGeneric(test.nbtName);
			ArrayList tempList = xcmd.executeRemoteCommand(remoteQueryCmd);
			// A remote result with fewer than two elements counts as failure: the state is reset
			// and the run ends before the second query.
			if(tempList != null && tempList.size() >= 2) {
				usersList = (ArrayList) tempList.get(0);
			}
			else {
				System.out.println("[CtxXcXASessionTest_DD] Failed to run"+remoteQueryCmd);
				test.showMgrTimeHash = new Hashtable();
				test.currList = new ArrayList();

				test.prevList = new ArrayList();
				return;
			}			
			remoteQueryCmd = "query session *";
			tempList = xcmd.executeRemoteCommand(remoteQueryCmd);
			if(tempList != null && tempList.size() >= 2) {
				sessionList = (ArrayList) tempList.get(0);
			}
			else {
				System.out.println("[CtxXcXASessionTest_DD] Failed to run"+remoteQueryCmd);
				test.showMgrTimeHash = new Hashtable();
				test.currList = new ArrayList();

				test.prevList = new ArrayList();
				return;
			}
		}
		
		

		// Without session lines, getSessionList could not locate the session-name token in user
		// lines, so the run stops here even if usersList has content.
		if (sessionList == null || sessionList.size() == 0)
		{
			test.showMgrTimeHash = new Hashtable();
			test.currList = new ArrayList();

			test.prevList = new ArrayList();
			return;
		}
		Hashtable encryptionTransportInfoHashTab = new Hashtable();
		// Each script line is a ';'-separated record turned into an 8-entry row keyed by
		// lower-cased session id; a null result leaves the map empty and every line gets dashes.
		ArrayList encryptionTransportInfoArrayList = getSessionsInfo(test.meAgentless,test.nbtName);// SessionID, ClientName, ..., Encryption Info, Transport info
		String cliName = null;
		String cliResName = null;
		String cliIPAddress = null;
		String sessionID = null;
		String ssessionID = null;
		String ensType = null;
		String transportProtocol = null;
		String conType = null;
		String conTypeStr = null;
		String ensTypeDesc = null;
		String transportProtocolDesc = null;
		ArrayList rows = null;
		if(encryptionTransportInfoArrayList != null)
		{
			int tempLineCount = encryptionTransportInfoArrayList.size();
			for(int i = 0; i < tempLineCount; i++)
			{
				String tempLine = (String)encryptionTransportInfoArrayList.get(i);
				if(tempLine != null && tempLine.trim().length() != 0)
				{

					tempLine = tempLine.trim();
					StringTokenizer tempTokens = new StringTokenizer(tempLine,";");

					// StringTokenizer skips empty fields, so an empty value between two ';' shifts
					// the later tokens left, and a line with fewer than 11 tokens is dropped.
					// Tokens 7 and 9 are read but not kept.
					if(tempTokens.countTokens() >= 11)
					{
						ssessionID = tempTokens.nextToken().trim();
						ssessionID = ssessionID.toLowerCase();
						cliName = tempTokens.nextToken().trim();
						cliName = cliName.toLowerCase();
						cliResName = tempTokens.nextToken().trim();
						cliResName = cliResName.toLowerCase();
						cliIPAddress = tempTokens.nextToken().trim();
						cliIPAddress = cliIPAddress.toLowerCase();
						conType = tempTokens.nextToken().trim();
						conType = conType.toLowerCase();
						conTypeStr = tempTokens.nextToken().trim();
						tempTokens.nextToken(); // not reported
						String deviceType = tempTokens.nextToken().trim();
						deviceType = deviceType.toLowerCase();
						tempTokens.nextToken(); // not reported
						ensType = tempTokens.nextToken().trim();
						ensType = ensType.toLowerCase();
						transportProtocol = tempTokens.nextToken().trim();
						transportProtocol = transportProtocol.toLowerCase();
						// Encryption Type Info
						int nensType = -5;
						// An empty or unparsable encryption token leaves the -5 default, which
						// matches no branch below and so yields "-".
						if(ensType != null && ensType.trim().length() > 0)
						{
							try
							{
								nensType = Integer.parseInt(ensType.trim());
							}
							catch(Exception e)
							{
								nensType = -5;
							}
						}
						// Two codes can map to one description: for example, both 4 and 20 give
						// "RC5 (40 bit)", while an unlisted code such as 2 gives "-".
						if (nensType == 0) 
							ensTypeDesc = "None";
						else if (nensType == 1 || nensType == 1) 
							ensTypeDesc = "Basic";
						else if (nensType == 3 || nensType == 10) 
							ensTypeDesc = "RC5 (128 bit) Login Only";
						else if (nensType == 4 || nensType == 20) 
							ensTypeDesc = "RC5 (40 bit)";
						else if (nensType == 5 || nensType == 30) 
							ensTypeDesc = "RC5 (56 bit)";
						else if (nensType == 6 || nensType == 40) 
							ensTypeDesc = "RC5 (128 bit)"; 
						else 
							ensTypeDesc = "-";
						
						// Transport info
						if (transportProtocol == null)
							transportProtocolDesc = "TCP";
						else if (transportProtocol.equalsIgnoreCase("false"))  // 0 : TCP
							transportProtocolDesc = "TCP";
						else if (transportProtocol.equalsIgnoreCase("true")) // 1 : UDP
							transportProtocolDesc = "UDP";
						else 
							transportProtocolDesc = "TCP";
						
						
						// Transport text is "UDP" only for "true" (any case); null, "false" or
						// anything else gives "TCP". The row order 0 to 7 is read back by position
						// further below.
						rows = new ArrayList();
						rows.add(cliName);//0
						rows.add(cliResName);//1
						rows.add(cliIPAddress);//2
						rows.add(conType);//3
						rows.add(conTypeStr);//4
						rows.add(deviceType);//5
						rows.add(ensTypeDesc);//6
						rows.add(transportProtocolDesc);//7
						
						// A later record with the same session id replaces the earlier row.
						encryptionTransportInfoHashTab.put(ssessionID,rows);

					}
				}
			}
		}
		Hashtable displayModeHashTab = new Hashtable();;
        ArrayList displayModeArrayList = getSessionsDisplayModeInfo(test.meAgentless,test.nbtName);// Session Id, Session Name, Display Mode, BPP Value
        if(displayModeArrayList != null)
		{
			int dModeCount = displayModeArrayList.size();
			for(int i = 0; i < dModeCount; i++)
			{
				String dModeTempLine = (String)displayModeArrayList.get(i);
				if(dModeTempLine != null && dModeTempLine.trim().length() != 0)
				{
					dModeTempLine = dModeTempLine.trim();
					StringTokenizer dModetempTokens = new StringTokenizer(dModeTempLine,";");

					// Records need at least four ';'-separated tokens; the row holds name, display
					// mode and BPP value at indexes 0 to 2.
					if(dModetempTokens.countTokens() >= 4)
					{
						ssessionID = dModetempTokens.nextToken().trim();
						ssessionID = ssessionID.toLowerCase();
						cliName = dModetempTokens.nextToken().trim();
						cliName = cliName.toLowerCase();
						String disModeTmp = dModetempTokens.nextToken().trim();
						String disModeBPP = dModetempTokens.nextToken().trim();
						rows = new ArrayList();
						rows.add(cliName);
						rows.add(disModeTmp);
						rows.add(disModeBPP);
						displayModeHashTab.put(ssessionID,rows);
					}
				}
			}
		}
		
		GeoLocationInfo geoLocationObj = null;
		ArrayList uniqueIpAddress = new ArrayList();
		// geo location details cached per IP address
		Hashtable geoLocationHash = new Hashtable();
		// geo location rows keyed by user name
		Hashtable geoSessionHash = new Hashtable();
		ArrayList userIpInfoList = null;
		String userName = null;
		// Geo data is gathered only when geo reporting is enabled and the test is not agentless.
		// The first pass collects distinct addresses (index 3) for the GeoLocationInfo singleton;
		// the second pass builds one row per user.
		if (EgMainAgent.isCitrixGeoEnabled && !test.meAgentless) 
		{
			GeoNetScalerInfo geoLocObj = new GeoNetScalerInfo();
			userIpInfoList = geoLocObj.getUserAndIPInfo();
			if(userIpInfoList == null || userIpInfoList.size() == 0)
				userIpInfoList = new ArrayList();
			int userIpInfoCount = userIpInfoList.size();
			for(int ini = 0; ini < userIpInfoCount; ini++)
			{
				ArrayList userIpInfoRows = (ArrayList)userIpInfoList.get(ini);
				if(userIpInfoRows != null && userIpInfoRows.size() >= 4)
				{
					String netScalarIp = (String)userIpInfoRows.get(3);
					if(!uniqueIpAddress.contains(netScalarIp))
					{
						uniqueIpAddress.add(netScalarIp);
					}
				}
			}
			
			// setIPAddresses is skipped when no row had at least four entries.
			geoLocationObj = GeoLocationInfo.getInstance();
			if(uniqueIpAddress != null && uniqueIpAddress.size() > 0)
				geoLocationObj.setIPAddresses(uniqueIpAddress);

			//getting local Geo Location from applied file
			GeoLocalXmlFile geoLocalXmlObj = new GeoLocalXmlFile(test.reportingName);
			String city = null;
			String state = null;
			String country = null;
			String zipcode = null;
			String latitude = null;
			String longitude = null;
			String ipAddress = null;
			ArrayList geoLoc = null;
			
			for(int ini = 0; ini < userIpInfoCount; ini++)
			{
				ArrayList userIpInfoRows = (ArrayList)userIpInfoList.get(ini);
				// This pass needs five entries because index 4, the user name, becomes the map
				// key.
				if(userIpInfoRows != null && userIpInfoRows.size() >= 5)
				{
					String sessionId = (String)userIpInfoRows.get(0);
					String conType1 = (String)userIpInfoRows.get(1);
					String cliHostName = (String)userIpInfoRows.get(2);
					ipAddress = (String)userIpInfoRows.get(3);
					userName = (String)userIpInfoRows.get(4);
					
					// Lookups are cached per address. GeoLocationInfo is tried first and the local
					// XML file second, and only results with at least six entries are cached. An
					// exception from the XML lookup is swallowed, so that user falls back to the
					// Unknown defaults.
					geoLoc = (ArrayList)geoLocationHash.get(ipAddress);
					if(geoLoc == null || geoLoc.size() == 0)
					{
						geoLoc = geoLocationObj.getGeoLocationDetails(ipAddress);
						if (geoLoc == null || geoLoc.size() < 6) 
						{
							try
							{
								geoLoc = geoLocalXmlObj.getLocation(ipAddress);
							}
							catch(Exception e1){}

							if(geoLoc != null && geoLoc.size() >= 6) {
								geoLocationHash.put(ipAddress, geoLoc);
							}
						} 
						else 
						{
							geoLocationHash.put(ipAddress, geoLoc);
						}
					}
						
					// Unless reporting by domain name, "DOMAIN\alice" becomes "alice". A backslash
					// at position 0 is kept because the index must be greater than 0.
					if (!test.isReportByDomainName) {
						int tempUserIndex = userName.indexOf("\\");
						if (tempUserIndex > 0) {
							userName = userName.substring(tempUserIndex + 1);
						}
					}
					
					// These defaults are reset for each row so one user's location never leaks
					// into the next.
					city = "Unknown";
					state = "Unknown";
					country = "Unknown";
					zipcode = "Unknown";
					latitude = "-";
					longitude = "-";
					
					if(geoLoc != null && geoLoc.size() >= 6)
					{
						city = (String)geoLoc.get(0);
						state = (String)geoLoc.get(1);
						country = (String)geoLoc.get(2);
						zipcode = (String)geoLoc.get(3);
						latitude = (String)geoLoc.get(4);
						longitude = (String)geoLoc.get(5);
					}
					
					rows = new ArrayList();
					rows.add(sessionId);
					rows.add(conType1);
					rows.add(cliHostName);
					rows.add(ipAddress);
					rows.add(userName);
					rows.add(city);
					rows.add(state);
					rows.add(country);
					rows.add(zipcode);
					rows.add(latitude);
					rows.add(longitude);
					
					// A later row for the same user name overwrites an earlier one. The map is
					// read below using cliName, after any domain-name replacement.
					geoSessionHash.put(userName, rows);
					
				}
			}
			
		}
		
		//getting local Geo Location from applied file
		GeoLocalXmlFile geoLocalXmlObj = new GeoLocalXmlFile(test.reportingName);
		
		
		
		String sessName = null;
		String state = null;
		String idleTime = null;
		String cDate = null;
		String cTime = null;
		String logonTime = null;
		
		// The returned names, each containing '#', let the user-line parser find which token is
		// the session name.
		fullSessionInfoList = getSessionList(sessionList);		
		// clear() runs before this run's addLine calls, and currList is rebuilt from scratch so
		// pruning compares only keys seen now.
		clear();
		test.currList = new ArrayList();
		// An empty usersList adds and uploads nothing, and leaves prevList and showMgrTimeHash
		// untouched.
		if (usersList != null && usersList.size() > 0) {
			int count = usersList.size();
			String tline = null;
			StringTokenizer st = null;
			int intTokenCount = 0;
			cliName = null;
			sessionID = null;
			sessName = null;
			state = null;
			idleTime = null;
			cDate = null;
			cTime = null;
			logonTime = null;
			String idIdentifier = "";
			

			// To get Language Specifix String pass "query user" 
			String userNameSearch = EgLangInfo.getAgentCommandSearch(cmd, "USERNAME");
			String sessionNameSearch = EgLangInfo.getAgentCommandSearch(cmd, "SESSIONNAME");
			// Matched against the lower-cased line with a leading space, so the state word has to
			// follow another column.
			String activeSearch = " "+EgLangInfo.getAgentCommandSearch(cmd, "active").toLowerCase();

		
			

			// Set once when the header line contains the session-name column, and kept for every
			// later line in this loop.
			boolean domainSession = false;
			for(int ll = 0; ll < count; ll++)
			{
				tline = (String)usersList.get(ll);
				tline = tline.trim();
				if(tline.startsWith(userNameSearch))
				{
					int index = tline.indexOf(sessionNameSearch);
					if(index >= 0)
					{
						domainSession = true;
					}
					continue;
				}
				// Lines where "rdp-tcp#" appears after the first character are skipped.
				if(tline.toLowerCase().indexOf(activeSearch) >= 0 && tline.toLowerCase().indexOf("rdp-tcp#") <= 0) {
					// Without a session-name column every active line is taken; with one, only
					// lines containing '#' are taken.
					if(!domainSession || tline.indexOf("#") >= 0) {

						st = new StringTokenizer(tline);
						intTokenCount = st.countTokens();
						// At least seven whitespace tokens are needed; the first one is taken as
						// the user name.
						if(intTokenCount >= 7)
						{
							cliName = st.nextToken();
							if(!domainSession && tline.indexOf("#") < 0) {
								sessionID = "NONE";
							}
							else {
								// A line ending in am/pm carries an extra time token, so it must
								// have more than 7 tokens, otherwise more than 6. For example, 8
								// tokens ending in "PM" pass, while 7 such tokens give sessionID
								// "NONE".
								idIdentifier = "7";
								if(!tline.toLowerCase().endsWith("am") && !tline.toLowerCase().endsWith("pm")) {
									idIdentifier = "6";
								}
								if(intTokenCount > Integer.parseInt(idIdentifier)) {
									int temp = 0;
									// Tokens are consumed until one is in fullSessionInfoList. If
									// none matches, sessionID is left as the last token and the
									// tokenizer is empty, so the check below skips the line.
									for(int i = 2; i < intTokenCount; i++) {
										sessionID = st.nextToken();
										if(fullSessionInfoList.contains(sessionID)) {
											temp = i;
											break;
										}
									}
									// When the session token is not the second token, the user
									// name contained a space. For example, with "john smith ica#1
									// ..." the match is at i = 3, so cliName becomes the text
									// before "ica#1", which is "john smith" after trimming.
									if(temp > 2 && temp != 0) {
										cliName = tline.substring(0, tline.indexOf(sessionID)); // to consider the username with space in between
									}
		
									if(cliName.startsWith(">"))
										cliName = cliName.substring(1);

									cliName = cliName.trim();
								}
								else {
									sessionID = "NONE";
								}						
	
							}


							// The next five tokens fill sessName, state, idleTime, cDate and cTime
							// in that order, and a sixth token is appended to cTime.
							if(st.countTokens() >= 5)
							{
								sessName = st.nextToken();
								state = st.nextToken();
								idleTime = st.nextToken();
								cDate = st.nextToken();
								cTime = st.nextToken();
								if(st.hasMoreTokens())
								{
									cTime = cTime + " " + st.nextToken();
								}
								logonTime = cDate + " " + cTime;
							
								// The key identifies a session across runs; it is added to
								// currList even if the domain-name step below skips the line.
								String key = cliName + '~' + sessionID + '~' + sessName;
								test.currList.add(key);

								String dispTime = logonTime;
								// With showMgrTime enabled, the first run that sees a key stores
								// the current time, and later runs reuse it. The displayed time is
								// therefore the first-seen time, not the logon time.
								if(test.showMgrTime)
								{
									if(test.showMgrTimeHash.containsKey(key) == false) {

										dispTime = dateInfo.egetDateUS();
										test.showMgrTimeHash.put(key,dispTime);
									} else {
										dispTime = (String)test.showMgrTimeHash.get(key);
									}
								}



								// The domain name comes from sessionNameHash by sessionID. If it
								// is missing on a local test, setClientNameWithUserName(true) is
								// called and the lookup retried, and the line is skipped if it
								// still fails. Agentless tests keep the parsed name.
								if(test.isReportByDomainName) { //report by DomainName optioin
									String registryName = (String)test.sessionNameHash.get(sessionID);
									if(registryName != null && registryName.length() > 0)
									{
										cliName = registryName;
									}
									else
									{
										if(!test.meAgentless) {
											test.setClientNameWithUserName(true);

											registryName = (String)test.sessionNameHash.get(sessionID);
											if(registryName != null && registryName.length() > 0) {
												cliName = registryName;
											}
											else {
												continue;
											}
										}
									}
								}
							
								// These six fields are followed by 11 session-detail fields and 10
								// geo fields, 27 in all, the same width Down_sessions_dd writes.
								String name = cliName + fieldSep+ sessionID + fieldSep + sessName + fieldSep + state + fieldSep + idleTime + fieldSep + dispTime;

								// The encryption map is keyed by the first field of the script
								// output, the session id, which sessName holds here.
								rows = (ArrayList)encryptionTransportInfoHashTab.get(sessName.trim());
								String encryTransString = "";
								cliIPAddress = "";
								if(rows != null && rows.size() >= 8) {
									// Index 0 holds the client name from the script; index 2, the
									// client address, is used for the geo lookups further below.
									encryTransString = (String)rows.get(0);
									cliResName = (String)rows.get(1);
									cliIPAddress = (String)rows.get(2);
									conType = (String)rows.get(3);
									conTypeStr = (String)rows.get(4);
									String deviceType = (String)rows.get(5);
									ensTypeDesc = (String)rows.get(6);
									transportProtocolDesc = (String)rows.get(7);
									String deviceTypePCMOB = "Desktop";
									// Only these four connection strings, compared ignoring case,
									// count as "Mobile".
									if(conTypeStr.equalsIgnoreCase("iPhone") || conTypeStr.equalsIgnoreCase("Android") || conTypeStr.equalsIgnoreCase("Blackberry") || conTypeStr.equalsIgnoreCase("Windows Mobile"))
									{
										deviceTypePCMOB = "Mobile";
									}
									// dispTime is reused here for the display mode, so the
									// first-seen or logon time already in name is unaffected.
									dispTime = "-";
									String dispBPPTime = "-";
									
									rows = (ArrayList)displayModeHashTab.get(sessName.trim());
									if(rows != null && rows.size() >= 3) {
										dispTime = (String)rows.get(1);
										dispBPPTime = (String)rows.get(2);
									}
									name = name + fieldSep + cliResName + fieldSep + encryTransString + fieldSep + cliIPAddress + fieldSep + conType + fieldSep + conTypeStr + fieldSep + deviceTypePCMOB + fieldSep + deviceType + fieldSep + dispTime + fieldSep + dispBPPTime + fieldSep + transportProtocolDesc + fieldSep + ensTypeDesc;
								} else {
									// Eleven dashes keep the field count equal to the matched
									// branch above.
									name = name + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";
								}
								
								rows = (ArrayList)geoSessionHash.get(cliName);
								if(rows != null && rows.size() >= 11) {
									// index 4 holds the user name used as the key
									String geoSessionId = (String)rows.get(0);
									String geoConType = (String)rows.get(1);
									String geoHostName = (String)rows.get(2);
									String geoIPAddress = (String)rows.get(3);
									String city = (String)rows.get(5);
									String geoState = (String)rows.get(6);
									String country = (String)rows.get(7);
									String zipcode = (String)rows.get(8);
									String latitude = (String)rows.get(9);
									String longitude = (String)rows.get(10);
									name = name + fieldSep + geoSessionId + fieldSep + geoConType + fieldSep + geoHostName + fieldSep + geoIPAddress + fieldSep + city + fieldSep + geoState + fieldSep + country
									+ fieldSep + zipcode + fieldSep + latitude + fieldSep + longitude;
								} else {
									String geoSessionId = "-";
									String geoConType = "-";
									String geoHostName = "-";
									String geoIPAddress = "-";
									String city = "Unknown";
									String geoState = "Unknown";
									String country = "Unknown";
									String zipcode = "Unknown";
									String latitude = "-";
									String longitude = "-";
									// The fallback lookup uses cliIPAddress from the encryption
									// row, which is "" when that row was missing. geoHostName is
									// set to targetHost only when GeoLocationInfo answers, not
									// when the XML file does.
									if(EgMainAgent.isCitrixGeoEnabled && !test.meAgentless) {
										ArrayList geoLoc = geoLocationObj.getGeoLocationDetails(cliIPAddress);
										if(geoLoc != null && geoLoc.size() >= 6) {
											city = (String)geoLoc.get(0);
											geoState = (String)geoLoc.get(1);
											country = (String)geoLoc.get(2);
											zipcode = (String)geoLoc.get(3);
											latitude = (String)geoLoc.get(4);
											longitude = (String)geoLoc.get(5);
											geoHostName = test.targetHost;
										}else {

											try
											{
												geoLoc = geoLocalXmlObj.getLocation(cliIPAddress);
											}
											catch(Exception e1){}

											if(geoLoc != null && geoLoc.size() >= 6)
											{
												city = (String)geoLoc.get(0);
												geoState = (String)geoLoc.get(1);
												country = (String)geoLoc.get(2);
												zipcode = (String)geoLoc.get(3);
												latitude = (String)geoLoc.get(4);
												longitude = (String)geoLoc.get(5);
											}
										}
									}
									name = name + fieldSep + geoSessionId + fieldSep + geoConType + fieldSep + geoHostName + fieldSep + geoIPAddress + fieldSep + city + fieldSep + geoState + fieldSep + country
									+ fieldSep + zipcode + fieldSep + latitude + fieldSep + longitude;
								}
															
								addLine(name);
							}


						}
					}
				}
			}
			
			// Keys seen last run but not this run are removed from showMgrTimeHash, so a returning
			// session gets a new first-seen time. prevList then becomes a copy of currList for the
			// next comparison.
			if(test.showMgrTime == true)
			{
				int prevListSize = test.prevList.size();
				String prevKey = null;
				for(int i = 0 ; i < prevListSize; i++)
				{
					prevKey = (String)test.prevList.get(i);
					if(test.currList.contains(prevKey) == false)
					{
						test.showMgrTimeHash.remove(prevKey);
					}
				}
				test.prevList = (ArrayList)test.currList.clone();
				
			}

			try
			{

				// Upload failures are logged and not rethrown, so the next scheduled run proceeds
				// normally.
				uploadStatus = uploadResults(
						clientName,
						strUrl,
						mName,
						mInstanceName,
						uuid,
						mtimenow,
						mTimeZoneOffset,
						scheduleName,
						nodeType);
				if(uploadStatus)
				{


				}
			} catch(Exception e)
			{        	
				logToErrorFile("Error","Exception while uploading");
			}


		}
	}

	/**
	 * Runs the session-details script locally through CtxXcXASessions, or remotely after copying
	 * it to the remote host if it is missing there. It returns null when the remote result has
	 * fewer than two elements, and the caller then fills every detail field with dashes.
	 */
	private ArrayList getSessionsInfo(boolean meAgentless, String nbtName) {
		String cmd = "cscript.exe "+EgInstallInfo.getInstallDir()+"/lib/CtxXcXASessionDetails.vbs";
		ArrayList tempList = null;
		
		if(!meAgentless) {
			CtxXcXASessions obj = new CtxXcXASessions(cmd);
			obj.execute();
			tempList = obj.getLines();
		}
		else {
			XCmdGeneric xcmd = new XCmdGeneric(nbtName);
			if(!xcmd.checkForExeOnRemote("CtxXcXASessionDetails.vbs")) {
				xcmd.copyExeToRemote(EgInstallInfo.getInstallDir()+"/lib/CtxXcXASessionDetails.vbs", true);
			}
			ArrayList eTlist = xcmd.executeRemoteCommand("cscript.exe "+EgInstallInfo.getXCmdRemoteDirectory()+"CtxXcXASessionDetails.vbs");
			if(eTlist != null && eTlist.size() >= 2) {
				tempList = (ArrayList)eTlist.get(0);
			}
		}

		return tempList;
	}
	
	/**
	 * Same pattern as getSessionsInfo for the display-mode script, but the local path goes through
	 * EgUtilities.getExecOutputLines and takes element 0 of its result.
	 */
	private ArrayList getSessionsDisplayModeInfo(boolean meAgentless, String nbtName) {
		String cmd = "cscript.exe "+EgInstallInfo.getInstallDir()+"/lib/CtxXcXASessionDispMode.vbs";
		EgUtilities oUtil = null;
		ArrayList tempList = null;
		if(!meAgentless) {

			oUtil = EgUtilities.createInstance();
			tempList = oUtil.getExecOutputLines(cmd);
			if(tempList != null && tempList.size() >= 2) {
				tempList = (ArrayList)tempList.get(0);
			}
		}
		else {
			XCmdGeneric xcmd = new XCmdGeneric(nbtName);
			if(!xcmd.checkForExeOnRemote("CtxXcXASessionDispMode.vbs")) {
				xcmd.copyExeToRemote(EgInstallInfo.getInstallDir()+"/lib/CtxXcXASessionDispMode.vbs", true);
			}
			ArrayList eTlist = xcmd.executeRemoteCommand("cscript.exe "+EgInstallInfo.getXCmdRemoteDirectory()+"CtxXcXASessionDispMode.vbs");
			if(eTlist != null && eTlist.size() >= 2) {
				tempList = (ArrayList)eTlist.get(0);
			}
		}

        return tempList;
	}
	
	// Returns the names of the sessions containing '#' from the "query session *" output
	private ArrayList getSessionList(ArrayList sessionList) {

		// Expects a non-null list; the only caller has already returned on null or empty input.
		int sLineCount = sessionList.size();
		String sLine = null;

		ArrayList retL = new ArrayList();
		String sName = null;
		StringTokenizer st = null;
		int intTokenCount = 0;

		String sessionNameSearch ="";

		sessionNameSearch = EgLangInfo.getAgentCommandSearch("query session *", "SESSIONNAME");
		for(int i = 0; i < sLineCount;i++)
		{
			sLine = (String)sessionList.get(i);

			sLine = sLine.trim();
			// The header line is recognized by the localized SESSIONNAME word and skipped.
			if(sLine.startsWith(sessionNameSearch)) {
				continue;
			}
			st = new StringTokenizer(sLine);
			intTokenCount = st.countTokens();
			// Only lines with at least four tokens are read, and only their first token. A leading
			// '>' is stripped so the name matches the token found in user lines.
			if(intTokenCount >= 4)
			{
				sName = st.nextToken(); //sessionName

				if(sName.indexOf("#") < 0) { // not domain session
					continue;
				}
				if(sName.startsWith(">"))
					sName = sName.substring(1, sName.length());
				retL.add(sName);
			}
		}
		return retL;
	}

	/**
	 * Emits one 27-field line per entry of downSessionsDDList, with only the session id and logon
	 * time filled in, then uploads. A null or empty list returns before any upload.
	 */
	public void Down_sessions_dd(String clientName, String strUrl, String testName, String mName, String mInstanceName, String uuid, String mtimenow,String mTimeZoneOffset, String scheduleName, String nodeType, EgTest egTest) {

		CtxXcXASessionTest test =(CtxXcXASessionTest) egTest;

		
		ArrayList downSessionsDDList = test.downSessionsDDList;
		
		if (downSessionsDDList == null || downSessionsDDList.size() == 0)
		{
			return;
		}
		String sessID = "0";
		String sessName = "-";
		int intTokenCount = 0;
		StringTokenizer st = null;
		String downSesslogonTime = "-";

		int Count = downSessionsDDList.size();
		for (int ll = 0; ll < Count; ll++)
		{
			String tline = (String)downSessionsDDList.get(ll);

			if (tline != null)
			{                	
				tline = tline.trim();

				st = new StringTokenizer(tline);
				intTokenCount = st.countTokens();
				if (intTokenCount >= 2)
				{
					try
					{
						sessID = "0";
						downSesslogonTime = "-";
						sessName = st.nextToken(); //sessionName, Session ID
						// A first token with '#' after position 0 is a session name followed by
						// the id. For example, "ica#2 05 t" gives sessID "5" and time "t".
						// Otherwise the first token is the id, and the second is the time.
						if(sessName.indexOf("#") > 0) { // domain session
							String sId = sessName;
							sessName = st.nextToken();
							try
							{
								// Parsing normalizes the id, as in "05" to "5"; on failure it
								// stays "0". The logon time is read only when a third token
								// exists.
								sessID = Integer.parseInt(sessName.trim())+"";
								if(intTokenCount >= 3) {
									downSesslogonTime = st.nextToken();
								}
							}
							catch(Exception e){}
						}
						else {
							try
							{
								sessID = Integer.parseInt(sessName.trim())+"";
							}
							catch(Exception e){}
							// This runs even when the id failed to parse, so the second token is
							// taken as the time either way.
							downSesslogonTime = st.nextToken();
						}
					} catch(Exception e){}

					// Each line is written even after an exception above, using whatever sessID
					// and logon time were set before it.
					addLine("-" + fieldSep + "-" + fieldSep + sessID + fieldSep + downSesslogonTime
							+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
							+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
							+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
							+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
							+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-");
				}
			}

		}
		// The upload runs even when every entry was skipped for having fewer than two tokens.
		try
		{
			uploadStatus = uploadResults(
					clientName,
					strUrl,
					mName,
					mInstanceName,
					uuid,
					mtimenow,
					mTimeZoneOffset,
					scheduleName,
					nodeType);
			if(uploadStatus)
			{


			}
		} catch(Exception e)
		{        	
			logToErrorFile("Error","Exception while uploading");
		}


	}
}
