/*
 * Builds a configuration table of host bus adapters on a storage array by running naviseccli "port
 * -list -hba" and turning each adapter's block of output into one row keyed by server name. The
 * constructor reads the array address, credentials, CLI directory and timeout from test parameters
 * and makes the CLI path end in the running OS's separator. computeMeasures then builds the
 * command, runs it on a separate thread through executeCommand, and parses each labelled line with
 * getString. Each row holds IP address, model, vendor, driver name and UID in that order, and each
 * failure of the run sets configError and is logged.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The ClariionHBAConfigTest_cf class is used to construct a table on HBA measures.
 * The data is gathered by running the naviseccli command.
 * The data is gathered on the following attributes and the measures are constructed.
 * <p/>
 * 1. Server IP Address
 * 2. HBA Model Description
 * 3. HBA Vendor Description
 * 4. HBA Device Driver Name
 * 5. HBA UID
 */
public class ClariionHBAConfigTest_cf extends GenericTest {
    EgUtilities egu;
    String sanIP = "";
    String userName = "";
    String passWord = "";
    String sys_OS = null;
    String str_timeout = "";
    /**
     * Timeout from the "timeout" parameter, 300 when the parameter is missing, blank or not a
     * number; computeMeasures clamps only a local copy for the CLI's -t option.
     */
    long tmp_timeout = 300;
    /**
     * Wait limit handed to the command thread, set on each run to the unclamped tmp_timeout plus
     * 10.
     */
    long timeout = 0;
    String cliPath = "";

    /**
     * Creates a new instance of ClariionHBAConfigTest
     */
    public ClariionHBAConfigTest_cf(String[] value) {
        super(value);
        egu = EgUtilities.createInstance();
        setConfigInfoTestFlag(true);
        setMeasureCount(6);


        //Initialize the values from the tps
        sanIP = getValueForParam("Clariion_IP");
        userName = getValueForParam("username");
        passWord = getValueForParam("password");
        cliPath = getValueForParam("NavisecCLIPath");
        if(cliPath == null) cliPath = "";

        // For example "abc" is logged and gives 300, while "900" is kept here as is and only
        // clamped to 600 later for the -t option.
        str_timeout = getValueForParam("timeout");
        if (str_timeout != null && str_timeout.trim().length() != 0) {
            try {
                tmp_timeout = Long.parseLong(str_timeout);
            } catch (Exception e) {
                logToErrorFile("Error", "ClariionHBAConfigTest_cf.constructor===>timeout", e.toString());
                tmp_timeout = 300;
            }
        } else
            tmp_timeout = 300;
        //Get the Operating System
        sys_OS = System.getProperty("os.name");
        // Without an OS name the constructor stops here, so cliPath gets no trailing separator and
        // sanIP may stay null.
        if (sys_OS == null) {
            logToErrorFile("Error", "ClariionHBAConfigTest_cf.constructor", "Operating System Name not Found");
            return;
        } else
            sys_OS = sys_OS.trim().toUpperCase();

        // The directory must end in a separator because computeMeasures appends "naviseccli"
        // directly; on a non-Windows host "C:\cli\bin" becomes "C:/cli/bin/" and the command path
        // "C:/cli/bin/naviseccli".
        if (sys_OS.startsWith("WIN")) {
            cliPath.replace('/', '\\');
            if (!cliPath.endsWith("\\"))
                cliPath = cliPath + "\\";
        } else {
            cliPath = cliPath.replace('\\', '/');
            if (!cliPath.endsWith("/"))
                cliPath = cliPath + "/";
        }
        if (sanIP == null)
            sanIP = "";
    }

