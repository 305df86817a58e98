/*
 * Logs in to a remote web console over HTTP or HTTPS, downloads its multi-node help page, and
 * counts device connections per node location. The constructor builds every URL from the target
 * host, port, ssl flag and paths read from an ini file. computeMeasures then logs in, fetches the
 * page, logs out and shuts the client down, and only after that parses the page. Parsed rows are
 * kept in nodeTable, keyed by location, which XMConnectionTest_DD reads to list each row's device
 * type and connection; freeTest replaces that table between runs.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Enumeration;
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

public class XMConnectionTest extends GenericTest
{
	
//	global variables
	String ssl = "";
	String userName = "";
	String passWord = "";
	String Host = "";
	String baseUrl = "";
	String loginUrl = "";
	String loginReferer = "";
	String connectionUrl = "";
	String connReferer = "";
	String logoutUrl = "";

	/**
	 * Maps each location string to an ArrayList of "deviceType~!~connection" strings, one per
	 * table row; computeMeasures fills it and XMConnectionTest_DD reads it.
	 */
	Hashtable nodeTable = new Hashtable();

//	Constructor
	public XMConnectionTest(String[] args)
	{
		super(args);

		setMeasureCount(measureCount);

		isNewDynamicInfoTest=true;
		needAgentlessDD=true;

		userName = getValueForParam("user_name");
		// Falls back to the "username" parameter when "user_name" is absent or empty.
		if(userName == null || userName.equals(""))
			userName = getValueForParam("username");
		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl");

		// With no target host, baseUrl stays empty, and so does every URL built from it below.
		if((targetHost != null) && (targetHost.length()>0) )
		{
			if((ssl != null) && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")))
			{
				if ((portNo == null) || (portNo.equalsIgnoreCase("NULL")) || (portNo.length() == 0))
					portNo = "4443";
				baseUrl = "https://"+targetHost+":"+portNo;
			}
			else
			{
				if ((portNo == null) || (portNo.equalsIgnoreCase("NULL")) || (portNo.length() == 0))
					portNo = "80";

				baseUrl = "http://"+targetHost+":"+portNo;
			}
		}

		// Returning here skips the ini file, so every URL field except baseUrl keeps its empty
		// value.
		if( ( (userName==null || userName.length()==0) || (passWord==null || passWord.length()==0) ) )
				{
					logToErrorFile("Error:", entity, "Invalid UserName (or) Password");
					return;
				}
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");

		String loginReferer_ini = iniFile.getValue("XenMobile10Fields","login_referer");
		String loginUrl_ini = iniFile.getValue("XenMobile10Fields","login_url");
		String logoutUrl_ini = iniFile.getValue("XenMobile10Fields","logout_url");
		String connectionUrl_ini = iniFile.getValue("XenMobile10Fields","help_url");

		// Includes the port, e.g. "h:4443", and is sent as the Host header on every request.
		Host = targetHost+":"+portNo;
		loginReferer = baseUrl+loginReferer_ini;
		loginUrl = baseUrl+loginUrl_ini;
		// the connections page sits in the same directory as the help page
		String connectionPage = connectionUrl_ini.substring(0, connectionUrl_ini.lastIndexOf("/")+1);
		connectionPage = connectionPage+"help-multinode.jsp";
		connectionUrl = baseUrl+connectionPage;
		// The help page itself is sent as the Referer when the connections page is fetched.
		connReferer = baseUrl+connectionUrl_ini;
		logoutUrl   = baseUrl+logoutUrl_ini;
	}

	@Override
	public void computeMeasures(Hashtable oldTestData)
	{
		// One client is used for all three requests, so cookies set by the login response go out
		// with the later requests.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try
		{
			if (baseUrl.startsWith("https"))
			{
				// For https URLs, the client is replaced by the wrapped one from
				// WebClientDevWrapper, and that wrapped client is the one used and shut down
				// afterwards.
				httpClient = WebClientDevWrapper.wrapClient(httpClient);
			}
			String LoginResponse = XenMobileLogin(httpClient);
			// Login counts as failed when the body is null or empty, or when it contains "Error
			// report" anywhere after its first character.
			if (LoginResponse == null || (LoginResponse.length()==0) || (LoginResponse.indexOf("Error report")>0))
			{
				logToErrorFile("Error:", entity, "XenMobile login failed");
				disconnect(httpClient);
				return;
			}

            String hmtlResponse = getDeviceConnections(httpClient);

            if(hmtlResponse==null || (hmtlResponse.length()==0))
            {
				logToErrorFile("Error:", entity, "Failed to get Device Connection Information from XenMobile");
				logout(httpClient);
				disconnect(httpClient);
				return;
            }

            // The session is closed before parsing, so parsing works only on the page already
            // downloaded.
            logout(httpClient);
			disconnect(httpClient);

			// Nothing is measured unless the marker text appears after the page's first character.
			// Parsing then keeps the text from that marker up to the first following </table>.
			if(hmtlResponse.indexOf("Device Connection Information") > 0)
			{
				int Ini = hmtlResponse.indexOf("Device Connection Information");
				hmtlResponse = hmtlResponse.substring(Ini);
				int fin = hmtlResponse.indexOf("</table>");
				hmtlResponse = hmtlResponse.substring(0, fin);
				// Cell ends become "~!~" and cell starts vanish, so each tr element renders as its
				// cells joined by that separator.
				hmtlResponse = replace(hmtlResponse,"</td>", "~!~");
				hmtlResponse = replace(hmtlResponse,"<td>", "");
				Document filteredDocument = Jsoup.parse(hmtlResponse);

				Elements Element = filteredDocument.getElementsByTag("tr");
				int len = Element.size();

				// Starts at 1 to skip the first row. Rows that yield fewer than four tokens are
				// also skipped.
				for(int i=1; i<len; i++)
				{
					String trElement = Element.get(i).toString();
					// StringTokenizer treats '~' and '!' each as a delimiter and drops empty
					// tokens, so a "~!~" run acts as one split. The first token holds the row's
					// opening markup and first cell and is discarded; the next three are the
					// second to fourth cells.
					StringTokenizer tz = new StringTokenizer(trElement, "~!~");

					if(tz.countTokens() < 4)
						continue;

					String device_type = "";

					tz.nextToken();
					device_type = tz.nextToken().trim();
					String location = tz.nextToken().trim();
					String connectionStr = tz.nextToken().trim();
					
					// One line is stored per row, and identical rows are each kept, since the list
					// does not remove duplicates.
					String value = device_type+"~!~"+connectionStr;

					// A new location gets a new list, and later rows for the same location append
					// to it; for example, three rows at location L give a list of three.
					ArrayList al = (ArrayList)nodeTable.get(location);
					if(al != null && al.size() > 0)
					{
						al.add(value);
					}
					else
					{
						al = new ArrayList();
						al.add(value);
						nodeTable.put(location, al);
					}
				}
				// Each location reports one measure: the number of rows stored under it, e.g. 3
				// for L above.
				double connections_count = 0;
				Enumeration nodeTableEnu = nodeTable.keys();
				while(nodeTableEnu.hasMoreElements())
				{
					String location = (String)nodeTableEnu.nextElement();
					ArrayList entities = (ArrayList)nodeTable.get(location);
					if(entities != null && entities.size() > 0)
					{
						connections_count = entities.size();
					}
					ArrayList list = new ArrayList();
					list.add(new Double(connections_count));
					addNewMeasure(location, list);	
				}
			}
		}
		catch (Exception ex)
		{
			String StrTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error:", entity, StrTrace);
		}
		finally
		{
			// Runs on every path, including the early returns and any exception, so the client is
			// always shut down.
			disconnect(httpClient);
		}
	}
	/**
	 * Posts the login and password as a URL-encoded form with browser-like AJAX headers and
	 * returns the response body. If the request throws, it logs the trace and returns the empty
	 * string.
	 */
	private String XenMobileLogin(DefaultHttpClient httpClient)
	{
		HttpResponse httpResponse = null;
		HttpEntity httpEntity = null;
		String content = "";
		try
		{
			HttpPost httpPost = null;
			httpPost = new HttpPost(loginUrl);
			httpPost.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
			httpPost.setHeader("Accept-Encoding", "identity");
			httpPost.setHeader("Accept-Language", "en-US,en;q=0.");
			httpPost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7");
			httpPost.setHeader("X-Requested-With", "XMLHttpRequest");
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			httpPost.setHeader("Origin", baseUrl);
			httpPost.setHeader("Referer", loginReferer);
			httpPost.setHeader("Connection", "keep-alive");
			httpPost.setHeader("Host", Host);

			List<NameValuePair>nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("login", userName));
			nameValuePairs.add(new BasicNameValuePair("password", passWord));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			httpResponse = httpClient.execute(httpPost);
			httpEntity = httpResponse.getEntity();
			content = EntityUtils.toString(httpEntity);
			if (httpEntity != null)
			{
				return content;
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			String StrTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:", entity, StrTrace);
		}
		return content;
	}

	/**
	 * Fetches the connections page within the logged-in session and returns its trimmed body. If
	 * the request fails, it returns the empty string.
	 */
	private String getDeviceConnections(DefaultHttpClient httpClient)
	{
		HttpResponse httpResponse = null;
		HttpEntity httpEntity = null;
        String html = "";

		try
		{
			HttpGet httpGet = new HttpGet(connectionUrl);
			httpGet.setHeader("Host", Host);
			httpGet.setHeader("Connection", "keep-alive");
			httpGet.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			httpGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7");
			httpGet.setHeader("Accept-Encoding", "identity");
			httpGet.setHeader("Accept-Language", "en-US,en;q=0.8");
			httpGet.setHeader("Referer", connReferer);
			httpResponse = httpClient.execute(httpGet);
			httpEntity = httpResponse.getEntity();
            html = EntityUtils.toString(httpEntity).trim();	
		}
		catch (Exception ex)
		{
			String StrTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error:", entity, StrTrace);
		}
		return html;
	}
	/**
	 * Sends a GET to the logout URL with the current time in milliseconds appended, so the URL
	 * differs on each run. The response is not read, and failures are only logged.
	 */
	private void logout (DefaultHttpClient httpClient)
	{
		HttpResponse httpResponse   = null;
		HttpEntity httpEntity      =null;
		try
		{
			HttpGet httpGet = new HttpGet(logoutUrl+(System.currentTimeMillis()));
			httpGet.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
			httpGet.setHeader("Accept-Encoding", "gzip, deflate");
			httpGet.setHeader("Accept-Language", "en-US,en;q=0.5");
			httpGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:36.0) Gecko/20100101 Firefox/36.0/XMAPP7");
			httpGet.setHeader("X-Requested-With", "XMLHttpRequest");
			httpGet.setHeader("Host", Host);
			httpGet.setHeader("Referer", loginReferer);
			
			httpResponse = httpClient.execute(httpGet);
			httpEntity = httpResponse.getEntity();
		}
		catch(Exception e)
		{
			logToErrorFile("Error:", entity, "Failed to logout from XenMobile");
		}
	}
	/**
	 * computeMeasures calls this on its early returns and again in its finally block; any
	 * exception from the shutdown is caught and logged.
	 */
	public void disconnect(DefaultHttpClient httpClient)
	{
		try
		{
			if(httpClient != null)
			{
				httpClient.getConnectionManager().shutdown();
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error:", entity, "Unable to close the xenmobile connection");
		}
	}
	/**
	 * Replaces every non-overlapping occurrence of pattern, scanning left to right; e.g.
	 * replace("a</td>b</td>", "</td>", "~!~") gives "a~!~b~!~". The pattern must be non-empty,
	 * since an empty one never advances the loop.
	 */
	private String replace(String str, String pattern, String replace)
	{
		StringBuffer result = new StringBuffer();
		while (str.indexOf(pattern) > -1)
		{
			result.append(str.substring(0, str.indexOf(pattern)) + replace);
			str = str.substring(str.indexOf(pattern) + pattern.length(), str.length());
		}
		if (str.length() > 0)
		{
			result.append(str);
		}
		return (result.toString());
	}
	/**
	 * Drops the parsed rows so the next run starts with an empty nodeTable.
	 */
	@Override
	public void freeTest()
	{
		nodeTable = new Hashtable();
	}

}
