/*
 * Reports space use for each Oracle recovery file destination of one cluster target.
 * computeMeasures connects through ConnectionManager.getOraClstrConn and reads each destination's
 * name, limit and used space in megabytes from v$recovery_file_dest. It adds one measure list per
 * destination, keyed by name. Names from the last connected run are kept in prevInfoList, so those
 * destinations are still reported, with -1 in every slot, when no connection can be made.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraRacFlashAreaTest extends GenericTest {

	private String username = "";

	private String password = "";

	private String oraSid = "";

	private static final int i_measureCount = 4;

	private boolean service = true;

	private String serviceName = "";
//	 = Available Measures
	// ---------------------------------------------------------------
	// Measure 0 : Used space (MB)
	// Measure 1 : Maximum size of flash area (MB)
	// Measure 2 : Used space percentage
	// Measure 3 : Free space percentage
//	 =

	private static final double DEFAULT_MINUS_ONE = -1;

	/**
	 * Destination names reported in the most recent run that reached the database. The list is
	 * replaced right after a connection succeeds.
	 */
	private ArrayList prevInfoList = new ArrayList();

	public OraRacFlashAreaTest(String[] arguments) {
		super(arguments);

		setMeasureCount(measureCount);

		// A missing username falls back to the user parameter. After that, the literals NULL and
		// none, in any case, count as empty.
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

		System.out.println("end of constractor");
	}

	@Override
	public void computeMeasures(Hashtable classpath) {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;

		// Dividing bytes by 1024 twice gives megabytes. For example, 4294967296 bytes becomes
		// 4096.
		String SQL = "select name, space_limit/1024/1024 space_limit_mb, space_used/1024/1024 space_used_mb from v$recovery_file_dest";

		try {
			System.out.println("OraRacFlashAreaTest before getting connection" +  " targetHost:"+targetHost+" CurrentTime:"+ new Date() );
			conn = ConnectionManager.getOraClstrConn(entity,targetHost, portNo,
					oraSid, service,
					serviceName, username, password, debug);

			// With no connection, only the destinations seen in a previous run are reported.
			// Before any connected run the list is empty and nothing is added.
			if(conn==null){
				System.out.println("OraRacFlashAreaTest connection is null" +  " targetHost:"+targetHost+" CurrentTime:"+ new Date() );
				logToErrorFile("[OraRacFlashAreaTest] compute Measure()",
						"database conn is null " , "TargetHost"+targetHost);
				// report default values for every area seen in the previous run
				for(int i =0;i<prevInfoList.size();i++)
				{
					ArrayList measurementList = new ArrayList();
					String prevInfo = (String)prevInfoList.get(i);

						for (int k = 0; k < measureCount; k++) {
							measurementList.add(new Double(DEFAULT_MINUS_ONE));

						}
						System.out.println("Adding MeasureList :"+measurementList);
						addNewMeasure(prevInfo, measurementList);

				}
				return;
			}
			System.out.println("OraRacFlashAreaTest connection is established" +  " targetHost:"+targetHost+" CurrentTime:"+ new Date() );
			// Cleared only once a connection exists, so a failed connection keeps the last names
			// for the branch above.
			prevInfoList = new ArrayList();
			try{
				stmt = conn.createStatement();
			}catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("Error :",
						entity +" Failed to Create Statement"
								+ " targetHost:" + targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName, e.toString());

				closeConn(conn);
				return;
			}
			System.out.println("OraRacFlashAreaTest statement is created" +  " targetHost:"+targetHost+" CurrentTime:"+ new Date() );
			System.out.println("OraRacFlashAreaTest before executing query" +  " targetHost:"+targetHost+" CurrentTime:"+ new Date() );
			rset = stmt.executeQuery(SQL);
			System.out.println("OraRacFlashAreaTest after executing query" +  " targetHost:"+targetHost+" CurrentTime:"+ new Date() );

			while(rset.next()) {
				String name = rset.getString(1);
				double s_limit = rset.getDouble(2);
				double s_used = rset.getDouble(3);

				// For example, 1024 MB used of a 4096 MB limit gives 25 percent used and 75
				// percent free.
				double s_used_per = (s_used / s_limit) * 100;
				double s_free_per = 100 - s_used_per;
				// The order matches the measure list: used MB, limit MB, used percentage, then
				// free percentage.
				ArrayList logInfoList = new ArrayList();
				logInfoList.add( new Double(s_used));
				logInfoList.add( new Double(s_limit));
				logInfoList.add( new Double(s_used_per));
				logInfoList.add( new Double(s_free_per));
				System.out.println(" [OraRacFlashAreaTest] (addNewMeasure) Adding logInfoList :"+logInfoList);
				addNewMeasure(name,logInfoList);
				prevInfoList.add(name);

	}
			closeRset(rset);
			closeStmt(stmt);
			closeConn(conn);

	}catch (Exception ex) {
		System.out.println("Exception Occured in OraRacFlashAreaTest.computeMeasures():" + ex.toString());
		ex.printStackTrace();
		// Unlike the no-connection branch, this default list is added without a destination name.
		logToErrorFile("[OraRacFlashAreaTest] compute Measure()",
				"Exception ", ex.toString());
//	   Assigning default value to present measures:
		ArrayList default_measurements = new ArrayList();
		for (int k = 0; k < measureCount; k++) {
			default_measurements.add(new Double(DEFAULT_MINUS_ONE));

		}
		System.out.println("Adding MeasureList :"+default_measurements);
		addNewMeasure(default_measurements);

}finally{
	   // Runs on every path, including the early returns, so anything opened before the return is
	   // released here.
	   closeRset(rset);
	   closeStmt(stmt);
	   closeConn(conn);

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
		new  OraRacFlashAreaTest (args).computeMeasures(new Hashtable());
	}

}
