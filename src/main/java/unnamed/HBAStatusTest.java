/*
 * Reports, for each adapter port, an enabled flag, a model value and the current speed, taken from
 * one run of HBADiscover.vbs either locally or on a remote host. Each output line also appends
 * device name, vendor and port speed to portDDHash under the port name. computeMeasures does not
 * clear that table, so rows keep appending across runs until freeTest replaces it.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HBAStatusTest extends GenericTest
{
  public Hashtable portDDHash = new Hashtable();
  private int scriptCheckCount = 0;
  private int maxScriptCheckCount = 24;

  public HBAStatusTest(String[] args) {
    super(args);
    this.setMeasureCount(measureCount);
    this.isNewDynamicInfoTest = true;
  }

  public void freeTest()
  {
    this.portDDHash = new Hashtable();
  }

  public void computeMeasures(Hashtable hashStatsRawData)
  {
    ArrayList scriptOutput = new ArrayList();
    try {
      if (!this.meAgentless)
      {
        EgUtilities utils = EgUtilities.createInstance();
        String scriptPath = EgInstallInfo.getInstallDir() + "/lib/HBADiscover.vbs";
        scriptOutput = utils.getExecOutputLines("cscript.exe //Nologo " + scriptPath);
      }
      else if (this.isPerfmon) {
        checkNbt();
        if ((this.nbtName == null) || (this.nbtName.length() == 0))
          return;
        XCmdGeneric rem = new XCmdGeneric(this.nbtName);
        // The remote presence check and copy happen only when the counter is 0, that is on the
        // first run and then once every 24 runs, since the counter wraps at maxScriptCheckCount.
        if (this.scriptCheckCount == 0) {
          if (!rem.checkForExeOnRemote("HBADiscover.vbs")) {
            rem.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/HBADiscover.vbs");
          }
        }

        this.scriptCheckCount += 1;
        if (this.scriptCheckCount >= this.maxScriptCheckCount)
          this.scriptCheckCount = 0;
        String cmd = "cscript.exe //Nologo " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "HBADiscover.vbs";
        scriptOutput = rem.executeRemoteCommand(cmd);
      }

      // The result must hold at least two entries, the first being the list of output lines;
      // anything shorter ends the run with no measures.
      if ((scriptOutput == null) || (scriptOutput.size() < 2)) {
        return;
      }
      ArrayList discoverOutput = (ArrayList)scriptOutput.get(0);
      if ((discoverOutput == null) || (discoverOutput.size() == 0))
        return;
      int discoverSize = discoverOutput.size();
      for (int i = 0; i < discoverSize; i++)
      {
        String discoverLine = (String)discoverOutput.get(i);
        if ((discoverLine == null) || (discoverLine.trim().length() == 0))
          continue;
        discoverLine = discoverLine.trim();
        // StringTokenizer treats '#' and '~' each as a delimiter and drops empty pieces, so
        // countTokens counts only non-empty fields, and a line with an empty field has its later
        // fields shifted or may fall below seven and be skipped.
        StringTokenizer vals = new StringTokenizer(discoverLine, "#~#");
        if (vals.countTokens() < 7)
          continue;
        String HBAPortName = vals.nextToken();
        String HBADeviceName = vals.nextToken();
        String HBAVendor = vals.nextToken();
        String HBAEnable = vals.nextToken();
        String HBAModelDescription = vals.nextToken();
        String HBACurrentPortSpeed = vals.nextToken();
        String HBAPortSpeed = vals.nextToken();

        if ((HBAPortName == null) || (HBAPortName.trim().length() == 0))
          continue;
        ArrayList ddArr = (ArrayList)this.portDDHash.get(HBAPortName);
        if (ddArr == null)
          ddArr = new ArrayList();
        ArrayList inArr = new ArrayList();
        inArr.add(HBADeviceName);
        inArr.add(HBAVendor);
        inArr.add(HBAPortSpeed);
        ddArr.add(inArr);
        this.portDDHash.put(HBAPortName, ddArr);

        // 'true' maps to 1 and 'false' to 0, ignoring case; any other text keeps -5.
        int en = -5;
        if (HBAEnable.trim().equalsIgnoreCase("true"))
          en = 1;
        else if (HBAEnable.trim().equalsIgnoreCase("false")) {
          en = 0;
        }
        double currSpeed = EgLangInfo.getDoubleValue(HBACurrentPortSpeed.trim());
        double model = EgLangInfo.getDoubleValue(HBAModelDescription.trim());
        ArrayList values = new ArrayList();
        values.add(new Double(en));
        values.add(new Double(model));
        values.add(new Double(currSpeed));
        // The values are positional: enabled flag, model value, current speed.
        addNewMeasure(HBAPortName, values);
      }
    }
    catch (Exception e) {
      System.out.println("[" + this.entity + "] Exception occured while calling the computeMeasures method " + e);
      String exception = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("ERROR", this.entity, exception);
      e.printStackTrace();
    }
  }
}
