/*
 * Reports I/O rates, throughput, average transfer sizes and response times for each rank of a
 * storage system by sampling cumulative CIM counters from IBMTSDS_RankStatistics instances. Each
 * computeMeasures call compares every rank's current counters with the snapshot stored in
 * prevHashtable by the previous call, then divides the differences by the elapsed time. A rank
 * seen for the first time only seeds a snapshot and reports DEFAULT_MINUS_FIVE placeholders. The
 * snapshot table is swapped in at the end of each cycle, so rates need at least two calls on the
 * same object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

public class IBMDS8KRankPfTest
    extends SANRAIDBase {
  private static final int IBM_DS_8K_RANK_PERFORMANCE_MEASURE_COUNT = 9;
  /**
   * These are the property names read from each rank-statistics instance; the snapshot list stores
   * the counters in this order, after the timestamp.
   */
  private static final String STATISTIC_TIME =
      "StatisticTime"; //Statistic time stamp
  private static final String TOTAL_IOS = "TotalIOs";
  private static final String READ_OPERATIONS = "ReadOperations";
  private static final String WRITE_OPERATIONS = "WriteOperations";
  private static final String READ_RESPONSETIME = "ReadResponseTime";
  private static final String WRITE_RESPONSETIME = "WriteResponseTime";
  private static final String BYTES_READ = "BytesRead";
  private static final String BYTES_WRITTEN = "BytesWritten";
  private static String fieldSep = new String("");
  private static String syncLock = new String("x");
  /**
   * The baseline for each rank InstanceID, kept between calls. Each entry is an eight-element
   * list: the timestamp in milliseconds, then total, read and write operations, read and write
   * response time, and bytes read and written.
   */
  private Hashtable prevHashtable = new Hashtable();
  private CIMClient client = null;
  private UserPrincipal up = null;
  private PasswordCredential pc = null;
  private CIMNameSpace ns = null;

  public IBMDS8KRankPfTest(String[] args) {
    super(args);
    setMeasureCount(IBM_DS_8K_RANK_PERFORMANCE_MEASURE_COUNT);
    String url =protocol+"://" + targetHost + ":" + port + "/" + namespace;
    ns = new CIMNameSpace(url);
    printOut("Host - " + ns.getHost() + "  || Port - " + ns.getPort() +
                    " || Scheme - " + ns.getScheme() + " || NameSpace - " + ns.getNameSpace());
    up = new UserPrincipal(userName);
    pc = new PasswordCredential(password);
    // Filled once under the shared lock by the first instance that finds the separator empty;
    // later constructions skip the lock.
    if (fieldSep.length() == 0) {
      synchronized (syncLock) {
        if (fieldSep.length() == 0) {
          fieldSep = new EgTesterInfo("agent").getDDSeparator1();
        }
      }
    }
  }

