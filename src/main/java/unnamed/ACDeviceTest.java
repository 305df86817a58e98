/*
 * Logs into a web controller over HTTP or HTTPS, fetches its device list as JSON, and reports one
 * measure per device type with three values: total devices, locked devices and wiped devices. The
 * constructor builds the base URL from host, port and the ssl flag. computeMeasures then fetches
 * the login page to read a CSRF token, posts the credentials, and posts a device query, all on one
 * HttpClient. It also fills the locked and wiped maps, which ACDeviceTest_DD reads for drilldown
 * detail. A finally block always logs off and shuts the client down, and freeTest replaces both
 * maps with empty ones.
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

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ACDeviceTest extends GenericTest{

	public String ssl = "";
	public String loginUrl = "";
	public String userName = "";
	public String passWord = "";
	
	/**
	 * Both map a device type to a HashSet of device strings whose seven fields are joined by
	 * "^#^". They are package-private so ACDeviceTest_DD can read them. computeMeasures adds to
	 * them and never clears them, so entries stay until freeTest replaces the maps.
	 */
	Hashtable ddlockDevHash = new Hashtable();
	Hashtable ddWipeDevHash = new Hashtable();	

	public ACDeviceTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		userName = getValueForParam("username");
		passWord = getValueForParam("password");
		ssl =getValueForParam("ssl");
		if((targetHost!=null) && (targetHost.length() >0)){
			// The ssl flag is true for "true" or "yes" in any case. A port that is null, empty or
			// the text "NULL" defaults to 443 for HTTPS and 80 for HTTP. If targetHost is empty,
			// loginUrl stays "".
			if(ssl!=null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))){
				if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
					portNo = "443";
				loginUrl = "https://" + targetHost + ":" + portNo;
			}else{
				if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
					portNo = "80";
				loginUrl = "http://" + targetHost + ":" + portNo;
			}	
		}
		// Returning here ends only the constructor, so the object is still built with the empty
		// credential.
		if((userName == null || userName.length() == 0) || (passWord==null || passWord.length()==0)){
			logToErrorFile("Error", entity, "user name or password is not valid");
			return;
		}

	}

	@Override
	public void computeMeasures(Hashtable measuresValues){

		// One client serves the page, login, device and logout requests, so any cookies from the
		// login response go out with the later calls.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		String refUrl = "";
		String host = "";
		try{
			if(loginUrl.startsWith("https")){
				 httpclient =WebClientDevWrapper.wrapClient(httpclient);
			}
			refUrl = loginUrl+"/ControlPoint/main.html";
			host = getHost(refUrl);
			String connUrl = loginUrl +"/ControlPoint/";
			HttpGet httpget = new HttpGet(refUrl);
			httpget.setHeader("Accept","application/json, text/javascript, */*; q=0.01");
			httpget.setHeader("Accept-Encoding","gzip,deflate,sdch");
			httpget.setHeader("Accept-Language","en-US,en;q=0.8");
			httpget.setHeader("X-Requested-With","CloudGateway AJAX");
			httpget.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
			httpget.setHeader("Referer", connUrl);
			HttpResponse response1 = httpclient.execute(httpget);
			String resp = EntityUtils.toString(response1.getEntity());

			String csrfToken = "";
			// The token is taken only when value=" occurs after position 0. Otherwise control goes
			// to the else branch below, which logs and returns.
			if(resp.indexOf("value=\"")>0){
				int indx = resp.indexOf("value=\"");
				// the CSRF token is the fixed-length value following the first value=" in the page
				csrfToken = resp.substring(indx+7, indx+46);

				//need to make call to the newlogin REST endpoint
				String login = loginUrl+"/ControlPoint/rest/newlogin";
				HttpPost httppost = new HttpPost(login);
				httppost.setHeader("Accept","application/json, text/javascript, */*; q=0.01");
				httppost.setHeader("Accept-Encoding","gzip,deflate,sdch");
				httppost.setHeader("Accept-Language","en-US,en;q=0.8");
				httppost.setHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
				httppost.setHeader("X-Requested-With","CloudGateway AJAX");
				httppost.setHeader("content-type","application/json;charset=UTF-8");
				httppost.setHeader("CG_CSRFTOKEN",csrfToken);
				httppost.setHeader("Origin",loginUrl);
				httppost.setHeader("Referer",connUrl);
				httppost.setHeader("Connection", "keep-alive");
				httppost.setHeader("Host",host);
				// Wrapping each credential in a JsonPrimitive makes its toString a quoted JSON
				// string with quotes and backslashes escaped. A null name or password becomes the
				// text "null" through String.valueOf.
				String userCreds = "{\"ncglogin\":{\"adminid\":"+new JsonPrimitive(String.valueOf(userName)).toString()+",\"password\":"+new JsonPrimitive(String.valueOf(passWord)).toString()+"}}";
				StringEntity params11 = new StringEntity(userCreds);
				params11.setContentType("application/json");
				httppost.setEntity(params11);

				HttpResponse loginResp = httpclient.execute(httppost);
				// The login response body is read only to free the connection before the next
				// request on the same client.
				loginResp.getEntity().consumeContent();

				//after calling login page next call should be made to device page as below

				Hashtable deviceTypeHash = new Hashtable();

				String connec = loginUrl+"/ControlPoint/rest/device";
				HttpPost httppost2 = new HttpPost(connec);
				httppost2.setHeader("Accept","application/json, text/javascript, */*; q=0.01");
				httppost2.setHeader("Accept-Encoding","gzip,deflate,sdch");
				httppost2.setHeader("Accept-Language","en-US,en;q=0.8");
				httppost2.setHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
				httppost2.setHeader("X-Requested-With","CloudGateway AJAX");
				httppost2.setHeader("content-type","application/json;charset=UTF-8");
				httppost2.setHeader("CG_CSRFTOKEN",csrfToken);
				httppost2.setHeader("Origin",loginUrl);
				httppost2.setHeader("Referer",connUrl);
				httppost2.setHeader("Connection", "keep-alive");
				httppost2.setHeader("Host",host);
				String devAttrs = "{\"searchStr\":\"0\",\"isLocked\":\"\",\"isWiped\":\"\",\"deviceType\":\"\"}";

				// Any failure from here to the catch below is logged, and the counts already
				// gathered are still reported. A device that lacks a field makes get return null
				// and getAsString throw, which stops processing of the rest.
				String line = null;
				try {
					params11 = new StringEntity(devAttrs);
					params11.setContentType("application/json");
					httppost2.setEntity(params11);
					HttpResponse devResp = httpclient.execute(httppost2);
					String devResp1 = EntityUtils.toString(devResp.getEntity());
					String output = devResp1;
					line = output;
					// Returning here still runs the finally block, so logoff and shutdown happen.
					if(line == null || line.length()==0 || line.indexOf("deviceInfo") == -1){
						logToErrorFile("Info", entity, "User credentials are incorrect (or) No devices are configured");
						return;
					}
					JsonObject jobj = new JsonParser().parse(line)
					.getAsJsonObject();
					JsonElement ele = jobj.get("deviceInfo");
					if(ele != null){
						// deviceInfo may be an array of devices or one device object. Both
						// branches apply the same counting rules.
						if( ele.isJsonArray()){
							JsonArray je = ele.getAsJsonArray();
							for(int i =0;i<je.size();i++){
								jobj = je.get(i).getAsJsonObject();
								String deviceOs = jobj.get("deviceOs").getAsString();
								String deviceModel = jobj.get("deviceModel").getAsString();
								String deviceType = jobj.get("deviceType").getAsString();
								String deviceDetail = jobj.get("deviceDetail").getAsString();
								String deviceName = jobj.get("deviceName").getAsString();
								String isDeviceLocked = jobj.get("isDeviceLocked").getAsString();
								String isDeviceWiped = jobj.get("isDeviceWiped").getAsString();
								String userId = jobj.get("userId").getAsString();
								String isUserOnline = jobj.get("isUserOnline").getAsString();
								String lastAccess = jobj.get("lastAccess").getAsString();
								String devNameVal = deviceOs+"^#^"+deviceModel+"^#^"+
								deviceDetail+"^#^"+deviceName+"^#^"+
								userId+"^#^"+isUserOnline+"^#^"+
								lastAccess;
								HashSet devNameHash = new HashSet();
								devNameHash.add(devNameVal);
								// Counts are kept as strings. The first device of a type stores
								// "1" and later ones store Double text. For example, two phones
								// give "1" and then "2.0". Locked and wiped counts come from set
								// sizes, so two devices with identical joined strings count once
								// there but twice in the total.
								if(deviceTypeHash.containsKey(deviceType)){
									String cnt  = (String)deviceTypeHash.get(deviceType);
									double temp = Double.parseDouble(cnt)+1;
									deviceTypeHash.put(deviceType,temp+"");
									if(isDeviceLocked.equalsIgnoreCase("true")){
										HashSet tempHash = (HashSet)ddlockDevHash.get(deviceType);
										// An empty or absent set is replaced by this device's
										// one-element set. Otherwise the device is added to the
										// existing set.
										if(tempHash != null && tempHash.size()>0){
											tempHash.addAll(devNameHash);
											ddlockDevHash.put(deviceType,tempHash);
										}
										else{
											ddlockDevHash.put(deviceType,devNameHash);
										}
									}
									if(isDeviceWiped.equalsIgnoreCase("true")){
										HashSet tempHash = (HashSet)ddWipeDevHash.get(deviceType);
										if(tempHash != null && tempHash.size()>0){
											tempHash.addAll(devNameHash);
											ddWipeDevHash.put(deviceType,tempHash);
										}
										else{
											ddWipeDevHash.put(deviceType,devNameHash);
										}
									}
								}else{
									deviceTypeHash.put(deviceType,"1");
									if(isDeviceLocked.equalsIgnoreCase("true")){
										ddlockDevHash.put(deviceType,devNameHash);
									}
									if(isDeviceWiped.equalsIgnoreCase("true")){
										
										ddWipeDevHash.put(deviceType,devNameHash);
									}
								}
							}
						}else{
							JsonObject jobj1 = ele.getAsJsonObject();
							String deviceOs = jobj1.get("deviceOs").getAsString();
							String deviceModel = jobj1.get("deviceModel").getAsString();
							String deviceType = jobj1.get("deviceType").getAsString();
							String deviceDetail = jobj1.get("deviceDetail").getAsString();
							String deviceName = jobj1.get("deviceName").getAsString();
							String isDeviceLocked = jobj1.get("isDeviceLocked").getAsString();
							String isDeviceWiped = jobj1.get("isDeviceWiped").getAsString();
							String userId = jobj1.get("userId").getAsString();
							String isUserOnline = jobj1.get("isUserOnline").getAsString();
							String lastAccess = jobj1.get("lastAccess").getAsString();							
							String devNameVal = deviceOs+"^#^"+deviceModel+"^#^"+
							deviceDetail+"^#^"+deviceName+"^#^"+
							userId+"^#^"+isUserOnline+"^#^"+
							lastAccess;
							HashSet devNameHash = new HashSet();
							devNameHash.add(devNameVal);
							if(deviceTypeHash.containsKey(deviceType)){
								String cnt  = (String)deviceTypeHash.get(deviceType);
								double temp = Double.parseDouble(cnt)+1;
								deviceTypeHash.put(deviceType,temp+"");
								if(isDeviceLocked.equalsIgnoreCase("true")){
									HashSet tempHash = (HashSet)ddlockDevHash.get(deviceType);
									if(tempHash != null && tempHash.size()>0){
										tempHash.addAll(devNameHash);
										ddlockDevHash.put(deviceType,tempHash);
									}
									else{
										ddlockDevHash.put(deviceType,devNameHash);
									}
								}
								if(isDeviceWiped.equalsIgnoreCase("true")){
									HashSet tempHash = (HashSet)ddWipeDevHash.get(deviceType);
									if(tempHash != null && tempHash.size()>0){
										tempHash.addAll(devNameHash);
										ddWipeDevHash.put(deviceType,tempHash);
									}
									else{
										ddWipeDevHash.put(deviceType,devNameHash);
									}
								}
							}else{
								deviceTypeHash.put(deviceType,"1");
								if(isDeviceLocked.equalsIgnoreCase("true")){
									ddlockDevHash.put(deviceType,devNameHash);
								}
								if(isDeviceWiped.equalsIgnoreCase("true")){
									ddWipeDevHash.put(deviceType,devNameHash);
								}
							}
						}
					}
				} catch (Exception e) {
					String errStr = EgInstallInfo.getStackTraceAsString(e);
					logToErrorFile("Error", entity, errStr);
				}//device page ends
				// Each type becomes a measure named after the type, with values [total, locked,
				// wiped]. For example, "2.0" with one locked set entry and no wiped set gives
				// [2.0, 1.0, 0.0].
				if(deviceTypeHash != null && deviceTypeHash.size()>0){
					Iterator deviceIter = deviceTypeHash.keySet().iterator();
					while (deviceIter.hasNext()) {
						String deviceType_Name = (String) deviceIter.next();
						String cntVal = (String)deviceTypeHash.get(deviceType_Name);
						double cnt=0;
						if(cntVal !=null && cntVal.length()>0)
							cnt = Double.parseDouble(cntVal);
						double devCnt_Lock =0;
						HashSet tempHash = (HashSet)ddlockDevHash.get(deviceType_Name);
						if(tempHash != null && tempHash.size()>0){
							devCnt_Lock = tempHash.size();
						}
						double devCnt_Wipe =0;
						HashSet tempHash1 = (HashSet)ddWipeDevHash.get(deviceType_Name);
						if(tempHash1 != null && tempHash1.size()>0){
							devCnt_Wipe = tempHash1.size();
						}
						ArrayList valueList = new ArrayList();
						valueList.add(new Double(cnt));
						valueList.add(new Double(devCnt_Lock));
						valueList.add(new Double(devCnt_Wipe));
						addNewMeasure(deviceType_Name,valueList);
					}
				}
			}else{
				logToErrorFile(entity, "Error", "not able to get the info from app controller login url");
				disconnectDev(httpclient);
				return;
			}
			
		} catch (Exception e) {
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errStr);
		}
		finally{
			// Logoff must come before disconnectDev, because shutting down the connection manager
			// leaves the client unable to send requests.
			callLogOff(httpclient,refUrl,host);
			disconnectDev(httpclient);	
		}
		return;
	}
	
	
	/**
	 * Sends a GET to /ControlPoint/Logout on the shared client and discards any exception, so a
	 * failed logoff never stops the disconnect that follows.
	 */
	private void callLogOff(DefaultHttpClient httpclient,
			String refUrl, String host) {
		try{
			String connUrl = loginUrl +"/ControlPoint/Logout";
			HttpGet httpget = new HttpGet(connUrl);
			httpget.setHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			httpget.setHeader("Accept-Encoding","gzip,deflate,sdch");
			httpget.setHeader("Accept-Language","en-GB,en-US;q=0.8,en;q=0.6");
			httpget.setHeader("X-Requested-With","CloudGateway AJAX");
			httpget.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
			httpget.setHeader("Referer", refUrl);
			httpget.setHeader("Connection","keep-alive");
			httpget.setHeader("Host",host);
			HttpResponse response12 = httpclient.execute(httpget);
			response12.getEntity();
		}
		catch(Exception e){
		}
		
	}

	private String getHost(String url) {
		if (url == null || url.length() == 0)
			return "";

		int doubleslash = url.indexOf("//");
		if (doubleslash == -1)
			doubleslash = 0;
		else
			doubleslash += 2;

		int end = url.indexOf('/', doubleslash);
		end = end >= 0 ? end : url.length();

		return url.substring(doubleslash, end);
	}
	/**
	 * A shutdown failure is logged, not thrown, so it cannot escape the finally block in
	 * computeMeasures.
	 */
	public void disconnectDev(DefaultHttpClient httpclient){
		try {
			if(httpclient != null)
				httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			logToErrorFile("Error", entity, "unable to close the connection for app controller Device test");
		}
	}
	@Override
	public void freeTest(){
		// New maps drop every device set from earlier runs, so later drilldowns find nothing until
		// computeMeasures fills them again.
		ddlockDevHash =  new Hashtable();
		ddWipeDevHash =  new Hashtable();
		return;

	}
}
