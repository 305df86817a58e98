/*
 * Samples five bind-rate counters of the NTDS instance of the DirectoryServices performance object
 * each run and records them as one measure row. When the agent is not agentless, it reads the
 * local os.name and queries counters locally. In agentless perfmon mode, it needs a NetBIOS name
 * from checkNbt, takes the OS name from alos, and queries targetHost remotely. Either way, a
 * non-matching OS ends the run quietly. The counter handle is built lazily, reused across runs,
 * and released by stopTest, so a failed run makes the next one build a new handle.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This test is to monitor the bind rates of the directory services (NTDS).
 */

public class ADDirSerBindTest extends GenericTest {

    private String osName = "";
    /**
     * Created on first use and kept between runs until stopTest clears it.
     */
    private EgJNIUtil egPerfUtil = null;
    private static final String object = "DirectoryServices";
    /**
     * The row reads retVal[0][0] to retVal[0][4] in the same order as the counters listed below.
     */
    private static final String instances[] = {"NTDS"};
    private static final String counters[] = {"NTLM Binds/sec", "Simple Binds/sec", "External Binds/sec", "Fast Binds/sec",
            "Negotiated Binds/sec"};

    public ADDirSerBindTest(String[] sArgs) {
        super(sArgs);
        // Five measures, one per counter, matching the five values added to the row.
        setMeasureCount(5);

        // set the check if its dynamic info test, to say true, and use the runTime available in monitor
        isDynamicInfoTest = true; // should be set to true only for dynamic info tests
    }

    /**
     * This method created to get all the measures data
     *
     * @param hndl contains running parms
     */
    @Override
    public void computeMeasures(Hashtable hndl) {
        try {
            double[][] retVal = null;

            if (!meAgentless) {
                osName = System.getProperties().getProperty("os.name");
                boolean passed = IsIt2008OS(osName);
                // An unsupported OS returns without a row and without calling stopTest.
                if (!passed) return;
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }
                retVal = egPerfUtil.getCounterValue(object, instances, counters);
            } else if (isPerfmon) { // This is for perfmon based metrics
                checkNbt();
                if (nbtName == null || nbtName.length() == 0) {
                    System.out.println("[ADDirSerBindTest] Failed to get NbtName for : " + targetHost);
                    stopTest();
                    return;
                }

                osName = alos;
                boolean passed = IsIt2008OS(osName);
                if (!passed) return;

                if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                // The extra targetHost and "perfmon" arguments select the remote query, unlike the
                // local call above.
                retVal = egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");
            }

            // retVal also stays null when the agent is agentless but not perfmon, since neither
            // branch runs; stopTest then drops the handle.
            if (retVal == null) {
                stopTest();
                return;
            }

            ArrayList eachRow = new ArrayList();

            // Negative readings become -5, for example -1 → -5, while 0 and positive rates are
            // kept. If fewer than five columns come back, the indexing throws and the catch below
            // logs it.
            double v1 = (retVal[0][0] < 0) ? -5 : retVal[0][0];
            double v2 = (retVal[0][1] < 0) ? -5 : retVal[0][1];
            double v3 = (retVal[0][2] < 0) ? -5 : retVal[0][2];
            double v4 = (retVal[0][3] < 0) ? -5 : retVal[0][3];
            double v5 = (retVal[0][4] < 0) ? -5 : retVal[0][4];

            eachRow.add(new Double(v1));
            eachRow.add(new Double(v2));
            eachRow.add(new Double(v3));
            eachRow.add(new Double(v4));
            eachRow.add(new Double(v5));
            addNewMeasure(eachRow);
        } catch (Exception e) {
            System.out.println("Exception occured while [ADDirSerBindTest] compute measures calling : " + e.getMessage());
            e.printStackTrace(System.err);
        }
    }

    @Override
    public void stopTest() {
        // Stops the handle if one exists, then clears it so computeMeasures will create a new one.
        if (egPerfUtil != null) {
            egPerfUtil.stop();
        }
        egPerfUtil = null;
    }


    /**
     * Matches case-insensitively on substrings. "Windows Server 2012 R2" returns true, "Windows
     * Server 2003" returns false, and null or empty returns false.
     */
    private boolean IsIt2008OS(String name) {

        boolean success = false;
        if (name == null || name.length() <= 0) {
            return success;
        }
        String eName = name.toLowerCase().trim();
        if (eName.indexOf("2008") > -1 ||
                eName.indexOf("vista") > -1 ||
                eName.indexOf("windows 7") > -1 ||
                eName.indexOf("windows 8") > -1 ||
                eName.indexOf("windows 10") > -1 ||
                eName.indexOf("2012") > -1) {
            success = true;
        }
        return success;
    }

}
