/*
 * Reads four aggregation counters each run and divides the two byte counters by 1024 twice. The
 * running total of partitions is replaced by its growth since the previous run. That previous
 * total lives in prevTotPartition, and hasPrevTotPartition marks that one exists. computeMeasures
 * has no try block, so any exception thrown while reading passes up to its caller.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

class MSSQLAProcAggTest extends MSSQLATestBase {

  private static String object = "Proc Aggregations";
  private static String realObject=" ";
  private static String[] counters = { "Current partitions","Total partitions", "Memory size bytes",
    "Temp file bytes written/sec"};
  private EgJNIUtil egPerfUtil = null;
  /**
   * Starts at 0; the first run has no baseline and reports -5 instead of a delta.
   */
  private double prevTotPartition=0;
  /**
   * Set after the first processed sample; until then the partition delta is -5.
   */
  private boolean hasPrevTotPartition = false;

  public MSSQLAProcAggTest(String[] args)
  {
    super(args);
    setMeasureCount(measureCount);
    this.isNewDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable arg)
  {
    double[] tmpData = null;

    if (objectPrefix != null && objectPrefix.trim().length() != 0) {  

      this.realObject = objectPrefix + ":" + object;
      System.out.println("[" + this.entity + "realObject -> ]" + this.realObject);

      ArrayList measureList = new ArrayList();
      if (!this.meAgentless) { 
          if (egPerfUtil == null)
              egPerfUtil = new EgJNIUtil();
          tmpData = egPerfUtil.getCounterValue(realObject, counters);
      }
      else if (this.isPerfmon) {
          checkNbt();
          if (nbtName == null) {
              return;
          }
          if (egPerfUtil == null) {
              EgJNIUtil.isHostAvailable(nbtName);
              egPerfUtil = new EgJNIUtil();
          }
          tmpData = egPerfUtil.getCounterValue(realObject, counters, nbtName, "perfmon");
      }

      // No data, or fewer than four values, releases the helper and reports nothing for this run.
      if (tmpData != null && tmpData.length >= 4) {

        for (int i = 0; i < tmpData.length ; i++) {

          double curMeasure = tmpData[i];
          // Indexes 2 and 3 are bytes: for example, 3145728 becomes 3.
          if ( curMeasure > 0 && (i == 2 || i ==3) )  {
            System.out.println("[" + this.entity + "] Before bytes to MB -> " + curMeasure);
            curMeasure = (curMeasure / (1024 * 1024));
            System.out.println("[" + this.entity + "] after bytes to MB -> " + curMeasure);
          }

          double totPartitionDiff= 0;

          // At this point curMeasure still holds the raw total, because index 1 is never scaled.
          if ( i==1) {
            totPartitionDiff = curMeasure;
            // A delta needs positive elapsed time, a non-negative reading and a stored total, and
            // a drop gives -5. For example, a stored 10 with a reading of 14 gives 4, but a
            // reading of 8 gives -5.
            if (this.timeSinceLastTest > 0 && curMeasure >= 0 && this.hasPrevTotPartition) {

              if (totPartitionDiff >= 0 && totPartitionDiff >= this.prevTotPartition) {
                curMeasure = totPartitionDiff - this.prevTotPartition;
              }
              else {
                curMeasure = -5;
              }
            }
            else {
              curMeasure = -5;
            }

            // The raw total is stored even when -5 was reported, so the next run compares against
            // this reading.
            this.prevTotPartition = totPartitionDiff;
            this.hasPrevTotPartition = true;

          }

          // Any negative value, including the -5 set above, is reported as -5.
          if (curMeasure < 0) {
            measureList.add(new Double(-5));  
          }
          else {
            measureList.add(new Double(curMeasure));
          }
        }

        System.out.println("[" + this.entity + " measureList = " + measureList);
        addNewMeasure(measureList);
      }
      else {
          stopTest();
      }
    }
  }

  public void stopTest() { 
    if ( egPerfUtil != null) {
        egPerfUtil.stop();
    } 
    egPerfUtil = null;
  }

}
