/*
 * Counts Oracle jobs in dba_jobs that have failed without being broken and jobs marked broken,
 * reporting the two counts in that order as measures. Each computeMeasures call opens a cluster
 * connection through ConnectionManager and runs both queries on one statement. It keeps each job
 * as a "#"-joined row in failedJobsList_dd or brokenJobsList_dd. A missing connection or an
 * exception reports -1 for every measure, and the close helpers run in finally whatever the
 * outcome.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
* OraRacJobsTest class which extends GenericTest
* The tool is a tester  for Oracle jobs Test
* This can be used to get the broken and Failed jobs information.
*
*/

public class OraRacJobsTest extends GenericTest
{

  private String oraSid = "";
  private String username = "";
  private String password = "";
  private boolean service= true;
  private String serviceName="";
  private static final int i_measureCount = 2;
  /**
   * Public detail rows, rebuilt on every computeMeasures call and emptied by freeTest.
   */
  public ArrayList failedJobsList_dd = null; 
  public ArrayList brokenJobsList_dd = null;
  /**
   * Shared across instances and filled lazily, once, under the sync0 lock.
   */
  private static String fieldSep = new String("");
  private static String sync0 = new String("x");
  private static final double DEFAULT_MINUS_ONE = -1.0;

  public void freeTest(){
		failedJobsList_dd = new ArrayList();
		brokenJobsList_dd = new ArrayList();
  }
  /**
  * Constructor which requires testerargs
  *
  */
  public OraRacJobsTest(String args[])
  {
     super(args);
     setMeasureCount(measureCount); //set the number of measures for this test

     username = getValueForParam("username");
     // "user" is read only when "username" is absent.
     if(username == null) username = getValueForParam("user");

     password = getValueForParam("password");
     oraSid = getValueForParam("orasid");
     serviceName = getValueForParam("servicename");
     // The literal text "NULL" or "none", in any case, counts as empty.
     if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
     {
      username = "";
     }if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
     {
      password = "";
     }
    if(oraSid == null|| oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) 
     {
      oraSid = "";
     }
	  // Without a usable service name, ConnectionManager receives service=false along with the
	  // SID.
	  if(serviceName == null|| serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0) 
     {
          service = false;
     }
     

     // Checked again inside the lock so a thread that waited does not fetch the separator a second
     // time.
     if(fieldSep.length() == 0) {
	synchronized(sync0) {
          if(fieldSep.length() == 0) 
	  {
          		fieldSep  = new EgTesterInfo("agent").getDDSeparator1();
          }
       }
     }

	 isNewDynamicInfoTest = true;
	 needAgentlessDD=true;
  }

