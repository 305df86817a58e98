/*
 * Reports the Hyper-V Dynamic Memory VM perfmon counters per instance, joined with per-VM
 * configuration parsed from a script, and derives memory-loss indicators from them. Each
 * computeMeasures call reads ten counters and turns four cumulative ones into differences against
 * prevHash from the previous call. It then looks up each instance in the table from
 * getMemoryFromScript. When dynamic memory is on for that VM, it computes a pressure threshold, a
 * ratio and a loss code. prevHash is rebuilt on each call from the instances seen.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class is responsible for getting Hyper-V Dynamic Memory VM test details.
 * Hyper-V Dynamic Memory VM Object - These counters display status information
 * on each Hyper-V virtual machine using dynamic memory provisioning The
 * Dynamic Memory feature allows specification per-virtual machine start (and
 * minimum) and maximum memory sizes. All virtual machines start with their
 * configured start memory size. Hyper-V measures the memory pressure in each
 * virtual machine and dynamically provisions or reclaims memory from the
 * virtual machine.
 **/
public class HvDynMemVMTest extends HypervTestBase {
    /** Hyper-V Dynamic Memory VM Object. */
    private static final String object = "Hyper-V Dynamic Memory VM";

    /** List of counters for Hyper-V Dynamic Memory VM OV. */
    private static final String[] counters = { "Added Memory", "Removed Memory", "Physical Memory",
            "Guest Visible Physical Memory", "Average Pressure", "Current Pressure", "Maximum Pressure",
            "Minimum Pressure", "Memory Add Operations", "Memory Remove Operations" };

    /**
     * Maps each instance name to its previous raw readings of added memory, removed memory, add
     * operations and remove operations, in that order.
     */
    private Hashtable prevHash = new Hashtable();

    /**
     * Agentless call counter for getMemoryFromScript. The remote script is checked for, and copied
     * if absent, only when this is 0: once every maxCheckCt calls, or right after a remote run
     * with unexpected output.
     */
    private int checkCt = 0;

    private static int maxCheckCt = 24;

