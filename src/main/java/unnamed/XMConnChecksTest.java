/*
 * Measures a cluster of mobile-management servers through their web console. The constructor reads
 * the test parameters and an ini file to build the request URLs and a per-server credential table.
 * computeMeasures logs in, fetches the cluster's server list, posts a connectivity-check request,
 * uploads one measure per component and logs out. All requests share one http client, which keeps
 * the session cookies, so the login has to come first. getObjectStr builds the check request and
 * fills objectsList, which computeAndUploadMeasures then uses to pick the result arrays. Each
 * component's detail text is stored in DDHash under the same key as its measure, for the companion
 * detail class.
 */
package unnamed;

import com.eg.IniFile;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class XMConnChecksTest extends GenericTest 
{
	
	String ssl = "";
	String userName = "";
	String passWord = "";
	String Host = "";	
	String baseUrl = "";
	String loginUrl = "";
	String loginReferer = "";	
	String serverPageUrl = "";
	String serverReferer = "";
	String connChkURL = "";
	String logoutUrl = "";	
	/**
	 * Component names taken from the server-details response. It stays null until getObjectStr
	 * runs, and each call to getObjectStr replaces it.
	 */
	ArrayList objectsList = null ;
	/**
	 * Maps each measure key ("ip:label") to the string "extIP~!~messages".
	 * XMConnChecksTest_DD.status_dd reads it, and freeTest empties it.
	 */
	Hashtable DDHash = new Hashtable();
	/**
	 * Maps a server IP to a two-element array {username, password}. When the table is empty, every
	 * server gets the test's default credentials.
	 */
	Hashtable ClusterHash  = new Hashtable();

	/**
	 * Reads the parameters and builds the URL fields in a fixed order: baseUrl first, then the
	 * credential check, then the configured paths that are appended to baseUrl.
	 */
	public XMConnChecksTest(String[] args)
	{		
		super(args);		
		setMeasureCount(measureCount);		
		isNewDynamicInfoTest = true;		
		needAgentlessDD = true;	

		/*Get Parameters Values*/
		userName = getValueForParam("user_name");
		// "username" is the fallback when "user_name" is absent or empty.
		if( userName == null || userName.equals("")){
			userName = getValueForParam("username"); 
		}		
		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl"); 		
		String clusterIps = getValueForParam("cluster_ip_addresses");
		String clusterUsernames = getValueForParam("cluster_usernames");
		String clusterPasswords = getValueForParam("cluster_passwords");		
		// The cluster passwords are decrypted as one string before getClusterDetails splits them.
		clusterPasswords = EgCrypt.decrypt(clusterPasswords);

		/* Adding ssl logic support*/	
		if(targetHost != null && targetHost.length() > 0)
		{
			// An ssl value of "true" or "yes" (any case) selects https with default port 4443. Any
			// other value, including null, selects http on port 80.
			if(ssl !=null && 
					(ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")))
			{
				// A port given as the literal text "NULL" counts as unset, just like null or
				// empty.
				if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)			
					portNo = "4443";
				baseUrl = "https://"+targetHost+":"+portNo;					
			}
			else
			{
				if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)			
					portNo = "80";
				baseUrl = "http://"+targetHost+":"+portNo;
			}
		}

		/*UserName and Password taking as a mandatory parameter, if it is invalid, It will raise an error message*/	
		if( (userName == null || userName.length() == 0) || ( passWord == null || passWord.length() == 0) ) 
		{
			logToErrorFile("Error:",entity,"Invalid UserName (or) Password");
			// Returning here leaves loginUrl, logoutUrl and the other derived URLs as empty
			// strings, and ClusterHash empty.
			return;
		}		

		// The login, referer and logout paths and the password delimiter are all read from the
		// XenMobile10Fields section of eg_tests.ini under the install directory.
		IniFile config = new IniFile (EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		String LoginRererPath = config.getValue("XenMobile10Fields","login_referer");
		String LoginURLPath = config.getValue("XenMobile10Fields","login_url");
		String LogoutURLPath = config.getValue("XenMobile10Fields","logout_url");
		String passwordSeparator = config.getValue("XenMobile10Fields","password_delimiter");

		/*
		If passwordSeparator is empty or invalid, assign default separator( , )
		 */
		if(passwordSeparator == null || passwordSeparator.length() == 0)
			passwordSeparator = ",";
		
		// Only the passwords are split on the configured delimiter. IPs and usernames are always
		// split on commas.
		ClusterHash = getClusterDetails(clusterIps,clusterUsernames,clusterPasswords,passwordSeparator);
		
		// This value is sent as the Host header on every request, for example "host:80".
		Host = targetHost +":"+ portNo;
		loginUrl = baseUrl + LoginURLPath;
		loginReferer =  baseUrl + LoginRererPath;		
		serverPageUrl =  baseUrl +"/support/config/serverdetails";
		serverReferer = baseUrl + "/support.html";
		connChkURL = baseUrl + "/support/conncheck";
		logoutUrl = baseUrl + LogoutURLPath;		
	}

	/**
	 * Runs the four calls in order: login, server details, connectivity check, logout. Each call
	 * needs the session set up by the one before it, so a failure at any step ends the cycle
	 * early.
	 */
	@Override
	public void computeMeasures(Hashtable resultHash)
	{		
		String xmloginResponse = "";String scerverResponse = "";
		String connChkResponse = "";				
		DefaultHttpClient httpclient = new DefaultHttpClient();

		try{
			//Wrap the http client for self signed certificate
			if(baseUrl.startsWith("https"))
				httpclient = WebClientDevWrapper.wrapClient(httpclient);

			/*LogIn Tasks*/
			xmloginResponse = XenMobileLogin(httpclient);
			// Login counts as failed when the body is null or empty, or when the text "Error
			// report" appears after position 0 (an HTML error page, not JSON).
			if(xmloginResponse == null || xmloginResponse.length() == 0 || (xmloginResponse.indexOf("Error report") > 0)){
				logToErrorFile("Error:",entity,"XenMobile login failed");
				disconnect(httpclient);
				return;
			}

			/*Get Server Details*/
			scerverResponse = GetServerDetails(httpclient);
			if(scerverResponse == null || scerverResponse.length() == 0 ){
				logToErrorFile("Error:",entity,"Failed to get XenMobile server details");
				logout(httpclient);
				disconnect(httpclient);
				return;
			}			

			/*Get ConnectivityChecks*/
			connChkResponse = connectivityChecks(httpclient,getObjectStr(scerverResponse));
			if(connChkResponse == null || connChkResponse.length() == 0 ){
				logToErrorFile("Error:",entity,"Failed to get connectivity checks response from XenMobile");
				return;
			}
			computeAndUploadMeasures(connChkResponse);
		}
		catch(Exception e)
		{
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:",entity,errStr);
		}
		finally{
			/*Logout from xenmobile unconditionally*/
			logout(httpclient);
			disconnect(httpclient);		
		}
	}
	/*Login into XenMobile server with valid credentials*/
	private String XenMobileLogin(DefaultHttpClient httpclient)
	{
		String loginResponse = "";		
		try
		{			
			/*Form a login post request*/
			HttpPost loginRequest = new HttpPost(loginUrl);			
			loginRequest.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
			loginRequest.setHeader("Accept-Encoding", "identity");
			loginRequest.setHeader("Accept-Language", "en-US,en;q=0.");
			loginRequest.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7");
			loginRequest.setHeader("X-Requested-With", "XMLHttpRequest");
			loginRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			loginRequest.setHeader("Origin",baseUrl);
			loginRequest.setHeader("Referer", loginReferer);
			loginRequest.setHeader("Connection", "keep-alive");
			loginRequest.setHeader("Host", Host);			
			ArrayList pairToSubmit = new ArrayList();
			pairToSubmit.add(new BasicNameValuePair("login", userName));
			pairToSubmit.add(new BasicNameValuePair("password", passWord));
			loginRequest.setEntity(new UrlEncodedFormEntity(pairToSubmit));		

			/*send a request to XenMobie server*/
			HttpResponse response = httpclient.execute(loginRequest);
			/* extract the login response and parse out the htmlPage*/
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				return null;
			}
			/*returning the login response*/
			loginResponse =  EntityUtils.toString(entity);			
		}
		catch(Exception e)
		{
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:",entity,errStr);
		}
		return loginResponse;
	}
	/*Returns XenMobie server details*/
	private String GetServerDetails(DefaultHttpClient httpclient)
	{
		String responseText = "";		
		try{
			/*Create a Get type HttpRequest*/
			HttpGet httpget = new HttpGet(serverPageUrl);	
			/*Set the headers*/
			httpget.setHeader("Host", Host);
			httpget.setHeader("Connection", "keep-alive");
			httpget.setHeader("Accept","application/json, text/javascript, */*; q=0.01");
			httpget.setHeader("X-Requested-With", "XMLHttpRequest");
			httpget.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7");
			httpget.setHeader("Referer", serverReferer);
			httpget.setHeader("Accept-Encoding", "identity");
			httpget.setHeader("Accept-Language", "en-US,en;q=0.8");			
						
			/*Send a request to XenMobile server to fetch the details of all servers in cluster*/
			HttpResponse response = httpclient.execute(httpget);
			/* extract the response and parse out the htmlPage*/
			HttpEntity entity = response.getEntity();
			responseText =  EntityUtils.toString(entity);
			if (entity == null || responseText.length() == 0) 
				return null;
		}
		catch(Exception e){
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:",entity,errStr);
		}		
		return responseText;
	}
	/*Returns xenMobie connectivity checks of all servers in cluster*/
	private String connectivityChecks(DefaultHttpClient httpclient,String objectStr)
	{
		String responseText = "";	
		try
		{		
			/*Form a HttpPost Request */
			HttpPost postRequest = new HttpPost(connChkURL);

			/*Add the HTTP headers*/
			postRequest.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
			postRequest.setHeader("Host", Host);
			postRequest.setHeader("Connection", "keep-alive");
			postRequest.setHeader("Accept","application/json, text/javascript, */*; q=0.01");
			postRequest.setHeader("Origin", baseUrl);
			postRequest.setHeader("X-Requested-With", "XMLHttpRequest");
			postRequest.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7");
			postRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
			postRequest.setHeader("Referer", serverReferer);
			postRequest.setHeader("Accept-Encoding", "identity");
			postRequest.setHeader("Accept-Language", "en-US,en;q=0.8");	

			/*Add the object string	{"XENMOBILE":[{"IP":"203.0.113.10","USERNAME":"<username>","PASSWORD":"<password>"}],"SERVERTYPE":"XENMOBILE",
			 * "XM_COMPONENTS":["ACCOUNTSERVER","DBSERVER","DMZSERVER","LDAP","LICENSE","APPLESTORE","GOOGLESTORE"]}*/
			ArrayList pairToSubmit = new ArrayList();
			pairToSubmit.add(new BasicNameValuePair("object", objectStr));
			postRequest.setEntity(new UrlEncodedFormEntity(pairToSubmit));
			
			/*Send a request to XenMobile server to fetch the details of all servers in cluster*/
			HttpResponse response = httpclient.execute(postRequest);
			/* extract the response and parse out the htmlPage*/
			HttpEntity entity = response.getEntity();
			responseText =  EntityUtils.toString(entity);			
			if (entity == null || responseText.length() == 0) 
				return null;		
		}
		catch(Exception e){
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:",entity,errStr);
		}
		return responseText;
	}
	/*Returns JSON object input string for getting connectivity checks*/
	private String getObjectStr(String ServerResponse){
		String objectStr = "{\"XENMOBILE\":[";		
		try
		{
			// The list is reset on each call so components from an earlier cycle are not carried
			// over.
			objectsList = new ArrayList();
			/*if the server response is not null, parse the server response and construct the object string*/
			JsonObject NewJsonObj = (JsonObject)new JsonParser().parse(ServerResponse);				
			JsonArray jarray = NewJsonObj.getAsJsonArray("XENMOBILE");			
			/*Add each server details in the cluster*/
			for(int i=0;i<jarray.size();i++)
			{
				// toString() on a JSON string yields it with its quotes. nullCheck strips them so
				// the IP matches the ClusterHash keys.
				String serverIP = nullCheck(jarray.get(i).getAsJsonObject().get("IP").toString());
				String[] credentials = (String[])ClusterHash.get(serverIP); 
				if( credentials != null && credentials.length == 2)				
					objectStr += "{\"IP\":\""+serverIP+"\",\"USERNAME\":\""+credentials[0]+"\",\"PASSWORD\":\""+credentials[1]+"\"},";								
				else
					objectStr += "{\"IP\":\""+serverIP+"\",\"USERNAME\":\""+userName+"\",\"PASSWORD\":\""+passWord+"\"},";
			}			
			// An empty server list falls back to a single entry for targetHost with the default
			// credentials. Otherwise the trailing comma after the last entry is cut off.
			if(objectStr.equals("{\"XENMOBILE\":["))
				objectStr += "{\"IP\":\""+targetHost+"\",\"USERNAME\":\""+userName+"\",\"PASSWORD\":\""+passWord+"\"}";			
			else
				objectStr = objectStr.substring(0,objectStr.lastIndexOf(","));
			
			/*Substring the components name and add the components into list, find the SERVERTYPE i.e XENMOBILE*/
			String components_jobJson = replace(replace( NewJsonObj.get("XM_COMPONENTS").getAsJsonObject().toString(),"\"",""),"{","");
			objectStr += "],\"SERVERTYPE\":\"XENMOBILE\",\"XM_COMPONENTS\":[";		
			StringTokenizer st = new StringTokenizer(components_jobJson,",");
			int nCount = st.countTokens();
			String currtoken;
			int currcount =0;
			/*Append the components into object string. Tokens looks like LICENSE:true like that*/
			while(currcount < nCount)
			{
				currcount = currcount + 1;
				currtoken = st.nextToken();
				// The name before ":" is taken whatever the flag after it says, so both LICENSE
				// and LDAP above are kept. The last token closes the array and object, giving
				// ..."XM_COMPONENTS":["LICENSE","LDAP"]}.
				if(currtoken.indexOf(":") >= 0)
				{
					String conmponent = currtoken.substring(0, currtoken.indexOf(":"));
					objectsList.add(conmponent);
					if(currcount != nCount)
						objectStr = objectStr.concat("\"" +conmponent+ "\",");
					else
						objectStr = objectStr.concat("\"" +conmponent+ "\"]}");					
				}
			}
		}
		catch(Exception e ){
			e.printStackTrace();
		}
		return objectStr;
	}
	/*Parse the ConnectivityChecks response and upload the measures*/
	private void computeAndUploadMeasures(String connChkResponse)
	{		
		try
		{			
			JsonParser parser = new JsonParser();
			/*Parse the string and extract JsonObject */
			JsonObject NewJsonObj = (JsonObject) parser.parse(connChkResponse);			
			NewJsonObj = NewJsonObj.get("results").getAsJsonObject();
			/* get XENMOBILE Jsonarray from JSON object*/					
			JsonArray jarray = (JsonArray)NewJsonObj.get("XENMOBILE");
			if(jarray == null || jarray.size() <= 0)
				return;

			JsonArray componentsA = null;
			String serverIP = "";
			for(int i=0;i<jarray.size();i++)
			{
				JsonObject currObj = jarray.get(i).getAsJsonObject();
				// This value is not passed through nullCheck, so it keeps its JSON quotes, and
				// those quotes carry into the measure key.
				serverIP = currObj.get("IP").toString();
				currObj = currObj.get("conncheckresults").getAsJsonObject();

				// nullCheck turns an empty status into "-". Both "-1" and "-" skip the server and
				// log its MESSAGE when one is present.
				String statusCheck = nullCheck(currObj.get("STATUS").toString());
				/*If the status is -1 (or) - for particular cluster, skip the current Object*/
				if(statusCheck.equals("-1") || statusCheck.equals("-"))
				{
					if(currObj.has("MESSAGE")){
						String errMsg = "Connectivity checks on XenMobile failed for "+serverIP+"[Error msg:"+nullCheck(currObj.get("MESSAGE").toString())+"]";
						logToErrorFile("Error:",this.entity,errMsg);
					}
					continue;
				}
				currObj = currObj.get("results").getAsJsonObject();
				if(objectsList != null && objectsList.size() > 0)
				{
					String component = "";
					int nComponentsCount = objectsList.size();
					for(int k=0;k<nComponentsCount;k++)
					{
						// Component names come from objectsList. A name with no array in this
						// server's results is skipped.
						componentsA = (JsonArray)currObj.get((String)objectsList.get(k));
						if(componentsA == null)
							continue;

						for(int j=0;j<componentsA.size();j++)
						{
							JsonObject componentObject = (JsonObject)componentsA.get(j);

							String componentMsg = "", componentMsgArr = "";
							String extIP = "";
							// NAME is read only when MESSAGES is present. Otherwise extIP stays
							// "".
							if(componentObject.has("MESSAGES"))
								extIP = nullCheck(componentObject.get("NAME").toString());
							// The label keeps its JSON quotes, which is why the mapping below
							// compares against quoted names. A label that is not in the mapping
							// keeps its quotes.
							component = componentObject.get("LABEL").toString();
							if(componentObject.has("MESSAGES"))
								componentMsgArr = nullCheck(componentObject.get("MESSAGES").toString());
							componentMsg = nullCheck(componentObject.get("STATUS").toString());							
							/*change name mapping here*/							
							if(component.equalsIgnoreCase("\"AG\""))
								component="NetScaler Gateway";	 
							else if( component.equalsIgnoreCase("\"Apple Feedback Push Notification Service\""))
								component = "Apple Feedback Push Notification Server";
							else if( component.equalsIgnoreCase("\"Apple Push Notification Service\""))
								component = "Apple Push Notification Server";							
							else if( component.equalsIgnoreCase("\"APPLESTORE\""))
								component = "iTunes Store/Volume Purchase Program (VPP)";
							else if( component.equalsIgnoreCase("\"DBSERVER\""))
								component = "Database";
							else if( component.equalsIgnoreCase("\"DNS\""))
								component = "Domain Name System (DNS)";
							else if( component.equalsIgnoreCase("\"Google Store\""))
								component = "Google Play";
							else if( component.equalsIgnoreCase("\"LICENSE\""))
								component = "License Server";
							else if( component.equalsIgnoreCase("\"Windows Notification Service\""))
								component = "Microsoft Push Notification Server";
							else if( component.equalsIgnoreCase("\"Windows Phone App Store\""))
								component = "Windows Phone Store";
							else if( component.equalsIgnoreCase("\"Windows Tablet App Store\""))
								component = "Windows Tablet Store";

							// After nullCheck has removed the quotes, a MESSAGES value of
							// ["a","b"] arrives as [a,b]. Removing the brackets and turning commas
							// into newlines gives "a\nb".
							componentMsgArr = replace(replace(replace(componentMsgArr, "[", ""),"]",""),",","\n");
							String measureHashKey = serverIP+":"+component;
							String measurespecificDDString = extIP+"~!~"+componentMsgArr;
							double measVal = 0.0;
							//uploading measure as 1 if the status is UP, otherwise 0
							if(componentMsg.equalsIgnoreCase("UP"))
								measVal = 1;
							ArrayList measureArray = new ArrayList();
							measureArray.add(new Double(measVal));
							/*store the hash key as ip and component and add it to dd hash*/
							addNewMeasure(measureHashKey,measureArray);
							DDHash.put(measureHashKey, measurespecificDDString);						
						}
					}					
				}					
			}			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	/*Parse the servers data from clusterIPs, clusterUsernames, clusterPasswords*/
	private Hashtable getClusterDetails(String clusterIps,String clusterUsernames, String clusterPasswords, String Seperator){
		Hashtable ClusterCredentials = new Hashtable();
		try
		{			
			/*If any one parameter is null (or) empty return an empty table, so the default credentials are used for all clusters*/
			if((clusterIps == null || clusterUsernames == null || clusterPasswords == null) ||
					(clusterIps.length() <=0 || clusterUsernames.length() <= 0 || clusterPasswords.length() <= 0) ||
					(clusterIps.equalsIgnoreCase("none") ||  clusterUsernames.equalsIgnoreCase("none") || clusterPasswords.equalsIgnoreCase("$unconfigured")) )				
				return ClusterCredentials;

			/*Create String toeknizer for all arguments*/
			StringTokenizer clusterIP_st = new StringTokenizer(clusterIps,",");
			StringTokenizer clusterUsername_st = new StringTokenizer(clusterUsernames,",");
			// StringTokenizer drops empty tokens, but myTokenizer keeps them. So "a,,b" gives 2
			// IPs but 3 passwords, and the counts then no longer match.
			ArrayList clusterPassword_st = myTokenizer(clusterPasswords,Seperator);

			int ipCount = clusterIP_st.countTokens();
			int userNameCount = clusterUsername_st.countTokens();
			int passCount = clusterPassword_st.size();
			String serverIP , serverUserName , serverPass;
			serverIP =  serverUserName = serverPass = "";

			/*If any of the number of ips, usernames, or passwords are not equal , raise the error and assign default values to all clusters*/
			if((ipCount != userNameCount ) || (userNameCount != passCount) || (ipCount != passCount))
			{				
				String errmsg = "Number of cluster IPs,Usernames and passwords didn't match (or) password delimiter is wrong, expected delimiter is "+Seperator+
						" assign default values to all clusters"; 
				logToErrorFile("Error:",entity,errmsg);
				return ClusterCredentials;
			}

			for(int i=0;i<ipCount;i++)
			{
				serverIP = clusterIP_st.nextToken().trim();
				serverUserName = clusterUsername_st.nextToken().trim();
				serverPass = ((String)clusterPassword_st.get(i)).trim();
				String[] credentials = new String[2];
				credentials[0] = serverUserName;
				credentials[1] = serverPass;
				ClusterCredentials.put(serverIP, credentials);				
			}			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return ClusterCredentials;
	}
	/**
	 * Splits on the whole delimiter string, not on single characters, and trims each piece. Empty
	 * pieces are kept, so "p1;;p2" with ";;" gives [p1, p2], while "a," with "," gives [a, ""].
	 * The delimiter must not be empty, or indexOf keeps returning the same position and the loop
	 * never ends. The constructor guarantees a non-empty delimiter.
	 */
	private static ArrayList myTokenizer(String str, String delimeter)
	{
		if( (str == null) || (str.length() == 0) )
			return new ArrayList();
		ArrayList  strGrp = new ArrayList();
		int	 pos1 = 0;
		String	 token = null;

		int	len = delimeter.length();

		int	 pos2 = str.indexOf(delimeter);
		while( pos2 >= 0){
			token =  str.substring(pos1,pos2).trim();
			strGrp.add(token);
			pos1 = pos2 + len;
			pos2 = str.indexOf(delimeter,pos1);
		}
		strGrp.add(str.substring(pos1).trim());
		return strGrp;
	}
	/**
	 * Sends the logout request but never reads the response. A failure is only logged, so the
	 * caller goes on to disconnect either way.
	 */
	private void logout(DefaultHttpClient httpclient){
		HttpEntity entity= null;
		try{
			/*Append the current time to the configured logout url*/
			String currLogoutUrl = logoutUrl + System.currentTimeMillis();
			HttpGet logOutRequest = new HttpGet(currLogoutUrl);
			logOutRequest.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
			logOutRequest.setHeader("Accept-Encoding", "gzip, deflate");
			logOutRequest.setHeader("Accept-Language", "en-US,en;q=0.5");
			logOutRequest.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:36.0) Gecko/20100101 Firefox/36.0/XMAPP7");
			logOutRequest.setHeader("X-Requested-With", "XMLHttpRequest");
			logOutRequest.setHeader("Host", Host);
			logOutRequest.setHeader("Referer", loginReferer);
			/*Send logout request*/
			HttpResponse response = httpclient.execute(logOutRequest);
			entity = response.getEntity();
		}
		catch(Exception e){
			logToErrorFile("Error:", this.entity, "Failed to logout from XenMobile");
		}		
	}
	/**
	 * Shuts down the client's connection manager, after which the client cannot send further
	 * requests.
	 */
	public void disconnect(DefaultHttpClient httpclient)
	{
		try
		{
			if(httpclient != null) httpclient.getConnectionManager().shutdown();		
			else httpclient = null;		
		}
		catch(Exception e)
		{
			logToErrorFile("Error:",entity,"Unable to close the xenmobile connection");
		}
	}		
	/**
	 * Returns "-" for null or empty input. Otherwise it removes every double quote, so "\"UP\""
	 * becomes UP.
	 */
	private String nullCheck( String desp ){
		if(desp == null || desp.length() == 0 )
			desp = "-";
		else
		{
			desp = replace(desp, "\"", "");			
		}
		return desp;
	}
	/**
	 * Replaces every occurrence of the pattern from left to right, cutting off the text it has
	 * already scanned on each pass. For example, replace("a,b", ",", "\n") gives "a\nb". An empty
	 * pattern would loop forever, because indexOf("") always returns 0.
	 */
	private String replace(String str, String pattern, String replace)
	{
		int s = 0; int e = 0;StringBuffer result = new StringBuffer();
		while((e = str.indexOf(pattern)) > -1)
		{	
			result.append(str.substring(s,e)+replace); 
			str = str.substring((e+pattern.length()), str.length());
		}
		if(str.length() > 0 ) result.append(str);
		return result.toString();
	}

	/*Free the objects which are used in test calculations*/
	@Override
	public void freeTest()
	{
		// Clearing the table after each cycle keeps stale detail lines out of the next upload.
		DDHash = new Hashtable();		
	}
}
