/*
 * Polls an Oracle database once per computeMeasures call and reports up to six job measures. These
 * are failed and broken dba_jobs entries in the last measure period, running scheduler jobs, the
 * largest CPU time and run duration among recent scheduler run details, and recently successful
 * dba_jobs. computeMeasures first settles, once, whether Data Guard, version 12 or above, CDB and
 * multitenant apply. It then opens a connection, runs every query on one shared Statement, and
 * closes everything in its finally block. Each helper fills one detail list field with joined rows
 * and returns a count or maximum, or -1 when its query fails, while the first call that reaches a
 * live Statement reports -5 for every measure except running jobs.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 Reports failed, broken, running, longest and successful Oracle jobs.
 CDBs of multitenant databases are skipped.
*/
public class OraJobsTest extends GenericTest
{
    /**
     * Taken from the "info" parameter; like username and password, a null, "NULL" or "none" value
     * in any case becomes the empty string.
     */
    public String oraSid="";
    public String username="";
    public String password="";
    /**
     * Rows of failed jobs joined with '#'; replaced with a new list on each computeMeasures call
     * that gets past the Data Guard checks.
     */
    public ArrayList failedJobsList_dd=null;
    /**
     * Rows of broken jobs joined with '#', rebuilt on the same schedule as failedJobsList_dd.
     */
    public ArrayList brokenJobsList_dd=null;

    /**
     * Set by the init check when the reported version is 12 or higher; selects which column layout
     * the run-detail queries read.
     */
    private boolean isOracle12cAndAbove=false;
    /**
     * Comes from the text flag at index 1 of the version detail, but only leads to a skip when
     * isMultitenantDb is also true.
     */
    private boolean isCDB=false;
    /**
     * Counts skipped CDB polls between two log messages.
     */
    private int msgLogCounter=0;
    /**
     * Read from index 2 of the version detail, and only when the version is 12 or higher, so older
     * databases always stay false.
     */
    private boolean isMultitenantDb=false;
    /**
     * Result of the Data Guard check, repeated on every call while isInitCheckNeeded stays true.
     */
    private boolean isDataguardEnabled=false;
    /**
     * Stays true until a usable version detail is found, so a failed lookup retries both the Data
     * Guard and version checks on the next call.
     */
    private boolean isInitCheckNeeded=true;
    
    /**
     * Rows of currently running scheduler jobs; its size is the running-jobs measure.
     */
    public ArrayList runningJobsDDList=new ArrayList();
    /**
     * Up to five run-detail rows with the highest positive CPU time in the last period.
     */
    public ArrayList maxJobCpuTimeDDList=new ArrayList();
    /**
     * Up to five run-detail rows with the longest positive run duration in the last period.
     */
    public ArrayList maxJobRunTimeDDList=new ArrayList();
    /**
     * Cleared by the first call that gets a live Statement; that call reports -5 for every measure
     * except running jobs.
     */
    private boolean isFirstTime=true;

    /**
     * Shared by all instances; a length of 0 means not yet loaded, and the constructor fills it
     * under the sync0 lock.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object for the one-time load of fieldSep; new String gives a distinct object rather
     * than a shared interned literal.
     */
    private static String sync0 = new String("x");

    /**
     * Used by dateFormat for timestamp text that carries a fraction after the seconds.
     */
    SimpleDateFormat ssdf  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");     //"2020-07-20 08:06:35.0"
    /**
     * Used by dateFormatMonth for next_run_date; the pattern is built without a Locale, so month
     * names are matched in the default locale.
     */
    SimpleDateFormat ssdfm = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");      //"2020-JUL-13 02:00:00"
    /**
     * Output pattern shared by all three date helpers, so every reported date has this day-first
     * layout.
     */
    SimpleDateFormat sdf   = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");       //"29/07/2020 08:04:47"
    /**
     * Used by dateFormatSS for the fraction-free text that the dba_jobs queries produce with
     * to_char.
     */
    SimpleDateFormat ssdfJob = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     //"2020-07-20 08:06:35"

    /**
     * Rows for the successful-jobs measure; the list is always filled, but its count is reported
     * only when measureCount exceeds 5.
     */
    public ArrayList successfullJobsDDList=new ArrayList();
        
