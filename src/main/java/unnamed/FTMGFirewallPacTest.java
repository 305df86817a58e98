/*
 * Reads nine Forefront TMG Firewall Packet Engine counters through EgJNIUtil and reports eleven
 * measures. The first nine are the counters in order, with Bytes/Sec scaled to KB; the last two
 * are blocked and dropped packets as percentages of all packets per second. Values come from the
 * local host or, when agentless with perfmon, from the NetBIOS name. On failure, passive mode
 * sends eleven -5 values.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FTMGFirewallPacTest extends GenericTest {

	private final static String object = "Forefront TMG Firewall Packet Engine";

	private final static String[] counters = { "Packets/sec",
			"Allowed Packets/sec", "Backlogged Packets", "Bytes/Sec",
			"Connections/sec", "Dropped Packets/sec",
			"Log Items enqueued/sec", "Packets Blocked by NIS/sec",
			"Active Connections" };

	private EgJNIUtil egutil = null;

	/**
	 * Static, so it is shared by all instances in the JVM: only the first successful run of any
	 * instance sends -5 for the two percentages.
	 */
	private static boolean firstTime = true;

	/**
	 * Constructor for FTMGFirewallPacTest.
	 */
	public FTMGFirewallPacTest(String[] args) {
		super(args);
		setMeasureCount(11);
	}

	public void stopTest() {

		if (egutil != null) {
			egutil.stop();
			egutil = null;
		}
	}

	public void computeMeasures(Hashtable ht) {

		double cVal[] = null;

		// These are set while the loop handles cases 0, 5 and 7. Cases 9 and 10 depend on them, so
		// the loop must run in index order.
		double blockedRate = -5, droppedRate = -5,

		dropPercentage = -5,

		blockedPercentage = -5,

		packetRate = 0;

		ArrayList al = new ArrayList();

		if (!meAgentless) {
			if (egutil == null)
				egutil = new EgJNIUtil();
			cVal = egutil.getCounterValue(object, counters);
		} else if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				if (isPassive) {
					for (int i = 0; i < measureCount; i++)
						al.add(new Double(-5));
					addNewMeasure(al);
				}
				stopTest();
				return;
			}
			if (egutil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egutil = new EgJNIUtil();
			}
			cVal = egutil.getCounterValue(object, counters, nbtName,
					"perfmon");
		}

		if (cVal == null || cVal.length == 0) {
			setErrorMessage("No counter values are available in FTMGFirewallPacTest for "
					+ targetHost);
			if (isPassive) {
				for (int i = 0; i < measureCount; i++)
					al.add(new Double(-5));
				addNewMeasure(al);
			}
			stopTest();
			return;
		}
		double v = -5, v_kb = -5;

		// Only indexes 0 to 8 read cVal; indexes 9 and 10 are computed.
		for (int i = 0; i < measureCount; i++) {

			switch (i) {
			case 0:
				v = cVal[i];
				packetRate = v; // Packets/Sec
				al.add(new Double(packetRate));
				break;
			case 1:
				v = cVal[i]; // Allowed Packets/Sec
				al.add(new Double(v));
				break;

			case 2:
				v = cVal[i]; // Backlogged packets
				al.add(new Double(v));
				break;
			case 3:
				v = cVal[i];
				// Example: 2048 bytes/sec becomes 2.0.
				v_kb = v / 1024.0;
				al.add(new Double(v_kb)); // Bytes / Sec in KB
				break;
			case 4:
				v = cVal[i]; // Connections / Sec
				al.add(new Double(v));
				break;

			case 5:
				droppedRate = cVal[i]; // Dropped Packets/sec
				al.add(new Double(droppedRate));
				break;
			case 6:
				v = cVal[i]; // Log Items enqueued/sec
				al.add(new Double(v));
				break;
			case 7:
				blockedRate = cVal[i]; // Packets Blocked by NIS/sec
				al.add(new Double(blockedRate));
				break;
			case 8:
				v = cVal[i]; // Active Connections
				al.add(new Double(v));
				break;
			case 9:
				// Example: 5 blocked out of 200 packets/sec gives 2.5. A zero packet rate gives 0
				// and avoids dividing by zero.
				if (packetRate > 0) {
					if (!firstTime) // do not send -5 for percentage at any
									// time other than first execution.
						blockedPercentage = blockedRate / packetRate * 100;
					else
						blockedPercentage = -5;
				} else
					blockedPercentage = 0;
				al.add(new Double(blockedPercentage)); // blocked packet
														// percentage
				break;
			case 10:
				// Same rule as case 9, using the dropped rate.
				if (packetRate > 0) {
					if (!firstTime) // do not send -5 for percentage at any
									// time other than first execution.
						dropPercentage = droppedRate / packetRate * 100;
					else
						dropPercentage = -5;
				} else
					dropPercentage = 0;
				al.add(new Double(dropPercentage)); // dropped packet percentage
				break;
			}

		}
		addNewMeasure(al);
		// Not reached on the error paths above, because they return first.
		if (firstTime)
			firstTime = false;
	}

	public static void main(String[] args) {
		new FTMGFirewallPacTest(args);
	}

}
