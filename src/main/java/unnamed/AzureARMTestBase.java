/*
 * Connects a monitoring test to Azure Resource Manager and Microsoft Graph with a service
 * principal, caches bearer tokens, and discovers subscriptions, resource groups, locations,
 * resources, provider API versions and storage diagnostics tables. The constructor reads the
 * credentials and registers the component under its reportingName in static Hashtables that every
 * instance in the JVM shares. getAuthendication is the driver: it refreshes the ARM token by
 * running a child JVM, then, at most about once per measure period, fills location_format_hash,
 * resourceLocationHash, API_hash and resGrpTable. getStoragePerformance and getResourcesOfType
 * read resGrpTable, so they return nothing until a discovery pass has filled it for this
 * reportingName. All request helpers read the cached token from AzureAccessTokenHash or
 * AzureAccessTokenHashForAAD, and each returns text rather than throwing.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Static tables hold state shared by every instance, keyed by reportingName or by keys that
 * contain it; instance fields hold one component's credentials and its copy of the last discovery
 * time.
 */
public class AzureARMTestBase extends GenericTest {
  /**
   * Static lock that makes component registration in the constructor, and installSSL, run one
   * thread at a time.
   */
  private static String sync					= new String("uk");
  /**
   * Set by the constructor to the String object that syncStringHash holds for this reportingName,
   * so instances with the same reportingName end up holding the same object.
   */
  public  String syncString 					= new String("ukl");
  /**
   * reportingName to the millisecond time of the last completed discovery pass; getObjects reads
   * it and fillObjects writes it.
   */
  private static Hashtable lastTimeHash 		= new Hashtable();
  /**
   * One String per reportingName, created the first time a component with that name is
   * constructed.
   */
  public static Hashtable syncStringHash        = new Hashtable();
  /**
   * reportingName to a label of the form AzureCount_n; the constructor copies it into vm, which
   * the authentication methods lock on.
   */
  private static Hashtable azureCountHash       = new Hashtable();
  /**
   * reportingName to the time at which the current ARM token was stored; getAuthendication
   * compares its age with tokenRefreshPeriod.
   */
  private static Hashtable tokenTimeHash  		= new Hashtable();
  private String tenant_id					 	= null;
  private String client_id						= null;
  private String client_pwd						= null;
  /**
   * reportingName to the ARM bearer token; every ARM request method except the private overload
   * reads the token from here.
   */
  public  static Hashtable AzureAccessTokenHash = new Hashtable();
  /**
   * Key subscriptionId:resourceGroup:reportingName to a list of subscription id, group name,
   * provisioning state, location and resource id, at indices 0 to 4 as parseJsonOut1 adds them.
   */
  public static Hashtable resGrpTable 			= new Hashtable();
  /**
   * This instance's copy of the shared discovery time; 0 until getObjects loads a stored value.
   */
  private long lastTime 						= 0;
  /**
   * Counter that gives each new reportingName its own AzureCount_n label.
   */
  public static int azureCnt					= 0;
  public boolean isDebugOn                      = false;
  /**
   * Lock for both authentication methods; the constructor replaces this value with the shared
   * label from azureCountHash, so all instances with one reportingName lock the same object.
   */
  private String vm=  new String("azureCount");
  /**
   * Token lifetime in milliseconds; static, so the instance constructed last sets it for every
   * instance.
   */
  private static long tokenRefreshPeriod        = 0L;
  
  /**
   * Key namespace/resourceType, for example Microsoft.Storage/storageAccounts, to the list of API
   * version strings reported by the providers call.
   */
  public static Hashtable API_hash 				= new Hashtable(); 
  
  /**
   * Measure period in minutes, passed to WADTestTableHelper.
   */
  private int mPeriod = 5;
  
  /**
   * Key tableName$reportingName to the metric Hashtable built from that diagnostics table.
   */
  public static Hashtable StorageMetric_hash 	= new Hashtable();
  
  public static Hashtable URL_percent_encoding			= new Hashtable();  // Characters to percent-encode in request URLs
 
  /**
   * Resource type to a display label; filled in the constructor.
   */
  public static Hashtable provider_nameSpace			= new Hashtable();
  
  /**
   * Keys subscriptionId:name and subscriptionId:displayName both map to one string made of display
   * name, longitude and latitude joined by ~!~.
   */
  public static Hashtable location_format_hash			= new Hashtable();
  
  /**
   * Key subscriptionId:resourceName to the resource's location, or N/A when the response has none.
   */
  public static Hashtable resourceLocationHash          = new Hashtable();
  
  /**
   * reportingName to the time the Graph token was stored, checked against the same
   * tokenRefreshPeriod as the ARM token.
   */
  public static Hashtable tokenTimeHashForAAD  			= new Hashtable();
  public static Hashtable AzureAccessTokenHashForAAD    = new Hashtable();
  /**
   * Path segment placed after the Graph host in connectHttpClientAndExecuteCmdForAAD.
   */
  public static String graphVersion                     = "beta";
  
  /**
   * Seconds a call may take before the debug timing code writes an Info line to the error log.
   */
  private static final long responseTimeLimit = 30;
  
@SuppressWarnings("unchecked")
public AzureARMTestBase(String[] params) {
    super(params);
    needAgentlessDD = true;
    tenant_id	 	= getValueForParam("tenant_id");
    client_id	 	= getValueForParam("client_id");
    client_pwd		= getValueForParam("client_password");
    
    // The plain client_password parameter wins; only when it is blank, none or null is client_pwd
    // read and passed through EgCrypt.decrypt. For example, client_password=none with client_pwd
    // set uses the decrypted client_pwd.
    if(client_pwd == null || client_pwd.trim().length() == 0 || client_pwd.trim().equalsIgnoreCase("none") || client_pwd.trim().equalsIgnoreCase("null")) {
  	  client_pwd	= getValueForParam("client_pwd");
  	  if(client_pwd == null || client_pwd.trim().length() == 0 || client_pwd.trim().equalsIgnoreCase("none") || client_pwd.trim().equalsIgnoreCase("null")) {
  	    // An empty secret is kept as an empty string, so the check further down prints the
  	    // missing-secret warning.
  	    client_pwd	= "";
  	  }else{
  		client_pwd	= EgCrypt.decrypt(client_pwd.trim());
  	  }
    }else{
  	  client_pwd	= client_pwd.trim();
    }
    
    if(isDebugOn)
    System.out.println("["+entity+"] tenant_id ->"+tenant_id);
    if(isDebugOn)
    System.out.println("["+entity+"] client_id ->"+client_id);
    if(isDebugOn)
    System.out.println("["+entity+"] client_pwd ->"+(client_pwd == null || client_pwd.length() == 0 ? client_pwd : "********"));
    
    // Under the lock, two instances constructed at once with the same reportingName cannot both
    // register and take two counter values.
    synchronized(sync) {
      if((String)syncStringHash.get(reportingName) == null) {
        String syncStr = new String(reportingName);
        syncStringHash.put(reportingName, syncStr);
        // The first registered reportingName gets AzureCount_0 and the next gets AzureCount_1;
        // later instances that reuse a reportingName keep the first label.
        String azureCntStr = new String("AzureCount_"+azureCnt);
        azureCnt	= azureCnt + 1;
        
        azureCountHash.put(reportingName, azureCntStr);
        // lastTime is still 0 here, so the first discovery check in getAuthendication passes,
        // because the current time minus 0 exceeds any measure period.
        lastTimeHash.put(reportingName, new Long(lastTime));
      }
      // Taken from the table rather than from syncStr, so every instance with this reportingName
      // holds the same object.
      syncString = (String)syncStringHash.get(reportingName);
    }
    
    if(tenant_id != null && tenant_id.length() > 0 && !tenant_id.equalsIgnoreCase("none") && !tenant_id.equalsIgnoreCase("null"))
    	tenant_id	 	= tenant_id.trim();
    else
    	System.err.println("[AzureARMTestBase] tenant_id not available. Please provide it in test config");
    
    if(client_id != null && client_id.length() > 0 && !client_id.equalsIgnoreCase("none") && !client_id.equalsIgnoreCase("null"))
    	client_id	 	= client_id.trim();
    else
    	System.err.println("[AzureARMTestBase] azure client_id not available. Please provide it in test config");
    
    if(client_pwd != null && client_pwd.length() > 0 && !client_pwd.equalsIgnoreCase("none") && !client_pwd.equalsIgnoreCase("null"))
    	client_pwd	 	= client_pwd.trim();
    else
    	System.err.println("[AzureARMTestBase] azure client_pwd not available. Please provide it in test config");
    
    // Writes this instance's lastTime, which is 0, over the shared entry, so constructing a new
    // instance makes the next getAuthendication call run discovery again.
    fillObjects();
    // vm now holds the shared label for this reportingName, so the synchronized blocks in both
    // authentication methods serialize all instances with that name.
    vm		= (String)azureCountHash.get(reportingName);
    
    // Reads eg_tests.ini on every construction, and the result replaces the static value for all
    // instances.
    tokenRefreshPeriod	= getTokenRefreshPeriod();
    
    // measurePeriod is in milliseconds; for example, 300000 divided by 60000 gives 5 minutes.
    mPeriod = (int)measurePeriod/60000;
    //to Encode URL
    URL_percent_encoding.put(" ", "%20");
    URL_percent_encoding.put("[", "%5B");
    URL_percent_encoding.put("]", "%5D");
    URL_percent_encoding.put("^", "%5E");
    URL_percent_encoding.put("<", "%3C");
    URL_percent_encoding.put(">", "%3E");
    URL_percent_encoding.put("{", "%7B");
    URL_percent_encoding.put("}", "%7D");
    URL_percent_encoding.put("`", "%60");
    URL_percent_encoding.put("|", "%7C");
    // Labels for resource types; a type missing from this table gets no entry here.
    provider_nameSpace.put("Microsoft.Cache/Redis","Redis Cache");
    provider_nameSpace.put("Microsoft.Network/networkInterfaces","Network interface");
    provider_nameSpace.put("Microsoft.Network/networkSecurityGroups","Network security group");
    provider_nameSpace.put("Microsoft.Network/publicIPAddresses","Public IP address");
    provider_nameSpace.put("Microsoft.Network/virtualNetworks","Virtual network");
    provider_nameSpace.put("Microsoft.Sql/servers","SQL server");
    provider_nameSpace.put("Microsoft.Sql/servers/databases","SQL database");
    provider_nameSpace.put("Microsoft.StorSimple/managers","StorSimple Device Manager");
    provider_nameSpace.put("Microsoft.Compute/disks","Disk");
    provider_nameSpace.put("Microsoft.Compute/virtualMachines","Virtual machine");
    provider_nameSpace.put("Microsoft.Compute/virtualMachines/extensions","");
    provider_nameSpace.put("Microsoft.ClassicCompute/domainNames","Cloud service (classic)");
    provider_nameSpace.put("Microsoft.ClassicNetwork/virtualNetworks","Virtual network (classic)");
    provider_nameSpace.put("Microsoft.Automation/automationAccounts","Automation Account");
    provider_nameSpace.put("Microsoft.OperationalInsights/workspaces","Log Analytics");
    provider_nameSpace.put("Microsoft.OperationsManagement/solutions","Solution");
    provider_nameSpace.put("Microsoft.ClassicStorage/storageAccounts","Storage account (classic)");
    provider_nameSpace.put("Microsoft.Web/serverFarms","App Service plan");
    provider_nameSpace.put("Microsoft.Web/sites","App Service");
    provider_nameSpace.put("Microsoft.Storage/storageAccounts","Storage account");
    // This key was already put with an empty label above; Hashtable keeps the last put, so its
    // label ends up as Diagnostic.
    provider_nameSpace.put("Microsoft.Compute/virtualMachines/extensions","Diagnostic");
  }
  
