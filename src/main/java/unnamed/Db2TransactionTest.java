/*
 * Derives three per-database rates from cumulative DB2 transaction counters: commit statements,
 * rollbacks and transactions. Each executeTest call waits for the shared performance properties of
 * this port to change, then parses five counters per database. It divides each counter's growth
 * since the last run by the read interval recorded for the port. Per-database baselines sit in
 * parallel lists aligned by index with the database names. New databases, and every database when
 * timeSinceLastTest is negative, only get a baseline and report -1; databases absent from a fresh
 * read are invalidated and removed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Properties;

public class Db2TransactionTest extends EgDb2Test
{
  /**
   * Modification time of the last processed data; only data with a newer time produces new rates.
   */
  private long lastPropReadTime = 0;
  /**
   * databases and the five arr* lists are parallel, index for index, so every add, set and remove
   * touches all six.
   */
  private ArrayList databases = new ArrayList();
  private ArrayList arrCommStmt = new ArrayList();
  private ArrayList arrIntComm = new ArrayList();
  private ArrayList arrIntRoll = new ArrayList();
  private ArrayList arrRollSql = new ArrayList();
  private ArrayList arrIntDeadlockRoll = new ArrayList();
  private int commStmtRateIndex = 0;                     // Index for Commit Statement Rate
  private int rollbackRateIndex = 1;                 // Index for Rollback Rate
  private int xRateIndex = 2;                 // Index for Transaction Rate
  private String instanceName;
  private String index;
  /**
   * Per-database scratch copies of the previous counters, refilled before each rate calculation.
   */
  private double prevCommStmt = 0;
  private double prevIntComm = 0;
  private double prevIntRoll = 0;
  private double prevIntDeadlockRoll = 0;
  private double prevCommSql = 0;
  private double prevRollSql = 0;
  
