/*
 * Runs the HvVMHeartBeat.vbs script and tallies VM heartbeat states. On the local path it runs
 * through cscript; on the agentless perfmon path it runs on a remote host through XCmdGeneric.
 * Output lines of the form "name#~#status" are sorted by status into five public name lists.
 * computeMeasures then reports their sizes as one row in a fixed order: OK, Error, No Contact,
 * Lost Communication, anything else. The lists are replaced at the start of every run and are read
 * afterwards by HvVmHeartbeatTest_DD, so they always reflect the latest run. If the output is
 * missing or empty, a row of five zeros is still reported.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class HvVmHeartbeatTest extends HypervTestBase {
    /**
     * Cycles through 0..maxCheckCt-1 across runs. The remote script's presence is checked only
     * when it is 0, so with 24 that happens on runs 1, 25, 49 and so on, or sooner after a failed
     * remote run resets it.
     */
    private int checkCt = 0;
    private static int maxCheckCt = 24;

    /**
     * Each list holds the VM names that reported that status in the last parse. They are public so
     * the matching _dd upload methods can add the names as detail lines.
     */
    public ArrayList okList = new ArrayList();
    public ArrayList errorList = new ArrayList();
    public ArrayList lostContList = new ArrayList();
    public ArrayList lostCommList = new ArrayList();
    public ArrayList unknownList = new ArrayList();

    public HvVmHeartbeatTest(String[] configurationParameters)
    {
        super(configurationParameters);
        // Five measures, matching the five counts added to each row in computeMeasures.
        setMeasureCount(5);
	    isNewDynamicInfoTest = true;
    }

    public void freeTest() {
        okList = new ArrayList();
        errorList = new ArrayList();
        lostContList = new ArrayList();
        lostCommList = new ArrayList();
        unknownList = new ArrayList();
    }

    public void computeMeasures(Hashtable appServerPropTable)
    {
        // New lists are built each run so names from the previous run never carry over into this
        // run's counts or detail lines.
        okList = new ArrayList();
        errorList = new ArrayList();
        lostContList = new ArrayList();
        lostCommList = new ArrayList();
        unknownList = new ArrayList();

        double countOk = 0;
        double countErr = 0;
        double countLostCont = 0;
        double countLostComm = 0;
        double countUnknown = 0;

        ArrayList vbsOutput = null;

        // When agentless but not perfmon, neither branch runs, vbsOutput stays null, and a row of
        // zeros is reported.
        if (!meAgentless)
        {
            String cmd = "cmd /c cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getInstallDir() + "/lib/HvVMHeartBeat.vbs //Nologo";
            vbsOutput = methodForCmdExec(cmd);
        }
        else if (isPerfmon)
        {
            checkNbt();
            // Without a NetBIOS name the method returns without adding any measure, unlike empty
            // output, which still reports zeros.
            if (nbtName == null || nbtName.length() == 0)
                return;

            XCmdGeneric xCmd = new XCmdGeneric(nbtName);
            String localFile = EgInstallInfo.getInstallDir() + "/lib/HvVMHeartBeat.vbs";

            try
            {
                // the script's presence on the remote host is rechecked every maxCheckCt runs
                if (checkCt == 0)
                {
                    boolean exists = xCmd.checkForExeOnRemote("HvVMHeartBeat.vbs");
                    if (!exists)
                        xCmd.copyExeToRemote(localFile, true);
                }
                checkCt++;
                if (checkCt >= maxCheckCt)
                    checkCt = 0;
            }
            catch(Exception e)
            {
                    // A failed check or copy is only printed; the script is still run below.
                    e.printStackTrace();
            }

            String vbsCmd = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "HvVMHeartBeat.vbs //Nologo";
            vbsOutput = xCmd.executeRemoteCommand(vbsCmd);

            // The remote result is read as [output lines, error lines]. Any error line discards
            // the whole output, which then reports zeros.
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
                //on failure, recheck the script on the next run
                checkCt = 0;
            }
        }

        // All counts are still 0 here, so this reports a zero row in the same five-value order as
        // the normal path.
        if (vbsOutput == null || vbsOutput.size() == 0)
        {
            ArrayList vList = new ArrayList();
            vList.add(new Double(countOk));
            vList.add(new Double(countErr));
            vList.add(new Double(countLostCont));
            vList.add(new Double(countLostComm));
            vList.add(new Double(countUnknown));
            addNewMeasure(vList);
            return;
        }

        int size = vbsOutput.size();
        for (int ii=0; ii<size; ii++)
        {
            String line = ((String) vbsOutput.get(ii)).trim();
            if (line == null)
                continue;

            line = line.trim();
            if (line.length() == 0)
                continue;

            // Lines without the delimiter, such as headers or blank script chatter, are ignored.
            if (line.indexOf("#~#") < 0)
                continue;

            // For example, "VM1 #~# Lost Communication" gives ["VM1", "Lost Communication"], so
            // VM1 goes to lostCommList.
            ArrayList tokenList = myTokenizer(line, "#~#");
            if (tokenList == null || tokenList.size() < 2)
                continue;

            String vmName = (String) tokenList.get(0);
            String vmStatus = (String) tokenList.get(1);
            if (vmName == null || vmStatus == null)
                continue;

            // Matching ignores case but not extra words. Any status not listed here, including a
            // misspelt one, is counted as unknown.
            if (vmStatus.equalsIgnoreCase("OK"))
                okList.add(vmName);
            else if (vmStatus.equalsIgnoreCase("Error"))
                errorList.add(vmName);
            else if (vmStatus.equalsIgnoreCase("No Contact"))
                lostContList.add(vmName);
            else if (vmStatus.equalsIgnoreCase("Lost Communication"))
                lostCommList.add(vmName);
            else
                unknownList.add(vmName);
        }

        if (okList != null)
            countOk = okList.size();

        if (errorList != null)
            countErr = errorList.size();

        if (lostContList != null)
            countLostCont = lostContList.size();

        if (lostCommList != null)
            countLostComm = lostCommList.size();

        if (unknownList != null)
            countUnknown = unknownList.size();

        // The order must stay the same as in the empty-output row above, because each position is
        // a fixed measure.
        ArrayList vList = new ArrayList();
        vList.add(new Double(countOk));
        vList.add(new Double(countErr));
        vList.add(new Double(countLostCont));
        vList.add(new Double(countLostComm));
        vList.add(new Double(countUnknown));
        addNewMeasure(vList);
    }

    /**
     * Splits on every occurrence of delim and trims each piece, keeping empty pieces. For example,
     * "a#~##~#b" gives ["a", "", "b"], and a trailing delimiter yields a trailing "". Null or
     * empty input gives an empty list.
     */
    private ArrayList myTokenizer(String data, String delim)
    {
        if (data == null || data.length() == 0)
            return new ArrayList();

        ArrayList retList = new ArrayList();
        String substr = null;
        int from  = 0;
        int to = data.indexOf(delim);
        while (to >= 0)
        {
            substr = data.substring(from, to).trim();
            retList.add(substr);
            //increment
            from = to + delim.length();
            to = data.indexOf(delim, from);
        }
        //last
        substr = data.substring(from).trim();
        retList.add(substr);

        return retList;
    }

    /**
     * Returns the first element (output lines) of getExecOutputLines. It returns null when the
     * result has fewer than two elements or no output lines. The second element (error lines) is
     * not examined here.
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

        if (lines != null && lines.size() > 0)
            return lines;

        System.out.println("The command  " + command + " output is null or empty for " + reportingName);

        return null;
    }
}
