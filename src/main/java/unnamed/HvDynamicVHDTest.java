/*
 * Runs a PowerShell script on the local agent and turns each ';'-separated output line into four
 * measures, keyed by the first two fields joined with #. Nothing is collected in agentless mode,
 * or when the OS name is null, empty or contains 2008. Fields are read by position, the available
 * and utilization values are clamped, and long descriptors are shortened from the front of the
 * path.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HvDynamicVHDTest extends GenericTest {

    public HvDynamicVHDTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable measureHash) {
        try {
            if (meAgentless) {
                return;
            }
            String osName = (new WindowsOsHelper(reportingName, meAgentless)).setOs();
            if (osName == null || osName.trim().length() == 0 || osName.indexOf("2008") > -1) {
                return;
            }
            String psScript = EgInstallInfo.getInstallDir() + "/lib/HVDynamicVHD.ps1";
            // With signed scripts enabled, the copy under bin/PSSignedScripts/lib is run instead.
            if (EgMainAgent.isPSSignedScriptEnabled) {
                psScript = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/HVDynamicVHD.ps1";
            }
            ArrayList result = EgUtilities.createInstance().getExecOutputLinesForPSCommand(psScript);
            // The first element of the result is taken as the output lines. A result with fewer
            // than two elements, or with no output lines, ends the call with no measures.
            if (result == null || result.size() < 2) {
                return;
            }
            ArrayList resultData = (ArrayList) result.get(0);
            if (resultData == null || resultData.size() == 0)
                return;
            int noOfLines = resultData.size();
            String resultLine = null;
            for (int i = 0; i < noOfLines; i++) {
                resultLine = (String) resultData.get(i);
                if (resultLine == null || resultLine.trim().length() == 0)
                    continue;
                StringTokenizer st = new StringTokenizer(resultLine, ";");
                // Lines with fewer than six tokens are skipped, and tokens after the sixth are
                // ignored.
                if (st.countTokens() < 6) {
                    continue;
                }
                String vmName = st.nextToken();
                String diskPath = st.nextToken();
                String diskSize = st.nextToken();
                String fragmentationLevel = st.nextToken();
                String utilization = st.nextToken();
                String percentsFreeSpace = st.nextToken();
                // Any field that is empty stays -5.
                double usedSpaceGB = -5.0D;
                double availableSpace = -5.0D;
                double utilPercent = -5D;
                double freeSpacePercent = -5D;
                // The third token becomes usedSpaceGB, the fourth availableSpace, the fifth
                // utilPercent and the sixth freeSpacePercent, each parsed with
                // EgLangInfo.getDoubleValue.
                if (diskSize != null && diskSize.trim().length() > 0)
                    usedSpaceGB = EgLangInfo.getDoubleValue(diskSize.trim());
                if (fragmentationLevel != null && fragmentationLevel.trim().length() > 0)
                    availableSpace = EgLangInfo.getDoubleValue(fragmentationLevel.trim());
                if (utilization != null && utilization.trim().length() > 0)
                    utilPercent = EgLangInfo.getDoubleValue(utilization.trim());
                if (percentsFreeSpace != null && percentsFreeSpace.trim().length() > 0)
                    freeSpacePercent = EgLangInfo.getDoubleValue(percentsFreeSpace.trim());

                // When availableSpace is not below usedSpaceGB, it is capped to usedSpaceGB and
                // utilization is set to 0, so 50 against 40 gives 40 and 0. Two missing fields,
                // both -5, also take this branch.
                if (availableSpace >= usedSpaceGB) {
                    availableSpace = usedSpaceGB;
                    utilPercent = 0.0D;
                }
                if (utilPercent >= 100.0D)
                    utilPercent = 100.0D;
                String descriptor = "";
                int nameLen = vmName.length();
                int pathLen = diskPath.length();
                // long descriptors keep only the tail of the disk path
                if ((nameLen + pathLen) >= 128) {
                    // The path keeps its last 120 minus name-length characters. A 10-character
                    // name with a 130-character path keeps 110 characters, giving a descriptor of
                    // 10 + 1 + 3 + 110 = 124 characters.
                    String diskPath_1 = "..." + diskPath.substring(pathLen - (120 - nameLen));
                    descriptor = vmName + "#" + diskPath_1;
                } else {
                    descriptor = vmName + "#" + diskPath;
                }
                // Measures are added as usedSpaceGB, availableSpace, utilPercent and
                // freeSpacePercent.
                ArrayList valuesList = new ArrayList();
                valuesList.add(new Double(usedSpaceGB));
                valuesList.add(new Double(availableSpace));
                valuesList.add(new Double(utilPercent));
                valuesList.add(new Double(freeSpacePercent));
                addNewMeasure(descriptor, valuesList);
            }

        } catch (Exception exception) {
            // Lines after the one that failed add no measures. The error is printed, logged under
            // the class name, and its stack trace written out.
            System.out
                    .println("[HvDynamicVHDTest] Exception occured while calling the computeMeasures method " + exception);
            logToErrorFile("ERROR", "HvDynamicVHDTest", EgInstallInfo.getStackTraceAsString(exception));
            exception.printStackTrace();
        }
    }

    /**
     * Builds the test from the command-line arguments and runs one collection with an empty table.
     */
    public static void main(String args[]) {
        HvDynamicVHDTest test = new HvDynamicVHDTest(args);
        test.computeMeasures(new Hashtable());
    }
}
