/*
 * Reports four sort counters, fetched through getMySqlStatusMeasures under the "sortTest" key, as
 * per-interval rates: the change since the previous run divided by timeSinceLastTest. Four fields
 * keep the previous readings and start at -1. The first successful run only stores them and
 * reports -5 for all four. A failed fetch resets them to -1 and emits four -1 values, so the next
 * run starts over.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySqlSortTest extends EGMySqlStatTest {

	// database related class member variables
	private String st_db = null;
	private String st_userName = null;
	private String st_password = null;

	private double d_pSort_range = -1;
	private double d_pSort_rows = -1;
	private double d_pSort_scan = -1;
	private double d_pSort_merge_passes = -1;

	public MySqlSortTest(String[] argv) {
		super(argv);
		setMeasureCount(4);
		// initialise mysql connection params
		st_db = this.getValueForParam("db");
		st_userName = this.getValueForParam("userName");
		st_password = this.getValueForParam("password");
	}

	public void computeMeasures(Hashtable parameters) {
		ArrayList perfdata = getMySqlStatusMeasures(targetHost, portNo, st_db, st_userName, st_password, "sortTest",
				measurePeriod);
		ArrayList measureValues = new ArrayList();
		if (perfdata == null) {
			// dummy case
			d_pSort_range = -1;
			d_pSort_rows = -1;
			d_pSort_scan = -1;
			d_pSort_merge_passes = -1;
			for (int i = 0; i < 4; i++) {
				measureValues.add(new Double(-1));
			}
			addNewMeasure(measureValues);
			return;
		}

		// index = sortTest
		double d_Sort_range = ((Double) perfdata.get(0)).doubleValue();
		double d_Sort_rows = ((Double) perfdata.get(1)).doubleValue();
		double d_Sort_scan = ((Double) perfdata.get(2)).doubleValue();
		double d_Sort_merge_passes = ((Double) perfdata.get(3)).doubleValue();

		if (d_pSort_range == -1 && d_pSort_rows == -1 && d_pSort_scan == -1 && d_pSort_merge_passes == -1) {
			// first execution
			d_pSort_range = d_Sort_range;
			d_pSort_rows = d_Sort_rows;
			d_pSort_scan = d_Sort_scan;
			d_pSort_merge_passes = d_Sort_merge_passes;

			for (int i = 0; i < 4; i++) {
				measureValues.add(new Double(-5));
			}
		} else {

			double d_res = 0;
			// elapsed time since last test
			if (timeSinceLastTest > 0) {

				// range
				d_res = (d_Sort_range - d_pSort_range) / timeSinceLastTest;
				// Negative rates, from a counter that went down, are replaced by -1.
				if (d_res >= 0) {
					measureValues.add(new Double(d_res));
				} else {
					measureValues.add(new Double(-1));
				}
				// rows
				d_res = (d_Sort_rows - d_pSort_rows) / timeSinceLastTest;
				if (d_res >= 0) {
					measureValues.add(new Double(d_res));
				} else {
					measureValues.add(new Double(-1));
				}
				// scan
				d_res = (d_Sort_scan - d_pSort_scan) / timeSinceLastTest;
				if (d_res >= 0) {
					measureValues.add(new Double(d_res));
				} else {
					measureValues.add(new Double(-1));
				}
				// merge_passes
				d_res = (d_Sort_merge_passes - d_pSort_merge_passes) / timeSinceLastTest;
				if (d_res >= 0) {
					measureValues.add(new Double(d_res));
				} else {
					measureValues.add(new Double(-1));
				}
				
			} else {
				for (int i = 0; i < 4; i++) {
					measureValues.add(new Double(-1));
				}
			}

			// update previous values with currents
			d_pSort_range = d_Sort_range;
			d_pSort_rows = d_Sort_rows;
			d_pSort_scan = d_Sort_scan;
			d_pSort_merge_passes = d_Sort_merge_passes;

		} // end of else (regular execution)

		addNewMeasure(measureValues);
		perfdata = null;
		measureValues = null;
	}
}
