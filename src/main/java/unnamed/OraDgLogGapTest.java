/*
 * Collects Data Guard redo log gap measures for an Oracle database. The constructor reads the
 * connection parameters, turns a missing, "NULL" or "none" value into an empty string, and fills a
 * field separator shared by all instances. On its first successful call, computeMeasures checks
 * the version and whether Data Guard is enabled. After that, each call queries
 * v$archive_dest_status and adds one measure per destination that is not inactive. Destinations
 * with a nonzero gap status are also stored in ddLogGapHash, which the detail-diagnosis class
 * reads and freeTest resets.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraDgLogGapTest extends GenericTest {

	private String oraSid = "";
	private String username = "";
	private String password = "";
	private boolean isOracle12c = false;
	private boolean isCDB = false;
	/**
	 * Static, so it is filled only once for all instances, by the double-checked block in the
	 * constructor that locks on syncLock.
	 */
	private static String fieldSep = new String("");
	private static String syncLock = new String("x");
	/**
	 * Maps a destination name to a one-element list holding its synchronization status, or "-"
	 * when that status is empty or "none". It only holds destinations whose gap status code is 1
	 * to 4.
	 */
	public Hashtable ddLogGapHash = new Hashtable();
	private boolean isOracleAbove10G = false;
	private boolean isDataguardEnabled = false;
	private boolean isMultitenantDb = false;
	/**
	 * Limits how often the "Data Guard not enabled" message is logged.
	 */
	private int msgLogCounter = 0;
	/**
	 * Cleared only once version detail is found, so a failed lookup is retried on the next call.
	 */
	private boolean isInitCheckNeeded = true;
	public boolean isOracleOnCloud = false;
	
	public OraDgLogGapTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		
		this.username = getValueForParam("username");
		if(this.username ==null)
		this.username = getValueForParam("user");
		this.password = getValueForParam("password");
		
		this.oraSid = getValueForParam("info");
		if(this.oraSid ==null)
			this.oraSid = getValueForParam("oracle_sid");
		
		String cloudStr = getValueForParam("cloud_hosted");
		
		if(this.username ==null ||this.username.equalsIgnoreCase("NULL") || this.username.equalsIgnoreCase("none"))
		this.username = "";
		if(this.password ==null ||this.password.equalsIgnoreCase("NULL") ||this.password.equalsIgnoreCase("none"))
		this.password = "";
		if(this.oraSid ==null ||this.oraSid.equalsIgnoreCase("NULL") || this.oraSid.equalsIgnoreCase("none"))
		this.oraSid = "";
		
		// The flag is trimmed and compared ignoring case, so "true", "yes" or "y" count as true.
		if(cloudStr !=null && (cloudStr.trim().equalsIgnoreCase("true") || cloudStr.trim().equalsIgnoreCase("yes") || cloudStr.trim().equalsIgnoreCase("y")) ){
		isOracleOnCloud = true;
		}
		
		if(!isOracleOnCloud){
		setSid(this.oraSid);
		}
		
		isNewDynamicInfoTest = true;
		
		// The first check skips the lock once the separator is set, and the second check inside
		// the lock stops two instances from both loading it.
		if (fieldSep.length() == 0)
			synchronized (syncLock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egtester = new EgTesterInfo("agent");
					fieldSep = egtester.getDDSeparator1();
				}
			}
		
		needAgentlessDD = true;
	}

	

	@Override
	public void computeMeasures(Hashtable ht) {
		
		//Check Dataguard enabled or not
        if(isInitCheckNeeded){
        isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid,
                username, password, debug, reportingName);
        
		ArrayList versionDetail = new ArrayList();
        versionDetail = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);
        
        // Version detail needs at least three entries: the version number, a CDB flag and a
        // multitenant flag. With fewer, the method returns before isInitCheckNeeded is cleared, so
        // the check runs again next time, but isDataguardEnabled has already been set.
        if (versionDetail == null || versionDetail.size() <= 2) {
                logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for"+
                                " targetHost:" + targetHost +
                                " reportingName :" + reportingName +
                                " Port :" + portNo +
                                " SID :" +oraSid );            
                return;
        }        
        int oraVersion = ((Integer)versionDetail.get(0)).intValue();
        
        String isCdbStr = (String) versionDetail.get(1);
        if(isCdbStr.equalsIgnoreCase("true")){
        	isCDB = true;
        }
        
        // For example, version 11 sets only isOracleAbove10G, while version 12 also sets
        // isOracle12c and reads the multitenant flag at index 2.
        if(oraVersion > 10){
        	isOracleAbove10G = true;
        }
        
        if(oraVersion >= 12) {
        	isOracle12c = true;
        	String isMachDb = (String) versionDetail.get(2);
        	if(isMachDb.equalsIgnoreCase("true")){
        		isMultitenantDb = true;
        	}
        }
        
        isInitCheckNeeded = false;
		
        }
        
        
        
		if (isDataguardEnabled) {
			Hashtable dgStatus = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid,
					username, password, debug, reportingName);
			if(dgStatus == null || dgStatus.size() == 0 ){
            	return;
            }
			
			// In this list, index 2 holds the database role and index 3 holds the open mode.
			ArrayList DgData = (ArrayList)dgStatus.get(reportingName+":"+ oraSid);
			if (DgData == null || DgData.size() <= 0){
				return;
			}
			
			String RoleStr = (String)DgData.get(2);
            String dbmode = (String)DgData.get(3);
            
            // A mounted standby, for example role "PHYSICAL STANDBY" with mode "MOUNTED", is
            // skipped. A primary, or a standby in any other mode, goes on to the query.
            if (!RoleStr.equalsIgnoreCase("PRIMARY") && dbmode.equalsIgnoreCase("MOUNTED")) {
            return; // for non-primary database
            }
			
			
			String query = "";
			String destName = "";
			Connection conn = null;
            Statement stmt = null;
            ResultSet rs = null;
            
            // Replaced before the connection is made, so destinations from an earlier run are gone
            // even if this run fails.
            ddLogGapHash = new Hashtable();
			
		try {
			
            // A multitenant database that is not a CDB root is reached through a service
            // connection. Every other case uses a plain connection.
            if(isMultitenantDb && !isCDB){
            	conn = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid,
                        username, password, debug);
            }else{
            	conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid,
                        username, password, debug);
            }
            
            
            if (conn == null) {
                logToErrorFile("Error  :", entity, "Connection is null"+
                                " targetHost:" + targetHost +
                                " reportingName :" + reportingName +
                                " Port :" + portNo +
                                " SID :" +oraSid );
                return;
            }
			
            // Only versions above 10 select gap_status as column 8. Later reads of that column
            // happen only under the same condition.
            if(isOracleAbove10G){
			query = "select dest_name,  archived_seq# \"AR S#\", applied_seq# \"AP S#\","
					+ "(archived_seq# - applied_seq#) log_gap, standby_logfile_count \"LOG CNT\", standby_logfile_active \"LOG ACT\","
					+ "synchronization_status, gap_status   " + "from v$archive_dest_status "
					+ "where status <> 'INACTIVE'";
            }else{
            	query = "select dest_name,  archived_seq# \"AR S#\", applied_seq# \"AP S#\","
    					+ "(archived_seq# - applied_seq#) log_gap, standby_logfile_count \"LOG CNT\", standby_logfile_active \"LOG ACT\","
    					+ "synchronization_status  " + "from v$archive_dest_status "
    					+ "where status <> 'INACTIVE'";
            }
			
		    try {
                stmt = conn.createStatement();
            } catch (Exception e) {
                logToErrorFile("Error :", "OraDgLogGapTest Failed to Create Statement"+
                                                " targetHost:" + targetHost +
                                                " reportingName :" + reportingName +
                                                " Port :" + portNo +
                                                " SID :" +oraSid, e.toString());
              
                e.printStackTrace();
                // The finally block still runs after this return and closes the connection again.
                // A second close is a no-op under JDBC.
                closeConn(conn);
                return;
            }

			rs = stmt.executeQuery(query);
			while(rs.next()){
				destName = rs.getString(1);
				int arSeq = rs.getInt(2);
				int apSeq = rs.getInt(3);
				int logGap = rs.getInt(4);
				// The value stays at -5 when the version is 10 or below, or when the gap status is
				// empty or not one of the five recognized strings.
				int gapStatusCode = -5;
				String synchStatus = rs.getString(7);
				if(isOracleAbove10G){
					String gapStatus = rs.getString(8);
					if(gapStatus !=null && gapStatus.length() > 0){
						if(gapStatus.equalsIgnoreCase("NO GAP")){
							gapStatusCode = 0;
						}else if(gapStatus.equalsIgnoreCase("RESOLVABLE GAP")){
							gapStatusCode = 1;
						}else if(gapStatus.equalsIgnoreCase("LOG SWITCH GAP")){
							gapStatusCode = 2;
						}else if(gapStatus.equalsIgnoreCase("UNRESOLVABLE GAP")){
							gapStatusCode = 3;
						}else if(gapStatus.equalsIgnoreCase("LOCALLY UNRESOLVABLE GAP")){
							gapStatusCode = 4;
						}
						// NO GAP (0) and unknown (-5) are not stored. For example, "RESOLVABLE
						// GAP" gives code 1, so the destination's synchronization status is
						// stored.
						if(gapStatusCode > 0){
							if(synchStatus == null || synchStatus.length() == 0 || synchStatus.equalsIgnoreCase("none")){
							synchStatus = "-";
							}
							ArrayList alSynchData = new ArrayList();
							alSynchData.add(synchStatus);
							ddLogGapHash.put(destName, alSynchData);
						}
					} 
				}
				// Measure values are added in a fixed order: archived sequence, applied sequence,
				// gap, and gap status code. For example, 120, 118, 2 and 1 for a resolvable gap.
				ArrayList alLogSeq = new ArrayList();
				alLogSeq.add(new Double(arSeq));
				alLogSeq.add(new Double(apSeq));
				alLogSeq.add(new Double(logGap));
				alLogSeq.add(new Double(gapStatusCode));
				addNewMeasure(destName, alLogSeq);
			}
			
			// These helpers swallow close errors. The finally block closes the same objects again,
			// which does nothing once they are closed.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);

		} catch (Exception e) {
			System.out.println("Exception Occured in [" + this.getClass().getName() + "].computeMeasures():"
					+ e.toString());
			e.printStackTrace();
			logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading"+
                                                        " targetHost:" + targetHost +
                                                        " reportingName :" + reportingName +
                                                        " Port :" + portNo +
                                                        " SID :" +oraSid, e.toString());
		}

		finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				System.out.println("Exception Occured in [" + this.getClass().getName()
						+ "].computeMeasures() - finally block :" + e.toString());
			}
		}
	}else{
		
		// The counter starts at 0, so the first call logs. Resetting to 0 and then incrementing
		// makes the message repeat every fourth call: calls 1, 5, 9 and so on.
		if(msgLogCounter > 3 || msgLogCounter == 0){
		logToErrorFile("INFO", "OraDgLogGapTest will run only for "+" Data guard enabled Oracle database  ",
                "targetHost:" + targetHost +
                " reportingName :" + reportingName +
                " Port :" + portNo +
                " SID :" +oraSid);
		msgLogCounter = 0;
		}
		msgLogCounter++;
	}
		
	}
	
	private void closeRs(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
                // Setting the parameter to null changes only the local reference, not the caller's
                // variable.
                rs = null;
            } catch (Exception e) {
            }
        }
    }
    
    private void closeStmt(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
                stmt = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
            		e.printStackTrace();
            }
        }
    }
    
    private void closeConn(Connection conn) {
        if (conn != null) {
            try {
                conn.close();
                conn = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
            		e.printStackTrace();
            }
        }
    }
    
    @Override
    public void freeTest() {
		// Swapping in a new empty table drops the gap statuses collected by the last run.
		ddLogGapHash = new Hashtable();
	}
    
    /**
     * Builds the test from command-line parameters and runs one measurement with an empty table.
     */
    public static void main(String[] args) {
		OraDgLogGapTest samp = new OraDgLogGapTest(args);
		samp.computeMeasures(new Hashtable());
	}
	
}
//end of class
