/*
 * Samples five CitrixBrokerAgent performance counters on each run and reports how much each
 * changed since the previous run. When the test is not agentless it reads the counters through a
 * local EgJNIUtil handle. When it is agentless and perfmon is enabled it first resolves the
 * NetBIOS name and reads the counters remotely. Any other combination leaves no values and stops
 * the test. The raw readings are kept in prevList between runs, and the lazily created handle is
 * released by stopTest and rebuilt on the next run.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXABAgentTest extends GenericTest
{
    private static final String object = "CitrixBrokerAgent";
    /**
     * Order matters: it fixes the index of each value read and of each reported measure.
     */
    private static final String[] counters = {"NumOfRegistrations", "NumOfDeRegistrations", "TotalAppSessions", "TotalDesktopsSession", "TotalSessions"};
    /**
     * Raw counter values from the previous successful read, in counters order; empty until the
     * first read, so the first run reports -1.
     */
    private ArrayList prevList = new ArrayList();
    /**
     * Created on first use and discarded by stopTest.
     */
    private EgJNIUtil egutil = null;

    public CtxXcXABAgentTest(String[] args) {
        super(args);
        setMeasureCount(this.measureCount);
        // Marks the test as dynamic-info.
        this.isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable hashtable)
    {
        try
        {
            double[] values = null;
            // Only two configurations obtain values; agentless without perfmon falls through with
            // values still null to the error below.
            if (!this.meAgentless) {
                if (this.egutil == null) this.egutil = new EgJNIUtil();
                values = this.egutil.getCounterValue("CitrixBrokerAgent", counters);
            }
            else if (this.isPerfmon) {
                // checkNbt is expected to fill nbtName; without it the remote read cannot be
                // addressed, so the test reports an error and stops.
                checkNbt();
                if (this.nbtName == null) {
                    this.errorMsg = "[CtxXcXABAgentTest] Failed to get the NETBios name for  " + this.targetHost;
                    setErrorMessage(this.errorMsg);
                    stopTest();
                    return;
                }
                if (this.egutil == null) {
                    EgJNIUtil.isHostAvailable(this.nbtName);
                    this.egutil = new EgJNIUtil();
                }
                values = this.egutil.getCounterValue("CitrixBrokerAgent", counters, this.nbtName, "perfmon");
            }

            // Guards the fixed indexes 0 to 4 used below; a short or absent result stops the test
            // and releases the handle.
            if ((values == null) || (values.length < 5)) {
                setErrorMessage("[CtxXcXABAgentTest] No counter values are available for " + this.targetHost);
                stopTest();
                return;
            }
            
            // -1 marks "no previous sample"; only values greater than -1 count as a real baseline.
            double prevRegistrations = -1.0D;
            double prevDeRegistrations = -1.0D;
            double prevAppSessions = -1.0D;
            double prevDesktopSessions = -1.0D;
            double prevSessions = -1.0D;

            // Placeholders only; every branch below overwrites all five.
            double registrations = -5.0D;
            double deRegistrations = -5.0D;
            double appSessions = -5.0D;
            double desktopSessions = -5.0D;
            double sessions = -5.0D;

            // A baseline is used only when all five previous values are present.
            if ((this.prevList != null) && (this.prevList.size() == 5)) {
                prevRegistrations = ((Double)this.prevList.get(0)).doubleValue();
                prevDeRegistrations = ((Double)this.prevList.get(1)).doubleValue();
                prevAppSessions = ((Double)this.prevList.get(2)).doubleValue();
                prevDesktopSessions = ((Double)this.prevList.get(3)).doubleValue();
                prevSessions = ((Double)this.prevList.get(4)).doubleValue();
            }

            double currRegistrations = values[0]; // NumOfRegistrations
            double currDeRegistrations = values[1]; // NumOfDeRegistrations
            double currAppSessions = values[2]; // TotalAppSessions
            double currDesktopSessions = values[3]; // TotalDesktopsSession
            double currSessions = values[4]; // TotalSessions

            // The current readings become the next baseline even when no deltas are computed this
            // run, e.g. when timeSinceLastTest is not positive.
            this.prevList = new ArrayList();
            this.prevList.add(new Double(currRegistrations));
            this.prevList.add(new Double(currDeRegistrations));
            this.prevList.add(new Double(currAppSessions));
            this.prevList.add(new Double(currDesktopSessions));
            this.prevList.add(new Double(currSessions));

            // Each measure is the raw difference, e.g. 40 registrations last run and 43 now report
            // 3; with no elapsed time all five report -1.
            if (this.timeSinceLastTest > 0.0D) {
                if (prevRegistrations > -1.0D) 
                    registrations = currRegistrations - prevRegistrations; 
                else 
                    registrations = -1.0D;
                if (prevDeRegistrations > -1.0D) 
                    deRegistrations = currDeRegistrations - prevDeRegistrations; 
                else 
                    deRegistrations = -1.0D;
                if (prevAppSessions > -1.0D) 
                    appSessions = currAppSessions - prevAppSessions; 
                else 
                    appSessions = -1.0D;
                if (prevDesktopSessions > -1.0D) 
                    desktopSessions = currDesktopSessions - prevDesktopSessions; 
                else 
                    desktopSessions = -1.0D;
                if (prevSessions > -1.0D) 
                    sessions = currSessions - prevSessions; 
                else
                    sessions = -1.0D;
            } else {
                registrations = -1.0D;
                deRegistrations = -1.0D;
                appSessions = -1.0D;
                desktopSessions = -1.0D;
                sessions = -1.0D;
            }
           
            // Same order as counters, so measure i corresponds to counter i.
            ArrayList al = new ArrayList();
            al.add(new Double(registrations));
            al.add(new Double(deRegistrations));
            al.add(new Double(appSessions));
            al.add(new Double(desktopSessions));
            al.add(new Double(sessions));

            addNewMeasure(al);
        } catch (Exception exception) {
            // Failures are logged rather than rethrown, so one bad run leaves the test scheduled;
            // prevList may already hold the new readings.
            String stackmsg = EgInstallInfo.getStackTraceAsString(exception);
            logToErrorFile("ERROR", this.entity, stackmsg);
        }
    }

    /**
     * Releases the counter handle; computeMeasures also calls this on its error paths, and the
     * next run creates a new handle.
     */
    @Override
    public void stopTest()
    {
        if (this.egutil != null) {
            this.egutil.stop();
            this.egutil = null;
        }
    }

    /**
     * Runs a single sample for manual testing; computeMeasures does not read the table it is
     * given.
     */
    public static void main(String[] args)
    {
        CtxXcXABAgentTest test = new CtxXcXABAgentTest(args);
        Hashtable hashtable = new Hashtable();
        test.computeMeasures(hashtable);
    }
}
