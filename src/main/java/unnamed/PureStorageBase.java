package unnamed;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PureStorageBase extends GenericTest {
	protected boolean isSSL = true;
	protected boolean isSSLEnabaled = false;
	protected static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
	protected static final int DEFAULT_READ_TIMEOUT = 60000;
	protected static final double DEFAULT_MINUS_FIVE = -5.0;
	protected static final double DEFAULT_MINUS_ONE = -1.0;
	protected String apiToken = null;
	protected String logMessage = null;
	protected static final String CRITICAL = "critical";
	protected static final String WARNING = "warning";
	private static final String PURE_STORAGE_ARRAY_CAPACITY_URI = "array?space=true";
	private static final String PURE_STORAGE_ARRAY_PERFORMANCE_URI = "array?action=monitor";
	private static final String PURE_STORAGE_ARRAY_CONTROLLERS_STATUS_URI = "array?controllers=true";
	private static final String PURE_STORAGE_REPLICATED_ARRAYS_URI = "array/connection";
	private static final String PURE_STORAGE_VOLUME_CAPACITY_URI = "volume?space=true";
	private static final String PURE_STORAGE_VOLUME_PERFORMANCE_URI = "volume?action=monitor";
	private static final String PURE_STORAGE_HOST_CAPACITY_URI = "host?space=true";
	private static final String PURE_STORAGE_HOST_PERFORMANCE_URI = "host?action=monitor";
	private static final String PURE_STORAGE_HOST_GROUP_CAPACITY_URI = "hgroup?space=true";
	private static final String PURE_STORAGE_HOST_GROUP_PERFORMANCE_URI = "hgroup?action=monitor";
	private static final String PURE_STORAGE_DRIVE_STATUS_URI = "drive";
	private static final String PURE_STORAGE_AUDIT_MESSAGE_URI = "message?audit=true&filter=opened>=";
	private static final String PURE_STORAGE_FLAGGED_MESSAGE_URI = "message?flagged=true&filter=opened>=";
	private static final String PURE_STORAGE_LOGIN_MESSAGE_URI = "message?login=true&filter=opened>=";
	private static final String SESSION_INVALIDATE_INFO_MESSAGE = "Calling session invalidate process after collecting informations";
	protected static final String RETURNING_INFO_MESSAGE = ",So test returning";
	private static final String COULD_NOT_PROCEED_FURTHER_INFO_MESSAGE = ",Could not proceed further "+RETURNING_INFO_MESSAGE;
	protected static final String API_VERSION_NOT_FOUND_INFO_MESSAGE = "Could not get the API Version";
	protected static final String DEFAULT_MEASURE_INFO_MESSAGE = ",So test returning with default measures";
	protected static final String OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE = "command output null or size is zero or empty for ";
	protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME = "[debugComputeMeasures] :";
	private static final String API_VERSION_ERROR_MESSAGE = API_VERSION_NOT_FOUND_INFO_MESSAGE + COULD_NOT_PROCEED_FURTHER_INFO_MESSAGE;
	private static final String SESSION_ID_ERROR_MESSAGE = "Could not get session ID " + COULD_NOT_PROCEED_FURTHER_INFO_MESSAGE;
	private static final String RESPONSE_ERROR_MESSAGE = "Response for method is null or empty " + COULD_NOT_PROCEED_FURTHER_INFO_MESSAGE;
	private static final String JSON_EXCEPTION_MESSAGE = " JSONException while parsing responseString :";
	private static final String JSON_OBJECT_PARSING_EXCEPTION_MESSAGE = "JSONException while parsing JSONObjects :";
	private static final String OUTPUT_PARSING_EXCEPTION_MESSAGE = "Exception happened while  parsing the outputs :";
	protected static final String HYPHEN = "-";
	protected int cmd_time_out = 60;
	private static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	/**
	 * SimpleDateFormat is not thread safe, so sharing this static instance across threads needs
	 * outside synchronization.
	 */
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	private static final String PURE_STORAGE_ISO_8601_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	protected static final int KB_TO_MB = 1024;
	/**
	 * KB_TO_GB is 1024 * 1024 = 1048576.
	 */
	protected static final int KB_TO_GB = KB_TO_MB * KB_TO_MB;
	protected static final int MB_TO_GB = 1024;
	/**
	 * MB_TO_TB is 1024 * 1024 = 1048576.
	 */
	protected static final int MB_TO_TB = 1024 * 1024;
	protected static final int BYTES_TO_MB = 1024 * 1024;
	protected static final int MICROSECONDS_TO_MILLISECONDS = 1000;
	protected static final int NO_OF_DECIMAL_POINTS = 2;
	protected boolean deepDebug = false;

	/**
	 * Constructor executed on object creation
	 * 
	 * @param testargs
	 *            * Contains command-line arguments passed to this test
	 */
	public PureStorageBase(String testargs[]) {
		super(testargs);

		needAgentlessDD = true;
		isNewDynamicInfoTest = true;

		apiToken = getValueForParam("api_token");
		
		
		// Deep debug turns on only for "yes" or "true", ignoring case; any other value, or none,
		// leaves it off.
		String deepDebugStr = getValueForParam("deep_debug");
		if (deepDebugStr != null && deepDebugStr.trim().length() > 0
				&& (deepDebugStr.equalsIgnoreCase("yes") || deepDebugStr.equalsIgnoreCase("true"))) {
			deepDebug = true;
			printOut("WARNING : Deep debug enabled ");
			putWarningMessageToLogfile("Deep debug enabled");
		} else {
			deepDebug = false;
		}
	

	}// End of constructor

	/**
	 * Main method to execute the test
	 * 
	 * @param args
	 *            * Command-line arguments passed to the test class<br>
	 */
	public static void main(String args[]) {
		PureStorageBase tc = new PureStorageBase(args);
		// Runs the controller check with API version "1.8" and prints the returned value.
		System.out.println("Pure Array drive capacity :" + tc.getPureArrayControllers("1.8", true));

	}// End of main

	/**
	 * Calls the methods to fetch the array capacity details from the Pure
	 * Storage arrays
	 * 
	 * @param apiVersion
	 * 			Version number by which REST api built and in use
	 * @param ifMonitor
	 * 			not used by this method
	 * @return
	 * 			Org1.put("measures", array measures);
	 *			Org1.put("ddMeasures", array ddMeasures);
	 */
	@SuppressWarnings("unchecked")
	public Hashtable getPureArrayCapacity(String apiVersion, boolean ifMonitor) {
		JSONObject responseJSON = null;
		Hashtable arrays = new Hashtable();
		Hashtable Org1 = new Hashtable();
		Hashtable arraymeasures = null;
		String arrayName = null;
		String capacity = "";
		String thinProvisioning = "";
		String dataReduction = "";
		String totalReduction = "";
		String volumes = "";
		String snapshots = "";
		String sharedSpace = "";
		String system = "";
		String sTotal = "";
		String parity = "";
		String arrayId = null;
		String methodName = "[getPureArrayCapacity] :";
		String responseString = "";
		String arrayUri;
		JSONObject jsonObject = null;
		JSONArray jsonArrays = null;

		String capac = null;
		double capacity_inMB = 0.0;
		String volume = null;
		double volume_inMB = 0.0;
		String snapshot = null;
		double snapshot_inMB = 0.0;
		String shared = null;
		double shared_inMB = 0.0;
		String sys = null;
		double sys_inMB = 0.0;
		String total = null;
		double total_inMB = 0.0;
		double freeCapacity = 0.0;
		double UsedCapacity_percentage = 0.0;
		double freeCapacity_percentage = 0.0;
		List arrayDatanew = null;
		
		String sessionId = null;

		try {
			// Returns null before any session is opened, so there is nothing to delete.
			if (apiVersion == null || apiVersion.trim().length() == 0) {
				logMessage = methodName + API_VERSION_NOT_FOUND_INFO_MESSAGE + COULD_NOT_PROCEED_FURTHER_INFO_MESSAGE;
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}

			sessionId = startSession(apiToken, apiVersion);

			// No session exists on this path, so returning without deleteSession is consistent.
			if (sessionId == null || sessionId.trim().length() == 0) {
				logMessage = methodName + SESSION_ID_ERROR_MESSAGE;
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}

			arrayUri = PURE_STORAGE_ARRAY_CAPACITY_URI;

			responseString = getURLDetails(apiVersion, sessionId, arrayUri);
			
			// Returns null without deleting the session that was just started.
			if (responseString == null || responseString.trim().length() == 0) {
				logMessage = methodName + RESPONSE_ERROR_MESSAGE;
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}

			try {
				// If parsing fails, jsonArrays stays null and the length call below throws
				// NullPointerException, which the outer catch logs; the session is still deleted
				// and an empty Org1 is returned.
				jsonArrays = new JSONArray(responseString);
			} catch (JSONException jse) {
				logMessage = methodName + JSON_EXCEPTION_MESSAGE;
				printOutStackTrace(logMessage, jse);
				logMessage = "";
				jse.printStackTrace();
			}

			String arrayNameArray[] = null;
			printOut(methodName + " jsonArrays.length() :" + jsonArrays.length());

			

			// Only the first element of the response is read, so the result never holds more than
			// one array even when the response lists several.
			int index = 0;

			try {
				jsonObject = jsonArrays.getJSONObject(index);
				printOut(methodName + " API Result for individual from array : " + jsonObject, debug);

				arrayName = getValueFromJSONObject(jsonObject, "hostname");
				capacity = getValueFromJSONObject(jsonObject, "capacity");
				thinProvisioning = getValueFromJSONObject(jsonObject, "thin_provisioning");
				dataReduction = getValueFromJSONObject(jsonObject, "data_reduction");
				totalReduction = getValueFromJSONObject(jsonObject, "total_reduction");
				volumes = getValueFromJSONObject(jsonObject, "volumes");
				snapshots = getValueFromJSONObject(jsonObject, "snapshots");
				sharedSpace = getValueFromJSONObject(jsonObject, "shared_space");
				system = getValueFromJSONObject(jsonObject, "system");
				sTotal = getValueFromJSONObject(jsonObject, "total");
				parity = getValueFromJSONObject(jsonObject, "parity");

				// The order of this list is the contract for the index reads in the loop below;
				// index 0 is capacity and index 9 is parity.
				List arrayData = new ArrayList();

				arrayData.add(capacity);
				arrayData.add(thinProvisioning);
				arrayData.add(dataReduction);
				arrayData.add(totalReduction);
				arrayData.add(volumes);
				arrayData.add(snapshots);
				arrayData.add(sharedSpace);
				arrayData.add(system);
				arrayData.add(sTotal);
				arrayData.add(parity);

				// Hashtable rejects a null key, so a response without "hostname" throws here and
				// the outer catch returns an empty Org1 after deleting the session.
				arrays.put(arrayName, arrayData);

				printOut(methodName + "  ArrayName  \t\t:" + arrayName);
				printOut(methodName + "  Capacity\t\t\t:" + capacity);
				printOut(methodName + "  ThinProvisioning  :" + thinProvisioning);
				printOut(methodName + "  DataReduction \t:" + dataReduction);
				printOut(methodName + "  TotalReduction \t:" + totalReduction);
				printOut(methodName + "  Volumes \t\t\t:" + volumes);
				printOut(methodName + "  Snapshots \t\t:" + snapshots);
				printOut(methodName + "  SharedSpace \t\t:" + sharedSpace);
				printOut(methodName + "  System \t\t\t:" + system);
				printOut(methodName + "  Total \t\t\t:" + sTotal);
				printOut(methodName + "  Parity \t\t\t:" + parity);

				jsonObject = null;
			} catch (JSONException jse) {
				logMessage = methodName + JSON_OBJECT_PARSING_EXCEPTION_MESSAGE;
				printOutStackTrace(logMessage, jse);
				logMessage = "";
				jse.printStackTrace();
			}

			// These fields are reset so values from the parse step cannot leak into the loop,
			// which reloads them from the stored list.
			arrayName = "";
			capacity = "";
			thinProvisioning = "";
			dataReduction = "";
			totalReduction = "";
			volumes = "";
			snapshots = "";
			sharedSpace = "";
			system = "";
			sTotal = "";
			parity = "";

			if (arrays != null && !arrays.isEmpty() && arrays.size() > 0) {

				Hashtable array_measures = new Hashtable();
				Hashtable array_ddMeasures = new Hashtable();
				double intCapacity = 0.0;
				double intVolumes = 0.0;
				double intSnapshots = 0.0;
				double intShareSpace = 0.0;
				double intSystem = 0.0;
				double intTotal = 0.0;

				// Hashtable enumeration order is unspecified, which matters only if more than one
				// array is ever stored.
				for (Enumeration enu = (Enumeration) arrays.keys(); enu != null && (enu.hasMoreElements());) {
					arrayName = (String) enu.nextElement();

					if (arrayName != null && arrayName.trim().length() != 0) {
						List arrayData = (List) arrays.get(arrayName);

						// Concatenating with "" turns a null list element into the text "null"
						// instead of throwing.
						capacity = "" + arrayData.get(0);
						thinProvisioning = "" + arrayData.get(1);
						dataReduction = "" + arrayData.get(2);
						totalReduction = "" + arrayData.get(3);
						volumes = "" + arrayData.get(4);
						snapshots = "" + arrayData.get(5);
						sharedSpace = "" + arrayData.get(6);
						system = "" + arrayData.get(7);
						sTotal = "" + arrayData.get(8);
						parity = "" + arrayData.get(9);

						intCapacity = 0.0;

						capacity_inMB = convertBytesToMB(capacity);
						printOut(methodName + "  Capacity in MB :" + capacity_inMB);
						intVolumes = 0.0;

						volume_inMB = convertBytesToMB(volumes);
						printOut(methodName + "  Volume Capacity in MB :" + volume_inMB);
						intSnapshots = 0.0;

						snapshot_inMB = convertBytesToMB(snapshots);
						printOut(methodName + "  SnapShot Capacity in MB :" + snapshot_inMB);
						intShareSpace = 0.0;

						shared_inMB = convertBytesToMB(sharedSpace);
						printOut(methodName + "  Shared Capacity in MB :" + shared_inMB);
						intSystem = 0.0;

						sys_inMB = convertBytesToMB(system);
						printOut(methodName + "  System Capacity in MB :" + sys_inMB);
						intTotal = 0.0;
						printOut(methodName + "  Total   :" + sTotal);

						total_inMB = convertBytesToMB(sTotal);

						// Measure order is capacity, volumes, snapshots, shared, system, total,
						// then free MB, used percent and free percent; consumers read by position,
						// so keep this order.
						List arraya_measures = new ArrayList();

						arraya_measures.add(new Double(capacity_inMB));

						arraya_measures.add(new Double(volume_inMB));
						arraya_measures.add(new Double(snapshot_inMB));
						arraya_measures.add(new Double(shared_inMB));
						arraya_measures.add(new Double(sys_inMB));
						arraya_measures.add(new Double(total_inMB));

						// Free capacity is capacity minus total used, in MB; for example 1000 MB
						// capacity and 250 MB total gives 750 MB free.
						freeCapacity = capacity_inMB - total_inMB;

						UsedCapacity_percentage = 0.0;
						freeCapacity_percentage = 0.0;
						// The guard avoids dividing by zero; with zero or negative capacity both
						// percentages stay 0.0 and freeCapacity is left unrounded.
						if (capacity_inMB > 0) {
							freeCapacity = roundDouble(freeCapacity, 2);
							// For example 250 MB used of 1000 MB gives 25.0 percent used and 75.0
							// percent free.
							UsedCapacity_percentage = roundDouble((total_inMB / capacity_inMB) * 100, 2);
							freeCapacity_percentage = roundDouble((freeCapacity / capacity_inMB) * 100, 2);
						}
						printOut(methodName + "  Free Capacity       :" + freeCapacity);
						printOut(methodName + "  Used Capacity in %  :" + UsedCapacity_percentage);
						printOut(methodName + "  Free Capacity in %  :" + freeCapacity_percentage);
						arraya_measures.add(new Double(freeCapacity));
						arraya_measures.add(new Double(UsedCapacity_percentage));
						arraya_measures.add(new Double(freeCapacity_percentage));

						printOut(methodName + "  Thin Provisioning  :" + thinProvisioning);
						printOut(methodName + "  Data Reduction     :" + dataReduction);
						printOut(methodName + "  Total Reduction    :" + totalReduction);
						printOut(methodName + "  Parity    \t\t\t:" + parity);

						// Detailed measures are, in order, parity as text, then thin provisioning,
						// data reduction and total reduction as rounded doubles.
						List arrayb_measures = new ArrayList();

						double parity_roundOff = 0.0;
						double thinProvisioning_roundOff = 0.0;
						double dataReduction_roundOff = 0.0;
						double totalReduction_roundOff = 0.0;
						String parity_strg = "";

						// A missing, hyphen, "none" or "null" parity is reported as a hyphen, so
						// this slot holds a String rather than a Double.
						if (parity != null && parity.trim().length() > 0 && !parity.equalsIgnoreCase(HYPHEN)
								&& !parity.equalsIgnoreCase("none") && !parity.equalsIgnoreCase("null")) {
							parity_roundOff = 0.0;
							parity_roundOff = roundDouble(convertToDouble(parity), 2);
							parity_strg = "" + parity_roundOff;
						} else {
							parity_strg = HYPHEN;
						}

						thinProvisioning_roundOff = roundDouble(convertToDouble(thinProvisioning), 2);
						dataReduction_roundOff = roundDouble(convertToDouble(dataReduction), 2);
						totalReduction_roundOff = roundDouble(convertToDouble(totalReduction), 2);
						arrayb_measures.add(parity_strg);
						arrayb_measures.add(new Double(thinProvisioning_roundOff));
						arrayb_measures.add(new Double(dataReduction_roundOff));
						arrayb_measures.add(new Double(totalReduction_roundOff));
						if (arrayName != null && arrayName.trim().length() > 0) {
							arrayName = arrayName.trim();
							array_measures.put(arrayName, arraya_measures);
							array_ddMeasures.put(arrayName, arrayb_measures);

						}
					} else {
						logMessage = methodName
								+ " Array name null or empty ,"
								+ COULD_NOT_PROCEED_FURTHER_INFO_MESSAGE;
						printOut(logMessage, debug);
						putErrorMessageToLogfile(logMessage);
						logMessage = "";
						// Returning here skips deleteSession, so the session started above stays
						// open on this path.
						return null;
					}
				}// End of for

				// Org1 gets these keys only when at least one array was parsed; otherwise callers
				// get an empty table, not null.
				Org1.put("measures", array_measures);
				Org1.put("ddMeasures", array_ddMeasures);
			}
		}catch(Exception e){
			logMessage = methodName + OUTPUT_PARSING_EXCEPTION_MESSAGE;
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}
		printOut(methodName + "  Output Hashtable :" + Org1);
		
		printOut(methodName + SESSION_INVALIDATE_INFO_MESSAGE);
		// The session is deleted on every path that reaches this point, including after a caught
		// exception; the early returns above skip it.
		deleteSession(sessionId, apiVersion);

		return Org1;
	}

	
	
	
}// End of class
