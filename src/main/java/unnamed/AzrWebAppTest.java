/*
 * Collects availability, state, traffic, memory, response-time, URL-probe and certificate-expiry
 * measures for one Azure web app, found by its reporting name. computeMeasures drives each cycle:
 * it registers with the shared DTMAzureHelper once and looks up the site's subscription, resource
 * group and resource URL. It then fetches the site resource and parses it into a fixed 15-entry
 * list, calling the service-plan, location and certificate lookups along the way. Next it queries
 * platform metrics for a five-minute window and runs a separate JVM to probe the default host
 * name. All of these feed one ordered 29-value list passed to addNewMeasure. The helper and the
 * access token are instance fields set at the start of computeMeasures, so every parsing and
 * request method depends on that method having run first.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * AzrWebAppTest class is responsible for creating the instance, getting the access token, check presence of 
 * requested site name in the list and generate the web application metrics such as web application availability,
 * cpu time, requests, http availability error etc ..
 */

public class AzrWebAppTest extends GenericTest {

	/**
	 * Detail entries keyed by website name + ":" + reportingName, each a 10-entry list in this
	 * order: subscription id, resource group, default host URL, service plan, web space, tier,
	 * city name, outbound IP addresses, extended geo location and geo location. freeTest replaces
	 * it with an empty table.
	 */
	public Hashtable dd_Hash = new Hashtable();
	/**
	 * Certificate expiry strings keyed by subscription + "#@#" + resourceGroup + "#@#" +
	 * thumbprint. parseJsonCertificateOut writes it and parseWebMetricJsonOutput reads it. Entries
	 * are only added or overwritten, and freeTest does not reset this table.
	 */
	public Hashtable certificateHash = new Hashtable();
	/**
	 * Replaced with a new instance by each getURLDetails call before it runs the probe command.
	 */
	private EgUtilities egutil = null;
	String tenant_id = "";
	String client_id = "";
	String client_secret = "";
	/**
	 * Built once in the constructor as tenant_id + "#@#" + client_id. It identifies this test's
	 * registration and token in the shared helper, so it must match on the add, lookup and remove
	 * calls.
	 */
	private String accessTokenKey = "";	

	/**
	 * Refreshed at the start of each computeMeasures run. The service-plan, certificate and
	 * metrics requests made later in the same run read it, so those requests must run after the
	 * refresh.
	 */
	private String accessToken = "";

	/**
	 * Assigned from the singleton in every computeMeasures run. The parse and request methods
	 * dereference it without a null check, so they can only run after computeMeasures has set it.
	 */
	DTMAzureHelper azureHelper = null;
	boolean isDebugOn = false;

	/**
	 * Makes the helper registration in computeMeasures happen only on the first cycle of this
	 * instance.
	 */
	boolean isFirstTime = true;
	/**
	 * Time in milliseconds of the last certificate-list fetch, keyed the same way as
	 * certificateHash. It limits certificate requests to one per certifcateRefreshPeriod per key.
	 */
	private Hashtable lastCertTimeHash = new Hashtable();
	/**
	 * One day in milliseconds, taken from EgConfigInfo.msecPerDay.
	 */
	private static final long certifcateRefreshPeriod = 1L * EgConfigInfo.msecPerDay;	

	/**
	 * Constructor
	 * Reads the tenant id, client id, client secret and debug parameters
	 * and calls the GenericTest superclass.
	 * @param argv1
	 */
	public AzrWebAppTest(String[] argv1) {
		super(argv1);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true; 
		needAgentlessDD = true;
		isFirstTime = true;
		// tenant_id and client_id keep their empty defaults when the parameter is missing or
		// blank. Surrounding whitespace is trimmed.
		String tenantIdStr = getValueForParam("tenant_id");
		if(tenantIdStr != null && tenantIdStr.trim().length() > 0)
		{
			tenant_id = tenantIdStr.trim();
		}
		String clientIdStr = getValueForParam("client_id");
		if(clientIdStr != null && clientIdStr.trim().length() > 0)
		{ 
			client_id = clientIdStr.trim();
		}

		// The secret comes from client_password as plain text when it holds a real value. If that
		// parameter is blank, "none" or "null" in any case, client_pwd is tried instead and
		// decrypted with EgCrypt. When both are unusable, the secret is empty.
		String client_secretStr = getValueForParam("client_password");
		if(client_secretStr == null || client_secretStr.trim().length() == 0  || client_secretStr.trim().equalsIgnoreCase("none") || client_secretStr.trim().equalsIgnoreCase("null"))
		{
			client_secretStr = getValueForParam("client_pwd");
			if(client_secretStr != null && client_secretStr.trim().length() != 0 && !client_secretStr.trim().equalsIgnoreCase("none") && !client_secretStr.trim().equalsIgnoreCase("null"))
			{
				client_secretStr = EgCrypt.decrypt(client_secretStr.trim());
				client_secret = client_secretStr;
			}
			else
			{
				client_secret = "";
			}
		}
		else
		{
			client_secret = client_secretStr.trim();
		}
		// Debug output is on only for "yes" or "true", compared case-insensitively. Any other
		// value, or no value, turns it off.
		String enableDebug = getValueForParam("debug");
		if((enableDebug != null) && (enableDebug.equalsIgnoreCase("yes") || (enableDebug.equalsIgnoreCase("true"))))
		{
			isDebugOn = true;
		}
		else
		{
			isDebugOn = false;
		}
		accessTokenKey = tenant_id + "#@#" + client_id;
	}

	/**
	 * Discards only the collected detail entries. The certificate cache and refresh timestamps
	 * survive, so certificates are not refetched before their daily period ends.
	 */
	public void freeTest() {
		dd_Hash = new Hashtable();
	}

	/**
	 * Unregisters this test's data from the helper and then removes the shared helper instance
	 * itself. A failure in either call is printed and does not propagate.
	 */
	public void stopTest() {
		try
		{
			DTMAzureHelper.getInstance().removeData(reportingName, entity, accessTokenKey);
			DTMAzureHelper.getInstance().removeInstance();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}	
	}	
	
	/**
	 * This method is responsible for checking the existence of website
	 * If exist fetch the measures of the given website and store in the measureList
	 * Update the measureList with computed measures by calling addNewMeasure() of GenericTest.
	 */
	
