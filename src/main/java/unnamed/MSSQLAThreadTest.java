/*
 * Reads twelve thread pool counters for the instance, either through a local counter utility or
 * through a remote perfmon query, and reports each value as a measure in counter order, with
 * negatives replaced by -5. No earlier sample is kept, so each report is the raw current reading.
 * Exceptions are written to the error log instead of reaching the caller.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSSQLAThreadTest extends MSSQLATestBase {
EgJNIUtil egPerfUtil = null;
private String realObject = "";
private static String object = "Threads";
/**
 * The order of this array is the order of the reported measures.
 */
private static String[] counters = {
"Processing pool busy non-I/O threads",
"Processing pool idle non-I/O threads",
"Processing pool job queue length",
"Processing pool job rate",
"Processing pool busy I/O job threads",
"Processing pool idle I/O job threads",
"Processing pool I/O job queue length",
"Processing pool I/O job completion rate",
"Query pool busy threads",
"Query pool idle threads",
"Query pool job queue length",
"Query pool job rate" };

public MSSQLAThreadTest(String[] asAppArgs) {
	super(asAppArgs);
	setMeasureCount(measureCount);
	isNewDynamicInfoTest = true;
}

public void computeMeasures(Hashtable params) {
	double[] cvalues = null;
	ArrayList measureList = new ArrayList();
	try {
		if (objectPrefix == null || objectPrefix.trim().length() == 0)
		return;
		realObject = objectPrefix + ":" + object;
		System.out.println("[" + entity + "realObject -> ]" + realObject);
		if (!meAgentless) {
			if (egPerfUtil == null)
			egPerfUtil = new EgJNIUtil();
			cvalues = egPerfUtil.getCounterValue(realObject, counters);
			} else if (isPerfmon) {
				checkNbt();
				// Without a NetBIOS name the remote read cannot run, so nothing is reported.
				if (nbtName == null){
				return;
				}
				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				cvalues = egPerfUtil.getCounterValue(realObject, counters, nbtName,
					"perfmon");
				}
				// Fewer than twelve values stop the utility so that the next call rebuilds it.
				if (cvalues == null || cvalues.length < 12) {
			stopTest();
			return;
			}
			// Loops over the whole returned array, so any values beyond twelve are also reported.
			for(int i = 0; i < cvalues.length; i++){
			double value = cvalues[i];
			// E.g. -1 is reported as -5, while zero and positive values pass through.
			if(value < 0){
				value = DEFAULT_MINUS_FIVE;
				measureList.add(new Double(value));
			}
			else
				measureList.add(new Double(value));
			}
			addNewMeasure(measureList);
		} catch (Exception e) {
			String errorString = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,errorString);
	}

	}
}
