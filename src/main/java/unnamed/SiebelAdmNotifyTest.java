/*
 * Reports how much four Siebel notification counters changed between cycles: failed handler
 * invocations, messages processed, messages received and successful handler invocations. Each
 * cycle connects to the JVM, reads the counters through getNotify and closes the connection before
 * computing anything. The last* fields keep the previous readings, with -1 meaning none, so the
 * first cycle reports -5 for all four.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class SiebelAdmNotifyTest extends SiebelBase {
	private static final int measureCount = 4;

	private double lastnotify;

	private double lastprocessed;

	private double lastreceived;

	private double lasthandler;

	public SiebelAdmNotifyTest(String argv[]) {

		super(argv);
		// Deltas are computed only when all four of these hold something other than -1.
		lastnotify = -1;

		lastprocessed = -1;

		lastreceived = -1;

		lasthandler = -1;

		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable pValues) {
		String failednotify = "";
		String notifyprocess = "";
		String Notifyreceive = "";
		String Numberofsuccessful = "";
		// -5 is reported for any counter whose delta cannot be computed.
		double notifyDelta = -5;
		double processedDelta = -5;
		double receivedDelta = -5;
		double handlerDelta = -5;

		// The connection is closed even when connecting fails.
		if (!connectToJVM()) {
			closeJVMConn();
			return;
		}
		Hashtable Notify = getNotify();
		if (debug)
			System.out.println("[SiebelAdminNotifyTest]Notify========>"
					+ Notify);
		if (Notify == null || Notify.size() == 0) {
			closeJVMConn();
			return;
		}
		closeJVMConn();
		ArrayList measureList = new ArrayList();
		failednotify = (String) Notify
				.get("Number of failed notification handler invocations");
		notifyprocess = (String) Notify
				.get("Number of notification messages processed");
		Notifyreceive = (String) Notify
				.get("Number of notification messages received");
		Numberofsuccessful = (String) Notify
				.get("Number of successful notification handler invocations");

		// converting strings to double

		// Number of failed notification handler invocations//
		double notify = stringtoDouble(failednotify);

		// ....Number of notification messages processed.....//
		double notifyprc = stringtoDouble(notifyprocess);

		// ......Number of notification messages received......//
		double receive = stringtoDouble(Notifyreceive);

		// ......Number of successful notification handler
		// invocations......//
		double successful = stringtoDouble(Numberofsuccessful);

		// For example, a last value of 40 and a current value of 55 report 15. A negative current
		// value keeps -5, but a counter that drops yields a negative delta unchanged.
		if (lastnotify != -1 && lastprocessed != -1 && lastreceived != -1
				&& lasthandler != -1) {
			if (notify >= 0)
				notifyDelta = notify - lastnotify;
			if (notifyprc >= 0)
				processedDelta = notifyprc - lastprocessed;
			if (receive >= 0)
				receivedDelta = receive - lastreceived;
			if (successful >= 0)
				handlerDelta = successful - lasthandler;
		}
		// All four readings are stored as they are, negative ones included, so a stored -1 blocks
		// every delta in the next cycle.
		lastnotify = notify;
		lastprocessed = notifyprc;
		lastreceived = receive;
		lasthandler = successful;
		// The measure order matches the order in which the counters are read above.
		measureList.add(new Double(notifyDelta));
		measureList.add(new Double(processedDelta));
		measureList.add(new Double(receivedDelta));
		measureList.add(new Double(handlerDelta));
		if (debug)
			System.out.println("[siebelAdminNotify]measurelist======>"
					+ measureList);

		addNewMeasure(measureList);

	}

	public static void main(String rgs[]) {
		String param[] = rgs;
		SiebelAdmNotifyTest test = new SiebelAdmNotifyTest(param);
		// Polls once a second without end, ignoring any exception.
		for (;;) {

			try {
				test.computeMeasures(new Hashtable());
				Thread.sleep(1000);
			} catch (Exception e) {
				// keep polling
			}
		}
	}

}
