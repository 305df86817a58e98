/*
 * Polls every available cluster node for five InnoDB row-lock status values and reports one
 * five-value list per host. Each debugComputeMeasures call refreshes cluster data with
 * collectMetrics, reads the node list stored under the reportingName:portNo:db key, gathers raw
 * values per host into currHash, then compares them with prevHash, the snapshot kept from the
 * previous call. Because prevHash is replaced at the end of each call, output depends on call
 * order: a call that follows an empty snapshot reports -5 for the counter-based values, and later
 * calls report getDiff results. computeMeasures reports every list, while main polls every three
 * seconds with the per-host comparison lists suppressed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/********************************************************
 This class tracks InnoDB row lock metrics for every available node
 of a MySQL cluster.
 *******************************************************************/
public class MySQLCluInLctest extends EgMySQLCluBase {
  /**
   * Raw five-value lists from the previous call, keyed by host; a host missing here is skipped in
   * the comparison step.
   */
  Hashtable prevHash;
  private double prevInnodbLockCurrent;

  public MySQLCluInLctest(String args[]) {
    super(args);
    prevInnodbLockCurrent = -5;
    // Starting empty sends the first call with node data into the branch that reports -5 for the
    // counter-based values.
    prevHash = new Hashtable();
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
  }

  /**
   * Collects, compares and reports in one pass; canSkip only suppresses the per-host lists built
   * from the comparison, while the -5 lists for failed nodes and for the no-data case are still
   * added. The argument h is not read.
   */
  public void debugComputeMeasures(Hashtable h, boolean canSkip) {
    try {
      String method_name = "[debugComputeMeasures]:";
      //collect detailed information from all hosts of cluster
      collectMetrics();
      Hashtable clustergroupHash = null;
      // Same key format as the one collectMetrics is expected to fill; a null or empty result
      // skips the whole method, including the snapshot update.
      String groupKey = reportingName + ":" + portNo + ":" + db;
      clustergroupHash = getData(groupKey);
      printOut(method_name + "clustListHash :" + clustergroupHash);

      Hashtable currHash = new Hashtable();
      if (clustergroupHash != null && clustergroupHash.size() > 0) {
        if (clustergroupHash.containsKey("Available_Nodes")) {
          ArrayList hostPortList = (ArrayList) clustergroupHash.get("Available_Nodes");
          printOut(method_name + "hostPortList :" + hostPortList);
          ArrayList individualList;
          String host = "";
          String port = "";
          if (hostPortList != null && hostPortList.size() > 0) {

            for (int i = 0; i < hostPortList.size(); i++) {
              individualList = (ArrayList) hostPortList.get(i);
              printOut(method_name + "individualList :" + individualList);
              // An empty or null entry leaves host and port as they were from the previous entry,
              // so that node is queried again under the earlier name.
              if (individualList != null && individualList.size() > 0) {
                host = (String) individualList.get(0);
                port = (String) individualList.get(1);

              }

              printOut(method_name + "host And port :" + host + "" + port);
              // Collect the status measures from each host
              ArrayList al_MySqlstatMeasures = getMySqlStatusMeasures(host, port, db, userName, password, "MySQLCluInLctest", measurePeriod);

              printOut(method_name + "values from [al_MySqlstatMeasures]  : " + al_MySqlstatMeasures);

              // A node that returns nothing gets its own five -5 values reported under its host,
              // and is absent from currHash, so it also loses its previous snapshot on the next
              // poll.
              if (al_MySqlstatMeasures == null) {
                ArrayList measureList = new ArrayList();
                for (int j = 0; j < 5; j++) {
                  measureList.add(new Double(-5));
                }
                addNewMeasure(host, measureList);
              } else {

                double metric1 = 0;
                double metric2 = 0;
                double metric3 = 0;
                double metric4 = 0;
                double metric5 = 0;

                metric1 = ((Double) al_MySqlstatMeasures.get(0)).doubleValue();
                metric2 = ((Double) al_MySqlstatMeasures.get(1)).doubleValue();
                metric3 = ((Double) al_MySqlstatMeasures.get(2)).doubleValue();
                metric4 = ((Double) al_MySqlstatMeasures.get(3)).doubleValue();
                metric5 = ((Double) al_MySqlstatMeasures.get(4)).doubleValue();

                ArrayList currMeasureList = new ArrayList();
                currMeasureList.add(new Double(metric1));
                currMeasureList.add(new Double(metric2));
                currMeasureList.add(new Double(metric3));
                currMeasureList.add(new Double(metric4));
                currMeasureList.add(new Double(metric5));
                // A host listed twice keeps only its last fetched values.
                currHash.put(host, currMeasureList);

              }

              printOut(method_name + "Currhash :" + currHash);
              printOut(method_name + "prevhash :" + prevHash);

            }
          }
        }
        if (currHash != null && currHash.size() > 0) {
          Enumeration hostKeys = currHash.keys();
          double avgRowLockWaitTime = 0.0;

          while (hostKeys.hasMoreElements()) {
            ArrayList measureList2 = new ArrayList();

            String host = (String) hostKeys.nextElement();
            ArrayList currList = new ArrayList();
            currList = (ArrayList) currHash.get(host);
            printOut(method_name + "currList :" + currList);
            if (currList != null && currList.size() != 0) {
              double avgRowLockTime = 0.0;
              // Index 1 is reported as read, not compared, so it is available even on the first
              // call.
              double LockCurrent = ((Double) currList.get(1)).doubleValue();

              if (prevHash != null && prevHash.size() > 0) {
                double totalLockCount = 0.0;
                double lockTimeCount = 0.0;
                double totalLockTime = 0.0;
                double deadlockCount = 0.0;
                ArrayList preVList = new ArrayList();
                preVList = (ArrayList) prevHash.get(host);
                printOut(method_name + "prev measure values--- " + preVList);
                // A host that had no snapshot last time reports nothing this call; its values
                // enter prevHash and it is compared on the next call.
                if (preVList == null || preVList.size() == 0) {
                  continue;
                }

                totalLockCount = ((Double) currList.get(0)).doubleValue();
                double preTotalLockCount = ((Double) preVList.get(0)).doubleValue();
                totalLockCount = getDiff(totalLockCount, preTotalLockCount);
                lockTimeCount = ((Double) currList.get(2)).doubleValue();
                double preLockTimeCount = ((Double) preVList.get(2)).doubleValue();
                lockTimeCount = getDiff(lockTimeCount, preLockTimeCount);
                deadlockCount = ((Double) currList.get(3)).doubleValue();
                double preDeadlockCount = ((Double) preVList.get(3)).doubleValue();
                deadlockCount = getDiff(deadlockCount, preDeadlockCount);
                totalLockTime = ((Double) currList.get(4)).doubleValue();
                double preTotalLockTime = ((Double) preVList.get(4)).doubleValue();
                totalLockTime = getDiff(totalLockTime, preTotalLockTime);
                // Average of the index-2 difference over the index-0 difference: if getDiff yields
                // 40 and 20, the result is 40 / 20 = 2.0; a zero or negative count gives -5
                // instead of dividing.
                if (totalLockCount > 0) {
                  avgRowLockTime = lockTimeCount / totalLockCount;
                } else {
                  avgRowLockTime = -5;
                }
                printOut(method_name + "AverageRowLockWaitTime :" + avgRowLockTime);
                measureList2.add(new Double(totalLockCount));
                measureList2.add(new Double(LockCurrent));
                measureList2.add(new Double(lockTimeCount));
                measureList2.add(new Double(avgRowLockTime));
                measureList2.add(new Double(totalLockTime));
              } else {

                // With no snapshot the difference slots get -5, index 1 is still reported and the
                // average slot keeps its initial 0.0.
                measureList2.add(new Double(-5));
                measureList2.add(new Double(LockCurrent));
                measureList2.add(new Double(-5));
                measureList2.add(new Double(avgRowLockTime));
                measureList2.add(new Double(-5));

              }
              // main passes true here so it can poll without adding these lists.
              if (!canSkip) {
                addNewMeasure(host, measureList2);
              }
              printOut(method_name + "Adding measure info " + host + ", measurelist " + measureList2);

            }
          }
        } else {
          // Reached when no node returned values or Available_Nodes is absent; a single hostless
          // list of five -5 values is added.
          ArrayList measureList = new ArrayList();
          measureList.add(new Double(-5));
          measureList.add(new Double(-5));
          measureList.add(new Double(-5));
          measureList.add(new Double(-5));
          measureList.add(new Double(-5));
          addNewMeasure(measureList);
        }
        // Shallow copy of this call's values; only hosts that returned data survive into the next
        // comparison.
        prevHash = (Hashtable) currHash.clone();
        printOut("After cloning prevhash :" + prevHash);
      }
    } catch (Exception e) {
      // Any failure, including a short status list or a wrong element type, ends the call here and
      // leaves prevHash at its old contents.
      e.printStackTrace();
      putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
    }
  }

  /**
   * The outmap argument is ignored; all results go through addNewMeasure.
   */
  public void computeMeasures(Hashtable outmap) {
    debugComputeMeasures(outmap, false);
  }

  /**
   * Standalone polling loop with a three-second pause; interruption of the sleep is ignored and
   * the loop never ends.
   */
  public static void main(String args[]) {
    MySQLCluInLctest sqllt = new  MySQLCluInLctest(args);
    while (true) {
      int cnt = 0;
      cnt++;
      try {

        Thread.sleep(3000);

      } catch (Exception e) {
      }

      sqllt.debugComputeMeasures(new Hashtable(), true);

    }
  }

}
