/*
 * Pulls real-user page-view and JavaScript-error events for one service from a collector servlet
 * by HTTP POST. It turns each event into a RUMMeasureData or RumErrorData record, sorts page views
 * into slow, errored and healthy buckets, and passes everything to RUMMeasureCategory for
 * per-service summaries that subclasses read through the get...Statistics accessors. computeValues
 * drives a cycle: it checks the time since the last run stored in a properties file, pages through
 * collector responses, may cap the day's volume, fills in geo details from a local file and then a
 * batched MMDB lookup, and stores the summary in the static resultData table keyed by service
 * name. The static tables are shared by every instance, and the cycle check and every
 * properties-file access are serialized on the Sync lock. The constructor must run first, because
 * computeValues depends on the cutoffs, limits and INI settings it reads.
 */
package unnamed;

import com.eg.Base64Coder;
import com.eg.EgSSL;
import com.eg.IniFile;
import com.eg.apm.EgLogbackManager;
import org.slf4j.Logger;
import com.egurkha.util.EgSorter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public abstract class EgRUMBase extends GenericTest {

	/**
	 * Shared by every instance under the RUM_LOGGER name; the static helpers getDoubleValue and
	 * removeExtraMeasure log through it too, since they have no instance fields to use.
	 */
	public static Logger logger = EgLogbackManager.getInstance().getLogger("RUM_LOGGER") ;
	/**
	 * Properties file keyed by reportingName, holding the last run time in millis. Under
	 * "<reportingName>-filterUrlPatterns" it holds the filter patterns last sent to the collector,
	 * so a request carries them only when they change.
	 */
	private static String rumInfoProps = EgInstallInfo.getInstallDir() + "/agent/logs/ruminfo.properties";
	/**
	 * Prefix of the per-day counter files; computeValues appends the ddMMMyyyy date and
	 * ".properties", and deleteLastNDaysFiles reads the date back from the text between the last
	 * "_" and the last ".".
	 */
	private static String path = EgInstallInfo.getInstallDir() + "/agent/logs/RUM_PageVisit_Counter_";
	/**
	 * Built with new String so this lock object is a separate instance from any interned literal
	 * with the same text; it guards the cycle check in computeValues and each read-modify-write of
	 * the properties files.
	 */
	public static String Sync = new String("EgRUMBase Object Lock");
	/**
	 * Keyed "reportingName:portNo"; holds the testDateAndTime of the last call that started a
	 * cycle, so calls that skip the fetch report the same timestamp.
	 */
	private static Hashtable commonTestTimeMap = new Hashtable(); 
	/**
	 * Service name to the summary table that RUMMeasureCategory returns; the accessors read its
	 * "application", "group", "browser", "device", "pageType", "entireLocation", "region",
	 * "country" and "keyTransaction" entries.
	 */
	private static Hashtable resultData = new Hashtable(); 
	/**
	 * Only read in this class, by isAppTestFinishedExecution, under "entity:reportingName" for the
	 * last run and under "reportingName" for the last metric compute time, both as Long millis.
	 */
	public static Hashtable siteRumTimeMap = new Hashtable(); 
	/**
	 * IP address to the geo detail list from GeoLocationInfoMgrThread; it is static and kept
	 * across cycles, so an IP already in it is not queued for another MMDB lookup.
	 */
	private static Hashtable geoMMDBTable = new Hashtable();
	private static final String UNKNOWN_STRING = "Unknown";
	/**
	 * reportingName to "true" or "false"; it is set to "true" when a cycle or fetch starts and to
	 * "false" when the connection to the collector throws.
	 */
	public static Hashtable flagTable = new Hashtable();

	/**
	 * True only when the current computeValues call started a new measurement cycle and so fetches
	 * and computes data.
	 */
	private boolean isDone = false;
	/**
	 * Keyed "serviceName:entity"; isDDSent returns this Boolean. True means the detailed diagnosis
	 * is disabled or another entity has already taken it for this cycle, and false means this
	 * entity is the one to send it.
	 */
	private static Hashtable SendDDStatusMap = new Hashtable();
	/**
	 * serviceName to "Not-Sent" or "sent"; each new cycle resets it to "Not-Sent", so only the
	 * first entity checked after the reset gets false in SendDDStatusMap.
	 */
	private static HashMap serviceDDStatusMap = new HashMap();

	private boolean isSsl;

	/**
	 * Collector timestamps are parsed with this pattern and rewritten in egSorterDateFormat to
	 * form the error DD sort keys; "kk" is the 1-24 hour field.
	 */
	private String collectorDateFormat = "yyyy-MM-dd kk:mm:ss";
	private String egSorterDateFormat = "MM/dd/yyyy kk:mm:ss";
	/**
	 * Per-day counters filled by chekForPerDayLimit: the configured limit, the count in this
	 * fetch, the count stored before it, and their sum that is written back.
	 */
	private int req_per_day_count;
	private int present_request_count;
	private int prv_request_count;
	private int total_request_count;

	private String groupUrlCategoriesLimit; 
	private String slowTransactionCutOff;
	private String tolerateCutOffINI;
	private String url_level;
	private String urlString;
	private String ignoreErrorMsg;

	/**
	 * Top-N limits per group URL and page-type bucket; parseInt turns "all" into -1 (no limit),
	 * and 0, the default, collects no keys for that category.
	 */
	private int slowTopNDD_Limit;
	private int errorTopNDD_Limit; 
	public int healthyTopNDD_Limit;

	private String reqPerDay; 
	private String show_exat_requests; 
	private String is_trail; 
	String currentCount;

	/**
	 * Set for the life of one fetch in getDataFromUrlConnection and cleared in its finally block.
	 */
	private ConnectionThread connThread;
	/**
	 * checkForTimeout overwrites this with 2 * EgConfigInfo.msecPerMin on every call, so the
	 * initial 10 is never used for a wait.
	 */
	private long timeout = 10L;

	public String allUrlPatterns; 
	public String allFilterUrlPatterns;

	String collectorName;

	private String rumPerDayProps;

	public String serviceName;

	/**
	 * reportingName to a list of pattern strings whose name part ends at the first ":" or "=";
	 * getKeyTransactionStatistics uses it to build empty rows when no summary exists.
	 */
	public static Hashtable keyTransactionPatterns = new Hashtable(); 
	/**
	 * reportingName to Boolean, true once the per-day limit has been reached;
	 * isPerDayLimitExceeded reads it and returns false for a name not yet in the table.
	 */
	public static Hashtable perDayLimitTable = new Hashtable(); 
	private boolean is_perday_limit_exceeded;

	/**
	 * serviceName to Boolean taken from the is_Total_Requests_DD parameter on each cycle;
	 * isTotalRequestDDNeed unboxes it.
	 */
	public static Hashtable totalRequestDDTable = new Hashtable(); 

	/**
	 * Static so the country-code mapping is read from eg_geodetails.ini once for all instances.
	 */
	private static boolean isGeoFileRead = false;

	private String propertyFileDirectory;
	private String filterFileName;
	/**
	 * Age in whole days at which per-day counter files are deleted; it is 7 when the INI entry is
	 * missing or not a number.
	 */
	private int NumberOfDays;

	/**
	 * Comma-separated delimiter strings; the default "?,;" yields "?" and ";". The earliest of
	 * them found in a URL splits off its parameters.
	 */
	private String rumUrlDelimiters;

	/**
	 * computeValues decodes at most maxDecodeAttempts + 1 times, because its loop runs while the
	 * count is at most this value.
	 */
	private int maxDecodeAttempts;

	private final int DEFAULT_MAX_DECODE_ATTEMPTS = 10;

	private String requiredPageTypes;

	/**
	 * "-5" marks a timing or flag the browser did not report; it flows into the records as -5.0 or
	 * -5.
	 */
	private static final String MINUS_FIVE = "-5";

	private static final String HYPHEN = "-";

	private String proxyHost;
	private String proxyPort;
	private String proxyUsername;
	private String proxyPassword;

	private boolean useProxy;
	private boolean useProxyAuthentication;

	/**
	 * Compared case-insensitively with "true"; computeAndUpdateUserExperienceStatus uses it to
	 * mark errored pages as frustrated whatever their load time.
	 */
	private String isJsErrorsIncludedInApdex = "true";

	private String isIncludePageTypeInTopNDD = "false"; 

	/**
	 * Despite its name, this holds the minutes since the previous run: 300000 ms gives
	 * (300000/1000)/60 = 5.0. Whole seconds are used, so 299999 ms gives 299/60 ≈ 4.98.
	 */
	double requestPerMinute;
	EgDateInfo dateInfo;

	/**
	 * Country code to country name, the inverse of the INI section that maps names to codes; a
	 * name found here replaces the name the event carries.
	 */
	private static Hashtable countryCodeNameMapping = new Hashtable();

	String errorCount;
	String grpUrl;
	String urlParameters;
	String totalRequestDD;

	/**
	 * Cutoffs in the same unit as the page load time; if either parameter fails to parse, both
	 * fall back to 4000 and 16000.
	 */
	double slowCutOff = 0.0;
	double tolerateCutOff = 0.0;

	/**
	 * Keys of each page view's table. computeValues reads them by index (0 pageType, 1 url, 2
	 * sessionId ... 47 status), so reordering or inserting entries shifts every lookup.
	 */
	String counters[] = new String[]{
			"pageType", "url", "sessionId", "ip", "os", "device",
			"browserDetails", "country", "region", "city", "latitude",
			"longitude", "timeStr", 
			"PageLoadTime", "FirstbyteTime", "ServerConnectionTime", 
			"ResponseAvailableTime", "FrontEndTime", "DocumentReadyTime", 
			"DocumentDownloadTime", "DocumentProcessingTime", "PageRenderTime",
			"errorCount", "error", 
			"DNSLookupTime", "TCPConnectTime",
			"userAgent", "country_code", "referrer", "resourceTiming",
			"isNav", "isRsrc", "rumParentGUID", "rumBaseGUID", "gatewayIp",
			"SSLHandshakeTime", "AppCacheTime", "RedirectionTime", "BrowserWaitTime", "btmGuid",
			"btmNodeOrder", "btmExecTime", "networkDownlink", "networkEffectiveType", "networkRTT",
			"pageName", "meta", "status"};

	// counter names of the JS error events
	String errCounters[] = new String[]{
			"eventType", "timeStr", "rumParentGUID", "rumBaseGUID",
			"errMessage", "errFileName", "errLineNumber", "errColumnNumber", "errStack",
			"errMetaData"};


	/**
	 * Shared boxed constants for the "not available" marker and zero.
	 */
	public final static Double minusFive = new Double(-5.0);

	public final static Double zeroDouble = new Double(0.0);

	/**
	 * Session id to user name, filled as page views arrive so that later views of the same session
	 * without a name get the first name seen; clearUNameSessionMap sets it to null, after which
	 * the null checks skip the mapping.
	 */
	HashMap sessionMapping = new HashMap();

	/**
	 * Reads the test parameters and the eg_tests.ini RUM_MISC_SETTINGS entries into fields. Each
	 * numeric or optional value falls back to a default when it is missing or fails to parse.
	 */
	public EgRUMBase (String[] params) {
		super(params);

		fixedTestPeriod = true;
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		slowTransactionCutOff = getValueForParam("Slow_Transaction_Cutoff"); 
		tolerateCutOffINI     = getValueForParam("Tolerating_Cutoff");

		url_level = getValueForParam("Url_level_string");
		ignoreErrorMsg = getValueForParam("Ignore_Errors");

		reqPerDay = getValueForParam("Requests_Per_Day");
		show_exat_requests  = getValueForParam("Show_Exat_limit");
		is_trail    = getValueForParam("Is_Trail");

		totalRequestDD = getValueForParam("is_Total_Requests_DD");

		// whether JS errors make a page view count as frustrated in the apdex
		isJsErrorsIncludedInApdex = getValueForParam("Include_JSErrors");

		// A missing setting becomes "false", which later puts every page type into one top-N
		// bucket per group URL.
		isIncludePageTypeInTopNDD = getValueForParam("Include_Pagetypes_In_TopNDD");
		if (isIncludePageTypeInTopNDD == null)
		{
			isIncludePageTypeInTopNDD = "false";
		}

		logger.debug("[" + reportingName + "]["+entity+"] slowTransactionCutOff=" + slowTransactionCutOff + " \t tolerateCutOffINI=" + tolerateCutOffINI 
				+ " \t url_level=" + url_level + " \t ignoreErrorMsg=" + ignoreErrorMsg + " \t reqPerDay=" + reqPerDay +
				" \t show_exat_requests=" + show_exat_requests + " \t is_trail=" + is_trail + " \t totalRequestDD=" + totalRequestDD + 
				" \t isJsErrorsIncludedInApdex=" + isJsErrorsIncludedInApdex + " \t isIncludePageTypeInTopNDD=" + isIncludePageTypeInTopNDD + " \t ");

		dateInfo = new EgDateInfo();

		// getPreviousCount opens the file with FileInputStream, so it must exist before the first
		// read. The file name lacks the counter prefix, so createFile skips the cleanup that needs
		// filterFileName and NumberOfDays, which are set further down.
		createFile(rumInfoProps);

		groupUrlCategoriesLimit =getValueForParam("max_grouped_urls"); 
		String slowDdCountValue        = getValueForParam("max_slow_dd_count"); 
		String errorDdCountValue       = getValueForParam("max_error_dd_count");
		String healthyDdCountValue     = getValueForParam("max_healthy_dd_count");

		// With these zero defaults a category collects no DD keys unless its parameter gives a
		// number or "all".
		int slowDefault =0,errorDefault = 0, healthyDefault = 0;
		slowTopNDD_Limit = parseInt(slowDdCountValue, slowDefault);             //getting Top 'N' DDs for slow page views
		errorTopNDD_Limit = parseInt(errorDdCountValue, errorDefault);          //getting Top 'N' DDs for error page views
		healthyTopNDD_Limit = parseInt(healthyDdCountValue, healthyDefault);    //getting Top 'N' DDs for healthy page views

		allFilterUrlPatterns = getValueForParam("Filter_Url_Patterns");

		proxyHost = getValueForParam("proxyHost");
		proxyPort = getValueForParam("proxyPort");
		proxyUsername = getValueForParam("proxyUsername");
		proxyPassword = getValueForParam("proxyPassword");

		// page types to be included in the dashboard
		requiredPageTypes = getValueForParam("pageTypesToBeincludedindashboard");

		logger.debug("[" + reportingName + "]["+entity+"] healthyTopNDD_Limit=" + healthyTopNDD_Limit + " \t groupUrlCategoriesLimit=" + groupUrlCategoriesLimit + " \t slowTopNDD_Limit=" + slowTopNDD_Limit +
				" \t errorTopNDD_Limit=" + errorTopNDD_Limit + " \t allFilterUrlPatterns=" + allFilterUrlPatterns + " \t proxyHost="+proxyHost + " \t proxyPort=" + proxyPort + 
				" \t proxyUsername=" + proxyUsername + " \t ");

		// A proxy host of "none" (any case) or a missing value sends requests directly.
		if (proxyHost != null && !proxyHost.equalsIgnoreCase("none")) {
			useProxy = true;
		}
		// Authentication needs both user name and password set and neither "none"; otherwise the
		// proxy is used without credentials.
		if (proxyUsername != null && !proxyUsername.equalsIgnoreCase("none") && proxyPassword != null && !proxyPassword.equalsIgnoreCase("none")) {
			useProxyAuthentication = true;
		}

		logger.debug("[" + reportingName + "]["+entity+"] useProxy=" + useProxy + " \t useProxyAuthentication=" +useProxyAuthentication);

		// Runs once across instances; each INI variable is a country name whose value is the code,
		// and the mapping is stored code to name.
		if (isGeoFileRead != true){
			IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_geodetails.ini");
			String[] countryCodes = ini.getVariables("COUNTRY_NAME_TO_CODE_MAPPING");
			for(int j = 0;j<countryCodes.length;j++){
				String code = ini.getValue("COUNTRY_NAME_TO_CODE_MAPPING", countryCodes[j]);

				countryCodeNameMapping.put(code, countryCodes[j]);
			}	
			logger.debug("[" + reportingName + "]["+entity+"] countryCodeCountryName Map has been loaded !!!");
			isGeoFileRead = true;
		}

		try{
			// If either value fails to parse, the catch resets both, even one already parsed:
			// slowCutOff = 4000 and tolerateCutOff = 4 * 4000 = 16000.
			slowCutOff = Double.parseDouble(slowTransactionCutOff);
			tolerateCutOff = Double.parseDouble(tolerateCutOffINI);  
		}
		catch (Exception e){
			logger.warn("[" + reportingName + "]["+entity+"] Exception while parsing the slow transaction cutoff threshold, so using the default cutoff");
			slowCutOff = 4 * 1000; //default slow transaction cutoff is 4 sec
			tolerateCutOff = 4 * slowCutOff;
		}

		logger.debug("[" + reportingName + "]["+entity+"] Calculated Tolerating cutoff is : " + tolerateCutOff);

		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");


		propertyFileDirectory = EgInstallInfo.getInstallDir() + "/agent/logs";
		filterFileName = "RUM_PageVisit_Counter_";

		try{
			// Integer.parseInt throws on a null or non-numeric entry, which lands in the catch and
			// gives 7.
			NumberOfDays = Integer.parseInt(ini.getValue("RUM_MISC_SETTINGS","RumPerDayPageViewDetailsFileCleanupPeriod"));
		}
		catch(Exception ex){
			NumberOfDays = 7;
			logger.error("[" + reportingName + "]["+entity+"] Exception in getting NumberOfDays for cleanup the perDayLimit property files " + ex.getMessage());
			logger.trace("[" + reportingName + "]["+entity+"] Exception in getting NumberOfDays for cleanup the perDayLimit property files ", ex);
		}

		try{
			rumUrlDelimiters = ini.getValue("RUM_MISC_SETTINGS","rumUrlDelimiters");
			// A missing entry gives null rather than an exception here, so it needs its own
			// default alongside the one in the catch.
			if (rumUrlDelimiters == null) {
				rumUrlDelimiters = "?,;";
			}
		}
		catch(Exception ex){
			rumUrlDelimiters = "?,;";
			logger.error("[" + reportingName + "]["+entity+"] Exception in getting RumUrlDelimiters for getting URL " + ex.getMessage());
			logger.trace("[" + reportingName + "]["+entity+"] Exception in getting RumUrlDelimiters for getting URL  ", ex);
		}

		try{
			String decodeUrlCount = ini.getValue("RUM_MISC_SETTINGS","maxDecodeAttempts");

			// A missing entry gives 10; a non-numeric entry throws and also gives 10 through the
			// catch.
			if(decodeUrlCount!=null){
				maxDecodeAttempts = Integer.parseInt(decodeUrlCount);
			}else{
				maxDecodeAttempts = DEFAULT_MAX_DECODE_ATTEMPTS;
			}

		}catch(Exception ex){
			maxDecodeAttempts = DEFAULT_MAX_DECODE_ATTEMPTS;
			logger.warn("[" + reportingName + "]["+entity+"] Exception in getting decodeUrlCount for decoding URL, so using default decodeUrlCount");
		}

		logger.debug("[" + reportingName + "]["+entity+"] propertyFileDirectory=" + propertyFileDirectory + " \t filterFileName=" + filterFileName +
				" \t NumberOfDays=" + NumberOfDays + " \t rumUrlDelimiters=" + rumUrlDelimiters + " \t maxDecodeAttempts=" + maxDecodeAttempts);

	}

	/**
	 * Runs one measurement cycle per call when enough time has passed. It resolves the collector
	 * URL, updates the DD status, fetches and filters events, builds one record per page view,
	 * fills in geo details, and stores the summary in resultData. It does no work at all if no
	 * collector URL is configured.
	 */
	public void computeValues() {
		logger.debug("[" + reportingName + "]["+entity+"]"+" Start executing EgRumBase compute values for Service Name : "+ reportingName + ", Port: " + portNo);
		flagTable.put(reportingName, "true");

		// Fetches the page views of this measure period from the collector and computes the measures.

		if (is_trail.equalsIgnoreCase("true")){
			String currentDate = getCurrentDateAsString("ddMMMyyyy");
			rumPerDayProps = path + currentDate + ".properties";
			createFile(rumPerDayProps);
		}

		serviceName = reportingName; 

		String timeZoneIDShort = "";

		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		// The mapped name is only what is sent to the collector; records and the static tables
		// still use reportingName.
		String mappedServiceName = ini.getValue("RUM_ServiceName_Mapping", serviceName);
		if(mappedServiceName==null || mappedServiceName.length()<=0)
			mappedServiceName=serviceName;

		collectorName = ini.getValue("Real_user_monitor_URL_Mapping",reportingName);
		// The collector name from Real_user_monitor_URL_Mapping is looked up first among private
		// collectors, then among public ones.
		String privateCollectorUrl = ini.getValue("PRIVATE_RUM_COLLECTORS",collectorName);
		logger.debug("[" + reportingName + "]["+entity+"]"+" Private Collector URL is : " + privateCollectorUrl);
		if (privateCollectorUrl == null || privateCollectorUrl.length() <= 0) {
			privateCollectorUrl =  ini.getValue("PUBLIC_RUM_COLLECTORS",collectorName);
			logger.debug("[" + reportingName + "]["+entity+"]"+" The Private Collector URL is not found using public collector URL !!!");
			logger.debug("[" + reportingName + "]["+entity+"]"+" Public Collector URL is : " + privateCollectorUrl);
		}

		if (privateCollectorUrl != null && privateCollectorUrl.length() > 0) {

			// enableSsl replaces the JVM-wide default SSL socket factory and hostname verifier of
			// HttpsURLConnection, so it affects every HTTPS connection opened that way in the
			// process, not just this one.
			if (privateCollectorUrl.trim().startsWith("https"))
			{
				logger.debug("[" + reportingName + "]["+entity+"]"+" Setting SSL Properties");
				enableSsl();
			}
			Date date = new Date(dateInfo.egetUTCDate());
			// The short name depends on whether daylight time is in effect at the current UTC
			// instant. Records get this short name, while the collector gets the full zone ID.
			TimeZone timeZone = EgDateInfo.getRealTimeZone();
			String timeZoneID = timeZone.getID();
			boolean daylight = timeZone.inDaylightTime(date);
			timeZoneIDShort = timeZone.getDisplayName(daylight, TimeZone.SHORT);
			logger.debug("[" + reportingName + "]["+entity+"]"+" timeZoneID=" + timeZoneID + " \t timeZoneIDShort=" + timeZoneIDShort);

			urlString = privateCollectorUrl;

			urlString = urlString + "/" + "rumcollector/servlet/com.eg.RumMeasureData";

			logger.debug("[" + reportingName + "]["+entity+"]"+" Final Collector URL : " + urlString);


			if (totalRequestDD != null && totalRequestDD.equalsIgnoreCase("true")){
				totalRequestDDTable.put(serviceName, new Boolean(true));
			} else {
				totalRequestDDTable.put(serviceName, new Boolean(false));
			}

			// The whole cycle, including the collector fetch, runs under Sync, so instances in
			// this JVM fetch and compute one at a time and the properties-file helpers can lock
			// the same object again within this thread.
			synchronized(Sync){

				long prevTime = getPrevRunTime(); 
				long timeNow = System.currentTimeMillis();
				// The first run reads 0 from the missing property, so the elapsed time is the
				// whole epoch value and a cycle always starts.
				long currentMeasurePeriodTime = timeNow - prevTime;
				requestPerMinute = (currentMeasurePeriodTime/1000L)/60D; 

				logger.debug("[" + reportingName + "]["+entity+"]"+" Request per minute: " + requestPerMinute + ", Measure period: " + measurePeriod + ".");
				logger.debug("[" + reportingName + "]["+entity+"]"+" prevTime: " + prevTime + ", time now: " + timeNow + " measure period is " + 0.9*measurePeriod);

				// With a 300000 ms measure period, a call 270000 ms or more after the stored time
				// starts a cycle; an earlier call skips the fetch and reuses the previous
				// testDateAndTime.
				if (currentMeasurePeriodTime >= 0.9*measurePeriod){ // a new measurement cycle starts once 90% of the measure period has elapsed
					isDone = true;
					// Stored at the start as well as the end, so another instance with the same
					// reportingName that checks during this cycle sees it as recent.
					setLastRunTime(timeNow);
					serviceDDStatusMap.put(serviceName, "Not-Sent");
					logger.debug("[" + reportingName + "]["+entity+"]"+" Next measurement cycle is started !!! ");
				} else {
					isDone = false;
					testDateAndTime = (String)commonTestTimeMap.get(reportingName+":"+portNo);
					logger.debug("[" + reportingName + "]["+entity+"]"+" Next measurement cycle is not started !!!");
				}

				// DD is not sent when it is disabled for this entity or test
				EgTestInfo egTestInfo = new EgTestInfo("agent");
				// DD status for this entity: true when DD is disabled; otherwise the first entity
				// after a reset flips the service to "sent" and gets false, meaning it sends, and
				// later entities find "sent" and get true. A missing status is treated like
				// "Not-Sent".
				if (egTestInfo.isDDDisabled(entity) || (egTestInfo.isDDDisabled(reportingName,portNo,null,entity))) {
					SendDDStatusMap.put(serviceName+":"+entity, new Boolean(true));
					logger.trace("[" + reportingName + "]["+entity+"]"+" DD is disabled");
				}
				else {
					String ddStatus = (String)serviceDDStatusMap.get(serviceName);
					if (ddStatus != null && ddStatus.length() > 0) {
						if (ddStatus.equalsIgnoreCase("sent")) {
							SendDDStatusMap.put(serviceName+":"+entity, new Boolean(true));
						}else{
							serviceDDStatusMap.put(serviceName, "sent");
							SendDDStatusMap.put(serviceName+":"+entity, new Boolean(false));
						}
					} else {
						serviceDDStatusMap.put(serviceName,"sent");
						SendDDStatusMap.put(serviceName+":"+entity, new Boolean(false));
					}
				}

				if (isDone){ // it is time to do the job

					// Requests a collection before the fetch and per-event processing.
					System.gc(); //trigger garbage collection


					String tempkey = reportingName + "-filterUrlPatterns"; 
					// The filter patterns are added to the request only when they differ from the
					// stored value or none is stored, and the new value is then saved. An
					// unchanged list sends just service and time zone, e.g.
					// "service=Shop&timeZoneStr=<zone id>".
					String prv_filter_data = getPreviousCount(rumInfoProps, tempkey);
					if (prv_filter_data != null) {
						if (prv_filter_data.equalsIgnoreCase(allFilterUrlPatterns)) {
							urlParameters = "service=" + mappedServiceName 
									+ "&timeZoneStr=" + timeZoneID;
						} else {
							setCurrentCount(allFilterUrlPatterns, rumInfoProps, tempkey);
							urlParameters = "service=" + mappedServiceName 
									+ "&timeZoneStr=" + timeZoneID
									+ "&filterUrlPatterns=" + allFilterUrlPatterns;
						}
					} else {
						setCurrentCount(allFilterUrlPatterns, rumInfoProps, tempkey);
						urlParameters = "service=" + mappedServiceName 
								+ "&timeZoneStr=" + timeZoneID
								+ "&filterUrlPatterns=" + allFilterUrlPatterns;
					}

					logger.debug("[" + reportingName + "]["+entity+"]"+" Parameters for collector request : " + urlParameters);

					// Saved so that calls skipping the fetch report the same testDateAndTime as
					// this cycle.
					commonTestTimeMap.put(reportingName+":"+portNo,testDateAndTime);
					try{

						Hashtable resultDataTable = getCurrentMeasurePeriodData();

						// If the limit is already reached, the method returns before resultData is
						// touched, so the previous summary for the service stays in place; the
						// end-of-cycle run time is not written on this path.
						if (is_trail.equalsIgnoreCase("true")){ /* checking for trail version */
							resultDataTable = chekForPerDayLimit(resultDataTable);//checking for PerDay Limit 
							logger.debug("[" + reportingName + "]["+entity+"]"+" is_perday_limit_exceeded : " + is_perday_limit_exceeded);
							if(is_perday_limit_exceeded){
								logger.warn("[" + reportingName + "]["+entity+"]"+" Daily limit has been exceeded, Terminating the test execution !!!");	
								return;
							}
						}else { // no per day limit
							is_perday_limit_exceeded = false;
							perDayLimitTable.put(reportingName, new Boolean(false));
						}

						// The old summary is removed before rebuilding, so if the processing below
						// throws, the accessors return their empty or null defaults instead of the
						// previous period's data.
						if(resultData.containsKey(serviceName)){
							resultData.remove(serviceName);
						}

						logger.trace("[" + reportingName + "]["+entity+"]"+" resultDataTable in EgRUMBase : "+resultDataTable.size());
						if(resultDataTable!=null && !resultDataTable.isEmpty()) {

							Enumeration pageViews = resultDataTable.keys();

							String errorMessage = ""; // error message if any
							String errorMsg_session = ""; //sessionId for error message
							GeoLocalXmlFile geoLocal = new GeoLocalXmlFile(reportingName);

							Hashtable healthyDataTable = new Hashtable(); 
							Hashtable slowDataTable = new Hashtable(); 
							Hashtable errorDataTable = new Hashtable(); 

							Hashtable measureDataTable = new Hashtable();

							Hashtable errorEgDdTable = new Hashtable(); // JS error events

							Set mmdbIpSet = new HashSet(); // IPs to be resolved through the MMDB lookup

							// Each entry is either a JS error event, recognised by its eventType
							// counter, or a page view.
							while(pageViews.hasMoreElements()){ // each key represents a measured data in the measure period
								String errorTime;
								String rumParentGUID;
								String rumBaseGUID;
								String eventKey = (String)pageViews.nextElement(); //getting the key of each pageview 
								Hashtable singlePageView = (Hashtable)resultDataTable.get(eventKey); // getting the page view counter information into hastable 

								String eventType = (String)singlePageView.get(errCounters[0]);// for checking where it is error event or page view

								// Error events go to errorEgDdTable under their event key and skip
								// all page-view handling; only the ten errCounters fields are read
								// from them.
								if(eventType!=null){

									errorTime = (String)singlePageView.get(errCounters[1]);
									rumParentGUID = (String)singlePageView.get(errCounters[2]);
									rumBaseGUID = (String)singlePageView.get(errCounters[3]);
									String errGUID = eventKey;

									String errMessage = (String)singlePageView.get(errCounters[4]);

									String errFileName = (String)singlePageView.get(errCounters[5]);
									String errLineNumber = (String)singlePageView.get(errCounters[6]);
									String errColumnNumber = (String)singlePageView.get(errCounters[7]);
									String errStack = (String)singlePageView.get(errCounters[8]);
									String errMetaData = (String)singlePageView.get(errCounters[9]);

									RumErrorData objErrData = new RumErrorData();


									objErrData.setErrGUID(errGUID);
									objErrData.setRequestTime(errorTime);
									objErrData.setTimeZoneID(timeZoneIDShort);
									objErrData.setRumParentGUID(rumParentGUID);
									objErrData.setRumBaseGUID(rumBaseGUID);

									objErrData.setErrMessage(errMessage);
									objErrData.setErrFileName(errFileName);
									objErrData.setErrLineNumber(errLineNumber);
									objErrData.setErrColumnNumber(errColumnNumber);
									objErrData.setErrStack(errStack);

									objErrData.setErrMetaData(errMetaData);

									errorEgDdTable.put(eventKey, objErrData);
									continue;

								}

								boolean is_filter_url = false;
								String requestUrl = (String)singlePageView.get(counters[1]);
								
								// decode the url until it is no longer encoded, bounded by maxDecodeAttempts
								if(requestUrl != null && isUrlEncoded(requestUrl)){
									String temp = requestUrl;
									int urlDecodeCount = 0;
									
									while(urlDecodeCount <= maxDecodeAttempts){
										urlDecodeCount++;
										temp = decodeUrl(temp);
										if(!isUrlEncoded(temp)){
											break;
										}
									}
									requestUrl = temp;
								}
								
								// Patterns are comma-separated and "None" (any case) disables
								// filtering; the first pattern that matches drops the page view
								// before any record is built.
								if (!(allFilterUrlPatterns.equalsIgnoreCase("None"))) {
									StringTokenizer tokenizer = new StringTokenizer(allFilterUrlPatterns, ",");
									while (true) {
										if (!tokenizer.hasMoreTokens())
											break;
										String pattern = tokenizer.nextToken();
										if (patternMatch(requestUrl, pattern)) {
											is_filter_url = true;
											break;
										}
									}

								}
								if (is_filter_url == true) {
									logger.debug("[" + reportingName + "]["+entity+"]"+" mesurl "+requestUrl+" matches with filter url So, we ignore this page view !!!");
									continue;
								}


								String fragment = "-";
								// The fragment is taken from the decoded full URL before it is
								// split; a URL without a fragment or one that java.net.URI rejects
								// gives "-".
								try {
									URI uri = new URI(requestUrl);
									fragment = uri.getFragment();
									if (fragment == null) {
										fragment = "-";
									}
								}
								catch(Exception ex) {
									fragment = HYPHEN;
								}
								String isValid = "";
								String book = "-";

								String country_code = (String)singlePageView.get(counters[27]);
								if(country_code==null)
									country_code = "-";


								String userAgent = (String) singlePageView.get(counters[26]);
								if (userAgent == null){
									userAgent = "";
								}

								String referrer = (String) singlePageView.get(counters[28]);

								// Stays "-" unless the decoded session carries a user name after
								// "#|#" or sessionMapping already knows the session.
								String unName = "-";

								// the session id carries the encoded session and the user name, separated by "||"
								String pageType = (String)singlePageView.get(counters[0]);

								String sessionId = (String)singlePageView.get(counters[2]);
								if(sessionId!=null){
									
									// The raw value is expected as "<Base64 session>||<user
									// part>"; an index of 0 or -1 (no "||", or "||" at the start)
									// leaves sessionId exactly as received.
									int index = sessionId.indexOf("||");
									if(index > 0){
										
										String sessionStr = sessionId.substring(0,index);
										String userNameBase64 = sessionId.substring(index+2);
										
										String tempSession = Base64Coder.decodeString(sessionStr);
										if(userNameBase64!=null){
											// Square brackets around the user part are stripped,
											// but the part itself stays encoded in the rebuilt
											// sessionId.
											if(userNameBase64.startsWith("["))
												userNameBase64 = userNameBase64.substring(1);
											if(userNameBase64.endsWith("]"))
												userNameBase64 = userNameBase64.substring(0,userNameBase64.length()-1);
										}
										
										// The decoded session may carry the user name: text before
										// the first "#|#" is kept as the session, and text after
										// the last "#|#" becomes unName.
										int uNameIndex = tempSession.indexOf("#|#");
										if(uNameIndex > 0){
											sessionStr = tempSession.substring(0,tempSession.indexOf("#|#"));
											unName = tempSession.substring(tempSession.lastIndexOf("#|#")+3);
											tempSession = sessionStr;
										}
											
										// A session longer than 43 characters keeps its first 7
										// characters and everything from index 43, dropping the 36
										// in between; a 50-character session becomes 7 + 7 = 14
										// characters. A session of "-" gives an empty sessionId.
										if(tempSession.length()>43){
											String tempSubStr1 = tempSession.substring(0,7);
											String tempSubStr2 = tempSession.substring(43);
											sessionId = tempSubStr1+tempSubStr2+"||"+userNameBase64;
										}else if(!tempSession.equals("-")){
											sessionId = tempSession+"||"+userNameBase64;
										}else{
											sessionId = "";
										}
										
										// The first name seen for a session wins, since an
										// existing entry is never overwritten; views without a
										// name then borrow the stored one.
										if(unName!=null && !unName.equals("-")){
											if(isUrlEncoded(unName))
												unName = decodeUrl(unName);					
												
											if(sessionMapping!=null && !sessionMapping.containsKey(sessionId)){
												sessionMapping.put(sessionId, unName);
											}
										}else{
											
											if(sessionMapping!=null && sessionMapping.containsKey(sessionId))
												unName = (String) sessionMapping.get(sessionId);
										}
										
									}
								}

								String ipAddress = (String)singlePageView.get(counters[3]);
								String operatingSystem = (String)singlePageView.get(counters[4]);
								String device = (String)singlePageView.get(counters[5]);
								String browserName = (String)singlePageView.get(counters[6]);
								String country;
								// The event's own country name is used only when its code is not
								// in the INI mapping.
								if(countryCodeNameMapping.containsKey(country_code)) {
									country = (String) countryCodeNameMapping.get(country_code);
								}
								else {
									country = (String)singlePageView.get(counters[7]);
								}
								String region = (String)singlePageView.get(counters[8]);
								String city = (String)singlePageView.get(counters[9]);
								String  latitude = (String)singlePageView.get(counters[10]);
								String longitude = (String)singlePageView.get(counters[11]);

								/*Get Country and Country Code by using local GEO-file*/

								ArrayList geoDetails = geoLocal.getLocation(ipAddress);
								// A non-default local result with at least six entries supplies
								// country, code, region, city, latitude and longitude in that
								// order; otherwise an IP not yet in geoMMDBTable is queued for one
								// MMDB lookup after the loop.
								boolean isDefaultGeoDetail = geoLocal.isDefault(geoDetails);

								if (geoDetails != null && geoDetails.size() >= 6 && !isDefaultGeoDetail ) {
									country = (String) geoDetails.get(0);
									country_code = (String)geoDetails.get(1);
									if(countryCodeNameMapping.containsKey(country_code)) {
										country = (String) countryCodeNameMapping.get(country_code);
									}
									region =  (String) geoDetails.get(2);  
									city = (String) geoDetails.get(3);
									latitude = (String) geoDetails.get(4);
									longitude = (String) geoDetails.get(5);
								}
								else {
									if (!geoMMDBTable.containsKey(ipAddress)) {
										mmdbIpSet.add(ipAddress);
									}
								}


								String timeStr = (String)singlePageView.get(counters[12]);
								String page_load_time = (String)singlePageView.get(counters[13]);
								String first_byte_time = (String)singlePageView.get(counters[14]);
								String server_connection_time = (String)singlePageView.get(counters[15]);
								String responseAvailableTime = (String)singlePageView.get(counters[16]);
								String frontEndTime = (String)singlePageView.get(counters[17]);
								String documentReadyTime = (String)singlePageView.get(counters[18]);
								String DocumentDownloadTime = (String)singlePageView.get(counters[19]);
								String DocumentProcessingTime = (String)singlePageView.get(counters[20]);
								String pageRenderTime = (String)singlePageView.get(counters[21]);
								String errorCount = (String)singlePageView.get(counters[22]);
								String errorMsg  = (String)singlePageView.get(counters[23]);

								String resourceTiming = (String)singlePageView.get(counters[29]);

								// An empty or "{}" resource timing value is stored as "-".
								if(resourceTiming == null || resourceTiming.length() <= 0 || resourceTiming.equals("{}"))
									resourceTiming =HYPHEN;

								String isNavigation = (String)singlePageView.get(counters[30]);
								if (isNavigation == null)
								{
									isNavigation = MINUS_FIVE;
								}

								String isResource = (String)singlePageView.get(counters[31]);
								if (isResource == null)
								{
									isResource = MINUS_FIVE;
								}

								String rumParentGUID1 = (String)singlePageView.get(counters[32]);
								if (rumParentGUID1 == null)
								{
									rumParentGUID1 = HYPHEN;
								}

								String rumBaseGUID1 = (String)singlePageView.get(counters[33]);
								if (rumBaseGUID1 == null)
								{
									rumBaseGUID1 = HYPHEN;
								}
								String gatewayIP1 = (String)singlePageView.get(counters[34]);
								if(gatewayIP1 == null)
								{
									gatewayIP1 = HYPHEN;
								}

								String AppCache_millis = (String)singlePageView.get(counters[36]);
								String redirectionTimeMillis = (String)singlePageView.get(counters[37]);
								String browserWaitTimeMillis = (String)singlePageView.get(counters[38]);
								// Sums whichever of app cache, redirection and browser wait time
								// are reported, and missing parts are not added. For example "-5",
								// "120" and "30" give 150; if all three are missing the total is
								// -5, and a value that fails to parse adds 0.
								Long browserInitialRequestTime = 0L;
								if (AppCache_millis == null || AppCache_millis.length() <=0 || AppCache_millis.equals(MINUS_FIVE)) {
									AppCache_millis = MINUS_FIVE;
								}
								else {
									browserInitialRequestTime += parseLong(AppCache_millis, 0L);
								}

								if (redirectionTimeMillis == null || redirectionTimeMillis.length() <=0 || redirectionTimeMillis.equals(MINUS_FIVE)) {
									redirectionTimeMillis = MINUS_FIVE;
								}
								else {
									browserInitialRequestTime += parseLong(redirectionTimeMillis, 0L);
								}

								if (browserWaitTimeMillis == null || browserWaitTimeMillis.length() <=0 || browserWaitTimeMillis.equals(MINUS_FIVE)) {
									browserWaitTimeMillis = MINUS_FIVE;
								}
								else {
									browserInitialRequestTime += parseLong(browserWaitTimeMillis, 0L);
								}

								if(AppCache_millis.equals(MINUS_FIVE) && redirectionTimeMillis.equals(MINUS_FIVE) && browserWaitTimeMillis.equals(MINUS_FIVE)) {
									browserInitialRequestTime = -5L;
								}

								String btmGuid = (String)singlePageView.get(counters[39]);
								if(btmGuid == null || btmGuid.length()<=0){
									btmGuid = HYPHEN;
								}

								String btmNodeOrder = (String)singlePageView.get(counters[40]);
								if(btmNodeOrder == null || btmNodeOrder.length()<=0){
									btmNodeOrder = HYPHEN;
								}

								String btmExecTime = (String)singlePageView.get(counters[41]);
								// A missing or "-" BTM execution time becomes "0.0", not the -5
								// marker used for other timings.
								if(btmExecTime==null || btmExecTime.length() <= 0 || btmExecTime.equals(HYPHEN))
									btmExecTime = "0.0";

								String networkDownlink = (String)singlePageView.get(counters[42]);
								if(networkDownlink == null || networkDownlink.length()<=0)
									networkDownlink = MINUS_FIVE;

								String networkEffectiveType = (String)singlePageView.get(counters[43]);
								if(networkEffectiveType == null || networkEffectiveType.length()<=0)
									networkEffectiveType = HYPHEN;

								String networkRtt = (String)singlePageView.get(counters[44]);
								if(networkRtt == null || networkRtt.length()<=0)
									networkRtt = MINUS_FIVE;


								// getGroupUrl returns null for a malformed URL or a bad level
								// list, which is stored as "-".
								String f_grpUrl = getGroupUrl(requestUrl,url_level);
								if (f_grpUrl == null) {
									f_grpUrl = HYPHEN;
								}

								// split the url at the first of the configured delimiters into url and parameters
								StringTokenizer delimitersTokenizer = new StringTokenizer(rumUrlDelimiters,",");

								String urlParam = null;
								String tempUrl = null;

								ArrayList<Integer> indexOfDelimiters = new ArrayList<Integer>(); 

								while(delimitersTokenizer.hasMoreTokens()){
									tempUrl = delimitersTokenizer.nextToken();
									if (requestUrl.indexOf(tempUrl) > -1) {
										indexOfDelimiters.add(Integer.valueOf(requestUrl.indexOf(tempUrl)));
									}
								}
								Collections.sort(indexOfDelimiters);

								if (indexOfDelimiters.size() >0)
								{
									int urlStartIndex = indexOfDelimiters.get(0).intValue();

									urlParam = requestUrl.substring(urlStartIndex+1);
									requestUrl =requestUrl.substring(0,urlStartIndex);
								}

								int len = 0;

								// Anything from "#" on is cut from the parameters, and a URL
								// without a delimiter gets "-" as its parameters.
								if (urlParam != null) {
									len = urlParam.indexOf("#");
									if (len > -1) {
										urlParam = urlParam.substring(0, len);
									}
								}
								else {
									urlParam = HYPHEN;
								}

								// Long parameter strings are cut to 1995 characters plus "...", so
								// the stored value is at most 1998 characters.
								if(urlParam.length() >2000) {
									urlParam = urlParam.substring(0,1995) + "...";
								}

								// A missing load time is derived as front end plus first byte,
								// e.g. "1200" and "300" give "1500.0"; a value that fails to parse
								// counts as 0.0.
								if(page_load_time == null || page_load_time.length()==0){
									Double frontEndTime_dbl = changeStringToDoubleVal(frontEndTime);
									Double first_byte_time_dbl = changeStringToDoubleVal(first_byte_time);
									page_load_time = new Double(frontEndTime_dbl + first_byte_time_dbl).toString();
								}

								// Empty coordinates, from the event or the local geo file, are
								// stored as 0.00 so that Double parsing later succeeds.
								if(latitude.equals("") || longitude.equals("")){
									latitude = "0.00";
									longitude = "0.00";
								}

								double pageLoadTime = Double.parseDouble(page_load_time);

								int j=0;
								int erroMsgLength = 0;

								RUMMeasureData h_MeasMessage = new RUMMeasureData();

								String eg_Page = (String)singlePageView.get(counters[45]);
								if(eg_Page == null || eg_Page.length()<=0)
									eg_Page = HYPHEN;

								String eg_meta = (String)singlePageView.get(counters[46]);
								if(eg_meta == null || eg_meta.length()<=0)
									eg_meta = HYPHEN;

								String status = (String)singlePageView.get(counters[47]);
								if(status == null || status.length()<=0)
									status = HYPHEN;

								// An error message counts only if isIgnoredErrorMsg does not match
								// it; a status of "error" marks the page as errored in any case
								// and also sets the error-request flag on the record.
								boolean isErrorPage = hasJSError(errorMsg, ignoreErrorMsg);//checking for JS error into the page 

								if (status.equalsIgnoreCase("error")){
									isErrorPage = true;
									h_MeasMessage.setErrorRequest(isErrorPage);
								}

								// The slow flag is set only on pages that are not errored, but the
								// slow DD bucket below uses isSlowRequest alone, so an errored
								// slow page can appear in both the slow and the error buckets.
								boolean isSlowRequest = isSlowPageView(pageLoadTime,slowCutOff);//chechking for  slow page
								if (isErrorPage == false && isSlowRequest == true)
								{
									h_MeasMessage.setSlowRequest(true);
								}
								computeAndUpdateUserExperienceStatus(pageLoadTime, slowCutOff, tolerateCutOff, isErrorPage, h_MeasMessage);//computing User Experience Status (U_E_S)

								h_MeasMessage.setErrorMessage(errorMsg);
								h_MeasMessage.setKey(eventKey);
								h_MeasMessage.setRequestTime(timeStr);

								String urlProtocol = "";
								String urlDomain = "";
								String urlPort = "";

								try {
									// On success the stored URL becomes just the path, with host,
									// port and query removed; the default port (-1) is stored as
									// "-". If java.net.URL rejects the string, the parts become
									// "-" and the URL keeps its split-off form.
									URL url = new URL(requestUrl);

									urlProtocol = url.getProtocol();
									urlDomain = url.getHost();

									int port = url.getPort();
									if (port == -1) {
										urlPort = "-";
									}
									else {
										urlPort = String.valueOf(port);
									}

									requestUrl = url.getPath();

								}
								catch(Exception ex) {
									urlProtocol = HYPHEN;
									urlDomain = HYPHEN;
									urlPort = HYPHEN;
								}


								// network time is the sum of DNS lookup, TCP connect and (for non-http) SSL handshake
								Long networkTime = 0L;
								String dnsLookUp = (String)singlePageView.get(counters[24]);
								String tcpConnectionTime = (String)singlePageView.get(counters[25]);
								String sslHandshakeTime = (String)singlePageView.get(counters[35]);
								// Each missing timing stays "-5" and is not added. For example DNS
								// 20, TCP 40 and SSL 30 on an https URL give 90; on an http URL
								// the SSL time is forced to "-5", giving 60.
								if(dnsLookUp == null || dnsLookUp.length() <=0 || dnsLookUp.equals(MINUS_FIVE)){
									dnsLookUp = MINUS_FIVE;
								}else {
									networkTime = networkTime + parseLong(dnsLookUp, 0L);
								}

								if(tcpConnectionTime == null || tcpConnectionTime.length() <=0 || tcpConnectionTime.equals(MINUS_FIVE)){
									tcpConnectionTime = MINUS_FIVE;
								}else {
									networkTime = networkTime + parseLong(tcpConnectionTime, 0L);
								}

								if(sslHandshakeTime == null || sslHandshakeTime.length() <=0 || urlProtocol.equalsIgnoreCase("http") ) {
									sslHandshakeTime = MINUS_FIVE;
								}else {
									networkTime = networkTime + parseLong(sslHandshakeTime, 0L);
								}

								if(dnsLookUp.equals(MINUS_FIVE) && tcpConnectionTime.equals(MINUS_FIVE) && sslHandshakeTime.equals(MINUS_FIVE)) {
									networkTime = -5L;
								}

								// Anything other than an integer, including a missing flag,
								// becomes -5 and selects the comparison branch below for Page and
								// IFrame views.
								int _isNavigation = changeStringToIntegerVal(isNavigation,-5);

								h_MeasMessage.setUrlProtocol(urlProtocol);
								h_MeasMessage.setUrlDomain(urlDomain);
								h_MeasMessage.setUrlPort(urlPort);
								h_MeasMessage.setUrlParams(urlParam);
								h_MeasMessage.setUrlString(requestUrl);
								h_MeasMessage.setApplicationName(serviceName);
								h_MeasMessage.setGroupName(f_grpUrl);
								h_MeasMessage.setPageType(pageType);
								h_MeasMessage.setUserSession(sessionId);

								h_MeasMessage.setRequestPerMinute(changedoubleToDoubleVal(requestPerMinute));
								h_MeasMessage.setIpAddress(ipAddress);
								h_MeasMessage.setGatewayIpAddress(gatewayIP1);
								h_MeasMessage.setDevice(device);
								h_MeasMessage.setBrowser(browserName);
								h_MeasMessage.setOs(operatingSystem);
								h_MeasMessage.setCountry(country);
								h_MeasMessage.setCountryCode(country_code);
								h_MeasMessage.setRegion(region);
								h_MeasMessage.setCity(city);
								h_MeasMessage.setUserAgent(userAgent);
								h_MeasMessage.setTimeZone(timeZoneIDShort);
								h_MeasMessage.setIgnoreErrorMessage(ignoreErrorMsg);

								h_MeasMessage.setReferrer(referrer);

								h_MeasMessage.setResourceTimingDetails(resourceTiming);

								h_MeasMessage.setSlowTime(changedoubleToDoubleVal(slowCutOff));
								h_MeasMessage.setToleratedTime(changedoubleToDoubleVal(tolerateCutOff));

								h_MeasMessage.setPageLoadTime(changeStringToDoubleVal(page_load_time));
								h_MeasMessage.setFrontEndtime(changeStringToDoubleVal(frontEndTime));

								h_MeasMessage.setPageRenderTime(changeStringToDoubleVal(pageRenderTime));
								h_MeasMessage.setDocumentReadyTime(changeStringToDoubleVal(documentReadyTime));
								h_MeasMessage.setDocumentDownloadTime(changeStringToDoubleVal(DocumentDownloadTime));
								h_MeasMessage.setDocumentProcessingTime(changeStringToDoubleVal(DocumentProcessingTime));

								h_MeasMessage.setFirstByteTime(changeStringToDoubleVal(first_byte_time));
								h_MeasMessage.setResponseAvailableTime(changeStringToDoubleVal(responseAvailableTime));
								h_MeasMessage.setServerConnectionTime(changeStringToDoubleVal(server_connection_time));

								h_MeasMessage.setDNSLookUpTime(changeStringToDoubleVal(dnsLookUp));
								h_MeasMessage.setTCPConnectionTime(changeStringToDoubleVal(tcpConnectionTime));

								h_MeasMessage.setLatitude(changeStringToDoubleVal(latitude));
								h_MeasMessage.setLongitude(changeStringToDoubleVal(longitude));

								h_MeasMessage.setIsNavigationSupport(_isNavigation);
								h_MeasMessage.setIsResourceSupport(changeStringToIntegerVal(isResource, -5));

								h_MeasMessage.setRumParentGUID(rumParentGUID1);

								h_MeasMessage.setRumBaseGUID(rumBaseGUID1);

								h_MeasMessage.setSslHandshakeTime(changeStringToDoubleVal(sslHandshakeTime));

								h_MeasMessage.setAppCacheTime(changeStringToDoubleVal(AppCache_millis));
								h_MeasMessage.setRedirectionTime(changeStringToDoubleVal(redirectionTimeMillis));
								h_MeasMessage.setBrowserWaitTime(changeStringToDoubleVal(browserWaitTimeMillis));
								h_MeasMessage.setBrowserInitialReqTime(browserInitialRequestTime);

								h_MeasMessage.setBtmGuid(btmGuid);
								h_MeasMessage.setBtmNodeOrder(btmNodeOrder);
								h_MeasMessage.setBtmExecTime(changeStringToDoubleVal(btmExecTime));

								h_MeasMessage.setNetworkDownlink(changeStringToDoubleVal(networkDownlink));
								h_MeasMessage.setNetworkEffectiveType(networkEffectiveType);
								h_MeasMessage.setNetworkRTT(changeStringToDoubleVal(networkRtt));


								// Picks the network/server/download/render breakdown. With
								// navigation flag 0 there is no network time and server time is
								// first byte; with 1, network time is the sum above and server
								// time is response available. Any other flag compares load time
								// with first byte + download + processing: 300 + 500 + 700 = 1500
								// against a load time of 1500 chooses the first-byte breakdown,
								// and any other total chooses the flag-1 breakdown.
								if(pageType.equals("Page") || pageType.equals("IFrame")) {
									if (_isNavigation == 0) {
										h_MeasMessage.setNetworkTime(-5.0);
										h_MeasMessage.setServerTime(changeStringToDoubleVal(first_byte_time));
										h_MeasMessage.setContentDownloadTime(changeStringToDoubleVal(documentReadyTime));
										h_MeasMessage.setBrowserRenderingTime(changeStringToDoubleVal(pageRenderTime));
									}
									else if (_isNavigation == 1)	{
										h_MeasMessage.setNetworkTime(networkTime);
										h_MeasMessage.setServerTime(changeStringToDoubleVal(responseAvailableTime));
										h_MeasMessage.setContentDownloadTime(changeStringToDoubleVal(documentReadyTime));
										h_MeasMessage.setBrowserRenderingTime(changeStringToDoubleVal(pageRenderTime));
									}	
									else {
										Double tmpFrontEndEnd = changeStringToDoubleVal(first_byte_time)+changeStringToDoubleVal(DocumentDownloadTime)+ changeStringToDoubleVal(DocumentProcessingTime);

										if(pageLoadTime == tmpFrontEndEnd) {
											h_MeasMessage.setNetworkTime(-5.0);
											h_MeasMessage.setServerTime(changeStringToDoubleVal(first_byte_time));
											h_MeasMessage.setContentDownloadTime(changeStringToDoubleVal(documentReadyTime));
											h_MeasMessage.setBrowserRenderingTime(changeStringToDoubleVal(pageRenderTime));
										}
										else {
											h_MeasMessage.setNetworkTime(networkTime);
											h_MeasMessage.setServerTime(changeStringToDoubleVal(responseAvailableTime));
											h_MeasMessage.setContentDownloadTime(changeStringToDoubleVal(documentReadyTime));
											h_MeasMessage.setBrowserRenderingTime(changeStringToDoubleVal(pageRenderTime));
										}

									}

								}
								else if(pageType.equals("Ajax")) {
									if (tcpConnectionTime.equals(MINUS_FIVE)){
										h_MeasMessage.setNetworkTime(-5.0);
										h_MeasMessage.setServerTime(changeStringToDoubleVal(first_byte_time));
										h_MeasMessage.setResponseAvailableTime(changeStringToDoubleVal(first_byte_time));
										h_MeasMessage.setContentDownloadTime(changeStringToDoubleVal(DocumentDownloadTime));
										h_MeasMessage.setDocumentReadyTime(changeStringToDoubleVal(DocumentDownloadTime));
										h_MeasMessage.setBrowserRenderingTime(changeStringToDoubleVal(DocumentProcessingTime));
										h_MeasMessage.setPageRenderTime(changeStringToDoubleVal(DocumentProcessingTime));
										h_MeasMessage.setDocumentProcessingTime(0.0);

									}else{
										h_MeasMessage.setNetworkTime(networkTime);
										h_MeasMessage.setServerTime(changeStringToDoubleVal(responseAvailableTime));
										h_MeasMessage.setContentDownloadTime(changeStringToDoubleVal(documentReadyTime));
										h_MeasMessage.setBrowserRenderingTime(changeStringToDoubleVal(pageRenderTime));
									}
								}
								else if(pageType.equals("Virtual Page")) {
									h_MeasMessage.setNetworkTime(-5.0);
									h_MeasMessage.setServerTime(-5.0);
									h_MeasMessage.setContentDownloadTime(-5.0);
									h_MeasMessage.setBrowserRenderingTime(-5.0);
								}



								h_MeasMessage.setUserName(unName);

								h_MeasMessage.setPageName(eg_Page);
								h_MeasMessage.setMeta(eg_meta);
								h_MeasMessage.setStatus(status);

								h_MeasMessage.setURLFragment(fragment);

								// With the default "false" all page types share one bucket per
								// group URL, so a top-N limit of 5 gives at most 5 keys per URL;
								// otherwise each page type gets its own 5.
								String gType = pageType;

								if (isIncludePageTypeInTopNDD != null)
								{
									if (isIncludePageTypeInTopNDD.equalsIgnoreCase("false"))
									{
										gType = "excludePageTypeInTopNDD";
									}
								}

								//METHOD CALL FOR SLOW DETAILED DIAGNOSTIC COLLECTION
								if(isSlowRequest) {
									// Slow entries are [page load time as Double, event key],
									// ranked by load time with the "Double" sort type.
									ArrayList datPageLoadKey = new ArrayList(); 
									datPageLoadKey.add(new Double(page_load_time));
									datPageLoadKey.add(eventKey);
									updateDDTablesForTopNDD(slowDataTable,f_grpUrl,datPageLoadKey,gType);
								}

								//METHOD CALL FOR ERROR DETAILED DIAGNOSTIC COLLECTION
								if(isErrorPage) {
									// Error entries are [timestamp in egSorterDateFormat, event
									// key], ranked with the "Date" sort type; a timestamp that
									// fails to parse gives "".
									String errKey = getEgSorterDate(timeStr, collectorDateFormat, egSorterDateFormat);
									ArrayList datErrorKey = new ArrayList(); 
									datErrorKey.add(errKey);
									datErrorKey.add(eventKey);
									updateDDTablesForTopNDD(errorDataTable,f_grpUrl,datErrorKey,gType);
								}

								//METHOD CALL FOR HEALTHY DETAILED DIAGNOSTIC COLLECTION 
								if((healthyTopNDD_Limit != 0) &&isSlowRequest ==false && isErrorPage == false) {
									ArrayList datPageLoadKey = new ArrayList(); 
									datPageLoadKey.add(new Double(page_load_time));
									datPageLoadKey.add(eventKey);
									updateDDTablesForTopNDD(healthyDataTable,f_grpUrl,datPageLoadKey,gType);
								}

								logger.info(" RUM Measure Data Pojo : " + h_MeasMessage);//adding into measureDataTable


								measureDataTable.put(eventKey,h_MeasMessage);
							}

							Hashtable mmdbTable = new Hashtable();

							// All IPs queued during the loop are resolved in one
							// GeoLocationInfoMgrThread call, and the results join the static cache
							// for later cycles.
							if (mmdbIpSet != null && mmdbIpSet.size() > 0) {
								mmdbTable = new GeoLocationInfoMgrThread(new ArrayList(mmdbIpSet)).getGeoDetails();
							}
							geoMMDBTable.putAll(mmdbTable);

							// update the geo details of the page views from the resolved MMDB details
							Set entry = measureDataTable.entrySet();
							Iterator it = entry.iterator();

							while (it.hasNext())
							{
								Map.Entry newEntry = (Map.Entry) it.next();
								String key = (String)newEntry.getKey();
								RUMMeasureData rumData = (RUMMeasureData) newEntry.getValue();
								String rumIpAddress = rumData.getIpAddress();

								ArrayList loc = (ArrayList)geoMMDBTable.get(rumIpAddress);

								if (loc != null && loc.size() > 5)
								{	
									String rumCountry = (String) loc.get(0);
									String rumCountry_Code = (String) loc.get(1);
									if(countryCodeNameMapping.containsKey(rumCountry_Code)) 
									{
										rumCountry = (String) countryCodeNameMapping.get(rumCountry_Code);
									}
									String rumRegion = (String) loc.get(2);  
									String rumCity = (String) loc.get(3);
									String rumLatitude = (String) loc.get(4);
									String rumLongtude = (String) loc.get(5);

									if (rumCountry.equalsIgnoreCase(UNKNOWN_STRING))
									{
										continue;
									}

									rumData.setCountry(rumCountry);
									rumData.setCountryCode(rumCountry_Code);
									rumData.setRegion(rumRegion);
									rumData.setCity(rumCity);
									// The cached coordinates must be numeric strings;
									// Double.valueOf throws otherwise, and the exception goes to
									// the cycle's catch with resultData already cleared.
									rumData.setLatitude(Double.valueOf(rumLatitude));
									rumData.setLongitude(Double.valueOf(rumLongtude));

								}
								else
								{
									String rumCountryCode = rumData.getCountryCode();
									if(rumCountryCode!=null && rumCountryCode.equalsIgnoreCase("NIL")) {
										rumData.setCountryCode(UNKNOWN_STRING);
									}
								}
							} 

							//  compute the summary data and store it per service
							RUMMeasureCategory pageCategory = new RUMMeasureCategory();
							Hashtable resultTable = new Hashtable();

							ArrayList pageTypes = new ArrayList();
							// "Page" is always summarised; the configured types are added after
							// it.
							pageTypes.add("Page");

							Hashtable configOptions = new Hashtable();
							Set topNHealthySlowErrorKeys = null;

							topNHealthySlowErrorKeys = new HashSet();
							// Keys chosen for all three categories go into one set, so a page view
							// in both the slow and the error top N appears once.
							topNHealthySlowErrorKeys.addAll(getTopRequestDD(slowDataTable, "Double", slowTopNDD_Limit));
							topNHealthySlowErrorKeys.addAll(getTopRequestDD(errorDataTable, "Date", errorTopNDD_Limit));
							topNHealthySlowErrorKeys.addAll(getTopRequestDD(healthyDataTable, "Double", healthyTopNDD_Limit));

							configOptions.put("topNDDKeys", topNHealthySlowErrorKeys);

							// StringTokenizer treats each of "~" and "#" as a separate delimiter,
							// so "Ajax~#~IFrame" gives "Ajax" and "IFrame".
							StringTokenizer tokenPageTypes = new StringTokenizer(requiredPageTypes,"~#~");
							while(tokenPageTypes.hasMoreTokens()){
								pageTypes.add(tokenPageTypes.nextToken());
							}

							// The setting spells it "Virtual_Page" while records use "Virtual
							// Page", so both forms are added.
							if (pageTypes.contains("Virtual_Page")){
								pageTypes.add("Virtual Page");
							}

							resultTable = pageCategory.computeSummarizedData(measureDataTable, configOptions, reportingName, pageTypes, errorEgDdTable);

							if (resultTable != null){
								resultData.put(serviceName, resultTable);	

							}
						}
						else{
							// An empty fetch clears the summary, so the accessors report defaults
							// for this period.
							resultData.remove(serviceName);
						}
					}
					catch(Exception ex){
						logger.error("[" + reportingName + "]["+entity+"]"+" Exception in EgRUMBase " + ex.getMessage());
						logger.trace("[" + reportingName + "]["+entity+"]"+" Exception in EgRUMBase ", ex);
					}
					logger.debug("[" + reportingName + "]["+entity+"]"+" Setting last run time to the properties file.");		
					// Written again after the work so that the next 90% window counts from the end
					// of this cycle rather than its start.
					setLastRunTime(System.currentTimeMillis()); // only when isDone is true

				}

			}

		} else {
			logger.warn("[" + reportingName + "]["+entity+"]"+" Unable get the target Collector URL for service : "+ serviceName);
			logger.warn("[" + reportingName + "]["+entity+"]"+" Terminating the test execution !!!");
		}
	}

	/**
	 * Appends value to the list stored under key, creating the list on first use. The table's
	 * values must be ArrayLists; any other type causes a ClassCastException, which is logged and
	 * the value is dropped.
	 */
	public void collectData(Hashtable table ,String key, String value ){
		try{
			if(table.containsKey(key)){
				ArrayList arrayList = (ArrayList)table.get(key);
				arrayList.add(value);
			}else{
				List arrayList = new ArrayList();
				arrayList.add(value);
				table.put(key, arrayList);
			}

		}catch(Exception e){
			logger.error("["+reportingName+"]["+entity+"] Exception in collectData " +e.getMessage());
			logger.trace("["+reportingName+"]["+entity+"] Exception in collectData ...", e);
		}

	}

	/**
	 * Returns every string held in the table's lists as one set, with duplicates merged; an empty
	 * table or a failure part-way gives the keys gathered so far.
	 */
	public Set collectKey(Hashtable pageGroupUrlCategories){
		ArrayList tempRequestKeysList = new ArrayList(); 
		Set topKeys = new HashSet();

		try{
			if(pageGroupUrlCategories.isEmpty()){
				return topKeys;
			}

			Enumeration keys = pageGroupUrlCategories.keys();
			while(keys.hasMoreElements()){
				tempRequestKeysList = (ArrayList) pageGroupUrlCategories.get((String) keys.nextElement());
				for(int i=0; i< tempRequestKeysList.size(); i++){
					topKeys.add((String)tempRequestKeysList.get(i));
				}
			}
		}catch(Exception e){
			logger.error("["+reportingName+"]["+entity+"]" + " Exception occured in collectKey()..." + e.getMessage());
			logger.trace("["+reportingName+"]["+entity+"]" + " Exception occured in collectKey()...",e);
		}

		return topKeys;
	}

	/**
	 * Keeps a two-level table, group URL to bucket to a list of [rank value, event key] entries.
	 * The put calls store the same objects again, so e.g. two slow views of "/shop/" in the
	 * "excludePageTypeInTopNDD" bucket give one two-entry list.
	 */
	public void updateDDTablesForTopNDD(Hashtable gUrlVsTableBasedPType,String grpUrl,ArrayList ddRequestKey,String gType){
		try{
			if(gUrlVsTableBasedPType.containsKey(grpUrl)) {
				Hashtable pageTypeVsKeys = (Hashtable) gUrlVsTableBasedPType.get(grpUrl); //to get all keys based on the page types
				if(pageTypeVsKeys.containsKey(gType)) {
					ArrayList ddKeysList = (ArrayList) pageTypeVsKeys.get(gType);
					ddKeysList.add(ddRequestKey);
					pageTypeVsKeys.put(gType, ddKeysList);

					gUrlVsTableBasedPType.put(grpUrl, pageTypeVsKeys);
				}else{
					ArrayList ddKeysList = new ArrayList();
					ddKeysList.add(ddRequestKey);

					pageTypeVsKeys.put(gType, ddKeysList);

					gUrlVsTableBasedPType.put(grpUrl, pageTypeVsKeys);
				}
			}else {
				Hashtable pageTypeVsKeys = new Hashtable(); 
				ArrayList ddKeysList = new ArrayList();
				ddKeysList.add(ddRequestKey);

				pageTypeVsKeys.put(gType, ddKeysList);

				gUrlVsTableBasedPType.put(grpUrl, pageTypeVsKeys);

			}

		}catch(Exception e){
			logger.error("["+reportingName+"]["+entity+"]" + " Exception occured while collecting the all requests in allDDTable() in EgRUMBase : " + e.getMessage());
			logger.trace("["+reportingName+"]["+entity+"]" + " Exception occured while collecting the all requests in allDDTable() in EgRUMBase : ",e);
		}

	}

	/**
	 * For each group URL and bucket, the entry list is sorted through EgSorter in "desc" order
	 * with the given sort type, and the event keys (element 1) of the first topN entries are
	 * collected. The limit applies per bucket, so a limit of 2 over three group URLs yields up to
	 * 6 keys; 0 yields none.
	 */
	private Set getTopRequestDD(Hashtable errorDD, String sortType, int topN){
		ArrayList topRequestKeysList = new ArrayList();   
		Set topKeys = new HashSet();
		Enumeration groupUrlsEnum = null;
		Hashtable errorPageTypeTable = new Hashtable();
		Enumeration pageTypeKeys = null;
		try{
			if(errorDD.isEmpty()){
				return topKeys;
			}

			groupUrlsEnum = errorDD.keys();
			while(groupUrlsEnum.hasMoreElements()){
				String grpUrl = (String) groupUrlsEnum.nextElement(); 
				errorPageTypeTable = (Hashtable) errorDD.get(grpUrl);
				pageTypeKeys = errorPageTypeTable.keys();
				while(pageTypeKeys.hasMoreElements()){
					String pageType = (String) pageTypeKeys.nextElement();
					topRequestKeysList = (ArrayList) errorPageTypeTable.get(pageType);
					topRequestKeysList = (ArrayList)new EgSorter(topRequestKeysList,2).sort(1,sortType,"desc");
					// topN of -1 means all requests
					int counter = 0;
					while( (topN == -1 || counter < topN) && (counter < topRequestKeysList.size()) ){
						String top_request = (String)((ArrayList)topRequestKeysList.get(counter++)).get(1);
						topKeys.add(top_request);
					}

				}
			}

		}catch(Exception e){
			logger.error("["+reportingName+"]["+entity+"]" + " Exception occured in getTopRequestDD() in EgRUMBase : " + e.getMessage());
			logger.trace("["+reportingName+"]["+entity+"]" + " Exception occured in getTopRequestDD() in EgRUMBase : ",e);
		}
		return topKeys;
	}

	private String getGroupUrl(String longUrl, String urlLevel) {
		int len = 0;
		String[] urls;
		String[] urlLevels;
		StringBuilder bufDomainName;
		String grpName = null;

		try {
			urlLevels = urlLevel.split(",");
			// The levels are sorted as strings, so "10" comes before "2" and segments are appended
			// in that textual order.
			Arrays.sort(urlLevels);
			urls = (new URL(longUrl)).getPath().split("/");
			len = urls.length;
			int lenLevel = urlLevels.length;
			bufDomainName = new StringBuilder("/");
			int k = 0;

			for (int i = 0; i < lenLevel; i++) {
				int currentLevel = Integer.parseInt(urlLevels[i].trim());
				// Level 0 is the empty text before the leading "/" and is skipped along with
				// levels past the end.
				if ((currentLevel < len) && (currentLevel > 0)) {
					k = currentLevel;
					bufDomainName.append(urls[currentLevel]);
					bufDomainName.append('/');
				}
			}

			// no configured level matched, so group by the last path segment
			if (bufDomainName.length() == 1 && len != 0) {
				k = len-1;
				bufDomainName.append(urls[len - 1]);
				bufDomainName.append('/');
			}
			if (k != 0 && urls[k].contains("."))
			{
				grpName =  bufDomainName.substring(0, bufDomainName.length() - 1); 
			}
			else
			{
				grpName = bufDomainName.toString();
			}

		} catch (Exception e) {
			logger.error("[" + reportingName+"]["+entity+"]" + " Exception occured in parsing group URL in EgRUMBase : " + e.getMessage());
			logger.trace("[" + reportingName+"]["+entity+"]" + " Exception occured in parsing group URL in EgRUMBase : ", e);
		}

		return grpName;
	}

	/**
	 * Boxes the value; the default 0.0 is returned only if boxing fails.
	 */
	public Double changedoubleToDoubleVal(double val){
		Double dobDouble = new Double(0.0);
		try{
			dobDouble = new Double(val);
		}catch(Exception e){
			logger.error("["+reportingName+"]["+entity+"]" + " Exception occured while parsing the double value in EgRUMBase : " + e.getMessage());
			logger.trace("["+reportingName+"]["+entity+"]" + " Exception occured while parsing the double value in EgRUMBase : ",e);
		}

		return dobDouble;
	}

	/**
	 * Returns 0.0 for null or text that does not parse, logging at info level; "-5" parses to
	 * -5.0, so the not-available marker passes into the records.
	 */
	public Double changeStringToDoubleVal(String string){
		double dob = 0;
		Double dobDouble = new Double(0.0);
		try{
			dob = Double.parseDouble(string);
			dobDouble = new Double(dob);
		}catch(Exception e){
			logger.info("["+reportingName+"]["+entity+"]" + " Exception occured while parsing the String value in EgRUMBase : " + e.getMessage());
			logger.trace("["+reportingName+"]["+entity+"]" + " Exception occured while parsing the String value in EgRUMBase : ",e);
		}

		return dobDouble;
	}

	/**
	 * Returns defaultVal for null or non-integer text, e.g. "1" gives 1 and "-" gives the -5
	 * default used by computeValues.
	 */
	private int changeStringToIntegerVal(String string, int defaultVal){
		int result = defaultVal; 
		try {
			result = Integer.parseInt(string);
		} catch (Exception e) {
			result = defaultVal;
			logger.warn("[" + reportingName+"]["+entity+"]" + " Exception occured while parsing the String value to Integer  : "  +string);
		}
		return result;
	}

	/**
	 * Re-formats a timestamp between two SimpleDateFormat patterns, e.g. yyyy-MM-dd kk:mm:ss into
	 * MM/dd/yyyy kk:mm:ss; returns "" when parsing fails.
	 */
	public String getEgSorterDate(String timeStr, String inputFormat,
			String outputFormat) {
		SimpleDateFormat sdf;
		Date date;
		SimpleDateFormat sdf1;
		String date_str = "";
		try {
			sdf = new SimpleDateFormat(inputFormat);
			sdf1 = new SimpleDateFormat(outputFormat);
			date = sdf.parse(timeStr);
			date_str = sdf1.format(date);
		} catch (Exception ex) {
			logger.error("[" + reportingName+"]["+entity+"] Exception occured while using egSorter in EgRUMBase : "+ex.getMessage());
			logger.trace("[" + reportingName+"]["+entity+"] Exception occured while using egSorter in EgRUMBase : ",ex);
		}

		return date_str;
	}

	public static int getLineNumber() {
		// Element 0 is getStackTrace itself and element 1 is this method, so element 2 is the
		// caller's line.
		return Thread.currentThread().getStackTrace()[2].getLineNumber();
	}

	/**
	 * The key is "serviceName:" plus the argument, matching the "serviceName:entity" keys that
	 * computeValues writes; calling before that entry exists unboxes null and throws
	 * NullPointerException.
	 */
	public boolean isDDSent(String DDType) {
		return ((Boolean)SendDDStatusMap.get(serviceName+":"+DDType)).booleanValue();
	}
	/**
	 * Requires computeValues to have stored the service's flag; a missing entry unboxes null and
	 * throws NullPointerException.
	 */
	public boolean isTotalRequestDDNeed() {
		return ((Boolean)totalRequestDDTable.get(serviceName)).booleanValue();
	}

	/**
	 * Always returns at least one row: when no summary exists or its "application" table is empty,
	 * it returns a fresh RUMSummaryData under reportingName.
	 */
	public Hashtable getApplicatonStatistics() {
		Hashtable table = (Hashtable)resultData.get(serviceName);
		if (table != null) {
			Hashtable appTable = (Hashtable)table.get("application");
			if (!appTable.isEmpty()) {
				return appTable;
			}
			else {
				appTable = new Hashtable();
				appTable.put(reportingName,new RUMSummaryData());
				return appTable;
			}
		}
		else {
			Hashtable applicationTable = new Hashtable();
			applicationTable.put(reportingName,new RUMSummaryData());
			return applicationTable;
		}

	}

	/**
	 * Input maps each group key to [metric value, RUMSummaryData]; the pairs are sorted through
	 * EgSorter in "desc" order, and each sorted summary is matched back to its key by equals. No
	 * count limit is applied here.
	 */
	public Hashtable getTopNGroupUrlRequest(Hashtable groupTypes) {
		ArrayList pageLoadTime_list = new ArrayList();
		ArrayList dummyList = new ArrayList();
		Hashtable groupPageView = new Hashtable();
		Hashtable snapShotSortedHashtable = new Hashtable();

		try {
			if (groupTypes.isEmpty()) {
				return snapShotSortedHashtable;
			}

			Iterator iter = groupTypes.keySet().iterator();

			while (iter.hasNext()) {
				String key = (String)iter.next();
				ArrayList totalPageLoadTime = (ArrayList)groupTypes.get(key);//1st elemet value & 2nd element associated RUMSummary obj
				RUMSummaryData rumdata = (RUMSummaryData)totalPageLoadTime.get(1);
				pageLoadTime_list.add(totalPageLoadTime);
				groupPageView.put(key, rumdata);

			}

			dummyList = (ArrayList)new EgSorter(pageLoadTime_list, 2).sort(1,"Double", "desc");

			for (int i=0; i < dummyList.size(); i++) {
				RUMSummaryData rumSummary = (RUMSummaryData)((ArrayList)dummyList.get(i)).get(1);
				Iterator it2 = groupPageView.keySet().iterator();

				while (it2.hasNext()) {
					String key2 = (String)it2.next();

					if(rumSummary.equals((RUMSummaryData)groupPageView.get(key2))) {
						snapShotSortedHashtable.put(key2,rumSummary);
					}
				}
			}

		} 
		catch (Exception e) {
			logger.error("[" + reportingName+"]["+entity+"]" + " Exception occured in getTopNGroupUrlRequest() in EgRUMBase : " + e.getMessage());
			logger.trace("[" + reportingName+"]["+entity+"]" + " Exception occured in getTopNGroupUrlRequest() in EgRUMBase : ", e);
		}

		return snapShotSortedHashtable;
	}

	/**
	 * Splits the stored group summaries into request count, average load time and error percentage
	 * lists, ranks each through getTopNGroupUrlRequest, and merges them; groups with a zero error
	 * percentage are left out of the error list.
	 */
	public Hashtable getGroupStatistics() {
		Hashtable finalSortedGroupUrl = new Hashtable();
		Hashtable group_table = (Hashtable)resultData.get(serviceName);
		try {
			if (group_table == null) {
				return finalSortedGroupUrl;
			}
			else {
				Hashtable groupTable = (Hashtable)group_table.get("group");

				if (groupTable != null) {
					Hashtable errorGroup = new Hashtable();
					Hashtable requestGroup = new Hashtable();
					Hashtable loadTimeGroup = new Hashtable();

					Iterator iterator = groupTable.keySet().iterator();

					while (iterator.hasNext()) {
						String pageViewKey = (String)iterator.next();
						RUMSummaryData groupUrlSummaryData = (RUMSummaryData)groupTable.get(pageViewKey);

						Double errorPercentage  = groupUrlSummaryData.getErrorPercentage();
						
						if(errorPercentage.doubleValue()!=0.0){
							ArrayList error_list = new ArrayList();
							error_list.add(errorPercentage);
							error_list.add(groupUrlSummaryData);
							errorGroup.put(pageViewKey,error_list);
						}

						Double requestCount = groupUrlSummaryData.getRequestCount();
						ArrayList request_list = new ArrayList();
						request_list.add(requestCount);
						request_list.add(groupUrlSummaryData);
						requestGroup.put(pageViewKey,request_list);

						Double averagePageLoadTime = groupUrlSummaryData.getAveragePageLoadTime();
						ArrayList loadTime_list = new ArrayList();
						loadTime_list.add(averagePageLoadTime);
						loadTime_list.add(groupUrlSummaryData);
						loadTimeGroup.put(pageViewKey,loadTime_list);
					}

					Hashtable topRequestHashtable = new Hashtable();
					Hashtable topLoadTimeHashtable = new Hashtable();
					Hashtable topErroredHashtable = new Hashtable();

					if (!requestGroup.isEmpty()) {
						topRequestHashtable = getTopNGroupUrlRequest(requestGroup);
					}
					if (!loadTimeGroup.isEmpty()) {
						topLoadTimeHashtable = getTopNGroupUrlRequest(loadTimeGroup);
					}
					if (!errorGroup.isEmpty()) {
						topErroredHashtable = getTopNGroupUrlRequest(errorGroup);
					}

					finalSortedGroupUrl = finalDDForGroupUrlTest(topRequestHashtable,topLoadTimeHashtable,topErroredHashtable);
				}				
			}

		} catch (Exception e) {
			logger.error("[" + reportingName+"]["+entity+"]" + " Exception while categorizing the Group url in EgRUMBase : " + e.getMessage());
			logger.trace("[" + reportingName+"]["+entity+"]" + " Exception while categorizing the Group url in EgRUMBase : ", e);
		}
		return finalSortedGroupUrl;
	}

	/**
	 * Each group maps to [summary, index string], where the index lists the tables holding it: a
	 * group in the request and error tables gets "13", and one in all three gets "123". The entry
	 * written last carries the full string.
	 */
	public Hashtable finalDDForGroupUrlTest(Hashtable topRequests,Hashtable topLoadTime,Hashtable topErrored){
		Hashtable finalRequests = new Hashtable();
		Set finalKeySet = new HashSet();
		try {
			finalKeySet.addAll(Collections.list(topRequests.keys()));
			finalKeySet.addAll(Collections.list(topLoadTime.keys()));
			finalKeySet.addAll(Collections.list(topErrored.keys()));

			ArrayList finalKeySettoArrayList = new ArrayList(finalKeySet);
			for(int i=0;i<finalKeySettoArrayList.size();i++){
				Double requestCount = null;
				String tempStr = "";
				String topNindex;
				String pageViewKey = (String)finalKeySettoArrayList.get(i);
				// topNindex lists the top N tables holding the group: 1 requests, 2 load time, 3 errors
				StringBuffer buff=new StringBuffer();
				if(topRequests.containsKey(pageViewKey)){
					RUMSummaryData requestData = (RUMSummaryData)topRequests.get(pageViewKey);
					buff.append("1");
					topNindex=buff.toString();
					ArrayList final_list = new ArrayList();
					final_list.add(requestData);
					final_list.add(topNindex);
					finalRequests.put(pageViewKey,final_list);
				}

				if(topLoadTime.containsKey(pageViewKey)){
					RUMSummaryData requestData = (RUMSummaryData)topLoadTime.get(pageViewKey);
					buff.append("2");
					topNindex=buff.toString();
					ArrayList final_list = new ArrayList();
					final_list.add(requestData);
					final_list.add(topNindex);
					finalRequests.put(pageViewKey,final_list);				
				}
				if(topErrored.containsKey(pageViewKey)){
					RUMSummaryData requestData = (RUMSummaryData)topErrored.get(pageViewKey);		
					buff.append("3");
					topNindex=buff.toString();
					ArrayList final_list = new ArrayList();
					final_list.add(requestData);
					final_list.add(topNindex);
					finalRequests.put(pageViewKey,final_list);		


				}
			}
		} catch (Exception e) {
			logger.error("["+reportingName+"]["+entity+"] "+ "Exception occured in finalDDForGroupUrlTest() in EgRUMBase : " + e.getMessage());
			logger.trace("["+reportingName+"]["+entity+"] "+ "Exception occured in finalDDForGroupUrlTest() in EgRUMBase : ",e);
		}
		return finalRequests;
	}

	/**
	 * Returns null when no summary exists for the service, unlike the application accessor, which
	 * returns a blank row.
	 */
	public Hashtable getBrowserStatistics() {
		Hashtable table = (Hashtable)resultData.get(serviceName);
		if (table != null) {
			return (Hashtable)table.get("browser");
		}
		else {
			return null;
		}
	}

	/**
	 * Null when no summary is stored for the service; otherwise the "device" table, which may
	 * itself be null.
	 */
	public Hashtable getDeviceStatistics() {
		Hashtable table = (Hashtable)resultData.get(serviceName);
		if (table != null) {
			return (Hashtable)table.get("device");
		}
		else {
			return null;
		}
	}

	/**
	 * Null when no summary is stored for the service; otherwise the "pageType" table.
	 */
	public Hashtable getPageStatistics() {
		Hashtable table = (Hashtable)resultData.get(serviceName);
		if (table != null) {
			return (Hashtable)table.get("pageType");
		}
		else {
			return null;
		}
	}

	/**
	 * Null when no summary is stored for the service; otherwise the "entireLocation" table.
	 */
	public Hashtable getLocationStatistics() {
		Hashtable table = (Hashtable)resultData.get(serviceName);
		if (table != null) {
			return (Hashtable)table.get("entireLocation");
		}
		else {
			return null;
		}
	}

	/**
	 * Null when no summary is stored for the service; otherwise the "region" table.
	 */
	public Hashtable getRegionStatistics() {
		Hashtable table = (Hashtable)resultData.get(serviceName);
		if (table != null) {
			return (Hashtable)table.get("region");
		}
		else {
			return null;
		}
	}

	/**
	 * Null when no summary is stored for the service; otherwise the "country" table.
	 */
	public Hashtable getCountryStatistics() {
		Hashtable table = (Hashtable)resultData.get(serviceName);
		if (table != null) {
			return (Hashtable)table.get("country");
		}
		else {
			return null;
		}
	}

	/**
	 * Without a summary it builds blank rows from the configured patterns, named by the text
	 * before ":" or else "=", e.g. "Checkout:/cart*" gives "Checkout". A null pattern, or one with
	 * neither character, reuses the name from the previous pattern, or "" for the first.
	 */
	public Hashtable getKeyTransactionStatistics() {
		Hashtable table = (Hashtable)resultData.get(serviceName);
		if (table != null) {
			return (Hashtable)table.get("keyTransaction");
		}
		else {
			Hashtable keytransactionTable = new Hashtable();
			String keyTransactionName = "";
			if (keyTransactionPatterns.containsKey(reportingName)){
				ArrayList keyTransactionList = (ArrayList) keyTransactionPatterns.get(reportingName);
				for (int i=0; i < keyTransactionList.size() ; i++){
					String keytransactionPattern = (String)keyTransactionList.get(i);
					if (keytransactionPattern != null) {
						if (keytransactionPattern.indexOf(":") > -1) {
							keyTransactionName = keytransactionPattern.substring(0,keytransactionPattern.indexOf(":"));
						}
						else if (keytransactionPattern.indexOf("=") > -1) {
							keyTransactionName = keytransactionPattern.substring(0,keytransactionPattern.indexOf("="));
						}
					}
					keytransactionTable.put(keyTransactionName,new RUMSummaryData());
				}
			}

			return keytransactionTable;
		}
	}

	// reads the previously stored run time in millis from the RUM info properties file
	private long getPrevRunTime(){
		// Returns 0 when no time is stored, which makes the first cycle start at once.
		String prevTime = getPreviousCount(rumInfoProps, reportingName);
		long prevTimeInLong = 0L;
		if (prevTime != null){
			prevTimeInLong = Long.parseLong(prevTime);
		}
		return prevTimeInLong;
	}

	// stores the given run time in millis in the RUM info properties file
	private void setLastRunTime(long timeInMillis){
		// Stores the millis as a string under reportingName in rumInfoProps.
		setCurrentCount(String.valueOf(timeInMillis),rumInfoProps,reportingName);
	}


	/**
	 * POSTs urlParameters as a form body and returns the ConnectionThread's data list when it
	 * finishes within the timeout. The list is empty on a timeout or on any exception, and
	 * flagTable is set to "false" on an exception.
	 */
	private ArrayList getDataFromUrlConnection() {
		logger.debug("[" + reportingName+"]["+entity+"]" + " inside getDataFromUrlConnection : ");
		flagTable.put(reportingName, "true");
		HttpsURLConnection httpsConn = null;
		HttpURLConnection httpConn = null;		
		ArrayList arrayList = new ArrayList();
		int proxyPortInInt=0;
		try{
			URL url = new URL(urlString);
			if (useProxy) {
				logger.debug("[" + reportingName+"]["+entity+"]" + " useProxy is enabled ");
				if (useProxyAuthentication) {
					logger.debug("[" + reportingName+"]["+entity+"]" + " Setting proxy authentication properties !!!");
					// Authenticator.setDefault is JVM-wide; the anonymous class reads this
					// instance's proxy fields each time credentials are requested.
					Authenticator.setDefault(new Authenticator() {
						protected PasswordAuthentication getPasswordAuthentication() {
							return new PasswordAuthentication(proxyUsername, (proxyPassword).toCharArray());
						}
					});
				}

				// A null port leaves 0 for the proxy address.
				if(proxyPort!=null){
					proxyPortInInt = Integer.parseInt(proxyPort.trim());
				}

				InetSocketAddress address = new InetSocketAddress(proxyHost, proxyPortInInt);
				Proxy proxy = new Proxy(Proxy.Type.HTTP, address);
				logger.debug("[" + reportingName+"]["+entity+"]" + " Creating connection to collector with proxy !!!");
				// The cast also covers https URLs, because HttpsURLConnection extends
				// HttpURLConnection.
				httpConn = (HttpURLConnection) url.openConnection(proxy);
			} 
			else {
				logger.debug("[" + reportingName+"]["+entity+"]" + " Creating connection to collector without proxy !!!");
				httpConn =  (HttpURLConnection) url.openConnection();
			}

			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The length is the UTF-8 byte count, so multi-byte characters in the service name are
			// counted correctly.
			httpConn.setRequestProperty("Content-Length", ""+ Integer.toString(urlParameters.getBytes("UTF-8").length));
			httpConn.setRequestProperty("Content-Language", "en-US");

			httpConn.setUseCaches (false);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);

			DataOutputStream wr = new DataOutputStream (httpConn.getOutputStream ());
			wr.write (urlParameters.getBytes("UTF-8"),0, urlParameters.getBytes("UTF-8").length);
			wr.flush ();
			wr.close ();
			httpConn.connect();

			connThread = new ConnectionThread(httpConn, true, true);
			int code;

			// A non-200 status is only logged; the thread's data is still returned.
			if (checkForTimeout(connThread)) {
				code = connThread.code;

				if (code != HttpURLConnection.HTTP_OK) {
					logger.error("[" + reportingName+"]["+entity+"]" + " Error opening connection to collector, status code is : " + code + " URL is : " + urlString);
				}

				arrayList = connThread.data;
			}
		}
		catch(Exception ex){
			flagTable.put(reportingName, "false");
			logger.error("[" + reportingName+"]["+entity+"]" + " Exception while connecting to collector : "+ ex.getMessage());
			logger.trace("Exception while connecting to collector ...", ex);
		}
		finally {
			connThread = null;
		}

		return arrayList;
	}


	/**
	 * Builds an "SSL" SSLContext with MyX509TrustManager, no key managers and a new SecureRandom,
	 * and installs it and MyHostnameVerifier as the HttpsURLConnection defaults for the whole JVM.
	 * A failure is logged and leaves the previous defaults.
	 */
	private void enableSsl() {

		EgSSL.getInstance();
		EgSSL.enableSSL();

		SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault(); 

		try {
			MyX509TrustManager mgr = new MyX509TrustManager();
			TrustManager[] trustManagers = null;
			KeyManager[] keyManagers = null;

			trustManagers = new TrustManager [] {mgr};
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(keyManagers,trustManagers,new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

		} catch(Exception e) {
			logger.error("[" + reportingName+"]["+entity+"]" + " Exception in EgRUMBase of enableSsl ... " + e.getMessage());
			logger.trace("[" + reportingName+"]["+entity+"]" + " Exception in EgRUMBase of enableSsl ... ",e);
		}
	}

	// waits for the connection thread, stopping it once the timeout is reached
	private boolean checkForTimeout(ConnectionThread connThread1){
		// Polls the thread's done flag every 250 ms, or EgAgentCommon.minimumSleep if that is
		// larger, up to 2 * EgConfigInfo.msecPerMin. The last sleep is shortened so the total
		// lands exactly on the timeout; if that is 120000 ms at 250 ms steps, that is 480 polls
		// before the thread is interrupted and stopped.
		long cumulativeSleepTime = 0;
		long sleepPeriod = 250;
		timeout = 2L * EgConfigInfo.msecPerMin; 
		do {

			if (sleepPeriod < EgAgentCommon.minimumSleep)
				sleepPeriod = EgAgentCommon.minimumSleep;

			suspendForPeriod(sleepPeriod);

			if (connThread1.done) {
				return true;
			}
			else {
				cumulativeSleepTime += sleepPeriod;
				if (cumulativeSleepTime >= timeout) {
					connThread1.interrupt();
					Thread.currentThread().yield();
					connThread1.stop();
					return false;
				}

				if (timeout - cumulativeSleepTime < sleepPeriod)
					sleepPeriod = timeout - cumulativeSleepTime;

			}

		} while (sleepPeriod > 0);

		// Reached only if sleepPeriod falls to zero or below without the thread finishing or the
		// timeout being hit.
		connThread1.interrupt();
		Thread.currentThread().yield();
		connThread1.stop();
		return false;
	}
	

	/**
	 * Sleeps until a wall-clock deadline, re-sleeping the remainder after an interruption, so an
	 * interrupt does not shorten the wait.
	 */
	private void suspendForPeriod(long suspendTime) {
		long nowSuspendTime = System.currentTimeMillis() + suspendTime;

		while (suspendTime > 0) {
			try {
				Thread.sleep(suspendTime);
			}
			catch(Exception e) {
				logger.error("[" + reportingName+"]["+entity+"]" + " Exception occured while putting thread to sleep in EgRUMBase : "+e.getMessage());
				logger.trace("[" + reportingName+"]["+entity+"]" + " Exception occured while putting thread to sleep in EgRUMBase : ",e);
			}
			suspendTime = nowSuspendTime - System.currentTimeMillis();
		}
	}

	/**
	 * Loads the whole file, sets one key, and rewrites the file with a header comment, all under
	 * Sync, so concurrent writers of other keys do not lose updates. A missing file throws
	 * FileNotFoundException, which is logged, and the value is not stored.
	 */
	private void setCurrentCount(String countStr, String propertyFileName, String key){

		Properties prop = new Properties();
		InputStream in = null;
		try{
			synchronized(Sync){

				in = new FileInputStream(propertyFileName);
				prop.load(new BufferedInputStream(in));


				prop.setProperty(key, countStr);

				prop.store(new BufferedOutputStream(
						new FileOutputStream(propertyFileName)), "eG RUM Monitor Information file <P> PLEASE DO NOT DELETE <P>");
			}
		}
		catch (IOException e ) {
			logger.error( "[" + reportingName+"]["+entity+"]" + " Exception occured while while reading the " + propertyFileName + " file in EgRUMBase : "+e.getMessage() );
			logger.trace( "[" + reportingName+"]["+entity+"]" + " Exception occured while while reading the " + propertyFileName + " file in EgRUMBase : ", e );
		}
		finally{
			if (in != null){
				try{
					in.close();
				}
				catch(IOException ex){
					logger.error("[" + reportingName+"]["+entity+"]" + " Error while closing the FileInputStream while reading " + propertyFileName + " files in EgRUMBase : "+ex.getMessage());
					logger.trace("[" + reportingName+"]["+entity+"]" + " Error while closing the FileInputStream while reading " + propertyFileName + " files in EgRUMBase : ",ex);
				}
			}
		}

	}


	/**
	 * Returns null when the key is absent or the file cannot be read, which callers treat as "no
	 * previous value".
	 */
	private String getPreviousCount(String propertyFileName, String key) {
		String prevCount =null;
		Properties prop = new Properties();
		InputStream in = null;
		try {
			synchronized(Sync){
				in = new FileInputStream(propertyFileName);
				prop.load(new BufferedInputStream(in));
				prevCount = prop.getProperty(key);
			}
		}
		catch (IOException e ) {
			logger.error("[" + reportingName+"]["+entity+"]" + " Error while reading " + propertyFileName + " files in EgRUMBase : "+e.getMessage());
			logger.trace("[" + reportingName+"]["+entity+"]" + " Error while reading " + propertyFileName + " files in EgRUMBase : ",e );
		}
		finally{
			if (in != null){
				try{
					in.close();
				}
				catch(IOException ex){
					logger.error("[" + reportingName+"]["+entity+"]" + " Error while closing the FileInputStream while reading " + propertyFileName + " files in EgRUMBase : "+ex.getMessage());
					logger.trace("[" + reportingName+"]["+entity+"]" + " Error while closing the FileInputStream while reading " + propertyFileName + " files in EgRUMBase : ",ex);
				}
			}
		}
		return prevCount;
	}

	/**
	 * Locale.US keeps month abbreviations in English, so the file names match the parse in
	 * deleteLastNDaysFiles, which uses the same pattern and locale.
	 */
	private String getCurrentDateAsString(String formater) {
		String date_str=null;
		try {
			Date date = dateInfo.egetRealDate();
			SimpleDateFormat sdf = new SimpleDateFormat(formater, Locale.US);
			date_str = sdf.format(date);
		} catch (Exception ex) {
			logger.error("[" + reportingName+"]["+entity+"]" + " Error occured while getting the Date as String in EgRUMBase : " + ex.getMessage());
			logger.trace("[" + reportingName+"]["+entity+"]" + " Error occured while getting the Date as String in EgRUMBase : ", ex);
		}

		return date_str;
	}

	/**
	 * Creates the file only when it is absent; for a new per-day counter file, old counter files
	 * are removed first, so that cleanup runs at most once per new day file.
	 */
	private void createFile(String filename){
		try {

			File file = new File(filename);
			if (file.exists() == false) {
				if(filename.indexOf("RUM_PageVisit_Counter_")>-1){
					deleteLastNDaysFiles(filterFileName,propertyFileDirectory,NumberOfDays);
				}
				file.createNewFile();
				logger.debug("[" + reportingName+"]["+entity+"]" + " Creating a new Properties file with Name : " + filename);

			}
		}
		catch (Exception e){
			logger.error("[" + reportingName+"]["+entity+"]" + " Error while creating property file " + filename + " files in EgRUMBase : "+e.getMessage());
			logger.trace("[" + reportingName+"]["+entity+"]" + " Error while creating property file " + filename + " files in EgRUMBase : ", e );
		}
	}

	/**
	 * Pages through the collector: each response's first element is [table of events, more-data
	 * flag], and the tables are merged by key. A flag of "true" repeats the request with
	 * isConsecutiveRequest=yes; anything else, or an empty response, ends the loop. On an
	 * exception it returns what was merged so far.
	 */
	public Hashtable getCurrentMeasurePeriodData() {
		Hashtable measureData = null;
		try {
			String timeZoneID = EgDateInfo.getRealTimeZone().getID();
			present_request_count = 0;
			measureData = new Hashtable();
			String isNeedRequest = "true";
			// keep requesting while the collector reports more data for this measure period
			while (isNeedRequest.equals("true")) {
				IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
				ArrayList response = getDataFromUrlConnection();
				String mappedServiceName = ini.getValue("RUM_ServiceName_Mapping", serviceName);
				if(mappedServiceName==null || mappedServiceName.length()<=0)
					mappedServiceName=serviceName;

				if (response != null && response.size() > 0) {
					List responseData = (ArrayList) response.get(0);
					Hashtable pageViewData = (Hashtable) responseData.get(0);
					measureData.putAll(pageViewData);
					// Counts each response's size, including keys that putAll overwrites, and the
					// trial per-day limit uses this count.
					present_request_count += pageViewData.size();
					String moreData = (String) responseData.get(1);
					logger.debug("[" + reportingName+"]["+entity+"]" + " From the current response isNeedRequest : " + moreData
							+ " & Current Response Data Size : " + pageViewData.size()
							+ "  & Total Data Size received so far : " + present_request_count);
					if (moreData == null || !moreData.equals("true")) {
						isNeedRequest = "false";
						// urlParameters is reset to service and time zone only, so the filter
						// patterns are not resent on consecutive requests or the next cycle unless
						// computeValues sets them again.
						urlParameters = "service=" + mappedServiceName + "&timeZoneStr=" + timeZoneID;
						logger.debug("[" + reportingName+"]["+entity+"]" + " Agent has received all the data from collector for this measurement period !!!");
						logger.debug("[" + reportingName+"]["+entity+"]" + " Total data size for this measurement period is : " + present_request_count);
					}
					else {
						isNeedRequest = "true";
						logger.debug("[" + reportingName+"]["+entity+"]" + " There are some more data available in collector for this measurement period, so the agent is requesting collector again.");
						urlParameters = "service=" + mappedServiceName + "&timeZoneStr=" + timeZoneID + "&isConsecutiveRequest=yes";
					}
				}
				else {
					logger.debug("[" + reportingName+"]["+entity+"]" + " The response data from collector is NULL. ie. No more data available in collector.");
					isNeedRequest = "false";
					urlParameters = "service=" + mappedServiceName + "&timeZoneStr=" + timeZoneID;
				}
			}
		} catch (Exception e) {
			logger.error("[" + reportingName+"]["+entity+"]" + " Error occured while getting the current measure period data from collector in EgRUMBase : " + e.getMessage());
			logger.trace("[" + reportingName+"]["+entity+"]" + " Error occured while getting the current measure period data from collector in EgRUMBase : ", e);
		}
		return measureData;
	}

	/**
	 * Adds this fetch to the stored daily count and writes the sum before deciding. With a limit
	 * of 1000, 950 stored and 100 fetched, 1050 is written and the limit is not yet exceeded; with
	 * Show_Exat_limit "true" only 50 views are kept, and the next cycle finds 1050 ≥ 1000 and
	 * stops. reqPerDay is parsed outside the try, so a non-numeric value reaches computeValues'
	 * catch.
	 */
	private Hashtable chekForPerDayLimit(Hashtable measureData) {
		req_per_day_count = Integer.parseInt(reqPerDay);
		prv_request_count = 0;
		total_request_count = 0;
		String prevCount = getPreviousCount(rumPerDayProps, reportingName);
		Hashtable limitedData = null;
		try {
			if (prevCount != null) {
				prv_request_count = Integer.parseInt(prevCount);
			}
			logger.debug("[" + reportingName+"]["+entity+"]" + "  requests per day count : " + req_per_day_count);
			logger.debug("[" + reportingName+"]["+entity+"]" + " Prv requests count : " + prevCount);
			total_request_count = prv_request_count + present_request_count;
			setCurrentCount(String.valueOf(total_request_count), rumPerDayProps, reportingName);
			if (prv_request_count < req_per_day_count) {
				if (show_exat_requests.equalsIgnoreCase("true")) {
					logger.debug("[" + reportingName+"]["+entity+"]" + " it is show exat requests ");
					if (total_request_count > req_per_day_count) {
						limitedData = getExatPerDayLimitRequests(measureData);
					}
				}
				is_perday_limit_exceeded = false;
				perDayLimitTable.put(reportingName, new Boolean(false));
			}
			else {
				is_perday_limit_exceeded = true;
				perDayLimitTable.put(reportingName, new Boolean(true));
			}
		} catch (Exception e) {
			logger.error("[" + reportingName+"]["+entity+"]" + " Exception in chekForPerDayLimit() in EgRUMBase : " + e.getMessage());
			logger.trace("[" + reportingName+"]["+entity+"]" + " Exception in chekForPerDayLimit() in EgRUMBase : ", e);
		}
		if (limitedData == null) {
			return measureData;
		}
		return limitedData;
	}

	// keeps only as many page views as remain within the per day limit
	private Hashtable getExatPerDayLimitRequests(Hashtable measureData) {
		// Keeps the first remainingCount keys in the table's enumeration order, so which page
		// views survive is not tied to their time.
		int remainingCount = req_per_day_count - prv_request_count;
		logger.debug("[" + reportingName+"]["+entity+"]" + " remaing_request_count : " + remainingCount);
		Hashtable limitedData = new Hashtable();
		try {
			Enumeration keys = measureData.keys();
			for (int i = 0; keys.hasMoreElements() && i < remainingCount; i++) {
				String key = (String) keys.nextElement();
				limitedData.put(key, (Hashtable) measureData.get(key));
			}
		} catch (Exception e) {
			logger.error("[" + reportingName+"]["+entity+"]" + " Exception in getExatPerDayLimitRequests() in EgRUMBase : " + e.getMessage());
			logger.trace("[" + reportingName+"]["+entity+"]" + " Exception in getExatPerDayLimitRequests() in EgRUMBase : ", e);
		}
		return limitedData;
	}

	// matches the url against a pattern where '*' stands for any text
	private boolean patternMatch(String url, String pattern) {
		// A pattern without "*" must equal the whole URL ignoring case; wildcard matching below is
		// case-sensitive.
		if (pattern.equals("*")) {
			return true;
		}
		if (pattern.indexOf("*") < 0) {
			return url.equalsIgnoreCase(pattern);
		}
		boolean isMatched = false;
		boolean checkStart = false;
		boolean checkEnd = false;
		try {
			if (!pattern.startsWith("*")) {
				checkStart = true;
			}
			if (!pattern.endsWith("*")) {
				checkEnd = true;
			}
			StringTokenizer tokenizer = new StringTokenizer(pattern, "*");
			int tokenCount = tokenizer.countTokens();
			if (tokenCount <= 0) {
				return false;
			}
			String remaining = new String(url);
			String[] tokens = new String[tokenCount];
			for (int i = 0; i < tokenCount; i++) {
				tokens[i] = tokenizer.nextToken();
			}
			if (checkStart && !remaining.startsWith(tokens[0])) {
				return false;
			}
			if (checkEnd && !remaining.endsWith(tokens[tokenCount - 1])) {
				return false;
			}
			for (int i = 0; i < tokenCount; i++) {
				String token = tokens[i];
				int index = remaining.indexOf(token);
				if (index == -1) {
					return false;
				}
				isMatched = true;
				remaining = new String(remaining.substring(index + token.length()));
			}
			return isMatched;
		} catch (Exception e) {
			logger.error("[" + reportingName+"]["+entity+"]" + " Exception in patternMatch() in EgRUMBase : " + e.getMessage());
			logger.trace("[" + reportingName+"]["+entity+"]" + " Exception in patternMatch() in EgRUMBase : ", e);
			return isMatched;
		}
	}

	/**
	 * Returns false for a reportingName not yet in perDayLimitTable.
	 */
	public boolean isPerDayLimitExceeded() {
		if (perDayLimitTable.containsKey(reportingName)) {
			return ((Boolean) perDayLimitTable.get(reportingName)).booleanValue();
		}
		return false;
	}

	// deletes the per day counter files that are at least the given number of days old
	private void deleteLastNDaysFiles(final String filterFileName, String directory, int numberOfDays) {
		try {
			Date today = dateInfo.egetRealDate();
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyyy", Locale.US);
			File dir = new File(directory);
			if (dir != null && dir.exists()) {
				File[] files = dir.listFiles(new FilenameFilter() {
					public boolean accept(File parent, String name) {
						return name.startsWith(filterFileName);
					}
				});
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						File counterFile = files[i];
						String fileName = counterFile.getName();
						// The date is the text between the last "_" and the last ".". The age is
						// counted in whole days, truncated, so with 7 a file 7.0 days old is
						// deleted and one 6.9 days old is kept. A date part that does not parse
						// ends the whole pass through the outer catch.
						String tempDate = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf("."));
						if (fileName != null && tempDate != null) {
							Date fileDate = sdf.parse(tempDate);
							if ((int) ((today.getTime() - fileDate.getTime()) / 86400000L) >= numberOfDays) {
								logger.debug("[" + reportingName+"]["+entity+"]" + " Deleting file is : " + counterFile);
								if (counterFile.delete()) {
									logger.debug("[" + reportingName+"]["+entity+"]" + " File deletion is successful : " + counterFile);
								}
								else {
									logger.warn("[" + reportingName+"]["+entity+"]" + " File deletion is failed : " + counterFile);
								}
							}
						}
						else {
							logger.debug("[" + reportingName+"]["+entity+"]" + " The fileName or tempDate is NULL !!!");
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error("[" + reportingName+"]["+entity+"]" + " Exception in deleteLastNDaysFiles!!! " + e.getMessage());
			logger.trace("[" + reportingName+"]["+entity+"]" + " Exception in deleteLastNDaysFiles!!! ", e);
		}
	}

	// waits until the app test has run for this measure period, at most 70% of the measure period
	protected void isAppTestFinishedExecution() {
		// Polls every 100 ms until the stored compute time reaches this entity's last run time, or
		// the app test has finished at least once and this entity has no last run time, or 70% of
		// the measure period has passed. For a 300000 ms period that last limit is 210000 ms.
		try {
			long testStartTime = System.currentTimeMillis();
			long sleepTime = 100L;
			int logCount = 0;
			Long lastRun = (Long) siteRumTimeMap.get(entity + ":" + reportingName);
			long lastRunTime;
			if (lastRun != null) {
				lastRunTime = lastRun;
			}
			else {
				lastRunTime = 0L;
			}
			while (true) {
				long timeNow = System.currentTimeMillis();
				Long lastCompute = (Long) siteRumTimeMap.get(reportingName);
				long lastMetricComputeTime;
				if (lastCompute != null) {
					lastMetricComputeTime = lastCompute;
				}
				else {
					lastMetricComputeTime = 0L;
				}
				logger.trace("[" + reportingName+"]["+entity+"]" + " testStartTime=" + testStartTime
						+ " \t lastMetricComputeTime=" + lastMetricComputeTime + " \t lastRunTime=" + lastRunTime + "\ttimeNow="
						+ timeNow);
				if (lastMetricComputeTime == 0L) {
					try {
						if (logCount == 0) {
							logger.debug("[" + reportingName+"]["+entity+"]" + " AppTest did not started yet, so sleeping for " + sleepTime + " milliseconds ...");
						}
						Thread.sleep(sleepTime);
					} catch (Exception e) {
						logger.error("[" + reportingName+"]["+entity+"]" + " Error in Thread.sleep() when AppTest did not started yet  : " + e.getMessage());
						logger.trace("[" + reportingName+"]["+entity+"]" + " EError in Thread.sleep() when AppTest did not started yet : ", e);
					}
					if (timeNow - testStartTime >= 0.7 * measurePeriod) {
						logger.debug("[" + reportingName+"]["+entity+"]" + " slept for more than 70% of measure period, coming out of sleep ...");
						return;
					}
				}
				else {
					if (lastMetricComputeTime != 0L && lastRunTime == 0L) {
						logger.debug("[" + reportingName+"]["+entity+"]" + " App Test has finished its execution for the first time, so not going to sleep ...");
						return;
					}
					if (lastMetricComputeTime >= lastRunTime) {
						logger.debug("[" + reportingName+"]["+entity+"]" + " App Test has finished its execution for this msmt period so not going to sleep ...");
						return;
					}
					try {
						if (logCount == 0) {
							logger.debug("[" + reportingName+"]["+entity+"]" + " App Test did not run yet for this msmt period, so sleeping for " + sleepTime + " milliseconds ...");
						}
						Thread.sleep(sleepTime);
					} catch (Exception e) {
						logger.error("[" + reportingName+"]["+entity+"]" + " Error in Thread.sleep() when AppTest did not run yet for this msmt period  : " + e.getMessage());
						logger.trace("[" + reportingName+"]["+entity+"]" + " EError in Thread.sleep() when AppTest did not run yet for this msmt period : ", e);
					}
					if (timeNow - testStartTime >= 0.7 * measurePeriod) {
						logger.debug("[" + reportingName+"]["+entity+"]" + " slept for more than 70% of measure period, coming out of sleep ...");
						return;
					}
				}
				if (logCount == 0) {
					logCount++;
				}
			}
		} catch (Exception e) {
			logger.error("[" + reportingName+"]["+entity+"]" + " Error in isAppTestFinishedExecution  : " + e.getMessage());
			logger.trace("[" + reportingName+"]["+entity+"]" + " Error in isAppTestFinishedExecution  : ", e);
		}
	}

	// "all" means no limit (-1)
	public int parseInt(String pValue,int defaultVal ){
		// Null or unparseable text returns defaultVal, so the constructor's 0 defaults apply to
		// missing top-N parameters.
		int DefaultValue = defaultVal;
		try {
			if (pValue != null) {
				if (pValue.equalsIgnoreCase("all")) {
					DefaultValue = -1;
				} else {
					DefaultValue = Integer.parseInt(pValue);
				}
			}
		}
		catch (Exception ex) {
			DefaultValue = defaultVal;
		}
		return DefaultValue;
	}	
	
	/**
	 * Null or non-numeric text returns defaultVal; computeValues passes 0, so a bad timing adds
	 * nothing to its sum.
	 */
	public long parseLong(String pValue,long defaultVal ){
		long DefaultValue = defaultVal;
		try {
			if (pValue != null) {
				{
					DefaultValue = Long.parseLong(pValue);
				}
			}
		}
		catch (Exception ex) {
			DefaultValue = defaultVal;
		}
		return DefaultValue;
	}	
	
	
	// ignore patterns are "message:fileName" entries, "All" matching any file
	private boolean isIgnoredErrorMsg(String errorMsg, String ignorePatterns) {

		// The message is split on each "[" and "]" character, and a lone "," token between entries
		// is skipped. For each token, the first pattern whose message part is a prefix decides:
		// its file part must be "All" or occur in the token. One ignored token makes the whole
		// page ignored, so "Script error:All" against "[Script error. at x.js][TypeError in y.js]"
		// returns true.
		boolean isIgnorePageError = false;
		if (ignorePatterns != null && !ignorePatterns.equals("None")) {
			StringTokenizer tokenizer = new StringTokenizer(errorMsg,"[]");
			while (tokenizer.hasMoreTokens()) {
				String errorTokenString = tokenizer.nextToken();
				if (errorTokenString.equals(","))
					continue;

				StringTokenizer ignoreTokenizer = new StringTokenizer(ignorePatterns, ",");
				while (ignoreTokenizer.hasMoreTokens()) {
					String ignorePatternString = ignoreTokenizer.nextToken();
					String ignoreMsg = ignorePatternString.substring(0,ignorePatternString.indexOf(":"));
					String ignoreFileName = ignorePatternString.substring(ignorePatternString.indexOf(":") + 1);

					if (errorTokenString.startsWith(ignoreMsg)) {
						if (ignoreFileName.equals("All") || errorTokenString.indexOf(ignoreFileName) > -1) {
							isIgnorePageError = true;
						}
						break;
					}
				}
			}
		}
		return isIgnorePageError;
	}

	/**
	 * Method to detect the given URL is URLEncoded or Not 
	 * @param url
	 * @return boolean value
	 */
	private boolean isUrlEncoded(String url){
		boolean isurlEncoded = false;

		if(url == null){
			logger.debug("[" + reportingName+"]["+entity+"]" + " Given url is null, returning default value as false.");
			return isurlEncoded;
		}

		try{
			// Any "%" counts as encoded, including a literal percent sign that is not an escape.
			if(url.indexOf("%")>-1){
				isurlEncoded = true;
			}
		}catch (Exception e){
			logger.warn("[" + reportingName+"]["+entity+"]" + " Exception occurred while identifying URL [" + url + "] is encoded or not "+" , returning false " );
			isurlEncoded = false;
		}

		return isurlEncoded;
	}

	/**
	 * Method to decode the given encoded Url
	 * @param encodedURL
	 * @return decodedURL
	 */
	private String decodeUrl(String url){
		String decodeUrl=null;
		if(url==null){
			logger.warn("[" + reportingName+"]["+entity+"]" + " Given url is null, returning default value as false.");
			return null;
		}

		try{
			// URLDecoder also turns "+" into a space; on any failure the input is returned
			// unchanged.
			decodeUrl = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) { 
			decodeUrl = url;
			logger.warn("[" + reportingName+"]["+entity+"]" + " Character encoding needs to be consulted, but named character encoding is not supported " +" , returning mesurl: " );
		}catch (Exception e){
			decodeUrl = url;
			logger.warn("[" + reportingName+"]["+entity+"]" + " Exception occured while decoding the URL [" + decodeUrl + "] "+" , returning mesurl: " );
		}
		return decodeUrl;
	}

	/**Method to identify whether JS error exist or not
	 * 
	 * @param errorMsg
	 * @param ignorePatterns
	 * @return true or false
	 */
	private boolean hasJSError(String errorMsg, String ignorePatterns) {

		// Null or empty messages never make a page errored; "None" or null ignore patterns leave
		// every non-empty message counted.
		if(errorMsg != null && errorMsg.length() > 0){
			if (!isIgnoredErrorMsg(errorMsg, ignorePatterns)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Method to Compute the User Experience status based on JS errors in page  
	 * calculate the grade data for page view 
	 * using below logic
	 * Compute grade
	 * errored page
	 *   isJsErrorIncluded = true
 	 *       grade = "Frustrated"
	 *    else
	 *       if pagelaodtime > slow cutoff
	 *		    if pageloadtime > tolerating cutoff
	 *              grade = "frustrated"
	 *			else
	 *				grade = "tolerating"
	 *		else
	 *			grade = "satisfied"
	 *else  	
	 * 	     if pagelaodtime > slow cutoff
	 *		     if pageloadtime > tolerating cutoff
	 *              grade = "frustrated"
	 *			else
	 *				grade = "tolerating"
	 *		else
	 *			grade = "satisfied"
	 */
	private void computeAndUpdateUserExperienceStatus(double pageLoadTime, double slowCutOff, double toleratedCutOff, boolean isErrorPage, RUMMeasureData h_MeasMessage) {
		// Using the constructor defaults of 4000 and 16000: a load time of 3000 is satisfied, 9000
		// tolerating and 20000 frustrated. Both comparisons are strict, so exactly 4000 is
		// satisfied and exactly 16000 tolerating.
		if (isErrorPage == true) {
			if (isJsErrorsIncludedInApdex != null && isJsErrorsIncludedInApdex.equalsIgnoreCase("true")) {
				h_MeasMessage.setFrustrated(true);
			}
			else
			{
				if (pageLoadTime > slowCutOff)
				{
					if (pageLoadTime > toleratedCutOff)
					{
						h_MeasMessage.setFrustrated(true);
					}
					else
					{
						h_MeasMessage.setTolerating(true);
					}
				}
				else
				{
					h_MeasMessage.setSatisfied(true);				
				}
			}
		}
		else {
			if (pageLoadTime > slowCutOff)
			{
				if (pageLoadTime > toleratedCutOff)
				{
					h_MeasMessage.setFrustrated(true);
				}
				else
				{
					h_MeasMessage.setTolerating(true);
				}
			}
			else
			{
				h_MeasMessage.setSatisfied(true);
			}
		}
	}

	/**
	 * do check is slow page view or not
	 * @param pageLoadTime
	 * @param slowCutOff
	 * @return
	 */
	private boolean isSlowPageView(double pageLoadTime, double slowCutOff) {
		boolean isSlowReq = false;
		// Strictly greater, so a page loading in exactly the cutoff time is not slow.
		if (pageLoadTime > slowCutOff)
		{
			isSlowReq = true;
		}
		return isSlowReq;
	}

	/**
	 * To convert the string into double, also accepting a comma as decimal separator
	 * @param pValue
	 * @param defaultVal
	 * @return
	 */
	public static Double getDoubleValue(String pValue, double defaultVal ){
		// A comma decimal separator is retried as a point, so "3,5" gives 3.5; text that still
		// fails returns defaultVal boxed.
		String tempStr = new String(pValue);
		Double defaultValue = defaultVal; 
		try {
			defaultValue = Double.valueOf(pValue);
		}
		catch (Exception e) {
			String colonString = pValue.replaceAll(",",".");
			try {
				defaultValue = Double.valueOf(colonString);					
			}
			catch (Exception e1) {
				logger.debug("Unable to convert to Double value for  " + tempStr ,e1);
			}
		}
		return defaultValue;
	}
	
	/**
	 * To get the User Name and Session ID's Map from this Base Class
	 * @return
	 */
	public HashMap getUNameSessionMap(){
		
		// Returns the live map, which later page views keep filling; it is null after
		// clearUNameSessionMap.
		return sessionMapping;		
	}
	
	/**
	 * To Clear User Name Session ID's Map from this Base Class
	 */	
	public void clearUNameSessionMap(){
		// The map is set to null rather than replaced, and nothing in this class recreates it, so
		// later cycles stop recording session names.
		if(sessionMapping != null) {
			sessionMapping.clear();
			sessionMapping = null;
		}
	}
	
	/**
	 * To remove the measures beyond the needed count
	 * @param neededMeasure
	 * @param list
	 * @return
	 */
	public static ArrayList removeExtraMeasure(int neededMeasure, ArrayList list) {
		try {
			if (list == null)
				return list;

			// Trims from the end down to neededMeasure entries: a list of 5 with 3 needed loses
			// indices 4 and 3; a list already at or below the count is returned unchanged.
			int nowSize = list.size();
			if (neededMeasure == nowSize) {
				return list;
			}

			if (nowSize > 0) {
				for (int i = nowSize - 1; i >= neededMeasure; i--) {
					list.remove(i);
				}
			}
		} catch (Exception ex) {
			logger.warn("Error while removing extra measures. measureCount: " + neededMeasure, ex);
		}
		return list;
	}
}
