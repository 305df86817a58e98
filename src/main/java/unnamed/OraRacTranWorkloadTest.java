/*
 * Samples cumulative workload counters for each instance of an Oracle cluster and reports, per
 * instance, how much each grew between two runs, divided by the growth in commits plus rollbacks.
 * computeMeasures connects through ConnectionManager and runs thirteen single-statistic queries
 * through executeQry. Together with padLists, executeQry builds measureHash, mapping each instance
 * label to a list whose index i holds the value of query i, with -5 where a query gave nothing.
 * The first run only stores that map as prevHash; later runs subtract the stored values with
 * getDiff, divide twelve deltas by the thirteenth and report them per instance. Because qryCount,
 * measureHash, prevHash and isFirstTime are shared state, calls must run one after another on the
 * same object.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraRacTranWorkloadTest
    extends GenericTest {
  private String oraSid = "";
  private String user = "";
  private String passwd = "";
  /**
   * Kept as a field because executeQry checks it; each computeMeasures call replaces it.
   */
  private java.sql.Connection conn = null;
  private double defValue = -1;
  /**
   * Cleared by the first run that gets a connection and a statement; until then no deltas can be
   * computed.
   */
  private boolean isFirstTime = true;
  private String serviceName = "";
  private boolean service = true;
  /**
   * Instance label to the thirteen counter values of the last run that returned data; the baseline
   * for deltas.
   */
  private Hashtable prevHash = new Hashtable();
  /**
   * Same shape as prevHash for the current run, rebuilt at the start of each computeMeasures call.
   */
  private Hashtable measureHash = new Hashtable();
  // number of queries executeQry has run in the current computeMeasures call
  private int qryCount = 0;
  private static final double DEFAULT_MINUS_ONE = -1;
  /**
   * Instance labels reported with real values, used by the failure paths to report -1.
   */
  private ArrayList prevInfoList = new ArrayList();

  public OraRacTranWorkloadTest(String[] arg) {
    super(arg);
    setMeasureCount(measureCount);
    user = getValueForParam("username");
    passwd = getValueForParam("password");
    oraSid = getValueForParam("orasid");
    serviceName = getValueForParam("servicename");
    // Null, "NULL" or "none" in any case become ""; an empty value is kept, and unlike serviceName
    // it is not treated specially.
    if (user == null || user.equalsIgnoreCase("NULL") ||user.equalsIgnoreCase("none")) {
      user = "";
    }
    if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
      passwd = "";
    }
    if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
      oraSid = "";
    }
    if (serviceName == null || serviceName.equalsIgnoreCase("NULL")
      || serviceName.equalsIgnoreCase("none") || serviceName.length()==0) {
    	service = false;
    }
    isDynamicInfoTest = true;
  }

  @Override
