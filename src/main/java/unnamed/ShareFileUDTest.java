/*
 * Runs a scripted check of a ShareFile account over its REST API and reports a status and an
 * elapsed time for three operations: upload, download and delete. The constructor reads the
 * account, SSL and proxy parameters, loads the client id and secret from an INI file, and makes
 * sure a small local text file exists to upload. computeMeasures then gets an OAuth password-grant
 * token, resolves the target folder to an item id, uploads the text file into it, downloads that
 * item, looks up the uploaded file's id by name and deletes it. All helpers share the connection,
 * httpsConn, reader and proxy fields, so calls must run one at a time, and each request replaces
 * the connection left by the one before. Every helper picks HttpsURLConnection or
 * HttpURLConnection from the scheme at the start of its URL.
 */
package unnamed;

import com.eg.IniFile;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/*********************************************************
** This class is an implementation test for a         ****
** user defined test to verify the  ShareFile service ****
**********************************************************
**/

public class ShareFileUDTest extends GenericTest{
	
	public String subdomain = "";
	public String subdomainStr = "";
	public String username = "";
	public String password = "";
	public String clientId = "";
	public String clientSecret = "" ;
	/**
	 * Scheme plus the full targetHost, used only to reach the /oauth/token endpoint; stays "" when
	 * targetHost is empty.
	 */
	public String hostname = "" ;
	/**
	 * "true" or "yes" in any case selects https; any other value, including null, selects http.
	 */
	String ssl = "true" ;
	
	//below parameter are used for file upload/ download and other stuff  
	String pathToUpload  = "";
	/**
	 * Absolute path of the local text file that is uploaded; fileName is derived from it in the
	 * constructor.
	 */
	String uploadFrom = "";
	/**
	 * Local file the download is written to; any existing file at this path is overwritten on each
	 * run.
	 */
	String downloadPath = "";
	/**
	 * Last path segment of uploadFrom, for example "ShareFileUD.txt"; matched against the FileName
	 * values in the folder listing to find the id to delete.
	 */
	String fileName = "";
	
	/**
	 * Shared by every http request; disconnect() closes whichever of these three fields is set.
	 */
	private HttpURLConnection connection = null ;
	private HttpsURLConnection httpsConn = null ;
	private BufferedReader reader = null ;
	/**
	 * Stays null when no proxy host is configured, in which case each connection opens directly.
	 */
	private Proxy proxy = null;
	
	/**
	* getToken() method gets the access token from the json object 
	* @param responseObj
	* @return String Accesstoken
	*/
	public String getToken(JsonObject responseObj){
		// Returns "" when there is no response object, so callers treat that the same as a missing
		// token.
		String token = "";
		
		if(responseObj != null) {
			token = responseObj.get("access_token").getAsString();			
		}
		return token;
		
	}//getToken
	
