/*
 * Runs the evaperf tool for the configured HP EVA array and turns each disk row of its output into
 * seven measures. The constructor reads and normalises the parameters and then writes a script
 * into the install's lib directory that changes to the evaperf folder and runs the "pd" command.
 * computeMeasures runs that script, as a shell script on UNIX-like OS names and as a batch file
 * with a timeout otherwise, and skips output lines up to the dashed separator. It then splits each
 * row into columns, adds the measures and stores each disk's ID and LUN in ddDisk for the detailed
 * diagnosis class. When any SSSU setting is given, controller and disk names are translated
 * through EgHpEvaSanHelper lookups before the measure is named.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Collects per-disk performance measures from an HP EVA Storage Array
 * by running evaperf through a generated batch or shell script.
 */

public class HpEvaDiskTest extends GenericTest {
    /**
     * Created only at the end of the constructor, after the script was written; computeMeasures
     * uses it only when isDiscover is set.
     */
    private EgHpEvaSanHelper sanhelper = null;
    /**
     * Overwritten by every controller or disk lookup, so it holds only the result of the latest
     * getter call.
     */
    private ArrayList mapList = new ArrayList();
    /**
     * Worked out again on every computeMeasures run from the three SSSU parameters.
     */
    private boolean isDiscover = false;
    /*Configured Fields*/
    EgUtilities egu;
    String evaPerfPath = "";
    String debugFlag = "";
    String arrayName = "";
    String rptName = "";
    String procName = "";
    String tmpCmd = "";
    boolean debug = false;
    String sys_OS = null;
    /**
     * Used when the timeout parameter is missing, blank or not a whole number.
     */
    long timeout = 15;
    /**
     * Rebuilt on each computeMeasures run and keyed by measure name; each value is a list of disk
     * ID then LUN, which HpEvaDiskTest_DD reads back.
     */
    public Hashtable ddDisk = null;
    String evaIP = "";
    String sssulocation = "";
    String username = "";
    String password = "";

    public HpEvaDiskTest(String[] args) {
        super(args);
        // Seven matches the number of values added per disk row in computeMeasures.
        setMeasureCount(7);
        evaPerfPath = getValueForParam("EvaPerfLocation");
        String PathTimeout = getValueForParam("timeout");
        debugFlag = getValueForParam("debug");
        arrayName = getValueForParam("ArrayName");
        sssulocation = getValueForParam("SSSULocation");
        username = getValueForParam("username");
        password = getValueForParam("password");
        rptName = this.reportingName;
        egu = EgUtilities.createInstance();
        if (debugFlag == null) {
            debug = false;
        }
        // Only "true" or "yes", in any case, turns debugging on; any other value leaves it off.
        if (debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes"))) {
            debug = true;
        }
        if (evaPerfPath == null) {
            evaPerfPath = "";
        } else {
            // Every backslash is doubled, so a configured path of a\b becomes a\\b before it is
            // written into the script.
            evaPerfPath = replace(evaPerfPath, "\\", "\\\\");
        }
        if (arrayName == null) {
            arrayName = "";
        }
        // Replacement runs only when the first comma is after position 0; for example "A1,A2"
        // becomes "A1 A2", which evaperf then gets as separate words.
        if (arrayName.indexOf(",") > 0) {
            arrayName = replace(arrayName, ",", " ");
        }
        if (PathTimeout == null || PathTimeout.trim().length() == 0) {
            timeout = 15;
        } else {
            try {
                // A value that does not parse, such as "abc", falls back to 15 in the catch below.
                timeout = Long.parseLong(PathTimeout);
            } catch (Exception e) {
                timeout = 15;
            }
        }
        sys_OS = System.getProperty("os.name");

        if (sys_OS == null) {
            logToErrorFile("Error", "HpEvaDiskTest.constructor", "Operating System Name not Found");
            return;
        }

        // Upper-casing lets the "UNIX", "LINUX", "SOLARIS" and "SUNOS" checks here and in
        // computeMeasures match whatever case the JVM reports.
        sys_OS = sys_OS.toUpperCase();
        // createBatchFile needs sys_OS, so it must run after the lines above; if it fails, the
        // constructor returns before sanhelper is created.
        if (!createBatchFile()) {
            logToErrorFile("Error", "HpEvaDiskTest", "Batch File not created");
            return;
        }
        if (debug) {
            System.out.println("[HpEvaDiskTest] Batch File created successfully");
        }
        sanhelper = new EgHpEvaSanHelper(args);
    }

