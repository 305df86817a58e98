/*
 * Runs a PowerShell script with upload and download locations and turns the three times it prints
 * into status/time measure pairs that the code labels upload, download and rename. The constructor
 * reads credentials, proxy settings and the two locations, and builds the run-as prefix.
 * computeMeasures may run the proxy script once, checks the O365 domain, builds and runs the
 * script command, then scans the output for a "measures" line. Unlike the other tests here, it
 * keeps no date file and collects no detail rows.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class ODBFileOperatnsTest  extends GenericTest {
	
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	
	String  O365_domain = "";
	

	String o365UsrName = "", o365Password = "", domainUsr = "", domainPass = "", domainNam = "";
	String prxyHost = "", prxyPort = "", proxyUser = "", proxyPass = "";
	/**
	 * Passed to the script as its last two arguments, after the proxy URI.
	 */
	String loctnToUpload = "", downloadLoc = "";
	String runAs = "";
	
	public ODBFileOperatnsTest(String args[]) {

        super(args);
        setMeasureCount(measureCount);      
        
        needAgentlessDD = true;
        O365_domain = "";
        
        
        o365UsrName = getValueForParam("O365_User_Name");
		o365Password = getValueForParam("O365_Password");
		
		domainUsr = getValueForParam("Domain_User_Name");
        domainPass = getValueForParam("Domain_Password");
        domainNam = getValueForParam("Domain_Name");
        
        prxyHost = getValueForParam("Proxy_Host");
        prxyPort = getValueForParam("Proxy_Port");
        proxyUser = getValueForParam("Proxy_User_Name");
        proxyPass = getValueForParam("Proxy_Password");
        
        loctnToUpload = getValueForParam("Location_to_upload_file");
        downloadLoc = getValueForParam("File_download_location");
        // Run-as prefix built once from the domain values; it is used only when all three are set
        // and none is "none".
        runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " +  domainUsr + " " + EgCrypt.oldencrypt(domainPass) + " " + domainNam + " powershell";
        
       
     }
	
	 @Override
	 public void computeMeasures(Hashtable table) {
		
		 try{
			String proxyURI = "none";
			 // Both host and port must differ from "none" for a proxy URI. The proxy script then
			 // runs at most once, guarded by the static O365Util.isFrstRunIE flag that the other
			 // tests also check and clear.
			 if(!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none")) {
				 proxyURI = "http://"+prxyHost+":"+prxyPort;
							 
			 if( O365Util.isFrstRunIE){ // update the IE proxy settings only once
				 
				 String command =  EgInstallInfo.getInstallDir()  + "/lib/UpdateIEProxySettings.ps1 "+prxyHost+":"+prxyPort+"";
				 
					
						String str="powershell.exe \""+command;	
						
						
	
				    if(domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){
	
					   
				    	str=runAs + " \"-file " + command + "\"";		 
				    }
	
					egUtil.getSyncExecOutputLinesForPSCommand(str);
					
					O365Util.isFrstRunIE = false;
			 }
		 }
			
			// The domain is looked up on each call until a non-empty value comes back; an empty
			// one logs and ends the run without measures.
			if(O365_domain == null || O365_domain.equals("")){
				O365_domain =  util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass,  domainNam,
						 proxyUser, proxyPass, prxyHost, prxyPort );
				if(O365_domain.length() == 0){
					logToErrorFile("ERROR", entity,"ODBFileOperatnsTest - Please check the o365 credentials");
					return;
				}
			}
			
			
			
			String command =  EgInstallInfo.getInstallDir()  + "/lib/ODBFileOperations.ps1"+" "+o365UsrName
					+ " " +O365Util.O365Encrypt(o365Password) + " " 
					+  proxyUser + " " +O365Util.O365Encrypt(proxyPass) + " "+  	proxyURI + " " + loctnToUpload + " " + downloadLoc + "";
			
			 // Signed-script mode swaps only the script path; the arguments stay the same.
			 if(EgMainAgent.isPSSignedScriptEnabled){
					 command =  EgInstallInfo.getInstallDir()  + "/bin/PSSignedScripts/lib/ODBFileOperations.ps1"+" "+o365UsrName
								+ " " +O365Util.O365Encrypt(o365Password) + " " 
								+  proxyUser + " " +O365Util.O365Encrypt(proxyPass) + " "+  	proxyURI + " " + loctnToUpload + " " + downloadLoc + "";

						   
				 }
			String str = "powershell.exe \"" + command +"" ;

			
				   if(domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){						   
						  str = runAs + " \"-file " +  command + "\"" ;
					}
				
				// Element 1 is treated as error lines and ends the run if it is non-empty. A null
				// or differently sized result skips parsing and reports the defaults: status 0 and
				// time -5 for each pair.
				ArrayList resultList = egUtil.getSyncExecOutputLinesForPSCommand(str);
				
				String fileUploadStatus = "0";
				String fileUploadTime = "-5";
				
				
				String fileDownloadStatus = "0";
				String fileDownloadTime = "-5";
				
				
				String fileRenameStatus = "0";
				String fileRenameTime = "-5";
				
				if(resultList != null && resultList.size() == 2){
					 ArrayList errorList = (ArrayList)resultList.get(1);
					 if(errorList != null  && errorList.size() > 0){
						 logToErrorFile("Error:", entity, errorList.toString());
							return;
					 }
					 ArrayList outList = (ArrayList)resultList.get(0);
					
					if(outList == null  || outList.size() <= 0){
						return;
					}
					 for (int i = 0; outList.size() >i; ++i) {
						 String lineStr = outList.get(i).toString().trim();
						 // Without a limit, split drops trailing empty fields. Indexes 1 to 3 are
						 // read, so a "measures" line with fewer than four fields throws and the
						 // outer catch logs it with no measures added.
						 String[] tempArray = lineStr.split("~");
						
						 if (tempArray[0].startsWith("measures")) {
							// A status is 1 unless its time field is exactly "-5". For example,
							// "measures~1200~-5~300" gives upload 1/1200, download 0/-5 and rename
							// 1/300. If several "measures" lines appear, the last one wins.
							if(tempArray[1].equals("-5")){
								fileUploadStatus = "0";
							}
							else{
								fileUploadStatus = "1";
							}
							fileUploadTime = tempArray[1];
							if(tempArray[2].equals("-5")){
								fileDownloadStatus = "0";
							}
							else{
								fileDownloadStatus = "1";
							}
							fileDownloadTime = tempArray[2];
							if(tempArray[3].equals("-5")){
								fileRenameStatus = "0";
							}
							else{
								fileRenameStatus = "1";
							}
							fileRenameTime = tempArray[3];
						 }	
					 }
				 }
					
					
					// Six values, each pair being status then time, for upload, download and
					// rename. A non-numeric time makes new Double throw; the catch logs it and no
					// measures are added.
					ArrayList measures = new ArrayList();
					measures.add(new Double(fileUploadStatus));
					measures.add(new Double(fileUploadTime));
					measures.add(new Double(fileDownloadStatus));
					measures.add(new Double(fileDownloadTime));
					measures.add(new Double(fileRenameStatus));
					measures.add(new Double(fileRenameTime));
					addNewMeasure(measures);
         
        }catch (Exception e) {
        	e.printStackTrace();
        	logToErrorFile("ERROR", entity, "Error Occured in ODBFileOperationsTest "+e);
        } 
          
	 }

}
