/*
 * Runs a PowerShell script once per measure period, turns its output lines into twelve numeric
 * measures and six lists of detail rows, and reports the measures through addNewMeasure.
 * computeMeasures first resolves O365_domain if it is still unset, then calls
 * processSkypeUserSession, then runs the script. The detail lists are public fields that
 * SBOAppshrngQltyTest_DD reads, so computeMeasures must fill them before the _DD upload methods
 * run. readingFile keeps, for each reportingName, the last file list the script reported, so the
 * same list reported again on a later run can be detected.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SBOAppshrngQltyTest extends SBOBaseTest {
    /**
     * Detail rows for the _DD class, stored with their tag removed; each run replaces every list
     * with a new one once the domain check passes.
     */
    public ArrayList faildcalddlist;
    public ArrayList poorcalddlist;
    public ArrayList longcalddlist;
    public ArrayList orgnizedCnferenddlist;
    public ArrayList currentcalsddlist;
    public ArrayList Bandwithusageddlist;
    /**
     * Lasts across computeMeasures calls: maps reportingName to the trimmed text after the last
     * ReadFile: prefix.
     */
    public HashMap readingFile = new HashMap();
    O365Util util = O365Util.getInstance();
    String O365_domain = "";

    public SBOAppshrngQltyTest(String[] arg) {
        super(arg);
        setMeasureCount(this.measureCount);
        this.needAgentlessDD = true;
        this.O365_domain = "";
    }

    @Override
    public void computeMeasures(Hashtable h) {
        try {
            // The lookup runs only while the domain is unset. A blank result logs an error and
            // skips this run, and because that happens before the lists are rebuilt, the previous
            // run's detail lists stay in place.
            if (this.O365_domain == null || this.O365_domain.equals("")) {
                this.O365_domain = this.util.getInitialDomain(this.SBOUserName, this.SBOPwd, this.domainUser, this.domainPwd, this.domainName, this.proxyUsr, this.proxyPass, this.proxyHst, this.proxyPrt);
                if (this.O365_domain.length() == 0) {
                    logToErrorFile("ERROR", this.entity, "SBOAppshrngQltyTest - Please check the o365 credentials");
                    return;
                }
            }
            processSkypeUserSession();
            ArrayList ret = new ArrayList();
            // Each value stays 0 and is reported as 0 unless a measures~ line with twelve tokens
            // arrives.
            double lydur=0,lcach=0,lcalms=0,lccont=0,lcaud=0,lcvdo=0,lcapply=0,lcppt=0,lcotr=0,lcdprtrmtdcl=0,lvid=0,lvidsz=0;
            this.faildcalddlist = new ArrayList();
            this.poorcalddlist = new ArrayList();
            this.longcalddlist = new ArrayList();
            this.orgnizedCnferenddlist=new ArrayList();
            this.currentcalsddlist=new ArrayList();
            this.Bandwithusageddlist=new ArrayList();
            // The quoted script path is followed by reportingName and longCalsLimit as plain
            // arguments; with install dir C:\eg the command starts powershell.exe
            // "C:\eg\lib\SBOAppShrngQlty.ps1".
            String pCmd = "powershell.exe \"" + (EgInstallInfo.getInstallDir() + "\\lib\\SBOAppShrngQlty.ps1\" " + this.reportingName + " " + this.longCalsLimit);
            if (EgMainAgent.isPSSignedScriptEnabled)
            	pCmd = "powershell.exe \"" + (EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/SBOAppShrngQlty.ps1\" " + this.reportingName + " " + this.longCalsLimit);
            // As used here, index 0 holds the output lines and index 1 holds error lines; error
            // lines are only printed, and parsing goes on if there is output.
            ArrayList ret1 = this.egUtil.getSyncExecOutputLinesForPSCommand(pCmd);
            ArrayList<String> outCmd = (ArrayList) ret1.get(1);
            if (outCmd != null && outCmd.size() > 0) {
                System.err.println("[SBOAppshrngQltyTest]: Error occured in SBOAppshrngQltyTest" + outCmd);
            }
            ArrayList<String> outCmd2 = (ArrayList) ret1.get(0);
            if (outCmd2 == null || outCmd2.size() == 0) {
                System.err.println("[SBOAppshrngQltyTest]: No SBOAppshrngQltyTest information found");
                return;
            }
            for (int i = 0; i < outCmd2.size(); i++) {
                StringTokenizer st;
                String out = outCmd2.get(i);
                // This branch is outside the else-if chain, so the stripped text is still tested
                // against the prefixes below.
                if (out.startsWith("ReadFile:")) {
                    out =out.substring("ReadFile:".length());
                    try {
                        // A file list that matches the stored one, compared trimmed and ignoring
                        // case, means no new data. The break ends the scan, so later lines are not
                        // parsed, and the measures keep whatever was read before it.
                        if (this.readingFile.containsKey(this.reportingName) && ((String) this.readingFile.get(this.reportingName)).equalsIgnoreCase(out.trim())) {
                            logToErrorFile("INFO", this.entity, "[" + this.reportingName + "]No latest sessions are availble in this measure period");
                            break;
                        }
                        this.readingFile.put(this.reportingName, out.trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ArrayList<String> mfiles = Outils.mytokens(out, ",");
                    if (mfiles != null && mfiles.size() > 0) {
                        for (int us = 0; us < mfiles.size(); us++) {
                            // measurePeriod is cast to int and divided by 1000, so 300000 passes
                            // 300; a positive result is logged, naming the whole list rather than
                            // the single file.
                            int miss = Outils.HowOldIsLatestFile(mfiles.get(us).toString(), ((int) this.measurePeriod) / 1000);
                            if (miss > 0) {
                                logToErrorFile("INFO", this.entity, "[" + this.reportingName + "]Reading data from " + out + " and the data is " + miss + " measurement old");
                            }
                        }
                    }
                }
                if (out.startsWith("measures~")) {
                    out = out.substring("measures~".length()).trim();
                    st = new StringTokenizer(out, "~");
                    // Lines with any other token count are ignored, and if several valid lines
                    // arrive the last one wins; measures~1~2~3~4~5~6~7~8~9~10~11~12 sets lydur to
                    // 1 and lvidsz to 12.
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
                    this.poorcalddlist.add(out);
                } else if (out.startsWith("#faildcaldd~")) {
                    out = out.substring("#faildcaldd~".length());
                    this.faildcalddlist.add(out);
                } else if (out.startsWith("#longcalsdd~"))
                {
                    out = out.substring("#longcalsdd~".length());
                    this.longcalddlist.add(out);
                } 
                else if (out.startsWith("#bandwidhtuseddd~"))
                {
                    out = out.substring("#bandwidhtuseddd~".length());
                    this.Bandwithusageddlist.add(out);
                } 
                else if (out.startsWith("##currentcals"))
                {
                    out = out.substring("##currentcals".length());
                    this.currentcalsddlist.add(out);
                } 
                else if (out.startsWith("##conferencedd"))
                {
                    out = out.substring("##conferencedd~".length());
                    this.orgnizedCnferenddlist.add(out);
                } 
            }
            // Each measure's position here follows its token order on the measures~ line.
            ret.add(new Double(lydur));//1
            ret.add(new Double(lcach));//2
            ret.add(new Double(lcalms));//3
            ret.add(new Double(lccont));//4
            ret.add(new Double(lcaud));//5
            ret.add(new Double(lcvdo));//6
            ret.add(new Double(lcapply));//7
            ret.add(new Double(lcppt));//8
            ret.add(new Double(lcotr));//9
            ret.add(new Double(lcdprtrmtdcl));//10
            ret.add(new Double(lvid));//11
            ret.add(new Double(lvidsz));//12
            addNewMeasure(ret);
        } catch (Exception e1) {
            logToErrorFile("ERROR", this.entity, "[" + this.reportingName + "]Error occured " + e1);
        }
    }
}
