/*
 * Counts deferred transaction errors in an Oracle database through JDBC and keeps a detail line
 * for each one, but only where that check applies. Each computeMeasures call first clears
 * ddMeasures, then runs a Data Guard and version check whose flags stay cached on the instance. It
 * skips the run for version 18 and above, for a mounted non-primary Data Guard database, and for a
 * multitenant database that is not the container. Otherwise it connects, joins sys.deferror with
 * sys.defcall, turns each row into a separator-joined line, and adds the row count as the single
 * measure. OraDeferTransErrTest_DD reads ddMeasures and uploads its lines, uploading nothing when
 * the list is empty.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraDeferTransErrTest extends GenericTest {

	public String username = "" ;
	public String password = "" ;
	public String oraSid = "" ;
	/**
	 * Static, so the separator is loaded once from the agent settings and shared by every
	 * instance.
	 */
	private static String fieldSep = new String("");
	private static String syncLock = new String("sync") ;
	public ArrayList ddMeasures = new ArrayList();

	/**
	 * These flags are set by the version and Data Guard check in computeMeasures; once that check
	 * succeeds they are not computed again for this instance.
	 */
	private boolean isOracle12c = false;
	private boolean isOracle18cAndAbove = false;
	private boolean isCDB = false;
	/**
	 * Throttles the INFO messages for skipped runs; it counts calls since the last message and is
	 * reset to 0 whenever one is written.
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until a version list with at least three entries arrives, so a failed lookup is
	 * retried, along with the Data Guard check, on the next call.
	 */
	private boolean isInitCheckNeeded = true;

	public OraDeferTransErrTest(String[] argsList) {
		super(argsList);
		setMeasureCount(1);
		username = getValueForParam("username");
		if (username == null) {
			username = getValueForParam("user");
		}
		password = getValueForParam("password");
		oraSid = getValueForParam("info");
		isNewDynamicInfoTest = true;
		// "NULL" or "none" in any letter case count as no value, like a missing parameter, and
		// become the empty string.
		if (username == null || username.equalsIgnoreCase("NULL")
				|| username.equalsIgnoreCase("none")) {
			username = "";
		}
		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
			password = "";
		}

		if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
			oraSid = "";
		}
		// Called after the cleanup above, so an absent SID is passed as the empty string.
		setSid(oraSid);

		if (fieldSep.length() == 0) {
			synchronized (syncLock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo info = new EgTesterInfo("agent");
					fieldSep = info.getDDSeparator1();
				}
			}
		}
	}

	public void computeMeasures(Hashtable objectsList) {
		// Cleared before any early return, so a skipped or failed run leaves no lines from the
		// previous run for the detail upload.
		ddMeasures = new ArrayList();
		
		if(isInitCheckNeeded) {
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
			ArrayList versionList = new ArrayList();
			versionList = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
			System.out.println("versionList :"+versionList);
			// Index 0 is the major version as an Integer, index 1 "true" sets isCDB, and index 2
			// "true" sets isMultitenantDb only from version 12 on; e.g. [19, "true", "true"] sets
			// every flag, and each later call stops at the 18c check.
			if(versionList != null && versionList.size() > 2) {
				int oracleVersion = ((Integer) versionList.get(0)).intValue();
				if(((String) versionList.get(1)).equalsIgnoreCase("true")) {
					isCDB = true;
				}
				if(oracleVersion >= 12) {
					isOracle12c = true;
					if(((String) versionList.get(2)).equalsIgnoreCase("true")) {
						isMultitenantDb = true;
					}
				}
				if(oracleVersion >= 18) {
					isOracle18cAndAbove = true;
				}
				isInitCheckNeeded = false;
			}else {
				logToErrorFile("Error  :", entity ,"Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			}
		}
		
		if(isOracle18cAndAbove) {
			// The message is written on the first skipped call and then every sixth: a counter of
			// 0 logs and becomes 1, values 1 to 5 only increment, and the call that finds 6 logs
			// and restarts at 1.
			if(msgLogCounter > 5 || msgLogCounter == 0) {
				logToErrorFile("INFO", "OraDeferTransErrTest doesnot run from oracle version 18c onwards : ", "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
				msgLogCounter = 0;
			}
			msgLogCounter++;
			return;
		}
		
		/*Check the Dataguard Status only when Dataguard is enabled*/
		if(isDataguardEnabled) {
			Hashtable dataGuardStatusTable = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
			// No status at all, or no entry under reportingName:oraSid, skips the run with no
			// measure.
			if(dataGuardStatusTable == null || dataGuardStatusTable.size() == 0) return;
			ArrayList dataGuardStatusList = (ArrayList) dataGuardStatusTable.get(reportingName+":"+oraSid);
			if(dataGuardStatusList != null && dataGuardStatusList.size() > 0) {
				// Index 2 holds the database role and index 3 the open mode; only a non-PRIMARY
				// role together with MOUNTED skips, so a non-primary in any other open mode is
				// still queried.
				String databaseRole = (String) dataGuardStatusList.get(2);
				String openMode = (String) dataGuardStatusList.get(3);
				if( ! databaseRole.equalsIgnoreCase("PRIMARY") && openMode.equalsIgnoreCase("MOUNTED")) return;
			}else {
				return;
			}
		}
		
		Connection conn = null;
		Statement stmt = null;
		ResultSet results = null;

		String queryStmt = "select a.deferred_tran_id as deferred_tran_id, a.origin_tran_db as origin_tran_db,  a.origin_tran_id as origin_tran_id, a.callno as callno, a.destination as destination,to_char(a.start_time,'mm/dd/yyyy HH24:MI:SS') as Stime, a.error_number as error_number, a.error_msg as error_msg,a.receiver as receiver,b.schemaname as schemaname, b.packagename as packagename, b.procname  as procname from sys.deferror a, sys.defcall b where a.deferred_tran_id = b.deferred_tran_id and a.callno = b.callno order by a.start_time";

		// Printed on every call, not only when debug is on.
		System.out.println("OraDeferTransErrTest:queryStmt : " + queryStmt);

		double numRows = 0;

		try {

			// Multitenant without the container flag skips the run; the shared counter limits this
			// message to the first call and every fourth after it (0 logs, 1 to 3 increment, 4
			// logs and restarts). The return still runs finally, where the null resources are
			// ignored.
			if(isMultitenantDb) {
				if(!isCDB) {
					if(msgLogCounter > 3 || msgLogCounter == 0) {
						logToErrorFile("INFO", "OraDeferTransErrTest doesnot run for PDB : ", "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
						msgLogCounter = 0;
					}
					msgLogCounter++;
					return;
				}
			}
			
			conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, debug);
			// A null connection is logged with host, port and SID and ends the run with no
			// measure.
			if (conn == null) {
				logToErrorFile("Error  :", entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
				System.out.println("[OraDeferTransErrTest] connection is null for:" + targetHost + " currentTime:"	+ (new Date()));
				return;
			}
			try {
				stmt = conn.createStatement();
			} catch (Exception exp) { 
				logToErrorFile("Error :", "OraDeferTransErrTest Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,exp.toString());
				exp.printStackTrace();
				// The connection is closed before returning; finally closes it again, which the
				// helper tolerates.
				closeConn(conn);
				return;
			}
			 
			results = stmt.executeQuery(queryStmt);

			ArrayList defCallRow = new ArrayList();
			String deferred_tran_id = "";
			String origin_tran_id = "";
			String destination = "";
			String eMessage = "";
			String receiver = "";
			String error_number = "";
			String error_msg = "";
			String callno = "";
			String schemaname = "";
			String packagename = "";
			String procname = "";

			while (results.next()) {
				numRows += 1;

				deferred_tran_id = results.getString("deferred_tran_id");
				callno = results.getString("callno");
				destination = results.getString("destination");
				eMessage = results.getString("Stime");
				error_number = results.getString("error_number");
				error_msg = results.getString("error_msg");
				receiver = results.getString("receiver");
				schemaname = results.getString("schemaname");
				packagename = results.getString("packagename");
				procname = results.getString("procname");

				// Null or blank values become "-" so every line keeps ten fields; a null would
				// otherwise print as the word null.
				if (deferred_tran_id == null || deferred_tran_id.trim().length() == 0)deferred_tran_id = "-";
				if (callno == null || callno.trim().length() == 0)callno = "-";
				if (destination == null || destination.trim().length() == 0)destination = "-";
				if (eMessage == null || eMessage.trim().length() == 0)eMessage = "-";
				if (error_number == null || error_number.trim().length() == 0)error_number = "-";
				if (error_msg == null || error_msg.trim().length() == 0)error_msg = "-";
				if (receiver == null || receiver.trim().length() == 0)receiver = "-";
				if (schemaname == null || schemaname.trim().length() == 0)schemaname = "-";
				if (packagename == null || packagename.trim().length() == 0)packagename = "-";
				if (procname == null || procname.trim().length() == 0)procname = "-";

				// Field order is transaction id, call number, destination, start time, error
				// number, error message, receiver, schema, package, procedure.
				String ddMeasureLine = deferred_tran_id + fieldSep + callno
						+ fieldSep + destination + fieldSep + eMessage + fieldSep
						+ error_number + fieldSep + error_msg + fieldSep
						+ receiver + fieldSep + schemaname + fieldSep
						+ packagename + fieldSep + procname;
				ddMeasures.add(ddMeasureLine);
			}
			ArrayList measureRow = new ArrayList();
			measureRow.add(new Double(numRows));
			// With no error rows the measure is 0; an exception before this line means no measure
			// for the run.
			addNewMeasure(measureRow);
			closeRset(results);
			closeStmt(stmt);
			closeConn(conn);
		} catch (Exception ex) {
			logToErrorFile("Error :", "OraDeferTransErrTest compute Measure() targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid, ex.toString());
		} finally {
			// Also runs after the successful path has closed everything, and after the early
			// returns above; the helpers skip nulls and swallow close failures.
			try {
				closeRset(results);
				closeStmt(stmt);
				closeConn(conn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the result set if there is one and ignores any failure, so cleanup never throws to
	 * the caller.
	 */
	void closeRset(ResultSet res) {
		try {
			if (res != null) {
				res.close();
			}
		} catch (Exception exp) {
			res = null;
		} finally {
			res = null;
		}
	}

	void closeStmt(Statement st) {
		try {
			if (st != null) {
				st.close();
			}
		} catch (Exception exp) {
			st = null;
		} finally {
			st = null;
		}
	}

	void closeConn(Connection conn) {
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (Exception exp) {
			conn = null;
		} finally {
			conn = null;
		}
	}

	/**
	 * Runs one measurement from the command line with an empty objects table.
	 */
	public static void main(String[] argsList) {
		OraDeferTransErrTest test = new OraDeferTransErrTest(argsList);
		Hashtable objectsList = new Hashtable();
		test.computeMeasures(objectsList);
	}
}
