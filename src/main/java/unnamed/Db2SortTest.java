/*
 * Turns cumulative per-database sort counters into two interval measures per database: average
 * time per sort and the percentage of sorts that overflowed. Each executeTest call waits until the
 * shared performance properties for this port change, then diffs each database's new counters
 * against the values kept from the previous run. Parallel lists, aligned by index, hold the
 * database names and their last counter values. A database seen for the first time, or any
 * database when timeSinceLastTest is negative, only stores a baseline and reports -1. Databases
 * missing from a fresh read are invalidated and dropped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Properties;

public class Db2SortTest extends EgDb2Test
{
  /**
   * Modification time of the performance data as of the last processed read; a later time is what
   * lets a run compute new values.
   */
  private long lastPropReadTime = 0;
  /**
   * databases and the three arr* lists are parallel: position n in each refers to the same
   * database, so every add, set and remove below touches all four together.
   */
  private ArrayList databases = new ArrayList();
  private ArrayList arrTotalSortTime = new ArrayList();
  private ArrayList arrTotalSorts = new ArrayList();
  private ArrayList arrSortOverflow = new ArrayList();
  private int avgSortTimeIndex = 0;                     // Index for Avg Sort Time (ms)
  private int pctSortOverflowIndex = 1;                 // Index for (%) of Sorts Overflowed 
  /**
   * Scratch copies of one database's previous counters, overwritten for each database in the loop.
   */
  private double prevTotalSortTime = 0;
  private double prevTotalSorts = 0;
  private double prevSortOverflows = 0;
  private String instanceName;
  /**
   * Result-key prefix built from the site name and separators; the instance and database names are
   * appended to form each result set key.
   */
  private String index;
  
