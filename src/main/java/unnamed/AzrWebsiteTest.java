/*
 * Collects health, traffic and certificate data for every web app in the Azure resource groups
 * that belong to the reporting name, and emits one measure row per site. computeMeasures drives
 * the cycle: it lists each group's sites, and parseJsonOut flattens each site into a "~!~"-joined
 * row, adding service plan (parseJsonOut4), location and certificate expiry (getCertificateDetail
 * then parseJsonCertificateOut). For running sites it also runs an external URL probe
 * (getURLDetails) and a five-minute metrics query (getFilter, getWebPerformanceMetrics,
 * parseJson3), then scales the values and hands them to addNewMeasure. dd_Hash, certificateHash
 * and lastCertTimeHash live on the instance across cycles, and freeTest clears only dd_Hash.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * The inherited members used here, such as resGrpTable, reportingName, entity, isDebugOn,
 * measureCount, errorMsg and the REST helpers, come from AzureARMTestBase or its ancestors, and
 * they supply every input this class reads.
 */
public class AzrWebsiteTest extends AzureARMTestBase {

	//holds website details keyed by subscription:rgName:websiteName:reportingName
	public Hashtable dd_Hash  = new Hashtable();
	/**
	 * Only getURLDetails uses this field, and it replaces it with a new
	 * EgUtilities.createInstance() on every call, so no state carries over between probes.
	 */
	private EgUtilities egutil = null;
	
	//hold latest cert refresh time for given reporting name and resource group
	private Hashtable lastCertTimeHash = new Hashtable();
	
	/**
	 * One day in milliseconds, the shortest time between certificate list refreshes for one
	 * resource group of a reporting name.
	 */
	private static final long certifcateRefreshPeriod = (1 * EgConfigInfo.msecPerDay);
	
	/**
	 * Maps subscription#@#resourceGroup#@#thumbprint to the certificate's expirationDate text as
	 * the API returns it. Entries are added or overwritten, and nothing in this class removes
	 * them, so certificates read earlier stay available for lookups in later cycles.
	 */
	public Hashtable certificateHash = new Hashtable();
	
	
	/**
	 * Only dd_Hash is replaced. certificateHash and lastCertTimeHash keep their contents, so the
	 * one-day certificate refresh throttle survives this call.
	 */
	public void freeTest() {
		dd_Hash = new Hashtable();
		
	}
	
	/**
	 * The argument array goes to the base class unchanged. The inherited measureCount is passed
	 * back as the amount of data to keep, and computeMeasures later compares the same value
	 * against 28 to decide whether to append the certificate expiry.
	 */
	public AzrWebsiteTest(String[] argsLcl) {
		super(argsLcl);
		// Specify amount of data to persist for the test
		this.setMeasureCount(measureCount);
		
		isNewDynamicInfoTest = true;
	}

