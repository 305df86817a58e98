/*
 * Reads the host memory reserve by running the HvHostMemoryReserve.vbs script under cscript and
 * reports the value it prints as the single measure. The script runs locally through EgUtilities,
 * or, when meAgentless is set, on targetHost through XCmdGeneric after checking the script is
 * present there. The first stdout line starting with "MemoryReserve=" supplies the number. Without
 * such a line, or if the value does not parse, -5 is reported.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class HvMemReserveTest extends GenericTest {
    /**
     * Counts remote runs. The script-presence check and copy happen only when the count is 0,
     * which is on the first run and then every maxCheckCt (24) runs.
     */
    private int checkCt = 0;
    private static int maxCheckCt = 24;

    public HvMemReserveTest (String args[]) {
        super (args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures (Hashtable context) {
        try {
            double memoryReserve = -5;
            ArrayList output = null;
            if (! meAgentless) {
                String command = "cmd /c cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " +
                    EgInstallInfo.getInstallDir() + "/lib/HvHostMemoryReserve.vbs //Nologo";
                EgUtilities eg = EgUtilities.createInstance();
                output = eg.getExecOutputLines(command);
            }
            else {
                XCmdGeneric xcmd = null;
                xcmd = new XCmdGeneric(targetHost);
                String localFle = EgInstallInfo.getInstallDir() + "/lib/HvHostMemoryReserve.vbs";
                if (checkCt == 0) {
                    if(!xcmd.checkForExeOnRemote("HvHostMemoryReserve.vbs")){
                        xcmd.copyExeToRemote(localFle,true);
                    }
                }
                checkCt++;
                if (checkCt >= maxCheckCt) checkCt = 0;
                output = xcmd.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " +
                                                            EgInstallInfo.getXCmdRemoteDirectory() + "HvHostMemoryReserve.vbs //Nologo");
            }
            // Element 0 of output is the list of stdout lines. Fewer than two elements, or empty
            // stdout, ends the call without adding any measure.
            if (output == null || output.size() < 2) return;
            ArrayList stdout = (ArrayList) output.get(0);
            if (stdout == null || stdout.size() == 0) return;
            for (int i = 0, ii = stdout.size(); i < ii; i++) {
                String thisLine = (String) stdout.get(i);
                if (thisLine == null) continue;
                thisLine = thisLine.trim();
                // The key must be followed directly by "=" after trimming: "MemoryReserve=512"
                // gives 512, while "MemoryReserve = 512" does not match. An empty value leaves -5,
                // and the first matching line wins.
                if (thisLine.startsWith("MemoryReserve=")) {
                    int n = thisLine.indexOf("=");
                    if (n > -1) {
                        String temp = thisLine.substring(n+1).trim();
                        try {
                            if (temp.length() > 0) memoryReserve = EgLangInfo.getDoubleValue(temp);
                        }
                        catch (Exception ex) {
                            memoryReserve = -5;
                        }
                        break;
                    }
                }
            }
            ArrayList al = new ArrayList();
            al.add(new Double(memoryReserve));
            addNewMeasure(al);
        }
        catch (Exception ex) {
            // Any other failure is logged with its stack trace, and no measure is added.
            String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, stackTrace);
        }
    }
}
