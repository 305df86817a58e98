/*
 * Polls every instance of an Oracle cluster for the 'Global Cache Blocks Lost' value in
 * gv$sysmetric and reports, per instance, how much it changed since the previous poll. Parameters
 * are normalized once in the constructor. Each computeMeasures call connects, maps instance labels
 * to readings, closes the resources and compares against prevMeasure_ht. That table and
 * prevInfoList persist across calls: the first poll reports a marker, later polls report
 * differences, and connection or unexpected failures report -1 for the labels already in
 * prevInfoList.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraGblCBLostTest extends GenericTest {

	public String username = "";
	public String password = "";
	public String oraSid = "";
	/**
	 * Holds the per-instance readings of the last poll that finished the query loop. An empty
	 * table selects the first-poll branch.
	 */
	Hashtable prevMeasure_ht = new Hashtable();
	private boolean service = true;
	private String serviceName = "";
	private static final double DEFAULT_MINUS_ONE = -1.0;
	/**
	 * Holds the instance labels already reported. They are reused to give -1 placeholders when the
	 * connection cannot be made.
	 */
	private ArrayList prevInfoList = new ArrayList();

	public OraGblCBLostTest(String[] input_args) {
		super(input_args);

		setMeasureCount(measureCount);

		username = getValueForParam("username");
		if (username == null) {
			username = getValueForParam("user");
		}

		password = getValueForParam("password");
		oraSid = getValueForParam("orasid");
		serviceName = getValueForParam("servicename");

		isDynamicInfoTest = true;

		// A null or empty value, or NULL or none in any case, is treated as not given and becomes
		// an empty string.
		if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none") || username.length() == 0) {
			username = "";
		}

		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none") || password.length() == 0) {
			password = "";
		}

		if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none") || oraSid.length() == 0) {
			oraSid = "";
		}

		// Without a usable service name, the service flag is cleared for the connection call.
		if (serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0) {
			service = false;
		}
	}

	public void computeMeasures(Hashtable ht) {
		Connection dbConn = null;
		Statement stmt = null;
		ResultSet rset = null;

		// The instance label is DB0 followed by inst_id, for example DB03 for inst_id 3. It keys
		// both maps and names each measure.
		String queryStmt = "select 'DB0'||inst_id as Instance,metric_name, value from gv$sysmetric " + " where metric_name = 'Global Cache Blocks Lost'";
		if (debug) {
			System.out.println("OraGblCBLostTest===>         queryStmt    \t" + queryStmt);
		}
		try {
			dbConn = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, username, password, debug);
			if (dbConn == null) {
				System.out.println("Connection is null ");
				logToErrorFile("Error :", entity, " Connection is null targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);

				// The -1 placeholders cover each label from the last poll and each measure slot.
				for (int s = 0; s < prevInfoList.size(); s++) {
					ArrayList measureList = new ArrayList();
					String infoName = (String) prevInfoList.get(s);
					for (int j = 0; j < measureCount; j++) {
						measureList.add(new Double(DEFAULT_MINUS_ONE));
					}
					System.out.println("Adding MeasureList :" + measureList);
					addNewMeasure(infoName, measureList);
				}
				return;
			}

			// The list is cleared only after a successful connection, so a later connection
			// failure still sees these labels.
			prevInfoList = new ArrayList();

			try {
				stmt = dbConn.createStatement();
			} catch (Exception sqlex) {
				sqlex.printStackTrace();
				logToErrorFile("Error :", entity + " Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName, sqlex.toString());
				closeConn(dbConn);
				return;
			}

			rset = stmt.executeQuery(queryStmt);

			Hashtable cntPerInfo_ht = new Hashtable();

			String inst = "";
			String objName = "";
			String sPercent = "";
			while (rset.next()) {
				ArrayList measureList = new ArrayList();
				inst = rset.getString("Instance");
				objName = rset.getString("METRIC_NAME");
				sPercent = rset.getString("VALUE");
				// A null or non-numeric VALUE throws here and is handled by the generic catch.
				measureList.add(new Double(sPercent));


				if ("Global Cache Blocks Lost".equals(objName) && inst != null) {
					cntPerInfo_ht.put(inst, measureList);
				}

			}
            // The resources are closed as soon as the rows are read. No database work follows.
            closeRset(rset);
			closeStmt(stmt);
			closeConn(dbConn);
			
			
			if (debug) {
				System.out.println("OraGblCBLostTest===>    cntPerInfo_ht    \t" + cntPerInfo_ht);
			}


			Enumeration keyEnum = cntPerInfo_ht.keys();

			double avgBCHR = 0.0, ratio = 0.0;

			while (keyEnum.hasMoreElements()) {
				String key = (String) keyEnum.nextElement();

				ArrayList list = (ArrayList) cntPerInfo_ht.get(key);

				double currentReading = 0;
				if (list != null) {
					currentReading = ((Double) list.get(0)).doubleValue();
				}

				// This is false on the first call, and also after a poll that returned no rows.
				if (prevMeasure_ht != null && prevMeasure_ht.size() > 0) {
					double prevReading = 0;
					ArrayList measureList = new ArrayList();


					ArrayList infoList = (ArrayList) prevMeasure_ht.get(key);
					if (infoList != null) {
						prevReading = ((Double) infoList.get(0)).doubleValue();
					}

					double finalReading = 0;

					// A difference is taken only when the current reading is positive and a
					// previous reading exists. Current 12 and previous 9 give 3. If the current
					// reading is 0 or the previous one is missing, such as a new instance, the
					// result is 0.
					if (currentReading > 0 && infoList != null && prevReading >= 0) {
						finalReading = (currentReading - prevReading);
					}

					measureList.add(new Double(finalReading));

					if (debug) {
						System.out.println("OraGblCBLostTest===>    measureList    \t" + measureList);
					}

					addNewMeasure(key, measureList);
					prevInfoList.add(key);
				} else {
					// first reading: no previous value to diff against
					ArrayList measureList = new ArrayList();
					// Each instance gets this fixed value on a first poll, whatever it reads.
					measureList.add(new Double(-5.0));
					addNewMeasure(key, measureList);
					prevInfoList.add(key);
				}
			}

			// The shallow copy becomes the next baseline. If an exception occurs before this line,
			// the previous baseline is kept.
			prevMeasure_ht = (Hashtable) cntPerInfo_ht.clone();

		} catch (SQLException sqle) {
			// A database error only prints a message. No measures are added and the state does not
			// change.
			System.out.println("Could not connect to the database: " + sqle.getMessage());
		} catch (Exception e) {
			logToErrorFile("[OraGblCBLostTest] compute Measure()", "Exception while uploading ", e.toString());
			e.printStackTrace();
			// The labels present here are only those added earlier in this call, since the list
			// was cleared after connecting.
			for (int s = 0; s < prevInfoList.size(); s++) {
				ArrayList measureList = new ArrayList();
				String infoName = (String) prevInfoList.get(s);
				for (int j = 0; j < measureCount; j++) {
					measureList.add(new Double(DEFAULT_MINUS_ONE));
				}
				System.out.println("Adding MeasureList :" + measureList);
				addNewMeasure(infoName, measureList);
			}
		} finally {
			try {
				// The helpers ignore null arguments and close failures, so closing the resources a
				// second time does no harm.
				closeRset(rset);
				closeStmt(stmt);
				closeConn(dbConn);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	void closeRset(ResultSet sql) {
		try {
			if (sql != null) {
				sql.close();
			}
			sql = null;

		} catch (Exception e) {
		}
	}

	void closeStmt(Statement stm) {
		try {
			if (stm != null) {
				stm.close();
			}
			stm = null;

		} catch (Exception e) {
		}
	}

	void closeConn(Connection con) {
		try {
			if (con != null) {
				con.close();
			}
			con = null;

		} catch (Exception e) {
		}
	}

	public static void main(String argv[]) {
		OraGblCBLostTest rpr = new OraGblCBLostTest(argv);
		Hashtable ht = new Hashtable();
		rpr.computeMeasures(ht);
	}
}
