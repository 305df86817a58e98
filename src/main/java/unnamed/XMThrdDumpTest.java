/*
 * Collects thread statistics and per-thread stack traces from a remote server's web help pages and
 * reports them as one row of measures. The constructor builds the base URL and the login, dump and
 * logout URLs from test parameters and an INI file. computeMeasures logs in to get a JSESSIONID
 * cookie, fetches the thread-dump page (with a fallback page on 404) and parses it with Jsoup. The
 * per-state row lists and stack-trace maps are fields, so they keep growing across calls until
 * freeTest replaces them.
 */
package unnamed;

import com.eg.IniFile;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class XMThrdDumpTest extends GenericTest{
	private String username = "";
	private String password = "";
	String ssl = "";
	String Host = "";
	String baseUrl = "";
	String loginUrl = "";
	String loginReferer = "";
	String connectionUrl = "";
	String connectionUrl1 ="";
	String connReferer = "";
	String logoutUrl = "";
	
	/**
	 * Each list holds the inner HTML of one thread-table row whose state cell matches; only the
	 * list sizes go into the measures.
	 */
	public ArrayList waitingDDList =new ArrayList<>();
	public ArrayList runnableDDList = new ArrayList<>();
	public ArrayList timedWaitingDDList = new ArrayList<>();
	public ArrayList blockedDDList = new ArrayList<>(); 
	

	/**
	 * Each map is keyed by thread name and holds that thread's stack trace flattened to a single
	 * line and capped at 1998 characters.
	 */
	Hashtable waitingStackTrace = new Hashtable<>();
	Hashtable runnableStackTrace = new Hashtable<>();
	Hashtable timedWaitingStacktrace = new Hashtable<>();
	Hashtable blockedStacktrace = new Hashtable<>();
	/**
	 * Previous raw "Total started thread" value, used to report a per-run increase rather than the
	 * running total.
	 */
	private double prev_TotalStartedThread = 0;
	private boolean isFirstTime = true;
	
	public XMThrdDumpTest(String[] paramStrings) {
		super(paramStrings);
		setMeasureCount(measureCount);
		needAgentlessDD = true;
		username = getValueForParam("user_name");
		// Falls back to the "username" parameter when "user_name" is absent or empty.
		if (username == null || username.equals("")) {
			username = getValueForParam("username");
		}
		
		password = getValueForParam("password");
		ssl = getValueForParam("ssl");
		if( targetHost != null && targetHost.length() > 0) {
			if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes") )) {
				// With SSL the default port is 4443, otherwise 80; "NULL" or empty counts as
				// unset.
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0) {
					portNo = "4443";
				}
				baseUrl = "https://" + targetHost + ":" + portNo;
			}
			else {
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0) {
					portNo = "80";
				}
				baseUrl = "http://" + targetHost + ":" + portNo;
			}
		}		
		// An invalid user name or password returns early, so every URL field stays an empty
		// string.
		if (username == null || username.trim().length() == 0 || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {
			logToErrorFile("Error:",entity,"User Name is not valid ..");
			return;
		}
		if (password == null || password.trim().length() == 0 || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
			logToErrorFile("Error:",entity,"Password is not valid ..");
			return;
		}
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		String login_referer = iniFile.getValue("XenMobile10Fields", "login_referer");
		String login_url = iniFile.getValue("XenMobile10Fields", "login_url");
		String logout_url = iniFile.getValue("XenMobile10Fields", "logout_url");
		String help_url = iniFile.getValue("XenMobile10Fields", "help_url");
		Host= targetHost+":"+portNo;
		loginReferer = baseUrl + login_referer;
		loginUrl = baseUrl + login_url;
		// Both dump URLs keep help_url up to and including its last slash and swap in another page
		// name, e.g. "/a/help.jsp" gives baseUrl + "/a/help-dump2.jsp".
		connectionUrl1 = baseUrl + help_url.substring(0,help_url.lastIndexOf("/")+ 1)+ "help-dump2.jsp";
		connectionUrl = baseUrl + help_url.substring(0,help_url.lastIndexOf("/")+ 1)+ "help-thread-dump2.jsp";
		connReferer = baseUrl + help_url;
		logoutUrl = baseUrl + logout_url;
	}

	public static void main(String[] args) {
		Hashtable params = new Hashtable();

		XMThrdDumpTest XMThrdDump = new XMThrdDumpTest(args);
		XMThrdDump.computeMeasures(params);

	}
	
	/**
	 * Measure order is the first table's rows, then the waiting, runnable, timed-waiting and
	 * blocked counts.
	 */
	@Override
	public void computeMeasures(Hashtable params) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		String cookie = loginToXenMobile(httpclient);
		Document doc = null;
		ArrayList measureDataList = new ArrayList();
		// Without a cookie no page is fetched, doc stays null and the method logs an error and
		// emits no measures.
		if( cookie != null && cookie.length() > 0){
			doc = getThreadDumpPage(cookie,httpclient,connectionUrl);
		}
		// A page containing "Status 404" is replaced by the alternative dump page, fetched with
		// the same cookie.
		if(doc != null && doc.toString().contains("Status 404")){
			doc = getThreadDumpPage(cookie,httpclient,connectionUrl1);
		}
		
		if(doc == null) {
			logToErrorFile("Error:",entity,"Failed to get Thread Dump Information from XenMobile");
			return;
		}
		try {
			Elements elmtableListed = doc.select("table");
			if(elmtableListed != null && elmtableListed.size() > 0){
				Element table = elmtableListed.get(0);
				Elements elmrowListed = table.select("tr");
				if(elmrowListed!= null && elmrowListed.size() > 0){
					// Every row but the last is read; column 1 text is cut from the first '>' to
					// the first "</" of its HTML.
					for (int i = 0; i < elmrowListed.size()-1; i++) {
						Elements tdElements =elmrowListed.get(i).select("td");
						String dataStr = tdElements.get(1).toString();
						dataStr = dataStr.substring(dataStr.indexOf(">") + 1, dataStr.indexOf("</"));
						// "true" and "false" become 1 and 0; any other value must parse as a
						// double, or the exception ends the parsing.
						if (dataStr.equalsIgnoreCase("true")) {
							measureDataList.add(new Double(1));
						}
						else if (dataStr.equalsIgnoreCase("false")) {
							measureDataList.add(new Double(0));
						}
						else if(tdElements.get(0).toString().indexOf("Total started thread") > -1){
							double currentValue = Double.parseDouble(dataStr);
							double TotalStartedThread = 0;
							// The first run emits -5 and stores the baseline; later runs emit the
							// increase, e.g. 120 then 135 gives 15, and a drop or no change gives
							// 0.
							if(isFirstTime){
								TotalStartedThread = -5;
								prev_TotalStartedThread = currentValue;
								isFirstTime =false;
							}else{
								if((currentValue-prev_TotalStartedThread)>0){
									TotalStartedThread = currentValue - prev_TotalStartedThread;
								}else{
									TotalStartedThread = 0;
								}
								prev_TotalStartedThread = Double.parseDouble(dataStr);
							}
							measureDataList.add(new Double(TotalStartedThread));
						}
						else {
							measureDataList.add(new Double(Double.parseDouble(dataStr)));
						}
					}
				}
				
				// The second table is the per-thread list: its header row is skipped, and each
				// later row is sorted by the text of its third cell.
				Elements elmRowListed = elmtableListed.get(1).select("tr");
				 if(elmRowListed != null && elmRowListed.size() > 0){
					 	String Header  = elmRowListed.get(0).select("th").get(2).toString();
						Header = Header.substring(Header.indexOf(">") + 1,Header.indexOf("</"));
						for(int i = 1; i < elmRowListed.size(); i++){
							String row = elmRowListed.get(i).toString();
							String dataStr = row.substring(row.indexOf(">") + 1,row.indexOf("</tr>"));
							
							String afterSplit = elmRowListed.get(i).select("td").get(2).toString();
							afterSplit = afterSplit.substring(afterSplit.indexOf(">") + 1,afterSplit.indexOf("</"));
							
							if(afterSplit.equalsIgnoreCase("WAITING")){
								waitingDDList.add(dataStr);
							}else if(afterSplit.equalsIgnoreCase("RUNNABLE")){
								runnableDDList.add(dataStr);
							}else if(afterSplit.equalsIgnoreCase("TIMED_WAITING")){
								timedWaitingDDList.add(dataStr);
							}else if(afterSplit.equalsIgnoreCase("BLOCKED")){
								blockedDDList.add(dataStr);
							}
						}
				 }
			}
			Elements h3Elements = doc.select("h3");
			Elements preElements = doc.select("pre");
			
			if(h3Elements!= null && h3Elements.size() > 0 && preElements != null && preElements.size() > 0){
				// The loop starts at index 1 and pairs each h3 with the pre at the same index, so
				// the page must keep headings and pre blocks aligned.
				for( int i = 1; i < h3Elements.size(); i++){
					 String typeofloc = h3Elements.get(i).toString();
					 String ThreadName = h3Elements.get(i).select("a").toString();
					 ThreadName = ThreadName.substring(ThreadName.indexOf(">") + 1,ThreadName.indexOf("</a>"));
					String afterReplace1 = preElements.get(i).toString();
					afterReplace1 =afterReplace1.substring(afterReplace1.indexOf("<pre>")+5,afterReplace1.indexOf("</pre>"));					
					// Span tags are removed and line breaks and tabs become spaces, so each trace
					// is stored as one line of plain text.
					String afterReplace2 = replace(afterReplace1,"<span class=\"LINE_ZDM\">","");
					afterReplace2 = replace(afterReplace2,"</span>","");
					afterReplace2 = removeFormattingCharacters(afterReplace2);
					
					 
					// Longer traces are cut to 1995 characters plus "...", e.g. 2500 characters
					// become 1998.
					if(afterReplace2.length()>2000){
						String a = afterReplace2.substring(0, 1995);
						afterReplace2 = a+"...";
					}
					
					
					// TIMED_WAITING must be tested before WAITING, since "TIMED_WAITING</h3>" also
					// contains "WAITING</h3>".
					if(typeofloc.indexOf("TIMED_WAITING</h3>") > -1){
						timedWaitingStacktrace.put(ThreadName, afterReplace2);
					}
					else if(typeofloc.indexOf("WAITING</h3>") > -1){
						waitingStackTrace.put(ThreadName, afterReplace2);
					}
					else if(typeofloc.indexOf("RUNNABLE</h3>") > -1){
						runnableStackTrace.put(ThreadName, afterReplace2);
					}
					else if(typeofloc.indexOf("BLOCKED</h3>") > -1){
						blockedStacktrace.put(ThreadName, afterReplace2);
					}
				}
			}
		} catch(Exception ex) {
			String st = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error:", entity, st);
		}
		if(waitingDDList.size() > 0){
			measureDataList.add(new Double (waitingDDList.size()));
		}
		else{
			measureDataList.add(new Double (0));
		}
		if(runnableDDList.size() > 0){
			measureDataList.add(new Double (runnableDDList.size()));
		}
		else{
			measureDataList.add(new Double (0));
		}
		if(timedWaitingDDList.size() > 0){
			measureDataList.add(new Double (timedWaitingDDList.size()));
		}
		else{
			measureDataList.add(new Double (0));
		}
		if(blockedDDList.size() > 0){
			measureDataList.add(new Double (blockedDDList.size()));
		}
		else{
			measureDataList.add(new Double (0));
		}
		addNewMeasure(measureDataList);
	}

	/**
	 * Posts to the given URL with the session cookie on a new client and returns the Jsoup
	 * document, or null if the request fails. Logout and shutdown of that client always run
	 * afterwards in the finally block.
	 */
	private Document getThreadDumpPage(String cookie,DefaultHttpClient httpclient, String connectionUrl1) {
		HttpResponse myResponse = null;
		Document doc = null;
		DefaultHttpClient connClient = new DefaultHttpClient();
		// HTTPS URLs get the client wrapped by WebClientDevWrapper before use.
		if (connectionUrl1.startsWith("https")) {
			connClient = WebClientDevWrapper.wrapClient(connClient);
		}
		HttpPost httppost = new HttpPost(connectionUrl1);
		try{
			httppost.setHeader("Host",Host);
			httppost.setHeader("Connection","keep-alive");
			httppost.setHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			httppost.setHeader("User-Agent","Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36/XMAPP7");
			httppost.setHeader("Referer",connReferer);
			// "identity" asks for an uncompressed body, since the raw bytes are read straight from
			// the stream.
			httppost.setHeader("Accept-Encoding","identity");
			httppost.setHeader("Accept-Language","en-US,en;q=0.8");
			httppost.setHeader("Cookie",cookie);

			myResponse = connClient.execute(httppost);
			HttpEntity entity = myResponse.getEntity();
			
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    InputStream is =entity.getContent();
			try{
				int readCount = 0;
				byte[] buff = new byte[1024 * 32]; // 32 KB each time
				// Reads in 32 KB chunks until read returns 0 or -1; toString decodes the bytes
				// with the platform default charset.
				while ((readCount = is.read(buff)) > 0) {
					
					baos.write(buff, 0, readCount);
					
				}
				String responseContent = baos.toString();
				
				  doc = Jsoup.parse(responseContent);				 
				baos.close();
				is.close();
			}catch (Exception e) {
				String st = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error:", this.entity, st);
			}
			
			
		}catch( Exception ex){
			String st = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error:", entity, st);
			return doc;
		
		} finally {
			// Runs after both success and failure, so the session is ended after every page fetch.
			logout(connClient);
			disconnect(connClient);

		}
		  return doc;
	}

	/**
	 * Posts the credentials as a URL-encoded form and returns "JSESSIONID=value" from the
	 * Set-Cookie headers, or "" when none matches or the request fails.
	 */
	private String loginToXenMobile(DefaultHttpClient httpclient) {
		DefaultHttpClient httpClient = null;
		HttpResponse response = null;
		String cookie = "";
		
		try{
			httpClient = httpclient;
			if(loginUrl.startsWith("https") ){
				httpClient = WebClientDevWrapper.wrapClient(httpclient);
			}
			
			HttpPost postMethod = new HttpPost(loginUrl);
			postMethod.setHeader("Host", Host);
			postMethod.setHeader("Connection","keep-alive" );
			postMethod.setHeader("Accept","application/json, text/javascript, */*; q=0.01");
			postMethod.setHeader("Origin",baseUrl);
			postMethod.setHeader("X-Requested-With","XMLHttpRequest" );
			postMethod.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36/XMAPP7");
			postMethod.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			postMethod.setHeader("Referer", loginReferer);
			postMethod.setHeader("Accept-Encoding","gzip, deflate" );
			postMethod.setHeader("Accept-Language","en-US,en;q=0.8" );
			ArrayList listOfParams = new ArrayList();
			listOfParams.add(new BasicNameValuePair("login", username));
			listOfParams.add(new BasicNameValuePair("password", password));
			postMethod.setEntity(new UrlEncodedFormEntity(listOfParams));
			response = httpClient.execute(postMethod);
			Header[] HeaderResponse =response.getHeaders("Set-Cookie");
			// For "JSESSIONID=abc; Path=/" the cookie is "JSESSIONID=abc"; a value with no ';'
			// after the name is skipped, and when several headers match the last one wins.
			for(int i=0; i<HeaderResponse.length; i++){
					Header currenthead = HeaderResponse[i];
					if(currenthead.getValue().toString().contains("JSESSIONID=")){
						String tempCookie = currenthead.getValue();
							int index1 = tempCookie.indexOf("JSESSIONID=");
							int index2 = tempCookie.indexOf(";", index1);
							if (index2 > index1) {
								cookie = tempCookie.substring(index1, index2);
							}
					}
			}
			
		} catch(Exception ex){
			String st = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", entity, st);
			return cookie;
		}
		finally {
			// Shuts down the connection manager of the client used for login, whether login
			// succeeded or failed.
			disconnect(httpClient);
		}

		return cookie;
	}
	/**
	 * Shuts down the client's connection manager; a null client is ignored and errors are logged,
	 * not thrown.
	 */
	public void disconnect(DefaultHttpClient httpClient) {
		try {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception ex) {
			String st = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", entity, st);
		}
	}
	/**
	 * Replaces every occurrence of find by scanning left to right, e.g. replace("a<s>b", "<s>",
	 * "") returns "ab". Text after the last match is appended unchanged.
	 */
	private  String replace(final String data, final String find, final String replace) {
        int j = 0;
        int k = 0;
        final StringBuffer result = new StringBuffer();
        String replaceInput = data;
        for (j = replaceInput.indexOf(find); j > -1; j = replaceInput.indexOf(find)) {
            k = j + find.length();
            result.append(replaceInput.substring(0, j) + replace);
            replaceInput = replaceInput.substring(k, replaceInput.length());
            j = replaceInput.indexOf(find);
        }
        if (replaceInput.length() > 0) {
            result.append(replaceInput);
        }
        return result.toString();
    }
	/**
	 * Maps each '\n', '\r' and '\t' to one space, so the length is unchanged.
	 */
	private String removeFormattingCharacters(String data) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < data.length(); i++) {
			if (data.charAt(i) == '\n' || data.charAt(i) == '\r' || data.charAt(i) == '\t')
				result.append(" ");
			else
				result.append(data.charAt(i));
		}
		return result.toString();
	}
	
	/**
	 * Gives the eight collections fresh instances, so counts and traces no longer carry over from
	 * earlier runs.
	 */
	@Override
	public void freeTest() {
		waitingDDList = new ArrayList<>();
		runnableDDList = new ArrayList<>();
		timedWaitingDDList = new ArrayList<>();
		blockedDDList = new ArrayList<>(); 
		waitingStackTrace = new Hashtable<>();
		runnableStackTrace = new Hashtable<>();
		timedWaitingStacktrace = new Hashtable<>();
		blockedStacktrace = new Hashtable<>();
	}
	private void logout(DefaultHttpClient connClient) {
		try{	
			// The current time in milliseconds is appended to the logout URL, so each logout
			// request has a different URL.
			HttpGet  logoutRequest = new HttpGet(logoutUrl + System.currentTimeMillis());
			logoutRequest.setHeader("Accept","application/json, text/javascript, */*; q=0.01");
			logoutRequest.setHeader("Accept-Encoding","gzip, deflate");
			logoutRequest.setHeader("Accept-Language","en-US,en;q=0.5" );
			logoutRequest.setHeader("User-Agent","Mozilla/5.0 (Windows NT 5.1; rv:36.0) Gecko/20100101 Firefox/36.0/XMAPP7");
			logoutRequest.setHeader("X-Requested-With","XMLHttpRequest" );
			logoutRequest.setHeader("Host",Host);
			logoutRequest.setHeader("Referer",loginReferer);
		
			// The response is not inspected; any exception is logged as a logout failure and not
			// rethrown.
			HttpResponse myResponse = connClient.execute(logoutRequest);
			HttpEntity entity = myResponse.getEntity();
		} catch( Exception ex){
			logToErrorFile("Error:", entity, "Failed to logout from XenMobile" );
			
		}
	}
}
