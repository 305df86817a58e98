/*
 * Reports latch activity for an OpenEdge database, grouped by latch type. Each run reads every
 * latch row, sums the six counters of rows sharing a type with getAddedList, and compares each
 * type's sums with those saved in prevHash by the previous run. For a type seen before, it reports
 * busy, lock and spin changes as per-second rates, plus average lock time per lock and wait time
 * per spin, through addNewMeasure keyed by type. A type seen for the first time is only stored.
 * prevHash is replaced after each run that returned rows.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ProLatchTest extends ProgressBase {

	/**
	 * Summed counters per latch type from the last run that returned rows; this state lasts across
	 * computeMeasures calls.
	 */
	Hashtable prevHash = new Hashtable();

	public ProLatchTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures(Hashtable measureTable) {
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			String query = "select \"_Latch-Type\" Latch_type, "
					+ "\"_Latch-Name\" Latch_name, "
					+ "\"_Latch-Busy\" Latch_busy, \"_Latch-Lock\" Latch_lock_count, "
					+ "\"_Latch-Spin\" Latch_spin_count,\"_Latch-Wait\" Latch_wait_count, "
					+ "\"_Latch-LockT\" Latch_lock_time, \"_Latch-WaitT\" Latch_wait_time, "
					+ "\"_Latch-Hold\" Latch_holder,\"_Latch-HoldTenantId\" Latch_holdTenantId, "
					+ "\"_Latch-Qhold\" Latch_Qhold from PUB.\"_Latch\"";

			con = getConnection();

			// Without a connection nothing is read, and prevHash keeps the older sums for the next
			// run.
			if (con == null) {
				logToErrorFile("Error  :", entity,
						"Connection is null targetHost:" + targetHost
								+ " reportingName :" + reportingName + " Port :"
								+ portNo);
				return;
			}

			try {
				stmt = con.createStatement();
			} catch (Exception stmtEx) {
				logToErrorFile("Error : ", entity,
						" Failed to create Statment targetHost:" + targetHost
								+ " reportingName :" + reportingName
								+ " Port :" + portNo);
				stmtEx.printStackTrace();
				closeStatement(stmt);
				closeConnnection(con);
				return;
			}

			rs = stmt.executeQuery(query);

			String latchtype = "";
			String latchname = "";

			double latchbusy = 5;
			double latchlockcount = -5;
			double latchspincount = -5;
			double latchwaitcount = -5;
			double lactchlocktime = -5;
			double latchwaittime = -5;

			Hashtable table = new Hashtable();

			// counters of latches sharing the same type are summed up
			while (rs.next()) {
				latchtype = rs.getString("Latch_type");
				latchname = rs.getString("Latch_name");
				latchbusy = rs.getDouble("Latch_busy");
				latchlockcount = rs.getDouble("Latch_lock_count");
				latchspincount = rs.getDouble("Latch_spin_count");
				latchwaitcount = rs.getDouble("Latch_wait_count");
				lactchlocktime = rs.getDouble("Latch_lock_time");
				latchwaittime = rs.getDouble("Latch_wait_time");

				// Stored in the order busy, lock count, spin count, wait count, lock time, wait
				// time; getAddedList and the read-back below depend on this order.
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(latchbusy));
				measureList.add(new Double(latchlockcount));
				measureList.add(new Double(latchspincount));
				measureList.add(new Double(latchwaitcount));
				measureList.add(new Double(lactchlocktime));
				measureList.add(new Double(latchwaittime));
				// For example, two rows of one type with lock counts 10 and 15 give 25 for that
				// type.
				if (table.containsKey(latchtype)) {
					ArrayList tableList = (ArrayList) table.get(latchtype);
					tableList = getAddedList(measureList, tableList);
					table.put(latchtype, tableList);
				} else
					table.put(latchtype, measureList);

			}

			if (table != null && table.size() > 0) {
				Enumeration keyEnum = table.keys();
				while (keyEnum.hasMoreElements()) {
					String strKey = "" + keyEnum.nextElement();
					ArrayList curList = (ArrayList) table.get(strKey);
					ArrayList prevList = (ArrayList) prevHash.get(strKey);
					// A type with no earlier sums produces no output this run, but it is saved in
					// prevHash below.
					if (prevList == null)
						continue;
					latchbusy = ((Double) curList.get(0)).doubleValue();
					latchlockcount = ((Double) curList.get(1)).doubleValue();
					latchspincount = ((Double) curList.get(2)).doubleValue();
					latchwaitcount = ((Double) curList.get(3)).doubleValue();
					lactchlocktime = ((Double) curList.get(4)).doubleValue();
					latchwaittime = ((Double) curList.get(5)).doubleValue();

					double prev_latchbusy = ((Double) prevList.get(0))
							.doubleValue();
					double prev_latchlockcount = ((Double) prevList.get(1))
							.doubleValue();
					double prev_latchspincount = ((Double) prevList.get(2))
							.doubleValue();
					double prev_latchwaitcount = ((Double) prevList.get(3))
							.doubleValue();
					double prev_lactchlocktime = ((Double) prevList.get(4))
							.doubleValue();
					double prev_latchwaittime = ((Double) prevList.get(5))
							.doubleValue();

					// These differences are raw (this getDiffMeasure does not divide by time), so
					// the averages below compare counts and times over the same interval; a pair
					// with a negative value gives -5.
					latchbusy = getDiffMeasure(latchbusy, prev_latchbusy);
					latchlockcount = getDiffMeasure(latchlockcount,
							prev_latchlockcount);
					latchspincount = getDiffMeasure(latchspincount,
							prev_latchspincount);
					latchwaitcount = getDiffMeasure(latchwaitcount,
							prev_latchwaitcount);
					lactchlocktime = getDiffMeasure(lactchlocktime,
							prev_lactchlocktime);
					latchwaittime = getDiffMeasure(latchwaittime,
							prev_latchwaittime);

					double avgLock = -5;
					double avgSpin = -5;

					// Average lock time per lock; for example, 50 units over 25 locks gives 2.
					// This is double division, so a zero change gives Infinity or NaN instead of
					// an exception.
					avgLock = lactchlocktime / latchlockcount;

					avgSpin = latchwaittime / latchspincount;
					// Only busy, lock and spin become per-second rates, after the averages have
					// been taken from the raw differences; the wait count is not reported.
					if (timeSinceLastTest > 0) {
						latchbusy = latchbusy / timeSinceLastTest;
						latchlockcount = latchlockcount / timeSinceLastTest;
						latchspincount = latchspincount / timeSinceLastTest;
					}
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(latchbusy));
					measureList.add(new Double(latchlockcount));
					measureList.add(new Double(latchspincount));
					measureList.add(new Double(avgLock));
					measureList.add(new Double(avgSpin));
					System.out.println(strKey + " : " + measureList);
					addNewMeasure(strKey, measureList);
				}
				// A shallow copy of this run's summed lists, which become the baseline for the
				// next run.
				prevHash = (Hashtable) table.clone();
			}

		} catch (Exception ee) {
			ee.printStackTrace();
			logToErrorFile("Error  :", entity
					+ " ComputeMeasures() exception while uploading targetHost:"
					+ targetHost + " reportingName :" + reportingName
					+ " Port :" + portNo, ee.toString());
		} finally {
			closeResultSet(rs);
			closeStatement(stmt);
			closeConnnection(con);
			connMonitoring.remove(entity);
		} // finally ends
	}

	/**
	 * Adds the lists position by position. If the sum is below prevVal, which happens only for a
	 * negative current value, prevVal is kept; for example, 10 plus -5 stays 10.
	 */
	private ArrayList getAddedList(ArrayList curList, ArrayList prevList) {
		ArrayList measureList = new ArrayList();
		for (int i = 0; i < curList.size(); i++) {
			double curval = 0;
			double prevVal = 0;
			curval = ((Double) curList.get(i)).doubleValue();
			prevVal = ((Double) prevList.get(i)).doubleValue();
			double newval = prevVal + curval;
			if (newval < prevVal)
				newval = prevVal;
			measureList.add(new Double(newval));
		}
		System.out.println("aggregateList::" + measureList);
		return measureList;

	}

	/**
	 * Unlike the other tests, this does not divide by elapsed time; it returns -5 when either
	 * input is negative.
	 */
	private double getDiffMeasure(double curvalue, double prevValue) {
		double measure = -5;
		if (curvalue >= 0 && prevValue >= 0)
			measure = curvalue - prevValue;
		return measure;
	}

	/**
	 * Polls every 5 seconds with fixed arguments.
	 */
	public static void main(String[] args) throws InterruptedException {
		String[] testArr = { "-host", "192.168.9.27", "-port", "8003",
				"-database_name", "sampledb", "-username", "root", "-password",
				"<password>" };
		ProLatchTest test = new ProLatchTest(testArr);
		while (true) {
			test.computeMeasures(new Hashtable());
			Thread.sleep(5000);
		}
	}

}
