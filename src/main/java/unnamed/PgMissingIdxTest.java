/*
 * Counts, for each PostgreSQL database on the target, the user indexes that have been scanned
 * fewer than 200 times and whose definition does not contain 'unique', and keeps one detail line
 * per such index for drill-down. The constructor turns the configured credentials, database
 * filters and SSL flag into connection properties and builds the fixed query. computeMeasures
 * takes the database list from the helper, applies the include and exclude filters, and runs the
 * query once per database. Each database's count becomes a measure keyed by its name, and its
 * lines go into ddHash under the same name, where PgMissingIdxTest_DD reads them.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class PgMissingIdxTest extends GenericTest{

	private String pgsqlURL 	= ""; 
	private String pgsqlUser 	= "";
	private String pgsqlPW		= "";
	private String pgsqlDbName 	= "";
	private String ssl 			= "false";
	private String debugFlag	= "";
	private String includeDB = "";
	private String excludeDB = "";

	private String query		= "";
	private String pgsqlDriver 	= "";
	private ArrayList curList = null;
	private ArrayList preList = null;

	/**
	 * Holds the drill-down lines by database name. computeMeasures only adds to it and never
	 * clears it, so lines from earlier passes stay until freeTest replaces the table.
	 */
	public Hashtable ddHash   = new Hashtable();

	private Properties props = null;
	/**
	 * Shared by all instances. The first constructor to find it empty fills it from the agent's
	 * drill-down separator, with sync0 as the lock. A second length check inside the lock keeps a
	 * constructor that was waiting from setting it again.
	 */
	private static String fieldSep = new String("");	
	private static String sync0 = new String("x");	
	private boolean debug = false;
	private PgHelper help = null;

	public PgMissingIdxTest(String[] argv) 
	{
		super(argv);
		help = new PgHelper(argv);
		this.setMeasureCount(1);
		isDynamicInfoTest = true;
		props = new Properties();

		pgsqlUser 	= getValueForParam("username");
		pgsqlPW  	= getValueForParam("password");
		pgsqlDbName = getValueForParam("dbName");
		debugFlag = getValueForParam("debug");
		ssl = getValueForParam("ssl");
		includeDB = getValueForParam("include_db");
		excludeDB = getValueForParam("exclude_db");

		// Joins index usage statistics with index definitions and table write counts. The WHERE
		// clause keeps indexes with fewer than 200 scans whose definition does not match 'unique'
		// case-insensitively, and order by 4 sorts by times_used, lowest first. The column order
		// here must match the getString(1) to getString(8) reads in computeMeasures.
		StringBuffer sb = new StringBuffer("SELECT"); 
		sb.append(" idstat.schemaname AS schema_name,");
 		sb.append(" idstat.relname AS table_name,"); 
 		sb.append(" indexrelname AS index_name,"); 
 		sb.append(" idstat.idx_scan AS times_used,"); 
 		sb.append(" pg_size_pretty(pg_relation_size(idstat.relid)) AS table_size,");
 		sb.append(" pg_size_pretty(pg_relation_size(indexrelid)) AS index_size,"); 
 		sb.append(" n_tup_upd + n_tup_ins + n_tup_del as num_writes,");
 		sb.append(" indexdef AS definition");
		sb.append(" FROM pg_stat_user_indexes AS idstat JOIN pg_indexes ON indexrelname = indexname JOIN pg_stat_user_tables AS tabstat ON idstat.relname = tabstat.relname");
		sb.append(" WHERE idstat.idx_scan"); 
 		sb.append(" < 200 AND indexdef !~* 'unique'"); 
		sb.append(" order by 4");
		query = sb.toString();
		pgsqlDriver = "org.postgresql.Driver";

		// A missing value, or the literal NULL or none in any case, means no user. The database
		// name and password follow the same rule, so an empty dbName leaves the URL ending in a
		// slash.
		if ((pgsqlUser != null) && 
				(!pgsqlUser.equalsIgnoreCase("NULL")) &&
				(!pgsqlUser.equalsIgnoreCase("none")) 
				) 
		{
			pgsqlUser = pgsqlUser + "";
		} 
		else 
		{
			pgsqlUser = "";
		}

		if ((pgsqlDbName != null) && 
				(!pgsqlDbName.equalsIgnoreCase("NULL")) &&
				(!pgsqlDbName.equalsIgnoreCase("none")) 
				) 
		{
			pgsqlDbName = pgsqlDbName + "";
		} 
		else 
		{
			pgsqlDbName = "";
		}

		if ((pgsqlPW != null) && 
				(!pgsqlPW.equalsIgnoreCase("NULL")) &&
				(!pgsqlPW.equalsIgnoreCase("none")) 
				) 
		{
			pgsqlPW = pgsqlPW + "";
		} 
		else 
		{
			pgsqlPW = "";
		}

		
		// Only true or yes, in any case, turns on printing of each measure list.
		if(debugFlag == null)
			debug = false;
		else if ( debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes"))) 
		{
			debug = true;
		}
		else
			debug = false;

		// For both filters, a missing, NULL or none value becomes the literal none, which
		// computeMeasures reads as no filtering.
		if ((includeDB != null) && 
				(!includeDB.equalsIgnoreCase("NULL")) &&
				(!includeDB.equalsIgnoreCase("none"))
				) 
		{
			includeDB = includeDB;
		} 
		else 
		{
			includeDB = "none";
		}

		if ((excludeDB != null) && 
				(!excludeDB.equalsIgnoreCase("NULL")) &&
				(!excludeDB.equalsIgnoreCase("none")) 
				) 
		{
			excludeDB = excludeDB;
		} 
		else 
		{
			excludeDB = "none";
		}

		// This URL, built from the configured database, is only used to discover the database
		// list; each database gets its own URL in computeMeasures.
		pgsqlURL = "jdbc:postgresql://" + targetHost + ":" + portNo + "/"	+ pgsqlDbName;
		props.setProperty("user", pgsqlUser);
		props.setProperty("password", pgsqlPW);
		// The ssl property is set only when the flag is true; otherwise it is left out.
		if(ssl != null && ssl.equalsIgnoreCase("true"))
 		{
			props.setProperty("ssl", ssl);
 		} 
 		if(fieldSep.length()==0)
 		{
 			synchronized(sync0)
 			{
 				if(fieldSep.length()==0)
					fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
 			}
 		}
	}

	public void computeMeasures(Hashtable instanceDetails)
	{
        Connection con = null;
        Statement st = null;
		ResultSet rs = null;
		
       	// If the helper returns null or an empty list, no database is queried and no measure is
       	// added in this pass.
       	ArrayList dbList = help.getDBName(pgsqlDriver, props, pgsqlURL);

		if(dbList != null && dbList.size() > 0)
		{

		  if(includeDB != null)
		  {
			// An include list replaces the discovered names outright, so it can name databases the
			// helper did not return. Names are split on commas only, so spaces stay part of a
			// name: 'a, b' gives 'a' and ' b'.
			if(!includeDB.equalsIgnoreCase("none"))
			{
			  dbList.clear();
			  StringTokenizer st2 = new StringTokenizer(includeDB, ",");
			  while(st2.hasMoreTokens()) 
			  {
			    String dbName = st2.nextToken(); 
			    dbList.add(dbName);
			  }
			}
		  }
		
		 
		  if(excludeDB != null)
		  {
			// Exclusion runs after inclusion and removes one matching entry per name; names not in
			// the list are ignored. Example: the list [app, test, postgres] with exclude 'test'
			// becomes [app, postgres].
			if(!excludeDB.equalsIgnoreCase("none"))
			{
			  StringTokenizer st2 = new StringTokenizer(excludeDB, ",");
			  while(st2.hasMoreTokens()) 
			  {
			    String dbName = st2.nextToken(); 
			    dbList.remove(dbName);
			  }
			}
		  }
		
		 	
		// con, st and rs are declared once outside the loop and reused. Each pass closes them at
		// its end and again in the finally block, which works because the close helpers accept
		// null and swallow errors.
		for(int dbNum=0; dbNum < dbList.size(); dbNum++)
		{
			String dbName = (String)dbList.get(dbNum);
			// A local URL per database; the field keeps the configured URL for discovery.
			String pgsqlURL = "jdbc:postgresql://" + targetHost + ":" + portNo + "/"	+ dbName;
		    try{
				Class.forName(pgsqlDriver);
				con = null;
				try
				{
	    			// A failed connection is ignored here and shows up below as a null connection.
	    			con = DriverManager.getConnection(pgsqlURL, props);
    			}
    			catch (Exception e1) { }

    			// A database that cannot be reached is logged and skipped, so it gets no measure
    			// and no drill-down lines in this pass.
    			if (con == null)
				{
						logToErrorFile("INFO", this.entity + " Connection is null for Database:" + dbName,
						"targetHost :"+this.targetHost+" reportingName :"+reportingName+" Port :"+ this.portNo);
						continue;
				}

    			try
    			{
					st = con.createStatement();
    			}
    			catch(Exception e)
				{
					// If a statement cannot be created, the whole pass ends and later databases in
					// the list are not queried. The finally block still runs.
					closeST(st);
					closeConn(con);
					e.printStackTrace();
					return;
				}
				
				 
    			rs = st.executeQuery(query);

				int	count = 0;
				while (rs.next()) 
				{
					curList = new ArrayList();
					String schemaName = rs.getString(1);
					String tableName = rs.getString(2);
					String indexName = rs.getString(3);
					String timesUsed = rs.getString(4);
					String tblSize = rs.getString(5);
					String indexSize = rs.getString(6);
					String numWrites = rs.getString(7);
					String indexDef = rs.getString(8);

					// Each column becomes '-' when it is null, empty, or the text null or NaN in
					// any case, so every line has eight fields. Example: a row whose index_name is
					// null gives public, orders, -, 12 and so on, joined by the separator.
					schemaName = (schemaName !=null && !schemaName.equalsIgnoreCase("null") && !schemaName.equalsIgnoreCase("") && !schemaName.equalsIgnoreCase("NaN") && schemaName.length() != 0) ? schemaName : "-";
					tableName = (tableName !=null && !tableName.equalsIgnoreCase("null") && !tableName.equalsIgnoreCase("") && !tableName.equalsIgnoreCase("NaN") && tableName.length() != 0) ? tableName : "-";
					indexName = (indexName !=null && !indexName.equalsIgnoreCase("null") && !indexName.equalsIgnoreCase("") && !indexName.equalsIgnoreCase("NaN") && indexName.length() != 0) ? indexName : "-";
					timesUsed = (timesUsed !=null && !timesUsed.equalsIgnoreCase("null") && !timesUsed.equalsIgnoreCase("") && !timesUsed.equalsIgnoreCase("NaN") && timesUsed.length() != 0) ? timesUsed : "-";
					tblSize = (tblSize !=null && !tblSize.equalsIgnoreCase("null") && !tblSize.equalsIgnoreCase("") && !tblSize.equalsIgnoreCase("NaN") && tblSize.length() != 0) ? tblSize : "-";
					indexSize = (indexSize !=null && !indexSize.equalsIgnoreCase("null") && !indexSize.equalsIgnoreCase("") && !indexSize.equalsIgnoreCase("NaN") && indexSize.length() != 0) ? indexSize : "-";
					numWrites = (numWrites !=null && !numWrites.equalsIgnoreCase("null") && !numWrites.equalsIgnoreCase("") && !numWrites.equalsIgnoreCase("NaN") && numWrites.length() != 0) ? numWrites : "-";
					indexDef = (indexDef !=null && !indexDef.equalsIgnoreCase("null") && !indexDef.equalsIgnoreCase("") && !indexDef.equalsIgnoreCase("NaN") && indexDef.length() != 0) ? indexDef : "-";

					StringBuffer lineBuf = new StringBuffer();
					lineBuf.append(schemaName);				lineBuf.append(fieldSep);
					lineBuf.append(tableName);				lineBuf.append(fieldSep);
					lineBuf.append(indexName);				lineBuf.append(fieldSep);
					lineBuf.append(timesUsed);				lineBuf.append(fieldSep);
					lineBuf.append(tblSize);		lineBuf.append(fieldSep);
					lineBuf.append(indexSize);				lineBuf.append(fieldSep);
					lineBuf.append(numWrites);			lineBuf.append(fieldSep);
					lineBuf.append(indexDef);

					String strLine = lineBuf.toString();
					
					// Lines are added under the database name that PgMissingIdxTest_DD later looks
					// up. Example: three rows in database app leave three lines under app and a
					// count of 3.
					if (ddHash.containsKey(dbName))
 					{
						ArrayList storeList = (ArrayList)ddHash.get(dbName);
						storeList.add(strLine);
						ddHash.put(dbName, storeList);
					} 
 					else 
 					{
						ArrayList storeList = new ArrayList();
						storeList.add(strLine);
						ddHash.put(dbName, storeList);
					}

					count++;

					
				}

				// One measure per database, the number of matching rows; three rows give [3.0]
				// under the info value app. A database with no matching rows still reports 0.0 but
				// adds no lines.
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(count));
				if(debug)
					System.out.println("[PgMissingIdxTest]====> countList====>" + measureList);
				this.addNewMeasure(dbName, measureList);

				closeRS(rs);
				closeST(st);
				closeConn(con);
		}
		catch(Exception e)
		{
				// An error in one database is logged here, and the loop goes on to the next
				// database.
				logToErrorFile("[PgMissingIdxTest] compute Measure()", "Exception while uploading ", e.toString());
		}
		finally
		{
			try {
				closeRS(rs);
				closeST(st);
				closeConn(con);
			} catch (Exception ee) {
				ee.printStackTrace(); 
			}
		}
	}
	
		}
	}
	/**
	 * The close helpers accept null and swallow any error from close, so a caller may close the
	 * same resource twice.
	 */
	void closeRS(ResultSet rs)
	{
		try {
			if(rs!=null)
				rs.close();
			rs = null;
		} catch (Exception e) {
			rs = null;
		}
	}
	void closeST(Statement st)
	{
		try {
			if(st!=null)
				st.close();
			st = null;
		} catch (Exception e) {
			st = null;
		}
	}
	void closeConn(Connection con)
	{
		try {
			if(con!=null)
				con.close();
			con = null;
		} catch (Exception e) {
			con = null;
		}
	}

	/**
	 * Drops all drill-down lines collected so far.
	 */
	public void freeTest()
	{
		ddHash = new Hashtable();
	}
	//test
	public static void main(String args[])
	{
		PgMissingIdxTest test = new PgMissingIdxTest(args);

		// Runs a single pass; computeMeasures does not read the table it is passed.
		test.computeMeasures(new Hashtable());
	}

}
