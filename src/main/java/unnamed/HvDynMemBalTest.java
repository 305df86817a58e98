/*
 * Collects the Hyper-V Dynamic Memory Balancer perfmon counters per instance and reports six
 * measures for each one. On every sixth call, starting with the first, computeMeasures first runs
 * a script and stops if any line it prints shows False or if it prints nothing. It then reads the
 * counters and turns the four cumulative counters into differences against the readings kept in
 * prevHash from the previous call. Available memory and average pressure are passed through as
 * read. prevHash is rebuilt on each call from the instances seen, so instances that disappear drop
 * out.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class is responsible for getting Hyper-V Dynamic Memory Balancer test
 * details. Hyper-V Dynamic Memory Balancer Object - These counters display
 * information about the current Hyper-V root partition Dynamic Memory state
 * (memory pressure, adds and removes) and how much memory is available for
 * allocation to child partitions at that point in time.
 **/
public class HvDynMemBalTest extends HypervTestBase {
    /** Hyper-V Dynamic Memory Balancer Object. */
    private static final String object = "Hyper-V Dynamic Memory Balancer";

    /** List of counters for Hyper-V Dynamic Memory Balancer OV. */
    private static final String[] counters = { "Added Memory", "Removed Memory", "Available Memory", "Average Pressure",
            "Memory Add Operations", "Memory Remove Operations" };

    /**
     * Maps each instance name to a four-element list of the previous call's raw cumulative
     * readings: added memory, removed memory, add operations and remove operations, in that order.
     */
    private Hashtable prevHash = new Hashtable();

    /**
     * Cleared once the first instance of the first collection is processed; only that one instance
     * keeps -1 for a delta that cannot be derived, and later ones get -5.
     */
    private boolean isFirstTime = true;

    private boolean isDynamicMemEnabled = false;

    /**
     * Counts agentless calls to isDynamicMemoryEnabledForAllVMs. The remote script is checked for,
     * and copied if absent, only when this is 0: once every maxCheckCt calls, or on the call after
     * a remote run whose output was not a two-element list.
     */
    private int checkCt = 0;

    private static int maxCheckCt = 24;

    /**
     * Position in the cycle of exactCheckCt runs; the dynamic memory check runs only when this is
     * 0.
     */
    private int checkCt1 = 0;

    private static int exactCheckCt = 6;