/**
 * @see EgTest#computeMeasures(Hashtable)
 */
  @Override
  public void computeMeasures(Hashtable configTable) {
    // This cycle's snapshots are collected separately, so prevHashtable stays the baseline
    // throughout the loop and is replaced only after every instance has been read.
    Hashtable prevHashtable1 = new Hashtable();
    String className = "";
    Enumeration allStatistics = null;
    Hashtable allMeasrues = null;
    CIMInstance statistic = null;
    double currentStatisticTimeInMills = 0;
    double totalIOs = 0;
    double readIOs = 0;
    double writeIOs = 0;
    double readRespTime = 0;
    double writeRespTime = 0;
    double bytesRead = 0;
    double bytesWritten = 0;

    double totalIOsPS = -5;
    double readsPS = -5;
    double writesPS = -5;
    double dataReads = -5;
    double dataWritten = -5;
    double avgReadSize = -5;
    double avgWriteSize = -5;
    double avgReadRespTime = -5;
    double avgWriteRespTime = -5;

    double diffTotalIOs = 0;
    double diffReadIOs = 0;
    double diffWriteIOs = 0;
    double diffReadRespTime = 0;
    double diffWriteRespTime = 0;
    double diffBytesRead = 0;
    double diffBytesWritten = 0;

    double prevStatisticTimeInMills = 0;
    double prevTotalIOs = 0;
    double prevReadIOs = 0;
    double prevWriteIOs = 0;
    double prevReadRespTime = 0;
    double prevWriteRespTime = 0;
    double prevBytesRead = 0;
    double prevBytesWritten = 0;

    double diffStatisticTimeInMills = 0;

    // The early return makes no connection and reports no measures, and the stored baseline stays
    // unchanged.
    if (storageUniqueName == null || storageUniqueName.trim().length() == 0) {
      printOut("Storage name does not match,please re-enter ");
      return;
    }

    try {
      // A new client is opened on every cycle; if creating it fails, the exception is only
      // printed.
      client = new CIMClient(ns, up, pc);
    }
    catch (CIMException e) {
      e.printStackTrace();
    }

    className = "IBMTSDS_RankStatistics";

    try {
      allStatistics = client.enumerateInstances(new CIMObjectPath(className),
                                                true, false);
    }
    catch (Exception e) {
      printOut("Exception : " + e);
      e.printStackTrace();
    }

    try {
      allMeasrues = new Hashtable();
      // If the enumeration failed, allStatistics is still null, so no rank is processed and the
      // old baseline is kept.
      while ( (allStatistics != null) && allStatistics.hasMoreElements()) {
        statistic = (CIMInstance) allStatistics.nextElement();
        if (debug) {
          printOut("statistic1  :" + statistic);
        }

        if (statistic != null) {
          ArrayList dataList = new ArrayList();
          String rankId = getPropertyValue(statistic,
                                                   "InstanceID");
          if (debug) {
            printOut("InstanceID: " + rankId);
          }
          // This branch covers a rank absent from the current baseline, whether new or missing
          // from the previous cycle. Only its snapshot is stored and placeholders are reported,
          // since a rate needs two samples.
          if (!prevHashtable.containsKey(rankId)) { //first time
            ArrayList dataList2 = new ArrayList();
            // StatisticTime is converted to milliseconds using the inherited format; it is read
            // and converted again for the printout below.
            dataList2.add(new Double(timeStampToMillsecond(getPropertyValue(statistic,
                STATISTIC_TIME), format)));
            printOut("Statistic time  :" + new Double(timeStampToMillsecond(getPropertyValue(statistic,
                STATISTIC_TIME), format))
                             );
            dataList2.add(new
                          Double(getPropertyValue(statistic,
                                                  TOTAL_IOS, true))); //totalios
            dataList2.add(new
                          Double(getPropertyValue(statistic,
                                                  READ_OPERATIONS, true)));
            dataList2.add(new
                          Double(getPropertyValue(statistic,
                                                  WRITE_OPERATIONS, true)));
            dataList2.add(new
                          Double(getPropertyValue(statistic,
                                                  READ_RESPONSETIME, true)));
            dataList2.add(new
                          Double(getPropertyValue(statistic,
                                                  WRITE_RESPONSETIME, true)));
            dataList2.add(new
                          Double(getPropertyValue(statistic,
                                                  BYTES_READ, true)));
            dataList2.add(new
                          Double(getPropertyValue(statistic,
                                                  BYTES_WRITTEN, true)));

            // One placeholder is added per reported measure, so the row has as many entries as
            // setMeasureCount declared.
            ArrayList nullList = new ArrayList();
            for (int i = 0; i < IBM_DS_8K_RANK_PERFORMANCE_MEASURE_COUNT; i++) {
              nullList.add(DEFAULT_MINUS_FIVE);
            }

            // A rank with an empty InstanceID gets neither a snapshot nor a row.
            if (rankId != null && rankId.trim().length() > 0) {
              prevHashtable1.put(rankId, dataList2);
              allMeasrues.put(rankId,
                              nullList);
            }

          } //first time
          else {
            ArrayList dataList2 = new ArrayList();
            dataList2 = (ArrayList) prevHashtable.get(rankId);

            prevStatisticTimeInMills = ( (Double) dataList2.get(0)).
                doubleValue();

            // Elapsed time comes from the storage system's own StatisticTime values, not from when
            // this method ran.
            currentStatisticTimeInMills = timeStampToMillsecond(getPropertyValue(
                statistic, STATISTIC_TIME), format);

            diffStatisticTimeInMills = currentStatisticTimeInMills -
                prevStatisticTimeInMills;

            if (debug)
              printOut("Current statistic time stamp   :" +
                       getPropertyValue(statistic, STATISTIC_TIME)
              );

            // The counters are cumulative, so each measure uses the difference between the current
            // value and the stored value at the same list index.
            prevTotalIOs = ( (Double) dataList2.get(1)).doubleValue();
            totalIOs = getPropertyValue(statistic,
                                                TOTAL_IOS, true); //totalios

            diffTotalIOs = totalIOs - prevTotalIOs;

            prevReadIOs = ( (Double) dataList2.get(2)).doubleValue();
            readIOs = getPropertyValue(statistic,
                                               READ_OPERATIONS, true);

            diffReadIOs = readIOs - prevReadIOs;

            prevWriteIOs = ( (Double) dataList2.get(3)).doubleValue();
            writeIOs = getPropertyValue(statistic,
                                                WRITE_OPERATIONS, true);
            diffWriteIOs = writeIOs - prevWriteIOs;

            prevReadRespTime = ( (Double) dataList2.get(4)).doubleValue();
            readRespTime = getPropertyValue(statistic,
                                                    READ_RESPONSETIME, true);
            diffReadRespTime = readRespTime - prevReadRespTime;

            prevWriteRespTime = ( (Double) dataList2.get(5)).doubleValue();
            writeRespTime = getPropertyValue(statistic,
                                                     WRITE_RESPONSETIME, true);
            diffWriteRespTime = writeRespTime - prevWriteRespTime;

            prevBytesRead = ( (Double) dataList2.get(6)).doubleValue();
            bytesRead = getPropertyValue(statistic,
                                                 BYTES_READ, true);
            diffBytesRead = bytesRead - prevBytesRead;

            prevBytesWritten = ( (Double) dataList2.get(7)).doubleValue();
            bytesWritten = getPropertyValue(statistic,
                                                    BYTES_WRITTEN, true);
            diffBytesWritten = bytesWritten - prevBytesWritten;

            // These rates are reset for each rank because the locals outlive the loop iteration;
            // without the reset, a rank with no positive elapsed time would report the previous
            // rank's rates.
            totalIOsPS = -5;
            readsPS = -5;
            writesPS = -5;
            dataReads = -5;
            dataWritten = -5;
            avgReadSize = -5;
            avgWriteSize = -5;
            avgReadRespTime = -5;
            avgWriteRespTime = -5;

            // Rates are computed only for a positive elapsed time; a repeated or earlier timestamp
            // leaves every value at -5. For example, 300000 ms is 300 s, and 60000 more total I/Os
            // over that time gives 200.0 per second.
            if (diffStatisticTimeInMills > 0) {
              //Iops
              totalIOsPS = roundDouble(diffTotalIOs /
                                                   (diffStatisticTimeInMills /
                  1000), 2);
              //Reads per second
              readsPS = roundDouble(diffReadIOs /
                                            (diffStatisticTimeInMills / 1000), 2);
              //Writes per second
              writesPS = roundDouble(diffWriteIOs /
                                             (diffStatisticTimeInMills / 1000), 2);

              //Read MB/s

              double readMB = 0;
              // A zero or negative byte difference leaves readMB at 0, so the data rate reports
              // 0.0. For example, 314572800 bytes is 300 MB, which over 300 s gives 1.0 MB/s.
              if (diffBytesRead > 0) {
                readMB = diffBytesRead / (1024 * 1024);
              }
              dataReads = roundDouble(readMB /
                                              (diffStatisticTimeInMills / 1000),
                                      2);
              //Write  MB/s
              double writtenMB = 0;
              if (diffBytesWritten > 0) {
                writtenMB = diffBytesWritten / (1024 * 1024);
              }
              dataWritten = roundDouble(writtenMB /
                                                (diffStatisticTimeInMills / 1000),
                                        2);

              //Avg Read IO Size MB

              if (diffReadIOs > 0) {
                // Per-operation averages are computed only when reads occurred, which avoids
                // dividing by zero; for example, 300 MB over 30000 reads gives 0.01, kept to four
                // places. The response-time average also needs a positive response-time
                // difference, and is rounded to three places.
                avgReadSize = roundDouble(readMB / diffReadIOs, 4);
                //Avg Read Resp Time ms/op
                if (diffReadRespTime > 0) {
                  avgReadRespTime = roundDouble(diffReadRespTime / diffReadIOs, 3);
                }
              }

              // Writes follow the same guards as reads: the size average needs write operations,
              // and the response-time average also needs a positive response-time difference.
              if (diffWriteIOs > 0) {
                avgWriteSize = roundDouble(writtenMB / diffWriteIOs, 4);
                //Avg Write Resp Time ms/op
                if (diffWriteRespTime > 0) {
                  avgWriteRespTime = roundDouble(diffWriteRespTime / diffWriteIOs, 3);
                }
              }
            }

            // The row is positional, and its nine values must match the declared measure count.
            dataList.add(new Double(totalIOsPS)); //totalIOs on per second
            dataList.add(new Double(readsPS)); //reads per second
            dataList.add(new Double(writesPS)); //writes per second
            dataList.add(new Double(dataReads)); //dataread MB per second
            dataList.add(new Double(dataWritten)); //dataWritten MB per second

            dataList.add(new Double(avgReadSize)); //Avg Read Size
            dataList.add(new Double(avgWriteSize)); //Avg Write Size

            dataList.add(new Double(avgReadRespTime)); //Avg read Resp Time
            dataList.add(new Double(avgWriteRespTime)); //Avg write Resp Time

            if (debug) {
              printOut("diffStatisticTimeInMills=" + diffStatisticTimeInMills);
              printOut("diffTotalIOs=" + diffTotalIOs + " iops=" + totalIOsPS);
              printOut("diffReadIOs=" + diffReadIOs + "  reads" + readsPS);
              printOut("diffWriteIOs=" + diffWriteIOs + "  writes=" + writesPS);
              printOut("diffBytesRead=" + diffBytesRead + "  dataReads=" + dataReads);
              printOut("diffBytesWritten=" + diffBytesWritten + "  dataWritten=" + dataWritten);
              printOut("avgReadSize=" + avgReadSize);
              printOut("avgWriteSize=" + avgWriteSize);
              printOut("diffReadRespTime=" + diffReadRespTime +
                       "  avgReadRespTime=" + avgReadRespTime);
              printOut("diffWriteRespTime=" + diffWriteRespTime +
                       "  avgWriteRespTime=" + avgWriteRespTime);
            }

            //currentStatisticTimeInMills
            dataList2 = new ArrayList();
            // The new snapshot holds the raw current counters, not the differences, so the next
            // cycle measures from this sample.
            dataList2.add(new Double(currentStatisticTimeInMills));
            dataList2.add(new Double(totalIOs)); //totalios
            dataList2.add(new Double(readIOs));
            dataList2.add(new Double(writeIOs));
            dataList2.add(new Double(readRespTime));
            dataList2.add(new Double(writeRespTime));
            dataList2.add(new Double(bytesRead));
            dataList2.add(new Double(bytesWritten));

            // The snapshot and the row are stored together, and only for a non-empty InstanceID.
            if (rankId != null && rankId.trim().length() > 0) {
              prevHashtable1.put(rankId, dataList2);
              allMeasrues.put(rankId,
                              dataList);
            }

          } //second time on

        }
        else {
          // A null instance sets the new table to null, so this cycle's snapshots are not swapped
          // in and the previous baseline carries over to the next call.
          prevHashtable1 = null;
        }
      }

      //if all statistics are not null
      if ( (prevHashtable1 != null) && !prevHashtable1.isEmpty() &&
          (prevHashtable1.size() > 0)) {
        // The table is replaced rather than merged, so ranks missing from this cycle drop out of
        // the baseline; an empty result keeps the old one.
        prevHashtable = prevHashtable1;
      }

      // An exception while reading ranks jumps to the handler before the baseline swap above, and
      // it also skips this close and all reporting.
      client.close();
      Enumeration allKeys = null;
      if (debug) {
        printOut("Measure datas are :");
      }
      allKeys = allMeasrues.keys();
      String key = "";
      ArrayList value = null;
      while ( (allKeys != null) && allKeys.hasMoreElements()) {
        key = (String) allKeys.nextElement();
        value = (ArrayList) allMeasrues.get(key);
        if (debug) {
          printOut("Key   :" + key);
          printOut("Value :" + value);
        }

        // Each rank becomes one measure row keyed by its InstanceID; first-seen ranks carry only
        // placeholders.
        addNewMeasure(key,
                      value);

      }

    }
    catch (Exception e) {
      printOut("Exception : " + e);
      logToErrorFile("[ERROR]",reportingName,entity +"  Exception : " + e);
      e.printStackTrace();
    }

  }

  public static void main(String[] args) {

    System.out.println(
        "Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");
    IBMDS8KRankPfTest test = new IBMDS8KRankPfTest(args);
    // The loop reuses one object every five minutes so that prevHashtable persists between calls;
    // the first pass therefore reports placeholders only.
    while (true) {
      try {
        test.computeMeasures(new Hashtable());
        Thread thread = new Thread();
        thread.sleep(5 * 60 * 1000);
      }
      catch (Exception e) {
      }
    }

  }
}
