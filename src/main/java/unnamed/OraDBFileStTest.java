/*
 * Reports the status and enablement of each Oracle datafile from v$datafile as two coded measures
 * per file. The constructor normalises the connection parameters and decides whether the database
 * is cloud hosted. It also reads a field separator shared by the class and builds the two lookup
 * lists that statusCheck and access_modeCheck use to turn text into codes. computeMeasures repeats
 * the version and Data Guard checks until version detail is found. It skips mounted standbys and
 * the container database of a multitenant setup, then reads each datafile and passes its two codes
 * to addNewMeasure keyed by file name. Every call opens and closes its own connection.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraDBFileStTest
  extends GenericTest
{
  /**
   * Two values per datafile: status code, then access mode code.
   */
  private static final int dbMeasureCount = 2;
  private String orclSID = "";
  private String user = "";
  private String password = "";
  /**
   * Shared by all instances and filled in by a constructor; sync0 serves only as the lock object.
   */
  private static String fieldSep = new String("");
  private static String sync0 = new String("x");
  private ArrayList measureList;
  private ArrayList statusArrayList;
  private ArrayList modeArrayList;
  private boolean isOracle12c = false;
  private boolean isCDB = false;
  /**
   * Counts skipped calls for a CDB so the INFO message is not written on every call.
   */
  private int msgLogCounter = 0;
  private boolean isMultitenantDb = false;
  private boolean isDataguardEnabled = false;
  private boolean isInitCheckNeeded = true;
  /**
   * Set from the cloud_hosted parameter; when true the constructor does not call setSid.
   */
  public boolean isOracleOnCloud = false;

  public OraDBFileStTest(String[] args)
  {
    super(args);
    setMeasureCount(dbMeasureCount);
    this.user = getValueForParam("user");
    this.password = getValueForParam("password");
    // info wins; oracle_sid is read only when info is missing.
    this.orclSID = getValueForParam("info");
    String cloudHosted = getValueForParam("cloud_hosted");
    if (this.orclSID == null) {
    	this.orclSID = getValueForParam("oracle_sid");
    }
    this.isNewDynamicInfoTest = true;
    if ((this.orclSID == null) || (this.orclSID.equalsIgnoreCase("NULL")) || (this.orclSID.equalsIgnoreCase("none"))) {
      this.orclSID = "";
    }
    if ((this.user == null) || (this.user.equalsIgnoreCase("NULL")) || (this.user.equalsIgnoreCase("none"))) {
      this.user = "";
    }
    if ((this.password == null) || (this.password.equalsIgnoreCase("NULL")) || (this.password.equalsIgnoreCase("none"))) {
      this.password = "";
    }
    // The values true, yes or y, ignoring case and surrounding spaces, mark the database as cloud
    // hosted.
    if ((cloudHosted != null) && ((cloudHosted.trim().equalsIgnoreCase("true")) || (cloudHosted.trim().equalsIgnoreCase("yes")) || (cloudHosted.trim().equalsIgnoreCase("y")))) {
      this.isOracleOnCloud = true;
    }
    if (!this.isOracleOnCloud) {
      setSid(this.orclSID);
    }
    // The length is checked outside the lock and again inside it, so only the first constructor to
    // take the lock fetches the separator.
    if (fieldSep.length() == 0) {
      synchronized (sync0)
      {
        if (fieldSep.length() == 0)
        {
          EgTesterInfo testerInfo = new EgTesterInfo("agent");
          fieldSep = testerInfo.getDDSeparator1();
        }
      }
    }
    // List position is the reported status code: OFFLINE 0, SYSTEM 1, ONLINE 2, RECOVER 3;
    // reordering the entries changes the codes reported.
    this.statusArrayList = new ArrayList();
    this.statusArrayList.add("OFFLINE");
    this.statusArrayList.add("SYSTEM");
    this.statusArrayList.add("ONLINE");
    this.statusArrayList.add("RECOVER");
    // Positions give the access mode codes: DISABLED 0, READ ONLY 1, READ WRITE 2.
    this.modeArrayList = new ArrayList();
    this.modeArrayList.add("DISABLED");
    this.modeArrayList.add("READ ONLY");
    this.modeArrayList.add("READ WRITE");
  }

  public void computeMeasures(Hashtable params)
  {
    if (this.isInitCheckNeeded)
    {
      this.isDataguardEnabled = ConnectionManager.checkDataguardAvailability(this.entity, this.targetHost, this.portNo, this.orclSID, this.user, this.password, this.debug, this.reportingName);
      ArrayList versionDetail = new ArrayList();
      versionDetail = ConnectionManager.getOracleVersionDetail(this.reportingName + ":" + this.orclSID);
      if ((versionDetail != null) && (versionDetail.size() > 2))
      {
        int majorVersion = ((Integer)versionDetail.get(0)).intValue();
        if (((String)versionDetail.get(1)).equalsIgnoreCase("true")) {
          this.isCDB = true;
        }
        if (majorVersion >= 12)
        {
          this.isOracle12c = true;
          if (((String)versionDetail.get(2)).equalsIgnoreCase("true")) {
            this.isMultitenantDb = true;
          }
        }
        this.isInitCheckNeeded = false;
      }
      else
      {
        logToErrorFile("Error  :", this.entity, "Failed to find the Oracle version detail for targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.orclSID);
      }
    }
    if (this.isDataguardEnabled)
    {
      Hashtable dataGuardStatus = ConnectionManager.getDataGuardStatus(this.entity, this.targetHost, this.portNo, this.orclSID, this.user, this.password, this.debug, this.reportingName);
      if ((dataGuardStatus == null) || (dataGuardStatus.size() == 0)) {
        return;
      }
      // The status is looked up under reportingName:SID, the same key format used for the version
      // detail.
      ArrayList statusDetail = (ArrayList)dataGuardStatus.get(this.reportingName + ":" + this.orclSID);
      if ((statusDetail == null) || (statusDetail.size() <= 0)) {
        return;
      }
      String databaseRole = (String)statusDetail.get(2);
      String openMode = (String)statusDetail.get(3);
      // A non-primary database open only as MOUNTED yields no measures for this call.
      if ((!databaseRole.equalsIgnoreCase("PRIMARY")) && (openMode.equalsIgnoreCase("MOUNTED"))) {
        return;
      }
    }
    Statement stmt = null;
    Connection conn = null;
    ResultSet rs = null;
    String fileName = "";
    String str4 = "";
    String status = "";
    String str6 = "";
    String accessMode = "";
    String query = "select file#, name,status, enabled as access_mode from v$datafile";
    if (this.isMultitenantDb) {
      if (this.isCDB)
      {
        // Trace: with the counter at 0 the message is logged and the counter becomes 1. At 1, 2
        // and 3 nothing is logged. At 4 it logs, resets and becomes 1 again, so calls 1, 5, 9 and
        // so on log.
        if ((this.msgLogCounter > 3) || (this.msgLogCounter == 0))
        {
          logToErrorFile("INFO", "OraDBfileStTest doesnot run for CDB : ", "targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.orclSID);
          this.msgLogCounter = 0;
        }
        this.msgLogCounter += 1;
        return;
      }
    }
    if (this.isMultitenantDb)
    {
      // For a multitenant non-CDB, only rows with con_id above 0 are read, through the service
      // connection.
      query = "select file#, name,status, enabled as access_mode from v$datafile where con_id > 0";
      conn = ConnectionManager.getOraServiceConn(this.entity, this.targetHost, this.portNo, this.orclSID, this.user, this.password, this.debug);
    }
    else
    {
      conn = ConnectionManager.getConnection(this.entity, this.targetHost, this.portNo, this.orclSID, this.user, this.password, this.debug);
    }
    if (conn == null)
    {
      logToErrorFile("Error  :", this.entity, "Connection is null targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.orclSID);
      return;
    }
    try
    {
      stmt = conn.createStatement();
    }
    catch (Exception e)
    {
      logToErrorFile("Error :", "OraDBFileStTest Failed to Create Statement targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.orclSID, e.toString());
      e.printStackTrace();
      // The connection is closed here because this return skips the later try whose finally would
      // close it.
      closeConn(conn);
      return;
    }
    try
    {
      System.out.println("[OraDBFileStTest ] Used Query is : " + query);
      rs = stmt.executeQuery(query);
      while (rs.next())
      {
        int statusCode = 0;
        rs.getString(1).trim();
        // A null name, status or mode makes trim throw NullPointerException, which the catch below
        // logs, ending processing of the remaining rows.
        fileName = rs.getString(2).trim();
        // Trimmed and upper-cased so that text such as "online " still matches the ONLINE entry in
        // the lookup list.
        status = rs.getString(3).trim().toUpperCase();
        accessMode = rs.getString(4).trim().toUpperCase();
        this.measureList = new ArrayList();
        statusCode = statusCheck(status);
        int modeCode = access_modeCheck(accessMode);
        this.measureList.add(new Double(statusCode));
        this.measureList.add(new Double(modeCode));
        System.out.println("[OraDBFileStTest] DBF name  " + fileName + "\t Measures " + this.measureList);
        addNewMeasure(fileName, this.measureList);
      }
    }
    catch (Exception e)
    {
      logToErrorFile("Error :", " OraDBfileStTest computeMeasures() reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.orclSID, e.toString());
      e.printStackTrace();
    }
    finally
    {
      // Each helper catches its own close failure, so a failing result set close does not stop the
      // statement and connection from closing.
      if (rs != null) {
        closeRs(rs);
      }
      if (stmt != null) {
        closeStmt(stmt);
      }
      if (conn != null) {
        closeConn(conn);
      }
    }
  }

  /**
   * Returns the index of status in statusArrayList, or 4 for any text not in the list; for
   * example, RECOVER gives 3 and MISSING gives 4.
   */
  private int statusCheck(String status)
  {
    int code = 0;
    code = this.statusArrayList.indexOf(status);
    if (code == -1) {
      code = 4;
    } else if ((code > -1) && (code <= 3)) {
      code = code;
    } else {
      code = 4;
    }
    System.out.println("[OraDBFileStTest] Oracle DBF Status value is   :" + code);
    return code;
  }

  /**
   * Returns the index of accessMode in modeArrayList, or 3 for unlisted text; for example, READ
   * WRITE gives 2 and UNKNOWN gives 3.
   */
  private int access_modeCheck(String accessMode)
  {
    int code = 0;
    code = this.modeArrayList.indexOf(accessMode);
    if (code == -1) {
      code = 3;
    } else if ((code > -1) && (code <= 2)) {
      code = code;
    } else {
      code = 3;
    }
    System.out.println("[OraDBFileStTest] oracle DBF Access Mode Value is     :" + code);
    return code;
  }

  /**
   * Any close failure is ignored without output.
   */
  private void closeRs(ResultSet rs)
  {
    if (rs != null) {
      try
      {
        rs.close();
        rs = null;
      }
      catch (Exception ignored) {}
    }
  }

  /**
   * Prints any failure, Throwable included, so that nothing propagates out of the caller's finally
   * block.
   */
  private void closeStmt(Statement stmt)
  {
    if (stmt != null) {
      try
      {
        stmt.close();
        stmt = null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
  }

  private void closeConn(Connection conn)
  {
    if (conn != null) {
      try
      {
        conn.close();
        conn = null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
  }

  /**
   * Builds the test from command-line arguments and runs one computation with an empty parameter
   * table.
   */
  public static void main(String[] args)
  {
    OraDBFileStTest test = new OraDBFileStTest(args);
    Hashtable params = new Hashtable();
    test.computeMeasures(params);
  }
}
