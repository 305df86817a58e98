/*
 * Polls every available cluster node for eleven InnoDB read, write and buffer pool status values
 * and reports a fifteen-value list per host. Each debugComputeMeasures call refreshes cluster
 * data, reads the node list stored under the reportingName:portNo:db key, stores each host's
 * values in currHash in a reordered layout, then compares them with prevHash from the previous
 * call. The comparison yields eleven getDiff results, two percentages derived from them and four
 * perSecCalc values, with some slots forced to -5 once the cached database version is 5.5 or
 * above. prevHash is replaced at the end of each call, so the first call with data reports only -5
 * values; main polls every three seconds with the per-host lists suppressed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*******************************************************************
 This class tracks InnoDB read/write and buffer pool metrics for every
 available node of a MySQL cluster.
 *******************************************************************************************/
public class MySQLCluInnoTptest extends EgMySQLCluBase {
  /**
   * Eleven-value lists from the previous call in currHash's reordered layout, keyed by host.
   */
  public Hashtable prevHash = new Hashtable();
  /**
   * Stays 0.0 until getDatabaseVersion returns a positive value; 0.0 never reaches the 5.5
   * threshold.
   */
  private double version = 0.0;
  /**
   * Cleared only after a positive version, so the lookup repeats on every call until it succeeds.
   */
  private boolean isFirstTime = true;

  public MySQLCluInnoTptest(String args[]) {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
  }

