/*
 * Collects five Confluence task-queue measures over JMX in one blocking run of computeMeasures.
 * computeMeasures polls a JvmHelperThread under the inherited timeout, and parses only a finished
 * result with status 100 on a live connection. Three counters pass through
 * getCurrentMinusPrevious, whose prevMeasure table carries the last raw values from run to run, so
 * each is reported as the change since the previous run. The values are reported in a fixed order,
 * or all set unknown when parsing fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

// Confluence task queue measures collected over JMX

public class ConfluMTTest extends JVMInstrumentation {

	/**
	 * Must equal the number of values added at the end of computeMeasures; the constructor
	 * registers it.
	 */
	private int measureCount = 5;

	/**
	 * Last raw value per counter name, kept for the object's lifetime so that deltas span runs.
	 */
	Hashtable prevMeasure = new Hashtable();

	public ConfluMTTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable r) {

		// Each measure starts at -5.0 and keeps it when its key is missing or holds something
		// other than an Integer.
		double tasksSize = -5.0;
		double errorQueueSize = -5.0;
		double retryCount = -5.0;
		double flushing = -5.0;
		double retryPercent = -5.0;

		Hashtable result = null;
		isJmxSuccess = false;

		JvmHelperThread jvmThread = new JvmHelperThread(entity, this, urlStr,
				userName, password);

		// compute the JMX data

		long delay = 0;
		long timeToWait = timeout;

		// Poll step in ms. With a timeout of 600, two waits bring delay to 500, the remaining 100
		// shrinks ti, and the third wait reaches 600 and closes the connection.
		long ti = 250;

		int count = 0;
		int status = 0;
		boolean isJvmConnected = false;

		long tb = System.currentTimeMillis();

		while (true) {
			suspendForPeriod(ti);
			if (jvmThread.isDone()) {
				status = jvmThread.getStatusCode();
				isJvmConnected = jvmThread.isStatus();
				result = jvmThread.getResult();
				break;
			}
			count++;
			// Every fifth wait resynchronises delay with the wall clock, since summing the sleep
			// steps leaves out time spent outside them.
			if (count >= 5) {
				count = 0;
				delay = System.currentTimeMillis() - tb;
			} else
				delay += ti;

			// compute whether to wait more or return

			if (delay >= timeToWait || ti <= 0) {
				// on timeout, close the JMX connection
				jvmThread.closeJVMconnectionWhenInterrupt();
				break;
			}

			// shrink the wait time to fit within the timeout period
			long remaining = timeToWait - delay;
			if (remaining < ti) {
				ti = remaining;
			}

		}

		// A timeout leaves status at 0, so the run ends here without reporting any measure, not
		// even unknown values.
		if (status != 100 || isJvmConnected == false)
			return;

		try {
			if (result != null && result.size() > 0) {

				try {
					Integer value = (Integer) result.get("TasksSize");
					if (value != null) {
						String stringeValue = value.toString();
						tasksSize = Integer.parseInt(stringeValue);
						tasksSize = getCurrentMinusPrevious("TasksSize",
								tasksSize);
					}
				} catch (Exception e) {
					tasksSize = -5.0;
				}

				try {
					Integer value = (Integer) result.get("ErrorQueueSize");
					if (value != null) {
						String stringeValue = value.toString();
						errorQueueSize = Integer.parseInt(stringeValue);
						errorQueueSize = getCurrentMinusPrevious(
								"ErrorQueueSize", errorQueueSize);
					}
				} catch (Exception e) {
					errorQueueSize = -5.0;
				}

				try {
					Integer value = (Integer) result.get("RetryCount");
					if (value != null) {
						String stringeValue = value.toString();
						retryCount = Integer.parseInt(stringeValue);
						retryCount = getCurrentMinusPrevious("RetryCount",
								retryCount);
					}
				} catch (Exception e) {
					retryCount = -5.0;
				}

				// Unboxing a missing Flushing value throws, and the outer catch then sets all five
				// measures unknown.
				boolean f = (Boolean) result.get("Flushing");
				if (f)
					flushing = 1;
				else
					flushing = 0;

				// Uses the per-run deltas, e.g. 2 new error-queue entries over 40 new tasks gives
				// 5.0.
				if (errorQueueSize > 0 && tasksSize > 0)
					retryPercent = (errorQueueSize / tasksSize) * 100.0;
				else
					retryPercent = -5.0;

				// flag the validity of the collected data

				isJmxSuccess = true;

			}
		} catch (Exception e) {
			// an exception occurred while computing the measures, so
			// isJmxSuccess stays false and the measures are set unknown

			System.out.println(e.toString() + " in " + entity + " JMX mode...");
		}

		if (isJmxSuccess) {
			ArrayList doubleValReq = new ArrayList();
			doubleValReq.add(new Double(tasksSize));
			doubleValReq.add(new Double(errorQueueSize));
			doubleValReq.add(new Double(retryCount));
			doubleValReq.add(new Double(flushing));
			doubleValReq.add(new Double(retryPercent));
			addNewMeasure(doubleValReq);
		} else {
			setUnknownMeasure(measureCount);
		}

	}

	/**
	 * Returns -5.0 for any text Double.parseDouble rejects, null included.
	 */
	public double convertDouble(String str) {
		double d = -5.0;
		try {
			d = Double.parseDouble(str);
		} catch (Exception e) {
			d = -5.0;
		}

		return d;
	}

	/**
	 * The first call for a name stores the value and returns it unchanged. Later calls return the
	 * increase, e.g. 150 after 120 gives 30; a drop, e.g. 40 after 150, returns 40 as is. In both
	 * cases the new value is stored.
	 */
	private double getCurrentMinusPrevious(String varName, double value) {
		double retValue = value;
		if (prevMeasure != null && prevMeasure.containsKey(varName)) {
			Double prev = (Double) prevMeasure.get(varName);
			if (prev != null) {
				double prevD = Double.parseDouble(prev.toString());
				if (prevD >= 0) {
					if (value >= prevD) {
						retValue = value - prevD;
					} else {
						retValue = value;
					}
				}
				prevMeasure.put(varName, new Double(value));
			}

		} else {
			prevMeasure.put(varName, new Double(value));
		}

		return retValue;
	}

}
