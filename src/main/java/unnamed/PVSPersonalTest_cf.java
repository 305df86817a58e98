/*
 * Collects name/value personality pairs for devices by running a command-line tool twice: once to
 * list device names, then once per device to read its personality. The constructor reads the tool
 * path, a localhost-only flag and run-as credentials, and builds the runAs prefix that starts
 * every command. Each computeMeasures call rebuilds mcli_path through setRealCmd and then parses
 * the text output. Empty output or any error line sets configError and ends the call. Each pair
 * becomes a measure under its device name.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

public class PVSPersonalTest_cf extends GenericTest {
  private String mcli_path = "";
  private String paramCmd = "";

  private String runAs = "";
  private String domainUser = "";
  private String domainPwd = "";
  private String domainName = "";

  private String serverName = "";
  private boolean isLocalhostOnly = false;
  private boolean isFirstTime = true;

  /**
   * Shared by every getMeasures call to run commands and collect their output lines.
   */
  EgUtilities egu = EgUtilities.createInstance();

  public PVSPersonalTest_cf(String[] args) {

    super(args);
    setMeasureCount(measureCount);
    setConfigInfoTestFlag(true);

    //The custom parameters
    paramCmd = getValueForParam("MCLI_path");

    //Check the flag for localhost
    String localChk = getValueForParam("Localhost_only");
    // Only "Yes" or "True", in any case, limits the query to this host; any other value, or null,
    // queries all servers.
    if (localChk != null && (localChk.trim().equalsIgnoreCase("Yes") || localChk.trim().equalsIgnoreCase("True"))) {
      isLocalhostOnly = true;
    } else {
      isLocalhostOnly = false;
    }

    //Check for RunAs parameters
    String tmpStrr = getValueForParam("domain_user");
    // "NONE" and "NULL" count as unset, leaving the empty default; the same rule applies to the
    // password and the domain.
    if (tmpStrr != null && tmpStrr.length() > 0 && !tmpStrr.equalsIgnoreCase("NONE") && !tmpStrr.equalsIgnoreCase("NULL")) {
      domainUser = tmpStrr;
    }
    tmpStrr = getValueForParam("domain_password");
    if (tmpStrr != null && tmpStrr.length() > 0 && !tmpStrr.equalsIgnoreCase("NONE") && !tmpStrr.equalsIgnoreCase("NULL")) {
      domainPwd = tmpStrr;
    }
    tmpStrr = getValueForParam("domain_name");
    if (tmpStrr != null && tmpStrr.length() > 0 && !tmpStrr.equalsIgnoreCase("NONE") && !tmpStrr.equalsIgnoreCase("NULL")) {
      domainName = tmpStrr;
    }

    // The prefix holds the helper path, the user, the password passed through EgCrypt.oldencrypt,
    // and the domain. It ends in a space, so each command only has to append its quoted tool call.
    runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";
  }

  @Override
  public void computeMeasures(Hashtable reportingNameToObjectHash) {
    // Must run first, because every command below embeds mcli_path.
    setRealCmd();

    String cmd = "";

    //If we have to test only the local server
    if (isLocalhostOnly) {
      //if it is the first time then we will get the server name
      if (isFirstTime) {
        // The host name is looked up only once. On failure isFirstTime stays true so the lookup is
        // retried on the next call, and cmd stays empty for this call.
        try {
          serverName = InetAddress.getLocalHost().getHostName();
          isFirstTime = false;
        } catch (Exception io) {
        }
      }

      if (serverName != null && serverName.trim().length() > 0) {
        serverName = serverName.trim();
        // For host "PVS01" this asks for deviceinfo filtered by serverName=PVS01 and returns only
        // the deviceName field.
        cmd = runAs + "\"" + mcli_path + " get deviceinfo -p serverName=" + serverName + " -f deviceName" + "\"";
      }
    } else {
      cmd = runAs + "\"" + mcli_path + " get deviceinfo -f deviceName" + "\"";
    }


    ArrayList aResult = getMeasures(cmd);
    if (aResult == null || aResult.size() == 0) {
      configError = true;
      return;
    }


    int size = aResult.size();

    String line = "";
    boolean testflag = true;
    ArrayList nameList = new ArrayList();

    for (int i = 0; i < size; i++) {
      line = (String) aResult.get(i);

      // Skips blank and status lines from the tool.
      if (line == null || line.length() == 0 || line.startsWith("Executing") || line.startsWith("Get succeeded") || line.startsWith("Record")) {
        continue;
      }

      line = line.trim();

      // An error line anywhere ends the whole call, and the device names already read are dropped.
      if (line.startsWith("***Error,") || line.indexOf("***Error,") > -1) {
        testflag = false;
        break;
      }

      int idx = line.indexOf(":");

      // "deviceName: Dev1" yields "Dev1"; nothing after the colon yields "-".
      if (idx > 0 && line.startsWith("deviceName:")) {
        String devName = line.substring(idx + 1);

        if (devName == null || devName.length() == 0) {
          devName = "-";
        } else {
          devName = devName.trim();
        }

        nameList.add(devName);
      }
    }

    if (testflag == false) {
      configError = true;
      return;
    }


    String deviceName = "";
    size = nameList.size();

    for (int i = 0; i < size; i++) {
      deviceName = (String) nameList.get(i);
      if (deviceName == null || deviceName.length() == 0) {
        continue;
      }

      cmd = runAs + "\"" + mcli_path + " get devicepersonality -p deviceName=" + deviceName + "\"";
      aResult = getMeasures(cmd);
      if (aResult == null || aResult.size() == 0) {
        configError = true;
        return;
      }


      String name = "";
      String value = "";
      // Names and values may continue over several lines, and continuation lines are appended with
      // a space to whichever field is open. A name is stored when its "value:" line arrives, but a
      // value is stored only when a blank or status line closes it. For example, "name: a",
      // "value: 1", "", "name: b", "value: 2", "x", "" gives (a, 1) and (b, "2 x").
      boolean isName = false;
      boolean isValue = false;
      ArrayList nList = new ArrayList();
      ArrayList vList = new ArrayList();
      int nsize = aResult.size();

      for (int j = 0; j < nsize; j++) {
        line = (String) aResult.get(j);
        if (line == null || line.length() == 0 || line.startsWith("Executing") || line.startsWith("Get succeeded") || line.startsWith("Record")) {
          isValue = false;
          if (value != null && value.length() > 0) {
            vList.add(value);
            value = "";
          }
          continue;
        }

        line = line.trim();

        if (line.startsWith("***Error,") || line.indexOf("***Error,") > -1) {
          testflag = false;
          break;
        }

        int idx = line.indexOf(":");

        if (idx > 0) {
          if (line.startsWith("name:")) {
            isName = true;
            name = line.substring(idx + 1);
            if (name == null || name.length() == 0) {
              name = "-";
            } else {
              name = name.trim();
            }
            continue;
          } else if (line.startsWith("value:")) {
            isValue = true;
            isName = false;
            nList.add(name);
            value = line.substring(idx + 1);
            if (value == null || value.length() == 0) {
              value = "-";
            } else {
              value = value.trim();
            }
            continue;
          }
        }

        if (isName) {
          name += (" " + line);
        }

        if (isValue) {
          value += (" " + line);
        }
      }

      if (testflag == false) {
        configError = true;
        return;
      }

      int nListSize = nList.size();
      // If the counts differ, as when the last value is not followed by a closing line, this
      // device adds no measures.
      if (nListSize != vList.size()) continue;
      for (int k = 0; k < nListSize; k++) {
        String n = (String) nList.get(k);
        String v = (String) vList.get(k);
        ArrayList al = new ArrayList();
        al.add(n);
        al.add(v);

        // Each measure is a two-item list [name, value] stored under the device name.
        addNewMeasure(deviceName, al);
      }
    }


  }

  //returns the AL with the output of the given command
  private ArrayList getMeasures(String cmd) {
    // At least two lists must come back from getExecOutputLines; only the first, holding the
    // output lines, is returned, and null is returned when it is missing or empty.
    ArrayList aForExecOutput = egu.getExecOutputLines(cmd);
    if (aForExecOutput == null || aForExecOutput.size() < 2) {
      return null;
    }

    ArrayList aResult = (ArrayList) aForExecOutput.get(0);
    if (aResult == null || aResult.size() <= 0) {
      return null;
    }

    return aResult;
  }

  //Creates and sets the actual command to get the measurements.
  private void setRealCmd() {
    String citrixHome = "";

    // A blank, "none", "default" or "null" path is resolved from the registry. The result is
    // cached in CitrixHomeHelper.citrixHomeHash by reportingName, so the lookup runs only while no
    // entry exists.
    if (paramCmd == null || (paramCmd.length() <= 0) || paramCmd.equalsIgnoreCase("none") || paramCmd.equalsIgnoreCase("default") || paramCmd.equalsIgnoreCase("null")) {
      // Agentless monitoring needs a NetBIOS name first. If neither branch runs, citrixHome stays
      // empty and the path becomes just "\mcli.exe".
      if (!meAgentless) {
        citrixHome = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
        if (citrixHome == null) {
          new CitrixHomeHelper(reportingName, meAgentless).getPathFromRegistry("PvsMcliPath.vbs");
          citrixHome = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
          if (citrixHome == null) {
            citrixHome = "";
          }
        }
      } else if (isPerfmon) {
        checkNbt();
        if (nbtName == null) {
          errorMsg = "Failed to get the NETBios name for  " + reportingName;
          setErrorMessage(errorMsg);
          // Returning here leaves mcli_path as it was on the previous call.
          return;
        }
        citrixHome = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
        if (citrixHome == null) {
          new CitrixHomeHelper(nbtName, reportingName, true).getPathFromRegistry("PvsMcliPath.vbs");
          citrixHome = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
          if (citrixHome == null) {
            citrixHome = "";
          }
        }
      }
      mcli_path = citrixHome + "\\mcli.exe";
    } else {
      // A trailing separator is removed before the executable is appended, e.g. "C:\Tools\" gives
      // "C:\Tools\mcli.exe". The field is changed in place, so later calls see the trimmed value.
      if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
        int idx = paramCmd.lastIndexOf("\\");
        if (idx > 0) {
          paramCmd = paramCmd.substring(0, idx);
        } else {
          idx = paramCmd.lastIndexOf("/");
          if (idx > 0) {
            paramCmd = paramCmd.substring(0, idx);
          }
        }
      }

      mcli_path = paramCmd + "\\mcli.exe";
    }
  }

  /**
   * @param args the command line arguments
   */
  public static void main(String[] args) {
    // Prints a greeting and ignores args.
    System.out.println("Hello World!");

  }
}