	/**
	 * creates the proxy used for the connections from the given proxy details
	 * @param proUrl
	 * @param port
	 * @param userName
	 * @param password
	 */
	public void setProxyDetails(String proUrl , String port , String userName , String password) {
		try {
			// An empty host or the word "none" means no proxy, and proxy keeps its null value.
			if(proUrl != null && !(proUrl.equals(""))  && !(proUrl.equals("none"))){
				final String proxyUsr = userName ;
				final String proxyPass = password ;
				// Credentials are registered only when both username and password are non-empty
				// and not "none"; otherwise the proxy is used without authentication.
				if((!(userName.equals("")) ) &&(!(userName.equals("none")) )){
					if((!password.equals("") ) && (!password.equals("none")) ){
						// Authenticator.setDefault is JVM-wide; these proxy credentials are offered
						// only to a proxy challenge from this proxy's host and port.
						Authenticator.setDefault(new Authenticator() {
							@Override
							public PasswordAuthentication getPasswordAuthentication(){
								if (getRequestorType() != RequestorType.PROXY || !proUrl.equalsIgnoreCase(getRequestingHost())
										|| !port.equals(String.valueOf(getRequestingPort())))
									return null;
								return new PasswordAuthentication(proxyUsr, proxyPass.toCharArray());
							}//getpasswordauthentication()
						});//authenticator
					}//if
				}//if
				// Integer.parseInt throws on a non-numeric port; the catch below logs it and proxy
				// stays null, so later requests go direct.
				proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proUrl, Integer.parseInt(port)));
			}//if
		} catch (Exception e) {
			logToErrorFile(entity, "Error", "ShareFileUDTest - Exception Occured in setProxyDetails - " + e);
		}
	}//setProxyDetails
	
	/**
	 * ShareFileUDTest class constructor
	 * @param args
	 */
	public ShareFileUDTest(String args[]) {
		// The parent constructor parses args and supplies targetHost, entity and getValueForParam
		// used below.
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		//first read the mandatory parameters
		username = getValueForParam("emailID");
		password = getValueForParam("password");
		ssl = getValueForParam("ssl");
		//to create the proxy object with proxy details
		String proxyHost = getValueForParam("proxy_Host");
		String proxyPort = getValueForParam("proxy_Port");
		String proxyUsername = getValueForParam("proxy_Username");
		String proxyPassword = getValueForParam("proxy_Password");
		setProxyDetails(proxyHost, proxyPort, proxyUsername, proxyPassword);
		
		//here we get the subdomain from the targetHost
		int index = targetHost.indexOf(".");
		if(index > 0){
			subdomainStr = targetHost.substring(0,index);
		}
		else{
			subdomainStr = targetHost;
		}
		if(targetHost != null && targetHost.length() > 0) {
			if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))){
				//preparing hostname as a combination of http protocol and targethost 
				hostname = "https://"+targetHost;
				subdomain = "https://"+subdomainStr ;
			} else{
				hostname = "http://"+targetHost ;
				subdomain = "http://"+subdomainStr ;
			}
		}//if
		// Client id and secret come from section SHAREFILEIDS of eg_tests.ini under the install
		// directory; when they are missing the error is only logged and construction goes on.
		IniFile file = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		clientId = file.getValue("SHAREFILEIDS", "clientID");
		clientSecret = file.getValue("SHAREFILEIDS", "secretID");
		if(clientId == null || clientId.length() == 0 || clientSecret == null || clientSecret.length() == 0){
			logToErrorFile(entity, "Error", "You are not give your client id and secreat in eg_tests file" );
		}//if
		
		String eGurkha_lib_dir = EgInstallInfo.getInstallDir() + "/lib";
		// Fixed local paths under the install lib directory, so every run uploads the same file
		// and overwrites the same download target.
		uploadFrom = eGurkha_lib_dir+"/"+"ShareFileUD"+".txt";
		downloadPath = eGurkha_lib_dir+"/"+"abc"+".zip";
		File file2 = new File(uploadFrom);
		// The upload file is created only when absent, with one line of text, so a run always has
		// something to send.
		if(!file2.exists()){
			try{
				// FileWriter in append mode; this only matters if the file appears between the
				// exists check and this write.
				BufferedWriter bw = new BufferedWriter(new FileWriter(new File(uploadFrom),true));
				bw.write("This temp file is used in ShareFile upload/ download operation");
				bw.newLine();
				bw.close();
			}//try
			catch(Exception e){
				logToErrorFile(entity, "Error", "we are unable to create file in the eGurkha lib directory");
			}//catch
		}	
		// Missing credentials are only logged; authenticate will then fail and computeMeasures
		// adds no measures.
		if(username == null || username.length() == 0 || password == null || password.length() == 0 ){
			logToErrorFile(entity, "Error", "You are not enter username and password");
		}//if
		
		//the folder in the sharefile account into which the file is uploaded
		pathToUpload = getValueForParam("path_to_upload");
		if(pathToUpload == null || pathToUpload.length() == 0){
			logToErrorFile(entity, "Error", "You didnt mention the proper file path to upload into sharefile account");
		}
		
		if(uploadFrom != null){
			uploadFrom = uploadFrom.trim();
			if(uploadFrom.length()>0){
				// uploadFrom is built with '/', so that separator is tried first; the backslash
				// search runs only when there is no '/'. For ".../lib/ShareFileUD.txt" fileName
				// becomes "ShareFileUD.txt".
				index = uploadFrom.lastIndexOf('/');
				if(index<0){
					index = uploadFrom.lastIndexOf("\\");
				}
				if(index>0){
					fileName = uploadFrom.substring(index + 1);
				}else{
					fileName = uploadFrom;
				}
			}
		}
	}//ShareFileUDTest
	
	/**
	 * creats measures
	 */
	public void computeMeasures(Hashtable measures) {
		try {
			//first get the token for the authentication process 
			String accessToken = authenticate(hostname, clientId, clientSecret, username, password);
			// With no token nothing is measured and no measure row is added for this run.
			if (accessToken == null || accessToken.length()==0){
				logToErrorFile("Error",entity, "unable to validate your sharefile account");
			}else
			{
				String Id = getItemID(accessToken);
				// Six values in fixed order: upload status and seconds, download status and
				// seconds, delete status and seconds. Status 1 means success; status 2 is paired
				// with time -5 on failure.
				ArrayList<Double> measureData = new ArrayList<Double>();
				// Without a folder item id the whole run is skipped, so a partial row is never
				// added.
				if (Id != null && Id.length() > 0){
					// Upload the File
					long uploadStartTime = System.currentTimeMillis();
					if(uploadToShareFile(accessToken, Id, uploadFrom)){
						long uploadEndTime = System.currentTimeMillis();
						// The subtraction and the division are long arithmetic, so the time is
						// truncated to whole seconds: 2500 ms gives 2, stored as 2.0.
						double uploadScriptRunTime = (uploadEndTime - uploadStartTime)/1000;
						measureData.add(new Double(1));
						measureData.add(new Double(uploadScriptRunTime));
					}//if
					else{
						measureData.add(new Double(2));
						measureData.add(new Double(-5));
					}//else
					
					//now download the item from the sharefile account
					long downloadStartTime = System.currentTimeMillis();
					// Downloads the folder item found by getItemID, not only the uploaded file,
					// into downloadPath.
					if(downloadItem(accessToken, Id, downloadPath)){
						double downloadEndTime = (System.currentTimeMillis() - downloadStartTime)/1000;
						measureData.add(new Double(1));
						measureData.add(new Double(downloadEndTime));
					}else{
						measureData.add(new Double(2));
						measureData.add(new Double(-5));
					}//else
					
					//delete the file from the sharefile account
					//before deletion get the name id relation in the form of hashtable from the sharefile 
					Hashtable<String, String> idNameHash = getFileNameAndIdHash(accessToken,Id);
					String fileNameId ="";
					if(idNameHash!= null && idNameHash.size()>0){
						// Get returns null when fileName is not in the listing; when the table is
						// empty or null the id stays "".
						fileNameId = idNameHash.get(fileName);
					}//if
					
					long deleteStartTime = System.currentTimeMillis();
					// deleteItem counts any completed request as success, so the status here
					// reflects reaching the server, not the HTTP result.
					if(deleteItem(accessToken, fileNameId)){
						double deleteEndTime = (System.currentTimeMillis() - deleteStartTime)/1000;
						measureData.add(new Double(1));
						measureData.add(new Double(deleteEndTime));
					}//if 
					else{
						measureData.add(new Double(2));
						measureData.add(new Double(-5));
					}//else
					
					// Only reached after all three steps, so the row always holds exactly six
					// values.
					addNewMeasure(measureData);
				}
			}
		} catch (Exception e) {
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);	
			logToErrorFile("Error",entity, stacktrace);
		}
	}//computeMeasures()
	
	/**
	 *this method is used to validate the sharefile account  
	 * @param hostname
	 * @param clientId
	 * @param clientSecret
	 * @param username
	 * @param password
	 * @return String accesstoken
	 */
	private String authenticate(String hostname , String clientId , String clientSecret , String username, String password){
		String accessToken = "";
		String connectionUrl = "";
		StringBuilder query = null;
		try{
			connectionUrl = hostname + "/oauth/token";
			URL url = new URL(connectionUrl);
			// Form fields for the OAuth password grant; HashMap order decides the order of the
			// pairs, which form decoding does not depend on.
			Map<String,String> parameters = new HashMap<String, String>();
			query = new StringBuilder();
			parameters.put("grant_type", "password");
			parameters.put("client_id", clientId);
			parameters.put("client_secret", clientSecret);
			parameters.put("username", username);
			parameters.put("password", password);				

			for (String key : parameters.keySet()) {
				// Each value is URL-encoded as UTF-8; a null value makes toString throw, and the
				// outer catch then returns "".
				String value = URLEncoder.encode(parameters.get(key).toString(), "UTF-8");
				String parameter = key + "=" + value;
				query.append(parameter + "&");
			}
			// Drops the trailing '&' left by the loop, so "a=1&b=2&" becomes "a=1&b=2".
			query.deleteCharAt(query.length() - 1);
			String responseStr = null ;
			if(connectionUrl.startsWith("https")){
				// Installs a fresh default TLS socket factory before the https connection is
				// opened.
				enableSSL();
				// Failures while opening or writing are ignored here; the getInputStream call
				// below runs anyway and fails, which ends in the outer catch.
				try{
					if(proxy != null){
						httpsConn = (HttpsURLConnection) url.openConnection(proxy);
					}else{
						httpsConn = (HttpsURLConnection) url.openConnection();
					}//else
					httpsConn.setRequestMethod("POST");
					httpsConn.addRequestProperty("Content-Type","application/x-www-form-urlencoded");
					httpsConn.setDoOutput(true);
					httpsConn.connect();
					// getting query byte 
					byte data[] = query.toString().getBytes();
					// write data into connection 
					httpsConn.getOutputStream().write(data);
				}catch(Exception e){
				}
				// HttpURLConnection.getInputStream throws for statuses of 400 and above, so
				// rejected credentials normally end in the outer catch rather than in the else
				// branch below.
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpsConn.getInputStream()));
				String line ="";
				StringBuilder sb = new StringBuilder();
				while((line = reader.readLine()) != null){
					sb.append(line);;
				}//while
				try{
					reader.close();
				}catch(Exception e){}
				// Only status 200 yields a token; other success codes such as 201 leave
				// accessToken empty.
				if (httpsConn.getResponseCode() == 200) {
					responseStr = sb.toString(); //capturing values returned from ShareFile
					JsonParser parser  = new JsonParser();
					// The cast throws if the body is not a JSON object, which the outer catch
					// turns into an empty token.
					JsonObject responseObj = (JsonObject) parser.parse(responseStr);
					String token = getToken(responseObj);
					if(token!= null && token.length()>0){
						accessToken = token;
					}//if
				}//if
				else{
					accessToken = "";
				}//else
			}//if
			else{
				// Same request as the https branch over plain http, stored in the connection field
				// instead of httpsConn.
				try{
					if(proxy != null){
						connection = (HttpURLConnection) url.openConnection(proxy);
					}else{
						connection = (HttpURLConnection) url.openConnection();
					}//else
					connection.setRequestMethod("POST");
					connection.addRequestProperty("Content-Type","application/x-www-form-urlencoded");
					connection.setDoOutput(true);
					connection.connect();
					// getting query byte 
					byte data[] = query.toString().getBytes();
					// write data into connection 
					connection.getOutputStream().write(data);
				}catch(Exception e){
				}
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String line ="";
				StringBuilder sb = new StringBuilder();
				while((line = reader.readLine()) != null){
					sb.append(line);;
				}//while
				try{
					reader.close();
				}catch(Exception e){}
				if (connection.getResponseCode() == 200) {
					responseStr = sb.toString(); //capturing values returned from ShareFile
					JsonParser parser  = new JsonParser();
					JsonObject responseObj = (JsonObject) parser.parse(responseStr);
					String token = getToken(responseObj);
					if(token!= null && token.length()>0){
						accessToken = token;
					}//if
				}//if
				else{
					accessToken = "";
				}//else
			}
		}catch(Exception e){
			accessToken = "";
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);	
			logToErrorFile("Error",entity, stacktrace);
		}
		return accessToken;
	}//authenticate()
	
	/**
	 * Adds an OAuth bearer header; every authenticated API call in this class goes through this
	 * method or its https twin.
	 */
	public static void addAuthorizationHeader(HttpURLConnection connection, String token){
		connection.addRequestProperty("Authorization", "Bearer " + token);
	}//addAuthorizationHeader
	  
	/**
	 * HttpsURLConnection is a subclass of HttpURLConnection, so either method adds the same
	 * header.
	 */
	public static void addAuthorizationHeaderForHttps(HttpsURLConnection connection,String token){
		connection.addRequestProperty("Authorization", "Bearer " + token);
	}
	  
	/**
	* getItemID() method gets the id for perticular directory to upload the file from 
	*/
	private String getItemID(String accessToken){
		String response = "";
		String itemId = "";
		try{
			// The first call lists the account's root item; its "Id" is the base for the path
			// lookup that follows.
			String urlStr = subdomain + ".sf-api.com/sf/v3/Items";
			response = getConnectionStringFromUrl(urlStr, accessToken);
			JsonParser parser = new JsonParser();
			
			if(response != null && response.length()>0){
				
				JsonObject responseObj = (JsonObject)parser.parse(response);
				if(responseObj != null){

					String id = responseObj.get("Id").getAsString();
					// The configured folder is wrapped in slashes and appended to the query
					// unencoded: "Reports" becomes "/Reports/".
					String pathToGet = "/" +pathToUpload+ "/";
					String url = subdomain + ".sf-api.com/sf/v3/Items("+id+")/ByPath?path="+pathToGet;
					// getConnectionStringFromUrl returns null on a non-200 status and "" on an
					// exception; either makes the parse below fail, which is caught and returns
					// "".
					response = getConnectionStringFromUrl(url, accessToken);
					// Gets JsonObject for the json string
					responseObj = (JsonObject)parser.parse(response);
					String uploadURL = responseObj.get("url").getAsString();
					//cutting the url to get item id to upload, download, and delete the file from sharefile account
					itemId = uploadURL.substring(uploadURL.indexOf("(")+1, uploadURL.lastIndexOf(")"));
				}//if
			}//if 
		}catch(Exception e){
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);	
			logToErrorFile("Error",entity, stacktrace);
		}
		return itemId;
	}//getItemID
	
	/**
	* uploadToShareFile() method uploads a file from the machine to ShareFile
	* @param String Accesstoken 
	* @return boolean based on the result 
	*/
	private boolean uploadToShareFile(String accessToken , String id , String fileToUpload){
		boolean returnValue = false;
		try{
			// A GET on items(id)/Upload returns JSON whose ChunkUri is the address the file is
			// then posted to.
			String uploadIDUrl = subdomain + ".sf-api.com/sf/v3/items("+id+")/Upload";
			String uploadADDRESSURL = "";
			if(uploadIDUrl.startsWith("https")){
				enableSSL();
				try{
					URL url = new URL(uploadIDUrl);
					if(proxy != null){
						httpsConn = (HttpsURLConnection) url.openConnection(proxy);
					}else{
						httpsConn = (HttpsURLConnection) url.openConnection();
					}
					httpsConn.setRequestMethod("GET");
					addAuthorizationHeaderForHttps(httpsConn,accessToken);
					httpsConn.connect();
				}catch(Exception e){
				}	
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpsConn.getInputStream()));
				String line = "";
				StringBuilder sb = new StringBuilder();
				while((line = reader.readLine()) != null){
					sb.append(line);
				}//while
				
				try{
					reader.close();
				}catch(Exception e){}
				
				// returnValue becomes true only with status 200 and a ChunkUri present;
				// multipartUploadFile logs its own failures and reports nothing back.
				if(httpsConn.getResponseCode() == 200){
					JsonParser parser = new JsonParser();
					JsonObject gfg = (JsonObject) parser.parse(sb.toString());
				
					JsonElement gfgg = gfg.get("ChunkUri");
					if(gfgg != null){
						uploadADDRESSURL =  gfgg.getAsString();
						multipartUploadFile(fileToUpload,uploadADDRESSURL);
						returnValue = true;
					}
					else{
						logToErrorFile("Error",entity, "Did not receive an Upload URL");
					}
				}
			}//if
			else{
				try{ 
					URL url = new URL(uploadIDUrl);
					if(proxy != null){
						connection = (HttpURLConnection) url.openConnection(proxy);
					}else{
						connection = (HttpURLConnection) url.openConnection();
					}
					connection.setRequestMethod("GET");
					addAuthorizationHeader(connection,accessToken);
					connection.connect();
				}catch(Exception e){
				}	
				
				// Same flow as the https branch over plain http, using the connection field.
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

				String line = "";
				StringBuilder sb = new StringBuilder();
				while((line = reader.readLine()) != null){
					sb.append(line);
				}//while
				
				try{
					reader.close();
				}catch(Exception e){}
				
				if(connection.getResponseCode() == 200){
					JsonParser parser = new JsonParser();
					JsonObject gfg = (JsonObject) parser.parse(sb.toString());
				
					JsonElement gfgg = gfg.get("ChunkUri");
					if(gfgg != null){
						uploadADDRESSURL =  gfgg.getAsString();
						multipartUploadFile(fileToUpload,uploadADDRESSURL);
						returnValue = true;
					}
					else{
						logToErrorFile("Error",entity, "Did not receive an Upload URL");
					}
				}
				
			}//else
			return returnValue;
		}catch(Exception e){
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);	
			logToErrorFile("Error",entity, stacktrace);
		}
		return returnValue;
	}//uploadToFile
	
	/**
	* downloadItem() method download the item from the sharefile servers
	*/
	private boolean downloadItem(String accessToken , String id , String pathToDownload){
		try{
			boolean returnValue = false;

			//calling download API to download the item from the sharefile storage
			String downloadItemUrl = subdomain + ".sf-api.com/sf/v3/items("+id+")/Download";
			if(downloadItemUrl.startsWith("https")){
				enableSSL();
				try{
					URL url = new URL(downloadItemUrl);
					if(proxy != null){
						httpsConn = (HttpsURLConnection) url.openConnection(proxy);
					}else{
						httpsConn = (HttpsURLConnection) url.openConnection();
					}
					httpsConn.setRequestMethod("GET");
					addAuthorizationHeaderForHttps(httpsConn,accessToken);
					httpsConn.connect();
				}catch(Exception e){
				}
				
				
				// getInputStream throws on an error status, which lands in the outer catch and
				// returns false.
				InputStream is = httpsConn.getInputStream();
				// FileOutputStream truncates any existing file at this path before writing.
				FileOutputStream fos = new FileOutputStream(pathToDownload);
				int size = 1024*1024;
				byte[] buf = new byte[size];
				int len2;
				// read returns -1 at end of stream; since read blocks until it gets at least one
				// byte, 0 does not occur here, so the test ends only at the end.
				while ((len2 = is.read(buf)) > 0) {
					fos.write(buf, 0, len2);
				}//while
				// The status is read after the body; success means only that the stream was read
				// through without an exception.
				httpsConn.getResponseCode();
				httpsConn.getResponseMessage();
				returnValue = true;
				is.close();
				fos.close();
				httpsConn.disconnect();
			}//if
			else{
				try{
					URL url = new URL(downloadItemUrl);
					if(proxy != null){
						connection = (HttpURLConnection) url.openConnection(proxy);
					}else{
						connection = (HttpURLConnection) url.openConnection();
					}
					connection.setRequestMethod("GET");
					addAuthorizationHeader(connection,accessToken);
					connection.connect();
				}catch(Exception e){
				}
				
				
				// Same streaming download over plain http, using the connection field.
				InputStream is = connection.getInputStream();

				FileOutputStream fos = new FileOutputStream(pathToDownload);

				int size = 1024*1024;

				byte[] buf = new byte[size];

				int len2;

				while ((len2 = is.read(buf)) > 0) {
					fos.write(buf, 0, len2);
				}//while
				connection.getResponseCode();
				connection.getResponseMessage();
				returnValue = true;
				is.close();
				fos.close();
				connection.disconnect();
			}
			return returnValue;
		}catch(Exception e){
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);	
			logToErrorFile("Error",entity, stacktrace);
		}
		return false;
		}//downloadItem
	
	/**
	* getFileNameAndIdHash() method to create a hash table of file name & their respective id
	*/
	private Hashtable<String,String> getFileNameAndIdHash(String accessToken,String id){
		StringBuilder resp = new StringBuilder();
		Hashtable<String, String> idNameHash = new Hashtable<String, String>();
		try{
			if(subdomain.startsWith("https")){
				enableSSL();
				// $expand=Children makes the response include the folder's child items, each with
				// FileName and Id.
				String url = subdomain + ".sf-api.com/sf/v3/Items(" + id +")?$expand=Children";
				URL myurl = new URL(url);
				if(proxy != null){
					httpsConn = (HttpsURLConnection) myurl.openConnection(proxy);
				}else{
					httpsConn = (HttpsURLConnection) myurl.openConnection();
				}
				
				httpsConn.setRequestMethod("GET");
				addAuthorizationHeaderForHttps(httpsConn,accessToken);
				httpsConn.connect();
			
				// Uses the shared reader field, which disconnect() also closes if an error occurs.
				reader = new BufferedReader(new InputStreamReader(httpsConn.getInputStream()));
				
				String curtem;
				while((curtem = reader.readLine()) != null) {

					resp.append(curtem);
				}//while
				
				try{
					reader.close();
				}catch(Exception e){}
			}//if
			else{
				String url = subdomain + ".sf-api.com/sf/v3/Items(" + id +")?$expand=Children";
				URL myurl = new URL(url);
				if(proxy != null){
					connection = (HttpURLConnection) myurl.openConnection(proxy);
				}else{
					connection = (HttpURLConnection) myurl.openConnection();
				}
				
				connection.setRequestMethod("GET");
				addAuthorizationHeader(connection,accessToken);
				connection.connect();
			
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				
				String curtem;
				while((curtem = reader.readLine()) != null) {

					resp.append(curtem);
				}//while
				try{
					reader.close();
				}catch(Exception e){}
			}
			}catch(Exception e){
			// On a request failure the table becomes null and the shared connections are closed;
			// the parse step below still runs on whatever was read.
			idNameHash = null;
			disconnect();
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);	
			logToErrorFile("Error",entity, stacktrace);
		}
		
		try{
			// Gets JsonObject for the json string
			JsonParser parser  = new JsonParser();
			JsonObject jo = (JsonObject) parser.parse(resp.toString());
			
			// A response with no "Children" key leaves the table empty rather than null.
			JsonElement  ja = jo.get("Children");
			if(ja != null){
				JsonArray childrenArray = ja.getAsJsonArray();
				
				//Gets the size of the JSON array
				int length = childrenArray.size();
				for(int i=0; i< length; i++){
					JsonObject customer = childrenArray.get(i).getAsJsonObject();
					// Keyed by FileName with Id as value; if two children share a name, the later
					// one overwrites the earlier.
					idNameHash.put(customer.get("FileName").getAsString(), customer.get("Id").getAsString());
				}//for
			}//if 
		}catch(Exception e){
			disconnect();
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);	
			logToErrorFile("Error",entity, stacktrace);
			idNameHash = null;
		}
		return idNameHash;
	}//getFileNameAndIdHash
	
	/**
	* deleteItem() method delete the selected item from the sharefile account 
	*/
	public boolean deleteItem(String accessToken , String id){
		int responseCode = 0;
		boolean returnValue = false;
		try{
			//preparing url with url + id of the item
			if(subdomain.startsWith("https")){
				// DELETE on items(id) removes the item the id names.
				String deleteItemUrl = subdomain + ".sf-api.com/sf/v3/items("+id+")";
				enableSSL();
				
				try{					
					URL url = new URL(deleteItemUrl);
					if(proxy != null){
						httpsConn = (HttpsURLConnection) url.openConnection(proxy);
					}else{
						httpsConn = (HttpsURLConnection) url.openConnection();
					}
					httpsConn.setRequestMethod("DELETE");
					addAuthorizationHeaderForHttps(httpsConn,accessToken);
					httpsConn.connect();
					// Reading the response code sends the request; returnValue is true for any
					// status once this returns, and stays false only when an exception occurs.
					responseCode = httpsConn.getResponseCode();
					String message = httpsConn.getResponseMessage();
					returnValue = true;
				}catch(Exception e){
				}finally{
				  // Disconnects in every case, including after a swallowed exception.
				  httpsConn.disconnect();
				}//finally
			}//if
			else{
				// Same DELETE over plain http; unlike the https branch, enableSSL is not called.
				String deleteItemUrl = subdomain + ".sf-api.com/sf/v3/items("+id+")";
				try{					
					URL url = new URL(deleteItemUrl);
					if(proxy != null){
						connection = (HttpURLConnection) url.openConnection(proxy);
					}else{
						connection = (HttpURLConnection) url.openConnection();
					}
					connection.setRequestMethod("DELETE");
					addAuthorizationHeader(connection,accessToken);
					connection.connect();
					responseCode = connection.getResponseCode();
					String message = connection.getResponseMessage();
					returnValue = true;
				}catch(Exception e){
				}finally{
					connection.disconnect();
				}//finally
			}//else
		}catch(Exception e){
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);	
			logToErrorFile("Error",entity, stacktrace);
		}//catch
		return returnValue;
		}//deleteItem
	

	/**
	* multipartUploadFile() uploads the selected file to our sharefile account
	*/
	private void multipartUploadFile(String uploadFilePath , String address){
		try{
			// 1 MiB copy buffer for streaming the file into the request body.
			int size = 1024*1024;
			if(address.startsWith("https")){
				enableSSL();
				URL url = new URL(address);
				if(proxy != null){
					httpsConn = (HttpsURLConnection) url.openConnection(proxy);
				}else{	
					httpsConn = (HttpsURLConnection) url.openConnection();  
				}
				
				String boundary;
				String crlf = "\r\n";
				String twoHyphens = "--";
				// The boundary already starts with "--", so each part delimiter written below is
				// "--" + boundary, four hyphens followed by the UUID.
				boundary = twoHyphens + UUID.randomUUID().toString();
				
				// setDoOutput makes HttpURLConnection send the body as a POST.
				httpsConn.setDoOutput(true);
				httpsConn.setRequestProperty("Content-Type", "multipart/form-data; boundary="  + boundary);
				
				
				File fileToUpload = new File(uploadFilePath);
				String fileName = fileToUpload.getName();
				InputStream inputStream = new FileInputStream(fileToUpload);
				OutputStream outputStream = httpsConn.getOutputStream();
				
				StringBuffer b = new StringBuffer();
				b.append(twoHyphens + boundary + crlf);
				// One form part named File1 carrying the local file name; the server stores the
				// upload under that name, which deleteItem's lookup relies on.
				b.append("Content-Disposition: form-data; name=File1; filename=\"" + fileName + "\"" + crlf);
				String contenttype = HttpURLConnection.guessContentTypeFromName(fileName);
				// Falls back to a generic binary type when no type can be guessed from the
				// extension.
				if (contenttype == null) contenttype = "application/octet-stream";
				b.append("Content-Type: " + contenttype + crlf + crlf);
				outputStream.write(b.toString().getBytes());
				
				byte[] buffer = new byte[size];
				int bytesRead = -1;    
				// reading file in bytes
				while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) >= 0) {
					outputStream.write(buffer, 0, bytesRead);
				}//while
				outputStream.flush();
				// Closing delimiter "\r\n--" + boundary + "--\r\n" ends the multipart body.
				outputStream.write(("\r\n" + twoHyphens + boundary + twoHyphens + crlf).getBytes());
				// Get Response 
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpsConn.getInputStream()));
				StringBuffer response = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					response.append(line).append("\n");
				}
				reader.close();
				outputStream.close();
				inputStream.close();
				httpsConn.disconnect();
			}else{
				
				// Same multipart post over plain http, using the connection field.
				URL url = new URL(address);
				if(proxy != null){
					connection = (HttpURLConnection) url.openConnection(proxy);
				}else{	
					connection = (HttpURLConnection) url.openConnection();  
				}
				
				String boundary;
				String crlf = "\r\n";
				String twoHyphens = "--";
				boundary = twoHyphens + UUID.randomUUID().toString();
				
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary="  + boundary);
				
				
				File fileToUpload = new File(uploadFilePath);
				String fileName = fileToUpload.getName();
				InputStream inputStream = new FileInputStream(fileToUpload);
				OutputStream outputStream = connection.getOutputStream();
				
				StringBuffer b = new StringBuffer();
				b.append(twoHyphens + boundary + crlf);
				b.append("Content-Disposition: form-data; name=File1; filename=\"" + fileName + "\"" + crlf);
				String contenttype = HttpURLConnection.guessContentTypeFromName(fileName);
				if (contenttype == null) contenttype = "application/octet-stream";
				b.append("Content-Type: " + contenttype + crlf + crlf);
				outputStream.write(b.toString().getBytes());
				
				byte[] buffer = new byte[size];
				int bytesRead = -1;    
				// reading file in bytes
				while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) >= 0) {
					outputStream.write(buffer, 0, bytesRead);
				}//while
				outputStream.flush();
				outputStream.write(("\r\n" + twoHyphens + boundary + twoHyphens + crlf).getBytes());
				// Get Response 
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				StringBuffer response = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					response.append(line).append("\n");
				}
				reader.close();
				outputStream.close();
				inputStream.close();
				connection.disconnect();
			}//else
		}catch(Exception e) { 
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);	
			logToErrorFile("Error",entity, stacktrace);
		}//catch
	}//MultipartUploadFile()

	/**
	* getConnectionStringFromUrl() gets the string from url
	*/
	private String getConnectionStringFromUrl(String downloadLinkFinal , String accessToken) {
		// Returns the body on status 200, null for an empty URL or any other status, and "" when
		// an exception occurs.
		String responseStr = null;
		try{
			if(downloadLinkFinal != null && downloadLinkFinal.length() > 0){
				if(downloadLinkFinal.startsWith("https")){
					enableSSL();
					URL url = new URL(downloadLinkFinal);
					if(proxy != null){
						httpsConn = (HttpsURLConnection) url.openConnection(proxy);
					}else{
						httpsConn = (HttpsURLConnection) url.openConnection();
					}
					httpsConn.setRequestMethod("GET");
					addAuthorizationHeaderForHttps(httpsConn,accessToken);
					httpsConn.connect();

					BufferedReader reader = new BufferedReader(new InputStreamReader( httpsConn.getInputStream()));
					StringBuilder resp = new StringBuilder();

					String curtem;
					// Lines are joined with no separator, which is harmless for the JSON these
					// calls return.
					while((curtem = reader.readLine()) != null) {

						resp.append(curtem);
					}//while

					if (httpsConn.getResponseCode() == 200) {
						responseStr = resp.toString();
					}//if
				}else{
					URL myurl = new URL(downloadLinkFinal);
					HttpURLConnection con = null;
					if(proxy != null){
						con = (HttpURLConnection) myurl.openConnection(proxy);
					}else{
						con = (HttpURLConnection) myurl.openConnection();
					}
					con.setRequestMethod("GET");
					addAuthorizationHeader(con,accessToken);
					con.connect();
					BufferedReader reader = new BufferedReader(new InputStreamReader( con.getInputStream()));
					StringBuilder resp = new StringBuilder();
					String curtem;
					while((curtem = reader.readLine()) != null) {
						resp.append(curtem);
					}//while
					if (con.getResponseCode() == 200) {
						responseStr = resp.toString();
					}//if
				}//else
			}//if
		}catch(Exception e) {
			responseStr = "";
		}finally{
			// Always closes the shared connection fields; the http branch uses the local con, so
			// its field counterpart is whatever an earlier request left there.
			disconnect();
		}//finally
		
		return responseStr;
	}//getConnectionStringFromUrl
	
	/**
	 * Safe to call at any time; each field is checked for null before it is closed.
	 */
	public void disconnect(){
		//first dicsonnect the connection for http secure operation
		try{
			if(httpsConn != null){
				httpsConn.disconnect();
			}//if
			//close connection with normal http protocol
			if(connection != null){
				connection.disconnect();
			}//if
			
			if(reader != null){
				try{
					reader.close();
				}
				catch(Exception e){ 
					reader = null;
				}//catch
				// Cleared so that a later disconnect does not close the same reader again.
				reader = null;
			}
		}catch(Exception e){
			logToErrorFile("Error",entity, "unable to close the connection for the sharefile device base class");
		}
		}//disconnect
	
	/**
	 * Builds a new TLS context each time it is called, so every https request starts from a
	 * freshly installed default.
	 */
	private void enableSSL(){
		try{
			     SSLContext sc = SSLContext.getInstance("TLS");
			     // default trust managers, so server certificates and host names are verified
			     sc.init(null, null, new SecureRandom());
			     // The default factory is JVM-wide and applies to every HttpsURLConnection opened
			     // afterwards, including those of other code in the process.
			     HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		}catch(Exception ex){
			// A failure is only printed to stderr; the previous default factory then remains in
			// effect.
			System.err.println("Exception occured in enableSSL() -- "+ ex);
		}
	}//enableSSL()
}//endclass
