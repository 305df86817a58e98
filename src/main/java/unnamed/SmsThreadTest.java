/*
 * Reads one counter of the named performance object for each discovered instance and reports the
 * raw values, with no deltas or caching. Instance discovery, helper creation and early stopping
 * follow the same path: a local helper unless meAgentless is set, otherwise a perfmon query by
 * nbtName when isPerfmon is set.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SmsThreadTest extends GenericTest {

	private static final String obj = "SMS Executive Thread States";
	private static final String counters[] = { "Running Thread Count" };

	public SmsThreadTest(String args[]) {
		super(args);
		this.setMeasureCount(1);
	}

	private EgJNIUtil egPerfUtil = null;

	public void computeMeasures(Hashtable hashTable) {

		Object oo = null;
		double[][] le = (double[][]) null;
		String[] insts = null;
		if (!meAgentless) {
			if (egPerfUtil == null) {
				egPerfUtil = new EgJNIUtil();
			}
			insts = egPerfUtil.discoverInstances(obj);
		} else if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				System.out.println("Failed to get NbtName for " + targetHost);
				stopTest();
				return;
			}
			if (egPerfUtil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			if (egPerfUtil != null) {
				insts = egPerfUtil.discoverPdhInstancesWithTotal(obj, nbtName);
			}
		}
		if ((insts == null) || (insts.length == 0)) {
			stopTest();
			return;
		}

		if (!meAgentless) {
			le = egPerfUtil.getCounterValue(obj, insts, counters);
		} else if (isPerfmon) {
			le = egPerfUtil.getCounterValue(obj, insts, counters, nbtName,
					"perfmon");
		}
		if( le == null ){
			stopTest();
			return;
		}
		// The exact _Total instance is skipped; other names containing the localized SMS_ marker
		// are reported under the text after their first colon.
		for (int i = 0; i < insts.length; i++) {
			if(insts[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total")))
				continue;
			ArrayList al = new ArrayList();
			if(insts[i].indexOf(EgLangInfo.getPerfmonInstance("SMS_"))>= 0)
				insts[i] = insts[i].substring(insts[i].indexOf(":")+1);
			// Every value in the row is passed through as is, so the reported count follows the
			// returned row length.
			for (int j = 0; j < le[i].length; j++) {
				al.add(new Double(le[i][j]));
			}
			addNewMeasure(insts[i], al);
		}
	}

	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

}
