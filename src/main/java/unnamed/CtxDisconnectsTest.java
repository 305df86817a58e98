/*
 * Counts sessions in the disconnected state by parsing the lines of "query session *", run on a
 * remote host through XCmdGeneric when isPerfmon is set or locally through EgCtxSessions
 * otherwise. Each computeMeasures call builds the current list of disconnected lines and compares
 * it with the previous call's list to find new ones, which are time-stamped in disconnTimes. A
 * stamped line that has vanished is counted as a reconnect, together with how long it stayed
 * disconnected. Stamps older than disconnLimit are dropped. The entity name decides which protocol
 * lines are skipped and which driver string confirms a match. When Report_by_domain_name is yes or
 * true, setClientNameWithUserName first rebuilds the session and client maps.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
* Test for Citrix - number of client disconnects for a 2003/2008 system. This is the number of sessions that are in the disconnected state.
*/
public class CtxDisconnectsTest extends GenericTest
{
    public EgUtilities egutil = null;
    private static String ctxCmd = "query session *";
    /**
     * Remote executor, created lazily from nbtName and reused across calls.
     */
    XCmdGeneric xcmdG = null;
    public int numDisconnects = 0;
    public ArrayList disconnDetails = new ArrayList();
    /**
     * Null means no baseline: the next non-empty list becomes the baseline without counting any
     * disconnect as new.
     */
    private ArrayList prevDisconnects = null;
    /**
     * Maps each disconnected session line, as stored, to the UTC time it was first seen as new.
     */
    public Hashtable disconnTimes = new Hashtable();
    public ArrayList reconnDetails = new ArrayList();
    public EgDateInfo dateInfo = new EgDateInfo();
    /**
     * Default reconnect window of ten times msecPerMin; replaced by the reconnectperiod parameter
     * when it parses.
     */
    public long disconnLimit = 10 * EgConfigInfo.msecPerMin;
    /**
     * Static, so only the first instance in the process asks the threshold info for the measure
     * count; later instances reuse the static numMeasures.
     */
    public static boolean ft = true;
    public static int numMeasures = 3;
    String OSName;
    public Hashtable sessionWithUserHash = new Hashtable();
    public Hashtable sessionNameHash = new Hashtable();
    public boolean isReportByDomainName = false;
    private int tsClientCheckCt = 0;
    private static int maxTsClientCheckCt = 12;
    public ArrayList totalDisconnList = new ArrayList();

    public CtxDisconnectsTest(String args[])
    {
        super(args);
        if (meAgentless ==false)
        	egutil = EgUtilities.createInstance();
        if (ft == true)
        {
            ft = false;
            EgThresholdInfo egThresholdInfo = new EgThresholdInfo("agent");
            String [] uids = egThresholdInfo.getMeasurementsForTest("CtxDisconnectsTest");
            if (uids != null)
            	numMeasures = uids.length;
            uids = null;
        }
        setMeasureCount(numMeasures);

        String val = getValueForParam("reconnectperiod");
        if (val != null && val.length() > 0)
        {
            try
            {
                // Example: reconnectperiod 5 gives 5 × msecPerMin; a non-numeric value is ignored
                // and the default stays.
                disconnLimit = Integer.parseInt(val) * EgConfigInfo.msecPerMin;
            }
            catch (Exception e)
            {
            }
        }

        // The os.name of the JVM running this code, used below to accept disconnected lines that
        // carry no expected driver name.
        OSName = System.getProperties().getProperty("os.name");
        // To check whether the client name needs to be reported by domain name
        String domainName = getValueForParam("Report_by_domain_name");
        if (domainName != null
                && (domainName.equalsIgnoreCase("yes") || domainName.equalsIgnoreCase("true")))
        {
            isReportByDomainName = true;
        }
        else
        {
            isReportByDomainName = false;
        }
    }

    /**
     * Free all structures so that they can be garbage collected.
     */
    public void freeTest()
    {
        // Replaces the per-call collections with empty ones; disconnTimes and prevDisconnects are
        // kept.
        reconnDetails = new ArrayList();
        disconnDetails = new ArrayList();
        sessionWithUserHash = new Hashtable();
        sessionNameHash = new Hashtable();
        totalDisconnList = new ArrayList();
    }

