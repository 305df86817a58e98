package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Name of the class    : BackupSqlTest
 *
 * This metric class tests Backup SQL Executions.
 */

public class BackupSqlTest extends GenericTest {

  /*
   * Declaration of connection parameters
  */
  private String userName;
  private String userPasswd;
  private String queryStmt;
  /**
   * "master" is the fallback when no database parameter is given.
   */
  private String dbName = "master";
  private String clusterName = "none";
  private String clusterPort = "none";
  private String case1; // upper or lower
  private boolean upper = false; // to convert query to upper case
  private boolean flag = true;
  /*
  * Declaration of Measures obatined from this test
  */
  int availability = 0;
  double responseTime =0.0;
  // agent config
  private EgConfigInfo configInfo = new EgConfigInfo("agent");
  /**
   * Recreated on every computeMeasures run, so each run reports at most one pair of values.
   */
  ArrayList measureList =null;

  public static void main(String[] args) {
    BackupSqlTest test = new BackupSqlTest(args);
    for(int i=0;i<10;i++){
     test.executeTest();
    }
  }
  /**
   * Standard constructor for this test
   * @param args
   */
  public BackupSqlTest(String[] args) {
    super(args);
    // Two measures, added in this order: availability, then response time.
    setMeasureCount(2);
     /**
     * get the mandatory input parameters
     */
    queryStmt = getValueForParam("query");
    userName = getValueForParam("user");
    userPasswd = getValueForParam("password");
    dbName = getValueForParam("database");
    if (dbName == null)
      dbName = "master";
    case1 = getValueForParam("case");
    // The "case" parameter is required. Without it this line throws NullPointerException. Anything
    // other than "upper" makes the query lowercase.
    if (case1.equalsIgnoreCase("upper")) {
      upper = true;
    }
    if (upper) {
      queryStmt = queryStmt.toUpperCase();
    }
    else {
      queryStmt = queryStmt.toLowerCase();
    }
       // "NULL" or "none", in any case, means an empty password.
       if (userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none")) {
      userPasswd = "";
    }
     /**
     * get the optional input parameters
     */

    clusterName = getValueForParam("clusterName");
    clusterPort = getValueForParam("clusterPort");
    // "none" marks the cluster as not configured and turns off the fallback attempt.
    if (clusterPort == null)
      clusterPort = "none";
    if (clusterName == null)
      clusterName = "none";

  }

  /**
   * Compute the SQL execution response times, availability
   *
   * @param varTable Hashtable
   */
  public void computeMeasures(Hashtable varTable) {

    // initialize response time and availability
    availability = 0;
    responseTime = -1;
    int spidnumber = 0;

    try {

      measureList = new ArrayList();

      // Loads the jTDS driver so DriverManager can resolve the jdbc:jtds URL.
      Class.forName("net.sourceforge.jtds.jdbc.Driver");
      // if successfull , just return, else go ahead and try the clustername, clusterport
      if (computeResults(targetHost, portNo, dbName))
        return;

      // The cluster is tried only after the direct host fails, and only when both name and port
      // are set.
      if (!clusterName.equalsIgnoreCase("none")
          && !clusterPort.equalsIgnoreCase("none") ) {

        if (computeResults(clusterName, clusterPort, dbName))
          return;
        else {
          // When every attempt fails, availability 0 and response time -1 are reported.
          responseTime = -1;
          availability = 0;
          measureList.add(new Double(availability));
          measureList.add(new Double(responseTime));
          addNewMeasure(measureList);
          return;
        }

      } else {
        responseTime = -1;
        availability = 0;
        measureList.add(new Double(availability));
        measureList.add(new Double(responseTime));
        addNewMeasure(measureList);
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return;
  }

  /**
   * Returns true only after it has added a result itself. A false return adds nothing, which
   * leaves the caller free to report the failure.
   */
  private boolean computeResults(String serverName, String serverPort,
                                 String dbName) {
    int numRows = 0;
    ResultSet testResultSet = null;
    Statement testStmt = null;
    Connection testConn = null;

    Object object = null, objectLocal = null;

    String dbUrl = "jdbc:jtds:sqlserver://" + serverName + ":" + serverPort + "/" +
        dbName;

    // Connect to database URL
    String msString = null;
    msString = new String(dbUrl);

    long startTime, endTime;

    // Timing covers connecting, setting up the session, and running the query, but not reading the
    // rows.
    startTime = System.currentTimeMillis();
    try {
      testConn = DriverManager.getConnection(msString, userName, userPasswd);
      // set the autocommit to off if autocommit is set to on
      testConn.setAutoCommit(false);
      // set the current transaction level to READ UNCOMMITTED
      // so that dirty reads are allowed. So the query does not block updates
      // query might not return consistent values in this case
      testConn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
      testStmt = testConn.createStatement();
      testResultSet = testStmt.executeQuery(queryStmt);
      availability = 100;
      endTime = System.currentTimeMillis();
      // Milliseconds converted to seconds. For example, 1250 ms becomes 1.25.
      responseTime = ( (double) (endTime - startTime)) / 1000;

      testResultSet.close();
      testStmt.close();
      // Commit is needed because autocommit was turned off above.
      testConn.commit();
      testConn.close();

      measureList.add(new Double(availability));
      measureList.add(new Double(responseTime));
      addNewMeasure(measureList);

      return true;
    }
    catch (Exception e) {
      // close whatever was opened before the failure
      if (testResultSet != null) {
        try {
          testResultSet.close();
        }
        catch (Exception ignore) {}
      }

      if (testStmt != null) {
        try {
          testStmt.close();
        }
        catch (Exception ignore) {}
      }

      if (testConn != null) {
        try {
          testConn.close();
        }
        catch (Exception ignore) {}
      }
      return false;
    }

  }

  }
