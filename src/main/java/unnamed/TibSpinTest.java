/*
 * Reads the gets, misses, immediate gets and immediate misses counters of two named latches on
 * each computeMeasures call and turns their change since the previous call into two percentages
 * per latch. The previous counters live in four maps keyed by latch name. A latch with no earlier
 * value, or whose counter fell, gets -5 in place of a percentage. Each latch row adds a keyed
 * measure, then stores its current counters as the next baseline, and any exception during the run
 * clears all four maps.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class TibSpinTest extends GenericTest
{

    private String tibSid = "";
    private String username = "";
    private String password = "";
    /**
     * Rows are read by column position, so the select order here fixes which counter lands in
     * which variable.
     */
    private static String queryStmt = "SELECT name,gets,misses,immediate_gets,immediate_misses  FROM v$latch WHERE name IN ('SPIN_REDO_ALLOC','SPIN_REDO_COPY')";
    /**
     * Per-latch baselines, written after each row's measure is added; a name missing from a later
     * result keeps its old values.
     */
    private Hashtable prevGetsHash = new Hashtable();
    private Hashtable prevMissesHash = new Hashtable();
    private Hashtable prevImmGetsHash = new Hashtable();
    private Hashtable prevImmMissesHash = new Hashtable();

    public TibSpinTest(String arg[])
    {
        super(arg);
        setMeasureCount(measureCount);
        username = getValueForParam("username");
        password = getValueForParam("password");
        tibSid = getValueForParam("tibero_sid");
        // A missing parameter or the word NULL or none, in any case, becomes an empty string.
        if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
            username = "";
        if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
            password = "";
        if(tibSid == null || tibSid.equalsIgnoreCase("NULL") || tibSid.equalsIgnoreCase("none"))
            tibSid = "";
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable hash)
    {
        ResultSet rs = null;
        Statement stmt = null;
        Connection con = null;
        try
        {
            // Builds host:port:sid after the thin prefix, the same form the connection below uses.
            String url = (new StringBuffer()).append("jdbc:tibero:thin:@").append("").append(targetHost).append(":").append(portNo).append(":").append(tibSid).toString();
            System.out.println((new StringBuffer()).append("URL::").append(url).toString());
            TbDataSource ds = new TbDataSource();
            ds.setURL(url);
            ds.setUser(username);
            ds.setPassword(password);
            System.out.println("Bef Connection");
            try
            {
                // A failed connect is only printed; the null check below logs it, records no
                // measures and leaves the baselines untouched.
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
                    logToErrorFile("Error :", (new StringBuffer()).append("TibSpinTest_ex Failed to Create Statement targetHost:").append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(tibSid).toString(), e.toString());
                    e.printStackTrace();
                    closeConn(con);
                    return;
                }
                rs = stmt.executeQuery(queryStmt);
                do
                {
                    if(!rs.next())
                        break;
                    String lchName = rs.getString(1);
                    double currGets = rs.getDouble(2);
                    double currMisses = rs.getDouble(3);
                    double currImmGets = rs.getDouble(4);
                    double currImmMisses = rs.getDouble(5);
                    // -5 marks a counter with no usable delta and stays unless a baseline exists
                    // and the counter has not fallen.
                    double diffGets = -5D;
                    double diffMisses = -5D;
                    double diffImmGets = -5D;
                    double diffImmMiss = -5D;
                    if(prevGetsHash.containsKey(lchName))
                    {
                        double prevGets = ((Double)prevGetsHash.get(lchName)).doubleValue();
                        System.out.println((new StringBuffer()).append(entity).append(" currGets::").append(currGets).toString());
                        System.out.println((new StringBuffer()).append(entity).append(" prevGets::").append(prevGets).toString());
                        // getDiff already returns -5 for a drop, so the negative check maps any
                        // negative result to the same marker.
                        double tempDiff = getDiff(currGets, prevGets);
                        if(tempDiff < 0.0D)
                            diffGets = -5D;
                        else
                            diffGets = tempDiff;
                    }
                    if(prevMissesHash.containsKey(lchName))
                    {
                        double prevMisses = ((Double)prevMissesHash.get(lchName)).doubleValue();
                        System.out.println((new StringBuffer()).append(entity).append(" currMisses::").append(currMisses).toString());
                        System.out.println((new StringBuffer()).append(entity).append(" prevMisses::").append(prevMisses).toString());
                        double tempDiff = getDiff(currMisses, prevMisses);
                        if(tempDiff < 0.0D)
                            diffMisses = -5D;
                        else
                            diffMisses = tempDiff;
                    }
                    if(prevImmGetsHash.containsKey(lchName))
                    {
                        double prevImmGets = ((Double)prevImmGetsHash.get(lchName)).doubleValue();
                        System.out.println((new StringBuffer()).append(entity).append(" currImmGets::").append(currImmGets).toString());
                        System.out.println((new StringBuffer()).append(entity).append(" prevImdGets::").append(prevImmGets).toString());
                        double tempDiff = getDiff(currImmGets, prevImmGets);
                        if(tempDiff < 0.0D)
                            diffImmGets = -5D;
                        else
                            diffImmGets = tempDiff;
                    }
                    if(prevImmMissesHash.containsKey(lchName))
                    {
                        double prevImmMisses = ((Double)prevImmMissesHash.get(lchName)).doubleValue();
                        System.out.println((new StringBuffer()).append(entity).append(" currImmMisses::").append(currImmMisses).toString());
                        System.out.println((new StringBuffer()).append(entity).append(" preImdMisses::").append(prevImmMisses).toString());
                        double tempDiff = getDiff(currImmMisses, prevImmMisses);
                        if(tempDiff < 0.0D)
                            diffImmMiss = -5D;
                        else
                            diffImmMiss = tempDiff;
                    }
                    double dGetsMiss = -5D;
                    // Miss percentage of gets: 10 misses over 2000 gets gives 10*100/2000 = 0.5;
                    // zero new gets gives 0, and a -5 delta in either counter keeps the -5 marker.
                    if(diffGets >= 0.0D && diffMisses >= 0.0D)
                    {
                        if(diffGets > 0.0D)
                            dGetsMiss = (diffMisses * 100D) / diffGets;
                        else
                            dGetsMiss = 0.0D;
                    }
                    double dImmMiss = -5D;
                    if(diffImmGets >= 0.0D && diffImmMiss >= 0.0D)
                    {
                        // Immediate misses as a share of all immediate attempts: 100 misses and
                        // 300 gets give 100*100/400 = 25; no attempts give 0.
                        double denom = diffImmGets + diffImmMiss;
                        if(denom > 0.0D)
                            dImmMiss = (diffImmMiss * 100D) / denom;
                        else
                            dImmMiss = 0.0D;
                    }
                    // Measure order is the gets-miss percentage, then the immediate-miss
                    // percentage, keyed by latch name.
                    ArrayList tempList = new ArrayList();
                    tempList.add(new Double(dGetsMiss));
                    tempList.add(new Double(dImmMiss));
                    addNewMeasure(lchName, tempList);
                    System.out.println((new StringBuffer()).append(entity).append(" measureList::").append(tempList).toString());
                    // Baselines are updated even when the deltas were -5, so a latch whose counter
                    // fell gets real percentages again on the following run.
                    prevGetsHash.put(lchName, new Double(currGets));
                    prevMissesHash.put(lchName, new Double(currMisses));
                    prevImmGetsHash.put(lchName, new Double(currImmGets));
                    prevImmMissesHash.put(lchName, new Double(currImmMisses));
                } while(true);
                closeRs(rs);
                closeStmt(stmt);
                closeConn(con);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error  :", entity, (new StringBuffer()).append("ComputeMeasures() exception while uploading targetHost:").append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(tibSid).toString());
            // Clearing every baseline after a failure makes the next run report -5 for all latches
            // instead of deltas against values from before the failure.
            prevGetsHash = new Hashtable();
            prevMissesHash = new Hashtable();
            prevImmGetsHash = new Hashtable();
            prevImmMissesHash = new Hashtable();
        }
        finally
        {
            closeRs(rs);
            closeStmt(stmt);
            closeConn(con);
        }
    }

    /**
     * Returns current minus previous, or -5 when the previous is negative or the current is
     * smaller: 150 and 100 give 50, while 90 and 100 give -5.
     */
    private double getDiff(double currValue, double prevValue)
    {
        double diff = -5D;
        if(prevValue >= 0.0D)
            if(currValue >= prevValue)
                diff = currValue - prevValue;
            else
                diff = -5D;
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
     * One run from the command line only sets baselines, so both percentages come out as -5.
     */
    public static void main(String args[])
    {
        Hashtable hash = new Hashtable();
        TibSpinTest spnObj = new TibSpinTest(args);
        spnObj.computeMeasures(hash);
    }
}
