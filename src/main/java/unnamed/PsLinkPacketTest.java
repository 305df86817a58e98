/*
 * Polls the same per-link SNMP table and reports, per named link, how much ten packet and drop
 * counters grew since the previous call. computeMeasures walks descOid and sorts each returned
 * suffix by its column prefix into one table per counter, keyed by link index. It diffs each table
 * against the one kept from the last call with getDiff and passes a ten-value list per link name
 * to addNewMeasure. start() must run before parsing and finish() after it, so that each call's
 * tables become the next call's baseline. On the first call every value comes out -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is the linkwise test class This will get the Packet information for each
 * link Parameter: 1.host ipAddress/name
 */
public class PsLinkPacketTest extends EgSnmpGenericTest
{
	/**
	 * Table root walked each poll; each returned suffix is a column number (2, 5 to 7, 30 to 36)
	 * followed by the link index.
	 */
	private static String descOid = ".1.3.6.1.4.1.2334.2.1.2.2.1";

	/**
	 * Baseline counter strings from the last completed poll, keyed by link index; these are empty
	 * until the first poll finishes.
	 */
	private Hashtable prevPktsCountHT = new Hashtable();
	private Hashtable prevTcpPktsHT = new Hashtable();
	private Hashtable prevTCPReXmitPktsHT = new Hashtable();
	private Hashtable prevPktsXmitHT = new Hashtable();
	private Hashtable prevPktsRcvdHT = new Hashtable();
	private Hashtable prevRcvdDropHT = new Hashtable();
	private Hashtable prevXmitDropHT = new Hashtable();
	private Hashtable prevNoBufdropHT = new Hashtable();
	private Hashtable prevHwRcvdDropHT = new Hashtable();
	private Hashtable prevHwXmitDropHT = new Hashtable();
	

	/**
	 * Link index to link name; this table decides which links get a measure set.
	 */
	Hashtable linkNameHT = new Hashtable();
	/**
	 * Current-poll counter strings keyed by link index, rebuilt by start() on each call.
	 */
	Hashtable pktsCountHT = new Hashtable();
	Hashtable tcpPktsHT = new Hashtable();
	Hashtable tcpReXmitPktsHT = new Hashtable();
	Hashtable pktsXmitHT = new Hashtable();
	Hashtable pktsRcvdHT = new Hashtable();
	Hashtable xmitDropHT = new Hashtable();
	Hashtable rcvdDropHT = new Hashtable();
	Hashtable noBufdropHT = new Hashtable();
	Hashtable hwXmitDropHT = new Hashtable();
	Hashtable hwRcvdDropHT = new Hashtable();
	
	/**
	 * Must equal the ten values added per link in computeMeasures.
	 */
	private static final int PsLinkPacketTest_measureCount = 10;

	public PsLinkPacketTest(String[] args)
	{
		super(args);
		setMeasureCount(PsLinkPacketTest_measureCount);
		// The SNMP port, version and community are taken from the parsed arguments before any walk
		// runs.
		snmpPortNo = getValueForParam("snmpport");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest=true;
	}

	/**
	 * New tables are created rather than cleared because finish() passes these same objects on as
	 * the previous tables; clearing them in place would also empty the baseline.
	 */
	private void start()
	{
		linkNameHT = new Hashtable();
		pktsCountHT = new Hashtable();
		tcpPktsHT = new Hashtable();
		tcpReXmitPktsHT = new Hashtable();
		pktsXmitHT = new Hashtable();
		pktsRcvdHT = new Hashtable();
		xmitDropHT = new Hashtable();
		rcvdDropHT = new Hashtable();
		noBufdropHT = new Hashtable();
		hwXmitDropHT = new Hashtable();
		hwRcvdDropHT = new Hashtable();
	}