  /**
   * Collects, compares and reports in one pass; canSkip only suppresses the per-host comparison
   * lists, not the -5 lists for failed nodes or the no-data case. The argument h is not read.
   */
  public void debugComputeMeasures(Hashtable h, boolean canSkip) {
    try {
      String method_name = "[debugComputeMeasures]:";
      //collect detailed information from all hosts of cluster
      collectMetrics();
      Hashtable currHash = new Hashtable();
      Hashtable clustergroupHash = null;
      String groupKey = reportingName + ":" + portNo + ":" + db;
      clustergroupHash = getData(groupKey);
      printOut(method_name + "clustListHash :" + clustergroupHash);

      ArrayList measureList = new ArrayList();
      if (isFirstTime) {
        // Queries targetHost rather than a cluster node, and runs before the node-list check, so
        // the version is fetched even when no node data exists.
        version = getDatabaseVersion(targetHost, portNo, db,
                                     userName, password);
        if (version > 0.0) {
          isFirstTime = false;
        }
      }
      printOut(method_name + " version : " + version);
      if (clustergroupHash != null && clustergroupHash.size() > 0) {
        if (clustergroupHash.containsKey("Available_Nodes")) {
          ArrayList hostPortList = (ArrayList)clustergroupHash.get("Available_Nodes");
          printOut(method_name + "hostPortList :" + hostPortList);
          ArrayList individualList;
          String host = "";
          String port = "";
          if (hostPortList != null && hostPortList.size() > 0) {

            for (int i = 0; i < hostPortList.size(); i++) {
              individualList = (ArrayList)hostPortList.get(i);
              printOut(method_name + "individualList :" + individualList);
              // An empty or null entry leaves host and port from the previous entry, so that node
              // is queried again under the earlier name.
              if (individualList != null && individualList.size() > 0) {
                host = (String)individualList.get(0);
                port = (String)individualList.get(1);

              }

              // Collect the status measures from each host
              ArrayList al_MySqlstatMeasures = getMySqlStatusMeasures(host,
                      port, db, userName, password, "MySQLCluInnoTptest",
                      measurePeriod);

              printOut(method_name +
                       "Measure data from [al_MySqlstatMeasures] :" +
                       al_MySqlstatMeasures);

              // A failed node adds fifteen -5 values without a host name and is kept out of
              // currHash, so it also loses its snapshot for the next call.
              if (al_MySqlstatMeasures == null) {
                ArrayList currmeasureList = new ArrayList();

                for (int j = 0; j < 15; j++) {
                  currmeasureList.add(new Double(-5));
                }
                addNewMeasure(currmeasureList);
              } else {

                double metric1 = 0;
                double metric2 = 0;
                double metric3 = 0;
                double metric4 = 0;
                double metric5 = 0;
                double metric6 = 0;
                double metric7 = 0;
                double metric8 = 0;
                double metric9 = 0;
                double metric10 = 0;
                double metric11 = 0;

                metric1 = ( (Double)al_MySqlstatMeasures.get(0)).doubleValue();
                metric2 = ( (Double)al_MySqlstatMeasures.get(1)).doubleValue();
                metric3 = ( (Double)al_MySqlstatMeasures.get(2)).doubleValue();
                metric4 = ( (Double)al_MySqlstatMeasures.get(3)).doubleValue();
                metric5 = ( (Double)al_MySqlstatMeasures.get(4)).doubleValue();
                metric6 = ( (Double)al_MySqlstatMeasures.get(5)).doubleValue();
                metric7 = ( (Double)al_MySqlstatMeasures.get(6)).doubleValue();
                metric8 = ( (Double)al_MySqlstatMeasures.get(7)).doubleValue();
                metric9 = ( (Double)al_MySqlstatMeasures.get(8)).doubleValue();
                metric10 = ( (Double)al_MySqlstatMeasures.get(9)).doubleValue();
                metric11 = ( (Double)al_MySqlstatMeasures.get(10)).doubleValue();

                // Stored order swaps raw positions 2-3 with 4-5: stored indexes 2 and 3 hold raw
                // values 4 and 5, stored indexes 4 and 5 hold raw values 2 and 3, and every later
                // index refers to this stored layout.
                ArrayList currMeasureList = new ArrayList();
                currMeasureList.add(new Double(metric1));
                currMeasureList.add(new Double(metric2));
                currMeasureList.add(new Double(metric5));
                currMeasureList.add(new Double(metric6));
                currMeasureList.add(new Double(metric3));
                currMeasureList.add(new Double(metric4));
                currMeasureList.add(new Double(metric7));
                currMeasureList.add(new Double(metric8));
                currMeasureList.add(new Double(metric9));
                currMeasureList.add(new Double(metric10));
                currMeasureList.add(new Double(metric11));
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

          while (hostKeys.hasMoreElements()) {

            String host = (String)hostKeys.nextElement();

            ArrayList measureList2 = new ArrayList();
            // An empty snapshot, as on the first call with data, sends every host to the all -5
            // branch.
            if (prevHash != null && prevHash.size() > 0) {
              double coldRead = 0.0;
              double hotRead = 0.0;
              double diskRead = 0.0;
              double bufferPoolRead = 0.0;
              double innodbCacheHitRatio = 0.0;
              double innodbLruEvictions = 0.0;
              double innodbWriteRatio = 0.0;
              double inodbReadWriteRatio = 0.0;
              double innodbPageReadsSec = 0.0;
              double innodbPageWritesSec = 0.0;
              double innodbBufferPoolReadSec = 0.0;
              double innodbBufferPoolWriteSec = 0.0;

              ArrayList prevList = new ArrayList();
              prevList = (ArrayList)prevHash.get(host);
              printOut(method_name + "prevList :" + prevList);
              // A host new since the last call reports nothing now and is compared from the next
              // call on.
              if (prevList == null || prevList.size() == 0) {
                continue;
              }
              ArrayList currList = new ArrayList();

              currList = (ArrayList)currHash.get(host);
              printOut(method_name + "currList :" + currList);
              if (currList == null || currList.size() == 0) {
                continue;
              }

              double innodb_diskread = ( (Double)currList.get(0)).doubleValue();
              double preInnodb_diskread = ( (Double)prevList.get(0)).
                                          doubleValue();
              innodb_diskread = getDiff(innodb_diskread, preInnodb_diskread);

              double innodb_diskwrite = ( (Double)currList.get(1)).doubleValue();
              double preInnodb_diskwrite = ( (Double)prevList.get(1)).
                                           doubleValue();
              innodb_diskwrite = getDiff(innodb_diskwrite, preInnodb_diskwrite);

              // percentage derived from the first two deltas, -5 when there was no activity
              if (innodb_diskwrite > 0) {
                // Example: if getDiff gives 10 for index 0 and 200 for index 1, the result is (1 -
                // 10 / 200) * 100 = 95.
                innodbCacheHitRatio = (1 - innodb_diskread / innodb_diskwrite) * 100;
              } else {
                innodbCacheHitRatio = -5;
              }

              double innodb_bufread = ( (Double)currList.get(2)).doubleValue();
              double preInnodb_bufread = ( (Double)prevList.get(2)).
                                         doubleValue();
              innodb_bufread = getDiff(innodb_bufread, preInnodb_bufread);

              double innodb_bufwrite = ( (Double)currList.get(3)).doubleValue();
              double preInnodb_bufwrite = ( (Double)prevList.get(3)).
                                          doubleValue();
              innodb_bufwrite = getDiff(innodb_bufwrite, preInnodb_bufwrite);

              double innodb_datawritereqs = ( (Double)currList.get(4)).
                                            doubleValue();
              double preInnodb_datawritereqs = ( (Double)prevList.get(4)).
                  doubleValue();
              innodb_datawritereqs = getDiff(innodb_datawritereqs,
                                               preInnodb_datawritereqs);

              double innodb_datareadreqs = ( (Double)currList.get(5)).
                                           doubleValue();
              double preInnodb_datareadreqs = ( (Double)prevList.get(5)).
                                              doubleValue();
              innodb_datareadreqs = getDiff(innodb_datareadreqs,
                                              preInnodb_datareadreqs);

              // percentage derived from the deltas at index 4 and 5, -5 when there was no activity
              if (innodb_datareadreqs > 0) {
                // Uses stored indexes 4 and 5, which are raw values 2 and 3; with differences of
                // 30 and 120 the result is (1 - 30 / 120) * 100 = 75.
                bufferPoolRead = (1 - innodb_datawritereqs / innodb_datareadreqs) * 100;
              } else {
                bufferPoolRead = -5;
              }

              double innodb_pageRead = ( (Double)currList.get(6)).doubleValue();
              double preInnodb_pageRead = ( (Double)prevList.get(6)).
                                          doubleValue();
              innodb_pageRead = getDiff(innodb_pageRead, preInnodb_pageRead);

              double innodb_pageWrite = ( (Double)currList.get(7)).doubleValue();
              double preInnodb_pageWrite = ( (Double)prevList.get(7)).
                                           doubleValue();
              innodb_pageWrite = getDiff(innodb_pageWrite, preInnodb_pageWrite);

              double innodb_bufpoolReadReqs = ( (Double)currList.get(8)).
                                              doubleValue();
              double preInnodb_bufpoolReadReqs = ( (Double)prevList.get(8)).
                  doubleValue();
              innodb_bufpoolReadReqs = getDiff(innodb_bufpoolReadReqs,
                                               preInnodb_bufpoolReadReqs);

              double innodb_bufpoolWriteReqs = ( (Double)currList.get(9)).
                                               doubleValue();
              double preInnodb_bufpoolWriteReqs = ( (Double)prevList.get(9)).
                  doubleValue();
              innodb_bufpoolWriteReqs = getDiff(innodb_bufpoolWriteReqs,
                                                preInnodb_bufpoolWriteReqs);

              double innodb_InsertReqs = ( (Double)currList.get(10)).
                                         doubleValue();
              double preInnodb_InsertReqs = ( (Double)prevList.get(10)).
                                            doubleValue();
              innodb_InsertReqs = getDiff(innodb_InsertReqs,
                                          preInnodb_InsertReqs);

              // Rates are taken from the differences at stored indexes 7 to 10; index 6 gets no
              // rate.
              double innodb_pageWriteSec = perSecCalc(innodb_pageWrite);
              double innodb_bufpoolReadSec = perSecCalc(innodb_bufpoolReadReqs);
              double innodb_bufpoolWriteSec = perSecCalc(innodb_bufpoolWriteReqs);
              double innodb_InsertSec = perSecCalc(innodb_InsertReqs);

              // From version 5.5 on, output slots 0, 1, 4 and 5 are reported as -5 even though
              // they were computed.
              if (version >= 5.5) {
                innodb_diskread = -5;
                innodbCacheHitRatio = -5;
                innodb_datawritereqs = -5;
                bufferPoolRead = -5;
              }
              // Output layout: slots 0 to 10 are the getDiff results for stored indexes 0 to 10,
              // except slot 1 holds the first percentage and slot 5 the second; slots 11 to 14 are
              // the four rates.
              measureList2.add(new Double(innodb_diskread));
              measureList2.add(new Double(innodbCacheHitRatio));
              measureList2.add(new Double(innodb_bufread));
              measureList2.add(new Double(innodb_bufwrite));
              measureList2.add(new Double(innodb_datawritereqs));
              measureList2.add(new Double(bufferPoolRead));
              measureList2.add(new Double(innodb_pageRead));
              measureList2.add(new Double(innodb_pageWrite));
              measureList2.add(new Double(innodb_bufpoolReadReqs));
              measureList2.add(new Double(innodb_bufpoolWriteReqs));
              measureList2.add(new Double(innodb_InsertReqs));
              measureList2.add(new Double(innodb_pageWriteSec));
              measureList2.add(new Double(innodb_bufpoolReadSec));
              measureList2.add(new Double(innodb_bufpoolWriteSec));
              measureList2.add(new Double(innodb_InsertSec));
            } else {
              // With no snapshot all fifteen slots are -5; no value is reported as read.
              measureList2.add(new Double(-5));
              measureList2.add(new Double(-5));
              measureList2.add(new Double(-5));
              measureList2.add(new Double(-5));
              measureList2.add(new Double(-5));
              measureList2.add(new Double(-5));
              measureList2.add(new Double(-5));
              measureList2.add(new Double(-5));
              measureList2.add(new Double(-5));
              measureList2.add(new Double(-5));
              measureList2.add(new Double(-5));
              measureList2.add(new Double(-5));
              measureList2.add(new Double(-5));
              measureList2.add(new Double(-5));
              measureList2.add(new Double(-5));
            }
            // main passes true here so it can poll without adding these lists.
            if (!canSkip) {
              addNewMeasure(host, measureList2);
            }
            printOut(method_name + "Adding measure info " + host +
                     ", measurelist " + measureList2);

          }

        } else {
          // Reached when no node returned values or Available_Nodes is absent; one hostless list
          // of fifteen -5 values is added.
          ArrayList measureList1 = new ArrayList();
          measureList1.add(new Double(-5));
          measureList1.add(new Double(-5));
          measureList1.add(new Double(-5));
          measureList1.add(new Double(-5));
          measureList1.add(new Double(-5));
          measureList1.add(new Double(-5));
          measureList1.add(new Double(-5));
          measureList1.add(new Double(-5));
          measureList1.add(new Double(-5));
          measureList1.add(new Double(-5));
          measureList1.add(new Double(-5));
          measureList1.add(new Double(-5));
          measureList1.add(new Double(-5));
          measureList1.add(new Double(-5));
          measureList1.add(new Double(-5));
          addNewMeasure(measureList1);
        }
        // Shallow copy of this call's values; hosts that failed this call are absent from the next
        // comparison.
        prevHash = (Hashtable)currHash.clone();
        printOut("After cloning prevhash :" + prevHash);
      }
    } catch (Exception e) {
      // Any failure, such as fewer than eleven status values, ends the call here and leaves
      // prevHash unchanged.
      e.printStackTrace();
      putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
    }
  }

  /**
   * The outmap argument is ignored; results go through addNewMeasure.
   */
  public void computeMeasures(Hashtable outmap) {
    debugComputeMeasures(outmap, false);
  }

  /**
   * Standalone loop polling every three seconds; sleep interruptions are ignored and the loop
   * never ends.
   */
  public static void main(String args[]) {
    MySQLCluInnoTptest sqllt = new MySQLCluInnoTptest(args);
    while (true) {
      int cnt = 0;
      cnt++;
      try {

        Thread.sleep(3000);

      } catch (Exception e) {}
      sqllt.debugComputeMeasures(new Hashtable(), true);
    }
  }

}
