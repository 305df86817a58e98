/*
 * Reports two measures from the shared dcdiag table: the number of passed checks and the number of
 * failed checks. Failed checks are also kept as "key;location;result" strings in ADChecks_DD for
 * the detail class to upload. The table comes from execCheck, run remotely in agentless perfmon
 * mode or locally when the agent is on the host.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ADChecksTest extends ADCheckBase {

	/**
	 * Rebuilt on every computeMeasures call; ADChecksTest_DD reads it after measurement.
	 */
	ArrayList	ADChecks_DD	= new ArrayList();

	/**
	 * For testing purpose
	 */
	public static void main(String args[]) throws Exception {
		ADChecksTest test1 = new ADChecksTest(args);
		test1.computeMeasures(new Hashtable());
	}

	public void freeTest() {
		ADChecks_DD = new ArrayList();
	}

	public ADChecksTest(String[] args) {
		super(args);
		setMeasureCount(2);
		isDynamicInfoTest = true;
	}

	/*
	 * Counts the passed and failed dcdiag checks for this reporting name and records the
	 * failures for the detailed diagnosis.
	 */
	public void computeMeasures(Hashtable data_hash) {
		String line = null;
		ADChecks_DD = new ArrayList();
		Hashtable hash = null;
		// If neither mode applies, hash stays null and no measures are added.
		if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for " + targetHost;
				return;
			}
			hash = execCheck(true);
		} else if (!meAgentless) {
			hash = execCheck(false);
		}
		if (hash == null) {
			return;
		}

		double d_pass = 0;
		double d_fail = 0;
		String errloc = "";
		int int_pass = 0;
		int int_fail = 0;

		Enumeration enumer = hash.keys();
		while (enumer.hasMoreElements()) {
			String key = (String) enumer.nextElement();
			String entry = (String) hash.get(key);
			// A match is counted only when it appears after the first character, so a result
			// starting with "passed test" counts as neither.
			if (entry.indexOf("passed test") > 0) {
				int_pass += 1;
				d_pass = (double) int_pass;
			} else if (entry.indexOf("failed test") > 0) {
				int_fail += 1;
				d_fail = (double) int_fail;

				// The location is the last word before " failed test". For "DC1 failed test
				// Replications" it is "DC1"; for "x DC1 failed test ..." it is " DC1", keeping its
				// leading space.
				int pos = entry.indexOf(" failed test");
				if (pos >= 0) {
					errloc = entry.substring(0, pos);
				}

				pos = errloc.lastIndexOf(" ");
				if (pos >= 0) {
					errloc = errloc.substring(pos, errloc.length());
				}

				String entry1 = key + ";" + errloc + ";" + entry;
				ADChecks_DD.add(entry1);
			}
		}
		ArrayList resultvector = new ArrayList();
		resultvector.add(new Double(d_pass));
		resultvector.add(new Double(d_fail));
		addNewMeasure(resultvector);
	}
}