	/**
	 * Assigns references without copying, so this poll's tables serve as the baseline for the next
	 * call.
	 */
	private void finish()
	{
		prevPktsCountHT = pktsCountHT;
		prevTcpPktsHT = tcpPktsHT;
		prevTCPReXmitPktsHT = tcpReXmitPktsHT;
		prevPktsXmitHT = pktsXmitHT;
		prevPktsRcvdHT = pktsRcvdHT;
		prevXmitDropHT = xmitDropHT;
		prevRcvdDropHT = rcvdDropHT;
		prevNoBufdropHT = noBufdropHT;
		prevHwXmitDropHT = hwXmitDropHT;
		prevHwRcvdDropHT = hwRcvdDropHT;
	}

	@Override
	public void computeMeasures(Hashtable constants)
	{
		start();
		try
		{
			// A failed or empty walk returns early and skips finish(), so the baseline stays at
			// the last completed poll while the current tables remain empty.
			if (!runSnmpCmdForOid(descOid))
				return;
			if (lhs == null || lhs.length == 0)
				return;
			// Single-digit columns need two characters removed and two-digit columns need three,
			// so "5.7" and "31.7" both leave key "7". Every table then shares the link index used
			// in linkNameHT. lhs is changed in place.
			for (int i = 0; i < lhs.length; i++)
			{
				if (lhs[i].startsWith("2."))
				{
					lhs[i] = lhs[i].substring(2);
					linkNameHT.put(lhs[i],rhs[i]);
				} else if (lhs[i].startsWith("5."))
				{
					lhs[i] = lhs[i].substring(2);
					pktsCountHT.put(lhs[i],rhs[i]);
				} else if (lhs[i].startsWith("6."))
				{
					lhs[i] = lhs[i].substring(2);
					tcpPktsHT.put(lhs[i],rhs[i]);
				} else if (lhs[i].startsWith("7."))
				{
					lhs[i] = lhs[i].substring(2);
					tcpReXmitPktsHT.put(lhs[i],rhs[i]);
				} else if (lhs[i].startsWith("31."))
				{
					lhs[i] = lhs[i].substring(3);
					pktsXmitHT.put(lhs[i],rhs[i]);
				} else if (lhs[i].startsWith("30."))
				{
					lhs[i] = lhs[i].substring(3);
					pktsRcvdHT.put(lhs[i],rhs[i]);
				} else if (lhs[i].startsWith("34."))
				{
					lhs[i] = lhs[i].substring(3);
					xmitDropHT.put(lhs[i],rhs[i]);
				} else if (lhs[i].startsWith("33"))
				{
					lhs[i] = lhs[i].substring(3);
					rcvdDropHT.put(lhs[i],rhs[i]);
				} else if (lhs[i].startsWith("32."))
				{
					lhs[i] = lhs[i].substring(3);
					noBufdropHT.put(lhs[i],rhs[i]);
				} else if(lhs[i].startsWith("36."))
				{
					lhs[i] = lhs[i].substring(3);
					hwXmitDropHT.put(lhs[i],rhs[i]);
				} else if(lhs[i].startsWith("35."))
				{
					lhs[i] = lhs[i].substring(3);
					hwRcvdDropHT.put(lhs[i],rhs[i]);
				}
			}
			if (debug) 
			{
				System.out.println();
				System.out.println("SNMP WALK Output Hashtable values");
				System.out.println();
				System.out.println("[PsLinkPacketTest] Packet_count value " + pktsCountHT);
				System.out.println("[PsLinkPacketTest] Tcp_packet_count value " + tcpPktsHT);
				System.out.println("[PsLinkPacketTest] Tcp_retransmitted_packet_count value,"+ tcpReXmitPktsHT);
				System.out.println("[PsLinkPacketTest] Total_pkts_xmit value " + pktsXmitHT);
				System.out.println("[PsLinkPacketTest] Total_pkts_rcvd value "+ pktsRcvdHT);
				System.out.println("[PsLinkPacketTest] Xmit_pkts_dropped value "+ xmitDropHT);
				System.out.println("[PsLinkPacketTest] Rcvd_pkts_dropped value "+ rcvdDropHT);
				System.out.println("[PsLinkPacketTest] Rcvd_pkts_noBuffer_dropped value "+ noBufdropHT);
				System.out.println("[PsLinkPacketTest] Hw_error_trans_pkts_dropped value "+ hwXmitDropHT);
				System.out.println("[PsLinkPacketTest] Hw_error_rcvd_pkts_dropped value "+ hwRcvdDropHT);
				System.out.println();

			}
			
			// Each diff table maps a link index to its growth since the last poll, or to -5 when
			// getDiff cannot compute it.
			Hashtable pktsDiffHT = getDiff(pktsCountHT, prevPktsCountHT);
			Hashtable tcpPktsDiffHT = getDiff(tcpPktsHT, prevTcpPktsHT);
			Hashtable tcpReXmitDiffHT = getDiff(tcpReXmitPktsHT,
					prevTCPReXmitPktsHT);
			Hashtable pktsXmitDiffHT = getDiff(pktsXmitHT, prevPktsXmitHT);
			Hashtable pktsRcvdDiffHT = getDiff(pktsRcvdHT, prevPktsRcvdHT);
			Hashtable xmitDropDiffHT = getDiff(xmitDropHT, prevXmitDropHT);
			Hashtable rcvdDropDiffHT = getDiff(rcvdDropHT, prevRcvdDropHT);
			Hashtable noBufDropDiffHT = getDiff(noBufdropHT, prevNoBufdropHT);
			Hashtable hwXmitDropDiffHT = getDiff(hwXmitDropHT, prevHwXmitDropHT);
			Hashtable hwRcvdDropDiffHT = getDiff(hwRcvdDropHT, prevHwRcvdDropHT);

			Enumeration enumeration = linkNameHT.keys();

			// Only indexes with a name entry are reported; counters under other indexes are
			// ignored.
			while (enumeration != null && enumeration.hasMoreElements())
			{
				String eleKey = (String) enumeration.nextElement();

				if (eleKey.startsWith("."))
					continue;

				String linkName = (String) linkNameHT.get(eleKey);

				// A named link that is missing from a counter table gets -5 for that measure.
				double pktsCountVal = pktsDiffHT.get(eleKey) != null ? ((Double) pktsDiffHT.get(eleKey))
						.doubleValue() : -5;
				double tcpPktsVal = tcpPktsDiffHT.get(eleKey) != null ? ((Double) tcpPktsDiffHT.get(eleKey))
						.doubleValue() : -5;
				double tcpReXmitPktsVal = tcpReXmitDiffHT.get(eleKey) != null ? ((Double) tcpReXmitDiffHT.get(eleKey))
						.doubleValue() : -5;
				double pktsXmitVal = pktsXmitDiffHT.get(eleKey) != null ? ((Double) pktsXmitDiffHT.get(eleKey)).doubleValue() : -5;
				double pktsRcvdVal = pktsRcvdDiffHT.get(eleKey) != null ? ((Double) pktsRcvdDiffHT.get(eleKey)).doubleValue() : -5;
				double xmitDropVal = xmitDropDiffHT.get(eleKey) != null ? ((Double) xmitDropDiffHT.get(eleKey)).doubleValue() : -5;
				double rcvdDropVal = rcvdDropDiffHT.get(eleKey) != null ? ((Double) rcvdDropDiffHT.get(eleKey)).doubleValue() : -5;
				double noBufDropVal = noBufDropDiffHT.get(eleKey) != null ? ((Double) noBufDropDiffHT.get(eleKey)).doubleValue() : -5;
				double hwXmitDropVal = hwXmitDropDiffHT.get(eleKey) != null ? ((Double) hwXmitDropDiffHT.get(eleKey)).doubleValue() : -5;
				double hwRcvdDropVal = hwRcvdDropDiffHT.get(eleKey) != null ? ((Double) hwRcvdDropDiffHT.get(eleKey)).doubleValue() : -5;
				

				if (debug)
				{
					System.out.println();
					System.out.println("[PsLinkPacketTest] Differential value of previous & current measure");
					System.out.println("[PsLinkPacketTest] Packet_count Diff value "+ pktsCountVal);
					System.out.println("[PsLinkPacketTest] Tcp_packet_count Diff value " + tcpPktsVal);
					System.out.println("[PsLinkPacketTest] tcpReXmitPktsVal Diff value " + tcpReXmitPktsVal);
					System.out.println("[PsLinkPacketTest] Total_pkts_xmit Diff value " + pktsXmitVal);
					System.out.println("[PsLinkPacketTest] Total_pkts_rcvd Diff value " + pktsRcvdVal);
					System.out.println("[PsLinkPacketTest] Rcvd_pkts_dropped Diff value " + rcvdDropVal);
					System.out.println("[PsLinkPacketTest] Xmit_pkts_dropped Diff value " + xmitDropVal);
					System.out.println("[PsLinkPacketTest] Rcvd_pkts_noBuffer_dropped Diff value " + noBufDropVal);
					System.out.println("[PsLinkPacketTest] Hw_error_rcvd_pkts_dropped Diff value " + hwRcvdDropVal);
					System.out.println("[PsLinkPacketTest] Hw_error_trans_pkts_dropped Diff value " + hwXmitDropVal);
					System.out.println();
				}
				
				// This order, not the order of the debug lines above, is what addNewMeasure
				// receives: packets, TCP packets, TCP retransmits, transmitted, received, transmit
				// drops, receive drops, no-buffer drops, hardware transmit drops, hardware receive
				// drops.
				ArrayList ar = new ArrayList();
				ar.add(new Double(pktsCountVal));
				ar.add(new Double(tcpPktsVal));
				ar.add(new Double(tcpReXmitPktsVal));
				ar.add(new Double(pktsXmitVal));
				ar.add(new Double(pktsRcvdVal));
				ar.add(new Double(xmitDropVal));
				ar.add(new Double(rcvdDropVal));
				ar.add(new Double(noBufDropVal));
				ar.add(new Double(hwXmitDropVal));
			    ar.add(new Double(hwRcvdDropVal));
				if (debug)
				{
					System.out.println("[PsLinkPacketTest] ===>" + linkName+ " ===> " + ar);
				}
				addNewMeasure(linkName, ar);
			}
		} catch (Exception ex)
		{
			// An exception abandons the remaining links, yet finish() below still runs, so the
			// partly filled tables become the next baseline.
			logToErrorFile("Error:", entity+ ",error occur in computeMeasures",ex.toString());
			ex.printStackTrace();
		}

		finish();

	}

