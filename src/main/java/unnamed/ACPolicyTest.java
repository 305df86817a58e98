/*
 * Signs in to an app controller's web console over HTTP or HTTPS and reads the security policies
 * of each configured application. For each application it counts thirteen policy settings and
 * totals them per platform label, such as Android or iOS apps. The constructor builds the base
 * URL. computeMeasures then makes its requests in a fixed order: it reads a CSRF token from the
 * login page, posts the credentials, lists the applications and fetches each application's
 * policies. It then logs off, shuts down the connection manager and reports one measure per
 * platform. Thirteen instance tables, one per policy, collect the keys of the applications that
 * have that policy on, grouped by platform, and freeTest resets those tables.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ACPolicyTest extends GenericTest {
	/**
	 * One table per policy, each mapping a platform label to a HashSet of application keys that
	 * have that policy on. They are fields, so they keep growing across computeMeasures calls
	 * until freeTest replaces them.
	 */
	Hashtable ddJailBrokenHash = new Hashtable();
	Hashtable ddpinPwdHash = new Hashtable();
    Hashtable ddCameraHash = new Hashtable();
    Hashtable ddMicroPhoneHash = new Hashtable();
    Hashtable ddLocHash = new Hashtable();
    Hashtable ddSmsHash = new Hashtable();
    Hashtable ddScreenHash = new Hashtable();
    Hashtable ddSensorHash = new Hashtable();
    Hashtable ddBlockLogHash = new Hashtable();
    Hashtable ddVpnHash = new Hashtable();
    Hashtable ddFileHash = new Hashtable();
    Hashtable ddWifiHash = new Hashtable();
    Hashtable ddNetworkHash = new Hashtable();
    
	/**
	 * Connection settings read from the test parameters. loginUrl stays empty unless a target host
	 * is set.
	 */
	public String ssl = "";
    public String loginUrl = "";
	public String userName = "";
	public String passWord = "";
	
	public ACPolicyTest(String inputs[]){
		super(inputs);
		this.setMeasureCount(measureCount);	
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		userName = getValueForParam("username");
		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl");
		if (targetHost != null && targetHost.length() > 0) {
			if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
				// A port given as the literal text "NULL" counts as missing, the same as a null or
				// empty port.
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0) {
					portNo = "443";
				}
				loginUrl = "https://"+targetHost+":"+portNo;
			} else {
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0) {
					portNo = "80";
				}
				loginUrl = "http://"+targetHost+":"+portNo;
			}
		}
		// Missing credentials only produce a logged error. The object is still built, and
		// computeMeasures will still run with the empty values.
		if ((userName == null || userName.length() == 0) || (passWord == null || passWord.length() == 0)) {
			logToErrorFile("Error", entity, "XenMobile Sessions - user name or password is not valid");
			return;
		}
	}

	@Override
	public void computeMeasures(Hashtable currentValues){
    	// One client carries the session cookie through every request of this run, so the login,
    	// list, policy and logoff requests must all use this same instance.
    	DefaultHttpClient httpclient = new DefaultHttpClient();
		Hashtable platformBasedScores = new Hashtable();
		String appControllerLoginUrl = "";
		String host = "";
		try { 
			// Only https URLs swap the plain client for the wrapped one. http URLs keep the
			// default client.
			if (loginUrl.startsWith("https")) {
			    httpclient = WebClientDevWrapper.wrapClient(httpclient);
			}
			// host is the host:port part of this URL, as returned by getHost, and it is sent as
			// the Host header on the login and logoff requests.
			appControllerLoginUrl = loginUrl+"/ControlPoint/main.html";
			host = getHost(appControllerLoginUrl);
			String referrer = loginUrl+"/ControlPoint/";
			// The same AJAX-style header set is repeated on every request below. Once the token is
			// known, each later request also carries it in CG_CSRFTOKEN.
			HttpGet csrfUrlGet = new HttpGet(appControllerLoginUrl);	
			csrfUrlGet.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
            csrfUrlGet.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			csrfUrlGet.setHeader("Accept-Language", "en-US,en;q=0.8");
			csrfUrlGet.setHeader("X-Requested-With", "CloudGateway AJAX");
			csrfUrlGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
			csrfUrlGet.setHeader("Referer", referrer);
            HttpResponse response = httpclient.execute(csrfUrlGet);
            HttpEntity entity = response.getEntity();
            String responseString1 = EntityUtils.toString(entity);
            String cgsrftoken = "";
			// the CSRF token is the 39 characters after the first value=" in the login page
			if (responseString1.indexOf("value=\"") > 0) {
				// Taking 39 characters after the 7-character marker uses the end index k1+46. A
				// page that ends sooner makes substring throw, and the outer catch logs that
				// error.
				int k1 = responseString1.indexOf("value=\"");
				cgsrftoken = responseString1.substring(k1+7, k1+46);
			} else {
				logToErrorFile(this.entity, "Error", "not able to get the info from app controller login url");
				// Returning here still runs the finally block, so logoff and shutdown are
				// attempted a second time on the already shut down client.
				disconnectPolicy(httpclient);
				return;
			}
			//login 1  
            String url1 = loginUrl+"/ControlPoint/rest/newlogin";
			HttpPost httpPost = new HttpPost(url1);
			httpPost.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
            httpPost.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			httpPost.setHeader("Accept-Language", "en-US,en;q=0.8");
			httpPost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
			httpPost.setHeader("X-Requested-With", "CloudGateway AJAX");
			httpPost.setHeader("content-type", "application/json;charset=UTF-8");
			// The token scraped from the login page must accompany the login post. The same value
			// is reused unchanged on every later request.
			httpPost.setHeader("CG_CSRFTOKEN", cgsrftoken);
            httpPost.setHeader("Origin", loginUrl);
            httpPost.setHeader("Referer", referrer);
			httpPost.setHeader("Connection", "keep-alive");
            httpPost.setHeader("Host", host);
			
			// Both values go through toJsonString, so quotes or backslashes in a password are
			// escaped instead of breaking the JSON body.
			String loginString1 = "{\"ncglogin\":{\"adminid\":"+toJsonString(userName)+",\"password\":"+toJsonString(passWord)+"}}";

			try{
				StringEntity input = new StringEntity(loginString1);
				input.setContentType("application/json");
				httpPost.setEntity(input);
				HttpResponse loginResonse = httpclient.execute(httpPost);
				HttpEntity entity1 = loginResonse.getEntity();
				// The login reply is discarded unread. Consuming it frees the connection so the
				// same client can issue the next request. Success is not checked here: a failed
				// login shows up later as a reply without the application list.
				entity1.consumeContent();
				long ts = System.currentTimeMillis();
				// The millisecond timestamp is taken once and appended as _= to this list request
				// and to every per-application policy request in this run.
				String appQueryUrl = loginUrl+"/ControlPoint/rest/application?_="+ts;
				HttpEntity appQueryResponseEntity = null;

				HttpGet appQueryGet = new HttpGet(appQueryUrl);	
				appQueryGet.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
				appQueryGet.setHeader("Accept-Encoding", "gzip,deflate,sdch");
				appQueryGet.setHeader("Content-Type", "application/json");
				appQueryGet.setHeader("Accept-Language", "en-US,en;q=0.8");
				appQueryGet.setHeader("X-Requested-With", "CloudGateway AJAX");
				appQueryGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
				
				appQueryGet.setHeader("Referer", appControllerLoginUrl);
				appQueryGet.setHeader("CG_CSRFTOKEN", cgsrftoken);

				HttpResponse appQueryResponse = httpclient.execute(appQueryGet);
				appQueryResponseEntity = appQueryResponse.getEntity();
				String appListResponseString = EntityUtils.toString(appQueryResponseEntity);
				JsonParser jsonparser = new JsonParser();
				
				// The reply is parsed only if it mentions the application array. Anything else,
				// including a login page returned after bad credentials, lands in the Info log
				// below. A top-level JSON array would fail the JsonObject cast and be logged by
				// the catch further down.
				if (appListResponseString != null && appListResponseString.length() != 0 && appListResponseString.indexOf("ncgapplication") != -1){
					JsonObject jsonResponse = (JsonObject)jsonparser.parse(appListResponseString);
					if(jsonResponse != null){
						if (jsonResponse.has("ncgapplication")) {
							JsonArray appObjsArray = jsonResponse.get("ncgapplication").getAsJsonArray();
							// Each application is handled independently. A failure inside the
							// per-application try is logged and the loop moves on to the next one.
							for(int i = 0; i < appObjsArray.size(); i++){
								JsonObject appJsonObj = appObjsArray.get(i).getAsJsonObject();
								// Missing or empty label, connector type or category fields are
								// replaced by "-", so every key has three non-empty parts.
								String defaultName = "-";
								String defaultType = "-";
								String defaultCategory = "-";

								String id = getJsonString(appJsonObj, "name");
								String name = getJsonString(appJsonObj, "applicationlabel");
								if (name == null || name.length() == 0) {
									name = defaultName;
								}
								String type = getJsonString(appJsonObj, "connectortype");
								if (type == null || type.length() == 0) {
									type = defaultType;
								}
								String category = getJsonString(appJsonObj, "categoryname");
								if (category == null || category.length() == 0) {
									category = defaultCategory;
								}
								// Example: label "Mail", no connector type and category "Work"
								// give the key Mail~!~-~!~Work. Two applications with identical
								// values share one key in the per-policy sets.
								String appKey = name+"~!~"+type+"~!~"+category;
								String platform = getJsonString(appJsonObj, "appType");
								String key="";
								
								// An id containing any non-whitespace text has its spaces encoded,
								// so "My App" becomes My%20App in the URL path. An id that is
								// empty or only whitespace is left unchanged.
								if (new StringTokenizer(id).countTokens()>0)
									id = replace(id," ","%20"); 
								String appUrl;
								// platform comes from getJsonString, so it is never null. An
								// application with no appType gets the mobile management URL and
								// is later labelled Other.
								if (platform.equalsIgnoreCase("sas")) {
									appUrl = loginUrl+"/ControlPoint/rest/applicationpolicies/"+id+"?_="+ts;
								} else {
									appUrl = loginUrl+"/ControlPoint/rest/mobileappmgmt/"+id+"?_="+ts;
								}
								// Each flag is 0 or 1 for this one application. Summing them per
								// platform later gives the number of applications in that platform
								// with the setting on.
								double isJailBrokenEnabled     = 0;
								double isPinPwdEnabled         = 0;
								double isCameraEnabled         = 0;
								double isMicroPhoneEnabled     = 0;
								double isLocEnabled            = 0;
								double isSmsEnabled            = 0;
								double isScreenEnabled         = 0;
								double isSensorEnabled         = 0;
								double isBlockLogEnabled       = 0;
								double isPreferredVpnModeEnabled = 0;
								double isFileAccessEnabled      = 0;
								double isWifiEnabled            = 0;
								double isNetworkEnabled         = 0;
								try{
									HttpGet getQuery = new HttpGet(appUrl);
									getQuery.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
									getQuery.setHeader("Accept-Encoding", "gzip,deflate,sdch");
									getQuery.setHeader("Content-Type", "application/json");
									getQuery.setHeader("Accept-Language", "en-US,en;q=0.8");
									getQuery.setHeader("X-Requested-With", "CloudGateway AJAX");
									getQuery.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
									getQuery.setHeader("Referer", "https://appcontroller.example:4443/ControlPoint/main.html");
									getQuery.setHeader("CG_CSRFTOKEN", cgsrftoken);
									
									HttpResponse getQueryResonse = httpclient.execute(getQuery);
									String getQueryRes = EntityUtils.toString(getQueryResonse.getEntity());
									// Only a 200 reply whose "policies" member is an array adds
									// the application to the totals. Any other status or shape
									// skips the application silently, and nothing is added for its
									// platform.
									if (getQueryResonse.getStatusLine().getStatusCode() == 200) {
										JsonParser policyparser = new JsonParser();
										JsonElement idataElement =((JsonObject)policyparser.parse(getQueryRes)).get("policies");
										if (idataElement != null && idataElement.isJsonArray()) {
											JsonArray resultArr = idataElement.getAsJsonArray();
											if (resultArr != null) {
												for (int k=0;k  < resultArr.size(); k++) {
													JsonObject mdmObj = resultArr.get(k).getAsJsonObject();
													try {
														// A policy entry without a name or value makes get
														// return null and throw. The empty catch then skips
														// just that entry, and the other policies of the
														// application are still read.
														String policyName = mdmObj.get("policyName").getAsString();
														if (policyName.equalsIgnoreCase("BlockJailbrokenDevices")) {
															if (mdmObj.get("policyValue").getAsBoolean())
																isJailBrokenEnabled = 1;
														} else if (policyName.equalsIgnoreCase("RequireDevicePinOrPassword")) {
															if (mdmObj.get("policyValue").getAsBoolean())
																isPinPwdEnabled = 1;
														} else if (policyName.equalsIgnoreCase("DisableCamera")) {
															if (mdmObj.get("policyValue").getAsBoolean())
																isCameraEnabled = 1;
														} else if (policyName.equalsIgnoreCase("DisableMicrophone")) {
															if (mdmObj.get("policyValue").getAsBoolean())
																isMicroPhoneEnabled = 1;
														} else if (policyName.equalsIgnoreCase("DisableLocation")) {
															if (mdmObj.get("policyValue").getAsBoolean())
																isLocEnabled = 1;
														} else if (policyName.equalsIgnoreCase("DisableSms")) {
															if (mdmObj.get("policyValue").getAsBoolean())
																isSmsEnabled = 1;
														} else if (policyName.equalsIgnoreCase("DisableScreenCapture")) {
															if (mdmObj.get("policyValue").getAsBoolean())
																isScreenEnabled = 1;
														} else if (policyName.equalsIgnoreCase("DisableSensor")) {
															if (mdmObj.get("policyValue").getAsBoolean())
																isSensorEnabled = 1;
														} else if (policyName.equalsIgnoreCase("BlockLogs")) {
															if (mdmObj.get("policyValue").getAsBoolean())
																isBlockLogEnabled = 1;
														} else if (policyName.equalsIgnoreCase("PreferredVpnMode")) {
															if (mdmObj.get("policyValue").getAsBoolean())
																isPreferredVpnModeEnabled = 1;
														} else if (policyName.equalsIgnoreCase("PublicFileAccessLimitsList")) {
															if (mdmObj.get("policyValue").getAsBoolean())
																isFileAccessEnabled = 1;
														} else if (policyName.equalsIgnoreCase("WifiOnly")) {
															if (mdmObj.get("policyValue").getAsBoolean())
																isWifiEnabled = 1;
														} else if (policyName.equalsIgnoreCase("NetworkAccess")) {
															// NetworkAccess is the only policy read as text. It
															// counts as on when its value contains
															// "Unrestricted", where every other policy needs a
															// true boolean.
															if (mdmObj.get("policyValue").getAsString().indexOf("Unrestricted") >= 0)
																isNetworkEnabled = 1;
														}
													} catch (Exception e) {

													}
												}
												// The raw appType is mapped to one of six display
												// labels. The label becomes both the measure name
												// and the key in every table.
												if (platform.equalsIgnoreCase("mobile_android")) {
													platform = "Android Apps";
												} else if (platform.equalsIgnoreCase("mobile_ios")) {
													platform = "iOS Apps";
												} else if (platform.equalsIgnoreCase("web_link")) {
													platform = "Web Link";
												} else if (platform.equalsIgnoreCase("sas")) {
													platform = "Web & SaaS";
												} else if (platform.equalsIgnoreCase("fmd")) {
													platform = "ShareFile";
												} else {
													platform = "Other";
												}
												// The list for a platform always holds thirteen
												// Doubles in the same index order: jailbreak, PIN,
												// camera, microphone, location, SMS, screen capture,
												// sensor, logs, VPN, file access, Wi-Fi and network.
												// Example: a stored camera count of 2.0 plus this
												// application's 1 gives 3.0 at index 2.
												if (platformBasedScores.containsKey(platform)) {
													ArrayList tempva = (ArrayList)platformBasedScores.get(platform);
													double jailBroken = ((Double)tempva.get(0)).doubleValue() + isJailBrokenEnabled;
													double pinPwd     = ((Double)tempva.get(1)).doubleValue() + isPinPwdEnabled;
													double camera     = ((Double)tempva.get(2)).doubleValue() + isCameraEnabled;
													double microPhone = ((Double)tempva.get(3)).doubleValue() + isMicroPhoneEnabled;
													double loc        = ((Double)tempva.get(4)).doubleValue() + isLocEnabled;
													double sms        = ((Double)tempva.get(5)).doubleValue() + isSmsEnabled;
													double screen     = ((Double)tempva.get(6)).doubleValue() + isScreenEnabled;
													double sensor     = ((Double)tempva.get(7)).doubleValue() + isSensorEnabled;
													double blockLog   = ((Double)tempva.get(8)).doubleValue() + isBlockLogEnabled;
													double vpn        = ((Double)tempva.get(9)).doubleValue() + isPreferredVpnModeEnabled;
													double file       = ((Double)tempva.get(10)).doubleValue() + isFileAccessEnabled;
													double wifi       = ((Double)tempva.get(11)).doubleValue() + isWifiEnabled;
													double network    = ((Double)tempva.get(12)).doubleValue() + isNetworkEnabled;
													ArrayList temp = new ArrayList();
													temp.add(new Double(jailBroken)); 
													temp.add(new Double(pinPwd));
													temp.add(new Double(camera));
													temp.add(new Double(microPhone));   
													temp.add(new Double(loc)); 
													temp.add(new Double(sms));  
													temp.add(new Double(screen)); 
													temp.add(new Double(sensor)); 
													temp.add(new Double(blockLog)); 
													temp.add(new Double(vpn));      
													temp.add(new Double(file));    
													temp.add(new Double(wifi));     
													temp.add(new Double(network));  
													platformBasedScores.put(platform, temp);
												} else { 
													// The first application seen for a platform seeds
													// its list with its own flags. An application with
													// no matching policies still creates an all-zero
													// entry for its platform.
													ArrayList temp = new ArrayList();
													temp.add(new Double(isJailBrokenEnabled)); 
													temp.add(new Double(isPinPwdEnabled));
													temp.add(new Double(isCameraEnabled));
													temp.add(new Double(isMicroPhoneEnabled));   
													temp.add(new Double(isLocEnabled)); 
													temp.add(new Double(isSmsEnabled));  
													temp.add(new Double(isScreenEnabled)); 
													temp.add(new Double(isSensorEnabled)); 
													temp.add(new Double(isBlockLogEnabled)); 
													temp.add(new Double(isPreferredVpnModeEnabled)); 
													temp.add(new Double(isFileAccessEnabled));
													temp.add(new Double(isWifiEnabled));
													temp.add(new Double(isNetworkEnabled));
													platformBasedScores.put(platform, temp); 
												}
												// A one-element set is used so that addAll merges
												// this key into a platform's existing set without
												// duplicating it.
												HashSet key1 = new HashSet();
												key1.add(appKey);

												// This block and the twelve like it each add the key
												// only when their flag is set. A platform entry
												// appears in a table only after its first
												// application with that policy on.
												if (isJailBrokenEnabled > 0) {
													if (ddJailBrokenHash.containsKey(platform)) {
														HashSet applist = (HashSet)ddJailBrokenHash.get(platform);
														applist.addAll(key1);
														ddJailBrokenHash.put(platform,applist);
													} else {
														ddJailBrokenHash.put(platform,new HashSet(key1));
													}
												}

												if (isPinPwdEnabled > 0) {
													if (ddpinPwdHash.containsKey(platform)) {
														HashSet applist = (HashSet)ddpinPwdHash.get(platform);
														applist.addAll(key1);
														ddpinPwdHash.put(platform,applist);
													} else {
														ddpinPwdHash.put(platform,new HashSet(key1));
													}
												}

												if (isCameraEnabled > 0) {
													if (ddCameraHash.containsKey(platform)) {
														HashSet applist = (HashSet)ddCameraHash.get(platform);
														applist.addAll(key1);
														ddCameraHash.put(platform,applist);
													} else {
														ddCameraHash.put(platform,new HashSet(key1));
													}
												}

												if (isMicroPhoneEnabled > 0) {
													if (ddMicroPhoneHash.containsKey(platform)) {
														HashSet applist = (HashSet)ddMicroPhoneHash.get(platform);
														applist.addAll(key1);
														ddMicroPhoneHash.put(platform,applist);
													} else {
														ddMicroPhoneHash.put(platform,new HashSet(key1));
													}
												}

												if (isLocEnabled > 0) {
													if (ddLocHash.containsKey(platform)) {
														HashSet applist = (HashSet)ddLocHash.get(platform);
														applist.addAll(key1);
														ddLocHash.put(platform,applist);
													} else {
														ddLocHash.put(platform,new HashSet(key1));
													}
												}

												if (isSmsEnabled > 0) {
													if (ddSmsHash.containsKey(platform)) {
														HashSet applist = (HashSet)ddSmsHash.get(platform);
														applist.addAll(key1);
														ddSmsHash.put(platform,applist);
													} else {
														ddSmsHash.put(platform,new HashSet(key1));
													}
												}

												if (isScreenEnabled > 0) {
													if (ddScreenHash.containsKey(platform)) {
														HashSet applist = (HashSet)ddScreenHash.get(platform);
														applist.addAll(key1);
														ddScreenHash.put(platform,applist);
													} else {
														ddScreenHash.put(platform,new HashSet(key1));
													}
												}

												if (isSensorEnabled > 0) {
													if (ddSensorHash.containsKey(platform)) {
														HashSet applist = (HashSet)ddSensorHash.get(platform);
														applist.addAll(key1);
														ddSensorHash.put(platform,applist);
													} else {
														ddSensorHash.put(platform,new HashSet(key1));
													}
												}

												if (isBlockLogEnabled > 0) {
													if (ddBlockLogHash.containsKey(platform)) {
														HashSet applist = (HashSet)ddBlockLogHash.get(platform);
														applist.addAll(key1);
														ddBlockLogHash.put(platform,applist);
													} else {
														ddBlockLogHash.put(platform,new HashSet(key1));
													}
												}

												if (isPreferredVpnModeEnabled > 0) {
													if (ddVpnHash.containsKey(platform)) {
														HashSet applist = (HashSet)ddVpnHash.get(platform);
														applist.addAll(key1);
														ddVpnHash.put(platform,applist);
													} else {
														ddVpnHash.put(platform,new HashSet(key1));
													}
												}

												if (isFileAccessEnabled > 0) {
													if (ddFileHash.containsKey(platform)) {
														HashSet applist = (HashSet)ddFileHash.get(platform);
														applist.addAll(key1);
														ddFileHash.put(platform,applist);
													} else {
														ddFileHash.put(platform,new HashSet(key1));
													}
												}

												if (isWifiEnabled > 0) {
													if (ddWifiHash.containsKey(platform)) {
														HashSet applist = (HashSet)ddWifiHash.get(platform);
														applist.addAll(key1);
														ddWifiHash.put(platform,applist);
													} else {
														ddWifiHash.put(platform,new HashSet(key1));
													}
												}

												if (isNetworkEnabled > 0) {
													if (ddNetworkHash.containsKey(platform)) {
														HashSet applist = (HashSet)ddNetworkHash.get(platform);
														applist.addAll(key1);
														ddNetworkHash.put(platform,applist);
													} else {
														ddNetworkHash.put(platform,new HashSet(key1));
													}
												}

											}
										}
									}
								}catch(Exception e){
									// Errors for one application, including unparsable policy
									// JSON, are logged with a full stack trace and do not stop the
									// loop.
									String err = EgInstallInfo.getStackTraceAsString(e);
									logToErrorFile("Error", this.entity , err);
								}
							}	
						}
					}
				} else {
					// Also reached when the list reply is empty or the controller has no
					// applications, not only when the credentials are wrong.
					logToErrorFile("Info", this.entity , "User credentials are incorrect (or) No policies are defined");
				}
			} catch(Exception e){
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", this.entity , err);
			}
		}catch(Exception e){
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity , err);
		} finally {
			// Runs after success, error or the early return. Logoff is attempted before the
			// connection manager is shut down, because the logoff request needs the live client.
			callLogOff(httpclient, appControllerLoginUrl, host);
			disconnectPolicy(httpclient);
		}
		// Reporting happens after the session is closed. Platforms totalled before a mid-loop
		// error are still reported, and the order of the measures follows the Hashtable's key
		// iteration.
		if (platformBasedScores != null && platformBasedScores.size() > 0) {
			Set set1 = platformBasedScores.keySet();
			Iterator iter1 = set1.iterator();
			String category1 = "";
			while (iter1.hasNext()) {
				category1 = (String) iter1.next();
				ArrayList temp = (ArrayList)platformBasedScores.get(category1);
				addNewMeasure(category1,temp);
			}
		}
	}

	// string value of a field, or an empty string when the field is absent or null
	private String getJsonString(JsonObject obj, String field) {
		// Returns "" for an absent field or a JSON null, so callers can test with length() instead
		// of checking for null.
		JsonElement value = obj.get(field);
		if (value == null || value.isJsonNull()) {
			return "";
		}
		return value.getAsString();
	}

	// quoted and escaped JSON string; a missing value is sent as "null"
	private String toJsonString(String value) {
		// A null value becomes the quoted text "null", which the controller receives as a string,
		// not as JSON null.
		if (value == null) {
			return "\"null\"";
		}
		return new JsonPrimitive(value).toString();
	}

	/**
	 * Any error during logoff is swallowed, because this runs inside finally and must not hide the
	 * real outcome. The url argument is used only as the Referer.
	 */
	private void callLogOff(DefaultHttpClient httpclient,String url,String host){
		try{
			String logOffUrl = loginUrl+"/ControlPoint/Logout";
			HttpGet logOffGet = new HttpGet(logOffUrl);	
			logOffGet.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			logOffGet.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			logOffGet.setHeader("Accept-Language", "en-GB,en-US;q=0.8,en;q=0.6");
			logOffGet.setHeader("X-Requested-With", "CloudGateway AJAX");
			logOffGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
			logOffGet.setHeader("Referer", url);
			logOffGet.setHeader("Connection", "keep-alive");
			logOffGet.setHeader("Host", host);				
			HttpResponse logOffResponse = httpclient.execute(logOffGet);
			HttpEntity logOffResponseEntity = logOffResponse.getEntity();
		}catch(Exception e){
		}					
	}


	/**
	 * Replaces every occurrence by cutting str after each match and appending the replacement. For
	 * example, "a b" with " " and "%20" appends "a%20" and then the remaining "b".
	 */
	private String replace (String str, String pattern, String replace) {
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();

		while ((e = str.indexOf(pattern)) > -1) {
			result.append(str.substring (0, e) + replace);
			s = e+pattern.length();
			str = str.substring (s, str.length());
		}

		if (str.length() > 0) {
			result.append(str);
		}
		return result.toString();
	} 

	private String getHost(String Url) {
        if (Url==null || Url.length()== 0 ) return "";
        int p1 = Url.indexOf("//");
        if(p1==-1) p1=0;
        else p1 += 2;
        int p2 = Url.indexOf('/', p1);
        if (p2>=0)
            Url = Url.substring(p1, p2);
        else
            Url = Url.substring(p1);
        return Url;
    }     

	/**
	 * Shutting down the connection manager closes the client's connections, so the client cannot
	 * send requests afterwards. A failure here is only logged.
	 */
	public void disconnectPolicy(DefaultHttpClient httpclient){
		try{
			if(httpclient != null){
				ClientConnectionManager ccm = httpclient.getConnectionManager();
				ccm.shutdown();
			}
		}catch(Exception e){
			logToErrorFile("Error", entity,"unable to close the connection for app controller policy test");
		}
	}

	/**
	 * Replaces each per-policy table with an empty one so the next run starts without the
	 * application sets collected earlier. The per-platform totals are local to computeMeasures and
	 * need no reset.
	 */
	@Override
	public void freeTest() {
		ddJailBrokenHash = new Hashtable();
    	ddpinPwdHash = new Hashtable();
    	ddCameraHash = new Hashtable();
    	ddMicroPhoneHash = new Hashtable();
    	ddLocHash = new Hashtable();
    	ddSmsHash = new Hashtable();
    	ddScreenHash = new Hashtable();
    	ddSensorHash = new Hashtable();
    	ddBlockLogHash = new Hashtable();
    	ddVpnHash = new Hashtable();
    	ddFileHash = new Hashtable();
    	ddWifiHash = new Hashtable();
    	ddNetworkHash = new Hashtable();
	}

}
