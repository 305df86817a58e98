/*
 * Fetches a per-version usage report from Exchange Online through PowerShell for a stored date and
 * records one measure per reported key. The constructor gathers O365, proxy and domain settings,
 * with "none" or "" standing in for blank values, and builds the runAs command up front.
 * computeMeasures looks up the tenant domain until one is found and reads the last date from the
 * data file. It then runs EXOUsrLyncVersn.ps1 and parses the output, where marker lines report
 * missing data or a date to store back and UsrLyncVersn_ lines carry key and value pairs.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class EXOUsrLyncVersnTest extends GenericTest {
    EgUtilities egUtil = EgUtilities.createInstance();

    O365Util util = O365Util.getInstance();

    String O365_domain = "";

    String O365_user = "";

    String password = "";

    String proxyUsr = "none";

    String proxyPass = "none";

    String domainUser = "";

    String domainPwd = "";

    String domainName = "";

    String proxyHst = "none";

    String proxyPrt = "none";

    String runAs;

    /**
     * Because instance initializers run after super(args), reportingName is read here after the
     * GenericTest constructor has finished.
     */
    String readDataFile = EgInstallInfo.getInstallDir() + "/agent/EXO/" + reportingName
            + "/EXODataFile.ini";

    public EXOUsrLyncVersnTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        O365_domain = "";
        O365_user = getValueForParam("O365_User_Name");
        password = getValueForParam("O365_Password");
        // Blank or whitespace-only values leave the field default in place, while set values are
        // kept untrimmed.
        String tmpStr = getValueForParam("Proxy_User_Name");
        if (tmpStr != null && tmpStr.trim().length() > 0)
            proxyUsr = tmpStr;

        tmpStr = getValueForParam("Proxy_Password");
        if (tmpStr != null && tmpStr.trim().length() > 0)
            proxyPass = tmpStr;

        tmpStr = getValueForParam("Domain_User_Name");
        if (tmpStr != null && tmpStr.trim().length() > 0)
            domainUser = tmpStr;

        tmpStr = getValueForParam("Domain_Password");
        if (tmpStr != null && tmpStr.trim().length() > 0)
            domainPwd = tmpStr;

        tmpStr = getValueForParam("Domain_Name");
        if (tmpStr != null && tmpStr.trim().length() > 0)
            domainName = tmpStr;

        tmpStr = getValueForParam("Proxy_Host");
        if (tmpStr != null && tmpStr.trim().length() > 0)
            proxyHst = tmpStr;

        tmpStr = getValueForParam("Proxy_Port");
        if (tmpStr != null && tmpStr.trim().length() > 0)
            proxyPrt = tmpStr;

        // Always built, but it is only used when the three domain values are set and none is
        // "none"; the domain password passes through EgCrypt.oldencrypt.
        runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " "
                + EgCrypt.oldencrypt(domainPwd) + " " + domainName
                + " powershell";

    }

    public void computeMeasures(Hashtable params) {
        try {
            // The domain stays empty after a failed lookup, so every later call retries it.
            if (O365_domain == null || O365_domain.equals("")) {
                O365_domain = util.getInitialDomain(O365_user, password,
                        domainUser, domainPwd, domainName, proxyUsr,
                        proxyPass, proxyHst, proxyPrt);
                if (O365_domain.length() == 0) {
                    logToErrorFile(
                            "ERROR",
                            entity,
                            "EXOUsrLyncVersnTest - Please check the o365 credentials");
                    return;
                }
            }
            String date = util.readDatefromDataIniFile(readDataFile,
                    entity, "EXOAPIReport");
            // The date and host:port travel together as the last argument, joined by '#', after
            // the user, encrypted password, proxy user and encrypted proxy password.
            String scriptpath = EgInstallInfo.getInstallDir() + "\\lib\\EXOUsrLyncVersn.ps1 "
                    + O365_user + " " + O365Util.O365Encrypt(password) + " "
                    + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
                    + " " + date + "#" + proxyHst + ":" + proxyPrt;

            if (EgMainAgent.isPSSignedScriptEnabled) {
                scriptpath = EgInstallInfo.getInstallDir()
                        + "/bin/PSSignedScripts/lib/EXOUsrLyncVersn.ps1 "
                        + O365_user + " " + O365Util.O365Encrypt(password)
                        + " " + proxyUsr + " "
                        + O365Util.O365Encrypt(proxyPass) + " " + date + "#"
                        + proxyHst + ":" + proxyPrt;
            }
            String exoCommand = "powershell.exe \"" + scriptpath;
            // This switches to the runAs wrapper only when all three domain values are non-empty
            // and none is "none", ignoring case.
            if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none")
                    && !domainPwd.equalsIgnoreCase("none")
                    && !domainName.equalsIgnoreCase("none")) {
                exoCommand = runAs + " \"-file " + scriptpath + "\"";
            }

            ArrayList out = egUtil
                    .getSyncExecOutputLinesForPSCommand(exoCommand);
            // Output lines are taken from element 0 and error lines from element 1, and a result
            // of any other shape ends the run quietly.
            if (out == null || out.size() != 2)
                return;

            ArrayList errls = (ArrayList) out.get(1);
            if (errls != null && errls.size() > 0) {
                logToErrorFile("ERROR", entity,
                        " Error occured in powershell script" + errls);
            }
            out = (ArrayList) out.get(0);
            // An empty result is logged at ERROR level here, and the loop below is skipped.
            if (out == null || out.size() == 0) {
                logToErrorFile("ERROR", entity,
                        " No  outlook versions reports details found");
            }
            String line = "";
            String finalLine = "";
            if (out != null && out.size() > 0) {
                for (int i = 0; i < out.size(); i++) {
                    ArrayList tmpList = new ArrayList();
                    // Markers are compared against the untrimmed line, so leading whitespace stops
                    // them from matching.
                    line = (String) out.get(i);
                    if (line.startsWith("thereIs No Data on#")) {
                        finalLine = line.substring("thereIs No Data on#"
                                .length()).trim();
                        logToErrorFile("INFO", entity,
                                " No Reports Found On the >>" + finalLine);
                    } else if (line.startsWith("ReadedDate for the Date#")) {
                        finalLine = line.substring("ReadedDate for the Date#"
                                .length()).trim();
                        logToErrorFile("INFO", entity, "Showing Reports On the >>"
                                + finalLine);
                        // Saves the date under the EXOAPIReport key, the same file, entity and key
                        // read by readDatefromDataIniFile at the start of the run.
                        util.writeToFile(readDataFile, "EXOAPIReport",
                                entity, finalLine);
                    } else {
                        try {
                            // The loop needs exactly two remaining tokens, so one line yields at
                            // most one measure: "UsrLyncVersn_ 16.0 5" records key 16.0 with value
                            // 5, and extra tokens mean nothing is recorded.
                            if (line.startsWith("UsrLyncVersn_")) {
                                finalLine = line.substring(
                                        "UsrLyncVersn_".length()).trim();
                                StringTokenizer st = new StringTokenizer(
                                        finalLine, " ");
                                String key = "";
                                String val = "";
                                while (st.hasMoreElements()
                                        && st.countTokens() == 2) {
                                    key = (String) st.nextElement();
                                    val = (String) st.nextElement();

                                    tmpList.add(util.toDouble(val));
                                    addNewMeasure(key, tmpList);
                                }
                            }
                        } catch (NoSuchElementException e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Logged with the report name, and no further lines of this run are processed.
            logToErrorFile("ERROR", entity, "[" + reportingName + "]Error occured "
                    + e);
        }
    }
}
