/*
 * Runs the OpenHardwareMonitor tool through Windows scripts and caches each run's trimmed output
 * lines, keyed by reportingName, in a static table shared by all instances. collectMeasureValues
 * holds a static lock, decides whether enough time has passed since the last run for this
 * reportingName, and then calls executeScript. On a first run, executeScript checks for a virtual
 * machine, makes sure the monitor process is running and starts it if not, and then runs the
 * reading script. The static flags firstTime and isItVirtualMachine carry state across instances;
 * once a virtual machine is detected, this code never clears that flag, so collection stops for
 * every instance.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class OpenHwMonitorBase extends GenericTest {

    /**
     * Maps reportingName to a list of trimmed, non-empty output lines. On failure the whole table
     * is replaced, which drops the data of every reportingName.
     */
    public static Hashtable hardwareListHash = new Hashtable();
    /**
     * Maps reportingName to the time in milliseconds of its last run.
     */
    private static Hashtable htLastTime = new Hashtable();
    /**
     * new String gives a distinct lock object instead of the shared interned literal.
     */
    private static String syncFlag = new String("OHM");
    /**
     * While true, the next run repeats the virtual-machine check and the process check; it is set
     * back to true when the script returns nothing.
     */
    private static boolean firstTime = true;
    public static boolean isDebugOn = true;
    private static boolean isItVirtualMachine = false;

    public OpenHwMonitorBase(String args[]) {
        super(args);
    }

    /*
     * This method will check the list of tasks and will check whether the application is available or not and if not available
     * will execute openhardwaremonitor.exe as process
     */
    private boolean checkTaskListAvailability() {

        ArrayList outList = null;
        ArrayList errList = null;
        boolean status = true;

        try {
            // As used here, the result holds stdout lines at index 0 and stderr lines at index 1.
            String command = "cmd.exe /c tasklist /fi " + "\"imagename eq openhardwaremonitor.exe\"";
            ArrayList list = EgUtilities.createInstance().getExecOutputLines(command);
            if (isDebugOn) {
                System.out.println("[OpenHwMonitorBase] taskList command :" + command);
                System.out.println("[OpenHwMonitorBase] taskCommand output:" + list);
            }

            if (list != null && list.size() >= 2) {

                outList = (ArrayList) list.get(0);
                errList = (ArrayList) list.get(1);

                if (isDebugOn) {
                    System.out.println("[OpenHwMonitorBase] arrList output:" + outList);
                    System.out.println("[OpenHwMonitorBase] errList output:" + errList);
                }

                if (outList != null && outList.size() > 0) {
                    for (int i = 0; i < outList.size(); i++) {
                        String outputval = (String) outList.get(i);
                        if (outputval == null || outputval.length() == 0) {
                            continue;
                        }

                        outputval = outputval.trim();
                        // tasklist reports that no matching process is running
                        if (outputval.startsWith("INFO: No tasks are running") || outputval.startsWith("INFO: No tasks")) {
                            status = false;
                            break;
                        }
                    }

                }
                // Any stderr output makes this method start the executable itself.
                if (errList != null && errList.size() > 0) {
                    executeCmd();
                }
            }
        } catch (Exception e) {
            logToErrorFile("ERROR", "OpenHwMonitorBase", EgInstallInfo.getStackTraceAsString(e));
        }
        if (isDebugOn) {
            System.out.println("[OpenHwMonitorBase] Task availbility ->" + status);
        }

        return status;
    }

    /*
     * Once it dissapears execute the command
     */
    private void executeCmd() {
        String script_cmd_op;
        try {
            script_cmd_op = EgInstallInfo.getInstallDir() + "/lib/OpenHardwareMonitor/OpenHardwareMonitor.exe";
            if (isDebugOn) {
                System.out.println("[OpenHwMonitorBase] execute exe ->" + script_cmd_op);
            }
            // exec does not wait for the program. The 10-second sleep that follows blocks the
            // caller, which holds syncFlag when reached from collectMeasureValues, so every other
            // instance waits too.
            Runtime.getRuntime().exec(script_cmd_op);
            try {
                /*Waiting for the application to execute*/
                Thread.sleep(1000 * 10);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception exception) {
            String errorString = EgInstallInfo.getStackTraceAsString(exception);
            logToErrorFile(entity, "Error", errorString);

        }

    }

    /**
     * Returns the stdout lines, or null when the result has fewer than two lists; stderr is only
     * printed.
     */
    public ArrayList executeCmdOutput(String command) {
        ArrayList outList = null;
        ArrayList errList = null;

        ArrayList list = EgUtilities.createInstance().getExecOutputLines(command);
        if (list == null || list.size() < 2) {
            return outList;
        }

        outList = (ArrayList) list.get(0);
        errList = (ArrayList) list.get(1);

        if (errList != null && errList.size() > 0) {
            String errMsg = errList.toString();
            System.out.println("errMsg:" + errMsg);
        }
        return outList;
    }

    /**
     * Runs the fingerprinting script; the last recognized line decides the result. No output, or
     * no recognized line, means not a virtual machine.
     */
    private boolean isVirtualMachine() {
        boolean isItVM = false;

        String command = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/OpenHardwareMonitor/hwfingerprinting.vbs //NoLogo";
        ArrayList outList = executeCmdOutput(command);

        if (isDebugOn) {
            System.out.println("[OpenHwMonitorBase] isVirtualMachine outList :" + outList);
        }

        if (outList == null || outList.size() == 0) {
            return false;
        }

        for (int i = 0, size = outList.size(); i < size; i++) {
            String output = (String) outList.get(i);
            if (output == null || output.length() == 0) {
                continue;
            }
            output = output.trim();
            if (output.equalsIgnoreCase("In Microsoft virtual machine") || output.indexOf("In Microsoft") > 0) {
                isItVM = true;
            } else if (output.equalsIgnoreCase("Not in Microsoft virtual machine") || output.indexOf("Not in Microsoft") > 0) {
                isItVM = false;
            }
        }
        return isItVM;
    }

    private void executeScript() {
        // Agentless runs and virtual machines collect nothing and leave the cache as it is.
        if ((meAgentless) || isItVirtualMachine) {
            return;
        }
        if (firstTime) {
            // On the first run the cache is cleared before the environment is checked again.
            hardwareListHash = new Hashtable();
            isItVirtualMachine = isVirtualMachine();
            if (isItVirtualMachine) {
                return;
            }

            if (!checkTaskListAvailability()) {
                executeCmd();
            }
            firstTime = false;
        }

        String command;
        ArrayList outList = null;
        try {
            command = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/OpenHardwareMonitor/OpenHardwareMonitor.vbs //NoLogo";
            outList = executeCmdOutput(command);
            if (isDebugOn) {
                System.out.println("[OpenHwMonitorBase] script command:" + command);
                System.out.println("[OpenHwMonitorBase] script command output:" + outList);
            }

            // Clearing firstTime lets the next run check the process again and restart it if
            // needed.
            if ((outList == null) || (outList.size() == 0)) {
                hardwareListHash = new Hashtable();
                firstTime = true;
                return;
            }

            int size = outList.size();
            if (outList != null && outList.size() > 0) {
                ArrayList rList = new ArrayList();
                for (int i = 0; i < size; i++) {
                    String s = (String) outList.get(i);
                    if ((s == null) || (s.length() == 0)) {
                        continue;
                    }
                    rList.add(s.trim());
                }
                // Only this reportingName's entry is replaced; other entries keep their last
                // output.
                hardwareListHash.put(reportingName, rList);

            } else {
                hardwareListHash = new Hashtable();
                System.out.println("Someone killed the process so the output:" + outList);
                firstTime = true;
            }
        } catch (Exception e) {
            String errorString = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", errorString);
            // firstTime is not reset here, so the next run skips the process check.
            hardwareListHash = new Hashtable();
        }

    }

    /**
     * Runs the script at most once per 90% of measurePeriod for each reportingName; if
     * measurePeriod were 300,000 ms, the gap would be 270,000 ms. The first call finds no stamp,
     * uses 0, and always runs.
     */
    public void collectMeasureValues() {
        long time = 0;

        synchronized (syncFlag) {
            try {
                Long tCollectedTime = (Long) htLastTime.get(reportingName);

                if (tCollectedTime == null) {
                    time = 0;
                } else {
                    time = tCollectedTime.longValue();
                }

                long currTime = System.currentTimeMillis();
                final double toleratedPeriod = 0.9 * measurePeriod;

                if ((currTime - time) >= toleratedPeriod) {
                    // Stamping before the run means a run that throws still waits a full period
                    // before retrying.
                    htLastTime.put(reportingName, new Long(currTime));
                    executeScript();
                    long newCollectedTime = System.currentTimeMillis();
                    // Restamping after the run makes the next window start when this possibly long
                    // run finished.
                    htLastTime.put(reportingName, new Long(newCollectedTime));
                }
            } catch (Exception exception) {
                logToErrorFile("ERROR", "OpenHwMonitorBase", EgInstallInfo.getStackTraceAsString(exception));
            }
        }
    }
}
