/*
 * Collects fifteen server statistics per run. The constructor builds the base, login,
 * statistics-page and logout URLs from the ssl, port and credential parameters plus entries read
 * from eg_tests.ini. computeMeasures logs in with a form POST, fetches the statistics page, logs
 * out and shuts the client down, then reads "label:value" tokens from the page's div text in a
 * fixed order. Four of the values are cumulative counters, and the previous* fields carry their
 * last readings between runs so that only the increase since the last run is reported.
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

public class XMThreadTest extends GenericTest {
	// Project parameters
	String ssl = "";
	String userName = "";
	String passWord = "";
	/**
	 * targetHost:portNo, sent as the Host header of the logout request.
	 */
	String Host =  "";
	String baseUrl = "";
	String loginUrl = "";
	String loginReferer = "";
	String threadDetailsUrl = "";
	String logoutUrl = "";
	
	
	/**
	 * Last readings of the four cumulative counters. 0 means no reading yet, so the first run
	 * reports 0 for each delta.
	 */
	double previousranCnt=0.0;
	double previouserrors=0.0;
	double previouscancel=0.0;
	double previouspackets=0.0;
	

	public XMThreadTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		// Project parameters
		userName = getValueForParam("user_name");
		// An empty or missing user_name falls back to the username parameter.
		if (userName == null || userName.equals(""))
			userName = getValueForParam("username");
		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl");
		
		// baseUrl is only set when a target host is given; otherwise it stays empty and each
		// derived URL is just the ini path.
		if (targetHost != null && targetHost.length() > 0) {
			if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
				if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
					portNo = "4443";
				baseUrl = "https://" + targetHost + ":" + portNo;
			} else {
				if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
					portNo = "80";
				baseUrl = "http://" + targetHost + ":" + portNo;
			}

		}
		// With no user name or password the constructor returns here, before reading the ini file,
		// so loginUrl, threadDetailsUrl and logoutUrl stay empty strings.
		if (!(userName != null && userName.length() > 0) || !(passWord != null && passWord.length() > 0)) {
			logToErrorFile("Error", entity, "XMThreadTest - user name or password is not valid");
			return;
		}

		IniFile appConf = new IniFile(EgInstallInfo.getInstallDir()+ "/agent/config/eg_tests.ini");
		String loginReferrerUrl = appConf.getValue("XenMobile10Fields","login_referer");
		String loginUrlTemp = appConf.getValue("XenMobile10Fields","login_url");
		String logoutUrlTemp = appConf.getValue("XenMobile10Fields","logout_url");
		String helpUrl = appConf.getValue("XenMobile10Fields","help_url");

		Host = targetHost + ":" + portNo;
		loginUrl = baseUrl + loginUrlTemp;
		loginReferer = baseUrl + loginReferrerUrl;

		// Keeps helpUrl up to and including its first '?' and replaces the query with
		// action=statSMO. For example, /a/help?x=1 becomes baseUrl+/a/help?action=statSMO; with no
		// '?' the kept part is empty and the result is baseUrl+action=statSMO.
		threadDetailsUrl = helpUrl.substring(0,(helpUrl.indexOf("?") + 1));
		threadDetailsUrl = baseUrl+ threadDetailsUrl
				+ "action=statSMO";
		logoutUrl = baseUrl + logoutUrlTemp;
	}

	@Override
	public void computeMeasures(Hashtable ch) {
		// A new client is made per run because LoginAndGetThreadDetails shuts its connection
		// manager down before returning.
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try {
			if (baseUrl.startsWith("https"))
				httpClient = WebClientDevWrapper.wrapClient(httpClient);

			String threadDetails = LoginAndGetThreadDetails(httpClient);


			// An empty result covers both a failed login and a request error; no measures are
			// reported for this run.
			if (threadDetails == null || threadDetails.length() == 0) {
				logToErrorFile("Error:", entity, "Failed to get thread details from XenMobile");
				return;
			}
		
			// Removing &nbsp; joins the text on either side of it, e.g. a:&nbsp;5 becomes a:5.
			// Otherwise Jsoup would decode it to a non-breaking space, which StringTokenizer does
			// not split on.
			threadDetails = replace(threadDetails, "&nbsp;", "");

			Document doc = Jsoup.parse(threadDetails);

			// The text of all div elements is joined and split on whitespace. Each token must be
			// one label:value pair, so a label containing a space shifts every later value by one
			// position.
			Elements dVal = doc.getElementsByTag("div");
			String measureLine = dVal.text();

			StringTokenizer st = new StringTokenizer(measureLine);
			// Fewer than 15 tokens reports nothing for this run; tokens beyond the fifteenth are
			// ignored.
			if (st.countTokens() >= 15) {
				String tVal = st.nextToken();
				double threads = getMeasureValueFromString(tVal);
			

				tVal = st.nextToken();
				double prestaDliverySeFarms = getMeasureValueFromString(tVal);
				
				tVal = st.nextToken();
				double prestaDliveryHdxStudio = getMeasureValueFromString(tVal);
				
				tVal = st.nextToken();				
				double hSessionCounts = getMeasureValueFromString(tVal);
				
				tVal = st.nextToken();
                double hSessWithExpiredLoginTickets = getMeasureValueFromString(tVal);
				
				// Active sessions are all sessions minus those with expired login tickets, e.g. 40
				// sessions with 10 expired gives 30.
				double activeUserCount =hSessionCounts-hSessWithExpiredLoginTickets;

				// The active count as a percentage of the second token, e.g. 30 of 60 gives 50.0.
				// A second token of 0 gives Infinity, or NaN when the active count is also 0,
				// without throwing.
				double totalUserCount = (activeUserCount /prestaDliverySeFarms*100.0);

				tVal = st.nextToken();
				double lpwviaDomainGatewayCnt = getMeasureValueFromString(tVal);

				tVal = st.nextToken();
				double lpwviaZonedGatewayCnt = getMeasureValueFromString(tVal);

				
				
				tVal=st.nextToken();
				double mdhSessionCounts=getMeasureValueFromString(tVal);
				
				tVal=st.nextToken();
				double layerrCnt=getMeasureValueFromString(tVal);
				
			
				tVal=st.nextToken();
				 double ranCnt=getMeasureValueFromString(tVal);
			
				tVal=st.nextToken();
				double errors=getMeasureValueFromString(tVal);
				
				tVal=st.nextToken();
				double 	cancel=getMeasureValueFromString(tVal);
				
				
				tVal=st.nextToken();
				double packets=getMeasureValueFromString(tVal);
				
				 double ran_cnt=0.0; 
				 double error_cnt=0.0;
				 double cancel_cnt=0.0;
				 double packets_cnt=0.0;
				
					

					// Each counter reports only a positive increase over its last reading, e.g.
					// 120 then 150 gives 30, while a drop gives 0. The stored reading is updated
					// either way, so the next delta is taken from the new value.
					if ((previousranCnt!=0) && (ranCnt-previousranCnt)>0 ){

						ran_cnt = (ranCnt - previousranCnt);

					}
					previousranCnt=ranCnt;
			
					
					if ((previouserrors!=0) && (errors-previouserrors)>0 ){
						
					     error_cnt = (errors - previouserrors);
					}
					previouserrors=errors;
					
					if ((previouscancel!=0) && (cancel-previouscancel)>0 ){
                      
						cancel_cnt = (cancel - previouscancel);
					}
					previouscancel=cancel;
					
					if ( (previouspackets!=0) && (packets-previouspackets)>0){
                       
						packets_cnt= (packets - previouspackets);
					}
					previouspackets=packets;
					
					

				// The add order fixes each value's position in the reported row: five raw values,
				// the two derived ones, four more raw values, then the four deltas.
				ArrayList measureList = new ArrayList();

				measureList.add(new Double(threads)); 
				measureList.add(new Double(prestaDliverySeFarms)); 
				measureList.add(new Double(prestaDliveryHdxStudio)); 
				measureList.add(new Double(hSessionCounts)); 
				measureList.add(new Double(hSessWithExpiredLoginTickets)); 
				measureList.add(new Double(activeUserCount));
				measureList.add(new Double(totalUserCount));
				measureList.add(new Double(lpwviaDomainGatewayCnt)); 
				measureList.add(new Double(lpwviaZonedGatewayCnt));	
				measureList.add(new Double(mdhSessionCounts));
				measureList.add(new Double(layerrCnt));
				measureList.add(new Double(ran_cnt));
				measureList.add(new Double(error_cnt));
				measureList.add(new Double(cancel_cnt));
				measureList.add(new Double(packets_cnt));
			
				addNewMeasure(measureList);
			}

		}  catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errMsg);
			

		}

	}

	/**
	 * Posts login and password as a form with the login page as Referer. It fetches the statistics
	 * page on the same client only if the login reply is non-empty and does not contain "Error
	 * report" after its first character. Returns the page body, or an empty string on any failure.
	 */
	private String LoginAndGetThreadDetails(DefaultHttpClient httpClient) {
		HttpResponse httpResponse = null;
		HttpEntity rspEntity = null;
		String threadDetails = "";

		try {
			List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();

			urlParameters.add(new BasicNameValuePair("login",userName));
			urlParameters.add(new BasicNameValuePair("password", passWord));

			HttpPost httppost = new HttpPost(loginUrl);
			httppost.setEntity(new UrlEncodedFormEntity(urlParameters));
			httppost.setHeader("Referer", loginReferer);

			httpResponse = httpClient.execute(httppost);

			rspEntity = httpResponse.getEntity();
			// Reading the login reply fully frees the connection, so the same client can send the
			// next request.
			String returnString = EntityUtils.toString(rspEntity);
			if(returnString != null && returnString.length() > 0 && returnString.indexOf("Error report") <= 0 ) {
				HttpGet httpget = new HttpGet(threadDetailsUrl);

				httpResponse = httpClient.execute(httpget);

				rspEntity = httpResponse.getEntity();

				threadDetails = EntityUtils.toString(rspEntity);
			}
			else {
				logToErrorFile("Error:", entity, "XenMobile login failed");
			}

		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errMsg);

		} finally {
			// Logout must run before disconnect, because it sends a request on the client whose
			// connection manager disconnect shuts down. Both run even when the login failed.
			logout(httpClient);
			disconnect(httpClient);
		}

		return threadDetails;
	}

	/**
	 * Shuts down the client's connection manager, after which the client cannot send further
	 * requests.
	 */
	public void disconnect(DefaultHttpClient httpClient) {
		try {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
			else
				httpClient = null;
		} catch (Exception er) {
			logToErrorFile("Error:", entity, "Unable to close the xenmobile connection");

		}
	}

	private void logout(DefaultHttpClient httpClient) {
		try {
			// current time appended to the configured logout URL
			HttpGet httget = new HttpGet(logoutUrl + System.currentTimeMillis());

			// These headers mark the request as an XMLHttpRequest, with the server's Host and the
			// login page as Referer. The reply is not checked, and any failure is only logged.
			httget.setHeader("Accept",
					"application/json, text/javascript, */*; q=0.01");
			httget.setHeader("Accept-Encoding", "gzip, deflate");
			httget.setHeader("Accept-Language", "en-US,en;q=0.5");
			httget.setHeader("User-Agent",
					"Mozilla/5.0 (Windows NT 5.1; rv:36.0) Gecko/20100101 Firefox/36.0/XMAPP7");
			httget.setHeader("X-Requested-With", "XMLHttpRequest");
			httget.setHeader("Host", Host);
			httget.setHeader("Referer", loginReferer);

			HttpResponse httpResponse = httpClient.execute(httget);
			HttpEntity responseEntity = httpResponse.getEntity();
		} catch (Exception e) {
			logToErrorFile("Error:", entity, "Failed to logout from XenMobile");
		}
	}
	
	/**
	 * 
	 * To read the value after : <value-String eg: Threads:100>
	 */
	private double getMeasureValueFromString(String str) { 
		// Parses the text after the first ':'. A token without ':' is parsed whole, and text that
		// is not a number yields 0.0, e.g. Threads:abc gives 0.0.
		double lValue = 0;
		
		try {
			lValue = Double.parseDouble(str.substring(str.indexOf(":") + 1));
			
		}
		catch(Exception e) { 
			e.printStackTrace(); 
			lValue = 0.0;
		}
		return lValue;
	}
	
	/**
	 * Replaces every occurrence of ptrn in str with rep.
	 */
	private String replace(String str, String ptrn, String rep)
	{

		// For example, replace("a&nbsp;b&nbsp;", "&nbsp;", "") appends a, then b, leaves an empty
		// remainder and returns ab.
		StringBuffer newStr = new StringBuffer();

		while (str.indexOf(ptrn)>-1)
		{
			newStr.append(str.substring(0,str.indexOf(ptrn))+rep);
			str = str.substring(str.indexOf(ptrn)+ptrn.length(),str.length() );
		}

		if (str.length()>0)
		{
			newStr.append(str);
		}


		return newStr.toString();

	}
}
