/*
 * Runs a PowerShell script that lists message center entries, parses its tagged output into
 * per-user lists, and reports each user's entry count plus a Summary total. The constructor reads
 * the connection parameters once and builds the runAs prefix. computeMeasures runs in this order:
 * it first applies the proxy settings script once per process when a proxy is set, then resolves
 * the initial domain if it is not yet known, then runs and parses the message script. freeTest
 * empties MessageCenter_DD at the start of each run, and SBOMsgCentTest_DD reads it afterwards.
 * MsgCmuntionsCmprng is filled only by SBOMsgCentTest_DD and is kept across runs.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/*
Counts the message center entries returned by the SBOMsgCenter script per user and reports a summary total.
*/
public class SBOMsgCentTest extends GenericTest
{
	String O365_user = "";
	String password  = "";
	/**
	 * The proxy and domain fields default to "none" or empty, and computeMeasures compares against
	 * those defaults to decide whether to apply a proxy or wrap commands in runAs.
	 */
	String proxyUsr  = "none";
	String proxyPass = "none";
	String domainUser = "";
    String domainPwd = "";
    String domainName = "";
    String proxyHst = "none";
    String proxyPrt = "none";
    /**
     * Command prefix that runs powershell under the domain account; it is used only when all three
     * domain values are non-empty and not "none".
     */
    String runAs;
	double lic=0.00;
	/**
	 * Static, so it is filled by the first constructor and shared by every instance; it joins
	 * entry fields here and splits them again in SBOMsgCentTest_DD.
	 */
	public static String fieldSep="";
	String External;
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	/**
	 * Stays empty until getInitialDomain returns a value, which is then kept so the lookup happens
	 * once per instance.
	 */
	String O365_domain="";
	StringTokenizer st;
	/**
	 * Maps each user to the list of field-joined entry strings from the current run.
	 */
	HashMap MessageCenter_DD = new HashMap();
	  /**
	   * Per-user list of entry identities from the previous detailed diagnosis pass, maintained by
	   * SBOMsgCentTest_DD.
	   */
	  Hashtable MsgCmuntionsCmprng= new Hashtable();
	

	public SBOMsgCentTest(String []args)
	{
		super(args);
		this.setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
		this.needAgentlessDD= true;
		
		// The separator is fetched only while the shared field is still empty.
		if(fieldSep.length() == 0){
				EgTesterInfo egTesterobject = new EgTesterInfo("agent");
				fieldSep = egTesterobject.getDDSeparator1();
			}
			
				O365_domain="";
			
		  
		  O365_user = getValueForParam("O365_User_Name");
		  password   = getValueForParam("O365_Password");
		 
		 
		  String proxy_user     = getValueForParam("Proxy_User_Name");
			// A parameter that is missing or only whitespace keeps the field's default.
			if(proxy_user != null && proxy_user.trim().length()>0)
			{
				proxyUsr = proxy_user;
			}
		  String proxy_pass     = getValueForParam("Proxy_Password");
			if(proxy_pass != null && proxy_pass.trim().length()>0)
			{
				proxyPass = proxy_pass;
			}
			
			String domain_User     = getValueForParam("Domain_User_Name");
			if(domain_User != null && domain_User.trim().length()>0)
			{
				domainUser = domain_User;
			}
		  String domain_Pass     = getValueForParam("Domain_Password");
			if(domain_Pass != null && domain_Pass.trim().length()>0)
			{
				domainPwd = domain_Pass;
			}
			
			String domain_Name     = getValueForParam("Domain_Name");
			if(domain_Name != null && domain_Name.trim().length()>0)
			{
				domainName = domain_Name;
			}
			
			 String proxyhost     = getValueForParam("Proxy_Host");
			if(proxyhost != null && proxyhost.trim().length()>0)
			{
				proxyHst = proxyhost;
			}
			
			String proxyport     = getValueForParam("Proxy_Port");
			if(proxyport != null && proxyport.trim().length()>0)
			{
				proxyPrt = proxyport;
			}
			
			// The domain password goes into the command encrypted; the prefix is built from the
			// values known at construction.
			runAs =  EgInstallInfo.getInstallDir() +"/bin/eGRunAS.exe "+ domainUser+" "+ EgCrypt.oldencrypt(domainPwd)+" "+domainName+" powershell";
	}

