/*
 * Reports four capacity values for the ECS cluster. debugComputeMeasures calls setData and then
 * getClusterCapacityData, and reads used and total capacity from the "cluster_capacity" entry. It
 * reports total, used, unused and percent free, in that order, unless debug is set, in which case
 * it only prints.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EMCECSCapctyTest extends EMCECSBase {
	private String logMessage = "";

	public EMCECSCapctyTest(String args[]) {
		super(args);
	}

	public static void main(String a[]) {
		for (int i = 0; i < a.length; i++) {
			if (a[i].equalsIgnoreCase("-password")) {
				a[i + 1] = EgCrypt.decrypt(a[i + 1]);
				break;
			}
		}
		EMCECSCapctyTest emcECSCapctyTest = new EMCECSCapctyTest(a);
		emcECSCapctyTest.debugComputeMeasures(new Hashtable(), true);
	}

	public void computeMeasures(Hashtable dummyht) {
		debugComputeMeasures(dummyht, false);
	}

	public void debugComputeMeasures(Hashtable dummyht, boolean debug) {
		Hashtable measureDataHash = null;
		try {
			// A failure here is only logged, and the data fetch below still runs.
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace("[debugComputeMeasures] : Exception occured in setData()", e);
		}
		try {
			measureDataHash = getClusterCapacityData();
			printOut("[debugComputeMeasures] :Measure from cluster capacity info : " + measureDataHash);
			if (measureDataHash == null || measureDataHash.isEmpty() || measureDataHash.size() == 0) {
				this.logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "
						+ this.targetHost + ",So returning";
				printOut(this.logMessage);
				putWarningMessageToLogfile(this.logMessage);
				this.logMessage = "";
				// With no data, four default values are reported.
				ArrayList list = setDefaultValue(4);
				if (!debug)
					addNewMeasure(list);
				printOut("[debugComputeMeasures] :No Data for this measure  ,Assinging default values ,Measure list :"
						+ list);
				return;
			}
			printOut("[debugComputeMeasures] :Measure from cluster capacity info size : "
					+ measureDataHash.size());
			if (measureDataHash.containsKey("cluster_capacity")) {
				ArrayList measureList = (ArrayList) measureDataHash.get("cluster_capacity");
				// Index 0 is used capacity and index 1 is total capacity. Both go through
				// convertToDouble.
				String usedCapacity = (String) measureList.get(0);
				double doubleusedCapacity = convertToDouble(usedCapacity);
				String totalCapacity = (String) measureList.get(1);
				double doubletotalCapacity = convertToDouble(totalCapacity);
				// -5.0 is reported for unused capacity and percent free when total capacity is not
				// above zero, which also avoids dividing by zero.
				double unusedCapacity = -5.0D;
				double percentageFree = -5.0D;
				ArrayList list = null;
				if (doubletotalCapacity > 0.0D) {
					unusedCapacity = doubletotalCapacity - doubleusedCapacity;
					// For example, total 200 and used 50 give unused 150 and 150/200*100 = 75.0
					// before rounding.
					percentageFree = roundDouble(unusedCapacity / doubletotalCapacity * 100.0D);
				}
				list = new ArrayList();
				list.add(new Double(doubletotalCapacity));
				list.add(new Double(doubleusedCapacity));
				list.add(new Double(unusedCapacity));
				list.add(new Double(percentageFree));
				if (!debug)
					addNewMeasure(list);
				printOut("[debugComputeMeasures] :Measure list :" + list);
			} else {
				// Without this key nothing is reported, not even default values.
				printOut("[debugComputeMeasures] :There is no capacity information");
			}
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace("[debugComputeMeasures] : Exception occured ", e);
		}
	}
}
