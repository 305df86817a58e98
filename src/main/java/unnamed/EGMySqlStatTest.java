/*
 * Collects MySQL server status counters over JDBC, caches one sample per server, and hands each
 * named test its own slice of it. A caller goes through getMySqlStatusMeasures, where
 * checkAndGetMetrics decides whether the cached sample for host+port is old enough to refresh. If
 * it is, storeMetricsInArrayList runs the global status, key_% variables and InnoDB engine status
 * queries. It stores a 100-entry list of Doubles ordered like sa_MySqlstatMeasures, plus the
 * InnoDB status rows. getRequiredMetrics then maps the test name to an index range in that list;
 * calls made through getMySqlStatusMeasures hold the class lock, so two of them never refresh or
 * read the shared static tables at once.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * reportingName, entity, timeSinceLastTest, measurePeriod and logToErrorFile are used here without
 * being declared, so they are inherited from GenericTest or its parents.
 */
public class EGMySqlStatTest extends GenericTest {
  /**
   * Twelve-hour clock with an AM/PM marker; used by printOut to timestamp console lines.
   */
  protected static String myDatePattern = "dd/MM/yy hh:mm:ss a";
  protected static SimpleDateFormat mySDF = new SimpleDateFormat(
      myDatePattern);
  /**
   * Shared by all instances and empty until the first constructor fills it from the agent tester
   * info.
   */
  protected static String fieldSep = new String("");
  /**
   * Lock object guarding the one-time initialisation of fieldSep.
   */
  protected static String sync0 = new String("x");
  /**
   * Maps host+port to the cached list of 100 Doubles, or to an empty list after a failed refresh.
   */
  private static Hashtable ht_metrics = new Hashtable();
  /**
   * Maps host+port to the trimmed text rows from the last InnoDB engine status query.
   */
  private static Hashtable htInnoDBMetrics = new Hashtable();

  /**
   * 1024, 1048576 and 1073741824; the largest still fits in an int.
   */
  final int BYTES_KB = 1024, BYTES_MB = BYTES_KB * BYTES_KB, BYTES_GB = BYTES_MB * BYTES_KB;
  final double SECONDS_MINUTES_CONVERSION = 60;
  protected String db = null;
  protected String userName = null;
  protected String password = null;
  protected long timePeriod = 0;

