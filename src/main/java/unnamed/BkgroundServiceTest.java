/*
 * Reads the rows that setData loads under "Background Processing", keeps those whose type is
 * "BackgroundService", and reports four system-wide values: queue length, class A BPWP, free BPWP
 * and total BPWP. getOutput builds a table of statistic name to Double, getValue picks each one,
 * and debugComputeMeasures adds them in a fixed order. If no matching row is found, a set of four
 * -5.0 values is added instead.
 */
package unnamed;

import com.eg.EgCrypt;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class BkgroundServiceTest extends EgSapGenericTest {
	public static final Double NaDbl = new Double(-5.0) ;

	public static final ArrayList dummyMeasList = new ArrayList();
	static {
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
	}

	public BkgroundServiceTest(String[] args) {
		super(args);
		setMeasureCount(4);
	}

	public void computeMeasures(Hashtable measures) {
		debugComputeMeasures(measures,true);
	}

	public void debugComputeMeasures(Hashtable measures, boolean dummy) {
		// setData must precede getOutput so the row list reflects the current cycle.
		setData();
		Hashtable dataHT = getOutput("BackgroundService");
		ArrayList mList = new ArrayList();
		// Null means no row list at all; empty means no row matched BackgroundService. In debug
		// runs with dummy false nothing is added.
		if (dataHT == null || dataHT.size() == 0) {
			printOut("Adding dummy measure : ");
			if(dummy)
				addNewMeasure(dummyMeasList);
			return;
		}
		
		Double sysWideQLengthVal = getValue ("SystemWideQueueLength", dataHT);
		Double sysWideClassAbPwpVal = getValue ("SystemWideClassABPWP",dataHT);
		Double sysWideFreeBPWPVal = getValue("SystemWideFreeBPWP", dataHT);
		Double sysWideTotalBPWP = getValue("SystemWideTotalBPWP", dataHT);
		// The add order fixes the measure order and matches the count of four set in the
		// constructor.
		mList.add(sysWideQLengthVal);
		mList.add(sysWideClassAbPwpVal);
		mList.add(sysWideFreeBPWPVal);
		mList.add(sysWideTotalBPWP);
		printOut("Adding measure : " + mList);
		if (dummy)
			addNewMeasure(mList);
	}

	private Double getValue (String key, Hashtable dHT) {
		Double aDouble = (Double) dHT.get(key);
		// A statistic absent from this cycle's rows is reported as -5.0, like the dummy set.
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
					// Empty fields are skipped by StringTokenizer, so "BackgroundService||3" has
					// two tokens and is ignored.
					if (st.countTokens() == 3) {
						String servType = st.nextToken();
						if (servType != null && servType.equalsIgnoreCase(type)) {
							String statName = st.nextToken();
							String statVal = st.nextToken();
							if (statName != null) {
								boolean updateHash = false;
								// If a name repeats, the first row's value wins.
								if (outputValues.containsKey(statName) == false)
									updateHash = true;
								if (updateHash == true) {
									Double dVal = null;
									try {
										dVal = new Double(Double.parseDouble(statVal));
									}
									catch(Exception e) {
										// An unparseable value such as "n/a" becomes -5.0.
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
            if (args[i].equalsIgnoreCase("-password")) {
                args[i+1] = EgCrypt.decrypt(args[i+1]);
                break;
            }
        }
        BkgroundServiceTest objTest = new BkgroundServiceTest(args);
        // Passing false prints the computed list without adding it as a measure.
        objTest.debugComputeMeasures(new Hashtable(),false);
	}
}