    public static void main(String args[])
    {
        CtxDisconnectsTest h = new CtxDisconnectsTest(args);
        h.computeMeasures(new Hashtable());
    }
    public void computeMeasures(Hashtable argshash)
    {
        String str = null;
        ArrayList disconnData = null;
        ArrayList allData = new ArrayList();
        int dLen = 0;
        disconnDetails = new ArrayList();
        reconnDetails = new ArrayList();
        totalDisconnList = new ArrayList();
        ArrayList ctxValues = null;
        if (isPerfmon == true)
        {
        	// A failed NetBIOS lookup drops the executor and the baseline, so the next good run
        	// starts a new baseline.
        	checkNbt();
            if (nbtName == null)
            {
                errorMsg = "Failed to get the NETBios name for  " + targetHost;
                setErrorMessage( errorMsg);
                xcmdG = null;
                numDisconnects = 0;
                prevDisconnects = null;
                return;
            }
            else
            {
                if (xcmdG == null)
                    xcmdG = new XCmdGeneric(nbtName);
                ArrayList temp = xcmdG.executeRemoteCommand(ctxCmd);
                // Element 0 of the result is the command output; fewer than two elements count as
                // a failed run.
                if (temp == null || temp.size() < 2)
                {
                    System.out.println("Failed to run" + ctxCmd);
                    setErrorMessage( "CtxDisconnectsTest: Failed to run " + ctxCmd);
                    numDisconnects = 0;
                    prevDisconnects = null;
                    return;
                }
                else
                    ctxValues = (ArrayList) temp.get(0);
            }
        }
        else if (meAgentless == false)
        {
        	EgCtxSessions ecls = new EgCtxSessions();
        	ecls.execute();
        	ctxValues = ecls.getLines();
        }

        if (isReportByDomainName == true)
        {
            setClientNameWithUserName();
        }

        try
        {
            numDisconnects = 0;

            if (ctxValues != null && ctxValues.size() > 0)
            {
                String prefix = null;
                // TermDisconnectsTest skips lines starting with ica, CtxDisconnectsTest skips
                // lines starting with rdp, and any other entity skips none.
                if (entity.equalsIgnoreCase("TermDisconnectsTest"))
                    prefix = "ica";
                else if (entity.equalsIgnoreCase("CtxDisconnectsTest"))
                    prefix = "rdp";
                String searchStr1 = "SESSIONNAME";
				String searchStr2 = "disc";
				String searchStr3 = "services";
				// The three search words are mapped through EgLangInfo.getAgentCommandSearch for
				// this command before matching.
				searchStr1 = EgLangInfo.getAgentCommandSearch(ctxCmd, searchStr1);
				searchStr2 = EgLangInfo.getAgentCommandSearch(ctxCmd, searchStr2);
				searchStr3 = EgLangInfo.getAgentCommandSearch(ctxCmd, searchStr3).toLowerCase();
				
                int dbSize = ctxValues.size();
                for (int i = 0; i < dbSize; i++)
                {
                    str = (String) ctxValues.get(i);
                    str = str.trim();
                    // A leading > marks the current session in the output and is removed before
                    // matching.
                    if (str.startsWith(">"))
                        str = str.substring(1);
                    // Skips the header line and the services session line.
                    if (str.startsWith(searchStr1) || str.startsWith(searchStr3))
                        continue;

                    str = str.toLowerCase();
                    if ((prefix != null && str.startsWith(prefix))
                            || (entity.equalsIgnoreCase("TermDisconnectsTest") && (str.startsWith("vmware-rds") || str.indexOf("vmware-rds") > -1)))
                        continue;

                    // Example with searchStr2 equal to disc: "user1 3 disc" has disc as its third
                    // token, while "rdp-tcp#5 user1 2 disc rdpwd" has it as the fourth, handled by
                    // the len >= 4 branch.
                    StringTokenizer st = new StringTokenizer(str);
                    int len = st.countTokens();

                    if (len >= 3)
                    {
                        st.nextToken(); // Session name
                        st.nextToken(); // username
                        String field = st.nextToken();
                        boolean calcFlag = false;
                        if (field.equalsIgnoreCase(searchStr2))
                        {
                            // indexOf > 0 needs the driver name after the first character; lines
                            // are stored lowercased and exact duplicates are added once.
                            if (entity.equalsIgnoreCase("CtxDisconnectsTest") && str.indexOf("wdica") > 0)
                            {
                                if (disconnDetails.contains(str) == false)
                                    disconnDetails.add(str);
                            }
                            else if (entity.equalsIgnoreCase("TermDisconnectsTest") && str.indexOf("rdpwd") > 0)
                            {
                                if (disconnDetails.contains(str) == false)
                                    disconnDetails.add(str);
                            }
                            else
                            {
                                // Fallback: a disconnected line without the expected driver counts
                                // only when os.name holds win and one of the listed version
                                // markers, for example windows server 2012.
                                String osName = OSName.toLowerCase();
                                if (osName.indexOf("win") >= 0)

                                    if (osName.indexOf("vista") >= 0 || osName.indexOf("2008") >= 0
                                            || osName.indexOf(" 7") >= 0 || osName.indexOf("2012") >= 0 || osName.indexOf(" 8") >= 0
                                            || osName.indexOf(" 2016") >= 0 || osName.indexOf(" 2019") >= 0)
                                        if (disconnDetails.contains(str) == false)
                                            disconnDetails.add(str);
                            }
                        }
                        else if (len >= 4)
                        {
                            field = st.nextToken();
                            if (field.equalsIgnoreCase(searchStr2))
                            {
                            	if (entity.equalsIgnoreCase("CtxDisconnectsTest") && str.indexOf("wdica") > 0)
                                {
                                    if (disconnDetails.contains(str) == false)
                                        disconnDetails.add(str);
                                }
                                else if (entity.equalsIgnoreCase("TermDisconnectsTest") && str.indexOf("rdpwd") > 0)
                                {
                                    if (disconnDetails.contains(str) == false)
                                        disconnDetails.add(str);
                                }
                                else
                                {
                                    String osName = OSName.toLowerCase();
                                    if (osName.indexOf("win") >= 0)

                                        if (osName.indexOf("vista") >= 0 || osName.indexOf("2008") >= 0
                                                || osName.indexOf(" 7") >= 0 || osName.indexOf("2012") >= 0 || osName.indexOf(" 8") >= 0
                                                || osName.indexOf("2016") >= 0 || osName.indexOf("2019") >= 0)
                                            if (disconnDetails.contains(str) == false)
                                                disconnDetails.add(str);
                                }
                            }
                        }
                    }
                }
            }

            // dLen is the total number of disconnected lines this call, reported as the first
            // measure.
            dLen = disconnDetails.size();
            ArrayList currDisconns = new ArrayList();
            if (dLen <= 0)
            {
                numDisconnects = 0;
                disconnDetails = new ArrayList();
                prevDisconnects = new ArrayList();
            }
            else
            {
                // currDisconns keeps the full list while disconnDetails is rebuilt to hold only
                // lines absent from the previous call.
                currDisconns = disconnDetails;
                numDisconnects = 0;
                disconnDetails = new ArrayList();
                if (prevDisconnects != null)
                {
                    for (int i = 0; i < dLen; i++)
                    {
                        str = (String) currDisconns.get(i);
                        // Example: previous [A, B] and current [B, C] give new [C], numDisconnects
                        // 1, and C is stamped with the current time.
                        if (prevDisconnects.contains(str) == false)
                        {
                            if (disconnDetails.contains(str) == false)
                            {
                                disconnDetails.add(str);
                                disconnTimes.put(str, new Long(dateInfo.egetUTCDate(false)));
                            }
                        }
                    }
                }
                numDisconnects = disconnDetails.size();
                prevDisconnects = currDisconns;
                totalDisconnList = (ArrayList)currDisconns.clone();
            }

            int tStrLen = 0;

            // After either branch prevDisconnects holds this call's full list, so it is the set of
            // still-disconnected lines.
            currDisconns = prevDisconnects;
            Enumeration en = disconnTimes.keys();

            long currDate = dateInfo.egetUTCDate(false);
            while (en.hasMoreElements())
            {
                str = (String) en.nextElement();
                // A stamped line no longer disconnected is a reconnect; its stamp is removed and
                // it is recorded as "line stamp minutes".
                if (currDisconns.contains(str) == false)
                {
                    Long dLong = (Long) disconnTimes.get(str);
                    if (dLong == null)
                        continue;
                    disconnTimes.remove(str);

                    long disconnDate = dLong.longValue();

                    // Example: a gap of 3 × msecPerMin gives mins 3.0.
                    double mins = (double) (currDate - disconnDate) / EgConfigInfo.msecPerMin;
                    String name = str + " " + disconnDate + " " + mins;
                    if (reconnDetails.contains(name) == false) reconnDetails.add(name);
                }
            }

            currDate = dateInfo.egetUTCDate(false);
            
            en = disconnTimes.keys();
            while (en.hasMoreElements())
            {
                str = (String) en.nextElement();
                Long dLong = (Long) disconnTimes.get(str);
                if (dLong == null)
                    continue;
                long disconnDate = dLong.longValue();

                // Example: with a limit of 10 minutes, a stamp 11 minutes old is dropped, so that
                // session can no longer be reported as a reconnect.
                if ((currDate - disconnDate) > disconnLimit)
                {
                	disconnTimes.remove(str);
                }
            }

            
            // Add measure
            allData.add(new Double(dLen));
            // Second measure is the number of new disconnects; the total was added just above.
            allData.add(new Double(numDisconnects));
            // The reconnect count is added only when numMeasures allows a third value.
            if (allData.size() < numMeasures)
                allData.add(new Double(reconnDetails.size()));
            addNewMeasure(allData);
            
            return;
        }
        catch (Exception e)
        {
            // No measure is added on failure; the empty, non-null baseline makes every
            // disconnected line count as new on the next call.
            e.printStackTrace();
            numDisconnects = 0;
            disconnDetails = new ArrayList();
            prevDisconnects = new ArrayList();
            reconnDetails = new ArrayList();
            return;
        }
    }

