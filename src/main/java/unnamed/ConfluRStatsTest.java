/*
 * Collects six Confluence request statistics over JMX in one blocking run. computeMeasures polls a
 * JvmHelperThread until it finishes or the inherited timeout passes, and parses only a result with
 * status 100 on a live connection. Error and request counts become per-run changes through
 * getCurrentMinusPrevious and the prevMeasure table it keeps across runs, while the in-flight
 * count, average execution time and latency are reported as read. The error percentage is derived
 * from those changes before the six values are reported in a fixed order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

// Confluence request statistics collected over JMX

public class ConfluRStatsTest extends JVMInstrumentation {

	/**
	 * Has to match the six values added at the end of computeMeasures.
	 */
	private int measureCount = 6;

	/**
	 * Used for ErrorCount and RequestsServed only; holds their last raw totals between runs.
	 */
	Hashtable prevMeasure = new Hashtable();

	public ConfluRStatsTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable r) {

		double nCurrRequests = -5.0;
		double cntErrors = -5.0;
		double countRequests = -5.0;
		double avgExecTime = -5.0;
		double percentError = -5.0;
		double latencyOfTime = -5.0;

		Hashtable result = null;
		isJmxSuccess = false;

		JvmHelperThread jvmThread = new JvmHelperThread(entity, this, urlStr,
				userName, password);

		// compute the JMX data

		long delay = 0;
		long timeToWait = timeout;

		// The 250 ms step is cut to the time left, so the final wait stops near the timeout
		// instead of a full step beyond it.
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

		// A timeout or failed connection returns without reporting, so no unknown values are set
		// for this run.
		if (status != 100 || isJvmConnected == false)
			return;

		try {
			if (result != null && result.size() > 0) {

				// A missing key or a value of another type leaves this measure at -5.0 without
				// stopping the others.
				try {
					Integer value = (Integer) result
							.get("CurrentNumberOfRequestsBeingServed");
					if (value != null) {
						String stringeValue = value.toString();
						nCurrRequests = Integer.parseInt(stringeValue);

					}
				} catch (Exception e) {
					nCurrRequests = -5.0;
				}

				try {
					Integer value = (Integer) result.get("ErrorCount");
					if (value != null) {
						String stringeValue = value.toString();
						cntErrors = Integer.parseInt(stringeValue);
						// On the first run this is the raw total, since no previous value is
						// stored yet.
						cntErrors = getCurrentMinusPrevious("ErrorCount",
								cntErrors);
					}
				} catch (Exception e) {
					cntErrors = -5.0;
				}

				try {
					Integer value = (Integer) result.get("RequestsServed");
					if (value != null) {
						String stringeValue = value.toString();
						countRequests = Integer.parseInt(stringeValue);
						countRequests = getCurrentMinusPrevious(
								"RequestsServed", countRequests);
					}
				} catch (Exception e) {
					countRequests = -5.0;
				}

				try {
					Integer value = (Integer) result
							.get("AverageExecutionTimeForLastTenRequests");
					if (value != null) {
						String stringeValue = value.toString();
						avgExecTime = Integer.parseInt(stringeValue);

					}
				} catch (Exception e) {
					avgExecTime = -5.0;
				}

				// Percent uses the per-run changes, e.g. 3 errors in 60 requests gives 5.0; it
				// stays -5.0 unless requests are positive and errors are known.
				if (countRequests > 0 && cntErrors >= 0)
					percentError = cntErrors / countRequests * 100.0;

				try {
					String ltValue = (String) result
							.get("DatabaseExampleLatency");
					// Latency arrives as text; null or blank text keeps -5.0, and unparsable text
					// is caught the same way.
					if (ltValue != null && !ltValue.equalsIgnoreCase("")) {
						latencyOfTime = Double.parseDouble(ltValue);
					}
				} catch (Exception e) {
					latencyOfTime = -5.0;
				}

				// flag the validity of the collected data

				isJmxSuccess = true;

			}
		} catch (Exception e) {
			// an exception occurred while computing the measures, so
			// isJmxSuccess stays false and the measures are set unknown

			System.out.println(e.toString() + " in " + entity + " JMX mode...");
		}

		// The order of adds decides which measure each value fills, so it must follow the declared
		// measure order.
		if (isJmxSuccess) {
			ArrayList doubleValReq = new ArrayList();
			doubleValReq.add(new Double(nCurrRequests));
			doubleValReq.add(new Double(cntErrors));
			doubleValReq.add(new Double(countRequests));
			doubleValReq.add(new Double(avgExecTime));
			doubleValReq.add(new Double(percentError));
			doubleValReq.add(new Double(latencyOfTime));
			addNewMeasure(doubleValReq);
		} else {
			setUnknownMeasure(measureCount);
		}

	}

	/**
	 * Returns the increase since the stored value, e.g. a total of 560 after 500 gives 60; a total
	 * below the stored one is returned raw. The new value is stored in both cases.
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