public void computeMeasures(Hashtable p_oValue) {
    Statement stmt = null;
    ArrayList measureList = new ArrayList();
    // Both must be reset before the first executeQry: it appends to existing lists and uses
    // qryCount as the index for padding.
    measureHash = new Hashtable();
    qryCount = 0;
    // gv$sysstat values are cumulative since instance startup, so only their differences between
    // runs are reported; each query returns a label and one value per instance.
    String qryRedoSize = "select 'DBO'||inst_id,value redo_size_bytes from gv$sysstat where name='redo size'";//Redo Size
    String qryLogicalReads =
        "select 'DBO'||inst_id,value logical_reads_count from gv$sysstat where name='session logical reads'";//Logical Reads
    String qryBlockChanges =
        "select 'DBO'||inst_id,value block_changes_count from gv$sysstat where name='db block changes'";//Block Changes
    String qryPhysicalReads =
        "select 'DBO'||inst_id,value physical_reads_count from gv$sysstat where name='physical reads'";//Physical Reads
    String qryPhysicalWrites =
        "select 'DBO'||inst_id,value physical_writes_count from gv$sysstat where name='physical writes'";//Physical Writes
    String qryUserCalls =
        "select 'DBO'||inst_id,value user_calls_count from gv$sysstat where name='user calls'";//User Calls
    String qryParseCount =
        "select 'DBO'||inst_id,value parse_count from gv$sysstat where name='parse count (total)'";//Parse Count (Total)
    String qryHardParseCount =
        "select 'DBO'||inst_id,value hard_parse_count from gv$sysstat where name ='parse count (hard)'";//Parse Count (Hard)
    String qryWADatasize =
        "select 'DBO'||inst_id,value/1024 WA_memory_MB from gv$sysstat where name='workarea memory allocated'";//Workarea memory allocated
    String qryLogOns =
        "select 'DBO'||inst_id,value as count_in_number from gv$sysstat where lower(name) ='logons cumulative'";//Logon Count
    String qryExeCount =
        "select 'DBO'||inst_id,value execute_count from gv$sysstat where name='execute count'";//Execute Count
    String qryRollBack =
        "select 'DBO'||inst_id,value transaction_rollbacks_count from gv$sysstat where name='transaction rollbacks'";//RollBack Count
    // Its per-instance sum lands at index 12 and becomes the divisor c13 for the other twelve
    // deltas.
    String qryRolCommcount =
        "select 'DBO'||inst_id,sum(value) from gv$sysstat where NAME in ('user commits','transaction rollbacks') group by inst_id";//Total commits and rollbacks
    try {
    // Any connection exception is turned into a null connection so the single branch below handles
    // both cases.
    try {
      System.out.println("OraRacTranWorkloadTest before getting connection targetHost:"+targetHost+" CurrentTime:"+new java.util.Date());
      conn = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, user,
                                               passwd, debug);
    } catch (Exception ex) {
      ex.printStackTrace();
      logToErrorFile("[OraRacTranWorkloadTest] compute Measure()", "failed to connect database", ex.toString());
      conn = null;
    }
    // Reports -1 for each remembered instance and returns; finally still runs, and the close
    // helpers ignore nulls.
    if (conn == null) {
    	System.out.println("OraRacTranWorkloadTest Connection is null targetHost:"+targetHost+" CurrentTime:"+new java.util.Date());
      logToErrorFile("[OraRacTranWorkloadTest] compute Measure()", "database conn is null ", "TargetHost" + targetHost);
      for (int i = 0; i < prevInfoList.size(); i++) {
        ArrayList measureVal = new ArrayList();
        String tableName = (String) prevInfoList.get(i);
        for (int j = 0; j < measureCount; j++) {
          measureVal.add(new Double(DEFAULT_MINUS_ONE));
        }
        System.out.println("Adding MeasureList :"+measureVal);
        addNewMeasure(tableName, measureVal);
      }
      return;
    }
    // A failure here closes the connection and rethrows to the outer catch, which reports -1 for
    // remembered instances.
    try {
      stmt = conn.createStatement();
    } catch (Exception ex) {
      ex.printStackTrace();
      closeConn(conn);
      throw ex;
    }
    // Call order fixes each value's index, and the delta code reads indexes 0 to 12 in this order.
    // executeQry catches its own query errors, so one failed query yields -5 at its index instead
    // of stopping the run.
    executeQry(stmt, qryRedoSize);
    executeQry(stmt, qryLogicalReads);
    executeQry(stmt, qryBlockChanges);
    executeQry(stmt, qryPhysicalReads);
    executeQry(stmt, qryPhysicalWrites);
    executeQry(stmt, qryUserCalls);
    executeQry(stmt, qryParseCount);
    executeQry(stmt, qryHardParseCount);
    executeQry(stmt, qryWADatasize);
    executeQry(stmt, qryLogOns);
    executeQry(stmt, qryExeCount);
    executeQry(stmt, qryRollBack);
    executeQry(stmt, qryRolCommcount);
    // Cleared only after the queries have run, so a failed connection or statement still reports
    // -1 for the previous tables.
    prevInfoList = new ArrayList();

    // Sharing the reference is enough, since the next run replaces measureHash with a new table
    // before filling it. The unnamed list of -5 values marks a run with no baseline.
    if (isFirstTime) {
      isFirstTime = false;
      prevHash = measureHash;
      ArrayList lst = new ArrayList();
      for (int i = 0; i < measureCount; i++) {
        lst.add(new Double(-5));
      }
      addNewMeasure(lst);
    } else {
      // When either map is empty, for example because no query returned rows, only the -5 marker
      // list is reported.
      if (prevHash==null || prevHash.size()<=0 || measureHash==null || measureHash.size()<=0){
          ArrayList lst=new ArrayList();
          for(int i=0;i<measureCount;i++){
            lst.add(new Double(-5));
          }
          addNewMeasure(lst);
    }
      else if (prevHash.size() == measureHash.size()) {
        for (Enumeration e = prevHash.keys(); e.hasMoreElements(); ) {
          String instId = (String) e.nextElement();
          measureList = new ArrayList();
          ArrayList prevlst = (ArrayList) prevHash.get(instId);
          ArrayList currlst = (ArrayList) measureHash.get(instId);
            // If a query failed for some instance, its position holds -5, which getDiff turns into
            // a -5 delta.
            double measure1 = ( ( (Double) currlst.get(0)).doubleValue());
            double measure2 = ( ( (Double) currlst.get(1)).doubleValue());
            double measure3 = ( ( (Double) currlst.get(2)).doubleValue());
            double measure4 = ( ( (Double) currlst.get(3)).doubleValue());
            double measure5 = ( ( (Double) currlst.get(4)).doubleValue());
            double measure6 = ( ( (Double) currlst.get(5)).doubleValue());
            double measure7 = ( ( (Double) currlst.get(6)).doubleValue());
            double measure8 = ( ( (Double) currlst.get(7)).doubleValue());
            double measure9 = ( ( (Double) currlst.get(8)).doubleValue());
            double measure10 = ( ( (Double) currlst.get(9)).doubleValue());
            double measure11 = ( ( (Double) currlst.get(10)).doubleValue());
            double measure12 = ( ( (Double) currlst.get(11)).doubleValue());
            double newCount = ( ( (Double) currlst.get(12)).doubleValue());
            double prevMeasure1 = ( ( (Double) prevlst.get(0)).doubleValue());
            double prevMeasure2 = ( ( (Double) prevlst.get(1)).doubleValue());
            double prevMeasure3 = ( ( (Double) prevlst.get(2)).doubleValue());
            double prevMeasure4 = ( ( (Double) prevlst.get(3)).doubleValue());
            double prevMeasure5 = ( ( (Double) prevlst.get(4)).doubleValue());
            double prevMeasure6 = ( ( (Double) prevlst.get(5)).doubleValue());
            double prevMeasure7 = ( ( (Double) prevlst.get(6)).doubleValue());
            double prevMeasure8 = ( ( (Double) prevlst.get(7)).doubleValue());
            double prevMeasure9 = ( ( (Double) prevlst.get(8)).doubleValue());
            double prevMeasure10 = ( ( (Double) prevlst.get(9)).doubleValue());
            double prevMeasure11 = ( ( (Double) prevlst.get(10)).doubleValue());
            double prevMeasure12 = ( ( (Double) prevlst.get(11)).doubleValue());
            double oldCount = ( ( (Double) prevlst.get(12)).doubleValue());
            // getDiff gives -5 if either side is negative, otherwise the plain difference: 1000
            // now and 800 before give 200.
            double c1 = getDiff(measure1, prevMeasure1);
            double c2 = getDiff(measure2, prevMeasure2);
            double c3 = getDiff(measure3, prevMeasure3);
            double c4 = getDiff(measure4, prevMeasure4);
            double c5 = getDiff(measure5, prevMeasure5);
            double c6 = getDiff(measure6, prevMeasure6);
            double c7 = getDiff(measure7, prevMeasure7);
            double c8 = getDiff(measure8, prevMeasure8);
            double c9 = getDiff(measure9, prevMeasure9);
            double c10 = getDiff(measure10, prevMeasure10);
            double c11 = getDiff(measure11, prevMeasure11);
            double c12 = getDiff(measure12, prevMeasure12);
            double c13 = getDiff(newCount, oldCount);
            // Only a positive delta is scaled, so the -5 marker keeps its value.
            if (c1 > 0) {
              // bytes to megabytes
              c1 = c1 / (1024 * 1024);
            }
            // These stay 0 when c13 is 0 or negative, for example when no commits or rollbacks
            // happened between runs.
            double redoSize_sec = 0;
            double logicalReads_sec = 0;
            double blocksChanges_sec = 0;
            double physicalReads_sec = 0;
            double physicalWrites_sec = 0;
            double userCalls_sec = 0;
            double parseCount_sec = 0;
            double hardParseCount_sec = 0;
            double WADatasizemb_sec = 0;
            double logOns_sec = 0;
            double exeCount_sec = 0;
            double rollBackCount_sec = 0;
            // each delta is divided by the delta of commits plus rollbacks
            if (c13 > 0) {
              // Example: c2 = 5000 and c13 = 50 give 100 for logical reads; a -5 delta gives a
              // negative quotient, which the checks below set to -5.
              redoSize_sec = c1 / c13;
              logicalReads_sec = c2 / c13;
              blocksChanges_sec = c3 / c13;
              physicalReads_sec = c4 / c13;
              physicalWrites_sec = c5 / c13;
              userCalls_sec = c6 / c13;
              parseCount_sec = c7 / c13;
              hardParseCount_sec = c8 / c13;
              WADatasizemb_sec = c9 / c13;
              logOns_sec = c10 / c13;
              exeCount_sec = c11 / c13;
              rollBackCount_sec = c12 / c13;
            }
       // To check the value in each measure, if it is less than zero we are initializing that to -5
            if(redoSize_sec<0){
              redoSize_sec =-5;
            }
               if(logicalReads_sec<0){
                 logicalReads_sec =-5;
               }
               if(blocksChanges_sec<0){
                 blocksChanges_sec =-5;
               }
               if(physicalReads_sec<0){
                 physicalReads_sec =-5;
               }
               if(physicalWrites_sec<0){
                 physicalWrites_sec =-5;
               }
               if(userCalls_sec<0){
                 userCalls_sec =-5;
               }
               if(parseCount_sec<0){
                 parseCount_sec =-5;
               }
               if(hardParseCount_sec<0){
                 hardParseCount_sec =-5;
               }
               if(WADatasizemb_sec<0){
                 WADatasizemb_sec =-5;
               }
               if(logOns_sec<0){
                 logOns_sec =-5;
               }
               if(exeCount_sec<0){
                 exeCount_sec =-5;
               }
               if(rollBackCount_sec<0){
                 rollBackCount_sec =-5;
               }

            // Only the twelve quotients are reported, in query order; the commit-plus-rollback
            // count at index 12 only serves as divisor.
            measureList.add(new Double(redoSize_sec));
            measureList.add(new Double(logicalReads_sec));
            measureList.add(new Double(blocksChanges_sec));
            measureList.add(new Double(physicalReads_sec));
            measureList.add(new Double(physicalWrites_sec));
            measureList.add(new Double(userCalls_sec));
            measureList.add(new Double(parseCount_sec));
            measureList.add(new Double(hardParseCount_sec));
            measureList.add(new Double(WADatasizemb_sec));
            measureList.add(new Double(logOns_sec));
            measureList.add(new Double(exeCount_sec));
            measureList.add(new Double(rollBackCount_sec));
            // Each instance is reported under its label and remembered for the failure paths.
            addNewMeasure(instId, measureList);
            prevInfoList.add(instId);
        }
      }
      // Hashtable.clone is shallow, which is enough because measureHash is rebuilt next run. A run
      // without data keeps the older baseline.
      if (measureHash != null && measureHash.size() > 0) {
        prevHash = (Hashtable) measureHash.clone();
      }
    }
      closeStmt(stmt);
      closeConn(conn);
    } catch (Exception ex) {
      ex.printStackTrace();
      logToErrorFile("[OraRacTranWorkloadTest]", "Exception Occured in OraRacTranWorkloadTest.computeMeasures():",
                     ex.toString());
      for (int i = 0; i < prevInfoList.size(); i++) {
        ArrayList measureVal = new ArrayList();
        String tableName = (String) prevInfoList.get(i);
        for (int j = 0; j < measureCount; j++) {
          measureVal.add(new Double(DEFAULT_MINUS_ONE));
        }
        System.out.println("Adding MeasureList :"+measureVal);
        addNewMeasure(tableName, measureVal);
      }
      return;
    } finally {
      closeStmt(stmt);
      closeConn(conn);
    }
  }

  /**
   * Each result row appends one value to the list of its instance id in measureHash. The returned
   * value is only the last row read, or -5, and callers ignore it. A query that fails, or returns
   * no row for an instance, leaves -5 in that position, so later values keep their positions.
   */
  private double executeQry(Statement stmt, String qryStr) {
    ResultSet rs = null;
    // -5 marks a missing value throughout this class.
    double value = -5;
    try {
      if (conn == null) {
    	  System.out.println("OraRacTranWorkloadTest Connection is null targetHost:"+targetHost+" CurrentTime:"+new java.util.Date());
        logToErrorFile("[OraRacTranWorkloadTest] executeQry method ", "database conn is null ", "TargetHost" + targetHost);
        return value;
      }
      // Creates a statement only when the caller passed none.
      if (stmt == null) {
        stmt = conn.createStatement();
      }
      rs = stmt.executeQuery(qryStr);
      while (rs.next()) {
        ArrayList lst = new ArrayList();
        // A new list starts with one -5 per earlier query, so an instance first seen in the third
        // query (qryCount 2) becomes [-5, -5, value].
        for (int i = 0; i < qryCount; i++)
          lst.add(new Double(-5));
        String instId = rs.getString(1);
        // getDouble returns 0 for an SQL NULL, so such a row stores 0, not -5.
        value = rs.getDouble(2);
        // Both branches store a new list, padded for the earlier queries, when the instance has no
        // list yet. The outer check only avoids calling get on an empty map.
        if (measureHash != null && measureHash.size() > 0) {
          ArrayList storlst = (ArrayList) measureHash.get(instId);
          if (storlst != null && storlst.size() > 0) {
            storlst.add(new Double(value));
            measureHash.put(instId, storlst);
          } else {
            lst.add(new Double(value));
            measureHash.put(instId, lst);
          }
        } else {
          lst.add(new Double(value));
          measureHash.put(instId, lst);
        }
      }
      closeRs(rs);
    } catch (Exception ex) {
      // The finally block still runs, so the failed query's index is filled with -5 for every
      // known instance.
      ex.printStackTrace();
      return value;
    }finally{
      closeRs(rs);
      // Counted on success and failure alike; padLists then lengthens every list to qryCount so
      // the next query's value lands at the right index.
      qryCount++;
      padLists(qryCount);
    }
    return value;
  }

  /**
   * Fills every list in measureHash with -5 up to the given size, so each query keeps its index.
   */
  private void padLists(int size) {
    // Lists are only lengthened, never shortened: [a, b] padded to 4 becomes [a, b, -5, -5].
    Enumeration keys = measureHash.keys();
    while (keys.hasMoreElements()) {
      ArrayList list = (ArrayList) measureHash.get(keys.nextElement());
      while (list.size() < size)
        list.add(new Double(-5));
    }
  }

  /**
   * A negative input stands for a missing value and yields -5. Otherwise the result is new minus
   * old, which is negative when the counter fell; the quotient checks then map it to -5.
   */
  private double getDiff(double newValue, double oldValue) {
    double diffValue = -5;
    if (newValue < 0 || oldValue < 0) {
      return diffValue;
    } else {
      diffValue = newValue - oldValue;
      return diffValue;
    }
  }

  /**
   * Close errors are ignored so cleanup goes on.
   */
  private void closeRs(ResultSet rs) {
    if (rs != null) {
      try {
        rs.close();
        rs = null;
      } catch (Exception ex) {}
    }
  }

  /**
   * Also catches Throwable, so a close failure is printed and never propagates out of finally.
   */
  private void closeStmt(Statement stmt) {
    if (stmt != null) {
      try {
        stmt.close();
        stmt = null;
      } catch (Exception ex) {
        ex.printStackTrace();
      } catch (Throwable th) {
        th.printStackTrace();
      }
    }
  }

  /**
   * The parameter shadows the conn field but refers to the same connection, which the next run
   * replaces.
   */
  private void closeConn(Connection conn) {
    if (conn != null) {
      try {
        conn.close();
        conn = null;
      } catch (Exception ex) {
        ex.printStackTrace();
      } catch (Throwable th) {
        th.printStackTrace();
      }
    }
  }

  /**
   * Two runs two seconds apart: the first stores the baseline and the second reports per-instance
   * values.
   */
  public static void main(String args[]) {
    OraRacTranWorkloadTest test = new OraRacTranWorkloadTest(args);
    Hashtable h = new Hashtable();
    test.computeMeasures(h);
    try {
      Thread.sleep(2000);
    } catch (InterruptedException ex) {}

    test.computeMeasures(h);

  }

}
