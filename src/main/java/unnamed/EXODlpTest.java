/*
 * Collects DLP counts and detail rows for one reporting name by running a PowerShell script and
 * parsing its prefixed output lines. Each computeMeasures call clears the detail lists, looks up
 * the domain once and caches it, calls getUnifiedBasedCSV, and then runs the script with the
 * reporting name and prevRepDlp. Prefixed lines fill three measures, the rows in dlpDet_dd and the
 * sender and receiver strings in UniqSndRec, which EXODlpTest_DD reads.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * @Description : This is test is used for collecting Dlp information
 */
public class EXODlpTest extends EXOBaseTest {

    /**
     * UniqSndRec holds the joined senders at index 0 and the joined receivers at index 1.
     * prevRepDlp starts as none and is replaced by any LastDate line, so the next run passes the
     * newer date to the script.
     */
    Hashtable UserType_ht = new Hashtable();    ArrayList dlpDet_dd = new ArrayList();    ArrayList UniqSndRec = new ArrayList();    EgUtilities egUtil = EgUtilities.createInstance();     O365Util util = O365Util.getInstance();    String O365_domain = "";    String prevRepDlp = "none";        

    public EXODlpTest(String[] args) {
        super(args);
        this.setMeasureCount(measureCount);
        this.needAgentlessDD = true;
        O365_domain = "";       
    }

