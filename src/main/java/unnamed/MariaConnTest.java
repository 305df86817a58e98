/*
 * Reports five connection measures from the server status values returned by
 * getMySqlStatusMeasures, turning cumulative counters into per-run differences. The four stored
 * previous values decide the mode: if all are negative, the run is a baseline that reports -5
 * (except for connected threads) and stores the current values. Otherwise each counter is reported
 * as the difference from the stored value. A null fetch reports -1 five times and sets the stored
 * values to -1, so the next successful call takes a new baseline.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MariaConnTest extends EGMariaStatTest {

	private String st_db = null;
	private String st_userName = null;
	private String st_password = null;

	/**
	 * Previous counter values; -5 means none yet and -1 follows a failed fetch, and either forces
	 * a baseline run.
	 */
	private double d_pConnections = -5;
	private double d_pAborted_clients = -5;
	private double d_pAborted_connects = -5;

	private double d_pMax_used_connections = -5;

	public MariaConnTest(String[] strArray) {

		super(strArray);

		// Each run appends exactly five values in a fixed order.
		setMeasureCount(5);

		st_db = getValueForParam("database");
		st_userName = getValueForParam("user");
		st_password = getValueForParam("password");

		if (st_db == null || st_db.equalsIgnoreCase("NULL") || st_db.equalsIgnoreCase("none")) {
			st_db = "Performance_schema";
		}
		if (st_userName == null || st_userName.equalsIgnoreCase("NULL") || st_userName.equalsIgnoreCase("none")) {
			st_userName = "";
		}
		if (st_password == null || st_password.equalsIgnoreCase("NULL") || st_password.equalsIgnoreCase("none")) {
			st_password = "";
		}
	}

	@Override
	public void computeMeasures(Hashtable htbArgs) {
		try {
			// Null signals a failed fetch; otherwise entries 0 to 4 are read below in that order.
			ArrayList list = getMySqlStatusMeasures(targetHost, portNo, st_db, st_userName, st_password, "connTest",measurePeriod);
			ArrayList realList = new ArrayList();

			if (list == null) {
				d_pConnections = -1;
				d_pAborted_clients = -1;
				d_pAborted_connects = -1;
				d_pMax_used_connections = -1;

				for (int m = 0; m < 5; m++) {
					realList.add(new Double(-1));

				}

				addNewMeasure(realList);
				return;
			}

			double Threads_created = (double) list.get(0);
			double Threads_connected = (double) list.get(1);
			double Connection_per_sec = (double) list.get(2);
			double connCount = (double) list.get(3);
			double Max_used_connections = (double) list.get(4);

		

			// All four are negative only on the first run or after a failed fetch.
			if ((d_pConnections < 0) && (d_pAborted_clients < 0) && (d_pAborted_connects < 0) && (d_pMax_used_connections < 0)){

			realList.add(new Double(-5));
			realList.add(new Double(Threads_connected));
			for (int m = 0; m < 3; m++) {
				realList.add(new Double(-5));
			}
			
			
			d_pConnections = Threads_created;
			d_pAborted_clients = Connection_per_sec;
			d_pAborted_connects = connCount;
			d_pMax_used_connections = Max_used_connections;
			} else {

				double connDiff = 0;
				double abortedClientDiff = 0;
				double abortedConnDiff = 0;
				double maxUsedConnDiff = 0;

				connDiff = getDiffVal(Threads_created, d_pConnections);

				// The thread-creation delta is divided by timeSinceLastTest to give a rate; for
				// example 120 new threads over 60 gives 2.0, while the other deltas stay raw.
				double diff_connt = connDiff / timeSinceLastTest;
				realList.add(new Double(diff_connt));
				realList.add(new Double(Threads_connected));

				abortedClientDiff = getDiffVal(Connection_per_sec, d_pAborted_clients);
				realList.add(new Double(abortedClientDiff));

				abortedConnDiff = getDiffVal(connCount, d_pAborted_connects);
				realList.add(new Double(abortedConnDiff));

				maxUsedConnDiff = getDiffVal(Max_used_connections, d_pMax_used_connections);
				realList.add(new Double(maxUsedConnDiff));

				d_pConnections = Threads_created;
				d_pAborted_clients = Connection_per_sec;
				d_pAborted_connects = connCount;
				d_pMax_used_connections = Max_used_connections;

			}
			addNewMeasure(realList);

			list = null;
			list = null;
			

		} catch (Exception e) {
			String strError = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",
					entity,
					" Exception occurred in computeMeasures() for " + " targetHost :" + targetHost + "Port number :"
							+ portNo + "Reporting Name :" + reportingName + "Error :" + strError);
			e.printStackTrace();
		}
	}

	/**
	 * Returns new minus old only when old is non-negative and the counter did not go down; for
	 * example 150 against 100 gives 50, but 80 against 100 gives 0.
	 */
	private double getDiffVal(double newdVal, double oldVal) {

		double diff = 0;

		if ((oldVal >= 0) && (newdVal >= oldVal)) {
			diff = newdVal - oldVal;
		}

		return diff;
	}
}
