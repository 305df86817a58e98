/*
 * Reports the five largest tables across schemas by data_length, converted to megabytes, as one
 * measure per table keyed by schema.table. The constructor normalises the db, user and password
 * parameters. computeMeasures loads the driver, connects to targetHost and portNo, and runs a
 * single query, emitting each row it returns. A failure to load, connect or query, or an empty
 * result, emits one -5 value under the class name through DummyValues.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class MySqlTop5TabTest extends GenericTest {

	private String dbName = "";
	private String userName = "";
	private String userPass = "";

	//measurement variables
	public double douDataLength = -5; // "data_length" column, in MB


	public MySqlTop5TabTest(String[] argv) {
		super(argv);
		setMeasureCount(1);

		// info for mysql connection
		dbName = this.getValueForParam("db");
		userName = this.getValueForParam("userName");
		userPass = this.getValueForParam("password");
		isNewDynamicInfoTest = true;

		if (dbName == null || dbName.length() == 0 || dbName.equalsIgnoreCase("NULL")
				|| dbName.equalsIgnoreCase("none")) {
			dbName = "";
		}
		
		if (userName == null || userName.length() == 0 || userName.equalsIgnoreCase("NULL")
				|| userName.equalsIgnoreCase("none")) {
			userName = "";
		}
		if (userPass == null || userPass.length() == 0 || userPass.equalsIgnoreCase("NULL")
				|| userPass.equalsIgnoreCase("none")) {
			userPass = "";
		}
		
	}

	/**
	 * Runs one measurement from command-line arguments; computeMeasures does not read the passed
	 * Hashtable.
	 */
	public static void main(String[] args) throws Exception {
		MySqlTop5TabTest p1 = new MySqlTop5TabTest(args);
		Hashtable hash = new Hashtable();
		p1.computeMeasures(hash);
	}

	public void computeMeasures(Hashtable parameters) {
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		String readValue = "";

		try {
			// load the JDBC driver dynamically
			String strDriverName = "com.mysql.cj.jdbc.Driver";
			// A missing driver throws ClassNotFoundException, which is handled by the outer catch
			// (Exception).
			Class.forName(strDriverName);

			try {
				con = DriverManager.getConnection(
						"jdbc:mysql://" + targetHost + ":" + portNo + "/" + dbName
								+ "?serverTimezone=UTC",
						userName, userPass);
				if (con != null) {
					// The query divides bytes by 1024*1024 and rounds to two places, so 5242880
					// bytes becomes 5.00. LIMIT 5 caps the run at five measures, or fewer if fewer
					// tables exist.
					stmt = con.createStatement();

					// five largest tables by data length
					String dbDataQuery = "SELECT concat(table_schema,'.',table_name) table_name,round(data_length/(1024*1024),2) data_length  FROM information_schema.TABLES ORDER BY data_length DESC LIMIT 5";

					try {

						if (stmt != null) {
							rs = stmt.executeQuery(dbDataQuery);
							if (rs != null) {

								// Cleared by the first row read even if that row is skipped, so
								// only a truly empty result reaches the DummyValues branch.
								boolean no_rows_return = true; 

								while (rs.next()) {
									no_rows_return = false;
									String db_ind = rs.getString(1).trim(); //table_name
									if (db_ind == null || db_ind.length() == 0) {
										continue;
									}

									readValue = rs.getString(2).trim(); //data_length
									if (readValue == null || readValue.length() == 0) {
										continue;
									}

									// The rounded megabyte text, for example "5.00", becomes 5.0
									// and is stored in douDataLength before being sent for this
									// table's key.
									Double val_1 = Double.valueOf(readValue.trim());

									if (val_1 != null) {
										douDataLength = val_1.doubleValue();
									}

									ArrayList measureValues = new ArrayList();
									measureValues.add(new Double(douDataLength));

									addNewMeasure(db_ind, measureValues);

								}

								
								// On an empty result the resources are closed and nulled here, so
								// the shared close block below finds nothing left to close.
								if (no_rows_return) {
									DummyValues();
									// close connection
									try {
										if (rs != null) {
											rs.close();
											rs = null;
										}
										if (stmt != null) {
											stmt.close();
											stmt = null;
										}
										if (con != null) {
											con.close();
											con = null;
										}
									} catch (Exception sqle) {

									}

								}

							}
						}
					} catch (SQLException sqle) {
						System.out.println("[MySqlTop5TabTest] could not execute query : " + targetHost + " Reason : "
								+ sqle.getMessage());
						DummyValues();
					}

				} // end of if(con != null)

				// Runs after both a successful query and the inner SQLException catch, which does
				// not return early.
				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
					if (stmt != null) {
						stmt.close();
						stmt = null;
					}
					if (con != null) {
						con.close();
						con = null;
					}
				} catch (Exception sqle) {

				}

			} catch (SQLException sqle) {
				// No connection was obtained, so there is nothing to close before reporting the
				// placeholder.
				System.out.println(
						"[MySqlTop5TabTest] could not connect database : " + targetHost + " Reason : " + sqle.getMessage());
				DummyValues();
			}
		} catch (Exception e) {
			// Also catches any non-SQL exception from the row loop, such as a parse failure, and
			// reports it with the same driver message.
			System.out.println("[MySqlTop5TabTest] could not load driver : " + targetHost + " Reason : " + e.getMessage());

			// close connection
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (Exception sqle) {

			}

			DummyValues();

		}
	} // end of measure function

	/**
	 * One -5 value keyed by the class name, distinct from any schema.table key.
	 */
	public void DummyValues() {

		ArrayList measureValues = new ArrayList();
		measureValues.add(new Double(-5));

		addNewMeasure("MySqlTop5TabTest", measureValues);
	}
}
