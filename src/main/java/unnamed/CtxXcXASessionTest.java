/*
 * Counts terminal sessions on a Citrix host by state and reports them as one row of measures. The
 * constructor reads three parameters: manager time, report by domain name, and a comma list of
 * down session IDs to ignore. computeMeasures then runs "query session *", locally through
 * EgCtxSessions or, when agentless with perfmon, remotely through XCmdGeneric. It puts each output
 * line into at most one state counter and passes the counts to addNewMeasure. When more than nine
 * measures are configured and a session is active, getSessionsInfo parses a script's
 * semicolon-separated output into desktop and mobile lists, while setClientNameWithUserName builds
 * session-to-user maps that freeTest replaces between runs.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXASessionTest extends GenericTest{

    /**
     * The command whose output is parsed; it is also the key given to
     * EgLangInfo.getAgentCommandSearch to fetch the header word and state words to match against.
     */
    private static String ctxCmd = "query session *";

    /**
     * State counters, zeroed at the start of each computeMeasures run; each output line raises at
     * most one of them.
     */
    public int active_Sessions = 0;
    public int idle_Sessions = 0;
    public int listen_Sessions = 0;
    public int connq_Sessions = 0;
    public int conn_Sessions = 0;
    public int disc_Sessions = 0;
    public int shadow_Sessions = 0;
    public int down_Sessions = 0;
    public int init_Sessions = 0;

    /**
     * Filled only when measureCount exceeds nine and at least one session is active; otherwise
     * both are reported as zero.
     */
    public int desktopSessions = 0;
    public int mobileSessions = 0;

    /**
     * Remote command runner, built lazily from nbtName and reused across runs; it is cleared when
     * the NetBIOS name lookup fails, so a later run builds a fresh one.
     */
    private XCmdGeneric xcmdG = null;

    public boolean showMgrTime = false;
    public Hashtable showMgrTimeHash = new Hashtable();

    public ArrayList currList = new ArrayList();
    public ArrayList prevList = new ArrayList();
    public Hashtable sessionWithUserHash = new Hashtable();
    public Hashtable sessionNameHash=new Hashtable();
    public boolean isReportByDomainName = false;

    /**
     * Counts remote calls of setClientNameWithUserName; the remote check for the helper executable
     * runs only while this is zero, and it resets once it reaches a randomized threshold near
     * maxTsClientCheckCt.
     */
    private int tsClientCheckCt = 0;
    private static int maxTsClientCheckCt = 12;

    public ArrayList downSessionsDDList = new ArrayList();
    /**
     * Session IDs from Ignore_down_session_ids; a down line holding any of them followed by a
     * space is neither counted nor listed.
     */
    private ArrayList ignoreSessionIDList = new ArrayList();

    public ArrayList desktopSessionsList = new ArrayList();
    public ArrayList mobileSessionsList = new ArrayList();

    public CtxXcXASessionTest(String[] args){
	super(args);
	setMeasureCount(measureCount);

	// do we show data based on manager time?
        String strShowMgrTime = getValueForParam("Report_Using_ManagerTime");
        if (strShowMgrTime != null) {
            strShowMgrTime = strShowMgrTime.trim();
            // Surrounding spaces are trimmed first, so " Yes " enables manager time, while "no" or
            // an empty value leaves it false.
            if ((strShowMgrTime.length() > 0) && ((strShowMgrTime.equalsIgnoreCase("yes")) || (strShowMgrTime.equalsIgnoreCase("true")))) {
                showMgrTime = true;
            }else{
		showMgrTime = false;
	    }
        }

	String strrbyUserName = getValueForParam("Report_by_domain_name");
	// Unlike the manager-time value, this one is not trimmed, so "yes " with a trailing space
	// leaves domain-name reporting off.
	if (strrbyUserName != null && (strrbyUserName.equalsIgnoreCase("yes") || strrbyUserName.equalsIgnoreCase("true"))) {
            isReportByDomainName = true;
	}else
		isReportByDomainName = false;


	String strIgnoreSessionIDList = getValueForParam("Ignore_down_session_ids");
	// "none" or "null" in any case means no IDs; "3,7" yields the entries "3" and "7", and tokens
	// are not trimmed, so "3, 7" stores " 7" with its leading space.
	if(strIgnoreSessionIDList != null && !strIgnoreSessionIDList.equalsIgnoreCase("none") && !strIgnoreSessionIDList.equalsIgnoreCase("null")){
		StringTokenizer st = new StringTokenizer(strIgnoreSessionIDList,",");
		int tokens = st.countTokens();
		for(int t=0; t<tokens; t++){
			String s = st.nextToken();
			ignoreSessionIDList.add(s);
		}
	}
    }

	/**
	 * Replaces the collections filled during a run so the next run starts empty; the counters and
	 * prevList are not touched here.
	 */
	public void freeTest(){
		currList = new ArrayList();
        sessionWithUserHash = new Hashtable();
		sessionNameHash=new Hashtable();

		downSessionsDDList = new ArrayList();

		desktopSessionsList = new ArrayList();
		mobileSessionsList = new ArrayList();
	}

    public void computeMeasures(Hashtable tmpPrevValuesHashTable){
	// conditions for XenApp GEO report
       if (EgMainAgent.isCitrixGeoEnabled && !meAgentless){
	    CtxNsInfoXADownloadThread ctxThread = null;
		if(!CtxNsInfoXADownloadThread.isThreadStarted){
		 ctxThread = new CtxNsInfoXADownloadThread();
		}
        }

	// The counters are fields, so without this reset they would accumulate across runs.
	active_Sessions = 0;
	idle_Sessions = 0;
	listen_Sessions = 0;
	connq_Sessions = 0;
	conn_Sessions = 0;
	disc_Sessions = 0;
	shadow_Sessions = 0;
	down_Sessions = 0;
	init_Sessions = 0;

	desktopSessions = 0;
	mobileSessions = 0;

  	EgCtxSessions sessions = null;
	ArrayList myData = null;
	if (!meAgentless) {
	    sessions = new EgCtxSessions();
	    sessions.execute();
	    myData = sessions.getLines();
	}else{
	    // Agentless without perfmon leaves myData null, which leads to the row of -5 values below.
	    if (isPerfmon){
		checkNbt();
		if (nbtName == null) {
		    System.out.println("[CtxXcXASessionTest] Failed to get the NETBios name for  " + targetHost);
		    this.xcmdG = null;
		    return;
		}
		if(xcmdG == null){
		    xcmdG = new XCmdGeneric(nbtName);
		}
		ArrayList alToReturn = xcmdG.executeRemoteCommand(ctxCmd);
		// The first element of the result holds the output lines; fewer than two elements counts
		// as failure, and no measure row is added for this run.
		if(alToReturn == null || alToReturn.size() <2){
		    System.out.println("[CtxXcXASessionTest] Failed to run" + ctxCmd);
		    return;
		}
		myData = (ArrayList)alToReturn.get(0);
	    }
	}
	if (isReportByDomainName) {
	    setClientNameWithUserName();
	}

	try {
		ArrayList mlist = new ArrayList();

		// With no output, every measure is reported as -5: nine values, plus two more when
		// measureCount exceeds nine, so the row width matches a normal run.
		if(myData == null || myData.size() == 0){
			mlist.add(new Double(-5));
			mlist.add(new Double(-5));
			mlist.add(new Double(-5));
			mlist.add(new Double(-5));
			mlist.add(new Double(-5));
			mlist.add(new Double(-5));
			mlist.add(new Double(-5));
			mlist.add(new Double(-5));
			mlist.add(new Double(-5));
			if(measureCount > 9){
				mlist.add(new Double(-5));
				mlist.add(new Double(-5));
			}
			addNewMeasure(mlist);
			return;
		}

		int line_count = myData.size();

		// The header word keeps its case, but every state word is lowercased because each line is
		// lowercased before state matching.
		String sessionnameS = EgLangInfo.getAgentCommandSearch(ctxCmd, "SESSIONNAME");
		String activeS = EgLangInfo.getAgentCommandSearch(ctxCmd, "active").toLowerCase();
		String idleS = EgLangInfo.getAgentCommandSearch(ctxCmd, "idle").toLowerCase();
		String connS = EgLangInfo.getAgentCommandSearch(ctxCmd, "conn").toLowerCase();
		String connqS = EgLangInfo.getAgentCommandSearch(ctxCmd, "connq").toLowerCase();
		String discS = EgLangInfo.getAgentCommandSearch(ctxCmd, "disc").toLowerCase();
		String listenS = EgLangInfo.getAgentCommandSearch(ctxCmd, "listen").toLowerCase();
		String consoleS = EgLangInfo.getAgentCommandSearch(ctxCmd, "console").toLowerCase();
		String shadowS = EgLangInfo.getAgentCommandSearch(ctxCmd, "shadow").toLowerCase();
		String downS = EgLangInfo.getAgentCommandSearch(ctxCmd, "down").toLowerCase();
		String initS = EgLangInfo.getAgentCommandSearch(ctxCmd, "init").toLowerCase();
		String servicesS = EgLangInfo.getAgentCommandSearch(ctxCmd, "services").toLowerCase();

		int down_ignored_ids = ignoreSessionIDList.size();

		for (int i = 0; i < line_count; i++) {
			boolean is_ignored_id = false;
			String line = (String) myData.get(i);
			line = line.trim();
			// A leading ">" is dropped so that the header and prefix tests below see the session
			// name first.
			if(line.startsWith(">"))
				line = line.substring(1);
			// This header test runs before lowercasing, so it compares case-sensitively.
			if(line.startsWith(sessionnameS)) continue;
			line = line.toLowerCase();
			// Lines starting with rdp-, the console word or the services word are never counted in
			// any state.
			if(line.startsWith("rdp-") || line.startsWith(consoleS) || line.startsWith(servicesS)) continue;
			// The states are tested in a fixed order and the first match wins, so a line holding
			// several state words counts only once; a match must lie after position zero.
			int x = line.indexOf(activeS);
			if(x > 0){
				active_Sessions += 1;
				continue;
			}
			int y = 0;
			y = line.indexOf(idleS);
			if(y > 0){
				idle_Sessions += 1;
				continue;
			}
			y = line.indexOf(connS);
			if(y > 0){
				conn_Sessions += 1;
				continue;
			}
			y = line.indexOf(connqS);
			if(y > 0){
				connq_Sessions += 1;
				continue;
			}
			y = line.indexOf(discS);
			if(y > 0){
				disc_Sessions += 1;
				continue;
			}
			y = line.indexOf(listenS);
			if(y > 0){
				listen_Sessions += 1;
				continue;
			}
			y = line.indexOf(shadowS);
			if(y > 0){
				shadow_Sessions += 1;
				continue;
			}
			y = line.indexOf(downS);
			if(y > 0){
				// Each ignored ID is searched, followed by a space, anywhere in the lowercased
				// line.
				for(int id=0; id<down_ignored_ids; id++){
					String ignoreId = (String)ignoreSessionIDList.get(id);
					int z = line.indexOf(ignoreId + " ");
					if(z > -1){
						is_ignored_id = true;
						break;
					}
				}
				if(is_ignored_id) continue;
				down_Sessions += 1;
				// The lowercased line of each counted down session is kept for detail reporting
				// until freeTest replaces the list.
				this.downSessionsDDList.add(line);
				continue;
			}
			y = line.indexOf(initS);
			if(y > 0){
				init_Sessions += 1;
				continue;
			}
		}

		// Measure order is active, idle, conn, connq, disc, listen, shadow, down, init, which
		// differs from the field order; the -5 row must keep the same width.
		mlist.add(new Double(active_Sessions));
		mlist.add(new Double(idle_Sessions));
		mlist.add(new Double(conn_Sessions));
		mlist.add(new Double(connq_Sessions));
		mlist.add(new Double(disc_Sessions));
		mlist.add(new Double(listen_Sessions));
		mlist.add(new Double(shadow_Sessions));
		mlist.add(new Double(down_Sessions));
		mlist.add(new Double(init_Sessions));

		if(measureCount > 9){
			if(active_Sessions > 0){
			    // The script runs only when a session is active; otherwise the zeros set at the
			    // start of the run are reported.
			    int[] sessions_details_array = getSessionsInfo();
			    desktopSessions = sessions_details_array[0];
			    mobileSessions = sessions_details_array[1];
			}
			mlist.add(new Double(desktopSessions));
			mlist.add(new Double(mobileSessions));
		}

		addNewMeasure(mlist);


		}catch(Exception e){
			// Any exception while parsing prints its trace and skips the measure row for this run.
			e.printStackTrace();
			return;
		}
    }

	/**
	 * Returns {desktop count, mobile count} and refills both lists; the details script runs
	 * locally, or remotely after being copied over when it is missing there.
	 */
	private int[] getSessionsInfo(){
		int[] sessions_counts = new int[2];
		int desktops_count = 0;
		int mobiles_count = 0;

		desktopSessionsList = new ArrayList();
		mobileSessionsList = new ArrayList();
                String vbsFile = EgInstallInfo.getInstallDir() + "/lib/CtxXcXASessionDetails.vbs";
		String cmd = "cscript.exe " + vbsFile;
		ArrayList al = null;
		if (!meAgentless) {
			CtxXcXASessions xat = new CtxXcXASessions(cmd);
			xat.execute();
			al = xat.getLines();
		}else {
			XCmdGeneric xcmdG = new XCmdGeneric(nbtName);
			boolean foundExe = xcmdG.checkForExeOnRemote("CtxXcXASessionDetails.vbs");
			if(!foundExe)
				xcmdG.copyExeToRemote(vbsFile, true);
			ArrayList alToReturn = xcmdG.executeRemoteCommand("cscript.exe "  + EgInstallInfo.getXCmdRemoteDirectory() + "CtxXcXASessionDetails.vbs");
			// A failed remote run returns {0, 0} and leaves both lists empty.
			if(alToReturn == null || alToReturn.size() <2){
				sessions_counts[0] = desktops_count;
				sessions_counts[1] = mobiles_count;
				return sessions_counts;
			}
			al = (ArrayList) alToReturn.get(0);
		}

		if(al != null && al.size()!=0){
			int maxLines = al.size();
			for(int i=0; i<maxLines; i++){
				String line = (String)al.get(i);
				if(line == null || line.trim().length() == 0) continue;
				line = line.trim();
				StringTokenizer mst = new StringTokenizer(line, ";");
				// Lines with fewer than eight fields are skipped; the fields are ID, user, state,
				// protocol, transport, client type, client address and client name, and all of
				// them except the client address are stored.
				if(mst.countTokens() < 8) continue;
				String sessionID = mst.nextToken();
				sessionID = sessionID.trim().toLowerCase();
				String username = mst.nextToken();
				username = username.trim().toLowerCase();
				String sessionState = mst.nextToken();
				sessionState = sessionState.trim().toLowerCase();
				String protocolType = mst.nextToken();
				protocolType = protocolType.trim().toLowerCase();
				String transportName = mst.nextToken();
				transportName = transportName.trim().toLowerCase();
				String clientType = mst.nextToken();
				clientType = clientType.trim();
				String clientAddress = mst.nextToken();
				clientAddress = clientAddress.trim();
				String clientName = mst.nextToken();
				clientName = clientName.trim().toLowerCase();

				ArrayList al_user_details = new ArrayList();
				al_user_details.add(sessionID);
				al_user_details.add(username);
				al_user_details.add(sessionState);
				al_user_details.add(protocolType);
				al_user_details.add(transportName);
				al_user_details.add(clientType);
				al_user_details.add(clientName);

				// Client types iPhone, Android, Blackberry and Windows Mobile, in any case, count
				// as mobile; every other type, empty included, counts as desktop.
				if(!clientType.equalsIgnoreCase("iPhone") && !clientType.equalsIgnoreCase("Android") && !clientType.equalsIgnoreCase("Blackberry") && !clientType.equalsIgnoreCase("Windows Mobile")){
					desktopSessionsList.add(al_user_details);
				}else{
					mobileSessionsList.add(al_user_details);
				}
			}

			// Each count equals the number of lines that had at least eight fields and fell into
			// that group.
			sessions_counts[0] = desktopSessionsList.size();
			sessions_counts[1] = mobileSessionsList.size();
			return sessions_counts;
		}
		sessions_counts[0] = desktops_count;
		sessions_counts[1] = mobiles_count;
		return sessions_counts;
	}

    /**
     * Variant used by computeMeasures, without session names.
     */
    private void setClientNameWithUserName() {
        setClientNameWithUserName(false);
    }

    /**
     * Rebuilds both maps on each call; locally it runs TSClientUserNames.exe against localhost,
     * remotely it uses the copy in the remote directory.
     */
    public void setClientNameWithUserName(boolean withSessionName) {

        sessionWithUserHash = new Hashtable();
        sessionNameHash=new Hashtable();
	ArrayList myData = new ArrayList();
        if (!meAgentless) {
            String tsClientCmd = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
	    EgCtxClient sessions = null;
	    if (withSessionName) {
		sessions = new EgCtxClient(tsClientCmd, withSessionName);
	    }else {
		sessions = new EgCtxClient(tsClientCmd);
	    }
	    sessions.execute();
	    myData = sessions.getLines();
        }else{
	    if(this.xcmdG == null){
		this.xcmdG = new XCmdGeneric(nbtName);
	    }
	    if (this.tsClientCheckCt == 0){
		boolean hasExe = xcmdG.checkForExeOnRemote("TSClientUserNames.exe");
		if(!hasExe){
		    String tsClientCmd = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe";
		    xcmdG.copyExeToRemote(tsClientCmd, true);
		}
	    }
	    this.tsClientCheckCt++;
	    // A fresh threshold is drawn on each call; with maxTsClientCheckCt of 12 it falls between
	    // 6 and 18.
	    if (this.tsClientCheckCt >= this.getRandom(maxTsClientCheckCt))
		    this.tsClientCheckCt = 0;
	    ArrayList alToReturn = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "TSClientUserNames.exe localhost");
	    if(alToReturn == null || alToReturn.size() <2)
		return;
	    myData = (ArrayList)alToReturn.get(0);
        }
        // Both maps were already replaced above, so empty output leaves them empty.
        if (myData == null || myData.size() == 0) {
            return;
        }
        int maxLines = myData.size();
        for (int i = 0; i < maxLines; i++) {
            String tmpLine = (String) myData.get(i);
            if (tmpLine == null || tmpLine.trim().length() == 0) {
                continue;
            }
            tmpLine = tmpLine.trim();
            tmpLine = tmpLine.toLowerCase();
            StringTokenizer tmpSt = new StringTokenizer(tmpLine, ";");
            // Lines are lowercased and need at least three fields; the second is the session name
            // and the third the user name.
            if (tmpSt.countTokens() < 3) {
                continue;
            }
            // first token is not used
            tmpSt.nextToken();
            String sessionName = tmpSt.nextToken();
            String userName = tmpSt.nextToken();
            // Only ica- sessions with a user other than "-" are kept; a user with two such
            // sessions maps to a list of both names.
            if (sessionName.toLowerCase().startsWith("ica-")
                    && !sessionName.equals("-") && !userName.equals("-")) {
                sessionNameHash.put(sessionName, userName);
                    ArrayList userSessions = (ArrayList) sessionWithUserHash.get(userName);
                    if (userSessions == null) {
                        userSessions = new ArrayList();
                    }
                    userSessions.add(sessionName);
                sessionWithUserHash.put(userName, userSessions);
            }
        }
    }

    /**
     * Scales the value from EgMainAgent.getRandom into the range avg*0.5 to avg*1.5; for avg 12
     * and r 0.5 this gives 6 + 0.5*12 = 12, and the cast drops any fraction.
     */
    public long getRandom(int avg) {
// return a random value between avg*0.5 and avg*1.5
	double max = avg * 1.5;
	double min = avg * 0.5;
	double n = max - min;

	double r = EgMainAgent.getRandom();
	double d = r*n;
	d+=min;

	return (long) d;
    }

	/**
	 * Clears the shared static state of CtxNsInfoXADownloadThread so that a later start begins
	 * with no thread flag and an empty user list.
	 */
	public void stopTest(){
        	CtxNsInfoXADownloadThread.isThreadStarted = false;
        	CtxNsInfoXADownloadThread.previousUsersList = new ArrayList();
	}

    public static void main(String args[]) {

	CtxXcXASessionTest x = new CtxXcXASessionTest(args);
	// Runs one collection, starting from an empty table of previous values.
	x.computeMeasures(new Hashtable());
    }
}
