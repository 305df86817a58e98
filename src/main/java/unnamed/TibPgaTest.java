/*
 * Connects to a Tibero database through the thin JDBC driver, reads PGA memory statistics and
 * records them as one measure per returned row. The constructor normalizes the credentials and the
 * SID once. Each computeMeasures call then opens its own connection and statement, runs its
 * queries in turn and closes everything. Each row adds a list holding used PGA megabytes and the
 * used-to-allocated percentage. A failure to connect or to create the statement is logged and ends
 * the call without adding a measure.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The class is measurement for Tibero PGA statistics
 *
 */
public class TibPgaTest extends GenericTest {
	private String tibSid    = "";
	private String username  = "";
	private String password  = "";
/**
 * Constructor
 * 
 * @param	p	String array of parameter name, parameter value
 */
	public TibPgaTest(String[] p) {
		super(p);
		setMeasureCount(measureCount);
		username = getValueForParam("username");
		password = getValueForParam("password");
		tibSid = getValueForParam("tibero_sid");
		// A missing parameter, or the text NULL or none in any case, becomes an empty string; for
		// example a username of "None" connects with an empty user name.
		if(username==null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {
		    username = "";
		}
		if(password==null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
		    password = "";
		}

		if(tibSid==null || tibSid.equalsIgnoreCase("NULL") || tibSid.equalsIgnoreCase("none")) {
		    tibSid = "";
		}
	}

/**
 * get PGA statistics
 */
	public void computeMeasures(Hashtable alertLog) {
		Connection con = null;
		ResultSet rs      = null;
		Statement MyStmt  = null;
        String pgaQuery   = null;
        String memTargetSize=null;
        double sgaallocated=-5;
        String memTargetQuery=null;
        String sgaTargetQuery=null;

		try {
			// Builds a URL of the form jdbc:tibero:thin:@host:port:sid; host db1, port 8629 and
			// SID TB give jdbc:tibero:thin:@db1:8629:TB.
			String dburl = "jdbc:tibero:thin:@" + "" + targetHost + ":" + portNo + ":" + tibSid;
			System.out.println("URL::"+dburl);
			TbDataSource ds = new TbDataSource();
            ds.setURL(dburl);
		    ds.setUser(username);
		    System.out.println("Bef Connection");
			ds.setPassword(password);
			// A failed connect is only printed here; con then stays null, so the check below logs
			// it and returns without adding a measure.
			try {
				con = ds.getConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (con == null) {
				logToErrorFile("Error  :", entity, "Connection is null" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid);
				return;
			} else {
				try{
					MyStmt = con.createStatement();
				}catch (Exception e1){
					logToErrorFile("Error :", entity + " Failed to Create Statement" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid, e1.toString());
					e1.printStackTrace();
					// Closes the already-open connection before the early return.
					closeConn(con);
					return;
				}
				double currentPgaSize=0;
				double initialPgaAllocated=0;
				double pgaHitPercentage=0;
				double pgaUsage=0;

                // Joins v$pgastat to itself three times, each copy pinned to one statistic name,
                // so the single result row carries allocated MB, used MB, the third statistic's
                // raw value and used/allocated as a percentage rounded to two places. For 200 MB
                // allocated and 50 MB used the row is 200, 50, value, 25.
                pgaQuery="select round(a.value/1024/1024,2) initial_pga_allocated_mb, "
                       +"round(b.value/1024/1024,2) current_pga_size_mb, c.value pga_hit_pct, "
                       +"round((b.value/a.value)*100,2) pga_usage_pct "
                       +"from v$pgastat a,v$pgastat b, v$pgastat c "
                       +"where a.name='ALLOCATED pga memory' "
                       +"and b.name='USED pga memory (from ALLOCATED)' "
                       +"and c.name='Total ex memory allocated'";

                memTargetQuery="select round(VALUE/1024/1024,2) memory_target_SIZE_MB from v$parameters where name='memory_target'";
                sgaTargetQuery="select round(VALUE/1024/1024,2) SGA_target_SIZE_MB from v$parameters where name='sga_target'";

                rs = MyStmt.executeQuery(memTargetQuery);
				while (rs.next()) {
						   double memTargetSize1=rs.getDouble(1);
				}
				closeRs(rs);
				rs = null;
                rs = MyStmt.executeQuery(sgaTargetQuery);
				while (rs.next()) {
						    double sgatargetsize= rs.getDouble(1);
				}
				closeRs(rs);
				rs = null;

				// Each row yields one measure list: used MB from column 2, then the percentage
				// from column 4. With the example above that is [50.0, 25.0]; no row means no
				// measure.
				rs = MyStmt.executeQuery(pgaQuery);
				while (rs.next()) {
						   ArrayList data = new ArrayList();
						   currentPgaSize= rs.getDouble(2);
						   pgaHitPercentage= rs.getDouble(3);
					       pgaUsage= rs.getDouble(4);
						   data.add(new Double(currentPgaSize));
						   data.add(new Double(pgaUsage));
						   addNewMeasure(data);
				}
				closeRs(rs);
				closeStmt(MyStmt);
				closeConn(con);
		}


		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid, e.toString());
			return;
		} finally {
			// Runs on every exit, including the early returns; the close helpers catch their
			// exceptions, so closing again after the explicit closes cannot throw one out of here.
			closeRs(rs);
			closeStmt(MyStmt);
			closeConn(con);
		}
	}
	
	private void closeRs(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception e) {
		}
	}

	private void closeStmt(Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void closeConn(Connection con) {
		try {
			if (con != null) {
				con.close();
				con = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	/**
	 * Runs one measurement with the command-line arguments as parameter pairs and an empty table.
	 */
	public static void main(String[] args) {
		TibPgaTest t = new TibPgaTest(args);
		Hashtable hashTable=new Hashtable();
		t.computeMeasures(hashTable);
	}
}
