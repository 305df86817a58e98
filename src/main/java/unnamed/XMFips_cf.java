/*
 * Checks whether the target server reports a FIPS mode. It logs in with a form post, fetches a
 * fixed help page with the session cookie, and pulls the status text out of the returned HTML. The
 * constructor builds every URL and the Host header once, from the target host, the port, the ssl
 * flag and paths read from an ini file. On each run computeMeasures drives login, then the page
 * fetch, then parsing. One string measure is added only when the page contains the status label.
 */
package unnamed;

import com.eg.IniFile;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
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

public class XMFips_cf extends GenericTest{

	/**
	 * The value "true" or "yes", in any case, selects https with a default port of 4443; anything
	 * else selects http with port 80.
	 */
	String ssl="";
	String baseUrl="";
	String loginUrl="";
	String loginReferer="";
	String connectionUrl="";
	String connReferer="";
	String logoutUrl="";
	/**
	 * Holds "host:port" for the Host header on every request. It is built after the port default
	 * is applied.
	 */
	String Host="";
	
	String userName="";
	String passWord="";
	
	DefaultHttpClient certClient=null;
	public XMFips_cf(String[] arrgs){

		super(arrgs);
		
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
	
		userName=getValueForParam("user_name");
		// Falls back to the alternate parameter name when user_name is absent or empty.
		if (userName ==null || userName.equals(""))
			userName=getValueForParam("username");
		
		passWord=getValueForParam("password");
		
		ssl=getValueForParam("ssl");
		
		if(targetHost!=null && targetHost.length()>0){
			if(ssl!=null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))){
				if(portNo==null || portNo.equalsIgnoreCase("NULL") ||portNo.length()==0){
					portNo="4443";
				}
				baseUrl="https://"+targetHost+":"+portNo;
			}else{
				if(portNo==null || portNo.equalsIgnoreCase("NULL") || portNo.length()==0){
					portNo="80";
				}
				baseUrl="http://"+targetHost+":"+portNo;
			}
		}
		
		// Missing credentials end construction early, so every request URL and Host remain empty
		// strings.
		if((userName == null || userName.length()==0) ||
				(passWord == null || passWord.length()==0)){
			logToErrorFile("Error:", entity, "Invalid UserName (or) Password");
			return;
		}
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		String loginReferer1 =ini.getValue("XenMobile10Fields", "login_referer");
		String loginURL=ini.getValue("XenMobile10Fields", "login_url");
		String logoutURL=ini.getValue("XenMobile10Fields", "logout_url");
		String connectionURL=ini.getValue("XenMobile10Fields", "help_url");
	
		loginReferer=baseUrl+loginReferer1;
		loginUrl=baseUrl+loginURL;
		// The page fetched is a fixed path; the ini help path is used only as its Referer.
		connectionUrl=baseUrl+"/zdm/help-fips.jsp";
		connReferer=baseUrl+connectionURL;
		Host=targetHost+":"+portNo;
		logoutUrl=baseUrl+logoutURL;
		
	}
	/**
	 * Wraps the client for https, then logs in. The page is fetched only if a non-empty cookie
	 * came back. A null page is logged and reports nothing. Any exception is logged and sets
	 * configError.
	 */
	public void computeMeasures(Hashtable arg0) {
		
		DefaultHttpClient httpclient=new DefaultHttpClient();
		try{
			if (baseUrl.startsWith("https")) {
				httpclient=WebClientDevWrapper.wrapClient(httpclient);
			}
			
			String cookie = loginToXenMobile(httpclient);
			Document doc=null;
			if(cookie!=null && cookie.length()>0){
				doc=getResponseData(cookie,httpclient);
			}
			
			if (doc==null) {
				logToErrorFile("Error:", entity,"Failed to get FIPS Status Information from XenMobile");
				return;
			}
			String res=doc.toString();
			String STR="";
			// The label is searched in the serialized HTML. If no period follows the label,
			// indexOf gives -1, substring throws, and the catch below logs it.
			if(res.indexOf("FIPS Mode")>-1){
				// Status text runs from "FIPS Mode" up to the next period
				STR=res.substring(res.indexOf("FIPS Mode"), res.indexOf(".", res.indexOf("FIPS Mode")));
				// Keeps the trimmed text after the first colon, so "FIPS Mode: Enabled" gives
				// "Enabled". Without a colon, indexOf gives -1, which becomes 0, and the whole
				// text is kept.
				STR=STR.substring(STR.indexOf(":")+1).trim();
				
				ArrayList arrayObjs = new ArrayList();
				arrayObjs.add(STR);
				addNewMeasure(arrayObjs);
			}
		}catch(Exception ex){
			
			String st = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", entity, st);
			configError = true;
		}		
	}
	
	/**
	 * Posts the credentials as a url-encoded form with browser-like headers. It then scans every
	 * Set-Cookie header for the session id. Returns an empty string when none is found or the
	 * request fails.
	 */
	private String loginToXenMobile(DefaultHttpClient httpclient) {
		String cookie="";
		try{
			HttpPost httppost = new HttpPost(loginUrl);
			httppost.setHeader("Host",Host);
			httppost.setHeader("Connection", "keep-alive");
			httppost.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
			httppost.setHeader("Origin",baseUrl);
			httppost.setHeader("X-Requested-With", "XMLHttpRequest");
			httppost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36/XMAPP7");
			httppost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			httppost.setHeader("Referer",loginReferer);
			httppost.setHeader("Accept-Encoding", "gzip, deflate");
			httppost.setHeader("Accept-Language", "en-US,en;q=0.8");
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("login", userName));
			params.add(new BasicNameValuePair("password", passWord));
			
			httppost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse	response =(HttpResponse) httpclient.execute(httppost);
			Header[] headers = response.getHeaders("Set-Cookie");
			for(int i=0;i<headers.length;i++){
				Header hd= headers[i];
				if (hd.getValue().toString().contains("JSESSIONID=")) {
					String hdrVal = hd.getValue();
					
					// Keeps "JSESSIONID=value" up to the first following semicolon, so
					// "JSESSIONID=ab12; Path=/" gives "JSESSIONID=ab12". A match with no semicolon
					// after it is skipped. A later matching header overwrites an earlier one.
					int sti=hdrVal.indexOf("JSESSIONID=");
					int edi=hdrVal.indexOf(";",sti);

					if(edi>sti)
					cookie=hdrVal.substring(sti, edi);
				}
			}
			}catch (Exception e) {
				String st = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, st);
			}finally{
				// The passed client is shut down here whether login succeeds or not.
				disconnect(httpclient);
			}
			return cookie;
	}
	
	/**
	 * Fetches the page on a new client of its own and sends the cookie so the server sees the
	 * logged-in session. Returns null if the request or the read fails. The finally block logs out
	 * on this same client before shutting it down.
	 */
	private Document getResponseData(String cookie,DefaultHttpClient httpclient){
		
		Document doc=null;
		DefaultHttpClient httpClient=new DefaultHttpClient();;
		
		if (connectionUrl.startsWith("https")) {	
			httpClient=WebClientDevWrapper.wrapClient(httpClient);
		}
		HttpPost httpPost = new HttpPost(connectionUrl);
		try {
			httpPost.setHeader("Host", Host);
			httpPost.setHeader("Connection", "keep-alive");
			httpPost.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			httpPost.setHeader("Accept-Encoding", "identity");
			httpPost.setHeader("Accept-Language", "en-US,en;q=0.8");
			httpPost.setHeader("User-Agent","Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36/XMAPP7");
			httpPost.setHeader("Referer",connReferer);
			httpPost.setHeader("Cookie", cookie);
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();
	
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			InputStream is = resEntity.getContent();
			try {
				int nRead;
				// Reads in 32 KiB chunks while read returns more than zero. The collected bytes
				// are decoded with the platform default charset before Jsoup parses them.
				byte[] data = new byte[32768];

				while ((nRead = is.read(data)) > 0) {
					bos.write(data, 0, nRead);
				}

				doc = Jsoup.parse(bos.toString());
				bos.close();
				is.close();
			}catch (Exception e) {
					String st = EgInstallInfo.getStackTraceAsString(e);
					logToErrorFile("Error:", entity, st);
			}
		}catch (Exception e) {
				String st = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error:", entity, st);
		} finally {
			logout(httpClient);
			disconnect(httpClient);
		}
		return doc;
	}

	/**
	 * Replaces each non-overlapping occurrence of searchStr from left to right, so ("a\"b\"",
	 * "\"", "") gives "ab". searchStr must be non-empty: with an empty one, indexOf keeps
	 * returning 0 and the loop never ends.
	 */
	private String replace(String temp,String searchStr,String replaceStr){
		String str1= temp;
		int indSts=str1.indexOf(searchStr);
		StringBuffer sb= new StringBuffer();
		while(indSts>-1){
			String sbstring=str1.substring(0,str1.indexOf(searchStr));
			sb.append(sbstring+replaceStr);
			str1=str1.substring(str1.indexOf(searchStr)+searchStr.length(),str1.length());
			indSts=str1.indexOf(searchStr);
		}
			
		if(str1.length()>0)
			sb.append(str1);
		return sb.toString();
	}
	/**
	 * Appends the current epoch milliseconds to the logout path, so each call requests a different
	 * URL. Failures are logged and not thrown.
	 */
	private void logout(DefaultHttpClient httpClient){
		
		try{
			long curTime = System.currentTimeMillis(); 
			HttpGet getRequest = new HttpGet(logoutUrl+curTime);
			getRequest.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
			getRequest.setHeader("Accept-Encoding", "gzip, deflate");
			getRequest.setHeader("Accept-Language", "en-US,en;q=0.5");
			getRequest.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:36.0) Gecko/20100101 Firefox/36.0/XMAPP7");
			getRequest.setHeader("X-Requested-With", "XMLHttpRequest");
			getRequest.setHeader("Host", Host);
			getRequest.setHeader("Referer", loginReferer);
			HttpResponse response = httpClient.execute(getRequest);
			response.getEntity();
		}catch (Exception e) {
			logToErrorFile("Error:", entity, "Failed to Logout from XenMobile");
		}
	}
	/**
	 * Shuts down the client's connection manager and releases its connections. The client cannot
	 * send requests afterwards.
	 */
	public void disconnect(DefaultHttpClient httpclient) {
		try {
			if(httpclient != null)
				httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			
			logToErrorFile("Error:", entity, "Unable to close the XenMobile connection");
		}
	}
	
	/**
	 * Maps null, empty or the text "null" in any case to "-". Any other value has every double
	 * quote removed.
	 */
	private String nullCheck(String st){
		if(st==null || st.length()==0 || st.equalsIgnoreCase("null"))
			st="-";
		else
			st=replace(st,"\"","");
		
		return st;
	}
	public void freeTest() {
	}

}