    @Override
    public void computeMeasures(Hashtable ht) {

        // freetest runs first, so an early return still leaves the diagnosis lists empty rather
        // than holding the previous run's rows.
        freetest();
        try{
            // The lookup runs only while O365_domain is empty, so one success is reused by every
            // later run. An empty result ends the run with no measures.
            if (O365_domain == null || O365_domain.equals("")) {
                O365_domain = util.getInitialDomain(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
                if (O365_domain.length() == 0) {
                    logToErrorFile("ERROR", entity, "EXODlpTest - Please check the o365 credentials");
                    return;
                }
            }
            getUnifiedBasedCSV();
        
            // The quote after the script name pairs with the one added below, so the reporting
            // name and date follow as two arguments. For example, with reportingName rpt on a
            // first run the command becomes powershell.exe "<install>\lib\EXODlpDetails.ps1"  rpt
            // none.
            String pwshcommand = EgInstallInfo.getInstallDir() + "\\lib\\EXODlpDetails.ps1\"  " + reportingName + "  " + prevRepDlp;        
            if (EgMainAgent.isPSSignedScriptEnabled) {
                   pwshcommand = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/EXODlpDetails.ps1\"  " + reportingName + "  " + prevRepDlp;
            }
            pwshcommand = "powershell.exe \"" + pwshcommand ;         
            ArrayList scriptOutput = egUtil.getSyncExecOutputLinesForPSCommand(pwshcommand);  
            // The result must hold exactly two lists, with output lines at index 0 and errors at
            // index 1. Any other shape ends the run with no measures.
            if ((scriptOutput == null) || (scriptOutput.size() != 2)) {
                return;
            }
            // print the script errors
            ArrayList errorList = (ArrayList) scriptOutput.get(1);
            if ((errorList != null) && (errorList.size() > 0)) {
                System.err.println("[EXODlpTest]: Error occured in powershell script " + errorList);
            }
                   
            ArrayList lines = (ArrayList) scriptOutput.get(0);   
            if( lines == null || lines.size() == 0){
                System.out.println("[EXODlpTest]: No DLP information found");
                return;
            }
            
            String eSender = "";
            String eReceiver = "";

            ArrayList list = new ArrayList();
            // Some branches reassign msg to its stripped remainder, and later checks test that new
            // value rather than the original line.
            for (int i = 0 ; i < lines.size() ; i++) {              
                 String msg  = (String) lines.get(i);
                 if (msg.startsWith("ReadFile:")) {
                      msg = msg.substring(("ReadFile:").length());
                      ArrayList readFile = util.mytokens(msg, ",");
                      if (readFile != null && readFile.size() > 0) {
                          for (int j = 0; j < readFile.size(); j++) {
                               // The cast happens before the division, so a 300000 ms period
                               // becomes 300. A positive age is logged, and the message names the
                               // whole ReadFile list.
                               int age = util.HowOldIsLatestFile(readFile.get(j).toString(), (int) measurePeriod / 1000);
                               if (age > 0) {
                                    logToErrorFile("INFO", entity, "[" + reportingName + "]Reading data from " + msg + " and the data is " + age + " measurement old");
                               }
                          }                           
                       }
                 }  
                 // The line carries ~-separated triples, and the loop keeps the last one. For
                 // example, 4~2~1 gives the measures 4.0, 2.0 and 1.0. With no such line, list
                 // stays empty.
                 if (msg.startsWith("ComplianceDLPExchangecnt")) {
                     double hunit = 0, punit = 0, lunit = 0;
                     msg = msg.substring(("ComplianceDLPExchangecnt").length()).trim();
                     StringTokenizer tokens = new StringTokenizer(msg, "~");
                     while (tokens.hasMoreTokens()) {
                             hunit = util.toDouble(tokens.nextToken());
                             punit = util.toDouble(tokens.nextToken());
                             lunit = util.toDouble(tokens.nextToken());                           
                     }      
                     list.add(new Double(hunit));
                     list.add(new Double(punit));
                     list.add(new Double(lunit));
                 }
                 if (msg.startsWith("LastDate:")) {
                     prevRepDlp = msg.substring(("LastDate:").length());
                 }
                 if (msg.startsWith("DlpDetect")) {
                     msg = processedlines((msg.substring(("DlpDetect").length())).trim());                    
                     dlpDet_dd.add(msg);
                 }
                 // Each value is appended after a comma and space, so senders a and b give ", a,
                 // b".
                 if (msg.startsWith("Send")) {
                     msg = (msg.substring(("Send").length())).trim(); 
                     eSender = eSender + ", " + msg;
                 }                
                 if (msg.startsWith("Recv")) {
                     msg = (msg.substring(("Recv").length())).trim(); 
                     eReceiver = eReceiver + ", " + msg;
                 }
            }

            // Dropping the first character leaves " a, b". The diagnosis methods read the two
            // strings by position.
            if (eSender.length() > 0 && eSender != null) {
                eSender = eSender.substring(1);
                UniqSndRec.add(0, eSender);
            }            
            if (eReceiver.length() > 0 && eReceiver != null) {    
                eReceiver = eReceiver.substring(1);
                UniqSndRec.add(1, eReceiver);
            }
            this.addNewMeasure(list);       
        } catch (Exception ex) {
                 ex.printStackTrace();
                 logToErrorFile("ERROR", entity, "Error Occured in EXODlpTest ");
        }       
    }
    
    /**
     * Splits a row on ~!~, trims each field, swaps the eleventh field for its indexvalue mapping
     * and rejoins the fields with bare ~!~. The eleventh field is mapped only when a delimiter
     * follows it, so in a row of exactly eleven fields it stays unchanged. Null or empty input
     * returns an empty string.
     */
    private  String processedlines(String line) {
        
        String sub = "";      
        if (line == null || line.length() == 0) {
            return sub;
        }
        
        int colNo = 0;
        String token = null;
        int index = 0;
        String delimiter = "~!~";
        int nxtindx = line.indexOf(delimiter);
        while (nxtindx >= 0) {
            token = line.substring(index, nxtindx).trim();
            colNo++;
            // the 11th column is mapped through the Exo_UserType section
            if (colNo == 11) {
                String value = indexvalue(token);
                sub = sub + value + delimiter;
            } else {
                sub = sub + token + delimiter;
            }
            index = nxtindx + delimiter.length();
            nxtindx = line.indexOf(delimiter, index);
        }
        token = line.substring(index).trim();

        sub = sub + token;
        return sub;
    }
    
    private String indexvalue(String key) {
        // The ini file is read again on every call, so once for each detail row. A missing or
        // empty entry returns the key itself.
        IniFile iFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
        String value = iFile.getValue("Exo_UserType", key);
        if (value == null || value.length() <=0) {
                value = key;
        }
        return value;
    }
  
     // Free the global variable
    void freetest(){
         dlpDet_dd = new ArrayList();
         UniqSndRec = new ArrayList();
    }
    
}
