/*
 * Reads temporary sort-segment usage from every instance of an Oracle cluster and reports six
 * values per instance, plus one cluster-wide summary row. The constructor reads connection
 * parameters, turning null, "NULL", "none" or empty into empty strings, and clears the service
 * flag when no service name is given. computeMeasures gets a connection from ConnectionManager and
 * runs one grouped query. It turns each row into used, free, total and max megabytes plus used and
 * free percentages of max, and hands the list to addNewMeasure under a table name. prevInfoList
 * keeps those table names so a later failed run can report -1 for each of them.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacTmpTabTest extends GenericTest {
  private String oraSid = "";
  private String userName = "";
  private String userPasswd = "";
  private boolean service = true;
  private String serviceName = "";
  /**
   * Value written for every measure of every remembered table when a run cannot read data.
   */
  private static final double DEFAULT_MINUS_ONE = -1;
  /**
   * Names of the tables reported by the last run, as Strings; read only by the failure paths.
   */
  private ArrayList prevInfoList = new ArrayList();

  public OraRacTmpTabTest(String[] arg) {
    super(arg);
    setMeasureCount(measureCount);
    isDynamicInfoTest=true;
    oraSid = getValueForParam("orasid");
    userName = getValueForParam("username");
    // The fallbacks "user" and "sid" apply only when the first parameter is absent, because they
    // run before the NULL/none normalisation below.
    if (userName == null) {
    	userName = getValueForParam("user");
    }
    userPasswd = getValueForParam("password");
    serviceName = getValueForParam("servicename");
    if (oraSid == null) {
    	oraSid = getValueForParam("sid");
    }
    // After these checks userName, oraSid and userPasswd are never null; null, "NULL" or "none" in
    // any case, or an empty value, all become "".
    if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")|| userName.length()==0) {
      userName = "";
    }
    if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")|| oraSid.length()==0) {
      oraSid = "";
    }
    if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none")|| userPasswd.length()==0) {
      userPasswd = "";
    }
    // serviceName itself is left as read; only the flag passed to the connection call changes.
    if (serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none")|| serviceName.length()==0) {
    	service = false;
    }
  }

  public void computeMeasures(Hashtable hashtable) {
    // cube(inst_id) adds a row with a null inst_id, which decode labels 'Sum', giving one 'DB0Sum'
    // total beside one row per instance. Block counts are multiplied by 8 and divided by 1024, so
    // 2560 blocks become 20 MB.
    String sql =
      "select  'DB0'||decode(inst_id,null,'Sum',inst_id) db,min(tablespace_name) tablespace_name,sum(used_blocks*8/1024) used_mbytes,sum(free_blocks*8/1024) free_mbytes,sum(total_blocks*8/1024) total_mbytes,sum(max_blocks*8/1024) max_mbytes from    gv$sort_segment group by cube(inst_id) order by 1, 2, 3";
    String description = "";
    Connection conn = null;
    ResultSet rset = null;
    Statement stms = null;

    if (debug){
      System.out.println("OraRacTmpTabTest.............." + sql);
      }
    try {
      conn = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, userName,
                                               userPasswd, debug);
      // Without a connection each remembered table gets measureCount values of -1; on the first
      // run the list is empty and nothing is reported.
      if (conn == null) {
        System.out.println("Connection is null ");
        logToErrorFile("[OraRacTmpTabTest] compute Measure()", "database conn is null ",
                       "TargetHost" + targetHost);
        for (int i = 0; i < prevInfoList.size(); i++) {
          ArrayList measureVal = new ArrayList();
          String tableName = (String)prevInfoList.get(i);
          for (int j = 0; j < measureCount; j++) {
            measureVal.add(new Double(DEFAULT_MINUS_ONE));
          }
          System.out.println("Adding MeasureList :"+measureVal);
          addNewMeasure(tableName, measureVal);
        }
        return;
      }
      stms = conn.createStatement();
      rset = stms.executeQuery(sql);
      // The list is reset only after the query has run. A failure further on then falls back to
      // whatever tables were added before the failure.
      prevInfoList = new ArrayList();
      String record = null;
      while (rset.next()) {
        ArrayList measureList = new ArrayList();
        // A null column makes trim or Double.valueOf throw, and the catch block then reports -1
        // for the remembered tables.
        String info = rset.getString(1).trim();
        String tsname = rset.getString(2).trim();
        String used = rset.getString(3);
        String free = rset.getString(4);
        String total = rset.getString(5);
        String max = rset.getString(6);
        double usedVal = Double.valueOf(used.trim()).doubleValue();
        double freeVal = Double.valueOf(free.trim()).doubleValue();
        double totalVal = Double.valueOf(total.trim()).doubleValue();
        double maxVal = Double.valueOf(max.trim()).doubleValue();
        // Both percentages are taken against max, not total, and the free share comes from max
        // minus used rather than the free column. For example, used 20 and max 200 give 10 and 90.
        double usedVal_per = ((usedVal) / maxVal) * 100;
        double freeVal_per = (maxVal - usedVal) / maxVal * 100;

        // Position in the list is the measure index: used, free, total, max, used %, free %.
        measureList.add(new Double(usedVal));
        measureList.add(new Double(freeVal));
        measureList.add(new Double(totalVal));
        measureList.add(new Double(maxVal));
        measureList.add(new Double(usedVal_per));
        measureList.add(new Double(freeVal_per));
        if (debug){
          System.out.println("[OraRacTmpTabTest]:====>info:==" + info + "_" + tsname);
          System.out.println("[OraRacTmpTabTest]:====>used:==" + usedVal);
          System.out.println("[OraRacTmpTabTest]:====>free:==" + freeVal);
          System.out.println("[OraRacTmpTabTest]:====>total:==" + totalVal);
          System.out.println("[OraRacTmpTabTest]:====>max:==" + maxVal);
          System.out.println("[OraRacTmpTabTest]:====>usedPer:==" + usedVal_per);
          System.out.println("[OraRacTmpTabTest]:====>freePer:==" + freeVal_per);
          System.out.println("[OraRacTmpTabTest]:====>measureList:==" + measureList);

        }
        if (measureList != null && measureList.size() > 0) {
          String tableName = "";
          // The 'Sum' row is reported as "Summary"; an instance row becomes its label plus the
          // tablespace name, for example "DB01_TEMP".
          if (info.indexOf("Sum") > -1) {
            tableName = info.substring(info.indexOf("Sum"), info.length());
            tableName = "Summary";
          } else
            tableName = info + "_" + tsname;
          addNewMeasure(tableName, measureList);
          // Recorded so the failure paths of this or the next run can report -1 for this table.
          prevInfoList.add(tableName);
        }

      }
      // These closes repeat in finally; JDBC makes closing an already closed object a no-op.
      closeRS(rset);
      closeST(stms);
      closeConn(conn);
    } catch (Exception e) {
      logToErrorFile("[OraCurReqTest] compute Measure()", "Exception while uploading ", e.toString());
      e.printStackTrace();
      for (int i = 0; i < prevInfoList.size(); i++) {
        ArrayList measureVal = new ArrayList();
        String tableName = (String)prevInfoList.get(i);
        for (int j = 0; j < measureCount; j++) {
          measureVal.add(new Double(DEFAULT_MINUS_ONE));
        }
        System.out.println("Adding MeasureList :"+measureVal);
        addNewMeasure(tableName, measureVal);
      }
    } finally {
      // Second cleanup pass, covering the exception and early-return paths.
      try {
        closeRS(rset);
        closeST(stms);
        closeConn(conn);
      } catch (Exception ex) {
        ex.printStackTrace();
      }


    }

  }
  /**
   * Closes when non-null and swallows any close error, so cleanup in finally continues.
   */
  void closeRS(ResultSet rs) {
    try {
      if (rs != null)
        rs.close();
      rs = null;
    } catch (Exception e) {
      rs = null;
    }
  }

  /**
   * Same pattern as closeRS, for the statement.
   */
  void closeST(Statement st) {
    try {
      if (st != null)
        st.close();
      st = null;
    } catch (Exception e) {
      st = null;
    }
  }

  /**
   * Same pattern as closeRS, for the connection.
   */
  void closeConn(Connection conn) {
    try {
      if (conn != null)
        conn.close();
      conn = null;
    } catch (Exception e) {
      conn = null;
    }
  }

  /**
   * Runs a single measurement using the command-line arguments as parameters.
   */
  public static void main(String[] args) {
    new OraRacTmpTabTest(args).computeMeasures(new Hashtable());
  }
}
