/*
 * Turns host storage readings into one row of measures per LUN, plus per-disk metric tables.
 * computeMeasures calls getData and, only when it returns true, reads the performance, VM disk,
 * LUN and multipath tables. It sorts each performance key by its text into a slot of a per-LUN
 * row, adds state and capacity from the LUN details, and fills rows for LUNs that have details but
 * no readings. It then adds path and VM disk counts and passes each row to addNewMeasure. getPaths
 * and getLunStatusDetail turn the multipath blocks into a LUN-to-paths map and a LUN-to-text map,
 * and the public tables are rebuilt on each run and emptied by freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Each measure has a fixed slot index in a LUN row, so the order of the adds in computeMeasures
 * and the indexes read back from stored rows must stay in step whenever a measure is added or
 * moved.
 */
class EsxLunsTest extends VmEsx3iBase {
  /**
   * Passes the arguments up, then reads report_dd_for_multipath. The value yes or true, in any
   * case, sets showDDForMPath; any other given value clears it; an absent parameter leaves the
   * field at its false default.
   */
  public EsxLunsTest(String[] args) {
    super(args);
    // The row layout below grows with measureCount. Slots are added at thresholds 20 (status), 21
    // (paths), 22 (queue depth), 23 (total rate), 24 (seven capacity and health slots), 31 (two
    // reservation conflict slots) and 33 (VM disk count).
    setMeasureCount(measureCount);
    String reportDDForMultiPath = getValueForParam("report_dd_for_multipath");
    if (reportDDForMultiPath != null) {
      if (reportDDForMultiPath.equalsIgnoreCase("yes") || reportDDForMultiPath.equalsIgnoreCase("true")) {
        showDDForMPath = true;
      } else {
        showDDForMPath = false;
      }
    }
    // Set for every instance built through this constructor, before any measures are computed.
    isNewDynamicInfoTest = true;
  }

