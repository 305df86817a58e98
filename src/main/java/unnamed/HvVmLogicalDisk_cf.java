/*
 * Collects per-VM logical disk figures as configuration info by running HvVmLogicalDisk.vbs. It
 * runs locally through cscript, or on a remote host through XCmdGeneric on the agentless perfmon
 * path. The output is accepted only when it contains the completion marker line. Each line
 * starting with "VmName:" is then split into five "Key:value" fields and reported as one row of
 * four unit-suffixed strings, keyed by the VM name. Connection failure, missing output, a missing
 * marker or any exception sets configError instead of reporting.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HvVmLogicalDisk_cf extends HypervTestBase {
    /**
     * Cycles through 0..maxCheckCt-1 across runs, so the remote script is checked for, and copied
     * if absent, on the first of every eight runs, or on the next run after a failed remote
     * execution.
     */
    private int checkCt1 = 0;
    private static int maxCheckCt = 8;

    public HvVmLogicalDisk_cf(String[] configurationParameters)
    {
        super(configurationParameters);
       	setMeasureCount(5);
        setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable appServerPropTable)
    {
        try
        {
                ArrayList vbsOutput = null;
                if (!meAgentless)
                {
                    String cmd = "cmd /c cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getInstallDir() + "/lib/HvVmLogicalDisk.vbs //Nologo";
                    vbsOutput = methodForCmdExec(cmd);
                }
                else if (isPerfmon)
                {
                    checkNbt();
                    if (nbtName == null || nbtName.length() == 0)
                    {
                        // No NetBIOS name means the remote host cannot be reached, so this is
                        // flagged as a configuration error.
                        System.out.println("[HvVmLogicalDisk_cf] Could not connect for " + reportingName);
                        configError = true;
                        return;
                    }

                    XCmdGeneric xCmd = new XCmdGeneric(nbtName);
                    String localFile = EgInstallInfo.getInstallDir() + "/lib/HvVmLogicalDisk.vbs";

                    try
                    {
                        // the script's presence on the remote host is rechecked every maxCheckCt runs
                        if (checkCt1 == 0)
                        {
                            boolean exists = xCmd.checkForExeOnRemote("HvVmLogicalDisk.vbs");
                            if (!exists)
                                xCmd.copyExeToRemote(localFile, true);
                        }
                        checkCt1++;
                        if (checkCt1 >= maxCheckCt)
                            checkCt1 = 0;
                    }
                    catch(Exception e)
                    {
                            // A failed presence check or copy is only printed; the script is still
                            // run below.
                            e.printStackTrace();
                    }

                    String vbsCmd = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "HvVmLogicalDisk.vbs //Nologo";
                    vbsOutput = xCmd.executeRemoteCommand(vbsCmd);
                    // The remote result is read as [output lines, error lines]. Any error line
                    // discards the output, which leads to configError below.
                    if (vbsOutput != null && vbsOutput.size() == 2)
                    {
                            ArrayList auxList = (ArrayList) vbsOutput.get(0);
                            ArrayList auxError = (ArrayList) vbsOutput.get(1);
                            if (auxError != null && auxError.size() > 0)
                            {
                                    vbsOutput = null;
                            }
                            else
                            {
                                    vbsOutput = auxList;
                            }
                    }
                    else
                    {
                            // Resetting forces the script presence check on the next run.
                            checkCt1 = 0;
                    }
                }

                // Also reached when agentless without perfmon, since neither branch set vbsOutput.
                if (vbsOutput == null)
                {
                        configError = true;
                        return;
                }

                // List.contains compares whole elements with equals, so the marker must be a line
                // of its own with no surrounding spaces. Without it the output is treated as
                // incomplete.
                if (!vbsOutput.contains("#EG_SCRIPT_DONE#"))
                {
                        configError = true;
                        return;
                }

                int size = vbsOutput.size();
                StringTokenizer stk = null;
                for (int ii=0; ii<size; ii++)
                {
                        String line = ((String) vbsOutput.get(ii)).trim();
                        if (line == null)
                            continue;

                        line = line.trim();
                        if (line == null || line.length() == 0)
                                continue;

                        if (!line.startsWith("VmName:"))
                                continue;

                        // StringTokenizer treats runs of '#' as one separator and drops empty
                        // tokens. Fields beyond the fifth are ignored. For example,
                        // "VmName:vm1#k:40#k:2048#k:0#k:" gives vm1, 40, 2048, 0 and "-" after
                        // getValueOnly below.
                        stk = new StringTokenizer(line, "#");
                        if (stk.countTokens() < 5)
                            continue;

                        String vmData = stk.nextToken();
                        String sizeData = stk.nextToken();
                        String freeData = stk.nextToken();
                        String offlineData = stk.nextToken();
                        String unallocData = stk.nextToken();

                        vmData = getValueOnly(vmData);
                        sizeData = getValueOnly(sizeData);
                        freeData = getValueOnly(freeData);
                        offlineData = getValueOnly(offlineData);
                        unallocData = getValueOnly(unallocData);

                        //not done for vmData

                  		if (!sizeData.equals("-"))
		                    sizeData = sizeData + " GB";

                  		if (!freeData.equals("-"))
		                    freeData = freeData + " MB";

                  		if (!offlineData.equals("-"))
		                    offlineData = offlineData + " MB ";

                 		if (!unallocData.equals("-"))
		                    unallocData = unallocData + " MB";

                        // vmData gets no suffix because it becomes the row key. It is "-" when the
                        // name part was empty.
                        ArrayList vList = new ArrayList();
                        vList.add(sizeData);
                        vList.add(freeData);
                        vList.add(offlineData);
                        vList.add(unallocData);

                        addNewMeasure(vmData, vList);

                }//loop 
        }
        catch(Exception e)
        {
                // Any runtime failure during parsing, such as a cast error on a non-string line,
                // marks the whole run as a configuration error.
                System.out.println("[HvVmLogicalDisk_cf] Exception occured while calling the computeMeasrues  " + e);
                configError = true;
        }

    }

    /**
     * Returns the trimmed text after the first colon, so "VmName: vm 1" gives "vm 1" and "a:b:c"
     * gives "b:c". It returns "-" when the input is null or empty, has no colon, or has nothing
     * after the colon.
     */
    private String getValueOnly(String data)
    {
        String retVal = "-";

        // input has the form "Key:value"
        if (data == null || data.length() == 0)
            return retVal;

        if (data.indexOf(":") < 0)
            return retVal;

        retVal = data.substring(data.indexOf(":")+1).trim();

        if (retVal == null || retVal.length() == 0)
            retVal = "-";

        return retVal;
    }

  /**
   * Unlike the heartbeat version, this returns null when the error list has any line, and it
   * returns an empty output list as is. An empty list then fails the marker check in
   * computeMeasures.
   */
  private ArrayList methodForCmdExec(String command)
  {
          EgUtilities oUtil = EgUtilities.createInstance();

          //run command now
          ArrayList pResult = oUtil.getExecOutputLines(command);
          if (pResult == null || pResult.size() < 2)
          {
                  System.out.println(command + "command failed to execute");
                  return null;
          }

          ArrayList lines = (ArrayList) pResult.get(0);
          ArrayList pError = (ArrayList) pResult.get(1);

          if (pError != null && pError.size() > 0)
          {
                  return null;
          }

          if (lines == null)
          {
                  System.out.println("The command  " + command + " output is null " + reportingName);
                  return null;
          }

          return lines;
  }

}