    /**
     * This function frames the command to be executed and executes it.
     * the output collected is parsed, the required measures are extracted
     * and processed.
     */
    public void computeMeasures(Hashtable ht) {
        // A local copy is clamped to the range 3 to 600 for the -t option, so a configured 2 gives
        // -t 3 and 900 gives -t 600, while the field itself is unchanged.
        long tmp_timeout = this.tmp_timeout;
        if (tmp_timeout < 3) tmp_timeout = 3;
        if (tmp_timeout > 600) tmp_timeout = 600;
        // The directory and executable name are wrapped in double quotes so that a directory
        // containing spaces stays one argument.
        String commToExecute = "\"" + cliPath + "naviseccli" +
                               "\"" + " -h " + sanIP + " -User " + userName + " -Password " + passWord + " -scope 0 " + "-t " +
                               tmp_timeout + " port -list -hba";

        // The thread wait uses the unclamped field plus 10, so with the default 300 the command
        // gets -t 300 and the wait limit is 310.
        timeout = this.tmp_timeout + 10;
        ArrayList executeRetValue = executeCommand(commToExecute, timeout, commToExecute, debug);
        // executeCommand returns null on an exception and an empty list when the thread did not
        // finish, and both land here; a complete result holds output lines at index 0 and error
        // lines at index 1.
        if (executeRetValue == null || executeRetValue.size() < 2) {
            configError = true;
            logToErrorFile("Error:", "ClariionHBAConfigTest_cf.computeMeasures:", "HBA Measures not Found");
            return;
        }

        //Parse the First Element in the Array to get the values
        ArrayList bufferList = (ArrayList) executeRetValue.get(0);
        //Second Element==> Error Value
        ArrayList errorList = (ArrayList) executeRetValue.get(1);
        //If the errorList has a value print it and return
        if (errorList != null && errorList.size() > 0) {
            // Any error line counts as a failed run, even when output lines were also produced.
            configError = true;
            logToErrorFile("Error:", "ClariionHBAConfigTest_cf.Constructor:", "Command Execution error " + errorList);
            return;
        }
        if (bufferList == null || bufferList.size() == 0) {
            configError = true;
            logToErrorFile("Error:", "ClariionHBAConfigTest_cf.computeMeasures", "HBA Config measures not available");
            return;
        }

        // Field values start as "-" so a row built before a field line is seen shows a dash; the
        // server name starts empty, which keeps such a row from being added.
        String hbaUIDString = "-";

        String serverNameString = "";

        String ipAddrStr = "-";
        String hbaDescString = "-";
        String hbaVendorString = "-";
        String hbaDriverString = "-";

        String line = "", trimLine = "", upperLine = "";
        // Field lines count only after the INFORMATION ABOUT EACH HBA header has been seen;
        // labelled lines before it are ignored.
        boolean hbaSection = false;

        for (int i = 0; i < bufferList.size(); i++) {
            line = (String) bufferList.get(i);
            // trimLine keeps the original case and is used to extract values, while upperLine,
            // built below, is only matched against the upper-case labels.
            trimLine = line.trim();
            if (line == null || line.length() == 0)
                continue;
            //Convert to Upper Case to match the field labels
            upperLine = line.toUpperCase().trim();
            if (upperLine.startsWith("INFORMATION ABOUT EACH HBA")) {
                hbaSection = true;
                continue;
            } else if (upperLine.startsWith("HBA UID:") && hbaSection) {
                hbaUIDString = getString(trimLine, ":");
                if (hbaUIDString.trim().length() == 0) hbaUIDString = "-";
                continue;
            } else if (upperLine.startsWith("SERVER NAME") && hbaSection) {
                // An empty server name becomes "None", which the check before addNewMeasure treats
                // as missing.
                serverNameString = getString(trimLine, ":");
                if (serverNameString == null || serverNameString.length() == 0)
                    serverNameString = "None";
                continue;
            } else if (upperLine.startsWith("SERVER IP ADDRESS") && hbaSection) {
                ipAddrStr = getString(trimLine, ":");
                if (ipAddrStr.trim().length() == 0) ipAddrStr = "-";
                continue;
            } else if (upperLine.startsWith("HBA MODEL DESCRIPTION") && hbaSection) {
                hbaDescString = getString(trimLine, ":");
                if (hbaDescString.trim().length() == 0) hbaDescString = "-";
                continue;
            } else if (upperLine.startsWith("HBA VENDOR DESCRIPTION") && hbaSection) {
                hbaVendorString = getString(trimLine, ":");
                if (hbaVendorString.trim().length() == 0) hbaVendorString = "-";
                continue;
            } else if (upperLine.startsWith("HBA DEVICE DRIVER NAME") && hbaSection) {
                // The driver-name line closes an adapter block: the row is built from the latest
                // value seen for each field, so a field absent from this block carries the last
                // value read or its initial dash.
                hbaDriverString = getString(trimLine, ":");
                if (hbaDriverString.trim().length() == 0) hbaDriverString = "-";

                //Add the measures to the array list
                ArrayList mbps = new ArrayList();
                // The order of these adds fixes the column order: IP address, model, vendor,
                // driver, UID.
                mbps.add(ipAddrStr);
                mbps.add(hbaDescString);
                mbps.add(hbaVendorString);
                mbps.add(hbaDriverString);
                mbps.add(hbaUIDString);

                //Server Name String==>Key for the measure

                if (mbps == null || serverNameString == null || serverNameString.equalsIgnoreCase("none")
                    || serverNameString.length() == 0)
                    continue;
                // For example a block with "Server Name: host1" is added under the key host1 with
                // its five values.
                addNewMeasure(serverNameString, mbps);
            }
        }

    }

