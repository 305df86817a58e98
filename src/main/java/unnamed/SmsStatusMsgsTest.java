/*
 * Samples five cumulative counters of the named performance object per discovered instance and
 * reports how much each grew since the previous run. computeMeasures reads locally when
 * meAgentless is false, or remotely through perfmon by nbtName when isPerfmon is set; with
 * neither, no instances are found and the run stops. The five hashtables keep each instance's last
 * raw value across runs, and stopTest drops the helper so the next run builds a new one.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SmsStatusMsgsTest extends GenericTest {

	private static final String obj = "SMS Status Messages";
	private static final String counters[] = { "Replicated At High Priority",
			"Replicated At Low Priority", "Replicated At Normal Priority",
			"Reported To Application Event Log", "Written To SMS Database", };

	public SmsStatusMsgsTest(String args[]) {
		super(args);
		this.setMeasureCount(5);
	}

	// last counter value per instance
	Hashtable ht_p_repl_hpr = new Hashtable();
	Hashtable ht_p_repl_lpr = new Hashtable();
	Hashtable ht_p_repl_npr = new Hashtable();
	Hashtable ht_p_rep_ap_el = new Hashtable();
	Hashtable ht_p_wr_smsdb = new Hashtable();

	private EgJNIUtil egPerfUtil = null;

	public void computeMeasures(Hashtable hashTable) {
		System.out.println("in stat mess test");
		Object oo = null;
		double v_p_repl_hpr = -5, v_p_repl_lpr = -5, v_p_repl_npr = -5, v_p_rep_ap_el = -5, v_p_wr_smsdb = -5;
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
		// Also reached when meAgentless is true but isPerfmon is false, as insts then stays null.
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
		for (int i = 0; i < insts.length; i++) {
			// Reset per instance so another instance's cached value never leaks in.
			v_p_repl_hpr = -5;
			v_p_repl_lpr = -5;
			v_p_repl_npr = -5;
			v_p_rep_ap_el = -5;
			v_p_wr_smsdb = -5;
			// The aggregate instance is skipped; names that merely contain the _Total marker are
			// cut to the text after their first underscore, and that cut name is both the cache
			// key and the measure name.
			if (insts[i]
					.equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total")))
				continue;
			ArrayList al = new ArrayList();
			double dbl;
			// Accumulator / Interval Counter
			if(insts[i].indexOf(EgLangInfo.getPerfmonInstance("_Total"))>= 0)
				insts[i] = insts[i].substring(insts[i].indexOf("_")+1);	
			// Rows without exactly five values produce no measure and leave the caches unchanged.
			if (le[i].length == 5) {
				if (ht_p_repl_hpr.containsKey(insts[i]))
					v_p_repl_hpr = ((Double) ht_p_repl_hpr.get(insts[i]))
							.doubleValue();

				// On the first run for a name the raw cumulative value is reported. Example:
				// cached 120, now 150 gives 30; now 100 gives -20, which becomes -5.
				dbl = (v_p_repl_hpr >= 0) ? (le[i][0] - v_p_repl_hpr)
						: le[i][0];
				// The raw value is cached before the sign check, so after a drop the next run
				// measures from the lower value.
				ht_p_repl_hpr.put(insts[i], new Double(le[i][0]));
				dbl = (dbl >= 0) ? dbl : -5;
				al.add(new Double(dbl));

				if (ht_p_repl_lpr.containsKey(insts[i]))
					v_p_repl_lpr = ((Double) ht_p_repl_lpr.get(insts[i]))
							.doubleValue();

				dbl = ((v_p_repl_lpr >= 0)) ? (le[i][1] - v_p_repl_lpr)
						: le[i][1];
				ht_p_repl_lpr.put(insts[i], new Double(le[i][1]));
				dbl = (dbl >= 0) ? dbl : -5;
				al.add(new Double(dbl));

				if (ht_p_repl_npr.containsKey(insts[i]))
					v_p_repl_npr = ((Double) ht_p_repl_npr.get(insts[i]))
							.doubleValue();

				dbl = ((v_p_repl_npr >= 0)) ? (le[i][2] - v_p_repl_npr)
						: le[i][2];
				ht_p_repl_npr.put(insts[i], new Double(le[i][2]));
				dbl = (dbl >= 0) ? dbl : -5;
				al.add(new Double(dbl));

				if (ht_p_rep_ap_el.containsKey(insts[i]))
					v_p_rep_ap_el = ((Double) ht_p_rep_ap_el.get(insts[i]))
							.doubleValue();

				dbl = ((v_p_rep_ap_el >= 0)) ? (le[i][3] - v_p_rep_ap_el)
						: le[i][3];
				ht_p_rep_ap_el.put(insts[i], new Double(le[i][3]));
				dbl = (dbl >= 0) ? dbl : -5;
				al.add(new Double(dbl));

				if (ht_p_wr_smsdb.containsKey(insts[i]))
					v_p_wr_smsdb = ((Double) ht_p_wr_smsdb.get(insts[i]))
							.doubleValue();

				dbl = ((v_p_wr_smsdb >= 0)) ? (le[i][4] - v_p_wr_smsdb)
						: le[i][4];
				ht_p_wr_smsdb.put(insts[i], new Double(le[i][4]));
				dbl = (dbl >= 0) ? dbl : -5;
				al.add(new Double(dbl));

				addNewMeasure(insts[i], al);

			}
		}// end of for
	}

	/**
	 * computeMeasures calls this on every early exit and lazily creates a fresh helper on its next
	 * run.
	 */
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}
}
