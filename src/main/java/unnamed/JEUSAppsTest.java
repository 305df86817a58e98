/*
 * Gathers per-application status, request and session statistics from two JSON admin reports, and
 * turns them into nine measures per application plus per-context detail lines.
 * debugComputeMeasures drives a fixed pipeline. The status report is parsed into name, type and
 * status. The statistics report is split into session rows and request rows, and these are
 * reshaped, joined on application and context names, summed per application and split into a
 * measure table and a detail table. Both tables are kept in instance fields at the end of a round
 * that gets that far, and they become the baseline for the next round's differences, so the first
 * round reports placeholders where deltas would go. The three reshaping helpers report a default
 * row on empty input and return null, and each later join step turns a null or empty input into
 * null, which ends the round early.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JEUSAppsTest extends JEUSBase {
	/**
	 * Number of values in each application's measure list: the state, four request deltas, the
	 * session count and three per-interval rates. It is also the length of every default list
	 * filled with -5.0.
	 */
	private static final int JEUS_APPLICATIONS_MEASURE_COUNT = 9;
	/**
	 * Separator placed between the fields of each detail line, and also the StringTokenizer
	 * delimiter used when those lines are read back. It is static, so it is fetched once and
	 * shared by all instances; an empty value means it has not been fetched yet.
	 */
	protected static String fieldSep = new String("");
	/**
	 * Lock for the one-time fetch of fieldSep. It is built with new String, so it is a distinct
	 * object and not the interned literal.
	 */
	protected static String sync0 = new String("x");
	/**
	 * Previous round's measure table, mapping each application name to [type, status, total
	 * requests, successful requests, processing time, session count]. Positions 2 to 4 are read to
	 * compute request deltas.
	 */
	private Hashtable<String, ArrayList> preMeasureHashtable = new Hashtable<String, ArrayList>();
	/**
	 * Previous round's detail table, mapping each application name to its six-field detail lines.
	 * These lines are paired by position with the current lines to compute per-context deltas.
	 */
	private Hashtable<String, ArrayList> preDDHashtable = new Hashtable<String, ArrayList>();
	/**
	 * Output of the detail pass, replaced at the start of every round. It maps the key
	 * type/application to lines holding a context name and four deltas.
	 */
	public Hashtable jeusAppsDDHashtable = new Hashtable();
	/**
	 * Set from the deep_debug parameter. When on, intermediate tables and individual parsed values
	 * are printed.
	 */
	private boolean isDeepDebug = false;

	public JEUSAppsTest(String[] pArgs) {
		super(pArgs);
		setMeasureCount(JEUS_APPLICATIONS_MEASURE_COUNT);
		// debug-deep
		String deepDebug = getValueForParam("deep_debug");
		// Only yes or true, in any case, turn deep debug on; blank, none, null or any other value
		// leave it off.
		if ((deepDebug != null) && (deepDebug.trim().length() > 0)
				&& !deepDebug.equalsIgnoreCase("none")
				&& !deepDebug.equalsIgnoreCase("null")) {
			if (deepDebug.equalsIgnoreCase("yes")
					|| deepDebug.equalsIgnoreCase("true")) {
				isDeepDebug = true;
				printOut("WARNING: Deep debug enabled ...");
			}
		}
		// initialize the dd-separator1
		if (fieldSep.length() == 0) {
			// Double-checked, so only the first instance that sees an empty separator fetches it.
			// The inner check stops a thread that waited on the lock from fetching it a second
			// time.
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
					fieldSep = egTesterInfo.getDDSeparator1();
				}
			}
		}
	}

	/**
	 * Regular entry point: runs a full round and hands the results to addNewMeasure.
	 */
	public void computeMeasures(Hashtable pNewMeasures) {
		debugComputeMeasures(pNewMeasures, false);
	}

	/**
	 * Runs one collection round. With temp_debug true nothing is passed to addNewMeasure, so
	 * rounds can be traced without reporting, but the delta baselines are still replaced.
	 */
	public void debugComputeMeasures(Hashtable pNewMeasures, boolean temp_debug) {
		// Cleared first so detail lines from the previous round never carry over into this one.
		jeusAppsDDHashtable = new Hashtable();
		try {
			String applicationListAndStatusJSON = applicationListAndStatus();
			printOut("applicationListAndStatus  :"
					+ applicationListAndStatusJSON);

			// Process parseApplicationListAndStatus
			Hashtable applicationListAndStatusHT = getApplicationListAndStatus(
					parseApplicationListAndStatus(applicationListAndStatusJSON), temp_debug);
			printOut("List of applications that running  in Server  :"
							+ server_name + " and "+ " its status :" + applicationListAndStatusHT);

			String applicationStatisticsJSON = applicationStatistics();
			// Index 0 holds the session table and index 1 the request table. If the statistics
			// text was empty or could not be read, the list is empty, these gets throw, and the
			// catch at the end only logs the failure.
			ArrayList applicationStatisticsInfo = getSessionAndRequestInfo(applicationStatisticsJSON);
			Hashtable applicationSessionHashTable = (Hashtable) applicationStatisticsInfo.get(0);
			printOut("Application Sessions" + applicationSessionHashTable);
			// Reshapes the session rows into application name mapped to session count string.
			Hashtable applicationJSPInformationHashTable = getApplicationJSPInfo(applicationSessionHashTable,temp_debug);

			Hashtable applicationRequestHashTable = (Hashtable) applicationStatisticsInfo.get(1);
			printOut("Application Requests " + applicationRequestHashTable);

			// Reshapes the request rows into application name mapped to [total, successful,
			// elapsed].
			Hashtable applicationContextHashtable = getApplicationContextInfo(applicationRequestHashTable, temp_debug);
			// Joins in two steps. First, session counts are appended to the context lists; then
			// contexts are grouped under their application together with its type and status. A
			// null from any earlier step makes the join return null.
			Hashtable allAppHashTable = getMergedAllDataInSingle(applicationListAndStatusHT, getMergedSessionCountAndRequestInformations(applicationContextHashtable, applicationJSPInformationHashTable));
			Hashtable outputHashtable = getSplitDataForMeasrueAndDD(allAppHashTable);

			// A null or empty result means no application could be matched across both reports.
			// One unkeyed list of nine -5.0 values is reported instead, and the baselines stay as
			// they were.
			if (outputHashtable == null || outputHashtable.isEmpty()
					|| outputHashtable.size() < 0) {
				logMessage = "[debugComputeMeasures] :Could not get the outputHashtable ,So adding default measures";
				printOut(logMessage);
				putErrorMessageToLogfile(logMessage);
				ArrayList measureArrayList = new ArrayList();
				for (int i = 0; i < JEUS_APPLICATIONS_MEASURE_COUNT; i++) {
					measureArrayList.add(new Double(-5.0));
				}
				if (!temp_debug) {
					addNewMeasure(measureArrayList);
				}
				return;
			}
			// The measure entry maps each application to [type, status, total, successful,
			// processing time, sessions]; the ddmeasure entry maps it to its six-field detail
			// lines.
			Hashtable measureTable = (Hashtable) outputHashtable.get("measure");
			Hashtable ddMeasureTable = (Hashtable) outputHashtable.get("ddmeasure");
			// A non-null output whose measure table is empty also falls back to the default list.
			if (measureTable == null || measureTable.isEmpty()
					|| measureTable.size() <= 0) {
				logMessage = "[debugComputeMeasures] :Could not process the measures ,So adding default measures";
				printOut(logMessage);
				putErrorMessageToLogfile(logMessage);
				ArrayList measureArrayList = new ArrayList();
				for (int i = 0; i < JEUS_APPLICATIONS_MEASURE_COUNT; i++) {
					measureArrayList.add(new Double(-5.0));
				}
				if (!temp_debug) {
					addNewMeasure(measureArrayList);
				}
				return;
			}

			Enumeration keyEnum = measureTable.keys();
			while (keyEnum != null && keyEnum.hasMoreElements()) {
				String applicationName = (String) keyEnum.nextElement();
				ArrayList metricArrayList = (ArrayList) measureTable
						.get(applicationName);
				ArrayList jeusApplMeasArrayList = new ArrayList();
				// Type and status come from positions 0 and 1. getApplicationState turns the
				// status string into the first value of the list.
				String type = (String) metricArrayList.get(0);
				String status = (String) metricArrayList.get(1);
				double requestTotal = 0;
				double succesfulRequestTotal = 0;
				double failedRequestTotal = 0;
				double processingTime = 0;
				double processingTimeDelta = 0;
				double sessionCount = 0;
				double succesfulRequestCountPerSec = 0;
				double requestTotalDeltaCountPerSec = 0;
				double failedRequestTotalDeltaCountPerSec = 0;
				// measureArrayList as per description
				// 1:status 2:requestTotal 3:succesfulRequestTotal
				// 4:failedRequestTotal 5:processingTime 6:sessionCount

				jeusApplMeasArrayList.add(new Double(getApplicationState(status)));
				// With no previous entry (the first round, or an application not seen before), the
				// four delta slots get -5.0. The local deltas stay 0, so the three rates below
				// also come out 0.
				ArrayList preAppArrayList = preMeasureHashtable
						.get(applicationName);
				if (preAppArrayList == null || preAppArrayList.isEmpty()
						|| preAppArrayList.size() == 0) {
					jeusApplMeasArrayList.add(new Double(-5.0));
					// RequestTotal
					jeusApplMeasArrayList.add(new Double(-5.0));
					// SuccessfulRequests
					jeusApplMeasArrayList.add(new Double(-5.0));
					// FailedRequests
					jeusApplMeasArrayList.add(new Double(-5.0));
					// ElapsedTime
				} else {
					// deltas are computed against the previous round's totals
					// Request Total
					double preRequestTotal = ((Double) preAppArrayList
							.get(2)).doubleValue();
					// Differences of cumulative counters against the previous round. Example:
					// previous total 100, successful 95, time 2000, and now 130, 120, 2500. This
					// gives requestTotal 30, succesfulRequestTotal 25, processingTime 500, an
					// average of 500 / 25 = 20 and failed requests of 30 - 25 = 5.
					requestTotal = (((Double) metricArrayList
							.get(2)).doubleValue() - preRequestTotal);
					// Succesful Request Total
					double preSuccesfulRequestTotal = ((Double) preAppArrayList
							.get(3)).doubleValue();
					succesfulRequestTotal = (((Double) metricArrayList
							.get(3)).doubleValue() - preSuccesfulRequestTotal);
					// Processing Time
					double preProcessingTime = ((Double) preAppArrayList
							.get(4)).doubleValue();
					processingTime = ((Double) metricArrayList.get(4))
							.doubleValue()
							- preProcessingTime;
					// Average processing time per successful request
					processingTimeDelta = 0.0;
					// Guarded so an interval with no successful requests reports 0 instead of
					// dividing by zero.
					if (succesfulRequestTotal > 0.0) {
						processingTimeDelta = (processingTime / succesfulRequestTotal);
					}
					// Failed Request Total
					failedRequestTotal = requestTotal
							- succesfulRequestTotal;
					if (requestTotal == succesfulRequestTotal) {
						failedRequestTotal = 0.0;
					}
					jeusApplMeasArrayList.add(new Double(requestTotal));
					jeusApplMeasArrayList.add(new Double(
							succesfulRequestTotal));
					jeusApplMeasArrayList
							.add(new Double(failedRequestTotal));
					jeusApplMeasArrayList
							.add(new Double(processingTimeDelta));
				}
				// SessionCounts
				sessionCount = ((Double) metricArrayList.get(5)).doubleValue();
				// The session count is the current summed value, not a difference, so it is
				// reported on the first round too.
				jeusApplMeasArrayList.add(new Double(sessionCount));
				// Each rate is its delta divided by timeSinceLastTest, computed only when both are
				// positive. With the example above and a value of 60, this gives 0.5, about 0.417
				// and about 0.083. A zero or negative delta leaves its rate at 0.
				if (requestTotal > 0.0
						&& timeSinceLastTest > 0.0) {
					requestTotalDeltaCountPerSec = (requestTotal / timeSinceLastTest);
				}
				if (succesfulRequestTotal > 0.0
						&& timeSinceLastTest > 0.0) {
					succesfulRequestCountPerSec = (succesfulRequestTotal / timeSinceLastTest);
				}
				if (failedRequestTotal > 0.0
						&& timeSinceLastTest > 0.0) {
					failedRequestTotalDeltaCountPerSec = (failedRequestTotal / timeSinceLastTest);
				}
				// RequestTotalDeltaCountPerSec

				jeusApplMeasArrayList.add(new Double(
						requestTotalDeltaCountPerSec));
				jeusApplMeasArrayList.add(new Double(
						succesfulRequestCountPerSec));
				jeusApplMeasArrayList.add(new Double(
						failedRequestTotalDeltaCountPerSec));
				// populating measure hashtable to perform send measures
				String key2 = type + "/" + applicationName;
				printOut("Info :"
						+ key2
						+ "  MeasureArrayList :"
						+ jeusApplMeasArrayList);
				if (!temp_debug) {
					addNewMeasure(key2, jeusApplMeasArrayList);
				}
			}// while loop
			// populating DD measure hashtable & it is necessary for to send dd
			// measures
			if (ddMeasureTable == null || ddMeasureTable.isEmpty()
					|| ddMeasureTable.size() <= 0) {
				printOut("Could not process the dd measures ");
			} else {
				// Per-context deltas: each current detail line is matched with the previous
				// round's line for the same application.
				Enumeration appEnum = ddMeasureTable.keys();
				while (appEnum != null && appEnum.hasMoreElements()) {
					if (isDeepDebug) {
						printOut("Inside dd processing");
					}
					String appName = (String) appEnum.nextElement();
					ArrayList dynaValueList = (ArrayList) (ddMeasureTable.get(appName));
					// populate the DD hashtable according to measureArrayList
					// for each application
					String currDDLine = "";
					// Null for the first round and for a new application, and then no detail line
					// is produced for it this round.
					ArrayList prevDDValueList = preDDHashtable.get(appName);
					// compute the deltas only when the previous round has
					// values for this application
					if ((prevDDValueList != null) && !prevDDValueList.isEmpty()
							&& (prevDDValueList.size() > 0)) {
						// iterate through the array list that will hold
						// individual context related measures for this
						// application
						for (int vi = 0; vi < dynaValueList.size()
								&& vi < prevDDValueList.size(); vi++) {
							// Lines are paired by position, not by name, and the loop stops at the
							// shorter list, so contexts beyond the previous count get no delta
							// until the next round.
							String prevDDLine = (String) prevDDValueList
									.get(vi);
							StringTokenizer prevDDLineST = new StringTokenizer(
									prevDDLine, fieldSep);
							String prevContextName = "";
							String prevTotalRequests = "";
							String prevSuccesfulRequests = "";
							String prevProcessingTime = "";
							currDDLine = (String) dynaValueList.get(vi);
							StringTokenizer currDDLineST = new StringTokenizer(
									currDDLine, fieldSep);
							String applicationType = "";
							String contextName = "";
							String totalRequests = "";
							String succesfulRequests = "";
							String processingTime = "";
							// Only lines with exactly six tokens are used. StringTokenizer merges
							// adjacent delimiters and treats each separator character as a
							// delimiter, so a line with an empty field or a separator character
							// inside a value gives a different count and is skipped.
							if ((currDDLineST.countTokens() == 6)
									&& (prevDDLineST.countTokens() == 6)) {
								// dump the first token as it is not required
								// in the computations
								prevDDLineST.nextToken();
								prevContextName = prevDDLineST.nextToken();
								/* the first token is the application type */
								applicationType = currDDLineST.nextToken();
								contextName = currDDLineST.nextToken();
								// A pair whose context names differ, ignoring case, produces
								// nothing, for instance when a context was added or removed ahead
								// of it in the list.
								if (contextName.equalsIgnoreCase(prevContextName)) {
									prevTotalRequests = prevDDLineST
											.nextToken();
									prevSuccesfulRequests = prevDDLineST
											.nextToken();
									prevProcessingTime = prevDDLineST
											.nextToken();
									totalRequests = currDDLineST.nextToken();
									succesfulRequests = currDDLineST
											.nextToken();
									processingTime = currDDLineST.nextToken();
									double dPreviousTotalRequests = convertStringToDouble(prevTotalRequests);
									double dPreviousSuccesfulRequests = convertStringToDouble(prevSuccesfulRequests);
									double dPreviousProcessingTime = convertStringToDouble(prevProcessingTime);
									double dCurrentTotalRequests = convertStringToDouble(totalRequests);
									double dCurrentSuccesfulRequests = convertStringToDouble(succesfulRequests);
									double dCurrentProcessingTime = convertStringToDouble(processingTime);
									double deltaTotalRequests = 0.0;
									// Each difference is kept only when positive, so a counter
									// that went down gives 0 rather than a negative detail delta.
									if ((dCurrentTotalRequests - dPreviousTotalRequests) > 0.0) {
										deltaTotalRequests = (dCurrentTotalRequests - dPreviousTotalRequests);
									}
									double deltaSuccesfulRequests = 0.0;
									if ((dCurrentSuccesfulRequests - dPreviousSuccesfulRequests) > 0.0) {
										deltaSuccesfulRequests = (dCurrentSuccesfulRequests - dPreviousSuccesfulRequests);
									}
									double deltaProcessingTime = 0.0;
									if ((dCurrentProcessingTime - dPreviousProcessingTime) > 0.0) {
										deltaProcessingTime = (dCurrentProcessingTime - dPreviousProcessingTime);
									}
									double deltaFailedRequests = 0.0;
									if (isDeepDebug) {
										printOut("key  :"
												+ appName);
										printOut("type :"
												+ applicationType);
										printOut("currContextName :"
												+ contextName);
										printOut("prevTotalRequests :"
												+ prevTotalRequests);
										printOut("prevSuccesfulRequests :"
												+ prevSuccesfulRequests);
										printOut("prevProcessingTime :"
												+ prevProcessingTime);
										printOut("currTotalRequests :"
												+ totalRequests);
										printOut("currSuccesfulRequests :"
												+ succesfulRequests);
										printOut("currSuccesfulRequests :"
												+ dCurrentProcessingTime);
										printOut("totalRequests :"
												+ deltaTotalRequests);
										printOut("successRequests :"
												+ deltaSuccesfulRequests);
										printOut("processingTime :"
												+ deltaProcessingTime);
									}

									// Failed requests are total minus successful when that is
									// positive; equal or smaller totals give 0.
									if (deltaTotalRequests == deltaSuccesfulRequests) {
										deltaFailedRequests = 0.0;
									} else if ((deltaTotalRequests
											- deltaSuccesfulRequests) > 0.0) {
										deltaFailedRequests = (deltaTotalRequests - deltaSuccesfulRequests);
									}
									// Detail output line: the context name followed by the total,
									// successful, failed and processing-time deltas, joined by
									// fieldSep. With the example numbers, the values read 30.0,
									// 25.0, 5.0 and 500.0.
									String value = contextName
											+ fieldSep
											+ deltaTotalRequests
											+ fieldSep
											+ deltaSuccesfulRequests
											+ fieldSep
											+ deltaFailedRequests
											+ fieldSep
											+ deltaProcessingTime;
									String key2 = applicationType + "/" + appName;
									// Collects every context line of one application under its
									// type/application key.
									if (jeusAppsDDHashtable
											.containsKey(key2)) {
										ArrayList arrayList = (ArrayList) (jeusAppsDDHashtable
												.get(key2));
										arrayList.add(value);
										jeusAppsDDHashtable.put(
												key2, arrayList);
									} else {
										ArrayList arrayList = new ArrayList();
										arrayList.add(value);
										jeusAppsDDHashtable.put(
												key2, arrayList);
									}
								}
							}
							if (isDeepDebug) {
								printOut("currDDLine  :"
										+ currDDLine);
								printOut("prevDDLine  :"
										+ prevDDLine);
							}
						}
					}
				}// while loop
			}
			// for next round
			preMeasureHashtable = measureTable;
			// The measure baseline set on the line above and this detail baseline are replaced
			// only when a round reaches this point. Early returns and exceptions keep the older
			// ones, so the next deltas then span more than one interval.
			preDDHashtable = ddMeasureTable;
			printOut("Final DD measures :"
					+ jeusAppsDDHashtable.toString());
		} catch (Exception anyException) {
			logMessage = "[debugComputeMeasures] :Error occured ";
			printOutStackTrace(logMessage, anyException);
			logMessage = "";
			anyException.printStackTrace();
		}
	}

	/**
	 * Drops the detail table built by the last round; the delta baselines are kept.
	 */
	public void freeTest() {
		// measure variables.
		jeusAppsDDHashtable = new Hashtable();
	}

	/**
	 * Turns the status report into a table mapping each row key to that row's values as strings.
	 * It expects an object whose admin result holds a data array, and it reads only the first data
	 * element, taking its column names and rows.
	 */
	private Hashtable parseApplicationListAndStatus(
			String applicationListAndStatusJSON) {
		String methodName = "[parseApplicationListAndStatus] :";
		Hashtable applicationListAndStatusHashtable = new Hashtable();
		JSONObject applicationListAndStatusObj = new JSONObject();
		// Null or empty text yields an empty table.
		if (applicationListAndStatusJSON != null
				&& applicationListAndStatusJSON.length() > 0) {
			JSONParser parser = new JSONParser();
			try {
				applicationListAndStatusObj = (JSONObject) parser
						.parse(applicationListAndStatusJSON);
				if (isDeepDebug) {
					printOut(methodName
							+ " totalresultobj  :"
							+ applicationListAndStatusObj);
				}
			} catch (ParseException parseException) {
				// Unparseable text also yields an empty table.
				logMessage = methodName
						+ "Error in JSON text parse to Object ";
				printOutStackTrace(logMessage, parseException);
				parseException.printStackTrace();
				logMessage = "";
				return applicationListAndStatusHashtable;
			}
			JSONObject jeusAdminResultObj = null;
			JSONArray dataJsonArray = null;
			JSONObject element = null;
			ArrayList colValList = null;
			JSONArray columnNames = null;
			JSONArray rows = null;
			// Column names are gathered only for the deep debug output; values are used by
			// position.
			ArrayList columnNamesArrayList = new ArrayList();
			JSONArray valuesArray = null;
			try {
				jeusAdminResultObj = (JSONObject) applicationListAndStatusObj
						.get("jeusadmin-result");
				dataJsonArray = (JSONArray) jeusAdminResultObj.get("data");
				if (dataJsonArray != null && !dataJsonArray.isEmpty()
						&& dataJsonArray.size() > 0) {
					element = (JSONObject) dataJsonArray.get(0);
					if (element != null && !element.isEmpty()) {
						columnNames = (JSONArray) element.get("column-names");
						for (int columnIndex = 0; columnIndex < columnNames
								.size(); columnIndex++) {
							columnNamesArrayList.add(columnNames.get(
									columnIndex).toString());
						}
						rows = (JSONArray) element.get("rows");
						JSONObject rowObject = null;
						for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
							colValList = new ArrayList();
							rowObject = (JSONObject) rows.get(rowIndex);
							String applicationName = (String) rowObject
									.get("row-key");
							valuesArray = (JSONArray) rowObject.get("values");
							for (int valueIndex = 0; valueIndex < valuesArray
									.size(); valueIndex++) {
								// Each value is stored in its string form, so numbers and text all
								// arrive as strings.
								colValList.add(""
										+ valuesArray.get(valueIndex)
												.toString());
							}
							applicationListAndStatusHashtable.put(
									applicationName, colValList);
						}
					} else {
						logMessage = methodName
								+ "No data in JSON object from column-names column ";
						printOut(logMessage);
						logMessage = "";
					}
				} else {
					logMessage = methodName
							+ "No data in JSON object from data column ";
					printOut(logMessage);
					logMessage = "";
				}
			} catch (Exception ex) {
				// A missing key or an unexpected type ends up here. Rows read before the failure
				// stay in the returned table.
				logMessage = methodName + "Error in JSON object ";
				printOutStackTrace(logMessage, ex);
				ex.printStackTrace();
				return applicationListAndStatusHashtable;
			}
			if (isDeepDebug) {
				printOut(methodName + "columnNames " + columnNamesArrayList);
				printOut(methodName + "rows " + rows);
				printOut(methodName + "currMeasureHT "
						+ applicationListAndStatusHashtable);
			}
		}
		return applicationListAndStatusHashtable;
	}
	/**
	 * Splits the statistics report into two tables returned in a list: session rows at index 0 and
	 * request rows at index 1, both keyed by row key. Sections are chosen by a substring of their
	 * title, and a data element whose title has neither phrase is ignored.
	 */
	private ArrayList getSessionAndRequestInfo(String applicationStatisticsJSON) {
		String methodName = "[getSessionAndRequestInfo] :";
		ArrayList applicationSessionAndRequestStatisticsInfo= new ArrayList();
		JSONObject applicationStatisticsObj = new JSONObject();
		if (applicationStatisticsJSON != null && applicationStatisticsJSON.length() > 0) {
			JSONParser parser = new JSONParser();
			try {
				applicationStatisticsObj = (JSONObject) parser
						.parse(applicationStatisticsJSON);
				if (isDeepDebug) {
					printOut(methodName
							+ " totalresultobj  :"
							+ applicationStatisticsObj);
				}
			} catch (ParseException parseException) {
				logMessage = methodName
						+ "Error in JSON text parse to Object ";
				printOutStackTrace(logMessage, parseException);
				parseException.printStackTrace();
				logMessage = "";
				return applicationSessionAndRequestStatisticsInfo;
			}
			JSONObject jeusAdminResultObj = null;
			JSONArray dataJsonArray = null;
			ArrayList columnNamesArrayList = new ArrayList();
			Hashtable applicationSessionHashtable= new Hashtable();
			Hashtable applicationRequestHashtable= new Hashtable();
			try {
				jeusAdminResultObj = (JSONObject) applicationStatisticsObj.get("jeusadmin-result");
				dataJsonArray = (JSONArray) jeusAdminResultObj.get("data");
				
				JSONObject element2 = null;
				JSONArray rows = null;
				
				JSONObject rowObject = null;
				JSONArray valuesArray = null;
				ArrayList colValList = null;
				
				for(int index=0;index<dataJsonArray.size();index++){
					element2 = (JSONObject) dataJsonArray.get(index);
					String title=(String) element2.get("title");
					if(title.indexOf("Standard session information")>-1){
						rows = (JSONArray) element2.get("rows");
						for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
							colValList = new ArrayList();
							rowObject = (JSONObject) rows.get(rowIndex);
							String applicationName = (String) rowObject.get("row-key");
							valuesArray = (JSONArray) rowObject.get("values");
							String applicationVal=""+ valuesArray.get(0).toString();
							// Session rows whose first value contains jsonCommand are skipped, and
							// a leading underscore is removed from the name. Each stored list is
							// [name, session count].
							if(applicationVal.indexOf("jsonCommand")>-1){
								continue;
							}
							if(applicationVal.startsWith("_")){
								applicationVal=applicationVal.substring(1);
							}
							colValList.add(applicationVal);
							String SessionCounts=""+ valuesArray.get(1).toString();
							colValList.add(SessionCounts);
							// Session Information
							applicationSessionHashtable.put(applicationName, colValList);
						}
						if (isDeepDebug) {
							printOut(methodName + "Session columnNames " + columnNamesArrayList);
							printOut(methodName + "Session rows " + rows);
							printOut(methodName + "Session currMeasureHT "
									+ applicationSessionHashtable);
						}
					}
					if(title.indexOf("Request information of contexts")>-1){
						rows = (JSONArray) element2.get("rows");
						for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
							colValList = new ArrayList();
							rowObject = (JSONObject) rows.get(rowIndex);
							String applicationName = (String) rowObject.get("row-key");
							valuesArray = (JSONArray) rowObject.get("values");
							// Request rows keep all their values as strings.
							// getApplicationContextInfo later reads the name, total, successful
							// and elapsed values from positions 0 to 3.
							for(int valueIndex=0;valueIndex<valuesArray.size();valueIndex++){
								colValList.add(""+ valuesArray.get(valueIndex).toString());
							}
							// Application Status Information
							applicationRequestHashtable.put(applicationName, colValList);
						}
						if (isDeepDebug) {
							printOut(methodName + "Rwquest columnNames " + columnNamesArrayList);
							printOut(methodName + "Request rows " + rows);
							printOut(methodName + "Request currMeasureHT "
									+ applicationRequestHashtable);
						}
					}
				}
				// Both tables are added only after the whole data array is read, so any error
				// leaves the returned list empty.
				applicationSessionAndRequestStatisticsInfo.add(applicationSessionHashtable);
				applicationSessionAndRequestStatisticsInfo.add(applicationRequestHashtable);
			} catch (Exception ex) {
				logMessage = methodName + "Error in JSON object ";
				printOutStackTrace(logMessage, ex);
				ex.printStackTrace();
				return applicationSessionAndRequestStatisticsInfo;
			}
		}
		return applicationSessionAndRequestStatisticsInfo;
	}


	
	/**
	 * Reduces status rows to application name mapped to [type, status], taking the name, type and
	 * status from value positions 1, 2 and 3. A blank type or status becomes Unknown. On null or
	 * empty input it reports one default list of nine -5.0 values unless temp_debug is set, and
	 * returns null.
	 */
	Hashtable getApplicationListAndStatus(Hashtable applicationListAndStatusHashtable,boolean temp_debug){
		String methodName = "[getApplicationListAndStatus] :";
		Hashtable  processApplicationListAndStatusInfoHashtable = new Hashtable();
		if(applicationListAndStatusHashtable != null && !applicationListAndStatusHashtable.isEmpty() && applicationListAndStatusHashtable.size()>0){
			Enumeration keyEnum = null;
			ArrayList applicationListAndStatusArrayList = new ArrayList();
			ArrayList processedApplicationListAndStatusArrayList=null;
			String applicationName = "";
			String applicationType = "";
			String applicationStatus= "";
			 keyEnum = applicationListAndStatusHashtable.keys();
			while (keyEnum != null && keyEnum.hasMoreElements()) {
				processedApplicationListAndStatusArrayList = new ArrayList();
				applicationListAndStatusArrayList = (ArrayList) applicationListAndStatusHashtable.get((String) keyEnum.nextElement());
				applicationName=(String)applicationListAndStatusArrayList.get(1);
				printOut("Application name :"+applicationName);
				// Entries whose name contains jsonCommand or is blank are left out, so they never
				// reach the measures.
				if(applicationName.indexOf("jsonCommand")>-1){
					if(isDeepDebug){
						printOut("Found jsonCommand ,so continue loop works here");
					}
					continue;
				}
				if((applicationName == null) || applicationName.trim().length()==0){
					continue;
				}
				applicationType=(String)applicationListAndStatusArrayList.get(2);
				if((applicationType == null) || applicationType.trim().length()==0){
					applicationType="Unknown";
				}
				processedApplicationListAndStatusArrayList.add(applicationType);
				
				applicationStatus=(String)applicationListAndStatusArrayList.get(3);
				if((applicationStatus == null) || applicationStatus.trim().length()==0){
					applicationStatus="Unknown";
				}
				processedApplicationListAndStatusArrayList.add(applicationStatus);
				// ApplicationAndStatusInfo
				processApplicationListAndStatusInfoHashtable.put(applicationName,processedApplicationListAndStatusArrayList);
			}
		}else{
			logMessage = methodName + "Could not get the list of applications ,So adding default measures";
			this.printOut(logMessage);
			this.putErrorMessageToLogfile(logMessage);
			ArrayList measureArrayList = new ArrayList();
			for (int i = 0; i < JEUS_APPLICATIONS_MEASURE_COUNT; i++) {
				measureArrayList.add(new Double(-5.0));
			}
			if (!temp_debug) {
				this.addNewMeasure(measureArrayList);
			}
			return null;
		}
		return processApplicationListAndStatusInfoHashtable;
	}
	
	/**
	 * Maps session rows to application name mapped to session count string. The name comes from
	 * value 0, already stripped of a leading underscore, so rows with the same name keep only the
	 * last one read. Empty input reports the default list unless temp_debug is set, and returns
	 * null.
	 */
	Hashtable getApplicationJSPInfo(Hashtable applicationSessionHashtable,boolean temp_debug){
		String methodName = "[getApplicationJSPInfo] :";
		Hashtable  processApplicationSessionInfoHashtable = new Hashtable();
		if(applicationSessionHashtable != null && !applicationSessionHashtable.isEmpty() && applicationSessionHashtable.size()>0){
			Enumeration keyEnum = null;
			ArrayList applicationSessionArrayList = new ArrayList();
			ArrayList processedApplicationSessionArrayList=null;
			String applicationName = "";
			String applicationSessions = "";
			 keyEnum = applicationSessionHashtable.keys();
			while (keyEnum != null && keyEnum.hasMoreElements()) {
				processedApplicationSessionArrayList = new ArrayList();
				applicationSessionArrayList = (ArrayList) applicationSessionHashtable.get((String) keyEnum.nextElement());
				applicationName=(String)applicationSessionArrayList.get(0);
				applicationSessions=(String)applicationSessionArrayList.get(1);
				processedApplicationSessionArrayList.add(applicationSessions);
				processApplicationSessionInfoHashtable.put(applicationName,applicationSessions);
			}
		}else{
			logMessage = methodName + "Could not get the list of applications ,So adding default measures";
			this.printOut(logMessage);
			this.putErrorMessageToLogfile(logMessage);
			ArrayList measureArrayList = new ArrayList();
			for (int i = 0; i < JEUS_APPLICATIONS_MEASURE_COUNT; i++) {
				measureArrayList.add(new Double(-5.0));
			}
			if (!temp_debug) {
				this.addNewMeasure(measureArrayList);
			}
			return null;
		}
		return processApplicationSessionInfoHashtable;
	}

	
	
	
	/**
	 * Maps request rows to application name mapped to [total, successful, elapsed] strings; a row
	 * holding only the name gets 0 for all three. Empty rows are logged and skipped. Empty input
	 * reports the default list unless temp_debug is set, and returns null.
	 */
	Hashtable getApplicationContextInfo(Hashtable processApplicationRequestInfoHashtable,boolean temp_debug){
		String methodName = "[getApplicationContextInfo] :";
		Hashtable  processApplicationContextInfoHashtable = new Hashtable();
		if(processApplicationRequestInfoHashtable != null && !processApplicationRequestInfoHashtable.isEmpty() && processApplicationRequestInfoHashtable.size()>0){
			Enumeration keyEnum = null;
			ArrayList applicationRequestInfoArrayList = null;
			ArrayList processedApplicationRequestInfoArrayList=null;
			String applicationName = "";
			String totalRequests = "";
			String totalSuccessfulRequests = "";
			String elapsedTime = "";
			 keyEnum = processApplicationRequestInfoHashtable.keys();
			while (keyEnum != null && keyEnum.hasMoreElements()) {
				processedApplicationRequestInfoArrayList = new ArrayList();
				applicationRequestInfoArrayList = (ArrayList) processApplicationRequestInfoHashtable.get((String) keyEnum.nextElement());
				if(applicationRequestInfoArrayList == null || applicationRequestInfoArrayList.isEmpty() || applicationRequestInfoArrayList.size()<=0){
					logMessage = methodName + "There is no application requests ";
					this.printOut(logMessage);
					this.putErrorMessageToLogfile(logMessage);
					continue;
				}
				applicationName=(String)applicationRequestInfoArrayList.get(0);
				// More than one value is taken to mean all four are present; positions 2 and 3
				// must exist.
				if(applicationRequestInfoArrayList.size()>1){
					totalRequests=(String)applicationRequestInfoArrayList.get(1);
					totalSuccessfulRequests=(String)applicationRequestInfoArrayList.get(2);
					elapsedTime=(String)applicationRequestInfoArrayList.get(3);
				}else{
					totalRequests="0";
					totalSuccessfulRequests="0";
					elapsedTime="0";	
				}
				processedApplicationRequestInfoArrayList.add(totalRequests);
				processedApplicationRequestInfoArrayList.add(totalSuccessfulRequests);
				processedApplicationRequestInfoArrayList.add(elapsedTime);
				processApplicationContextInfoHashtable.put(applicationName,processedApplicationRequestInfoArrayList);
			}
		}else{
			logMessage = methodName + "Could not get the Application requests ,So adding default measures";
			this.printOut(logMessage);
			this.putErrorMessageToLogfile(logMessage);
			ArrayList measureArrayList = new ArrayList();
			for (int i = 0; i < JEUS_APPLICATIONS_MEASURE_COUNT; i++) {
				measureArrayList.add(new Double(-5.0));
			}
			if (!temp_debug) {
				this.addNewMeasure(measureArrayList);
			}
			return null;
		}
		return processApplicationContextInfoHashtable;
	}
	/**
	 * Appends each session count to the matching context list in place, turning it into [total,
	 * successful, elapsed, sessions]. A context key containing # matches a session key equal,
	 * ignoring case, to replaceAll(key1, "#", "_"); other keys must match ignoring case. Contexts
	 * with no match keep three entries. Returns null if either table is null or empty.
	 */
	Hashtable getMergedSessionCountAndRequestInformations(Hashtable applicationContextHashtable,Hashtable processApplicationSessionInfoHashtable){
		if(applicationContextHashtable == null || applicationContextHashtable.isEmpty() || applicationContextHashtable.size()==0){
			return null;
		}
		if(processApplicationSessionInfoHashtable == null || processApplicationSessionInfoHashtable.isEmpty() || processApplicationSessionInfoHashtable.size()==0){
			return null;
		}
		Enumeration keyEnum = applicationContextHashtable.keys();
		while (keyEnum != null && keyEnum.hasMoreElements()) {
			String key1= (String) keyEnum.nextElement();
			if(isDeepDebug){
				printOut("KEY  :"+key1);
			}
			Enumeration keyEnum1 = processApplicationSessionInfoHashtable.keys();
			while (keyEnum1 != null && keyEnum1.hasMoreElements()) {
				String key2= (String) keyEnum1.nextElement();
				if(isDeepDebug){
					printOut("KEY2  :"+key2);
				}
				if(key1.indexOf("#")>-1){
					if(key2.equalsIgnoreCase(replaceAll(key1,"#","_"))){
						if(isDeepDebug){
							printOut("Found KEY1  :"+key1);
							printOut("AR3 "+processApplicationSessionInfoHashtable.get(key2));
						}
						String sessionCounts=(String)processApplicationSessionInfoHashtable.get(key2);
						((ArrayList)applicationContextHashtable.get(key1)).add(sessionCounts);
						}
				}else{
					if(key1.equalsIgnoreCase(key2)){
						if(isDeepDebug){
							printOut("Found  in else KEY1  :"+key1);
						}
						String sessionCounts=(String)processApplicationSessionInfoHashtable.get(key2);
						((ArrayList)applicationContextHashtable.get(key1)).add(sessionCounts);
					}
				}
			}
		}
		printOut("applicationContextHashtable  :"+applicationContextHashtable);
		return applicationContextHashtable;
	}
	
	/**
	 * Groups contexts under applications. For each application in the status table, every context
	 * key whose part before # equals the name ignoring case is attached, as is a key without #
	 * that equals the name. The result maps each name to [type, status, {context: list}, ...],
	 * with one single-entry table per context. Example: application shop with contexts shop#a and
	 * shop#b gives [type, status, {shop#a: ...}, {shop#b: ...}]. Applications with no context are
	 * left out.
	 */
	Hashtable getMergedAllDataInSingle(Hashtable processApplicationListAndStatusInfoHashtable,Hashtable applicationContextHashtable){
		if(processApplicationListAndStatusInfoHashtable == null || processApplicationListAndStatusInfoHashtable.isEmpty() || processApplicationListAndStatusInfoHashtable.size()==0){
			return null;
		}
		if(applicationContextHashtable == null || applicationContextHashtable.isEmpty() || applicationContextHashtable.size()==0){
			return null;
		}
		Hashtable allAppHashTable= new Hashtable();
		Enumeration keyEnum = processApplicationListAndStatusInfoHashtable.keys();
		while (keyEnum != null && keyEnum.hasMoreElements()) {
			String key1= (String) keyEnum.nextElement();
			if(isDeepDebug){
				printOut("Outside KEY1 :"+key1);
			}
			Enumeration keyEnum1 = applicationContextHashtable.keys();
			while (keyEnum1 != null && keyEnum1.hasMoreElements()) {
				String key2= (String) keyEnum1.nextElement();
				if(key2.indexOf("#")>-1){
					String key2_1=key2.substring(0, key2.indexOf("#"));
					if(key1.equalsIgnoreCase(key2_1)){	
						ArrayList applicationListAndStatusTable=(ArrayList)processApplicationListAndStatusInfoHashtable.get(key1);
						ArrayList applicationContextTable=(ArrayList)applicationContextHashtable.get(key2);
						ArrayList arrayList=null;
						if(allAppHashTable.containsKey(key1)){
							arrayList=(ArrayList)allAppHashTable.get(key1);
							Hashtable al2= new Hashtable();
							al2.put(key2, applicationContextTable);
							arrayList.add(al2);
							allAppHashTable.put(key1, arrayList);
							if(isDeepDebug){
								printOut("Added al2");
							}
						}else{
							arrayList=new ArrayList();
							String type=(String)applicationListAndStatusTable.get(0);
							String status=(String)applicationListAndStatusTable.get(1);
							arrayList.add(type);
							arrayList.add(status);
							Hashtable al2= new Hashtable();
							al2.put(key2, applicationContextTable);
							arrayList.add(al2);
							allAppHashTable.put(key1, arrayList);
						}
						if(isDeepDebug){
							printOut("Key1  :"+key1+"  ArrayList "+applicationListAndStatusTable);
							printOut("Key2  :"+key2+"  ArrayList "+applicationContextTable);
						}	
					}
				}else{
					// A context named exactly like the application starts a fresh list, replacing
					// any # contexts grouped before it, and stops the scan for this application.
					if(key1.equalsIgnoreCase(key2)){
						ArrayList applicationListAndStatusTable=(ArrayList)processApplicationListAndStatusInfoHashtable.get(key1);
						ArrayList applicationContextTable=(ArrayList)applicationContextHashtable.get(key2);
						ArrayList arrayList=new ArrayList();
						String type=(String)applicationListAndStatusTable.get(0);
						String status=(String)applicationListAndStatusTable.get(1);
						arrayList.add(type);
						arrayList.add(status);
						Hashtable al2= new Hashtable();
						al2.put(key1, applicationContextTable);
						arrayList.add(al2);
						allAppHashTable.put(key1, arrayList); 
						break;
					}
				}
			}
		}
		printOut("allAppHT  :"+allAppHashTable);
		return allAppHashTable; 
		
	}
	/**
	 * Sums each application's contexts into one measure list and writes one detail line per
	 * context. The detail line holds the type, context, requests, successful requests, processing
	 * time and sessions, joined by fieldSep. Returns a table with the keys measure and ddmeasure,
	 * or null for null or empty input.
	 */
	Hashtable getSplitDataForMeasrueAndDD(Hashtable allAppHT){
		if(allAppHT == null || allAppHT.isEmpty() || allAppHT.size()==0){
			return null;
		}
		Hashtable outputHashtable= new Hashtable();
		Enumeration keyEnum = allAppHT.keys();
		Hashtable measureHT =new Hashtable();
		Hashtable ddMeasureHT =new Hashtable();
		while (keyEnum != null && keyEnum.hasMoreElements()) {
			String key1= (String) keyEnum.nextElement();
			ArrayList applicationStateArrayList=(ArrayList)allAppHT.get(key1);
			// An entry lacking both type and status is logged and left out of both tables.
			if(applicationStateArrayList.size()<2){
				printOut("The given key not having all metrics ,Please check....");
				putWarningMessageToLogfile("The given key not having all metrics ,Please check....");
			}else{
				String applicationType=(String)applicationStateArrayList.get(0);
				String applicationState=(String)applicationStateArrayList.get(1);
				double totalRequests=0.0;
				double succesfulRequests=0.0;
				double processingTime=0.0;
				double sessionCount=0.0;
				ArrayList arrayList=null;
				for(int index=2;index<applicationStateArrayList.size();index++){
					Hashtable ht=(Hashtable)applicationStateArrayList.get(index);
					Enumeration keyEnum1 = ht.keys();
					String key2=null;
					String ddLine=null;
					String requestCounts=null;
					String succesfulRequestCount=null;
					String processingTimes=null;
					String sessionCounts=null;
					arrayList=new ArrayList();
					while (keyEnum1 != null && keyEnum1.hasMoreElements()) {
						arrayList=new ArrayList();
						key2= (String) keyEnum1.nextElement();
						arrayList=(ArrayList)ht.get(key2);
						// Each context list must have four entries with the session count last. A
						// list without a session count makes get(3) throw, which ends the round.
						requestCounts=(String)arrayList.get(0);
						succesfulRequestCount=(String)arrayList.get(1);
						processingTimes=(String)arrayList.get(2); 
						sessionCounts=(String)arrayList.get(3);
						// Example: contexts with 10 and 5 requests give totalRequests 15, while
						// the unparsed strings still go into each detail line.
						totalRequests=totalRequests+convertStringToDouble(requestCounts);
						succesfulRequests=succesfulRequests+convertStringToDouble(succesfulRequestCount);
						// A ms suffix is cut off and the rest trimmed, so 12 ms becomes 12 in both
						// the sum and the detail line.
						if(processingTimes.indexOf("ms")>-1){
							processingTimes=processingTimes.substring(0, processingTimes.indexOf("ms")).trim();
						}
						processingTime=processingTime+convertStringToDouble(processingTimes);
						sessionCount=sessionCount+convertStringToDouble(sessionCounts);
						// ddLine: type, contextName, requests, successfulRequests, processingTime, sessions
						ddLine=applicationType+fieldSep+key2+fieldSep+requestCounts+fieldSep+succesfulRequestCount+fieldSep+processingTimes+fieldSep+sessionCounts;
						if(isDeepDebug){
							printOut("DDLine :"+ddLine);
						}
						if (ddMeasureHT.containsKey(key1)) {
							ArrayList dynaValueList = (ArrayList) (ddMeasureHT.get(key1));
							dynaValueList.add(ddLine);
							ddMeasureHT.put(key1, dynaValueList);
						} else {
							ArrayList dynaValueList = new ArrayList();
							dynaValueList.add(ddLine);
							ddMeasureHT.put(key1, dynaValueList);
						}
					
					}
				}
				arrayList= new ArrayList();
				arrayList.add(applicationType);
				arrayList.add(applicationState);
				arrayList.add(new Double(totalRequests));
				arrayList.add(new Double(succesfulRequests));
				arrayList.add(new Double(processingTime));
				arrayList.add(new Double(sessionCount));
				measureHT.put(key1, arrayList);
				if(isDeepDebug){
					printOut("Application name :"+key1);
					printOut("Application type :"+applicationType);
					printOut("Application state :"+applicationState);
					printOut("Application totalRequests :"+totalRequests);
					printOut("Application succesfulRequests :"+succesfulRequests);
					printOut("Application processingTime :"+processingTime);
					printOut("Application activeSessions :"+sessionCount);
				}
			}
			if(isDeepDebug){
				printOut("measureHT  :"+measureHT);
				printOut("ddMeasureHT :"+ddMeasureHT);
			}
			// populating measureHT //populating ddMeasureHT into output Hashtable.
			outputHashtable.put("measure", measureHT);
			outputHashtable.put("ddmeasure", ddMeasureHT);
		}
		return outputHashtable;
	}

	/**
	 * Runs three debug rounds two seconds apart without reporting, so the second and third rounds
	 * show deltas against the round before.
	 */
	public static void main(String args[]) {
		JEUSAppsTest jeusAppsTest = new JEUSAppsTest(args);
		int limit = 3;
		int count = 0;
		while (count++ < limit) {
			jeusAppsTest.debugComputeMeasures(new Hashtable(), true);
			if (count != limit) {
				try {
					Thread.sleep(2000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