    @Override
    public void computeMeasures(Hashtable h) {
        ArrayList output = null;
        ddDisk = new Hashtable();
        ArrayList values = null;
        String ErrMsg = "";
        String diskID = "";
        String lun = "";
        String ctlrID = "";
        int fromLineNo = 0;
        String hit = "";
        String miss = "";
        // -5 marks a value as unavailable, the same value getValue returns for text it cannot
        // parse.
        double readMB = -5, writeMB = -5, writeCPS = -5, readCPS = -5, reqPS = -5, qd = -5, drt = -5;
        if (debug) {
            System.out.println("[HpEvaDiskTest] Configured Array Name ==> " + arrayName);
            System.out.println("[HpEvaDiskTest] Command Executing ");
        }
        ArrayList outputArray = null;
        String command = tmpCmd;
        if (debug) {
            System.out.println("[HpEvaDiskTest]==> Going to invoke getExecuteOutputLines() " + new Date());
        }
        // Same path the constructor wrote the Windows script to: <install dir>/lib/<reporting
        // name>PD.bat.
        String commandToExecute = EgInstallInfo.getInstallDir() + "/lib/" + rptName + "PD" + ".bat";
        // This OS test has to match the one in createBatchFile so that the script run is the one
        // that was written.
        if (sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0 || sys_OS.indexOf("SOLARIS") >= 0 || sys_OS.indexOf("SUNOS") >= 0) {
            String unixcommandToExecute = EgInstallInfo.getInstallDir() + "/lib/" + rptName + "PD" + ".sh";
            outputArray = egu.getCommandOutputLines(unixcommandToExecute, true, true);
        } else {
            if (debug) {
                // On Windows, the evaperf command line from tmpCmd and the configured timeout go
                // along with the batch path.
                outputArray = egu.getExecOutputLines(commandToExecute, timeout, command, debug);
            } else {
                outputArray = egu.getExecOutputLines(commandToExecute, timeout, command);
            }
        }
        if (debug) {
            System.out.println("[HpEvaDiskTest]==> Executed getExecuteOutputLines() successfully" + new Date());
        }
        if (outputArray == null) {
            ErrMsg = "Command Output is NULL";
            logToErrorFile("Error", "HpEvaDiskTest.execCommand", ErrMsg);
            return;
        } else {
            // Index 0 holds the standard output lines and index 1 the error lines; a single error
            // line ends the run with no measures added.
            output = (ArrayList) outputArray.get(0);
            ArrayList tmpOutput = (ArrayList) outputArray.get(1);
            if (tmpOutput != null && tmpOutput.size() > 0) {
                ErrMsg = "Command execution error " + tmpOutput;
                System.out.println("[HpEvaDiskTest] Command Execution Failed " + tmpOutput);
                logToErrorFile("Error", "HpEvaDiskTest.execCommand", ErrMsg);
                return;
            }
        }

        // A non-empty SSSU location, username or password turns on name mapping; setData loads the
        // helper's data before any lookup below.
        if ((sssulocation != null && sssulocation.length() > 0) || (username != null && username.length() > 0) || (password != null && password.length() > 0)) {
            isDiscover = true;
            this.sanhelper.setData();
        } else {
            isDiscover = false;
        }
        if (debug) {
            System.out.println("[HpEvaDiskTest]-isDiscover : " + isDiscover);
        }
        try {
            if (debug) {
                System.out.println("HpEvaDiskTest=================COMMAND OUTPUT=====================");
                int lineCount = output.size();
                for (int lineNo = 0; lineNo < lineCount; lineNo++) {
                    String temp = (String) output.get(lineNo);
                    System.out.println(temp);
                }
                System.out.println("HpEvaDiskTest==================OUTPUT END=======================");
                System.out.println();
            }

            // Lines before the first line starting with "--" are headers and are skipped; after it
            // every non-blank line is parsed as a data row.
            for (int i = 0; i < output.size(); i++) {
                String line = (String) output.get(i);
                if (line.trim().length() == 0) {
                    continue;
                } else if (line.startsWith("--")) {
                    // data rows follow the dashed header separator
                    fromLineNo = 1;
                    continue;
                } else if (fromLineNo == 1) {
                    values = new ArrayList();
                    // Columns are taken by position from space-separated tokens, so a row needs at
                    // least 17 tokens; any shorter row throws, and the catch below the loop then
                    // drops it and every later row.
                    StringTokenizer st = new StringTokenizer(line, " ");
                    String diskName = (st.nextToken()).trim();
                    double RspTime = getValue((st.nextToken()).trim());
                    String tmp = st.nextToken();
                    readMB = getValue((st.nextToken()).trim());
                    writeMB = getValue((st.nextToken()).trim());
                    reqPS = getValue((st.nextToken()).trim());
                    double RdCHP = getValue((st.nextToken()).trim());
                    double WrCHP = getValue((st.nextToken()).trim());
                    double QD = getValue((st.nextToken()).trim());
                    lun = (st.nextToken()).trim();
                    tmp = st.nextToken();
                    diskID = (st.nextToken()).trim();
                    for (int skip = 0; skip < 2; skip++) {
                        st.nextToken();
                    }
                    ctlrID = (st.nextToken()).trim();//controller
                    String diskNo = (st.nextToken()).trim();
                    // For example, a disk name "D1" with disk number "12" gives the measure name
                    // "D1_12".
                    String defaultName = diskName + "_" + diskNo;
                    // a row must have one more column, otherwise parsing stops
                    st.nextToken().trim();
                    String metricName = defaultName;
                    // The mapped name is used only when the controller lookup returns a non-empty
                    // name; diskMapping returns "" when the helper has no disk data, which leaves
                    // a name ending in "_".
                    if (isDiscover) {
                        String newctlName = ctlrNameMapping(ctlrID);
                        if (newctlName != null && newctlName.length() > 0) {
                            String newDiskName = diskMapping(diskNo);
                            metricName = newctlName + "_" + newDiskName;
                        }
                    }

                    // The order here fixes the measure order: readMB, RdCHP, writeMB, WrCHP,
                    // reqPS, QD and then RspTime.
                    values.add(new Double(readMB));
                    values.add(new Double(RdCHP));
                    values.add(new Double(writeMB));
                    values.add(new Double(WrCHP));
                    values.add(new Double(reqPS));
                    values.add(new Double(QD));
                    values.add(new Double(RspTime));

                    ArrayList diffdata = new ArrayList();
                    diffdata.add(0, diskID);//unique name
                    diffdata.add(1, lun);
                    String arrayStatus = "";

                    if (debug) {
                        System.out.println("[HpEvaDiskTest] ==>" + metricName + " ==> " + values);
                        System.out.println("[HpEvaDiskTest] DD Measures ==>" + metricName + " ==> " + diffdata);
                    }
                    addNewMeasure(metricName, values);
                    // Stored under the same name as the measure, so the diagnosis class can find
                    // it from the measure's entity.
                    ddDisk.put(metricName, diffdata);
                }
            }
        } catch (Exception e) {
            // Measures added before the failing row are kept.
            logToErrorFile("Error", "[HpEvaDiskTest].computeMeasures", e.toString());
        }
    }

