/*
 * Collects per-service network measures from a shared packet sniffer and returns them as a table
 * keyed by service name, one fifteen-slot long array per key. The constructor starts or reuses the
 * sniffer through startSniffer, which restarts it when its stored settings differ from this test's
 * parameters. getAllMeasures reads the sniffer's static counter lists under a lock and builds two
 * kinds of entries: configured names, whose duplicates are summed, and dynamic address:port pairs,
 * whose addresses are resolved to host names. The static result table and timestamp let repeated
 * calls within one period reuse the last result.
 */
package unnamed;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

public class ServicePerformance extends GenericTest {
  /**
   * Stays null if startSniffer throws in the constructor, and getAllMeasures then returns null.
   */
  EgSniffer sniffer;
  /**
   * Static, so every instance shares one collection timestamp; zero makes the first call always
   * collect.
   */
  public static long lastRunTime = 0;
  /**
   * Shared cache of the last collection, keyed by service name or host:port, each value a
   * long[15].
   */
  public static Hashtable htMeasures = new Hashtable();

  public ServicePerformance(String args[]) {
    super(args);
    sniffer = null;
    // A start failure is only printed, so the object is still built and later calls see a null
    // sniffer.
    try {
      startSniffer();
    } catch (Exception e) {
      System.out.println("Error in starting EgSniffer ");
    }
  }

  public boolean startSniffer() throws Exception {
    // A settings pair counts as changed only when both the stored and the new value are non-null
    // and differ, so a missing parameter never forces a restart.
    if (!EgSniffer.snifferThreadList.isEmpty()) {
      EgSniffer oldSniffer = (EgSniffer)EgSniffer.snifferThreadList.get(0);
      String tmpAdptrSel = EgSniffer.adapter_device_selection;
      String tmpDeviceId = EgSniffer.device_id;
      String tmpRServers = EgSniffer.myRemoteServers;
      String tmpDServers = EgSniffer.myDynamicServers;
      String tmpCTime = EgSniffer.myCacheTime;
      String tmpPorts = EgSniffer.myPorts;
      
      String adptrSel = getValueForParam("adapter_device_selection");
      String deviceId = getValueForParam("device_id");
      String rServers = getValueForParam("remote_servers");
      String dServers = getValueForParam("dynamic_servers");
      String cTime = getValueForParam("cache_time");
      String ports = getValueForParam("target_ports");
      
      if ((tmpAdptrSel != null && adptrSel != null && !(tmpAdptrSel.equals(adptrSel))) ||
           (tmpDeviceId != null && deviceId != null && !(tmpDeviceId.equals(deviceId))) ||
           (tmpRServers != null && rServers != null && !(tmpRServers.equals(rServers))) ||
           (tmpDServers != null && dServers != null && !(tmpDServers.equals(dServers))) ||
           (tmpCTime != null && cTime != null && !(tmpCTime.equals(cTime))) ||
           (tmpPorts != null && ports != null && !(tmpPorts.equals(ports)))) {
        // Stopping and clearing the thread list before getInstance below lets a sniffer with the
        // new settings be created.
        EgSniffer.stopSniffer();
        EgSniffer.snifferThreadList.clear();
      }
    } 
    
    sniffer = EgSniffer.getInstance();
    // A null interface is taken as the first start, so server lists, cache time and ports are set
    // once and only changed through the restart path above.
    if (EgSniffer.myInterface == null) {
      // Set the parameter for the first time only
      EgSniffer.myRemoteServers = getValueForParam("remote_servers");
      EgSniffer.myDynamicServers = getValueForParam("dynamic_servers");
      EgSniffer.myCacheTime = getValueForParam("cache_time");
      EgSniffer.myPorts = getValueForParam("target_ports");
    }
    sniffer.setSnifferParamValue(getValueForParam("adapter_device_selection"),
        getValueForParam("device_name"), getValueForParam("device_id"));
    sniffer.startSniffer();
    return true;
  }

  public void stop() {

  }

