/*
 * Samples cumulative workload counters from a Tibero server's v$sysstat view on each run and
 * reports how much they grew since the previous run, most of them as rates over the elapsed time.
 * The constructor reads the credentials and SID and works out the processor count used to turn
 * database CPU seconds into a processor-time percentage. It picks the source of that count by
 * agent-based or agentless mode and by operating system. computeMeasures opens a fresh connection
 * into the shared conn field, runs twelve single-value queries through executeQry, differences
 * them with getDiff against prevList from the previous run, and reports thirteen values via
 * addNewMeasure. The first run reports only -5 placeholders and seeds prevList.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

@SuppressWarnings("unchecked")
public class TibTimeWrkldTest extends GenericTest
{

    private String tibSid = "";
    private String username ="";
    private String password ="";
    /**
     * True until the first run that reads counters; that run has no previous sample and reports
     * placeholders.
     */
    private boolean isFirstTime = true;
    /**
     * Processor count used to scale CPU seconds; -1 means unknown, which makes the processor-time
     * measure -5 whenever time has elapsed.
     */
    double numberOfProcessor =-1;
    /**
     * Raw counter values from the previous run: twelve Doubles in query order, CPU seconds first
     * and commits plus rollbacks last. Replaced after each run that gets past the queries.
     */
    ArrayList prevList = new ArrayList();
    /**
     * Set only when agentless monitoring is configured and the local OS name starts with win;
     * computeMeasures does no work for agentless setups without it.
     */
    private boolean agentLessSupport = false;
    /**
     * Throttles the unsupported-agentless info message in computeMeasures.
     */
    private int msgLogCounter = 0;
    /**
     * Shared between computeMeasures and executeQry; opened at the start of each run and closed at
     * its end.
     */
    private Connection conn = null;

    public TibTimeWrkldTest(String[] targs) {
		super(targs);
        setMeasureCount(measureCount);
        username =getValueForParam( "username" ) ;
        password = getValueForParam( "password" );
        tibSid = getValueForParam( "tibero_sid" );
        // A missing parameter and the literal values NULL or none, in any case, all become the
        // empty string.
        if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")){
            username = "";
        }
        if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")){
            password = "";
        }
        if(tibSid == null || tibSid.equalsIgnoreCase("NULL") || tibSid.equalsIgnoreCase("none")){
            tibSid = "";
        }
        // os.name describes the JVM running this code, not the monitored host; in agentless mode
        // only a Windows-side collector is handled.
        String os = System.getProperty("os.name").toLowerCase();
        if(!meAgentless){
                if (os == null || os.equals("")){
                    errorMsg ="TibTimeWrkldTest is configured as Agentbased and unable to find Os name"+
                        " targetHost:"+targetHost +" reportingName :"+reportingName+" Port :"+portNo+" SID :"+tibSid;
                    logToErrorFile("ERROR",entity,errorMsg);
                    numberOfProcessor = -1;
                }else{
                    os = os.toLowerCase();
                    // Agent-based: the count comes from local agent or install info per OS;
                    // Solaris and AIX are taken as 1, and any other OS leaves it at -1.
                    if(os.indexOf("win") >= 0)
                        numberOfProcessor =(double)EgMainAgent.numProcessors;
                    else if(os.indexOf("linux") >= 0)
                        numberOfProcessor = (double)com.eg.EgInstallInfo.getNumProcessors();
                    else if(os.indexOf("sunos") >= 0)
                       numberOfProcessor = 1;
                    else if(os.indexOf("hp-ux") >= 0)
                       numberOfProcessor = EgInstallInfo.numProcessors();
                    else if(os.indexOf("aix") >= 0)
                         numberOfProcessor = 1;
                    else{
                         numberOfProcessor =-1;
                    }
                }
        }else if(meAgentless && os.trim().startsWith("win")){
             agentLessSupport =true;
             // Perfmon collection needs nbtName, filled by checkNbt; without it the count stays
             // -1.
             if(isPerfmon){
                 checkNbt();
                 if(nbtName == null || nbtName.length() == 0){
                      errorMsg ="TibTimeWrkldTest is configured as Agentless and nbtName is null for"+
                              " targetHost:"+targetHost +" reportingName :"+reportingName+" Port :"+portNo+" SID :"+tibSid;
                       logToErrorFile("ERROR",entity,errorMsg);
                       numberOfProcessor =-1;
                 }else
                       numberOfProcessor =(double) EgMainAgent.numProcessors(nbtName);
             }else if(isSSH || isRexec){
                 // SSH or rexec needs real remote credentials. With NONE the constructor returns
                 // early, leaving numberOfProcessor at -1 and never setting isNewDynamicInfoTest,
                 // although agentLessSupport is already true.
                 if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")){
                      errorMsg ="TibTimeWrkldTest is configured in Agentless and os/aluser can't "+
                              " be NONE for targetHost:"+targetHost +" reportingName :"+reportingName+" Port :"+portNo+" SID :"+tibSid;
                       logToErrorFile("ERROR",entity,errorMsg);
                       return;
                 }else{
                     // The remote OS named by alos picks the count the same way as the agent-based
                     // branch does.
                     if(alos.equalsIgnoreCase("linux"))
                        numberOfProcessor = (double)com.eg.EgInstallInfo.getNumProcessors();
                     else if(alos.equalsIgnoreCase("solaris"))
                       numberOfProcessor = 1;
                     else if(alos.equalsIgnoreCase("hpux"))
                       numberOfProcessor = EgInstallInfo.numProcessors();
                    else if(alos.equalsIgnoreCase("aix"))
                         numberOfProcessor = 1;
                    else{
                         numberOfProcessor =-1;
                    }
                 }
             }
        }
        System.out.println("TibTimeWrkldTest numberOfProcessor:::"+numberOfProcessor) ;
        isNewDynamicInfoTest =true;
    }

    public void computeMeasures( Hashtable hresult ){

        /*** AgentLess Code ***/
        if(!agentLessSupport && meAgentless){
            // Logs on the first call and then once every four calls. The counter runs 1, 2, 3, 4,
            // and the call that sees 4 logs and restarts it at 1.
            if(msgLogCounter > 3 || msgLogCounter == 0){
                logToErrorFile("Info","[TibTimeWrkldTest]","this test support agentless monitoring from windows to other os"+
                " targetHost:"+targetHost +" reportingName :"+reportingName+" Port :"+portNo+" SID :"+tibSid);
                msgLogCounter =0;
            }
            msgLogCounter++;
            return;
        }

        Statement statement = null;
        ArrayList list = new ArrayList();
        // Each query returns one cumulative counter. DB CPU is divided by 100 to give seconds, as
        // its alias says, and the last query sums commits and rollbacks into one value.
        String sqlQuery =  "select value/100 cpu_time_secs from v$sysstat where name='DB CPU'";
        String sqlQuery2 = "select value redo_size_bytes from v$sysstat where name='redo log size'";
        String sqlQuery3 = "select value logical_reads_count from v$sysstat where name='session logical reads'";
        String sqlQuery4 = "select value block_changes_count from v$sysstat where name='block changes - current + consistent'";
        String sqlQuery5 ="select value physical_reads_count from v$sysstat where name='physical reads'";
        String sqlQuery6 ="select value user_calls_count from v$sysstat where name='user calls'";
        String sqlQuery7 ="select value parse_count from v$sysstat where name='parse count (total)'";
        String sqlQuery8 ="select value hard_parse_count from v$sysstat where name ='parse count (hard)'";
        String sqlQuery9 ="select value as count_in_number from v$sysstat where lower(name) ='logons cumulative'";
        String sqlQuery10 ="select value execute_count from v$sysstat where name='execute count'";
        String sqlQuery11 ="select value transaction_rollbacks_count from v$sysstat where name='user rollbacks'";
        String sqlQuery12 ="select sum(value) from v$sysstat where NAME in ('user commits','user rollbacks')";
        try {
            // The URL is host:port:SID, built from the inherited target fields and the SID read in
            // the constructor.
            String dbUrl = "jdbc:tibero:thin:@"+""+targetHost+":"+portNo+":"+tibSid;
            System.out.println("URL::" + dbUrl);
            TbDataSource ds = new TbDataSource();
            ds.setURL(dbUrl);
            ds.setUser(username);
            ds.setPassword(password);
            System.out.println("Bef Connection");
            // A failed connect is only printed here; the null check below turns it into a logged
            // error and an early return.
            try{
            conn = ds.getConnection();
            }catch(Exception e)
            {
                e.printStackTrace();
            }

            if (conn == null) {
                logToErrorFile("Error  :",entity,"Connection is null"+" targetHost:"+targetHost +" reportingName :"+reportingName+" Port :"+portNo+" SID :"+tibSid );
               return ;
            }

            try {
                statement = conn.createStatement();
            } catch (Exception e) {
                logToErrorFile("Error :","TibTimeWrkldTest Failed to Create Statement"+" targetHost:"+
                    targetHost +" reportingName :"+reportingName+" Port :"+portNo+" SID :"+tibSid,e.toString());
                e.printStackTrace();
                closeConn(conn);
                return;
            }
            // Each call returns -5 when its query fails or yields no row, so -5 marks an unknown
            // counter through the rest of the method.
            double cpu_time_secs = executeQry(statement,sqlQuery);
            double redo_size_bytes = executeQry(statement,sqlQuery2);
            double logical_reads_count = executeQry(statement,sqlQuery3);
            double block_changes_count = executeQry(statement,sqlQuery4);
            double physical_reads_count = executeQry(statement,sqlQuery5);
            double user_calls_count = executeQry(statement,sqlQuery6);
            double parse_count = executeQry(statement,sqlQuery7);
            double hard_parse_count = executeQry(statement,sqlQuery8);
            double logon_count = executeQry(statement,sqlQuery9);
            double execute_count = executeQry(statement,sqlQuery10);
            double user_rollback_count = executeQry(statement,sqlQuery11);
            double commit_rollback_count = executeQry(statement,sqlQuery12);
            // The first run has no baseline, so each of the measureCount slots reports -5; the
            // current values still go to prevList below.
            if(isFirstTime)
           {
            isFirstTime = false;
            list = new ArrayList();
            for(int i=0; i<measureCount; i++)
               list.add(new Double(-5));
            }else
            {
            if(prevList!=null && prevList.size()>0)
            {
            // Indexes 0 to 11 must match the order in which prevList is filled at the end of this
            // method.
            double prev_cpu_time_secs = (Double)prevList.get(0);
            double prev_redo_size_bytes = (Double)prevList.get(1);
            double prev_logical_reads_count = (Double)prevList.get(2);
            double prev_block_changes_count = (Double)prevList.get(3);
            double prev_physical_reads_count = (Double)prevList.get(4);
            double prev_user_calls_count = (Double)prevList.get(5);
            double prev_parse_count = (Double)prevList.get(6);
            double prev_hard_parse_count = (Double)prevList.get(7);
            double prev_logon_count = (Double)prevList.get(8);
            double prev_execute_count=(Double)prevList.get(9);
            double prev_user_rollback_count = (Double)prevList.get(10);
            double prev_commit_rollback_count = (Double)prevList.get(11);

            // getDiff yields -5 when either sample is negative, so a failed query this run or last
            // run makes that measure -5. A counter that went down gives a negative difference,
            // which the clamping below also turns into -5.
            double diff_cpu_time_secs = getDiff(cpu_time_secs, prev_cpu_time_secs);
            double diff_redo_size_bytes = getDiff(redo_size_bytes, prev_redo_size_bytes);
            double diff_logical_reads_count = getDiff(logical_reads_count, prev_logical_reads_count);
            double diff_block_changes_count = getDiff(block_changes_count, prev_block_changes_count);
            double diff_physical_reads_count = getDiff(physical_reads_count, prev_physical_reads_count);
            double diff_user_calls_count = getDiff(user_calls_count, prev_user_calls_count);
            double diff_parse_count = getDiff(parse_count, prev_parse_count);
            double diff_hard_parse_count = getDiff(hard_parse_count, prev_hard_parse_count);
            double diff_logon_count = getDiff(logon_count,prev_logon_count);
            double diff_execute_count = getDiff(execute_count,prev_execute_count );
            double diff_user_rollback_count = getDiff(user_rollback_count, prev_user_rollback_count);
            double diff_commit_rollback_count = getDiff(commit_rollback_count, prev_commit_rollback_count);

            /**************computing the processor time************************/
            double percent_processor_time =-5;
            // CPU seconds spread over the processors: 120 s across 4 processors gives 30. With an
            // unknown count the value stays -5.
            if(numberOfProcessor > 0)
                percent_processor_time = diff_cpu_time_secs/numberOfProcessor;

            // Only a positive difference is converted to MB, e.g. 10485760 bytes becomes 10; -5 is
            // left as is so it stays negative.
            if(diff_redo_size_bytes > 0){
              diff_redo_size_bytes = diff_redo_size_bytes / (1024 * 1024);
            }

            double percent_processor_time_r;
            double diff_redo_size_bytes_r;
            double diff_logical_reads_count_r;
            double diff_block_changes_count_r;
            double diff_physical_reads_count_r ;
            double diff_user_calls_count_r;
            double diff_parse_count_r;
            double diff_hard_parse_count_r;
            double diff_logon_count_r;
            double diff_execute_count_r;
            double diff_user_rollback_count_r;
            double diff_commit_rollback_count_r;

            // Rates over the elapsed time. With timeSinceLastTest at 300, the 30 processor seconds
            // above give 30/300*100 = 10 percent, and 10 MB of redo gives about 0.033. A -5 input
            // divided by a positive time stays negative.
            if(timeSinceLastTest > 0){
                percent_processor_time_r=(percent_processor_time/timeSinceLastTest)*100;
                diff_redo_size_bytes_r=diff_redo_size_bytes/timeSinceLastTest;
                diff_logical_reads_count_r=diff_logical_reads_count/timeSinceLastTest;
                diff_block_changes_count_r=diff_block_changes_count/timeSinceLastTest;

                diff_physical_reads_count_r=diff_physical_reads_count/timeSinceLastTest;
                diff_user_calls_count_r=diff_user_calls_count/timeSinceLastTest;

                diff_parse_count_r=diff_parse_count/timeSinceLastTest;
                diff_hard_parse_count_r=diff_hard_parse_count/timeSinceLastTest;

                diff_logon_count_r=diff_logon_count/timeSinceLastTest;
                diff_execute_count_r=diff_execute_count/timeSinceLastTest;
                diff_user_rollback_count_r=diff_user_rollback_count/timeSinceLastTest;
                diff_commit_rollback_count_r=diff_commit_rollback_count/timeSinceLastTest;
            }
            else
              {
            // With no elapsed time every rate is 0, processor time included even when the
            // processor count is unknown; diff_cpu_time_secs is not a rate and keeps its value.
            percent_processor_time_r=0;
            diff_redo_size_bytes_r=0;
            diff_logical_reads_count_r=0;
            diff_block_changes_count_r=0;
            diff_physical_reads_count_r = 0;
            diff_user_calls_count_r=0;
            diff_parse_count_r=0.0;
            diff_hard_parse_count_r=0;
            diff_logon_count_r=0;
            diff_execute_count_r=0;
            diff_user_rollback_count_r=0;
            diff_commit_rollback_count_r=0;
                  }
            // Any negative result, from an unknown input or a counter that went backwards, is
            // reported as -5.
            percent_processor_time_r = percent_processor_time_r < 0 ? -5 : percent_processor_time_r;
            diff_cpu_time_secs  = diff_cpu_time_secs < 0 ? -5:diff_cpu_time_secs;
            diff_redo_size_bytes_r = diff_redo_size_bytes_r < 0 ? -5 : diff_redo_size_bytes_r;
            diff_logical_reads_count_r = diff_logical_reads_count_r < 0 ? -5 : diff_logical_reads_count_r;
            diff_block_changes_count_r=diff_block_changes_count_r < 0 ? -5 : diff_block_changes_count_r;
            diff_physical_reads_count_r=diff_physical_reads_count_r < 0 ? -5 : diff_physical_reads_count_r;
            diff_user_calls_count_r=diff_user_calls_count_r < 0 ? -5 : diff_user_calls_count_r;
            diff_parse_count_r=diff_parse_count_r < 0 ? -5 : diff_parse_count_r;
            diff_hard_parse_count_r=diff_hard_parse_count_r < 0 ? -5 : diff_hard_parse_count_r;
            diff_logon_count_r=diff_logon_count_r < 0 ? -5 : diff_logon_count_r;
            diff_execute_count_r=diff_execute_count_r < 0 ? -5 : diff_execute_count_r;
            diff_user_rollback_count_r=diff_user_rollback_count_r < 0 ? -5 : diff_user_rollback_count_r;
            diff_commit_rollback_count_r=diff_commit_rollback_count_r < 0 ? -5 : diff_commit_rollback_count_r;

            // Thirteen values: the processor percentage, the raw CPU-seconds difference (not
            // divided by time), then the eleven rates in query order from redo MB onward.
            list = new ArrayList();
            list.add(new Double(percent_processor_time_r));
            list.add(new Double(diff_cpu_time_secs));
            list.add(new Double(diff_redo_size_bytes_r));
            list.add(new Double(diff_logical_reads_count_r));
            list.add(new Double(diff_block_changes_count_r));
            list.add(new Double(diff_physical_reads_count_r));
            list.add(new Double(diff_user_calls_count_r));
            list.add(new Double(diff_parse_count_r));
              list.add(new Double(diff_hard_parse_count_r));
            list.add(new Double(diff_logon_count_r));
            list.add(new Double(diff_execute_count_r));
            list.add(new Double(diff_user_rollback_count_r));
            list.add(new Double(diff_commit_rollback_count_r));
            }else{
            // No stored baseline, so placeholders are reported again.
            list = new ArrayList();
            for(int i=0; i<measureCount; i++)
            list.add(new Double(-5));
            }
        }
        // Reached by every run that gets this far, first or not. The values saved next become the
        // baseline for the following run, so a run that throws before this point keeps the older
        // baseline.
        addNewMeasure(list);
        prevList = new ArrayList();
        prevList.add(new Double(cpu_time_secs));
        prevList.add(new Double(redo_size_bytes));
        prevList.add(new Double(logical_reads_count));
        prevList.add(new Double(block_changes_count));
        prevList.add(new Double(physical_reads_count));
        prevList.add(new Double(user_calls_count));
        prevList.add(new Double(parse_count));
        prevList.add(new Double(hard_parse_count));
        prevList.add(new Double(logon_count));
        prevList.add(new Double(execute_count));
        prevList.add(new Double(user_rollback_count));
        prevList.add(new Double(commit_rollback_count));
        closeStmt(statement);
        closeConn(conn);
        }catch(Exception e) {
        // An exception skips reporting for this run and leaves prevList unchanged; the finally
        // block still closes the statement and the shared connection.
        e.printStackTrace();
        logToErrorFile("[TibTimeWrkldTest] compute Measure()","Exception ",e.toString());
        return;
        }finally{
        closeStmt(statement);
        closeConn(conn);
        }
     }

    /**
     * Runs one query and returns the first column of its last row as a double. It returns -5 if
     * conn is null, the query fails or no row comes back. A null statement is replaced by one
     * created on conn for this call only.
     */
    private double executeQry(Statement statement,String sql)
    {
       ResultSet resultset = null;
       double temp=-5 ;
       try {
           if(conn == null){
               System.out.println("TibTimeWrkldTest Connection is null"+" targetHost:"+targetHost +" CurrentTime:"+new Date());
               logToErrorFile("Error  :",entity," executeQry() Connection is null"+" targetHost:"+targetHost +" reportingName :"+reportingName+" Port :"+portNo+" SID :"+tibSid );
               return temp;
           }
           if(statement == null){
               try {
                    statement = conn.createStatement();
                } catch (Exception e) {
                    logToErrorFile("Error :","TibTimeWrkldTest executeQry() Failed to Create Statement"+" targetHost:"+
                        targetHost +"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+tibSid ,e.toString());
                    e.printStackTrace();
                    closeConn(conn);
                    return temp;
                }
           }
           resultset = statement.executeQuery(sql);

           // If the query returns several rows, each overwrites temp, so the last one wins.
           while (resultset.next()){
            temp = resultset.getDouble(1);
            }
           closeRs(resultset);
       } catch (Exception e) {
           e.printStackTrace();
           return temp;
       } finally {
           closeRs(resultset);
       }

       return temp;
    }

    /**
     * Returns d1 minus d2 only when both are non-negative, otherwise -5; e.g. 500 and 320 give
     * 180, while 500 and -5 give -5.
     */
    private double getDiff(double d1, double d2)
    {
       double temp=-5;
       if(d1>=0 &&  d2>=0)
       temp = d1 - d2;
       return temp;
    }

    /**
     * Closes the result set if present and ignores any close error. Closing it twice, as
     * executeQry does, has no effect under JDBC.
     */
    private void closeRs(ResultSet  resultset) {
      if(resultset != null)
         {
               try
                 {
                   resultset.close();
                   resultset = null;
                }
               catch(Exception e)
                 {

                  }
        }
    }

    /**
     * Closes the statement if present, printing but not propagating any exception or error.
     */
    private void closeStmt(Statement  statement) {
      if(statement != null)
         {
               try
                 {
                   statement.close();
                   statement = null;
              }
              catch(Exception e)
            {
              e.printStackTrace();
            }
            catch(Throwable th)
            {
              th.printStackTrace();
            }
        }
    }

    /**
     * Closes the connection if present, printing any failure; computeMeasures uses it to release
     * conn at the end of each run.
     */
    private void closeConn(Connection connection) {
      if(connection != null)
         {
               try
                 {
                   connection.close();
                   connection = null;
                }
              catch(Exception e)
            {
              e.printStackTrace();
            }
            catch(Throwable th)
            {
              th.printStackTrace();
            }
        }
    }

    /**
     * Runs one collection cycle; being the first run, it reports only -5 placeholders.
     */
    public static void main( String[] args ){
        TibTimeWrkldTest td = new TibTimeWrkldTest( args );
        td.computeMeasures(new Hashtable());
    }
}
