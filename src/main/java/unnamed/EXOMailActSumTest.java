/*
 * Collects three mail activity measures and top sender and receiver rows by running a PowerShell
 * summary script with the test's credentials, proxy and a saved read date. Parameters are read
 * once in the constructor. Each run may first apply proxy settings through a one-time script, then
 * looks up and caches the domain, reads the saved date, runs the script and writes any new date
 * back. Tagged output lines fill senders_DD and receivrs_DD for EXOMailActSumTest_DD and set the
 * three measures, which default to -5.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
    * @Description : This is test is for collecting Mail Activity Details.
 */

public class EXOMailActSumTest extends GenericTest {

  EgUtilities egUtil = EgUtilities.createInstance();
  O365Util util = O365Util.getInstance();
  String O365_domain = "";
  /**
   * The path is built once when the object is created, so it stays fixed for the object's life.
   */
  String readDataFile = EgInstallInfo.getInstallDir() + "/agent/EXO/" + reportingName + "/EXODataFile.ini";
  // Test parameters
  String o365UsrName = "", o365Password = "", prxyHost = "", prxyPort = "", proxyUser = "", proxyPass = "";
  String toreadDate = "", domainUsr = "", domainPass = "", domainNam = "" , rptTopNDD = "", runAs = "";
  ArrayList senders_DD = new ArrayList();
  ArrayList receivrs_DD = new ArrayList();
  public EXOMailActSumTest(String[] args) {
    super(args);
    this.setMeasureCount(measureCount);
    this.needAgentlessDD = true;   
    O365_domain = "";
     o365UsrName = getValueForParam("O365_User_Name");
     o365Password = getValueForParam("O365_Password");
     domainUsr = getValueForParam("Domain_User_Name");
     domainPass = getValueForParam("Domain_Password");
     domainNam  = getValueForParam("Domain_Name");
     prxyHost = getValueForParam("Proxy_Host");
     prxyPort = getValueForParam("Proxy_Port");
     proxyUser = getValueForParam("Proxy_User_Name");
     proxyPass = getValueForParam("Proxy_Password");  
    rptTopNDD = getValueForParam("Report_Top_N_DD");
    // The run-as prefix receives the user, the password passed through EgCrypt.oldencrypt, and the
    // domain. It is used only when all three domain values are non-empty and none equals none in
    // any case.
    runAs = (EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUsr + " " + EgCrypt.oldencrypt(domainPass) + " " +  domainNam  + " powershell");
  }

    @Override
    public void computeMeasures(Hashtable ht) {
        String prxyUrl = "none";
        if (!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none")) {
            prxyUrl = "http://" + prxyHost + ":" + prxyPort;
            // isFrstRunIE is static and is cleared after one attempt, so the settings script runs
            // at most once per process, and its output is ignored.
            if (O365Util.isFrstRunIE) {
                String pwshcommand = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1";         
                pwshcommand += " " + prxyHost + ":" + prxyPort;
                String execCommand = "powershell.exe \"" + pwshcommand ;
                if (domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !(domainUsr.equalsIgnoreCase("none") || domainPass.equalsIgnoreCase("none")) && !domainNam.equalsIgnoreCase("none")) {
                    execCommand = runAs + " \"-file " + pwshcommand + "\"";
                }  
                egUtil.getSyncExecOutputLinesForPSCommand(execCommand);  
                O365Util.isFrstRunIE = false;
            }  
        }
        // A cached domain is reused. An empty lookup result logs an error and skips the run.
        if (O365_domain == null || O365_domain.equals("")) {
          O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam,proxyUser,proxyPass,prxyHost,prxyPort);
          if (O365_domain.length() == 0) {
            logToErrorFile("ERROR", entity, "SPOSitUsageSumTest - Please check the o365 credentials");
            return;
          }
        }
        // The saved date becomes the sixth script argument, after user, encrypted password, proxy
        // user, encrypted proxy password and proxy URL. The top-N value is the seventh.
        toreadDate = util.readDatefromDataIniFile(readDataFile, entity, "EXOAPIReport"); 
       