// For testing only
  public static void main(String[] args)
  {
    System.out.println("Starting test ........");
    Db2SortTest t = new Db2SortTest(args);
  
    // Ten runs ten seconds apart, so from the second run on a database has a stored baseline and
    // gets real deltas instead of -1.
    for (int i = 0; i < 10; i++)
    {
      t.executeTest();
      try{
        Thread.sleep(10000);
      }catch(Exception ex){}
    }
  }
  
  public Db2SortTest(String[] configEntity)
  {
    super(configEntity);
    // Two measures per result set, at avgSortTimeIndex and pctSortOverflowIndex.
    numOutputFields = 2;
  }
  
  public boolean executeTest()
  {
    int index2;
    double totalSortTime = -1;
    double totalSorts = -1;
    double sortOverflow = 0;
    double avgSortTime = 0;
    double pctSortOverflow = 0;
    Properties perfProps = new Properties();
    long propModifiedTime = 0;
    long readDuration = 0;
    
    // One flag per known database, all false at first; a database is set true when it appears in
    // this read, and any still false at the end is removed.
    ArrayList opStates = new ArrayList();
    for (int i=0; i<databases.size(); i++)
      opStates.add(new Boolean(false));
      
    initTest();
      
    // Start from the modification time already on record for this port, in case the first fetch
    // below records none.
    if (lastModifiedTimeHash.get(portNo) != null)
      propModifiedTime = ((Long)lastModifiedTimeHash.get(portNo)).longValue();
    if (timeSinceLastReadHash.get(portNo) != null)
      readDuration = ((Long)timeSinceLastReadHash.get(portNo)).longValue();
    
    // If we have recently read the file and there has not been a change then try 5 times before exiting
    // We essentially only exit if the old time is equal to the new time.
    for (int i=0; i<5; i++)
    {
      if (i == 5)
      {
        return true;
      }
      // Fetch fresh data for this host and port, then re-read its modification time; each pass
      // either returns, breaks out on newer data, or sleeps and tries again, for at most five
      // passes.
      getLatestMeasures(targetHost, portNo);
      
      if (lastModifiedTimeHash.get(portNo) != null)
        propModifiedTime = ((Long)lastModifiedTimeHash.get(portNo)).longValue();
      
      // The last processed read is newer than the data, so nothing new can be computed; republish
      // the existing result sets.
      if (lastPropReadTime > propModifiedTime)
      {
        updateAllResultSets();
        return true;
      }
      // The data changed since the last processed read, so stop waiting and compute.
      if (lastPropReadTime < propModifiedTime)
      {
        break;
      }
      suspendForPeriod(1000);
    }
    
    // After five passes with an unchanged time, republish old results; otherwise remember this
    // time so the same data is not processed twice.
    if (lastPropReadTime == propModifiedTime)
    {
      updateAllResultSets();
      return true;
    }
    else
      lastPropReadTime = propModifiedTime;
    
// Make sure all of the relevant objects exist before trying to use
    
    index = siteName + siteAndInfoSeparator + infoFieldSeparator;
    // Set per database before its counters are parsed, so the catch block below writes -1 under
    // the key of the database that failed.
    String resultHashKey = "";

    if (perfdataHash != null)
    {
      perfProps = (Properties)perfdataHash.get(portNo);
    }
    
    // Only a set holding more than 15 properties is parsed; a missing or smaller set just
    // republishes the current results.
    if (perfProps != null && perfProps.size() > 15)
    {
      // Without a database count there is nothing to loop over, so the run reports failure.
      String numndbStr = perfProps.getProperty("numdb");
      if ((numndbStr == null) || (numndbStr.equals("")))
        return false;
      else
      {
        double numdb = Integer.parseInt(numndbStr);
        instanceName = perfProps.getProperty("instanceName");
        if ((instanceName == null) || (instanceName.equals("")))
          instanceName = "NULL";

        // Databases are numbered from 0 in the properties, e.g. numdb 2 reads "0dbName" and
        // "1dbName"; each database's counters are then looked up by its name as prefix.
        for (int i = 0; i<numdb; i++){
          try{
            String dbName = perfProps.getProperty(i+"dbName");
            if (dbName == null)
              continue;
            
            resultHashKey = index + instanceName + ":" + dbName;
            String totalSortTimeStr = perfProps.getProperty(dbName+"Totalsorttime(ms)");
            // Any missing or empty counter skips this database for this run; its flag stays false,
            // so a database already known is dropped below.
            if ((totalSortTimeStr == null) || (totalSortTimeStr.equals("")))
              continue;
            totalSortTime = Double.parseDouble(totalSortTimeStr);
            String totalSortsStr = perfProps.getProperty(dbName+"Totalsorts");
            if ((totalSortsStr == null) || (totalSortsStr.equals("")))
              continue;
            totalSorts = Double.parseDouble(totalSortsStr);
            String sortOverflowStr = perfProps.getProperty(dbName+"Sortoverflows");
            if ((sortOverflowStr == null) || (sortOverflowStr.equals("")))
              continue;
            sortOverflow = Double.parseDouble(sortOverflowStr);
            
            // Unknown name: append it to all four lists and report -1, since a rate needs a
            // previous sample.
            if ((index2 = databases.indexOf(dbName)) == -1)
            {
              databases.add(dbName);
              opStates.add(new Boolean(true));
              arrTotalSortTime.add(new Double(totalSortTime));
              arrTotalSorts.add(new Double(totalSorts));
              arrSortOverflow.add(new Double(sortOverflow));
              addValueToResultSet(resultHashKey, avgSortTimeIndex, (double)-1);
              addValueToResultSet(resultHashKey, pctSortOverflowIndex, (double)-1);
            }
            else
            {
              opStates.set(index2, new Boolean(true));
              // When timeSinceLastTest is negative, the stored counters are only reset to the new
              // values and -1 is reported.
              if (timeSinceLastTest < 0)
              {
                arrTotalSortTime.set(index2, new Double(totalSortTime));
                arrTotalSorts.set(index2, new Double(totalSorts));
                arrSortOverflow.set(index2, new Double(sortOverflow));
                addValueToResultSet(resultHashKey, avgSortTimeIndex, (double)-1);
                addValueToResultSet(resultHashKey, pctSortOverflowIndex, (double)-1);
              }
              else
              {
                prevTotalSortTime = ((Double)arrTotalSortTime.get(index2)).doubleValue();
                prevTotalSorts = ((Double)arrTotalSorts.get(index2)).doubleValue();
                prevSortOverflows = ((Double)arrSortOverflow.get(index2)).doubleValue();
                // Example: sort time goes 1000 to 1600 and sorts go 200 to 300, so delta is 100
                // and the average is 600/100 = 6 ms; no new sorts gives 0, not a division by zero.
                double deltaNumSorts = totalSorts - prevTotalSorts;
                if (deltaNumSorts != 0)
                  avgSortTime = (totalSortTime - prevTotalSortTime)/deltaNumSorts;
                else
                  avgSortTime = 0;
                // A negative quotient cannot be a real average, so it is reported as -1, like the
                // no-baseline case.
                if (avgSortTime < 0)
                  avgSortTime = -1;
                
                // Example: overflows go 10 to 15 over those 100 sorts, giving 5/100*100 = 5
                // percent.
                if (deltaNumSorts != 0)
                  pctSortOverflow = ((sortOverflow - prevSortOverflows)/deltaNumSorts) * 100;
                else
                  pctSortOverflow = 0;
                if (pctSortOverflow < 0)
                  pctSortOverflow = -1;
                
                addValueToResultSet(resultHashKey, avgSortTimeIndex, avgSortTime);
                addValueToResultSet(resultHashKey, pctSortOverflowIndex, pctSortOverflow);
                // Store the current counters as the baseline for the next run's deltas.
                arrTotalSortTime.set(index2, new Double(totalSortTime));
                arrTotalSorts.set(index2, new Double(totalSorts));
                arrSortOverflow.set(index2, new Double(sortOverflow));
              }
            }
          } catch (Exception e)
          {
            // Any parse or cast failure writes -1 for this database and publishes at once, then
            // the loop goes on with the next database.
            System.out.println(e);
            errorMsg = new String("Performance output file corrupted");
            addValueToResultSet(resultHashKey, avgSortTimeIndex, (double)-1);
            addValueToResultSet(resultHashKey, pctSortOverflowIndex, (double)-1);
            updateAllResultSets();
          }
        }
        updateAllResultSets();
        boolean op;
        // Sweep databases whose flag stayed false; their result key is invalidated and their
        // entries leave all parallel lists.
        for (int i = 0;i<opStates.size(); i++)
        {
          op = ((Boolean)opStates.get(i)).booleanValue();
          String dbname = (String)databases.get(i);
          if (!op)
          {
            invalidateIndex(index+instanceName+":"+dbname);
            databases.remove(i);
            opStates.remove(i);
            arrTotalSortTime.remove(i);
            arrTotalSorts.remove(i);
            arrSortOverflow.remove(i);
            // Removal shifts later entries down by one, so the index is stepped back to check the
            // entry that moved into this slot.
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
