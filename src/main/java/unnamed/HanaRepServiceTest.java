/*
 * Collects replication health figures for one database target. It opens a JDBC connection, reads
 * the server's current timestamp, then reads every row of m_service_replication, one row per
 * primary/secondary pair. For each row it converts sizes to MB and times to seconds, rewrites the
 * text timestamps into one format, and derives lags between the primary and shipped positions and
 * times. Each row's eight-value measure list goes to addNewMeasure under a
 * host:port:site/host:port:site key. Up to five 24-column detail lines go into the public
 * hashtables when the related figure is above zero, and they build up across passes until freeTest
 * replaces the tables.
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class HanaRepServiceTest extends GenericTest {
	/**
	 * Stays empty when the user parameter, or below the password parameter, is missing or given as
	 * NULL or none in any letter case.
	 */
	private String userName = "";
	private String password = "";
	/**
	 * Separator placed between the columns of every detail line. The empty initial value marks it
	 * as not yet loaded, which the constructor tests for.
	 */
	private static String fieldSep = new String( "" );
	/**
	 * Lock for loading fieldSep. new String creates a distinct object rather than the interned
	 * literal, so code that locks on the same literal text elsewhere cannot share this monitor.
	 */
	private static String sync0 = new String( "x" );

	/**
	 * Each table maps a pair key to a one-element list holding that pair's detail line. This one
	 * is filled only when the backlog size in MB is above zero.
	 */
	public Hashtable replBkLogSizeDDHash = new Hashtable();
	/**
	 * Filled only when the seconds since the last delta replica ended are above zero.
	 */
	public Hashtable deltaReplShipDDHash = new Hashtable();
	/**
	 * Filled only when the seconds since the last full replica ended are above zero.
	 */
	public Hashtable fullReplShipDDHash = new Hashtable();
	/**
	 * Filled only when the log position lag is above zero.
	 */
	public Hashtable shipLogPostDDHash  = new Hashtable(); 
	/**
	 * Filled only when the savepoint position lag is above zero.
	 */
	public Hashtable savePtLogPostDDHash = new Hashtable(); 	
	
	/**
	 * Common timestamp form: getTimeFormat writes to it and getTimeDiff parses with it. Parsing
	 * starts at the beginning and ignores trailing text, so a fractional-second tail on the server
	 * timestamp does not stop the parse.
	 */
	SimpleDateFormat currentDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Reads the replication view's text timestamps, with a 12-hour clock and an AM/PM marker;
	 * month names follow the default locale. When parsing, the six S letters do not fix the digit
	 * count, so getTimeFormat trims the fraction to three digits first.
	 */
	SimpleDateFormat hanaReplFormat = new SimpleDateFormat("MMM d, yyyy hh:mm:ss.SSSSSS aaa");
	
	/**
	 * Reads the credentials from the arguments and makes sure the shared separator is loaded
	 * before any instance builds a detail line.
	 */
	public HanaRepServiceTest(String args[]) {
		super( args );
		setMeasureCount( measureCount );
		needAgentlessDD = true;
		userName = getValueForParam( "user" );
		password = getValueForParam( "password" );
		// Null, or the words NULL or none in any case, all mean no credential and are passed on as
		// an empty string.
		if ( userName == null || userName.equalsIgnoreCase( "NULL" )
				|| userName.equalsIgnoreCase( "none" ) ) {
			userName = "";
		}
		if ( password == null || password.equalsIgnoreCase( "NULL" )
				|| password.equalsIgnoreCase( "none" ) ) {
			password = "";
		}
		// The separator is shared by all instances and loaded only once
		if ( fieldSep.length() == 0 ) {
			synchronized ( sync0 ) {
				// Tested again inside the lock, so that when two constructors race only the first
				// one to enter loads the separator.
				if ( fieldSep.length() == 0 ) {
					EgTesterInfo tsi = new EgTesterInfo( "agent" );
					fieldSep = tsi.getDDSeparator1();
				}
			}
		}
		isNewDynamicInfoTest = true;
	}

	/**
	 * Runs one collection pass. The finally block closes the result set, statement and connection
	 * on every path, including the early returns. An exception partway through the rows ends the
	 * pass: rows already handled keep their measures and detail lines, and later rows are skipped.
	 */
	public void computeMeasures(Hashtable sidGrpDurations) {

		Connection con = null;
		ResultSet rs = null;
		Statement stmt = null;

		try {
			con = ConnectionManager.getConnection( entity, targetHost, portNo,
					userName, password, debug );

			// Without a connection nothing is measured; the error is logged with the target
			// details and the finally block still runs.
			if ( con == null ) {
				logToErrorFile( "ERROR :", entity, "Connection is null for targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				return;
			}

			// A statement failure is logged and ends the pass. Its resources are closed here and
			// again by the finally block, whose close helpers skip nulls and swallow errors.
			try {
				stmt = con.createStatement();
			} catch ( Exception e ) {
				logToErrorFile( "ERROR:", entity + " Failed to Create Statement targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo, e.toString() );
				closeSt( stmt );
				closeConn( con );
				e.printStackTrace();
				return;
			}

			// DUMMY yields one row, so the loop below keeps that single timestamp, and replica
			// ages are measured against the database server's clock rather than this host's.
			String currentTS = "SELECT CURRENT_TIMESTAMP \"current timestamp\" FROM DUMMY";
			// The loop reads these columns by position, so adding or reordering columns here
			// shifts every rs.get index below.
			String repServiceQry = "select host , port, site_id, site_name, secondary_host, secondary_port, secondary_site_name, secondary_active_status, secondary_connect_time, secondary_reconnect_count, secondary_failover_count, replication_mode, replication_status, replication_status_details , last_log_position, last_log_position_time , shipped_log_position, shipped_log_position_time, last_savepoint_log_position, last_savepoint_start_time, shipped_savepoint_log_position, shipped_savepoint_start_time, shipped_last_full_replica_size, shipped_last_full_replica_start_time, shipped_last_full_replica_end_time, shipped_delta_replica_count, shipped_last_delta_replica_size, shipped_last_delta_replica_start_time, shipped_last_delta_replica_end_time , Async_buffer_full_count, backlog_size, max_backlog_size, backlog_time, max_backlog_time from m_service_replication";
			System.out.println( entity + ":repServiceQry :" + repServiceQry +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );

			String currentTimeStamp = "";
			String master_host = "";
			String master_port = "";
			String master_site = "";
			String replica_host = "";
			String replica_port = "";
			String replica_site = "";
			String active_status = "";
			String connect_time ="";
			double reconnect_cnt = 0;
			double failover_cnt = 0;
			String replication_mode = "";
			String replication_status = "";
			String replication_status_details = "";
			String mlast_log_position = "";
			String mlast_log_position_time = "";
			String rshipped_log_position = "";
			String rshipped_log_position_time = "";
			String mlast_savepoint_log_position = "";
			String mlast_savepoint_start_time = "";
			String mshipped_savepoint_log_position = "";
			String mshipped_savepoint_start_time = "";
			double rshipped_last_full_replica_size = 0;
			double rshipped_last_delta_replica_size = 0;
			double asycn_buffer_full_count = 0;
			double backlog_size = 0;
			double max_backlog_size = 0;
			double backlog_time = 0;
			double max_backlog_time = 0;
			String rshipped_last_full_replica_start_time = "";
			String rshipped_last_full_replica_end_time = "";
			double rshipped_delta_replica_count = 0;
			String rshipped_last_delta_replica_start_time = "";
			String rshipped_last_delta_replica_end_time = "";

			rs = stmt.executeQuery( currentTS );
			while ( rs.next() ) {
				currentTimeStamp = rs.getString( 1 );
			}
			// Closed before rs is reused for the second query, because the finally block only
			// closes whatever rs refers to last.
			closeRs( rs );
			System.out.println( entity +":currentTimeStamp:" +currentTimeStamp+" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );

			rs = stmt.executeQuery( repServiceQry );
			// One iteration per replication pair; each builds its own key, measures and detail
			// lines. getDouble gives 0 for SQL NULL, while getString gives null.
			while ( rs.next() ) {
				master_host = rs.getString( 1 );
				master_port = rs.getString( 2 );
				master_site = rs.getString( 4 );
				replica_host = rs.getString( 5 );
				replica_port = rs.getString( 6 );
				replica_site = rs.getString( 7 );
				active_status = rs.getString( 8 );
				connect_time = rs.getString( 9 );
				reconnect_cnt = rs.getDouble( 10  );
				failover_cnt = rs.getDouble( 11  );
				replication_mode = rs.getString( 12  );
				replication_status = rs.getString( 13 );
				replication_status_details = rs.getString( 14 );
				mlast_log_position = rs.getString( 15 );
				mlast_log_position_time = rs.getString( 16 );
				rshipped_log_position = rs.getString( 17 );
				rshipped_log_position_time = rs.getString( 18 );
				mlast_savepoint_log_position = rs.getString( 19 );
				mlast_savepoint_start_time = rs.getString( 20 );
				mshipped_savepoint_log_position = rs.getString( 21 );
				mshipped_savepoint_start_time = rs.getString( 22 );
				rshipped_last_full_replica_size = rs.getDouble( 23 );
				rshipped_last_full_replica_start_time = rs.getString(24);
				rshipped_last_full_replica_end_time = rs.getString(25);
				rshipped_delta_replica_count = rs.getDouble(26);
				rshipped_last_delta_replica_size = rs.getDouble(27);
				rshipped_last_delta_replica_start_time = rs.getString(28);
				rshipped_last_delta_replica_end_time = rs.getString(29);
				asycn_buffer_full_count = rs.getDouble(30);
				backlog_size = rs.getDouble(31);
				max_backlog_size = rs.getDouble(32);
				backlog_time = rs.getDouble(33);
				max_backlog_time = rs.getDouble(34);
				// Byte counts become MB by dividing by 1024*1024, e.g. 3145728 gives 3.0. The
				// backlog times are divided by 1000*1000 into the _sec values, e.g. 2500000 gives
				// 2.5.
				double rshipped_last_delta_replica_size_mb = rshipped_last_delta_replica_size / (1024*1024);
				double backlog_size_mb = backlog_size / (1024 * 1024);
				double max_backlog_size_mb = max_backlog_size / (1024 * 1024);
				double rshipped_last_full_replica_size_mb = rshipped_last_full_replica_size / (1024 * 1024);
				double backlog_time_sec = backlog_time / (1000 * 1000);
				double max_backlog_time_sec = max_backlog_time / (1000 * 1000);

				// Rounded text forms for the detailed diagnosis lines
				String rshipped_last_delta_replica_size_round = removeExpAndRound( rshipped_last_delta_replica_size_mb );
				String backlog_size_round = removeExpAndRound( backlog_size_mb );
				String max_backlog_size_round = removeExpAndRound( max_backlog_size_mb );
				String rshipped_last_full_replica_size_round = removeExpAndRound( rshipped_last_full_replica_size_mb );
				String backlog_time_round = removeExpAndRound( backlog_time_sec );
				String max_backlog_time_round = removeExpAndRound( max_backlog_time_sec );
				
				// Key for this pair: the primary's host:port:site name, a slash, then the
				// secondary's, e.g. h1:30003:A/h2:30003:B. A later row with the same key
				// overwrites detail entries stored under it.
				String stringUid = master_host +":"+master_port
						+":"+master_site+"/"+replica_host+":"+replica_port+":"+replica_site;
			
				System.out.println( entity +":shipped_last_delta_replica_size:"+ rshipped_last_delta_replica_size_mb +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity +":backlog_size:"+ backlog_size_mb +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity +":max_backlog_size:"+ max_backlog_size_mb +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity +":shipped_last_full_replica_size:"+ rshipped_last_full_replica_size_mb +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity +":backlog_time:"+ backlog_time_sec +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity +":max_backlog_time:"+ max_backlog_time_sec +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity +":secondary_connect_time:"+ connect_time +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity +":shipped_last_delta_replica_start_time:"+ rshipped_last_delta_replica_start_time +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity +":shipped_last_delta_replica_end_time:"+ rshipped_last_delta_replica_end_time +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity +":shipped_last_full_replica_start_time:"+ rshipped_last_full_replica_start_time +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity +":shipped_last_full_replica_end_time:"+ rshipped_last_full_replica_end_time +" : targetHost :" + targetHost+ " reportingName :"+reportingName+" Port :" + portNo );
				System.out.println( entity +":last_log_position_time:"+ mlast_log_position_time +" : targetHost :" + targetHost+ " reportingName :"+reportingName+" Port :" + portNo );
				System.out.println( entity +":shipped_log_position_time:"+ rshipped_log_position_time +" : targetHost :" + targetHost+ " reportingName :"+reportingName+" Port :" + portNo );
				System.out.println( entity +":last_savepoint_start_time:"+ mlast_savepoint_start_time +" : targetHost :" + targetHost+ " reportingName :"+reportingName+" Port :" + portNo );
				System.out.println( entity +":shipped_savepoint_start_time:"+ mshipped_savepoint_start_time +" : targetHost :" + targetHost+ " reportingName :"+reportingName+" Port :" + portNo );
				// Rewrites each text timestamp as yyyy-MM-dd HH:mm:ss so getTimeDiff can compare
				// it with the server timestamp. A value of ?, a null, or text that does not parse
				// becomes an empty string.
				connect_time = getTimeFormat( connect_time );
				rshipped_last_delta_replica_start_time = getTimeFormat( rshipped_last_delta_replica_start_time );
				rshipped_last_full_replica_start_time = getTimeFormat( rshipped_last_full_replica_start_time );
				rshipped_last_delta_replica_end_time = getTimeFormat( rshipped_last_delta_replica_end_time );
				rshipped_last_full_replica_end_time = getTimeFormat( rshipped_last_full_replica_end_time );
				mlast_log_position_time = getTimeFormat( mlast_log_position_time );
				mlast_savepoint_start_time = getTimeFormat( mlast_savepoint_start_time );
				rshipped_log_position_time = getTimeFormat( rshipped_log_position_time );
				mshipped_savepoint_start_time = getTimeFormat( mshipped_savepoint_start_time );
				System.out.println( "After converstion" );
				System.out.println( entity +":secondary_connect_time:"+ connect_time +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity +":shipped_last_delta_replica_start_time:"+ rshipped_last_delta_replica_start_time +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity +":shipped_last_delta_replica_end_time:"+ rshipped_last_delta_replica_end_time +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity +":shipped_last_full_replica_start_time:"+ rshipped_last_full_replica_start_time +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity +":shipped_last_full_replica_end_time:"+ rshipped_last_full_replica_end_time +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity +":last_log_position_time:"+ mlast_log_position_time +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity +":shipped_log_position_time:"+ rshipped_log_position_time +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity +":last_savepoint_start_time:"+ mlast_savepoint_start_time +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity +":shipped_savepoint_start_time:"+ mshipped_savepoint_start_time +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
	
				// TIME CALCULATIONS
				double fullReplDiff = getTimeDiff(currentTimeStamp, rshipped_last_full_replica_end_time);
				// Ages of the last delta and full replicas, taken as server time minus end time in
				// milliseconds until the division below. Each is zero when either time is empty or
				// the end time lies in the future.
				double deltaReplDiff = getTimeDiff(currentTimeStamp, rshipped_last_delta_replica_end_time);
				// Log position lag is the last primary position minus the shipped position, e.g.
				// 5000 and 4200 give 800. It is zero if the primary value is negative, below the
				// shipped one, or not numeric.
				double diffInLogPostition = getValueDiff(mlast_log_position, rshipped_log_position);
				System.out.println( entity +":last_log_position:"+ mlast_log_position );
				System.out.println( entity +":shipped_log_position:"+ rshipped_log_position );
				System.out.println( entity +":lagInLogPostition:"+ diffInLogPostition );
	
				// Gap between the primary's last log position time and the shipped one, with the
				// matching savepoint gap below. These compare two converted replication times, not
				// the server clock.
				double shipLogTimeDiff = getTimeDiff(mlast_log_position_time, rshipped_log_position_time);
				double diffInShippedPostion = getValueDiff(mlast_savepoint_log_position, mshipped_savepoint_log_position);
				double savePtTimeDiff = getTimeDiff(mlast_savepoint_start_time, mshipped_savepoint_start_time);
				
				
				// getTimeDiff subtracts Date.getTime values, so dividing by 1000 turns
				// milliseconds into seconds, e.g. 90000 becomes 90.0.
				deltaReplDiff =deltaReplDiff/1000;
				fullReplDiff =fullReplDiff/1000;
				shipLogTimeDiff = shipLogTimeDiff/1000;
				savePtTimeDiff = savePtTimeDiff/1000;
				 
				String replBkLogSizeDDLine = "";
				String deltaReplShipDDLine = "";
				String fullReplShipDDLine = ""; 
				String shipLogPostDDLine = ""; 
				String savePtLgPostDDLine = "";
				
				// Each list holds one line, because the hashtables store a list per key.
				ArrayList replBkLogSizeDDList = new ArrayList();
				ArrayList deltaReplShipDDList = new ArrayList();
				ArrayList fullReplShipDDList  = new ArrayList();
				ArrayList shipLogPostDDList   = new ArrayList();
				ArrayList savePtLogPostDDList   = new ArrayList();

				// Must run after the time differences. Empty results of getTimeFormat become -
				// only here, so getTimeDiff saw empty strings and took its zero branch instead of
				// failing to parse -. Non-empty values are trimmed.
				connect_time = getValue( connect_time );
				rshipped_last_delta_replica_start_time = getValue( rshipped_last_delta_replica_start_time );
				rshipped_last_delta_replica_end_time = getValue( rshipped_last_delta_replica_end_time );
				rshipped_last_full_replica_start_time = getValue( rshipped_last_full_replica_start_time );
				rshipped_last_full_replica_end_time = getValue( rshipped_last_full_replica_end_time );
				mlast_log_position_time = getValue( mlast_log_position_time );
				mlast_savepoint_start_time = getValue( mlast_savepoint_start_time );
				rshipped_log_position_time = getValue( rshipped_log_position_time );
				mshipped_savepoint_start_time = getValue( mshipped_savepoint_start_time );
				
 
				// All five lines share a 24-column layout split by fieldSep. Columns 1 to 3 hold
				// active status, connect time and reconnect count; each line fills only its own
				// columns and puts - everywhere else. This one fills columns 4 to 9 with the
				// failover count, the async buffer full count, and the rounded backlog sizes and
				// times.
				replBkLogSizeDDLine = 	active_status + fieldSep 
										+ connect_time + fieldSep
										+ reconnect_cnt + fieldSep 
										+ failover_cnt + fieldSep 
										+ asycn_buffer_full_count + fieldSep
										+ backlog_size_round + fieldSep 
										+ max_backlog_size_round + fieldSep
										+ backlog_time_round + fieldSep 
										+ max_backlog_time_round + fieldSep
										+ "-" + fieldSep + "-" + fieldSep +"-" + fieldSep + "-" + fieldSep +"-" + fieldSep
										+ "-" + fieldSep + "-" + fieldSep +"-" + fieldSep + "-" + fieldSep +"-" + fieldSep
										+ "-" + fieldSep + "-" + fieldSep +"-" + fieldSep + "-" + fieldSep +"-";
										
				// Columns 10 to 13 hold the delta replica count, its rounded size in MB, and its
				// start and end times. Counts are doubles, so they print like 3.0.
				deltaReplShipDDLine = active_status + fieldSep 
									+ connect_time + fieldSep
									+ reconnect_cnt + fieldSep 
									+ "-" + fieldSep + "-" + fieldSep +"-" + fieldSep + "-" + fieldSep
									+ "-" + fieldSep + "-" + fieldSep + rshipped_delta_replica_count + fieldSep 
									+ rshipped_last_delta_replica_size_round + fieldSep + rshipped_last_delta_replica_start_time + fieldSep 
									+ rshipped_last_delta_replica_end_time + fieldSep
									+ "-" + fieldSep + "-" + fieldSep +"-" + fieldSep + "-" + fieldSep +"-" + fieldSep
									+ "-" + fieldSep + "-" + fieldSep +"-" + fieldSep + "-" + fieldSep +"-" + fieldSep
									+ "-";
										
				// Columns 14 to 16 hold the rounded full replica size in MB and its start and end
				// times.
				fullReplShipDDLine = active_status + fieldSep 
									+ connect_time + fieldSep
									+ reconnect_cnt + fieldSep 
									+ "-" + fieldSep + "-" + fieldSep +"-" + fieldSep + "-" + fieldSep
									+ "-" + fieldSep + "-" + fieldSep +"-" + fieldSep + "-" + fieldSep
									+ "-" + fieldSep + "-" + fieldSep + rshipped_last_full_replica_size_round + fieldSep
									+ rshipped_last_full_replica_start_time + fieldSep  
									+ rshipped_last_full_replica_end_time + fieldSep
									+ "-" + fieldSep + "-" + fieldSep +"-" + fieldSep + "-" + fieldSep +"-" + fieldSep
									+ "-" + fieldSep + "-" + fieldSep +"-";
										
				// Columns 17 to 20 hold the last log position and time on the primary, then the
				// shipped position and time.
				shipLogPostDDLine = active_status + fieldSep 
									+ connect_time + fieldSep
									+ reconnect_cnt + fieldSep 
									+ "-" + fieldSep + "-" + fieldSep +"-" + fieldSep + "-" + fieldSep
									+ "-" + fieldSep + "-" + fieldSep +"-" + fieldSep + "-" + fieldSep
									+ "-" + fieldSep + "-" + fieldSep +"-" + fieldSep + "-" + fieldSep
									+ "-" + fieldSep + mlast_log_position + fieldSep
									+ mlast_log_position_time + fieldSep + rshipped_log_position + fieldSep
									+ rshipped_log_position_time + fieldSep 
									+ "-" + fieldSep + "-" + fieldSep +"-" + fieldSep + "-";
				
				// Columns 21 to 24 hold the last savepoint position and start time, then the
				// shipped savepoint position and start time.
				savePtLgPostDDLine	=  active_status + fieldSep 
								       + connect_time + fieldSep
								       + reconnect_cnt + fieldSep 
								       + "-" + fieldSep + "-" + fieldSep +"-" + fieldSep + "-" + fieldSep
								       + "-" + fieldSep + "-" + fieldSep +"-" + fieldSep + "-" + fieldSep
								       + "-" + fieldSep + "-" + fieldSep +"-" + fieldSep + "-" + fieldSep
							           + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
							           + "-" + fieldSep + "-" + fieldSep
							           + mlast_savepoint_log_position + fieldSep + mlast_savepoint_start_time + fieldSep
							           + mshipped_savepoint_log_position + fieldSep + mshipped_savepoint_start_time;
				
				replBkLogSizeDDList.add( replBkLogSizeDDLine );
				deltaReplShipDDList.add( deltaReplShipDDLine );
				fullReplShipDDList.add( fullReplShipDDLine );
				shipLogPostDDList.add( shipLogPostDDLine );
				savePtLogPostDDList.add( savePtLgPostDDLine );
				 
				// LIST FOR FIELD
				ArrayList measureList = new ArrayList();

				// Appended in this fixed order: backlog MB, backlog seconds, delta age, full age,
				// log position lag, log time gap, savepoint position lag, savepoint time gap, with
				// the ages and gaps in seconds.
				measureList.add( new Double( backlog_size_mb ) );
				measureList.add( new Double( backlog_time_sec ) );
				measureList.add( new Double( deltaReplDiff ) );
				measureList.add( new Double( fullReplDiff ) );
				measureList.add( new Double( diffInLogPostition ) );
				measureList.add( new Double( shipLogTimeDiff ) );
				measureList.add( new Double( diffInShippedPostion ) );
				measureList.add( new Double( savePtTimeDiff ) );						 
				
				System.out.println( entity + ":info:" + stringUid + " :measureList:" + measureList +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity + ":info:" + stringUid + " :replBkLogSizeDDLine:" + replBkLogSizeDDLine +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity + ":info:" + stringUid + " :deltaReplShipDDLine:" + deltaReplShipDDLine +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity + ":info:" + stringUid + " :fullReplShipDDLine:" + fullReplShipDDLine +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity + ":info:" + stringUid + " :shipLogPostDDLine:" + shipLogPostDDLine +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );
				System.out.println( entity + ":info:" + stringUid + " :savePtLgPostDDLine:" + savePtLgPostDDLine +" : targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo );

				// A detail line is kept only when its figure is above zero, so a healthy pair adds
				// no entry. Backlog size, the delta and full ages, and the two position lags act
				// as the gates; the time gaps have no table of their own.
				if ( backlog_size_mb > 0.0 ) {
					replBkLogSizeDDHash.put( stringUid, replBkLogSizeDDList );
				}
				if ( deltaReplDiff > 0.0 ) {
					deltaReplShipDDHash.put( stringUid, deltaReplShipDDList );
				}
				if ( fullReplDiff > 0.0 ) {
					fullReplShipDDHash.put( stringUid, fullReplShipDDList );
				}
				if ( diffInLogPostition > 0.0 ) {
					shipLogPostDDHash.put( stringUid, shipLogPostDDList );
				}
				if ( diffInShippedPostion > 0.0 ) {
					savePtLogPostDDHash.put( stringUid, savePtLogPostDDList );
				}
				// The measure list is passed for every row, whatever the gates above decided.
				addNewMeasure( stringUid, measureList );
			}
		} catch ( Exception e ) {
			// Any SQL or processing error ends the pass here, and the finally block below still
			// closes everything.
			logToErrorFile( "ERROR :", entity +" computeMeasures targetHost :" +targetHost+ " reportingName :"+reportingName+" Port :"+portNo, e.toString() );
			e.printStackTrace();
			return;
		} finally {
			closeRs( rs );
			closeSt( stmt );
			closeConn( con );
		}

	}
	
	/**
	 * Replaces all five tables with empty ones. Entries are only ever added or overwritten, so
	 * without this a pair that has since become healthy would keep its old detail line.
	 */
	public void freeTest() {
		replBkLogSizeDDHash = new Hashtable();
		deltaReplShipDDHash = new Hashtable();
		fullReplShipDDHash = new Hashtable();
		shipLogPostDDHash = new Hashtable();
		savePtLogPostDDHash = new Hashtable();
	}
	

	/**
	 * Returns currentTime minus replicaTime in milliseconds, both parsed with currentDateFormat;
	 * e.g. 10:00:30 against 10:00:00 gives 30000. The result is 0 when either string is null or
	 * empty, when replicaTime is ?, when parsing throws, or when replicaTime is later.
	 */
	private double getTimeDiff(String currentTime,
			String replicaTime) {
		double replicaShippedDiff = 0;
		try { 

			if( (currentTime != null && currentTime.length() > 0) &&
		    	(replicaTime != null && replicaTime.length() > 0)&&(!replicaTime.equalsIgnoreCase( "?" )) ) {

			long currentTStamp = currentDateFormat.parse( currentTime ).getTime();
			long timeReplica = currentDateFormat.parse( replicaTime ).getTime();

			if( currentTStamp >= timeReplica ) {
				replicaShippedDiff = currentTStamp - timeReplica;
			}
		}
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return replicaShippedDiff;
	}

	/**
	 * Converts a replication timestamp to yyyy-MM-dd HH:mm:ss. The regex keeps the dot and the
	 * first three fraction digits, so 03:04:05.123456 PM becomes 03:04:05.123 PM. This matters
	 * because SimpleDateFormat reads the whole digit run as milliseconds, and 123456 would add
	 * over two minutes. ? gives an empty string, and so do null and parse failures, through the
	 * catch.
	 */
	private String getTimeFormat( String oTime) {
		String reqTimeFormat = "";
		try {
			if( !oTime.equalsIgnoreCase( "?" ) ) {
				Date dateTime = hanaReplFormat.parse( oTime.replaceFirst( "(\\.\\d{3})\\d+", "$1" ) );
				reqTimeFormat = currentDateFormat.format( dateTime );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqTimeFormat;

	}

	/**
	 * Parses both values with stringToDouble and returns eValue minus sValue when eValue is zero
	 * or more and not below sValue; otherwise it returns 0. Null or non-numeric text counts as 0,
	 * so a missing sValue of 0 against an eValue of 800 gives 800.
	 */
	private double getValueDiff(String eValue, String sValue) {
		double diffValue = 0;
		double bTime = 0;
		double aTime = 0;

		bTime = stringToDouble( eValue );
		aTime = stringToDouble( sValue );

		if( bTime>=0 && bTime >= aTime ) {
			diffValue = bTime - aTime;
		}
		return diffValue;
	}
	

	/**
	 * Formats the value without exponent, rounded to at most four decimals.
	 */
	private String removeExpAndRound(double value) {
		String roundvalue = "0.0";
		try {
			// BigDecimal throws for NaN or infinite input, which leaves the default 0.0.
			// DecimalFormat rounds half-even by default and never writes an exponent, so 1.234567
			// gives 1.2346 and 2.0 gives 2.
			BigDecimal bigDecimal = new BigDecimal( value );
			double input = bigDecimal.doubleValue();
			DecimalFormat format = new DecimalFormat( "#.####" );
			roundvalue = format.format( input ).toString();
		} catch ( Exception e ) {
		}
		return roundvalue;
	}

	/*
	 * convert Strings to double
	 */
	private double stringToDouble( String value ) {
		// Null, or text that Double.parseDouble rejects, gives 0, so callers cannot tell a missing
		// value from a real zero.
		double convertVal = 0;
		if ( value != null ) {
			try {
				convertVal = Double.parseDouble( value );
			} catch ( Exception e ) {
				convertVal = 0;
			}
		}
		return convertVal;
	}
	/**
	 * Returns the trimmed value, or - for null, empty or blank text, so every detail column holds
	 * something between its separators.
	 */
	private String getValue( String value ) {
		String returnValue="-";
		if ( value != null && value.trim().length() != 0 ) {
			returnValue = value.trim();
		}
		return returnValue;
	}
	
	/**
	 * A null result set is skipped and any close error is swallowed, so the finally block goes on
	 * to close the statement and the connection.
	 */
	private void closeRs( ResultSet rs ) {
		try {
			if ( rs != null ) {
				rs.close();
			}
			rs = null;
		} catch ( Exception e ) {
		}
	}

	/**
	 * Same quiet close for the statement; an error here does not stop the connection from being
	 * closed next.
	 */
	private void closeSt( Statement stmt ) {
		try {
			if ( stmt != null ) {
				stmt.close();
			}
			stmt = null;
		} catch ( Exception e ) {
		}
	}

	/**
	 * Quiet close of the connection, the last resource released in each pass.
	 */
	private void closeConn( Connection con ) {
		try {
			if ( con != null ) {
				con.close();
			}
			con = null;
		} catch ( Exception e ) {
		}
	}
	
	/**
	 * Runs a single collection pass against the target given in the arguments, passing an empty
	 * map.
	 */
	public static void main(String args[]) {
		HanaRepServiceTest hanarepservice = new HanaRepServiceTest(args);
		hanarepservice.computeMeasures( new Hashtable() );
	}

}