  /**
   * Loads the shared discovery time for this reportingName, so an instance sees a discovery pass
   * that another instance with the same name has finished.
   */
  private void getObjects() {
	  if(lastTimeHash != null && lastTimeHash.containsKey(reportingName)) {
		  Long larr = (Long)lastTimeHash.get(reportingName);
		  if(larr != null) {
			  lastTime = larr.longValue();
		  }
	  }
  }
  /**
   * Publishes this instance's lastTime to the shared table; it is called after a successful pass,
   * after an exception, and from the constructor.
   */
  private void fillObjects() {
	  lastTimeHash.put(reportingName, new Long(lastTime));
  }
  
  /**
   * Refreshes the ARM token when it is missing or older than tokenRefreshPeriod, then, if at least
   * 0.9 of a measure period has passed since the last pass, lists the subscriptions. For each one
   * it fills the location and resource tables and the resource group table. Any exception is
   * logged and leaves lastTime unchanged, so the next call tries again.
   */
  public void getAuthendication() {
	  String loginPath 		= "https://login.windows.net/";
	  String azureEndPoint 	= "https://management.azure.com/";
	  String accessTocken	= "";
	  try {
		  synchronized(vm) {
			  long curTime 			= System.currentTimeMillis();
			  long timeDiff			= 0L;
			  boolean isAccessTokenExpired = false;
			  
			  // A missing entry means no token has been stored yet, which counts as expired. With
			  // a one-hour period (3600000 ms), a token stored at t is refreshed at any call from
			  // t+3600000 on.
			  if(tokenTimeHash != null && tokenTimeHash.containsKey(reportingName)) {
				  Long larr = (Long)tokenTimeHash.get(reportingName); //Stored time in Hashtable
				  timeDiff	= curTime - larr.longValue();
				  if(timeDiff >= tokenRefreshPeriod)
					  isAccessTokenExpired = true;
			  } else {
				  isAccessTokenExpired = true;
			  }
			  
			  if(isAccessTokenExpired) {
				  Date startTime              = null; //For output logging
		          long startTimeMillis        = 0L;
		          
		          if(isDebugOn) {
		        	  startTime 				= new Date();
		        	  startTimeMillis 			= startTime.getTime();  
		          }
		  		  // Runs a separate JVM, so this step can take seconds; the debug timing around it
		  		  // logs runs that take longer than responseTimeLimit.
		  		  accessTocken = getAccessToken();
		  		  
		  		  if(isDebugOn) {
		  			  Date endTime = new Date();
		  			  // Integer division by 1000 gives whole seconds, so 30999 ms counts as 30 and
		  			  // is not logged.
		  			  long timeTaken = (endTime.getTime() - startTimeMillis)/1000;
		  			  if(timeTaken > responseTimeLimit) {
			  			  logToErrorFile("Info", reportingName+"["+entity+"]", 
		  					  "Getting access token from azure, startTime --->"+startTime+", endTime--->"+endTime+", time taken to respond --->"+timeTaken+" seconds");
			  		  }
		  		  }
		  		  
		  		  // The token goes into the table before getAPIVersion runs, because
		  		  // getAPIVersion's requests read the token from AzureAccessTokenHash.
		  		  if(accessTocken != null && accessTocken.length() != 0) {
		  			if(AzureAccessTokenHash == null)   	AzureAccessTokenHash = new Hashtable();
		  			AzureAccessTokenHash.put(reportingName, accessTocken);
		  			// Stores curTime, taken before the token was fetched, so the token's age is
		  			// measured from the start of this call.
		  			tokenTimeHash.put(reportingName, new Long(curTime));
		  			getAPIVersion(); //method called to get API version details for resources
		  		  } else {
		  			  // A failed fetch removes the old token, so the request methods return null
		  			  // until a later call fetches one; tokenTimeHash is not updated, so the next
		  			  // call tries again.
		  			  if(AzureAccessTokenHash != null && AzureAccessTokenHash.containsKey(reportingName)) AzureAccessTokenHash.remove(reportingName);
		  		  }
			  }
			  
			  if(isDebugOn) System.out.println("["+entity+"] AzureAccessTokenHash ==>"+(AzureAccessTokenHash == null ? null : AzureAccessTokenHash.keySet()));
			  if(AzureAccessTokenHash == null || !AzureAccessTokenHash.containsKey(reportingName)) {
				  logToErrorFile("Error", reportingName+" ["+entity+"] ", " Access token not available in hash");
				  return;
			  }
			  accessTocken	= (String)AzureAccessTokenHash.get(reportingName);
			  
			  if(accessTocken == null || accessTocken.length() == 0) {
				  logToErrorFile("Error", reportingName+" ["+entity+"] ", " Access token not available");
				  return;
			  }
			  
  		  	  // Reloads the shared time first, so that instances with the same reportingName do
  		  	  // not repeat a pass another instance has just finished.
  		  	  getObjects();
		  	  long currTime 	= System.currentTimeMillis();
		  	  // For example, with a 300000 ms period a pass runs once at least 270000 ms have
		  	  // passed since the last one, so a run slightly earlier than a full period still
		  	  // qualifies.
		  	  if(currTime - lastTime >= (long)(0.9*measurePeriod)) {
		  		  String apiVersion 			= "subscriptions?api-version=2015-01-01";
		  		  String subScripData			= executeCmdForSubscription(apiVersion);
		          
		          // With no subscription data, every resource group entry whose key contains this
		          // reportingName is removed, so the storage and resource queries find no groups.
		          // lastTime stays as it was, so the next call tries again.
		          if(subScripData == null || subScripData.trim().length() == 0) {
		        	  if(isDebugOn) logToErrorFile("Error", reportingName+" [AzureARMTestBase] ", " subScripData is null or empty. So return!"); 
		        	  if(resGrpTable != null && resGrpTable.size() > 0) {
		        		  //reset the entry for this reportingname
		        		  Enumeration resGrpKeyEnu = resGrpTable.keys();
		        		  while(resGrpKeyEnu.hasMoreElements()) {
		        			  String key = (String)resGrpKeyEnu.nextElement();
		        			  if(key == null || key.trim().length()==0) continue;
		        			  key	= key.trim();
		        			  // The match is by substring anywhere in the key of the form
		        			  // subscriptionId:group:reportingName.
		        			  if(key.indexOf(reportingName) > -1) {
		        				  resGrpTable.remove(key); //Removes the entry from the hash
		        			  }
		        		  }
		        	  }
		        	  return;
		          }
		          subScripData	= subScripData.trim();
		          
		          // The response is checked for error code ExpiredAuthenticationToken; a token
		          // rejected before its local refresh time is replaced, and the request is retried
		          // once.
		          if(isAccessTokenExpired(subScripData)) { //Access token is expired so generate access token and retry with it
		        	  accessTocken = getAccessToken();
		        	  // If no new token can be fetched, the pass ends without updating lastTime or
		        	  // the tables.
		        	  if(accessTocken == null || accessTocken.trim().length()==0) return;
		        	  AzureAccessTokenHash.put(reportingName, accessTocken);
		        	  tokenTimeHash.put(reportingName, new Long(System.currentTimeMillis()));
		        	  
		        	  subScripData			= executeCmdForSubscription(apiVersion);
				          if(subScripData == null || subScripData.trim().length() == 0) {
				        	  if(isDebugOn) logToErrorFile("Error", reportingName+" [AzureARMTestBase] ", " subScripData is null or empty. So return!"); 
				        	  if(resGrpTable != null && resGrpTable.size() > 0) {
				        		  //reset the entry for this reportingname
				        		  Enumeration resGrpKeyEnu = resGrpTable.keys();
				        		  while(resGrpKeyEnu.hasMoreElements()) {
				        			  String key = (String)resGrpKeyEnu.nextElement();
				        			  if(key == null || key.trim().length()==0) continue;
				        			  key	= key.trim();
				        			  if(key.indexOf(reportingName) > -1) {
				        				  resGrpTable.remove(key); //Removes the entry from the hash
				        			  }
				        		  }
				        	  }
				        	  return;
				          }
				          subScripData	= subScripData.trim();
		          }
		          
		          //parse subscription ids from subScripData
		          ArrayList subScripIdList	= parseJsonOut(subScripData);
		          if(subScripIdList == null || subScripIdList.size()==0) return;
		          
		          int cntSubScripId			= subScripIdList.size();
		          for(int i=0; i < cntSubScripId; i++) {
		        	  String subScripId	= (String)subScripIdList.get(i);
		        	  if(subScripId == null || subScripId.trim().length()==0) continue;
		        	  subScripId= subScripId.trim();
		        	  
		        	  //For location format
		        	  formatLocation(subScripId);
		        	  //For resource location
		        	  getResourcesDetail(subScripId);
		        	  
		        	  String cmd = "resourcegroups?api-version=2015-01-01";
		        	  // The private overload takes the local token, which is the retried token
		        	  // when a retry happened above, instead of reading the table.
		        	  String commandOutput = connectHttpClientAndExecuteCmd(accessTocken, cmd, subScripId);
		              if(commandOutput != null && commandOutput.length() > 0) {
		            	  commandOutput	= commandOutput.trim();
		            	  // parseJsonOut1 adds or replaces entries; on this path the table is not
		            	  // cleared first.
		            	  parseJsonOut1(subScripId, commandOutput);
		              }	  
		          }
		          // lastTime moves forward only after every subscription has been processed.
		          lastTime= currTime;
		          fillObjects();
		  	  }
		  }
	  } catch(Exception e) {
		  logToErrorFile("ERROR", "AzureARMTestBase", EgInstallInfo.getStackTraceAsString(e));
		  // After an exception, lastTime still holds the loaded value, so writing it back leaves
		  // the shared time unchanged and the next call tries again.
		  fillObjects();
	  }
  }
  
