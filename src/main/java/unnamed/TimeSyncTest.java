/*
 * Reports one measure: the size of the clock offset between the Windows host and an NTP source,
 * parsed from w32tm /monitor output, or -5.0 when no offset is found. computeMeasures runs
 * commands locally through EgUtilities on the agent path, or remotely through XCmdGeneric against
 * the NetBIOS name on the agentless perfmon path. On either path an explicit NTP_Server wins. A
 * workgroup or standalone machine falls back to the public NTP pool, and a domain member first
 * asks w32tm /query /source for its source. parseOutputForWorkgroup turns the output into the
 * value.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TimeSyncTest extends GenericTest {
    /**
     * Domain name. On the agent path it comes from USERDOMAIN once; on the agentless path it comes
     * from a remote echo and can become null.
     */
    private String domain = "";
    private String cmd = "";
    private String computer = "";
    /**
     * Value of the NTP_Server parameter; null, empty or "none" means no server is configured.
     */
    private String ntpServer = "";
    /**
     * Makes the agent path read USERDOMAIN and COMPUTERNAME only on the first computeMeasures
     * call.
     */
    private boolean isFirstTime = true;

    /**
     * Cycles 0, 1, 2 on the agentless path; the remote echo commands run only when it is 0, so the
     * names are refreshed on calls 1, 4, 7 and so on.
     */
    private int checkCount = 0;
    private int maxCheckCount = 3;
    /**
     * Timeout passed to EgUtilities, replaced in the constructor by the measure period divided by
     * 1000 and halved; for example a measurePeriod of 300000 gives 150.
     */
    private long cmdTimeOut = 90;

    /**
     * Runs one measurement from the command line with an empty parameter table.
     */
    public static void main(String[] args) {
        TimeSyncTest ts = new TimeSyncTest(args);
        ts.computeMeasures(new Hashtable());
    }

    public TimeSyncTest(String[] argv) {
        super(argv);
        setMeasureCount(1);
        isNewDynamicInfoTest = true;
        ntpServer = getValueForParam("NTP_Server");
        cmdTimeOut = (measurePeriod / 1000) / 2;
        System.out.println("[" + "TimeSyncTest" + "] cmdTimeOut: " +
                           cmdTimeOut);
    }

    /**
     * Runs cmd locally with cmdTimeOut and returns its output lines, or null when the result is
     * not an output-list/error-list pair or the call throws. Unlike the agentless runner, error
     * lines are only printed and the output is still returned.
     */
    private ArrayList runCommandForAgentBase(String cmd) {
        ArrayList agentOutputList = null;
        try {

            EgUtilities egutilities = EgUtilities.createInstance();
            agentOutputList = egutilities.getExecOutputLines(cmd, cmdTimeOut,
                "w32tm");


            if (agentOutputList == null || agentOutputList.size() != 2) {
                agentOutputList = null;
            }
            else {
                // split
                ArrayList outputList = (ArrayList)agentOutputList.get(0);
                ArrayList errorList = (ArrayList)agentOutputList.get(1);
                if (errorList != null && errorList.size() > 0) {
                    String strErrorMessage = errorList.toString();
                    System.out.println("Error Message " + "[" + "TimeSyncTest" +
                                       "] " + reportingName + " Could not Run " +
                                       cmd +
                                       " Command :" + strErrorMessage);
                }
                return outputList;
            }

        }
        catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Builds and runs the w32tm command for the current path and reports a single offset through
     * addNewMeasure; each branch that gets usable output reports and returns at once. Only when no
     * branch returns does the stratum/PDC scan below run on whatever output holds. Exceptions are
     * printed and logged to the error file with their stack trace, not rethrown.
     */
    public void computeMeasures(Hashtable htParams) {

        boolean foundPDC = false;

        try {
            ArrayList output = new ArrayList();

            // Default reported when no offset can be parsed; the parsers strip the sign, so a
            // reported offset is its magnitude.
            double ntpval = -5.0;

            if (!meAgentless) {
                if (isFirstTime) {
                    domain = System.getenv("USERDOMAIN");
                    if (domain == null || domain.trim().length() == 0) {
                        domain = "";
                    }
                    computer = System.getenv("COMPUTERNAME");
                    if (computer == null || computer.trim().length() == 0) {
                        computer = "";
                    }
                    isFirstTime = false;
                }
                // An explicit NTP_Server is checked first and is monitored directly, whatever the
                // domain.
                if (ntpServer != null && !ntpServer.equalsIgnoreCase("none") &&
                    ntpServer.length() > 0) {
                    // Rejects values with characters outside isHostList's set before the value is
                    // put into a command line.
                    if (!isHostList(ntpServer.trim())) {
                        System.err.println(reportingName + " [" +
                                           "TimeSyncTest" +
                                           "] Invalid NTP_Server value: " +
                                           ntpServer);
                        return;
                    }
                    cmd = "w32tm /monitor /computers:" + ntpServer;

                    output = runCommandForAgentBase(cmd);
                    if (output == null || output.size() == 0) {
                        System.err.println(reportingName + " [" +
                                           "TimeSyncTest" +
                                           "] Command =" + cmd +
                                           " output is null so return");
                        return;
                    }
                    ntpval = parseOutputForWorkgroup(output);
                    ArrayList newMeas = new ArrayList();
                    newMeas.add(new Double(ntpval));
                    addNewMeasure(newMeas);
                    return;
                }
                else if (domain != null && computer != null &&
                         (domain.equalsIgnoreCase(computer) ||
                          domain.equalsIgnoreCase("workgroup"))) {
                    // Reached for a workgroup or standalone machine, where the domain name equals
                    // the computer name or is "workgroup". A configured server has already
                    // returned in the branch above, so this branch ends up monitoring the public
                    // pool host.
                    if (ntpServer != null && !ntpServer.equalsIgnoreCase("none") &&
                        ntpServer.length() > 0) {
                        cmd = "w32tm /monitor /computers:" + ntpServer;
                    }
                    else {
                        cmd = "w32tm /monitor /computers:pool.ntp.org";
                    }

                    output = runCommandForAgentBase(cmd);
                    if (output == null || output.size() == 0) {
                        System.err.println(reportingName + " [" +
                                           "TimeSyncTest" + "] command " +
                                           "Command =" + cmd +
                                           " output is null so return");
                        return;
                    }
                    ntpval = parseOutputForWorkgroup(output);
                    ArrayList newMeas = new ArrayList();
                    newMeas.add(new Double(ntpval));
                    addNewMeasure(newMeas);
                    return;
                }

                else if (domain != null && domain.length() > 0) {
                    // Domain member: asks w32tm which source the clock syncs from, then monitors
                    // that source.
                    cmd = "W32tm /query /source";

                    ArrayList sourceOutput = runCommandForAgentBase(cmd);
                    // When the source query yields nothing, this branch does not report and output
                    // is still the empty list, so the check after the branches returns without a
                    // measure.
                    if (sourceOutput != null && sourceOutput.size() > 0) {
                        // The agent path takes the first output line as the source name.
                        String ntpServer1 = (String)sourceOutput.get(0);
                        // A local-clock source, or a name failing isHostList, makes the host
                        // monitor its own computer name instead.
                        if (ntpServer1.toLowerCase().indexOf("running system clock") <
                            0 && isHostList(ntpServer1.trim())) {
                            cmd = "w32tm /monitor /computers:" + ntpServer1;
                        }
                        else {
                            cmd = "w32tm /monitor /computers:" + computer;
                        }

                        ArrayList alst = runCommandForAgentBase(cmd);
                        ntpval = parseOutputForWorkgroup(alst);
                        ArrayList newMeas = new ArrayList();
                        newMeas.add(new Double(ntpval));
                        addNewMeasure(newMeas);
                        return;
                    }
                }
            }
            else if (isPerfmon) {
                // Agentless path: commands run remotely on the host's NetBIOS name, and the test
                // stops if that name cannot be found.
                checkNbt();
                if (nbtName == null || nbtName.length() == 0) {
                    System.out.println("[" + "TimeSyncTest" +
                                       "] Failed to get NbtName for : " +
                                       targetHost);
                    stopTest();
                    return;
                }
                if (checkCount == 0) {
                    // Run once when the counter is 0 and calculate domain an or computer
                    output = runCommandForAgentLess("echo %userdomain%");
                    if (output != null && output.size() > 0) {
                        domain = getDomainName(output);
                    }
                    output = runCommandForAgentLess("echo %computername%");
                    if (output != null && output.size() > 0) {
                        computer = getDomainName(output);
                    }
                }
                checkCount++;
                if (checkCount >= maxCheckCount) {
                    checkCount = 0;
                }

                // The three branches below mirror the agent path but use the remote runner.
                if (ntpServer != null && !ntpServer.equalsIgnoreCase("none") &&
                    ntpServer.length() > 0) {
                    if (!isHostList(ntpServer.trim())) {
                        System.err.println(reportingName + " [" +
                                           "TimeSyncTest" +
                                           "] Invalid NTP_Server value: " +
                                           ntpServer);
                        return;
                    }
                    cmd = "w32tm /monitor /computers:" + ntpServer;
                    output = runCommandForAgentLess(cmd);
                    if (output == null || output.size() == 0) {
                        System.err.println(reportingName + " [" +
                                           "TimeSyncTest" + "] " +
                                           " command " + cmd +
                                           " output is null so return");
                        return;
                    }
                    ntpval = parseOutputForWorkgroup(output);
                    ArrayList newMeas = new ArrayList();
                    newMeas.add(new Double(ntpval));
                    addNewMeasure(newMeas);
                    return;
                }
                else if (domain != null && computer != null &&
                         (domain.equalsIgnoreCase(computer) ||
                          domain.equalsIgnoreCase("workgroup"))) {
                    if (ntpServer != null && !ntpServer.equalsIgnoreCase("none") &&
                        ntpServer.length() > 0) {
                        cmd = "w32tm /monitor /computers:" + ntpServer;
                    }
                    else {
                        cmd = "w32tm /monitor /computers:pool.ntp.org";
                    }
                    output = runCommandForAgentLess(cmd);
                    if (output == null || output.size() == 0) {
                        System.err.println(reportingName + " [" +
                                           "TimeSyncTest" +
                                           "] " + " command " + cmd +
                                           " output is null so return");
                        return;
                    }
                    ntpval = parseOutputForWorkgroup(output);
                    ArrayList newMeas = new ArrayList();
                    newMeas.add(new Double(ntpval));
                    addNewMeasure(newMeas);
                    return;
                }
                else if (domain != null && domain.length() > 0) {
                    cmd = "W32tm /query /source";
                    ArrayList sourceOutput = runCommandForAgentLess(cmd);
                    // Remote output must have exactly five lines, and the third, trimmed, holds
                    // the source name. Any other shape skips reporting, and the scan below then
                    // runs on output, which holds the last echo result only on calls where the
                    // echoes ran.
                    if (sourceOutput != null && sourceOutput.size() == 5) {
                        String ntpServer1 = (String)sourceOutput.get(2);
                        ntpServer1 = ntpServer1.trim();
                        if (ntpServer1.toLowerCase().indexOf("running system clock") <
                            0 && isHostList(ntpServer1)) {
                            cmd = "w32tm /monitor /computers:" + ntpServer1;
                        }
                        else {
                            cmd = "w32tm /monitor /computers:" + computer;
                        }
                        output = runCommandForAgentLess(cmd);
                        ntpval = parseOutputForWorkgroup(output);
                        ArrayList newMeas = new ArrayList();
                        newMeas.add(new Double(ntpval));
                        addNewMeasure(newMeas);
                        return;
                    }
                }
            }

            // Reached only when no branch reported; an empty output here ends the call with no
            // measure.
            if (output == null || output.size() == 0) {
                System.out.println(reportingName + " [" + "TimeSyncTest" + "] " +
                                   "command output is null so return");
                return;
            }
            String rattime = "";
            String line = "";

            int count = output.size();
            int stratum = 0;
            int ustratum = 0;
            // Picks the line carrying the offset. A PDC marker ends the scan at the first later
            // line with "NTP: +" or "NTP: -"; otherwise the NTP line two above the chosen stratum
            // line is kept.
            for (int i = 0; i < count; i++) {
                String currLine = (String)output.get(i);
                if (currLine == null || currLine.length() == 0) {
                    continue;
                }
                String stratumLine = null;
                if (currLine.toLowerCase().indexOf("stratum:") >= 0 ||
                    currLine.toLowerCase().indexOf("*** pdc ***") >= 0) {
                    if (currLine.toLowerCase().indexOf("*** pdc ***") >= 0) {
                        foundPDC = true;
                    }

                    // foundPDC is never reset, so after the marker every later stratum line also
                    // triggers this forward search.
                    if (foundPDC) {

                         boolean foundPDCTime = false;

                        // The search starts at the marker line itself; when no offset line
                        // follows, the current line is still handled as a stratum line below.
                        for (int cnt = i; cnt < count; cnt++) {
                             String templine = (String) output.get(cnt);
                             if (templine.indexOf("NTP: +") >= 0 ||
                                 templine.indexOf("NTP: -") >= 0) {
                                 line = templine;
                                 foundPDCTime = true;
                                 break;
                              }
                        }
                        if (foundPDCTime) {
                           System.out.println(reportingName + " [" + "TimeSyncTest" +
                                    "] " + "ntp line = " + line);
                           break;
                        }
                    }

                    // The index must be above 0, so a line that begins with "Stratum:" in column 0
                    // is not used.
                    if (currLine.toLowerCase().indexOf("stratum:") > 0) {
                        // line has something which like   Stratum: 1

                        stratumLine = currLine;
                    }

                    else {

                        stratumLine = null;
                    }
                    StringTokenizer stringtokenizer = null;
                    int len = 0;
                    if (stratumLine != null) {
                        stringtokenizer = new StringTokenizer(stratumLine, ":");
                        len = stringtokenizer.countTokens();
                    }
                    // Reset per line so a line without a parsable stratum counts as 0.
                    ustratum = 0;
                    // Get the stratum toke.
                    if (len >= 2 && stringtokenizer != null) {
                        String tmpKey = stringtokenizer.nextToken();
                        // tmpKey is "Stratum"
                        String stratumValue = stringtokenizer.nextToken();
                        // StratumValue is Like 2, 1, 0
                        try {
                            ustratum = Integer.parseInt(stratumValue.trim());
                        }
                        catch (Exception e) {}
                    }
                    // Worked example: lines with strata 3 then 2 set stratum to 3 in the else
                    // branch, then to 2 here, and line becomes the NTP line two above the
                    // stratum-2 line. While stratum is 0 every match overwrites it, so a 0 or
                    // unparsable value lets the next match replace the choice.
                    if (stratum > 0) {
                        // keep the lowest stratum
                        if (ustratum < stratum) {
                            stratum = ustratum;
                            if ((i - 2) >= 0) {
                                String finLine = (String)output.get(i - 2);
                                // finLine must contain "NTP:" after its first character, so an
                                // unindented "NTP:" line is skipped.
                                if (finLine.indexOf("NTP:") > 0) {
                                    line = finLine;
                                }
                            }
                        }
                    }
                    else {
                        stratum = ustratum;
                        if ((i - 2) >= 0) {
                            String finLine = (String)output.get(i - 2);
                            if (finLine.indexOf("NTP:") > 0) {
                                line = finLine;
                            }
                        }
                    }
                }
            }

            if ((line != null) && (line.length() > 0)) {
                // line would have tokens like  HOST [address] 1
                // ... NTP: +1.081s
                StringTokenizer tokenline = new StringTokenizer(line);
                if (tokenline.countTokens() >= 2) {
                    rattime = "";
                    // for loop is just eat up the NTP: look for the one after
                    // NTP: which is the actual time.
                    String ntpStr = "NTP:";
                    for (; tokenline.hasMoreTokens(); ) {
                        String tmpS = tokenline.nextToken();
                        if (tmpS.equalsIgnoreCase(ntpStr)) {
                            rattime = tokenline.nextToken();
                            break;
                        }
                    }
                    if ((rattime != null) && (rattime.length() > 0)) {
                        rattime = rattime.trim();
                        // Only one sign character is removed, so "+1.081s" becomes " 1.081 " and
                        // "-0.5s" becomes " 0.5 "; every 's' is blanked too.
                        if (rattime.indexOf("+") != -1) {
                            rattime = rattime.replace('+', ' ');
                        }
                        else {
                            rattime = rattime.replace('-', ' ');
                        }
                        rattime = rattime.replace('s', ' ');
                        try {
                            // round returns a string, so the value is parsed again after rounding
                            // to four decimals; a failure in either parse keeps the value held
                            // before it.
                            ntpval = EgLangInfo.getDoubleValue(rattime.trim());
                            ntpval = EgLangInfo.getDoubleValue(round(ntpval, 4).
                                trim()); //4 digits after point
                        }
                        catch (NumberFormatException nfe) {

                        }
                    }

                }

            }

            // Reports the chosen offset, or -5.0 when no NTP line was parsed.
            ArrayList newMeas = new ArrayList();
            newMeas.add(new Double(ntpval));
            addNewMeasure(newMeas);

        }
        catch (Exception exception) {
            System.out.println("[" + entity +
                               "] Exception occured while calling the " +
                               "computeMeasures" + " method " + exception);
            String errorStr = EgInstallInfo.getStackTraceAsString(exception);
            logToErrorFile("ERROR", entity, errorStr);
            exception.printStackTrace();
        }
    }

    /**
     * Runs cmd on the remote host through XCmdGeneric. A null or empty command returns null. A
     * two-element result returns its output list, or null when the error list has entries; any
     * other result is returned as received. An exception prints its trace and returns whatever had
     * been assigned so far.
     */
    private ArrayList runCommandForAgentLess(String cmd) {
        ArrayList egDoneList = null;
        try {
            if (cmd == null || cmd.length() <= 0) {
                return egDoneList;
            }

            XCmdGeneric xcmdgeneric = new XCmdGeneric(nbtName);
            egDoneList = null;

            egDoneList = xcmdgeneric.executeRemoteCommand(cmd);

            if (egDoneList != null && egDoneList.size() == 2) {
                ArrayList outputList = (ArrayList)egDoneList.get(0);
                ArrayList errorList = (ArrayList)egDoneList.get(1);

                // Process the error list.
                if (errorList != null && errorList.size() > 0) {
                    egDoneList = null;
                    String strErrorMessage = errorList.toString();
                    System.out.println("Error Message " + "[" + "TimeSyncTest" +
                                       "] " + reportingName + " Could not Run " +
                                       cmd +
                                       " Command :" + strErrorMessage);
                }
                else {
                    egDoneList = outputList;
                }
            }

        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return egDoneList;
    }

    /**
     * Accepts only non-empty strings of letters, digits and . - _ : , [ ], so a comma list such as
     * "time1,time2" passes while any space, quote, ampersand or similar character fails.
     */
    private static boolean isHostList(String hosts) {
        if (hosts == null || hosts.length() == 0) {
            return false;
        }
        for (int i = 0; i < hosts.length(); i++) {
            char c = hosts.charAt(i);
            if (!Character.isLetterOrDigit(c) && ".-_:,[]".indexOf(c) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the last non-blank line of remote output, trimmed. Lines starting with "Ok" or
     * "EgDone" are skipped, tested before trimming. Returns null for empty input and an empty
     * string when every line is skipped.
     */
    private String getDomainName(ArrayList result) {
        if (result == null || result.size() == 0) {
            return null;
        }
        String domainName = "";
        int len = result.size();
        for (int i = 0; i < len; i++) {
            String aLine = (String)result.get(i);
            if (aLine == null || aLine.length() == 0) {
                continue;
            }
            if (aLine.startsWith("Ok") || aLine.startsWith("EgDone")) {
                continue;
            }
            aLine = aLine.trim();
            if ((aLine != null) && (aLine.length() > 0)) {
                domainName = aLine;
            }
        }
        return domainName;
    }

    /**
     * Takes the first line that, after trimming, starts with "ntp:" in any case, and reads its
     * second whitespace token as the offset. For example "NTP: -0.0123456s offset" gives 0.0123
     * after the sign and unit are removed and the value is rounded. Later lines are ignored even
     * if that first line does not parse, and -5 is returned when no such line parses.
     */
    public double parseOutputForWorkgroup(ArrayList output) {

        double ntpVal = -5;
        String line = null;
        for (int i = 0; i < output.size(); i++) {
            line = (String)output.get(i);
            if (line == null) {
                continue;
            }
            line = line.trim();
            if (line == null || line.length() == 0) {
                continue;
            }
            if (line.toLowerCase().startsWith("ntp:")) {
                line = line.trim();
                StringTokenizer tokenline = new StringTokenizer(line);
                if (tokenline.countTokens() >= 2) {
                    tokenline.nextToken();
                    String rattime = tokenline.nextToken();
                    if ((rattime != null) && (rattime.length() > 0)) {
                        rattime = rattime.trim();
                        if (rattime.indexOf("+") != -1) {
                            rattime = rattime.replace('+', ' ');
                        }
                        else {
                            rattime = rattime.replace('-', ' ');
                        }
                        rattime = rattime.replace('s', ' ');
                        try {
                            ntpVal = EgLangInfo.getDoubleValue(rattime.trim());
                            ntpVal = EgLangInfo.getDoubleValue(round(ntpVal, 4).
                                trim());
                        }
                        catch (NumberFormatException nex) {}
                    }

                }

                break;
            }
        }
        System.out.println(new Date() + ":" + reportingName + ":" +
                           "TimeSyncTest parseOutputForWorkgroup returning ntpval is " +
                           ntpVal);
        return ntpVal;
    }

}
