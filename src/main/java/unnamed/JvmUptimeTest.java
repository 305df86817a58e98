package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Instrumentation class to gather Jvm Uptime information
 */

public class JvmUptimeTest extends JVMInstrumentation {

	private static String jvmRuntimeOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.4";
	/**
	 * Constructor
	 * 
	 * @param logArgs test arguments
	 */
	public JvmUptimeTest(String[] logArgs) {
		super(logArgs);
	}

	/**
	 * This method gathers the Jvm uptime statistics in JMX, JAR or SNMP mode
	 * and populates the various attributes for an entity.
	 * 
	 */

	public void computeMeasures(Hashtable jmxResult) {

		// The three success flags are cleared on every run, so a success from an earlier run
		// cannot produce a measure now.
		getJvmGuid();

		Hashtable hp = null;
		Double Reboot = new Double(0), Uptime = new Double(0), TotalUptime = new Double(
				0);

		// Exactly one mode branch can set its own flag. If none is set, the test reports unknown
		// values instead of zeros.
		isJmxSuccess = false;
		isSnmpSuccess = false;
		isJarSuccess = false;

		ArrayList al = new ArrayList();
		if (mode_type.equalsIgnoreCase("Jmx")) {
			JvmHelperThread jit = new JvmHelperThread(entity, this, urlStr,
					userName, password);

			// Ask JIT to fetch the java object
			long interval = 250; // Poll every 250 milli seconds
			long iCnt = 0; // Used to count iterations of polling.
			long actualWaitTime = 0; // stores the total time taken which is
			// more than specified timeout value
			long actualWaitTimeCheckIntervals = 5;
			// checks actual wait time every n intervals
			long beginTime = System.currentTimeMillis();
			boolean finished = false;
			int status = 0; // status of the thread
			long timeout = this.timeout;
			// The loop polls the helper thread every interval until it finishes or the timeout
			// runs out. For example, with a timeout of 1000 and an interval of 250, it gives up
			// after about four intervals.
			while (true) {
				// Suspend the thread for the polling interval
				suspendForPeriod(interval);

				// See if work is done
				if (jit.isDone()) {
					status = jit.getStatusCode();
					finished = jit.isStatus();
					hp = jit.getResult();
					break;
				}
				iCnt++;
				// Every fifth interval the elapsed time is read from the clock again rather than
				// summed, so drift or a clock change cannot stall the timeout for long.
				if ((iCnt % actualWaitTimeCheckIntervals) == 0) {
					// every n intervals, recheck the elapsed time, since
					// the system time might have suddenly changed
					iCnt = 0;
					actualWaitTime = System.currentTimeMillis() - beginTime;
				} else
					actualWaitTime += interval;

				// See if we ran out of time
				if (actualWaitTime >= timeout || interval <= 0) {
					jit.closeJVMconnectionWhenInterrupt();
					break;
				}

				// If the remaining timeout window is smaller than
				// interval, use that as the current interval
				long togo = timeout - actualWaitTime;
				if (togo < interval)
					interval = togo;
			}

			// Status 100 together with finished is treated as success. Anything else, including a
			// timeout, returns without reporting unknown values.
			if ((status == 100) && finished) {
				try {
					if (hp != null && hp.size() > 0) {
						isJmxSuccess = true;

						Reboot = (Double) (hp.get("Reboot"));
						Uptime = (Double) (hp.get("Uptime"));
						TotalUptime = (Double) (hp.get("TotalUptime"));
					}

				} catch (Exception e) {
					System.out.println(e.toString() + " in " + entity
							+ " JMX mode...");
				}
			} else
				return;
		} else if (mode_type.equalsIgnoreCase("Jar")) {
			try {
				ArrayList jarData = getJarModeData();

				if (jarData != null && jarData.size() > 0) {
					// The key is taken from the first jar row's "uptime" entry. If it is missing,
					// the unboxing throws and the catch below handles it.
					long jvmMonKey = ((Long) (((Hashtable) jarData.get(0))
							.get("uptime"))).longValue();
					/* call the jar collector to get the uptime Statistics. */
					hp = pullUptimeStatistics(mode_type, jvmMonKey);

					if (hp != null && hp.size() > 0) {
						Reboot = (Double) (hp.get("Reboot"));
						Uptime = (Double) (hp.get("Uptime"));
						TotalUptime = (Double) (hp.get("TotalUptime"));
						isJarSuccess = true;
					}
				}
			} catch (Exception e) {
				System.out.println(e.toString() + " in " + entity
						+ " JAR mode...");
			}

		} else if (mode_type.equalsIgnoreCase("Snmp")) {
			try {
				if (runSnmpCmdForOid(jvmRuntimeOID)) {
					for (int i = 0; i < lhs.length; i++) {
						// The value is looked for on the row whose lhs is "11.0". If it cannot be
						// parsed, 0 is passed on.
						if (lhs[i].equals("11.0")) {
							long Uptime1 = 0;
							try {
								Uptime1 = Long.parseLong(getRHS(i));
							} catch (Exception ee) {
							}
							hp = pullUptimeStatistics("snmp", Uptime1);
						}
					}

					if (hp != null && hp.size() > 0) {
						isSnmpSuccess = true;
						Reboot = (Double) (hp.get("Reboot"));
						Uptime = (Double) (hp.get("Uptime"));
						TotalUptime = (Double) (hp.get("TotalUptime"));
					}
				}
			} catch (Exception e) {
				System.out.println(e.toString() + " in " + entity
						+ " SNMP mode...");
			}

		}
		if (!(isSnmpSuccess || isJmxSuccess || isJarSuccess)) {
			setUnknownMeasure(numOutputFields);
			return;
		}

		// The order Reboot, Uptime, TotalUptime has to match the order of the output fields.
		al.add(Reboot);
		al.add(Uptime);
		al.add(TotalUptime);
		addNewMeasure(al);
	}

	public String getDDLine() {
		return jvmUptimeDDLine;
	}

	public void freeTest() {
		// Reset after each run, so getDDLine does not return stale data.
		jvmUptimeDDLine = new String();
	}

}
