package unnamed;
import com.vmware.vim25.ManagedObjectReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>Title: VCTestBase</p>
 *
 */
public class VCTestBase extends GenericTest {

  public long lastRunTime = System.currentTimeMillis();


  /**
   * Turns datastore counter readings into one 9-slot list per datastore token. Slots: 0 write
   * requests/s, 1 read requests/s, 2 write latency, 3 read latency, 4 SIOC normalized latency, 5
   * SIOC aggregated IOPS, 6 read rate, 7 write rate, 8 SIOC active time percentage. Slots with no
   * reading hold -5.
   */
  public Hashtable getDSPerfData(Hashtable dataStoreMetrics) {

    Hashtable finalDSMeasures = new Hashtable();


    Double MinusFiveDouble = new Double(-5);

    lastRunTime = System.currentTimeMillis();

    if (dataStoreMetrics != null && dataStoreMetrics.size() > 0) {

      Enumeration dsIds = dataStoreMetrics.keys();

      while (dsIds.hasMoreElements()) {

        double writeRequests = -5;
        double readRequests = -5;
        double writeLatency = -5;
        double readLatency = -5;
        double aggSICTRL = -5;
        double sIOCIOPS = -5;
        double readRate = -5;
        double writeRate = -5;

        double actiTime = -5;



        lastRunTime = System.currentTimeMillis();
        String key = (String) dsIds.nextElement();

        String perfRef = "";

        Double value = (Double) dataStoreMetrics.get(key);

        String sarasToken = "";
        // The token is whatever follows the last '#'. A key "...#ds1" gives "ds1". A key with no
        // '#' gives the whole key, and a key ending in '#' leaves the token empty, so those
        // readings all share the "" entry.
        int iIndex = key.lastIndexOf("#");
        int len = key.length();
        if ( (iIndex + 1) < len) {
          sarasToken = key.substring(iIndex + 1, len);
        }
        String lowerKey = key.toLowerCase();


        // Negative readings are skipped before any branch, so the value >= 0.0 tests below always
        // pass and their -5 fallbacks are never taken. A null value would throw here on unboxing.
        if (value < 0.0) {
          continue;
        }

        // Branch order matters because matching is by substring on the lower-cased key. A key is
        // handled only by the first branch it contains, so a key holding several phrases lands in
        // the earliest slot.
        if (lowerKey.indexOf("average write requests per second") >= 0) {

          if ( value >= 0.0) {
            writeRequests = value.doubleValue();
          }
          else {
            writeRequests = -5;
          }
          ArrayList list = null;

          if (finalDSMeasures.containsKey(sarasToken)) { // add WriteRequests

            list = (ArrayList) finalDSMeasures.get(sarasToken);

            if (list != null) {
              // Existing lists only take an update when they hold at least 8 entries. Lists built
              // here always hold 9, so every reading after the first for a token fills its slot.
              if (list.size() >= 8) {
                list.set(0, new Double(writeRequests));
              }
            }
            finalDSMeasures.put(sarasToken, list);

          }
          else {
            // The new list is always built with 9 entries: the reading in its own slot and -5 in
            // the other eight.
            list = new ArrayList(measureCount);
            list.add(new Double(writeRequests));
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            // add key value
            finalDSMeasures.put(sarasToken, list);
          }

        }
        else if (lowerKey.indexOf(
            "average read requests per second") >=
                 0) {
          lastRunTime = System.currentTimeMillis();
          if ( value >= 0.0) {
            readRequests = value.doubleValue();
          }
          else {
            readRequests = -5;
          }
          ArrayList list = null;

          if (finalDSMeasures.containsKey(sarasToken)) { // add readRequests

            list = (ArrayList) finalDSMeasures.get(sarasToken);

            if (list != null) {
              if (list.size() >= 8) {
                list.set(1, new Double(readRequests));
              }
            }
            finalDSMeasures.put(sarasToken, list);

          }
          else {
            list = new ArrayList(measureCount);
            list.add( MinusFiveDouble);
            list.add(new Double(readRequests));
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            // add key value
            finalDSMeasures.put(sarasToken, list);
          }

        }

        // write latency part
        else if (lowerKey.indexOf("write latency") >= 0) {

          if ( value >= 0.0) {
            // Divided by 1000, so 2500 becomes 2.5.
            writeLatency = (value.doubleValue()) / 1000.0;
          }
          else {
            writeLatency = -5;
          }
          ArrayList list = null;

          if (finalDSMeasures.containsKey(sarasToken)) { // add WriteLatency

            list = (ArrayList) finalDSMeasures.get(sarasToken);

            if (list != null) {
              if (list.size() >= 8) {
                list.set(2, new Double(writeLatency));
              }
            }
            finalDSMeasures.put(sarasToken, list);

          }
          else {
            list = new ArrayList(measureCount);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(new Double(writeLatency));
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            // add key value
            finalDSMeasures.put(sarasToken, list);
          }

        }

        // read latency part
        else if (lowerKey.indexOf("read latency") >=
                 0) {
          lastRunTime = System.currentTimeMillis();
          if ( value >= 0.0) {
            readLatency = (value.doubleValue()) / 1000.0;
          }
          else {
            readLatency = -5;
          }
          ArrayList list = null;

          if (finalDSMeasures.containsKey(sarasToken)) { // add ReadLatency

            list = (ArrayList) finalDSMeasures.get(sarasToken);

            if (list != null) {
              if (list.size() >= 8) {
                list.set(3, new Double(readLatency));
              }
            }
            finalDSMeasures.put(sarasToken, list);

          }
          else {
            list = new ArrayList(measureCount);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(new Double(readLatency));
            list.add(MinusFiveDouble);

            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            // add key value
            finalDSMeasures.put(sarasToken, list);
          }

        }
        // sioc part
        else if (lowerKey.indexOf("storage i/o control normalized latency") >= 0) {
          if ( value >= 0.0) {
            // Divided by 1,000,000, so 1500000 becomes 1.5.
            aggSICTRL = (value.doubleValue()) / 1000000.0;
          }
          else {
            aggSICTRL = -5;
          }
          ArrayList list = null;
          if (finalDSMeasures.containsKey(sarasToken)) { // add aggSICTRL

            list = (ArrayList) finalDSMeasures.get(sarasToken);

            if (list != null) {
              if (list.size() >= 8) {
                list.set(4, new Double(aggSICTRL));
              }
            }
            finalDSMeasures.put(sarasToken, list);

          }
          else {
            list = new ArrayList(measureCount);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(new Double(aggSICTRL));

            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            // add key value
            finalDSMeasures.put(sarasToken, list);
          }

        }
        // IOPS Part
        else if (lowerKey.indexOf(
            "storage i/o control aggregated iops") >=
                 0) {
          lastRunTime = System.currentTimeMillis();
          if ( value >= 0.0) {
            sIOCIOPS = (value.doubleValue());
          }
          else {
            sIOCIOPS = -5;
          }
          ArrayList list = null;

          if (finalDSMeasures.containsKey(sarasToken)) {  // add sIOCIOPS

            list = (ArrayList) finalDSMeasures.get(sarasToken);

            if (list != null) {
              if (list.size() >= 8) {
                list.set(5, new Double(sIOCIOPS));
              }
            }
            finalDSMeasures.put(sarasToken, list);

          }
          else {
            list = new ArrayList(measureCount);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            list.add(new Double(sIOCIOPS));
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            // add key value
            finalDSMeasures.put(sarasToken, list);
          }

        }
        else if (lowerKey.indexOf("read rate") >=
                 0) {

          if ( value >= 0.0) {
            // Divided by 1024, so 2048 becomes 2.0.
            readRate = (value.doubleValue()) / 1024;


          }
          else {
            readRate = -5;
          }
          ArrayList list = null;

          if (finalDSMeasures.containsKey(sarasToken)) { //add readRate

            list = (ArrayList) finalDSMeasures.get(sarasToken);

            if (list != null) {
              if (list.size() >= 8) {
                list.set(6, new Double(readRate));
              }
            }
            finalDSMeasures.put(sarasToken, list);

          }
          else {
            list = new ArrayList(measureCount);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            list.add(new Double(readRate));
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            // add key value
            finalDSMeasures.put(sarasToken, list);
          }

        }
        else if (lowerKey.indexOf("write rate") >=
                 0) {
          lastRunTime = System.currentTimeMillis();

          if ( value >= 0.0) {
            writeRate = value.doubleValue() / 1024;

          }
          else {
            writeRate = -5;
          }
          ArrayList list = null;

          if (finalDSMeasures.containsKey(sarasToken)) { // add write rate

            list = (ArrayList) finalDSMeasures.get(sarasToken);

            if (list != null) {
              if (list.size() >= 8) {
                list.set(7, new Double(writeRate));
              }
            }
            finalDSMeasures.put(sarasToken, list);

          }
          else {
            list = new ArrayList(measureCount);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(new Double(writeRate));
            list.add(MinusFiveDouble);


            // add key value
            finalDSMeasures.put(sarasToken, list);
          }

        }
        else if (lowerKey.indexOf(
            "storage i/0 control active time percentage") >=
                 0 ||
                 lowerKey.indexOf(
                     "storage i/o control active time percentage") >= 0) {

          if ( value >= 0.0) {
            actiTime = (value.doubleValue());
          }
          else {
            actiTime = -5;
          }
          ArrayList list = null;

          if (finalDSMeasures.containsKey(sarasToken)) { // add active time percentage

            list = (ArrayList) finalDSMeasures.get(sarasToken);

            if (list != null) {
              if (list.size() >= 8) {
                // Slot 8 is the ninth entry. The size check only guarantees 8 entries, so this
                // relies on the list having the full 9 that the builders here always add.
                list.set(8, new Double(actiTime));
              }
            }
            finalDSMeasures.put(sarasToken, list);

          }
          else {
            list = new ArrayList(measureCount);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(new Double(actiTime));

            // add key value
            finalDSMeasures.put(sarasToken, list);
          }

        }

      }

    }

    lastRunTime = System.currentTimeMillis();

    return finalDSMeasures;
  }


