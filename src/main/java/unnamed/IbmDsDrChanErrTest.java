/*
 * Turns drive-channel error counters into per-interval deltas. Each computeMeasures call parses
 * the helper's drive-channel lines into four tables of controller, drive, timeout and link error
 * counts. Each table is keyed by the drive channel header joined to a controller line. It
 * subtracts the tables kept from the previous call and reports four deltas per key through
 * addNewMeasure. start must run before parsing and finish after it, so the current tables become
 * the next call's baseline. On the first call there is no baseline, so no key yields a measure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IbmDsDrChanErrTest extends GenericTest {
	EgUtilities egu;
	IbmDiskStorageHelper diskHelper = null;

	/**
	 * Baseline tables from the previous call; finish replaces them with references to the current
	 * tables.
	 */
	private Hashtable prevcntlErrHsh = new Hashtable();

	private Hashtable prevDrErrHsh = new Hashtable();

	private Hashtable prevTimeErrHsh = new Hashtable();

	private Hashtable prevLinkErrHsh = new Hashtable();

	/**
	 * Current-call tables, keyed by the channel_controller string and holding the parsed counts as
	 * Double.
	 */
	Hashtable cntlErrHsh = new Hashtable();

	Hashtable DrErrHsh = new Hashtable();

	Hashtable TimeErrHsh = new Hashtable();

	Hashtable LinkErrHsh = new Hashtable();

	public IbmDsDrChanErrTest(String args[]) {
		super(args);
		diskHelper = new IbmDiskStorageHelper(args);
		isNewDynamicInfoTest = true;
		setMeasureCount(4);
	}

	private void start() {
		// Fresh tables are needed because finish hands the old ones over as the baseline;
		// refilling the same objects would make every delta zero.
		cntlErrHsh = new Hashtable();
		DrErrHsh = new Hashtable();
		TimeErrHsh = new Hashtable();
		LinkErrHsh = new Hashtable();

	}

	private void finish() {
		prevcntlErrHsh = cntlErrHsh;
		prevDrErrHsh = DrErrHsh;
		prevTimeErrHsh = TimeErrHsh;
		prevLinkErrHsh = LinkErrHsh;

	}

	public void computeMeasures(Hashtable ht) {
		start();
		diskHelper.setData();
		ArrayList dctrArr = diskHelper.getDrChannData();
		// Returning here skips finish, so the previous baseline stays in place for the next call.
		if (dctrArr == null || dctrArr.size() < 1) {
			logToErrorFile("Error",
					"[IbmDsDrChanErrTest].computeMeasures",
					"Output not available");
			return;
		}
		boolean drChannFound = false;

		String line = "";
		String drivechanname = "";
		boolean controllerFound = false;
		// -5.0 marks a value that could not be read or computed, here and in every measure below.
		double cntlErrDbl = -5.0;
		double drErrDbl = -5.0;

		double timeErrDbl = -5.0;

		double linkErrDbl = -5.0;

		ArrayList measureArr = null;

		try {
			ArrayList dataArr = new ArrayList();
			for (int z = 0; z < dctrArr.size(); z++) {
				line = ((String) dctrArr.get(z)).toUpperCase().trim();
				if (line.length() == 0) {
					continue;
				}
				// Parsing is a small state machine: a DRIVE CHANNEL line names the channel, and a
				// CONTROLLER line sets the key. Counter lines are stored under the latest key, so
				// "DRIVE CHANNEL 1" then "CONTROLLER A" gives the key "DRIVE CHANNEL 1_CONTROLLER
				// A".
				if (line.startsWith("DRIVE CHANNEL")) {
					drChannFound = true;
					drivechanname = line;
				} else if (drChannFound && line.startsWith("CONTROLLER")
						&& !line.startsWith("CONTROLLER DETECTED")) {
					info = drivechanname + "_" + line;
					controllerFound = true;

				} else if (controllerFound
						&& line.startsWith("CONTROLLER DETECTED ERRORS:")) {
					cntlErrDbl = getDouble(line);
					cntlErrHsh.put(info, new Double(cntlErrDbl));
				} else if (controllerFound
						&& line.startsWith("DRIVE DETECTED ERRORS:")) {
					drErrDbl = getDouble(line);
					DrErrHsh.put(info, new Double(drErrDbl));
				} else if (controllerFound && line.startsWith("TIMEOUT ERRORS:")) {
					timeErrDbl = getDouble(line);
					TimeErrHsh.put(info, new Double(timeErrDbl));
				} else if (controllerFound
						&& line.startsWith("LINK DOWN ERRORS:")) {
					linkErrDbl = getDouble(line);
					LinkErrHsh.put(info, new Double(linkErrDbl));
				}

			}

			if (diskHelper.debug) {
				System.out
						.println("[IbmDsDrChanErrTest] Current Controller Error  ===> "
								+ cntlErrHsh);
				System.out
						.println("[IbmDsDrChanErrTest] Current Drive Error ===> "
								+ DrErrHsh);
				System.out
						.println("[IbmDsDrChanErrTest] Current Timeout Error ===> "
								+ TimeErrHsh);
				System.out
						.println("[IbmDsDrChanErrTest] Current Link Error ===> "
								+ LinkErrHsh);
				System.out
						.println("\n*************************************************\n");
			}
			// Each table is diffed separately; a key only appears in a diff when it also exists in
			// that table's baseline.
			Hashtable cntldifHsh = getDiff(cntlErrHsh, prevcntlErrHsh);
			Hashtable drdifHsh = getDiff(DrErrHsh, prevDrErrHsh);
			Hashtable timedifHsh = getDiff(TimeErrHsh, prevTimeErrHsh);
			Hashtable linkdifHsh = getDiff(LinkErrHsh, prevLinkErrHsh);

			if (diskHelper.debug) {
				System.out
						.println("[IbmDsDrChanErrTest] Diff Controller Error  ===> "
								+ cntldifHsh);
				System.out
						.println("[IbmDsDrChanErrTest] Diff Drive Error ===> "
								+ drdifHsh);
				System.out
						.println("[IbmDsDrChanErrTest] Diff Timeout Error ===> "
								+ timedifHsh);
				System.out
						.println("[IbmDsDrChanErrTest] Diff Link Error ===> "
								+ linkdifHsh);
				System.out
						.println("\n*************************************************\n");
			}
			// Only keys from the controller diff are reported. A key absent from another diff
			// makes the cast-and-unbox throw, and the catch leaves that measure at -5.0.
			Enumeration<String> e = cntldifHsh.keys();
			while (e.hasMoreElements()) {
				line = e.nextElement();
				System.out.println("IbmDsDrChanErrTest info  " + line);
				double cntldiffrnceDbl = -5.0;
				double drdiffrnceDbl = -5.0;
				double timediffrnceDbl = -5.0;
				double linkdiffrnceDbl = -5.0;
				try {
					cntldiffrnceDbl = ((Double) (cntldifHsh.get(line)))
							.doubleValue();
				} catch (Exception e1) {

				}
				try {
					drdiffrnceDbl = ((Double) (drdifHsh.get(line)))
							.doubleValue();
				} catch (Exception exc) {

				}
				try {
					timediffrnceDbl = ((Double) (timedifHsh.get(line)))
							.doubleValue();
				} catch (Exception exce) {
				}
				try {
					linkdiffrnceDbl = ((Double) (linkdifHsh.get(line)))
							.doubleValue();
				} catch (Exception exc) {

				}
				// Measure order is controller, drive, timeout, link, matching the four measures
				// set in the constructor.
				measureArr = new ArrayList();
				measureArr.add(new Double(cntldiffrnceDbl));
				measureArr.add(new Double(drdiffrnceDbl));
				measureArr.add(new Double(timediffrnceDbl));
				measureArr.add(new Double(linkdiffrnceDbl));

				if (diskHelper.debug)
					System.out.println("[IbmDsDrChanErrTest] Measures ==> "
							+ line + " ==> " + measureArr);
				addNewMeasure(line, measureArr);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "[IbmDsDrChanErrTest].computeMeasures",
					ex.toString());
		}
		// finish runs after the catch, so the baseline is replaced even when processing threw
		// part-way.
		finish();
	}

	/**
	 * Parses the text between the first and second colon, so "TIMEOUT ERRORS: 12" gives 12.0; a
	 * missing or non-numeric part returns -5.0.
	 */
	private double getDouble(String line) {
		StringTokenizer tokenizer = null;

		double drErrDbl = -5.0;
		try {
			tokenizer = new StringTokenizer(line, ":");
			tokenizer.nextToken();
			drErrDbl = Double.parseDouble(tokenizer.nextToken().trim());
		} catch (Exception ex) {
			return -5.0;
		}
		return drErrDbl;
	}

	/**
	 * Delta per current key: no baseline table gives an empty result, a key missing from the
	 * baseline is skipped, and a drop is reported as -5. For example, current 7 and previous 3
	 * give 4, while current 2 and previous 5 give -5.
	 */
	private Hashtable getDiff(Hashtable cntlErrHsh2, Hashtable prevcntlErrHsh2) {
		Hashtable diffHsh = new Hashtable();
		if (cntlErrHsh2 == null || prevcntlErrHsh2 == null) {
			return diffHsh;
		}
		for (Enumeration e = cntlErrHsh2.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();

			try {
				double diffrnceDbl = -5.0;

				Double currDbl = (Double) cntlErrHsh2.get(key);
				Double prevDbl = (Double) prevcntlErrHsh2.get(key);
				if (currDbl == null) {
					diffrnceDbl = -5.0;
					diffHsh.put(key, new Double(diffrnceDbl));

				} else if (prevDbl == null) {
					continue;
				}

				else {
					diffrnceDbl = currDbl.doubleValue()
							- prevDbl.doubleValue();
					if ((diffrnceDbl) < 0) {
						diffrnceDbl = -5;
					}

					diffHsh.put(key, new Double(diffrnceDbl));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return diffHsh;

	}

	/**
	 * Replaces every occurrence by searching backwards from the end, so earlier offsets stay valid
	 * even when the replacement length differs; for example, replace("1,234", ",", "") gives
	 * "1234".
	 */
	public static final String replace(String line, String oldString,
			String newString) {
		StringBuffer strBuff = new StringBuffer(line);
		int i = 0;
		int itemLength = oldString.length();
		int lineLength = line.length();
		i = lineLength;
		while ((i = line.lastIndexOf(oldString, i - 1)) > -1) {
			strBuff.replace(i, i + itemLength, newString);
		}
		return strBuff.toString();
	}

	/**
	 * Two calls two seconds apart: the first only sets the baseline, and the second can print
	 * deltas.
	 */
	public static void main(String args[]) {
		IbmDsDrChanErrTest obj = new IbmDsDrChanErrTest(args);

		Hashtable h = new Hashtable();
		obj.computeMeasures(h);
		try {

			Thread.sleep(2000);
			obj.computeMeasures(h);

		} catch (Exception ex) {
		}
	}
}
