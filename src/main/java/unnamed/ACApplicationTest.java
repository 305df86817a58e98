/*
 * Collects per-application launch success and failure counts for an application controller by
 * combining new audit lines from a log file with the controller's own application list fetched
 * over HTTP. computeMeasures first parses audit lines that mention the target host into
 * successHash and failedHash, keyed by launch name. It then logs in with a CSRF token scraped from
 * the login page, reads the homepage application list, and reports for each type!name pair the
 * sizes of its success and failure record sets. The two maps are public state that the detail
 * class reads later and that freeTest resets, and the finally block always requests logoff and
 * shuts the HTTP client down.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ACApplicationTest extends AppCLogBase{		
	public String ssl =	"true";
	public	String loginUrl	=	"";
	public	String userName	=	"";
	public	String passWord	=	"";
	/**
	 * Maps a launch name to a HashSet of date~!~user~!~client~!~result records for successful
	 * launches; read by ACApplicationTest_DD and replaced by freeTest.
	 */
	public	Hashtable		successHash	=	new	Hashtable();
	/**
	 * Same structure as successHash, holding records of failed launches.
	 */
	public	Hashtable		failedHash	=	new	Hashtable();
	/**
	 * Trimmed in the constructor only when credentials are present, because the credential check
	 * returns first.
	 */
	public String logFilePath = "";
			    	
	public ACApplicationTest(String args[]) {
		super(args);				
		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest = true;  
		needAgentlessDD = true;
			
		userName =	getValueForParam("username");
		passWord =	getValueForParam("password");
		ssl	=	getValueForParam("ssl");	
		logFilePath = getValueForParam("log_File_Path");
		
		// With no target host, loginUrl stays empty and every URL built from it later has no
		// scheme or host.
		if(targetHost != null && targetHost.length()>0)
		{			
			if(ssl	!=	null &&	(ssl.equalsIgnoreCase("true")	||	ssl.equalsIgnoreCase("yes")))
			{
				if(portNo ==	null ||	portNo.equalsIgnoreCase("NULL")	||	portNo.length()	==	0)
				{
					portNo	=	"443";
				}					
				loginUrl = "https://"+targetHost+":"+portNo;
			} 
			else 
			{
				if(portNo ==	null ||	portNo.equalsIgnoreCase("NULL")	||	portNo.length()	==	0)
				{
					portNo	=	"80";
				}
				loginUrl = "http://"+targetHost+":"+portNo;				
			}	
		}	
		
		// Missing credentials end the constructor here, so the log path below is left as read.
		if((userName == null	||	userName.length() ==	0)	|| (passWord	== null	||	passWord.length() ==	0))
		{
			logToErrorFile("Error",entity, "XenMobile Sessions - user name or password is not valid");
			return;
		}
		if(logFilePath != null){
			logFilePath = logFilePath.trim();
		}else{
			logToErrorFile(entity,"Error","plese eneter the log file path");
		}
		
	}

	/**
	 * Runs one collection cycle; every exit, including the early returns for no data or no new
	 * lines, passes through the finally block, which requests logoff and shuts the client down.
	 */
	public void computeMeasures(Hashtable table) {			
		DefaultHttpClient httpclient	=	new	DefaultHttpClient();
		HttpGet	get	=	null;
		HttpPost post	=	null;
		HttpResponse res	=	null;
		
		Hashtable tokenHash	=	new	Hashtable(); 
		Set	appsSet	=	new	HashSet();
		
		String refereUrl	=	"";
		String hostName	=	"";
		int appcount	=	0;
		try 
		{		
			// Without log data or new lines the method returns before any HTTP call, so no
			// measures are added in that cycle.
			boolean collectData	=	collectValues(logFilePath);
				if(collectData	==	false){
					System.out.println(reportingName+"[ACApplicationTest] Unable to collect data");
				return;
			}	
					
			ArrayList alertLogsData	=	getNewUpdatedLines(reportingName);
							 
			if(debug)
			{
				System.out.println(reportingName+"[ACApplicationTest] alertLogsData= "+alertLogsData);
			}
			
			// A line belongs to the target if it contains its dotted IP or, failing that, its
			// short host name.
			String IP_String	=	getIpString();
			String Host_String	=	getHostString();
			
			if(alertLogsData == null || alertLogsData.size() ==	0){
				System.out.println(reportingName +	" [ACApplicationTest] No new lines in the AppController log file");
				return;
			}
			
			for(int i	=	0;i	<	alertLogsData.size();i++){
				// hit starts at 0, so when the IP string is empty the host check is skipped and
				// every line is treated as matching.
				int hit	=	0;
	
				String line	=	(String)alertLogsData.get(i);
				if(line	==	null ||	line.trim().length() ==	0){
					continue;
				}
				if(IP_String !=	null && IP_String.length() > 0){
					hit	=	line.indexOf(IP_String);
				}
				if(hit	==	-1 &&	Host_String	!=	null	&& Host_String.length() >	0){
					hit	=	line.indexOf(Host_String);
				}
				
				if(hit	>	-1)
				{
					int	audit	=	line.indexOf("(Audit)"); 
					if(audit	>	-1){
						int	noOfTokens	=	0;
						// Skips the 7 characters of (Audit) plus the one after it, keeping the
						// quoted fields that follow.
						line	=	line.substring(audit+8);
						if(line	==	null ||	line.length()	==	0){
							continue;
						}
						line	=	line.trim();
						
						// empty quoted fields become "-" so the tokenizer keeps their positions
						line	=	replace(line,	"\"\"",	"\"-\"");
						// Any text between a closing and an opening quote also becomes a token and
						// is among those skipped below; a line with fewer than 20 tokens is
						// ignored.
						StringTokenizer	str	=	new	StringTokenizer(line,"\"");
						noOfTokens	=	str.countTokens();
												
						if(noOfTokens	>=	20)
						{
							// Token positions counted from 1: 1 date, 2 user, 8 client address, 10
							// server address, 12 processed resource, 14 launch name, 18 result;
							// the others are read and discarded. The T in the date becomes a
							// space.
							String entryDate	=	str.nextToken();
							if(entryDate ==	null || entryDate.length() == 0) {
								entryDate = "-";
							}
							entryDate = replace(entryDate.trim(), "T", " ");
							
							// This local userName hides the credential field only inside this
							// block, so the login below still sends the configured name. A
							// two-character token is recorded as -.
							String userName	=	str.nextToken();
							if(userName == null ||  userName.length()==2) {
								userName = "-";
							}
							userName = userName.trim();
							str.nextToken();
							str.nextToken();
							str.nextToken();
							str.nextToken();
							str.nextToken();
							
							String clientIpAddress	=	str.nextToken();
							if(clientIpAddress == null ||  clientIpAddress.length() == 0) {
								clientIpAddress = "-";
							}
							clientIpAddress = clientIpAddress.trim();
							
							str.nextToken();
							String serverAddress	=	str.nextToken();
							if(serverAddress == null ||  serverAddress.length() == 0) {
								serverAddress = "-";
							}
							serverAddress = serverAddress.trim();
							
							str.nextToken();
							String processedResource	=	str.nextToken().trim();
							
							str.nextToken();
							String	launchName	=	str.nextToken();
							if(launchName == null ||  launchName.length() == 0) {
								launchName = "-";
							}
							launchName = launchName.trim();
							
							str.nextToken();
							str.nextToken();
							str.nextToken();
							
							String	onlyResult	=	str.nextToken();
							if(onlyResult == null ||  onlyResult.length() == 0) {
								onlyResult = "-";
							}
							onlyResult = onlyResult.trim();
							
							// Classification scans the whole remaining line in lower case, not
							// just the result token, so a line with application launch and both a
							// success word and a fail word is recorded in both maps.
							String lynchResult =	line.toLowerCase();
						
							if(lynchResult.indexOf("application launch")	>	-1 &&	(lynchResult.indexOf("success") >	-1	|| lynchResult.indexOf("successful") > -1 ) ){ 	
								
                                                                // The HashSet deduplicates records per launch name,
                                                                // so two identical lines for launch name Mail leave
                                                                // a set of size 1.
                                                                String	lTemp	=	entryDate +	"~!~" +	userName + "~!~" +clientIpAddress + "~!~" +	onlyResult;
                                                                HashSet termSet = new HashSet();
                                                                termSet.add(lTemp);		
                                                                
                                                                // The existing set is extended in place; the put
                                                                // stores the same object again.
                                                                if(successHash !=null &&  successHash.containsKey(launchName)){
                                                                	HashSet existLine = (HashSet)successHash.get(launchName);
                                                                	existLine.addAll(termSet);
                                                                	
                                                                	successHash.put(launchName, existLine);
                                                                }else{
                                                                	successHash.put(launchName, termSet);
                                                                }
							}	
							
		 	  				// Failure records use the same format as success records and are
		 	  				// stored under the launch name in failedHash.
		 	  				if(lynchResult.indexOf("application launch")	> -1 &&	(lynchResult.indexOf("fail") >	-1 || lynchResult.indexOf("failed") > -1 ) ) {
		 	  					String	lTemp	=	entryDate +	"~!~" +	userName + "~!~" +clientIpAddress + "~!~" +	onlyResult;
		 	  				    HashSet termSet = new HashSet();
                                                            termSet.add(lTemp);		
                                                            
                                                            if(failedHash !=null &&  failedHash.containsKey(launchName)){
                                                            	HashSet existLine = (HashSet)failedHash.get(launchName);
                                                            	existLine.addAll(termSet);
                                                            	
                                                            	failedHash.put(launchName, existLine);
                                                            }else{
                             		 	  					failedHash.put(launchName, termSet);
                                                             }
		 	  				}
						}
					}
				}	
			}
				
			// HTTPS requests go through the client returned by WebClientDevWrapper, which replaces
			// the one used for all following requests.
			if(loginUrl.startsWith("https")) {											
				httpclient	=	WebClientDevWrapper.wrapClient(httpclient);
			}
			
			refereUrl = loginUrl+"/ControlPoint/main.html";
            hostName = getHost(refereUrl);
			
			String	 authURL	=	"";
			
			get	 = new	HttpGet(refereUrl);
    		get.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
    		get.setHeader("Accept-Encoding", "gzip,deflate,sdch");
    		get.setHeader("Accept-Language", "en-US,en;q=0.8");
    		get.setHeader("X-Requested-With", "CloudGateway AJAX");
    		get.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
    		get.setHeader("Referer", loginUrl+"/ControlPoint/");
    		   
			res	=	httpclient.execute(get);
					
			String response	=	"", cgCsrfToken	=	"";
			response = EntityUtils.toString(res.getEntity());
			
		// the CSRF token is taken from the first value attribute of the login page
		if(response.indexOf("value=\"") > 0 ){
	   		// The 7 skips value=" itself and the token is the next 39 characters; a shorter page
	   		// makes substring throw, which the outer catch logs. A match at position 0 is not
	   		// accepted.
	   		int cgCsrfIndex = response.indexOf("value=\"");
	   		cgCsrfToken = response.substring(cgCsrfIndex +7, cgCsrfIndex+46);
	    }else{
	 	   // Without a token the client is shut down here, and the finally block still attempts
	 	   // logoff.
	 	   logToErrorFile(this.entity, "Error", "not able to get the info from app controller login url");
			disconnectApps(httpclient);
	 	   return;
	    }		
			
			authURL	=	loginUrl+"/ControlPoint/rest/newlogin";
			
					
			post	 = new HttpPost(authURL);
			post.setHeader("Accept","application/json, text/javascript, */*; q=0.01");
			post.setHeader("Accept-Encoding","gzip,deflate,sdch");
			post.setHeader("Accept-Language","en-US,en;q=0.8");
			post.setHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
			post.setHeader("X-Requested-With", "CloudGateway AJAX");
			post.setHeader("content-type","application/json;charset=UTF-8");
			post.setHeader("CG_CSRFTOKEN", cgCsrfToken);		
			post.setHeader("Origin", loginUrl);
			post.setHeader("Referer",loginUrl+"/ControlPoint/");
			post.setHeader("Connection","keep-alive");
			post.setHeader("Host",hostName);
															
			
			// The login body is {"ncglogin":{"adminid":user,"password":pass}}, and the scraped
			// token goes in the CG_CSRFTOKEN header.
			JsonObject loginObject = new JsonObject();
			loginObject.addProperty("adminid", userName);
			loginObject.addProperty("password", passWord);
			JsonObject loginJson = new JsonObject();
			loginJson.add("ncglogin", loginObject);
			String loginStr  =   loginJson.toString(); 
     		StringEntity param;
			try {
				param = new StringEntity(loginStr);
				param.setContentType("application/json");
			
				post.setEntity(param);
	  		
				res	=	httpclient.execute(post);
					
				// The login reply is discarded; consuming it frees the connection for the next
				// request. Login success is judged only by whether the application list below
				// contains ncgapplication.
				res.getEntity().consumeContent();
		            
	            long currTime = System.currentTimeMillis();
			            			
				// The millisecond timestamp makes each request URL distinct.
				String 	applicationtUrl = loginUrl+"/ControlPoint/rest/application?_="+currTime; 
						 
				get	 = new HttpGet(applicationtUrl);								
												
				get.setHeader("Accept","application/json, text/javascript, */*; q=0.01");
				get.setHeader("Accept-Encoding","gzip,deflate,sdch");
				get.setHeader("Content-Type","application/json");
				get.setHeader("Accept-Language","en-US,en;q=0.8");
				get.setHeader("X-Requested-With", "CloudGateway AJAX");
				get.setHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
				get.setHeader("Referer",refereUrl);
				get.setHeader("CG_CSRFTOKEN",cgCsrfToken);
								
				res	=	httpclient.execute(get);
				response = EntityUtils.toString(res.getEntity()); 
								
				 // An empty reply or one without ncgapplication ends the cycle with an Info entry
				 // and no measures.
				 if (response == null ||	response.length()	== 0 ||	response.indexOf("ncgapplication") == -1) {
				     logToErrorFile("Info", this.entity, "User Credentials are incorrect (or) No applications are launched");
				     return;
				 }	         
				 
				 try{
					 currTime = System.currentTimeMillis();
		            
					 String 	url = loginUrl+"/ControlPoint/rest/homepage?_="+currTime; 
							 
					 get	 = new HttpGet(url);								
													
					 get.setHeader("Accept","application/json, text/javascript, */*; q=0.01");
					 get.setHeader("Accept-Encoding","gzip,deflate,sdch");
					 get.setHeader("Content-Type","application/json");
					 get.setHeader("Accept-Language","en-US,en;q=0.8");
					 get.setHeader("X-Requested-With", "CloudGateway AJAX");
					 get.setHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
					 get.setHeader("Referer",refereUrl);
					 get.setHeader("CG_CSRFTOKEN",cgCsrfToken);
									
					 res	=	httpclient.execute(get);
					 response = EntityUtils.toString(res.getEntity()); 	         
		        
				 	JsonParser jsonParser =	new JsonParser();
			       
				 	if(response !=null && response.length() > 0){
				 		// The homepage reply must be a JSON object; any other JSON value makes the
				 		// cast throw, the catch below logs it, and no measures are added.
				 		JsonObject jsonObject =	(JsonObject) jsonParser.parse(response);
			       	
				 		if(jsonObject !=null){
				 			if(jsonObject.has("apps")){
					  			JsonElement type = jsonObject.get("apps");
					  			// apps may be an array or a single object; each entry needs type
					  			// and displayName, and unknown type codes become Other. Keys look
					  			// like Android Apps!Mail, and duplicates collapse in the set.
					  			if (type.isJsonArray()) {
					  				JsonArray array = type.getAsJsonArray();
				                        
					  				for(int i =0; i< array.size(); i++){
					  					JsonObject jobject = array.get(i).getAsJsonObject();
					  					String	apptype = jobject.get("type").getAsString();
					  					String	appName = jobject.get("displayName").getAsString();
					  				
					  					if(apptype.equalsIgnoreCase("mobile_android")) {
					  						apptype="Android Apps";
					  					}else if(apptype.equalsIgnoreCase("mobile_ios")) {
					  						apptype="iOS Apps";
					  					}else if(apptype.equalsIgnoreCase("web_link")) {
					  						apptype="Web Link";
					  					} else if(apptype.equalsIgnoreCase("sas")) {
					  						apptype="Web & SaaS";
					  					}else if(apptype.equalsIgnoreCase("fmd")) {
					  						apptype="ShareFile";
					  					}else {
					  						apptype="Other";
					  					}
					  					appsSet.add(apptype+"!"+appName);
					  				}
					  			} else{
					  				JsonObject jobject = type.getAsJsonObject();
					  				String	apptype = jobject.get("type").getAsString();
				  					String	appName = jobject.get("displayName").getAsString();
					  				
				  					if(apptype.equalsIgnoreCase("mobile_android")) {
				  						apptype="Android Apps";
				  					}else if(apptype.equalsIgnoreCase("mobile_ios")) {
				  						apptype="iOS Apps";
				  					}else if(apptype.equalsIgnoreCase("web_link")) {
				  						apptype="Web Link";
				  					} else if(apptype.equalsIgnoreCase("sas")) {
				  						apptype="Web & SaaS";
				  					}else if(apptype.equalsIgnoreCase("fmd")) {
				  						apptype="ShareFile";
				  					}else {
				  						apptype="Other";
				  					}
				  					appsSet.add(apptype+"!"+appName);
				  				}  
				  			}
				  		}
					  }				 
				        	
						int	atomicAppsCount 		= 0;
						int	launchAppsCount 		= 0;
						
						// Each listed app is reported even without log entries, with counts 0 and
						// 0. The name after the first ! must equal the launch name from the log
						// exactly, since Hashtable lookup is case-sensitive.
						if(appsSet !=null && appsSet.size()>0){
							for(Iterator iter = appsSet.iterator(); iter.hasNext();) {
								int successCount = 0;
								int failedCount = 0;
								String strArray = (String)iter.next();
								
								StringTokenizer toks = new StringTokenizer(strArray, "!");
								if(toks.countTokens()>=2){
									toks.nextToken();
									String 	AppName = toks.nextToken();
									HashSet linesSet =  null;
									
									if(successHash!=null){
										if(successHash.containsKey(AppName)){
											linesSet = (HashSet)successHash.get(AppName);
											if(linesSet != null){
												successCount = linesSet.size();
											}
										}else{
											successCount =0;
										}
									}
									
									if(failedHash!=null){
										if(failedHash.containsKey(AppName)){
											linesSet = (HashSet)failedHash.get(AppName);
											if(linesSet != null){
												failedCount=linesSet.size();
											}
										}else{
											failedCount=0;
										}
									}
									// Values in order are the success count, then the failure
									// count; Mail with 3 success records and 1 failure record
									// reports [3.0, 1.0] under Android Apps!Mail.
									ArrayList values = new ArrayList();
									
									values.add(new Double((double)successCount));
									values.add(new Double((double)failedCount));	
			
									addNewMeasure(strArray,values);
								}
							}
						}
					}catch(Exception e){
						String str1 =	EgInstallInfo.getStackTraceAsString(e);
	         			logToErrorFile("Error",entity,	str1);
					}
			} catch (Exception e) {
				String str1 = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error",entity, str1);
			}
		    } 
			catch(Exception e) 
			{
				String str1 =	EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error",entity,	str1);
			}finally {
				// Logoff runs before shutdown, because shutdown closes the connections it would
				// use.
				callLogOff(httpclient,refereUrl,hostName);				
				disconnectApps(httpclient);
			}
 	}	    
	/**
	 * Sends the logout request with the same client so its cookies go along; any exception is
	 * swallowed so disconnectApps still runs.
	 */
	private void callLogOff(DefaultHttpClient httpclient, String refereUrl, String hostName) {		
	    HttpGet get	=	null;
		HttpResponse res	=	null;
		try{
			String logOffUrl	=	loginUrl+"/ControlPoint/Logout";
						
			get	 = new HttpGet(logOffUrl);
			get.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
    		get.setHeader("Accept-Encoding", "gzip,deflate,sdch");
    		get.setHeader("Accept-Language", "en-GB,en-US;q=0.8,en;q=0.6");
    		get.setHeader("X-Requested-With", "CloudGateway AJAX");
    		get.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
    		get.setHeader("Referer",refereUrl);
    		get.setHeader("Connection","keep-alive");
    		get.setHeader("Host",hostName);
    		   
			res	=	httpclient.execute(get);
					
			res.getEntity();
						
		}catch(Exception e) {
		}
		return;
	}
	/**
	 * Reverse-resolves the target and keeps the first label, so node1.corp.local becomes node1; if
	 * no name is found the IP text comes back and is cut at its first dot. A lookup failure is
	 * logged and returns an empty string.
	 */
	private String getHostString() {
			
		String IP_Address = "";
		try {
			InetAddress addr = InetAddress.getByName(targetHost);
			IP_Address = addr.getHostName();
			int end = IP_Address.indexOf(".");
			if(end>-1){
				IP_Address = IP_Address.substring(0, end); 
			}
			
		} catch (Exception e) {
			String str1 =	EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,	str1);
		}
		return IP_Address;
	}
	/**
	 * Builds dotted decimal text from the address bytes; & 0xFF turns a signed byte such as -64
	 * into 192. A lookup failure is logged and returns an empty string.
	 */
	private String getIpString() {
		String IP_Address = "";
		try {
			InetAddress addr = InetAddress.getByName(targetHost);
			byte[] ipAddr = addr.getAddress();
		
			for (int i=0; i<ipAddr.length; i++) {
			    if (i > 0) {
			    	IP_Address += ".";
			    }
			    IP_Address += ipAddr[i]&0xFF;
			}
		} catch (Exception e) {
			String str1 =	EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,	str1);
		}
		return IP_Address;
	}
	
	/**
	 * Replaces every occurrence from left to right, so aTbTc with T replaced by a space gives a b
	 * c. pattern must be non-empty, since indexOf of an empty pattern is always 0 and the loop
	 * would never end.
	 */
	private String replace(	String str,String pattern,	String replace	) {			   
		StringBuffer result	=	new	StringBuffer();  	  	   

		while(str.indexOf(pattern)>-1) {				   
			result.append(str.substring(0,str.indexOf(pattern))+replace);				   
			str	=	str.substring(str.indexOf(pattern)+pattern.length(), str.length());			   
		}  	   				   
		if(str.length()>0) {				   
			result.append(str);			   
		}  	   
		return	result.toString();  
	}
	
	private String getHost(String url) 
	{
		String host	="";
		if(url == null || url.length() == 0) 
      	{
          return "";
      	}
		int doubleslash = url.indexOf("//");
      	if(doubleslash == -1) 
      	{
          doubleslash = 0;
      	} 
      	else 
        {
          doubleslash += 2;
        }
    	int end = url.indexOf('/', doubleslash);
      	end = end >= 0 ? end : url.length();
      	host = url.substring(doubleslash, end);
        return host;
       
     }

	/**
	 * Shuts down the connection manager, after which the client cannot send requests; failures are
	 * logged, not thrown.
	 */
	public	void	disconnectApps(DefaultHttpClient httpclient) {
		try {
			if(httpclient	!= null) {
				httpclient.getConnectionManager().shutdown();    	    
			}
		} catch (Exception e) {
			logToErrorFile("Error",entity,	 "unable to close the connection for App controller application test class");
		}
	}	  
			
	/**
	 * Replaces both maps so the next cycle starts empty; records that ACApplicationTest_DD would
	 * read are gone afterwards.
	 */
	@Override
	public void freeTest() 
	{
		successHash	=	new	Hashtable();
		failedHash	=	new	Hashtable();
	}

}
