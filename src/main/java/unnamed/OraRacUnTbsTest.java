/*
 * Reads the ten Oracle transactions holding the most undo blocks across all cluster instances and
 * groups them by an instance key, built as 'DB0' followed by the instance id. For each key it
 * reports the average transaction duration in seconds and the transaction count through
 * addNewMeasure. Each row is also joined into a separator-delimited string and kept per key in
 * ddHash, where OraRacUnTbsTest_DD reads it for the detailed upload. prevInfoList holds the keys
 * reported by the last run that got data, so a failed connection or query reports -1 for those
 * keys. The separator is static and is fetched once for all instances of the class.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * This file contains all the code required for Oracle undo data base.
 */
public class OraRacUnTbsTest extends GenericTest
{
    private String oraSid = "";
    private String userName = "";
    private String userPasswd = "";
    /**
     * Starts true and is cleared in the constructor when no usable service name is given; it is
     * passed to getOraClstrConn together with serviceName.
     */
    private boolean service = true;
    private String serviceName = "";
    ArrayList measureList = null;
    Hashtable measureHash = null;
    /**
     * Maps an instance key such as DB01 to an ArrayList of row strings; it is public because
     * OraRacUnTbsTest_DD reads it directly, and only freeTest replaces it, so keys missing from a
     * later run keep their older rows.
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * Shared by every instance; it stays empty until the first constructor loads it, which is what
     * the length checks in the constructor test.
     */
    private static String fieldSep = new String("");
    /**
     * Used only as the monitor guarding the one-time load of fieldSep.
     */
    private static String fieldSepLock = new String("x");
    protected static final double DEFAULT_MINUS_ONE = -1;
    /**
     * Keys reported by the most recent run that got data; the failure paths emit -1 measures for
     * these so the same keys keep reporting.
     */
    private ArrayList prevInfoList = new ArrayList();

    /** Constructor for the Oracle RAC undo transaction test. */
    public OraRacUnTbsTest(String args[])
    {
        super(args);
        this.setMeasureCount(measureCount);
        this.isDynamicInfoTest = true;
        // Each parameter has an alternate name that is tried when the first is missing: username
        // falls back to user, and orasid falls back to sid.
        oraSid = getValueForParam("orasid");
        userName = getValueForParam("username");
        if(userName == null)
            userName = getValueForParam("user");
        userPasswd = getValueForParam("password");
        serviceName = getValueForParam("servicename");

        if(oraSid == null)
            oraSid = getValueForParam("sid");

        // The literals NULL and none, in any case, count as unset just like null or empty, and
        // become an empty string.
        if((this.userName == null) || (this.userName.equalsIgnoreCase("NULL")) ||  (this.userName.equalsIgnoreCase("none")) || (this.userName.length() == 0)) {
            this.userName = "";
        }
        if((this.oraSid == null) || (this.oraSid.equalsIgnoreCase("NULL")) ||  (this.oraSid.equalsIgnoreCase("none")) || (this.oraSid.length() == 0)){
            this.oraSid = "";
        }
        if((this.userPasswd == null) || (this.userPasswd.equalsIgnoreCase("NULL")) ||  (this.userPasswd.equalsIgnoreCase("none")) || (this.userPasswd.length() == 0)) {
            this.userPasswd = "";
        }
        // An unset service name keeps its value but switches service off, so the flag rather than
        // serviceName tells the connection call which to use.
        if((this.serviceName == null) || (this.serviceName.equalsIgnoreCase("NULL")) ||  (this.serviceName.equalsIgnoreCase("none")) || (this.serviceName.length() == 0)) {
            this.service = false;
        }
        // In order to get the dynamic discovery data there are 3 additional steps:
        // 1.  You have to know the separator character used to separate dd params
        // 2.  you need to create class extended from EgTest_DD (which is basic class for dd)
        // 3.  You have to create its corresponding agent-less, and intantiate this class there.
        if(fieldSep.length() == 0)
        {
            // be nice to the threads and let's make sure we only do this one time.
            synchronized(fieldSepLock)
            {
                // Checked again under the lock because another thread may have loaded the
                // separator while this one waited.
                if(fieldSep.length() == 0)
                {
                    // separator is used as a 'separator' between string outputs from DD routines
                    EgTesterInfo eti = new EgTesterInfo("agent");;
                    fieldSep = eti.getDDSeparator1();
                }
            }
        }
        // The corresponding EgTest_DD class is OraRacUnTbsTest_DD
        this.needAgentlessDD = true;
    }

