/*
 * Reports the number of Siebel object rows assigned since the last cycle and that number divided
 * by timeSinceLastTest. The value comes from the "Number of object rows assigned" statistic, read
 * over a JVM connection. lastrow keeps the previous reading, with -1 meaning there is none yet.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class SiebelAssignMgrTest extends SiebelBase {

	private double lastrow;
	private static final int measureCount = 2;

	public SiebelAssignMgrTest(String argv[]) {
		super(argv);
		lastrow = -1;
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable pValues) {
		String statisticsvalue = "";
		double rowcount = -5;
		double rate = -5;
		if (!connectToJVM()) {
			closeJVMConn();
			return;
		}
		Hashtable AppStatistics = getStatistics();
		if (debug)
			System.out
					.println("[SiebelAssignMgrTest]Appstatistics=========>"+AppStatistics);
		if (AppStatistics == null || AppStatistics.size() == 0) {
			closeJVMConn();
			return;
		}
		closeJVMConn();
		ArrayList measureList = new ArrayList();
		
		statisticsvalue = (String) AppStatistics.get("Number of object rows assigned");
		double Heapvalue = stringtoDouble(statisticsvalue);
		// For example, lastrow 500, a current reading of 560 and 30 seconds elapsed report 60 and
		// 2.0. The first cycle, a negative reading or a non-positive elapsed time leave both
		// values at -5.
		if (lastrow != -1 && Heapvalue >= 0 && timeSinceLastTest > 0) {
			rowcount = Heapvalue - lastrow;
			rate = rowcount / timeSinceLastTest;
		}
		// The reading is stored even when it is negative, so a reading of -1 makes the next cycle
		// act like the first.
		lastrow = Heapvalue;		
		measureList.add(new Double(rowcount));
		measureList.add(new Double(rate));
		
		if (debug)
			System.out.println("measurelist======>" + measureList);
		addNewMeasure(measureList);

	}

	public static void main(String rgs[]) {
		String param[] = rgs;
		new SiebelAssignMgrTest(param).computeMeasures(new Hashtable());
	}

}
