/*
 * Reports eleven performance measures per controller, built from the change between two successive
 * snapshots of counters. Each computeMeasures run loads the controller table. For a key also
 * present in the previous snapshot, it passes counter differences through divide with the period
 * in seconds and scales byte values by 1024 x 1024. CPU load and the bytes-per-second value come
 * from the current snapshot alone. On the first run, or for a key not seen before, only those two
 * values are reported and the other nine are -5; the snapshot is saved at the end of each run for
 * the next one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HpP2kCtrlrTest extends HpP2kHelper {

  /**
   * Must equal the eleven values added in both computeMeasures and setDefaultMeasures.
   */
  private static final int CONTROLLER_MEASURE_COUNT = 11;
  /**
   * Snapshot from the last run that finished its loop; empty until then.
   */
  private Hashtable prevhash = new Hashtable();
  private double measurePeriodInSec = 1;


  public HpP2kCtrlrTest(String[] args) {
    super(args);
    setMeasureCount(CONTROLLER_MEASURE_COUNT);
    // measurePeriod is in milliseconds: 300000 gives 300.0 seconds.
    measurePeriodInSec = (double) measurePeriod / (double) 1000;
  }

  public void computeMeasures(Hashtable h) {

    try {
      double diffIOPS = 0;
      double diffNumReads = 0;
      double diffReadCacheHits = 0;
      double diffReadCacheMisses = 0;
      double diffNumWrites = 0;
      double diffWriteCacheHits = 0;
      double diffWriteCacheMisses = 0;
      double diffDataRead = 0;
      double diffDataWrites = 0;

      setData();

      Hashtable measureTable = new Hashtable();
      Hashtable measureData = this.getData("CONTROLLER");

      // Returning here leaves prevhash as it was, so the next run still takes differences against
      // the older snapshot.
      if (measureData == null || measureData.size() == 0) return;

      Enumeration currItems = null;
      String currKey = "";

      currItems = measureData.keys();

      while (currItems.hasMoreElements()) {
        currKey = (String) currItems.nextElement();
        System.out.println("[" + entity + "]" + "Hp2   key  :" + currKey);

        HpP2kController currMeasureObj = (HpP2kController) measureData.get(currKey);
        // A key with no record reports all eleven values as -5.
        if (currMeasureObj == null) {
          setDefaultMeasures(currKey, -5, -5);
        } else {
          // Nothing saved yet on the first run, so only the two current values can be reported.
          if (prevhash != null && !prevhash.isEmpty() && (prevhash.size() != 0)) {
            HpP2kController prevObj = (HpP2kController) prevhash.get(currKey);
            // A key new since the last run has no baseline for differences.
            if (prevObj == null) {
              setDefaultMeasures(currKey, validMeasure(currMeasureObj.cpuLoad), validMeasure(currMeasureObj.bytesPerSecNumeric));
            } else {
              // main logic starts here
              double currCPULoad = validMeasure(currMeasureObj.cpuLoad);
              double currBytesPerSecNumeric = validMeasure(currMeasureObj.bytesPerSecNumeric);

              diffNumReads = diffMeasures(prevObj.numReads, currMeasureObj.numReads);
              diffReadCacheHits = diffMeasures(prevObj.readCacheHits, currMeasureObj.readCacheHits);
              diffReadCacheMisses = diffMeasures(prevObj.readCacheMisses, currMeasureObj.readCacheMisses);
              diffNumWrites = diffMeasures(prevObj.numWrites, currMeasureObj.numWrites);
              // IOPS takes the raw read and write differences, before they are turned into rates
              // below.
              diffIOPS = iops(diffNumReads, diffNumWrites, measurePeriodInSec);
              diffWriteCacheHits = diffMeasures(prevObj.writeCacheHits, currMeasureObj.writeCacheHits);
              diffWriteCacheMisses = diffMeasures(prevObj.writeCacheMisses, currMeasureObj.writeCacheMisses);
              diffDataRead = diffMeasures(prevObj.dataRead, currMeasureObj.dataRead);
              diffDataWrites = diffMeasures(prevObj.dataWrites, currMeasureObj.dataWrites);


              // 1024 x 1024 = 1048576 bytes per MB.
              double MB = (double) 1024 * 1024;
              ArrayList arMeasures = new ArrayList();

              // Order: CPU load, bytes per second in MB, IOPS, reads, read hits, read misses,
              // writes, write hits, write misses, MB read, MB written; setDefaultMeasures keeps
              // the same first two slots.
              arMeasures.add(new Double(currCPULoad));
              currBytesPerSecNumeric = divide(currBytesPerSecNumeric, MB);
              arMeasures.add(new Double(currBytesPerSecNumeric));
              arMeasures.add(new Double(diffIOPS));

              diffNumReads = divide(diffNumReads, measurePeriodInSec);
              arMeasures.add(new Double(diffNumReads));

              diffReadCacheHits = divide(diffReadCacheHits, measurePeriodInSec);
              arMeasures.add(new Double(diffReadCacheHits));

              diffReadCacheMisses = divide(diffReadCacheMisses, measurePeriodInSec);
              arMeasures.add(new Double(diffReadCacheMisses));

              diffNumWrites = divide(diffNumWrites, measurePeriodInSec);
              arMeasures.add(new Double(diffNumWrites));

              diffWriteCacheHits = divide(diffWriteCacheHits, measurePeriodInSec);
              arMeasures.add(new Double(diffWriteCacheHits));

              diffWriteCacheMisses = divide(diffWriteCacheMisses, measurePeriodInSec);
              arMeasures.add(new Double(diffWriteCacheMisses));

              // Byte differences are scaled to MB first and then by the period in seconds.
              diffDataRead = divide(diffDataRead, MB);
              diffDataRead = divide(diffDataRead, measurePeriodInSec);
              arMeasures.add(new Double(diffDataRead));

              diffDataWrites = divide(diffDataWrites, MB);
              diffDataWrites = divide(diffDataWrites, measurePeriodInSec);
              arMeasures.add(new Double(diffDataWrites));


              if(debug){
              System.out.println("[" + entity + "]" + "Key ========>" + currKey);
              System.out.println("[" + entity + "]" + "currCPULoad ======>" + currCPULoad);
              System.out.println("[" + entity + "]" + "currBytesPerSecNumeric ======>" + currBytesPerSecNumeric);
              System.out.println("[" + entity + "]" + "Diff diffIOPS======>" + diffIOPS);
              System.out.println("[" + entity + "]" + "Diff diffNumReads======>" + diffNumReads);
              System.out.println("[" + entity + "]" + "Diff diffReadCacheHits ==========>" + diffReadCacheHits);
              System.out.println("[" + entity + "]" + "Diff diffReadCacheMisses ======>" + diffReadCacheMisses);
              System.out.println("[" + entity + "]" + "Diff diffNumWrites======>" + diffNumWrites);
              System.out.println("[" + entity + "]" + "Diff diffWriteCacheHits======>" + diffWriteCacheHits);
              System.out.println("[" + entity + "]" + "Diff diffWriteCacheMisses======>" + diffWriteCacheMisses);
              System.out.println("[" + entity + "]" + "Diff diffDataRead ==========>" + diffDataRead);
              System.out.println("[" + entity + "]" + "Diff diffDataWrites ==========>" + diffDataWrites);
              }

 if (debug) System.out.println("[" + entity + "]" + " key1====>" + currKey + " value1===>" + arMeasures);
              addNewMeasure(currKey, arMeasures);

            }
          } else {
            setDefaultMeasures(currKey, validMeasure(currMeasureObj.cpuLoad), validMeasure(currMeasureObj.bytesPerSecNumeric));
          }

        }


      } // while loop of currItems components
      // Saved only after the whole loop, so every key in a run uses the same baseline; the clone
      // is a shallow copy of the table, and a run cut short by an exception leaves the old
      // snapshot in place.
      prevhash = (Hashtable) measureData.clone();
    }//* end Try
    catch (Exception ex) {

      logToErrorFile("ERROR:", entity, " Unable to collect measures " + ex.toString());
      ex.printStackTrace();

    }
  }// * end computeMeasures


  /**
   * Builds the eleven-value result when differences can't be taken; -5 passes through unchanged,
   * while a real byte rate is scaled to MB as in the full path.
   */
  private void setDefaultMeasures(String currKey, double currCPULoad, double currBytesPerSecMB) {

    ArrayList arMeasures = new ArrayList();

    if (currCPULoad == -5) {
      arMeasures.add(new Double(-5));
    } else {
      arMeasures.add(new Double(currCPULoad));   //1
    }
    if (currBytesPerSecMB == -5) {
      arMeasures.add(new Double(-5));
    } else {
      arMeasures.add(new Double(divide(currBytesPerSecMB, (double) 1024 * 1024)));  //2
    }
    // Slots 3 to 11 all need a previous snapshot, so they are always -5 here.
    arMeasures.add(new Double(-5));  //3
    arMeasures.add(new Double(-5));  //4
    arMeasures.add(new Double(-5));  //5
    arMeasures.add(new Double(-5));  //6
    arMeasures.add(new Double(-5));  //7
    arMeasures.add(new Double(-5));  //8
    arMeasures.add(new Double(-5));  //9
    arMeasures.add(new Double(-5));  //10
    arMeasures.add(new Double(-5));  //11

    if (debug) System.out.println("[" + entity + "]" + "NotAvaliablevalue key==>" + currKey + " value===>" + arMeasures);

    addNewMeasure(currKey, arMeasures);

  }

  public static void main(String[] args) {
    HpP2kCtrlrTest pC = new HpP2kCtrlrTest(args);
    int i = 0;
    // a failed run is retried; only completed runs are counted
    while (i < 2) {
      try {
        pC.computeMeasures(new Hashtable());
        // The pause gives the second pass a snapshot saved by the first, so it can report
        // differences.
        Thread.sleep(5000);
        i++;
      }
      catch (Exception ex) {
        System.out.println(ex.toString());
      }
    }

  }
}
