/*
 * Logs in to a management server, downloads an HTML help page that lists cluster nodes in a table,
 * and reports one status measure per node. The constructor derives all URLs from host, port, ssl
 * flag and eg_tests.ini. computeMeasures logs in, fetches the page, logs out and shuts down one
 * HttpClient, whose cookies carry the login into the page request. Each table row also yields a
 * "~!~"-separated detail line in ddHash, which XMClusterTest_DD reads by node name and freeTest
 * empties.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class XMClusterTest  extends GenericTest{
	String ssl = "";
	String userName = "";
	String passWord = "";
	String Host = "";	// e.g. xenmobile.example:4111
	String baseUrl = "";	// e.g. http://xenmobile.example:4111
	String loginUrl = "";
	String loginReferer="";
	String clusterPageUrl = ""; // e.g. http://xenmobile.example:4111/help/help-multinode.jsp
	String clusterReferer = "";
	String logoutUrl = ""; // e.g. http://xenmobile.example:4111/controlpoint/rest/user/logout?_=
	/**
	 * Maps each node name to the three trailing cells of its table row, joined by "~!~".
	 */
	Hashtable ddHash = new Hashtable ();
	
	public XMClusterTest(String[] parameters) {
		super(parameters);
		setMeasureCount(measureCount);//Set the no of measurements expected.
		isNewDynamicInfoTest = true;
		needAgentlessDD =true;
		
		//get parameters from form
		userName = getValueForParam("user_name");
		if(userName == null || userName.equals("")){
			userName = getValueForParam("username");
		}
		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl");
		if (targetHost != null && targetHost.length() > 0) {
			if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
				// With ssl on, the default port here is 443, and the string "NULL" counts as an
				// absent port.
				if(portNo == null  || portNo.equalsIgnoreCase("NULL") || portNo.length() ==0) { portNo = "443";}
				baseUrl = "https://" + targetHost + ":" + portNo;
			} else {
				if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() ==0) {portNo = "80";}
				baseUrl = "http://" + targetHost + ":" + portNo;
			}
		}
		// if userName or passWord is null, create an error condition
		if ( (userName == null || userName.length() == 0) || (passWord == null || passWord.length() == 0) ) {
			logToErrorFile("Error:", entity, "Invalid UserName (or) Password");
			return;
		}
		
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		String loginRefererSub = iniFile.getValue("XenMobile10Fields", "login_referer");
		String loginUrlSub = iniFile.getValue("XenMobile10Fields", "login_url");
		String logoutSub =  iniFile.getValue("XenMobile10Fields", "logout_url");
		String clusterRefererSub = iniFile.getValue("XenMobile10Fields", "help_url");
		
		Host = targetHost + ":" + portNo;
		loginUrl = baseUrl + loginUrlSub;	// LOGIN Url
		loginReferer = baseUrl + loginRefererSub;	// Referer Url
		// The page sits beside the configured help page: everything up to and including the last
		// "/" is kept, so "/help/index.jsp" gives "/help/help-multinode.jsp". A value with no "/"
		// gives baseUrl followed directly by "help-multinode.jsp".
		clusterPageUrl = baseUrl+ clusterRefererSub.substring(0, clusterRefererSub.lastIndexOf("/")+1) + "help-multinode.jsp";
		clusterReferer =baseUrl+ clusterRefererSub;
		logoutUrl = baseUrl + logoutSub;

	}

	@Override
	public void computeMeasures(Hashtable paramh) {
		String clusterDetails="";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			// For https the client is wrapped by WebClientDevWrapper before the login request.
			if(baseUrl.startsWith("https")) {
				httpClient = WebClientDevWrapper.wrapClient(httpClient);
			}
			String loginResult = XenMobileLogin(httpClient);
			// A null or empty body, or one containing "Error report", counts as a failed login.
			if(loginResult == null || loginResult.length() == 0 || loginResult.indexOf("Error report") > 0){
				logToErrorFile("Error:", entity, "XenMobile login failed");
				disconnect(httpClient);
				return;
			}
			clusterDetails = getClusterDetails(httpClient);
			if(clusterDetails == null || clusterDetails.length() ==0 ){
				logToErrorFile("Error:", entity, "Failed to get cluster details from XenMobile");
				logout(httpClient);
				disconnect(httpClient);
				return;
			}
			// Logout and shutdown come before parsing because the page is already held in
			// clusterDetails.
			logout(httpClient);
			disconnect(httpClient);
			// Only text before the first "</table>" is kept, so only the first table is read; with
			// no "</table>" after position 0, no measures are reported.
			if(clusterDetails.indexOf("</table>")>0){
				clusterDetails = clusterDetails.substring(0,clusterDetails.indexOf("</table>"));
				// Cell ends become "~!~" and cell starts vanish, so each row's cells run together
				// as one delimited string.
				clusterDetails = replace(clusterDetails,"</td>","~!~");
				clusterDetails =replace(clusterDetails,"<td>","");
				Document doc = Jsoup.parse(clusterDetails);
				Elements trelement = doc.getElementsByTag("tr");
				int rowsCount = trelement.size();
				
				// the first row is the table header
				for(int k = 1; k < rowsCount; k++){
					String row = trelement.get(k).toString();
					// StringTokenizer treats "~!~" as the set of characters '~' and '!'. A run of
					// them splits only once, empty cells produce no token, and a cell containing
					// either character splits into extra tokens.
					StringTokenizer st = new StringTokenizer(row,"~!~");
					// Rows with fewer than six tokens are skipped.
					if (st.countTokens() >= 6) {
						double clusterNodeStatus=0;
						String dynInfoInstName = null;
						// The first token holds the row's opening markup and first cell and is
						// discarded; the second is the node name, used as the instance id.
						st.nextToken();
						dynInfoInstName = st.nextToken().trim();
						String token3 = st.nextToken().trim();
						String token4 = st.nextToken().trim();
						String token5 = st.nextToken().trim();
						String token6 = st.nextToken().trim();

						// For example, tokens [x, node1, ACTIVE, a, b, c] give instance "node1",
						// measure 1.0 and detail line "a~!~b~!~c"; tokens past the sixth are
						// ignored.
						String ddString=token4+"~!~"+token5+"~!~"+token6;
						// Any state other than ACTIVE keeps the initial 0.0, the same value as
						// DEAD.
						if ( token3.equalsIgnoreCase("ACTIVE") )
							clusterNodeStatus = 1.0;
						if ( token3.equalsIgnoreCase("DEAD") )
							clusterNodeStatus = 0.0;
						ArrayList lhmQuery = new ArrayList();
						lhmQuery.add(new Double(clusterNodeStatus));
						addNewMeasure(dynInfoInstName, lhmQuery);
						ddHash.put(dynInfoInstName,ddString);
						
					}
				}
			}
			
		} catch (Exception e) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:", entity, stackTrace);
		}finally{
			disconnect(httpClient);
		}


	}
	
	/**
	 * Posts the form credentials to loginUrl and returns the response body. It returns null when
	 * the response has no entity and "" when the request throws. The local entity hides the field
	 * of that name, so the catch logs with this.entity.
	 */
	private String XenMobileLogin(DefaultHttpClient httpClient) {
		HttpPost httppost;
		HttpResponse loginResult;
		String result="";
		HttpEntity entity;
		try {
			httppost = new HttpPost(loginUrl);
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

			//Send the Post Request
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("login", userName));
			nameValuePairs.add(new  BasicNameValuePair("password" , passWord));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			loginResult = httpClient.execute(httppost);
			entity = loginResult.getEntity();
			if (entity == null) {
				return null;
			}
			
			result = EntityUtils.toString(entity);
			} catch (Exception e) {
				String stackTrace = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error:", this.entity, stackTrace);
			}
			return result;
		}

	/**
	 * Fetches clusterPageUrl with the help page as Referer and returns the trimmed body. It
	 * returns "" when anything throws, which computeMeasures treats as a failure.
	 */
	private String getClusterDetails(DefaultHttpClient httpClient) {
		String clusterDetails="";
		try {
			HttpGet clusterRequest = new HttpGet(clusterPageUrl);
			clusterRequest.setHeader("Host", Host);
			clusterRequest.setHeader("Connection", "keep-alive");
			clusterRequest.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			clusterRequest.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7");
			clusterRequest.setHeader("Accept-Encoding", "identity");
			clusterRequest.setHeader("Accept-Language", "en-US,en;q=0.8");
			clusterRequest.setHeader("Referer", clusterReferer);

			HttpResponse clusterResponse = httpClient.execute(clusterRequest);
			HttpEntity clusterEntity = clusterResponse.getEntity();

			clusterDetails =  EntityUtils.toString(clusterEntity).trim();
		} catch (Exception e) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:", entity, stackTrace);
		}
		
		return clusterDetails;
		
	}
	
	/**
	 * Ends the session with a GET to logoutUrl plus the current millisecond count; the body is not
	 * read and failures are only logged.
	 */
	private void logout(DefaultHttpClient httpClient){
		try{
			String logoutRequestUrl = logoutUrl + System.currentTimeMillis();
			HttpGet logout = new HttpGet(logoutRequestUrl);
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
			logToErrorFile("Error:", entity, "Failed to logout from XenMobile");
		}
	}
	
	/**
	 * Shuts down the connection manager of a non-null client; errors are logged, not thrown.
	 */
	public void disconnect(DefaultHttpClient httpclient){
		try{
			if(httpclient!= null){
				httpclient.getConnectionManager().shutdown();
			}else{
				httpclient=null;
			}
		}catch(Exception e){
			logToErrorFile("Error",entity, "Unable to close the xenmobile connection");	
		}
	}
	
	/**
	 * Replaces every occurrence of lbWord with lpWord, so ("<td>a</td>", "</td>", "~!~") gives
	 * "<td>a~!~". lbWord must be non-empty or the loop never ends.
	 */
	private String replace(String orgString, String lbWord, String lpWord){    
		StringBuffer sb= new StringBuffer();  
		while(orgString.indexOf(lbWord)>-1){   
			sb.append(orgString.substring(0, orgString.indexOf(lbWord))+lpWord);     
			orgString=orgString.substring(orgString.indexOf(lbWord)+lbWord.length(), orgString.length());    
		}      
		if(orgString.length()>0){ sb.append(orgString);  
		}    
		return sb.toString();   
	}
	
	@Override
	public void freeTest() {
		
		// Clears the node detail lines, so XMClusterTest_DD finds an empty table until the next
		// run.
		ddHash = new Hashtable();
	}
	
}
