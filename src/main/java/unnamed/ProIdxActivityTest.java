/*
 * Reports index activity rates for an OpenEdge database from the active index table. For each row,
 * the create, delete, find and split counters become per-second differences against the counters
 * held in the prev_ fields, and the split-to-create percentage is added. Each row is passed to
 * addNewMeasure. After the loop, the prev_ fields take the last row's counters, which carries
 * state between calls on the same instance.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class ProIdxActivityTest extends ProgressBase {

	/**
	 * -5 means there is no earlier sample, so the first run's differences come out negative.
	 */
	double prev_idx_create = -5;
	double prev_idx_delete = -5;
	double prev_idx_find = -5;
	double prev_idx_free = -5;
	double prev_idx_split = -5;

	public ProIdxActivityTest(String[] args) {
		super(args);

	}

	@Override
	public void computeMeasures(Hashtable measureTable) {
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			String query = "select \"_Index-PartitionId\" Index_PartitionId, \"_Index-Create\" Index_Create, "
					+ "\"_Index-Delete\" Index_Delete, \"_Index-Find\" Index_Find, "
					+ "\"_Index-Free\" Index_Free, \"_Index-Splits\" Index_Splits from PUB.\"_ActIndex\"";

			con = getConnection();

			if (con == null) {
				logToErrorFile("Error  :", entity,
						"Connection is null targetHost:" + targetHost
								+ " reportingName :" + reportingName + " Port :"
								+ portNo);
				return;
			}
			System.out.println(connMonitoring);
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

			double mesasure1 = 5;
			double mesasure2 = -5;
			double mesasure3 = -5;
			double mesasure4 = -5;
			double mesasure6 = 0;

			double idx_create = 5;
			double idx_delete = -5;
			double idx_find = -5;
			double idx_free = -5;
			double idx_split = -5;

			while (rs.next()) {

				idx_create = rs.getDouble("Index_Create");
				idx_delete = rs.getDouble("Index_Delete");
				idx_find = rs.getDouble("Index_Find");
				idx_free = rs.getDouble("Index_Free");
				idx_split = rs.getDouble("Index_Splits");

				// Splits as a percentage of creates, from the raw counters; for example, 40 splits
				// over 200 creates gives 20. When creates are 0, the earlier value is kept.
				if (idx_create > 0)
					mesasure6 = (idx_split / idx_create) * 100;

				mesasure1 = getDiffMeasure(idx_create, prev_idx_create);
				mesasure2 = getDiffMeasure(idx_delete, prev_idx_delete);
				mesasure3 = getDiffMeasure(idx_find, prev_idx_find);
				mesasure4 = getDiffMeasure(idx_split, prev_idx_split);
				// A negative create or split rate, as on the first run, sets the percentage to -5.
				if (mesasure1 < 0 || mesasure4 < 0)
					mesasure6 = -5;

				ArrayList measureList = new ArrayList();
				measureList.add(new Double(mesasure1));
				measureList.add(new Double(mesasure2));
				measureList.add(new Double(mesasure3));
				measureList.add(new Double(mesasure4));
				measureList.add(new Double(mesasure6));

				addNewMeasure(measureList);

			}
			// Only the last row's counters are kept, and the next run compares every row with
			// them.
			prev_idx_create = idx_create;
			prev_idx_delete = idx_delete;
			prev_idx_find = idx_find;
			prev_idx_free = idx_free;
			prev_idx_split = idx_split;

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
	 * Current minus previous when both are non-negative, otherwise -5, then divided by
	 * timeSinceLastTest when it is positive; for example, 1200 then 1500 over 30 seconds gives 10.
	 */
	private double getDiffMeasure(double curvalue, double prevValue) {
		double measure = -5;
		if (curvalue >= 0 && prevValue >= 0)
			measure = curvalue - prevValue;
		if (timeSinceLastTest > 0)
			measure = measure / timeSinceLastTest;
		return measure;

	}

	/**
	 * Returns -5 when the text is null or is not a number, since both cases throw inside the try.
	 */
	private double getDoubleValue(String val) {
		double measureValue = -5;
		try {
			measureValue = Double.parseDouble(val);
		} catch (Exception e) {
		}
		return measureValue;

	}

	/**
	 * Polls every 5 seconds with fixed arguments.
	 */
	public static void main(String[] args) throws InterruptedException {
		String[] testArr = { "-host", "192.168.9.27", "-port", "8003",
				"-database_name", "sampledb", "-username", "root", "-password",
				"<password>" };
		ProIdxActivityTest test = new ProIdxActivityTest(testArr);
		while (true) {
			test.computeMeasures(new Hashtable());
			Thread.sleep(5000);
		}
	}

}
