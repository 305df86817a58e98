/*
 * Logs into a store web application over HTTP as a monitoring test and reports two measures: an
 * authentication status (0.0 on success, 1.0 otherwise) and the seconds the login took (-5.0 when
 * it did not succeed). The constructor reads the test parameters, settles the base login URL and
 * calls URLFormation to derive every endpoint URL from it. computeMeasures then runs a fixed
 * request sequence on one client, so cookies and connections carry across the steps: a GET of the
 * login page, a configuration POST whose response headers supply a CSRF token, three more POSTs
 * carrying that token, and a credentials POST whose XML reply decides the result. The measures are
 * uploaded, and a finally block always posts a logoff and shuts the client down.
 */
package unnamed;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

	public class STFLoginTest extends GenericTest  {
		String LoginURL = "";
		String homePageUrl = "";
		String secondPostUrl = "";
		String thirdPostURL = "";
		String fourthPostURL = "";
		String fifthPostURL = "";
		String ssl = "";
		String IsUsingHTTPS = "No";
		String userName = "";
		String passWord = "";
		String version = "";
		boolean debug = false;
		/**
		 * Starts at 1.0, meaning not authenticated, and becomes 0.0 only when a matching success
		 * result is parsed.
		 */
		double autheticateStatus = 1.0;
		/**
		 * Holds -5.0 unless login is confirmed; then it holds elapsed seconds measured from the
		 * first GET.
		 */
		double timeToAuthenticate = -5.0;
		
		public STFLoginTest(String[] args)  {
				super(args);
								
				this.setMeasureCount(measureCount); 
				this.isNewDynamicInfoTest = true;
				
				LoginURL = getValueForParam("login_url");
				userName = getValueForParam("username");
				passWord = getValueForParam("password");
				ssl = getValueForParam("ssl");
				version = getValueForParam("storefront_version");
				
				// A blank value and the words "none" or "null", in any case, all count as no login
				// URL.
				if( LoginURL == null || LoginURL.length() == 0 ||
				      LoginURL.equalsIgnoreCase("none") ||
	                  LoginURL.equalsIgnoreCase("null"))
		          {
					// no login url given, so build it from the target host when there is one
					if( targetHost != null && targetHost.length() > 0 )
					{
						// Only "true" or "yes", in any case, select HTTPS; a null or any other ssl
						// value gives plain HTTP.
						if(ssl!=null && (ssl.equalsIgnoreCase("true") ||
										 ssl.equalsIgnoreCase("yes")))
						{
							IsUsingHTTPS = "Yes";
							if( portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
								portNo = "443";
							LoginURL = "https://" + targetHost + ":" + portNo + "/citrix/storeweb/";
						}
						else
						{
							IsUsingHTTPS = "No";
							if( portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
								portNo = "80";
							LoginURL = "http://" + targetHost + ":" + portNo + "/citrix/storeweb/";
						}
					}
		          }
				else if(ssl!=null && (ssl.equalsIgnoreCase("true") ||
								 ssl.equalsIgnoreCase("yes")))
				{
					IsUsingHTTPS = "Yes";
				}

				// Must run after LoginURL is final, because every endpoint URL is built by
				// appending to it.
				URLFormation();
				
				
				if (debug)
	            {
					System.err.println("[STFLogin]:" + reportingName + "=>" + "LoginURL="+LoginURL);
					System.err.println("[STFLogin]:" + reportingName + "=>" +"homePageUrl="+homePageUrl);
					System.err.println("[STFLogin]:" + reportingName + "=>" + "secondPostUrl="+secondPostUrl);
					System.err.println("[STFLogin]:" + reportingName + "=>" + "thirdPostURL="+thirdPostURL);
					System.err.println("[STFLogin]:" + reportingName + "=>" +"fourthPostURL="+fourthPostURL);
					System.err.println("[STFLogin]:" + reportingName + "=>" +"fifthPostURL="+fifthPostURL);
	            }

				// A null or empty username or password is reported to the error file when the test
				// is built.
				if( (userName == null || userName.length() == 0) ||
						(passWord == null || passWord.length() == 0))
				{
					logToErrorFile("Error", entity, "StoreFront Login - user name or password is not valid");
					return;
				}
		}
		
		public static void main(String argv[]) {
			 // Runs one measurement with an empty argument table.
			 new STFLoginTest(argv).computeMeasures(new Hashtable<String,String>());
			 
		}
		
		public void computeMeasures(Hashtable args){
			DefaultHttpClient httpCliet = new DefaultHttpClient();
			String csrfToken = new String("");
			String host = new String("");
			String origin = new String("");
			
			try {
					// Reset at the start of each run so an earlier success cannot carry over into
					// this run's measures.
					autheticateStatus = 1.0;
					timeToAuthenticate = -5.0;
					
					// Clients for https URLs go through WebClientDevWrapper.wrapClient before any
					// request is sent.
					if( LoginURL.startsWith("https")){
						httpCliet = WebClientDevWrapper.wrapClient(httpCliet);
					}
					
					host = getHost(homePageUrl);
					origin = LoginURL;
					
					try {
							// The clock starts before the first GET, so the reported time covers
							// the whole sequence, not just the credentials POST.
							long timeToRequest = System.currentTimeMillis();
							HttpGet httpRequestObj1 = new HttpGet(LoginURL);
							HttpResponse response1 = httpCliet.execute(httpRequestObj1);
							if (debug)
								System.err.println("[STFLogin]:" + reportingName + "LoginURL ResponseCode="+response1.getStatusLine().getStatusCode());
							// Only a non-200 login page aborts the run; it uploads the reset
							// failure values, and the finally block still logs off.
							if (response1.getStatusLine().getStatusCode() == 200)
							{
									HttpEntity entity1 = response1.getEntity();
									// Consuming the body releases the connection so the same
									// client can reuse it for the next request.
									entity1.consumeContent();
							}
							else
							{
									logToErrorFile("Error", entity, "StoreFront Login - Unable to get login page");
									uploadMeasures();
									return;					
							}
			
							

							
							
							HttpPost httpRequestObj2 = new HttpPost(homePageUrl);
							httpRequestObj2.setHeader("X-Citrix-IsUsingHTTPS", IsUsingHTTPS);
							HttpResponse response2 = httpCliet.execute(httpRequestObj2);
							Header[] headers = response2.getAllHeaders();

							// Every header value is checked, and the last one containing
							// "CsrfToken" wins; "CsrfToken=abc123; path=/" yields "abc123". A
							// value without ';' makes substring throw, which the inner catch logs.
							for(int i=0; i< headers .length;i++){
								Header h = headers[i];
								if ( h != null) {
									String hValue = h.getValue().toString();
									if( hValue.indexOf("CsrfToken") >= 0){
										csrfToken = hValue.substring(hValue.indexOf("=")+1, hValue.indexOf(";"));
									}
								}
							}
							
							if (debug)
								System.err.println("[STFLogin]:" + reportingName + "homePageUrl ResponseCode="+response2.getStatusLine().getStatusCode());
							response2.getEntity().consumeContent();
	
				            HttpPost httpRequestObj3 = new HttpPost(secondPostUrl);
							// Resources/List
				            httpRequestObj3.setHeader("X-Citrix-IsUsingHTTPS", IsUsingHTTPS);
				            // The same token goes on each later POST, including the logoff.
				            httpRequestObj3.setHeader("Csrf-Token",csrfToken);
				            
				            HttpResponse response3 = httpCliet.execute(httpRequestObj3);
							HttpEntity entity3 = httpRequestObj3.getEntity();
				            Header[] rif = response3.getAllHeaders();
				            if (debug)
				            	System.err.println("[STFLogin]:" + reportingName + "secondPostUrl ResponseCode="+response3.getStatusLine().getStatusCode());
	
							response3.getEntity().consumeContent();
							
				            HttpPost httpRequestObj4 = new HttpPost(thirdPostURL);
				            httpRequestObj4.setHeader("X-Citrix-IsUsingHTTPS", IsUsingHTTPS);
				            httpRequestObj4.setHeader("Csrf-Token",csrfToken);
				            
				            HttpResponse response4 = httpCliet.execute(httpRequestObj4);
				            if (debug)
				            	System.err.println("[STFLogin]:" + reportingName + "thirdPostURL ResponseCode="+response4.getStatusLine().getStatusCode());
	
				            response4.getEntity().consumeContent();
	
				            HttpPost httpRequestObj5 = new HttpPost(fourthPostURL);
				            httpRequestObj5.setHeader("X-Citrix-IsUsingHTTPS", IsUsingHTTPS);
				            httpRequestObj5.setHeader("Csrf-Token",csrfToken);
	
				            HttpResponse response5 = httpCliet.execute(httpRequestObj5);
				            if (debug)
				            	System.err.println("[STFLogin]:" + reportingName + "fourthPostURL ResponseCode="+response5.getStatusLine().getStatusCode());
	
				            response5.getEntity().consumeContent();
	
				            // login attempt
	
				            HttpPost httpRequestObj6 = new HttpPost(fifthPostURL);
				            httpRequestObj6.setHeader("X-Citrix-IsUsingHTTPS", IsUsingHTTPS);
				            httpRequestObj6.setHeader("Csrf-Token",csrfToken);
				            
				            // username, password
				            List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
				            // Sent as a URL-encoded form body together with the fixed
				            // saveCredentials, loginBtn and StateContext fields.
				            postParameters.add(new BasicNameValuePair("username", userName));
				            postParameters.add(new BasicNameValuePair("password", passWord));
				            postParameters.add(new BasicNameValuePair("saveCredentials", "True"));
				            postParameters.add(new BasicNameValuePair("loginBtn", "Log On"));
				            postParameters.add(new BasicNameValuePair("StateContext", ""));
				            
	
				            httpRequestObj6.setEntity(new UrlEncodedFormEntity(postParameters));
				            HttpResponse response6 = httpCliet.execute(httpRequestObj6);
				            
				            if (debug)
				            	System.err.println("[STFLogin]:" + reportingName + "fifthPostURL ResponseCode="+response6.getStatusLine().getStatusCode());
	
				            // The whole reply is read into a string before parsing.
				            String responseXml = EntityUtils.toString(response6.getEntity());
	
				            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				            // do not resolve external entities from the server response
				            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				            dbf.setExpandEntityReferences(false);
				            DocumentBuilder documentBuilder = dbf.newDocumentBuilder();
				            InputSource insrc = new InputSource();
				            insrc.setCharacterStream(new StringReader(responseXml));
				            Document doc = documentBuilder.parse(insrc);
				            // If AuthenticationStatus elements are present the reply must report
				            // AuthType ExplicitForms; otherwise AuthenticateResponse elements are
				            // searched and must report Explicit.
				            NodeList nodes1 = doc.getElementsByTagName("AuthenticationStatus");
				            Element element = null;
				            Element element1 = null;
				            String authType = "";
							// response is for ExplicitForms
				            if( nodes1 != null && nodes1.getLength() > 0 ){
				            	authType = "ExplicitForms";
				            }
							// response is for Explicit
				            else {
				            	authType = "Explicit";
				            	nodes1 = doc.getElementsByTagName("AuthenticateResponse");
				            }
				            int nodeCount = nodes1.getLength();
				            if( nodeCount > 0){
								// Any node whose AuthType matches and whose Result is "success" in
								// any case marks success; 2350 ms elapsed becomes 2.35 seconds.
								for (int i = 0; i < nodeCount; i++) {
									element = (Element) nodes1.item(i);
									element1 = (Element) element.getElementsByTagName("AuthType").item(0);
									// A missing AuthType or Result child yields "", which never
									// matches.
									String authtype_returned = getCharacterDataFromElement(element1);
									element1 = (Element) element.getElementsByTagName("Result").item(0);
									String result_returned = getCharacterDataFromElement(element1);
									
									if (authtype_returned.equalsIgnoreCase(authType))
										{
											if( result_returned.equalsIgnoreCase("success") ){
						            				autheticateStatus = 0.0;
						            				timeToAuthenticate = (System.currentTimeMillis() - timeToRequest)/1000.0;
											}
										}
								}
				            }
						}catch (Exception exc) {
							// Any failure in the sequence is logged with its stack trace; the
							// measures are still uploaded below with whatever values were set.
							String errorMsg = EgInstallInfo.getStackTraceAsString(exc);
							logToErrorFile("Error", entity, errorMsg);
						}
						// Runs after the inner try whether or not it failed, so one measure set is
						// added per run.
						uploadMeasures();
			}catch (Exception exc){
				String errorMsg = EgInstallInfo.getStackTraceAsString(exc);
				logToErrorFile("Error", entity, errorMsg);
			}finally{
				// Reached on every path, including the early return after a bad login page.
				callLogOff(httpCliet, csrfToken, host, LoginURL, origin);
				disconnectApps(httpCliet);
			}
		}
		
		private void URLFormation()
		{
			// The originalURL looks like https://storefront.example:443/citrix/storeweb/
			
            if( !LoginURL.endsWith("/") )
            	LoginURL = LoginURL + "/";
                
            homePageUrl = LoginURL + "Home/Configuration";
            secondPostUrl = LoginURL + "Resources/List";
            thirdPostURL = LoginURL + "Authentication/GetAuthMethods";
            // Version "2.0" uses the Authentication paths and "2.6_and_above" the ExplicitAuth
            // paths; any other value leaves the fourth and fifth URLs empty.
            if ("2.0".equals(version))
            	{
	                fourthPostURL = LoginURL + "Authentication/Login";
	                fifthPostURL = LoginURL + "Authentication/LoginAttempt";
            	}
            else if ("2.6_and_above".equals(version))
            	{
		            fourthPostURL = LoginURL + "ExplicitAuth/Login";
		            fifthPostURL = LoginURL + "ExplicitAuth/LoginAttempt";
            	}
		}
	
		
		private void uploadMeasures()
		{
			// The order is fixed: authentication status first, then time to authenticate.
			ArrayList<Double> measureList = new ArrayList<Double>();
			measureList.add(new Double(autheticateStatus));
			measureList.add(new Double(timeToAuthenticate));
			addNewMeasure(measureList);
			
			if (debug)
				System.err.println("[STFLogin]:" + reportingName + "=>" + "measureList="+measureList);
		}

		/**
		 * The caller passes LoginURL as origin and also as referer, so the logoff URL is the base
		 * URL plus "Authentication/Logoff".
		 */
		private void callLogOff(DefaultHttpClient httpCliet, String csrfToken,
				String host, String origin, String referer) {
			
			try {
				String url = origin + "Authentication/Logoff";
				HttpPost httpRequestObj1 = new HttpPost(url);
				// These browser-style headers are sent along with the token, origin, referer,
				// HTTPS flag and Host taken from the configuration URL.
				httpRequestObj1.setHeader("Accept","application/xml, text/xml, */*; q=0.01");
				httpRequestObj1.setHeader("Accept-Encoding","gzip,deflate,sdch");
				httpRequestObj1.setHeader("Accept-Language","en-GB,en-US;q=0.8,en;q=0.6");
				httpRequestObj1.setHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.116 Safari/537.36");
				httpRequestObj1.setHeader("X-Requested-With","XMLHttpRequest");
				httpRequestObj1.setHeader("content-type","application/x-www-form-urlencoded");
				httpRequestObj1.setHeader("Csrf-Token",csrfToken);
				httpRequestObj1.setHeader("Origin", origin);
				httpRequestObj1.setHeader("Referer", referer);
				httpRequestObj1.setHeader("X-Citrix-IsUsingHTTPS", IsUsingHTTPS);
				httpRequestObj1.setHeader("Connection","keep-alive");
				httpRequestObj1.setHeader("Host", host);
				
				// The response is not read; errors are logged rather than thrown so the connection
				// shutdown that follows still runs.
				HttpResponse response1 = httpCliet.execute(httpRequestObj1);
				
			}catch (Exception exc) {
				String errorMsg = EgInstallInfo.getStackTraceAsString(exc);
				logToErrorFile("Error", entity, errorMsg);
			}
		}
		
		/**
		 * Returns the text of the first child only when that child is character data; a null
		 * element, an element with no children, or one whose first child is another element all
		 * give "".
		 */
		public String getCharacterDataFromElement(Element e) {
			try{
				if( e == null)
					return "";
				
				Node child = e.getFirstChild();
				if (child instanceof CharacterData)
				{
					CharacterData cd = (CharacterData)child;
					return cd.getData();
				}
			}
			catch (Exception exc) {
				
				String errorMsg = EgInstallInfo.getStackTraceAsString(exc);
				logToErrorFile("Error", entity, errorMsg);
			}
			return "";
		}
		
		private String getHost(String url){
			try{
				if( url==null || url.length() == 0 )
					return "";
				
				// Parsing starts after "//" when present, otherwise at position 0.
				int index = url.indexOf("//");
				if( index == -1)
					index = 0;
				else
					index +=2;
				
				int index2 = url.indexOf('/', index);
				if( index2 >= 0)
					return url.substring(index, index2);
				else
					return url.substring(index);
					
			}catch (Exception exc) {
				String errorMsg = EgInstallInfo.getStackTraceAsString(exc);
				logToErrorFile("Error", entity, errorMsg);
			}
			return "";
		}
		
		public void disconnectApps(DefaultHttpClient httpCliet) {
			String emsg = "[STFLogin]:" + reportingName + "-unable to close the connection for Citrix StoreFront Login test";
			try {
				if (httpCliet != null)
				{
					// Shutting down the connection manager closes every connection the client
					// opened during the run.
					httpCliet.getConnectionManager().shutdown();	
				}
			}
			catch (Exception exc) {
				// Failures here log a fixed message naming the test rather than a stack trace.
				logToErrorFile("Error", entity,emsg);
			}
		}
	}