  /**
   * Maps host+port to the epoch milliseconds of the last refresh attempt for that server.
   */
  private static Hashtable ht_lastMeasurePeriod = new Hashtable();
  /**
   * A name's position here is its index in every cached list, and getRequiredMetrics slices by
   * those positions, so inserting or reordering names shifts every test's range. Names may repeat:
   * Key_reads sits at 37, 48 and 80, and each slot gets the same value. There are 100 names,
   * indices 0 to 99.
   */
  private static String[] sa_MySqlstatMeasures =
      {
  "Bytes_received", "Bytes_sent", "Handler_commit", "Handler_rollback",
          "Opened_tables", "Created_tmp_disk_tables", "Created_tmp_tables",
          "Threads_cached", "Threads_created", "Threads_running", "Slow_launch_threads",
          "Delayed_insert_threads", "Table_locks_immediate", "Table_locks_waited",
          "Questions", "Slow_queries", "Handler_read_first", "Handler_read_key",
          "Handler_read_next", "Handler_read_prev", "Handler_read_rnd", "Handler_read_rnd_next",
          "Sort_range", "Sort_rows", "Sort_scan", "Sort_merge_passes", "Delayed_writes",
          "Delayed_errors", "Handler_update", "Handler_write", "Handler_delete", "Flush_commands",
          "Connections", "Threads_connected", "Aborted_clients", "Aborted_connects",
          "Max_used_connections", "Key_reads", "Key_read_requests", "Key_blocks_not_flushed",
          "Qcache_queries_in_cache", "Qcache_inserts", "Qcache_hits", "Qcache_lowmem_prunes",
          "Qcache_not_cached", "Qcache_free_memory", "Qcache_free_blocks", "Qcache_total_blocks",
          "Key_reads", "Key_read_requests", "Key_writes", "Key_write_requests",
          "Innodb_buffer_pool_read_ahead_rnd", "Innodb_buffer_pool_read_ahead_seq",
          "Innodb_buffer_pool_wait_free", "Innodb_rows_inserted", "Innodb_rows_updated",
          "Innodb_rows_deleted", "Innodb_rows_read", "Innodb_page_size",
          "Innodb_os_log_pending_writes", "Innodb_data_reads", "Innodb_data_writes",
          "Innodb_data_fsyncs", "Innodb_data_pending_reads", "Innodb_data_pending_writes",
          "Innodb_data_pending_fsyncs", "Innodb_pages_created", "Innodb_pages_read",
          "Innodb_pages_written", "Innodb_row_lock_waits", "Innodb_row_lock_current_waits",
          "Innodb_row_lock_time", "Innodb_row_lock_time_avg", "Innodb_row_lock_time_max",
          "key_buffer_size", "Key_blocks_unused", "key_cache_block_size", "Key_writes",
          "Key_write_requests", "Key_reads", "Key_read_requests", "Select_full_join",
          "Select_full_range_join", "Com_set_option", "Com_change_db", "Com_show_fields", "Innodb_buffer_pool_pages_total",
          "Innodb_page_size", "Innodb_additional_mem_pool_size", "Innodb_buffer_pool_pages_free",
          "Innodb_buffer_pool_pages_data", "Innodb_buffer_pool_pages_dirty", "Innodb_buffer_pool_pages_misc",
          "Innodb_buffer_pool_pages_latched", "Innodb_buffer_pool_pages_flushed",
          "Uptime",
          "Slave_received_heartbeats",
          "Slave_last_heartBeat"
          ,"Slave_retried_transactions" };

  /**
   *
   * @param argsA String[]
   */
  public EGMySqlStatTest(String[] argsA) {
    super(argsA);
    db = getValueForParam("db");
    userName = getValueForParam("username");
    password = getValueForParam("password");
    timePeriod = getValueForParam(measurePeriod);
    // Checked again inside the lock so only the first of several concurrent constructors reads the
    // separator; once it is non-empty, later constructors skip the lock entirely.
    if (fieldSep.length() == 0) {
    synchronized(sync0) {
       if(fieldSep.length() == 0) {
          EgTesterInfo agentTesterInfo = new EgTesterInfo("agent");
          fieldSep = agentTesterInfo.getDDSeparator1();
       }
    }
  }
    fixedTestPeriod = true;
    isDynamicInfoTest = true;
  }

  /**
   *
   * @param paramKey long
   * @return long
   */
  protected long getValueForParam(long paramKey) {
    // Returns 0 for every key.
    return 0;
  }


  /**
   *
   * @param host String
   * @param port String
   * @param dbName String
   * @param userName String
   * @param password String
   * @param testName String
   * @param period long
   * @return ArrayList
   */
  protected static synchronized ArrayList getMySqlStatusMeasures(String host, String port,
                                                                 String dbName,
                                                                 String userName, String password,
                                                                 String testName, long period) {
    System.out.println(testName+" -> Start");
    Connection conn = null;
    Statement stmt = null;
    // A null result can mean a failed refresh here, or, from getRequiredMetrics, an unknown test
    // name or no cached data; the caller cannot tell these apart.
    if (checkAndGetMetrics(host, port, dbName, userName, password, period) == false) {
      return null;
    }
    return getRequiredMetrics(host, port, testName);
  }