  /**
   * Gets and caches a Graph token for this reportingName when it is missing or older than
   * tokenRefreshPeriod, locking the same vm object as the ARM path. It does no discovery;
   * connectHttpClientAndExecuteCmdForAAD uses the cached token.
   */
  public void getAuthendicationForAAD() {
	  String loginPath 		= "https://login.microsoftonline.com/";
	  String azureActiveDiretoryPath 	= "https://graph.microsoft.com";
	  String accessTocken	= "";
	  try {
		  synchronized(vm) {
			  long curTime 			= System.currentTimeMillis();
			  long timeDiff			= 0L;
			  boolean isAccessTokenExpired = false;
			  // True when a token time is already stored, that is, when this call replaces an
			  // existing token rather than fetching the first one.
			  boolean tokenTimeStored = false;
			  
			  if(tokenTimeHashForAAD != null && tokenTimeHashForAAD.containsKey(reportingName)) {
				  tokenTimeStored = true;
				  Long larr = (Long)tokenTimeHashForAAD.get(reportingName); //Stored time in Hashtable
				  timeDiff	= curTime - larr.longValue();
				  if(timeDiff >= tokenRefreshPeriod)
					  isAccessTokenExpired = true;
			  } else {
				  isAccessTokenExpired = true;
			  }
			  
			  if(isAccessTokenExpired) {
				  Date startTime              = null; //For output logging
		          long startTimeMillis        = 0L;
		          
		          if(isDebugOn) {
		        	  startTime 				= new Date();
		        	  startTimeMillis 			= startTime.getTime();  
		          }
		  		  // The login host and the Graph resource are passed to the child process as
		  		  // arguments.
		  		  accessTocken = getAccessTokenForAAD(loginPath,azureActiveDiretoryPath);
		  		  
		  		  if(isDebugOn) {
		  			  Date endTime = new Date();
		  			  long timeTaken = (endTime.getTime() - startTimeMillis)/1000;
		  			  if(timeTaken > responseTimeLimit) {
			  			  logToErrorFile("Info", reportingName+"["+entity+"]", 
		  					  "Getting access token from "+(tokenTimeStored ? "azure" : "Azure active directory")+", startTime --->"+startTime+", endTime--->"+endTime+", time taken to respond --->"+timeTaken+" seconds");
			  		  }
		  		  }
		  		  
		  		  // Unlike the ARM path, a failed fetch leaves any earlier token in the table.
		  		  if(accessTocken != null && accessTocken.length() > 0) {
		  			if(AzureAccessTokenHashForAAD == null)   	AzureAccessTokenHashForAAD = new Hashtable();
		  			AzureAccessTokenHashForAAD.put(reportingName, accessTocken);
		  		  }
		  		  
		  		// Printed on every refresh, whether or not debug is on.
		  		if(tokenTimeStored) System.out.println("["+entity+"] AzureAccessTokenHashForAAD ==>"+(AzureAccessTokenHashForAAD == null ? null : AzureAccessTokenHashForAAD.keySet()));
		  		// The time is stored only after a successful fetch, so a failure is retried on the
		  		// next call.
		  		if(accessTocken != null && accessTocken.length() > 0) tokenTimeHashForAAD.put(reportingName, new Long(curTime));
			  }
			  if(AzureAccessTokenHashForAAD == null || !AzureAccessTokenHashForAAD.containsKey(reportingName)) return;
			  accessTocken	= (String)AzureAccessTokenHashForAAD.get(reportingName);
			  
			  if(accessTocken == null || accessTocken.length() == 0) {
				  logToErrorFile("Error", reportingName+" ["+entity+"] ", " Access token not available in hash");
				  return;
			  }
		  }
    } catch(Exception e) {
	  logToErrorFile("ERROR", "AzureARMTestBase", EgInstallInfo.getStackTraceAsString(e));
    }
  }
  
  /**
   * Lists the storage accounts in each resource group that resGrpTable holds for this
   * reportingName, fetches the first account key with a POST, and builds a storage connection
   * string. It passes that string to WADTestTableHelper and merges each returned table into
   * StorageMetric_hash. An exception ends the whole scan after it is logged.
   */
  public void getStoragePerformance() {
	  try {
		  if(resGrpTable == null || resGrpTable.size() == 0) {
			  if(isDebugOn) System.out.println("["+entity+"] resGrpTable is null or size is zero. So return!");
			  return;
	      }
		  Enumeration resKey= resGrpTable.keys();
          while(resKey.hasMoreElements()) {
      	    String key		= (String)resKey.nextElement();
      	    if(key == null || key.length() == 0) continue;
      	    
    	    // The keys of other components, which lack this reportingName in their key, are
    	    // skipped.
    	    if(key.indexOf(reportingName) < 0) continue;
  		  
      	    ArrayList valueList		= (ArrayList)resGrpTable.get(key);
        	if(valueList == null || valueList.size() == 0) continue;
        	
  			// Indices follow the layout written by parseJsonOut1: 0 subscription, 1 group name, 2
  			// provisioning state.
  			String subScription_id 	= (String) valueList.get(0);
  			String resourceGroup	= (String) valueList.get(1);
  			String provisionState	= (String) valueList.get(2);
  			// The public overload reads the token from AzureAccessTokenHash and returns null when
  			// none is cached, which the following check treats as empty.
  			String commandOutput	= connectHttpClientAndExecuteCmd("resourcegroups/"+resourceGroup+"/providers/Microsoft.Storage/storageAccounts/?api-version=2015-05-01-preview", subScription_id);
  			
  			if(commandOutput == null ||  commandOutput.trim().length() ==0) {
  				if(isDebugOn) logToErrorFile("Error", reportingName+" [AzureARMTestBase] ", " storageData is null or empty. So continue!");
  				continue;
  			}
      					
  			ArrayList storageNameList	= parseJsonOut3(commandOutput.trim());
  			if(storageNameList == null || storageNameList.size() == 0) continue;
  			int stgAccount_count    	= storageNameList.size();
  			
  			//Get storage account key
  			for(int i=0;i < stgAccount_count;i++) {
  				String storageName	= (String)storageNameList.get(i);
  				if(storageName == null || storageName.trim().length()==0) continue;
  				// listKeys is a POST; this overload logs only the response length, not the body.
  				String cmdOutput	= connectHttpClientAndExecuteCmdForPost("resourcegroups/"+resourceGroup+"/providers/Microsoft.Storage/storageAccounts/"+storageName+"/listKeys?api-version=2015-05-01-preview", subScription_id);
  				
  				if(cmdOutput == null || cmdOutput.length() == 0) continue;
  				// parseJsonOut4 returns both keys or an empty list, and only the first key is
  				// used.
  				ArrayList keyList	= parseJsonOut4(cmdOutput.trim());
  				if(keyList == null || keyList.size() == 0) continue;
  				String pk			= (String)keyList.get(0);
  				if(pk == null || pk.length() == 0) continue;
  				
  				// Standard storage connection string form with the account name and key; for
  				// example, account abc gives
  				// DefaultEndpointsProtocol=https;AccountName=abc;AccountKey= followed by the key.
  				String acc_constr	= "DefaultEndpointsProtocol=https;AccountName="+storageName+";AccountKey="+pk;
  				
  				WADTestTableHelper wadTestTableHelper	= new WADTestTableHelper(acc_constr,timeSinceLastTest,mPeriod);
  				Hashtable tableNameData					= wadTestTableHelper.GetQueryExecOutput();
  				if(tableNameData == null || tableNameData.size() == 0) continue;
  					
  				Enumeration tableNameEnu	= tableNameData.keys();
  				while(tableNameEnu.hasMoreElements()) {
  					String tableName	= (String) tableNameEnu.nextElement();
  					if(tableName == null || tableName.trim().length() == 0) continue;
 					tableName			= tableName.trim();
					
 					Hashtable metricValHash	= (Hashtable)tableNameData.get(tableName);
 					if(metricValHash == null || metricValHash.size() == 0) continue;
 					
 					// An existing entry for this table and reportingName is merged with the new
 					// data; otherwise the new Hashtable is stored as it is.
 					if(StorageMetric_hash != null && StorageMetric_hash.containsKey(tableName+"$"+reportingName)) {
 						Hashtable summetricHash	= (Hashtable)StorageMetric_hash.get(tableName+"$"+reportingName);
 						if(summetricHash == null) summetricHash	= new Hashtable();
 						// WADMetricsPT1MP10DV2S Or WADDiagnosticInfrastructureLogsTable
 						if(tableName.indexOf("WADMetricsPT1MP10DV2S") > -1 || tableName.equalsIgnoreCase("WADDiagnosticInfrastructureLogsTable")) {
 							// putAll replaces metrics with the same key and keeps those not
 							// returned this time.
 							summetricHash.putAll(metricValHash);
 						} else if(tableName.equalsIgnoreCase("WADWindowsEventLogsTable")) {
 							// For the event log table, both the stored and the new Hashtable are
 							// expected to hold System, Application and Security sub-tables, and
 							// each pair is merged separately.
 							Hashtable systemMetric 		= (Hashtable) summetricHash.get("System");
 							Hashtable applicationMetric	= (Hashtable) summetricHash.get("Application");
							Hashtable securityMetric 	= (Hashtable) summetricHash.get("Security");
 							
							Hashtable systemCount 		= (Hashtable) metricValHash.get("System");
							Hashtable applicationCount 	= (Hashtable) metricValHash.get("Application");
							Hashtable securityCount 		= (Hashtable) metricValHash.get("Security");
							
							systemMetric.putAll(systemCount);
							applicationMetric.putAll(applicationCount);
							securityMetric.putAll(securityCount);
							
							summetricHash.put("System", systemMetric);
							summetricHash.put("Application", applicationMetric);
							summetricHash.put("Security", securityMetric);
 						}
						// Puts the merged Hashtable back under the same key.
						StorageMetric_hash.put(tableName+"$"+reportingName, summetricHash);
 					} else {
 					  StorageMetric_hash.put(tableName+"$"+reportingName, metricValHash);
 					}
  				}
  			} 
          }   
	  }catch(Exception e) {
		  logToErrorFile("ERROR", "AzureARMTestBase", EgInstallInfo.getStackTraceAsString(e));
	  } 
	  if(isDebugOn) System.out.println("["+entity+"] StorageMetric_hash ->"+StorageMetric_hash);
  }
  
  /**
   * Turns a resource group listing into resGrpTable entries under
   * subscriptionId:groupName:reportingName. For example, group rg1 in subscription s1 for
   * component C is stored under s1:rg1:C. Errors are logged, and entries added before the error
   * stay.
   */
  private void parseJsonOut1(String subScripId, String commandOutput) {
	  try {
		  JsonObject jobj		 		= getParsedJsonObject(commandOutput);
		  JsonArray jsonArr	  			= (JsonArray)jobj.get("value");
		  int jsonCnt					= jsonArr.size();
		  String id						= null;
		  String rgName					= null;
		  String locName				= null;
		  String region_name			= null;
		  String region					= null;
		  JsonObject jsonProp			= null;
		  for(int i=0; i < jsonCnt; i++) {
			  JsonObject jsonObj 	= (JsonObject)jsonArr.get(i);
			  // toString on a string JsonElement keeps its JSON quotes; replace removes every
			  // double quote, so "rg1" becomes rg1.
			  if(jsonObj.has("id")) id = replace((jsonObj.get("id")).toString(),"\"","");
			  if(jsonObj.has("name")) rgName = replace((jsonObj.get("name")).toString(),"\"","");
			  if(jsonObj.has("type")) locName = replace((jsonObj.get("type")).toString(),"\"","");
			  if(jsonObj.has("location")) region_name = replace((jsonObj.get("location")).toString(),"\"","");
			  if(jsonObj.has("properties")) jsonProp = (JsonObject)jsonObj.get("properties"); 
			  if(jsonProp.has("provisioningState")) region 	= replace((jsonProp.get("provisioningState")).toString(),"\"","");
			  
			  ArrayList resList = new ArrayList();
			  resList.add(subScripId); //0
			  resList.add(rgName); //1
			  resList.add(region); //2
			  resList.add(region_name); //3
			  resList.add(id);  //4
			  // A group listed again replaces its earlier entry, because the key is the same.
			  resGrpTable.put(subScripId+":"+rgName+":"+reportingName, resList);
		  }
	  }catch(Exception e) {
		  String errorStack = com.eg.EgInstallInfo.getStackTraceAsString(e);
  		  logToErrorFile("ERROR", entity, errorStack);
	  }
  }
  
