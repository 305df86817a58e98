package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Measures connection and "show status" query availability and timing. With measureCount of 5 or
 * more, it also reports the connection availability, query availability and row count separately.
 */
public class MySqlTest extends GenericTest {

	// database related class member variables
	private String st_db = null;
	private String st_userName = null;
	private String st_password = null;

	// measure variables
	private double d_availability = -5; // logical AND of conn and query avail
	private double d_connectionTime = -5; // time for successful connnection
	private double d_queryTime = -5; // time for successful execution of query
	private double d_responseTime = -5; // total time (conn + query) for successful operation
	
//	logical extension of Availability, and Response Time measure
	private double d_connAvailable = -5;
	private double d_queryAvailability = -5;
	/**
	 * An int, but added to the measures as a Double.
	 */
	private int d_noOfrecords = -5;
	/**
	 * Error stack traces are gathered here for MySqlTest_DD. They are cleared only by freeTest, so
	 * they build up across runs until that is called.
	 */
	public ArrayList errorList = new ArrayList();

	public MySqlTest(String[] argv) {
		super(argv);
		setMeasureCount(measureCount);
		// initialise mysql connection params
		st_db = this.getValueForParam("db");
		st_userName = this.getValueForParam("userName");
		st_password = this.getValueForParam("password");
	}

	public void computeMeasures(Hashtable parameters) {
		// d_connAvailable is not reset here. A later branch always sets it before it is read.
		initialize();
		Connection con = null;
		long startTime = 0;
		Statement stmt = null;
		ResultSet rs = null;
		boolean bConnectionStatus = true;

		try {
			// load the JDBC driver dynamically
			String strDriverName = "com.mysql.cj.jdbc.Driver";			
			Class.forName(strDriverName);

			// startTime is taken after the driver loads, so driver loading is not part of the
			// connection or response time.
			startTime = System.currentTimeMillis();
			try {
				con = DriverManager.getConnection(
						"jdbc:mysql://" + targetHost + ":" + portNo + "/" + st_db
								+ "?serverTimezone=UTC",
						st_userName, st_password);
			} catch (Exception sqle) {
				d_connAvailable = 0;
				d_connectionTime = -5;
				bConnectionStatus = false;

				// errorList
				String errorMsg = EgInstallInfo.getStackTraceAsString(sqle).toString();
				errorList.add(errorMsg);
			}
			// Times are in seconds. For example, 250 ms gives 0.25.
			if (con != null) {
				d_connAvailable = 100;
				d_connectionTime = (System.currentTimeMillis() - startTime) / 1000.0;
			} else {
				d_connAvailable = 0;
				d_connectionTime = -5;
			}
		} catch (Exception e) {
			e.printStackTrace();
			bConnectionStatus = false;

			// errorList
			String errorMsg = EgInstallInfo.getStackTraceAsString(e).toString();
			errorList.add(errorMsg);

			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception ce) {
				ce.printStackTrace();
			}
		}

		// Reached only when the driver loaded and getConnection did not throw.
		if (bConnectionStatus) {

			boolean bQueryStatus = true;
			long queryStartTime = System.currentTimeMillis();

			try {
				stmt = con.createStatement();
				if (stmt != null) {

					rs = stmt.executeQuery("show status");

				}
				
				// count the number of records returned by query
				try {
					d_noOfrecords = 0;
					// If executeQuery was skipped or returned null, rs.next throws here, which
					// leaves a count of 0 while the query still counts as available.
					while (rs.next()) {
						d_noOfrecords++;
					}
				} catch (Exception e) {
					d_noOfrecords = 0; // played safe
				}
				
			} catch (Exception qe) {
				qe.printStackTrace();
				bQueryStatus = false;

				// close recourses
				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (Exception res_ex) {
				}
				try {
					if (stmt != null) {
						stmt.close();
						stmt = null;
					}
				} catch (Exception st_ex) {
				}
			}

			long queryEndTime = System.currentTimeMillis();

			if (bQueryStatus) {
				d_queryAvailability = 100;
				d_queryTime = (queryEndTime - queryStartTime) / 1000.0;

				if (d_connAvailable == 100 && d_queryAvailability == 100) {
					d_availability = 100;
				}
				else {
					d_availability = 0;
				}

				if (d_availability == 100) {

					// both connection and query availability is 100
					d_responseTime = (queryEndTime - startTime) / 1000.0;

				} else {
					// at least one of the status is failed
					d_responseTime = -5;
				}

			} else {
				// If the query fails, d_availability keeps the 0 set by initialize and the
				// response time stays -5.
				d_queryAvailability = -5;
				d_queryTime = -5;
			}

		} // end of if(bConnectionStatus)

//		 close connection
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception sqle) {
		}
		try {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch (Exception sqle) {
		}
		try {
			if (con != null) {
				con.close();
				con = null;
			}
		} catch (Exception sqle) {
		}

		// list of measure values
		ArrayList measureValues = new ArrayList();

		measureValues.add(new Double(d_availability));
		measureValues.add(new Double(d_connectionTime));
		measureValues.add(new Double(d_queryTime));
		measureValues.add(new Double(d_responseTime));

		// extra measures
		if (measureCount >= 5) {
			measureValues.add(new Double(d_connAvailable));
			measureValues.add(new Double(d_queryAvailability));
			measureValues.add(new Double(d_noOfrecords));
		}

		// add new measure function
		addNewMeasure(measureValues);
		measureValues = null;

	} // end of measure function

	/**
	 * d_availability starts at 0, not -5, so a failed run reports it as unavailable instead of
	 * unknown.
	 */
	private void initialize() {
		d_availability = 0; // logical AND of conn and query avail
		d_connectionTime = -5; // time for successful connnection
		d_queryTime = -5; // time for successful execution of query
		d_responseTime = -5; // total time (conn + query) for successful operation
		
//		logical extension of Availability, and Response Time measure
		d_queryAvailability = -5;
		d_noOfrecords = -5;
	}

	public void freeTest() {
		errorList = new ArrayList();
	}
}