  /**
   *
   * @param host String
   * @param port String
   * @param dbName String
   * @param userName String
   * @param password String
   * @param period long
   * @return boolean
   */
  private static boolean checkAndGetMetrics(String host, String port, String dbName,
                                            String userName, String password, long period) {

    // Seeding 0 makes currentTime - 0 pass the age check, so the first call for a server fetches
    // unless period * 0.9 exceeds the current epoch milliseconds.
    if (! ht_lastMeasurePeriod.containsKey(host+port)) {
      ht_lastMeasurePeriod.put(host+port, new Long(0));
    }



    long currentTime = System.currentTimeMillis();
    long lastMeasured = ( (Long) ht_lastMeasurePeriod.get(host+port)).longValue();
    // Period is compared with a millisecond difference. A refresh happens once 90% of it has
    // passed: with period 300000, a call 270000 ms after the last refresh fetches, while one at
    // 269999 ms reuses the cache.
    if (currentTime - lastMeasured >= period * 0.9) {
      // The time is stored before fetching, so a failed fetch still counts as a refresh. The next
      // attempt waits a full window, and meanwhile the empty list left by the failure makes
      // readers get null.
      ht_lastMeasurePeriod.put(host+port, new Long(currentTime));

      if (storeMetricsInArrayList(host, port, dbName, userName, password) ==
          false) {
        return false;
      }
    }

    // Also true when the cache was still fresh and no query ran.
    return true;
  }


  /**
   *
   * @param host String
   * @param port String
   * @param dbName String
   * @param userName String
   * @param password String
   * @return double
   */
  protected static double getDatabaseVersion(String host, String port, String dbName,
                                             String userName, String password) {
    Connection conn = null;
    double d_dbversion = 0;
    String majorVer = "";
    String minorVer = "";
    String s_dbversion = "";
    String s_Prefix = "getDatabaseVersion :";
    StringTokenizer st = null;

    try {
      Class.forName("com.mysql.cj.jdbc.Driver");
      // Opens its own connection, separate from the one in storeMetricsInArrayList, and always
      // closes it in finally.
      conn = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port +
                                         "/" + dbName+"?serverTimezone=UTC", userName, password);

      s_dbversion = conn.getMetaData().getDatabaseProductVersion();
    }

    catch (Exception e0) {
      // version stays empty and parses to 0
    }
    finally {
      try {
        if (conn != null) {
          conn.close();
          conn = null;
        }
      }
      catch (Exception e3) {
      }
    }
    System.out.println(s_Prefix+"[EGMySqlStatTest]-dbversion : "+s_dbversion);

    // Traces: "8.0.33" has 3 tokens and becomes "8.0", giving 8.0; "5.1" has 2 tokens and keeps
    // only "5", giving 5.0; an empty string has 0 tokens, giving 0.
    st = new StringTokenizer(s_dbversion, ".");
    int majorVerInt = 0;
    majorVerInt = st.countTokens();

    if ( (majorVerInt >= 1) && (st.hasMoreTokens())) {
      majorVer = st.nextToken();
    }

    if ( (majorVerInt >= 2) && (st.hasMoreTokens())) {
      minorVer = st.nextToken();
    }

    String s_finaldbversion = "";
    // Only with three or more dot-separated parts is the minor part appended, so two-part versions
    // lose their minor number.
    if (majorVerInt >= 3) {
      s_finaldbversion = majorVer + "." + minorVer;
    }
    else {
      s_finaldbversion = majorVer;
    }
    s_finaldbversion = s_finaldbversion.trim();

    try {

      // An empty version leaves the result at 0, which selects "show status" in
      // storeMetricsInArrayList.
      if (s_finaldbversion != null && s_finaldbversion.length() > 0) {
        // A major part that is not a number makes parseDouble throw, and the catch below returns
        // 0.
        d_dbversion = Double.parseDouble(s_finaldbversion);
      }
    }
    catch (Exception e) {
      d_dbversion = 0;
    }