  /**
   * Returns string with every occurrence of from replaced by to, scanning left to right; for
   * example, replace("\"a\"", "\"", "") gives a. from must be non-empty, because indexOf of an
   * empty string is 0 on every pass and the loop would not end.
   */
  public static String replace(String string, String from, String to) {
	    // Go through the source string and replace all occurrences of the
	    // String to replace.  Uses StringBuffer to buffer the replaced string.
	    StringBuffer sb = new StringBuffer();
	    while (string.indexOf(from) > -1) {
	      	sb.append(string.substring(0, string.indexOf(from)) + to);
	      	string = string.substring(string.indexOf(from) + from.length(),string.length());
	    }
	    // A remainder of length zero adds nothing, so skipping it leaves the result the same.
	    if (string.length() > 0)
	      sb.append(string);

	    return sb.toString();
  }

 /**
  * GETs a subscription-scoped ARM path with the cached token. It returns null when no token is
  * cached, an empty string when the body is empty or an exception occurs, and otherwise the body
  * text whatever the HTTP status, so error JSON comes back as text.
  */
 public String connectHttpClientAndExecuteCmd(String URLPointer, String subScription_id) {
   HttpResponse remoteReader  = null;
   String commandOutput       = "";
   
   String accessTocken	= null;
   String azureEndPoint 	= "https://management.azure.com/subscriptions"+"/"+subScription_id+"/";
   
   try {
     
	   if(AzureAccessTokenHash != null && AzureAccessTokenHash.containsKey(reportingName))
		 accessTocken= (String)AzureAccessTokenHash.get(reportingName);
     
	   if(accessTocken == null || accessTocken.length() == 0) return null;
	   
	   // Spaces, brackets and the other characters in URL_percent_encoding are escaped before the
	   // request is built.
	   String requestURL	= validateURL(azureEndPoint+URLPointer); // URL encode
       
	   // A new client is created for each call.
	   DefaultHttpClient httpclient = new DefaultHttpClient();  
		 
       HttpGet httpget = new HttpGet(requestURL);  
       httpget.setHeader("Authorization","Bearer "+accessTocken);
	   httpget.setHeader("Content-Type", "application/json");
	   httpget.setHeader("Cache-Control", "no-cache");
	   
       Date startTime              = null; //For output logging
       long startTimeMillis        = 0L; 
       
       if(isDebugOn) {
    	   startTime 			 	= new Date();
    	   startTimeMillis 			= startTime.getTime();
       }
       // Execute  
       remoteReader			= httpclient.execute(httpget);  
       
       if(isDebugOn) {
    	   Date endTime 	= new Date();
   	       long timeTaken 	= (endTime.getTime() - startTimeMillis)/1000;
   		   if(timeTaken > responseTimeLimit) {
   			   logToErrorFile("Info", reportingName+"["+entity+"]", 
   					   " startTime --->"+startTime+", endTime--->"+endTime+", time taken to respond --->"+timeTaken+" seconds, command --->"+requestURL);
   		   }
       }
       
       // This local HttpEntity hides the inherited entity field inside the try block, so the debug
       // message below prints the HttpEntity, while the catch block, outside its scope, uses the
       // field.
       HttpEntity entity =  remoteReader.getEntity();
	   if(entity != null) {	
		   commandOutput = EntityUtils.toString(entity);
		   
		   if(commandOutput == null || commandOutput.trim().length() == 0) {
			   if(isDebugOn) logToErrorFile("Error", reportingName+" ["+entity+"] ", " HttpClient command output is null or empty. So return!");
			   commandOutput= "";
		   }
	   }
	   
     } catch(Exception e) {
          String errorStack = com.eg.EgInstallInfo.getStackTraceAsString(e);
          logToErrorFile("ERROR",entity,errorStack);
     }
   
     if(isDebugOn) {
    	 System.out.println("["+entity+"] command ==>"+URLPointer);
    	 System.out.println("["+entity+"] commandOutput ==>"+commandOutput);
     }
     return commandOutput;
  }
  
  public String connectHttpClientAndExecuteCmdForAAD(String URLPointer) {
	   HttpResponse remoteReader  	= null;
	   String commandOutput			= "";
	   
	   String accessTocken			= null;
	   String azureEndPoint 		= "https://graph.microsoft.com/";
	   azureEndPoint 				= azureEndPoint+graphVersion+"/";
	   
	   try {
	     
		   if(AzureAccessTokenHashForAAD != null && AzureAccessTokenHashForAAD.containsKey(reportingName))
			 accessTocken= (String)AzureAccessTokenHashForAAD.get(reportingName);
	     
		   if(accessTocken == null || accessTocken.length() == 0) return null;
		   
		   String requestURL	= validateURL(azureEndPoint+URLPointer); // URL encode
	       
		   DefaultHttpClient httpclient = new DefaultHttpClient();  
			 
	       HttpGet httpget = new HttpGet(requestURL);  
	       httpget.setHeader("Authorization","Bearer "+accessTocken);
		   httpget.setHeader("Content-Type", "application/json");
		   httpget.setHeader("Cache-Control", "no-cache");
		   
	       Date startTime              = null; //For output logging
	       long startTimeMillis        = 0L; 
	       
	       if(isDebugOn) {
	    	   startTime 			 	= new Date();
	    	   startTimeMillis 			= startTime.getTime();
	       }
	       // Execute  
	       remoteReader			= httpclient.execute(httpget);  
	       
	       if(isDebugOn) {
	    	   Date endTime 	= new Date();
	   	       long timeTaken 	= (endTime.getTime() - startTimeMillis)/1000;
	   		   if(timeTaken > responseTimeLimit) {
	   			   logToErrorFile("Info", reportingName+"["+entity+"]", 
	   					   " startTime --->"+startTime+", endTime--->"+endTime+", time taken to respond --->"+timeTaken+" seconds, command --->"+requestURL);
	   		   }
	       }
	       
	       HttpEntity entity =  remoteReader.getEntity();
		   if(entity != null) {	
			   commandOutput = EntityUtils.toString(entity);
			   
			   if(commandOutput == null || commandOutput.trim().length() == 0) {
				   if(isDebugOn) logToErrorFile("Error", reportingName+" ["+entity+"] ", " HttpClient command output is null or empty. So return!");
				   commandOutput= "";
			   }
		   }
		   
	     } catch(Exception e) {
	          String errorStack = com.eg.EgInstallInfo.getStackTraceAsString(e);
	          logToErrorFile("ERROR",entity,errorStack);
	     }
	   
	     if(isDebugOn) {
	    	 System.out.println("["+entity+"] command ==>"+URLPointer);
	    	 System.out.println("["+entity+"] commandOutput ==>"+commandOutput);
	     }
	     return commandOutput;
	  }

  /**
   * GETs a complete URL given by the caller, such as a next-page link from an earlier ARM
   * response, with the cached ARM token. It returns null without a token and an empty string on
   * error or an empty body.
   */
  public String executeCmdForNextLink (String URLPath) {
	  HttpResponse remoteReader  	= null;
	  String commandOutput       	= "";
		  
	  String accessTocken	= null;
		   
	  try {
		  if(AzureAccessTokenHash != null && AzureAccessTokenHash.containsKey(reportingName))
			accessTocken = (String)AzureAccessTokenHash.get(reportingName);
		   
		  if(accessTocken == null || accessTocken.length() == 0) return null;
		  
		  URLPath	= validateURL(URLPath); // URL encode
		  DefaultHttpClient httpclient = new DefaultHttpClient(); 
		  HttpGet httpget = new HttpGet(URLPath);  
		  httpget.setHeader("Authorization","Bearer "+accessTocken);
		  
		  httpget.setHeader("Content-Type", "application/json");
		  httpget.setHeader("Cache-Control", "no-cache");
		  
		  Date startTime              = null; //For output logging
	      long startTimeMillis        = 0L; 
	       
	      if(isDebugOn) {
	    	   startTime 			 	= new Date();
	    	   startTimeMillis 			= startTime.getTime();
	      }
		  // Execute
		  remoteReader			= httpclient.execute(httpget);
		  
		  if(isDebugOn) {
		       Date endTime 	= new Date();
		   	   long timeTaken 	= (endTime.getTime() - startTimeMillis)/1000;
		   		   if(timeTaken > responseTimeLimit) {
		   			   logToErrorFile("Info", reportingName+"["+entity+"]", 
		   					   " startTime --->"+startTime+", endTime--->"+endTime+", time taken to respond --->"+timeTaken+" seconds, command --->"+URLPath);
		   		   }
		  }
		   
		  HttpEntity entity =  remoteReader.getEntity();
		  if(entity != null) {	
			  commandOutput = EntityUtils.toString(entity);
				   
			  if(commandOutput == null || commandOutput.trim().length() == 0) {
				  if(isDebugOn) logToErrorFile("Error", reportingName+" ["+entity+"] ", " HttpClient command output is null or empty. So return!");
				  commandOutput= "";
			  }
		  }
	  } catch(Exception e) {
		  String errorStack = com.eg.EgInstallInfo.getStackTraceAsString(e);
	      logToErrorFile("ERROR",entity,errorStack);
      }
	  
	  if(isDebugOn) {
    	 System.out.println("["+entity+"] command ==>"+URLPath);
    	 System.out.println("["+entity+"] commandOutput ==>"+commandOutput);
      }
	  return commandOutput;
  }
  
  public String executeCmdForSubscription (String command) {
	  HttpResponse remoteReader  	= null;
	  String commandOutput       	= "";
		  
	  String accessTocken	= null;
	  String azureEndPoint 	= "https://management.azure.com/";
	   
	  try {
		  	if(AzureAccessTokenHash != null && AzureAccessTokenHash.containsKey(reportingName))
				accessTocken = (String)AzureAccessTokenHash.get(reportingName);
		   
		  	if(accessTocken == null || accessTocken.length() == 0) return null;
		  	
		  	String requestURL	= validateURL(azureEndPoint+command); // URL encode
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(requestURL);
			httpget.setHeader("Authorization","Bearer "+accessTocken);  
		   
		  	httpget.setHeader("Content-Type", "application/json");
		  	httpget.setHeader("Cache-Control", "no-cache");
		  
		  	Date startTime              = null; //For output logging
	      	long startTimeMillis        = 0L; 
	       
	      	if(isDebugOn) {
	    	   startTime 			 	= new Date();
	    	   startTimeMillis 			= startTime.getTime();
	      	}
		  	// Execute
		  	remoteReader			= httpclient.execute(httpget);
		  
		  	if(isDebugOn) {
		       Date endTime 	= new Date();
		   	   long timeTaken 	= (endTime.getTime() - startTimeMillis)/1000;
		   		   if(timeTaken > responseTimeLimit) {
		   			   logToErrorFile("Info", reportingName+"["+entity+"]", 
		   					   " startTime --->"+startTime+", endTime--->"+endTime+", time taken to respond --->"+timeTaken+" seconds, command --->"+requestURL);
		   		   }
		  	}
		   
		  	HttpEntity entity =  remoteReader.getEntity();
		  	if(entity != null) {	
			  commandOutput = EntityUtils.toString(entity);
				   
			  	if(commandOutput == null || commandOutput.trim().length() == 0) {
				  if(isDebugOn) logToErrorFile("Error", reportingName+" ["+entity+"] ", " HttpClient command output is null or empty. So return!");
				  commandOutput= "";
			 	}
		  	}
		  
	  } catch(Exception e) {
		  String errorStack = com.eg.EgInstallInfo.getStackTraceAsString(e);
	      logToErrorFile("ERROR",entity,errorStack);
      }
	  
	  if(isDebugOn) {
    	 System.out.println("["+entity+"] command ==>"+command);
    	 System.out.println("["+entity+"] commandOutput ==>"+commandOutput);
      }
	  return commandOutput;
  }

