/*
 * Sends detail lines for the three memory-grant measures. Each handler casts the passed test to
 * SqlAzuMemGrTest, picks memDDTbl, costDDTbl or waitDDTbl, takes the database name from info,
 * feeds each stored string to addLine and then calls uploadResults. The three handlers differ only
 * in the table they read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Supplies the detail lines for the three measures, read from the tables the test filled for the
 * database named in info.
 */
public class SqlAzuMemGrTest_DD extends EgTest_DD {
	/**
	 * Overwritten by each handler call with the test it was given.
	 */
	private SqlAzuMemGrTest obj = null;

	/**
	 * Holds the result of the most recent uploadResults call.
	 */
	boolean uploadStatus;

	public SqlAzuMemGrTest_DD(String test) {
		super(test);
		uploadStatus = false;
	}
	
	/**
	 * Returns without uploading when the table is empty or has no entry for the database; an
	 * exception while adding lines is logged and the upload still runs.
	 */
	public void Max_mem_consumed_by_quer_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test) {
		
			try {
				System.out.println("dd method entered");
				// If the test is not a SqlAzuMemGrTest, the cast throws, the catch below logs it,
				// and the upload still runs with no lines added.
				obj = (SqlAzuMemGrTest) test;
				Hashtable ddTable = obj.memDDTbl;
				System.out.println("DEBUG : DDDTABLE " + ddTable);
				if ((ddTable == null) || (ddTable.isEmpty()) || (ddTable.size() == 0))
					return;

				// The database name follows a leading '+'
				String dbName = "";
				// Without the '+' prefix dbName stays empty, so the lookup normally finds nothing
				// and the method returns.
				if (info.startsWith("+")) {
					dbName = info.substring(1, info.length());
				}

				// The stored value is used as a list of strings, one detail line per element.
				ArrayList tempList = (ArrayList) ddTable.get(dbName);

				if ((tempList == null) || (tempList.size() < 1))
					return;

				for (int li = 0; li < tempList.size(); li++) {
					String tmp = (String) tempList.get(li);

					// Null or empty elements become "-" so every element still yields a line.
					if ((tmp == null) || tmp.equalsIgnoreCase("")|| tmp.length() == 0)  
						tmp = "-";

					addLine(tmp);
					System.out.println("Response_time DEBUG: ADDLINE method invoked and added");
				}
			} catch (Exception e) {
				System.out.println("WbtobProcStTest_ex_DD ::::: DEBUG : Exception occur while addline");
				logToErrorFile("Error", this.getClass().getName() + " " + e.toString());
				e.printStackTrace();
			}
			try {
				// Reached even after the first block failed, since that block catches its own
				// exceptions.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
						info, msmtHost, msmtTime, state);
				if (!uploadStatus)
					return;

			} catch (Exception e) {
				System.out.println("Average_run_time Exception occurs while uploading");
				e.printStackTrace();
				logToErrorFile("Error", this.getClass().getName() + "    Exception while uploading");
			}
		
		}
	
	
	/**
	 * Same steps as the used-memory handler, reading the query-cost table.
	 */
	public void Max_query_cost_by_memory_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test) {
		
			try {
				System.out.println("dd method entered");
				obj = (SqlAzuMemGrTest) test;
				Hashtable ddTable = obj.costDDTbl;
				System.out.println("DEBUG : DDDTABLE " + ddTable);
				if ((ddTable == null) || (ddTable.isEmpty()) || (ddTable.size() == 0))
					return;

				// The database name follows a leading '+'
				String dbName = "";
				if (info.startsWith("+")) {
					dbName = info.substring(1, info.length());
				}

				ArrayList tempList = (ArrayList) ddTable.get(dbName);

				if ((tempList == null) || (tempList.size() < 1))
					return;

				for (int li = 0; li < tempList.size(); li++) {
					String tmp = (String) tempList.get(li);

					if ((tmp == null) || tmp.equalsIgnoreCase("")|| tmp.length() == 0)  
						tmp = "-";

					addLine(tmp);
					System.out.println("Response_time DEBUG: ADDLINE method invoked and added");
				}
			} catch (Exception e) {
				System.out.println("WbtobProcStTest_ex_DD ::::: DEBUG : Exception occur while addline");
				logToErrorFile("Error", this.getClass().getName() + " " + e.toString());
				e.printStackTrace();
			}
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
						info, msmtHost, msmtTime, state);
				if (!uploadStatus)
					return;

			} catch (Exception e) {
				System.out.println("Average_run_time Exception occurs while uploading");
				e.printStackTrace();
				logToErrorFile("Error", this.getClass().getName() + "    Exception while uploading");
			}
		
		}
	
	/**
	 * Same steps as the used-memory handler, reading the wait-time table.
	 */
	public void Max_wait_duration_memory_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test) {
		
			try {
				System.out.println("dd method entered");
				obj = (SqlAzuMemGrTest) test;
				Hashtable ddTable = obj.waitDDTbl;
				System.out.println("DEBUG : DDDTABLE " + ddTable);
				if ((ddTable == null) || (ddTable.isEmpty()) || (ddTable.size() == 0))
					return;

				// The database name follows a leading '+'
				String dbName = "";
				if (info.startsWith("+")) {
					dbName = info.substring(1, info.length());
				}

				ArrayList tempList = (ArrayList) ddTable.get(dbName);

				if ((tempList == null) || (tempList.size() < 1))
					return;

				for (int li = 0; li < tempList.size(); li++) {
					String tmp = (String) tempList.get(li);

					if ((tmp == null) || tmp.equalsIgnoreCase("")|| tmp.length() == 0)  
						tmp = "-";

					addLine(tmp);
					System.out.println("Response_time DEBUG: ADDLINE method invoked and added");
				}
			} catch (Exception e) {
				System.out.println("WbtobProcStTest_ex_DD ::::: DEBUG : Exception occur while addline");
				logToErrorFile("Error", this.getClass().getName() + " " + e.toString());
				e.printStackTrace();
			}
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
						info, msmtHost, msmtTime, state);
				if (!uploadStatus)
					return;

			} catch (Exception e) {
				System.out.println("Average_run_time Exception occurs while uploading");
				e.printStackTrace();
				logToErrorFile("Error", this.getClass().getName() + "    Exception while uploading");
			}
		
		}
}
