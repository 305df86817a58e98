/*
 * Collects the archive log status of each active destination of an Oracle Data Guard database and
 * keeps error text for destinations in a bad state. The constructor reads the connection
 * parameters once. Each computeMeasures call first runs a one-time version and Data Guard check.
 * Then, only for Data Guard databases that are primary or open, it queries v$archive_dest_status
 * and records a status code and a recovery mode code per destination through addNewMeasure. Error
 * text for destinations with a status code above 2 goes into ddLogStatusHash, which
 * OraDgLogStatusTest_DD reads for detail lines; freeTest empties it.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraDgLogStatusTest extends GenericTest{
    private String oraSid = "";
    private String username = "";
    private String password = "";

    private boolean isOracle12c = false;
    private boolean isCDB = false;

    /**
     * Shared by all instances and filled, under fieldSepLock, by the first construction that finds
     * it empty, using the agent's DD separator.
     */
    private static String fieldSep = new String("");
    private static String fieldSepLock = new String("x");

    /**
     * Maps a destination name to a one-element list holding that destination's error text; rebuilt
     * on each Data Guard run and read by OraDgLogStatusTest_DD.
     */
    public Hashtable ddLogStatusHash = new Hashtable();

    private boolean isDataguardEnabled = false;
    private boolean isMultitenantDb = false;

    /**
     * Throttles the INFO message logged for databases without Data Guard.
     */
    private int msgLogCounter=0;
    //Avoiding checking isOracle12c/isMultitenantDb and isMultitenantDb/isCDB every iteration
    private boolean isInitCheckNeeded = true;

    public boolean isOracleOnCloud = false;
    
    

    public OraDgLogStatusTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        // The "user" parameter is read only when "username" is absent, and "oracle_sid" only when
        // "info" is absent.
        username = getValueForParam("username");
        if (username == null) {
            username = getValueForParam("user");
        }
        password = getValueForParam("password");
        oraSid = getValueForParam("info");
        if (oraSid == null) {
            oraSid = getValueForParam("oracle_sid");
        }
        String value = getValueForParam("cloud_hosted");
        
        // The literal values "NULL" and "none", in any case, are treated the same as a missing
        // parameter.
        if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
            username = "";
        
        if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
            password = "";
        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
            oraSid = "";
        if ( value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("yes") || value.trim().equalsIgnoreCase("y")) ) {
            isOracleOnCloud = true;
        }
        // For cloud-hosted databases the SID is not passed to setSid.
        if(!isOracleOnCloud)
        {
            setSid(oraSid);
        }

        isNewDynamicInfoTest = true;
        // The second length check inside the lock stops two constructors that both saw an empty
        // separator from both filling it.
        if (fieldSep.length() == 0) {
            synchronized(fieldSepLock) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo testerInfo= new EgTesterInfo("agent");
                    fieldSep = testerInfo.getDDSeparator1();
                }
            }
        }
        //agentless DD
         needAgentlessDD = true;
    }
    public void computeMeasures(Hashtable connHash) {
        if( isInitCheckNeeded ) {
            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost,portNo,oraSid,username,password,debug,reportingName);
            ArrayList oracleVerAra = new ArrayList();

            //Check if the Oracle version is 12c or later
            //oracleVerAra is expected to have version number, isCDB, isPluggableDb
            oracleVerAra= ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
            // The list needs at least three entries: an Integer version, a CDB flag as
            // "true"/"false", and a pluggable flag. Index 2 is read only for version 12 or later,
            // so isMultitenantDb stays false below 12.
            if (oracleVerAra != null && oracleVerAra.size() > 2) {
                int oraVersion = ((Integer)oracleVerAra.get(0)).intValue();
                if (((String)oracleVerAra.get(1)).equalsIgnoreCase("true")) {
                    isCDB = true;
                }
                else {
                    isCDB = false;
                }
                if (oraVersion >= 12) {
                    isOracle12c = true;
                    if (((String)oracleVerAra.get(2)).equalsIgnoreCase("true")) {
                        isMultitenantDb = true;
                    }
                }
            }else{
                logToErrorFile("Error  :",entity,"Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
                // Returning before isInitCheckNeeded is cleared makes the next call retry the
                // whole check.
                return;
            }
            isInitCheckNeeded = false;
        }
        if(isDataguardEnabled){
            Hashtable dataguardInfoHash = ConnectionManager.getDataGuardStatus(entity,targetHost,portNo,oraSid,username,password,debug,reportingName);
            if(dataguardInfoHash == null || dataguardInfoHash.size() == 0 ){
                return;
            }
            
            ArrayList dataguardArr = new ArrayList();
            // The status list is keyed by reportingName:oraSid; index 2 holds the database role
            // and index 3 the open mode.
            dataguardArr = (ArrayList)dataguardInfoHash.get(reportingName+":"+oraSid);
            if(dataguardArr ==null || dataguardArr.size() <= 0){
                return;
            }
            String databaseRole = (String)dataguardArr.get(2);
            String openMode = (String)dataguardArr.get(3);
            
            // A database that is not primary and is only mounted is not queried; a primary
            // database, or a standby that is open, goes on.
            if(!databaseRole.equalsIgnoreCase("PRIMARY") && openMode.equalsIgnoreCase("MOUNTED") )
            {
                return;
            }

            // A fresh table on each run means a destination whose error has cleared leaves no
            // stale detail line.
            ddLogStatusHash = new Hashtable();

            String query="select dest_name, destination, status, type archival_type, database_mode, recovery_mode, standby_logfile_count \"LOG CNT\", standby_logfile_active \"LOG ACT\","+
                        "archived_thread# \"AR T#\", applied_thread# \"AP T#\", archived_seq# \"AR S#\", applied_seq# \"AP S#\" ,error "+
                        "from v$archive_dest_status where status <> 'INACTIVE'" ;
            Connection conn =null;
            Statement statement = null;
            ResultSet rs = null;
            try{
                try {
                    // A multitenant database that is not the container (a pluggable database) is
                    // reached through a service connection; every other case uses the plain SID
                    // connection.
                    if (isMultitenantDb && !isCDB) {
                        conn = ConnectionManager.getOraServiceConn(entity,targetHost,portNo,oraSid,username,password,debug);
                    }else {
                        conn = ConnectionManager.getConnection(entity,targetHost,portNo,oraSid,username,password,debug); 
                    }
                    if(conn == null){
                        logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
                        return;
                    }
                    try{
                        statement = conn.createStatement();
                    }catch(Exception e){
                        logToErrorFile("Error :","OraDgLogStatusTest Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid, e.toString());
                        e.printStackTrace();
                        closeConn(conn);
                        return;
                    }

                    rs = statement.executeQuery(query);
                    // Column positions follow the select list: 1 is dest_name, 3 is status, 6 is
                    // recovery_mode and 13 is error, so reordering the query changes what these
                    // reads return.
                    while(rs.next()){
                        String dest_name = rs.getString(1);
                        String status = rs.getString(3);
                        String mode = rs.getString(6);
                        String error = rs.getString(13);

                        ArrayList measureData = new ArrayList();
                        // -5 is kept for any text that matches none of the values below, e.g. a
                        // status of "UNKNOWN" gives statusInt -5.
                        int statusInt = -5;
                        int modeInt = -5;
                        if(status.equalsIgnoreCase("VALID"))
                            statusInt = 0;
                        else if(status.equalsIgnoreCase("ALTERNATE"))
                            statusInt = 1;
                        else if(status.equalsIgnoreCase("DEFERRED"))
                            statusInt = 2;
                        else if(status.equalsIgnoreCase("FULL"))
                            statusInt = 3;
                        else if(status.equalsIgnoreCase("ERROR"))
                            statusInt = 4;
                        else if(status.equalsIgnoreCase("DISABLED"))
                            statusInt = 5;
                        else if(status.equalsIgnoreCase("BAD PARAM"))
                            statusInt = 6;

                        if(mode.equalsIgnoreCase("MANAGED"))
                            modeInt = 0;
                        else if(mode.equalsIgnoreCase("MANAGED REAL TIME APPLY"))
                            modeInt = 1;
                        else if(mode.equalsIgnoreCase("LOGICAL REAL TIME APPLY"))
                            modeInt = 2;
                        else if(mode.equalsIgnoreCase("LOGICAL APPLY"))
                            modeInt = 3;
                        else if(mode.equalsIgnoreCase("IDLE"))
                            modeInt = 4;

                        // Only FULL, ERROR, DISABLED and BAD PARAM (codes 3 to 6) store their
                        // error text; VALID, ALTERNATE, DEFERRED and the -5 default do not.
                        if(statusInt > 2 ){
                            ArrayList ddLogStatusAra = new ArrayList();
                            ddLogStatusAra.add(error);
                            ddLogStatusHash.put(dest_name,ddLogStatusAra);
                        }
                        // Each destination gets two measures, in this order: status code, then
                        // mode code.
                        measureData.add(new Double(statusInt));
                        measureData.add(new Double(modeInt));
                        addNewMeasure(dest_name,measureData);
                    }
                    // On success the resources are closed here; the finally block below also
                    // closes any that are non-null, catching and printing any exception.
                    closeRs(rs);
                    closeStmt(statement);
                    closeConn(conn);
                }catch(Exception e){
                    System.out.println("Exception Occured in ["+getClass().getName()+"].computeMeasures():"+e.toString() );
                    e.printStackTrace();
                    logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,  e.toString());
                }
            }finally{
                try{
                    if (rs != null)
                        rs.close();
                    if (statement != null)
                        statement.close();
                    if (conn != null)
                        conn.close();
                }catch(Exception e){
                    System.out.println("Exception Occured in ["+getClass().getName()+"].computeMeasures() - finally block :"+e.toString());
                }
            }
        }else{
            // Logs on the first call and then once every four calls: the counter goes 0 (log), 1,
            // 2, 3, then 4 (log, reset to 0), so calls 1, 5, 9 and so on log.
            if( msgLogCounter > 3 || msgLogCounter == 0 ) {
                logToErrorFile( "INFO", "OraDgLogStatusTest will run only for  Data guard enabled Oracle database  " , "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
                msgLogCounter =0;
            }
            msgLogCounter ++ ;
        }
    }
    
    /**
     * Any exception from close is caught here, so cleanup never ends the caller.
     */
    private void closeRs(ResultSet rs){
		if(rs != null){
			try{ 
                rs.close(); 
            }catch(Exception e){ 
                rs=null; 
            }finally{ 
                rs=null; 
            }
		}
	}
	/**
	 * Catches Throwable as well as Exception and prints it, so a failed close never propagates.
	 */
	private void closeStmt(Statement stClass){
		if(stClass != null){
			try{
                stClass.close(); 
            }catch(Exception e){
                e.printStackTrace();
            }catch(Throwable ex){
                ex.printStackTrace();
            }finally{
                stClass=null; 
            }
		}
	}
	private void closeConn(Connection conn){
		if(conn != null){
			try{
                conn.close(); 
            }catch(Exception e){
                e.printStackTrace();
            }catch(Throwable ex){
                ex.printStackTrace();
            }finally{
                conn=null; 
            }
		}
	}
    /**
     * Empties the error table so no detail lines remain for OraDgLogStatusTest_DD.
     */
    public void freeTest(){
        ddLogStatusHash = new Hashtable();
    }

    /**
     * Runs one measurement from the command line; computeMeasures does not read the empty connHash
     * it is given.
     */
    public static void main(String[] args) {
        Hashtable connHash = new Hashtable();
        OraDgLogStatusTest obj = new OraDgLogStatusTest(args);
        obj.computeMeasures(connHash);
    }
}