  /**
   * Works in four passes over lunList. First it sorts performance keys into per-LUN rows. Then it
   * adds rows for LUNs known only from the LUN details, then adds path and VM disk counts and
   * hands each row to addNewMeasure. Last it builds the per-disk tables from the VM disk readings.
   */
  @Override
  public void computeMeasures(Hashtable testTable) {
    //Reseting all hashtable before starting
    diskWriteRateDt = new Hashtable();
    // Because these are cleared before getData is called, a run in which getData fails leaves
    // every public table empty rather than holding the previous run's data.
    diskReadRateDt = new Hashtable();
    cmdIssuedDt = new Hashtable();
    diskReadReqDt = new Hashtable();
    diskWriteReqDt = new Hashtable();
    diskBusResetsDt = new Hashtable();

    multiPathDt = new Hashtable();

    lunStusDt = new Hashtable();

    ht_vmData = new Hashtable();

    // Every measure starts at -5.0, the marker this method uses for a reading it has no value for;
    // each negative reading below is folded into the same marker.
    double iopsRead	= -5.0;
    double iopsWrite = -5.0;
    double worldCmdAvg	= -5.0;
    double cmdAbtsAvg = -5.0 ;
    double diskReadRate	 = -5.0;
    double diskWriteRate	= -5.0;
    double diskBusResetsTotal	= -5.0;
    double msReadLatencyOnAvg	= -5.0;
    double msWriteLatencyOnAvg	= -5.0;
    double msCmdLatencyOnAvg = -5.0;
    double msKnRdLatencyOnAvg = -5.0;
    double msKnWriteLatencyOnAvg = -5.0;
    double msKnCmdLatencyOnAvg  = -5.0;
    double msQueueReadLatencyOnAvg = -5.0;
    double msQueueWriteLatencyOnAvg  = -5.0;
    double msQueueCmdLatencyOnAvg  = -5.0;
    double msPhyReadLatencyOnAvg	 = -5.0;
    double msPhyWriteLatencyOnAvg	 = -5.0;
    double msPhyCmdLatencyOnAvg = -5.0;
    double paths	= -5.0;
    double status	 = -5.0;
    double diskTotalRate  = -5.0;
    double maxQueueDepth = -5.0;
    double SCSIReservationConflictsPerc = -5.0;
    double SCSIReservationConflictsTotal= -5.0;
    double lun_capacity = -5.0;
    double lun_capacity_used = -5.0;
    double lun_capacity_reserved = -5.0;
    double lun_capacity_free = -5.0;
    double lun_used_percent = -5.0;
    double lun_isSSD = -5.0;
    double lun_health = -5.0;
    double vmDiskCount = -5.0;

    // Maps each LUN name to its row of Doubles. A row is rebuilt every time another key for that
    // LUN arrives, and the later passes add to it.
    Hashtable lunList = new Hashtable();
    // When getData returns false nothing below runs: no rows are added and the tables stay empty.
    boolean retVal = getData();

    if(retVal) {
      Hashtable htPerfDetails = getPerformanceData();
      // Read in the last two passes: per LUN for the VM disk count, and in full for the per-disk
      // tables.
      Hashtable vmDiskPerfDt = getVmDiskPerfDetails();

      Hashtable hostLunDt = getHostLunDetails();

      Hashtable hostMultPathDt = getHostMultiPathDetails();
      // Maps each LUN name to the list of runtime path names found for it, or is null when the
      // multipath table is null or empty.
      multiPathDt = getPaths(hostMultPathDt);

      // Keyed by LUN name, one ~!~-joined text per LUN, built from both the multipath blocks and
      // the LUN details.
      lunStusDt = getLunStatusDetail(hostLunDt, hostMultPathDt);

      //Copy of lunDetails
      Hashtable cpLunDetails = new Hashtable();
      // The shallow clone lets matched LUNs be removed below without touching hostLunDt. Whatever
      // is left after the first pass is the set of LUNs that had no performance readings. When
      // hostLunDt is null it stays an empty table.
      if(hostLunDt != null) {
        cpLunDetails = (Hashtable)hostLunDt.clone();
      }

      // These hold per-second averages for the current LUN. When non-negative, they override the
      // counts divided by measureTime.
      double tempAverageReadRequestsPerSecond = -5.0;
      double tempAverageWriteRequestsPerSecond = -5.0;
      double tempAverageCmdIssuedPerSecond = -5.0;

      // Readings are read as host, then disk, then a table of metric key to Double. Each key is
      // metric text, a '#', and the LUN name, e.g. Disk Read Rate#lun1 gives the LUN lun1.
      if (htPerfDetails != null && htPerfDetails.containsKey("host")) {
        Hashtable hostHashtable = (Hashtable)htPerfDetails.get("host");
        if (hostHashtable != null && hostHashtable.size() > 0 && hostHashtable.containsKey("disk")) {
          Hashtable htTempDetails = (Hashtable)hostHashtable.get("disk");
          if (htTempDetails != null && htTempDetails.size() > 0) {
            Enumeration esKeys = htTempDetails.keys();
            while (esKeys.hasMoreElements()) {
              String key = (String)esKeys.nextElement();
              String kerName = "";
              //this is to store detail metric value
              double metricVal = ((Double)htTempDetails.get(key)).doubleValue();
              if (metricVal < 0) {
                metricVal = -5.0;
              }
              // the LUN name follows the last '#' of the metric key
              int lastCharIndx = key.lastIndexOf("#");
              int strLen = key.length();
              // A key ending in '#' gives an empty name, which the check below skips. A key
              // without any '#' gives lastIndexOf -1, so the whole key becomes the LUN name.
              if ((lastCharIndx + 1) < strLen) {
                kerName = key.substring(lastCharIndx + 1, strLen);
              }

              if (kerName != null && kerName.length() != 0) {
                // The first key for a LUN clears every local to -5.0 so values from the previously
                // handled LUN cannot leak into this row. Later keys for the same LUN reload the
                // row built so far, so each key adds one value to it.
                if (!lunList.containsKey(kerName)) {

                  tempAverageReadRequestsPerSecond = -5.0;
                  tempAverageWriteRequestsPerSecond = -5.0;
                  tempAverageCmdIssuedPerSecond = -5.0;
                  iopsRead	= -5.0;
                  iopsWrite	= -5.0;
                  worldCmdAvg	= -5.0;
                  cmdAbtsAvg = -5.0 ;
                  diskWriteRate	= -5.0;
                  diskReadRate	 = -5.0;
                  diskBusResetsTotal	= -5.0;
                  msReadLatencyOnAvg	= -5.0;
                  msWriteLatencyOnAvg	= -5.0;
                  msCmdLatencyOnAvg = -5.0;
                  msKnRdLatencyOnAvg = -5.0;
                  msKnWriteLatencyOnAvg = -5.0;
                  msKnCmdLatencyOnAvg  = -5.0;
                  msQueueReadLatencyOnAvg = -5.0;
                  msQueueWriteLatencyOnAvg  = -5.0;
                  msQueueCmdLatencyOnAvg  = -5.0;
                  msPhyReadLatencyOnAvg	 = -5.0;
                  msPhyWriteLatencyOnAvg	 = -5.0;
                  msPhyCmdLatencyOnAvg = -5.0;
                  status	 = -5.0;
                  maxQueueDepth = -5.0;
                  paths	= -5.0;
                  diskTotalRate = -5.0;

                  lun_capacity = -5.0;
                  lun_capacity_used = -5.0;
                  lun_capacity_reserved = -5.0;
                  lun_capacity_free = -5.0;
                  lun_used_percent = -5.0;
                  lun_isSSD = -5.0;
                  lun_health = -5.0;

                  SCSIReservationConflictsTotal = -5.0;
                  SCSIReservationConflictsPerc = -5.0;
                  vmDiskCount = -5.0;
                } else {
                  //Retrieving metric values from the existing list
                  ArrayList metricList = (ArrayList)lunList.get(kerName);

                  // Rows shorter than 19 are not reloaded, and the locals keep what the previous
                  // key set. Slots 19 to 22 are read only when the row is long enough. Slots 23 to
                  // 31 are read by measureCount, the same count that decided whether they were
                  // written.
                  if (metricList != null && metricList.size() >= 19) {
                    iopsRead	= ((Double)metricList.get(0)).doubleValue();
                    iopsWrite	= ((Double)metricList.get(1)).doubleValue();
                    worldCmdAvg	= ((Double)metricList.get(2)).doubleValue();
                    cmdAbtsAvg = ((Double)metricList.get(3)).doubleValue();

                    diskWriteRate	= ((Double)metricList.get(4)).doubleValue();
                    diskReadRate	 = ((Double)metricList.get(5)).doubleValue();

                    diskBusResetsTotal	= ((Double)metricList.get(6)).doubleValue();
                    msReadLatencyOnAvg	= ((Double)metricList.get(7)).doubleValue();
                    msWriteLatencyOnAvg	= ((Double)metricList.get(8)).doubleValue();
                    msCmdLatencyOnAvg = ((Double)metricList.get(9)).doubleValue();

                    msKnRdLatencyOnAvg = ((Double)metricList.get(10)).doubleValue();
                    msKnWriteLatencyOnAvg = ((Double)metricList.get(11)).doubleValue();
                    msKnCmdLatencyOnAvg  = ((Double)metricList.get(12)).doubleValue();

                    msQueueReadLatencyOnAvg = ((Double)metricList.get(13)).doubleValue();
                    msQueueWriteLatencyOnAvg  = ((Double)metricList.get(14)).doubleValue();
                    msQueueCmdLatencyOnAvg  = ((Double)metricList.get(15)).doubleValue();

                    msPhyReadLatencyOnAvg	 = ((Double)metricList.get(16)).doubleValue();
                    msPhyWriteLatencyOnAvg	 = ((Double)metricList.get(17)).doubleValue();
                    msPhyCmdLatencyOnAvg = ((Double)metricList.get(18)).doubleValue();

                    if (metricList.size() >= 20) {
                      status = ((Double)metricList.get(19)).doubleValue();
                    }

                    if (metricList.size() >= 21) {
                      paths = ((Double)metricList.get(20)).doubleValue();
                    }

                    if (metricList.size() >= 22) {
                      maxQueueDepth = ((Double)metricList.get(21)).doubleValue();
                    }

                    if (metricList.size() >= 23) {
                      diskTotalRate = ((Double)metricList.get(22)).doubleValue();
                    }

                    if (measureCount >= 24) {
                      lun_capacity = ((Double)metricList.get(23)).doubleValue();
                      lun_capacity_used = ((Double)metricList.get(24)).doubleValue();
                      lun_capacity_reserved = ((Double)metricList.get(25)).doubleValue();
                      lun_capacity_free = ((Double)metricList.get(26)).doubleValue();
                      lun_used_percent = ((Double)metricList.get(27)).doubleValue();
                      lun_isSSD = ((Double)metricList.get(28)).doubleValue();
                      lun_health = ((Double)metricList.get(29)).doubleValue();
                    }

                    if (measureCount >= 31 ) {
                    	SCSIReservationConflictsTotal = ((Double)metricList.get(30)).doubleValue();
                    	SCSIReservationConflictsPerc = ((Double)metricList.get(31)).doubleValue();
                    }

                    // The stored request and command values go back into the override holders. A
                    // non-negative value already in the row is therefore re-applied below, and a
                    // raw count read later for the same LUN does not replace it.
                    tempAverageReadRequestsPerSecond = iopsRead;
                    tempAverageWriteRequestsPerSecond = iopsWrite;
                    tempAverageCmdIssuedPerSecond = worldCmdAvg;
                  }
                }

                // The nested tests sort the lower-cased key into one metric, and their order
                // matters because the names overlap. Kernel latencies come first since kernel read
                // latency also contains read latency. A key with read requests takes the count
                // branch unless it starts with average read requests per second, which falls
                // through to the inner chain instead.
                String tempStr = key.toLowerCase();
                if(tempStr.indexOf("kernel disk write latency") < 0 && tempStr.indexOf("kernel write latency") < 0){
                  if(tempStr.indexOf("kernel disk read latency") < 0  && tempStr.indexOf("kernel read latency") < 0){
                    if(tempStr.indexOf("kernel disk command latency") < 0 && tempStr.indexOf("kernel command latency") < 0) {
                      if((tempStr.indexOf("disk read requests") < 0 && tempStr.indexOf("read requests") < 0) || tempStr.startsWith("average read requests per second")) {
                        if((tempStr.indexOf("disk write requests") < 0 && tempStr.indexOf("write requests") < 0) || tempStr.startsWith("average write requests per second")) {
                          if((tempStr.indexOf("disk commands issued") < 0 && tempStr.indexOf("commands issued") < 0)|| tempStr.startsWith("average commands issued per second")) {
                            // Keys containing command aborts or commands aborted land in the
                            // aborts branch and are divided by measureTime.
                            if((tempStr.indexOf("disk command aborts") < 0 && tempStr.indexOf("command aborts") < 0 && tempStr.indexOf("commands aborted") < 0)) {
                              if(tempStr.indexOf("disk write rate") < 0  && tempStr.indexOf("write rate") < 0) {
                                if(tempStr.indexOf("disk read rate") < 0 && tempStr.indexOf("read rate") < 0){
                                  if(tempStr.indexOf("disk bus resets") < 0 && tempStr.indexOf("bus resets") < 0){

                                    // In this innermost chain, physical device latencies and then
                                    // queue latencies are matched before the plain read, write and
                                    // command latency tests, which would also match them. Each
                                    // non-negative latency is divided by 1000, e.g. 2500 becomes
                                    // 2.5.
                                    if(tempStr.indexOf("physical device command latency") >= 0) {
                                      if(metricVal >= 0) {
                                        metricVal = metricVal / 1000;
                                      }
                                      msPhyCmdLatencyOnAvg = metricVal;

                                    }else  if(tempStr.indexOf("physical device read latency") >= 0) {
                                      if(metricVal >= 0) {
                                        metricVal = metricVal / 1000;
                                      }
                                      msPhyReadLatencyOnAvg = metricVal ;
                                    }else  if(tempStr.indexOf("physical device write latency") >= 0) {
                                      if(metricVal >= 0) {
                                        metricVal = metricVal / 1000;
                                      }
                                      msPhyWriteLatencyOnAvg = metricVal;
                                    }else  if(tempStr.indexOf("queue read latency") >= 0) {
                                      if(metricVal >= 0) {
                                        metricVal = metricVal / 1000;
                                      }
                                      msQueueReadLatencyOnAvg = metricVal ;
                                    }else  if(tempStr.indexOf("queue write latency") >= 0) {
                                      if(metricVal >= 0) {
                                        metricVal = metricVal / 1000;
                                      }
                                      msQueueWriteLatencyOnAvg = metricVal;
                                    }else  if(tempStr.indexOf("queue command latency") >= 0) {
                                      if(metricVal >= 0) {
                                        metricVal = metricVal / 1000;
                                      }
                                      msQueueCmdLatencyOnAvg = metricVal;
                                    } else if(tempStr.indexOf("disk read latency") >= 0   || tempStr.indexOf("read latency") >= 0) {
                                      if(metricVal >= 0) {
                                        metricVal = metricVal / 1000;
                                      }
                                      msReadLatencyOnAvg = metricVal ;
                                    }
                                    else if(tempStr.indexOf("disk write latency") >= 0  || tempStr.indexOf("write latency") >= 0) {
                                      if(metricVal >= 0) {
                                        metricVal = metricVal / 1000;
                                      }
                                      msWriteLatencyOnAvg = metricVal;
                                    }
                                    else if(tempStr.indexOf("disk command latency") >= 0 || tempStr.indexOf("command latency") >= 0) {
                                      if(metricVal >= 0) {
                                        metricVal = metricVal / 1000;
                                      }
                                      msCmdLatencyOnAvg = metricVal;
                                    }else if(tempStr.indexOf("average read requests per second") >= 0) {
                                      tempAverageReadRequestsPerSecond = metricVal;
                                    }
                                    else if(tempStr.indexOf("average write requests per second") >= 0) {
                                      tempAverageWriteRequestsPerSecond = metricVal;
                                    } else if(tempStr.indexOf("average commands issued per second") >= 0) {
                                      tempAverageCmdIssuedPerSecond = metricVal;
                                    }
                                    else if(tempStr.indexOf("maximum queue depth") >= 0) {
                                    	maxQueueDepth = metricVal;
                                    }
                                    else if(tempStr.indexOf("disk scsi reservation conflicts %") >= 0) {
                                    	if(metricVal >= 0) {
                                    	  SCSIReservationConflictsPerc = metricVal / 100;
                                    	}
                                    }
                                    else if(tempStr.indexOf("disk scsi reservation conflicts") >= 0) {
                                    	// The plain conflicts total is stored unscaled, including
                                    	// -5.0 for a negative reading.
                                    	SCSIReservationConflictsTotal = metricVal;
                                    }
                                  } else {
                                    // " Disk Bus Resets"
                                    if(metricVal >= 0) {
                                      // Bus resets are a count over measureTime, e.g. 40 over 20
                                      // gives 2.0, and unlike request counts they are not rounded.
                                      metricVal = metricVal / measureTime;
                                    }
                                    diskBusResetsTotal = metricVal;
                                  }// end of Bus REsets

                                }
                                else {
                                  // " Disk Read Rate"
                                  if(metricVal >= 0) {
                                    // Rates are divided by 1024, e.g. 2048 gives 2.0; the same
                                    // scaling is used for the write rate and in the disk pass
                                    // below.
                                    metricVal = metricVal / 1024;
                                  }
                                  diskReadRate = metricVal;
                                }

                              }
                              else {
                                //" Disk Write Rate"
                                if(metricVal >= 0) {
                                  metricVal = metricVal / 1024;
                                }
                                diskWriteRate = metricVal ;
                              }

                            }
                            else {
                              //"Disk command aborts "
                              if(metricVal >= 0) {
                                // Aborts are divided by measureTime without rounding, e.g. 30 over
                                // 20 gives 1.5.
                                metricVal = metricVal / measureTime;
                              }
                              cmdAbtsAvg = metricVal;
                            }
                          }
                          else {
                            // "Disk commands issued"
                            if(metricVal >= 0) {
                              metricVal = metricVal / measureTime;
                            }
                            // Math.rint rounds to the nearest whole number with ties to even, e.g.
                            // 50 / 20 = 2.5 becomes 2.0 and 70 / 20 = 3.5 becomes 4.0.
                            double tVal = Math.rint(metricVal);
                            worldCmdAvg = tVal;
                          }
                        }
                        else {
                          // "Disk write requests"
                          if(metricVal >= 0) {
                            metricVal = metricVal / measureTime;
                          }
                          double tempStatMetric = Math.rint(metricVal);

                          iopsWrite = tempStatMetric;
                        }
                      }
                      else {
                        // "Disk read requests"
                        if(metricVal >= 0) {
                          // e.g. 400 read requests over measureTime 20 give 20.0 after rounding; a
                          // negative reading stays -5.0, which rint leaves unchanged.
                          metricVal = metricVal / measureTime;
                        }
                        double tempStatMetric = Math.rint(metricVal);
                        iopsRead = tempStatMetric;
                      }

                    }
                    else {
                      //"Kernel command latency"
                      if(metricVal >= 0) {
                        // Kernel latencies use the same division by 1000 as the other latencies,
                        // so 1500 becomes 1.5.
                        metricVal = metricVal / 1000;
                      }
                      msKnCmdLatencyOnAvg = metricVal;
                    }

                  }
                  else {
                    //" Kernel read latency "
                    if(metricVal >= 0) {
                      metricVal = metricVal / 1000;
                    }
                    msKnRdLatencyOnAvg = metricVal ;
                  }

                }
                else {
                  //"Kernel write latency"
                  if(metricVal >= 0) {
                    metricVal = metricVal / 1000;
                  }
                  msKnWriteLatencyOnAvg = metricVal;
                }

                // State and capacity are read only when measureCount is at least 20 and the LUN is
                // still in cpLunDetails. Removing the entry afterwards means only the first key of
                // each LUN reads these details; later keys carry them forward through the reloaded
                // row. It also keeps the LUN out of the fill-in pass.
                if (measureCount >= 20 && cpLunDetails != null && cpLunDetails.containsKey(kerName)) {
                  Hashtable hashtable = (Hashtable)cpLunDetails.get(kerName);
                  if (hashtable != null) {
                    if (hashtable.containsKey("state")) {
                      String dataname = (String)hashtable.get("state");
                      if (dataname != null) {
                        // State names map to status codes here: ok 1, off 2, error 3, unknown 0,
                        // lostCommunication 4, degraded 5, quiesced 6. The second pass below uses
                        // the same codes.
                        if (dataname.equalsIgnoreCase("ok")) {
                          // A state text matching none of these names leaves status as it was:
                          // -5.0 on a LUN's first key.
                          status = 1.0;
                        } else if (dataname.equalsIgnoreCase("error")) {
                          status = 3.0;
                        } else if (dataname.equalsIgnoreCase("off")) {
                          status = 2.0;
                        } else if (dataname.equalsIgnoreCase("unknownState")) {
                          status = 0.0;
                        } else if (dataname.equalsIgnoreCase("unknown")) {
                          status = 0.0;
                        } else if (dataname.equalsIgnoreCase("lostCommunication")) {
                          status = 4.0;
                        } else if (dataname.equalsIgnoreCase("degraded")) {
                          status = 5.0;
                        } else if (dataname.equalsIgnoreCase("quiesced")) {
                          status = 6.0;
                        }
                      }
                    }

                    // Health and isSsd are stored as whole numbers. A value that is not a Long
                    // fails the cast with a ClassCastException, and a null value is skipped.
                    if (measureCount >= 24) {
                      if (hashtable.containsKey("health")) {
                        Long hashtable_data = (Long)hashtable.get("health");
                        if (hashtable_data != null) {
                          lun_health = hashtable_data.longValue();
                        }
                      }
                      if (hashtable.containsKey("isSsd")) {
                        Long hashtable_data = (Long)hashtable.get("isSsd");
                        if (hashtable_data != null) {
                          lun_isSSD = hashtable_data.longValue();
                        }
                      }
                      if (hashtable.containsKey("capacity")) {
                        Long hashtable_data = (Long)hashtable.get("capacity");
                        if (hashtable_data != null) {
                          // The byte count is divided in long arithmetic before becoming a double,
                          // so megabytes are truncated, e.g. 1572864 bytes gives 1, not 1.5.
                          lun_capacity = hashtable_data.longValue()/this.convertByteToMB;
                        }
                      }
                      if (hashtable.containsKey("capacityUsed")) {
                        Long hashtable_data = (Long)hashtable.get("capacityUsed");
                        if (hashtable_data != null) {
                          lun_capacity_used = hashtable_data.longValue()/this.convertByteToMB;
                        }
                      }
                      if (hashtable.containsKey("capacityReserved")) {
                        Long hashtable_data = (Long)hashtable.get("capacityReserved");
                        if (hashtable_data != null) {
                          lun_capacity_reserved = hashtable_data.longValue()/this.convertByteToMB;
                        }
                      }
                      // Free space and used percentage are derived only when used lies between 0
                      // and a positive capacity. e.g. capacity 10240 and used 5120 give free 5120
                      // and 50 percent; otherwise both keep their earlier values, -5.0 on a LUN's
                      // first key.
                      if (lun_capacity_used >= 0 && lun_capacity > 0 && lun_capacity_used <= lun_capacity) {
                    	  lun_capacity_free = lun_capacity - lun_capacity_used;
                          lun_used_percent = (lun_capacity_used/lun_capacity)*100 ;
                      }

                    }
                  }
                  // After removal, later keys for this LUN skip the detail lookup and rely on the
                  // values reloaded from the row.
                  cpLunDetails.remove(kerName);
                }
                // per-second averages, when reported, take precedence
                if (tempAverageReadRequestsPerSecond >= 0) {
                  iopsRead	= tempAverageReadRequestsPerSecond;
                }
                if (tempAverageWriteRequestsPerSecond >= 0) {
                  iopsWrite	= tempAverageWriteRequestsPerSecond;
                }
                if (tempAverageCmdIssuedPerSecond >= 0) {
                  worldCmdAvg	= tempAverageCmdIssuedPerSecond;
                }
                // The request, command, abort, rate, reset, latency, total rate, queue depth and
                // conflict measures are forced to -5.0 when negative. Status, paths and the
                // capacity slots are not touched here.
                if (iopsRead < 0) {
                  iopsRead = -5.0;
                }
                if (iopsWrite < 0) {
                  iopsWrite = -5.0;
                }

                if (worldCmdAvg < 0) {
                  worldCmdAvg = -5.0;
                }

                if (cmdAbtsAvg < 0) {
                  cmdAbtsAvg = -5.0;
                }

                if (diskReadRate < 0) {
                  diskReadRate = -5.0;
                }

                if (diskWriteRate < 0) {
                  diskWriteRate = -5.0;
                }

                if (diskBusResetsTotal < 0) {
                  diskBusResetsTotal = -5.0;
                }

                if (msReadLatencyOnAvg < 0) {
                  msReadLatencyOnAvg = -5.0;
                }
                if (msWriteLatencyOnAvg < 0) {
                  msWriteLatencyOnAvg = -5.0;
                }

                if (msCmdLatencyOnAvg < 0) {
                  msCmdLatencyOnAvg = -5.0;
                }
                if (msKnRdLatencyOnAvg < 0) {
                  msKnRdLatencyOnAvg = -5.0;
                }
                if (msKnWriteLatencyOnAvg < 0) {
                  msKnWriteLatencyOnAvg = -5.0;
                }
                if (msKnCmdLatencyOnAvg < 0) {
                  msKnCmdLatencyOnAvg = -5.0;
                }
                if (msQueueReadLatencyOnAvg < 0) {
                  msQueueReadLatencyOnAvg = -5.0;
                }
                if (msQueueWriteLatencyOnAvg < 0) {
                  msQueueWriteLatencyOnAvg = -5.0;
                }
                if (msQueueCmdLatencyOnAvg < 0) {
                  msQueueCmdLatencyOnAvg = -5.0;
                }
                if (msPhyReadLatencyOnAvg < 0) {
                  msPhyReadLatencyOnAvg = -5.0;
                }
                if (msPhyWriteLatencyOnAvg < 0) {
                  msPhyWriteLatencyOnAvg = -5.0;
                }
                // Physical device command latency above 50000, after the division by 1000, is also
                // replaced by -5.0.
                if (msPhyCmdLatencyOnAvg < 0 || msPhyCmdLatencyOnAvg > 50000 ) {
                  msPhyCmdLatencyOnAvg = -5.0;
                }

                if (diskTotalRate < 0) {
                  diskTotalRate = -5.0;
                }
                if( maxQueueDepth < 0 ) {
                	maxQueueDepth = -5.0;
                }
                if( SCSIReservationConflictsPerc < 0 ) {
                	SCSIReservationConflictsPerc = -5.0;
                }
                if( SCSIReservationConflictsTotal < 0 ) {
                	SCSIReservationConflictsTotal = -5.0;
                }

                // The total rate is the sum of the read and write rates, set only when both are
                // known, e.g. 2.0 + 3.0 gives 5.0; otherwise the reloaded value or -5.0 stays.
                if (measureCount >= 23 && diskReadRate >= 0 && diskWriteRate >= 0) {
                  diskTotalRate = diskReadRate + diskWriteRate;
                }

                // Slots 0 to 18 are always present. Status goes at 19, paths at 20, queue depth at
                // 21, total rate at 22, capacity through health at 23 to 29, conflict total and
                // percent at 30 and 31, and the VM disk count at 32. Each group appears only when
                // measureCount reaches its threshold.
                ArrayList sampleArray = new ArrayList( measureCount );
                sampleArray.add( new Double( iopsRead ) );
                sampleArray.add( new Double( iopsWrite ) );
                sampleArray.add( new Double( worldCmdAvg ) );
                sampleArray.add( new Double( cmdAbtsAvg) );
                sampleArray.add( new Double( diskWriteRate) );
                sampleArray.add( new Double( diskReadRate) );
                sampleArray.add( new Double( diskBusResetsTotal) );
                sampleArray.add( new Double( msReadLatencyOnAvg ) );
                sampleArray.add( new Double( msWriteLatencyOnAvg ) );
                sampleArray.add( new Double( msCmdLatencyOnAvg ) );
                sampleArray.add( new Double( msKnRdLatencyOnAvg ) );
                sampleArray.add( new Double( msKnWriteLatencyOnAvg ) );
                sampleArray.add( new Double( msKnCmdLatencyOnAvg ) );
                sampleArray.add( new Double( msQueueReadLatencyOnAvg ) );
                sampleArray.add( new Double( msQueueWriteLatencyOnAvg  ) );
                sampleArray.add( new Double( msQueueCmdLatencyOnAvg  ) );

                sampleArray.add( new Double( msPhyReadLatencyOnAvg  ) );
                sampleArray.add( new Double( msPhyWriteLatencyOnAvg  ) );
                sampleArray.add( new Double( msPhyCmdLatencyOnAvg  ) );

                if (measureCount >= 20) {
                  sampleArray.add( new Double( status  ) );
                }

                if (measureCount >= 21) {
                  sampleArray.add( new Double( paths  ) );
                }

                if (measureCount >= 22) {
                  sampleArray.add( new Double( maxQueueDepth  ) );
                }

                if (measureCount >= 23) {
                  sampleArray.add( new Double( diskTotalRate  ) );
                }
                if (measureCount >= 24) {
                  sampleArray.add( new Double( lun_capacity  ) );
                  sampleArray.add( new Double( lun_capacity_used  ) );
                  sampleArray.add( new Double( lun_capacity_reserved  ) );
                  sampleArray.add( new Double( lun_capacity_free  ) );
                  sampleArray.add( new Double( lun_used_percent  ) );
                  sampleArray.add( new Double( lun_isSSD  ) );
                  sampleArray.add( new Double( lun_health  ) );
                }
                if( measureCount >= 31 ) {
                	sampleArray.add( new Double( SCSIReservationConflictsTotal  ) );
                	sampleArray.add( new Double( SCSIReservationConflictsPerc  ) );
                }
                // Here vmDiskCount is still the -5.0 set on the LUN's first key; the real count is
                // written into slot 32 in the last pass.
                if (measureCount >= 33) {
                  sampleArray.add( new Double( vmDiskCount  ) );
                }
                // Replacing the row after each key is what lets the reload step see every value
                // added for this LUN so far.
                lunList.put( kerName, sampleArray );
              }
            }
          }
        }
      }

      // LUNs without performance data get only their state and capacity details
      if (cpLunDetails != null && cpLunDetails.size() > 0 && measureCount >= 20) {
        // Each leftover LUN gets a row of measureCount copies of -5.0. Only slot 19 is filled,
        // plus slots 23 to 29 when measureCount is at least 24, at the same indexes the first pass
        // uses.
        Enumeration lunKeys = cpLunDetails.keys();
        while (lunKeys.hasMoreElements()) {
          String lunKey = (String)lunKeys.nextElement();
          if (lunList != null && !lunList.containsKey(lunKey)) {
            ArrayList sampleArray = new ArrayList( measureCount );
            for (int i = 0; i < measureCount; i++) {
              sampleArray.add( new Double( -5.0 ) );
            }
            Hashtable hashtable = (Hashtable)cpLunDetails.get(lunKey);
            double lunStatus = -5.0;
            double lunCapacity = -5.0;
            double lunCapacityUsed = -5.0;
            double lunCapacityReserved = -5.0;
            double lunCapacityFree = -5.0;
            double lunUsedPercent = -5.0;
            double lunIsSsd = -5.0;
            double lunHealth = -5.0;
            if (hashtable != null) {
              // State is mapped to the same codes as in the first pass, and capacity values use
              // the same truncating division to megabytes.
              if (hashtable.containsKey("state")) {
                String dataname = (String)hashtable.get("state");
                if (dataname != null) {
                  if (dataname.equalsIgnoreCase("ok")) {
                    lunStatus = 1.0;
                  } else if (dataname.equalsIgnoreCase("error")) {
                    lunStatus = 3.0;
                  } else if (dataname.equalsIgnoreCase("off")) {
                    lunStatus = 2.0;
                  } else if (dataname.equalsIgnoreCase("unknownState")) {
                    lunStatus = 0.0;
                  } else if (dataname.equalsIgnoreCase("unknown")) {
                    lunStatus = 0.0;
                  } else if (dataname.equalsIgnoreCase("lostCommunication")) {
                    lunStatus = 4.0;
                  } else if (dataname.equalsIgnoreCase("degraded")) {
                    lunStatus = 5.0;
                  } else if (dataname.equalsIgnoreCase("quiesced")) {
                    lunStatus = 6.0;
                  }
                }
              }

              if (measureCount >= 24) {
                if (hashtable.containsKey("health")) {
                  Long hashtable_data = (Long)hashtable.get("health");
                  if (hashtable_data != null) {
                    lunHealth = hashtable_data.longValue();
                  }
                }
                if (hashtable.containsKey("isSsd")) {
                  Long hashtable_data = (Long)hashtable.get("isSsd");
                  if (hashtable_data != null) {
                    lunIsSsd = hashtable_data.longValue();
                  }
                }
                if (hashtable.containsKey("capacity")) {
                  Long hashtable_data = (Long)hashtable.get("capacity");
                  if (hashtable_data != null) {
                    lunCapacity = hashtable_data.longValue()/this.convertByteToMB;
                  }
                }
                if (hashtable.containsKey("capacityUsed")) {
                  Long hashtable_data = (Long)hashtable.get("capacityUsed");
                  if (hashtable_data != null) {
                    lunCapacityUsed = hashtable_data.longValue()/this.convertByteToMB;
                  }
                }
                if (hashtable.containsKey("capacityReserved")) {
                  Long hashtable_data = (Long)hashtable.get("capacityReserved");
                  if (hashtable_data != null) {
                    lunCapacityReserved = hashtable_data.longValue()/this.convertByteToMB;
                  }
                }
                // Same rule as in the first pass: free and used percent are set only for used
                // between 0 and a positive capacity.
                if (lunCapacityUsed >= 0 && lunCapacity > 0 && lunCapacityUsed <= lunCapacity) {
                  lunCapacityFree = lunCapacity - lunCapacityUsed;
                  lunUsedPercent = (lunCapacityUsed/lunCapacity)*100 ;
                }
              }
            }
            // Slot 19 always receives lunStatus, which stays -5.0 when the details have no state
            // or an unlisted one.
            sampleArray.set( 19, new Double( lunStatus ) );
            if (measureCount >= 24) {
              sampleArray.set( 23, new Double( lunCapacity ) );
              sampleArray.set( 24, new Double( lunCapacityUsed ) );
              sampleArray.set( 25, new Double( lunCapacityReserved ) );
              sampleArray.set( 26, new Double( lunCapacityFree ) );
              sampleArray.set( 27, new Double( lunUsedPercent ) );
              sampleArray.set( 28, new Double( lunIsSsd ) );
              sampleArray.set( 29, new Double( lunHealth ) );
            }
            lunList.put( lunKey, sampleArray );
          }
        }
      }

      // This pass adds the path count and VM disk count to every row and only then calls
      // addNewMeasure, once for each LUN key in lunList.
      if (lunList != null && lunList.size() > 0) {
        Enumeration lunKeys = lunList.keys();
        while (lunKeys.hasMoreElements()) {
          String kerName = (String)lunKeys.nextElement();
          ArrayList metricList = (ArrayList)lunList.get(kerName);
          // The path count is the number of runtime names getPaths collected for the LUN, e.g.
          // four blocks naming it give 4.0. A row of length 20 has no slot 20 yet, so the count is
          // appended; a longer row already has slot 20 from the first pass and it is overwritten.
          if (measureCount >= 21 && multiPathDt != null && multiPathDt.containsKey(kerName)) {
            ArrayList tPaths = (ArrayList)multiPathDt.get(kerName);
            if (tPaths != null) {
              double tnewpaths = (double)tPaths.size();
              if (metricList != null && metricList.size() == 20) {
                metricList.add(20, new Double(tnewpaths));
              } else {
                metricList.set(20, new Double(tnewpaths));
              }
            }
          }
          // Slot 32 receives the number of VM disk entries reported for the LUN. It is appended
          // when the row stops at 32 and overwritten otherwise. LUNs absent from the VM disk table
          // get -5.0 in that slot.
          if (measureCount >= 33) {
            if (vmDiskPerfDt != null && vmDiskPerfDt.containsKey(kerName)) {
              Hashtable vmDiskPerfData = (Hashtable)vmDiskPerfDt.get(kerName);
              if (vmDiskPerfData != null && vmDiskPerfData.size()>0) {
                double tVmDiskCount = (double)vmDiskPerfData.size();
                if (metricList != null && metricList.size() == 32) {
                  metricList.add(32, new Double(tVmDiskCount));
                } else {
                  metricList.set(32, new Double(tVmDiskCount));
                }

                // Records, for each LUN with VM disk entries, the names of those entries; empty
                // names are dropped.
                ArrayList vmDiskNameList = new ArrayList();

                Enumeration es = vmDiskPerfData.keys();
                while(es.hasMoreElements()) {
                  String dname = (String)es.nextElement();
                  if( dname != null && dname.length() > 0 ) {
                    vmDiskNameList.add( new String( dname) );
                  }
                }
                ht_vmData.put( kerName, vmDiskNameList );
              }
            } else if (metricList != null && metricList.size() == 32) {
              metricList.add(32, new Double(-5.0));
            } else {
              metricList.set(32, new Double(-5.0));
            }
          }
          // Each row is handed over only after all three passes have finished writing into it.
          addNewMeasure( kerName, metricList );
        }
      }

      //Below is for disk
      if(vmDiskPerfDt != null && vmDiskPerfDt.size() > 0) {
        // For each top-level entry of the VM disk table, the readings of every inner entry are
        // sorted into per-metric lists of [inner name, value] pairs and stored under the top-level
        // name.
        Enumeration es = vmDiskPerfDt.keys();

        while(es.hasMoreElements()) {

          String dname = (String)es.nextElement();

          // These lists are new for each top-level entry, so pairs from different entries never
          // mix.
          ArrayList writeRateList = new ArrayList();
          ArrayList readRateList = new ArrayList();
          ArrayList commandsIssuedList = new ArrayList();
          ArrayList readReqList = new ArrayList();
          ArrayList writeReqList = new ArrayList();
          ArrayList tavgCmdIssuedPerList = new ArrayList();
          ArrayList tavgReadRequestsPerList = new ArrayList();
          ArrayList tavgWriteRequestsPerList = new ArrayList();
          ArrayList resetsList = new ArrayList();
          Hashtable htVmDisk = (Hashtable)vmDiskPerfDt.get(dname);

          if(htVmDisk != null && htVmDisk.size() > 0) {

            Enumeration esKeys = htVmDisk.keys();
            while(esKeys.hasMoreElements()) {
              String tName = (String)esKeys.nextElement();
              // The inner table maps a metric key to a Double. A missing or empty inner table adds
              // no pairs, but the top-level name still gets its lists below.
              Hashtable tHash = (Hashtable)htVmDisk.get(tName);

              if(tHash != null && tHash.size() > 0)  {
                Enumeration ess = tHash.keys();

                while(ess.hasMoreElements()) {
                  String key = (String)ess.nextElement();


                  // Same rules as the LUN pass: a non-Double value fails the cast, and negatives
                  // become -5.0.
                  double metricVal = ((Double)tHash.get(key)).doubleValue();
                  if (metricVal < 0) {
                    metricVal = -5.0;
                  }

                  String tempStr = key.toLowerCase();
                  /*
                   * Request and command counts are divided by the measure time;
                   * "average ... per second" values are collected separately and,
                   * when present, replace those counts.
                   */
                  if((tempStr.indexOf("disk read requests") < 0 && tempStr.indexOf("read requests") < 0) || tempStr.startsWith("average read requests per second")) {
                    if((tempStr.indexOf("disk write requests") < 0 && tempStr.indexOf("write requests") < 0) || tempStr.startsWith("average write requests per second")) {
                      if((tempStr.indexOf("disk commands issued") < 0 && tempStr.indexOf("commands issued") < 0 )|| tempStr.startsWith("average commands issued per second")) {
                        // Unlike the LUN pass, there are no latency, abort or queue branches here.
                        // Keys that match none of the tested texts and are not per-second averages
                        // are dropped.
                        if((tempStr.indexOf("disk write rate") < 0 && tempStr.indexOf("write rate") < 0)) {
                          if((tempStr.indexOf("disk read rate") < 0 && tempStr.indexOf("read rate") < 0)) {
                            if((tempStr.indexOf("disk bus resets") < 0 && tempStr.indexOf("bus resets") < 0)) {
                              if(tempStr.indexOf("average read requests per second") >= 0) {
                            	// Average per-second values are kept as read, with no division or
                            	// rounding.
                            	ArrayList tList = new ArrayList();
                                Double value= new Double(metricVal);
                                tList.add(tName);
                                tList.add(value);
                                tavgReadRequestsPerList.add(tList);
                              } else if(tempStr.indexOf("average write requests per second") >= 0) {

                            	ArrayList tList = new ArrayList();
                                Double value= new Double(metricVal);
                                tList.add(tName);
                                tList.add(value);
                                tavgWriteRequestsPerList.add(tList);

                              } else if(tempStr.indexOf("average commands issued per second") >= 0) {

                            	ArrayList tList = new ArrayList();
                                Double value= new Double(metricVal);
                                tList.add(tName);
                                tList.add(value);
                                tavgCmdIssuedPerList.add(tList);

                              }
                            } else {
                              // " Disk Bus Resets"
                              if(metricVal >= 0) {
                                // Bus resets are divided by measureTime but not rounded, e.g. 10
                                // over 20 gives 0.5.
                                metricVal = metricVal / measureTime;
                              }

                              //Adding for bus resets
                              ArrayList busReset = new ArrayList();
                              Double value= new Double(metricVal);
                              busReset.add(tName);
                              busReset.add(value);

                              resetsList.add(busReset);
                            }
                          } else {
                            // " Disk Read Rate"
                            if(metricVal >= 0) {
                              // Read rate is divided by 1024, e.g. 1536 gives 1.5.
                              metricVal = metricVal/1024;
                            }
                            //Adding for throughput
                            ArrayList readRate = new ArrayList();
                            Double value= new Double(metricVal);
                            readRate.add(tName);
                            readRate.add(value);

                            readRateList.add(readRate);
                          }
                        } else {
                          //" Disk Write Rate"
                          if(metricVal >= 0) {
                            metricVal = metricVal/1024;
                          }
                          //Adding for throughput
                          ArrayList writeRate = new ArrayList();
                          Double value= new Double(metricVal);

                          writeRate.add(tName);
                          writeRate.add(value);

                          writeRateList.add(writeRate);
                        }
                      } else {
                        // "Disk commands issued"
                        if(metricVal >= 0) {
                          metricVal = metricVal / measureTime;
                        }
                        // Commands issued are divided by measureTime and rounded with ties to
                        // even, e.g. 90 / 20 = 4.5 becomes 4.0.
                        double tmpDouble = Math.rint(metricVal);
                        //Adding for command issued
                        ArrayList cmdIssued = new ArrayList();
                        Double value= new Double(tmpDouble);

                        cmdIssued.add(tName);
                        cmdIssued.add(value);

                        commandsIssuedList.add(cmdIssued);
                      }
                    } else {
                      // "Disk write requests"
                      if(metricVal >= 0) {
                        metricVal = metricVal / measureTime;
                      }
                      double tempStatMetric = Math.rint(metricVal);

                      //Adding for IoRequests write
                      ArrayList writeIoReq = new ArrayList();
                      Double value= new Double(tempStatMetric);

                      writeIoReq.add(tName);
                      writeIoReq.add(value);

                      writeReqList.add(writeIoReq);
                    }
                  } else {
                    // "Disk read requests"
                    if(metricVal >= 0) {
                      metricVal = metricVal / measureTime;
                    }
                    // e.g. 610 read requests over 20 give 30.5, which rounds to 30.0.
                    double tempStatMetric = Math.rint(metricVal);
                    //Adding for IoRequests read
                    ArrayList readIoReq = new ArrayList();
                    Double value= new Double(tempStatMetric);
                    readIoReq.add(tName);
                    readIoReq.add(value);

                    readReqList.add(readIoReq);
                  }
                }
              }
            }
          }
          // per-second averages, when present, replace the divided counts
          if(tavgReadRequestsPerList != null && tavgReadRequestsPerList.size() > 0 ) {
            // The whole count list is swapped for the average list. If any inner entry reported an
            // average, inner entries that only reported counts lose their pair for that metric.
            readReqList = (ArrayList)tavgReadRequestsPerList.clone();
          }
          if(tavgWriteRequestsPerList != null && tavgWriteRequestsPerList.size() > 0 ){
            writeReqList = (ArrayList)tavgWriteRequestsPerList.clone();
          }
          if(tavgCmdIssuedPerList != null && tavgCmdIssuedPerList.size() > 0 ){
            commandsIssuedList = (ArrayList)tavgCmdIssuedPerList.clone();
          }
          // Each top-level name reported in the VM disk table gets a list in all six tables, empty
          // when nothing matched.
          diskWriteRateDt.put(dname, writeRateList);
          diskReadRateDt.put(dname, readRateList);
          cmdIssuedDt.put(dname, commandsIssuedList);
          diskReadReqDt.put(dname, readReqList);
          diskWriteReqDt.put(dname, writeReqList);
          diskBusResetsDt.put(dname, resetsList );
        }
      }
      //End of DISK
    }
  }