  /**
   * Groups datastore file sizes by the host name from each datastore's "DataStoreMob" table. For
   * each host it returns "StorageMeasures" with four MB totals (disk, vmsn/delta, swap/mem, other)
   * and "StorageDD" with five per-file size tables. Empty or null input gives an empty table.
   */
  private Hashtable getDatastoreFiles(Hashtable dataStoreFiles) {

    lastRunTime = System.currentTimeMillis();
    // 1048576 bytes per MB, so 5242880 bytes gives 5.0.
    double totalSize_MB = (1024 * 1024);

    Hashtable SPTable = null;

    Hashtable vmDSSizeTable = null;
    Hashtable dsDSSizeTable = null;
    Hashtable FinalDSTable = new Hashtable();


    if (dataStoreFiles != null && dataStoreFiles.size() > 0) {

      Enumeration dsKey = dataStoreFiles.keys();

      vmDSSizeTable = new Hashtable();
      dsDSSizeTable = new Hashtable();
      FinalDSTable = new Hashtable();
      while (dsKey.hasMoreElements()) {
        lastRunTime = System.currentTimeMillis();
        String dsIp = (String) dsKey.nextElement();
        Hashtable dsLevelData = (Hashtable) dataStoreFiles.get(dsIp);
        Hashtable dsURLHostNameTable = new Hashtable();
        if (dsLevelData != null && dsLevelData.size() > 0) {
          if (dsLevelData.containsKey("DataStoreMob")) {
            dsURLHostNameTable = (Hashtable) dsLevelData.get("DataStoreMob");
          }
          if (dsLevelData.containsKey("vSphereDiskFiles")) {
            Hashtable perDSUniqFileLst = (Hashtable) dsLevelData.get("vSphereDiskFiles");
            if (perDSUniqFileLst != null && perDSUniqFileLst.size() > 0) {
              Enumeration perDSUniqFileKey = perDSUniqFileLst.keys();
              while (perDSUniqFileKey.hasMoreElements()) {
                String filename = (String) perDSUniqFileKey.nextElement();
                if (filename != null && filename.length() > 0) {
                  int findex1 = filename.indexOf('[');
                  int findex2 = filename.indexOf(']');
                  // The file name is expected to look like "[name] path". The bracketed part,
                  // lower-cased and trimmed, is looked up among the host names. A name without
                  // both brackets throws here.
                  String ipAddress = filename.substring(findex1 + 1, findex2).toLowerCase().trim();
                  // get the ds host name
                  String hostip2 = "";
                  // When the bracketed name is not found, hostip2 stays "", so all such files are
                  // pooled under the "" key.
                  if (dsURLHostNameTable != null && dsURLHostNameTable.containsKey(ipAddress)) {
                    hostip2 = (String) dsURLHostNameTable.get(ipAddress);
                  }
                  ArrayList sizeLst = (ArrayList) perDSUniqFileLst.get(filename);
                  String storagePath = filename.substring(findex2 + 1, filename.length());
                  // Files are keyed by the path after ']'. A later file with the same path on the
                  // same host replaces the earlier one.
                  if (vmDSSizeTable != null && vmDSSizeTable.containsKey(hostip2)) {
                    // update the data to be added
                    Hashtable vmTotalExisting = (Hashtable) vmDSSizeTable.get(hostip2);
                    vmTotalExisting.put(storagePath, sizeLst);
                    vmDSSizeTable.put(hostip2, vmTotalExisting);
                  }
                  else {
                    Hashtable newData = new Hashtable();
                    newData.put(storagePath, sizeLst);
                    vmDSSizeTable.put(hostip2, newData);
                  }
                } // if valid file name is there.
              }
            } // if dsVMfiles size > 0
          } // If files contains dSData
        } // if Per ds data > 0
      }

      SPTable = new Hashtable();

      if (vmDSSizeTable != null && vmDSSizeTable.size() > 0) {
        Enumeration esxkey = vmDSSizeTable.keys();
        // the last size read is kept when a file has no size entry
        Long datastoreUsedSize = null;
        //checks for each datastore host its file sizes
        while (esxkey.hasMoreElements()) {
          lastRunTime = System.currentTimeMillis();
          // 0 diskSize,
          // 1 vmsn,deltadisksize,
          // 2 swap,memSize,
          // 3 snapsize

          double diskSize = 0.0d;
          double vmsnSize = 0.0d;
          double vswpSize = 0.0d;
          double snapsizeSize = 0.0d;
          String perDSKey2 = (String) esxkey.nextElement();
          Hashtable perDSFiles2 = (Hashtable) vmDSSizeTable.get(perDSKey2); // all the files
          Hashtable vmDiskSizeTableByDatastore = new Hashtable();
          Hashtable vmDMSizeTable = new Hashtable();
          Hashtable vmSWPSizeTableByDatastore = new Hashtable();
          Hashtable vmLastSnapSizeTable = new Hashtable();
          Hashtable allFilesSizeTable = new Hashtable();
          if (perDSFiles2 != null) {

            Enumeration fileKeyData = perDSFiles2.keys();

            while (fileKeyData.hasMoreElements()) {
              lastRunTime = System.currentTimeMillis();
              String fileKeyName = (String) fileKeyData.nextElement();
              ArrayList diskFileData = (ArrayList) perDSFiles2.get(fileKeyName); // get the individual file data
              String dsPath = null;
              // A list needs at least two entries: a path and a Long size. Otherwise
              // datastoreUsedSize keeps the previous file's size, and it is null for the first
              // file, which throws below.
              if (diskFileData != null && diskFileData.size() > 1) {
                dsPath = (String) diskFileData.get(0);
                datastoreUsedSize = (Long) diskFileData.get(1);
              }
              double dSize = datastoreUsedSize.doubleValue() / totalSize_MB;
              allFilesSizeTable.put(fileKeyName, new Double(dSize));
              // The suffix checks are tested in order, and anything not matching flat.vmdk, vmsn,
              // delta.vmdk, vswp or vmem is counted under slot 3.
              if (fileKeyName.endsWith("flat.vmdk")) {
                // Setting the first value and then adding gives the same result as a plain running
                // sum from 0.
                if (diskSize == 0.0) {
                  diskSize = dSize;
                }
                else {
                  diskSize = diskSize + dSize;
                }
                vmDiskSizeTableByDatastore.put(fileKeyName, new Double(dSize));
              }
              else if (fileKeyName.endsWith(".vmsn") ||fileKeyName.endsWith("delta.vmdk")) {
                if (vmsnSize == 0.0) {
                  vmsnSize = dSize;
                }
                else {
                  vmsnSize = vmsnSize + dSize;
                }
                vmDMSizeTable.put(fileKeyName, new Double(dSize));
              }
              else if (fileKeyName.endsWith(".vswp") || fileKeyName.endsWith(".vmem")) {
                if (vswpSize == 0.0) {
                  vswpSize = dSize;
                }
                else {
                  vswpSize = vswpSize + dSize;
                }
                vmSWPSizeTableByDatastore.put(fileKeyName, new Double(dSize));
              }
              else {
                if (snapsizeSize == 0.0) {
                  snapsizeSize = dSize;
                }
                else {
                  snapsizeSize = snapsizeSize + dSize;
                }
                vmLastSnapSizeTable.put(fileKeyName, new Double(dSize));
              }
            }
          }
          // The order here is the one readers of "StorageDD" index by: disk, vmsn/delta, swap/mem,
          // other, then all files.
          ArrayList sizeTablesLst = new ArrayList();
          sizeTablesLst.add(vmDiskSizeTableByDatastore);
          sizeTablesLst.add(vmDMSizeTable);
          sizeTablesLst.add(vmSWPSizeTableByDatastore);
          sizeTablesLst.add(vmLastSnapSizeTable);
          sizeTablesLst.add(allFilesSizeTable);
          dsDSSizeTable.put(perDSKey2, sizeTablesLst);
          ArrayList measuresLst = new ArrayList();
          measuresLst.add(new Double(diskSize));
          measuresLst.add(new Double(vmsnSize));
          measuresLst.add(new Double(vswpSize));
          measuresLst.add(new Double(snapsizeSize));
          SPTable.put(perDSKey2, measuresLst); // add the one to main hashTable
        } // while ds esx Files exists.
      }
    }
    // Both tables exist only when the input was non-empty, so empty input returns an empty table
    // without either key.
    if (SPTable != null && dsDSSizeTable != null) {
      FinalDSTable.put("StorageMeasures", SPTable);
      FinalDSTable.put("StorageDD", dsDSSizeTable);
    }
    lastRunTime = System.currentTimeMillis();
    return FinalDSTable;
  }




