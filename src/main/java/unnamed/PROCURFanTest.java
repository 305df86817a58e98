/*
 * Reports, for each fan row in three SNMP tables, a speed value and how much a second per-row
 * number has grown since the previous poll. getMeasure turns each table into a Hashtable keyed by
 * row index, and computeMeasures joins the three tables on that index under the row's description.
 * The second number is the value read from FAN_TYPE_OID, parsed as a double. preHash keeps the
 * joined table between calls, so the difference needs two polls and the first poll reports -5. The
 * class holds no locking, and the difference assumes calls come one at a time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class PROCURFanTest extends EgSnmpGenericTest {
	private static final String FAN_DESCRIPTION_OID = ".1.3.6.1.4.1.11.2.14.11.5.1.54.2.1.1.1";
	private static final String FAN_SPEED_VALUE_OID = ".1.3.6.1.4.1.11.2.14.11.5.1.54.2.1.1.4";
	private static final String FAN_TYPE_OID = ".1.3.6.1.4.1.11.2.14.11.5.1.54.2.1.1.6";

	/**
	 * Makes the empty-table message log only once for the life of the object, however many polls
	 * find nothing.
	 */
	boolean isFirst = true;
	/**
	 * Maps a description to the list [speed string, type double] from the last poll that found
	 * fans.
	 */
	private Hashtable preHash = new Hashtable();

	private static final int PROCURFanTest_measureCount = 2;

	public PROCURFanTest(String[] args) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(PROCURFanTest_measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable htForget) {
		Hashtable measureValueHT = new Hashtable();
		try {
			String fanStatusOID = FAN_DESCRIPTION_OID;
			String fanTemperatureValueOID = FAN_SPEED_VALUE_OID;
			String fanTypeOID = FAN_TYPE_OID;
			Hashtable fanIndexHT = getMeasure(fanStatusOID);
			Hashtable fanSpeedValueHT = getMeasure(fanTemperatureValueOID);
			Hashtable fanTypeHT = getMeasure(fanTypeOID);
			// With no description rows the poll ends here, so no measures are added and preHash
			// keeps its older snapshot.
			if (fanIndexHT == null || fanIndexHT.size() == 0) {
				if (isFirst) {
					logToErrorFile("Info:", entity
							+ ",occur for get Hashtable Value", targetHost);
					isFirst = false;
				}
				return;
			}
			Enumeration enumeration = fanIndexHT.keys();
			// Descriptions that are blank or "-5" become "Fan-1", "Fan-2" and so on, numbered in
			// Hashtable key order, which is not fixed.
			int tmpIndex = 1;
			while (enumeration.hasMoreElements()) {
				String fanIndex = (String) enumeration.nextElement();
				String fanDescription = (String) fanIndexHT.get(fanIndex);
				String fanSpeedValue = (String) fanSpeedValueHT.get(fanIndex);
				String fanType = (String) fanTypeHT.get(fanIndex);
				if (fanType == null || fanType.trim().length() == 0) {
					fanType = "-5";
				}
				double tmpFanSpeed = -5.0;
				// A non-numeric type value throws here, and the outer catch then ends the whole
				// poll with no measures added.
				tmpFanSpeed = Double.parseDouble(fanType);

				if (fanDescription == null
						|| fanDescription.trim().length() == 0
						|| fanDescription.equalsIgnoreCase("-5")) {
					fanDescription = "Fan-" + tmpIndex;
					tmpIndex++;
				}

				if (fanSpeedValue == null || fanSpeedValue.trim().length() == 0) {
					fanSpeedValue = "-5";
				}
				ArrayList valueList = new ArrayList();
				valueList.add(fanSpeedValue);
				valueList.add(new Double(tmpFanSpeed));
				// Rows that share a description overwrite each other, so only one entry per
				// description survives.
				measureValueHT.put(fanDescription, valueList);
			}
			if (measureValueHT != null && !measureValueHT.isEmpty()
					&& measureValueHT.size() > 0) {
				enumeration = measureValueHT.keys();
				while (enumeration.hasMoreElements()) {
					String fanDesc = (String) enumeration.nextElement();
					ArrayList fanDiffList = (ArrayList) measureValueHT
							.get(fanDesc);
					String fanSpeedValue = (String) fanDiffList.get(0);
					if (preHash != null && !preHash.isEmpty()
							&& preHash.size() > 0) {
						double fanType = ((Double) fanDiffList.get(1))
								.doubleValue();
						// A description absent from the previous poll gives null here and its
						// difference is reported as -5.
						ArrayList fanPreVal = (ArrayList) preHash.get(fanDesc);
						// For example, a current value of 7 against a previous 5 gives 2. If the
						// value falls to 4, getDiff returns -5.
						double preFanType = fanPreVal == null ? -5 : ((Double) fanPreVal.get(1))
								.doubleValue();
						double diffValue = -5.0;
						diffValue = getDiff(fanType, preFanType);
						if (diffValue < 0) {
							diffValue = -5;
						}
						ArrayList latestMeasureList = new ArrayList();
						// The speed string is parsed here, so a non-numeric speed throws and the
						// outer catch skips the remaining fans and the preHash update.
						latestMeasureList.add(new Double(fanSpeedValue));
						latestMeasureList.add(new Double(diffValue));
						addNewMeasure(fanDesc, latestMeasureList);
					} else {
						ArrayList latestList = new ArrayList();
						latestList.add(new Double(fanSpeedValue));
						latestList.add(new Double(-5));
						addNewMeasure(fanDesc, latestList);
					}
				}
				// The next poll compares against this snapshot. It is a shallow copy, but
				// measureValueHT is rebuilt on every call, so the lists are not changed
				// afterwards.
				preHash = (Hashtable) measureValueHT.clone();
			}
		} catch (Exception e) {
			logToErrorFile("Error:", entity + ",error occur in computeMeasure",
					e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Returns present minus previous only when previous is at least 0 and present has not dropped:
	 * (5, 3) gives 2, while (3, 5) or (5, -5) gives -5.
	 */
	private double getDiff(double presentValue, double previousValue) {
		double diffValue = -5;
		if (previousValue >= 0 && presentValue >= previousValue)
			diffValue = presentValue - previousValue;
		return diffValue;
	}

	public Hashtable getMeasure(String oid) {
		boolean ret = runSnmpCmdForOid(oid);
		Hashtable tmpHT = new Hashtable();
		String tmpValue = "";
		String key = "";
		if (ret) {
			for (int i = 0; i < lhs.length; i++) {
				// Only rows whose name does not start with "." are kept, keyed by that name, so
				// the three tables can be joined on the same index keys.
				if (!lhs[i].startsWith(".")) {
					key = lhs[i];
					if (rhs[i] != null && rhs[i].trim().length() > 0) {
						tmpValue = rhs[i].trim();
					} else {
						tmpValue = "-5";
					}
					tmpHT.put(key, tmpValue);
				}
			}
		}
		return tmpHT;
	}

	public static void main(String args[]) {
		String[] argLst = new String[] { "-host", "192.168.8.50", "-port",
				"NULL", "-snmpPort", "161", "-snmpversion", "v1",
				"-snmpCommunity", "public" };
		PROCURFanTest dlswt = new PROCURFanTest(argLst);
		// Polls once a second without end, so from the second pass on the difference branch runs.
		while (true) {
			try {
				Hashtable htForget = new Hashtable();
				dlswt.computeMeasures(htForget);
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
