/*
 * Runs a PowerShell tenant script, parses its tagged output lines into five numeric measures and
 * three lists of data-driven rows, and reports eight values per run. The constructor reads
 * credentials, proxy and domain settings once and builds the run-as prefix. computeMeasures then
 * may update the proxy once per process, resolves the initial domain on first use, runs the
 * script, and splits each output line with myTokens. The three ArrayList fields are shared state:
 * computeMeasures appends to them, SPOTenantTest_DD reads them through a cast, and freeTest
 * replaces them.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SPOTenantTest  extends GenericTest {
	StringTokenizer st;
	
	EgUtilities egUtil 						= 	EgUtilities.createInstance();
	O365Util o365util 						= 	null;
	
	String spoDomainUser 		 	= 	 "";
	String spoDomainPasswrd 	 	= 	 "";
	String spoDomainName 		 	= 	 "";
	String domainUsr 				= 	 "";
	String domainPass 				= 	 ""; 	
	String domainNam 				= 	 ""; 
	String prxyHost 				= 	 ""; 
	String prxyPort 				= 	 ""; 
	String prxyUsr 					= 	 ""; 
	String prxyPass 				= 	 "";
	
	

	/**
	 * Built in the constructor from the run-as executable, domain user, the domain password passed
	 * through EgCrypt.oldencrypt, domain name and powershell; script arguments are appended to it
	 * later.
	 */
	String runAs					=	 "";
	
	private String fldseptr 		= new String("");	
		
		/**
		 * Row buffers filled by computeMeasures and read by SPOTenantTest_DD; they grow across
		 * output lines until freeTest swaps them out.
		 */
		ArrayList deleted_sites_DD					=	new ArrayList();
		ArrayList applications_DD					=	new ArrayList();
		ArrayList web_Templat_DD					=	new ArrayList();
	
	public SPOTenantTest(String[] args){
		super(args);

		o365util 					= 	O365Util.getInstance();
		setMeasureCount(measureCount);	


		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		if (fldseptr.length() == 0) {
			EgTesterInfo ti = new EgTesterInfo("agent");
			fldseptr = ti.getDDSeparator1();
		}
		spoDomainName 						= "";		
		// The O365_ parameter names take priority; the SPO_domain_ names are read only when the
		// first lookup returns null.
		String tempValue 					= getValueForParam("O365_User_Name");

		if (tempValue != null) 	{spoDomainUser 	= tempValue;}		
		else 					{spoDomainUser 	= getValueForParam("SPO_domain_user"); }
		
		String tempValue1 					= getValueForParam("O365_Password");
		if (tempValue1 != null)	{spoDomainPasswrd 	= tempValue1;}			
		else 					{spoDomainPasswrd 	= getValueForParam("SPO_domain_password"); }
		

		domainUsr 							= getValueForParam("Domain_User_Name");
		domainPass 							= getValueForParam("Domain_Password");
		domainNam 							= getValueForParam("Domain_Name");
		
		prxyHost 							= getValueForParam("Proxy_Host");
		prxyPort 							= getValueForParam("Proxy_Port");
		prxyUsr 							= getValueForParam("Proxy_User_Name");
		prxyPass 							= getValueForParam("Proxy_Password");		
		

		runAs									=	EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt(domainPass)+" "+domainNam+" powershell";
		
		
	}


	@Override
	public void computeMeasures(Hashtable meas) {
		
		try{			
			
			//Update IE Proxy Settings for Default User
			
			if(!(prxyHost.equalsIgnoreCase("none") || prxyPort.equalsIgnoreCase("none"))){				
				// isFrstRunIE is a static flag on O365Util, cleared after the script runs, so the
				// proxy update happens at most once per process and only when neither host nor
				// port is none (case-insensitive).
				if(O365Util.isFrstRunIE){
					String psToRun 				= 	prxyHost+":"+prxyPort;
					String proxyScript			=	EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+psToRun;
					String command 				= 	"powershell.exe \""+proxyScript;

					
					// The run-as prefix is used only when domain user, password and name are all
					// non-empty and none equals none; otherwise plain powershell.exe runs the
					// script.
					if(domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !(domainUsr.equalsIgnoreCase("none") || domainPass.equalsIgnoreCase("none") || domainNam.equalsIgnoreCase("none")) ){
						
						command					=	runAs+" \"-file "+proxyScript+"\"";
						
					}
					egUtil.getSyncExecOutputLinesForPSCommand(command);
					O365Util.isFrstRunIE		=	false;
				}
			}
			

			// The domain is resolved on the first run and kept in the field afterwards; an empty
			// result logs a credentials error and returns before any measure is added, so the next
			// run tries again.
			if(spoDomainName == null || spoDomainName.equals("")){
				spoDomainName 			 	 = 	o365util.getInitialDomain(spoDomainUser, spoDomainPasswrd,domainUsr, domainPass, domainNam,prxyUsr, prxyPass,prxyHost,  prxyPort);
				
				if(spoDomainName.length() == 0){
					logToErrorFile("ERROR",entity,"SPOTenantTest - Please check the o365 credentials");
					return;
				}
			}
			
			
			
			// Arguments: domain, user, encrypted password, then one token joining proxy user,
			// encrypted proxy password and host:port with #. With signed scripts enabled, the same
			// arguments go to the copy under bin/PSSignedScripts/lib.
			String psToRun			=	EgInstallInfo.getInstallDir()+"/lib/SPOGetTenant.ps1 "+spoDomainName+" "+spoDomainUser+" "+
			O365Util.O365Encrypt(spoDomainPasswrd)+" "+prxyUsr+"#"+O365Util.O365Encrypt(prxyPass)+"#"+prxyHost+":"+prxyPort;
			
			if(EgMainAgent.isPSSignedScriptEnabled){
				psToRun			=	EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SPOGetTenant.ps1 "+spoDomainName+" "+spoDomainUser+" "+
				O365Util.O365Encrypt(spoDomainPasswrd)+" "+prxyUsr+"#"+O365Util.O365Encrypt(prxyPass)+"#"+prxyHost+":"+prxyPort;
			}
			
			
			

			String command 				= 	"powershell.exe \""+psToRun;
			
			
			if(domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !(domainUsr.equalsIgnoreCase("none") || domainPass.equalsIgnoreCase("none") || domainNam.equalsIgnoreCase("none")) ){
				
				
				command					=	runAs+" \"-file "+psToRun+"\"";				
				
			}
			
	
			
			// Expected as a two-element list, index 0 holding output lines and index 1 error
			// lines. Any other shape leaves the five measures at 0, yet all eight values are still
			// reported below.
			ArrayList psOpList			= 	egUtil.getSyncExecOutputLinesForPSCommand(command);
			
	
			double deleted_Sites   		=	0.0d;
			double personal_Sites		=	0.0d;
			double person_Storg			=	0.0d;
			double size_Used_OneDrive	=	0.0d;
			double Top_Sites_Size_Sum	=	0.0d;
			
			if(psOpList != null && psOpList.size() == 2){
				ArrayList errList		=	(ArrayList)psOpList.get(1);
				
				if(errList != null && errList.size() > 0){
					logToErrorFile("Error:",entity,errList.toString());
				}

				//Format of the output
				//
				//if measure values are present then to measure the measures 
				//The fields are tagged by name of the measure separated by ~
				//		Measure~deleted_Sites~personal_Sites~person_Storg~size_Used_OneDrive~Top_Sites_Size_Sum
				//Measures that are not available stay at 0
				//
				//if it is a data driven field value if present then
				//
				//		DD~slot1~slot2~slot3~slot4~slot5~slot6
				
				ArrayList osOutPut		=	(ArrayList)psOpList.get(0);				
				
				if(osOutPut != null && osOutPut.size() > 0){
					String line			=	"";
					
					for(int i = 0;osOutPut.size() > i; i++){
						
						line	=	osOutPut.get(i).toString().trim();
						// A tag matches only by prefix and token count together; an empty line
						// gives null tokens, but no tag test passes for it, so tokens is never
						// read.
						String []tokens		=	myTokens(line,"~");
						
						// StringTokenizer collapses consecutive ~, so an empty field lowers the
						// count: Measure~1~~3~4~5 yields 5 tokens and the line is ignored. A
						// non-numeric field throws NumberFormatException and ends the run in the
						// outer catch.
						if(line.startsWith("Measure") && tokens.length == 6){ //5 measure values after the tag
							
							deleted_Sites   	=	(tokens[1] != null && tokens[1].length() > 0 ? Double.parseDouble(tokens[1].trim()) : 0);
							personal_Sites		=	(tokens[2] != null && tokens[2].length() > 0 ? Double.parseDouble(tokens[2].trim()) : 0);
							person_Storg		=	(tokens[3] != null && tokens[3].length() > 0 ? Double.parseDouble(tokens[3].trim()) : 0);
							size_Used_OneDrive	=	(tokens[4] != null && tokens[4].length() > 0 ? Double.parseDouble(tokens[4].trim()) : 0);
							Top_Sites_Size_Sum	=	(tokens[5] != null && tokens[5].length() > 0 ? Double.parseDouble(tokens[5].trim()) : 0);
							
							
						}else if(line.startsWith("DD") && tokens.length == 7){
							
							
							String UserName		= 	"-";
							String IP_Addr		=	"-";
							String User_Agnt	=	"-";
							double Down_Size	=	0.0d;
							double Down_Duration=	0.0d;
							
							String timestmp 	= 	tokens[1].trim();
							
							UserName			= 	tokens[2].trim();
							IP_Addr				=	tokens[3].trim();
							User_Agnt			=	tokens[4].trim();
							Down_Size			= 	(tokens[5] != null && tokens[5].length() > 0 ? Double.parseDouble(tokens[5].trim()) : 0) ;
							Down_Duration		=  	(tokens[6] != null && tokens[6].length() > 0 ? Double.parseDouble(tokens[6].trim()) : 0) ;
							
							// Each DD line gives one six-field row: timestamp, user, IP, agent,
							// size divided by 1048576 and rounded to 2 places, and duration as
							// parsed; for example size 5767168 becomes 5.5.
							deleted_sites_DD.add(timestmp+fldseptr+UserName+fldseptr+IP_Addr+fldseptr+User_Agnt+fldseptr+roundTo((Down_Size/(1024*1024)),2)+fldseptr+Down_Duration);
															
						}else if(line.startsWith("SPOAppInfo") && tokens.length == 4){
							String timestmp 	= 	"-";
							String UserName		= 	"-";
							String IP_Addr		=	"-";
							
							
							
							// An SPOAppInfo line becomes a nine-field row: six empty leading
							// fields, then timestamp, user and IP.
							timestmp			= 	tokens[1].trim();
							UserName			= 	tokens[2].trim();
							IP_Addr				=	tokens[3].trim();
							
							
							applications_DD.add(""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+timestmp+fldseptr+UserName+fldseptr+IP_Addr);

						}else if(line.startsWith("SPOTemplates") && tokens.length == 7){
							
							String Site_ID				= 	"-";
							String Site_Collection_ID	=	"-";
							String Site_URL				=	"-";
							
							String Template_ID			=	"-";
							String Module				=	"-";
							String Description			=	"-";
							
							
							// An SPOTemplates row has fifteen fields: nine empty ones, then site
							// ID, site collection ID, URL, template ID, module and a description
							// cut to at most 127 characters.
							Site_ID						= 	tokens[1].trim();
							Site_Collection_ID			= 	tokens[2].trim();
							Site_URL					=	tokens[3].trim();
							
							Template_ID					=	tokens[4].trim();
							Module						=	tokens[5].trim();
							Description					=	tokens[6].trim();					
							
							if(Description.length() > 127)
								Description	=	Description.substring(0,127);
							
							web_Templat_DD.add(""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+Site_ID+fldseptr+Site_Collection_ID+fldseptr+Site_URL+fldseptr+Template_ID+fldseptr+Module+fldseptr+Description);							
							
						}
					}
				}						
			
			}			

			
		    // Fixed order: deleted sites divided by 1024, personal sites, personal storage, the
		    // two sizes divided by 1048576, then the three list sizes; divisions are rounded to 2
		    // places, so 3072 becomes 3.0.
		    ArrayList meas_mul		=	new ArrayList();
		    
		    meas_mul.add(new Double(roundTo((deleted_Sites/1024),2)));
		    meas_mul.add(new Double(personal_Sites));
		    meas_mul.add(new Double(person_Storg));
		    meas_mul.add(new Double(roundTo((size_Used_OneDrive/(1024*1024)),2)));
		    meas_mul.add(new Double(roundTo((Top_Sites_Size_Sum/(1024*1024)),2)));
		    
		    meas_mul.add(new Double(deleted_sites_DD.size()));
		    meas_mul.add(new Double(applications_DD.size()));
		    meas_mul.add(new Double(web_Templat_DD.size()));
		    
			addNewMeasure(meas_mul);
			meas_mul			=	null;
			
			 	
		}catch(Exception er){
			
			// Any exception skips addNewMeasure for this run, while rows already appended stay in
			// the lists.
			er.printStackTrace();
			
			logToErrorFile("ERROR",entity,"Error Occured in SPOTenantTest");
		
		}
		
	}


	/**
	 * Splits on any character of delimiter, trims each token and turns whitespace-only tokens into
	 * -; returns null for a null or empty line or delimiter. Empty fields between delimiters are
	 * dropped, not kept.
	 */
	private String[] myTokens(String line,String 	delimiter){


		String[] returnValues = null;		

		if((line != null) && ( line.length() > 0) &&   (delimiter != null) && (delimiter.length() > 0)){ 

			st = new StringTokenizer(line, delimiter);


			int numTokens = st.countTokens();		

			returnValues = new String[numTokens];		

			for(int t = 0; t < numTokens; t++){
				returnValues[t] = st.nextToken().trim(); 
				if((returnValues[t].equals(""))||(returnValues[t] == null)||(returnValues[t].trim().length() == 0))			
					returnValues[t] = "-";
			}  
		}

		return  returnValues;

	}


	@Override
	public void freeTest() {
		deleted_sites_DD					=	new ArrayList();
		applications_DD					=	new ArrayList();
		web_Templat_DD					=	new ArrayList();
	}
	
	/**
	 * Scales by 10 to the decimalPlace, rounds with Math.round and scales back: roundTo(1234.5678,
	 * 2) computes 123456.78, rounds to 123457 and returns 1234.57; a negative decimalPlace throws
	 * IllegalArgumentException.
	 */
	private double roundTo(double value, int decimalPlace){
	    double power_of_ten = 1;

	    if (decimalPlace < 0)throw new IllegalArgumentException();

	    while (decimalPlace-- > 0) power_of_ten *= 10;

	    double d1 = value * power_of_ten;
	    return Math.round(d1) / power_of_ten;
	}
}
