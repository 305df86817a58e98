/*
 * Reports five values, fetched through getMySqlStatusMeasures under the "ThreadTest" key.
 * Positions 0, 2 and 4 pass through as current readings, while positions 1 and 3 are reported as
 * the increase since the previous run. Two fields keep the previous readings of those two counters
 * and start at -1. The first run fills the two difference slots with -5 but still reports the
 * three current values. A failed fetch emits five -1 values and resets both fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySqlThreadTest extends EGMySqlStatTest {

	// database related class member variables
	private String st_db = null;
	private String st_userName = null;
	private String st_password = null;

	/**
	 * Previous readings for the two counters reported as differences; -1 in both means no baseline
	 * yet.
	 */
	private double d_prevThreads_created = -1;
	private double d_prevSlow_launch_threads = -1;

	public MySqlThreadTest(String[] argv) {
		super(argv);
		setMeasureCount(5);
		// initialise mysql connection params
		st_db = this.getValueForParam("db");
		st_userName = this.getValueForParam("userName");
		st_password = this.getValueForParam("password");
	}

	public void computeMeasures(Hashtable parameters) {
		
		ArrayList perfdata = getMySqlStatusMeasures(targetHost, portNo, st_db, st_userName, st_password, "ThreadTest",
				measurePeriod);
		ArrayList measureValues = new ArrayList();
		
		if (perfdata == null) {
			// dummy case
			d_prevThreads_created = -1;
			d_prevSlow_launch_threads = -1;
			
			for (int i = 0; i < 5; i++) {
				measureValues.add(new Double(-1));
			}
			
			addNewMeasure(measureValues);
			return;
		}

		//index = ThreadTest
		double d_threads_running = ((Double) perfdata.get(0)).doubleValue();
		double d_threads_created = ((Double) perfdata.get(1)).doubleValue();
		double d_threads_cached = ((Double) perfdata.get(2)).doubleValue();
		double d_slow_launch_threads = ((Double) perfdata.get(3)).doubleValue();
		double d_connections = ((Double) perfdata.get(4)).doubleValue();

		// Baseline detection needs both fields at -1, which holds on the first run and after a
		// failed fetch.
		if (d_prevThreads_created == -1 && d_prevSlow_launch_threads == -1) {
			// first execution
				//1
				measureValues.add(new Double(d_threads_running));
				//2
				measureValues.add(new Double(-5));
				//3
				measureValues.add(new Double(d_threads_cached));
				//4
				measureValues.add(new Double(-5));
				//5
				measureValues.add(new Double(d_connections));

			// update previous
				d_prevThreads_created = d_threads_created;
				d_prevSlow_launch_threads = d_slow_launch_threads;
		} else {

			//threads_running, current value
				//1
				measureValues.add(new Double(d_threads_running));

			//threads_created
				//2
				double d_res = d_threads_created - d_prevThreads_created;
				if (d_res >= 0) {
					measureValues.add(new Double(d_res));
				} else {
					measureValues.add(new Double(-1));
				}

			//threads_cached, current value
				//3
				measureValues.add(new Double(d_threads_cached));

			//slow_launch_threads
				//4
				d_res = d_slow_launch_threads - d_prevSlow_launch_threads;
				if (d_res >= 0) {
					measureValues.add(new Double(d_res));
				} else {
					measureValues.add(new Double(-1));
				}

			//connections
				//5
				measureValues.add(new Double(d_connections));

			//update previous
			d_prevThreads_created = d_threads_created;
			d_prevSlow_launch_threads = d_slow_launch_threads;

		} // end of else (regular execution)

		addNewMeasure(measureValues);
		perfdata = null;
		measureValues = null;
	}
}
