/*
 * Builds per-location summaries of user measurements for one reportingName. collectMetrics runs
 * setMetrics at most about once per measure period. All instances with the same reportingName
 * share the lock object and the last-run time. setMetrics joins each user's location with that
 * user's measure list and session list. It reads those from static maps keyed by reportingName,
 * then groups the records by country, region and city into static output maps. Locations come from
 * setGeoDetails and, for users it missed, from setLocalXMLSessionsDetails. When inputs are stale
 * or empty, clearMetrics publishes empty outputs instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXAGeoTestBase extends GenericTest {
	
	/**
	 * Maintains the global synchronization string for getting the synchronized global string for each instance.
	 */
	private static String globalSync = new String("XcXenApp");
	
	/**
	 * Maintains the synchronization string for each instance.
	 */
	private String sync = new String("XcXA");
	
	/**
	 * defined the last time this test is executed
	 */
	private long lastTime = 0;
	
	/**
	 * Set once in the constructor; while false, user names are cut to the part after the first
	 * backslash before they are used as keys.
	 */
	private boolean isReportByDomainName = false;
	
	/**
	 * defined total maps represents globally in this class and array of maps represents the session information and users information
	 */
	private static Hashtable syncStringHash = new Hashtable();
	/**
	 * Maps each reportingName to its last run time as a Long, so instances with the same
	 * reportingName throttle against one shared value.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	
	/**
	 * Inputs keyed by reportingName, each value a Hashtable keyed by user or session name; this
	 * class only reads them in setMetrics and removes this instance's entry in clearMetrics.
	 */
	public static Hashtable userMeasuresMap = new Hashtable();
	public static Hashtable sessionNameDetailsMap = new Hashtable();
	public static Hashtable sessionWithUserMap = new Hashtable();
	/**
	 * Holds a Long per reportingName; setMetrics treats a missing entry as time 0, which always
	 * counts as stale.
	 */
	public static Hashtable lastUpdatedTime = new Hashtable();
	
	/**
	 * Maintains the Username as Key and userMeasurements as array for each user
	 */
	public Hashtable userMeasuresHash = new Hashtable();
	
	/**
	 * Maintains the SessionName as Key and SessionDetails as array for ecah session
	 */
	public Hashtable sessionNamesHash = new Hashtable();
	
	/**
	 * Maintains the Username as Key and the user's session names as Array for each user
	 */
	public Hashtable sessionWithUsersHash = new Hashtable();
	
	/**
	 * Maintains the Username as Key and userGeoLocationInfo as Array for each user
	 */
	public Hashtable geoUsersHash = new Hashtable();
	
	/**
	 * Outputs keyed by reportingName; the plain maps hold location key to user records, the DD
	 * maps hold location key to session triples, and each run replaces the whole inner map.
	 */
	public static Hashtable countryDetailsHash = new Hashtable();
	public static Hashtable countryDetailsDDHash = new Hashtable();
	public static Hashtable regionDetailsHash = new Hashtable();
	public static Hashtable regionDetailsDDHash = new Hashtable();
	public static Hashtable cityDetailsHash = new Hashtable();
	public static Hashtable cityDetailsDDHash = new Hashtable();
	
	


	public CtxXcXAGeoTestBase (String[] vars) {
		super(vars);

		// The first instance for a reportingName stores its own String as the lock and seeds the
		// time with 0; later instances reuse that same String object, so their collectMetrics
		// calls serialize on it.
		synchronized(globalSync) {
			if(((String)syncStringHash.get(reportingName)) == null) {
				String syncName = new String(reportingName);
				syncStringHash.put(reportingName, syncName);
				lastTimeHash.put(reportingName, new Long(0));
			}
			sync = (String)syncStringHash.get(reportingName);
		}

		// Writes this instance's lastTime, still 0, into the shared table, so a newly built
		// instance makes the next collectMetrics call for its reportingName run at once.
		setLastExecutionTime();
		
		String reportByDomainName = getValueForParam("Report_by_domain_name");
		// Only "yes" or "true" in any letter case turns this on; a missing value or any other text
		// leaves it off.
		if( (reportByDomainName==null) || (!(reportByDomainName.equalsIgnoreCase("yes") || reportByDomainName.equalsIgnoreCase("true"))) ) {
			isReportByDomainName = false;
		}else {
			isReportByDomainName = true;
		}
		
	} // end of the constructor

	protected void collectMetrics() {

		boolean getDetails = false;
		synchronized(sync) {
			// Reloads the shared time first so that a run by another instance with the same
			// reportingName counts toward the throttle.
			getLastExectionTime();

			// Runs only when at least 90% of measurePeriod has passed, in the same units as
			// currentTimeMillis; with measurePeriod 300000 the gap must reach 270000 ms.
			if((System.currentTimeMillis() - lastTime) >= (0.9*measurePeriod) ) {
				getDetails = true;
				lastTime = System.currentTimeMillis();
				setLastExecutionTime();
			}

			if(getDetails) {
				setMetrics();
				// Stamps the time again after setMetrics, so the next gap is measured from the end
				// of this run rather than its start.
				lastTime = System.currentTimeMillis();
				setLastExecutionTime();
			}

		}

	} // end of the collectMetrics method

	/**
	 * Here we made all interactions with geolocation information and merged data with user, session array.
	 * Final summary information for both have added into countryDetailsHash, regionDetailsHash, and cityDetailsHash.
	 */
	private void setMetrics() {
		try {
			// Either exit leaves the output maps as they were, unlike the stale-data path below,
			// which empties them.
			if(!EgMainAgent.isCitrixGeoEnabled) {
				return;
			}
			
			if(meAgentless) {
				return;
			}

			long currentTime = System.currentTimeMillis();
			Long tmpLastValue = (Long)lastUpdatedTime.get(reportingName);
			long tmpUpdatedTime = 0L;
			if(tmpLastValue != null) {
				tmpUpdatedTime = tmpLastValue.longValue();
			}
			long tmpDiffTime = currentTime - tmpUpdatedTime;
			// Treats inputs not refreshed within three periods as stale; with measurePeriod 60000,
			// a last update older than 180000 ms clears everything.
			if(tmpDiffTime >= (3L*measurePeriod)) {
				clearMetrics();
				return;
			}
			// Must be assigned before setLocalXMLSessionsDetails runs, because that method skips
			// every user already present here.
			geoUsersHash = setGeoDetails();
			if(geoUsersHash == null) {
				geoUsersHash = new Hashtable();
			}
			
			Hashtable noScriptGeoUsersHash = setLocalXMLSessionsDetails();
			if(noScriptGeoUsersHash != null) {
				
				Enumeration enumer = noScriptGeoUsersHash.keys();
				while(enumer.hasMoreElements()) {
					String tmpUser = (String)enumer.nextElement();
					ArrayList tmpInfo = (ArrayList)noScriptGeoUsersHash.get(tmpUser);
					if(tmpInfo == null) {
						continue;
					}
					// Since the local lookup only returns users absent from geoUsersHash, these
					// puts add users rather than replace provider results.
					geoUsersHash.put(tmpUser, tmpInfo);
				}
				
			}

			// These reassign the instance fields on every run, so the per-instance values reflect
			// only the latest shared input for reportingName.
			userMeasuresHash = (Hashtable)userMeasuresMap.get(reportingName);
			sessionNamesHash = (Hashtable)sessionNameDetailsMap.get(reportingName);
			sessionWithUsersHash = (Hashtable)sessionWithUserMap.get(reportingName);
			
			if(sessionNamesHash == null) {
				sessionNamesHash = new Hashtable();
			}
			
			if(sessionWithUsersHash == null) {
				sessionWithUsersHash = new Hashtable();
			}
			
			// Without measures or without locations no record can be built, so stale outputs are
			// replaced with empty ones rather than kept.
			if( (userMeasuresHash == null) || (userMeasuresHash.size() == 0) ) {
				clearMetrics();
				return;
			}
			
			if( (geoUsersHash == null) || (geoUsersHash.size() == 0) ) {
				clearMetrics();
				return;
			}

			ArrayList recordsList = new ArrayList();

			// Each record built below has 33 entries: 0 user, 1-6 location, 7-14 eight latency and
			// byte measures, 15-20 six bandwidth values, 21-22 packets, 23-24 launch, 25-26 CPU
			// and memory, 27-28 launch counts, 29-32 four ratio and quality values.
			Enumeration keys = geoUsersHash.keys();
			while(keys.hasMoreElements()) {
				String userKey = (String)keys.nextElement();
				ArrayList userRecordsList = new ArrayList();
				userRecordsList.add(userKey);

				ArrayList geoRecordsList = (ArrayList)geoUsersHash.get(userKey);
				// Location lists come in the 11-entry layout of setGeoDetails, with geography at
				// indexes 5 to 10; a shorter list fills all six fields, latitude and longitude
				// included, with "Unknown".
				if( (geoRecordsList == null) || (geoRecordsList.size()<11) ) {
					userRecordsList.add("Unknown");
					userRecordsList.add("Unknown");
					userRecordsList.add("Unknown");
					userRecordsList.add("Unknown");
					userRecordsList.add("Unknown");
					userRecordsList.add("Unknown");
				}else {
					String country = (String)geoRecordsList.get(5);
					String countryCode = (String)geoRecordsList.get(6);
					String region = (String)geoRecordsList.get(7);
					String city = (String)geoRecordsList.get(8);
					String latitude = (String)geoRecordsList.get(9);
					String longitude = (String)geoRecordsList.get(10);
					userRecordsList.add(country);
					userRecordsList.add(countryCode);
					userRecordsList.add(region);
					userRecordsList.add(city);
					userRecordsList.add(latitude);
					userRecordsList.add(longitude);
				}

				ArrayList measuresList = (ArrayList)userMeasuresHash.get(userKey);
				// Users with fewer than 34 measures are dropped entirely, even when their location
				// is known.
				if( (measuresList == null) || (measuresList.size() < 34)) {
					continue;
				}

				int sz = measuresList.size();

				Double UXC_AVG_APP_LATENCY = (Double)measuresList.get(0);
				Double UXC_AVG_ICA_RTT = (Double)measuresList.get(2);
				Double UXC_MAX_APP_LATENCY = (Double)measuresList.get(4);
				Double UXC_MAX_ICA_RTT = (Double)measuresList.get(5);
				Double UXC_MAX_ICA_RTTREVERSE = (Double)measuresList.get(6);
				Double UXC_MAX_WIRE_RTT = (Double)measuresList.get(7);
				Double UXC_REQ_BYTES = (Double)measuresList.get(12);
				Double UXC_RESP_BYTES = (Double)measuresList.get(13);
				Double UXC_REQ_PACKETS = (Double)measuresList.get(17);
				Double UXC_RESP_PACKETS = (Double)measuresList.get(18);
				Double UXC_CLIENT_LAUNCH_DURATION = (Double)measuresList.get(23);
				Double UXC_CLIENT_LAUNCH_LATENCY = (Double)measuresList.get(24);
				Double UXC_NSCLIENT_FAILURE = (Double)measuresList.get(25);
				Double UXC_NSCLIENT_LAUNCH = (Double)measuresList.get(26);
				Double UXC_CPU_UTIL = (Double)measuresList.get(29);
				Double UXC_MEM_UTIL = (Double)measuresList.get(30);

				userRecordsList.add(UXC_AVG_APP_LATENCY);
				userRecordsList.add(UXC_AVG_ICA_RTT);
				userRecordsList.add(UXC_MAX_APP_LATENCY);
				userRecordsList.add(UXC_MAX_ICA_RTT);
				userRecordsList.add(UXC_MAX_ICA_RTTREVERSE);
				userRecordsList.add(UXC_MAX_WIRE_RTT);
				userRecordsList.add(UXC_REQ_BYTES);
				userRecordsList.add(UXC_RESP_BYTES);
				
				Double UXC_UTIL_BW_USAGE_METHOD_2 = null;
				Double UXC_UTIL_BW_USAGE_METHOD_1_3 = null;
				Double UXC_AUDIO_BW_OUT = null;
				Double UXC_AUDIO_BW_IN = null;
				Double UXC_UTIL_BW_USAGE_METHOD_5_6 = null;
				Double UXC_UTIL_BW_USAGE_METHOD_7_8 = null;

				// Lists longer than 34 carry the first extra bandwidth value; only lists longer
				// than 49 carry the rest, read from 42, 43, 45, 47 and 49.
				if( sz > 34 ) {
					
					UXC_UTIL_BW_USAGE_METHOD_1_3 = (Double)measuresList.get(34);
					
					if( sz > 49 ) {
						UXC_UTIL_BW_USAGE_METHOD_2 = (Double)measuresList.get(42);
						UXC_AUDIO_BW_OUT = (Double)measuresList.get(43);
						UXC_AUDIO_BW_IN = (Double)measuresList.get(45);
						UXC_UTIL_BW_USAGE_METHOD_5_6 = (Double)measuresList.get(47);
						UXC_UTIL_BW_USAGE_METHOD_7_8 = (Double)measuresList.get(49);
						
					}

				}

				// Any value the list was too short to carry becomes -5, so every record keeps the
				// same length and positions.
				if( UXC_UTIL_BW_USAGE_METHOD_1_3 == null ) {
					UXC_UTIL_BW_USAGE_METHOD_1_3 = new Double(-5);
				}
				if( UXC_UTIL_BW_USAGE_METHOD_2 == null ) {
					UXC_UTIL_BW_USAGE_METHOD_2 = new Double(-5);
				}
				if( UXC_AUDIO_BW_OUT == null ) {
					UXC_AUDIO_BW_OUT = new Double(-5);
				}
				if( UXC_AUDIO_BW_IN == null ) {
					UXC_AUDIO_BW_IN = new Double(-5);
				}
				if( UXC_UTIL_BW_USAGE_METHOD_5_6 == null ) {
					UXC_UTIL_BW_USAGE_METHOD_5_6 = new Double(-5);
				}
				if( UXC_UTIL_BW_USAGE_METHOD_7_8 == null ) {
					UXC_UTIL_BW_USAGE_METHOD_7_8 = new Double(-5);
				}
				
				// Output order differs from read order: METHOD_2 comes first and METHOD_1_3 goes
				// fifth, so record readers depend on this order, not on source indexes.
				userRecordsList.add(UXC_UTIL_BW_USAGE_METHOD_2);
				userRecordsList.add(UXC_AUDIO_BW_OUT);
				userRecordsList.add(UXC_AUDIO_BW_IN);
				userRecordsList.add(UXC_UTIL_BW_USAGE_METHOD_5_6);
				userRecordsList.add(UXC_UTIL_BW_USAGE_METHOD_1_3);
				userRecordsList.add(UXC_UTIL_BW_USAGE_METHOD_7_8);
				
				userRecordsList.add(UXC_REQ_PACKETS);
				userRecordsList.add(UXC_RESP_PACKETS);
				
				userRecordsList.add(UXC_CLIENT_LAUNCH_DURATION);
				userRecordsList.add(UXC_CLIENT_LAUNCH_LATENCY);
				
				userRecordsList.add(UXC_CPU_UTIL);
				userRecordsList.add(UXC_MEM_UTIL);
				
				userRecordsList.add(UXC_NSCLIENT_FAILURE);
				userRecordsList.add(UXC_NSCLIENT_LAUNCH);
				
				Double tmpUXC_AUDIO_BW_RATIO_IN = null;
				Double tmpUXC_AUDIO_BW_RATIO_OUT = null;
				Double tmpUXC_CLIENT_RENDER = null;
				Double tmpUXC_CLIENT_AUDIO_PLAY_QUALITY = null;
				
				// Indexes 58 to 61 need a list of at least 62 entries; 60 or 61 entries leave all
				// four at -5.
				if(sz >= 62) {
					
					tmpUXC_AUDIO_BW_RATIO_IN = (Double)measuresList.get(58);
					tmpUXC_AUDIO_BW_RATIO_OUT = (Double)measuresList.get(59);
					tmpUXC_CLIENT_RENDER = (Double)measuresList.get(60);
					tmpUXC_CLIENT_AUDIO_PLAY_QUALITY = (Double)measuresList.get(61);
					
				}
				
				if(tmpUXC_AUDIO_BW_RATIO_IN == null) {
					tmpUXC_AUDIO_BW_RATIO_IN = new Double(-5);
				}
				if(tmpUXC_AUDIO_BW_RATIO_OUT == null) {
					tmpUXC_AUDIO_BW_RATIO_OUT = new Double(-5);
				}
				if(tmpUXC_CLIENT_RENDER == null) {
					tmpUXC_CLIENT_RENDER = new Double(-5);
				}
				if(tmpUXC_CLIENT_AUDIO_PLAY_QUALITY == null) {
					tmpUXC_CLIENT_AUDIO_PLAY_QUALITY = new Double(-5);
				}
				
				userRecordsList.add(tmpUXC_AUDIO_BW_RATIO_IN);
				userRecordsList.add(tmpUXC_AUDIO_BW_RATIO_OUT);
				userRecordsList.add(tmpUXC_CLIENT_RENDER);
				userRecordsList.add(tmpUXC_CLIENT_AUDIO_PLAY_QUALITY);

				recordsList.add(userRecordsList);

			}
			
			// recordsList is never null here; when no user qualified, the output maps keep their
			// earlier contents.
			if( (recordsList == null) || (recordsList.size() == 0)) {
				return;
			}
			
			Hashtable countryRecordsHash = new Hashtable();
			Hashtable countryRecordsDDHash = new Hashtable();
			
			Hashtable regionRecordsHash = new Hashtable();
			Hashtable regionRecordsDDHash = new Hashtable();
			
			Hashtable cityRecordsHash = new Hashtable();
			Hashtable cityRecordsDDHash = new Hashtable();

			int sz = recordsList.size();
			for(int i=0; i< sz; i++) {

				ArrayList geoUserRecords = (ArrayList)recordsList.get(i);
				String user = (String)geoUserRecords.get(0);
				String country = (String)geoUserRecords.get(1);
				String countryCode = (String)geoUserRecords.get(2);
				String region = (String)geoUserRecords.get(3);
				String city = (String)geoUserRecords.get(4);

				// A record goes into all three groupings; keys are country, "region(country)" and
				// "city(region - country)", so region "Bavaria" in "Germany" gives
				// "Bavaria(Germany)" and city "Munich" gives "Munich(Bavaria - Germany)".
				ArrayList tmpRecordsList = (ArrayList)countryRecordsHash.get(country);
				if(tmpRecordsList == null) {
					tmpRecordsList = new ArrayList();
				}
				tmpRecordsList.add(geoUserRecords);
				countryRecordsHash.put(country, tmpRecordsList);

				String tmpRegionRecord = region;
				tmpRegionRecord = tmpRegionRecord + "(" + country + ")";
				tmpRecordsList = (ArrayList)regionRecordsHash.get(tmpRegionRecord);
				if(tmpRecordsList == null) {
					tmpRecordsList = new ArrayList();
				}
				tmpRecordsList.add(geoUserRecords);
				regionRecordsHash.put(tmpRegionRecord, tmpRecordsList);

				String tmpCityRecord = city;
				tmpCityRecord = tmpCityRecord + "(" + region + " - " + country + ")";
				tmpRecordsList = (ArrayList)cityRecordsHash.get(tmpCityRecord);
				if(tmpRecordsList == null) {
					tmpRecordsList = new ArrayList();
				}
				tmpRecordsList.add(geoUserRecords);
				cityRecordsHash.put(tmpCityRecord, tmpRecordsList);

				// Builds one triple per session of this user: session key, index 0 of the session
				// details and index 6 of them; sessions with fewer than 7 details are skipped.
				ArrayList drilledDownInfo = new ArrayList();
				ArrayList sessionsList = (ArrayList)sessionWithUsersHash.get(user);
				if(sessionsList == null) {
					sessionsList = new ArrayList();
				}
				int szs = sessionsList.size();
				for(int j=0; j<szs; j++) {
					String sessionKey = (String)sessionsList.get(j);
					ArrayList sessionInfo = (ArrayList)sessionNamesHash.get(sessionKey);
					if( (sessionInfo == null) || (sessionInfo.size()<7) ) {
						continue;
					}
					String appName = (String)sessionInfo.get(0);
					String userSessionState = (String)sessionInfo.get(6);
					ArrayList appInfo = new ArrayList();
					appInfo.add(sessionKey);
					appInfo.add(appName);
					appInfo.add(userSessionState);
					drilledDownInfo.add(appInfo);
				}

				// addAll appends to the group's existing list, so every user in a country, region
				// or city contributes their sessions to the same flat list.
				tmpRecordsList = (ArrayList)countryRecordsDDHash.get(country);
				if(tmpRecordsList == null) {
					tmpRecordsList = new ArrayList();
				}
				tmpRecordsList.addAll(drilledDownInfo);
				countryRecordsDDHash.put(country, tmpRecordsList);

				tmpRegionRecord = region;
				tmpRegionRecord = tmpRegionRecord + "(" + country + ")";
				tmpRecordsList = (ArrayList)regionRecordsDDHash.get(tmpRegionRecord);
				if(tmpRecordsList == null) {
					tmpRecordsList = new ArrayList();
				}
				tmpRecordsList.addAll(drilledDownInfo);
				regionRecordsDDHash.put(tmpRegionRecord, tmpRecordsList);

				tmpCityRecord = city;
				tmpCityRecord = tmpCityRecord + "(" + region + " - " + country + ")";
				tmpRecordsList = (ArrayList)cityRecordsDDHash.get(tmpCityRecord);
				if(tmpRecordsList == null) {
					tmpRecordsList = new ArrayList();
				}
				tmpRecordsList.addAll(drilledDownInfo);
				cityRecordsDDHash.put(tmpCityRecord, tmpRecordsList);

			}

			// Each put replaces the whole inner map for reportingName, so readers see this run's
			// groups only.
			countryDetailsHash.put(reportingName, countryRecordsHash);
			countryDetailsDDHash.put(reportingName, countryRecordsDDHash);

			regionDetailsHash.put(reportingName, regionRecordsHash);
			regionDetailsDDHash.put(reportingName, regionRecordsDDHash);

			cityDetailsHash.put(reportingName, cityRecordsHash);
			cityDetailsDDHash.put(reportingName, cityRecordsDDHash);

		}catch(Exception e) {
			// An exception partway through leaves the output maps from the earlier run in place.
			logToErrorFile("ERROR", "CtxXcXAGeoTestBase", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	} // end of the setMetrics method

	/**
	 * In this method we separated the geolocation user details and add to the Hashtable.
	 */
	private Hashtable setGeoDetails() {
		
		// geoLocations caches lookups per IP for this call only, so users sharing an address are
		// looked up once.
		Hashtable tmpGeoUsersHash = new Hashtable();
		Hashtable geoLocations = new Hashtable();

		try {
			
			GeoNetScalerInfo geoNetInfo = new GeoNetScalerInfo();
			ArrayList userInfo = geoNetInfo.getUserAndIPInfo(); // here we made queryInfo to the geoinformation provider
			// Entries used below have client city, port, type, IP and user name at indexes 0 to 4.
			if( (userInfo == null) || (userInfo.size()==0) ) {
				return tmpGeoUsersHash;
			}
			
			ArrayList ipAddresses = new ArrayList();
			
			int sz = userInfo.size();
			// First pass gathers each distinct IP from entries with at least 4 fields and hands
			// the list to the shared GeoLocationInfo instance before any per-IP lookup.
			for(int i=0; i<sz; i++) {
				
				ArrayList ipInfo = (ArrayList)userInfo.get(i);
				if( (ipInfo == null) || (ipInfo.size()<4) ) {
					continue;
				}
				String userIP = (String)ipInfo.get(3);
				if(!ipAddresses.contains(userIP)) {
					ipAddresses.add(userIP);
				}
				
			}
			
			GeoLocationInfo geoInfo = GeoLocationInfo.getInstance();
			if(ipAddresses != null && ipAddresses.size() > 0) {

				geoInfo.setIPAddresses(ipAddresses);

			}
			
			GeoLocalXmlFile geoLocalXmlFile = new GeoLocalXmlFile(reportingName);
			
			for(int i=0; i<sz; i++) {
				
				ArrayList ipInfo = (ArrayList)userInfo.get(i);
				// This pass needs 5 fields, so an entry with exactly 4 contributes its IP above
				// but yields no user.
				if( (ipInfo == null) || (ipInfo.size()<5) ) {
					continue;
				}
				
				String clientCity = (String)ipInfo.get(0);
				String clientPort = (String)ipInfo.get(1);
				String clientType = (String)ipInfo.get(2);
				String userIP = (String)ipInfo.get(3);
				String userName = (String)ipInfo.get(4);
				
				// Lookup order is cache, then GeoLocationInfo, then the local XML file for
				// reportingName; only results with at least 6 entries are cached, and a failing
				// file read is ignored.
				ArrayList locInfo = (ArrayList)geoLocations.get(userIP);
				if( (locInfo == null) || (locInfo.size() == 0) ) {
					locInfo = geoInfo.getGeoLocationDetails(userIP);
					if( (locInfo != null) && (locInfo.size() >= 6) ) {
						geoLocations.put(userIP, locInfo);
					}else {
						try {
							locInfo = geoLocalXmlFile.getLocation(userIP);
						}catch(Exception ie) {
						}
						if( (locInfo != null) && (locInfo.size() >= 6) ) {
							geoLocations.put(userIP, locInfo);
						}
					}
				}
				
				String userTmp = userName;
				if(!isReportByDomainName) {
					// "DOMAIN\\alice" becomes "alice"; a name starting with a backslash has index
					// 0 and stays whole.
					int index = userTmp.indexOf("\\");
					if(index>0) {
						userTmp = userTmp.substring(index+1);
					}
				}
				
				String country = "Unknown";
				String countryCode = "Unknown";
				String region = "Unknown";
				String city = "Unknown";
				String latitude = "-";
				String longitude = "-";
				
				// A result shorter than 6 entries leaves the "Unknown" and "-" defaults in place.
				if( (locInfo != null) && (locInfo.size() >= 6) ) {
					country = (String)locInfo.get(0);
					countryCode = (String)locInfo.get(1);
					region = (String)locInfo.get(2);
					city = (String)locInfo.get(3);
					latitude = (String)locInfo.get(4);
					longitude = (String)locInfo.get(5);
				}
				
				ArrayList info = new ArrayList();
				info.add(clientCity);
				info.add(clientPort);
				info.add(clientType);
				info.add(userIP);
				info.add(userTmp);
				info.add(country);
				info.add(countryCode);
				info.add(region);
				info.add(city);
				info.add(latitude);
				info.add(longitude);
				// Keyed by the trimmed user name, so a user listed more than once keeps only the
				// last entry in userInfo order.
				tmpGeoUsersHash.put(userTmp, info);
				
			}

		}catch(Exception e) {
			logToErrorFile("ERROR", "CtxXcXAGeoTestBase", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
		return tmpGeoUsersHash;
	} // end of the setGeoDetails method
	
	/**
	 * Here we made final action with the geolocation information if we can't get directly from the geo-netscaler server.
	 */
	private Hashtable setLocalXMLSessionsDetails() {
		
		Hashtable detailsHash = new Hashtable();

		try {
			
			// Maps client name to user name, both lowercased; with no mapping nothing can be
			// matched, so an empty table is returned.
			Hashtable clientNames = setClientNameWithUserName();
			if( (clientNames == null) || (clientNames.size() == 0) ) {
				return detailsHash;
			}
			
			String path = "cscript.exe " + EgInstallInfo.getInstallDir()+"/lib/CtxXcXASessionDetails.vbs";
			
			// Stays null for agentless instances, which leaves nativeSessionsInfo empty and makes
			// the loop below skip every user.
			ArrayList lines = null;
			if(!meAgentless) {
				CtxXcXASessions sessions = new CtxXcXASessions(path);
				sessions.execute();
				lines = sessions.getLines();
			}
			
			Hashtable geoLocations = new Hashtable();
			Hashtable nativeSessionsInfo = new Hashtable();
			
			if(lines != null) {
				
				int sz = lines.size();
				for(int i=0; i<sz; i++) {
					
					String line = (String)lines.get(i);
					if( (line==null) || (line.trim().length()==0) ) {
						continue;
					}
					line = line.trim();

					StringTokenizer st = new StringTokenizer(line, ";");
					int cnt = st.countTokens();
					// Lines need at least 10 semicolon-separated fields, yet only the first two,
					// user name and client address, are used; a repeated user name keeps the last
					// address.
					if(cnt < 10) {
						continue;
					}

					String USER_NAME = st.nextToken().trim().toLowerCase();
					String CLIENT_ADDRESS = st.nextToken().trim().toLowerCase();
					nativeSessionsInfo.put(USER_NAME, CLIENT_ADDRESS);
					
				}
				
			}
			
			GeoLocalXmlFile geoLocalXmlFile = new GeoLocalXmlFile(reportingName);
			
			Enumeration enumerator = clientNames.keys();
			while(enumerator.hasMoreElements()) {
				String key = (String)enumerator.nextElement();
				String value = (String)clientNames.get(key);
				if(value == null) {
					continue;
				}
				
				// Matches on the user name, which works because both sources are lowercased.
				String nativeIP = (String)nativeSessionsInfo.get(value);
				if(nativeIP == null) {
					continue;
				}
				
				String userTmp = value;
				if(!isReportByDomainName) {
					int index = userTmp.indexOf("\\");
					if(index>0) {
						userTmp = userTmp.substring(index+1);
					}
				}
				
				if(geoUsersHash.containsKey(userTmp)) {
					continue;
				}
				
				// The first three entries are "-" placeholders so the list has the same 11-entry
				// layout as setGeoDetails, and setMetrics can read geography from indexes 5 to 10
				// either way.
				String country = "-";
				String countryCode = "-";
				String region = "-";
				String cCountry = "Unknown";
				String cCountryCode = "Unknown";
				String cRegion = "Unknown";
				String clientCity = "Unknown";
				String latitude = "-";
				String longitude = "-";
				
				// Unlike setGeoDetails, only the local XML file is consulted here; a missing or
				// short result keeps the "Unknown" defaults.
				ArrayList locInfo = (ArrayList)geoLocations.get(nativeIP);
				if( (locInfo == null) || (locInfo.size() == 0) ) {
					try {
						locInfo = geoLocalXmlFile.getLocation(nativeIP);
					}catch(Exception ie) {
					}
					if( (locInfo != null) && (locInfo.size() >= 6) ) {
						geoLocations.put(nativeIP, locInfo);
					}
				}
				
				if( (locInfo != null) && (locInfo.size() >= 6) ) {
					cCountry = (String)locInfo.get(0);
					cCountryCode = (String)locInfo.get(1);
					cRegion = (String)locInfo.get(2);
					clientCity = (String)locInfo.get(3);
					latitude = (String)locInfo.get(4);
					longitude = (String)locInfo.get(5);
				}
				
				ArrayList info = new ArrayList();
				info.add(country);
				info.add(countryCode);
				info.add(region);
				info.add(nativeIP);
				info.add(userTmp);
				info.add(cCountry);
				info.add(cCountryCode);
				info.add(cRegion);
				info.add(clientCity);
				info.add(latitude);
				info.add(longitude);
				detailsHash.put(userTmp, info);
				
			}

		}catch(Exception e) {
		}
		// An exception anywhere above is swallowed, and the users gathered so far are still
		// returned.
		return detailsHash;
	} // end of the setLocalXMLSessionsDetails method
	
	/**
	 * Here we made final action with the geolocation information if we needed to map user with client nameS.
	 */
	private Hashtable setClientNameWithUserName() {
		
		Hashtable tmpInfo = new Hashtable();
		
		ArrayList lines = new ArrayList();
		if(!meAgentless) {
			// Runs the helper executable from the install's lib directory with "localhost" as its
			// argument; agentless instances skip it and return an empty table.
			String path = EgInstallInfo.getInstallDir()+"/lib/TSClientUserNames.exe" + " " + "localhost";
			
			EgCtxClient clCmd = new EgCtxClient(path);
			clCmd.execute(com.eg.EgConfigInfo.msecPerMin);
			lines = clCmd.getLines();
		}
		
		if( (lines == null) || (lines.size()==0) ) {
			return tmpInfo;
		}
		
		int size = lines.size();
		
		for(int i=0; i<size; i++) {
			
			String line = (String)lines.get(i);
			if( (line==null) || (line.trim().length()==0) ) {
				continue;
			}
			// Lowercasing the whole line makes client names, session keys and user names all
			// lowercase, which the user-name match in setLocalXMLSessionsDetails depends on.
			line = line.trim().toLowerCase();
			
			StringTokenizer str = new StringTokenizer(line, ";");
			int cnt = str.countTokens();
			if(cnt < 3) {
				continue;
			}
			
			String clientName = str.nextToken();
			String sessionKey = str.nextToken();
			String userName = str.nextToken();
			
			// Keeps only lines whose session key starts with "ica-" and whose user name is not
			// "-".
			if( (!sessionKey.toLowerCase().startsWith("ica-")) || (sessionKey.equals("-")) || (userName.equals("-"))) {
				continue;
			}
			
			// Keyed by client name, so a client seen twice keeps its last user; callers read only
			// the values.
			tmpInfo.put(clientName, userName);
			
		}
		
		return tmpInfo;
		
	} // end of the setClientNameWithUserName method

	/**
	 * Removing the inputs makes later runs clear again until the input maps are filled anew for
	 * reportingName.
	 */
	private void clearMetrics() {
		
		if(userMeasuresMap == null) {
			userMeasuresMap = new Hashtable();
		}
		
		if(sessionNameDetailsMap == null) {
			sessionNameDetailsMap = new Hashtable();
		}
		
		if(sessionWithUserMap == null) {
			sessionWithUserMap = new Hashtable();
		}
		userMeasuresMap.remove(reportingName);
		sessionNameDetailsMap.remove(reportingName);
		sessionWithUserMap.remove(reportingName);

		// Publishes empty inner maps rather than removing the keys, so readers find an empty
		// result instead of no entry.
		countryDetailsHash.put(reportingName, new Hashtable());
		countryDetailsDDHash.put(reportingName, new Hashtable());

		regionDetailsHash.put(reportingName, new Hashtable());
		regionDetailsDDHash.put(reportingName, new Hashtable());

		cityDetailsHash.put(reportingName, new Hashtable());
		cityDetailsDDHash.put(reportingName, new Hashtable());

	} // end of the clearMetrics method

	/**
	 * set the last execution time of this instance.
	 */
	private void setLastExecutionTime()
	{
		// Stores this instance's lastTime under reportingName, overwriting whatever any instance
		// with the same reportingName stored.
		lastTimeHash.put(reportingName, new Long(lastTime));
	} // end of the setLastExecutionTime
	
	/**
	 * get the last execution time of this instance.
	 */
	private void getLastExectionTime()
	{
		// A missing entry leaves lastTime unchanged.
		Long tmpLong = (Long)lastTimeHash.get(reportingName);
		if(tmpLong != null) {
			lastTime = tmpLong.longValue();
		}
	} // end of the getLastExectionTime method

} // end of the CtxXcXAGeoTestBase class
