/*
 * Collects Exchange Online user statistics by running a PowerShell script and turning its tagged
 * output lines into one row of nine values. The constructor fixes the active, inactive and
 * password-expiry periods, falling back to 2, 15 and 5 when a parameter is blank. computeMeasures
 * passes those periods to the script along with credentials, proxy settings and a mailbox
 * exclusion filter read from eg_tests.ini. Each run resolves the tenant's initial domain once,
 * then empties the per-run lists and table through freeTest, because they are fields that would
 * otherwise keep entries from earlier runs. Output lines are matched by prefix, counted or parsed,
 * and the results are handed to addNewMeasure as one list.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EXOUsersTest extends EXOBaseTest {
    // test paramters
    String Active_Period;

    String InActive_Period;

    String PassWord_Expire_Period;

    EgUtilities egUtil = EgUtilities.createInstance();

    O365Util util = O365Util.getInstance();

    /**
     * Stays empty until getInitialDomain returns a non-empty value, and computeMeasures repeats
     * the lookup on every run while it is empty.
     */
    String O365_domain = "";

    // additional measures
    ArrayList SendasPerm = new ArrayList();

    /**
     * One entry per SendOnBehalf output line; only this list's size reaches the measure row, as
     * its fourth value.
     */
    ArrayList SendOnBhlfPerm = new ArrayList();

    ArrayList ActiveSync = new ArrayList();

    ArrayList Non_ActiveSync = new ArrayList();

    ArrayList InActvUser = new ArrayList();

    ArrayList NvrLogUser = new ArrayList();

    ArrayList PassExpUser = new ArrayList();

    /**
     * Maps a mailbox to its admin roles joined by ", "; its size, the number of distinct
     * mailboxes, becomes the fifth value of the row.
     */
    Hashtable UsrAdmn = new Hashtable();

    /**
     * Runs one computation with the command-line arguments; computeMeasures does not read the
     * empty table it is given.
     */
    public static void main(String[] args) {
        new EXOUsersTest(args).computeMeasures(new Hashtable());
    }

    public EXOUsersTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        needAgentlessDD = true;
        O365_domain = "";
        // A missing or whitespace-only parameter takes the default and logs an ERROR line; a set
        // value is stored without trimming.
        String tmpStr = getValueForParam("Active_Period");
        if (tmpStr != null && tmpStr.trim().length() > 0)
            Active_Period = tmpStr;
        else {
            logToErrorFile(
                    "ERROR",
                    entity,
                    "Please configure Exchange Active period in test config page by default Active period is 2 days");
            Active_Period = "2";
        }

        tmpStr = getValueForParam("InActive_Period");
        if (tmpStr != null && tmpStr.trim().length() > 0)
            InActive_Period = tmpStr;
        else {
            InActive_Period = "15";
            logToErrorFile(
                    "ERROR",
                    entity,
                    "Please configure Exchange InActive period in test config page by default InActive period is 15 days");
        }

        tmpStr = getValueForParam("PassWord_Expire_Period");
        if (tmpStr != null && tmpStr.trim().length() > 0)
            PassWord_Expire_Period = tmpStr;
        else {
            PassWord_Expire_Period = "5";
            logToErrorFile(
                    "ERROR",
                    entity,
                    "Please configure Exchange PassWord Expire period in test config page by default Expire period is 5 days");
        }

    }

    /**
     * Resolves the domain, builds and runs the script, parses its output and adds one measure row;
     * any exception is printed and logged and ends the run without adding a row.
     */
    public void computeMeasures(Hashtable measureParams) {
        try {
            // A failed lookup leaves O365_domain empty, so the next call tries again instead of
            // keeping the failure.
            if (O365_domain == null || O365_domain.equals("")) {
                O365_domain = util.getInitialDomain(xchngUserName, xchngPwd,
                        domainUser, domainPwd, domainName, proxyUsr,
                        proxyPass, proxyHst, proxyPrt);
                if (O365_domain.length() == 0) {
                    logToErrorFile(
                            "ERROR",
                            entity,
                            "EXOUsersTest - Please check the o365 credentials");
                    return;
                }
            }
            // Must run before the output loop, since the lists and UsrAdmn are fields; without it
            // each run's counts would include the entries of all earlier runs.
            freeTest();
            IniFile exoIniFile = null;
            exoIniFile = new IniFile(egInstallPath + "/agent/config/"
                    + "eg_tests.ini");
            String value = exoIniFile.getValue("MSExchangeOnline_params",
                    "ToBeExcluded_mailboxes");

            String Mailboxes_filter;
            if (value == null || value.length() <= 0) {
                Mailboxes_filter = " ";
            } else {
                Mailboxes_filter = value.replace(",", "|");
            }

            // Removes spaces because spaces separate the script's arguments; the empty case " "
            // becomes "_", and "a, b" becomes "a|_b".
            String Mailboxes_filterCSV = Mailboxes_filter.replace(" ", "_");

            getMailBoxBasedCSV();
            // Arguments are separated by spaces, with '#' joining values inside one argument:
            // report name, user, encrypted password, proxy user#encrypted proxy password, then the
            // three periods, the filter and host:port joined by '#'. The quote after .ps1 closes
            // the one opened before the path in the plain powershell.exe command.
            String scriptpath = EgInstallInfo.getInstallDir() + "\\lib\\EXOCasMailBox.ps1\" "
                    + reportingName + " " + xchngUserName + " "
                    + O365Util.O365Encrypt(xchngPwd) + " " + proxyUsr + "#"
                    + O365Util.O365Encrypt(proxyPass) + " " + Active_Period
                    + "#" + InActive_Period + "#" + PassWord_Expire_Period
                    + "#" + Mailboxes_filterCSV + "#" + proxyHst + ":"
                    + proxyPrt;

            // Same arguments, but the script is taken from the signed-scripts folder.
            if (EgMainAgent.isPSSignedScriptEnabled) {
                scriptpath = EgInstallInfo.getInstallDir()
                        + "/bin/PSSignedScripts/lib/EXOCasMailBox.ps1\" "
                        + reportingName + " " + xchngUserName + " "
                        + O365Util.O365Encrypt(xchngPwd) + " " + proxyUsr
                        + "#" + O365Util.O365Encrypt(proxyPass) + " "
                        + Active_Period + "#" + InActive_Period + "#"
                        + PassWord_Expire_Period + "#" + Mailboxes_filterCSV
                        + "#" + proxyHst + ":" + proxyPrt;
            }
            String exoCommand = "powershell.exe \"" + scriptpath;

            // The runAs wrapper is used only when the domain user, password and name are all
            // non-empty and none is "none" in any letter case; otherwise powershell.exe is called
            // directly.
            if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none")
                    && !domainPwd.equalsIgnoreCase("none")
                    && !domainName.equalsIgnoreCase("none")) {
                exoCommand = runAs + " \"-file " + scriptpath + "\"";
            }

            // The result is read as a pair, with output lines in element 0 and error lines in
            // element 1; any other shape ends the run with no measure.
            ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(exoCommand);
            if (out == null || out.size() != 2)
                return;

            ArrayList errls = (ArrayList) out.get(1);
            // Error lines are only printed, and parsing still goes on with whatever output came
            // back.
            if (errls != null && errls.size() > 0) {
                System.err
                        .println("[EXOUsersTest]: Error occured in powershell script "
                                + errls);
            }

            out = (ArrayList) out.get(0);

            if (out == null || out.size() == 0) {
                System.out
                        .println("[EXOUsersTest]: No Active Sync information found");
                return;
            }

            // Each count stays 0 when its line is missing from the output.
            double totalUsers = 0.0;
            double AdminUsers = 0.0;
            double licensedCount = 0.0;
            double assignedCount = 0.0;
            double contactCount = 0.0;
            double NonActCount = -5.0;

            for (int i = 0; i < out.size(); i++) {
                String line = out.get(i).toString().trim();

                // The line carries comma-separated paths, and each one is checked with the measure
                // period converted to seconds; an INFO line is logged when HowOldIsLatestFile
                // returns a positive age. Because line is reassigned here, the checks below see
                // only the path list.
                if (line.startsWith("ReadFile:")) {
                    line = line.substring("ReadFile:".length());
                    ArrayList filePaths = util.mytokens(line, ",");
                    if (filePaths != null && filePaths.size() > 0) {
                        for (int j = 0; j < filePaths.size(); j++) {
                            int diff = util.HowOldIsLatestFile(
                                    filePaths.get(j).toString(),
                                    (int) measurePeriod / 1000);

                            if (diff > 0) {
                                logToErrorFile(
                                        "INFO",
                                        entity,
                                        "["
                                                + reportingName
                                                + "] Reading data from "
                                                + line
                                                + " and the data is "
                                                + diff
                                                + " measurement old");
                            }
                        }

                    }
                }

                // These are independent ifs, not else-ifs, and each one strips its prefix from
                // line, so any later check tests the remainder; no prefix starts with another, so
                // a raw line begins with at most one of them.
                if (line != null && line.length() > 0) {
                    // Example: "SyncUsers 120#4" yields totalUsers 120 and AdminUsers 4; a line
                    // with fewer than two '#' tokens throws, and the outer catch ends the run
                    // without a measure.
                    if (line.startsWith("SyncUsers")) {
                        line = line.substring("SyncUsers".length());
                        StringTokenizer st = new StringTokenizer(line, "#");
                        String sendbandwidth = st.nextToken().trim();
                        String bandwidth = st.nextToken().trim();
                        totalUsers = util.toDouble(sendbandwidth);
                        AdminUsers = util.toDouble(bandwidth);
                    }
                    if (line.startsWith("DDSyncUsers")) {
                        line = line.substring("DDSyncUsers".length()).trim();
                        Non_ActiveSync.add(line);
                    }
                    if (line.startsWith("DDActiveSyncUsers")) {
                        line = line.substring("DDActiveSyncUsers".length())
                                .trim();
                        ActiveSync.add(line);
                    }
                    // The substring skips the prefix plus one separator character, so "SendAs jo"
                    // stores "jo".
                    if (line.startsWith("SendAs")) {
                        line = line.substring("SendAs".length() + 1);
                        SendasPerm.add(line.trim());
                    }
                    if (line.startsWith("SendOnBehalf")) {
                        line = line.substring("SendOnBehalf".length() + 1);
                        SendOnBhlfPerm.add(line.trim());
                    }
                    // The format is mailbox!role. For example, "DDAdminUsers a!R1" followed by
                    // "DDAdminUsers a!R2" leaves a mapped to "R1, R2", and a is counted once.
                    if (line.startsWith("DDAdminUsers")) {
                        line = line.substring("DDAdminUsers".length());
                        StringTokenizer st = new StringTokenizer(line, "!");
                        String userMbx = st.nextToken().trim();
                        String roleName = st.nextToken().trim();
                        // roles of the same mailbox are joined into one entry
                        if (UsrAdmn.containsKey(userMbx)) {
                            String adminRol = (String) UsrAdmn.get(userMbx);
                            UsrAdmn.put(userMbx, adminRol + ", "
                                    + roleName);
                        } else {
                            UsrAdmn.put(userMbx, roleName);
                        }
                    }

                    // Takes three '~'-separated values in the order licensed, assigned, contacts;
                    // "UsersCount~50~45~3" sets 50, 45 and 3.
                    if (line.startsWith("UsersCount~")) {
                        line = line.substring("UsersCount~".length());
                        StringTokenizer st = new StringTokenizer(line, "~");
                        String licensedTotal = st.nextToken().trim();
                        String assignedUsers = st.nextToken().trim();
                        String contacts = st.nextToken().trim();
                        licensedCount = util.toDouble(licensedTotal);
                        assignedCount = util.toDouble(assignedUsers);
                        contactCount = util.toDouble(contacts);
                    }

                    if (line.startsWith("Inactive users~")) {
                        line = line.substring("Inactive users~".length());
                        InActvUser.add(line.trim());
                    }
                    if (line.startsWith("NeverLoggedIn~")) {
                        line = line.substring("NeverLoggedIn~".length());
                        NvrLogUser.add(line.trim());
                    }

                    if (line.startsWith("userpassexpire~")) {
                        line = line.substring("userpassexpire~".length());
                        PassExpUser.add(line.trim());
                    }
                }
            }

            // An empty password-expiry list is reported as -5 rather than 0, while two entries
            // give 2.
            NonActCount = PassExpUser.size() == 0 ? -5 : PassExpUser.size();

            // Nine values in fixed order: total users, admin users, SendAs count, SendOnBehalf
            // count, distinct admin mailboxes, licensed, assigned, contacts and the
            // password-expiry value.
            ArrayList tmpList = new ArrayList();
            tmpList.add(new Double(totalUsers));
            tmpList.add(new Double(AdminUsers));
            tmpList.add(new Double(SendasPerm.size()));
            tmpList.add(new Double(SendOnBhlfPerm.size()));
            tmpList.add(new Double(UsrAdmn.size()));
            tmpList.add(new Double(licensedCount));
            tmpList.add(new Double(assignedCount));
            tmpList.add(new Double(contactCount));
            tmpList.add(new Double(NonActCount));
            addNewMeasure(tmpList);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured in EXOUsersTest " + e);
        }
    }

    /**
     * Replaces every collection with a new empty one; computeMeasures calls this after the domain
     * check and before parsing.
     */
    public void freeTest() {
        ActiveSync = new ArrayList();
        Non_ActiveSync = new ArrayList();
        SendasPerm = new ArrayList();
        SendOnBhlfPerm = new ArrayList();
        InActvUser = new ArrayList();
        NvrLogUser = new ArrayList();
        PassExpUser = new ArrayList();
        UsrAdmn = new Hashtable();

    }

}