    public OraJobsTest(String args[])
    {
        super(args);                
        System.out.println(this.entity + " Inside const targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);                                       
        this.setMeasureCount(this.measureCount);                    
        this.username=getValueForParam("username");
        // Only a null "username" triggers the "user" fallback; a "NULL" or "none" value does not,
        // and is emptied below instead.
        if (this.username==null)
            this.username=getValueForParam("user");        
        this.password=getValueForParam("password");
        this.oraSid=getValueForParam("info");
        if( (username == null) ||  (username.equalsIgnoreCase("NULL")) || (username.equalsIgnoreCase("none")) )
        {
            this.username="";
        }
        if( (password == null) || (password.equalsIgnoreCase("NULL")) || (password.equalsIgnoreCase("none")) )
        {
            this.password = "";
        }
        if((oraSid == null) || (oraSid.equalsIgnoreCase("NULL")) || (oraSid.equalsIgnoreCase("none")) )
        {
            this.oraSid = "";
        }
        // Runs after normalisation, so setSid receives an empty string rather than null or a
        // "none" marker.
        setSid(oraSid);
        this.isNewDynamicInfoTest = true;
        // the shared separator is loaded only once for all instances
        if(fieldSep.length() == 0) {
            synchronized(sync0) {
                // The second check inside the lock stops two constructors that both passed the
                // outer check from loading the separator twice.
                if(fieldSep.length() == 0)              
                    fieldSep = new EgTesterInfo("agent").getDDSeparator1();
            }
        }
        System.out.println(this.entity + " Inside const end targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);                                       
    }
    
    /**
     * Runs one polling cycle; the hashtable argument is not read. It returns without adding any
     * measure when the Data Guard status is missing, the database is a mounted standby, the
     * database is a multitenant CDB, or no connection is obtained.
     */
    @Override
    public void computeMeasures(Hashtable hashtable)
    {    
            // The whole block, including the Data Guard check, repeats on later calls until the
            // version detail arrives.
            if(isInitCheckNeeded)
            {
                isDataguardEnabled  = ConnectionManager.checkDataguardAvailability(this.entity,this.targetHost,this.portNo,this.oraSid,this.username,this.password,this.debug,this.reportingName);                
                ArrayList oracleVersionDetail = new ArrayList();
                // Keyed by reportingName and SID joined with ':', the same key used to look up the
                // Data Guard status below.
                oracleVersionDetail    = ConnectionManager.getOracleVersionDetail(this.reportingName + ":" + this.oraSid);
                // Requires at least three entries even below version 12, where index 2 is not
                // read; a shorter or null list only logs and leaves isInitCheckNeeded true.
                if(oracleVersionDetail != null && oracleVersionDetail.size()>2)
                {
                    int oracleVersion   = ((Integer)oracleVersionDetail.get(0)).intValue();
                    String isCdb        = (String)oracleVersionDetail.get(1);
                    
                    // Any value other than "true", ignoring case, keeps isCDB false.
                    if(isCdb.equalsIgnoreCase("true"))
                        isCDB = true;
                    
                    if(oracleVersion >=12)
                    {
                        this.isOracle12cAndAbove = true;                    
                        String isMultitenant     = (String)oracleVersionDetail.get(2);
                        if(isMultitenant.equalsIgnoreCase("true"))
                            isMultitenantDb      = true;
                    }
                    
                    isInitCheckNeeded           = false;
                }
                else
                {
                    this.logToErrorFile("Error  :",this.entity ,"Failed to find the Oracle version detail for targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);
                }
                                    
            }
            // Runs on every call once Data Guard has been detected.
            if(isDataguardEnabled)
            {
                Hashtable dgStatusHtbl          = ConnectionManager.getDataGuardStatus(this.entity,this.targetHost,this.portNo,this.oraSid,this.username,this.password,this.debug,this.reportingName);                
                // A missing table or missing entry returns before the detail lists are reset, so
                // they keep the previous call's rows.
                if(dgStatusHtbl==null || dgStatusHtbl.size()==0)                
                    return;
                
                ArrayList dbStatusList   = (ArrayList)dgStatusHtbl.get(this.reportingName + ":" + this.oraSid);
                if(dbStatusList==null || dbStatusList.size()<=0)                
                    return;
                
                // Expects the role at index 2 and the mode at index 3, so the list needs at least
                // four entries; this code sits outside the try block.
                String databaseRole  = (String) dbStatusList.get(2);
                String sysMode       = (String) dbStatusList.get(3);
                
                // A primary is polled in any mode, and a standby is polled unless its mode is
                // MOUNTED.
                if( !(databaseRole.equalsIgnoreCase("PRIMARY")) && (sysMode.equalsIgnoreCase("MOUNTED")) )                
                {
                    // a non-primary database in MOUNTED state is skipped
                    return;
                }
            }
            
        
        int i = 0;     
        // measurePeriod is in milliseconds and integer division gives whole minutes, so 300000
        // gives 5. SYSDATE arithmetic counts days, so SYSDATE-5/(24*60) in the queries means five
        // minutes ago, and periods under a minute give 0.
        int runPeriod               = (int)measurePeriod /(1000*60);
        // Both sides are compared as to_char text; with a fixed-width, most-significant-first
        // format, text order matches time order. A failed job here has failures above zero and is
        // not marked broken.
        String qFailedJobs          = "Select log_user,job,to_char(last_date, 'YYYY-mm-dd HH24:MI:SS') last_date," //timestamp
            + "to_char(next_date, 'YYYY-mm-dd HH24:MI:SS') next_date,failures,broken,what as jobname from dba_jobs where failures>0 and broken = 'N' and to_char(last_date, 'YYYY-mm-dd HH24:MI:SS') > to_char(SYSDATE-"+runPeriod+"/(24*60), 'YYYY-mm-dd HH24:MI:SS') ";
        // next_date is selected without formatting and failures is selected too, but only user,
        // job, last date, broken flag and job text go into each row.
        String qBrokenJobs          = "Select log_user,job,to_char(last_date, 'YYYY-mm-dd HH24:MI:SS') last_date," //timestamp
            + "next_date,failures,broken,what as jobname from dba_jobs where broken = 'Y' and to_char(last_date, 'YYYY-mm-dd HH24:MI:SS') > to_char(SYSDATE-"+runPeriod+"/(24*60), 'YYYY-mm-dd HH24:MI:SS') ";
	
        ArrayList measureList       = new ArrayList();        
        double failedJobs           = 0;
        double brokenJobs           = 0;
        double runningJobs          = 0;        
        double maxJobCpuTime        = 0; 
        double maxJobRunTime        = 0; 
        double successfullJobs      = 0; 
        
        // The lists are replaced at this point, so returns from here on leave them empty, while
        // the Data Guard returns above leave the previous rows.
        failedJobsList_dd           = new ArrayList();
        brokenJobsList_dd           = new ArrayList();
        runningJobsDDList           = new ArrayList();        
        maxJobCpuTimeDDList         = new ArrayList();
        maxJobRunTimeDDList         = new ArrayList();        
        successfullJobsDDList       = new ArrayList();
        
        Connection conn             = null;
        Statement stmt              = null;
        ResultSet result            = null;    	
        try
        {
            // Only a multitenant database separates CDB from non-CDB: a CDB is skipped, a non-CDB
            // connects through getOraServiceConn, and every other database uses getConnection.
            if(isMultitenantDb)
            {
                if(isCDB)
                {
                    // Trace: a counter of 0 logs and becomes 1, the values 1, 2 and 3 stay silent,
                    // and 4 logs again after the reset, so the message appears once every four
                    // skipped calls.
                    if(msgLogCounter>3 || msgLogCounter==0)
                    {
                        this.logToErrorFile("INFO" , "OraJobsTest doesnot run for CDB : " , "targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);
                        msgLogCounter = 0;
                    }
                    msgLogCounter++;
                    return;
                }
                else    
                    conn = ConnectionManager.getOraServiceConn(this.entity, this.targetHost, this.portNo, this.oraSid, this.username, this.password,this.debug);
            }
            else
                conn = ConnectionManager.getConnection(this.entity, this.targetHost, this.portNo, this.oraSid, this.username, this.password,this.debug);
            
            // A null connection returns before any measure is added, even in passive mode.
            if(conn == null)
            {
                this.logToErrorFile("Error  :",this.entity ,"Connection is null targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);
                return;
            }
            
            try
            {
                // One Statement serves every query below. Running a new query on a JDBC Statement
                // closes its previous ResultSet, so each step finishes reading before the next
                // runs.
                stmt                   = conn.createStatement();
            }
            catch(Exception e)
            {
                this.logToErrorFile("Error :", "OraJobsTest Failed to Create Statement targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid, e.toString());
                e.printStackTrace();            
                this.closeConn(conn);
                return;
            }

            // Running jobs are queried on every call, including the first, so that measure holds a
            // real count even when the others are -5.
            runningJobs = this.getRunningJobs(conn,stmt);        
            
            // Only the first call that reaches this point primes the state; a failure in any
            // earlier step leaves isFirstTime true for the next call. The -5 values match those
            // written on a passive-mode failure.
            if(isFirstTime)
            {
                failedJobs                  = -5;
                brokenJobs                  = -5;
                maxJobCpuTime               = -5;
                maxJobRunTime               = -5;
                successfullJobs             = -5;
                isFirstTime                 = false;
            }
            else
            {
                System.out.println(this.entity + " failedJobQuery::"+qFailedJobs+" targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);
                result                          = stmt.executeQuery(qFailedJobs);            
                
                String daatabaseUser_dd         = "";
                String jobNum_dd                = "";
                String lastDate_dd              = "";
                String nextDate_dd              = "";
                String failuers_dd              = "";
                String broken_dd                = "";
                String jobName_dd               = "";
                
                while(result.next())
                {
                    // Each column goes through getValue, so nulls and blanks become '-', which
                    // dateFormatSS then passes through as '-' without parsing.
                    daatabaseUser_dd            = this.getValue(result.getString(1));
                    jobNum_dd                   = this.getValue(result.getString(2));
                    lastDate_dd                 = this.getValue(result.getString(3));                
                    nextDate_dd                 = this.getValue(result.getString(4));   
                    failuers_dd                 = this.getValue(result.getString(5));   
                    jobName_dd                  = this.getValue(result.getString(7));   
                    
                    lastDate_dd                 = this.dateFormatSS(lastDate_dd);
                    nextDate_dd                 = this.dateFormatSS(nextDate_dd);
                    // Failed-job rows use '#' between fields, not fieldSep, in the order user,
                    // job, last date, next date, failures, job text.
                    String job_info             = daatabaseUser_dd+"#"+jobNum_dd+"#"+lastDate_dd+"#"+nextDate_dd+"#"+failuers_dd+"#"+jobName_dd;                
                    failedJobsList_dd.add(job_info);
                    failedJobs++;
                }
                this.closeRs(result);
                System.out.println(this.entity + " failedJobsList_dd::"+failedJobsList_dd+" targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);
                System.out.println(this.entity + " brokenJobQuery::"+qBrokenJobs+" targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);                
                daatabaseUser_dd         = "";
                jobNum_dd                = "";
                lastDate_dd              = "";
                nextDate_dd              = "";
                failuers_dd              = "";
                broken_dd                = "";
                jobName_dd               = "";
                
                result         = stmt.executeQuery(qBrokenJobs);            
                while(result.next())
                {
                    daatabaseUser_dd  = this.getValue(result.getString(1));
                    jobNum_dd         = this.getValue(result.getString(2));
                    lastDate_dd       = this.getValue(result.getString(3));                               
                    broken_dd         = this.getValue(result.getString(6));   
                    jobName_dd        = this.getValue(result.getString(7));   
                    
                    // Broken-job last_date comes as 'YYYY-mm-dd HH:MI:SS' without the ".S"
                    // fraction that dateFormat's ssdf pattern expects, so dateFormatSS is used here.
                    lastDate_dd       = this.dateFormatSS(lastDate_dd);
                    // Broken-job rows also use '#', in the order user, job, last date, broken
                    // flag, job text.
                    String job_info   = daatabaseUser_dd+"#"+jobNum_dd+"#"+lastDate_dd+"#"+broken_dd+"#"+jobName_dd;                
                    brokenJobsList_dd.add(job_info);
                    brokenJobs++;
                }
                this.closeRs(result);
                System.out.println(this.entity + " brokenJobsList_dd::"+brokenJobsList_dd+" targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);
                                                
                // The three helpers share the connection and Statement, and each returns -1 on its
                // own failure without stopping the ones after it.
                maxJobCpuTime           = getMaxJobCpuTime(conn,stmt,runPeriod);
                
                maxJobRunTime           = getMaxJobRunTime(conn,stmt,runPeriod);
                
                successfullJobs         = getSuccessfullJobs(conn,stmt,runPeriod);
            }
            
            // The order is fixed: failed and broken come first, then running, max CPU and max run
            // time when measureCount is above 2, and successful jobs as the sixth value only above
            // 5.
            measureList.add(new Double(failedJobs));
            measureList.add(new Double(brokenJobs));
            // optional measures
            if(measureCount > 2)
            {
                measureList.add(new Double(runningJobs));
                measureList.add(new Double(maxJobCpuTime));
                measureList.add(new Double(maxJobRunTime));    
                if(measureCount > 5)
                {
                    measureList.add(new Double(successfullJobs)); 
                }
            }
            System.out.println(this.entity + " measureList::"+measureList+"targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);        
            this.addNewMeasure(measureList);            
        }
        catch(Exception e)
        {
            this.logToErrorFile("Error  :",this.entity + " ComputeMeasures() exception while uploading targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid,e.toString());
            System.out.println("Exception Occured in OraJobsTest.computeMeasures():"+e.toString());            
            // Only in passive mode does an exception still report a row of -5 values, sized by
            // measureCount the same way as the success path; otherwise nothing is added for this
            // call.
            if(isPassive)
            {
                measureList = new ArrayList();
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                if(measureCount > 2)
                {
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    if(measureCount > 5)
                        measureList.add(new Double(-5));
                }
                this.addNewMeasure(measureList);
            }    
        }
        finally
        {
            // Runs on every exit, including the early returns inside the try, so each call opens
            // and closes its own connection.
            this.closeRs(result);
            this.closeStmt(stmt);
            this.closeConn(conn);
        }
    }
    
    // Collects the currently running scheduler jobs; returns their count or -1 on error
    private double getRunningJobs(Connection conn,Statement stmt)
    {
        double runningJobs = 0;
        if(conn==null || stmt==null)
        {
            this.logToErrorFile("Error  :",this.entity ,"Connection is null in getRunningJobs() targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);            
            return -1;
        }
        
        ResultSet results = null;
        // Joins running jobs to their definitions by job_name and orders them by elapsed time,
        // longest first.
        String runningJobQuery="select rj.OWNER,rj.JOB_NAME,rj.RUNNING_INSTANCE,rj.CPU_USED,rj.SESSION_ID,rj.elapsed_time as elapsed_time"
            + ","
            + "j.JOB_TYPE,j.REPEAT_INTERVAL,to_char(j.next_run_date, 'YYYY-MON-DD HH24:MI:SS') as next_run_date,j.START_DATE,j.END_DATE as \"JOB_END_DATE\",j.STATE,to_char(j.LAST_START_DATE, 'DD-MON-YYYY') as LAST_START_DATE,j.LAST_RUN_DURATION from dba_scheduler_running_jobs rj, dba_scheduler_jobs j"
            + " where rj.job_name = j.job_name order by rj.elapsed_time desc";

        System.out.println(this.entity + " runningJobQuery::"+runningJobQuery+" targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);
        
        String owner            ="";
        String jobName          ="";
        String runningInstance  ="";        
        String cpuUsed          ="";
        String sessionId        ="";
        String elapsedTime      ="";
        double cputime          = 0;
        double runtime          = 0;                
        String startTime        = "";
        String endTime          = "";        
        String jobType          = "";
        String repeatInterval   = "";
        String lastStartDate    = "";
        String lastRunDuration  = "";        
        String nextRunDate      = "";

        try
        {
            results = stmt.executeQuery(runningJobQuery);
            while(results.next())
            {
                owner                           = this.getValue(results.getString(1));
                jobName                         = this.getValue(results.getString(2));
                runningInstance                 = this.getValue(results.getString(3)); 
                
                cpuUsed                         = this.getValue(results.getString(4));      
                sessionId                       = this.getValue(results.getString(5));       
                elapsedTime                     = this.getValue(results.getString(6));      
                
                jobType                         = this.getValue(results.getString(7));
                repeatInterval                  = this.getValue(results.getString(8));
                nextRunDate                     = this.getValue(results.getString(9));
                startTime                       = this.getValue(results.getString(10));
                endTime                         = this.getValue(results.getString(11));
                
                // CPU and elapsed time arrive as interval text and become seconds through
                // getFormatTime.
                cputime                         = this.getFormatTime(cpuUsed);
                runtime                         = this.getFormatTime(elapsedTime);
                
                // Start and end dates go through dateFormat, which drops any '+' offset;
                // next_run_date uses dateFormatMonth because the query formats it with a month
                // name.
                startTime                       = this.dateFormat(startTime);
                endTime                         = this.dateFormat(endTime);
                
                nextRunDate                     = this.dateFormatMonth(nextRunDate);
                // Field order is owner, job, instance, session, CPU seconds, elapsed seconds, job
                // type, repeat interval, next run, start, end. cputime and runtime are doubles, so
                // they print with a decimal point, such as 12.0.
                String running_jobs             = owner + fieldSep + jobName + fieldSep + runningInstance + fieldSep + sessionId + fieldSep + cputime + fieldSep 
                    + runtime + fieldSep + jobType + fieldSep + repeatInterval + fieldSep 
                    + nextRunDate + fieldSep + startTime + fieldSep + endTime;
                runningJobsDDList.add(running_jobs);                
            }            
 
            // The count is the list size, so it is right only because computeMeasures gives this
            // method a fresh list before each call.
            runningJobs=runningJobsDDList.size();        
            System.out.println(this.entity + " runningCount::"+runningJobs+"targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);
            System.out.println(this.entity + " runningJobsDDList::"+runningJobsDDList+"targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);
        }
        catch(Exception ex)
        {
            this.logToErrorFile("Error  :",this.entity + " Exception in getRunningJobs() targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid, ex.toString());
            // A failed query returns -1, but any rows appended before the failure stay in the
            // list.
            runningJobs=-1;
        }
        finally
        {
            this.closeRs(results);            
        }                
        return runningJobs;        
    }
    
    /*    c0-LOG_DATE
      c1-OWNER
      c2-JOB_NAME    
      c3-STATUS
      c4-ACTUAL_START_DATE
      c5-INSTANCE_ID
      c6-SESSION_ID
      c7-CPU_USED
      c8-RUN_DURATION
      c9-ERRORS
      c10-ADDITIONAL_INFO
    */
    
    private double getMaxJobCpuTime(Connection conn,Statement stmt,int runPeriod)
    {
        // Scans run details logged within the last runPeriod minutes, highest CPU first, and
        // returns the top value in seconds; a null connection or Statement, or a failure, returns
        // -1.
        if(conn==null || stmt==null)
        {
            this.logToErrorFile("Error  :",this.entity ,"Connection is null in getMaxJobCpuTime() targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);            
            return -1;
        }
        
        double maxJobCpuTime=0;
        ResultSet results = null;
        
        String logDate              ="";
        String owner                ="";
        String jobName              ="";
        String errors               ="";
        String status               ="";
        String instanceId           ="";
        String sessionId            ="";
        String jobCpuTime           ="";
        double cputime              =0;
        double runDuration          =0;        
        String reqStartDate         ="";
        String additionalInfo       ="";
        String runningDuration      ="";
        int recCnt                  = 0;
        String maxJobCpuTimeQuery="";
        try
        {
            // From version 12 the query also selects ERRORS, which shifts ADDITIONAL_INFO and
            // REQ_START_DATE one column to the right, so the reads below branch on the same flag.
            if(isOracle12cAndAbove)
            {
                maxJobCpuTimeQuery="select LOG_DATE,OWNER,JOB_NAME,STATUS,to_char(ACTUAL_START_DATE,'HH:MM:SS.FF')as ACTUAL_START_DATE,"
                    + "INSTANCE_ID,SESSION_ID,CPU_USED,RUN_DURATION,ERRORS,ADDITIONAL_INFO,REQ_START_DATE from dba_scheduler_job_run_details"
                    + " where  to_char(LOG_DATE, 'YYYY-mm-dd HH24:MI:SS') > to_char(SYSDATE-"+runPeriod+"/(24*60), 'YYYY-mm-dd HH24:MI:SS') order by cpu_used desc nulls last";
            }
            else
            {
                maxJobCpuTimeQuery="select LOG_DATE,OWNER,JOB_NAME,STATUS,to_char(ACTUAL_START_DATE,'HH:MM:SS.FF')as ACTUAL_START_DATE,"
                    + "INSTANCE_ID,SESSION_ID,CPU_USED,RUN_DURATION,ADDITIONAL_INFO,REQ_START_DATE from dba_scheduler_job_run_details"
                    + " where  to_char(LOG_DATE, 'YYYY-mm-dd HH24:MI:SS') > to_char(SYSDATE-"+runPeriod+"/(24*60), 'YYYY-mm-dd HH24:MI:SS') order by cpu_used desc nulls last";
            }
            System.out.println(this.entity + " maxCpuTimeQuery::"+maxJobCpuTimeQuery+"targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);            
            results = stmt.executeQuery(maxJobCpuTimeQuery);
            while(results.next())
            {
                logDate             = this.getValue(results.getString(1));
                owner               = this.getValue(results.getString(2));
                jobName             = this.getValue(results.getString(3));
                status              = this.getValue(results.getString(4));
                instanceId          = this.getValue(results.getString(6));
                sessionId           = this.getValue(results.getString(7));                
                jobCpuTime          = this.getValue(results.getString(8));   
                runningDuration     = this.getValue(results.getString(9));
                // Indexes 10 to 12 hold errors, additional info and requested start only in the
                // 12c layout.
                if(isOracle12cAndAbove)
                {
                    errors          = this.getValue(results.getString(10));
                    additionalInfo  = this.getValue(results.getString(11));
                    reqStartDate    = this.getValue(results.getString(12));
                }
                else
                {
                    // the query before 12c has no ERRORS column
                    errors          = "-";
                    additionalInfo  = this.getValue(results.getString(10));
                    reqStartDate    = this.getValue(results.getString(11));
                }

                cputime             = this.getFormatTime(jobCpuTime);
                runDuration         = this.getFormatTime(runningDuration);

                reqStartDate        = this.dateFormat(reqStartDate);
                logDate             = this.dateFormat(logDate);
                
                String sesssionSerialNo = "";
                
                // SESSION_ID may hold 'sid,serial'; text such as '123, 45' splits into session
                // '123' and serial '45', and without a comma the serial is '-'.
                if(sessionId.indexOf(",")>-1)
                {           
                    sesssionSerialNo = sessionId.substring(sessionId.indexOf(",")+1,sessionId.length()).trim();
                    sessionId        = sessionId.substring(0,sessionId.indexOf(",")).trim();
                }
                else
                {
                    sesssionSerialNo = "-";
                }
                // The first row is the largest after the descending sort and sets the returned
                // maximum; if it is 0, the loop stops with an empty list and 0 is returned.
                if(recCnt==0)
                {
                    maxJobCpuTime=cputime;         
                    
                    if(maxJobCpuTime==0)
                    {
                        break;
                    }
                }
                
                // Rows with zero CPU time are not added; at most five rows are kept, and the loop
                // ends as soon as the fifth is added.
                if(cputime>0)
                {
                    // Field order is owner, job, status, instance, session, serial, CPU seconds,
                    // run seconds, requested start, log date, errors, additional info, the same
                    // layout as the run-time list.
                    String maxJobCpuTimeDD=(owner+fieldSep+jobName+fieldSep+status+fieldSep+instanceId+fieldSep+sessionId+fieldSep+sesssionSerialNo+fieldSep+cputime+fieldSep+runDuration+fieldSep+reqStartDate+fieldSep+logDate+fieldSep+errors+fieldSep+additionalInfo);
                    maxJobCpuTimeDDList.add(maxJobCpuTimeDD);
                    recCnt++;
                }
                if(recCnt==5)
                {
                    break;
                }
            }            
            System.out.println(this.entity + " maxCpuTime::"+maxJobCpuTime+"targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);
            System.out.println(this.entity + " maxJobCpuTimeDDList::"+maxJobCpuTimeDDList+"targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);
        }
        catch(Exception ex)
        {               
            this.logToErrorFile("Error  :",this.entity + " Exception in getMaxJobCpuTime() targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid, ex.toString());
            maxJobCpuTime=-1;
        }
        finally
        {
            this.closeRs(results);
        }      
        return maxJobCpuTime;        
    }
     
    
    private double getMaxJobRunTime(Connection conn,Statement stmt,int runPeriod)
    {
        // Works like getMaxJobCpuTime but orders by run duration, so the returned maximum and the
        // five kept rows follow RUN_DURATION in seconds; a null connection or a failure returns
        // -1.
        if(conn==null || stmt==null)
        {
            this.logToErrorFile("Error  :",this.entity ,"Connection is null in getMaxJobRunTime() targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);            
            return -1;
        }
        
        double maxJobRunTime=0;
        ResultSet results = null;
        
        String logDate              ="";
        String owner                ="";
        String jobName              ="";
        String status               ="";
        String instanceId           ="";
        String sessionId            ="";
        String jobCpuTime           ="";
        double cputime              =0;
        double runDuration          =0;        
        String reqStartDate         ="";
        String additionalInfo       ="";
        String runningDuration      ="";
        int cnt						= 0;
        String errors               ="";
        String maxJobRunTimeQuery   ="";
        
        try
        {
            if(isOracle12cAndAbove)
            {
                maxJobRunTimeQuery="select LOG_DATE,OWNER,JOB_NAME,STATUS,to_char(ACTUAL_START_DATE,'HH:MM:SS.FF')as ACTUAL_START_DATE,"
                    + "INSTANCE_ID,SESSION_ID,CPU_USED,RUN_DURATION,ERRORS,ADDITIONAL_INFO,REQ_START_DATE from dba_scheduler_job_run_details"
                    + " where  to_char(LOG_DATE, 'YYYY-mm-dd HH24:MI:SS') > to_char(SYSDATE-"+runPeriod+"/(24*60), 'YYYY-mm-dd HH24:MI:SS') order by run_duration desc nulls last";                
            }
            else
            {
                maxJobRunTimeQuery="select LOG_DATE,OWNER,JOB_NAME,STATUS,to_char(ACTUAL_START_DATE,'HH:MM:SS.FF')as ACTUAL_START_DATE,"
                    + "INSTANCE_ID,SESSION_ID,CPU_USED,RUN_DURATION,ADDITIONAL_INFO,REQ_START_DATE from dba_scheduler_job_run_details"
                    + " where  to_char(LOG_DATE, 'YYYY-mm-dd HH24:MI:SS') > to_char(SYSDATE-"+runPeriod+"/(24*60), 'YYYY-mm-dd HH24:MI:SS') order by run_duration desc nulls last";                
            }
            System.out.println(this.entity + " maxRunTimeQuery::"+maxJobRunTimeQuery+"targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);
            results = stmt.executeQuery(maxJobRunTimeQuery);
            while(results.next())
            {
                logDate             = this.getValue(results.getString(1));
                owner               = this.getValue(results.getString(2));
                jobName             = this.getValue(results.getString(3));
                status              = this.getValue(results.getString(4));
                instanceId          = this.getValue(results.getString(6));
                sessionId           = this.getValue(results.getString(7));                
                jobCpuTime          = this.getValue(results.getString(8));    
                runningDuration     = this.getValue(results.getString(9));   
                if(isOracle12cAndAbove)
                {
                    errors          = this.getValue(results.getString(10));
                    additionalInfo  = this.getValue(results.getString(11));
                    reqStartDate    = this.getValue(results.getString(12));
                }
                else
                {
                    // the query before 12c has no ERRORS column
                    errors          = "-";
                    additionalInfo  = this.getValue(results.getString(10));
                    reqStartDate    = this.getValue(results.getString(11));
                }
                
                cputime             = this.getFormatTime(jobCpuTime);
                runDuration         = this.getFormatTime(runningDuration);
                
                reqStartDate        = this.dateFormat(reqStartDate);
                logDate             = this.dateFormat(logDate);
                
                String sessionSerialNumber = "";
                
                if(sessionId.indexOf(",")>-1)
                {           
                    sessionSerialNumber = sessionId.substring(sessionId.indexOf(",")+1,sessionId.length()).trim();
                    sessionId           = sessionId.substring(0,sessionId.indexOf(",")).trim();                    
                }
                else
                    sessionSerialNumber = "-";
                
                // Durations of '0 00:10:00' and '0 00:02:30' give 600.0 and then 150.0, so 600.0
                // is returned; a zero duration in the first row ends the scan with 0 and an empty
                // list.
                if(cnt==0)
                {
                    maxJobRunTime=runDuration;
                    if(maxJobRunTime==0)
                    {
                        break;
                    }
                }
                
                if(runDuration>0)
                {
                    String maxJobRunTimeDD      = (owner+fieldSep+jobName+fieldSep+status+fieldSep+instanceId+fieldSep+sessionId+fieldSep+sessionSerialNumber+fieldSep+cputime+fieldSep+runDuration+fieldSep+reqStartDate+fieldSep+logDate + fieldSep+errors+fieldSep+additionalInfo);
                    maxJobRunTimeDDList.add(maxJobRunTimeDD);                
                    cnt++;
                }
                if(cnt==5)
                {
                    break;
                }
            }            
            System.out.println(this.entity + " maxRunTime::"+maxJobRunTime+"targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);
            System.out.println(this.entity + " maxJobRunTimeDDList::"+maxJobRunTimeDDList+"targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);
        }
        catch(Exception ex)
        {            
            this.logToErrorFile("Error  :",this.entity + " Exception in getMaxJobRunTime() targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid,ex.toString());
            maxJobRunTime=-1;
        }
        finally
        {
            this.closeRs(results);            
        }      
        return maxJobRunTime;        
    }
    
    private double getSuccessfullJobs(Connection conn,Statement stmt,int runPeriod)
    {
        // Counts dba_jobs that are not broken, have no failures, and last ran in the five minutes
        // before SYSDATE; that window is written into the query text. A null connection or a
        // failure returns -1.
        if(conn==null || stmt==null)
        {
            this.logToErrorFile("Error  :",this.entity ,"Connection is null in getRunningJobs() targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);            
            return -1;
        }
        
        double successfullJobs = 0;
        ResultSet results = null;
        String qSuccessfullJobs="Select log_user,job,to_char(last_date, 'YYYY-mm-dd HH24:MI:SS') last_date,"
            + "to_char(next_date, 'YYYY-mm-dd HH24:MI:SS') next_date,what as jobname from dba_jobs where "
            + "to_char(last_date, 'YYYY-mm-dd HH24:MI:SS') > to_char(SYSDATE-5/(24*60), 'YYYY-mm-dd HH24:MI:SS') "
            + " and broken = 'N' and failures=0";
     
        
        String owner            ="";
        String jobName          ="";
        String runningInstance  ="";        
        String cpuUsed          ="";
        String click_id         ="";                
        
        try
        {
            System.out.println(this.entity + " successJobsQuery::"+qSuccessfullJobs+"targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);
            results=stmt.executeQuery(qSuccessfullJobs);
            while(results.next())
            {
                owner                   = this.getValue(results.getString(1));
                jobName                 = this.getValue(results.getString(2));
                runningInstance         = this.getValue(results.getString(3));
                cpuUsed                 = this.getValue(results.getString(4));                
                click_id                = this.getValue(results.getString(5));                
                                
                // Despite the variable names, each row holds log user, job number, last date, next
                // date and job text in query column order, joined by fieldSep, and the dates keep
                // their to_char layout.
                String job_id            = owner+fieldSep+jobName+fieldSep+runningInstance+fieldSep+cpuUsed+fieldSep
                    +click_id;
                successfullJobsDDList.add(job_id);
            }
            
            successfullJobs=successfullJobsDDList.size();        
            System.out.println(this.entity + " successfullJobsDDList::"+successfullJobsDDList+"targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);
            System.out.println(this.entity + " successfullJobs::"+successfullJobs+"targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid);
                        
        }
        catch(Exception ex)
        {            
            this.logToErrorFile("Error  :",this.entity + " Exception in getSuccessfullJobs() targetHost:"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo +" SID :"+this.oraSid,ex.toString());
            successfullJobs=-1;
        }
        finally
        {
            this.closeRs(results);            
        }                
        return successfullJobs;        
    }
    
    private String getValue(String value)
    {
        // Trims the text and turns null or all-blank values into '-', the marker that the date and
        // number helpers test for.
        if((value != null) && (value.trim().length() !=0))
    	{
    		value=value.trim();
    	}
    	else
    	{
    		value="-";
    	}
    	return value;
    }
    
    // Converts a "<days> <hh:mm:ss>" interval into seconds
    private double getFormatTime(String timeD)
    {
         // Input in 'days hh:mm:ss' form, such as '1 02:03:04.5', gives 86400 + 7200 + 180 + 4.5 =
         // 93784.5. Text without exactly two space-separated parts, such as '-', leaves days and
         // time at '0' and yields 0.
         StringTokenizer st=null;
         StringTokenizer stHour=null;
        
         String days="0";
         String time="0";
         String hours="0";
         String minutes="0";
         String seconds="0";
         double d = 0;
         double h = 0;
         double m = 0;
         double s = 0;
         double ttime = 0;
         try
         {
            //DAY TIME
            st=new StringTokenizer(timeD," ");
            
            if(st.countTokens()==2)
            {
                days=st.nextToken();
                time=st.nextToken();
            }
            
            //hours
            stHour=new StringTokenizer(time,":");
            
            // A time part without exactly three colon fields leaves hours, minutes and seconds at
            // 0, so only the days are counted.
            if(stHour.countTokens()==3)
            {
                hours   = stHour.nextToken();
                minutes = stHour.nextToken();
                seconds = stHour.nextToken();
            }
	    
            d=this.getDoubleValue(days);
            h=this.getDoubleValue(hours);
            m=this.getDoubleValue(minutes);
            s=this.getDoubleValue(seconds);
	    
            // Scaling applies only to positive parts; seconds are added as parsed, including any
            // fraction.
            if(d>0)
            {
                d=d*24*60*60;
            }
            
            if(h>0)
            {
                h=h*60*60;
            }
            
            if(m>0)
            {
                m=m*60;
            }
	    
            ttime=d+h+m+s;
         }
         catch(Exception ex)
         {
            // ttime is assigned only after every part is parsed, so any exception returns 0.
            ex.printStackTrace();
         }
         return ttime;
    }
    
    private String dateFormat(String sdate)
    {
        // '-' maps straight to '-'. Other text is cut at the first '+' to drop a zone offset,
        // parsed with ssdf and reformatted with sdf, and gives '-' when parsing fails.
        String opDate = "-";      
        if(!sdate.equalsIgnoreCase("-"))
        {
            try
            {
                if(sdate.indexOf("+")>-1)            
                {
                    sdate  = sdate.substring(0,sdate.indexOf("+")).trim();
                }            
                
                Date d = ssdf.parse(sdate);
                opDate = sdf.format(d);            
            }
            catch (ParseException e) 
            {
                e.printStackTrace();
                opDate = "-";
            }         	
        }
        return opDate;
    }
    
    private String dateFormatSS(String sdate)
    {
        // Like dateFormat but with the fraction-free ssdfJob pattern and no offset stripping; text
        // that does not match gives '-'.
        String opDate = "-";      
        if(!sdate.equalsIgnoreCase("-"))
        {
            try
            {                
                Date d = ssdfJob.parse(sdate);
                opDate = sdf.format(d);            
            }
            catch (ParseException e) 
            {
                e.printStackTrace();
                opDate = "-";
            }         	
        }
        return opDate;
    }
    private String dateFormatMonth(String sdate)
    {
        // Parses the month-name layout with ssdfm; '-' or text that cannot be parsed gives '-'.
        String opDate = "-";      
        if(!sdate.equalsIgnoreCase("-"))
        {
            try
            {
                Date d = ssdfm.parse(sdate);
                opDate = sdf.format(d);            
            }
            catch (ParseException e) 
            {
                e.printStackTrace();
                opDate = "-";
            }         	
        }
        return opDate;
    }
    
    private double getDoubleValue(String str)
    {
        // Returns 0 for '-' and for text that Double.parseDouble rejects, after printing the
        // error.
        double dVal=0;
        if(!str.equalsIgnoreCase("-"))
        {
            try
            {
                dVal=Double.parseDouble(str);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return dVal;
    }
    private void closeRs(ResultSet rs)
    {
    	// A null ResultSet does nothing, so callers may close one that was never opened or was
    	// already closed; errors from close are dropped without printing.
    	if( rs != null )
    	{
    		try
    		{
    			rs.close();
    			rs = null ;
    		}
    		catch( Exception e )
    		{
    		}
    	}
    }

    private void closeStmt(Statement stmt )
    {
    	// Null does nothing; close errors, including throwables that are not Exceptions, are
    	// printed and not rethrown, so the connection close after it in the same finally still
    	// runs.
    	if( stmt != null )
    	{
    		try
    		{
    			stmt.close();
    			stmt = null;
    		}
    		catch(Exception e )
    		{
    			e.printStackTrace();
    		}
    		catch(Throwable th)
    		{
			th.printStackTrace();
		}
    	}
    }

    private void closeConn(Connection conn )
    {
    	// Follows the same pattern as closeStmt; called from the finally block of computeMeasures
    	// and on the statement-creation failure path.
    	if( conn != null )
    	{
    		try
    		{
    			conn.close();
    			conn = null;
    		}
    		catch(Exception e )
    		{
    			e.printStackTrace();
    		}
    		catch(Throwable th)
    		{
			th.printStackTrace();
		}
    	}
    }	
    
    @Override
    public void freeTest()
    {
        // Replaces all six detail lists with empty ones; flags such as isFirstTime and the init
        // results carry over.
        failedJobsList_dd               =new ArrayList();
        brokenJobsList_dd               =new ArrayList();
        runningJobsDDList               =new ArrayList();        
        maxJobCpuTimeDDList             =new ArrayList();
        maxJobRunTimeDDList             =new ArrayList();        
        successfullJobsDDList           =new ArrayList();
    }
    
/**
 * Polls forever, three seconds apart, with a new empty Hashtable each time; an interrupted sleep
 * is ignored and the poll still runs.
 */
public static void main(String args[])
    {            
        OraJobsTest ojt=new OraJobsTest(args);        
        while(true)
        {
            int i=0;
            i++;
            try
            {
                Thread.sleep(3000);
            }
            catch(Exception ex)
            {
            }
            Hashtable zht = new Hashtable();
            ojt.computeMeasures(zht);
        }
    }
}
