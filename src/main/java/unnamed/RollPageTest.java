/*
 * Reads SAP "Entire System" data, keeps rows whose first field contains "R3RollPaging" or
 * "R3Paging", and reports the R3PagingUsed and R3RollUsed values exactly as read. No state is kept
 * between runs, and a missing key or a row that cannot be parsed becomes -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class RollPageTest extends EgSapGenericTest {
	static ArrayList dummyMeasList = new ArrayList();
	static {
		dummyMeasList.add(new Double(-5));
		dummyMeasList.add(new Double(-5));
	}

	public RollPageTest(String[] args) {
		super(args);
		setMeasureCount(2);
	}

	public void computeMeasures(Hashtable pack) {
		debugComputeMeasures(true);
	}
	/**
	 * With translateValue false the values are built and printed but not added as measures.
	 */
	public void debugComputeMeasures(boolean translateValue) {
		setData();
		Hashtable output = getOutput("R3RollPaging", "R3Paging", "Entire System");
		if (output == null || output.size() == 0) {
			printOut("adding dummy meas : " + dummyMeasList);
			if (translateValue)
				addNewMeasure(dummyMeasList);
			return;
		}
		ArrayList measures = new ArrayList();
		Double meas1, meas2;

		meas1 = getValue("R3PagingUsed", output);
		meas2 = getValue("R3RollUsed", output);
		measures.add(meas1);
		measures.add(meas2);

		printOut("adding measures : " + measures);
		if (translateValue)
			addNewMeasure(measures);
	}

	/**
	 * An absent key gives a new Double of -5.
	 */
	private Double getValue(String key, Hashtable h) {
		Double val = (Double) h.get(key);
		if (val == null)
			return new Double(-5);
		else
			return val;
	}

	/**
	 * Rows are split into node|key|value and kept only if they have exactly three tokens; the
	 * first value per key wins and unparsable text becomes -5.
	 */
	private Hashtable getOutput(String nodeNameKey1, String nodeNameKey2, String heading) {
		ArrayList output = getData(heading);
		Hashtable h = new Hashtable();
		if (output == null) {
			printOut("ArrayList is null");
			return null;

		}
		else {
			StringTokenizer st;
			String str, str1;
			for (int i = 0; i < output.size(); i++) {
				str = (String) output.get(i);
				if (str != null) {
					st = new StringTokenizer(str, "|");
					if (st.countTokens() == 3) {
						str1 = st.nextToken();
						if (str1 == null)
							printOut("Null token");
						else if (str1.indexOf(nodeNameKey1) > -1 || str1.indexOf(nodeNameKey2) > -1) {
							String key = st.nextToken();
							String valStr = st.nextToken();
							if (key != null) {
								boolean key_present = false;
								if (h.containsKey(key))
									key_present = true;
								if (key_present == false) {
									Double valD;
									try {
										valD = new Double(valStr);
									}
									catch (NumberFormatException ex) {
										valD = new Double(-5);
									}
									h.put(key, valD);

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
	 * Decrypts the value after -password in place before running one collection.
	 */
	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}
		RollPageTest test = new RollPageTest(args);
		Hashtable pack = new Hashtable();
		test.computeMeasures(pack);

	}

}
