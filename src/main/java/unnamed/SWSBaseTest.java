package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * @class		:	SWSBaseTest
 * @category	:	Base Harness (Server Agent)
 * @description:	This class is Base for the SWS test classes. This class
 * 			Gets the output of get-config-stats command executed on the
 * 			server using Wadm Utility. If it is unable to retrieve data from
 * 			the server, then it tries to populate all information again.
 * 
 *			This class extends the GenericTest. 
 * 			If you want to extend this class then you must implement computeMeasures() of GenericTest.
 * 
 */

public class SWSBaseTest extends GenericTest {

  protected static String options = new String();

  // options1 does not have host and port options
  protected static String options1 = new String();
  protected static String os_specific_option = "";
  protected static String wadmPath = null;
  protected static String rootDirName = null;
  protected static BufferedWriter bw = null;

  private static Hashtable serverState = new Hashtable();
  private static long serverStateCheckPeriod = EgConfigInfo.msecPerMin * 10L;
  private static long lastServerStateTime;
  private static String userName = null;
  private static String passwordFile = null;
  private static String adminServer = null;
  private static String adminPort = null;
  private static String config = null;
  private static String node = null;
  private static String ssl = null;
  private static boolean isThisFirstTime = true;
  private static boolean needToPopulateAgain = false;

  /**
   * Metrics pulled from the server, grouped by category.
   */
  public static Hashtable instanceData = null;

  /**
   * Synchronizable fields
   */
  private static String syncString = "JVM";
  private static String syncString2 = "JVM";

  /**
   * Hashtable to store the time of the last metrics pull per target host.
   */
  private static Hashtable ht_lastTime = null;

