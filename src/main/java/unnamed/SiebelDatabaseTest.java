/*
 * Samples cumulative SQL execute, fetch and parse counts and times from a JVM connection, and
 * reports per interval the average time per operation and the rise in each count. The six previous
 * readings persist between computeMeasures calls, so each result depends on the call before it.
 * The first call has no baseline and reports defaults. The statistics are read and the connection
 * is closed before any arithmetic.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class SiebelDatabaseTest extends SiebelBase
{
    /**
     * Previous cumulative readings; -1 marks that no sample has been stored yet.
     */
    private double lastSqlExecTime;
    private double lastSqlFetchTime;
    private double lastSqlParseTime;
    private double lastSqlExec;
    private double lastSqlFetch;
    private double lastSqlParse;

    public SiebelDatabaseTest(String args[])
    {
        super(args);
        lastSqlExecTime = -1D;
        lastSqlFetchTime = -1D;
        lastSqlParseTime = -1D;
        lastSqlExec = -1D;
        lastSqlFetch = -1D;
        lastSqlParse = -1D;
        // Six values go out per sample: three averages, then three count deltas, in the order they
        // are added at the end of computeMeasures.
        setMeasureCount(6);
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable componentInfo)
    {
        String sqlExecTimeStr = "";
        String sqlFetchTimeStr = "";
        String sqlParseTimeStr = "";
        String sqlExecStr = "";
        String sqlFetchStr = "";
        String sqlParseStr = "";
        double sqlExecTime = 0.0D;
        double sqlFetchTime = 0.0D;
        double sqlParseTime = 0.0D;
        double sqlExec = 0.0D;
        double sqlFetch = 0.0D;
        double sqlParse = 0.0D;
        // -5 is the value reported for a count delta that could not be formed, as on the first
        // call; the averages default to 0 instead.
        double deltaSqlExecTime = -5D;
        double deltaSqlFetchTime = -5D;
        double deltaSqlParseTime = -5D;
        double deltaSqlExec = -5D;
        double deltaSqlFetch = -5D;
        double deltaSqlParse = -5D;
        double AvgExecTime = 0.0D;
        double AvgFetchTime = 0.0D;
        double AvgParseTime = 0.0D;
        double ExecRate = -5D;
        double FetchRate = -5D;
        double ParseRate = -5D;
        if(connectToJVM())
        {
            Hashtable appStatistics = getStatistics();
            if(debug)
                System.out.println((new StringBuffer()).append("[siebelDatabaseTest]Appstatistics========>").append(appStatistics).toString());
            // The connection is closed as soon as the statistics are in hand, before they are
            // parsed.
            closeJVMConn();
            if(appStatistics != null && appStatistics.size() != 0)
            {
                ArrayList measureList = new ArrayList();
                sqlExecTimeStr = (String)appStatistics.get("SQL Execute Time");
                sqlFetchTimeStr = (String)appStatistics.get("SQL Fetch Time");
                sqlParseTimeStr = (String)appStatistics.get("SQL Parse Time");
                sqlExecStr = (String)appStatistics.get("Number of SQL Executes");
                sqlFetchStr = (String)appStatistics.get("Number of SQL Fetches");
                sqlParseStr = (String)appStatistics.get("Number of SQL Parses");
                sqlExecTime = stringtoDouble(sqlExecTimeStr);
                sqlFetchTime = stringtoDouble(sqlFetchTimeStr);
                sqlParseTime = stringtoDouble(sqlParseTimeStr);
                sqlExec = stringtoDouble(sqlExecStr);
                sqlFetch = stringtoDouble(sqlFetchStr);
                sqlParse = stringtoDouble(sqlParseStr);
                // Deltas are formed only after an earlier call has set all six baselines.
                if(lastSqlExecTime != -1D && lastSqlFetchTime != -1D && lastSqlParseTime != -1D && lastSqlExec != -1D && lastSqlFetch != -1D && lastSqlParse != -1D)
                {
                    // A negative current time leaves its time delta at -5.
                    if(sqlExecTime >= 0.0D)
                        deltaSqlExecTime = sqlExecTime - lastSqlExecTime;
                    if(sqlFetchTime >= 0.0D)
                        deltaSqlFetchTime = sqlFetchTime - lastSqlFetchTime;
                    if(sqlParseTime >= 0.0D)
                        deltaSqlParseTime = sqlParseTime - lastSqlParseTime;
                    // A count delta needs a positive interval; if timeSinceLastTest is 0, the
                    // delta stays -5 and the matching average stays 0.
                    if(sqlExec >= 0.0D && timeSinceLastTest > 0.0D)
                    {
                        deltaSqlExec = sqlExec - lastSqlExec;
                        ExecRate = deltaSqlExec / timeSinceLastTest;
                    }
                    if(sqlFetch >= 0.0D && timeSinceLastTest > 0.0D)
                    {
                        deltaSqlFetch = sqlFetch - lastSqlFetch;
                        FetchRate = deltaSqlFetch / timeSinceLastTest;
                    }
                    if(sqlParse >= 0.0D && timeSinceLastTest > 0.0D)
                    {
                        deltaSqlParse = sqlParse - lastSqlParse;
                        ParseRate = deltaSqlParse / timeSinceLastTest;
                    }
                    // The average is the time delta over the count delta. For example, execute
                    // time 100 to 130 and executes 10 to 16 give 30 / 6 = 5. A count delta of zero
                    // or below leaves the average at 0.
                    if(deltaSqlExec > 0.0D)
                        AvgExecTime = deltaSqlExecTime / deltaSqlExec;
                    if(deltaSqlFetch > 0.0D)
                        AvgFetchTime = deltaSqlFetchTime / deltaSqlFetch;
                    if(deltaSqlParse > 0.0D)
                        AvgParseTime = deltaSqlParseTime / deltaSqlParse;
                }
                // The current readings become the next baseline, even on the first call, when no
                // deltas were formed.
                lastSqlExecTime = sqlExecTime;
                lastSqlFetchTime = sqlFetchTime;
                lastSqlParseTime = sqlParseTime;
                lastSqlExec = sqlExec;
                lastSqlFetch = sqlFetch;
                lastSqlParse = sqlParse;
                // This order fixes what each of the six measure slots means.
                measureList.add(new Double(AvgExecTime));
                measureList.add(new Double(AvgFetchTime));
                measureList.add(new Double(AvgParseTime));
                measureList.add(new Double(deltaSqlExec));
                measureList.add(new Double(deltaSqlFetch));
                measureList.add(new Double(deltaSqlParse));
                if(debug)
                    System.out.println((new StringBuffer()).append("[siebelDatabaseTest]measurelist======>").append(measureList).toString());
                addNewMeasure(measureList);
            }
        } else
        {
            // The connection is also closed when connectToJVM fails; no measure is added then.
            closeJVMConn();
        }
    }

    public static void main(String args[])
    {
        SiebelDatabaseTest collector = new SiebelDatabaseTest(args);
        // A single call has no baseline, so it yields 0, 0, 0, -5, -5, -5 if statistics are
        // present.
        collector.computeMeasures(new Hashtable());
    }
}
