/*
 * Turns terminal-server session command output into detailed-diagnosis rows and uploads them.
 * Active_sessions_dd gets "query user" and "query session *" output, either locally through
 * EgCtxUsers/EgCtxSessions or remotely through XCmdGeneric. It takes the session-name column from
 * the session list, parses each active user row and adds one six-field line. It shares currList,
 * prevList and showMgrTimeHash with the TermSessionTest object, which keep a first-seen time per
 * user~session~id key across runs, and resets them whenever no data can be gathered.
 * Down_sessions_dd turns the test's downSessionsDDList into rows that carry only a session count
 * and a status.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TermSessionTest_DD extends EgTest_DD{
	/**
	 * Holds the result of the most recent uploadResults call made by either method.
	 */
	boolean uploadStatus = false ;
	public TermSessionTest_DD(String nameTag)  {
		super(nameTag);
	}
	/**
	 * The user query whose localized header and "active" keyword are looked up in EgLangInfo.
	 */
	private   static String cmd =  "query user";
	public EgDateInfo dateInfo = new EgDateInfo();
	/**
	 * Builds one row per active session whose owning user is known. Rows for ICA, ICA-TCP#,
	 * console and vmware-rds sessions are left out, and so are disconnected or unmatched rows.
	 */
	public  void Active_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,
			String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egt){
		String meName =  null;
		String strId = null;
		String status = null;
		String idleTime= null;
		String localTimeDate = null;
		ArrayList userInfo = null ;
		String logonTime = null;
		TermSessionTest termsession = (TermSessionTest)egt;
		// With no active sessions counted by the test, the timing state is cleared so first-seen
		// times from earlier runs cannot be reused for new sessions.
		if(termsession.active_Sessions <= 0){
			resetHashAndLists(termsession);
			return;	
		}
		String strCmd1 = "query session *";
		ArrayList sessResult = null;
		// The local path is used only when the agent is not agentless and egutil exists. A missing
		// or empty user list ends the run after resetting the shared state.
		if(!termsession.meAgentless && termsession.egutil!=null){
			EgCtxUsers egctxusers=new EgCtxUsers();
			egctxusers.execute();
			ArrayList userResult = egctxusers.getLines();
			EgCtxSessions egctxsessions=new EgCtxSessions();
			egctxsessions.execute();
			sessResult=egctxsessions.getLines();
			if(userResult == null || userResult.size() == 0) {
				System.out.println("Failed to run"+ cmd );
				resetHashAndLists(termsession);
				return;
			}
			userInfo = userResult;
		}else{
			XCmdGeneric xcmd = new XCmdGeneric(termsession.nbtName);
			ArrayList result = xcmd.executeRemoteCommand(cmd);	
			ArrayList sessResult1 = xcmd.executeRemoteCommand(strCmd1);
			// executeRemoteCommand returns a list whose element 0 holds the output lines. A result
			// with fewer than two elements counts as a failed run.
			if((result == null) || (result.size() < 2)){
				System.out.println("Failed to run"+ cmd );
				resetHashAndLists(termsession);
				return;
			}
			userInfo =  (ArrayList) result.get(0); 
			sessResult=(ArrayList)sessResult1.get(0);
		}
		// Real session names (those containing '#') are used below to find which token of a user
		// row is the session column.
		ArrayList activeSessionList=getSessionList(sessResult);		
		clear();
		// currList is rebuilt on every run and compared against prevList at the end to expire
		// stale first-seen times.
		termsession.currList = new ArrayList();
		if((userInfo == null) || (userInfo.size() <= 0)){
			return ;
		}
		int len = userInfo.size();

		String temp;
		String type = null;
		String multiClient="";

		String unknown = "NONE";
		String ICAString  = "ica" ;
		String ICAString1 = "ICA" ;
		String MShyphen   = "ICA-TCP#";

		String username   = EgLangInfo.getAgentCommandSearch(cmd,"USERNAME");
		String activeStr=EgLangInfo.getAgentCommandSearch(cmd, "active").toLowerCase();
		// The leading space makes the state word match only as its own token, not as the tail of a
		// longer word.
		activeStr=" "+activeStr;
		String consoleStr = "console".toLowerCase();
		String vmwareRemoteDesktop = "vmware-rds".toLowerCase(); 
		for(int i = 0; i<len ; i++){
			temp = (String) userInfo.get(i);
			temp = temp.trim();
			// Skips the header row and rows without the active state. It also skips ICA-TCP#,
			// console and vmware-rds rows. Those three checks use indexOf > 0, so they match only
			// past the first character.
			if(temp.startsWith(username)){
				continue;
			}else if(temp.toLowerCase().indexOf(activeStr)<0){

				continue;
			}
			else if(temp.toLowerCase().indexOf(MShyphen.toLowerCase())>0){
				continue;
			}
			else if(temp.toLowerCase().indexOf(consoleStr)>0){
				continue;
			}
			else if(temp.toLowerCase().indexOf(vmwareRemoteDesktop)>0){
				continue;
			}
			StringTokenizer st = new StringTokenizer(temp);
			int size = st.countTokens();
			// A row with an AM/PM suffix has one more time token. With a suffix, the session
			// column is present only when there are more than 7 tokens; without one, only when
			// there are more than 6. For example, an 8-token row ending in "PM" has a session
			// name, while a 7-token row ending in "PM" leaves multiClient as NONE.
			if(size>=7){
				meName = st.nextToken();
				multiClient="NONE";
				int index1=7;
				try{
					if(temp.toLowerCase().endsWith("am") || temp.toLowerCase().endsWith("pm"))
					{	
						index1=7;
					}
					else
					{
						index1=6;
					}
					if(size <= index1){
						multiClient = unknown;
					}
					else{

						// The token that matched is counted from 2, because the user name has
						// already been consumed as token 1.
						int clientIdIndex = 0;
						// look for the first token that is a known session name
						for(int tokenIndex = 2; tokenIndex < size; tokenIndex++)
						{
							multiClient = st.nextToken();
							if(activeSessionList.contains(multiClient))
							{
								clientIdIndex = tokenIndex;
								break;
							}
						}
						// A match beyond token 2 means the user name contains spaces. For "John
						// Smith rdp-tcp#5 ...", the match is at token 3 and meName becomes the
						// text before "rdp-tcp#5", which is "John Smith" after trimming.
						if(clientIdIndex > 2  && clientIdIndex!=0)
						{
							meName=temp.substring(0,temp.indexOf(multiClient));
						}
						// Removes the ">" marker that the query puts before the caller's own
						// session.
						if(meName.startsWith(">")){
							meName = meName.substring(1);
						}
						meName = meName.trim();
						if(multiClient!=null && multiClient.length()!=0)
						{
							// Citrix ICA sessions are not reported in this list.
							if(multiClient.startsWith(ICAString) || multiClient.startsWith(ICAString1)){
								continue;
							}
						}
						else
						{
							multiClient = unknown;
						}
					}
				}catch(Exception excep){
					multiClient = unknown;
				}
				// The tokens after the session column are read in order as id, state, idle time,
				// logon date and logon time. An optional AM/PM token is joined to the time.
				strId = st.nextToken();
				status = st.nextToken();
				idleTime = st.nextToken();
				logonTime = st.nextToken();
				localTimeDate = st.nextToken();
				if(st.hasMoreTokens())
				{  
					localTimeDate=localTimeDate+" "+st.nextToken();
				}
				logonTime = logonTime+" "+localTimeDate;
				// This key identifies a session for first-seen tracking and matches the entries
				// compared against prevList.
				type = meName+'~'+multiClient +'~' + strId;
				termsession.currList.add(type);
				// When manager time is shown, the first time this key was seen replaces the
				// reported logon time. That time is stored once and reused on later runs.
				if(termsession.showMgrTime == true){
					if(!termsession.showMgrTimeHash.containsKey(type)){
						localTimeDate = dateInfo.egetDateUS();
						termsession.showMgrTimeHash.put(type,localTimeDate);
					}else{
						localTimeDate = (String)termsession.showMgrTimeHash.get(type);
					}
					logonTime = localTimeDate;
				}
				// When reporting by domain name, the user column is replaced by the name mapped to
				// the session. If no name is found, an agent-based run asks the test to refresh
				// the map once and skips the row if the lookup still fails; an agentless run keeps
				// the parsed user name.
				if(termsession.isReportByDomainName)
				{  
					String domainName=(String)termsession.sessionNameHash.get(multiClient);
					if(domainName!=null && domainName.length()>0)
					{
						meName=domainName;
					}
					else
					{
						if(!termsession.meAgentless)
						{
							termsession.setClientNameWithUserName(true);
							domainName=(String)termsession.sessionNameHash.get(multiClient);
							if(domainName!=null && domainName.length()>0)
							{
								meName=domainName;
							}
							else
							{
								continue;
							}	
						}
						
					}
				}
				// Six fields: user, session, id, state, idle time, logon time.
				String str = meName+ fieldSep +multiClient + fieldSep + strId + fieldSep + status + fieldSep + idleTime + fieldSep + logonTime;
				addLine(str);
			}
		}
		// Drops first-seen times for keys absent from this run, then copies currList into prevList
		// for the next comparison.
		if(termsession.showMgrTime == true){
			int listSize = termsession.prevList.size();
			String tempType;		
			for(int i = 0 ; i<listSize ; i++){
				tempType = (String)termsession.prevList.get(i);
				if(!termsession.currList.contains(tempType)){
					termsession.showMgrTimeHash.remove(tempType);
				}
			}		
			termsession.prevList = (ArrayList)termsession.currList.clone();
		}
		try{
			// Upload failures are logged. Rows added above are not removed here.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
				return ;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return ; 
		}
	}
	/**
	 * Collects session names from "query session *" output. It skips the localized SESSIONNAME
	 * header and rows with fewer than 4 tokens. It keeps only first tokens containing '#' (such as
	 * rdp-tcp#3), with any leading ">" removed.
	 */
	private ArrayList getSessionList(ArrayList userDetailList)
	{	
		int size=userDetailList.size();
		ArrayList activeSessionList=new ArrayList();
		String startsWithstr=null;		
		startsWithstr=EgLangInfo.getAgentCommandSearch("query session *", "SESSIONNAME");
		for(int i=0;i<size;i++)
		{	
			String temp=(String)userDetailList.get(i);
			temp=temp.trim();
			if(temp.startsWith(startsWithstr))
			{
				continue;
			}
			else
			{
				StringTokenizer st=new StringTokenizer(temp);
				int tokenCount=st.countTokens();
				if(tokenCount<4)
				{ 
					//skip this row
				}
				else
				{
					String sessionName=st.nextToken();
					if(sessionName.indexOf("#")<0)
					{
						continue;
					}
					if(sessionName.startsWith(">"))
					{
						sessionName=sessionName.substring(1, sessionName.length());
					}
					activeSessionList.add(sessionName);
				}
			}
		}
		return activeSessionList;
	}

	/**
	 * Each down-session entry becomes a row with dashes everywhere except the session-count and
	 * status fields.
	 */
	public  void Down_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,
			String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egt){
		TermSessionTest termsession = (TermSessionTest)egt;
		ArrayList downSessionsDD = termsession.downSessionsDDList;
		if(downSessionsDD == null || downSessionsDD.size() == 0)
			 return ;
		int len = downSessionsDD.size();
		for(int i = 0 ; i<len ; i++){
			String downSessionItem = (String)downSessionsDD.get(i);
			if(downSessionItem == null)
				continue;
			downSessionItem = downSessionItem.trim();
			StringTokenizer stt = new StringTokenizer(downSessionItem);
			int sttCount = stt.countTokens();
			String items = "-";

			String downSessionName = "-";
			String numOfSessions = "0";
			String strStatus = "-";
			// Entries with fewer than two tokens add no row at all.
			if(sttCount >= 2){
				String temp = "";
				try{
					temp = stt.nextToken();
					// A first token with '#' past position 0 is a session name followed by a count
					// and an optional status; for "rdp-tcp#0 2 X" the count is 2 and the status is
					// X. Otherwise the first token is the count and the second is the status. A
					// count that fails to parse stays "0".
					if(temp.indexOf("#")>0){
						downSessionName = temp;
						temp = stt.nextToken();
						try{
							temp = temp.trim();
							int iSessions = Integer.parseInt(temp);
							numOfSessions = iSessions+"";
							if(sttCount >= 3)
								strStatus = stt.nextToken();
						}catch(Exception e){

						}
					}else{
						try{
							temp = temp.trim();
							int iSessions = Integer.parseInt(temp);
							numOfSessions = iSessions+"";
						}catch(Exception e){
						}
						strStatus = stt.nextToken();
					}
					}catch(Exception e ){

					}		 
				// Same six-field layout as the active rows, so both kinds of row share columns.
				items = "-"+ fieldSep + "-" + fieldSep + numOfSessions + fieldSep + strStatus + fieldSep + "-" + fieldSep + "-";			
				addLine(items);
			}			
		}
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
				return ;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
			return ; 
		}
	}
	/**
	 * Replaces the shared timing containers with empty ones, so every key is treated as first seen
	 * on the next run.
	 */
	private  void resetHashAndLists(TermSessionTest termsession){

		termsession.showMgrTimeHash = new Hashtable();
		termsession.currList = new ArrayList();
		termsession.prevList = new ArrayList();
	}
}
