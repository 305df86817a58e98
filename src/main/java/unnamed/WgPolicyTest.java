/*
 * Polls per-policy counters over SNMP and reports seven values for each policy id per poll. Each
 * column query returns a table keyed by row identifier. Rows are joined on that identifier and
 * stored in curhash under the policy id read in the same row. The first six values are reported as
 * differences from the previous poll, held in prevhash. The seventh is reported as read. On the
 * first poll, when prevhash is empty, every policy gets seven -5 values. Any exception aborts the
 * whole poll, so nothing is reported and prevhash keeps the older snapshot.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class WgPolicyTest extends EgSnmpGenericTest {
	public Hashtable curhash = new Hashtable();

	public Hashtable prevhash = new Hashtable();

	public WgPolicyTest(String[] p) {

		super(p);
		setMeasureCount(7);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

	}

	public void computeMeasures(Hashtable originalMeasureHash) {
		ArrayList valueList = null;
		try {
			// The policy-id table decides which rows are processed; rows present only in the other
			// tables are ignored.
			Hashtable hashPolicyId = getMeasure(".1.3.6.1.4.1.3097.4.2.2.1.2"); // policyId
			Hashtable hashPagesOut = getMeasure(".1.3.6.1.4.1.3097.4.2.2.1.3");
			Hashtable hashBytesOut = getMeasure(".1.3.6.1.4.1.3097.4.2.2.1.4");
			Hashtable hashBytesIn = getMeasure(".1.3.6.1.4.1.3097.4.2.2.1.5");
			Hashtable hashHitsCache = getMeasure(".1.3.6.1.4.1.3097.4.2.2.1.6");
			Hashtable hashHitsOrigin = getMeasure(".1.3.6.1.4.1.3097.4.2.2.1.7");
			Hashtable hashHitsRedir = getMeasure(".1.3.6.1.4.1.3097.4.2.2.1.12");
			Hashtable hashHitsDeny = getMeasure(".1.3.6.1.4.1.3097.4.2.2.1.18");

			String curPolicyId = "";
			String curPagesOut = "";
			String curBytesOut = "";
			String curBytesIn = "";
			String curHitsCache = "";
			String curHitsOrigin = "";
			String curHitsRedir = "";
			String curHitsDeny = "";

			// Clearing before the loop means a policy that vanished from the device is not carried
			// into the next snapshot.
			curhash.clear();

			// Each row key is the row identifier returned in lhs, so the same key picks matching
			// entries from every column table.
			for (Enumeration e = hashPolicyId.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				curPolicyId = (String) hashPolicyId.get(key);
				curPagesOut = (String) hashPagesOut.get(key);
				curBytesOut = (String) hashBytesOut.get(key);
				curBytesIn = (String) hashBytesIn.get(key);
				curHitsCache = (String) hashHitsCache.get(key);
				curHitsOrigin = (String) hashHitsOrigin.get(key);
				curHitsRedir = (String) hashHitsRedir.get(key);
				curHitsDeny = (String) hashHitsDeny.get(key);

				// A column with no entry for this row gets -5, so the Double conversion below does
				// not see null.
				if (curPagesOut == null)
					curPagesOut = "-5";
				if (curBytesOut == null)
					curBytesOut = "-5";
				if (curBytesIn == null)
					curBytesIn = "-5";
				if (curHitsCache == null)
					curHitsCache = "-5";
				if (curHitsOrigin == null)
					curHitsOrigin = "-5";
				if (curHitsRedir == null)
					curHitsRedir = "-5";
				if (curHitsDeny == null)
					curHitsDeny = "-5";

				valueList = new ArrayList();
				valueList.add(new Double(curPagesOut));
				valueList.add(new Double(curBytesOut));
				valueList.add(new Double(curBytesIn));
				valueList.add(new Double(curHitsCache));
				valueList.add(new Double(curHitsOrigin));
				valueList.add(new Double(curHitsRedir));
				valueList.add(new Double(curHitsDeny));

				// curhash is cleared at the start of each poll, so it holds only the policies
				// read in this poll.
				curhash.put(curPolicyId, valueList);

			}

			if (curhash != null && curhash.size() > 0) {
				for (Enumeration e = curhash.keys(); e.hasMoreElements();) {
					String key = (String) e.nextElement();
					// An empty prevhash means there is no baseline yet, so every policy falls to
					// the placeholder branch.
					if (prevhash != null && prevhash.size() > 0) {
						ArrayList measureList = new ArrayList();

						// After the lookups below, the values in curDg* come from this poll and
						// the values in prevDg* from the previous one, so each difference is this
						// poll minus the last.
						ArrayList curValueList = (ArrayList) prevhash.get(key);
						ArrayList prevValueList = (ArrayList) curhash.get(key);

						// A policy first seen in this poll has no earlier values, so it gets no
						// measure until the next poll.
						if (curValueList != null) {

							double curDgPagesOut = ((Double) prevValueList
									.get(0)).doubleValue();
							double curDgBytesOut = ((Double) prevValueList
									.get(1)).doubleValue();
							double curDgBytesIn = ((Double) prevValueList
									.get(2)).doubleValue();
							double curDgHitsCache = ((Double) prevValueList
									.get(3)).doubleValue();
							double curDgHitsOrigin = ((Double) prevValueList
									.get(4)).doubleValue();
							double curDgHitsRedir = ((Double) prevValueList
									.get(5)).doubleValue();
							double curDgHitsDeny = ((Double) prevValueList
									.get(6)).doubleValue();

							double prevDgPagesOut = ((Double) curValueList
									.get(0)).doubleValue();
							double prevDgBytesOut = ((Double) curValueList
									.get(1)).doubleValue();
							double prevDgBytesIn = ((Double) curValueList
									.get(2)).doubleValue();
							double prevDgHitsCache = ((Double) curValueList
									.get(3)).doubleValue();
							double prevDgHitsOrigin = ((Double) curValueList
									.get(4)).doubleValue();
							double prevDgHitsRedir = ((Double) curValueList
									.get(5)).doubleValue();

							// A counter that fell, or an earlier value of -5, yields -5 here.
							double diffDgPagesOut = getDiffValue(
									curDgPagesOut, prevDgPagesOut);
							double diffDgBytesOut = getDiffValue(curDgBytesOut,
									prevDgBytesOut);
							double dffDgBytesIn = getDiffValue(curDgBytesIn,
									prevDgBytesIn);
							double diffDgHitsCache = getDiffValue(
									curDgHitsCache, prevDgHitsCache);
							double diffDgHitsOrigin = getDiffValue(
									curDgHitsOrigin, prevDgHitsOrigin);
							double diffDgHitsRedir = getDiffValue(
									curDgHitsRedir, prevDgHitsRedir);

							// Only the first difference is scaled, by 1024; for example, a rise
							// from 2048 to 6144 gives 4096 / 1024 = 4.
							double rateDgPagesOut = diffDgPagesOut / 1024;
							double rateDgBytesOut = diffDgBytesOut;
							double rateDgBytesIn = dffDgBytesIn;
							double rateDgHitsCache = diffDgHitsCache;
							double rateDgHitsOrigin = diffDgHitsOrigin;
							double rateDgHitsRedir = diffDgHitsRedir;

							// Clamping keeps any negative result at -5, including the -5 / 1024
							// that a failed difference would give.
							if (rateDgPagesOut < 0)
								rateDgPagesOut = -5;
							if (rateDgBytesOut < 0)
								rateDgBytesOut = -5;
							if (rateDgBytesIn < 0)
								rateDgBytesIn = -5;
							if (rateDgHitsCache < 0)
								rateDgHitsCache = -5;
							if (rateDgHitsOrigin < 0)
								rateDgHitsOrigin = -5;
							if (rateDgHitsRedir < 0)
								rateDgHitsRedir = -5;

							measureList.add(new Double(rateDgPagesOut));
							measureList.add(new Double(rateDgBytesOut));
							measureList.add(new Double(rateDgBytesIn));
							measureList.add(new Double(rateDgHitsCache));
							measureList.add(new Double(rateDgHitsOrigin));
							measureList.add(new Double(rateDgHitsRedir));
							// The seventh value is the current reading, not a difference.
							measureList.add(new Double(curDgHitsDeny));
							System.out
									.println("[WgPolicyTest]info====>" + key
											+ " " + " MeasureList===>"
											+ measureList);
							addNewMeasure(key, measureList);
						}
					} else {
						ArrayList al = new ArrayList();
						al.add(new Double(-5));
						al.add(new Double(-5));
						al.add(new Double(-5));
						al.add(new Double(-5));
						al.add(new Double(-5));
						al.add(new Double(-5));
						al.add(new Double(-5));

						System.out.println("[WgPolicyTest] info==>" + key
								+ " " + "valueList====>" + al);
						addNewMeasure(key, al);
					}
				}

				// The clone holds the same ArrayList objects, but each poll builds new lists, so
				// the next poll's changes do not alter this snapshot.
				prevhash = (Hashtable) curhash.clone();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a table from the row identifiers in lhs to the trimmed values in rhs, using "-5" for
	 * blank or null values. Returns an empty table when the query fails.
	 */
	public Hashtable getMeasure(String strOID) {

		boolean bRet = runSnmpCmdForOid(strOID);
		Hashtable hashValues = new Hashtable();
		String strTemp = "";
		String value1 = "";

		try {
			if (bRet) {
				for (int i = 0; i < lhs.length; i++) {
					strTemp = lhs[i];
					if (rhs[i] != null && rhs[i].trim().length() > 0) {
						value1 = rhs[i].trim();
					} else
						value1 = "-5";
					hashValues.put(strTemp, value1);

				}

			}

		} catch (Exception e) {
			logToErrorFile("Error",
					"WgPolicyTest error occured in getMeasures for targetHost :",
					targetHost);
		}
		return hashValues;

	}

	/**
	 * Returns newValue minus oldValue, or -5 when oldValue is negative or larger than newValue.
	 */
	private double getDiffValue(double newValue, double oldValue) {
		double fDiffValue = -5;

		try {
			if (oldValue < 0 || oldValue > newValue)
				fDiffValue = -5;
			else
				fDiffValue = newValue - oldValue;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return fDiffValue;
	}

}
