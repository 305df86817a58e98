/*
 * Counts Oracle RMAN backup jobs by status over the interval since the previous successful run.
 * The constructor reads credentials, SID, a debug flag and an elapsed-time threshold given in
 * minutes, defaulting to 10 and converted to seconds. It also loads the shared field separator
 * once. The first computeMeasures call only records the test time. Each later call queries jobs
 * ending at or after that time and tallies eight counters. It also appends each row, joined by the
 * separator, to per-status detail lists, then reports the counters and moves the window start
 * forward. freeTest replaces the detail lists with empty ones.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
* The purpose of this class is to know the status of 
* the RMAN Jobs in specific Time Frame
*/

public class OraRmanJobTest extends GenericTest{
	private String user = new String("");
	private String passwd = new String("");
	private String oraSid = new String("");
	private String query = new String("");
	private String s_elapsedTime = new String("");
	private double d_elapsedTime = 0.0;
	private String s_debug = "false";
	private boolean isDebug = false;
	/**
	 * Static, so it is shared by every instance and fetched only while it is still empty.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	/**
	 * Start of the query window; it holds the test time of the last run that reported measures.
	 */
	private String prevTestDate = "";
	/**
	 * Zero until the first computeMeasures call, which only primes prevTestDate.
	 */
	private int start = 0;

	//String array list for RMAN JOB
	public ArrayList runningJobDDList = new ArrayList();
	/**
	 * These lists, together with runningJobDDList, keep growing across computeMeasures calls until
	 * freeTest replaces them. Each entry is one job row.
	 */
	public ArrayList compledtedJobDDList = new ArrayList();
	public ArrayList failedJobDDList = new ArrayList();
	public ArrayList runErrorJobDDList = new ArrayList();
	public ArrayList runWarnJobDDList = new ArrayList();
	public ArrayList completeErrorJobDDList = new ArrayList();
	public ArrayList completeWarnJobDDList = new ArrayList();
	public ArrayList exceededDDList = new ArrayList();
	
