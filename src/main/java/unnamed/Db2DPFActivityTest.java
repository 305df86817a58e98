/*
 * Computes seven SQL-activity measures for each database partition by sampling cumulative
 * statement counters from a DB2 snapshot table function and turning the change since the previous
 * sample into rates and percentages. computeMeasures calls getSqlActivity, which opens a
 * connection, learns the server version once through getVersion, picks the query for that version,
 * and returns a table keyed by database name and partition. Counters from each run are kept in
 * lastValues, so a key's first run yields only -5 placeholders and later runs report deltas.
 * getSqlActivity rebuilds activeDatabases and computeMeasures then reads it, so they must run in
 * that order.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Db2DPFActivityTest extends GenericTest {

	/**
	 * Length of every measure row, both computed rows and -5 placeholder rows; it must match the
	 * seven adds at the end of each result row.
	 */
	private static final int MEASURES_COUNT = 7 ;
	private String user = null;
	private String password = null;
	private String dbName = null;
	/**
	 * Keyed by the database-partition name such as SALES_1; each value is a six-element list of
	 * the last counters in the order dynamic, select, UID, failed, static, DDL, which the delta
	 * code reads by index.
	 */
	private Hashtable lastValues = null;
	/**
	 * Cached server version; stays 0.0 until getVersion runs, then holds the parsed value or its
	 * 9.1 default.
	 */
	private double Db2Version = 0.0;
	/**
	 * Set by getVersion once its query has returned; until then every getSqlActivity call asks for
	 * the version again.
	 */
	private boolean validCheckDone = false ;
	/**
	 * Names of the partitions in the latest snapshot; replaced with a new list on each
	 * getSqlActivity call that gets a connection.
	 */
	private ArrayList activeDatabases;
	/**
	 * Kept as a field, so a version that matches none of the ranges in getSqlActivity reuses the
	 * query from the previous call, or the empty string on the first.
	 */
	String query = "";
		
	

	/**
	 * Constructor for Db2DPFActivityTest.
	 * @param args
	 */
	public Db2DPFActivityTest(String []args) {
		// Reads the credentials and database name from the test parameters; the host and port used
		// for connections come from the base class fields targetHost and portNo.
		super(args);
		isDynamicInfoTest = true;
		setMeasureCount(MEASURES_COUNT);
		user     = getValueForParam("user");
		password = getValueForParam("password");
		dbName   = getValueForParam("database");

		String debugStr = getValueForParam("debug");
		// debug is forced off only when the parameter is absent and forced on for true or yes in
		// any case; any other value leaves debug as the base class set it.
		if(debugStr == null)
		{
			debug = false;
		}
		if (debugStr != null && (debugStr.equalsIgnoreCase("true") ||  debugStr.equalsIgnoreCase("yes")))
		{
			debug = true;
		}				
		
		
		// Created once per object, so counter baselines survive between computeMeasures calls.
		lastValues = new Hashtable();
	}
	
	/**
	 * Reports one measure row per database-partition key; a null or empty result, as when no
	 * connection could be made or no rows came back, reports nothing.
	 */
	@Override
	public void computeMeasures(Hashtable past) {
		
		Hashtable measuredt = getSqlActivity();
		if (debug) {
			System.out.println("[Db2DPFActivityTest]measureDt=====>" + measuredt);
		}

		if (measuredt == null || measuredt.size() == 0) {
			return;
		}

		for (Enumeration instances = measuredt.keys(); instances.hasMoreElements();)
		{
			String strDbName = (String) instances.nextElement();
			ArrayList measures = (ArrayList) measuredt.get(strDbName);

			if (debug) {
				System.out.println("[Db2DPFActivityTest]strDbName======>" + strDbName);
				System.out.println("[Db2DPFActivityTest]activeDatabases======>" + activeDatabases);
			}

			// activeDatabases was filled during the getSqlActivity call just above, so the key is
			// checked against the same snapshot; otherwise seven -5 values are reported for it.
			if (activeDatabases.contains(strDbName)) {
				addNewMeasure(strDbName, measures);
			} else {
				addNewMeasure(strDbName, getNotAvailableMeasures());
			}
		}
	}		
	
	/**
	 * This method gets the SQL activity per database partition from the db2 database
	 */
	private Hashtable getSqlActivity(){
		
		// -5 is the placeholder for a value that cannot be computed, such as on a key's first
		// sighting or when a rate comes out negative.
		double DynamicSQLPerSec = -5 ;
		double SelectSQLPerSec = -5 ;
		double UIDSQLPerSec = -5 ;
		double FailedSQLPerSec = -5 ;
		double PctFailedSQL = -5 ;
		double PctDdlSQL = -5 ;
		double PctUidSQL = -5 ;
		
		// Counters are held as strings made from getDouble, for example 1500.0 becomes "1500.0",
		// and are parsed back into doubles when stored or subtracted.
		String curr_DYNAMIC_SQL_STMTS = ""; 
		String curr_SELECT_SQL_STMTS = ""; 
		String curr_UID_SQL_STMTS = ""; 	
		String curr_FAILED_SQL_STMTS = ""; 	
		String curr_STATIC_SQL_STMTS = ""; 	
		String curr_DDL_SQL_STMTS = ""; 	
		
		
		Statement stmt = null;
		ResultSet rs = null;		
		Hashtable measuredt = new Hashtable();				
		// A fresh connection is opened on every call; a null connection returns null, which
		// computeMeasures treats as nothing to report, and leaves activeDatabases as the previous
		// call left it.
		DB2JdbcHelper jdbcHelper =	 new DB2JdbcHelper(this.targetHost, this.portNo, this.user, this.password,this.dbName);		
		Connection connection = jdbcHelper.getConnection();
		if(connection == null)
		{
			System.out.println("Error in getting database connection");
			return null;
		}	
		
		activeDatabases = new ArrayList();
		
		// Get the version number if not retrieved earlier
		if(!validCheckDone) {
			Db2Version = getVersion();
		}
		
		// The four queries differ only in the snapshot table function they call; the ranges are
		// inclusive, and a version below 9.1 matches none and leaves query unchanged.
		if((Db2Version >= 9.1)&&(Db2Version <= 9.4)){
			query = "SELECT DBPARTITIONNUM,DB_NAME, DYNAMIC_SQL_STMTS, SELECT_SQL_STMTS, UID_SQL_STMTS,FAILED_SQL_STMTS,(FAILED_SQL_STMTS)/(TOTAL_STATIC_DYNAMIC_STMTS) AS PCT_FAILED_SQL,(DDL_SQL_STMTS)/(TOTAL_STATIC_DYNAMIC_STMTS) AS PCT_DDL_SQL,(UID_SQL_STMTS)/(TOTAL_STATIC_DYNAMIC_STMTS) AS PCT_UID_SQL,STATIC_SQL_STMTS,DDL_SQL_STMTS FROM  ( SELECT DBPARTITIONNUM,DB_NAME, DDL_SQL_STMTS,CASE TOTAL_STATIC_DYNAMIC_STMTS WHEN 0 THEN 1 ELSE TOTAL_STATIC_DYNAMIC_STMTS END AS  TOTAL_STATIC_DYNAMIC_STMTS,STATIC_SQL_STMTS, DYNAMIC_SQL_STMTS, FAILED_SQL_STMTS, SELECT_SQL_STMTS, UID_SQL_STMTS FROM (SELECT DBPARTITIONNUM,DB_NAME, DDL_SQL_STMTS, (DYNAMIC_SQL_STMTS + STATIC_SQL_STMTS) AS TOTAL_STATIC_DYNAMIC_STMTS,DYNAMIC_SQL_STMTS, STATIC_SQL_STMTS, FAILED_SQL_STMTS, SELECT_SQL_STMTS, UID_SQL_STMTS FROM TABLE(SNAP_GET_DB_V91(CAST (NULL AS VARCHAR(128)))) AS T ) B) A order by DBPARTITIONNUM";	
		} else if((Db2Version >= 9.5)&&(Db2Version <= 9.6)){
			query = "SELECT DBPARTITIONNUM,DB_NAME, DYNAMIC_SQL_STMTS, SELECT_SQL_STMTS, UID_SQL_STMTS,FAILED_SQL_STMTS,(FAILED_SQL_STMTS)/(TOTAL_STATIC_DYNAMIC_STMTS) AS PCT_FAILED_SQL,(DDL_SQL_STMTS)/(TOTAL_STATIC_DYNAMIC_STMTS) AS PCT_DDL_SQL,(UID_SQL_STMTS)/(TOTAL_STATIC_DYNAMIC_STMTS) AS PCT_UID_SQL,STATIC_SQL_STMTS,DDL_SQL_STMTS FROM  ( SELECT DBPARTITIONNUM,DB_NAME, DDL_SQL_STMTS,CASE TOTAL_STATIC_DYNAMIC_STMTS WHEN 0 THEN 1 ELSE TOTAL_STATIC_DYNAMIC_STMTS END AS  TOTAL_STATIC_DYNAMIC_STMTS,STATIC_SQL_STMTS, DYNAMIC_SQL_STMTS, FAILED_SQL_STMTS, SELECT_SQL_STMTS, UID_SQL_STMTS FROM (SELECT DBPARTITIONNUM,DB_NAME, DDL_SQL_STMTS, (DYNAMIC_SQL_STMTS + STATIC_SQL_STMTS) AS TOTAL_STATIC_DYNAMIC_STMTS,DYNAMIC_SQL_STMTS, STATIC_SQL_STMTS, FAILED_SQL_STMTS, SELECT_SQL_STMTS, UID_SQL_STMTS FROM TABLE(SNAP_GET_DB_V95(CAST (NULL AS VARCHAR(128)))) AS T ) B) A order by DBPARTITIONNUM";	
		} else if((Db2Version >= 9.7)&&(Db2Version <= 9.9)){
			query = "SELECT DBPARTITIONNUM,DB_NAME, DYNAMIC_SQL_STMTS, SELECT_SQL_STMTS, UID_SQL_STMTS,FAILED_SQL_STMTS,(FAILED_SQL_STMTS)/(TOTAL_STATIC_DYNAMIC_STMTS) AS PCT_FAILED_SQL,(DDL_SQL_STMTS)/(TOTAL_STATIC_DYNAMIC_STMTS) AS PCT_DDL_SQL,(UID_SQL_STMTS)/(TOTAL_STATIC_DYNAMIC_STMTS) AS PCT_UID_SQL,STATIC_SQL_STMTS,DDL_SQL_STMTS FROM  ( SELECT DBPARTITIONNUM,DB_NAME, DDL_SQL_STMTS,CASE TOTAL_STATIC_DYNAMIC_STMTS WHEN 0 THEN 1 ELSE TOTAL_STATIC_DYNAMIC_STMTS END AS  TOTAL_STATIC_DYNAMIC_STMTS,STATIC_SQL_STMTS, DYNAMIC_SQL_STMTS, FAILED_SQL_STMTS, SELECT_SQL_STMTS, UID_SQL_STMTS FROM (SELECT DBPARTITIONNUM,DB_NAME, DDL_SQL_STMTS, (DYNAMIC_SQL_STMTS + STATIC_SQL_STMTS) AS TOTAL_STATIC_DYNAMIC_STMTS,DYNAMIC_SQL_STMTS, STATIC_SQL_STMTS, FAILED_SQL_STMTS, SELECT_SQL_STMTS, UID_SQL_STMTS FROM TABLE(SNAP_GET_DB_V97(CAST (NULL AS VARCHAR(128)))) AS T ) B) A order by DBPARTITIONNUM";	
		} else if((Db2Version >= 10.0)){
			query = "SELECT DBPARTITIONNUM,DB_NAME, DYNAMIC_SQL_STMTS, SELECT_SQL_STMTS, UID_SQL_STMTS,FAILED_SQL_STMTS,(FAILED_SQL_STMTS)/(TOTAL_STATIC_DYNAMIC_STMTS) AS PCT_FAILED_SQL,(DDL_SQL_STMTS)/(TOTAL_STATIC_DYNAMIC_STMTS) AS PCT_DDL_SQL,(UID_SQL_STMTS)/(TOTAL_STATIC_DYNAMIC_STMTS) AS PCT_UID_SQL,STATIC_SQL_STMTS,DDL_SQL_STMTS FROM  ( SELECT DBPARTITIONNUM,DB_NAME, DDL_SQL_STMTS,CASE TOTAL_STATIC_DYNAMIC_STMTS WHEN 0 THEN 1 ELSE TOTAL_STATIC_DYNAMIC_STMTS END AS  TOTAL_STATIC_DYNAMIC_STMTS,STATIC_SQL_STMTS, DYNAMIC_SQL_STMTS, FAILED_SQL_STMTS, SELECT_SQL_STMTS, UID_SQL_STMTS FROM (SELECT DBPARTITIONNUM,DB_NAME, DDL_SQL_STMTS, (DYNAMIC_SQL_STMTS + STATIC_SQL_STMTS) AS TOTAL_STATIC_DYNAMIC_STMTS,DYNAMIC_SQL_STMTS, STATIC_SQL_STMTS, FAILED_SQL_STMTS, SELECT_SQL_STMTS, UID_SQL_STMTS FROM TABLE(SNAP_GET_DB(CAST (NULL AS VARCHAR(128)))) AS T ) B) A order by DBPARTITIONNUM";	
		}
				
		
		try 
		{
			stmt = connection.createStatement();
			if(debug){
				System.out.println("[Db2DPFActivityTest]query======>" + query);
			}			
			rs = stmt.executeQuery(query);
			String strDBName = null;
			String strInstanceName = null;
			// These seven locals are shared by all rows; a key seen for the first time sets them
			// back to -5.
			while (rs.next())
			{
				ArrayList detaillist = null;			
				//DBPARTITIONNUM,DB_NAME, DYNAMIC_SQL_STMTS, SELECT_SQL_STMTS, UID_SQL_STMTS,FAILED_SQL_STMTS, PCT_FAILED_SQL, PCT_DDL_SQL, PCT_UID_SQL
				
				String strDBPartNum = rs.getString("DBPARTITIONNUM");
				strDBName = rs.getString("DB_NAME");
				// The key joins name and partition, for example DB_NAME SALES with DBPARTITIONNUM
				// 1 gives SALES_1, so each partition keeps its own baseline and measure row.
				strInstanceName = strDBName + "_" + strDBPartNum;
				curr_DYNAMIC_SQL_STMTS = rs.getDouble("DYNAMIC_SQL_STMTS")+"";					
				curr_SELECT_SQL_STMTS = rs.getDouble("SELECT_SQL_STMTS")+"";					
				curr_UID_SQL_STMTS = rs.getDouble("UID_SQL_STMTS")+"";					
				curr_FAILED_SQL_STMTS = rs.getDouble("FAILED_SQL_STMTS")+"";					
				curr_STATIC_SQL_STMTS = rs.getDouble("STATIC_SQL_STMTS")+"";					
				curr_DDL_SQL_STMTS = rs.getDouble("DDL_SQL_STMTS")+"";					

				if(debug){
					System.out.println("[Db2DPFActivityTest]curr DYNAMIC_SQL_STMTS===>" + curr_DYNAMIC_SQL_STMTS+ "  info====>"+ strInstanceName);
					System.out.println("[Db2DPFActivityTest]curr SELECT_SQL_STMTS===>" + curr_SELECT_SQL_STMTS+ "  info====>"+ strInstanceName);
					System.out.println("[Db2DPFActivityTest]curr UID_SQL_STMTS===>" + curr_UID_SQL_STMTS+ "  info====>"+ strInstanceName);
					System.out.println("[Db2DPFActivityTest]curr FAILED_SQL_STMTS===>" + curr_FAILED_SQL_STMTS+ "  info====>"+ strInstanceName);
					System.out.println("[Db2DPFActivityTest]curr STATIC_SQL_STMTS===>" + curr_STATIC_SQL_STMTS+ "  info====>"+ strInstanceName);
					System.out.println("[Db2DPFActivityTest]curr DDL_SQL_STMTS===>" + curr_DDL_SQL_STMTS+ "  info====>"+ strInstanceName);
				}

				// Every key later put into measuredt is added here first.
				activeDatabases.add(strInstanceName);
				ArrayList lastList = (ArrayList) lastValues.get(strInstanceName);
				// On the first sighting, only the baseline is stored and the measures are -5.
				if (lastList == null) 
				{
					DynamicSQLPerSec = SelectSQLPerSec = UIDSQLPerSec = FailedSQLPerSec = -5;
					PctFailedSQL = PctDdlSQL = PctUidSQL = -5;
					lastList = new ArrayList(6);
					lastList.add(new Double(curr_DYNAMIC_SQL_STMTS));
					lastList.add(new Double(curr_SELECT_SQL_STMTS));
					lastList.add(new Double(curr_UID_SQL_STMTS));
					lastList.add(new Double(curr_FAILED_SQL_STMTS));
					lastList.add(new Double(curr_STATIC_SQL_STMTS));
					lastList.add(new Double(curr_DDL_SQL_STMTS));
					
				}
				else 
				{
					// Indexes follow the order in which the baseline list was built in the
					// first-sighting branch.
					double prev_DYNAMIC_SQL_STMTS = ((Double) lastList.get(0)).doubleValue();
					double prev_SELECT_SQL_STMTS  = ((Double) lastList.get(1)).doubleValue();
					double prev_UID_SQL_STMTS     = ((Double) lastList.get(2)).doubleValue();
					double prev_FAILED_SQL_STMTS  = ((Double) lastList.get(3)).doubleValue();
					double prev_STATIC_SQL_STMTS  = ((Double) lastList.get(4)).doubleValue();
					double prev_DDL_SQL_STMTS    = ((Double) lastList.get(5)).doubleValue();
										
					// Deltas of cumulative counters since the previous run; a counter lower than
					// its stored value gives a negative delta.
					double dif_Dynamic_sql   = Double.parseDouble(curr_DYNAMIC_SQL_STMTS) - prev_DYNAMIC_SQL_STMTS;
					double dif_Select_sql    = Double.parseDouble(curr_SELECT_SQL_STMTS) - prev_SELECT_SQL_STMTS;
					double dif_Static_sql    = Double.parseDouble(curr_STATIC_SQL_STMTS) - prev_STATIC_SQL_STMTS;
					double dif_Failed_sql    = Double.parseDouble(curr_FAILED_SQL_STMTS) - prev_FAILED_SQL_STMTS;
					double dif_UID_sql    = Double.parseDouble(curr_UID_SQL_STMTS) - prev_UID_SQL_STMTS;
					double dif_Ddl_sql    = Double.parseDouble(curr_DDL_SQL_STMTS) - prev_DDL_SQL_STMTS;					
										
					double Dynamic_sql_rate = -1.0;
					// timeSinceLastTest comes from the base class; when it is zero or less the
					// rate stays -1 and is then mapped to -5. Example: previous 1000, current 1600
					// and timeSinceLastTest 300 give 600/300 = 2.0, while a current value of 700
					// gives -1.0 and is reported as -5.
					if (timeSinceLastTest > 0)  // dont allow it to become -ve
					{
						Dynamic_sql_rate = dif_Dynamic_sql/timeSinceLastTest;
					}
					DynamicSQLPerSec = Dynamic_sql_rate < 0 ? -5 : Dynamic_sql_rate;								

					
					double Select_sql_rate = -1.0;
					if (timeSinceLastTest > 0)  // dont allow it to become -ve
					{
						Select_sql_rate = dif_Select_sql/timeSinceLastTest;
					}
					SelectSQLPerSec = Select_sql_rate < 0 ? -5 : Select_sql_rate;		
					
					double UID_sql_rate = -1.0;
					if (timeSinceLastTest > 0)  // dont allow it to become -ve
					{
						UID_sql_rate = dif_UID_sql/timeSinceLastTest;
					}
					UIDSQLPerSec = UID_sql_rate < 0 ? -5 : UID_sql_rate;		
					
					double Failed_sql_rate = -1.0;
					if (timeSinceLastTest > 0)  // dont allow it to become -ve
					{
						Failed_sql_rate = dif_Failed_sql/timeSinceLastTest;
					}
					FailedSQLPerSec = Failed_sql_rate < 0 ? -5 : Failed_sql_rate;		
					
					// Percentages use the combined static and dynamic delta as the base. Example:
					// dynamic delta 600, static delta 400 and failed delta 50 give 100*50/1000 =
					// 5.0; a base of zero or less gives 0 for all three instead of dividing.
					double Total_Sql = dif_Static_sql + dif_Dynamic_sql;
					if(Total_Sql > 0){
						PctFailedSQL = 100*(dif_Failed_sql/Total_Sql);
					} else {
						PctFailedSQL = 0;
					}
					
					if(Total_Sql > 0){
						PctDdlSQL = 100*(dif_Ddl_sql/Total_Sql);
					} else {
						PctDdlSQL = 0;
					}
					
					if(Total_Sql > 0){
						PctUidSQL = 100*(dif_UID_sql/Total_Sql);
					} else {
						PctUidSQL = 0;
					}					

					if(debug){
						System.out.println("[Db2DPFActivityTest]prev DYNAMIC_SQL_STMTS===>" + prev_DYNAMIC_SQL_STMTS+ "  info====>"+ strInstanceName);
						System.out.println("[Db2DPFActivityTest]prev SELECT_SQL_STMTS===>" + prev_SELECT_SQL_STMTS+ "  info====>"+ strInstanceName);
						System.out.println("[Db2DPFActivityTest]prev UID_SQL_STMTS===>" + prev_UID_SQL_STMTS+ "  info====>"+ strInstanceName);
						System.out.println("[Db2DPFActivityTest]prev FAILED_SQL_STMTS===>" + prev_FAILED_SQL_STMTS+ "  info====>"+ strInstanceName);
						System.out.println("[Db2DPFActivityTest]prev STATIC_SQL_STMTS===>" + prev_STATIC_SQL_STMTS+ "  info====>"+ strInstanceName);
						System.out.println("[Db2DPFActivityTest]prev DDL_SQL_STMTS===>" + prev_DDL_SQL_STMTS+ "  info====>"+ strInstanceName);
					}

					// The baseline is overwritten only after all seven values have been computed
					// from the old one, so the next run measures from this sample.
					lastList.set(0, new Double(curr_DYNAMIC_SQL_STMTS));
					lastList.set(1, new Double(curr_SELECT_SQL_STMTS));
					lastList.set(2, new Double(curr_UID_SQL_STMTS));
					lastList.set(3, new Double(curr_FAILED_SQL_STMTS));					
					lastList.set(4, new Double(curr_STATIC_SQL_STMTS));					
					lastList.set(5, new Double(curr_DDL_SQL_STMTS));				
				}

				if(debug){
					System.out.println("[Db2DPFActivityTest]Dynamic_sql_rate ===>" + DynamicSQLPerSec+ "  info====>"+ strInstanceName);
					System.out.println("[Db2DPFActivityTest]Select_sql_rate ===>" + SelectSQLPerSec+ "  info====>"+ strInstanceName);
					System.out.println("[Db2DPFActivityTest]UID_sql_rate ===>" + UIDSQLPerSec+ "  info====>"+ strInstanceName);
					System.out.println("[Db2DPFActivityTest]Failed_sql_rate ===>" + FailedSQLPerSec+ "  info====>"+ strInstanceName);
					System.out.println("[Db2DPFActivityTest]Pct_failed_sql ===>" + PctFailedSQL+ "  info====>"+ strInstanceName);
					System.out.println("[Db2DPFActivityTest]Pct_ddl_sql ===>" + PctDdlSQL+ "  info====>"+ strInstanceName);
					System.out.println("[Db2DPFActivityTest]Pct_uid_sql ===>" + PctUidSQL+ "  info====>"+ strInstanceName);
				}
				// For an existing key the stored list is the same object updated in place, so this
				// put changes the table only on a first sighting.
				lastValues.put(strInstanceName, lastList);	
				// The order here defines the measure order: dynamic, select, UID and failed rates,
				// then failed, DDL and UID percentages.
				detaillist = new ArrayList(MEASURES_COUNT);
				detaillist.add(new Double(DynamicSQLPerSec));
				detaillist.add(new Double(SelectSQLPerSec));
				detaillist.add(new Double(UIDSQLPerSec));
				detaillist.add(new Double(FailedSQLPerSec));
				detaillist.add(new Double(PctFailedSQL));
				detaillist.add(new Double(PctDdlSQL));
				detaillist.add(new Double(PctUidSQL));				
				
				measuredt.put(strInstanceName, detaillist);				
			}
		}
		catch (Exception e) 
		{
			// Rows already processed stay in measuredt, so an exception midway still returns those
			// rows, and their baselines have already moved forward.
			e.printStackTrace();
			System.out.println("Exception occured in Db2DBFActivityTest "+e);			
		}
        finally 
	    {
            jdbcHelper.closeResultSet(rs);
            jdbcHelper.closeStatement(stmt);// close pre-compiled and compiled statements.
        }
		
		jdbcHelper.closeConnection(connection);
		return measuredt;
	}	
	
	/**
	 * no info measures
	 */
	private ArrayList getNotAvailableMeasures() {
		// Builds a row of MEASURES_COUNT entries, each -5.0, the same length as a computed row, so
		// either can be passed to addNewMeasure.
		if (debug) {
			System.out.println("[Db2DPFActivityTest]getNotAvailableMeasures........");
		}
		ArrayList measureList = new ArrayList(MEASURES_COUNT);
		for (int i = 0; i < MEASURES_COUNT; i++) {
			measureList.add(new Double(-5.0));
		}
		return measureList ;
	}
	
	/**
	 * This method will return the version number 
	 */
	
	private double getVersion(){
		
		// Reads the instance's service level string and turns its first two dot-separated parts
		// into a double; 9.1 is returned when the string is empty, has fewer than three parts, or
		// reading or parsing throws.
		Statement stmt = null ;
		ResultSet rs = null ;
		String rsVersionStr = "";
		DB2JdbcHelper jdbcHelper = null;
		double returnValue = 9.1 ;
		
		String query = "SELECT service_level FROM TABLE (sysproc.env_get_inst_info()) as INSTANCEINFO" ;		
						
		Connection connection = null;
		try
		{			
			jdbcHelper = new DB2JdbcHelper(this.targetHost, this.portNo,
					this.user,this.password,this.dbName);
			
			connection = jdbcHelper.getConnection();
			stmt = connection.createStatement();
			rs = stmt.executeQuery(query);
			// With several rows, the last row's value is kept.
			while(rs != null && rs.next())
			{
				rsVersionStr = rs.getString(1);				
			}
			
			jdbcHelper.closeResultSet(rs);
			jdbcHelper.closeStatement(stmt);// close pre-compiled and compiled statements.
			jdbcHelper.closeConnection(connection);
			
			if(debug){
				System.out.println("[DB2ActivityTest] querystring Version=====>" + rsVersionStr);	
			}			

			// An empty answer still sets validCheckDone, so the 9.1 default is cached and not
			// retried.
			if(rsVersionStr == null || rsVersionStr.trim().length() == 0) 
			{
	    		logToErrorFile("DB22ActivityTest:","Query " + " select @@version returning null ","");
	    		validCheckDone = true ;
	    		return returnValue ;
	    	} 
			
			else
			{
				// Set before parsing, so a string that fails to parse also caches 9.1; only
				// failures up to the query itself leave the check to be retried.
				validCheckDone = true ;
				rsVersionStr = rsVersionStr.toUpperCase().trim();
				String verNum = "";
				String updateNum = "0";
				StringTokenizer st = new StringTokenizer(rsVersionStr,".");
				
				if(st.countTokens() > 2 ){
					verNum = st.nextToken();
					updateNum = st.nextToken();
					
					if(verNum.indexOf("DB2 V") > -1){
						verNum = verNum.substring(verNum.indexOf("DB2 V")+5);
					}
					
					String finalVersion_temp = verNum + "." + updateNum;
					if ((finalVersion_temp != null) && (finalVersion_temp.length() > 0)) {
						returnValue = Double.parseDouble(finalVersion_temp);
					}
				} else {
					logToErrorFile("DB22ActivityTest:","Version of Db2 is ",rsVersionStr);
					//set default version  
				}				
			}
	  
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			System.out.println("Exception occured in Db2DBFActivityTest "+e);			
			jdbcHelper.closeConnection(connection);
			return returnValue ;
		}	
		finally 
	    {
            jdbcHelper.closeResultSet(rs);
            jdbcHelper.closeStatement(stmt);// close pre-compiled and compiled statements.
        }
	   	jdbcHelper.closeConnection(connection);
		return returnValue ;	
	}	
	
	/**
	 * This method is used for testing 
	 * @param args
	 */
	public static void main(String[] args) 
	{
		// Runs one pass; on a fresh object every key is seen for the first time, so all reported
		// values are -5.
		Db2DPFActivityTest c = new Db2DPFActivityTest(args);
		c.computeMeasures(new Hashtable());
	}
}