	/**
	 * Produces one row of 28 or 29 doubles per site through addNewMeasure, keyed
	 * subscription:resourceGroup:site, and uses -5.0 for every value it could not obtain.
	 * prevLoadHash is not read. An exception anywhere in the loop skips every remaining site and
	 * group for this cycle, and it is logged with its stack trace.
	 */
	public void computeMeasures(Hashtable prevLoadHash) {
		
		String errorMsgBuffer         = null;
		
		try {
			
			// This runs before any REST request in the loop, and the base class's request helpers
			// rely on the authentication it sets up.
			getAuthendication();
			
			// When there are no resource groups the method returns quietly: it records no measures
			// and logs no error.
			if (resGrpTable == null || resGrpTable.size() == 0) return;
			
			double totalSpaceMB       = -5.0;
			double freeSpaceMB        = -5.0;
			double usedSpaceMBTemp    = -5.0;
			double utilTemp           = -5.0;
			double dataReadRatio      = -5.0;
			double dataWriteRatio     = -5.0;
			double sqlBatchRatio      = -5.0;
			double pageLifeExpect     = -5.0;
			double pageSplitInSec     = -5.0;
			double psUsedSpacePerc    = -5.0;
			double dtUsedSpaceMB      = -5.0;
			double dtFreeSpaceMB      = -5.0;
			double compilationVal     = -5.0;
			double recompilationVal   = -5.0;
			double checkPointPgPerSec = -5.0;
			double logSpaceUsedMB     = -5.0;
			
			
			Enumeration enum01 = resGrpTable.keys();
			while(enum01.hasMoreElements()) {
				String sub_rgName = (String)enum01.nextElement();
				// The key is matched with indexOf, so it is not parsed: any key that contains the
				// reporting name text anywhere is accepted.
				if (sub_rgName == null || sub_rgName.length() == 0 || sub_rgName.indexOf(reportingName) < 0) continue;
				
				ArrayList groupDetailList = (ArrayList)resGrpTable.get(sub_rgName);
				if (groupDetailList == null || groupDetailList.size() == 0) continue;
				
				// Each group entry is read as a list of subscription id, group name and status at
				// positions 0 to 2. The status only appears in debug output.
				String subscriptionIdToUse = (String)groupDetailList.get(0);
				String resGrpName          = (String)groupDetailList.get(1);
				String resGrpStatus        = (String)groupDetailList.get(2);
				
				
				if(isDebugOn) {
					System.out.println("[" + entity + "] resGrpName-->" + resGrpName + " and status ->" + resGrpStatus);
				}
				
				//--------------------------
				// List the websites of the resGrp
				String cmdGroupList1  = "resourcegroups/" + resGrpName + "/providers/Microsoft.Web/sites?api-version=2018-02-01";
				
				// The path is relative to the subscription passed alongside it. A null or empty
				// reply skips this group without logging anything.
				String websiteListOut = connectHttpClientAndExecuteCmd(cmdGroupList1, subscriptionIdToUse);
				
				if (websiteListOut == null || websiteListOut.length() == 0) continue;
				
				// Besides parsing, this call makes further REST requests for each site: one for
				// its service plan, one for its location and, at most once a day per group, one
				// for the certificates.
				ArrayList webSiteList = parseJsonOut(websiteListOut.trim(),resGrpName,subscriptionIdToUse);
				
				if (webSiteList == null || webSiteList.size() == 0) continue;
				
				// These values are declared once per resource group and reset for each website, so
				// a site that skips an assignment reports -5.0, not a value left by the previous site.
				double webSite_state         = -5.0;
				double webSite_usageState    = -5.0;
				double webSite_enabled       = -5.0;
				double webSite_availability  = -5.0;
				double webSite_sslState      = -5.0;
				double webSite_outboundIP    = -5.0;
				double url_metric1 = -5.0;
				double url_metric2 = -5.0;
				double url_metric3 = -5.0;
				double url_metric4 = -5.0;
				double url_metric5 = -5.0;
				double url_metric6 = -5.0;
				double url_metric7 = -5.0;
				double url_metric8 = -5.0;
				double webSite_enableAppInsight = -5.0;
				double webSite_numberOfVmInstance = -5.0;
				
				int webSite_size = webSiteList.size();
				for(int m = 0; m < webSite_size; m++) {
					webSite_state = webSite_usageState = webSite_enabled = webSite_availability = webSite_sslState = webSite_outboundIP = -5.0;
					url_metric1 = url_metric2 = url_metric3 = url_metric4 = url_metric5 = url_metric6 = url_metric7 = url_metric8 = -5.0;
					webSite_enableAppInsight = webSite_numberOfVmInstance = -5.0;
					String webSiteDetail = (String)webSiteList.get(m);
					if (webSiteDetail == null || webSiteDetail.length() == 0) continue;
					
					// parseJsonOut joins 15 fields, so a well-formed row splits into 15 tokens
					// (indices 0 to 14). The size check drops rows with fewer than 14 tokens.
					ArrayList tokenList = myTokenizer(webSiteDetail.trim(),"~!~");
					if (tokenList == null || tokenList.size() < 14) continue;
					
					String webSiteName        = (String)tokenList.get(0);
					String webSiteState       = (String)tokenList.get(1);
					String webSiteUsageState  = (String)tokenList.get(2);
					String webSiteEnabled     = (String)tokenList.get(3);
					String webSiteAvailab     = (String)tokenList.get(4);
					String webSiteSslState    = (String)tokenList.get(5);
					String webSiteUrl         = (String)tokenList.get(6);
					String webSitePlanName    = (String)tokenList.get(7);
					String webSitePlanWeb     = (String)tokenList.get(8);
					String webSitePlanTier    = (String)tokenList.get(9);
					String webSiteLocation    = (String)tokenList.get(10);
					String webSiteOutboundIP  = (String)tokenList.get(11);
					String webSiteCity        = (String)tokenList.get(12);
					String webSiteCountry     = (String)tokenList.get(13);
					String webSiteCerExpiry   = (String)tokenList.get(14);
					
					// This key identifies the measure row. The dd_Hash key adds ":" plus the
					// reporting name to it.
					String currentKey = subscriptionIdToUse + ":" + resGrpName + ":" + webSiteName;
					
					
					// The state is matched case-insensitively without trimming. "Running" gives
					// 1.0, "Stopped" gives 0.0, and any other text leaves -5.0, which in turn
					// skips the URL probe and the metrics query below.
					if (webSiteState != null) {
						if      (webSiteState.equalsIgnoreCase("running")) webSite_state = 1.0;
						else if (webSiteState.equalsIgnoreCase("stopped")) webSite_state = 0.0;
					}
					// parseJsonOut has already turned "Normal" into "1.0" and "Exceeded" into
					// "2.0". Any other text is passed on as it came.
					if (webSiteUsageState != null && webSiteUsageState.trim().length() > 0) {
						webSite_usageState = EgLangInfo.getDoubleValue(webSiteUsageState.trim());
					}
					if (webSiteEnabled != null && webSiteEnabled.trim().length() > 0) {
						if      (webSiteEnabled.equalsIgnoreCase("true"))  webSite_enabled = 1.0;
						else if (webSiteEnabled.equalsIgnoreCase("false")) webSite_enabled = 0.0;
					}
					// parseJsonOut has already coded availability as "1.0" for Normal, "2.0" for
					// Limited and "3.0" for DisasterRecoveryMode.
					if (webSiteAvailab != null && webSiteAvailab.trim().length() > 0) {
						webSite_availability = EgLangInfo.getDoubleValue(webSiteAvailab.trim());
					}
					// The SSL field is empty when no custom host name has SSL enabled, so the
					// value then stays -5.0. Otherwise it holds "1.0" for IpBasedEnabled or "2.0"
					// for SniEnabled.
					if (webSiteSslState != null && webSiteSslState.trim().length() > 0) {
						webSite_sslState   = EgLangInfo.getDoubleValue(webSiteSslState.trim());
					}
					// The descriptive dd_Hash entry below is also inside this check, so a site
					// without URL text gets no entry.
					if (webSiteUrl != null && webSiteUrl.length() > 0) {
						
						// The URL probe runs only when the site state is "running". Stopped or
						// unknown sites keep -5.0.
						if (webSite_state == 1.0) {
							// A null result (the URL was rejected or the probe gave too little
							// output) or an empty string (the probe threw) leaves all eight URL
							// values at -5.0.
							String urlDetails = getURLDetails(webSiteUrl);
							
							if (urlDetails != null && urlDetails.length() > 0) {
								
								ArrayList urlList = myTokenizer(urlDetails,"~!~");
								if (urlList != null && urlList.size() > 0) {
									
									// the first and the last URL values are not reported
									double url_metric0_a = EgLangInfo.getDoubleValue(urlList.get(0).toString());
									// Only positive values are divided by 1000, so a probe reading
									// of 2500 is reported as 2.5, while 0 and -1 pass through
									// unchanged.
									double url_metric1_a = EgLangInfo.getDoubleValue(urlList.get(1).toString());
									
									if(url_metric1_a > 0) url_metric1_a = url_metric1_a / 1000;
									
									double url_metric2_a = EgLangInfo.getDoubleValue(urlList.get(2).toString());
									double url_metric3_a = EgLangInfo.getDoubleValue(urlList.get(3).toString());
									double url_metric4_a = EgLangInfo.getDoubleValue(urlList.get(4).toString());
									double url_metric5_a = EgLangInfo.getDoubleValue(urlList.get(5).toString());
									double url_metric6_a = EgLangInfo.getDoubleValue(urlList.get(6).toString());
									double url_metric7_a = EgLangInfo.getDoubleValue(urlList.get(7).toString());
									double url_metric8_a = EgLangInfo.getDoubleValue(urlList.get(8).toString());
									double url_metric9_a = EgLangInfo.getDoubleValue(urlList.get(9).toString());
									
									// Probe fields 1 to 8 become url_metric1 to url_metric8.
									// Fields 0 and 9 are parsed above but never copied into the
									// row.
									url_metric1 = url_metric1_a;
									url_metric2 = url_metric2_a;
									url_metric3 = url_metric3_a;
									url_metric4 = url_metric4_a;
									url_metric5 = url_metric5_a;
									url_metric6 = url_metric6_a;
									url_metric7 = url_metric7_a;
									url_metric8 = url_metric8_a;
								}
								
							}
						}
						
						// The fields are joined in the order that dd_Hash consumers read them. The
						// status values and the certificate expiry are not part of this text.
						String currentVal    = webSiteUrl       + "~!~" +           
						webSitePlanName    + "~!~" +
						webSitePlanWeb     + "~!~" +
						webSitePlanTier    + "~!~" +
						webSiteLocation    + "~!~" +
						webSiteOutboundIP  + "~!~" +
						webSiteCity        + "~!~" +
						webSiteCountry;
						
						dd_Hash.put(currentKey + ":" + reportingName,currentVal);
						
					}
					
					// These fifteen values stay at -5.0 unless the site is running and the metrics
					// query returns text.
					double webMetric0  = -5.0;
					double webMetric1  = -5.0;
					double webMetric2  = -5.0;
					double webMetric3  = -5.0;
					double webMetric4  = -5.0;
					double webMetric5  = -5.0;
					double webMetric6  = -5.0;
					double webMetric7  = -5.0;
					double webMetric8  = -5.0;
					double webMetric9  = -5.0;
					double webMetric10 = -5.0;
					double webMetric11 = -5.0;
					double webMetric12 = -5.0;
					double webMetric13 = -5.0;
					double webMetric14 = -5.0;
					
					if (webSite_state == 1.0) {
						//------------------------------
						// Get web performance metrics
						
						String webPerformanceResults = getWebPerformanceMetrics(subscriptionIdToUse, resGrpName, webSiteName);
						/*   Output format
						 CpuTime~!~Requests~!~BytesReceived~!~BytesSent~!~Http2xx~!~Http3xx~!~Http4xx~!~Http5xx~!~Http401~!~Http403~!~Http404~!~Http406~!~MemoryWorkingSet~!~AverageMemoryWorkingSet~!~AverageResponseTime
						 */
						
						if (webPerformanceResults != null && webPerformanceResults.length() > 0) {
							ArrayList webParamList = myTokenizer(webPerformanceResults,"~!~");
							
							if (webParamList != null && webParamList.size() > 0) {
								webMetric0 = EgLangInfo.getDoubleValue((String)webParamList.get(0));
								webMetric1 = EgLangInfo.getDoubleValue((String)webParamList.get(1));
								webMetric2 = EgLangInfo.getDoubleValue((String)webParamList.get(2));
								
								// Byte counts become mebibytes only when positive: for example,
								// 5,242,880 bytes becomes 5.0, while 0 stays 0.
								if(webMetric2 > 0) webMetric2 = webMetric2 / (1024 * 1024);
								
								webMetric3 = EgLangInfo.getDoubleValue((String)webParamList.get(3));
								
								if(webMetric3 > 0) webMetric3 = webMetric3 / (1024 * 1024);
								
								webMetric4 = EgLangInfo.getDoubleValue((String)webParamList.get(4));
								webMetric5 = EgLangInfo.getDoubleValue((String)webParamList.get(5));
								webMetric6 = EgLangInfo.getDoubleValue((String)webParamList.get(6));
								webMetric7 = EgLangInfo.getDoubleValue((String)webParamList.get(7));
								webMetric8 = EgLangInfo.getDoubleValue((String)webParamList.get(8));
								webMetric9 = EgLangInfo.getDoubleValue((String)webParamList.get(9));
								webMetric10 = EgLangInfo.getDoubleValue((String)webParamList.get(10));
								webMetric11 = EgLangInfo.getDoubleValue((String)webParamList.get(11));
								webMetric12 = EgLangInfo.getDoubleValue((String)webParamList.get(12));
								
								// Both memory working-set values use the same 1024 × 1024 divisor,
								// so 104,857,600 becomes 100.0.
								if(webMetric12 > 0) webMetric12 = webMetric12 / (1024 * 1024);
								
								webMetric13 = EgLangInfo.getDoubleValue((String)webParamList.get(13));
								
								if(webMetric13 > 0) webMetric13 = webMetric13 / (1024 * 1024);
								
								webMetric14 = EgLangInfo.getDoubleValue((String)webParamList.get(14));
								
								// The average response time is divided by 1000 when positive, so a
								// total of 350 is reported as 0.35.
								if(webMetric14 > 0) webMetric14 = webMetric14 / 1000;
							}

						}
						
					}
					
					// Any negative day count is reported as -5.0, so a certificate that expired
					// three days ago (-3) and a date that is missing or cannot be parsed (-5.0)
					// give the same value.
					double certEpiryDays = getExpiryDateInDays(webSiteCerExpiry);
					if (certEpiryDays < 0.0) {
						certEpiryDays = -5.0;
					}
					
					// The row always holds 5 status values, then the 15 performance values, then
					// the 8 URL values, 28 in all. Reordering these calls changes which measure
					// each number is stored under.
					ArrayList valueList = new ArrayList();
					valueList.add(new Double(webSite_state));
					valueList.add(new Double(webSite_usageState));
					valueList.add(new Double(webSite_enabled));
					valueList.add(new Double(webSite_availability));
					valueList.add(new Double(webSite_sslState));
					valueList.add(new Double(webMetric0));
					valueList.add(new Double(webMetric1));
					valueList.add(new Double(webMetric2));
					valueList.add(new Double(webMetric3));
					valueList.add(new Double(webMetric4));
					valueList.add(new Double(webMetric5));
					valueList.add(new Double(webMetric6));
					valueList.add(new Double(webMetric7));
					valueList.add(new Double(webMetric8));
					valueList.add(new Double(webMetric9));
					valueList.add(new Double(webMetric10));
					valueList.add(new Double(webMetric11));
					valueList.add(new Double(webMetric12));
					valueList.add(new Double(webMetric13));
					valueList.add(new Double(webMetric14));
					valueList.add(new Double(url_metric1));
					valueList.add(new Double(url_metric2));
					valueList.add(new Double(url_metric3));
					valueList.add(new Double(url_metric4));
					valueList.add(new Double(url_metric5));
					valueList.add(new Double(url_metric6));
					valueList.add(new Double(url_metric7));
					valueList.add(new Double(url_metric8));
					
					// The certificate expiry becomes the 29th value only when the configured
					// measure count allows more than 28 values, so the row length matches the
					// count set in the constructor.
					if (measureCount > 28) {
						valueList.add(new Double(certEpiryDays));
					}
					
					if(isDebugOn) {
			    		System.out.println("[AzrWebsiteTest]" +
					               "keyInfo-->" + currentKey  + "  measureList-->"  + valueList);
					}
			    	
			    	// Sites skipped by the checks above produce no call here, and so no row for
			    	// this cycle.
			    	addNewMeasure(currentKey,valueList);
				}
			}
		} catch(Exception  me) {
			errorMsgBuffer = EgInstallInfo.getStackTraceAsString(me);
			logToErrorFile(entity,"Error",errorMsgBuffer);
		}
	}
	
