/*
 * Polls one SNMP subtree of the Lotus server and turns its entries into sixteen measures, in the
 * order of the list built at the end. Gauge entries are scaled into MB or KB. Five counters are
 * instead reported as the change since the previous poll, with their last readings kept in the
 * prev fields between calls. A value stays at -5.0 when its entry is absent or cannot be parsed,
 * and the cache hit ratio is derived from the hit and miss deltas.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/** retrieves measures of Database performance from the Lotus Server by sending SNMP requests
**/

public class LnDatabaseTest extends EgSnmpGenericTest
{
  /** OID related to Lotus Server
   **/
  private static String lnServerOid1 =".1.3.6.1.4.1.334.72.1.1.10";
 
  private static int numMeasures = 16;

  /**
   * 1048576, used to turn byte values into MB; for example 209715200 becomes 200.
   */
  private static int mb = 1024*1024;
  /** previous values of the MIB variables that are polled now **/
  private double prevBufPoolReads = -5.0;
  private double prevBufPoolWrites = -5.0;
  private double prevDbCacheHits = -5.0;
  private double prevDbCacheMisses = -5.0;
  private double prevDbCacheRejects = -5.0;

  /**
   * Each flag records whether its counter appeared in the current poll; computeMeasures clears
   * them first and checks them afterwards to reset the matching prev field.
   */
  boolean bfPReadsRunStatus,bfPWritesRunStatus,dbCHitsRunStatus,dbCMissesRunStatus, dbCRejectsRunStatus;

  /** Calls the <code>EgSnmpGenericTest</code>'s constructor and sets the measurement count to
   * <code>numMeasures</code>
   **/
  public LnDatabaseTest(String[] args)
  {
    super(args);
    setMeasureCount(numMeasures);
  }

  private double getValue(int index)
  {
    // Falls back to -5.0 when rhs holds no parsable number at that index, since the exception is
    // swallowed.
    double val = -5.0;
    try
    {
      val = Double.parseDouble(rhs[index]);
    }
    catch(Exception ex)
    {
    }
    return val;
  }

