/*
 * Collects Citrix Profile Management performance counters for each user session or counter
 * instance and reports one measure row per instance. Each computeMeasures call first runs
 * TSClientUserNames.exe, locally or on the remote host, to map session ids to user names. Then,
 * depending on whether the agent runs locally or remotely through perfmon, it picks the instances,
 * reads all eighteen counters in one call and converts durations and byte counts. The EgJNIUtil
 * handle is kept between calls and released by stopTest when no instances or counter values are
 * available.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxPrfMgmtTest extends GenericTest {

    private static final String obj = "Citrix Profile Management";
	/**
	 * The order matters: values come back in this order and computeMeasures picks unit conversions
	 * by index. The dash in the file-size names is the en dash character U+2013, not a hyphen.
	 */
	private static final String[] counters = {
            "Logon Duration",
            "Logon Bytes",
            "Logoff Duration",
            "Logoff Bytes",
            "Local Profile Setup Duration",
            "Delete Local Profile Duration",
            "Processed Logon Files \u2013 Under 1KB",
            "Processed Logoff Files \u2013 Under 1KB",
            "Processed Logon Files \u2013 1KB to 10KB",
            "Processed Logoff Files \u2013 1KB to 10KB",
            "Processed Logon Files \u2013 10KB to 100KB",
            "Processed Logoff Files \u2013 10KB to 100KB",
            "Processed Logon Files \u2013 100KB to 1MB",
            "Processed Logoff Files \u2013 100KB to 1MB",
            "Processed Logon Files \u2013 1MB to 5MB",
            "Processed Logoff Files \u2013 1MB to 5MB",
            "Processed Logon Files \u2013 Above 5MB",
            "Processed Logoff Files \u2013 Above 5MB"
    };

    /**
     * Holds "Session <id>" keys in the order first seen; they are copied into sessionIdArray for
     * counter lookup.
     */
    private ArrayList sessionIdlist   = new ArrayList();
    /**
     * Maps each session key to its user name, which becomes the reported instance name when only
     * active sessions are shown.
     */
    private Hashtable sessionIdHash   = new Hashtable();
    /**
     * Kept across calls and rebuilt only when session output is parsed; it is null before the
     * first successful parse.
     */
    private String[]  sessionIdArray = null;

    XCmdGeneric xcmdG = null;
    /**
     * Counts remote session lookups; when it is 0, the exe's presence on the remote host is
     * checked before it is run.
     */
    private int  tsClientCheckCt       = 0;
    private static int  maxTsClientCheckCt = 12;

    private boolean isReportByDomainName      = false;
    private boolean isReportByActiveSessions  = true;
    private boolean isDebug = true;
    private EgJNIUtil egPerfUtil = null;

	public CtxPrfMgmtTest(String args[]) {
		super(args);
        // Defaults to one measure per counter; there are 18 counters.
        if (measureCount == 0) measureCount = 18;
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
        // Show_active_sessions_only and Report_by_domain_name accept yes or true in any case;
        // anything else, including a missing value, turns them off.
        String paramValue = getValueForParam("Show_active_sessions_only");

        if(paramValue != null && (paramValue.equalsIgnoreCase("yes") || paramValue.equalsIgnoreCase("true") ) ) {
            isReportByActiveSessions = true;
        } else {
            isReportByActiveSessions   = false;
        }

        paramValue = getValueForParam("Report_by_domain_name");

        if(paramValue != null && (paramValue.equalsIgnoreCase("yes") || paramValue.equalsIgnoreCase("true") ) ) {
            isReportByDomainName  = true;
        } else {
            isReportByDomainName  = false;
        }

        // Debug output is on only for a trimmed yes or true.
        String stat = getValueForParam("isDebug");

        if(stat == null || stat.trim().length() <= 0) {
            isDebug = false;
        } else if(stat.trim().equalsIgnoreCase("true") || stat.trim().equalsIgnoreCase("yes")){
            isDebug = true;
        } else {
            isDebug = false;
        }
    }

    /**
     * Dropping the handle makes the next computeMeasures create a new EgJNIUtil.
     */
    public void stopTest() {
            if (egPerfUtil != null) {
                egPerfUtil.stop();
                egPerfUtil = null;
            }
    }

	public void computeMeasures(Hashtable connection) {

		String[] instances = null;
		ArrayList tempArray = new ArrayList();
		double[][] perfOut = null;

		// Refreshes the session-to-user map first, since active-session mode uses its ids as
		// counter instances.
		setClientNameWithUserName();

		if (!meAgentless) {
            if (egPerfUtil == null) egPerfUtil = new EgJNIUtil();
            if(isReportByActiveSessions) {
                // If the session lookup failed, sessionIdArray may still hold ids from an earlier
                // call while sessionIdHash is empty, so every instance is skipped at the info
                // check below.
                instances = sessionIdArray;
            } else {
                instances = EgJNIUtil.discoverInstances(obj);
            }
            if (instances == null) {
                if (isPassive) {
                    isDynamicInfoTest = true;
                }
                stopTest();
                return;
            }
            perfOut = egPerfUtil.getCounterValue(obj, instances, counters);
        } else if (isPerfmon) {
            checkNbt();
            if (nbtName == null) {
                errorMsg = "Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                if (isPassive) {
                    for (int i=0; i<measureCount; i++)
                    tempArray.add(new Double(-5.0));
                    addNewMeasure(tempArray);
                }
                stopTest();
                return;
            }

            if (egPerfUtil == null) {
                // The host check runs only before the first EgJNIUtil is created for this target.
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }

            if(isReportByActiveSessions) {
                instances = sessionIdArray;
            } else {
                instances = EgJNIUtil.discoverPdhInstancesWithTotal(obj, nbtName);
            }

            if (instances == null) {
                if (isPassive) {
                    isDynamicInfoTest = true;
                }
                stopTest();
                return;
            }
            perfOut = egPerfUtil.getCounterValue(obj, instances, counters, nbtName, "perfmon");
        }

		// This also covers agentless mode without perfmon, where neither branch runs and perfOut
		// stays null.
		if(perfOut == null || perfOut.length == 0) {
			if(isPassive) {
		        for(int i=0; i<measureCount ;i++) tempArray.add(new Double(-5.0));
		        addNewMeasure(tempArray);
            }
            stopTest();
		   return;
		}

        // perfOut rows line up with the instances array and its columns with counters.
        for (int i=0; i<instances.length; i++)
        {
            ArrayList al = new ArrayList();
            String info = "";
            if(isReportByActiveSessions) {
                info = (String)sessionIdHash.get(instances[i]);
            } else {
                info = instances[i];
            }

            // Instances with no user name or a blank name are skipped, so a session that
            // TSClientUserNames did not list produces no row.
            if (info == null || info.trim().length() == 0 ) continue;

            for (int ctr=0; ctr < counters.length; ctr++) {
                double tmpValue = -5.0d;
                // Negative raw values become -5; the divisions below apply only to positive
                // values.
                tmpValue = perfOut[i][ctr] < 0 ? -5.0d : perfOut[i][ctr];
                // Durations (indices 0, 2, 4, 5) are divided by 1000, so 2500 becomes 2.5; byte
                // counts (1, 3) are divided by 1048576, so 3145728 becomes 3.0; file counts stay
                // as read.
                if (ctr == 0 || ctr == 2 || ctr == 4 || ctr == 5) {
                    if (tmpValue >  0 ) tmpValue = tmpValue / 1000;
                } else if (ctr == 1 || ctr == 3) {
                    if (tmpValue > 0) { tmpValue = tmpValue / (1024 * 1024);
                } }
                al.add(new Double(tmpValue));
            }

            // Unless domain names are wanted, text up to the first backslash is dropped:
            // corp\alice becomes alice.
            if(!isReportByDomainName) {
                int indexOfBackSlash = info.indexOf("\\");
                if(indexOfBackSlash > -1) {
                    info = info.substring((indexOfBackSlash + 1), info.length());
                }
            }
            if(isDebug) System.out.println("[CtxPrfMgmtTest] info = " + info + " FinalMeasures :" + al);
            addNewMeasure(info, al);
        }
    }

	private void setClientNameWithUserName () {

        // Both collections are replaced at the start, so ended sessions disappear from the map
        // even when the lookup returns nothing.
        sessionIdlist   = new ArrayList();
        sessionIdHash   = new Hashtable();
        ArrayList retVal = new ArrayList();

        if (!meAgentless) {
            String command = EgInstallInfo.getInstallDir() + "/lib/"+"TSClientUserNames.exe localhost";
			EgCtxClient utilClient = new EgCtxClient(command);
			utilClient.execute(com.eg.EgConfigInfo.msecPerMin);
			retVal = utilClient.getLines();
        } else {
            checkNbt();
            if (nbtName == null) {
                    errorMsg = "Failed to get the NETBios name for  " + targetHost;
                    stopTest();
                    return;
            }
            if (xcmdG == null) xcmdG   = new XCmdGeneric(nbtName);
            // The exe is copied only on the first call of a counting cycle, and only when it is
            // missing remotely.
            if((tsClientCheckCt == 0) && !xcmdG.checkForExeOnRemote("TSClientUserNames.exe")) xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe",true);
            tsClientCheckCt++;
            // The reset threshold is redrawn on each call from getRandom(12), so a draw of 0.5
            // gives 12, and the existence check recurs after a varying number of calls.
            if(tsClientCheckCt >= getRandom(maxTsClientCheckCt)) tsClientCheckCt  = 0;
            ArrayList list = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "TSClientUserNames.exe localhost");
            // The remote result must hold at least two elements; only element 0 is used as the
            // output lines.
            if(list == null || list.size() < 2) return;
            retVal = (ArrayList)list.get(0);
        }
        if(retVal == null || retVal.size() == 0){
			System.out.println("[CtxPrfMgmtTest] TSClient output is NULL or size is 0. So return!");
			return;
		}
        int retVal_size  = retVal.size();
        String str       = null;

        for(int i=0;i<retVal_size;i++) {
            str = (String)retVal.get(i);
            if (str == null || str.trim().length() == 0) continue;
            str = str.trim();
            // Lines are lower-cased before filtering, so the stored user names are lower case too.
            str = str.toLowerCase();
            // Lines mentioning services, console or rdp-tcp are skipped.
            if(str.indexOf("services") != -1 || str.indexOf("console") != -1 || str.indexOf("rdp-tcp") != -1) continue;
            StringTokenizer strTk = new StringTokenizer(str,";");

            if (strTk.countTokens() < 3) {
                continue;
            }
            // The fields are session id, client name and user name: "3;pc01;corp\alice" maps
            // "Session 3" to corp\alice, while a client or user of "-" skips the line.
            String id_ctxPrf         = strTk.nextToken();
            String client_ctxPrf     = strTk.nextToken();
            String username_ctxPrf   = strTk.nextToken();

            if(client_ctxPrf.equals("-") || username_ctxPrf.equals("-")) continue;
            String key           = "Session" + " " + id_ctxPrf ;
            sessionIdHash.put(key,username_ctxPrf);
            // A repeated id keeps a single list entry, but its user name becomes the last one
            // seen.
            if(!sessionIdlist.contains(key)) {
                sessionIdlist.add(key);
            }
        }
        int sessionIdlist_size  = sessionIdlist.size();
        sessionIdArray   = new String[sessionIdlist_size];
        for (int i=0;i<sessionIdlist_size;i++ ) {
            this.sessionIdArray[i]  = (String)sessionIdlist.get(i);
        }
    }

    /**
     * Maps the draw from EgMainAgent.getRandom() onto a range starting at max*0.5 with width max,
     * truncated to a long; for max 12, a draw of 0.25 gives 6 + 0.25*12 = 9.
     */
    public long getRandom (int max) {
        long random = -1;
        double maxBound = max*1.5;
        double minBound = max*0.5;
        random = (long)(minBound + EgMainAgent.getRandom() * (maxBound-minBound));
        return random;
    }

	/**
	 * Runs one measurement pass with an empty connection table, configured from the command-line
	 * arguments.
	 */
	public static void main (String args []) {
		Hashtable connection = new Hashtable();
		CtxPrfMgmtTest ctxPrefmormance = new CtxPrfMgmtTest(args);
		ctxPrefmormance.computeMeasures(connection);
	}
}
