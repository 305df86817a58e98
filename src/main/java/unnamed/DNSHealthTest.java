/*
 * Runs the Windows dcdiag DNS test against a domain controller and turns its verbose report into
 * seven status measures and per-category diagnosis text. The constructor reads the credentials,
 * the domain and the use_dnsbasic switch, and takes the host name from the local COMPUTERNAME
 * variable. computeMeasures builds the dcdiag command and runs it locally in agent mode, or
 * remotely through XCmdGeneric in agentless perfmon mode. It then scans the output: lines under
 * each TEST: heading are collected in ddHash by category, and a row after the summary heading
 * supplies one status token per test. Afterwards each category's lines are joined into one string,
 * and categories that passed are dropped. freeTest resets ddHash.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DNSHealthTest extends GenericTest {

    private String hostname = "";
    private String domain = "";
    private String username = "";
    private String password = "";
    private String cmd = "";
    private String osName = "";
    private boolean dnsBasic = false;
    // characteriscs for Dynamic Info
    public Hashtable ddHash = new Hashtable();

    // Main method for testing purpose
    public static void main(String[] args) {
        // Runs a single measurement pass with an empty table of previous instances.
        Hashtable oldInstances = new Hashtable();

        DNSHealthTest test = new DNSHealthTest(args);
        test.computeMeasures(oldInstances);
        return;
    }

    public DNSHealthTest(String[] args) {
        super(args);

        // Seven measures, added at the end of computeMeasures in this order: authentication,
        // basic, forwarders, delegations, dynamic update, records registration and summary.
        setMeasureCount(7);
        isNewDynamicInfoTest = true;

        username = getValueForParam("user");
        password = getValueForParam("password");
        domain = getValueForParam("domain");
        // Taken from the local environment rather than a parameter, so in agent mode dcdiag is
        // pointed at the machine the agent runs on.
        hostname = System.getenv("COMPUTERNAME");

        // A missing or blank value is treated as No; only Yes or True, in any case, turn on the
        // /dnsbasic option.
        String dval = getValueForParam("use_dnsbasic");
        if (dval != null && dval.trim().length() > 0) {
        } else {
            dval = "No";
        }
        dval = dval.trim();
        if (dval.equalsIgnoreCase("Yes") || dval.equalsIgnoreCase("True")) {
            dnsBasic = true;
        } else {
            dnsBasic = false;
        }

        // NULL and none, in any case, count as not set, the same as empty; an empty username later
        // selects the dcdiag command without /u and /p.
        if (username == null || username.length() == 0 || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {
            username = "";
        }
        if (password == null || password.length() == 0 || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
            password = "";
        }
        if (domain == null || domain.length() == 0  || domain.equalsIgnoreCase("NULL")  || domain.equalsIgnoreCase("none")) {
            domain = "";
        }
        if (hostname == null || hostname.length() == 0 || hostname.equalsIgnoreCase("NULL") || hostname.equalsIgnoreCase("none")) {
            hostname = "";
        }

    }

    /**
     * Returns the standard-output lines when the runner gives exactly two lists, output then
     * errors. Error lines are only printed, and the output is still returned. Any other shape, or
     * an exception, yields null.
     */
    private ArrayList runCommandForAgentBase(String execCmd) {

        ArrayList result_outstr = null;

        try {

            ArrayList out = EgUtilities.createInstance().getExecOutputLines(execCmd);
            if (out != null && out.size() == 2) {

                result_outstr = (ArrayList) out.get(0);

                ArrayList errMsgVect = (ArrayList) out.get(1);

                if (errMsgVect != null && errMsgVect.size() > 0) {
                    String errMsg = errMsgVect.toString();
                    // keep the password out of the console output
                    String logCmd = execCmd.replace(" /p:" + password, " /p:******");
                    System.out.println("Error Message [DNSHealthTest] " + reportingName + " Could not Run " + logCmd + " Command :" + errMsg);
                }
            }

        } catch (Exception ex) {
            return null;
        }
        return result_outstr;
    }

    @Override
    public void computeMeasures(Hashtable oldInstances) {

        // -5 marks a test with no status found. It remains when no summary row has at least eight
        // tokens, and getStateInfo also maps N/A and unknown tokens to it.
        int authentication_flg = -5, basic_flg = -5, forwarders_flg = -5, delegations_flg = -5, dynamic_flg = -5, records_flg = -5, summary_flg = -5;

        ArrayList execoutput = new ArrayList();

        // Only agent mode and agentless perfmon mode produce output. SSH or rexec mode returns at
        // once, and any other mode keeps the empty list and returns at the emptiness check below,
        // so no measures are added.
        if (!meAgentless) {
            if (username.trim().length() > 0) {
                cmd = "dcdiag /s:" + hostname + " /u:" + domain + "\\" + username + " /p:" + password + " /test:dns /v";
                if (dnsBasic) {
                    cmd = "dcdiag /s:" + hostname + " /u:" + domain + "\\" + username + " /p:" + password + " /test:dns /dnsbasic /v";
                }
            } else {
                cmd = "dcdiag /s:" + hostname + " /test:dns /v";
                if (dnsBasic) {
                    cmd = "dcdiag /s:" + hostname + " /test:dns /dnsbasic /v";
                }
            }
            execoutput = runCommandForAgentBase(cmd);
        } else if (isPerfmon) {
            ArrayList out = null;
            // nbtName must be set after checkNbt, because it is both the fallback dcdiag target
            // and the host XCmdGeneric runs commands on; without it the test is stopped.
            checkNbt();

            if (nbtName == null || nbtName.length() == 0) {
                System.out.println("[DNSHealthTest] Failed to get NbtName for : " + targetHost);
                stopTest();
                return;
            }

            String retCompName = "";
            // The remote host's own COMPUTERNAME is preferred as the /s: target; if it cannot be
            // read, the upper-cased, trimmed nbtName is used instead.
            out = runCommandForAgentLess("set COMPUTERNAME");
            if (out != null && out.size() > 0) {
                retCompName = getComputerName(out);
            }
            if (retCompName == null || retCompName.length() == 0) {
                retCompName = nbtName.toUpperCase().trim();
            }

            if (username.trim().length() > 0) {
                cmd = "dcdiag /s:" + retCompName + " /u:" + domain + "\\" + username + " /p:" + password + " /test:dns /v";
                if (dnsBasic) {
                    cmd = "dcdiag /s:" + retCompName + " /u:" + domain + "\\" + username + " /p:" + password + " /test:dns /dnsbasic /v";
                }
            } else {
                cmd = "dcdiag /s:" + retCompName + " /test:dns /v";
                if (dnsBasic) {
                    cmd = "dcdiag /s:" + retCompName + " /test:dns /dnsbasic /v";
                }
            }
            execoutput = runCommandForAgentLess(cmd);
        } else if (isSSH || isRexec) {
            return;
        }

        if (execoutput == null || execoutput.size() == 0) {
            return;
        }

        String line = "";
        String category = "";

        StringTokenizer tokens = null;

        // Becomes 1 once a line containing Summary of DNS test results: is seen and never resets,
        // so every later line is checked as a possible summary row.
        int isSummary = 0;
        for (int i = 0; i < execoutput.size(); i++) {
            // Get the line from the list
            line = (String) execoutput.get(i);

            if (line == null || line.length() == 0 || line.trim().equals("")) {
                continue;
            }

            line = line.trim();

            // Each TEST: heading switches the category that the following lines are filed under.
            // The Summary of test results for DNS heading clears it, so the summary table lines
            // are not filed under any category.
            if (line.startsWith("TEST: Authentication")) {
                category = "Authentication";
            } else if (line.startsWith("TEST: Basic")) {
                category = "Basic";
            } else if (line.startsWith("TEST: Forwarders/Root hints")) {
                category = "Forwarders/Root hints";
            } else if (line.startsWith("TEST: Delegations")) {
                category = "Delegations";
            } else if (line.startsWith("TEST: Dynamic update")) {
                category = "Dynamic update";
            } else if (line.startsWith("TEST: Records registration")) {
                category = "Records registration";
            } else if (line.startsWith("Summary of test results for DNS")) {
                category = "";
            } else {
                if (category != null && category.length() > 0) {
                    // Lines accumulate per category across the whole output, so a repeated heading
                    // appends to the existing list.
                    ArrayList allValues = (ArrayList) ddHash.get(category);
                    if (allValues == null || allValues.size() == 0) {
                        allValues = new ArrayList();
                    }
                    allValues.add(line);
                    ddHash.put(category, allValues);
                }

                if (line.indexOf("Summary of DNS test results:") != -1) {
                    isSummary = 1;
                }
                if (isSummary == 1) {
                    // Header and separator rows of the summary table are skipped by their leading
                    // words, which leaves only the data rows to tokenize.
                    if (line != null && line.length() != 0 && !line.startsWith("EgDone") && !line.startsWith("Summary") && !line.startsWith("Auth") && !line.startsWith("____")
                            && !line.startsWith("....") && !line.startsWith("Test") && !line.startsWith("Domain")) {
                        tokens = new StringTokenizer(line, " ");
                        // A data row needs at least eight tokens: one leading name token, then
                        // seven statuses in measure order. For example, a row reading name PASS
                        // PASS WARN PASS FAIL PASS FAIL yields 1, 1, 2, 1, 0, 1, 0. If several
                        // rows qualify, the last one wins.
                        if (tokens.countTokens() >= 8) {
                            // Get the status of each test from the tokenizer
                            tokens.nextToken();
                            authentication_flg = getStateInfo(tokens.nextToken());
                            basic_flg = getStateInfo(tokens.nextToken());
                            forwarders_flg = getStateInfo(tokens.nextToken());
                            delegations_flg = getStateInfo(tokens.nextToken());
                            dynamic_flg = getStateInfo(tokens.nextToken());
                            records_flg = getStateInfo(tokens.nextToken());
                            summary_flg = getStateInfo(tokens.nextToken());
                        }
                    }
                }
            }

        }

        // construct the different types of attributes for the measure. The
        // attributes are assert measrues for the values Authentication, Basic,
        // Forwarders, Delegations, DynamicUpdate, RecordsRegistration, Summary
        ArrayList measures = new ArrayList();
        measures.add(new Double(authentication_flg));
        measures.add(new Double(basic_flg));
        measures.add(new Double(forwarders_flg));
        measures.add(new Double(delegations_flg));
        measures.add(new Double(dynamic_flg));
        measures.add(new Double(records_flg));
        measures.add(new Double(summary_flg));
        addNewMeasure(measures);

        //concatinate the lines to single line
        if (ddHash != null && ddHash.size() > 0) {
            Enumeration keys = ddHash.keys();
            String crtFilter = "";
            ArrayList allLines = null;
            while (keys.hasMoreElements()) {
                crtFilter = (String) keys.nextElement();
                if (crtFilter == null || crtFilter.length() == 0) {
                    continue;
                }
                crtFilter = crtFilter.trim();
                allLines = (ArrayList) ddHash.get(crtFilter);
                if (allLines == null || allLines.size() == 0) {
                    continue;
                }
                StringBuffer aline = new StringBuffer();
                int cntLine = allLines.size();
                for (int l = 0; l < cntLine; l++) {
                    String crtLine = (String) allLines.get(l);
                    if (crtLine == null || crtLine.length() == 0) {
                        continue;
                    } else {
                        aline.append(crtLine.trim() + " ");
                    }
                }
                String concatLine = aline.toString();
                ddHash.put(crtFilter, concatLine);
            }
        }

        // Categories that passed are removed, so diagnosis text remains only for tests that
        // failed, warned or have no known status. Summary lines are never filed, so the summary
        // result needs no removal.
        if (authentication_flg == 1) {
            ddHash.remove("Authentication");
        }
        if (basic_flg == 1) {
            ddHash.remove("Basic");
        }
        if (forwarders_flg == 1) {
            ddHash.remove("Forwarders/Root hints");
        }
        if (delegations_flg == 1) {
            ddHash.remove("Delegations");
        }
        if (dynamic_flg == 1) {
            ddHash.remove("Dynamic update");
        }
        if (records_flg == 1) {
            ddHash.remove("Records registration");
        }

        return;
    }

    /**
     * Maps a status token to a measure value: PASS gives 1, FAIL 0 and WARN 2, while N/A and any
     * other token give -5. Matching ignores case and surrounding spaces.
     */
    private int getStateInfo(String status_name) {

        int status_flg = -5;

        if (status_name != null || status_name.length() > 0) {
            status_name = status_name.trim();
        } else {
            return status_flg;
        }
        if (status_name.equalsIgnoreCase("PASS")) {
            status_flg = 1;
        } else if (status_name.equalsIgnoreCase("FAIL")) {
            status_flg = 0;
        } else if (status_name.equalsIgnoreCase("WARN")) {
            status_flg = 2;
        } else if (status_name.equalsIgnoreCase("N/A")) {
            status_flg = -5;
        }

        return status_flg;
    }

    /**
     * Runs cmd on the host named by nbtName. Unlike the agent path, any error-stream output makes
     * the result null. A result not in the two-list shape is returned as is, and an exception from
     * the remote call is printed and gives null.
     */
    private ArrayList runCommandForAgentLess(String cmd) {

        ArrayList result_outstr = null;

        try {

            if (cmd == null || cmd.length() <= 0) {
                return result_outstr;
            }

            XCmdGeneric xcmd = null;
            xcmd = new XCmdGeneric(nbtName);

            ArrayList out = xcmd.executeRemoteCommand(cmd);
            result_outstr = out;
            if (out != null && out.size() == 2) {
                result_outstr = (ArrayList) out.get(0);
                ArrayList errMsgVect = (ArrayList) out.get(1);

                if (errMsgVect != null && errMsgVect.size() > 0) {
                    String errMsg = errMsgVect.toString();
                    // keep the password out of the console output
                    String logCmd = cmd.replace(" /p:" + password, " /p:******");
                    System.out.println("Error Message [DNSHealthTest] " + reportingName + " Could not Run " + logCmd + " Command :" + errMsg);
                    result_outstr = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }

        return result_outstr;
    }

    /**
     * Reads the value after = from the last output line containing COMPUTERNAME; for example,
     * COMPUTERNAME=DC01 gives DC01. Returns an empty string when no such line has a value, and
     * null for empty input.
     */
    private String getComputerName(ArrayList result) {
        if (result == null || result.size() == 0) {
            return null;
        }

        String return_str = "";
        String line = "";
        StringTokenizer tokens = null;

        for (int i = 0; i < result.size(); i++) {
            // Get the line from the list
            line = (String) result.get(i);
            if (line == null || line.length() == 0) {
                continue;
            }
            line = line.trim();

            if (line.indexOf("COMPUTERNAME") != -1) {
                tokens = new StringTokenizer(line, "=");
                if (tokens.countTokens() >= 2) {
                    // Get the Text from the token
                    tokens.nextToken();
                    line = tokens.nextToken();
                    if (line != null && line.length() != 0) {
                        return_str = line.trim();
                    }
                }
            }
        }

        return return_str;
    }

    @Override
    public void freeTest() {
        // computeMeasures only files lines into whatever table is present, so a fresh table keeps
        // each run's diagnosis apart from the previous one.
        ddHash = new Hashtable();
    }
}
