/*
 * Collects Provisioning Services farm settings by running mcli commands through the eGRunAS.exe
 * wrapper and reports one measure row per farm. The constructor reads the domain parameters and
 * builds the runAs prefix once. Each computeMeasures call first resolves mcli_path with
 * setRealCmd, then runs 'get farm', 'get authgroup -p farm=1' and 'get authgroup' through
 * getMeasures. Farm output lines of the form 'key: value' are parsed into parallel lists.
 * getGroups turns each authorization-group listing into one comma-joined string, which is shared
 * by every farm row.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Test Type       : Configuration
 * How measures are obtained: executing the command 'mcli get farm'
 *
 * Description:
 * This test returns the farm information from the farm table.
 */

public class PVSFarmTest_cf extends GenericTest {
  /**
   * Full path to mcli.exe; setRealCmd rebuilds it at the start of every computeMeasures call, and
   * it is empty until then.
   */
  private String mcli_path    = "";
  /**
   * Raw MCLI_path parameter; setRealCmd strips one trailing separator from it in place, so later
   * calls see the trimmed value.
   */
  private String paramCmd     = "";
  /**
   * Command prefix built once in the constructor; every mcli command is appended to it inside
   * double quotes.
   */
  private String runAs        = "";

  /**
   * The domain credentials stay empty strings unless the matching parameter holds a usable value.
   */
  private String domainUser   = "";
  private String domainPwd    = "";
  private String domainName   = "";

  /**
   * Runs the commands built below and captures their output lines for getMeasures.
   */
  EgUtilities egu= EgUtilities.createInstance();


  /**
   * Constructor
   *
   * @param objects An array of objects (in String) that are passed from the eG agent.
   *
   */
  public PVSFarmTest_cf(String[] objects) {
      super(objects);
      setMeasureCount(measureCount);
      setConfigInfoTestFlag(true);

      paramCmd       = getValueForParam("MCLI_path");
      String temp    = getValueForParam("domain_user");
      // Empty, "NONE" and "NULL" (any case) are treated as unset, leaving the field as the empty
      // string; runAs below writes an empty domain as "" so it still occupies its place.
      if ((temp != null) && (temp.length() > 0) && (!temp.equalsIgnoreCase("NONE")) && (!temp.equalsIgnoreCase("NULL"))) {
          domainUser = temp;
      }
      temp           = getValueForParam("domain_password");
      if ((temp != null) && (temp.length() > 0) && (!temp.equalsIgnoreCase("NONE")) && (!temp.equalsIgnoreCase("NULL"))) {
          domainPwd  = temp;
      }
      temp           = getValueForParam("domain_name");
      if ((temp != null) && (temp.length() > 0) && (!temp.equalsIgnoreCase("NONE")) && (!temp.equalsIgnoreCase("NULL"))) {
          domainName = temp;
      }

      // The password is passed through EgCrypt.oldencrypt before it is placed in the prefix.
      // Example with user svc and no domain name: the first command becomes '<install
      // dir>/bin/eGRunAS.exe svc <encrypted password> "" "C:\PVS\mcli.exe get farm"'.
      runAs   = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + (domainName.length() == 0 ? "\"\"" : domainName) + " ";
  }


