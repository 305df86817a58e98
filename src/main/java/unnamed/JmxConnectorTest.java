/*
 * Reports three measures for a JVM reached over JMX: availability, connection time in seconds, and
 * whether the process id changed since the last successful poll. In "Jmx" mode a JvmHelperThread
 * does the connection work while computeMeasures polls it until it finishes or the configured
 * timeout passes. The other two recognised modes report -5 for every value, and any other mode
 * reports nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JmxConnectorTest extends JVMInstrumentation {

	private int measureCount = 3;
	/**
	 * Process id seen on the last successful poll; -1 means none is known yet.
	 */
	private int prevPID = -1;

	public JmxConnectorTest(String[] arguments) {
		super(arguments);
		setMeasureCount(measureCount);
	}

	/**
	 * Success requires status code 100 and a true status from the helper. Any other outcome
	 * reports 0, -1, -1 and resets prevPID.
	 */
	public void computeMeasures(Hashtable parameters) {
		ArrayList measureList = new ArrayList();
		double serviceAvailable = 0.0;
		double timeTaken = 0.0;
		double processChange = 0.0;

		Hashtable result = null;

		if (mode_type.equalsIgnoreCase("Jmx")) {
			JvmHelperThread jvmHelperThread = new JvmHelperThread(entity, this,
					urlStr, userName, password);
			long timeoutElapsed = 0;
			long timeout = this.timeout;

			long timeValueCount = 250L;
			int countToLongRunning = 0;
			long sysCurrentTime = System.currentTimeMillis();
			boolean status = false;
			int statusCode = 0;
			// Polls every 250 ms, and the last wait is cut down to the time left before the
			// timeout.
			while (true) {
				suspendForPeriod(timeValueCount);
				if (jvmHelperThread.isDone()) {
					statusCode = jvmHelperThread.getStatusCode();
					status = jvmHelperThread.isStatus();
					result = jvmHelperThread.getResult();
					break;
				}
				countToLongRunning++;
				// every fifth poll, resynchronise the elapsed time with the clock
				if (countToLongRunning >= 5) {
					countToLongRunning = 0;
					timeoutElapsed = (System.currentTimeMillis() - sysCurrentTime);
				} else {
					timeoutElapsed += timeValueCount;
				}

				// On timeout the helper's JVM connection is closed, and the result stays null, so
				// the failure branch reports.
				if ((timeoutElapsed >= timeout) || (timeValueCount <= 0)) {
					jvmHelperThread.closeJVMconnectionWhenInterrupt();
					break;
				}
				long nextCount = timeout - timeoutElapsed;
				if (nextCount < timeValueCount)
					timeValueCount = nextCount;
			}
			if ((statusCode == 100) && (status)) {
				// The result must hold exactly the three keys PID, BEGIN and END. Otherwise the
				// success branch reports 0, 0, 0.
				if ((result != null) && (result.size() == 3)) {
					String pid = (String) result.get("PID");
					Long beginTime = (Long) result.get("BEGIN");
					Long endTime = (Long) result.get("END");
					int processID = -1;
					long startTm = 0L;
					long endTm = 0L;
					try {
						processID = Integer.parseInt(pid);
					} catch (Exception e) {
					}
					try {
						startTm = beginTime.longValue();
						endTm = endTime.longValue();
					} catch (Exception e) {
					}
					// A change is flagged only when an earlier PID is known and it differs.
					// Example: prevPID 1200 and new PID 1350 gives 1.0.
					if (prevPID == processID)
						processChange = 0.0D;
					else if (prevPID == -1)
						processChange = 0.0D;
					else {
						processChange = 1.0D;
					}

					prevPID = processID;
					serviceAvailable = 100.0D;
					// Milliseconds are converted to seconds. Example: BEGIN 1000 and END 3500 give
					// 2.5.
					timeTaken = ((double) endTm - startTm) / 1000.0D;
				}
				measureList.add(new Double(serviceAvailable));
				measureList.add(new Double(timeTaken));
				measureList.add(new Double(processChange));
				addNewMeasure(measureList);
			} else {
				// Resetting prevPID means the next successful poll does not report a process
				// change.
				prevPID = -1;
				measureList.add(new Double(0.0D));
				measureList.add(new Double(-1.0D));
				measureList.add(new Double(-1.0D));
				addNewMeasure(measureList);
			}
		} else {
			if (this.mode_type.equalsIgnoreCase("Jar")) {
				measureList.add(new Double(-5.0D));
				measureList.add(new Double(-5.0D));
				measureList.add(new Double(-5.0D));
				addNewMeasure(measureList);
			} else if (this.mode_type.equalsIgnoreCase("Local")) {
				measureList.add(new Double(-5.0D));
				measureList.add(new Double(-5.0D));
				measureList.add(new Double(-5.0D));
				addNewMeasure(measureList);
			}
		}
	}
}
