/*
 * Reads eleven descriptive Confluence values over JMX (build, home, version, database details and
 * start time) and reports them as text measures. computeMeasures polls a JvmHelperThread under the
 * inherited timeout and accepts only status 100 on a live connection. It replaces null or empty
 * values with "-" and formats the start time from epoch milliseconds. An empty result or any
 * exception while reading sets configError instead of reporting.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

// Confluence System Info

public class ConfluSystemInfo_cf extends JVMInstrumentation {

	/**
	 * Matches the eleven strings added to valueReq.
	 */
	private int measurecount = 11;

	public ConfluSystemInfo_cf(String args[]) {
		super(args);
		setMeasureCount(measurecount);
	}

	public void computeMeasures(Hashtable r) {

		Hashtable result = null;
		String confluenceBuildNumber = null;
		String confluenceHome = null;
		String confluenceVersion = null;
		String databaseDialect = null;
		String databaseDriverName = null;
		String databaseDriverVersion = null;
		String databaseIsolationLevel = null;
		String databaseName = null;
		String databaseUrl = null;
		String databaseVersion = null;
		// Starts as "-" so that an absent start time still yields a value.
		String startTime = "-";

		isJmxSuccess = false;

		JvmHelperThread jvmThread = new JvmHelperThread(entity, this, urlStr,
				userName, password);

		// compute the JMX data

		long delay = 0;
		long timeToWait = timeout;

		// With a 1000 ms timeout and no early finish, the fourth 250 ms wait brings delay to 1000
		// and the connection is closed.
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

		// A timeout or failed connection returns before configError is touched, so neither values
		// nor an error flag are set.
		if (status != 100 || isJvmConnected == false)
			return;

		try {
			// A null or empty result skips parsing, leaves isJmxSuccess false and so sets
			// configError below.
			if (result != null && result.size() > 0) {

				// Each cast assumes a String; any other type throws and sends the whole run to
				// configError.
				confluenceBuildNumber = (String) result
						.get("ConfluenceBuildNumber");
				if (confluenceBuildNumber == null
						|| confluenceBuildNumber.equalsIgnoreCase(""))
					confluenceBuildNumber = "-";

				confluenceHome = (String) result.get("ConfluenceHome");
				if (confluenceHome == null || confluenceHome.equalsIgnoreCase(""))
					confluenceHome = "-";

				confluenceVersion = (String) result.get("ConfluenceVersion");
				if (confluenceVersion == null
						|| confluenceVersion.equalsIgnoreCase(""))
					confluenceVersion = "-";

				databaseDialect = (String) result.get("DatabaseDialect");
				if (databaseDialect == null
						|| databaseDialect.equalsIgnoreCase(""))
					databaseDialect = "-";

				databaseDriverName = (String) result.get("DatabaseDriverName");
				if (databaseDriverName == null
						|| databaseDriverName.equalsIgnoreCase(""))
					databaseDriverName = "-";

				databaseDriverVersion = (String) result
						.get("DatabaseDriverVersion");
				if (databaseDriverVersion == null
						|| databaseDriverVersion.equalsIgnoreCase(""))
					databaseDriverVersion = "-";

				databaseIsolationLevel = (String) result
						.get("DatabaseIsolationLevel");
				if (databaseIsolationLevel == null
						|| databaseIsolationLevel.equalsIgnoreCase(""))
					databaseIsolationLevel = "-";

				databaseName = (String) result.get("DatabaseName");
				if (databaseName == null || databaseName.equalsIgnoreCase(""))
					databaseName = "-";

				databaseUrl = (String) result.get("DatabaseUrl");
				if (databaseUrl == null || databaseUrl.equalsIgnoreCase(""))
					databaseUrl = "-";

				databaseVersion = (String) result.get("DatabaseVersion");
				if (databaseVersion == null
						|| databaseVersion.equalsIgnoreCase(""))
					databaseVersion = "-";

				// A missing StartTime is kept as null so that it is reported as "-".
				String timeInMillis = result.get("StartTime") == null ? null
						: String.valueOf(result.get("StartTime"));

				if (timeInMillis == null || timeInMillis.equalsIgnoreCase(""))
					timeInMillis = "-";

				// Text that is not a whole number throws NumberFormatException here, which also
				// ends in configError.
				if (!timeInMillis.equalsIgnoreCase("-")) {
					long timeInLong = Long.parseLong(timeInMillis);
					Date time = new Date(timeInLong);
					// SimpleDateFormat uses the JVM's default time zone, so the same millisecond
					// value prints differently on hosts set to different zones.
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					startTime = formatter.format(time);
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

		// The order of adds sets which measure each string fills.
		if (isJmxSuccess) {
			ArrayList valueReq = new ArrayList();
			valueReq.add(confluenceBuildNumber);
			valueReq.add(confluenceHome);
			valueReq.add(confluenceVersion);
			valueReq.add(databaseDialect);
			valueReq.add(databaseDriverName);
			valueReq.add(databaseDriverVersion);
			valueReq.add(databaseIsolationLevel);
			valueReq.add(databaseName);
			valueReq.add(databaseUrl);
			valueReq.add(databaseVersion);
			valueReq.add(startTime);
			addNewMeasure(valueReq);
		} else {
			configError = true;
		}

	}

}
