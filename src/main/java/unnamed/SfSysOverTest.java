/*
 * Logs in to Salesforce through the web login form and scrapes two setup pages using the session
 * cookie that login returns. computeMeasures calls loginToSalesforce first, which sets
 * salesforceHost and returns the "sid=..." token; getOverviewPage and getApiUsagePage build their
 * URLs from that host and send the token as the Cookie header, so login must run first in each
 * cycle. Overview panel numbers become a flat list of doubles handed to addNewMeasure. Today's
 * rows of the usage report are joined with the shared separator into ddApiUsage, which
 * SfSysOverTest_DD reads and freeTest resets. Errors are logged and yield empty or partial results
 * rather than being thrown.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SfSysOverTest extends GenericTest{
	/**
	 * Read from the "email" parameter and posted twice in the login form, as "un" and as
	 * "username".
	 */
	private String username = "";
	/**
	 * Read from the "password" parameter and posted as "pw".
	 */
	private String password = "";
	/**
	 * Host cut from the post-login redirect URL; cleared at the start of every computeMeasures and
	 * stays null if login yields no URL.
	 */
	private String salesforceHost=null;
	/**
	 * Shared by all instances and read once from EgTesterInfo; an empty value means it has not
	 * been read yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock for the one-time initialisation of fieldSep.
	 */
	private static String syncLock = new String("x");
	
	/**
	 * One string per usage-report row, with cells joined by fieldSep. computeMeasures only
	 * appends; the list is emptied only when freeTest replaces it, and SfSysOverTest_DD reads it.
	 */
	public ArrayList ddApiUsage = new ArrayList();
	
	public SfSysOverTest(String args[]) {
		super(args);
		//Initializing the measure variable
		setMeasureCount(measureCount);
		
		needAgentlessDD=true;
		
		// Read the DD piece separator once for all instances
		if(fieldSep.length() == 0) {
			// The length is checked again inside the lock so only the first thread to enter reads
			// the separator; threads that waited see it already set.
			synchronized(syncLock) {
				if(fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}		
		}
		
		/** get required params 1)admin name 2)admin password**/
		
		username = getValueForParam("email");
		// Both values are read before either is validated.
		password = getValueForParam("password");
		
		// Check for user name
		if(username==null || username.trim().length()==0 || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")
		){
			// A user name that is null, blank, "NULL" or "none" is logged and the constructor
			// returns, which also skips the password check; the fields keep the values read.
			logToErrorFile("Error",entity,"User Name is not valid ..");
			return;
		}
		
		// Check for password
		if(password==null || password.trim().length()==0 || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")
		){
			// Same rule for the password; the object is still built and computeMeasures can still
			// be called.
			logToErrorFile("Error",entity,"Password is not valid ..");
			return;
		}
	}
	
/***
Collects the system overview measures and the API usage details of the current day
**/
	public void computeMeasures(Hashtable h) {
		// Reset so a host from an earlier cycle is not reused if this login gets no redirect URL.
		salesforceHost=null;
		ArrayList data=new ArrayList();
		String row="";
		Calendar cal = Calendar.getInstance();
		String days[]={"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so 1 is subtracted to index the array;
		// Wednesday is 4 and gives days[3]. Only usage rows containing this English name are kept
		// later.
		String dayName=days[cal.get(Calendar.DAY_OF_WEEK) - 1];

		/** fetching user logged session data  **/
		
		String userSid = loginToSalesforce();
		Document document = null;
		  if(userSid!=null && userSid.length()>0){
		document = getOverviewPage(userSid);

try{
	        if(document!=null)
			{

	        	// The overview page nests div.panel, then div.panelContent, then
	        	// div.panel-content-item; each item holds a span.title, a div.num and a div.desc.
	        	Elements valuePanels = document.select("div.panel");
	        	if(valuePanels != null && valuePanels.size() > 0)
				{
	        		
		        	for(int i=0;i<valuePanels.size();i++)
					{
			        	Elements valueContents = valuePanels.get(i).select("div.panelContent");
			        	for(int j=0;j<valueContents.size();j++)
						{
				        	Elements contentItems = valueContents.get(j).select("div.panel-content-item");
				        	for(int k=0;k<contentItems.size();k++)
							{

				        		String type = contentItems.get(k).select("span.title").toString();
				        		// Takes the text between the first '>' and the first "</span>" of
				        		// the title HTML; text from a comma on is dropped, so "API
				        		// Requests, Last 24 Hours" becomes "API Requests".
				        		type=type.substring(type.indexOf(">")+1,type.indexOf("</span>"));
				        		if(type.indexOf(",")>0){
				        			type=type.substring(0,type.indexOf(","));
				        		}
				        		
				        		double value=0;
				        		double desc_value=0;
				        		double maximum=0;
				        		
				        		// "Data Storage" items skip parsing, so their numbers stay 0; the
				        		// title is not in either list below, so the item is never added.
				        		if(!type.equalsIgnoreCase("Data Storage")){
				        		//locating value which is within the div.num
				        		Elements anchorVal= contentItems.get(k).select("div.num");
				        		if(anchorVal!=null && anchorVal.size() >0)
								{
				        			
				        			//locating anchor within the div.num
				        			if(!( anchorVal.select("a")==null) && anchorVal.select("a").size()>0)
									{
						        		// Link text is cut at the first '%', '&' or "GB", so "45%"
						        		// gives 45, "12&nbsp;..." gives 12 and "1.5GB" gives 1.5.
						        		String strTemp = anchorVal.select("a").toString();
						        		strTemp =strTemp.substring(strTemp.indexOf(">")+1,strTemp.indexOf("</a>"));
						        		if(strTemp.length()>0)
								         {  
						        			if(strTemp.indexOf("%")>-1){
						        				strTemp=strTemp.substring(0,strTemp.indexOf("%"));
						        			}
						        			if(strTemp.indexOf("&")>-1){
						        				strTemp=strTemp.substring(0,strTemp.indexOf("&"));
						        			}
						        			if(strTemp.indexOf("GB")>-1){
						        				strTemp=strTemp.substring(0,strTemp.indexOf("GB"));
						        			}
							        		// Non-numeric text makes parseDouble throw; the outer
							        		// catch then clears data, so no overview measure is
							        		// reported for this cycle.
							        		value = Double.parseDouble(strTemp);
								         }
									
									}else if(!( anchorVal.select("span.textOnly")==null) && anchorVal.select("span.textOnly").size()>0){
										////locating span under the textonly within the div.num
										
										
						        		String strTemp = anchorVal.select("span.textOnly").toString();
						        		// Plain-text numbers are read from span.textOnly when the
						        		// item has no link, cut at '%' with commas removed.
						        		strTemp =strTemp.substring(strTemp.indexOf(">")+1,strTemp.indexOf("</span>"));
						        		if(strTemp.length()>0)
								         {  
						        			if(strTemp.indexOf("%")>-1){
						        				strTemp=strTemp.substring(0,strTemp.indexOf("%"));
						        			}
						        			// Removes every comma; "1,234" becomes 1234 and
						        			// "1,234,567" becomes 1234567.
						        			if(strTemp.indexOf(",")>-1){
						        				strTemp=replace(strTemp,",","");
						        			}
							        		value = Double.parseDouble(strTemp);
								         }
										
									}
				        		}
				        		
				        		//locating contChildSpan which is within the div.desc
				        		Elements contChildSpan =contentItems.get(k).select("div.desc");
				        		if(contChildSpan!=null && contChildSpan.size() >0)
								{
				        		
				        		// The whole desc element, tags included, is searched as one
				        		// string.
				        		String strTempForMax = contChildSpan.toString();
				        		// Reads the limit from text like "(maximum 1,000&nbsp;...)"; the
				        		// comma is stripped so the result is 1000.
				        		if(strTempForMax.indexOf("maximum")>0){
				        		strTempForMax=strTempForMax.substring(strTempForMax.indexOf("maximum")+"maximum".length(),strTempForMax.indexOf(")"));
				        		String chars=strTempForMax.trim();
				        		if(strTempForMax.indexOf("&nbsp;")>-1){
				        			chars=chars.substring(0,chars.indexOf("&nbsp;"));
				        		}
				        		if(chars.indexOf(",")>-1){
				        			chars=replace(chars,",","");
				        		}
				        		maximum=Double.parseDouble(chars);
				        		
				        		}else if(strTempForMax.indexOf("characters")>0){
				        			// For text like "(12 of 5,000 characters)" the part between
				        			// '(' and "of" becomes value and the part after "of" becomes
				        			// maximum, giving 12 and 5000; this replaces any value read
				        			// from div.num.
				        			String strTempForMaxRecord=strTempForMax.substring(strTempForMax.indexOf("(")+1,strTempForMax.indexOf("of"));
					        		String strTempForMaxRecord1=strTempForMax.substring(strTempForMax.indexOf("of")+"of".length(),strTempForMax.indexOf("characters"));
				        			
				        			strTempForMaxRecord=strTempForMaxRecord.trim();
				        			value=Double.parseDouble(strTempForMaxRecord);
				        			strTempForMaxRecord1=strTempForMaxRecord1.trim();
				        			if(strTempForMaxRecord1.indexOf(",")>-1){
				        			strTempForMaxRecord1=replace(strTempForMaxRecord1,",","");
				        			}
				        			maximum=Double.parseDouble(strTempForMaxRecord1);
				        		}
				        		
				        		/** locating anchorSpan which is within the div.desc, it is optional**/
				        		Elements descContspan = contChildSpan.select("span.desc-num");
				        		if(descContspan!= null && descContspan.size() > 0)
						         {
						        		String strTemp = descContspan.toString();
						        		strTemp = strTemp.substring(strTemp.indexOf(">")+1,strTemp.indexOf("</span>"));
						        		if(strTemp.length()>0)
								         {
						        			if(strTemp.indexOf("%")>-1){
						        				strTemp=strTemp.substring(0,strTemp.indexOf("%"));
						        			}
							        		desc_value = Double.parseDouble(strTemp);
								         }
						         }else if(!( contentItems.get(k).select("span.warning-num")==null) && ( contentItems.get(k).select("span.warning-num")).size()>0){
						        		
						        		String strTemp = contentItems.get(k).select("span.warning-num").toString();
						        		strTemp = strTemp.substring(strTemp.indexOf(">")+1,strTemp.indexOf("</span>"));
						        		if(strTemp.length()>0)
								         {  if(strTemp.indexOf("%")>-1){
						        				strTemp=strTemp.substring(0,strTemp.indexOf("%"));
						        			}
							        		desc_value = Double.parseDouble(strTemp);
								         }
								}
				        		}}
					// pick which is needed
					if(!type.equalsIgnoreCase("SALESFORCE") && !type.equalsIgnoreCase("CHATTER FREE") && !type.equalsIgnoreCase("CHATTER EXTERNAL"))
					{
						if(type.equalsIgnoreCase("Apex Triggers") || type.equalsIgnoreCase("Apex Classes") || type.equalsIgnoreCase("Custom Settings") || type.equalsIgnoreCase("Visualforce Pages") ){
							//adding value 
							data.add(new Double(value));
						}else if(type.equalsIgnoreCase("Custom Objects") || type.equalsIgnoreCase("Rules") || type.equalsIgnoreCase("API Requests") || type.equalsIgnoreCase("Code Used") || type.equalsIgnoreCase("Custom App") || type.equalsIgnoreCase("Active Salesforce Sites") || type.equalsIgnoreCase("Active Flows") || type.equalsIgnoreCase("Custom Tabs")){
							// adding value, maximum, desc_value
							data.add(new Double(value));data.add(new Double(maximum));data.add(new Double(desc_value));
						}
					}
						
				} }
	        	}}
			}
				
			
} catch(Exception e){
	// Any parse or layout error empties data, so a partial list is never reported; the usage
	// scrape below still runs.
	String eString = EgInstallInfo.getStackTraceAsString(e);
	logToErrorFile("Error",entity,eString);
	data.clear();
}
		  }
			  // Runs even when login failed; with an empty sid, getApiUsagePage sends no request
			  // and returns null, so the block below does nothing.
			  document = getApiUsagePage(userSid);

try{
	       			if(document!=null)
					{
					  
			        	// Only tr.even rows inside div#fchArea are read.
			        	Elements valuePanels = document.select("div#fchArea");
			        	if(valuePanels != null && valuePanels.size() > 0)
						{
			        		Elements valueContents = valuePanels.select("tr.even");
				        	if(valueContents != null && valueContents.size() > 0)
							{
					        	for(int i=0;i<valueContents.size();i++)
								{
					Element elementtemp=valueContents.get(i);					
					// A row is kept when today's day name appears anywhere in its HTML.
					if(elementtemp.toString().indexOf(dayName)>-1){
			        	Elements valueContents1 = elementtemp.select("td");
			        	if(valueContents1 != null && valueContents1.size() > 0)
				    	{
			        			row="";
					        	for(int j=0;j<valueContents1.size();j++)
								{         Element element = valueContents1.get(j);
		                          
		                          String strtemp=element.toString();
		                          String strValue="";
		                         if( strtemp.indexOf("<a href")>-1){
		                        	 // For a linked cell, the link text is taken: after "<td>",
		                        	 // the text between the next '>' and "</a>".
		                        	 String strValIdx=strtemp.substring(strtemp.indexOf("<td>")+4);
		                        	 strValIdx=strValIdx.substring(strValIdx.indexOf(">")+1,strValIdx.indexOf("</a>"));
			                          strValue=strValIdx;
			                       }else if(strtemp.indexOf("<td")>-1){
			                    	   // For any other cell, the text between the first '>' and
			                    	   // "</td>" is taken, so "<td>5</td>" gives "5".
			                    	   strtemp=strtemp.substring(strtemp.indexOf(">")+1,strtemp.indexOf("</td>"));
			                    	   
			                          strValue=strtemp;
			                       }
			                         row+=strValue+ fieldSep;
								}//end of for
			                         // Every cell is followed by the separator, so the trailing
			                         // one is removed; if the separator were "|", cells A and B
			                         // would give "A|B|" and then "A|B".
			                         if(row.endsWith(fieldSep))
										row = row.substring(0, row.length() - fieldSep.length()); 
			                         
			  		                // Rows whose cells are all empty produce an empty string once
			  		                // the trailing separator is removed, and are not stored.
			  		                if(row!=null && row.length()!=0)   ddApiUsage.add(row);
					        		row="";
				        	}
					}//dayname if	
					}
				}//Elements valueContents
							}//Elements valuePanels
						}
				  
}catch(Exception e){
	// Rows added before the error stay in ddApiUsage.
	String eString = EgInstallInfo.getStackTraceAsString(e);
	logToErrorFile("Error",entity,eString);
}
	// Overview measures are reported only when at least one number was collected.
	if(data!=null && data.size()>0){
		addNewMeasure((ArrayList)data.clone());
	}
	}

	/** Function LoginToSalesForce:To Login into the Salesforce system, and to create and read the Cookies**/
	private String loginToSalesforce() {
		// First Get the sid
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// Login takes two requests: a form post whose Location header gives a redirect URL, then a
		// post to that URL whose Set-Cookie header gives the session cookie.
		HttpPost request = null; 
		HttpResponse response =null;
		String url = "";
		String userSid = "";
		try{
		request = new HttpPost("https://login.salesforce.com/");
		
		request
		.setHeader(
				"Accept",
				"text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
		request.setHeader("Accept-Encoding", "gzip,deflate,sdch");
		request.setHeader("Accept-Language", "en-US,en;q=0.8");
		request
		.setHeader(
				"User-Agent",
				"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36");
		request.setHeader("Content-Type",
		"application/x-www-form-urlencoded");
		request.setHeader("Origin", "https://login.salesforce.com");
		request
		.setHeader("Referer",
				"https://login.salesforce.com/?locale=in");
		request.setHeader("Host", "login.salesforce.com");
		request.setHeader("Connection",
		"keep-alive");
		// The initial capacity 2 is only a sizing hint; the list grows to hold every form field.
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("pqs","?locale=in"));
		params.add(new org.apache.http.message.BasicNameValuePair("un", username));
		params.add(new org.apache.http.message.BasicNameValuePair("width", "1366"));
		params.add(new org.apache.http.message.BasicNameValuePair("height",
		"768"));
		params.add(new org.apache.http.message.BasicNameValuePair("hasRememberUn",
		"true"));
		params.add(new org.apache.http.message.BasicNameValuePair("startURL", ""));
		params.add(new org.apache.http.message.BasicNameValuePair("loginURL", ""));
		params.add(new org.apache.http.message.BasicNameValuePair("loginType", ""));
		params.add(new org.apache.http.message.BasicNameValuePair("useSecure",
		"true"));
		params.add(new org.apache.http.message.BasicNameValuePair("local", ""));
		params.add(new org.apache.http.message.BasicNameValuePair("lt",
		"standard"));
		params.add(new org.apache.http.message.BasicNameValuePair("qs", ""));
		params.add(new org.apache.http.message.BasicNameValuePair("locale", "in"));
		params.add(new org.apache.http.message.BasicNameValuePair("oauth_token", ""));
		params.add(new org.apache.http.message.BasicNameValuePair("oauth_callback", ""));
		params.add(new org.apache.http.message.BasicNameValuePair("login", ""));
		params.add(new org.apache.http.message.BasicNameValuePair("serverid", ""));
		params.add(new org.apache.http.message.BasicNameValuePair("display", "page"));
		params.add(new org.apache.http.message.BasicNameValuePair("username",
		username));
		params.add(new org.apache.http.message.BasicNameValuePair("pw", password));
		params.add(new org.apache.http.message.BasicNameValuePair("Login", ""));
		params.add(new org.apache.http.message.BasicNameValuePair("rememberUn",
		"on"));
		request.setEntity(new UrlEncodedFormEntity(params));
		response = httpclient.execute(request);
		Header[] headersl = response.getHeaders("Location");
		// url keeps the value of the last Location header. A "sid=" token ending at the next '&'
		// is stored with its prefix, so ".../x?sid=ABC&y=1" gives "sid=ABC", ready to send as a
		// Cookie value.
		for (int i = 0; i < headersl.length; i++) {
		url = headersl[i].getValue().toString();
		int sidIndex =url.indexOf("sid=");
		int ampIndex = url.indexOf("&", sidIndex);
		if(ampIndex>sidIndex)
		userSid = url.substring(sidIndex, ampIndex);
		
		}
		
		// Any "sid" response header also overwrites url, with the last one winning.
		Header[] headers = response.getHeaders("sid");
		for (int i = 0; i < headers.length; i++) {
		url = headers[i].getValue().toString();
		
		}
		}catch(Exception e){
		String eString = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("Error",entity,eString);

		}
		if(url!=null && url.length()>0){
			if(url.indexOf("salesforce.com")>-1){
		salesforceHost=url.substring(url.indexOf("//")+2,url.indexOf("salesforce.com")+"salesforce.com".length());
			}
			
		request = new HttpPost(url);
		// New client for the redirect request
		httpclient = new DefaultHttpClient();
		
		try{
		request.setHeader("Cache-Control", "max-age=0");
		request
		.setHeader(
				"Accept",
				"text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
		request.setHeader("Accept-Encoding", "gzip,deflate,sdch");
		request.setHeader("Accept-Language", "en-US,en;q=0.8");
		request
		.setHeader(
				"User-Agent",
				"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36");
		request
		.setHeader("Referer",
				"https://login.salesforce.com/");
		
		request.setHeader("Connection",
		"keep-alive");
		request.setHeader("Host",
				salesforceHost);
		
		response = httpclient.execute(request);
		// A Set-Cookie value containing "sid=" replaces the token, cut at the next ';', so
		// "sid=XYZ; path=/" gives "sid=XYZ".
		Header[] headers = response.getHeaders("Set-Cookie");
		for (int i = 0; i < headers.length; i++) {
			Header header = headers[i];
		if (header.getValue().toString().contains("sid=")) {
		String temp = header.getValue();
		int startIndex = temp.indexOf("sid=");
		int endIndex = temp.indexOf(";", startIndex);
		if(endIndex>startIndex)
		userSid = temp.substring(startIndex, endIndex);
		}
		}
		}
		catch (Exception e)
		{
		String eString = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("Error",entity,eString);

		}
		finally{
		// The second-step client is shut down whether or not that request succeeded.
		disconnectApps(httpclient);
		}
		
		
		}
		// Returns "" when neither step found a sid, or the first-step token if the second step
		// found no sid cookie.
		return userSid;
	}
	
	/** this function returns Overview Page when user session is passed**/
	public Document  getOverviewPage(String jsessionID){
		Document document=null;
		 DefaultHttpClient httpclient = new DefaultHttpClient();
			
		// The URL is built from salesforceHost, so loginToSalesforce must already have run in this
		// cycle.
		HttpPost request = new HttpPost("https://"+salesforceHost+"/setup/systemOverview.apexp?setupid=SystemOverview&retURL=%2Fui%2Fsetup%2FSetup");
		try {
			
			request.setHeader("Host", salesforceHost);
			request.setHeader("Connection","keep-alive");
			request.setHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			request.setHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36");
			
			request.setHeader("Referer","https://"+salesforceHost+"/setup/forcecomHomepage.apexp?setupid=ForceCom&retURL=%2Fhome%2Fhome.jsp");
			request.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			request.setHeader("Accept-Language", "en-US,en;q=0.8");
			
			// Without a session token no request is sent, and null is returned.
			if(jsessionID!=null && jsessionID.length()>0) {
				request.setHeader("Cookie", jsessionID);
			
			HttpResponse response = httpclient.execute(request);
			// This local entity hides the field of the same name, so the inner catch uses
			// this.entity to reach the field.
			HttpEntity entity = response.getEntity();
			
			ByteArrayOutputStream pageData = new ByteArrayOutputStream();
			// A response without a Content-Encoding header is read as an uncompressed body.
			String encoding = (entity.getContentEncoding() != null) ? entity.getContentEncoding().getValue().trim() : "";
			InputStream content = entity.getContent();
			// gzip and deflate bodies are decompressed; any other body is read as it is.
			{
				InputStream body = null;
				int bytesRead;
				byte[] buffer = new byte[1024];
				try {
					body = encoding.equalsIgnoreCase("gzip") ? new GZIPInputStream(content)
							: encoding.equalsIgnoreCase("deflate") ? new InflaterInputStream(content) : content;
					// Reading stops when read returns 0 or -1; if decompression fails partway, the
					// bytes read so far are still parsed.
					while ((bytesRead = body.read(buffer)) > 0) {
						pageData.write(buffer, 0, bytesRead);
					}
				} catch (Exception e) {
					String eString = EgInstallInfo.getStackTraceAsString(e);
					logToErrorFile("Error",this.entity,eString);
				}
				} 
			// ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
			document = Jsoup.parse(pageData.toString());	
			}
		} catch(Exception e){
			String eString = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,eString);
			}finally{
			disconnectApps(httpclient);
		}
		return document;
	}
	
	/** this function returns API Usage Page when user session is passed**/
	public Document  getApiUsagePage(String jsessionID){
		Document document=null;
		 DefaultHttpClient httpclient = new DefaultHttpClient();
			
		// The report URL and its query string are sent as given; only the host comes from the
		// login.
		HttpPost request = new HttpPost("https://"+salesforceHost+"/00O?rt=104&retURL=%2F00O&c=UN&c=FULL_NAME&c=EM&c=CID&c=TS&c=CC&duel0=FULL_NAME%2CUN%2CEM&scope=organization&details=yes");
		try {
			
			request.setHeader("Host", salesforceHost);
			request.setHeader("Connection","keep-alive");
			request.setHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			request.setHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36");
			
			request.setHeader("Referer","https://"+salesforceHost+"/00O/o");
			request.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			request.setHeader("Accept-Language", "en-US,en;q=0.8");
			
			// Same guard as the overview fetch: with no token, nothing is sent and null is
			// returned.
			if(jsessionID!=null && jsessionID.length()>0) {
				request.setHeader("Cookie", jsessionID);
			
			HttpResponse response = httpclient.execute(request);
			HttpEntity entity = response.getEntity();
			
			ByteArrayOutputStream pageData = new ByteArrayOutputStream();
			String encoding = (entity.getContentEncoding() != null) ? entity.getContentEncoding().getValue().trim() : "";
			InputStream content = entity.getContent();
			// gzip and deflate bodies are decompressed; any other body is read as it is.
			{
				InputStream body = null;
				int bytesRead;
				byte[] buffer = new byte[1024];
				try {
					body = encoding.equalsIgnoreCase("gzip") ? new GZIPInputStream(content)
							: encoding.equalsIgnoreCase("deflate") ? new InflaterInputStream(content) : content;
					while ((bytesRead = body.read(buffer)) > 0) {
						pageData.write(buffer, 0, bytesRead);}
					} catch (Exception e) {
					String eString = EgInstallInfo.getStackTraceAsString(e);
					logToErrorFile("Error",this.entity,eString);
				}
				} 
			  
			// Parsed even when the read loop stopped early, so a truncated page can yield fewer
			// rows.
			document = Jsoup.parse(pageData.toString());	
			}
		} catch(Exception e){
			String eString = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,eString);	
			}finally{
				disconnectApps(httpclient);
		}
		return document;
	}
	
	/**
	 * Shutting down the connection manager closes the client's connections; a failure here is only
	 * logged.
	 */
	public void disconnectApps(DefaultHttpClient httpclient){
		
		try{
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		} catch (Exception ex) {
			logToErrorFile("Error",entity,"unable to close the connection for Salesforce - System Overview Test");
		}
		
	}
	/**
	 * Replaces every occurrence of token; replace("1,234,567", ",", "") gives "1234567". The token
	 * must be non-empty, because indexOf of an empty string is always 0 and the loop would never
	 * end.
	 */
	private String replace(String mainStr, String token, String retVal) {
		StringBuffer outStr = new StringBuffer();
		while (mainStr.indexOf(token) > -1) {
			outStr.append((mainStr.substring(0, mainStr.indexOf(token)) + retVal));
			mainStr = mainStr.substring(mainStr.indexOf(token)+token.length(),mainStr.length());
		}
		if (mainStr.length() > 0) {
			outStr.append(mainStr);
		}
		return outStr.toString();
	}
	
	public static void main(String args[]) {
		// Runs one collection cycle with an empty parameter table.
		new SfSysOverTest(args).computeMeasures(new Hashtable());
		
	}

	@Override
	public void freeTest() {
		// A new list drops the rows of the previous cycle; the list computeMeasures fills is the
		// one the DD class reads.
		ddApiUsage = new ArrayList();
	}
}
