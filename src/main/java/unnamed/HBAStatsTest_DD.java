/*
 * Writes detail rows for one port from the stateDDHash that HBAStatsTest filled on its last run,
 * then uploads them; the key arrives in info and must equal the WWN pair key built there.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HBAStatsTest_DD extends EgTest_DD
{
  boolean uploadStatus = false;

  public HBAStatsTest_DD(String entity) {
    super(entity);
  }

  public void Port_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest lstTest)
  {
    HBAStatsTest objHBAStatsTest = (HBAStatsTest)lstTest; try
    {
      String portKey = info;
      // The leading plus is removed, so '+A_B' looks up 'A_B'.
      if (portKey.startsWith("+")) {
        portKey = portKey.substring(1, portKey.length());
      }
      Hashtable portStateDDHash = objHBAStatsTest.stateDDHash;
      // Returning here or at the next check leaves the method before the upload block, so no
      // upload is attempted for an unknown key.
      if ((portStateDDHash == null) || (portStateDDHash.size() == 0)) {
        return;
      }
      ArrayList arr = (ArrayList)portStateDDHash.get(portKey);
      if ((arr == null) || (arr.size() == 0)) {
        return;
      }
      int arrSize = arr.size();
      for (int i = 0; i < arrSize; i++) {
        ArrayList indArr = (ArrayList)arr.get(i);
        // Rows shorter than six fields are skipped; each other row becomes one line joined with
        // fieldSep.
        if ((indArr == null) || (indArr.size() < 6))
          continue;
        String HBAType = (String)indArr.get(0);
        String portShortName = (String)indArr.get(1);
        String portHBAStatus = (String)indArr.get(2);
        String portName = (String)indArr.get(3);
        String HBAName = (String)indArr.get(4);
        String portDiscoveryMode = (String)indArr.get(5);

        addLine(HBAType + fieldSep + portShortName + fieldSep + portHBAStatus + fieldSep + portName + fieldSep + HBAName + fieldSep + portDiscoveryMode);
      }
    }
    catch (Exception e) {
      System.out.println("[HBAStatsTest_DD] Exception occured while calling the computeMeasures method " + e);
      String exception = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("ERROR", "HBAStatsTest_DD", exception);
      e.printStackTrace();
    }
    // The upload is attempted even after an exception in the block above, with whatever lines were
    // added before it.
    try {
      this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
      if (!this.uploadStatus)
        return;
    }
    catch (Exception e) {
      e.printStackTrace();
      logToErrorFile("Error", "Exception while uploading");
    }
  }
}