  /**
   * @name: constructor
   * @description: constructor
   * @param: jobInfo (String[]) - List of Parameters to configure the test
   * @return:none
   */
  public SWSBaseTest(String jobInfo[]) {
    super(jobInfo);
    if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
      os_specific_option = "cmd /c ";
    }
    instanceData = new Hashtable();
    ht_lastTime = new Hashtable();
  }

  /**
   * @name: verifyServerName
   * @description: This method is used for checking wether the server instance is
   *               running at given node or not.
   * @param: serverName is node where the server is running.
   * @param: configName is the config of the server instance.
   * @return:return true if serverName is correct else returns false
   */
  protected static synchronized boolean verifyServerName(String serverName, String configName) {
    if (wadmPath == null) {
      if (!verifyExistanceOfWadm()) {
        lastServerStateTime = System.currentTimeMillis();
        return false;
      }
    }
    // A cached state is reused only within serverStateCheckPeriod (10 minutes) of the last check
    // and only if this name was seen; otherwise wadm is run again.
    if ((System.currentTimeMillis() - lastServerStateTime) < serverStateCheckPeriod) {
      Boolean blnTemp = (Boolean) serverState.get(serverName);
      if (blnTemp != null) {
        return blnTemp.booleanValue();
      }
    }
    Runtime runtime = Runtime.getRuntime();
    Process process = null;
    BufferedReader buffer = null;
    ArrayList command = new ArrayList();
    command.add(wadmPath);
    command.add("list-instances");
    // Options are split into separate arguments because exec with an array passes each element
    // unparsed; only whitespace before "--" splits, so a path containing spaces stays whole.
    addOptionTokens(command, options);
    command.add("--config=" + configName);
    command.add("--all");
    command.add("--ssl=" + ssl);
    boolean blnReturn = false;
    try {
      // The whole list-instances output is read before destroy, so every instance listed refreshes
      // the cache and not only the one asked about.
      process = runtime.exec((String[]) command.toArray(new String[command.size()]));
      buffer = new BufferedReader(new InputStreamReader(process.getInputStream()));
      String line = buffer.readLine();
      StringTokenizer tokens = null;
      String name = null;
      String state = null;
      while (line != null) {
        // Each line is expected to hold at least a name and a state; a line with fewer tokens
        // is skipped.
        tokens = new StringTokenizer(line);
        if (tokens.countTokens() < 2) {
          line = buffer.readLine();
          continue;
        }
        name = tokens.nextToken();
        state = tokens.nextToken();
        // startsWith matches by prefix, so a server named "web" also matches a line for "web2";
        // the cache below uses the exact first token instead.
        if (line.startsWith(serverName) && state.compareToIgnoreCase("started") == 0) {
          blnReturn = true;
        }
        if (state.compareToIgnoreCase("started") == 0) {
          serverState.put(name, new Boolean(true));
        } else {
          serverState.put(name, new Boolean(false));
        }
        line = buffer.readLine();
      }
      process.destroy();
    } catch (IOException ioe) {
      ioe.printStackTrace();
      if (process != null) {
        process.destroy();
      }
      try {
        if (buffer != null) {
          buffer.close();
        }
      } catch (IOException ioe1) {
      }
      // An I/O failure returns false without updating lastServerStateTime or the cache, so the
      // next call runs wadm again.
      return false;
    }
    try {
      if (buffer != null) {
        buffer.close();
      }
    } catch (IOException ioe) {
    }
    // The timestamp covers all cached states, so one refresh keeps every entry valid for the next
    // 10 minutes.
    lastServerStateTime = System.currentTimeMillis();
    return (blnReturn);
  }

  /**
   * Adds each option of the given option string (split on the whitespace that
   * precedes "--") as a separate command argument.
   */
  static void addOptionTokens(ArrayList command, String optionString) {
    if (optionString == null) {
      return;
    }
    String[] tokens = optionString.trim().split("\\s+(?=--)");
    for (int i = 0; i < tokens.length; i++) {
      if (tokens[i].length() > 0) {
        command.add(tokens[i]);
      }
    }
  }

  /**
   * @name: verifyExistanceOfWadm
   * @description: This method is used for checking existance of wadm
   * @return:returns true if the wadm file exists else returns false
   */
  private static synchronized boolean verifyExistanceOfWadm() {
    // rootDirName is set from the "Webserverdir" parameter in pullMetrics; it must be set before
    // this runs, since new File(null) throws.
    File rootDir = new File(rootDirName);
    if (rootDir.exists() && rootDir.isDirectory()) {
      String wadm = "wadm";
      // On Windows the batch wrapper is used; the script is looked up under <root>/bin.
      if ((System.getProperty("os.name").toLowerCase().indexOf("win")) > -1) {
        wadm = "wadm.bat";
      }
      File wadmExists = new File(rootDir.getAbsolutePath() + System.getProperty("file.separator") + "bin"
          + System.getProperty("file.separator") + wadm);
      if (wadmExists.exists()) {
        // wadmPath is cached once found and never rechecked, so later calls skip the file lookup.
        wadmPath = wadmExists.getAbsolutePath();
        return true;
      }
    }
    return false;
  }

  /**
   * @name: getMetricsFor
   * @description: This method returns the metrics stored under the given key.
   * @param: nameOfTheNode is the key of the metrics.
   * @return:returns all metrics in Arraylist
   */
  private ArrayList getMetricsFor(String nameOfTheNode) {
    ArrayList metrics = (ArrayList) instanceData.get(nameOfTheNode);
    return metrics;
  }

  /**
   * @name: getGeneralInfo
   * @description: This method is used for returning general information of the
   *               server
   * @return:returns Hashtable for Generalinformation about the server.
   */
  protected Hashtable getGeneralInfo() {

    // These getters return null until a pull has stored that category, and after the table is
    // cleared at the start of the next pull.
    return ((Hashtable) instanceData.get("GeneralInfo"));

  }

  /**
   * @name: getProcessInfo
   * @description: This method returns process information
   * @return:Hashtable containing the process information of the server.
   */
  protected Hashtable getProcessInfo() {

    return ((Hashtable) instanceData.get("ProcessInfo"));

  }

  /**
   * @name: getDNSCacheInfo
   * @description: This method returns DNS cache information
   * @return:Hashtable containing the DNS cache information of the server.
   */
  protected Hashtable getDNSCacheInfo() {

    return ((Hashtable) instanceData.get("DNSCacheInfo"));

  }

  /**
   * @name: getConnectionQueueInfo
   * @description: This method returns connection queue information
   * @return:Hashtable containing the connection queue information of the server.
   */
  protected Hashtable getConnectionQueueInfo() {

    return ((Hashtable) instanceData.get("ConnectionQueueInfo"));

  }

  /**
   * @name: getFileCacheInfo
   * @description: This method returns file cache information
   * @return:Hashtable containing the file cache information of the server.
   */
  protected Hashtable getFileCacheInfo() {

    return ((Hashtable) instanceData.get("FileCacheInfo"));

  }

  /**
   * @name: getjvmInfo
   * @description: This method returns JVM information
   * @return:Hashtable containing the JVM information of the server.
   */
  protected Hashtable getjvmInfo() {

    return ((Hashtable) instanceData.get("jvmInfo"));

  }

  /**
   * @name: getKeepaliveInfo
   * @description: This method returns keepalive information
   * @return:Hashtable containing the keepalive information of the server.
   */
  protected Hashtable getKeepaliveInfo() {

    return ((Hashtable) instanceData.get("KeepaliveInfo"));

  }

  /**
   * @name: getThreadPoolInfo
   * @description: This method returns thread pool information
   * @return:Hashtable containing the thread pool information of the server.
   */
  protected Hashtable getThreadPoolInfo() {

    return ((Hashtable) instanceData.get("ThreadPoolInfo"));

  }

  /**
   * @name: getMetrics
   * @description: This method is used for getting metrics of the server.
   * @param: inParam holds the connection parameters of the server.
   * @return:none
   */
  protected final void getMetrics(Hashtable inParam) {
    // Checks if time specified for pulling metrics data has expired or not.
    synchronized (syncString) {
      long currentTime = System.currentTimeMillis();
      Long lastTimeTemp = null;
      try {
        // Last pull time is kept per targetHost; a host with no entry counts as last pulled at 0,
        // so its first call always pulls.
        lastTimeTemp = (Long) ht_lastTime.get(targetHost);
      } catch (Exception e) {
      }
      long tmpLastTime = 0;
      if (lastTimeTemp != null) {
        tmpLastTime = (lastTimeTemp).longValue();
      }
      boolean allowingToPullMetricFlag = false;
      // The 0.9 factor lets a pull start slightly early, so jitter in the schedule does not skip a
      // period; with measurePeriod 300000 ms, a pull is allowed after 270000 ms.
      if ((currentTime - tmpLastTime) >= (0.9 * measurePeriod)) {
        allowingToPullMetricFlag = true;
        long lastTime = currentTime;
        synchronized (syncString2) {
          try {
            // The time is recorded before the pull, so a failed pull still blocks the next one
            // until the period passes.
            ht_lastTime.put(targetHost, new Long(lastTime));
          } catch (Exception e) {
          }
        }
      }
      if (allowingToPullMetricFlag) {
        if (instanceData != null) {
          // instanceData is static and shared; clearing it empties the data for every subclass,
          // which reads nothing until pullMetrics refills it.
          instanceData.clear();
        }
        System.out.println("the test which will connect to admin server  is " + this.entity);
        pullMetrics(inParam);
      } else {
        // A test that does not pull reads whatever the last pull left in instanceData.
        System.out.println("the class which is waiting for the data is " + this.entity);
      }
    } // sync string end
  }

  /**
   * @name: pullMetrics
   * @description: This runs get-config-stats through wadm and stores the
   *               parsed metrics in instanceData
   * @return:none
   */
  private void pullMetrics(Hashtable inParam) {
    BufferedReader buffer = null;
    // Parameters and option strings are read only on the first pull or after a failure, so later
    // changes to inParam are ignored until a pull fails.
    if (isThisFirstTime || needToPopulateAgain) {
      userName = (String) inParam.get("User");
      passwordFile = (String) inParam.get("PasswdFile");
      adminServer = (String) inParam.get("AdminServer");
      adminPort = (String) inParam.get("AdminPort");
      config = (String) inParam.get("Config");
      node = (String) inParam.get("Node");
      ssl = (String) inParam.get("SSL");
      rootDirName = (String) inParam.get("Webserverdir");
      // The password file is resolved relative to <Webserverdir>/bin; options adds host and port,
      // options1 omits them.
      options = new String(" --user=" + userName + " --password-file=" + rootDirName
          + System.getProperty("file.separator") + "bin" + System.getProperty("file.separator") + passwordFile
          + " --host=" + adminServer + " --port=" + adminPort);
      options1 = new String(" --user=" + userName + " --password-file=" + rootDirName
          + System.getProperty("file.separator") + "bin" + System.getProperty("file.separator") + passwordFile);
      isThisFirstTime = false;
      // The instance must be listed as started before stats are requested; otherwise this pull
      // stores nothing and the next one reloads the parameters.
      if (!verifyServerName(node, config)) {
        needToPopulateAgain = true;
        return;
      } else {
        needToPopulateAgain = false;
      }
    }
    try {
      Runtime runtime = Runtime.getRuntime();
      ArrayList command = new ArrayList();
      command.add(wadmPath);
      command.add("get-config-stats");
      addOptionTokens(command, options);
      command.add("--config=" + config);
      command.add("--node=" + node);
      command.add("--ssl=" + ssl);
      // process is an inherited field, not a local, so the destroy calls below act on whatever it
      // last held.
      process = runtime.exec((String[]) command.toArray(new String[command.size()]));
      buffer = new BufferedReader(new InputStreamReader(process.getInputStream()));
      String line = buffer.readLine();
      StringTokenizer token = null;
      Hashtable generalInfo = new Hashtable();
      Hashtable processinfo = new Hashtable();
      Hashtable dnscacheinfo = new Hashtable();
      Hashtable connectionQueueInfo = new Hashtable();
      Hashtable fileCacheInfo = new Hashtable();
      Hashtable jvmInfo = new Hashtable();
      Hashtable keepaliveinfo = new Hashtable();
      Hashtable threadPoolInfo = new Hashtable();
      while (line != null) {
        // Lines are split at "="; a value that itself contains "=" keeps only its text up to the
        // second "=", and a line without both a name and a value is skipped.
        token = new StringTokenizer(line, "=");
        if (token.countTokens() < 2) {
          line = buffer.readLine();
          continue;
        }
        String name = token.nextToken();
        String myValue = token.nextToken();
        // general
        if (name.compareToIgnoreCase("timeStarted") == 0) {
          generalInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("secondsRunning") == 0) {
          generalInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("countRequests") == 0) {
          generalInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("countErrors") == 0) {
          generalInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("maxResponseTime") == 0) {
          generalInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("rtLast5MinAvg") == 0) {
          generalInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("countBytesReceived") == 0) {
          generalInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("countBytesTransmitted") == 0) {
          generalInfo.put(name, myValue);
        }
        // process
        else if (name.compareToIgnoreCase("process.1.countThreadPools") == 0) {
          processinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.jdbcPoolCount") == 0) {
          processinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.countThreads") == 0) {
          processinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.fractionSystemMemoryUsage") == 0) {
          processinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.countConnectionQueues") == 0) {
          processinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.sizeResident") == 0) {
          processinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.countIdleThreads") == 0) {
          processinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.sizeVirtual") == 0) {
          processinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.countConfigurations") == 0) {
          processinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.pid") == 0) {
          processinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.timeStarted") == 0) {
          processinfo.put(name, myValue);
        }
        // dns cache
        else if (name.compareToIgnoreCase("process.1.DNSCache.countCacheHits") == 0) {
          dnscacheinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.DNSCache.countAsyncNameLookup") == 0) {
          dnscacheinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.DNSCache.countAsyncLookupsInProgress") == 0) {
          dnscacheinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.DNSCache.flagAsyncEnabled") == 0) {
          dnscacheinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.DNSCache.countAsyncAddrLookups") == 0) {
          dnscacheinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.DNSCache.flagCacheEnabled") == 0) {
          dnscacheinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.DNSCache.countCacheMisses") == 0) {
          dnscacheinfo.put(name, myValue);
        }
        // connectionQueue
        else if (name.compareToIgnoreCase("process.1.connectionQueue.1.countQueued") == 0) {
          connectionQueueInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.connectionQueue.1.countTotalQueued") == 0) {
          connectionQueueInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.connectionQueue.1.countOverflows") == 0) {
          connectionQueueInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.connectionQueue.1.maxQueued") == 0) {
          connectionQueueInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.connectionQueue.1.ticksTotalQueued") == 0) {
          connectionQueueInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.connectionQueue.1.peakQueued") == 0) {
          connectionQueueInfo.put(name, myValue);
        }
        // filecache
        else if (name.compareToIgnoreCase("process.1.fileCache.countContentMisses") == 0) {
          fileCacheInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.fileCache.maxMmapCacheSize") == 0) {
          fileCacheInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.fileCache.sizeHeapCache") == 0) {
          fileCacheInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.fileCache.countMisses") == 0) {
          fileCacheInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.fileCache.countContentHits") == 0) {
          fileCacheInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.fileCache.maxEntries") == 0) {
          fileCacheInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.fileCache.secondsMaxAge") == 0) {
          fileCacheInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.fileCache.sizeMmapCache") == 0) {
          fileCacheInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.fileCache.countInfoHits") == 0) {
          fileCacheInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.fileCache.maxHeapCacheSize") == 0) {
          fileCacheInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.fileCache.countOpenEntries") == 0) {
          fileCacheInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.fileCache.countHits") == 0) {
          fileCacheInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.fileCache.maxOpenEntries") == 0) {
          fileCacheInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.fileCache.countEntries") == 0) {
          fileCacheInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.fileCache.countInfoMisses") == 0) {
          fileCacheInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.fileCache.flagEnabled") == 0) {
          fileCacheInfo.put(name, myValue);
        }
        // jvm
        else if (name.compareToIgnoreCase("process.1.jvm.countGarbageCollections") == 0) {
          jvmInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.jvm.sizeHeap") == 0) {
          jvmInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.jvm.countThreads") == 0) {
          jvmInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.jvm.countClassesUnloaded") == 0) {
          jvmInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.jvm.vMVendor") == 0) {
          jvmInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.jvm.countTotalClassesLoaded") == 0) {
          jvmInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.jvm.vMName") == 0) {
          jvmInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.jvm.countTotalThreadsStarted") == 0) {
          jvmInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.jvm.countClassesLoaded") == 0) {
          jvmInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.jvm.peakThreads") == 0) {
          jvmInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.jvm.millisecondsGarbageCollection") == 0) {
          jvmInfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.jvm.vMVersion") == 0) {
          jvmInfo.put(name, myValue);
        }
        // keepalive
        else if (name.compareToIgnoreCase("process.1.keepalive.countConnections") == 0) {
          keepaliveinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.keepalive.maxConnections") == 0) {
          keepaliveinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.keepalive.countFlushes") == 0) {
          keepaliveinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.keepalive.countRefusals") == 0) {
          keepaliveinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.keepalive.countTimeouts") == 0) {
          keepaliveinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.keepalive.countHits") == 0) {
          keepaliveinfo.put(name, myValue);
        } else if (name.compareToIgnoreCase("process.1.keepalive.secondsTimeout") == 0) {
          keepaliveinfo.put(name, myValue);
        } else {
          // thread pool
          for (int threadPoolCount = 1; threadPoolCount <= 1; threadPoolCount++) {
            if (name.compareToIgnoreCase("process.1.threadPool.1.countQueued") == 0) {
              threadPoolInfo.put(name, myValue);
            } else if (name.compareToIgnoreCase("process.1.threadPool.1.countThreadsIdle") == 0) {
              threadPoolInfo.put(name, myValue);
            } else if (name.compareToIgnoreCase("process.1.threadPool.1.countThreads") == 0) {
              threadPoolInfo.put(name, myValue);
            } else if (name.compareToIgnoreCase("process.1.threadPool.1.peakQueued") == 0) {
              threadPoolInfo.put(name, myValue);
            } else if (name.compareToIgnoreCase("process.1.threadPool.1.name") == 0) {
              threadPoolInfo.put(name, myValue);
            }
          }
        }
        line = buffer.readLine();
      }
      // No general counters means the output held no usable stats; nothing is stored and the next
      // pull reloads the parameters and checks the server again.
      if (generalInfo.size() < 1) {
        needToPopulateAgain = true;
        return;
      }
      // All categories are stored together only after a full read, so readers see either none or
      // one complete set, even if a category is empty.
      instanceData.put("GeneralInfo", generalInfo);
      instanceData.put("ProcessInfo", processinfo);
      instanceData.put("DNSCacheInfo", dnscacheinfo);
      instanceData.put("ConnectionQueueInfo", connectionQueueInfo);
      instanceData.put("FileCacheInfo", fileCacheInfo);
      instanceData.put("jvmInfo", jvmInfo);
      instanceData.put("KeepaliveInfo", keepaliveinfo);
      instanceData.put("ThreadPoolInfo", threadPoolInfo);
    } catch (IOException ioe) {
      needToPopulateAgain = true;
      ioe.printStackTrace();
      if (process != null) {
        process.destroy();
      }
      if (buffer != null) {
        closeReader(buffer);
      }
      return;
    } catch (Exception e) {
      needToPopulateAgain = true;
      e.printStackTrace();
    }
    process.destroy();
    if (buffer != null) {
      closeReader(buffer);
    }
  }

}
