/*
 * Logs in to a remote management server, fetches its certificate list as JSON, and turns each
 * certificate into two measures: an expired flag and the days left until expiry, keyed by
 * "type:serial". The constructor builds every URL once, from the target host, port, ssl flag and
 * paths read from eg_tests.ini. computeMeasures then runs login, certificate fetch, logout and
 * shutdown on one HttpClient, so cookies set at login are sent with the later requests. For each
 * certificate it also stores a "~!~"-separated detail line in ddCertificateHash, which
 * XMCertificateTest_DD reads by the same key after the run and freeTest empties.
 */
package unnamed;

import com.eg.IniFile;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class XMCertificateTest extends GenericTest
{
	/**
	 * Only "true" or "yes", in any case, switch the URLs to https.
	 */
	String ssl = "";
	String baseUrl = "";	// e.g. http://xenmobile.example:4111
	String loginUrl = "";
	String loginReferer="";
	String certificateUrl = ""; // e.g. http://xenmobile.example:4111/controlpoint/rest/certificate?_=
	String certificateReferer = "";
	String logoutUrl = ""; // e.g. http://xenmobile.example:4111/controlpoint/rest/user/logout?_=
	String Host = "";	// e.g. xenmobile.example:4111
	String userName = "";
	String passWord = "";
	/**
	 * Compared case-insensitively with "true"; when it matches, only certificates whose isActive
	 * field is "true" get measures, though detail lines are still kept for all of them.
	 */
	String ReportOnlyActiveCertificate="false";
	/**
	 * Maps each "type:serial" instance id to that certificate's detail line; filled in
	 * computeMeasures, read by XMCertificateTest_DD, replaced by an empty table in freeTest.
	 */
	Hashtable ddCertificateHash = new Hashtable ();
	
	public XMCertificateTest(String[] parameters) {
		super(parameters);
		setMeasureCount(measureCount);//Set the no of measurements expected.
		isNewDynamicInfoTest = true;
		needAgentlessDD =true;
		
		//get parameters from form
		userName = getValueForParam("user_name");
		// "user_name" takes priority; "username" is read only when "user_name" is missing or
		// empty.
		if(userName == null || userName.equals(""))
			userName = getValueForParam("username");
		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl");
		ReportOnlyActiveCertificate= getValueForParam("report_only_active_certificates");
		
		if (targetHost != null && targetHost.length() > 0) {
			if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
				if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() ==0) { portNo = "4443";}
				baseUrl = "https://" + targetHost + ":" + portNo;
			} else {
				if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() ==0) { portNo = "80";}
				baseUrl = "http://" + targetHost + ":" + portNo;
			}
		}
		
		// if userName or passWord is null, create an error condition
		if ( (userName == null || userName.length() == 0) || (passWord == null || passWord.length() == 0) ) {
			// Returning here leaves every URL field as the empty string.
			logToErrorFile("Error:", entity, "Invalid UserName (or) Password");
			return;
		}
		
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		String loginRefererSub = iniFile.getValue("XenMobile10Fields", "login_referer");
		String loginUrlSub = iniFile.getValue("XenMobile10Fields", "login_url");
		String logoutSub =  iniFile.getValue("XenMobile10Fields", "logout_url");
		String certificateRefererSub = iniFile.getValue("XenMobile10Fields", "referer");
		
		// Each ini value is appended straight after the port, so it must carry its own leading
		// "/"; with no target host, baseUrl stays "" and these are bare paths.
		loginReferer = baseUrl + loginRefererSub;	// Referer Url
		loginUrl = baseUrl + loginUrlSub;	// LOGIN Url
		certificateUrl = baseUrl+"/controlpoint/rest/certificate?_=";
		certificateReferer =baseUrl+certificateRefererSub;
		// Sent as the Host header on the login and logout requests, including any default port
		// filled in above.
		Host = targetHost + ":" + portNo;
		logoutUrl = baseUrl + logoutSub;
	}

	@Override
	public void computeMeasures(Hashtable paramh) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// For https the client is wrapped by WebClientDevWrapper before any request is made.
			if(loginUrl.startsWith("https")) {
				httpClient = WebClientDevWrapper.wrapClient(httpClient);
			}
			HttpPost httppost= new HttpPost(loginUrl);
			//Provide the Http Headers
			httppost.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
			httppost.setHeader("Accept-Encoding","identity");
			httppost.setHeader("Accept-Language", "en-US,en;q=0.");
			httppost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7");
			httppost.setHeader("X-Requested-With", "XMLHttpRequest");
			httppost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			httppost.setHeader("Origin",baseUrl);			 
			httppost.setHeader("Referer", loginReferer);
			httppost.setHeader("Connection", "keep-alive");
			httppost.setHeader("Host", Host);

			//Send the Post Request to LOGIN
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("login", userName));
			nameValuePairs.add(new  BasicNameValuePair("password" , passWord));
			// Credentials are sent as the URL-encoded form fields "login" and "password", matching
			// the Content-Type header set above.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse loginResult = httpClient.execute(httppost);	//Execute the Post Request
			HttpEntity responseEntity =loginResult.getEntity();			//Get the HttpEntity object from the loginResult

			String XML =  EntityUtils.toString(responseEntity);			//Convert HttpEntity to String
			// The login counts as failed when the body is empty or contains "Error report"; the
			// client is then shut down without a logout request.
			if(responseEntity == null || XML == null || XML.length() == 0 || XML.indexOf("Error report") > 0){
				logToErrorFile("Error:", entity, "XenMobile login failed");
				disconnect(httpClient);
				return;
			}
			try{
				long currentTime = System.currentTimeMillis();
				// The current time in milliseconds fills the "_" query parameter, so every request
				// URL differs.
				String certificateReqUrl = certificateUrl + currentTime;
				String responseString="";
				//Send the GET Request to Certificates Page
				
				HttpGet certificateReq = new HttpGet(certificateReqUrl);
				certificateReq.setHeader("Referer",certificateReferer);
				HttpResponse certificateResponse = httpClient.execute(certificateReq);	//Execute the GET Request
				HttpEntity certificateEntity = certificateResponse.getEntity();
				responseString = EntityUtils.toString(certificateEntity);
				
				if(responseString == null || responseString.length() ==0 ){
					logToErrorFile("Error:", entity, "Failed to get Certificate information from XenMobile");
					logout(httpClient);
					disconnect(httpClient);
					return;
				}
				// Logout and shutdown happen before parsing because the whole body is already held
				// in responseString; the finally block below shuts the client down again.
				logout(httpClient);
				disconnect(httpClient);
				JsonParser parser = new JsonParser();
				// The body must be a JSON object; a top-level array makes this cast throw, and the
				// catch below logs it.
				JsonObject jsonObject = (JsonObject)parser.parse(responseString);
				// Without a "result" member, nothing is measured and no detail lines are stored.
				if(jsonObject.has("result")){
					JsonArray resultDetailsJsonArray = jsonObject.get("result").getAsJsonArray();
					if(resultDetailsJsonArray != null){
						for(int i=0; i< resultDetailsJsonArray.size();i++){
							JsonObject certificatesResultJsonObj = resultDetailsJsonArray.get(i).getAsJsonObject();
							
							String issuerName="";
							String subjectName="";
							if(certificatesResultJsonObj.has("certDetails")){
								JsonObject certDetailsJson=certificatesResultJsonObj.get("certDetails").getAsJsonObject();
								if(certDetailsJson.has("issuerName")){
									// toString keeps the JSON quotes around a string value, and
									// nullCheck strips them; empty values become "-".
									issuerName=nullCheck(certDetailsJson.get("issuerName").toString());
								}
								if(certDetailsJson.has("subjectName")){
									subjectName=nullCheck(certDetailsJson.get("subjectName").toString());
								}
							}
							
							String serialNumber ="";
							String description = "";
							if(certificatesResultJsonObj.has("name")){
								// The certificate's "name" field is used as its serial number and
								// forms the second half of the instance id.
								serialNumber = nullCheck(certificatesResultJsonObj.get("name").getAsString());
							}
							if(certificatesResultJsonObj.has("description")){
								description = nullCheck(certificatesResultJsonObj.get("description").getAsString());
							}
							// Every "<" and ">" is removed, so "a <b> c" becomes "a b c".
							description=replace(replace(description, "<", ""), ">", "");
							String validFrom="";
							String validTo="";
							String certiType="";
							String isActive="";
							String privateKey ="";
							if(certificatesResultJsonObj.has("validFrom")){
								validFrom = nullCheck(certificatesResultJsonObj.get("validFrom").getAsString());
							}
							if(certificatesResultJsonObj.has("validTo")){
								validTo = nullCheck(certificatesResultJsonObj.get("validTo").getAsString());
							}
							if(certificatesResultJsonObj.has("type")){
								certiType = nullCheck(certificatesResultJsonObj.get("type").getAsString());
							}
							if(certificatesResultJsonObj.has("isActive")){
								isActive = nullCheck(certificatesResultJsonObj.get("isActive").getAsString());
							}
							if(certificatesResultJsonObj.has("privateKey")){
								privateKey = nullCheck(certificatesResultJsonObj.get("privateKey").getAsString());
							}
							// Known type codes are matched case-insensitively and replaced with
							// display labels; any other code is kept as received, so "ENTITY"
							// becomes "Server" but "custom" stays "custom".
							if(certiType.equalsIgnoreCase("entity")){
								certiType="Server";
							}else if(certiType.equalsIgnoreCase("ca")){
								certiType="Root or Immediate";
							}else if(certiType.equalsIgnoreCase("saml")){
								certiType="SAML";
							}else if(certiType.equalsIgnoreCase("deviceca")){
								certiType="Devices CA";
							}else if(certiType.equalsIgnoreCase("listener")){
								certiType="SSL Listener";
							}else if(certiType.equalsIgnoreCase("chain")){
								certiType="Trusted";
							}
							// For example, type "ca" with name "7A" gives "Root or Immediate:7A".
							// Two certificates with the same label and name share an id, and
							// ddCertificateHash keeps the later line.
							String dynamicinfoId = certiType+":"+serialNumber;

							String activationDate="-";
							String expirationDate="-";
							try{
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
								// "-" means validFrom was missing or empty after nullCheck, and
								// the activation date then stays "-". Otherwise dashes become
								// slashes before the Date(String) constructor parses the text.
								if(!validFrom.equals("-")){
									validFrom=validFrom.replace("-", "/");
									activationDate = simpleDateFormat.format(new Date(validFrom));
								}
								// When validTo was missing, nullCheck gave "-", which becomes "/"
								// here and cannot be parsed. The catch below then drops this
								// certificate, with no measure and no detail line.
								validTo=validTo.replace("-", "/");
								expirationDate = simpleDateFormat.format(new Date(validTo));
								// Six fields in a fixed order, which XMCertificateTest_DD adds as
								// one line: issuer, subject, activation, expiration, description,
								// private key.
								String ddLine = issuerName+"~!~"+subjectName+"~!~"+activationDate+"~!~"+expirationDate+"~!~"+description+"~!~"+privateKey;
								Date expirationDateObj=null;
								// The expiry is reparsed from its MM/dd/yyyy text, so it stands
								// for local midnight of that day, and the difference from now is
								// in milliseconds.
								long timeDiff = simpleDateFormat.parse(expirationDate).getTime()- System.currentTimeMillis();
								// Integer division by 86,400,000 ms truncates toward zero: 36
								// hours left gives 1, 36 hours past gives -1, and anything under a
								// day either way gives 0.
								long numDays = timeDiff / (1000 * 60 * 60 * 24);
								Double expirationInDays = new Long(numDays).doubleValue();
								Double expiredDate = 1.0;
								// A certificate whose expiry midnight has just passed has timeDiff
								// ≤ 0 and is flagged 1.0, even though numDays is 0.
								if (timeDiff > 0) { // certificate not expired
									expiredDate = 0.0;
								}
								ArrayList measures = new ArrayList();
								// The measure order is fixed: the expired flag first, then the day
								// count.
								measures.add(new Double(expiredDate));  // 0 - not expired, 1 - expired
								measures.add(new Double(expirationInDays));
								// The detail line is stored before the active filter, so inactive
								// certificates keep a line even when no measure is added for them.
								ddCertificateHash.put(dynamicinfoId,ddLine);
								if(ReportOnlyActiveCertificate.equalsIgnoreCase("true")){
									if(isActive.equalsIgnoreCase("true")){
										addNewMeasure(dynamicinfoId, measures);
									}
								}else{
									addNewMeasure(dynamicinfoId, measures);
								}
							}catch(Exception e){
							}
						}
					}
				}
			}catch(Exception e){
				// Errors from the fetch or parsing are logged with their stack trace; the outer
				// catch only prints errors from setup and login.
				String stackTrace = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error:", entity, stackTrace);
			}finally{
				disconnect(httpClient);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Replaces every occurrence of lbWord with lpWord by cutting the string at each match, so
	 * ("a\"b\"", "\"", "") gives "ab". lbWord must be non-empty: indexOf("") is always 0, so the
	 * loop would never end.
	 */
	private String replace(String orgString, String lbWord, String lpWord){    
		StringBuffer sb= new StringBuffer();  
		while(orgString.indexOf(lbWord)>-1){   
			sb.append(orgString.substring(0, orgString.indexOf(lbWord))+lpWord);     
			orgString=orgString.substring(orgString.indexOf(lbWord)+lbWord.length(), orgString.length());    
		}      
		// Appends whatever follows the last match; input with no match comes back unchanged.
		if(orgString.length()>0){ sb.append(orgString);  
		}    
		return sb.toString();   
	}

	/**
	 * Ends the server session with a GET whose URL ends in the current millisecond count. The
	 * response body is not read, and a failure is only logged, so callers go on to disconnect
	 * either way.
	 */
	private void logout(DefaultHttpClient httpClient){
		try{
			String logoutReqUrl = logoutUrl + System.currentTimeMillis();
			HttpGet logout = new HttpGet(logoutReqUrl);
			logout.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
			logout.setHeader("Accept-Encoding","gzip, deflate");
			logout.setHeader("Accept-Language", "en-US,en;q=0.5");
			logout.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:36.0) Gecko/20100101 Firefox/36.0/XMAPP7");
			logout.setHeader("X-Requested-With", "XMLHttpRequest");
			logout.setHeader("Host", Host);
			logout.setHeader("Referer", loginReferer);
			HttpResponse logoutRes = httpClient.execute(logout);	//Execute the logout Request
			HttpEntity logoutEntity = logoutRes.getEntity();		//Get the HttpEntity object from the logout response
		}catch(Exception e){
			logToErrorFile("Error:", entity, "Failed to Logout from XenMobile");
		}
	}

	/**
	 * Shuts down the client's connection manager, closing its connections; the client cannot send
	 * requests afterwards, and errors are logged, not thrown.
	 */
	public void disconnect(DefaultHttpClient httpClient){
		try{
			if(httpClient!= null) {
				httpClient.getConnectionManager().shutdown();
			}
		}catch(Exception e){
			logToErrorFile("Error:",entity, "Unable to close the XenMobile connection");
		}
	}
	/**
	 * Maps null or "" to "-" and otherwise removes all double quotes, so "\"CN=x\"" becomes
	 * "CN=x".
	 */
	private String nullCheck(String value){
		if(value == null || value.length() == 0){
			value= "-";
		}else{
			value=replace(value, "\"", "");
		}
		return value;
	}
	
	@Override
	public void freeTest() {
		// Swaps in a fresh table, so XMCertificateTest_DD finds no lines until the next
		// computeMeasures.
		ddCertificateHash = new Hashtable();
	}
}
