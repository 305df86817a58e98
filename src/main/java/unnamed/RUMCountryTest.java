package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class RUMCountryTest extends EgRUMBase {

	private Hashtable ddDataTable = null;

	private Hashtable ddResourceDataTable = null;

	/**
	 * Static, so it is shared by every instance and survives between runs; it maps a service name
	 * to the set of country names reported for it so far.
	 */
	private static Hashtable serviceInfoTable = new Hashtable();

	/**
	 * Keys have the form "Slow:France"; an entry exists only when that category had at least one
	 * request in the last run.
	 */
	private Hashtable measureDDAvailabilityMap = null;

	private boolean reportAllMetrics = false;
	/**
	 * US symbols keep the decimal separator a period whatever the default locale, so the apdex
	 * string it produces always uses '.' as its separator.
	 */
	DecimalFormat formatter = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

	public RUMCountryTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		String reportAllMetricsStr = getValueForParam("report_all_metrics");
		// Only the exact, case-sensitive values "true" and "yes" turn this on; anything else, or a
		// missing parameter, leaves it false.
		if (reportAllMetricsStr != null && (reportAllMetricsStr.equals("true") || reportAllMetricsStr.equals("yes"))) {
			reportAllMetrics = true;
		}
		logger.debug("[" + reportingName + "][" + entity + "] Report all metrics is : " + reportAllMetrics);
		logger.info("[" + reportingName + "][" + entity + "] Test is initilized !!!");

	}

	public void computeMeasures(Hashtable dataTable) {

		logger.debug("[" + reportingName + "][" + entity + "] #########################################");
		logger.debug("[" + reportingName + "][" + entity + "] IS STARTING !!!");

		// Checked first, before any data is computed or published.
		isAppTestFinishedExecution();

		// Both tables are rebuilt at the start of every run, while ddDataTable is replaced only
		// after the per-day limit check below.
		measureDDAvailabilityMap = new Hashtable();
		ddResourceDataTable = new Hashtable();

		try {

			computeValues();
		} catch (Exception e) {
			logger.error("[" + reportingName + "][" + entity + "] Error occured during computingmeasurs method : " + e.getMessage());
			logger.trace("[" + reportingName + "][" + entity + "] Error occured during computingmeasurs method : ", e);
		}

		// The run time is recorded under "entity:reportingName" even when the limit check below
		// ends the run early.
		EgRUMBase.siteRumTimeMap.put(entity + ":" + reportingName, new Long(System.currentTimeMillis()));
		ArrayList dataList = new ArrayList();

		// When the daily limit is hit, one row of 28 values of -5 is published under the service
		// name and no country data is read or remembered.
		if (isPerDayLimitExceeded()) {

			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);
			dataList.add(minusFive);

			dataList = removeExtraMeasure(measureCount, dataList);
			addNewMeasure(serviceName, dataList);
			return;
		}
		ddDataTable = new Hashtable();

		// Countries seen in earlier runs of this service start the set, so the zero rows below
		// cover countries absent from the current data.
		HashSet deviceDetails = (HashSet) serviceInfoTable.get(serviceName);
		if (deviceDetails == null) {
			deviceDetails = new HashSet();
		}
		if (reportAllMetrics) {
			for (int i = 0; i < measureCount; i++) {
				// Positions 18 and 22 hold user sessions and the apdex index in the row layout
				// below, and they get -5 instead of zero.
				if (i != 18 && i != 22) {
					dataList.add(zeroDouble);
				} else {
					dataList.add(minusFive);
				}
			}

			dataList = removeExtraMeasure(measureCount, dataList);
			Iterator iterator = deviceDetails.iterator();
			while (iterator.hasNext()) {
				String iterationMetricName = (String) iterator.next();
				addNewMeasure(iterationMetricName, dataList);
			}
		}

		try {
			Hashtable countryDetails = getCountryStatistics();

			if (countryDetails != null) {

				Set<String> countries = countryDetails.keySet();

				// Each country yields one row of 28 values in a fixed order; the trailing number
				// comments mark every fifth position.
				for (String country : countries) {

					RUMSummaryData summaryData = (RUMSummaryData) countryDetails.get(country);

					// Satisfied Request count
					double satisfiedCount = summaryData.getSatisfiedRequestCount();

					// Tolerated Request Count
					double toleratedCount = summaryData.getToleratedRequestCount();

					// Apdex
					double totalFrustrated = summaryData.getFrustratedRequestCount().doubleValue();
					double apdexIndex = 0;

					Double finalApdexIndex = new Double(-5);

					double totalReq = summaryData.getRequestCount().doubleValue();
					// With no requests the apdex stays -5 rather than dividing by zero; for
					// example, 80 satisfied and 10 tolerated out of 100 gives (80 + 5) / 100 =
					// 0.85.
					if (totalReq != 0) {

						apdexIndex = (satisfiedCount + (toleratedCount / 2)) / summaryData.getRequestCount();
						// The formatter rounds to at most two decimals, so 0.8567 becomes the
						// string "0.86" before conversion, with -5 passed as the second argument.
						finalApdexIndex = getDoubleValue(formatter.format(apdexIndex), finalApdexIndex);
					}

					ArrayList<Object> measurementValue = new ArrayList<Object>();
					measurementValue.add(summaryData.getRequestCount());// 0
					measurementValue.add(summaryData.getSlowRequestCount());
					measurementValue.add(summaryData.getErrorRequestCount());
					measurementValue.add(summaryData.getAveragePageLoadTime());
					measurementValue.add(summaryData.getAverageFrontEndTime());
					measurementValue.add(summaryData.getPageRenderingTime());// 5
					measurementValue.add(summaryData.getAverageDocumentReadyTime());
					measurementValue.add(summaryData.getDomDownloadTime());
					measurementValue.add(summaryData.getDomProcessingTime());
					measurementValue.add(summaryData.getAverageFirstByteTime());
					measurementValue.add(summaryData.getAverageResponseAvailableTime());// 10
					measurementValue.add(summaryData.getAverageNetworkTime());
					measurementValue.add(summaryData.getDNSLookUpTime());
					measurementValue.add(summaryData.getTCPConnectionTime());
					measurementValue.add(summaryData.getRequestPerMinute());
					measurementValue.add(summaryData.getNormalPercentage());// 15
					measurementValue.add(summaryData.getSlowPercentage());
					measurementValue.add(summaryData.getErrorPercentage());
					// User sessions arrive as a string; a value that does not parse throws, which
					// ends the loop for all remaining countries.
					measurementValue.add(new Double(Double.parseDouble(summaryData.getUserSession())));
					measurementValue.add(summaryData.getSatisfiedRequestCount());
					measurementValue.add(summaryData.getToleratedRequestCount());// 20
					measurementValue.add(summaryData.getFrustratedRequestCount());
					measurementValue.add(finalApdexIndex);
					measurementValue.add(summaryData.getAverageSslHandshakeTime());
					measurementValue.add(summaryData.getAverageAppCacheTime());
					measurementValue.add(summaryData.getAverageRedirectionTime());// 25
					measurementValue.add(summaryData.getAverageBrowserWaitTime());
					measurementValue.add(summaryData.getAverageBrowserInitialReqTime());
					// A country of "-" is renamed before it is used as a key in the drill-down
					// tables, the remembered set and the published row.
					if (country.trim().equals("-")) {
						country = "Unknown";
					}
					ddDataTable.put(country, summaryData.getDDDataList());
					// This entry is keyed by country, like the drill-down data above.
					ddResourceDataTable.put(country, summaryData.getDDResourceData());
					deviceDetails.add(country);

					// The "All" drill-down is flagged only when a healthy top-N limit is
					// configured; the other categories depend only on their own counts.
					if (healthyTopNDD_Limit != 0 && summaryData.getRequestCount() > 0) {
						measureDDAvailabilityMap.put("All:" + country, new Boolean(true));
					}
					if (summaryData.getSlowRequestCount() > 0) {
						measureDDAvailabilityMap.put("Slow:" + country, new Boolean(true));
					}
					if (summaryData.getErrorRequestCount() > 0) {
						measureDDAvailabilityMap.put("Error:" + country, new Boolean(true));
					}

					if (summaryData.getSatisfiedRequestCount() > 0) {

						measureDDAvailabilityMap.put("Satisfied:" + country, new Boolean(true));

					}
					if (summaryData.getToleratedRequestCount() > 0) {

						measureDDAvailabilityMap.put("Tolerating:" + country, new Boolean(true));

					}
					if (summaryData.getFrustratedRequestCount() > 0) {

						measureDDAvailabilityMap.put("Frustrated:" + country, new Boolean(true));

					}

					measurementValue = removeExtraMeasure(measureCount, measurementValue);
					addNewMeasure(country, measurementValue);

				}

			}

		} catch (Exception e) {
			logger.error("[" + reportingName + "][" + entity + "] Iteration of specied hashtable failed : " + e.getMessage());
			logger.trace("[" + reportingName + "][" + entity + "] Iteration of specied hashtable failed : ", e);
		}
		// Runs even after an exception in the loop, keeping every country added before the
		// failure.
		serviceInfoTable.put(serviceName, deviceDetails);

	}

	public boolean isDDAvailable(String ddName) {
		// measureDDAvailabilityMap is created in computeMeasures, so that method must run before
		// this one is called.
		if (!measureDDAvailabilityMap.containsKey(ddName)) {
			return false;
		}
		boolean avail = ((Boolean) measureDDAvailabilityMap.get(ddName)).booleanValue();
		if (avail) {
			return true;
		}
		return false;
	}

	/*
	 * This method is responsible for returning Drilldown data to the calling module.
	 * 
	 */
	public ArrayList getDDData(String deviceName) {
		// The entry is removed as it is returned, so each country's drill-down list is handed out
		// at most once per run; null is returned when drill-down was already sent for the entity
		// or the country has no entry.
		ArrayList ddRequestList = null;
		if (!isDDSent(entity)) {
			ddRequestList = (ArrayList) ddDataTable.remove(deviceName);
		}
		return ddRequestList;
	}

	/*
	 * This method is responsible for returning Drilldown resource data to the calling module.
	 * 
	 */
	public ArrayList getDDResourceData(String deviceName) {
		// Follows the same once-only, remove-on-read rule as getDDData, returning null in the same
		// cases.
		ArrayList resourceAvgDataList = null;
		if (!isDDSent(entity)) {
			// The keys in this table are country names, as in the drill-down data table.
			resourceAvgDataList = (ArrayList) ddResourceDataTable.remove(deviceName);
		}
		return resourceAvgDataList;
	}

}
