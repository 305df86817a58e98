/*
 * Reads the lines newly added to a gateway session log and turns them into one set of measures per
 * call. The log is either a local file or, over SSH or rexec, a remote file tracked by line count.
 * isNewContentsAvailable stores the new lines in logContents and getNewContents returns them.
 * collectDataFromLog sorts session-created, broker-host and terminate lines and multi-line broker
 * XML blocks, which the collect* methods parse with DOM. computeMeasures joins the per-session
 * Hashtables, all keyed by session id and kept across calls so that a session seen in one read can
 * finish in a later one. It fills the public detail hashes and passes 13 values to addNewMeasure.
 */
package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class HrznGtwySessTest extends GenericTest{

	/**
	 * Per file name, the last-modified time seen at the previous local check; 0 marks a file that
	 * did not exist, which makes the next local read a first-time baseline.
	 */
	private Hashtable oldLastModified = new Hashtable();
	/**
	 * Per file name, the previous size in bytes (local mode) or the previous line count from wc -l
	 * (remote mode); -1 marks a missing local file and 0 is stored when the remote count cannot be
	 * read.
	 */
	private Hashtable oldFileSize =new Hashtable();
	private static final String SSH = "ssh";
	private static final String REXEC = "rexec";
	public ArrayList logFileName = null;
	public String logFilePath = null;
	/**
	 * File name to the list of lines read in the current cycle; isNewContentsAvailable puts an
	 * empty list here before every check, so getNewContents never returns lines from an earlier
	 * cycle.
	 */
	public Hashtable logContents = new Hashtable();
	public RemoteCmdHelper helper = null;
	/**
	 * Keys are "Success:", "Failure:" or "Termination:" followed by reportingName, each mapped to
	 * the detail rows of that kind from the last computeMeasures; freeTest resets it.
	 */
	public Hashtable UAGSessionRequestHash = new Hashtable();
	/**
	 * Keys are "PCoIP:", "Blast:" or "RDP:" plus reportingName, mapped to rows that begin with the
	 * launch type; reset by freeTest.
	 */
	public Hashtable protocolSessionHash = new Hashtable();
	/**
	 * Session id to the "~!~"-joined client description built by collectUAGClientInfo; an entry is
	 * dropped in computeMeasures when its session is terminated.
	 */
	Hashtable uagClientDetailHash= new Hashtable();
	/**
	 * Session id to the UAGSessionDetails created from a "created session:" line; computeMeasures
	 * removes an entry once its authentication status is found, so each status is counted once.
	 */
	Hashtable UAGSessionDetailHash= new Hashtable();
	/**
	 * Session id to details whose submit-authentication response was parsed; these count as active
	 * sessions until a matching terminate line removes them.
	 */
	public Hashtable UAGSessionInfoHash= new Hashtable();
	/**
	 * Session id to the broker host text found after "/broker/xml to host"; reported as "N/A" when
	 * absent.
	 */
	Hashtable connectionBrokerHash=new Hashtable();
	/**
	 * Session id to the termination reason text taken from a terminateSession line.
	 */
	Hashtable terminateSessionHash=new Hashtable();
	/**
	 * Extra shell commands that the remote read pipes the tail output through, one command per
	 * entry; when empty, a plain tail is used.
	 */
	public ArrayList cmdsToApply = new ArrayList();
	/**
	 * Keys are "Desktop:" or "Application:" plus reportingName, mapped to rows that begin with the
	 * protocol; reset by freeTest.
	 */
	public Hashtable launchTypeSessionHash = new Hashtable();
	
	/**
	 * Keys are "ActiveSession:", "UniqueUser:" and "UniqueClient:" plus reportingName, filled by
	 * computeMeasures.
	 */
	public Hashtable activeSessionHash_DD = new Hashtable();
	
	/**
	 * When true, the intermediate hashes and lists are printed to standard output at several
	 * points.
	 */
	boolean isDebugOn = false;
	
	 /**
	  * Replaces the per-cycle result tables with empty ones, so rows from the previous measure are
	  * not reported again. The session-tracking hashes are left as they are, which lets sessions
	  * that are still open carry over into the next cycle.
	  */
	 public void freeTest()
	  {
		 logContents = new Hashtable();
		 UAGSessionRequestHash = new Hashtable();
		 protocolSessionHash = new Hashtable();
		 launchTypeSessionHash = new Hashtable() ; 
	  }
	
	/**
	 * Picks the log path. A missing or blank Install_dir, or the value "none", selects the fixed
	 * absolute path. Otherwise the trimmed Install_dir is prefixed to the fixed relative suffix,
	 * so " /data " becomes "/data" followed by the suffix.
	 */
	public HrznGtwySessTest(String[] argv) {
		super(argv);
		setMeasureCount(measureCount);
		
		String Install_dir=getValueForParam("Install_dir");
		if(Install_dir==null || Install_dir.trim().length() <= 0 || Install_dir.trim().equalsIgnoreCase("none"))
			logFilePath = "/opt/vmware/gateway/logs/esmanager.log";
		else
		logFilePath = Install_dir.trim()+"/vmware/gateway/logs/esmanager.log";
		isNewDynamicInfoTest = true;
		
	}

	/**
	 * Runs one measurement cycle. It reads the new log lines, parses them into the shared session
	 * hashes, then builds this cycle's lists of protocol, launch-type, authentication, termination
	 * and active-session rows, and reports their sizes as measures.
	 */
	public void computeMeasures(Hashtable dataHash){
		ArrayList PCoIP_session_list = new ArrayList();
		ArrayList blast_session_list = new ArrayList();
		ArrayList rdp_session_list = new ArrayList();
		ArrayList desktop_session_list = new ArrayList();
		ArrayList appliation_session_list = new ArrayList();
		ArrayList terminateSessList = new ArrayList();
		ArrayList activeSessionList = new ArrayList();
		ArrayList uniqueCusersList = new ArrayList();
		ArrayList uniqueClientList = new ArrayList();
		
		try{
			// Only the agentless mode goes on, so the isNewContentsAvailable call below takes its
			// remote branch: wc -l, then tail or head.
			if(!meAgentless)
				return;
			
			if(logFilePath == null || logFilePath.trim().length() == 0)
				return;
			
			// Kept as doubles because every measure is handed to addNewMeasure as a Double; any
			// category not found in this cycle stays 0.
			double uag_total_lgAuth_req = 0;
			double uag_succsess_lgAuth_req = 0;
			double uag_unsuccsess_lgAuth_req = 0;
			double uag_blockAuth_req = 0;
			double uag_total_PCoIP = 0;
			double uag_total_blast = 0;
			double uag_total_rdp = 0;
			double uag_total_desktop = 0;
			double uag_total_application = 0;
			double uag_terminated_desktop = 0;
			double uag_total_active_sess = 0;
			double uag_unique_users = 0;
			double uag_unique_clients = 0;
			
			ArrayList newLogContentsList = null;
			// The order is required: isNewContentsAvailable fills logContents for this path, and
			// getNewContents only reads what it stored. If no new data is reported, the list stays
			// null.
			if(isNewContentsAvailable(logFilePath.trim())) 
				newLogContentsList = getNewContents(logFilePath);
			// Nothing new, for example on the first remote run that only records the baseline line
			// count, means no measure is added for this cycle.
			if(newLogContentsList == null || newLogContentsList.size() == 0){
				System.out.println("["+entity+"] There is new content in the log file, hence so return!!");
				return;
			}
			
			ArrayList sessionInfoList = collectDataFromLog(newLogContentsList);
			if(sessionInfoList == null)
				sessionInfoList= new ArrayList();
			
			int sessionInfoListSize = sessionInfoList.size();
			
			for(int i = 0; i < sessionInfoListSize; i++){
				String info = (String)sessionInfoList.get(i);
				if(info == null || info.trim().length() == 0)
					continue;
				
				ArrayList infoList = myTokenizer(info, "~!~");
				if(infoList == null || infoList.size() < 7)
					continue;
				
				String uniqueSessionId = (String)infoList.get(0);
				String launchType = (String)infoList.get(1);
				String protocolType = (String)infoList.get(2);
				String endpointHost = (String)infoList.get(3);
				String iPAddress = (String)infoList.get(4);
				String port = (String)infoList.get(5);
				String user = (String)infoList.get(6);
				String clientDetail = "";
				// A connection is counted only if client details for the same session were parsed
				// from a get-desktop-connection or get-application-connection block, in this read
				// or an earlier one.
				if(uagClientDetailHash != null && uagClientDetailHash.containsKey(uniqueSessionId))
					clientDetail = (String)uagClientDetailHash.get(uniqueSessionId);
				
				if(clientDetail == null || clientDetail.trim().length() == 0)
					continue;
				
				String uagType = (String)connectionBrokerHash.get(uniqueSessionId);
				if(uagType == null || uagType.trim().length() == 0)
					uagType = "N/A";
				
				// Both rows carry the same fields: index 3, user, index 4, port, broker host and
				// client details. The first row leads with the launch type and goes into the
				// protocol lists; the second leads with the protocol and goes into the launch-type
				// lists, so each list shows the other dimension.
				String protSessLine = launchType + "~!~" + endpointHost + "~!~" + user + "~!~" + iPAddress + "~!~" + port + "~!~" + uagType + "~!~" + clientDetail;
				
				String protSessLineOrig = protocolType + "~!~" + endpointHost + "~!~" + user + "~!~" + iPAddress + "~!~" + port + "~!~" + uagType + "~!~" + clientDetail;
				
				
				// Matching ignores case. A protocol other than these three, or a launch type other
				// than Application or Desktop, is left out of those lists and their counts.
				if(protocolType.equalsIgnoreCase("pcoip"))
					PCoIP_session_list.add(protSessLine);
				else if(protocolType.equalsIgnoreCase("blast"))
					blast_session_list.add(protSessLine);
				else if(protocolType.equalsIgnoreCase("rdp"))
					rdp_session_list.add(protSessLine);
				
				if(launchType.equalsIgnoreCase("Application"))
					appliation_session_list.add(protSessLineOrig);
				else if(launchType.equalsIgnoreCase("Desktop"))
					desktop_session_list.add(protSessLineOrig);
			}
			
			ArrayList successfulAuthenticationList = new ArrayList();
			ArrayList failedAuthenticationList = new ArrayList();
			
			if(isDebugOn)
				System.out.println("["+entity+"] UAGSessionDetailHash --->"+UAGSessionDetailHash);
			// Authentication pass. Only sessions whose status has been set contribute their
			// success and failure entries; the rest stay in the hash for a later cycle.
			Enumeration UAGSessionDetailhashEnum = UAGSessionDetailHash.keys();
			while(UAGSessionDetailhashEnum.hasMoreElements()){
				String key = (String)UAGSessionDetailhashEnum.nextElement();
				if(key == null || key.trim().length() == 0)
					continue;
				key = key.trim();
				UAGSessionDetails uagsessdetails = (UAGSessionDetails)UAGSessionDetailHash.get(key);
				if(uagsessdetails == null || !uagsessdetails.isSessionStatusFound())
					continue;
				
				ArrayList successList = uagsessdetails.getSuccessList();
				ArrayList failureList = uagsessdetails.getFailureList();
				
				if(successList != null && successList.size() > 0)
					successfulAuthenticationList.addAll(successList);
					
				if(failureList != null && failureList.size() > 0)
					failedAuthenticationList.addAll(failureList);
				
			
				// Removing the finished session keeps its success or failure from being counted
				// again in the next cycle. Hashtable's key Enumeration tolerates this removal
				// during the walk.
				UAGSessionDetailHash.remove(key);
			}
			
			// Termination pass. A reason is reported only when the session also reached
			// UAGSessionInfoHash. Reasons for other sessions are skipped this time but stay in
			// terminateSessionHash.
			Enumeration terminateSessionhashEnum = terminateSessionHash.keys();
			while(terminateSessionhashEnum.hasMoreElements()){
				String key = (String)terminateSessionhashEnum.nextElement();
				if(key == null || key.trim().length() == 0)
					continue;
				
				key = key.trim();
				String reason = (String)terminateSessionHash.get(key);
				UAGSessionDetails uagsessdetails = (UAGSessionDetails)UAGSessionInfoHash.get(key);
				
				if(uagsessdetails == null || reason == null || reason.trim().length() == 0)
					continue;
				
				String uagSession = uagsessdetails.getUAGSessionInfo();
				terminateSessList.add(uagSession + "~!~" + reason);
				// Dropping the terminated session from the client, broker and info hashes keeps it
				// out of the active-session pass below.
				uagClientDetailHash.remove(key);
				connectionBrokerHash.remove(key);
				UAGSessionInfoHash.remove(key);
				
			}
			if(isDebugOn)
				System.out.println("["+entity+"] uagClientDetailHash --->"+uagClientDetailHash);
			// Active pass. What is left in UAGSessionInfoHash is authenticated and not terminated.
			// activeSessionList gathers every success entry of these sessions, so its size counts
			// entries rather than sessions.
			Enumeration UagSessionHashEnum = UAGSessionInfoHash.keys();
			while(UagSessionHashEnum.hasMoreElements()){
				String key = (String) UagSessionHashEnum.nextElement();
							
				if(key == null || key.trim().length() == 0)
					continue;
				
				key = key.trim();
				UAGSessionDetails uagDtls = (UAGSessionDetails) UAGSessionInfoHash.get(key);
				if(uagDtls == null)
					continue;
				
				String username = uagDtls.getUserWithDomain();
				ArrayList succList = uagDtls.getSuccessList();
				
				if(username == null || username.trim().length() == 0)
					continue;
				
				if(!uniqueCusersList.contains(username))
					uniqueCusersList.add(username);
				
				activeSessionList.addAll(succList);
				
				// Clients are made unique by their whole joined description string, so two
				// sessions from the same machine with identical details count as one client.
				String clntDtlKey = (String) uagClientDetailHash.get(key);
				if(clntDtlKey != null && clntDtlKey.trim().length() > 0){
					clntDtlKey = clntDtlKey.trim();
					if(!uniqueClientList.contains(clntDtlKey))
						uniqueClientList.add(clntDtlKey);
				}
				
			}
			
			if(isDebugOn){
				System.out.println("["+entity+"] uniqueClientList --->"+uniqueClientList);	
				System.out.println("["+entity+"] terminateSessList --->"+terminateSessList);
				System.out.println("["+entity+"] successfulAuthenticationList --->"+successfulAuthenticationList);
				System.out.println("["+entity+"] failedAuthenticationList --->"+failedAuthenticationList);
			}
			// Each detail list is stored only when it is non-empty, so a category with nothing
			// this cycle has no key in the result hash.
			if(successfulAuthenticationList != null && successfulAuthenticationList.size() > 0){
				uag_succsess_lgAuth_req = (double)successfulAuthenticationList.size();
				UAGSessionRequestHash.put("Success:"+reportingName, successfulAuthenticationList);
			}
			
			if(failedAuthenticationList != null && failedAuthenticationList.size() > 0){
					uag_unsuccsess_lgAuth_req = (double)failedAuthenticationList.size();
					UAGSessionRequestHash.put("Failure:"+reportingName,failedAuthenticationList);
			}
			
			if(terminateSessList != null && terminateSessList.size() > 0){
				UAGSessionRequestHash.put("Termination:"+reportingName,terminateSessList);
				uag_terminated_desktop = terminateSessList.size();
			}
			
			// Terminations are counted into the total. For example 3 successes, 1 failure and 2
			// terminations give 6.
			uag_total_lgAuth_req = uag_succsess_lgAuth_req + uag_unsuccsess_lgAuth_req + uag_terminated_desktop;
			
			
			if(isDebugOn){
				System.out.println("["+entity+"] PCoIP_session_list --->"+PCoIP_session_list);
				System.out.println("["+entity+"] blast_session_list --->"+blast_session_list);
				System.out.println("["+entity+"] rdp_session_list --->"+rdp_session_list);
			}
			
			if(PCoIP_session_list != null && PCoIP_session_list.size() > 0){
				protocolSessionHash.put("PCoIP:"+reportingName, PCoIP_session_list);
				uag_total_PCoIP = PCoIP_session_list.size();
			}
			
			if(blast_session_list != null && blast_session_list.size() > 0){
				protocolSessionHash.put("Blast:"+reportingName, blast_session_list);
				uag_total_blast = blast_session_list.size();
			}
			
			if(rdp_session_list != null && rdp_session_list.size() > 0){
				protocolSessionHash.put("RDP:"+reportingName, rdp_session_list);
				uag_total_rdp = rdp_session_list.size();
			}
			if(desktop_session_list != null && desktop_session_list.size() > 0){
				launchTypeSessionHash.put("Desktop:"+reportingName, desktop_session_list);
				uag_total_desktop = desktop_session_list.size();
			}
			if(appliation_session_list != null && appliation_session_list.size() > 0){
				launchTypeSessionHash.put("Application:"+reportingName, appliation_session_list);
				uag_total_application = appliation_session_list.size();
			}
			
			if(activeSessionList != null && activeSessionList.size() > 0){
				activeSessionHash_DD.put("ActiveSession:"+reportingName, activeSessionList);
				uag_total_active_sess = activeSessionList.size();
			}
			
			if(uniqueCusersList != null && uniqueCusersList.size() > 0){
				activeSessionHash_DD.put("UniqueUser:"+reportingName, uniqueCusersList);
				uag_unique_users = uniqueCusersList.size();
			}
			
			if(uniqueClientList != null && uniqueClientList.size() > 0){
				activeSessionHash_DD.put("UniqueClient:"+reportingName, uniqueClientList);
				uag_unique_clients = uniqueClientList.size();
			}
			
			// Total sessions counts only the three known protocols. For example 2 PCoIP, 3 Blast
			// and 0 RDP give 5, even if a desktop row used some other protocol.
			double totalsess = uag_total_PCoIP + uag_total_blast + uag_total_rdp ;
			
			// Values are added in this fixed order: total authentication requests, successes,
			// failures, total sessions, PCoIP, Blast, RDP, desktop, application, terminated,
			// active, unique users, unique clients.
			ArrayList tempList = new ArrayList();
			
			tempList.add(new Double(uag_total_lgAuth_req));
			tempList.add(new Double(uag_succsess_lgAuth_req));
			tempList.add(new Double(uag_unsuccsess_lgAuth_req));
			tempList.add(new Double(totalsess));
			tempList.add(new Double(uag_total_PCoIP));
			tempList.add(new Double(uag_total_blast));
			tempList.add(new Double(uag_total_rdp));
			tempList.add(new Double(uag_total_desktop));
			tempList.add(new Double(uag_total_application));
			tempList.add(new Double(uag_terminated_desktop));
			tempList.add(new Double(uag_total_active_sess));
			tempList.add(new Double(uag_unique_users));
			tempList.add(new Double(uag_unique_clients));
			addNewMeasure(tempList);
		} catch(Exception e){
			String stack_trace = EgInstallInfo.getStackTraceAsString(e);
		    logToErrorFile("ERROR", entity, stack_trace);
		}
	}
	
	/**
	 * Makes two passes. The first classifies each log line, filling the created-session,
	 * broker-host and terminate hashes and gathering whole broker XML blocks tagged with a session
	 * id. The second parses each kept block by the request or response element it contains. It
	 * returns the desktop or application connection rows found.
	 */
	private ArrayList collectDataFromLog(ArrayList newLogContentsList){
		ArrayList sessionInfoList = new ArrayList();
		try{
			ArrayList connectionBroaker = new ArrayList();
				int newLogContentsListSize = newLogContentsList.size();
				for(int i = 0; i < newLogContentsListSize; i++){
					String line = (String)newLogContentsList.get(i);
					if(line == null || line.trim().length() == 0)
						continue;
					
						line = line.trim();
					
					if(line.indexOf("created session:") > -1){
						
						String uniqueSessionID = getSubstringValue(line,"][","]:",2,0,"none");
						
						if(uniqueSessionID == null || uniqueSessionID.trim().length() == 0)
							continue;
						
						String fromIP = getSubstringValue(line,"R:/","]",3,0,"End");
						
						if(fromIP == null || fromIP.trim().length() == 0)
							continue;
						
						// Only the first two ":"-separated tokens are used, as host and port; a
						// value with fewer than two tokens creates no details.
						StringTokenizer ipTkKen = new StringTokenizer(fromIP , ":");
						if(ipTkKen.countTokens() >= 2) {
							String lgAuthFromIP = ipTkKen.nextToken();
							String port = ipTkKen.nextToken();
							if(lgAuthFromIP == null || lgAuthFromIP.trim().length() == 0)
								continue;
							
							UAGSessionDetails uagSessionDetails = new UAGSessionDetails();
							uagSessionDetails.setClientIp(lgAuthFromIP.trim());
							uagSessionDetails.setClientPort(port);
							
							// A second created-session line for the same id replaces the earlier
							// details.
							UAGSessionDetailHash.put(uniqueSessionID, uagSessionDetails);
						}
					} else if(line.indexOf("/broker/xml to host") > -1){
						String uniqSessionId = getSubstringValue(line,"][","]:",2,0,"none");
						if(uniqSessionId == null || uniqSessionId.trim().length() == 0)
							continue;
						
						// The offset 19 is the length of "/broker/xml to host", so the broker name
						// is everything after the marker, trimmed before it is stored.
						String uag_conBrk_name = getSubstringValue(line,"/broker/xml to host",19,true);
						if(uag_conBrk_name == null || uag_conBrk_name.trim().length() == 0)
							continue;
						
						connectionBrokerHash.put(uniqSessionId.trim(), uag_conBrk_name.trim());
					} else if(line.indexOf("[terminateSession:") > -1){
						String term_uniqSessionId = getSubstringValue(line,"][","]:",2,0,"none");
						if(term_uniqSessionId == null || term_uniqSessionId.trim().length() == 0)
							continue;
						
						// The three-argument helper starts at the beginning of the first marker,
						// so the stored reason includes the words "terminated due to" and stops
						// just before "- Current Session".
						String term_reason = getSubstringValue(line,"terminated due to","- Current Session");
						if(term_reason == null || term_reason.trim().length() == 0)
							continue;
						
						terminateSessionHash.put(term_uniqSessionId, term_reason);
						
					} else if(line.indexOf("<?xml version=") > -1 && line.lastIndexOf("<broker version=") > -1){
						String broker_entry = "";
						String uniqueSessId = "";
						if(i-1 > 0){
							String uniqueLine = (String)newLogContentsList.get(i-1);
							if(uniqueLine != null && uniqueLine.trim().length() != 0){
								uniqueLine = uniqueLine.trim();
								int start = uniqueLine.lastIndexOf("[");
					    		int end = uniqueLine.lastIndexOf("]");
					    		if(start >= 0 && end >= 0)
					    			uniqueSessId = uniqueLine.substring(start+1, end);
							}
						}
					    
						// Joins trimmed, non-blank lines starting at the current one until a line
						// contains "</broker>". If no closing tag follows, nothing is kept and the
						// outer loop goes on with the next line.
						for(int j = i; j < newLogContentsListSize; j++){
							String broker_line = (String)newLogContentsList.get(j);
							if(broker_line == null || broker_line.trim().length() == 0)
								continue;
							broker_line = broker_line.trim();
				    		broker_entry = broker_entry+broker_line;
				    		
				    		if(broker_line.indexOf("</broker>")> -1){
				    			// Clean-up before XML parsing removes "| |" and "|" sequences,
				    			// drops text that begins with a dot right after ">" up to the next
				    			// "<", and turns ".<" into "<".
				    			if(broker_entry.indexOf("| |") > -1)
									broker_entry = replace(broker_entry,"| |","");
				    			if(broker_entry.indexOf("|") > -1)
									broker_entry = replace(broker_entry,"|","");
								
								if(broker_entry.indexOf(">.")> -1)
									broker_entry = findAndRemoveDots(broker_entry, ">.", ">");
								
								if(broker_entry.lastIndexOf(".<")> -1)
									broker_entry = replace(broker_entry, ".<", "<");
								
								// Only blocks holding one of these six elements are kept, and only
								// when the joined text has no "standalone=" anywhere.
								if((broker_entry.indexOf("<application-connection>") > -1 || 
										broker_entry.indexOf("<desktop-connection>") > -1 || 
										broker_entry.indexOf("<get-application-connection>") > -1 || 
										broker_entry.indexOf("<get-desktop-connection>") > -1 || 
										broker_entry.indexOf("<do-submit-authentication>") > -1 || 
										broker_entry.indexOf("<submit-authentication>") > -1)
										&& 
										broker_entry.indexOf("standalone=") == -1
										)
									connectionBroaker.add(uniqueSessId+"~!~"+broker_entry);
								
								
								broker_entry = "";
								// Moving i to the closing line makes the outer loop's increment
								// resume right after the block, so its lines are not classified
								// again.
								i = j;
								break;
				    		}
						}
					}
				}
			if(isDebugOn){
				System.out.println("["+entity+"] connectionBrokerHash  --->"+connectionBrokerHash);
				System.out.println("["+entity+"] terminateSessionHash --->"+terminateSessionHash);
			}
				
				/***--------------Parsing connectionBroaker-----******/
				if(connectionBroaker == null || connectionBroaker.size() == 0)
					return new ArrayList();
				
				int connectionBroakerSize = connectionBroaker.size();
				
				// Local to this call: only the first get-*-connection block per session in this
				// read is parsed for client details.
				ArrayList uniqueClientList = new ArrayList();
				for(int i = 0; i < connectionBroakerSize; i++){
					String broker_info = (String)connectionBroaker.get(i);
					if(broker_info == null || broker_info.trim().length() == 0)
						continue;
							
					ArrayList cbList = myTokenizer(broker_info,"~!~");
					if(cbList == null || cbList.size() < 2)
						continue;
					
					String uniqSessId = (String)cbList.get(0);
					String brokerData = (String)cbList.get(1);
						
					if(uniqSessId == null || uniqSessId.trim().length() == 0 ||
							brokerData == null || brokerData .trim().length() == 0)
						continue;
					
					// The branches are tested in order, and each kept block is handled by the
					// first that matches. The substring tests do not overlap, since
					// "<desktop-connection>" is not a substring of "<get-desktop-connection>".
					if(brokerData.indexOf("<get-desktop-connection>") > -1 || brokerData.indexOf("<get-application-connection>") > -1){
						if(!uniqueClientList.contains(uniqSessId)){
						String uag_client_info = collectUAGClientInfo(brokerData);
						
							if(uag_client_info == null || uag_client_info.trim().length() == 0)
								continue;
							
							uagClientDetailHash.put(uniqSessId, uag_client_info);
							uniqueClientList.add(uniqSessId);
						}
							
					}else if(brokerData.indexOf("<desktop-connection>") > -1 || brokerData.indexOf("<application-connection>") > -1){
						/**Desktop or Application*/
						String launchType = "";
						if(brokerData.indexOf("<desktop-connection>") > -1)
							launchType = "Desktop";
						else if(brokerData.indexOf("<application-connection>") > -1)
							launchType = "Application";
						
						String sessionInfo = collectSessionInfo(brokerData);
						if(sessionInfo == null || sessionInfo.trim().length() == 0)
							continue;
						// Builds the row layout that computeMeasures splits on "~!~": id, launch
						// type, then the five fields from collectSessionInfo.
						sessionInfoList.add(uniqSessId+"~!~"+launchType+"~!~"+sessionInfo.trim());
								
					}else if(brokerData.indexOf("<do-submit-authentication>") > -1){
							// The user from a do-submit-authentication block is attached only to
							// details already created by a created-session line; otherwise it is
							// ignored.
							String user = collectUserInfoForUAG(brokerData);
						if(user != null && user.trim().length() > 0){
							UAGSessionDetails uagSessDtls = (UAGSessionDetails) UAGSessionDetailHash.get(uniqSessId);
							if (uagSessDtls != null){
								uagSessDtls.setUserWithDomain(user);
								UAGSessionDetailHash.put(uniqSessId, uagSessDtls);
							}
						
						}

					}else if(brokerData.indexOf("<submit-authentication>") > -1){
						// The parsed status is stored in both hashes. UAGSessionDetailHash drives
						// the authentication counts, while UAGSessionInfoHash keeps the session as
						// active until it is terminated.
						UAGSessionDetails uagSessDtls = (UAGSessionDetails) UAGSessionDetailHash.get(uniqSessId);
						if (uagSessDtls != null){
							uagSessDtls = collectUAGSessionStatus(brokerData, uagSessDtls);
							UAGSessionDetailHash.put(uniqSessId, uagSessDtls);
							UAGSessionInfoHash.put(uniqSessId, uagSessDtls);
						}
										
					}
					
				}
			
		}catch(Exception e){
			String stack_trace = EgInstallInfo.getStackTraceAsString(e);
		    logToErrorFile("Error", entity, stack_trace);
		}
		
		if(isDebugOn)
			System.out.println("["+entity+"] sessionInfoList --->"+sessionInfoList);
		
		return sessionInfoList;
	}
	
	/**
	 * Sets the status on the details passed in and returns the same object. Result "ok" gives
	 * success. "partial" looks at each params child whose name is "error" and records its value as
	 * a failure. "error" records user-message as a failure. Other results, or a partial result
	 * with no error param, leave the status unchanged.
	 */
	private UAGSessionDetails collectUAGSessionStatus(String broker_info, UAGSessionDetails uagSessionDetails){
		try{
			DocumentBuilderFactory var_builderFactory = DocumentBuilderFactory.newInstance();
			// With DOCTYPE declarations disallowed, a block that contains one makes parse throw.
			// The catch below then returns the details unchanged.
			var_builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder var_builder = var_builderFactory.newDocumentBuilder();
            InputSource var_is = new InputSource();
                       
            var_is.setCharacterStream(new StringReader(broker_info));
            Document var_doc = var_builder.parse(var_is);
            //Broker Node
            NodeList var_nodeBroker = var_doc.getElementsByTagName("broker");
            for (int i = 0; i < var_nodeBroker.getLength(); i++) {
            	Element var_e = (Element) var_nodeBroker.item(i);
                if (var_e != null) {
                	System.out.println(getXmlParsing(var_e, "result"));
                	// getXmlParsing searches every descendant of the broker element, so a nested
                	// "result" element also counts; a blank result skips this broker element.
                	String result = getXmlParsing(var_e, "result");
                	if(result == null || result.trim().length() == 0)
                		continue;
                	
                	String uagSessionStatus = "";
                	if(result.equalsIgnoreCase("ok")){
                		uagSessionDetails.setUagSessionStatus("success");
                	} else if(result.equalsIgnoreCase("partial")){
                        //get params
						NodeList var_nodeListParams = var_e.getElementsByTagName("params");
						for(int param_cntr = 0; param_cntr < var_nodeListParams.getLength(); param_cntr++){
							Node var_nodeParams = var_nodeListParams.item(param_cntr);
							if(var_nodeParams != null && var_nodeParams.getNodeType() == Node.ELEMENT_NODE) {
								Element var_eParams = (Element) var_nodeParams;
								if (var_eParams != null) {
									NodeList var_nodeListDetail = var_eParams.getChildNodes();
									// Child nodes include whitespace text between elements; the
									// element-type check below skips them.
									for(int nodeTyp_cntr = 0; nodeTyp_cntr < var_nodeListDetail.getLength(); nodeTyp_cntr++){
										Node detail = var_nodeListDetail.item(nodeTyp_cntr);
										System.out.println(detail.getNodeType());
										if(detail.getNodeType() == Node.ELEMENT_NODE) {
											Element eDetail = (Element) detail;
											String paramsName = getXmlParsing(eDetail, "name");
											if(paramsName != null && paramsName.trim().length() > 0){
												if(paramsName.equalsIgnoreCase("error")){
													String error_value = getXmlParsing(eDetail, "value");
													
													if(error_value != null && error_value.trim().length() > 0)
														uagSessionDetails.setUagSessionStatus("failure", error_value);
												}
											}
										}
									}
								}
							}
						}
                	}else if(result.equalsIgnoreCase("error")){
                    	String var_userMsg = getXmlParsing(var_e, "user-message");
                    	if(var_userMsg != null && var_userMsg .trim().length() > 0){
                    		uagSessionDetails.setUagSessionStatus("failure", var_userMsg);
                    	}
                    }
               	}
            }
		}catch(Exception e){
			String stack_trace = EgInstallInfo.getStackTraceAsString(e);
		    logToErrorFile("Error", entity, stack_trace);
		}
		return uagSessionDetails;
	}
	
	
	
	private String collectUserInfoForUAG(String broker_info){
		String user = "";
		try{
			String userName = "";
			String domainName = "";
		    DocumentBuilderFactory var_builderFactory = DocumentBuilderFactory.newInstance();
		    var_builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder var_builder = var_builderFactory.newDocumentBuilder();
            InputSource var_is = new InputSource();
            var_is.setCharacterStream(new StringReader(broker_info));
            Document var_doc = var_builder.parse(var_is);
            NodeList var_nodeListDoc = var_doc.getElementsByTagName("broker");
            for (int i = 0; i < var_nodeListDoc.getLength(); i++) {
            	Node var_DocBroker = var_nodeListDoc.item(i);
            	if(var_DocBroker != null && var_DocBroker.getNodeType() == Node.ELEMENT_NODE) {
            		Element var_eBroker = (Element) var_nodeListDoc.item(i);
	            	if (var_eBroker != null) {
	            		//get params
	       				NodeList var_broker_params = var_eBroker.getElementsByTagName("params");
	       				int child_len = var_broker_params.getLength();
	       				for(int param_cntr = 0; param_cntr < child_len; param_cntr++){
	       					Node var_DocParams = var_broker_params.item(param_cntr);
	       					if(var_DocParams != null && var_DocParams.getNodeType() == Node.ELEMENT_NODE) {
	       						Element var_eParams = (Element) var_DocParams;
	       						if (var_eParams != null) {
	       							NodeList var_nodeListDetail = var_eParams.getChildNodes();
	       							int detail_len = var_nodeListDetail.getLength();
	       							for(int nodeTyp_cntr = 0; nodeTyp_cntr < detail_len; nodeTyp_cntr++){
	       								Node detail = var_nodeListDetail.item(nodeTyp_cntr);
	       								
	       								if(detail != null && detail.getNodeType() == Node.ELEMENT_NODE) {
	       									Element eDetail = (Element) detail;
	       									String paramsName = getXmlParsing(eDetail, "name");
	       									String paramsValue = getXmlParsing(eDetail, "value");
	       									
	       									if(paramsName != null && paramsName .trim().length() != 0){
	       										if(paramsName.equalsIgnoreCase("username"))
	       											userName = getXmlParsing(eDetail, "value");
	       										
	       										if(paramsName.equalsIgnoreCase("domain"))
	       											domainName = getXmlParsing(eDetail, "value");
	       									}
	       								}
	       							}
	       						}
	       					}
	       				}
	            	}
            	}
            }
            if((userName.trim().length() > 0) && (domainName.trim().length() > 0)){
        		user = domainName+"\\"+userName;
        	}
		} catch(Exception e){
			String stack_trace = EgInstallInfo.getStackTraceAsString(e);
		    logToErrorFile("ERROR", entity, stack_trace);
		}
		
		return user;
	}
	
	private String collectSessionInfo(String broker_info){
		String sessionInfo = "";
		try{
			String protocol = "";
			String connectionServerId = "";
			String agentHost = "";
			String port = "";
			String userName = "";
			String domainName = "";
			
		     DocumentBuilderFactory var_builderFactory = DocumentBuilderFactory.newInstance();
		     var_builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder var_builder = var_builderFactory.newDocumentBuilder();
            InputSource var_is = new InputSource();
                       
            var_is.setCharacterStream(new StringReader(broker_info));
            Document var_doc = var_builder.parse(var_is);
            //Broker Node
            NodeList var_nodeBroker = var_doc.getElementsByTagName("broker");
            for (int i = 0; i < var_nodeBroker.getLength(); i++) {
            	Element var_e = (Element) var_nodeBroker.item(i);
                if (var_e != null) {
                	System.out.println(getXmlParsing(var_e, "id"));
                	String id = getXmlParsing(var_e, "id");
                	// The server id is the text between "cn=" and the first comma, so
                	// "cn=cs1,ou=servers" gives "cs1". An id with no comma makes substring throw,
                	// and the catch returns "".
                	if(id != null && id.trim().length() > 0)
                		connectionServerId = id.substring(id.indexOf("cn=")+3, id.indexOf(","));
                	
                	agentHost = getXmlParsing(var_e, "address");
						port = getXmlParsing(var_e, "port");
						protocol = getXmlParsing(var_e, "protocol");
						userName = getXmlParsing(var_e, "user-name");
						domainName = getXmlParsing(var_e, "domain-name");
                }
            }
            String authUserName = "";
			// The user part stays empty unless both name and domain are present; the row is still
			// returned without it.
			if((userName.trim().length() > 0) && (domainName.trim().length() > 0)){
				authUserName = domainName+"\\"+userName;
			}
						
			if(connectionServerId != null && connectionServerId.trim().length() > 0){
				sessionInfo = protocol+"~!~"+connectionServerId+"~!~"+agentHost+"~!~"+port+"~!~"+authUserName;
			}
			
		} catch(Exception e){
			String stack_trace = EgInstallInfo.getStackTraceAsString(e);
		    logToErrorFile("ERROR", entity, stack_trace);
		}
		
		return sessionInfo;
	}
	
	/**
	 * Collects name/value pairs from every info element under each broker element. The value is
	 * the element's first child node value, with the IP lower-cased. It returns machine name, MAC,
	 * IP, logged-on user, FQDN, time zone, client id and type joined by "~!~", but only when a
	 * logged-on user was found; otherwise it returns "".
	 */
	private String collectUAGClientInfo(String broker_info){
		String uag_client_info = "";
		try{
			String ipAddress = "";
			String loggedin_user = "";
			String MAC_address = "";
			String machineName = "";
			String clientID = "";
			String type = "";
			String windowsTimeZone = "";
			String fqdn_mach = "";
			
		            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					DocumentBuilder builder = factory.newDocumentBuilder();
					InputSource is = new InputSource();
				
					is.setCharacterStream(new StringReader(broker_info));
					Document doc = builder.parse(is);
					
					//Broker Node
					
					NodeList nodeBroker = doc.getElementsByTagName("broker");
		               for (int i = 0; i < nodeBroker.getLength(); i++) {
		               //Get the Info node
		            	   Element eBroker = (Element) nodeBroker.item(i);
		            	   if(eBroker != null){
		            		   NodeList nodeListInfo = eBroker.getElementsByTagName("info");
		            		   int len = nodeListInfo.getLength();
		            		   for(int info_cntr = 0; info_cntr < len; info_cntr++){
		            			   Node nNode = nodeListInfo.item(info_cntr);
		            			   if (nNode != null && nNode.getNodeType() == Node.ELEMENT_NODE) {
		            				   // info Node
		            				   
		            				   Element eInfoNode = (Element) nNode;
		            				   if(eInfoNode != null){
		                					String name = eInfoNode.getAttribute("name");
		                					// DOM getAttribute returns "" when the attribute is
		                					// missing, so info elements without a name, or with no
		                					// content, are skipped.
		                					if(name == null || name.trim().length() == 0 || eInfoNode.getFirstChild() == null)
		                						continue;
		                					name = name.trim();
		                					
		                					if(name.equalsIgnoreCase("IP_Address"))
		                						ipAddress = eInfoNode.getFirstChild().getNodeValue().toLowerCase();
		                					else if(name.equalsIgnoreCase("LoggedOn_Username"))
		                						loggedin_user = eInfoNode.getFirstChild().getNodeValue();
		                					else if(name.equalsIgnoreCase("MAC_Address"))
		                						MAC_address = eInfoNode.getFirstChild().getNodeValue();
		                					else if(name.equalsIgnoreCase("Machine_Name"))
		                						machineName = eInfoNode.getFirstChild().getNodeValue();
		                					else if(name.equalsIgnoreCase("Client_ID"))
		                						clientID = eInfoNode.getFirstChild().getNodeValue();
		                					else if(name.equalsIgnoreCase("Type"))
		                						type = eInfoNode.getFirstChild().getNodeValue();
		                					else if(name.equalsIgnoreCase("Windows_Timezone"))
		                						windowsTimeZone = eInfoNode.getFirstChild().getNodeValue();
		                					else if(name.equalsIgnoreCase("Machine_FQDN"))
		                						fqdn_mach = eInfoNode.getFirstChild().getNodeValue();
		                				}
		            			   }
		            		   }
		            	   }
		               }
		               
		               if(loggedin_user != null && loggedin_user.trim().length() > 0){
		            	   uag_client_info = machineName+"~!~"+MAC_address+"~!~"+ipAddress+"~!~"+loggedin_user+"~!~"+fqdn_mach+"~!~"+windowsTimeZone+"~!~"+clientID+"~!~"+type;
		               }
		               
		              
		         
		} catch(Exception e){
			String stack_trace = EgInstallInfo.getStackTraceAsString(e);
		    logToErrorFile("ERROR", entity, stack_trace);
		}
		
		return uag_client_info;
	}
	
	/**
	 * Keeps the text before each occurrence of substr, writes delimit in its place, and drops
	 * everything after it up to the next "<". So "<a>.x</a>" with ">." and ">" becomes "<a></a>".
	 * If no "<" follows, substring throws and only the part built so far is returned.
	 */
	private String findAndRemoveDots(String target,String substr,String delimit) {
    	StringBuffer buff = new StringBuffer();
    	try{
    	
    	while (target.indexOf(substr) > -1){
    		buff.append(target.substring(0, target.indexOf(substr))+delimit);
    		target = target.substring(target.indexOf(substr)+substr.length(), target.length());
    		target = target.substring(target.indexOf("<"));
    	}
    	if(target.length() > 0){
    		buff.append(target);
    	}
    	
    	}catch(Exception e){}
        return buff.toString();
}
	
	/**
	 * Puts an empty list for the file into logContents first, then checks for growth: through the
	 * File API when not agentless, or through remote wc -l in agentless mode. The new lines are
	 * stored in logContents and the method reports whether data was read.
	 */
	protected boolean isNewContentsAvailable(String filename) 
	  { 
	    boolean isNewDataAvailable = false;
	    
	    // This reset means that every early return below leaves getNewContents returning an empty
	    // list, not the previous cycle's lines.
	    logContents.put(filename,new ArrayList());
	 	 
	    if(!meAgentless)
	    {  
	    	File logFile = new File(filename);
	    	
	    	if (logFile.exists())
	    	{ 
	    		long lastModified = logFile.lastModified();
	    		
	    		long currentFileSize = logFile.length();
	    		
	    		Long oldModifiedLong = (Long)oldLastModified.get(filename);
	    		
	    		Long oldFileSizeLong = (Long)oldFileSize.get(filename);
	    		
	    		long oldModified = 0;
	    		
	    		if(oldModifiedLong != null)
	    			oldModified=oldModifiedLong.longValue();
	    		
	    		long oldSize = 0;
	    		
	    		if(oldFileSizeLong != null)
	    			oldSize =oldFileSizeLong.longValue();
	    		
	    		isNewDataAvailable = readLogFile(lastModified,currentFileSize,filename,oldModified,oldSize);
	    		
	    	}else
	    	{ 
	    		// The 0 and -1 markers make the next local readLogFile treat the file as seen for
	    		// the first time and only record a baseline.
	    		oldLastModified.put(filename, new Long(0));
	    		oldFileSize.put(filename, new Long(-1));
	    		
	    	}
	    }else{
	    	
	    	// In agentless mode with neither SSH nor rexec selected, nothing is read and false is
	    	// returned.
	    	if(isSSH || isRexec){
	    		if(helper == null){
	    			String exeMethod = null;
	    			if(isSSH)
	    				exeMethod = SSH;
	    			else if(isRexec)
	    				exeMethod = REXEC;
	    			// The remote helper is created once and reused; getNumOfLines and the remote
	    			// readLogFile repeat the same lazy setup.
	    			helper = new RemoteCmdHelper(exeMethod, targetHost, sshPort, aluser, alpassword);		
				}
	    		ArrayList outData = helper.execCommand("wc -l "+filename);
	    	    
    	    	if(outData == null || outData.size() == 0)
    	    	{
    	    		oldFileSize.put(filename, new Long(0));
    	    		return isNewDataAvailable;
    	    	}	
    	    	
    	    	// The output of "wc -l file" looks like "1523 /path/file", so the first
    	    	// whitespace-separated token is the line count.
    	    	String lineCount = ((String)outData.get(0)).trim();
    	    	
    	    	StringTokenizer tokens = new StringTokenizer(lineCount);
    	    	
    	    	if(tokens.countTokens() == 0)
    	    	{
    	    		oldFileSize.put(filename, new Long(0));
    	    		return isNewDataAvailable;
    	    	}	
    	    	
    	    	long numOfLines = -1;
    	    	try {
					// A count that is not an int, including one beyond the int range, resets the
					// stored count to 0 and reports no new data.
					numOfLines = Integer.parseInt(tokens.nextToken());
				} catch(Exception ex) {
					oldFileSize.put(filename, new Long(0));
					return isNewDataAvailable;
				}
				
				Long oldLineCount = (Long)oldFileSize.get(filename);
	    		
				long oldLinesCount = 0;
				
	    		// On the first remote run only the current count is stored, so lines that already
	    		// exist in the log are never reported.
	    		if(oldLineCount ==null){
	    			oldFileSize.put(filename, new Long(numOfLines));
					return isNewDataAvailable;
				}
										
				isNewDataAvailable = readLogFile(numOfLines,oldLineCount.longValue(),filename);
	    	}	
	    }
	      
	      return isNewDataAvailable;
	  }
	
	/**
	 * Returns the line count of a remote file from wc -l, or 0 when the command returns nothing,
	 * the output is empty or the number cannot be parsed. The rotated-file read uses it.
	 */
	private long getNumOfLines(String filename){
		long numOfLines = 0;
		
		try{
			if(helper == null){
    			String exeMethod = null;
    			if(isSSH)
    				exeMethod = SSH;
    			else if(isRexec)
    				exeMethod = REXEC;
				helper = new RemoteCmdHelper(exeMethod, targetHost, sshPort, aluser, alpassword);		
			}
			
			ArrayList outData = helper.execCommand("wc -l "+filename);
    	    
	    	if(outData == null || outData.size() == 0)
	    	{
	    		return numOfLines;
	    	}	
	    	
	    	String lineCount = ((String)outData.get(0)).trim();
	    	
	    	StringTokenizer tokens = new StringTokenizer(lineCount);
	    	
	    	if(tokens.countTokens() == 0)
	    	{
	    		return numOfLines;
	    	}	
			
			try {
				numOfLines = Long.parseLong(tokens.nextToken());
			} catch(Exception ex) {
				
			}
		}catch(Exception e){
			String stack_trace = EgInstallInfo.getStackTraceAsString(e);
		    logToErrorFile("ERROR", entity, stack_trace);
		}
		
		return numOfLines;
	}
	
	/**
	 * Returns what isNewContentsAvailable stored for this file name: the new lines, or an empty
	 * list when there were none.
	 */
	protected ArrayList getNewContents(String logFileName) {

		 return (ArrayList)logContents.get(logFileName);
	  }
	
	/**
	 * Remote read by line count. A negative stored count only records the new count and returns
	 * false. An unchanged count stores it again and returns true with no lines read. A smaller
	 * count is taken as rotation; a larger one tails the difference. The new count is then stored
	 * as the baseline.
	 */
	private boolean readLogFile(long numOfLines,long oldLineCount,String filename) {

		if((oldLineCount >= 0 ) && numOfLines != oldLineCount){

			if(numOfLines < oldLineCount)
			{
				//Log File has been rolled over
				long fileFirstSegmentLineCount = getNumOfLines(filename+".1");
				
				// After rotation, the unread tail of the ".1" file is its line count minus the old
				// count, followed by the start of the new file. For example, an old count of 1000,
				// a ".1" of 1040 lines and a current count of 25 give tail -40 then head -25.
				long linesToRead = fileFirstSegmentLineCount - oldLineCount;
				
				ArrayList currentContent = null;
				
				//Read Last Lines
				
				currentContent = helper.execCommand("tail -"+ linesToRead + " "+filename+".1");
				
				if(currentContent == null)
					currentContent = new ArrayList();
				
				//Read First numOfLines
				ArrayList newContent = helper.execCommand("head -"+ numOfLines + " "+filename);
				
				if(newContent == null)
					newContent = new ArrayList();		
				
				currentContent.addAll(newContent);
				
				logContents.put(filename,currentContent);
				
				oldFileSize.put(filename, new Long(numOfLines));				

				return true;
			}
			
			// For growth, only the added lines are tailed; for example 1000 to 1012 lines gives
			// tail -12.
			long linesToBeRead =numOfLines - oldLineCount;
			
			if(helper == null){
    			String exeMethod = null;
    			if(isSSH)
    				exeMethod = SSH;
    			else if(isRexec)
    				exeMethod = REXEC;
				helper = new RemoteCmdHelper(exeMethod, targetHost, sshPort, aluser, alpassword);		
			}
			
			if(cmdsToApply.size() == 0)
			{
				ArrayList newContent = helper.execCommand("tail -"+ linesToBeRead + " "+filename);
				
				if(newContent != null)
					logContents.put(filename,newContent);
			}	
			else
			{
				ArrayList newContent = new ArrayList();
				
				int cmdsToApplySize =  cmdsToApply.size();
				
				//Read Last Lines
				String tailCmd = "\"tail -"+ linesToBeRead + " "+filename;
				
				for(int j=0; j<cmdsToApplySize; j++)
				{
					String command = (String)cmdsToApply.get(j);
					
					
					command = tailCmd+" | "+command+"\"";
					ArrayList lines = helper.execCommand(command);
					
					if(lines == null)
						lines = new ArrayList();
					
					// Each command's output is added as a single list element, so in this mode
					// logContents holds one list per command rather than plain lines.
					newContent.add(lines);
					
				}
				
				if(newContent != null)
					logContents.put(filename,newContent);
				
			}
			oldFileSize.put(filename, new Long(numOfLines));
			return true;
			
		}else{
			
			oldFileSize.put(filename, new Long(numOfLines));
			if(numOfLines == oldLineCount) return true;
			return false;
		}
	}	
	
	/**
	 * Local read by byte size and modification time. The first call, or one after the file was
	 * missing, only stores a baseline and returns false. An unchanged size stores the values and
	 * returns true with no lines read. A modification time earlier than before is taken as
	 * rotation; any other size change is read as growth from the old size.
	 */
	private boolean readLogFile(long lastModified, long currentFileSize, String filename, long oldModified, long oldSize)
	{
		
		File logFile = null;
		
		if(oldModified == 0 || oldSize < 0){
			//This is the first time
			oldLastModified.put(filename, new Long(lastModified));
			oldFileSize.put(filename, new Long(currentFileSize));
			return false;
			
		}else{
			
			if(currentFileSize == oldSize)
			{
				oldLastModified.put(filename, new Long(lastModified));
				oldFileSize.put(filename, new Long(currentFileSize));
				return (currentFileSize == oldSize?true:false);
				
			}
			else 
			{
				 // A size change with a later or equal modification time goes to the growth branch
				 // below, even if the file became smaller.
				 if(lastModified < oldModified)
				 {
					 //Log File has been rolled over
					 
					 ArrayList lastLines = null;
					 ArrayList firstLines = null;
					 
					 try 
					 {
						 // LogFileReader receives the rotated ".1" file with the old size, then
						 // the current file with 0; the two line lists are joined in that order.
						 lastLines = new LogFileReader(filename+".1", oldSize).readAllLines();
					
						 firstLines = new LogFileReader(filename, 0L).readAllLines();
						 
					 } 
					 catch(Exception ex) 
					 {
						 //Do the assumption that all recent changes are currently lost
						 ex.printStackTrace();
						 oldLastModified.put(filename, new Long(lastModified));
						 oldFileSize.put(filename, new Long(currentFileSize));
						 logContents.put(filename,new ArrayList());
						 return false;
					 }	
					 
					 if(lastLines == null)
							lastLines = new ArrayList();
					 
					 if(firstLines == null)
							firstLines = new ArrayList();
					 
					 lastLines.addAll(firstLines);
					 
					
					 if(lastLines.size() == 0)
					 {
						 oldLastModified.put(filename, new Long(lastModified));
						 oldFileSize.put(filename, new Long(currentFileSize));
						 
						 return false;
					 }else{
					 	oldLastModified.put(filename, new Long(lastModified));
					 	oldFileSize.put(filename, new Long(currentFileSize));
					 	logContents.put(filename,lastLines);
						return true;
					 }
				 
				 }else{
					 
					try 
					{
						ArrayList newLogContents = new LogFileReader(filename, oldSize).readAllLines();
						
						logContents.put(filename,newLogContents);
					
					} 
					catch(Exception ex) 
					{
						 ex.printStackTrace();
						 oldLastModified.put(filename, new Long(lastModified));
						 oldFileSize.put(filename, new Long(currentFileSize));
						 logContents.put(filename,new ArrayList());
						return false;
					}

					oldLastModified.put(filename, new Long(lastModified));
					oldFileSize.put(filename, new Long(currentFileSize));
					return true;
	
				}
				
				
			}
			
		}
		
	}
	
	/**
	 * Returns the trimmed value of the first child node of the first matching descendant element
	 * that has children, so <result>ok</result> gives "ok". It returns "" when no such element
	 * exists. A blank or non-text first child makes trim throw, and null is then returned through
	 * the catch.
	 */
	private String getXmlParsing(Element eElement,String nodeName) {
	   String nodeValue = "";
	   try{
	   		NodeList nlList = eElement.getElementsByTagName(nodeName);
	   		if(nlList == null)
	    		return nodeValue;
	    	
	    	int nLen = nlList.getLength();
	    	for(int k = 0; k < nLen; k++){
	    		Element nElement = (Element) nlList.item(k);
	    		if(nElement != null){
	    			NodeList nList = nElement.getChildNodes();
		    		if(nList == null)
		    			continue;
		    		
		    		int len = nList.getLength();
					for(int i = 0; i < len; i++){
						Node fNode = nList.item(i);
						if(fNode == null)
							continue;
						
						nodeValue = fNode.getNodeValue();
						if(nodeValue == null || nodeValue.trim().length() == 0)
							nodeValue = null;
						
						nodeValue = nodeValue.trim();
						return nodeValue;
					}
	    		}
	    	}
    	} catch(Exception e){
    		EgInstallInfo.getStackTraceAsString(e);
        }
	     return nodeValue;
	  }
	
	/**
	 * Splits on a literal, possibly multi-character separator and trims each piece. Empty pieces
	 * are kept, so "a~!~~!~b" gives ["a", "", "b"], and a trailing separator adds a final "". Null
	 * or empty input gives an empty list.
	 */
	public ArrayList myTokenizer(String input, String str) {
		if(input == null || input.length() == 0)
			return new ArrayList();
			
		ArrayList tokens = new ArrayList();
		StringTokenizer tokenizer = null;
		int strLen = str.length();
		int head = 0;
		int tail = 0;
		
		try{
		tail = input.indexOf(str);
		while(tail >= 0){
			tokens.add(input.substring(head, tail).trim());
			head = tail + strLen;
			tail = input.indexOf(str, head);
		}
		tokens.add(input.substring(head).trim());
		} catch(Exception e){
			EgInstallInfo.getStackTraceAsString(e);
        }
		return tokens;
	}
	
	/**
	 * Replaces every non-overlapping occurrence of substr, from left to right, with delimit; for
	 * example replace("x| |y", "| |", "") gives "xy".
	 */
	public static String replace(String target,String substr,String delimit) {
    	StringBuffer buff = new StringBuffer();
    	while (target.indexOf(substr) > -1)
    	{
    		buff.append(target.substring(0, target.indexOf(substr))+delimit);
    		target = target.substring(target.indexOf(substr)+substr.length(), target.length());
    	}
    	if(target.length() > 0)
    		buff.append(target);
        return buff.toString();
    }
	
	/**
	 * searchflag picks the first or last occurrence for each marker: "none" takes both first,
	 * "Start" the last start, "End" the last end, "Both" both last. The result runs from start
	 * index plus startInd to end index plus endInd. A missing marker, an unknown flag or a blank
	 * result gives null; an end before the start throws, and the error is logged with null
	 * returned.
	 */
	private String getSubstringValue(String input,String strStart,String strEnd,int startInd,int endInd,String searchflag)
	{
		String subString = null;
		try{
			int var_loop = -1;
			int end1 = -1;
			if(searchflag.equalsIgnoreCase("none")){
				var_loop = input.indexOf(strStart);	
				end1 = input.indexOf(strEnd);				
			} else if(searchflag.equalsIgnoreCase("Start")){
				var_loop = input.lastIndexOf(strStart);	
				end1 = input.indexOf(strEnd);	
			} else if(searchflag.equalsIgnoreCase("End")){
				var_loop = input.indexOf(strStart);	
				end1 = input.lastIndexOf(strEnd);	
			} else if(searchflag.equalsIgnoreCase("Both")){
				var_loop = input.lastIndexOf(strStart);	
				end1 = input.lastIndexOf(strEnd);	
			}
						
			if(var_loop < 0 || end1 < 0)
				return subString;
			
			  subString = input.substring(var_loop+startInd, end1+endInd);
			  if(subString == null || subString.trim().length() == 0)
				  	return null;
				  
		} catch(Exception e){
			String stack_trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stack_trace);
		}
		return subString;
	}
	
	/**
	 * Returns the text from the start of the first strStart up to, but not including, the first
	 * strEnd, so the start marker is included. It returns null when either marker is missing or
	 * the result is blank.
	 */
	private String getSubstringValue(String input,String strStart,String strEnd)
	{
		String subString = null;
		int var_loop = -1;
		int end1 = -1;
		
		try{
			var_loop = input.indexOf(strStart);	
			end1 = input.indexOf(strEnd);				
		
			if(var_loop < 0 || end1 < 0)
				return subString;
			
			  subString = input.substring(var_loop, end1);
			  if(subString == null || subString.trim().length() == 0)
				  	return null;
				  
		} catch(Exception e){
			String stack_trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stack_trace);
		}
		
		return subString;
	}
	
	/**
	 * With isLast true, returns everything from startInd characters past the start of strStart to
	 * the end of the input; with false, returns everything before that point. It returns null when
	 * the marker is missing or the result is blank.
	 */
	private String getSubstringValue(String input,String strStart,int startInd,boolean isLast)
	{
		String subString = null;
		int var_loop = -1;
		
		try{
			var_loop = input.indexOf(strStart);	
			
					
			if(var_loop < 0)
				return subString;
			
			if(isLast)
				subString = input.substring(var_loop+startInd);	
			else
				subString = input.substring(0,var_loop+startInd);
			
			  if(subString == null || subString.trim().length() == 0)
				  	return null;
		} catch(Exception e){
			String stack_trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stack_trace);
		}
		
		return subString;
	}
}
