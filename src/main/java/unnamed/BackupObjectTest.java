/*
 * Samples fourteen counters of the 'BE Engine' object through EgJNIUtil and reports, for each one,
 * how much it changed since the previous sample. The utility is used locally, or against nbtName
 * when the test runs agentless with perfmon. computeMeasures copies and scales the raw values into
 * fields, turns each into a delta against its prev field, then replaces the prev field with the
 * new value. It reports the fourteen values in counter order through addNewMeasure. The first
 * complete sample reports -5 for every measure. stopTest releases the utility, and the next call
 * creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class BackupObjectTest extends GenericTest {

    /**
     * Created on first use and kept across calls until stopTest clears it.
     */
    EgJNIUtil egPerfUtil = null;
    private static String object = "BE Engine";
    /**
     * Position in this array fixes which measures index computeMeasures reads for each counter: 0
     * is corrupt objects, 7 container bytes, 9 directory bytes, 13 non-container bytes.
     */
    private static String[] counters = {"Corrupt Objects", "Error Skipped Objects",
                      "Failed Verify Objects", "In Use Skipped Objects",
                      "Infected Objects", "Total Objects","Total Containers",
          "Total Container Bytes","Total Directories","Total Directory Bytes",
          "Total Files","Total File Bytes","Total Non Containers",
          "Total Non Container Bytes"};
    /**
     * Latest scaled sample of each counter, overwritten on every complete call.
     */
    private double corruptObjects = -5 ;
    private double errorSkippedObjects = -5;
    private double failedVerifyObjects = -5 ;
    private double inUseSkippedObjects = -5;
    private double infectedObjects = -5 ;
    private double totalObjects = -5;
    private double totalContainers = -5;
    private double totalContainerBytes = -5;
    private double totalDirectories = -5;
    private double totalDirectoryBytes = -5;
    private double totalFiles = -5;
    private double totalFileBytes = -5;
    private double totalNonContainers = -5;
    private double totalNonContainerBytes = -5;
    /**
     * Values from the previous complete sample, starting at 0; a delta is reported from them only
     * once flag has been cleared.
     */
    private double prevCorruptObjects = 0;
    private double prevErrorSkippedObjects = 0;
    private double prevFailedVerifyObjects = 0 ;
    private double prevInUseSkippedObjects = 0;
    private double prevInfectedObjects = 0 ;
    private double prevTotalObjects = 0;
    private double prevTotalContainers = 0;
    private double prevTotalContainerBytes = 0;
    private double prevTotalDirectories = 0;
    private double prevTotalDirectoryBytes = 0;
    private double prevTotalFiles = 0;
    private double prevTotalFileBytes = 0;
    private double prevTotalNonContainers = 0;
    private double prevTotalNonContainerBytes = 0;
    /**
     * Deltas sent to addNewMeasure, kept as fields so the last reported values stay on the object.
     */
    private double currCorruptObjects = -5 ;
    private double currErrorSkippedObjects = -5;
    private double currFailedVerifyObjects = -5 ;
    private double currInUseSkippedObjects = -5;
    private double currInfectedObjects = -5 ;
    private double currTotalObjects = -5;
    private double currTotalContainers = -5;
    private double currTotalContainerBytes = -5;
    private double currTotalDirectories = -5;
    private double currTotalDirectoryBytes = -5;
    private double currTotalFiles = -5;
    private double currTotalFileBytes = -5;
    private double currTotalNonContainers = -5;
    private double currTotalNonContainerBytes = -5;
    /**
     * True until the first complete sample; while it is true, every measure is reported as -5
     * instead of a delta.
     */
    private boolean flag = true;

    public BackupObjectTest(String[] args) {
      super(args);

      // Fourteen, matching the fourteen values added to measureList per call and the length of
      // counters.
      setMeasureCount(14);
      isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable varTable) {

          double[] measures = null;

          // In agentless mode without perfmon, no branch fetches values, so measures stays null
          // and the test stops below.
          if (!meAgentless) {
            if (egPerfUtil == null)
              egPerfUtil = new EgJNIUtil();

            measures = egPerfUtil.getCounterValue(object, counters);
          }
          else {
            if (isPerfmon) {
              checkNbt();

              // No nbtName means no remote host to query, so the test is stopped and nothing is
              // reported for this call.
              if (nbtName == null) {
                System.out.println("Failed to get NbtName for " +
                                   targetHost);
                stopTest();
                return;
              }
              else {

                if (egPerfUtil == null) {
                  // Called once, before the utility is created; later calls reuse the same utility
                  // without calling it again.
                  EgJNIUtil.isHostAvailable(nbtName);
                  egPerfUtil = new EgJNIUtil();
                }
                 if (egPerfUtil != null)
                 {
                     measures = egPerfUtil.getCounterValue(object, counters,nbtName, "perfmon");
                 }
              }
            }
          }

          // Only a null or empty array is rejected; indexes 0 to 13 are read below, so a shorter
          // array throws ArrayIndexOutOfBoundsException.
          if ((measures == null) || (measures.length == 0)) {
            setErrorMessage("No counter values are available ..." +
                            targetHost);
            stopTest();
            return;
          }

          ArrayList measureList = new ArrayList();

          corruptObjects = measures[0];
          errorSkippedObjects = measures[1];
          failedVerifyObjects = measures[2];
          inUseSkippedObjects = measures[3];
          infectedObjects = measures[4];
          totalObjects = measures[5];
          totalContainers = measures[6];
          // Only container bytes and directory bytes (indexes 7 and 9) are divided by 1024*1024;
          // file bytes and non-container bytes at indexes 11 and 13 are kept unscaled. For
          // example, 3145728 container bytes become 3.0.
          totalContainerBytes = measures[7]/(1024*1024);
          totalDirectories = measures[8];
          totalDirectoryBytes = measures[9]/(1024*1024);
          totalFiles = measures[10];
          totalFileBytes = measures[11];
          totalNonContainers = measures[12];
          totalNonContainerBytes = measures[13];

          // Each delta is taken before its prev field is replaced. Example: prev corrupt objects 4
          // and a new reading of 6 report 2, and 6 becomes the next prev value.
          currCorruptObjects = (flag ?
                                -5 :
                                (corruptObjects - prevCorruptObjects));
          prevCorruptObjects = corruptObjects;
          currErrorSkippedObjects = (flag ? -5 : (errorSkippedObjects -
                                              prevErrorSkippedObjects));
          prevErrorSkippedObjects = errorSkippedObjects;
          currFailedVerifyObjects = (flag ?
                                     -5 :
                                     (failedVerifyObjects -
                                      prevFailedVerifyObjects));
          prevFailedVerifyObjects = failedVerifyObjects;
          currInUseSkippedObjects = (flag ?
                                     -5 :
                                     (inUseSkippedObjects -
                                      prevInUseSkippedObjects));
          prevInUseSkippedObjects = inUseSkippedObjects;
          currInfectedObjects = (flag ?
                                 -5 :
                                 (infectedObjects - prevInfectedObjects));
          prevInfectedObjects = infectedObjects;
          currTotalObjects = (flag ?
                              -5 :
                              (totalObjects - prevTotalObjects));
          prevTotalObjects = totalObjects;
          currTotalContainers = (flag ?
                              -5 :
                              (totalContainers - prevTotalContainers));
          prevTotalContainers = totalContainers;
          // The delta is in the scaled units: container bytes moving from 1048576 to 3145728 give
          // 1.0 minus 3.0... prev 1.0, current 3.0, so the reported change is 2.0.
          currTotalContainerBytes = (flag ?
                              -5 :
                              (totalContainerBytes - prevTotalContainerBytes));
          prevTotalContainerBytes = totalContainerBytes;
          currTotalDirectories = (flag ?
                              -5 :
                              (totalDirectories - prevTotalDirectories));
          prevTotalDirectories = totalDirectories;
          currTotalDirectoryBytes = (flag ?
                              -5 :
                              (totalDirectoryBytes - prevTotalDirectoryBytes));
          prevTotalDirectoryBytes = totalDirectoryBytes;
          currTotalFiles = (flag ?
                              -5 :
                              (totalFiles - prevTotalFiles));
          prevTotalFiles = totalFiles;
          currTotalFileBytes = (flag ?
                              -5 :
                              (totalFileBytes - prevTotalFileBytes));
          prevTotalFileBytes = totalFileBytes;
          currTotalNonContainers = (flag ?
                              -5 :
                              (totalNonContainers - prevTotalNonContainers));
          prevTotalNonContainers = totalNonContainers;
          currTotalNonContainerBytes = (flag ?
                              -5 :
                              (totalNonContainerBytes - prevTotalNonContainerBytes));
          prevTotalNonContainerBytes = totalNonContainerBytes;

          // Added in the same order as counters, so the position in measureList matches the
          // counter position.
          measureList.add(new Double(currCorruptObjects));
          measureList.add(new Double(currErrorSkippedObjects));
          measureList.add(new Double(currFailedVerifyObjects));
          measureList.add(new Double(currInUseSkippedObjects));
          measureList.add(new Double(currInfectedObjects));
          measureList.add(new Double(currTotalObjects));
          measureList.add(new Double(currTotalContainers));
          measureList.add(new Double(currTotalContainerBytes));
          measureList.add(new Double(currTotalDirectories));
          measureList.add(new Double(currTotalDirectoryBytes));
          measureList.add(new Double(currTotalFiles));
          measureList.add(new Double(currTotalFileBytes));
          measureList.add(new Double(currTotalNonContainers));
          measureList.add(new Double(currTotalNonContainerBytes));

          addNewMeasure(measureList);
         // Cleared only after a sample reaches this point; early exits keep the next complete call
         // reporting -5.
         flag = false;
    }

    public void stopTest() {

        // flag and the prev fields are left as they are, so after a restart the first delta uses
        // the last sample stored before the stop.
        if (egPerfUtil != null)
          egPerfUtil.stop();
        egPerfUtil = null;
        return;
      }

      public static void main(String args[]) throws Exception {

        BackupObjectTest obj = new BackupObjectTest(args);

        Hashtable varTable = new Hashtable();

        // Runs computeMeasures once a second, without end, with an empty variable table.
        while (true) {
          obj.computeMeasures(varTable);
          Thread.sleep(1000);
        }
      }


}