  /**
   *
   * @param datastoreFiles Hashtable
   * @return Hashtable
   */
  public Hashtable parseDatastoreForVm(Hashtable datastoreFiles) {

    Hashtable final_Store_VMLst = new Hashtable();

    lastRunTime = System.currentTimeMillis();
    if (datastoreFiles != null && datastoreFiles.size() > 0) {
      Enumeration dsKeys = datastoreFiles.keys();
      while (dsKeys.hasMoreElements()) {
        lastRunTime = System.currentTimeMillis();
        ManagedObjectReference dsMor = (ManagedObjectReference) dsKeys.nextElement();
        if (dsMor != null) {
          Hashtable VMLst = (Hashtable) datastoreFiles.get(dsMor);
          if (VMLst != null && VMLst.size() > 0) {

            Enumeration vmJustKey = VMLst.keys();

            while (vmJustKey.hasMoreElements()) {
              lastRunTime = System.currentTimeMillis();
              String vmJustFile = (String) vmJustKey.nextElement();

              ArrayList lstDataStoresMoLst = new ArrayList();

              // The list fetched from the table is the same object, so adding to it updates the
              // entry; putting it back again changes nothing.
              if (final_Store_VMLst != null && final_Store_VMLst.containsKey(vmJustFile)) {
                lstDataStoresMoLst = (ArrayList) final_Store_VMLst.get(vmJustFile);
                lstDataStoresMoLst.add(dsMor);
                final_Store_VMLst.put(vmJustFile, lstDataStoresMoLst);
              }
              else {
                lstDataStoresMoLst = new ArrayList();
                lstDataStoresMoLst.add(dsMor);
                final_Store_VMLst.put(vmJustFile, lstDataStoresMoLst);
              }

            }
          }
        }
      }
    }
    lastRunTime = System.currentTimeMillis();
    return final_Store_VMLst;

  }




