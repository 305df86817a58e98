/*
 * Logs in to a device-management web console with Apache HttpClient, fetches pages of its device
 * list, and turns the returned JSON into plain Java tables. The class holds no fields, so the only
 * shared state is the DefaultHttpClient the caller passes to each HTTP method, which carries
 * cookies from the login response to later requests. HitDeviceDetailsPage returns the raw
 * device-list text. getDeviceDetails, getDeviceActions, getDeliveryGroups and getPolicyDetails
 * each re-parse that text through getDevices. Every device is keyed by its IMEI, or by its serial
 * number when the IMEI is absent or empty, with JSON quotes stripped by nullCheck and replace.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class XMBaseTest {

	
	
	/**
	 * Posts the user name and password as an URL-encoded form with login and password fields. It
	 * returns the response body, or null when the body is empty. If anything throws before the
	 * body is read, the stack trace is printed and the empty string is returned instead.
	 */
	@SuppressWarnings("deprecation")
	public String XenMobileLogin(DefaultHttpClient client,String url,String posturl,String userName,String password,String origin,String serverIp) {
		String loginResponse="";
		String postURL = posturl;
		try {
			HttpPost post = new HttpPost(postURL);
			
			post.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
			post.setHeader("Accept-Encoding", "identity");
			post.setHeader("Accept-Language", "en-US,en;q=0.");
			post.setHeader(
					"User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7");
			post.setHeader("X-Requested-With", "XMLHttpRequest");
			post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Origin, Referer and Host come from the caller, so url must be the login page address
			// and serverIp the host the request is sent to.
			post.setHeader("Origin", origin);
			post.setHeader("Referer", url);
			post.setHeader("Connection", "keep-alive");
			post.setHeader("Host", serverIp);
			ArrayList<BasicNameValuePair> postParameters;
			postParameters = new ArrayList<BasicNameValuePair>();
			postParameters.add(new BasicNameValuePair("login", userName));
			postParameters.add(new BasicNameValuePair("password", password));
			post.setEntity(new UrlEncodedFormEntity(postParameters));
			// The client's cookie store keeps any cookies this response sets, so later calls must
			// reuse the same client instance.
			HttpResponse loginPostResponse = client.execute(post);
			

			final HttpEntity loginEntity =  loginPostResponse.getEntity();
			loginResponse= EntityUtils.toString(loginEntity); 
			if (loginEntity != null && loginResponse!=null && loginResponse.length()!=0) {
				return loginResponse;
			}else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return loginResponse;
	}
	
	/**
	 * Requests one page of the device list: start is the offset and limit the page size, sorted by
	 * ID ascending with no search text and no filters. The body comes back trimmed, or as the
	 * empty string if the request or read fails. For example, start 0 and limit 100 asks for the
	 * first hundred devices, and the next page would use start 100.
	 */
	@SuppressWarnings("deprecation")
	public String HitDeviceDetailsPage(DefaultHttpClient client,String url,String referer,String serverIp,int start,int limit) {
		String devicesDetailsResponse="";
		String response="";
		
		try {
			HttpPost post = new HttpPost(url);
			post.setHeader("Host",serverIp);
			post.setHeader("Connection","keep-alive");
			post.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
			post.setHeader(
					"User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7");
			post.setHeader("Accept-Encoding", "identity");
			post.setHeader("Accept-Language", "en-US,en;q=0.8");
			post.setHeader("Referer", referer);
			
			ArrayList<BasicNameValuePair> postParameters;
			postParameters = new ArrayList<BasicNameValuePair>();
			String startVal=String.valueOf(start);
			String limitVal=String.valueOf(limit);
			postParameters.add(new BasicNameValuePair("start",startVal));
			postParameters.add(new BasicNameValuePair("limit", limitVal));
			postParameters.add(new BasicNameValuePair("sortOrder","ASC"));
			postParameters.add(new BasicNameValuePair("sortColumn", "ID"));
			postParameters.add(new BasicNameValuePair("search", ""));
			// enableCount asks the server to report the total match count, which getDevices reads
			// from totalMatchedCount to know how many devices exist beyond this page.
			postParameters.add(new BasicNameValuePair("enableCount", "true"));
			postParameters.add(new BasicNameValuePair("filterIds","[]"));
			
			post.setEntity(new UrlEncodedFormEntity(postParameters));
			
			HttpResponse devicesDetailsPostResponse = client.execute(post);
			final HttpEntity devicesDetailsEntity =  devicesDetailsPostResponse.getEntity();
			response= EntityUtils.toString(devicesDetailsEntity);
			devicesDetailsResponse = response.trim();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return devicesDetailsResponse;
	}
	
	
	/**
	 * Parses the response and navigates result, then deviceFilter, then deviceList. It returns a
	 * two-element list: index 0 is the total match count as a quote-free string, index 1 is the
	 * inner deviceList JsonArray, which may be null. Both elements are added only after every
	 * lookup succeeds. Any parse or navigation failure therefore yields an empty list, which the
	 * callers detect through their size check.
	 */
	public ArrayList getDevices(String responseFromAjexURL){
		ArrayList list=new ArrayList();
		try {
			JsonObject objects = (JsonObject) new JsonParser().parse(responseFromAjexURL);
			JsonObject deviceList=objects.get("result").getAsJsonObject().get("deviceFilter").getAsJsonObject().get("deviceList").getAsJsonObject();
			String totalMatchCount=deviceList.get("totalMatchedCount").toString();
			totalMatchCount=nullCheck(totalMatchCount);
			JsonArray deviceArray= (JsonArray) deviceList.get("deviceList");
			list.add(totalMatchCount);
			list.add(deviceArray);
			
			
		}  catch (Exception e) {
			System.err.println("XMBaseTest-Error occured while getting total device count from XenMobile");
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * Builds one table that maps each device key to a Hashtable of its fields. The same table also
	 * holds a single totalMatchedCount entry, so code iterating it must skip that key. Devices
	 * sharing a key overwrite each other, and two devices with neither IMEI nor serial both land
	 * under "-".
	 */
	public Hashtable getDeviceDetails(String responseFromAjexURL){
		ArrayList deviceDetails=getDevices(responseFromAjexURL);
		Hashtable table=new Hashtable();
		if(deviceDetails!=null && deviceDetails.size()>0){
			table.put("totalMatchedCount", (String)deviceDetails.get(0));
			JsonArray deviceArray=(JsonArray)deviceDetails.get(1);
			if(deviceArray!=null && deviceArray.size()>0){
				Hashtable device;
				
				try {
					int count=deviceArray.size();
					for (int i = 0; i < count; i++) {
						JsonObject jsonObj=(JsonObject) deviceArray.get(i);
						device = new Hashtable();
						String imei=null;
						String active=null;
						String activeSyncId=null;
						String managed=null;
						String lastUser=null;
						String inactivityDays=null;
						String firstConnectionDate=null;
						String lastAuthDate=null;
						String DevPlatform=null;
						String wipeEnabled=null;
						String serialNumber=null;
						String sdCardWipeEnabled=null;
						
						// Gson's toString on a string element keeps the surrounding quotes. Absent
						// fields stay null here and are turned into "-" or unquoted by nullCheck
						// further down.
						if(jsonObj.has("imei")){
							imei=jsonObj.get("imei").toString();
						}
						if(jsonObj.has("active")){
							active=jsonObj.get("active").toString();
						}
						if(jsonObj.has("activesyncid")){
							activeSyncId=jsonObj.get("activesyncid").toString();
						}
						if(jsonObj.has("managed")){
							managed=jsonObj.get("managed").toString();
						}
						if(jsonObj.has("lastUser")){
							// lastUser is expected to be an object holding displayName, and only
							// that name is kept.
							JsonObject lastuserObj=(JsonObject) jsonObj.get("lastUser");
							lastUser=lastuserObj.get("displayName").toString();
						}
						if(jsonObj.has("inactivityDays")){
							inactivityDays=jsonObj.get("inactivityDays").toString();
						}
						if(jsonObj.has("firstConnectionDate")){
							firstConnectionDate=jsonObj.get("firstConnectionDate").toString();
						}
						if(jsonObj.has("lastAuthDate")){
							lastAuthDate=jsonObj.get("lastAuthDate").toString();
						}
						if(jsonObj.has("platform")){
							DevPlatform=jsonObj.get("platform").toString();
						}
						if(jsonObj.has("wipeEnabled")){
							wipeEnabled=jsonObj.get("wipeEnabled").toString();
						}
						if(jsonObj.has("serialNumber")){
							serialNumber=jsonObj.get("serialNumber").toString();
						}
						if(jsonObj.has("sdCardWipeEnabled")){
							sdCardWipeEnabled=jsonObj.get("sdCardWipeEnabled").toString();
						}
						
						String imeKey=nullCheck(imei);
						String seriKey=nullCheck(serialNumber);
						// For example, with no imei and a serialNumber of "ABC123", imeKey becomes
						// ABC123, and both the imei and serialNumber entries hold that value.
						if(imeKey.equals("-")){
							imeKey=seriKey;
						}
						device.put("imei", imeKey);
						// Every value goes through nullCheck before being stored, which also keeps
						// nulls out of the Hashtable, since a Hashtable rejects null values.
						device.put("active", nullCheck(active));
						device.put("activesyncid", nullCheck(activeSyncId));
						device.put("managed", nullCheck(managed));
						device.put("lastUser", nullCheck(lastUser));
						device.put("inactivityDays", nullCheck(inactivityDays));
						device.put("firstConnectionDate", nullCheck(firstConnectionDate));
						device.put("lastAuthDate", nullCheck(lastAuthDate));
						device.put("DevPlatform", nullCheck(DevPlatform));
						device.put("wipeEnabled", nullCheck(wipeEnabled));
						device.put("sdCardWipeEnabled", nullCheck(sdCardWipeEnabled));
						device.put("serialNumber", seriKey);
						
						// Each device must carry propertyList.property. Otherwise the exception
						// ends the loop, and devices already added stay in the returned table.
						JsonObject propertyObject=jsonObj.get("propertyList").getAsJsonObject();
						JsonArray propertJsonArray=(JsonArray) propertyObject.get("property");
						int size=propertJsonArray.size();
						for (int j = 0; j < size; j++) {
							JsonObject property=(JsonObject) propertJsonArray.get(j);
							String displayName = property.get("displayName").toString();
							String value = property.get("value").toString();
							displayName=replace(displayName, "\"", "");
							value=nullCheck(value);
							// Properties are added after the fixed fields, so a property whose
							// display name matches a fixed key such as active replaces that
							// field's value.
							device.put(displayName, value);
						}
						table.put(imeKey, device);
						device=null;
					}
				} catch (Exception e) {
					System.err.println("XMBaseTest-Error occured while getting device details from XenMobile");
					e.printStackTrace();
				}
			}
		}
		
		return table;
	}
	
	/**
	 * Groups device actions by actionType. Each entry is a list of four-item lists holding the
	 * device key, doneTime, askedTime and failedTime. Devices without deviceActions or
	 * deviceAction are skipped. Times and actionType are not passed through nullCheck, so they
	 * keep their JSON quotes, and a missing time stays "-".
	 */
	public Hashtable getDeviceActions(String HitURLResponse){
		ArrayList deviceDetails=getDevices(HitURLResponse);
		ArrayList deviceActions;
		Hashtable deviceAction=new Hashtable();
		if(deviceDetails!=null && deviceDetails.size()>0){
			JsonArray deviceArray=(JsonArray)deviceDetails.get(1);
			if(deviceArray!=null && deviceArray.size()>0){
				try {
					int count=deviceArray.size();
					for (int i = 0; i < count; i++) {
						JsonObject jsonObj=(JsonObject) deviceArray.get(i);
						String imei=null;
						String serialNumber=null;
						String seriKey;
						String imeKey;
						if(jsonObj.has("deviceActions")){
							if(jsonObj.has("imei")){
								imei=jsonObj.get("imei").toString();
							}
							if(jsonObj.has("serialNumber")){
								serialNumber=jsonObj.get("serialNumber").toString();
							}
							imeKey=nullCheck(imei);
							seriKey=nullCheck(serialNumber);
							if(imeKey.equals("-")){
								imeKey=seriKey;
							}
							JsonObject deviceActionObj=(JsonObject) jsonObj.get("deviceActions");
							if(deviceActionObj.has("deviceAction")){
								String doneTime;
								String askedTime;
								String failedTime;
								// actionType is reset to "" only once per device. An action with
								// no actionType is therefore filed under the previous action's
								// type for the same device, or under "" if it is the first.
								String actionType="" ;
								JsonArray actionArray=(JsonArray) deviceActionObj.get("deviceAction");
								if(actionArray!=null && actionArray.size()>0){
										for (int j = 0; j < actionArray.size(); j++) {
											
											 doneTime="-";
										     askedTime="-";
											 failedTime="-";
											 JsonObject actionsObj=actionArray.get(j).getAsJsonObject();
											if(actionsObj.has("actionType")){
												actionType=actionsObj.get("actionType").toString();
											}
											if(actionsObj.has("doneTime")){
												doneTime=actionsObj.get("doneTime").toString();
											}
											if(actionsObj.has("askedTime")){
												askedTime=actionsObj.get("askedTime").toString();
											}
											if(actionsObj.has("failedTime")){
												failedTime=actionsObj.get("failedTime").toString();
											}
												deviceActions=new ArrayList();
												deviceActions.add(imeKey);
												deviceActions.add(doneTime);
												deviceActions.add(askedTime);
												deviceActions.add(failedTime);
												
											ArrayList duplicatedAction=(ArrayList) deviceAction.get(actionType);
											// Lists are only ever created holding one entry, so an
											// existing list is never empty and the size test only
											// separates first use from later use.
											if(duplicatedAction!=null && duplicatedAction.size()>0){
												duplicatedAction.add(deviceActions);
											}else{
												ArrayList actions=new ArrayList();
												actions.add(deviceActions);
												deviceAction.put(actionType, actions);
											}
										}	
								}
							}
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return deviceAction;
	}
	
	/**
	 * Produces delivery group name mapped to status, which is mapped to the list of device keys.
	 * For example, a device ABC123 in group Sales with status "successful" ends up in Sales, then
	 * SUCCESS, then [ABC123]. Every device must carry deliveryGroupList.deliveryGroup, or the
	 * exception stops processing of the remaining devices and the groups gathered so far are
	 * returned.
	 */
	public Hashtable getDeliveryGroups(String HitURLResponse){
		ArrayList deviceDetails=getDevices(HitURLResponse);
		Hashtable devlieryGroups=new Hashtable();
		if(deviceDetails!=null && deviceDetails.size()>0){
			JsonArray deviceArray=(JsonArray)deviceDetails.get(1);
			if(deviceArray!=null && deviceArray.size()>0){
				int size=deviceArray.size();
				String imei;
				String serialNumber;
				String DevKey;
				String seriKey;
				try {
					for (int i = 0; i < size; i++) {
						// imei and serialNumber are reset for each device so one device's values
						// never carry into the next device's key.
						imei=null;
						serialNumber=null;
						JsonObject object=(JsonObject) deviceArray.get(i);
						if(object.has("imei")){
							imei=object.get("imei").toString();
						}
						if(object.has("serialNumber")){
							serialNumber=object.get("serialNumber").toString();
						}
						DevKey=nullCheck(imei);
						seriKey=nullCheck(serialNumber);
						if(DevKey.equals("-")){
							DevKey=seriKey;
						}
						
						JsonArray deliveryGroupList=object.get("deliveryGroupList").getAsJsonObject().get("deliveryGroup").getAsJsonArray();
						int count=deliveryGroupList.size();
						for (int j = 0; j < count; j++) {
							JsonObject group=(JsonObject) deliveryGroupList.get(j);
							String name=nullCheck(group.get("name").toString());
							String status=nullCheck(group.get("status").toString());
							// Synonyms are folded into PENDING, SUCCESS or FAILED regardless of
							// case. Any other status is kept as sent, minus its quotes, and forms
							// its own bucket.
							if(status.equalsIgnoreCase("PENDING")){
								status="PENDING";
							}else if(status.equalsIgnoreCase("SUCCESS") || status.equalsIgnoreCase("SUCCESSFUL") || status.equalsIgnoreCase("SUCCEEDED")){
								status="SUCCESS";
							}else if(status.equalsIgnoreCase("FAILURE") || status.equalsIgnoreCase("FAILED") || status.equalsIgnoreCase("FAIL")){
								status="FAILED";
							}
							ArrayList deviceList=null;
							// The group name is the outer key, so the same group seen on different
							// devices accumulates every device key under the matching status.
							Hashtable hashtable=(Hashtable) devlieryGroups.get(name);
							if(hashtable!=null && hashtable.size()>0){
								ArrayList devList=(ArrayList) hashtable.get(status);
								if(devList!=null && devList.size()>=0){
									devList.add(DevKey);
									hashtable.put(status,devList);
								}else{
									devList=new ArrayList();
									devList.add(DevKey);
									hashtable.put(status,devList);
								}
							}else{
								hashtable=new Hashtable();
								deviceList=new ArrayList();
								deviceList.add(DevKey);
								hashtable.put(status, deviceList);
								devlieryGroups.put(name, hashtable);
							}
						}
					}
					
				} catch (Exception e) {
					System.err.println("XMBaseTest-Error occured while getting delivery groups from XenMobile");
					e.printStackTrace();
				}
			}
		}
		
		return devlieryGroups;
	}
	
	/**
	 * Produces "resourceTypeLabel!name" mapped to status, which is mapped to the list of device
	 * keys. Status synonyms are folded the same way as for delivery groups. Each device needs a
	 * policies array and each policy needs resourceTypeLabel, name and status. A missing one
	 * throws and ends processing, and the entries gathered so far are returned.
	 */
	public Hashtable getPolicyDetails(String HitURLResponse){
		ArrayList deviceDetails=getDevices(HitURLResponse);
		Hashtable policies=new Hashtable();
		if(deviceDetails!=null && deviceDetails.size()>0){
			JsonArray deviceArray=(JsonArray)deviceDetails.get(1);
			if(deviceArray!=null && deviceArray.size()>0){
				String DevKey;
				String seriKey;
				try {
					int size=deviceArray.size();
					for (int i = 0; i < size; i++) {
						JsonObject object=(JsonObject) deviceArray.get(i);
						String imei=null;
						String serialNumber=null;
						if(object.has("imei")){
							imei=object.get("imei").toString();
						}
						if(object.has("serialNumber")){
							serialNumber=object.get("serialNumber").toString();
						}
						DevKey=nullCheck(imei);
						seriKey=nullCheck(serialNumber);
						if(DevKey.equals("-")){
							DevKey=seriKey;
						}
						JsonArray policyArray=(JsonArray) object.get("policies");
						int count=policyArray.size();
						for (int j = 0; j < count; j++) {
							JsonObject policyObject =(JsonObject)policyArray.get(j);
							String resourceTypeLabel=nullCheck(policyObject.get("resourceTypeLabel").toString());
							String policyName=nullCheck(policyObject.get("name").toString());
							String status =nullCheck(policyObject.get("status").toString());
							
							if(status.equalsIgnoreCase("PENDING")){
								status="PENDING";
							}else if(status.equalsIgnoreCase("SUCCESS") || status.equalsIgnoreCase("SUCCESSFUL") || status.equalsIgnoreCase("SUCCEEDED")){
								status="SUCCESS";
							}else if(status.equalsIgnoreCase("FAILURE") || status.equalsIgnoreCase("FAILED") || status.equalsIgnoreCase("FAIL")){
								status="FAILED";
							}
							Hashtable policyTypeDeatils;
							// Joining the label and the name with "!" keeps same-named policies of
							// different resource types apart. For example, a Passcode policy named
							// Default becomes Passcode!Default.
							String policyPlusName=resourceTypeLabel + "!" + policyName;
							 policyTypeDeatils=(Hashtable) policies.get(policyPlusName);
							 ArrayList mappedDevicesList=null;
							if(policyTypeDeatils!=null && policyTypeDeatils.size()>0){
								mappedDevicesList=(ArrayList) policyTypeDeatils.get(status);
								if(mappedDevicesList!=null && mappedDevicesList.size()>=0){
									// The existing list is already stored in the status table, so
									// adding to it is enough and no put is needed.
									mappedDevicesList.add(DevKey);
								}else{
									mappedDevicesList=new ArrayList();
									mappedDevicesList.add(DevKey);
									policyTypeDeatils.put(status, mappedDevicesList);
								}
							}else{
								policyTypeDeatils=new Hashtable();
								mappedDevicesList=new ArrayList();
								mappedDevicesList.add(DevKey);
								policyTypeDeatils.put(status, mappedDevicesList);
								policies.put(policyPlusName, policyTypeDeatils);
							}
							
						}
					}
				} catch (Exception e) {
					System.err.println("XMBaseTest-Error occured while getting policy details from XenMobile");
					e.printStackTrace();
				}
			}
		}
		
		return policies;
	}

	/**
	 * Maps null or empty input to "-", otherwise removes every double quote. The "-" marker is
	 * what the key logic tests to fall back from IMEI to serial number.
	 */
	private String nullCheck(String str){
		if(str==null || str.length()==0){
			str="-";
		}else{
			str=replace(str, "\"", "");
		}
		return str;
	}
	
	/**
	 * Removes each occurrence of pattern from the front of str in turn: the text before the match
	 * is appended together with the replacement, and str is cut to what follows the match. For
	 * example, with pattern a quote and an empty replacement, "abc" in quotes gives "" then abc,
	 * with nothing left, so the result is abc. s stays 0 because str itself is shortened on every
	 * pass.
	 */
	private String replace(String str, String pattern, String replace) {
	      int s = 0;
	      int e = 0;
	      StringBuffer result = new StringBuffer();
	      while ((e = str.indexOf(pattern)) >-1 ){
	              result.append(str.substring(s, e)+replace);
	              str = str.substring(e + pattern.length(), str.length());
	      }
	      if(str.length()>0){
	    	  result.append(str);
	      }
	      return result.toString();
	    }
	
	
	@SuppressWarnings("deprecation")
	public void logout(DefaultHttpClient client, String ipOnly,String implicitLogout,String asyncModeUrl) {
		// The current time in milliseconds is appended directly to implicitLogout, so that string
		// must end where a value belongs, such as after an equals sign, and each logout URL
		// differs.
		String logoutUrl = implicitLogout+ System.currentTimeMillis();
		try {
			HttpGet get = new HttpGet(logoutUrl);
			get.setHeader("Accept",
					"application/json, text/javascript, */*; q=0.01");
			get.setHeader("Accept-Encoding", "gzip, deflate");
			get.setHeader("Accept-Language", "en-US,en;q=0.5");
			get.setHeader("User-Agent",
					"Mozilla/5.0 (Windows NT 5.1; rv:36.0) Gecko/20100101 Firefox/36.0/XMAPP7");
			get.setHeader("X-Requested-With", "XMLHttpRequest");
			get.setHeader("Host", ipOnly);
			get.setHeader("Referer", asyncModeUrl);
			// The response is neither read nor checked. A failure prints only the message, without
			// a stack trace, and the caller is not told.
			client.execute(get);
		} catch (Exception e) {
			System.err.println("XMBaseTest-Failed to Logout from XenMobile");
		}
	}
	
	/**
	 * Shuts down the client's connection manager, which closes its pooled connections, so the
	 * client must not be used afterward. A null client is ignored, and any error is reported only
	 * on standard error.
	 */
	@SuppressWarnings("deprecation")
	public void disconnect(DefaultHttpClient client)
	{		
		try {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}

		} catch (Exception ee) {
			System.err.println("XMBaseTest-Unable to disconnect the XenMobile client");
		}
	}
}
