/*
 * Counts the Oracle deferred transactions that are waiting and those in error for one cluster
 * target, and keeps each row as a string joined by a field separator. The constructor reads the
 * connection parameters and the shared separator. computeMeasures connects, checks the database
 * version once, runs two queries over the sys deferred-transaction views and reports two counts
 * through addNewMeasure. The row strings go into the public lists ddMeasures and err_ddMeasures,
 * which OraRacDferTrnTest_DD reads after a run to upload detail lines. Once a version check finds
 * a release above 12.1, every later run skips the database and only logs, once in six runs.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraRacDferTrnTest extends GenericTest {

	private String username = "";

	private String password = "";

	private String oraSid = "";

	/**
	 * Rebuilt on each computeMeasures call with one string per waiting transaction, holding its
	 * id, delivery order, destination list and start time joined by fieldSep. OraRacDferTrnTest_DD
	 * reads it through a cast.
	 */
	public ArrayList ddMeasures = new ArrayList();// Contains strings

	// published in dd


	public ArrayList err_ddMeasures = new ArrayList();// Contains strings

	// published in dd

	private static String fieldSep = new String("");

	/**
	 * Lock object for the one-time load of the static fieldSep. It is shared by all instances
	 * because both fields are static.
	 */
	private static String sync0 = new String("sync");

	/**
	 * Set false in the constructor when no usable service name is given, and passed with
	 * serviceName to ConnectionManager.getOraClstrConn.
	 */
	private boolean service = true;

	private String serviceName = "";