	/**
	 * Parses "yyyy-MM-dd'T'HH:mm:ss" and returns the whole-day distance from now, or -5.0 when the
	 * input is empty or cannot be parsed. SimpleDateFormat.parse ignores text after the seconds,
	 * so fractional seconds or a trailing "Z" are accepted.
	 */
	private double getExpiryDateInDays(String expiryDate) {
		double dateInDays = -5.0;
		try {
			if (expiryDate == null || expiryDate.trim().length() == 0) {
				return dateInDays;
			}
			
			expiryDate                = expiryDate.trim();
			SimpleDateFormat sdf      = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			java.util.TimeZone cal    = java.util.TimeZone.getDefault();
			
			// Parsing in the default zone and then adding that zone's raw offset gives the epoch
			// value of the text read as UTC, as long as no daylight-saving shift applies to that
			// date.
			long milliSec  = cal.getRawOffset();
			Date date      = sdf.parse(expiryDate);
			long time      = date.getTime();
			time = time + milliSec;
			long currentTime = System.currentTimeMillis();
			
			long dateDiff = time - currentTime;
			
			// For example, an expiry ten days ahead gives a difference of 864,000,000 ms, and
			// dividing by the milliseconds in a day yields 10.
			dateInDays = (dateDiff/EgConfigInfo.msecPerDay);
			
		}catch(Exception  ex) {
			dateInDays = -5.0;
			ex.printStackTrace();
		}
		return dateInDays;
	}
	
