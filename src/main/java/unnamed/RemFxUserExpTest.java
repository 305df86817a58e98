/*
 * Collects RemoteFX graphics and network counters on a Windows host and reports them summed per
 * user. On the first poll it checks the OS version and does nothing further unless the check
 * passes. Each poll then runs setClientNameWithUserName to map each user to their RDP client
 * session names. Next it runs a VBS script, locally or through XCmdGeneric, and parses its tagged
 * lines into per-session value lists. Those lists are looked up by each user's session names,
 * summed with getValue and reported through addNewMeasure. The value -5 marks a missing or
 * unparsable counter throughout.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class RemFxUserExpTest extends GenericTest {
    ///////////////////////////////Instance Variables//////////////////////////////

    private static double Kb = 1000.0;
    private Hashtable sessionWithUserHash = new Hashtable(); //user name vs list of session names
    private Hashtable totInstWithCntrHash = new Hashtable();
    /**
     * Fixed by the constructor; when true, user keys keep their domain prefix instead of having it
     * stripped.
     */
    private boolean isReportByDomainName = false;
    private String osName = "";
    /**
     * Poll counters that decide when the remote copies of the helper programs are checked; checkCt
     * serves the user-name helper and checkCt1 the VBS script.
     */
    private int checkCt = 0;
    private int checkCt1 = 0;
    private static int maxCheckCt = 24;
    /**
     * Cached result of IsIt2008OS; when false, computeMeasures returns before running any command.
     */
    private boolean flag = false;
    /**
     * IsIt2008OS sets this back to true when it fails, so the OS check is repeated on the next
     * poll.
     */
    private boolean firstTime = true;
    //////////////////////////////Constructor//////////////////////////////////////

    /**
     * Constructor method
     */
    public RemFxUserExpTest(final String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        // Only "yes" or "true", in any case, turns domain names on; a missing or other value
        // leaves stripping in effect.
        String reportByDomainName = getValueForParam("Report_by_domain_name");
        if (reportByDomainName != null
                && (reportByDomainName.equalsIgnoreCase("yes") ||
                reportByDomainName.equalsIgnoreCase("true"))) {
            isReportByDomainName = true;
        } else {
            isReportByDomainName = false;
        }
    }

    //////////////////////////////Methods//////////////////////////////////////////

    @Override
    public void computeMeasures(Hashtable threadObjStorageHash) {
        // checkNbt runs before IsIt2008OS because the agentless OS query is built from nbtName.
        if (firstTime) {
            firstTime = false;
            if (meAgentless && isPerfmon) {
                checkNbt();
            }
            flag = IsIt2008OS();
        }
        if (!flag) return;
        // Must run before the script output is used, because the aggregation below walks the users
        // this builds; a user who has no listed sessions gets no measure row.
        setClientNameWithUserName();
        if (sessionWithUserHash == null
                || sessionWithUserHash.size() == 0) {
            System.out.println("[RemFxUserExpTest] No active sessions found. So return!");
            return;
        }
        // Both commands return a list whose element 0 holds the standard output lines; fewer than
        // two elements counts as a failed run.
        ArrayList vbsOutput = null;
        if (!meAgentless) {
            String command = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/RemFxUserExpTest.vbs //Nologo";
            vbsOutput = EgUtilities.createInstance().getExecOutputLines(command);
        } else {
            // Agentless mode without perfmon leaves vbsOutput null, so the poll ends at the size
            // check below.
            if (isPerfmon) {
                checkNbt();
                if (nbtName == null) {
                    errorMsg = "Failed to get the NETBios name for  " + targetHost;
                    logToErrorFile("ERROR", entity, errorMsg);
                    return;
                }
                XCmdGeneric xge = new XCmdGeneric(nbtName);
                String remcommand = EgInstallInfo.getInstallDir() + "/lib/RemFxUserExpTest.vbs";
                // The remote script is checked, and copied if absent, only when the counter is 0:
                // on the first poll and then once every 24 polls, as the counter runs 1 to 24 and
                // resets.
                if (checkCt1 == 0) {
                    boolean flag = xge.checkForExeOnRemote("RemFxUserExpTest.vbs");
                    if (!flag) {
                        xge.copyExeToRemote(remcommand, true);
                    }
                }
                checkCt1++;
                if (checkCt1 >= maxCheckCt) {
                    checkCt1 = 0;
                }
                vbsOutput = xge.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "RemFxUserExpTest.vbs //Nologo");
            }
        }
        if (vbsOutput == null || vbsOutput.size() < 2) return;
        ArrayList vbsStdOutL = (ArrayList) vbsOutput.get(0); //Std Output returned from vbs
        if (vbsStdOutL == null || vbsStdOutL.size() == 0) return;
        Hashtable graphicsHash = new Hashtable();
        Hashtable networkHash = new Hashtable();
        int size = vbsStdOutL.size();
        for (int i = 0; i < size; i++) {
            String line = (String) vbsStdOutL.get(i);
            if (line == null || line.trim().length() == 0) continue;
            // Lowercasing makes the tag match case-insensitive and also lowercases the session
            // ids, which must equal the lowercased client names keyed in sessionWithUserHash.
            line = line.trim().toLowerCase();
            if (line.startsWith("remotefxgraphics^^")) {
                // A graphics line needs 11 fields: the tag, the session id and nine counters;
                // shorter lines are skipped.
                ArrayList toks = myTokenizer(line, "^^");
                if (toks == null || toks.size() < 11) continue;
                String sessionID = (String) toks.get(1);
                // An empty or unparsable field becomes -5 through getDoubleValue.
                double appRemApp = getDoubleValue(toks.get(2));
                double bmpHardCache = getDoubleValue(toks.get(3));
                double bmpHardCacheFault = getDoubleValue(toks.get(4));
                double bmpHardCacheUsage = getDoubleValue(toks.get(5));
                double bmpQueued
                        = getDoubleValue(toks.get(6));
                double bmpSoftCache = getDoubleValue(toks.get(7));
                double bmpSoftCacheFault = getDoubleValue(toks.get(8));
                double bmpSoftCacheUsage = getDoubleValue(toks.get(9));
                double bmpTransport = getDoubleValue(toks.get(10));


                // The order here defines indices 0 to 8, which the aggregation reads by position.
                ArrayList values = new ArrayList();
                values.add(new Double(appRemApp));
                values.add(new Double(bmpHardCache));
                values.add(new Double(bmpHardCacheFault));
                values.add(new Double(bmpHardCacheUsage));
                values.add(new Double(bmpQueued));
                values.add(new Double(bmpSoftCache));
                values.add(new Double(bmpSoftCacheFault));
                values.add(new Double(bmpSoftCacheUsage));
                values.add(new Double(bmpTransport));
                // If a session id appears on two graphics lines, the later line replaces the
                // earlier one.
                graphicsHash.put(sessionID, values);
            } else if (line.startsWith("remotefxnetwork^^")) {
                ArrayList toks = myTokenizer(line, "^^");
                // A network line needs 15 fields: the tag, the session id and thirteen counters.
                if (toks == null || toks.size() < 15) continue;
                String sessionID = (String) toks.get(1);
                double baseTCPRTTMSec = getDoubleValue(toks.get(2));
                double baseUDPRTTMSec = getDoubleValue(toks.get(3));
                double curTCPBytes = getDoubleValue(toks.get(4));
                double curTCPRTTMSec = getDoubleValue(toks.get(5));
                double curUDPBytes = getDoubleValue(toks.get(6));
                double curUDPRTTMSec = getDoubleValue(toks.get(7));
                double curUDPStatus = getDoubleValue(toks.get(8));
                double totBytesRecd = getDoubleValue(toks.get(9));
                double totBytesRecdR = getDoubleValue(toks.get(10));
                double totBytesSent = getDoubleValue(toks.get(11));
                double totBytesSentR = getDoubleValue(toks.get(12));
                double totCompByteByRate = getDoubleValue(toks.get(13));
                double totDecomByte = getDoubleValue(toks.get(14));
                // Negative values are left unscaled so the -5 marker survives. Round-trip times
                // are divided by 1000, e.g. 250 becomes 0.25, and byte counts by Kb, e.g. 4000
                // becomes 4.0; curUDPStatus is never scaled.
                if (baseTCPRTTMSec >= 0) {
                    baseTCPRTTMSec = baseTCPRTTMSec / 1000.0d;
                }
                if (baseUDPRTTMSec >= 0) {
                    baseUDPRTTMSec = baseUDPRTTMSec / 1000.0d;
                }
                if (curTCPBytes >= 0) {
                    curTCPBytes = curTCPBytes / Kb;
                }
                if (curTCPRTTMSec >= 0) {
                    curTCPRTTMSec = curTCPRTTMSec / 1000.0d;
                }
                if (curUDPBytes >= 0) {
                    curUDPBytes = curUDPBytes / Kb;
                }
                if (curUDPRTTMSec >= 0) {
                    curUDPRTTMSec = curUDPRTTMSec / 1000.0d;
                }
                if (totBytesRecd >= 0) {
                    totBytesRecd = totBytesRecd / Kb;
                }
                if (totBytesRecdR >= 0) {
                    totBytesRecdR = totBytesRecdR / Kb;
                }
                if (totBytesSent >= 0) {
                    totBytesSent = totBytesSent / Kb;
                }
                if (totBytesSentR >= 0) {
                    totBytesSentR = totBytesSentR / Kb;
                }
                if (totCompByteByRate >= 0) {
                    totCompByteByRate = totCompByteByRate / Kb;
                }
                if (totDecomByte >= 0) {
                    totDecomByte = totDecomByte / Kb;
                }

                // The order here defines indices 0 to 12 read by the aggregation.
                ArrayList values = new ArrayList();
                values.add(new Double(baseTCPRTTMSec));
                values.add(new Double(baseUDPRTTMSec));
                values.add(new Double(curTCPBytes));
                values.add(new Double(curTCPRTTMSec));
                values.add(new Double(curUDPBytes));
                values.add(new Double(curUDPRTTMSec));
                values.add(new Double(curUDPStatus));
                values.add(new Double(totBytesRecd));
                values.add(new Double(totBytesRecdR));
                values.add(new Double(totBytesSent));
                values.add(new Double(totBytesSentR));
                values.add(new Double(totCompByteByRate));
                values.add(new Double(totDecomByte));
                networkHash.put(sessionID, values);
            } else {
                continue;
            }
        }
        // Each user key produces one measure row; the key is the user name with or without its
        // domain, as chosen in setClientNameWithUserName.
        Enumeration e = sessionWithUserHash.keys();
        while (e.hasMoreElements()) {
            String nameWithStar = (String) e.nextElement();
            if (nameWithStar == null) continue;
            ArrayList sessionIDsL = (ArrayList) sessionWithUserHash.get(nameWithStar);
            if (sessionIDsL == null || sessionIDsL.size() == 0) continue;

            // Each total starts at -5 and stays there if no session of the user supplies a
            // non-negative value.
            double totSessions = -5;
            double appRemApp = -5;
            double bmpHardCache = -5;
            double bmpHardCacheFault = -5;
            double bmpHardCacheUsage = -5;
            double bmpQueued = -5;
            double bmpSoftCache = -5;
            double bmpSoftCacheFault = -5;
            double bmpSoftCacheUsage = -5;
            double bmpTransport = -5;
            double baseTCPRTTMSec = -5;
            double baseUDPRTTMSec = -5;
            double curTCPBytes = -5;
            double curTCPRTTMSec = -5;
            double curUDPBytes = -5;
            double curUDPRTTMSec = -5;
            double curUDPStatus = -5;
            double totBytesRecd = -5;
            double totBytesRecdR = -5;
            double totBytesSent = -5;
            double totBytesSentR = -5;
            double totCompByteByRate = -5;
            double totDecomByte = -5;

            int size1 = sessionIDsL.size();
            for (int i = 0; i < size1; i++) {
                String sessionID = (String) sessionIDsL.get(i);
                if (sessionID == null) continue;

                ArrayList values1 = (ArrayList) graphicsHash.get(sessionID);
                ArrayList values2 = (ArrayList) networkHash.get(sessionID);
                // totSessions counts every non-null session name listed for the user, even one
                // with no script lines; two listed sessions with only one in the output still give
                // 2.
                if (totSessions < 0) {
                    totSessions = 0;
                }
                totSessions++;

                // The size guards make sure each value index read below exists.
                if (values1 != null
                        && values1.size() >= 9) {

                    // getValue adds only non-negative values, so across sessions yielding -5, 3
                    // and 4 the total goes -5, 3, 7.
                    appRemApp
                            = getValue(appRemApp, ((Double) values1.get(0)).doubleValue());
                    bmpHardCache
                            = getValue(bmpHardCache, ((Double) values1.get(1)).doubleValue());
                    bmpHardCacheFault
                            = getValue(bmpHardCacheFault, ((Double) values1.get(2)).doubleValue());
                    bmpHardCacheUsage
                            = getValue(bmpHardCacheUsage, ((Double) values1.get(3)).doubleValue());
                    bmpQueued
                            = getValue(bmpQueued, ((Double) values1.get(4)).doubleValue());
                    bmpSoftCache
                            = getValue(bmpSoftCache, ((Double) values1.get(5)).doubleValue());
                    bmpSoftCacheFault
                            = getValue(bmpSoftCacheFault, ((Double) values1.get(6)).doubleValue());
                    bmpSoftCacheUsage
                            = getValue(bmpSoftCacheUsage, ((Double) values1.get(7)).doubleValue());
                    bmpTransport
                            = getValue(bmpTransport, ((Double) values1.get(8)).doubleValue());
                }
                if (values2 != null
                        && values2.size() >= 13) {
                    baseTCPRTTMSec
                            = getValue(baseTCPRTTMSec, ((Double) values2.get(0)).doubleValue());
                    baseUDPRTTMSec
                            = getValue(baseUDPRTTMSec, ((Double) values2.get(1)).doubleValue());
                    curTCPBytes
                            = getValue(curTCPBytes, ((Double) values2.get(2)).doubleValue());
                    curTCPRTTMSec
                            = getValue(curTCPRTTMSec, ((Double) values2.get(3)).doubleValue());
                    curUDPBytes
                            = getValue(curUDPBytes, ((Double) values2.get(4)).doubleValue());
                    curUDPRTTMSec
                            = getValue(curUDPRTTMSec, ((Double) values2.get(5)).doubleValue());
                    curUDPStatus
                            = getValue(curUDPStatus, ((Double) values2.get(6)).doubleValue());
                    totBytesRecd
                            = getValue(totBytesRecd, ((Double) values2.get(7)).doubleValue());
                    totBytesRecdR
                            = getValue(totBytesRecdR, ((Double) values2.get(8)).doubleValue());
                    totBytesSent
                            = getValue(totBytesSent, ((Double) values2.get(9)).doubleValue());
                    totBytesSentR
                            = getValue(totBytesSentR, ((Double) values2.get(10)).doubleValue());
                    totCompByteByRate
                            = getValue(totCompByteByRate, ((Double) values2.get(11)).doubleValue());
                    totDecomByte
                            = getValue(totDecomByte, ((Double) values2.get(12)).doubleValue());
                }
            }
            // 23 values: the session count, the nine graphics counters and then the thirteen
            // network counters, in the order they were parsed.
            ArrayList measureValues = new ArrayList();
            measureValues.add(new Double(totSessions));
            measureValues.add(new Double(appRemApp));
            measureValues.add(new Double(bmpHardCache));
            measureValues.add(new Double(bmpHardCacheFault));
            measureValues.add(new Double(bmpHardCacheUsage));
            measureValues.add(new Double(bmpQueued));
            measureValues.add(new Double(bmpSoftCache));
            measureValues.add(new Double(bmpSoftCacheFault));
            measureValues.add(new Double(bmpSoftCacheUsage));
            measureValues.add(new Double(bmpTransport));
            measureValues.add(new Double(baseTCPRTTMSec));
            measureValues.add(new Double(baseUDPRTTMSec));
            measureValues.add(new Double(curTCPBytes));
            measureValues.add(new Double(curTCPRTTMSec));
            measureValues.add(new Double(curUDPBytes));
            measureValues.add(new Double(curUDPRTTMSec));
            measureValues.add(new Double(curUDPStatus));
            measureValues.add(new Double(totBytesRecd));
            measureValues.add(new Double(totBytesRecdR));
            measureValues.add(new Double(totBytesSent));
            measureValues.add(new Double(totBytesSentR));
            measureValues.add(new Double(totCompByteByRate));
            measureValues.add(new Double(totDecomByte));
            addNewMeasure(nameWithStar, measureValues);
        }
    }

    //------------------------------
    private void setClientNameWithUserName() {
        String userName;
        String clientName;
        String command = "";
        // A new map each poll drops sessions that have ended; if the helper fails below, the map
        // stays empty and computeMeasures returns early.
        sessionWithUserHash = new Hashtable();
        ArrayList clientNamesL = new ArrayList();
        ArrayList exeOP = null;
        if (!meAgentless) {
            // In local mode the helper is run with the localhost argument and its output is read
            // directly.
            command = EgInstallInfo.getInstallDir() +
                    "/lib/TSClientUserNames.exe localhost";
            exeOP = EgUtilities.createInstance().getExecOutputLines(command);
        } else {
            XCmdGeneric xge = null;
            if (xge == null) {
                xge = new XCmdGeneric(nbtName);
            }
            command = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe";
            boolean flag = false;
            // Same check-and-copy cycle as for the script, but the reset threshold is drawn anew
            // on every poll through getRandom(24). For example, a count of 15 resets if that poll
            // draws 14.
            if (checkCt == 0) {
                flag = xge.checkForExeOnRemote("TSClientUserNames.exe");
                if (!flag) xge.copyExeToRemote(command, true);
            }
            checkCt++;
            if (checkCt >= getRandom(maxCheckCt)) {
                checkCt = 0;
            }
            // This uses nbtName as set by checkNbt, which computeMeasures calls on the first poll
            // before this method runs (agentless mode with perfmon).
            exeOP = xge.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "TSClientUserNames.exe localhost");
        }

        // Same output layout as the script run: element 0 holds the standard output lines.
        if (exeOP == null || exeOP.size() < 2) return;
        ArrayList exeOPStdOutL = (ArrayList) exeOP.get(0);
        if (exeOPStdOutL == null || exeOPStdOutL.size() == 0) {
            System.out.println("TSClientUserNames return empty values");
            return;
        }
        int size = exeOPStdOutL.size();
        for (int ii = 0; ii < size; ii++) {
            String line = (String) exeOPStdOutL.get(ii);
            if (line == null || line.trim().length() == 0) continue;
            line = line.trim().toLowerCase();
            if (line.startsWith("Ok")) continue;
            if (line.startsWith("EgDone 0(0x0)")) continue;
            // Lines are semicolon-separated with at least three fields: the first is ignored, the
            // second is the client name and the third is the user name.
            StringTokenizer st = new StringTokenizer(line, ";");
            if (st.countTokens() < 3) continue;
            st.nextToken();
            clientName = st.nextToken();
            userName = st.nextToken();
            // Only client names beginning with "rdp-" are kept.
            if (clientName.startsWith("rdp-") == false) continue;
            if (isReportByDomainName) {
                userName = userName;
            } else {
                // Drops everything up to and including the first backslash, so "corp\alice"
                // becomes "alice"; without a backslash indexOf gives -1, and the +1 keeps the
                // whole name.
                userName = userName.substring(userName.indexOf("\\") + 1);
            }
            // For example, "rdp-tcp#3" becomes "rdp-tcp 3"; this is the form computeMeasures looks
            // up in its per-session maps.
            if (clientName.indexOf("#") > -1) {
                clientName = clientName.replace('#', ' ');
            }
            // A "-" in either field is skipped.
            if (clientName.equals("-") || userName.equals("-")) continue;

            // A user with several sessions gets all of their client names appended to one list.
            ArrayList values = (ArrayList) sessionWithUserHash.get(userName);
            if (values == null) {
                values = new ArrayList();
            }
            values.add(clientName);
            sessionWithUserHash.put(userName, values);
        }
    }

    /**
     * Scales x by a factor between 0.5 and 1.5 and truncates it. For x = 24 and a random factor of
     * 0.5, the result is 12 + 0.5 × 24 = 24; factors from 0 to 1 give 12 to 36.
     */
    public long getRandom(int x) {
        double min = x * 0.5;
        double max = x * 1.5;
        double random = min + EgMainAgent.getRandom() * (max - min);
        return ((long) random);
    }

    /**
     * Returns true for captions containing "2012", "2016", "2019", "windows 8" or "windows 10".
     * For "2008" or "windows 7" it returns true only if a CSDVersion entry has a value other than
     * "-".
     */
    private boolean IsIt2008OS() {
        boolean rc = false;
        ArrayList values = null;

        try {
            if (!meAgentless) {
                WindowsOsHelper WOH = new WindowsOsHelper(reportingName, meAgentless);
                WOH.setOs();
                values = WOH.getOsInfo();
            } else {
                if (isPerfmon) {
                    WindowsOsHelper WOH = new WindowsOsHelper(nbtName, reportingName, meAgentless);
                    WOH.setOs();
                    values = WOH.getOsInfo();
                }
            }
            if (values == null || values.size() <= 0) {
                // Missing OS info schedules a retry on the next poll and returns false for now;
                // agentless mode without perfmon therefore retries on every poll.
                firstTime = true;
                return rc;
            }
            ArrayList osKeyValues = (ArrayList) values.get(0);
            // Unlike the empty case above, a null first element returns false without scheduling a
            // retry.
            if (osKeyValues == null) return rc;
            String servicePack = "";
            boolean isIt2008 = false;
            int size1 = osKeyValues.size();
            for (int i = 0; i < size1; i++) {
                String str = (String) osKeyValues.get(i);
                // Entries are "Key: value" strings, and the key prefixes are matched
                // case-sensitively.
                if (str.startsWith("Caption") == true) {
                    //Microsoft Windows Server 2008 Standard
                    int ind = -1;
                    // Only the text between the first and second colons is used as the caption, so
                    // a colon inside the value would cut it short.
                    StringTokenizer st = new StringTokenizer(str, ":");
                    if (st.countTokens() < 2) {
                        continue;
                    }
                    String caption = st.nextToken().trim();//Caption
                    caption = st.nextToken().trim().toLowerCase().trim();
                    ind = caption.indexOf("2012");
                    if (ind > -1 || caption.indexOf("windows 8") > -1
                            || caption.indexOf("windows 10") > -1
                            || caption.indexOf("2016") > -1 || caption.indexOf("2019") > -1) {
                        rc = true;
                    } else {
                        // The 2008 and Windows 7 checks apply only when none of the newer markers
                        // matched.
                        if (caption.indexOf("2008") > -1 || caption.indexOf("windows 7") > -1) {
                            isIt2008 = true;
                        }
                    }

                } else if (str.startsWith("CSDVersion") == true) {
                    servicePack = str;
                }
            }
            // "CSDVersion: Service Pack 1" gives "Service Pack 1" and true. "CSDVersion: -" gives
            // false. A missing CSDVersion entry leaves an empty string with no tokens, which also
            // gives false.
            if (isIt2008 == true) {
                StringTokenizer st = new StringTokenizer(servicePack, ":");
                if (st.countTokens() < 2) {
                    return rc;
                }
                servicePack = st.nextToken().trim();//CSDVersion
                servicePack = st.nextToken().trim();
                if (servicePack.equalsIgnoreCase("-") == false) {
                    rc = true;
                }
            }
        } catch (Exception e) {
            // An exception also schedules a retry and is logged, leaving the result false.
            firstTime = true;
            String msg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", msg);
        }
        return rc;
    }//end of method

    /**
     * Combines two values that use -5 for missing: both non-negative are summed, e.g. (3, 4) gives
     * 7; if only one is non-negative it is returned, e.g. (-5, 2) gives 2; both negative gives -5.
     */
    private double getValue(double d1, double d2) {
        double res = -5;
        if (d1 >= 0 && d2 >= 0) {
            res = d1 + d2;
        } else if (d1 < 0 && d2 >= 0) {
            res = d2;
        } else if (d2 < 0 && d1 >= 0) {
            res = d1;
        }
        return res;
    }

    /**
     * Splits on the whole multi-character delimiter and keeps empty fields so positions stay
     * fixed. For example, "a^^^^b" gives ["a", "", "b"], and a trailing delimiter adds a final
     * empty token; every token is trimmed.
     */
    private static ArrayList myTokenizer(String strDelimated, String delim) {
        if (strDelimated == null || strDelimated.length() == 0) {
            return new ArrayList();
        }
        ArrayList tokens = new ArrayList();
        String token = null;
        int startCt = 0;
        int ct = strDelimated.indexOf(delim);
        while (ct >= 0) {
            token = strDelimated.substring(startCt, ct);
            tokens.add(token.trim());
            startCt = ct + delim.length();
            ct = strDelimated.indexOf(delim, startCt);
        }
        token = strDelimated.substring(startCt);
        tokens.add(token.trim());
        return tokens;
    }

    /**
     * Returns -5 for null, for a blank string, for a non-String object (the cast fails and is
     * caught), or when EgLangInfo.getDoubleValue throws.
     */
    private double getDoubleValue(Object obj) {
        double rc = -5;
        if (obj == null) {
            return rc;
        }
        try {
            String o = (String) obj;
            if (o == null || o.trim().length() == 0) return rc;
            rc = EgLangInfo.getDoubleValue(o.trim());
        } catch (Exception e) {
            rc = -5;
        }
        return rc;
    }

    /**
     * Runs one poll with the command-line arguments as test parameters; computeMeasures does not
     * read the table passed in.
     */
    public static void main(final String args[]) {
        final RemFxUserExpTest remoteFxUserExp = new RemFxUserExpTest(args);
        remoteFxUserExp.computeMeasures(new Hashtable());
    }//EOM
}//End of Class
//End of Program
