package unnamed;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Collects per-datafile size figures from DBA_DATA_FILES and reports each file as one measure row
 * of five values.
 */
public class OraDBFileGrowthTest
  extends GenericTest
{
  public String user;
  public String passwd;
  public String oraSid;
  public String viewName;
  /**
   * Must match the number of values added per row in computeMeasures: file size, used size, free
   * size, used percent and free percent.
   */
  private static final int i_measureCount = 5;
  /**
   * Divisor for the byte sums the query returns; 1048576 is 1024 * 1024, so 2147483648 bytes
   * becomes 2048.0.
   */
  private static double gbConvertor = 1048576.00;
  private boolean isOracle12c = false;
  private boolean isCDB = false;
  private boolean isMultitenantDb = false;
  private boolean isDataguardEnabled = false;
  private boolean isInitCheckNeeded = true;

  public OraDBFileGrowthTest(String[] args)
  {
    super(args);
    setMeasureCount(i_measureCount);
    this.user = getValueForParam("user");
    this.passwd = getValueForParam("password");
    this.oraSid = getValueForParam("info");
    this.viewName = getValueForParam("alternate_view");
    // The "info" parameter takes precedence; "sid" is read only when "info" is absent.
    if (this.oraSid == null) {
    	this.oraSid = getValueForParam("sid");
    }
    this.isNewDynamicInfoTest = true;
    // The literal values "NULL" and "none", in any case, are treated the same as a missing
    // parameter and become an empty string.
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

  /**
   * The version and Data Guard lookups run until one version lookup succeeds, so a failed lookup
   * is retried on the next call.
   */
  public void computeMeasures(Hashtable paramHashtable)
  {
    if (this.isInitCheckNeeded)
    {
      this.isDataguardEnabled = ConnectionManager.checkDataguardAvailability(this.entity, this.targetHost, this.portNo, this.oraSid, this.user, this.passwd, this.debug, this.reportingName);
      ArrayList localArrayList = new ArrayList();
      localArrayList = ConnectionManager.getOracleVersionDetail(this.reportingName + ":" + this.oraSid);
      // At least three entries are needed: major version, CDB flag and multitenant flag. The flag
      // is cleared only on success.
      if ((localArrayList != null) && (localArrayList.size() > 2))
      {
        int i = ((Integer)localArrayList.get(0)).intValue();
        if (((String)localArrayList.get(1)).equalsIgnoreCase("true")) {
          this.isCDB = true;
        }
        // The multitenant flag is honoured only for major version 12 or higher; below that it
        // stays false.
        if (i >= 12)
        {
          this.isOracle12c = true;
          if (((String)localArrayList.get(2)).equalsIgnoreCase("true")) {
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
      Hashtable localHashtable = ConnectionManager.getDataGuardStatus(this.entity, this.targetHost, this.portNo, this.oraSid, this.user, this.passwd, this.debug, this.reportingName);
      if ((localHashtable == null) || (localHashtable.size() == 0)) {
        return;
      }
      // The status map here is keyed by reportingName alone, whereas OraDBFileStTest looks it up
      // with reportingName plus ":" plus the SID.
      ArrayList localArrayList1 = (ArrayList)localHashtable.get(this.reportingName);
      if ((localArrayList1 == null) || (localArrayList1.size() <= 0)) {
        return;
      }
      String str1 = (String)localArrayList1.get(2);
      String str2 = (String)localArrayList1.get(3);
      // A standby that is only mounted is skipped; a primary, or a database in any other open
      // state, is queried.
      if ((!str1.equalsIgnoreCase("PRIMARY")) && (str2.equalsIgnoreCase("MOUNTED"))) {
        return;
      }
    }
    ArrayList localArrayList2 = new ArrayList();
    Connection localConnection = null;
    Statement localStatement = null;
    ResultSet localResultSet = null;
    double d1 = 0.0D;
    double d2 = 0.0D;
    double d3 = 0.0D;
    String str3 = "";
    try
    {
      // Both branches build the same SQL, so alternate_view does not change which query runs.
      if ((this.viewName != null) && (!this.viewName.equals("")) && (!this.viewName.equalsIgnoreCase("NULL")) && (!this.viewName.equalsIgnoreCase("none"))) {
        str3 = "SELECT FILE_NAME,NVL(FILE_SIZE_MB,0) \"FILE_SIZE(MB)\",NVL(USED_SIZE_MB,0) AS \"USED_SIZE(MB)\", NVL(FREE_SIZE_MB,0) AS \"FREE_SIZE(MB)\" FROM (SELECT FILE_NAME FILE_NAME,FILE_SIZE FILE_SIZE_MB,USED_SIZE USED_SIZE_MB,(FILE_SIZE - USED_SIZE) FREE_SIZE_MB FROM (SELECT FILE_ID,FILE_NAME,SUM(MAXBYTES) FILE_SIZE,sum(bytes) used_size FROM DBA_DATA_FILES GROUP BY FILE_ID,FILE_NAME) B )order by \"USED_SIZE(MB)\" desc";
      } else {
        str3 = "SELECT FILE_NAME,NVL(FILE_SIZE_MB,0) \"FILE_SIZE(MB)\",NVL(USED_SIZE_MB,0) AS \"USED_SIZE(MB)\", NVL(FREE_SIZE_MB,0) AS \"FREE_SIZE(MB)\" FROM (SELECT FILE_NAME FILE_NAME,FILE_SIZE FILE_SIZE_MB,USED_SIZE USED_SIZE_MB,(FILE_SIZE - USED_SIZE) FREE_SIZE_MB FROM (SELECT FILE_ID,FILE_NAME,SUM(MAXBYTES) FILE_SIZE,sum(bytes) used_size FROM DBA_DATA_FILES GROUP BY FILE_ID,FILE_NAME) B )order by \"USED_SIZE(MB)\" desc";
      }
      // A pluggable database in a multitenant setup is reached through a service connection;
      // everything else uses a plain connection.
      if ((this.isMultitenantDb) && (!this.isCDB)) {
        localConnection = ConnectionManager.getOraServiceConn(this.entity, this.targetHost, this.portNo, this.oraSid, this.user, this.passwd, this.debug);
      } else {
        localConnection = ConnectionManager.getConnection(this.entity, this.targetHost, this.portNo, this.oraSid, this.user, this.passwd, this.debug);
      }
      if (localConnection == null)
      {
        logToErrorFile("Error  :", this.entity, "Connection is null targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.oraSid);
        return;
      }
      try
      {
        localStatement = localConnection.createStatement();
      }
      catch (Exception localException1)
      {
        logToErrorFile("Error :", "OraDBFileGrowthTest Failed to Create Statement targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.oraSid, localException1.toString());
        localException1.printStackTrace();
        // The connection is closed here because returning from inside this try block still runs
        // the finally below, but the connection was opened without a result set or statement to
        // release.
        try
        {
          localConnection.close();
        }
        catch (Exception localException4) {}
        return;
      }
      localResultSet = localStatement.executeQuery(str3);
      System.out.println("[OraDBFileGrowthTest]query--------->" + str3);
      while (localResultSet.next())
      {
        ArrayList localObject = new ArrayList();
        String str4 = localResultSet.getString("FILE_NAME");
        // The columns are labelled MB but hold byte sums of MAXBYTES and BYTES, which gbConvertor
        // scales down.
        d1 = localResultSet.getDouble("FILE_SIZE(MB)") / gbConvertor;
        ((ArrayList)localObject).add(new Double(d1));
        d2 = localResultSet.getDouble("USED_SIZE(MB)") / gbConvertor;
        ((ArrayList)localObject).add(new Double(d2));
        d3 = localResultSet.getDouble("FREE_SIZE(MB)") / gbConvertor;
        ((ArrayList)localObject).add(new Double(d3));
        BigDecimal localBigDecimal;
        // A file whose MAXBYTES sum is zero would otherwise divide by zero, so -5 is reported in
        // place of a percentage.
        if (d1 != 0.0D)
        {
          // Rounding mode 6 is HALF_EVEN. For example, 0.5 used of 2.0 total gives 25.00.
          localBigDecimal = new BigDecimal(d2 / d1 * 100.0D).setScale(2, 6);
          ((ArrayList)localObject).add(new Double(localBigDecimal.doubleValue()));
        }
        else
        {
          ((ArrayList)localObject).add(new Double(-5.0D));
        }
        if (d1 != 0.0D)
        {
          localBigDecimal = new BigDecimal(d3 / d1 * 100.0D).setScale(2, 6);
          ((ArrayList)localObject).add(new Double(localBigDecimal.doubleValue()));
        }
        else
        {
          ((ArrayList)localObject).add(new Double(-5.0D));
        }
        addNewMeasure(str4, (ArrayList)localObject);
      }
      localResultSet.close();
      localStatement.close();
    }
    catch (Exception localException2)
    {
      logToErrorFile("Error :", "OraDBFileGrowthTest computeMeasures() targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.oraSid, localException2.toString());
      System.out.println("Exception Occured in OraDBFileGrowthTest.computeMeasures():" + localException2.toString());
    }
    finally
    {
      try
      {
        if (localResultSet != null) {
          try
          {
            localResultSet.close();
          }
          catch (Exception localException5) {}
        }
        if (localStatement != null) {
          try
          {
            localStatement.close();
          }
          catch (Exception localException6) {}
        }
        // Closing the connection is not wrapped in its own try, so a failure here is only logged
        // by the outer catch.
        if (localConnection != null) {
          localConnection.close();
        }
      }
      catch (Exception localException3)
      {
        System.out.println("Exception Occured in OraDBFileGrowthTest.computeMeasures() in finllay block:" + localException3.toString());
      }
    }
  }
}
