/*
 * Measures connectivity for one configured mailbox by running a PowerShell script and reporting a
 * status and a connecting time. The constructor reads the test parameters into fields: unset proxy
 * values default to "none" and unset domain values to empty strings. It also builds runAs for
 * running under the domain account. computeMeasures may apply proxy settings once per process,
 * resolves and caches the domain, runs the script (through runAs when all domain credentials are
 * set), and parses status, connecting time and a detail line. The detail line is kept in ddlist
 * for EXOUserMAPIConTest_DD to upload after the run.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class EXOUserMAPIConTest extends GenericTest{
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance(); //O365Util is utility class
    	double previoussize=0.00;
    	boolean flag = true;
    	String O365_user = "";
    	String password = "";
    	/**
    	 * "none" marks an unset proxy value. It disables proxy setup below and is passed to the
    	 * script as is.
    	 */
    	String proxyUsr = "none";
    	String proxyPass = "none";
	String domainUser ="";
        String domainPwd="";
        String domainName ="";
        String proxyHst ="none";
        String proxyPrt ="none";
	String runAs = "";
	String identity = "";
        
        /**
         * Holds at most one entry, "mbuserdd", a one-element list with the latest detail line. It
         * is not reset at the start of a run, only cleared when status is 0.
         */
        Hashtable ddlist =  new Hashtable();
        String O365_domain="";

	public static void main(String args[]){
    		EXOUserMAPIConTest connectivity = new EXOUserMAPIConTest(null);
    		connectivity.computeMeasures(null);
    	}

	public EXOUserMAPIConTest(String[] params) {
		super(params);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD =true;
		O365_domain="";
		O365_user = getValueForParam("O365_User_Name");
                        password = getValueForParam("O365_Password");
                                                
	                // Blank or whitespace-only parameter values keep the defaults set on the
	                // fields.
	                String proxyuser=getValueForParam("Proxy_User_Name");
                        if(proxyuser!= null && proxyuser.trim().length()>0 ){
                                proxyUsr=proxyuser;
                        }                                
                        String proxypasswd=getValueForParam("Proxy_Password");
                        if(proxypasswd!= null && proxypasswd.trim().length()>0 ){
                                proxyPass=proxypasswd;
                        }
						String domainuser=getValueForParam("Domain_User_Name");
						if(domainuser!= null && domainuser.trim().length()>0 ){
												domainUser=domainuser;
										}
						String domainpwd=getValueForParam("Domain_Password");
										if(domainpwd!= null && domainpwd.trim().length()>0 ){
												domainPwd=domainpwd;
										}
										String domain_Name=getValueForParam("Domain_Name");
										if(domain_Name!= null && domain_Name.trim().length()>0 ){
												domainName=domain_Name;
										}
                        String proxyhost=getValueForParam("Proxy_Host");
						if(proxyhost!= null && proxyhost.trim().length()>0 ){
												proxyHst=proxyhost;
										}
						String proxyport=getValueForParam("Proxy_Port");
                       if(proxyport!= null && proxyport.trim().length()>0 ){
                                                proxyPrt=proxyport;
                      }						
						// runAs is built from the domain values read just above, with the password
						// passed through EgCrypt.oldencrypt. The script arguments are appended to
						// it later.
						runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe"+" "+ domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";
						String identity_name = getValueForParam("mailbox_user");
                        if(identity_name!= null && identity_name.trim().length()>0 ){
                        	identity=identity_name;
                        }else{
                        	// A missing mailbox_user only logs an error. identity stays empty and
                        	// the run still proceeds.
                        	logToErrorFile("ERROR",entity, "Please configure Exchange password in test config page");
                        }
		
	}


	@Override
	public void computeMeasures(Hashtable ht) {
		try{

			/* update proxy settings */
			if(!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none") && O365Util.isFrstRunIE){
				String proxyScript = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + proxyHst + ":" + proxyPrt;
				String psCmdLine = "powershell.exe \"" + proxyScript;
				// All three domain values must be non-empty and not "none" for the script to run
				// under runAs.
				if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")){
					psCmdLine = runAs +" \"-file "+ proxyScript + "\"";
				}
				egUtil.getSyncExecOutputLinesForPSCommand(psCmdLine);
				O365Util.isFrstRunIE = false;
			}
			/* Find out the user principal name based on the input info */

			if(O365_domain == null || O365_domain.equals("")){
				// Looked up once per instance and then cached. An empty result ends the run before
				// any measure is added.
				O365_domain = util.getInitialDomain(O365_user,password,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
				if(O365_domain.length()==0){
		                        logToErrorFile("ERROR",entity, "EXOUserMAPIConTest" + " - Please check the o365 credentials");
                        		return;
				}
			}

			// Both passwords go through O365Encrypt. identity and reportingName are joined by "#"
			// into one argument, so "u1" and "r1" become "u1#r1".
			String cmdLine       = EgInstallInfo.getInstallDir() + "\\lib\\EXOUserMAPICon.ps1\" "+ O365_user +" "+ O365Util.O365Encrypt(password) +" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+identity+"#"+reportingName;
            if(EgMainAgent.isPSSignedScriptEnabled)
                 cmdLine       = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/EXOUserMAPICon.ps1 "+ O365_user +" "+ O365Util.O365Encrypt(password) +" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+identity+"#"+reportingName;
			String psCmdLine = "powershell.exe \"" + cmdLine;
			if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")){
				// Under runAs, cmdLine is wrapped as a quoted "-file" argument instead of being
				// prefixed with powershell.exe.
				psCmdLine = runAs + " \"-file " + cmdLine + "\"";
			}
			ArrayList in_Ar= egUtil.getSyncExecOutputLinesForPSCommand(psCmdLine); /* execute the command line and get the output */

			/* grep the command output */
		        ArrayList m_Ar = new ArrayList();
			double status=0.00;
			double Conn_Stat=0.00;
			ArrayList ErrAr = null;
	
			// Expects two lists: index 0 holds the output lines, and index 1 holds error lines,
			// which are only printed. Any other shape skips parsing, so status stays 0 and the
			// failure branch below reports.
			if(in_Ar!=null && in_Ar.size()==2){
			ErrAr= (ArrayList) in_Ar.get(1);
				if(ErrAr != null && ErrAr.size() > 0 ){
                                	System.err.println("[EXOUserMAPIConTest]: Error occured in powershell script" + ErrAr);
                        	}
			in_Ar= (ArrayList) in_Ar.get(0);
			
			if(in_Ar == null || in_Ar.size() == 0) {
                        	System.out.println("[EXOUserMAPIConTest]: No User MAPI Connnectvity details found");
                        return;
				}

			for(int i = 0; i < in_Ar.size(); i++) {
			 String key = "";

			 String aLine = ((String)in_Ar.get(i)).trim();
			if(aLine.startsWith("ReadFile:")){
                                aLine=aLine.substring("ReadFile:".length());
                                ArrayList PCSVFiles_Ar = util.mytokens(aLine,",");
                                if(PCSVFiles_Ar !=null && PCSVFiles_Ar.size() > 0){
                                        for(int rF=0; rF < PCSVFiles_Ar.size(); rF++){
                                                int reportOLD = util.HowOldIsLatestFile(PCSVFiles_Ar.get(rF).toString(),(int)measurePeriod/ (1000));
                                                if(reportOLD > 0){
                                                        logToErrorFile("INFO",entity, "[" + reportingName + "]Reading data from" + PCSVFiles_Ar + "and the data is " + reportOLD +" measurement old");
                                                }
                                        }
                                }
                        	}

			/* populate the connectivity status */
			if(aLine.startsWith("status")){
			        String statusVal = aLine.substring("status".length()).trim();
				if(statusVal.equalsIgnoreCase("Success")){
					status=1.00;
				}
			        if(statusVal.equalsIgnoreCase("failed")){
                                        status=0.00;
                                }
				if(statusVal.equalsIgnoreCase("*FAILURE*")){
					status=0.00;
				}
			}
			// Each "ddvalues" line replaces the stored entry, so only the last detail line
			// survives the run.
			if(aLine.startsWith("ddvalues")){
				String ddVal = aLine.substring("ddvalues".length()).trim();
				ArrayList ddinfo = new ArrayList();
				ddinfo.add(ddVal);
				ddlist.put("mbuserdd", ddinfo);
			}						
			if (aLine.startsWith("connectingtime")) {
                                aLine = aLine.substring("connectingtime".length()).trim();
				// A non-numeric value makes parseDouble throw NumberFormatException. The catch
				// below logs it, and no measures are added.
				Conn_Stat=Double.parseDouble(aLine);
           		}                               
			}
			}	
			// On failure, the detail entry is removed so the detail handler uploads nothing for
			// this run.
			if(status == 0.00) {
				ddlist.clear();
			}
				if(status == 0.00) {
					m_Ar.add(new Double(status));
					// On failure, -5 replaces any parsed connecting time. The measures are always
					// ordered status then connecting time.
					Conn_Stat=-5.00;
					m_Ar.add(new Double(Conn_Stat));
					addNewMeasure(m_Ar);
					return;
				}else{	
					m_Ar.add((new Double(status)));
					m_Ar.add((new Double(Conn_Stat)));
					addNewMeasure(m_Ar);}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR",entity, "Error Occured in EXOUserMAPIConTest "+ e);
		}
	}
}