	public OraRmanJobTest(String[] args) {
		super(args);
		//USER PARAMS
		setMeasureCount(8);
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		oraSid = getValueForParam("info");
		s_elapsedTime = getValueForParam("elapsedTime");
		s_debug = getValueForParam("isdebug");
		setSid(oraSid);
		
		if (s_debug != null && ( s_debug.equalsIgnoreCase("true") || s_debug.equalsIgnoreCase("yes")  ))
			isDebug = true;
		else
			isDebug = false;
		
		if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
			user = "";
		if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
			passwd = "";
		if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
			oraSid = "";
			
/** 
* If the elapsed time for the test is not set by the user
* or cannot be parsed, then set it to 10 (10 mins).
*/
		if(s_elapsedTime != null && s_elapsedTime.length() > 0) {
			try {
				// For example, "15" becomes 15.0 and then 900 seconds, while an unparsable value
				// such as "abc" falls back to 10 minutes.
				d_elapsedTime = new Double(s_elapsedTime).doubleValue();
			}catch(Exception e ) {
				d_elapsedTime = 10.0;
			}
		}else {
			d_elapsedTime = 10.0;
		}
/** Elapsed time is configured in min so converting it to seconds. */
		d_elapsedTime = d_elapsedTime*60;

		//Get the Field Separater once
		if (fieldSep == null || fieldSep.length() == 0) {
			// The separator is read from the agent tester info while holding the static lock
			// object.
			synchronized (sync0) {
				EgTesterInfo tInfo = new EgTesterInfo("agent");
				fieldSep = tInfo.getDDSeparator1();
			}
		}
	} //End OraRmanJobTest()
	
//converts a dd/MM/yyyy HH:mm:ss date to MM/dd/yyyy HH:mm:ss
public String getDateFormat (String date) {
  // Parses the day first and re-emits it with the month first. On a parse failure the exception is
  // printed and an empty string is returned.
  String format = "";
  try {
  	Date dt = new Date();
  	SimpleDateFormat sdf = new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss");
  	dt = sdf.parse(date);
  	sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
  	format = sdf.format(dt);
  	}catch(Exception e) {
  		e.printStackTrace();
  		System.out.println("[OraRmanJobTest].getDateFormat() method : " + e.toString());
  		}
  	return (format.trim());	
}

@Override
public void computeMeasures(Hashtable dynamicDataBaseInfoParameters) {

/**  for the first iteration, set previous test date to current test date  */
	if( start == 0) {
		// The first call records the current test time and returns without measures, so only later
		// calls report.
		prevTestDate = testDateAndTime;
		start = 1;
		return;
	}

	Connection con = null;
	Statement stmt = null;
	ResultSet rs = null;

	StringBuffer sb = new StringBuffer();
	sb.append("SELECT SESSION_KEY,SESSION_STAMP,COMMAND_ID,INPUT_TYPE,STATUS,TO_CHAR(START_TIME,'mm/dd/yyyy hh24:mi:ss') as start_time,");
	// The converted previous test time is placed directly into the SQL literal and read back with
	// the mask 'MM/DD/YY HH24:MI:SS'. Rows are ordered by status.
	sb.append("to_char(END_TIME ,'mm/dd/yyyy hh24:mi:ss') as end_time,ELAPSED_SECONDS,TIME_TAKEN_DISPLAY FROM v$RMAN_BACKUP_JOB_DETAILS where END_TIME >= TO_DATE('" + getDateFormat(prevTestDate) + "', 'MM/DD/YY HH24:MI:SS') ");
	sb.append(" ORDER BY STATUS");

	query = sb.toString();
	//initializing values
	String status = "-";
	String s_session_key = "-";
	String s_session_stamp = "-";
	String s_command_id = "-";
	String s_input_type = "-";
	String s_start_time = "-";
	String s_end_time = "-";
	String s_time_taken = "-";
	double d_seconds = 0;
	
	// The counters restart at zero on each call, unlike the detail lists.
	int i_completed = 0;
	int i_failed = 0;
	int i_running = 0;
	int i_error = 0;
	int i_warning = 0;
	int i_runErrors = 0;
	int i_runWarning = 0;
	int i_exceeded = 0;

	ArrayList measureList = new ArrayList();

	if (isDebug) {
		System.out.println("[OraRmanJobTest].computeMeasures() TestDateAndTime ==> " +testDateAndTime);
		System.out.println("[OraRmanJobTest].computeMeasures() PreviousTestDateAndTime ==> " +prevTestDate);
		System.out.println("[OraRmanJobTest].computeMeasures() Query :" + query);
	}//end isDebug

try{
	// Without a host and port, con stays null and the method returns without measures.
	// prevTestDate is then left unchanged, so the next run covers a longer window.
	if (targetHost != null && portNo != null) {
		con = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, user, passwd, debug);
	}
	if (con == null) {
		return;
	}
		
	stmt = con.createStatement();
	if (stmt == null) {
		return;
	}

	rs = stmt.executeQuery(query);
		
	if (rs == null) {
		// A null result set reports eight zeros in the same order as the normal measure list.
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		System.out.println("measureList is "+measureList);
		addNewMeasure(measureList);
		return;
	}else {
	while (rs.next()) {
		s_session_key = rs.getString("SESSION_KEY");
		s_session_stamp = rs.getString("SESSION_STAMP");
		s_command_id = rs.getString("COMMAND_ID");
		s_input_type = rs.getString("INPUT_TYPE");
		status = rs.getString("STATUS");
		s_start_time = rs.getString("START_TIME");
		s_end_time = rs.getString("END_TIME");
		d_seconds = rs.getDouble("ELAPSED_SECONDS");
		s_time_taken = rs.getString("TIME_TAKEN_DISPLAY");

	// A row with any null text column is skipped, so it is neither counted nor listed.
	// ELAPSED_SECONDS is read as a double and not checked here.
	if( s_session_key != null && s_session_stamp != null && s_command_id != null && s_input_type != null && status != null && s_start_time != null && s_end_time != null && s_time_taken != null  ) {
		if (isDebug) {
			System.out.println("[OraRmanJobTest]-session_key    : " + s_session_key);
			System.out.println("[OraRmanJobTest]-session_stamp  : " + s_session_stamp);
			System.out.println("[OraRmanJobTest]-command_id     : " + s_command_id);
			System.out.println("[OraRmanJobTest]-input_type     : " + s_input_type);
			System.out.println("[OraRmanJobTest]-RMAN Jobs Status : " + status);
			System.out.println("[OraRmanJobTest]-start_time       : " + s_start_time);
			System.out.println("[OraRmanJobTest]-end_time   : " + s_end_time);
			System.out.println("[OraRmanJobTest]-d_seconds  : " + d_seconds);
			System.out.println("[OraRmanJobTest]-time_taken : " + s_time_taken);
			System.out.println();

		}//end isDebug
		// Eight fields in query order, without the elapsed seconds, separated by the shared
		// separator.
		String strRow = s_session_key + fieldSep + s_session_stamp + fieldSep+ s_command_id + fieldSep + s_input_type + fieldSep + status +
		 fieldSep + s_start_time + fieldSep + s_end_time + fieldSep + s_time_taken ;
		
		//compare the user configured elapsed time with RMAN Job elapsed time		   
       if(isDebug) {
		 System.out.println("[OraRmanJobTest] User set Elapsed time ==> " + d_elapsedTime);
       	 System.out.println("[OraRmanJobTest] Job Elapsed Secs ==> " + d_seconds);
       }

       // Counted independently of status, so one job can appear in both the exceeded and a status
       // tally. For example, with a 600-second threshold a completed 750-second job raises both
       // i_exceeded and i_completed.
       if(d_seconds >= d_elapsedTime ) {
		i_exceeded = i_exceeded + 1;
		exceededDDList.add(strRow);
       }


	// Statuses other than these seven are not counted by status, though they can still count as
	// exceeded.
	if ( status.equalsIgnoreCase("RUNNING") ) {
		i_running = i_running + 1;
		runningJobDDList.add(strRow);
	}else if (status.equalsIgnoreCase("COMPLETED") ){
		i_completed = i_completed + 1;
		compledtedJobDDList.add(strRow);
	}else if (status.equalsIgnoreCase("FAILED") ) {
		i_failed = i_failed + 1;
		failedJobDDList.add(strRow);
	}else if (status.equalsIgnoreCase("RUNNING WITH WARNINGS") ){
		i_runWarning = i_runWarning + 1;
		runWarnJobDDList.add(strRow);
	}else if(status.equalsIgnoreCase("RUNNING WITH ERRORS")){
		i_runErrors = i_runErrors + 1;
		runErrorJobDDList.add(strRow);
	}else if(status.equalsIgnoreCase("COMPLETED WITH WARNINGS")){
		i_warning = i_warning + 1;
		completeWarnJobDDList.add(strRow);
	}else if(status.equalsIgnoreCase("COMPLETED WITH ERRORS")){
		i_error = i_error + 1;
		completeErrorJobDDList.add(strRow);
	}
}
	}//end while rs.next()

   }//end elseloop
} catch (Exception e) {
	// On any query failure the error is logged and no measures are added. The finally block still
	// closes the resources, and prevTestDate is not advanced.
	logToErrorFile("Error :", " OraRmanJobTest execute query : ", e.toString());
	e.printStackTrace();
	return;
	}finally {
		if (rs != null)
			closeRs(rs);
		if (stmt != null)
			closeStmt(stmt);
		if (con != null)
			closeConn(con);
	}

if(isDebug) {
	System.out.println("[OraRmanJobTest]-runningJobDDList    : " + runningJobDDList);
	System.out.println("[OraRmanJobTest]-compledtedJobDDList : " + compledtedJobDDList);
	System.out.println("[OraRmanJobTest]-failedJobDDList     : " + failedJobDDList);
	System.out.println("[OraRmanJobTest]-runErrorJobDDList   : " + runErrorJobDDList);
	System.out.println("[OraRmanJobTest]-runWarnJobDDList    : " + runWarnJobDDList);
	System.out.println("[OraRmanJobTest]-completeErrorJobDDList : " + completeErrorJobDDList);
	System.out.println("[OraRmanJobTest]-completeWarnJobDDList  : " + completeWarnJobDDList);
	System.out.println("[OraRmanJobTest]-exceededDDList  : " + exceededDDList);
}