    /**
     * Reads the getter result in groups of three, comparing the nickname with the end of the entry
     * at j and returning the entry at j-1. For example, nickname "123" matches entry "XYZ123"
     * because its last three characters are "123". It returns the nickname when nothing matches,
     * or when the lookup is empty, and returns "" on any exception.
     */
    private String ctlrNameMapping(String nickName) {
        try {
            String newName = nickName;
            mapList = EgHpEvaSanHelper.getter(arrayName, "CONTROLLER", newName);
            int mapEntity = 0;
            if (mapList == null || mapList.size() == 0) {
                return newName;
            }
            int listCount = mapList.size();
            String tempNewName = "";
            for (int j = 1; j <= listCount; j = j + 3) {
                String tempNewName1 = (String) mapList.get(j);
                int tlength = tempNewName1.length();
                int nlength = newName.length();
                if (nlength <= tlength) {
                    // Keeps only the last nlength characters of the entry so that it can be
                    // compared with the nickname.
                    tempNewName1 = tempNewName1.substring(tlength - nlength);
                    if (newName.trim().equals(tempNewName1)) {
                        newName = ((String) mapList.get(j - 1)).trim();
                        return newName;
                    }
                }
            }
            return nickName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Scans every entry of the lookup result; when an entry equals the disk number, it returns the
     * entry just before it. It returns "" when the lookup is empty and the disk number itself when
     * no entry matches.
     */
    private String diskMapping(String nickdiskName) {
        String newDiskName = nickdiskName;
        mapList = EgHpEvaSanHelper.getter(arrayName, "DISK", newDiskName);
        int mapEntity = 0;
        if (mapList == null || mapList.size() == 0) {
            return "";
        }
        int listCount = mapList.size();
        String tempNewDiskName = "";
        String tempNewDiskName1 = "";
        for (int k = 0; k < listCount; k++) {
            tempNewDiskName = ((String) mapList.get(k)).trim();
            if (newDiskName.trim().equals(tempNewDiskName)) {
                newDiskName = ((String) mapList.get(k - 1)).trim();
                return newDiskName;
            }
        }
        return nickdiskName;
    }

    /**
     * For example, "12.5" gives 12.5, while "N/A" or null throws inside the try and gives -5.0.
     */
    public double getValue(String temp) {
        double returnvalue = -5;
        try {
            returnvalue = Double.parseDouble(temp);
            return returnvalue;
        } catch (Exception e) {
            return -5.0;
        }
    }

    /**
     * Create the batch (Windows) or shell script (UNIX) that runs evaperf
     */
    private boolean createBatchFile() {
        boolean fileStatus = false;

        PrintWriter out = null;
        String readyCommand = "";
        // Also stored in tmpCmd, which computeMeasures passes along with the Windows batch path.
        readyCommand = "evaperf pd -sz " + arrayName + " -nots";
        tmpCmd = readyCommand;
        try {
            // Any OS name that does not contain one of these four words is treated as Windows.
            if (sys_OS.indexOf("UNIX") < 0 && sys_OS.indexOf("LINUX") < 0 && sys_OS.indexOf("SOLARIS") < 0 && sys_OS.indexOf("SUNOS") < 0) {
                //This is for windows
                out = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir() + "/lib/" + rptName + "PD" + ".bat"));
                // "/D" lets cd change the drive as well as the folder.
                out.println("cd /D " + evaPerfPath);
                out.println(readyCommand);
                File bat = new File(EgInstallInfo.getInstallDir() + "/lib/" + rptName + "PD" + ".bat");
                if (bat.exists()) {
                    fileStatus = true;
                }
            } else {
                //This is for UNIX
                out = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir() + "/lib/" + rptName + "PD" + ".sh"));
                out.println("\n#!/bin/sh");
                out.println("cd " + evaPerfPath);
                out.println(readyCommand);
                ArrayList tmpMsg = null;
                // The script path is passed to chmod as a single unquoted argument.
                String chmodCmd = "chmod 700 " + EgInstallInfo.getInstallDir() + "/lib/" + rptName + "PD" + ".sh";
                // Any line in the error part of the chmod output returns false before the file
                // check below.
                ArrayList tmpArrayList = egu.getExecOutputLines(chmodCmd);
                if (tmpArrayList != null) {
                    tmpMsg = (ArrayList) tmpArrayList.get(1);
                    if (tmpMsg != null && tmpMsg.size() > 0) {
                        logToErrorFile("Error", "HpEvaDiskTest.execCommand", "Shell Script File permission error " + tmpMsg);
                        return fileStatus;
                    }
                }
                File sh = new File(EgInstallInfo.getInstallDir() + "/lib/" + rptName + "PD" + ".sh");
                // Success depends only on whether the script file exists.
                if (sh.exists()) {
                    fileStatus = true;
                }
            }
            out.close();
        } catch (Exception e) {
            logToErrorFile("Error", "HpEvaDiskTest.getMeasures", "Batch file creation problem " + e.toString());
            return fileStatus;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                return false;
            }
        }
        return fileStatus;
    }

    /**
     * Works from the end of the string, using positions from the unchanged s, so each replacement
     * leaves the earlier positions in buf unmoved; for example, replacing "\" with "\\" in a\b\c
     * gives a\\b\\c.
     */
    public final static String replace(String s, String one, String another) {
        // In a string replace 'one' with 'another', working from the end
        int i = s.length();
        StringBuffer buf = new StringBuffer(s);
        int onelen = one.length();
        while ((i = s.lastIndexOf(one, i - 1)) > -1) {
            buf.replace(i, i + onelen, another);
        }
        return buf.toString();
    }

    /**
     * Builds the test from the command-line arguments and runs one measurement cycle.
     */
    public static void main(String[] s) {
        HpEvaDiskTest obj = new HpEvaDiskTest(s);
        obj.computeMeasures(new Hashtable());
    }
}