// For testing only
  public static void main(String[] args)
  {
    System.out.println("Starting test ........");
    // Repeated runs ten seconds apart give each database a baseline, so real rates replace -1 from
    // the second run.
    Db2TransactionTest t = new Db2TransactionTest(args);
  
    for (int i = 0; i < 10; i++)
    {
      t.executeTest();
      try{
        Thread.sleep(10000);
      }catch(Exception ex){}
    }
  }
  
  public Db2TransactionTest(String[] configEntity)
  {
    super(configEntity);
    // Three measures per result set: commit statement rate, rollback rate and transaction rate.
    numOutputFields = 3;
  }
  
  public boolean executeTest()
  {
    int index2;
    double commStmtRate = 0;
    double rollbackRate = 0;
    double xRate = 0;

    Properties perfProps = new Properties();
    long propModifiedTime = 0;
    long readDuration = 0;
    
    // One false flag per known database; it turns true once the database's counters are read, and
    // databases still false are dropped after the loop.
    ArrayList opStates = new ArrayList();
    for (int i=0; i<databases.size(); i++)
      opStates.add(new Boolean(false));
      
    initTest();
      
    if (lastModifiedTimeHash.get(portNo) != null)
      propModifiedTime = ((Long)lastModifiedTimeHash.get(portNo)).longValue();
    // The divisor for every rate; it is read once here, before the fetches below, and if it is not
    // positive all three rates are -1.
    if (timeSinceLastReadHash.get(portNo) != null)
      readDuration = ((Long)timeSinceLastReadHash.get(portNo)).longValue();
    
    // If we have recently read the file and there has not been a change then try 5 times before exiting
    // We essentially only exit if the old time is equal to the new time.
    for (int i=0; i<5; i++)
    {
      // Fetch fresh data; up to five passes either return, break out on new data, or wait a second
      // and retry.
      getLatestMeasures(targetHost, portNo);
      
      if (lastModifiedTimeHash.get(portNo) != null)
        propModifiedTime = ((Long)lastModifiedTimeHash.get(portNo)).longValue();
      
      // The stored read time is newer than the data, so the old result sets are republished and no
      // rates are computed.
      if (lastPropReadTime > propModifiedTime)
      {
        updateAllResultSets();
        return true;
      }
      if (lastPropReadTime < propModifiedTime)
      {
        break;
      }
      suspendForPeriod(1000);
    }
    
    // Still unchanged after five passes, so old results are republished; otherwise this time is
    // recorded so the same data is not processed again.
    if (lastPropReadTime == propModifiedTime)
    {
      updateAllResultSets();
      return true;
    }
    else
      lastPropReadTime = propModifiedTime;
    
// Make sure all of the relevant objects exist before trying to use
    
    index = siteName + siteAndInfoSeparator + infoFieldSeparator;
    // Updated per database, so the catch block writes -1 under the key of the database being
    // parsed when it failed.
    String resultHashKey = "";

    if (perfdataHash != null)
    {
      perfProps = (Properties)perfdataHash.get(portNo);
    }
    
    // A property set with 15 entries or fewer is not parsed; current results are republished
    // instead.
    if (perfProps != null && perfProps.size() > 15)
    {
      String numndbStr = perfProps.getProperty("numdb");
      // No database count means nothing can be parsed, so the run reports failure.
      if ((numndbStr == null) || (numndbStr.equals("")))
        return false;
      else
      {
        double numdb = Integer.parseInt(numndbStr);
        instanceName = perfProps.getProperty("instanceName");
        if ((instanceName == null) || (instanceName.equals("")))
          instanceName = "NULL";

        // Database names come from indexed keys ("0dbName", "1dbName", ...); each name then
        // prefixes its own counter keys.
        for (int i = 0; i<numdb; i++){
          try{
            String dbName = perfProps.getProperty(i+"dbName");
            if (dbName == null || dbName.equals(""))
              continue;
            
            resultHashKey = index + instanceName + ":" + dbName;
            String commitStmtAttStr = perfProps.getProperty(dbName+"Commitstatementsattempted");
            // Any missing or empty counter skips this database; an already known database whose
            // flag stays false is removed below.
            if ((commitStmtAttStr == null) || (commitStmtAttStr.equals("")))
              continue;
            double commitStmtAtt = Double.parseDouble(commitStmtAttStr);
            
            String intCommStr = perfProps.getProperty(dbName+"Internalcommits");
            if ((intCommStr == null) || (intCommStr.equals("")))
              continue;
            double intComm = Double.parseDouble(intCommStr);

            String rollStmtAttStr = perfProps.getProperty(dbName+"Rollbackstatementsattempted");
            if ((rollStmtAttStr == null) || (rollStmtAttStr.equals("")))
              continue;
            double rollStmtAtt = Double.parseDouble(rollStmtAttStr);
            
            String intRollStr = perfProps.getProperty(dbName+"Internalrollbacks");
            if ((intRollStr == null) || (intRollStr.equals("")))
              continue;
            double intRoll = Double.parseDouble(intRollStr);

            String rollDeadlockStr = perfProps.getProperty(dbName+"Internalrollbacksduetodeadlock");
            if ((rollDeadlockStr == null) || (rollDeadlockStr.equals("")))
              continue;
            double intRollDeadlock = Double.parseDouble(rollDeadlockStr);
            
            // A name not yet in the lists gets its five counters stored as a baseline and -1 for
            // all three rates.
            if ((index2 = databases.indexOf(dbName)) == -1)
            {
              databases.add(dbName);
              opStates.add(new Boolean(true));
              arrCommStmt.add(new Double(commitStmtAtt));
              arrIntComm.add(new Double(intComm));
              arrRollSql.add(new Double(rollStmtAtt));
              arrIntRoll.add(new Double(intRoll));
              arrIntDeadlockRoll.add(new Double(intRollDeadlock));
              addValueToResultSet(resultHashKey, commStmtRateIndex, (double)-1);
              addValueToResultSet(resultHashKey, rollbackRateIndex, (double)-1);
              addValueToResultSet(resultHashKey, xRateIndex, (double)-1);
            }
            else
            {
              opStates.set(index2, new Boolean(true));
              // When timeSinceLastTest is negative, the baselines are reset to the current
              // counters and all rates are reported as -1.
              if (timeSinceLastTest < 0)
              {
                arrCommStmt.set(index2, new Double(commitStmtAtt));
                arrIntComm.set(index2, new Double(intComm));
                arrRollSql.set(index2, new Double(rollStmtAtt));
                arrIntRoll.set(index2, new Double(intRoll));
                arrIntDeadlockRoll.set(index2, new Double(intRollDeadlock));
                addValueToResultSet(resultHashKey, commStmtRateIndex, (double)-1);
                addValueToResultSet(resultHashKey, rollbackRateIndex, (double)-1);
                addValueToResultSet(resultHashKey, xRateIndex, (double)-1);
              }
              else
              {
                prevCommStmt = ((Double)arrCommStmt.get(index2)).doubleValue();
                prevIntComm = ((Double)arrIntComm.get(index2)).doubleValue();
                prevRollSql = ((Double)arrRollSql.get(index2)).doubleValue();
                prevIntRoll = ((Double)arrIntRoll.get(index2)).doubleValue();
                prevIntDeadlockRoll = ((Double)arrIntDeadlockRoll.get(index2)).doubleValue();
                
                // Commits include internal ones; example: commit statements 500 to 560 and
                // internal commits 10 to 20 over a readDuration of 5 give (60 + 10)/5 = 14.
                if (readDuration > 0)
                  commStmtRate = (commitStmtAtt - prevCommStmt + (intComm - prevIntComm))/readDuration;
                else
                  commStmtRate = -1;

                // A negative rate, from a counter that went down, is reported as -1 rather than as
                // a negative number.
                if (commStmtRate < 0)
                  commStmtRate = -1;
                
                // Rollbacks add rollback statements, internal rollbacks and deadlock rollbacks;
                // example: growths of 4, 1 and 0 over 5 give 1.
                if (readDuration > 0)
                  rollbackRate = (rollStmtAtt - prevRollSql + (intRoll - prevIntRoll) + (intRollDeadlock - prevIntDeadlockRoll))/readDuration;
                else
                  rollbackRate = -1;
                if (rollbackRate < 0)
                  rollbackRate = -1;
                
                // Transactions count only the attempted commit and rollback statements; with the
                // figures above, (60 + 4)/5 = 12.8.
                if (readDuration > 0)
                  xRate = (commitStmtAtt - prevCommStmt + (rollStmtAtt - prevRollSql))/readDuration;
                else
                  xRate = -1;
                if (xRate < 0)
                  xRate = -1;
                
                addValueToResultSet(resultHashKey, commStmtRateIndex, commStmtRate);
                addValueToResultSet(resultHashKey, rollbackRateIndex, rollbackRate);
                addValueToResultSet(resultHashKey, xRateIndex, xRate);
                // The current counters become the baseline for the next run.
                arrCommStmt.set(index2, new Double(commitStmtAtt));
                arrIntComm.set(index2, new Double(intComm));
                arrRollSql.set(index2, new Double(rollStmtAtt));
                arrIntRoll.set(index2, new Double(intRoll));
                arrIntDeadlockRoll.set(index2, new Double(intRollDeadlock));
              }
            }
          } catch (Exception e)
          {
            // A parse or cast failure writes -1 for this database, publishes, and ends the run
            // with false, so later databases are not processed and the sweep below does not run.
            System.out.println(e);
            errorMsg = new String("Performance output file corrupted");
            addValueToResultSet(resultHashKey, commStmtRateIndex, (double)-1);
            addValueToResultSet(resultHashKey, rollbackRateIndex, (double)-1);
            addValueToResultSet(resultHashKey, xRateIndex, (double)-1);
            updateAllResultSets();
            return false;
          }
        }
        updateAllResultSets();
        // Remove every known database that did not appear in this read, invalidating its result
        // key first.
        for (int i = 0;i<opStates.size(); i++)
        {
          boolean op = ((Boolean)opStates.get(i)).booleanValue();
          if (!op)
          {
            String dbname = (String)databases.get(i);
            invalidateIndex(index+instanceName+":"+dbname);
            databases.remove(i);
            opStates.remove(i);
            arrCommStmt.remove(i);
            arrIntComm.remove(i);
            arrRollSql.remove(i);
            arrIntRoll.remove(i);
            arrIntDeadlockRoll.remove(i);
            // After a removal the next entry has moved into slot i, so i is stepped back to
            // examine it.
            i--;
          }
        }
        return true;
      }
    }
    else
    {
      updateAllResultSets();
      return true;
    }
  
  }
    
}
