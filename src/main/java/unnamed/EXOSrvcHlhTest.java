/*
 * Runs a service-health PowerShell script, splits its output into incident and maintenance
 * records, and reports one measure row per service. The constructor reads the test parameters and
 * builds a run-as command prefix once. Each computeMeasures call may push proxy settings once per
 * process, looks up the initial domain until one is found, runs the script, and rebuilds two
 * tables keyed by service name. Those tables stay on the instance so EXOSrvcHlhTest_DD can read
 * them after the measures are added. freeTest empties them.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EXOSrvcHlhTest extends GenericTest{

	/**
	 * Credential and proxy fields start as "" or "none", and the constructor overwrites a default
	 * only with a non-blank parameter, so later checks test for both empty and "none" to decide
	 * whether a value was given.
	 */
	String O365_user = "";
	String  password = "";
	String proxyUsr = "none";
	String proxyPass = "none";
	String domainUser = "" ;
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "none";
	String proxyPrt = "none";
	String runAs;
	double lic = 0;
	/**
	 * Shared by all instances and set from the agent's detail-diagnosis separator by the first
	 * constructor that finds it empty; it joins the fields of each detail row.
	 */
	public static String fieldSep = ""; 
	String External; 
	EgUtilities egUtil =EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();

	String O365_domain = ""; 
	/**
	 * Both tables map a service name to an ArrayList of strings shaped id#details, where details
	 * are record fields joined by fieldSep.
	 */
	Hashtable servicInfoInc = new Hashtable(); //hashtable for to store service health data for incidents.
	Hashtable servicInfoMnc = new Hashtable();//hashtable for to store service health data for Maintenance.
	
	public EXOSrvcHlhTest(String[] testParams) {
		super(testParams);	
		setMeasureCount(super.measureCount);
		isNewDynamicInfoTest=true;  
		needAgentlessDD=true;
		// An empty domain makes the first computeMeasures call look the initial domain up.
		O365_domain = "";
		if( fieldSep.length() ==0)	fieldSep = new EgTesterInfo("agent").getDDSeparator1();
		O365_user =  getValueForParam("O365_User_Name");
		password =  getValueForParam("O365_Password");
		String tempProxyUsr = getValueForParam("Proxy_User_Name");
		if(tempProxyUsr!=null && tempProxyUsr.trim().length() >0)
		proxyUsr = tempProxyUsr;
		String tempProxyPass = getValueForParam("Proxy_Password");
		if(tempProxyPass!=null && tempProxyPass.trim().length() >0)
		proxyPass = tempProxyPass;
		String tempDomainUser = getValueForParam("Domain_User_Name");; 
		if(tempDomainUser!=null && tempDomainUser.trim().length() >0)
			domainUser = tempDomainUser;
		String tempdomainPwd = getValueForParam("Domain_Password");;
		if(tempdomainPwd!=null && tempdomainPwd.trim().length() >0)
		domainPwd = tempdomainPwd;
		String tempdomainName = getValueForParam("Domain_Name");;
		if(tempdomainName!=null && tempdomainName.trim().length() >0)
			domainName = tempdomainName;
		String tempProxyhost = getValueForParam("Proxy_Host");
		if(tempProxyhost!=null && tempProxyhost.trim().length() >0)
			proxyHst = tempProxyhost;
		String tmpProxyPort = getValueForParam("Proxy_Port");
		if(tmpProxyPort!=null && tmpProxyPort.trim().length() >0)
			proxyPrt = tmpProxyPort;
		// Built once from the domain values left after the defaults above, so it embeds empty
		// strings when no domain account was given; it is used only when all three domain values
		// are set and none is "none".
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" "+"powershell";

	}
   

	@Override
	public void computeMeasures(Hashtable testData)  {
	
		String psscript = ""; 
		ArrayList outList1=null;
		ArrayList outList=new ArrayList();
		ArrayList errorOut = null;
		// Negative look-back window in whole minutes passed to the script; measurePeriod is in
		// milliseconds, so 300000 gives 300000/1000/60 = 5 and lMtag = -5.
		int lMtag = -1*((int)this.measurePeriod/1000/60);

	 
		try{
			// Runs only when both proxy host and port were given and the static
			// O365Util.isFrstRunIE flag is still set; the flag is cleared right after, so this
			// happens once per process rather than once per test.
			if((!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none")) && O365Util.isFrstRunIE){	
				String script = EgInstallInfo.getInstallDir() +"/lib/UpdateIEProxySettings.ps1 "+ proxyHst+":"+proxyPrt;
				psscript ="powershell.exe \""+ script ;
				// With a complete domain account the script runs through the run-as prefix with
				// -file, otherwise through plain powershell.exe.
				if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none") ){
					psscript = runAs +" \"-file "+script+"\"";
				}
				egUtil.getSyncExecOutputLinesForPSCommand(psscript);
				O365Util.isFrstRunIE = false;
			}
			
			
			// An empty lookup result ends the cycle with no measures and leaves O365_domain empty,
			// so the lookup is tried again on the next call.
			if(O365_domain == null || O365_domain.equals("")){

				O365_domain = util.getInitialDomain(O365_user,password,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);   

				if(O365_domain.length()==0){
					logToErrorFile("ERROR", entity,"EXOSrvcHlhTest - Please check the o365 credentials");
					return ;

				}
			}
		 
			// Arguments are user, encrypted password, proxy user, encrypted proxy password, then
			// lMtag and host:port joined by "#"; with signed scripts enabled the same arguments go
			// to the signed copy.
			String cmd = EgInstallInfo.getInstallDir()  +"\\lib\\EXOservHeal.ps1\" "+O365_user+" "+ O365Util.O365Encrypt(password)+" "+ proxyUsr +" "+ O365Util.O365Encrypt(proxyPass)+" "+lMtag+"#"+ proxyHst +":"+ proxyPrt;
			if(EgMainAgent.isPSSignedScriptEnabled){
				cmd = EgInstallInfo.getInstallDir()  +"/bin/PSSignedScripts/lib/EXOservHeal.ps1 "+O365_user+" "+ O365Util.O365Encrypt(password)+" "+ proxyUsr +" "+ O365Util.O365Encrypt(proxyPass)+" "+lMtag+"#"+ proxyHst +":"+ proxyPrt;
			}
		 

			String psCommand;
			psCommand= "powershell.exe \""+cmd +"";
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none") ){
				psCommand= runAs +" \"-file "+cmd+"\"";
			}
			outList1 = egUtil.getSyncExecOutputLinesForPSCommand(psCommand.toString());
			// The result is expected to hold two lists, output lines at index 0 and error lines at
			// index 1; any other shape, or any error line, ends the cycle without measures and
			// without touching the tables.
			if(outList1 == null || outList1.size()!=2){
				return;
			}
			errorOut = (ArrayList)outList1.get(1);
			if(errorOut!=null && errorOut.size()>0) {
				System.err.println("[EXOSrvcHlhTest]: Error occured in powershell script" +errorOut);	 
				return;
			}
		 
			
			outList =(ArrayList)outList1.get(0);
		
			String incID ="";
		
			if(outList!=null && outList.size()>0){
				// Fresh tables are created on each run that produced output, so records from
				// earlier runs are dropped.
				servicInfoInc = new Hashtable();
				servicInfoMnc = new Hashtable();
				int istrt=0;
				String temKey = "";
				String temValue ="";
		
				for(istrt=0;istrt<outList.size();istrt++){
					String processTime = outList.get(istrt).toString().trim();
					if(processTime.startsWith("Incident") || processTime.startsWith("Maintenance")){
					break;
					}	
				}
				if(istrt == outList.size()) istrt=0;
				for(int i = istrt;i<outList.size();i++){
					
					String processTime = outList.get(i).toString().trim();
					// A record can span several lines: lines are appended to temKey until one ends
					// with ##msage##, which completes the record in temValue; both buffers are
					// reset once a record is stored.
					if(processTime.endsWith("##msage##")){
						temValue =temKey+ processTime.replace("##msage##","");
					}else{
						temKey =  temKey+processTime;
					}
					if (temValue != "" && temValue.startsWith("Incident")){
						
						// The -1 limit keeps trailing empty fields so indexes up to 11 exist;
						// index 1 is the id, 2 status, then start, end, last update, service,
						// source, type, impact, feature and message text, and each empty field
						// becomes "-".
						String[] detailsRec = temValue.split("~!~", -1);
						    incID = detailsRec[1].trim();
						 String status = detailsRec[2].trim();
						  status = (status.isEmpty())? "-" : status;
						 String start_time =detailsRec[3].trim();
						  start_time = (start_time.isEmpty())? "-" : start_time;
						 String endTime =detailsRec[4].trim();
						  endTime = (endTime.isEmpty())? "-" : endTime;
						 String last_update_time =detailsRec[5].trim();
						  last_update_time = (last_update_time.isEmpty())? "-" : last_update_time;
						 String service =detailsRec[6].trim();
						  service = (service.isEmpty())? "-" : service;
						  service = service.trim();
						 String source =detailsRec[7].trim();
						  source = (source.isEmpty())? "-" : source;
						 String  type =detailsRec[8].trim();
						  type = (type.isEmpty())? "-" : type;
						 String impact_descrip =detailsRec[9].trim();
						  impact_descrip = (impact_descrip.isEmpty())? "-" : impact_descrip;
						 String feature_name =detailsRec[10].trim();
						  feature_name = (feature_name.isEmpty())? "-" : feature_name;
						 String messages =detailsRec[11].trim();
						  messages = (messages.isEmpty())? "-" : messages; 
						  // Lowercasing lets the section markers below match in any case.
						  messages = messages.toLowerCase();
						String shortdir ="";
						String tempShdir ="";
							
						// Messages without "title:" get an empty summary; otherwise the summary is
						// built from the last "title:" onward.
						if(messages.contains("title:")){
							try{
								tempShdir = messages.substring(messages.lastIndexOf( "title:"));
								
								String indx = "";
								String impct = "";
								String str = "";
								int fInd = 0;
								// The text before "user impact:" becomes the first sentence;
								// without that marker it is empty and fInd stays 0, so the summary
								// starts with ". " and the next piece is cut from the start of the
								// title.
								if(tempShdir.contains("user impact:")){
									indx = tempShdir.substring(0,tempShdir.indexOf("user impact:"));
									fInd = tempShdir.indexOf("user impact:");
									impct = indx.substring(0,fInd);
									impct = impct.trim();
								}
								indx =  impct+". ";
								String tempStr = "";
								if(tempShdir.contains("more info:")){
									tempStr = tempShdir.substring(fInd,tempShdir.indexOf("more info:")) ;
								}else if(tempShdir.contains("current status:")){
									tempStr = tempShdir.substring(fInd,tempShdir.indexOf("current status:")) ;
								}
								tempStr =  tempStr.trim();
								// Example: "title: x user impact: y more info: z next update by:
								// t" gives "title: x. " plus "user impact: y", no resolve-time
								// piece, then "next update by: t", so the summary is "title: x.
								// user impact: y next update by: t".
								shortdir = indx+tempStr+" ";
								// The resolve-time piece is added only when both its start and end
								// markers are present, since the end marker bounds the substring.
								if(tempShdir.contains("estimated time to resolve:") && tempShdir.contains("preliminary root cause:")){
									str = tempShdir.substring(tempShdir.indexOf("estimated time to resolve:"),tempShdir.indexOf("preliminary root cause:"));
									str =  str.trim();
									shortdir = shortdir + str+" ";
								}	
								if(tempShdir.contains("next update by:")){
									str = tempShdir.substring(tempShdir.indexOf("next update by:"));
									str =  str.trim();
									shortdir = shortdir + str;
								}
							}catch(Exception e){
								e.printStackTrace();
								//logging
								logToErrorFile("ERROR", entity, "Error Occured in EXOSrvcHlhTest "+e.getMessage());
								// On any failure while cutting sections, the summary falls back to
								// the raw text from the last "title:" onward.
								shortdir = tempShdir;
							}	
						}
						
						// Detail order is start, end, last update, service, source, type, impact,
						// summary, feature; the id is prefixed with "#" so the detail class and
						// the marker check below can split it off.
						String dt_info = start_time+fieldSep+endTime+fieldSep+last_update_time+fieldSep+service+fieldSep+source+fieldSep+type+fieldSep+impact_descrip+fieldSep+shortdir+fieldSep+feature_name;
						 
						if(servicInfoInc.containsKey(service)){
							((ArrayList)servicInfoInc.get(service)).add(incID+"#"+dt_info);
						}else{
							ArrayList str =new ArrayList();
							str.add(incID+"#"+dt_info);
							servicInfoInc.put(service,str);
						} 
						temValue = "";
						temKey = "";
					}
					// Maintenance records use the same field layout and summary rules and go into
					// servicInfoMnc.
					if (temValue != "" && temValue.startsWith("Maintenance")){
						String[] detailsRec = temValue.split("~!~", -1);
						  incID  = detailsRec[1].trim();
						String status = detailsRec[2].trim();
						  status = (status.isEmpty())? "-" : status;
						String start_time =detailsRec[3].trim();
						  start_time = (start_time.isEmpty())? "-" : start_time;
						String endTime =detailsRec[4].trim();
						  endTime = (endTime.isEmpty())? "-" : endTime;
						String last_update_time =detailsRec[5].trim();
						  last_update_time = (last_update_time.isEmpty())? "-" : last_update_time;
						String service =detailsRec[6].trim();
						  service = (service.isEmpty())? "-" : service;
						  service = service.trim();
						String source =detailsRec[7].trim();
						  source = (source.isEmpty())? "-" : source;
						String  type =detailsRec[8].trim();
						  type = (type.isEmpty())? "-" : type;
						String impact_descrip =detailsRec[9].trim();
						  impact_descrip = (impact_descrip.isEmpty())? "-" : impact_descrip;
						String feature_name =detailsRec[10].trim();
						  feature_name = (feature_name.isEmpty())? "-" : feature_name;
						String  messages =detailsRec[11].trim();
						  messages = (messages.isEmpty())? "-" : messages; 
						  messages = messages.toLowerCase();
						String shortMsg ="";
						String ms ="";
						if(messages.contains("title:") ){
							try{
								ms = messages.substring(messages.lastIndexOf( "title:"));
								
								String indx = "";
								String impct = "";
								String str = "";
								int fInd = 0;
								if(ms.contains("user impact:")){
									indx = ms.substring(0,ms.indexOf("user impact:"));
									fInd = ms.indexOf("user impact:");
									impct = indx.substring(0,fInd);
									impct = impct.trim();
								}
								indx =  impct+". ";
								String tempStr = "";
								if(ms.contains("more info:")){
									tempStr = ms.substring(fInd,ms.indexOf("more info:")) ;
								}else if(ms.contains("current status:")){
									tempStr = ms.substring(fInd,ms.indexOf("current status:")) ;
								}
								tempStr =  tempStr.trim();
								shortMsg = indx+tempStr+" "; 
								if(ms.contains("estimated time to resolve:") && ms.contains("preliminary root cause:")){
									str = ms.substring(ms.indexOf("estimated time to resolve:"),ms.indexOf("preliminary root cause:"));
									str =  str.trim();
									shortMsg = shortMsg + str+" ";
								}
								if(ms.contains("next update by:")){
									str = ms.substring(ms.indexOf("next update by:"));
									str =  str.trim();
									shortMsg =shortMsg +str;
								}
							}catch(Exception e){
								e.printStackTrace();
								//logging
								logToErrorFile("ERROR", entity, "Error Occured in EXOSrvcHlhTest "+e.getMessage());
								shortMsg = ms;
							}
						}
					 
						String dt_info =start_time+fieldSep+endTime+fieldSep+last_update_time+fieldSep+service+fieldSep+source+fieldSep+type+fieldSep+impact_descrip+fieldSep+shortMsg+fieldSep+feature_name;
						if(servicInfoMnc.containsKey(service)){
							((ArrayList)servicInfoMnc.get(service)).add(incID+"#"+dt_info);
						}else{
							ArrayList str =new ArrayList();
							str.add(incID+"#"+dt_info);
							servicInfoMnc.put(service,str);
						} 
						temValue = "";
						temKey = "";
					} 
				}
				 // One row per service with incidents: incident count, maintenance count for the
				 // same service name or 0, and 0 when any of its incident ids contains
				 // NOTOKSERVICE, else 1.
				 String tempIncID = "";
				 Double exempt = null;
				if (servicInfoInc != null && servicInfoInc.size()>0){
					 
					 Set entries = servicInfoInc.entrySet();
					 Iterator iter = entries.iterator();
					while (iter.hasNext()) {
							ArrayList varDetails =  new ArrayList();
							Map.Entry entry = (Map.Entry) iter .next();
							String key = (String)entry.getKey();
							ArrayList arrVal = (ArrayList) entry.getValue();
							 
							for(int z=0;z<arrVal.size();z++){
								String[] inci= arrVal.get(z).toString().trim().split("#"); 
								// Ids are concatenated only to test for the NOTOKSERVICE marker;
								// tempIncID is reset after each service.
								tempIncID = tempIncID+inci[0];
							}
							 
							varDetails.add(new Double(arrVal.size()));
							if(servicInfoMnc.containsKey(key)){
								ArrayList arMnc  = (ArrayList) servicInfoMnc.get(key);
								varDetails.add(new Double(arMnc.size()));	
							}else{
								varDetails.add(new Double(0.0));
							}	
							if(tempIncID.contains("NOTOKSERVICE")){
								exempt = new Double(0);
							}else {
								exempt = new Double(1);
							}
							varDetails.add(exempt);
							tempIncID = "";
							this.addNewMeasure(varDetails) ;
					}  
				}  
			}	 
			// Services listed in allSrvc with no incidents still get a row of 0, their maintenance
			// count and 1, so the listed service reports every cycle; services with only
			// maintenance records that are not listed get no row. This also runs when the script
			// printed nothing, using whatever the tables hold.
			Set setInc = servicInfoInc.keySet();
			ArrayList allSrvc = new ArrayList();
			allSrvc.add("Exchange Online");  
			int countKeys = 0;
			
			for(countKeys=0;countKeys<allSrvc.size();countKeys++){

				if(!setInc.contains((String)allSrvc.get(countKeys))){
					ArrayList<Double> varDetails =  new ArrayList<Double>();
					varDetails.add(new Double(0));
					ArrayList arMnc = (ArrayList) servicInfoMnc.get(allSrvc.get(countKeys));
					varDetails.add(new Double(arMnc == null ? 0 : arMnc.size()));
					varDetails.add(new Double(1));
					addNewMeasure(varDetails) ;
				}
			}	
		}catch(Exception e){
		
			e.printStackTrace();
			//logging
			logToErrorFile("ERROR", entity, "Error Occured in EXOSrvcHlhTest "+e);
		}
		
	}


	@Override
	public void freeTest() {
		// Replaces both tables with empty ones, so the detail-diagnosis methods return without
		// adding lines until the next run fills them.
		servicInfoInc = new Hashtable();
		servicInfoMnc = new Hashtable();
	}
 
}