	/**
	 * Turns the site list JSON into one "~!~"-joined row per entry that has an "id". The field
	 * variables are declared outside the loop, so a field missing from one entry keeps the
	 * previous entry's value, except sslStates and certExpiryDate, which are reset per entry.
	 */
	private ArrayList  parseJsonOut(String jsonOutput,String resGrpName,String subscriptionIdToUse) {
		ArrayList aList = new ArrayList();
		/*
		input
		{"value":[{"kind":"app","location":"Japan West","name":"egurtest",
		
		"properties":{"name":"egurtest","state":"Stopped","hostNames":["egurtest.azurewebsites.net"],"defaultHostName":"egurtest.azurewebsites.net","usageState":"Normal","enabled":false,"availabilityState":"Limited","hostNameSslStates":[{"hostType":"Standard","name":"egurtest.azurewebsites.net","sslState":"Disabled","thumbprint":null,"toUpdate":true},{"hostType":"Repository","name":"egurtest.scm.azurewebsites.net","sslState":"Disabled","thumbprint":null,"toUpdate":true}],"sslCertificates":[],"serverFarmId":"/subscriptions/<subscription-id>/resourceGroups/egurtest/providers/Microsoft.Web/serverfarms/egmytest","reserved":false,"lastModifiedTimeUtc":"2017-06-22T04:13:05","siteConfig":null,"trafficManagerHostNames":null,"scmSiteAlsoStopped":false,"targetSwapSlot":null,"hostingEnvironmentProfile":null,"clientAffinityEnabled":true,"clientCertEnabled":false,"hostNamesDisabled":false,"domainVerificationIdentifiers":null,"containerSize":0,"dailyMemoryTimeQuota":0,"cloningInfo":null,"homeStamp":"rd0015ffb29dd2","hostingEnvironment":null},
		"type":"Microsoft.Web/sites"}],"nextLink":null,"id":null} */
		
		try {
			// An empty "value" array returns an empty list, and computeMeasures then skips the
			// group.
			JsonObject jobj              = getParsedJsonObject(jsonOutput);
			JsonArray jArr               = (JsonArray)jobj.get("value");
			
			if (jArr==null || jArr.size() == 0) {
				return aList;
			}
			JsonObject jObjRow           = null;
			JsonObject jProperty         = null;
			String websiteName           = "";
			String state                 = "";
			String usageState            = "";
			String enabled               = "";
			String availabilityState     = "";
			String sslStates             = "";
			String defaultHostName       = "";
			String serverFarmId          = "";
			String sPlanName             = "";
			String sPlanWeb              = "";
			String sPlanTier             = "";
			String location              = "";
			String outboundIPAddress     = "";
			String city                  = "";
			String country               = "";
			String certExpiryDate        = "";

			int jArrSize = jArr.size();
			
			for (int a = 0; a < jArrSize; a++) {

				jObjRow = (JsonObject)jArr.get(a);
				if (jObjRow.has("id")) {
					sslStates      = "";
					certExpiryDate = "";
					// An entry without "properties" throws here. The outer catch logs it and
					// returns the rows built so far, and later entries are not read.
					jProperty      = jObjRow.get("properties").getAsJsonObject();
					
					if (jProperty.has("name")) {
						// toString on a JSON string keeps its quotes, so each replace call strips
						// them. A JSON null becomes the text "null".
						websiteName                = replace(jProperty.get("name").toString(),"\"","");
					}
					if (jProperty.has("state")) {
						state                      = replace(jProperty.get("state").toString(),"\"","");
					}
					if (jProperty.has("usageState")) {
						usageState                 = replace(jProperty.get("usageState").toString(),"\"","");
					}
					if (jProperty.has("enabled")) {
						enabled                    = replace(jProperty.get("enabled").toString(),"\"","");
					}
					if (jProperty.has("availabilityState")) {
						availabilityState          = replace(jProperty.get("availabilityState").toString(),"\"","");
					}
					// Each host name that does not contain "azurewebsites.net" is examined. When
					// several custom hosts have SSL enabled, the last one sets sslStates and
					// certExpiryDate. An exception inside this block is printed, and parsing of
					// the remaining fields continues.
					if (jProperty.has("hostNameSslStates")) {
						try {
							JsonArray jProp              = (JsonArray) jProperty.get("hostNameSslStates");
							
							if (jProp != null && jProp.size() > 0) {
								int jPropSize = jProp.size();
								
								for (int m = 0; m < jPropSize; m++) {
									JsonObject jPropStr = (JsonObject)jProp.get(m);
									if (jPropStr != null) {
										String sslstrName = replace(jPropStr.get("name").toString(),"\"","");
										// only custom host names are checked
										if (sslstrName != null && sslstrName.trim().indexOf("azurewebsites.net") <= -1) {
											String sslState = replace(jPropStr.get("sslState").toString(),"\"","");
											String sslStrThumbprint = replace(jPropStr.get("thumbprint").toString(),"\"","");
											
											if(isDebugOn) {
												System.out.println("[AzrWebAppTest] thumbprint--->" + sslStrThumbprint);
												System.out.println("[AzrWebAppTest] sslStateStr--->" + sslState);
											}
											
											if (sslStrThumbprint != null) {
												// The match is case-sensitive and looks for a
												// substring, so "IpBasedEnabled" and "SniEnabled"
												// match, while "Disabled" does not because its
												// "abled" is lowercase.
												if(sslState.indexOf("Enabled") > -1) {
													sslStates = sslState.trim();
													// The key uses the same
													// subscription#@#group#@#thumbprint format as
													// parseJsonCertificateOut, so the lookup below finds
													// the expiry it stored.
													String certificateKey = subscriptionIdToUse + "#@#" + resGrpName + "#@#" + sslStrThumbprint;
													
													String refreshKey = reportingName + "#@#" + subscriptionIdToUse + "#@#" + resGrpName;
													long lastExectionTime = getLastExectionTime(refreshKey);
													long currTime = System.currentTimeMillis();
													
													// Certificates are refreshed at most once per
													// refreshPeriod, one day, for each resource group
													// of a reporting name. Inside that window, lookups
													// use whatever certificateHash already holds,
													// including entries from other groups.
													if ((currTime - lastExectionTime) > certifcateRefreshPeriod) {
														getCertificateDetail(subscriptionIdToUse, resGrpName);
														lastCertTimeHash.put(refreshKey, new Long(currTime));
													}
													
													if(isDebugOn) {
														System.out.println("[AzrWebAppTest] certificateHash--->" + certificateHash);
													}
													// When no certificate matches, certExpiryDate stays
													// empty, and getExpiryDateInDays later turns that
													// into -5.0.
													String certExpiryValue = (String)certificateHash.get(certificateKey);
													if(certExpiryValue != null) {
														certExpiryDate = certExpiryValue.toString();
													}
													
												}
											}
										}
									}
								}
								
							}
						}catch (Exception e) {
							System.out.println("[AzrWebsiteTest] hostNameSslStates time exception came " + e);
						}
						
						
					}
					
					if (jProperty.has("defaultHostName")) {
						String defaultHostNameTmp  = replace(jProperty.get("defaultHostName").toString(),"\"","");
						defaultHostName    = "http://"+defaultHostNameTmp;
					}
					if (jProperty.has("serverFarmId")) {
						serverFarmId      = replace(jProperty.get("serverFarmId").toString(),"\"","");
						
						// serverFarmId is the full resource path of the plan, so the request needs
						// no group prefix. It is issued once for every site entry, even when
						// several sites share one plan.
						String servicePalnCmd = serverFarmId + "?api-version=2015-08-01";
						
						if(isDebugOn) {
							System.out.println("[AzrWebSiteTest] servicePalnCmd -->" + servicePalnCmd);
						}
						
						if (servicePalnCmd != null && servicePalnCmd.length() > 0) {
							
							String servicePlanOutput = executeCmdForSubscription(servicePalnCmd);
							
							if (servicePlanOutput == null || servicePlanOutput.length() == 0) {
								
							}else {
								
								// parseJsonOut4 always returns three entries, so the gets below
								// stay in range. When the reply is empty, the plan fields keep the
								// values from the previous entry.
								ArrayList servicePlanList = parseJsonOut4(servicePlanOutput.trim());
								
								if (servicePlanList != null && servicePlanList.size() > 0) {
									
									sPlanName = (String)servicePlanList.get(0);
									sPlanWeb  = (String)servicePlanList.get(1);
									sPlanTier = (String)servicePlanList.get(2);
								}
							}
						}
						
					}	
					if (jObjRow.has("location")) {
						location          = replace(jObjRow.get("location").toString(),"\"","");
					}
					
					// When the lookup gives fewer than three values, location, city and country
					// are all set to "N/A".
					ArrayList locationList = getLocationDetail(subscriptionIdToUse,location);
					if (locationList != null && locationList.size() >= 3) {
						location          = (String)locationList.get(0);
						city              = (String)locationList.get(1);
						country           = (String)locationList.get(2);
					} else {
						location          = "N/A";
						city              = "N/A";
						country           = "N/A";
					}
					
					if (jProperty.has("outboundIpAddresses")) {
						outboundIPAddress = replace(jProperty.get("outboundIpAddresses").toString(),"\"","");
					}
					
					// Only these two usage states are turned into codes; any other text passes
					// through, and computeMeasures converts it as it stands.
					if (usageState != null && usageState.equalsIgnoreCase("Normal")) {
						usageState = "1.0";
					} else if (usageState != null && usageState.equalsIgnoreCase("Exceeded")) {
						usageState = "2.0";
					}
					
					if (availabilityState != null && availabilityState.equalsIgnoreCase("Normal")) {
						availabilityState = "1.0";
					} else if (availabilityState != null && availabilityState.equalsIgnoreCase("Limited")) {
						availabilityState = "2.0";
					} else if (availabilityState != null && availabilityState.equalsIgnoreCase("DisasterRecoveryMode")) {
						availabilityState = "3.0";
					}
					
					// Only enabled states reach sslStates, so the result is "1.0", "2.0" or empty.
					if (sslStates != null && sslStates.equalsIgnoreCase("Disabled")) {
						sslStates = "0.0";
					} else if (sslStates != null && sslStates.equalsIgnoreCase("IpBasedEnabled")) {
						sslStates = "1.0";
					} else if (sslStates != null && sslStates.equalsIgnoreCase("SniEnabled")) {
						sslStates = "2.0";
					}
					
					// The 15 fields are joined in the order that computeMeasures reads them by
					// index 0 to 14. Adding or moving a field means changing those indices and its
					// size check as well.
					String rStr = websiteName + "~!~" + state + "~!~" + usageState + "~!~" + enabled + "~!~" + 
					availabilityState + "~!~" + sslStates + "~!~" + defaultHostName + "~!~" + sPlanName + "~!~" + sPlanWeb + "~!~" 
					+ sPlanTier + "~!~" + location + "~!~" + outboundIPAddress + "~!~" + city + "~!~" + country + "~!~" + certExpiryDate;
					
					aList.add(rStr);
				}
			}
		} catch (Exception e) {
			String trace = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,trace);
		}
		