	/**
	 * Differential value of current and previous measure per key; -5 when it
	 * cannot be computed.
	 */
	private Hashtable getDiff(Hashtable currentValHT, Hashtable prevValHT)
	{
		// Only keys of the current table are visited. A null or blank current value gets no entry,
		// a missing previous value gets -5, and otherwise the result is the growth or -5. For
		// example, previous "1000" and current "1250" give 250.0.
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
				
			   // There is no baseline yet for this index (first poll, or a link not seen last
			   // time), so the result is -5 rather than the raw counter.
			   if (prevVal != null && prevVal.trim().length() > 0)
				   previousMeasure = Double.parseDouble(prevVal);
			   else
			   {
				   diffHT.put(eleKey, new Double(-5));						 
				   continue;
			   }
				// Growth is taken only when the baseline is non-negative and the counter did not
				// drop; previous 900 and current 40, for example, leave -5.
				if (previousMeasure >= 0 && currentMeasure >= previousMeasure)
				{
					difference = currentMeasure - previousMeasure;
				}
				if (difference < 0)
					difference = -5;
				diffHT.put(eleKey, new Double(difference));
			} catch(Exception e)
			{
				// A parse failure drops just this key and the loop continues; the caller then
				// reports -5 for it.
				logToErrorFile("Error:", entity + ",error occur in getDiff", e.toString());
				e.printStackTrace();
			}
		}
		return diffHT;
	}

	public static void main(String[] args)
	{
		PsLinkPacketTest obj = new PsLinkPacketTest(args);
		// One call has no baseline, so all reported values are -5.
		obj.computeMeasures(new Hashtable());
	}
}