        try {
            String pwshcommand = EgInstallInfo.getInstallDir() + "/lib/EXOMailActSummry.ps1";
            pwshcommand += " " + o365UsrName + " " + O365Util.O365Encrypt(o365Password) + " " + proxyUser + " " + O365Util.O365Encrypt(proxyPass) + " " + prxyUrl + " " + toreadDate + " " + rptTopNDD;  
            
            if (EgMainAgent.isPSSignedScriptEnabled) {               
                pwshcommand = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/EXOMailActSummry.ps1";             
                pwshcommand += " " + o365UsrName + " " + O365Util.O365Encrypt(o365Password) + " " + proxyUser + " " + O365Util.O365Encrypt(proxyPass) + " " + prxyUrl + " " + toreadDate + " " + rptTopNDD;                
            }   
            String execCommand = "powershell.exe \"" + pwshcommand ;   
            // A complete domain account runs the script through runAs with -file. Otherwise
            // powershell.exe runs it directly.
            if (domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !(domainUsr.equalsIgnoreCase("none") || domainPass.equalsIgnoreCase("none")) && !domainNam.equalsIgnoreCase("none")) {
               execCommand = runAs + " \"-file " + pwshcommand + "\"";
            } 

            ArrayList scriptOutput = egUtil.getSyncExecOutputLinesForPSCommand(execCommand); 
            String sentToday = "-5";
            String recievdTody = "-5";
            String mailsyestrday = "-5";
            // Without the two-list result, parsing is skipped and the -5 defaults are still
            // reported.
            if (scriptOutput != null && scriptOutput.size() == 2) {

                // put the error to log     
                ArrayList errorList = (ArrayList)scriptOutput.get(1);
                if ((errorList != null) && (errorList.size() > 0)) {
                    logToErrorFile("Error:",entity,errorList.toString());
                }
                
                ArrayList linesList = (ArrayList) scriptOutput.get(0);      
                // Empty output returns before any measure is added, unlike the case of a missing
                // result.
                if ((linesList == null) || (linesList.size() <= 0)) {
                    return;
                }
                for (int i = 0; i < linesList.size(); i++) {
                    String s = ((String) linesList.get(i)).toString();
             
                    // The new date is written to the data file at once, so it is kept even if a
                    // later line throws.
                    if (s.startsWith("ReadedDate for the Date#")) {
                        String readDate = s.replace("ReadedDate for the Date#", "");
                        util.writeToFile(readDataFile, "EXOAPIReport", entity, readDate.trim());
                        toreadDate  = readDate.trim();
                    }
                    if (s.startsWith("Top10Senders")) {
                        String val = s.replace("Top10Senders#", "").trim();
                        senders_DD.add(val);
                    }
                    if (s.startsWith("Top10Receivrs")) {
                        String val = s.replace("Top10Receivrs#", "").trim();
                        receivrs_DD.add(val);
                    }
                    // For example, Measures#12~30~45 sets sentToday 12, recievdTody 30 and
                    // mailsyestrday 45. A later Measures# line overwrites an earlier one.
                    if (s.startsWith("Measures#")) {
                        s = s.replace("Measures#", "").trim();
                        String[] splArray = s.split("~");
                        sentToday = splArray[0];
                        recievdTody = splArray[1];
                        mailsyestrday = splArray[2];
                    }
                }
            }
            ArrayList list = new ArrayList();       
            // new Double throws NumberFormatException on non-numeric text. The catch below then
            // logs the error, and no measures are added.
            list.add(new Double(sentToday));
            list.add(new Double(recievdTody));
            list.add(new Double(mailsyestrday));
            this.addNewMeasure(list);
        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured in EXOMailActSumTest");
        }
  }

  @Override
  public void freeTest() {
        senders_DD = new ArrayList();
        receivrs_DD = new ArrayList();
  }
}
