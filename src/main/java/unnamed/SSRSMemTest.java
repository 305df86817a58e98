/*
 * Reads three memory counters from a report server service object (pressure state, shrink amount
 * and shrink notifications per second) and reports them as three values, with the shrink amount
 * scaled down by bytesToMb. The constructor picks the counter object from the "instance"
 * parameter. Each computeMeasures call reads either remotely through the NetBIOS name or locally,
 * reusing one EgJNIUtil. Before the first successful read, a named instance that yields nothing is
 * retried once against the default object; success sets discovered and stops further name changes.
 * Any failed read reports defValue three times and discards the util.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class SSRSMemTest
    extends GenericTest
{
    /**
     * Kept between calls; nulled after each failed read so that a new instance is made on the next
     * run.
     */
    EgJNIUtil egPerfUtil;
    private static String obj = "ReportServer:Service";
    private String realobj = obj;
    private final static String firstobj = "ReportServer$";
    private final static String restobj = ":Service";
    /**
     * Becomes true after the first non-null read and then keeps realobj as it is.
     */
    private boolean discovered = false;
    private static final String[] counters = {"Memory Pressure State", "Memory Shrink Amount", "Memory Shrink Notifications/sec"};
    private String instanceName = "default";
    private String instance = "";
    private double bytesToMb = (1024 * 1024);
    /**
     * Placeholder for all three measures when nothing can be read: -1, or -5 when isPassive is
     * set.
     */
    private int defValue = -1;

    public SSRSMemTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
        String instanceParam = getValueForParam("instance");
        // Only values other than "default" and "none", in any case, select a named object, built
        // from firstobj, the name and restobj via EgLangInfo.getPerfmonObject.
        if (!instanceParam.equalsIgnoreCase("default") && !instanceParam.equalsIgnoreCase("none"))
        {
            instanceName = instanceParam;
            realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
        }
        instance = instanceParam;
        if (isPassive)
            defValue = -5;
    }


    public void computeMeasures(Hashtable params)
    {
        double[] result = null;

        // Repeated until discovery, so a fallback to obj on an earlier failed call is reverted and
        // the named object is tried first again.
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
            checkNbt();
            // Without a NetBIOS name after checkNbt, no remote read is possible: set the error,
            // report defValue three times and stop.
            if (nbtName == null)
            {
                errorMsg = entity + ": Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                ArrayList values = new ArrayList();
                values.add(new Double(defValue));     //Memory Pressure state
                values.add(new Double(defValue));     //Memory Shrink Amount
                values.add(new Double(defValue));    // Memory Shrink Notification Per Sec
                addNewMeasure(values);
                if (egPerfUtil != null)
                    egPerfUtil.stop();
                egPerfUtil = null;
                return;
            }

            if (egPerfUtil == null)
            {
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }

            result = egPerfUtil.getCounterValue(realobj, counters, nbtName, "perfmon");
            // One retry against the default object, only for a named instance that has never been
            // read successfully, using a freshly created util.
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
        // result needs at least measureCount entries, which comes from the parent class, before
        // indices 0 to 2 are read.
        if (result != null && result.length >= measureCount)
        {
            double ret1 = result[0];
            double ret2 = result[1];
            double ret3 = result[2];
            // Any negative reading is replaced by -5.
            ret1 = (ret1 < 0) ? -5 : ret1;

            ret2 = (ret2 < 0) ? -5 : ret2;

            ret3 = (ret3 < 0) ? -5 : ret3;

            double pressureState = ret1;
            double shrinkAmount = ret2;
            // Only positive amounts are scaled, for example 3145728 / 1048576 = 3.0. A -5 marker
            // or a 0 passes through unchanged.
            if (shrinkAmount > 0)
                shrinkAmount = shrinkAmount / bytesToMb;
            double shrinkNotification = ret3;

            ArrayList values = new ArrayList();
            values.add(new Double(pressureState));     //Memory Pressure state
            values.add(new Double(shrinkAmount));     //Memory Shrink Amount
            values.add(new Double(shrinkNotification));    // Memory Shrink Notification Per Sec
            System.out.println(entity + " :: measureList::" + values);
            addNewMeasure(values);
        }
        else
        {
            ArrayList values = new ArrayList();
            values.add(new Double(defValue));     //Memory Pressure state
            values.add(new Double(defValue));     //Memory Shrink Amount
            values.add(new Double(defValue));    // Memory Shrink Notification Per Sec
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
     * Per-second rate of change over timeSinceLastTest; for example, 500 now and 200 before over
     * 300 gives 1.0. Returns -5 if either reading is negative or the interval is not positive.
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
     * Runs one measurement from the command line with an empty parameter table.
     */
    public static void main(String[] args)
    {
        SSRSMemTest sst = new SSRSMemTest(args);
        sst.computeMeasures(new Hashtable());
    }

}