  /**
   * Subscription-scoped GET that uses the token passed in instead of the cached one;
   * getAuthendication calls it with the token it has just checked or refreshed.
   */
  private String connectHttpClientAndExecuteCmd(String accessTocken, String URLPointer, String subScription_id) {
	   HttpResponse remoteReader  = null;
	   String commandOutput       = "";
	   
	   String azureEndPoint 	= "https://management.azure.com/subscriptions"+"/"+subScription_id+"/";
	   
	   try {
	       String requestURL	= validateURL(azureEndPoint+URLPointer); // URL encode
	       
	       DefaultHttpClient httpclient = new DefaultHttpClient();  
			 
           HttpGet httpget = new HttpGet(requestURL);  
           httpget.setHeader("Authorization","Bearer "+accessTocken);
		   httpget.setHeader("Content-Type", "application/json");
		   httpget.setHeader("Cache-Control", "no-cache");
		   
           Date startTime              = null; //For output logging
           long startTimeMillis        = 0L; 
           
           if(isDebugOn) {
        	   startTime 			 	= new Date();
        	   startTimeMillis 			= startTime.getTime();
           }
           // Execute  
           remoteReader			= httpclient.execute(httpget);  
           
           if(isDebugOn) {
        	   Date endTime 	= new Date();
       	       long timeTaken 	= (endTime.getTime() - startTimeMillis)/1000;
       		   if(timeTaken > responseTimeLimit) {
       			   logToErrorFile("Info", reportingName+"["+entity+"]", 
       					   " startTime --->"+startTime+", endTime--->"+endTime+", time taken to respond --->"+timeTaken+" seconds, command --->"+requestURL);
       		   }
           }
           
           HttpEntity entity =  remoteReader.getEntity();
		   if(entity != null) {	
			   commandOutput = EntityUtils.toString(entity);
			   
			   if(commandOutput == null || commandOutput.trim().length() == 0) {
				   if(isDebugOn) logToErrorFile("Error", reportingName+" ["+entity+"] ", " HttpClient command output is null or empty. So return!");
				   commandOutput= "";
			   }
		   }
		   
	     } catch(Exception e) {
	          String errorStack = com.eg.EgInstallInfo.getStackTraceAsString(e);
	          logToErrorFile("ERROR",entity,errorStack);
	     }
	   
	     if(isDebugOn) {
	    	 System.out.println("["+entity+"] command ==>"+URLPointer);
	    	 System.out.println("["+entity+"] commandOutput ==>"+commandOutput);
	     }
	     return commandOutput;
  }
  
  /**
   * POSTs with no body to a subscription-scoped ARM path, for example a storage listKeys action.
   * It returns null without a cached token and an empty string on error or an empty body.
   */
  public String connectHttpClientAndExecuteCmdForPost(String URLPointer, String subScription_id) {
	  HttpResponse remoteReader  = null;
	  String commandOutput       = "";
	   
	  String azureEndPoint 	= "https://management.azure.com/subscriptions"+"/"+subScription_id+"/";
	  String accessTocken	= "";
	  try {
		  if(AzureAccessTokenHash != null && AzureAccessTokenHash.containsKey(reportingName))
		    accessTocken	= (String)AzureAccessTokenHash.get(reportingName);
	     
		  if(accessTocken == null || accessTocken.length() == 0) return null;
	                           
		  String requestURL		= validateURL(azureEndPoint+URLPointer); // URL encode
		       
		  DefaultHttpClient httpclient = new DefaultHttpClient();
        

      
		  HttpPost httppost = new HttpPost(requestURL);
		  httppost.setHeader("Authorization","Bearer "+accessTocken);
		  httppost.setHeader("Content-Type", "application/json");
		  httppost.setHeader("Cache-Control", "no-cache");
		   
          Date startTime              = null; //For output logging
          long startTimeMillis        = 0L; 
          
          if(isDebugOn) {
     	   startTime 			 	= new Date();
     	   startTimeMillis 			= startTime.getTime();
          }
            
          remoteReader = httpclient.execute(httppost);
          
          if(isDebugOn) {
	       Date endTime 	= new Date();
       	   long timeTaken 	= (endTime.getTime() - startTimeMillis)/1000;
       		   if(timeTaken > responseTimeLimit) {
       			   logToErrorFile("Info", reportingName+"["+entity+"]", 
       					   " startTime --->"+startTime+", endTime--->"+endTime+", time taken to respond --->"+timeTaken+" seconds, command --->"+requestURL);
       		   }
          }
           
		  HttpEntity entity =  remoteReader.getEntity();
		  if(entity != null) {	
			commandOutput = EntityUtils.toString(entity);
			   
			if(commandOutput == null || commandOutput.trim().length() == 0) {
				if(isDebugOn) logToErrorFile("Error", reportingName+" ["+entity+"] ", " HttpClient command output is null or empty. So return!");
				commandOutput= "";
			}
		  }
	  } catch(Exception e) {
		  String errorStack = com.eg.EgInstallInfo.getStackTraceAsString(e);
	      logToErrorFile("ERROR",entity,errorStack);
      }
	  
      if(isDebugOn) {
    	 System.out.println("["+entity+"] command ==>"+URLPointer);
    	 System.out.println("["+entity+"] commandOutput length ==>"+commandOutput.length());
      }
	  return commandOutput;
  }
  
  
  /**
   * Runs unnamed.GetAccessToken in a child JVM with the tenant and client id as arguments and the
   * secret in the EG_AZURE_CLIENT_PASSWORD environment variable. It returns the text after
   * AccessToken: on the first output line that has that prefix, and an empty string otherwise.
   */
  public String getAccessToken() throws Exception {
		 String tcol = "";
		 try {
	        // Entries are joined with semicolons here; the check below converts them when the
	        // platform path separator differs.
	        String classpath = " -cp \""+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar;"+EgInstallInfo.getInstallDir()+"/lib/eg_util.jar;"+EgInstallInfo.getInstallDir()+"/lib/commons-codec.jar;"+EgInstallInfo.getInstallDir()+"/lib/commons-httpclient.jar;"+
	        	EgInstallInfo.getInstallDir()+"/lib/commons-httpcore.jar;"+EgInstallInfo.getInstallDir()+"/lib/commons-logging.jar;"+EgInstallInfo.getInstallDir()+"/lib/mail.jar;"+
	        	EgInstallInfo.getInstallDir()+"/lib/gson.jar;"+EgInstallInfo.getInstallDir()+"/lib/Azure/adal4j.jar;"+EgInstallInfo.getInstallDir()+"/lib/Azure/commons-lang.jar;"+
	            EgInstallInfo.getInstallDir()+"/lib/Azure/json-smart.jar;"+EgInstallInfo.getInstallDir()+"/lib/Azure/nimbus-jose-jwt.jar;"+EgInstallInfo.getInstallDir()+"/lib/Azure/oauth2-oidc-sdk.jar;"+ 
	            EgInstallInfo.getInstallDir()+"/lib/Azure/slf4j-api.jar\"";
	        
	        String version = System.getProperty("java.version");
	        String allOptions = "";
	        // String comparison, not numeric: 11.0.2 sorts after 10.0 and gets the core-dump
	        // options, while 1.8.0 sorts before 10.0 (the dot sorts before 0) and, since it sorts
	        // after 1.7, gets the minidump options.
	        if(version.compareTo("10.0") > 0) {  
	        	allOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
	        	if(os != null && os.toLowerCase().indexOf("win") >= 0) { //For Windows
	        		allOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash"; //For Windows
	        	}
	        } else {
		       if(version.compareTo("1.7") > 0) allOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
	        }
	        
	        // The trailing space keeps the java path as a separate token when the string is split
	        // on whitespace.
	        String jreBin = EgInstallInfo.getInstallDir()+"/jre/bin/java ";
	        
	        // With a colon separator, semicolons become colons and the quotes are removed.
	        if(java.io.File.pathSeparatorChar != ';') classpath = classpath.replace(";", java.io.File.pathSeparator).replace("\"", "");
	        // the client secret goes to GetAccessToken in its environment, not on its command line
	        ArrayList command = new ArrayList(java.util.Collections.list(new StringTokenizer(jreBin+allOptions+classpath+" unnamed.GetAccessToken")));
	        // The ids are added as whole elements after the split, so any whitespace inside them
	        // is not split.
	        command.addAll(java.util.Arrays.asList(new String[] {tenant_id, client_id}));
	        EgUtilities eu = EgUtilities.createInstance();
	        // With measurePeriod 300000, 300000/1000 is 300, and times 0.8 gives a timeout of 240.
	        eu.setTimeout((int)(measurePeriod/1000*0.8)); // measurePeriod is in ms, the timeout in seconds
	        if(isDebugOn) {
	          System.out.println("["+entity+"] [getAccessToken] Get ExecOutputLine start time =>"+new Date());
	        }
	        ArrayList tmpOp = eu.getExecOutputLines((String[])command.toArray(new String[0]), new String[] {"EG_AZURE_CLIENT_PASSWORD="+client_pwd});
	        if(isDebugOn) {
	           System.out.println("["+entity+"] [getAccessToken] Get ExecOutputLine end time =>"+new Date());
	           System.out.println("["+entity+"] [getAccessToken] output of command --->"+(tmpOp == null ? "null" : "["+tmpOp.size()+" output streams]"));
	        }
	        
	        // Element 0 of the result is scanned for the token line and element 1 is written to
	        // the error log; fewer than two elements gives an empty result.
	        if(tmpOp != null && tmpOp.size() >= 2) {
	          ArrayList stdOP = (ArrayList) tmpOp.get(0);
	          ArrayList errOP = (ArrayList) tmpOp.get(1);
	          if(errOP != null && errOP.size() > 0) {  
	        	int tmpCnt = errOP.size();
	        	for(int i=0; i < tmpCnt; i++) {
	        	  String tmplir = (String)errOP.get(i);
	        	  if(tmplir == null || tmplir.trim().length()==0) continue;
	        	  tmplir	= tmplir.trim();
	        	  // Lines containing SLF4J: or Instance discovery was successful are not logged.
	        	  if(tmplir.indexOf("SLF4J:") > -1 || tmplir.indexOf("Instance discovery was successful") > -1) continue;
	        	  logToErrorFile("ERROR","[AzureTestBase getAccessToken]",tmplir);
	        	}
	          }
	       
	          int tmpOpCount = stdOP.size();
	          for(int li=0;li<tmpOpCount;li++) {
            
		          String sublir = (String)stdOP.get(li);
		          if(sublir == null || sublir.length() == 0) continue;
		          sublir = sublir.trim();
		          if(sublir.startsWith("AccessToken:")) {
		            // Only the first colon separates the prefix, so AccessToken:abc gives abc and
		            // any colons later in the token are kept.
		            tcol = sublir.substring(sublir.indexOf(":")+1);
		            return (tcol);
		          }
	          }
	        }
        } catch(Exception e) {
            String errorStack = com.eg.EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR",entity,errorStack);
		}
	    return (tcol);
  }
  
