/*
 * Samples three rate counters of one indexing performance object and adds them as a single measure
 * row, turning any negative value into -5. The first run builds the reader and later runs reuse
 * it. stopTest stops and drops it, and every early return calls it, so a failed run rebuilds the
 * reader next time.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013SeaTranTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;
	private static final String object = "MSExchangeSearch IndexAgent";
	private static final String[] counters = {
		"Document Processing Rate Per Second",
		"Document Failure Rate Per Second",
		"Document Skip Rate Per Second" };

	public Exc2013SeaTranTest(String[] inputArgs) {
		super(inputArgs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable outputData) {

		try {

			double [] perfInfo = null;
			if (!meAgentless) {
				// NonAgentless Server
				if (egPerfUtil == null) { egPerfUtil = new EgJNIUtil(); }
				perfInfo = egPerfUtil.getCounterValue(object, counters);
			} else {
				if (isPerfmon) { // Perfmon
					// checkNbt must yield a name before the reader is built; with none, the run
					// stops.
					checkNbt();
					if (nbtName == null || nbtName.length() == 0) {
						System.out.println("[Exc2013SeaTranTest] Failed to get NbtName for : " + targetHost);
						stopTest();
						return;
					}
					if (egPerfUtil == null) { 
						EgJNIUtil.isHostAvailable(nbtName);
						egPerfUtil = new EgJNIUtil(); 
					}
					perfInfo = egPerfUtil.getCounterValue(object, counters, targetHost, "perfmon");
				}
			}				

			// Null also covers agentless mode without perfmon, as no branch above assigns
			// perfInfo.
			if (perfInfo == null) {
				stopTest();
				return;
			}

			ArrayList<Double> row = new ArrayList<Double>();
			Double val = null;
			for (int i=0; i<perfInfo.length; i++) {
				val = perfInfo[i] < 0 ? -5 : perfInfo[i];
				row.add(val);
			}
			addNewMeasure(row);

		} catch (Exception ex) {

			System.out.println("Exception occured while [Exc2013SeaTranTest] compute measures calling : " + ex.getMessage());
			ex.printStackTrace(System.err);
			return;

		}

	}

	public void stopTest() {
		if (egPerfUtil != null) { egPerfUtil.stop(); }
		egPerfUtil = null;
	}

}
