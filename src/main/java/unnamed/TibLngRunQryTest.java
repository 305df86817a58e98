/*
 * Finds SQL statements on a Tibero server whose average elapsed time per execution is above a
 * configured number of seconds, and reports two measures: how many such statements there are and
 * the largest per-execution time in seconds. The constructor reads the login, SID and threshold
 * parameters and loads the shared field separator once. computeMeasures then connects, runs one
 * joined query over v$sqlarea and v$session, turns at most the first 10 rows into separator-joined
 * detail lines, and keeps the line with the highest per-execution time. Those lines stay in the
 * two public lists until freeTest replaces them, so they must be read between computeMeasures and
 * freeTest.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/*
 * Long running query test for Tibero: captures up to 10 rows from the
 * resultset as DD lines and keeps the DD line with the maximum elapsed time.
 */
public class TibLngRunQryTest extends GenericTest {
    private String tibSid;
    private String username;
    private String password;
    /**
     * Static, so one separator is shared by every instance; the empty string means not yet loaded,
     * and the constructor fills it on first use.
     */
    private static String fieldSep = new String("");
    /**
     * Lock for loading fieldSep; new String gives an object distinct from the interned literal
     * "x", so no other code locking on that literal can contend for it.
     */
    private static String sync0 = new String("x");
    
    /**
     * Threshold in seconds, kept as text and turned into microseconds inside computeMeasures.
     */
    private String seconds;
    /**
     * One detail line per reported row; computeMeasures appends and never clears, so lines pile up
     * across calls until freeTest.
     */
    public ArrayList tibLngRunningList;
    /**
     * Gets exactly one entry per computeMeasures call that reaches the end of its loop, which is
     * the empty string when no row had a positive per-execution time.
     */
    public ArrayList tibMaxTimeQryList;
    
