/*
 * Collects site usage figures for one entity by running a PowerShell script and turning its output
 * into eleven numeric measures and six detail lists. The constructor reads the test parameters and
 * builds the runAs prefix. computeMeasures sets the IE proxy once while a shared flag allows it,
 * looks up the domain, loads the last processed date from the data file, runs the script, and
 * writes back any newer date the script reports. Output lines are joined into records by
 * getInSingleLine and routed by their prefix. The six *_DD lists are read by
 * SPOSitUsageSumTest_DD, grow across runs, and are replaced only in freeTest.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class SPOSitUsageSumTest extends GenericTest {

	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	
	//Variables Declaration for test params
	String O365_domain = "";
	/**
	 * Instance initializers run after the GenericTest constructor returns, so reportingName here
	 * is whatever that constructor set; the file path is fixed per reporting name.
	 */
	String readDataFile = EgInstallInfo.getInstallDir()+"/agent/" + "SPO" + "/" +reportingName+"/O365DataFile.ini";

	/**
	 * Parameter fields hold the raw strings from getValueForParam; the literal "none", in any
	 * case, marks an unused proxy or domain value in the checks of computeMeasures.
	 */
	String o365UsrName = "";
	String o365Password = "";
	String prxyHost = "";
	String prxyPort = "";
	String proxyUser = "";
	String proxyPass = "";
	String storageLimit = "";
	/**
	 * Reloaded from the data file at each run and replaced when the script reports a newer date,
	 * so the next run resumes from it.
	 */
	String toreadDate = "";
	String domainUsr = "";
	String domainPass = "";
	String domainNam = "";
	String runAs = "";

	//Variables Declaration for DynamicDescriptors
	ArrayList activeSites_DD = new ArrayList();
	/**
	 * Each list gathers the text after "#" from one kind of output line, as activeSites_DD does
	 * from LastActData and totalFiles_DD from FileCnt. Only freeTest empties them, so entries from
	 * successive computeMeasures calls pile up until then.
	 */
	ArrayList totalFiles_DD = new ArrayList();
	ArrayList activeFiles_DD = new ArrayList();
	ArrayList pageViews_DD = new ArrayList();
	ArrayList visitedPages_DD = new ArrayList();
	ArrayList consumeStrg_DD = new ArrayList();
	
	
	public SPOSitUsageSumTest(String shellCmdLine[]) {
		super(shellCmdLine);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		//For taking above parameter values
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
		storageLimit = getValueForParam("Storage_percentage_Limit");
		
		// The domain password is passed through EgCrypt.oldencrypt before it goes on this command
		// line; computeMeasures appends a "-file" script argument to this prefix.
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt(domainPass)+" "+domainNam+" powershell"; 
		
	}

	@Override
	public void computeMeasures(Hashtable props) {

		// "none" is still passed to the script as the proxy URL argument when no proxy is set.
		String proxyUrl = "none";
		// Both host and port must differ from "none"; if either is "none", proxy setup is skipped
		// and proxyUrl stays "none".
		if(!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none"))
		{
			proxyUrl = "http://"+prxyHost+":"+prxyPort;
			// The flag is static on O365Util, so one run here clears it for every test that reads
			// it, not just this instance.
			if(O365Util.isFrstRunIE)
			{
				String pwSetCmd = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1"+" "+prxyHost+":"+prxyPort;
				String cmd = "powershell.exe \"" + pwSetCmd;
				
				// All three domain values must be non-empty and not "none" for the script to run
				// under runAs; for example, domainUsr "none" leaves the plain powershell.exe
				// command.
				if (domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none"))
				{
					cmd = runAs+" \"-file "+pwSetCmd+"\"";
				}
				egUtil.getSyncExecOutputLinesForPSCommand(cmd);
				// The flag is cleared whatever the script printed, so a failed proxy update is not
				// retried.
				O365Util.isFrstRunIE = false;
				
			}
		}
			
		//To get initial domain if it's null or "".
		if(O365_domain == null || O365_domain.equals(""))
		{
			// The domain is looked up once and kept in the field; an empty result logs, returns
			// without measures, and leaves the field empty, so the next call tries again.
			O365_domain  =util.getInitialDomain(o365UsrName,o365Password,domainUsr, domainPass, domainNam,proxyUser, proxyPass, prxyHost, prxyPort);
			if(O365_domain.length() == 0)
			{
				logToErrorFile("ERROR", entity, "SPOSitUsageSumTest - Please check the o365 credentials");
				return;
			}
		}
		
		//To read date from DataFile
		toreadDate = util.readDatefromDataIniFile(readDataFile,entity,"O365APIReport"); 
		
		// toreadDate was just read from readDataFile under the "O365APIReport" key for this
		// entity.
		try {
							
			// The script reads its arguments by position: user, encrypted password, storage limit,
			// proxy user, encrypted proxy password, proxy URL, date, reporting name. They are
			// joined with single spaces, so a value containing a space would shift every later
			// argument.
			String pwsShellCmd  	= EgInstallInfo.getInstallDir()+"/lib/SPOSiteUsageSum.ps1"+" "+o365UsrName+" "+ O365Util.O365Encrypt(o365Password)+" "+storageLimit+" "+proxyUser+" "+ O365Util.O365Encrypt(proxyPass)+" "+ proxyUrl +" "+toreadDate +" "+reportingName;
			// Same arguments, with the script taken from the signed-scripts folder instead.
			if(EgMainAgent.isPSSignedScriptEnabled)
				pwsShellCmd  	= EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SPOSiteUsageSum.ps1"+" "+o365UsrName+" "+ O365Util.O365Encrypt(o365Password)+" "+storageLimit+" "+proxyUser+" "+ O365Util.O365Encrypt(proxyPass)+" "+ proxyUrl +" "+toreadDate +" "+reportingName;
				
			String cmd = "powershell.exe \"" + pwsShellCmd;
			
			
			// Same credential test as the proxy step above.
			if (domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none"))
			{
				cmd = runAs+" \"-file "+pwsShellCmd+"\"";
			}
			
			// A two-element result is expected: element 0 is parsed as output lines and element 1
			// is logged as error lines.
			ArrayList cmdOutput = egUtil.getSyncExecOutputLinesForPSCommand(cmd);
			String activeSites="";
			String totalFile="";
			String actFile="";
			String pagView="";
			String visPage ="";
			String consupSpace ="";
			String measure7="";
			String measure8="";
			String measure9="";
			String measure10="";
			String measure11="";
			
			
			// With any other result the parsing is skipped, the measure strings stay empty, and
			// building the measures below fails into the catch.
			if(cmdOutput != null && cmdOutput.size()== 2)
			{
				
				ArrayList psErrorArr = (ArrayList)cmdOutput.get(1);

				if( (psErrorArr !=null) && (psErrorArr.size() > 0) ) 
					logToErrorFile("Error:", entity, ""+ psErrorArr.toString());
				
				ArrayList psOutputArry = (ArrayList)cmdOutput.get(0);

				// With no output, the method returns without reporting measures and without
				// logging.
				if( (psOutputArry ==null) || (psOutputArry.size() <=0) )
					return;

				
				// Example: ["SiteUse~1~2", "~3!>", "FileCnt#x!>"] becomes ["SiteUse~1~2~3",
				// "FileCnt#x"].
				ArrayList inSingleLine = getInSingleLine(psOutputArry);
				
				for(int i=0; i < inSingleLine.size() ; i++){
					
					String singleLine = ((String)inSingleLine.get(i)).toString().trim();
					
					// Only spsLine[1] is kept for "#" records, so a value that itself holds "#" is
					// cut at that point.
					String spsLine[] = singleLine.split("#");
										
					// The date goes back into the data file at once, so it persists even if a
					// later line throws.
					if (singleLine.startsWith("ReadedDate for the Date#"))
					{
						
						util.writeToFile(readDataFile, "O365APIReport",entity, spsLine[1].trim());
						toreadDate = spsLine[1].trim();
					}
					else if(singleLine.startsWith("LastActData"))
					{
						activeSites_DD.add(spsLine[1].trim());
					}
					else if(singleLine.startsWith("FileCnt"))
					{
						totalFiles_DD.add(spsLine[1].trim());
					}
					else if(singleLine.startsWith("ActFile"))
					{
						activeFiles_DD.add(spsLine[1].trim());
					}
					else if(singleLine.startsWith("PagView"))
					{
						pageViews_DD.add(spsLine[1].trim());
					}
					else if(singleLine.startsWith("VisitPag"))
					{
						visitedPages_DD.add(spsLine[1].trim());
					}
					else if(singleLine.startsWith("CnsumStrg"))
					{
						consumeStrg_DD.add(spsLine[1].trim()); 
					}	
					else if (singleLine.startsWith("SiteUse"))
					{
						// The limit -1 keeps trailing empty fields, so a record needs at least
						// twelve "~" fields. An empty field becomes "0.0": "SiteUse~5~~..." gives
						// activeSites "5" and totalFile "0.0".
						spsLine = singleLine.split("~", -1);
						activeSites = (spsLine[1].trim()!= null && spsLine[1].trim().length() > 0)? spsLine[1].trim():"0.0";
						totalFile = (spsLine[2].trim()!= null && spsLine[2].trim().length() > 0)? spsLine[2].trim():"0.0";
						actFile = (spsLine[3].trim()!= null && spsLine[3].trim().length() > 0)? spsLine[3].trim():"0.0";
						pagView = (spsLine[4].trim()!= null && spsLine[4].trim().length() > 0)? spsLine[4].trim():"0.0";
						visPage = (spsLine[5].trim()!= null && spsLine[5].trim().length() > 0)? spsLine[5].trim():"0.0";
						consupSpace = (spsLine[6].trim()!= null && spsLine[6].trim().length() > 0)? spsLine[6].trim():"0.0";
						measure7 = (spsLine[7].trim()!= null && spsLine[7].trim().length() > 0)? spsLine[7].trim():"0.0";
						measure8 = (spsLine[8].trim()!= null && spsLine[8].trim().length() > 0)? spsLine[8].trim():"0.0";
						measure9 = (spsLine[9].trim()!= null && spsLine[9].trim().length() > 0)? spsLine[9].trim():"0.0";
						measure10 = (spsLine[10].trim()!= null && spsLine[10].trim().length() > 0)? spsLine[10].trim():"0.0";
						measure11 = (spsLine[11].trim()!= null && spsLine[11].trim().length() > 0)? spsLine[11].trim():"0.0";
					}	
						
				}		
				
			}	
			
				// The order of additions fixes which measure each value reports. If no SiteUse
				// record arrived, the strings are still empty, new Double throws
				// NumberFormatException, and the catch below logs instead of reporting.
				ArrayList measuresVector = new ArrayList();
			
				measuresVector.add(new Double(activeSites));
				measuresVector.add(new Double(totalFile));
				measuresVector.add(new Double(actFile));
				measuresVector.add(new Double(pagView));
				measuresVector.add(new Double(visPage));
				measuresVector.add(new Double(consupSpace));
				measuresVector.add(new Double(measure7));
				measuresVector.add(new Double(measure8));
				measuresVector.add(new Double(measure9));
				measuresVector.add(new Double(measure10));
				measuresVector.add(new Double(measure11));

				
				addNewMeasure(measuresVector);				

			} 
			catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured in SPOSitUsageSumTest");					
		}
	}
	
	// Joins output lines until a line ending with "!>" completes a record
	private ArrayList<String> getInSingleLine(ArrayList<String> psOutputArry) {
		
		// Lines are concatenated with no separator, so a record split across lines joins directly.
		// Every record must end on a line ending with "!>", since the inner loop keeps advancing
		// until it finds one.
		ArrayList<String> inSingleLine = new ArrayList<String>();
		
		String singleLine="";
		
		int i=0;
		
		while ( i < psOutputArry.size()) {
		
			String line = psOutputArry.get(i).toString();
		
			while(true){
				
				singleLine += line;
				
				if(line.endsWith("!>")){
					
					// Every "!>" in the joined text is removed, not only the trailing one.
					singleLine = singleLine.replace("!>", "");
					
					inSingleLine.add(singleLine.trim()) ;
					
					singleLine="";
					
					break;
				}
				else{
					
					line = psOutputArry.get(++i).toString();
					
				}
			} 	
			// Skips past the line that closed the record; the inner loop has already advanced i
			// over any joined lines.
			++i ;
		}
		
		return inSingleLine;
		
	}

	@Override
	public void freeTest() {
		// Fresh lists discard everything gathered since the last free, ready for the next
		// collection.
		activeSites_DD = new ArrayList();
		totalFiles_DD = new ArrayList();
		activeFiles_DD = new ArrayList();
		pageViews_DD = new ArrayList();
		visitedPages_DD = new ArrayList();
		consumeStrg_DD = new ArrayList();
	}
}