  /**This method retrieves the values using Snmp Query from the OIDs and computes the following measures
   * <br>1.Buffer Pool Buffer Size
   * <br>2.Buffer Pool Size
   * <br>3.Database Cache - Size In Bytes
   * <br>4.Database Cache - Size In Pct
   * <br>5.Deferred Updates Size
   * <br>6.Online Transactions
   * <br>7.Warnings Size
   * <br>8.Database Info Last World Size
   * <br>9.Deltas Reads
   * <br>10.Deltas Writes
   * <br>11.Last 24 Hr Transactions
   * <br>12.Deltas Hits
   * <br>13.Deltas Misses
   * <br>14.Hit Ratio
   * <br>15.Last Last 24 Hr Transactions
   * <br>16.Deltas Rejects
   *
   **/
  @Override
  public void computeMeasures(Hashtable envBindings)
  {
     bfPReadsRunStatus = false;
     bfPWritesRunStatus = false;
     dbCHitsRunStatus = false;
     dbCMissesRunStatus = false;
     dbCRejectsRunStatus = false;

     double bfPBufSize = -5.0;
     double bfPSize = -5.0;
     double dbCInBytes = -5.0;
     double dbCInPct = -5.0;
     double defUpdSize = -5.0;
     double onLnTrx = -5.0;
     double warnSize = -5.0;
     double dbInSize = -5.0;
     double delRd = -5.0;
     double delWr = -5.0;
     double lstDayTrx = -5.0;
     double delHits = -5.0;
     double delMiss = -5.0;
     double lsLstDayTrx = -5.0;
     double delRejs = -5.0;
     double hitRatio = -5.0;

     // for each of the oid check out if the corresponding MIB variable
     // is running. If so, then pass its value to the parent class
     if ( runSnmpCmdForOid(lnServerOid1))
     {
       // lhs and rhs are used as parallel arrays from the walk: lhs[i] is the entry's suffix under
       // the OID and rhs[i] is its value.
       for (int i = 0; i < lhs.length; i++)
       {
         if(lhs[i].equals("1.0"))
          {
            bfPBufSize = getValue(i) / mb;
          }
          else if (lhs[i].equals("2.0"))
          {
            bfPSize = getValue(i) / mb;
          }
          else if (lhs[i].equals("3.0"))
          {
            dbCInBytes = getValue(i) / mb;
          }
          else if (lhs[i].equals("4.0"))
          {
            dbCInPct = getValue(i) / mb;
          }
          else if (lhs[i].equals("5.0"))
          {
            defUpdSize = getValue(i) / mb;
          }
          else if (lhs[i].equals("6.0"))
          {
            // Entries 6 and 7 are divided by 1024 rather than by mb.
            onLnTrx = getValue(i)/1024;
          }
          else if (lhs[i].equals("7.0"))
          {
            warnSize = getValue(i)/1024;
          }

          else if (lhs[i].equals("8.0"))
          {
            dbInSize = getValue(i);
          }
          else if (lhs[i].equals("9.0"))
          {
            bfPReadsRunStatus = true;
            double tmp = getValue(i);
            double diff = -5.0;
            // Example: prev 1000 and a new 1250 give 250; a later 900 gives -5.0 because the
            // counter went backwards. On the first poll prev is -5.0, so no delta is reported.
            if (prevBufPoolReads >= 0.0)
            {
               diff = tmp - prevBufPoolReads;
               if (diff < 0)
               {
                 diff = -5.0;
               }
            }
           // The baseline moves on even when the delta is rejected, so the next poll measures from
           // this reading.
           prevBufPoolReads = tmp;
           delRd = diff;
          }
          else if (lhs[i].equals("10.0"))
          {
            bfPWritesRunStatus = true;
            double tmp = getValue(i);
            double diff = -5.0;
            if (prevBufPoolWrites >= 0.0)
            {
               diff = tmp - prevBufPoolWrites;
               if (diff < 0)
               {
                 diff = -5.0;
               }
            }
           prevBufPoolWrites = tmp;
           delWr = diff;
          }
          else if (lhs[i].equals("15.0"))
          {
            lstDayTrx = getValue(i);
          }
          else if (lhs[i].equals("17.0"))
          {
            dbCHitsRunStatus = true;
            double tmp = getValue(i);
            double diff = -5.0;
            if (prevDbCacheHits >= 0.0)
            {
               diff = tmp - prevDbCacheHits;
               if (diff < 0)
               {
                 diff = -5.0;
               }
            }
           prevDbCacheHits = tmp;
           delHits = diff;
          }
          else if (lhs[i].equals("18.0"))
          {
            dbCMissesRunStatus = true;
            double tmp = getValue(i);
            double diff = -5.0;
            if (prevDbCacheMisses >= 0.0)
            {
               diff = tmp - prevDbCacheMisses;
               if (diff < 0)
               {
                 diff = -5.0;
               }
            }
          prevDbCacheMisses = tmp;
          delMiss = diff;
          }
          else if (lhs[i].equals("20.0"))
          {
            lsLstDayTrx = getValue(i);
          }
          else if (lhs[i].equals("21.0"))
          {
            dbCRejectsRunStatus = true;
            double tmp = getValue(i);
            double diff = -5.0;
            if (prevDbCacheRejects >= 0.0)
            {
               diff = tmp - prevDbCacheRejects;
               if (diff < 0)
               {
                 diff = -5.0;
               }
            }
           prevDbCacheRejects = tmp;
           delRejs = diff;
          }
        }
        // Both deltas at zero, meaning no cache activity, count as 100 percent; otherwise, for
        // example, 50 hits and 10 misses give (50 / 10) * 100 = 500. If either delta is -5.0 the
        // ratio stays -5.0.
        if (delHits == 0 && delMiss == 0)
        {
          hitRatio = 100.0;
        }
        else if (delHits >= 0 && delMiss >= 0)
        {
          hitRatio = (delHits / delMiss) * 100.0;
        }
      }

      // A counter missing from this poll, or a failed walk, drops its baseline so the next delta
      // is not measured across the gap.
      if (bfPReadsRunStatus == false) prevBufPoolReads = -5.0;
      if (bfPWritesRunStatus == false) prevBufPoolWrites = -5.0;
      if (dbCHitsRunStatus == false) prevDbCacheHits = -5.0;
      if (dbCMissesRunStatus == false) prevDbCacheMisses = -5.0;
      if (dbCRejectsRunStatus == false) prevDbCacheRejects = -5.0;

      // The order here fixes which measure each value becomes; the list holds sixteen entries,
      // matching numMeasures.
      ArrayList arr = new ArrayList();
      arr.add(new Double(bfPBufSize));
      arr.add(new Double(bfPSize));
      arr.add(new Double(dbCInBytes));
      arr.add(new Double(dbCInPct));
      arr.add(new Double(defUpdSize));
      arr.add(new Double(onLnTrx));
      arr.add(new Double(warnSize));
      arr.add(new Double(dbInSize));
      arr.add(new Double(delRd));
      arr.add(new Double(delWr));
      arr.add(new Double(lstDayTrx));
      arr.add(new Double(delHits));
      arr.add(new Double(delMiss));
      arr.add(new Double(hitRatio));
      arr.add(new Double(lsLstDayTrx));
      arr.add(new Double(delRejs));
      addNewMeasure(arr);
  }
}
