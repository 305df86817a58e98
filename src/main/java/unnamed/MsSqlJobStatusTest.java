/*
 * Measures SQL Server Agent jobs on one instance by querying the msdb job history, sessions and
 * schedules, and reports per-job values through addNewMeasure along with detail text for
 * drill-down. The constructor turns the parameters into connection settings and a job filter. Each
 * computeMeasures call opens a connection, builds the history queries for the configured measure
 * count, passes them to executeQuery and closes the connection. executeQuery parses the delimited
 * rows and counts only runs newer than those remembered from the previous cycle. With six or more
 * measures it also adds each job's current running time and its average successful duration, using
 * getCurrentRunningJobs and the success query. State carried between cycles includes
 * previousJobHash, prevDate with dateCondition, the version-check flags and the case-insensitive
 * display-name registry in infoCaseList and infoCaseHash.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * One instance is kept across cycles, so the fields that computeMeasures and executeQuery do not
 * reset carry state from one call to the next.
 */
public class MsSqlJobStatusTest extends GenericTest {

    /**
     * Connection wrapper for the current cycle. It is created at the start of computeMeasures and
     * used by executeQuery and getCurrentRunningJobs. It is closed and set to null in the finally
     * block, so those two methods work only while computeMeasures is running.
     */
    public MsSqlDbStats sp = null;

    public String user ;
    public String password;
    /**
     * Holds the raw jobname parameter at first. The constructor rewrites it through
     * handleMultipleJobList into quoted SQL literal text such as 'a','b', which is then built into
     * jobCondition.
     */
    public String userJobName;
    public String instance=null;
    /**
     * These defaults are overwritten by getValueForParam in the constructor. domain gets "none"
     * back when the parameter is null, and ssl is normalized there.
     */
    public String domain="none";
    public String ssl="false";
    /**
     * Column separator passed to every sp.executeQuery call and used again by StringTokenizer to
     * split each returned row, so both uses must agree. It also joins the fields of the detail
     * lines built for ddJobStatHash.
     */
    public String delim=";";
    /**
     * Unquoted job names from the jobname parameter, in input order. They are used for default
     * measures and as the job list when a named-job cycle returns no history rows.
     */
    public ArrayList userJobList = new ArrayList();
    /**
     * Maps each job name to its [run date, run time] as Doubles, taken from the previous cycle's
     * rows. It is empty until a cycle with results completes, and while it is empty no runs are
     * counted.
     */
    private Hashtable previousJobHash = new Hashtable();
    private ArrayList  currentDtList=null;
    /**
     * Set by handleMultipleJobList when the parameter contains a comma. It chooses between IN and
     * = when jobCondition is built.
     */
    private boolean isMultipleJobs=false;
    private boolean isNTLMv2 = false;
    private String jobStatsQuery="";
    /**
     * The version check runs once per instance. validCheckDone stays false until getVersion
     * returns a non-empty map. isSql2k8AndAbove (major version 10 or higher) decides whether the
     * running-jobs query is sent.
     */
    private boolean isSql2k8AndAbove = false;
    private boolean validCheckDone=false;
    /**
     * Built once in the constructor; it does not depend on the job filter.
     */
    private String currExecQuery="";
    /**
     * Detail rows keyed by display name. ddRunTimeHash is replaced in each executeQuery call with
     * the lines for new runs. ddExecJobHash receives slow-run lines and is emptied only by
     * freeTest.
     */
    public Hashtable ddRunTimeHash = new Hashtable();
    public Hashtable ddExecJobHash = new Hashtable();
    /**
     * Parses the server time and job start time returned by currExecQuery. dateVal is scratch
     * space for those parses.
     */
    private SimpleDateFormat ssdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Date dateVal =null;

    /**
     * prevDate is the server date of the last cycle as yyyyMMdd text, and dateCondition is the
     * yyyyMMdd integer of the day before it. dateCondition stays 0 until the first successful date
     * query, and 0 sets no lower bound on run_date.
     */
    private String prevDate="";
    private int dateCondition=0;

    /**
     * Empty in all-jobs mode; otherwise an SQL condition on sj.name that is appended to the
     * named-job queries.
     */
    private String jobCondition="";
    private boolean allJobs2Include=false;
    /**
     * fieldSep is static and shared by all instances. The first constructor to find it empty fills
     * it from EgTesterInfo while holding the sync0 lock. It separates the fields of the slow-run
     * detail text.
     */
    private static String sync0 = new String("x");
    private static String fieldSep = new String("");

    /**
     * Stays empty unless computeMeasures takes the branch for six or more measures.
     */
    private String successJobQuery ="";
    /**
     * Seconds passed to MsSqlDbStats and setConnection. It falls back to 120 when the parameter is
     * absent or not a number.
     */
    private int timeoutSecs=120;

    /**
     * Per-cycle output. Each entry is a two-element list of job name and its list of Double
     * values. executeQuery and addDefaultMeasures append to it, and the publishing loop in
     * executeQuery reads it.
     */
    private ArrayList outMeasList;

    /**
     * infoCaseHash maps a lower-cased job name to the original spellings seen so far. infoCaseList
     * holds every display name handed out. Both persist across cycles so a job keeps the same
     * display name.
     */
    private Hashtable infoCaseHash = new Hashtable();
    private ArrayList infoCaseList = new ArrayList();

