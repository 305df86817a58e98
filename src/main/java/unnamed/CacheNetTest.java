/*
 * Measures whether a database answers a query: the time to connect and run the configured query,
 * together with an availability figure. Connection settings come from the db, user, password and
 * query parameters, and CacheDbHelper opens and closes the JDBC resources.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class CacheNetTest extends GenericTest 
{

	private static final int i_measureCount = 2;
	private String db, user, pwd, query = "";

	public CacheNetTest(String[] params) 
	{
		super(params);
		setMeasureCount(i_measureCount);
		db = getValueForParam("db");
		user= getValueForParam("user");
		pwd = getValueForParam("password");
		query = getValueForParam("query");

	}
	public void computeMeasures(Hashtable h) 
	{

		double connTime = -1;
		double availability = 0;
		Connection conn = null;
		// With no query set, the poll adds no measures at all.
		if (query == null || query.trim().length() == 0)
			return;
		Statement stmt = null;
		ResultSet rs = null;
		CacheDbHelper dbHelper = new CacheDbHelper(targetHost, portNo, db, user, pwd );
		try
		{			
			// The timing covers both the connection and executing the query, so 350 ms gives 0.35
			// seconds.
			long start = System.currentTimeMillis();			
			conn = dbHelper.getConnection();
			if(conn != null)
			{
				stmt = conn.createStatement();
				rs = stmt.executeQuery(query); 
				long end = System.currentTimeMillis();
				// These are set only after executeQuery returns, so any failure leaves
				// availability at 0 and the time at -1.
				availability = 100;
				connTime = (double)(end-start) /(double)1000;		
			}
		}catch(Exception e)
		{
			e.printStackTrace();		
		}
		finally{
			// The result set is closed first, then the statement and then the connection, whatever
			// happened above.
			dbHelper.closeRs(rs);
			dbHelper.closeStmt(stmt);
			dbHelper.closeConn(conn);		
		}

		ArrayList m = new ArrayList(i_measureCount);
		m.add(new Double(availability));
		m.add(new Double(connTime));
		addNewMeasure(m);

	}

 	

}
