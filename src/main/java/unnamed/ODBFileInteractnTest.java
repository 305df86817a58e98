/*
 * Runs a PowerShell script that reports ODB file interaction figures, turns its output into nine
 * numeric measures, and collects detail rows for ODBFileInteractnTest_DD. The constructor reads
 * the credential and proxy parameters and builds the run-as prefix once. Each computeMeasures call
 * then takes these steps in order: it may run the proxy script once (guarded by a static flag on
 * O365Util), checks the O365 domain, builds the script command line, runs it synchronously and
 * walks the output lines. A date is read from an ini file, passed to each run and written back
 * from the script's output, so consecutive runs share it through that file and the toreadDate
 * field.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ODBFileInteractnTest   extends GenericTest {
	
	StringTokenizer st;
	
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	
	String  O365_domain = "";
	/**
	 * Field initializers run after the superclass constructor returns, so this path uses the
	 * reportingName value present at that point. The file is read and written with the
	 * "O365APIReport" key and the entity.
	 */
	String readDataFile = EgInstallInfo.getInstallDir() +
		     "/agent/ODB/" + reportingName +  "/O365DataFile.ini";

	String o365UsrName = "", o365Password = "", domainUsr = "", domainPass = "", domainNam = "";
	String prxyHost = "", prxyPort = "", proxyUser = "", proxyPass = "";
	/**
	 * Read from readDataFile only while still empty; after that it is replaced by each date line
	 * the script prints.
	 */
	String toreadDate = "";
	String runAs = "";
	
	/**
	 * Detail rows taken from "FileInterationDD~" output lines with that prefix removed. The list
	 * is replaced at the start of every computeMeasures call and in freeTest, and
	 * ODBFileInteractnTest_DD reads it.
	 */
	ArrayList Total_operations_DD = new ArrayList();
	
	public ODBFileInteractnTest(String args[]) {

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
        // Prefix that runs powershell through eGRunAS.exe with the domain user, the domain
        // password passed through EgCrypt.oldencrypt, and the domain name. It is used only when
        // all three domain values are set and none is "none".
        runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " +  domainUsr + " " + EgCrypt.oldencrypt(domainPass) + " " + domainNam + " powershell";
        
     }
	
	 @Override
	 public void computeMeasures(Hashtable table) {
		 try{
			 
			 Total_operations_DD = new ArrayList();
			 
			 String proxyURI = "none";
			 // A proxy URI is built only when both host and port differ from "none" (ignoring
			 // case); otherwise the script receives the literal "none".
			 if(!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none")) {
				 proxyURI = "http://"+prxyHost+":"+prxyPort;
							 
			 // O365Util.isFrstRunIE is static, so once any of these tests runs
			 // UpdateIEProxySettings.ps1 and clears it, none of them runs it again; no code here
			 // sets it back to true.
			 if( O365Util.isFrstRunIE){ // update the IE proxy settings only once
				 
				 String command =  EgInstallInfo.getInstallDir()  + "/lib/UpdateIEProxySettings.ps1 "+prxyHost+":"+prxyPort+"";
				 
					
						String str="powershell.exe \""+command;	
						
						
	
				    // The run-as form is chosen only when user, password and domain are all
				    // non-empty and none equals "none". In that case the script path follows -file
				    // instead of following powershell.exe directly.
				    if(domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){
	
					   
				    	str=runAs + " \"-file " + command + "\"";		 
				    }
	
					egUtil.getSyncExecOutputLinesForPSCommand(str);
					
					O365Util.isFrstRunIE = false;
			 }
		 }
		 
			// The domain lookup repeats on each call until it returns a non-empty value; an empty
			// result logs the error and ends the run without adding measures.
			if(O365_domain == null  || O365_domain.equals("")){
				O365_domain =  util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass,  domainNam,
						 proxyUser, proxyPass, prxyHost, prxyPort );
				if(O365_domain.length() == 0){
					logToErrorFile("ERROR", entity,"ODBFileInteractnTest - Please check the o365 credentials");
					return;
				}
			}
			
			 if(toreadDate.equals("")) {
				 toreadDate =  util.readDatefromDataIniFile(readDataFile, entity, "O365APIReport");			
			 }
				

				// Arguments are space-separated in this fixed order: user, encrypted O365
				// password, proxy user, encrypted proxy password, proxy URI, read date, reporting
				// name.
				String command =  EgInstallInfo.getInstallDir()  + "/lib/ODBFileInteractions.ps1"+" "+o365UsrName
						+ " " +O365Util.O365Encrypt(o365Password) + " " 
						+  proxyUser + " " +O365Util.O365Encrypt(proxyPass) + " "+  	proxyURI + " " + toreadDate + " " + reportingName + "";
				
				
				
				// With signed scripts enabled, the same arguments go to the copy under
				// bin/PSSignedScripts/lib.
				if(EgMainAgent.isPSSignedScriptEnabled){
 					command = EgInstallInfo.getInstallDir()  + "/bin/PSSignedScripts/lib/ODBFileInteractions.ps1"+" "+o365UsrName
 	  						+ " " +O365Util.O365Encrypt(o365Password) + " " 
 	  						+  proxyUser + " " +O365Util.O365Encrypt(proxyPass) + " "+  	proxyURI + " " + toreadDate + " " + reportingName + "";
 				}
				String str = "powershell.exe \"" + command +"";
							
				

				   if(domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){

						  str = runAs + " \"-file " +  command + "\"" ;

					}
				
				// Element 0 is treated as output lines and element 1 as error lines. Any error
				// line ends the run without measures, while a null result, or one of another size,
				// skips parsing and reports all nine defaults.
				ArrayList list = egUtil.getSyncExecOutputLinesForPSCommand(str);
				
				
				// "-5" is the fallback for each value the script does not supply.
				String fileOpAvgElapsedTime = "-5", fileOpOpsCount = "-5", fileSyncDownloadAvgElapsedTime ="-5", fileSyncDownloadOpsCount= "-5",
						fileSyncUpLoadAvgElapsedTime ="-5", fileSyncUpLoadOpsCount = "-5", changeGroupAvgElapsedTime="-5", changeGroupOpsCount="-5",
						fileProcessingAvgElapsedTime="-5";
				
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
						 	// The date after the marker is written back to readDataFile and kept
						 	// in toreadDate, so the next run passes it to the script.
						 	String date = lineStr.substring("ReadedDate for the Date#".length()).trim();
						 	util.writeToFile(readDataFile,"O365APIReport",entity, date);
							toreadDate = date;
					 }else if (lineStr.startsWith("Measure")) {
							// The -1 limit keeps empty fields, so "Measure~12.5~3~~" gives
							// tempArray[3] = "" and that value falls back to "-5". Fields 1 to 9
							// are read, so a line with fewer than ten fields throws and the outer
							// catch logs it with no measures added. If several Measure lines
							// appear, the last one wins.
							String[] tempArray = lineStr.split("~", -1);
							
							fileOpAvgElapsedTime = (tempArray[1] != null  && tempArray[1].length() > 0)?tempArray[1].trim():"-5";
							fileOpOpsCount = (tempArray[2] != null  && tempArray[2].length() > 0)?tempArray[2].trim():"-5";
							
							fileSyncDownloadAvgElapsedTime = (tempArray[3] != null  && tempArray[3].length() > 0)?tempArray[3].trim():"-5";
							fileSyncDownloadOpsCount = (tempArray[4] != null  && tempArray[4].length() > 0)?tempArray[4].trim():"-5";
							
							fileSyncUpLoadAvgElapsedTime = (tempArray[5] != null  && tempArray[5].length() > 0)?tempArray[5].trim():"-5";
							fileSyncUpLoadOpsCount = (tempArray[6] != null  && tempArray[6].length() > 0)?tempArray[6].trim():"-5";
							
							changeGroupAvgElapsedTime = (tempArray[7] != null  && tempArray[7].length() > 0)?tempArray[7].trim():"-5";
							changeGroupOpsCount = (tempArray[8] != null  && tempArray[8].length() > 0)?tempArray[8].trim():"-5";
							
							fileProcessingAvgElapsedTime = (tempArray[9] != null  && tempArray[9].length() > 0)?tempArray[9].trim():"-5";
							
						}else if (lineStr.startsWith("FileInterationDD~")) {
							//Divided Details (DD) start with 'FileInterationDD~'
							lineStr = lineStr.substring("FileInterationDD~".length()).trim();
							Total_operations_DD.add(lineStr);
						}
					  
					
				 	}
			 }
				// Each string becomes a Double in this fixed nine-value order. A non-numeric value
				// makes new Double throw NumberFormatException, which the catch below logs, and
				// then no measures are added.
				ArrayList measures = new ArrayList();
				measures.add(new Double(fileOpAvgElapsedTime));
				measures.add(new Double(fileOpOpsCount));
				measures.add(new Double(fileSyncDownloadAvgElapsedTime));
				measures.add(new Double(fileSyncDownloadOpsCount));
				measures.add(new Double(fileSyncUpLoadAvgElapsedTime));
				measures.add(new Double(fileSyncUpLoadOpsCount));
				measures.add(new Double(changeGroupAvgElapsedTime));
				measures.add(new Double(changeGroupOpsCount));
				measures.add(new Double(fileProcessingAvgElapsedTime));
				addNewMeasure(measures);
         
        }catch (Exception e) {
        	e.printStackTrace();
        	logToErrorFile("ERROR", entity, "Error Occured in ODBFileInteractnTest - "+e);
        } 
          
	 }
	 @Override
	 public void freeTest(){
		 // Replacing the list drops the detail rows collected by the last computeMeasures call.
		 Total_operations_DD = new ArrayList();		 
	 }

}
