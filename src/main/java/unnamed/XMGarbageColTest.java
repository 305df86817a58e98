/*
 * Reads memory figures named for heap and new-generation sizes from a page requested with
 * action=GC. One HTTP client does the whole sequence: login form post, page fetch, logout, then
 * shutdown; its stored session cookies carry the login through. The second table row of the page
 * is then parsed into five numbers reported in a fixed order. A value that cannot be read stays at
 * -5. Login and fetch log their failures and return strings instead of throwing, and
 * computeMeasures checks those strings before going on.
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

public class XMGarbageColTest extends GenericTest {

	String ssl="";
	String userName="";
	String passWord="";
	String Host="";
	String baseUrl="";
	String loginUrl="";
	String loginReferer="";
	String garbageColPageUrl="";
	String logoutUrl="";
	public XMGarbageColTest(String[] arrgs) {
		super(arrgs);

		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	
		userName=getValueForParam("user_name");
		if (userName ==null || userName.equals(""))
			userName=getValueForParam("username");
		
		passWord=getValueForParam("password");
		
		ssl=getValueForParam("ssl");
		
		// The port defaults to 4443 with ssl "true" or "yes" and to 80 otherwise, when the port is
		// missing, empty or the text NULL.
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
		
		// Missing credentials stop construction, so the URLs and Host stay empty.
		if((userName == null || userName.length()==0) ||
				(passWord == null || passWord.length()==0)){
			logToErrorFile("Error:", entity, "Invalid UserName (or) Password");
			return;
		}
		
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		String loginReferer1 =ini.getValue("XenMobile10Fields", "login_referer");
		String loginURL=ini.getValue("XenMobile10Fields", "login_url");
		String logoutURL=ini.getValue("XenMobile10Fields", "logout_url");
		String gcURL=ini.getValue("XenMobile10Fields", "help_url");
		
		Host=targetHost+":"+portNo;
		loginUrl=baseUrl+loginURL;
		loginReferer=baseUrl+loginReferer1;
		// Keeps the ini help path up to and including its first '?' and appends action=GC, so
		// "/p.jsp?x=1" gives "/p.jsp?action=GC". With no '?', indexOf+1 is 0, so only "action=GC"
		// is appended to the base URL.
		garbageColPageUrl=baseUrl+gcURL.substring(0, gcURL.indexOf("?")+1)+"action=GC";
		logoutUrl=baseUrl+logoutURL;
	}
	
	public void computeMeasures(Hashtable arg0) {
		String loginResponse=null;
		String responseData=null;
	
		DefaultHttpClient httpclient=new DefaultHttpClient();
		try{
			if (baseUrl.startsWith("https")) {
				httpclient=WebClientDevWrapper.wrapClient(httpclient);
			}
			
			loginResponse=XenMobileLogin(httpclient);
			// A null or empty response counts as a failed login, as does one containing the
			// error-report text.
			if(loginResponse==null || loginResponse.length()==0 || loginResponse.indexOf("Error report")>0){
				logToErrorFile("Error:", entity, "XenMobile login failed");
				disconnect(httpclient);
				return;
			}
			else{
				responseData=getGarbageColDetails(httpclient);
				if(responseData==null || responseData.length()==0){
					logToErrorFile("Error:", entity, "Failed to get Garbage collection details from XenMobile");
					logout(httpclient);
					disconnect(httpclient);
					return;
				}
			}
			
			// The client is released before parsing; the finally block calls disconnect again on
			// the same client.
			logout(httpclient);
			disconnect(httpclient);
			
			String txt=responseData;
			Document doc=Jsoup.parse(txt);
			// Turning pretty printing off keeps the serialized row free of added newlines and
			// indentation, so the tag strings replaced below match exactly.
			doc.outputSettings().prettyPrint(false);
			Elements trElements = doc.getElementsByTag("tr");
			doc=null;
			
			// Mark cell ends so the second table row can be split into tokens
			txt=trElements.get(1).toString();
			// Example: "<tr><td>512</td><td>300 / 1024 Mio</td></tr>" becomes "512~!~300 / 1024
			// Mio~!~". If the page has fewer than two rows, get(1) throws and the catch logs it.
			txt=replace(txt,"</td>","~!~");
			txt=replace(txt,"<td>","");
			txt=replace(txt,"<tr>","");
			txt=replace(txt,"</tr>","");
			
			// StringTokenizer treats '~' and '!' as separate delimiter characters, and a run of
			// them counts as one break. Empty cells therefore vanish, and cell text containing
			// either character would split.
			StringTokenizer stt= new StringTokenizer(txt,"~!~");
			
			// -5 marks a value that was not read. A parse error leaves the value that failed and
			// all later ones at -5.
			double heap_alloc_size=-5;
			double heap_alloc_used=-5;
			double heap_size=-5;
			double heap_size_per=-5;
			double newgen_size=-5;
			String temp="";
			// Cells are read in order: allocated size, then "used / size Mio", then one cell that
			// is skipped, then the new-generation figure.
			if(stt.countTokens()>=4){
				String allocSize=stt.nextToken().trim();
				
				temp=stt.nextToken();
				// Example: the cell "300 / 1024 Mio" gives 300 used and 1024 size.
				String allocUsed=temp.substring(0,temp.indexOf("/")).trim();
				String size=temp.substring(temp.indexOf("/")+1,temp.indexOf("Mio")).trim();
				
				stt.nextToken();
				
				temp=stt.nextToken();
				// The text before the first space is divided by 1000000, so a cell starting
				// "52428800 " reports 52.4288.
				String newgenSize=temp.substring(0,temp.indexOf(" "));
				try{
					heap_alloc_size=Double.parseDouble(allocSize);
					heap_alloc_used=Double.parseDouble(allocUsed);
					heap_size=Double.parseDouble(size);
					newgen_size=Double.parseDouble(newgenSize)/1000000;
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
			}
			
			
			// Rounds used over allocated as a percentage, so 300 of 512 gives 58.59, which rounds
			// to 59. The step is skipped when allocation is not positive, which leaves -5 and
			// avoids division by zero.
			if(heap_alloc_size>0)
				heap_size_per=Math.round((heap_alloc_used/heap_alloc_size)*100);
			
			// The five measures must stay in this order.
			ArrayList arrayObjs = new ArrayList();
			arrayObjs.add(new Double(heap_alloc_size));
			arrayObjs.add(new Double(heap_alloc_used));
			arrayObjs.add(new Double(heap_size));
			arrayObjs.add(new Double(heap_size_per));
			arrayObjs.add(new Double(newgen_size));
			addNewMeasure(arrayObjs);
			
			}catch(Exception ex){
			
				String st = EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("Error:", entity, st);
			}finally{
				disconnect(httpclient);
			}		
	}
	
	/**
	 * Posts the credentials as a form. The client keeps the session cookies that the later fetch
	 * and logout depend on. Returns the response body, null when the response has no body, or an
	 * empty string after an exception.
	 */
	private String XenMobileLogin(DefaultHttpClient httpclient) {
		String loginResponse="";
		try{
		HttpPost post = new HttpPost(loginUrl);
		
		post.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
		post.setHeader("Accept-Encoding", "identity");
		post.setHeader("Accept-Language", "en-US,en;q=0.");
		post.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7");
		post.setHeader("X-Requested-With", "XMLHttpRequest");
		post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		post.setHeader("Origin", this.baseUrl);
		post.setHeader("Referer", this.loginReferer);
		post.setHeader("Connection", "keep-alive");
		post.setHeader("Host", this.Host);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("login", this.userName));
		params.add(new BasicNameValuePair("password", this.passWord));
		post.setEntity(new UrlEncodedFormEntity(params));
		
		HttpResponse response = httpclient.execute(post);
		// This local shadows the entity field, hence the explicit this.entity in the catch.
		HttpEntity entity=response.getEntity();
		if (entity == null) {		
			return null;
		}
		loginResponse=EntityUtils.toString(entity);
		}catch(Exception ex){
		
			String st = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error:", this.entity, st);
		}
		
		return loginResponse;		
	}
	
	/**
	 * Sends a plain GET on the logged-in client and returns the trimmed body. On any failure it
	 * returns an empty string, which the caller treats as no data.
	 */
	private String getGarbageColDetails(DefaultHttpClient httpclient){
		String responseData="";
		
		try{
			HttpGet getRequest = new HttpGet(garbageColPageUrl);
			HttpResponse	response = (HttpResponse) httpclient.execute(getRequest);
			responseData=EntityUtils.toString(response.getEntity()).trim();
			
			
		}catch(Exception ex){
			
			String st = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error:", entity, st);
		}
		
		return responseData;
	}
	
	/**
	 * The epoch milliseconds make each logout URL distinct. Failures are only logged.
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
			logToErrorFile("Error:", entity, "Failed to logout from XenMobile");
		}
	}

	/**
	 * Shutting down the connection manager releases every connection the client holds, and the
	 * client cannot be reused.
	 */
	public void disconnect(DefaultHttpClient httpclient) {
		DefaultHttpClient OLDConnObj = null;
		try {
			if(httpclient != null)
				httpclient.getConnectionManager().shutdown();
			else
				OLDConnObj = null;
		} catch (Exception e) {
			
			logToErrorFile("Error:", entity, "Unable to close the xenmobile connection");
		}
	}
	
	/**
	 * Replaces every non-overlapping occurrence from left to right. searchStr must be non-empty,
	 * or the loop never ends.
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
}
