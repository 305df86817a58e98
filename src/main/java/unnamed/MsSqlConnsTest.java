/*
 * Turns SQL Server process rows, fetched by the inherited getSysProcesses, into per-user
 * connection counts by process state plus a Summary row, and keeps the matching detail rows for
 * drill-down. computeMeasures reads the table stored in dataForDDTable under
 * reportingName:portNo:instance and splits each user's delimited rows into state lists. It reports
 * each user's counts through addNewMeasure under a stable display name, then reports the totals.
 * The state lists are kept in ddResultTable, which getDataForDD reads by display name and state,
 * and which freeTest and each new computeMeasures run clear. Display names, the exclude list and
 * the parallel-block flag stay on the instance across calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Reads inherited state from MsSqlSysProcessTest: dataForDDTable, delim, numOutputFields,
 * excludeUser, entity, reportingName, portNo, instance and targetHost.
 */
public class MsSqlConnsTest extends MsSqlSysProcessTest
{

    /**
     * Per-instance collections start empty; the static fieldSep is filled once for all instances.
     */
    public MsSqlConnsTest(String args[])
    {
        super(args);
        al_excludeUsers = new ArrayList();
        ddResultTable = null;
        excludeParallelBlockProc = false;
        isFirstTime = true;
        isDynamicInfoTest = true;
        infoCaseHash = new Hashtable();
        infoCaseList = new ArrayList();
        // Double-checked under the static lock, so only the first instance to find fieldSep empty
        // builds an EgTesterInfo to read it; later instances skip both the lock and the lookup.
        if(fieldSep.length() == 0)
            synchronized(lock)
            {
                if(fieldSep.length() == 0)
                {
                    EgTesterInfo info = new EgTesterInfo("agent");
                    fieldSep = info.getDDSeparator1();
                }
            }
        // Replaces the null set a few lines up, so ddResultTable is never null once construction
        // ends.
        ddResultTable = new Hashtable();
        needAgentlessDD = true;
    }

