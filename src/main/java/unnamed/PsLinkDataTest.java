/*
 * Polls one SNMP table on each call and reports sixteen values per table row, named by that row's
 * description column. computeMeasures first sorts every returned entry into a per-column table
 * keyed by the row index. It then turns each byte counter into the change since the previous poll
 * and scales the results. start() must run before the tables are filled, and finish() after, so
 * that each poll's raw counters become the baseline for the next one. Any value that is missing,
 * unparsable or falls between polls is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PsLinkDataTest extends EgSnmpGenericTest {

	//snmp =========================================
	private static String descOid = ".1.3.6.1.4.1.2334.2.1.2.2.1";


	/**
	 * Raw counter strings from the last completed poll, keyed by row index. getDiff subtracts them
	 * from the current ones. Name, size and rate have no baseline because they are reported as
	 * they are, not as deltas.
	 */
	private Hashtable prevLBCountHT = new Hashtable();
	private Hashtable prevHBCountHT = new Hashtable();
	private Hashtable prevLBReXmitHT = new Hashtable();
	private Hashtable prevHBReXmitHT = new Hashtable();
	private Hashtable prevLBXmitHT = new Hashtable();
	private Hashtable prevHBXmitHT = new Hashtable();
	private Hashtable prevLBRcvdHT = new Hashtable();
	private Hashtable prevHBRcvdHT = new Hashtable();
	private Hashtable prevNonComBytesHT = new Hashtable();
	private Hashtable prevHBNonComBytesHT = new Hashtable();
	private Hashtable prevBeforeComBytesHT = new Hashtable();
	private Hashtable prevHBeforeComBytesHT = new Hashtable();
	private Hashtable prevAfterComHT = new Hashtable();
	private Hashtable prevHBAfterComHT = new Hashtable();


	/**
	 * Current-poll tables, keyed by row index and holding the raw value strings. start() replaces
	 * each of them with a new table.
	 */
	Hashtable LinkNameHT = new Hashtable();
	Hashtable linkSizeHT = new Hashtable();
	Hashtable linkRateHT = new Hashtable();
	Hashtable LBCountHT = new Hashtable();
	Hashtable HBCountHT = new Hashtable();
	Hashtable LBReXmitHT = new Hashtable();
	Hashtable HBReXmitHT = new Hashtable();
	Hashtable LBXmitHT = new Hashtable();
	Hashtable HBXmitHT = new Hashtable();
	Hashtable LBRcvdHT = new Hashtable();
	Hashtable HBRcvdHT = new Hashtable();
	Hashtable NonComBytesHT = new Hashtable();
	Hashtable HBNonComBytesHT = new Hashtable();
	Hashtable BeforeComBytesHT = new Hashtable();
	Hashtable HBeforeComBytesHT = new Hashtable();
	Hashtable AfterComHT = new Hashtable();
	Hashtable HBAfterComHT = new Hashtable();


	/**
	 * Must equal the number of values that computeMeasures adds for each row, which is sixteen.
	 */
	private static final int PsLinkDataTest_measureCount = 16;
	/**
	 * Divisor that scales every byte-counter delta. For example, a delta of 2048 is reported as
	 * 2.0.
	 */
	protected static final int bytokb = 1024;

	public PsLinkDataTest(String[] args) {

		super(args);
		// Reads the SNMP port, version and community settings through the superclass before any
		// poll runs.
		setMeasureCount(PsLinkDataTest_measureCount);
		snmpPortNo = getValueForParam("snmpport");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	/**
	 * Gives the current tables new objects instead of clearing them. After the previous finish(),
	 * the prev tables point at the old objects, so clearing them in place would empty the baseline
	 * too. Every later delta would then be -5.
	 */
	private void start() {
		LinkNameHT = new Hashtable();
		linkSizeHT = new Hashtable();
		linkRateHT = new Hashtable();
		LBCountHT = new Hashtable();
		HBCountHT = new Hashtable();
		LBXmitHT = new Hashtable();
		HBXmitHT = new Hashtable();
		HBRcvdHT = new Hashtable();
		LBRcvdHT = new Hashtable();
		LBReXmitHT = new Hashtable();
		HBReXmitHT = new Hashtable();
		NonComBytesHT = new Hashtable();
		HBNonComBytesHT = new Hashtable();
		BeforeComBytesHT = new Hashtable();
		HBeforeComBytesHT = new Hashtable();
		AfterComHT = new Hashtable();
		HBAfterComHT = new Hashtable();

	}

	/**
	 * Makes the counters just read the baseline for the next poll. The next start() then swaps in
	 * new current tables, so this baseline is not overwritten.
	 */
	private void finish() {
		prevLBCountHT = LBCountHT;
		prevHBCountHT = HBCountHT;
		prevLBReXmitHT = LBReXmitHT;
		prevHBReXmitHT = HBReXmitHT;
		prevLBXmitHT = LBXmitHT;
		prevHBXmitHT = HBXmitHT;
		prevLBRcvdHT = LBRcvdHT;
		prevHBRcvdHT = HBRcvdHT;
		prevNonComBytesHT = NonComBytesHT;
		prevHBNonComBytesHT = HBNonComBytesHT;
		prevBeforeComBytesHT = BeforeComBytesHT;
		prevHBeforeComBytesHT = HBeforeComBytesHT;
		prevAfterComHT = AfterComHT;
		prevHBAfterComHT = HBAfterComHT;

	}


	/**
	 * Runs one poll. start() resets the tables, the walk fills them, deltas are computed against
	 * the baseline, one measure is added per row, and finish() stores the baseline.
	 */
	@Override
	public void computeMeasures(Hashtable dynInfo) {


		start();
		try {
			boolean status = false;

			//Calling superclasses method to get SNMP Output
			status = runSnmpCmdForOid(descOid);
			// Returning here also skips finish(). The older baseline is kept, so the next
			// successful poll's deltas cover both intervals.
			if (!status || lhs == null || lhs.length == 0) return;

			// Sorts each entry by its leading column number and strips that prefix, so that every
			// table uses the bare row index as its key. The trailing dot in each prefix keeps "2."
			// from matching "23.7" and keeps "4." from matching "45.7". For example, "46.7" puts
			// its value under key "7" in LBXmitHT.
			for (int cntr = 0; cntr < lhs.length; cntr++) {
				if (lhs[cntr].startsWith("2.")) {
					lhs[cntr] = lhs[cntr].substring(2);
					LinkNameHT.put(lhs[cntr], rhs[cntr]);
				} else if (lhs[cntr].startsWith("23.")) {
					lhs[cntr] = lhs[cntr].substring(3);
					linkSizeHT.put(lhs[cntr], rhs[cntr]);
				} else if (lhs[cntr].startsWith("24.")) {
					lhs[cntr] = lhs[cntr].substring(3);
					linkRateHT.put(lhs[cntr], rhs[cntr]);
				} else if (lhs[cntr].startsWith("3.")) {
					lhs[cntr] = lhs[cntr].substring(2);
					LBCountHT.put(lhs[cntr], rhs[cntr]);
				} else if (lhs[cntr].startsWith("4.")) {
					lhs[cntr] = lhs[cntr].substring(2);
					HBCountHT.put(lhs[cntr], rhs[cntr]);
				} else if (lhs[cntr].startsWith("28.")) {
					lhs[cntr] = lhs[cntr].substring(3);
					LBReXmitHT.put(lhs[cntr], rhs[cntr]);
				} else if (lhs[cntr].startsWith("29.")) {
					lhs[cntr] = lhs[cntr].substring(3);
					HBReXmitHT.put(lhs[cntr], rhs[cntr]);
				} else if (lhs[cntr].startsWith("46.")) {
					lhs[cntr] = lhs[cntr].substring(3);
					LBXmitHT.put(lhs[cntr], rhs[cntr]);
				} else if (lhs[cntr].startsWith("47.")) {
					lhs[cntr] = lhs[cntr].substring(3);
					HBXmitHT.put(lhs[cntr], rhs[cntr]);
				} else if (lhs[cntr].startsWith("44.")) {
					lhs[cntr] = lhs[cntr].substring(3);
					LBRcvdHT.put(lhs[cntr], rhs[cntr]);
				} else if (lhs[cntr].startsWith("45.")) {
					lhs[cntr] = lhs[cntr].substring(3);
					HBRcvdHT.put(lhs[cntr], rhs[cntr]);
				} else if (lhs[cntr].startsWith("53.")) {
					lhs[cntr] = lhs[cntr].substring(3);
					NonComBytesHT.put(lhs[cntr], rhs[cntr]);
				} else if (lhs[cntr].startsWith("54.")) {
					lhs[cntr] = lhs[cntr].substring(3);
					HBNonComBytesHT.put(lhs[cntr], rhs[cntr]);
				} else if (lhs[cntr].startsWith("55.")) {
					lhs[cntr] = lhs[cntr].substring(3);
					BeforeComBytesHT.put(lhs[cntr], rhs[cntr]);
				} else if (lhs[cntr].startsWith("56.")) {
					lhs[cntr] = lhs[cntr].substring(3);
					HBeforeComBytesHT.put(lhs[cntr], rhs[cntr]);
				} else if (lhs[cntr].startsWith("57.")) {
					lhs[cntr] = lhs[cntr].substring(3);
					AfterComHT.put(lhs[cntr], rhs[cntr]);
				} else if (lhs[cntr].startsWith("58.")) {
					lhs[cntr] = lhs[cntr].substring(3);
					HBAfterComHT.put(lhs[cntr], rhs[cntr]);
				}
			}

			if (debug) {
				System.out.println();
				System.out.println("SNMP WALK Output Hashtable values");
				System.out.println("[PsLinkDataTest] Descriptor value " + LinkNameHT);
				System.out.println("[PsLinkDataTest] linkSizeHT===>," + linkSizeHT);
				System.out.println("[PsLinkDataTest] linkRateHT===>," + linkRateHT);
				System.out.println("[PsLinkDataTest] Low_order_bytes_count value " + LBCountHT);
				System.out.println("[PsLinkDataTest] High_order_bytes_count value " + HBCountHT);
				System.out.println("[PsLinkDataTest] Low_order_bytes_xmit value " + LBXmitHT);
				System.out.println("[PsLinkDataTest] Low_order_bytes_rcvd value " + LBRcvdHT);
				System.out.println("[PsLinkDataTest] High_order_bytes_xmit value " + HBXmitHT);
				System.out.println("[PsLinkDataTest] High_order_bytes_rcvd value " + HBRcvdHT);
				System.out.println("[PsLinkDataTest] Low_order_bytes_rexmit value " + LBReXmitHT);
				System.out.println("[PsLinkDataTest] High_order_bytes_rexmit value " + HBReXmitHT);
				System.out.println("[PsLinkDataTest] NonCompressBytesHT==>" + NonComBytesHT);
				System.out.println("[PsLinkDataTest] HBNonCompressBytesHT==>" + HBNonComBytesHT);
				System.out.println("[PsLinkDataTest] BeforeCompressBytesHT==>" + BeforeComBytesHT);
				System.out.println("[PsLinkDataTest] HBeforeCompressBytesHT==>" + HBeforeComBytesHT);
				System.out.println("[PsLinkDataTest] AfterCompressionHT==>" + AfterComHT);
				System.out.println("[PsLinkDataTest] HBAfterCompressionHT==>" + HBAfterComHT);
				System.out.println();
			}
			// Each diff table holds a Double per row index, or -5 where no usable delta exists. On
			// the first poll every prev table is still empty, so every counter delta is -5.
			Hashtable diffLBCntHT = getDiff(LBCountHT, prevLBCountHT);
			Hashtable diffHBCntHT = getDiff(HBCountHT, prevHBCountHT);
			Hashtable diffLBReXmitHT = getDiff(LBReXmitHT, prevLBReXmitHT);
			Hashtable diffHBReXmitHT = getDiff(HBReXmitHT, prevHBReXmitHT);
			Hashtable diffLBRcvdHT = getDiff(LBRcvdHT, prevLBRcvdHT);
			Hashtable diffHBRcvdHT = getDiff(HBRcvdHT, prevHBRcvdHT);
			Hashtable diffLBXmitHT = getDiff(LBXmitHT, prevLBXmitHT);
			Hashtable diffHBXmitHT = getDiff(HBXmitHT, prevHBXmitHT);
			Hashtable diffNonCompHT = getDiff(NonComBytesHT, prevNonComBytesHT);
			Hashtable diffHbNonCompHT = getDiff(HBNonComBytesHT, prevHBNonComBytesHT);
			Hashtable diffBeCompHT = getDiff(BeforeComBytesHT, prevBeforeComBytesHT);
			Hashtable diffHBeCompHT = getDiff(HBeforeComBytesHT, prevHBeforeComBytesHT);
			Hashtable diffAfrCompHT = getDiff(AfterComHT, prevAfterComHT);
			Hashtable diffHbAfrCompHT = getDiff(HBAfterComHT, prevHBAfterComHT);

			// Rows come from the name column only. A row index that appears in other columns but
			// has no name is never reported. Hashtable enumeration has no fixed order, so measures
			// are added in no set order.
			for (Enumeration enm = LinkNameHT.keys(); enm != null && enm.hasMoreElements();) {
				// skip keys that start with "."
				double doublHbCnt, doublLbCnt, doublHbReXmt, doublLbReXmt, doublHbXmt, doublLbXmt, doublHbRcvd, doublLbRcvd,
						doublHbCompNon, doublHbNonComp, doublCompBfr, doublCompAfr, doublHbCompBfr, doublHbCompAfr;
				doublHbCnt = doublLbCnt = doublHbReXmt = doublLbReXmt = doublHbXmt = doublLbXmt = doublHbRcvd = doublLbRcvd = -5.0;
				doublHbCompNon = doublHbNonComp = doublCompBfr = doublCompAfr = doublHbCompBfr = doublHbCompAfr = -5.0;
				String key = (String) enm.nextElement();
				if (key.startsWith(".")) continue;
				ArrayList alSynParam = new ArrayList();
				double linkSizeVal, dLinkRateVal;

				// Used as the measure name. It is never null here, because a Hashtable stores no
				// null values and the key comes from this same table.
				String descriptVal = (String) LinkNameHT.get(key);
				String strLinkSize = (String) linkSizeHT.get(key);
				String strLinkRate = (String) linkRateHT.get(key);
				// A row missing from a diff table, for example because its current value was empty
				// or failed to parse, also yields -5.
				doublLbCnt = getDiffValue(diffLBCntHT, key);
				doublHbCnt = getDiffValue(diffHBCntHT, key);
				doublLbReXmt = getDiffValue(diffLBReXmitHT, key);
				doublHbReXmt = getDiffValue(diffHBReXmitHT, key);
				doublLbXmt = getDiffValue(diffLBXmitHT, key);
				doublHbXmt = getDiffValue(diffHBXmitHT, key);
				doublLbRcvd = getDiffValue(diffLBRcvdHT, key);
				doublHbRcvd = getDiffValue(diffHBRcvdHT, key);
				doublHbCompNon = getDiffValue(diffNonCompHT, key);
				doublHbNonComp = getDiffValue(diffHbNonCompHT, key);
				doublCompBfr = getDiffValue(diffBeCompHT, key);
				doublHbCompBfr = getDiffValue(diffHBeCompHT, key);
				doublCompAfr = getDiffValue(diffAfrCompHT, key);
				doublHbCompAfr = getDiffValue(diffHbAfrCompHT, key);

				// Missing or blank size or rate text becomes "-5". getValue then returns a
				// negative number, which is reported as -5.
				if (strLinkSize == null || strLinkSize.trim().length() == 0) strLinkSize = "-5";
				double dSize = getValue(strLinkSize);
				if (dSize < 0) {
					linkSizeVal = -5.0;
				} else {
					// Size and rate are divided by 1000, not by bytokb. For example, a rate of
					// 10000 is reported as 10.0.
					linkSizeVal = dSize / 1000;
				}
				if (strLinkRate == null || strLinkRate.trim().length() == 0) strLinkRate = "-5";
				dSize = getValue(strLinkRate);
				if (dSize < 0) {
					dLinkRateVal = -5.0;
				} else dLinkRateVal = dSize / 1000;

				// Any negative delta is the -5 marker, so it is kept as -5 instead of being
				// scaled. Real deltas are never negative, because getDiff only subtracts when the
				// current value is at least the previous one.
				if (doublLbCnt < 0) doublLbCnt = -5.0;
				else doublLbCnt = doublLbCnt / bytokb;

				if (doublHbCnt < 0) doublHbCnt = -5.0;
				else doublHbCnt = doublHbCnt / bytokb;

				if (doublLbReXmt < 0) doublLbReXmt = -5.0;
				else doublLbReXmt = doublLbReXmt / bytokb;

				if (doublHbReXmt < 0) doublHbReXmt = -5.0;
				else doublHbReXmt = doublHbReXmt / bytokb;

				if (doublLbXmt < 0) doublLbXmt = -5.0;
				else doublLbXmt = doublLbXmt / bytokb;

				if (doublHbXmt < 0) doublHbXmt = -5.0;
				else doublHbXmt = doublHbXmt / bytokb;

				if (doublHbRcvd < 0) doublHbRcvd = -5.0;
				else doublHbRcvd = doublHbRcvd / bytokb;

				if (doublLbRcvd < 0) doublLbRcvd = -5.0;
				else doublLbRcvd = doublLbRcvd / bytokb;

				if (doublHbCompNon < 0) doublHbCompNon = -5.0;
				else doublHbCompNon = doublHbCompNon / bytokb;

				if (doublHbNonComp < 0) doublHbNonComp = -5.0;
				else doublHbNonComp = doublHbNonComp / bytokb;

				if (doublCompBfr < 0) doublCompBfr = -5.0;
				else doublCompBfr = doublCompBfr / bytokb;

				if (doublHbCompBfr < 0) doublHbCompBfr = -5.0;
				else doublHbCompBfr = doublHbCompBfr / bytokb;

				if (doublCompAfr < 0) doublCompAfr = -5.0;
				else doublCompAfr = doublCompAfr / bytokb;

				if (doublHbCompAfr < 0) doublHbCompAfr = -5.0;
				else doublHbCompAfr = doublHbCompAfr / bytokb;

				if (debug) {
					System.out.println();
					System.out.println("[PsLinkDataTest] Differential value of previous & current measure");
					System.out.println("[PsLinkDataTest] Descriptor value " + LinkNameHT);
					System.out.println("[PsLinkDataTest] linkSizeVal===>," + linkSizeVal);
					System.out.println("[PsLinkDataTest] dLinkRateVal===>," + dLinkRateVal);
					System.out.println("[PsLinkDataTest] Low_order_bytes_count value " + doublLbCnt);
					System.out.println("[PsLinkDataTest] High_order_bytes_count value " + doublHbCnt);
					System.out.println("[PsLinkDataTest] Low_order_bytes_xmit value " + doublLbXmt);
					System.out.println("[PsLinkDataTest] Low_order_bytes_rcvd value " + doublLbRcvd);
					System.out.println("[PsLinkDataTest] High_order_bytes_xmit value " + doublHbXmt);
					System.out.println("[PsLinkDataTest] High_order_bytes_rcvd value " + doublHbRcvd);
					System.out.println("[PsLinkDataTest] Low_order_bytes_rexmit value " + doublLbReXmt);
					System.out.println("[PsLinkDataTest] High_order_bytes_rexmit value " + doublHbReXmt);
					System.out.println("[PsLinkDataTest] NonCompressBytes==>" + doublHbCompNon);
					System.out.println("[PsLinkDataTest] HBNonCompressBytes==>" + doublHbNonComp);
					System.out.println("[PsLinkDataTest] BeforeCompressBytes==>" + doublCompBfr);
					System.out.println("[PsLinkDataTest] HBeforeCompressBytes==>" + doublHbCompBfr);
					System.out.println("[PsLinkDataTest] AfterCompression==>" + doublCompAfr);
					System.out.println("[PsLinkDataTest] HBAfterCompression==>" + doublHbCompAfr);
					System.out.println();
				}

				// The order of these adds fixes which position each measure takes in the row. Any
				// change must keep the count equal to PsLinkDataTest_measureCount.
				alSynParam.add(new Double(linkSizeVal));
				alSynParam.add(new Double(dLinkRateVal));
				alSynParam.add(new Double(doublLbCnt));
				alSynParam.add(new Double(doublHbCnt));
				alSynParam.add(new Double(doublLbXmt));
				alSynParam.add(new Double(doublLbRcvd));
				alSynParam.add(new Double(doublHbXmt));
				alSynParam.add(new Double(doublHbRcvd));
				alSynParam.add(new Double(doublLbReXmt));
				alSynParam.add(new Double(doublHbReXmt));
				alSynParam.add(new Double(doublHbCompNon));
				alSynParam.add(new Double(doublHbNonComp));
				alSynParam.add(new Double(doublCompBfr));
				alSynParam.add(new Double(doublHbCompBfr));
				alSynParam.add(new Double(doublCompAfr));
				alSynParam.add(new Double(doublHbCompAfr));


				if (debug) System.out.println("[PsLinkDataTest] ===>" + descriptVal + " ===> " + alSynParam);
				// One call per named row, with the description as the name and the sixteen values
				// in list order.
				addNewMeasure(descriptVal, alSynParam);
			}

		} catch (Exception e) {
			// An exception here stops the remaining rows. finish() below still runs, so any tables
			// already filled become the next baseline.
			logToErrorFile("Error:", "PsLinkDataTest.computeMeasures", e.toString());
			e.printStackTrace();
		}


		finish();

	}

	/**
	 * Returns -5 for null or non-numeric text. Valid negative numbers are returned as they are,
	 * and the caller maps them to -5.
	 */
	private double getValue(String hb) {
		if (hb == null) return -5;
		double d = -5.0;
		try {

			d = Double.parseDouble(hb);

		} catch (Exception e) {
			return -5.0;
		}
		return d;
	}

	/**
	 * Returns the delta stored for key, or -5 when there is none.
	 */
	private double getDiffValue(Hashtable ht, String key) {
		Double d = (Double) ht.get(key);
		return d == null ? -5.0 : d.doubleValue();
	}

	/**
	 * Builds a table of per-key deltas for each key present in current. A missing or blank
	 * previous value stores -5. A blank current value with a valid previous one stores nothing, so
	 * that key reads as -5 later.
	 */
	private Hashtable getDiff(Hashtable current, Hashtable prev) {
		Hashtable ht = new Hashtable();
		// A null table on either side gives an empty result, so every key later reads -5.
		if (current == null || prev == null) return ht;

		for (Enumeration enm = current.keys(); enm != null && enm.hasMoreElements() ;) {
			String key = (String) enm.nextElement();
			String strcurr = (String) current.get(key);
			String strprev = (String) prev.get(key);

			double  dcurr, dprev ;
			dcurr = dprev = -5.0;

			try

			{
				// Keys that are new since the last poll have no baseline and get -5 instead of a
				// delta.
				if (strprev == null || strprev.trim().length() < 1) {
					ht.put(key, new Double(-5.0));

				} else {
					dprev = Double.parseDouble(strprev);

					if (strcurr != null && strcurr.trim().length() > 0) {
						dcurr = Double.parseDouble(strcurr);

						double ddiff = -5.0;
						// A negative baseline, or a counter that went down, gives -5 instead of a
						// negative delta. For example, previous 900 and current 100 yield -5,
						// while previous 100 and current 900 yield 800.
						if (dprev >= 0 && dcurr >= dprev) {
							ddiff = dcurr - dprev;

						}

						if (ddiff < 0) ddiff = -5.0;
						ht.put(key, new Double(ddiff));
					}
				}
			} catch (Exception e) {
				logToErrorFile("Error:", "PsLinkDataTest.getDiff", e.toString());
				e.printStackTrace();
			}
		}
		return ht;
	}

	/**
	 * Runs a single poll with empty dynamic info. With no earlier poll, the prev tables are empty,
	 * so every counter measure comes out as -5.
	 */
	public static void main(String args[]) {

		PsLinkDataTest testRHL = new PsLinkDataTest(args);
		Hashtable dynInfo = new Hashtable();
		testRHL.computeMeasures(dynInfo);
	}


}
