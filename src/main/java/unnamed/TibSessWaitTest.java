/*
 * Samples per-session wait-event counters over JDBC on each computeMeasures call and reports, per
 * event, the change since the previous call. Rows are grouped into a map of event name to session
 * id to a six-item list (sid, user, total waits, timeouts, time waited, max wait), and that map is
 * kept in prevSessWtHash as the baseline for the next call. Per event it emits summed wait and
 * timeout deltas, average time per wait and the largest current max wait. It also fills
 * tibSesWaitDDHash with per-session deltas that TibSessWaitTest_DD reads after the run, and a call
 * with no baseline emits -5 placeholders.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TibSessWaitTest extends GenericTest
{

    private String tibSid = "";
    private String username = "";
    private String password = "";
    /**
     * Event names to skip, parsed from the exclude parameter; stays null when that parameter is
     * missing or none.
     */
    private ArrayList excludeInfo;
    /**
     * Grouped rows from the previous successful query, used as the baseline for deltas; it starts
     * empty, so the first run reports -5 placeholders.
     */
    private Hashtable prevSessWtHash = new Hashtable();
    private String queryStmt = "";
    /**
     * Per-event, per-session delta rows from the latest run, rebuilt on each run and cleared by
     * freeTest; only sessions whose wait or timeout count rose appear here.
     */
    public Hashtable tibSesWaitDDHash = new Hashtable();

    public TibSessWaitTest(String arg[])
    {
        super(arg);
        setMeasureCount(measureCount);
        username = getValueForParam("username");
        password = getValueForParam("password");
        tibSid = getValueForParam("tibero_sid");
        String excludeWtEventsStr = getValueForParam("exclude");
        // A missing parameter or the word NULL or none, in any case, becomes an empty string, so
        // the URL and login can still be built.
        if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
            username = "";
        if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
            password = "";
        if(tibSid == null || tibSid.equalsIgnoreCase("NULL") || tibSid.equalsIgnoreCase("none"))
            tibSid = "";
        if(excludeWtEventsStr != null && !excludeWtEventsStr.equalsIgnoreCase("none"))
        {
            // Splits on commas and trims each name, so "a, b" excludes a and b; the empty-bodied
            // for loop does the adding in its update clause.
            StringTokenizer st = new StringTokenizer(excludeWtEventsStr, ",");
            excludeInfo = new ArrayList();
            for(; st.countTokens() > 0; excludeInfo.add(st.nextToken().trim()));
        }
        // Only sessions with a user name and non-idle event classes are read; rows are later read
        // by column name, so the select order here does not matter to the loop.
        queryStmt = "SELECT A.TID, B.USERNAME, A.NAME, A.TOTAL_WAITS, A.TOTAL_TIMEOUTS, A.TIME_WAITED, A.MAX_WAIT FROM V$SESSION_EVENT A, V$SESSION B WHERE A.TID=B.SID AND B.USERNAME IS NOT NULL AND A.CLASS<>'STAT_CLASS_IDLE' ORDER BY NAME,TID";
    }

    public void computeMeasures(Hashtable hash)
    {
        Connection con = null;
        ResultSet rs = null;
        Statement stmt = null;
        try
        {
            // Builds host:port:sid after the thin prefix; an empty tibSid still gives a URL ending
            // in a colon.
            String url = (new StringBuffer()).append("jdbc:tibero:thin:@").append("").append(targetHost).append(":").append(portNo).append(":").append(tibSid).toString();
            System.out.println((new StringBuffer()).append("URL::").append(url).toString());
            TbDataSource ds = new TbDataSource();
            ds.setURL(url);
            ds.setUser(username);
            ds.setPassword(password);
            System.out.println("Bef Connection");
            try
            {
                // A failed connect is only printed; the null check below turns it into a logged
                // error with no measures and leaves the baseline untouched.
                con = ds.getConnection();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            if(con == null)
            {
                logToErrorFile("Error  :", entity, (new StringBuffer()).append("Connection is null targetHost:").append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(tibSid).toString());
            } else
            {
                try
                {
                    stmt = con.createStatement();
                }
                catch(Exception e)
                {
                    logToErrorFile("Error :", (new StringBuffer()).append(entity).append(" Failed to Create Statement targetHost:").append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(tibSid).toString(), e.toString());
                    e.printStackTrace();
                    // Closes the connection before returning; the finally block closes it again,
                    // which the JDBC contract treats as a no-op on a closed connection.
                    closeConn(con);
                    return;
                }
                rs = stmt.executeQuery(queryStmt);
                Hashtable currSesWaitHash = new Hashtable();
                ArrayList metricList = new ArrayList();
                Hashtable sidList = new Hashtable();
                double dTotWaits = -5D;
                double dTotTimeouts = -5D;
                double dTimeWaited = -5D;
                double dMaxWait = -5D;
                do
                {
                    if(!rs.next())
                        break;
                    ArrayList sidMetrList = new ArrayList();
                    Hashtable sidHash = new Hashtable();
                    String strEvent = rs.getString("name");
                    double totWaits = rs.getDouble("Total_waits");
                    double totTimeouts = rs.getDouble("total_timeouts");
                    double timeWaited = rs.getDouble("time_waited");
                    int sid = rs.getInt("tid");
                    String userName = rs.getString("username");
                    double maxWaits = rs.getDouble("Max_wait");
                    System.out.println((new StringBuffer()).append(reportingName).append(" TibSessWaitTest_ex ").append(strEvent).append("\tTot waits=").append(totWaits).append("\ttimeouts=").append(totTimeouts).append("\t\ttimewaited=").append(timeWaited).append("\tsid=").append(sid).append("\tuser_Name=").append(userName).append("\t\tmax_Waits=").append(maxWaits).toString());
                    // Excluded events are dropped before conversion and grouping, so they get
                    // neither a measure nor a delta row.
                    if(excludeInfo != null && excludeInfo.size() > 0 && excludeInfo.contains(strEvent))
                        continue;
                    // Time waited and max wait are divided by 1000 only when positive, so zero and
                    // negative values pass through unchanged.
                    if(timeWaited > 0.0D)
                        timeWaited /= 1000D;
                    if(maxWaits > 0.0D)
                        maxWaits /= 1000D;
                    // List positions 0 to 5 hold sid, user, total waits, timeouts, time waited and
                    // max wait; the delta code below reads them by these indexes.
                    sidMetrList.add(new Integer(sid));
                    sidMetrList.add(userName);
                    sidMetrList.add(new Double(totWaits));
                    sidMetrList.add(new Double(totTimeouts));
                    sidMetrList.add(new Double(timeWaited));
                    sidMetrList.add(new Double(maxWaits));
                    // Creates the session map on the first row of an event and adds to it on later
                    // rows; a repeated sid under one event replaces its earlier list.
                    if(!currSesWaitHash.containsKey(strEvent))
                    {
                        sidHash.put(new Integer(sid), sidMetrList);
                        currSesWaitHash.put(strEvent, sidHash);
                        continue;
                    }
                    sidHash = (Hashtable)currSesWaitHash.get(strEvent);
                    sidHash.put(new Integer(sid), sidMetrList);
                    currSesWaitHash.put(strEvent, sidHash);
                } while(true);
                closeRs(rs);
                closeStmt(stmt);
                closeConn(con);
                // Reset before filling, so delta rows from an earlier run never survive into this
                // one, even for events skipped below.
                tibSesWaitDDHash = new Hashtable();
                // With no rows at all, a single keyless measure of four -5 values is added; the
                // empty result still becomes the baseline, so the next run also gets placeholders.
                if(currSesWaitHash == null || currSesWaitHash.size() <= 0)
                {
                    ArrayList metricList1 = new ArrayList();
                    metricList1.add(new Double(-5D));
                    metricList1.add(new Double(-5D));
                    metricList1.add(new Double(-5D));
                    metricList1.add(new Double(-5D));
                    addNewMeasure(metricList1);
                } else
                {
                    for(Enumeration e1 = currSesWaitHash.keys(); e1.hasMoreElements();)
                    {
                        String strEvent = (String)e1.nextElement();
                        Hashtable sessInfoHash = (Hashtable)currSesWaitHash.get(strEvent);
                        // With no baseline yet, every event gets four -5 values and real deltas
                        // start on the next call.
                        if(prevSessWtHash == null || prevSessWtHash.size() <= 0)
                        {
                            ArrayList metricList1 = new ArrayList();
                            metricList1.add(new Double(-5D));
                            metricList1.add(new Double(-5D));
                            metricList1.add(new Double(-5D));
                            metricList1.add(new Double(-5D));
                            addNewMeasure(strEvent, metricList1);
                        } else
                        {
                            Hashtable prevSessInfoHash = (Hashtable)prevSessWtHash.get(strEvent);
                            // Events missing from the previous sample are skipped without any
                            // measure, as are sessions below that have no previous entry.
                            if(prevSessInfoHash == null || prevSessInfoHash.size() == 0)
                                continue;
                            double totCurrWaits = 0.0D;
                            double totCurrTimeouts = 0.0D;
                            double totTimeWaited = 0.0D;
                            double totMaxWaits = 0.0D;
                            Enumeration e2 = sessInfoHash.keys();
                            Hashtable sidHash = new Hashtable();
                            do
                            {
                                if(!e2.hasMoreElements())
                                    break;
                                int sid = ((Integer)e2.nextElement()).intValue();
                                ArrayList sessInfoList1 = (ArrayList)sessInfoHash.get(new Integer(sid));
                                ArrayList sessInfoList2 = (ArrayList)prevSessInfoHash.get(new Integer(sid));
                                if(sessInfoList2 == null || sessInfoList2.size() == 0)
                                    continue;
                                double r4 = 0.0D;
                                double r5 = 0.0D;
                                double r6 = 0.0D;
                                double r7 = 0.0D;
                                double r8 = 0.0D;
                                double waitDiff = 0.0D;
                                double timeoutsDiff = 0.0D;
                                double timeWDiff = 0.0D;
                                double dtimewattemp = 0.0D;
                                double userwaits_sess = ((Double)sessInfoList1.get(2)).doubleValue();
                                double usertimeoutswaits_sess = ((Double)sessInfoList2.get(2)).doubleValue();
                                double totalwaits_sess = ((Double)sessInfoList1.get(3)).doubleValue();
                                double totaltimeoutswaits_sess = ((Double)sessInfoList2.get(3)).doubleValue();
                                double timewaits_sess = ((Double)sessInfoList1.get(4)).doubleValue();
                                double timewaits_sess_prev = ((Double)sessInfoList2.get(4)).doubleValue();
                                double maxwaits_sess = ((Double)sessInfoList1.get(5)).doubleValue();
                                // Each delta compares the same list position in the current and
                                // previous entries: index 2 for total waits, 3 for timeouts and 4
                                // for time waited; getDiff gives 0 whenever a counter fell.
                                waitDiff = getDiff(userwaits_sess, usertimeoutswaits_sess);
                                timeoutsDiff = getDiff(totalwaits_sess, totaltimeoutswaits_sess);
                                timeWDiff = getDiff(timewaits_sess, timewaits_sess_prev);
                                if(waitDiff >= 0.0D)
                                    totCurrWaits += waitDiff;
                                if(timeoutsDiff >= 0.0D)
                                    totCurrTimeouts += timeoutsDiff;
                                if(timeWDiff >= 0.0D)
                                {
                                    if(Double.isNaN(timeWDiff))
                                        timeWDiff = 0.0D;
                                    // Time deltas are summed and rounded to four places at each
                                    // step through round, whose text result is parsed back into a
                                    // double.
                                    dtimewattemp = Double.parseDouble(round(totTimeWaited + timeWDiff, 4));
                                    totTimeWaited = dtimewattemp;
                                }
                                // The max wait is the current value, not a delta; the event's
                                // figure is the largest one over its matched sessions.
                                if(maxwaits_sess > 0.0D)
                                {
                                    r8 = maxwaits_sess;
                                    if(r8 > totMaxWaits)
                                        totMaxWaits = r8;
                                }
                                ArrayList sessDDList = new ArrayList();
                                String sessUserNm = (String)sessInfoList1.get(1);
                                // A session gets a delta row only when its waits or timeouts rose,
                                // with its time delta and max wait rounded to four places.
                                if(waitDiff > 0.0D || timeoutsDiff > 0.0D)
                                {
                                    double dTimeRnd = Double.parseDouble(round(timeWDiff, 4));
                                    double dMaxRnd = Double.parseDouble(round(r8, 4));
                                    sessDDList.add(new Integer(sid));
                                    sessDDList.add(sessUserNm);
                                    sessDDList.add(new Double(waitDiff));
                                    sessDDList.add(new Double(timeoutsDiff));
                                    sessDDList.add(new Double(dTimeRnd));
                                    sessDDList.add(new Double(dMaxRnd));
                                    sidHash.put(new Integer(sid), sessDDList);
                                }
                            } while(true);
                            if(sidHash.size() > 0)
                                tibSesWaitDDHash.put(strEvent, sidHash);
                            // Turns summed time into average time per wait: wait deltas 3 and 1
                            // with time deltas 0.6 and 0.2 give 0.8 / 4 = 0.2; with no new waits
                            // the summed time is kept as is.
                            if(totTimeWaited > 0.0D && totCurrWaits > 0.0D)
                                totTimeWaited /= totCurrWaits;
                            double dTotTimeWaited = Double.parseDouble(round(totTimeWaited, 4));
                            double dTotMaxWaits = Double.parseDouble(round(totMaxWaits, 4));
                            // totCurrWaits starts at 0 and gains only non-negative deltas, so
                            // every event that reaches here with a baseline adds a measure of
                            // waits, timeouts, average time and max wait.
                            if(totCurrWaits >= 0.0D)
                            {
                                ArrayList finalList = new ArrayList();
                                finalList.add(new Double(totCurrWaits));
                                finalList.add(new Double(totCurrTimeouts));
                                finalList.add(new Double(dTotTimeWaited));
                                finalList.add(new Double(dTotMaxWaits));
                                addNewMeasure(strEvent, finalList);
                            }
                        }
                    }

                }
                System.out.println((new StringBuffer()).append(reportingName).append(" TibSessWaitTest_ex tibSesWaitDDHash::").append(tibSesWaitDDHash).toString());
                // The current grouping becomes the baseline only after a run whose query
                // succeeded; a connection failure or an exception keeps the older baseline.
                prevSessWtHash = (Hashtable)currSesWaitHash.clone();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error  :", (new StringBuffer()).append(entity).append(" ComputeMeasures() exception while uploading targetHost:").append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(tibSid).toString(), e.toString());
        }
        finally
        {
            closeRs(rs);
            closeStmt(stmt);
            closeConn(con);
        }
    }

    /**
     * Returns current minus previous when the previous is non-negative and the current has not
     * fallen, otherwise 0: 120 and 100 give 20, while 90 and 100 give 0.
     */
    private double getDiff(double currValue, double prevValue)
    {
        double diff = 0.0D;
        if(prevValue >= 0.0D && currValue >= prevValue)
        {
            diff = currValue - prevValue;
            if(diff < 0.0D)
                diff = -5D;
        }
        return diff;
    }

    /**
     * Close errors are swallowed, so this can run from the finally block without throwing.
     */
    private void closeRs(ResultSet rs)
    {
        if(rs != null)
            try
            {
                rs.close();
                rs = null;
            }
            catch(Exception exception) { }
    }

    /**
     * Prints but swallows any failure, including Errors, so the connection close that follows
     * still runs.
     */
    private void closeStmt(Statement stmt)
    {
        if(stmt != null)
            try
            {
                stmt.close();
                stmt = null;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            catch(Throwable e)
            {
                e.printStackTrace();
            }
    }

    /**
     * Prints but swallows any failure, so cleanup in the finally block never throws.
     */
    private void closeConn(Connection con)
    {
        if(con != null)
            try
            {
                con.close();
                con = null;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            catch(Throwable e)
            {
                e.printStackTrace();
            }
    }

    /**
     * Drops only the per-session delta rows; prevSessWtHash is kept, so the next run still
     * computes deltas.
     */
    public void freeTest()
    {
        tibSesWaitDDHash = new Hashtable();
    }

    /**
     * A single run from the command line has no baseline, so it can only add -5 placeholders.
     */
    public static void main(String args[])
    {
        Hashtable rslt = new Hashtable();
        TibSessWaitTest tibSessWtObj = new TibSessWaitTest(args);
        tibSessWtObj.computeMeasures(rslt);
    }
}