  /**
   * Same child-process flow as getAccessToken, but it runs unnamed.GetAccessTokenForAAD with the
   * login path and resource as extra arguments, sets no timeout, and prints exceptions to standard
   * error instead of the error log.
   */
  public String getAccessTokenForAAD(String azureLoginPath,String azureResource) throws Exception  {
		 String tcol = "";
		 try {
	        String classpath = " -cp \""+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar;"+EgInstallInfo.getInstallDir()+"/lib/eg_util.jar;"+EgInstallInfo.getInstallDir()+"/lib/commons-codec.jar;"+EgInstallInfo.getInstallDir()+"/lib/commons-httpclient.jar;"+
	        	EgInstallInfo.getInstallDir()+"/lib/commons-httpcore.jar;"+EgInstallInfo.getInstallDir()+"/lib/commons-logging.jar;"+EgInstallInfo.getInstallDir()+"/lib/mail.jar;"+
	        	EgInstallInfo.getInstallDir()+"/lib/gson.jar;"+EgInstallInfo.getInstallDir()+"/lib/Azure/adal4j.jar;"+EgInstallInfo.getInstallDir()+"/lib/Azure/commons-lang.jar;"+
	            EgInstallInfo.getInstallDir()+"/lib/Azure/json-smart.jar;"+EgInstallInfo.getInstallDir()+"/lib/Azure/nimbus-jose-jwt.jar;"+EgInstallInfo.getInstallDir()+"/lib/Azure/oauth2-oidc-sdk.jar;"+ 
	            EgInstallInfo.getInstallDir()+"/lib/Azure/slf4j-api.jar\"";
	        
	        String version = System.getProperty("java.version");
	        String allOptions = "";
	        if(version.compareTo("10.0") > 0) {  
	        	allOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
	        	if(os != null && os.toLowerCase().indexOf("win") >= 0) { //For Windows
	        		allOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash"; //For Windows
	        	}
	        } else {
		       if(version.compareTo("1.7") > 0) allOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
	        }
	        
	        String jreBin = EgInstallInfo.getInstallDir()+"/jre/bin/java ";
	        
	        if(java.io.File.pathSeparatorChar != ';') classpath = classpath.replace(";", java.io.File.pathSeparator).replace("\"", "");
	        // the client secret goes to GetAccessTokenForAAD in its environment, not on its command line
	        ArrayList command = new ArrayList(java.util.Collections.list(new StringTokenizer(jreBin+allOptions+classpath+" unnamed.GetAccessTokenForAAD")));
	        command.addAll(java.util.Arrays.asList(new String[] {tenant_id, client_id, azureLoginPath, azureResource}));
	        EgUtilities eu = EgUtilities.createInstance();
	        ArrayList tmpOp = eu.getExecOutputLines((String[])command.toArray(new String[0]), new String[] {"EG_AZURE_CLIENT_PASSWORD="+client_pwd});
	        
	        if(tmpOp != null && tmpOp.size() >= 2) {
	          ArrayList stdOP = (ArrayList) tmpOp.get(0);
	          ArrayList errOP = (ArrayList) tmpOp.get(1);
	          if(errOP != null && errOP.size() > 0) {  
	        	int tmpCnt = errOP.size();
	        	for(int i=0; i < tmpCnt; i++) {
	        	  String tmplir = (String)errOP.get(i);
	        	  if(tmplir == null || tmplir.trim().length()==0) continue;
	        	  tmplir	= tmplir.trim();
	        	  if(tmplir.indexOf("SLF4J:") > -1 || tmplir.indexOf("Instance discovery was successful") > -1) continue;
	        	  logToErrorFile("ERROR","[AzureTestBase getAccessTokenForAAD]",tmplir);
	        	}
	          }
	       
	          int tmpOpCount = stdOP.size();
	          for(int li=0;li<tmpOpCount;li++) {
            
		          String sublir = (String)stdOP.get(li);
		          if(sublir == null || sublir.length() == 0) continue;
		          sublir = sublir.trim();
		          if(sublir.startsWith("AccessToken:")) {
		            tcol = sublir.substring(sublir.indexOf(":")+1);
		            return (tcol);
		          }
	          }
	        }
        } catch(Exception e) {
            e.printStackTrace();
		}
	    return (tcol);
  }
  
  
  /**
   * Under the shared sync lock, calls EgSSL.enableSSL and then makes a new SSLContext the default
   * for HttpsURLConnection; per SSLContext.init, the null key and trust manager arrays select the
   * installed default managers.
   */
  public void installSSL() {
	  synchronized(sync) {
		try {
			EgSSL egssl = EgSSL.getInstance();
			egssl.enableSSL();
			SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			
			// Let us create SSL Context
			SSLContext sslContext = SSLContext.getInstance("SSL"); 
			KeyManager[] keymanagers = null; 
			TrustManager[] trustManagers = null;

			sslContext.init(keymanagers, trustManagers, new SecureRandom()); 
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
			
		} catch(Exception e) {
			 String errorStack = com.eg.EgInstallInfo.getStackTraceAsString(e);
			 logToErrorFile("ERROR",entity,errorStack);
       }
	  }
}
  
