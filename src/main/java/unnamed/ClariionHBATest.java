/*
 * Collects per-port login state for host bus adapters on a storage array by running naviseccli
 * "port -list -hba" and walking its output line by line. Each storage-group line closes a port
 * entry: computeMeasures adds three numeric measures (logged in, trusted, defined) under a key
 * built from server name, SP name and port ID, optionally with the device name, and stores a
 * drill-down string for the same key in ddHash. ClariionHBATest_DD later reads ddHash by that key,
 * and freeTest empties it. The constructor reads the parameters and loads the static drill-down
 * separator shared by every instance.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This ClariionHBATest is used to generate dynamic table on HBA ports
 * in the EMC CLARIION
 */
public class ClariionHBATest extends GenericTest {


    /**
     * To be shared by ClariionHBATest_DD
     */
    public Hashtable ddHash = null;

    /**
     * True only when show_device_name is "true" or "yes" in any case; it adds the device name to
     * each measure key.
     */
    boolean deviceFlag = false;

    private String sanIP = "";
    private String userName = "";
    private String passWord = "";
    private String str_timeout = "";
    private String cliPath = "";
    private String sys_OS = null;
    private String showDevice = "";

    /**
     * Used to separate out the different parts in the drill-down
     */
    private static String fieldSep = new String("");

    /**
     * Used for synchronizing the modification of fieldSep
     */
    private static String lock = new String("x");


    /**
     * Timeout from the "timeout" parameter, 300 when missing, blank or not a number; only a local
     * copy is clamped for the -t option.
     */
    long tmp_timeout = 300;
    long timeout = 0;
    EgUtilities egu;

