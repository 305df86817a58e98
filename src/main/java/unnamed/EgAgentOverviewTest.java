/*
 * Self-monitoring test that reports five figures about the agent. These are the count of
 * configured tests, the number and total megabytes of entries in agent/data, a 1/0 flag for
 * whether the last successful upload lies within the measure period, and the last update time in
 * seconds. The constructor turns on EgMainAgent's agent-monitoring flag. computeMeasures passes
 * getSize's list to the inherited addNewMeasure.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EgAgentOverviewTest extends GenericTest {

  String lastUploadDate;
  boolean isFirstTime = true;

  private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();

  public EgAgentOverviewTest(String[] cmdLineargs) {
    super(cmdLineargs);
    EgMainAgent.is_eGAgentMonitoringEnabled = true;
    setMeasureCount(measureCount);
  }

  public void freeTest() {
    lastUploadDate = null;
  }

  public void computeMeasures(Hashtable cmdLineargs) {
    // The first call only clears the flag and returns, so values are first reported on the second
    // call.
    if (isFirstTime) {
      isFirstTime = false;
      return;
    }
    double sendMessageToClient = -5;
    int testCount = getTestCount(EgMainAgent.ht_AgentSelfTestInfo);
    ArrayList currentValues = getSize(testCount);
    addNewMeasure(currentValues);
  }


  public static void main(String args[]) {
    Hashtable params = new Hashtable();
    EgAgentOverviewTest eaoTest = new EgAgentOverviewTest(args);
    eaoTest.computeMeasures(params);
    return;
  }


  /**
   * Keys named EgDummyTest (any case) and keys ending in "_cf" are not counted. For example, {A,
   * egdummytest, B_cf} gives 1.
   */
  private int getTestCount(Hashtable testHash) {
    if (testHash == null || testHash.size() == 0) {
      return 0;
    }
    String testName;
    int testCount = 0;
    if (testHash != null) {
      Enumeration keys = testHash.keys();
      while (keys.hasMoreElements()) {
        testName = (String)keys.nextElement();
        if ((!testName.equalsIgnoreCase("EgDummyTest")) && (!testName.endsWith("_cf"))) {
          testCount++;
        }
      }
    }
    return testCount;
  }

  public ArrayList getSize(double n) {
    File tempFile = new File( EgInstallInfo.getInstallDir() + "/agent/data") ;
    double tempDouble;
    int count = 0;
    ArrayList returnStuff = new ArrayList();
    double tempSize = 0;
    if (tempFile.isDirectory()) {
      File[] files = tempFile.listFiles();
      // Only the top-level entries are summed, with no recursion. Two files of 1048576 and 524288
      // bytes give count 2 and 1.5 MB.
      for(int i=0;i<files.length;i++) {
        if (!files[i].getName().equalsIgnoreCase("EgDummyTest")) {
          tempSize += (double)files[i].length();
          count++;
        }
      }
      tempSize = tempSize/(1024.0*1024.0);
    }
    long temp = EgMgrUpload.lastSuccessfulUploadTime;
    lastUploadDate = dateInfo.egetDate( temp);

    long temp1 = System.currentTimeMillis();

    tempDouble = temp1 - temp;
    int todaysUT = 0;
    // The gap is in milliseconds since the last successful upload and is compared directly with
    // measurePeriod. The flag is 1 when the gap is no larger than measurePeriod.
    if(tempDouble > measurePeriod) {
      todaysUT = 0;
    } else {
      todaysUT = 1;
    }
    tempDouble = ((double)EgMgrUpload.lastUpdateTime/1000.0);
    // The order of these five values is the order in which the measures are reported.
    returnStuff.add(new Double(n));
    returnStuff.add(new Double(count));
    returnStuff.add(new Double(tempSize));
    returnStuff.add(new Double(todaysUT));
    returnStuff.add(new Double(tempDouble));
    return returnStuff;
  }
}
