/*
 * Reads the rows that setData loads under "Background Processing", keeps those whose type is
 * "Background", and reports utilisation, BTC work-process count and server-specific queue length
 * as one measure set. getOutput turns matching rows into a table of statistic name to Double,
 * getValue picks each statistic, and debugComputeMeasures adds them in a fixed order. When no
 * matching data exists, a set of three -5.0 values is added instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class BkgroundProcessTest extends EgSapGenericTest {
	public static final Double NaDbl = new Double(-5.0) ;

	public static final ArrayList dummyMeasList = new ArrayList();
	static {
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
	}

	public BkgroundProcessTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable measures) {
		debugComputeMeasures(measures,true);
	}

	public void debugComputeMeasures(Hashtable measures, boolean dummy) {
		// setData has to run first so that getData inside getOutput sees this cycle's rows.
		setData();
		Hashtable dataHT = getOutput("Background");
		ArrayList mList = new ArrayList();
		// Null means the row list itself was absent; an empty table means no row had type
		// Background. With dummy false, as main passes, nothing is added and the result is only
		// printed.
		if (dataHT == null || dataHT.size() == 0) {
			printOut("Adding dummy measure : ");
			if(dummy)
				addNewMeasure(dummyMeasList);
			return;
		}
		
		Double utilisationVal = getValue ("Utilisation", dataHT);
		Double numOfWpVal = getValue ("NumberOfWpBTC",dataHT);
		Double serverSPecificQLenVal = getValue("ServerSpecificQueueLength", dataHT);
		mList.add(utilisationVal);
		mList.add(numOfWpVal);
		mList.add(serverSPecificQLenVal);
		printOut("Adding measure : " + mList);
		if (dummy)
			addNewMeasure(mList);
	}

	private Double getValue (String key, Hashtable dHT) {
		Double aDouble = (Double) dHT.get(key);
		if (aDouble == null) aDouble = new Double(-5.0);
		return(aDouble);
	}

	private Hashtable getOutput(String type) {
		ArrayList dataList = getData("Background Processing");
		/*Following hashtable will contain the statistic name as key and
		its value as a Double (first occurrence of each name only)
		*/
		Hashtable outputValues = new Hashtable();
		if (dataList != null) {
			for (int i=0; i < dataList.size(); i++) {
				String row = (String) dataList.get(i);
				if (row != null) {
					StringTokenizer st = new StringTokenizer(row, "|");
					// StringTokenizer drops empty fields, so a row like "Background||7" yields two
					// tokens and is skipped; only type|name|value rows pass.
					if (st.countTokens() == 3) {
						String servType = st.nextToken();
						if (servType != null && servType.equalsIgnoreCase(type)) {
							String statName = st.nextToken();
							String statVal = st.nextToken();
							if (statName != null) {
								boolean updateHash = false;
								// Only the first row for a given statistic name is kept; later
								// duplicates are ignored.
								if (outputValues.containsKey(statName) == false)
									updateHash = true;
								if (updateHash == true) {
									Double dVal = null;
									try {
										dVal = new Double(Double.parseDouble(statVal));
									}
									catch(Exception e) {
										// A value that does not parse as a number, such as "n/a",
										// is stored as -5.0.
										dVal = new Double(-5.0);
									}
									outputValues.put(statName, dVal);
								}
							}
						}
					}
				}
			}
			return(outputValues);
		}
		else {
			System.out.println("ArrayList is null");
		}
		return(null);
	}


	public static void main(String[] args) {
		for (int i = 0;i<args.length;i++)  {
            // Replaces the argument after -password with its decrypted form before the test is
            // built.
            if (args[i].equalsIgnoreCase("-password")) {
                args[i+1] = com.eg.EgCrypt.decrypt(args[i+1]);
                break;
            }
        }
        BkgroundProcessTest objTest = new BkgroundProcessTest(args);
        objTest.debugComputeMeasures(new Hashtable(),false);
	}
}
