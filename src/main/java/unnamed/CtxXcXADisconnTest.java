/*
 * Polls the terminal-server session list, counts sessions in the disconnected state, and works out
 * which are new since the last poll and which reconnected within a set period. computeMeasures
 * gets the "query session *" output from a local helper or runs it remotely through XCmdGeneric.
 * When reporting by domain name, it first calls setClientNameWithUserName to map session names to
 * domains. State carries across polls: prevDisconnects holds the last poll's disconnected lines
 * and disconnTimes holds when each new disconnect was first seen. The public lists and maps are
 * read by the matching _DD class to build detail rows.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXADisconnTest extends GenericTest {   

	public EgUtilities egutil = null;
	private static String ctxCmd = "query session *";	
	private XCmdGeneric xcmdG = null;
	
	public int numDisconnects = 0;
	public ArrayList disconnDetails = new ArrayList();
	/**
	 * Disconnected lines from the previous successful poll; null means there is no baseline, so
	 * the next poll counts none as new.
	 */
	private ArrayList prevDisconnects = null;
	
	/**
	 * First-seen UTC ms for each newly counted disconnect line; an entry leaves when its line
	 * stops appearing or once it is older than disconnLimit.
	 */
	public Hashtable disconnTimes = new Hashtable();
	public ArrayList reconnDetails = new ArrayList();
	public EgDateInfo dateInfo = new EgDateInfo();
	/**
	 * Quick-reconnect window; Reconnect_period, in minutes, overrides it, so "5" gives 5 *
	 * msecPerMin, and a non-numeric value keeps the 10-minute default.
	 */
	public long disconnLimit = 10L * EgConfigInfo.msecPerMin;

	public Hashtable sessionWithUserHash = new Hashtable();
	public Hashtable sessionNameHash = new Hashtable();	
	public boolean isReportByDomainName = false;
	private int tsClientCheckCt = 0;
	private static int maxTsClientCheckCt = 12;
	public ArrayList totalDisconnList = new ArrayList();
	
	public CtxXcXADisconnTest(String[] args) {
		super(args);
				
		setMeasureCount(measureCount);
		String tm = getValueForParam("Reconnect_period");
		if (tm != null && tm.length() > 0) {
			try {
				disconnLimit = (Integer.parseInt(tm)) * EgConfigInfo.msecPerMin;
			} catch (Exception ex) {
			}
		}
		String domainName = getValueForParam("Report_by_domain_name");
		if (domainName != null && (domainName.equalsIgnoreCase("yes") || domainName.equalsIgnoreCase("true"))) {
			isReportByDomainName = true;
		} else {
			isReportByDomainName = false;
		}
		
		if (!meAgentless)
		egutil = EgUtilities.createInstance();
	}
	
	/**
	 * Empties the per-poll lists and name maps but keeps prevDisconnects and disconnTimes, so
	 * new-disconnect and reconnect tracking goes on into the next poll.
	 */
	public void freeTest() {
		reconnDetails = new ArrayList();
		disconnDetails = new ArrayList();		
		sessionWithUserHash = new Hashtable();
		sessionNameHash = new Hashtable();
		totalDisconnList = new ArrayList();
	}
	
	public void computeMeasures(Hashtable values) {
		
		ArrayList currDisconnects = new ArrayList();
		disconnDetails = new ArrayList();
		reconnDetails = new ArrayList();
		totalDisconnList = new ArrayList();
		ArrayList resLines = null;
		// Agentless targets are queried remotely only in perfmon mode; otherwise resLines stays
		// null and the poll reports zero disconnected sessions.
		if (!meAgentless) {
			EgCtxSessions cs = new EgCtxSessions();
			cs.execute();
			resLines = cs.getLines();
		}
		else if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				errorMsg = "[CtxXcXADisconnTest] Failed to get the NETBios name for  " +targetHost; 
				setErrorMessage(errorMsg);
				xcmdG = null;
				numDisconnects = 0;
				prevDisconnects = null;
				return;
			}
			if (xcmdG == null)
				xcmdG = new XCmdGeneric(nbtName);
			ArrayList cmdResult = xcmdG.executeRemoteCommand(ctxCmd);
			// The remote result needs at least two entries, the first holding the output lines; on
			// failure no measures are added and the baseline is dropped.
			if (cmdResult == null || cmdResult.size() < 2) {
				System.out.println("[CtxXcXADisconnTest] Failed to run" + ctxCmd);
				numDisconnects = 0;
				prevDisconnects = null;
				return;
			}
	
			resLines = (ArrayList)cmdResult.get(0);
		}	
		
		if (isReportByDomainName) {
			setClientNameWithUserName();
		}
		try {
			numDisconnects = 0;
			
			if (resLines != null && resLines.size() > 0) {
				String sessionStr = EgLangInfo.getAgentCommandSearch(ctxCmd, "SESSIONNAME");
				String disconnStr = EgLangInfo.getAgentCommandSearch(ctxCmd, "disc");
				String servicesStr = EgLangInfo.getAgentCommandSearch(ctxCmd, "services").toLowerCase();
				String line = null;
				for (int i = 0, size = resLines.size(); i < size; i++) {
					line = ((String)resLines.get(i)).trim();
					if (line.startsWith(">")) {
						line = line.substring(1);						
					}

					if (!line.startsWith(sessionStr) && !line.startsWith(servicesStr)) {
						line = line.toLowerCase();
						StringTokenizer tok = new StringTokenizer(line);
						int numTokens = tok.countTokens();
						// The state is the third token when the session-name column is empty (e.g.
						// "user1 3 disc") and the fourth when it is filled (e.g. "ica-tcp#1 user1
						// 3 disc"); the whole lowercased line is the session's identity.
						if (numTokens >= 3) {
							tok.nextToken();
							tok.nextToken();
							if ((tok.nextToken()).equalsIgnoreCase(disconnStr)) {
								if (!disconnDetails.contains(line)) {
									disconnDetails.add(line);
								}
							} else if (numTokens >= 4) {
								if ((tok.nextToken()).equalsIgnoreCase(disconnStr)) {
									if (!disconnDetails.contains(line)) {
										disconnDetails.add(line);
									}
								}
							}
						}					
					}
				}
			}
			
			int ctSessions = disconnDetails.size();
			// With no disconnected sessions the baseline becomes an empty list, not null, so every
			// disconnect seen next poll counts as new.
			if (ctSessions <= 0) {
				numDisconnects = 0;
				disconnDetails = new ArrayList();		
				prevDisconnects = new ArrayList();
			} else {
				currDisconnects = disconnDetails;
				numDisconnects = 0;
				disconnDetails = new ArrayList();				
				// Only lines absent from the previous poll are new and get a first-seen time; e.g.
				// previous {a,b} and current {b,c} gives one new disconnect, c.
				if (prevDisconnects != null) {
					String st = null;
					for (int i = 0; i < ctSessions; i++) {
						st = (String)currDisconnects.get(i);
						if (!prevDisconnects.contains(st)) {
							if (!disconnDetails.contains(st)) {
								disconnDetails.add(st);
								disconnTimes.put(st, new Long(dateInfo.egetUTCDate(false)));							
							}
						}
					}				
				}
					
				numDisconnects = disconnDetails.size();
				prevDisconnects = currDisconnects;				
				totalDisconnList = (ArrayList)currDisconnects.clone();
			}
				
			Enumeration dEnum = disconnTimes.keys();
			long currentTime = dateInfo.egetUTCDate(false);
			
			long tmpValue;
			
			// sessions that are no longer disconnected have reconnected
			while (dEnum.hasMoreElements()) {
				String value = null;
				String dt = (String)dEnum.nextElement();
				// A tracked line missing from this poll counts as a quick reconnect: its entry is
				// removed and "<line> <first-seen ms> <minutes since>" is reported, e.g. 3.0 when
				// it was seen 3 * msecPerMin ago.
				if (!currDisconnects.contains(dt)) {
					Long ll = (Long)disconnTimes.get(dt);
					if (ll == null) {
						continue;
					} else {
						disconnTimes.remove(dt);
					}
					tmpValue = ll.longValue();
					double remVal = (double)(currentTime - tmpValue)/EgConfigInfo.msecPerMin;
					value = dt + " " + tmpValue + " " + remVal;
					if (!reconnDetails.contains(value)) {
						reconnDetails.add(value);
					}
				} 			
			}
				
			long curr = dateInfo.egetUTCDate(false);
			dEnum = disconnTimes.keys();
			
			// forget disconnects older than the reconnect period
			while (dEnum.hasMoreElements()) {
				// Pruning runs after the reconnect check, so an entry that passed disconnLimit
				// since the previous poll is still reported once if its session reconnected
				// meanwhile.
				String dt = (String)dEnum.nextElement();
				Long ll = (Long)disconnTimes.get(dt);
				if (ll == null) {
					continue;
				}
				long diff = (curr - ll.longValue());
				if (diff > disconnLimit) {
					disconnTimes.remove(dt);										
				}
			}
			ArrayList newMeasurements = new ArrayList();
			newMeasurements.add(new Double(ctSessions));
			newMeasurements.add(new Double(numDisconnects));						
			newMeasurements.add(new Double(reconnDetails.size()));
			
			addNewMeasure(newMeasurements);
		} catch (Exception e) {
			e.printStackTrace();
			// After any error, no measures are added and the baseline resets to an empty list, not
			// null.
			numDisconnects = 0;
			disconnDetails = new ArrayList();		
			prevDisconnects = new ArrayList();
			reconnDetails = new ArrayList();
		}
	}

	/**
	 * Runs TSClientUserNames.exe and reads lines of the form "session;user;domain", lowercased,
	 * into sessionNameHash (session to domain) and sessionWithUserHash (domain to user list). Both
	 * maps are replaced first, so they stay empty if the helper gives no output.
	 */
	private void setClientNameWithUserName() {
		String cmd = null;
		sessionWithUserHash = new Hashtable();
		sessionNameHash = new Hashtable();
		ArrayList resLines = new ArrayList();
		if (!meAgentless) {
			cmd = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
			EgCtxClient ctxC = new EgCtxClient(cmd);
			ctxC.execute();
			resLines = ctxC.getLines();			
		} else {
			if (xcmdG == null) {
				xcmdG = new XCmdGeneric(nbtName);            
			}
			
			if (tsClientCheckCt == 0) {	// periodically make sure the helper exe is present on the remote

				if (!xcmdG.checkForExeOnRemote("TSClientUserNames.exe")) {
					xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe",true);
				}
			}
			
			tsClientCheckCt++;
			
			// The threshold is rerolled through getRandom(12), giving 6 to under 18, so the
			// presence check repeats every 6 to 18 remote runs.
			if (tsClientCheckCt >= ((int)getRandom(maxTsClientCheckCt))) {
				tsClientCheckCt = 0;
			}
			

			ArrayList cmdResult = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() +  "TSClientUserNames.exe localhost");
			if (cmdResult == null || cmdResult.size() < 2) {
				return;
			}

			resLines = (ArrayList)cmdResult.get(0);
		}
		
		if (resLines == null || resLines.size() == 0) {
			return ;
		}
			
		String line =  null;
			
		for (int i = 0, size = resLines.size(); i < size; i++) {
			line = (String)resLines.get(i);
			if (line == null || line.trim().length() == 0) {
				continue;
			}
			line = line.trim().toLowerCase();
			StringTokenizer tok = new StringTokenizer(line,";");
			if (tok.countTokens() >= 3) {
				String sessionName = tok.nextToken();
				String user = tok.nextToken();
				String domain = tok.nextToken();
					
				// A "-" marks a missing field: the domain is mapped only if present, and a user is
				// listed under its domain only if both are present; duplicates are kept.
				if (!domain.equals("-")) {
					sessionNameHash.put(sessionName, domain);
				}
					
				if (user.equals("-") || domain.equals("-")) {
				} else {
					ArrayList uList = (ArrayList)sessionWithUserHash.get(domain);
					if (uList == null) {
						uList = new ArrayList();
					}
					uList.add(user);
					sessionWithUserHash.put(domain, uList);
				}
			} 
		}
	}
	
	/**
	 * Picks a value from half up to one and a half times num; e.g. num 12 and a random fraction of
	 * 0.25 give 6 + 0.25 * 12 = 9.
	 */
	public long getRandom(int num) {
		double maxVal = num*1.5;
		double minVal = num*0.5;
		
		double mag = maxVal - minVal;
	
		double val1 = minVal + (EgMainAgent.getRandom() * mag);
		return ((long)val1);
	}
	
	public static void main(String[] args) {
		CtxXcXADisconnTest ctx = new CtxXcXADisconnTest(args);
		Hashtable tmp = new Hashtable();
		ctx.computeMeasures(tmp);
	}
}
