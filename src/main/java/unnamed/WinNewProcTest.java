/*
 * Turns per-process cumulative counters into per-interval changes before reporting and keeps the
 * detail table for drill-down. Each computeMeasures call reads a pair of tables from
 * getProcessTestData. It replaces CPU time, handles, threads and I/O count at indices 12 to 15
 * with the difference from the previous call, and saves the raw values in previousProcesdata. The
 * second table is copied into processDDHT, which WinNewProcTest_DD reads by process name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class WinNewProcTest
  extends WinServiceProcessBase
{
  private Hashtable procListHT;
  private Hashtable procListDDHT;
  /**
   * Rebuilt on each computeMeasures call; detail lists keyed by process name.
   */
  Hashtable processDDHT;
  /**
   * Raw values from the last call per process as [CPU time, handles, threads, I/O count]; nothing
   * in this class removes entries.
   */
  Hashtable previousProcesdata = new Hashtable();
  boolean isFirst = true;
  
  public WinNewProcTest(String[] args)
  {
    super(args);
  }
  
  public void computeMeasures(Hashtable ht)
  {
    // Both tables start empty, so a missing or short result from getProcessTestData reports no
    // processes and leaves processDDHT empty.
    procListHT = new Hashtable();
    procListDDHT = new Hashtable();
    
    ArrayList procList = getProcessTestData();
    if (procList != null)
    {
      if (procList.size() >= 2)
      {
        procListHT = ((Hashtable)procList.get(0));
        procListDDHT = ((Hashtable)procList.get(1));
      }
    }
    ArrayList measures = null;
    for (Enumeration enumer = procListHT.keys(); enumer.hasMoreElements();)
    {
      measures = new ArrayList();
      String processName = (String)enumer.nextElement();
      measures = (ArrayList)procListHT.get(processName);
      
      double CPUtime = 0.0D;
      double handles = 0.0D;
      double threads = 0.0D;
      double IOPages = 0.0D;
      // Only rows with at least 17 values get deltas; a null value at indices 12 to 15 is read as
      // -5.
      if ((measures != null) && (measures.size() >= 17))
      {
        Double cpuDV = (Double)measures.get(12);
        double cpuTime = -5.0D;
        if (cpuDV != null)
        {
          cpuDV = (Double)measures.get(12);
          cpuTime = cpuDV.doubleValue();
        }
        Double handlesDV = (Double)measures.get(13);
        double handleCount = -5.0D;
        if (handlesDV != null)
        {
          handlesDV = (Double)measures.get(13);
          handleCount = handlesDV.doubleValue();
        }
        Double threadsDV = (Double)measures.get(14);
        double threadCount = -5.0D;
        if (threadsDV != null)
        {
          threadsDV = (Double)measures.get(14);
          threadCount = threadsDV.doubleValue();
        }
        Double IOCountDV = (Double)measures.get(15);
        double IOCount = -5.0D;
        if (IOCountDV != null)
        {
          IOCountDV = (Double)measures.get(15);
          IOCount = IOCountDV.doubleValue();
        }
        // -5 here means no earlier reading, so a process seen for the first time reports 0 for all
        // four deltas.
        double preCPUTime = -5.0D;
        double preHandle = -5.0D;
        double preThread = -5.0D;
        double preIOCount = -5.0D;
        if (previousProcesdata.containsKey(processName))
        {
          ArrayList preProcessData = (ArrayList)previousProcesdata.get(processName);
          if ((preProcessData != null) && (preProcessData.size() >= 0))
          {
            Double preCPUTimeDV = (Double)preProcessData.get(0);
            if (preCPUTimeDV != null) {
              preCPUTime = preCPUTimeDV.doubleValue();
            }
            Double preHandleDV = (Double)preProcessData.get(1);
            if (preHandleDV != null) {
              preHandle = preHandleDV.doubleValue();
            }
            Double preThreadDV = (Double)preProcessData.get(2);
            if (preThreadDV != null) {
              preThread = preThreadDV.doubleValue();
            }
            Double preIOCountDV = (Double)preProcessData.get(3);
            if (preIOCountDV != null) {
              preIOCount = preIOCountDV.doubleValue();
            }
          }
        }
        // A delta is taken only when both readings are non-negative; CPU time 120 on the last call
        // and 150 now gives 30.
        if ((preCPUTime >= 0.0D) && (cpuTime >= 0.0D)) {
          CPUtime = cpuTime - preCPUTime;
        }
        if ((preHandle >= 0.0D) && (handleCount >= 0.0D)) {
          handles = handleCount - preHandle;
        }
        if ((preThread >= 0.0D) && (threadCount >= 0.0D)) {
          threads = threadCount - preThread;
        }
        if ((preIOCount >= 0.0D) && (IOCount >= 0.0D)) {
          IOPages = IOCount - preIOCount;
        }
        // A drop, such as 40 handles falling to 35, is reported as -5 rather than a negative
        // change.
        if (CPUtime < 0.0D) {
          CPUtime = -5.0D;
        }
        if (handles < 0.0D) {
          handles = -5.0D;
        }
        if (threads < 0.0D) {
          threads = -5.0D;
        }
        if (IOPages < 0.0D) {
          IOPages = -5.0D;
        }
        // Raw values, not deltas, are saved so the next call subtracts from the real reading.
        ArrayList alProcessInfo = new ArrayList();
        alProcessInfo.add(new Double(cpuTime));
        alProcessInfo.add(new Double(handleCount));
        alProcessInfo.add(new Double(threadCount));
        alProcessInfo.add(new Double(IOCount));
        previousProcesdata.put(processName, alProcessInfo);
      }
      // The four deltas overwrite the raw values in the same list before it is reported.
      measures.set(12, new Double(CPUtime));
      measures.set(13, new Double(handles));
      measures.set(14, new Double(threads));
      measures.set(15, new Double(IOPages));
      addNewMeasure(processName, measures);
    }
    // Only references are copied; processDDHT holds the same list objects as the detail table.
    Hashtable htDuplicate = procListDDHT;
    processDDHT = new Hashtable();
    for (Enumeration enumerDD = htDuplicate.keys(); enumerDD.hasMoreElements();)
    {
      measures = new ArrayList();
      String processName = (String)enumerDD.nextElement();
      measures = (ArrayList)htDuplicate.get(processName);
      
      processDDHT.put(processName, measures);
    }
  }

  /**
   * Runs one collection with an empty table.
   */
  public static void main(String[] dummy)
  {
    WinNewProcTest test = new WinNewProcTest(dummy);
    Hashtable dummyHt = new Hashtable();
    test.computeMeasures(dummyHt);
  }
}
