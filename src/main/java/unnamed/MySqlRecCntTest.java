/*
 * Reports, for each table whose information_schema row estimate exceeds a threshold, that row
 * count as a separate measure keyed by its schema.table name. The constructor reads the database,
 * credentials and threshold from test parameters. computeMeasures loads the MySQL driver, connects
 * to targetHost and portNo, and runs one ordered query. It adds one measure per usable row. A
 * failure to load, connect or query, or an empty result, instead yields a single -5 value through
 * DummyValues.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class MySqlRecCntTest extends GenericTest {

	private String dbName = "";
	private String userName = "";
	private String userPass = "";
	/**
	 * Row-count threshold kept as text; computeMeasures parses it and falls back to 1000 when it
	 * is not a usable number.
	 */
	private String dbSize = "";

	//measurement variables
	public double douDataLength = -5; // "table_rows" column


	public MySqlRecCntTest(String[] argv) {
		super(argv);
		setMeasureCount(1);
		isNewDynamicInfoTest = true;

		// info for mysql connection
		dbName = this.getValueForParam("db");
		userName = this.getValueForParam("userName");
		userPass = this.getValueForParam("password");
		dbSize = this.getValueForParam("table_rows");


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
		if (dbSize == null || dbSize.length() == 0 || dbSize.equalsIgnoreCase("NULL")
				|| dbSize.equalsIgnoreCase("none")) {
			// no table rows threshold given, default to 1000 rows
			dbSize = "1000";
		}

	}

	/**
	 * Runs one measurement from command-line arguments; the empty Hashtable is passed through, and
	 * computeMeasures never reads it.
	 */
	public static void main(String[] args) throws Exception {
		MySqlRecCntTest p1 = new MySqlRecCntTest(args);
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
			// A missing driver class raises ClassNotFoundException here, which skips straight to
			// the outer catch (Exception) at the bottom.
			Class.forName(strDriverName);

			try {
				con = DriverManager.getConnection(
						"jdbc:mysql://" + targetHost + ":" + portNo + "/" + dbName
								+ "?serverTimezone=UTC",
						userName, userPass);
				if (con != null) {
					stmt = con.createStatement();
					int rows = 0;
					try {
						// Negative or non-numeric thresholds become 1000. For example, "abc" gives
						// 1000 and "-3" gives 1000, while "0" stays 0 and lists every table with
						// at least one row.
						rows = Integer.parseInt(dbSize);
						if (rows < 0) {
							rows = 1000;
						}
					} catch (NumberFormatException nfe) {
						//also if dbSize is null
						rows = 1000;
					}

					// tables with more rows than the threshold
					StringBuffer sbQuery = new StringBuffer("SELECT ");
					// rows is an int by this point, so only digits are concatenated into the WHERE
					// clause; rows=1000 gives "... WHERE table_rows > 1000 ORDER by table_rows
					// DESC".
					sbQuery.append("concat(table_schema,'.',table_name) AS table_name,table_rows "); // for
																										// table
																										// row count
					sbQuery.append(" FROM information_schema.tables WHERE table_rows > "+rows+"");
					sbQuery.append(" ORDER by table_rows DESC");
					String dbDataQuery = sbQuery.toString();

					try {

						if (stmt != null) {
							rs = stmt.executeQuery(dbDataQuery);
							if (rs != null) {

								// Cleared by the first row read, even if that row is later skipped
								// for a blank name or count. A result made only of such rows
								// therefore emits no measure at all.
								boolean no_rows_return = true; 

								while (rs.next()) {
									no_rows_return = false;
									String db_ind = rs.getString(1).trim(); //table_name
									if (db_ind == null || db_ind.length() == 0) {
										continue;
									}

									readValue = rs.getString(2).trim(); //table_rows
									if (readValue == null || readValue.length() == 0) {
										continue;
									}

									// table_rows arrives as text, so "25034" becomes 25034.0. It
									// is stored in the public douDataLength field and sent as the
									// single value for this table's key.
									Double val_1 = Double.valueOf(readValue.trim());

									if (val_1 != null) {
										douDataLength = val_1.doubleValue();
									}

									ArrayList measureValues = new ArrayList();
									measureValues.add(new Double(douDataLength));

									addNewMeasure(db_ind, measureValues);
								}

								
								// Only an empty result reaches this branch; each resource is
								// nulled after closing so the shared close block below skips it.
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
						System.out.println("[MySqlRecCntTest] could not execute query : " + targetHost + " Reason : "
								+ sqle.getMessage());
						DummyValues();
					}

				} // end of if(con != null)

				// Shared close path after a successful connect; it also runs after the inner
				// SQLException catch, because that catch does not return.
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
				// getConnection failed, so nothing is open yet and only the -5 placeholder is
				// reported.
				System.out.println(
						"[MySqlRecCntTest] could not connect database : " + targetHost + " Reason : " + sqle.getMessage());
				DummyValues();
			}
		} catch (Exception e) {
			// Besides driver loading, this catch receives any non-SQL exception thrown later in
			// the method, for example a NumberFormatException from Double.valueOf, under the same
			// message.
			System.out.println("[MySqlRecCntTest] could not load driver : " + targetHost + " Reason : " + e.getMessage());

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
	 * Emits one -5 value keyed by the class name instead of a table name, so it appears as its own
	 * entry.
	 */
	public void DummyValues() {

		ArrayList measureValues = new ArrayList();
		measureValues.add(new Double(-5));

		addNewMeasure("MySqlRecCntTest", measureValues);
	}
}
