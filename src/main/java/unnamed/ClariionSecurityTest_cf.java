/*
 * Runs the naviseccli security listing against a storage array and turns its output into one
 * measure per user, holding that user's role and scope. The constructor reads the array address,
 * credentials, timeout and CLI folder from the test parameters and fits the folder's separators to
 * the host OS. computeMeasures then builds the command line, hands it to executeCommand, which
 * runs it on a HitachiUSPThread and waits for it, and parses the returned lines. The OS name
 * stored by the constructor is read again by shellArg and executeCommand to pick quoting and the
 * thread variant.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ClariionSecurityTest_cf extends GenericTest {

    EgUtilities egu;
    String sanIP = "";
    String rptName = "";
    String procName = "";
    String tmpCmd = "";
    String sys_OS = null;
    String arrayName = "";
    String userName = "";
    String passWord = "";
    String str_timeout = "";
    String cliPath = "";
    /**
     * Default of 300, kept when the timeout parameter is blank or not a number.
     */
    long tmp_timeout = 300;
    /**
     * Set in computeMeasures to the unclamped configured timeout plus 10; a setting of 900 gives
     * the CLI 600 but this wait 910.
     */
    long timeout = 0;

    public ClariionSecurityTest_cf(String args[]) {
        super(args);
        this.setConfigInfoTestFlag(true);
        this.setMeasureCount(3);
        egu = EgUtilities.createInstance();
        sanIP = getValueForParam("Clariion_IP");
        userName = getValueForParam("username");
        passWord = getValueForParam("password");
        str_timeout = getValueForParam("timeout");
        cliPath = getValueForParam("NavisecCLIPath");

        // A blank value and an unparseable one such as "abc" both end at 300; a negative value
        // parses and is raised to 3 later.
        if (str_timeout == null || str_timeout.trim().length() == 0) {
            tmp_timeout = 300;
        } else {
            try {
                tmp_timeout = Long.parseLong(str_timeout);
            } catch (Exception e) {
                tmp_timeout = 300;
                logToErrorFile("Error", "ClariionSecurityTest_cf.constructor===>timeout", e.toString());
            }
        }
        rptName = reportingName;
        if (arrayName == null) {
            arrayName = "";
        }
        if (sanIP == null) {
            sanIP = "";
        }
        // cliPath must be non-null before the replace calls below.
        if (cliPath == null) {
            cliPath = "";
        }
        sys_OS = System.getProperty("os.name");
        if (sys_OS == null) {
            logToErrorFile("Error", "ClariionSecurityTest_cf.constructor", "Operating System Name not Found");
            return;
        }
        sys_OS = sys_OS.trim().toUpperCase();
        // On Windows "C:/Navisphere CLI" becomes "C:\Navisphere CLI\", so appending the executable
        // name later yields a full path.
        if (sys_OS.startsWith("WIN")) {
            cliPath = cliPath.replace('/', '\\');
            if (!cliPath.endsWith("\\")) {
                cliPath = cliPath + "\\";
            }

        } else {
            cliPath = cliPath.replace('\\', '/');
            if (!cliPath.endsWith("/")) {
                cliPath = cliPath + "/";
            }
        }


    }

    public void computeMeasures(Hashtable measures) {
        // The local copy is clamped to 3..600 for the -t option only; the field keeps the
        // configured value.
        long tmp_timeout = this.tmp_timeout;
        if (tmp_timeout < 3) {
            tmp_timeout = 3;
        }
        if (tmp_timeout > 600) {
            tmp_timeout = 600;
        }
        // The executable path sits in double quotes so a folder with spaces stays one token, and
        // it relies on the trailing separator the constructor added.
        String str_securityCMD = "\"" + cliPath + "naviseccli" + "\"" + " -h " + shellArg(sanIP) + " -User " + shellArg(userName) + " -Password " + shellArg(passWord) + " -scope 0 -t " + tmp_timeout + " security -list";
        timeout = this.tmp_timeout + 10;
        ArrayList output = executeCommand(str_securityCMD, timeout, str_securityCMD, debug);
        // executeCommand gives null after an exception and an empty list when the thread did not
        // finish, so both land here as unavailable.
        if (output == null || output.size() < 2) {

            configError = true;
            logToErrorFile("Error:", "ClariionSecurityTest_cf.computeMeasures", "Security measures not available");
            return;
        }

        ArrayList outputResult = (ArrayList) output.get(0);
        ArrayList exceptionResult = (ArrayList) output.get(1);
        // Any entry in the second list aborts the run, even when the first list has data.
        if (exceptionResult != null && exceptionResult.size() > 0) {
            configError = true;
            logToErrorFile("Error:", "ClariionSecurityTest_cf.computeMeasures:", "Command Execution error" + exceptionResult);

            return;
        }
        String tmp = "";
        if (outputResult == null || outputResult.size() == 0) {
            configError = true;
            logToErrorFile("Error:", "ClariionSecurityTest_cf.computeMeasures", "Security measures not available");
            return;
        }

        // Parsing relies on line order: a measure is emitted at each Scope line using the latest
        // Username and Role seen. "Username: admin", "Role: administrator", "Scope: global" gives
        // measure "admin" with [administrator, global]; a block lacking a Role line reuses the
        // previous block's role.
        String str_uname = "";
        String str_role = "-";
        String str_scope = "-";
        String l_uname = "-";
        for (int i = 0; i < outputResult.size(); i++) {
            tmp = (String) outputResult.get(i);
            tmp = tmp.trim();
            if (tmp == null || tmp.trim().length() == 0) {
                continue;
            }
            // Upper-casing makes the field-name match case-insensitive.
            l_uname = tmp.toUpperCase().trim();
            if (l_uname.startsWith("USERNAME")) {
                str_uname = getString(tmp, ":");
            } else if (l_uname.startsWith("ROLE")) {
                str_role = getString(tmp, ":");
            } else if (l_uname.startsWith("SCOPE")) {
                str_scope = getString(tmp, ":");
                // A fresh list per user, so each measure gets its own list.
                ArrayList securityInfo = new ArrayList();
                securityInfo.add(str_role);
                securityInfo.add(str_scope);
                if (debug) {
                    logToErrorFile("Info:", "ClariionSecurityTest_cf.computeMeasures==>uName...", str_uname);
                    logToErrorFile("Info:", "ClariionSecurityTest_cf.computeMeasures==>secureList...", securityInfo.toString());
                    System.out.println("[ClariionSecurityTest_cf]=FINAL=>........" + securityInfo);
                }
                addNewMeasure(str_uname, securityInfo);
            }
        }
    }

    private ArrayList executeCommand(String command, long timer, String originalCmd, boolean flag) {
        Object e = null;

        HitachiUSPThread exc;
        try {
            if (flag) {
                // keep the password out of the debug output
                String shownCmd = (passWord != null && passWord.length() > 0) ? command.replace(passWord, "******") : command;
                System.out.println("[ClariionSecurityTest_cf].executeCommand() ===> Executable Command===>" + shownCmd);
            }
            String tmpCmd = command;
            // This test must stay identical to the one in shellArg, or quoted values would reach a
            // command launched the other way.
            if ((sys_OS.indexOf("UNIX") >= 0) || (sys_OS.indexOf("LINUX") >= 0) || (sys_OS.indexOf("SOLARIS") >= 0) || (sys_OS.indexOf("SUNOS") >= 0)) {
                //UNIX WORLD
                exc = new HitachiUSPThread(command, timer, tmpCmd, sys_OS, true);
            } else {
                //WINDOWS WORLD
                if (flag) {
                    exc = new HitachiUSPThread(command, timer, tmpCmd, flag);
                } else {
                    exc = new HitachiUSPThread(command, timer, tmpCmd);
                }
            }
            if (flag) {
                System.out.println("[ClariionSecurityTest_cf].executeCommand() ===> Going to invoke the Execution Thread " + new Date());
            }
            // start followed by join blocks this call until the thread ends.
            exc.t.start();
            exc.t.join();
        } catch (Exception ex) {
            logToErrorFile("Error", "ClariionSecurityTest_cf.executeCommand", ex.toString());
            return null;
        }
        ArrayList output = new ArrayList();
        // Output is only taken when the thread reports completion.
        if (exc.done) {
            output = exc.output;
        }
        return output;
    }

    // executeCommand runs the command through sh on these systems, so a value goes there in single quotes
    private String shellArg(String value) {
        if ((sys_OS.indexOf("UNIX") >= 0) || (sys_OS.indexOf("LINUX") >= 0) || (sys_OS.indexOf("SOLARIS") >= 0) || (sys_OS.indexOf("SUNOS") >= 0)) {
            // O'Brien becomes 'O'\''Brien', closing the quote, adding an escaped quote and
            // reopening; a null value becomes the text null.
            return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
        }
        return value;
    }

    /**
     * Returns the last delimiter-separated token, trimmed: "Role: administrator" gives
     * "administrator", "Scope: a:b" gives "b", a line without the delimiter comes back whole, and
     * an empty string gives "".
     */
    private String getString(String strVal, String delim) {
        String str = "";
        try {
            StringTokenizer token = new StringTokenizer(strVal, delim);
            while (token.hasMoreTokens()) {
                str = token.nextToken();
            }
        } catch (Exception e) {
            logToErrorFile("Error:", "ClariionSecurityTest_cf.getString", e.toString());
            return null;
        }
        return str.trim();
    }

    public static void main(String a[]) {
        ClariionSecurityTest_cf obj = new ClariionSecurityTest_cf(a);
        Hashtable measures = new Hashtable();
        obj.computeMeasures(measures);
    }
}
