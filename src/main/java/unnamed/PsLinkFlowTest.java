/*
 * Polls a per-link SNMP table once per call and reports, for each named link, how much six TCP
 * flow counters grew since the previous call. computeMeasures walks descOid and sorts each
 * returned suffix by its column prefix into one table per counter, keyed by link index. It then
 * runs getDiff on each current/previous pair and passes a six-value list per link name to
 * addNewMeasure. start() builds fresh current tables before a poll and finish() makes them the
 * previous tables afterwards, so state carries from one call to the next. On the first call every
 * value therefore comes out -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is the linkwise test class 
 * This will get the Flow information for each link
 *
 */

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
// Linkwise Test(Flow Information):
// 
// This is Linkwise test Calls once per iteration.
// This polls 6 measurements of flow information for each link.
//
// 1. Number of Tcp_flows_count
// 2. Number of Tcp_flows_exited_count
// 3. Number of Tcp_flows_refused_count
// 4. Number of Tcp_flows_ignored_count
// 5. Number of Tcp_flows_aborted_count
// 6. Number of Tcp_flows_denied_count
//
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////.

public class PsLinkFlowTest extends EgSnmpGenericTest
{
	/**
	 * Root of the table walked each poll; each returned left-hand suffix is a column number (2, 13
	 * to 18) followed by the link index.
	 */
	private static String descOid = ".1.3.6.1.4.1.2334.2.1.2.2.1";
	
	/**
	 * Raw counter strings from the last completed poll, keyed by link index, which getDiff uses as
	 * the baseline. They start empty, so the first poll has no baseline.
	 */
	private Hashtable prevTcpFlowHT = new Hashtable();
	private Hashtable prevTcpExitHT = new Hashtable();
	private Hashtable prevTcpRefusedHT = new Hashtable();
	private Hashtable prevTcpIgnoredHT = new Hashtable();
	private Hashtable prevTcpAbortedHT = new Hashtable();
	private Hashtable prevTcpDeniedHT = new Hashtable();
	
	/**
	 * Link index to link name; only indexes present here produce a measure set.
	 */
	Hashtable LinkNameHT = new Hashtable();

	/**
	 * Counter strings from the current poll, keyed by link index; start() replaces these tables at
	 * the beginning of each call.
	 */
	Hashtable tcpFlowHT = new Hashtable();
	Hashtable tcpExitHT = new Hashtable();
	Hashtable tcpRefusedHT = new Hashtable();
	Hashtable tcpIgnoredHT = new Hashtable();
	Hashtable tcpAbortedHT = new Hashtable();
	Hashtable tcpDeniedHT = new Hashtable();

	/**
	 * Must equal the number of values added per link in computeMeasures.
	 */
	private static final int PsLinkFlowTest_measureCount = 6;

	public PsLinkFlowTest(String[] args)
	{
		super(args);
		setMeasureCount(PsLinkFlowTest_measureCount);

	}

	/**
	 * New tables are created rather than cleared in place because finish() hands these same
	 * objects over as the previous tables, and clearing them would wipe the baseline too.
	 */
	private void start()
	{
		LinkNameHT = new Hashtable();
		tcpFlowHT = new Hashtable();
		tcpExitHT = new Hashtable();
		tcpRefusedHT = new Hashtable();
		tcpIgnoredHT = new Hashtable();
		tcpAbortedHT = new Hashtable();
		tcpDeniedHT = new Hashtable();
	}

	/**
	 * Moves references, not copies, so the tables filled during this poll become the baseline for
	 * the next one.
	 */
	private void finish()
	{
		prevTcpFlowHT = tcpFlowHT;
		prevTcpExitHT = tcpExitHT;
		prevTcpRefusedHT = tcpRefusedHT;
		prevTcpIgnoredHT = tcpIgnoredHT;
		prevTcpAbortedHT = tcpAbortedHT;
		prevTcpDeniedHT = tcpDeniedHT;
	}