  /**
  * This method will compute the measure value
  * Here The method will find failed and broker jobs of oracle DB
  *
  **/
  public void computeMeasures(Hashtable tagsTable)
  {

     // Failed jobs have failures > 0 and are not broken, so a broken job appears only in the
     // second query's results.
     String failed_job_Query = "Select log_user,job,to_char(last_date, 'mon dd, YYYY hh:mi:ss') last_date,to_char(next_date, 'mon dd, YYYY hh:mi:ss') next_date,failures,broken,what as jobname from dba_jobs where failures>0 and broken = 'N' ";
     String broken_job_Query = "Select log_user,job,to_char(last_date, 'mon dd, YYYY hh:mi:ss') last_date,next_date,failures,broken,what as jobname from dba_jobs where broken = 'Y' ";
     Connection connection = null;
     Statement stmt = null;
     ResultSet rs = null;
     String row="";
     String logId="";
     String job_id="";
     String last_date="";
     String next_date="";
     String failures="";
     String broken_Y_N="";
     String jobname = "";
     ArrayList measureList = new ArrayList();
     int f_cnt = 0;
     int b_cnt = 0;

    // Cleared before connecting, so a failed run leaves no rows from the previous run.
    failedJobsList_dd= new ArrayList();
    brokenJobsList_dd= new ArrayList();
    try{

	System.out.println("OraRacJobsTest before getting connection targetHost:"+targetHost+" CurrentTime:"+(new Date()));
	connection = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid,service,serviceName, username, password, debug);
	// With no connection each measure is -1; the finally block still runs after this return.
	if (connection == null)
	{
		System.out.println("OraRacJobsTest connection is null targetHost:"+targetHost+" CurrentTime:"+(new Date()));
		logToErrorFile("[OraRacJobsTest] compute Measure()","connection is null targetHost ","TargetHost"+targetHost);
		ArrayList finalList = new ArrayList();
		for(int x = 0; x < measureCount ; x++)
		{
			finalList.add(new Double(DEFAULT_MINUS_ONE));
		}
		System.out.println("Adding MeasureList :"+finalList);	
		addNewMeasure(finalList);
		return;
	}

	System.out.println("OraRacJobsTest connection is established targetHost:"+targetHost+" CurrentTime:"+(new Date()));
	try{
		stmt = connection.createStatement();
	}catch(Exception e){
		// If the statement cannot be created, the method returns without adding any measure.
		e.printStackTrace();
		logToErrorFile("Error :", entity + " Failed to Create Statement targetHost:"+targetHost+" reportingName :"+ reportingName +" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName,e.toString());
		closeConn(connection);
		return;
		
	}
	System.out.println("OraRacJobsTest statement is created targetHost:"+targetHost+" CurrentTime:"+(new Date()));
	
	System.out.println("OraRacJobsTest before executing query targetHost:"+targetHost+" CurrentTime:"+(new Date()));

        rs = stmt.executeQuery(failed_job_Query);
	
	System.out.println("OraRacJobsTest after executing query targetHost:"+targetHost+" CurrentTime:"+(new Date()));

        while(rs.next())
        {
            logId = rs.getString(1);
            job_id  = rs.getString(2);
            last_date = rs.getString(3);
            next_date  = rs.getString(4);
            failures = rs.getString(5);
	    jobname = rs.getString(7);


            // Fields in order are user, job id, last date, next date, failure count and job text.
            row = logId+"#"+job_id+"#"+last_date+"#"+next_date+"#"+failures+"#"+jobname;
			failedJobsList_dd.add(row);

            f_cnt= f_cnt+1;

        }
        closeRS(rs);
        rs = null;
        rs=stmt.executeQuery(broken_job_Query);
        while(rs.next())
        {
            logId = rs.getString(1);
            job_id = rs.getString(2);
            last_date = rs.getString(3);
            broken_Y_N = rs.getString(6);
	    jobname = rs.getString(7);

            // Broken rows carry user, job id, last date, broken flag and job text; next date and
            // failures are selected but not read.
            row = logId+"#"+job_id+"#"+last_date+"#"+broken_Y_N+"#"+jobname;
	    brokenJobsList_dd.add(row);

            b_cnt = b_cnt +1;

        }
        // The normal path closes everything here. The finally block closes again, which JDBC
        // treats as a no-op on closed objects, and the helpers ignore any exception.
        closeRS(rs);
	closeST(stmt);
	closeConn(connection);
            
        // Failed count first, broken count second.
        measureList.add(new Double(f_cnt));
        measureList.add(new Double(b_cnt));
        addNewMeasure(measureList);

     }
     catch (Exception e)
     {
        // Any SQL or other exception replaces the measures with -1 values; rows collected before
        // the failure stay in the lists.
        System.out.println("Exception Occured in OraRacJobsTest.computeMeasures():"+e.toString());
        e.printStackTrace();
        logToErrorFile("[OraRacJobsTest] compute Measure()","Exception ",e.toString());
        ArrayList finalList = new ArrayList();
		for(int x = 0; x < measureCount ; x++)
		{
				finalList.add(new Double(DEFAULT_MINUS_ONE));
		}
		addNewMeasure(finalList);
     }
     finally{
	closeRS(rs);
	closeST(stmt);
	closeConn(connection);
     }
  }

  /**
   * Null is skipped and any close exception is swallowed, so this can be called more than once.
   */
  void closeRS (ResultSet rs ){
	try {
		if (rs != null) rs.close();
		rs = null;
	} catch(Exception e) { rs = null; }
  }
  
  void closeST (Statement stmt){
	try {
		if (stmt != null) stmt.close();
		stmt = null;
	} catch(Exception e) { stmt = null; }
  }	
  
  void closeConn (Connection connection){
	try {
		if (connection != null) connection.close();
		connection = null;
	} catch(Exception e) { connection = null; }
  }
  /**
  * Main method to test the OraRacJobsTest
  *
  */
  public static void main(String args[])
  {
     // Runs one measurement cycle from command-line parameters with an empty tags table.
     OraRacJobsTest o = new OraRacJobsTest(args);
     o.computeMeasures(new Hashtable());
  }

}
