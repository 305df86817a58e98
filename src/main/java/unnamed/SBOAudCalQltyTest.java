/*
 * Runs the SBOAudCalQuality.ps1 PowerShell script for one reportingName and long-call limit,
 * parses its lines into twelve numeric measures plus six tagged detail lists, and reports the
 * measures with addNewMeasure. Before the script runs, computeMeasures resolves O365_domain once
 * through getInitialDomain and calls processSkypeUserSession. SBOAudCalQltyTest_DD reads the
 * public lists after each run, so they must be refilled here first. readingFile carries the last
 * reported file list per reportingName from one run to the next.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SBOAudCalQltyTest extends SBOBaseTest {
    /**
     * Rebuilt on every run after the domain check and filled with the text that follows each tag.
     */
    public ArrayList faildcalddlist;
    public ArrayList poorcalddlist;
    public ArrayList longcalddlist;
    public ArrayList orgnizedCnferenddlist;
    public ArrayList currentcalsddlist;
    public ArrayList Bandwithusageddlist;
    /**
     * Created once per instance, so entries from earlier runs remain for comparison.
     */
    public HashMap readingFile = new HashMap();
    O365Util util = O365Util.getInstance();
    String O365_domain = "";

    public SBOAudCalQltyTest(String[] arg) {
        super(arg);
        setMeasureCount(measureCount);
        needAgentlessDD = true;
        this.O365_domain = "";
    }

    @Override
    public void computeMeasures(Hashtable h) {
        try {
            // The domain lookup is skipped once a value is stored. An empty result logs an error
            // and returns before the lists are reset, so any earlier detail lists remain visible
            // to the _DD class.
            if (O365_domain == null || O365_domain.equals("")) {
                O365_domain = util.getInitialDomain(SBOUserName, SBOPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
                if (O365_domain.length() == 0) {
                    logToErrorFile("ERROR", entity, "SBOAudCalQltyTest - Please check the o365 credentials");
                    return;
                }
            }
            processSkypeUserSession();
            ArrayList ret = new ArrayList();
            // These defaults are what gets reported when no valid measures~ line is seen.
            double lydur=0,lcach=0,lcalms=0,lccont=0,lcaud=0,lcvdo=0,lcapply=0,lcppt=0,lcotr=0,lcdprtrmtdcl=0,lvid=0,lvidsz=0;
            this.faildcalddlist = new ArrayList();
            this.poorcalddlist = new ArrayList();
            this.longcalddlist = new ArrayList();
            this.orgnizedCnferenddlist=new ArrayList();
            this.currentcalsddlist=new ArrayList();
            this.Bandwithusageddlist=new ArrayList();
            String pCmd = "powershell.exe \"" + (EgInstallInfo.getInstallDir() + "\\lib\\SBOAudCalQuality.ps1\" " + reportingName + " " + longCalsLimit);
            // With signed scripts enabled, the script path moves under bin/PSSignedScripts/lib;
            // the two arguments stay the same.
            if (EgMainAgent.isPSSignedScriptEnabled) {
                pCmd = "powershell.exe \"" + (EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/SBOAudCalQuality.ps1\" " + reportingName + " " + longCalsLimit);
            }
            ArrayList ret1 = egUtil.getSyncExecOutputLinesForPSCommand(pCmd);
            // Lines at index 1 are only printed to stderr; the run stops only if index 0 holds no
            // lines.
            ArrayList<String> outCmd = (ArrayList) ret1.get(1);
            if (outCmd != null && outCmd.size() > 0) {
                System.err.println("[SBOAudCalQltyTest]: Error occured in SBOAudCalQltyTest" + outCmd);
            }
            ArrayList<String> outCmd2 = (ArrayList) ret1.get(0);
            if (outCmd2 == null || outCmd2.size() == 0) {
                System.err.println("[SBOAudCalQltyTest]: No SBOAudCalQltyTest information found");
                return;
            }
            for (int i = 0; i < outCmd2.size(); i++) {
                StringTokenizer st;
                String out = outCmd2.get(i);
                // The stripped text falls through to the checks below, because this if is separate
                // from the else-if chain.
                if (out.startsWith("ReadFile:")) {
                    out =out.substring("ReadFile:".length());
                    try {
                        // If the trimmed list matches the stored one, ignoring case, the break
                        // skips every remaining line; any measures not yet parsed are reported as
                        // 0.
                        if (this.readingFile.containsKey(reportingName) && ((String) readingFile.get(reportingName)).equalsIgnoreCase(out.trim())) {
                            logToErrorFile("INFO", entity, "[" + reportingName + "]No latest sessions are availble in this measure period");
                            break;
                        }
                        readingFile.put(reportingName, out.trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ArrayList<String> mfiles = Outils.mytokens(out, ",");
                    if (mfiles != null && mfiles.size() > 0) {
                        for (int us = 0; us < mfiles.size(); us++) {
                            // Example: with measurePeriod 60000 the second argument is 60; each
                            // file in the comma-separated list is checked, and each positive
                            // result writes one log entry.
                            int miss = Outils.HowOldIsLatestFile(mfiles.get(us).toString(),((int) measurePeriod) / 1000);
                            if (miss > 0) {
                                logToErrorFile("INFO", entity, "[" + reportingName + "]Reading data from " + out + " and the data is " + miss + " measurement old");
                            }
                        }
                    }
                }
                if (out.startsWith("measures~")) {
                    out = out.substring("measures~".length()).trim();
                    st = new StringTokenizer(out, "~");
                    // Exactly twelve tokens are required; a line with eleven or thirteen tokens
                    // leaves the values unchanged.
                    if (st.countTokens() == 12) {
                    	lydur = Outils.toDouble(st.nextToken().trim());
                        lcach = Outils.toDouble(st.nextToken().trim());
                        lcalms = Outils.toDouble(st.nextToken().trim());
                        lccont = Outils.toDouble(st.nextToken().trim());
                        lcaud = Outils.toDouble(st.nextToken().trim());
                        lcvdo = Outils.toDouble(st.nextToken().trim());
                        lcapply = Outils.toDouble(st.nextToken().trim());
                        lcppt = Outils.toDouble(st.nextToken().trim());
                        lcotr = Outils.toDouble(st.nextToken().trim());
                        lcdprtrmtdcl = Outils.toDouble(st.nextToken().trim());
                        lvid = Outils.toDouble(st.nextToken().trim());
                        lvidsz = Outils.toDouble(st.nextToken().trim());
                    }
                } else if (out.startsWith("#poorcalsdd~")) {
                    out = out.substring("#poorcalsdd~".length());
                    poorcalddlist.add(out);
                } else if (out.startsWith("#faildcaldd~")) {
                    out = out.substring("#faildcaldd~".length());
                    faildcalddlist.add(out);
                } else if (out.startsWith("#longcalsdd~")) {
                    out = out.substring("#longcalsdd~".length());
                    longcalddlist.add(out);
                } else if (out.startsWith("#bandwidhtuseddd~")) {
                    out = out.substring("#bandwidhtuseddd~".length());
                    Bandwithusageddlist.add(out);
                } else if (out.startsWith("##currentcals")) {
                    out = out.substring("##currentcals".length());
                    currentcalsddlist.add(out);
                } else if (out.startsWith("##conferencedd")) {
                    out = out.substring("##conferencedd~".length());
                    orgnizedCnferenddlist.add(out);
                }
            }

            // These twelve values are added in the same order the tokens appear.
            ret.add(new Double(lydur)); //1
            ret.add(new Double(lcach)); //2
            ret.add(new Double(lcalms)); //3
            ret.add(new Double(lccont)); //4
            ret.add(new Double(lcaud)); //5
            ret.add(new Double(lcvdo)); //6
            ret.add(new Double(lcapply)); //7
            ret.add(new Double(lcppt)); //8
            ret.add(new Double(lcotr)); //9
            ret.add(new Double(lcdprtrmtdcl)); //10
            ret.add(new Double(lvid)); //11
            ret.add(new Double(lvidsz)); //12
            addNewMeasure(ret);
        } catch (Exception e1) {
            // Any failure, including one from the command, the casts or parsing, is logged here,
            // and no measure is added for this run.
            logToErrorFile("ERROR", entity, "[" + reportingName + "]Error occured " + e1);
        }
    }
}