// = Available Measures
// ---------------------------------------------------------------
// Measure 0 : Count of number of transactions waiting to be executed.
// Measure 1 : Count of number of transactions in error.
// =

	private boolean isFirstTime = true;

	/**
	 * Latched to true by the first version check that finds a release above 12.1 and never reset,
	 * so later runs take the early branch without connecting.
	 */
	private boolean isOracle12OneAndAbove = false;

	/**
	 * Throttles the version log. It logs when the value is 0 or above 5, then resets it to 0 and
	 * increments it to 1. Runs 2 to 6 raise it to 6, so run 7 logs again.
	 */
	private int msgLogCounter = 0;

	/**
	 * Placed in every measure slot when a run cannot read the database.
	 */
	private static final double DEFAULT_MINUS_ONE = -1;

	public OraRacDferTrnTest(String[] arguments) {
		super(arguments);

		setMeasureCount(measureCount);

		// A missing username falls back to the user parameter. After that, the literals NULL and
		// none, in any case, count as empty for each credential.
		username = getValueForParam("username");
		if (username == null) {
			
			username = getValueForParam("user");
		}
		password = getValueForParam("password");
		oraSid = getValueForParam("orasid");
		serviceName = getValueForParam("servicename");

		if (username == null || username.equalsIgnoreCase("NULL")
				|| username.equalsIgnoreCase("none")) {
			username = "";
		}
		if (password == null || password.equalsIgnoreCase("NULL")
				|| password.equalsIgnoreCase("none")) {
			password = "";
		}
		if (oraSid == null || oraSid.equalsIgnoreCase("NULL")
				|| oraSid.equalsIgnoreCase("none")) {
			oraSid = "";
		}

		// Unlike the other parameters, which are only blanked, an empty service name also turns
		// service off.
		if (serviceName == null || serviceName.equalsIgnoreCase("NULL")
				|| serviceName.equalsIgnoreCase("none")
				|| serviceName.length() == 0) {
			service = false;
		}

		// get the default field separator
		if (fieldSep.length() == 0) {
			// The second length test inside the lock stops an instance that waited on sync0 from
			// loading the separator a second time.
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = (new EgTesterInfo("agent").getDDSeparator1());
				}
			}
		}

		// enable the agentless service for dd
		needAgentlessDD = true;
	}

	@Override
	public void computeMeasures(Hashtable classpath)
	{
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;

		double d_wait_tran_count = 0.0;
		double d_err_tran_cunt = 0.0;
		String s_wait_tran_info = "";
		String s_errtraninfo = "";

		String s_temp1 = "";
		String s_temp2 = "";
		String s_temp3 = "";
		String s_temp4 = "";
		String s_temp5 = "";
		String s_temp6 = "";
		String s_temp7 = "";
		String s_temp8 = "";
		String s_temp9 = "";
		String s_temp10 = "";

		// Cleared at the start of each run, so a run that stops early leaves no
		// waiting-transaction rows for the upload.
		ddMeasures = new ArrayList();
		String wait_tran_info_SQL = "select deferred_tran_id, delivery_order, destination_list, to_char(start_time,'mm/dd/yyyy HH24:MI:SS') as Stime from sys.deftran order by start_time desc";

		String err_tran_info_SQL = "select a.deferred_tran_id as deferred_tran_id, a.origin_tran_db as origin_tran_db,  a.origin_tran_id as origin_tran_id, a.callno as callno, a.destination as destination,to_char(a.start_time,'mm/dd/yyyy HH24:MI:SS') as Stime, a.error_number as error_number, a.error_msg as error_msg,a.receiver as receiver,b.schemaname as schemaname, b.packagename as packagename, b.procname  as procname from sys.deferror a, sys.defcall b where a.deferred_tran_id = b.deferred_tran_id and a.callno = b.callno order by a.start_time";

		try {

			System.out.println("OraRacDferTrnTest before getting connection" +  " targetHost:"+targetHost+" CurrentTime:"+ new Date() );

			// Once a newer release is known, no connection is opened. The run only logs through
			// the shared msgLogCounter throttle and adds no measures.
			if(isOracle12OneAndAbove){
				isDynamicInfoTest=true;
				if(msgLogCounter>5 || msgLogCounter==0){
				logToErrorFile("INFO",entity+" doesnot run from oracle version above 12.1 onwards : ", "targetHost:"
						+ targetHost +" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
				msgLogCounter=0;
				}
				msgLogCounter++;
			 }else{

			conn = ConnectionManager.getOraClstrConn(entity,targetHost, portNo, oraSid, service,
					serviceName, username, password, debug);
			// With no connection, each of the measureCount slots gets -1 and the run ends before
			// any query.
			if (conn ==  null) {
					System.out.println("OraRacDferTrnTest connection is null" +  " targetHost:"+targetHost+" CurrentTime:"+ new Date() );
					logToErrorFile("[OraRacDferTrnTest] compute Measure()",
							"database conn is null " , "TargetHost"+targetHost);

						//Assigning default value to present measures:
						ArrayList default_measurements = new ArrayList();
						for (int k = 0; k < measureCount; k++) {
							default_measurements.add(new Double(DEFAULT_MINUS_ONE));

						}
						System.out.println("Adding MeasureList :"+default_measurements);
						addNewMeasure(default_measurements);
						return;
			}
			System.out.println("OraRacDferTrnTest connection is established" +  " targetHost:"+targetHost+" CurrentTime:"+ new Date() );

			try{
			// If createStatement fails, the connection is closed and the method returns without
			// adding any measure for this run.
			stmt = conn.createStatement();
			}catch (Exception e) {
				logToErrorFile("Error :",
						"OraRacDferTrnTest Failed to Create Statement" + " targetHost:"
								+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid, e.toString());
				e.printStackTrace();
				closeConn(conn);
				return;
			}
			
			// detect the database version once
			if(isFirstTime)
			{
	      // Only the first two dot-separated parts are used. "19.3.0.0.0" gives 19.3, which is
	      // above 12.1. "12.1.0.2.0" gives 12.1, which is not, so 12.1 itself still runs the
	      // queries.
	      String versionQuery = "select version from v$instance";
	      String vver = "";
	      double version=8.0d;
	      rset = stmt.executeQuery(versionQuery);
	      // If v$instance returns no row, isFirstTime stays true and the check is repeated on the
	      // next run.
	      if(rset!=null && rset.next()){
	    	  vver = rset.getString("version");
	          StringTokenizer st = new StringTokenizer(vver,".");
	          String s_majorVersion = "";
	          String s_minVersion = "";
	          String s_fullVersion = "";
	          if(st.hasMoreTokens()){
	        	  s_majorVersion = st.nextToken();
	        	  s_minVersion = st.nextToken();
	        	  s_fullVersion =  s_majorVersion+"."+s_minVersion;
	          }
	          if(s_fullVersion != null){
	              try{
	                  version =  Double.parseDouble(s_fullVersion);

	                }catch(Exception ex){
	                  // An unparsable version falls back to 8.0, which is below the cutoff.
	                  // isFirstTime is still cleared, so the queries keep running and the check is
	                  // not repeated.
	                  version=8.0d;
	                }
	          }

	          if(version>12.1){
	    	     isOracle12OneAndAbove = true;
	          }
	          isFirstTime=false;
	      }
			}
			// Handles the run that first detects the newer release. It releases the version result
			// set, the statement and the connection before returning.
			if(isOracle12OneAndAbove){
				isDynamicInfoTest=true;
				if(msgLogCounter>5 || msgLogCounter==0){
				logToErrorFile("INFO",entity+" doesnot run from oracle version above 12.1 onwards : ", "targetHost:"
						+ targetHost +" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
				msgLogCounter=0;
				}
				msgLogCounter++;
				closeRset(rset);
	            closeStmt(stmt);
	            closeConn(conn);
				return;
			 }

			// The version result set, if any, is closed before the statement is reused for the
			// next query.
			closeRset(rset);
			rset = null;
			System.out.println("OraRacDferTrnTest statement is created" +  " targetHost:"+targetHost+" CurrentTime:"+ new Date() );
			System.out.println("OraRacDferTrnTest before executing query" +  " targetHost:"+targetHost+" CurrentTime:"+ new Date() );
			rset = stmt.executeQuery(wait_tran_info_SQL);
			System.out.println("OraRacDferTrnTest after executing query" +  " targetHost:"+targetHost+" CurrentTime:"+ new Date() );
			// Each row of sys.deftran adds one to the waiting count and one joined string to
			// ddMeasures, newest start time first.
			while (rset.next()) {

				d_wait_tran_count++;
				s_temp1 = rset.getString("deferred_tran_id");
				s_temp2 = rset.getString("delivery_order");
				s_temp3 = rset.getString("destination_list");
				s_temp4 = rset.getString("Stime");

				// Null or blank cells become "-" so every string keeps four fields. For example,
				// the row X, null, Y, T becomes X, -, Y, T joined by fieldSep.
				if (s_temp1 == null || s_temp1.trim().length() == 0) {
					s_temp1 = "-";
				}				
				if (s_temp2 == null || s_temp2.trim().length() == 0) {
					s_temp2 = "-";
				}
				if (s_temp3 == null || s_temp3.trim().length() == 0) {
					s_temp3 = "-";
				}
				if (s_temp4 == null || s_temp4.trim().length() == 0) {
					s_temp4 = "-";
				}

				s_wait_tran_info = s_temp1 + fieldSep + s_temp2 + fieldSep
						+ s_temp3
						+ fieldSep + s_temp4;

				ddMeasures.add(s_wait_tran_info);

			}
			// for debugging
			if (debug) {
				System.out.println("OraRacDferTrnTest: Number of transactions "
						+ d_wait_tran_count);
			}
			// for error details starts from here

			closeRset(rset);
			rset = null;

			// The shared temporaries are reset so that no value from the waiting-transaction loop
			// carries into the error rows.
			d_err_tran_cunt = 0;
			s_temp1 = "";
			s_temp2 = "";
			s_temp3 = "";
			s_temp4 = "";
			s_temp5 = "";
			s_temp6 = "";
			s_temp7 = "";
			s_temp8 = "";
			s_temp9 = "";
			s_temp10 = "";

			// err_ddMeasures is replaced only here, so a run that ends before this point leaves
			// the previous run's error rows in place for the upload.
			err_ddMeasures = new ArrayList();
			s_errtraninfo = "";

			System.out.println("OraRacDferTrnTest before executing error query" +  " targetHost:"+targetHost+" CurrentTime:"+ new Date() );
			rset = stmt.executeQuery(err_tran_info_SQL);
			System.out.println("OraRacDferTrnTest after executing error query" +  " targetHost:"+targetHost+" CurrentTime:"+ new Date() );
			// The join matches only the call that raised the error, so each transaction in
			// error gives one row.
			while (rset.next() ) {

				d_err_tran_cunt ++ ;
				// The ten columns are joined in this order, with the same "-" replacement for null
				// or blank values as the first loop.
				s_temp1 = rset.getString("deferred_tran_id");
				s_temp2 = rset.getString("callno");
				s_temp3 = rset.getString("destination");
				s_temp4 = rset.getString("Stime");
				s_temp5 = rset.getString("error_number");				
				s_temp6 = rset.getString("error_msg");				
				s_temp7 = rset.getString("receiver");
				s_temp8 = rset.getString("schemaname");
				s_temp9 = rset.getString("packagename");
				s_temp10 = rset.getString("procname");
	
				

				if (s_temp1 == null || s_temp1.trim().length() == 0) {
					s_temp1 = "-";
				}
				
				if (s_temp2 == null || s_temp2.trim().length() == 0) {
					s_temp2 = "-";
				}
				
				if (s_temp3 == null || s_temp3.trim().length() == 0) {
					s_temp3 = "-";
				}
				
				if (s_temp4 == null || s_temp4.trim().length() == 0) {
					s_temp4 = "-";
				}
				
				if (s_temp5 == null
						|| s_temp5.trim().length() == 0) {
					s_temp5 = "-";
				}
				
				if (s_temp6 == null
						|| s_temp6.trim().length() == 0) {
					s_temp6 = "-";
				}
				
				if (s_temp7 == null
						|| s_temp7.trim().length() == 0) {
					s_temp7 = "-";
				}
				
				if (s_temp8 == null
						|| s_temp8.trim().length() == 0) {
					s_temp8 = "-";
				}
				
				if (s_temp9 == null
						|| s_temp9.trim().length() == 0) {
					s_temp9 = "-";
				}
				
				if (s_temp10 == null
						|| s_temp10.trim().length() == 0) {
					s_temp10 = "-";
				}
				

				s_errtraninfo =  s_temp1 + fieldSep + s_temp2 + fieldSep + s_temp3 +  fieldSep + s_temp4 +  fieldSep + s_temp5 +  fieldSep + s_temp6 +  fieldSep + s_temp7  +  fieldSep + s_temp8 +  fieldSep + s_temp9 +  fieldSep + s_temp10;
				

				err_ddMeasures.add(s_errtraninfo);

			}

				// Closing here and again in finally does no harm, because the helpers ignore a
				// null argument and swallow any exception from close.
				closeRset(rset);
				closeStmt(stmt);
				closeConn(conn);

			// error details ends here

			ArrayList measurements = new ArrayList();
			
			// The order matches the measure list: index 0 is waiting transactions and index 1 is
			// transactions in error.
			measurements.add(new Double(d_wait_tran_count));
			measurements.add(new Double(d_err_tran_cunt));

			addNewMeasure(measurements);

			}
		} catch (Exception ex) {
			// Any SQL or processing exception in the try block is logged and replaced by a list of
			// -1 values, one per measure slot.
			logToErrorFile("[OraRacDferTrnTest] compute Measure()",
					"Exception while uploading ", ex.toString());
			ex.printStackTrace();
			//Assigning default value to present measures:
			ArrayList default_measurements = new ArrayList();
			for (int k = 0; k < measureCount; k++) {
				default_measurements.add(new Double(DEFAULT_MINUS_ONE));

			}
			System.out.println("Adding MeasureList :"+default_measurements);
			addNewMeasure(default_measurements);

		}finally{
			// Runs on every path, including the early returns, so resources opened before the
			// return are released here too.
			try {
			   closeRset(rset);
			   closeStmt(stmt);
			   closeConn(conn);
			} catch (Exception e) {
				e.printStackTrace();
			}
	     }
	}

// ---------------------------------------------------------------------
  void closeRset(ResultSet rs) {
    // Any exception from close is swallowed, so cleanup never interrupts the caller.
    try {
      if (rs != null) {
        rs.close();
      }
      rs = null;
    } catch (Exception _ex) {
    } finally {
      rs = null;
    }
  }

  /**
   * Uses the same null check and silent catch as closeRset, applied to statements.
   */
  void closeStmt(Statement stmt) {
    try {
      if (stmt != null) {
        stmt.close();
      }
      stmt = null;
    } catch (Exception _ex) {
    } finally {
      stmt = null;
    }
  }

  /**
   * Uses the same null check and silent catch as closeRset, applied to connections.
   */
  void closeConn(Connection conn) {
    try {
      if (conn != null) {
    	  conn.close();
      }
      conn = null;
    } catch (Exception _ex) {
    } finally {
    	conn = null;
    }
  }

  /**
   * Runs a single measurement with the command-line arguments and an empty classpath table.
   */
  public static void main(String[] args) {
  	new OraRacDferTrnTest(args).computeMeasures(new Hashtable());
  }
}