  /**
   * Splits line on the literal delimiter string, trims each piece, and adds the remainder after
   * the last delimiter, even when it is empty. For example, myTokenizer("a, b,", ",") gives a, b
   * and an empty string. A null or empty line gives an empty list. delimiter must be non-empty, or
   * the loop does not end.
   */
  public ArrayList myTokenizer(String line, String delimiter) {
		if(line == null || line.length() == 0) return new ArrayList();
		ArrayList tokens = new ArrayList();
		int lastIndex = 0;
		String token = null;
		try {
			lastIndex = line.indexOf(delimiter);

			while(lastIndex >= 0) {
				// lastIndex - lastIndex is 0, so this takes the text from the start of the line up
				// to the delimiter.
				token = line.substring(lastIndex - lastIndex, lastIndex);
				tokens.add(token.trim());
				lastIndex = lastIndex + delimiter.length();
				line	  = line.substring(lastIndex);
				lastIndex = line.indexOf(delimiter);
			}
		
			// line.length() - line.length() is 0, so the whole remainder is added.
			tokens.add(line.substring(line.length() - line.length()).trim());
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return tokens;
	}

  /**
   * Returns the token lifetime in milliseconds: one hour by default, or the AGENT_SETTINGS
   * AzureTokenRefreshPeriod value in eg_tests.ini taken as hours. For example, 2 gives 7200000. A
   * value that is not a number is logged, and the default stays.
   */
  public long getTokenRefreshPeriod() {
	 long tokenRefreshTime 		= 60L*60L*1000L;  //1 hour
	 String atrtIniValue		= "";
			
	 try {
		 String egIniFileName  	= EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
		 IniFile iniFile		= new IniFile(egIniFileName);
		 atrtIniValue			= iniFile.getValue("AGENT_SETTINGS","AzureTokenRefreshPeriod");
		if(atrtIniValue != null && atrtIniValue.trim().length()>0) {
			tokenRefreshTime= Long.parseLong(atrtIniValue.trim());
			// A value of 0 or less is returned without the hour multiplier; with 0, every token
			// age meets the refresh check, so a new token is fetched on every call.
			if(tokenRefreshTime >0)
				tokenRefreshTime= tokenRefreshTime*60*60*1000; //in hour
		 }
	} catch(Exception e) {
		 String errorStack = com.eg.EgInstallInfo.getStackTraceAsString(e);
		 logToErrorFile("ERROR",entity,errorStack);
	}
	System.out.println("[AzureARMTestBase] tokenRefreshPeriod---->"+tokenRefreshTime);
	return tokenRefreshTime;
  }
  
  /**
   * Collects the non-empty subscriptionId of each element of the value array. Missing value or
   * unparseable text gives an empty list; in the unparseable case a null object causes an
   * exception here, which is logged.
   */
  private ArrayList parseJsonOut(String subScripData) {
	  ArrayList subScripIdList	   = new ArrayList();
	  try {
		  JsonObject jobj		 	= getParsedJsonObject(subScripData);
		  JsonArray jsonArr	  		= (JsonArray)jobj.get("value");
		  if(jsonArr == null || jsonArr.size() == 0) {
			  if(isDebugOn) System.out.println("["+entity+"] parseJsonOut(-) jsonArr object is null. So return empty list");
			  return subScripIdList; 
		  }
		  
		  int subScripCount		= jsonArr.size();
		  String subScripIdStr	= "";
		  for(int i=0; i < subScripCount; i++) {
			  JsonObject jsonObj 	= (JsonObject)jsonArr.get(i);
			  if(jsonObj == null) continue;
			  subScripIdStr			= "";
			  if(jsonObj.has("subscriptionId")) 
				 subScripIdStr	= (replace((jsonObj.get("subscriptionId")).toString(),"\"",""));
				 
			 if(subScripIdStr == null || subScripIdStr.trim().length() == 0) continue;
			 subScripIdList.add(subScripIdStr.trim());
		  }
		  
	  } catch(Exception e) {
		  String errorStack = com.eg.EgInstallInfo.getStackTraceAsString(e);
	      logToErrorFile("ERROR",entity,errorStack);
	  }  
	  
	  if(isDebugOn) System.out.println("["+entity+"] parseJsonOut(-) list: "+subScripIdList);
      return subScripIdList;
  }
  
  /**
   * Lists the subscriptions, then reads the providers of the first one and passes them to
   * parseJsonOut2, so API_hash holds only the versions reported for that subscription.
   */
  private void getAPIVersion() {
	  String URLPath	= "subscriptions?api-version=2015-01-01";
	  try {
		  String subScripData	= executeCmdForSubscription(URLPath);
			  
		  if(subScripData == null || subScripData.trim().length() == 0) {
			  if(isDebugOn) System.out.println("["+entity+"] subScripData is null or empty. So return!");
			  return;
		  }
		  subScripData	= subScripData.trim();
		  
		  ArrayList subScripIdList	= parseJsonOut(subScripData);
		  if(subScripIdList == null || subScripIdList.size()==0) return;
		  
		  String subScripId	= (String)subScripIdList.get(0); //Always select first subscription id to get API version
		  String resourceData	= executeCmdForSubscription("subscriptions/"+subScripId+"/providers?api-version=2015-01-01");
		  if(resourceData == null || resourceData.trim().length() == 0) {
			  return;
		  }
		  resourceData	= resourceData.trim();
		  parseJsonOut2(resourceData,subScripId);
	    
	  } catch(Exception e) {
		  String errorStack = com.eg.EgInstallInfo.getStackTraceAsString(e);
		  logToErrorFile("ERROR", entity,errorStack);
	  }
  }
  
  /**
   * For each provider namespace and each of its resource types, stores the list of apiVersions in
   * API_hash under namespace/resourceType. For example, namespace Microsoft.Web with type sites
   * gives the key Microsoft.Web/sites.
   */
  private void parseJsonOut2(String resourceData, String subScripId) {
	  ArrayList apiVersionList	   	= null;
	  try {
		  JsonObject jobj		 	= getParsedJsonObject(resourceData);
		  JsonArray jsonArr	  	= (JsonArray)jobj.get("value");
		  if(jsonArr == null || jsonArr.size() == 0) {
			  if(isDebugOn) System.out.println("["+entity+"] apiversion array  is null. So return empty list");
			  return; 
		  }
		  int apiVersionCount			=jsonArr.size();
		  String namespace				= "";
		  String resourceKey			= "";
		  String apiVresionKey			= "";
		  for(int i=0; i < apiVersionCount; i++) {
			  namespace				= "";
			  resourceKey			= "";
			  JsonObject jsonObj 	= (JsonObject)jsonArr.get(i);
			  if(jsonObj == null) continue;
			  if(jsonObj.has("namespace")) 
			  {
				  namespace	 = (replace((jsonObj.get("namespace")).toString(),"\"",""));
	  			  if(namespace==null || namespace.trim().length()==0) continue;
	  		  }
	  		  
			  // Check if jsonObj has field resourceTypes
			  if(jsonObj != null && jsonObj.has("resourceTypes")) {
				    JsonArray resourceTypeArr	= (JsonArray)jsonObj.get("resourceTypes");
			  		if(resourceTypeArr == null || resourceTypeArr.size() == 0) continue;
			  		int resourceTypeCnt			= resourceTypeArr.size();
			  		for(int j=0; j<resourceTypeCnt; j++) {
				  		JsonObject jsonObj1 	= (JsonObject)resourceTypeArr.get(j);
				  		if(jsonObj1 != null && jsonObj1.has("resourceType")) {
				  			resourceKey	 = (replace((jsonObj1.get("resourceType")).toString(),"\"",""));
				  			// Types with an empty name are skipped.
				  			if(resourceKey =="" || resourceKey==null || resourceKey.length() == 0) 	 
				  				continue;
				  		}
				  		if(jsonObj1 != null && jsonObj1.has("apiVersions")) {
				  			JsonArray apiVersionArr				= (JsonArray)jsonObj1.get("apiVersions");
				  			if(apiVersionArr == null || apiVersionArr.size() == 0) 
			  					continue;
			  				int apiVersionCount1		=apiVersionArr.size();
			  				apiVersionList	= new ArrayList();
			  				for(int k=0; k<apiVersionCount1; k++) {
			  					apiVersionList.add(replace((apiVersionArr.get(k)).toString(),"\"",""));
			  				}	
			  			}
			  		    // A later put with the same key replaces the earlier list.
			  		    apiVresionKey=namespace+"/"+resourceKey;
			  		    API_hash.put(apiVresionKey, apiVersionList);
			  		}
			  }
			}	
	  } catch(Exception e) {
		  String errorStack = com.eg.EgInstallInfo.getStackTraceAsString(e);
	      logToErrorFile("ERROR",entity,errorStack);
	  }  
	  
	  if(isDebugOn) System.out.println("["+entity+"] parseJsonOut1(-) API_hash: "+API_hash);
  }
  
  /**
   * Returns the name of each storage account element that has an id and a non-empty name. An empty
   * or missing value array gives an empty list.
   */
  private ArrayList parseJsonOut3(String storageData) {
	  ArrayList storageIdList	   = new ArrayList();
	  try {
		  JsonObject jobj		 	= getParsedJsonObject(storageData);
		  JsonArray jsonArr	  	= (JsonArray)jobj.get("value");
		  if(jsonArr == null || jsonArr.size() == 0) {
			  if(isDebugOn) System.out.println("["+entity+"] parseJsonOut(-) jsonArr object is null. So return empty list");
			  return storageIdList; 
		  }
		  
		  int storageCount		= jsonArr.size();
		  for(int i=0; i < storageCount; i++) {
			  JsonObject jsonObj 	= (JsonObject)jsonArr.get(i);
			  if(jsonObj == null) continue;
			  if(jsonObj.has("id")) {
				  String stoarageName	= "";
				  if(jsonObj.has("name")) 
					 stoarageName	= (replace((jsonObj.get("name")).toString(),"\"",""));
				 if(stoarageName == null || stoarageName.trim().length() == 0) continue;
				 storageIdList.add(stoarageName);
			  }	 
		  } 
	  } catch(Exception e) {
		  String errorStack = com.eg.EgInstallInfo.getStackTraceAsString(e);
	      logToErrorFile("ERROR",entity,errorStack);
	  }  
	  
	  if(isDebugOn) System.out.println("["+entity+"] parseJsonOut(-) list: "+storageIdList);
      return storageIdList;
  }
  
  /**
   * Reads the top-level key1 and key2 fields of a listKeys response and returns both in that
   * order, or an empty list when either is missing or empty or the text cannot be parsed as an
   * object.
   */
  private ArrayList parseJsonOut4(String storageKeyData) {
	  ArrayList storageKeyList	= new ArrayList();
	  try {
		  JsonObject jobj		 	= getParsedJsonObject(storageKeyData);
		  if(jobj == null) {
			  if(isDebugOn) System.out.println("["+entity+"] parseJsonOut4(-) jsonArr object is null. So return empty list");
			  return storageKeyList; 
		  }
		  
		  String key1 = "";
		  String key2 = "";
		  if(jobj.has("key1")) {
			  key1	= replace((jobj.get("key1")).toString(),"\"","");
		  }
		  if(jobj.has("key2")) {
			  key2	= replace((jobj.get("key2")).toString(),"\"","");
		  }
		  if(key1 == null || key1.trim().length() == 0) return storageKeyList;
		  if(key2 == null || key2.trim().length() == 0) return storageKeyList;
		  
		  storageKeyList.add(key1);
		  storageKeyList.add(key2);
	  }catch(Exception e) {
		  String errorStack = com.eg.EgInstallInfo.getStackTraceAsString(e);
	      logToErrorFile("ERROR",entity,errorStack);
	  }
	  if(isDebugOn) System.out.println("["+entity+"] parseJsonOut(-) list size: "+storageKeyList.size());
	  return storageKeyList;
  }
  
  /**
   * Fetches all resources of a subscription and records each resource's location through
   * parseJsonOut6.
   */
  private void getResourcesDetail(String subScripId) {
	  try {
		  String output	= executeCmdForSubscription("subscriptions/"+subScripId+"/resources?api-version=2017-05-10");
		  
		  if(output != null && output.trim().length() > 0) {
			  output= output.trim();
			  parseJsonOut6(subScripId, output);
		  }
	  } catch(Exception e) {
		  String errorStack = com.eg.EgInstallInfo.getStackTraceAsString(e);
	      logToErrorFile("ERROR",entity,errorStack);
	  }
  }
  
  /**
   * Fetches the subscription's locations and records their display names and coordinates through
   * parseJsonOut5.
   */
  private void formatLocation(String subScripId) {
	  try {
		  String output	= executeCmdForSubscription("subscriptions/"+subScripId+"/locations?api-version=2015-01-01");
		  
		  if(output != null && output.trim().length() > 0) {
			  output= output.trim();
			  parseJsonOut5(subScripId, output);
		  }
	  } catch(Exception e) {
		  String errorStack = com.eg.EgInstallInfo.getStackTraceAsString(e);
	      logToErrorFile("ERROR",entity,errorStack);
	  }
  }
  
  /**
   * Looks up location in location_format_hash under namespace:location, where namespace is the
   * subscription id used when the keys were built, and returns display name, longitude and
   * latitude. Fields are N/A when there is no entry; the list is empty if an exception occurs
   * first.
   */
  public ArrayList getLocationDetail(String namespace, String location) {
	  ArrayList subScripIdList	   = new ArrayList();
	  String display_name			= "";
	  String longitude				= "";
	  String latitude				= "";
	  try {
		  // A name without spaces is lowercased to match the short-name keys, as eastus does; a
		  // name with spaces, such as East US, is kept to match the display-name keys.
		  if(location != null && location.indexOf(" ") == -1) location= location.toLowerCase();
		  if(location_format_hash != null && location_format_hash.containsKey(namespace+":"+location)) {
			  String formatData	= (String)location_format_hash.get(namespace+":"+location);
			  if(formatData != null && formatData.trim().length() > 0) {
				  // StringTokenizer treats ~ and ! each as a delimiter, so a stored field
				  // containing either character changes the count from 3, and all three values are
				  // left as empty strings.
				  StringTokenizer tokenObj	= new StringTokenizer(formatData,"~!~");
				  int cntToken				= tokenObj.countTokens();
				  if(cntToken == 3) {
					String displayName		= tokenObj.nextToken().trim();
					String longitudeVal		= tokenObj.nextToken().trim();
					String latitudeVal		= tokenObj.nextToken().trim();
					
					if(displayName==null || displayName.trim().length() == 0) 
						displayName= "N/A";
					else
						displayName= displayName.trim();
	
					if(longitudeVal==null || longitudeVal.trim().length() == 0) 
						longitudeVal= "N/A";
					else
						longitudeVal= longitudeVal.trim();
					
					if(latitudeVal==null || latitudeVal.trim().length() == 0) 
						latitudeVal= "N/A";
					else
						latitudeVal= latitudeVal.trim();
					 
					display_name	= displayName;
					longitude		= longitudeVal;
					latitude		= latitudeVal;
				  }
			  } else {
				  display_name	= "N/A";
				  longitude		= "N/A";
				  latitude		= "N/A";
			  }
		  } else {
			  display_name	= "N/A";
			  longitude		= "N/A";
			  latitude		= "N/A";
		  }
		  
		  subScripIdList.add(display_name);
		  subScripIdList.add(longitude);
		  subScripIdList.add(latitude);  
			    
	  } catch(Exception e) {
		  String errorStack = com.eg.EgInstallInfo.getStackTraceAsString(e);
	      logToErrorFile("ERROR",entity,errorStack);
	  }	
	  return subScripIdList;  
  }
  
  /**
   * For each location, builds display name, longitude and latitude joined by ~!~, with N/A for
   * missing fields, and stores that string under both subscriptionId:name and
   * subscriptionId:displayName. For example, s1:eastus and s1:East US both map to East
   * US~!~-79.8~!~37.3.
   */
  private void parseJsonOut5(String subScripId, String commandOut) {
	  ArrayList subScripIdList	   = new ArrayList();
	  try {
		  JsonObject jobj		 	= getParsedJsonObject(commandOut);
		  JsonArray jsonArr	  			= (JsonArray)jobj.get("value");
		  if(jsonArr == null || jsonArr.size() == 0) {
			  if(isDebugOn) System.out.println("["+entity+"] parseJsonOut1(-) jsonArr object is null. So return empty list");
			  return; 
		  }
		  
		  int jsonCnt		= jsonArr.size();
		  for(int i=0; i < jsonCnt; i++) {
			  JsonObject jsonObj 	= (JsonObject)jsonArr.get(i);
			  
			  String nm			= "";
			  String display_nm	= "";
			  String longi		= "";
			  String lati		= "";
			  
			  if(jsonObj.has("name")) 
					 nm	= (replace((jsonObj.get("name")).toString(),"\"",""));
			  if(jsonObj.has("displayName")) 
					 display_nm	= (replace((jsonObj.get("displayName")).toString(),"\"",""));
			  if(jsonObj.has("longitude")) 
					 longi	= (replace((jsonObj.get("longitude")).toString(),"\"",""));
			  if(jsonObj.has("latitude")) 
					 lati	= (replace((jsonObj.get("latitude")).toString(),"\"",""));

			  if(nm==null || nm.trim().length() == 0) 
					nm= "N/A";
  			  else
  				nm 		= nm.trim();
  				  			
  			  if(display_nm==null || display_nm.trim().length() == 0) 
  			    display_nm= "N/A";
			  else
				display_nm 		= display_nm.trim();
  			  
  			  if(longi==null || longi.trim().length() == 0) 
    			    longi= "N/A";
  			  else
  			    longi 		= longi.trim();
			  
  			  if(lati==null || lati.trim().length() == 0) 
	    			    lati= "N/A";
  			  else
  				    lati 		= lati.trim();
  			  
  			  String doublelongitude		=	display_nm+"~!~"+longi+"~!~"+lati;
  			 
  			  location_format_hash.put(subScripId+":"+nm, doublelongitude);
  		 	  location_format_hash.put(subScripId+":"+display_nm, doublelongitude);
		  }
		  
	  } catch(Exception e) {
		  String errorStack = com.eg.EgInstallInfo.getStackTraceAsString(e);
	      logToErrorFile("ERROR",entity,errorStack);
	  }  
  }
  
  /**
   * Records subscriptionId:resourceName to the resource's location, with N/A when there is none;
   * elements without a name are skipped. Two resources with the same name in one subscription
   * share a key, so the later one wins.
   */
  private void parseJsonOut6(String subScripId, String commandOut) {
	  ArrayList subScripIdList	   = new ArrayList();
	  try {
		  JsonObject jobj		 	= getParsedJsonObject(commandOut);
		  JsonArray jsonArr	  			= (JsonArray)jobj.get("value");
		  if(jsonArr == null || jsonArr.size() == 0) {
			  if(isDebugOn) System.out.println("["+entity+"] parseJsonOut1(-) jsonArr object is null. So return empty list");
			  return; 
		  }
		  
		  int jsonCnt		= jsonArr.size();
		  for(int i=0; i < jsonCnt; i++) {
			  JsonObject jsonObj 	= (JsonObject)jsonArr.get(i);
			  
			  String nm			= "";
			  String location	= "";
			  String longi		= "";
			  String lati		= "";
			  
			  if(jsonObj.has("name")) 
					 nm	= (replace((jsonObj.get("name")).toString(),"\"",""));
			  if(jsonObj.has("location")) 
					 location	= (replace((jsonObj.get("location")).toString(),"\"",""));
			 
			 if(nm==null || nm.trim().length() == 0) continue;
			 nm = nm.trim();
			 
			 if(location==null || location.trim().length() == 0) 
				 location= "N/A";
  			 else
  				 location= location.trim();
  			  
  			  resourceLocationHash.put(subScripId+":"+nm, location);
		  }
	  } catch(Exception e) {
		  String errorStack = com.eg.EgInstallInfo.getStackTraceAsString(e);
	      logToErrorFile("ERROR",entity,errorStack);
	  }  
}
  
  /**
   * Replaces every occurrence of each character listed in URL_percent_encoding with its escape;
   * for example, a b[1] becomes a%20b%5B1%5D. The escapes contain none of the listed characters,
   * so the order of the keys does not change the result, and a percent sign already in the text is
   * left alone.
   */
  public String validateURL(String URLPointer) {  // Percent-encodes the characters listed in URL_percent_encoding
	  try {
		  Enumeration uriEnu		= URL_percent_encoding.keys();
		  while(uriEnu.hasMoreElements()) {
			  String key			= (String)uriEnu.nextElement();
			  if(key == null) continue;
			  if(URLPointer.indexOf(key) > -1) {
				  String value		= (String)URL_percent_encoding.get(key);
				  URLPointer		= findAndReplaceInfoString(URLPointer, key, value);
			  }
		  }
	  } catch(Exception e) {
		   String errorStack = EgInstallInfo.getStackTraceAsString(e);
	       logToErrorFile("ERROR","AzureARMTestBase",errorStack);
	  }
	  return URLPointer;
  }
  
  /**
   * Same replace-all loop as replace; from must be non-empty for the loop to end.
   */
  public static String findAndReplaceInfoString(String string, String from, String to) {
	    // Go through the source string and replace all occurrences of the
	    // String to replace.  Uses StringBuffer to buffer the replaced string.
	    StringBuffer sb = new StringBuffer();
	    while (string.indexOf(from) > -1) {
	      	sb.append(string.substring(0, string.indexOf(from)) + to);
	      	string = string.substring(string.indexOf(from) + from.length(),string.length());
	    }
	    if (string.length() > 0)
	      sb.append(string);
	    return sb.toString();
  }
  
  /**
   * Returns true only when the text is a JSON object whose error object has the code
   * ExpiredAuthenticationToken, compared ignoring case. Other errors, non-object error values and
   * parse failures give false.
   */
  private boolean isAccessTokenExpired(String subScripData) {
	  boolean isAccessTokenExpired	= false;
	  try {
		  if(subScripData == null || subScripData.length() == 0) return false;
		  JsonObject jobj		 	= getParsedJsonObject(subScripData);
		  if(jobj == null || !jobj.has("error")) return false;
		  JsonElement errorJsonElement		 	= jobj.get("error");
		  if(errorJsonElement == null) return false;
		  JsonObject errorJsn	= errorJsonElement.getAsJsonObject();
		  if(errorJsn == null || !errorJsn.has("code")) return false;
		  
		  String errorCode = errorJsn.get("code").getAsString(); //ExpiredAuthenticationToken
		  if(errorCode != null && errorCode.equalsIgnoreCase("ExpiredAuthenticationToken"))
			  isAccessTokenExpired	= true;
	  }catch(Exception e) {
		  e.printStackTrace();
	  }
	  return isAccessTokenExpired;
  }
  
  /**
   * Parses leniently and returns the top-level object, or null when the text is an array or a
   * primitive or cannot be parsed; parse exceptions are logged.
   */
  public JsonObject getParsedJsonObject(String jsonStr) {
	  JsonObject jsonObj		        = null;
	  JsonReader reader   				= null;
	  
  	try {
		reader   = new JsonReader(new StringReader(jsonStr));     //Json String
		reader.setLenient(true);
		
		JsonElement jsonEle 			= new JsonParser().parse(reader);
		if(jsonEle == null || !(jsonEle.isJsonObject())) 
			return null;
		
		jsonObj       					= jsonEle.getAsJsonObject();
  	
  	} catch(Exception e) {
  	  String errorStack = EgInstallInfo.getStackTraceAsString(e);
  	  logToErrorFile("ERROR",entity,errorStack);
  	}
  	return jsonObj;
  }  
  
  /**
   * Same lenient parse as getParsedJsonObject, but it returns the top-level array, or null for any
   * other shape or a failed parse.
   */
  public JsonArray getParsedJsonArray(String jsonArrStr) {
	  JsonArray jsonArr		        = null;
	  JsonReader reader   			= null;
	  
	  	try {
  			reader   = new JsonReader(new StringReader(jsonArrStr));     //Json String
  			reader.setLenient(true);
  		
  			JsonElement jsonEle 	= new JsonParser().parse(reader);
  			if(jsonEle == null || !(jsonEle.isJsonArray())) 
  				return null;
  		
  			jsonArr             	= jsonEle.getAsJsonArray();
	  	
	  	} catch(Exception e) {
	  	  String errorStack = EgInstallInfo.getStackTraceAsString(e);
	  	  logToErrorFile("ERROR",entity,errorStack);
	  	}
	  	
	  	return jsonArr;
} 
  /**
   * The resources of one type (e.g. "Microsoft.Devices/IotHubs") in the resource groups of this
   * component, as rows {subscription id, resource group name, resource JsonObject}.
   */
  public ArrayList getResourcesOfType(String resourceType, String apiVersion) {
	  // Each row is an Object array of subscription id, group name and resource JsonObject. The
	  // list stays empty until getAuthendication has filled resGrpTable for this reportingName.
	  ArrayList resources = new ArrayList();
	  if (resGrpTable == null || resGrpTable.size() == 0) {
		  if (isDebugOn)
			  System.out.println("[" + entity + "] resGrpTable is null or size is zero. So return!");
		  return resources;
	  }
	  Enumeration e = resGrpTable.keys();
	  while (e.hasMoreElements()) {
		  String resGrpKey = (String) e.nextElement();
		  if (resGrpKey == null || resGrpKey.indexOf(reportingName) < 0)
			  continue;
		  ArrayList resGrpList = (ArrayList) resGrpTable.get(resGrpKey);
		  // Only indices 0 and 1 are read, so two elements are enough.
		  if (resGrpList == null || resGrpList.size() < 2)
			  continue;
		  String subscriptionId = (String) resGrpList.get(0);
		  String resGrpName = (String) resGrpList.get(1);
		  // For example, type Microsoft.Devices/IotHubs in group rg1 requests
		  // resourcegroups/rg1/providers/Microsoft.Devices/IotHubs?api-version= followed by the
		  // version given.
		  String output = connectHttpClientAndExecuteCmd("resourcegroups/" + resGrpName + "/providers/" + resourceType + "?api-version=" + apiVersion, subscriptionId);
		  if (output == null || output.trim().length() == 0)
			  continue;
		  JsonObject jobject = getParsedJsonObject(output.trim());
		  if (jobject == null || !jobject.has("value"))
			  continue;
		  // No try block surrounds this call, so a value field that is not an array throws to the
		  // caller.
		  JsonArray values = jobject.getAsJsonArray("value");
		  for (int i = 0; i < values.size(); i++) {
			  resources.add(new Object[] { subscriptionId, resGrpName, values.get(i).getAsJsonObject() });
		  }
	  }
	  return resources;
  }

  /**
   * A property of a JSON object as text without its quotes; "-" when it is not there.
   */
  public static String jsonValue(JsonObject obj, String name) {
	  if (obj == null || !obj.has(name) || obj.get(name).isJsonNull()) {
		  return "-";
	  }
	  // Every double quote is removed from the JSON text: "S1" gives S1, the number 3 gives 3, and
	  // a nested object gives its JSON text without quotes.
	  return replace(obj.get(name).toString(), "\"", "");
  }

     /**
      * Prints a fixed greeting and uses none of the class's state.
      */
     public static void main(String args[])
     {
    	 System.out.println("Hello World!");
     }

  
  
}
