/*
 * Reports five DB2 connection counts from the database manager snapshot table function named by
 * DB2JdbcHelper: total, local, remote inbound, local executing and remote executing. Each
 * computeMeasures call opens a fresh connection, reads the first row, closes its resources and
 * hands the list to addNewMeasure. A null connection reports nothing.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class IBMDb2ConnTest extends GenericTest {

	private static final int MEASURES_COUNT=5;

	private String user = null;
	private String password = null;
	private String dbName = null;
	
	public static void main(String[] args) {
		new IBMDb2ConnTest(args).computeMeasures(null);
	}

	public IBMDb2ConnTest(String argv[]) {
		super(argv);
		setMeasureCount(MEASURES_COUNT);
		user = getValueForParam("user");
        password = getValueForParam("password");
        dbName = getValueForParam("database");

	}

	public void computeMeasures(Hashtable hashTable) {
		ArrayList list = getConnectionsStats();
		if (list != null) {
			addNewMeasure(list);
		}
	}

	public ArrayList getConnectionsStats() {
		String sql = null;
		Statement stmt = null;
		ResultSet rs = null;
		Connection conn = null;
		// Every count stays -5 when the query fails or returns no row.
		double totalConns = -5, localConns = -5, remConnsIn = -5, localConnsInExec = -5, remConnsInExec = -5;
		DB2JdbcHelper jdbcHelper = new DB2JdbcHelper(targetHost, portNo, user, password, dbName);
		conn = jdbcHelper.getConnection();
		if (conn == null) {
			System.out.println("Error in getting database connection");
			return null;
		}
		
		String snapTable = jdbcHelper.getDbmSnapshotFunction(conn);
		System.out.println("snapshotTable for " + entity + " = " + snapTable);

		sql=new StringBuffer().append("SELECT LOCAL_CONS,REM_CONS_IN,LOCAL_CONS_IN_EXEC,REM_CONS_IN_EXEC FROM table(")
			   .append(snapTable).append(") DBM")
			   .toString();
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			if (rs.next()) {
				localConns = rs.getDouble("LOCAL_CONS");
				remConnsIn = rs.getDouble("REM_CONS_IN");
				localConnsInExec = rs.getDouble("LOCAL_CONS_IN_EXEC");
				remConnsInExec = rs.getDouble("REM_CONS_IN_EXEC");
				// Total counts only local and remote inbound connections, e.g. 3 + 7 = 10; the
				// executing counts are not added in.
				totalConns = localConns + remConnsIn;
			}

		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			jdbcHelper.closeStatement(stmt);
			jdbcHelper.closeResultSet(rs);
			
		}
		jdbcHelper.closeConnection(conn);
		// The order of the five entries is the order in which the measures are reported.
		ArrayList list = new ArrayList(MEASURES_COUNT);
		
		list.add(new Double(totalConns));
		list.add(new Double(localConns));
		list.add(new Double(remConnsIn));
		list.add(new Double(localConnsInExec));
		list.add(new Double(remConnsInExec));
		
		return list;
	}

}
