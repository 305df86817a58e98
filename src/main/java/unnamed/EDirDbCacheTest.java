/*
 * Polls eDirectory database cache counters over SNMP and reports eight measures per database. Each
 * computeMeasures call clears the current-value tables and lets discIds refresh the database list
 * on every fourth call. It then walks each counter OID into its table and builds one measure row
 * per discovered entry. The two hit ratios come from differences against the counters kept in the
 * prev tables, so they need two calls. lhs and rhs are inherited fields that runSnmpCmdForOid
 * fills and that are read right after each call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EDirDbCacheTest extends EgSnmpGenericTest 
{
  private static String id  =".1.3.6.1.4.1.23.2.98.1.2.1.1.1.1";
  private static String dbSize = ".1.3.6.1.4.1.23.2.98.1.2.1.1.1.2";
  private static String dbBlockSize = ".1.3.6.1.4.1.23.2.98.1.2.1.1.1.3";
  private static String dbEntryCurrentSize = ".1.3.6.1.4.1.23.2.98.1.2.1.1.1.6";
  private static String dbBlockCurrentSize = ".1.3.6.1.4.1.23.2.98.1.2.1.1.1.7";
  private static String dbEntryItemsCached = ".1.3.6.1.4.1.23.2.98.1.2.1.1.1.8";
  private static String dbBlockItemsCached = ".1.3.6.1.4.1.23.2.98.1.2.1.1.1.9";
  private static String dbEntryCacheHits = ".1.3.6.1.4.1.23.2.98.1.2.1.1.1.14";
  private static String dbBlockCacheHits = ".1.3.6.1.4.1.23.2.98.1.2.1.1.1.15";
  private static String dbEntryCacheFaults = ".1.3.6.1.4.1.23.2.98.1.2.1.1.1.18";
  private static String dbBlockCacheFaults = ".1.3.6.1.4.1.23.2.98.1.2.1.1.1.19";
   
  private static int numMeasures = 8;
  /**
   * Counts calls between rediscoveries; starting at -1 makes the first call rediscover.
   */
  private int rediscCount  = -1;
  /**
   * discIds rediscovers when rediscCount wraps to 0, which is on calls 1, 5, 9 and so on.
   */
  private static int maxRediscPeriod  = 4;

  ArrayList idNames  = new ArrayList();
  /**
   * Maps each key returned by the id walk to its database name; the counter tables are looked up
   * by these same keys.
   */
  private Hashtable idMap  = new Hashtable();
  
  private Hashtable DbSize;
  private Hashtable DbBlockSize;
  private Hashtable DbEntryCurrentSize;
  private Hashtable DbBlockCurrentSize;
  private Hashtable DbEntryItemsCached;
  private Hashtable DbBlockItemsCached;
  private Hashtable DbEntryCacheHits;
  private Hashtable DbBlockCacheHits;
  private Hashtable DbEntryCacheFaults;
  private Hashtable DbBlockCacheFaults;
  
  /**
   * Counter values from the previous call, keyed like idMap, used as the baseline for the
   * hit-ratio deltas.
   */
  private Hashtable prevDbEntryCacheHits  = new Hashtable();
  private Hashtable prevDbBlockCacheHits  = new Hashtable();
  private Hashtable prevDbEntryCacheFaults  = new Hashtable();
  private Hashtable prevDbBlockCacheFaults  = new Hashtable();
  
  /**
   * Stays true until a call gets past the numIds check, because the early return skips the reset
   * at the end of computeMeasures.
   */
  private boolean isFirstTime = true;
 
  private int numIds = 0;
  
  public EDirDbCacheTest(String args[]) 
  {
    super(args);
    setMeasureCount(numMeasures);
  }

  public static void main(String args[])
  {
    String []arg  = {"-host", "192.168.10.32", "-port", "NULL", 
					"-snmpCommunity", "public", "-snmpPort", "161"};
    
    Hashtable previousState  = new Hashtable();
    EDirDbCacheTest obj  = new EDirDbCacheTest(arg);
    obj.computeMeasures(previousState);
  }
  
  /**
   * Fresh tables on every call, so a counter missing from this walk reads as -5 rather than as the
   * last call's value.
   */
  private void initAll()
  {
    DbSize  = new Hashtable();
    DbBlockSize  = new Hashtable();
    DbEntryCurrentSize  = new Hashtable();
    DbBlockCurrentSize  = new Hashtable();
    DbEntryItemsCached  = new Hashtable();
    DbBlockItemsCached  = new Hashtable();
    DbEntryCacheHits  = new Hashtable();
    DbBlockCacheHits  = new Hashtable();
    DbEntryCacheFaults  = new Hashtable();
    DbBlockCacheFaults  = new Hashtable();
  }
  
  private void initPrev()
  {
    
    
  }
  
  private void discIds()
  {
    boolean dataChanged  = false;
    
    rediscCount ++;
        
    if (rediscCount >= maxRediscPeriod)
      rediscCount  = 0;
    
    if (rediscCount != 0)
      return;
    
    // On a failed or empty walk rediscCount goes back to -1, so the next call tries again instead
    // of waiting four calls, while idMap and numIds keep their old values.
    if (runSnmpCmdForOid(id) && lhs != null && lhs.length > 0)
    {
      idMap  = new Hashtable();
      
      int numIds  = lhs.length;
      
      ArrayList newNames  = new ArrayList();
      for (int i = 0; i < numIds; i ++)
      {
        idMap.put(lhs[i], rhs[i]);
        newNames.add(rhs[i]);
      }
      
      // Equal size plus every name found in the other list, checked both ways, counts as
      // unchanged, so a change in order alone does not set dataChanged.
      if (newNames.size() == idNames.size())
      {
        for (int i = 0; i < newNames.size(); i ++)
        {
          String tmp  = (String)newNames.get(i);
          if (!idNames.contains(tmp))
          {
            dataChanged  = true;
            break;
          }
        }
        
        if (!dataChanged)
        {
          for (int i = 0; i < idNames.size(); i ++)
          {
            String tmp  = (String)idNames.get(i);
            
            if (!newNames.contains(tmp))
            {
              dataChanged  = true;
              break;
            }
          }
        }
      }
      else 
        dataChanged  = true;
      
      if (dataChanged)
      {
        initPrev();
      }
      
      idNames  = newNames;
      
      this.numIds = lhs.length;
    }
    else 
    {
      rediscCount =  -1;
    }
  }

  /**
   * Returns -5 when the string is not a number, so an unparsable SNMP value is reported as -5.
   */
  private double getValue(String input)
  {
    double value  =  -5d;
    try 
    {
      value  = Double.parseDouble(input);
    } 
    catch (Exception e) {}
    
    return value;
  }
  
  public void computeMeasures(Hashtable previousState)
  {
    initAll();
    discIds();
    
    if (numIds == 0)
      return;
    
    runCommand(dbSize, DbSize);
    runCommand(dbBlockSize, DbBlockSize);
    runCommand(dbEntryCurrentSize, DbEntryCurrentSize);
    runCommand(dbBlockCurrentSize, DbBlockCurrentSize);
    runCommand(dbEntryItemsCached, DbEntryItemsCached);
    runCommand(dbBlockItemsCached, DbBlockItemsCached);
    runCommand(dbEntryCacheHits, DbEntryCacheHits);
    runCommand(dbBlockCacheHits, DbBlockCacheHits);
    runCommand(dbEntryCacheFaults, DbEntryCacheFaults);
    runCommand(dbBlockCacheFaults, DbBlockCacheFaults);
    
    Enumeration keys  = idMap.keys();
    
    String oid  = null;
    String name  = null;
    
    while (keys.hasMoreElements())
    {
      oid  = (String)keys.nextElement();
      name  = (String)idMap.get(oid);
      
      if (oid != null && name != null)
      {
        ArrayList measures = new ArrayList();
        
        // Sizes are divided by 1024, so a missing value gives -5/1024, about -0.0049, not -5.
        measures.add(new Double(getValueFromTable(DbSize, oid)/1024));
        measures.add(new Double(getValueFromTable(DbBlockSize, oid)/1024));
        measures.add(new Double(getValueFromTable(DbEntryCurrentSize, oid)/1024));
        measures.add(new Double(getValueFromTable(DbBlockCurrentSize, oid)/1024));
        measures.add(new Double(getValueFromTable(DbEntryItemsCached, oid)));
        measures.add(new Double(getValueFromTable(DbBlockItemsCached, oid)));
        
        double DbEntryHits = this.getValueFromTable(DbEntryCacheHits, oid);
        double DbBlockHits = this.getValueFromTable(DbBlockCacheHits, oid);
        double DbEntryFaults = this.getValueFromTable(DbEntryCacheFaults, oid);
        double DbBlockFaults = this.getValueFromTable(DbBlockCacheFaults, oid);
        
        String id = "Database" + name;
        
        // On the first run both ratios are -5, since there is no earlier counter to subtract.
        if (this.isFirstTime)
        {
          measures.add(new Double(-5d));
          measures.add(new Double(-5d));
        }
        else 
        {
          double prevDbEntryHits = this.getValueFromTable(prevDbEntryCacheHits, oid);
          double prevDbBlockHits = this.getValueFromTable(prevDbBlockCacheHits, oid);
          
          double prevDbEntryFaults = this.getValueFromTable(prevDbEntryCacheFaults, oid);
          double prevDbBlockFaults = this.getValueFromTable(prevDbBlockCacheFaults, oid);
        
          double dEntryHits = DbEntryHits - prevDbEntryHits;
          double dBlockHits = DbBlockHits - prevDbBlockHits;
          
          double dEntryFaults = DbEntryFaults - prevDbEntryFaults;
          double dBlockFaults = DbBlockFaults - prevDbBlockFaults;
          
          double entryCacheHitRatio;
          
          // Example: hits going from 1000 to 1090 and faults from 50 to 60 give deltas of 90 and
          // 10, so the ratio is 90/(90+10)*100 = 90; no change in either counter gives 100.
          if ((dEntryHits + dEntryFaults) == 0)
            entryCacheHitRatio = 100d;
          else
            entryCacheHitRatio  = (dEntryHits/ (dEntryHits + dEntryFaults) * 100);
          
          double blockCacheHitRatio;
          
          if ((dBlockHits + dBlockFaults) == 0)
            blockCacheHitRatio = 100d;
          else
            blockCacheHitRatio  = (dBlockHits/(dBlockHits + dBlockFaults) * 100);
          
          measures.add(new Double(entryCacheHitRatio));
          measures.add(new Double(blockCacheHitRatio));
        }
        
        // remember the current counters for the next run's deltas
        this.prevDbEntryCacheHits.put(oid,  new Double(DbEntryHits));
        this.prevDbBlockCacheHits.put(oid,  new Double(DbBlockHits));
        this.prevDbEntryCacheFaults.put(oid,  new Double(DbEntryFaults));
        this.prevDbBlockCacheFaults.put(oid,  new Double(DbBlockFaults));
        
        // Each row is reported under "Database" followed by the name from idMap.
        addNewMeasure(id, measures);
      }
    } 
    
    this.isFirstTime = false;
  }
  
  //get  double  value from hash table
  public double getValueFromTable(Hashtable hashTable,String snmpObject)
  {
    // -5 is returned when the table is null or lacks the key; a stored value must be a Double or
    // the cast throws.
    double value =-5d;
    if(hashTable != null && hashTable.containsKey(snmpObject))
    { 
      value = (Double)hashTable.get(snmpObject); 
    }
    return value;
  }
    
  /**
   * Stores every returned key against its parsed value; if the walk fails or returns nothing,
   * retHash is left unchanged.
   */
  public void runCommand(String oid, Hashtable retHash)
  {
    if (runSnmpCmdForOid(oid) && lhs != null && lhs.length > 0)
    {
      for (int i = 0; i < lhs.length; i ++)
      {
        double value = getValue(rhs[i]);
        retHash.put(lhs[i], new Double(value));
      }
    }
  }
}
