/*
 * Reads license usage from a management server and turns it into measures. The constructor takes
 * the credentials and login URL from test parameters; if no URL is given, it builds one from the
 * target host, port, SSL flag and an INI setting. Each computeMeasures call creates an HTTP client
 * and calls getLicenseDetails, which logs in for a nonce, posts a license request with that nonce
 * and returns the raw JSON. computeMeasures parses that JSON into four measures and, while days
 * remain before expiry, a detail row in ddList, which freeTest clears.
 */
package unnamed;

import com.eg.IniFile;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class XDMLicenTest extends GenericTest
{

	String ssl = "";
	String Url = "";
	String userName = "";
	String passWord = "";
	/**
	 * Detail rows, one "~@~"-joined string per successful run with days left; freeTest replaces it
	 * with an empty list.
	 */
	ArrayList ddList = new ArrayList();

	public XDMLicenTest(String[] argv)
	{
		super(argv);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		userName = getValueForParam("username");
		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl");
		Url = getValueForParam("Login_Url");

		// Only when no usable login URL was configured is one assembled, and only if targetHost is
		// set; otherwise Url stays as read.
		if (Url == null || (Url.length() == 0) || Url.equalsIgnoreCase("null") || (Url.equalsIgnoreCase("none")))
		{
			IniFile testsIni = new IniFile(new StringBuffer().append(EgInstallInfo.getInstallDir())
					.append("/agent/config/eg_tests.ini").toString());
			String login_url = testsIni.getValue("XenMobileFields", "login_url");
			if (targetHost != null && targetHost.length() > 0)
			{
				if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")))
				{
					// With SSL on and no port configured, the port defaults to 443; the plain
					// branch below defaults to 80.
					if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
					{
						portNo = "443";
					}

					Url = new StringBuffer().append("https://").append(targetHost).append(":").append(portNo)
							.append("/").append(login_url).toString();

				}
				else
				{
					if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
					{
						portNo = "80";
					}
					Url = new StringBuffer().append("http://").append(targetHost).append(":").append(portNo).append("/")
							.append(login_url).toString();

				}
			}
		}

		// The message is printed but the object is still built, so the fields keep whatever values
		// were read.
		if (userName == null || userName.length() == 0 || passWord == null || passWord.length() == 0)
		{
			System.out.println("please enter a valid userName or Password");
			return;
		}

	}

	public void computeMeasures(Hashtable ht)
	{
		DefaultHttpClient client = new DefaultHttpClient();
		try
		{

			// Only an https URL gets its client replaced by the wrapped one before any request is
			// sent.
			if (Url.startsWith("https"))
				client = WebClientDevWrapper.wrapClient(client);

			// A null or empty result, from any failure in getLicenseDetails, ends the run without
			// adding a measure.
			String result = getLicenseDetails(client);

			if (result == null || result.length() == 0)
			{
				return;
			}
			else
			{
				JsonParser parser = new JsonParser();
				JsonObject jsonObject = (JsonObject) parser.parse(result);
				double usedLicen = 0;
				double totalLicen = 0;
				double percentageUsed = 0;
				double macthedExpLicen = 0;

				if (jsonObject != null)
				{
					Object endDateValue;
					JsonElement companyElement;
					// Any absent field makes get return null, and the following getAsString
					// throws; the outer catch logs it and no measure is added.
					endDateValue = jsonObject.get("endDate");
					String endDate = ((JsonElement) endDateValue).getAsString();
					companyElement = jsonObject.get("company");
					String company = companyElement.getAsString();

					JsonElement usedElement = jsonObject.get("nbLicensesUsed");
					usedLicen = Double.parseDouble(usedElement.getAsString());

					Object actualValue;
					JsonElement actualElement;
					actualValue = jsonObject.get("nbLicensesActual");
					actualElement = (JsonElement) actualValue;
					// The reported actual count is added to the used count to form the total, e.g.
					// used 10 and actual 40 give total 50 and percentageUsed 20.
					totalLicen = Double.parseDouble(actualElement.getAsString()) + usedLicen;

					Object versionValue;
					JsonElement versionElement;
					versionValue = jsonObject.get("version");
					versionElement = (JsonElement) versionValue;

					String verion = versionElement.getAsString();
					percentageUsed = usedLicen / totalLicen * 100;

					long cuurentDate = System.currentTimeMillis();
					// whole days left until the license expires
					macthedExpLicen = (int) ((Double.parseDouble(endDate) - cuurentDate) / 86400000);

					// Because of the int cast, an endDate 3.5 days ahead gives 3, and one half a
					// day ahead gives 0, so no detail row is written.
					if (macthedExpLicen > 0)
					{

						SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy HH:mm:ss");

						long milliSeconds = System.currentTimeMillis();

						// endDate is read as epoch milliseconds, the same unit subtracted above.
						long endDateSeconds = Long.parseLong(endDate);

						Date d1 = new Date(milliSeconds);
						Date d2 = new Date(endDateSeconds);

						String su = formatter.format(d1);
						String end = formatter.format(d2);

						// Row layout is current time, end date, version and company, joined by
						// "~@~".
						String temp = new StringBuffer().append(su).append("~@~").append(end).append("~@~")
								.append(verion).append("~@~").append(company).toString();
						ddList.add(temp);
					}
					// Measures are always added in the order used, total, percent used, days left.
					List usedMesurement = new ArrayList();
					usedMesurement.add(new Double(usedLicen));
					usedMesurement.add(new Double(totalLicen));
					usedMesurement.add(new Double(percentageUsed));
					usedMesurement.add(new Double(macthedExpLicen));
					addNewMeasure(usedMesurement);

				}

			}
		}
		catch (Exception e)
		{
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, error);

		}
	}

	/**
	 * Runs two POSTs on the same client: a form login that yields a nonce, then a getLicense
	 * request carrying that nonce in the query. Returns the second response body, "" when no nonce
	 * or body was obtained, or null on failure.
	 */
	public String getLicenseDetails(DefaultHttpClient client)
	{
		String result = "";
		try
		{

			String string = Url.substring(0, Url.indexOf("login"));
			String newLoginUrl = new StringBuffer().append(string).append("cxf/login").toString();
			HttpPost postMethod = new HttpPost(newLoginUrl);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("login", userName));
			nameValuePairs.add(new BasicNameValuePair("password", passWord));

			postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			String noce = "";
			HttpResponse httpResp = client.execute(postMethod);
			HttpEntity entity = httpResp.getEntity();

			if (entity != null)
			{
				String response = EntityUtils.toString(entity);
				JsonParser parser = new JsonParser();
				JsonObject jsonObject = (JsonObject) parser.parse(response);
				JsonObject loginResult = jsonObject.get("result").getAsJsonObject();
				// toString keeps the JSON quotes around the nonce string, so replace strips every
				// double quote afterwards.
				noce = loginResult.get("nonce").toString();
				noce = replace(noce, "\"", "");
			}

			try
			{
				if (noce != null && noce.length() > 0)
				{

					String HOST = getHost(Url);
					string = Url.substring(0, Url.indexOf("login"));
					String newAdminUrl = new StringBuffer().append(string).append("adminNPS?nonce=").append(noce)
							.toString();
					String newConsoleUrl = new StringBuffer().append(string).append("console/").toString();
					
					// The scheme is the text before the first colon, e.g. "https", used to build
					// the Origin header.
					String prefix = Url.substring(0, Url.indexOf(":"));

					String Origin = new StringBuffer().append(prefix).append("://").append(HOST).toString();
					HttpPost post = new HttpPost(newAdminUrl);
					post.setHeader("Host", HOST);
					post.setHeader("Connection", "keep-alive");
					post.setHeader("Accept", "application/json");
					post.setHeader("Origin", Origin); 
					post.setHeader("User-Agent",
							"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36");
					post.setHeader("Content-Type", "application/x-www-form-urlencoded");
					post.setHeader("Referer", newConsoleUrl);
					post.setHeader("Accept-Encoding", "identity");
					post.setHeader("Accept-Language", "en-US,en;q=0.8");
					

					List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
					nameValuePair.add(new BasicNameValuePair("object", "general"));
					nameValuePair.add(new BasicNameValuePair("request", "getLicense"));

					post.setEntity(new UrlEncodedFormEntity(nameValuePair));

					HttpResponse httpResp1 = client.execute(post);
					HttpEntity entity1 = httpResp1.getEntity();

					if (entity1 != null)
					{
						result = EntityUtils.toString(entity1);

					}
				}
			}
			catch (Exception e)
			{ 
				// A failure in the license request returns null without logging, unlike the outer
				// catch.
				result =null;
			}

		}
		catch (Exception e)
		{
			result =null;
			String error = EgInstallInfo.getStackTraceAsString(e);
    		logToErrorFile("Error", this.entity, error);

			
		}
		finally
		{
			// Runs after both requests, shutting the client's connection manager, so the client
			// passed in cannot be reused.
			disconnect(client);

		}
		return result;

	}
	
	private String getHost( String uri ) {
		if (uri == null || uri.length() == 0) {
			return "";
		}

		int doubleslash = uri.indexOf("//");
		if (doubleslash == -1) {
			doubleslash = 0;
		} else {
			doubleslash += 2;
		}

		int end = uri.indexOf('/', doubleslash);
		end = end >= 0 ? end : uri.length();

		return uri.substring(doubleslash, end);
	} 
	/**
	 * Builds the output by repeatedly cutting source at the first match and appending the prefix
	 * plus newString, then appends what remains.
	 */
	private String replace(String source, String oldString,
			String newString) {
		StringBuffer output = new StringBuffer();

		while (source.indexOf(oldString) > -1) {
			int oldStringIndex = source.indexOf(oldString);
			output.append(source.substring(0, oldStringIndex) + newString);
			source = source.substring(oldStringIndex + oldString.length(),
					source.length());
		}
		if (source.length() > 0) {
			output.append(source);
		}
		return output.toString();
	}
	/**
	 * Errors while shutting the connection manager are logged, not rethrown, so the finally block
	 * in getLicenseDetails cannot throw from here.
	 */
	public void disconnect(DefaultHttpClient client)
	{
		try
		{
			if (client != null)
			{
				client.getConnectionManager().shutdown();
			}
			else
			{
				client = null;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", entity, "unable to close the connection for xenmoble job base class");

		}		
	}
	public void freeTest()
	{

		ddList = new ArrayList();
	}
	
}