	public void computeMeasures(Hashtable arg0) {
		// Stays 0.0 unless the URL probe returns a parsable, positive total time.
		double urlTime = 0.0;
		ArrayList measureList = null;
		try {
			// Registers reportingName, entity and the token key with the shared helper exactly
			// once. The site lookups below depend on data that the helper keeps for that
			// registration.
			if(isFirstTime)
			{
				DTMAzureHelper.getInstance().addToSetting(reportingName, entity, accessTokenKey);
				isFirstTime = false;
			}			
			azureHelper = DTMAzureHelper.getInstance();			
			boolean isSiteExist = azureHelper.isSiteAvailable(tenant_id, client_id, client_secret, reportingName);
			String hashKey = tenant_id + "#@#" + client_id;
			// The site details table is keyed the same way as accessTokenKey, so it holds data for
			// every site visible to this tenant and client pair.
			Hashtable websiteDetailsHash = azureHelper.getWebsiteUrlHash(hashKey);
			if(isDebugOn)
			{
				System.out.println("[AzrWebAppTest]  webHashKey--->" + hashKey);
				System.out.println("[AzrWebAppTest]  websiteDetailsHash--->" + websiteDetailsHash);
			}
			// Each early return below ends the cycle without calling addNewMeasure, so nothing is
			// reported for it.
			if(websiteDetailsHash == null)
			{
				System.out.println("[AzrWebAppTest] data is not available for " + reportingName);
				return;
			}
			else if(!isSiteExist || !websiteDetailsHash.containsKey(reportingName)) 
			{
				System.out.println("[" + entity + "] Either the site is not available or corresponding value is not available in the website url hash, hence return!!");
				return;
			}

			// The list holds the subscription id at index 0, the resource group at index 1 and the
			// site's resource URL at index 2. The resource URL is later used as a request path
			// with an api-version appended.
			ArrayList websiteList = (ArrayList) websiteDetailsHash.get(reportingName);
			if(websiteList == null || websiteList.size() < 3)
			{
				System.out.println("[" + entity + "] Website list return empty or less than 3, hence so return!!");
				return;
			}
			String subscriptionId = (String) websiteList.get(0);
			String resourceGroup = (String) websiteList.get(1);
			String siteUrl = (String) websiteList.get(2);

			// The helper is asked for the API version of the site resource type. When it has none,
			// a fixed fallback version is used.
			String webMetricVersion = azureHelper.getAPIVersion("Microsoft.Web/sites");
			if(webMetricVersion == null || webMetricVersion.length() == 0)
			{
				webMetricVersion = "2016-08-01";
			}
			// These state measures start at -5.0, the same value convertToDouble returns for
			// unusable input. They keep that value when the response lacks the matching field.
			// sslHandshake alone starts at 0.0.
			double isAvail = -5.0;
			double httpAvailError = -5.0;
			double sslEnbl = -5.0;

			double isStarted = -5.0;
			// auxillary measures
			double httpStatusCode = -5.0;
			double sslHandshake = 0.0;
			double domainLookupTime = -5.0;
			double connectionTime = -5.0;
			double dataTransferTime = -5.0;
			double headerSize = -5.0;
			double downloadSize = -5.0;
			double redirectionTime = -5.0;

			// Asks the helper for the cached token with the flag set to true. If that yields
			// nothing usable, it asks again with the flag set to false.
			accessToken = azureHelper.getAccessToken(accessTokenKey, true);
			if(accessToken == null || accessToken.trim().length() == 0)
			{	
				accessToken = azureHelper.getAccessToken(accessTokenKey, false);
			}			
			String webCmd = siteUrl + "?api-version=" + webMetricVersion;
			String webMetricsOutput = azureHelper.executeHttpCmd(webCmd, accessToken, "GET");
			if(webMetricsOutput != null && webMetricsOutput.length() > 0)
			{	
				webMetricsOutput = webMetricsOutput.trim();
				ArrayList webList = parseWebMetricJsonOutput(webMetricsOutput, subscriptionId, resourceGroup);
				// parseWebMetricJsonOutput returns an empty list when the response has no "id" or
				// parsing throws. A complete result always has 15 entries, so anything shorter
				// ends the cycle.
				if(webList == null || webList.size() < 15)
				{
					System.out.println("[" + entity + "] Web format list is null or contains less than 14 elements, hence so return!!");
					return;
				}					

				// Indexes follow the order in which parseWebMetricJsonOutput appends values. Index
				// 10 holds the city name from the location lookup, not the raw location.
				String websiteName = (String) webList.get(0);	

				String state = (String) webList.get(1);
				String usageState = (String) webList.get(2);
				String enabled = (String) webList.get(3);
				String availabilityState = (String) webList.get(4);
				String sslState = (String) webList.get(5);
				String defaultHostName = (String) webList.get(6);
				String servicePlan = (String) webList.get(7);
				String webSpace = (String) webList.get(8);
				String farmTier = (String) webList.get(9);
				String location = (String) webList.get(10);
				String outboundIpAddress = (String) webList.get(11);
				String extendedLocation = (String) webList.get(12);
				String geoLocation = (String) webList.get(13);
				String certificateExpiry = (String) webList.get(14);

				// "running" gives 1.0 and "stopped" gives 0.0, ignoring case. Any other state,
				// including the "-" default, leaves -5.0.
				if(state != null)
				{	
					if(state.equalsIgnoreCase("running")) {
						isAvail = 1.0;
					}else if(state.equalsIgnoreCase("stopped")) {
						isAvail = 0.0;
					}		
				}

				// parseWebMetricJsonOutput has already turned "Normal" into "1.0" and "Exceeded"
				// into "2.0". Any other text, such as "-", converts to -5.0.
				if(usageState != null && usageState.trim().length() > 0)
				{										
					isStarted = convertToDouble(usageState.trim());
				}		

				// The site's "enabled" flag is stored in sslEnbl. "true" gives 1.0, "false" gives
				// 0.0, and anything else leaves -5.0.
				if(enabled != null && enabled.trim().length() > 0)
				{	
					if(enabled.equalsIgnoreCase("true"))
					{	
						sslEnbl= 1.0;	
					}
					else if(enabled.equalsIgnoreCase("false"))
					{	
						sslEnbl= 0.0;
					}
				}
				// Arrives as "1.0", "2.0" or "3.0" for Normal, Limited or DisasterRecoveryMode.
				// Any unmapped text becomes -5.0.
				if(availabilityState != null && availabilityState.trim().length() > 0)
				{
					httpAvailError = convertToDouble(availabilityState.trim());
				}

				// The SSL state code (0.0 Disabled, 1.0 IpBasedEnabled, 2.0 SniEnabled) is
				// reported in the httpStatusCode slot.
				if(sslState != null)
				{
					double sslSt = convertToDouble(sslState.trim());
					httpStatusCode = sslSt;
				}

				if(defaultHostName != null && defaultHostName.length() > 0)
				{	
					String url_details = getURLDetails(defaultHostName);
					if(url_details != null && url_details.length() > 0)
					{		
						// The probe string carries, in order: status code, total time, SSL
						// handshake, DNS lookup, connect, transfer, header size, download size,
						// redirection time and redirect count. Indexes 1 to 8 are kept here.
						ArrayList arr = myTokenizer(url_details,"~!~");
						if(arr !=null && arr.size() > 0)
						{
							convertToDouble(arr.get(0).toString());
							urlTime = convertToDouble(arr.get(1).toString());
							// A positive total time is divided by 1000; for example, 850 becomes
							// 0.85. A value of -5.0 passes through unchanged.
							if(urlTime > 0)
							{
								urlTime = urlTime / 1000;
							}
							sslHandshake = convertToDouble(arr.get(2).toString());																		
							domainLookupTime = convertToDouble(arr.get(3).toString());
							connectionTime = convertToDouble(arr.get(4).toString());
							dataTransferTime = convertToDouble(arr.get(5).toString());
							headerSize = convertToDouble(arr.get(6).toString());
							downloadSize = convertToDouble(arr.get(7).toString());										
							redirectionTime = convertToDouble(arr.get(8).toString());
							convertToDouble(arr.get(9).toString());										
						}
					}

					// key -> website name + ":" + reporting name
					// Value -> subscription id, resource group and the site details
					ArrayList ddArr = new ArrayList();
					ddArr.add(subscriptionId);
					ddArr.add(resourceGroup);
					ddArr.add(defaultHostName);

					ddArr.add(servicePlan);	
					ddArr.add(webSpace);
					ddArr.add(farmTier);
					ddArr.add(location);
					ddArr.add(outboundIpAddress);
					ddArr.add(extendedLocation);
					ddArr.add(geoLocation);

					// Each cycle overwrites the entry for the same website and reporting name, so
					// the table holds only the latest details per site.
					dd_Hash.put(websiteName +":" + reportingName , ddArr);

				}

				// Unlike the state measures, these start at 0.0. They stay 0.0 when the metrics
				// query returns nothing at all.
				double cpuTime = 0.0;
				double requestsPerSec = 0.0;
				double bytesReceivedPerSec = 0.0;
				double bytesSentPerSec = 0.0;
				double http2xx = 0.0;
				double http3xx = 0.0;
				double http4xx = 0.0;
				double http5xx = 0.0;
				double http401 = 0.0;
				double http403 = 0.0;
				double http404 = 0.0;
				double http406 = 0.0;
				double memoryWorkingSet = 0.0;
				double averageMemoryWorkingSet = 0.0;
				double responseTime = 0.0;

				String webMetricperf = getWebPerformanceMetrics(subscriptionId, resourceGroup, websiteName);
				if(webMetricperf != null && webMetricperf.length() > 0)
				{
					// Tokens follow the 15-field order built by parseWebPerfJsonOutput. A metric
					// missing from the response leaves an empty token, which convertToDouble turns
					// into -5.0.
					ArrayList webMetricList = myTokenizer(webMetricperf,"~!~");
					if(webMetricList != null && webMetricList.size() > 0)
					{
						cpuTime = convertToDouble((String) webMetricList.get(0));
						requestsPerSec = convertToDouble((String) webMetricList.get(1));
						bytesReceivedPerSec = convertToDouble((String) webMetricList.get(2));
						// Positive byte counts are divided by 1024 * 1024; for example, 3145728
						// becomes 3.0. A value of -5.0 is left as is.
						if(bytesReceivedPerSec > 0)
						{
							bytesReceivedPerSec = bytesReceivedPerSec / (1024 * 1024);
						}
						bytesSentPerSec = convertToDouble((String) webMetricList.get(3));
						if(bytesSentPerSec > 0)
						{
							bytesSentPerSec = bytesSentPerSec / (1024 * 1024);
						}	
						http2xx = convertToDouble((String) webMetricList.get(4));
						http3xx = convertToDouble((String) webMetricList.get(5));	
						http4xx = convertToDouble((String) webMetricList.get(6));
						http5xx = convertToDouble((String) webMetricList.get(7));
						http401 = convertToDouble((String) webMetricList.get(8));
						http403 = convertToDouble((String) webMetricList.get(9));
						http404 = convertToDouble((String) webMetricList.get(10));
						http406 = convertToDouble((String) webMetricList.get(11));
						memoryWorkingSet = convertToDouble((String) webMetricList.get(12));
						if(memoryWorkingSet > 0)
						{
							memoryWorkingSet = memoryWorkingSet / (1024 * 1024);
						}
						averageMemoryWorkingSet = convertToDouble((String) webMetricList.get(13));
						if(averageMemoryWorkingSet > 0)
						{
							averageMemoryWorkingSet = averageMemoryWorkingSet / (1024 * 1024);
						}
						// A positive average response time is divided by 1000; for example, 250
						// becomes 0.25.
						responseTime = convertToDouble((String) webMetricList.get(14));		
						if(responseTime > 0)
						{
							responseTime = responseTime / 1000;
						}
					}
				}	

				// An absent or unparsable expiry gives -5.0. A date already in the past gives a
				// negative day count, which is also replaced by -5.0.
				double certificateExpiryTime = getExpiryDateInDays(certificateExpiry);
				if(certificateExpiryTime < 0)
				{
					certificateExpiryTime = -5.0;
				}

				// site is stopped
				if(isAvail == 0.0)	
				{
					cpuTime = -5.0;
					requestsPerSec = -5.0;
					bytesReceivedPerSec = -5.0;
					bytesSentPerSec = -5.0;
					http2xx = -5.0;
					http3xx = -5.0;
					http4xx = -5.0;
					http5xx = -5.0;
					http401 = -5.0;
					http403 = -5.0;
					http404 = -5.0;
					http406 = -5.0;
					memoryWorkingSet = -5.0;
					averageMemoryWorkingSet = -5.0;
					responseTime = -5.0;
				}

				// The list has 29 values in a fixed order: 5 state values, 15 platform metrics, 8
				// probe timings and sizes, and certificate days. The order must match the measure
				// order the framework expects for this test.
				measureList = new ArrayList();
				measureList.add(new Double(isAvail)); // Web Application Availability
				measureList.add(new Double(isStarted)); // started 
				measureList.add(new Double(sslEnbl)); // Website enabled
				measureList.add(new Double(httpAvailError)); // availabilityState
				measureList.add(new Double(httpStatusCode)); // hostNameSslStates.sslState, if sslState = Enabled

				measureList.add(new Double(cpuTime));	
				measureList.add(new Double(requestsPerSec));
				measureList.add(new Double(bytesReceivedPerSec));
				measureList.add(new Double(bytesSentPerSec));
				measureList.add(new Double(http2xx));
				measureList.add(new Double(http3xx));
				measureList.add(new Double(http4xx));
				measureList.add(new Double(http5xx));
				measureList.add(new Double(http401));
				measureList.add(new Double(http403));
				measureList.add(new Double(http404));
				measureList.add(new Double(http406));
				measureList.add(new Double(memoryWorkingSet));
				measureList.add(new Double(averageMemoryWorkingSet));
				measureList.add(new Double(responseTime));

				// populating website
				measureList.add(new Double(urlTime));	
				measureList.add(new Double(sslHandshake));
				measureList.add(new Double(domainLookupTime));
				measureList.add(new Double(connectionTime));
				measureList.add(new Double(dataTransferTime));
				measureList.add(new Double(headerSize));
				measureList.add(new Double(downloadSize));
				measureList.add(new Double(redirectionTime));
				measureList.add(new Double(certificateExpiryTime)); // days until certificate expiry 
				if(isDebugOn)
				{
					System.out.println("[" + entity + "]" + "websiteName-->" + websiteName + "  measureList-->" + measureList);
				}
				// Measures are reported under the site name from the resource's properties, not
				// under reportingName.
				addNewMeasure(websiteName, measureList);
			}
			else
			{
				// The cycle ends without measures when the site resource request returns nothing.
				System.out.println("[" + entity + "] Web metric output is null or empty, hence so return!!");
			}

		} catch (Exception ex) {
			// Any exception in the cycle is logged to the error file, and no measures are added
			// for that cycle.
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity, "Error", stackTrace);
		}
	}

	/**
	 * This method is responsible for calculating the expiry date for the certificate for a particular
	 * site
	 * @param dateStr
	 * @return
	 */

	private double getExpiryDateInDays(String dateStr)  {

		// -5.0 is returned for an empty input, a parse failure or any other exception.
		double diffInDays = -5.0;	

		try
		{
			if(dateStr == null || dateStr.trim().length() == 0)
			{
				return diffInDays;
			}
			dateStr = dateStr.trim();

			// The pattern has no zone field, so the text is read in the JVM's default zone.
			// DateFormat.parse(String) stops once the pattern is matched, so trailing text such as
			// fractional seconds is ignored.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");		
			long utcTime = sdf.parse(dateStr).getTime();

			TimeZone tz = TimeZone.getDefault();
			// The zone's raw offset (daylight saving is not included) is added to the parsed time
			// before the difference is taken. For example, a +05:30 zone adds 19800000 ms.
			int offset = tz.getRawOffset();
			utcTime = utcTime + offset;
			long currentTime = System.currentTimeMillis();
			long diff = utcTime - currentTime;
			diffInDays = diff / EgConfigInfo.msecPerDay;	

		}
		catch(Exception ex)
		{
			diffInDays = -5.0;	
			ex.printStackTrace();
		}
		return diffInDays;
	}

	/**
	 * This parseWebMetricJsonOutput() method is responsible for parsing the Json format output and generate the web properties.
	 * @param Jsonoutput
	 * @param subscriptioID
	 * @param resourceGroup
	 * @return
	 */

	private ArrayList parseWebMetricJsonOutput(String Jsonoutput, String subscriptioID, String resourceGroup) {

		// The list stays empty when "id" is missing or any exception escapes, and computeMeasures
		// treats an empty list as no data.
		ArrayList finalList = new ArrayList();
		try
		{	
			JsonParser parser = new JsonParser();
			JsonObject obj = (JsonObject) parser.parse(Jsonoutput);			
			// Text fields default to "-" and the SSL state defaults to "Disabled", which later
			// maps to "0.0". An absent certificate expiry stays an empty string.
			String name = "-";
			String state = "-";
			String usageState = "-";
			String enabled = "-";
			String availabilityState = "-";
			String sslState = "Disabled";
			String hostNames = "-";
			String servicePlan = "-";
			String webSpace = "-";
			String farmTier = "-";
			String location = "-";
			String outboundIpAddress = "-";
			String certificateExpiry = "";


			// A response without "id" yields an empty list, before "properties" is read.
			if(obj.has("id"))
			{			
			}
			else
			{
				return finalList;
			}
			JsonObject properties = obj.get("properties").getAsJsonObject();
			if(properties == null)
			{
				return finalList;
			}
			if(properties.has("name"))
			{	
				name = azureHelper.getStringFromJson(properties, "name");	
			}
			if(properties.has("state"))
			{
				state = (azureHelper.getStringFromJson(properties, "state"));																								
			}
			if(properties.has("usageState"))
			{
				usageState = (azureHelper.getStringFromJson(properties, "usageState"));																								
			}
			if(properties.has("enabled"))
			{
				enabled = (azureHelper.getStringFromJson(properties, "enabled"));																								
			}
			if(properties.has("availabilityState"))
			{
				availabilityState = (azureHelper.getStringFromJson(properties, "availabilityState"));																								
			}
			// Only custom host names are considered, because names containing "azurewebsites.net"
			// are skipped. When several hosts qualify, the last one in the array sets sslState and
			// the certificate expiry.
			if(properties.has("hostNameSslStates"))
			{
				try
				{
					JsonArray	hostNameSslStates = (JsonArray) properties.get("hostNameSslStates");	
					if(hostNameSslStates != null && hostNameSslStates.size() > 0)
					{
						int arrSize = hostNameSslStates.size();
						for(int ii = 0; ii < arrSize; ii++)
						{	
							JsonObject hostNameSslStatesObj = (JsonObject) hostNameSslStates.get(ii);
							if(hostNameSslStatesObj == null)
							{
								continue;
							}
							String hostName = azureHelper.getStringFromJson(hostNameSslStatesObj, "name");
							if(hostName == null || hostName.trim().indexOf("azurewebsites.net") > -1)
							{
								continue;
							}
							String sslStateStr = azureHelper.getStringFromJson(hostNameSslStatesObj, "sslState");														
							String thumbprint = azureHelper.getStringFromJson(hostNameSslStatesObj, "thumbprint");	
							if(isDebugOn)
							{ 	
								System.out.println("[AzrWebAppTest] thumbprint--->" + thumbprint);
								System.out.println("[AzrWebAppTest] sslStateStr--->" + sslStateStr);
							}
							// A host qualifies when it has a thumbprint and its SSL state contains
							// "Enabled", as "IpBasedEnabled" and "SniEnabled" do.
							if(thumbprint != null && (sslStateStr.indexOf("Enabled") > -1))
							{														
								sslState = sslStateStr.trim();
								String certMeassurementKey = subscriptioID + "#@#" + resourceGroup + "#@#" + thumbprint;
								// An unseen key returns 0, so the first check always fetches.
								// After that, the certificate list is refetched at most once per
								// day per key. The fetch loads every certificate in the resource
								// group, not just this thumbprint.
								long lastExTime = getLastExectionTime(certMeassurementKey);
								long cTime = System.currentTimeMillis();
								if((cTime - lastExTime) > certifcateRefreshPeriod)
								{
									getCertificateDetail(subscriptioID, resourceGroup);		
									lastCertTimeHash.put(certMeassurementKey, new Long(cTime));
								}
								if(isDebugOn)
								{
									System.out.println("[AzrWebAppTest] certificateHash--->" + certificateHash);
								}
								// No value is found when the resource group's certificate list
								// lacks this thumbprint. In that case the expiry stays empty and
								// reports -5.0 later.
								String expiryDate = (String) certificateHash.get(certMeassurementKey);
								if(expiryDate != null)
								{
									certificateExpiry = expiryDate.toString();
								}
							}
						}
					}

				}
				catch(Exception ex)
				{
					System.out.println("[" + entity + "] hostNameSslStates time exception came " + ex);
				}

			}


			if(properties.has("defaultHostName"))
			{
				String defaultHostName = azureHelper.getStringFromJson(properties, "defaultHostName");													
				// The scheme is prefixed because this value is handed to the URL probe and stored
				// as the host URL.
				hostNames = "https://" + defaultHostName;		

			}

			if(properties.has("serverFarmId"))
			{
				// serverFarmId is a resource path, so the service plan is fetched by appending an
				// api-version to it, with a fixed fallback version.
				String serverFarmId = azureHelper.getStringFromJson(properties, "serverFarmId");		

				String servicePlanVersion = azureHelper.getAPIVersion("Microsoft.Web/serverfarms");
				if(servicePlanVersion == null || servicePlanVersion.trim().length() == 0)
				{
					servicePlanVersion = "2015-08-01";
				}	
				String servicePlanUrl = serverFarmId + "?api-version=" + servicePlanVersion;
				if(isDebugOn)
				{
					System.out.println("[" + entity + "] servicePalnCmd -->" + servicePlanUrl);
				}
				if(servicePlanUrl != null && servicePlanUrl.length() > 0)
				{
					String servicePlanOutput = azureHelper.executeHttpCmd(servicePlanUrl, accessToken, "GET");

					if(servicePlanOutput != null && servicePlanOutput.length() > 0)
					{
						servicePlanOutput = servicePlanOutput.trim();										
						ArrayList servicePlanList = servicePlanJsonOutput(servicePlanOutput);		

						// servicePlanJsonOutput always returns three entries, with empty strings
						// for absent fields. So whenever this request succeeds, plan, web space
						// and tier are overwritten, possibly with empty values.
						if(servicePlanList != null && servicePlanList.size() >= 3)
						{
							servicePlan = (String) servicePlanList.get(0);
							webSpace = (String) servicePlanList.get(1);
							farmTier = (String) servicePlanList.get(2);
						}
					}
				}
			}

			if(obj.has("location"))
			{
				// Location is read from the top level of the resource, not from "properties".
				location = azureHelper.getStringFromJson(obj, "location");
			}

			String cityName = "N/A";
			String extendedGeoLocation= "N/A";
			String gLocation = "N/A";

			// The helper resolves the location to city, extended geo location and geo location in
			// that order. Each stays "N/A" unless all three are returned.
			ArrayList locationList = azureHelper.getLocationDetail(subscriptioID, location);
			if(locationList != null && locationList.size() >= 3)
			{
				cityName = (String) locationList.get(0);
				extendedGeoLocation = (String) locationList.get(1);
				gLocation = (String) locationList.get(2);
			}

			if(properties.has("outboundIpAddresses"))
			{
				outboundIpAddress = azureHelper.getStringFromJson(properties, "outboundIpAddresses");		
			}										


			// Textual states become numeric strings so that computeMeasures can parse them. For
			// usage state, "Normal" becomes "1.0" and "Exceeded" becomes "2.0".
			if(usageState != null)
			{ 
				if(usageState.equalsIgnoreCase("Normal"))
				{
					usageState = "1.0";
				}
				else if(usageState.equalsIgnoreCase("Exceeded"))
				{ 
					usageState = "2.0";
				}
			}

			// For availability, "Normal" becomes "1.0", "Limited" becomes "2.0" and
			// "DisasterRecoveryMode" becomes "3.0". Other text is kept as is.
			if(availabilityState != null)
			{
				if(availabilityState.equalsIgnoreCase("Normal"))
				{
					availabilityState = "1.0";
				}
				else if(availabilityState.equalsIgnoreCase("Limited"))
				{
					availabilityState = "2.0";
				}
				else if(availabilityState.equalsIgnoreCase("DisasterRecoveryMode"))
				{
					availabilityState = "3.0";
				}
			}

			// For SSL state, "Disabled" becomes "0.0", "IpBasedEnabled" becomes "1.0" and
			// "SniEnabled" becomes "2.0".
			if(sslState != null){

				if(sslState.equalsIgnoreCase("Disabled"))
				{
					sslState = "0.0";
				}
				else if(sslState.equalsIgnoreCase("IpBasedEnabled"))
				{
					sslState = "1.0";
				}
				else if(sslState.equalsIgnoreCase("SniEnabled"))
				{
					sslState= "2.0";
				}
			}


			// This 15-entry order (name, state, usage, enabled, availability, SSL, host URL, plan,
			// web space, tier, city, outbound IPs, extended geo, geo, certificate expiry) is the
			// index contract that computeMeasures reads.
			finalList.add(name);
			finalList.add(state);
			finalList.add(usageState);
			finalList.add(enabled);
			finalList.add(availabilityState);
			finalList.add(sslState);

			finalList.add(hostNames);
			finalList.add(servicePlan);
			finalList.add(webSpace);
			finalList.add(farmTier);
			finalList.add(cityName);
			finalList.add(outboundIpAddress);
			finalList.add(extendedGeoLocation);
			finalList.add(gLocation);
			finalList.add(certificateExpiry);														

		}
		catch(Exception ex)
		{
			String stackTrace = com.eg.EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, stackTrace );
		}
		if(isDebugOn)
		{
			System.out.println("[" + entity + "] websiteList--->" + finalList);
		}
		return finalList;
	}
	/**
	 * Lists all certificates in the resource group through a relative request path built from the
	 * subscription and resource group. Results land in certificateHash rather than being returned,
	 * and failures are only logged.
	 */
	private void getCertificateDetail(String subscriptioID, String resourceGroup)
	{	
		try
		{	
			String certificateVersion = azureHelper.getAPIVersion("Microsoft.Web/certificates");
			if(certificateVersion == null || certificateVersion.trim().length() == 0)
			{
				certificateVersion = "2018-02-01";
			}	
			String certificateCmd = "subscriptions/" + subscriptioID + "/resourceGroups/" + resourceGroup + "/providers/" + "Microsoft.Web/certificates" + "?api-version=" + certificateVersion;
			String certificateOutput = azureHelper.executeHttpCmd(certificateCmd, accessToken, "GET");
			if(isDebugOn)
			{
				System.out.println("[AzrWebAppTest] certificateUrl--->" + certificateCmd);
				System.out.println("[AzrWebAppTest] certificateOutput--->" + certificateOutput);
			}
			if(certificateOutput != null && certificateOutput.trim().length() > 0)
			{
				parseJsonCertificateOut(certificateOutput, subscriptioID, resourceGroup);						
			}
		}
		catch(Exception ex)
		{
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, stackTrace );
		}
	}
	/**
	 * Each certificate entry with a non-empty thumbprint and expiration date is stored in
	 * certificateHash. Entries with no object, no properties object or no thumbprint are skipped
	 * one by one.
	 */
	private void parseJsonCertificateOut(String Jsonoutput, String subscriptioID, String resourceGroup)
	{
		try
		{
			JsonParser parser = new JsonParser();
			JsonObject obj = (JsonObject) parser.parse(Jsonoutput);		
			if(obj == null || !obj.has("value"))
			{
				return;
			}	
			JsonArray valueElement	= (JsonArray) obj.get("value");	
			if(valueElement == null || valueElement.size() == 0)
			{
				return;
			}
			int arrSize = valueElement.size();
			for(int ii = 0; ii < arrSize; ii++)
			{	
				JsonObject valueElementObj = (JsonObject) valueElement.get(ii);
				if(valueElementObj == null)
				{
					continue;
				}
				JsonObject propertyElement = getJsonObject(valueElementObj.get("properties"));
				if(propertyElement == null)
				{
					continue;
				}	
				JsonObject propertyElementObj = propertyElement;                    
				if(!propertyElementObj.has("thumbprint"))
				{
					continue;
				}
				String thumbPrint = azureHelper.getStringFromJson(propertyElementObj, "thumbprint");
				String expirationDate = azureHelper.getStringFromJson(propertyElementObj, "expirationDate");	
				if(isDebugOn)
				{ 	
					System.out.println("[AzrWebAppTest] thumbPrint--->" + thumbPrint);
					System.out.println("[AzrWebAppTest] expirationDate--->" + expirationDate);
				}
				if(thumbPrint != null && expirationDate != null && thumbPrint.trim().length() > 0 && expirationDate.trim().length() > 0)
				{
					// The key must match certMeassurementKey in parseWebMetricJsonOutput, or the
					// expiry is never found there.
					String certificateKey = subscriptioID + "#@#" + resourceGroup + "#@#" + thumbPrint;
					certificateHash.put(certificateKey, expirationDate);
				}
			}
		}
		catch(Exception ex)
		{
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, stackTrace );
		}
	}	
	/**
	 * Returns null for a missing or non-object element, so callers can skip such entries instead
	 * of failing on a cast.
	 */
	private JsonObject getJsonObject(JsonElement jsonElement)
	{
		JsonObject jsonObject = null;	
		try
		{	
			if(jsonElement == null || !jsonElement.isJsonObject())
			{
				return jsonObject;
			}
			jsonObject = jsonElement.getAsJsonObject();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * Fetches the web metrics details for the web site
	 * @param subscriptioID
	 * @param rgName
	 * @param websiteName
	 * @return
	 */
	private String getWebPerformanceMetrics(String subscriptioID, String rgName, String websiteName)
	{
		// Returns an empty string when the request yields nothing, and null when no filter could
		// be built. Both cases leave every platform metric at its 0.0 default in computeMeasures.
		String result = "";
		try
		{
			String filter = getFilter();
			if(filter == null || filter.length() == 0)
			{
				return null;
			}	

			// Metrics are requested against the site's own resource path with a fixed API version.
			// This path does not go through the helper's version lookup.
			String resourcePath = "subscriptions/" + subscriptioID + "/resourceGroups/" + rgName + "/providers/" + "Microsoft.Web/sites" + "/" + websiteName + "/providers/" + "microsoft.insights/metrics";
			String version = "2016-09-01";
			// The filter is already URL-encoded by getFilter, so it is appended directly after
			// "$filter=".
			String cmd = resourcePath + "?api-version=" + version + "&$filter=" + filter;	

			String webMetricsOutput = azureHelper.executeHttpCmd(cmd, accessToken, "GET");

			if(isDebugOn)
			{	
				System.out.println("[" + entity + "]" + "webMetricsOutput-->"+ webMetricsOutput);
			}

			if(webMetricsOutput != null && webMetricsOutput.length() > 0)
			{
				result = parseWebPerfJsonOutput(webMetricsOutput);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity, "Error", stackTrace);
		}
		return result;
	}

	/**
	 * Builds the URL-encoded metrics filter covering the UTC window from 7 to 2 minutes ago
	 * @return
	 */
	private String getFilter()
	{	 
		// Stays empty if encoding fails, and getWebPerformanceMetrics then skips the request.
		String filter = "";	
		try
		{	
			Date d = new Date();

			TimeZone timeZone = TimeZone.getTimeZone("UTC");

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			sdf.setTimeZone(timeZone);

			// The window ends 2 minutes before now and starts 7 minutes before now, both in UTC,
			// which gives one 5-minute span matching the PT5M grain. For example, at 10:30:00 UTC
			// the start is 10:23:00.000Z and the end is 10:28:00.000Z.
			Calendar calendar = Calendar.getInstance(timeZone);
			calendar.add(Calendar.MINUTE, -2);
			String endTime =  sdf.format(calendar.getTime());

			calendar = Calendar.getInstance(timeZone);
			calendar.add(Calendar.MINUTE, -7);
			String startTime  =  sdf.format(calendar.getTime());

			filter = "(name.value eq 'CpuTime' or name.value eq 'Requests' or name.value eq 'BytesReceived' or name.value eq 'BytesSent' or "
					+ "name.value eq 'Http2xx' or name.value eq 'Http3xx' or name.value eq 'Http4xx' or name.value eq 'Http5xx' or name.value eq 'Http401' "
					+ "or name.value eq 'Http403' or name.value eq 'Http404' or name.value eq 'Http406' or name.value eq 'MemoryWorkingSet' "
					+ "or name.value eq 'AverageMemoryWorkingSet' or name.value eq 'AverageResponseTime') and (aggregationType eq 'Total' or aggregationType eq 'Average') "
					+ "and timeGrain eq duration'PT5M' and startTime eq " + startTime + " and endTime eq " +endTime;	
			// URLEncoder turns spaces into "+" and escapes quotes, colons and parentheses, so the
			// whole expression fits in one query parameter.
			filter = URLEncoder.encode(filter,"UTF-8");

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity, "Error", stackTrace);
		}
		if(isDebugOn)
		{
			System.out.println("[" + entity + "]"  + "filter-->" + filter);
		}
		return filter;
	}

	/**
	 * Parses the metrics json data and prepare the web details
	 * @param webMetricsOutput
	 * @return
	 */
	private String parseWebPerfJsonOutput(String webMetricsOutput)
	{
		String result = "";
		try
		{
			// Each metric stays an empty string when the response lacks it, so its token is empty
			// and converts to -5.0 in computeMeasures.
			String cpuTime = "";
			String requestsPerSec = "";
			String bytesReceivedPerSec = "";
			String bytesSentPerSec = ""; 
			String http2xx = "";
			String http3xx = "";
			String http4xx = "";
			String http5xx = "";
			String http401 = "";
			String http403 ="";
			String http404 = "";
			String http406 = "";
			String memoryWorkingSet = "";
			String averageMemoryWorkingSet = "";
			String responseTime = "";

			JsonParser parser = new JsonParser();
			JsonObject webMetricsObj = (JsonObject) parser.parse(webMetricsOutput);					

			// Returns null when the response has no metric array, so every platform metric keeps
			// its default.
			JsonArray	valueElement	= (JsonArray) webMetricsObj.get("value");	
			if(valueElement == null || valueElement.size() == 0)
			{
				return null;
			}
			int arrSize = valueElement.size();

			for(int ii = 0; ii < arrSize; ii++)
			{ 
				JsonObject nameObject = (JsonObject) valueElement.get(ii);
				JsonElement nameElement = null;
				if(nameObject.has("name"))
				{
					nameElement = nameObject.get("name");		
				}
				if(nameElement == null)
				{
					continue;
				}
				JsonObject nameObj = nameElement.getAsJsonObject();
				if(nameObj == null)
				{
					continue;
				}
				String metricName = "";
				if(nameObj.has("value"))
				{
					metricName = azureHelper.getStringFromJson(nameObj, "value");														
				}
				JsonArray arr = null;
				if(nameObject.has("data"))
				{
					arr = (JsonArray) nameObject.get("data");
				}
				// A metric with no data points makes the whole method return null. Values already
				// collected for other metrics are then lost.
				if(arr == null || arr.size() == 0)
				{
					return null;
				}
				int arrSize1 = arr.size();
				// Every data point is visited, and a later point overwrites an earlier one. The
				// value from the last point with a non-empty total therefore wins.
				for(int jj = 0; jj < arrSize1; jj++)
				{			
					JsonObject arrValue = (JsonObject) arr.get(jj);						
					if(arrValue == null)
					{
						continue;
					}
					String timestamp = "";
					String metricValue = "";
					String totalValue = "";
					String avgValue = "";
					// A missing "total" or "average" becomes "0.0" rather than being skipped.
					if(arrValue.has("total"))
					{
						totalValue = azureHelper.getStringFromJson(arrValue, "total");
					}
					else
					{
						totalValue = "0.0";
					}
					if(arrValue.has("average"))
					{
						avgValue = azureHelper.getStringFromJson(arrValue, "average");
					}
					else
					{
						avgValue = "0.0";
					}

					// The total is checked even for the two metrics that report the average. A
					// point whose total reads as null or empty is skipped for those metrics as
					// well.
					if(totalValue == null || totalValue.length() == 0)
					{
						continue;
					}
					if(metricName.equalsIgnoreCase("CpuTime"))
					{
						cpuTime =  totalValue;
					}	
					else if(metricName.equalsIgnoreCase("Requests"))
					{
						requestsPerSec = totalValue;
					}
					else if(metricName.equalsIgnoreCase("BytesReceived"))
					{
						bytesReceivedPerSec = totalValue;
					}
					else if(metricName.equalsIgnoreCase("BytesSent"))
					{
						bytesSentPerSec = totalValue;
					}
					else if(metricName.equalsIgnoreCase("Http2xx"))
					{
						http2xx = totalValue;
					}
					else if(metricName.equalsIgnoreCase("Http3xx"))
					{
						http3xx = totalValue;
					}
					else if(metricName.equalsIgnoreCase("Http4xx"))
					{
						http4xx = totalValue;
					}
					else if(metricName.equalsIgnoreCase("Http5xx"))
					{
						http5xx = totalValue;
					}
					else if(metricName.equalsIgnoreCase("Http401"))
					{
						http401 = totalValue;
					}
					else if(metricName.equalsIgnoreCase("Http403"))
					{
						http403 = totalValue;
					}
					else if(metricName.equalsIgnoreCase("Http404"))
					{
						http404 = totalValue;
					}
					else if(metricName.equalsIgnoreCase("Http406"))
					{
						http406 = totalValue;
					}
					else if(metricName.equalsIgnoreCase("MemoryWorkingSet"))
					{
						memoryWorkingSet = totalValue;
					}
					else if(metricName.equalsIgnoreCase("AverageMemoryWorkingSet"))
					{
						// The two average metrics take the average value; every other metric takes
						// the total.
						averageMemoryWorkingSet = avgValue;
					}
					else if(metricName.equalsIgnoreCase("AverageResponseTime"))
					{
						responseTime = avgValue;
					}		
				}											
			}
			// The fifteen values are joined with "~!~" in the order computeMeasures reads by
			// index, so this order and those indexes must change together.
			result = cpuTime + "~!~" + requestsPerSec + "~!~" + bytesReceivedPerSec + "~!~" + bytesSentPerSec + "~!~" + http2xx
					+ "~!~" + http3xx + "~!~" + http4xx + "~!~" + http5xx + "~!~" + http401 + "~!~" + http403 + "~!~" + http404 +
					"~!~" + http406 + "~!~" + memoryWorkingSet + "~!~" + averageMemoryWorkingSet + "~!~" + responseTime;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity, "Error", stackTrace);
		}

		if(isDebugOn)
		{
			System.out.println("[" + entity + "]"  + "webMetricValue-->" + result);
		}

		return result;
	}
	/**
	 * Splits the input string on the delimeter and returns the trimmed parts
	 * @param inputStr
	 * @param delimeter
	 * @return
	 */
	public ArrayList myTokenizer(String inputStr, String delimeter)
	{
		// Null or empty input gives an empty list. Otherwise each piece is trimmed, and empty
		// pieces are kept; for example, "a~!~~!~b" gives ["a", "", "b"], and a trailing delimiter
		// adds a final empty entry.
		if(inputStr == null || inputStr.length() == 0)
		{
			return new ArrayList();
		}
		ArrayList list = new ArrayList();
		String oneEntry = null;
		int begIndex = 0;
		try
		{
			int sepIndex = inputStr.indexOf(delimeter);
			while(sepIndex >= 0)
			{
				oneEntry = inputStr.substring(begIndex, sepIndex);
				list.add(oneEntry.trim());
				begIndex = sepIndex + delimeter.length();
				sepIndex = inputStr.indexOf(delimeter, begIndex);
			}//end of while
			oneEntry = inputStr.substring(begIndex);
			list.add(oneEntry.trim());
		}
		catch(Exception ex)
		{
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			System.err.println("[AzrWebAppTest] error message ->" + stackTrace);
		}
		return list;
	}
	/**
	 * Fetches the URL metric details
	 * @param url
	 * @return
	 */

	public String getURLDetails(String url)
	{ 	
		// Each probe value stays 0.0 unless a matching key line appears in the probe output.
		double status_code				= 0.0;				
		double httpCmdTime 				= 0.0;
		double ssl_handshake_time 		= 0.0;
		double domain_lookup_time 		= 0.0;		
		double connection_time 			= 0.0;
		double data_transfer_time 		= 0.0;
		double header_size 				= 0.0;
		double download_size 			= 0.0;
		double redirection_time			= 0.0;
		double redirect_count 			= 0.0;		
		String url_details 			= "";

		try
		{	
			// The URL is wrapped in double quotes on a cmd.exe command line, so values containing
			// quotes, percent signs, backslashes or control characters are refused and the probe
			// returns null.
			if(!isQuotableArgument(url))
			{
				if(isDebugOn)
				{
					System.out.println("[" + entity + "]"  + "url not usable as a command argument-->" + url);
				}
				return null;
			}
			// The probe runs in a separate JVM from the install directory's bundled runtime. Its
			// classpath uses ";" separators and the command goes through cmd.exe.
			String libDir = EgInstallInfo.getInstallDir() + "/lib/";
			String osName =  new WindowsOsHelper("localhost",false).setOs();
			String libPath = " -cp \"" + libDir + "eg_agent.jar;" + libDir +"eg_util.jar;" + libDir + "dnsjava.jar;\"";
			String javaVersion = System.getProperty("java.version");
			String errorFile="";
			// The version is compared as text. For example, "11.0.2" sorts after "10.0" and takes
			// the first branch, while "1.8.0" sorts before "10.0" but after "1.7" and takes the
			// second.
			if(javaVersion.compareTo("10.0")>0)
			{
				errorFile="-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
				if(osName != null && osName.toLowerCase().indexOf("win") >= 0){
					errorFile="-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";			
				}
			}
			else if(javaVersion.compareTo("1.7")>0)
			{
				errorFile="-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
			}
			String java_path = EgInstallInfo.getInstallDir() + "/jre/bin/java ";
			// The target host and reporting name from the test settings are passed to the probe
			// along with the quoted URL. SNI is switched off for the probe JVM.
			String cmd = "cmd.exe /c " + java_path + errorFile + " -Djsse.enableSNIExtension=false "  + libPath + " unnamed.EgHttpGet -url \"" + url + "\" -host " + targetHost + " -port none" + " -rptName " + reportingName;
			egutil = EgUtilities.createInstance();
			ArrayList urlOutput	=  egutil.getExecOutputLines(cmd);
			// At least two result elements are required, and the first one holds the output lines
			// read here. Any other shape appends the command to errorMsg and returns null.
			if(urlOutput != null && urlOutput.size() >= 2)
			{
				ArrayList data_list = (ArrayList)urlOutput.get(0);
				if(data_list == null || data_list.size() == 0)
				{
					errorMsg = errorMsg + "Failed to run " + cmd + " Output is " + data_list;
					return null;
				}
				int data_list_size = data_list.size();
				String val = "";
				for(int l=0; l<data_list_size;l++)
				{
					val =(String) data_list.get(l);
					if(val == null || val.length() == 0)
					{
						continue;
					}
					// Each usable line splits on "*" into at least three parts: part 1 is a key
					// from 0 to 9 and part 2 is its value. For example, "x*1*250" sets the total
					// time to 250.
					ArrayList key_val = myTokenizer(val,"*");
					if(key_val == null || key_val.size() < 3)
					{
						continue;
					}
					double key = convertToDouble((String) key_val.get(1));
					double res_val = convertToDouble((String) key_val.get(2));
					// convertToDouble maps unparsable or negative text to -5.0, so this check
					// drops lines with a bad key or value.
					if((key < -1) || (res_val < -1))
					{
						continue;
					}
					if(key == 0)
					{
						status_code = res_val;
					}
					else if(key == 1)
					{
						httpCmdTime = res_val;
					}
					else if(key == 2)
					{
						ssl_handshake_time = res_val;
					}
					else if(key == 3)
					{
						domain_lookup_time = res_val;
					}
					else if(key == 4)
					{
						connection_time= res_val;
					}
					else if(key == 5)
					{
						data_transfer_time = res_val;
					}
					else if(key == 6)
					{
						header_size = res_val;
					}
					else if(key == 7)
					{
						download_size = res_val;
					}
					else if(key == 8)
					{
						redirection_time = res_val;
					}
					else if(key == 9)
					{
						redirect_count = res_val;
					}
				}
			}
			else
			{
				errorMsg = errorMsg + "Failed to run " + cmd + " AL is " + urlOutput;
				return null;
			}
			// The ten values are joined with "~!~" in key order, which computeMeasures reads by
			// index. An exception after this point still returns any string already built.
			url_details = status_code+"~!~"+httpCmdTime+"~!~"+ssl_handshake_time+"~!~"+domain_lookup_time+"~!~"+connection_time+"~!~"+data_transfer_time+"~!~"+header_size+"~!~"+download_size+"~!~"+redirection_time+"~!~"+redirect_count;
		}
		catch(Exception ex)
		{	

			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			System.err.println("[" + entity + "]"  + "error message ->" + stackTrace);
		}
		if(isDebugOn)
		{
			System.out.println("[" + entity + "]"  + "url_details-->" + url_details);
		}
		return url_details;
	}

	/**
	 * This servicePlanJsonOutput() method is responsible for parsing the Json format output and generate the service plan 
	 * properties.
	 * @param Jsonoutput
	 * @return
	 */

	private ArrayList servicePlanJsonOutput(String Jsonoutput) {

		// All three entries default to empty strings and are appended after the try block. The
		// result always has three entries even when parsing fails.
		ArrayList finalList = new ArrayList();	
		String servicePlan = "";
		String webSpace = "";
		String farmTier = "";
		try
		{	
			JsonParser parser = new JsonParser();
			JsonObject servicePlanobj = (JsonObject) parser.parse(Jsonoutput);

			// Plan name and web space come from "properties", while the tier comes from "sku". The
			// response must have "id" before either is read.
			if(servicePlanobj != null && servicePlanobj.has("id"))
			{			
				if(servicePlanobj != null && servicePlanobj.has("properties"))
				{
					JsonObject properties = servicePlanobj.get("properties").getAsJsonObject();					
					if(properties.has("name"))
					{
						servicePlan = azureHelper.getStringFromJson(properties, "name");
					}		
					if(properties.has("webSpace"))
					{
						webSpace = (azureHelper.getStringFromJson(properties, "webSpace"));										
					}										
				}					

				if(servicePlanobj != null && servicePlanobj.has("sku"))
				{
					JsonObject sku = servicePlanobj.get("sku").getAsJsonObject();

					if(sku.has("tier"))
					{
						farmTier = (azureHelper.getStringFromJson(sku, "tier"));										
					}										
				}		

			}
		}
		catch(Exception ex)
		{
			System.out.println("[" + entity + "] servicePlanJsonOutput(-) Exception occured " + ex);
			String stackTrace = com.eg.EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, stackTrace );
		}
		finalList.add(servicePlan);
		finalList.add(webSpace);
		finalList.add(farmTier);

		if(isDebugOn)
		{
			System.out.println("[" + entity + "] servicePlanJsonOutput list--->" + finalList);
		}
		return finalList;
	}	
	// Returns true if the value can be passed as a double-quoted argument on the cmd.exe command line
	private boolean isQuotableArgument(String value)
	{
		// Null or empty values are refused.
		if(value == null || value.length() == 0)
		{
			return false;
		}
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			// Any character below 0x20, such as a tab or newline, is also refused.
			if(c == '"' || c == '%' || c == '\\' || c < 0x20)
			{
				return false;
			}
		}
		return true;
	}

	// Parses the string as a double; returns -5.0 for empty, invalid or negative values
	private double convertToDouble(String value)
	{
		// Negative results are treated like unparsable ones. For example, " 4.5 " gives 4.5, "-3"
		// gives -5.0, and "abc" gives -5.0 if the parse throws.
		double returnVal = -5.0;
		try
		{
			if(value == null || value.trim().length() == 0)
			{
				return returnVal;
			}
			value = value.trim();
			returnVal = EgLangInfo.getDoubleValue(value);
			if(returnVal < 0)
			{
				returnVal = -5.0;
			}
		}
		catch(Exception ex)
		{
			returnVal = -5.0;
		}
		return returnVal;
	}

	private long getLastExectionTime(String key)
	{
		// An unseen key returns 0, which makes the first refresh check in parseWebMetricJsonOutput
		// always pass.
		long executionTime = 0;
		try
		{
			Object value = lastCertTimeHash.get(key);
			if(value != null)
			{ 
				Long time = (Long)value;
				executionTime = time;
			}
		}
		catch(Exception ex)
		{
			executionTime = 0;
			ex.printStackTrace();
		}
		return executionTime;
	}
	public static void main(String[] args){		
		// Runs a single cycle with the command-line arguments and an empty table, which is enough
		// to exercise the full fetch and parse path once.
		new AzrWebAppTest(args).computeMeasures(new Hashtable());
	}
}