    /** Computes the average undo transaction duration and transaction count per RAC instance
     *  and collects the detailed transaction rows for dynamic discovery. */
    public void  computeMeasures(Hashtable primaryDataHash)
    {
        StringBuffer sb = new StringBuffer();
        // The inner query ranks gv$transaction by used_ublk and keeps the top ten rows
        // cluster-wide, not per instance. Duration is in seconds because a DATE difference is in
        // days and is multiplied by 86400. The (+) outer joins keep transactions with no matching
        // session or process, which is why those columns can come back null.
        sb.append("select 'DB0'||t.inst_id db,s.username,"
                                +"s.sid sessionId,s.serial#,substrb(p.spid, 1, 8) session_pid,s.machine machine,"
                        +"substrb(s.process, 1, 8) processId,substrb(s.module, 1, 16) module,"
                        +"s.sql_id,substrb(t.status, 1, 8) status,t.used_ublk undo_blocks,t.used_urec undo_records,t.duration "
            +"from (select * from (select inst_id, ses_addr, status, start_date, round((sysdate - start_date) * 86400) duration,"
            +"used_ublk, used_urec,log_io,phy_io,cr_get,cr_change from gv$transaction t order by used_ublk desc) "
            +"t where  rownum <= 10) t, gv$session s,gv$process p where  t.inst_id = s.inst_id(+) and t.ses_addr = s.saddr(+)"
            + " and s.inst_id = p.inst_id(+) and s.paddr = p.addr(+) order by used_ublk desc");
        
        String SQL_STATEMENT = sb.toString();
        Connection conn = null;
        Statement st = null;
        Statement insSt = null;
        ResultSet rs = null;
        ResultSet insrs = null;

        // set to true to get detail tracing
        boolean debug = false;
        if(debug)
            System.out.println("OraRacUnTbsTest.............." + SQL_STATEMENT);
        	// Queried only when the transaction query returns no rows, to list every instance so
        	// each one still gets a zero entry.
        	String inst_qry="select 'DB0'||inst_id from gv$instance";
            try {
                // The connection is opened for each run and closed in finally, so no connection is
                // held between runs.
                conn = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, userName, userPasswd, debug);
                    if(conn == null)
                    {
                        System.out.println("Connection is null ");
                        // After logging, -1 is reported for every measure of each key from the
                        // last good run, and the method returns without querying.
                        logToErrorFile("Error  :", entity, "Connection is null for targetHost:"+targetHost+" " + "reportingName :"+reportingName+ " Port :"+portNo+ " SID :"+oraSid+ " serviceName:"+serviceName);
                        for(int k=0; k < prevInfoList.size(); k++){
                            ArrayList tempList = new ArrayList();
                            String prevInfo = (String)prevInfoList.get(k);
                            for(int j=0; j < this.measureCount; j++){
                                tempList.add(new Double(-1));
                            }
                            System.out.println("Adding MeasureList :"+ tempList);
                            this.addNewMeasure(prevInfo, tempList);
                        }
                        return;
                    }
                    else
                    {
                        try {
                            st = conn.createStatement();
                        }catch(Exception e) {
                            e.printStackTrace();
                            logToErrorFile("Error :", entity+" Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+ " Port :"+portNo+ " SID :"+oraSid+ " serviceName:"+serviceName, e.toString());
                            closeConn(conn);
                            // Rethrown so the outer catch reports -1 for the previous keys; the
                            // finally block closes the connection again, which does no harm
                            // because closeConn swallows errors.
                            throw e;
                        }
                        rs = st.executeQuery(SQL_STATEMENT);
                        // Rebuilt on each run, so totals never carry over from an earlier
                        // collection.
                        measureHash = new Hashtable();
                        String sDb = " ";
                        String sUsername = " ";
                        String sSid= " ";
                        String sSerialNo= " ";
                        String sPid= " ";
                        String sMachine= " ";
                        String sProcess= " ";
                        String sModule= " ";
                        String sSqlId= " ";
                        String sStatus= " ";
                        String sUndoBlocks= " ";
                        String sUndoRecord= " ";
                        String sDuration= " ";
                        boolean isValueGet = false;
                        // Each row adds its duration to its instance's running total in
                        // measureHash and its row string to that instance's list in ddHash.
                        while (rs.next())
                        {
                            isValueGet = true;
                            // The instance key is trimmed so that rows from the same instance land
                            // on the same hash key.
                            sDb = rs.getString(1).trim();
                            sUsername = rs.getString(2);
                            sSid = rs.getString(3);
                            sSerialNo = rs.getString(4);
                            sPid = rs.getString(5);
                            sMachine = rs.getString(6);
                            sProcess = rs.getString(7);
                            sModule = rs.getString(8);
                            sSqlId = rs.getString(9);
                            sStatus = rs.getString(10);
                            sUndoBlocks = rs.getString(11);
                            sUndoRecord = rs.getString(12);
                            sDuration = rs.getString(13);
                            
                            // Null or the literal text null becomes "-" so the joined row keeps
                            // one field per column; the same rule is applied to each column below.
                            if((sUsername==null)||sUsername.equalsIgnoreCase("null")){
                            	sUsername =  "-";
                            }else{
                            	sUsername = sUsername.trim();
                            }
                            if((sSid==null)||sSid.equalsIgnoreCase("null")){
                            	sSid =  "-";
                            }else{
                            	sSid = sSid.trim();
                            }
                            if((sSerialNo==null)||sSerialNo.equalsIgnoreCase("null")){
                            	sSerialNo =  "-";
                            }else{
                            	sSerialNo = sSerialNo.trim();
                            }
                            if((sPid==null)||sPid.equalsIgnoreCase("null")){
                            	sPid =  "-";
                            }else{
                            	sPid = sPid.trim();
                            }
                            if((sMachine==null)||sMachine.equalsIgnoreCase("null")){
                            	sMachine =  "-";
                            }else{
                            	sMachine = sMachine.trim();
                            }
                            if((sProcess==null)||sProcess.equalsIgnoreCase("null")){
                            	sProcess =  "-";
                            }else{
                            	sProcess = sProcess.trim();
                            }
                            if((sModule==null)||sModule.equalsIgnoreCase("null")){
                            	sModule =  "-";
                            }else{
                            	sModule = sModule.trim();
                            }
                            if((sSqlId==null)||sSqlId.equalsIgnoreCase("null")){
                            	sSqlId =  "-";
                            }else{
                            	sSqlId = sSqlId.trim();
                            }
                            if((sStatus==null)||sStatus.equalsIgnoreCase("null")){
                            	sStatus =  "-";
                            }else{
                            	sStatus = sStatus.trim();
                            }
                            if((sUndoBlocks==null)||sUndoBlocks.equalsIgnoreCase("null")){
                            	sUndoBlocks =  "-";
                            }else{
                            	sUndoBlocks = sUndoBlocks.trim();
                            }
                            if((sUndoRecord==null)||sUndoRecord.equalsIgnoreCase("null")){
                            	sUndoRecord =  "-";
                            }else{
                            	sUndoRecord = sUndoRecord.trim();
                            }
                            if((sDuration==null)||sDuration.equalsIgnoreCase("null")){
                            	sDuration =  "-";
                            }else{
                            	sDuration = sDuration.trim();
                            }
                            
                            // Twelve fields in query column order, from username to duration; the
                            // instance key is left out because it is the ddHash key.
                            String inst = sUsername+fieldSep+sSid+fieldSep+sSerialNo+fieldSep+sPid+fieldSep+sMachine+fieldSep+sProcess+fieldSep+sModule+fieldSep+ sSqlId +fieldSep+ sStatus+fieldSep+ sUndoBlocks+fieldSep+ sUndoRecord+fieldSep+ sDuration;
                            // measureHash values are kept as "<total duration>#<transaction count>"
                            if(this.measureHash.containsKey(sDb)){
                                String avg_cnt = " ";
                                ArrayList temp_arr = new ArrayList();
                                avg_cnt = (String)this.measureHash.get(sDb);
                                if(avg_cnt.equalsIgnoreCase("-5#0")){
                                	this.measureHash.put(sDb,sDuration+"#1");
                                	temp_arr.add(inst);
                                	ddHash.put(sDb, temp_arr);
                            	}else{
	                                // Splits the stored total and count on '#' and adds this row
	                                // to them. For example, "30#1" plus a 45 second row gives
	                                // total 75 and count 2, stored as "75#2".
	                                String avgTemp = avg_cnt.substring(0,avg_cnt.indexOf("#"));
	                                int cntTemp = Integer.parseInt(avg_cnt.substring(avg_cnt.indexOf("#")+1))+1;
	                                int avgFinal = Integer.parseInt(avgTemp)+Integer.parseInt(sDuration);
	                                this.measureHash.put(sDb,Integer.toString(avgFinal)+"#"+Integer.toString(cntTemp));
	                                
	                                // The list exists here because the key's first row in this run
	                                // created it in the branch below.
	                                ArrayList tempList = (ArrayList)ddHash.get(sDb);
	                                tempList.add(inst);
	                                ddHash.put(sDb, tempList);
                                }
                                   
                            }else{
                                // First row for this key in the run: the total starts at this
                                // row's duration with count 1, and any list left in ddHash by
                                // earlier runs is replaced.
                                ArrayList tempList = new ArrayList();
                                this.measureHash.put(sDb, sDuration+"#"+1);
                                tempList.add(inst);
                                ddHash.put(sDb, tempList);
                            }
                        }
                        // Closed here as well as in finally; the close helpers ignore nulls and
                        // errors, so closing twice does no harm.
                        closeRS(rs);
                        closeST(st);
                        
                        // isValueGet is true only when the query returned at least one row; the
                        // other two checks follow from it, since each row adds a key.
                        if(isValueGet && this.measureHash!=null && this.measureHash.size()>0){
                        	// Reset only after the query has been read, so a failure to connect,
                        	// create the statement or run a query still reports the previous run.
                        	prevInfoList = new ArrayList();
                        	
	                        // Hashtable key order is not defined, so measures are added in no
	                        // particular instance order.
	                        Set ks = measureHash.keySet();
	                        Iterator it =ks.iterator();
	                        String tempKey="";
	                        int average = 0 ;
	                        while(it.hasNext()){
	                        	tempKey = (String)it.next();
	                        	String lookup_infos_avg = (String)this.measureHash.get(tempKey);
	                        	String lookup_infos_avg1 = lookup_infos_avg.substring(0,lookup_infos_avg.indexOf("#"));
	                        	String lookup_infos_cnt = lookup_infos_avg.substring(lookup_infos_avg.indexOf("#")+1);
	                        	// Integer division truncates: a stored "75#2" gives an average of
	                        	// 37, and the measures are [37.0, 2.0], average first and count
	                        	// second.
	                        	average = Integer.parseInt(lookup_infos_avg1)/Integer.parseInt(lookup_infos_cnt);
	                        	ArrayList tempList = new ArrayList();
	                            tempList.add(new Double(average));
	                            tempList.add(new Double(lookup_infos_cnt));
	                        	if(debug){
		                        	System.out.println("[OraRacUnTbsTest]===>key===" + tempKey);
		                        	System.out.println("[OraRacUnTbsTest]===>avg===" + lookup_infos_avg1);
		                        	System.out.println("[OraRacUnTbsTest]===>count==" + lookup_infos_cnt);
		                        	System.out.println("[OraRacUnTbsTest]===>average==" + average);
		                        	System.out.println("[OraRacUnTbsTest]===>tempList==" + tempList);
	                        	}
		                        this.addNewMeasure(tempKey, tempList);
		                        // Only keys that got a measure here are remembered for the failure
		                        // paths of the next run.
		                        prevInfoList.add(tempKey);
	                        }          	                        
	                        
                        }else{
                        	// no active transactions: mark every instance with a placeholder entry and report zero for it
                        	insSt = conn.createStatement();
                        	// This second statement is created on the same connection only in this
                        	// branch; otherwise insSt stays null, which the close calls accept.
                        	insrs = insSt.executeQuery(inst_qry);
                        	prevInfoList = new ArrayList();
                        	while (insrs.next()){
                    			String sInstance = insrs.getString(1).trim();
                    			// The "-5#0" value marks an instance with no transactions; it
                    			// lasts only until the next run rebuilds measureHash.
                    			measureHash.put(sInstance,"-5#0");
                    			ArrayList tempList = new ArrayList();
                    			// Zero for both average duration and count, rather than -1, since
                    			// the query itself succeeded.
                    			tempList.add(new Double(0));
                    			tempList.add(new Double(0));
                    			this.addNewMeasure(sInstance, tempList);
                    			prevInfoList.add(sInstance);
                        	}
                    	}
                        	closeRS(insrs);
    	                    closeST(insSt);
                    }
           }catch(Exception e) {
            // Any SQL error, parse error or rethrown error lands here; if prevInfoList was already
            // reset in this run, only the keys added before the failure get -1.
            logToErrorFile("[OraCurReqTest] compute Measure()", "Exception while uploading ", e.toString());
            e.printStackTrace();
            for(int k=0; k < prevInfoList.size(); k++){
                ArrayList tempList = new ArrayList();
                String prevInfo = (String)prevInfoList.get(k);
                for(int j=0; j < this.measureCount; j++){
                    tempList.add(new Double(-1));
                }
                System.out.println("Adding MeasureList :"+ tempList);
                this.addNewMeasure(prevInfo, tempList);
            }
            return;
        }finally{
            // Runs on every exit, including the early returns, so a close is attempted for each
            // resource; each helper accepts null.
            closeRS(rs);
            closeST(st);
            closeRS(insrs);
            closeST(insSt);
            closeConn(conn);
        }
        
    }

