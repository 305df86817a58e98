/*
 * Counts errors of deferred transactions in an Oracle database by joining sys.deferror with
 * sys.defcall over JDBC, and reports that count as the test's single measure. The constructor
 * reads connection settings from the command-line parameters and loads the field separator once
 * per class. computeMeasures then connects, runs one query, and turns each row into a
 * separator-joined detail line kept in ddMeasures. It adds the row count as the measure. The three
 * close helpers release JDBC resources after success and again in the finally block, checking for
 * null and swallowing any failure.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraDefTransErrTest extends GenericTest { 
	public String username = "" ;
	public String password = "" ;
	public String oraSid = "" ;
	/**
	 * Static, so it is loaded once from the agent settings and reused by every instance to
	 * separate the fields of each detail line.
	 */
	private static String fieldSep = new String("");
	private static String syncLock = new String("sync") ;
	public ArrayList ddMeasures = new ArrayList();

	// constructor
	public OraDefTransErrTest(String[] argsList) {
		super(argsList);
		// One value per run: the number of error rows.
		setMeasureCount(1) ;

		username = getValueForParam("username") ;
		// Falls back to the "user" parameter when "username" is absent.
		if ( username == null )
			username = getValueForParam("user") ;

		password = getValueForParam("password") ;
		oraSid = getValueForParam("info") ;
		setSid(oraSid);

		// "NULL" or "none" in any letter case count as no value, just like a missing parameter,
		// and become the empty string.
		if ( username == null || username.equalsIgnoreCase("NULL")
				|| username.equalsIgnoreCase("none") )
			username = "" ;

		if ( password == null || password.equalsIgnoreCase("NULL")
				|| password.equalsIgnoreCase("none") )
			password = "" ;

		if ( oraSid == null || oraSid.equalsIgnoreCase("NULL")
				|| oraSid.equalsIgnoreCase("none") )
			oraSid = "" ;

		// check if the debug option is given
		String debugStr = getValueForParam ("debug") ;
		// Only "true" or "yes" turn debug on; any other given value leaves debug as it already
		// was.
		if ( debugStr == null ) debug = false ;
		if ( debugStr != null ) {
			if ( debugStr.equalsIgnoreCase("true") || debugStr.equalsIgnoreCase("yes") )
				debug = true ;
		}

		if (fieldSep.length() == 0) {
			synchronized (syncLock) {
				// Checked again inside the lock so a thread that waited on it does not load the
				// separator a second time.
				if (fieldSep.length() == 0) {
					EgTesterInfo info = new EgTesterInfo("agent");
					fieldSep = info.getDDSeparator1();
				}
			}
		}
	} 

	// counts the deferred transaction errors and collects one detail line per error
	public void computeMeasures (Hashtable objectsList) { 
		Connection conn = null ;
		Statement stmt = null ;
		ResultSet results = null ;

		// Joining deferror to defcall on the call number yields one row per failed transaction:
		// the call that raised the error.
		String queryStmt = "select a.deferred_tran_id as deferred_tran_id, a.origin_tran_db as origin_tran_db,  a.origin_tran_id as origin_tran_id, a.callno as callno, a.destination as destination,to_char(a.start_time,'mm/dd/yyyy HH24:MI:SS') as Stime, a.error_number as error_number, a.error_msg as error_msg,a.receiver as receiver,b.schemaname as schemaname, b.packagename as packagename, b.procname  as procname from sys.deferror a, sys.defcall b where a.deferred_tran_id = b.deferred_tran_id and a.callno = b.callno order by a.start_time";

		if ( debug )
			System.out.println("OraDefTransErrTest:queryStmt : "+queryStmt) ;

		double numRows = 0 ;

		// execute the select statement
		try {
			// get the connection to the DB
			conn = ConnectionManager.getConnection(entity, targetHost, portNo,
					oraSid, username, password, debug);

			stmt = conn.createStatement() ;
			results = stmt.executeQuery(queryStmt) ;

			ArrayList defCallRow = new ArrayList () ;
			String callno="";
			String schemaname="";
			String packagename="";
			String procname="";

			String deferred_tran_id="";
			String origin_tran_id="";
			String destination="";
			String Stime = ""; 
			String error_number="";
			String error_msg="";
			String receiver="";
			// Started afresh once the query has run, so lines from an earlier run are not reported
			// again.
			ddMeasures = new ArrayList();
			String eMessage="";
			while ( results.next() ) {
				numRows += 1 ;

				deferred_tran_id = results.getString ("deferred_tran_id");
				callno = results.getString ("callno");
				destination = results.getString ("destination");
				// The start time comes already formatted by the mask mm/dd/yyyy HH24:MI:SS in the
				// query and becomes the fourth field.
				eMessage=results.getString ("Stime");
				error_number = results.getString ("error_number");
				error_msg = results.getString ("error_msg");
				receiver = results.getString ("receiver");
				schemaname = results.getString ("schemaname");
				packagename = results.getString ("packagename");
				procname = results.getString ("procname");		

				// Null or blank values become "-" so each line always has ten fields; a null would
				// otherwise print as the word null, and a blank would leave two separators side by
				// side.
				if(deferred_tran_id==null||deferred_tran_id.trim().length()==0){
					deferred_tran_id="-";
				}
				if(callno==null||callno.trim().length()==0){
					callno="-";
				}
				if(destination==null||destination.trim().length()==0){
					destination="-";
				}
				// Use some default value for those
				if(eMessage==null||eMessage.trim().length()==0){
					eMessage="-";
				}
				if(error_number==null||error_number.trim().length()==0){
					error_number="-";
				}
				if(error_msg==null||error_msg.trim().length()==0){
					error_msg="-";
				}
				if(receiver==null||receiver.trim().length()==0){
					receiver="-";
				}
				if(schemaname==null||schemaname.trim().length()==0){
					schemaname="-";
				}
				if(packagename==null||packagename.trim().length()==0){
					packagename="-";
				}
				if(procname==null||procname.trim().length()==0){
					procname="-";
				}

				// Field order is transaction id, call number, destination, start time, error
				// number, error message, receiver, schema, package, procedure; a row with call
				// number 2 and no receiver gives ...sep2sep...sep-sep... in those positions.
				String ddMeasureLine = deferred_tran_id+fieldSep+callno
						+fieldSep+destination+fieldSep+eMessage+fieldSep+error_number
						+fieldSep+error_msg+fieldSep+receiver+fieldSep+schemaname+fieldSep
						+packagename+fieldSep+procname;
				ddMeasures.add(ddMeasureLine);
			}

			// prepare the measure row
			ArrayList measureRow = new ArrayList () ;
			// With no error rows the measure is 0.
			measureRow.add (new Double ( numRows )) ;
			addNewMeasure (measureRow) ;
			closeRset(results);
			closeStmt(stmt);
			closeConn(conn);
		} catch (SQLException ex) {
			// Any SQLException, from connecting or from the query, lands here, and no measure is
			// added for this run.
			System.out.println ("OraDefTransErrTest==>   Could not connect to the database: " + ex.getMessage () );
		} catch (Exception ex) {
			logToErrorFile("[OraDefTransErrTest] compute Measure()", "Exception while uploading ",ex.toString());
		} finally { 
			// Also runs after a successful pass has already closed everything; the helpers check
			// for null and swallow close failures, so the second close cannot change the outcome.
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
			if(res != null) {
				res.close();
			}
		} catch(Exception exp) {
			res = null;
		} finally {
			res = null;
		}
	}

	void closeStmt(Statement st) {
		try {
			if(st != null) {
				st.close();
			}
		} catch(Exception exp) {
			st = null;
		} finally {
			st = null;
		}
	}

	void closeConn(Connection conn) {
		try {
			if(conn != null) {
				conn.close();
			}
		} catch(Exception exp) {
			conn = null;
		} finally {
			conn = null;
		}
	}

	/**
	 * Runs one measurement from the command line with an empty objects table.
	 */
	public static void main (String[] argsList) {
		OraDefTransErrTest test = new OraDefTransErrTest (argsList) ; 
		Hashtable objectsList = new Hashtable () ;
		test.computeMeasures (objectsList) ; 
	}
}