		if(isDebugOn) {
    		System.out.println("[AzrWebsiteTest] list--->" + aList);
    	}
		
		return aList;
	}
	
	/**
	 * Fetches the certificate list of one resource group using a path that includes the
	 * subscription, and fills certificateHash from the reply. Errors are logged rather than
	 * thrown, so the caller's refresh bookkeeping always runs afterwards.
	 */
	private void getCertificateDetail(String subscriptionIdToUse, String resGrpName) {
		try {
			
			String certificateUrl = "subscriptions/" + subscriptionIdToUse + "/resourceGroups/" + resGrpName + "/providers/Microsoft.Web/certificates?api-version=2018-02-01" ;
			
			String certificateOutput = executeCmdForSubscription(certificateUrl);
			
			if (isDebugOn) {
				System.out.println("[AzrWebAppTest] certificateUrl--->" + certificateUrl);
				System.out.println("[AzrWebAppTest] certificateOutput--->" + certificateOutput);
			}
			
			// An empty reply leaves certificateHash unchanged, so earlier entries for this group
			// still answer lookups.
			if (certificateOutput != null && certificateOutput.trim().length() > 0) {
				parseJsonCertificateOut(certificateOutput, subscriptionIdToUse, resGrpName);
			}
			
		} catch (Exception e) {
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("\u00cbRROR",entity,trace);
		}
	}
	
	/**
	 * Stores each certificate's expirationDate under subscription#@#group#@#thumbprint. An
	 * exception, for example from an entry without properties or without an expirationDate, stops
	 * the loop, and the entries stored before it stay in the table.
	 */
	private void parseJsonCertificateOut(String certificateJsonOut, String subscriptionIdToUse, String resGrpName) {
		try {
			JsonObject jobj = getParsedJsonObject(certificateJsonOut);
			
			if (jobj == null || !jobj.has("value")) 
				return;
			
			JsonArray jArr               = (JsonArray)jobj.get("value");
			
			if (jArr == null || jArr.size() == 0) 
				return;
				
			int jArrSize = jArr.size();
			JsonObject jObjRow   = null;
			JsonObject jProperty = null;
			String  thumbPrint   = "";
			String  expDate      = "";
			
			for (int a = 0; a < jArrSize; a++) {
				jObjRow = (JsonObject)jArr.get(a);
				if (jObjRow != null) {
					jProperty = jObjRow.get("properties").getAsJsonObject();
					if (jProperty != null && jProperty.has("thumbprint")) {
						thumbPrint = replace(jProperty.get("thumbprint").toString(),"\"","");
						expDate    = replace(jProperty.get("expirationDate").toString(),"\"","");
						
						if(isDebugOn) {
				    		System.out.println("[AzrWebAppTest] thumbPrint--->" + thumbPrint);
				    		System.out.println("[AzrWebAppTest] expirationDate--->" + expDate);
				    	}
						
						// Both thumbprint and expiry must be non-empty after trimming, so an entry
						// with a blank value is not stored.
						if (thumbPrint != null && expDate != null && thumbPrint.trim().length() > 0 && expDate.trim().length() > 0) {
							String key = subscriptionIdToUse + "#@#" + resGrpName + "#@#" + thumbPrint;
							certificateHash.put(key, expDate);
						}
					}
				}
			}
		} catch (Exception e) {
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,trace);
		}
	}
	
	/**
	 * Returns 0 when this key has never been refreshed, which makes the first check
	 * always refresh.
	 */
	private long getLastExectionTime(String rptName) {
		long lastExecutionTime = 0;
		
		try {
			
			// Only Long values are put into this table, and any other type would land in the
			// catch, which also yields 0.
			Long lastExecution = (Long)lastCertTimeHash.get(rptName);
			if (lastExecution != null) {
				lastExecutionTime = (long)lastExecution;
			}
		} catch (Exception e) {
			lastExecutionTime = 0;
			e.printStackTrace();
		}
		
		return lastExecutionTime;
	}
	
	/**
	 * Reads each "value" entry that has "currentValue", matches its name.value case-insensitively
	 * against eleven counter names, and returns eleven doubles in a fixed order. A counter missing
	 * from the reply stays -5.0, and even after an exception the list still holds all eleven
	 * values.
	 */
	private ArrayList  parseJsonOut1(String jsonOutput) {
		ArrayList aList = new ArrayList();
				
		double websitePercent_prcessor    = -5.0;
		double websitePercent_Threads     = -5.0;
		double websitePercent_prcessorPrc = -5.0;
		double total_connection           = -5.0;
		
		double http_2xxPerSec        = -5.0;
		double http_302PerSec        = -5.0;
		double http_304PerSec        = -5.0;
		double http_403PerSec        = -5.0;
		double http_404PerSec        = -5.0;
		double http_500PerSec        = -5.0;
		double sharedAppPool         = -5.0;
			
		try {
			JsonObject jobj              = getParsedJsonObject(jsonOutput);
			JsonArray jArr               = (JsonArray)jobj.get("value");
			
			if (jArr==null || jArr.size() == 0) {
				return aList;
			}
			
			int jArrSize         = jArr.size();
			for (int i = 0; i < jArrSize; i++) {
				JsonObject jObjRow = (JsonObject)jArr.get(i);
				if (jObjRow.has("currentValue")) {
					JsonObject jObjRowStr = jObjRow.get("name").getAsJsonObject();
					if (jObjRowStr.has("value")) {
						String counterName = replace(jObjRowStr.get("value").toString(),"\"","");
						if(counterName.equalsIgnoreCase("BytesReceived")) {
							String jsonStatus = replace(jObjRow.get("currentValue").toString(),"\"","");
							if (jsonStatus != null) {
								websitePercent_prcessor  = EgLangInfo.getDoubleValue(jsonStatus.trim());
							}
						} else if(counterName.equalsIgnoreCase("BytesSent")) {
							String jsonStatus = replace(jObjRow.get("currentValue").toString(),"\"","");
							if (jsonStatus != null) {
								websitePercent_Threads   = EgLangInfo.getDoubleValue(jsonStatus.trim());
							}
						} else if(counterName.equalsIgnoreCase("CpuTime")){
							String jsonStatus = replace(jObjRow.get("currentValue").toString(),"\"","");
							if (jsonStatus != null) {
								websitePercent_prcessorPrc  = EgLangInfo.getDoubleValue(jsonStatus.trim());
							}
						} else if(counterName.equalsIgnoreCase("CpuTimeShortPeriod")){
							String jsonStatus = replace(jObjRow.get("currentValue").toString(),"\"","");
							if (jsonStatus != null) {
								total_connection  = EgLangInfo.getDoubleValue(jsonStatus.trim());
							}
						} else if(counterName.equalsIgnoreCase("LocalBytesRead")){
							String jsonStatus = replace(jObjRow.get("currentValue").toString(),"\"","");
							if (jsonStatus != null) {
								http_2xxPerSec  = EgLangInfo.getDoubleValue(jsonStatus.trim());
							}
						} else if(counterName.equalsIgnoreCase("LocalBytesWritten")){
							String jsonStatus = replace(jObjRow.get("currentValue").toString(),"\"","");
							if (jsonStatus != null) {
								http_302PerSec  = EgLangInfo.getDoubleValue(jsonStatus.trim());
							}
						} else if(counterName.equalsIgnoreCase("MaxMemoryWorkingSetShortPeriod")){
							String jsonStatus = replace(jObjRow.get("currentValue").toString(),"\"","");
							if (jsonStatus != null) {
								http_304PerSec  = EgLangInfo.getDoubleValue(jsonStatus.trim());
							}
						} else if(counterName.equalsIgnoreCase("NetworkBytesRead")){
							String jsonStatus = replace(jObjRow.get("currentValue").toString(),"\"","");
							if (jsonStatus != null) {
								http_403PerSec  = EgLangInfo.getDoubleValue(jsonStatus.trim());
							}
						} else if(counterName.equalsIgnoreCase("NetworkBytesWritten")){
							String jsonStatus = replace(jObjRow.get("currentValue").toString(),"\"","");
							if (jsonStatus != null) {
								http_404PerSec  = EgLangInfo.getDoubleValue(jsonStatus.trim());
							}
						} else if(counterName.equalsIgnoreCase("WPStopRequests")){
							String jsonStatus = replace(jObjRow.get("currentValue").toString(),"\"","");
							if (jsonStatus != null) {
								http_500PerSec  = EgLangInfo.getDoubleValue(jsonStatus.trim());
							}
						} else if(counterName.equalsIgnoreCase("FileSystemStorage")){
							String jsonStatus = replace(jObjRow.get("currentValue").toString(),"\"","");
							if (jsonStatus != null) {
								sharedAppPool  = EgLangInfo.getDoubleValue(jsonStatus.trim());
							}
						}
						
					}
				}
			}
			
		} catch (Exception e) {
			String trace = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,trace);
		}
		
		// The order is BytesReceived, BytesSent, CpuTime, CpuTimeShortPeriod, LocalBytesRead,
		// LocalBytesWritten, MaxMemoryWorkingSetShortPeriod, NetworkBytesRead,
		// NetworkBytesWritten, WPStopRequests, FileSystemStorage.
		aList.add(new Double(websitePercent_prcessor));
		aList.add(new Double(websitePercent_Threads));
		aList.add(new Double(websitePercent_prcessorPrc));
		aList.add(new Double(total_connection));
		aList.add(new Double(http_2xxPerSec));
		aList.add(new Double(http_302PerSec));
		aList.add(new Double(http_304PerSec));
		aList.add(new Double(http_403PerSec));
		aList.add(new Double(http_404PerSec));
		aList.add(new Double(http_500PerSec));
		aList.add(new Double(sharedAppPool));
		
		
		if(isDebugOn) {
    		System.out.println("[AzrWebsiteTest] list--->" + aList);
    	}
		
		return aList;
	}
	
	/**
	 * Returns null when no filter could be built, when the reply is empty or when parsing yields
	 * nothing. On an exception it logs the error and returns whatever metricValue held at that
	 * point, which may be empty.
	 */
	private String getWebPerformanceMetrics(String subscriptionIdToUse, String resGrpName, String webSiteName) {
		String metricValue = "";
		
		try {
			String filter = getFilter();
			
			if (filter == null || filter.length() == 0) return null;
			
			// The filter is already URL-encoded by getFilter, so it is appended without further
			// escaping.
			String commandName  = "resourceGroups/" + resGrpName + "/providers/Microsoft.Web/sites/" + webSiteName + "/providers/microsoft.insights/metrics" + 
                                                                                "?api-version=2016-09-01&$filter=" + filter +"" ;
			String webMetricsOutput = connectHttpClientAndExecuteCmd(commandName, subscriptionIdToUse);
			
			if (isDebugOn) {
				System.out.println("[AzrWebsiteTest]webMetricsOutput-->" + webMetricsOutput);
			}
			
			if (webMetricsOutput != null && webMetricsOutput.length() > 0) {
				metricValue = parseJson3(webMetricsOutput);
			}
			
			if (metricValue == null || metricValue.length() == 0) return null;
			
		} catch (Exception e) {
			e.printStackTrace();
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errMsg);
		}

		return metricValue;
	}
	
	/**
	 * Builds the metrics filter for a window that starts seven minutes and ends two minutes before
	 * now, in UTC. For example, at 10:00:00.000Z the window is 09:53:00.000Z to 09:58:00.000Z.
	 * This five-minute span matches the PT5M grain, so a reply usually holds one data point per
	 * metric. The method returns an empty string on failure, and the caller then skips the query.
	 */
	private String getFilter() {
		String filter = "";
		try {
			Date date      = new Date();
			TimeZone UTC   = TimeZone.getTimeZone("UTC");
			SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			df2.setTimeZone(UTC);
			
			Calendar c1 = Calendar.getInstance(UTC); // always UTC
			c1.add(Calendar.MINUTE, -2);
			Date endTimeTmp = c1.getTime();
			String endTime   = df2.format(endTimeTmp).toString();
			
			Calendar c2 = Calendar.getInstance(UTC); // always UTC
			c2.add(Calendar.MINUTE, -7);
			Date startTimeTmp = c2.getTime();
			String startTime   = df2.format(startTimeTmp).toString();
			
			String  metricName = "(name.value eq 'CpuTime' or " +
									"name.value eq 'Requests' or " +
									"name.value eq 'BytesReceived' or " +
									"name.value eq 'BytesSent' or " +
									"name.value eq 'Http2xx' or " +
									"name.value eq 'Http3xx' or " +
									"name.value eq 'Http4xx' or " +
									"name.value eq 'Http5xx' or " +
									"name.value eq 'Http401' or " +
									"name.value eq 'Http403' or " +
									"name.value eq 'Http404' or " +
									"name.value eq 'Http406' or " +
									"name.value eq 'MemoryWorkingSet' or " +
									"name.value eq 'AverageMemoryWorkingSet' or " +
									"name.value eq 'AverageResponseTime') and " +
									"aggregationType eq 'Total' and " +	
									"timeGrain eq duration'PT5M' and " +
									"startTime eq "  + startTime + " and " +
									"endTime eq " + endTime;
			
			// URLEncoder applies form encoding, so spaces become "+" and the quotes, parentheses
			// and colons are percent-encoded.
			filter = URLEncoder.encode(metricName, "UTF-8");
			
		} catch (Exception e) {
			e.printStackTrace();
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errMsg);
		}
		
		if (isDebugOn) {
			System.out.println("[AzrVmTest]filter-->" + filter);
		}
		
		return filter;
	}
	
	/**
	 * Collapses the metrics reply into 15 "~!~"-separated totals in a fixed order. For each
	 * metric, the last data point in the reply overwrites earlier ones, and a point without
	 * "total" counts as "0.0". Metric names that are not listed are ignored, and a listed metric
	 * absent from the reply leaves an empty field.
	 */
	private String  parseJson3(String jsonOutput) {
		String metricValue = "";
		
		/*
		{"value":[{"data":[{"timeStamp":"2016-03-14T09:30:00Z","total":31.610000610351562},{"timeStamp":"2016-03-14T09:35:00Z","total":32.732002258300781},{"timeStamp":"2016-03-14T09:40:00Z","total":34.814002990722656},{"timeStamp":"2016-03-14T09:45:00Z","total":29.109003067016602}],"displayDescription":"Share of total CPU time needed to completely process any active request within the app in a five-minute interval.","errorCode":"Success","id":"/subscriptions/<subscription-id>/resourceGroups/armdbdynamicrg/providers/microsoft.web/sites/armdbtest/providers/microsoft.insights/metrics/CpuTime","name":{"localizedValue":"CPU Time","value":"CpuTime"},"type":"Microsoft.Insights/metrics","unit":"Count"}],"cost":"362","interval":"0:05:00","namespace":"microsoft.web/sites","timespan":"2016-03-14T09:30:00Z/2016-03-14T09:50:00Z"}
		*/
		try {
			JsonObject jobj              = getParsedJsonObject(jsonOutput);
			JsonArray jArr               = (JsonArray)jobj.get("value");
			
			if (jArr==null || jArr.size() == 0) {
				return null;
			}
			int jArrSize         = jArr.size();
			
			String cpuTime_total                  = ""; 
			String requests_total                 = ""; 
			String bytesReceived_total            = ""; 
			String bytesSent_total                = "" ;
			String http2xx_total                  = ""; 
			String http3xx_total                  = ""; 
			String http4xx_total                  = ""; 
			String http5xx_total                  = ""; 
			String http401_total                  = ""; 
			String http403_total                  = ""; 
			String http404_total                  = ""; 
			String http406_total                  = ""; 
			String memoryWorkingSet_total         = ""; 
			String averageMemoryWorkingSet_total  = "";
			String averageResponseTime_total      = "";
			
			for (int a = 0; a < jArrSize; a++) {
				JsonObject jObjRow   = (JsonObject)jArr.get(a);
				JsonElement jProperty = null;
				if (jObjRow.has("name")) {
					jProperty        = jObjRow.get("name");
				}
				if (jProperty != null) {
					JsonObject jPropStr  = jProperty.getAsJsonObject();
					if (jPropStr != null) {
						String name = "";
						if (jPropStr.has("value")) {
							name = replace(jPropStr.get("value").toString(),"\"","");
						}
						
						JsonArray jArrMetrix = null;
						if (jObjRow.has("data")) {
							jArrMetrix = (JsonArray) jObjRow.get("data");
						}
						
						// If any metric has no data array, or has an empty one, the whole result
						// is null, and the totals already read for other metrics are dropped.
						if (jArrMetrix == null || jArrMetrix.size() == 0) {
							return null;
						}
						int jArrMetrixSize = jArrMetrix.size();
						for (int i = 0; i < jArrMetrixSize; i++) {
							JsonObject jObjRowTemp = (JsonObject)jArrMetrix.get(i);
							
							if (jObjRowTemp != null) {
								String  total = "";
								if (jObjRowTemp.has("total")) {
									total  = replace(jObjRowTemp.get("total").toString(),"\"","");
								} else {
									total = "0.0";
								}
								if (total == null || total.length() == 0) continue;
								
								if (name.equalsIgnoreCase("CpuTime")) {
									cpuTime_total = total;
								} else if(name.equalsIgnoreCase("Requests")) {
									requests_total = total;
								} else if(name.equalsIgnoreCase("BytesReceived")) {
									bytesReceived_total = total;
								} else if(name.equalsIgnoreCase("BytesSent")) {
									bytesSent_total = total;
								} else if(name.equalsIgnoreCase("Http2xx")) {
									http2xx_total = total;
								} else if(name.equalsIgnoreCase("Http3xx")) {
									http3xx_total = total;
								} else if(name.equalsIgnoreCase("Http4xx")) {
									http4xx_total = total;
								} else if(name.equalsIgnoreCase("Http5xx")) {
									http5xx_total = total;
								} else if(name.equalsIgnoreCase("Http401")) {
									http401_total = total;
								} else if(name.equalsIgnoreCase("Http403")) {
									http403_total = total;
								} else if(name.equalsIgnoreCase("Http404")) {
									http404_total = total;
								} else if(name.equalsIgnoreCase("Http406")) {
									http406_total = total;
								} else if(name.equalsIgnoreCase("MemoryWorkingSet")) {
									memoryWorkingSet_total = total;
								} else if(name.equalsIgnoreCase("AverageMemoryWorkingSet")) {
									averageMemoryWorkingSet_total = total;
								} else if(name.equalsIgnoreCase("AverageResponseTime")) {
									averageResponseTime_total = total;
								}
							}
						}
					}
				}
			}
			
			// The field order must match the indices that computeMeasures reads, from CpuTime at 0
			// to AverageResponseTime at 14.
			metricValue = cpuTime_total                   + "~!~" +
			              requests_total                  + "~!~" +
			              bytesReceived_total	      + "~!~" +
			              bytesSent_total                 + "~!~" +
			              http2xx_total                   + "~!~" +
			              http3xx_total                   + "~!~" +
						  http4xx_total                   + "~!~" +
						  http5xx_total                   + "~!~" +
						  http401_total                   + "~!~" +
						  http403_total                   + "~!~" +
						  http404_total                   + "~!~" +
						  http406_total                   + "~!~" +
						  memoryWorkingSet_total    + "~!~" +
						  averageMemoryWorkingSet_total   + "~!~" +
						  averageResponseTime_total;
			
		} catch(Exception  e) {
			e.printStackTrace();
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errMsg);
		}
		if (isDebugOn) {
			System.out.println("[AzrDatabaseTest]webMetricValue-->" + metricValue);
		}
		return metricValue;
	}
	
	/**
	 * Splits on the delimiter as literal text, not as a regular expression, and trims each token
	 * while keeping empty ones. For example, "a~!~~!~b" gives ["a", "", "b"]. Input with n
	 * delimiters gives n+1 tokens, and null or empty input gives an empty list.
	 */
	public ArrayList myTokenizer(String  inputStr, String  delimiter) {
		
		if (inputStr == null || inputStr.length() == 0) return new ArrayList();
		
		ArrayList list = new ArrayList();
		String rString = null;
		int z2 = 0;
		try {
			int a10 = inputStr.indexOf(delimiter);
			while(a10 >= 0) {
				rString = inputStr.substring(z2,a10).trim();
				list.add(rString);
				z2 = a10 + delimiter.length();
				a10 = inputStr.indexOf(delimiter,z2);
			}
			rString = inputStr.substring(z2).trim();
			list.add(rString);
		}catch(Exception  me) {
			String errCause2   = EgInstallInfo.getStackTraceAsString(me);
			System.err.println("[CtxXcXAEuemTest_DD] error message ->"+errCause2);
		}
		return list;
	}
	
	/**
	 * Runs the EgHttpGet class in a separate JVM through cmd.exe and reads lines of the form
	 * name*id*value from its output. The method returns ten values for ids 0 to 9 joined with
	 * "~!~", each defaulting to 0.0. It returns null when the URL is rejected or the output is too
	 * short, and "" after an exception. Reasons for a null result are appended to the inherited
	 * errorMsg.
	 */
	public String getURLDetails(String webSiteUrl) {
		String urlDetails = "";
		
		double url_metric0 = 0.0;
		double url_metric1 = 0.0;
		double url_metric2 = 0.0;
		double url_metric3 = 0.0;
		double url_metric4 = 0.0;
		double url_metric5 = 0.0;
		double url_metric6 = 0.0;
		double url_metric7 = 0.0;
		double url_metric8 = 0.0;
		double url_metric9 = 0.0;
		
		try {
			
			// The URL is pasted into a cmd.exe command line, so a value containing whitespace, a
			// control character or one of the shell's special characters is not run, and the probe
			// is skipped.
			if (webSiteUrl != null && !isPlainCommandArgument(webSiteUrl)) {
				errorMsg = errorMsg + "Skipping URL check for " + webSiteUrl;
				return null;
			}
			
			// The classpath uses ";" separators and the command starts with cmd.exe, so this probe
			// only works on a Windows host. The port argument is always the literal "none".
			String cmd = "cmd.exe /c " +
	                   EgInstallInfo.getInstallDir()+
	                   "/jre/bin/java " +
	                   "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash  -Djsse.enableSNIExtension=false" +
	                   " -cp " + EgInstallInfo.getInstallDir()+"/lib" +
	                   "/eg_agent.jar;" + 
	                   EgInstallInfo.getInstallDir()+"/lib" + 
	                   "/eg_util.jar;" +
	                   EgInstallInfo.getInstallDir()+"/lib" + 
	                   "/dnsjava.jar " + 
	                   " unnamed.EgHttpGet " + 
	                   " -url "     + webSiteUrl +
	                   " -host "    + targetHost +
	                   " -port "    + "none" +
	                   " -rptName " + reportingName;
			
			egutil = EgUtilities.createInstance();
			ArrayList webList = egutil.getExecOutputLines(cmd);
			
			if (isDebugOn) {
				System.out.println("[AzrWebsiteTest]url output-->"  + webList);
			}
			
			// The call must return at least two elements, and only the first is read, as the list
			// of output lines.
			if(webList == null || webList.size() < 2) {
				errorMsg =  errorMsg + "Failed to run " + cmd + " AL is " + webList;
				return null;
			}
			
			ArrayList prcTableTL = null;
			prcTableTL = (ArrayList)webList.get(0);
			
			if (isDebugOn) {
				System.out.println("[AzrWebsiteTest]webList-->"  + prcTableTL);
			}
			
			if(prcTableTL == null || prcTableTL.size() == 0) {
				errorMsg =  errorMsg + "Failed to run " + cmd + " Output is " +
				             prcTableTL;
				return null;
			}
			
			ArrayList rowTknList = null;
			int z = prcTableTL.size();
			int z3 = 0;
			double perfMetricValue = 0.0;
			
			for(z3 = 0; z3 < z; z3++) {
				String trTagTxt = (String)prcTableTL.get(z3);
				
				if(trTagTxt == null) continue;
				trTagTxt = trTagTxt.trim();
				
				if(trTagTxt.length() == 0) continue;
				
				// each line: name*id*value
				rowTknList = myTokenizer(trTagTxt,"*");
				
				// Lines with fewer than three "*"-separated tokens are skipped, so blank or
				// free-text output lines do not affect the result.
				if( (rowTknList == null) || (rowTknList.size() < 3)) {
					continue;
				}
				
				perfMetricValue = 0.0;
				try {
					double id = EgLangInfo.getDoubleValue(rowTknList.get(1).toString());
					double value = EgLangInfo.getDoubleValue(rowTknList.get(2).toString());
					
					// Values below -1 are dropped, while -1 itself is kept. For example, "x*3*-1"
					// sets url_metric3 to -1.0, but "x*3*-2" leaves it at 0.0. An id outside 0 to
					// 9, or one that is not a whole number, matches no branch.
					if(id < -1.0 || value  < -1.0) {
						continue;
					}
					
					if (id == 0) {
						url_metric0 = value;
					} else if (id == 1) {
						url_metric1 = value;
					} else if (id == 2) {
						url_metric2 = value;
					} else if (id == 3) {
						url_metric3 = value;
					} else if (id == 4) {
						url_metric4 = value;
					} else if (id == 5) {
						url_metric5 = value;
					} else if (id == 6) {
						url_metric6 = value;
					} else if (id == 7) {
						url_metric7 = value;
					} else if (id == 8) {
						url_metric8 = value;
					} else if (id == 9) {
						url_metric9 = value;
					}
					
				} catch (Exception ex) {
					// A line whose id or value fails to parse is skipped, and the lines after it
					// are still read.
					continue;
				}
				
				
			}
			
			// String concatenation formats each double in Java's default form, so a missing id
			// appears as "0.0" and computeMeasures reads it back as zero.
			urlDetails = url_metric0 + "~!~" + url_metric1 + "~!~" + url_metric2 + "~!~" + url_metric3 +
			"~!~" + url_metric4 + "~!~" + url_metric5 + "~!~" + url_metric6 + "~!~" + url_metric7 +
			"~!~" + url_metric8 + "~!~" + url_metric9;
	  		
		}catch(Exception  me) {
			String errCause2   = EgInstallInfo.getStackTraceAsString(me);
			System.err.println("[CtxXcXAEuemTest_DD] error message ->"+errCause2);
		}
		
		if (isDebugOn) {
			System.out.println("[AzrWebsiteTest]url_details-->" + urlDetails);
		}
		
		return urlDetails;
	}
	
	/**
	 * Returns false on the first whitespace, ISO control character or one of the listed shell
	 * characters, and true otherwise, including for an empty string.
	 */
	private static boolean isPlainCommandArgument(String value) {
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isWhitespace(c) || Character.isISOControl(c) || "&|<>^\"%".indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Reads properties.name, properties.webSpace and sku.tier from a plan reply that has a
	 * top-level "id". It always returns exactly three strings in that order, with "" for any that
	 * are absent or when parsing fails.
	 */
	private ArrayList parseJsonOut4(String jsonOutput) {
		ArrayList aList = new ArrayList();
		String planName = "";
		String planWeb  = "";
		String planTier = "";
		
		try {
			JsonObject jobj          = getParsedJsonObject(jsonOutput);
			if (jobj != null && jobj.has("id")) {
				JsonObject jobjSur = null;
				
				if (jobj != null && jobj.has("properties")) {
					jobjSur = jobj.get("properties").getAsJsonObject();
					if (jobjSur.has("name")) {
						planName = replace(jobjSur.get("name").toString(),"\"","");
					}
					if (jobjSur.has("webSpace")) {
						planWeb = replace(jobjSur.get("webSpace").toString(),"\"","");
					}
				}
				
				if (jobj != null && jobj.has("sku")) {
					jobjSur = jobj.get("sku").getAsJsonObject();
					if (jobjSur.has("tier")) {
						planTier = replace(jobjSur.get("tier").toString(),"\"","");
					}
				}
			}
		} catch (Exception e) {
			System.out.println("[AzrWebsiteTest] parseJsonOut1(-) Exception occured " + e);
			String trace = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,trace);
		}
		
		aList.add(planName);
		aList.add(planWeb);
		aList.add(planTier);
		
		if(isDebugOn) {
    		System.out.println("[AzrWebsiteTest] parseJsonOut1 list--->" + aList);
    	}
		
		return aList;
	}

	/**
	 * Runs a single measurement cycle with the command-line arguments and an empty previous-load
	 * table. Its results go only to addNewMeasure and to the debug output.
	 */
	public static void main(String argv[]) {		
		AzrWebsiteTest t = new AzrWebsiteTest(argv);

		Hashtable h = new Hashtable();

		t.computeMeasures(h);
	}
}