	/**
	 * Walks the link table, computes the differential flow values against the
	 * previous iteration and adds one measure set per link. Calls once per iteration.
	 *
	 */
	@Override
	public void computeMeasures(Hashtable constants)
	{
		start();

		try
		{
			// A failed or empty walk returns early, which also skips finish(): the previous tables
			// keep the last completed poll's values while the current ones stay empty.
			if (!runSnmpCmdForOid(descOid))
				return;
			if (lhs == null || lhs.length == 0)
				return;
			// lhs and rhs are read as parallel arrays of suffix and value. The column prefix is
			// stripped in place, so each table is keyed by the link index alone; for example,
			// "13.4" becomes key "4" in tcpFlowHT, matching key "4" in LinkNameHT.
			for (int i = 0; i < lhs.length; i++)
			{
				if (lhs[i].startsWith("2."))
				{
					lhs[i] = lhs[i].substring(2);
					LinkNameHT.put(lhs[i],rhs[i]);
				} else if (lhs[i].startsWith("13."))
				{
					lhs[i] = lhs[i].substring(3);
					tcpFlowHT.put(lhs[i],rhs[i]);
				} else if (lhs[i].startsWith("14."))
				{
					lhs[i] = lhs[i].substring(3);
					tcpExitHT.put(lhs[i],rhs[i]);
				} else if (lhs[i].startsWith("15."))
				{
					lhs[i] = lhs[i].substring(3);
					tcpRefusedHT.put(lhs[i],rhs[i]);
				} else if (lhs[i].startsWith("16."))
				{
					lhs[i] = lhs[i].substring(3);
					tcpIgnoredHT.put(lhs[i],rhs[i]);
				} else if (lhs[i].startsWith("17"))
				{
					lhs[i] = lhs[i].substring(3);
					tcpAbortedHT.put(lhs[i],rhs[i]);
				} else if (lhs[i].startsWith("18."))
				{
					lhs[i] = lhs[i].substring(3);
					tcpDeniedHT.put(lhs[i],rhs[i]);
				}

			}
			if (debug)
			{
				// SNMP WALK Descriptor String
				System.out.println();
				System.out.println("SNMP WALK Output Hashtable values");
				System.out.println();
				System.out.println("[PsLinkFlowTest] Descriptor value " + LinkNameHT);
				System.out.println("[PsLinkFlowTest] Tcp_flows_count value "+ tcpFlowHT );
				System.out.println("[PsLinkFlowTest] Tcp_flows_exited_count value " + tcpExitHT );
				System.out.println("[PsLinkFlowTest] Tcp_flows_refused_count value " + tcpRefusedHT );
				System.out.println("[PsLinkFlowTest] Tcp_flows_ignored_count value " + tcpIgnoredHT );
				System.out.println("[PsLinkFlowTest] Tcp_flows_aborted_count value " + tcpAbortedHT );
				System.out.println("[PsLinkFlowTest] Tcp_flows_denied_count value " + tcpDeniedHT );			
				System.out.println();

			}
			
			// Each diff table holds, per link index, the growth since the last poll or -5,
			// following the rules in getDiff.
			Hashtable flowDiffHT = getDiff(tcpFlowHT, prevTcpFlowHT);
			Hashtable exitDiffHT = getDiff(tcpExitHT, prevTcpExitHT);
			Hashtable refusedDiffHT = getDiff(tcpRefusedHT, prevTcpRefusedHT);
			Hashtable ignoredDiffHT = getDiff(tcpIgnoredHT, prevTcpIgnoredHT);
			Hashtable abortedDiffHT = getDiff(tcpAbortedHT, prevTcpAbortedHT);
			Hashtable deniedDiffHT = getDiff(tcpDeniedHT, prevTcpDeniedHT);

			Enumeration enumeration = LinkNameHT.keys();

			// Iteration follows LinkNameHT, so counters for an index with no name entry are never
			// reported.
			while (enumeration != null && enumeration.hasMoreElements())
			{
				String eleKey = (String) enumeration.nextElement();

				if (eleKey.startsWith("."))
					continue;

				String linkName = (String) LinkNameHT.get(eleKey);

				// A link with a name but no parsed counter entry has no value here, so that
				// measure is reported as -5.
				double flowValue = flowDiffHT.get(eleKey) != null ? ((Double) flowDiffHT.get(eleKey)).doubleValue() : -5;
				double exitValue = exitDiffHT.get(eleKey) != null ? ((Double) exitDiffHT.get(eleKey)).doubleValue() : -5;
				double refusedValue = refusedDiffHT.get(eleKey) != null ? ((Double) refusedDiffHT.get(eleKey)).doubleValue() : -5;
				double ignoredValue = ignoredDiffHT.get(eleKey) != null ? ((Double) ignoredDiffHT.get(eleKey)).doubleValue() : -5;
				double abortedValue = abortedDiffHT.get(eleKey) != null ? ((Double) abortedDiffHT.get(eleKey)).doubleValue() : -5;
				double deniedValue = deniedDiffHT.get(eleKey) != null ? ((Double) deniedDiffHT.get(eleKey)).doubleValue() : -5;			
				
				if (debug)
				{
					System.out.println();
					System.out.println("[PsLinkFlowTest] Differential value of previous & current measure");
					System.out.println();
					System.out.println("[PsLinkFlowTest] Tcp_flows_count Diff value "+ flowValue);
					System.out.println("[PsLinkFlowTest] Tcp_flows_exited_count Diff value " + exitValue);
					System.out.println("[PsLinkFlowTest] Tcp_flows_refused_count Diff value " + refusedValue);
					System.out.println("[PsLinkFlowTest] Tcp_flows_ignored_count Diff value " + ignoredValue);
					System.out.println("[PsLinkFlowTest] Tcp_flows_aborted_count Diff value " + abortedValue);
					System.out.println("[PsLinkFlowTest] Tcp_flows_denied_count Diff value " + deniedValue);
					System.out.println();

				}
				// The order must match the six measures in the class header: flows, exited,
				// refused, ignored, aborted, denied.
				ArrayList ar = new ArrayList();
				ar.add(new Double(flowValue));
				ar.add(new Double(exitValue));
				ar.add(new Double(refusedValue));
				ar.add(new Double(ignoredValue));
				ar.add(new Double(abortedValue));
				ar.add(new Double(deniedValue));
				
				if (debug)
				{
					System.out.println("[PsLinkFlowTest] ===>" + linkName + " ===> "+ ar);
				}
				addNewMeasure(linkName, ar);
			}

		} catch (Exception ex)
		{
			// An exception abandons the remaining links, but finish() below still runs, so
			// whatever was parsed becomes the next baseline.
			logToErrorFile("Error:", entity+ ",error occur in computeMeasures", ex.toString());
			ex.printStackTrace();
		}

		finish();

	}
	/**
	 * Method used to find the differential value of previous and current measure
	 * @param currentValHT current Hashtable which specific mib value
	 * @param prevValHT previous Hashtable which specific mib value
	 * @return differential hashtable
	 */
	private Hashtable getDiff(Hashtable currentValHT, Hashtable prevValHT)
	{
		// Only keys of the current table are visited. A null or blank current value leaves no
		// entry, and the caller then uses -5. Otherwise the result is current minus previous, or
		// -5. For example, previous "120" and current "150" give 30.0.
		Hashtable diffHT = new Hashtable();
		if (currentValHT == null || prevValHT == null)
		{
			return diffHT;
		}
		Enumeration enumeration = currentValHT.keys();
		while (enumeration != null && enumeration.hasMoreElements())
		{
			String eleKey = (String) enumeration.nextElement();
			String currentVal = (String) currentValHT.get(eleKey);
			String prevVal = (String) prevValHT.get(eleKey);
			
			double difference = -5;
			double currentMeasure = -5;
			double previousMeasure = -5;

			try
			{
				if (currentVal != null && currentVal.trim().length() > 0)
					currentMeasure = Double.parseDouble(currentVal);
				else
					continue;

				// There is no baseline for this index, as on the first poll or for a newly seen
				// link, so the measure is -5.
				if (prevVal != null && prevVal.trim().length() > 0)
					previousMeasure = Double.parseDouble(prevVal);
				else
				{
					diffHT.put(eleKey, new Double(-5));
					continue;
				}
				// A counter that went down, such as 150 then 20, or a negative baseline fails this
				// test and leaves the difference at -5.
				if (previousMeasure >= 0 && currentMeasure >= previousMeasure)
				{
					difference = currentMeasure - previousMeasure;
				}
				if (difference < 0)
					difference = -5;
				diffHT.put(eleKey, new Double(difference));
			} catch(Exception e)
			{
				// A value that does not parse as a number drops only this key; the loop carries on
				// with the others.
				logToErrorFile("Error:", entity + ",error occur in getDiff", e.toString());
				e.printStackTrace();
			}
		}
		return diffHT;
	}
	
	public static void main(String[] args)
	{
		PsLinkFlowTest obj = new PsLinkFlowTest(args);
		// A single call has no baseline, so every value it reports is -5.
		obj.computeMeasures(new Hashtable());
	}
}