    /**
     * Creates a new instance of ClariionHBATest
     */
    public ClariionHBATest(String[] value) {
        super(value);
        // Each row carries three values, added in the order logged in, trusted, defined.
        setMeasureCount(3);
        isDynamicInfoTest = true;

        egu = EgUtilities.createInstance();
        //Initialize the values from the tps
        sanIP = getValueForParam("Clariion_IP");
        userName = getValueForParam("username");
        passWord = getValueForParam("password");
        cliPath = getValueForParam("NavisecCLIPath");
        if (cliPath == null) cliPath = "";
        str_timeout = getValueForParam("timeout");
        showDevice = getValueForParam("show_device_name");
        // Any other value, including a missing parameter, leaves device names out of the key.
        if (showDevice == null) deviceFlag = false;
        else if (showDevice != null && (showDevice.equalsIgnoreCase("true") || showDevice.equalsIgnoreCase("yes")))
            deviceFlag = true;
        else
            deviceFlag = false;
        if (str_timeout != null && str_timeout.trim().length() != 0) {
            try {
                // For example "abc" is logged and gives 300, while "900" is kept here and clamped
                // to 600 only for the -t option.
                tmp_timeout = Long.parseLong(str_timeout);
            } catch (Exception e) {
                logToErrorFile("Error", "ClariionHBATest.constructor===>timeout", e.toString());
                tmp_timeout = 300;
            }
        } else
            tmp_timeout = 300;
        //Get the Operating System
        sys_OS = System.getProperty("os.name");
        if (sys_OS == null) {
            // Returning here also skips the separator setup below, so fieldSep stays empty unless
            // another instance has already loaded it.
            logToErrorFile("Error", "ClariionHBATest.constructor", "Operating System Name not Found");
            return;
        } else
            sys_OS = sys_OS.trim().toUpperCase();

        // The directory must end in a separator because computeMeasures appends "naviseccli" to it
        // directly.
        if (sys_OS.startsWith("WIN")) {
            cliPath.replace('/', '\\');
            if (!cliPath.endsWith("\\"))
                cliPath = cliPath + "\\";
        } else {
            cliPath = cliPath.replace('\\', '/');
            if (!cliPath.endsWith("/"))
                cliPath = cliPath + "/";
        }
        if (sanIP == null) sanIP = "";

        //Initialize the fieldSep if needed
        if (fieldSep.length() == 0) {
            // fieldSep is static, so one separator serves every instance; emptiness is checked
            // again inside the lock so that only the first constructor to find it empty loads it
            // from EgTesterInfo.
            synchronized (lock) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo uInfo = new EgTesterInfo("agent");

                    fieldSep = uInfo.getDDSeparator1();
                }
            }
        }
    }

    /**
     * This function frames the command to be executed and executes it.
     * the output collected is parsed, the required measures are extracted
     * and processed..
     */
    public void computeMeasures(Hashtable ht) {

        // A local copy is clamped to 3 through 600 for -t, so a configured 900 gives -t 600 while
        // the field keeps 900.
        long tmp_timeout = this.tmp_timeout;
        if (tmp_timeout < 3) tmp_timeout = 3;
        if (tmp_timeout > 600) tmp_timeout = 600;
        // The quotes keep a directory containing spaces together with the executable name as one
        // argument.
        String commToExecute = "\"" + cliPath + "naviseccli" +
                               "\"" + " -h " + sanIP + " -User " + userName + " -Password " + passWord + " -scope 0 " + "-t " +
                               tmp_timeout + " port -list -hba";

        // The wait uses the unclamped field plus 10, so the default 300 gives -t 300 and a wait
        // limit of 310.
        timeout = this.tmp_timeout + 10;
        ArrayList executeRetValue = executeCommand(commToExecute, timeout, commToExecute, debug);

        // Failures here are only logged and return before ddHash is replaced, so the table from
        // the previous run stays in place.
        if (executeRetValue == null || executeRetValue.size() < 2) {
            logToErrorFile("Error:", "ClariionHBATest.computeMeasures:", "HBA Measures not Found");
            return;
        }

        //Parse the First Element in the Array to get the values
        ArrayList bufferList = (ArrayList) executeRetValue.get(0);
        //Second Element==> Error Value
        ArrayList errorList = (ArrayList) executeRetValue.get(1);
        //If the errorList has a value print it and return
        if (errorList != null && errorList.size() > 0) {
            logToErrorFile("Error:", "ClariionHBATest.Constructor", "Command Execution error " + errorList);
            return;
        }
        if (bufferList == null || bufferList.size() == 0) {
            logToErrorFile("Error:", "ClariionHBATest.computeMeasures", "HBA measures not available");
            return;
        }

        ArrayList measures = new ArrayList();
        ArrayList dDetails = new ArrayList();
        // A new table for each run with usable output, so keys from earlier runs do not survive
        // into it.
        ddHash = new Hashtable();

        // "-5" marks a value not yet seen; a port entry closed before its TRUSTED, LOGGED IN or
        // DEFINED line reports -5.0 for that measure.
        String key = "-5";
        String hbaUIDString = "-5";

        String serverNameString = "-5";

        String ipAddrStr = "";
        String hbaDescString = "";
        String hbaVendorString = "";
        String hbaDriverString = "";

        String spNameStr = "-5";
        String spPortIdStr = "-5";
        String hbaDeviceNameStr = "-5";

        String trusted = "-5", loggedIn = "-5", defined = "-5";
        String line = "", trimLine = "", upperLine = "";
        boolean hbaSection = false;
        for (int i = 0; i < bufferList.size(); i++) {
            line = (String) bufferList.get(i);
            if (line.length() == 0 || line == null) continue;
            // trimLine is upper-cased, so values read from it (IP address, SP name, SP port ID)
            // come out in upper case, while values read from line keep their case.
            trimLine = (new String(line)).toUpperCase().trim();
            //Convert to Upper Case to match the field labels
            upperLine = line.toUpperCase().trim();
            if (upperLine.startsWith("INFORMATION ABOUT EACH HBA")) {
                hbaSection = true;
                continue;
            } else if (upperLine.startsWith("HBA UID:") && hbaSection) {
                try {
                    // The server name is expected on the line right after HBA UID, so i is
                    // advanced to consume it; when that line does not start with "Server Name",
                    // the whole trimmed line becomes the server name.
                    hbaUIDString = getString(line, ":");
                    //The server name follows the HBA UID line
                    ++i;
                    // If the UID line is the last one, get throws; the exception is logged below
                    // and the loop then ends because i already points past the end.
                    serverNameString = (String) (bufferList.get(i));
                    if (serverNameString != null) {
                        serverNameString = serverNameString.trim();
                        if (serverNameString.startsWith("Server Name")) {
                            serverNameString = getString(serverNameString, ":");
                            if (serverNameString == null)
                                serverNameString = "None";
                        }
                        if (hbaUIDString.trim().length() == 0) hbaUIDString = "-";
                    } else {
                        // A null next line ends the whole parse, so no further rows are added in
                        // this run.
                        return;
                    }
                } catch (Exception e) {
                    logToErrorFile("Error:", "ClariionHBATest.computeMeasures ", e.toString());
                }
                continue;
            } else if (upperLine.startsWith("SERVER IP ADDRESS")) {
                // SERVER IP ADDRESS, HBA DEVICENAME, TRUSTED, LOGGED IN and DEFINED are matched
                // without the hbaSection check, so they are read even before the section header.
                ipAddrStr = getString(trimLine, ":");
                if (ipAddrStr.trim().length() == 0) ipAddrStr = "-";
                continue;
            } else if (upperLine.startsWith("HBA MODEL DESCRIPTION") && hbaSection) {
                hbaDescString = getString(line, ":");
                if (hbaDescString.trim().length() == 0) hbaDescString = "-";
                continue;
            } else if (upperLine.startsWith("HBA VENDOR DESCRIPTION") && hbaSection) {
                hbaVendorString = getString(line, ":");
                if (hbaVendorString.trim().length() == 0) hbaVendorString = "-";
                continue;
            } else if (upperLine.startsWith("HBA DEVICE DRIVER NAME") && hbaSection) {
                hbaDriverString = getString(line, ":");
                if (hbaDriverString.trim().length() == 0) hbaDriverString = "-";

            } else if (upperLine.startsWith("SP NAME") && hbaSection) {
                spNameStr = getString(trimLine, ":");
                continue;
            } else if (upperLine.startsWith("SP PORT ID") && hbaSection) {
                spPortIdStr = getString(trimLine, ":");
                continue;
            } else if (upperLine.startsWith("HBA DEVICENAME")) {
                hbaDeviceNameStr = getString(line, ":");
                // With server "host1", SP name "SP A" and port ID "0" the key is "host1 / SP A 0",
                // and with deviceFlag on and device "dev1" it becomes "host1 / SP A 0 / dev1".
                key = serverNameString + " / " + spNameStr + " " + spPortIdStr;
                if (deviceFlag)
                    key = key + " / " + hbaDeviceNameStr;
                continue;
            } else if (upperLine.startsWith("TRUSTED")) {
                // hbaDeviceNameStr is reused for the yes/no answer after the key is built; only
                // "NO" in any case gives 0, and any other answer, including an empty one, gives 1.
                hbaDeviceNameStr = getString(line, ":");
                if (hbaDeviceNameStr.equalsIgnoreCase("NO"))
                    trusted = "0";
                else
                    trusted = "1";
                continue;
            } else if (upperLine.startsWith("LOGGED IN")) {
                hbaDeviceNameStr = getString(line, ":");
                if (hbaDeviceNameStr.equalsIgnoreCase("NO"))
                    loggedIn = "0";
                else
                    loggedIn = "1";
                continue;
            } else if (upperLine.startsWith("DEFINED")) {
                hbaDeviceNameStr = getString(line, ":");
                if (hbaDeviceNameStr.equalsIgnoreCase("NO"))
                    defined = "0";
                else
                    defined = "1";
                continue;
            } else if (upperLine.startsWith("STORAGEGROUP NAME") && hbaSection) {
                // The storage-group line closes a port entry and emits its row; new Double parses
                // each string, so an unseen value becomes -5.0.
                measures.add(new Double(loggedIn));
                measures.add(new Double(trusted));
                measures.add(new Double(defined));

                String sName = getString(line, ":");

                if (sName.trim().length() == 0)
                    sName = "-";

                // The drill-down string joins UID, IP address, model, vendor, driver and storage
                // group with the shared fieldSep.
                String ddString =
                        hbaUIDString + fieldSep + ipAddrStr + fieldSep + hbaDescString + fieldSep + hbaVendorString +
                        fieldSep + hbaDriverString + fieldSep + sName;
                // The key is cut to its first 128 characters before both addNewMeasure and the
                // ddHash lookup, so both use the same key.
                if (key.length() > 128) {
                    key = key.substring(0, 128);
                }
                addNewMeasure(key, measures);
                //Put this measure into DD measure Hashtable
                if (ddHash != null && ddHash.containsKey(key)) {
                    ArrayList tmpList = (ArrayList) ddHash.get(key);
                    tmpList.add(ddString);
                    ddHash.put(key, tmpList);
                } else {
                    dDetails.add(ddString);
                    if (dDetails != null && dDetails.size() > 0)
                        ddHash.put(key, dDetails);
                }
                // ddHash holds a reference to dDetails and the measures list was handed to
                // addNewMeasure, so both are replaced with new lists rather than cleared.
                dDetails = new ArrayList();
                measures = new ArrayList();
                if (debug)
                    System.out.println("[ClariionHBATest]Info ==>" + key + "==>" + measures);
            }

        }

    }

    /**
     * This functions is used to parse the string and get the actual name-value pair
     */
    private String getString(String strLine, String delim) {
        // Returns the text after the first delimiter, trimmed, rejoining later tokens with ":";
        // for example "SP Port ID: 0" gives "0" and "HBA UID: 20:00:00" gives "20:00:00".
        StringTokenizer localST = null;
        String localStrLine = "";
        try {
            localST = new StringTokenizer(strLine, delim);
            int countTokens = localST.countTokens();
            if (countTokens == 2) {
                while (localST.hasMoreTokens()) {
                    localStrLine = localST.nextToken().trim();
                }
            } else if (countTokens > 2) {
                //Skip the name and join the remaining parts as the value
                localST.nextToken();
                while (localST.hasMoreTokens()) {
                    localStrLine = localStrLine + ":" + localST.nextToken().trim();
                    countTokens++;

                }
                if (localStrLine.startsWith(":"))
                    localStrLine = localStrLine.substring(localStrLine.indexOf(":") + 1);
            }
        } catch (Exception e) {
            // An exception, such as from a null line, yields "None" and is not logged.
            return "None";
        }
        return localStrLine.trim();
    }

    /**
     * This function is used to execute the command on to the operation system.
     */
    private ArrayList executeCommand(String commToExecute, long timeout, String statusString, boolean trace) {
        // Starts and joins the HBA command thread, returning its output only when its done flag is
        // set, an empty list otherwise, and null when creating or running it throws.
        HitachiUSPThread refExeObj = null;
        try {
            if (trace)
                System.out.println("[ClariionDiskTest].executeCommand() ===> Executable Command===>" + commToExecute.replace(" -Password " + passWord + " ", " -Password **** "));
            String tmpCommString = commToExecute;
            // OS names containing UNIX, LINUX, SOLARIS or SUNOS use the constructor that also
            // takes the OS name; all others use the trace or plain one.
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
                System.out.println("[ClariionHBATest].executeCommand() ===> Going to invoke the Execution Thread " + new Date());
            refExeObj.t.start();
            // join() has no limit of its own, so this call waits until the thread ends.
            refExeObj.t.join();
        } catch (Exception e) {
            logToErrorFile("Error", "ClariionHBATest.executeCommand", e.toString());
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
     * Over-ridden API
     */
    public void freeTest() {
        // After this, drill-down lookups find no rows until computeMeasures fills a new table.
        ddHash = new Hashtable();
    }


    /**
     * Runs one collection from the command line, using args as the test parameters.
     */
    public static void main(String args[]) {
        ClariionHBATest refUsp = new ClariionHBATest(args);
        Hashtable refHT = new Hashtable();
        refUsp.computeMeasures(refHT);
    }
}