    /**
     * Constructor for HvDynMemVMTest
     * 
     * @param args -
     *            configuration arguments
     */
    public HvDynMemVMTest(String[] args) {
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
            Hashtable resultHash = runPerfmonCountersWithInstance(object, counters);
            // If an exception was generated during perfmon query on win OS,
            // return
            if (resultHash == null || resultHash.size() < 2) {
                return;
            }
            // Row i of values belongs to instances[i], and its columns follow the counters array,
            // so column 2 is Physical Memory and column 5 is Current Pressure.
            String[] instances = (String[]) resultHash.get("instance");
            double[][] values = (double[][]) resultHash.get("counterValues");

            int numberOfInstances = values.length;

            // If the instance names are different between successive data
            // collection intervals or instances were added or deleted between
            // successive data
            // collection intervals, then to handle that case reinitializing the
            // prevhash table every time
            Hashtable newPrevHash = new Hashtable();

            // The script runs once per call, before the loop. With no output it returns an empty
            // table rather than null, so every configuration measure stays -5, dynMemEnabled is
            // not 1.0 and no loss code is derived.
            Hashtable confTable = getMemoryFromScript();

            for (int inst = 0; inst < numberOfInstances; inst++) {
                double pressureRatio = -5.0;
                double minGuestPressureThreshold = -5.0;
                // If isLossOccuring is 1-> Loss is occuring
                // If isLossOccuring is 2-> There is recovery
                // if isLossOccuring is 3-> There is no loss and there is no
                // recovery
                double isLossOccuring = -5.0;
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
                double curPhysicalMem = -5.0;
                double curGuestVisiblePhysicalMem = -5.0;
                double curAvgPressure = -5.0;
                double curCurrPressure = -5.0;
                double curMaxPressure = -5.0;
                double curMinPressure = -5.0;
                double curAddedMemTPS = -5.0;
                double curRemovedMemTPS = -5.0;

                double startMem = -5.0;
                double configuredMaxMem = -5.0;
                double minPressure = -5.0;
                double configuredPrio = -5.0;
                double dynMemEnabled = -5.0;

                String instanceName = instances[inst];
                addedMem = values[inst][0];
                removedMem = values[inst][1];
                curPhysicalMem = values[inst][2];
                curGuestVisiblePhysicalMem = values[inst][3];
                curAvgPressure = values[inst][4];
                curCurrPressure = values[inst][5];
                curMaxPressure = values[inst][6];
                curMinPressure = values[inst][7];
                addedMemSec = values[inst][8];
                removedMemSec = values[inst][9];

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
                // Each delta is the current cumulative reading minus the stored one: removed
                // memory of 2560 now and 2048 before gives 512. A negative timeSinceLastTest or a
                // missing stored reading gives -5. A counter that went down is passed on as a
                // negative difference.
                if ((timeSinceLastTest < 0) || (prevAddedMem < 0)) {
                    curAddedMem = -5.0;
                } else {
                    curAddedMem = addedMem - prevAddedMem;
                }
                if ((timeSinceLastTest < 0) || (prevRemovedMem < 0)) {
                    curRemovedMem = -5.0;
                } else {
                    curRemovedMem = removedMem - prevRemovedMem;
                }

                if ((timeSinceLastTest < 0) || (prevAddedMemSec < 0)) {
                    curAddedMemTPS = -5.0;
                } else {
                    curAddedMemTPS = addedMemSec - prevAddedMemSec;
                }
                if ((timeSinceLastTest < 0) || (prevRemovedMemSec < 0)) {
                    curRemovedMemTPS = -5.0;
                } else {
                    curRemovedMemTPS = removedMemSec - prevRemovedMemSec;
                }

                // Raw readings are stored in the order they are read back above, so that the next
                // call can subtract them.
                ArrayList entry = new ArrayList();
                entry.add(new Double(addedMem));
                entry.add(new Double(removedMem));
                entry.add(new Double(addedMemSec));
                entry.add(new Double(removedMemSec));
                newPrevHash.put(instanceName, entry);

                // Configuration is used only when the perfmon instance name is a key exactly as
                // given and its list has exactly five elements: enabled flag, start memory,
                // maximum memory, minimum pressure and priority. The loss measures below also need
                // the flag to be 1.0 and both physical memory and current pressure to be
                // non-negative.
                if (confTable != null) {
                    if (confTable.containsKey(instanceName)) {
                        ArrayList tempList = (ArrayList) confTable.get(instanceName);
                        if (tempList != null && tempList.size() == 5) {
                            dynMemEnabled = ((Double) (tempList.get(0))).doubleValue();
                            startMem = ((Double) (tempList.get(1))).doubleValue();
                            configuredMaxMem = ((Double) (tempList.get(2))).doubleValue();
                            minPressure = ((Double) (tempList.get(3))).doubleValue();
                            configuredPrio = ((Double) (tempList.get(4))).doubleValue();
                        }
                    }
                }

                /*
                 * If HV Dyn VM perfmon counter and Script data is available
                 * only then try to find out memory loss
                 */
                if (dynMemEnabled == 1.0 && curPhysicalMem >= 0 && curCurrPressure >= 0) {
                    /*
                     * To figure out the minimum guest pressure/minimum memory
                     * of dynamic memory configuration for that VM
                     */
                    if (curPhysicalMem > 0 && curCurrPressure > 0) {
                        // The threshold is current pressure taken as a percentage of physical
                        // memory, so 2048 physical at pressure 80 gives 1638.4. It stays -5 when
                        // either input is 0.
                        minGuestPressureThreshold = (curPhysicalMem * curCurrPressure) / 100;
                    }

                    /*
                     * To figure out the pressure Ratio and is calculated as
                     * follows
                     */
                    if (minGuestPressureThreshold > 0 && minPressure > 0) {
                        // A threshold of 1638.4 with a configured minimum pressure of 20 gives
                        // 1638.4 / 2000 = 0.8192. The ratio stays -5 unless both inputs are
                        // positive.
                        pressureRatio = minGuestPressureThreshold / (minPressure * 100);
                    }

                    /*
                     * To figure out the imminent risk of memory loss/memory
                     * recovery and is calculated as follows
                     */
                    if (curPhysicalMem > minGuestPressureThreshold && curPhysicalMem > pressureRatio) {
                        // With the numbers above, 2048 exceeds both 1638.4 and 0.8192, so the code
                        // is 1. Code 2 needs physical memory above the threshold but not above the
                        // ratio. A current pressure above 100 puts the threshold above physical
                        // memory: 1024 at 120 gives 1228.8, so the code is 3. At pressure 0 both
                        // the threshold and the ratio stay -5, so the code is 1.
                        isLossOccuring = 1.0;
                    } else if (curPhysicalMem > minGuestPressureThreshold && curPhysicalMem <= pressureRatio) {
                        isLossOccuring = 2.0;
                    } else if (curPhysicalMem <= minGuestPressureThreshold) {
                        isLossOccuring = 3.0;
                    }
                }

                // Measures go in this order: the enabled flag; the ten counter values, with deltas
                // in place of the four cumulative counts; then start memory, maximum memory,
                // minimum pressure and priority. That makes 15 in all.
                ArrayList value = new ArrayList();

                value.add(new Double(dynMemEnabled));
                value.add(new Double(curAddedMem));
                value.add(new Double(curRemovedMem));
                value.add(new Double(curPhysicalMem));
                value.add(new Double(curGuestVisiblePhysicalMem));
                value.add(new Double(curAvgPressure));
                value.add(new Double(curCurrPressure));
                value.add(new Double(curMaxPressure));
                value.add(new Double(curMinPressure));
                value.add(new Double(curAddedMemTPS));
                value.add(new Double(curRemovedMemTPS));
                value.add(new Double(startMem));
                value.add(new Double(configuredMaxMem));
                value.add(new Double(minPressure));
                value.add(new Double(configuredPrio));
                // The threshold, ratio and loss code are appended only when measureCount exceeds
                // 15.
                if (measureCount > 15) {
                    value.add(new Double(minGuestPressureThreshold));
                    value.add(new Double(pressureRatio));
                    value.add(new Double(isLossOccuring));
                }
                addNewMeasure(instanceName, value);

            }// end of for
            // Replacing prevHash with this call's table drops instances that are no longer
            // reported; clone makes a shallow copy.
            if (newPrevHash != null)
                prevHash = (Hashtable) newPrevHash.clone();
        } catch (Exception ex) {
            // An exception ends the call's collection. Because the replacement of prevHash is the
            // last step, prevHash keeps the earlier call's readings.
            String errorStr = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, errorStr);
        }
    }

    /**
     * Parses each non-blank script output line that has at least six ':'-separated tokens into
     * instance name, enabled flag, start memory, maximum memory, minimum pressure and priority.
     * Each name maps to a five-element list of Doubles in that order. Lines with fewer tokens are
     * skipped, and tokens after the sixth are ignored.
     */
    private Hashtable getMemoryFromScript() {
        ArrayList cmdOutput = null;
        Hashtable memVMDetails = new Hashtable();
        // Locally the script runs through cscript from the lib directory of the install. In
        // agentless mode it runs on targetHost through XCmdGeneric, and only a two-element result
        // is accepted, its first element being the output lines.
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
                if (strToken.countTokens() >= 6) {
                    String strInstance = strToken.nextToken();
                    String strDynMemEnabled = strToken.nextToken();
                    String strStartMem = strToken.nextToken();
                    String strMaxMem = strToken.nextToken();
                    String strMinPressure = strToken.nextToken();
                    String strPrio = strToken.nextToken();
                    // Parentheses in the name become square brackets, so "VM (1)" is keyed as "VM
                    // [1]".
                    if (strInstance.indexOf("(") > -1) {
                        strInstance = strInstance.replace('(', '[');
                    }
                    if (strInstance.indexOf(")") > -1) {
                        strInstance = strInstance.replace(')', ']');
                    }
                    // Defaults for a field that is absent or cannot be parsed: the flag, start
                    // memory and priority are 0, while maximum memory and minimum pressure are -5.
                    double dynMemEnabled = 0;
                    double startMem = 0;
                    double maxMem = -5.0;
                    double minPressure = -5.0;
                    double prio = 0;
                    // The flag is 1.0 only for True, ignoring case.
                    if (strDynMemEnabled != null && strDynMemEnabled.trim().equalsIgnoreCase("True")) {
                        dynMemEnabled = 1.0;
                    }
                    // Only the number before the first space is parsed, and a positive value is
                    // multiplied by 1024 when the text contains GB. So "2 GB" gives 2048 and "512
                    // MB" gives 512, while a value with no space leaves start memory at 0.
                    if (strStartMem != null) {
                        String tempStr = strStartMem.trim();
                        String temp = tempStr;
                        if (tempStr.indexOf(" ") > -1) {
                            tempStr = tempStr.substring(0, tempStr.indexOf(" ")).trim();
                            try {
                                startMem = Double.parseDouble(tempStr);
                            } catch (Exception e) {
                                // Do nothing
                            }
                        }
                        if (temp.indexOf("GB") > -1) {
                            if (startMem > 0) {
                                startMem = startMem * 1024.0;
                            }
                        }
                    }
                    if (strMaxMem != null) {
                        String tempStr = strMaxMem.trim();
                        // A maximum of "-" keeps -5; any other value is parsed like start memory,
                        // so "4 GB" gives 4096.
                        if (!tempStr.equalsIgnoreCase("-")) {
                            String temp = tempStr;
                            if (tempStr.indexOf(" ") > -1) {
                                tempStr = tempStr.substring(0, tempStr.indexOf(" ")).trim();
                                try {
                                    maxMem = Double.parseDouble(tempStr);
                                } catch (Exception e) {
                                    // Do Nothing
                                }
                            }
                            if (temp.indexOf("GB") > -1) {
                                if (maxMem > 0) {
                                    maxMem = maxMem * 1024.0;
                                }
                            }
                        }
                    }
                    if (strMinPressure != null) {
                        String tempStr = strMinPressure.trim();
                        // A minimum pressure of "-" keeps -5; any other value is parsed whole,
                        // with no unit handling.
                        if (!tempStr.equalsIgnoreCase("-")) {
                            try {
                                minPressure = Double.parseDouble(tempStr);
                            } catch (Exception e) {
                                // Do Nothing
                            }
                        }
                    }
                    if (strPrio != null) {
                        String tempStr = strPrio.trim();
                        try {
                            prio = Double.parseDouble(tempStr);
                        } catch (Exception e) {
                            // Do nothing
                        }
                    }
                    ArrayList mem = new ArrayList();
                    mem.add(new Double(dynMemEnabled));
                    mem.add(new Double(startMem));
                    mem.add(new Double(maxMem));
                    mem.add(new Double(minPressure));
                    mem.add(new Double(prio));
                    memVMDetails.put(strInstance, mem);
                }
            }
            // Both branches return the same table, empty when nothing was parsed, so the caller
            // never receives null.
            return memVMDetails;
        } else {
            return memVMDetails;
        }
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
