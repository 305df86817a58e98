/*
 * Turns each node's state string into a numeric code and reports it as a measure named by that
 * node. The states are read, after collectMetrics runs, from the totalHash entry for this
 * reportingName.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IsiNodeStTest extends IsiNodeBase {

	/**
	 * Limits the "Info" log for missing lists to its first occurrence for this object.
	 */
	boolean isFirst = true;

	public IsiNodeStTest(String[] args) {
		super(args);
		this.setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable dynamicInfo) {
		try {
			collectMetrics();
			Hashtable hash = (Hashtable) totalHash.get(this.reportingName);
			// A null table for this name makes hash.get throw, and the catch logs that as an
			// error. The state list is read by the same index, so it must be at least as long as
			// the name list.
			ArrayList nodeNameList = (ArrayList) hash.get("NodeName");
			ArrayList stateList = (ArrayList) hash.get("NodeState");
			String nodeInfo = "";
			String state = "";
			double execNum = -5.0;

			if (nodeNameList != null && stateList != null) {
				for (int i = 0; i < nodeNameList.size(); i++) {
					nodeInfo = (String) nodeNameList.get(i);
					state = (String) stateList.get(i);
					execNum = -5.0;

					// Codes are down 0, attention 1, smartfailed 2, read-only 3 and anything else
					// 4, so "-A--" gives 1 and "OK" gives 4. Each case accepts letter flags, a
					// full word or one letter, ignoring case.
					if (state.equalsIgnoreCase("D---")
							|| state.equalsIgnoreCase("-D--")
							|| state.equalsIgnoreCase("Down")
							|| state.equalsIgnoreCase("D")) {
						execNum = 0.0;
					} else if (state.equalsIgnoreCase("A---")
							|| state.equalsIgnoreCase("-A--")
							|| state.equalsIgnoreCase("Attention")
							|| state.equalsIgnoreCase("A")) {
						execNum = 1.0;
					} else if (state.equalsIgnoreCase("S---")
							|| state.equalsIgnoreCase("--S-")
							|| state.equalsIgnoreCase("Smartfailed")
							|| state.equalsIgnoreCase("S")) {
						execNum = 2.0;
					} else if (state.equalsIgnoreCase("R---")
							|| state.equalsIgnoreCase("---R")
							|| state.equalsIgnoreCase("Read-Only")
							|| state.equalsIgnoreCase("R")) {
						execNum = 3.0;
					} else {
						execNum = 4.0;
					}
					final ArrayList measureList = new ArrayList();
					measureList.add(new Double(execNum));
					System.out.println(this.entity
							+ " IsiNodeStTest : MeasureList ==> "
							+ measureList);
					this.addNewMeasure(nodeInfo, measureList);
				}
			} else {
				if (this.isFirst) {
					this.logToErrorFile("Info",
							"IsiNodeStTest : Error occured while getting measures from the targethost ",
							this.targetHost);
					this.isFirst = false;
				}
			}
		} catch (Exception e) {
			// An exception stops the loop, so later nodes get no measure in this run.
			this.logToErrorFile("Error",
					"IsiNodeStTest : Error occured while getting measures from the targethost ",
					this.targetHost);
			e.printStackTrace();
		}
	}

	public static void main(final String[] args) {
		final Hashtable dynamicInfo = new Hashtable();
		final IsiNodeStTest test = new IsiNodeStTest(args);
		test.computeMeasures(dynamicInfo);
	}

}
