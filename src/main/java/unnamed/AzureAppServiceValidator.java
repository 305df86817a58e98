/*
 * Checks that Azure client credentials work and that a named web app exists, and gathers the
 * outcome as "label$#$status" strings. The constructor parses "key:value" arguments, decrypts the
 * password and calls validate at once. validate gets a bearer token from a child JVM, then asks
 * the management API for the subscriptions, the Microsoft.Web "sites" API version and each
 * subscription's sites, and matches the site names. The accessToken and message fields carry state
 * from getAccessToken to the later HTTP calls and to validate. The static URL_percent_encoding
 * table, filled by the constructor, drives validateURL.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AzureAppServiceValidator extends EgServerValidator {

	private String webappName = "";
	private String tenantID = "";
	private String clientID = "";
	private String clientPassword = "";
	/**
	 * Bearer token used by every management call; isWebAppAvailable replaces it when a response
	 * reports an expired token.
	 */
	private String accessToken = "";
	/**
	 * Failure reason set by getAccessToken from the child process's error lines; validate appends
	 * it to the failed credential entry.
	 */
	private String message = "";
	
	/**
	 * Index 0 always holds the overall credential status, and validate may overwrite it later; the
	 * list is recreated in the constructor before validate fills it.
	 */
	private ArrayList validationMsgs = new ArrayList();
	/**
	 * Static and shared by all instances; each construction puts the same keys again, so the
	 * values are simply overwritten.
	 */
	public static Hashtable URL_percent_encoding = new Hashtable();
	
	public static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	public static EgConfigInfo configInfo = new EgConfigInfo("agent");
		
	
	public static final String defaultApiVersion = "2015-01-01";
	public static final String webAppProviderDefaultVersion = "2016-08-01";
	public static final String webAppProvider = "Microsoft.Web/sites";
	
	
		
	/**
	 * Each argument must contain a colon, because indexOf returns -1 without one and substring(0,
	 * -1) throws; unknown keys are ignored.
	 */
	public AzureAppServiceValidator(String[] args ,Boolean isValidation){
		super(args);
		URL_percent_encoding.put(" " ,"%20");
		URL_percent_encoding.put("[" ,"%5B");
		URL_percent_encoding.put("]" ,"%5D");
		URL_percent_encoding.put("^" ,"%5E");
		URL_percent_encoding.put("<" ,"%3C");
		URL_percent_encoding.put(">" ,"%3E");
		URL_percent_encoding.put("{" ,"%7B");
		URL_percent_encoding.put("}" ,"%7D");
		URL_percent_encoding.put("`" ,"%80");
		URL_percent_encoding.put("|" ,"%7C");

		if(args != null && args.length > 0){

			for(int i = 0; i < args.length; i++){
				
				String  argsEntry = args[i];
				System.out.println(i+" argsEntry="+argsEntry);
				String argsEntryKey = argsEntry.substring(0, argsEntry.indexOf(":"));
				// Only the first colon splits the entry, so "-host:a:b" gives key "-host" and
				// value "a:b"; the value is not trimmed.
				String argsEntryValue = argsEntry.substring(argsEntry.indexOf(":") +1);
				
				if(argsEntryKey != null ){
					
					argsEntryKey = argsEntryKey.trim();
					
					if(argsEntryKey.equalsIgnoreCase("-host")){
						this.webappName = argsEntryValue;
					}
					else if(argsEntryKey.equalsIgnoreCase("-tenant_id")){
						this.tenantID = argsEntryValue;
					}
					else if(argsEntryKey.equalsIgnoreCase("-client_id")){
						this.clientID = argsEntryValue;
					} 
					else if(argsEntryKey.equalsIgnoreCase("-client_password") || argsEntryKey.equalsIgnoreCase("-client_pwd")){
						
						// A blank password leaves clientPassword empty, so getAccessToken runs
						// with an empty password.
						if(argsEntryValue != null && argsEntryValue.trim().length() != 0){

			                String decryptValue = EgCrypt.decrypt(argsEntryValue);

			                // Everything from the marker on is dropped, so a decrypted
			                // "secret~EG~x" becomes "secret".
			                int index = decryptValue.indexOf("~EG~");
			                if(index != -1){
			                    decryptValue = decryptValue.substring(0, index);
			                }
			                
			                clientPassword = decryptValue; 
		                } 
					}
				}
			}
		}
		 
		 System.out.println("[AzureAppServiceValidator] webappName "+webappName+" tenantID "+tenantID+" clientID "+clientID+" clientPassword : ********");
	
		this.validationMsgs = new ArrayList();
			
		// Validation runs inside the constructor, so getValidationMsgs already holds results once
		// construction returns.
		validate();
		

	}
	
	
	/**
	 * On success the list ends with five entries: the credential summary, Tenant ID, Client ID,
	 * Client Password and WebApp, all OK. A token failure stops after the single failed summary.
	 * An exception is only printed, and the list keeps what was added up to that point.
	 */
	public void validate(){
		
		String prefix = "MS Azure Credentials Validation";
		String separator = "$#$";
		String ok = "OK";
		String failed = "Failed";

		try{
			
			
			accessToken = this.getAccessToken(tenantID, clientID, clientPassword);
			
			boolean isOk = false;
			
			// A blank token counts as a credential failure, and message then holds the reason
			// worked out in getAccessToken.
			if(accessToken != null && accessToken.trim().length() > 0){
				isOk = true;
			}
			
			
			if( ! isOk){
				this.validationMsgs.add(prefix + separator+failed+" - "+message);
				return;
			}
			else{
				this.validationMsgs.add(prefix + separator+ok);
				
			}
			
			this.validationMsgs.add("Tenant ID"+ separator+ok);
			this.validationMsgs.add("Client ID"+ separator+ok);
			this.validationMsgs.add("Client Password"+ separator+ok);
			
			
			if(isWebAppAvailable(this.webappName)){
				this.validationMsgs.add("WebApp"+ separator + ok);
			}
			else{
				// Overwrites the OK summary at index 0, so a caller reading only the first entry
				// still sees that the web app check failed.
				this.validationMsgs.set(0, prefix + separator+failed+" - WebApp is not available");
				this.validationMsgs.add("WebApp"+ separator + failed);
				return;
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		
	}
	
/**
 * Returns true if any subscription lists a site matching webappName. The first API version
 * reported for "sites" is used, or the fallback constant when none is found, and that one version
 * serves every subscription.
 */
private boolean isWebAppAvailable(String webAppName){
		
		boolean isWebAppAvailable = false;
		
		try{
			
			ArrayList subscriptionIds = getSubscriptionId();

			if(subscriptionIds == null || subscriptionIds.size() == 0) return isWebAppAvailable;
			
			String apiVersion = "";
		    ArrayList apiVersionList = getAPIVersion(subscriptionIds);
		    
		    if(apiVersionList == null || apiVersionList.size() == 0){
		    	apiVersion = webAppProviderDefaultVersion;
		    }
		    else{
		    	apiVersion = (String) apiVersionList.get(0);
		    }

			int len = subscriptionIds.size();
			
			ArrayList strRetVals = new ArrayList();

			for(int i = 0; i < len ; i++){
				
				String subscriptionId = (String) subscriptionIds.get(i);

				if(subscriptionId == null || subscriptionId.trim().length() == 0){
					continue;
				}	
				

				String urlPath = "subscriptions/"+subscriptionId+"/providers/"+webAppProvider+"?api-version="+apiVersion;

				String scaleSetResponse = executeHttpCmd(urlPath, accessToken, "GET");
				
				// When the body carries an expired-token error, a fresh token is fetched into the
				// field, so later calls use it too, and the request is retried once.
				boolean isTokenExpired = isAccessTokenExpired(scaleSetResponse);
				
				if(isTokenExpired){
					//Fetch the Access Token and try again
					accessToken = this.getAccessToken(this.tenantID, this.clientID, this.clientPassword);
					scaleSetResponse = executeHttpCmd(urlPath, accessToken, "GET");
				}

				if(scaleSetResponse == null || scaleSetResponse.trim().length() == 0){
					continue;
				}	

				// A match does not end the loop, so every subscription is still queried.
				if(parseWebAppJsonOutput(scaleSetResponse.trim(), subscriptionId)){
					isWebAppAvailable = true;
				}
			}

		}
		catch(Exception e){
			e.printStackTrace();
		}

		return isWebAppAvailable;	
	}
	
	/**
	 * Expects an object with a "value" array. Names are compared case-insensitively with the
	 * webappName field set from -host, and any match makes the result true; a parse or cast error
	 * is printed and returns false.
	 */
	private boolean parseWebAppJsonOutput(String jsonData, String subscriptionId){
		
		boolean isWebAppAvailable = false;
		
		try{
			
			JsonParser jsonParser = new JsonParser();
			JsonObject root = (JsonObject) jsonParser.parse(jsonData);

			JsonArray jsonArr = (JsonArray) root.get("value");

			int len = jsonArr.size();
			
			JsonObject webAppJobj = null;
			
			String webAppName = "";
			String operatingSystem = "";
			
			Hashtable subTagsTable = new Hashtable();
			
			for(int i = 0; i < len ; i++){	
				
				webAppJobj = (JsonObject) jsonArr.get(i); 
				
				if(webAppJobj.has("name")){
					// toString on a JSON string keeps its quotes, so they are stripped; for
					// example "\"mysite\"" becomes mysite.
					webAppName = replace(webAppJobj.get("name").toString(), "\"", "");
				}
				
	
				// Only entries whose kind contains "app" are kept; an entry with no kind is not
				// filtered here.
				if(webAppJobj.has("kind")){
					operatingSystem = replace(webAppJobj.get("kind").toString(), "\"", "");
					
					if(operatingSystem == null || operatingSystem.trim().indexOf("app") == -1){
						continue;
					}
				
				}
				
				if(webAppName == null || ! webAppName.equalsIgnoreCase(webappName)) continue;

				isWebAppAvailable = true; 
				
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return isWebAppAvailable;
	}
	
	/**
	 * 
	 * @return ArrayList
	 * 
	 * Use this to get subscription id.
	 */
	private ArrayList getSubscriptionId(){

		// Never returns null: an empty body, a parse failure or a null parse result all give an
		// empty list.
		ArrayList subScriptionId = new ArrayList();

		try{
			
			String apiVersionStr = "?api-version="+defaultApiVersion;
			String urlPath = "subscriptions"+apiVersionStr;

			String subScripData = executeHttpCmd(urlPath, accessToken, "GET");
			
			boolean isTokenExpired = isAccessTokenExpired(subScripData);
			if(isTokenExpired){
				//Try again
				subScripData = executeHttpCmd(urlPath, accessToken, "GET");
			}

			// executeHttpCmd returns null when the token is empty, which lands here.
			if(subScripData == null || subScripData.trim().length() == 0) {
				System.out.println("[AzureAppServiceValidator] subScripData is null or empty. So return!");
				return subScriptionId; 
			}

			subScriptionId = parseSubscriptionData(subScripData.trim()); 
			
			if(subScriptionId == null ){
				subScriptionId= new ArrayList();
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}

		return subScriptionId;
	}
	
	/**
	 * 
	 * @param subScriptionIds ArrayList containing the subscription ids.
	 * @return ArrayList contains the API versions of the sites resource type.
	 */
	private ArrayList getAPIVersion(ArrayList subScriptionIds){
		
		// Only the first subscription that gives a non-empty response is asked; its parsed list is
		// returned even if that list is empty.
		ArrayList apiVersions = new ArrayList();
		
		try{
			if(subScriptionIds == null || subScriptionIds.size() == 0){
				return apiVersions;
			}
			
			int len = subScriptionIds.size();
			
			for(int i = 0; i < len ; i++){
				
				String subscriptionId = (String) subScriptionIds.get(i);
				
				if(subscriptionId == null || subscriptionId.trim().length() == 0){
					continue;
				}
				
				subscriptionId = subscriptionId.trim();
				
				String urlPath = "subscriptions/"+subscriptionId+"/providers/Microsoft.Web?api-version="+defaultApiVersion;

				String subApiJsonData = executeHttpCmd(urlPath, accessToken, "GET");
				
				boolean isTokenExpired = isAccessTokenExpired(subApiJsonData);
				if(isTokenExpired){
					//Try again
					subApiJsonData = executeHttpCmd(urlPath, accessToken, "GET");
				}

				if(subApiJsonData != null && subApiJsonData.trim().length() > 0){
					return  parseApiVersionJsonData(subApiJsonData.trim());
				}	
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		return apiVersions;
	}
	
	/**
	 * 
	 * @param jsonData json data need to be parsed.
	 * @return ArrayList contains the API versions of the sites resource type as list items.
	 */
	private ArrayList parseApiVersionJsonData(String jsonData){
		
		ArrayList apiVersions = new ArrayList();
		JsonParser jsonParser = null; 
		
		
		try{
			

			String apiVersion = "";
			
			JsonObject root = (JsonObject) new JsonParser().parse(jsonData);
			
			// The body must be the Microsoft.Web provider description with a resourceTypes array;
			// otherwise the list comes back empty.
			if(root == null || ! root.has("namespace") || ! root.has("resourceTypes")) return apiVersions;
			
			String nameSpace = root.get("namespace").getAsString();
			
			if(nameSpace == null || nameSpace.trim().length() == 0 || ! nameSpace.trim().equalsIgnoreCase("Microsoft.Web")){
				return apiVersions;
			}
			
			JsonArray jsonArr = (JsonArray) root.get("resourceTypes");
			
			if(jsonArr == null || jsonArr.size() == 0) return apiVersions;
			
			int len = jsonArr.size();
			
			JsonObject jobj = null;
			
			for(int i = 0 ; i < len ; i++){
				
				jobj = (JsonObject) jsonArr.get(i);
				
				if(jobj == null || ! jobj.has("resourceType") || ! jobj.has("apiVersions")) continue;
				
			    String resourceName = jobj.get("resourceType").getAsString();
			    
			    // Only the "sites" resource type counts, and its versions are added in response
			    // order, so element 0 is the one isWebAppAvailable picks.
			    if(resourceName == null || resourceName.trim().length() == 0 || ! resourceName.trim().equalsIgnoreCase("sites")){
			    	continue;
			    }
			    
			    JsonArray jsonApiV = jobj.get("apiVersions").getAsJsonArray();
			      
			    int jsonApiLen = 0 ;
			    
			    if(jsonApiV == null || jsonApiV.size() == 0) continue;
			    
			    jsonApiLen = jsonApiV.size();
			    
			    for(int j = 0 ; j < jsonApiLen ; j++){
			    	
			    	apiVersion = jsonApiV.get(j).getAsString();
			    	
			    	if(apiVersion == null || apiVersion.trim().length() == 0) continue;
			    	
			    	apiVersions.add(apiVersion);
			    }			      
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return apiVersions;
	}

													
	/**
	 * Runs unnamed.GetAccessToken in a child JVM from the install's jre, with tenant and client
	 * IDs as arguments. The child's standard output is searched for a line starting
	 * "AccessToken:", and its error lines set the message field. Returns "" when no token is
	 * found.
	 */
	private String getAccessToken(String tenantID, String clientID, String clientPassword){
		
		String accessToken = "";
		
		try{	
								
			String libPath = new StringBuffer().append(EgInstallInfo.getInstallDir()).append("/lib/").toString();
			// The OS name is used only to choose the device name for the crash and dump file
			// options.
			String os = new WindowsOsHelper("localhost",false).setOs();
			
			// Built with ';' separators and quotes. On systems whose separator differs, each ';'
			// is replaced and the quotes removed, so "a.jar;b.jar" becomes a.jar:b.jar.
			String classPath = " -cp \""+libPath+"eg_agent.jar;"+libPath+"eg_util.jar;"+libPath+"commons-codec.jar;"+libPath+"commons-httpclient.jar;"+
					libPath+"commons-httpcore.jar;"+libPath+"commons-logging.jar;"+libPath+"mail.jar;"+libPath+"gson.jar;"+libPath+"Azure/adal4j.jar;"+
					libPath+"Azure/commons-lang.jar;"+libPath+"Azure/json-smart.jar;"+libPath+"Azure/nimbus-jose-jwt.jar;"+libPath+"Azure/oauth2-oidc-sdk.jar;"+
					libPath+"Azure/slf4j-api.jar\"";
			if(java.io.File.pathSeparatorChar != ';'){
				classPath = replace(replace(classPath, ";", java.io.File.pathSeparator), "\"", "");
			}
			
		    String javaVersion = System.getProperty("java.version");
			
			String jvmOpt = "";
			
			// Compared as strings, character by character. "11.0.2" passes the first test, while
			// "1.8.0_292" fails it, since '.' sorts before '0', and then passes the "1.7" test.
			// The options stop the child JVM from writing crash logs, heap dumps or core or
			// minidump files.
			if(javaVersion.compareTo("10.0") > 0){
				
	            jvmOpt = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
	            
	            if(os != null && os.toLowerCase().indexOf("win") >= 0){

	                jvmOpt = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
	            }

	        }else if(javaVersion.compareTo("1.7") > 0){
	            jvmOpt = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
	        }
			
			// the client password goes to GetAccessToken in its environment, not on its command line
			ArrayList cmd = new ArrayList(java.util.Collections.list(new java.util.StringTokenizer(EgInstallInfo.getInstallDir()+"/jre/bin/java "+jvmOpt+classPath+" unnamed.GetAccessToken")));
			cmd.addAll(java.util.Arrays.asList(new String[] {tenantID, clientID}));
			
			EgUtilities egUtilities = EgUtilities.createInstance();
			
			ArrayList strOutputList = null;
			System.out.println("[AzureAppServiceValidator] [getAccessToken] Get ExecOutputLine start time =>"+(new Date()));
			// The result is expected to hold two lists: element 0 the output lines and element 1
			// the error lines.
			strOutputList = egUtilities.getExecOutputLines((String[])cmd.toArray(new String[0]), new String[] {"EG_AZURE_CLIENT_PASSWORD="+clientPassword});
			System.out.println("[AzureAppServiceValidator] [getAccessToken] Get ExecOutputLine end time =>"+(new Date()));
			
			// Only the error stream is logged; the output stream carries the access token
			System.out.println("[AzureAppServiceValidator] [getAccessToken] output of command --->"+(strOutputList != null && strOutputList.size() > 1 ? strOutputList.get(1) : null));
			
			// Without both lists there is nothing to parse, and an empty token is returned.
			if(strOutputList == null || strOutputList.size() < 2) return accessToken;
			
			
			ArrayList dataList = (ArrayList) strOutputList.get(0);
			ArrayList errorList = (ArrayList) strOutputList.get(1);
			
			
			
			String errorMsg = "";
			String defaultErrorMsg = "Unable to validate,Something went wrong!!";
			String strErrorTxt = "";
			
			// Blank and SLF4J lines are skipped. A line containing "error": is cut to the text
			// from there up to the first ", ". For example {"error":"invalid_client", ...} gives
			// "error":"invalid_client", which maps to the client password message. The first such
			// line ends the scan.
			if( errorList != null && errorList.size () > 0 ) { 
				
				int len = errorList.size();
				String jsonErrSearch = "\"error\":";

				for(int i = 0; i < len; i++){
					strErrorTxt = (String) errorList.get(i);
					
					if(strErrorTxt == null || strErrorTxt.trim().length() == 0) continue;
					
					strErrorTxt = strErrorTxt.trim();
					
					if(strErrorTxt.indexOf("SLF4J:") > -1) continue;
					
					errorMsg = "";
					
					if(strErrorTxt.indexOf(jsonErrSearch) > -1){
						
						int errIdx = strErrorTxt.indexOf(jsonErrSearch);
						
						if(errIdx > -1){
							errorMsg = strErrorTxt.substring(errIdx);
							
							errIdx = errorMsg.indexOf(", ");
							if(errIdx > -1){
								errorMsg = errorMsg.substring(0,errIdx);
							}
						}
						
					}
					
					
					if(errorMsg != null && errorMsg.trim().length() > 0){

						errorMsg = errorMsg.trim();
						if(errorMsg.indexOf("invalid_request") > -1){
							message = "Tenant ID is invalid";
						}
						else if(errorMsg.indexOf("invalid_client") > -1){
							message = "Client password is invalid";
						}
						else if(errorMsg.indexOf("unauthorized_client") > -1){
							message = "Client ID is invalid";
						}
						else{
							message = defaultErrorMsg;
						}
						
						break;
					}
					
					// Any other non-blank line sets the generic message, and a later line may
					// still replace it.
					message = defaultErrorMsg;
				
					// A host lookup or connection failure sets the connectivity message and ends
					// the scan.
					if(strErrorTxt.indexOf("java.net.UnknownHostException:") > -1 || strErrorTxt.indexOf("java.net.ConnectException:") > -1){

						message = "Internet may not be available (OR) Unable to connect with the URL \"https://management.azure.com\"";
						break;
					}
				}
				
			}
			
			// Error lines do not block the token search, so a token in the output is still
			// returned.
			if(dataList == null || dataList.size() == 0) return accessToken;
			
			int listSize  = dataList.size();
			
			String apiStr = "";
			
			String tokenPrefix = "AccessToken:";
			for(int i = 0 ; i < listSize ; i++){
				
				apiStr = (String) dataList.get(i);
				
				if(apiStr == null || apiStr.trim().length() == 0 ) continue;

				apiStr = apiStr.trim();
				
				if(apiStr.startsWith(tokenPrefix)){
					// Takes the text after the first colon, so "AccessToken:abc" yields abc.
					accessToken = apiStr.substring(apiStr.indexOf(":") + 1);
					break;
				}
			}
			
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		System.out.println("accessToken "+(accessToken != null && accessToken.length() > 0 ? "********" : ""));
		
		return accessToken;
	}

	
/**
 * The path is appended to the management host and encoded, then sent as GET or POST with the
 * bearer header. The body is returned whatever the status code, which is why callers look for
 * error JSON in it. Returns null when the token is empty and "" when there is no entity or an
 * exception occurs. Any other method type leaves response null, the status read throws and is
 * caught, and "" is returned.
 */
public String executeHttpCmd(String urlStr, String accessToken, String methodType){
		
		String strApiData = "";

			DefaultHttpClient httpClient = new DefaultHttpClient();
	
		
		try{
		
			String hostName = "https://management.azure.com/";

			// This return is inside the try, so the finally block still shuts the client down.
			if(accessToken == null || accessToken.length() == 0) return null;

			urlStr = hostName + urlStr;
			
			urlStr = validateURL(urlStr);
			
			if(hostName.startsWith("https")){
				// The wrapped client replaces the original, and the finally block closes the
				// wrapped one.
				httpClient = WebClientDevWrapper.wrapClient(httpClient);
			}
			
			HttpResponse response =   null;
			
			
			if (methodType.equalsIgnoreCase("GET")) {
				
				HttpGet getRequest = new HttpGet(urlStr);
				
				getRequest.setHeader("Authorization", "Bearer "+accessToken);
				getRequest.setHeader("Content-Type", "application/json");
				getRequest.setHeader("Cache-Control", "no-cache");
				
				response = httpClient.execute(getRequest);
				
				
			}
			
			else if(methodType.equalsIgnoreCase("POST")){
				
				HttpPost postRequest = new HttpPost(urlStr);
				
				
				postRequest.setHeader("Authorization", "Bearer "+accessToken);
				postRequest.setHeader("Content-Type", "application/json");
				postRequest.setHeader("Cache-Control", "no-cache");
				
				response = httpClient.execute(postRequest);

				
			}
			
		        
		    int statusCode = response.getStatusLine().getStatusCode();
			
			HttpEntity httpResEntity = response.getEntity();
			
			if(httpResEntity != null){

				strApiData = EntityUtils.toString(httpResEntity);
	
				if(strApiData == null){
					strApiData = "";
				}
			}
			
			
	
		}catch(Exception e){e.printStackTrace();}
		finally
		{
			try
			{
				if(httpClient != null)
				{
					// A new client is created and shut down on every call, so no connections
					// outlive a request.
					httpClient.getConnectionManager().shutdown();
					httpClient.close();
				}
			}
			catch(Exception e){e.printStackTrace();}
		}
		
	return strApiData;

	}

/**
 * Each character in the table is replaced by its code, for example "a b[1]" becomes a%20b%5B1%5D.
 * No replacement text contains a key, so the unordered Hashtable enumeration gives the same
 * result.
 */
public String validateURL(String urlStr) 
{
	try
	{
		
		Enumeration en = URL_percent_encoding.keys();
		
		String key = "";
		while(en.hasMoreElements())
		{
			key = (String)en.nextElement();
			if(key == null) continue;
			
			if(urlStr.indexOf(key) > -1)
			{
				urlStr = replace(urlStr,key,(String)URL_percent_encoding.get(key));
			}
		}
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	return urlStr;
}
	
/**
 * Literal, non-regex replacement of every occurrence, scanning left to right, so replace("\"x\"",
 * "\"", "") gives x. The pattern must be non-empty: indexOf("") is always 0, so the loop would
 * never end.
 */
public static String replace(String str, String pattern, String replace) {
    
	StringBuffer sbStr = new StringBuffer();
	

    while(str.indexOf(pattern) > -1){
    	sbStr.append(str.substring(0,str.indexOf(pattern))+replace);
    	str = str.substring(str.indexOf(pattern) + pattern.length(), str.length());
    }
    
    if(str.length() > 0) sbStr.append(str);
    
    return sbStr.toString();

}

/**
 * 
 * @param jsonData
 * @return Arraylist
 * 
 * Use this method to parse the subscription data (JSON data)
 * and return subscription id
 */
private ArrayList parseSubscriptionData(String jsonData){
	
	// Entries without a subscriptionId, or with a blank one, are skipped. Quotes are stripped and
	// values trimmed, and a parse error returns the ids gathered so far.
	ArrayList subScriptionIds = new ArrayList();
	
	try{
		
		JsonParser jsonParser = new JsonParser();

		JsonObject jsonObj = (JsonObject) jsonParser.parse(jsonData);
		
		JsonArray jsonArr = (JsonArray) jsonObj.get("value");
		
		if(jsonArr == null || jsonArr.size() == 0){
			System.out.println("[AzureAppServiceValidator] parseSubscriptionData(-) jsonArr object is null. So return empty list");
			return subScriptionIds;
		}
		
		int len = jsonArr.size();
		
		JsonObject jsonObj1 = null;
		
		for(int i=0 ; i < len ; i++){
			 
			jsonObj1 = (JsonObject) jsonArr.get(i);

			if(jsonObj1 == null ) continue;
			
			String strVal = "";
			
	        if(jsonObj1.has("subscriptionId")){

				strVal = jsonObj1.get("subscriptionId").toString();
				strVal = replace(strVal, "\"", "");
			}

	        if(strVal != null && strVal.trim().length() != 0){
				subScriptionIds.add(strVal.trim());
			}
		}
		
	}
	catch(Exception e){
		e.printStackTrace();
	}
	
	return subScriptionIds;
}

/**
 * 
 * @param jsonData
 * @return true or false 
 * 
 * Use this method to check the jsonObject contains the token expired information
 * if it is true return true or false.
 */
private boolean isAccessTokenExpired(String jsonData){
	
	// True only when the body is an object whose error.code equals ExpiredAuthenticationToken,
	// ignoring case. Bodies that are not JSON objects throw during the cast, and that is caught,
	// giving false.
	boolean isTokenExpired = false;
	
	try{
		
		if(jsonData == null || jsonData.length() == 0) return false;
		
		JsonParser jsonParser = new JsonParser();

		JsonObject jsonObj = (JsonObject) jsonParser.parse(jsonData);
		
		if(jsonObj == null ) return false ; 
		
		if(! jsonObj.has("error")) return false;
		
		JsonElement jsonEleObj = jsonObj.get("error");
		
		if(jsonEleObj == null ) return false ;
		
		JsonObject jsonObj1 = jsonEleObj.getAsJsonObject();

		if(jsonObj1 == null || ! jsonObj1.has("code")) return false ; 
		
		String errorCode = jsonObj1.get("code").getAsString();

	    if(errorCode != null && errorCode.equalsIgnoreCase("ExpiredAuthenticationToken")){
	    	isTokenExpired = true;
	    }
	    
	}
	catch(Exception e){
		e.printStackTrace();
	}
	
	return isTokenExpired;
	
}

	
	/**
	 * Returns null for a null element or one that is not a JSON object, and otherwise returns it
	 * as a JsonObject.
	 */
	private JsonObject getJsonObject(JsonElement jsonEle){
		
		JsonObject jsonObj = null;
		
		try{
			
			if(jsonEle == null || ! jsonEle.isJsonObject()) return null;
			
			jsonObj = jsonEle.getAsJsonObject();
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return jsonObj;
	}
	
	public ArrayList getValidationMsgs(){				
		return this.validationMsgs;
	}

		
	/**
	 * Construction performs the whole validation with the command-line arguments in key:value
	 * form.
	 */
	public static void main(String[] args) {
		AzureAppServiceValidator azureValidator = new AzureAppServiceValidator(args,true);
		
		azureValidator.getValidationMsgs();
	}
}
