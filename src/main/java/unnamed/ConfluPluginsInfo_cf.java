package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

// Confluence Plugins Info

public class ConfluPluginsInfo_cf extends JVMInstrumentation {

	/**
	 * A single measure: the comma-joined list of enabled plugin names.
	 */
	private int measurecount = 1;

	public ConfluPluginsInfo_cf(String args[]) {
		super(args);
		setMeasureCount(measurecount);
	}

	public void computeMeasures(Hashtable r) {

		ArrayList valueReq = new ArrayList();

		Hashtable result = null;
		Object obj = null;
		StringBuffer bf = new StringBuffer();
		isJmxSuccess = false;

		JvmHelperThread jvmThread = new JvmHelperThread(entity, this, urlStr,
				userName, password);

		// compute the JMX data

		long delay = 0;
		long timeToWait = timeout;

		long ti = 250;

		int count = 0;
		int status = 0;
		boolean isJvmConnected = false;

		long tb = System.currentTimeMillis();

		// Same polling scheme as the other JMX tests: 250 ms steps, with the clock rechecked every
		// fifth step and the last step cut to fit the timeout.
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

		if (status != 100 || isJvmConnected == false)
			return;

		try {
			if (result != null && result.size() > 0) {

				// A missing list throws here, so the run is treated as a config error rather than
				// reported empty.
				ArrayList plugins = (ArrayList) result
						.get("ConfluenceEnabledPluginsNames");

				for (int i = 0; i < plugins.size(); i++) {
					bf.append((String) plugins.get(i));
					// No comma after the last name; an empty list yields an empty string.
					if (i != plugins.size() - 1)
						bf.append(",");
				}

				// flag the validity of the collected data

				isJmxSuccess = true;

			}
		} catch (Exception e) {
			// an exception occurred while computing the measures, so
			// isJmxSuccess stays false and a config error is flagged

			System.out.println(e.toString() + " in " + entity + " JMX mode...");
			e.printStackTrace();
		}

		if (isJmxSuccess) {
			valueReq.add(bf.toString());
			addNewMeasure(valueReq);
		} else {
			configError = true;
		}

	}

}
