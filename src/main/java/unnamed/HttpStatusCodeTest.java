/*
 * Turns one JVM's HTTP status-code records, fetched by jvmGUID from APMComponentIDRepository, into
 * measure rows for one interval. The constructor reads an optional comma list of exact codes to
 * track on their own and a cap on detail rows per descriptor. computeMeasures counts each record
 * under its class summary (2xx to 5xx) and, for listed codes, under a per-code descriptor as well.
 * Redirected requests are counted in a second map, and up to the cap of detail rows go into
 * ddSourceTable. It then emits an "All Responses" row with class percentages, followed by one row
 * per descriptor. getStatusCodeDDDetails serves the detail rows that the latest computeMeasures
 * call built, since each call replaces ddSourceTable.
 */
package unnamed;

import com.eg.apm.APMComponentIDRepository;
import com.eg.apm.JavaAPMComponent;
import com.eg.apm.JavaAPMStatusCodeObject;
import com.eg.apm.JavaBTMLogger;
import com.eg.apm.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class HttpStatusCodeTest extends BTMBase {

	/**
	 * Zero fills the empty percentage slots of the "All Responses" row and the first three slots
	 * of the default rows.
	 */
	private static final Double ZERO_VALUE = 0.00D;
	/**
	 * Fills the four trailing slots of each per-descriptor row and of the default rows.
	 */
	private static final Double MINUS_VALUE = -5.00D;
	private static final String SUMMARY = "Summary";
	/**
	 * Holds the tokens exactly as split on commas, so " 404" with a space never matches a record's
	 * "404".
	 */
	private ArrayList<String> specificStatusTrackingList = new ArrayList<String>();
	private static final String STATUS = " status";
	private static final String TOTAL_REQUEST_COUNT = "TOTAL_REQUEST_COUNT";
	private static final String TOTAL_REDIRECT_COUNT = "TOTAL_REDIRECT_COUNT";
	private static final String REDIRECTED = "_Redirected";
	/**
	 * The first record for a descriptor always gets a detail row, and later ones get one while the
	 * count is below this. A limit of 10 gives 10 rows, and 0 still gives 1.
	 */
	private long maxDDLimit = 10L;
	/**
	 * Maps each descriptor to a list of five-string detail rows built by getDDData.
	 */
	protected Hashtable ddSourceTable;

	public HttpStatusCodeTest(String[] args) {
		super(args);
		loggerDispStr = "[" + reportingName + ":" + portNo
				+ "] [HttpResponseStatusTest]";
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		String specificStatusList = getValueForParam("Specific_Status_Code_List");
		// A value of "None", in any case, turns per-code tracking off.
		if (specificStatusList != null
				&& !specificStatusList.equalsIgnoreCase("None")) {
			StringTokenizer strToken = new StringTokenizer(
					specificStatusList, ",");
			while (strToken.hasMoreElements()) {
				String inpStatusCode = (String) strToken.nextElement();
				specificStatusTrackingList.add(inpStatusCode);
			}
			JavaBTMLogger.btmLogger
					.debug("{} Specific status code tracking list updated with {} : for JVM {}",
							new Object[] { loggerDispStr,
									specificStatusTrackingList, jvmGUID });
		}
		String statusDDMaxLimit = getValueForParam("Max_Per_Status_Code_DD_Limit");
		if (statusDDMaxLimit != null) {
			try {
				// Negative values parse and cap capture at the first record only.
				maxDDLimit = Long.parseLong(statusDDMaxLimit);
				JavaBTMLogger.btmLogger
						.debug("{} Max DD capture for each status code descriptor is  updated to {} : for JVM {}",
								new Object[] { loggerDispStr, maxDDLimit,
										jvmGUID });
			} catch (Exception ex) {
				// Any value that fails to parse falls back to the default of 10.
				maxDDLimit = 10L;
				JavaBTMLogger.btmLogger
						.error("{} Max DD capture for each status code descriptor is  updated to {} : for JVM {}",
								new Object[] { loggerDispStr, maxDDLimit,
										jvmGUID });
				JavaBTMLogger.btmLogger.error(
						"Exception while parsing javaStatusCodeTest DD limit {}",
						ex);
			}
		}
	}

	@Override
	public void computeMeasures(Hashtable params) {
		getJvmGuid();
		JavaAPMComponent javaAPMComponent = APMComponentIDRepository
				.getJavaAPMComponent(jvmGUID);
		if (javaAPMComponent == null) {
			return;
		}
		ArrayList<JavaAPMStatusCodeObject> statusCodeDetailsList = javaAPMComponent
				.getJavaAPMStatusCode();
		HashMap<String, Double> callCountDetailsMap = new HashMap<String, Double>();
		HashMap<String, Double> redirectedCallCountDetailsMap = new HashMap<String, Double>();
		// A new table on each call, so detail lookups only ever see the current interval's
		// requests.
		ddSourceTable = new Hashtable();
		// The period is in milliseconds, and integer division truncates to whole minutes, e.g.
		// 300000 gives 5 and 90000 gives 1.
		long measurePeriodMin = measurePeriod / 1000L / 60L;
		JavaBTMLogger.btmLogger
				.trace("{}  {} received status code details list : {} specificStatusTrackingList : {} ",
						new Object[] { loggerDispStr, entity,
								statusCodeDetailsList, specificStatusTrackingList });
		Status jvmStatus = javaAPMComponent.getHeartbeatStatus();
		boolean isJVMRunning = (jvmStatus == Status.HEART_BEATING);
		// A running JVM with no records still reports zero rows for all four class summaries. The
		// "All Responses" row is skipped because the count map stays empty.
		if ((statusCodeDetailsList == null) && isJVMRunning) {
			ArrayList<Double> defaultValueList = createDefaultValueList();
			for (int i = 2; i <= 5; i++) {
				String descriptor = getDisplayDescriptor(String.valueOf(i));
				addNewMeasure(descriptor, defaultValueList);
			}
		} else if (statusCodeDetailsList != null) {
			for (int i = 0; i < statusCodeDetailsList.size(); i++) {
				JavaAPMStatusCodeObject javaAPMStatusCodeObject = statusCodeDetailsList
						.get(i);
				String inpStatusCode = javaAPMStatusCodeObject.getStatusCode();
				String displayDescriptor = getDisplayDescriptor(inpStatusCode);
				boolean isSpecificStatusCode = specificStatusTrackingList
						.contains(inpStatusCode);
				// 404-redirect records carry aggregate counts rather than a single request, so
				// they add those counts and capture no detail rows.
				if (javaAPMStatusCodeObject.isStatus404Redirect()) {
					double status404Count = javaAPMStatusCodeObject
							.getStatus404Count();
					double status404RedirectCount = javaAPMStatusCodeObject
							.getStatus404RedirectCount();
					update404CallCountDetails(displayDescriptor,
							status404Count, status404RedirectCount,
							callCountDetailsMap, redirectedCallCountDetailsMap);
				} else {
					boolean isErrorRedirectedRequest = javaAPMStatusCodeObject
							.isErrorRedirectRequest();
					// A tracked code is counted twice: under its own descriptor, which adds a
					// detail row and the totals, and under its class summary with neither. This
					// keeps TOTAL_REQUEST_COUNT at one per request.
					if (isSpecificStatusCode) {
						String subDescriptor = getSpecificDisplayDescriptor(inpStatusCode);
						updateCallCountDetails(subDescriptor, callCountDetailsMap,
								isErrorRedirectedRequest,
								redirectedCallCountDetailsMap,
								javaAPMStatusCodeObject, true);
						updateCallCountDetails(displayDescriptor,
								callCountDetailsMap, isErrorRedirectedRequest,
								redirectedCallCountDetailsMap,
								javaAPMStatusCodeObject, false);
					} else {
						updateCallCountDetails(displayDescriptor,
								callCountDetailsMap, isErrorRedirectedRequest,
								redirectedCallCountDetailsMap,
								javaAPMStatusCodeObject, true);
					}
				}
			}
		}
		JavaBTMLogger.btmLogger
				.trace("{}  {} callCountDetailsMap {}  redirectedCallCountDetailsMap {} ",
						new Object[] { loggerDispStr, entity,
								callCountDetailsMap, redirectedCallCountDetailsMap });
		// Must run before the loop below, because it removes TOTAL_REQUEST_COUNT from the map so
		// that key is not emitted as a descriptor row.
		calculateSummaryAllDetails(callCountDetailsMap,
				redirectedCallCountDetailsMap, measurePeriodMin);
		if (callCountDetailsMap != null && callCountDetailsMap.size() > 0) {
			Iterator<Map.Entry<String, Double>> callCountDetailsMapish = callCountDetailsMap
					.entrySet().iterator();
			while (callCountDetailsMapish.hasNext()) {
				ArrayList<Double> valueList = new ArrayList<Double>();
				Map.Entry<String, Double> entryPair = callCountDetailsMapish
						.next();
				String key = entryPair.getKey();
				double count = entryPair.getValue().doubleValue();
				// Every key written by the tally methods also gets a "_Redirected" entry, even if
				// it is 0, so this lookup finds a value. Removing it leaves only
				// TOTAL_REDIRECT_COUNT behind.
				Double redirectCount = redirectedCallCountDetailsMap
						.remove(key + REDIRECTED);
				// Requests per minute, e.g. 30 requests over a 5-minute period gives 6.0.
				Double countRate = count / measurePeriodMin;
				valueList.add(count);
				valueList.add(countRate);
				valueList.add(redirectCount);
				valueList.add(MINUS_VALUE);
				valueList.add(MINUS_VALUE);
				valueList.add(MINUS_VALUE);
				valueList.add(MINUS_VALUE);
				addNewMeasure(key, valueList);
			}
		}
	}

	/**
	 * Row layout: total count, per-minute rate, total redirects, then the share of each class 2xx
	 * to 5xx as a percentage of the total. Per-code descriptors are left out of the shares.
	 */
	private void calculateSummaryAllDetails(
			HashMap<String, Double> callCountDetailsMap,
			HashMap<String, Double> redirectedCallCountDetailsMap,
			long measurePeriodMin) {
		HashMap<String, Double> displayDescriptorAndPercentageCountMap = new HashMap<String, Double>();
		if (callCountDetailsMap != null && callCountDetailsMap.size() > 0) {
			// Every path that fills the map also adds TOTAL_REQUEST_COUNT, so when the map is
			// non-empty this key is present to unbox.
			double totalRequestCount = callCountDetailsMap
					.remove(TOTAL_REQUEST_COUNT);
			Double totalRedirectCount = redirectedCallCountDetailsMap
					.get(TOTAL_REDIRECT_COUNT);
			ArrayList<Double> valueList = new ArrayList<Double>();
			valueList.add(totalRequestCount);
			valueList.add(totalRequestCount / measurePeriodMin);
			if (totalRedirectCount == null) {
				totalRedirectCount = 0.0D;
			}
			valueList.add(totalRedirectCount);
			for (int i = 2; i <= 5; i++) {
				String displayDescriptor = getDisplayDescriptor(String
						.valueOf(i));
				Double statusRequestCount = callCountDetailsMap
						.get(displayDescriptor);
				if (statusRequestCount == null) {
					valueList.add(ZERO_VALUE);
				} else {
					// E.g. 40 4xx responses out of 200 total gives 20.0.
					double avlPercentage = (statusRequestCount * 100)
							/ totalRequestCount;
					valueList.add(avlPercentage);
				}
			}
			addNewMeasure("All Responses", valueList);
		}
	}

	/**
	 * Appends one detail row under the descriptor, starting a new list on first use. Codes that do
	 * not start with 2 to 5 have a null descriptor and get no row.
	 */
	private void prepareDDDetails(String inpDisplayDescriptor,
			JavaAPMStatusCodeObject javaAPMStatusCodeObject) {
		if (inpDisplayDescriptor == null) {
			return;
		}
		if (ddSourceTable.containsKey(inpDisplayDescriptor)) {
			ArrayList<Object> ddDataList = (ArrayList<Object>) ddSourceTable
					.get(inpDisplayDescriptor);
			ArrayList<String> ddDetail = getDDData(javaAPMStatusCodeObject);
			ddDataList.add(ddDetail);
			ddSourceTable.put(inpDisplayDescriptor, ddDataList);
		} else {
			ArrayList<String> ddDetail = getDDData(javaAPMStatusCodeObject);
			ArrayList<Object> ddDataList = new ArrayList<Object>();
			ddDataList.add(ddDetail);
			ddSourceTable.put(inpDisplayDescriptor, ddDataList);
		}
	}

	/**
	 * The request GUID must contain "#~#", and the text on either side becomes the request GUID
	 * and the transaction ID. Without it, substring throws. The five fields' order is what the
	 * detail handler joins.
	 */
	private ArrayList<String> getDDData(
			JavaAPMStatusCodeObject javaAPMStatusCodeObject) {
		ArrayList<String> ddDatalist = new ArrayList<String>();
		String reqGUID = javaAPMStatusCodeObject.getReqGUID();
		String requestGUID = reqGUID.substring(0, reqGUID.indexOf("#~#"));
		String transactionID = reqGUID.substring(reqGUID.indexOf("#~#") + 3);
		ddDatalist.add(requestGUID);
		ddDatalist.add(transactionID);
		ddDatalist.add(javaAPMStatusCodeObject.getPatternString());
		ddDatalist.add(javaAPMStatusCodeObject.getStatusMesage());
		ddDatalist.add(javaAPMStatusCodeObject.getStatusCode());
		JavaBTMLogger.btmLogger.trace(
				"{} DDD data is prepared for status code {} {}",
				new Object[] { loggerDispStr,
						javaAPMStatusCodeObject.getStatusCode(), ddDatalist });
		return ddDatalist;
	}

	/**
	 * Adds the record's aggregate 404 and redirect counts to the descriptor, to its "_Redirected"
	 * key and to both running totals.
	 */
	private void update404CallCountDetails(String displayDescriptor,
			double status404Count, double status404RedirectCount,
			HashMap<String, Double> callCountDetailsMap,
			HashMap<String, Double> redirectedCallCountDetailsMap) {
		Double existingCount = null;
		if (callCountDetailsMap.containsKey(displayDescriptor)) {
			existingCount = callCountDetailsMap.get(displayDescriptor);
			double totalCount = existingCount + status404Count;
			callCountDetailsMap.put(displayDescriptor, totalCount);
		} else {
			callCountDetailsMap.put(displayDescriptor, status404Count);
		}
		updateCallCountDetails(redirectedCallCountDetailsMap, displayDescriptor
				+ REDIRECTED, status404RedirectCount);
		updateCallCountDetails(redirectedCallCountDetailsMap,
				TOTAL_REDIRECT_COUNT, status404RedirectCount);
		updateCallCountDetails(callCountDetailsMap, TOTAL_REQUEST_COUNT,
				status404Count);
	}

	/**
	 * Counts one request under the descriptor. isGenericSummary decides whether this call may add
	 * a detail row and bump the request and redirect totals.
	 */
	private void updateCallCountDetails(String displayDescriptor,
			HashMap<String, Double> callCountDetailsMap,
			boolean isErrorRedirected,
			HashMap<String, Double> redirectedCallCountDetailsMap,
			JavaAPMStatusCodeObject javaAPMStatusCodeObject,
			boolean isGenericSummary) {
		Double existingCount = null;
		if (callCountDetailsMap.containsKey(displayDescriptor)) {
			existingCount = callCountDetailsMap.get(displayDescriptor);
			// The cap is checked against the count before this request is added.
			if (existingCount.doubleValue() < maxDDLimit && isGenericSummary) {
				prepareDDDetails(displayDescriptor, javaAPMStatusCodeObject);
			}
			double totalCount = existingCount + 1;
			callCountDetailsMap.put(displayDescriptor, totalCount);
		} else {
			if (isGenericSummary) {
				prepareDDDetails(displayDescriptor, javaAPMStatusCodeObject);
			}
			callCountDetailsMap.put(displayDescriptor, 1D);
		}
		if (isErrorRedirected) {
			updateCallCountDetails(redirectedCallCountDetailsMap, displayDescriptor
					+ REDIRECTED, 1D);
			if (isGenericSummary) {
				updateCallCountDetails(redirectedCallCountDetailsMap,
						TOTAL_REDIRECT_COUNT, 1D);
			}
		} else {
			// Adds 0 so every counted descriptor has a redirect entry, and its row shows 0 instead
			// of null.
			updateCallCountDetails(redirectedCallCountDetailsMap, displayDescriptor
					+ REDIRECTED, 0D);
		}
		if (isGenericSummary) {
			updateCallCountDetails(callCountDetailsMap, TOTAL_REQUEST_COUNT, 1D);
		}
	}

	/**
	 * Adds count to the key's value, creating the key when it is missing.
	 */
	private void updateCallCountDetails(
			HashMap<String, Double> callCountDetailsMap,
			String displayDescriptor, double count) {
		Double existingCount = callCountDetailsMap.get(displayDescriptor);
		if (existingCount == null) {
			callCountDetailsMap.put(displayDescriptor, count);
		} else {
			double totalCount = existingCount + count;
			callCountDetailsMap.put(displayDescriptor, totalCount);
		}
	}

	/**
	 * Picks the class by first digit only, e.g. "404" and "4" both give the 4xx summary. Any other
	 * leading character gives null.
	 */
	private String getDisplayDescriptor(String statusCode) {
		String displayDescriptor = null;
		if (statusCode.startsWith("2")) {
			displayDescriptor = "HTTP 2xx Status:" + SUMMARY;
		} else if (statusCode.startsWith("3")) {
			displayDescriptor = "HTTP 3xx Status:" + SUMMARY;
		} else if (statusCode.startsWith("4")) {
			displayDescriptor = "HTTP 4xx Status:" + SUMMARY;
		} else if (statusCode.startsWith("5")) {
			displayDescriptor = "HTTP 5xx Status:" + SUMMARY;
		}
		return displayDescriptor;
	}

	/**
	 * E.g. "404" gives "HTTP 4xx Status:404 status". Codes outside 2 to 5 give null.
	 */
	private String getSpecificDisplayDescriptor(String statusCode) {
		String displayDescriptor = null;
		if (statusCode.startsWith("2")) {
			displayDescriptor = "HTTP 2xx Status:" + statusCode
					+ STATUS;
		} else if (statusCode.startsWith("3")) {
			displayDescriptor = "HTTP 3xx Status:" + statusCode
					+ STATUS;
		} else if (statusCode.startsWith("4")) {
			displayDescriptor = "HTTP 4xx Status:" + statusCode
					+ STATUS;
		} else if (statusCode.startsWith("5")) {
			displayDescriptor = "HTTP 5xx Status:" + statusCode
					+ STATUS;
		}
		return displayDescriptor;
	}

	/**
	 * Seven slots matching the per-descriptor row layout: zero count, rate and redirects, then
	 * four placeholders.
	 */
	private ArrayList<Double> createDefaultValueList() {
		ArrayList<Double> defaultvalueList = new ArrayList<Double>();
		defaultvalueList.add(ZERO_VALUE);
		defaultvalueList.add(ZERO_VALUE);
		defaultvalueList.add(ZERO_VALUE);
		defaultvalueList.add(MINUS_VALUE);
		defaultvalueList.add(MINUS_VALUE);
		defaultvalueList.add(MINUS_VALUE);
		defaultvalueList.add(MINUS_VALUE);
		return defaultvalueList;
	}

	/**
	 * Returns null when no table has been built, the table is empty, or the descriptor has no
	 * rows.
	 */
	public ArrayList getStatusCodeDDDetails(String infoKey) {
		ArrayList ddDetails = null;
		if (ddSourceTable != null && ddSourceTable.size() > 0) {
			ddDetails = (ArrayList) ddSourceTable.get(infoKey);
		}
		JavaBTMLogger.btmLogger.trace(
				"{} Method getDDDetails returns {} ",
				loggerDispStr, ddDetails);
		return ddDetails;
	}

}