   /** Runs the message center script and reports the entry count per user plus a summary. */ 
	public void computeMeasures(Hashtable rowCaches)
	{	
		// Resets the per-user map so that only entries from this run are counted and handed to
		// diagnosis.
		freeTest();
		// Milliseconds are converted to whole minutes and negated, e.g. 300000 ms gives -5 and
		// 90000 ms gives -1, because integer division truncates.
		int measurePeriod_minutes = -1 * ((int)this.measurePeriod / 1000 / 60);
		try
		{
			HashSet urlSet = new HashSet();
			// The static flag is cleared after the first call, so the proxy script runs at most
			// once per process, and only when both host and port are set.
			if(!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none") &&  O365Util.isFrstRunIE){
					String proxyScrt =  EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+proxyHst+":"+proxyPrt;
					String execString = "powershell.exe \""+proxyScrt ;
					 if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")){
						execString = runAs+" \"-file "+proxyScrt+"\"";
					}
					egUtil.getSyncExecOutputLinesForPSCommand(execString);
					O365Util.isFrstRunIE = false;
				}
				// An empty domain result ends the run before the script is called, so no measures
				// are added.
				if(O365_domain == null || O365_domain.equals("")){
					O365_domain = util.getInitialDomain(O365_user,password,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
					if(O365_domain.length() == 0){
						logToErrorFile("ERROR", entity,"SBOMsgCentTest - Please check the o365 credentials");
						return ;
					}
				}
				// Script arguments in order: user, encrypted password, proxy user, encrypted proxy
				// password, period minutes, then "#host:port". The quote after the path closes the
				// one opened in execString.
				String scriptCnstr = EgInstallInfo.getInstallDir()+"\\lib\\SBOMsgCenter.ps1\" "+O365_user+" "+O365Util.O365Encrypt(password)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+measurePeriod_minutes+"#"+proxyHst+":"+proxyPrt;
				if(EgMainAgent.isPSSignedScriptEnabled){
				scriptCnstr = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SBOMsgCenter.ps1 "+O365_user+" "+O365Util.O365Encrypt(password)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+measurePeriod_minutes+"#"+proxyHst+":"+proxyPrt;
				}
				String execString = "powershell.exe \""+scriptCnstr ;
					if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")){
					execString = runAs+" \"-file "+scriptCnstr+"\"";
				}
				ArrayList results = egUtil.getSyncExecOutputLinesForPSCommand(execString);

				double count= 0.0;
				// Index 0 holds output lines and index 1 holds error lines; any other shape skips
				// parsing and reporting entirely, while error lines are only printed.
				if(results != null && results.size() == 2)
				{
					ArrayList errorResults = (ArrayList)results.get(1);
					if(errorResults != null && errorResults.size() > 0)
					{
						System.err.println("[SBOMsgCentTest]: Error occured in powershell script"+errorResults);
					}
					
					ArrayList data = (ArrayList)results.get(0);
					if(data!=null && data.size()!=0)
					{
						Iterator loggetdetl = data.iterator();
						ArrayList data_rm= new ArrayList();
						ArrayList msageValues = new ArrayList();
						ArrayList ddLineValues = new ArrayList();
						
						String ddLine = "";
						int foundone = 0;
						StringBuffer buffer = new StringBuffer();
						while(loggetdetl.hasNext())
						{
							String outputLine =(String)loggetdetl.next();
							// Each comma-separated file is checked against one measure period and
							// logged when stale. The stripped line then continues through the
							// prefix checks below.
							if(outputLine.startsWith("ReadFile:")){
							    outputLine=outputLine.substring("ReadFile:".length());
								ArrayList list=util.mytokens(outputLine,",");	
								if((list!=null)&&(list.size()>0)){
							        for (int i = 0; i < list.size(); i++) 
									{  
									    int howOldisData=util.HowOldIsLatestFile((list.get(i)).toString(),(int)measurePeriod / 1000);
									    if(howOldisData > 0){
									    	logToErrorFile("INFO", entity, "[" +this.reportingName +"]" + "Reading data from " + outputLine +" and the data is " + howOldisData + " measurement old");
										}
							        }
						       } 
							}
								// The prefix plus one following character is dropped. Blanking the
								// line makes the append below add nothing.
								if(outputLine.startsWith("##DDLINE##"))
							{
								ddLineValues.add(outputLine.substring("##DDLINE##".length()+1).trim());
								outputLine="";
							}
							if(outputLine.startsWith("##msage##"))
							{
								// a new message starts; keep the one collected so far
								if(foundone == 1)
									msageValues.add(buffer);
								
								// Text collected before the first marker is discarded here,
								// because foundone is still 0 at that point.
								buffer = new StringBuffer();								
								buffer.append(outputLine.substring("##msage##".length()+1).trim());
								outputLine = "";
								foundone = 1;
							}
								// Any untagged line is a continuation of the current message.
								buffer.append(outputLine);
						}
								// Adds the last message. With no message markers at all, the
								// untagged text forms a single entry.
								msageValues.add(buffer);
								// Headers and messages are paired by position, so the k-th DDLINE
								// joins the k-th message; e.g. 3 headers and 2 messages end the
								// run with no measures.
								if(msageValues.size()==ddLineValues.size())
								{
									for(int k=0;k<msageValues.size();k++)
									{
										
										String ls=	(String)ddLineValues.get(k);
										String lls=msageValues.get(k).toString();
										String sd= ls.concat(lls);
										data_rm.add(sd);
									}
								}
								else
								{
									return;
								}
						
						for(int d=0;d<data_rm.size();d++)
						{
						   String	da=	(String)data_rm.get(d);
							// Only combined strings starting with "Messagecenter" are parsed. The
							// split limit -1 keeps trailing empty fields, and at least 11 fields
							// are needed or the exception handler ends the run.
							if(da.startsWith("Messagecenter"))
							{
								String[] ms= da.split("~!~", -1);
								String Msguser=	ms[1].trim();
							    Msguser=(Msguser.isEmpty() ? "-" : Msguser);
								String Message_Name = ms[2].trim() ;
                                String Webiste = ms[3].trim(); 
                                String Mas= ms[4].trim(); 
                                String Message_Status= ms[5].trim(); 
                                String Message_Type= ms[6].trim(); 
								String SevrSourec= ms[7].trim();
								String Tag= ms[8].trim();
                                String StartDate= ms[9].trim();
								String Expir= ms[10].trim();
							Message_Name=(Message_Name.isEmpty() ? "-" : Message_Name);
							    Webiste=(Webiste.isEmpty() ? "-" : Webiste);
								Mas=(Mas.isEmpty() ? "-" : Mas);
								Message_Status=(Message_Status.isEmpty() ? "-" : Message_Status);
								Message_Type=(Message_Type.isEmpty() ? "-" : Message_Type);
								SevrSourec=(SevrSourec.isEmpty() ? "-" : SevrSourec);
								Tag=(Tag.isEmpty() ? "-" : Tag);
								StartDate=(StartDate.isEmpty() ? "-" : StartDate);
								Expir = (Expir.isEmpty() ? "-" : Expir);
								// An expiry text starting with "<" gets "The " prepended.
								if(Expir.startsWith("<")){
									Expir=	"The "+ Expir;
								}
								urlSet.add(Msguser);
							// The joined order is name, website, Mas, expiry, status, type,
							// severity source, tag, start date, so expiry moves ahead of status;
							// SBOMsgCentTest_DD reads positions 0 and 4, which are name and
							// status.
							String message_center_new1=Message_Name+ fieldSep + Webiste + fieldSep +Mas + fieldSep + Expir + fieldSep + Message_Status + fieldSep + Message_Type + fieldSep + SevrSourec + fieldSep + Tag + fieldSep + StartDate;
							
								// Duplicate entries for a user are kept, so they add to that
								// user's count.
								if(MessageCenter_DD.containsKey(Msguser))
								{
									ArrayList existmn = (ArrayList)MessageCenter_DD.get(Msguser);
									existmn.add(message_center_new1);
								}
							else
								{
									ArrayList newMCuser = new ArrayList();
									newMCuser.add(message_center_new1);
									MessageCenter_DD.put(Msguser,newMCuser);
								}
						   }
						}
					
						count = 0.0;
						
						// One measure per distinct user plus their total, e.g. users a with 3
						// entries and b with 2 give a=3, b=2 and Summary=5.
						if(urlSet !=null && urlSet.size() > 0)	
						{	
							double commntcounts1=0.0;	
							Iterator it = urlSet.iterator();
							while(it.hasNext())
							{
									String url = (String)it.next();
									url = url.trim();
									// count is 0.0 at this point and serves as the fallback value.
									double usercount = MessageCenter_DD.containsKey(url) ? ((ArrayList)MessageCenter_DD.get(url)).size() : count;
									ArrayList countValues = new ArrayList();
									countValues.add(new Double(usercount));
									commntcounts1 = commntcounts1+usercount;
																	
									(this).addNewMeasure(url,countValues);
							}
							ArrayList countValues1 = new ArrayList();
							countValues1.add(new Double(commntcounts1));	
							addNewMeasure("Summary",countValues1);
						}
						else if(urlSet.size()==0)
						{
							// With no parsed entries, Summary is reported with two zero values.
							ArrayList countValues = new ArrayList();
							countValues.add(new Double(0.0));	
							countValues.add(new Double(0.0));
							addNewMeasure("Summary",countValues);
						}	
					}
				
					else
					{
					// Empty script output adds no measures for this run.
					System.err.println("[SBOMsgCentTest]: No Mailbox details found");
					}
				}	

		}catch(Exception e){
			e.printStackTrace();
			// Any parsing failure, including a short field split, lands here and is logged.
			logToErrorFile("ERROR", entity,"Error Occured in SBOMsgCentTest " + e);
		}
	}
	
	public void freeTest()
	{
		// MsgCmuntionsCmprng is not reset here, so the history of previously sent entries survives
		// between runs.
		MessageCenter_DD=new HashMap();
	}
}
