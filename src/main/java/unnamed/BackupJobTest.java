/*
 * Samples five counters of the 'BE Engine' object through EgJNIUtil, either locally or, in
 * agentless perfmon mode, against nbtName, and reports how much each counter changed since the
 * previous sample. computeMeasures scales the raw values and subtracts the stored previous values.
 * It reports -5 for every measure on the first complete sample, then saves the current values for
 * the next call. stopTest drops the utility, so the next call builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Name of the class    : BackupJobTest
 *
 * This metric class tests Job Backup.
 */
public class BackupJobTest extends GenericTest {

    EgJNIUtil egPerfUtil = null;
    private static String object = "BE Engine";
    /**
     * computeMeasures reads the returned array by these positions: index 0 is the job count and
     * index 4 is the total bytes.
     */
    private static String[] counters = {"Backup Job Count", "Backup Job Run Time",
                      "Backup Device Wait Time", "Backup Mount Time",
                      "Total Bytes"};
    private double backupJobCount = -5;
    private double backupJobRunTime = -5;
    private double backupDeviceWaitTime = -5;
    private double backupMountTime = -5;
    private double totalBytes = -5;
    /**
     * Previous scaled values, starting at 0; no delta is reported from them until one sample has
     * been stored.
     */
    private double prevBackupJobCount = 0;
    private double prevBackupJobRunTime = 0;
    private double prevBackupDeviceWaitTime = 0 ;
    private double prevBackupMountTime = 0;
    private double prevTotalBytes = 0;
    private double currBackupJobCount = -5;
    private double currBackupJobRunTime = -5;
    private double currBackupDeviceWaitTime = -5 ;
    private double currBackupMountTime = -5;
    private double currTotalBytes = -5;
    /**
     * True until the first sample reaches the delta step; while it is true, every reported measure
     * is -5.
     */
    private boolean flag = true;

    /**
     * Constructor
     * @param args String[]
     */
    public BackupJobTest(String[] args) {

        super(args);

        // Five, matching the five values added to measureList on each call.
        setMeasureCount(5);
        isDynamicInfoTest = true;
    }

    /**
     * Reads the BE Engine counters and reports the change of each counter
     * since the previous run (-5 on the first run).
     * @param varTable Hashtable
     */
    public void computeMeasures(Hashtable varTable){

        double[] measures = null;

        // Outside agentless mode, one utility is created on first use and reused. In agentless
        // mode only the perfmon branch fetches values, so any other agentless setting leaves
        // measures null and stops the test below.
        if(!meAgentless){
            if (egPerfUtil == null)
              egPerfUtil = new EgJNIUtil();
            measures = egPerfUtil.getCounterValue(object, counters);
          }
          else {
              if (isPerfmon) {
               checkNbt();

               if (nbtName == null) {
                 System.out.println("Failed to get NbtName for " +
                                    targetHost);
                 stopTest();
                 return;
               }
               else {

                 if (egPerfUtil == null) {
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

          // Only a null or empty array is rejected; the indexing below assumes at least five
          // values.
          if ((measures == null) || (measures.length == 0)) {
            setErrorMessage("No counter values are available ..." + targetHost);
            stopTest();
            return;
          }

          ArrayList measureList = new ArrayList();

          backupJobCount = measures[0];
          // Run, wait and mount times are divided by 60, and total bytes by 1024*1024, so a total
          // of 2097152 becomes 2.0.
          backupJobRunTime = measures[1] / 60;
          backupDeviceWaitTime = measures[2] / 60;
          backupMountTime = measures[3] / 60;
          totalBytes = measures[4] / (1024*1024);

          // Example: with a previous count of 10 and a new count of 13 this reports 3. Each prev
          // value is replaced right after its delta, so the next call subtracts this sample.
          currBackupJobCount = (flag ?
                                -5 :
                                (backupJobCount - prevBackupJobCount));
          prevBackupJobCount = backupJobCount;
          currBackupJobRunTime = (flag ? -5 : (backupJobRunTime -
                                               prevBackupJobRunTime));
          prevBackupJobRunTime = backupJobRunTime;
          currBackupDeviceWaitTime = (flag ?
                                      -5 :
                                      (backupDeviceWaitTime -
                                       prevBackupDeviceWaitTime));
          prevBackupDeviceWaitTime = backupDeviceWaitTime;
          currBackupMountTime = (flag ?
                                 -5 :
                                 (backupMountTime - prevBackupMountTime));
          prevBackupMountTime = backupMountTime;
          currTotalBytes = (flag ?
                            -5 :
                            (totalBytes - prevTotalBytes));
          prevTotalBytes = totalBytes;

          measureList.add(new Double(currBackupJobCount));
          measureList.add(new Double(currBackupJobRunTime));
          measureList.add(new Double(currBackupDeviceWaitTime));
          measureList.add(new Double(currBackupMountTime));
          measureList.add(new Double(currTotalBytes));

          addNewMeasure(measureList);
         // Cleared only here, so calls that exit early before any sample keep the first-run -5
         // behaviour.
         flag = false;
    }

    public void stopTest(){

        // flag and the prev values are not reset here, so after a restart the first delta is taken
        // against the last sample stored before the stop.
        if (egPerfUtil != null)
           egPerfUtil.stop();
          egPerfUtil = null;
        return;
    }

      public static void main(String args[]) throws Exception {

        BackupJobTest obj = new BackupJobTest(args);

        Hashtable varTable = new Hashtable();

        // Samples once a second, without end, with an empty variable table.
        while (true) {
          obj.computeMeasures(varTable);
          Thread.sleep(1000);
        }
      }


}
