/*
 * Reports per-datafile space figures for an Oracle database as five measures each: size, used,
 * free, used percent and free percent. The constructor reads the connection parameters once. Each
 * computeMeasures call first settles the Data Guard flag and version details, repeating this until
 * the version lookup succeeds. Those values decide whether a mounted standby is skipped and which
 * kind of connection is opened. It then queries DBA_DATA_FILES grouped per file, converts the byte
 * totals to megabytes and hands each file's list to addNewMeasure keyed by file name, closing the
 * connection, statement and result set in the finally block.
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraDBFileGrowthTest
  extends GenericTest
{
  public String user;
  public String passwd;
  public String oraSid;
  public String viewName;
  /**
   * Five values per datafile, in the order computeMeasures adds them: size, used, free, used
   * percent, free percent.
   */
  private static final int i_measureCount = 5;
  /**
   * Equals 1024 * 1024, so a 2147483648-byte total becomes 2048.0 MB.
   */
  private static double bytesPerMb = 1048576.00;
  private boolean isOracle12c = false;
  private boolean isCDB = false;
  private boolean isMultitenantDb = false;
  private boolean isDataguardEnabled = false;
  /**
   * Stays true until a version lookup returns enough detail, so the Data Guard and version checks
   * run again on every call until then.
   */
  private boolean isInitCheckNeeded = true;

  public OraDBFileGrowthTest(String[] args)
  {
    super(args);
    setMeasureCount(i_measureCount);
    this.user = getValueForParam("user");
    this.passwd = getValueForParam("password");
    this.oraSid = getValueForParam("info");
    this.viewName = getValueForParam("alternate_view");
    // The info parameter wins; sid is read only when info is absent.
    if (this.oraSid == null) {
    	this.oraSid = getValueForParam("sid");
    }
    this.isNewDynamicInfoTest = true;
    // A missing value or the literals NULL and none, in any case, all count as unset.
    if ((this.user == null) || (this.user.equalsIgnoreCase("NULL")) || (this.user.equalsIgnoreCase("none"))) {
      this.user = "";
    }
    if ((this.passwd == null) || (this.passwd.equalsIgnoreCase("NULL")) || (this.passwd.equalsIgnoreCase("none"))) {
      this.passwd = "";
    }
    if ((this.oraSid == null) || (this.oraSid.equalsIgnoreCase("NULL")) || (this.oraSid.equalsIgnoreCase("none"))) {
      this.oraSid = "";
    }
    setSid(this.oraSid);
  }

  public void computeMeasures(Hashtable params)
  {
    // Runs on the first call and after any call where version detail was missing; the Data Guard
    // flag is refreshed each of those times.
    if (this.isInitCheckNeeded)
    {
      this.isDataguardEnabled = ConnectionManager.checkDataguardAvailability(this.entity, this.targetHost, this.portNo, this.oraSid, this.user, this.passwd, this.debug, this.reportingName);
      ArrayList versionDetail = new ArrayList();
      versionDetail = ConnectionManager.getOracleVersionDetail(this.reportingName + ":" + this.oraSid);
      // Needs at least three entries: major version at 0, CDB flag at 1, multitenant flag at 2;
      // the multitenant flag is honoured only from version 12 on.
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
        logToErrorFile("Error  :", this.entity, "Failed to find the Oracle version detail for targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.oraSid);
      }
    }
    if (this.isDataguardEnabled)
    {
      // The status is looked up by reportingName alone; entries 2 and 3 of the detail list are the
      // database role and open mode.
      Hashtable dataGuardStatus = ConnectionManager.getDataGuardStatus(this.entity, this.targetHost, this.portNo, this.oraSid, this.user, this.passwd, this.debug, this.reportingName);
      if ((dataGuardStatus == null) || (dataGuardStatus.size() == 0)) {
        return;
      }
      ArrayList statusDetail = (ArrayList)dataGuardStatus.get(this.reportingName);
      if ((statusDetail == null) || (statusDetail.size() <= 0)) {
        return;
      }
      String databaseRole = (String)statusDetail.get(2);
      String openMode = (String)statusDetail.get(3);
      // A non-primary database that is open only as MOUNTED yields no measures for this call.
      if ((!databaseRole.equalsIgnoreCase("PRIMARY")) && (openMode.equalsIgnoreCase("MOUNTED"))) {
        return;
      }
    }
    ArrayList unusedList = new ArrayList();
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    double fileSize = 0.0D;
    double usedSize = 0.0D;
    double freeSize = 0.0D;
    String query = "";
    try
    {
      if ((this.viewName != null) && (!this.viewName.equals("")) && (!this.viewName.equalsIgnoreCase("NULL")) && (!this.viewName.equalsIgnoreCase("none"))) {
        query = "SELECT FILE_NAME,NVL(FILE_SIZE_MB,0) \"FILE_SIZE(MB)\",NVL(USED_SIZE_MB,0) AS \"USED_SIZE(MB)\", NVL(FREE_SIZE_MB,0) AS \"FREE_SIZE(MB)\" FROM (SELECT FILE_NAME FILE_NAME,FILE_SIZE FILE_SIZE_MB,USED_SIZE USED_SIZE_MB,(FILE_SIZE - USED_SIZE) FREE_SIZE_MB FROM (SELECT FILE_ID,FILE_NAME,SUM(MAXBYTES) FILE_SIZE,sum(bytes) used_size FROM DBA_DATA_FILES GROUP BY FILE_ID,FILE_NAME) B )order by \"USED_SIZE(MB)\" desc";
      } else {
        query = "SELECT FILE_NAME,NVL(FILE_SIZE_MB,0) \"FILE_SIZE(MB)\",NVL(USED_SIZE_MB,0) AS \"USED_SIZE(MB)\", NVL(FREE_SIZE_MB,0) AS \"FREE_SIZE(MB)\" FROM (SELECT FILE_NAME FILE_NAME,FILE_SIZE FILE_SIZE_MB,USED_SIZE USED_SIZE_MB,(FILE_SIZE - USED_SIZE) FREE_SIZE_MB FROM (SELECT FILE_ID,FILE_NAME,SUM(MAXBYTES) FILE_SIZE,sum(bytes) used_size FROM DBA_DATA_FILES GROUP BY FILE_ID,FILE_NAME) B )order by \"USED_SIZE(MB)\" desc";
      }
      // A multitenant database that is not the CDB is reached through the service connection;
      // every other case uses the plain connection.
      if ((this.isMultitenantDb) && (!this.isCDB)) {
        conn = ConnectionManager.getOraServiceConn(this.entity, this.targetHost, this.portNo, this.oraSid, this.user, this.passwd, this.debug);
      } else {
        conn = ConnectionManager.getConnection(this.entity, this.targetHost, this.portNo, this.oraSid, this.user, this.passwd, this.debug);
      }
      if (conn == null)
      {
        logToErrorFile("Error  :", this.entity, "Connection is null targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.oraSid);
        // Returning here still runs the finally block, which finds nothing open to close.
        return;
      }
      try
      {
        stmt = conn.createStatement();
      }
      catch (Exception e)
      {
        // The connection is closed here and again in finally; a second close on a JDBC Connection
        // has no effect.
        logToErrorFile("Error :", "OraDBFileGrowthTest Failed to Create Statement targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.oraSid, e.toString());
        e.printStackTrace();
        try
        {
          conn.close();
        }
        catch (Exception ignored) {}
        return;
      }
      rs = stmt.executeQuery(query);
      System.out.println("[OraDBFileGrowthTest]query--------->" + query);
      while (rs.next())
      {
        ArrayList measures = new ArrayList();
        String fileName = rs.getString("FILE_NAME");
        // The columns are labelled MB but hold byte sums of MAXBYTES and BYTES, which bytesPerMb
        // scales down.
        fileSize = rs.getDouble("FILE_SIZE(MB)") / bytesPerMb;
        measures.add(new Double(fileSize));
        usedSize = rs.getDouble("USED_SIZE(MB)") / bytesPerMb;
        measures.add(new Double(usedSize));
        freeSize = rs.getDouble("FREE_SIZE(MB)") / bytesPerMb;
        measures.add(new Double(freeSize));
        BigDecimal percent;
        // With a zero size, the division gives NaN or infinity, which new BigDecimal rejects with
        // NumberFormatException, ending the loop for all later files; -5 is recorded instead. For
        // example, used 3 of 4 MB gives 75.00, rounded half-even to two places.
        if (fileSize != 0.0D)
        {
          percent = new BigDecimal(usedSize / fileSize * 100.0D).setScale(2, BigDecimal.ROUND_HALF_EVEN);
          measures.add(new Double(percent.doubleValue()));
        }
        else
        {
          measures.add(new Double(-5.0D));
        }
        if (fileSize != 0.0D)
        {
          percent = new BigDecimal(freeSize / fileSize * 100.0D).setScale(2, BigDecimal.ROUND_HALF_EVEN);
          measures.add(new Double(percent.doubleValue()));
        }
        else
        {
          measures.add(new Double(-5.0D));
        }
        addNewMeasure(fileName, measures);
      }
      // Closing here and again in finally is harmless, since JDBC close on an already closed
      // object does nothing.
      rs.close();
      stmt.close();
    }
    catch (Exception e)
    {
      // A failure on any row stops processing of the remaining rows for this call.
      logToErrorFile("Error :", "OraDBFileGrowthTest computeMeasures() targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.oraSid, e.toString());
      System.out.println("Exception Occured in OraDBFileGrowthTest.computeMeasures():" + e.toString());
    }
    finally
    {
      try
      {
        if (rs != null) {
          try
          {
            rs.close();
          }
          catch (Exception ignored) {}
        }
        if (stmt != null) {
          try
          {
            stmt.close();
          }
          catch (Exception ignored) {}
        }
        if (conn != null) {
          conn.close();
        }
      }
      catch (Exception e)
      {
        System.out.println("Exception Occured in OraDBFileGrowthTest.computeMeasures() in finllay block:" + e.toString());
      }
    }
  }
}
