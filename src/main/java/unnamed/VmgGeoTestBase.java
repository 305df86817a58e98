/*
 * Builds, per reporting name, geographic groupings of desktop session metrics. On each due run it
 * takes the cached session list and resolves each session's location. It then joins cached CPU,
 * memory, disk and HDX values plus launch figures consumed from two other tests, and publishes
 * rows grouped by country, region and city. All state lives in static tables keyed by
 * reportingName, so instances with the same name share one lock, one last-run time and one set of
 * results. collectMetrics is the entry point: it runs setMetrics at most about once per measure
 * period, and setMetrics either fills the six detail tables or resets them to empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Superclass that does the actual work of executing the tests and collecting
 * the geo details.
 * 
 */
public class VmgGeoTestBase extends GenericTest {

	/**
	 * Class-wide lock guarding creation of the per-name entries in syncStringHash and
	 * lastTimeHash.
	 */
	private static String globalSync = new String("Citrix_VDI");

	// The string that is used to synchronize
	private String sync = new String("Ctx_VDI");

	// Make it > measure periodicity so that measure gets done in first run.
	private long lastTime = 0;
	// The time interval for which the cached data is considered valid.
	private static long dataCachePeriod = 30 * 60 * 1000;

	/**
	 * Maps each reportingName to the one String object that all instances with that name lock on.
	 */
	private static Hashtable syncStringHash = new Hashtable();
	/**
	 * Maps each reportingName to a Long holding the last run time in milliseconds, so instances
	 * sharing a name share one schedule.
	 */
	private static Hashtable lastTimeHash = new Hashtable();

	/**
	 * These public tables are keyed by reportingName; each data table holds a per-session
	 * Hashtable filled elsewhere, and its LastUpdateTime partner holds a Long timestamp that
	 * isValidData compares against dataCachePeriod.
	 */
	public static Hashtable loggedInUsersHash = new Hashtable();
	public static Hashtable loggedInUsersLastUpdateTimeHash = new Hashtable();
	public static Hashtable cpuMeasuresHash = new Hashtable();
	public static Hashtable cpuMeasuresLastUpdateTimeHash = new Hashtable();
	public static Hashtable memMeasuresHash = new Hashtable();
	public static Hashtable memMeasuresLastUpdateTimeHash = new Hashtable();
	public static Hashtable diskMeasuresHash = new Hashtable();
	public static Hashtable diskMeasuresLastUpdateTimeHash = new Hashtable();

	/**
	 * Per-session HDX lists must hold at least 16 Doubles to be read; a shorter list leaves every
	 * HDX value at -5.
	 */
	public static Hashtable hdxMeasuresHash = new Hashtable();
	public static Hashtable hdxMeasuresLastUpdateTimeHash = new Hashtable();

	/**
	 * Outputs: each maps reportingName to a Hashtable from a country, region or city key to a list
	 * of 33-element session rows; the DD tables use the same keys.
	 */
	public static Hashtable countryDetailsHash = new Hashtable();
	public static Hashtable countryDetailsDDHash = new Hashtable();
	public static Hashtable regionDetailsHash = new Hashtable();
	public static Hashtable regionDetailsDDHash = new Hashtable();
	public static Hashtable cityDetailsHash = new Hashtable();
	public static Hashtable cityDetailsDDHash = new Hashtable();

	/**
	 * Stores the configuration and sets up the synchronization object and the
	 * last execution time shared by all instances with the same reporting
	 * name.
	 * 
	 * @param config
	 *            an array of string with configuration attributes.
	 */
	public VmgGeoTestBase(String[] config) {
		super(config);
		// Check and insert run under the class-wide lock so two instances built at once with the
		// same name cannot install two different lock objects.
		synchronized (globalSync) {
			// put into the hashtable if not already present
			if (((String) syncStringHash.get(reportingName)) == null) {
				// A fresh String object, distinct from reportingName itself, becomes the shared
				// lock for this name; the matching last-run time starts at 0.
				String s = new String(reportingName);
				syncStringHash.put(reportingName, s);
				lastTimeHash.put(reportingName, new Long(0));
			}
			sync = (String) syncStringHash.get(reportingName);
		}
		// Writes this instance's lastTime, still 0, into the shared table, so constructing an
		// instance makes the next collectMetrics call for its name measure.
		setLastExecutionTime();
	}

