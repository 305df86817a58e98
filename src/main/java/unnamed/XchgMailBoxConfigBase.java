/*
 * Shared base for the Exchange configuration tests. It runs three PowerShell scripts from the
 * agent install directory and parses each script's output into a table that maps a section name to
 * the trimmed lines under it. Each table is stored in a static table keyed by reportingName plus
 * ":DAGInformation", ":EmailAddressPolicy" or ":MBXInformation". Every test instance with the same
 * reporting name reads the same results. collectMetrics throttles the work with a
 * per-reporting-name timestamp and lock, so subclasses calling it in the same period share one
 * script run.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgMailBoxConfigBase extends GenericTest {

    /**
     * Maps "<reportingName>:<script kind>" to a section table from getParsedOutput. A later run
     * replaces the entry, and subclasses read it directly.
     */
    public static Hashtable XchgMailBoxConfigBaseHash = new Hashtable();
    /**
     * This monitor guards only the check-and-insert of the per-name lock objects in syncHash.
     */
    private static String globalSync = new String("XchgMailServer");
    /**
     * Maps a reporting name to a single String instance that serves as that name's lock. The "new
     * String" gives an object distinct from the reporting name string itself.
     */
    public static Hashtable syncHash = new Hashtable();
    private String sync = new String("XchgMail");
    /**
     * Maps a reporting name to the time in milliseconds when its scripts last finished running.
     */
    private static Hashtable lastTimeHash = new Hashtable();

    public XchgMailBoxConfigBase(String[] args) {
        super(args);
        // The check and the insert happen under one lock, so two constructors for the same name
        // cannot install different lock objects.
        synchronized (globalSync) {
            String str = (String) syncHash.get(reportingName);
            if (str == null) {
                String myStr = new String(reportingName);
                syncHash.put(reportingName, myStr);
            }
            // From here on, every instance with this reporting name synchronizes on the same
            // object. The initial "XchgMail" value is used only during construction.
            sync = (String) syncHash.get(reportingName);
        }

    }

    /**
     * Reruns the scripts only if at least 90% of measurePeriod has passed since the last recorded
     * run for this reporting name. Otherwise it returns and callers read the existing tables. The
     * whole check-run-record sequence holds the per-name lock, so a second caller waits and then
     * sees the fresh timestamp.
     */
    public void collectMetrics() {
        long lastTime = 0;
        synchronized (sync) {
            try {
                Long longObj = (Long) lastTimeHash.get(reportingName);
                if (longObj != null) {
                    lastTime = longObj.longValue();
                }
                // With no record, lastTime is 0 and the difference is the current epoch time, so
                // the first call always runs. For example, with measurePeriod 300000 the spacing
                // is 270000.0, and a call 200000 ms after the last run returns early.
                long diffInMillis = System.currentTimeMillis() - lastTime;
                double spacing = measurePeriod * 0.9;
                if (diffInMillis < spacing) {
                    return;
                }
                executePSScript();
                // executePSScript catches its own exceptions, so this time is recorded even when a
                // script failed.
                long presentTime = System.currentTimeMillis();
                lastTimeHash.put(reportingName, new Long(presentTime));
            } catch (Exception e) {
                String temp = EgInstallInfo.getStackTraceAsString(e);
                logToErrorFile("ERROR", "XchgMailBoxConfigBase", temp);
            }
        }
    }

    /**
     * Runs the DAG, EmailAddressPolicy and MBXInformation scripts in that order. It takes them
     * from the signed-script directory when the agent flag is set. Each result is read as element
     * 0 for output lines and element 1 for error lines. Error lines are logged but do not stop the
     * parsing. Empty output replaces the stored table with an empty one. A result with fewer than
     * two elements leaves the previous table under that key untouched.
     */
    private void executePSScript() {
        try {
            EgUtilities myutil = EgUtilities.createInstance();
            String psCommand = EgInstallInfo.getInstallDir() + "/lib/DAGInformation.ps1";
            if (EgMainAgent.isPSSignedScriptEnabled == true) {
                psCommand = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/DAGInformation.ps1";
            }
            ArrayList templist = myutil.getExecOutputLinesForPSCommand(psCommand);
            if ((templist != null) && (templist.size() >= 2)) {
                ArrayList dblist = (ArrayList) templist.get(0);
                ArrayList errlist = (ArrayList) templist.get(1);
                if ((errlist != null) && (errlist.size() > 0)) {
                    String errorMsg = errlist.toString();
                    logToErrorFile("ERROR", "XchgMailBoxConfigBase", errorMsg);
                }
                if ((dblist == null) || (dblist.size() == 0)) {
                    XchgMailBoxConfigBaseHash.put(reportingName + ":DAGInformation", new Hashtable());
                    // Empty output stores an empty table; the scripts after this one still run
                    // in this cycle.
                } else {
                    Hashtable hash = getParsedOutput(dblist);
                    XchgMailBoxConfigBaseHash.put(reportingName + ":DAGInformation", hash);
                }
            }
            String psCommand1 = EgInstallInfo.getInstallDir() + "/lib/EmailAddressPolicy.ps1";
            if (EgMainAgent.isPSSignedScriptEnabled == true) {
                psCommand1 = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/EmailAddressPolicy.ps1";
            }
            ArrayList templist1 = myutil.getExecOutputLinesForPSCommand(psCommand1);
            if ((templist1 != null) && (templist1.size() >= 2)) {
                ArrayList dblist = (ArrayList) templist1.get(0);
                ArrayList errlist = (ArrayList) templist1.get(1);
                if ((errlist != null) && (errlist.size() > 0)) {
                    String errorMsg = errlist.toString();
                    logToErrorFile("ERROR", "XchgMailBoxConfigBase", errorMsg);
                }
                if ((dblist == null) || (dblist.size() == 0)) {
                    XchgMailBoxConfigBaseHash.put(reportingName + ":EmailAddressPolicy", new Hashtable());
                } else {
                    Hashtable hash1 = getParsedOutput(dblist);
                    XchgMailBoxConfigBaseHash.put(reportingName + ":EmailAddressPolicy", hash1);
                }
            }
            String psCommand2 = EgInstallInfo.getInstallDir() + "/lib/MBXInformation.ps1";
            if (EgMainAgent.isPSSignedScriptEnabled == true) {
                psCommand2 = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MBXInformation.ps1";
            }
            ArrayList templist2 = myutil.getExecOutputLinesForPSCommand(psCommand2);
            // The third script uses an early return instead of a nested block. It is the last
            // step, so the outcome for the tables is the same as for the first two scripts.
            if ((templist2 == null) || (templist2.size() < 2)) {
                return;
            }
            ArrayList dblist = (ArrayList) templist2.get(0);
            ArrayList errlist = (ArrayList) templist2.get(1);
            if ((errlist != null) && (errlist.size() > 0)) {
                String errorMsg = errlist.toString();
                logToErrorFile("ERROR", "XchgMailBoxConfigBase", errorMsg);
            }
            if ((dblist == null) || (dblist.size() == 0)) {
                XchgMailBoxConfigBaseHash.put(reportingName + ":MBXInformation", new Hashtable());
                return;
            }
            Hashtable hash = getParsedOutput(dblist);
            XchgMailBoxConfigBaseHash.put(reportingName + ":MBXInformation", hash);
        } catch (Exception e) {
            String temp = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", "XchgMailBoxConfigBase", temp);
        }

    }

    /**
     * Walks the lines in order. A recognized header switches the current section key, and some
     * headers are renamed: for example, "MailBox Server Rollup Details" becomes "MS - Rollup
     * Details". Empty lines and lines starting with "-------" are dropped, as are data lines that
     * come before any header. Each other line is trimmed and appended under the current key. For
     * example, "Public Folders", "-------", "Name : Foo" gives {"Public Folders": ["Name : Foo"]}.
     * If an exception occurs, the sections parsed so far are returned.
     */
    private Hashtable getParsedOutput(ArrayList list) {
        Hashtable mailBoxListhash = new Hashtable();
        try {
            String currKey = "";
            for (int i = 0, size = list.size(); i < size; i++) {
                String dummystr = (String) list.get(i);
                if ((dummystr == null) || (dummystr.length() == 0)) {
                    continue;
                }
                // The dash check runs on the untrimmed line, while header matching below uses the
                // trimmed text and ignores case.
                if (dummystr.startsWith("-------")) {
                    continue;
                }
                String temp1 = dummystr.trim();
                if (temp1.equalsIgnoreCase("EMail Address Policy settings")) {
                    currKey = "EMail Address Policy settings";
                } else if (temp1.equalsIgnoreCase("MailBox Server Rollup Details")) {
                    currKey = "MS - Rollup Details";
                } else if (temp1.equalsIgnoreCase("Mailbox Server - Summary Information (Out of DAG servers)")) {
                    currKey = "MS - Summary Information";
                } else if (temp1.equalsIgnoreCase("Mailbox Server - Databases Backup Status")) {
                    currKey = "MS - Databases Backup Status";
                } else if (temp1.equalsIgnoreCase("Mailbox Permissions")) {
                    currKey = "Mailbox Permissions";
                } else if (temp1.equalsIgnoreCase("Mailbox server - Offline Address Book")) {
                    currKey = "MS - Offline Address Book";
                } else if (temp1.equalsIgnoreCase("Public Folders")) {
                    currKey = "Public Folders";
                } else if (temp1.equalsIgnoreCase("Public Folder Databases")) {
                    currKey = "Public Folder Databases";
                } else if (temp1.equalsIgnoreCase("Public Folders Client Permissions")) {
                    currKey = "Public Folders Client Permissions";
                } else {
                    if ((currKey == null) || (currKey.length() <= 0)) {
                        continue;
                    }
                    // A header that appears twice appends to the existing list instead of starting
                    // a new one.
                    if (mailBoxListhash.containsKey(currKey)) {
                        ArrayList tempList = (ArrayList) mailBoxListhash.get(currKey);
                        if (tempList == null || tempList.size() == 0) {
                            tempList = new ArrayList();
                        }
                        tempList.add(temp1);
                        mailBoxListhash.put(currKey, tempList);
                    } else {
                        ArrayList tempList1 = new ArrayList();
                        tempList1.add(temp1);
                        mailBoxListhash.put(currKey, tempList1);
                    }
                }
            }
            if (mailBoxListhash == null) {
                mailBoxListhash = new Hashtable();
            }
        } catch (Exception e) {
            String temp = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", "XchgMailBoxConfigBase", temp);
        }
        return mailBoxListhash;
    }

    /**
     * Runs one collection using the command-line arguments as the test arguments.
     */
    public static void main(String[] a) {
        XchgMailBoxConfigBase obj = new XchgMailBoxConfigBase(a);
        obj.collectMetrics();
    }
}