  /**
   * Retrieves the measures
   *
   * @param object The object for which the stats is to be collected.
   */
  @Override
  public void computeMeasures(Hashtable object) {
      // The farm command runs first and the two authorization-group commands run after it. An
      // empty result from any of them, or an error line in the farm output, sets configError and
      // returns before any measure is added.
      int i            = 0;
      int counter      = 0;

      String line;
      String item;
      String value = "";

      int startpos = 0;

      ArrayList               propList    = null;

      ArrayList<String>       farmNameList    = new ArrayList<String>();
      ArrayList<String>       farmDescList    = new ArrayList<String>();
      ArrayList<String>       farmLicSvrList  = new ArrayList<String>();
      ArrayList<String>       farmLicPortList = new ArrayList<String>();
      ArrayList<String>       farmAutoAddList = new ArrayList<String>();
      ArrayList<String>       farmSiteList    = new ArrayList<String>();
      ArrayList<String>       farmAuditList   = new ArrayList<String>();
      ArrayList<String>       farmOffLineList = new ArrayList<String>();
      ArrayList<String>       farmVerList     = new ArrayList<String>();
      ArrayList<String>       farmAutoMrgList = new ArrayList<String>();
      ArrayList<String>       farmMrgModeList = new ArrayList<String>();

      // True while a description is still being collected; lines without a field are appended to
      // desc until the autoAddEnabled line clears the flag.
      boolean                 descFlag    = false;

      String fname    = "";
      String desc     = "";
      String licsvr   = "";
      String licport  = "";
      String autoadd  = "";
      String farmsite = "";
      String farmlog  = "";
      String offline  = "";
      String maxver   = "";
      String automrg  = "";
      String mrgmode  = "";

      // Computed once per run and repeated in every farm's row.
      String authGroups = "";
      String allGroups  = "";

      boolean errFlag   = false;

      // mcli_path must be resolved before any command string is built, because each command embeds
      // it.
      setRealCmd();

      // Step 1: retrieve the list of Farms including few other related information
      propList = getMeasures(runAs+"\""+mcli_path + " get farm\"");
      // getMeasures returns null both when the command cannot run and when it yields no lines, and
      // both cases are reported the same way.
      if (propList == null || propList.size() == 0) {
          // Could not retrieve the specified attribute information from PVS measure
          configError = true;
          return;
      }

      i = propList.size();

      // Parsing is line-driven: each recognised 'key: value' line appends one entry to that key's
      // list, so entry n of every list comes from the n-th farm block in the output.
      for (counter = 0; counter < i; counter++) {
          line = (String)propList.get(counter);

          if (line == null || line.length() == 0) {
              continue;
          }
          // mcli banner and summary lines carry no fields. They are tested on the untrimmed line,
          // so an indented copy of one would reach the parsing below.
          if (line.startsWith("Executing") || line.startsWith("Get succeeded") || line.startsWith("Record")) {
              continue;
          }

          item = line.trim();

          // An error marker anywhere in a line stops parsing; the check after the loop then sets
          // configError.
          if (item.startsWith("***Error,") || (item.indexOf("***Error,") > -1)) {
              errFlag = true;
              break;
          }

          startpos = item.indexOf(":");

          // With no colon, or a colon at index 0, the line is not a field and can only continue a
          // multi-line description. Example: 'description: Main farm' followed by 'for lab hosts'
          // gives desc 'Main farm for lab hosts'.
          if (startpos <= 0) {
              if (descFlag == true) {
                  // in between? add next line
                  desc = desc  + " " + item;
              }
              continue;
          }

          // value is the text after the first colon. An empty value is stored as '-' so the list
          // still gains an entry for this farm.
          if (item.startsWith("farmName:")) {
              value = item.substring(startpos+1);
              if ((value == null) || (value.length() == 0)) {
                  farmNameList.add("-");
              }
              else {
                  farmNameList.add(value.trim());
              }

          }
          else if (item.startsWith("description:")) {
              // Description text is held in desc rather than added to a list at once, because it
              // may span several lines. The continue skips the append at the bottom of the loop,
              // so the first line is not added twice.
              descFlag = true;

              value = item.substring(startpos+1);
              if ((value == null) || (value.length() == 0)) {
                  desc = "-";
              }
              else {
                  desc = value.trim();
              }
              continue;
          }
          else if (item.startsWith("licenseServer:")) {
              value = item.substring(startpos+1);
              if ((value == null) || (value.length() == 0)) {
                  farmLicSvrList.add("-");
              }
              else {
                  farmLicSvrList.add(value.trim());
              }

          }
          else if (item.startsWith("licenseServerPort:")) {
              value = item.substring(startpos+1);
              if ((value == null) || (value.length() == 0)) {
                  farmLicPortList.add("-");
              }
              else {
                  farmLicPortList.add(value.trim());
              }

          }
          else if (item.startsWith("autoAddEnabled:")) {
              // autoAddEnabled closes the description: the trimmed desc becomes this farm's
              // description entry. This is why farmDescList grows here and not at the description
              // line.
              descFlag = false;
              desc = desc.trim();
              farmDescList.add(desc);

              value = item.substring(startpos+1);
              if ((value == null) || (value.length() == 0)) {
                  farmAutoAddList.add("-");
              }
              else {
                  farmAutoAddList.add(value.trim());
              }

          }
          else if (item.startsWith("defaultSiteName:")) {
              value = item.substring(startpos+1);
              if ((value == null) || (value.length() == 0)) {
                  farmSiteList.add("-");
              }
              else {
                  farmSiteList.add(value.trim());
              }

          }
          else if (item.startsWith("auditingEnabled:")) {
              value = item.substring(startpos+1);
              if ((value == null) || (value.length() == 0)) {
                  farmAuditList.add("-");
              }
              else {
                  farmAuditList.add(value.trim());
              }

          }
          else if (item.startsWith("offlineDatabaseSupportEnabled:")) {
              value = item.substring(startpos+1);
              if ((value == null) || (value.length() == 0)) {
                  farmOffLineList.add("-");
              }
              else {
                  farmOffLineList.add(value.trim());
              }

          }
          else if (item.startsWith("maxVersions:")) {
              value = item.substring(startpos+1);
              if ((value == null) || (value.length() == 0)) {
                  farmVerList.add("-");
              }
              else {
                  farmVerList.add(value.trim());
              }

          }
          else if (item.startsWith("automaticMergeEnabled:")) {
              value = item.substring(startpos+1);
              if ((value == null) || (value.length() == 0)) {
                  farmAutoMrgList.add("-");
              }
              else {
                  farmAutoMrgList.add(value.trim());
              }

          }
          else if (item.startsWith("mergeMode:")) {
              value = item.substring(startpos+1);
              if ((value == null) || (value.length() == 0)) {
                  farmMrgModeList.add("-");
              }
              else {
                  farmMrgModeList.add(value.trim());
              }

          }

          if (descFlag == true) {
              // in between? add next line
              desc = desc  + " " + item;
          }
      }

      // Reached only when the loop broke on an error marker.
      if (errFlag == true) {
          // Got the error message
          configError = true;
          return;
      }

      // Step 2: Extract the active authorization group
      propList = getMeasures(runAs+"\""+mcli_path + " get authgroup -p farm=1\"");
      if (propList == null || propList.size() == 0) {
          // Could not retrieve the specified attribute information from PVS measure
          configError = true;
          return;
      }

      authGroups = getGroups(propList);

      // Step 3: Extract all the authorization group information
      // allGroups
      propList = getMeasures(runAs+"\""+mcli_path + " get authgroup\"");
      if (propList == null || propList.size() == 0) {
          // Could not retrieve the specified attribute information from PVS measure
          configError = true;
          return;
      }

      allGroups = getGroups(propList);

      //
      // Update the measure data structure
      //
      int max = farmNameList.size();
      int blockSize = farmDescList.size();
      if (max != blockSize) {
          // error
          return;
      }
      blockSize = farmLicSvrList.size();
      if (max != blockSize) {
          // error
          return;
      }
      blockSize = farmLicPortList.size();
      if (max != blockSize) {
          // error
          return;
      }
      blockSize = farmAutoAddList.size();
      if (max != blockSize) {
          // error
          return;
      }
      blockSize = farmSiteList.size();
      if (max != blockSize) {
          // error
          return;
      }
      blockSize = farmAuditList.size();
      if (max != blockSize) {
          // error
          return;
      }
      blockSize = farmOffLineList.size();
      if (max != blockSize) {
          // error
          return;
      }
      blockSize = farmVerList.size();
      if (max != blockSize) {
          // error
          return;
      }
      blockSize = farmAutoMrgList.size();
      if (max != blockSize) {
          // error
          return;
      }
      blockSize = farmMrgModeList.size();
      if (max != blockSize) {
          // error
          return;
      }

      // Adds one measure row per farm, keyed by farm name and built from entry i of each list.
      for (i = 0; i < max; i++) {

          fname    = farmNameList.get(i);
          desc     = farmDescList.get(i);
          licsvr   = farmLicSvrList.get(i);
          licport  = farmLicPortList.get(i);
          autoadd  = farmAutoAddList.get(i);
          farmsite = farmSiteList.get(i);
          farmlog  = farmAuditList.get(i);
          offline  = farmOffLineList.get(i);
          maxver   = farmVerList.get(i);
          automrg  = farmAutoMrgList.get(i);
          mrgmode  = farmMrgModeList.get(i);

          // Flag fields arrive as '1' or '0' and are shown as 'True' or 'False'. Any other value,
          // including the '-' placeholder, passes through unchanged.
          if (autoadd.equals("1")) {
              autoadd = "True";
          }
          else if (autoadd.equals("0")) {
              autoadd = "False";
          }

          if (farmlog.equals("1")) {
              farmlog = "True";
          }
          else if (farmlog.equals("0")) {
              farmlog = "False";
          }

          if (offline.equals("1")) {
              offline = "True";
          }
          else if (offline.equals("0")) {
              offline = "False";
          }

          if (automrg.equals("1")) {
              automrg = "True";
          }
          else if (automrg.equals("0")) {
              automrg = "False";
          }

          // Merge-mode codes 0, 1 and 2 map to names; any other value is kept as received.
          if (mrgmode.equals("0")) {
              //Production
              mrgmode = "Production";
          }
          else if (mrgmode.equals("1")) {
              //Test
              mrgmode = "Test";
          }
          else if (mrgmode.equals("2")) {
              //Maintenance
              mrgmode = "Maintenance";
          }

          // A fresh list is built for each farm in a fixed order. Reordering these lines changes
          // the position of each value passed to addNewMeasure.
          propList = new ArrayList();
          propList.add(desc);
          propList.add(authGroups);
          propList.add(allGroups);
          propList.add(licsvr);
          propList.add(licport);
          propList.add(autoadd);
          propList.add(farmsite);
          propList.add(farmlog);
          propList.add(offline);
          propList.add(maxver);
          propList.add(automrg);
          propList.add(mrgmode);

          //add new instance
          addNewMeasure(fname, propList);

      } //end of for loop
  }