  /**
   * Groups runtime path names by LUN. Each block holding both RuntimeName and LunName adds its
   * runtime name to that LUN's list, in enumeration order and keeping duplicates. e.g. blocks
   * (rt1, lunA) and (rt2, lunA) give lunA mapped to both. Returns null for a null or empty input,
   * and an empty table when no block has both names.
   */
  public Hashtable getPaths(Hashtable hostMultPathDt) {

    Hashtable pathtable = null;
    ArrayList pathList = null;
    if(hostMultPathDt!= null && hostMultPathDt.size() > 0) {
        pathtable = new Hashtable();
        Enumeration blockKeys = hostMultPathDt.keys();
        while(blockKeys.hasMoreElements()) {

          String blockKey = (String)blockKeys.nextElement();
          Hashtable blockDetails = (Hashtable)hostMultPathDt.get(blockKey);
          // get RuntimeName and LunName of each block.

          if(blockDetails!= null && blockDetails.containsKey("RuntimeName") && blockDetails.containsKey("LunName")) {
            String runTimeName = (String)blockDetails.get("RuntimeName");
            String LunName = (String)blockDetails.get("LunName");
            pathList = new ArrayList();

            // A null LunName value would make this lookup throw, since Hashtable rejects null
            // keys. An existing list is changed in place, so putting it back re-stores the same
            // list.
            if(pathtable!= null && pathtable.containsKey(LunName)) {
              pathList = (ArrayList)pathtable.get(LunName);
              pathList.add(runTimeName);
              pathtable.put(LunName, pathList);
            } else {
              pathList.add(runTimeName);
              pathtable.put(LunName, pathList);
            }
          }
        }
      }

    return pathtable;

  }


