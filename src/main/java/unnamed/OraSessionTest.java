/*
 * Collects Oracle session counts for a monitoring test built on GenericTest. The constructor reads
 * the connection parameters and uses numOutputFields to pick either a detailed per-session query
 * or a grouped charting query. Each computeMeasures call looks up the version, container and Data
 * Guard details until a lookup succeeds. It may skip the run for a container root or a mounted
 * standby. Otherwise it connects, may build a map from waiting session to holding session out of
 * v$lock, runs the query and sorts the rows into per-status lists in dataForDDTable. The counts go
 * to addNewMeasure in a fixed order, and freeTest clears both tables.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class OraSessionTest extends GenericTest
{
    /**
     * Taken from the info parameter, falling back to oracle_sid; null, NULL or none become an
     * empty string.
     */
    public  String    oraSid;
    public  String userName;
    public  String userPasswd;
    /**
     * Chosen in the constructor, then overwritten in computeMeasures for pluggable databases and
     * for version 9; a replacement stays in place for later calls on this object.
     */
    private String    queryStmt;
    private String oracleVersion="-";

    /**
     * Reset to zero once the main query returns, and all set to defValue together if anything in
     * the query block throws.
     */
    public double    numActive;
    public double    numInactive;
    public double    numTotal;
    public double    numKilled;
    public double    numCached;
    public double    numSniped;
    public double    numBlocked;
    public double    numBackground;

    /**
     * Recreated on each computeMeasures call; once a connection is made it maps ACTIVE, INACTIVE,
     * KILLED, CACHED, SNIPED, TOTAL, BLOCKED and BACKGROUND to lists of formatted rows.
     */
    public Hashtable dataForDDTable = null;
    /**
     * Maps a waiting session's sid to the sid holding it up, filled from the v$lock query or from
     * the blocking_session column.
     */
    public Hashtable blockerTable   = null;
    /**
     * Written to every count when the query block fails: -1 normally, -5 for a passive test.
     */
    private double defValue = -1;

    private boolean isOracle12c = false;
    private boolean isCDB       = false;
    /**
     * Stays 9 until a version lookup succeeds, so in detailed mode the version-9 query and the
     * v$lock pass are used while the version is unknown.
     */
    private int versionNum      = 9;
    private int msgLogCounter = 0;
    private boolean isMultitenantDb = false;

    private boolean isDataguardEnabled = false;

	/**
	 * Cleared only after a version lookup returns at least three items, so the Data Guard and
	 * version checks repeat on every call until then.
	 */
	private boolean isInitCheckNeeded = true;
	public boolean isOracleOnCloud=false;

    public
    static void main(String args[]) {
		// Builds the test from command-line arguments and runs a single collection with an empty
		// property table.
		OraSessionTest sqlTest = new OraSessionTest(args);
		Hashtable hashTable = new Hashtable();
		sqlTest.computeMeasures(hashTable);
    }

    public
    OraSessionTest(String strArgs[]) {
        super(strArgs);
        // Reports at least two measures, total and active.
        if(measureCount<2){ setMeasureCount(2); }// total + active
        userName     = getValueForParam("user");
        userPasswd   = getValueForParam("password");
        oraSid       = getValueForParam("info");
        if(oraSid==null)
          oraSid=getValueForParam("oracle_sid");
        String cloud = getValueForParam("cloud_hosted");

	if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
	    userName = "";
        }

        if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none")) {
	    userPasswd = "";
        }

	if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
	    oraSid = "";
	}
	// Only true, yes or y, trimmed and in any case, mark the database as cloud hosted, and then
	// setSid is not called.
	if(cloud!=null&&(cloud.trim().equalsIgnoreCase("true")||cloud.trim().equalsIgnoreCase("yes")||cloud.trim().equalsIgnoreCase("y")))
	  isOracleOnCloud = true;

	if(!isOracleOnCloud)
	  setSid(oraSid);

        isNewDynamicInfoTest = true;
        // The first branch joins each session to its current statement in v$sql, and the union all
        // branch repeats every session with null SQL text so sessions without a match still
        // appear; matched sessions therefore come back twice.
        if (numOutputFields > 2) {
          queryStmt = "select "+
			   " se.status, se.type, se.sid, se.serial#, se.username, se.osuser,"+
			   "se.machine, se.terminal, se.program, se.module, se.last_call_et,"+
			   "se.blocking_session, sq.sql_fulltext "+

			   "from "+
			   " v$session se,"+
			   "v$sql sq "+

			   "where "+
			   " se.sql_address = sq.address and "+
			   "se.sql_id = sq.sql_id "+
			   " and  se.sql_child_number = sq.child_number and "+
			   " se.sql_hash_value = sq.hash_value "+

			   "union all "+

			   "select "+
			   " se.status, se.type, se.sid, se.serial#, se.username, se.osuser,"+
			   "se.machine, se.terminal, se.program, se.module, se.last_call_et,"+
			   "se.blocking_session, null sql_fulltext "+

			   "from "+
			   " v$session se "+
			   "order "+
			   " by 1,2";
			}else{ //charting
          // Packs status, user, OS user and program into one ';;'-joined key, with '-' for nulls,
          // and counts sessions per key, largest first; sessions with no username are left out.
          queryStmt = "select distinct (status ||';;' || nvl(username,'-') || ';;' ||  nvl(osuser,'-') || ';;' || "+
                       "nvl(program,'-')) as data, count (*) from v$session where username is not null "+
                       "group by (status ||';;' || nvl(username,'-') || ';;' ||  nvl(osuser,'-') || ';;' || "+
                       "nvl(program,'-')) order by 2 desc"; //charting
		}

        // Runs after the query choice, so any value of 2 or less becomes exactly 2 and only total
        // and active are reported.
        if(numOutputFields<=2) numOutputFields=2; //charting
        if( isPassive ) defValue=-5;

        needAgentlessDD = true;
    }

    /**
     * Each early return below, whether for Data Guard, a container root, a null connection or a
     * failed statement creation, ends the call before addNewMeasure, so that run adds no measure.
     */
    @Override
    public
    void computeMeasures(Hashtable props) {
        dataForDDTable = new Hashtable();
        blockerTable   = new Hashtable();

		if(isInitCheckNeeded == true){
            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost,portNo,oraSid,userName,userPasswd,debug,reportingName);

			ArrayList oraBasicDetail = new ArrayList();

            oraBasicDetail = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
            // Item 0 is the version number, item 1 the CDB flag and item 2 the multitenant flag,
            // which is read only from version 12 on; with fewer than three items the check is
            // retried on the next call.
            if((oraBasicDetail != null) && (oraBasicDetail.size() > 2)){
        		versionNum = (Integer)oraBasicDetail.get(0);
            	String checkCDB = (String)oraBasicDetail.get(1);
            	if(checkCDB.equalsIgnoreCase("true"))
                	isCDB = true;

            	if(versionNum >= 12){
                	isOracle12c = true;
                	String multiTenant = (String)oraBasicDetail.get(2);
                	if(multiTenant.equalsIgnoreCase("true")){
                    	isMultitenantDb = true;
                	}
            	}
                isInitCheckNeeded = false;
            }
            else{
				logToErrorFile("Error  :",entity,"Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);

			}

		}

		// A missing status, a missing entry for reportingName:oraSid, or a non-primary role (item
		// 2) with open mode MOUNTED (item 3) ends the call before any connection is made.
		if(isDataguardEnabled == true){
		  Hashtable dataGuardStatus = ConnectionManager.getDataGuardStatus(entity,targetHost,portNo,oraSid,userName,userPasswd,debug,reportingName);
		  if((dataGuardStatus == null) || (dataGuardStatus.size() == 0)){
		    return;
		  }else{
		    ArrayList orarw = (ArrayList)dataGuardStatus.get(reportingName+":"+oraSid);
		    if((orarw != null) && (orarw.size() > 0)){
		      String DATABASE_ROLE = (String)orarw.get(2);
		      String openMode = (String)orarw.get(3);
		      // a standby database that is only mounted cannot be queried
		      if((!DATABASE_ROLE.equalsIgnoreCase("PRIMARY")) && (openMode.equalsIgnoreCase("MOUNTED"))){
		    	return;
		      }
		    }else{
		      return;
		    }
		  }
		}
        Connection conn = null;
        Statement  stmt = null,
        		   stmt1= null;
        ResultSet rset = null, rset1 = null;
        try {

            if(isMultitenantDb == true){
                if(isCDB == true){
                    // Logs on the first skipped call and then once every four: the counter goes 1,
                    // 2, 3, 4, and at 4 it logs again and resets, so calls 1, 5 and 9 log.
                    if((msgLogCounter > 3)||(msgLogCounter ==0)){
                        logToErrorFile("INFO","OraSessionTest doesnot run for CDB : ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
                        msgLogCounter = 0;
                    }
                    msgLogCounter++;
                    return;
                }
                else{
                     // pluggable database: only sessions and statements with a container id
                     queryStmt = "select "+
			   " se.status, se.type, se.sid, se.serial#, se.username, se.osuser,"+
			   "se.machine, se.terminal, se.program, se.module, se.last_call_et,"+
			   "se.blocking_session, sq.sql_fulltext "+

			   "from "+
			   " v$session se,"+
			   "v$sql sq "+

			   "where "+
			   " se.con_id > 0 and "+
			   "sq.con_id > 0 and "+
			   "se.sql_address = sq.address and "+
			   "se.sql_id = sq.sql_id "+
			   " and  se.sql_child_number = sq.child_number and "+
			   " se.sql_hash_value = sq.hash_value "+

			   "union all "+

			   "select "+
			   " se.status, se.type, se.sid, se.serial#, se.username, se.osuser,"+
			   "se.machine, se.terminal, se.program, se.module, se.last_call_et,"+
			   "se.blocking_session, null sql_fulltext "+

			   "from "+
			   " v$session se "+
			   "order "+
			   " by 1,2";

						// The pluggable-database query adds con_id > 0 filters, replaces queryStmt
						// for later calls too, and runs over a service connection rather than
						// getConnection.
						conn = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, userName, userPasswd,debug);
                }
            }else{
                conn = ConnectionManager.getConnection(entity,targetHost,portNo,oraSid,userName,userPasswd,debug);
            }

            // Without a connection the counts keep their values from the previous run, because
            // they are only reset after the query executes.
            if(conn == null){
                logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
                return;
            } else {
                // The version-9 query has twelve columns and no blocking_session. Its decode falls
                // back to prev_sql_addr when sql_address is '00' and to prev_hash_value when
                // sql_hash_value is 0, and the outer join keeps sessions with no matching
                // statement.
                if((numOutputFields > 2) && (versionNum == 9)){
                queryStmt = "select se.status, se.type, se.sid, se.serial#, se.username, se.osuser, "+
							"se.machine, se.terminal, se.program, se.module, se.last_call_et, "+
							"sq.sql_text "+
							"from "+
							"v$session se left outer join v$sql sq on "+
							"decode(se.sql_address,'00',se.prev_sql_addr,se.sql_address)=sq.address and "+
							"decode(se.sql_hash_value,0, se.prev_hash_value, se.sql_hash_value)=sq.hash_value "+
							"order by "+
							"se.status, se.sid";
                }
                    // Self-joins v$lock on id1 and id2, pairing a lock that blocks others (block =
                    // 1) with a pending request for the same resource (request > 0), and stores
                    // waiting sid to holder sid; if the query fails it only prints a message, and
                    // the main query still runs.
                    if((numOutputFields > 2) && (versionNum == 9)){
                        try{
                            String queryStmt1 = "SELECT /*+ORDERED */" +
                                           "lock2.sid, lock1.sid AS blockers "+
                                           "FROM v$lock lock1 "+
                                           "INNER JOIN v$lock lock2 "+
                                           "ON lock1.id1 = lock2.id1  "+
                                           "AND\tlock1.id2 = lock2.id2  "+
                                           "WHERE lock1.block = 1 and lock2.request > 0";

                            // If the statement cannot be created the connection is closed and the
                            // call returns.
                            try {
                                stmt = conn.createStatement();
                            } catch (Exception e) {
                                logToErrorFile("Error :","OraSessionTest Failed to Create Statement targetHost:"+targetHost+"  reportingName :"+ reportingName +" Port :"+ portNo +" SID :"+ oraSid ,e.toString());
                                e.printStackTrace();
                               try {
                                  if (conn != null) conn.close();
                               }catch (Exception ce) {}
                               return;
                            }

                            rset = stmt.executeQuery(queryStmt1);

                            while(rset.next()){
                                String blockedSessionId = rset.getString(1);
                                String bockingSessionId = rset.getString(2);
                                blockerTable.put(blockedSessionId,bockingSessionId);
                            }
                        }catch(Exception e){
                            System.out.println("Exception while getting blocked / blocking session");
                        }finally{
                            // Closing here lets stmt and rset be reused for the main query.
                            try {
                                if(rset!= null) rset.close();
                                if(stmt!= null) stmt.close();
                            }
                            catch(Exception fe) {}
                        }
                    }
                try {
                    stmt  = conn.createStatement();
                } catch (Exception e) {
                    logToErrorFile("Error :","OraSessionTest Failed to Create Statement targetHost:"+targetHost+" reportingName :"+ reportingName +" Port :"+ portNo +" SID :"+ oraSid ,e.toString());
                    e.printStackTrace();           
                    try{
                        if (conn != null) conn.close();
                    }catch (Exception ce) {}
                    return;
                }
                rset  = stmt.executeQuery(queryStmt);
                // The column count picks the row format below: 13 for the queries that return
                // blocking_session and sql_fulltext, 12 for the version-9 query.
                int totalcolumns = rset.getMetaData().getColumnCount();
                ArrayList<String> al = new ArrayList<String>(),
                                  bl = new ArrayList<String>(),
                                  kl = new ArrayList<String>(),
                                  cl = new ArrayList<String>(),
                                  sl = new ArrayList<String>(),
                                  total_ar = new ArrayList<String>(),
                                  blocker_ar = new ArrayList<String>(),
                                  bg_ar = new ArrayList<String>();

                // Only the first row seen for each sid is kept, so the union's second copy of a
                // session is skipped.
                Set<String> dAlreadyProcessedSessionIds = new TreeSet<String>();

                numActive    = 0;
                numInactive  = 0;
                numKilled    = 0;
                numCached    = 0;
                numSniped    = 0;
                numTotal     = 0;
                numBlocked   = 0;
                numBackground = 0;

                if(numOutputFields > 2){//one row per session, with blocker
                    while(rset.next()) {
                        String status = "";
                        String  type = "";
                        String  sid = "";
                        boolean isBlocker = false;
                        StringBuffer tempsb = new StringBuffer();
                        status = rset.getString(1);
                        type = rset.getString(2);
                        sid = rset.getString(3);
                        if(dAlreadyProcessedSessionIds.contains(sid)) continue;
                        dAlreadyProcessedSessionIds.add(sid);

                        // Rows are joined with '~': the sid first, then the remaining columns,
                        // with null, blank, 'null' and 'unknown' shown as '-'.
                        tempsb.append(sid+"~");
                        if(totalcolumns == 13){
                            for(int i=4; i<=totalcolumns; i++) {
                                String val = rset.getString(i);
                                if(val == null) val = "-";
				else if((val.trim().length() == 0) || val.equalsIgnoreCase("null") ||val.equalsIgnoreCase("unknown"))
				    val = "-";

                                // Column 12 of 13 is blocking_session; for example, sid 42 with
                                // blocking_session 15 puts 42 to 15 in blockerTable and later puts
                                // the row in blocker_ar.
                                if((i == totalcolumns-1) && (!val.equals("-"))){
                                    blockerTable.put(sid,val);
                                    isBlocker = true;
                                }
                                tempsb.append(val);
                                if(i != totalcolumns)
                                    tempsb.append("~");
                            }
                        }else{
                            if(totalcolumns == 12){
                                // Copies columns 4 to 11, then the holder sid from the v$lock map
                                // or '-', then the SQL text, where only null becomes '-'; the row
                                // layout then matches the 13-column case.
                                for(int i=4; i<=totalcolumns-1; i++){
                                    String val = rset.getString(i);
                                     if(val == null) val = "-";
					                else if((val.trim().length() == 0) || val.equalsIgnoreCase("null") || val.equalsIgnoreCase("unknown"))
					                    val = "-";

                                    tempsb.append(val);
                                    tempsb.append("~");
                                }
                                String blockSessionId = "-";
                                if(blockerTable.containsKey(sid)){
                                    blockSessionId = (String)blockerTable.get(sid);
                                    isBlocker = true;
                                }

                                tempsb.append(blockSessionId);
                                tempsb.append("~");

                                String val = rset.getString(totalcolumns);
                                 if(val == null) val = "-";

                                tempsb.append(val);
                            }
                        }
                        String forDataCenterTable = tempsb.toString();

                        // Background sessions are counted only as background, whatever their
                        // status; a user session whose status is none of the five listed goes into
                        // no list and no count.
                        if(type.equalsIgnoreCase("BACKGROUND")){
                            bg_ar.add(forDataCenterTable);
                        }else{
                            if(status.equalsIgnoreCase("ACTIVE")){
                                al.add(forDataCenterTable);
                            }else if(status.equalsIgnoreCase("INACTIVE")){
                                bl.add(forDataCenterTable);
                            }else if(status.equalsIgnoreCase("KILLED")){
                                kl.add(forDataCenterTable);
                            }else if(status.equalsIgnoreCase("CACHED")){
                                cl.add(forDataCenterTable);
                            }else if(status.equalsIgnoreCase("SNIPED")){
                                sl.add(forDataCenterTable);
                            }
                        }
                        // A session with a holder is added here as well as to its status list, so
                        // blocked sessions are counted twice across the lists.
                        if(isBlocker)
                            blocker_ar.add(forDataCenterTable);
                    }//end of while

                    numActive = al.size();
                    numInactive  = bl.size();
                    numKilled    = kl.size();
                    numCached    = cl.size();
                    numSniped    = sl.size();
                    numBlocked   = blocker_ar.size();
                    numBackground = bg_ar.size();
                    // numBlocked is left out of the sum because those sessions are already counted
                    // by status or type.
                    numTotal = numActive + numInactive + numKilled + numCached + numSniped + numBackground;
                }else{//charting
                    while(rset.next()){
                        StringBuffer tempsb = new StringBuffer();
                        String status    = "";
                        String username  = "";
                        String osuser    = "";
                        String program   = "";
                        String numOfSess = "";
                        double noOfSess = 0.0;
                        String val = rset.getString(1);
                        // StringTokenizer treats each ';' as a delimiter and skips empty tokens,
                        // so a value that itself holds ';' changes the token count, and any row
                        // without exactly four tokens is skipped.
                        StringTokenizer st = new StringTokenizer(val,";;");
                        String temp = "";
                        StringBuffer tempSB  = new StringBuffer();
                        if(st.countTokens() == 4){
                            status   = st.nextToken();
                            username = st.nextToken();
                            osuser   = st.nextToken();
                            program  = st.nextToken();
                            numOfSess = rset.getString(2);
                            noOfSess  = Double.parseDouble(numOfSess);
                            // For key ACTIVE;;APP;;-;;java with count 3, total_ar gets
                            // APP;;-;;ACTIVE;;java;;3, al gets APP;;-;;java;;3, and numTotal and
                            // numActive each rise by 3.
                            tempsb.append(username+";;"+osuser+";;"+program+";;"+numOfSess);
                            tempSB.append(username+";;"+osuser+";;"+status+";;"+program+";;"+numOfSess);
                            temp = tempsb.toString();
                            numTotal += noOfSess;
                            total_ar.add(tempSB.toString());
                            if(status.equalsIgnoreCase("ACTIVE")){
                                numActive   += noOfSess;
                                al.add(temp);
                            }
                        }
                    }
                }
                // In charting mode only the ACTIVE and TOTAL lists get rows; the other lists stay
                // empty.
                dataForDDTable.put("ACTIVE",al);
                dataForDDTable.put("INACTIVE",bl);
                dataForDDTable.put("KILLED",kl);
                dataForDDTable.put("CACHED",cl);
                dataForDDTable.put("SNIPED",sl);
                dataForDDTable.put("TOTAL",total_ar);
                dataForDDTable.put("BLOCKED",blocker_ar);
                dataForDDTable.put("BACKGROUND",bg_ar);
            }
        } catch (Exception e) {
            // Every count becomes defValue, including any value partly built before the failure.
            numActive    = defValue;
            numInactive  = defValue;
            numKilled    = defValue;
            numCached    = defValue;
            numSniped    = defValue;
            numTotal     = defValue;
            numBlocked   = defValue;
            numBackground = defValue;
            System.out.println("Exception Occured in computeMeasure of OraSessionTest");
            logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
            e.printStackTrace();
        } finally {
            // Also runs after the early returns inside the try, so the connection is closed on
            // those paths as well.
            try {
                if (rset != null) rset.close();
                if (rset1 != null) rset1.close();
                if (stmt != null) stmt.close();
                if (stmt1 != null) stmt1.close();
                if (conn != null) conn.close();
            } catch (Exception e) {}
        }
        // The measure order is fixed: total and active, then in detailed mode background,
        // inactive, killed, cached, sniped and blocked.
        ArrayList deviate = new ArrayList();
        deviate.add(new Double(numTotal));
        deviate.add(new Double(numActive));
        if(numOutputFields > 2){
            deviate.add(new Double(numBackground));
            deviate.add(new Double(numInactive));
            deviate.add(new Double(numKilled));
            deviate.add(new Double(numCached));
            deviate.add(new Double(numSniped));
            deviate.add(new Double(numBlocked));
        }
        addNewMeasure(deviate);
    }


    @Override
    public
    void freeTest() {
        // Replaces both tables with empty ones so rows from the last run are not kept.
        dataForDDTable = new Hashtable();
        blockerTable   = new Hashtable();
    }


}