  /**
   * Inverts a datastore-to-host-list map into host reference -> list of datastore references. A
   * host listed twice under one datastore gets that datastore twice.
   */
  public Hashtable parseDatastoreForHost(Hashtable datastoreMobs) {
    lastRunTime = System.currentTimeMillis();
    Hashtable dataStoreHosts = new Hashtable();
    if (datastoreMobs != null && datastoreMobs.size() > 0) {
      Enumeration dsKeys = datastoreMobs.keys();

      while (dsKeys.hasMoreElements()) {
        lastRunTime = System.currentTimeMillis();
        ManagedObjectReference dsMor = (ManagedObjectReference) dsKeys.nextElement();

        if (dsMor != null) {

          ArrayList hostList = (ArrayList) datastoreMobs.get(dsMor);
          if (hostList != null && hostList.size() > 0) {
            for (int i = 0; i < hostList.size(); i++) {
              lastRunTime = System.currentTimeMillis();
              ManagedObjectReference epsxMor = (ManagedObjectReference) hostList.get(i);
              ArrayList dsHostMobs = new ArrayList();
              if (dataStoreHosts != null && dataStoreHosts.containsKey(epsxMor)) {
                dsHostMobs = (ArrayList)dataStoreHosts.get(epsxMor);
                dsHostMobs.add(dsMor);
                dataStoreHosts.put(epsxMor, dsHostMobs);
              }
              else {
                dsHostMobs = new ArrayList();
                dsHostMobs.add(dsMor);
                dataStoreHosts.put(epsxMor, dsHostMobs);
              }
            }
          }

        }
      }
    }
    lastRunTime = System.currentTimeMillis();
    return dataStoreHosts;

  }

}