    /**
     * This functions is used to parse the string and get the actual name-value pair
     */
    private String getString(String strLine, String delim) {
        // Returns the text after the first delimiter, trimmed: with two tokens the second is
        // taken, and with more the remaining tokens are rejoined with ":". For example "HBA UID:
        // 20:00:00" gives "20:00:00", "Server Name: host1" gives "host1", and "Server Name:" gives
        // an empty string; StringTokenizer skips empty tokens, so "a: b::c" gives "b:c".
        StringTokenizer localST = null;
        String localStrLine = "";
        try {
            localST = new StringTokenizer(strLine, delim);
            int countTokens = localST.countTokens();
            if (countTokens == 2) {
                while (localST.hasMoreTokens())
                    localStrLine = localST.nextToken().trim();
            } else if (countTokens > 2) {
                //Skip the name and join the remaining parts as the value
                localST.nextToken();
                while (localST.hasMoreTokens()) {
                    localStrLine = localStrLine + ":" + localST.nextToken().trim();
                    countTokens++;

                }
                if (localStrLine.startsWith(":")) {
                    localStrLine = localStrLine.substring(localStrLine.indexOf(":") + 1);
                }
            }
        } catch (Exception e) {
            // A null line makes the tokenizer throw; the exception is logged and "None" is
            // returned instead of a value.
            logToErrorFile("Error:", "ClariionHBAConfigTest_cf.getString", e.toString());
            return "None";
        }
        return localStrLine.trim();
    }

    /**
     * This function is used to execute the command on to the operation system.
     */
    private ArrayList executeCommand(String commToExecute, long timeout, String statusString, boolean trace) {
        // Runs the command on a HitachiUSPThread by starting and joining its thread t. The
        // thread's output is returned only when its done flag is set, otherwise an empty list, and
        // null when creating or running it throws.
        HitachiUSPThread refExeObj = null;
        try {
            // The password is masked in the trace by replacing " -Password <value> ", which
            // matches the way computeMeasures places it between spaces.
            if (trace)
                System.out.println(
                        "[ClariionHBAConfigTest_cf].executeCommand() ===> Executable Command===>" +
                        commToExecute.replace(" -Password " + passWord + " ", " -Password **** "));
            String tmpCommString = commToExecute;
            // OS names containing UNIX, LINUX, SOLARIS or SUNOS use the constructor that also
            // takes the OS name; every other OS, Windows included, uses the trace or plain
            // constructor.
            if (sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0 ||
                sys_OS.indexOf("SOLARIS") >= 0 || sys_OS.indexOf("SUNOS") >= 0) {
                refExeObj = new HitachiUSPThread(commToExecute, timeout, tmpCommString, sys_OS, true);
            } else {
                if (trace)
                    refExeObj = new HitachiUSPThread(commToExecute, timeout, tmpCommString, trace);
                else
                    refExeObj = new HitachiUSPThread(commToExecute, timeout, tmpCommString);
            }
            if (trace)
                System.out.println("[ClariionHBAConfigTest_cf].executeCommand() ===> Going to invoke the Execution Thread " + new Date());
            refExeObj.t.start();
            // join() has no limit of its own, so this call waits until the thread ends.
            refExeObj.t.join();
        } catch (Exception e) {
            logToErrorFile("Error", "ClariionHBAConfigTest_cf.executeCommand", e.toString());
            return null;
        }
        ArrayList result = new ArrayList();
        //Success
        if (refExeObj.done == true) {
            result = refExeObj.output;
        }
        return result;
    }

    /**
     * Runs one collection from the command line, taking the test parameters from args and passing
     * an empty table.
     */
    public static void main(String args[]) {
        ClariionHBAConfigTest_cf refUsp = new ClariionHBAConfigTest_cf(args);
        Hashtable refHT = new Hashtable();
        refUsp.computeMeasures(refHT);
    }
}
