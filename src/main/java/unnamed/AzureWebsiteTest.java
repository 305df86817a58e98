/*
 * Collects per-site state and usage measures for every site in every web space returned by a
 * management REST query, and records one row of measures per site through addNewMeasure.
 * computeMeasures walks the web-space list and fetches each space's site list. For each site it
 * maps six state strings to numeric codes, then appends ten usage values from
 * getWebsiteUsageDetails and seventeen metric values from getWebsiteUsageReport. Each fetch first
 * builds a URL with createUrl and then calls collectMeasures with no arguments, so those two calls
 * must stay paired in that order. Alongside the measures, a table of web-space details keyed by
 * site name is rebuilt on every run for AzureWebsiteTest_DD to read.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;

public class AzureWebsiteTest extends AzureTestBase{
	
	/**
	 * Base of a web space's site-list URL. computeMeasures appends the trimmed web-space name and
	 * WEBSITE_REST directly; the %s slot is not filled here, and the string goes to createUrl as
	 * built.
	 */
	private String WEB_SPACES_REST = "https://management.core.windows.net/%s/services/WebSpaces/";
	private String WEBSITE_REST = "/sites/";
	/**
	 * Both suffixes below are appended to the saved per-space URL and passed to createUrl with the
	 * site name as its second argument. The metrics suffix also gets startTime and endTime query
	 * values.
	 */
	private String WEBSITE_USAGE_REST = "%s/usages";		
	private String WEBSITE_METRIC_USAGE_REST = "%s/metrics?";

	/**
	 * Maps a site name to a list of six strings: web-space name, status, availability state, geo
	 * location, geo region and host names. AzureWebsiteTest_DD reads it after a run. It is
	 * replaced at the start of each computeMeasures and in freeTest, so it holds only the latest
	 * run; a site name seen in two web spaces keeps the later one.
	 */
	public Hashtable websiteDetails_DD = new Hashtable();

	/**
	 * Length in minutes handed to getTime for the metrics window; it stays 5 unless the
	 * constructor overwrites it.
	 */
	private int mPeriod = 5;

	public AzureWebsiteTest(String[] argv){
		super(argv);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// The cast and the division by 60000 truncate: 300000 gives 5, 90000 gives 1, and anything
		// under 60000 gives 0.
		mPeriod = (int)measurePeriod/60000;

		if(isDebugOn){
			System.out.println("["+entity+"] mPeriod =>"+mPeriod);
		}
	}
	public void freeTest(){
		// Drops the previous run's details so stale site rows are not kept between runs.
		websiteDetails_DD = new Hashtable();
	}
	/**
	 * Runs one full collection. It returns early with nothing recorded when the WebSpaces response
	 * for reportingName is absent. Otherwise it skips, one at a time, any web space or site whose
	 * entry, name, URL or response is missing, so one bad entry does not stop the rest. An
	 * exception ends the whole run and is logged.
	 */
	public void computeMeasures(Hashtable ht){

		// Reset first, so that sites which vanished since the last run leave no detail rows
		// behind.
		websiteDetails_DD = new Hashtable();

		double webspaceStatus = -5.0;
		double webspaceAvailabilityState = -5.0;
		double webspaceGeoLocation = -5.0;
		double webspaceGeoRegion = -5.0;
		double webspaceHostName = -5.0;
		double webSpaceSpare = -5.0;

		
		double websiteStatus = -5.0;
		double websiteAvailabilityState = -5.0;
		double websiteComputeMode = -5.0;
		double websiteEnateAble = -5.0;
		double websiteRunAvailable = -5.0;
		double websiteMode = -5.0;


		ArrayList webSpaceOutput = null;
		ArrayList websiteOutput = null;
		ArrayList measureList = null;
		ArrayList metricsUsage = null;
		ArrayList websiteUsageDetails = null;
		ArrayList websiteDetails = null;

		Object responseObject = null;
		Hashtable webSpaceHashtable = null;
		Hashtable websiteHashtable = null;

		String webSpaceName = null;
		
		String websiteName = null;
		String serviceStatus = null;

		String webSpaceStatus = null;
		String webspaceAvailability = null;
		String webSpaceLocation = null;
		String webSpaceRegion = null;

		String computeMode = null;
		String siteMode = null;
		String sEnabled = null;
		String runAvailable = null;
		String websiteState = null;		
		
		String webSpaceUrl = null;
		String webUsageUrl = null;


		
		try{
			collectMeasureValues();


			// The check below expects collectMeasureValues to have left the WebSpaces document in
			// measureHashTable under "WebSpaces:" plus reportingName.
			if(measureHashTable == null || (measureHashTable.size() == 0) || (!(measureHashTable.containsKey("WebSpaces:"+reportingName)))){
				System.out.println("["+entity+"] measureHashTable values null"); 
				return;
			}

			responseObject = measureHashTable.get("WebSpaces:"+reportingName);
			if(responseObject == null){
				return ;
			}

			// Each list element is a Hashtable for one WebSpace entry, read below with keys such
			// as WebSpace:Name.
			webSpaceOutput = parsingValues((Document)responseObject,"WebSpace");
			if(isDebugOn){
				System.out.println("["+entity+"] WebSpaceOutput==>"+webSpaceOutput+"\n WebSpaceSize==>"+webSpaceOutput.size()); 
			}
			if(webSpaceOutput == null){
				return ;
			}
			if(webSpaceOutput.size() == 0){
				return ;
			}

			int webSpaceSize = webSpaceOutput.size();
			int webSpaceCount = 0 ;
			// Every skip path increments webSpaceCount before continue; without that the loop
			// would revisit the same entry forever.
			while(webSpaceCount < webSpaceSize){

				webSpaceHashtable = (Hashtable)webSpaceOutput.get(webSpaceCount);

				if(isDebugOn){ 
					System.out.println("["+entity+"] WebSpace Hashtable Output==>"+webSpaceHashtable); 
				}
				if((webSpaceHashtable == null) || (webSpaceHashtable.size() == 0)){
					++webSpaceCount;
					continue;
				}

				webSpaceName = (String)webSpaceHashtable.get("WebSpace:Name");

				if(isDebugOn){
					System.out.println("["+entity+"] webSpaceName==>"+webSpaceName);
				}
				if((webSpaceName == null) || (webSpaceName.length() == 0)){
					++webSpaceCount;
					continue;
				}
				webSpaceName = webSpaceName.trim();

				// The per-space site-list URL is the base, the web-space name and /sites/. The
				// result of getUrl is saved as webUsageUrl because the usage and metric calls each
				// call createUrl again, which replaces what getUrl returns.
				webSpaceUrl = WEB_SPACES_REST+webSpaceName+WEBSITE_REST;
				createUrl(webSpaceUrl);
				webUsageUrl = getUrl();
				if((webUsageUrl == null) || (webUsageUrl.length() == 0)){
					++webSpaceCount;
					continue;
				}
				webUsageUrl = webUsageUrl.trim();
				
				// Fetches the site list for this web space and depends on createUrl having just
				// been called.
				responseObject = collectMeasures();

				if(responseObject == null){
					++webSpaceCount;
					continue;
				}

				websiteOutput = parsingValues((Document)responseObject,"Site");
				if(isDebugOn){
					System.out.println("["+entity+"] websiteOutput==>"+websiteOutput); 
				}			
				if(websiteOutput == null){
					++webSpaceCount;
					continue;
				}
				if(websiteOutput.size() == 0){
					++webSpaceCount;
					continue;
				}
				int websiteCount = websiteOutput.size();
				 if(isDebugOn){
				System.out.println("["+entity+"] Number of websites==>"+websiteCount);
				}
				int websiteIndex = 0;
				// Follows the same rule as the outer loop: every continue must advance
				// websiteIndex.
				while (websiteIndex < websiteCount) {

					// Reset per site, so a skipped or partial site never inherits the previous
					// site's codes.
					websiteStatus = -5.0;
					websiteAvailabilityState = -5.0;
					websiteComputeMode = -5.0;
					websiteEnateAble = -5.0;
					websiteRunAvailable = -5.0;
					websiteMode = -5.0;
					websiteName = "";
					
					websiteHashtable = (Hashtable)websiteOutput.get(websiteIndex);

					if((websiteHashtable == null) || (websiteHashtable.size() == 0)){
						++websiteIndex;
						continue;
					}

					websiteName = (String)websiteHashtable.get("Site:Name");
					if(isDebugOn){
						System.out.println("["+entity+"] websiteName==>"+websiteName); 
					}
					if((websiteName == null) || (websiteName.length() == 0)){
						++websiteIndex;
						continue;
					}					
					websiteName = websiteName.trim();

					serviceStatus = (String)websiteHashtable.get("Site:State");

					// Each get* helper maps a state string to a code. It returns -5.0 when the
					// string is absent or empty, 1.0 or 2.0 for the known values (up to 3.0 for
					// runtime availability) and 0.0 for anything else. For example, a Site:State
					// of Stopped gives 2.0.
					websiteStatus = getWebsiteStatus(serviceStatus);
				
					websiteState = (String)websiteHashtable.get("Site:AvailabilityState");

					websiteAvailabilityState = getAvailabilityStatus(websiteState);

					computeMode = (String)websiteHashtable.get("Site:ComputeMode");

					websiteComputeMode= getComputeMode(computeMode);
					
					sEnabled = (String)websiteHashtable.get("Site:Enabled");

					websiteEnateAble = getSiteEnabled(sEnabled);

					runAvailable = (String)websiteHashtable.get("Site:RuntimeAvailabilityState");

					websiteRunAvailable = getRuntimeAvailabilty(runAvailable);

					siteMode = (String)websiteHashtable.get("Site:SiteMode");

					websiteMode = getSiteMode(siteMode);

					websiteDetails = new ArrayList();
					
					// The web-space fields are read again for each site because each site gets its
					// own list in websiteDetails_DD.
					webSpaceStatus = (String)webSpaceHashtable.get("WebSpace:Status");

					webspaceAvailability = (String)webSpaceHashtable.get("WebSpace:AvailabilityState");
					
					webSpaceLocation = (String)webSpaceHashtable.get("WebSpace:GeoLocation");
					
					webSpaceRegion = (String)webSpaceHashtable.get("WebSpace:GeoRegion");
					
					String allHostNames = (String)websiteHashtable.get("HostNames:a:string");	
									
					// The order matters: AzureWebsiteTest_DD reads indices 0 to 5 in exactly this
					// order. Null fields become empty strings, which that class later shows as
					// N/A.
					websiteDetails.add(webSpaceName);
					websiteDetails.add(webSpaceStatus == null ? "" : webSpaceStatus.trim());
					websiteDetails.add(webspaceAvailability == null ? "" : webspaceAvailability.trim());
					websiteDetails.add(webSpaceLocation == null ? "" : webSpaceLocation.trim());
					websiteDetails.add(webSpaceRegion == null ? "" : webSpaceRegion.trim());
					websiteDetails.add(allHostNames == null ? "" : allHostNames.trim());

					websiteDetails_DD.put(websiteName, websiteDetails);

					// Row layout is 6 state codes, then 10 usage values, then 17 metric values, 33
					// in all. Positions 1–6 hold codes, 7–16 usage and 17–33 metrics. Both padding
					// branches keep those counts, so each position always holds the same measure.
					measureList = new ArrayList(measureCount);					

					
					measureList.add(new Double(websiteStatus));
					measureList.add(new Double(websiteAvailabilityState));
					measureList.add(new Double(websiteComputeMode));
					measureList.add(new Double(websiteEnateAble));
					measureList.add(new Double(websiteRunAvailable));
					measureList.add(new Double(websiteMode));

					// Passes the saved per-space URL rather than getUrl, since a previous site's
					// requests have called createUrl since then.
					websiteUsageDetails = getWebsiteUsageDetails(webUsageUrl,websiteName);
					
					// pad with error values when the usage details are incomplete
					if((websiteUsageDetails == null) || (websiteUsageDetails.size() != 10)){
						int measureCounter = 0;
						while(measureCounter < 10){
							measureList.add(new Double(-5.0));
							++measureCounter ;
						}
					}
					else{
						int websiteUsageSize = websiteUsageDetails.size();
						int websiteUsageCount = 0;
						while(websiteUsageCount < websiteUsageSize){
							measureList.add(websiteUsageDetails.get(websiteUsageCount));
							++websiteUsageCount ;
						}
					}

					String startTime = "";
					String endTime = "";
					// If getTime returns fewer than two entries, both times stay empty.
					// getWebsiteUsageReport then returns null, and the 17 metric slots are padded
					// with -5.0.
					ArrayList timeList = getTime(mPeriod);
					if((timeList != null) && (timeList.size() >= 2)){
						startTime = (String)timeList.get(0);
						endTime = (String)timeList.get(1);
					}
									
					metricsUsage = getWebsiteUsageReport(webUsageUrl,websiteName,startTime,endTime);
					
					// A report that parsed keeps 0 for any metric it did not contain. The -5.0
					// padding here marks only a failed or partial report.
					if((metricsUsage == null) || (metricsUsage.size() != 17)){
						int measureCounter = 0;
						while(measureCounter < 17){
							measureList.add(new Double(-5.0));
							++measureCounter ;
						}
					}
					else{
						int metricsUSageSize = metricsUsage.size();
						int metricsUsageCount = 0;
						while(metricsUsageCount < metricsUSageSize){
							measureList.add(metricsUsage.get(metricsUsageCount));
							++metricsUsageCount ;
						}
					}
									
					if(isDebugOn){
						System.out.println("["+entity+"] websiteName==> "+websiteName+"\n measureList==> "+measureList+" and size "+measureList.size()+"\n websiteDetails_DD==> "+websiteDetails_DD);
						
					}
					// The site name is the row key; the same name keys this site's entry in
					// websiteDetails_DD.
					addNewMeasure(websiteName,measureList);
					++websiteIndex ;

				}
				++webSpaceCount ;

			}

		}catch(Exception e){
			String eMessage = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,eMessage);
		}
	}

	/**
	 * Builds the metrics URL for one site and time window, fetches it and folds each
	 * MetricResponse entry into one of 16 named totals. It then adds an error rate as the 17th
	 * value. It returns null when any argument is empty or the response is missing or empty; a
	 * metric name not listed leaves its slot at 0. An exception part way through returns the
	 * values added so far, which the caller rejects by size.
	 */
	private ArrayList getWebsiteUsageReport(String url,String siteName,String startTime,String endTime){
		ArrayList recordSet = null;

		double inReqBytes = 0;
		double inReqRespBytes  = 0;
		double outReqBytes = 0;
		double outReqRespBytes = 0;
		double reqs = 0;
		double httpStatus2xx = 0;
		double httpStatus3xx = 0;
		double httpStatus401 = 0;
		double httpStatus403 = 0;
		double httpStatus404 = 0;
		double httpStatus406 = 0;
		double httpStatus4xx = 0;
		double httpStatusServerErr = 0;
		double sMemoryWorkingSet = 0;
		double sAvgMemoryWorkingSet = 0;
		double sAvgResponseTime = 0;
		double httpErrorRate = 0;

		
		ArrayList metricUsageOutput = null;
		Hashtable metricUsageHashtable = null;

		Object responseObject = null;

		String metricName = null;
		String metricValue = null;
		String unitValue = null;

		double respValue = 0;
		String metricUsage_url = null;


		try{
			if((url == null) || (url.length() == 0)){
				return recordSet;
			}
			if((siteName == null) || (siteName.length() == 0)){
				return recordSet;
			}
			if((startTime == null) || (startTime.length() == 0)){
				return recordSet;
			}
			if((endTime == null) || (endTime.length() == 0)){
				return recordSet;
			}
			// A literal Z is appended after each time value before it is placed in the query.
			metricUsage_url = url+WEBSITE_METRIC_USAGE_REST+"startTime="+startTime+"Z&endTime="+endTime+"Z";
			createUrl(metricUsage_url,siteName);

			if(isDebugOn){
				System.out.println("["+entity+"] website usage report url =>"+getUrl());
			}
			responseObject = collectMeasures();
			if(responseObject == null){
				return recordSet;
			}
			metricUsageOutput = parsingValues((Document)responseObject,"MetricResponse");

			if(isDebugOn){
				System.out.println("["+entity+"] website MetricsUse==>"+metricUsageOutput);
			}

			if((metricUsageOutput == null)  || (metricUsageOutput.size() == 0)){
				return recordSet;
			}
			recordSet = new ArrayList();
			int mUsageCount = 0;
			int mUsageSize = metricUsageOutput.size();
			while(mUsageCount < mUsageSize){

				metricUsageHashtable = (Hashtable)metricUsageOutput.get(mUsageCount);	
				if(isDebugOn){
					System.out.println("["+entity+"] website usage metrics mTable ->"+metricUsageHashtable);
				}
				if((metricUsageHashtable == null) || (metricUsageHashtable.size() == 0)){
					++mUsageCount;
					continue;
				}
				metricName = (String)metricUsageHashtable.get("Data:DisplayName");

				if((metricName == null) || (metricName.length() == 0)){
					++mUsageCount;
					continue;
				}
				metricName = metricName.trim();

				unitValue = (String)metricUsageHashtable.get("Data:Unit");

				// MetricSample:Total is the value used. An entry lacking a unit or a total is
				// skipped, leaving that metric at 0.
				metricValue = (String)metricUsageHashtable.get("MetricSample:Total");

				if((unitValue == null)  || (metricValue == null)){
					++mUsageCount;
					continue;
				}
				unitValue = unitValue.trim();

				metricValue = metricValue.trim();	

				if(isDebugOn){
					System.out.println("["+entity+"] usage report Metric name ==>"+metricName);
					System.out.println("["+entity+"] usage report Metric value ==>"+unitValue);
					System.out.println("["+entity+"] usage report Metric unit ==>"+metricValue);
				}
				respValue = 0;


				// Values above 0 are scaled to megabytes by unit. Bytes are divided by 1048576
				// (2097152 gives 2.0), KB by 1024, and GB are multiplied by 1024. Other units, and
				// zero or negative values, pass through unchanged.
				double string2Double = EgLangInfo.getDoubleValue(metricValue);



				if(string2Double > 0){

					if(unitValue.equalsIgnoreCase("Bytes")){

						string2Double = string2Double/(1024 * 1024 *1.0);
					}else if(unitValue.equalsIgnoreCase("GB")){
						string2Double = string2Double * 1024 ;
					}
					else if(unitValue.equalsIgnoreCase("KB")){
						string2Double = string2Double/1024 ;
					}

				}

				// Names match case-insensitively. A repeated name overwrites the earlier value
				// rather than adding to it.
				if(metricName.equalsIgnoreCase("Incoming request bytes")){
					inReqBytes = string2Double;
				}
				else if(metricName.equalsIgnoreCase("Incoming request response bytes")){
					inReqRespBytes = string2Double;
				}
				else if(metricName.equalsIgnoreCase("Outgoing request bytes")){
					outReqBytes = string2Double;
				}
				else if(metricName.equalsIgnoreCase("Outgoing request response bytes")){
					outReqRespBytes = string2Double;
				}
				else if(metricName.equalsIgnoreCase("Requests")){
					reqs = string2Double;
				}
				else if(metricName.equalsIgnoreCase("Http 2xx")){
					httpStatus2xx = string2Double;
				}
				else if(metricName.equalsIgnoreCase("Http 3xx")){
					httpStatus3xx = string2Double;
				}
				else if(metricName.equalsIgnoreCase("Http 401")){
					httpStatus401 = string2Double;
				}
				else if(metricName.equalsIgnoreCase("Http 403")){
					httpStatus403 = string2Double;
				}
				else if(metricName.equalsIgnoreCase("Http 404")){
					httpStatus404 = string2Double;
				}
				else if(metricName.equalsIgnoreCase("Http 406")){
					httpStatus406 = string2Double;
				}
				else if(metricName.equalsIgnoreCase("Http 4xx")){
					httpStatus4xx = string2Double;
				}
				else if(metricName.equalsIgnoreCase("Http Server Errors")){
					httpStatusServerErr = string2Double;
				}
				else if(metricName.equalsIgnoreCase("Memory working set")){
					sMemoryWorkingSet = string2Double;
				}
				else if(metricName.equalsIgnoreCase("Average memory working set")){
					sAvgMemoryWorkingSet = string2Double;
				}
				else if(metricName.equalsIgnoreCase("Average Response Time")){
					// Divided by 1000 after any unit scaling, so 250 becomes 0.25.
					sAvgResponseTime = string2Double/1000;
				}

				++mUsageCount ;
			}

			// The 17 values are always added in this order, and computeMeasures copies them
			// straight into row positions 17 to 33.
			recordSet.add(new Double(inReqBytes));
			recordSet.add(new Double(inReqRespBytes));
			recordSet.add(new Double(outReqBytes));
			recordSet.add(new Double(outReqRespBytes));
			recordSet.add(new Double(reqs));
			recordSet.add(new Double(httpStatus2xx));
			recordSet.add(new Double(httpStatus3xx));
			recordSet.add(new Double(httpStatus401));
			recordSet.add(new Double(httpStatus403));
			recordSet.add(new Double(httpStatus404));
			recordSet.add(new Double(httpStatus406));
			recordSet.add(new Double(httpStatus4xx));
			recordSet.add(new Double(httpStatusServerErr));
			recordSet.add(new Double(sMemoryWorkingSet));
			recordSet.add(new Double(sAvgMemoryWorkingSet));
			recordSet.add(new Double(sAvgResponseTime));
			// The rate is server errors as a percentage of all other counted statuses, and it is
			// computed only when server errors are above 0. For example, 5 errors against 95 other
			// responses gives 5*100/95, about 5.26. Server errors with no other status give 100.
			httpErrorRate = (httpStatusServerErr > 0) ? 100 : 0;
			if(httpStatusServerErr > 0 && (httpStatus2xx + httpStatus3xx + httpStatus401 + httpStatus403 + httpStatus404 + httpStatus406 + httpStatus4xx) > 0){
				httpErrorRate = (httpStatusServerErr*100)/(httpStatus2xx + httpStatus3xx + httpStatus401 + httpStatus403 + httpStatus404 + httpStatus406 + httpStatus4xx );
			}

			recordSet.add(new Double(httpErrorRate));

		}catch(Exception e){
			String eMessage = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,eMessage);
		}
		return recordSet;
	}

	/**
	 * Fetches one site's usage list and returns its 10 values in a fixed order, or null when the
	 * response is missing or empty. A usage name that is not found keeps -5.0, so a returned list
	 * has 10 entries unless an exception cuts it short. The caller pads any other size.
	 */
	private ArrayList getWebsiteUsageDetails(String url,String siteName){

		ArrayList recordSet = null;
		ArrayList usageOutput = null;
		Object responseObject = null;

		String metricName;
		String metricValue;
		String unitValue;

		Hashtable mTable = null;

		double usageCPUTime = -5.0;
		double usageDataOut = -5.0;
		double usageDataIn = -5.0;
		double usageMemUsage = -5.0;
		double usageWpStopReq = -5.0;
		double usageFileSysStore = -5.0;
		double usageLocalReadBytes = -5.0;
		double usageLocalWriteBytes = -5.0;
		double usageNetworkReadBytes = -5.0;
		double usageNetworkWriteBytes = -5.0;
		double usageValue = -5.0;


		String website_usage_url = null;

		try{
			website_usage_url = url+WEBSITE_USAGE_REST;

			if(isDebugOn){
				System.out.println("["+entity+"] website usage usage_url ->"+website_usage_url);
			}
			createUrl(website_usage_url,siteName);

			responseObject = collectMeasures();
			if(responseObject == null){
				return recordSet;
			}
			usageOutput = parsingValues((Document)responseObject,"Usage");
			if(isDebugOn){
				System.out.println("["+entity+"] website usage output =>"+usageOutput);
			}

			if((usageOutput == null)  || (usageOutput.size() == 0)){
				return recordSet;
			}

			recordSet = new ArrayList();
			int usageSize = usageOutput.size();
			int usageCount = 0;

			while(usageCount < usageSize){

				mTable  = (Hashtable)usageOutput.get(usageCount);	
				if((mTable == null) || (mTable.size() == 0)){
					++usageCount;
					continue;
				}

				// An entry missing a name, value or unit is skipped, so that usage stays at -5.0.
				metricName = (String)mTable.get("Usage:DisplayName");

				if((metricName == null) || (metricName.length() == 0)){
					++usageCount;
					continue;
				}

				metricName = metricName.trim();			
				metricValue = (String)mTable.get("Usage:CurrentValue");

				if((metricValue == null) || (metricValue.length() == 0)){
					++usageCount;
					continue;
				}

				unitValue = (String)mTable.get("Usage:Unit");

				if((unitValue == null) || (unitValue.length() == 0)){
					++usageCount;
					continue;
				}

				if(isDebugOn){
					System.out.println("["+entity+"] Metric name ==>"+metricName);
					System.out.println("["+entity+"] Metric value ==>"+metricValue);
					System.out.println("["+entity+"] Metric unit ==>"+unitValue);
				}

				metricValue = metricValue.trim();
				usageValue = -5.0;

				// Applies the same megabyte scaling by unit as getWebsiteUsageReport, and again
				// only to values above 0.
				double string2Double = EgLangInfo.getDoubleValue(metricValue);


				if(string2Double > 0){

					if(unitValue.equalsIgnoreCase("Bytes")){

						string2Double = string2Double/(1024 * 1024 *1.0);
					}else if(unitValue.equalsIgnoreCase("GB")){
						string2Double = string2Double * 1024 ;
					}
					else if(unitValue.equalsIgnoreCase("KB")){
						string2Double = string2Double/1024 ;
					}

				}



				if(metricName.equalsIgnoreCase("CPU Time")){

					// Divided by 1000, so 4500 becomes 4.5.
					usageCPUTime = string2Double/1000;


				}
				else if(metricName.equalsIgnoreCase("Data In")){
					// Both Data In and Data Out are multiplied by 8 after the scaling: 1048576
					// Bytes becomes 1.0, then 8.0.
					usageDataIn = string2Double*8 ;

				}
				else if(metricName.equalsIgnoreCase("Data Out")){

					usageDataOut = string2Double*8;

				}
				else if(metricName.equalsIgnoreCase("Local bytes read")){
					usageLocalReadBytes = string2Double;
				}
				else if(metricName.equalsIgnoreCase("Local bytes written")){
					usageLocalWriteBytes = string2Double;
				}

				else if(metricName.equalsIgnoreCase("Network bytes read")){
					usageNetworkReadBytes = string2Double;
				}
				else if(metricName.equalsIgnoreCase("Network bytes written")){
					usageNetworkWriteBytes = string2Double;
				}
				else if(metricName.equalsIgnoreCase("WP stop requests")){
					usageWpStopReq = string2Double;
				}

				else if(metricName.equalsIgnoreCase("Memory Usage")){
					usageMemUsage = string2Double;
				}

				else if(metricName.equalsIgnoreCase("File System Storage")){
					usageFileSysStore = string2Double;
				}


				++usageCount;
			}

			// Fixed order, read by computeMeasures as row positions 7 to 16.
			recordSet.add(new Double(usageCPUTime));
			recordSet.add(new Double(usageDataIn));
			recordSet.add(new Double(usageDataOut));
			recordSet.add(new Double(usageLocalReadBytes));
			recordSet.add(new Double(usageLocalWriteBytes));
			recordSet.add(new Double(usageNetworkReadBytes));
			recordSet.add(new Double(usageNetworkWriteBytes));
			recordSet.add(new Double(usageWpStopReq));
			recordSet.add(new Double(usageMemUsage));
			recordSet.add(new Double(usageFileSysStore));

		}catch(Exception e){
			String eMessage = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,eMessage);
		}
		return recordSet;
	}
	
	/**
	 * Site:State: Running gives 1.0 and Stopped gives 2.0, matched in any case after trimming.
	 */
	private double getWebsiteStatus(String value){

		double ret = -5.0;
		try{
			if((value == null) || (value.length() == 0)){
				return ret;
			}
			value = value.trim();
			if(value.equalsIgnoreCase("Running")){
				ret = 1.0;
			}
			else if(value.equalsIgnoreCase("Stopped")){
				ret = 2.0;
			}
			else{
				ret = 0.0;
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Availability: Normal gives 1.0 and Limited gives 2.0; other text gives 0.0.
	 */
	private double getAvailabilityStatus(String value){

		double ret = -5.0;
		try{
			if((value == null) || (value.length() == 0)){
				return ret;
			}
			value = value.trim();
			if(value.equalsIgnoreCase("Normal")){
				ret = 1.0;
			}
			else if(value.equalsIgnoreCase("Limited")){
				ret = 2.0;
			}
			else {
				ret = 0.0;
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Compute mode: Shared gives 1.0 and Dedicated gives 2.0.
	 */
	private double getComputeMode(String value){

		double ret = -5.0;
		try{
			if((value == null) || (value.length() == 0)){
				return ret;
			}
			value = value.trim();
			if(value.equalsIgnoreCase("Shared")){
				ret = 1.0;
			}
			else if(value.equalsIgnoreCase("Dedicated")){
				ret = 2.0;
			}
			else{
				ret = 0.0;
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Site:Enabled: true gives 1.0 and false gives 2.0, in any case; other text gives 0.0.
	 */
	private double getSiteEnabled(String value){

		double ret = -5.0;
		try{
			if((value == null) || (value.length() == 0)){
				return ret;
			}
			value = value.trim();
			if(value.equalsIgnoreCase("true")){
				ret = 1.0;
			}
			else if(value.equalsIgnoreCase("false")){
				ret = 2.0;
			}
			else{
				ret = 0.0;
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * The only helper with three known states, so its codes run from 1.0 to 3.0: Normal, Degraded
	 * and NotAvailable.
	 */
	private double getRuntimeAvailabilty(String value){

		double ret = -5.0;
		try{
			if((value == null) || (value.length() == 0)){
				return ret;
			}
			value = value.trim();
			if(value.equalsIgnoreCase("Normal")){
				ret = 1.0;
			}
			else if(value.equalsIgnoreCase("Degraded")){
				ret = 2.0;
			}
			else if(value.equalsIgnoreCase("NotAvailable")){
				ret = 3.0;
			}
			else{
				ret = 0.0;
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Site mode: Limited gives 1.0 and Basic gives 2.0.
	 */
	private double getSiteMode(String value){

		double ret = -5.0;
		try{
			if((value == null) || (value.length() == 0)){
				return ret;
			}
			value = value.trim();
			if(value.equalsIgnoreCase("Limited")){
				ret = 1.0;
			}
			else if(value.equalsIgnoreCase("Basic")){
				ret = 2.0;
			}
			else{
				ret = 0.0;
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Command-line entry point: builds the test from argv and runs one collection, passing an
	 * empty table.
	 */
	public static void main(String argv[]){
		AzureWebsiteTest testObj = new AzureWebsiteTest(argv);
		Hashtable ht = new Hashtable();
		testObj.computeMeasures(ht);
	}
}
