/*
 * Reports the virtual hosting pools of each Provisioning Services site by running mcli through the
 * eGRunAS.exe wrapper. The constructor builds the runAs prefix from the domain parameters.
 * computeMeasures resolves mcli_path with setRealCmd, lists sites with 'get site', then runs 'get
 * virtualhostingpool' once for each site id through getMeasures. Pool fields are parsed from 'key:
 * value' lines into parallel lists that are cleared for each site, and one measure row is added
 * per pool, keyed by pool name. An empty command result or an error line sets configError and
 * stops the run, possibly after rows for earlier sites were already added.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Test Type       : Configuration
 * How measures are obtained: executing the commands 'mcli get site' and 'mcli get virtualhostingpool'
 *
 * Description:
 * This test returns the virtual hosting pools of each site.
 */

public class PVSHostsPoolTest_cf extends GenericTest {
  /**
   * Full path to mcli.exe, recomputed by setRealCmd at the start of each computeMeasures call.
   */
  private String mcli_path    = "";
  /**
   * Raw MCLI_path parameter; setRealCmd may trim a trailing separator from it in place.
   */
  private String paramCmd     = "";
  /**
   * Prefix built once in the constructor; each mcli command is appended to it inside double
   * quotes.
   */
  private String runAs        = "";

  private String domainUser   = "";
  private String domainPwd    = "";
  private String domainName   = "";

  EgUtilities egu= EgUtilities.createInstance();


  /**
   * Constructor
   *
   * @param objects An array of objects (in String) that are passed from the eG agent.
   *
   */
  public PVSHostsPoolTest_cf(String[] objects) {
      super(objects);
      setMeasureCount(measureCount);
      setConfigInfoTestFlag(true);

      paramCmd       = getValueForParam("MCLI_path");
      String temp    = getValueForParam("domain_user");
      // Empty, NONE and NULL (any case) leave the field as the empty string.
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

      // The password goes through EgCrypt.oldencrypt before it is placed in the prefix.
      runAs   = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";
  }