    //add the measures
	measureList.add(new Double(i_completed));
	// Measure order: completed, failed, running, running with errors, running with warnings,
	// completed with errors, completed with warnings, exceeded.
	measureList.add(new Double(i_failed));
	measureList.add(new Double(i_running));
	measureList.add(new Double(i_runErrors));
	measureList.add(new Double(i_runWarning));
	measureList.add(new Double(i_error));
	measureList.add(new Double(i_warning));
	measureList.add(new Double(i_exceeded));
	if(isDebug) {   
	System.out.println("[OraRmanJobTest]-Final Measure List : "+measureList);
	}
	addNewMeasure(measureList);
	// The window moves forward only after measures are reported.
	prevTestDate = testDateAndTime;

}//end computeMeasures()

   @Override
   public void freeTest() {
	// Replaces every detail list, dropping the rows gathered since the last reset.
	runningJobDDList = new ArrayList();
	compledtedJobDDList = new ArrayList();
	failedJobDDList = new ArrayList();
	runErrorJobDDList = new ArrayList();
	runWarnJobDDList = new ArrayList();
	completeErrorJobDDList = new ArrayList();
	completeWarnJobDDList = new ArrayList();
	exceededDDList = new ArrayList();
   }

   private void closeRs(ResultSet rs) {
     // Close failures are ignored silently here, while closeStmt and closeConn print them.
     if (rs != null) {
         try {
             rs.close();
             rs = null;
         } catch (Exception e) {
         }
     }
   }

   private void closeStmt(Statement st) {
     if (st != null) {
         try {
             st.close();
             st = null;
         } catch (Exception e) {
         	e.printStackTrace();
         } catch (Throwable t) {
         	t.printStackTrace();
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
        } catch (Throwable t) {
        	t.printStackTrace();
        }
      }

	}

public static void main(String[] args) {
  OraRmanJobTest test = new OraRmanJobTest(args);
  // Three passes run five seconds apart. The first pass only primes the window, so at most two
  // produce measures.
  for(int i = 0; i < 3; i++) {
  	System.out.println("Excecuting OraRmanJobTest " + i + " th time");
  	test.computeMeasures(new Hashtable());
  	try {
  		Thread.currentThread().sleep(5000);
  	    } catch(Exception e) {}
  	}//end for loop
}//end main()
}//end OraRmanJobTest
