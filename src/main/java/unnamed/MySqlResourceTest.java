/*
 * Reports three counters, fetched through the inherited getMySqlStatusMeasures under the
 * "ResourceTest" key, as the increase since the previous run rather than as raw totals. Three
 * fields hold the previous readings and start at -1. While all three are -1, a run only stores a
 * baseline and reports -5 for each value. A failed fetch resets them to -1, so the next successful
 * run starts a new baseline.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySqlResourceTest extends EGMySqlStatTest {

	// database related class member variables
	private String st_db = null;
	private String st_userName = null;
	private String st_password = null;

	/**
	 * Previous raw reading of perfdata index 0; -1 in all three fields means no baseline exists
	 * yet.
	 */
	private double d_prevOpened_tables = -1;
	private double d_prevCreated_tmp_disk_tables = -1;
	private double d_prevCreated_tmp_tables = -1;

	public MySqlResourceTest(String[] argv) {
		super(argv);
		setMeasureCount(3);
		// initialise mysql connection params
		st_db = this.getValueForParam("db");
		st_userName = this.getValueForParam("userName");
		st_password = this.getValueForParam("password");
	}

	public void computeMeasures(Hashtable parameters) {
		ArrayList perfdata = getMySqlStatusMeasures(targetHost, portNo, st_db, st_userName, st_password, "ResourceTest",
				measurePeriod);
		ArrayList measureValues = new ArrayList();
		if (perfdata == null) {
			// dummy case
			d_prevOpened_tables = -1;
			d_prevCreated_tmp_disk_tables = -1;
			d_prevCreated_tmp_tables = -1;
			// Three -1 values keep the list length equal to setMeasureCount(3).
			for (int i = 0; i < 3; i++) {
				measureValues.add(new Double(-1));
			}
			addNewMeasure(measureValues);
			return;
		}
		
		//index = ResourceTest
		double d_opened_tables = ((Double) perfdata.get(0)).doubleValue();
		double d_created_tmp_disk_tables = ((Double) perfdata.get(1)).doubleValue();
		double d_created_tmp_tables = ((Double) perfdata.get(2)).doubleValue();
		
		if (d_prevOpened_tables == -1 && d_prevCreated_tmp_disk_tables == -1 && d_prevCreated_tmp_tables == -1) {

			// first execution
			for (int i = 0; i < 3; i++) {
				measureValues.add(new Double(-5));
			}
			// update previous
			d_prevOpened_tables = d_opened_tables;
			d_prevCreated_tmp_disk_tables = d_created_tmp_disk_tables;
			d_prevCreated_tmp_tables = d_created_tmp_tables;

		} else {

			double d_res = 0;
			
			//1
			d_res = d_opened_tables - d_prevOpened_tables;
			// A drop, for example 100 then 40, reports -1 instead of -60; the baseline still moves
			// to 40 below.
			if (d_res >= 0) {
				measureValues.add(new Double(d_res));
			} else {
				measureValues.add(new Double(-1));
			}
			
			//2
			d_res = d_created_tmp_disk_tables - d_prevCreated_tmp_disk_tables;
			if (d_res >= 0) {
				measureValues.add(new Double(d_res));
			} else {
				measureValues.add(new Double(-1));
			}
			
			//3
			d_res = d_created_tmp_tables - d_prevCreated_tmp_tables;
			if (d_res >= 0) {
				measureValues.add(new Double(d_res));
			} else {
				measureValues.add(new Double(-1));
			}

			// update previous values with currents
			d_prevOpened_tables = d_opened_tables;
			d_prevCreated_tmp_disk_tables = d_created_tmp_disk_tables;
			d_prevCreated_tmp_tables = d_created_tmp_tables;

		} // end of else (regular execution)

		addNewMeasure(measureValues);
		perfdata = null;
		measureValues = null;
	}
}
