/*
 * Runs a PowerShell health script once per measurement period and parses its incident and
 * maintenance records into per-service tables. It then reports three measures for each service.
 * The constructor reads credentials and proxy settings from test parameters and builds a run-as
 * command prefix. computeMeasures may first push the proxy into the browser settings, then
 * resolves the domain, runs the script and groups "ticketId#row" strings by service. servicInfoInc
 * and servicInfoMnc are read by ODBSrvcHlhTest_DD, and freeTest replaces both with empty tables.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds its parsed tables in package-visible fields so the diagnosis class can read them from the
 * test instance it is given.
 */
public class ODBSrvcHlhTest extends GenericTest{

	
	/**
	 * The proxy fields default to "none", which later checks treat as not configured. They are
	 * also passed to the script literally when unset.
	 */
	String O365_user="", password="", proxyUsr="none", proxyPass="none", domainUser="", domainPwd="", domainName="" , proxyHst="none", proxyPrt="none";
	String runAs; double lic =0.00;
	/**
	 * Static, so it is filled from the tester info by the first instance only and is then shared
	 * by all instances.
	 */
	public static String fieldSep = new String("");	
	String External;
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	/**
	 * Maps a service name to a list of "ticketId#row" strings. Each run that gets output lines
	 * starts a fresh table.
	 */
	Hashtable servicInfoInc = new Hashtable();
	Hashtable servicInfoMnc = new Hashtable();
	
	public ODBSrvcHlhTest(String[] args) {
		super(args);

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		if(fieldSep.length() == 0) fieldSep = new EgTesterInfo("agent").getDDSeparator1();
		
		O365_domain = "";

		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		String proxyUsr1 = getValueForParam("Proxy_User_Name");
		// A null or blank parameter keeps the default, so a proxy user left blank is passed on as
		// "none".
		if(proxyUsr1 != null && proxyUsr1.trim().length() > 0) proxyUsr = proxyUsr1;
		String proxyPass1 = getValueForParam("Proxy_Password");
		if(proxyPass1 != null && proxyPass1.trim().length() > 0) proxyPass = proxyPass1;
		String domainUser1 = getValueForParam("Domain_User_Name");
		if(domainUser1 != null && domainUser1.trim().length() > 0) domainUser =domainUser1;
		String domainPwd1 = getValueForParam("Domain_Password");
		if(domainPwd1 != null && domainPwd1.trim().length() > 0) domainPwd = domainPwd1;
		String domainName1 = getValueForParam("Domain_Name");
		if(domainName1 != null && domainName1.trim().length() > 0) domainName =domainName1;
		String proxyHst1 = getValueForParam("Proxy_Host");
		if(proxyHst1 != null && proxyHst1.trim().length() > 0) proxyHst =proxyHst1;
        String proxyPrt1 = getValueForParam("Proxy_Port");
		if(proxyPrt1 != null && proxyPrt1.trim().length() > 0) proxyPrt =proxyPrt1;

		// Built once from the domain values set just above. It replaces plain powershell.exe only
		// when all three domain values are non-empty and not "none".
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" powershell" ;
	 
	}
	
	
					
	public void computeMeasures(Hashtable params)
	{
		// Converts the period from milliseconds to whole minutes and negates it as a look-back
		// value. For example, 300000 ms gives 300, then 5, so cltime is -5. Integer division makes
		// 90000 ms give 1.
		int time = (int)this.measurePeriod/1000;
		time = time/60;
		int cltime = -1 * time;
		try
		{
			
		    String line = "";
		    
		    // isFrstRunIE is static and is cleared after the call, so this proxy update runs at
		    // most once per process. It needs both host and port to be set.
		    if(!(proxyHst.equalsIgnoreCase("none")) && !(proxyPrt.equalsIgnoreCase("none")) && O365Util.isFrstRunIE){
	        	
	        	String proxyCmd = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+proxyHst+":"+proxyPrt;
	        	
	        	String proScript = "powershell.exe \""+proxyCmd;
	        	
	     	    if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !(domainUser.equalsIgnoreCase("none")) && !(domainPwd.equalsIgnoreCase("none")) && !(domainName.equalsIgnoreCase("none"))){
	            	 
	            	 proScript= runAs+" \"-file "+proxyCmd+"\"";
	            	        }
	     	    
	     	    egUtil.getSyncExecOutputLinesForPSCommand(proScript);
				// Cleared whatever the script printed, because its output is not examined.
				O365Util.isFrstRunIE = false;
	        	
	        	
	        }
		    
	        String command = "";

	        // The domain is resolved lazily and kept in the field. An empty result logs and
	        // returns with no measures, and the next run tries again because the field stays
	        // empty.
	        if(O365_domain==null || O365_domain.equals(""))
	        {
	            O365_domain = util.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
	            if(O365_domain.length() == 0) {
	            	logToErrorFile("ERROR",entity,"ODBSrvcHlhTest - Please check the o365 credentials");
					return;
	           }
           }
           // The arguments are user, encrypted password, proxy user, encrypted proxy password,
           // then "cltime#host:port". With no proxy and a 5-minute period the last one is
           // "-5#none:none".
           command=EgInstallInfo.getInstallDir()+"\\lib\\ODBservHeal.ps1\" "+O365_user+" "+O365Util.O365Encrypt(password)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+cltime+"#"+proxyHst+":"+proxyPrt;
	           
	        // When signed scripts are enabled, the same arguments go to the copy of the script
	        // under the signed-scripts directory.
	        if(EgMainAgent.isPSSignedScriptEnabled)
	           	 command=EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/ODBservHeal.ps1 "+O365_user+" "+O365Util.O365Encrypt(password)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+cltime+"#"+proxyHst+":"+proxyPrt;	           
	        
			
	            String script =    "powershell.exe \""+command;
		
				if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")){
					 script = runAs+" \"-file "+command+"\"";
				}
				
				
				
