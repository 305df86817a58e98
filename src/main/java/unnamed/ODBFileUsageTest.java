/*
 * Runs a PowerShell script that reports ODB file counts and turns them into four measures, one of
 * them a growth percentage against the previous run. It also gathers two sets of detail rows for
 * ODBFileUsageTest_DD. Setup and command building follow the same steps as the other ODB tests:
 * the one-time proxy script, the domain check, a date read from an ini file and passed to the
 * script, and the run-as wrapper when domain credentials are given. State carried between calls is
 * the read date, the previous total file count and the detail lists; only freeTest replaces the
 * lists.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class ODBFileUsageTest   extends GenericTest {
	
	O365Util util = O365Util.getInstance();
	
	String  O365_domain = "";
	/**
	 * Initialized after the superclass constructor returns, using the reportingName value present
	 * then. The file is read and written with the "O365APIReport" key for this entity.
	 */
	String readDataFile = EgInstallInfo.getInstallDir() +
		     "/agent/ODB/" + reportingName +  "/O365DataFile.ini";
	
	EgUtilities egUtil = EgUtilities.createInstance();
	

	String o365UsrName = "", o365Password = "", domainUsr = "", domainPass = "", domainNam = "";
	String prxyHost = "", prxyPort = "", proxyUser = "", proxyPass = "";
	String toreadDate = "";
	String runAs = "";
	
	/**
	 * Rows from "TotalFilesDD~" lines here and from "ActivFilesDD~" lines in Active_file_DD, with
	 * the prefix removed. computeMeasures only appends to them; they are replaced only in
	 * freeTest.
	 */
	ArrayList Total_files_DD = new ArrayList();
	ArrayList Active_file_DD = new ArrayList();
	/**
	 * Total file count stored at the end of the last completed call and used as the base of the
	 * growth rate. It starts at 0, so the first run reports growth 0.
	 */
	int prev_TotFiles = 0;
	public ODBFileUsageTest(String args[]) {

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
        // Run-as prefix built once from the domain values; it is used only when all three are set
        // and none is "none".
        runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " +  domainUsr + " " + EgCrypt.oldencrypt(domainPass) + " " + domainNam + " powershell";
        
     
     }
	
	 @Override
	 public void computeMeasures(Hashtable table) {
		
		 
		 try{
			String proxyURI = "none";
			 // A proxy URI needs both host and port to differ from "none". The proxy script is
			 // guarded by the static O365Util.isFrstRunIE flag shared with the other tests.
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
			
			// The domain lookup repeats until it returns a non-empty value; an empty value logs
			// and ends the run without measures or a change to prev_TotFiles.
			if(O365_domain == null  || O365_domain.equals("")){
				O365_domain =  util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass,  domainNam,
						 proxyUser, proxyPass, prxyHost, prxyPort );
				if(O365_domain.length() == 0){
					logToErrorFile("ERROR", entity,"ODBFileUsageTest - Please check the o365 credentials");
					return;
				}
			}
			// The ini file is read only while toreadDate is empty; later runs use the date the
			// script last printed.
			if(toreadDate.equals("")) {
				toreadDate =  util.readDatefromDataIniFile(readDataFile, entity, "O365APIReport");			
			}
			
			
			String command =  EgInstallInfo.getInstallDir()  + "/lib/ODBFileUsageDtls.ps1"+" "+o365UsrName
					+ " " +O365Util.O365Encrypt(o365Password) + " " 
					+  proxyUser + " " +O365Util.O365Encrypt(proxyPass) + " "+  proxyURI +  " " + toreadDate+ " " + reportingName+ "";
			
			   // Signed-script mode changes only the script path; the arguments stay the same.
			   if(EgMainAgent.isPSSignedScriptEnabled){
						 command =  EgInstallInfo.getInstallDir()  + "/bin/PSSignedScripts/lib/ODBFileUsageDtls.ps1"+" "+o365UsrName
									+ " " +O365Util.O365Encrypt(o365Password) + " " 
									+  proxyUser + " " +O365Util.O365Encrypt(proxyPass) + " "+  proxyURI +  " " + toreadDate+ " " + reportingName+ "";
				   
				   
			   }	
			   
			  String str = "powershell.exe \"" + command +"" ;
							
				

				   if(domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){

						  str = runAs + " \"-file " +  command + "\"" ;
						
					}
				
				// Element 1 is treated as error lines and any of them ends the run. A null result,
				// or one of another size, skips parsing and growth, and reports "-5" counts with
				// growth 0.
				ArrayList list = egUtil.getSyncExecOutputLinesForPSCommand(str);
			
				String totalFileInOdb = "-5" ;//Total Files in ODB
				String activeFileInOdb = "-5";//Total Active file on ODB
				String fileSyncActiveFileInOdb = "-5";//Total file on ODB need to be sync 
				int fileGrowthRatePercentage = 0;//growth rate from previous measure
				
				if(list != null && list.size() == 2){
				 ArrayList errorList = (ArrayList)list.get(1);
				 if(errorList != null  && errorList.size() > 0){
					 logToErrorFile("Error:", entity, errorList.toString());
						return;
				 }
				 ArrayList outList = (ArrayList)list.get(0);
				if(outList == null  || outList.size() <= 0){
					return;
				}
				 for (int i = 0; outList.size() > i; ++i) {
					 String lineStr = outList.get(i).toString().trim();
					
					//To get  Read  Date which we use for next run
					 if (lineStr.startsWith("ReadedDate for the Date#")) {
						 	// Persisting the date and keeping it in toreadDate makes the next run
						 	// pass this date to the script.
						 	String date = lineStr.substring("ReadedDate for the Date#".length()).trim();
						 	util.writeToFile(readDataFile,"O365APIReport",entity, date);
							toreadDate = date;
					 }
					else if (lineStr.startsWith("measures")) {
						// The -1 limit keeps empty fields, which fall back to "-5". Fields 1 to 3
						// give the total, active and to-be-synced file counts; a line with fewer
						// fields throws and is logged by the outer catch.
						String[] tempArray = lineStr.split("~", -1);
						totalFileInOdb = (tempArray[1] != null  && tempArray[1].length() > 0)?tempArray[1].trim():"-5" ;
						activeFileInOdb = (tempArray[2] != null  && tempArray[2].length() > 0)?tempArray[2].trim():"-5";
						fileSyncActiveFileInOdb = (tempArray[3] != null  && tempArray[3].length() > 0)?tempArray[3].trim():"-5";								
					}
					
					else {
						
						 if (lineStr.startsWith("TotalFilesDD~")) {
							lineStr = lineStr.substring("TotalFilesDD~".length()).trim();
							Total_files_DD.add(lineStr);
						}
						else if (lineStr.startsWith("ActivFilesDD~")) {
							lineStr = lineStr.substring("ActivFilesDD~".length()).trim();
							Active_file_DD.add(lineStr);
						}
					}	
				 }
				// parseInt needs a whole number: "-5" parses to -5, but a value such as "12.0"
				// throws, the catch logs it and no measures are added.
				int currentFile = Integer.parseInt(totalFileInOdb);	
					///To get the growth rate
			 		if(prev_TotFiles > 0  && currentFile >= 0){
			 			fileGrowthRatePercentage = ((currentFile - prev_TotFiles ) * 100) / prev_TotFiles;
			 		}
			 		else if(prev_TotFiles <= 0){
			 			fileGrowthRatePercentage  = 0;
			 		}
			 		else{
			 			fileGrowthRatePercentage = -5;
			 		}
			 }
			
				ArrayList measures = new ArrayList();
				measures.add(new Double(totalFileInOdb));
				measures.add(new Double(activeFileInOdb));
				measures.add(new Double(fileSyncActiveFileInOdb));
				measures.add(new Double(String.valueOf(fileGrowthRatePercentage)));
				addNewMeasure(measures);
				
				// Updated even when parsing was skipped, so a run without output stores -5 and the
				// next run reports growth 0.
				prev_TotFiles = Integer.parseInt(totalFileInOdb);
			
			
			
         
        }catch (Exception e) {
        	e.printStackTrace();
        	logToErrorFile("ERROR", entity, "Error Occured in ODBFileUsageTest "+e);
        } 
          
	 }
	 @Override
	 public void freeTest(){
		 // Replacing both lists drops the rows collected since the last call.
		 Total_files_DD = new ArrayList();
		 Active_file_DD = new ArrayList();
	 }

}
