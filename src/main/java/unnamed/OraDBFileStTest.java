package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports the status and access mode of each datafile from v$datafile as two numeric codes per
 * file.
 */
public class OraDBFileStTest
  extends GenericTest
{
  private static final int dbMeasureCount = 2;
  private String orclSID = "";
  private String user = "";
  private String password = "";
  /**
   * Shared across all instances and filled once from the agent configuration, using double-checked
   * locking on sync0.
   */
  private static String fieldSep = new String("");
  private static String sync0 = new String("x");
  private ArrayList measureList;
  private ArrayList statusArrayList;
  private ArrayList modeArrayList;
  private boolean isOracle12c = false;
  private boolean isCDB = false;
  private int msgLogCounter = 0;
  private boolean isMultitenantDb = false;
  private boolean isDataguardEnabled = false;
  private boolean isInitCheckNeeded = true;
  /**
   * When the test runs cloud hosted, setSid is skipped.
   */
  public boolean isOracleOnCloud = false;

  public OraDBFileStTest(String[] paramArrayOfString)
  {
    super(paramArrayOfString);
    setMeasureCount(2);
    this.user = getValueForParam("user");
    this.password = getValueForParam("password");
    this.orclSID = getValueForParam("info");
    String str = getValueForParam("cloud_hosted");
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
    // "true", "yes" and "y", case-insensitive and ignoring surrounding spaces, all enable cloud
    // hosting.
    if ((str != null) && ((str.trim().equalsIgnoreCase("true")) || (str.trim().equalsIgnoreCase("yes")) || (str.trim().equalsIgnoreCase("y")))) {
      this.isOracleOnCloud = true;
    }
    if (!this.isOracleOnCloud) {
      setSid(this.orclSID);
    }
    if (fieldSep.length() == 0) {
      synchronized (sync0)
      {
        if (fieldSep.length() == 0)
        {
          EgTesterInfo localEgTesterInfo = new EgTesterInfo("agent");
          fieldSep = localEgTesterInfo.getDDSeparator1();
        }
      }
    }
    // The position of each entry in this list is the reported status code: OFFLINE=0, SYSTEM=1,
    // ONLINE=2, RECOVER=3. Any other status is reported as 4. Changing the order changes the
    // reported values.
    this.statusArrayList = new ArrayList();
    this.statusArrayList.add("OFFLINE");
    this.statusArrayList.add("SYSTEM");
    this.statusArrayList.add("ONLINE");
    this.statusArrayList.add("RECOVER");
    // Access mode codes: DISABLED=0, READ ONLY=1, READ WRITE=2. Any other mode is reported as 3.
    this.modeArrayList = new ArrayList();
    this.modeArrayList.add("DISABLED");
    this.modeArrayList.add("READ ONLY");
    this.modeArrayList.add("READ WRITE");
  }

  public void computeMeasures(Hashtable paramHashtable)
  {
    if (this.isInitCheckNeeded)
    {
      this.isDataguardEnabled = ConnectionManager.checkDataguardAvailability(this.entity, this.targetHost, this.portNo, this.orclSID, this.user, this.password, this.debug, this.reportingName);
      ArrayList localArrayList = new ArrayList();
      localArrayList = ConnectionManager.getOracleVersionDetail(this.reportingName + ":" + this.orclSID);
      if ((localArrayList != null) && (localArrayList.size() > 2))
      {
        int i = ((Integer)localArrayList.get(0)).intValue();
        if (((String)localArrayList.get(1)).equalsIgnoreCase("true")) {
          this.isCDB = true;
        }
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
        logToErrorFile("Error  :", this.entity, "Failed to find the Oracle version detail for targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.orclSID);
      }
    }
    if (this.isDataguardEnabled)
    {
      Hashtable localHashtable = ConnectionManager.getDataGuardStatus(this.entity, this.targetHost, this.portNo, this.orclSID, this.user, this.password, this.debug, this.reportingName);
      if ((localHashtable == null) || (localHashtable.size() == 0)) {
        return;
      }
      // The status map key here is reportingName plus ":" plus the SID.
      ArrayList localArrayList1 = (ArrayList)localHashtable.get(this.reportingName + ":" + this.orclSID);
      if ((localArrayList1 == null) || (localArrayList1.size() <= 0)) {
        return;
      }
      String str1 = (String)localArrayList1.get(2);
      String str2 = (String)localArrayList1.get(3);
      if ((!str1.equalsIgnoreCase("PRIMARY")) && (str2.equalsIgnoreCase("MOUNTED"))) {
        return;
      }
    }
    Statement localStatement = null;
    Connection localConnection = null;
    ResultSet localResultSet = null;
    String str3 = "";
    String str4 = "";
    String str5 = "";
    String str6 = "";
    String str7 = "";
    String str8 = "select file#, name,status, enabled as access_mode from v$datafile";
    if (this.isMultitenantDb) {
      if (this.isCDB)
      {
        // The CDB skip message is logged on the first call and then on every fourth skipped call
        // after that; the counter cycles 0 to 4.
        if ((this.msgLogCounter > 3) || (this.msgLogCounter == 0))
        {
          logToErrorFile("INFO", "OraDBfileStTest doesnot run for CDB : ", "targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.orclSID);
          this.msgLogCounter = 0;
        }
        this.msgLogCounter += 1;
        return;
      }
    }
    // For a pluggable database, only rows with con_id greater than 0 are returned, and the query
    // goes through a service connection.
    if (this.isMultitenantDb)
    {
      str8 = "select file#, name,status, enabled as access_mode from v$datafile where con_id > 0";
      localConnection = ConnectionManager.getOraServiceConn(this.entity, this.targetHost, this.portNo, this.orclSID, this.user, this.password, this.debug);
    }
    else
    {
      localConnection = ConnectionManager.getConnection(this.entity, this.targetHost, this.portNo, this.orclSID, this.user, this.password, this.debug);
    }
    if (localConnection == null)
    {
      logToErrorFile("Error  :", this.entity, "Connection is null targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.orclSID);
      return;
    }
    try
    {
      localStatement = localConnection.createStatement();
    }
    catch (Exception localException)
    {
      logToErrorFile("Error :", "OraDBFileStTest Failed to Create Statement targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.orclSID, localException.toString());
      localException.printStackTrace();
      // Returning here happens outside the try that has the cleanup finally, so the connection
      // must be closed explicitly at this point.
      closeConn(localConnection);
      return;
    }
    try
    {
      System.out.println("[OraDBFileStTest ] Used Query is : " + str8);
      localResultSet = localStatement.executeQuery(str8);
      while (localResultSet.next())
      {
        int i = 0;
        // The file number is read but not reported; files are reported by name instead.
        localResultSet.getString(1).trim();
        str3 = localResultSet.getString(2).trim();
        str5 = localResultSet.getString(3).trim().toUpperCase();
        str7 = localResultSet.getString(4).trim().toUpperCase();
        // A new list is created for each row, because addNewMeasure receives the list itself and a
        // reused list would be shared across rows.
        this.measureList = new ArrayList();
        i = statusCheck(str5);
        int j = access_modeCheck(str7);
        this.measureList.add(new Double(i));
        this.measureList.add(new Double(j));
        System.out.println("[OraDBFileStTest] DBF name  " + str3 + "\t Measures " + this.measureList);
        addNewMeasure(str3, this.measureList);
      }
    }
    catch (Exception localException)
    {
      logToErrorFile("Error :", " OraDBfileStTest computeMeasures() reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.orclSID, localException.toString());
      localException.printStackTrace();
    }
    finally
    {
      if (localResultSet != null) {
        closeRs(localResultSet);
      }
      if (localStatement != null) {
        closeStmt(localStatement);
      }
      if (localConnection != null) {
        closeConn(localConnection);
      }
    }
  }

  /**
   * Converts a status string, which the caller has already upper-cased, to its index in
   * statusArrayList, with 4 meaning unknown.
   */
  private int statusCheck(String paramString)
  {
    int i = 0;
    i = this.statusArrayList.indexOf(paramString);
    if (i == -1) {
      i = 4;
    } else if ((i > -1) && (i <= 3)) {
      i = i;
    } else {
      i = 4;
    }
    System.out.println("[OraDBFileStTest] Oracle DBF Status value is   :" + i);
    return i;
  }

  /**
   * Converts an access mode string, which the caller has already upper-cased, to its index in
   * modeArrayList, with 3 meaning unknown.
   */
  private int access_modeCheck(String paramString)
  {
    int i = 0;
    i = this.modeArrayList.indexOf(paramString);
    if (i == -1) {
      i = 3;
    } else if ((i > -1) && (i <= 2)) {
      i = i;
    } else {
      i = 3;
    }
    System.out.println("[OraDBFileStTest] oracle DBF Access Mode Value is     :" + i);
    return i;
  }

  /**
   * Any exception raised while closing is ignored. Setting the parameter to null affects only this
   * local copy.
   */
  private void closeRs(ResultSet paramResultSet)
  {
    if (paramResultSet != null) {
      try
      {
        paramResultSet.close();
        paramResultSet = null;
      }
      catch (Exception localException) {}
    }
  }

  private void closeStmt(Statement paramStatement)
  {
    if (paramStatement != null) {
      try
      {
        paramStatement.close();
        paramStatement = null;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
      }
    }
  }

  private void closeConn(Connection paramConnection)
  {
    if (paramConnection != null) {
      try
      {
        paramConnection.close();
        paramConnection = null;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
      }
    }
  }

  public static void main(String[] paramArrayOfString)
  {
    OraDBFileStTest localOraDBFileStTest = new OraDBFileStTest(paramArrayOfString);
    Hashtable localHashtable = new Hashtable();
    localOraDBFileStTest.computeMeasures(localHashtable);
  }
}