				// The result is expected to hold exactly two lists, stdout lines and then error
				// lines. Any other shape ends the run without measures.
				ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(script);
				if(out == null || out.size()!=2) return;
				ArrayList errorLines = (ArrayList)out.get(1);
				
				// Any error line skips all parsing, and the tables keep whatever the previous run
				// stored.
				if(errorLines ==null || errorLines.size()<=0){
					ArrayList lines = (ArrayList)out.get(0);
					if(lines !=null && lines.size()>0){
					
					// Fresh tables for each run that has output, so the diagnosis methods see only
					// records from this run.
					servicInfoInc = new Hashtable(); 
					servicInfoMnc = new Hashtable();
					
					String str = "";
				    String mesge = "";
					int k=0;
					int i;
					// skip leading output until the first incident or maintenance record
					for(i=0;i<lines.size();i++)
					{
						line = lines.get(i).toString().trim();
						if(line.startsWith("Incident") || line.startsWith("Maintenance")){
							break;
						}
					}
					// If no line starts a record, parsing starts from the first line instead.
					if(i == lines.size()) i=0;
								
					// A record can span several lines. Lines accumulate in str until one ends with
					// "##msage##". The accumulated text plus that line, minus the marker, then
					// becomes mesge.
					for(int j=i;j<lines.size();j++)
					{
						line = lines.get(j).toString().trim();
						if(line.endsWith("##msage##")) mesge=str+line.replace("##msage##","");
						else
							str=str+line;
						if(mesge!="" && mesge.startsWith("Incident"))
						{
							
							// The -1 limit keeps trailing empty fields. Index 1 is the ticket ID,
							// 3 to 5 are the start, update and end times, 6 is the service, 7 the
							// feature, 8 the link, 9 the status, 10 the resolution time and 11 the
							// message. Blank values become "-".
							String serviceInfo[] = (mesge).split("~!~", -1);
							String Message = "";
							String title = "";	
							String tickID=serviceInfo[1].trim();							
							String type = serviceInfo[2].trim();
							String type1= (type.isEmpty())?"-":type;
							String startTime = serviceInfo[3].trim();
							String sTime = (startTime.isEmpty())?"-":startTime;
							String updateTime = serviceInfo[4].trim();
							String uTime = (updateTime.isEmpty())?"-":updateTime;
							String endTime = serviceInfo[5].trim();
							String eTime = (endTime.isEmpty())?"-":endTime;
							String service = serviceInfo[6].trim();
							service= (service.isEmpty())?"-":service;
							String service1 = service.trim();
							String feature = serviceInfo[7].trim();
							String feature1= (feature.isEmpty())?"-":feature;
							String link = serviceInfo[8].trim();
							String link1 = (link.isEmpty())?"-":link;
							String status = serviceInfo[9].trim();
							String status1 = (status.isEmpty())?"-":status;
							String resTime = serviceInfo[10].trim();
							String resTime1 = (resTime.isEmpty())?"-":resTime;
							String message = serviceInfo[11].trim();
							String message1 = (message.isEmpty())?"-":message;
							
							
							// The message is lowercased before matching the markers, so the
							// summary built below is lowercase. title stays empty when there is no
							// "title:".
							message = message.toLowerCase();
							if(message.contains("title:")){
								try{
								 // Takes the text from the last "title:" onward and rebuilds a
								 // summary from its marked sections. For example, "title: x user
								 // impact: y more info: z" becomes "title: x. user impact: y ".
								 // Without "user impact:", user1 stays 0, so the impact slice
								 // starts at the beginning of the title.
								 title = message.substring(message.lastIndexOf("title:")); 							 
								 String user_impact = ""; String pre ="";
								 String user_impact1 = "";
								 int user1=0;
								 if(title.contains("user impact:"))
								   {										
								     user1 = title.indexOf("user impact:");
								     user_impact = title.substring(0,user1);										     
								     user_impact = user_impact.trim();
					                }
								 user_impact1 = user_impact+". ";
								 user_impact = "";
											
								 if(title.contains("more info:"))
							        {
								        user_impact = title.substring(user1,title.indexOf("more info:"));
								        user_impact = user_impact.trim();
							 	}
							  else if(title.contains("current status:"))
							       {
									 user_impact = title.substring(user1,title.indexOf("current status:"));
									 user_impact= user_impact.trim();
							       }
						     user_impact1= user_impact1 + user_impact+" ";
						
						     if(title.contains("estimated time to resolve:") && title.contains("preliminary root cause:"))
						    	 {
								       // Adds the estimated-time section only when both its start
								       // marker and the root-cause marker that ends it are
								       // present.
								       user_impact = title.substring(title.indexOf("estimated time to resolve:"),title.indexOf("preliminary root cause:"));
								       user_impact= user_impact.trim();
								       user_impact1 = user_impact1 +user_impact+" ";
								       
							     	}
							
								if(title.contains("next update by:"))
								 {
									 user_impact = title.substring(title.indexOf("next update by:")).trim();
									   user_impact1 = user_impact1+user_impact;
								 }
							  title = user_impact1;
							
							}catch(Exception e)
								{
									// title was assigned before the slicing, so a failed slice
									// leaves the whole text from "title:" onward as the title.
									e.printStackTrace();
									logToErrorFile("ERROR",entity,"Error Occured in ODBSrvcHlhTest " + e.getMessage());
									
								}
							}
							
							
							// Fields are joined with fieldSep in this order: start, update, end,
							// service, feature, link, status, title summary, resolution time.
							Message = sTime+fieldSep+uTime+fieldSep+eTime+fieldSep+service1+fieldSep+feature1+fieldSep+link1+fieldSep+status1+fieldSep+title+fieldSep+resTime1;
						    
							// The ticket ID is prefixed with "#". The diagnosis class recovers the
							// row as the second part of a split on "#".
							if(servicInfoInc.containsKey(service1)){ 							    
							     	((ArrayList)servicInfoInc.get(service1)).add(tickID+"#"+Message);
						    	}
						   else{
							     	ArrayList newinfo = new ArrayList();
							     	newinfo.add(tickID+"#"+Message);							     	
							      	servicInfoInc.put(service1, newinfo);
							 }						
								// Both buffers are reset so the next record starts empty.
								mesge = "";
								str="";								
						}
						if(mesge!="" && mesge.startsWith("Maintenance"))
						{
							// Maintenance records have the same field layout and summary handling
							// as incidents, but go into servicInfoMnc.
							String serviceInfo[] = (mesge).split("~!~", -1);
							
							String tickID=serviceInfo[1].trim();			
							String Message = "";
							String title = "";
							String type = serviceInfo[2].trim();
							String type1 = (type.isEmpty())?"-":type;
							String startTime = serviceInfo[3].trim();
							String sTime = (startTime.isEmpty())?"-":startTime;
							String updateTime = serviceInfo[4].trim();
							String uTime = (updateTime.isEmpty())?"-":updateTime;
							String endTime = serviceInfo[5].trim();
							String eTime= (endTime.isEmpty())?"-":endTime;
							String service = serviceInfo[6].trim();
							service= (service.isEmpty())?"-":service;
							String service1 = service.trim();
							String feature = serviceInfo[7].trim();
							String feature1= (feature.isEmpty())?"-":feature;
							String link = serviceInfo[8].trim();
							String link1 = (link.isEmpty())?"-":link;
							String status = serviceInfo[9].trim();
							String status1 = (status.isEmpty())?"-":status;
							String resTime = serviceInfo[10].trim();
							String resTime1 = (resTime.isEmpty())?"-":resTime;
							String message = serviceInfo[11].trim();
							String message1= (message.isEmpty())?"-":message;
							
							
							message = message.toLowerCase();
							if(message.contains("title:")){ 
								try{
									
								    title = message.substring(message.lastIndexOf("title:")); 
								    String user_impact = ""; String pre ="";
								    String user_impact1 = "";
								
								
								  int user1=0;
								if(title.contains("user impact:"))
							      {										
									   user1 = title.indexOf("user impact:");
							       user_impact = title.substring(0,user1);										     
							       user_impact = user_impact.trim();
							      }
								user_impact1 = user_impact+". ";
								user_impact = "";
											
								if(title.contains("more info:"))
									{
									  user_impact = title.substring(user1,title.indexOf("more info:"));
									  user_impact = user_impact.trim();
							 	    }
								else if(title.contains("current status:"))
								   	{
									  user_impact = title.substring(user1,title.indexOf("current status:"));
									  user_impact= user_impact.trim();
									}
								
								user_impact1= user_impact1 + user_impact+" ";							
								
								if(title.contains("estimated time to resolve:") && title.contains("preliminary root cause:"))
								   {
										user_impact = title.substring(title.indexOf("estimated time to resolve:"),title.indexOf("preliminary root cause:"));
										user_impact= user_impact.trim();
										user_impact1 = user_impact1 +user_impact+" ";
										
									}
								
								if(title.contains("next update by:"))
								 {
									 user_impact = title.substring(title.indexOf("next update by:")).trim();
									   user_impact1 = user_impact1+user_impact;
							      }								
									    title = user_impact1;
								}
								catch(Exception e)
							    	{
									  e.printStackTrace();
								      logToErrorFile("ERROR",entity,"Error Occured in ODBSrvcHlhTest " + e.getMessage());										
								
								
							    	}
							}
							
							
							Message = sTime+fieldSep+uTime+fieldSep+eTime+fieldSep+service1+fieldSep+feature1+fieldSep+link1+fieldSep+status1+fieldSep+title+fieldSep+resTime1;
							
							if(servicInfoMnc.containsKey(service1)){
							     	((ArrayList)servicInfoMnc.get(service1)).add(tickID+"#"+Message);
							    	}
							   else{
							     	ArrayList newinfo = new ArrayList();
							     	newinfo.add(tickID+"#"+Message);							     	
							      	servicInfoMnc.put(service1, newinfo);
							 }
							str="";
							mesge="";
						 }
					    }
					
					
					// For each service with incidents the measures are: incident count,
					// maintenance count for the same service or 0, then 0 if any concatenated
					// ticket ID contains "NOTOKSERVICE", otherwise 1. For example, IDs "A1" and
					// "NOTOKSERVICE" with one maintenance event give [2.0, 1.0, 0.0].
					Set ent = servicInfoInc.entrySet();
					String filDay = "";
					if(servicInfoInc.size() > 0 && servicInfoInc !=null){
						
						Iterator it = ent.iterator();
						while(it.hasNext()) {
							ArrayList countHlth = new ArrayList();
							Map.Entry e = (Map.Entry)it.next();							
							String serviceName = (String)e.getKey();
							ArrayList message = (ArrayList)e.getValue();
							
							for(int z=0;z<message.size();z++)
							{
								String info[] = (message.get(z).toString().trim()).split("#");
								filDay = filDay+info[0];
							}
							
							countHlth.add(new Double(message.size()));
							
							if(servicInfoMnc.containsKey(serviceName))
							{
								ArrayList infoHlth = (ArrayList)servicInfoMnc.get(serviceName);
								countHlth.add(new Double(infoHlth.size()));
						    }
							else
								countHlth.add(new Double(0.0));
							
							if(filDay.contains("NOTOKSERVICE"))
								countHlth.add(new Double(0.0));
							else
								countHlth.add(new Double(1.0));
							
							// Cleared per service so one service's ticket IDs do not affect the
							// next service's third measure.
							filDay="";
							addNewMeasure(countHlth);
						}
					}
					}
					
					
					// Runs whenever the script printed no error lines, even when it printed no
					// output lines.
					Set entServInc = servicInfoInc.keySet();
					
					ArrayList count = new ArrayList();
					// The list holds one service name. If that service already had incidents it
					// was reported above and is skipped here. Otherwise it gets [0, maintenance
					// count, 1].
					count.add("OneDrive for Business");
					
					
					// report default values for services with no incidents, with their maintenance events
					for(int u=0;u<count.size();u++){
						String anc = (String)count.get(u);
						if(entServInc.contains(anc)) 
							continue;
						else{
							ArrayList empOut = new ArrayList();
							empOut.add(new Double(0.0));
							ArrayList infoHlth = (ArrayList)servicInfoMnc.get(anc);
							empOut.add(new Double(infoHlth == null ? 0.0 : infoHlth.size()));
							empOut.add(new Double(1.0));
							addNewMeasure(empOut);
						}						
					}
					

				} 
				else
				{

					// Script errors go only to stderr, and no measures are reported for this run.
					System.err.println("[ODBSrvcHlhTest]: Error occured in powershell script"+errorLines);
	}
		 
			
}catch(Exception e){
    // Any exception, such as a record with fewer than twelve fields, ends the run here after
    // logging.
    e.printStackTrace();
    logToErrorFile("ERROR",entity,"Error Occured in ODBSrvcHlhTest "+e);
    }
}
	
	/**
	 * Replacing both tables means any later diagnosis call finds them empty and returns without
	 * uploading.
	 */
	public void freeTest() {
		servicInfoInc = new Hashtable();
		servicInfoMnc = new Hashtable();
	}
	
}
