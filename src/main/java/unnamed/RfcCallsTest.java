/*
 * Reads SAP system-wide "Communications" data, keeps rows whose first field contains "ARFC", and
 * reports four per-run differences of cumulative RFC call counters. prev1 to prev4 hold the
 * readings from the previous run and persist between computeMeasures calls. A negative stored
 * value marks no usable baseline, and -5 marks missing or unusable data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class RfcCallsTest extends EgSapGenericTest {
	/**
	 * Starting at -5 makes the first successful run report 0 for each measure.
	 */
	double prev1 = -5, prev2 = -5, prev3 = -5;
	double prev4 = -5;
	/**
	 * A shared list of four -5 values, reported whenever no data is found.
	 */
	static ArrayList dummyMeasList = new ArrayList();
	static {
		dummyMeasList.add(new Double(-5));
		dummyMeasList.add(new Double(-5));
		dummyMeasList.add(new Double(-5));
		dummyMeasList.add(new Double(-5));
	}

	public RfcCallsTest(String[] args) {
		super(args);
		setMeasureCount(4);
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable pack) {
		setDataForSystem(true);
		Hashtable output = getOutput("ARFC", "Communications");
		// Resetting the baselines makes the next successful run report 0 rather than a difference
		// taken across the gap.
		if (output == null || output.size() == 0) {
			prev1 = -5;
			prev2 = -5;
			prev3 = -5;
			prev4 = -5;
			printOut("Adding dummy measures : " + dummyMeasList);
			addNewMeasure(dummyMeasList);
			return;
		}
		ArrayList measures = new ArrayList();
		double meas1, meas2, meas3, delta, meas4;

		// A missing key reads as -5 and is stored as the baseline, so that measure reports 0 on
		// the following run.
		meas1 = getValue("Calls w/Communication Errors - CPICERR", output);
		meas2 = getValue("Calls w/Execution Errors - SYSFAIL", output);
		meas3 = getValue("Calls w/o RFC Server Resources - SYSLOAD", output);
		meas4 = getValue("Total Calls", output);

		// A negative baseline reports 0 this run and stores the value; e.g. prev 10, now 14
		// gives 4.
		if (prev1 >= 0) {
			delta = meas1 - prev1;
			// A drop, for example from prev 14 to now 3, gives -11 and is reported as -5.
			if (delta < 0)
				measures.add(new Double(-5));
			else
				measures.add(new Double(delta));
			prev1 = meas1;
		}
		else {
			measures.add(new Double(0));
			prev1 = meas1;
		}

		if (prev2 >= 0) {
			delta = meas2 - prev2;
			if (delta < 0)
				measures.add(new Double(-5));
			else
				measures.add(new Double(delta));
			prev2 = meas2;
		}
		else {
			measures.add(new Double(0));
			prev2 = meas2;
		}

		if (prev3 >= 0) {
			delta = meas3 - prev3;
			if (delta < 0)
				measures.add(new Double(-5));
			else
				measures.add(new Double(delta));
			prev3 = meas3;
		}
		else {
			measures.add(new Double(0));
			prev3 = meas3;
		}

		if (prev4 >= 0) {
			delta = meas4 - prev4;
			if (delta < 0)
				measures.add(new Double(-5));
			else
				measures.add(new Double(delta));
			prev4 = meas4;
		}
		else {
			measures.add(new Double(0));
			prev4 = meas4;
		}

		printOut("Adding measures : " + measures);
		addNewMeasure(measures);
	}

	/**
	 * An absent key gives -5.
	 */
	private double getValue(String key, Hashtable h) {
		Double val = (Double) h.get(key);
		if (val == null)
			return -5;
		else
			return val.doubleValue();
	}

	/**
	 * Rows are split on "|", and only rows with exactly three tokens count; StringTokenizer skips
	 * empty tokens, so "ARFC||5" is ignored. The first value seen for a key wins, and an
	 * unparsable value becomes -5. An empty source list yields an empty table, which
	 * computeMeasures treats like null.
	 */
	private Hashtable getOutput(String nodeNameKey, String heading) {
		ArrayList output = getSystemWideData(heading);
		Hashtable h = new Hashtable();
		if (output == null) {
			System.out.println("ArrayList is null");
			return null;

		}
		else {
			StringTokenizer st;
			ArrayList measures = new ArrayList();
			String str, str1;
			double val;
			for (int i = 0; i < output.size(); i++) {
				str = (String) output.get(i);
				if (str != null) {
					st = new StringTokenizer(str, "|");
					if (st.countTokens() == 3) {
						str1 = st.nextToken();
						if (str1 != null) {
							if (str1.indexOf(nodeNameKey) >= 0) {
								String key = st.nextToken();
								String valStr = st.nextToken();
								if (key != null) {
									boolean key_present = false;
									if (h.containsKey(key))
										key_present = true;
									if (key_present == false) {
										try {
											val = Double.parseDouble(valStr);
										}
										catch (NumberFormatException ex) {
											val = -5.0;
										}
										h.put(key, new Double(val));

									}
								}
							}
						}
					}

				}
			}

		}
		return h;
	}

	/**
	 * Decrypts the value after -password in place, then builds the test and runs one collection.
	 */
	public static void main(String[] args) {

		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}

		RfcCallsTest test = new RfcCallsTest(args);
		Hashtable pack = new Hashtable();
		test.computeMeasures(pack);

	}

}
