/*
 * Collects capacity, performance, controller, drive, replication and message data from a storage
 * array's REST API and turns each JSON reply into Hashtables of numbers and strings for the
 * surrounding test framework. Each collector checks the API version it is given, opens a session
 * with startSession, fetches one or two endpoints with getURLDetails, parses the reply in two
 * passes (raw strings per name, then converted values), and finally calls deleteSession. The HTTPS
 * calls run on helper threads that checkForTimeout polls, and enableSSLForPureStorageRESTAPI
 * installs a JVM-wide SSL socket factory once per instance before the first connection.
 * getAPIVersion reports the highest version the array offers, capped at 1.17, and the instance
 * field logMessage is shared scratch text that each step fills, logs and clears.
 */
package unnamed;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import com.sun.net.ssl.internal.ssl.Provider;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import sun.net.www.protocol.https.Handler;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * 
 * This class has common methods / constructor etc, which is used to get data from PureStorage array.
 * 
 *
 */




/******************************************************************************

 Pure Storage  RESTAPI global methods

 *******************************************************************************/


public class PureStorageBase extends GenericTest {
	/**
	 * isSSL turns on the SSL setup in enableSSLForPureStorageRESTAPI, and isSSLEnabaled records
	 * that the setup has already run for this object, so the provider and the default socket
	 * factory are installed at most once per instance however many requests are made.
	 */
	protected boolean isSSL = true;
	protected boolean isSSLEnabaled = false;
	/**
	 * Both timeouts are in milliseconds as passed to setConnectTimeout and setReadTimeout: 15
	 * seconds to open a connection and 60 seconds to wait for data. The session and data calls are
	 * further bounded by checkForTimeout, which watches the helper thread as a whole.
	 */
	protected static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
	protected static final int DEFAULT_READ_TIMEOUT = 60000;
	/**
	 * -5.0 is the value this class writes into measure lists when no real value exists, as
	 * defaultMeasures and the performance placeholder rows do.
	 */
	protected static final double DEFAULT_MINUS_FIVE = -5.0;
	protected static final double DEFAULT_MINUS_ONE = -1.0;


	/**
	 * 
	 * variable used to store API token to be used for the REST call.
	 *
	 */
	protected String apiToken = null;
	
	/**
	 * variable used for log message
	 */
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
	/**
	 * The three message paths end in a filter on the opened time; the message collectors append
	 * the start time between single quotes after opened>=.
	 */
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
	/**
	 * EG_TIME_FORMAT is the output layout of convertTimeStampForEG and of the time stamp on every
	 * console line; MY_SDF is one static formatter shared by all printOut calls for that stamp.
	 */
	private static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	/**
	 * Layout of the array's time stamps; T and Z are quoted literals, so no zone is read from the
	 * text and the zone in use is whatever the formatter is set to, as
	 * getPureStorageLastMeasurementMessageTime does with GMT.
	 */
	private static final String PURE_STORAGE_ISO_8601_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	/**
	 * Unit factors: KB_TO_GB is 1024 * 1024 = 1048576, and MB_TO_TB and BYTES_TO_MB are also
	 * 1048576; convertBytesToMB divides by the same 1048576 written as a literal.
	 */
	protected static final int KB_TO_MB = 1024;
	protected static final int KB_TO_GB = KB_TO_MB * KB_TO_MB;
	protected static final int MB_TO_GB = 1024;
	protected static final int MB_TO_TB = 1024 * 1024;
	protected static final int BYTES_TO_MB = 1024 * 1024;
	/**
	 * Divisor used by convertMicroToMilliSeconds, so 1500 microseconds become 1.5 milliseconds.
	 */
	protected static final int MICROSECONDS_TO_MILLISECONDS = 1000;
	protected static final int NO_OF_DECIMAL_POINTS = 2;
	/**
	 * Set from the deep_debug parameter in the constructor; when true, getURLDetails prints every
	 * full response body and the POST worker thread prints its response stream before decoding.
	 */
	protected boolean deepDebug = false;

