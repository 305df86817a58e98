/*
 * Samples four per-second rate counters from the performance object named in `object` and stores
 * them as the four output fields of one result row. The constructor reads the target host and
 * port. Each `executeTest` call then picks a source: the local counters when the test is not
 * agentless, or a remote perfmon query by NetBIOS name when it is. The `EgJNIUtil` handle is kept
 * between calls and only `stopTest` releases it. Any failed or short read releases it too, so the
 * next call starts over with a new handle.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

public class InterChangeXmitTest extends EgTest {

	private EgJNIUtil egPerfUtil = null;

	private static String object = "BizTalk Server";

	private static String ctrs[] = { "Interchanges Encoded/sec",
			"Interchanges Encrypted/sec", "Documents Serialized/sec",
			"Interchanges Transmitted/sec" };

	/**
	 * Output field positions for `addValueToResultSet`, in the same order as the names in `ctrs`
	 * and the values they return.
	 */
	private static int encode_Rate_Index = 0, encrypt_Rate_Index = 1, serialize_Rate_Index = 2, xmit_Rate_Index = 3;

	private String index;

	public InterChangeXmitTest(String args[]) {

		super(args);

		this.numOutputFields = 4;

		// One row key built from the site name and the separators; all four values go into this
		// row.
		this.index = this.siteName + siteAndInfoSeparator
				+ this.infoFieldSeparator;

		// With fewer than four arguments only the syntax is printed, so the host and port stay as
		// the superclass set them.
		if (args.length == 0 || args.length < 4) {
			System.err
					.println("Syntax : InterChangeXmitTest -host <host> -port <port>");
			return;
		}

		// Arguments are read as flag/value pairs, so each flag must sit at an even position with
		// its value right after it.
		for (int i = 0; i < args.length; i += 2) {
			if (args[i].equalsIgnoreCase("-host")) {
				this.targetHost = args[i + 1].trim();
			} else if (args[i].equalsIgnoreCase("-port")) {
				this.portNo = args[i + 1];
			}
		}
	}

	public void stopTest() {

		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}

		// Clearing the reference makes the next `executeTest` build a new handle instead of
		// reusing a stopped one.
		egPerfUtil = null;
	}

	public boolean executeTest() {

		initTest();
		double rowValues[] = null;

		// An agentless test that is not perfmon takes neither read path, so `rowValues` stays null
		// and ends in the short-read branch below.
		if (!meAgentless) {

			if (egPerfUtil == null) {
				egPerfUtil = new EgJNIUtil();
			}

			if (egPerfUtil != null) {
				rowValues = egPerfUtil.getCounterValue(
						object, ctrs);
			}
		} else {
			if (isPerfmon) {// only for perfmon
				checkNbt();
				if (nbtName == null) {
					errorMsg = "Failed to get the NETBios name for  "
							+ targetHost;
					logToErrorFile("ERROR", entity, errorMsg);
					stopTest();
					updateAllResultSets();
					return false;
				}

				if (egPerfUtil == null) {
					// The availability check is made only when a handle is first created, and its
					// result is not used.
					EgJNIUtil
							.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}

				if (egPerfUtil != null) {
					rowValues = egPerfUtil.getCounterValue(object,
							ctrs, nbtName, "perfmon");
				}
			}
		}

		// A missing or short read releases the handle and flushes the result sets with no values
		// added, yet still returns true.
		if (rowValues == null || rowValues.length < 4) {
			stopTest();
			updateAllResultSets();
			return true;
		}

		double encoRate = rowValues[0];
		double encryRate = rowValues[1];
		double serRate = rowValues[2];
		double xmitRate = rowValues[3];

		this.addValueToResultSet(index, encode_Rate_Index, encoRate);
		this.addValueToResultSet(index, encrypt_Rate_Index, encryRate);
		this.addValueToResultSet(index, serialize_Rate_Index, serRate);
		this.addValueToResultSet(index, xmit_Rate_Index, xmitRate);

		updateAllResultSets();

		return true;
	}

	public static void main(String argv[]) {
		// main block for testing.
		InterChangeXmitTest task = new InterChangeXmitTest(argv);

		try {
			// Runs the test 15 times at one-second intervals; any exception ends the loop without
			// output.
			for (int i = 0; i < 15; i++) {
				System.out.println("--------------------");
				task.executeTest();
				Thread.sleep(1000);
			}
		} catch (Exception e) {
		}

	}

}