  /**
   * Retrieves the measures
   *
   * @param object The object for which the stats is to be collected.
   */
  @Override
  public void computeMeasures(Hashtable object) {
      // Step one gathers site names and ids into two parallel lists. Step two runs one pool query
      // per site and reports that site's pools before moving to the next site.
      int i            = 0;
      int counter      = 0;

      String line;
      String item;
      String value = "";

      int startpos = 0;

      ArrayList               pList     = null;

      ArrayList<String>       siteNameList    = new ArrayList<String>();
      ArrayList<String>       siteIdList      = new ArrayList<String>();
      ArrayList<String>       poolNameList    = new ArrayList<String>();
      ArrayList<String>       typeList        = new ArrayList<String>();
      ArrayList<String>       descList        = new ArrayList<String>();
      ArrayList<String>       serverList      = new ArrayList<String>();
      ArrayList<String>       portList        = new ArrayList<String>();
      ArrayList<String>       updlimitList    = new ArrayList<String>();
      ArrayList<String>       updTmoutList    = new ArrayList<String>();
      ArrayList<String>       shutdownTmoutList = new ArrayList<String>();


      // Open from a description line until the pool's server line; lines without a field extend
      // desc meanwhile.
      boolean                 descFlag    = false;

      String line2    = "";
      String item2    = "";

      String siteId    = "";
      String siteName  = "";

      String poolName  = "";
      String poolType  = "";

      String desc     = "";
      String server   = "";
      String port     = "";
      String updLimit = "";
      String updTmout = "";
      String shutdownTmout = "";

      boolean errFlag   = false;

      setRealCmd();

      // Step 1: retrieve the list of sites with their ids
      pList = getMeasures(runAs+"\""+mcli_path + " get site -f siteName siteId\"");
      if (pList == null || pList.size() == 0) {
          // Could not retrieve the specified attribute information from PVS measure
          configError = true;
          return;
      }

      i = pList.size();

      for (counter = 0; counter < i; counter++) {
          line = (String)pList.get(counter);

          if (line == null || line.length() == 0) {
              continue;
          }
          if (line.startsWith("Executing") || line.startsWith("Get succeeded") || line.startsWith("Record")) {
              continue;
          }

          item = line.trim();

          if (item.startsWith("***Error,") || (item.indexOf("***Error,") > -1)) {
              errFlag = true;
              break;
          }

          startpos = item.indexOf(":");

          // Lines that are not fields carry nothing needed in this step.
          if (startpos <= 0) {
              continue;
          }

          // An empty site name is stored as '-' so siteNameList stays aligned with siteIdList.
          if (item.startsWith("siteName:")) {
              value = item.substring(startpos+1);
              if ((value == null) || (value.length() == 0)) {
                  siteNameList.add("-");
              }
              else {
                  siteNameList.add(value.trim());
              }
              continue;
          }

          // Site ids are stored trimmed with no '-' placeholder; an empty id is skipped in step
          // two.
          if (item.startsWith("siteId:")) {
              value = item.substring(startpos+1);
              siteIdList.add(value.trim());
              continue;
          }
      }

      if (errFlag == true) {
          // Got the error message
          configError = true;
          return;
      }

      // Step 2: extract the pool name and pool type for each site information
      int listSize = siteNameList.size();
      // Entry i of siteNameList is paired with entry i of siteIdList. A site with an empty name or
      // id gets no query, but a '-' name is not empty and still proceeds.
      for (i = 0; i < listSize; i++) {
          siteName = siteNameList.get(i);
          if ((siteName == null) || (siteName.length() == 0)) {
              continue;
          }

          siteId = siteIdList.get(i);
          if ((siteId == null) || (siteId.trim().length() == 0)) {
              continue;
          }

          // Got the site id, get the pool information
          pList = getMeasures(runAs+"\""+mcli_path + " get virtualhostingpool -p siteId="+siteId+"\"");
          if (pList == null || pList.size() == 0) {
              // Could not retrieve the specified attribute information from PVS measure
              configError = true;
              return;
          }

          // Per-site state is reset so each site's rows use only that site's output. Without the
          // clears, pools of earlier sites would be reported again under this site.
          descFlag = false;
          desc     = "";

          errFlag = false;
          value   = "";

          poolNameList.clear();
          typeList.clear();

          descList.clear();
          serverList.clear();
          portList.clear();
          updlimitList.clear();
          updTmoutList.clear();
          shutdownTmoutList.clear();

          int listSize2 = pList.size();
          for (counter = 0; counter < listSize2; counter++) {
              line2 = (String)pList.get(counter);

              if (line2 == null || line2.length() == 0) {
                  continue;
              }
              if (line2.startsWith("Executing") || line2.startsWith("Get succeeded") || line2.startsWith("Record")) {
                  continue;
              }

              item2 = line2.trim();

              // An error marker ends this site's parse; configError is set after the loop.
              if (item2.startsWith("***Error,") || (item2.indexOf("***Error,") > -1)) {
                  errFlag = true;
                  break;
              }

              startpos = item2.indexOf(":");

              // A line with no field continues an open description.
              if (startpos <= 0) {
                  if (descFlag == true) {
                      desc = desc + " " + item2;
                  }
                  continue;
              }

              // Pool name and type use separate if statements, so each line is tested against
              // every prefix below; an empty value becomes '-'.
              if (item2.startsWith("virtualHostingPoolName:")) {
                  value = item2.substring(startpos+1);
                  if ((value == null) || (value.length() == 0)) {
                      poolNameList.add("-");
                  }
                  else {
                      poolNameList.add(value.trim());
                  }
              }

              if (item2.startsWith("type:")) {
                  value = item2.substring(startpos+1);
                  if ((value == null) || (value.length() == 0)) {
                      typeList.add("-");
                  }
                  else {
                      typeList.add(value.trim());
                  }

              }

              if (item2.startsWith("description:")) {
                  value = item2.substring(startpos+1);
                  descFlag = true;
                  if ((value == null) || (value.length() == 0)) {
                      desc = "-";
                  }
                  else {
                      desc = value.trim();
                  }
                  // The continue skips the bottom append, so the first description line is not
                  // added twice.
                  continue;
              }
              else if (item2.startsWith("server:")) {
                  // The server line closes the description: desc joins descList here, which keeps
                  // descList aligned with serverList.
                  descFlag = false;
                  descList.add(desc);

                  value = item2.substring(startpos+1);
                  if ((value == null) || (value.length() == 0)) {
                      serverList.add("-");
                  }
                  else {
                      serverList.add(value.trim());
                  }

                  continue;
              }
              else if (item2.startsWith("port:")) {
                  value = item2.substring(startpos+1);
                  if ((value == null) || (value.length() == 0)) {
                      portList.add("-");
                  }
                  else {
                      portList.add(value.trim());
                  }
              }
              else if (item2.startsWith("updateLimit:")) {
                  value = item2.substring(startpos+1);
                  if ((value == null) || (value.length() == 0)) {
                      updlimitList.add("-");
                  }
                  else {
                      updlimitList.add(value.trim());
                  }
              }
              else if (item2.startsWith("updateTimeout:")) {
                  value = item2.substring(startpos+1);
                  if ((value == null) || (value.length() == 0)) {
                      updTmoutList.add("-");
                  }
                  else {
                      updTmoutList.add(value.trim());
                  }
              }
              else if (item2.startsWith("shutdownTimeout:")) {
                  value = item2.substring(startpos+1);
                  if ((value == null) || (value.length() == 0)) {
                      shutdownTmoutList.add("-");
                  }
                  else {
                      shutdownTmoutList.add(value.trim());
                  }
              }

              if (descFlag == true) {
                  desc = desc + " " + item2;
              }
          }

          if (errFlag == true) {
              // Got the error message
              configError = true;
              return;
          }

          //
          //Update the measure data structure
          //
          int max = poolNameList.size();

          for (int j = 0; j < max; j++) {

              poolName = poolNameList.get(j);
              poolType = typeList.get(j);
              desc     = descList.get(j);
              server   = serverList.get(j);
              port     = portList.get(j);
              updLimit = updlimitList.get(j);
              updTmout = updTmoutList.get(j);
              shutdownTmout  = shutdownTmoutList.get(j);

              // Pool type codes 0, 1 and 2 map to hypervisor names; any other value is kept as
              // received.
              if (poolType.equals("0")) {
                  //Citrix XenServer
                  poolType = "Citrix XenServer";
              }
              else if (poolType.equals("1")) {
                  //Microsoft SCVMM/Hyper-V
                  poolType = "Microsoft SCVMM/Hyper-V";
              }
              else if (poolType.equals("2")) {
                  //VMWare vSphere/ESX
                  poolType = "VMWare vSphere/ESX";
              }

              // Values are added in a fixed order; reordering these lines changes the position of
              // each value passed to addNewMeasure.
              pList = new ArrayList();
              pList.add(poolType);
              pList.add(desc);
              pList.add(server);
              pList.add(port);
              pList.add(updLimit);
              pList.add(updTmout);
              pList.add(shutdownTmout);

              //add new instance
              addNewMeasure(poolName, pList);
          }
      }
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
      // Runs cmd through egu.getExecOutputLines and returns the first element of the result as the
      // output lines. The method returns null for a null result, a result with fewer than two
      // elements, or a first element that is null or empty.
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

      // A configured MCLI_path wins; none, default and null (any case) count as unset and trigger
      // detection through CitrixHomeHelper, whose map caches one path per reportingName.
      String directory = "";

      if ((paramCmd != null) &&
          (paramCmd.length() > 0) &&
          (!paramCmd.equalsIgnoreCase("none")) &&
          (!paramCmd.equalsIgnoreCase("default")) &&
          (!paramCmd.equalsIgnoreCase("null"))) {

          // Removes one trailing backslash or slash. Example: 'D:\Tools\' becomes 'D:\Tools',
          // giving mcli_path 'D:\Tools\mcli.exe'.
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
              // On a cache miss the registry script runs and the map is read again; a
              // still-missing entry leaves directory empty.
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
                  // checkNbt must yield nbtName for the lookup below; if it does not, an error
                  // message is set and mcli_path keeps its previous value.
                  if (nbtName == null) {
                      errorMsg = "Failed to get the NETBios name for " + " " + reportingName;
                      this.setErrorMessage(errorMsg);
                      return;
                  }
                  directory = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
                  if (directory == null) {
                      new CitrixHomeHelper(nbtName, reportingName, true).getPathFromRegistry("PvsMcliPath.vbs");
                      directory = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
                      if (directory == null) {
                          directory = "";
                      }
                  }

              }

          }

          // An empty directory leaves mcli_path as '\mcli.exe'.
          mcli_path = directory+"\\mcli.exe";
      }

      return;
  }


  public static void main(String[] args) {
      System.out.println("Hello World!");
  }
}
