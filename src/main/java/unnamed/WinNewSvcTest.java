/*
 * Turns per-service cumulative counters into per-interval changes before reporting and keeps the
 * detail table for drill-down. Each computeMeasures call reads a pair of tables from
 * getServiceMeasures. For rows of at least 19 values it replaces handles, I/O count, commit bytes
 * and commit limit at indices 14 to 17 with the difference from the previous call, saving raw
 * values in previousProcesdata. The second table is copied into servDDHT, keyed by name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class WinNewSvcTest
  extends WinServiceProcessBase
{
  private Hashtable serListHT;
  private Hashtable serListDDHT;
  Hashtable servDDHT;
  /**
   * Raw values from the last call per name as [handles, I/O count, commit bytes, commit limit].
   */
  Hashtable previousProcesdata = new Hashtable();
  
  public WinNewSvcTest(String[] args)
  {
    super(args);
  }
  
  public void computeMeasures(Hashtable ht)
  {
    // Both start empty so a missing or short result from getServiceMeasures reports nothing and
    // leaves servDDHT empty.
    serListHT = new Hashtable();
    serListDDHT = new Hashtable();
    

    ArrayList servList = getServiceMeasures();
    if (servList != null)
    {
      if (servList.size() >= 2)
      {
        serListHT = ((Hashtable)servList.get(0));
        serListDDHT = ((Hashtable)servList.get(1));
      }
    }
    ArrayList measures;
    for (Enumeration enumer = serListHT.keys(); enumer.hasMoreElements();)
    {
      measures = new ArrayList();
      String processName = (String)enumer.nextElement();
      measures = (ArrayList)serListHT.get(processName);
      
      double handles = 0.0D;
      double IOPages = 0.0D;
      double commitByte = 0.0D;
      double commitLimit = 0.0D;
      ArrayList alProcessInfo;
      // Rows with fewer than 19 values skip the delta step and are reported unchanged.
      if ((measures != null) && (measures.size() >= 19))
      {
        double handleCount = 0.0D;
        Double handlesDV = (Double)measures.get(14);
        handleCount = -5.0D;
        if (handlesDV != null) {
          handleCount = handlesDV.doubleValue();
        }
        double IOCount = 0.0D;
        Double IOCountDV = (Double)measures.get(15);
        IOCount = -5.0D;
        if (IOCountDV != null) {
          IOCount = IOCountDV.doubleValue();
        }
        double commitByteCount = 0.0D;
        Double commitByteCountDV = (Double)measures.get(16);
        commitByteCount = -5.0D;
        if (commitByteCountDV != null) {
          commitByteCount = commitByteCountDV.doubleValue();
        }
        double commitLimitCount = 0.0D;
        Double commitLimitCountDV = (Double)measures.get(17);
        commitLimitCount = -5.0D;
        if (commitLimitCountDV != null) {
          commitLimitCount = commitLimitCountDV.doubleValue();
        }
        // -5 here means no earlier reading, so a name seen for the first time reports 0 for all
        // four deltas.
        double preHandle = -5.0D;
        double preIOCount = -5.0D;
        double preCommitByte = -5.0D;
        double preCommitLimit = -5.0D;
        if (previousProcesdata.containsKey(processName))
        {
          alProcessInfo = (ArrayList)previousProcesdata.get(processName);
          if ((alProcessInfo != null) && (alProcessInfo.size() >= 0))
          {
            Double preHandleDV = (Double)alProcessInfo.get(0);
            if (preHandleDV != null) {
              preHandle = preHandleDV.doubleValue();
            }
            Double preIOCountDV = (Double)alProcessInfo.get(1);
            if (preIOCountDV != null) {
              preIOCount = preIOCountDV.doubleValue();
            }
            Double preCommitByteDV = (Double)alProcessInfo.get(2);
            if (preCommitByteDV != null) {
              preCommitByte = preCommitByteDV.doubleValue();
            }
            Double preCommitLimitDV = (Double)alProcessInfo.get(3);
            if (preCommitLimitDV != null) {
              preCommitLimit = preCommitLimitDV.doubleValue();
            }
          }
        }
        // A delta is taken only when both readings are non-negative; commit bytes 5000 last call
        // and 6000 now gives 1000.
        if ((preHandle >= 0.0D) && (handleCount >= 0.0D)) {
          handles = handleCount - preHandle;
        }
        if ((preIOCount >= 0.0D) && (IOCount >= 0.0D)) {
          IOPages = IOCount - preIOCount;
        }
        if ((preCommitByte >= 0.0D) && (commitByteCount >= 0.0D)) {
          commitByte = commitByteCount - preCommitByte;
        }
        if ((preCommitLimit >= 0.0D) && (commitLimitCount >= 0.0D)) {
          commitLimit = commitLimitCount - preCommitLimit;
        }
        // A drop between calls is reported as -5 rather than a negative change.
        if (handles < 0.0D) {
          handles = -5.0D;
        }
        if (IOPages < 0.0D) {
          IOPages = -5.0D;
        }
        if (commitByte < 0.0D) {
          commitByte = -5.0D;
        }
        if (commitLimit < 0.0D) {
          commitLimit = -5.0D;
        }
        // Raw values are saved so the next call subtracts from the real reading.
        ArrayList data = new ArrayList();
        data.add(new Double(handleCount));
        data.add(new Double(IOCount));
        data.add(new Double(commitByteCount));
        data.add(new Double(commitLimitCount));
        previousProcesdata.put(processName, data);
        

        // The deltas overwrite the raw values in the same list before reporting.
        measures.set(14, new Double(handles));
        measures.set(15, new Double(IOPages));
        measures.set(16, new Double(commitByte));
        measures.set(17, new Double(commitLimit));
      }
      addNewMeasure(processName, measures);
    }
    // Only references are copied; servDDHT holds the same list objects as the detail table.
    Hashtable htDuplicate = serListDDHT;
    servDDHT = new Hashtable();
    for (Enumeration enumerDD = htDuplicate.keys(); enumerDD.hasMoreElements();)
    {
      measures = new ArrayList();
      String processName = (String)enumerDD.nextElement();
      measures = (ArrayList)htDuplicate.get(processName);
      
      servDDHT.put(processName, measures);
    }
  }

  /**
   * Runs one collection with an empty table.
   */
  public static void main(String[] dummy)
  {
    WinNewSvcTest test = new WinNewSvcTest(dummy);
    Hashtable dummyHt = new Hashtable();
    test.computeMeasures(dummyHt);
  }
}
