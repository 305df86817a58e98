/*
 * Collects per-session terminal service counters through EgJNIUtil and publishes them in a static
 * table keyed by session instance name. Each value is a list of four Doubles in the order of
 * s_a_termSrvSessCtrs. execute refreshes at most once per EgMainAgent.ctxProcsRefresh milliseconds
 * using a check, a lock and a second check, and getHashValue returns a shallow clone of the latest
 * table.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class EgTermSession
{
    private static String whoami = "EgTermSession";
    private static long lastRunTime = 0;
    /**
     * Held per instance, unlike the static table and timestamp; stopTermSess clears it so the next
     * execute builds a new one.
     */
    private EgJNIUtil egTermPerf = null;

    private static String s_termSrvSessObject = "Terminal Services Session";

    private static String[] s_a_termSrvSessCtrs = { "Input Bytes", "Input Errors", "Output Bytes", "Output Errors"};

    public static Hashtable termMeasureHash = null;

    public static void main(String[] args)
    {
        new EgTermSession().execute();
    }
// Get the latest samples of ctx session
    public Hashtable getHashValue( )
    {
        if (termMeasureHash == null )
        {
            return null;
        }
        try
        {
            return (Hashtable)termMeasureHash.clone();
        }
        catch (Exception e)
        {
        }
        return null;
    }

    public void execute()
    {
        long now = System.currentTimeMillis();
        if( (now - lastRunTime) < EgMainAgent.ctxProcsRefresh )
        {
            return;
        }
        synchronized( whoami )
        {
            if( (now - lastRunTime) < EgMainAgent.ctxProcsRefresh )
            {
                return;
            }
            try
            {

                ArrayList termMeasure = null;
                double[][] sessVal = null;
                String[] instNames = null;

                // The table is replaced before discovery, so if no instances are found it stays
                // empty and lastRunTime is not updated, letting the next call retry at once.
                termMeasureHash = new Hashtable();
                instNames = EgJNIUtil.discoverInstances( s_termSrvSessObject );

                if (instNames==null) {return;}

                if (egTermPerf == null) {
                    egTermPerf = new EgJNIUtil();
                }
                sessVal = egTermPerf.getCounterValue(
                        s_termSrvSessObject, instNames,s_a_termSrvSessCtrs);
                //if perf data is not retrieved, stop jni to restart
                if (sessVal == null) {
                    stopTermSess();
                } else {
                    int instCount = instNames.length;
                    for (int i = 0; i < instCount; i++) {
                        // Row i holds instance i's values, one per counter name.
                        int measureCount = sessVal[i].length;
                        termMeasure = new ArrayList();
                        for (int j = 0; j < measureCount; j++) {
                            termMeasure.add(new Double(sessVal[i][j]));
                        }
                        termMeasureHash.put(instNames[i], termMeasure);
                    }
                }
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
            // Also reached after an exception, which delays the next attempt by a full interval.
            lastRunTime = System.currentTimeMillis();
            return;
        } // synchronized block
    }

    public void stopTermSess() {
        if (egTermPerf != null) {
            egTermPerf.stop();
            egTermPerf = null;
        }
    }
}
