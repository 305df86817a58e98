/*
 * Reads three groups of Windows performance counters (archiving read, archiving write and the
 * archiving agent queue) and reports them as one four-value row. computeMeasures reads locally
 * when agent-based, or remotely through the NetBIOS name when agentless with Perfmon enabled. Each
 * group has its own EgJNIUtil reader, kept across runs. The values are appended in read, write,
 * queue order to the shared measures list, with placeholders for any empty group, and that list is
 * handed to addNewMeasure. stopTest releases all readers so the next run creates new ones.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
*	Pulls the Perfmon data for Live Server Archiving Service objects 
**/
public class LSArchivingTest extends GenericTest {

    /**
     * Values come back in the same order as these names, so the read group supplies measures 0 and
     * 1 of the row.
     */
    private static final String read_object = "LS:Arch Service - READ";
    private static final String[] read_counters = new String[]{
	    "Arch Service - Messages that failed validation",
	    "Arch Service - Dropped messages from MQ"};

    private static final String write_object = "LS:Arch Service - WRITE";
    private static final String[] write_counters = new String[]{
	    "Arch Service - Messages failed to be written to DB"};

    private static final String MSMQ_object = "LS:Arch Agent - MSMQ";
    private static final String[] MSMQ_counters = new String[]{
	    "Arch Agent - Archiving Messages"};

    /**
     * Row buffer filled by toSetPerfmonMeasures; it is replaced after each report so rows never
     * accumulate.
     */
    public ArrayList measures = new ArrayList();
    /**
     * One reader per counter object, created together in computeMeasures and released together by
     * stopTest.
     */
    private EgJNIUtil egutil1 = null,
	    egutil2 = null, egutil3 = null;
    private boolean isDebugMode = false;

    public LSArchivingTest(String args[]) {
	super(args);
	// Two read counters plus one write counter plus one queue counter give 4.
	this.setMeasureCount(4);
	isNewDynamicInfoTest = true;
    }

    /**
     * Stops each existing reader and nulls it, so the next computeMeasures call builds fresh ones;
     * readers that are already null are skipped.
     */
    public void stopTest() {
	if (egutil1 != null) {
	    egutil1.stop();
	    egutil1 = null;
	}
	if (egutil2 != null) {
	    egutil2.stop();
	    egutil2 = null;
	}
	if (egutil3 != null) {
	    egutil3.stop();
	    egutil3 = null;
	}
    }

    public void computeMeasures(Hashtable info) {

	double readCounterValues[] = null;
	double writeCounterValues[] = null;
	double msmqCounterValues[] = null;

	if (meAgentless == false) {
	    // If any one reader is missing, all three are recreated together, replacing any that still
	    // exist.
	    if (egutil1 == null || egutil2 == null || egutil3 == null) {
		egutil1 = new com.egurkha.util.EgJNIUtil();
		egutil2 = new com.egurkha.util.EgJNIUtil();
		egutil3 = new com.egurkha.util.EgJNIUtil();
	    }
	    readCounterValues = egutil1.getCounterValue(read_object, read_counters);
	    writeCounterValues = egutil2.getCounterValue(write_object, write_counters);
	    msmqCounterValues = egutil3.getCounterValue(MSMQ_object, MSMQ_counters);
	} else {
	    // In agentless mode nothing is read unless Perfmon is enabled; all three arrays then stay
	    // null and the all-empty check below reports the error.
	    if (isPerfmon) {
		checkNbt();

		// A null nbtName after checkNbt is treated as failure: the run reports an error, releases
		// the readers and adds no row.
		if (nbtName == null) {
		    errorMsg = "Failed to get the NETBios name for  " + targetHost;
		    setErrorMessage(errorMsg);
		    stopTest();
		    return;
		}
		if (egutil1 == null || egutil2 == null || egutil3 == null) {
		    // The return value is not used; the call is only made before the readers are created.
		    com.egurkha.util.EgJNIUtil.isHostAvailable(nbtName);
		    egutil1 = new com.egurkha.util.EgJNIUtil();
		    egutil2 = new com.egurkha.util.EgJNIUtil();
		    egutil3 = new com.egurkha.util.EgJNIUtil();
		}
		readCounterValues = egutil1.getCounterValue(read_object, read_counters, nbtName, "perfmon");
		writeCounterValues = egutil2.getCounterValue(write_object, write_counters, nbtName, "perfmon");
		msmqCounterValues = egutil3.getCounterValue(MSMQ_object, MSMQ_counters, nbtName, "perfmon");
	    }
	}

	if (isDebugMode == true) {
	    System.out.println(reportingName + " LSArchivingTest archiving read counter values = " + readCounterValues);
	    System.out.println(reportingName + " LSArchivingTest archiving write counter values = " + writeCounterValues);
	    System.out.println(reportingName + " LSArchivingTest MSMQ counter values = " + msmqCounterValues);
	}

	// The run fails only when every group is empty. If at least one group has values, each empty
	// group is padded, so the row keeps its width; for example read=[3,0], write=null and
	// queue=[7] give [3,0,-5,7].
	if ((readCounterValues == null || readCounterValues.length == 0) && (writeCounterValues == null || writeCounterValues.length == 0) && (msmqCounterValues == null || msmqCounterValues.length == 0)) {
	    setErrorMessage(reportingName + " No counter values are available in LSArchivingTest for " + targetHost);
	    stopTest();
	    return;
	}

	toSetPerfmonMeasures(readCounterValues, read_counters.length);
	toSetPerfmonMeasures(writeCounterValues, write_counters.length);
	toSetPerfmonMeasures(msmqCounterValues, MSMQ_counters.length);

	addNewMeasure(measures);
	// The reported list is not cleared; a new one is started so the next run does not append onto
	// it.
	measures = new ArrayList();
    }

    /**
     * A non-empty array is copied in full, whatever counterLength is. A null or empty array
     * instead adds counterLength copies of -5, keeping later groups at their positions.
     */
    public void toSetPerfmonMeasures(double[] currentCounterValues, int counterLength) {
	if (currentCounterValues == null || currentCounterValues.length == 0) {
	    if (isDebugMode == true) {
		System.out.println(reportingName + " LSArchivingTest current counter value is null. so added default value..");
	    }
	    for (int counter = 0; counter < counterLength; counter++) {
		measures.add(new Double(-5));
	    }
	} else {
	    for (int counter = 0; counter < currentCounterValues.length; counter++) {
		measures.add(new Double(currentCounterValues[counter]));
	    }
	}
    }

    /**
     * Builds the test from the command-line arguments and runs one collection pass.
     */
    public static void main(String args[]) {
	Hashtable info = new Hashtable();
	LSArchivingTest eolt = new LSArchivingTest(args);
	eolt.computeMeasures(info);
    }
}