    /** frees memory */
    public void freeTest()
    {
        // Drops the collected rows; until this is called, ddHash keeps rows across runs.
        ddHash = new Hashtable();
    }

    /**
     * Closes the Result Set object. The ResultSet, Statement and Connection object is set to null automatically
     * releasing any memory it is consuming.
     * @param resultSet - Instance of the ResultSet to close
     */
    void closeRS(ResultSet resultSet)
    {
        // Errors from close are swallowed so that cleanup never interrupts the caller.
        try
        {
            if(resultSet != null)
                resultSet.close();
            resultSet = null;
        } catch(Exception ignore)
        {
            resultSet = null;
        }
    }

    /**
     * Closes the Statement object. The ResultSet, Statement and Connection object is set to null automatically
     * releasing any memory it is consuming.
     * @param statement - instance of the Statement to close
     */
    void closeST(Statement statement)
    {
        try
        {
            if(statement != null)
                statement.close();
            statement = null;
        } catch(Exception ignore)
        {
            statement = null;
        }
    }

    /**
     * Closes the Connection object. The ResultSet, Statement and Connection object is set to null automatically
     * releasing any memory it is consuming.
     * @param connection - instance of the Connection to close
     */
    void closeConn(Connection connection)
    {
        try
        {
            if(connection != null)
                connection.close();
            connection = null;
        } catch(Exception ignore)
        {
            connection = null;
        }
    }

    /**
     * Runs one collection from the command line; computeMeasures does not read the hash it is
     * given.
     */
    public static void main(String args[])
    {
        OraRacUnTbsTest oraRacUnTbsTest = new OraRacUnTbsTest(args);
        oraRacUnTbsTest.computeMeasures(new Hashtable());
    }
}