    public TibLngRunQryTest(String[] args){
        super(args);
        tibLngRunningList = new ArrayList();
        tibMaxTimeQryList = new ArrayList();
        
        tibSid = "";
        username = "";
        password= "";

        setMeasureCount(measureCount);
        username = getValueForParam("username");
        password = getValueForParam("password");
        tibSid = getValueForParam("tibero_sid");
        seconds = getValueForParam("avg_elapsed_time_per_execution(seconds)");
        
        // Null, "NULL" or "none" in any case all mean no value, so each becomes an empty string.
        if ((username == null) || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
            username = "";
        if ((password == null) || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
            password = "";
        if ((tibSid == null) || tibSid.equalsIgnoreCase("NULL") || tibSid.equalsIgnoreCase("none"))
            tibSid = "";
        // With no threshold given, statements averaging more than 10 seconds per execution are
        // reported.
        if ((seconds == null) || seconds.equalsIgnoreCase("NULL") || seconds.equalsIgnoreCase("none"))
            seconds = "10";
            
        isNewDynamicInfoTest  = true;
        //get field separator for dynamic data defination
        if (fieldSep.length() == 0)
            synchronized (sync0) {
                // Checked again inside the lock so that when two instances arrive together only
                // the first one loads the separator.
                if (fieldSep.length() == 0) {
                    EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
                    fieldSep = egTesterInfo.getDDSeparator1();
                }
            }
        
    }

    public void computeMeasures(Hashtable tempHash) {
        String space = "-";
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            // For example host db1, port 8629 and SID tb gives jdbc:tibero:thin:@db1:8629:tibero.
            String urlStr = new StringBuffer("jdbc:tibero:thin:@").append("").append(targetHost).append(":").append(portNo).append(":").append(tibSid).toString();
            System.out.println("URL::"+urlStr);
            TbDataSource ds = new TbDataSource();
            ds.setURL(urlStr);
            ds.setUser(username);
            ds.setPassword(password);
            Properties prop = new Properties();
            prop.put("SetBigStringTryClob", "true");
            ds.setConnectionProperties(prop);
                
            try {
                // A failure here is only printed; con stays null and the check below logs it and
                // returns, while the finally block still runs.
                con = ds.getConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (con == null) {
                logToErrorFile("Error  :", entity,"Connection is null" + " targetHost:" + targetHost +  " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid);
                return;
            }
            try {
                // Must be scrollable, because the row count is read with last() and the cursor is
                // then rewound with beforeFirst(), and neither works on a forward-only result set.
                st = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            } catch (Exception e) {
                logToErrorFile("Error :", entity + " Failed to Create Statement" + " targetHost:" + targetHost +  " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid,e.toString());
                e.printStackTrace();
                closeConn(con);
                return;
            }

            String sql_id = "";
            String userSchema = "";
            // Hides the login field from here on; the field was already passed to setUser above,
            // and inside the loop this local holds column 5 of each row.
            String username = "";
            String loginTime = "";
            String machineName = "";
            String sessionID = "";
            String serialno = "";
            String oracleProcessId="";
            String clientProcessId="";
            String st_elapsed_time="";
            String st_executions="";
            String t_elapsed_time="";
            String st_query_text="";
            String wlock_wait="";
            String wait_event="";
            String wait_time="";
            String sql_text="";
            // Turns seconds into microseconds, e.g. "10" becomes "10000000" and "1.5" becomes
            // "1500000".
            String elapsed = seconds+"000000";
            // If seconds is not a number, the plain concatenation above is kept.
            try {
                elapsed = new BigDecimal(seconds.trim()).movePointRight(6).toPlainString();
            } catch (Exception e) {
            }
            
            double maxTime = 0D;
            String mTimeForMailAlert = "";
            String maxTimeDDLine_ForMailAlert = "";
            // executions > 0 keeps the division by zero out of the average, and sessions without a
            // username are dropped; rows are joined on sql_id, filtered by the microsecond
            // threshold and sorted so the slowest average comes first.
            String lngRunQuery = "SELECT se.sid,se.serial#,se.terminal,se.username,se.osuser,se.machine,se.prog_name,sq.elapsed_time,sq.executions,round(sq.avg_time_per_exec_micsec/(1000*1000),4) avg_time_per_exec_secs,se.wlock_wait,se.wait_event,se.wait_time,sq.sql_text sql_text "+
                    "FROM (select sql_text,sql_id,elapsed_time/executions avg_time_per_exec_micsec,elapsed_time,EXECUTIONS from v$sqlarea WHERE executions > 0) sq,"+
                    "(select sid,serial#,sql_id,nvl(username,NULL) as username,osuser,machine,prog_name,terminal,wlock_wait,wait_event,wait_time from v$session where username IS NOT NULL) se "+
                    "where sq.sql_id=se.sql_id and avg_time_per_exec_micsec > "+elapsed+" ORDER BY avg_time_per_exec_micsec desc";

            System.out.println(entity+" lngRunQuery::"+lngRunQuery+" targetHost:" + targetHost +  " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid);
            
            rs = st.executeQuery(lngRunQuery);
            double j =0;
            
            // With rows, last() moves to the final row and getRow gives the total count, for
            // example 23; with none it returns false and the count stays 0.
            if(rs.last()){
               j = rs.getRow();
            }

            System.out.println(entity+" numberofQuery::"+j+" targetHost:" + targetHost +  " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid);

            // Rewinds so the loop starts from the first row after the count jumped to the last.
            rs.beforeFirst();
            int i=0;
            while(rs.next()){
                
                // Each variable takes the column at the same position in the SELECT list, so for
                // example sql_id holds column 1, se.sid, and clientProcessId holds column 2,
                // serial#; blank or null columns become "-".
                sql_id = getValue(rs.getString(1));
                clientProcessId = getValue(rs.getString(2));
                sessionID = getValue(rs.getString(3));
                machineName = getValue(rs.getString(4));
                username = getValue(rs.getString(5));
                loginTime = getValue(rs.getString(6));
                userSchema = getValue(rs.getString(7));
                st_elapsed_time = getValue(rs.getString(8));
                st_executions = getValue(rs.getString(9));
                t_elapsed_time = getValue(rs.getString(10));
                wlock_wait =  getValue(rs.getString(11));
                wait_event = getValue(rs.getString(12));
                wait_time = getValue(rs.getString(13));
                sql_text = getValue(rs.getString(14));
                
                // elapsed time (microseconds) converted to seconds, rounded to 4 places
                String elapsedInSecStr = "";
                double t_elapsed_time_in_sec = 0;
                try{
                    // Column 8 is total elapsed time in microseconds, for example 2500000 gives
                    // 2.5 seconds through round with 4 places; a "-" value fails to parse and
                    // becomes "0".
                    if(st_elapsed_time != null && st_elapsed_time.trim().length() > 0){
                        elapsedInSecStr = round(Double.parseDouble(st_elapsed_time)/ 1000000, 4);
                    }
                }catch(Exception e){
                    elapsedInSecStr = "0";
                }
                try{
                    t_elapsed_time_in_sec = Double.parseDouble(elapsedInSecStr);
                }catch(Exception e){
                }
                
                System.out.println(entity+" sqlText::"+sql_text+" targetHost:" + targetHost +  " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid);
                
     
                // Line breaks are removed by joining the trimmed lines with nothing between them,
                // so "select *\n  from t" becomes "select *from t".
                if(sql_text!= null && sql_text.length()>0){
                    StringBuffer sb = new StringBuffer();
                    StringTokenizer st_obj = new StringTokenizer(sql_text, "\n");
                    while(st_obj.hasMoreTokens()){
                        sb.append(st_obj.nextToken().trim());
                    }
                    st_query_text = sb.toString();
                }
                
                System.out.println(entity+" st_query_text::"+st_query_text+" targetHost:" + targetHost +  " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid);
                
                // A blank or literal "null" text is shown as "-".
                if(st_query_text==null || st_query_text.trim().equalsIgnoreCase("null") || st_query_text.trim().length()==0){
                   st_query_text = space;
                }
                
                // Field order is column 2, column 1, then columns 3 to 7, total elapsed seconds,
                // executions, average seconds, the three wait columns and the raw sql_text, each
                // followed by the separator except the last.
                String ddLine = new StringBuffer(clientProcessId).append(fieldSep).append(sql_id).append(fieldSep).append(sessionID).append(fieldSep)
                                                                    .append(machineName).append(fieldSep).append(username).append(fieldSep)
                                                                    .append(loginTime).append(fieldSep).append(userSchema).append(fieldSep)
                                                                    .append(t_elapsed_time_in_sec).append(fieldSep).append(st_executions).append(fieldSep)
                                                                    .append(t_elapsed_time).append(fieldSep)
                                                                    .append(wlock_wait).append(fieldSep).append(wait_event).append(fieldSep)
                                                                    .append(wait_time).append(fieldSep).append(sql_text).toString();
                
                tibLngRunningList.add(ddLine);
                
                System.out.println(entity+" ddLine::"+ddLine+" targetHost:" + targetHost +  " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid);
                
                // Column 10 is the rounded average seconds per execution; "-" fails to parse and
                // leaves 0, so such a row can never become the maximum.
                double perExecSec = 0;
                try{
                    perExecSec = Double.parseDouble(t_elapsed_time);
                }catch(Exception e){
                }
                // Strictly greater, so ties keep the earlier row; as rows come sorted by average
                // time, the first row with a positive value normally wins.
                if(perExecSec > maxTime){
                    maxTime = perExecSec;
                    maxTimeDDLine_ForMailAlert = ddLine;
                }

                i++;
                // Only the first 10 rows become detail lines, though the count measure j still
                // covers every row.
                if(i==10)
                   break;

            }

            System.out.println(entity+" maxTimeDDLine::"+maxTimeDDLine_ForMailAlert+" targetHost:" + targetHost +  " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid);
            
            // Added even when empty, so the list always gets one entry per completed run.
            tibMaxTimeQryList.add(maxTimeDDLine_ForMailAlert);

            System.out.println(entity+" tibLngRunningList::"+tibLngRunningList+" targetHost:" + targetHost +  " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid);
            System.out.println(entity+" tibMaxTimeQryList::"+tibMaxTimeQryList+" targetHost:" + targetHost +  " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid);
            System.out.println(entity+" maxTime::"+maxTime+" targetHost:" + targetHost +  " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid);
           
            ArrayList measureList = new ArrayList();
            // Measure order matters: count of statements over the threshold first, then the
            // maximum seconds per execution.
            measureList.add(new Double(j));
            measureList.add(new Double(maxTime));
            
            System.out.println(entity+" measureList::"+measureList+" targetHost:" + targetHost +  " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid);

            addNewMeasure(measureList);
            

        } catch (Exception e) {
            logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading"+ " targetHost:" + targetHost +  " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid,e.toString());
            e.printStackTrace();
        } finally{
            closeRs(rs);
            closeStmt(st);
            closeConn(con);            
        }

    }

    /**
     * New empty lists replace the old ones, discarding the lines from the last run.
     */
    public void freeTest() {
        tibLngRunningList = new ArrayList();
        tibMaxTimeQryList = new ArrayList();
    }
    
    /**
     * Blank or null becomes "-" so no field in a detail line is ever empty; for example "  db1 "
     * becomes "db1".
     */
    private String getValue(String value) {
        if (value == null || value.trim().length() == 0) {
            value = "-";
        } else {
            value = value.trim();
        }
        return value;
    }
    
    private void closeRs(ResultSet rs){
        if (rs != null) {
            try {
                rs.close();
                rs = null;
            } catch (Exception ignore) {
            }
        }
    }
    
    private void closeStmt(Statement st){
        if (st != null) {
            try {
                st.close();
                st = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void closeConn(Connection con){
        if (con != null) {
            try {
                con.close();
                con = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    
        /**
         * Runs a single measurement from the command line; the empty table is not read by
         * computeMeasures.
         */
        public static void main(String[] args) {
            TibLngRunQryTest test = new TibLngRunQryTest(args);
            Hashtable hash = new Hashtable();
            test.computeMeasures(hash);
        }

}
