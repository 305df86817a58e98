/*
 * Scrapes active sessions from a server's web console and reports how many sessions each device
 * type has. The constructor reads the login, logout and help page paths from a section of the
 * agent's eg_tests.ini and builds full URLs from the host, port and ssl parameters.
 * computeMeasures logs in with a form post to get a JSESSIONID cookie and posts that cookie to the
 * status page. It then cuts each session entry out of the returned HTML and groups the entries in
 * devicesDD by device type. Each type then becomes a measure holding its entry count, and freeTest
 * empties devicesDD.
 */
package unnamed;

import com.eg.IniFile;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class XMSessMgrTest extends GenericTest{

	private String username = "";
	private String password = "";
	String ssl = "";
	String Host = "";
	String baseUrl = "";
	String loginUrl = "", loginReferer="", connectionUrl = "", connReferer = "", logoutUrl = "";
	/**
	 * Maps a normalized device type to the list of user~!~id~!~serial~!~session strings found for
	 * it. Only freeTest clears it, so counts include every computeMeasures call since the last
	 * reset.
	 */
	Hashtable devicesDD = new Hashtable();
	
	public XMSessMgrTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		username = getValueForParam("user_name");
		if (username == null || username.equals(""))
			username = getValueForParam("username");
		password = getValueForParam("password");
		ssl = getValueForParam("ssl");
		if(targetHost != null && targetHost.length()>0){
			if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))){
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length()==0)
					portNo = "4443";
				baseUrl = "https://" + targetHost + ":" + portNo;
			}else{
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length()==0)
					portNo = "80";
				baseUrl = "http://" + targetHost + ":" + portNo;
			}
		}
		// A blank name, or the word NULL or none in any case, stops construction before the ini
		// file is read, leaving every URL empty.
		if(username == null || username.trim().length()==0 || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")){
			logToErrorFile("Error:",entity,"User Name is not valid ..");
			return;
		}else if(password == null || password.trim().length()==0 || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")){
			logToErrorFile("Error:",entity,"Password is not valid ..");
			return;
		}
	
		IniFile args_ini = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		String loginr = args_ini.getValue("XenMobile10Fields","login_referer");
		String logn = args_ini.getValue("XenMobile10Fields","login_url");
		String lout = args_ini.getValue("XenMobile10Fields","logout_url");
		String connr =args_ini.getValue("XenMobile10Fields","help_url");
		
		Host = targetHost + ":" + portNo;
		loginReferer = baseUrl + loginr;
		loginUrl = baseUrl + logn;
		// Keeps the help page path up to and including its "?" and appends its own query, so
		// /p/help?x=1 becomes /p/help?action=statSMA. A path with no "?" contributes nothing, and
		// action=statSMA follows the base URL directly.
		connectionUrl = baseUrl + connr.substring(0,connr.indexOf("?")+1) + "action=statSMA";
		connReferer = baseUrl + connr;
		logoutUrl = baseUrl + lout;
	}


	public void computeMeasures(Hashtable arg0) {

		DefaultHttpClient httpclient = new DefaultHttpClient();
		String sessionCookie = loginToXenMobile(httpclient);
		Document doc = null;
		String delimiter = "~!~";
		// The status page is fetched only when login produced a cookie; otherwise doc stays null
		// and the method logs out and returns.
		if(sessionCookie != null && sessionCookie.length()>0)
			doc = getSessManagerPage(sessionCookie, httpclient);
		if(doc == null){
			logToErrorFile("Error:",entity,"Failed to get Session Manager Information from XenMobile");
			logout(httpclient);
			return;
		}
    	String session = "";
    	try{
    		// Works on the text of all div elements. Every occurrence of "Session" starts a
    		// candidate entry, and the loop advances just past it each time, so text between two
    		// occurrences belongs to the earlier one.
    		String html = doc.select("div").toString();
    		if(html != null && html.length() > 0 && html.indexOf("Session") > -1){
    			String required = html.substring(html.indexOf("Session"));
    			while(required.indexOf("Session") > -1){
    				String first = required.substring(required.indexOf("Session"));
    				// data runs from after "Session" to the first <br /> and holds the entry's
    				// header fields, while data1 is the whole remainder; only headers carrying
    				// User=, s/n= or ID= count as device entries.
    				String data = first.substring(first.indexOf("Session")+"Session".length(),first.indexOf("<br />"));
    				String data1 = first.substring(first.indexOf("Session")+"Session".length());
    				if(data.indexOf("User=")> -1 || (data.indexOf("s/n=")> -1) || (data.indexOf("ID=")> -1))
    				{
	    				// The session text is the part after the "Make logger" link up to the next
	    				// "Session&nbsp;", or to the end for the last entry. It is prefixed with
	    				// the header's first parenthesized text, then &nbsp;, <br />, tabs and
	    				// line breaks become spaces.
	    				String dev = "connection "+data.substring(data.indexOf("(")+1,data.indexOf(")"));
	    				if(data1.indexOf("Session&nbsp;") > -1)
	    					session = dev+data1.substring(data1.indexOf("Make logger</a>")+"Make logger</a>".length(),data1.indexOf("Session&nbsp;"));
	    				else
	    					session = dev+data1.substring(data1.indexOf("Make logger</a>")+"Make logger</a>".length());
	    				session = replace(session, "&nbsp;"," ",false);
	    				session = replace(session, "<br />"," ",false);
	    				session = removeFormattingCharacters(session);
	    				// Each &nbsp; in the header becomes a numbered marker, so fields are found
	    				// by position: the type lies between the second and third &nbsp;, the user
	    				// after ~10~User=, the ID after ~12~ID=, the serial between s/n= and a
	    				// quote before ~14~. A header not matching this layout throws, which ends
	    				// the whole loop in the catch below but keeps entries already grouped.
	    				data =replace(data, "&nbsp;","",true);
	    				String deviceType = data.substring(data.indexOf("~2~")+"~2~".length(),data.indexOf("~3~"));
	    				String userName = data.substring(data.indexOf("~10~User=")+"~10~User=".length(), data.indexOf("~11~"));
	    				String dId = data.substring(data.indexOf("~12~ID=")+"~12~ID=".length(), data.indexOf("~13~s/n"));
	    				String sNo = data.substring(data.indexOf("s/n=") +"s/n=".length(), data.indexOf("'~14~"));
	    				String userInfo =userName+delimiter+dId+delimiter+sNo+delimiter+session;
	    				// Normalizes the type for use as a measure name: quotes removed, first
	    				// letter upper case, the rest lower case, underscores to spaces, so
	    				// "ANDROID_TABLET" becomes Android tablet.
	    				deviceType = replace(deviceType,"\"","",false);
	    				deviceType = deviceType.substring(0,1).toUpperCase()+deviceType.substring(1).toLowerCase();
	    				deviceType = replace(deviceType,"_"," ",false);
	    				ArrayList devicesList = new ArrayList();
	    				// Appends to the existing list for this type or starts a new one; put
	    				// stores the same list again either way.
	    				if(devicesDD.containsKey(deviceType))
	    					devicesList = (ArrayList)devicesDD.get(deviceType);
	    				devicesList.add(userInfo);
	    				devicesDD.put(deviceType, devicesList);
	    			}
    				required = first.substring(first.indexOf("Session")+"Session".length());
    			}
    		}
		}catch(Exception ex){
			logToErrorFile("Error:",entity,"XenMobile - Exception occured ");
		}
		if(devicesDD != null && devicesDD.size()>0){
			Enumeration keys = devicesDD.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				ArrayList devicesList = (ArrayList)devicesDD.get(key);
				// Only the number of entries per type is reported, as a Double; the joined user
				// details are not part of the measure.
				int count=devicesList.size();
				ArrayList countList = new ArrayList();
				countList.add(new Double(count));
				if(key != null && key.trim().length()>0 && countList != null && countList.size()>0)
					addNewMeasure(key, countList);
			}
		}
	}
	/**
	 * Ignores the client passed in and builds a fresh one, so the login session reaches the page
	 * only through the Cookie header. Accept-Encoding identity asks for an uncompressed body,
	 * which is read in 32 KB chunks and parsed with Jsoup. The finally block logs out and shuts
	 * the fresh client down whether or not the read worked; the result is null on any failure.
	 */
	private Document getSessManagerPage(String sessionCookie, DefaultHttpClient httpclient){
		
		Document doc = null;
		httpclient = new DefaultHttpClient();
		if(connectionUrl.startsWith("https")) {
			httpclient = WebClientDevWrapper.wrapClient(httpclient);
		}
			
		HttpPost httpRequest = new HttpPost(connectionUrl);
		
		try {
			httpRequest.setHeader("Host",Host);
			httpRequest.setHeader("Connection","keep-alive");
			httpRequest.setHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			httpRequest.setHeader("User-Agent","Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36/XMAPP7");
			httpRequest.setHeader("Referer", connReferer);
			httpRequest.setHeader("Accept-Encoding", "identity");
			httpRequest.setHeader("Accept-Language", "en-US,en;q=0.8");
			httpRequest.setHeader("Cookie", sessionCookie);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// This local shadows the entity field, so the log calls below name this.entity.
			HttpEntity entity = httpResponse.getEntity();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			InputStream inStraem = entity.getContent();
			try{
				int rByte = 0;
				byte[] content = new byte[32768];
				while ((rByte = inStraem.read(content)) > 0) {
					baos.write(content, 0, rByte);
				}
				doc =  Jsoup.parse(baos.toString());
				baos.close();
				inStraem.close();
			}
			catch (Exception e) {
				String trace = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error:",this.entity,trace);
			}
		}catch(Exception excep) {
			String trace = EgInstallInfo.getStackTraceAsString(excep);
			logToErrorFile("Error:",this.entity,trace);
		}finally{
			logout(httpclient);
			disconnect(httpclient);
		}
		return doc;	
	}
	
	/**
	 * Posts the credentials as a URL-encoded form with browser-like headers and returns the
	 * JSESSIONID pair from the Set-Cookie headers, or an empty string when none is found or the
	 * request fails.
	 */
	private String loginToXenMobile(DefaultHttpClient httpclient){
		
		String sessionCookie = "";
		try{
			if(loginUrl.startsWith("https")) {
				httpclient = WebClientDevWrapper.wrapClient(httpclient);
			}
			HttpPost httpPost = new HttpPost(loginUrl);
			httpPost.setHeader("Host",Host);
			httpPost.setHeader("Connection","keep-alive");
			httpPost.setHeader("Accept","application/json, text/javascript, */*; q=0.01");
			httpPost.setHeader("Origin",baseUrl);
			httpPost.setHeader("X-Requested-With","XMLHttpRequest");
			httpPost.setHeader("User-Agent","Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36/XMAPP7");
			httpPost.setHeader("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
			httpPost.setHeader("Referer", loginReferer);
			httpPost.setHeader("Accept-Encoding", "gzip, deflate");
			httpPost.setHeader("Accept-Language", "en-US,en;q=0.8");
			
			List <NameValuePair> paramPairs = new ArrayList <NameValuePair>();
			paramPairs.add(new BasicNameValuePair("login", username));
			paramPairs.add(new BasicNameValuePair("password",password));
			httpPost.setEntity(new UrlEncodedFormEntity(paramPairs));
	
			HttpResponse httpResponse = httpclient.execute(httpPost);
			Header[] hdar= httpResponse.getHeaders("Set-Cookie");
			for(int jk=0;jk<hdar.length;jk++){				
				 Header ha = hdar[jk];
				 // Cuts from JSESSIONID= to the next semicolon, so JSESSIONID=AB12; Path=/ yields
				 // JSESSIONID=AB12. A header with no later semicolon is skipped, and when several
				 // headers match the last one wins.
				 if(ha.getValue().toString().contains("JSESSIONID=")) {					
					String tmp =ha.getValue();
					int st = tmp.indexOf("JSESSIONID=");
					int fn = tmp.indexOf(";",st);
					if (fn >st){			
						sessionCookie = tmp.substring(st,fn);
					}
				}
			}
		}catch (Exception e){
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,trace);
		}finally{
			disconnect(httpclient);
		}
		return sessionCookie;
	}
	
	public void disconnect(DefaultHttpClient client){
		    try{
				if(client != null)
					client.getConnectionManager().shutdown();
			}catch(Exception e){
				logToErrorFile("Error:",entity,"unable to close the connection for Salesforce - System Overview Test");
			}
	}
	
	/**
	 * With flag false, replaces each occurrence of param with newparam. With flag true, newparam
	 * is ignored and markers are used instead, so a&nbsp;b&nbsp;c gives a~1~b~2~c.
	 */
	private String replace(String value, String param, String newparam,boolean flag) { 
		StringBuffer str = new StringBuffer(); 
		int count=1 ;
		if(flag==true){
			// each occurrence is replaced by a numbered marker ~1~, ~2~, ...
			while(value.indexOf(param)>-1){
				String replaceParam ="~"+count+"~";
				str.append(value.substring(0,value.indexOf(param))+replaceParam);
				value=value.substring(value.indexOf(param)+param.length(),value.length());
				count ++;
			}
		}else{
			while(value.indexOf(param)>-1){
				str.append(value.substring(0,value.indexOf(param))+newparam);
				value=value.substring(value.indexOf(param)+param.length(),value.length());
			}
		}
		if (value.length()>0) str.append(value);
	
		return str.toString(); 
	} 
	
	
	public void freeTest(){
		devicesDD = new Hashtable();
	}

	private void logout(DefaultHttpClient httpclient) {
		try {
			
			// Appends the current time in milliseconds to the configured logout URL so each
			// request URL differs; the response is not read.
			String timedLogoutUrl=logoutUrl+System.currentTimeMillis();
			HttpGet httpRequest = new HttpGet(timedLogoutUrl);
			httpRequest.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
			httpRequest.setHeader("Accept-Encoding", "gzip, deflate");
			httpRequest.setHeader("Accept-Language", "en-US,en;q=0.5");
			httpRequest.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:36.0) Gecko/20100101 Firefox/36.0/XMAPP7");
			httpRequest.setHeader("X-Requested-With", "XMLHttpRequest");
			httpRequest.setHeader("Host", Host);
			httpRequest.setHeader("Referer", loginReferer);
			
			HttpResponse httpResponse = httpclient.execute(httpRequest);	
			HttpEntity entity = httpResponse.getEntity();
			
		} catch (Exception e) {
			logToErrorFile("Error:",this.entity,"Failed to logout from XenMobile");
		}
	}
	
	/**
	 * Turns each newline, carriage return and tab into one space, so the length stays the same.
	 */
	private String removeFormattingCharacters(String value){
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<value.length();i++){
			if((value.charAt(i) =='\n') || (value.charAt(i) =='\r') || (value.charAt(i) =='\t'))
				sb.append(" ");
			else
				sb.append(value.charAt(i));
		}
		return sb.toString();
	}
	
	/**
	 * Builds the test from command-line arguments and runs one collection pass with an empty
	 * table.
	 */
	public static void main(String []args){
		XMSessMgrTest xm= new XMSessMgrTest(args);
		Hashtable ht= new Hashtable();
		xm.computeMeasures(ht);
	}
}
