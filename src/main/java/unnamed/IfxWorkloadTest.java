/*
 * Collects Informix SQL-trace workload figures for a monitored server each time computeMeasures
 * runs. Each run opens a fresh connection through InformixDbHelper, reads the newest
 * sql_finishtime in sysmaster:syssqltrace and, from the second run onward, issues five variants of
 * the constructor's base query for rows that finished after the previous run's maximum. Each
 * variant goes to one of five getX helpers, which returns an average and the top row's value and
 * appends up to five joined row descriptions to a public detail list. addMeasures flattens those
 * pairs into one ordered list for addNewMeasure. prevRunTime and isFirstTime carry state between
 * calls, so the first call only reports placeholders, and freeTest empties the detail lists.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/** Plugin test class for Informix workload measures */
public class IfxWorkloadTest extends GenericTest
{
    /* The Informix instance name needed to connect to the database. */
    private String instance;
    private String user;
    /**
     * Starts as an empty string, but the constructor overwrites it with whatever getValueForParam
     * returns for "password".
     */
    private String pwd                = "";
    /**
     * Locale settings are passed straight to InformixDbHelper; the constructor replaces a null
     * parameter with "none".
     */
    private String dblocale;
    private String clientlocale       = "none";
    /**
     * True until the first computeMeasures call gets past the max-finish-time query. That call has
     * no earlier time to filter on, so it reports placeholders instead of running the five detail
     * queries.
     */
    private boolean isFirstTime       = true;
    /**
     * Largest sql_finishtime seen on the previous run, parsed as a double; each later run selects
     * only trace rows that finished after it. Stays 0 until a run completes, and becomes 0 again
     * if a run's maximum cannot be parsed.
     */
    private double prevRunTime        = 0;
    /**
     * Full query texts are rebuilt on every non-first run from mainQuery, prevRunTime and one
     * filter-and-order suffix; nothing else in the class reads them before that rebuild.
     */
    private String physicReadQuery    ="";
    private String buffReadQuery      ="";
    private String elapTimeQuery      ="";
    private String lockWaitQuery     = "";
    private String ioWaitQuery       ="";
    /**
     * Base SELECT ending in "st.sql_finishtime>", so a number must be appended before any filter;
     * built once in the constructor.
     */
    private String mainQuery ="";
    
    /**
     * Detail rows for the five measures, one list each: physical reads, buffer reads, elapsed
     * time, lock wait time and I/O waits. Each entry is the eleven-field string built by the
     * matching getX helper. Lists grow across runs until freeTest, or an average of zero or less,
     * replaces them with empty ones.
     */
    public ArrayList ifxPhyReadDDList     = new ArrayList();
    public ArrayList ifxBuffReadDDList    = new ArrayList();
    public ArrayList ifxElapTimeDDList    = new ArrayList();
    public ArrayList ifxLockWaitDDList    = new ArrayList();
    public ArrayList ifxIoWaitTimeDDList  = new ArrayList();
    
    /**
     * Separator used to join detail fields, shared by all instances and loaded once from the agent
     * configuration in the constructor; the empty string marks it as not yet loaded.
     */
    private static String fieldSep  = new String("");
    /**
     * Monitor for that one-time load, created with new String so it is a distinct object rather
     * than a shared literal.
     */
    private static String syncLock  = new String("x");
    
