/*
 * Logs in to Salesforce by posting the web login form, fetches the license usage page with the
 * session cookie that comes back, and turns its "User Licenses" and "Feature Licenses" tables into
 * one list of numbers per license row. computeMeasures drives the run: loginToSalesforce must run
 * first because it sets salesforceHost, which getLicenseUsagePage then uses for the page URL and
 * Host header. The parsed rows are collected in a Hashtable keyed by table type and license name,
 * and each list is reported through addNewMeasure. Failures at any step are logged and leave fewer
 * or no measures.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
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

public class SfLicenUseTest extends GenericTest {

	/**
	 * Filled from the "email" parameter in the constructor and posted as both "un" and "username"
	 * in the login form.
	 */
	private String username = "";

	private String password = "";

	/**
	 * Set by loginToSalesforce from the login redirect and read by getLicenseUsagePage, so it is
	 * only valid after a login in the same run.
	 */
	private String salesforceHost = null;

	// This method is used to print measures on console
	public static void main(String[] args) {
		// Runs a single collection with an empty details table.
		SfLicenUseTest test = new SfLicenUseTest(args);
		test.computeMeasures(new Hashtable());
	}

	/**
         * Parameterized Constructor
         * 
         */
	public SfLicenUseTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		username = getValueForParam("email");
		password = getValueForParam("password");
		// Values that are empty, blank, or "NULL" or "none" in any case are logged as invalid; the
		// object is still built and keeps the value it read.
		if ((username == null) || (username.trim().length() == 0) || (username.equalsIgnoreCase("NULL")) || (username.equalsIgnoreCase("none"))) {
			logToErrorFile("Error", entity, "User Name is not valid ..");
			return;
		}
		if ((password == null) || (password.trim().length() == 0) || (password.equalsIgnoreCase("NULL")) || (password.equalsIgnoreCase("none"))) {
			logToErrorFile("Error", entity, "Password is not valid ..");
			return;
		}
	}

	/**
	 * This method initialize and computes the measures for SFDC usage page
	 * 
	 * @return void
	 */
	@Override
	public void computeMeasures(Hashtable detailsHt) {
		// Cleared so that each run takes the host again from its own login response.
		salesforceHost = null;
		Document doc = null;
		ArrayList retList = new ArrayList();
		Hashtable licenseHT = new Hashtable();
		String licName = "";
		ArrayList licenseMeasure=new ArrayList();
		// An empty or null session ID skips the page fetch, so nothing is reported for this run.
		String sessionID = loginToSalesforce();
		if ((sessionID != null) && (sessionID.length() > 0)) {
			doc  =  getLicenseUsagePage(sessionID);
			
			try{
				if((doc!=null) )
				{
					// Each related-list block on the page is one table, and its title decides how
					// its rows are parsed.
					Elements divList = doc.select("div.listRelatedObject");
					if((divList!=null) && (divList.size()>0))
					{
						for(int i=0;i<divList.size();i++)
						{
							// The outer HTML of the h3 titles is searched for the table name, so
							// any title that contains "User Licenses" or "Feature Licenses"
							// matches.
							String divClass = divList.get(i).select("td.pbTitle").select("h3").toString();
							String licenType="";
							if(divClass.indexOf("User Licenses")>-1)
							{
								licenType = "User Licenses";
								Elements listTr = divList.get(i).select("tr.dataRow");
								for(int j=0;j<listTr.size();j++)
								{
									String tdVals = listTr.get(j).select("th.dataCell").toString();
									// The license name is the text between the first ">" and
									// "</th>" of the header cell's HTML, so markup inside that
									// cell stays in the name.
									licName = tdVals.substring(tdVals.indexOf(">")+1,tdVals.indexOf("</th>"));
									Elements listTd = listTr.get(j).select("td.dataCell");
									for(int k=0;k<listTd.size();k++)
									{
										double tdValue =0;
										double lastLoginVal = 0;
										String lastRun="";
										tdVals = listTd.get(k).toString();
										String extVal="";
										// A cell lacking either marker keeps an empty value, which
										// the branches below store as 0.
										if((tdVals.indexOf(">")>-1) && (tdVals.indexOf("</td>")>-1))
										{
											extVal = tdVals.substring(tdVals.indexOf(">")+1,tdVals.indexOf("</td>"));
										}
										// The first column is the status: "Active" in any case
										// gives 1, anything else gives 0.
										if(k==0)
										{
											if(extVal.equalsIgnoreCase("Active"))
											{
												tdValue=1;
											}
										}
										else if(k==4)
										{
											// Entries 1 and 2 are the second and third columns,
											// read as total and used seats; e.g. 25 used of 100
											// gives 25.0. A row with fewer than three earlier
											// columns throws here and ends parsing through the
											// outer catch.
											double totalSeats = ((Double)licenseMeasure.get(1)).doubleValue();
											double seatsUsed = ((Double)licenseMeasure.get(2)).doubleValue();
											double percentUsed = 0;
											if(totalSeats!=0)
												percentUsed = (seatsUsed/totalSeats)*100;
											lastLoginVal = percentUsed;
											// The percentage goes into the list before the fifth
											// column's own value, so a row becomes status, three
											// counts, percent, then the date value.
											licenseMeasure.add(new Double(lastLoginVal));
											
											lastRun = extVal;
											// An "&nbsp;" cell means the date is blank and is
											// stored as -5.
											if(lastRun.equalsIgnoreCase("&nbsp;"))
											{
												tdValue = -5;
											}
											else if(lastRun.length()>0)
											{
												// The cell text is parsed with the legacy
												// Date(String) parser; text it cannot read throws
												// and ends all further parsing.
												Date d1=new Date(lastRun);
												long d2=d1.getTime();
												Date d3=new Date();
												long d4=d3.getTime();
												
												double daycount=0;
												// The gap in milliseconds is kept only when the
												// parsed date lies after the current time; otherwise
												// daycount stays 0.
												if((d2-d4)>0)
												{
													daycount=(d2-d4);
												}
												// Dividing by 86,400,000 turns milliseconds into
												// days, e.g. 172,800,000 ms gives 2.0.
												daycount =daycount/(1000*60*60*24);
												EgTest tt =new EgTest();
												
												// Rounded to zero places and parsed back, so the
												// stored value is a whole number of days.
												lastRun = tt.round(daycount,0);
												
												tdValue = Double.parseDouble(lastRun);
											}
										} 
										else
										{   
											// Thousands separators are removed before parsing,
											// e.g. "1,250" becomes "1250".
											if(extVal.indexOf(",")>-1)
											{
												extVal = replace(extVal,",", "");
											}
												
											if(extVal.length()>0)
											{
												tdValue = Double.parseDouble(extVal);
											}
										}
										licenseMeasure.add(new Double(tdValue));
									}
									// Rows with the same type and name overwrite the earlier list;
									// a new list is then started for the next row.
									licenseHT.put(licenType+":"+licName, licenseMeasure);
									licenseMeasure = new ArrayList();
								}
							}
							else if(divClass.indexOf("Feature Licenses")>-1)
							{
								licenType = "Feature Licenses";
								Elements listTr = divList.get(i).select("tr.dataRow");
								for(int j=0;j<listTr.size();j++)
								{
									String tdVals = listTr.get(j).select("th.dataCell").toString();
									licName = tdVals.substring(tdVals.indexOf(">")+1,tdVals.indexOf("</th>"));
									Elements listTd = listTr.get(j).select("td.dataCell");
									// Kept per row and reset after it, so each feature license
									// gets its own usage percentage.
									double percentUsed = 0;
									for(int k=0;k<listTd.size();k++)
									{
										double tdValue =0;
										tdVals = listTd.get(k).toString();
										String extVal="";
										if((tdVals.indexOf(">")>-1) && (tdVals.indexOf("</td>")>-1))
										{
											extVal = tdVals.substring(tdVals.indexOf(">")+1,tdVals.indexOf("</td>"));
										}
										if(k==0)
										{
											if(extVal.equalsIgnoreCase("Active"))
											{
												tdValue=1;
											}
										}
										else
										{   
											if(extVal.indexOf(",")>-1)
											{
												extVal = replace(extVal,",", "");
											}
											
											if(extVal.length()>0)
											{
												tdValue = Double.parseDouble(extVal);
											}
											// At the fourth column the second and third values are
											// read as total and used seats; a total of 0 or less
											// gives 0 percent.
											if(k==3)
											{
												double totalSeats = ((Double)licenseMeasure.get(1)).doubleValue();
												double seatsUsed = ((Double)licenseMeasure.get(2)).doubleValue();
												
												if(totalSeats >0)
													percentUsed = (seatsUsed/totalSeats)*100;
												else
													percentUsed = 0;
												
											}
										}
										licenseMeasure.add(new Double(tdValue));
									}
									// Feature rows end with the percentage and then -5, the same
									// marker used for a blank date in user license rows.
									licenseMeasure.add(new Double(percentUsed));
									licenseMeasure.add(new Double(-5));
									percentUsed =0;
									licenseHT.put(licenType+":"+licName, licenseMeasure);
									licenseMeasure = new ArrayList();
								}
							}
						}
					}
				}
			}
			catch(Exception exp)
			{
				// An exception stops parsing the remaining rows, but rows already stored are still
				// reported below.
				String excstr = EgInstallInfo.getStackTraceAsString(exp);
				logToErrorFile("Error", entity, excstr);
			}	
		}	
		if((licenseHT!=null) && (licenseHT.size()>0))
		{
			// Hashtable keys come back in no set order, so measures are added in an unspecified
			// order.
			Enumeration keys = licenseHT.keys();
			while(keys.hasMoreElements())
			{
				String key = (String)keys.nextElement();
				licenseMeasure = (ArrayList)licenseHT.get(key);
				if((licenseMeasure!=null) && (licenseMeasure.size()>0))
				{
					// Each license is reported under its "type:name" key with its own list of
					// values.
					addNewMeasure(key,licenseMeasure);
				}
				retList = new ArrayList();
			}
		}
	}

	/**
	 * This method checks the authentication for Salesforce login
	 * 
	 * @return String
	 */
	private String loginToSalesforce() {
		// Used only for the form post; the client that follows the redirect is a separate one.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		String urlVal = "";
		String sIDStr = "";
		try {
			// Posts the same fields a browser login form would send, with browser-like headers.
			HttpPost post = new HttpPost("https://login.salesforce.com/");
			post.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			post.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			post.setHeader("Accept-Language", "en-US,en;q=0.8");
			post.setHeader("User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36");
			post.setHeader("Content-Type", "application/x-www-form-urlencoded");
			post.setHeader("Origin", "https://login.salesforce.com");
			post.setHeader("Referer", "https://login.salesforce.com/?locale=in");
			post.setHeader("Host", "login.salesforce.com");
			post.setHeader("Connection", "keep-alive");

			// Request parameters and other properties.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pqs", "?locale=in"));
			params.add(new BasicNameValuePair("un", username));
			params.add(new BasicNameValuePair("width", "1366"));
			params.add(new BasicNameValuePair("height", "768"));
			params.add(new BasicNameValuePair("hasRememberUn", "true"));
			params.add(new BasicNameValuePair("startURL", ""));
			params.add(new BasicNameValuePair("loginURL", ""));
			params.add(new BasicNameValuePair("loginType", ""));
			params.add(new BasicNameValuePair("useSecure", "true"));
			params.add(new BasicNameValuePair("local", ""));
			params.add(new BasicNameValuePair("lt", "standard"));
			params.add(new BasicNameValuePair("qs", ""));
			params.add(new BasicNameValuePair("locale", "in"));
			params.add(new BasicNameValuePair("oauth_token", ""));
			params.add(new BasicNameValuePair("oauth_callback", ""));
			params.add(new BasicNameValuePair("login", ""));
			params.add(new BasicNameValuePair("serverid", ""));
			params.add(new BasicNameValuePair("display", "page"));
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("pw", password));
			params.add(new BasicNameValuePair("Login", ""));
			params.add(new BasicNameValuePair("rememberUn", "on"));
			post.setEntity(new UrlEncodedFormEntity(params));

			// The login response is read only for its headers; its body is not used.
			HttpResponse response = httpclient.execute(post);
			Header[] hdr = response.getHeaders("Location");
			// Each Location header yields the text from "sid=" up to the next "&"; with several
			// headers the last one wins, and a header without "sid=" or a following "&" throws
			// into the catch below.
			for (int i = 0; i < hdr.length; i++) {
				urlVal = hdr[i].getValue().toString();
				int index = urlVal.indexOf("sid=");
				sIDStr = urlVal.substring(index, urlVal.indexOf("&", index));
			}
			// A "sid" header, when present, replaces the redirect URL that the second request
			// posts to.
			hdr = response.getHeaders("sid");
			for (int i = 0; i < hdr.length; i++) {
				urlVal = hdr[i].getValue().toString();
			}

		} catch (Exception exp) {
			String excstr = EgInstallInfo.getStackTraceAsString(exp);
			logToErrorFile("Error", entity, excstr);
		}
		// With no redirect URL, the ID taken from Location, or an empty string, is returned.
		if ((urlVal != null) && (urlVal.length() > 0)) {
			if (urlVal.indexOf("salesforce.com") > -1) {
				// The host is the text from just after the first "//" to the end of the first
				// "salesforce.com", and is used as the Host header for later requests.
				salesforceHost = urlVal.substring(urlVal.indexOf("//") + 2, urlVal.indexOf("salesforce.com") + "salesforce.com".length());
			}
			// Following the redirect with a second post is what returns the session cookie.
			HttpPost post = new HttpPost(urlVal);
			DefaultHttpClient httpclient1 = new DefaultHttpClient();
			try {
				post.setHeader("Cache-Control", "max-age=0");
				post.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
				post.setHeader("Accept-Encoding", "gzip,deflate,sdch");
				post.setHeader("Accept-Language", "en-US,en;q=0.8");
				post.setHeader("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36");
				post.setHeader("Referer", "https://login.salesforce.com/");
				post.setHeader("Connection", "keep-alive");
				post.setHeader("Host", salesforceHost);

				HttpResponse response = httpclient1.execute(post);
				// A Set-Cookie value holding "sid=" replaces the earlier ID with the text from
				// "sid=" up to the next ";"; a cookie with no ";" after it is skipped.
				Header[] hdr = response.getHeaders("Set-Cookie");
				for (int i = 0; i < hdr.length; i++) {
					Header hdr2 = hdr[i];
					if (hdr2.getValue().toString().contains("sid=")) {
						String sIDStr1 = hdr2.getValue();
						int index = sIDStr1.indexOf("sid=");
						int index2 = (sIDStr1).indexOf(";", index);
						if (index2 > index) {
							sIDStr = sIDStr1.substring(index, index2);
						}
					}
				}

			} catch (Exception exp) {
				String excstr = EgInstallInfo.getStackTraceAsString(exp);
				logToErrorFile("Error", entity, excstr);
			} finally {
				// The second client is shut down even when its request failed.
				disconnectClient(httpclient1);
			}
		}
		// The result keeps the "sid=" prefix, so getLicenseUsagePage can send it unchanged as the
		// Cookie header.
		return sIDStr;
	}

	/**
	 * Gets the Salesforce License Usage web page
	 * 
	 * @param String sessionCookie
	 * 
	 * @return Document doc
	 */
	public Document getLicenseUsagePage(String sessionCookie) {
		Document doc = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			// The path is taken from between the first "=" and the first "!" in the cookie, e.g.
			// "sid=abc!xyz" gives "abc". A cookie without "!" throws; this is logged and null is returned.
			String tabStr = sessionCookie.substring(sessionCookie.indexOf("=")+1, sessionCookie.indexOf("!"));

			// The page is asked for with 15 rows per list.
			HttpPost post = new HttpPost("https://" + salesforceHost + "/"+tabStr+"?rowsperlist=15");
			post.setHeader("Host", salesforceHost);
			post.setHeader("Connection", "keep-alive");
			post.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			post.setHeader("User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36");
			post.setHeader("Referer", "https://"+salesforceHost+"/setup/forcecomHomepage.apexp?setupid=ForceCom&retURL=%2Fhome%2Fhome.jsp");
			post.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			post.setHeader("Accept-Language", "en-US,en;q=0.8");

			if ((sessionCookie != null) && (sessionCookie.length() > 0)) {
				post.setHeader("Cookie", sessionCookie);
				HttpResponse response = httpclient.execute(post);
				HttpEntity entity = response.getEntity();
				// read the content
				ByteArrayOutputStream byteArOutStream = new ByteArrayOutputStream();
				// A response without a Content-Encoding header is read as an uncompressed body.
				String contentEncoding = (entity.getContentEncoding() != null) ? entity.getContentEncoding().getValue().trim() : "";

				// A body that fails partway is logged, and the bytes read until then are still
				// parsed.
				InputStream inStream = entity.getContent();
				String htmlCnt = "";
				// gzip and deflate bodies are decompressed; any other body is read as it is.
				{
					InputStream body = null;
					byte[] dataAr = new byte[1024];
					int len;
					try {
						if (contentEncoding.equalsIgnoreCase("gzip")) {
							body = new GZIPInputStream(inStream);
						} else if (contentEncoding.equalsIgnoreCase("deflate")) {
							body = new InflaterInputStream(inStream);
						} else {
							body = inStream;
						}
						// Reads in 1024-byte chunks until read returns -1 at the end of the
						// stream.
						while ((len = body.read(dataAr)) > 0) {
							byteArOutStream.write(dataAr, 0, len);
						}
					} catch (Exception ex) {
						String excstr = EgInstallInfo.getStackTraceAsString(ex);
						logToErrorFile("Error", this.entity, excstr);
					}
				}
				// The bytes are decoded with the platform's default charset.
				htmlCnt = byteArOutStream.toString();
				doc = Jsoup.parse(htmlCnt);
			}
		} catch (Exception exp) {

			String excstr = EgInstallInfo.getStackTraceAsString(exp);
			logToErrorFile("Error", this.entity, excstr);
		} finally {
			// The client is shut down on every path, including when the request or parsing failed.
			disconnectClient(httpclient);
		}
		return doc;
	}

	/**
	 * This method finalizes the DefaultHttpClient object
	 * 
	 * @return void
	 */
	public void disconnectClient(DefaultHttpClient client) {
		try {
			if (client != null) {
				// Shutting down the connection manager closes the client's connections; a null
				// client is ignored and a failure is only logged.
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			logToErrorFile("Error", entity, "Unable to close the connection for Salesforce - LicenseUsage Test");
		}
	}

	/**
	 * This method is used to replace the string with given string
	 * 
	 * @return String
	 */
	private String replace(String source, String unwanted, String by) {
		// Appends each piece before an occurrence plus the replacement, then the remaining tail;
		// e.g. "1,234,567" with "," and "" gives "1234567", and a string with no match comes back
		// unchanged.
		StringBuffer result = new StringBuffer();
		while (source.indexOf(unwanted) > -1) {
			String front = source.substring(0, source.indexOf(unwanted));
			String back = source.substring(source.indexOf(unwanted) + unwanted.length(), source.length());
			result.append(front + by);
			source = back;
		}
		if (source.length() > 0) {
			result.append(source);
		}
		return result.toString();
	}
	
}
