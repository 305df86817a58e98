/*
 * Runs a per-site .NET web-transaction test. The constructor turns test parameters into a Settings
 * object and an '@'-joined config string. The first computeMeasures call starts one server socket
 * per agent, checks that the sites exist (through IIS appcmd, or through DTMAzureHelper when all
 * Azure credentials are given) and broadcasts the config. Later calls push changed per-URL
 * thresholds, read each site's RequestsMeasures from Repository and report one measure list per
 * URL, plus a Summary merged from the per-site summary rows. All instances share static state:
 * testinstances, syncString and the DTMProfilerHelper flags. The last stopTest tears down the
 * shared socket and singletons.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class DOTNETMonitorTest extends GenericTest
{
	private boolean isAgentless = false;
	/**
	 * Holds AZURE_BTM when tenant id, client id and password are all non-empty, otherwise BTM. It
	 * is passed to every ServerSocketCreator and Repository call, so it selects which profiler's
	 * data and settings this test reads and writes.
	 */
	private String profilerType = "";
	private Measures measureObj = null;

	/**
	 * Comma-separated site names. The appcmd check overwrites this with the names as IIS lists
	 * them, and the Azure path may replace it with the actual web app name, so it can change after
	 * construction.
	 */
	private String sSiteName = "";
	/**
	 * Stays true until a computeMeasures call finds the sites and broadcasts the config. While it
	 * is true, every call retries registration instead of collecting data.
	 */
	public boolean isFirstTimePerTest = true;
	/**
	 * Settings joined with '@' in a fixed order. The first computeMeasures call embeds it in the
	 * add message, so reordering fields changes that message.
	 */
	private String sConfig = "";
	/**
	 * Static lock shared by every instance. The new String is a distinct object from the interned
	 * literal, so nothing else locking on that literal contends with it.
	 */
	static private String syncString = new String("gandhi");
	private boolean isSiteAvailable = false;
	public static boolean firstTimePerAgent = true; 
	/**
	 * The sentinel "none" is compared in getSiteAvailabilityUsingAppCmd and means no sites are
	 * excluded.
	 */
	private String excludedWebsites = "none";
	private String customName = "none";
	private String slow_url_threshold = "";
	private String stalled_url_threshold = "";
	public Settings settingsObj;
	/**
	 * One measure list per site descriptor ending in ":Summary", collected during a period.
	 * calculateTotalSummary merges these lists, and freeTest replaces the list with an empty one.
	 */
	private ArrayList totalSummaryList = new ArrayList();
	/**
	 * Number of live instances: the constructor increments it and stopTest decrements it. The
	 * shared socket and helper singletons are removed only when it returns to zero.
	 */
	private static int testinstances = 0;
	/**
	 * Maps site name to (descriptor to "slow*&*stalled") for the non-default thresholds last sent.
	 * checkThreshold diffs against it, and getThreshold reads from it.
	 */
	private Hashtable prevThresholdHash = new Hashtable();
	private String tenantId = "";
	private String clientId = "";
	private String clientPwd = "";
	
	public DOTNETMonitorTest(String args[]) 
	{
		super(args);
		isNewDynamicInfoTest = true;

		setMeasureCount(measureCount);
		
		isAgentless = meAgentless;		
		testinstances++;
		
		// A blank, "none" or "null" value (in any case) counts as not given, here and for the
		// other optional parameters below.
		String sTenantId = getValueForParam("tenant_id");
		if (sTenantId == null || sTenantId.trim().length() == 0 || sTenantId.trim().equalsIgnoreCase("none") ||
				sTenantId.trim().equalsIgnoreCase("null"))
		{
			tenantId = "";
		}
		else
		{
			tenantId = sTenantId.trim();
		}		
		
		String sclientId = getValueForParam("client_id");
		if (sclientId == null || sclientId.trim().length() == 0 || sclientId.trim().equalsIgnoreCase("none") ||
				sclientId.trim().equalsIgnoreCase("null"))
		{
			clientId = "";
		}
		else
		{
			clientId = sclientId.trim();
		}
		
		// client_password is used as given after trimming. Only when it is absent does the
		// client_pwd value get used, and that value goes through EgCrypt.decrypt first.
		String sClientPwd = getValueForParam("client_password");
		if (sClientPwd == null || sClientPwd.trim().length() == 0 || sClientPwd.trim().equalsIgnoreCase("none") ||
				sClientPwd.trim().equalsIgnoreCase("null"))
		{
			sClientPwd = getValueForParam("client_pwd");
			if (sClientPwd == null || sClientPwd.trim().length() == 0 || sClientPwd.trim().equalsIgnoreCase("none") ||
					sClientPwd.trim().equalsIgnoreCase("null"))
			{			
				clientPwd = "";
			}
			else
			{
				clientPwd = EgCrypt.decrypt(sClientPwd.trim());
			}
		}
		else
		{
			clientPwd = sClientPwd.trim();
		}		
		
		// Azure mode needs all three credentials. If any one is missing, the test falls back to
		// BTM and the appcmd site lookup.
		if (tenantId != null && tenantId.trim().length() > 0 && clientId != null && clientId.trim().length() > 0
				&& clientPwd != null && clientPwd.trim().length() > 0)
		{
			profilerType = "AZURE_BTM";
			needAgentlessDD = true;
		}
		else
		{
			profilerType = "BTM";
			needAgentlessDD = false;
		}
		
		settingsObj = new Settings();
		String trackHealthyUrl = "";
		String urlSegments = "";
		String MaxHealthyUrlsPerTestPeriod = "";
		String MaxSlowUrlsPerTestPeriod = "";
		String MaxStalledUrlsPerTestPeriod = "";
		String MaxErrorUrlsPerTestPeriod = "";
		String filteredUrls = "";
		String methodExecCutOff = "";
		String sqlExecCutOff = "";
		String maxGroupedUrlPerMeasure ="";
		String maxSqlQueryPerTransaction = "";
		String showCookies = "";
		String showHeader = "";
		String sWebsiteName = "";
		String sCustomName = "";
		
		String sSqlMask = "";
		String sPublicIP = "";
		String sPrivateIP = "";
		String sURLMask = "";
		
		trackHealthyUrl = getValueForParam("Healthy_URL_Trace");

		urlSegments = getValueForParam("URL_Segments");

		MaxHealthyUrlsPerTestPeriod = getValueForParam("Max_Healthy_URLs_Per_Test_Period");

		MaxSlowUrlsPerTestPeriod = getValueForParam("Max_Slow_URLs_Per_Test_Period");

		MaxStalledUrlsPerTestPeriod = getValueForParam("Max_Stalled_URLs_Per_Test_Period");

		MaxErrorUrlsPerTestPeriod = getValueForParam("Max_Error_URLs_Per_Test_Period");

		slow_url_threshold = getValueForParam("Slow_URL_Threshold");

		stalled_url_threshold = getValueForParam("Stalled_URL_Threshold");

		filteredUrls = getValueForParam("Filtered_URL_Patterns");

		methodExecCutOff = getValueForParam("Method_Exec_CutOff");
		
		sqlExecCutOff = getValueForParam("SQL_Exec_CutOff");
		
		maxGroupedUrlPerMeasure = getValueForParam("Max_Grouped_Urls_Per_Measure_Period");
		
		maxSqlQueryPerTransaction = getValueForParam("Max_Sql_Queries_Per_Transaction");

		showCookies = getValueForParam("Show_cookies");

		showHeader = getValueForParam("Show_headers");

		sWebsiteName = getValueForParam("website_name");
		// sSiteName stays "" when no name is given. myTokenizer then returns an empty list, so the
		// later site loops do nothing.
		if(sWebsiteName != null && !sWebsiteName.trim().equalsIgnoreCase("none") 
				&& !sWebsiteName.trim().equalsIgnoreCase("null") && sWebsiteName.trim().length() > 0)
		{
			sSiteName = sWebsiteName;
		}

		String sExcludedSites = getValueForParam("exclude_websites");
		if(sExcludedSites != null && !sExcludedSites.trim().equalsIgnoreCase("none") 
				&& !sExcludedSites.trim().equalsIgnoreCase("null") && sExcludedSites.trim().length() > 0)
		{
			this.excludedWebsites = sExcludedSites.trim();
		}
		
		// getValidName rewrites the custom name into '+'-joined entries; Settings and the tail of
		// sConfig both receive this rewritten form.
		sCustomName = getValueForParam("custom_name_for_application");
		if(sCustomName != null && sCustomName.trim().length() > 0 && !sCustomName.trim().equalsIgnoreCase("none")
				&& !sCustomName.trim().equalsIgnoreCase("null"))
		{
			this.customName = getValidName(sCustomName.trim());
		}
		else
		{
			this.customName = "none";
		}
		settingsObj.setCustomName(this.customName);
		
		//sqlMask
		sSqlMask = getValueForParam("Mask_SQL");
		// A mask turns on only for "yes", "true" or "y" (any case, after trimming). Any other
		// value, or a missing parameter, leaves it off. The same rule applies to the three masks
		// below.
		boolean sqlMask = false;
		if(sSqlMask != null)
		{
			sSqlMask = sSqlMask.trim();
			if (sSqlMask.length() > 0 && (sSqlMask.equalsIgnoreCase("yes") || sSqlMask.equalsIgnoreCase("true") || sSqlMask.equalsIgnoreCase("y")))
			{
				sqlMask = true;
			}
		}
		settingsObj.setSqlMask(sqlMask);

		//publicIP
		sPublicIP = getValueForParam("Mask_Public_IP");
		boolean publicIP = false;
		if(sPublicIP != null)
		{
			sPublicIP = sPublicIP.trim();
			if (sPublicIP.length() > 0 && (sPublicIP.equalsIgnoreCase("yes") || sPublicIP.equalsIgnoreCase("true") || sPublicIP.equalsIgnoreCase("y")))
			{
				publicIP = true;
			}
		}
		settingsObj.setPublicIpMask(publicIP);
		
		//privateIP
		sPrivateIP = getValueForParam("Mask_Private_IP");
		boolean privateIP = false;
		if(sPrivateIP != null)
		{
			sPrivateIP = sPrivateIP.trim();
			if (sPrivateIP.length() > 0 && (sPrivateIP.equalsIgnoreCase("yes") || sPrivateIP.equalsIgnoreCase("true") || sPrivateIP.equalsIgnoreCase("y")))
			{
				privateIP = true;
			}
		}
		settingsObj.setPrivateIpMask(privateIP);
		
		//urlMask
		sURLMask = getValueForParam("Mask_URL_Params");
		boolean urlMask = false;
		if(sURLMask != null)
		{
			sURLMask = sURLMask.trim();
			if (sURLMask.length() > 0 && (sURLMask.equalsIgnoreCase("yes") || sURLMask.equalsIgnoreCase("true") || sURLMask.equalsIgnoreCase("y")))
			{
				urlMask = true;
			}
		}
		settingsObj.setUrlMask(urlMask);
		
		// An exception anywhere in this block stops the remaining settings from being applied and
		// leaves sConfig as the empty string.
		try
		{
			if (trackHealthyUrl.equalsIgnoreCase("y") || trackHealthyUrl.equalsIgnoreCase("yes") || trackHealthyUrl.equalsIgnoreCase("true"))
			{
				settingsObj.setHealthyUrlTrace(1);
			}
			else
			{
				settingsObj.setHealthyUrlTrace(0);
			}

			// A negative result from getIntegerValue selects the default, so here a URL segment
			// count of 3 is used. The lines below use their own defaults: 10 URLs per category,
			// 4000 and 60000 for the slow and stalled thresholds, 250 and 10 for the cut-offs, 50
			// grouped URLs and 100 SQL queries.
			int intVal = DTMHelperBase.getIntegerValue(urlSegments);
			if (intVal < 0) intVal = 3;
			settingsObj.setUrlSegments(intVal);

			intVal = DTMHelperBase.getIntegerValue(MaxHealthyUrlsPerTestPeriod);
			if (intVal < 0) intVal = 10;
			settingsObj.setMaxHealthyUrlPerTestPeriod(intVal);

			intVal = DTMHelperBase.getIntegerValue(MaxSlowUrlsPerTestPeriod);
			if (intVal < 0) intVal = 10;
			settingsObj.setMaxSlowUrlPerTestPeriod(intVal);

			intVal = DTMHelperBase.getIntegerValue(MaxErrorUrlsPerTestPeriod);
			if (intVal < 0) intVal = 10;
			settingsObj.setMaxErrorUrlPerTestPeriod(intVal);
			
			intVal = DTMHelperBase.getIntegerValue(MaxStalledUrlsPerTestPeriod);
			if (intVal < 0) intVal = 10;
			settingsObj.setMaxSatalledUrlPerTestPeriod(intVal);
			
			intVal = DTMHelperBase.getIntegerValue(slow_url_threshold);
			if (intVal < 0) intVal = 4000;
			settingsObj.setSlowUrlThreshold(intVal);

			intVal = DTMHelperBase.getIntegerValue(stalled_url_threshold);
			if (intVal < 0) intVal = 60000;
			settingsObj.setStalledUrlThreshold(intVal);

			if (filteredUrls == null) 
				filteredUrls = "";
			settingsObj.setFilteredUrlPatterns(filteredUrls);

			intVal = DTMHelperBase.getIntegerValue(methodExecCutOff);
			if (intVal < 0) intVal = 250;
			settingsObj.setMethodExecCutOff(intVal);
			
			intVal = DTMHelperBase.getIntegerValue(sqlExecCutOff);
			if (intVal < 0) intVal = 10;
			settingsObj.setSqlExecCutOff(intVal);
			
			intVal = DTMHelperBase.getIntegerValue(maxGroupedUrlPerMeasure);
			if (intVal < 0) intVal = 50;
			settingsObj.setMaxGroupedUrlPerMeasure(intVal);
			
			intVal = DTMHelperBase.getIntegerValue(maxSqlQueryPerTransaction);
			if (intVal < 0) intVal = 100;
			settingsObj.setMaxSqlQueryPerTransaction(intVal);

			// Only "yes" or "true" turn this on; unlike the mask flags, "y" is not accepted. The
			// value is stored as the string "true" or "false".
			if (showCookies != null && showCookies.trim().length() > 0 && (showCookies.trim().equalsIgnoreCase("yes")
					|| showCookies.trim().equalsIgnoreCase("true"))) 
			{
				showCookies = "true";
			}
			else
			{
				showCookies = "false";
			}
			settingsObj.setShowCookies(showCookies);

			if (showHeader != null && showHeader.trim().length() > 0 && (showHeader.trim().equalsIgnoreCase("yes") 
					|| showHeader.trim().equalsIgnoreCase("true"))) 
			{
				showHeader = "true";
			}
			else
			{
				showHeader = "false";
			}
			settingsObj.setShowHeader(showHeader);
			
			// The grouped-URL limit and the mask flags are not part of this string. With all
			// defaults and no filters, it begins "3@10@10@10@4000@60000@@".
			sConfig = settingsObj.getUrlSegments() + "@" + settingsObj.getMaxHealthyUrlsPerTestPeriod() + "@" +
			settingsObj.getMaxSlowUrlsPerTestPeriod() + "@" +
			settingsObj.getMaxErrorUrlsPerTestPeriod() + "@" + 
			settingsObj.getSlowUrlThreshold() + "@" + settingsObj.getStalledUrlThreshold() + "@" + 
			settingsObj.getFilteredUrlPatterns() + "@" + settingsObj.getHealthyUrlTrace() + "@" +
			settingsObj.getMaxSatalledUrlPerTestPeriod() + "@" + settingsObj.getMethodExecCutOff() + "@" +
			settingsObj.getSqlExecCutOff() + "@" + settingsObj.getMaxSqlQueryPerTransaction() + "@" + 
			settingsObj.getShowCookies() + "@" + settingsObj.getShowHeader() + "@" + customName;
		}
		catch(NumberFormatException ne)
		{
			String trace = EgInstallInfo.getStackTraceAsString(ne);
			logToErrorFile("Error", entity, trace);			
			logToErrorFile("INFO", entity, "Setting default value for it !");
		}
		catch(Exception e)
		{
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity + " : constructor()", trace);
		}
	}

	/**
	 * Resets per-period state. The measureObj field is cleared only after registration has
	 * happened, and the summary rows are always replaced.
	 */
	public void freeTest()
	{
		try
		{
			if (DTMProfilerHelper.debugFlag >= 2)
				System.out.println("DOTNETMonitorTest: freeTest method getting called for siteName: "+sSiteName);

			if (!isFirstTimePerTest)
			{
				if (measureObj != null)
				{
					System.out.println("DOTNETMonitorTest: clearAll() is called from test class for "+sSiteName);
					measureObj.clearAll();
				}
				measureObj = null;
			}		

			// A fresh list means the next period's Summary merges only the rows gathered in that
			// period.
			totalSummaryList =  new ArrayList();
		}
		catch(Exception e)
		{
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity + " : freeTest()", trace);
		}		
	}

	public void stopTest() 
	{
		try
		{	
			// The key tenantId#@#clientId must match the one used in computeMeasures, or the
			// registration added there would not be removed.
			if (profilerType.equalsIgnoreCase("AZURE_BTM"))
			{
				String azureKey = tenantId + "#@#" + clientId;
				DTMAzureHelper.getInstance().removeData(reportingName, entity, azureKey);
			}
			
			// Emptying the baseline makes a restarted test treat every non-default threshold as
			// new and send it again.
			prevThresholdHash =  new Hashtable();

			if (DTMProfilerHelper.debugFlag >= 2) System.out.println("DOTNETMonitorTest: stopTest called siteName: "+sSiteName);

			ArrayList siteList = myTokenizer(sSiteName, ",");
			if (siteList != null && siteList.size() > 0)
			{
				int sz = siteList.size();
				for (int k = 0; k < sz; k++)
				{
					String siteName = (String)siteList.get(k);
					// Empty entries, for example from "a,,b", are skipped. Each name is trimmed
					// before its settings are dropped and its Repository entry is reinitialized.
					if (siteName == null || siteName.trim().length() == 0)
					{
						continue;
					}
					siteName = siteName.trim();
					ServerSocketCreator.getInstance().removeSettings(siteName, profilerType);
					Repository.getInstance().initializeEntry(siteName, profilerType);
				}
			}

			measureObj = null;

			testinstances--;

			if (DTMProfilerHelper.debugFlag >= 2) System.out.println("DOTNETMonitorTest: stop test called no of test instances remaining: "+testinstances);

			// The shared teardown runs only for the last instance, and only when DTMProfilerHelper
			// reports that CLR config is not enabled.
			if (testinstances == 0)
			{
				DTMProfilerHelper.getInstance();
				if (!DTMProfilerHelper.isClrConfigEnabled())
				{
					if (DTMProfilerHelper.debugFlag >= 2) System.out.println("DOTNETMonitorTest: server socket closing: "+testinstances);

					//close the server socket.
					synchronized(syncString)
					{
						// Closing the socket and removing the singletons happen under the shared
						// lock, so they cannot interleave with socket creation in computeMeasures.
						// Resetting profilerFirstTimePerAgent makes the next test recreate the
						// socket.
						ServerSocketCreator.getInstance().closeServerSocket(false);
						ServerSocketCreator.removeInstance();
						DTMProfilerHelper.removeInstance();
						DTMAzureHelper.removeInstance();
						
						firstTimePerAgent = true;
						DTMProfilerHelper.profilerFirstTimePerAgent = true;
						DTMProfilerHelper.isDotNetBTMEnabled = false;
					}
				}
			}
		}
		catch(Exception e)
		{
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, trace);
		}
	}

	/**
	 * On the first successful call it registers the sites and sends the config. On later calls it
	 * sends threshold changes, reports each URL's measures and then a Summary. The results
	 * argument is not read here; checkThreshold uses the inherited results table instead.
	 */
	public void computeMeasures(Hashtable results)
	{
		/* Called for every measurement period. */
		String siteName;

		try
		{
			// The flag is checked again inside the lock, so only one instance creates the socket.
			// Because the flag is cleared only on success, a failed creation is retried on the
			// next call by any instance.
			if (DTMProfilerHelper.profilerFirstTimePerAgent)
			{
				synchronized(syncString)
				{
					if (DTMProfilerHelper.profilerFirstTimePerAgent)
					{
						System.out.println("["+entity+"] starting server socket");
						boolean isSuccess = ServerSocketCreator.getInstance().createServerSocket();
						System.out.println("["+entity+"]isSuccess ="+isSuccess);
						if (isSuccess)
						{
							DTMProfilerHelper.profilerFirstTimePerAgent = false;
						}
					}
				}
			}

			if (DTMProfilerHelper.debugFlag == 1) System.out.println("DOTNETMonitorTest: isFirstTimePerTest = "+isFirstTimePerTest);

			if (isFirstTimePerTest)
			{
				System.out.println("["+entity+"] profilerType -"+profilerType);
				synchronized(syncString)
				{
					DTMProfilerHelper.isDotNetBTMEnabled = true;
				}

				// The Azure key has the form tenantId#@#clientId. When the site is found,
				// sSiteName may be replaced by the name DTMAzureHelper reports, and that name is
				// the one later broadcast and looked up in Repository.
				if (profilerType.equalsIgnoreCase("AZURE_BTM"))
				{
					String azureKey = tenantId + "#@#" + clientId;
					DTMAzureHelper.getInstance().addToSetting(reportingName, entity, azureKey);
					
					isSiteAvailable = getAzureSiteAvailability(tenantId, clientId, clientPwd, sSiteName);
					if(isSiteAvailable)
					{
						String actualName = DTMAzureHelper.getInstance().getActualWebAppName(tenantId, clientId, sSiteName);
						if (actualName != null && actualName.trim().length() > 0)
						{
							sSiteName = actualName.trim();
						}
					}
				}
				else
				{
					isSiteAvailable=getSiteAvailabilityUsingAppCmd(sSiteName, excludedWebsites);
				}
				if(isSiteAvailable)
				{
					if(settingsObj != null)
					{
						ServerSocketCreator.getInstance().setSettingsInformation(sSiteName, settingsObj, profilerType);
					}
					// For a site "Shop", the message is "-&eGAdd&-Shop@" followed by sConfig and
					// then "@END_BLOCK@".
					String sMsg = "-&eGAdd&-"+sSiteName+ "@" + sConfig + "@" + "END_BLOCK"+"@";
					System.out.println("Broadcasting from test class: "+sMsg);
					ServerSocketCreator.getInstance().broadcast(sMsg, profilerType);				
				}
				else
				{
					System.out.println("["+entity+"] Could not find the "+targetHost+":"+portNo+" in the IIS server for SiteName - "+sSiteName);
					// The method returns before clearing isFirstTimePerTest, so the next period
					// tries the availability check again and no measures are reported until it
					// succeeds.
					return;
				}
				
				isFirstTimePerTest = false;
			}
			else
			{
				if (DTMProfilerHelper.debugFlag >= 2) System.out.println("DOTNETMonitorTest: Timed at: "+getTime()+".... compute measurement called for testinstance monitoring site name: "+sSiteName);
				// Thresholds are sent before the data is read, so changes made since the last
				// period reach the profiler in this period.
				checkThreshold();
				int maxGroupedurl = this.settingsObj.getMaxGroupedUrlPerMeasure();
				if(DTMProfilerHelper.debugFlag >= 2)System.out.println("DOTNETMonitorTest: maxGroupedUrl = "+maxGroupedurl);
				
				RequestsMeasures reqMObj;

				// This local variable hides the field of the same name, so collecting data here
				// never changes what getMeasures returns.
				Measures measureObj = null;
				int size;

				ArrayList dotNetSitenames = myTokenizer(sSiteName, ",");
				size = dotNetSitenames.size();
				
				for (int count = 0; count < size; count++)
				{
					siteName = (String)dotNetSitenames.get(count);
					if (siteName == null || siteName.trim().length() == 0)
					{
						continue;
					}

					measureObj = Repository.getInstance().getValue(siteName, 0, profilerType);
					if (measureObj == null)
					{
						if (DTMProfilerHelper.debugFlag >= 2) System.out.println("DOTNETMonitorTest: No data found....");
					}
					else
					{
						Hashtable urlDetails = null;
						if (DTMProfilerHelper.debugFlag >= 2) System.out.println("DOTNETMonitorTest: ready to collect data.........");
						urlDetails = measureObj.getMeasurements();
						if (urlDetails == null || urlDetails.size() == 0)
						{
							System.out.println("DOTNETMonitorTest: No data found ");
							continue;
						}
						else
						{
							// When a site has more URLs than the limit, only the limit's worth
							// with the highest average request time are reported. For example, 80
							// URLs with the default limit of 50 leaves 50.
							if(urlDetails.size() > maxGroupedurl)
							{
								urlDetails = sortGroupedUrl(urlDetails, maxGroupedurl);
							}
							if(DTMProfilerHelper.debugFlag >= 2)System.out.println("DOTNETMonitorTest:The size of urlDetails: "+urlDetails.size());
							Set keys = urlDetails.keySet();
							Iterator it = keys.iterator();
							String temp1;

							while(it.hasNext())
							{
								temp1 = (String)it.next();

								if (DTMProfilerHelper.debugFlag >= 2)
								{
									System.out.println("DOTNETMonitorTest: urls :" + temp1);
									System.out.println("'''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''");
								}

								if (temp1 == null)
								{
									continue;
								}

								reqMObj = (RequestsMeasures)urlDetails.get(temp1);
								if(reqMObj==null)
								{
									continue;
								}

								// The descriptor has the form site:url. checkThreshold later
								// splits threshold keys at the first ':' to recover the site and
								// the URL.
								calculateMeasures(siteName + ":" + temp1, reqMObj);
							}//while loop complete.
						}
					}
				}//for all dotNetSitenames.

				// If no site produced a ":Summary" row, a Summary of zeros is still reported, so
				// the descriptor appears in every period.
				if (this.totalSummaryList != null && this.totalSummaryList.size() != 0)
				{
					calculateTotalSummary();
				}
				else
				{
					sentEmptySummary();
				}
			}
		}
		catch(Exception e)
		{
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, trace);
		}
	}

  /*
   * Adds up the per-site summary measures collected in this period and
   * reports them under the "Summary" descriptor.
   */
  private void calculateTotalSummary()
  {
  	try
  	{
	  	// Starts from a shallow copy of the first non-empty row. Later set calls replace elements
	  	// in the copy, so the rows in totalSummaryList are left unchanged.
	  	ArrayList summaryMeasureList = new ArrayList();
	  	
	  	int listSize = totalSummaryList.size();
  		for (int i = 0; i < listSize; i++)
  		{
  			ArrayList list = (ArrayList)totalSummaryList.get(i);
  			if (list == null || list.size() == 0) continue;
  			  			
  			if (summaryMeasureList.size() == 0)
  			{
						summaryMeasureList = (ArrayList)list.clone();  				
  			}
  			else
  			{
	  			// average times are weighted by their counts, which sit just before them
	  			for (int m = 1; m < 18; m += 2)
	  			{
	  				double cnt2 = DTMHelperBase.getDoubleValue((Double)summaryMeasureList.get(m-1));
	  				double cnt3 = DTMHelperBase.getDoubleValue((Double)list.get(m-1));
	  				double avg2 = DTMHelperBase.getDoubleValue((Double)summaryMeasureList.get(m));
	  				double avg3 = DTMHelperBase.getDoubleValue((Double)list.get(m));
	  				summaryMeasureList.set(m, new Double(getAvgValue(cnt2 + cnt3, avg2*cnt2 + avg3*cnt3)));
	  			}
	  			for (int m = 0; m < measureCount; m++)
	  			{
	  				if (m < 18 && m % 2 == 1) continue;
	  				double totobj2 = DTMHelperBase.getDoubleValue((Double)summaryMeasureList.get(m));
	  				double totobj3 = DTMHelperBase.getDoubleValue((Double)list.get(m));
						double total = 0.0;
						if (totobj2 < 0) total = totobj3;
						// Negative entries from a row are not added. So the -5 values at positions
						// 23 to 25 never change the -5 values copied from the first row.
						if (totobj3 < 0) continue;
						summaryMeasureList.set(m, new Double(totobj2 + totobj3));
	  			}
  			}
  		}
  		// average the percentage measures over the sites
  		for (int m = 19; m <= 22; m++)
	  	{
	  		double totobj2 = DTMHelperBase.getDoubleValue((Double)summaryMeasureList.get(m));
	  		double part = -5;
	  		if (listSize > 0 && totobj2 > 0) part = totobj2/listSize;
	  		
	  		summaryMeasureList.set(m, new Double(part));
	  	}
  		// per-minute rates
			double totalRequests = DTMHelperBase.getDoubleValue((Double)summaryMeasureList.get(0));
	    double errRequests = DTMHelperBase.getDoubleValue((Double)summaryMeasureList.get(4));
	    double entryPointTotalRequests = DTMHelperBase.getDoubleValue((Double)summaryMeasureList.get(10));
	    double entryPointErrRequests = DTMHelperBase.getDoubleValue((Double)summaryMeasureList.get(14));
	    
	    // When there are no requests, the total and error rates stay -5 while the entry-point
	    // rates stay 0. The set calls at positions 26 to 30 need the 31-entry layout built when
	    // measureCount exceeds 28; otherwise set throws, the trace is printed and no Summary is
	    // reported.
	    double totalReqTrByminute = -5.0;
	    double errReqTrByminute = -5.0; 
	    double entryTotalReqTrByminute = 0.0;
	    double entryErrReqTrByminute = 0.0;
	    // timeSinceLastTest is in seconds, so 300 s gives 5 minutes, and 120 requests give a rate
	    // of 24 per minute.
	    double minute = timeSinceLastTest/60.0;
	    if (totalRequests > 0 && minute > 0)
	    {
				String sTotalReq = round(totalRequests/minute,0);
				String sErrReq = round(errRequests/minute,0);
				String sEntryTotalReq = round(entryPointTotalRequests/minute,0);
				String sEntryErrReq = round(entryPointErrRequests/minute,0);

				totalReqTrByminute = DTMProfilerHelper.getDoubleValueOfString(sTotalReq);
				errReqTrByminute = DTMProfilerHelper.getDoubleValueOfString(sErrReq);
				entryTotalReqTrByminute = DTMProfilerHelper.getDoubleValueOfString(sEntryTotalReq);
				entryErrReqTrByminute = DTMProfilerHelper.getDoubleValueOfString(sEntryErrReq);
	    }
	    
      // Positions 26, 27, 29 and 30 are overwritten with the summed-then-recomputed rates. Adding
      // up the sites' own per-minute values would not match these.
      summaryMeasureList.set(26, new Double(totalReqTrByminute));
	    summaryMeasureList.set(27, new Double(errReqTrByminute));
	    summaryMeasureList.set(29, new Double(entryTotalReqTrByminute));
      summaryMeasureList.set(30, new Double(entryErrReqTrByminute));
      
	    addNewMeasure("Summary",summaryMeasureList);
  	} catch (Exception e) { e.printStackTrace(); }
  }
  
  private void calculateMeasures(String descriptor, RequestsMeasures measureObj)
  {
  	try
  	{
			// Builds one row of measures for a descriptor. A row whose descriptor ends in
			// ":Summary" is also kept for calculateTotalSummary.
			double requestCount = 0, reqTime = 0, aveRespTime = 0;
			double slowCount = 0, slowReqTime = 0, aveSlowRespTime = 0;
			double errCount = 0, errReqTime = 0, aveErrRespTime = 0;
			double sqlCount = 0, sqlTime = 0, aveSqlTime = 0;
			double entryPointTotalRequestCount = 0, entryPointTotalreqTime = 0, entryPointtotalAveReqTime = 0;
			double entryPointHealthyRequestCount = 0;
			double entryPointSlowRequestCount = 0, entryPointSlowReqTime = 0, entryPointSlowAveReqTime = 0;
			double entryPointErrorRequestCount = 0, entryPointErrorReqTime=0, entryPointErrorAveReqTime = 0;
			
			double healthyCount = 0, stalledCount = 0, stalledReqTime = 0, aveStalledRespTime = 0;
			double entryPointStalledRequestCount = 0, entryPointStalledReqTime = 0, entryPointStalledAveReqTime = 0;
			double totalReqTrByminute = 0,errReqTrByminute=0;
			double entryTotalReqTrByminute=0,entryErrReqTrByminute=0;
	
			double healthperc = 0, slowperc = 0, errperc = 0,stalledPerc=0;
			//***************total request counter, request time in ms,verage total request time.
			requestCount = measureObj.getTotalRequestCount();
			reqTime = measureObj.getTotalRequestTime();
			// Each average is a time divided by a count through getAvgValue, so a category with no
			// requests reports 0 instead of dividing by zero.
			aveRespTime = getAvgValue(requestCount, reqTime);

			healthyCount = measureObj.getHealthyRequestCount();
						
			slowCount = measureObj.getSlowRequestCount();
			slowReqTime = measureObj.getSlowRequestTime();
			aveSlowRespTime = getAvgValue(slowCount,slowReqTime);

			stalledCount = measureObj.getStalledRequestCount();
			stalledReqTime = measureObj.getStalledRequestTime();
			aveStalledRespTime = getAvgValue(stalledCount, stalledReqTime);
			
			errCount = measureObj.getErrorRequestCount();
			errReqTime = measureObj.getErrorRequestTime();
			aveErrRespTime = getAvgValue(errCount, errReqTime);
			
			sqlCount = measureObj.getTotalSQLcount();
			sqlTime = measureObj.getsqlStatementTime();
			aveSqlTime = getAvgValue(sqlCount, sqlTime);

			entryPointTotalRequestCount = measureObj.getEntryPointTotalRequestCount();
			entryPointTotalreqTime = measureObj.getEntryPointTotalRequestTime();
			entryPointtotalAveReqTime = getAvgValue(entryPointTotalRequestCount,entryPointTotalreqTime);
			
			entryPointHealthyRequestCount = measureObj.getEntryPointHealthyRequestCount();
			
			entryPointSlowRequestCount = measureObj.getEntryPointSlowRequestCount();
			entryPointSlowReqTime = measureObj.getEntryPointSlowRequestTime();
			entryPointSlowAveReqTime = getAvgValue(entryPointSlowRequestCount, entryPointSlowReqTime);
			
			entryPointErrorRequestCount = measureObj.getEntryPointErrorRequestCount();
			entryPointErrorReqTime = measureObj.getEntryPointErrorRequestTime();
			entryPointErrorAveReqTime = getAvgValue(entryPointErrorRequestCount, entryPointErrorReqTime);

			entryPointStalledRequestCount = measureObj.getEntryPointStalledRequestCount();
			entryPointStalledReqTime = measureObj.getEntryPointStalledRequestTime();
			entryPointStalledAveReqTime = getAvgValue(entryPointStalledRequestCount, entryPointStalledReqTime);
			
		////****************health, slow, error,stalled Per........
			healthperc = healthyCount/requestCount*100;
			slowperc = slowCount/requestCount*100;
			errperc = errCount/requestCount*100;
			stalledPerc = stalledCount/requestCount*100;
			//*****************total request per minute..........
			totalReqTrByminute = -5.0;errReqTrByminute=-5.0;entryTotalReqTrByminute=0;entryErrReqTrByminute=0;

			// Per-minute rates are rounded to whole numbers. For example, 7 errors over 2 minutes
			// gives round(3.5, 0), which is then parsed back to a double.
			double minute = timeSinceLastTest/60.0;
			if (requestCount > 0 && minute > 0)
			{
			//*****************rounding upto zero position.......
				String sTotalReq = round(requestCount/minute,0);
				String sErrReq = round(errCount/minute,0);
				String sEntryTotalReq = round(entryPointTotalRequestCount/minute,0);
				String sEntryErrReq = round(entryPointErrorRequestCount/minute,0);

				//********************for aligning the double value format..............
				totalReqTrByminute = DTMProfilerHelper.getDoubleValueOfString(sTotalReq);
				errReqTrByminute = DTMProfilerHelper.getDoubleValueOfString(sErrReq);
				entryTotalReqTrByminute = DTMProfilerHelper.getDoubleValueOfString(sEntryTotalReq);
				entryErrReqTrByminute = DTMProfilerHelper.getDoubleValueOfString(sEntryErrReq);
			}
			// Positions: 0 to 17 are count and average pairs (total, slow, error, stalled, SQL,
			// then entry-point total, slow, error, stalled); 18 is the healthy count; 19 to 22 are
			// percentages. calculateTotalSummary depends on this exact order.
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(requestCount));
			measureList.add(new Double(aveRespTime));
			measureList.add(new Double(slowCount));
			measureList.add(new Double(aveSlowRespTime));
			measureList.add(new Double(errCount));
			measureList.add(new Double(aveErrRespTime));
			measureList.add(new Double(stalledCount));
			measureList.add(new Double(aveStalledRespTime));
			measureList.add(new Double(sqlCount));
			measureList.add(new Double(aveSqlTime));
			measureList.add(new Double(entryPointTotalRequestCount));
			measureList.add(new Double(entryPointtotalAveReqTime));
			measureList.add(new Double(entryPointSlowRequestCount));
			measureList.add(new Double(entryPointSlowAveReqTime));
			measureList.add(new Double(entryPointErrorRequestCount));
			measureList.add(new Double(entryPointErrorAveReqTime));
			measureList.add(new Double(entryPointStalledRequestCount));
			measureList.add(new Double(entryPointStalledAveReqTime));
			measureList.add(new Double(healthyCount));
			measureList.add(new Double(healthperc));
			measureList.add(new Double(slowperc));
			measureList.add(new Double(errperc));
			measureList.add(new Double(stalledPerc));
   		
   		// The list grows with measureCount: 23 entries by default; 28 with the -5 placeholders and
   		// two rates; 31 with the entry-point healthy count and entry-point rates.
   		if (this.measureCount > 23)
   		{
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				measureList.add(new Double(totalReqTrByminute));
				measureList.add(new Double(errReqTrByminute));
				if (this.measureCount > 28)
				{
					measureList.add(new Double(entryPointHealthyRequestCount));
					measureList.add(new Double(entryTotalReqTrByminute));
	   			measureList.add(new Double(entryErrReqTrByminute));
				}
   		}
   		
   	
   		if (descriptor.endsWith(":Summary"))
   		{
   			totalSummaryList.add(measureList);
   		}	   				
   			
   		if (DTMProfilerHelper.debugFlag >= 1) System.out.println("DOTNETMonitorTest: descriptor - "+descriptor+" ; measureList - " + measureList);
			addNewMeasure(descriptor, measureList);
  	}
  	catch (Exception e)
  	{
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, trace);
  	}
  }
  
  /*
   * Reports a Summary with zero values when no data was collected.
   */
  private void sentEmptySummary()
  {
		// Positions 23 to 25 get -5, matching the placeholders in a real row. Every other position
		// reports 0, and the length follows measureCount.
		ArrayList summaryMeasureList = new ArrayList();
		for (int i = 0; i < measureCount; i++)
		{
			if (i >= 23 && i <= 25)
			{
				summaryMeasureList.add(new Double(-5.0));
			}
			else
				summaryMeasureList.add(new Double(0.0));
				
		}
		if (DTMProfilerHelper.debugFlag >= 1) System.out.println("DOTNETMonitorTest: Summary ; summaryMeasureList - " + summaryMeasureList);
		addNewMeasure("Summary", summaryMeasureList);
  }
  /**
   * Works on a clone, so the caller's table is not modified. It returns a new table holding the
   * maxGroupedUrl URLs whose average request time ranks highest. It is only called when the table
   * holds more than maxGroupedUrl entries.
   */
  public Hashtable sortGroupedUrl(Hashtable HashtableObj, int maxGroupedUrl)
  {
  	/* Keeps the maxGroupedUrl URLs with the highest average request time. */

  	Hashtable reqHTObj=new Hashtable();
  	Hashtable sortedHTObj=(Hashtable)HashtableObj.clone();
  	RequestsMeasures tempreqobj=null;
  	if(sortedHTObj==null)
  	{
  		sortedHTObj = new Hashtable();
  	}
  	int sortedsize=sortedHTObj.size();
  	
  	String [] urlcollection=new String[sortedsize];
  	
  	double [] avgcollection=new double[sortedsize];
  	
  	Set keys = sortedHTObj.keySet();
  	Iterator iterator = keys.iterator();
  	String temp=null;
  	double total=0;
  	double avg=0;

  	int sl=0;
  	
  	// Builds two parallel arrays of URL and average request time. Entries whose value is null are
  	// left out of the arrays.
  	while(iterator.hasNext())
  	{
  		temp = (String)iterator.next();
  		tempreqobj = (RequestsMeasures)sortedHTObj.get(temp);
  		if(tempreqobj==null)
  		{
  			continue;
  		}
  		total= tempreqobj.getTotalRequestCount();
  		avg=getAvgValue(total, tempreqobj.getTotalRequestTime());
  		
  		urlcollection[sl] = temp;
			avgcollection[sl]=avg;
			sl++;

  	}
  	int chk;
      double sortingElement=0;
      String sortingcomponent;
      
      // Each element is compared with every earlier one and swapped when the earlier one is
      // smaller. For example, averages 100, 300, 200 become 300, 100, 200 after the second pass
      // and 300, 200, 100 after the third, with the URLs swapped alongside.
      for(sl=0; sl<urlcollection.length; sl++)
      {
      	chk=0;
      	sortingElement=avgcollection[sl];
      	while(chk < sl)
      	{
      		if(avgcollection[chk] < sortingElement)
      	    {
      	    	double swapValue = avgcollection[sl];
      	    	
      	    	avgcollection[sl] = avgcollection[chk];
      	    	avgcollection[chk] = swapValue;
      	    	
      	    	sortingcomponent = urlcollection[sl];
      	    	urlcollection[sl] = urlcollection[chk];
      	    	urlcollection[chk] = sortingcomponent;
      	    }
      		chk++;
      	}
      } // sorted by average time, highest first.

      for(int i=0; i<maxGroupedUrl; i++)
      {
      	tempreqobj = (RequestsMeasures)sortedHTObj.get(urlcollection[i]);
      	reqHTObj.put(urlcollection[i], tempreqobj);
      }
      return reqHTObj;
  }

  /**
   * Reads each descriptor's second threshold upper bounds from the inherited results table and
   * turns them into "slow*&*stalled" strings. It sends delete messages for descriptors that went
   * back to the configured values, and add messages only for values that differ from the previous
   * baseline.
   */
  private void checkThreshold()
  {
  	int slowThreshold, stalledThreshold;

  	Threshold[] objThresholds;
  	double[]ObjBound;

  	boolean isDefaultThreshold=true;

  	Enumeration keys;
  	String infoKey, tempkey;

  	String websiteStr;
  	String descriptorKey;
  	String eachSite;
  	String modifiedDes;
  	String boundStr;

  	String modifiedSettings="";

  	Hashtable modifiedThreshold = new Hashtable();

  	Hashtable thresDescriptor = null;
  	Hashtable modThresDescriptor =  null;
  	String thresTokenString = "";
  	Hashtable prevDes = null;
  	Object obj;

  	String defaultstring = "";
  	defaultstring = this.slow_url_threshold+ "*&*"+this.stalled_url_threshold;

  	try
  	{
  		// These are the raw parameter strings, not the defaulted values in settingsObj. A value
  		// that is not an integer throws here, and the catch at the end skips the whole check for
  		// this period.
  		int defaultMaxSlowThreshold = Integer.parseInt(this.slow_url_threshold);
  		int defaultMaxStalledThreshold = Integer.parseInt(this.stalled_url_threshold);

  		Hashtable modifiedWebsites = new Hashtable();

  		Hashtable currThresholdDesc = new Hashtable();
  		boolean[]boolVal=null;

  		keys = results.keys();
  		while (keys.hasMoreElements())
  		{
  			infoKey = "";
  			isDefaultThreshold = true;

  			tempkey = (String)keys.nextElement();
  			objThresholds = ((EgResultSet)results.get(tempkey)).thresholds;

  			if(objThresholds==null || objThresholds.length <= 0)
  			{
  				continue;
  			}

  			ObjBound = objThresholds[1].getUpperBound();
  			// start from the configured thresholds
  			slowThreshold = defaultMaxSlowThreshold;
  			stalledThreshold = defaultMaxStalledThreshold;
  			if(ObjBound!=null)
  			{
  				// A single negative bound disables both thresholds by setting each to -1.
  				if(ObjBound.length==1&&(ObjBound[0]<0))
  				{
						System.out.println("[DOTNETMonitorTest] key = "+tempkey+","+"Bound = "+ObjBound[0]);
						slowThreshold=-1;//-1(for disabled)
						stalledThreshold=-1;
  				}
  				else if(ObjBound.length<2)
  				{
  					// A single non-negative bound is ignored, so the configured thresholds stay in
  					// place.
  					System.out.println("[DOTNETMonitorTest] key = "+tempkey+" Threshold value is zero");
  				}
  				else
  				{
  					boolVal = new boolean[ObjBound.length];
						
						// Counts how many bounds are non-negative. A count of 0, or more than 3,
						// leaves the configured values in place.
						int count = 0;
						for(int i=0; i< ObjBound.length; i++)
						{
							if(ObjBound[i]>=0)
							{
								boolVal[i]= true;
								count++;
							}
						}

						// With one valid bound, that bound becomes the slow threshold and the
						// stalled threshold is disabled.
						if(count == 1)
						{
							for(int i=0; i<boolVal.length; i++)
							{
								if(boolVal[i])
								{
									slowThreshold = new Double(ObjBound[i]).intValue();
									stalledThreshold = -1;
									break;
								}
							}
						}
						else if(count == 2)
						{
							// With two valid bounds, the first is the stalled threshold and the
							// second is the slow one. For example, bounds 60000, -1, 4000 give
							// stalled 60000 and slow 4000.
							int indexCount=0;
							for(int i=0; i<boolVal.length; i++)
							{
								if(boolVal[i])
								{
									if(indexCount==0)
									{
										stalledThreshold = new Double(ObjBound[i]).intValue();
										indexCount=1;
									}
									else if(indexCount==1)
									{
										slowThreshold = new Double(ObjBound[i]).intValue();
										break;
									}
								}
							}
						}
						else if(count==3)
						{
							// With three valid bounds, the first is the stalled threshold and the
							// third is the slow one; the middle bound is not used.
							stalledThreshold = (new Double(ObjBound[0])).intValue();
							slowThreshold = (new Double(ObjBound[2])).intValue();
						}

						System.out.println("[DotNetMonitorTest] stalledThreshold-->"+stalledThreshold);
						System.out.println("[DotNetMonitorTest] slowThreshold-->"+slowThreshold);
  				}

  				// A descriptor counts as default only when both thresholds equal the configured
  				// values. A disabled pair of -1 values is therefore non-default.
  				if(slowThreshold != defaultMaxSlowThreshold || stalledThreshold != defaultMaxStalledThreshold)
  				{
  					isDefaultThreshold=false;
  				}

  				// With slow 3000 and stalled 50000, the string is "3000*&*50000".
  				boundStr = slowThreshold + "*&*"+stalledThreshold;

  				System.out.println("[DOTNETMonitorTest] upperBoundString = "+boundStr+" for key = "+tempkey);

  				infoKey = tempkey;
  				// Only the text after siteAndInfoSeparator is kept, and only when the separator is
  				// not the first character.
  				int drafLaunch = tempkey.indexOf(siteAndInfoSeparator);
  				if(drafLaunch > 0)
  				{
  				    infoKey = tempkey.substring(drafLaunch+1);	
  				} 	
  				
  				// Keys that begin with "++" or "+*" are not sent. A single leading '+' is stripped
  				// and the rest of the key is used.
  				if(infoKey.startsWith("++") || infoKey.startsWith("+*"))
  				{
  					continue;
  				}
  				
  				if (infoKey.startsWith("+"))
  				{
  					infoKey = infoKey.substring(1);
  				}

  				if(infoKey.equalsIgnoreCase("Summary"))
  				{
  					continue;
  				}
  				
  				// "Shop:/cart.aspx" splits into site "Shop" and descriptor "/cart.aspx". Keys
  				// without ':' are skipped.
  				int inde = infoKey.indexOf(":");
  				if (inde < 0)
  				{
  					continue;
  				}
  					
  				websiteStr = infoKey.substring(0, inde);
  				descriptorKey = infoKey.substring(inde+1);

					if(DTMProfilerHelper.debugFlag >= 2)
					{
						System.out.println("[DOTNETMonitorTest] websiteStr = "+websiteStr);
						System.out.println("[DOTNETMonitorTest] infoKey = "+infoKey);
						System.out.println("[DOTNETMonitorTest] isDefaultThreshold = "+isDefaultThreshold);
						System.out.println("[DOTNETMonitorTest] prevThresholdHash.containsKey(infoKey) = "+prevThresholdHash.containsKey(infoKey));
					}

					Hashtable prevSiteDes = (Hashtable)prevThresholdHash.get(websiteStr);
					// A descriptor that has gone back to the default values but is still in the
					// previous baseline is queued for deletion. It is removed from the baseline so
					// it is deleted only once. The queue holds full site:descriptor keys, each
					// followed by "-#-".
					if(isDefaultThreshold && prevSiteDes != null && prevSiteDes.containsKey(descriptorKey))
					{
						String removeInfoKey = (String)modifiedWebsites.get(websiteStr);
						if(removeInfoKey==null)
						{
							removeInfoKey = "";
						}
						modifiedWebsites.put(websiteStr, removeInfoKey + infoKey + "-#-");
						prevSiteDes.remove(descriptorKey);
						continue;
					}

					// Only non-default thresholds are gathered, grouped by site and then by
					// descriptor.
					if(!isDefaultThreshold)
					{
						thresDescriptor =(Hashtable)currThresholdDesc.get(websiteStr);

						if(thresDescriptor==null)
						{
							thresDescriptor= new Hashtable();
						}

						thresDescriptor.put(descriptorKey, boundStr);
						currThresholdDesc.put(websiteStr, thresDescriptor);
					}
  			}//if(ObjBound!=null)
  		}//outer while loop.


  		if(modifiedWebsites != null || modifiedWebsites.size() > 0)
  		{
  			keys = modifiedWebsites.keys();

  			while(keys.hasMoreElements())
  			{
  				eachSite = (String)keys.nextElement();
  				if(eachSite == null)
  				{
  					continue;
  				}
  				modifiedDes = (String)modifiedWebsites.get(eachSite);
  				if(modifiedDes == null)
  				{
  					continue;
  				}

  				// For site Shop, the message looks like "-&eGDelThres&-Shop-#-Shop:/cart.aspx-#-".
  				thresTokenString = "-&eGDelThres&-" + eachSite + "-#-" + modifiedDes;


  				ServerSocketCreator.getInstance().removeDescriptorThreshold(eachSite, modifiedDes, profilerType);

  				ServerSocketCreator.getInstance().broadcast(thresTokenString, profilerType);
  			}
  		}

  		// Returning here leaves prevThresholdHash as it was, minus any entries removed above for
  		// deletion.
  		if(currThresholdDesc== null || currThresholdDesc.size()==0)
  		{
  			if(DTMProfilerHelper.debugFlag >= 2)
  			{
  				System.out.println("[DOTNETMonitorTest] currentThresholdDesc is NULL or Size is Zero. So return!.");
  			}
  			return;
  		}

  		if(DTMProfilerHelper.debugFlag >= 2)
  		{
  			System.out.println("[DOTNETMonitorTest] currentThresholdDesc - " + currThresholdDesc);
  		}


  		// Without a previous baseline, every current non-default threshold is sent.
  		if(prevThresholdHash == null || prevThresholdHash.size()==0 )
  		{
  			modifiedThreshold = (Hashtable)currThresholdDesc.clone();
  		}
  		else
  		{
  			keys = currThresholdDesc.keys();

  			while(keys.hasMoreElements())
  			{
  				eachSite = (String)keys.nextElement();
  				if(eachSite == null)
  				{
  					continue;
  				}
  				thresDescriptor = (Hashtable)currThresholdDesc.get(eachSite);
  				if(thresDescriptor == null || thresDescriptor.size() == 0)
  				{
  					continue;
  				}
  				prevDes = (Hashtable)prevThresholdHash.get(eachSite);
  				if(prevDes == null || prevDes.size() == 0)
  				{
  					modifiedThreshold.put(eachSite, thresDescriptor);
  				}
  				else
  				{
  					modThresDescriptor =  null;

  					Enumeration inneritr = thresDescriptor.keys();
  					while(inneritr.hasMoreElements())
  					{
  						modifiedDes = (String)inneritr.nextElement();
  						if(modifiedDes==null || modifiedDes.length()==0)
  						{
  							continue;
  						}

  						obj =  thresDescriptor.get(modifiedDes);
  						if(obj==null)
  						{
  							continue;
  						}
  						boundStr = (String)obj;

  						obj = prevDes.get(modifiedDes);

  						// A descriptor whose bound string matches the previous one (ignoring case)
  						// is not sent again.
  						if (obj != null && ((String)obj).trim().length() != 0 && boundStr.equalsIgnoreCase((String)obj))
  						{
  							continue;
  						}

  						modThresDescriptor = (Hashtable)modifiedThreshold.get(eachSite);
  						if(modThresDescriptor == null)
  						{
  							modThresDescriptor = new Hashtable();
  						}
  						modThresDescriptor.put(modifiedDes, boundStr);
  						modifiedThreshold.put(eachSite, modThresDescriptor);
  					}
  				}
  			}
  		}

  		// The new baseline is a shallow copy, so each site's inner table is shared with
  		// currThresholdDesc, which is a local created fresh on each call.
  		prevThresholdHash = (Hashtable)currThresholdDesc.clone();

  		if(DTMProfilerHelper.debugFlag >= 2)
  		{
  			System.out.println("[DOTNETMonitorTest] after : prevThresholdHash - " + prevThresholdHash);
  			System.out.println("[DOTNETMonitorTest] after : modifiedThreshold - " + modifiedThreshold);
  		}
  		
  		if(modifiedThreshold == null || modifiedThreshold.size() == 0)
  		{
  			return;
  		}

  		keys = modifiedThreshold.keys();

  		while(keys.hasMoreElements())
  		{
  			eachSite = (String)keys.nextElement();
  			if(eachSite == null)
  			{
  				continue;
  			}
  			thresDescriptor = (Hashtable)modifiedThreshold.get(eachSite);
  			if(thresDescriptor == null || thresDescriptor.size() == 0)
  			{
  				continue;
  			}

  			thresTokenString = "";
  			Iterator  innerItr = thresDescriptor.keySet().iterator();

  			while(innerItr.hasNext())
  			{
  				modifiedDes = (String)innerItr.next();
  				if(modifiedDes == null)
  				{
  					continue;
  				}
  				boundStr = (String)thresDescriptor.get(modifiedDes);
  				if(boundStr == null || boundStr.trim().length() == 0)
  				{
  					continue;
  				}
  				if(boundStr.indexOf("*&*")  > -1)
  				{
  					// Each changed descriptor adds an entry of the form
  					// descriptor*&*slow*&*stalled-&-.
  					thresTokenString += modifiedDes + "*&*" + boundStr + "-&-";
  				}
  			}
  			// For site Shop, the message looks like
  			// "-&eGAddThres&--#-Shop-#-/cart.aspx*&*3000*&*50000-&--#--&eGEND&-".
  			modifiedSettings = "-&eGAddThres&-" + "-#-" + eachSite + "-#-" + thresTokenString + "-#-" + "-&eGEND&-";

  			// Only the changed descriptors for the site are passed, not every threshold currently
  			// in force.
  			ServerSocketCreator.getInstance().setDescriptorThreshold(eachSite, thresDescriptor, profilerType);
  			ServerSocketCreator.getInstance().broadcast(modifiedSettings, profilerType);
  			System.out.println("modifiedSettings = "+modifiedSettings);
  		}
    }
    catch (Exception e)
    {
    	String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, "Exception occured in checkThreshold() "+trace);
    }
  }
  
  /*
   * Returns the slow or stalled threshold stored for the descriptor,
   * or the configured threshold when none is stored.
   */
	  public String getThreshold(String descriptor, String settingsName)
	  {
	  	// Reads the baseline entry for the descriptor and splits it at "*&*". For example,
	  	// "3000*&*50000" gives "3000" for SlowThreshold and "50000" for StalledThreshold. If there
	  	// is no entry, the configured string is returned. Any other settingsName returns "".
	  	String lowerThreshold="" ;
	  	if (settingsName.equalsIgnoreCase("SlowThreshold"))
	  	{
				String swlwAlowerThreshold = getStoredThreshold(descriptor);
				if (swlwAlowerThreshold != null)
				{
					int iSlow = swlwAlowerThreshold.indexOf("*&*");
					lowerThreshold = swlwAlowerThreshold.substring(0, iSlow);
				}
				else
				{
					lowerThreshold = this.slow_url_threshold;
				}
	  	}
	  	
	  	else if (settingsName.equalsIgnoreCase("StalledThreshold"))
	  	{
				String swlwAlowerThreshold = getStoredThreshold(descriptor);
				if (swlwAlowerThreshold != null)
				{
					int iStalled = swlwAlowerThreshold.indexOf("*&*");
					lowerThreshold = swlwAlowerThreshold.substring(iStalled+3);
				}
				else
				{
					lowerThreshold = this.stalled_url_threshold;
				}
	  	}
		  return lowerThreshold;
	  }

	  /**
	   * Splits the descriptor at its first ':' into site and URL. Returns null when there is no
	   * ':' or no stored entry for that site.
	   */
	  private String getStoredThreshold(String descriptor)
	  {
	  	int inde = descriptor.indexOf(":");
	  	if (prevThresholdHash == null || inde < 0) return null;
	  	Object siteDes = prevThresholdHash.get(descriptor.substring(0, inde));
	  	if (!(siteDes instanceof Hashtable)) return null;
	  	return (String)((Hashtable)siteDes).get(descriptor.substring(inde + 1));
	  }
	  
	  /**
	   * Static synchronized means calls from all instances take turns on the class lock. Any
	   * exception is printed and reported as unavailable.
	   */
	  public static synchronized boolean getAzureSiteAvailability(String tenantId, String clientId,
				String clientPwd, String webAppName)
	{
		boolean IISSiteAvailability = false;
		try
		{
			IISSiteAvailability = DTMAzureHelper.getInstance().isSiteAvailable(tenantId, clientId, clientPwd, webAppName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
		return IISSiteAvailability;
	}
	
	/**
	 * Lists IIS sites with appcmd and matches them against the requested names, ignoring case. The
	 * name "all" matches every site that is not excluded. On a match, it overwrites sSiteName with
	 * the matched names as IIS spells them, joined by commas.
	 */
	private boolean getSiteAvailabilityUsingAppCmd(String sWebsiteName, String sExcludedSites)
	{
		boolean IISSiteAvailability = false;
		try
		{
			ArrayList listWebsite = myTokenizer(sWebsiteName.toLowerCase(), ",");
			ArrayList listExcludedWebsite = new ArrayList();
			
			if(!sExcludedSites.equalsIgnoreCase("none"))
				listExcludedWebsite = myTokenizer(sExcludedSites.toLowerCase(), ",");
			
			ArrayList actualSiteNames = new ArrayList();
			boolean bAllIsSpecified = false;
			if(sWebsiteName.equalsIgnoreCase("all")) bAllIsSpecified = true;
			
			IISHelper iISHelper = new IISHelper(reportingName);
			ArrayList appCmdResult = iISHelper.executeAppCmd("list sites");
			// The result holds output lines at index 0 and error lines at index 1. Error lines are
			// logged, but the output is still parsed.
			if (appCmdResult == null || appCmdResult.size() < 2)
			{
				System.out.println("["+entity+"] Couldn't able to run the AppCmd for "+reportingName);
				return IISSiteAvailability;
			}
			ArrayList outputPipe = (ArrayList)appCmdResult.get(0);
			ArrayList errorPipe = (ArrayList)appCmdResult.get(1);
			
			if ((errorPipe != null) && (errorPipe.size() > 0))
			{
				logToErrorFile("Error", this.entity, "Error occured  while running the AppCmd.exe "+errorPipe);
			}
			String URLWithPort = "";
			int size = outputPipe.size();
			String ret="";
			for (int idx = 0; idx < size; idx++)
			{
				ret = (String)outputPipe.get(idx);
				if (ret == null) continue;
				ret = ret.trim();
				if (ret.length() == 0) continue;
				// From a line such as SITE "Shop" (...), the text between the first two double
				// quotes, Shop, is taken. Lines that do not start with "site", ignoring case, are
				// skipped.
				if(ret.toLowerCase().startsWith("site"))
				{
					int index = ret.indexOf("\"");
					if (index == -1) continue;
					ret = ret.substring(index+1);
					index = ret.indexOf("\"");
					if (index == -1) continue;
					ret = ret.substring(0, index);
					if(ret != null && ret.trim().length() != 0)
					{
						ret = ret.trim();
						// Exclusions are checked first, so an excluded site is dropped even when
						// "all" or its own name is requested.
						if(listExcludedWebsite.indexOf(ret.toLowerCase()) > -1) continue;
						if((bAllIsSpecified || listWebsite.indexOf(ret.toLowerCase()) != -1))
						{
							URLWithPort += ret + ",";
							IISSiteAvailability = true;
							actualSiteNames.add(ret);
						}
					}
				}
			}
			if (URLWithPort.endsWith(",")) URLWithPort = URLWithPort.substring(0, URLWithPort.length()-1);
			if(!IISSiteAvailability)
			{
				System.out.println("["+entity+"] Couldn't able find the website list for "+reportingName+", using the appcmd.exe");
			}
			else
			{		
				sSiteName = URLWithPort;
			}		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return IISSiteAvailability;
	}
	
	public String getSiteId()
	{
		return sSiteName;
	}

	public Measures getMeasures()
	{
		return measureObj;
	}
	
	public String getProfilerType()
	{
		return profilerType;
	}

  /**
   * Uses the 12-hour HOUR field without zero padding, for example "3:5:9". It is only used in
   * debug output.
   */
  private String getTime()
  {
		GregorianCalendar gCal = new GregorianCalendar();
		String sec = Integer.toString(gCal.get(Calendar.SECOND));
		String min = Integer.toString(gCal.get(Calendar.MINUTE));
		String hr  = Integer.toString(gCal.get(Calendar.HOUR));
		return hr+":"+min+":"+sec;
  }

  /**
   * Divides secondvalue by firstvalue. For example, 4 requests taking 1000 ms give 250.
   */
  private double getAvgValue(double firstvalue , double secondvalue)
  {
  	/*
		* Returns secondvalue/firstvalue, or 0 when firstvalue is not positive.
  	*/

  	double retValue =0.0;
  	try
  	{
  		retValue = 0.0;
  		if(firstvalue > 0)
  		{
  			retValue = secondvalue/firstvalue;
  		}
  	}
  	catch(Exception arEx)
  	{
  		retValue = 0.0;
  	}
  	return retValue;
  }

  /**
   * Splits on the exact delimiter text and trims each token, keeping empty tokens. For example,
   * "a, b,,c" gives a, b, "", c. A null or empty input gives an empty list.
   */
  public static ArrayList myTokenizer(String strTokens, String tokenDelimiter)
  {
  	if (strTokens == null || strTokens.length() == 0) return new ArrayList();
  	ArrayList vecList = new ArrayList();
  	int index = 0, tokenIndex = 0;
  	String token = null;

  	tokenIndex = strTokens.indexOf(tokenDelimiter);
  	while (tokenIndex >= 0)
  	{
  		token = strTokens.substring(index, tokenIndex).trim();
  		vecList.add(token);
  		index = tokenIndex+tokenDelimiter.length();
  		tokenIndex = strTokens.indexOf(tokenDelimiter, index);
  	}
  	token = strTokens.substring(index).trim();
  	vecList.add(token);
  	return vecList;
  }
  public boolean isAgentlessComponent()
  {
  	return isAgentless;
  }
  public Settings getSettingsObject()
  {
  	return settingsObj;
  }
	
	/**
	 * Replaces '|' with ',' through findAndReplaceInfoString and then splits on ','. Entries with
	 * fewer than four "~#~" parts are dropped. If no entry survives, the result is "-".
	 */
	public static String getValidName(String customName)
	{
		String fulVal = "-";
		if(customName== null || customName.trim().length() == 0)
		{
			return fulVal;
		}
		try
		{
			fulVal = findAndReplaceInfoString(customName,"|",",");
			
			ArrayList arrList = myTokenizer(fulVal,",");
			if(arrList == null || arrList.size() == 0)
			{
				fulVal = "-";
				return fulVal;
			}
			
			ArrayList innerList = null;
			String individualValue = "";
			String customVal = "";
			String trcerVal = "";
			String urlWithParamsVal = "";
			String httpVal = "";
			fulVal  = "";
			for(int i=0;i<arrList.size();i++)
			{
				individualValue = (String)(arrList.get(i)); 
				if(individualValue == null || individualValue.trim().length() == 0)
				{
					continue;
				}
				// From "x~#~T~#~/a~#~GET", the first part is dropped and "T+/a+GET," is appended.
				innerList = myTokenizer(individualValue,"~#~");
				if(innerList == null || innerList.size() < 4)
				{
					continue;
				}
				customVal =(String) innerList.get(0);
				trcerVal =(String) innerList.get(1);
				urlWithParamsVal =(String) innerList.get(2);
				httpVal =(String) innerList.get(3);
				
				fulVal += trcerVal+"+"+urlWithParamsVal+"+"+httpVal+",";
			}
			if(fulVal.length() == 0)
			{
				fulVal = "-";
			}
			else if(!fulVal.endsWith(","))
			{
				fulVal += ",";
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return fulVal;
	}
}
