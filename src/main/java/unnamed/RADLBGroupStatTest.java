/*
 * Polls an SNMP table on each run and, for every named row, reports two packet values and the
 * change in a receive rate since the previous run. computeMeasures calls getMeasure once per
 * column and joins the columns by row index. It keys the results by the row's name, so rows that
 * share a name collapse into one. The per-name values from the last successful run are kept in
 * preHash, so the rate change only has meaning when computeMeasures is called repeatedly on the
 * same instance. The first run, and any name not seen before, get -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class RADLBGroupStatTest extends EgSnmpGenericTest {
	/**
	 * Holds the previous run's name-to-values table. It is replaced only after a run that produced
	 * at least one named row, and stays unchanged when a run aborts in the catch.
	 */
	private Hashtable preHash = new Hashtable();

	private static final int RADLBGROUPSTATTEST_MEASURECOUNT = 3;

	public RADLBGroupStatTest(String args[]) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBGROUPSTATTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Stops with an info log when the name column comes back empty. A non-numeric packet count
	 * makes new Double throw; the outer catch then ends the whole run before preHash is updated.
	 */
	public void computeMeasures(Hashtable h) {

		Hashtable infoTbl = new Hashtable();
		try {
			String oid = ".1.3.6.1.4.1.1872.2.5.4.2.29.1.1";
			Hashtable info = getMeasure(oid);
			if (info == null || info.isEmpty() || info.size() == 0) {
				logToErrorFile("Info:", (entity + ",No data available for info"),
						targetHost);
				return;
			}

			Hashtable rx_info = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.29.1.2");
			Hashtable tx_info = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.29.1.3");
			Hashtable rx_octets = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.29.1.7");
			Enumeration enumer = info.keys();
			while (enumer != null && enumer.hasMoreElements()) {
				String index = (String) enumer.nextElement();
				double RxMbps = -5D;

				String name = (String) info.get(index);
				String RxPkts = (String) rx_info.get(index);
				String TxPkts = (String) tx_info.get(index);
				String RxBytes = (String) rx_octets.get(index);

				if (name != null && name.trim().length() != 0
						&& !name.equalsIgnoreCase("-5")) {
					// A column whose command failed, or that lacks this index, yields null here.
					// getMeasure already turned blank values into "-5", so both cases report -5.
					if (RxPkts == null || RxPkts.trim().length() == 0) {
						RxPkts = "-5";
					}
					if (TxPkts == null || TxPkts.trim().length() == 0) {
						TxPkts = "-5";
					}

					if (RxBytes == null || RxBytes.trim().length() == 0) {
						RxBytes = "-5";
					} else {
						try {
							// bytes to MB, then per second since the last run
							RxMbps = Double.parseDouble(RxBytes) / 1048576D;
							// Example: 10485760 bytes gives 10.0, and with timeSinceLastTest of 5
							// the stored value is 2.0. A negative reading is kept undivided, and
							// getDiff later turns it into -5.
							if (RxMbps >= 0.0D) {
								RxMbps /= timeSinceLastTest;
							}

						} catch (Exception e) {
							RxMbps = -5D;
						}

					}

					ArrayList measureList2 = new ArrayList();
					measureList2.add(new Double(RxPkts));
					measureList2.add(new Double(TxPkts));
					measureList2.add(new Double(RxMbps));
					// Keyed by name rather than index, so a later row with the same name replaces
					// an earlier one.
					infoTbl.put(name, measureList2);

				}

			}

			if (infoTbl != null && !infoTbl.isEmpty() && infoTbl.size() > 0) {
				Enumeration myEnum = infoTbl.keys();
				while (myEnum.hasMoreElements()) {
					String dyInfoIndex = (String) myEnum.nextElement();
					ArrayList curList = (ArrayList) infoTbl.get(dyInfoIndex);
					System.out.println(entity + ",curList===>" + curList + ",key===>" + dyInfoIndex);
					double curRxPkts = ((Double) curList.get(0)).doubleValue();
					double curTxPkts = ((Double) curList.get(1)).doubleValue();
					double curRxkBps = ((Double) curList.get(2)).doubleValue();
					if (preHash != null && !preHash.isEmpty()
							&& preHash.size() > 0) {
						double preRxkBps = -5.0D;
						double RxMbpsDiff = -5.0D;
						// A name absent from the previous run leaves preRxkBps at -5, which makes
						// getDiff return -5.
						if (preHash.containsKey(dyInfoIndex)) {
							ArrayList preList = (ArrayList) preHash
									.get(dyInfoIndex);
							preRxkBps = ((Double) preList.get(2))
									.doubleValue();
						}
						// Example: previous 1.5 and current 2.0 give 0.5; current 1.0 gives -5
						// because the value fell.
						RxMbpsDiff = getDiff(curRxkBps, preRxkBps);
						if (RxMbpsDiff < 0.0D) {
							RxMbpsDiff = -5D;
						}

						ArrayList measureList = new ArrayList();
						measureList.add(new Double(curRxPkts));
						measureList.add(new Double(curTxPkts));
						measureList.add(new Double(RxMbpsDiff));
						addNewMeasure(dyInfoIndex, measureList);
						System.out.println(entity + ",measureList1===>"
								+ measureList + ",key1====>" + dyInfoIndex);
					} else {
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(curRxPkts));
						measureList.add(new Double(curTxPkts));
						measureList.add(new Double(-5.0D));
						addNewMeasure(dyInfoIndex, measureList);
						System.out.println(entity + ",measureList2===>"
								+ measureList + ",key2====>" + dyInfoIndex);
					}
				}
				// The clone is a new table that shares the same ArrayLists; they are built fresh
				// each run and never changed afterwards.
				preHash = (Hashtable) infoTbl.clone();
			}
		} catch (Exception e) {
			logToErrorFile("Error:", (entity + ",error occur in computeMeasure"),
					e.toString());
			e.printStackTrace();

		}

	}

	/**
	 * Returns current minus previous only when the previous value is non-negative and the current
	 * one has not dropped below it; otherwise it returns -5.
	 */
	private double getDiff(double curRxkBps, double preRxkBps) {
		double RxMbpsDiff = -5.0D;
		if (preRxkBps >= 0.0D && curRxkBps >= preRxkBps) {
			RxMbpsDiff = curRxkBps - preRxkBps;
		}
		return RxMbpsDiff;
	}

	/**
	 * Turns one SNMP walk into an index-to-value table. Entries whose lhs starts with "." are
	 * skipped, values are trimmed and blank ones become "-5". A failed command yields an empty
	 * table.
	 */
	public Hashtable getMeasure(String oid) {
		boolean flag = runSnmpCmdForOid(oid);
		Hashtable tbl = new Hashtable();
		String key = "";
		String value = "";
		if (flag) {
			for (int i = 0; i < lhs.length; i++) {
				if (!lhs[i].startsWith(".")) {
					key = lhs[i];
					if (rhs[i] != null && rhs[i].trim().length() > 0) {
						value = rhs[i].trim();
					} else {
						value = "-5";
					}
					tbl.put(key, value);
				}
			}
		}
		return tbl;
	}

	/**
	 * A single poll starts with an empty preHash, so the reported rate change is always -5.
	 */
	public static void main(String args[]) {
		RADLBGroupStatTest test = new RADLBGroupStatTest(args);
		Hashtable h = new Hashtable();
		try {
			test.computeMeasures(h);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