  public Hashtable getAllMeasures() {
    Hashtable htRetVal = new Hashtable();
    if(sniffer == null) {
      return null;
    }
    
    if (!EgSniffer.hasStarted) {
      return htRetVal;
    }
    
    // Holding this lock while reading and reinitialising the counters keeps the sniffer from
    // changing them halfway through a collection.
    synchronized (EgSniffer.syncDataString) {

      // measurePeriod is compared with a millisecond difference; with a period of 300000 the
      // threshold is 270000, so a call 200000 ms after the last run returns the cached table.
      double multFactor = 0.9 * measurePeriod;
      long diffTime = System.currentTimeMillis() - lastRunTime;

      if (diffTime < multFactor) return (Hashtable)(htMeasures.clone());

      // A fresh table is built; callers hold clones of the old one, so they are not affected.
      htMeasures = new Hashtable();

      int size = EgSniffer.names.size();

      for (int i = 0; i < size; i++) {
        long htVal[] = new long[15];
        for (int count = 0; count < htVal.length; count++)
          htVal[count] = 0L;

        String tmpName = (String)EgSniffer.names.get(i);
        // Duplicate names are summed into the first array built for that name; a later index with
        // the same name finds the key already present and adds nothing.
        long tmpHtVal[] = (long[])htMeasures.get(tmpName);

        if (tmpHtVal == null) {
          for (int k = 0; k < size; k++) {
            String tmpName1 = (String)EgSniffer.names.get(k);
            if (tmpName1.equals(tmpName)) {
              htVal[0] += EgSniffer.connCount[k];
              htVal[1] += EgSniffer.connAttempts[k];
              htVal[2] += EgSniffer.connTime[k];
              htVal[3] += EgSniffer.maxConnTime[k];
              htVal[4] += EgSniffer.failCount[k];
              htVal[5] += EgSniffer.pktsXmit[k];
              htVal[6] += EgSniffer.pktsRcv[k];
              htVal[7] += EgSniffer.dataXmit[k];
              htVal[8] += EgSniffer.dataRcv[k];
              htVal[9] += EgSniffer.reXmit[k];
              htVal[10] += EgSniffer.reRcv[k];
              htVal[11] += EgSniffer.dataCount[k];
              htVal[12] += EgSniffer.dataTime[k];
              htVal[13] += EgSniffer.maxDataTime[k];
              htVal[14] += EgSniffer.dataFailCount[k];
            }
          }

          htMeasures.put(tmpName, htVal);
        }
      }

      int size1 = EgSniffer.dynNames.size();
      for (int j = 0; j < size1; j++) {
        String tmpName = (String)EgSniffer.dynNames.get(j);
        String fName = tmpName;

        int index = tmpName.indexOf(58);
        tmpName = tmpName.substring(0, index);

        String portName = fName.substring(index + 1);
        tmpName = getHostName(tmpName);

        fName = tmpName + ":" + portName;
        long htVal[] = new long[15];
        // Each slot reads one parallel per-connection list at the same index; null elements count
        // as zero.
        htVal[0] = getLong(EgSniffer.cc, j);
        htVal[1] = getLong(EgSniffer.ca, j);
        htVal[2] = getLong(EgSniffer.ct, j);
        htVal[3] = getLong(EgSniffer.mct, j);
        htVal[4] = getLong(EgSniffer.fc, j);
        htVal[5] = getLong(EgSniffer.px, j);
        htVal[6] = getLong(EgSniffer.pr, j);
        htVal[7] = getLong(EgSniffer.dx, j);
        htVal[8] = getLong(EgSniffer.dr, j);
        htVal[9] = getLong(EgSniffer.rex, j);
        htVal[10] = getLong(EgSniffer.rer, j);
        htVal[11] = getLong(EgSniffer.dc, j);
        htVal[12] = getLong(EgSniffer.dt, j);
        htVal[13] = getLong(EgSniffer.mdt, j);
        htVal[14] = getLong(EgSniffer.dfc, j);

        // Only entries with at least one non-zero value are reported
        boolean callPutFlag = false;
        // An all-zero array is dropped so idle dynamic connections are not reported.
        for (int count1 = 0; count1 < htVal.length; count1++) {
          if (htVal[count1] > 0L) {
            callPutFlag = true;
            break;
          }
        }
        if (callPutFlag) htMeasures.put(fName, htVal);
      }

      // reinit is called only after every counter has been copied, and the timestamp is taken
      // afterwards, so the next window is measured from this collection.
      sniffer.reinit();
      lastRunTime = System.currentTimeMillis();
    }
    
    // A shallow copy: callers get their own table, but the long arrays inside are the cached ones.
    return (Hashtable)(htMeasures.clone());
  }

  /**
   * Reverse-resolves an address and lowercases the name; on any exception the input is returned as
   * it was.
   */
  public static String getHostName(String ip) {
  	try {
  		InetAddress inet = InetAddress.getByName(ip);
  		return inet.getHostName().toLowerCase();
  	} catch (Exception e) {
  		return ip;
  	}
  	
  }

  /**
   * Turns a null element into 0; an index past the list end still throws.
   */
  private long getLong(ArrayList list, int index) {
    Long l = (Long)list.get(index);
    if (l == null) return 0L;

    return l.longValue();
  }
}
