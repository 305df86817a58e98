/*
 * Collects service health records for the configured account by running a PowerShell script, and
 * turns them into three measures plus two lists of detail rows. The constructor reads credentials,
 * an optional run-as domain account and proxy settings from the test parameters. computeMeasures
 * may update the proxy once per process, then looks up and caches the account's initial domain,
 * runs the script and parses its output into servicInfoInc and servicInfoMnc. SPOServiceTest_DD
 * reads those two lists directly, so computeMeasures must fill them before the detail methods run,
 * and they keep growing until freeTest replaces them.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class SPOServiceTest extends GenericTest
{
	String domain_password ="";
	String domain_user = "";
	String domainUsr="";
    String    domainPass=""; 
    String    domainNam="";
    String prxyHost="";
    String prxyPort="";
    String  prxyUsr="";
    String prxyPass="";
    String runAs = "";
    
    /**
     * Static, so every instance shares it; the first construction fills it from the agent's detail
     * separator, and it separates the columns of each detail row.
     */
    public static String  fieldSep			=  new String("");
    EgUtilities egUtil = EgUtilities.createInstance();
    /**
     * Detail rows for incident and maintenance records; they are package-visible so
     * SPOServiceTest_DD can read them after computeMeasures.
     */
    ArrayList servicInfoInc = new ArrayList(), servicInfoMnc = new ArrayList();
    
	 O365Util util =O365Util.getInstance();
     /**
      * Cached initial domain; while it is empty, the next computeMeasures call looks it up again.
      */
     String O365_domain ="";
	
	public SPOServiceTest(String [] args)
	{
		super(args);	
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		if(fieldSep.length() == 0)
		{
			EgTesterInfo tInfo = new EgTesterInfo("agent");
			fieldSep = tInfo.getDDSeparator1();
		}
		
		O365_domain = "";
		
		// O365_User_Name wins whenever it is non-null, and SPO_domain_user is only a fallback; the
		// password below follows the same rule.
		String dd_user = getValueForParam("O365_User_Name");
		if(dd_user != null)
		{
			domain_user = dd_user ;
		}
		else
		{
			domain_user = getValueForParam("SPO_domain_user");
		}
		
		String dd_pass = getValueForParam("O365_Password");
		if(dd_pass != null)
		{
			domain_password = dd_pass;
		}
		else
		{
			domain_password = getValueForParam("SPO_domain_password");
		}
		
		domainUsr = getValueForParam("Domain_User_Name");
        domainPass = getValueForParam("Domain_Password");
        domainNam = getValueForParam("Domain_Name");
        
        prxyHost =getValueForParam("Proxy_Host");
        prxyPort =getValueForParam("Proxy_Port");
        prxyUsr =getValueForParam("Proxy_User_Name");
        prxyPass=getValueForParam("Proxy_Password");
        
        // Prefix for running PowerShell under the domain account; the domain password goes through
        // EgCrypt.oldencrypt, and each call appends its script arguments.
        runAs =EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUsr + " " + EgCrypt.oldencrypt(domainPass) + " " +domainNam +  " powershell";
	}
	
	
	/**
	 * Replaces both lists with new empty ones; computeMeasures only appends, so without this call
	 * rows and counts from earlier runs would accumulate.
	 */
	@Override
	public void freeTest()
	{
		servicInfoInc = new ArrayList();
		servicInfoMnc = new ArrayList();
	}
	
	@Override
	public void computeMeasures(Hashtable htTopoAttr) 
	{
		String command = "";
		// Negated measure period divided by 1000 and then by 60, passed to the script; for
		// example, a measurePeriod of 300000 gives -5.
		int no_of_days = (int)(-1L*(measurePeriod/1000L/60L));
		
		try
		{
				// The proxy update script runs at most once per process, because the static
				// O365Util.isFrstRunIE flag is cleared afterwards, and only when neither proxy
				// host nor port is the literal none.
				if( !prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none") && O365Util.isFrstRunIE )
		        {
		          String arguments = EgInstallInfo.getInstallDir() + "/lib/" +"UpdateIEProxySettings.ps1" +" " + prxyHost+":"+prxyPort;
		          String command_A = "powershell.exe \""+arguments;
		          
		          // The run-as wrapper is used only when domain user, password and name are all
		          // non-empty and none of them is none; otherwise plain powershell.exe runs.
		          if(  domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none") )
		            command_A = runAs + " \"-file "+arguments+"\"";
		          
		          egUtil.getSyncExecOutputLinesForPSCommand(command_A);
		          O365Util.isFrstRunIE = false; 
		        }
				// The domain lookup runs only while the cached value is empty; an empty result
				// logs a credentials error and returns before any measure is added.
				if(O365_domain==null || O365_domain.equals(""))
				{
					O365_domain = util.getInitialDomain(domain_user, domain_password, domainUsr, domainPass, domainNam, prxyUsr, prxyPass, prxyHost, prxyPort);
					if(O365_domain.length() == 0)
					{
						logToErrorFile("ERROR", entity, "SPOServiceTest - Please check the o365 credentials");
					    return;
					}
				}
			    	 // The script arguments are the user, the encrypted password, the day value,
			    	 // the proxy user and encrypted proxy password joined by #, and host:port.
			    	 String scriptArgs = EgInstallInfo.getInstallDir() + "\\lib\\SPOServiceHealth.ps1\" "+domain_user+" "+ O365Util.O365Encrypt(domain_password) +" "+no_of_days+ " " + prxyUsr+"#"+O365Util.O365Encrypt(prxyPass) +" "+ prxyHost+":"+prxyPort;
			    	 // Signed scripts are kept in a separate directory
			    	 if(EgMainAgent.isPSSignedScriptEnabled)
			    		 scriptArgs = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/SPOServiceHealth.ps1 "+domain_user+" "+ O365Util.O365Encrypt(domain_password) +" "+no_of_days+ " " + prxyUsr+"#"+O365Util.O365Encrypt(prxyPass) +" "+ prxyHost+":"+prxyPort;
			    	 command = "powershell.exe \""+scriptArgs;
				     if( domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none") )
				    	 command = runAs + " \"-file "+scriptArgs+"\"";
			     	// The result is processed only when the call returns exactly two lists; any
			     	// other shape adds no measures. A non-empty second list is logged and ends the
			     	// run.
			     	ArrayList readLines = egUtil.getSyncExecOutputLinesForPSCommand(command);
					if (readLines != null && readLines.size() == 2)
					{	
						 ArrayList regLines_errors = (ArrayList)readLines.get(1);
						if (regLines_errors != null && regLines_errors.size() > 0)
	                    {
	                          logToErrorFile("Error:", entity, regLines_errors.toString());
	                          return;
	                    }
						else
	                    {
						ArrayList regLines = (ArrayList)readLines.get(0);
						String line = "", readString = "", tmp = "", tmpStr = "";
						int startindex = 0;
						int nonokflg=0;
						
						if (regLines != null && regLines.size() > 0)
						{ 
							 	// skip everything before the first record
							 	for(int j=0;j<regLines.size();j++)
								{
							 	
							 		// If no line starts with either word, startindex stays 0, so
							 		// parsing begins at the first line.
							 		readString = (regLines.get(j)).toString().trim();
							 		
							 			if(readString.startsWith("Incident")|| readString.startsWith("Maintenance"))
										{
											 startindex =j;
											break;
										}
								}
							 	if(startindex==regLines.size())
							 	{
							 		startindex = 0;
							 	}
									
								for(int k = startindex; k < regLines.size(); k++)
								{
										 // Trimmed lines are joined with no separator until one
										 // ends with ##msage##, and the marker is removed from
										 // that last line; for example, Incident~!~A followed by
										 // B~!~C##msage## yields the record Incident~!~AB~!~C.
										 line = (regLines.get(k)).toString().trim();
										 // a line ending with the marker completes one record
										 if (line.endsWith("##msage##")){
												tmpStr = tmp + line.replace("##msage##", "");
											}else {
										tmp = tmp.concat(line);	
											}
										
										 // An Incident record must split into at least twelve
										 // fields, or the index access throws and the outer
										 // handler logs it with no measures added. Field 1 equal
										 // to NOTOKSERVICE, ignoring case, marks the run as not
										 // OK, and fields 3 to 10 become columns, with empty ones
										 // shown as -.
										 if (tmpStr !="" && tmpStr.startsWith("Incident"))
					                    	{
					                    	 String[] data = null;
												 data=myTokens(tmpStr,"~!~");
											 
												data[1] = data[1].trim();
												if(data[1].equalsIgnoreCase("NOTOKSERVICE")){
													nonokflg=1;
												}
												data[3] = data[3].trim();
												data[3] = data[3].isEmpty() ? "-" : data[3];
												data[4] = data[4].trim();
												data[4] = data[4].isEmpty() ? "-" : data[4];
												data[5] = data[5].trim();
												data[5] = data[5].isEmpty() ? "-" : data[5];
												data[6] = data[6].trim();
												data[6] = data[6].isEmpty() ? "-" : data[6];
												data[7] = data[7].trim();
												data[7] = data[7].isEmpty() ? "-" : data[7];
												data[8] = data[8].trim();
												data[8] = data[8].isEmpty() ? "-" : data[8];
												data[9] = data[9].trim();
												data[9] = data[9].isEmpty() ? "-" : data[9];
												 data[10] = data[10].trim();
												 data[10] = data[10].isEmpty() ? "-" : data[10];
												// Field 11 is the message; it is lowercased so the
												// label searches below match whatever its case.
												String getmsges =data[11].trim();
													 getmsges = getmsges.isEmpty() ? "-" : getmsges;
													 	getmsges=getmsges.toLowerCase();
												String st2 = "";
												String getStatus = "";
												// Parsing starts at the last title: label. For
												// title: x user impact: y more info: z next update
												// by: w, the result is title: x. user impact: y next
												// update by: w. If the labels come out of order,
												// substring throws and the whole text from title: is
												// kept instead.
												if(getmsges.contains("title:")) {
												try {
												int titleindex = getmsges.lastIndexOf("title:");
												getStatus = getmsges.substring(titleindex);
												String impactMsg = "";
												String moreInfomsg="";
												int indexmoreinfo=0;

												if(getStatus.contains("user impact:")) {
													indexmoreinfo= getStatus.indexOf("user impact:");
													impactMsg = getStatus.substring(0,indexmoreinfo).trim();
													
												}

											    // Without a user impact: label, impactMsg is empty
											    // here and the next part starts from index 0, so it
											    // begins with the title text.
											    impactMsg =impactMsg+". ";
												if(getStatus.contains("more info:")) 
												{
													int fromindex = indexmoreinfo;
													indexmoreinfo= getStatus.indexOf("more info:");
													moreInfomsg = getStatus.substring(fromindex,indexmoreinfo).trim();
												}
												else if(getStatus.contains("current status:"))
												{
													int fromindex = indexmoreinfo;
													indexmoreinfo= getStatus.indexOf("current status:");
													moreInfomsg = getStatus.substring(fromindex,indexmoreinfo).trim();
												}

												 st2= impactMsg+moreInfomsg+" ";
												// The estimated time part is added only when both
												// labels exist, and it runs up to the root cause
												// label.
												if(getStatus.contains("estimated time to resolve:") && getStatus.contains("preliminary root cause:")) {
													indexmoreinfo= getStatus.indexOf("estimated time to resolve:");
													int toindex= getStatus.indexOf("preliminary root cause:"); 
													String estimatedTime=getStatus.substring(indexmoreinfo,toindex).trim();
													st2 =st2+ estimatedTime+" ";
												}

												if(getStatus.contains("next update by:")) {
													indexmoreinfo= getStatus.indexOf("next update by:");
													String nextUpdate = getStatus.substring(indexmoreinfo).trim();
													st2 = st2+nextUpdate ;
												}
												
											}
											catch(Exception e) {
												e.printStackTrace();	
												logToErrorFile("ERROR",entity, "Error Occured in EXOSrvcHlhTest " + e.getMessage());
												st2=getStatus;
											}
												}
												
												 // The row columns are fields 3 to 9, then the
												 // condensed message, then field 10; when the message
												 // has no title:, the message column is empty rather
												 // than -.
												 String instncInf = data[3]+ fieldSep + data[4] + fieldSep 
												+ data[5]+ fieldSep + data[6]+ fieldSep + data[7]+ fieldSep + data[8]
												+ fieldSep + data[9]+ fieldSep + st2+ fieldSep + data[10] ;
												 servicInfoInc.add(instncInf);
												// Both buffers are cleared so the next record starts
												// empty.
												tmpStr ="";
					                    		tmp ="";
					                    	}
										 // Maintenance records get the same field and message
										 // handling as incidents, but their rows go to
										 // servicInfoMnc.
										 if (tmpStr !="" && tmpStr.startsWith("Maintenance"))
					                    	{
					                    		 String[] data = null;
												 data=myTokens(tmpStr,"~!~");
												 
												data[1] = data[1].trim();
												if(data[1].equalsIgnoreCase("NOTOKSERVICE")){
													nonokflg=1;
												}
												data[3] = data[3].trim();
												data[3] = data[3].isEmpty() ? "-" : data[3];
												data[4] = data[4].trim();
												data[4] = data[4].isEmpty() ? "-" : data[4];
												data[5] = data[5].trim();
												data[5] = data[5].isEmpty() ? "-" : data[5];
												data[6] = data[6].trim();
												data[6] = data[6].isEmpty() ? "-" : data[6];
												data[7] = data[7].trim();
												data[7] = data[7].isEmpty() ? "-" : data[7];
												data[8] = data[8].trim();
												data[8] = data[8].isEmpty() ? "-" : data[8];
												data[9] = data[9].trim();
												data[9] = data[9].isEmpty() ? "-" : data[9];
												 data[10] = data[10].trim();
												 data[10] = data[10].isEmpty() ? "-" : data[10];
												String getmsges =data[11].trim();
													 getmsges = getmsges.isEmpty() ? "-" : getmsges;
													 	getmsges=getmsges.toLowerCase();
												String st2 = "";
												String getStatus = "";
												if(getmsges.contains("title:")) {
												try {
												int titleindex = getmsges.lastIndexOf("title:");
												getStatus = getmsges.substring(titleindex);
												
												String impactMsg = "";
												String moreInfomsg="";
												int indexmoreinfo=0;

												if(getStatus.contains("user impact:")) {
													indexmoreinfo= getStatus.indexOf("user impact:");
													impactMsg = getStatus.substring(0,indexmoreinfo).trim();
													
												}

											    impactMsg =impactMsg+". ";
												if(getStatus.contains("more info:")) 
												{
													int fromindex = indexmoreinfo;
													indexmoreinfo= getStatus.indexOf("more info:");
													moreInfomsg = getStatus.substring(fromindex,indexmoreinfo).trim();
												}
												else if(getStatus.contains("current status:"))
												{
													int fromindex = indexmoreinfo;
													indexmoreinfo= getStatus.indexOf("current status:");
													moreInfomsg = getStatus.substring(fromindex,indexmoreinfo).trim();
												}

												 st2= impactMsg+moreInfomsg+" ";
												if(getStatus.contains("estimated time to resolve:") && getStatus.contains("preliminary root cause:")) {
													indexmoreinfo= getStatus.indexOf("estimated time to resolve:");
													int toindex= getStatus.indexOf("preliminary root cause:"); 
													String estimatedTime=getStatus.substring(indexmoreinfo,toindex).trim();
													st2 =st2+ estimatedTime+" ";
												}

												if(getStatus.contains("next update by:")) {
													indexmoreinfo= getStatus.indexOf("next update by:");
													String nextUpdate = getStatus.substring(indexmoreinfo).trim();
													st2 = st2+nextUpdate ;
												}
												
											}
											catch(Exception e) {
												e.printStackTrace();	
                                                logToErrorFile("ERROR", entity, "Error Occured in EXOSrvcHlhTest " + e.getMessage());
												st2=getStatus;
											}
												}
												String instncInf = data[3]+ fieldSep + data[4] + fieldSep 
												+ data[5]+ fieldSep + data[6]+ fieldSep + data[7]+ fieldSep + data[8]
												+ fieldSep + data[9]+ fieldSep + st2+ fieldSep + data[10] ;
												 
												 servicInfoMnc.add(instncInf);
												tmpStr ="";
					                    		tmp ="";
					                    	}
											}
						}
		               
						ArrayList meaArr = new ArrayList();
						
						// The measures are, in order, the status value, the incident count and the
						// maintenance count; with no rows at all they are 1, 0, 0. Otherwise the
						// status is 0 when any record had NOTOKSERVICE and 1 when none did, and
						// the counts include rows kept since the last freeTest.
						if(servicInfoInc.size()<=0 && servicInfoMnc.size()<=0) 
		                { 
		                      meaArr.add(new Double(1));
		                      meaArr.add(new Double(0));
		                      meaArr.add(new Double(0));
		                }
		                else
		                {
		                	if(nonokflg==1) {
		                		meaArr.add(new Double(0));
		                		meaArr.add(new Double(servicInfoInc.size()));
		                		meaArr.add(new Double(servicInfoMnc.size()));
		                	}
		                	else {
		                		meaArr.add(new Double(1));
		                		meaArr.add(new Double(servicInfoInc.size()));
		                		meaArr.add(new Double(servicInfoMnc.size()));
		                	}
		                		
		                }
					
						addNewMeasure(meaArr);
	                    }
		}
			} 
			catch(Exception e)
			{
				e.printStackTrace();
				 logToErrorFile("ERROR",entity, "Error Occured in SPOServiceTest "+ e);
			}  
			 
	}
	
	 
	/**
	 * Splits str on regEx taken literally through Pattern.quote, keeping trailing empty fields
	 * because the limit is -1, then trims each token and replaces empty ones with -; a~!~~!~b
	 * gives a, -, b. It returns null when the input or the separator is null or empty.
	 */
	String[] myTokens(String str, String regEx) {
	
		String[] _tokens = null;
		if (str != null && str.length() > 0 && regEx != null
				&& regEx.length() > 0) {
			_tokens = str.split(Pattern.quote(regEx), -1);
			for (int i = 0; i < _tokens.length; i++) {
				_tokens[i] = _tokens[i].trim();
				if (_tokens[i].equals("") || _tokens[i] == null || _tokens[i].trim().length() == 0) {
					_tokens[i] = "-";
				}
			}
		}
		return _tokens;
	}
	
}
