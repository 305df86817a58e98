/*
 * Measures temporary tablespace usage on an Oracle database and reports six values per tablespace.
 * The constructor reads the connection parameters. On its first calls, computeMeasures asks
 * ConnectionManager whether Data Guard is in use and reads version details, caching flags until
 * the version lookup succeeds. On every call it then checks the Data Guard role, picks a query by
 * version, opens a connection and turns each row into a measure list for addNewMeasure. The value
 * -5.0 marks a figure that could not be parsed or computed, and the finally block releases every
 * JDBC resource.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/* 
Temporary tablespace usage check for Oracle databases
*/

public class OraTempTbsTest extends GenericTest {
	
	
	
	
	private String oraSid = "";
	private String username = "";
	private String password = "";
	/**
	 * Matches the six values added per row in computeMeasures: total, allocated, used allocated,
	 * free allocated, free, and free percent, in that order.
	 */
	private static final int TEMP_DATAFILES_MEASURE_COUNT = 6;
	private boolean isOracle12c = false;
	private boolean isCDB = false;
	private boolean isAboveOracle10G = false;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Cleared only after the version detail is read, so a failed lookup repeats both the Data
	 * Guard check and the version lookup on the next call.
	 */
	private boolean isInitCheckNeeded = true;
	
	/**
	 * Set from the cloud_hosted parameter; when true, the constructor does not call setSid.
	 */
	public boolean isOracleOnCloud = false;
	
	