  /**
   * Builds one text per LUN named in the multipath blocks: display name, runtime name, LUN number,
   * LUN type and acceleration, joined by ~!~ with - for each missing part, e.g. Disk
   * A~!~rt1~!~3~!~typeA~!~-. When several blocks name the same LUN, the one enumerated last
   * decides the text. The local table shadows the field of the same name; computeMeasures assigns
   * the result to that field.
   */
  private Hashtable getLunStatusDetail(Hashtable hostLunDt, Hashtable hostMultPathDt) {
    Hashtable lunStusDt = new Hashtable();

    if(hostMultPathDt != null && hostMultPathDt.size()>0) {

      Enumeration blkkeys = hostMultPathDt.keys();

      while(blkkeys.hasMoreElements()) {
        String blockKey = (String) blkkeys.nextElement();
        Hashtable blockDetails = (Hashtable)hostMultPathDt.get(blockKey);
        if(blockDetails != null) {
          //Now Get RuntimeName, LunName and LunNumber.
          String exStatus = "-";
          // A block with no LunName key keeps the empty string as its key, while a null or empty
          // LunName value becomes -.
          String LunName = "";

          String RunTimeName = "-";
          String LunNumber = "-";
          String exLunType = "-";
          String exAcceleration = "-";

          if(blockDetails.containsKey("RuntimeName")) {
            RunTimeName = (String)blockDetails.get("RuntimeName");
            if(RunTimeName==null || RunTimeName.length()==0){
              RunTimeName = "-";
            }
          }

          if(blockDetails.containsKey("LunName")) {
            LunName = (String)blockDetails.get("LunName");
            if(LunName == null || LunName.length()==0 ){
              LunName = "-";
            }
          }
          if(blockDetails.containsKey("LunNumber")) {
            // A LunNumber that is not an Integer throws inside the try and is ignored, leaving -.
            try
            {
              Integer iLunNumber = (Integer)blockDetails.get("LunNumber");
              if(iLunNumber != null) {
                LunNumber = String.valueOf(iLunNumber);
              }
            }
            catch (Exception e) {}
          }
          // Display name, type and acceleration come from the LUN details under the same name. A
          // LUN without details keeps - for all three.
          if(hostLunDt != null && hostLunDt.containsKey(LunName)) {
            Hashtable lunDetails = (Hashtable)hostLunDt.get(LunName);
            if(lunDetails != null) {
              if(lunDetails.containsKey("displayName")) {
                exStatus = (String)lunDetails.get("displayName");
                if(exStatus == null || exStatus.length() == 0){
                  exStatus = "-";
                }
              }
              if(lunDetails.containsKey("LunType")) {
                exLunType = (String)lunDetails.get("LunType");
                if(exLunType == null || exLunType.length() == 0){
                  exLunType = "-";
                }
              }

              // Acceleration is the text after the first vstorage in the lower-cased, trimmed
              // value, e.g. x vStorage on gives " on". A value without vstorage leaves -, and a
              // non-String value fails the cast.
              if(lunDetails.containsKey("HwrAcceleration")) {
                String hwrAcceleration = (String)lunDetails.get("HwrAcceleration");
                hwrAcceleration = hwrAcceleration.toLowerCase();
                hwrAcceleration = hwrAcceleration.trim();
                if(hwrAcceleration != null) {
                  if(hwrAcceleration.indexOf("vstorage") >= 0) {
                    exAcceleration =hwrAcceleration.substring(hwrAcceleration.indexOf("vstorage") + 8, hwrAcceleration.length());
                  }
                }
              }
            }
          }
          String value = exStatus +"~!~" + RunTimeName +"~!~"+ LunNumber +"~!~"+ exLunType + "~!~" +exAcceleration;
          lunStusDt.put(LunName,value);
        }
      }
    }
    return lunStusDt;
  }
  /**
   * Bytes per megabyte, 1,048,576, kept as a long, so each byte count divided by it is a
   * whole-number division.
   */
  private long convertByteToMB = (1024*1024);
  /**
   * These six tables map each top-level VM disk name to its list of [inner name, value] pairs for
   * one metric. computeMeasures replaces them on every run.
   */
  public Hashtable diskWriteRateDt = new Hashtable();
  public Hashtable diskReadRateDt = new Hashtable();
  public Hashtable cmdIssuedDt = new Hashtable();
  public Hashtable diskReadReqDt = new Hashtable();
  public Hashtable diskWriteReqDt = new Hashtable();
  public Hashtable diskBusResetsDt = new Hashtable();
  /**
   * multiPathDt, ht_vmData and lunStusDt are keyed by LUN name and hold the path names, VM disk
   * names and ~!~-joined status text built in computeMeasures.
   */
  public Hashtable multiPathDt = new Hashtable();
  public Hashtable ht_vmData = new Hashtable();
  public Hashtable lunStusDt = new Hashtable();
  /**
   * Divisor for count readings (requests, commands issued, aborts and bus resets), e.g. 100 read
   * requests give 5.0.
   */
  int measureTime = 20;

  /**
   * Gives every public table a new empty instance. Any reference to an old table taken before this
   * call still sees the old contents.
   */
  @Override
  public void freeTest() {
    diskWriteRateDt = new Hashtable();
    diskReadRateDt = new Hashtable();
    cmdIssuedDt = new Hashtable();
    diskReadReqDt = new Hashtable();
    diskWriteReqDt = new Hashtable();
    diskBusResetsDt = new Hashtable();
    multiPathDt = new Hashtable();
    lunStusDt = new Hashtable();
    ht_vmData = new Hashtable();
  }

  /**
   * Set from report_dd_for_multipath in the constructor; false unless that parameter is yes or
   * true.
   */
  public boolean showDDForMPath = false;
  /**
   * Builds the test from the command-line arguments and runs a single computeMeasures pass with an
   * empty table.
   */
  public static void main(String[] args) {
    EsxLunsTest esx = new EsxLunsTest(args);
    Hashtable hTestTable = new Hashtable();

    esx.computeMeasures(hTestTable);

  }

}
