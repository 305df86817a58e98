/*
 * Samples three logon-related performance counters from a report server service object and reports
 * four values: attempts, successes, failures derived from those two, and active connections. The
 * constructor picks the counter object name from the "instance" parameter. Each computeMeasures
 * call reads the counters either remotely by NetBIOS name or locally, reusing one EgJNIUtil across
 * calls. Until a read succeeds, a named instance that returns nothing is retried once against the
 * default object name; the first non-null read sets discovered and fixes the name in use. A failed
 * read reports defValue for every measure and discards the util, so the next call starts afresh.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class SSRSLoginTest
    extends GenericTest
{
    /**
     * Created lazily and kept across calls; stopped and set to null whenever a read fails, so the
     * next run builds a new one.
     */
    EgJNIUtil egPerfUtil;
    private static String obj = "ReportServer:Service";
    /**
     * The counter object actually queried: obj for the default instance, or a name built around
     * the instance for a named one.
     */
    private String realobj = obj;
    private final static String firstobj = "ReportServer$";
    private final static String restobj = ":Service";
    /**
     * Set once any read returns non-null. After that, computeMeasures no longer rebuilds realobj
     * and no longer falls back to obj.
     */
    private boolean discovered = false;
    /**
     * Only three counters are read; the third reported value, failures, is computed from the first
     * two.
     */
    private static final String[] counters = {"Logon Attempts/sec", "Logon Successes/sec", "Active connections"};
    private String instanceName = "default";
    private String instance = "";
    private double bytesToMb = (1024 * 1024);
    /**
     * Reported for every measure when no reading is available: -1 normally, -5 for passive runs.
     */
    private int defValue = -1;

    public SSRSLoginTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
        String instanceParam = getValueForParam("instance");
        // "default" and "none", in any case, both mean the default object, so instanceName stays
        // "default" and realobj stays obj. Any other value is placed between firstobj and restobj,
        // each passed through EgLangInfo.getPerfmonObject.
        if (!instanceParam.equalsIgnoreCase("default") && !instanceParam.equalsIgnoreCase("none"))
        {
            instanceName = instanceParam;
            realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
        }
        instance = instanceParam;
        portNo = getValueForParam("port");
        if (isPassive)
            defValue = -5;
    }


    public void computeMeasures(Hashtable params)
    {
        double[] result = null;
        // Rebuilt on every call until discovery. This undoes a fallback to obj left by an earlier
        // failed call, so the instance-specific name is tried first again.
        if (!discovered)
        {
            if (instanceName.equalsIgnoreCase("default") || instanceName.equalsIgnoreCase("none"))
            {
                realobj = obj;
            }
            else
            {
                realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
            }
        }

        if (isPerfmon)
        {
            // Remote path: if nbtName is still null after checkNbt, the run sets an error message,
            // reports four defValue entries and returns.
            checkNbt();
            if (nbtName == null)
            {
                errorMsg = entity + ": Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                ArrayList values = new ArrayList();
                values.add(new Double(defValue));     //Logon Attempts
                values.add(new Double(defValue));     //Logon Successess
                values.add(new Double(defValue));    // Logon Failures
                values.add(new Double(defValue));     //Active Connections
                addNewMeasure(values);
                if (egPerfUtil != null)
                    egPerfUtil.stop();
                egPerfUtil = null;
                return;
            }

            // The host check and util creation happen only when no util is held, that is on the
            // first run or after a failed one.
            if (egPerfUtil == null)
            {
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }

            result = egPerfUtil.getCounterValue(realobj, counters, nbtName, "perfmon");
            // The fallback applies only before discovery and only for a named instance: realobj
            // switches to obj, a fresh util is created and the read is retried once. If the retry
            // also fails, the next call's rebuild restores the instance name.
            if (result == null && !discovered)
            {
                if (!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none"))
                {
                    realobj = obj;
                    egPerfUtil.stop();
                    egPerfUtil = new EgJNIUtil();
                    result = egPerfUtil.getCounterValue(realobj, counters, nbtName, "perfmon");
                }
            }
            if (result != null)
                discovered = true;
        }
        else if (!meAgentless)
        {
            if (egPerfUtil == null)
                egPerfUtil = new EgJNIUtil();
            result = egPerfUtil.getCounterValue(realobj, counters);
            if (result == null && !discovered)
            {
                if (!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none"))
                {
                    realobj = obj;
                    egPerfUtil.stop();
                    egPerfUtil = new EgJNIUtil();
                    result = egPerfUtil.getCounterValue(realobj, counters);
                }
            }
            if (result != null)
                discovered = true;
        }
        double loginAttemptsPerSec = 0.0;
        double loginSuccessesPerSec = 0.0;
        double loginFailuresPerSec = 0.0; //This is calcualted one...
        double activeSessions = 0.0;
        // Negative readings become -5. Failures = attempts - successes; for example, 10 attempts
        // and 7 successes give 3. A negative attempts reading makes failures -5 as well.
        if (result != null && result.length >= 3)
        {
            double ret1 = result[0];
            double ret2 = result[1];
            double ret3 = result[2];
            loginAttemptsPerSec = (ret1 < 0) ? -5 : ret1;

            loginSuccessesPerSec = (ret2 < 0) ? -5 : ret2;


            activeSessions = (ret3 < 0) ? -5 : ret3;

            if (loginAttemptsPerSec >= 0)
            {
                if (loginSuccessesPerSec >= 0)
                    loginFailuresPerSec = loginAttemptsPerSec - loginSuccessesPerSec;
            }
            else
                loginFailuresPerSec = -5;

            ArrayList values = new ArrayList();
            values.add(new Double(loginAttemptsPerSec));     //Logon Attempts
            values.add(new Double(loginSuccessesPerSec));     //Logon Successess
            values.add(new Double(loginFailuresPerSec));    // Logon Failures
            values.add(new Double(activeSessions));     //Active Connections
            System.out.println(entity + " :: measureList::" + values);
            addNewMeasure(values);
        }
        else
        {
            ArrayList values = new ArrayList();
            values.add(new Double(defValue));     //Logon Attempts
            values.add(new Double(defValue));     //Logon Successess
            values.add(new Double(defValue));    // Logon Failures
            values.add(new Double(defValue));     //Active Connections
            addNewMeasure(values);
            if (egPerfUtil != null)
                egPerfUtil.stop();
            egPerfUtil = null;
        }
    }


    private void closeRs(ResultSet rst)
    {
        if (rst != null)
        {
            try
            {
                rst.close();
                rst = null;
            }
            catch (Exception ex)
            {
            }
        }
    }

    private void closeStmt(Statement stmt)
    {
        if (stmt != null)
        {
            try
            {
                stmt.close();
                stmt = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            catch (Throwable th)
            {
                th.printStackTrace();
            }
        }
    }

    private void closeConn(Connection conn)
    {
        if (conn != null)
        {
            try
            {
                conn.close();
                conn = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            catch (Throwable th)
            {
                th.printStackTrace();
            }
        }
    }

    /**
     * Rate per second of the change between two readings over timeSinceLastTest; for example, 150
     * now and 90 before over 60 gives 1.0. Returns -5 when either reading is negative or the
     * interval is not positive.
     */
    private double getDiff(double curValue, double prevValue)
    {
        double retDiff = -5;
        if (!(curValue >= 0 && prevValue >= 0 && timeSinceLastTest > 0))
            return retDiff;

        double diffVal = (curValue - prevValue);
        return diffVal / timeSinceLastTest;
    }


    /**
     * Standalone entry point: builds the test from the command-line arguments and runs one
     * measurement with an empty parameter table.
     */
    public static void main(String[] args)
    {
        SSRSLoginTest sst = new SSRSLoginTest(args);
        sst.computeMeasures(new Hashtable());
    }

}
