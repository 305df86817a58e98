/*
 * Collects call quality measures for one reportingName by running a PowerShell script and parsing
 * its tagged output lines. computeMeasures makes sure a domain is known, calls
 * processSkypeUserSession, and runs the script with reportingName and longCalsLimit. It then reads
 * one measures~ line of twelve values and several kinds of detail lines. The twelve values are
 * reported through addNewMeasure, and the detail lines are kept in six public lists that
 * SBOVidCalQlityTest_DD reads after the run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SBOVidCalQlityTest extends SBOBaseTest {

    /**
     * Detail lists, recreated empty on each computeMeasures call once the domain check passes;
     * they are null until the first such call.
     */
    public ArrayList faildcalddlist;
    public ArrayList poorcalddlist;
    public ArrayList longcalddlist;
    public ArrayList orgnizedCnferenddlist;
    public ArrayList currentcalsddlist;
    public ArrayList Bandwithusageddlist;

    /**
     * Maps reportingName to the file name text the script last reported; kept per instance.
     */
    public HashMap readingFile = new HashMap();

    /**
     * Empty until computeMeasures resolves it from the credentials; once found, it is reused on
     * later calls.
     */
    String O365_domain = "";

    public SBOVidCalQlityTest(String[] values) {

        super(values);
        setMeasureCount(measureCount);
        needAgentlessDD = true;

        O365_domain = "";

    }


    @Override
    public void computeMeasures(Hashtable hash) {

        try {

            // An empty lookup result ends the call before any list is reset or any measure is
            // added.
            if (O365_domain == null || O365_domain.equals("")) {
                O365_domain = Outils.getInitialDomain(SBOUserName, SBOPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
                if (O365_domain.length() == 0) {
                    logToErrorFile("ERROR", entity, "SBOVidCalQlityTest - Please check the o365 credentials");
                    return;
                }
            }

            processSkypeUserSession();

            ArrayList measures = new ArrayList();
            double faildCalsrrpt = 0.0;
            double faildCalsrrptMP = 0.0;
            double GoodCalsrrpt = 0.0;
            double GoodCalsrrptMP = 0.0;
            double IncdtOdffldkCalsrrpt = 0.0;
            double IncdtOdffldkCalsrrptMP = 0.0;
            double poorCalVolrrpt = 0.0;
            double poorCalVolrrptMP = 0.0;
            double longCalVolrrpt = 0.0;
            double longCalVolrrptMP = 0.0;
            double avgDuration = 0.0;
            double avgDurationMP = 0.0;
            faildcalddlist = new ArrayList();
            poorcalddlist = new ArrayList();
            longcalddlist = new ArrayList();
            orgnizedCnferenddlist = new ArrayList();
            currentcalsddlist = new ArrayList();
            Bandwithusageddlist = new ArrayList();


            // Arguments are reportingName and longCalsLimit; with signed scripts enabled, only the
            // folder changes.
            String runScript = EgInstallInfo.getInstallDir() + "\\lib\\SBOVidCalQuality.ps1\" " + reportingName + " " + longCalsLimit;
            if (EgMainAgent.isPSSignedScriptEnabled) {
                runScript = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/SBOVidCalQuality.ps1\" " + reportingName + " " + longCalsLimit;
            }

            String command = "powershell.exe \"" + runScript;


            ArrayList outputAndErrLines = this.egUtil.getSyncExecOutputLinesForPSCommand(command);
            // Script errors go only to standard error and do not stop parsing.
            ArrayList errLines = (ArrayList) outputAndErrLines.get(1);
            if (errLines != null && errLines.size() > 0) {
                System.err.println("[SBOVidCalQlityTest]: Error occured in SBOVidCalQlityTest" + errLines);
            }
            ArrayList outLines = (ArrayList) outputAndErrLines.get(0);
            // With no output, no measures are added this period, and the detail lists stay empty.
            if (outLines == null || outLines.size() == 0) {
                System.err.println("[SBOVidCalQlityTest]: No SBOVidCalQlityTest information found");
                return;
            }

            for (int idx = 0; idx < outLines.size(); idx++) {
                String outStr = (String) outLines.get(idx);
                // A ReadFile: line names the data files the script read. If that text matches the
                // value last seen for this reportingName, ignoring case, the loop stops: no later
                // lines are parsed, and the twelve measures added below stay 0.0.
                if (outStr.startsWith("ReadFile:")) {
                    outStr = outStr.substring("ReadFile:".length());
                    try {
                        if (readingFile.containsKey(reportingName) && ((String) readingFile.get(reportingName)).equalsIgnoreCase(outStr.trim())) {
                            logToErrorFile("INFO", entity, "[" + reportingName + "]No latest sessions are availble in this measure period");
                            break;
                        } else {
                            readingFile.put(reportingName, outStr.trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Splits the names on commas and logs each one for which HowOldIsLatestFile
                    // returns a positive value.
                    ArrayList<String> measuresStr = Outils.mytokens(outStr, ",");
                    if (measuresStr != null && measuresStr.size() > 0) {
                        for (int i = 0; i < measuresStr.size(); i++) {
                            String readingDataStr = measuresStr.get(i).toString();
                            // The cast applies to measurePeriod before the division, so 300000 ms
                            // is passed as 300 seconds by integer division.
                            int secnd_Old = Outils.HowOldIsLatestFile(readingDataStr, (int) measurePeriod / 1000);
                            if (secnd_Old > 0) {
                                logToErrorFile("INFO", entity, "[" + reportingName + "]Reading data from " + outStr + " and the data is " + secnd_Old + " measurement old");
                            }
                        }
                    }

                }
                // Values are taken only when exactly 12 tilde-separated tokens follow; any other
                // count leaves all twelve at 0.0.
                if (outStr.startsWith("measures~")) {
                    String tempStr = outStr.substring("measures~".length()).trim();
                    StringTokenizer st = new StringTokenizer(tempStr, "~");
                    if (st.countTokens() == 12) {
                        faildCalsrrpt = Outils.toDouble(st.nextToken().trim());
                        faildCalsrrptMP = Outils.toDouble(st.nextToken().trim());
                        GoodCalsrrpt = Outils.toDouble(st.nextToken().trim());
                        GoodCalsrrptMP = Outils.toDouble(st.nextToken().trim());
                        IncdtOdffldkCalsrrpt = Outils.toDouble(st.nextToken().trim());
                        IncdtOdffldkCalsrrptMP = Outils.toDouble(st.nextToken().trim());
                        poorCalVolrrpt = Outils.toDouble(st.nextToken().trim());
                        poorCalVolrrptMP = Outils.toDouble(st.nextToken().trim());
                        longCalVolrrpt = Outils.toDouble(st.nextToken().trim());
                        longCalVolrrptMP = Outils.toDouble(st.nextToken().trim());
                        avgDuration = Outils.toDouble(st.nextToken().trim());
                        avgDurationMP = Outils.toDouble(st.nextToken().trim());
                    }
                }

                // Each detail line goes to at most one list, chosen by the first matching prefix,
                // and the prefix is removed; any further ~ separators stay in the stored text.
                if (outStr.startsWith("#poorcalsdd~")) {
                    String ddStr = outStr.substring("#poorcalsdd~".length());
                    poorcalddlist.add(ddStr);
                } else if (outStr.startsWith("#faildcaldd~")) {
                    String ddStr = outStr.substring("#faildcaldd~".length());
                    faildcalddlist.add(ddStr);
                } else if (outStr.startsWith("#longcalsdd~")) {
                    String ddStr = outStr.substring("#longcalsdd~".length());
                    longcalddlist.add(ddStr);
                } else if (outStr.startsWith("#bandwidhtuseddd~")) {
                    String ddStr = outStr.substring("#bandwidhtuseddd~".length());
                    Bandwithusageddlist.add(ddStr);
                } else if (outStr.startsWith("##currentcals")) {
                    String ddStr = outStr.substring("##currentcals".length());
                    currentcalsddlist.add(ddStr);
                } else if (outStr.startsWith("##conferencedd")) {
                    String ddStr = outStr.substring("##conferencedd~".length());
                    orgnizedCnferenddlist.add(ddStr);
                }
            }

            // Added in the same order the values are read from the measures~ line, one Double
            // each, so both orders must change together.
            measures.add(new Double(faildCalsrrpt));
            measures.add(new Double(faildCalsrrptMP));
            measures.add(new Double(GoodCalsrrpt));
            measures.add(new Double(GoodCalsrrptMP));
            measures.add(new Double(IncdtOdffldkCalsrrpt));
            measures.add(new Double(IncdtOdffldkCalsrrptMP));
            measures.add(new Double(poorCalVolrrpt));
            measures.add(new Double(poorCalVolrrptMP));
            measures.add(new Double(longCalVolrrpt));
            measures.add(new Double(longCalVolrrptMP));
            measures.add(new Double(avgDuration));
            measures.add(new Double(avgDurationMP));
            addNewMeasure(measures);

        } catch (Exception exp) {
            logToErrorFile("ERROR", entity, "[" + reportingName + "]Error occured " + exp);

        }
    }

}