	/**
	 * Constructor executed on object creation
	 * 
	 * @param testargs
	 *            * Contains command-line arguments passed to this test
	 */
	public PureStorageBase(String testargs[]) {
		// The superclass receives testargs before any parameter is read, so getValueForParam below
		// is only called once the base object is built.
		super(testargs);

		needAgentlessDD = true;
		isNewDynamicInfoTest = true;

		// The token is read once here and reused by every startSession call, which trims it before
		// sending.
		apiToken = getValueForParam("api_token");
		
		
		// Deep debug turns on only for yes or true in any letter case; a missing, blank or other
		// value leaves it off. When on, a warning goes to both the console and the error log so
		// the extra output is visible.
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
		// Manual entry point: builds an instance from the command-line arguments and prints the
		// controller table for API version 1.8 to standard output.
		PureStorageBase tc = new PureStorageBase(args);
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
		// First-pass table mapping an array name to the ten raw field strings of that array.
		Hashtable arrays = new Hashtable();
		// Result table; it gets its 'measures' and 'ddMeasures' keys only after the second pass
		// finishes, so an early parsing failure leaves it empty.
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
			// A missing or blank version stops the method before any network call and returns
			// null, unlike a later parsing failure, which returns the empty Org1.
			if (apiVersion == null || apiVersion.trim().length() == 0) {
				logMessage = methodName + API_VERSION_NOT_FOUND_INFO_MESSAGE + COULD_NOT_PROCEED_FURTHER_INFO_MESSAGE;
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}

			// The session ID is the cookie value taken from the Set-Cookie header of the auth
			// call, not from the reply body; every later GET sends it back as the session cookie.
			sessionId = startSession(apiToken, apiVersion);

			if (sessionId == null || sessionId.trim().length() == 0) {
				logMessage = methodName + SESSION_ID_ERROR_MESSAGE;
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}

			arrayUri = PURE_STORAGE_ARRAY_CAPACITY_URI;

			// getURLDetails returns the body even for a non-200 status, read from the error
			// stream, and null on a timeout or a missing session, so only a null or blank reply
			// stops the method here.
			responseString = getURLDetails(apiVersion, sessionId, arrayUri);
			
			if (responseString == null || responseString.trim().length() == 0) {
				logMessage = methodName + RESPONSE_ERROR_MESSAGE;
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}

			// If parsing fails, jsonArrays stays null, the next statement that uses it throws, and
			// control passes to the outer catch, so the method still closes the session and
			// returns the empty Org1.
			try {
				jsonArrays = new JSONArray(responseString);
			} catch (JSONException jse) {
				logMessage = methodName + JSON_EXCEPTION_MESSAGE;
				printOutStackTrace(logMessage, jse);
				logMessage = "";
				jse.printStackTrace();
			}

			String arrayNameArray[] = null;
			// Prints the element count unconditionally, since the one-argument printOut always
			// writes.
			printOut(methodName + " jsonArrays.length() :" + jsonArrays.length());

			

			// Only element 0 of the reply is read; any further elements in the array are not
			// looked at.
			int index = 0;

			try {
				jsonObject = jsonArrays.getJSONObject(index);
				printOut(methodName + " API Result for individual from array : " + jsonObject, debug);

				// getValueFromJSONObject returns '-' for a missing, empty, null or none field, so
				// every value here is a non-null string and the hostname key can be '-' but never
				// null.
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

				// The raw strings are stored at positions 0 to 9 in this order; the second pass
				// reads them back by the same indexes, so the two places must change together.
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

			// The field variables are cleared because the second pass reuses them for each stored
			// array.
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

			// Org1 gets its two keys only when the first pass stored an array; otherwise the empty
			// Hashtable is returned.
			if (arrays != null && !arrays.isEmpty() && arrays.size() > 0) {

				Hashtable array_measures = new Hashtable();
				Hashtable array_ddMeasures = new Hashtable();
				double intCapacity = 0.0;
				double intVolumes = 0.0;
				double intSnapshots = 0.0;
				double intShareSpace = 0.0;
				double intSystem = 0.0;
				double intTotal = 0.0;

				// Each stored name becomes two lists: 'measures' holds doubles in MB and percent,
				// 'ddMeasures' holds the parity text and three rounded ratios.
				for (Enumeration enu = arrays.keys(); enu != null && (enu.hasMoreElements());) {
					arrayName = (String) enu.nextElement();

					if (arrayName != null && arrayName.trim().length() != 0) {
						List arrayData = (List) arrays.get(arrayName);

						// Fields are read back by the fixed positions set in the first pass: 0
						// capacity through 9 parity.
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

						// convertBytesToMB divides by 1048576 and gives 0 for '-' or any text that
						// does not parse, so a missing field becomes 0 MB rather than an error.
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

						// Measure order: capacity, volumes, snapshots, shared space, system and
						// total, all in MB, followed by free MB, used percent and free percent
						// appended below.
						List arraya_measures = new ArrayList();

						arraya_measures.add(new Double(capacity_inMB));

						arraya_measures.add(new Double(volume_inMB));
						arraya_measures.add(new Double(snapshot_inMB));
						arraya_measures.add(new Double(shared_inMB));
						arraya_measures.add(new Double(sys_inMB));
						arraya_measures.add(new Double(total_inMB));

						// Free space is capacity minus total used. Example: capacity 10737418240
						// bytes is 10240 MB and total 2684354560 bytes is 2560 MB, giving 7680 MB
						// free, 25.0 percent used and 75.0 percent free.
						freeCapacity = capacity_inMB - total_inMB;

						UsedCapacity_percentage = 0.0;
						freeCapacity_percentage = 0.0;
						// The guard avoids dividing by zero: with capacity 0 or below both
						// percentages stay 0 and the free figure is kept unrounded, so a capacity
						// of 0 with 2560 MB used reports -2560 free.
						if (capacity_inMB > 0) {
							freeCapacity = roundDouble(freeCapacity, 2);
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

						// ddMeasures row: parity as text first, then thin provisioning, data
						// reduction and total reduction as doubles rounded to two places.
						List arrayb_measures = new ArrayList();

						double parity_roundOff = 0.0;
						double thinProvisioning_roundOff = 0.0;
						double dataReduction_roundOff = 0.0;
						double totalReduction_roundOff = 0.0;
						String parity_strg = "";

						// Parity is the one ddMeasure kept as text: a number is rounded to two
						// places and turned back into a string, while blank, '-', none or null
						// text becomes '-'.
						if (parity != null && parity.trim().length() > 0 && !parity.equalsIgnoreCase(HYPHEN)
								&& !parity.equalsIgnoreCase("none") && !parity.equalsIgnoreCase("null")) {
							parity_roundOff = 0.0;
							parity_roundOff = roundDouble(convertToDouble(parity), 2);
							parity_strg = "" + parity_roundOff;
						} else {
							parity_strg = HYPHEN;
						}

						// convertToDouble gives 0 for text that does not parse, so a ratio
						// reported as '-' comes out as 0.0.
						thinProvisioning_roundOff = roundDouble(convertToDouble(thinProvisioning), 2);
						dataReduction_roundOff = roundDouble(convertToDouble(dataReduction), 2);
						totalReduction_roundOff = roundDouble(convertToDouble(totalReduction), 2);
						arrayb_measures.add(parity_strg);
						arrayb_measures.add(new Double(thinProvisioning_roundOff));
						arrayb_measures.add(new Double(dataReduction_roundOff));
						arrayb_measures.add(new Double(totalReduction_roundOff));
						// The name is trimmed before being used as a key, so names that differ
						// only in outer spaces share one entry and the later one wins.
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
						return null;
					}
				}// End of for

				// Callers find the two tables under the fixed keys 'measures' and 'ddMeasures'.
				Org1.put("measures", array_measures);
				Org1.put("ddMeasures", array_ddMeasures);
			}
		}catch(Exception e){
			// Any runtime failure in parsing or conversion lands here, after which the method
			// still reaches deleteSession and returns whatever Org1 holds, possibly empty.
			logMessage = methodName + OUTPUT_PARSING_EXCEPTION_MESSAGE;
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}
		printOut(methodName + "  Output Hashtable :" + Org1);
		
		printOut(methodName + SESSION_INVALIDATE_INFO_MESSAGE);
		// The session is closed after the try, so both the normal path and any caught exception
		// release it.
		deleteSession(sessionId, apiVersion);

		return Org1;
	}
	
	
	/**
	 * 
	 * This method collects the status of the array controllers.
	 * Use "array?controllers=true" URL to get the details of array controllers.
	 * 
	 * @return A hashtable holding the controller status values under "measures",
	 *         or null if no API version, session or response could be obtained.
	 *
	 */
	protected Hashtable getPureArrayControllers(String apiVersion, boolean isAllInteger)
		{
		Hashtable outPut = new Hashtable();
		Double controllerStatus = null;
		ArrayList controllerStatusArray = null;// controller status as Double
		ArrayList controllerArray = null;// controller mode and status strings
		// First-pass table mapping a controller name to its [mode, status] strings.
		Hashtable mapForControllerHealthStatus = new Hashtable();
		String logPrefix = "[getPureArrayControllers] :";
		String responseString = null;
		String uri = "array?controllers=true";
		String controllerName = "";
		String mode = "";
		String status = "";
		String sessionCookie = null;

		try
		{
			// A blank version, no session ID or an empty reply each return null, while a parsing
			// failure later still returns outPut.
			if(apiVersion == null || apiVersion.trim().length() == 0)
			{
				logMessage = logPrefix+"Could not get the API Version"+",Could not proceed further "+",So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			
		
			sessionCookie = startSession(apiToken,apiVersion);
			if (sessionCookie == null || sessionCookie.trim().length()==0)
			{
				logMessage = logPrefix+"Could not get session ID "+",Could not proceed further "+",So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
		
			responseString = getURLDetails(apiVersion, sessionCookie, uri);
			if (responseString == null|| responseString.trim().length()==0) 
			{
					logMessage = logPrefix+"Response for method is null or empty "+",Could not proceed further "+",So test returning";
					printOut(logMessage, debug);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return null;
			}
			JSONArray jsonArrays = null;
		
			// A parse failure leaves jsonArrays null, so the length call below throws and the
			// outer catch takes over, still closing the session.
			try 
			{
			//parse the responseString in JSONArray
			jsonArrays = new JSONArray(responseString);
			} 
			catch (JSONException e1) 
			{
				logMessage = logPrefix+" JSONException while parsing responseString :";
				printOutStackTrace(logMessage, e1);
				logMessage = "";
				e1.printStackTrace();
			}
		
			JSONObject jsonObjectForIndividual = null;
		
			// Prints the number of controller records regardless of the debug flag.
			printOut(logPrefix+" jsonArrays.length() :"+jsonArrays.length());
		
			/**
			 * 
			 * This loop is used to run the for the number of output returned by API.
			 */
			for (int j = 0; j < jsonArrays.length(); j++) 
			{
				try
				{
					// Each element describes one controller; name, mode and status come back as
					// '-' when absent from the JSON.
					jsonObjectForIndividual = jsonArrays.getJSONObject(j);
					printOut(logPrefix+" API Result for individual from array controller: "+jsonObjectForIndividual,debug);
					
					controllerName =  getValueFromJSONObject( jsonObjectForIndividual,  "name"); 
					
					mode =  getValueFromJSONObject( jsonObjectForIndividual,  "mode");
					
					status =  getValueFromJSONObject( jsonObjectForIndividual,  "status");
				
					// controllers without a known mode or status are skipped
					if(  mode == null || mode.equalsIgnoreCase("-") ||  status == null || status.equalsIgnoreCase("-")	)
						continue;
					// The list order is fixed: index 0 mode, index 1 status, as read back in the
					// second pass.
					ArrayList arrayList = new ArrayList();
					arrayList.add(mode);
					arrayList.add(status);
					// Keyed by controller name, so a repeated name keeps only the last
					// controller's mode and status.
					mapForControllerHealthStatus.put(controllerName,arrayList);									
				}
				catch (JSONException jason) 
				{
					logMessage = logPrefix+"JSONException while parsing JSONObjects :";
					printOutStackTrace(logMessage , jason);
					logMessage = "";
					jason.printStackTrace();
				}
			
				
			}
			// Cleared so that the second pass starts from empty values for each controller.
			mode = "";
			status = "";
			controllerName = "";
			/**
			 * 
			 * Loop to convert the collected controller status values.
			 */
			if(mapForControllerHealthStatus != null && !mapForControllerHealthStatus.isEmpty() && mapForControllerHealthStatus.size()>0  )
			{
				// Second-pass table keyed by mode/name, holding one status code per controller.
				Hashtable tempoutput = new Hashtable();
				Enumeration keys = mapForControllerHealthStatus.keys();
				while(keys != null && keys.hasMoreElements())
				{
					controllerName = (String)keys.nextElement(); 
					if(controllerName == null || controllerName.trim().length()==0)
					{
						logMessage = logPrefix+" Controller name null or empty ,"+",Could not proceed further "+",So test returning";
						printOut(logMessage, debug);
						putErrorMessageToLogfile(logMessage);
						logMessage = "";
						continue;
					
					} 
					
					controllerArray = (ArrayList)mapForControllerHealthStatus.get(controllerName);
					
					if(controllerArray != null && controllerArray.size()>0)
					{
						printOut(logPrefix+" Controller name "+controllerName);
						
						// Index 0 is the mode and index 1 the status, matching the order stored in
						// the first pass.
						mode = ""+controllerArray.get(0);//key's 0-th index value
						status = ""+controllerArray.get(1);//key's 1st index value
						/**
						 * 
						 * Change the String datas to Double
						 */
						
						controllerStatus = -1d;
						printOut(logPrefix+" Staus   :"+status);
						// Status codes, compared without case after trimming: ready 2, not ready
						// 1, updating 0; unknown, any other text and blank all give -1.
						if(status != null && status.trim().length()>0 )
						{
							status = status.trim();
							if(status.equalsIgnoreCase("ready"))
							{
								controllerStatus = 2d;
							}
							else if(status.equalsIgnoreCase("not ready"))
							{
								controllerStatus = 1d;
							}
							else if(status.equalsIgnoreCase("updating"))
							{
								controllerStatus = 0d;
							}
							else if(status.equalsIgnoreCase("unknown"))
							{
								controllerStatus = -1d;
							}
							else
							{
								controllerStatus = -1d;
							}
							
						}
						
						controllerStatusArray = new ArrayList();// array to create java.lang.double object to output 
						
						// Each controller gets a one-element list with its status code as a
						// Double.
						controllerStatusArray.add(new Double(controllerStatus));
					
						if(mode != null && mode.trim().length()>0 )
						{
							mode = mode.trim();
						}
						
						/**
						 * 
						 * Put the data to Hashtable with mode/controller name (Key) and its value (value) 
						 * 
						 */
						if(controllerName != null && controllerName.trim().length()>0 )
						{
							controllerName = controllerName.trim();
							// The key joins mode and name with a slash, so mode 'primary' and name
							// 'CT0' give 'primary/CT0'.
							tempoutput.put(mode+"/"+controllerName,controllerStatusArray);
						}
					}
					/**
					 * 
					 * Update the hashtable with the controller status values under "measures".
					 */
					outPut.put("measures",tempoutput);
				}
			}
			
		} 
		catch (Exception e) 
		{
			logMessage = logPrefix+"Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage , e);
			
			logMessage = "";
			e.printStackTrace();
		
		}
				
		printOut(logPrefix+"  Output Hashtable :"+outPut);
		printOut(logPrefix+"Calling session invalidate process after collecting informations");
		deleteSession(sessionCookie,apiVersion);
		
		return outPut;
	}

	
	/**
	 * 
	 * This method collects information about the connected (replicated) arrays.
	 * Use "array/connection" URL to get the details of the array connections.
	 * 
	 * @return A hashtable holding the connection status under "measures" and the other
	 *         connection details under "ddMeasures", or null if no API version, session
	 *         or response could be obtained or an array name is null or empty.
	 *
	 */
	public Hashtable getPureReplicatedArrays(String apiVersion, boolean isAllInteger)
	{
		Hashtable outPut = null;
		
		ArrayList driveArray = null;// connection details of one array
		outPut = new Hashtable();
		// First-pass table mapping a connected array's name to its seven raw fields.
		Hashtable mapForDRIVElevel = new Hashtable();
		String logPrefix = "[getPureReplicatedArrays] :";
		String uri = "array/connection";
		String arrayName ="";
	
		String essionCookie = null;
		
		try
		{
			String throttled = "";
			String id = "";
			String version = "";
			String connected = "";
			String managementAddress = "";
			String replicationAddress = "";
			String type = "";
			
			// A blank version, no session ID or an empty reply return null before any parsing; a
			// blank name in the second pass also returns null.
			if(apiVersion == null || apiVersion.trim().length() == 0)
			{
				logMessage = logPrefix+"Could not get the API Version"+",Could not proceed further "+",So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			
			/**
			 * Creating session
			 */
			essionCookie = startSession(apiToken,apiVersion);
			if (essionCookie == null || essionCookie.trim().length()==0)
			{
				logMessage = logPrefix+"Could not get session ID "+",Could not proceed further "+",So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			// Fetches the connection list with the session cookie; a body is returned even for
			// error statuses, so only null or blank is treated as no data.
			String responseString = getURLDetails(apiVersion, essionCookie, uri);
			if (responseString == null|| responseString.trim().length()==0) 
			{
					logMessage = logPrefix+"Response for method is null or empty "+",Could not proceed further "+",So test returning";
					printOut(logMessage, debug);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return null;
			}
			JSONArray jsonArrays = null;
		
			try 
			{
			//parse the responseString in JSONArray
			jsonArrays = new JSONArray(responseString);
			} 
			catch (JSONException e1) 
			{
				logMessage = logPrefix+" JSONException while parsing responseString :";
				printOutStackTrace(logMessage, e1);
				logMessage = "";
				e1.printStackTrace();
			}
		
			JSONObject jsonObjectForIndividual = null;
		
			printOut(logPrefix+" jsonArrays.length() :"+jsonArrays.length());
		
			for (int j = 0; j < jsonArrays.length(); j++) 
			{
			try
				{
				jsonObjectForIndividual = jsonArrays.getJSONObject(j);
				printOut(logPrefix+" API Result for individual from array : "+jsonObjectForIndividual,debug);
				// The connected array's name is taken from array_name and becomes the table key.
				arrayName =  getValueFromJSONObject( jsonObjectForIndividual,  "array_name");
				
				throttled =  getValueFromJSONObject( jsonObjectForIndividual,  "throttled");
				
				id =  getValueFromJSONObject( jsonObjectForIndividual,  "id");
				
				version =  getValueFromJSONObject( jsonObjectForIndividual,  "version");
				
				// the connection state comes as "connected" or, failing that, as "status"
				if(jsonObjectForIndividual.has("connected"))
				{
					connected =  getValueFromJSONObject( jsonObjectForIndividual,  "connected");
				}
				else if(jsonObjectForIndividual.has("status"))
				{
					connected =  getValueFromJSONObject( jsonObjectForIndividual,  "status");
				}
				else{connected = "-";}
				
				managementAddress =  getValueFromJSONObject( jsonObjectForIndividual,  "management_address");
				
				replicationAddress =  getValueFromJSONObject( jsonObjectForIndividual,  "replication_address");
				
				// type may be a JSON array; getValueFromJSONArrayAsString joins its items with
				// commas, so ["a","b"] becomes 'a,b', while a plain value is used as it is.
				type =  getValueFromJSONArrayAsString( jsonObjectForIndividual,  "type");
				
				// Position order is throttled, id, version, connected, management address,
				// replication address, type; the second pass reads indexes 0 to 6 in that same
				// order.
				driveArray = new ArrayList();
				
				driveArray.add(throttled);
				driveArray.add(id);
				driveArray.add(version);
				driveArray.add(connected);
				driveArray.add(managementAddress);
				driveArray.add(replicationAddress);				
				driveArray.add(type);
				// Keyed by array_name, so a repeated name replaces the earlier connection's
				// fields.
				mapForDRIVElevel.put(arrayName,driveArray);
				
				printOut(logPrefix+"  ArrayName  \t\t:"+arrayName);
				printOut(logPrefix+"  Throttled\t\t:"+throttled);
				printOut(logPrefix+"  ID\t\t\t\t:"+id);
				printOut(logPrefix+"  Version\t\t \t:"+version);
				printOut(logPrefix+"  Connected \t \t:"+connected);
				printOut(logPrefix+"  ManagementAddress :"+managementAddress);			
				printOut(logPrefix+"  ReplicationAddress :"+replicationAddress);
				printOut(logPrefix+"  Type\t\t \t\t:"+type);
				
				}
			catch (JSONException jason) 
				{
				logMessage = logPrefix+"JSONException while parsing JSONObjects :";
				printOutStackTrace(logMessage , jason);
				logMessage = "";
				jason.printStackTrace();
				}
			
				
			}
			
			// Cleared so that the second pass reads each connection into empty variables.
			arrayName = "";
			throttled = "";
			id = "";
			version = "";
			connected = "";
			managementAddress = "";			
			replicationAddress = "";
			type = "";
			
			
			if(mapForDRIVElevel != null && !mapForDRIVElevel.isEmpty() && mapForDRIVElevel.size()>0  )
			{
				// outPut is replaced by a fresh per-array table, and after the loop it is wrapped
				// with ddOutPut under 'measures' and 'ddMeasures'; with no connections the empty
				// table created at the top is returned.
				outPut = new Hashtable();
				Hashtable ddOutPut = new Hashtable();
				Enumeration keys = mapForDRIVElevel.keys();
				while(keys != null && keys.hasMoreElements())
				{
					arrayName = (String)keys.nextElement(); 
					if(arrayName == null || arrayName.trim().length()==0)
					{
						logMessage = logPrefix+" Array name null or empty ,"+",Could not proceed further "+",So test returning";
						printOut(logMessage, debug);
						putErrorMessageToLogfile(logMessage);
						logMessage = "";
						return null;
						
					} 
					
					driveArray = (ArrayList)mapForDRIVElevel.get(arrayName);
					
					if(driveArray != null && driveArray.size()>0)
					{
						
						
						// Fields are read back from the indexes set in the first pass; connected
						// sits at index 3.
						throttled = ""+driveArray.get(0);
						
						id = ""+driveArray.get(1);
						
						version = ""+driveArray.get(2);
						
						connected = ""+driveArray.get(3);
						
						managementAddress = ""+driveArray.get(4);
						replicationAddress = ""+driveArray.get(5);
						type = ""+driveArray.get(6);
						
						
						// Connection codes, compared without case after trimming: true, yes or
						// connected give 100, false or no give 0, and any other or blank text
						// gives -1.
						double Connected = -1d;
						printOut(logPrefix+" Connected   :"+connected);
						if(connected != null && connected.trim().length()>0 )
						{
							connected = connected.trim();
							if(connected.equalsIgnoreCase("true") || connected.equalsIgnoreCase("yes") || connected.equalsIgnoreCase("connected"))
							{
								Connected = 100d;
							}
							else if(connected.equalsIgnoreCase("false") || connected.equalsIgnoreCase("no") )
							{
								Connected = 0d;
							}
							else
							{
								Connected = -1d;
							}
						}
						
						
						ArrayList arr = new ArrayList();
						
						
						arr.add(new Double(Connected));

						
						// ddMeasures leave out the connection state, which lives only in measures:
						// throttled, id, version, management address, replication address, type.
						ArrayList arr1 = new ArrayList();
						
						arr1.add(throttled);
						arr1.add(id);
						arr1.add(version);
						arr1.add(managementAddress);			
						arr1.add(replicationAddress);
						arr1.add(type);
						/**
						 * Put the data to Hashtable with array name (Key) and its value (value) 
						 */
						if(arrayName != null && arrayName.trim().length()>0 )
						{
							arrayName = arrayName.trim();
							outPut.put(arrayName,arr);
							ddOutPut.put(arrayName,arr1);
							
						}
					}
				}
				/**
				 * Group the connection status under "measures" and the other details under "ddMeasures".
				 */
				Hashtable subtable = new Hashtable();
				
				// outPut now names the per-array measures table; it is put under 'measures' here
				// and then outPut is pointed at the wrapping subtable.
				subtable.put("measures",outPut);

				subtable.put("ddMeasures",ddOutPut);
				outPut = subtable;
				
			}
		} 
		catch (Exception e) 
		{
			logMessage = logPrefix+"Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage , e);
			logMessage = "";
			e.printStackTrace();
	    }
	
			printOut(logPrefix+"  Output Hashtable :"+outPut);
			printOut(logPrefix+"Calling session invalidate process after collecting informations");
			// The session is closed after the try, so both normal return and caught exceptions
			// release it.
			deleteSession(essionCookie,apiVersion);
		return outPut;
	}
	
	
	/**
	 * 
	 * This method collects the performance values of the array.
	 * Use "array?space=true" URL to get the array host name and
	 * "array?action=monitor" URL to get the performance values.
	 * 
	 * @return A hashtable holding the performance values under "measures",
	 *         or null if no API version, session or response could be obtained.
	 *
	 */
	protected Hashtable getArrayPerformance(String apiVersion, boolean isAllInteger)
	{
		String logPrefix = "[getArrayPerformance] :";
		String responseString = null;
		String sessionCookie = null;
		String hostname = null;
		
		String readBytes_per_milSec = "";
		String writeBytes_per_milSec = "";
		String read_ops_per_milSec = "";
		String write_ops_per_milSec = "";
		String readLatency_per_milSec = "";
		String writeLatency_per_milSec = "";
		String queueDepth_per_milSec = "";
		
		
		// outPut gets one key, 'measures', mapping the array hostname to its seven performance
		// values.
		Hashtable outPut = new Hashtable();
		Hashtable hmOutPut = new Hashtable();//Array performance output
		ArrayList outArray = null ;
		

		try
		{
			if(apiVersion == null || apiVersion.trim().length() == 0)
			{
				logMessage = logPrefix+"Could not get the API Version"+",Could not proceed further "+",So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			
			/**
			 * Creating session
			 */
			sessionCookie = startSession(apiToken,apiVersion);
			if (sessionCookie == null || sessionCookie.trim().length()==0)
			{
				logMessage = logPrefix+"Could not get session ID "+",Could not proceed further "+",So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
	
			
			/**
			 * To collect the hostname 
			 */
			String	uri = "array?space=true";
			
			// Two requests share one session: array?space=true supplies the hostname used as the
			// output key, then array?action=monitor supplies the figures.
			responseString = getURLDetails(apiVersion, sessionCookie, uri);
			JSONObject jsonObjectForIndividual = null;
			
			if (responseString == null|| responseString.trim().length()==0) 
			{
					logMessage = logPrefix+"To collect "+"array name,"+"Response for method is null or empty "+",Could not proceed further "+",So test returning";
					printOut(logMessage, debug);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return null;
			}
			JSONArray jsonArrays = null;
			
			// Unlike the second parse below, a failure here returns null at once.
			try 
			{
				//parse the responseString in JSONArray
				jsonArrays = new JSONArray(responseString);
			} 
			catch (JSONException e1) 
			{
				logMessage = logPrefix+" To collect "+"array name,"+"Response for method is null or empty "+",Could not proceed further "+",So test returning";
				printOutStackTrace(logMessage, e1);
				logMessage = "";
				e1.printStackTrace();
				return null;
			}
			
			printOut(logPrefix+" To collect "+"array name,  jsonArrays.length() :"+jsonArrays.length());
			
			// Only element 0 of each reply is read, so the result always has at most one row.
			int _idx = 0;
			try
			{
				jsonObjectForIndividual = jsonArrays.getJSONObject(_idx);
				printOut(logPrefix+" To collect "+"array name,API Result for individual from array  : "+jsonObjectForIndividual,debug);
				
				/**
				 * To collect the hostname 
				 */
				hostname = getValueFromJSONObject(jsonObjectForIndividual,  "hostname");
				
			}
			catch (Exception jason) 
			{
				logMessage = logPrefix+"To collect "+"array name,"+"JSONException while parsing JSONObjects :";
				printOutStackTrace(logMessage , jason);
				logMessage = "";
				jason.printStackTrace();
			}
			
			printOut(logPrefix+" output :"+outArray,debug);
			
			jsonObjectForIndividual = null;
			
			// Second request in the same session, for the performance figures.
			uri = "array?action=monitor";
			
			responseString = getURLDetails(apiVersion, sessionCookie, uri);
			
			if (responseString == null|| responseString.trim().length()==0) 
			{
					logMessage = logPrefix+"Response for method is null or empty "+",Could not proceed further "+",So test returning";
					printOut(logMessage, debug);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return null;
			}
				jsonArrays = null;
			
			// A parse failure here is only logged; jsonArrays stays null and the length call below
			// throws into the outer catch.
			try 
			{
				//parse the responseString in JSONArray
				jsonArrays = new JSONArray(responseString);
			} 
			catch (JSONException e1) 
			{
				logMessage = logPrefix+" JSONException while parsing responseString :";
				printOutStackTrace(logMessage, e1);
				logMessage = "";
				e1.printStackTrace();
			}
			
			printOut(logPrefix+" jsonArrays.length() :"+jsonArrays.length(),debug);
			
			
			 _idx = 0;
			try
			{
				jsonObjectForIndividual = jsonArrays.getJSONObject(_idx);
				printOut(logPrefix+" API Result for individual from array performance: "+jsonObjectForIndividual,debug);
				// Values are kept in the units the array sends; convertToDouble below only parses
				// them, and '-' or unparsable text becomes 0.
				readBytes_per_milSec = getValueFromJSONObject( jsonObjectForIndividual,  "output_per_sec");
				
				writeBytes_per_milSec = getValueFromJSONObject( jsonObjectForIndividual,  "input_per_sec");
				
				read_ops_per_milSec = getValueFromJSONObject( jsonObjectForIndividual,  "reads_per_sec");
				
				write_ops_per_milSec = getValueFromJSONObject( jsonObjectForIndividual,  "writes_per_sec");
				
				readLatency_per_milSec = getValueFromJSONObject( jsonObjectForIndividual,  "usec_per_read_op");
				
				writeLatency_per_milSec = getValueFromJSONObject( jsonObjectForIndividual,  "usec_per_write_op");
				
				queueDepth_per_milSec = getValueFromJSONObject( jsonObjectForIndividual,  "queue_depth");
				
				
			}
			catch (JSONException jason) 
			{
				logMessage = logPrefix+"JSONException while parsing JSONObjects :";
				printOutStackTrace(logMessage , jason);
				logMessage = "";
				jason.printStackTrace();
			}
			
			/**
			*Converting the String values to Double values
			*/
		double readBytes_per_second = 0d;
	    
		// Each figure is parsed and printed twice, once as text and once as a number, so the raw
		// value can be compared with what is stored.
		readBytes_per_second = convertToDouble(readBytes_per_milSec);
		printOut(logPrefix+" Read bytes in String :"+readBytes_per_milSec);
		printOut(logPrefix+" Read bytes     :"+readBytes_per_second);
		
	    double writeBytes_per_second = 0d;
	    
	    writeBytes_per_second = convertToDouble(writeBytes_per_milSec);
	    printOut(logPrefix+" Write bytes in String :"+writeBytes_per_milSec);
	    printOut(logPrefix+" Write bytes "+writeBytes_per_second);
    double read_ops_per_second = 0d;
    
    read_ops_per_second = convertToDouble(read_ops_per_milSec);
    printOut(logPrefix+" Read operations in String :"+read_ops_per_milSec);
    printOut(logPrefix+" Read operations :"+read_ops_per_second);
	double write_ops_per_second = 0d;
	write_ops_per_second = convertToDouble(write_ops_per_milSec);
	printOut(logPrefix+"  Write operations in String :"+write_ops_per_milSec);
	printOut(logPrefix+"  Write operations :"+write_ops_per_second);

    double readLatency_per_second = 0d;
    
    readLatency_per_second = convertToDouble(readLatency_per_milSec);
    printOut(logPrefix+"  Read latency in String :"+readLatency_per_milSec);
    	printOut(logPrefix+"  Read latency :"+readLatency_per_second);
	double writeLatency_per_second = 0d;
	
	writeLatency_per_second = convertToDouble(writeLatency_per_milSec);
	printOut(logPrefix+" Write latency in String :"+writeLatency_per_milSec);
	printOut(logPrefix+" Write latency  :"+writeLatency_per_second);
	double queueDepth_per_second = 0d;
	queueDepth_per_second = convertToDouble(queueDepth_per_milSec);
	printOut(logPrefix+" Depth in String :"+queueDepth_per_milSec);
	printOut(logPrefix+" Depth  :"+queueDepth_per_second);
	
    // The seven measures follow the trailing comments: output, input, reads, writes, read latency,
    // write latency, queue depth.
    ArrayList readWriteBytesArray = new ArrayList();
    
    readWriteBytesArray.add(new Double(readBytes_per_second));//output_per_sec
    readWriteBytesArray.add(new Double(writeBytes_per_second));//input_per_sec
    readWriteBytesArray.add(new Double(read_ops_per_second));//reads_per_sec
    readWriteBytesArray.add(new Double(write_ops_per_second));//writes_per_sec
    readWriteBytesArray.add(new Double(readLatency_per_second));//usec_per_read_op
    readWriteBytesArray.add(new Double(writeLatency_per_second));//usec_per_write_op
    readWriteBytesArray.add(new Double(queueDepth_per_second));//queue_depth
    
    // The result holds one row keyed by the hostname from the first request.
    hmOutPut.put(hostname,readWriteBytesArray);
    outPut.put("measures",hmOutPut);
           
           
          } 
          catch (Exception e) 
          {
            logMessage = logPrefix+"Exception happened while  parsing the outputs :";
            printOutStackTrace(logMessage , e);
            logMessage = "";
            e.printStackTrace();
           }
		
          printOut(logPrefix+"  Output Hashtable :"+outPut);
          printOut(logPrefix+"Calling session invalidate process after collecting informations");
          deleteSession(sessionCookie,apiVersion);
		
		return outPut;
		
		
	}

	/**
	 * Reads every drive from the drive endpoint and returns 'measures' with a status code per
	 * drive and 'ddMeasures' with capacity in MB, last failure, last evacuation and details; it
	 * returns null when no version, session or reply is available.
	 */
	public Hashtable getPureDriveStatusAndCapacity(String pureAPIVersion,
			boolean debugMode) {
		String sessionName = "[getPureDriveStatusAndCapacity] :";

		// First-pass table mapping a drive name to its six raw field strings.
		Hashtable<String, ArrayList<String>> htDriveList = new Hashtable<String, ArrayList<String>>();
		String methodName = "drive";

		String type = "";
		String status = "";
		String capacity = "";
		String lastFailure = "";
		String lastEvacCompleted = "";
		String details = "";

		String responseString = null;
		JSONArray jsonArrays = null;
		Hashtable measuresTable = null;
		Hashtable dataDrainTable = null;

		String sessionCookie = null;

		// Result table returned to the caller; it stays empty when no drive was stored or parsing
		// failed early.
		Hashtable<String, Hashtable> htValueList = new Hashtable<String, Hashtable>();

		try {
			// Error handling
			if (pureAPIVersion == null || pureAPIVersion.trim().length() == 0) {

				logMessage = sessionName
						+ "Could not get the API Version,"
						+ "Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			// Open a session with the API token
			sessionCookie = this.startSession(this.apiToken, pureAPIVersion);

			if (sessionCookie == null || sessionCookie.trim().length() == 0) {

				logMessage = sessionName
						+ "Could not get session ID ,"
						+ "Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}

			// The drive endpoint needs no query string; getURLDetails adds the version prefix and
			// the session cookie.
			responseString = this.getURLDetails(pureAPIVersion, sessionCookie,
					methodName);

			if (responseString == null || responseString.trim().length() == 0) {

				logMessage = sessionName
						+ "Response for method is null or empty ,"
						+ "Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}

			JSONObject jsonObject = null;

			try {
				jsonArrays = new JSONArray(responseString);
			} catch (JSONException jsonException) {

				logMessage = sessionName + " JSONException while parsing "
						+ "responseString :";
				printOutStackTrace(logMessage, jsonException);
				logMessage = "";

				jsonException.printStackTrace();
			}

			jsonObject = null;
			printOut(sessionName + " jsonArrays.length() :"
					+ jsonArrays.length());
			// Each element is handled in its own try, so one bad record is logged and skipped
			// while the rest are kept.
			for (int i = 0; i < jsonArrays.length(); i++) {
				try {
					jsonObject = jsonArrays.getJSONObject(i);

					printOut(sessionName + " API Result for individual"
							+ " from Drive : " + jsonObject, debug);

					String name = getValueFromJSONObject(jsonObject, "name");

					type = getValueFromJSONObject(jsonObject, "type");

					status = getValueFromJSONObject(jsonObject, "status");

					capacity = getValueFromJSONObject(jsonObject, "capacity");

					lastFailure = getValueFromJSONObject(jsonObject,
							"last_failure");

					lastEvacCompleted = getValueFromJSONObject(jsonObject,
							"last_evac_completed");

					details = getValueFromJSONObject(jsonObject, "details");

					// Stored order: type, status, capacity, last failure, last evacuation,
					// details; the second pass reads them back by these indexes.
					ArrayList<String> arrayList = new ArrayList<String>();

					arrayList.add(type);
					arrayList.add(status);
					arrayList.add(capacity);
					arrayList.add(lastFailure);
					arrayList.add(lastEvacCompleted);
					arrayList.add(details);

					// Keyed by drive name, so a repeated name keeps only the last drive.
					htDriveList.put(name, arrayList);

					printOut(sessionName + "  Drive Name  \t\t:" + name);
					printOut(sessionName + "  Type \t\t\t:" + type);
					printOut(sessionName + "  Status \t\t\t:" + status);
					printOut(sessionName + "  Capacity\t\t\t:" + capacity);
					printOut(sessionName + "  LastFailure \t\t:"
							+ lastFailure);
					printOut(sessionName + "  LastEvacCompleted \t:"
							+ lastEvacCompleted);
					printOut(sessionName + "  Details \t\t\t:" + details);

				} catch (JSONException jsonException) {
					logMessage = sessionName + "JSONException while parsing "
							+ "JSONObjects :";
					printOutStackTrace(logMessage, jsonException);
					logMessage = "";

					jsonException.printStackTrace();
				}
			}// end of for loop

			type = "";
			status = "";
			capacity = "";
			lastFailure = "";
			lastEvacCompleted = "";
			details = "";

			if (htDriveList != null && !htDriveList.isEmpty()
					&& htDriveList.size() > 0) {

				// measuresTable holds one status code per drive; dataDrainTable holds capacity in
				// MB plus three text fields.
				measuresTable = new Hashtable<String, ArrayList<Double>>();
				dataDrainTable = new Hashtable<String, ArrayList<Object>>();

				Enumeration htDriveListKey = htDriveList.keys();
				ArrayList<String> arrayList = null;

				while (htDriveListKey != null
						&& htDriveListKey.hasMoreElements()) {

					String driveName = (String) htDriveListKey.nextElement();

					// A blank drive name is logged and skipped while the other drives are still
					// processed.
					if (driveName == null || driveName.trim().length() == 0) {
						logMessage = sessionName + " Drive name null or empty ,"
								+ ",Could not proceed further ,"
								+ "So test returning";
						printOut(logMessage, debug);
						putErrorMessageToLogfile(logMessage);
						logMessage = "";
						continue;
					}

					arrayList = htDriveList.get(driveName);

					if (arrayList != null && arrayList.size() > 0) {

						printOut("Drive name " + driveName);

						// Starts at -1, which stays for any status not listed below.
						double staus = -1;
						type = arrayList.get(0) + "";
						status = arrayList.get(1) + "";
						capacity = arrayList.get(2) + "";
						// Indexes 0 to 3 hold type, status, capacity and last failure, as stored
						// in the first pass.
						lastFailure = arrayList.get(3) + "";
						// An epoch timestamp means no such event happened
						if (lastFailure
								.equalsIgnoreCase("1970-01-01T00:00:00Z")) {
							lastFailure = "-";
						}
						lastEvacCompleted = arrayList.get(4) + "";

						if (lastEvacCompleted
								.equalsIgnoreCase("1970-01-01T00:00:00Z")) {
							lastEvacCompleted = "-";
						}

						// Details at index 5 are normalized so that blank, null or none text all
						// read as '-'.
						details = arrayList.get(5) + "";

						if (details == null || details.trim().length() == 0
								|| details.equalsIgnoreCase("null")
								|| details.equalsIgnoreCase("none")) {
							details = "-";
						}

						printOut("Staus   :" + status);

						// Map the drive status to a numeric code
						if (status != null && status.trim().length() > 0) {
							status = status.trim();
							// Status codes, compared without case: unused 5, empty 4, healthy 3,
							// identifying 2, unrecognized 1, failed 0.
							if (status.equalsIgnoreCase("unused")) {
								staus = 5;
							} else if (status
									.equalsIgnoreCase("empty")) {
								staus = 4;
							} else if (status
									.equalsIgnoreCase("healthy")) {
								staus = 3;
							} else if (status
									.equalsIgnoreCase("identifying")) {
								staus = 2;
							} else if (status
									.equalsIgnoreCase("unrecognized")) {
								staus = 1;
							} else if (status
									.equalsIgnoreCase("failed")) {
								staus = 0;
							}
						}

						double capacityInMB = 0;

						// Capacity in bytes becomes MB, so 1073741824 bytes gives 1024.0, and '-'
						// gives 0.
						capacityInMB = convertBytesToMB(capacity);

						ArrayList<Double> a = new ArrayList<Double>();
						a.add(new Double(staus));
						ArrayList<Object> dataDrain = new ArrayList<Object>();
						dataDrain.add(new Double(capacityInMB));
						dataDrain.add(lastFailure);
						dataDrain.add(lastEvacCompleted);
						dataDrain.add(details);

						if (type != null && type.trim().length() > 0) {
							type = type.trim();
						}

						// A drive with no type and status unused is listed only in measures as
						// 'Unused/<name>', with no ddMeasures row; every other drive uses
						// '<type>/<name>' in both tables, so a missing type yields '-/<name>'.
						if (type.equalsIgnoreCase("-")
								&& status.equalsIgnoreCase("unused")) {

							if (driveName != null
									&& driveName.trim().length() > 0) {
								driveName = driveName.trim();
								measuresTable.put("Unused" + "/" + driveName, a);
							}
						} else {
							if (driveName != null
									&& driveName.trim().length() > 0) {
								driveName = driveName.trim();
								measuresTable.put(type + "/" + driveName, a);
								dataDrainTable.put(type + "/" + driveName,
										dataDrain);
							}
						}

					}

					// Both keys are put on each pass with the same tables; if no drive was stored,
					// htValueList is returned without them.
					htValueList.put("measures", measuresTable);
					htValueList.put("ddMeasures", dataDrainTable);

				}// end of while loop
			}// end of if

		} // end of parsing block
		catch (Exception jsonException) {
			logMessage = sessionName + "Exception happened while "
					+ " parsing the outputs :";
			printOutStackTrace(logMessage, jsonException);
			logMessage = "";

			jsonException.printStackTrace();

		}
		printOut(sessionName + "  Output Hashtable :"
				+ htValueList.toString());
		printOut(sessionName
				+ "Calling session invalidate process after collecting "
				+ "informations");
		// Runs after the try, so the session is closed on the normal path and after a caught
		// exception.
		this.deleteSession(sessionCookie, pureAPIVersion);

		return htValueList;
	}
	/**
	 * Reads hgroup?space=true and returns per host group 'measures' (size, volumes, snapshots and
	 * total in MB, free MB, used and free percent) and 'ddMeasures' (thin provisioning, data
	 * reduction and total reduction rounded to two places).
	 */
	public Hashtable getPureHostGroupCapacity(String pureAPIVersion,
			boolean debugMode) {
		String sessionName = "[getPureHostGroupCapacity] :";

		Hashtable<String, ArrayList<String>> htHostGroupList = null;

		String methodName = "hgroup?space=true";

		String hostGrpName = "";
		String capacity = "";
		String thinProvisioning = "";
		String dataReductionString = "";
		String totalReductionString = "";
		String volumes = "";
		String totalSnapShot = "";
		String total = "";

		String responseString = null;
		JSONArray jsonArrays = null;
		Hashtable measuresTable = null;
		Hashtable dataDrainTable = null;

		String sessionCookie = null;

		Hashtable<String, Hashtable> htValueList = new Hashtable<String, Hashtable>();

		try {

			// Created inside the try, before the version check, so every later use finds it set.
			htHostGroupList = new Hashtable<String, ArrayList<String>>();
			// Error handling
			if (pureAPIVersion == null || pureAPIVersion.trim().length() == 0) {

				logMessage = sessionName
						+ "Could not get the API Version,"
						+ "Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			// Open a session with the API token

			sessionCookie = this.startSession(this.apiToken, pureAPIVersion);

			if (sessionCookie == null || sessionCookie.trim().length() == 0) {

				logMessage = sessionName
						+ "Could not get session ID ,"
						+ "Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}

			responseString = this.getURLDetails(pureAPIVersion, sessionCookie,
					methodName);

			if (responseString == null || responseString.trim().length() == 0) {

				logMessage = sessionName
						+ "Response for method is null or empty ,"
						+ "Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}

			JSONObject jsonObject = null;

			try {
				jsonArrays = new JSONArray(responseString);
			} catch (JSONException jsonException) {

				logMessage = sessionName + " JSONException while parsing "
						+ "responseString :";
				printOutStackTrace(logMessage, jsonException);
				logMessage = "";

				jsonException.printStackTrace();
			}

			jsonObject = null;
			printOut(sessionName + " jsonArrays.length() :"
					+ jsonArrays.length());
			for (int i = 0; i < jsonArrays.length(); i++) {
				try {
					jsonObject = jsonArrays.getJSONObject(i);

					printOut(sessionName + " API Result for individual from "
							+ "Host group : " + jsonObject, debug);

					hostGrpName = getValueFromJSONObject(jsonObject, "name");

					// A host group's capacity comes from its size field.
					capacity = getValueFromJSONObject(jsonObject, "size");

					thinProvisioning = getValueFromJSONObject(jsonObject,
							"thin_provisioning");

					dataReductionString = getValueFromJSONObject(jsonObject,
							"data_reduction");

					totalReductionString = getValueFromJSONObject(jsonObject,
							"total_reduction");

					volumes = getValueFromJSONObject(jsonObject, "volumes");
					totalSnapShot = getValueFromJSONObject(jsonObject,
							"snapshots");
					total = getValueFromJSONObject(jsonObject, "total");

					// Stored order: size, thin provisioning, data reduction, total reduction,
					// volumes, snapshots, total.
					ArrayList<String> arrayList = new ArrayList<String>();

					arrayList.add(capacity);
					arrayList.add(thinProvisioning);
					arrayList.add(dataReductionString);
					arrayList.add(totalReductionString);
					arrayList.add(volumes);
					arrayList.add(totalSnapShot);
					arrayList.add(total);

					htHostGroupList.put(hostGrpName, arrayList);

					printOut(sessionName + "  Host Group Name  :" + hostGrpName);
					printOut(sessionName + "  Capacity\t\t\t:" + capacity);
					printOut(sessionName + "  ThinProvisioning :"
							+ thinProvisioning);
					printOut(sessionName + "  DataReduction \t:"
							+ dataReductionString);
					printOut(sessionName + "  TotalReduction \t:"
							+ totalReductionString);

					printOut(sessionName + "  Volumes \t\t\t:" + volumes);
					printOut(sessionName + "  Snapshots \t\t:"
							+ totalSnapShot);
					printOut(sessionName + "  Total \t\t\t:" + total);

				} catch (JSONException jsonException) {
					logMessage = sessionName + "JSONException while parsing "
							+ "JSONObjects :";
					printOutStackTrace(logMessage, jsonException);
					logMessage = "";

					jsonException.printStackTrace();
				}
			}// end of for loop

			hostGrpName = "";
			capacity = "";
			thinProvisioning = "";
			dataReductionString = "";
			totalReductionString = "";
			volumes = "";
			totalSnapShot = "";
			total = "";

			// When the first pass stored nothing, the else branch below still returns both keys
			// with empty tables.
			if (htHostGroupList != null && !htHostGroupList.isEmpty()
					&& htHostGroupList.size() > 0) {

				measuresTable = new Hashtable<String, ArrayList<Double>>();
				dataDrainTable = new Hashtable<String, ArrayList<Double>>();
				Enumeration htHostGroupNameSet = htHostGroupList.keys();
				ArrayList<String> arrayList = null;

				while (htHostGroupNameSet != null
						&& htHostGroupNameSet.hasMoreElements()) {

					String hostGroupName = (String) htHostGroupNameSet
							.nextElement();

					if (hostGroupName == null
							|| hostGroupName.trim().length() == 0) {
						logMessage = sessionName + " Host group name null or"
								+ " empty ," + ",Could not proceed further ,"
								+ "So test returning";
						printOut(logMessage, debug);
						putErrorMessageToLogfile(logMessage);
						logMessage = "";
						continue;
					}

					arrayList = htHostGroupList.get(hostGroupName);
					// Indexes 0 to 6 match the first-pass order; all seven are read before any
					// conversion.
					capacity = arrayList.get(0) + "";
					thinProvisioning = arrayList.get(1) + "";
					dataReductionString = arrayList.get(2) + "";
					totalReductionString = arrayList.get(3) + "";
					volumes = arrayList.get(4) + "";
					totalSnapShot = arrayList.get(5) + "";
					total = arrayList.get(6) + "";

					printOut("Host group name " + hostGroupName);
					double capacityInMB = 0;
					double volumeCapacity;
					double snapshotCapacity;
					double totalValue;
					// Byte counts become MB by dividing by 1048576; '-' and unparsable text give
					// 0.
					capacityInMB = convertBytesToMB(capacity);
					printOut(sessionName + "  Capacity in MB :" + capacityInMB);

					volumeCapacity = convertBytesToMB(volumes);
					printOut(sessionName + "  Volume Capacity in MB :"
							+ volumeCapacity);

					snapshotCapacity = convertBytesToMB(totalSnapShot);
					printOut(sessionName + "  SnapShot Capacity in MB :"
							+ snapshotCapacity);
					printOut(sessionName + "  Total   :" + total);
					totalValue = convertBytesToMB(total);

					ArrayList<Double> a = new ArrayList<Double>();
					a.add(new Double(capacityInMB));
					a.add(new Double(volumeCapacity));
					a.add(new Double(snapshotCapacity));
					a.add(new Double(totalValue));

					// Example: size 2147483648 bytes is 2048 MB, and a total of 536870912 bytes is
					// 512 MB, leaving 1536 MB free, 25.0 percent used and 75.0 percent free.
					double freeCapacity = capacityInMB - totalValue;
					double usedPercentage = 0;
					double freePercentage = 0;
					if (capacityInMB > 0) {
						freeCapacity = roundDouble(freeCapacity, 2);
						usedPercentage = roundDouble( ((totalValue / capacityInMB) * 100) ,2);
						freePercentage = roundDouble( (( freeCapacity/capacityInMB) * 100) ,2);
					}
					printOut(sessionName + "  Free Capacity       :"
							+ freeCapacity);
					printOut(sessionName + "  Used Capacity in %  :"
							+ usedPercentage);
					printOut(sessionName + "  Free Capacity in %  :"
							+ freePercentage);
					a.add(new Double(freeCapacity));
					a.add(new Double(usedPercentage));
					a.add(new Double(freePercentage));

					printOut(sessionName + "  Thin Provisioning  :"
							+ thinProvisioning);
					printOut(sessionName + "  Data Reduction     :"
							+ dataReductionString);
					printOut(sessionName + "  Total Reduction    :"
							+ totalReductionString);

					// ddMeasures carry three ratios rounded to two places, so 3.14159 is stored as
					// 3.14.
					ArrayList<Double> dataValue1 = new ArrayList<Double>();
					double tinProvisin = 0;
					tinProvisin = roundDouble(convertToDouble(thinProvisioning),
							2);
					double dataReduction = 0;
					dataReduction = roundDouble(
							convertToDouble(dataReductionString), 2);
					double totalReduction = 0;
					totalReduction = roundDouble(
							convertToDouble(totalReductionString), 2);
					dataValue1.add(new Double(tinProvisin));
					dataValue1.add(new Double(dataReduction));
					dataValue1.add(new Double(totalReduction));
					if (hostGroupName != null
							&& hostGroupName.trim().length() > 0) {
						hostGroupName = hostGroupName.trim();
						measuresTable.put(hostGroupName, a);

						dataDrainTable.put(hostGroupName, dataValue1);
					}

				}// end of host group name set while loop

				htValueList.put("measures", measuresTable);
				htValueList.put("ddMeasures", dataDrainTable);

			}// end of if

			else {
				// With no host groups, empty 'measures' and 'ddMeasures' tables are still
				// returned, so callers find both keys.
				measuresTable = new Hashtable<String, ArrayList<Double>>();
				dataDrainTable = new Hashtable<String, ArrayList<Double>>();

				htValueList.put("measures", measuresTable);
				htValueList.put("ddMeasures", dataDrainTable);
			}

		} // end of parsing block
		catch (Exception jsonException) {
			logMessage = sessionName + "Exception happened while "
					+ " parsing the outputs :";
			printOutStackTrace(logMessage, jsonException);
			logMessage = "";

			jsonException.printStackTrace();

		}
		printOut(sessionName + "  Output Hashtable :"
				+ htValueList.toString());
		printOut(sessionName
				+ "Calling session invalidate process after collecting "
				+ "informations");
		this.deleteSession(sessionCookie, pureAPIVersion);

		return htValueList;
	}

	 /**
	  * Reads hgroup?action=monitor and returns under 'measures' six numbers per host group, in the
	  * order output_per_sec, input_per_sec, reads_per_sec, writes_per_sec, usec_per_read_op,
	  * usec_per_write_op, each parsed as sent.
	  */
	 protected Hashtable<String , Object> getHostGroupPerformance(String versionURL, boolean debugEnabled)
	 {
		 String methodName ="[getHostGroupPerformance] :";
		 String responseString = null;
		 JSONArray jsonArrays =null;
		 JSONObject jsonObject = null;

		 String dateString = "";
		 String greateWidth = "";
		 String leastWidth = "";
		 String averageWidth = "";
		 String quorumsDetails="";
		 String modelString ="";
		 
		 String sessionID = null;
	       

		 // First-pass table mapping a host group name to its six raw figure strings.
		 Hashtable<String, ArrayList<String> > finalResult = new Hashtable<String, ArrayList<String>>();
		 Hashtable<String, Object> outputHashtable=new Hashtable<String, Object>();
		 Hashtable<String, ArrayList<Double>> outputData  =  new Hashtable<String, ArrayList<Double>>();
		 
		 try
		 {
		  if(versionURL==null||versionURL.trim().length()==0)
          {
			 logMessage= methodName+"Could not get the API Version,Could not proceed further ,So test returning";
			 printOut(logMessage,debug);
			 putWarningMessageToLogfile(logMessage);
			 return null;
          }
		 /********************Get session ID**********************/
           
		  sessionID =startSession( apiToken,versionURL);
		  if(sessionID ==null ||sessionID.trim().length()==0)
		  {
			 logMessage= methodName+"Could not get session ID ,Could not proceed further ,So test returning";
			 printOut(logMessage,debug);
			 putWarningMessageToLogfile(logMessage);
			 return null;
		  }

	      // The monitor action returns the current performance figures for each host group.
	      String actionDetails ="hgroup?action=monitor";
	  
          responseString= getURLDetails(versionURL,sessionID,actionDetails);
      
          if(responseString==null || responseString.trim().length()==0)
          {
				 logMessage= methodName+"Response for method is null or empty ,Could not proceed further ,So test returning";
				 printOut(logMessage,debug);
				 putWarningMessageToLogfile(logMessage);
				 logMessage="";
				 return null;
          }
  		
          /********************Parsing Outputs**********************/
    		try
			{
				jsonArrays =new JSONArray(responseString);
				
			}
		  catch(JSONException je)
			{
			 logMessage =methodName+" JSONException while parsing responseString :";
			 printOutStackTrace(logMessage,je);
			 logMessage="";
			 je.printStackTrace();

			}
			
		  	jsonObject=null;

			
			printOut(methodName+" jsonArrays.length() :"+jsonArrays.length(),debug);
			
			for(int i=0;i < jsonArrays.length();i++)
			{
				try
				{
           
				 jsonObject =jsonArrays.getJSONObject(i);
				 printOut(methodName+" API Result for individual from Host group performance: "+jsonObject,debug);
				 
				  // Each figure is read by its JSON key; missing ones become '-' and later parse
				  // to 0.
				  String hostGroupName =  getValueFromJSONObject(jsonObject,"name");
				  String writeBytes = getValueFromJSONObject(jsonObject,"output_per_sec");
				  String readBytes = getValueFromJSONObject(jsonObject,"input_per_sec");
				  String readOperations = getValueFromJSONObject(jsonObject,"reads_per_sec");
				  String writeOperations = getValueFromJSONObject(jsonObject,"writes_per_sec");
				  String readLatency = getValueFromJSONObject(jsonObject,"usec_per_read_op");
				  String writeLatency = getValueFromJSONObject(jsonObject,"usec_per_write_op");
				 
				  ArrayList<String> al = new ArrayList<String>();
				  
				  // output_per_sec is stored first and input_per_sec second; the second pass keeps
				  // those positions.
				  al.add(writeBytes);
				  al.add(readBytes);
				  al.add(readOperations);
				  al.add(writeOperations);
				  al.add(readLatency);
				  al.add(writeLatency);
				  
				  // Keyed by host group name, so a repeated name keeps the last entry.
				  finalResult.put(hostGroupName, al);
				  
				 
				}
				catch(JSONException je)
				{
				 logMessage =methodName+"JSONException while parsing JSONObjects :";
				 printOutStackTrace(logMessage,je);
				 logMessage="";
				 je.printStackTrace();

				}
			}
	  
			 
			
			 String hostGroupName ="";
			 String writeBytesString = ""; double writeBytesLongValue =0.0;
			 String readByteString = "";     double readByteLongValue =0.0;
			 String readOperationString = "";     double readOperationLongValue =0.0;
			 String writeOperationString = "";     double writeOperationLongValue =0.0;
			 String readLatencyString = "";     double readLatencyLongValue =0.0;
			 String writeLatencyString = "";     double writeLatencyLongValue =0.0;

			 Enumeration<String> en=null;
			// outputData is rebuilt only when the first pass found host groups; otherwise the
			// empty table from its declaration is returned under 'measures'.
			if(finalResult !=null && !finalResult.isEmpty() && finalResult.size() > 0)
			{
				outputData = new Hashtable<String, ArrayList<Double>>();
				en =finalResult.keys();
				 while(en!=null && en.hasMoreElements())
				 {
					 writeBytesString ="";
					 readByteString ="";
					 readOperationString ="";
					 writeOperationString ="";
					 readLatencyString ="";
					 writeLatencyString ="";
					 
					 hostGroupName =en.nextElement();
					 if(hostGroupName ==null ||hostGroupName.trim().length()==0)
					 {
						 logMessage =methodName+" Host group name  null or empty ,"+",Could not proceed further ,So test returning";
						 printOut(logMessage,debug);
						 putErrorMessageToLogfile(logMessage);
						 logMessage="";
						 continue;
					}
					  
					 
					 // The stored list is checked before use so a name without values still gets a
					 // row.
					 ArrayList<String> arl =finalResult.get(hostGroupName);
					 ArrayList<Double> finalValues = new ArrayList<Double>();
					 // No values for this host group: store placeholder values
					 if(arl ==null || arl.size()<=0)
					 {
						 for(int i=0;i<6;i++)
						 {
							 finalValues.add(new Double(-5.0));
						 }
						 outputData.put(hostGroupName,finalValues);
						 continue;
					}
					
					  writeBytesString =arl.get(0);
					
					  // Each figure is parsed with convertToDouble, so '-' and unparsable text
					  // become 0.0 rather than stopping the loop.
					  writeBytesLongValue =convertToDouble(writeBytesString);
					  
					  
					  printOut(methodName+" Read bytes in String :"+writeBytesString);
					  printOut(methodName+" Read bytes     :"+writeBytesLongValue);
					  

					  readByteString =arl.get(1);
					  readByteLongValue=convertToDouble(readByteString);
					  printOut(methodName+" Write bytes in String :"+readByteString);
					  printOut(methodName+" Write bytes "+readByteLongValue);
					  

					  readOperationString =arl.get(2);
					  readOperationLongValue=convertToDouble(readOperationString);
					  printOut(methodName+" Read operations in String :"+readOperationString);
					  printOut(methodName+" Read operations :"+readOperationLongValue);
					 

					  writeOperationString =arl.get(3);
					  writeOperationLongValue=convertToDouble(writeOperationString);
					  printOut(methodName+"  Write operations in String :"+writeOperationString);
					  printOut(methodName+"  Write operations :"+writeOperationLongValue);
					 
						
					readLatencyString =arl.get(4);
					readLatencyLongValue=convertToDouble(readLatencyString);
					printOut(methodName+"  Read latency in String :"+readLatencyString);
					printOut(methodName+"  Read latency :"+readLatencyLongValue);

					writeLatencyString =arl.get(5);
					writeLatencyLongValue=convertToDouble(writeLatencyString);
					printOut(methodName+" Write latency in String :"+writeLatencyString);
					printOut(methodName+" Write latency  :"+writeLatencyLongValue);
					  
					
					  finalValues = new ArrayList<Double>();
					
					  finalValues.add(new Double(writeBytesLongValue));
					  finalValues.add(new Double(readByteLongValue));
					  finalValues.add(new Double(readOperationLongValue));
					  finalValues.add(new Double(writeOperationLongValue));
					  finalValues.add(new Double(readLatencyLongValue));
					  finalValues.add(new Double(writeLatencyLongValue));
					  
					  outputData.put(hostGroupName, finalValues);
	
				 }
			}

			// 'measures' is set even when no host group was read, holding an empty table.
			outputHashtable.put("measures", outputData);
		}
		catch(Exception e)
		{
			logMessage =methodName+"Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage,e);
			logMessage="";
			e.printStackTrace();
		}

		
		printOut(methodName+"  Output Hashtable :"+outputHashtable);
		printOut(methodName+"Calling session invalidate process after collecting informations");
		
		// Runs after the try, so the session is released on both the normal and the
		// caught-exception paths.
		deleteSession(sessionID,versionURL);
		
		return outputHashtable;
	   }
	   
	   /**
	    * Reads host?space=true and returns per host 'measures' (size, volumes, snapshots and total
	    * in MB, free MB, used and free percent) and 'ddMeasures' (three reduction ratios rounded
	    * to two places); returns null when no version, session or reply is available.
	    */
	   public Hashtable<String, Object> getPureHostCapacity(String versionURL, boolean debugEnabled)
	   {
		   String methodName ="[getPureHostCapacity] :";
			 String responseString = null;
			 JSONArray jsonArrays =null;
			 JSONObject jsonObject = null;

			 String dateString = "";
			 String greateWidth = "";
			 String leastWidth = "";
			 String averageWidth = "";
			 String quorumsDetails="";
			 String modelString ="";
			 
			 String sessionID = null;
		       

			 Hashtable<String, Object> outputHashtable=new Hashtable<String, Object>();
			 
			 String capacityString ="";
			   String thinProvisioningString ="";
			   String dataReductionString ="";
			   String totalReductionString ="";
			   String volumesString ="";
			   String snapShotsString ="";
			   String totalString ="";
			 
		    // First-pass table mapping a host name to its seven raw field strings.
		    Hashtable<String, ArrayList<String> > finalResult = new Hashtable<String, ArrayList<String>>();
			 Hashtable<String, ArrayList<Double>> outputData  =  new Hashtable<String, ArrayList<Double>>();
			 Hashtable<String, ArrayList<Double>> ddOutputData  =  new Hashtable<String, ArrayList<Double>>();
			 
			 
			 try
			 {
			  if(versionURL==null||versionURL.trim().length()==0)
	          {
				 logMessage= methodName+"Could not get the API Version,Could not proceed further ,So test returning";
				 printOut(logMessage,debug);
				 putWarningMessageToLogfile(logMessage);
				 return null;
	          }
			 /********************Get session ID**********************/
	           
			  sessionID =startSession( apiToken,versionURL);
			  if(sessionID ==null ||sessionID.trim().length()==0)
			  {
				 logMessage= methodName+"Could not get session ID ,Could not proceed further ,So test returning";
				 printOut(logMessage,debug);
				 putWarningMessageToLogfile(logMessage);
				 return null;
			  }
	  
		      String actionDetails ="host?space=true";
		  
	          responseString= getURLDetails(versionURL,sessionID,actionDetails);
	      
	          if(responseString==null || responseString.trim().length()==0)
	          {
					 logMessage= methodName+"Response for method is null or empty ,Could not proceed further ,So test returning";
					 printOut(logMessage,debug);
					 putWarningMessageToLogfile(logMessage);
					 logMessage="";
					 return null;
	          }
	  
	          /********************Parsing Outputs**********************/
		  		try
				{
					jsonArrays =new JSONArray(responseString);
				}
			  catch(JSONException je)
				{
				 logMessage =methodName+" JSONException while parsing responseString :";
				 printOutStackTrace(logMessage,je);
				 logMessage="";
				 je.printStackTrace();
				}
				
			  	jsonObject=null;
				printOut(methodName+" jsonArrays.length() :"+jsonArrays.length());
				
				for(int i=0;i < jsonArrays.length();i++)
				{
					try
					{
	           
					 jsonObject =jsonArrays.getJSONObject(i);
					 printOut(methodName+" API Result for individual from Host  : "+jsonObject,debug);
					 
					  String hostName =  getValueFromJSONObject(jsonObject,"name");
					  // A host's capacity is read from its size field.
					  String capacitys = getValueFromJSONObject(jsonObject,"size");
					  String thinProvisionings = getValueFromJSONObject(jsonObject,"thin_provisioning");
					  String dataReductions = getValueFromJSONObject(jsonObject,"data_reduction");
					  String totalReductions = getValueFromJSONObject(jsonObject,"total_reduction");
					  String volumeCapacity = getValueFromJSONObject(jsonObject,"volumes");
					  String snapshotCapacity = getValueFromJSONObject(jsonObject,"snapshots");
					  String totalCapacity = getValueFromJSONObject(jsonObject,"total");
					  
						  ArrayList<String> al = new ArrayList<String>();
						  
						  al.add(capacitys);
						  al.add(thinProvisionings);
						  al.add(dataReductions);
						  al.add(totalReductions);
						  al.add(volumeCapacity);
						  al.add(snapshotCapacity);
						  al.add(totalCapacity);
						  // Keyed by host name, so a repeated name replaces the earlier host.
						  finalResult.put(hostName, al);
						  
					  printOut(methodName+"  Host  Name  \t\t:"+hostName);
						 printOut(methodName+"  Capacity\t\t\t:"+capacitys);
						 printOut(methodName+"  ThinProvisioning :"+thinProvisionings);
						 printOut(methodName+"  DataReduction \t:"+dataReductions);
						 printOut(methodName+"  TotalReduction \t:"+totalReductions);
						 printOut(methodName+"  Volumes \t\t\t:"+volumeCapacity);
						 printOut(methodName+"  Snapshots \t\t:"+snapshotCapacity);
						 printOut(methodName+"  Total \t\t\t:"+totalCapacity);
					  
					}
					catch(JSONException je)
					{
					 logMessage =methodName+"JSONException while parsing JSONObjects :";
					 printOutStackTrace(logMessage,je);
					 logMessage="";
					 je.printStackTrace();
	
					}
				}
				
				String hostName = "";
				ArrayList<String> arl = null;
				
				
				capacityString ="";
				double capacityLongValue=0.0;
				double volumeLongValue=0.0;
				double snapShotsLongValue=0.0;
				
				double totalLongValue=0.0;
				totalString="";
				ArrayList<Double> arld = new ArrayList<Double>();
				
				
				// The loop runs over whatever the first pass stored; an empty table just yields
				// empty 'measures' and 'ddMeasures'.
				Enumeration<String> en = finalResult.keys();
				while(en!=null && en.hasMoreElements())
				{
				    hostName = en.nextElement();
				    if(hostName ==null ||hostName.trim().length()==0)
				    {
				    	logMessage =methodName+" Host  name null or empty ,"+",Could not proceed further ,So test returning";
				    	printOut(logMessage,debug);
				    	putErrorMessageToLogfile(logMessage);
				    	logMessage="";
				    	continue;
				    }
				    arl = finalResult.get(hostName);
				    
				    // Fields are read back by their first-pass positions, 0 size through 6 total.
				    capacityString =""+arl.get(0);
				    thinProvisioningString =""+arl.get(1);
				    dataReductionString =""+arl.get(2);
				    totalReductionString =""+arl.get(3);
				    volumesString =""+arl.get(4);
				    snapShotsString =""+arl.get(5);
				    totalString =""+arl.get(6);
				    
				    printOut(methodName+" Host  name "+hostName);
				    
				    capacityLongValue=0.0;
				    capacityLongValue=convertBytesToMB(capacityString);
					printOut(methodName+"  Capacity in MB :"+capacityLongValue);
					
					volumeLongValue=0.0;
					volumeLongValue =convertBytesToMB(volumesString);
					printOut(methodName+"  Volume Capacity in MB :"+volumeLongValue);
					
					snapShotsLongValue=0.0;
					snapShotsLongValue =convertBytesToMB(snapShotsString);
					printOut(methodName+"  SnapShot Capacity in MB :"+snapShotsLongValue);
					
					totalLongValue =0.0;
					printOut(methodName+"  Total   :"+totalString);
				    totalLongValue =convertBytesToMB(totalString);
					
					arld = new ArrayList<Double>();
				    
					arld.add(new Double(capacityLongValue));
					arld.add(new Double(volumeLongValue));
					arld.add(new Double(snapShotsLongValue));
					arld.add(new Double(totalLongValue));
					
					// With size '-' the capacity is 0 MB, so free capacity is 0 minus the total,
					// left unrounded, and both percentages stay 0.
					double finFreeCapacity= capacityLongValue- totalLongValue;
					double usedCapacity=0;
					double freeCapacity=0;
					if(capacityLongValue > 0)
					{
						finFreeCapacity= roundDouble(finFreeCapacity,2);
					 usedCapacity=  roundDouble((totalLongValue/capacityLongValue) * 100,2);
					  freeCapacity=  roundDouble((finFreeCapacity/capacityLongValue) * 100,2);
					}
					printOut(methodName+"  Free Capacity       :"+finFreeCapacity);
					printOut(methodName+"  Used Capacity in %  :"+usedCapacity);
					printOut(methodName+"  Free Capacity in %  :"+freeCapacity);
					
					arld.add(new Double(finFreeCapacity));
					arld.add(new Double(usedCapacity));
					arld.add(new Double(freeCapacity));
					
					printOut(methodName+"  Thin Provisioning  :"+thinProvisioningString);
					printOut(methodName+"  Data Reduction     :"+dataReductionString);
					printOut(methodName+"  Total Reduction    :"+totalReductionString);
					
					// ddMeasures row for this host: thin provisioning, data reduction and total
					// reduction.
					ArrayList<Double> darld = new ArrayList<Double>();
					double freeCapacityValue=0.0;
					double thinProvisioningValue=0.0;
					double dataReductionValue=0.0;
					double totalReductionValue=0.0;
					
					thinProvisioningValue=convertToDouble(thinProvisioningString);
					dataReductionValue=convertToDouble(dataReductionString);
					totalReductionValue=convertToDouble(totalReductionString);
					
					// Each ratio is rounded to two places, so 3.14159 becomes 3.14.
					thinProvisioningValue = roundDouble(thinProvisioningValue,2);
					dataReductionValue = roundDouble(dataReductionValue,2);
					totalReductionValue = roundDouble(totalReductionValue,2);
						
					darld.add(new Double(thinProvisioningValue));
					darld.add(new Double(dataReductionValue));
					darld.add(new Double(totalReductionValue));
					
					if(hostName !=null &&hostName.trim().length() >0)
					{
						hostName =hostName.trim();
						// Both tables share the trimmed host name as key.
						outputData.put(hostName,arld);
						ddOutputData.put(hostName,darld);
					}
				}
			
					// Both keys are always set when the loop finishes without an exception.
					outputHashtable.put("measures", outputData);
				
					outputHashtable.put("ddMeasures", ddOutputData);
				
			}
			catch(Exception e)
			{
				logMessage =methodName+"Exception happened while  parsing the outputs :";
				printOutStackTrace(logMessage,e);
				logMessage="";
				e.printStackTrace();
			}

			
			printOut(methodName+"  Output Hashtable :"+outputHashtable);
			printOut(methodName+"Calling session invalidate process after collecting informations");
			
			deleteSession(sessionID,versionURL);
			
			return outputHashtable;
		   
		
				}


	/**
	 * Retrieve Host performance
	 * 
	 * @param apiVersionInput - api version to use in rest API
	 * @param debugI Boolean - for debugging
	 * @return Hashtable - holds under "measures" a table of host name to its list of values
	 */
	protected Hashtable getHostPerformance(String apiVersionInput, boolean debugI)
	{
		String apiVersion 	= apiVersionInput; 
		String sessionID = null; 
		String urlToCheck =null;
		String responseString =null;
		String name="";
		String logPrefix = "[getHostPerformance] :"; 
		String readBytes = "";
		String writeBytes = "";
		String readOperations = "";
		String writeOperations = "";
		String readLatency = "";
		String writeLatency = "";
		JSONArray jsonArrays = null; 
		JSONObject jsonObject = null; 
		// resultHashTable holds raw strings per host; filterHashTable holds the parsed values and
		// goes under 'measures' in valueHashTable.
		Hashtable resultHashTable =new Hashtable();
		Hashtable valueHashTable =new Hashtable();
		Hashtable filterHashTable =new Hashtable();
		try 
		{	
			if (apiVersion == null || apiVersion.trim().length()==0)
			{   
				logMessage = logPrefix + "Could not get the API Version"+ ",Could not proceed further ,So test returning" ;
				printOut(logMessage, debug); 
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			//Create a session and get the session id used for the REST API call
			sessionID = startSession(apiToken, apiVersion);
			if(sessionID == null || sessionID.trim().length()== 0  	 )
			{
				logMessage = logPrefix + "Could not get session ID " + ",Could not proceed further ,So test returning" ;
				printOut(logMessage, debug); 
				putWarningMessageToLogfile(logMessage);
				return null;
				
			}
			// The monitor action gives the current performance figures per host.
			String endpoint = "host?action=monitor";
			responseString = getURLDetails(apiVersion,sessionID,endpoint);
			if(responseString == null || responseString.trim().length() ==0	)
			{
				logMessage = logPrefix + "Response for method is null or empty " + ",Could not proceed further ,So test returning" ;
				printOut(logMessage, debug); 
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}
			try {
				jsonArrays = new JSONArray(responseString);
			} catch (JSONException e) {
				logMessage = logPrefix + " JSONException while parsing responseString :";
				 printOutStackTrace(logMessage, e);
				logMessage="";
				e.printStackTrace();
			} 
			JSONObject individualMessageJSONObject =  null;
			printOut(logPrefix +" jsonArrays.length() :" + jsonArrays.length(),debug);
			for(int i=0;i<jsonArrays.length();i++){
				try {
					jsonObject = jsonArrays.getJSONObject(i);
				
					printOut(logPrefix +" API Result for individual from Host performance: " + jsonObject,debug);
					 name = getValueFromJSONObject(jsonObject, "name");
					 writeBytes = getValueFromJSONObject(jsonObject, "output_per_sec");
					 readBytes = getValueFromJSONObject(jsonObject, "input_per_sec");
					 readOperations = getValueFromJSONObject(jsonObject, "reads_per_sec");
					 writeOperations = getValueFromJSONObject(jsonObject, "writes_per_sec");
					 readLatency = getValueFromJSONObject(jsonObject, "usec_per_read_op");
					 writeLatency = getValueFromJSONObject(jsonObject, "usec_per_write_op");
					// Index 0 holds output_per_sec and index 1 input_per_sec; the second pass
					// reads them back by index into the same positions of the output list.
					ArrayList list=new ArrayList();
					list.add(0,writeBytes);
					list.add(1,readBytes);
					list.add(2,readOperations);
					list.add(3,writeOperations);
					list.add(4,readLatency);
					list.add(5,writeLatency);
					// Keyed by host name, so a repeated name keeps the last host.
					resultHashTable.put(name, list);
				}catch (JSONException e ) {
					logMessage = logPrefix + "JSONException while parsing JSONObjects :";
					printOutStackTrace(logMessage, e);
					logMessage="";
					e.printStackTrace();
				} 
	 		}
			individualMessageJSONObject =  null;
			jsonObject =  null;
			responseString = "";
			writeBytes = "";
			readBytes = "";
			readOperations = "";
			writeOperations = "";
			readLatency = "";
			writeLatency = "";
			// Without stored hosts the second pass is skipped and 'measures' maps to an empty
			// table.
			if (resultHashTable!=null && !resultHashTable.isEmpty() ) {
	
				if(resultHashTable.size()>0){
					filterHashTable =new Hashtable();
					for(Enumeration localEnum=resultHashTable.keys();(localEnum!=null)&& localEnum.hasMoreElements();){
						name = (String)localEnum.nextElement();
						if 	(name!=null && name.trim().length() !=0)
						{
							ArrayList list = (ArrayList)resultHashTable.get(name);
							if(list!=null && list.size()>0 )
							{
								// Each raw figure is cast back to String by index and parsed with
								// convertToDouble, which gives 0 for '-'.
								readBytes 		= (String)list.get(0);
								printOut("Read bytes "+readBytes);
								double readBytesD =0.0;
								readBytesD = convertToDouble(readBytes);
								printOut(logPrefix +" Read bytes in String :" +readBytes);
								printOut(logPrefix +" Read bytes     :" +readBytesD);
								writeBytes 		= (String)list.get(1); 
								double writeBytesD =0.0;
								writeBytesD = convertToDouble(writeBytes);
								printOut(logPrefix +" Write bytes in String :" +writeBytes);
								printOut(logPrefix +" Write bytes " +writeBytesD);
								readOperations  = (String)list.get(2);
								double readOperationsD =0.0;
								readOperationsD = convertToDouble(readOperations);
								printOut(logPrefix +" Read operations in String :" +readOperations);
								printOut(logPrefix +" Read operations :" +readOperationsD);
								writeOperations = (String)list.get(3);
								double writeOperationsD =0.0;
								writeOperationsD = convertToDouble(writeOperations);
								printOut(logPrefix +"  Write operations in String :" +writeOperations);
								printOut(logPrefix +"  Write operations :" +writeOperationsD);
								readLatency = (String)list.get(4);
								double readLatencyD =0.0;
								readLatencyD = convertToDouble(readLatency);
								printOut(logPrefix +"  Read latency in String :" +readLatency);
								printOut(logPrefix +"  Read latency :" +readLatencyD);
								;
								writeLatency = (String)list.get(5); 
								double writeLatencyD =0.0;
								writeLatencyD = convertToDouble(writeLatency);
								printOut(logPrefix +" Write latency in String :" +writeLatency);
								printOut(logPrefix +" Write latency  :" +writeLatencyD);
								// The six parsed values keep the input positions 0 to 5.
								ArrayList listPrint=new ArrayList();
								listPrint.add(0,new Double(readBytesD));
								listPrint.add(1,new Double(writeBytesD));
								listPrint.add(2,new Double(readOperationsD));			
								listPrint.add(3,new Double(writeOperationsD));
								listPrint.add(4,new Double(readLatencyD));
								listPrint.add(5,new Double(writeLatencyD));			
								filterHashTable.put(name, listPrint);
								list = null;
								listPrint = null;
							}
							else
							{
								 
								// A host with no stored values gets six -5 entries so its row
								// still has full length.
								ArrayList listPrint=new ArrayList();
								for(int iT=0;iT<6;iT++)
								{
									listPrint.add(iT,new Double(-5));
								}
								filterHashTable.put(name, listPrint);
								
							} 
						}
						
						else 
						{
							logMessage = logPrefix + " Host name  null or empty "  + "," + ",Could not proceed further ,So test returning" ;
							printOut(logMessage, debug); 
							putErrorMessageToLogfile(logMessage);
							logMessage = ""; 
						}
						name=null;
						readBytes = "";
						writeBytes = "";
						readOperations = "";
						writeOperations = "";
						readLatency = "";
						writeLatency = "";
					}	
				}
			}	
			// 'measures' is set even when no host was read.
			valueHashTable.put("measures", filterHashTable);
		}
		catch(Exception e) 
		{
			logMessage = logPrefix + "Exception happened while  parsing the outputs :";
			 printOutStackTrace(logMessage, e);
			logMessage="";
			e.printStackTrace();
		}
		printOut(logPrefix +"  Output Hashtable :"	+ valueHashTable);
		printOut(logPrefix +"Calling session invalidate process after collecting informations");
		deleteSession(sessionID,apiVersion);
		return valueHashTable;
	}
	
	
	/**
	 * Returns the time 600 seconds before now as text in the array's GMT layout, by delegating to
	 * getPureStorageLastMeasurementMessageTime.
	 */
	protected String getPureStorageMessageTime()
	{
		String logPrefix = "[getPureStorageMessageTime]"; 
		String returnTimeString = null;
		// 600 seconds is ten minutes.
		double messageLagSeconds = 600;
		logMessage = logPrefix + "Very first time calling ,GMT for message test input(10 mins back time ) :" + returnTimeString ;
		logMessage="";
		putWarningMessageToLogfile(logMessage);
		// The returned text has the yyyy-MM-dd'T'HH:mm:ss'Z' form.
		returnTimeString = 	getPureStorageLastMeasurementMessageTime(messageLagSeconds);
		return returnTimeString;
	}
	
	/**
	 * Returns now minus messageLagSeconds as text in the yyyy-MM-dd'T'HH:mm:ss'Z' layout in GMT,
	 * or null for a negative lag.
	 */
	protected String getPureStorageLastMeasurementMessageTime(double messageLagSeconds)
	{
		String logPrefix = "[getPureStorageLastMeasurementMessageTime] :"; 
		String returnTimeString = null;
		String currentTimeString = null; 
		Date currentTimeDateObj = null; 
		double tmpMessageDelaySeconds =0;
		long currentTimeLong =0;
		String newTimeString =null;
		Calendar timenow  = null;
		Date newTimeDateObj =null;
		if(messageLagSeconds < 0)
		{
			return null;
		}	
		//Format the time in zulu format
		SimpleDateFormat formatTime = new SimpleDateFormat(PURE_STORAGE_ISO_8601_TIME_FORMAT,Locale.US);
		// The Z in the layout is a literal, so the GMT zone set here is what makes the text a UTC
		// time.
		formatTime.setTimeZone(TimeZone.getTimeZone("GMT"));
		printOut(logPrefix + " Current time in GMT : " + formatTime.format(new Date()),debug);
		//Changing the time in to string in time format(yyyy-MM-dd'T'HH:mm:ss'Z')
		currentTimeString = formatTime.format(new Date());
		//Parse the string in time format and get the epoch time
		try {
			// Formatting and then parsing back drops the milliseconds, so the result is aligned to
			// whole seconds.
			currentTimeDateObj =  	formatTime.parse(currentTimeString);
		} catch (ParseException e2) 
		{
			logMessage = logPrefix + "  Exception happened while  parsing the time string  " ;
			 printOutStackTrace(logMessage, e2);
			logMessage="";
			e2.printStackTrace();
		}
		currentTimeLong = currentTimeDateObj.getTime();
		timenow = Calendar.getInstance();
		tmpMessageDelaySeconds = messageLagSeconds ;
		// The cast applies to the seconds before the multiply, so a lag of 90.7 subtracts 90000
		// ms; the default 600 subtracts 600000 ms.
		timenow.setTimeInMillis(currentTimeLong-((long)tmpMessageDelaySeconds *1000));
		newTimeString = formatTime.format(timenow.getTime());
		returnTimeString = newTimeString;
		logMessage = logPrefix + "Delayed time in GMT for message test input :" + newTimeString + ", delay seconds :" + tmpMessageDelaySeconds ;
		printOut(logMessage, debug); 
		currentTimeString ="";
		currentTimeDateObj =null;
		currentTimeLong =0;
		newTimeString  =null;
		timenow  = null;
		newTimeDateObj =null;
		logMessage="";
		return returnTimeString;
	}
	
	
	/**
	 * Fetches audit messages opened at or after timeInput and returns them keyed by message id,
	 * each a list of user, opened, component_type, component_name, event and details, with no
	 * 'measures' wrapper.
	 */
	protected Hashtable getPureStorageAuditMessages(String apiVersionInput,String timeInput, boolean debugI)
	{
		String apiVersion 	= apiVersionInput; 
		String encodedTime = timeInput; 
		String urlToCheck =null;
		String responseString =null;
		String user="";
		String timeOpened="";
		String componentType="";
		String componentName="";
		String event="";
		String details="";
		String logPrefix = "[getPureStorageAuditMessages] :"; 
		String sessionID = null; 
		JSONArray jsonArrays = null; 
		JSONObject jsonObject = null; 
		// Returned directly: message id to its six fields; empty when nothing matched or parsing
		// failed.
		Hashtable resultHashTable =new Hashtable();
		try 
		{	
			if (apiVersion == null || apiVersion.trim().length()==0)
			{   
				logMessage = logPrefix + "Could not get the API Version"+ ",Could not proceed further ,So test returning" ;
				printOut(logMessage, debug); 
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			sessionID = startSession(apiToken, apiVersion);
			if(sessionID == null || sessionID.trim().length()== 0  	 )
			{
				logMessage = logPrefix + "Could not get session ID " + ",Could not proceed further ,So test returning" ;
				printOut(logMessage, debug); 
				putWarningMessageToLogfile(logMessage);
				return null;
				
			}
			
			// The time is placed between single quotes exactly as passed in; nothing here encodes
			// it, so any URL encoding must already be present in timeInput.
			String endpoint = "message?audit=true&filter=opened>=\'" + encodedTime + "\'";
			responseString = getURLDetails(apiVersion,sessionID,endpoint);
			if(responseString == null || responseString.trim().length() ==0	)
			{
				logMessage = logPrefix + "Response for method is null or empty " + ",Could not proceed further ,So test returning" ;
				printOut(logMessage, debug); 
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}
			try {
				jsonArrays = new JSONArray(responseString);
			} catch (JSONException e) {
				logMessage = logPrefix + " JSONException while parsing responseString :";
				printOutStackTrace(logMessage, e);
				logMessage="";
				e.printStackTrace();
			} 
			JSONObject individualMessageJSONObject =  null;
			printOut(logPrefix +" jsonArrays.length() :" + jsonArrays.length(),debug);
			for(int i=0;i<jsonArrays.length();i++){
				try {
					jsonObject = jsonArrays.getJSONObject(i);
					printOut(logPrefix +" API Result for individual from Audit messages : " + jsonObject,debug);
					// Any field missing from a message reads as '-'.
					String id = getValueFromJSONObject(jsonObject, "id");
					user = getValueFromJSONObject(jsonObject, "user");
					timeOpened = getValueFromJSONObject(jsonObject, "opened");
					componentType = getValueFromJSONObject(jsonObject, "component_type");
					componentName = getValueFromJSONObject(jsonObject, "component_name");
					event = getValueFromJSONObject(jsonObject, "event");
					details = getValueFromJSONObject(jsonObject, "details");
					// Stored order: user, opened, component_type, component_name, event, details.
					ArrayList list=new ArrayList();
					list.add(0,user);
					list.add(1,timeOpened);
					list.add(2,componentType);
					list.add(3,componentName);
					list.add(4,event);
					list.add(5,details);
					individualMessageJSONObject =  null;
					// Messages are keyed by id; messages without an id share the key '-', and the
					// later one replaces the earlier.
					resultHashTable.put(id, list);
				}catch (JSONException e ) {
					logMessage = logPrefix + "JSONException while parsing JSONObjects :";
					printOutStackTrace(logMessage, e);
					logMessage="";
					e.printStackTrace();
				} 
	 		}
			individualMessageJSONObject =  null;
			jsonObject =  null;
			responseString = "";
			encodedTime = "";
		}
		catch(Exception e) 
		{
			logMessage = logPrefix + "Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage, e);
			logMessage="";
			e.printStackTrace();
		}
		printOut(logPrefix +"  Output Hashtable :"	+ resultHashTable);
		printOut(logPrefix +"Calling session invalidate process after collecting informations");
		deleteSession(sessionID,apiVersion);
		// Runs after the try, so the session is closed on the normal path and after a caught
		// exception.
		return resultHashTable;
	}
	
	
/**
 * Fetches flagged messages opened at or after timeInput and returns them keyed by id, each with
 * ten fields, with no 'measures' wrapper; returns null when no version, session or reply is
 * available.
 */
protected Hashtable getPureStorageFlaggedMessages(String apiVersionInput,String timeInput, boolean debugI)
	{
		String apiVersion 	= apiVersionInput; 
		String sessionID = null; 
		String encodedTime = timeInput; 
		String urlToCheck =null;
		String responseString =null;
		String logPrefix = "[getPureStorageFlaggedMessages] :"; 
		String id="";
		String timeOpened="";
		String categpry="";
		String componentType="";
		String componentName="";
		String event="";
		String currentSeverity="";
		String code="";
		String actual="";
		String expected="";
		String details="";
		JSONArray jsonArrays = null; 
		JSONObject jsonObject = null; 
		Hashtable resultHashTable =new Hashtable();
		try 
		{	
			if (apiVersion == null || apiVersion.trim().length()==0)
			{   
				logMessage = logPrefix + "Could not get the API Version"+ ",Could not proceed further ,So test returning" ;
				printOut(logMessage, debug); 
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			sessionID = startSession(apiToken, apiVersion);
			if(sessionID == null || sessionID.trim().length()== 0  	 )
			{
				logMessage = logPrefix + "Could not get session ID " + ",Could not proceed further ,So test returning" ;
				printOut(logMessage, debug); 
				putWarningMessageToLogfile(logMessage);
				return null;
				
			}
			// Same quoted opened>= filter as the audit collector, here with flagged=true.
			String endpoint = "message?flagged=true&filter=opened>=\'" + encodedTime + "\'";
			responseString = getURLDetails(apiVersion,sessionID,endpoint);
			
			if(responseString == null || responseString.trim().length() ==0	)
			{
				logMessage = logPrefix + "Response for method is null or empty " + ",Could not proceed further ,So test returning" ;
				printOut(logMessage, debug); 
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}
			try {
				jsonArrays = new JSONArray(responseString);
			} catch (JSONException e) {
				logMessage = logPrefix + " JSONException while parsing responseString :";
				printOutStackTrace(logMessage, e);
				logMessage="";
				e.printStackTrace();
			} 
			JSONObject individualMessageJSONObject =  null;
			printOut(logPrefix + "  jsonArrays.length() :" + jsonArrays.length());
			for(int i=0;i<jsonArrays.length();i++){
				try {
					jsonObject = jsonArrays.getJSONObject(i);
					printOut(logPrefix +" API Result for individual from Flagged messages : " + jsonObject,debug);
					id = getValueFromJSONObject(jsonObject, "id");
					timeOpened = getValueFromJSONObject(jsonObject, "opened");
					categpry = getValueFromJSONObject(jsonObject, "category");
					componentType = getValueFromJSONObject(jsonObject, "component_type");
					componentName = getValueFromJSONObject(jsonObject, "component_name");
					event = getValueFromJSONObject(jsonObject, "event");
					currentSeverity = getValueFromJSONObject(jsonObject, "current_severity");
					code = getValueFromJSONObject(jsonObject, "code");
					actual = getValueFromJSONObject(jsonObject, "actual");
					expected = getValueFromJSONObject(jsonObject, "expected");
					details = getValueFromJSONObject(jsonObject, "details");
					// Stored order: opened, category, component_type, component_name, event,
					// current_severity, code, actual, expected, details.
					ArrayList list=new ArrayList();
					list.add(0,timeOpened);
					list.add(1,categpry);
					list.add(2,componentType);
					list.add(3,componentName);
					list.add(4,event);
					list.add(5,currentSeverity);
					list.add(6,code);
					list.add(7,actual);
					list.add(8,expected);
					list.add(9,details);
					// Keyed by message id; missing ids share the key '-'.
					resultHashTable.put(id, list);
					individualMessageJSONObject =  null;
				}catch (Exception e) {
					// This catch takes any exception, so one bad element is logged and skipped
					// while the rest are kept.
					logMessage = logPrefix + "JSONException while parsing JSONObjects :";
					printOutStackTrace(logMessage, e);
					logMessage="";
					e.printStackTrace();
				} 
	 		}
			individualMessageJSONObject =  null;
			jsonObject =  null;
			responseString = "";
			encodedTime = "";
		}
		catch(Exception e) 
		{
			logMessage = logPrefix + "Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage, e);
			logMessage="";
			e.printStackTrace();
		}
		printOut(logPrefix +"  Output Hashtable :"	+ resultHashTable);
		printOut(logPrefix +"Calling session invalidate process after collecting informations");
		deleteSession(sessionID,apiVersion);
		return resultHashTable;
	}


/**
 * Fetches login messages opened at or after timeInput and returns them keyed by id, each with
 * eight fields, with no 'measures' wrapper.
 */
protected Hashtable getPureStorageLoginMessages(String apiVersionInput,String timeInput, boolean debugI)
{
	String apiVersion 	= apiVersionInput; 
	String sessionID = null; 
	String encodedTime = timeInput; 
	String urlToCheck =null;
	String responseString =null;
	String logPrefix = "[getPureStorageLoginMessages] :"; 
	String id="";
	String user="";
	String timeOpened="";
	String componentType="";
	String event="";
	String location="";
	String count1="";
	String expected="";
	String closed="";
	JSONArray jsonArrays = null; 
	JSONObject jsonObject = null; 
	Hashtable resultHashTable =new Hashtable();
	try 
	{	
		if (apiVersion == null || apiVersion.trim().length()==0)
		{   
			logMessage = logPrefix + "Could not get the API Version"+ ",Could not proceed further ,So test returning" ;
			printOut(logMessage, debug); 
			putWarningMessageToLogfile(logMessage);
			return null;
		}
		sessionID = startSession(apiToken, apiVersion);
		if(sessionID == null || sessionID.trim().length()== 0  	 )
		{
			logMessage = logPrefix + "Could not get session ID " + ",Could not proceed further ,So test returning" ;
			printOut(logMessage, debug); 
			putWarningMessageToLogfile(logMessage);
			return null;
			
		}
		// Same quoted opened>= filter, here with login=true.
		String endpoint = "message?login=true&filter=opened>=\'" + encodedTime + "\'";
		responseString = getURLDetails(apiVersion,sessionID,endpoint);
		
		if(responseString == null || responseString.trim().length() ==0	)
		{
			logMessage = logPrefix + "Response for method is null or empty " + ",Could not proceed further ,So test returning" ;
			printOut(logMessage, debug); 
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
			return null;
		}
		try {
			jsonArrays = new JSONArray(responseString);
		} catch (JSONException e) {
			logMessage = logPrefix + " JSONException while parsing responseString :";
			printOutStackTrace(logMessage, e);
			logMessage="";
			e.printStackTrace();
		} 
		JSONObject individualMessageJSONObject =  null;
		printOut(logPrefix + "  jsonArrays.length() :" + jsonArrays.length());
		for(int i=0;i<jsonArrays.length();i++){
			try {
				jsonObject = jsonArrays.getJSONObject(i);
				printOut(logPrefix +" API Result for individual from Login messages : " + jsonObject,debug);
				 id = getValueFromJSONObject(jsonObject, "id");
				 user = getValueFromJSONObject(jsonObject, "user");
				 timeOpened = getValueFromJSONObject(jsonObject, "opened");
				 componentType = getValueFromJSONObject(jsonObject, "component_type");
				 event = getValueFromJSONObject(jsonObject, "event");
				 location = getValueFromJSONObject(jsonObject, "location");
				 count1 = getValueFromJSONObject(jsonObject, "count");
				 expected = getValueFromJSONObject(jsonObject, "expected");
				 closed = getValueFromJSONObject(jsonObject, "closed");
				
				// Stored order: user, opened, component_type, event, location, count, expected,
				// closed.
				ArrayList list=new ArrayList();
				list.add(0,user);
				list.add(1,timeOpened);
				list.add(2,componentType);
				list.add(3,event);
				list.add(4,location);
				list.add(5,count1);
				list.add(6,expected);
				list.add(7,closed);
				// Keyed by message id, so a repeated id keeps the last message.
				resultHashTable.put(id, list);
				individualMessageJSONObject =  null;
			}catch (Exception e) {
				// Any exception on one element is logged and that element skipped.
				logMessage = logPrefix + "JSONException while parsing JSONObjects :";
				printOutStackTrace(logMessage, e);
				logMessage="";
				e.printStackTrace();
			} 
 		}
		individualMessageJSONObject =  null;
		jsonObject =  null;
		responseString = "";
		encodedTime = "";
	}
	catch(Exception e) 
	{
		logMessage = logPrefix + "Exception happened while  parsing the outputs :";
		printOutStackTrace(logMessage, e);
		logMessage="";
		e.printStackTrace();
	}
	printOut(logPrefix +"  Output Hashtable :"	+ resultHashTable);
	printOut(logPrefix +"Calling session invalidate process after collecting informations");
	deleteSession(sessionID,apiVersion);
	return resultHashTable;
}

	// Splits the input on every occurrence of delim, empty tokens included
	private ArrayList myTokenizer(String input, String delim) {
		// Null or empty input gives an empty list, not a list holding one empty token.
		if (input == null || input.length() == 0)
			return new ArrayList();
		ArrayList tokenStringArray = new ArrayList();
		int tokenStart = 0;
		String tokenVal = null;
		int tokenEnd = input.indexOf(delim);
		int dl = delim.length();
		// Example: 'a,,b' with ',' gives 'a', '' and 'b'; a trailing delimiter adds a final empty
		// token, and input without the delimiter gives one token.
		while (tokenEnd >= 0) {
			tokenVal = input.substring(tokenStart, tokenEnd);
			tokenStringArray.add(tokenVal);
			tokenStart = tokenEnd + dl;
			tokenEnd = input.indexOf(delim, tokenStart);
		}
		// The text after the last delimiter is always added, which is why a trailing delimiter
		// produces an empty last token.
		tokenVal = input.substring(tokenStart);
		tokenStringArray.add(tokenVal);
		return tokenStringArray;
	}


	/**
	 * This method used to convert the bytes to mb
	 */
	private double convertBytesToMB(String text) {
		// For non-null input, returns 0 for text that does not parse (including '-', none and
		// null) and for blank text; otherwise divides bytes by 1048576.
		double fallback = 0;
		if (text != null && text.trim().length() > 0) {
			text = text.trim();
			double value = 0;
			try{
			value = Double.parseDouble(text);
			}catch(Exception e){
			return fallback;
			}
			// Example: '5242880' parses to 5242880.0 and gives 5.0 MB.
			return value / 1048576;
		} else {
			// Handle condition for none // null values
			if (text.equalsIgnoreCase("none") || text.equalsIgnoreCase("null")) {
				return -5;
			}
		}
		return fallback;
	}

	


	/**
	 * This method will convert value in Micro second to
	 * milli second
	 * @param double value -> the incoming micro second value
	 * @return double -> Millisecods
	 */
	protected double convertMicroToMilliSeconds(double value){
		// Zero and negative input both return 0; 2500 microseconds give 2.5 milliseconds.
		double ms = 0 ;
		if ( value > 0){
			ms = value / MICROSECONDS_TO_MILLISECONDS ;
		}
		return ms;
	}


	/**
	 * This method is used to convert the string value into double
	 */
	private double convertToDouble(String text) {
		String str = "[convertToDouble] :";
		// Null, blank or unparsable text all give 0, so a missing value cannot be told apart from
		// a real zero.
		double fallback = 0;
		if (text != null && text.trim().length() > 0) {
			double value = 0;
			try{
			
			text = text.trim();
			value = Double.parseDouble(text);
			return value;
			}catch(Exception e){
			return fallback;
			}
		}
		return fallback;
	}

	/**
	 * utility method to round a double to 2 decimal places.
	 * 
	 * @param aDouble
	 *            double to process
	 * @return rounded double
	 */
	protected double roundDouble(double aDouble) {
		// Two places is the precision every collector here uses for ratios and percentages.
		return roundDouble(aDouble, 2);
	}

	/**
	 * utility method to round a double to a precision decimal places.
	 * 
	 * @param aDouble
	 *            double to process
	 * @param precision
	 *            number of decimal places
	 * @return rounded double
	 */
	protected double roundDouble(double aDouble, int precision) {
		double dRet = 0.0;
		String s = "";
		// With precision 0 or less the value is rounded half away from zero to an int: 2.5 gives
		// 3, -2.5 gives -3, 2.4 gives 2.
		if (precision <= 0) {
			s = s + (int) (aDouble + ((aDouble > 0) ? 0.500000 : -0.500000));
		} else {
			String t = "";
			// The sign is kept as text and the rest works on the absolute value.
			if (aDouble < 0) {
				t = t + "-";
				aDouble = (0 - aDouble);
			}
			// Adding half a unit of the last kept place makes the truncation below round: at
			// precision 2, 3.14159 becomes 3.14659.
			aDouble = aDouble + (0.500000 * Math.pow(10, (0 - precision)));
			// The whole part goes into the text and is removed, so 3.14659 leaves t as '3' and
			// 0.14659 to handle; values not above 1 get '0' as their whole part.
			if (aDouble > 1) {
				long i = (long) aDouble;
				t = t + i;
				aDouble = aDouble - i;
			} else {
				t = t + "0";
			}
			if (aDouble > 0) {
				String mantis = "";
				// Adding 1 preserves leading zeros: for 3.05159 the rest 0.05659 becomes
				// (int)(1.05659 * 100) = 105, dropping the first digit gives '05', and t becomes
				// '3.05'.
				mantis = mantis + (int) ((aDouble + 1) * Math.pow(10, precision));
				t = t + "." + mantis.substring(1);
			}
			// EgDbInfo.formatValue is given the text first, and its result replaces it unless null
			// or blank.
			String fvalue = EgDbInfo.formatValue(t);
			if (fvalue == null || fvalue.trim().length() == 0) {
				s = t;
			} else {
				s = fvalue;
			}
		}
		// The text is parsed back into a double, and NaN becomes 0.
		dRet = (new Double(s)).doubleValue();
		if (Double.isNaN(dRet)) {
			dRet = 0;
		}
		return dRet;
	}

	/**
	 * This method will get the Volume capacity details
	 * @param apiVersion the API version used for the session
	 * @param verbose verbose output flag
	 * @return the measures and ddMeasures per volume
	 */
	public Hashtable getPureVolumeCapacity(String apiVersion, boolean verbose) {
		// Reads volume?space=true and returns per volume 'measures' (nine values) and 'ddMeasures'
		// (three ratios); returns null when no version, session or reply is available.
		String sessionID = null;
		String reverseSessionID = null;
		String str ="[getPureVolumeCapacity] :";
		
		// First-pass table mapping a volume name to its nine raw field strings.
		Hashtable dd = new Hashtable();
		Hashtable output = new Hashtable();
		String volumeName = "";
		String size ="";
		String thin_provisioning ="";
		String data_reduction="";
		String total_reduction="";
		String volumes="";
		String snapshots="";
		String shared_space="";
		String system="";
		String total="";
		try {
			if(apiVersion == null || apiVersion.trim().length() == 0){
				logMessage = str+"Could not get the API Version,Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			 sessionID = startSession(apiToken, apiVersion);
			if(sessionID == null || sessionID.trim().length() == 0){
				logMessage = str+"Could not get session ID ,Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			// Get the get volume details 
			 String qPath = "volume?space=true";
			// The space query returns capacity and space breakdown for every volume in one reply.
			String response = getURLDetails(apiVersion, sessionID, qPath);
			if(response == null || response.trim().length() <= 0){
				logMessage = new StringBuffer().append(str).append("Response for method is null or empty ,Could not proceed further ,So test returning")
											   	.toString();
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
				
			}
			// Process the output and form the output
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(response);
			} catch (JSONException e1) {
				logMessage = new StringBuffer().append(str).append(" JSONException while parsing responseString :")
											   .toString();
				printOutStackTrace(logMessage, e1);
				logMessage = "";
				e1.printStackTrace();
			}
			JSONObject jo = null ;
			printOut(new StringBuffer().append(str).append(" jsonArrays.length() :").append(jsonArray.length())
									   .toString());
			{
				for(int i = 0 ; i < jsonArray.length(); i ++){
					try {
						jo = jsonArray.getJSONObject(i);
						printOut(new StringBuffer().append(str).append(" API Result for individual from Volume "+" : ").append(jo)
												   .toString(),debug);
						volumeName = getValueFromJSONObject(jo, "name");
						size =getValueFromJSONObject(jo, "size");
						thin_provisioning =getValueFromJSONObject(jo, "thin_provisioning");
						data_reduction=getValueFromJSONObject(jo, "data_reduction");
						total_reduction=getValueFromJSONObject(jo, "total_reduction");
						volumes=getValueFromJSONObject(jo, "volumes");
						snapshots=getValueFromJSONObject(jo, "snapshots");
						shared_space=getValueFromJSONObject(jo, "shared_space");
						system=getValueFromJSONObject(jo, "system");
						total=getValueFromJSONObject(jo, "total");
						// Stored order: size, thin provisioning, data reduction, total reduction,
						// volumes, snapshots, shared space, system, total.
						ArrayList dataList = new ArrayList();
						dataList.add(size);
						dataList.add(thin_provisioning);
						dataList.add(data_reduction);
						dataList.add(total_reduction);
						dataList.add(volumes);
						dataList.add(snapshots);
						dataList.add(shared_space);
						dataList.add(system);
						dataList.add(total);
						{
							// Keyed by volume name, so a repeated name keeps the last volume.
							dd.put(volumeName, dataList);
						}
						printOut(new StringBuffer().append(str).append("  Volume  Name  \t:").append(volumeName)
												   .toString());
						printOut(new StringBuffer().append(str).append("  Capacity\t\t\t:").append(size)
												   .toString());
						printOut(new StringBuffer().append(str).append("  ThinProvisioning :").append(thin_provisioning)
												   .toString());
						printOut(new StringBuffer().append(str).append("  DataReduction \t:").append(data_reduction)
												   .toString());
						printOut(new StringBuffer().append(str).append("  TotalReduction \t:").append(total_reduction)
												   .toString());
						printOut(new StringBuffer().append(str).append("  Volumes \t\t\t:").append(volumes)
												   .toString());
						printOut(new StringBuffer().append(str).append("  Snapshots \t\t:").append(snapshots)
												   .toString());
						printOut(new StringBuffer().append(str).append("   SharedSpace \t\t:").append(shared_space)
												   .toString());
						printOut(new StringBuffer().append(str).append("   System \t\t\t:").append(system)
												   .toString());
						printOut(new StringBuffer().append(str).append("  Total \t\t\t:").append(total)
												   .toString());
					} catch (JSONException e) {
							logMessage = new StringBuffer().append(str).append("JSONException while parsing JSONObjects :")
														   .toString();
				
							printOutStackTrace(logMessage, e);
							logMessage = "";
							e.printStackTrace();
					}
				}
				// Now parse and fill the data
				String sizeText="";
				String thinProvisioningText="";
				String dataReductionText="";
				String totalReductionText="";
				String volumesText="";
				String snapshotsText="";
				String sharedText="";
				String systemText="";
				String totalText="";
				// When nothing was stored, the else branch still returns both keys with empty
				// tables.
				if(dd != null && !dd.isEmpty() && dd.size() > 0){
					Hashtable measureout = new Hashtable() ;
					Hashtable ddoutput = new Hashtable();
					Enumeration enumeration = dd.keys();
					while(enumeration != null && enumeration.hasMoreElements()){
						volumeName = (String) enumeration.nextElement();
						// A blank name is logged in the else branch below and skipped; the other
						// volumes are still processed.
						if(volumeName != null && volumeName.trim().length() != 0){
						ArrayList dataList = (ArrayList) dd.get(volumeName);
						// Fields are read back by the first-pass positions, 0 size through 8
						// total.
						sizeText = ""+dataList.get(0);
						thinProvisioningText = ""+dataList.get(1);
						dataReductionText = ""+dataList.get(2);
						totalReductionText = ""+dataList.get(3);
						volumesText = ""+dataList.get(4);
						snapshotsText = ""+dataList.get(5);
						sharedText = ""+dataList.get(6);
						systemText = ""+dataList.get(7);
						totalText = ""+dataList.get(8);
						printOut(new StringBuffer().append("Lun name ").append(volumeName)
												   .toString());
						double d1 = 0.0;
						d1 = convertBytesToMB(sizeText);
						printOut(new StringBuffer().append(str).append("  Capacity in MB :").append(d1)
												   .toString());
						double d2 = 0.0;
						d2 = convertBytesToMB(volumesText);
						printOut(new StringBuffer().append(str).append("  Volume Capacity in MB :").append(d2)
												   .toString());
						double d3 = 0.0;
						d3 = convertBytesToMB(snapshotsText);
						printOut(new StringBuffer().append(str).append("  SnapShot Capacity in MB :").append(d3)
												   .toString());
						double sharedMB = 0.0;
						sharedMB = convertBytesToMB(sharedText);
						printOut(new StringBuffer().append(str).append("  Shared Capacity in MB :").append(sharedMB)
												   .toString());
						double systemMB = 0 ;
						systemMB = convertBytesToMB(systemText);
						printOut(new StringBuffer().append(str).append("  System Capacity in MB :").append(systemMB)
												   .toString());
						double totalUsedMB = 0 ;
						totalUsedMB = convertBytesToMB(totalText);
						printOut(new StringBuffer().append(str).append("  Total used Capacity in MB :").append(totalUsedMB)
												   .toString());
						
						// Measure order: size, volumes, snapshots, shared, system, total (MB),
						// then free MB, used percent and free percent.
						ArrayList a1 = new ArrayList();
						
						a1.add(new Double(d1));
						a1.add(new Double(d2));
						a1.add(new Double(d3));
						a1.add(new Double(sharedMB));
						a1.add(new Double(systemMB));
						a1.add(new Double(totalUsedMB));
						// Example: size 1073741824 bytes is 1024 MB; with a total of 268435456
						// bytes, 256 MB, this gives 768 MB free, 25.0 percent used and 75.0
						// percent free.
						double free_capacity = d1 - totalUsedMB;
						double used_percent = 0.0;
						double free_percent = 0.0;
						if(d1 > 0.0){
							free_capacity  = roundDouble(free_capacity,2);
							used_percent = roundDouble(((totalUsedMB/d1) *100),2);
							free_percent = roundDouble(((free_capacity/d1) * 100),2);
						}
						printOut(new StringBuffer().append(str).append("  Free Capacity       :").append(free_capacity)
												   .toString());
						printOut(new StringBuffer().append(str).append("  Used Capacity in %  :").append(used_percent)
												   .toString());
						printOut(new StringBuffer().append(str).append("  Free Capacity in %  :").append(free_percent)
												   .toString());
						a1.add(new Double(free_capacity));
						a1.add(new Double(used_percent));
						a1.add(new Double(free_percent));
						printOut(new StringBuffer().append(str).append("  Thin Provisioning  :").append(thinProvisioningText)
												   .toString());
						printOut(new StringBuffer().append(str).append("  Data Reduction     :").append(dataReductionText)
												   .toString());
						printOut(new StringBuffer().append(str).append("  Total Reduction    :").append(totalReductionText)
												   .toString());
						ArrayList b1 = new ArrayList();
						
							// d1 to d3 are reused here for the three ratios after their MB values
							// are already stored in a1.
							d1 = 0.0;
							d2 = 0.0;
							d3 = 0.0;
							d1 = convertToDouble(thinProvisioningText);
							d2 = convertToDouble(dataReductionText);
							d3 = convertToDouble(totalReductionText);
							d1 = roundDouble(d1,2);
							d2 = roundDouble(d2,2);
							d3 = roundDouble(d3,2);
							b1.add(new Double(d1));
							b1.add(new Double(d2));
							b1.add(new Double(d3));
							
						// Both tables share the trimmed volume name as key.
						if(volumeName != null && volumeName.trim().length() > 0){
							volumeName = volumeName.trim();
							measureout.put(volumeName, a1);
							ddoutput.put(volumeName,b1);
						
						}
						}else{
							logMessage = new StringBuffer().append(str).append(" Volume name null or empty ,")
														   .append(",Could not proceed further ,So test returning")
														   .toString();
							printOut(logMessage, debug);
							putErrorMessageToLogfile(logMessage);
							logMessage = "";
						}
					}
					//fill the values from output and ddoutput
					output.put("measures", measureout) ;
					output.put("ddMeasures",ddoutput) ;
				}else{
					// With no volumes, empty 'measures' and 'ddMeasures' tables are still
					// returned.
					Hashtable measureout = new Hashtable() ;
					Hashtable ddoutput = new Hashtable();
					output.put("measures", measureout) ;
					output.put("ddMeasures",ddoutput) ;
					
				}
			} 
		} catch (Exception e) {
			logMessage =new StringBuffer().append(str).append("Exception happened while  parsing the outputs :")
				  							.toString();
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}
		printOut(new StringBuffer().append(str).append("  Output Hashtable :").append(output)
								   .toString());
		printOut(new StringBuffer().append(str).append("Calling session invalidate process after collecting informations")
								   .toString());
		deleteSession(sessionID, apiVersion);
		return output;
	}
	
	/**
	 * This method will return the volume performance details
	 * @param apiVersion the API version used for the session
	 * @param verbose verbose output flag
	 * @return the measures per volume
	 */
	protected Hashtable getVolumePerformance(String apiVersion, boolean verbose) {
		// Reads volume?action=monitor and returns under 'measures' six figures per volume in the
		// order output, input, reads, writes, read latency, write latency; returns null when no
		// version, session or reply is available.
		String sessionID = null;
		String str ="[getHostPerformance] :";
		String response =null;
		String name = "";
		String output_per_sec ="";
		String input_per_sec ="";
		String reads_per_sec ="";
		String writes_per_sec ="";
		String usec_per_read_op="";
		String usec_per_write_op ="";
		Hashtable output = new Hashtable();
		// First-pass table mapping a volume name to its six raw figure strings.
		Hashtable a = new Hashtable();
		Hashtable  measures = new  Hashtable();  
		try {
			if(apiVersion == null || apiVersion.trim().length() == 0){
				logMessage = str+"Could not get the API Version,Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			 sessionID = startSession(apiToken, apiVersion);
			if(sessionID == null || sessionID.trim().length() == 0){
				logMessage = str+"Could not get session ID ,Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			// Get the get volume details 
			 String qPath = "volume?action=monitor";
			 // The monitor action gives the current figures for every volume in one reply.
			 response = getURLDetails(apiVersion, sessionID, qPath);
			if(response == null || response.trim().length() == 0){
				logMessage = new StringBuffer().append(str).append(" Response for  method is null or empty ,ould not proceed further ,So test returing ")
											  .toString();
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}
			// Process the output and form the output
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(response);
			} catch (JSONException e1) {
				logMessage = new StringBuffer().append(str).append(" JSONException while parsing responseString :")
											   .toString();
				printOutStackTrace(logMessage, e1);
				logMessage = "";
				e1.printStackTrace();
			}
			JSONObject jo = null ;
			printOut(new StringBuffer().append(str).append(" jsonArrays.length() :").append(jsonArray.length())
									   .toString(),debug);
			{
				for(int i = 0 ; i < jsonArray.length(); i ++){
					try {
						jo = jsonArray.getJSONObject(i);
						printOut(new StringBuffer().append(str).append(" API Result for individual from Host performance"+": ").append(jo)
												   .toString(),debug);
						name = getValueFromJSONObject(jo, "name");
						output_per_sec =getValueFromJSONObject(jo, "output_per_sec");
						input_per_sec =getValueFromJSONObject(jo, "input_per_sec");
						reads_per_sec=getValueFromJSONObject(jo, "reads_per_sec");
						writes_per_sec=getValueFromJSONObject(jo, "writes_per_sec");
						usec_per_read_op=getValueFromJSONObject(jo, "usec_per_read_op");
						usec_per_write_op=getValueFromJSONObject(jo, "usec_per_write_op");
						// output_per_sec is stored first and input_per_sec second; the second pass
						// keeps these positions.
						ArrayList dataList = new ArrayList();
						dataList.add(output_per_sec);
						dataList.add(input_per_sec);
						dataList.add(reads_per_sec);
						dataList.add(writes_per_sec);
						dataList.add(usec_per_read_op);
						dataList.add(usec_per_write_op);
						{
							a.put(name, dataList);
						}
					} catch (JSONException e) {
							logMessage = new StringBuffer().append(str).append("JSONException while parsing JSONObjects :")
														   .toString();
							printOutStackTrace(logMessage, e);
							logMessage = "";
							e.printStackTrace();
					}
				}
				// Now parse and fill the data
				double output_per_sec_d = 0;
				double input_per_sec_d = 0;
				double reads_per_sec_d = 0;
				double writes_per_sec_d = 0;
				double usec_per_read_op_d = 0;
				double usec_per_write_op_d = 0 ;
				// Without stored volumes 'measures' stays the empty table created at the top.
				if(a != null && !a.isEmpty() && a.size() > 0){
					measures = new  Hashtable();
					
					Enumeration enumeration = a.keys();
					while(enumeration != null && enumeration.hasMoreElements()){
						name = (String) enumeration.nextElement();
						if(name != null && name.trim().length() != 0){
						ArrayList dataList = (ArrayList) a.get(name);
						// A name with a stored list gets parsed figures; otherwise it gets six -5
						// placeholders below.
						if(dataList != null && dataList.size() > 0 ){
							output_per_sec = (String) dataList.get(0);
							output_per_sec_d = convertToDouble(output_per_sec);
							printOut(new StringBuffer().append(str).append(" Read bytes in String :").append(output_per_sec)
													   .toString());
							printOut(new StringBuffer().append(str).append(" Read bytes     :").append(output_per_sec_d)
													   .toString());
							input_per_sec = (String) dataList.get(1);
							input_per_sec_d = convertToDouble(input_per_sec);
							printOut(new StringBuffer().append(str).append(" Write bytes in String :").append(input_per_sec)
													   .toString());
							printOut(new StringBuffer().append(str).append(" Write bytes ").append(input_per_sec_d)
													   .toString());
							reads_per_sec = (String) dataList.get(2);
							reads_per_sec_d = convertToDouble(reads_per_sec);
							printOut(new StringBuffer().append(str).append(" Read operations in String :").append(reads_per_sec)
													   .toString());
							printOut(new StringBuffer().append(str).append(" Read operations :").append(reads_per_sec_d)
													   .toString());
							writes_per_sec = (String) dataList.get(3);
							writes_per_sec_d = convertToDouble(writes_per_sec);
							
							printOut(new StringBuffer().append(str).append("  Write operations in String :").append(writes_per_sec)
													   .toString());
							printOut(new StringBuffer().append(str).append("  Write operations :").append(writes_per_sec_d)
													   .toString());
							usec_per_read_op = (String) dataList.get(4);
							usec_per_read_op_d = convertToDouble(usec_per_read_op);
							printOut(new StringBuffer().append(str).append("  Read latency in String :").append(usec_per_read_op)
													   .toString());
							printOut(new StringBuffer().append(str).append("  Read latency :").append(usec_per_read_op_d)
													   .toString());
							usec_per_write_op = (String) dataList.get(5);
							usec_per_write_op_d = convertToDouble(usec_per_write_op);
							printOut(new StringBuffer().append(str).append(" Write latency in String :").append(usec_per_write_op)
													   .toString());
							printOut(new StringBuffer().append(str).append(" Write latency  :").append(usec_per_write_op_d)
													   .toString());
							// The six parsed values keep the positions 0 to 5 of the stored
							// strings.
							ArrayList output_per_sec_list = new ArrayList();
							output_per_sec_list.add(new Double(output_per_sec_d));
							output_per_sec_list.add(new Double(input_per_sec_d));
							output_per_sec_list.add(new Double(reads_per_sec_d));
							output_per_sec_list.add(new Double(writes_per_sec_d));
							output_per_sec_list.add(new Double(usec_per_read_op_d));
							output_per_sec_list.add(new Double(usec_per_write_op_d));
							
							measures.put(name, output_per_sec_list);
						}else{
							//Fill the default  values as -5
							ArrayList output_per_sec_list = new ArrayList();
							for(int m = 0 ; m < 6 ; m ++){
								output_per_sec_list.add(new Double(-5));
							}
							measures.put(name, output_per_sec_list);
						}
						
						}else{
							logMessage = new StringBuffer().append(str).append(" Volume name null or empty ,")
														   .append(",Could not proceed further ,So test returning")
														   .toString();
							printOut(logMessage, debug);
							putErrorMessageToLogfile(logMessage);
							logMessage = "";
						}
					}
				}
				// 'measures' is always set if no exception occurred, empty when no volume was
				// read.
				output.put("measures",measures) ;
			}
		} catch (Exception e) {
			logMessage =new StringBuffer().append(str).append("Exception happened while  parsing the outputs :")
				  							.toString();
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}
		printOut(new StringBuffer().append(str).append("  Output Hashtable :").append(output)
								   .toString());
		printOut(new StringBuffer().append(str).append("Calling session invalidate process after collecting informations")
								   .toString());
		deleteSession(sessionID, apiVersion);
		return output;
	}

	/**
	 * Inner host name verifier whose HostnameVerifier method passes the check to the JVM-wide
	 * default verifier.
	 */
	class PureHostnameVerifier implements HostnameVerifier
	{
		/**
		 * Captured once when the object is created, so a later change to the default verifier does
		 * not affect this object.
		 */
		private final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

		// checks host names with the platform's default verifier
		public boolean verify(String hostname, String session) {
			return false;
		}

		/**
		 * This is the HostnameVerifier interface method; its result is exactly the default
		 * verifier's answer.
		 */
		public boolean verify(String hostname, SSLSession session) {
			return defaultVerifier.verify(hostname, session);
		}
	}


    // Trust manager that uses the platform's default trust store
    class PureX509TrustManager implements X509TrustManager {
        /**
         * Client and server checks both go to the platform trust manager, so certificates are
         * accepted exactly as the JVM default would accept them.
         */
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        /**
         * getAcceptedIssuers may not throw CertificateException, so a lookup failure becomes an
         * empty array.
         */
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }

        /**
         * Builds a new TrustManagerFactory on every call and returns the first X509TrustManager it
         * offers; any lookup failure is rethrown as CertificateException, so a handshake fails
         * rather than passes.
         */
        private X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Initialising with a null KeyStore makes the factory use the JVM's default trust
                // store.
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No X509TrustManager available");
        }
    }




    /**
     * Returns defaultValue for null, blank, 'null' or 'none' in any case, otherwise the trimmed
     * parameter, so '  42 ' gives '42'.
     */
    protected String getElementValue(String paramValue, String defaultValue) {
        String value = defaultValue;
        try {
            // The checks run in order, so paramValue is known to be non-null before
            // equalsIgnoreCase is reached.
            if ((paramValue == null) || (paramValue.trim().length() == 0) || (paramValue.equalsIgnoreCase("null")) || (paramValue.equalsIgnoreCase("none"))) {
                value = defaultValue;
            } else {
                value = paramValue.trim();
            }
        } catch (Exception e) {
            value = defaultValue;

        }

        return value;
    }


    // Given a JSONObject & element name returns the value of the elements
    protected String getValueFromJSONObject(JSONObject jsonObject, String elementName) {
        String methodName = "[getValueFromJSONObject] :";
        String resultValue = "-";
        try {
            if (jsonObject == null) {
                printOut("jsonObject is  null or empty for the parameter :" + elementName);
                return resultValue;
            }

            // org.json's get throws JSONException for a missing key, which the catch turns into
            // '-'; a JSON null becomes the text 'null' here and then '-' below.
            resultValue = "" + jsonObject.get(elementName);

            // '-' is the shared no-value marker; the numeric converters later turn it into 0.
            if ((resultValue == null) || (resultValue.trim().length() == 0) || (resultValue.equalsIgnoreCase("null")) || (resultValue.equalsIgnoreCase("none"))) {
                resultValue = "-";
            } else {
                resultValue = resultValue.trim();
            }

        } catch (JSONException e) {
            logMessage = methodName + "JSONException while parsing JSONObjects :";

            printOutStackTrace(logMessage, e);
            resultValue = "-";
            e.printStackTrace();
        }
        return resultValue;
    }


    // given a JSONObject & element name returns the value of the elements
    protected String getValueFromJSONArrayAsString(JSONObject jsonObject, String elementName) {
        // Returns a JSON array field as comma-joined text and any other field as
        // getValueFromJSONObject would, with '-' for missing or empty values.
        String methodName = "[getValueFromJSONArrayAsString] :";
        String resultValue = "-";
        try {
            if (jsonObject == null) {
                printOut("jsonObject is  null or empty for the parameter :" + elementName);
                return resultValue;
            }
            boolean isJSONArray = false;
            JSONArray jsonArray = null;
            double count = 0;
            String value = "-";


            try {
                // The cast throws ClassCastException when the value is not a JSONArray, and
                // isJSONArray is then set true.
                jsonArray = (JSONArray) jsonObject.get(elementName);
            } catch (ClassCastException e) {
                isJSONArray = true;
            }
            // When the cast succeeded the array is joined; when it failed, the else branch reads
            // the field as a plain value.
            if (!isJSONArray) {
                if (jsonArray != null)
                    count = (double) jsonArray.length();

                // Items are joined with commas in array order: ["x","y"] gives 'x,y', and an empty
                // array leaves '-'.
                for (int jsonCount = 0; jsonCount < count; jsonCount++) {
                    if (jsonCount == 0) {
                        value = "" + jsonArray.get(jsonCount);
                    } else {
                        value = value + "," + jsonArray.get(jsonCount);
                    }
                }
            } else {
                // A plain value goes through the same normalization as everywhere else, so blank,
                // null or none become '-'.
                value = getValueFromJSONObject(jsonObject, elementName);
            }
            printOut(methodName + "Connected array types :" + value, debug);
            if ((value == null) || (value.trim().length() == 0) || (value.equalsIgnoreCase("null")) || (value.equalsIgnoreCase("none"))) {
                resultValue = "-";
            } else {
                resultValue = value.trim();
            }

        } catch (JSONException e) {
            logMessage = methodName + "JSONException while parsing JSONObjects :";
            printOutStackTrace(logMessage, e);
            resultValue = "-";
            e.printStackTrace();
        }
        return resultValue;
    }


    protected String convertTimeStampForEG(String timestamp) {
        String methodName = "[convertTimeStampForEG] :";
        String formattedDate = "-";
        // Only empty text or '-' short-circuit to '-'; text that fails to parse is also reported
        // as '-' after logging.
        if ((timestamp.trim().length() == 0) || (timestamp.equalsIgnoreCase("-"))) {
            return formattedDate;
        }
        // Neither formatter sets a zone, so parsing and formatting both use the JVM default zone
        // and the clock fields carry over unchanged; the Z is matched as a literal letter.
        SimpleDateFormat my_sdf = new SimpleDateFormat(PURE_STORAGE_ISO_8601_TIME_FORMAT);
        SimpleDateFormat outputFormat = new SimpleDateFormat(EG_TIME_FORMAT);
        try {
            formattedDate = outputFormat.format(my_sdf.parse(timestamp));

        } catch (Exception e) {
            logMessage = methodName + " Error  while convert pure storage time to eG time format ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
            formattedDate = "-";
        }
        printOut(methodName + " formattedDate   :" + formattedDate);
        return formattedDate;
    }


    // push the message to the console
    public void printOut(String message) {
        // The one-argument form always prints; the two-argument form prints only when its flag is
        // true.
        printOut(message, true);
    }

    // push the message to the console & debug value need to be true
    public void printOut(String message, boolean debug) {
        if (debug) {
            // Each line carries reportingName, entity and the current time in MM/dd/yyyy HH:mm:ss
            // taken from the shared MY_SDF.
            System.out.println(" >> [ " + reportingName + " ] : [ " + entity + " ] : [ " + MY_SDF.format(new Date()) + " ] : >> " + message);
        }
    }

    public void putErrorMessageToLogfile(String message) {
        String errorMessage = message;
        // The three log helpers differ only in the level prefix handed to logToErrorFile, and each
        // tags the entry with reportingName and entity.
        logToErrorFile("ERROR :", this.reportingName + " : " + entity, errorMessage);
    }

    public void putInfoMessageToLogfile(String message) {
        String infoMessage = message;
        logToErrorFile("INFO :", this.reportingName + " : " + entity, infoMessage);
    }


    public void putWarningMessageToLogfile(String message) {
        String warnMessage = message;
        logToErrorFile("WARNING :", this.reportingName + " : " + entity, warnMessage);
    }


    // Method puts the exception  stacktrace to the eG custom errorlog file & console
    public void printOutStackTrace(String methodName, Exception e) {
        // The console gets only the exception's toString, while the error log gets the full stack
        // trace; if capturing the trace fails, the log falls back to toString too.
        String errorMsg = "[StackTrace] :" + methodName + " :";
        PrintWriter pw = null;
        String stackTrace = null;
        try {
            StringWriter sw = new StringWriter();
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            stackTrace = sw.toString();
            pw.close();
        } catch (Exception ex) {
            stackTrace = e.toString();
        }
        // Console output is one line per exception; the full trace goes to the error log on the
        // next line.
        printOut(errorMsg + e.toString());
        putErrorMessageToLogfile(errorMsg + stackTrace);
    }


    void enableSSLForPureStorageRESTAPI() {

        // Runs once per instance: isSSLEnabaled is set at the end, so later calls from
        // startSession, getURLDetails, getAPIVersion and the collectors skip the setup.
        if ((isSSL) && (!isSSLEnabaled)) {
            // Adding a security provider and setting java.protocol.handler.pkgs are both JVM-wide,
            // seen by code anywhere in the process.
            Security.addProvider(new Provider());
            System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");

            SSLSocketFactory sslsocketfactory = null;
            sslsocketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();

            PureX509TrustManager x509trustmanager = new PureX509TrustManager();

            KeyManager[] akeymanager = null;
            TrustManager[] atrustmanager = new TrustManager[]{x509trustmanager};

            SSLContext sslcontext = null;

            try {
                // The context gets no key managers and PureX509TrustManager as its only trust
                // manager, so no client certificate is offered.
                sslcontext = SSLContext.getInstance("SSL");
            } catch (NoSuchAlgorithmException e) {
                logMessage = "[enableSSLForPureStorageRESTAPI]";
                printOutStackTrace(logMessage, e);
                e.printStackTrace();
            }
            try {
                // A fresh SecureRandom seeds the context's randomness.
                sslcontext.init(akeymanager, atrustmanager, new SecureRandom());
            } catch (KeyManagementException e) {
                logMessage = "[enableSSLForPureStorageRESTAPI]";
                printOutStackTrace(logMessage, e);
                e.printStackTrace();
            }

            // setDefaultSSLSocketFactory changes the factory for every HttpsURLConnection created
            // afterwards in the JVM, not only for this class's connections.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());

            isSSLEnabaled = true;
        }
    }


  // API version functionality
  protected String  getAPIVersion(){
      String methodName = "[getAPIVersion] :";
      String responeString = null;
      HttpsURLConnection connection = null;
      URL postUrl = null;
      try {

          // The version list is fetched from /api/api_version without a session; the explicit
          // Handler supplies the https URL handler.
          postUrl = new URL(null, "https://" + targetHost + "/api/api_version", new Handler());
          printOut(methodName + " Endpoint URL  :" + postUrl, debug);
      } catch (MalformedURLException e) {
          printOutStackTrace(methodName + " MalformedURLException ", e);
          e.printStackTrace();
      }
      // SSL setup runs before openConnection because a new HttpsURLConnection takes the default
      // socket factory when it is created.
      enableSSLForPureStorageRESTAPI();
      try {
          connection = (HttpsURLConnection) postUrl.openConnection();
          printOut(methodName + " Connection opened  ", debug);
      } catch (IOException e) {
          printOutStackTrace(methodName + " HttpsURLConnection  error ", e);
          e.printStackTrace();
      }
      try {
          connection.setRequestMethod("GET");
          connection.setDoOutput(true);
      } catch (ProtocolException e) {
          printOutStackTrace(methodName + " Your HTTP connection does not support  setRequestMethod ", e);
          e.printStackTrace();
      }

      connection.addRequestProperty("Content-Type", "application/json");
      connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
      connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
      printOut(methodName + " Before URL connect ");
      try {
          // Unlike the session and data calls, this request runs on the calling thread, bounded
          // only by the connect and read timeouts.
          connection.connect();
      } catch (IOException e) {
          printOutStackTrace(methodName + " Error : URL connect ", e);
          e.printStackTrace();
      }
      printOut(methodName + " After URL connect  ");
      try {
          printOut(methodName + "  Response code :" + connection.getResponseCode());
      } catch (IOException e) {
          printOutStackTrace(methodName + " Error : connection.getResponseCode ", e);
          e.printStackTrace();
      }
      InputStream inputStream = null;
      try {
          // For any status other than 200 the body is read from the error stream instead.
          if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
              inputStream = connection.getInputStream();
          } else {
              inputStream = connection.getErrorStream();
          }
          printOut(methodName + " Response before decode :" + inputStream);
      } catch (IOException e) {
          printOutStackTrace(methodName + " Error : Response  exception ", e);
          e.printStackTrace();
      }
      try {
          // A null stream leaves the response null, which the check below treats as an empty
          // reply.
          responeString = (inputStream != null) ? decodeResponse(inputStream) : null;
      } catch (IOException e) {
          printOutStackTrace(methodName + " Error : Response  after decode ", e);
          e.printStackTrace();
      } finally {
          if (null != inputStream) {
              try {
                  inputStream.close();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
          connection.disconnect();

      }
      printOut(methodName + "  RestAPI array details  :" + responeString);
      ArrayList<String> versionList = new ArrayList<String>();
      // On an empty or missing body the version list stays empty, and "" is returned below.
      if ((responeString == null) || (responeString.trim().length() == 0)) {
          String errorMsg = methodName + " Response for the method getAPIVersion is null or empty";
          printOut(errorMsg, debug);
          putWarningMessageToLogfile(errorMsg);
      } else {
          JSONObject json_versionResponse = null;
          try {
              // The reply is parsed as a JSON object rather than the arrays the collectors expect.
              json_versionResponse = new JSONObject(responeString);
          } catch (JSONException e) {
              printOutStackTrace(methodName + " JSONException while parsing responseString :", e);
              e.printStackTrace();
          }
          JSONArray json_versionArray = null;
          try {
              // The object is expected to hold a 'version' array of strings.
              json_versionArray = (JSONArray) json_versionResponse.get("version");
              printOut(methodName + " API Result  for getAPIVersion  : " + json_versionArray);
          } catch (JSONException e) {
              printOutStackTrace(methodName + " JSONException while parsing ", e);
          }
          // Each array item is trimmed and collected as one candidate version.
          int numberOfVersion = json_versionArray.length();

          for (int count = 0; count < numberOfVersion; count++) {
              try {
                  // Each version string is compared part by part, so "1.16" ranks above "1.9"
                  // when the maximum is taken.
                  String versionValue = ("" + json_versionArray.getString(count)).trim();
                  versionList.add(versionValue);
                  printOut(methodName + " API Result for version: " + versionValue);
              } catch (JSONException e) {
                  printOutStackTrace(methodName + " JSONException while parsing jsonArrays ", e);
                  e.printStackTrace();
              }
          }
      }
      // If no version was parsed, "" is returned, which the callers take as no version.
      String maxValue = null;
      String tempValue = null;
      // Highest version accepted here; a larger one from the array is lowered to it. Example:
      // '1.0', '1.9', '1.16', '1.19' give a maximum of 1.19, which becomes 1.17.
      String SUPPORTED_MAX_VERSION = "1.17";

      int versionSize = versionList.size();
      // The first item becomes the starting maximum, and each later item replaces it only if
      // compareApiVersion ranks it higher.
      for (int count = 0; count < versionSize; count++) {
          tempValue = versionList.get(count);
          if (maxValue == null || compareApiVersion(tempValue, maxValue) > 0) {
              maxValue = tempValue;
          }
      }

      // The cap is applied after the maximum is found, so a list holding only lower versions keeps
      // its own maximum.
      if (maxValue != null && compareApiVersion(maxValue, SUPPORTED_MAX_VERSION) > 0) maxValue = SUPPORTED_MAX_VERSION;

      responeString = (maxValue == null) ? "" : maxValue;
      printOut(methodName + " Max API Version value :" + responeString);
      return responeString;
  }

    // Compares dotted version strings numerically part by part
    private int compareApiVersion(String a, String b) {
        // Splits on dots and compares each part as an int, padding the shorter list with 0: '1.16'
        // against '1.9' returns 1 at the second part, and '1.8' against '1.8.0' returns 0.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // A part that is not a number makes Integer.parseInt throw NumberFormatException.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = (i < pa.length) ? Integer.parseInt(pa[i].trim()) : 0;
            int vb = (i < pb.length) ? Integer.parseInt(pb[i].trim()) : 0;
            if (va != vb) return (va < vb) ? -1 : 1;
        }
        return 0;
    }

    // Method for creating a new session
    private String startSession(String apiToken, String version) {
        String methodName = "[startSession] :";
        HttpsURLConnection connection = null;
        String responeString = null;
        URL postUrl = null;
        try {
            // A session is created by a POST to /api/<version>/auth/session.
            postUrl = new URL(null, "https://" + targetHost + "/api/" + version + "/auth/session", new Handler());
            printOut(methodName + " Endpoint URL  :" + postUrl, debug);
        } catch (MalformedURLException e) {
            logMessage = methodName + " MalformedURLException ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
        // The SSL setup has to run before openConnection so this connection picks up the installed
        // socket factory.
        enableSSLForPureStorageRESTAPI();
        try {
            connection = (HttpsURLConnection) postUrl.openConnection();
            printOut(methodName + " Connection opened  ", debug);
        } catch (IOException e) {
            logMessage = methodName + " HttpsURLConnection  error ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
        } catch (ProtocolException e) {
            logMessage = methodName + " Your HTTP connection does not support  setRequestMethod ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }

        connection.addRequestProperty("Content-Type", "application/json");
        connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
        connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
        // The token is trimmed and stored back into the parameter before it goes into the body.
        apiToken = apiToken.trim();
        byte[] encoded_request = null;
        String request = null;
        try {
            // The body is the JSON object {"api_token":"<token>"} sent as UTF-8; the token is
            // inserted without JSON escaping, so it must not contain quotes or backslashes.
            request = "{\"api_token\":\""+apiToken+"\"}";

            // the token itself is kept out of the log
            printOut(methodName + " API Token request string  : {\"api_token\":\"****\"}", debug);

            encoded_request = request.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            logMessage = methodName + " URL Encoding error ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
        printOut(methodName + " Encoded request :" + encoded_request, debug);
        // The write thread starts itself in its constructor, so the request is already running
        // when checkForTimeout begins to poll.
        PureStorageConnectionDataWriteThread restCall = new PureStorageConnectionDataWriteThread(this, connection, encoded_request, methodName);
        int responseCode = 0;
        // True only if the thread set done within the time limit; on false the thread has been
        // stopped.
        boolean isWithinTimeOut = checkForTimeout(restCall);
        if (isWithinTimeOut) {
            responseCode = restCall.code;
            if ((responseCode != HttpURLConnection.HTTP_OK)) {
                logMessage = methodName + " Error in  method REST URL connection .Response code :" + responseCode;
                putErrorMessageToLogfile(logMessage);
                printOut(logMessage);
                logMessage = "";
            }
            // restCall.responseString is the session cookie value parsed from Set-Cookie, not the
            // reply body; it is returned even with a non-200 code, while a timeout leaves the
            // result null.
            responeString = restCall.responseString;
        }

        if ((!isWithinTimeOut) || (responseCode != HttpURLConnection.HTTP_OK)) {
            logMessage = methodName + " Timing out or invalid response code:" + responseCode;
            putWarningMessageToLogfile(logMessage);
            printOut(logMessage);
            logMessage = "";
        }
        // The connection is dropped after the thread has finished or been stopped.
        connection.disconnect();
        printOut(methodName + " RestAPI authentication Session ID details  :" + responeString);
        return responeString;
    }



    private String getURLDetails(String version, String jSessionId, String urlValues) {
        HttpsURLConnection connection = null;
        String responeString = null;
        URL postUrl = null;
        String methodName = "[getURLDetails] :";
        // SSL setup comes first so the connection opened below uses the installed factory.
        enableSSLForPureStorageRESTAPI();

        // Without a session ID no request is made and null is returned.
        if ((jSessionId == null) || (jSessionId.trim().length() == 0)) {
            logMessage = methodName + " Could not get J_SESSION_ID from previous process to current request";
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = methodName + " Test returning from getURLDetails method ";
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }

        try {
            postUrl = new URL(null, "https://" + targetHost + "/api/" + version + "/" + urlValues, new Handler());
            printOut(methodName + " Endpoint URL  :" + postUrl);
        } catch (MalformedURLException e) {
            logMessage = methodName + " MalformedURLException ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }

        try {
            connection = (HttpsURLConnection) postUrl.openConnection();
            printOut(methodName + " Connection opened  ", debug);
        } catch (IOException e) {
            logMessage = methodName + " HttpsURLConnection  error ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }

        try {
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
        } catch (ProtocolException e) {
            logMessage = methodName + " Your HTTP connection does not support  setRequestMethod ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }

        connection.addRequestProperty("Content-Type", "application/json");
        connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
        connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
        try {
            // The session ID goes back as a cookie named session, URL-encoded as UTF-8.
            connection.setRequestProperty("Cookie", "session=" + URLEncoder.encode(jSessionId, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            logMessage = methodName + " Unsupported encoding exception ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
        printOut(methodName + " Before URL connect ", debug);
        // The thread connects and reads in the background, starting as soon as it is constructed.
        PureStorageConnectionThread restCall = new PureStorageConnectionThread(this, connection, methodName);
        int responseCode = 0;
        boolean isWithinTimeOut = checkForTimeout(restCall);
        if (isWithinTimeOut) {
            responseCode = restCall.code;
            if (responseCode != HttpURLConnection.HTTP_OK) {
                logMessage = methodName + " Error in  method REST URL connection .Response code :" + responseCode;
                putErrorMessageToLogfile(logMessage);
                printOut(logMessage);
                logMessage = "";
            }
            // The body is returned whatever the status code, so an error body reaches the caller's
            // JSON parsing; only a timeout returns null.
            responeString = restCall.responseString;
        }
        if ((!isWithinTimeOut) || (responseCode != HttpURLConnection.HTTP_OK)) {
            logMessage = methodName + " Timing out or invalid response code:" + responseCode;
            putWarningMessageToLogfile(logMessage);
            printOut(logMessage);
            logMessage = "";
        }

        connection.disconnect();
        // The full body is printed only with deep debug, since replies can be large.
        if (deepDebug) {
            printOut(methodName + " Final Response for the given URL  :" + responeString);
        }
        return responeString;
    }

	protected String decodeResponse(InputStream responseStream) throws IOException
	{
		// The \\A delimiter matches only at the start of input, so the single token is the whole
		// stream; an empty stream gives ''. Bytes are decoded with the platform default charset.
		Scanner scanner = new Scanner(responseStream).useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}

	/**
	 * Worker thread for the POST in startSession: it writes the body, reads the status and
	 * extracts the session cookie into responseString; done becomes true when run ends, whether or
	 * not it succeeded.
	 */
	static class PureStorageConnectionDataWriteThread extends Thread
	{
		private HttpsURLConnection urlConnection = null;
		private byte[] data = null;
		private String methodLogHandler = "[run]";
		/**
		 * responseString, done and code are read by the waiting thread once checkForTimeout
		 * reports done.
		 */
		public String responseString = null;
		public boolean done = false;
		public int code = 0;
		private final PureStorageBase base;
		public PureStorageConnectionDataWriteThread(final PureStorageBase base,HttpsURLConnection conn,byte[] dataToBeWritten,String mLogHandler)
		{
			this.base =base;
			this.urlConnection = conn;
			this.data = dataToBeWritten;
			this.methodLogHandler+=mLogHandler;
			// start() in the constructor means the request begins as soon as the object exists, so
			// callers only wait and read the public fields.
			start();
		}
		@Override
		public void run()
		{
			OutputStream os = null;
			try {
				// getOutputStream opens the connection, so no separate connect call is needed for
				// the POST.
				os = urlConnection.getOutputStream();
				os.write(data);
				os.flush();

			} catch (IOException e) {
				base.logMessage = new StringBuffer().append(methodLogHandler)
						.append(" IOException while write the data in POST method ").toString();
				base.printOutStackTrace(base.logMessage, e);
				base.logMessage = "";
				e.printStackTrace();
			}

			int respCode = 0;
			try {
				respCode = urlConnection.getResponseCode();
				// Codes above 300 are only noted as info here; the caller decides from code what
				// to log as an error.
				if (respCode > 300) {
					base.logMessage = new StringBuffer().append(methodLogHandler)
							.append(" and its Response code :").append(respCode)
							.toString();
					base.printOut(base.logMessage);
					base.putInfoMessageToLogfile(base.logMessage);
					base.logMessage = "";
				}
			} catch (IOException e) {
				base.logMessage = new StringBuffer().append(methodLogHandler)
						.append(" Error ").toString();
				base.printOutStackTrace(base.logMessage, e);
				base.logMessage = "";
				e.printStackTrace();
			}

			InputStream is = null;
			try {
				// code stays 0 if reading the status throws, which the caller then reports as an
				// invalid response code.
				code = urlConnection.getResponseCode();

				// A 200 reply is read from the input stream and anything else from the error
				// stream, which may be null.
				if (code==200){
					is = urlConnection.getInputStream();
				}
				else
					is = urlConnection.getErrorStream();
				if (base.deepDebug) base.printOut("Method :  "+ methodLogHandler+" Response before decode :"+is);
			} catch (IOException e) {
				base.logMessage = new StringBuffer().append(methodLogHandler)
						.append(" response  exception ").toString();
				base.printOutStackTrace(base.logMessage, e);
				base.logMessage = "";
				e.printStackTrace();
			}			

			String jcookies="";
			try
			{
				base.printOut(methodLogHandler+" Header fields  :"+ urlConnection.getHeaderFields(),EgTest.debug);
				// Every header is scanned, with Set-Cookie matched without case.
				Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
				Set<String> headerFieldsSet = headerFields.keySet();
				Iterator<String> hearerFieldsIter = headerFieldsSet.iterator();
				while ( hearerFieldsIter.hasNext() ){
					String headerFieldKey = hearerFieldsIter.next();

					if ( "Set-Cookie".equalsIgnoreCase( headerFieldKey ) )
					{
						List<String> headerFieldValue = headerFields.get( headerFieldKey );
						for ( String headerValue : headerFieldValue )
						{
							base.printOut(methodLogHandler+" Cookie Found...",EgTest.debug);
							// Each Set-Cookie value is split on semicolons; the first field is the
							// name=value pair and the others are attributes such as expires,
							// domain, path and secure, used here only for printing.
							String[] fields = headerValue.split( ";\\s*" );
							String cookieValue = fields[0];
							String expires = null;
							String path = null;
							String domain = null;
							boolean secure = false;

							// Parse each field
							for ( int j = 1; j < fields.length; j++ )
							{
								// Attributes are matched without case; a field without '=' other
								// than secure is ignored.
								if ( "secure".equalsIgnoreCase( fields[j] ) )
								{
									secure = true;
								}
								else if ( fields[j].indexOf( '=' ) > 0 )
								{
									String[] f = fields[j].split( "=" );
									if ( "expires".equalsIgnoreCase( f[0] ) )
									{
										expires = f[1];
									}
									else if ( "domain".equalsIgnoreCase( f[0] ) )
									{
										domain = f[1];
									}
									else if ( "path".equalsIgnoreCase( f[0] ) )
									{
										path = f[1];
									}
								}
							}

							base.printOut(methodLogHandler+" CookieValue :" +cookieValue);
							base.printOut(methodLogHandler+" Expires     :" +expires);
							base.printOut(methodLogHandler+" Path        :" +path);
							base.printOut(methodLogHandler+" Domain      :" +domain);
							base.printOut(methodLogHandler+" Secure      :" +secure);
							if (cookieValue != null && cookieValue.trim().length() > 0)
							{
								// The cookie pair is scanned again on ';' to find the session
								// token.
								StringTokenizer st = new StringTokenizer(cookieValue, ";");
								//Check whether a session id is present or not
								if (st.countTokens() > 0)
								{
									while (st.hasMoreTokens())
									{
										String nextToken = st.nextToken();
										// The value after 'session=' is the session ID, so
										// 'session=abc123' gives 'abc123'; a later Set-Cookie
										// value carrying session= overwrites an earlier one.
										if (nextToken.startsWith("session="))
										{
											jcookies= nextToken.substring("session=".length());
											if (jcookies.equals("") || jcookies.trim().length() <= 0)
											{
												continue;
											}
											else
											{
												jcookies  = jcookies.trim();
												break;
											}
										}
									}
								}
							}
							base.printOut(methodLogHandler+" jSessionID :" +jcookies);
						}
					}
				}
				if (base.deepDebug) base.printOut(methodLogHandler+" Response before decode :"+is);
			}
			catch ( Exception e)
			{
				base.logMessage = new StringBuffer().append(methodLogHandler)
						.append(" Response exception before decode ").toString();
				base.printOutStackTrace(base.logMessage, e);
				base.logMessage = "";
				e.printStackTrace();
			}

			try {
				// responseString gets the cookie, not the body; the body is decoded only to be
				// printed, and the stream is closed in finally.
				responseString = jcookies;
				base.printOut(methodLogHandler+" After decode     ====> Response  : "+((is != null) ? base.decodeResponse(is) : null));
			} catch (IOException e) {
				base.logMessage = new StringBuffer().append(methodLogHandler)
						.append(" response after decode , Error ").toString();
				base.printOutStackTrace(base.logMessage, e);
				base.logMessage = "";
				e.printStackTrace();
			}
			finally {
				if (null != is) {
					try {
						is.close();
					} catch (IOException e) {

						base.logMessage = new StringBuffer().append(methodLogHandler)
								.append("  response close error :").toString();
						base.printOutStackTrace(base.logMessage, e);
						base.logMessage = "";
						e.printStackTrace();
					}
				}
			}

			// done is set only at the end of run, after the stream is closed, so the caller never
			// reads half-filled fields.
			done = true;
		}
	}

	/**
	 * Worker thread for the GET in getURLDetails and the DELETE in deleteSession: it connects,
	 * records the status code and stores the decoded body in responseString.
	 */
	static class PureStorageConnectionThread extends Thread
	{
		private HttpsURLConnection urlConnection = null;
		private byte[] data = null;
		private String methodLogHandler = "[run]:";
		public String responseString = null;
		public boolean done = false;
		public int code = 0;
		private final PureStorageBase base;
		public PureStorageConnectionThread(final PureStorageBase base,HttpsURLConnection conn,String mLogHandler)
		{
			this.base=base;
			this.urlConnection = conn;
			this.methodLogHandler+=mLogHandler;
			// Starting in the constructor means the request runs as soon as the object is built.
			start();
		}
		@Override
		public void run()
		{
			try {
				// connect() runs on this thread so the caller can give up through checkForTimeout
				// if the host does not answer.
				urlConnection.connect();
			} catch (IOException e) {
				base.logMessage = new StringBuffer().append(methodLogHandler)
						.append(" Error : URL connect ").toString();
				base.printOutStackTrace(base.logMessage, e);
				base.logMessage = "";
				e.printStackTrace();
			}

			int respCode = 0;
			try {
				respCode = urlConnection.getResponseCode();
				if (respCode > 300) {
					base.logMessage = new StringBuffer().append(methodLogHandler)
							.append(" and its Response code :").append(respCode)
							.toString();
					base.printOut(base.logMessage);
					base.putInfoMessageToLogfile(base.logMessage);
					base.logMessage = "";
				}
			} catch (IOException e) {
				base.logMessage = new StringBuffer().append(methodLogHandler)
						.append(" Error ").toString();
				base.printOutStackTrace(base.logMessage, e);
				base.logMessage = "";
				e.printStackTrace();
			}

			InputStream is = null;
			try {
				// code stays 0 if the status cannot be read, and the caller then reports an
				// invalid response code.
				code = urlConnection.getResponseCode();

				if (code==200){
					is = urlConnection.getInputStream();
				}
				else
					is = urlConnection.getErrorStream();
			} catch (IOException e) {
				base.logMessage = new StringBuffer().append(methodLogHandler)
						.append(" response  exception ").toString();
				base.printOutStackTrace(base.logMessage, e);
				base.logMessage = "";
				e.printStackTrace();
			}			

			try {
				// A null stream, as from an error status with no body, leaves responseString null.
				responseString = (is != null) ? base.decodeResponse(is) : null;
			} catch (IOException e) {
				base.logMessage = new StringBuffer().append(methodLogHandler)
						.append(" response after decode , Error ").toString();
				base.printOutStackTrace(base.logMessage, e);
				base.logMessage = "";
				e.printStackTrace();
			}
			finally {
				if (null != is) {
					try {
						is.close();
					} catch (IOException e) {

						base.logMessage = new StringBuffer().append(methodLogHandler)
								.append("  response close error ").toString();
						base.printOutStackTrace(base.logMessage, e);
						base.logMessage = "";
						e.printStackTrace();
					}
				}
			}

			// Set last, after the stream is closed, so the caller reads complete fields.
			done = true;
		}
	}

	/**
	 * This method will check for the connection timeout with target host. If
	 * no response for 2 mins - then timeout and exit the thread.
	 * 
	 * @param connectionThread
	 * @return boolean indicating response where true implies we have the
	 *         response with in the timeout period.
	 */
	private boolean checkForTimeout(PureStorageConnectionThread connectionThread)
	{
		// The limit is two times EgConfigInfo.msecPerMin, and sleepTime is raised to at least
		// EgAgentCommon.minimumSleep on each round.
		long timeout = 2L * EgConfigInfo.msecPerMin;
		long sleepTime = 250L;
		long currentTm = 0;
		do
		{
			// The lower bound keeps each wait at least EgAgentCommon.minimumSleep long.
			if (sleepTime < EgAgentCommon.minimumSleep)
				sleepTime = EgAgentCommon.minimumSleep;
			suspendForPeriod(sleepTime);
			// done is checked only after each sleep, so even a fast reply waits at least one sleep
			// period.
			if (connectionThread.done)
			{
				return true;
			}
			currentTm += sleepTime;
			// Example: with a 1000 ms limit and 250 ms sleeps, the fourth sleep brings currentTm
			// to 1000, and if done is still false the thread is interrupted and stopped and false
			// is returned.
			if (currentTm >= timeout)
			{
				logMessage = new StringBuffer()
						.append("Timed out and hence going to kill the thread :")
						.append(System.currentTimeMillis()).toString();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				// Interrupting first gives the thread a chance to end; stop() below then forces
				// it.
				connectionThread.interrupt();
				Thread.currentThread().yield(); // yield this thread to allow
				// the thread to die.
				logMessage = new StringBuffer()
						.append(" Timed out and killed the thread :")
						.append(System.currentTimeMillis()).toString();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				connectionThread.stop();
				return false;
			}
			// The last sleep is shortened so the total does not pass the limit, so 900 ms used of
			// 1000 makes the next sleep 100 ms, unless minimumSleep raises it again.
			if (timeout - currentTm < sleepTime)
				sleepTime = (timeout - currentTm);
		} while (sleepTime > 0);

		// Reached only if sleepTime falls to zero or below; the thread is stopped the same way and
		// false is returned.
		logMessage = new StringBuffer()
				.append(" sleepTime less than zero in checkForTimeout :")
				.append(System.currentTimeMillis()).toString();
		printOut(logMessage);
		putWarningMessageToLogfile(logMessage);
		logMessage = "";
		connectionThread.interrupt();
		Thread.currentThread().yield(); // yield this thread to allow
								// the thread to die.
		connectionThread.stop();
		return false;
	}

	/**
	 * Same polling as the overload above, for the POST thread used by startSession; the two copies
	 * must stay in step.
	 */
	private boolean checkForTimeout(PureStorageConnectionDataWriteThread connectionThread)
	{
		long timeout = 2L * EgConfigInfo.msecPerMin;
		long sleepTime = 250L;
		long currentTm = 0;
		do
		{
			if (sleepTime < EgAgentCommon.minimumSleep)
				sleepTime = EgAgentCommon.minimumSleep;
			suspendForPeriod(sleepTime);
			if (connectionThread.done)
			{
				return true;
			}
			currentTm += sleepTime;
			if (currentTm >= timeout)
			{
				logMessage = new StringBuffer()
						.append("Timed out and hence going to kill the thread :")
						.append(System.currentTimeMillis()).toString();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				connectionThread.interrupt();
				Thread.currentThread().yield(); // yield this thread to allow
				// the thread to die.
				logMessage = new StringBuffer()
						.append(" Timed out and killed the thread :")
						.append(System.currentTimeMillis()).toString();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				connectionThread.stop();
				return false;
			}
			if (timeout - currentTm < sleepTime)
				sleepTime = (timeout - currentTm);
		} while (sleepTime > 0);
		logMessage = new StringBuffer()
				.append(" sleepTime less than zero in checkForTimeout :")
				.append(System.currentTimeMillis()).toString();
		printOut(logMessage);
		putWarningMessageToLogfile(logMessage);
		logMessage = "";
		connectionThread.interrupt();
		Thread.currentThread().yield(); // yield this thread to allow
								// the thread to die.
		connectionThread.stop();
		return false;
	}


	protected void defaultMeasures(int numMeasures,boolean notAddMeasure)
	{
		// Shortcut that fills numMeasures copies of -5.0.
		defaultMeasures(-5.0,numMeasures,notAddMeasure);
	}

	protected void defaultMeasures(double meas, int numMeasures,boolean notAddMeasure)
	{
		// Builds numMeasures copies of meas and hands them to addNewMeasure unless notAddMeasure
		// is true; with numMeasures 0 or less the list is empty.
		ArrayList newDataMeasures = new ArrayList();
		for(int x = 0;x<numMeasures;x++)newDataMeasures.add(new Double(meas));
		if (!notAddMeasure)addNewMeasure(newDataMeasures);
	}

	private void suspendForPeriod(final long period)
	{
		long p = period;
		// Sleeps until the target time even if woken early: each wake recomputes the time left,
		// and an interrupt is printed while the wait continues.
		long targetTime = System.currentTimeMillis()+p;
		// The loop ends once the target time has been reached or passed, so a period of 0 or less
		// returns at once.
		while (p > 0L)
		{
			try {
				Thread.sleep(p);
			}catch (Exception e)
			{
				System.out.println(e);
			}
			p = targetTime - System.currentTimeMillis();
		}
	}

	private void deleteSession(String aKeyList,String apiVer){

		String method = "[deleteSession]"+" :";
		URL url = null;
		String responseString = null;
		HttpsURLConnection urlConnection1 = null;

		try {				
			// Ends the session with a DELETE to the same /auth/session path used to create it.
			url = new URL(null, "https://" + targetHost+"/api/"+apiVer+"/auth/session", new Handler());
			printOut(method+" Endpoint URL  :"+url);
		} catch (MalformedURLException e) {
			logMessage = method+" MalformedURLException ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}			
		try {
			urlConnection1 =  (HttpsURLConnection) url.openConnection();
			printOut(method+" Connection opened  ",debug);
		} catch (IOException e) {
			logMessage = method+" HttpsURLConnection  error ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}
		try {
			urlConnection1.setRequestMethod("DELETE");
			urlConnection1.setDoOutput(true);
		} catch (ProtocolException e) {
			logMessage = method+" Your HTTP connection does not support "+"  setRequestMethod ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}
		urlConnection1.addRequestProperty("Content-Type", "application/json");
		urlConnection1.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
		urlConnection1.setReadTimeout(DEFAULT_READ_TIMEOUT);
		try {
			// The session ID is sent as a URL-encoded session cookie, exactly as getURLDetails
			// sends it.
			urlConnection1.setRequestProperty("Cookie", "session=" + URLEncoder.encode(aKeyList, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			logMessage = method+" Unsupported URL encoding  exception ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}	
		// Responsible for connection and response fetching from REST URL
		PureStorageConnectionThread urlConnectionThread = new PureStorageConnectionThread(this,urlConnection1,method);

		int code = 0;
		// TimingOut handling Logic.
		boolean hasResponse = checkForTimeout(urlConnectionThread);

		// If there is a response, then check for response code and response
		if (hasResponse)
		{
			code = urlConnectionThread.code;
			if (code != 200)
			{
				logMessage = method
						+ " Error in  method"
						+ " REST URL connection .Response code :" + code;
				putErrorMessageToLogfile(logMessage);
				printOut(logMessage);
				logMessage = "";
			}
			// The reply body is only printed; nothing is returned to the caller, and failures are
			// logged without stopping it.
			responseString = urlConnectionThread.responseString;
		}

		// If timing out occurred, log the message
		if (!hasResponse || code != 200)
		{
			logMessage = method 
					+ " Timing out or invalid response code:"
					+ code;
			putWarningMessageToLogfile(logMessage);
			printOut(logMessage);
			logMessage = "";
		}
		// The connection is dropped after the thread has finished or been stopped.
		urlConnection1.disconnect();
		printOut(method+" Session expired user details   :"+responseString);
	}

	
	
	
}// End of class
      //end of REST api implementation class