    /**
     * Constructor for the Informix Workload test class. Reads the connection
     * parameters, loads the detailed diagnosis separator and builds the base query.
     */
    public IfxWorkloadTest(String[] options)
    {
    	super(options);
		setMeasureCount(measureCount);
        
        //input params
        instance    = getValueForParam("instance");
        user        = getValueForParam("user");
        pwd         = getValueForParam("password");
        dblocale    = getValueForParam("dblocale");
        clientlocale    = getValueForParam("clientlocale");
        // Absent locale parameters become "none" before they reach InformixDbHelper.
        if(dblocale == null)
        	dblocale = "none";
        if(clientlocale == null)
        	clientlocale = "none";
        // Checked once outside the lock to skip synchronization after the first load, and again
        // inside so that two constructors racing here read the configuration only once.
        if(fieldSep.length() == 0) {
            synchronized(syncLock) {
                if(fieldSep.length() == 0) {
                    // EgTesterInfo is built for "agent", and only its first detail-diagnosis
                    // separator is kept.
                    EgTesterInfo conf = new EgTesterInfo("agent");
                    fieldSep = conf.getDDSeparator1();
                }
            }
        }
        
        // The base query joins the SQL trace to sessions on user id to get the user name and
        // selects thirteen columns. The getX helpers read columns 3 to 13 by position, so this
        // column order must stay as it is.
        StringBuffer buff = new StringBuffer();
        buff.append("Select distinct st.sql_id,st.sql_sid,ss.username,st.sql_database,");
        buff.append("st.sql_pgreads,st.sql_bfreads,st.sql_runtime,st.sql_lockreq,");
        buff.append("st.sql_lockwaits,st.sql_lockwttime,st.sql_totaliowaits,st.sql_executions,st.sql_statement ");
        buff.append("from sysmaster:syssqltrace st,sysmaster:syssessions ss where "); 
        buff.append(" st.sql_uid=ss.uid and st.sql_finishtime>");
        mainQuery = buff.toString();
        this.isNewDynamicInfoTest = true;
    }
    /**
     * Runs one collection cycle; the hTable argument is not read here. Connection, statement and
     * result set are opened per call and released in the finally block. That block also runs when
     * the statement cannot be created, since that early return sits inside the outer try.
     */
    public void computeMeasures(Hashtable hTable)
    {
        Statement stmt      =   null;
        ResultSet rs        =   null;
        InformixDbHelper helper = new InformixDbHelper(targetHost,portNo,instance,user,pwd,dblocale,clientlocale);
        Connection con      =   helper.getConnection();
        double currMaxRunTime   =   0;
        // Each suffix keeps only rows with a positive value of one metric and sorts by it
        // descending, so the first row a helper reads is the largest and its first five rows are
        // the top five.
        String where1   = " and st.sql_pgreads>0  order by st.sql_pgreads desc";
        String where2   = " and st.sql_bfreads>0 order by st.sql_bfreads desc";
        String where3   = " and st.sql_runtime>0 order by st.sql_runtime desc";
        String where4   = " and st.sql_lockwttime>0 order by st.sql_lockwttime desc";
        String where5   = " and st.sql_totaliowaits>0 order by st.sql_totaliowaits desc";
        
        // Without a connection the cycle ends here: nothing is reported, and prevRunTime and
        // isFirstTime are left unchanged, so the next run still filters from the old time.
        if(con == null)
        {
            logToErrorFile("ERROR",entity,"Connection Null for this targetHost "+ targetHost+" reportingName :"+ reportingName+" Port number "+ portNo);
            System.out.println("Informix database connection is null this targetHost "+targetHost+" reportingName :"+ reportingName+ " Port number "+ portNo);
            return;
        }
        try
        {
            try
            {
                stmt   =  con.createStatement();
            }catch(Exception e)
            {
                logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+ targetHost+" reportingName :"+ reportingName+ " Port :"+portNo, e.toString());
                e.printStackTrace();    
                helper.closeConn(con);
                return;
            }
            System.out.println(entity+" isFirstTime::"+ isFirstTime);
            // The maximum is read first and saved at the end of the run, so the next run's lower
            // bound is the newest finish time present at this point.
            String query    = "Select max(sql_finishtime) from sysmaster:syssqltrace";
            rs      = stmt.executeQuery(query);
            String maxRunTime   = "";
            // The aggregate yields one row; its value is null when the trace table holds no rows.
            while(rs.next())
            {
                maxRunTime  = rs.getString(1);
                System.out.println(entity+" maxRunTime::"+ maxRunTime);
            }
            // A null or non-numeric maximum leaves currMaxRunTime at 0, which the end of this run
            // stores as prevRunTime, so the next run's filter becomes sql_finishtime>0.0.
            try
            {
                currMaxRunTime      = Double.parseDouble(maxRunTime);
            }catch(Exception e)
            {}
            System.out.println(entity+" prevRunTime::"+ prevRunTime);
            System.out.println(entity+" currMaxRunTime::"+ currMaxRunTime);
            ArrayList measureList   = new ArrayList();
            if(isFirstTime)
            {
                // no previous finish time yet, so report placeholder values
                isFirstTime = false;
                // One -5.0 per measure slot, measureCount entries in all.
                for(int measureIndex = 0; measureIndex < measureCount; measureIndex++) 
                    measureList.add(new Double (-5.0));
            }
            else
            {
                // prevRunTime is appended as a double, so a stored 1500 yields
                // "...st.sql_finishtime>1500.0 and st.sql_pgreads>0  order by st.sql_pgreads
                // desc".
                physicReadQuery = mainQuery+prevRunTime + where1;
                buffReadQuery   = mainQuery+prevRunTime + where2;
                elapTimeQuery   = mainQuery+prevRunTime + where3;
                lockWaitQuery   = mainQuery+prevRunTime + where4;
                ioWaitQuery     = mainQuery+prevRunTime + where5;
                
                System.out.println(entity+" physicReadQuery::"+ physicReadQuery);
                System.out.println(entity+" buffReadQuery::"+ buffReadQuery);
                System.out.println(entity+" elapTimeQuery::"+ elapTimeQuery);
                System.out.println(entity+" lockWaitQuery::"+ lockWaitQuery);
                System.out.println(entity+" ioWaitQuery::"+ ioWaitQuery);
                
                // each list holds the average and the value of the top row
                ArrayList phyList   = getPhysicReads(stmt,physicReadQuery);
                // All five helpers share stmt, and each executeQuery on it replaces the
                // statement's previous result set. The helpers must therefore run one after
                // another, and each closes its own result before returning.
                ArrayList buffList  = getBufferReads(stmt,buffReadQuery);
                ArrayList elapList  = getElapsedTime(stmt,elapTimeQuery);
                ArrayList lockList  = getLockWaitTime(stmt,lockWaitQuery);
                ArrayList ioList    = getIoWaits(stmt,ioWaitQuery);
                
                // Appended in a fixed order, two values per category, giving ten values: average
                // then top value for physical reads, buffer reads, elapsed time, lock wait time
                // and I/O waits. A helper that failed contributes 0.0, 0.0, so later positions do
                // not shift.
                measureList = addMeasures(phyList,measureList);
                measureList = addMeasures(buffList,measureList);
                measureList = addMeasures(elapList,measureList);
                measureList = addMeasures(lockList,measureList);
                measureList = addMeasures(ioList,measureList);
            }
            System.out.println(entity+" measureList::" +measureList);
            // prevRunTime advances only after addNewMeasure returns; an exception anywhere earlier
            // in the try keeps the old window for the next run.
            addNewMeasure(measureList);
            prevRunTime     = currMaxRunTime;
        }catch (Exception e)
        {
            logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"+ targetHost+" reportingName :"+ reportingName+ " Port :"+portNo,e.toString());
            e.printStackTrace();
        }
        finally
        {
            helper.closeRs(rs);
            helper.closeStmt(stmt);
            helper.closeConn(con);
            
        }
    }
    
    /**
     * Appends the first two entries of a helper's result, or two zeros when the helper returned
     * null or nothing, and returns the same list it was given. Each helper either returns exactly
     * two values, average then top value, or an empty list when its query throws.
     */
    private ArrayList addMeasures(ArrayList list,ArrayList measureList)
    {
        if(list == null || list.size() == 0 )
        {
            measureList.add(new Double(0.0));
            measureList.add(new Double(0.0));
        }
        else
        {
            measureList.add(list.get(0));
            measureList.add(list.get(1));
        }
        return measureList;
    }
    
    /**
     * Reads every matching row, summing sql_pgreads and sql_executions, and returns [total reads /
     * total executions, reads of the first row]. Example: two rows with 100 and 50 reads and 4 and
     * 1 executions give total 150, execCnt 5, average 30.0 and top value 100.0. If no executions
     * are counted, the average stays 0.
     */
    private ArrayList getPhysicReads(Statement stmt,String query)
    {
        System.out.println(entity+" Inside getPhysicReads()");
        ArrayList list    = new ArrayList();
        ResultSet rs      = null;
        double lastPhysicalRead = 0;
        double avg    = 0;
        try
        {
            String userName             ="";
            String db                   ="";
            String pgRead               ="";
            String buffRead             ="";
            String runTime              ="";
            String lockReq              ="";
            String lockWaits            ="";
            String lockWaitTime         ="";
            String ioWait               ="";
            String execTime             ="";
            String sqlStmt              ="";
            double execCnt              = 0;
            rs            = stmt.executeQuery(query);
            int count = 0;
            double totalPhysicRead   = 0;
            while(rs.next())
            {
                // Columns 1 and 2 (sql_id, sql_sid) are not read; the positions follow the SELECT
                // list in mainQuery.
                userName    = rs.getString(3);
                db          = rs.getString(4);
                pgRead      = rs.getString(5);
                buffRead    = rs.getString(6);
                runTime     = rs.getString(7);
                lockReq     = rs.getString(8);
                lockWaits   = rs.getString(9);
                lockWaitTime    = rs.getString(10);
                ioWait          = rs.getString(11);
                execTime        = rs.getString(12);
                sqlStmt         = rs.getString(13);
                
                // Null or blank values become "-", which getDoubleValue and the parse below turn
                // into 0, while the detail string still shows "-".
                userName    = getValue(userName);
                db          = getValue(db);
                pgRead      = getValue(pgRead);
                buffRead    = getValue(buffRead);
                runTime     = getValue(runTime);
                lockReq     = getValue(lockReq);
                lockWaits   = getValue(lockWaits);
                lockWaitTime    = getValue(lockWaitTime);
                ioWait          = getValue(ioWait);
                execTime        = getValue(execTime);
                sqlStmt         = getValue(sqlStmt);
                
                double tempPhyscRd  = getDoubleValue(pgRead);
                double tempExecCnt  = 0;
                try
                {
                    // An unparsable execution count adds nothing to execCnt.
                    tempExecCnt = Double.parseDouble(execTime);
                }catch(Exception e)
                {}
                execCnt        += tempExecCnt;
                if(count==0)
                    lastPhysicalRead = tempPhyscRd;
                totalPhysicRead  += tempPhyscRd;
                // Only the first five rows, the largest by sql_pgreads, go into the detail list;
                // the rest still count toward the totals.
                if(count<5)
                {
                    // Each step appends the next field to the previous result. sqlStmt ends as
                    // user, database, page reads, buffer reads, run time, lock requests, lock
                    // waits, lock wait time, I/O waits, executions and statement text, joined by
                    // fieldSep.
                    db          = userName+fieldSep+db;
                    pgRead      = db+fieldSep+pgRead;
                    buffRead    = pgRead+fieldSep+buffRead;
                    runTime     = buffRead+fieldSep+runTime;
                    lockReq     = runTime+fieldSep+lockReq;
                    lockWaits   = lockReq+fieldSep+lockWaits;
                    lockWaitTime = lockWaits+fieldSep+lockWaitTime;
                    ioWait      = lockWaitTime+fieldSep+ioWait;
                    execTime    = ioWait+fieldSep+execTime;
                    sqlStmt     = execTime+fieldSep+sqlStmt;
                    ifxPhyReadDDList.add(sqlStmt);
                }
                count++;
            }
            if(execCnt > 0)
                avg  =  (totalPhysicRead/execCnt);
            // A zero average drops every detail row gathered for this measure by replacing the
            // list, including rows kept from earlier runs.
            if(avg <= 0)
                ifxPhyReadDDList = new ArrayList();
            System.out.println(entity+" excCnt::"+ execCnt);
            System.out.println(entity+" totPhysicReads::"+ totalPhysicRead);
            System.out.println(entity+" avgPhysicRead::"+ avg);
            list.add(new Double(avg));
            list.add(new Double(lastPhysicalRead));
        }catch(Exception e)
        {
            logToErrorFile("Error  :",entity+"  getPhysicReads() exception occured targetHost:"+ targetHost+" reportingName :"+ reportingName+ " Port :"+portNo,e.toString());
            e.printStackTrace();
        }finally
        {
            try
            {
                // rs is still null here if executeQuery threw; the resulting exception is
                // swallowed.
                rs.close();
            }catch (Exception e)
            {}
            rs  = null;
        }
        return list;
    }
    /**
     * Same row handling as getPhysicReads, but it totals sql_bfreads and sorts by it. Returns
     * [total buffer reads / total executions, buffer reads of the first row] and fills
     * ifxBuffReadDDList.
     */
    private ArrayList getBufferReads(Statement stmt,String query)
    {
        System.out.println(entity+" Inside getBufferReads()");
        ArrayList list   = new ArrayList();
        double lastBufferRead = 0;
        double avg    = 0;
        ResultSet rs      = null;
        try
        {
            String userName         ="";
            String db               ="";
            String pgRead           ="";
            String buffRead         ="";
            String runTime          ="";
            String lockReq          ="";
            String lockWaits        ="";
            String lockWaitTime     ="";
            String ioWait           ="";
            String execTime         ="";
            String sqlStmt          ="";
            double execCnt          = 0;
            rs            = stmt.executeQuery(query);
            int count = 0;
            double totalBufferReads   = 0;
            while(rs.next())
            {
                userName    = rs.getString(3);
                db          = rs.getString(4);
                pgRead      = rs.getString(5);
                buffRead    = rs.getString(6);
                runTime     = rs.getString(7);
                lockReq     = rs.getString(8);
                lockWaits   = rs.getString(9);
                lockWaitTime    = rs.getString(10);
                ioWait          = rs.getString(11);
                execTime        = rs.getString(12);
                sqlStmt         = rs.getString(13);
                
                userName    = getValue(userName);
                db          = getValue(db);
                pgRead      = getValue(pgRead);
                buffRead    = getValue(buffRead);
                runTime     = getValue(runTime);
                lockReq     = getValue(lockReq);
                lockWaits   = getValue(lockWaits);
                lockWaitTime    = getValue(lockWaitTime);
                ioWait          = getValue(ioWait);
                execTime        = getValue(execTime);
                sqlStmt         = getValue(sqlStmt);
                
                double tempBuffRd   = getDoubleValue(buffRead);
                double tempExecCnt  = 0;
                try
                {
                    tempExecCnt = Double.parseDouble(execTime);
                }catch(Exception e)
                {}
                execCnt        += tempExecCnt;
                if(count==0)
                    lastBufferRead = tempBuffRd;
                totalBufferReads  += tempBuffRd;
                if(count<5)
                {
                    db          = userName+fieldSep+db;
                    pgRead      = db+fieldSep+pgRead;
                    buffRead    = pgRead+fieldSep+buffRead;
                    runTime     = buffRead+fieldSep+runTime;
                    lockReq     = runTime+fieldSep+lockReq;
                    lockWaits   = lockReq+fieldSep+lockWaits;
                    lockWaitTime = lockWaits+fieldSep+lockWaitTime;
                    ioWait      = lockWaitTime+fieldSep+ioWait;
                    execTime    = ioWait+fieldSep+execTime;
                    sqlStmt     = execTime+fieldSep+sqlStmt;
                    ifxBuffReadDDList.add(sqlStmt);
                }
                count++;
            }
            // Divides by summed executions, not rows: rows with 1000 and 200 buffer reads over 10
            // and 2 executions average 1200 / 12 = 100.0.
            if(execCnt > 0)
                avg  =  (totalBufferReads/execCnt);
            if(avg <= 0)
                ifxBuffReadDDList = new ArrayList();
            System.out.println(entity+" excCnt::"+ execCnt);
            System.out.println(entity+" totBuffReads::"+ totalBufferReads);
            System.out.println(entity+" avgBuffRead::"+ avg);
            list.add(new Double(avg));
            list.add(new Double(lastBufferRead));
        }catch(Exception e)
        {
            logToErrorFile("Error  :",entity+"  getBufferReads() exception occured targetHost:"+ targetHost+" reportingName :"+ reportingName+ " Port :"+portNo,e.toString());
            e.printStackTrace();
        }finally
        {
            try
            {
                rs.close();
            }catch (Exception e)
            {}
            rs  = null;
        }
        return list;
    }
    /**
     * Sums sql_runtime over the matching rows and averages by row count rather than executions;
     * execution counts are only copied into the detail strings. Example: run times 3.0, 1.0 and
     * 2.0 give 2.0 as average and 3.0 as top value.
     */
    private ArrayList getElapsedTime(Statement stmt,String query)
    {
        System.out.println(entity+" Inside getElapsedTime()");
        ArrayList list   = new ArrayList();
        double lastElapTime = 0;
        double avg    = 0;
        ResultSet rs      = null;
        try
        {
            String userName             ="";
            String db                   ="";
            String pgRead               ="";
            String buffRead             ="";
            String runTime              ="";
            String lockReq              ="";
            String lockWaits            ="";
            String lockWaitTime         ="";
            String ioWait               ="";
            String execTime             ="";
            String sqlStmt              ="";
            rs            = stmt.executeQuery(query);
            int count = 0;
            double totalElapTime   = 0;
            while(rs.next())
            {
                userName    = rs.getString(3);
                db          = rs.getString(4);
                pgRead      = rs.getString(5);
                buffRead    = rs.getString(6);
                runTime     = rs.getString(7);
                lockReq     = rs.getString(8);
                lockWaits   = rs.getString(9);
                lockWaitTime    = rs.getString(10);
                ioWait          = rs.getString(11);
                execTime        = rs.getString(12);
                sqlStmt         = rs.getString(13);
                
                userName    = getValue(userName);
                db          = getValue(db);
                pgRead      = getValue(pgRead);
                buffRead    = getValue(buffRead);
                runTime     = getValue(runTime);
                lockReq     = getValue(lockReq);
                lockWaits   = getValue(lockWaits);
                lockWaitTime    = getValue(lockWaitTime);
                ioWait          = getValue(ioWait);
                execTime        = getValue(execTime);
                sqlStmt         = getValue(sqlStmt);
                
                double tempElapTime = getDoubleValue(runTime);
                
                if(count==0)
                    lastElapTime = tempElapTime;
                totalElapTime  += tempElapTime;
                if(count<5)
                {
                    db          = userName+fieldSep+db;
                    pgRead      = db+fieldSep+pgRead;
                    buffRead    = pgRead+fieldSep+buffRead;
                    runTime     = buffRead+fieldSep+runTime;
                    lockReq     = runTime+fieldSep+lockReq;
                    lockWaits   = lockReq+fieldSep+lockWaits;
                    lockWaitTime = lockWaits+fieldSep+lockWaitTime;
                    ioWait      = lockWaitTime+fieldSep+ioWait;
                    execTime    = ioWait+fieldSep+execTime;
                    sqlStmt     = execTime+fieldSep+sqlStmt;
                    ifxElapTimeDDList.add(sqlStmt);
                }
                count++;
            }
            // count is the number of rows read, so an empty window leaves avg at 0 and clears
            // ifxElapTimeDDList.
            if(count>0)
                avg  =  (totalElapTime/count);
            if(avg <= 0)
                ifxElapTimeDDList = new ArrayList();
            System.out.println(entity+" count::"+ count);
            System.out.println(entity+" totElapTime::"+ totalElapTime);
            System.out.println(entity+" avgElapTime::"+ avg);
            list.add(new Double(avg));
            list.add(new Double(lastElapTime));
        }catch(Exception e)
        {
            logToErrorFile("Error  :",entity+"  getElapsedTime() exception occured targetHost:"+ targetHost+" reportingName :"+ reportingName+ " Port :"+portNo,e.toString());
            e.printStackTrace();
        }finally
        {
            try
            {
                rs.close();
            }catch (Exception e)
            {}
            rs  = null;
        }
        return list;
    }
    /**
     * Averages sql_lockwttime per returned row and reports the first row's value, which the
     * ordering makes the largest. Fills ifxLockWaitDDList with up to five rows per run.
     */
    private ArrayList getLockWaitTime(Statement stmt,String query)
    {
        System.out.println(entity+" Inside getLockWaitTime()");
        ArrayList list   = new ArrayList();
        double lastLockWaitTime = 0;
        double avg    = 0;
        ResultSet rs      = null;
        try
        {
            String userName             ="";
            String db                   ="";
            String pgRead               ="";
            String buffRead             ="";
            String runTime              ="";
            String lockReq              ="";
            String lockWaits            ="";
            String lockWaitTime         ="";
            String ioWait               ="";
            String execTime             ="";
            String sqlStmt              ="";
            rs            = stmt.executeQuery(query);
            int count = 0;
            double totalLockWaitTime   = 0;
            while(rs.next())
            {
                userName    = rs.getString(3);
                db          = rs.getString(4);
                pgRead      = rs.getString(5);
                buffRead    = rs.getString(6);
                runTime     = rs.getString(7);
                lockReq     = rs.getString(8);
                lockWaits   = rs.getString(9);
                lockWaitTime    = rs.getString(10);
                ioWait          = rs.getString(11);
                execTime        = rs.getString(12);
                sqlStmt         = rs.getString(13);
                
                userName    = getValue(userName);
                db          = getValue(db);
                pgRead      = getValue(pgRead);
                buffRead    = getValue(buffRead);
                runTime     = getValue(runTime);
                lockReq     = getValue(lockReq);
                lockWaits   = getValue(lockWaits);
                lockWaitTime    = getValue(lockWaitTime);
                ioWait          = getValue(ioWait);
                execTime        = getValue(execTime);
                sqlStmt         = getValue(sqlStmt);
                
                // Column 10 (sql_lockwttime) is the metric here; the lock request and wait counts
                // only appear in the detail string.
                double tempLockWait         = getDoubleValue(lockWaitTime);
                if(count==0)
                    lastLockWaitTime = tempLockWait;
                totalLockWaitTime += tempLockWait;
                if(count<5)
                {
                    db          = userName+fieldSep+db;
                    pgRead      = db+fieldSep+pgRead;
                    buffRead    = pgRead+fieldSep+buffRead;
                    runTime     = buffRead+fieldSep+runTime;
                    lockReq     = runTime+fieldSep+lockReq;
                    lockWaits   = lockReq+fieldSep+lockWaits;
                    lockWaitTime = lockWaits+fieldSep+lockWaitTime;
                    ioWait      = lockWaitTime+fieldSep+ioWait;
                    execTime    = ioWait+fieldSep+execTime;
                    sqlStmt     = execTime+fieldSep+sqlStmt;
                    ifxLockWaitDDList.add(sqlStmt);
                }
                count++;
            }
            if(count>0)
                avg  =  (totalLockWaitTime/count);
            if(avg <= 0)
                ifxLockWaitDDList = new ArrayList();
            System.out.println(entity+" count::"+ count);
            System.out.println(entity+" totLockWaitTime::"+ totalLockWaitTime);
            System.out.println(entity+" avgLockWaitTime::"+ avg);
            list.add(new Double(avg));
            list.add(new Double(lastLockWaitTime));
        }catch(Exception e)
        {
            logToErrorFile("Error  :",entity+"  getLockWaitTime() exception occured targetHost:"+ targetHost+" reportingName :"+ reportingName+ " Port :"+portNo,e.toString());
            e.printStackTrace();
        }finally
        {
            try
            {
                rs.close();
            }catch (Exception e)
            {}
            rs  = null;
        }
        return list;
    }
    /**
     * Averages sql_totaliowaits per returned row and reports the first row's value; for example, 8
     * and 2 waits give 5.0 with top value 8.0. Fills ifxIoWaitTimeDDList from the first five rows.
     */
    private ArrayList getIoWaits(Statement stmt,String query)
    {
        System.out.println(entity+" Inside getIoWaits()");
        ArrayList list   = new ArrayList();
        double lastIoWait   = 0;
        double avg    = 0;
        ResultSet rs      = null;
        try
        {
            String userName             ="";
            String db                   ="";
            String pgRead               ="";
            String buffRead             ="";
            String runTime              ="";
            String lockReq              ="";
            String lockWaits            ="";
            String lockWaitTime         ="";
            String ioWait               ="";
            String execTime             ="";
            String sqlStmt              ="";
            rs            = stmt.executeQuery(query);
            int count = 0;
            double totalIoWaits   = 0;
            while(rs.next())
            {
                userName    = rs.getString(3);
                db          = rs.getString(4);
                pgRead      = rs.getString(5);
                buffRead    = rs.getString(6);
                runTime     = rs.getString(7);
                lockReq     = rs.getString(8);
                lockWaits   = rs.getString(9);
                lockWaitTime    = rs.getString(10);
                ioWait          = rs.getString(11);
                execTime        = rs.getString(12);
                sqlStmt         = rs.getString(13);
                
                userName    = getValue(userName);
                db          = getValue(db);
                pgRead      = getValue(pgRead);
                buffRead    = getValue(buffRead);
                runTime     = getValue(runTime);
                lockReq     = getValue(lockReq);
                lockWaits   = getValue(lockWaits);
                lockWaitTime    = getValue(lockWaitTime);
                ioWait          = getValue(ioWait);
                execTime        = getValue(execTime);
                sqlStmt         = getValue(sqlStmt);
                
                // Column 11 drives this measure, and its "-" placeholder for null counts as 0.
                double tempIoWait           = getDoubleValue(ioWait);
                
                if(count==0)
                    lastIoWait = tempIoWait;
                totalIoWaits  += tempIoWait;
                if(count<5)
                {
                    db          = userName+fieldSep+db;
                    pgRead      = db+fieldSep+pgRead;
                    buffRead    = pgRead+fieldSep+buffRead;
                    runTime     = buffRead+fieldSep+runTime;
                    lockReq     = runTime+fieldSep+lockReq;
                    lockWaits   = lockReq+fieldSep+lockWaits;
                    lockWaitTime = lockWaits+fieldSep+lockWaitTime;
                    ioWait      = lockWaitTime+fieldSep+ioWait;
                    execTime    = ioWait+fieldSep+execTime;
                    sqlStmt     = execTime+fieldSep+sqlStmt;
                    ifxIoWaitTimeDDList.add(sqlStmt);
                }
                count++;
            }
            if(count>0)
                avg  =  (totalIoWaits/count);
            if(avg <= 0)
                ifxIoWaitTimeDDList = new ArrayList();
            System.out.println(entity+" count::"+ count);
            System.out.println(entity+" totIoWaits::"+ totalIoWaits);
            System.out.println(entity+" avgIoWaits::"+ avg);
            list.add(new Double(avg));
            list.add(new Double(lastIoWait));
        }catch(Exception e)
        {
            logToErrorFile("Error  :",entity+"  getIoWaits() exception occured targetHost:"+ targetHost+" reportingName :"+ reportingName+ " Port :"+portNo,e.toString());
            e.printStackTrace();
        }finally
        {
            try
            {
                rs.close();
            }catch (Exception e)
            {}
            rs  = null;
        }
        return list;
    }
    
    /**
     * Normalizes a column value for display: trims it, and maps null or whitespace-only input to
     * "-".
     */
    private String getValue(String temp)
    {
        if(temp == null || temp.trim().length()==0)
            temp = "-";
        else
            temp = temp.trim();
        return temp;
    }
    /**
     * Parses a number, returning 0 for null, empty, "none" in any letter case, or any text
     * Double.parseDouble rejects, such as the "-" from getValue. Input is not trimmed here.
     */
    private double getDoubleValue(String strCount)
    {
        double tempCount    = 0;
        if(strCount == null || strCount.length() == 0 || strCount.equalsIgnoreCase("none"))
            tempCount   = 0;
        else
        {
            try
            {
                tempCount       = Double.parseDouble(strCount);
            }catch(Exception e)
            {
                tempCount = 0;
            }
        }
        return tempCount;
    }
    /**
     * Replaces all five detail lists with new empty ones; otherwise each list keeps growing by up
     * to five rows per run.
     */
    public void freeTest()
    {
        ifxPhyReadDDList = new ArrayList();
        ifxBuffReadDDList = new ArrayList();
        ifxElapTimeDDList = new ArrayList();
        ifxLockWaitDDList = new ArrayList();
        ifxIoWaitTimeDDList = new ArrayList();
    }
    
    /** For test purposes only */
    public static void main(String[] args)
    {
        // A single call is a first run, so it only reports placeholders and sets prevRunTime; the
        // detail queries never run from here.
        IfxWorkloadTest  ifxTest = new IfxWorkloadTest(args);
        Hashtable hashTable = new Hashtable();
        ifxTest.computeMeasures(hashTable);
    }
    
}