    /**
     * Reads the test parameters, normalizes them and builds the fixed running-jobs query. No
     * connection is opened here.
     */
    public MsSqlJobStatusTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);

        user = getValueForParam("user") ;
        password = getValueForParam("password") ;
        userJobName=getValueForParam("jobname") ;
        instance=getValueForParam("instance") ;
        domain=getValueForParam("domain") ;
        ssl=getValueForParam("ssl") ;
        if(domain ==null) {
            domain="none";
        }

        // A null password, or the words NULL or none in any case, become an empty string before
        // being passed to the connection.
        if(password==null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
        {
            password="";
        }

        String ntlmv2=getValueForParam("isntlmv2");

        // Only true, yes and y, in any case and with surrounding spaces ignored, turn NTLMv2 on.
        // Any other value, or no parameter, leaves it off.
        if(ntlmv2!=null && (ntlmv2.trim().equalsIgnoreCase("true") || ntlmv2.trim().equalsIgnoreCase("yes")|| ntlmv2.trim().equalsIgnoreCase("y") )) {
            isNTLMv2=true;
        } else {
            isNTLMv2=false;
        }

        // Only y and yes are rewritten to "true". Any other value, including "true" itself, is
        // passed on unchanged.
        if(ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")) ) {
            ssl="true";
        }

        // "none" means all jobs are monitored. jobCondition is then left empty, as the all-jobs
        // queries do not use it.
        if(userJobName!=null && userJobName.equalsIgnoreCase("none"))
            allJobs2Include=true;
        else
        {
            // Must run before jobCondition is built, because it rewrites userJobName into quoted
            // text and sets isMultipleJobs.
            handleMultipleJobList();

            if(isMultipleJobs) {
                // Example: jobname a,b gives sj.name in ('a','b'), and a single name x gives
                // sj.name = 'x'.
                jobCondition="sj.name in ("+ userJobName + ")";
            }
            else {
                jobCondition="sj.name = "+userJobName+"";
            }
        }
        String strTimeOUtSecs=getValueForParam("timeout(seconds)");
        if(strTimeOUtSecs==null || strTimeOUtSecs.equalsIgnoreCase("NULL") || strTimeOUtSecs.equalsIgnoreCase("none")) {
            strTimeOUtSecs="120";
        }
        // A non-numeric value such as 2m falls back to 120 seconds through the catch.
        try {
            timeoutSecs=Integer.parseInt(strTimeOUtSecs);

        }catch(Exception ex) {
            timeoutSecs=120;
        }

        {
            // Takes only the most recent Agent session (the one with the largest agent_start_date)
            // and returns jobs that have started but not stopped. Each row holds the server time,
            // the job name and the start time. getCurrentRunningJobs expects exactly these three
            // columns.
            StringBuffer buff =new StringBuffer();
            buff.append("SELECT GETDATE(),sj.name ,sja.start_execution_date FROM msdb.dbo.sysjobactivity AS sja INNER  JOIN ");
            buff.append("msdb.dbo.sysjobs AS sj ON sja.job_id = sj.job_id JOIN msdb.dbo.syssessions sess ON sess.session_id = sja.session_id ");
            buff.append("JOIN(SELECT MAX( agent_start_date ) AS max_agent_start_date FROM  msdb.dbo.syssessions) sess_max ON  ");
            buff.append("sess.agent_start_date = sess_max.max_agent_start_date WHERE sja.start_execution_date IS NOT NULL AND sja.stop_execution_date IS NULL");
            this.currExecQuery = buff.toString();
            // The second length check inside the lock means only the first instance to take the
            // lock calls EgTesterInfo; any later instance finds fieldSep already set.
            if(fieldSep.length()==0) {
                synchronized(sync0) {
                    if(fieldSep.length()==0) {
                        fieldSep= new EgTesterInfo("agent").getDDSeparator1();
                    }
                }
            }
        }

        needAgentlessDD=true;
    }

    /**
     * Runs one monitoring cycle. It connects to msdb, picks the shape of the history query from
     * measureCount and the job filter, and passes the result to executeQuery. Any exception is
     * logged and ends the cycle without updating previousJobHash. The finally block closes the
     * connection in every case.
     */
    @Override
    public void computeMeasures(Hashtable params)
    {
        try
        {
            // A new connection is made every cycle, using the credentials, domain, instance, ssl,
            // NTLMv2 and timeout settings read in the constructor.
            sp = new MsSqlDbStats(targetHost, portNo, "msdb", user, password,domain, instance,ssl,true,isNTLMv2,timeoutSecs);

            sp.setConnection(timeoutSecs);
            if(sp==null) {
                logToErrorFile("Error :", entity, " Connection is null targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+ instance);
                if(allJobs2Include==false){
                    addDefaultMeasures(null);
                }
                return ;
            }
            // Recreated before any query runs, because both addDefaultMeasures and executeQuery
            // append to it.
            outMeasList=new ArrayList();
            StringBuffer buff =new StringBuffer();

            StringBuffer buffSucs =new StringBuffer();

            // With fewer than six measures, only rows from the day before the server's current
            // date onward are read. This lets each cycle find new runs without scanning the whole
            // history.
            if(measureCount<6) {
                // Asks the server, not the local machine, for today's date as yyyyMMdd, so the
                // filter follows the server's clock.
                String queryForDt="SELECT CONVERT(VARCHAR(8), getdate(), 112) AS [YYYYMMDD]";
                ArrayList dateOut = sp.executeQuery(queryForDt, delim, -1);
                System.out.println(entity+ " ::dateOut- >"+dateOut+" :"+new Date());
                String currDate="";
                if(dateOut != null && dateOut.size() > 0) {
                    currDate = (String)dateOut.get(0);
                    // The previous-day bound is recomputed on the first cycle and whenever the
                    // server date changes. Otherwise the stored dateCondition is reused.
                    if(currDate != null && currDate.length() > 0 && ((prevDate == null|| prevDate.length() == 0)||(prevDate.equalsIgnoreCase(currDate)==false)))
                    {
                        dateCondition=getPreviousDate(currDate);
                    }
                }

                if(allJobs2Include)
                {
                    // Keeps only job outcome rows (step_id 0), numbers each job's rows newest
                    // first and keeps at most ten per job. The outer apply adds the latest
                    // schedule's next run date and time, or 0 when the job has no schedule. Status
                    // codes 1, 0 and 3 become Success, Failed and Cancelled; any other code comes
                    // back as NULL.
                    buff.append("select * from (select sj.name as Job_Name,case sjh.run_status when 1 then 'Success' when 0 then 'Failed' ");
                    buff.append("when 3 then 'Cancelled' end as Job_Status, sjh.run_duration as ");
                    buff.append("Elapsed_Time,sjh.run_date as Job_Run_Date,sjh.run_time as Job_Run_Time,sjh.server as Job_Run_Server,sjh.message as ");
                    buff.append("Message,isnull(ss.next_run_date,0) as next_run_date, isnull(ss.next_run_time,0) as next_run_time ,");
                    buff.append("row_number() over(partition by sj.name order by sjh.run_date desc,sjh.run_time desc) as row from msdb.dbo.sysjobhistory sjh ");
                    buff.append("inner join msdb.dbo.sysjobs sj on sjh.job_id=sj.job_id outer apply (select top 1 s.next_run_date, s.next_run_time from msdb.dbo.sysjobschedules s where s.job_id=sj.job_id order by s.next_run_date desc, s.next_run_time desc) ss where sjh.step_id=0 and sjh.run_date>="+dateCondition);
                    buff.append(") as a where a.row <=10 ");
                }
                else{

                    // Same as the all-jobs query with jobCondition appended, so only the
                    // configured job names are returned.
                    buff.append("select * from (select sj.name as Job_Name,case sjh.run_status when 1 then 'Success' when 0 then 'Failed' ");
                    buff.append("when 3 then 'Cancelled' end as Job_Status, sjh.run_duration as ");
                    buff.append("Elapsed_Time,sjh.run_date as Job_Run_Date,sjh.run_time as Job_Run_Time,sjh.server as Job_Run_Server,sjh.message as ");
                    buff.append("Message,isnull(ss.next_run_date,0) as next_run_date, isnull(ss.next_run_time,0) as next_run_time ,");
                    buff.append("row_number() over(partition by sj.name order by sjh.run_date desc,sjh.run_time desc) as row from msdb.dbo.sysjobhistory sjh ");
                    buff.append("inner join msdb.dbo.sysjobs sj on sjh.job_id=sj.job_id outer apply (select top 1 s.next_run_date, s.next_run_time from msdb.dbo.sysjobschedules s where s.job_id=sj.job_id order by s.next_run_date desc, s.next_run_time desc) ss where sjh.step_id=0 and sjh.run_date>="+dateCondition);
                    buff.append(" and "+jobCondition + " ) as a where a.row <=10 ");

                }
                // Set even when the date query returned nothing. In that case prevDate is empty
                // and the bound is recomputed on the next cycle.
                prevDate=currDate;
            }
            else {

                // With six or more measures, the history is not limited by date. A second query
                // collects each job's last ten successful runs for the average duration.
                if(allJobs2Include)
                {
                    buff.append("select * from (select sj.name as Job_Name,case sjh.run_status when 1 then 'Success' when 0 then 'Failed' ");
                    buff.append("when 3 then 'Cancelled' end as Job_Status, sjh.run_duration as ");
                    buff.append("Elapsed_Time,sjh.run_date as Job_Run_Date,sjh.run_time as Job_Run_Time,sjh.server as Job_Run_Server,sjh.message as ");
                    buff.append("Message,isnull(ss.next_run_date,0) as next_run_date, isnull(ss.next_run_time,0) as next_run_time ,");
                    buff.append("row_number() over(partition by sj.name order by sjh.run_date desc,sjh.run_time desc) as row from msdb.dbo.sysjobhistory sjh ");
                    buff.append("inner join msdb.dbo.sysjobs sj on sjh.job_id=sj.job_id outer apply (select top 1 s.next_run_date, s.next_run_time from msdb.dbo.sysjobschedules s where s.job_id=sj.job_id order by s.next_run_date desc, s.next_run_time desc) ss where sjh.step_id=0 ");
                    buff.append(" ) as a where a.row <=10 ");
                }
                else{

                    buff.append("select * from (select sj.name as Job_Name,case sjh.run_status when 1 then 'Success' when 0 then 'Failed' ");
                    buff.append("when 3 then 'Cancelled' end as Job_Status, sjh.run_duration as ");
                    buff.append("Elapsed_Time,sjh.run_date as Job_Run_Date,sjh.run_time as Job_Run_Time,sjh.server as Job_Run_Server,sjh.message as ");
                    buff.append("Message,isnull(ss.next_run_date,0) as next_run_date, isnull(ss.next_run_time,0) as next_run_time ,");
                    buff.append("row_number() over(partition by sj.name order by sjh.run_date desc,sjh.run_time desc) as row from msdb.dbo.sysjobhistory sjh ");
                    buff.append("inner join msdb.dbo.sysjobs sj on sjh.job_id=sj.job_id outer apply (select top 1 s.next_run_date, s.next_run_time from msdb.dbo.sysjobschedules s where s.job_id=sj.job_id order by s.next_run_date desc, s.next_run_time desc) ss where sjh.step_id=0 ");
                    buff.append(" and "+jobCondition + " ) as a where a.row <=10 ");

                }

                // Query for the recent 10 successful runs.
                if(allJobs2Include) {
                    // Filters on run_status 1, so every returned row is a successful run.
                    // executeQuery reads only the name and the duration from these rows.
                    buffSucs.append("select * from (select sj.name as Job_Name,case sjh.run_status when 1 then 'Success'");
                    buffSucs.append("end as Job_Status, sjh.run_duration as ");
                    buffSucs.append("Elapsed_Time,sjh.run_date as Job_Run_Date,sjh.run_time as Job_Run_Time,sjh.server as Job_Run_Server,sjh.message as ");
                    buffSucs.append("Message,isnull(ss.next_run_date,0) as next_run_date, isnull(ss.next_run_time,0) as next_run_time ,");
                    buffSucs.append("row_number() over(partition by sj.name order by sjh.run_date desc,sjh.run_time desc) as row from msdb.dbo.sysjobhistory sjh ");
                    buffSucs.append("inner join msdb.dbo.sysjobs sj on sjh.job_id=sj.job_id outer apply (select top 1 s.next_run_date, s.next_run_time from msdb.dbo.sysjobschedules s where s.job_id=sj.job_id order by s.next_run_date desc, s.next_run_time desc) ss where sjh.step_id=0 and sjh.run_status=1 ");
                    buffSucs.append(") as a where a.row <=10 ");
                }
                else {
                    buffSucs.append("select * from (select sj.name as Job_Name,case sjh.run_status when 1 then 'Success' ");
                    buffSucs.append("end as Job_Status, sjh.run_duration as ");
                    buffSucs.append("Elapsed_Time,sjh.run_date as Job_Run_Date,sjh.run_time as Job_Run_Time,sjh.server as Job_Run_Server,sjh.message as ");
                    buffSucs.append("Message,isnull(ss.next_run_date,0) as next_run_date, isnull(ss.next_run_time,0) as next_run_time ,");
                    buffSucs.append("row_number() over(partition by sj.name order by sjh.run_date desc,sjh.run_time desc) as row from msdb.dbo.sysjobhistory sjh ");
                    buffSucs.append("inner join msdb.dbo.sysjobs sj on sjh.job_id=sj.job_id outer apply (select top 1 s.next_run_date, s.next_run_time from msdb.dbo.sysjobschedules s where s.job_id=sj.job_id order by s.next_run_date desc, s.next_run_time desc) ss where sjh.step_id=0 and sjh.run_status=1 ");
                    buffSucs.append(" and "+jobCondition + " ) as a where a.row <=10 ");

                }
            }
            // Both queries are kept in fields because executeQuery reads successJobQuery from the
            // field rather than from a parameter.
            this.jobStatsQuery = buff.toString();
            this.successJobQuery=buffSucs.toString();
            executeQuery(jobStatsQuery);

        }
        catch (Exception e)
        {  logToErrorFile("Error :", entity+" computeMeasures targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
            System.out.println("Exception occured in computeMeasures()==>"+ e.toString());
            e.printStackTrace();
            return;
        }
        finally {
            // The empty catch also covers sp being null when the connection could not be created,
            // so the finally block never throws.
            try {
                sp.close();
            }catch(Exception ex) {

            }
            // Cleared so the next cycle cannot reuse a closed connection.
            sp=null;
        }
    }

    /**
     * Turns the history rows into measures for this cycle and publishes them. When a previous
     * cycle exists it makes two passes over the rows: the first counts new runs and sums their
     * durations per job, the second builds one detail line per new run. It then adds running-job
     * and success-average values when measureCount is six or more, and assigns stable display
     * names. At the end it stores this cycle's first row per job as previousJobHash. It must be
     * called while sp is open.
     */
    public void executeQuery(String testQuery)
    {

        Object timeOUtException =null;
        String jobName =null;
        String jobStatus =null;
        String runDuration =null;
        String jobDate =null;
        String jobTime =null;
        String jobServer =null;
        String jobMessage =null;
        String elapTime="";
        String elapTimeSecs="";
        // Status code of the current row: 1 for success, 0 for failed, 3 for cancelled. A status
        // matching none of these keeps the value from an earlier row, starting at -5.
        double consFactor=-5;
        Object objForMem=null;

        // Replaced on each call so the detail rows describe only this cycle's new runs.
        ddRunTimeHash=new Hashtable();
        // jobDetailHash becomes the next previousJobHash. allJobsList collects each job name once,
        // in row order. sumSucsDurHash maps a job name to the seconds of its successful runs.
        Hashtable jobDetailHash = new Hashtable();
        ArrayList allJobsList= new ArrayList();
        Hashtable sumSucsDurHash = new Hashtable();

        System.out.println(entity+":testQuery:"+testQuery+" targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" :"+new Date());
        System.out.println(entity+":Before executing test query targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" :"+new Date());
        ArrayList testResults = sp.executeQuery(testQuery,delim, -1);
        System.out.println(entity+":After executing test query targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" :"+new Date());
        //Temp hash for storing the measurements
        Hashtable measureHash = new Hashtable();
        // Maps a job name to [new run count, total seconds, status code of the first new run
        // counted].
        Hashtable tempDurationHash = new Hashtable();
        // Detailed diagnosis for jobs running longer than their average successful run
        Hashtable slowRunHash = new Hashtable();
        // Maps a job name to its list of detail lines, one for each new run.
        Hashtable ddJobStatHash = new Hashtable();
        if(testResults != null && testResults.size() > 0) {
            ArrayList errorMsg = new ArrayList();
            String tempDuration="";
            for(int i = 0; i < testResults.size(); i++) {
                String perLine = (String)testResults.get(i);
                if(perLine != null && perLine.length() > 0)
                {
                    StringTokenizer tokenizer = new StringTokenizer(perLine, delim);
                    // Ten columns are expected: name, status, duration, date, time, server,
                    // message, next run date, next run time and row number. A message that
                    // contains the delimiter gives a different count. Such a row is skipped.
                    if(tokenizer.countTokens() == 10)
                    {

                        jobName = tokenizer.nextToken();
                        jobStatus = tokenizer.nextToken();
                        runDuration = tokenizer.nextToken();
                        jobDate = tokenizer.nextToken();
                        jobTime = tokenizer.nextToken();
                        jobServer = tokenizer.nextToken();
                        jobMessage = tokenizer.nextToken();
                        // run_duration arrives as an HHMMSS-style number without zero padding, so
                        // it is turned into HH:mm:ss text before being converted to seconds.
                        elapTime=timeFormat(runDuration);

                        if(jobName == null || jobName.length() == 0) continue;
                        if(allJobsList != null && !allJobsList.contains(jobName))
                            allJobsList.add(jobName);
                        if(jobStatus == null || jobStatus.length() == 0) jobStatus = "-5";
                        if(jobTime == null || jobTime.length() == 0) jobTime = "-5";
                        if(jobDate == null || jobDate.length() == 0) jobDate = "-5";
                        if(jobServer == null || jobServer.length() == 0) jobServer = "-";
                        if(jobMessage == null || jobMessage.length() == 0) jobMessage = "-";

                    }
                    else continue;

                    // Converted for every parsed row, but used only if the row passes the
                    // newer-than-previous test below.
                    double tempDurationDouble=elapTimeToSecs(elapTime);
                    // Maps the status text to the code stored as the third measure; for example,
                    // Failed gives 0.
                    if(jobStatus.trim().equalsIgnoreCase("Success")) {
                        consFactor=1;
                    }else if(jobStatus.trim().equalsIgnoreCase("Failed")) {
                        consFactor=0;
                    }
                    else if(jobStatus.trim().equalsIgnoreCase("Cancelled") || jobStatus.trim().equalsIgnoreCase(".") || jobStatus.trim().equalsIgnoreCase("NULL")) {
                        consFactor=3;
                    }

                    // Only the first row met for each job is kept, whether or not it is new. Its
                    // run date and time become that job's reference point for the next cycle.
                    if(jobDetailHash != null && jobDetailHash.containsKey(jobName) == false)
                    {
                        ArrayList detList = new ArrayList();
                        detList.add(new Double(jobDate));
                        detList.add(new Double(jobTime));
                        jobDetailHash.put(jobName, detList);
                    }

                    // On the first cycle previousJobHash is empty, so nothing is counted and
                    // measureHash stays empty. That cycle therefore reports defaults instead of
                    // counting old history as new runs.
                    if(previousJobHash != null && (previousJobHash.isEmpty() == false) && (previousJobHash.size() > 0)) {
                        ArrayList preDateTimeList=(ArrayList)previousJobHash.get(jobName);
                        // A job absent from the previous cycle has no reference point, so every
                        // one of its returned rows counts as new.
                        if(preDateTimeList != null && preDateTimeList.size() == 2) {
                            double preDate=(Double)preDateTimeList.get(0);
                            double preTime=(Double)preDateTimeList.get(1);

                            // Run dates are yyyyMMdd numbers and times are HHMMSS numbers, so
                            // numeric order is time order. A row is dropped when its date is
                            // earlier, or when neither its date nor its time is later. For
                            // example, with a stored time of 100000 on the same date, 93000 and
                            // 100000 are dropped and 100500 is counted.
                            double currDate=Double.parseDouble(jobDate);
                            double currTime=Double.parseDouble(jobTime);

                            // Skip runs already seen in the previous cycle
                            if(currDate < preDate || ((currDate < preDate) && (currTime >= preTime)) || ((currDate <= preDate) && (currTime <= preTime)))
                            {
                                continue;
                            }


                        }

                        // A job's first new run creates its summary with a count of 1. Later new
                        // runs add to the count and the total, but keep the first run's status
                        // code.
                        if(tempDurationHash != null && (tempDurationHash.isEmpty() == false) && (tempDurationHash.size() > 0)) {
                            if(tempDurationHash.containsKey(jobName)) {
                                ArrayList consArrayList=(ArrayList)tempDurationHash.get(jobName);
                                if(consArrayList != null && consArrayList.size() > 0) {
                                    double totalRuns=(Double)consArrayList.get(0);
                                    double totalExecTime=(Double)consArrayList.get(1);

		    		     totalRuns++;

		    		     totalExecTime += tempDurationDouble;

		    		     consArrayList.set(0, new Double(totalRuns));
		    		     consArrayList.set(1, new Double(totalExecTime));
		    		     tempDurationHash.put(jobName, consArrayList);
                                }

                            }
                            else {
                                //summary list=totalRuns, totalExecTime, consFactor

                                ArrayList consArrayList = new ArrayList();
                                consArrayList.add(new Double(1));
                                consArrayList.add(new Double(tempDurationDouble));
                                consArrayList.add(new Double(consFactor));
                                tempDurationHash.put(jobName, consArrayList);
                            }
                        }
                        else {
                            // Same initial summary as in the branch above, for the case where the
                            // hash is still empty.
                            ArrayList consArrayList = new ArrayList();
                            consArrayList.add(new Double(1));
                            consArrayList.add(new Double(tempDurationDouble));
                            consArrayList.add(new Double(consFactor));
                            tempDurationHash.put(jobName, consArrayList);
                        }
                    }
                }
            }

            System.out.println(entity+" :allJobsList- >"+allJobsList+" :targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+" :"+new Date());
            System.out.println(entity+":consMeasureHash==>>::"+tempDurationHash+" targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+" :"+new Date());

            if(tempDurationHash == null || tempDurationHash.isEmpty() == true || tempDurationHash.size() == 0) {
            }
            else {
                // Average seconds per new run: for example, two new runs of 30 and 90 seconds give
                // [2, 60, code]. totalRuns is at least 1 for each stored job, so the division is
                // always defined.
                Enumeration eachEntry = tempDurationHash.keys();
                while(eachEntry.hasMoreElements())
                {
                    String durationKey = (String)eachEntry.nextElement();
                    ArrayList durationList = (ArrayList)tempDurationHash.get(durationKey);
                    double totalRuns=(Double)durationList.get(0);
                    double totalExecTime=(Double)durationList.get(1);
                    double totalFactor=(Double)durationList.get(2);
                    double avgElapsTime=-5.0;
                    if(totalRuns >=0 && totalExecTime >= 0) {
                        avgElapsTime = totalExecTime/totalRuns;
                    }

                    ArrayList measureList = new ArrayList();

                    measureList.add(new Double(totalRuns));
                    measureList.add(new Double(avgElapsTime));
                    measureList.add(new Double(totalFactor));
                    measureHash.put(durationKey, measureList);
                }
            }


            System.out.println(entity+" measureHash==>>::"+measureHash+" targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+" :"+new Date());
            System.out.println(entity+" previousJobHash==>>::"+previousJobHash+" targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+" :"+new Date());

            // The detail pass runs only when a previous cycle exists. It uses the same row parsing
            // and the same newer-than-previous test as the counting pass, so each detail line
            // belongs to a counted run.
            if(previousJobHash == null || previousJobHash.isEmpty() == true || previousJobHash.size() == 0) {
            }else {


            for(int i = 0; i < testResults.size(); i++) {
                String perLine = (String)testResults.get(i);
                if(perLine != null && perLine.length() > 0)
                {
                    StringTokenizer tokenizer = new StringTokenizer(perLine, delim);
                    if(tokenizer.countTokens() == 10)
                    {

                        jobName = tokenizer.nextToken();
                        jobStatus = tokenizer.nextToken();
                        runDuration = tokenizer.nextToken();
                        jobDate = tokenizer.nextToken();
                        jobTime = tokenizer.nextToken();
                        jobServer = tokenizer.nextToken();
                        jobMessage = tokenizer.nextToken();
                        elapTime=timeFormat(runDuration);



                        if(jobName == null || jobName.length() == 0) continue;
                        if(jobStatus == null || jobStatus.length() == 0) jobStatus = "-5";
                        if(jobTime == null || jobTime.length() == 0) jobTime = "-5";
                        if(jobDate == null || jobDate.length() == 0) jobDate = "-5";
                        if(jobServer == null || jobServer.length() == 0) jobServer = "-";
                        if(jobMessage == null || jobMessage.length() == 0) jobMessage = "-";

                    }
                    else continue;

                    ArrayList preDateTimeList=(ArrayList)previousJobHash.get(jobName);
                    if(preDateTimeList != null && preDateTimeList.size() == 2) {
                        double preDate=(Double)preDateTimeList.get(0);
                        double preTime=(Double)preDateTimeList.get(1);


                        double currDate=Double.parseDouble(jobDate);
                        double currTime=Double.parseDouble(jobTime);

                        if(currDate < preDate || ((currDate < preDate) && (currTime >= preTime)) || ((currDate <= preDate) && (currTime <= preTime)))
                        {
                            continue;
                        }


                    }

                    if(jobStatus.trim().equalsIgnoreCase("Success")) {
                        consFactor=1;
                    }else if(jobStatus.trim().equalsIgnoreCase("Failed")) {
                        consFactor=0;
                    }
                    else if(jobStatus.trim().equalsIgnoreCase("Cancelled") || jobStatus.trim().equalsIgnoreCase(".") || jobStatus.trim().equalsIgnoreCase("NULL")) {
                        consFactor=3;
                        jobStatus="Cancelled";
                    }



                    // jobTime is also an HHMMSS-style number, so timeFormat gives clock text; for
                    // example, 93000 becomes 09:30:00.
                    String runTime=timeFormat(jobTime);
                    elapTime=timeFormat(runDuration);
                    String tempTimeVal=Double.toString(elapTimeToSecs(elapTime));
                    // The detail line holds the name, status, duration in seconds, run date, run
                    // time, server and message, joined by delim in that order.
                    String durMsg= jobName+delim+jobStatus+delim+tempTimeVal+delim+jobDate+delim+runTime+delim+jobServer+delim+jobMessage;
                    // Lines are kept in row order under the job name.
                    if(ddJobStatHash != null && (ddJobStatHash.isEmpty() == false) && (ddJobStatHash.size() > 0) && ddJobStatHash.containsKey(jobName))
                    {
                        ArrayList msgList= (ArrayList)ddJobStatHash.get(jobName);
                        msgList.add(durMsg);
                        ddJobStatHash.put(jobName, msgList);
                    }else {
                        ArrayList msgList =new ArrayList();
                        msgList.add(durMsg);
                        ddJobStatHash.put(jobName, msgList);
                    }

                }
            }
            }

        }


        // When a named-job cycle returned no rows, the configured names are used instead, so each
        // job still gets a measure row in the six-measure branch.
        if(allJobs2Include==false && ( allJobsList==null || allJobsList.isEmpty()==true || allJobsList.size()==0) && userJobList !=null && userJobList.size() > 0 ) {
            allJobsList = (ArrayList)userJobList.clone();
        }





    ArrayList testResultsSucs=null;

    // The success query is sent only when more than three measures are configured. A failure is
    // printed and leaves testResultsSucs null, so no averages are computed.
    if(measureCount > 3){

            try{
            testResultsSucs=sp.executeQuery(this.successJobQuery,delim, -1);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
    if(testResultsSucs != null && testResultsSucs.size() > 0) {
        ArrayList errorMsg = new ArrayList();
        String tempDuration="";
        for(int i = 0; i < testResultsSucs.size(); i++) {
            String perLine = (String)testResultsSucs.get(i);
            if(perLine != null && perLine.length() > 0)
            {
                StringTokenizer tokenizer = new StringTokenizer(perLine, delim);
                // The success query has the same ten-column layout as the history query, so the
                // same parsing applies.
                if(tokenizer.countTokens() == 10)
                {

                    jobName = tokenizer.nextToken();
                    jobStatus = tokenizer.nextToken();
                    runDuration = tokenizer.nextToken();
                    jobDate = tokenizer.nextToken();
                    jobTime = tokenizer.nextToken();
                    jobServer = tokenizer.nextToken();
                    jobMessage = tokenizer.nextToken();
                    elapTime=timeFormat(runDuration);

                    if(jobName == null || jobName.length() == 0) continue;
                }
                else continue;

                // Each successful run in the result adds its seconds to that job's list, up to ten
                // per job as limited by the query. Zero durations are kept here and skipped only
                // when the values are summed.
                double tempDurationDouble=elapTimeToSecs(elapTime);

                if(sumSucsDurHash != null &&(sumSucsDurHash.isEmpty() == false) && (sumSucsDurHash.size() > 0))
                {
                    if(sumSucsDurHash.containsKey(jobName))
                    {
                        ArrayList durationList = (ArrayList)sumSucsDurHash.get(jobName);
                        durationList.add(new Double(tempDurationDouble));
                        sumSucsDurHash.put(jobName, durationList);
                    }
                    else
                    {
                        ArrayList tempList = new ArrayList();
                        tempList.add(new Double(tempDurationDouble));
                        sumSucsDurHash.put(jobName, tempList);
                    }
                }
                else
                {
                    ArrayList listSP = new ArrayList();
                    listSP.add(new Double(tempDurationDouble));
                    sumSucsDurHash.put(jobName, listSP);
                }

            }

        }
    }

            System.out.println(entity+":jobDetailHash==>>::"+jobDetailHash+" targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+" :"+new Date());
            System.out.println(entity+" sumSucsDurHash==>>::"+sumSucsDurHash+" targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+" :"+new Date());

	// Retried each cycle until getVersion returns a non-empty map. After that, the stored flag is
	// reused.
	if(validCheckDone==false) {
            HashMap versionMap = sp.getVersion(true);
        if(versionMap != null && versionMap.size() > 0)
        {
            String series =(String)versionMap.get("productSeries");
            // productSeries is read as major.minor text, and the part before the first dot is the
            // major version; for example, 10.50 gives 10. A parse failure leaves 9, which is
            // treated as older than version 10.
            String major = series.substring(0, series.indexOf("."));

            int sqlM =9;
            try{
                sqlM= Integer.parseInt(major);
            }catch(Exception ex) {

            }

            if(sqlM >= 10){
              isSql2k8AndAbove = true;
            }
            else {
              isSql2k8AndAbove = false;
            }
            validCheckDone=true;
        }
    }

    // Stays empty on servers below version 10, so every job then takes the not-running path.
    // getCurrentRunningJobs may return null, and the checks below allow for that.
    Hashtable runningJobsHash = new Hashtable();
    if(isSql2k8AndAbove == true) {
        runningJobsHash=getCurrentRunningJobs();
    }



        // Fewer than six measures means three values per job: new run count, average seconds and
        // status code.
        if(measureCount < 6)
        {

            // Measures are reported only when both a previous cycle and new runs exist. Otherwise
            // addDefaultMeasures fills the output from userJobList.
            if(previousJobHash != null && (previousJobHash.isEmpty() == false) && (previousJobHash.size() > 0) && measureHash != null && (measureHash.isEmpty() == false) && (measureHash.size() > 0))
            {

                Enumeration enumLoop = measureHash.keys();

                // Copy of the job list from which each measured job is removed, leaving the listed
                // jobs that had no new run.
                ArrayList loopClone = (ArrayList)allJobsList.clone();

                while(enumLoop.hasMoreElements())
                {
                    String measKey = (String)enumLoop.nextElement();
                    int len = allJobsList.size();

                    // The measure count differs from the job list when some listed jobs had no new
                    // runs. Those jobs are reported below as 0 runs with -5 for average and status.
                    if(measureHash.size()!= len){

                        // In this case only measured jobs that appear in allJobsList are output.
                        // In the else branch every measured job is output directly.
                        for(int i = 0;i < len; i++)
                        {

                            String tempJobname = (String)allJobsList.get(i);
                            if(measKey.equals(tempJobname))
                            {
                                loopClone.remove(tempJobname);
                                ArrayList disResult = new ArrayList();
                                disResult.add(measKey);
                                disResult.add((ArrayList)measureHash.get(measKey));
                                outMeasList.add(disResult);
                            }
                        }
                    }
                    else
                    {
                        System.out.println(entity+" :Measurement INFO ==>"+measKey+"---"+(ArrayList)measureHash.get(measKey)+" targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" :"+new Date());
                        ArrayList resultMesg = new ArrayList();
                        resultMesg.add(measKey);
                        resultMesg.add((ArrayList)measureHash.get(measKey));
                        outMeasList.add(resultMesg);
                    }


                }

                // The listed jobs left in loopClone are added once, after all measured jobs.
                if(measureHash.size()!= allJobsList.size())
                {
                    for(int i = 0;i < loopClone.size(); i++)
                    {

                        String jobInfo = (String)loopClone.get(i);
                        ArrayList tempMesList = new ArrayList();
                        tempMesList.add(new Double(0));
                        tempMesList.add(new Double(-5.0));
                        tempMesList.add(new Double(-5.0));
                        ArrayList resultMesg = new ArrayList();
                        resultMesg.add(jobInfo);
                        resultMesg.add(tempMesList);
                        outMeasList.add(resultMesg);
                    }
                }
            }
            else
            {
                // testResults is passed, so the defaults are 0 runs and -5 values when the query
                // ran, even with no rows. They are -1 values only when it returned null.
                addDefaultMeasures(testResults);
            }
        }
        else
        {

            // Each job in allJobsList gets six values: the three history values, the current run
            // seconds, a 1 or 0 flag for running longer than the success average, and that
            // average.
            for(int i = 0;i < allJobsList.size(); i++)
            {

                String tempJobInfo = (String)allJobsList.get(i);
                if(runningJobsHash !=null && runningJobsHash.size()>0) {
                    if(runningJobsHash.containsKey(tempJobInfo)){
                        // A running job with successful history is compared with the average of
                        // those successful runs.
                        if(sumSucsDurHash.containsKey(tempJobInfo)){
                            ArrayList perJobExecMeas =(ArrayList)measureHash.get(tempJobInfo);
                            if(perJobExecMeas==null || perJobExecMeas.size()==0){
                                perJobExecMeas=new ArrayList();
                                perJobExecMeas.add(new Double(0));
                                perJobExecMeas.add(new Double(0));
                                perJobExecMeas.add(2,new Double(2));
                            }
                            else {
					    // Overwrites the status code with 2 to mark the job as running. This list
					    // is the same object that is stored in measureHash.
					    perJobExecMeas.set(2, new Double(2));
					}


                            String dateInfo="";
                            String dateInfo2="";


                            double currRunDuration=0;
                            double avgPreviousRunDuration=0;

                            // The running-job entry holds [server time, start time, seconds
                            // running], as built by getCurrentRunningJobs.
                            ArrayList runThroughDetHash = (ArrayList)runningJobsHash.get(tempJobInfo);
                            dateInfo=(String)runThroughDetHash.get(0);
                            dateInfo2=(String)runThroughDetHash.get(1);
                            currRunDuration=(Double)runThroughDetHash.get(2);

                            System.out.println(entity+":jobNameInfo:"+tempJobInfo+" :currentRunDuration:"+currRunDuration+" :targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+" :"+new Date());

                            ArrayList lastSuccessRunptionConsDurs = (ArrayList)sumSucsDurHash.get(tempJobInfo);
                            int totalPrevSucsRunsLen=0;
                            double totalSuccsRunGrEq10=0;
				double avgValuePrevRun=0;
				double sumPrevRunDurs=0;
                            // The sum covers only positive durations but is divided by the count
                            // of all stored durations. For example, 60, 0 and 120 give 180 / 3 =
                            // 60, and a current run of 75 seconds then sets the flag to 1 and
                            // stores a detail line.
                            totalPrevSucsRunsLen=lastSuccessRunptionConsDurs.size();
                            for(int i1=0; i1<lastSuccessRunptionConsDurs.size(); i1++){
                                   double val=(Double)lastSuccessRunptionConsDurs.get(i1);
				       if(val >0){
				           sumPrevRunDurs+=val;
          			   }
          			}

          			if(sumPrevRunDurs >0){
		    		   avgValuePrevRun=sumPrevRunDurs/totalPrevSucsRunsLen;
		    		   if(currRunDuration > avgValuePrevRun){
            				  totalSuccsRunGrEq10=1;
            				  // The slow-run detail holds the server time, start time, current
            				  // seconds and average, joined by the shared fieldSep.
            				  String ddMsg=dateInfo+fieldSep+dateInfo2+fieldSep+currRunDuration+fieldSep+avgValuePrevRun;
            				  ArrayList ddList =new ArrayList();
            			  	ddList.add(ddMsg);
            			  	slowRunHash.put(tempJobInfo, ddList);
          			   }
          			}

                            // Appended after the three history values, giving six values in total.
                            perJobExecMeas.add(new Double(currRunDuration));
                            perJobExecMeas.add(new Double(totalSuccsRunGrEq10));
                            perJobExecMeas.add(new Double(avgValuePrevRun));

                            ArrayList jobWithmena= new ArrayList();
                            jobWithmena.add(tempJobInfo);
                            jobWithmena.add(perJobExecMeas);
                            outMeasList.add(jobWithmena);
                            System.out.println(entity+":jobNameInfo:"+tempJobInfo+" :measureValList- >"+perJobExecMeas+" :targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+" :"+new Date());

                        }else {
    				     System.out.println(entity+":jobNameInfo:"+tempJobInfo+" :Job is running for very first time :targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+" :"+new Date());
				// A running job with no successful history gets [0, 0, 2, current seconds, 0, 0],
				// because there is no average to compare against.
				double avgvalueNew=0;
				double currRunDurationNew=(Double)((ArrayList)runningJobsHash.get(tempJobInfo)).get(2);
				ArrayList perJobExecMeasNew= new ArrayList();
				perJobExecMeasNew.add(new Double(0));
				perJobExecMeasNew.add(new Double(0));
				perJobExecMeasNew.add(new Double(2));
				perJobExecMeasNew.add(new Double(currRunDurationNew));
				perJobExecMeasNew.add(new Double(0));
				perJobExecMeasNew.add(new Double(0));

				ArrayList jobWithmenaNew= new ArrayList();
			 	jobWithmenaNew.add(tempJobInfo);
			  	jobWithmenaNew.add(perJobExecMeasNew);
			  	outMeasList.add(jobWithmenaNew);

				System.out.println(entity+":jobNameInfo:"+tempJobInfo+" :measureValList- >"+perJobExecMeasNew+" :targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+" :"+new Date());

                            }

                        }else {
                                // The job is not running, so the current seconds and the flag stay
                                // 0 and only the success average is filled.
                                double totalKRunsDanger=0;
                                double totalPrevKRunsDanger=0;
			      double currRunDuration=0;
			      double totalSucsDanger=0;
			      double avgIncValue=0;

			      ArrayList perJobExecMeasI = (ArrayList)measureHash.get(tempJobInfo);
			      // A job with no new runs starts from [0, 0, -5].
			      if(perJobExecMeasI==null || perJobExecMeasI.size() == 0){
			          perJobExecMeasI=new ArrayList();
			          perJobExecMeasI.add(new Double(0));
			          perJobExecMeasI.add(new Double(0));
			          perJobExecMeasI.add(new Double(-5));
			      }

	             //Average execution time columns are added
		      double totalKRunsIncDuration=0;
		      double totalPrevRunsLen=0;
		      double sumTotalKRunsIncDurationPrevious=0;

			      ArrayList consArraylist = (ArrayList)sumSucsDurHash.get(tempJobInfo);
			      if(consArraylist != null){
			          totalPrevRunsLen=consArraylist.size();
			          for(int i1=0;i1<consArraylist.size();i1++)
			          {
                                       double val=(Double)consArraylist.get(i1);
                                       if(val>0){
				           totalKRunsIncDuration+=val;
				       }
			          }
			      }


				// Average over the stored successful runs, with the same rule as above: positive
				// durations summed, divided by the count of all durations.
				if(totalKRunsIncDuration>0 ){
				 	avgIncValue=totalKRunsIncDuration/totalPrevRunsLen;
			      }



                                perJobExecMeasI.add(new Double(currRunDuration));
                                perJobExecMeasI.add(new Double(totalSucsDanger));
                                perJobExecMeasI.add(new Double(avgIncValue));

                                ArrayList jobWithmena= new ArrayList();
                                jobWithmena.add(tempJobInfo);
                                jobWithmena.add(perJobExecMeasI);
                                outMeasList.add(jobWithmena);
                                System.out.println(entity+":jobNameInfo:"+tempJobInfo+" :measureValList- >"+perJobExecMeasI+" :targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+" :"+new Date());
                            }
                    }else
                    {
                        // Taken when there is no running-jobs data at all. It computes the same
                        // values as the not-running case above.
                        double totalKRunsDanger=0;
                        double totalPrevKRunsDanger=0;
                        double currRunDuration=0;
                        double totalSucsDanger=0;
                        double avgIncValue=0;

                        ArrayList perJobExecMeasI = (ArrayList)measureHash.get(tempJobInfo);
                        if(perJobExecMeasI==null || perJobExecMeasI.size() == 0){
                            perJobExecMeasI=new ArrayList();
                            perJobExecMeasI.add(new Double(0));
                            perJobExecMeasI.add(new Double(0));
                            perJobExecMeasI.add(new Double(-5));
                        }


                        //Average execution time columns are added
                        double totalKRunsIncDuration=0;
                        double totalPrevRunsLen=0;
                        double sumTotalKRunsIncDurationPrevious=0;

                        ArrayList consArraylist = (ArrayList)sumSucsDurHash.get(tempJobInfo);
                        if(consArraylist != null && consArraylist.size() > 0){
                            totalPrevRunsLen=consArraylist.size();
                            for(int i1=0;i1<consArraylist.size();i1++)
                            {
                                double val=(Double)consArraylist.get(i1);
                                if(val>0){
                                    totalKRunsIncDuration+=val;
                                }
                            }
                        }



                        if(totalKRunsIncDuration>0 ){
                            avgIncValue=totalKRunsIncDuration/totalPrevRunsLen;
                        }



                        perJobExecMeasI.add(new Double(currRunDuration));
                        perJobExecMeasI.add(new Double(totalSucsDanger));
                        perJobExecMeasI.add(new Double(avgIncValue));

                        ArrayList jobWithmena= new ArrayList();
                        jobWithmena.add(tempJobInfo);
                        jobWithmena.add(perJobExecMeasI);
                        outMeasList.add(jobWithmena);
                        System.out.println(entity+":jobNameInfo:"+tempJobInfo+" :measureValList- >"+perJobExecMeasI+" :targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+" :"+new Date());
                    }

            }


        }

        System.out.println(entity+":outMeasList::"+outMeasList+" targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);

        // Publishes each output row under a display name that stays the same across cycles, and
        // attaches that job's detail lines under the same name.
        if(outMeasList != null && outMeasList.size() > 0)
        {
            String measDesc="";
            String measVal="";
            for(int i=0; i<outMeasList.size(); i++) {

                ArrayList measList=(ArrayList)outMeasList.get(i);
                String entprop=(String)measList.get(0);
                ArrayList vallist=(ArrayList)measList.get(1);

                String name=entprop.toLowerCase();

                // The scan stops at the first match. A listed name with __ is compared by its base
                // part, and a plain name by exact equality.
                boolean newInfo=true;
                if(infoCaseList != null && infoCaseList.size() > 0)
                {
                    for(int i1=0; i1<infoCaseList.size(); i1++) {
                        String tempInfo=(String)infoCaseList.get(i1);
                        // Names carrying __ are suffixed copies. The part before the last __ is
                        // compared, so a job that was given a suffix keeps that suffixed name on
                        // later cycles.
                        if(tempInfo.indexOf("__") > -1) {
                            String exactInfo=tempInfo.substring(0, tempInfo.lastIndexOf("__"));
                            System.out.println("exactInfo::"+exactInfo);
                            if(entprop.equals(exactInfo) || entprop.equals(tempInfo)) {
                                newInfo=false;
                                measDesc=tempInfo;
                                System.out.println(entity+":Already available conditiion::"+tempInfo);
                                break;
                            }
                        }
                        else {
                            if(infoCaseList.contains(entprop)) {
                                System.out.println(entity+":Already available conditiion::"+entprop);
                                newInfo=false;
                                measDesc=entprop;
                                break;
                            }
                        }
                    }
                }

                // A name never seen before is registered under its lower-case key. If a name
                // differing only in case already holds that key, a suffix with the count of
                // earlier holders is added. For example, Backup is kept as it is, and BACKUP seen
                // later becomes BACKUP__Copy1.
                if(newInfo) {
                    System.out.println(entity+":measDesc is a new info::"+entprop);
                    if(infoCaseHash != null && infoCaseHash.size()>0) {
                        if(infoCaseHash.containsKey(name)){
                            ArrayList nameList=(ArrayList)infoCaseHash.get(name);
                            int size=nameList.size();
                            nameList.add(entprop);
                            infoCaseHash.put(name, nameList);
                            measDesc=entprop+"__Copy"+size;
                            infoCaseList.add(measDesc);
                        }
                        else {
                            ArrayList nameList=new ArrayList();
                            nameList.add(entprop);
                            infoCaseList.add(entprop);
                            infoCaseHash.put(name, nameList);
                            measDesc=entprop;
                        }
                    }
                    else {
                        ArrayList nameList=new ArrayList();
                        nameList.add(entprop);
                        infoCaseHash.put(name, nameList);
                        infoCaseList.add(entprop);
                        measDesc=entprop;
                    }
                }


                // Detail lines are stored under the display name rather than the job name, so they
                // line up with the measure published below.
                if(ddJobStatHash != null && ddJobStatHash.size()>0 && ddJobStatHash.containsKey(entprop)) {
                    ArrayList ddList=(ArrayList)ddJobStatHash.get(entprop);
                    System.out.println("INFO::"+entprop+":ddList:"+ddList);
                    ddRunTimeHash.put(measDesc, ddList);
                }

                // Slow-run lines exist only for running jobs that exceeded their success average
                // in the six-measure branch.
                if(slowRunHash != null && slowRunHash.size()>0 && slowRunHash.containsKey(entprop)) {
                    ArrayList ddList=(ArrayList)slowRunHash.get(entprop);
                    System.out.println("INFO::"+entprop+":ddList:"+ddList);
                    ddExecJobHash.put(measDesc, ddList);
                }

                System.out.println(entity+":Passing measure INFO::"+measDesc+"::"+vallist);
                // Values are passed in the order built above: three values, or six in the
                // six-measure branch.
                addNewMeasure(measDesc,vallist);

            }

            System.out.println(entity+":infoCaseList::"+infoCaseList+" targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
            System.out.println(entity+":infoCaseHash::"+infoCaseHash+" targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);

        }

        // Stored only at the end of a completed call, so a cycle that throws keeps the previous
        // reference points. A cycle with no rows stores an empty table, which makes the next cycle
        // behave like the first.
        previousJobHash=(Hashtable)jobDetailHash.clone();


    }



    /**
     * Runs currExecQuery and maps each running job name to [server time, start time, seconds
     * running], with both times reformatted as dd/MM/yyyy HH:mm:ss. It returns null when the query
     * returns null and an empty table when there are no rows. A parse failure stops reading
     * further rows but keeps those already stored.
     */
    private Hashtable getCurrentRunningJobs() {

        Hashtable runningJobsHash= new Hashtable();

        try {

            Object objForDt=null;
            System.out.println(entity+":getCurrentRunningJobs() currExecQuery:"+ currExecQuery+" targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" :"+new Date());
            System.out.println(entity+":Before executing currExecQuery targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" :"+new Date());

            ArrayList executeRunningJobs = sp.executeQuery(currExecQuery, delim, -1);
            System.out.println(entity+":After executing currExecQuery targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" :"+new Date());

            if(executeRunningJobs == null) {
                return null;
            }

            if(executeRunningJobs != null && executeRunningJobs.size() > 0) {


                String sessionId="";
                String jobName="";
                String runDate="";


                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");


                for(int k=0; k<executeRunningJobs.size(); k++) {
                    String perLine = (String)executeRunningJobs.get(k);

                    if(perLine != null && perLine.length() > 0)
                    {
                        StringTokenizer tokenizer = new StringTokenizer(perLine, delim);
                        // Only rows with exactly three fields are used; any other row is skipped.
                        if(tokenizer.countTokens() == 3)
                        {
                            // current server time, job name, job start time
                            sessionId= tokenizer.nextToken();
                            jobName = tokenizer.nextToken();
                            runDate = tokenizer.nextToken();

                            if(jobName == null || jobName.length() == 0 || sessionId == null || sessionId.length() == 0 || runDate == null || runDate.length() == 0) continue;

                        }
                        else {
                            continue;
                        }

                        // Both times are parsed with ssdf using yyyy-MM-dd HH:mm:ss, so the
                        // query's output must match that layout, or the catch below ends the loop.
                        dateVal = ssdf.parse(sessionId);
                        long dt2 = dateVal.getTime();

                        dateVal = ssdf.parse(runDate);
                        long dt1 = dateVal.getTime();

                        // Seconds running come from the millisecond difference using long
                        // division, so fractions are dropped; for example, a start at 10:00:00
                        // with server time 10:02:30 gives 150.
                        double diffCurrent = (dt2-dt1)/1000;

                        dateVal = new Date(dt1);
                        runDate=formatter.format(dateVal);

                        dateVal = new Date(dt2);
                        sessionId=formatter.format(dateVal);

                        String diffMsg="";
                        ArrayList arr4Job = new ArrayList();
                        arr4Job.add(sessionId);
                        arr4Job.add(runDate);
                        arr4Job.add(new Double(diffCurrent));
                        // A job that appears twice keeps only its last row.
                        runningJobsHash.put(jobName, arr4Job);

                    }
                }

                System.out.println(entity+" runningJobsHash==>>::"+runningJobsHash+" targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+" :"+new Date());

                System.out.println(entity+" ddExecJobHash==>>::"+ddExecJobHash+" targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance+" :"+new Date());
            }

        }catch(Exception ex) {
            ex.printStackTrace();
        }


        return runningJobsHash;
    }




    /**
     * Turns the jobname parameter into SQL literal text and fills userJobList. Each name is
     * trimmed and each single quote doubled before it is wrapped in quotes; for example, a, b's
     * becomes 'a','b''s' with userJobList [a, b's]. Empty pieces between commas are skipped. Any
     * exception is logged and leaves userJobName as far as it had been built.
     */
    private void handleMultipleJobList() {

        try {
            if(userJobName==null) return;

            if(userJobName.indexOf(",")!= -1) {
                isMultipleJobs=true;
                StringTokenizer  strTokenizer=new StringTokenizer(userJobName,",");
                userJobName="";
                String oneElement="";
                while(strTokenizer.hasMoreTokens()) {
                    oneElement=strTokenizer.nextToken();
                    if(oneElement==null || oneElement.trim().length()==0)  continue;
                    oneElement=oneElement.trim();
                    userJobName=userJobName+"'"+oneElement.replace("'", "''")+"',";
                    userJobName=userJobName.trim();
                    userJobList.add(oneElement);
                    if(debug) System.out.println("[MsSqlJobStatusTest]inside tokenizer=====>"+ oneElement);
                }

                // Removes the trailing comma left by the loop; for example, 'a','b', becomes
                // 'a','b'.
                if(userJobName!=null && userJobName.indexOf(",")  >0 )
                    userJobName=userJobName.substring(0,userJobName.lastIndexOf(","));

                if(debug) System.out.println("["+getClass().getName()+"]-handleMultipleJobList()-userJobName ==>"+userJobName);
            }
            else {
                // A name without commas is trimmed, its quotes are doubled, and it is wrapped as
                // one literal; the unquoted form goes into userJobList.
                userJobName=userJobName.trim();
                String oneElement=userJobName;
                userJobName="'"+userJobName.replace("'", "''")+"'";
                System.out.println("["+getClass().getName()+"]-handleMultipleJobList() else-userJobName ==>"+userJobName);
                userJobList.add(oneElement);
            }
        }
        catch(Exception ex) {
            logToErrorFile("Error : ", entity+ "handleMultipleJobList() Incorrect Job Name string targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, ex.toString());
        }
    }



    /**
     * Appends a placeholder measure row for each name in userJobList. With a non-null detailsList
     * the values are 0 runs and -5 for the rest; with null they are all -1. Rows have three
     * values, or six when more than three measures are configured.
     */
    private void addDefaultMeasures(ArrayList detailsList)
    {
        double execval =-1;
        double timeval=-1;
        // With no job names there is nothing to fill. An error is logged only in named-job mode,
        // since all-jobs mode has no list by design.
        if(userJobList == null || userJobList.size() == 0)
        {
            if(allJobs2Include==false){
                logToErrorFile("Error :", entity," addDefaultMeasures() Incorrect Job Name string targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
            }
            return;
        }
        int len = userJobList.size();
        System.out.println("[MsSqlJobStatusTest] addDefaultMeasures() Length ==>"+len);
        ArrayList temp = new ArrayList();
        if(detailsList != null)
        {
            // Case when no measurement, but details coming.
            execval = 0;
            timeval = -5;
        }
        for(int i = 0; i < len; i++)
        {

            ArrayList measList = new ArrayList();
            measList.add(new Double(execval));
            measList.add(new Double(timeval));
            measList.add(new Double(timeval));
            if(measureCount > 3){
                measList.add(new Double(timeval));
                measList.add(new Double(timeval));
                measList.add(new Double(timeval));

            }
            System.out.println("[MsSqlJobStatusTest] addDefaultMeasures() INFO -->"+(String)userJobList.get(i)+ "- measurement==>"+measList);
            ArrayList tempResultList = new ArrayList();
            tempResultList.add((String)userJobList.get(i));
            tempResultList.add(measList);
            outMeasList.add(tempResultList);
        }
    }

    // Converts an HH:mm:ss string to seconds
    public double elapTimeToSecs(String elapTime) {

        // Fewer than three colon-separated parts, such as the - that timeFormat gives for long
        // values, yield 0. For example, 01:02:03 gives 3723. A null or non-numeric input is logged
        // and also yields 0.
        String hours="";
        String minutes="";
        String seconds="";
        double totalSecs=0;
        try {
            String delimiterColon=":";
            StringTokenizer strTokens=new StringTokenizer(elapTime,delimiterColon);
            if(strTokens.countTokens()<=2) return 0;
            hours=strTokens.nextToken();
            minutes=strTokens.nextToken();
            seconds=strTokens.nextToken();
            totalSecs=Double.parseDouble(hours)*3600 + Double.parseDouble(minutes)*60 + Double.parseDouble(seconds);
            return totalSecs;
        }catch (Exception e) {
            logToErrorFile("Error :", entity+" elapTimeToSecs() targetHost :"+ targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * Turns an unpadded HHMMSS-style number into HH:mm:ss by choosing a pattern from its digit
     * count: six digits are read as HHmmss, five as hmmss, and so on down to one digit read as
     * seconds. For example, 130 read as mss is 1 minute 30 seconds and gives 00:01:30. More than
     * six digits gives -, and a parse failure returns null.
     */
    public String timeFormat(String time){

        String newTime= time;
        int len = newTime.length();
        String formattedTime=null;
        Object objForLen=null;

        try {
            if(newTime == null  || len <= 0 ) return formattedTime;



            if(len ==  6) {
                Date dt = new SimpleDateFormat("HHmmss").parse(newTime);
                formattedTime = new SimpleDateFormat("HH:mm:ss").format(dt);
            }
            else if(len == 5)
            {
                Date dt = new SimpleDateFormat("hmmss").parse(newTime);
                formattedTime= new SimpleDateFormat("HH:mm:ss").format(dt);
            }
            else if(len== 4) {

                Date dt = new SimpleDateFormat("mmss").parse(newTime);
                formattedTime= new SimpleDateFormat("HH:mm:ss").format(dt);

            }
            else if(len==3) {
                Date dt = new SimpleDateFormat("mss").parse(newTime);
                formattedTime= new SimpleDateFormat("HH:mm:ss").format(dt);
            }
            else if(len==2) {
                Date dt=new SimpleDateFormat("ss").parse(newTime);
                formattedTime=new SimpleDateFormat("HH:mm:ss").format(dt);
            }
            else if(len==1) {
                Date dt=new SimpleDateFormat("s").parse(newTime);
                formattedTime=new SimpleDateFormat("HH:mm:ss").format(dt);
            }
            else {
                formattedTime="-";
            }

        }
        catch(Exception ex) {
            ex.printStackTrace();
        }


        return formattedTime;

    }

    /**
     * Parses a yyyyMMdd string, subtracts 24 hours and returns the result as a yyyyMMdd integer,
     * which the history query uses as the lowest run_date. Any failure returns 0, which puts no
     * lower bound on run_date.
     */
    private int getPreviousDate(String currDate) {
        int futuretime=0;
        System.out.println(entity+"currDate- >"+currDate);
        SimpleDateFormat formatter=new SimpleDateFormat("yyyyMMdd");
        try {
            Date currentDT=formatter.parse(currDate);

            long curr=currentDT.getTime();
            long aDay=24*60*60*1000;
            long time=curr-aDay;
            Date presentDt=new Date(time);
            String previousDtStr=formatter.format(presentDt);
            System.out.println(curr);
            System.out.println(time+"- >"+previousDtStr);
            futuretime=Integer.parseInt(previousDtStr);

        }
        catch(Exception ex) {
        }

        return futuretime;
    }
    /**
     * Clears the detail tables that executeQuery fills. The other cycle state, such as
     * previousJobHash and the display-name registry, is kept.
     */
    @Override
    public void freeTest() {
        this.ddRunTimeHash=new Hashtable();
        ddExecJobHash =new Hashtable();
    }

    /**
     * Runs a single cycle from command-line parameters. The params table passed here is not read
     * by computeMeasures.
     */
    public static void main(String[] args)
    {
        MsSqlJobStatusTest jobObj = new MsSqlJobStatusTest(args);
        Hashtable params = new Hashtable();
        jobObj.computeMeasures(params);
    }

}