    /**
     * Constructor for HvDynMemBalTest
     * 
     * @param args -
     *            configuration arguments
     */
    public HvDynMemBalTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /**
     * Method responsible for calculation of measures and posting them to the
     * eG server
     * 
     * @param measureHash -
     *            table that will store all measurements once calculated
     * 
     **/
    @Override
    public void computeMeasures(Hashtable measureHash) {

        try {
            // the dynamic memory check is only repeated once every
            // exactCheckCt runs
            if (checkCt1 == 0) {
                // Remote agent has to run below method to check if dynamic
                // memory is enabled or not on remote machine
                isDynamicMemEnabled = isDynamicMemoryEnabledForAllVMs();
                // A failed check does not advance checkCt1, so the check repeats on every later
                // call until it passes. With all VMs enabled, the checks fall on calls 1, 7 and
                // 13, and isDynamicMemEnabled is not consulted in between.
                if (!isDynamicMemEnabled) {
                    return;
                }
            }
            checkCt1++;
            if (checkCt1 >= exactCheckCt) {
                checkCt1 = 0;
            }
            Hashtable resultHash = runPerfmonCountersWithInstance(object, counters);
            // If an exception was generated during perfmon query on win OS,
            // return
            if (resultHash == null || resultHash.size() < 2) {
                return;
            }
            // Row i of values belongs to instances[i], and its columns follow the counters array,
            // so column 0 is Added Memory and column 5 is Memory Remove Operations.
            String[] instances = (String[]) resultHash.get("instance");
            double[][] values = (double[][]) resultHash.get("counterValues");

            int numberOfInstances = values.length;

            // If the instance names are different between successive data
            // collection
            // intervals or instances were added or deleted between successive
            // data
            // collection intervals, then to handle that case reinitializing the
            // prevhash table every time
            Hashtable newPrevHash = new Hashtable();

            for (int inst = 0; inst < numberOfInstances; inst++) {

                double addedMem = -1.0;
                double prevAddedMem = -1.0;
                double removedMem = -1.0;
                double prevRemovedMem = -1.0;
                double addedMemSec = -1.0;
                double prevAddedMemSec = -1.0;
                double removedMemSec = -1.0;
                double prevRemovedMemSec = -1.0;
                double curAddedMem = -5.0;
                double curRemovedMem = -5.0;
                double curAddedMemTPS = -5.0;
                double curRemovedMemTPS = -5.0;
                double curAvailMem = -5.0;
                double curAvgPressure = -5.0;

                String instanceName = instances[inst];
                addedMem = values[inst][0];
                removedMem = values[inst][1];
                curAvailMem = values[inst][2];
                curAvgPressure = values[inst][3];
                addedMemSec = values[inst][4];
                removedMemSec = values[inst][5];

                // Previous readings are used only when the stored list has at least four elements;
                // otherwise the -1 defaults stay and every delta counts as unavailable.
                if (prevHash != null) {
                    if (prevHash.containsKey(instanceName)) {
                        ArrayList temp = (ArrayList) prevHash.get(instanceName);
                        if (temp != null && temp.size() >= 4) {
                            prevAddedMem = ((Double) (temp.get(0))).doubleValue();
                            prevRemovedMem = ((Double) (temp.get(1))).doubleValue();
                            prevAddedMemSec = ((Double) (temp.get(2))).doubleValue();
                            prevRemovedMemSec = ((Double) (temp.get(3))).doubleValue();
                        }
                    }
                }
                // Each delta is the current cumulative reading minus the stored one: added memory
                // of 4096 now and 3072 before gives 1024. A negative timeSinceLastTest or a
                // missing stored reading gives -1.
                if ((timeSinceLastTest < 0) || (prevAddedMem < 0)) {
                    curAddedMem = -1.0;
                } else {
                    curAddedMem = addedMem - prevAddedMem;
                }
                if ((timeSinceLastTest < 0) || (prevRemovedMem < 0)) {
                    curRemovedMem = -1.0;
                } else {
                    curRemovedMem = removedMem - prevRemovedMem;
                }

                if ((timeSinceLastTest < 0) || (prevAddedMemSec < 0))
                    curAddedMemTPS = -1.0;
                else
                    curAddedMemTPS = addedMemSec - prevAddedMemSec;
                if ((timeSinceLastTest < 0) || (prevRemovedMemSec < 0))
                    curRemovedMemTPS = -1.0;
                else
                    curRemovedMemTPS = removedMemSec - prevRemovedMemSec;

                // After the first instance has been processed, any negative delta is reported as
                // -5, whether it comes from a missing stored reading or from a counter that went
                // down.
                if (isFirstTime) {
                    isFirstTime = false;
                } else {
                    if (curAddedMem < 0)
                        curAddedMem = -5.0;
                    if (curRemovedMem < 0)
                        curRemovedMem = -5.0;

                    if (curAddedMemTPS < 0)
                        curAddedMemTPS = -5.0;
                    if (curRemovedMemTPS < 0)
                        curRemovedMemTPS = -5.0;
                }

                // Raw readings, not deltas, are stored so that the next call can subtract them;
                // the order must match the reads from prevHash above.
                ArrayList entry = new ArrayList();
                entry.add(new Double(addedMem));
                entry.add(new Double(removedMem));
                entry.add(new Double(addedMemSec));
                entry.add(new Double(removedMemSec));
                newPrevHash.put(instanceName, entry);

                // Measures are added as added memory, removed memory, available memory, average
                // pressure, add operations and remove operations.
                ArrayList value = new ArrayList();
                value.add(new Double(curAddedMem));
                value.add(new Double(curRemovedMem));
                value.add(new Double(curAvailMem));
                value.add(new Double(curAvgPressure));
                value.add(new Double(curAddedMemTPS));
                value.add(new Double(curRemovedMemTPS));
                addNewMeasure(instanceName, value);
            }// end of for
            // Replacing prevHash with the table built on this call drops instances not seen now;
            // clone makes a shallow copy.
            if (newPrevHash != null)
                prevHash = (Hashtable) newPrevHash.clone();
        } catch (Exception ex) {
            // Because the replacement of prevHash is the last step, an exception leaves it holding
            // the earlier call's readings.
            String errorStr = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, errorStr);
        }
    }

    /**
     * Returns false when the script output is null or empty, or when any non-blank line, split on
     * ':', has a second token equal to False, ignoring case. Otherwise it returns true. For
     * example, the lines "VM1:True" and "VM2:False" return false at the second line. Lines with
     * fewer than two tokens are skipped.
     */
    private boolean isDynamicMemoryEnabledForAllVMs() {
        ArrayList cmdOutput = null;
        boolean isDynMemEnabledOnAllVMs = true;
        if (!meAgentless) {
            cmdOutput = methodForCmdExec("cmd /c cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " "
                    + EgInstallInfo.getInstallDir() + "/lib/HvDynamicMemVM.vbs");
        } else {
            XCmdGeneric xcmdgeneric = new XCmdGeneric(targetHost);
            String strScriptFile = EgInstallInfo.getInstallDir() + "/lib/HvDynamicMemVM.vbs";
            if (checkCt == 0 && !xcmdgeneric.checkForExeOnRemote("HvDynamicMemVM.vbs")) {
                xcmdgeneric.copyExeToRemote(strScriptFile, true);
            }
            checkCt++;
            if (checkCt >= maxCheckCt) {
                checkCt = 0;
            }
            cmdOutput = xcmdgeneric.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " "
                    + EgInstallInfo.getXCmdRemoteDirectory() + "HvDynamicMemVM.vbs //Nologo");
            // A remote result is used only when it is a two-element list, and its first element is
            // taken as the output lines. Any other result resets checkCt, so the next call checks
            // for the script again.
            if (cmdOutput != null && cmdOutput.size() == 2)
                cmdOutput = (ArrayList) cmdOutput.get(0);
            else {
                checkCt = 0;
            }
        }

        if (cmdOutput != null && (cmdOutput.size() != 0)) {
            int numberOfInstances = cmdOutput.size();
            for (int count = 0; count < numberOfInstances; count++) {
                String strTemp = (String) cmdOutput.get(count);
                if (strTemp == null || strTemp.trim().length() == 0) {
                    continue;
                }
                strTemp = strTemp.trim();
                StringTokenizer strToken = new StringTokenizer(strTemp, ":");
                if (strToken.countTokens() >= 2) {
                    String tempStr = strToken.nextToken();
                    tempStr = strToken.nextToken();
                    if (tempStr != null && tempStr.trim().equalsIgnoreCase("False")) {
                        return false;
                    }
                }
            }
        } else {
            isDynMemEnabledOnAllVMs = false;
        }
        return isDynMemEnabledOnAllVMs;
    }

    /**
     * Returns the first element of the command result as the output lines. It returns null, after
     * printing a message, when the result has fewer than two elements or that list is null or
     * empty.
     */
    private ArrayList methodForCmdExec(String command) {
        ArrayList result = EgUtilities.createInstance().getExecOutputLines(command);
        ArrayList stdoutArr = null;
        if (result == null || result.size() < 2) {
            System.out.println(command + "command failed to execute");
            return null;
        }
        stdoutArr = (ArrayList) result.get(0);
        if (stdoutArr != null && stdoutArr.size() > 0) {
            return stdoutArr;
        } else {
            System.out.println("The command  " + command + " is not in expected format");
            return null;
        }
    }
}