    return d_dbversion;

  }

  /**
   *
   * @param host String
   * @param port String
   * @param dbName String
   * @param userName String
   * @param password String
   * @return boolean
   */
  protected static boolean storeMetricsInArrayList(String host, String port, String dbName,
                                                   String userName, String password) {
    ResultSet rs = null;
    Statement stmt = null;
    Connection conn = null;
    String key = null;
    String vals = null;

    // Local table of name to raw string value, filled by the status and variables queries before
    // the ordered list is built.
    Hashtable ht_statMetric = new Hashtable();

    try {
      Class.forName("com.mysql.cj.jdbc.Driver");
      conn = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port +
                                         "/" + dbName+"?serverTimezone=UTC", userName, password);
      stmt = conn.createStatement();
      double d_dbversion = 0;
      // The version lookup opens a second connection while conn is still open, so each refresh
      // needs two concurrent connections.
      d_dbversion = getDatabaseVersion(host, port, dbName, userName, password);
      System.out.println("[EGMySqlStatTest]-d_dbversion : "+d_dbversion);
      String s_command = "";
      // Versions at or above 5.0 read server-wide counters with show global status; lower
      // versions, including a failed lookup that yields 0, use show status.
      if(d_dbversion >= 5.0) {
        s_command = "show global status";
      }else {
        s_command = "show status";
      }
      System.out.println("[EGMySqlStatTest]-s_command : "+s_command);


      rs = stmt.executeQuery(s_command);

      // Column 1 is the variable name and column 2 its value as text.
      while (rs.next()) {

        key = rs.getString(1);
        vals = rs.getString(2);

        try {
          if (key != null && vals != null) {
            // Rows whose name or value is the literal text NULL, in any case, are skipped, so
            // those names fall back to 0 when the list is built.
            if(key.equalsIgnoreCase("NULL")==false && vals.equalsIgnoreCase("NULL")==false) {
              ht_statMetric.put(key, vals);
            }
          }
        }
        catch (Exception null_e) {
          System.out.println("[storeMetricsInArrayList] Null error for Key " + key +
                             " and vales " + vals);
          null_e.printStackTrace();
        }

      }

      // The first result set is closed before the statement is reused for the next query.
      try{
        if(rs!=null){
          rs.close();
          rs=null;
        }
      }catch(Exception e3){

      }

      // key_buffer_size and key_cache_block_size are system variables, not status counters.
      try {
        // Merged into the same table as the status rows, so a variable sharing a status name
        // replaces it. A failure here is printed, and the InnoDB step and list building still run.
        rs = stmt.executeQuery("show global variables like 'key_%'");
        while (rs.next()) {
          key = rs.getString(1);
          vals = rs.getString(2);
          if (key != null && vals != null) {
            ht_statMetric.put(key, vals);
          }
        }
        rs.close();
        rs = null;
      }catch(Exception e) {
        e.printStackTrace();
      }

      String s_innodbcommand = "SHOW ENGINE INNODB STATUS";
      ArrayList alInnoDBMetric = new ArrayList();

      try {
        // Column 3 holds the status report text; each row is trimmed and kept whole. Any failure,
        // including a null row, is printed and leaves the list with the rows added so far.
        rs = stmt.executeQuery(s_innodbcommand);

      while (rs.next()) {

        String row = rs.getString(3);
        alInnoDBMetric.add(row.trim());

      }
      }catch(Exception e) {
       e.printStackTrace();
      }


      ArrayList aListMetric = new ArrayList();

      // Builds the list in array order, so index p holds the value for sa_MySqlstatMeasures[p].
      // Names absent from the server output, or blank, become 0.0, and the list always has 100
      // entries on success.
      for (int p = 0; p < sa_MySqlstatMeasures.length; p++) {
        String val = (String) ht_statMetric.get(sa_MySqlstatMeasures[p]);

        if (val != null && val.trim().length() > 0) {
          val = val.trim();
          // A value that does not parse as a number throws NumberFormatException, which sends the
          // whole refresh to the catch below.
          aListMetric.add(p, new Double(val));
        }
        else {
          aListMetric.add(p, new Double(0));
        }
      }




      // Both maps are replaced only after the list is complete, so readers see the previous sample
      // or this one, never a partial list.
      htInnoDBMetrics.put(host+port, alInnoDBMetric);
      ht_metrics.put(host + port, aListMetric);

    }
    catch (Exception e) {

      // Each close has its own try so one failing close does not stop the others; nulling them
      // keeps the finally block from closing them again.
      try{
        if(rs!=null){
          rs.close();
          rs=null;
        }
      }catch(Exception e3){}

      try{
        if(stmt!=null){
          stmt.close();
          stmt=null;
        }
      }catch(Exception e3){}

      try{
        if(conn!=null){
          conn.close();
          conn=null;
        }
      }catch(Exception e3){}

      e.printStackTrace();

      // An empty list makes getTestMetrics, getTestMetricsWithInnoDb and cacheTest return null for
      // this server until a later refresh succeeds.
      ArrayList aListMetric = new ArrayList();
      ht_metrics.put(host + port, aListMetric);
      return false;
    }
    finally {
      // Runs on both paths; after the catch, everything it closed is already null, so only the
      // success path closes here.
      try{
        if(rs!=null){
          rs.close();
          rs=null;
        }
      }catch(Exception e3){}

      try{
        if(stmt!=null){
          stmt.close();
          stmt=null;
        }
      }catch(Exception e3){}

      try{
        if(conn!=null){
          conn.close();
          conn=null;
        }
      }catch(Exception e3){}
    }

    return true;
  }

  /**
   *
   * @param valHolder double
   * @return double
   */
  protected double perSecCalc(double valHolder) {
    double retValue = 0;
    // Negative inputs and a non-positive interval both give 0; for example, 600 with
    // timeSinceLastTest 300 gives 2.0.
    if (valHolder >= 0 && timeSinceLastTest > 0) {
      retValue = valHolder / (timeSinceLastTest);
    }

    return retValue;
  }

  public Connection getConnection(String url, String user, String password){
    Connection conn=null;
    try {
      // A missing driver is only printed; the connection is still attempted.
      Class.forName("com.mysql.cj.jdbc.Driver");
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }

    try {
      printOut("[getConnection] :  URL "+url);
      // On SQLException the trace is printed and null is returned, so callers must check for null.
      conn=DriverManager.getConnection(url,user,password);
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return conn;
  }


  /**
   *
   * @param host String
   * @param port String
   * @param testName String
   * @return ArrayList
   */
  private static ArrayList getRequiredMetrics(String host, String port, String testName) {
    // Names compare case-insensitively. Each range is start inclusive, end exclusive over
    // sa_MySqlstatMeasures: SqlNetTest 0 to 2 gives Bytes_received and Bytes_sent, and
    // MySQLSlaveMetrics 97 to 100 gives the last three names.
    if (testName.equalsIgnoreCase("SqlNetTest")) {
      return getTestMetrics(host, port, 0, 2);
    }

    if (testName.equalsIgnoreCase("TransTest")) {
      return getTestMetrics(host, port, 2, 4);
    }

    if (testName.equalsIgnoreCase("ResourceTest")) {
      return getTestMetrics(host, port, 4, 7);
    }

    if (testName.equalsIgnoreCase("ThreadTest")) {
      return getTestMetrics(host, port, 7, 12);
    }

    if (testName.equalsIgnoreCase("tableLockTest")) {
      return getTestMetrics(host, port, 12, 14);
    }

    if (testName.equalsIgnoreCase("queryTest")) {
      return getTestMetrics(host, port, 14, 22);
    }

    if (testName.equalsIgnoreCase("sortTest")) {
      return getTestMetrics(host, port, 22, 26);
    }

    if (testName.equalsIgnoreCase("activityTest")) {
      return getTestMetrics(host, port, 26, 32);
    }

    if (testName.equalsIgnoreCase("connTest")) {
      return getTestMetrics(host, port, 32, 37);
    }

    if (testName.equalsIgnoreCase("cacheTest")) {
      // cacheTest takes indices that are not contiguous, so it has its own method instead of a
      // range.
      return cacheTest(host, port);
    }

    if (testName.equalsIgnoreCase("queryCacheTest")) {
      return getTestMetrics(host, port, 40, 48);
    }

    if (testName.equalsIgnoreCase("MySQLIndbTpTest")) {
      return getTestMetrics(host, port, 48, 60);
    }

    if (testName.equalsIgnoreCase("MySQLInnodbIOTest")) {
      // The WithInnoDb variants also append the InnoDB status rows after the Doubles.
      return getTestMetricsWithInnoDb(host, port, 60, 70);
    }

    if (testName.equalsIgnoreCase("MySQLIndbLcTest")) {
      return getTestMetrics(host, port, 70, 75);
    }

    if (testName.equalsIgnoreCase("MySQLKeyBufTest")) {
      return getTestMetrics(host, port, 75, 87);
    }

    if (testName.equalsIgnoreCase("MySQLInDbEngTest")) {
      return getTestMetricsWithInnoDb(host, port, 87, 96);
    }

    if (testName.equalsIgnoreCase("MySQLRepStatTest")) {
      return getTestMetricsWithInnoDb(host, port, 96, 97);
    }

    if (testName.equalsIgnoreCase("MySQLSlaveMetrics")) {
      return getTestMetricsWithInnoDb(host, port, 97, 100);
    }

    // An unmatched test name gets null.
    return null;
  }

  /**
   *
   * @param host String
   * @param port String
   * @param startIndex int
   * @param endIndex int
   * @return ArrayList
   */
  private static ArrayList getTestMetrics(String host, String port, int startIndex,
                                          int endIndex) {

    // Keyed by the same host+port concatenation used when the sample was stored.
    ArrayList alProMetric = (ArrayList)ht_metrics.get(host + port);

    if (alProMetric == null || alProMetric.size() == 0) {
      return null;
    }

    if (alProMetric == null) {
      return null;
    }

    ArrayList alMetrics = new ArrayList();

    // Copies one Double per index from startIndex to endIndex - 1, so the size is endIndex -
    // startIndex; queryTest, 14 to 22, gets 8 values.
    for (int iCnt = startIndex; iCnt < endIndex; iCnt++) {

      alMetrics.add( (Double) (alProMetric.get(iCnt)));
    }

    return alMetrics;

  }

  private static ArrayList getTestMetricsWithInnoDb(String host, String port, int startIndex,
          int endIndex) {

    ArrayList alProMetric = (ArrayList)ht_metrics.get(host + port);
    ArrayList alInnoDBMetric = (ArrayList)htInnoDBMetrics.get(host + port);

      if (alProMetric == null || alProMetric.size() == 0) {
        return null;
      }

      if (alProMetric == null) {
        return null;
      }

    ArrayList alMetrics = new ArrayList();

    for (int iCnt = startIndex; iCnt < endIndex; iCnt++) {
      alMetrics.add( (Double) (alProMetric.get(iCnt)));
    }

    // The InnoDB rows list goes in as a single element after the Doubles: MySQLInnodbIOTest, 60 to
    // 70, gets 10 Doubles and then the list at index 10.
    alMetrics.add(alInnoDBMetric);


    return alMetrics;

  }

  /**
   *
   * @param host String
   * @param port String
   * @return ArrayList
   */
  private static ArrayList cacheTest(String host, String port) {
    // Result: Key_reads, Key_read_requests and Key_blocks_not_flushed (37 to 39), then
    // Threads_created (8) and Connections (32), five values in all.
    int startIndex = 37;
    int endIndex1 = 40;
    int startIndex1 = 8;
    int startIndex2 = 32;

    ArrayList alProMetric = (ArrayList)ht_metrics.get(host + port);
    if (alProMetric.size() == 0) {
      return null;
    }

    if (alProMetric == null) {
      return null;
    }

    ArrayList alMetrics = new ArrayList();

    for (int iCnt = startIndex; iCnt < endIndex1; iCnt++) {

      alMetrics.add( (Double) (alProMetric.get(iCnt)));
    }
    alMetrics.add( (Double) (alProMetric.get(startIndex1)));
    alMetrics.add( (Double) (alProMetric.get(startIndex2)));
    return alMetrics;

  }

  /**
   * prints msg with the debug flag set
   * @param msg String
   */
  public void printOut(String msg) {
    // Always prints, since the debug flag is passed as true.
    printOut(msg, true);
  }
  public void printOut(String sMessage, boolean bDebug) {
    if (bDebug) {
      // Each line carries the reporting name, entity and current time in myDatePattern format.
      System.out.println(" >> [ " + reportingName + " ] : [ " + entity +
                         " ] : [ " + mySDF.format(new Date()) + " ] : >> " +
                         sMessage);
    }
  }

  /*
   * Log Message to Error File
   * param  <String> Message to be logged into file
   */
  public void putErrorMessageToLogfile(String sMessage) {
    // Goes to the inherited logToErrorFile with an ERROR tag and the reporting name and entity as
    // the source.
    logToErrorFile("ERROR :",
                   reportingName + " : " + entity, sMessage);
  }

  public void putInfoMessageToLogfile(String sMessage) {
    logToErrorFile("INFO :",
                   reportingName + " : " + entity, sMessage);
  }

  /*
   * Log Message to Error File
   * param  <String> Message to be logged into file
   */
  public void putWarningMessageToLogfile(String sMessage) {
    logToErrorFile("WARNING :",
                   reportingName + " : " + entity, sMessage);
  }

  /*
   * Method prints the exception to System.out and logs its stack trace
   * to the error file
   *
   * @param  - <String> user defined message
   * @param  - <Exception> Exception class
   */
  public void printOutStackTrace(String prefix, Exception e) {
    // The parameter is rebuilt here, so the caller's string is unchanged.
    prefix = "[StackTrace] :" + prefix + " :";
    String s_Trace = null;
    try {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      // The full trace is captured into a string; if that fails, only the exception's toString is
      // logged.
      e.printStackTrace(pw);
      s_Trace = sw.toString();
      pw.close();
    } catch (Exception e0) {
      s_Trace = e.toString();
    }

    // The console gets only the one-line toString, while the error file gets the full trace.
    printOut(prefix + e.toString());
    putErrorMessageToLogfile(prefix + s_Trace);
  }


  /*
   * Closing Result Set
   *
   * @param <ResultSet> to be closed
   */
  protected void closeRs(ResultSet rs) {
    if (rs != null) {
      try {
        rs.close();
        // Nulling the parameter affects only this method's copy; the caller's variable still
        // refers to the closed object.
        rs = null;
      }
      catch (Exception e) {}
    }
  }

  /*
   * Closing Statement
   *
   * @param <Statement> to be closed
   */
  protected void closeStmt(Statement stmt) {
    if (stmt != null) {
      try {
        stmt.close();
        stmt = null;
      }
      catch (Exception e0) {
        e0.printStackTrace();
      }
      catch (Throwable t0) {
        t0.printStackTrace();
      }
    }
  }

  /*
   * Closing Connection
   *
   * @param <Connection> to be closed
   */
  protected void closeConn(Connection conn) {
    if (conn != null) {
      try {
        conn.close();
        conn = null;
      }
      catch (Exception e0) {
        e0.printStackTrace();
      }
      catch (Throwable t0) {
        t0.printStackTrace();
      }
    }
  }

  /**
   *
   * @param d_new double
   * @param d_old double
   * @return double
   */
  protected double getDiff(double d_new, double d_old) {
    //-5 marks an invalid difference, as 0 is a valid one
    double d_diff = -5;

    // Negative inputs or a drop in value give the -5 marker; for example, 120 after 100 gives 20,
    // and 90 after 100 gives -5.
    if (d_new >= 0 && d_old >= 0) {
      if (d_new >= d_old) {
        d_diff = d_new - d_old;
      }
    }

    return d_diff;
  }

  /**
   * main
   */
  public static void main(String[] args) {
    EGMySqlStatTest m = new EGMySqlStatTest(args);
    // Calls the static refresh directly for one server and discards the boolean it returns.
    m.storeMetricsInArrayList("192.168.8.115", "3306", "test", "sampleuser", "<password>");
  }
}
