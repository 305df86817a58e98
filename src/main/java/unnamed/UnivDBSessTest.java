/*
 * Counts database sessions per user by running three generated shell or batch scripts and turning
 * their output into five measures per user plus an All row. The constructor writes the scripts
 * once, choosing batch or sh form from the os.name property, and stores their paths. Each pass
 * (computeMeasures, or main in test mode) then runs listu to map sessions to terminal and login
 * time, runs config user limit for the licensed limit, and parses port.status into interactive and
 * background blocks. The blocks are counted per user and each row is sent to addNewMeasure. A
 * static field separator, loaded once under a static lock, joins the fields of each detail row.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports UniVerse database sessions per user, grouped into interactive and
 * background sessions, together with the configured user limit and,
 * optionally, the logged in time and terminal of each session.
 **/
public class UnivDBSessTest extends GenericTest {

    /**
     * Measure count.
     **/
    private static final int UNIVERSE_DATABASE_SESSIONS_MEASURE_COUNT = 5;
    /**
     * Command names appended to paths under the shell directory when the scripts are built; the
     * two uvsh ones start with a space so they follow the quoted uvsh path as its argument.
     */
    private static final String PORT_STATUS_COMMAND = "port.status";
    private static final String CONFIG_USER_LIMIT_COMMAND = " config user limit";
    private static final String LISTU_COMMAND = " listu";
    /**
     * Timestamp format for debug lines; the formatter is static, so every instance shares the one
     * object.
     */
    private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
    /**
     * Interactive detail rows per user, keyed by user name: each value is a list of
     * separator-joined strings (pid, user, port, last command, terminal, login time). Being a
     * field, its contents outlive a pass until freeTest replaces it, and the pass total is summed
     * over every key it holds.
     */
    public Hashtable interActiveDDHT = new Hashtable();
    /**
     * Background detail rows per user, built like the interactive table but with the printer
     * segment in the third field.
     */
    public Hashtable backgroundDDHT = new Hashtable();
    /**
     * Separator placed between detail fields; static and unset until the first constructor loads
     * it, and its zero length is what marks it as not yet loaded.
     */
    private static String fieldSep = new String("");
    /**
     * Monitor for the one-time load of fieldSep; static, so all instances share one lock.
     */
    private static String syncLock = new String("x");
    String cmd = null;
    String cliPath = "";
    String str_timeout = "";
    String sys_OS = null;
    /**
     * Timeout handed to executeCommand; stays 300 whenever the timeout parameter is blank, and
     * falls back to 300 when it fails to parse.
     */
    long tmp_timeout = 300;
    String include_logged_in_time = null;
    /**
     * Whether detail rows take terminal and login time from listu; a blank or YES
     * include_logged_in_time parameter keeps it true, any other value turns it off.
     */
    boolean includeLoggedInTimeFlag = true;
    boolean needScriptFile = false;//true when an eclipse_path is configured; the scripts then change into that directory
    private String eg_dir = "";
    /**
     * Paths of the three generated scripts; the measurement methods execute these paths directly.
     */
    private String portCMDToExec = null;
    private String configUserCMDToExec = null;
    private String listUCMDToExec = null;
    String eclipsePath = "none";