    public void computeMeasures(Hashtable htSettings)
    {
        double totalBgCount = 0.0D;
        try
        {
            // Refreshes dataForDDTable before it is read below.
            getSysProcesses();
            // Drops last run's drill-down rows, so getDataForDD sees only this run's users, or
            // nothing when this run returns early.
            if(ddResultTable != null)
                ddResultTable.clear();
            Hashtable perUserResultsTable = new Hashtable();
            ArrayList measuresListArr = new ArrayList();
            if(dataForDDTable != null && dataForDDTable.size() > 0)
            {
                // Rebuilt on every run that has data, so a change to excludeUser takes effect on
                // the next call.
                if(excludeUser != null)
                    setExcludeUser(excludeUser);
                Hashtable ddTable = (Hashtable)dataForDDTable.get((new StringBuilder(String.valueOf(reportingName))).append(":").append(portNo).append(":").append(instance).toString());
                // No table for this server and instance means no measures at all this run, not
                // even Summary.
                if(ddTable == null)
                    return;
                Hashtable conns = (Hashtable)ddTable.get("userLevelTable");
                ArrayList alBackground = (ArrayList)ddTable.get("background");
                // The flag is read on each run until a non-empty value arrives; after that it is
                // fixed, so a later change to the flag is ignored.
                if(isFirstTime)
                {
                    String flag = (String)ddTable.get("excludeParallelProcess");
                    if(flag != null && flag.length() > 0)
                    {
                        if(flag.equalsIgnoreCase("Yes"))
                            excludeParallelBlockProc = true;
                        isFirstTime = false;
                    }
                }
                // Background processes are counted only by list size, for the Summary row; they
                // are not split by user or state.
                if(alBackground != null)
                    totalBgCount = alBackground.size();
                if(conns != null)
                {
                    Set<?> set = conns.keySet();
                    Iterator it = set.iterator();
                    double countBlocked = 0.0D;
                    double countAllConn = 0.0D;
                    double countRunning = 0.0D;
                    double countRollback = 0.0D;
                    double countSleeping = 0.0D;
                    double countDormant = 0.0D;
                    double countPending = 0.0D;
                    double countSpinloop = 0.0D;
                    double countSuspended = 0.0D;
                    System.out.println((new StringBuilder(String.valueOf(entity))).append("::excludeParallelBlockProc::").append(excludeParallelBlockProc).toString());
                    do
                    {
                        if(!it.hasNext())
                            break;
                        String user = (String)it.next();
                        // Exclusion compares names exactly, while the "-" placeholder user is
                        // skipped in any case.
                        if(!al_excludeUsers.contains(user) && !user.equalsIgnoreCase("-"))
                        {
                            ArrayList alConns = (ArrayList)conns.get(user);
                            if(alConns == null)
                                continue;
                            double conn = 0.0D;
                            double connRunning = 0.0D;
                            double connRollback = 0.0D;
                            double connSleeping = 0.0D;
                            double connDormant = 0.0D;
                            double connPending = 0.0D;
                            double connSpinloop = 0.0D;
                            double connSuspended = 0.0D;
                            double connBlocked = 0.0D;
                            ArrayList alRunning = new ArrayList();
                            ArrayList alSleeping = new ArrayList();
                            ArrayList alRollback = new ArrayList();
                            ArrayList alDormant = new ArrayList();
                            ArrayList alPending = new ArrayList();
                            ArrayList alSpinLoop = new ArrayList();
                            ArrayList alSuspended = new ArrayList();
                            ArrayList alBlocked = new ArrayList();
                            // With delim "|", an empty field in "a||b" becomes "a|-|b", because
                            // StringTokenizer drops empty tokens and would otherwise shift every
                            // later field one place left.
                            String twoDelims = (new StringBuilder(String.valueOf(delim))).append(delim).toString();
                            String dashDelim = (new StringBuilder(String.valueOf(delim))).append("-").append(delim).toString();
                            for(int i = 0; i < alConns.size(); i++)
                            {
                                String strConn = (String)alConns.get(i);
                                // Background rows are already counted through the "background"
                                // list, so they are kept out of the per-user counts.
                                if(strConn.startsWith("background"))
                                    continue;
                                strConn = replaceAll(twoDelims, dashDelim, strConn);
                                StringTokenizer st = new StringTokenizer(strConn, delim);
                                // Rows that don't split into exactly 18 tokens are dropped without
                                // being counted in any state.
                                if(st.countTokens() == 18)
                                {
                                    String state = st.nextToken();
                                    String SPID = st.nextToken();
                                    String BlockedProcess = st.nextToken();
                                    String Login = st.nextToken();
                                    String Database = st.nextToken();
                                    String hostName = st.nextToken();
                                    String appName = st.nextToken();
                                    // checkSize turns empty values into "-" and shortens long ones
                                    // to fit the drill-down columns.
                                    BlockedProcess = checkSize(BlockedProcess, 32);
                                    Database = checkSize(Database, 128);
                                    hostName = checkSize(hostName, 128);
                                    appName = checkSize(appName, 128);
                                    StringBuffer sb = new StringBuffer();
                                    // Above four output fields the detail row carries the full
                                    // process columns; otherwise it holds only login, application
                                    // and host.
                                    if(numOutputFields > 4)
                                    {
                                        String lastBatch = st.nextToken();
                                        String CPUTime = st.nextToken();
                                        String MemUsage = st.nextToken();
                                        String LoginTime = st.nextToken();
                                        String Request = st.nextToken();
                                        String waitTime = st.nextToken();
                                        String waitType = st.nextToken();
                                        String physicalIO = st.nextToken();
                                        // The command text is looked up with SPID before SPID
                                        // itself is passed through checkSize.
                                        String Cmd = getCmdTable(SPID, st.nextToken());
                                        SPID = checkSize(SPID, 32);
                                        lastBatch = checkSize(lastBatch, 32);
                                        CPUTime = checkSize(CPUTime, 32);
                                        MemUsage = checkSize(MemUsage, 32);
                                        LoginTime = checkSize(LoginTime, 32);
                                        Request = checkSize(Request, 32);
                                        waitTime = checkSize(waitTime, 32);
                                        waitType = checkSize(waitType, 32);
                                        physicalIO = checkSize(physicalIO, 32);
                                        // Only the command gets the 2048 limit; it is the last
                                        // field in the row, after fieldSep-joined process columns.
                                        Cmd = checkSize(Cmd, 2048);
                                        sb.append((new StringBuilder(String.valueOf(SPID))).append(fieldSep).append(Database).append(fieldSep).append(hostName).append(fieldSep).append(appName).append(fieldSep).append(lastBatch).append(fieldSep).toString());
                                        sb.append((new StringBuilder(String.valueOf(CPUTime))).append(fieldSep).append(MemUsage).append(fieldSep).append(LoginTime).append(fieldSep).append(BlockedProcess).append(fieldSep).toString());
                                        sb.append((new StringBuilder(String.valueOf(waitTime))).append(fieldSep).append(Request).append(fieldSep).append(waitType).append(fieldSep).append(physicalIO).append(fieldSep).append(Cmd).toString());
                                    } else
                                    {
                                        // In this short form SPID and the timing columns are read
                                        // from neither the row nor the output.
                                        sb.append((new StringBuilder(String.valueOf(Login))).append(fieldSep).append(appName).append(fieldSep).append(hostName).toString());
                                    }
                                    // A non-numeric blocker field throws NumberFormatException;
                                    // the outer catch then ends the whole run, so later users and
                                    // the Summary row are not reported.
                                    long lBP = Long.parseLong(BlockedProcess);
                                    if(lBP > 0L)
                                    {
                                        // With the flag on, a process whose blocker is its own
                                        // SPID is not counted as blocked; any other non-zero
                                        // blocker still is.
                                        if(excludeParallelBlockProc)
                                        {
                                            long lSPID = Long.parseLong(SPID);
                                            if(lSPID != lBP)
                                                alBlocked.add(sb.toString());
                                        } else
                                        {
                                            alBlocked.add(sb.toString());
                                        }
                                    }
                                    // A blocked row is also placed in its state list, so the
                                    // blocked count overlaps the state counts.
                                    if(!state.equalsIgnoreCase("running") && !state.equalsIgnoreCase("runnable"))
                                    {
                                        if(state.equalsIgnoreCase("sleeping"))
                                            alSleeping.add(sb.toString());
                                        else
                                        if(state.equalsIgnoreCase("rollback"))
                                            alRollback.add(sb.toString());
                                        else
                                        if(state.equalsIgnoreCase("dormant"))
                                            alDormant.add(sb.toString());
                                        else
                                        if(state.equalsIgnoreCase("pending"))
                                            alPending.add(sb.toString());
                                        else
                                        if(state.equalsIgnoreCase("spinloop"))
                                            alSpinLoop.add(sb.toString());
                                        else
                                        if(state.equalsIgnoreCase("suspended"))
                                            alSuspended.add(sb.toString());
                                    } else
                                    {
                                        // Both "running" and "runnable" count as running; a state
                                        // matching none of these names goes into no state list.
                                        alRunning.add(sb.toString());
                                    }
                                }
                            }

                            connRunning = alRunning.size();
                            connSleeping = alSleeping.size();
                            connRollback = alRollback.size();
                            connDormant = alDormant.size();
                            connPending = alPending.size();
                            connSpinloop = alSpinLoop.size();
                            connSuspended = alSuspended.size();
                            connBlocked = alBlocked.size();
                            // The total adds the seven state counts but not blocked, since blocked
                            // rows are already in a state; rows in an unknown state are left out
                            // of it.
                            conn = connRunning + connSleeping + connRollback + connDormant + connPending + connSpinloop + connSuspended;
                            // The keys here are the state names getDataForDD takes as its second
                            // argument; every user table holds all eight, even when lists are
                            // empty.
                            Hashtable oneUserHT = new Hashtable();
                            oneUserHT.put("running", alRunning);
                            oneUserHT.put("sleeping", alSleeping);
                            oneUserHT.put("rollback", alRollback);
                            oneUserHT.put("dormant", alDormant);
                            oneUserHT.put("pending", alPending);
                            oneUserHT.put("spinloop", alSpinLoop);
                            oneUserHT.put("suspended", alSuspended);
                            oneUserHT.put("blocked", alBlocked);
                            perUserResultsTable.put(user, oneUserHT);
                            // Value order is total, running, sleeping, suspended, then rollback,
                            // dormant, pending, spinloop and blocked; the same order is used for
                            // Summary, giving 4, 9 or 10 values by numOutputFields.
                            ArrayList alValues = new ArrayList();
                            alValues.add(new Double(conn));
                            alValues.add(new Double(connRunning));
                            alValues.add(new Double(connSleeping));
                            alValues.add(new Double(connSuspended));
                            if(numOutputFields > 4)
                            {
                                alValues.add(new Double(connRollback));
                                alValues.add(new Double(connDormant));
                                alValues.add(new Double(connPending));
                                alValues.add(new Double(connSpinloop));
                                alValues.add(new Double(connBlocked));
                            }
                            // Per-user rows put the constant -5 in the slot where Summary carries
                            // the background count.
                            if(numOutputFields > 9)
                                alValues.add(new Double(-5D));
                            ArrayList anUserArr = new ArrayList();
                            anUserArr.add(user);
                            anUserArr.add(alValues);
                            measuresListArr.add(anUserArr);
                            // Totals cover only users that were not excluded, so Summary matches
                            // the sum of the per-user rows.
                            countAllConn += conn;
                            countRunning += connRunning;
                            countSleeping += connSleeping;
                            countSuspended += connSuspended;
                            countRollback += connRollback;
                            countDormant += connDormant;
                            countPending += connPending;
                            countSpinloop += connSpinloop;
                            countBlocked += connBlocked;
                        }
                    } while(true);
                    // Each user's login is mapped to a display name that stays stable across runs,
                    // because infoCaseList and infoCaseHash live on the instance.
                    if(measuresListArr != null && measuresListArr.size() > 0)
                    {
                        String uniqueCaseName = "";
                        String key = "";
                        for(int i = 0; i < measuresListArr.size(); i++)
                        {
                            ArrayList alMeasureEntry = (ArrayList)measuresListArr.get(i);
                            String category = (String)alMeasureEntry.get(0);
                            ArrayList alVals = (ArrayList)alMeasureEntry.get(1);
                            boolean isNewCategory = true;
                            // The lowercase form keys infoCaseHash, so names that differ only by
                            // case are grouped.
                            uniqueCaseName = category.toLowerCase();
                            // key carries over from the previous user when no match is found, but
                            // the new-name branch below always overwrites it.
                            for(int j = 0; infoCaseList != null && infoCaseList.size() > 0 && j < infoCaseList.size(); j++)
                            {
                                String existingCaseName = (String)infoCaseList.get(j);
                                // Names that hold "__" are matched whole or on the part before
                                // the last "__", their suffix.
                                if(existingCaseName.indexOf("__") > -1)
                                {
                                    // An existing "sa__Copy1" matches the login "sa" by its
                                    // prefix, so a login that once got a copy suffix keeps it on
                                    // later runs.
                                    if(category.equals(existingCaseName.substring(0, existingCaseName.lastIndexOf("__"))) || category.equals(existingCaseName))
                                    {
                                        isNewCategory = false;
                                        key = existingCaseName;
                                        break;
                                    }
                                    continue;
                                }
                                // This checks the whole list for an exact name, not just the
                                // current entry; it is reached at the first entry without "__".
                                if(infoCaseList.contains(category))
                                {
                                    isNewCategory = false;
                                    key = category;
                                    break;
                                }
                            }

                            if(isNewCategory)
                            {
                                String uniqueColName;
                                if(infoCaseHash != null && infoCaseHash.size() > 0)
                                {
                                    // Names differing only in case get a "__Copy<n>" suffix
                                    if(infoCaseHash.containsKey(key = uniqueCaseName))
                                    {
                                        ArrayList alValues = (ArrayList)infoCaseHash.get(key);
                                        // If infoCaseHash maps "sa" to ["SA"] and login "sa" is
                                        // new, instanceNo is 1, the list becomes ["SA","sa"] and
                                        // the display name is "sa__Copy1".
                                        int instanceNo = alValues.size();
                                        uniqueColName = category;
                                        alValues.add(uniqueColName);
                                        infoCaseHash.put(key, alValues);
                                        uniqueColName = (new StringBuilder(String.valueOf(uniqueColName))).append("__Copy").append(instanceNo).toString();
                                        infoCaseList.add(uniqueColName);
                                    } else
                                    {
                                        // First login seen for this lowercase form keeps its own
                                        // name unchanged.
                                        ArrayList alValues = new ArrayList();
                                        alValues.add(category);
                                        uniqueColName = category;
                                        infoCaseList.add(uniqueColName);
                                        infoCaseHash.put(key, alValues);
                                    }
                                } else
                                {
                                    // Same result as the branch above, taken when no names have
                                    // been stored yet.
                                    ArrayList alValues = new ArrayList();
                                    alValues.add(category);
                                    infoCaseHash.put(uniqueCaseName, alValues);
                                    uniqueColName = category;
                                    infoCaseList.add(uniqueColName);
                                }
                                // From here key holds the display name for the drill-down table
                                // and for the measure.
                                key = uniqueColName;
                            }
                            // perUserResultsTable is keyed by the login itself, while
                            // ddResultTable is keyed by the display name callers will ask for.
                            if(perUserResultsTable != null && perUserResultsTable.size() > 0 && perUserResultsTable.containsKey(category))
                            {
                                Hashtable oneUserTable = (Hashtable)perUserResultsTable.get(category);
                                ddResultTable.put(key, oneUserTable);
                            }
                            System.out.println((new StringBuilder(String.valueOf(entity))).append(":Passing measure INFO::").append(key).append("::").append(alVals).append(" targetHost :").append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).append(" Instance : ").append(instance).toString());
                            // One measure per non-excluded user with at least one row list,
                            // reported under its display name.
                            addNewMeasure(key, alVals);
                        }

                    }
                    // Summary is reported even when every user was excluded or skipped, with zero
                    // counts in that case.
                    ArrayList alValues = new ArrayList();
                    alValues.add(new Double(countAllConn));
                    alValues.add(new Double(countRunning));
                    alValues.add(new Double(countSleeping));
                    alValues.add(new Double(countSuspended));
                    if(numOutputFields > 4)
                    {
                        alValues.add(new Double(countRollback));
                        alValues.add(new Double(countDormant));
                        alValues.add(new Double(countPending));
                        alValues.add(new Double(countSpinloop));
                        alValues.add(new Double(countBlocked));
                    }
                    // Only Summary carries the real background count, taken from the "background"
                    // list size.
                    if(numOutputFields > 9)
                        alValues.add(new Double(totalBgCount));
                    addNewMeasure("Summary", alValues);
                }
            }
        }
        catch(Exception e)
        {
            // Any failure ends the run where it occurred; measures already passed to addNewMeasure
            // stay reported, and ddResultTable keeps any rows stored before the failure.
            logToErrorFile("Error :", (new StringBuilder(String.valueOf(entity))).append(" computeMeasures targetHost :").append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).toString(), e.toString());
            System.out.println("Exception in MsSqlConnsTest..");
            e.printStackTrace();
        }
    }

    /**
     * Null or empty input becomes "-". Longer input is cut to limit minus four characters plus
     * "..", so a 40-character value with limit 32 becomes 28 characters plus "..", 30 in all;
     * limit must be at least 4.
     */
    private String checkSize(String inStr, int limit)
    {
        if(inStr != null && inStr.length() > 0)
        {
            int inLen = inStr.length();
            if(inLen > limit)
                inStr = (new StringBuilder(String.valueOf(inStr.substring(0, limit - 4)))).append("..").toString();
        } else
        {
            inStr = "-";
        }
        return inStr;
    }

    /**
     * Clears drill-down rows but keeps display names and the exclude list, so names stay stable if
     * the test runs again.
     */
    public void freeTest()
    {
        if(ddResultTable != null)
            ddResultTable.clear();
    }

    /**
     * colName is a display name as passed to addNewMeasure, and instanceName is one of the state
     * keys such as "running" or "blocked". An unknown display name or a null argument gives an
     * empty list; a known name with an unknown state gives null, since the per-user table has no
     * such key.
     */
    public ArrayList getDataForDD(String colName, String instanceName)
    {
        ArrayList alDDData = new ArrayList();
        String key = colName;
        String processStateKey = instanceName;
        if(ddResultTable != null && key != null && processStateKey != null)
        {
            Hashtable oneUserTable = (Hashtable)ddResultTable.get(key);
            if(oneUserTable != null && oneUserTable.size() > 0)
                alDDData = (ArrayList)oneUserTable.get(processStateKey);
        }
        return alDDData;
    }

    /**
     * "none" in any case, or null, leaves the current exclude list in place.
     */
    private void setExcludeUser(String excludeStr)
    {
        if(excludeStr != null && !excludeStr.equalsIgnoreCase("none"))
        {
            al_excludeUsers = new ArrayList();
            // Tokens are split on commas, colons and semicolons and are not trimmed, so " sa"
            // would not exclude the user "sa".
            StringTokenizer st = new StringTokenizer(excludeStr, ",:;");
            while(st.hasMoreTokens()) 
                al_excludeUsers.add(st.nextToken());
        }
    }

    /**
     * Each pass rescans from the start, so runs of separators are all filled: with "|", "a|||b"
     * becomes "a|-|-|b".
     */
    private String replaceAll(String toReplace, String replaceBy, String orgString)
    {
        String strModified = orgString;
        for(int pos = strModified.indexOf(toReplace); pos != -1; pos = strModified.indexOf(toReplace))
        {
            String firstPart = strModified.substring(0, pos);
            // Skipping two characters past the match fits the two-character toReplace built from a
            // single-character delim.
            String lastPart = strModified.substring(pos + 2);
            strModified = (new StringBuilder(String.valueOf(firstPart))).append(replaceBy).append(lastPart).toString();
        }

        return strModified;
    }

    /**
     * Logins skipped when counting; replaced whenever setExcludeUser gets a value other than
     * "none".
     */
    private ArrayList al_excludeUsers;
    /**
     * Shared by every instance; empty until the first constructor fills it.
     */
    private static String fieldSep = new String("");
    /**
     * Static monitor guarding the one-time fill of fieldSep.
     */
    private static String lock = new String("x");
    /**
     * Once true it stays true for the life of the instance.
     */
    private boolean excludeParallelBlockProc;
    private boolean isFirstTime;
    /**
     * Maps each lowercase login to the original-case logins seen so far, in order of arrival; the
     * list size gives the next copy number.
     */
    private Hashtable infoCaseHash;
    /**
     * Every display name issued, in order, including "__Copy" names; searched to reuse names on
     * later runs.
     */
    private ArrayList infoCaseList;
    /**
     * Maps each display name to its table of state name to detail rows; read by getDataForDD.
     */
    public Hashtable ddResultTable;

}
