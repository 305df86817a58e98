/*
 * Discovers, for each Azure tenant and client pair, the web apps whose metadata reports a dotnet
 * stack, and keeps them with subscription, API version and location data in static tables shared
 * by every instance. isSiteAvailable stores the credentials and, at most once per refreshPeriod
 * for each key, runs updateAzureData. That method gets a bearer token through getAccessToken,
 * lists each subscription's sites over the Azure Resource Manager REST API and filters them with
 * one metadata call per app. getAccessToken caches tokens per key and launches a separate JVM to
 * fetch new ones; after a fresh token it reloads subscriptions, provider API versions and
 * locations once a day. A second group of methods keeps per-web-app profiling settings, pushes
 * them to registered ChildThread objects and hands out the raw data those threads store, keyed by
 * process id.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DTMAzureHelper extends DTMHelperBase {
	
	/**
	 * Credentials of the latest isSiteAvailable call; getAccessTokenExec reads them, so a token
	 * fetched for any key uses these values.
	 */
	private String tenantId = "";
	private String clientId = "";
	private String clientPwd = "";
	/**
	 * Guards the one-time filling of URL_percent_encoding by the first constructor call.
	 */
	private static boolean isFirstTime = true;
	/**
	 * Key tenantId#@#clientId to the list of web app names that passed the dotnet check;
	 * updateAzureData replaces the whole list on each run.
	 */
	private static Hashtable websiteHash = new Hashtable();
	/**
	 * Key to the time its cached token was fetched, compared against tokenRefreshPeriod.
	 */
	private static Hashtable accessTokenTimeHash = new Hashtable();
	/**
	 * Key to the time API versions were last reloaded; set only once subscriptions for the key are
	 * cached.
	 */
	private static Hashtable versionRefreshTimeHash = new Hashtable();
	public static  Hashtable azrAccessTokenHash = new Hashtable();
	/**
	 * A cached token is reused while it is younger than 45 times EgConfigInfo.msecPerMin; after
	 * that getAccessToken fetches a new one.
	 */
	private static final long tokenRefreshPeriod = 45L * com.eg.EgConfigInfo.msecPerMin;
	/**
	 * Minimum gap between two web app list refreshes for one key, checked in isSiteAvailable.
	 */
	private static final long refreshPeriod = 15L * com.eg.EgConfigInfo.msecPerMin;
	/**
	 * Minimum gap between two reloads of API versions and locations for one key, checked in
	 * getAccessToken.
	 */
	private static final long apiVersionRefreshPeriod = 1L * com.eg.EgConfigInfo.msecPerDay;
	/**
	 * Key of the current caller, built in isSiteAvailable as tenantId#@#clientId; every refresh
	 * method reads it, so it must be set before they run.
	 */
	private String accessTokenHashKey = "";
	/**
	 * Key namespace/resourceType, such as Microsoft.Web/sites, to the API versions in the order
	 * the providers reply lists them; getAPIVersion(String) uses the first one.
	 */
	public static Hashtable API_hash = new Hashtable();
	/**
	 * Key to the subscription ids visible to its token, filled by getAPIVersion().
	 */
	public static Hashtable subscriptionIdHash = new Hashtable();
	/**
	 * Character to its percent code, applied by validateURL to every request URL.
	 */
	public static Hashtable URL_percent_encoding = new Hashtable();
	/**
	 * Keys subId:name and subId:displayName to the text displayName~!~longitude~!~latitude.
	 */
	public static Hashtable location_format_hash = new Hashtable();
	/**
	 * Key to a map from web app name to [subscription id, resource group, resource id].
	 */
	private static Hashtable websiteUrlHash = new Hashtable();
	/**
	 * Rule name to a map from key to the report web app names registered by addToSetting.
	 */
	public static Hashtable reptNameAccessTokenHash = new Hashtable();
	/**
	 * Key to the time of its last updateAzureData run.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Monitor for the lazy creation of the singleton.
	 */
	private static String sync = new String("DTMazure");
	/**
	 * Key to the one String object used as that key's lock.
	 */
	private static Hashtable lockStrHash = new Hashtable();
	private static DTMAzureHelper instance = null;
	public static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	public static com.eg.EgConfigInfo configInfo = new com.eg.EgConfigInfo("agent");
	public static final String webAppProvider = "Microsoft.Web/sites";
	public static final String certificateProvider = "Microsoft.Web/certificates";	
	public static final String serverformProvider = "Microsoft.Web/serverfarms";	
	public static final String insightMetrics = "microsoft.insights/metrics";
	
	public static final String insightMetricsDefaultVersion = "2016-09-01";
	public static final String serverformProviderDefaultVersion = "2015-08-01";
	public static final String certificateProviderDefaultVersion = "2018-02-01";
	public static final String webAppProviderDefaultVersion = "2016-08-01";
	public static final String deploymentProviderDefaultVersion = "2017-05-10";
	public static final String defaultApiVersion = "2015-01-01";



	/**
	 * Monitor guarding the child thread tables in setChildThread and getProfiledData.
	 */
	public static String lockstr = new String("AzrProfilerHelper");
	/**
	 * Web app key to its five-entry profiling configuration from setClrTestConfig.
	 */
	private static Hashtable webappClrTestConfig = new Hashtable();
	/**
	 * Web app name to the keys of the child threads registered for it.
	 */
	private static Hashtable webappChdThrdHash = new Hashtable();
	/**
	 * Child thread key to its ChildThread object.
	 */
	private static Hashtable childThreadObjHash = new Hashtable();
	/**
	 * Child thread key to the process id parsed from its registration key.
	 */
	private static Hashtable pidChildThreadHash = new Hashtable();
	/**
	 * Process ids marked by removeChildThread; getProfiledData drops their tables after returning
	 * their data one last time.
	 */
	private Vector deletedPidList = new Vector();
	/**
	 * Child thread key to its raw data table; storeRawData replaces the whole outer table.
	 */
	private static Hashtable rawDataHash = new Hashtable();
	/**
	 * Child thread key to its object graph text.
	 */
	private static Hashtable objGraphHash = new Hashtable();

	/**
	 * Fills the shared encoding table only on the first construction; later instances, including
	 * those made after removeInstance, reuse it.
	 */
	public DTMAzureHelper() {
		if (isFirstTime) {
			URL_percent_encoding.put(" ", "%20");
			URL_percent_encoding.put("[", "%5B");
			URL_percent_encoding.put("]", "%5D");
			URL_percent_encoding.put("^", "%5E");
			URL_percent_encoding.put("<", "%3C");
			URL_percent_encoding.put(">", "%3E");
			URL_percent_encoding.put("{", "%7B");
			URL_percent_encoding.put("}", "%7D");
			URL_percent_encoding.put("`", "%80");
			URL_percent_encoding.put("|", "%7C");
			isFirstTime = false;
		}
	}

	/**
	 * Double-checked creation under sync, so concurrent first callers share one instance.
	 */
	public static DTMAzureHelper getInstance() {		
		if (instance == null) {
			synchronized(sync) {
				if(instance == null) {
					instance = new DTMAzureHelper();
				}
			}			
		}
		return instance;
	}

	/**
	 * Drops only the singleton reference; every static cache and the encoding table stay filled
	 * for the next instance.
	 */
	public static void  removeInstance() {
		instance = null;
	}

	private void setLastExectionTime(String siteName, long time) {		
		lastTimeHash.put(siteName, new Long(time));
	}
	/**
	 * Returns 0 for a key never refreshed, so the first isSiteAvailable call for it always
	 * refreshes.
	 */
	private long getLastExectionTime(String siteName) {
		long lastTime = 0L;

		try {
			Long lastTimeObj = (Long)lastTimeHash.get(siteName);
			if(lastTimeObj != null) lastTime = lastTimeObj.longValue();
		}catch(Exception ex) {
			lastTime = 0;
			ex.printStackTrace();
		}

		return lastTime;
	}

	/**
	 * Returns the stored spelling of a name matched without regard to case: with myapp stored and
	 * MyApp given, it returns myapp. An unknown name or key returns the input unchanged. It reads
	 * only the cache and triggers no refresh.
	 */
	public String getActualWebAppName(String tenantId, String clientId, String webAppName) {
		String retVal = webAppName ;

		try {
			ArrayList webList = (ArrayList)websiteHash.get(tenantId+"#@#"+clientId);

			if(webList == null || webList.size() == 0)
				return retVal;

			int size = webList.size();

			for(int i = 0; i < size; i++) {
				String temp = (String)webList.get(i);
				if(temp == null)		
					continue;

				temp = temp.trim();

				if(temp.length() > 0) {
					if(temp.equalsIgnoreCase(webAppName)) 
						return temp;
				}
			}

		}catch(Exception ex) {
			ex.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Returns the same String object for a key on every call, because synchronized locks on object
	 * identity, and two equal strings built separately would not exclude each other.
	 */
	private String getlockString(String tenantId) {
		String lockStr = (String)lockStrHash.get(tenantId);

		if(lockStr == null || lockStr.trim().length() == 0) {
			lockStr = new String(new StringBuffer("BTM_Azure_").append(tenantId).toString());
			lockStrHash.put(tenantId, lockStr);
		}

		return lockStr;
	}

	/**
	 * Stores the credentials and key on the shared instance and refreshes the key's web app list
	 * once refreshPeriod has passed. It then matches siteName, without regard to case, against the
	 * dotnet apps found. Any failure returns false.
	 */
	public synchronized boolean isSiteAvailable(String tenantId, String clientId, String clientPwd, String siteName) {
		boolean isAvailable = false;
		this.tenantId = tenantId;
		this.clientId = clientId;
		this.clientPwd = clientPwd;

		accessTokenHashKey = new StringBuffer(this.tenantId).append("#@#").append(this.clientId).toString();
		ArrayList webList = new ArrayList();

		try {

			String lockStr = getlockString(accessTokenHashKey);

			synchronized(lockStr) { 
				System.out.println("[DTMAzureHelper] "+new Date() +" starts synchronized{} for lockStr "+lockStr+" : siteName :"+siteName);			

				long lastTime = getLastExectionTime(accessTokenHashKey);

				// The time is stored even when updateAzureData found nothing or failed internally,
				// so the next attempt waits another refreshPeriod.
				if((System.currentTimeMillis() - lastTime) >= refreshPeriod) {
					updateAzureData(siteName);
					setLastExectionTime(accessTokenHashKey, System.currentTimeMillis());
				}

				System.out.println("[DTMAzureHelper] "+new Date() +" ends synchronized{} for lockStr "+lockStr+" : siteName :"+siteName);	
			}						

			// updateAzureData puts a new list instead of changing the old one, so this loop walks
			// one complete list.
			webList = (ArrayList)websiteHash.get(accessTokenHashKey);

			if(webList == null || webList.size() == 0) 
				return isAvailable;

			int size = webList.size();

			for(int i = 0; i < size; i++) {
				String temp = (String)webList.get(i);
				if(temp == null)		
					continue;
				temp = temp.trim();

				if(temp.length() > 0) {
					if(temp.equalsIgnoreCase(siteName)) {
						isAvailable = true;
						break;
					}
				}
			}			

		}catch(Exception ex) {
			isAvailable = false;
			ex.printStackTrace();
		}

		return isAvailable;
	}	

	/**
	 * Returns the first cached version for the provider key, trimmed, or an empty string when none
	 * is cached; callers then fall back to their default version constant.
	 */
	public String getAPIVersion(String key) {
		String retVal = "";

		try {			
			ArrayList verList = (ArrayList)API_hash.get(key);

			if(verList == null || verList.size() == 0) 
				return retVal;

			retVal = (String)verList.get(0);
			if(retVal == null)
				retVal = "";

		}catch(Exception ex) {
			ex.printStackTrace();
			retVal = "";
		}

		return retVal.trim();		
	}

	/**
	 * The token call must come first: a fresh token triggers getAPIVersion(), which fills the
	 * subscriptionIdHash read below. With no subscriptions cached, the method returns and the
	 * previous lists stay in place.
	 */
	private void updateAzureData(String siteName) {
		try {	

			String accesToken = getAccessToken(accessTokenHashKey, true);
			if(accesToken == null || accesToken.trim().length() == 0 ) {
				accesToken = getAccessToken(accessTokenHashKey, false);
			}

			String apiVersion = getAPIVersion(webAppProvider); 

			if(apiVersion == null || apiVersion.length() == 0)
				apiVersion = webAppProviderDefaultVersion;


			ArrayList subList = (ArrayList)subscriptionIdHash.get(accessTokenHashKey);

			if(subList == null || subList.size() == 0) {
				return;
			}

			int size = subList.size();

			ArrayList allWebApp = new ArrayList();
			Hashtable allWebAppUrl = new Hashtable();

			for(int i = 0; i < size; i++) {
				String subId = (String)subList.get(i);

				if(subId == null || subId.trim().length() == 0)
					continue;

				// For subscription s1 this builds
				// subscriptions/s1/providers/Microsoft.Web/sites?api-version= followed by the
				// version, relative to the management endpoint added in executeHttpCmd.
				String url = new StringBuffer("subscriptions/")
				.append(subId)
				.append("/providers/")
				.append(webAppProvider)
				.append("?api-version=")
				.append(apiVersion)
				.toString();

				String jsonStr = executeHttpCmd(url, accesToken, "GET");

				// Retries once with a freshly fetched token when the reply says the token expired;
				// a second expiry is not retried.
				if(isAccessTokenExpired(jsonStr)) {
					accesToken = getAccessToken(accessTokenHashKey, false);
					jsonStr = executeHttpCmd(url, accesToken, "GET");
				}


				if(jsonStr == null || jsonStr.trim().length() == 0) 
					continue;

				jsonStr = jsonStr.trim();

				// parseWebAppJsonOutput overwrites the key's websiteUrlHash entry with this
				// subscription's apps only, which is why the entry is read back and merged into
				// allWebAppUrl right after.
				Hashtable webApp = parseWebAppJsonOutput(jsonStr, subId);
				Hashtable subUrlHash = (Hashtable)websiteUrlHash.get(accessTokenHashKey);
				if(subUrlHash != null)
					allWebAppUrl.putAll(subUrlHash);
				ArrayList newWebAppList = getFromMetadataApi(webApp, subId);

				if(newWebAppList != null && newWebAppList.size() > 0)
					allWebApp.addAll(newWebAppList);							
			}

			// Both tables are replaced only after every subscription has been processed; an
			// exception earlier leaves the old ones in place.
			websiteHash.put(accessTokenHashKey, allWebApp);
			websiteUrlHash.put(accessTokenHashKey, allWebAppUrl);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Posts to each app's config/metadata/list endpoint and keeps the names whose CURRENT_STACK is
	 * dotnet. webApp maps a resource group to its app names, as built by parseWebAppJsonOutput.
	 * The result holds bare names without their resource group.
	 */
	private ArrayList getFromMetadataApi(Hashtable webApp, String subId) {
		ArrayList webList = new ArrayList();
		try {
			String accesToken = getAccessToken(accessTokenHashKey, true);
			if(accesToken == null || accesToken.length() == 0 ) {
				accesToken = getAccessToken(accessTokenHashKey, false);	
			}

			if(webApp == null || webApp.size() == 0)
				return webList;

			String apiVersion = getAPIVersion(webAppProvider);
			
			if(apiVersion == null || apiVersion.length() == 0)
				apiVersion = webAppProviderDefaultVersion;

			Enumeration<String> enm = webApp.keys();

			while(enm.hasMoreElements()) {
				String keyName = enm.nextElement();

				if(keyName == null || keyName.trim().length() == 0)
					continue;

				ArrayList appList = (ArrayList)webApp.get(keyName);

				if(appList == null || appList.size() == 0)
					continue;

				int size = appList.size();

				for(int i = 0; i < size; i++) {

					String appName = (String)appList.get(i);

					if(appName == null || appName.trim().length() == 0)
						continue;

					String url = new StringBuffer("subscriptions/")
							.append(subId)
							.append("/resourceGroups/")
							.append(keyName)
							.append("/providers/")
							.append(webAppProvider)
							.append("/")
							.append(appName)
							.append("/config/metadata/list")						
							.append("?api-version=")
							.append(apiVersion)
							.toString();

					// The metadata list endpoint takes POST; an empty reply skips the app.
					String jsonStr = executeHttpCmd(url, accesToken, "POST");

					if(isAccessTokenExpired(jsonStr)) {
						accesToken = getAccessToken(accessTokenHashKey, false);
						jsonStr = executeHttpCmd(url, accesToken, "POST");		
					}


					if(jsonStr == null || jsonStr.trim().length() == 0) 
						continue;

					if(isDotNetWebApp(jsonStr))
						webList.add(appName);

				}	
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return webList;
	}

	/**
	 * True only for a JSON object whose error.code is ExpiredAuthenticationToken, compared without
	 * case. Empty text, text that is not a JSON object, or any other error code gives false, with
	 * parse failures caught.
	 */
	private boolean isAccessTokenExpired(String jsonStr) {
		boolean retVal = false;

		try {
			if(jsonStr == null || jsonStr.length() == 0)
				return retVal;

			JsonParser jsonParser2 = new JsonParser();	
			JsonObject jsOb = (JsonObject)jsonParser2.parse(jsonStr);

			if(jsOb == null) 
				return retVal;			

			if(!jsOb.has("error"))
				return retVal;		

			JsonElement je = jsOb.get("error");

			if(je == null)
				return retVal;

			jsOb = je.getAsJsonObject();

			if(jsOb == null || !jsOb.has("code"))
				return retVal;

			je =  jsOb.get("code");
			String str = je.getAsString();

			if(str != null && str.equalsIgnoreCase("ExpiredAuthenticationToken"))
				retVal = true;

		}catch(Exception ex) {
			ex.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Reads properties.CURRENT_STACK from the metadata reply; a missing properties object or key,
	 * or a parse failure, counts as not dotnet.
	 */
	private boolean isDotNetWebApp(String jsonStr) {

		boolean isDotNet = false;

		try {

			JsonParser jsonParser2 = new JsonParser();	
			JsonObject jsOb = (JsonObject)jsonParser2.parse(jsonStr);
			JsonElement je = null;

			if(jsOb == null) 
				return false;

			jsOb = getJsonObject(jsOb.get("properties"));

			if(jsOb == null || !jsOb.has("CURRENT_STACK"))
				return false;

			je =  jsOb.get("CURRENT_STACK");
			String str = je.getAsString();

			if(str != null && str.trim().equalsIgnoreCase("dotnet")) 
				isDotNet = true;

		}catch(Exception ex) {
			ex.printStackTrace();
		}

		return isDotNet;
	}

	/**
	 * Groups the site names in the value array by properties.resourceGroup. Entries whose kind
	 * lacks the text app are skipped, so app or functionapp,linux pass but api does not; entries
	 * with no kind field are kept. Entries without a resource group are skipped. As a side effect,
	 * it stores the map of app name to [subId, resource group, id] for the key.
	 */
	private Hashtable parseWebAppJsonOutput(String jsonStr, String subId) {

		Hashtable webAppHash = new Hashtable();

		try {

			JsonParser jsonParser2 = new JsonParser();	
			JsonObject jsOb = (JsonObject)jsonParser2.parse(jsonStr);
			JsonArray jsonArr = (JsonArray)jsOb.get("value");
			int size = jsonArr.size();
			String webAppName = "", id = "", kind = "";

			Hashtable webAppGeoUrlST_hash = new Hashtable();

			for(int i = 0; i < size ; i++) {

				jsOb = (JsonObject)jsonArr.get(i);

				kind = "";

				if(jsOb.has("name"))
					webAppName = replace(jsOb.get("name").toString(), "\"", "");

				if(jsOb.has("kind")) {
					kind = replace(jsOb.get("kind").toString(), "\"", "");
					if(kind == null || (kind.trim().indexOf("app") == -1))
						continue;
				}

				if(jsOb.has("id")) 
					id = replace(jsOb.get("id").toString(), "\"", "");

				jsOb = getJsonObject(jsOb.get("properties"));

				if(jsOb == null || !jsOb.has("resourceGroup")) {
					continue;
				}

				JsonElement je = jsOb.get("resourceGroup");
				String rg = je.getAsString();

				if(rg == null || rg.trim().length() == 0)
					continue;
				rg = rg.trim();



				if(id != null && id.trim().length() > 0) {
					id = id.trim();
					// subscription id, resource group and resource id of the web app
					ArrayList webAppGeoList = new ArrayList();
					webAppGeoList.add(subId);
					webAppGeoList.add(rg);
					webAppGeoList.add(id);
					webAppGeoUrlST_hash.put(webAppName, webAppGeoList);
				}			


				// Apps are appended under their resource group; a group seen again reuses its
				// list.
				ArrayList rgList = (ArrayList)webAppHash.get(rg);

				if(rgList == null) {
					rgList = new ArrayList();
				}

				rgList.add(webAppName);

				webAppHash.put(rg, rgList);
			}

			// The map stored here holds only the apps of this subscription; updateAzureData
			// merges the maps of all subscriptions for the key.
			websiteUrlHash.put(accessTokenHashKey, webAppGeoUrlST_hash);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return webAppHash;
	}	

	/**
	 * Returns null for a missing or non-object element instead of throwing, so callers need only
	 * one null test.
	 */
	private JsonObject getJsonObject(JsonElement jsonEl) {
		JsonObject jsOb = null;
		try {
			if(jsonEl == null || !jsonEl.isJsonObject()) {
				return jsOb;
			}
			jsOb = jsonEl.getAsJsonObject();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return jsOb;
	}

	/**
	 * Replaces every occurrence, scanning left to right without revisiting inserted text. For
	 * example, removing the double quote from "web1", written with its quotes, gives web1.
	 */
	public static String replace(String totalString,String substring, String replaceWith) {

		StringBuffer buff = new StringBuffer();

		while(totalString.indexOf(substring) > -1) {
			buff.append(new StringBuffer().append(totalString.substring(0,totalString.indexOf(substring)))
					.append(replaceWith).toString());
			totalString = totalString.substring(totalString.indexOf(substring) + substring.length(),totalString.length());
		}

		if(totalString.length() > 0) {
			buff.append(totalString);
		}

		return buff.toString();		
	}

	/**
	 * Sends a GET or POST with a bearer token to the management endpoint. It returns the body
	 * whatever the HTTP status, so error replies such as an expired token reach
	 * isAccessTokenExpired. It returns null for an empty token, and an empty string when the call
	 * fails or the reply has no body; failures are written to the agent error file.
	 */
	public String executeHttpCmd(String commandUrl, String accessToken, String httpMethod) {	
		
		String retVal = ""; 
		HttpResponse  response = null;
		HttpEntity entity = null; 
		String localStr = "https://management.azure.com/";
		DefaultHttpClient httpClient = new DefaultHttpClient();
	
		try {   
			if(accessToken == null || accessToken.length() == 0) {
				return null;
			}
			// HttpGet and HttpPost build a URI from this string, which fails on a raw space or
			// bracket, so validateURL percent-encodes those first.
			String base_url_24 = validateURL(new StringBuffer().append(localStr).append(commandUrl).toString());

			// Any method name other than GET or POST leaves response null; the call then ends in
			// the catch path and returns an empty string.
			if(httpMethod.equalsIgnoreCase("GET")) {
				HttpGet getRequest = new HttpGet(base_url_24);
				getRequest.setHeader("Authorization", new StringBuffer("Bearer ").append(accessToken).toString());
				getRequest.setHeader("Content-Type", "application/json");
				getRequest.setHeader("Cache-Control", "no-cache");
				response = httpClient.execute(getRequest);				
			}else if(httpMethod.equalsIgnoreCase("POST")) {
				HttpPost postReq = new HttpPost(base_url_24);	
				postReq.setHeader("Authorization", new StringBuffer("Bearer ").append(accessToken).toString());
				postReq.setHeader("Content-Type", "application/json");
				postReq.setHeader("Cache-Control", "no-cache");
				response = httpClient.execute(postReq);					
			}

			int statusCode = response.getStatusLine().getStatusCode();
			entity = response.getEntity();
			
			
			if (entity != null ) {
				retVal = EntityUtils.toString(entity);
				if(retVal == null)
					retVal="";
			}
		}catch(Exception ex) {
			logToErrorFile("ERROR", "[DTMAzureHelper]", com.eg.EgInstallInfo.getStackTraceAsString(ex));
		}finally {
			// A new client is created on every call, and its connections are shut down here on
			// success or failure.
			try {
				if(httpClient != null) {
					httpClient.getConnectionManager().shutdown();
					httpClient.close();
				}
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		return retVal;
	}
	
	/**
	 * Loads the subscription list when none is cached for the key. It then reads provider API
	 * versions and locations from the first subscription that answers.
	 */
	private void getAPIVersion() {
		try {
			String accesToken = getAccessToken(accessTokenHashKey, true);
			if(accesToken == null || accesToken.trim().length() == 0) {
				accesToken = getAccessToken(accessTokenHashKey, false);	
			}

			ArrayList subList = (ArrayList)subscriptionIdHash.get(accessTokenHashKey);
			
			String curCommand = "";
			if(subList == null || subList.size() == 0) {

				// Lists the subscriptions visible to the token. They are cached only when at least
				// one id was parsed, so an empty reply leads to another attempt after the next
				// fresh token.
				curCommand = new StringBuffer().append("subscriptions?api-version=").append(defaultApiVersion).toString();				
				
				String subScripData = executeHttpCmd(curCommand, accesToken, "GET");
				
				if(isAccessTokenExpired(subScripData)) {
					accesToken = getAccessToken(accessTokenHashKey, false);
					subScripData = executeHttpCmd(curCommand, accesToken, "GET");	
				}


				if(subScripData == null || subScripData.trim().length() == 0) {
					System.out.println("[DTMAzureHelper] subScripData is null or empty. So return!");
					return;
				}

				subList = parseSubscriptionData(subScripData.trim());

				if(subList == null || subList.size() == 0) 
					return;

				subscriptionIdHash.put(accessTokenHashKey, subList);
			}

			int size = subList.size();
			for(int i = 0 ; i < size; i++) {

				String subId = (String)subList.get(i);

				if(subId == null || (subId.trim().length() == 0))
					continue;

				subId = subId.trim();

				curCommand = new StringBuffer().append("subscriptions/").append(subId).append("/providers?api-version=")
						.append(defaultApiVersion).toString();

				String jsonData = executeHttpCmd(curCommand, accesToken, "GET");

				if(isAccessTokenExpired(jsonData)) {
					accesToken = getAccessToken(accessTokenHashKey, false);
					jsonData = executeHttpCmd(curCommand, accesToken, "GET");	
				}


				if(jsonData == null || jsonData.trim().length() == 0)
					continue;

				parseApiVersionJsonData(jsonData.trim());


				collectLocationDetails(subId, accesToken);			


				// Ends the loop after the first subscription with a non-empty providers reply; its
				// API versions serve every subscription of the key.
				i = size;
			}	
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}	
	
	/**
	 * Applies the encoding table to the whole URL, query included; for example, a b[1] becomes
	 * a%20b%5B1%5D. The percent sign is not in the table, so inserted codes are never encoded
	 * again.
	 */
	public String validateURL(String url) {
		
		try {
			Enumeration enm =  URL_percent_encoding.keys();
			
			while(enm.hasMoreElements()) {
				Object obj = enm.nextElement();
				if(obj == null)
					continue;
				String key = (String)obj;
				
				if((key != null &&(url.indexOf(key) > -1))) {
					url = replace(url,key,(String)URL_percent_encoding.get(key));
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return url;
	}
	
	/**
	 * Collects the trimmed subscriptionId of each entry in value and skips entries without one; an
	 * error returns the ids gathered so far.
	 */
	private ArrayList parseSubscriptionData(String subScripData) {
		
		ArrayList subList = new ArrayList();
		try {
			JsonParser jsonParser2 = new JsonParser();
			JsonObject jsOb = (JsonObject)jsonParser2.parse(subScripData);

			JsonArray jsonArr = (JsonArray)jsOb.get("value");
			if(jsonArr == null || jsonArr.size() == 0) {
				System.out.println("[DTMAzureHelper] parseSubscriptionData(-) jsonArr object is null. So return empty list");
				return subList;
			}

			int size = jsonArr.size();
			for(int i = 0; i < size ; i++) {
				jsOb = (JsonObject)jsonArr.get(i);
				
				if(jsOb == null)
					continue;
				
				String subId = "";
				
				if(jsOb.has("subscriptionId"))
					subId = replace(jsOb.get("subscriptionId").toString(),"\"","");	
				
				if(subId == null || subId.trim().length() == 0)
					continue;
				
				subList.add(subId.trim());
			}
			
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return subList;	
	}
	
	/**
	 * Stores each resource type's apiVersions under namespace/resourceType, overwriting earlier
	 * values for the same key. Namespace Microsoft.Web with type sites gives Microsoft.Web/sites,
	 * which getAPIVersion(webAppProvider) reads.
	 */
	private void parseApiVersionJsonData(String jsonData) {
		
		try {	
			JsonParser jsonParser2 = new JsonParser();
			JsonObject jsOb = (JsonObject)jsonParser2.parse(jsonData);

			JsonArray jsonArr = (JsonArray)jsOb.get("value");
			if(jsonArr == null || jsonArr.size() == 0) {
				System.out.println("[DTMAzureHelper] apiversion array  is null. So return empty list");
				return;
			}

			int size = jsonArr.size();
			ArrayList verList = null;

			for(int i = 0; i < size ; i++) {
				String namespace = "", resType = "";
				jsOb = (JsonObject)jsonArr.get(i);

				if(jsOb == null)
					continue;

				if(jsOb.has("namespace")) {
					namespace = replace(jsOb.get("namespace").toString(),"\"","");
					
					if(namespace == null || namespace.trim().length() == 0)
						continue;
				}	

				if(jsOb.has("resourceTypes")) {
					
					JsonArray nextArr = (JsonArray)jsOb.get("resourceTypes");
					
					if(nextArr == null || nextArr.size() == 0)
						continue;
					
					int size2 = nextArr.size();
					
					for(int j = 0; j < size2; j++) {
						
						jsOb = (JsonObject)nextArr.get(j);
						
						if(jsOb == null)
							continue;

						if(jsOb.has("resourceType")) {
							resType = replace(jsOb.get("resourceType").toString(),"\"","");
							
							if(resType == "" || resType == null || resType.length() == 0)
								continue;
						}	

						if(jsOb.has("apiVersions")) {
							
							JsonArray tempArr = (JsonArray)jsOb.get("apiVersions");
							
							if(tempArr == null || tempArr.size() == 0)
								continue;

							int size3 = tempArr.size();
							verList = new ArrayList();
							
							for(int k = 0; k < size3; k++) {
								
								JsonElement elem = tempArr.get(k);
								verList.add(replace(elem.toString(),"\"",""));
							}
						}
						
						String keyStr = new StringBuffer(namespace).append("/").append(resType).toString();
						API_hash.put(keyStr, verList);
					}
				}	
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}		
	}
	
	/**
	 * With isUseHash true, returns the cached token while it is younger than tokenRefreshPeriod.
	 * Otherwise, or when the cache is empty, it runs getAccessTokenExec. A failed fetch drops the
	 * key's token and web app list and returns an empty string, which executeHttpCmd treats as a
	 * missing token. Errors inside are logged and the current value is returned.
	 */
	public String getAccessToken(String accessTokenHashKey, boolean isUseHash) throws Exception {
		
		String retVal = "";

		try {
			
			long curTime = System.currentTimeMillis();
			
			if(accessTokenTimeHash == null) 
				accessTokenTimeHash = new Hashtable();
			
			if(azrAccessTokenHash == null) 
				azrAccessTokenHash = new Hashtable();

			if(isUseHash) {
				long lastTime = 0;
				Long lastTimeObj = (Long)accessTokenTimeHash.get(accessTokenHashKey);

				if(lastTimeObj != null) lastTime = lastTimeObj.longValue();

				if((curTime - lastTime) < tokenRefreshPeriod) {
					retVal = (String)azrAccessTokenHash.get(accessTokenHashKey);
					// An empty cached token counts as no token; its web app list is dropped with
					// it and a new fetch follows.
					if(retVal == null || retVal.length() == 0) {
						azrAccessTokenHash.remove(accessTokenHashKey);
						websiteHash.remove(accessTokenHashKey);	
					}else {
						return retVal;
					}
				}
			}
			
			retVal = getAccessTokenExec();

			if(retVal == null || retVal.length() == 0) {
				azrAccessTokenHash.remove(accessTokenHashKey);
				websiteHash.remove(accessTokenHashKey);	
				return "";
			}
			
			azrAccessTokenHash.put(accessTokenHashKey, retVal);
			// The fetch time, not the time of use, starts the tokenRefreshPeriod window.
			accessTokenTimeHash.put(accessTokenHashKey, new Long(curTime));
			
			long lastTime = 0;
			Long lastTimeObj = (Long)versionRefreshTimeHash.get(accessTokenHashKey);
			
			if(lastTimeObj != null) lastTime = lastTimeObj.longValue();
			
			// API versions are reloaded once a day per key once the subscriptions are loaded, and
			// only right after a fresh token was fetched. getAPIVersion() calls back into
			// getAccessToken(false) on expiry, which can re-enter here before
			// versionRefreshTimeHash is updated.
			if((curTime - lastTime) >= apiVersionRefreshPeriod) {
				getAPIVersion();	
				ArrayList loadedSubList = (ArrayList)subscriptionIdHash.get(accessTokenHashKey);
				if(loadedSubList != null && loadedSubList.size() > 0)
					versionRefreshTimeHash.put(accessTokenHashKey, new Long(curTime));
			}

		}catch(Exception ex){
			logToErrorFile("ERROR", "[DTMAzureHelper]", com.eg.EgInstallInfo.getStackTraceAsString(ex));
		}

		return retVal;
	}
	
	/**
	 * Returns the text after the first colon of the first stdout line starting with AccessToken:,
	 * so AccessToken:abc gives abc. It returns null when the helper produced no output lists or no
	 * stdout lines, and an empty string when no line matches or launching fails.
	 */
	private String getAccessTokenExec()  {

		String retVal = "";
		
		try {	

			String javaCMD = EgInstallInfo.getInstallDir() +"/jre/bin/java ";
			String libPath = new StringBuffer(EgInstallInfo.getInstallDir()).append("/lib/").toString();
			WindowsOsHelper htObj = new WindowsOsHelper("localhost", false);
			String osName = htObj.setOs();

			String classPathValue = new StringBuffer(" ")
					.append("-cp").append(" ").append("\"").append(libPath).append("eg_agent.jar;")
					.append(libPath).append("eg_util.jar;")
					.append(libPath).append("commons-codec.jar;")
					.append(libPath).append("commons-httpclient.jar;")
					.append(libPath).append("commons-httpcore.jar;")
					.append(libPath).append("commons-logging.jar;")
					.append(libPath).append("mail.jar;")
					.append(libPath).append("gson.jar;")
					.append(libPath).append("Azure/adal4j.jar;")
					.append(libPath).append("Azure/commons-lang.jar;")
					.append(libPath).append("Azure/json-smart.jar;")
					.append(libPath).append("Azure/nimbus-jose-jwt.jar;")
					.append(libPath).append("Azure/oauth2-oidc-sdk.jar;")
					.append(libPath).append("Azure/slf4j-api.jar").append("\"")
					.toString();		
			// The class path is assembled with semicolons and quotes first; other platforms get
			// their own separator and no quotes.
			if(java.io.File.pathSeparatorChar != ';') classPathValue = classPathValue.replace(";", java.io.File.pathSeparator).replace("\"", "");

			String javaVerVMParms = System.getProperty("java.version");
			String getVMParms = "";

			// java.version is compared as a string. 11.0.2 and 9.0.1 sort above 10.0 and take the
			// first branch; 1.8.0_292 sorts below 10.0 but above 1.7 and takes the second. The
			// flags send the child JVM's error and heap dump files to the null device and turn off
			// crash dumps.
			if(javaVerVMParms.compareTo("10.0") > 0) { 
				getVMParms = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash"; 

				if(osName != null && osName.toLowerCase().indexOf("win") >= 0) {
					getVMParms = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
				}
			}
			else if (javaVerVMParms.compareTo("1.7") > 0) { 
				getVMParms = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";	
			}

			// The token is fetched by a separate JVM running GetAccessToken with tenant and client id
			// as arguments and the secret in its environment. It prints a line starting
			// "AccessToken:", which the loop at the end reads back.
			ArrayList command = new ArrayList(java.util.Collections.list(new StringTokenizer(new StringBuffer(javaCMD)
					.append(getVMParms).append(classPathValue)
					.append(" unnamed.GetAccessToken ").toString())));
			command.addAll(java.util.Arrays.asList(new String[] {tenantId, clientId}));

			// same command for logging, with the client secret (handed over in the environment) masked
			String loggedCommand = new StringBuffer(javaCMD)
					.append(getVMParms).append(classPathValue)
					.append(" GetAccessToken ").append(" ")
					.append(tenantId).append(" ").append(clientId)
					.append(" ").append("****").toString();


			EgUtilities egUtilObj = EgUtilities.createInstance();
			System.out.println("[DTMAzureHelper] [getAccessToken] command --->"+loggedCommand);
			System.out.println("[DTMAzureHelper] [getAccessToken] Get ExecOutputLine start time =>"+ new Date());				

			egUtilObj.setTimeout(240);
			ArrayList outputLine = egUtilObj.getExecOutputLines((String[])command.toArray(new String[0]), new String[] {"EG_AZURE_CLIENT_PASSWORD="+clientPwd});
			System.out.println("[DTMAzureHelper] [getAccessToken] Get ExecOutputLine end time =>"+ new Date());				
			// only the error output is logged, the standard output carries the access token
			System.out.println("[DTMAzureHelper] [getAccessToken] output of command --->"
					+(outputLine == null ? null : (outputLine.size() > 1 ? outputLine.get(1) : "")));	

			// Index 0 holds standard output lines and index 1 error output lines; fewer than two
			// entries means the run produced nothing usable.
			if(outputLine == null || outputLine.size() < 2) {
				return null;
			}

			ArrayList allInOne = (ArrayList)outputLine.get(0);
			ArrayList stderrLines = (ArrayList)outputLine.get(1);

			if(stderrLines != null  && stderrLines.size() > 0) {
				int size = stderrLines.size();

				for(int i = 0; i < size ; i++) {
					String logLine = (String)stderrLines.get(i);

					if(logLine == null || logLine.trim().length() == 0)
						continue;

					logLine = logLine.trim();

					// SLF4J lines from the helper's logging library are not written to the error
					// file; every other non-blank error line is.
					if(logLine.indexOf("SLF4J:") <= -1) {
						logToErrorFile("ERROR", "[DTMAzureHelper] [getAccessToken]", logLine);
					}
				}
			}

			if(allInOne == null || allInOne.size() == 0) { 
				return null;
			}

			int size = allInOne.size();

			for(int i = 0; i < size ; i++) {
				String eachLine = (String)allInOne.get(i);

				if(eachLine == null || eachLine.trim().length() == 0)
					continue;

				eachLine = eachLine.trim();

				if(eachLine.startsWith("AccessToken:")) {
					retVal = eachLine.substring(eachLine.indexOf(":")+1);
					return retVal;
				}
			}

		}catch(Exception ex) {
			ex.printStackTrace();
		}

		return retVal;
	}
	
	/**
	 * Appends one line made of the date, the tag, the rule name and the text, such as a date
	 * followed by ERROR [DTMAzureHelper]: and the trace, to the agent error file, reopening the
	 * file on each call. It is synchronized so lines from one instance do not interleave. Null
	 * text writes nothing, and a file that cannot be opened is reported on stderr.
	 */
	public synchronized void logToErrorFile(String tagWithDate, String ruleName, String logStackTrace) {

		if (logStackTrace == null)
			return;

		String taggedDate = dateInfo.egetDate();
		PrintWriter printWriter;

		try{
			printWriter = new PrintWriter(new FileWriter( com.eg.EgConfigInfo.egAgentErrorFile, true));
		}catch (Exception e) {
			System.err.println("Cannot open log file ");
			return;
		}

		printWriter.println(new String(new StringBuffer(taggedDate).append(" ")
				.append(tagWithDate).append(" ")
				.append(ruleName).append(": ")
				.append(logStackTrace).toString()));
		printWriter.close();

		printWriter = null;
	}
	
	/**
	 * Fetches the subscription's locations, renewing the token once on expiry, and fills
	 * location_format_hash through parseLocationJsonOut.
	 */
	private void collectLocationDetails(String subId, String accesToken) {
		try {	
			String curCommand = new StringBuffer().append("subscriptions/").append(subId).append("/locations?api-version=")
					.append(defaultApiVersion).toString();

			String commandOut = executeHttpCmd(curCommand, accesToken, "GET");

			if(isAccessTokenExpired(commandOut)) {							
				accesToken = getAccessToken(accessTokenHashKey, false);
				commandOut = executeHttpCmd(curCommand, accesToken, "GET");
			}


			if(commandOut == null || commandOut.trim().length() == 0) 
				return;

			commandOut =  commandOut.trim();
			
			parseLocationJsonOut(subId, commandOut);

		}catch(Exception ex) {
			com.eg.EgInstallInfo.getStackTraceAsString(ex);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Stores each location twice, under subId:name and subId:displayName, with missing fields set
	 * to N/A. Display name X, longitude 1.5 and latitude 2.5 give the value X~!~1.5~!~2.5.
	 * Existing keys are overwritten and entries of other subscriptions are kept.
	 */
	private void parseLocationJsonOut(String subId, String commandOut) {	
		
		ArrayList subList = new ArrayList();
		
		try {	
			JsonParser jsonParser2 = new JsonParser();
			JsonObject jsOb = (JsonObject)jsonParser2.parse(commandOut);

			JsonArray jsonArr = (JsonArray)jsOb.get("value");
			if(jsonArr == null || jsonArr.size() == 0) {
				System.out.println("[DTMAzureHelper] parseLocationJsonOut(-) jsonArr object is null. So return empty list");
				return;
			}

			int size = jsonArr.size();

			for(int i = 0; i < size ; i++) {

				jsOb = (JsonObject)jsonArr.get(i);
				String name = "", dspName = "", longitude = "", latitude = "";

				if(jsOb.has("name"))
					name = replace(jsOb.get("name").toString(), "\"", "");

				if(jsOb.has("displayName"))
					dspName = replace(jsOb.get("displayName").toString(), "\"", "");

				if(jsOb.has("longitude"))
					longitude = replace(jsOb.get("longitude").toString(), "\"", "");

				if(jsOb.has("latitude"))
					latitude = replace(jsOb.get("latitude").toString(), "\"", "");					

				if(name == null || name.trim().length() == 0) 
					name = "N/A";
				else
					name = name.trim();

				if(dspName == null || dspName.trim().length() == 0) 
					dspName = "N/A";
				else
					dspName = dspName.trim();

				if(longitude == null || longitude.trim().length() == 0) 
					longitude = "N/A";
				else
					longitude = longitude.trim();

				if(latitude == null || latitude.trim().length() == 0) 
					latitude = "N/A";
				else
					latitude = latitude.trim();

				String valAsDspName = dspName+"~!~"+longitude+"~!~"+latitude;

				location_format_hash.put(subId+":"+name, valAsDspName);
				location_format_hash.put(subId+":"+dspName, valAsDspName);
			}			
		}catch(Exception ex) {
			com.eg.EgInstallInfo.getStackTraceAsString(ex);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns [displayName, longitude, latitude], each "N/A" when unknown. Names without a space are
	 * lowercased to match the stored keys. Names with spaces are matched as given against display
	 * names.
	 */
	public ArrayList getLocationDetail(String subId, String location) {
		ArrayList locDetList = new ArrayList();
		String name = "N/A", displayName = "N/A", longitude = "N/A";
		
		try {
			if(location != null && location.indexOf(" ") == -1) 
				location = location.toLowerCase();
			
			
			if(location_format_hash != null && location_format_hash.containsKey(subId+":"+location)) {
				
				String valAsDspName = (String)location_format_hash.get(subId+":"+location);
				
				if(valAsDspName != null && valAsDspName.trim().length() > 0) {
					// StringTokenizer treats ~!~ as a set of delimiter characters, so
					// X~!~1.5~!~2.5 yields X, 1.5 and 2.5. Here locName receives the display name,
					// locDisName the longitude and locLong the latitude.
					StringTokenizer st = new StringTokenizer(valAsDspName,"~!~");
					
					// Fewer than three tokens leaves all three results as N/A.
					if(st != null && st.countTokens() >= 3) {
						String locName = st.nextToken();
						String locDisName = st.nextToken();
						String locLong = st.nextToken();
						
						if(locName == null || locName.trim().length() == 0)
							locName = name;
						else
							locName = locName.trim();
						
						if(locDisName == null || locDisName.trim().length() == 0)
							locDisName = displayName;
						else
							locDisName = locDisName.trim();
						
						if(locLong == null || locLong.trim().length() == 0)
							locLong = longitude;
						else
							locLong = locLong.trim();
						
						name = locName;
						displayName = locDisName;
						longitude = locLong;
						
					}
				}
			}
			
			locDetList.add(name);
			locDetList.add(displayName);
			locDetList.add(longitude);
			
		}catch(Exception ex) {
			com.eg.EgInstallInfo.getStackTraceAsString(ex);
			ex.printStackTrace();
		}	
		return locDetList;
	}
	
	/**
	 * Returns a shallow copy of the key's map from app name to [subscription id, resource group,
	 * resource id], or an empty map. Adding or removing entries in the copy leaves the cache
	 * alone, but the lists inside are shared.
	 */
	public Hashtable getWebsiteUrlHash(String accTokInpParam) {
		Hashtable webUrlHash = new Hashtable();
		try {
			Hashtable temp = (Hashtable)websiteUrlHash.get(accTokInpParam);
			
			if(temp == null) {
				webUrlHash = new Hashtable();
			}else {
				webUrlHash = (Hashtable)temp.clone();
			}
			
		}catch(Exception ex) {
			
		}
			
		return webUrlHash;
	}
	
	
	/**
	 * Records that a rule reports on a web app under a key, and ignores a name already listed.
	 * These registrations decide in removeData when the key's caches are cleared.
	 */
	public synchronized void addToSetting(String accTokenHashKey, String reportWebAppName, String ruleName) {

		try {

			Hashtable fromHash = (Hashtable)reptNameAccessTokenHash.get(ruleName);

			if(fromHash == null)
				fromHash = new Hashtable();

			ArrayList webAppList = (ArrayList)fromHash.get(accTokenHashKey);

			if(webAppList == null)
				webAppList = new ArrayList();

			if(webAppList.indexOf(reportWebAppName) > -1) 
				return;

			webAppList.add(reportWebAppName);
			fromHash.put(accTokenHashKey, webAppList);	
			reptNameAccessTokenHash.put(ruleName, fromHash);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Unregisters a web app. When the rule has no web app left under the key, the key is dropped
	 * from the rule. When the rule has no keys left, the rule is dropped and every cache for this
	 * key is cleared, without checking other rule names.
	 */
	public synchronized void removeData(String accTokenHashKey, String reportWebAppName, String ruleName) {
		try {

			Hashtable fromHash = (Hashtable)reptNameAccessTokenHash.get(ruleName);

			if(fromHash == null) {
				return;
			}

			ArrayList webAppList = (ArrayList)fromHash.get(accTokenHashKey);

			if(webAppList == null 
					|| webAppList.size() == 0
					|| (webAppList.indexOf(reportWebAppName) == -1)) {
				return;
			}

			webAppList.remove(reportWebAppName);

			if(webAppList.size() == 0) {
				fromHash.remove(accTokenHashKey);
				reptNameAccessTokenHash.put(ruleName, fromHash);
			}

			if(fromHash.size() == 0) {
				reptNameAccessTokenHash.remove(ruleName);
				clearData(accTokenHashKey);
			}

		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Leaves lastTimeHash alone, so within refreshPeriod isSiteAvailable finds no web apps for the
	 * key. Because the token and version times go too, the next refresh fetches a new token, which
	 * reloads the subscriptions before updateAzureData reads them.
	 */
	private void clearData(String accTokenHashKey) {			
		websiteHash.remove(accTokenHashKey);
		accessTokenTimeHash.remove(accTokenHashKey);
		versionRefreshTimeHash.remove(accTokenHashKey);
		azrAccessTokenHash.remove(accTokenHashKey);
		subscriptionIdHash.remove(accTokenHashKey);
		websiteUrlHash.remove(accTokenHashKey);
	}	

	/**
	 * Returns - for a missing key, or for a value that is not a primitive, whose getAsString
	 * failure is caught; quotes are stripped from the text.
	 */
	public String getStringFromJson(JsonObject jsObj, String key) {

		String retVal = "-";

		try {
			JsonElement je = jsObj.get(key);

			if(je == null)
				return retVal;

			String str = je.getAsString();

			if(str == null) 
				return retVal;

			retVal = replace(str.toString(), "\"", "");

		}catch(Exception ex) {
			ex.printStackTrace();
		}

		return retVal;
	}
	
	/**
	 * Stores the settings as [timePeriod, threadPeriod, isRuleEnable, removeOldTests,
	 * breakAllCallOnCur], an order that differs from the parameter order; readers index by
	 * position. The list is pushed at once to the running child threads of the web app.
	 */
	public void setClrTestConfig(int timePeriod, int threadPeriod, boolean removeOldTests, boolean breakAllCallOnCur, boolean isRuleEnable, String webAppKey) {

		try {			
			ArrayList clrConfig = new ArrayList();			
			clrConfig.add(new Integer(timePeriod));		
			clrConfig.add(new Integer(threadPeriod));	
			clrConfig.add(new Boolean(isRuleEnable));	
			clrConfig.add(new Boolean(removeOldTests));	
			clrConfig.add(new Boolean(breakAllCallOnCur));

			webappClrTestConfig.put(webAppKey, clrConfig);

			sendUpdatedConfig(webAppKey, clrConfig);	

		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}		

	/**
	 * Each thread receives a copy with webAppKey prepended, six entries in all, the same shape
	 * getConfigForChildThd returns; thread keys without a ChildThread object are skipped.
	 */
	private void sendUpdatedConfig(String webAppKey, ArrayList clrConfig) {

		try {

			ArrayList threadList = (ArrayList)webappChdThrdHash.get(webAppKey.toLowerCase());

			if(threadList == null) 	
				return;

			ArrayList tempCln = (ArrayList)clrConfig.clone();
			tempCln.add(0, webAppKey);

			int size = threadList.size();

			for(int i = 0; i < size; i++) {
				String curThdKey = (String)threadList.get(i);

				if(curThdKey == null)
					continue;

				ChildThread childObj = (ChildThread)childThreadObjHash.get(curThdKey);

				if(childObj == null)
					continue;

				childObj.sendClrConfig(tempCln);
			}	

		}catch(Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Drops the settings and sets the terminate flag of every registered thread. Their table
	 * entries stay until getProfiledData removes them for pids marked by removeChildThread.
	 */
	public void removeClrConfig(String webAppKey) {
		webappClrTestConfig.remove(webAppKey);
		closeThreadsFor(webAppKey);
	}

	private void closeThreadsFor(String webAppKey) {
		try {

			ArrayList threadList = (ArrayList)webappChdThrdHash.get(webAppKey);

			if(threadList == null) 	
				return;

			for(int i = 0; i < threadList.size(); i++) {
				String curThdKey = (String)threadList.get(i);

				if(curThdKey == null)
					continue;

				ChildThread childObj = (ChildThread)childThreadObjHash.get(curThdKey);

				if(childObj == null)
					continue;

				childObj.setTerminateFlag(true);
			}	


		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The registration key has the form name~#~pid: shop~#~4120 files thread curThdKey under shop
	 * with pid 4120. A key without ~#~ registers nothing, and a thread key added twice appears
	 * twice in the list.
	 */
	public void setChildThread(String webAppKey, String curThdKey, ChildThread childTObj) {

		try {
			if(webAppKey == null || (webAppKey.indexOf("~#~") == -1))
				return;

			int strLastIndex = webAppKey.indexOf("~#~");
			String webAppNameKey = webAppKey.substring(0, strLastIndex);
			String pid = webAppKey.substring(strLastIndex+3);			

			ArrayList threadList = (ArrayList)webappChdThrdHash.get(webAppNameKey);

			if(threadList == null) {
				threadList = new ArrayList();				
			}
			
			synchronized(lockstr) {		
				threadList.add(curThdKey);

				webappChdThrdHash.put(webAppNameKey, threadList);
				childThreadObjHash.put(curThdKey, childTObj);
				pidChildThreadHash.put(curThdKey, pid);
			}

		}catch(Exception ex) {
			ex.printStackTrace();
		}		
	}

	/**
	 * For shop~#~4120, returns a copy of shop's settings with shop prepended: [shop, timePeriod,
	 * threadPeriod, isRuleEnable, removeOldTests, breakAllCallOnCur]. It returns an empty list
	 * when the key lacks ~#~ or no five-entry configuration exists.
	 */
	public ArrayList getConfigForChildThd(String curThrdKey) {

		ArrayList retVal = new ArrayList();

		try {

			if(curThrdKey == null || (curThrdKey.indexOf("~#~") == -1))
				return retVal;			

			int strLastIndex = curThrdKey.indexOf("~#~");
			String webAppNameKey = curThrdKey.substring(0, strLastIndex);
			curThrdKey.substring(strLastIndex+3);

			retVal = (ArrayList)webappClrTestConfig.get(webAppNameKey);

			if(retVal == null) {
				retVal = new ArrayList();
			}else {
				retVal = (ArrayList)retVal.clone();
			}

			if(retVal == null || retVal.size() < 5) 
				return new ArrayList();

			retVal.add(0, webAppNameKey);	

		}catch(Exception ex) {
			ex.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Builds the updated table on a copy through the three-argument storeRawData and then swaps
	 * the shared reference, so the outer table is never changed in place during the update.
	 */
	public void storeRawData(String branchKeyTemp, String inpData) {
		try {

			Hashtable rawDataHashTemp = (Hashtable)rawDataHash.clone();
			
			if(rawDataHashTemp == null)	 
				rawDataHashTemp = new Hashtable();

			rawDataHash = storeRawData(branchKeyTemp, inpData, rawDataHashTemp);

		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same copy-then-swap pattern as storeRawData, applied to the object graph table.
	 */
	public void storeObjectGraphData(String branchKeyTemp, StringBuilder inpData) {	
		try {

			Hashtable objGraphHashTemp = (Hashtable)objGraphHash.clone();
			if(objGraphHashTemp == null) 
				new Hashtable();

			objGraphHash = storeObjectGraphData(branchKeyTemp, inpData, objGraphHashTemp);

		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Under lockstr, collects a copy of each child thread's raw data into CLR_DATA and its object
	 * graph text into OBJECT_GRAPH_DATA, both keyed by process id. OBJECT_GRAPH_DATA is added only
	 * when some thread has one, and an unknown web app returns an empty table.
	 */
	public Hashtable getProfiledData(String webAppName) {

		Hashtable retHash = new Hashtable();

		try {

			System.currentTimeMillis();
			
			synchronized(lockstr) {
				ArrayList threadList = (ArrayList)webappChdThrdHash.get(webAppName);				

				if(threadList == null || threadList.size() == 0)
					return retHash;

				Hashtable allClrData = new Hashtable();			
				Hashtable allObjGraphData = new Hashtable();

				int allSize = threadList.size();

				for(int i =0;i < allSize; i++) {

					String tempChildKey = (String)threadList.get(i);
					if(tempChildKey == null || (tempChildKey.trim().length() == 0)) 
						continue;				

					Hashtable rawDataHashTemp = (Hashtable)rawDataHash.get(tempChildKey);

					if(rawDataHashTemp == null) {
						continue;
					}

					String pidStr = (String)pidChildThreadHash.get(tempChildKey);	
					
					if(pidStr != null) {

						allClrData.put(pidStr, getCloneHash(rawDataHashTemp));

						StringBuilder sbuf = (StringBuilder)objGraphHash.get(tempChildKey);
						
						if(sbuf != null) {
							allObjGraphData.put(pidStr, sbuf);
						}
						
						// A pid marked by removeChildThread is returned this one last time, and
						// then its tables and thread key are dropped. The key is removed from a
						// copy of the list so the loop over threadList keeps its positions.
						if(deletedPidList.indexOf(pidStr) > -1) {

							pidChildThreadHash.remove(tempChildKey);
							objGraphHash.remove(tempChildKey);
							deletedPidList.remove(pidStr);
							
							ArrayList tempList = (ArrayList)threadList.clone();
							
							if(tempList == null || (tempList.size() == 0)) {
								webappChdThrdHash.remove(webAppName);
							}else {
								tempList.remove(tempChildKey);
								
								if(tempList.size() == 0) {
									webappChdThrdHash.remove(webAppName);
								}else {
									webappChdThrdHash.put(webAppName, tempList);
								}							
							}
						}else {
							// For live threads, the GC entry is removed from the stored data after
							// being copied out, so a stored GC entry is returned by one call only.
							Hashtable tempHashF = getCloneHash(rawDataHashTemp);
							
							tempHashF.remove("GC");
							rawDataHash.put(tempChildKey, tempHashF);
						}
					}								
				}

				retHash.put("CLR_DATA", allClrData); 

				int size = allObjGraphData.size();

				if(size > 0) 
					retHash.put("OBJECT_GRAPH_DATA", allObjGraphData); 
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}

		return retHash;
	}

	/**
	 * Only marks the thread's pid, so its final data is still reported; cleanup waits for the next
	 * getProfiledData of its web app. An unknown thread key does nothing.
	 */
	public void removeChildThread(String curThrdKey) {
		try {
			String pidStr = (String)pidChildThreadHash.get(curThrdKey);

			if(pidStr == null)
				return;			

			deletedPidList.add(pidStr);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns end minus start, or -5 when either stamp is negative or end precedes start. For
	 * example, 10 and 25 give 15, 25 and 10 give -5, and equal stamps give 0.
	 */
	public static double getCommDiffMeasure(double startStamp, double endStamp) {
		double retVal = -5;

		if(startStamp >= 0 && endStamp >= 0 && endStamp >= startStamp) 
			retVal = endStamp - startStamp;

		if(retVal < 0) retVal = -5;

		return retVal;
	}
}