  /**
   * get the group information from the list
   *
   *
   * @param propList measure list
   * @return String the comma-separated group names, "-" if none, or null on a command error
   */
  private String getGroups(ArrayList propList) {
      // Scans authgroup output and joins every authGroupName value with commas, with empty names
      // written as '-'. Example: 'authGroupName: Admins', 'description: x', 'authGroupName: Ops'
      // gives 'Admins,Ops'. The method returns '-' when no group is found, and returns null after
      // setting configError when an error marker appears.
      String retVal = null;

      StringBuffer  groups    = null;

      String item   = "";
      int counter   = 0;
      int listSize  = 0;

      String line = "";
      // True from an authGroupName line until the next description line; only then are extra lines
      // appended to the current name. It becomes true only after groups has been created, so those
      // appends always have a buffer.
      boolean newRow  = false;
      int startpos = 0;
      String value = "";

      boolean errFlag = false;

      listSize = propList.size();

      newRow = false;
      errFlag = false;

      for (counter = 0; counter < listSize; counter++) {
          line = (String)propList.get(counter);

          if (line == null || line.length() == 0) {
              continue;
          }

          if (line.startsWith("Executing") || line.startsWith("Get succeeded") || line.startsWith("Record")) {
              continue;
          }
          item = line.trim();

          // An error marker anywhere ends the scan; configError is set after the loop.
          if (item.startsWith("***Error,") || (item.indexOf("***Error,") > -1)) {
              errFlag = true;
              break;
          }

          startpos = item.indexOf(":");

          if (startpos <= 0) {

              if (newRow == true) {
                  // in between? add next line
                  groups = groups.append(" " + item);
              }

              continue;
          }
          if (item.startsWith("authGroupName:")) {
              value = item.substring(startpos+1);
              newRow = true;
              if ((value == null) || (value.length() == 0)) {
                  // The first name starts the buffer and later names are prefixed with a comma, so
                  // the result never begins with a comma.
                  if ((groups == null) || (groups.length() == 0)) {
                      groups = new StringBuffer("-");
                  }
                  else {
                      groups = groups.append(",-");
                  }
              }
              else {
                  if ((groups == null) || (groups.length() == 0)) {
                      groups = new StringBuffer(value.trim());
                  }
                  else {
                      groups = groups.append(","+value.trim());
                  }
              }
              // The continue keeps the name line from being appended to itself by the check at the
              // bottom of the loop.
              continue;
          }
          else if (item.startsWith("description:")) {
              // A description line ends collection for the current name; its own text is never
              // added.
              newRow = false;
          }

          if (newRow == true) {
              groups = groups.append(" " + item);
          }
      }

      if (errFlag == true) {
          // Got the error message
          configError = true;
          return null;
      }

      // No group names at all yields '-'.
      if ((groups == null) || (groups.length() == 0)) {
          retVal = "-";
      }
      else {
          retVal = groups.toString();
      }

      return retVal;
  }