	public OraTempTbsTest(String parameters[]) {
		super(parameters);
		
		setMeasureCount(TEMP_DATAFILES_MEASURE_COUNT);
		
		username = getValueForParam("user");
		password = getValueForParam("password");

		oraSid = getValueForParam("info");
		// The info parameter takes precedence, and oracle_sid is read only when info is absent.
		if (oraSid == null ) {
			oraSid = getValueForParam("oracle_sid");

		}
		String isCloudStr = getValueForParam("cloud_hosted");
		// Accepts true, yes or y in any case after trimming; any other value leaves the flag
		// false.
		if (( isCloudStr != null ) && (isCloudStr.trim().equalsIgnoreCase("true") || isCloudStr.trim().equalsIgnoreCase("yes") || isCloudStr.trim().equalsIgnoreCase("y")) ) {
			isOracleOnCloud = true;
		} 
		if ( isOracleOnCloud == false) { 
			// setSid receives the SID before the NULL/none normalization below.
			setSid(oraSid);
		}
		// The literal strings NULL or none, in any case, are treated like a missing value and
		// become empty.
		if ( username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none") )
			username = "";
		if ( password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none") )
			password = "";
		if ( oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none") )
			oraSid = "";
		
		isNewDynamicInfoTest = true;
	}

	
	public void computeMeasures ( Hashtable outParams ) {
		
		if ( isInitCheckNeeded ) {
			isDataguardEnabled  = ConnectionManager.checkDataguardAvailability( entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
			ArrayList oracleVersion = new ArrayList();
			oracleVersion = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);
						
			// The list is read as a major version Integer, a CDB flag string and a multitenant
			// flag string, so at least three entries are needed before index 2 is read.
			if (oracleVersion != null && oracleVersion.size() > 2) {
				int oracleversion = ((Integer) oracleVersion.get(0)).intValue();
				if (((String) oracleVersion.get(1)).equalsIgnoreCase("true")) {
					isCDB = true;
				}
				if (oracleversion >= 12) {
					isOracle12c = true;
					if (((String) oracleVersion.get(2)).equalsIgnoreCase("true")) {
						isMultitenantDb = true;
					}
				}   	
				// Only major versions 11 and above count as above 10g, so a version-10 database
				// gets the v$sort_segment query.
				if (oracleversion > 10) {
					isAboveOracle10G = true;
				} else {
					isAboveOracle10G = false;
				}
				isInitCheckNeeded = false;
			} else {
				logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :"  + portNo +" SID :" + oraSid);
				return;
			} 
		}
		if ( isDataguardEnabled ) {
			Hashtable dataGuardStatusTable  = ConnectionManager.getDataGuardStatus( entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
			if (dataGuardStatusTable != null && dataGuardStatusTable.size() != 0 ) {
				// The status list is looked up under the same reportingName:SID key used for the
				// version detail; indexes 2 and 3 hold the role and open mode, and a missing table
				// or entry ends the call without measures.
				ArrayList arrDataGuardStatus = (ArrayList) dataGuardStatusTable.get(reportingName + ":" + oraSid);
				if ( arrDataGuardStatus != null && arrDataGuardStatus.size() > 0) {
					String databaseRole = (String)arrDataGuardStatus.get(2);
					String openMode = (String)arrDataGuardStatus.get(3);
					// skip a non-primary database that is only mounted
					if ( databaseRole.equalsIgnoreCase("PRIMARY") || !openMode.equalsIgnoreCase("MOUNTED")) { 
					} else {
						return;
					}
				} else {
					return;
				}
			} else {
				return;
			} 
		} 
		
		
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		
		String query = "";
		try {
			
			
			if ( !isAboveOracle10G ) {
				// Converts sort-segment block counts to MB with db_block_size and takes the total
				// as the sum of maxbytes of the temp files.
				query = "select ss.tablespace_name,dtf.max_size_mb total_size_mb,(allocated_blocks*ss.block_size)/1024/1024 allocated_size_mb,(ss.free_blocks*ss.block_size)/1024/1024 free_allocated_size_mb "+
						"from (select tablespace_name,used_blocks,free_blocks,(used_blocks+free_blocks) allocated_blocks,(select value from v$parameter where lower(name)='db_block_size') block_size "+
						"from v$sort_segment) ss,(select tablespace_name, sum(maxbytes)/1024/1024 Max_Size_MB from dba_temp_files group by tablespace_name) dtf "+
						"where ss.tablespace_name = dtf.tablespace_name";
			} else {
				// Reads free and allocated space directly from dba_temp_free_space, rounded to
				// whole MB.
				query = "select A.TABLESPACE_NAME,B.MAXSIZE_MB TOTAL_SIZE_MB,ROUND(A.TABLESPACE_SIZE / 1048576 ) ALLOCATED_SIZE_MB,ROUND(A.FREE_SPACE / 1048576 )"+
						" FREE_ALLOCATED_SIZE_MB from dba_temp_free_space a,(select tablespace_name,round(sum(maxbytes / 1048576)) MAXSIZE_MB FROM DBA_TEMP_FILES"+
						" GROUP BY TABLESPACE_NAME ) B WHERE A.TABLESPACE_NAME=B.TABLESPACE_NAME";
			}
				
			// A multitenant database that is not a CDB gets a service connection; every other case
			// uses an ordinary connection.
			conn = (( isMultitenantDb && !isCDB ) ?  ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, username, password, debug) : ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, debug )) ;	
			
		} catch ( Exception e ) {
			e.printStackTrace();
			return;
		}

		if ( conn == null ) {
			logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost + " reportingName :" + reportingName + " Port :"  + portNo +" SID :" + oraSid);
			return;
		}

		try {
			stmt = conn.createStatement();
		} catch (Exception e) {
			logToErrorFile("Error :", "OraTempTbsTest Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :"  + portNo +" SID :" + oraSid, e.toString());
			e.printStackTrace();
			closeConn(conn);
			return;
		}

		try {
			String tmpTablespaceName = "";
			String tmpTotalSizeMB = "";
			String tmpAllocatedSizeMB = "";
			String tmpFreeAllocatedSizeMB = "";
			String tmpUsedAllocatedSizeMB = "";
			String tmpFreeSizeMB = "";

			double total_size_mb = -5.0;
			double allocated_size_mb = -5.0;
			double used_allocated_size_mb = -5.0;
			double free_allocated_size_mb = -5.0;
			double free_size_mb = -5.0;
			double free_percent_value = -5.0;


			rs = stmt.executeQuery(query);
			while ( rs.next() ){
				ArrayList measureArray = new ArrayList();
				tmpTablespaceName = rs.getString(1);
				tmpTotalSizeMB = rs.getString(2);
				tmpAllocatedSizeMB = rs.getString(3);
				tmpFreeAllocatedSizeMB = rs.getString(4);

				// Reset for each row so a previous tablespace's free values are not reported when
				// this row's total is not positive.
				free_size_mb = -5.0;
				free_percent_value = -5.0;

				total_size_mb = stringToDouble(tmpTotalSizeMB);
				allocated_size_mb = stringToDouble(tmpAllocatedSizeMB);
				free_allocated_size_mb = stringToDouble(tmpFreeAllocatedSizeMB);

				// Used space is the absolute difference, e.g. allocated 100 and free allocated 30
				// give 70; if either value failed to parse, used is 0.
				if ( allocated_size_mb >= 0 && free_allocated_size_mb >= 0 ) {
					if ( allocated_size_mb > free_allocated_size_mb ) {
						used_allocated_size_mb = (allocated_size_mb - free_allocated_size_mb );
					} else {
						used_allocated_size_mb = (free_allocated_size_mb - allocated_size_mb );
					}
				} else {
					used_allocated_size_mb = 0;
				}
				
				// With total 500 and used 70, free is 430 and the percent is 86; with no positive
				// total but allocated 100 and free allocated 30, the percent is 30 and free stays
				// -5.0.
				if ( total_size_mb > 0 ) {
					free_size_mb = (total_size_mb - used_allocated_size_mb );
					free_percent_value = (free_size_mb / total_size_mb ) * 100;
				} else {
					if ( allocated_size_mb > 0 ) {
						free_percent_value = (free_allocated_size_mb / allocated_size_mb ) * 100;
					}
				}

				measureArray.add(new Double(total_size_mb));
				measureArray.add(new Double(allocated_size_mb));
				measureArray.add(new Double(used_allocated_size_mb));
				measureArray.add(new Double(free_allocated_size_mb));
				measureArray.add(new Double(free_size_mb));
				measureArray.add(new Double(free_percent_value));

				if ( debug ) {
					System.out.println("[OraTempTbsTest]info======>" + tmpTablespaceName + "output" + measureArray);
				}
		        
				// The tablespace name keys the measure, so each row yields one entry.
				addNewMeasure(tmpTablespaceName, measureArray);

			}
		} catch ( Exception e ) {
			logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading targetHost:" + targetHost + " reportingName :" + reportingName + " Port :"  + portNo +" SID :" + oraSid, e.toString());
			System.out.println("Exception Occured in OraTempTbsTest.computeMeasures():" + e.toString());
		} finally {
			// Resources close in the reverse order they were opened.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
		}
	}
	
	/**
	 * Returns -5.0 for null or non-numeric text, since the parse exception is caught.
	 */
	public double stringToDouble(String arg) {

		double val = -5.0;
		try {
			val = Double.parseDouble(arg);
		} catch (Exception e) {
			val = -5.0;
		}
		return val;
	}
	
	private void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
				// Setting the parameter to null affects only this local copy, not the caller's
				// variable.
				rs = null;
			} catch (Exception se) {
				// do nothing
			}
		}
	
	}

	
	private void closeStmt(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
				stmt = null;

			} catch(Exception se) {
				se.printStackTrace();
			} catch(Throwable e) {
			  e.printStackTrace();
			}
		}
	}
	
	private void closeConn(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
				conn = null;

			} catch(Exception se) {
				se.printStackTrace();
			} catch(Throwable e) {
			  e.printStackTrace();
			}
		}
	}


	/**
	 * Runs one measurement cycle using the command-line arguments as test parameters.
	 */
	public static void main(String args[]) {


		Hashtable outMeasures = new Hashtable();

		OraTempTbsTest testObj = new OraTempTbsTest(args);
		testObj.computeMeasures(outMeasures);

	}
}