	/**
	 * collect metrics and put it into the internal hashtable to be refreshed
	 * later
	 */
	protected void collectMetrics() {
		// Locking the per-name object serialises runs across all instances with this name, so only
		// one of them rebuilds the tables within a period.
		synchronized (sync) {
			// Load the shared time first, since another instance with this name may have just run.
			getLastExectionTime();
			boolean callSetMetrics = false;
			long timeSinceLastMeasure;

			// Example: with measurePeriod 300000 ms the threshold is 270000 ms, so a call 280 s
			// after the last run measures and one at 260 s does nothing; a lastTime of 0 gives the
			// whole epoch time and so measures.
			timeSinceLastMeasure = System.currentTimeMillis() - lastTime;
			// If it is more than 9/10 of periodicity (for clock rounding or
			// quantization lags), do a
			// new measure.
			if (timeSinceLastMeasure >= 0.9 * measurePeriod) {
				callSetMetrics = true;
				lastTime = System.currentTimeMillis();
				setLastExecutionTime();
			}

			if (callSetMetrics) {
				setMetrics();
				// Stored again after the work so the next window counts from when the collection
				// finished.
				lastTime = System.currentTimeMillis();
				setLastExecutionTime();
			}
		}
	}

	/**
	 * Assume the metric group for the VDI is a single hosts metric group. So
	 * get the loggedinusers sessionids. They will be identifiers for host
	 * details in mapHash. Call VDIGeoUsersInfo for the ip, geo details map.
	 * Call VDIGeoLocationInfo to get all the ip, geo details for each ip. Build
	 * internal cache using this.
	 * 
	 * 
	 */
	private void setMetrics() {

		try {
			// With geo collection off, readers get empty tables instead of stale groupings.
			if (!EgMainAgent.isCitrixGeoEnabled) {
				clearMetrics();
				return;
			}

			Hashtable<String, String> mapHash = new Hashtable<String, String>();
			Hashtable cpuData = new Hashtable();
			Hashtable memData = new Hashtable();
			Hashtable diskData = new Hashtable();
			Hashtable hdxData = new Hashtable();

			// The session list is required: if it is missing or older than dataCachePeriod,
			// everything is cleared. The measure tables below are optional.
			if (isValidData(loggedInUsersLastUpdateTimeHash)) {
				mapHash = (Hashtable<String, String>) loggedInUsersHash.get(reportingName);
				if (mapHash == null) {
					mapHash = new Hashtable<String, String>();
				}
			} else {
				clearMetrics();
				return;
			}
			Hashtable userSessionGeoHash = setGeoDetails(mapHash);
			if (userSessionGeoHash == null) {
				userSessionGeoHash = new Hashtable();
			}

			// No located sessions means nothing to group, so the outputs are emptied.
			if (userSessionGeoHash == null || userSessionGeoHash.size() == 0) {
				clearMetrics();
				return;
			}

			// A stale or absent table leaves an empty Hashtable, so the per-session lookups below
			// return null and the values keep their -5 default.
			if (isValidData(cpuMeasuresLastUpdateTimeHash)) {
				cpuData = (Hashtable) cpuMeasuresHash.get(reportingName);
				if (cpuData == null) {
					cpuData = new Hashtable();
				}
			}
			if (isValidData(memMeasuresLastUpdateTimeHash)) {
				memData = (Hashtable) memMeasuresHash.get(reportingName);
				if (memData == null) {
					memData = new Hashtable();
				}
			}

			if (isValidData(diskMeasuresLastUpdateTimeHash)) {
				diskData = (Hashtable) diskMeasuresHash.get(reportingName);
				if (diskData == null) {
					diskData = new Hashtable();
				}
			}
			if (isValidData(hdxMeasuresLastUpdateTimeHash)) {
				hdxData = (Hashtable) hdxMeasuresHash.get(reportingName);
				if (hdxData == null) {
					hdxData = new Hashtable();
				}
			}

			ArrayList fielsList = new ArrayList();
			Enumeration geoEnum = userSessionGeoHash.keys();
			while (geoEnum.hasMoreElements()) {
				String sesionId = (String) geoEnum.nextElement();
				if (sesionId == null || sesionId.trim().length() == 0) {
					continue;
				}
				// Geo lists carry server, country, region, city, IP, user and OS at positions 4 to
				// 10; positions 0 to 3 are not read here.
				ArrayList geoDetails = (ArrayList) userSessionGeoHash.get(sesionId);
				if (geoDetails == null || geoDetails.size() < 10) {
					continue;
				}
				String serverName = (String) geoDetails.get(4);
				String country = (String) geoDetails.get(5);
				String region = (String) geoDetails.get(6);
				String city = (String) geoDetails.get(7);
				String ip = (String) geoDetails.get(8);
				String userName = (String) geoDetails.get(9);
				String osName = (String) geoDetails.get(10);

				// Each session counts as one VM; -5 marks a value with no data, while netRate and
				// the launch figures default to 0.
				double vmCount = 1;
				double cpuValue = -5;
				double memValue = -5;

				double diskReadRate = -5;
				double diskWriteRate = -5;

				double hdxLatency = -5;
				double hdxDownloadBandwidth = -5;
				double hdxUploadBandwidth = -5;
				double hdxJitter = -5;
				double hdxBandwidth = -5;
				double hdxAvgPacketLoss = -5;
				double hdxMaxPacketLoss = -5;
				double hdx2WayLatency = -5;
				double hdxDownloadLatency = -5;
				double hdxDownloadJitter = -5;
				double hdxDownloadAvgPacketLoss = -5;
				double hdxDownloadMaxPacketLoss = -5;
				double hdxDownload2WayLatency = -5;
				double hdxUploadLatency = -5;
				double hdxUploadJitter = -5;
				double hdxUploadAvgPacketLoss = -5;

				double netRate = 0;

				ArrayList cpuList = (ArrayList) cpuData.get(sesionId);
				if (cpuList != null && cpuList.size() >= 1) {
					cpuValue = ((Double) cpuList.get(0)).doubleValue();
				}

				ArrayList memList = (ArrayList) memData.get(sesionId);
				if (memList != null && memList.size() >= 1) {
					memValue = ((Double) memList.get(0)).doubleValue();
				}

				ArrayList diskList = (ArrayList) diskData.get(sesionId);
				if (diskList != null && diskList.size() >= 2) {
					diskReadRate = ((Double) diskList.get(0)).doubleValue();
					diskWriteRate = ((Double) diskList.get(1)).doubleValue();
				}

				ArrayList hdxList = (ArrayList) hdxData.get(sesionId);
				if (hdxList != null && hdxList.size() >= 16) {
					hdxLatency = ((Double) hdxList.get(0)).doubleValue();
					hdxDownloadBandwidth = ((Double) hdxList.get(1)).doubleValue();
					hdxUploadBandwidth = ((Double) hdxList.get(2)).doubleValue();
					hdxJitter = ((Double) hdxList.get(3)).doubleValue();
					hdxBandwidth = ((Double) hdxList.get(4)).doubleValue();
					hdxAvgPacketLoss = ((Double) hdxList.get(5)).doubleValue();
					hdxMaxPacketLoss = ((Double) hdxList.get(6)).doubleValue();
					hdx2WayLatency = ((Double) hdxList.get(7)).doubleValue();
					hdxDownloadLatency = ((Double) hdxList.get(8)).doubleValue();
					hdxDownloadJitter = ((Double) hdxList.get(9)).doubleValue();
					hdxDownloadAvgPacketLoss = ((Double) hdxList.get(10)).doubleValue();
					hdxDownloadMaxPacketLoss = ((Double) hdxList.get(11)).doubleValue();
					hdxDownload2WayLatency = ((Double) hdxList.get(12)).doubleValue();
					hdxUploadLatency = ((Double) hdxList.get(13)).doubleValue();
					hdxUploadJitter = ((Double) hdxList.get(14)).doubleValue();
					hdxUploadAvgPacketLoss = ((Double) hdxList.get(15)).doubleValue();
					// netRate sums only positive bandwidths, e.g. a download of 120 and an upload
					// of -5 give 120.
					if (hdxDownloadBandwidth > 0) {
						netRate += hdxDownloadBandwidth;
					}
					if (hdxUploadBandwidth > 0) {
						netRate += hdxUploadBandwidth;
					}
				}

				double xcCount = 0;
				double xcTime = 0;
				// Key shared with the two launch tests, e.g. name srv1 and session 42 give
				// srv1:42.
				String xcKey = reportingName + ":" + sesionId;
				ArrayList xcList = (ArrayList) VmgCtxXcXAEuemTest.geoInfoHash.get(xcKey);
				if (xcList != null && xcList.size() >= 2) {
					xcCount = ((Double) xcList.get(0)).doubleValue();
					xcTime = ((Double) xcList.get(1)).doubleValue();

				}
				// Remove from hash as the results are used here.
				VmgCtxXcXAEuemTest.geoInfoHash.remove(xcKey);
				VmgCtxXcXAEuemTest.geoInfoHashLastUpdateTime.remove(xcKey);

				double alCount = 0;
				double xaTime = 0;
				ArrayList xaList = (ArrayList) VmgApplaunchTest.geoInfoHash.get(xcKey);
				if (xaList != null && xaList.size() >= 2) {
					alCount = ((Double) xaList.get(0)).doubleValue();
					xaTime = ((Double) xaList.get(1)).doubleValue();
				}
				// Remove from hash as the results are used here.
				VmgApplaunchTest.geoInfoHash.remove(xcKey);
				VmgApplaunchTest.geoInfoHashLastUpdateTime.remove(xcKey);

				// Row layout: 0-6 server, country, region, city, IP, user, OS; 7 VM count; 8 CPU;
				// 9 memory; 10-11 disk read and write; 12-27 the 16 HDX values in list order; 28
				// netRate; 29-30 count and time from VmgApplaunchTest; 31-32 count and time from
				// VmgCtxXcXAEuemTest.
				ArrayList valList = new ArrayList();
				valList.add(serverName);
				valList.add(country);
				valList.add(region);
				valList.add(city);
				valList.add(ip);
				valList.add(userName);
				valList.add(osName);
				valList.add(new Double(vmCount));
				valList.add(new Double(cpuValue));
				valList.add(new Double(memValue));
				valList.add(new Double(diskReadRate));
				valList.add(new Double(diskWriteRate));
				valList.add(new Double(hdxLatency));
				valList.add(new Double(hdxDownloadBandwidth));
				valList.add(new Double(hdxUploadBandwidth));
				valList.add(new Double(hdxJitter));
				valList.add(new Double(hdxBandwidth));
				valList.add(new Double(hdxAvgPacketLoss));
				valList.add(new Double(hdxMaxPacketLoss));
				valList.add(new Double(hdx2WayLatency));
				valList.add(new Double(hdxDownloadLatency));
				valList.add(new Double(hdxDownloadJitter));
				valList.add(new Double(hdxDownloadAvgPacketLoss));
				valList.add(new Double(hdxDownloadMaxPacketLoss));
				valList.add(new Double(hdxDownload2WayLatency));
				valList.add(new Double(hdxUploadLatency));
				valList.add(new Double(hdxUploadJitter));
				valList.add(new Double(hdxUploadAvgPacketLoss));
				valList.add(new Double(netRate));
				valList.add(new Double(alCount));
				valList.add(new Double(xaTime));

				valList.add(new Double(xcCount));
				valList.add(new Double(xcTime));

				fielsList.add(valList);
			}

			if (fielsList == null || fielsList.size() == 0) {
				clearMetrics();
				return;
			}

			// Every row is added once under its country, once under its region and once under its
			// city.
			Hashtable countryHash = new Hashtable();
			Hashtable countryDDHash = new Hashtable();
			Hashtable regionHash = new Hashtable();
			Hashtable regionDDHash = new Hashtable();
			Hashtable cityHash = new Hashtable();
			Hashtable cityDDHash = new Hashtable();
			int orderedIpCount = fielsList.size();
			for (int j = 0; j < orderedIpCount; j++) {
				ArrayList fieldsList = (ArrayList) fielsList.get(j);
				String serverName = (String) fieldsList.get(0);
				String country = (String) fieldsList.get(1);
				String region = (String) fieldsList.get(2);
				String city = (String) fieldsList.get(3);
				String ip = (String) fieldsList.get(4);

				// Hashtable rejects null keys, so a null country makes the put below throw, which
				// lands in the catch and leaves the previous results in place.
				ArrayList opList = (ArrayList) countryHash.get(country);
				if (opList == null) {
					opList = new ArrayList();
				}
				opList.add(fieldsList);
				countryHash.put(country, opList);

				// Region and city keys include their parents so equal names in different places
				// stay apart, e.g. Springfield(Illinois - USA) for a city.
				String regionKey = region + "(" + country + ")";
				opList = (ArrayList) regionHash.get(regionKey);
				if (opList == null) {
					opList = new ArrayList();
				}
				opList.add(fieldsList);
				regionHash.put(regionKey, opList);

				String cityKey = city + "(" + region + " - " + country + ")";
				opList = (ArrayList) cityHash.get(cityKey);
				if (opList == null) {
					opList = new ArrayList();
				}
				opList.add(fieldsList);
				cityHash.put(cityKey, opList);

				ArrayList obList = new ArrayList();
				opList = (ArrayList) countryDDHash.get(country);
				if (opList == null) {
					opList = new ArrayList();
				}
				opList.addAll(obList);
				countryDDHash.put(country, opList);

				opList = (ArrayList) regionDDHash.get(regionKey);
				if (opList == null) {
					opList = new ArrayList();
				}
				opList.addAll(obList);
				regionDDHash.put(regionKey, opList);

				opList = (ArrayList) cityDDHash.get(cityKey);
				if (opList == null) {
					opList = new ArrayList();
				}
				opList.addAll(obList);
				cityDDHash.put(cityKey, opList);
			}

			// Each run replaces the whole per-name table, so groups with no sessions this run
			// disappear.
			countryDetailsHash.put(reportingName, countryHash);
			countryDetailsDDHash.put(reportingName, countryDDHash);

			regionDetailsHash.put(reportingName, regionHash);
			regionDetailsDDHash.put(reportingName, regionDDHash);

			cityDetailsHash.put(reportingName, cityHash);
			cityDetailsDDHash.put(reportingName, cityDDHash);
		} catch (Exception e) {
			// On an exception the error is logged and the output tables keep whatever they last
			// held.
			logToErrorFile("ERROR", "VmgGeoTestBase", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}

	/**
	 * Resolves the session table to per-session geo lists in two steps: VDIGeoUsersInfo.getGeoInfo
	 * builds an intermediate table for this name, and VDIGeoLocationInfo.getGeoDetails turns it
	 * into lists keyed by session. Empty input, an empty first result, a null second result or an
	 * exception all yield an empty table, so the caller never gets null.
	 */
	private Hashtable setGeoDetails(Hashtable allSessionIdsHash) {
		Hashtable userSessionGeoHash = new Hashtable();
		try {
			if (allSessionIdsHash == null || allSessionIdsHash.size() == 0) {
				return userSessionGeoHash;
			}

			VDIGeoUsersInfo info = new VDIGeoUsersInfo();
			Hashtable sessionGeoInfoHash = info.getGeoInfo(allSessionIdsHash, reportingName);
			if (sessionGeoInfoHash != null && sessionGeoInfoHash.size() > 0) {
				VDIGeoLocationInfo geoInfo = new VDIGeoLocationInfo(reportingName);
				userSessionGeoHash = geoInfo.getGeoDetails(sessionGeoInfoHash);
				if (userSessionGeoHash == null) {
					userSessionGeoHash = new Hashtable();
				}
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", "VmgGeoTestBase", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
		return userSessionGeoHash;
	}

	/**
	 * Publishes empty tables for this name rather than removing entries, so readers find a table
	 * and see no rows.
	 */
	private void clearMetrics() {
		countryDetailsHash.put(reportingName, new Hashtable());
		countryDetailsDDHash.put(reportingName, new Hashtable());

		regionDetailsHash.put(reportingName, new Hashtable());
		regionDetailsDDHash.put(reportingName, new Hashtable());

		cityDetailsHash.put(reportingName, new Hashtable());
		cityDetailsDDHash.put(reportingName, new Hashtable());
	}

	/**
	 * True only when the table has a timestamp for this name no older than dataCachePeriod (30
	 * minutes); e.g. an update 20 minutes ago gives 1200000 ms, within 1800000. A future timestamp
	 * gives a negative gap and also counts as valid.
	 */
	private boolean isValidData(Hashtable measuredHash) {
		boolean isValidData = false;
		if (measuredHash == null) {
			return isValidData;
		}
		Long lastUpdatetime = (Long) measuredHash.get(reportingName);
		if (lastUpdatetime == null) {
			return isValidData;
		}
		long lastUpdatetimeVal = lastUpdatetime.longValue();
		long distanceInTime = System.currentTimeMillis() - lastUpdatetimeVal;
		if (distanceInTime <= dataCachePeriod) {
			isValidData = true;
		}
		return isValidData;
	}

	/**
	 * Method that stores the last execution time in a hashtable
	 */
	private void setLastExecutionTime() {
		// Shared by every instance with this name; collectMetrics reads it back through
		// getLastExectionTime.
		lastTimeHash.put(reportingName, new Long(lastTime));
	}

	/**
	 * Method that retrives the last run time from the hashtable.
	 */
	private void getLastExectionTime() {
		// A missing entry leaves lastTime unchanged.
		Long value = (Long) lastTimeHash.get(reportingName);
		if (value != null) {
			lastTime = value.longValue();
		}
	}
}
