/*
 * Collects mailbox location counts and two location detail lists by running a PowerShell script
 * for the reporting name after getMailBoxBasedCSV. Each run resets ddloc and ddUsrloc, looks up
 * and caches the domain, runs the script and parses prefixed lines. #Measure supplies two or three
 * counts, while #DD and #UserLocationDD rows feed EXOMailBoxLocTest_DD.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
    * @Description : This is test is for collecting Mailbox location Details.
 */

public class EXOMailBoxLocTest extends EXOBaseTest {

    EgUtilities egUtil = EgUtilities.createInstance();    
    O365Util util = O365Util.getInstance();       
    String O365_domain = "";
    /**
     * Both lists stay null until the first computeMeasures call runs freetest.
     */
    ArrayList ddloc, ddUsrloc;

    public EXOMailBoxLocTest(String[] args) {
        super(args);
        this.setMeasureCount(measureCount);
        this.needAgentlessDD = true;
        O365_domain = "";
    }

    @Override
    public void computeMeasures(Hashtable ht) {

        freetest();
        ArrayList list = new ArrayList();
        // The counts start at zero, so a run with no #Measure line reports zeros.
        double TotalLocations = 0, MbLoc = 0, Usrloc = 0;
        try {
            if (O365_domain == null || O365_domain.equals("")) {
                O365_domain = util.getInitialDomain(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
                if (O365_domain.length() == 0) {
                    logToErrorFile("ERROR", entity, "EXOMailBoxLocTest - Please check the o365 credentials");
                    return;
                }
            }
            getMailBoxBasedCSV(); 
            String pwshcommand = EgInstallInfo.getInstallDir() + "\\lib\\EXOMailboxLocation.ps1\" " + reportingName;
            if (EgMainAgent.isPSSignedScriptEnabled) {
                   pwshcommand = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/EXOMailboxLocation.ps1\" " + reportingName;
            }
            pwshcommand = "powershell.exe \"" + pwshcommand ;            
            ArrayList scriptOutput = egUtil.getSyncExecOutputLinesForPSCommand(pwshcommand);
            // Index 0 of the helper's result holds the output lines. The error lines at index 1
            // are not read here.
            ArrayList lines = (ArrayList) scriptOutput.get(0);       
            if (lines == null || lines.size() == 0) {
                System.out.println("[EXOMailBoxLocTest]: No MailBox information found");
                return;
            }            
           
            for (int i = 0; i < lines.size(); i++) {
                String msg = (String) lines.get(i);
                if (msg.startsWith("ReadFile:")) {                   
                     msg = msg.substring(("ReadFile:").length());
                     ArrayList readFile = util.mytokens(msg, ",");
                     if (readFile != null && readFile.size() > 0) {
                         for (int j = 0; j < readFile.size(); j++) {
                             int age = util.HowOldIsLatestFile(readFile.get(j).toString(), (int) measurePeriod / 1000);
                             if (age > 0) {
                                logToErrorFile("INFO", entity, "[" + reportingName + "]Reading data from " + msg + " and the data is " + age + " measurement old");
                             }
                         }
                    }
                }

                // The token count decides whether a third value is read. For example, 10~7~3 sets
                // TotalLocations 10, MbLoc 7 and Usrloc 3, while 10~7 leaves Usrloc at 0.
                if (msg.startsWith("#Measure")) {
                    msg = (msg.substring(("#Measure").length())).trim();
                    StringTokenizer tokens = new StringTokenizer(msg, "~");
                    int count = tokens.countTokens();
                    while (tokens.hasMoreTokens()) {                   
                        TotalLocations = util.toDouble(tokens.nextToken());
                        MbLoc = util.toDouble(tokens.nextToken());   
                        if (count == 3) {
                            Usrloc = util.toDouble(tokens.nextToken());
                        }
                    }
                }
                if (msg.startsWith("#DD")) {
                    ddloc.add((msg.substring(("#DD").length())).trim());             
                }
                if (msg.startsWith("#UserLocationDD")) {
                    ddUsrloc.add((msg.substring(("#UserLocationDD").length())).trim());
                }
            }

            list.add(new Double(TotalLocations));
            list.add(new Double(MbLoc));
            // The third measure depends on measureCount, not on how many tokens arrived.
            if (measureCount == 3) {
                list.add(new Double(Usrloc));
            }
              
            addNewMeasure(list);
        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured EXOMailBoxLocTest " + ex);
        }
    }

    public void freetest() {
        ddloc = new ArrayList();
        ddUsrloc = new ArrayList();
    }
}
