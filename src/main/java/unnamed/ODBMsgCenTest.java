/*
 * Collects Message Center entries per mailbox from a PowerShell script and turns them into one
 * count per mailbox plus a Summary total. The constructor reads the credential and proxy
 * parameters and builds a run-as prefix. computeMeasures then applies the proxy settings at most
 * once, resolves the tenant's initial domain, runs the script and parses its stdout into rows. The
 * rows are grouped by mailbox in MessageCenter_DD, which freeTest empties at the start of each
 * run. The detail class reads that map afterwards, together with MsgCmuntionsCmprng.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class ODBMsgCenTest extends GenericTest {
    /**
     * Parameter values are read in the constructor. A value of none in the proxy host or port
     * turns off the proxy step, and none in any domain field turns off the run-as wrapper.
     */
    String O365_user="", password="", proxyUsr="", proxyPass="", domainUser="", domainPwd="", domainName="", proxyHst="", proxyPrt="", runAs;
    double lic=0;

    /**
     * This separator is shared by every instance. It is filled from the agent's tester info the
     * first time a constructor finds it empty, and it separates the columns of each detail row.
     */
    public static String fieldSep = new String("");

    String External;

    EgUtilities egUtil = EgUtilities.createInstance();
    StringTokenizer st;
    /**
     * Maps a mailbox name to the separator-joined rows parsed for it in the current run.
     */
    HashMap MessageCenter_DD = new HashMap();
    /**
     * Kept across runs: the detail class stores, per mailbox, the start-time-plus-subject keys it
     * reported, so later runs can skip repeated messages.
     */
    Hashtable MsgCmuntionsCmprng = new Hashtable();
    O365Util util = O365Util.getInstance();

    /**
     * The initial domain is cached here and looked up only while empty, so a successful lookup is
     * reused by later runs.
     */
    String O365_domain = "";

    public ODBMsgCenTest(String[] cmdlineArgs)
    {
        super(cmdlineArgs);
        setMeasureCount(measureCount);

        isNewDynamicInfoTest = true;
        needAgentlessDD = true;

        if( fieldSep.length() == 0 ){
            EgTesterInfo info = new EgTesterInfo("agent");
            fieldSep = info.getDDSeparator1();
        }
        O365_domain = "";
        this.O365_user=getValueForParam("O365_User_Name");
        this.password=getValueForParam("O365_Password");  
        this.proxyUsr=getValueForParam("Proxy_User_Name");
        this.proxyPass=getValueForParam("Proxy_Password");
        this.domainUser=getValueForParam("Domain_User_Name");
        this.domainPwd=getValueForParam("Domain_Password");
        this.domainName=getValueForParam("Domain_Name");
        this.proxyHst=getValueForParam("Proxy_Host");
        this.proxyPrt=getValueForParam("Proxy_Port");
       
        // Builds a prefix that runs powershell under the domain account through eGRunAS.exe, with
        // the password passed through EgCrypt.oldencrypt. It is used only when all three domain
        // values are non-empty and not none.
        runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";
    }

    public void computeMeasures(Hashtable parms) 
    {
        // Drops the previous run's rows before any early return, so the detail class never sees
        // entries from an older run.
        freeTest();
        // Look-back window in minutes, negated for the script. For example, a measurePeriod of
        // 300000 ms gives 300000 / 60000 = 5, which is passed as -5.
        int tsdur = -1 * ((int) measurePeriod / (1000 * 60));
        try {
            HashSet o365Mailbox = new HashSet();

            // Validating credentials begin
            String tempCMD = "";
            // The proxy script runs only when both host and port are set. It runs at most once per
            // process, because the static O365Util.isFrstRunIE flag is cleared right after it.
            if (!this.proxyHst.equalsIgnoreCase("none") && !this.proxyPrt.equalsIgnoreCase("none") && O365Util.isFrstRunIE) {
                String proxyScript = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + this.proxyHst + ":" + this.proxyPrt;
                tempCMD = "powershell.exe \"" + proxyScript;
                if (this.domainUser.length()>0 && this.domainPwd.length()>0 && this.domainName.length()>0 && !this.domainUser.equalsIgnoreCase("none") && !this.domainPwd.equalsIgnoreCase("none") && !this.domainName.equalsIgnoreCase("none")) {
                    tempCMD = runAs + " \"-file " + proxyScript + "\"";
                }
                egUtil.getSyncExecOutputLinesForPSCommand(tempCMD);
                O365Util.isFrstRunIE = false;
            }
            if (this.O365_domain == null || this.O365_domain.equals("")) {
                // An empty domain means the credentials could not be used. The run then stops
                // without measures, and the lookup is retried on the next run.
                this.O365_domain = util.getInitialDomain(this.O365_user, this.password, this.domainUser, this.domainPwd, this.domainName, this.proxyUsr, this.proxyPass, this.proxyHst, this.proxyPrt);

                if (this.O365_domain.length() == 0) {
                    logToErrorFile("ERROR", entity, "ODBMsgCenTest" + " - " + "Please check the o365 credentials");
                    return;
                }
            }
            // Validating credentials end

            String msgCenScript = EgInstallInfo.getInstallDir() + "\\lib\\ODBMsgCenter.ps1\" " + this.O365_user + " " + O365Util.O365Encrypt(this.password) + " " + this.proxyUsr + " " + O365Util.O365Encrypt(this.proxyPass)+ " "+ tsdur + "#" + this.proxyHst + ":" + this.proxyPrt;
            // Signed-script mode points to the copy under bin/PSSignedScripts with the same
            // arguments. In both forms, tsdur and proxy host:port are joined by #.
            if (EgMainAgent.isPSSignedScriptEnabled) {
                msgCenScript = EgInstallInfo.getInstallDir() + "/bin/" + "PSSignedScripts/lib/ODBMsgCenter.ps1 " + this.O365_user + " " + O365Util.O365Encrypt(this.password) + " " + this.proxyUsr + " " + O365Util.O365Encrypt(this.proxyPass)+ " "+ tsdur + "#" + this.proxyHst + ":" + this.proxyPrt;
            }
            tempCMD = "powershell.exe \""+msgCenScript;
            // Uses the same run-as condition as the proxy step: all three domain values must be
            // non-empty and not none.
            if(this.domainUser.length()>0 && this.domainPwd.length()>0 && this.domainName.length()>0 && !this.domainUser.equalsIgnoreCase("none") && !this.domainPwd.equalsIgnoreCase("none") && !this.domainName.equalsIgnoreCase("none")){
                tempCMD = runAs + " \"-file " + msgCenScript + "\"";
            }

            ArrayList o365Output = egUtil.getSyncExecOutputLinesForPSCommand(tempCMD);
            // The result is expected as two lists, stdout lines at index 0 and error lines at
            // index 1. Any other shape ends the run without measures.
            if (o365Output == null || o365Output.size() != 2) {
                return;
            }
            ArrayList errDetails = (ArrayList) o365Output.get(1);
            // Script errors are only printed; parsing still goes on with whatever stdout returned.
            if (errDetails != null && (errDetails.size() > 0)) {
                System.err.println("[ODBMsgCenTest]" + ": Error occured in powershell script" + errDetails);
            }
            ArrayList all365Lines = (ArrayList) o365Output.get(0);

            if (all365Lines == null || all365Lines.size() == 0) {
                System.err.println("[ODBMsgCenTest]" + ": No Mailbox details found");
                return;
            }
            
            String currentLine = "";
            Iterator it = all365Lines.iterator();
            ArrayList msageLst = new ArrayList();
            ArrayList ddLnLst = new ArrayList();
            ArrayList ddLnMsgeLst = new ArrayList();

            String msageline = "";
            int msageflag = 0;
            StringBuffer sb = new StringBuffer();
            
            // Stdout is a stream of markers. Each ##DDLINE## line holds the leading fields of one
            // entry, each ##msage## line starts that entry's message text, and unmarked lines are
            // appended to the current message until the next marker.
            while (it.hasNext()) {
                String line= (String) it.next();

                // Log how old the data read from the listed files is
                 if(line.startsWith("ReadFile:" )){
                    // Each comma-separated file is checked for age against the period in seconds,
                    // and a positive age is logged as information. The ReadFile text then falls
                    // through and is appended to the current message buffer.
                    line= line.substring("ReadFile:".length());
                    ArrayList NewLogFle = util.mytokens(line,",");
                   
                    if(NewLogFle != null && NewLogFle.size() > 0){
                        for(int iL=0;iL<NewLogFle.size();iL++){
                            int age = util.HowOldIsLatestFile(NewLogFle.get(iL).toString(), (int) measurePeriod/1000);
                            if(age > 0){
                                logToErrorFile("INFO", entity, "[" + reportingName + "]" + "Reading data from " +line + " and the data is " + age + " measurement old");
                            }
                        }
                    }
                }

                if(line.startsWith("##DDLINE##")){
                    // The +1 skips one character after the marker before trimming, so a line
                    // holding only the marker throws and ends the run in the catch.
                    line = line.substring("##DDLINE##".length()+1).trim();
                    ddLnLst.add(line);
                    line="";
                }
                if(line.startsWith("##msage##")){
                    // The buffer opened before the first ##msage## marker is never stored, so text
                    // before that marker is dropped. Each later marker stores the finished
                    // message.
                    if(msageflag == 1) {
                        msageLst.add(sb);
                    }
                    sb = new StringBuffer();
                    line = line.substring("##msage##".length()+1).trim();
                    sb.append(line);
                    line="";
                    msageflag =1;
                }

                // After a marker line, line has been cleared, so this append adds nothing; only
                // unmarked lines extend the message.
                sb.append(line);
            }
            // The last message has no following marker, so it is stored here. With no marker at
            // all, this stores the initial buffer as the single entry.
            msageLst.add(sb);

            // Entries are paired by position, the nth DD line with the nth message. If the counts
            // differ, nothing is parsed and no measures are added.
            if (msageLst.size() == ddLnLst.size()){
                for(int i=0;i<msageLst.size();i++){
                   String ddln = (String) ddLnLst.get(i);
                   ddLnMsgeLst.add(ddln.concat(msageLst.get(i).toString()));
                }
                for(int i=0; i<ddLnMsgeLst.size(); i++){
                    currentLine = (String) ddLnMsgeLst.get(i);

                    if(currentLine.startsWith("Messagecenter")){
                        // The -1 limit keeps trailing empty fields so the 11 columns stay in
                        // place. A row with fewer than 11 fields throws, and the outer catch logs
                        // the error.
                        String[] splitRow = currentLine.split("~!~", -1);
                        String msgId      = splitRow[0].trim();
                        String mailBox    = splitRow[1].trim();
                           mailBox= (mailBox.isEmpty()?"-":mailBox);
                        String start_time = splitRow[2].trim();
                            start_time= (start_time.isEmpty()?"-":start_time);
                        String end_time   = splitRow[3].trim();
                            end_time= (end_time.isEmpty()?"-":end_time);
                        String mdifid     = splitRow[4].trim();
                            mdifid= (mdifid.isEmpty()?"-":mdifid);
                        String subject    = splitRow[5].trim();
                            subject= (subject.isEmpty()?"-":subject);
                        String msg_type   = splitRow[6].trim();
                            msg_type= (msg_type.isEmpty()?"-":msg_type);    
                        String msg_cat    = splitRow[7].trim();
                            msg_cat= (msg_cat.isEmpty()?"-":msg_cat);    
                        String lastmod_time   = splitRow[8].trim();
                            lastmod_time= (lastmod_time.isEmpty()?"-":lastmod_time);    
                        String added_time = splitRow[9].trim();
                            added_time= (added_time.isEmpty()?"-":added_time);    
                        String msg = splitRow[10].trim();
                            // A message beginning with < gets The prepended. Every empty field
                            // becomes -, so each column of the detail row has text.
                            if(msg.startsWith("<")){
                                msg ="The " + msg;
                            }
                            msg= (msg.isEmpty()?"-":msg);

                        o365Mailbox.add(mailBox);
                        
                        // Column order is start, end, id, message, subject, type, category, last
                        // modified, added. The detail class keys on columns 0 and 4.
                        String Msgline = start_time+fieldSep+end_time+fieldSep+mdifid+fieldSep+msg+fieldSep+subject+fieldSep+msg_type+fieldSep+msg_cat+fieldSep+lastmod_time+fieldSep+added_time;
                        
                        if(MessageCenter_DD.containsKey(mailBox)){
                            ((ArrayList)MessageCenter_DD.get(mailBox)).add(Msgline);
                        }else{
                            ArrayList mailInfo = new ArrayList();
                            mailInfo.add(Msgline);
                            MessageCenter_DD.put(mailBox,mailInfo);
                        }
                    }
                }

                double activities = 0;
                // Each mailbox yields one measure, its row count, and Summary gets their sum. For
                // example, mailboxes with 2 and 3 rows give a Summary of 5.
                if(o365Mailbox != null && o365Mailbox.size() > 0){
                    double all_activities = 0;
                    Iterator mbxActs=o365Mailbox.iterator();                      
                    while(mbxActs.hasNext()){
                        String mbx=mbxActs.next().toString().trim();
                        activities = 0;                         
                        if(MessageCenter_DD.containsKey(mbx)){
                            activities = ((ArrayList)MessageCenter_DD.get(mbx)).size();
                        }
                        ArrayList mbxMes=new ArrayList();
                        mbxMes.add(new Double(activities));
                        all_activities=all_activities+activities;
                        addNewMeasure(mbx,mbxMes);
                    }
                    ArrayList allMailboxInfo = new ArrayList();
                     allMailboxInfo.add(new Double(all_activities));
                    addNewMeasure("Summary",allMailboxInfo); 
                }else if(o365Mailbox.size() == 0){
                    ArrayList allMailboxInfo = new ArrayList();
                    allMailboxInfo.add(new Double(0));
                    allMailboxInfo.add(new Double(0));
                    addNewMeasure("Summary",allMailboxInfo);
                }
            }          
        }
        catch(Exception ex) {
            ex.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured in ODBMsgCenTest " + ex);
        }
    }
    public void freeTest() {
        // Called at the start of each computeMeasures run, so the map holds only the current run's
        // rows.
        MessageCenter_DD = new HashMap();
    }
}