    /**
     * Runs a helper that prints "sessionId;username;clientname" lines, locally or on the remote
     * host, and rebuilds sessionNameHash and sessionWithUserHash from them; any failure leaves
     * both maps empty.
     */
    private void setClientNameWithUserName()
    {
        String line = null;
        StringTokenizer st1 = null;
        sessionWithUserHash = new Hashtable();
        sessionNameHash = new Hashtable();
        ArrayList allSessions = new ArrayList();
        if (meAgentless == false){
        	String host = "localhost";
	        String cmd = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe " + host;
	
	        EgCtxClient ctxClnt = new EgCtxClient(cmd);
	        ctxClnt.execute();
	        allSessions = ctxClnt.getLines();
        }
        else{ // Need to run command on remote machine
    		if (xcmdG == null)
    			xcmdG = new XCmdGeneric(nbtName);
    		// The remote copy of the helper is checked for, and copied if absent, only when the
    		// counter is back at zero.
    		if (tsClientCheckCt == 0)
    		{
		        if (xcmdG.checkForExeOnRemote("TSClientUserNames.exe") == false) // Copy the executable on the target machine
		        {
		    		String exeName = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe";
		        	xcmdG.copyExeToRemote(exeName, true);
		        }
    		}
    		tsClientCheckCt++;
    		// The reset threshold is redrawn on every call from getRandom(12), which lies between
    		// 6 and 18.
    		if (tsClientCheckCt >= getRandom(maxTsClientCheckCt))
    			tsClientCheckCt = 0;
    		
    		String remoteCmd = EgInstallInfo.getXCmdRemoteDirectory() + "TSClientUserNames.exe localhost";
    		ArrayList commandLines = xcmdG.executeRemoteCommand(remoteCmd);
    		if (commandLines == null || commandLines.size() < 2)
    			return;
    		else
    			allSessions = (ArrayList)commandLines.get(0);
        }
        if (allSessions == null || allSessions.size() == 0)
        {
            return;
        }

        int ln = allSessions.size();

        String token = null;

        for (int i = 0; i < ln; i++)
        {
            line = null;
            token = null;
            line = (String) allSessions.get(i);
            if (line == null || line.trim().length() == 0)
                continue;
            line = line.trim().toLowerCase();
            st1 = new StringTokenizer(line, ";");
            // Lines with fewer than three fields are ignored; a field of - means the value is
            // unknown.
            if (st1.countTokens() >= 3)
            {
                String sessionId = st1.nextToken();
                String username = st1.nextToken();
                String clientname = st1.nextToken();

                // Example: "3;user1;client1" maps session 3 to client1 and adds user1 to client1's
                // list; a user seen twice is listed twice.
                if (clientname.equals("-") == false)
                    sessionNameHash.put(sessionId, clientname);

                if (username.equals("-") == false && clientname.equals("-") == false)
                {
                    ArrayList usernames = null;
                    usernames = (ArrayList) sessionWithUserHash.get(clientname);
                    if (usernames == null)
                        usernames = new ArrayList();
                    usernames.add(username);
                    sessionWithUserHash.put(clientname, usernames);
                }
            }
        }
    }

    /**
     * Returns seed × 0.5 plus EgMainAgent.getRandom() times seed, truncated; example: seed 12 and
     * 0.25 give 6 + 3 = 9.
     */
    public long getRandom(int seed)
    {
        double max = seed * 1.5;
        double min = seed * 0.5;
        return (long) (min + EgMainAgent.getRandom() * (max - min));
    }
}
