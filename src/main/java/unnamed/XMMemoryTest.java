/*
 * Logs in to a web management console with a username and password, downloads its memory help
 * page, turns the HTML tables on that page into numbers and reports them as named measures. The
 * constructor builds every URL from the target host, port, SSL flag and paths read from an INI
 * file. computeMeasures then runs login, page fetch, logout and disconnect in that order on one
 * client instance, so the session from login is reused for the fetch. Parsing happens only after
 * the connection is closed, working on the downloaded string alone.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class XMMemoryTest extends GenericTest{
	
	public XMMemoryTest(String[] argsAgent) {
		super(argsAgent);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		userName = getValueForParam("user_name");
		// A missing or empty "user_name" parameter falls back to "username".
		if(userName == null || userName.equals("")){
			userName = getValueForParam("username");
		}
		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl");
		
		// With no target host, baseUrl stays empty, so computeMeasures never takes the HTTPS
		// branch.
		if(targetHost != null && targetHost.length() > 0){			
			if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))){
				if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0){
					portNo = "4443";
				}
				baseUrl = "https://"+targetHost+":"+portNo;
			}else{
				if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0){
					portNo = "80";
				}
				baseUrl = "http://"+targetHost+":"+portNo;
			}
		}
		
		// Returning here leaves every URL field at its empty default.
		if((userName == null || userName.length() == 0) || (passWord == null || passWord.length() == 0)){
			logToErrorFile("Error:", entity, "Invalid UserName (or) Password");
			return;
		}
		
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini"); 
		String loginReferer = ini.getValue("XenMobile10Fields", "login_referer");
		String loginUrl = ini.getValue("XenMobile10Fields", "login_url");
		String logoutUrl = ini.getValue("XenMobile10Fields", "logout_url");
		String memoryPageUrl = ini.getValue("XenMobile10Fields", "help_url");
		
		// Sent as the Host header on login, page fetch and logout.
		this.Host = this.targetHost+":"+this.portNo;
		this.loginUrl = this.baseUrl+loginUrl;
		this.loginRefererUrl = this.baseUrl+loginReferer;
		
		// The page directory is help_url up to and including its last slash, so "/a/b/help.jsp"
		// gives base + "/a/b/mem.jsp". This fallback page is tried only after the help-mem.jsp
		// page answers with a 404 text.
		this.memoryPageUrl1 = this.baseUrl+memoryPageUrl.substring(0, memoryPageUrl.lastIndexOf("/")+1)+"mem.jsp";		
		this.memoryPageUrl = this.baseUrl+memoryPageUrl.substring(0, memoryPageUrl.lastIndexOf("/")+1)+"help-mem.jsp";
		this.memoryPageReferer = this.baseUrl+memoryPageUrl;
		this.logoutUrl = this.baseUrl + logoutUrl;
	}

	public static void main(final String[] argsAgent) {
		  XMMemoryTest  dinfo = new XMMemoryTest(argsAgent);
		  dinfo.computeMeasures(new Hashtable());
		
	}
	String ssl = "",Url = "";

	String userName = "",passWord = "",baseUrl = "", loginUrl = "", loginRefererUrl = "", memoryPageUrl = "",memoryPageUrl1 = "", memoryPageReferer = "", Host = "", logoutUrl = "";
	
	
	@Override
	public void computeMeasures(Hashtable ht) {
		String memoryDetails = "" , abcd = ""; 
		DefaultHttpClient dhc = new DefaultHttpClient();
		try {
			// Only HTTPS base URLs go through the wrapper, and the client it returns replaces the
			// original one.
			if (baseUrl.startsWith("https")) {
				dhc = WebClientDevWrapper.wrapClient(dhc);
			} 
			
			abcd = XenMobileLogin(dhc);
			
			// A null or empty login reply, or one containing "Error report" after its first
			// character, counts as a failed login.
			if(abcd == null || abcd.length() == 0 || abcd.indexOf("Error report") > 0){
				logToErrorFile("Error:", this.entity, "XenMobile login failed");
				disconnect(dhc);
				return;
			}
			memoryDetails = getMemoryDetails(dhc,memoryPageUrl);	
			if(memoryDetails.contains("Status 404"))
				memoryDetails = getMemoryDetails(dhc,memoryPageUrl1);
			
			if(memoryDetails == null || memoryDetails.length() == 0){
				logToErrorFile("Error:", this.entity, "Failed to get Memory Usage details from XenMobile");
				logout(dhc);
				disconnect(dhc);
				return;
			}
			// Both calls happen before parsing because the rest of the method needs only the
			// downloaded string; the finally block calls disconnect again.
			logout(dhc);
			disconnect(dhc);
			// Marking each cell end with "~!~" keeps cell boundaries once Jsoup flattens a row to
			// text, so each row becomes label~!~allocated~!~init~!~used~!~max.
			memoryDetails = replace(memoryDetails, "</td>", "~!~");
			memoryDetails = replace(memoryDetails, "&nbsp;", "-");
		
			Document doc = Jsoup.parse(memoryDetails);
			Elements tableAr = doc.getElementsByTag("table");
			// tables 1 to 9 are read below
			if(tableAr == null || tableAr.size() < 10){
				return;
			}
			// Tables are picked by position alone, so a change in table order on the page changes
			// which values go to which measure.
			Element codeCacheTab = tableAr.get(1);
			Element nonHeapMemoryTab = tableAr.get(2);
			Element heapMemoryTab = tableAr.get(3);
			Element nonHeapUsageTab = tableAr.get(4);
			Element heapUsageTab = tableAr.get(5);
			Element permGenTab = tableAr.get(6);
			Element edenSpaceTab = tableAr.get(7);
			Element survivorSpaceTab = tableAr.get(8);
			Element oldGenTab = tableAr.get(9);
			
			ArrayList heapMemoryAr = getElements(heapMemoryTab);
			// Only the first four rows of the heap table are kept, and rows 2 and 3 become the
			// heap and non-heap summaries. A table with fewer than four rows makes subList throw,
			// and the catch below logs it.
			ArrayList htmlElements = new ArrayList(heapMemoryAr.subList(0, 4));
			
			ArrayList nonHeapUsageAr = getElements(nonHeapUsageTab);
			
			ArrayList edenSpaceAr = getElements(edenSpaceTab);
			ArrayList survivorSpaceAr = getElements(survivorSpaceTab);
			ArrayList oldGenAr = getElements(oldGenTab);
			ArrayList permGenAr = getElements(permGenTab);
			
			// Each descriptor has the form "group:name", and each call reports one table.
			parseAndUploadMeasures(oldGenAr,"Heap Memory:PS Old Gen");
			parseAndUploadMeasures(survivorSpaceAr,"Heap Memory:PS Survivor Space");
			parseAndUploadMeasures(edenSpaceAr,"Heap Memory:PS Eden Space");
			parseAndUploadMeasures(permGenAr,"Non-Heap Memory:PS Perm Gen");
			parseAndUploadMeasures(nonHeapUsageAr,"Non-Heap Memory:Code Cache");
			parseAndUploadSummaryMeasures(htmlElements);
			
		} catch (Exception e) {
			// Any exception, including a number that fails to parse, stops the remaining measures
			// and is logged with its stack trace.
			String exception = EgInstallInfo.getStackTraceAsString(e);
			
			logToErrorFile("Error:",this.entity, exception);
			return;
		}
		finally{
				disconnect(dhc);
		}
	}
	
	/**
	 * Posts login and password as a URL-encoded form. Returns the response body, null when the
	 * response has no entity, or an empty string after an exception is logged.
	 */
	private String XenMobileLogin(DefaultHttpClient dhc) {
		String response1 = "";
		try {
			HttpPost xenMobileLogin = new HttpPost(loginUrl);
			xenMobileLogin.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
			xenMobileLogin.setHeader("Accept-Encoding", "identity");
			xenMobileLogin.setHeader("Accept-Language", "en-US,en;q=0.");
			xenMobileLogin.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) " +
					"AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7");
			xenMobileLogin.setHeader("X-Requested-With", "XMLHttpRequest");
			xenMobileLogin.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			xenMobileLogin.setHeader("Origin",baseUrl);
			xenMobileLogin.setHeader("Referer",loginRefererUrl);
			xenMobileLogin.setHeader("Connection","keep-alive");
			xenMobileLogin.setHeader("Host",Host);
			
			ArrayList postParameters = new ArrayList();
			postParameters.add(new BasicNameValuePair("login",userName));
			postParameters.add(new BasicNameValuePair("password",passWord));
			xenMobileLogin.setEntity(new UrlEncodedFormEntity(postParameters));
			HttpClient client = dhc;
			HttpResponse getresponse = client.execute(xenMobileLogin);
			HttpEntity entity = getresponse.getEntity();
			if (entity != null) { 
				response1 = EntityUtils.toString(entity);
			}
			else
				return null;
		} catch (Exception e) {
			String exception = EgInstallInfo.getStackTraceAsString(e);
			this.logToErrorFile("Error:",this.entity, exception);
		}
		return response1;
	}

	/**
	 * Returns the page body, or an empty string after an exception is logged.
	 */
	private String getMemoryDetails(DefaultHttpClient dhc, String memoryPageUrl2) {
		HttpGet memoryPageParse = null;
		String memoryDetails = "";
		try {

			memoryPageParse = new HttpGet(memoryPageUrl2);
			memoryPageParse.setHeader("Host",Host);
			memoryPageParse.setHeader("Connection","keep-alive");
			memoryPageParse.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			memoryPageParse.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7");
			memoryPageParse.setHeader("Accept-Encoding", "identity");
			memoryPageParse.setHeader("Accept-Language", "en-US,en;q=0.8");			
			memoryPageParse.setHeader("Referer",memoryPageReferer);

			HttpClient client = dhc;
			HttpResponse response = client.execute(memoryPageParse);
			memoryDetails = EntityUtils.toString(response.getEntity());		
		} catch (Exception e) {
			String exception = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:",entity,exception);
		}
		return memoryDetails;
	}

	private void logout(DefaultHttpClient dhc) {
		try{
			
			// The current time in milliseconds is appended to the logout URL, so each request URL
			// differs. The response body is never read.
			HttpGet loutGet = new HttpGet(logoutUrl + System.currentTimeMillis());
			loutGet.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
			loutGet.setHeader("Accept-Encoding", "gzip, deflate");
			loutGet.setHeader("Accept-Language", "en-US,en;q=0.5");
			loutGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:36.0) Gecko/20100101 Firefox/36.0/XMAPP7");
			loutGet.setHeader("X-Requested-With", "XMLHttpRequest");
			loutGet.setHeader("Host",Host);
			loutGet.setHeader("Referer",loginRefererUrl);
			
			HttpClient httpclient = dhc;
			HttpResponse response = httpclient.execute(loutGet);
			HttpEntity entity = response.getEntity();
		}catch(Exception e){
			logToErrorFile("Error:",this.entity, "Failed to logout from XenMobile");
		}
	}


	public void disconnect(DefaultHttpClient dhc){ 
		try{
			if(dhc != null){
				// Shutting down the connection manager closes the client's connections.
				dhc.getConnectionManager().shutdown();
				dhc = null;
			}
		}catch(Exception e){
			logToErrorFile("Error:",entity,"Unable to close the xenmobile connection");
		}
	}
	/**
	 * Skips rows 0 and 1, then takes allocated, init, used and max from each later row after its
	 * label token, with commas removed. A row "Old ~!~ 1,024 ~!~ 512 ~!~ 300 ~!~ 2,048" gives
	 * 1024, 512, 300, 2048. Six -5 values are then appended to the dataset.
	 */
	private void parseAndUploadMeasures(ArrayList tableData,String tableName) {
		if(tableData== null || tableData.size() < 4){
			return;
		}
		// -5 marks a value that is not available.
		double allocated = -5 , init = -5 , used = -5 , max = -5;
		ArrayList dataset = new ArrayList();
		for(int i=0; i<tableData.size();i++){
			if(i== 0 || i== 1){
				continue;
			}
			String data = (String) tableData.get(i);
			// StringTokenizer treats '~' and '!' as separate delimiters, so a label containing
			// either character shifts the tokens.
			StringTokenizer st = new StringTokenizer(data,"~!~");
			
			// A row with fewer than five tokens repeats the previous row's four values, or -5s if
			// no earlier row parsed.
			if(st.countTokens() >= 5){
				st.nextToken();
				allocated = Double.parseDouble(st.nextToken().trim().replace(",", ""));
				init = Double.parseDouble(st.nextToken().trim().replace(",", ""));
				used = Double.parseDouble(st.nextToken().trim().replace(",", ""));
				max = Double.parseDouble(st.nextToken().trim().replace(",", ""));
			}
			dataset.add(new Double(allocated));
			dataset.add(new Double(init));
			dataset.add(new Double(used));
			dataset.add(new Double(max));
		}
		for(int j =1; j<=6; j++){
			dataset.add(new Double(-5));
		}
		this.addNewMeasure(tableName, dataset);
	}
	
	/**
	 * Only rows 2 and 3 are given a descriptor, and the list built in computeMeasures has exactly
	 * four rows. Each dataset is twelve -5 values followed by allocated, init, used, committed,
	 * max and percent.
	 */
	private void parseAndUploadSummaryMeasures(ArrayList tableData) {
		if(tableData== null || tableData.size() < 4){
			return;
		}
		double allocated = -5, init = -5, used = -5, max = -5;
		double percentUsed = -5,committed = -5;
		for(int i=0; i<tableData.size();i++){
			if(i== 0 || i== 1){
				continue;
			}
			String tab = "";
			if(i==2){
				tab = "Heap Memory:Usage Summary";
			}else if(i==3){
				tab = "Non-Heap Memory:Usage Summary";
			}
			String data = (String) tableData.get(i);
			StringTokenizer st = new StringTokenizer(data,"~!~");
			if(st.countTokens() >= 5){
				st.nextToken();
				allocated = Double.parseDouble(st.nextToken().trim().replace(",", ""));
				init = Double.parseDouble(st.nextToken().trim().replace(",", ""));
				used = Double.parseDouble(st.nextToken().trim().replace(",", ""));
				max = Double.parseDouble(st.nextToken().trim().replace(",", ""));
			}
			// With init 256 and max 1024, percentUsed is round(25.0) = 25.
			if(max > 0){
				percentUsed = Math.round(init/max*100);
			}
			// With used 300 and init 256, committed is 44. Both derived values carry over to row 3
			// when row 3 does not meet these conditions.
			if(used > 0){
				committed = used - init;
			}
			ArrayList dataset = new ArrayList();
			for(int j =1; j<=12; j++){
				dataset.add(new Double(-5));
			}
			dataset.add(new Double(allocated));
			dataset.add(new Double(init));
			dataset.add(new Double(used));
			dataset.add(new Double(committed));
			dataset.add(new Double(max));
			dataset.add(new Double(percentUsed));
			this.addNewMeasure(tab, dataset);
		}
	}

	/**
	 * Returns one string per tr element in document order. Rows of nested tables are included,
	 * because getElementsByTag searches all descendants.
	 */
	private ArrayList getElements(Element elem){
		ArrayList elemData = new ArrayList();
		Elements trEles = elem.getElementsByTag("tr");
		
		for(int i=0; i<trEles.size();i++){
			Element trEle = trEles.get(i);
			// getElementsByTag also matches the element itself, so the text covers the row and any
			// rows nested inside it.
			Elements trSub = trEle.getElementsByTag("tr");
			String tdDataValup = trSub.text();
			elemData.add(tdDataValup);
		}
		return elemData;
	}
	/**
	 * Replaces every literal occurrence of oldString from left to right; oldString must be
	 * non-empty for the loop to advance.
	 */
	private String replace(String line, String oldString, String newString) {
		StringBuffer sBuf = new StringBuffer();
		while (line.indexOf(oldString) > -1) {
			sBuf.append(line.substring(0, line.indexOf(oldString)) + newString);
			line = line.substring(line.indexOf(oldString) + oldString.length(), line.length());
		}
		if (line.length() > 0)
			sBuf.append(line);
		return sBuf.toString();
	}
	
}