    /**
     * Reads parameters, normalises the shell path, writes the three scripts and loads the field
     * separator; everything the measurement methods need is fixed here, so a pass only executes
     * the stored script paths.
     */
    public UnivDBSessTest(String[] args) {
        super(args);
        setMeasureCount(UNIVERSE_DATABASE_SESSIONS_MEASURE_COUNT);
        cliPath = getValueForParam("universe_shell_path");
        eclipsePath = getValueForParam("eclipse_path");
        // A blank eclipse_path, or NONE or NULL in any case, means the scripts change into the
        // shell directory instead.
        if (eclipsePath == null || eclipsePath.trim().length() == 0 || eclipsePath.equalsIgnoreCase("NONE") || eclipsePath.equalsIgnoreCase("NULL")) {
            needScriptFile = false;
        } else {
            needScriptFile = true;
        }
        str_timeout = getValueForParam("timeout");
        include_logged_in_time = getValueForParam("include_logged_in_time");
        if (include_logged_in_time == null || include_logged_in_time.trim().length() == 0 || include_logged_in_time.equalsIgnoreCase("YES")) {
            includeLoggedInTimeFlag = true;
        } else {
            includeLoggedInTimeFlag = false;
        }
        if (str_timeout == null || str_timeout.trim().length() == 0) {
            tmp_timeout = 300;
        } else {
            try {
                tmp_timeout = Long.parseLong(str_timeout);
            } catch (Exception ex) {
                putErrorMessageToLogfile("In constructor===>timeout " + ex.toString());
                tmp_timeout = 300;
            }
        }
        // The upper-cased os.name decides path separators here and, later, the script kind, the
        // parsing style and the runner's constructor form; if it is missing the constructor stops
        // here, so no scripts are written and the separator is not loaded.
        sys_OS = System.getProperty("os.name");
        if (sys_OS == null) {
            putErrorMessageToLogfile("In constructor===> Operating System Name not Found");
            return;
        } else {
            sys_OS = sys_OS.trim().toUpperCase();
            if (sys_OS.trim().startsWith("WIN")) {
                cliPath = cliPath.replace('/', '\\');
                if (cliPath.endsWith("\\")) {
                    cliPath = cliPath.substring(0, cliPath.lastIndexOf("\\"));
                }
            } else {
                cliPath = cliPath.replace('\\', '/');
                if (cliPath.endsWith("/")) {
                    cliPath = cliPath.substring(0, cliPath.lastIndexOf("/"));
                }
            }
        }
        printOut("CLI path :" + cliPath);
        printOut("sys_OS  :" + sys_OS);
        // The path is wrapped in quotes so spaces in it survive; e.g. a shell path of /opt/uv
        // gives "/opt/uv/bin"/port.status and "/opt/uv/bin/uvsh" listu.
        String cmdToWrite = "\"" + cliPath + "/bin\"/" + PORT_STATUS_COMMAND;
        String cmdToWrite1 = "\"" + cliPath + "/bin/uvsh\"" + CONFIG_USER_LIMIT_COMMAND;
        String cmdToWrite2 = "\"" + cliPath + "/bin/uvsh\"" + LISTU_COMMAND;
        String scriptFileFullPath = null;
        String scriptFileFullPath1 = null;
        String scriptFileFullPath2 = null;
        // Script names include the target host and reporting name so tests for different targets
        // write separate files; Windows scripts go under lib as .bat, others under bin as .sh.
        eg_dir = EgInstallInfo.getInstallDir();
        if (sys_OS.trim().startsWith("WIN")) {
            scriptFileFullPath = eg_dir + "\\lib\\eg_" + targetHost + "_" + reportingName + "_port_status_uvsh.bat";
            scriptFileFullPath1 = eg_dir + "\\lib\\eg_" + targetHost + "_" + reportingName + "_config_user_uvsh.bat";
            scriptFileFullPath2 = eg_dir + "\\lib\\eg_" + targetHost + "_" + reportingName + "_listu_uvsh.bat";
        } else {
            scriptFileFullPath = eg_dir + "/bin/eg_" + targetHost + "_" + reportingName + "_port_status_uvsh.sh";
            scriptFileFullPath1 = eg_dir + "/bin/eg_" + targetHost + "_" + reportingName + "_config_user_uvsh.sh";
            scriptFileFullPath2 = eg_dir + "/bin/eg_" + targetHost + "_" + reportingName + "_listu_uvsh.sh";
        }
        PrintWriter ps = null;
        PrintWriter ps1 = null;
        PrintWriter ps2 = null;
        try {

            // Any script left from an earlier start is deleted before the new one is written; a
            // failure here is swallowed so the write below still runs.
            File f = new File(scriptFileFullPath);
            try {
                if (f.exists()) {
                    f.delete();
                }
                f = null;
            } catch (Exception ex) {
                if (f != null) {
                    f = null;
                }
            }
            File f1 = new File(scriptFileFullPath1);
            try {
                if (f1.exists()) {
                    f1.delete();
                }
                f1 = null;
            } catch (Exception ex) {
                if (f1 != null) {
                    f1 = null;
                }
            }
            File f2 = new File(scriptFileFullPath2);
            try {
                if (f2.exists()) {
                    f2.delete();
                }
                f2 = null;
            } catch (Exception ex) {
                if (f2 != null) {
                    f2 = null;
                }
            }
            String strTemp = "";
            ps = new PrintWriter(new FileOutputStream(new File(scriptFileFullPath)));
            ps1 = new PrintWriter(new FileOutputStream(new File(scriptFileFullPath1)));
            ps2 = new PrintWriter(new FileOutputStream(new File(scriptFileFullPath2)));


            // The scripts change into eclipse_path when one is configured, otherwise into the
            // shell directory itself, before running their command.
            if (needScriptFile) {
                strTemp = eclipsePath;
            } else {
                strTemp = cliPath;
            }

            // Batch scripts turn echo off and use cd /d so the drive changes as well as the
            // folder, then run the command through cmd /c.
            if (sys_OS.trim().startsWith("WIN")) {

                ps.println("@echo off");
                ps.println("cd /d " + strTemp);
                ps.println("cmd /c " + cmdToWrite);
                ps1.println("@echo off");
                ps1.println("cd /d " + strTemp);
                ps1.println("cmd /c " + cmdToWrite1);
                ps2.println("@echo off");
                ps2.println("cd /d " + strTemp);
                ps2.println("cmd /c " + cmdToWrite2);
                ps.close();
                ps1.close();
                ps2.close();

            } else {
                ps.println("#!/bin/sh");
                ps.println("cd " + strTemp);
                ps.println(cmdToWrite);
                ps1.println("#!/bin/sh");
                ps1.println("cd " + strTemp);
                ps1.println(cmdToWrite1);
                ps2.println("#!/bin/sh");
                ps2.println("cd " + strTemp);
                ps2.println(cmdToWrite2);

                // The writers are closed before chmod so the files are complete on disk; chmod +x
                // makes each script runnable, since executeCommand is handed the script path
                // alone.
                ps.close();
                ps1.close();
                ps2.close();
                EgUtilities egUtil = EgUtilities.createInstance();
                egUtil.getExecOutputLines("chmod +x " + scriptFileFullPath);
                egUtil.getExecOutputLines("chmod +x " + scriptFileFullPath1);
                egUtil.getExecOutputLines("chmod +x " + scriptFileFullPath2);

            }
            // Assigned only after all three scripts are written; an exception earlier leaves these
            // paths null.
            portCMDToExec = scriptFileFullPath;
            configUserCMDToExec = scriptFileFullPath1;
            listUCMDToExec = scriptFileFullPath2;

        } catch (Exception ex) {
            // On failure each writer that was opened is closed, ignoring close errors, and the
            // stack trace is printed; the constructor still goes on to load the separator.
            if (ps != null) {
                try {
                    ps.close();
                    ps = null;
                } catch (Exception e) {
                }
            }
            if (ps1 != null) {
                try {
                    ps1.close();
                    ps1 = null;
                } catch (Exception e) {
                }
            }
            if (ps2 != null) {
                try {
                    ps2.close();
                    ps2 = null;
                } catch (Exception e) {
                }
            }
            ex.printStackTrace();
        }
        // Double-checked load: the first test to get here reads the agent's separator under the
        // shared lock, and the second length check stops a thread that waited on the lock from
        // loading it again.
        if (fieldSep.length() == 0) {
            synchronized (syncLock) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo egt = new EgTesterInfo("agent");
                    fieldSep = egt.getDDSeparator1();
                    egt = null;
                }
            }
        }
    }

    /**
     * Runs one measurement pass and reports five values per user plus an All row. With testMode
     * true the rows are only printed, which main uses; computeMeasures passes false so
     * addNewMeasure is called.
     */
    public void debugComputeMeasures(Hashtable dummy, boolean testMode) {

        ArrayList al = null;
        boolean measureLineFlag = false;
        String headerStr = null;
        boolean interactive = false;
        boolean background = false;
        ArrayList interActiveSession = new ArrayList();
        ArrayList backgroundSession = new ArrayList();
        Hashtable interActiveHT = new Hashtable();
        Hashtable backgroundHT = new Hashtable();
        // May be null when listu fails; every lookup below checks for null and emptiness before
        // use.
        Hashtable loggedUserTimeHT = findLoggedInTime();
        // A limit of 0 or -1 means unknown; the percentage values then stay -5 and the All row
        // reports -1 as the limit.
        double noOfMaxUser = noOfConfigUser();
        if (noOfMaxUser > 0) {
            printOut("noOfMaxConfiguredUser  :" + noOfMaxUser);
        } else {
            printOut("noOfMaxConfiguredUser assined -1 due to command failed or some reasons command were not run");
        }
        // Turns false only when port.status reports it is busy, since the other false paths return
        // at once. When false, count values in the rows are reported as -1, while percentages are
        // still computed from the counts.
        boolean legitimatePort = true;

        try {
            printOut("PORT_STATUS_COMMAND  cmd : " + portCMDToExec);
            al = new ArrayList();
            // The result is [stdout lines, stderr lines]; a null or shorter result falls to the
            // else branch, which logs and returns without reporting any row.
            al = executeCommand(portCMDToExec, tmp_timeout, "uvsh", debug);
            printOut("PORT_STATUS_COMMAND Command output " + al);
            if (al != null && al.size() >= 2) {
                ArrayList allMeasureOutput = (ArrayList) al.get(0);
                ArrayList errorStreamList = (ArrayList) al.get(1);
                //1. if error stream contain something then call message and return
                if (errorStreamList != null && errorStreamList.size() > 0) {
                    // Any stderr text ends the pass with no normal rows;
                    // checkErrorInCommandExecution may still report the All row if it finds the
                    // user-limit message.
                    legitimatePort = false;
                    putErrorMessageToLogfile("Command Execution error" + errorStreamList);
                    if (debug) {
                        printOut("computeMeasures:  Command Execution error" + errorStreamList);
                    }
                    checkErrorInCommandExecution(errorStreamList);
                    return;
                }
                //check for all measures output
                if (allMeasureOutput == null || allMeasureOutput.size() == 0) {
                    legitimatePort = false;
                    putErrorMessageToLogfile("PORT_STATUS measures not available");
                    if (debug) {
                        printOut("computeMeasures  PORT_STATUS measures not available");
                    }
                    return;
                }
                /**
                 * Lines following a header with Pid, User name, Port name and
                 * Last command processed are interactive sessions; lines
                 * following a header with Pid, User name, Printer Segment and
                 * Last command processed are background sessions.
                 */
                for (int i = 0; i < allMeasureOutput.size(); i++) {
                    String line = (String) allMeasureOutput.get(i);
                    if (line == null || line.trim().length() == 0) {
                        continue;
                    }
                    // A busy port.status ends the scan, keeping any lines already collected; those
                    // rows are then reported with -1 counts.
                    if (line.indexOf("PORT.STATUS is currently being run by another user, try again later") > -1) {
                        System.out.println("Could not run the port.status commmand ===== >" + line);
                        legitimatePort = false;
                        break;
                    }
                    // The summary line holding the session total belongs to neither block.
                    if (line.indexOf("There are currently") > -1 && line.indexOf("uniVerse sessions") > -1) {
                        continue;
                    }
                    // Set on the first non-blank line that is neither skipped nor ends the loop,
                    // so it is already true when the non-Windows branch tests it.
                    if (measureLineFlag == false && line != null && line.trim().length() > 0) {
                        measureLineFlag = true;
                    }
                    // Each header switches which list receives lines, and the header itself is
                    // added as the first element of its list, which is why the parsing loops below
                    // start at index 1. Lines seen before any header go to neither list.
                    if (sys_OS.startsWith("WIN")) {
                        if (line.indexOf("Pid") > -1 && line.indexOf("User name") > -1 && line.indexOf("Port name") > -1 && line.indexOf("Last command processed") > -1) {
                            headerStr = line;
                            if (debug) {
                                printOut("mesureLineFlag  " + measureLineFlag + "   Line :" + line);
                            }
                            interactive = true;
                            background = false;
                        }
                        if (line.indexOf("Pid") > -1 && line.indexOf("User name") > -1 && line.indexOf("Printer Segment") > -1 && line.indexOf("Last command processed") > -1) {
                            if (debug) {
                                printOut("mesureLineFlag  " + measureLineFlag + "   Line :" + line);
                            }
                            background = true;
                            interactive = false;
                        }
                        if (interactive == true) {
                            interActiveSession.add(line);
                        }
                        if (background == true) {
                            backgroundSession.add(line);
                        }
                    } else {
                        if (measureLineFlag == true) {
                            // Unlike Windows, this header must also contain Who, since the parser
                            // below reads that column as a separate token.
                            if (line.indexOf("Pid") > -1 && line.indexOf("User name") > -1 && line.indexOf("Who") > -1 && line.indexOf("Port name") > -1 && line.indexOf("Last command processed") > -1) {
                                headerStr = line;
                                if (debug) {
                                    printOut("mesureLineFlag  " + measureLineFlag + "   Line :" + line);
                                }
                                interactive = true;
                                background = false;
                            }
                            if (line.indexOf("Pid") > -1 && line.indexOf("User name") > -1 && line.indexOf("Printer Segment") > -1 && line.indexOf("Last command processed") > -1) {
                                if (debug) {
                                    printOut("mesureLineFlag  " + measureLineFlag + "   Line :" + line);
                                }
                                background = true;
                                interactive = false;
                            }
                            if (interactive == true) {
                                interActiveSession.add(line);
                            }
                            if (background == true) {
                                backgroundSession.add(line);
                            }
                        }
                    }
                }
            } else {
                putErrorMessageToLogfile("PORT_STATUS output not available");
                if (debug) {
                    printOut("computeMeasures  PORT_STATUS output not available");
                }
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        int startIdx = 0;
        int endIdx = 0;
        int startIdx1 = 0;
        //1. For session from port status command
        String line = "";
        int totalInteractiveCount = 0;
        // headerStr is the last interactive header seen; every column offset comes from it alone.
        if (interActiveSession != null && !interActiveSession.isEmpty() && interActiveSession.size() != 0) {
            //Column offsets taken from the interactive header line
            startIdx = headerStr.substring(0, headerStr.indexOf("User name")).length();
            // endIdx is a width, not an offset: the span from User name to Port name. With Pid at
            // 0, User name at 7 and Port name at 19, startIdx is 7 and endIdx 12, so the user name
            // is read from columns 7 to 18.
            endIdx = headerStr.substring(startIdx, headerStr.indexOf("Port name")).length();
            // startIdx1 is the absolute offset of the Port name column: the header text from the
            // start of the line up to "Port name".
            startIdx1 = headerStr.substring(0, headerStr.indexOf("Port name")).length();
            int startIdx2 = headerStr.indexOf("Last command processed");
            // Starting at 1 skips the header line stored at index 0.
            for (int i = 1; i < interActiveSession.size(); i++) {
                line = (String) interActiveSession.get(i);
                String pid = null;
                String userName = null;
                String portName = "-";
                String lastCMDProcessed = "-";
                // Default terminal and login time pair when none is found, so every row keeps six
                // fields.
                String loggedInTimeAndTerminal = "-" + fieldSep + "-";
                //On Windows the columns have fixed widths, so substring is used
                StringTokenizer st = null;
                String tmpStr = null;
                if (sys_OS.startsWith("WIN")) {
                    // Fixed-width slicing keeps a user name that contains spaces in one piece.
                    pid = line.substring(0, startIdx).trim();
                    userName = line.substring(startIdx, startIdx + endIdx).trim();
                    if (startIdx2 > -1) {
                        portName = line.substring(startIdx1, startIdx2).trim();
                        lastCMDProcessed = line.substring(startIdx2).trim();
                    }
                    printOut("pid " + pid + " userName :" + userName + " portName :" + portName + " lastCMDProcessed :" + lastCMDProcessed);
                    // On Windows listu rows are keyed by pid, so the lookup uses the pid column.
                    if (includeLoggedInTimeFlag == true && loggedUserTimeHT != null && !loggedUserTimeHT.isEmpty() && loggedUserTimeHT.size() > 0) {
                        if (loggedUserTimeHT.containsKey(pid)) {
                            loggedInTimeAndTerminal = (String) loggedUserTimeHT.get(pid);
                        }
                    }
                }
                if (sys_OS.startsWith("WIN") == false) {
                    // Split on spaces: pid, user, Who, port, then the last command is the rest of
                    // the line from where the fifth token is first found, which keeps its inner
                    // spaces.
                    st = new StringTokenizer(line, " ");
                    pid = st.nextToken().trim();
                    userName = st.nextToken().trim();
                    tmpStr = st.nextToken().trim();//the "Who" column, not used
                    portName = st.nextToken().trim();
                    if (st.hasMoreTokens()) {
                        lastCMDProcessed = line.substring(line.indexOf(st.nextToken())).trim();
                    }
                    printOut("pid " + pid + " userName :" + userName + " portName :" + portName + " lastCMDProcessed :" + lastCMDProcessed);
                    //The part of the port name after its second "/" is the key into loggedUserTimeHT
                    String tmpPort = portName.substring(portName.indexOf("/") + 1);//for 512850/0/8 tmpPort string = 0/8
                    String tmpPort1 = tmpPort.substring(tmpPort.indexOf("/") + 1);//now tmpPort1 string = 8
                    printOut("Temp port for loggedInHT key:" + tmpPort1);
                    if (includeLoggedInTimeFlag == true && loggedUserTimeHT != null && !loggedUserTimeHT.isEmpty() && loggedUserTimeHT.size() > 0) {
                        if (loggedUserTimeHT.containsKey(tmpPort1)) {
                            loggedInTimeAndTerminal = (String) loggedUserTimeHT.get(tmpPort1);
                        }
                    }
                }
                // Six fields joined by fieldSep: pid, user, port, last command, then the terminal
                // and login time pair, which already holds its own separator.
                String entityAsValue = pid + fieldSep + userName + fieldSep + portName + fieldSep + lastCMDProcessed + fieldSep + loggedInTimeAndTerminal;
                // interActiveHT is rebuilt each pass, so a user's first row in this pass starts a
                // fresh list in interActiveDDHT, replacing any list left from an earlier pass;
                // later rows append to it and add 1 to the user's count.
                if (interActiveHT.containsKey(userName) == true) {//1. stack the new line into this key
                    ArrayList al1 = (ArrayList) interActiveDDHT.get(userName);
                    al1.add(entityAsValue);
                    interActiveDDHT.put(userName, al1);
                    double val = (Double) interActiveHT.get(userName);//now increment the value of this key
                    val = val + 1;
                    interActiveHT.put(userName, new Double(val));
                } else {//this is first entry for this hashtable
                    ArrayList al1 = new ArrayList();
                    al1.add(entityAsValue);
                    interActiveDDHT.put(userName, al1);
                    interActiveHT.put(userName, new Double(1));
                }
            }
            printOut("interActiveDDHT  :");
            // The total is the sum of list sizes across all keys of interActiveDDHT.
            Enumeration e = interActiveDDHT.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                ArrayList al1 = (ArrayList) interActiveDDHT.get(key);
                int size = al1.size();
                totalInteractiveCount = totalInteractiveCount + size;
                printOut("key   :" + key + " Count :" + size);
                if (debug) {
                    for (int i = 0; i < size; i++) {
                        printOut(al1.get(i) + "");
                    }
                }
            }

        } else {
            interActiveHT = new Hashtable();
        }
        printOut("Total interactive session count " + totalInteractiveCount);
        double totalBackgroundCount = 0;
        // Background rows are split on spaces on every OS: pid, user, printer segment, then the
        // rest of the line from the fourth token as the last command.
        if (backgroundSession != null && !backgroundSession.isEmpty() && backgroundSession.size() != 0) {
            //2. For background sessions: Pid, User name, Printer Segment, Last command processed
            for (int i = 1; i < backgroundSession.size(); i++) {
                line = (String) backgroundSession.get(i);
                StringTokenizer st = new StringTokenizer(line, " ");
                String pid = st.nextToken().trim();
                String userName = st.nextToken().trim();
                String PrinterSegment = st.nextToken().trim();
                String lastCMDProcessed = "-";
                if (st.hasMoreTokens()) {
                    lastCMDProcessed = line.substring(line.indexOf(st.nextToken())).trim();
                }
                String loggedInTimeAndTerminal = "-" + fieldSep + "-";
                // The lookup is by pid here on every OS, while off Windows listu rows are keyed by
                // port name.
                if (includeLoggedInTimeFlag == true && loggedUserTimeHT != null && !loggedUserTimeHT.isEmpty() && loggedUserTimeHT.size() > 0) {
                    if (loggedUserTimeHT.containsKey(pid)) {
                        loggedInTimeAndTerminal = (String) loggedUserTimeHT.get(pid);
                    }
                }
                String entityAsValue = pid + fieldSep + userName + fieldSep + PrinterSegment + fieldSep + lastCMDProcessed + fieldSep + loggedInTimeAndTerminal;
                // Same per-user bookkeeping as the interactive case, with backgroundHT holding
                // counts and backgroundDDHT holding rows.
                if (backgroundHT.containsKey(userName) == true) {//1. stack the new line into this key
                    ArrayList al1 = (ArrayList) backgroundDDHT.get(userName);
                    al1.add(entityAsValue);
                    backgroundDDHT.put(userName, al1);
                    double val = (Double) backgroundHT.get(userName);//now increment the value of this key
                    val = val + 1;
                    backgroundHT.put(userName, new Double(val));
                } else {//this is first entry for this hashtable
                    ArrayList al1 = new ArrayList();
                    al1.add(entityAsValue);
                    backgroundDDHT.put(userName, al1);
                    backgroundHT.put(userName, new Double(1));
                }
            }
            Enumeration e = backgroundDDHT.keys();
            printOut("backgroundDDHT  :");
            while (e.hasMoreElements()) {
                String key_bg = (String) e.nextElement();
                ArrayList al2 = (ArrayList) backgroundDDHT.get(key_bg);
                // Held as a double, so the total and the printed counts are doubles, e.g. 3.0.
                double size = al2.size();
                totalBackgroundCount = totalBackgroundCount + size;
                printOut("key   :" + key_bg + " Count :" + size);
                if (debug) {
                    for (int i = 0; i < size; i++) {
                        System.out.println(al2.get(i));
                    }
                }
            }
        } else {
            backgroundHT = new Hashtable();
        }
        printOut("Total background session count " + totalBackgroundCount);
        //3. Combine the interactive and background counts per user
        Hashtable allMeasure = new Hashtable();
        // Each user row is [-5, total, percent of limit, interactive, background]. E.g. 3
        // interactive and 1 background with a limit of 40 gives 4 sessions and 4 / 40 * 100 = 10.0
        // percent.
        Enumeration e = interActiveHT.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            double interActiveCount = (Double) interActiveHT.get(key);
            double backgroundCount = 0;

            if (backgroundHT.containsKey(key)) {
                backgroundCount = (Double) backgroundHT.get(key);
            }
            double totalSessions = interActiveCount + backgroundCount;
            ArrayList unVerseDatabaseSession = new ArrayList();
            unVerseDatabaseSession.add(new Double(-5));
            printOut("totalSessions  before first iteration :" + totalSessions);
            if (legitimatePort) {
                unVerseDatabaseSession.add(new Double(totalSessions));
            } else {
                unVerseDatabaseSession.add(new Double(-1));

            }
            double roundVal = -5;
            // The percentage compares this user's sessions with the whole limit; -5 stays when the
            // limit is unknown.
            if (noOfMaxUser > 0) {
                roundVal = totalSessions / noOfMaxUser;
                roundVal = roundVal * 100;
                roundVal = roundDouble(roundVal, 2);
            } else {
                printOut("First iteration == > Command output fail or command not run or some other exception or Found zero in Number of maximum user ,please check the following command to debug=====> " + configUserCMDToExec);
            }
            unVerseDatabaseSession.add(new Double(roundVal));
            if (legitimatePort) {
                unVerseDatabaseSession.add(new Double(interActiveCount));
                unVerseDatabaseSession.add(new Double(backgroundCount));
            } else {
                unVerseDatabaseSession.add(new Double(-1));
                unVerseDatabaseSession.add(new Double(-1));
            }
            allMeasure.put(key, unVerseDatabaseSession);
        }
        // Users seen only in background sessions get their rows here, with an interactive count of
        // 0; users already added by the first loop are skipped.
        Enumeration b = backgroundHT.keys();
        while (b.hasMoreElements()) {
            String key = (String) b.nextElement();
            if (allMeasure.containsKey(key)) {
                continue;
            }
            double backgroundCount = (Double) backgroundHT.get(key);
            double interActiveCount = 0;

            double totalSessions = interActiveCount + backgroundCount;
            ArrayList unVerseDatabaseSession = new ArrayList();
            unVerseDatabaseSession.add(new Double(-5));
            printOut("totalSessions  before second iteration :" + totalSessions);
            if (legitimatePort) {
                unVerseDatabaseSession.add(new Double(totalSessions));
            } else {
                unVerseDatabaseSession.add(new Double(-1));
            }
            double roundVal = -5;
            if (noOfMaxUser > 0) {
                roundVal = totalSessions / noOfMaxUser;
                roundVal = roundVal * 100;
                roundVal = roundDouble(roundVal, 2);
            } else {
                printOut("Second iteration == > Command output fail or command not run or some other exception or Found zero in Number of maximum user ,please check the following command to debug=====> " + configUserCMDToExec);
            }
            unVerseDatabaseSession.add(new Double(roundVal));
            // Unlike the first loop, these two counts are written as they are even when
            // legitimatePort is false.
            unVerseDatabaseSession.add(new Double(interActiveCount));
            unVerseDatabaseSession.add(new Double(backgroundCount));
            allMeasure.put(key, unVerseDatabaseSession);
        }
        // The All row puts the limit (or -1) first, then totals over all users; e.g. 6 interactive
        // and 2 background with a limit of 40 gives 8 sessions and 20.0 percent.
        ArrayList measureAll = new ArrayList();
        double totalSessions = totalInteractiveCount + totalBackgroundCount;
        if (noOfMaxUser > 0) {
            measureAll.add(new Double(noOfMaxUser));
        } else {
            measureAll.add(new Double(-1));
        }
        if (legitimatePort) {
            measureAll.add(new Double(totalSessions));
        } else {
            measureAll.add(new Double(-1));
        }
        double roundVal = -5;
        if (noOfMaxUser > 0) {
            roundVal = totalSessions / noOfMaxUser;
            roundVal = roundVal * 100;
            roundVal = roundDouble(roundVal, 2);
        }
        measureAll.add(new Double(roundVal));
        if (legitimatePort) {
            measureAll.add(new Double(totalInteractiveCount));
            measureAll.add(new Double(totalBackgroundCount));
        } else {
            measureAll.add(new Double(-1));
            measureAll.add(new Double(-1));
        }
        allMeasure.put("All", measureAll);
        printOut("Mesures are  :");
        // Every row, All included, is passed to addNewMeasure with its user name or All as the
        // key, unless in test mode.
        Enumeration key = allMeasure.keys();
        while (key.hasMoreElements()) {
            String tmp = (String) key.nextElement();
            ArrayList measure = (ArrayList) allMeasure.get(tmp);
            printOut("Info :" + tmp + "  MeasureArrayList :" + measure);
            if (!testMode) {
                addNewMeasure(tmp, measure);
            }
        }
    }

    /**
     * Runs the config user limit script and returns the licensed user limit: -1 when stderr has
     * text or stdout has no lines; 0 when the run gives no result, no User limit line follows the
     * license header, or its value fails to parse; otherwise the parsed number.
     */
    private double noOfConfigUser() {
        double noOfMaxConfigUser = 0;
        String line = "";
        String strUsers = "";
        boolean configDataFlag = false;
        printOut("CONFIG_USER_LIMIT_COMMAND  cmd : " + configUserCMDToExec);
        ArrayList configUserOuput = new ArrayList();
        configUserOuput = executeCommand(configUserCMDToExec, tmp_timeout, "uvsh", debug);
        printOut("CONFIG_USER_LIMIT_COMMAND Command output " + configUserOuput);
        if (configUserOuput != null && configUserOuput.size() >= 2) {
            ArrayList allMeasureOutput = (ArrayList) configUserOuput.get(0);
            ArrayList errorStreamList = (ArrayList) configUserOuput.get(1);
            //1. if error stream contain something then call message and return
            if (errorStreamList != null && errorStreamList.size() > 0) {
                putErrorMessageToLogfile("Command Execution error" + errorStreamList);
                if (debug) {
                    printOut("noOfConfigUser:  Command Execution error" + errorStreamList);
                }
                checkErrorInCommandExecution(errorStreamList);
                return -1;
            }
            //check for all measures output
            if (allMeasureOutput == null || allMeasureOutput.size() == 0) {
                putErrorMessageToLogfile("CONFIG_USER_LIMIT_COMMAND measures not available");
                if (debug) {
                    printOut("noOfConfigUser  CONFIG_USER_LIMIT_COMMAND measures not available");
                }
                return -1;
            }
            //Read the user limit from the license configuration section
            for (int i = 0; i < allMeasureOutput.size(); i++) {
                line = (String) allMeasureOutput.get(i);
                printOut("Line :" + line);
                if (line == null || line.trim().length() == 0) {
                    continue;
                }
                // The limit is read only after a license configuration header, so a User limit
                // line before it is ignored.
                if (line.indexOf("Configuration data for license number") > -1) {
                    configDataFlag = true;
                }
                if (configDataFlag == true && line.indexOf("User limit =") > -1) {
                    // The text is cut at the label's length counted from the start of the line, so
                    // the label is expected at column 0; e.g. User limit = 40 leaves " 40", which
                    // trims and parses to 40.0.
                    strUsers = line.substring(("User limit =").length(), line.length());
                    printOut("strUsers  :" + strUsers);
                    if (strUsers.trim().length() > 0) {
                        strUsers = strUsers.trim();
                        try {
                            noOfMaxConfigUser = Double.parseDouble(strUsers);
                        } catch (Exception ex) {
                        }
                    }
                    // The first matching line decides the result; a parse failure here still
                    // returns 0 at once.
                    configDataFlag = false;
                    return noOfMaxConfigUser;
                }
            }
        }
        return noOfMaxConfigUser;
    }

    /**
     * Runs the listu script and maps each logged-on session to terminal + fieldSep + login time.
     * Returns null when stderr has text or stdout is empty, and an empty table when the run gives
     * no result. Windows rows are keyed by pid, other systems by port name, matching the
     * interactive lookups in debugComputeMeasures.
     */
    private Hashtable findLoggedInTime() {
        ArrayList al = null;
        Hashtable loggedInTimeHT = new Hashtable();
        printOut("LISTU_COMMAND  cmd : " + listUCMDToExec);
        al = new ArrayList();
        al = executeCommand(listUCMDToExec, tmp_timeout, "uvsh", debug);
        printOut("LISTU_COMMAND Command output " + al);
        if (al != null && al.size() >= 2) {
            ArrayList allMeasureOutput = (ArrayList) al.get(0);
            ArrayList errorStreamList = (ArrayList) al.get(1);
            //1. if error stream contain something then call message and return
            if (errorStreamList != null && errorStreamList.size() > 0) {
                putErrorMessageToLogfile("Command Execution error" + errorStreamList);
                if (debug) {
                    printOut("findLoggedInTime:  Command Execution error" + errorStreamList);
                }
                checkErrorInCommandExecution(errorStreamList);
                return null;
            }
            //check for all measures output
            if (allMeasureOutput == null || allMeasureOutput.size() == 0) {
                putErrorMessageToLogfile("Session measures not available");
                if (debug) {
                    printOut("findLoggedInTime  Session measures not available");
                }
                return null;
            }
            /**
             * LINUX NT  LISTU is currently enabled.
             *The ? means you are the only user logged on.
             *To see a full listing of user information type S. uid Pid User Name
             *Terminal No Login Time
             * 0 17392 noreply noreply noreply 02/03/19 02:51 PM
             */
            boolean mesureLineFlag = false;
            int pidStartIdx = 0;
            int pidEndIdx = 0;
            int terminalStartIdx = 0;
            int loginTimeStartIdx = 0;
            // Windows output is read by column offsets taken from the header line.
            if (sys_OS.startsWith("WIN")) {
                for (int i = 0; i < allMeasureOutput.size(); i++) {
                    String line = (String) allMeasureOutput.get(i);
                    if (line == null || line.trim().length() == 0) {
                        continue;
                    }
                    if (line.indexOf("uid") > -1 && line.indexOf("Pid") > -1 && line.indexOf("User Name") > -1 && line.indexOf("Terminal No") > -1 && line.indexOf("Login Time") > -1) {
                        String headerStr = line;
                        //the Pid column lies between the end of "uid" and the end of "Pid"
                        pidStartIdx = headerStr.substring(0, line.indexOf("uid") + "uid".length()).length();
                        pidEndIdx = headerStr.substring(0, line.indexOf("Pid") + "Pid".length()).length();
                        terminalStartIdx = headerStr.substring(0, line.indexOf("Terminal No")).length();
                        loginTimeStartIdx = headerStr.substring(0, line.indexOf("Login Time")).length();
                        printOut("mesureLineFlag  " + mesureLineFlag + "   Line :" + line);
                        mesureLineFlag = true;
                        continue;
                    }
                    // The users-logged-on summary line ends the Windows scan, so nothing after it
                    // is read.
                    if (line.indexOf("There are currently") > -1 && line.indexOf("users logged on the system") > -1) {
                        mesureLineFlag = false;
                        break;
                    }
                    if (line == null || line.trim().length() <= 0) {
                        continue;
                    }
                    String pid = null;
                    // Before the header is seen all offsets are 0, so the pid and terminal slices
                    // are empty and the line is not stored.
                    String tmp = line.substring(pidStartIdx, pidEndIdx);
                    if (tmp != null && tmp.trim().length() > 0) {
                        pid = tmp.trim();
                    }
                    String telNo = null;
                    tmp = line.substring(terminalStartIdx, loginTimeStartIdx);
                    if (tmp != null && tmp.trim().length() > 0) {
                        telNo = tmp.trim();
                    }
                    String loginTime = null;
                    tmp = line.substring(loginTimeStartIdx);
                    if (tmp != null && tmp.trim().length() > 0) {
                        loginTime = tmp.trim();
                    }
                    // A row is stored only when pid, terminal and login time are all non-blank; a
                    // later row with the same pid overwrites an earlier one.
                    if (pid != null && pid.trim().length() > 0 && telNo != null && telNo.trim().length() > 0 && loginTime != null && loginTime.trim().length() > 0) {
                        loggedInTimeHT.put(pid, telNo + fieldSep + loginTime);
                    }
                }

            } else {
                String userName = null;
                String portName = null;
                String startDate = null;
                String startTime = null;
                String terminal = null;
                String loggedInTime = null;
                for (int i = 0; i < allMeasureOutput.size(); i++) {
                    String line = (String) allMeasureOutput.get(i);
                    if (line == null || line.trim().length() == 0) {
                        continue;
                    }
                    // Non-Windows output is read by tokens, starting after the line that
                    // introduces the user list.
                    if (line.indexOf("These are the users presently sharing the system.") > -1) {
                        mesureLineFlag = true;
                        continue;
                    }
                    if (mesureLineFlag == true && line.indexOf("There are currently") > -1 && line.indexOf("users logged on the system") > -1) {
                        mesureLineFlag = false;
                        break;
                    }
                    if (mesureLineFlag == true) {
                        // Tokens are user, port, date and time, then an optional terminal that
                        // defaults to -.
                        StringTokenizer st = new StringTokenizer(line, " ");
                        userName = st.nextToken().trim();
                        portName = st.nextToken().trim();
                        startDate = st.nextToken().trim();
                        startTime = st.nextToken().trim();
                        terminal = "-";
                        if (st.hasMoreTokens()) {
                            terminal = st.nextToken().trim();
                        }
                        System.out.println("userName " + userName + " portName:" + portName + " startDate:" + startDate + " startTime  :" + startTime + " terminal: " + terminal);
                    }
                    // These steps run on every line, but the values stay null until the first data
                    // row is parsed, so nothing is stored before it.
                    if (startDate != null && startDate.trim().length() > 0 && startTime != null && startTime.trim().length() > 0) {
                        loggedInTime = startDate + " " + startTime;
                    }
                    if (portName != null && portName.trim().length() > 0 && terminal != null && terminal.trim().length() > 0 && loggedInTime != null && loggedInTime.trim().length() > 0) {
                        // A terminal in parentheses keeps only the inner text, e.g. (host1)
                        // becomes host1.
                        if (terminal.indexOf("(") > -1 && terminal.indexOf(")") > -1) {
                            terminal = terminal.substring(terminal.indexOf("(") + 1, terminal.indexOf(")"));
                        }
                        loggedInTimeHT.put(portName, terminal + fieldSep + loggedInTime);
                    }
                }
            }
        }
        printOut("loggedUserTimeHT  :" + loggedInTimeHT);
        return loggedInTimeHT;
    }

    /**
     * Runs one script through the runner object and waits for it to finish. The constructor form
     * depends on sys_OS: names without UNIX, LINUX, SOLARIS or SUNOS use the plain or debug form,
     * the rest pass sys_OS and true. Returns null when starting or waiting throws, an empty list
     * when the runner's done flag is false, else its output.
     */
    private ArrayList executeCommand(String cmd, long timeout, String timeoutType, boolean debug) {
        ArrayList al = null;
        HitachiUSPThread execCmdThread = null;
        try {
            String appType = cmd;
            if (sys_OS.indexOf("UNIX") < 0 && sys_OS.indexOf("LINUX") < 0 && sys_OS.indexOf("SOLARIS") < 0 && sys_OS.indexOf("SUNOS") < 0) {
                if (debug == true) {
                    if (debug) {
                        printOut(" debug = true block ");
                    }
                    execCmdThread = new HitachiUSPThread(cmd, timeout, appType, debug);
                } else {
                    execCmdThread = new HitachiUSPThread(cmd, timeout, appType);
                }
            } else {
                //UNIX-like systems read the error stream as well
                if (debug) {
                    printOut(" isErrStream  = true   block");
                }
                execCmdThread = new HitachiUSPThread(cmd, timeout, appType, sys_OS, true);
            }
            if (debug == true) {
                printOut("executeCommand() ===> Going to invoke the Execution Thread " + new Date());
            }
            execCmdThread.t.start();
            execCmdThread.t.join();
        } catch (Exception ex) {
            putErrorMessageToLogfile(" executeCommand " + ex.toString());
            printOut("Error : executeCommand " + ex.toString());
            return null;
        }

        al = new ArrayList();
        // An unfinished run yields an empty list, which each caller treats like missing output
        // because it has fewer than 2 elements.
        if (execCmdThread.done) {
            al = execCmdThread.output;
            if (debug) {
                printOut(" execThread is done");
            }
        }
        return al;
    }

    /**
     * Called only with non-empty stderr lines. The All row it reports puts -5 even in the first
     * slot, where a normal All row holds the limit, and one row is reported per matching line.
     */
    private void checkErrorInCommandExecution(ArrayList al) {
        ArrayList measureAl = null;
        String line = "";
        for (int i = 0; i < al.size(); i++) {
            line = (String) al.get(i);
            printOut("Line :" + line);
            if (line == null || line.trim().length() == 0) {
                continue;
            }
            if (line.indexOf("UniVerse user limit has been reached, try again later") > -1) {
                //Report only the session count as 100; the other values stay -5
                measureAl = new ArrayList();
                measureAl.add(new Double(-5));
                measureAl.add(new Double(100));
                measureAl.add(new Double(-5));
                measureAl.add(new Double(-5));
                measureAl.add(new Double(-5));
                addNewMeasure("All", measureAl);
            }
        }
    }

    @Override
    public void freeTest() {
        interActiveDDHT = null;
        backgroundDDHT = null;
        interActiveDDHT = new Hashtable();
        backgroundDDHT = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable dummy) {
        debugComputeMeasures(dummy, false);
    }

    /**
     * Runs one pass from the command line in test mode, so rows are only printed, and only when
     * debug is set.
     */
    public static void main(String[] args) {
        UnivDBSessTest ht = new UnivDBSessTest(args);
        ht.debugComputeMeasures(new Hashtable(), true);
    }

    public void printOut(String str) {
        printOut(str, debug);
    }

    /**
     * Prints only when the flag is true, prefixing entity, reporting name and the current time in
     * the shared date pattern.
     */
    public void printOut(String str, boolean debug) {
        if (debug) {
            System.out.println(" >> [ " + entity + " ] : [ " + reportingName + " ] : [ " + mySDF.format(new Date()) + " ] : >> " + str);
        }
    }

    /**
     * Each log helper passes its level and a reporting name plus entity prefix to logToErrorFile.
     */
    public void putErrorMessageToLogfile(String msg) {
        logToErrorFile("ERROR :", reportingName + " : " + entity, msg);
    }

    public void putInfoMessageToLogfile(String msg) {
        logToErrorFile("INFO :", reportingName + " : " + entity, msg);
    }

    public void putWarningMessageToLogfile(String msg) {
        logToErrorFile("WARNING :", reportingName + " : " + entity, msg);
    }

    //Rounds d to the given number of decimal places by building the value as a string
    private double roundDouble(double d, int decimalPlace) {
        double re = 0.0;
        String val = "";
        // With no decimal places it rounds half away from zero to a whole number, e.g. 2.5 to 3
        // and -2.5 to -3.
        if (decimalPlace <= 0) {

            val = (int) (d + (d > 0 ? 0.5 : -0.5)) + "";
        } else {
            String outStr = "";
            // The sign is kept aside and the digits are built from the absolute value.
            if (d < 0.0d) {
                outStr = outStr + "-";
                d = -d;
            }

            // Adding half a unit of the last place makes the truncation below round half up, e.g.
            // 66.6667 with 2 places becomes 66.6717.
            d += (0.5 * Math.pow(10, -decimalPlace));
            int decimalPoint = 0;
            // The whole part goes before the point: 66 here, leaving 0.6717.
            if (d >= 1) {
                decimalPoint = (int) d;
                outStr = outStr + decimalPoint;
                d = d - decimalPoint;
            } else {
                outStr = outStr + "0";
            }
            decimalPoint = 0;
            if (d > 0.0d) {
                // Adding 1 before scaling keeps leading zeros: 0.6717 gives 167 and dropping the
                // first digit leaves 67, so 66.67; 0.05 would give 105 and so .05.
                decimalPoint = (int) ((d + 1) * Math.pow(10, decimalPlace));
                outStr = outStr + "." + ("" + decimalPoint).substring(1);
            }

            // formatValue may reshape the text; a null or blank answer keeps the built string.
            String newVal = EgDbInfo.formatValue(outStr);
            if (newVal == null || newVal.trim().length() == 0) {
                val = outStr;
            } else {
                val = newVal;
            }
        }
        Double dObj = new Double(val);
        // A NaN parse result becomes 0.0.
        if (dObj.isNaN()) {
            re = 0.0;
        } else {
            re = dObj.doubleValue();
        }
        return re;
    }

    /**
     * Reads saved port.status output from a file rather than running a command.
     */
    public ArrayList execCommandDuplicate() {
        return execCommandDuplicate(false);
    }

    /**
     * Picks the saved-output file name: port_status_log_win or port_status_log by OS, or
     * config_user_limit when isConfigUser is true.
     */
    public ArrayList execCommandDuplicate(boolean isConfigUser) {
        String filePath = null;
        sys_OS = sys_OS.toUpperCase();
        if (isConfigUser == false) {
            if (sys_OS.startsWith("WIN")) {
                filePath = "port_status_log_win";
            } else {
                filePath = "port_status_log";
            }
        } else {
            filePath = "config_user_limit";
        }
        return execCommandDupe(filePath);
    }

    /**
     * Returns [file lines, empty list], the same two-part shape executeCommand gives, so the
     * parsing code can read it the same way; a read failure prints the trace and returns whatever
     * lines were read before it.
     */
    public ArrayList execCommandDupe(String filePath) {
        ArrayList originalList = new ArrayList();
        String line = "";
        BufferedReader fis = null;
        try {
            //Reads saved command output from the lib directory of the install
            fis = new BufferedReader(new InputStreamReader(new FileInputStream(EgInstallInfo.getInstallDir() + "/lib/" + filePath)));
            while ((line = fis.readLine()) != null) {
                originalList.add(line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (fis != null) {
                fis.close();
            }
        } catch (Exception ex1) {
        }
        ArrayList al = new ArrayList();
        al.add(originalList);
        al.add(new ArrayList());
        return al;
    }
}