  /**
   * Return ArrayList of Executed Command Output (if its successfully executed)
   * Return null if it is not able to execute the command
   *
   * @param cmd      MCLI command
   *
   * @return ArrayList of Executed command output
   */
  private ArrayList getMeasures(String cmd) {
      // Runs cmd through egu.getExecOutputLines and treats the first element of the result as the
      // list of output lines. The method returns null, which callers treat as a failed step, in
      // three cases: a null result, a result with fewer than two elements, or a first element that
      // is null or empty.
      int cnt           = 0;
      ArrayList         out           = null;      //Output of Executed commands, which is formed to ArrayList

      out = egu.getExecOutputLines(cmd);

      if (out == null || out.size() < 2) {
          return null;
      }

      ArrayList temp    = (ArrayList)out.get(cnt);
      if (temp != null && temp.size() > 0) {
          return temp;
      }
      else {
          // Data is not available
          return null;
      }
  }


  /**
   * Sets the path of mcli.exe from the configured parameter or, if none is set, from the registry
   *
   */
  private void setRealCmd() {

      // A configured MCLI_path takes priority. The values none, default and null (any case) count
      // as unset and send the lookup to CitrixHomeHelper. Its citrixHomeHash map caches paths per
      // reportingName, so the registry script runs only when the map has no entry.
      String directory = "";

      if ((paramCmd != null) &&
          (paramCmd.length() > 0) &&
          (!paramCmd.equalsIgnoreCase("none")) &&
          (!paramCmd.equalsIgnoreCase("default")) &&
          (!paramCmd.equalsIgnoreCase("null"))) {

          // Strips one trailing separator before '\mcli.exe' is appended. Example: 'C:\PVS\' has
          // its last backslash at the end, giving 'C:\PVS' and mcli_path 'C:\PVS\mcli.exe'.
          // 'C:/PVS/' has no backslash, so the slash branch cuts it to 'C:/PVS'.
          if ((paramCmd.endsWith("\\")) || (paramCmd.endsWith("/"))) {
              int slashloc = paramCmd.lastIndexOf("\\");
              if (slashloc > 0) {
                  paramCmd = paramCmd.substring(0, slashloc);
              }
              else {
                  slashloc = paramCmd.lastIndexOf("/");
                  if (slashloc > 0) {
                      paramCmd = paramCmd.substring(0, slashloc);
                  }
              }
          }
          //
          //final way to access the mcli command
          //
          mcli_path = paramCmd+"\\mcli.exe";

      }
      else {
          //
          // no path configured, so auto-detect using CitrixHomeHelper
          //
          if (meAgentless == false) {
              // After getPathFromRegistry runs, the map is read again. If the entry is still
              // missing, directory stays empty and mcli_path becomes '\mcli.exe'.
              directory = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
              if (directory == null) {
                  new CitrixHomeHelper(reportingName, meAgentless).getPathFromRegistry("PvsMcliPath.vbs");
                  directory = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
                  if (directory == null) {
                      directory = "";
                  }
              }
          }
          else {
              //check whether agent installed Windows box or not?
              if (isPerfmon) {
                  // agent installed windows box : check remote host or local host?
                  checkNbt();
                  // The registry lookup below needs the NetBIOS name that checkNbt fills in.
                  // Without it, an error message is set and mcli_path keeps its previous value. In
                  // agentless mode without isPerfmon, no lookup happens and directory stays empty.
                  if (nbtName == null) {
                      errorMsg = "Failed to get the NETBios name for " + " " + reportingName;
                      this.setErrorMessage(errorMsg);
                      return;
                  }
                  directory = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
                  if (directory == null) {
                      // The helper is given both names, but the result is still read from the map
                      // under reportingName.
                      new CitrixHomeHelper(nbtName, reportingName, true).getPathFromRegistry("PvsMcliPath.vbs");
                      directory = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
                      if (directory == null) {
                          directory = "";
                      }
                  }

              }

          }

          mcli_path = directory+"\\mcli.exe";
      }

      return;
  }


  public static void main(String[] args) {
      System.out.println("Hello World!");
  }
}
