/*
 * Polls a Progress OpenEdge Application Server REST interface over HTTP or HTTPS with basic
 * authentication, and turns its JSON replies into Hashtables and ArrayLists of strings and numbers
 * for monitoring tests built on GenericTest. The constructor reads the user, password, server,
 * port and ssl parameters into fields that getJSONDataFromURL then uses; that is the one method
 * here that opens connections, and it runs each GET through a ConnectionThread watched by
 * checkForTimeout. getSessionData, getAgentData and getServerSData each fetch several related URIs
 * and pass the bodies to parsing helpers that fill fixed-order row lists. Timestamps, blank values
 * and numbers are normalized by shared helpers, and all output goes through printOut and the
 * logfile methods, which stamp each line with the inherited reportingName and entity.
 */
package unnamed;

import com.sun.net.ssl.internal.ssl.Provider;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.binary.Base64;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import sun.net.www.protocol.https.Handler;

/**
 * Inherits targetHost, portNo, reportingName, entity, getValueForParam and logToErrorFile from
 * GenericTest; the fetch methods below depend on the constructor having filled the connection
 * fields first.
 */
public class ProgressOEASBase extends GenericTest {
	/**
	 * Output pattern shared by convertTimeStampForEG, which reformats server timestamps into it,
	 * and by the console clock in printOut.
	 */
	private static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	/**
	 * Static formatter shared by every instance and used only by printOut to stamp console lines
	 * with the current time.
	 */
	private static final java.text.SimpleDateFormat MY_SDF = new java.text.SimpleDateFormat(EG_TIME_FORMAT);
	private static final String REQUEST_TYPE_GET = "GET";
	private static final String CONTENT_TYPE = "Content-Type";
	private static final String CONTENT_TYPE_APPLICATION_JSON = "application/json";
	private static final String AUTHORIZATION = "Authorization";
	private static final String BASIC = "Basic ";
	private static final String CACHE_CONTROL = "Cache-Control";
	private static final String NO_CACHE = "no-cache";
	/**
	 * Parse pattern for server timestamps; its length, 21 characters because the quotes around T
	 * are counted, is also used to cut incoming timestamps before parsing.
	 */
	private static final String PROGRESS_SERVER_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	protected static final String HYPHEN = "-";
	/**
	 * Applied as the connect and read limits on each HttpURLConnection; the separate watchdog in
	 * checkForTimeout uses the timeout field instead.
	 */
	protected static final int DEFAULT_CONNECTION_TIMEOUT = 15000; // 15 seconds
	protected static final int DEFAULT_READ_TIMEOUT = 60000; // 1 minutes
	protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME = "[debugComputeMeasures] :";
	protected static final String OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE = "command output null or size is zero or empty for ";
	protected static final String RETURNING_INFO_MESSAGE = ",So returning";
	/**
	 * Scratch buffer reused by most methods to build a message, which is then reset to ""; it
	 * carries no meaning from one call to the next.
	 */
	protected String logMessage = null;
	protected String apiVersion = "v1";
	/**
	 * Set from the "ssl" parameter and decides both the URL scheme and whether
	 * enableSSLForProgressOEASRESTAPI does any work.
	 */
	protected boolean isSSL = false;
	/**
	 * Guards the one-time SSL setup so that it runs at most once per instance.
	 */
	protected boolean isSSLEnabaled = false;
	protected String prgOEASUser = null;
	protected String prgOEASPass = null;
	/**
	 * Used as a path segment appended to request URIs, not as the host; the host always comes from
	 * the inherited targetHost.
	 */
	protected String prgOEASServer = null;
	protected String prgOEASServerPort = null;
	protected String ssl = "";
	/**
	 * Watchdog limit in seconds, multiplied by 1000 in checkForTimeout, so the default 12000 gives
	 * 12,000,000 ms.
	 */
	protected long timeout = 12000;
	protected long numDDMessages = 10l;
	/**
	 * Sentinel that divide returns when its inputs are outside the accepted range.
	 */
	protected static final double DEFAULT_MINUS_FIVE = -5;
	protected static final double DEFAULT_MINUS_ONE = -1;
	/**
	 * Binary unit factors: each step up divides by 1024, so 1048576 bytes are 1024 KB or 1 MB.
	 */
	protected static final double BYTES_TO_KB = 1024d;
	protected static final double BYTES_TO_MB = 1024d*1024d;
	protected static final double BYTES_TO_GB = 1024d*1024d*1024d;
	protected static final double KB_TO_MB = 1024d;
	protected static final double MB_TO_GB = 1024d;
	protected static final double ONE = 1;
	/**
	 * Static and shared by all instances; it stays empty until the first constructor fills it from
	 * EgTesterInfo, and later instances reuse that value.
	 */
	protected static String fieldSep = new String("");
	/**
	 * Monitor for the one-time fieldSep initialization in the constructor.
	 */
	protected static String syncLock = new String("x");


	/**
	 * Primary constructor and the argument to it is an array of params. Prints
	 * out the configured connection parameters.
	 * 
	 * @param params
	 *            the array of params
	 */
	public ProgressOEASBase(String[] params) {
		// The base class must be built first because getValueForParam, portNo and the logging
		// fields come from it; everything after it sits in a try, so a failure is logged and the
		// object is still constructed with whatever fields were set.
		super(params);
		try {
			// Both inherited flags are set before any parameter is read, so they hold even when a
			// later parameter lookup fails.
			needAgentlessDD = true;
			isNewDynamicInfoTest = true;
			String methodNameTemplate = methodNameTemplate("Constructor");
			// Each parameter counts as absent when it is null, blank, or the text "null" or "none"
			// in any case; absence is logged as a warning, but the field keeps the raw value,
			// except for the port.
			prgOEASUser = getValueForParam("user");
			if (prgOEASUser == null || prgOEASUser.trim().length() == 0 || prgOEASUser.equalsIgnoreCase("null")
					|| prgOEASUser.equalsIgnoreCase("none")) {
				logMessage = new StringBuffer().append(methodNameTemplate).append(
						"Progress OpenEdge Application Server REST API User name is null or empty : ").append(prgOEASUser)
						.toString();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
			} else {
				logMessage = new StringBuffer().append(methodNameTemplate)
						.append("Progress OpenEdge Application Server REST API User name :").append(prgOEASUser)
						.toString();
				printOut(logMessage);
			}
			// The password is never printed; only a masked placeholder is logged when a value is
			// present.
			prgOEASPass = getValueForParam("password");
			if (prgOEASPass == null || prgOEASPass.trim().length() == 0 || prgOEASPass.equalsIgnoreCase("null")
					|| prgOEASPass.equalsIgnoreCase("none")) {
				logMessage = new StringBuffer().append(methodNameTemplate)
						.append("Progress OpenEdge Application Server REST API password is null or empty ").toString();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
			} else {
				logMessage = new StringBuffer().append(methodNameTemplate)
						.append("Progress OpenEdge Application Server REST API Password  :*******").toString();
				printOut(logMessage);
			}
			prgOEASServer = getValueForParam("server");
			if (prgOEASServer == null || prgOEASServer.trim().length() == 0 || prgOEASServer.equalsIgnoreCase("null")
					|| prgOEASServer.equalsIgnoreCase("none")) {
				logMessage = new StringBuffer().append(methodNameTemplate)
						.append("Progress OpenEdge Application Server Instance name is null or empty : ")
						.append(prgOEASServer).toString();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
			}else{
				logMessage = new StringBuffer().append(methodNameTemplate).append("Progress OpenEdge Application Server Instance name : ").append(prgOEASServer).toString();
				printOut(logMessage);
			}
			prgOEASServerPort = getValueForParam("server_port");
			if (prgOEASServerPort == null || prgOEASServerPort.trim().length() == 0 || prgOEASServerPort.equalsIgnoreCase("null")
					|| prgOEASServerPort.equalsIgnoreCase("none")) {
				logMessage = new StringBuffer().append(methodNameTemplate)
						.append("Progress OpenEdge Application Server Instance port is null or empty : ").append(prgOEASServerPort)
						.toString();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				// A missing port is replaced by the inherited portNo, so getJSONDataFromURL still
				// has a port to put in the URL.
				prgOEASServerPort = portNo;
			}else{
				logMessage = new StringBuffer().append(methodNameTemplate).append("Progress OpenEdge Application Server Instance port  :").append(prgOEASServerPort).toString();
				printOut(logMessage);
			}
			ssl = getValueForParam("ssl");
			// Only "true" or "yes", in any case, turn on HTTPS; null or any other value means
			// plain HTTP.
			if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
				isSSL = true;
			} else {
				isSSL = false;
			}
			// Double-checked initialization: the outer test skips locking once fieldSep is set,
			// and the inner test stops a second constructor that was waiting on the lock from
			// fetching the separator again.
			if (fieldSep.length() == 0){
				synchronized(syncLock){
					if(fieldSep.length() == 0){
						fieldSep = new EgTesterInfo("agent").getDDSeparator1();
					}
				}
			}
		} catch (Exception e) {
			printOutStackTrace("Error in base", e);
		}
	}

	

	/**
	 * Method that invokes the progress OpenEdge Application Server REST API and returns the response data which is in JSON format.
	 * @param contextRootUri - Context root UR to which client needs to connect, using this URI.
	 * @return String - returns the response data whch is fetched from the progress OpenEdge Application Server REST API
	 */
	public String getJSONDataFromURL( String contextRootUri) {
		// Shared by every fetch method; it returns the joined response lines, "" when the watchdog
		// gives up, and null only when an exception is caught before the result is assigned.
		String methodNameTemplate = methodNameTemplate("getJSONDataFromURL");
		String completeUrl = null;
		if (isSSL) {
			// The context URI is appended directly after the port with no separator, so callers
			// pass a path that starts with its own slash.
			completeUrl = new StringBuffer().append("https://").append(targetHost).append(":").append(prgOEASServerPort).append(contextRootUri).toString();
		} else {
			completeUrl = new StringBuffer().append("http://").append(targetHost).append(":").append(prgOEASServerPort).append(contextRootUri).toString();
		}
		printOut(new StringBuffer().append(methodNameTemplate).append("URL String   :").append(completeUrl).toString());
		URL serviceUrl = null;
		String data = null;
		ArrayList dataList = null;
		try {
			// Must run before the URL and connection are created so that, for HTTPS, the default
			// socket factory it installs is already in place when the connection opens.
			enableSSLForProgressOEASRESTAPI();
			serviceUrl = null;
			if (isSSL) {
				// Passing the JDK handler explicitly fixes which protocol implementation is used,
				// whatever java.protocol.handler.pkgs was set to.
				serviceUrl = new URL(null, completeUrl, new Handler());
			} else {
				serviceUrl = new URL(null, completeUrl, new sun.net.www.protocol.http.Handler());
			}
			// Basic authentication: "user:password" encoded with the platform charset, then
			// Base64; a null user or password is rendered as the text "null".
			String authString = new StringBuffer().append(prgOEASUser).append(":").append(prgOEASPass).toString();
			final byte[] authEncBytes = Base64.encodeBase64(authString.getBytes());
			final String authStringEnc = new String(authEncBytes);
			// open connection
			HttpURLConnection connection = (HttpURLConnection) serviceUrl.openConnection();

			// Connection settings
			connection.setRequestMethod(REQUEST_TYPE_GET);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
			connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
			connection.addRequestProperty(CONTENT_TYPE, CONTENT_TYPE_APPLICATION_JSON);

			// add basicAuth authorization header to request properties
			connection.setRequestProperty(AUTHORIZATION, new StringBuffer().append(BASIC).append(authStringEnc).toString());
			connection.setRequestProperty(CACHE_CONTROL, NO_CACHE);

			// Connect
			connection.connect();
			// The worker receives the already connected connection; after the watchdog returns,
			// its code and data fields are read as the response.
			unnamed.ConnectionThread thread = new unnamed.ConnectionThread(connection, false);

			boolean finishedOK = false;
			int code = 0;
			// Blocks the caller while polling the worker's done flag; true means the worker
			// finished within the limit.
			finishedOK = checkForTimeout(thread, timeout);
			StringBuilder buf = new StringBuilder();
			if (finishedOK) {
				// Collect the response code and data
				code = thread.code;

				// A non-200 code is only logged, and any body the worker collected is still
				// returned to the caller.
				if (code != 200) {
					printOut(new StringBuffer().append(methodNameTemplate).append("REST url connection error ,").append("Response code :").append(code).toString());
					putErrorMessageToLogfile(new StringBuffer().append(methodNameTemplate).append("REST url connection error , ,").append("Response code :").append(code).toString());
				}
				// copy data from thread to return string
				dataList = thread.data;

				// Failed conn
				if ((dataList == null) || (dataList.isEmpty() == true) || (dataList.size() == 0)) {
					putWarningMessageToLogfile(new StringBuffer().append(methodNameTemplate).append("Data null or empty data").toString());
					printOut(new StringBuffer().append(methodNameTemplate).append("Data null or empty data").toString());
				}

				// Lines from the worker are concatenated with no separator, so a body split over
				// several lines is rejoined into one JSON string.
				for (int i = 0; i < dataList.size(); i++) {
					buf.append((String) dataList.get(i));
				}

			}

			// A timeout skips the collection block, so buf stays empty and the method returns ""
			// instead of null.
			if ((finishedOK == false) || code != 200) {
				putWarningMessageToLogfile(new StringBuffer().append(methodNameTemplate).append("Timing out or invalid response code:").append(code).toString());
			}
			data = buf.toString();
			printOut(new StringBuffer().append(methodNameTemplate).append("Result  :").append(data).toString());
		} catch (Exception e) {
			printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("Error").toString(), e);
		} finally {
			dataList = null;
		}
		return data;
	}

	/**
	 * Method that checks for the timeout scenario while connecting to the progress
	 * OpenEdge Application Server translation .
	 * 
	 * @param thread - thread for the URL connectivity instance
	 * @param timeout - set the time out (in seconds) for the URL connectivity. 
	 * @return True if connection is successful before the time out interval
	 */
	private boolean checkForTimeout(unnamed.ConnectionThread thread, long timeout) {
		// Sleeps in steps of up to 250 ms until the worker reports done or the limit is used up;
		// on timeout it interrupts and stops the worker and returns false.
		String methodName = methodNameTemplate("checkForTimeout");
		boolean timingOut = false;
		long tickCount = 0;
		long sleepTime = 250;
		// Seconds to milliseconds: a timeout of 2 gives 2000 ms.
		long safeTimeOut = timeout * 1000;
		printOut(new StringBuffer().append(methodName).append("Timeout value(in milli seconds) :").append(safeTimeOut).toString());

		// Trace with a 600 ms limit: ticks reach 250 and then 500, the remaining 100 ms is less
		// than 250 so the step shrinks to 100, the tick reaches 600 and the loop breaks; a larger
		// EgAgentCommon.minimumSleep can raise each step and overshoot the limit.
		while (sleepTime > 0) {
			// never sleep less than the agent's minimum sleep
			if (sleepTime < EgAgentCommon.minimumSleep) {
				sleepTime = EgAgentCommon.minimumSleep;
			}

			// give it a rest
			suspendForPeriod(sleepTime);

			// OK - finished
			if (thread.done) {
				// The flag is only checked after a sleep, so even a worker that is already
				// finished costs one step of waiting.
				return (true);
			}

			// check for timing out
			tickCount += sleepTime;
			if (tickCount >= safeTimeOut) {
				break;
			}

			// recalculate new sleepTime
			if ((safeTimeOut - tickCount) < sleepTime) {
				sleepTime = (safeTimeOut - tickCount);
			}
		}
		// got here because sleepTime was less than zero
		if (sleepTime <= 0) {
			putWarningMessageToLogfile(new StringBuffer().append(methodName).append(" sleepTime less than zero in checkForTimeout :").append(System.currentTimeMillis()).toString());
		}
		// got here because of timing out
		else {
			timingOut = true;
			putWarningMessageToLogfile(new StringBuffer().append(methodName).append(" Timed out and hence going to kill the thread :").append(System.currentTimeMillis()).toString());
		}

		// kill thread
		thread.interrupt();
		java.lang.Thread.currentThread();
		// Yielding gives the worker a chance to run after the interrupt and before stop is called.
		java.lang.Thread.yield();
		if (timingOut) {
			putWarningMessageToLogfile(new StringBuffer().append(methodName).append(" Timed out and killed the thread :").append(System.currentTimeMillis()).toString());
		}
		thread.stop();
		return (false);
	}


	
	/**
	 * Sleeps until an absolute end time; if a sleep ends early, the remaining time is recomputed
	 * and slept again, so an interrupt does not shorten the pause, and the exception is only
	 * printed.
	 */
	private void suspendForPeriod(long sleepTime) {
		long endTime = System.currentTimeMillis() + sleepTime;
		while (sleepTime > 0) {
			try {
				Thread.sleep(sleepTime);
			} catch (Exception ie) {
				System.out.println(ie);
			}
			sleepTime = endTime - System.currentTimeMillis();
		}
	}

	class ProgressOEASHostnameVerifier implements HostnameVerifier {
		public boolean verify(String urlHostName, SSLSession session) {
			return true;
		}

		public boolean verify(String urlHostName, String session) {
			return true;
		}
	}

	class ProgressOEASX509TrustManager implements X509TrustManager {
		public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
		}

		public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
		}

		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	}

	/**
	 * This method have to be called before open the HTTPSUrlConnection
	 */
	void enableSSLForProgressOEASRESTAPI() {

		// Runs once per instance and only for SSL; the provider, the handler property and the
		// default HttpsURLConnection socket factory it sets are process-wide, so they affect every
		// HTTPS connection in the JVM.
		if (isSSL && !isSSLEnabaled) {

			Security.addProvider(new Provider());
			System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
			SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			KeyManager[] keyManager = null;
			TrustManager[] trustManagers = null;
			SSLContext sslContext = null;
			try {
				sslContext = SSLContext.getInstance("SSL");
			} catch (NoSuchAlgorithmException e) {
				logMessage = "[enableSSLForProgressOEASRESTAPI]";
				printOutStackTrace(logMessage, e);
			}
			try {
				// Null key and trust manager arrays make SSLContext.init use the installed default
				// managers, per the JSSE API.
				sslContext.init(keyManager, trustManagers, new SecureRandom());
			} catch (KeyManagementException e) {
				logMessage = "[enableSSLForProgressOEASRESTAPI]";
				printOutStackTrace(logMessage, e);
			}
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
			// Set only after the factory is installed, so later calls on this instance skip the
			// whole setup.
			isSSLEnabaled = true;
		}
	}

	/**
	 * Method that connects to the Application server to get the installed session details
	 * @param applicationUri - Installed Session details URI which will be appended to the context root Uri
	 * @return Hashtable - installed session data
	 */
	protected Hashtable getSessionData( String applicationUri) {
		// Returns null when the first fetch is empty, an empty table when the session fetch is
		// empty, and otherwise rows grouped by adapter type.
		String methodNameTemplate = methodNameTemplate("getSessionData");
		String dataString = null;
		// The first fetch of the bare URI only tests that the server answers; its body is
		// discarded apart from the emptiness check.
		dataString = getJSONDataFromURL(applicationUri);
		if (dataString == null || dataString.trim().length() == 0) {
			logMessage = new StringBuffer().append(methodNameTemplate).append(
					"Installed ABL apps not found empty or null ").append(dataString).toString();
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
			return null;
		}

		JSONParser jsonParser = null;
		JSONObject childJsonObject = null;
		JSONArray jsonArray = null;
		Hashtable resultsHasTable = null;
		resultsHasTable = new Hashtable();

		String requestUri = null;
		// The server name is appended to applicationUri with no separator, then "/sessions".
		requestUri = new StringBuffer().append(applicationUri).append(prgOEASServer).append("/sessions").toString();
		printOut(new StringBuffer().append(methodNameTemplate).append("Session URI ").append(requestUri).toString());
		dataString = getJSONDataFromURL(requestUri);
		// An empty session reply is only logged; parsing is then skipped, and the caller gets an
		// empty table rather than null.
		if (dataString == null || dataString.trim().length() == 0) {
			logMessage = new StringBuffer().append(methodNameTemplate).append(
					"Installed session data not found empty or null ").append(dataString).toString();
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}
		try {
			if (dataString != null && dataString.length() > 0) {
				jsonParser = new JSONParser();
				JSONObject jsonObject = new JSONObject();
				jsonArray = new JSONArray();

				// Parse JASONString to object
				// {"status":"Success","message":"","result":{"OEABLSession":[
				String adapterType = null;
				// Expects result.OEABLSession; a missing key or a different JSON shape throws
				// inside the try, and the table collected so far is returned.
				JSONObject resultJson = (JSONObject) ((JSONObject) jsonParser.parse(dataString)).get("result");
				JSONArray installedApps = (JSONArray) resultJson.get("OEABLSession");
				printOut(new StringBuffer().append("jsonArray ").append(resultJson).toString());
				for (int i = 0; i < installedApps.size(); i++) {

					jsonObject = (JSONObject) installedApps.get(i);
					adapterType = (String) jsonObject.get("adapterType");

					// adapterType is the grouping key, so entries without one are skipped rather
					// than stored under a placeholder.
					if (adapterType == null || adapterType.trim().length() == 0) {
						printOut(new StringBuffer().append(methodNameTemplate).append(" Adapter type is invalid ").append(adapterType).toString());
						continue;
					}

					// validateString turns missing, blank, "null" and "none" values into "-".
					String sessionType = validateString((String) jsonObject.get("sessionType"));
					String sessionID = validateString((String) jsonObject.get("sessionID"));
					String sessionState = validateString((String) jsonObject.get("sessionState"));
					String sessionPoolID = validateString((String) jsonObject.get("sessionPoolID"));
					String agentID = validateString((String) jsonObject.get("agentID"));
					String requestID = validateString((String) jsonObject.get("requestID"));
					String requestState = validateString((String) jsonObject.get("requestState"));
					String ablSessionID = validateString((String) jsonObject.get("ablSessionID"));
					String lastAccessTime = validateString((String) jsonObject.get("lastAccessStr"));
					// Cuts the text to 21 characters, two past the seconds field; the parse in
					// convertTimeStampForEG reads only what the pattern needs and ignores the
					// rest.
					lastAccessTime = lastAccessTime.length() > PROGRESS_SERVER_TIME_FORMAT.length() ? lastAccessTime.substring(0,
							PROGRESS_SERVER_TIME_FORMAT.length()) : lastAccessTime;
					lastAccessTime = convertTimeStampForEG(lastAccessTime);
					// Each adapter type maps to a list of nine-field rows in the order
					// sessionType, sessionID, sessionState, sessionPoolID, agentID, requestID,
					// requestState, ablSessionID, lastAccessTime; both branches build the same
					// row.
					if (resultsHasTable.containsKey(adapterType)) {
						ArrayList templist = (ArrayList) resultsHasTable.get(adapterType);
						ArrayList dataList = new ArrayList();
						dataList.add(sessionType);
						dataList.add(sessionID);
						dataList.add(sessionState);
						dataList.add(sessionPoolID);
						dataList.add(agentID);
						dataList.add(requestID);
						dataList.add(requestState);
						dataList.add(ablSessionID);
						dataList.add(lastAccessTime);
						templist.add(dataList);
					} else {
						ArrayList templist = new ArrayList();
						ArrayList dataList = new ArrayList();
						dataList.add(sessionType);
						dataList.add(sessionID);
						dataList.add(sessionState);
						dataList.add(sessionPoolID);
						dataList.add(agentID);
						dataList.add(requestID);
						dataList.add(requestState);
						dataList.add(ablSessionID);
						dataList.add(lastAccessTime);
						templist.add(dataList);
						resultsHasTable.put(adapterType, templist);
					}
				}
				printOut(new StringBuffer().append(methodNameTemplate).append("Result  : ").append(resultsHasTable).toString());
			}
		} catch (Exception e) {
			printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("Error").toString(), e);
		} finally {
			jsonArray = null;
			dataString = null;
		}
		return resultsHasTable;

	}

	/**
	 * Method that connects to the Application server to get the Agent details
	 * @param applicationUri - Agent details URI which will be appended to the context root Uri
	 * @return Hashtable - agent session data keyed by agent ID
	 */
	protected Hashtable getAgentData( String applicationUri) {
		// Makes one call per agent after listing agents, and returns rows keyed by agent ID; it
		// returns null when the probe fetch fails or no agent IDs are found.
		String methodNameTemplate = methodNameTemplate("getAgentData");
		String dataString = null;
		// The same reachability probe as getSessionData: an empty reply ends the method with null.
		dataString = getJSONDataFromURL(applicationUri);
		if (dataString == null || dataString.trim().length() == 0) {
			logMessage = new StringBuffer().append(methodNameTemplate).append(
					"Installed ABL apps not found empty or null ").append(dataString).toString();
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
			return null;
		}

		JSONParser jsonParser = null;
		JSONArray jsonArray = null;
		Hashtable resultsHasTable = null;
		resultsHasTable = new Hashtable();

		String requestUri = null;
		requestUri = new StringBuffer().append(applicationUri).append(prgOEASServer).append("/agents").toString();
		printOut(new StringBuffer().append(methodNameTemplate).append("agents URI ").append(requestUri).toString());
		dataString = getJSONDataFromURL(requestUri);
		// An empty agents reply is only logged; getAgentID then returns an empty list for it, so
		// the check below ends the method with null.
		if (dataString == null || dataString.trim().length() == 0) {
			logMessage = new StringBuffer().append(methodNameTemplate).append(
					"Installed session data not found empty or null ").append(dataString).toString();
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}

		ArrayList agentIDList = getAgentID(dataString);
		Hashtable agentIDHT = new Hashtable();

		// Agents exist but no sessions give an empty table, while no agents at all gives null.
		if (agentIDList == null || agentIDList.isEmpty() || agentIDList.size() == 0) {
			printOut(new StringBuffer().append(methodNameTemplate).append(" Agent ID list is empty : ").append(agentIDList).toString());
			return null;
		}

		for (int index = 0; index < agentIDList.size(); index++) {

			String agentID = (String) agentIDList.get(index);
			// The per-agent URI extends the agents URI: applicationUri, server, "/agents/", agent
			// ID, "/sessions".
			String agentSessionUri = new StringBuffer().append(requestUri).append("/").append(agentID).append("/sessions").toString();
			printOut(new StringBuffer().append(methodNameTemplate).append("agentsID  URI ").append(agentSessionUri).toString());
			dataString = getJSONDataFromURL(agentSessionUri);
			if (dataString == null || dataString.trim().length() == 0) {
				logMessage = new StringBuffer().append(methodNameTemplate).append(
						"Installed session data not found empty or null ").append(dataString).toString();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
			}

			// The try is per agent, so a parse failure for one agent is logged and the loop goes
			// on to the next agent.
			try {
				if (dataString != null && dataString.length() > 0) {
					jsonParser = new JSONParser();
					JSONObject childJsonObject = new JSONObject();
					jsonArray = new JSONArray();

					// Parse JASONString to object
					// {"status":"Success","message":"","result":{"AgentSession":[
					childJsonObject = (JSONObject) jsonParser.parse(dataString);
					childJsonObject = (JSONObject) childJsonObject.get("result");
					jsonArray = (JSONArray) childJsonObject.get("AgentSession");

					for (int i = 0; i < jsonArray.size(); i++) {

						childJsonObject = (JSONObject) jsonArray.get(i);
						// Concatenating with "" turns numeric JSON values into text; an absent key
						// becomes "null", which validateString maps to "-".
						String sessionID = validateString("" + childJsonObject.get("SessionId"));
						String sessionState = validateString((String) childJsonObject.get("SessionState"));
						String startTime = validateString((String) childJsonObject.get("StartTime"));
						String endTime = validateString((String) childJsonObject.get("EndTime"));
						String threadID = validateString("" + childJsonObject.get("ThreadId"));
						String connectionID = validateString("" + childJsonObject.get("ConnectionId"));
						// SessionMemory must be a JSON integer, which the parser returns as Long;
						// unboxing it throws if the key is absent, and that agent's remaining
						// entries are skipped.
						long sessionMemory = (Long) childJsonObject.get("SessionMemory");

						startTime = startTime.length() > PROGRESS_SERVER_TIME_FORMAT.length() ? startTime.substring(0,
								PROGRESS_SERVER_TIME_FORMAT.length()) : startTime;
						startTime = convertTimeStampForEG(startTime);

						// The comparison is reversed relative to the start time, but the effect is
						// the same: text longer than 21 characters is cut to 21.
						endTime = endTime.length() <= PROGRESS_SERVER_TIME_FORMAT.length() ? endTime : endTime.substring(0,
								PROGRESS_SERVER_TIME_FORMAT.length());
						endTime = convertTimeStampForEG(endTime);

						// Each agent maps to a list of seven-field rows: sessionID, sessionState,
						// startTime, endTime, threadID, connectionID, and memory as a Long; in the
						// else branch the local names are swapped, but the result is the same list
						// holding one row.
						if (resultsHasTable.containsKey(agentID)) {
							ArrayList templist = (ArrayList) resultsHasTable.get(agentID);
							ArrayList dataList = new ArrayList();
							dataList.add(sessionID);
							dataList.add(sessionState);
							dataList.add(startTime);
							dataList.add(endTime);
							dataList.add(threadID);
							dataList.add(connectionID);
							dataList.add(new Long(sessionMemory));
							templist.add(dataList);
						} else {
							ArrayList templist = new ArrayList();
							ArrayList dataList = new ArrayList();
							templist.add(sessionID);
							templist.add(sessionState);
							templist.add(startTime);
							templist.add(endTime);
							templist.add(threadID);
							templist.add(connectionID);
							templist.add(new Long(sessionMemory));
							dataList.add(templist);
							resultsHasTable.put(agentID, dataList);
						}
					}
					printOut(new StringBuffer().append(methodNameTemplate).append("Result  : ").append(resultsHasTable).toString());
				}
			} catch (Exception e) {
				printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("Error").toString(), e);
			} finally {
				jsonArray = null;
				dataString = null;
			}
		}

		return resultsHasTable;

	}

	/**
	 * Method that connects to the Application server to get the server details
	 * @param applicationUri - server details URI which will be appended to the context root Uri
	 * @return Hashtable - server data keyed by WEBAPPS, REQUEST and SERVER
	 */
	protected Hashtable getServerSData(String applicationUri) {
		// Combines three fetches into one table with up to three keys: WEBAPPS, REQUEST and
		// SERVER.
		Hashtable hashTable = new Hashtable();
		
		String methodNameTemplate = methodNameTemplate("getServerSData");
		ArrayList tmpDataList = new ArrayList();
		try {
			// Server details come from applicationUri plus the server name, with no trailing path.
			String requestUri = new StringBuffer().append(applicationUri).append(prgOEASServer).toString();
			String dataString = getJSONDataFromURL(requestUri);
			if (dataString == null || dataString.trim().length() == 0) {
				logMessage = new StringBuffer().append(methodNameTemplate).append(
						"Installed ABL apps not found empty or null ").append(dataString).toString();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				// Null is returned here and again when the requests reply is empty, discarding any
				// WEBAPPS entry already added.
				return null;
			}
			
			tmpDataList = getWebAppsHTData(dataString);
			
			// A key is added only when its list is non-empty, so callers must treat a missing key
			// as no data.
			if (tmpDataList != null && !tmpDataList.isEmpty() && tmpDataList.size() != 0) {
				hashTable.put("WEBAPPS", tmpDataList);
			} else {
				printOut(new StringBuffer().append(methodNameTemplate).append("tmpDataList for webapps is null ").append(tmpDataList).toString());
			}
			
			requestUri = new StringBuffer().append(applicationUri).append(prgOEASServer).append("/requests").toString();
			dataString = getJSONDataFromURL(requestUri);
			
			if (dataString == null || dataString.trim().length() == 0) {
				logMessage = new StringBuffer().append(methodNameTemplate).append(
						"Application Request data not found empty or null ").append(dataString).toString();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}
			
			tmpDataList = getRequestData(dataString);
			
			if (tmpDataList != null && !tmpDataList.isEmpty() && tmpDataList.size() != 0) {
				hashTable.put("REQUEST", tmpDataList);
			} else {
				printOut(new StringBuffer().append(methodNameTemplate).append("tmpDataList for REQUEST is null ").append(tmpDataList).toString());
			}

			// Metrics come from the "/metrics" sub-path and fill the SERVER entry.
			requestUri = new StringBuffer().append(applicationUri).append(prgOEASServer).append("/metrics").toString();
			String metricsDataString = getJSONDataFromURL(requestUri);
			
			if (dataString == null || dataString.trim().length() == 0) {
				logMessage = new StringBuffer().append(methodNameTemplate).append(
						"Application Request data not found empty or null ").append(dataString).toString();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}
			
			tmpDataList = getServerData(metricsDataString);
			
			if (tmpDataList != null && !tmpDataList.isEmpty() && tmpDataList.size() != 0) {
				hashTable.put("SERVER", tmpDataList);
			} else {
				printOut(new StringBuffer().append(methodNameTemplate).append("tmpDataList for SERVER REQUEST is null ").append(tmpDataList).toString());
			}
		} catch (Exception e) {
			// An exception caught here returns the table as filled so far.
			printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("Error ").toString(), e);
		}
		return hashTable;

	}

	/**
	 * Method to fetch the webapp data from the response data of the HTTP request to progress OpenEdge Application Server instance
	 * @param dataString - response of HTTP request to progress OpenEdge Application Server instance
	 * @return ArrayList - webapp data list
	 */
	protected ArrayList getWebAppsHTData(String dataString) {
		// Returns null for null or empty input, for a reply with no Application entries, or when
		// any application lacks webapps; otherwise it returns a two-element list.
		String methodNameTemplate = methodNameTemplate("getWebAppsHTData");
		JSONParser jsonParser = null;
		ArrayList resultsList = null;
		JSONArray jsonArray = null;
		try {
			if (dataString != null && dataString.length() > 0) {
				jsonParser = new JSONParser();
				JSONObject childJsonObject = new JSONObject();
				jsonArray = new JSONArray();

				// Parse JASONString to object
				// {"status":"Success","message":"","result":{"Application":[
				childJsonObject = (JSONObject) jsonParser.parse(dataString);
				childJsonObject = (JSONObject) childJsonObject.get("result");
				jsonArray = (JSONArray) childJsonObject.get("Application");

				// A missing or empty Application array yields null rather than an empty list.
				if (jsonArray == null || jsonArray.isEmpty() || jsonArray.size() == 0) {
					logMessage = new StringBuffer().append(methodNameTemplate).append("JsonArray is null or empty ").append(dataString).toString();
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return null;
				}

				resultsList = new ArrayList();
				ArrayList webAppTransportList = new ArrayList();
				String webAppStatus = "";

				for (int i = 0; i < jsonArray.size(); i++) {
					childJsonObject = (JSONObject) jsonArray.get(i);

					JSONArray webAppsArray = (JSONArray) childJsonObject.get("webapps");

					// One application without webapps makes the whole method return null, even if
					// transports from earlier applications were already collected.
					if (webAppsArray == null || webAppsArray.isEmpty() || webAppsArray.size() == 0) {
						logMessage = new StringBuffer().append(methodNameTemplate).append("JsonArray is null or empty ").append(webAppsArray).toString();
						printOut(logMessage);
						putWarningMessageToLogfile(logMessage);
						logMessage = "";
						return null;
					}
					
					for (int j = 0; j < webAppsArray.size(); j++) {
						childJsonObject = (JSONObject) webAppsArray.get(j);

						String applicationName = (String) childJsonObject.get("applicationName");						
						webAppStatus = (String) childJsonObject.get("state");
						new StringBuffer().append(applicationName).append("~*~").append(webAppStatus).toString();
						JSONArray transportsArray = (JSONArray) childJsonObject.get("transports");
						JSONObject obj = null;

						// Transports from every application and webapp are flattened into one list
						// of six raw JSON values: status, oetype, state, uri, securedUri,
						// description; these are not passed through validateString and may be
						// null.
						for (int k = 0; k < transportsArray.size(); k++) {
							obj = (JSONObject) transportsArray.get(k);
							ArrayList descList = new ArrayList();
							Object status = obj.get("status");
							Object oeType = obj.get("oetype");
							Object state = obj.get("state");
							Object contextRel = obj.get("uri");
							Object contextAbl = obj.get("securedUri");
							Object desc = obj.get("description");
							descList.add(status);
							descList.add(oeType);
							descList.add(state);
							descList.add(contextRel);
							descList.add(contextAbl);
							descList.add(desc);						
							webAppTransportList.add(descList);
						}
					}
				}				

				// Element 0 is the state string of the last webapp processed, and element 1 is the
				// flattened transport list.
				resultsList.add(webAppStatus);  
				resultsList.add(webAppTransportList); 
			}
		} catch (Exception e) {
			printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("Error").toString(), e);
		} finally {
			jsonArray = null;
			dataString = null;
		}
		return resultsList;

	}
	
	/**
	 * Method that fetches the application request data from the response of the HTTP request to the progress OpenEdge Application Server
	 * @param dataString - response of HTTP request to progress OpenEdge Application Server instance
	 * @return ArrayList - request data
	 */
	protected ArrayList getRequestData(String dataString) {
		// Returns one four-field row per request: sessionID, requestID, requestState and the
		// converted start time.
		String methodNameTemplate = methodNameTemplate("getRequestData");
		ArrayList resultHT = new ArrayList();
		ArrayList tmpHT =null;
		JSONArray jsonArray = null;
		JSONParser jsonParser = new JSONParser();
		JSONObject childJsonObject = new JSONObject();
		JSONObject obj = null;
		jsonArray = new JSONArray();
		try {
			// {"status":"Success","message":"","result":{"Request":[]}}
			childJsonObject = (JSONObject) jsonParser.parse(dataString);
			childJsonObject = (JSONObject) childJsonObject.get("result");
			jsonArray = (JSONArray) childJsonObject.get("Request");
			
			// An empty or missing Request array yields null, not an empty list.
			if (jsonArray == null || jsonArray.isEmpty() || jsonArray.size() == 0) {
				logMessage = new StringBuffer().append(methodNameTemplate).append("JsonArray is null or empty ").append(jsonArray).toString();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}
			
			for (int k = 0; k < jsonArray.size(); k++) {
				obj = (JSONObject) jsonArray.get(k);
				String sessionID = validateString((String) obj.get("sessionID"));
				String requestID = validateString((String) obj.get("requestID"));
				String requestState = validateString((String) obj.get("requestState"));
				String requestStartTime = validateString((String) obj.get("requestStartTimeStamp"));
				requestStartTime = requestStartTime.length() > PROGRESS_SERVER_TIME_FORMAT.length() ? requestStartTime.substring(0,
						PROGRESS_SERVER_TIME_FORMAT.length()) : requestStartTime;
				requestStartTime = convertTimeStampForEG(requestStartTime);
				tmpHT = new ArrayList();
				tmpHT.add(sessionID);
				tmpHT.add(requestID);
				tmpHT.add(requestState);
				tmpHT.add(requestStartTime);
				resultHT.add(tmpHT);				
			}
			printOut(new StringBuffer().append(methodNameTemplate).append("Result  : ").append(resultHT).toString());
		} catch (Exception e) {
			// When parsing throws partway, the rows already added are still returned.
			printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("Error").toString(), e);
		} finally {
			jsonArray = null;
			dataString = null;
		}
		return resultHT;
	}
	
	/**
	 * Method that fetches the progress OpenEdge Application Server Server details from the response of the HTTP request to the server instance
	 * @param dataString - response of HTTP request to progress OpenEdge Application Server instance
	 * @return ArrayList - server details
	 */
	protected ArrayList getServerData(String dataString) {
		// Returns six counters as Doubles in the order requests, reads, writes, readErrors,
		// writeErrors, avgQueueDepth.
		String methodNameTemplate = methodNameTemplate("getServerData");
		ArrayList tmpList = new ArrayList();
		JSONObject childJsonObject = null;
		JSONParser jsonParser = new JSONParser();
		JSONArray jsonArray = null;
		jsonArray = new JSONArray();
		
		try {
			// {"status":"Success","message":"","result":{"requests":0,"reads":0,"writes":0,"readErrors":0,"writeErrors":0,"avgQueueDepth":0}}
			childJsonObject = (JSONObject) jsonParser.parse(dataString);
			childJsonObject = (JSONObject) childJsonObject.get("result");
			// All six values are read before any is added, so a missing or non-integer field
			// leaves the list empty rather than partly filled.
			long requestCount = (Long.valueOf((Long) childJsonObject.get("requests"))).longValue();
			long reads = (Long.valueOf((Long) childJsonObject.get("reads"))).longValue();
			long writes = (Long.valueOf((Long) childJsonObject.get("writes"))).longValue();
			long readErrors = (Long.valueOf((Long) childJsonObject.get("readErrors"))).longValue();
			long writeErrores = (Long.valueOf((Long) childJsonObject.get("writeErrors"))).longValue();
			long avgDepth = (Long.valueOf((Long) childJsonObject.get("avgQueueDepth"))).longValue();
			
			tmpList.add(new Double(requestCount));
			tmpList.add(new Double(reads));
			tmpList.add(new Double(writes));
			tmpList.add(new Double(readErrors));
			tmpList.add(new Double(writeErrores));
			tmpList.add(new Double(avgDepth));
		} catch (Exception e) {
			printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("Error").toString(), e);
		}
		printOut(new StringBuffer().append(methodNameTemplate).append("Result  : ").append(tmpList).toString());
		return tmpList;
	}
	
	/**
	 * Method that fetches the list of Agent ID which must be given to get the agent details from progress OpenEdge Application Server
	 * @param dataString -response of HTTP request to progress Open Edge Application Server instance
	 * @return ArrayList - List of agent ID
	 */
	protected ArrayList getAgentID(String dataString) {
		// Returns an empty list for null or empty input, null when the reply has no agents, and
		// the IDs in reply order otherwise.
		String methodNameTemplate = methodNameTemplate("getAgentID");
		JSONParser jsonParser = null;
		JSONObject childJsonObject = null;
		JSONArray jsonArray = null;
		ArrayList result = new ArrayList();
		try {
			if (dataString != null && dataString.length() > 0) {
				jsonParser = new JSONParser();
				childJsonObject = new JSONObject();
				jsonArray = new JSONArray();
				JSONObject obj = null;

				// Parse JASONString to object
				// {"status":"Success","message":"","result":{"agents":[
				childJsonObject = (JSONObject) jsonParser.parse(dataString);
				childJsonObject = (JSONObject) childJsonObject.get("result");
				jsonArray = (JSONArray) childJsonObject.get("agents");

				if (jsonArray == null || jsonArray.isEmpty() || jsonArray.size() == 0) {
					logMessage = new StringBuffer().append(methodNameTemplate).append("JsonArray is null or empty ").append(dataString).toString();
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return null;
				}

				for (int i = 0; i < jsonArray.size(); i++) {
					obj = (JSONObject) jsonArray.get(i);
					// agentId must be a JSON string; a numeric ID would throw here, and the IDs
					// collected so far would be returned.
					String agentID = (String) obj.get("agentId");
					result.add(agentID);
				}
			}
		} catch (Exception e) {
			printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("Error").toString(), e);
		} finally {
			jsonArray = null;
		}
		return result;
	}
	
	/**
	 * Trims, then parses: "  3.5 " gives 3.5, while null, blank or "abc" give 0.
	 */
	protected double convertToDouble(String param) {
		String methodName = methodNameTemplate("convertToDouble");
		double paramValue = 0;
		if (param != null && param.trim().length() > 0) {
			param = param.trim();
			try {
				paramValue = Double.parseDouble(param);
			} catch (Exception e) {
				paramValue = 0;
			}
		}
		return paramValue;
	}


	/**
	 * Turns a server timestamp into the EG_TIME_FORMAT form; blank or "-" input, or any parse
	 * failure, gives "-". startTime must not be null, because trim is called on it directly.
	 */
	protected String convertTimeStampForEG(String startTime) {
		String outputTime = HYPHEN;
		String methodName = methodNameTemplate("convertTimeStampForEG");
		if (startTime.trim().length() == 0 || startTime.equalsIgnoreCase(HYPHEN)) {
			return outputTime;
		}
		// parse the server time format and re-format it to the eG time format
		java.text.SimpleDateFormat sdfMyTimeFormat = new java.text.SimpleDateFormat(PROGRESS_SERVER_TIME_FORMAT);
		SimpleDateFormat myEGFormat = new SimpleDateFormat(EG_TIME_FORMAT);
		try {
			// parse reads from the start of the text and ignores trailing characters;
			// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
			// failing.
			outputTime = myEGFormat.format(sdfMyTimeFormat.parse(startTime));
		} catch (Exception e) {
			logMessage = new StringBuffer().append(methodName)
					.append(" Error  while convert Progress OpenEdge Application Server storage time to eG time format ")
					.toString();
			printOutStackTrace(logMessage, e);
			logMessage = "";
			outputTime = HYPHEN;
		}
		return outputTime;
	}
	
	protected String validateString(String param) {
		// One-argument form with "-" as the default: " abc " gives "abc", and null, "", "NULL" or
		// "none" give "-".
		return validateString(param, HYPHEN);
	}

	/**
	 * Returns the trimmed value, or defaultValue when the input is null, blank, or "null" or
	 * "none" in any case.
	 */
	protected String validateString(String param, String defaultValue) {
		String value = defaultValue;		
		if (param != null && param.trim().length() != 0 && !param.equalsIgnoreCase("null") && !param.equalsIgnoreCase("none")) {
			try {
				value = param.trim();
			} catch (Exception e) {
				value = defaultValue;
			}
		}
		return value;
	}


	/**
	 * divide(10, 4) gives 2.5; a zero or negative divisor, or a negative total, gives -5.
	 */
	protected double divide(double total, double onePart) {
		if (onePart > 0 && total >= 0) {
			return total / onePart;
		} else {
			return DEFAULT_MINUS_FIVE;
		}
	}

	
	/**
	 * Rounds to two decimal places through the string-based method below.
	 */
	protected double roundDouble(double num) {
		double roundedDoubleValue = 0;
		roundedDoubleValue = roundDouble(num, 2);
		return roundedDoubleValue;
	}

	/**
	 * Builds the rounded number as text and parses it back; any exception is logged and 0 is
	 * returned.
	 */
	protected double roundDouble(double num, int numPlaces) {
		String methodName = methodNameTemplate("roundDouble");
		double roundedDoubleValue = 0;
		try {

			String sign = "";
			String sign1 = "";
			String intPart = "";

			// zero precision uses simple solution
			if (numPlaces <= 0) {

				// Zero or negative places: adds half away from zero, then casts to int, so 2.5
				// gives 3 and -2.5 gives -3; magnitudes beyond int range are clamped by the cast.
				intPart = new StringBuffer().append("").append((int) (num + (num > 0 ? 0.5 : -0.5))).toString();

			} else { // non-zero precision dummies up the remaining decimal places

				// determine sign
				if (num < 0) {
					sign = new StringBuffer().append(sign).append(HYPHEN).toString();
					num = -num;
				}

				// integer to be rounded
				double dblCSday = (num + 0.5 * Math.pow(10.0, (double) -numPlaces));

				// The integer part goes into the text and is removed from dblCSday; a value of 1
				// or less leaves "0" as the integer part.
				if (dblCSday > 1) {
					int n = (int) dblCSday;
					intPart = new StringBuffer().append(sign).append(n).toString();
					dblCSday -= n;
				} else {
					intPart = new StringBuffer().append(sign).append("0").toString();
				}

				if (dblCSday > 0) {
					// perform rounding; the leading "1" keeps padding zeros and is cut off
					sign1 = new StringBuffer().append("").append((int) ((dblCSday + 1) * Math.pow(10.0, (double) numPlaces))).toString();
					intPart = new StringBuffer().append(intPart).append(".").append(sign1.substring(1)).toString();
				}
				// EgDbInfo.formatValue's result replaces the text only when it is non-empty;
				// otherwise the text built above is kept.
				String temp = EgDbInfo.formatValue(intPart);
				intPart = temp != null && temp.trim().length() != 0 ? temp : intPart;
			}
			// new Double throws on malformed text, which leads into the catch and a result of 0.
			Double doubleValue = new Double(intPart);

			if (doubleValue.isNaN()) {
				roundedDoubleValue = 0;
			} else {
				roundedDoubleValue = doubleValue.doubleValue();
			}

		} catch (Exception e) {
			printOut(new StringBuffer().append(methodName).append("Error in  roundDouble method :").append(e.toString()).toString());
			putErrorMessageToLogfile(new StringBuffer().append("Error in  roundDouble method :").append(e.toString()).toString());
		}
		return roundedDoubleValue;
	}

	/**
	 * This method returns the string '[method name] :' which used throught the
	 * test to print the methodName
	 * 
	 * @param methodName
	 *            Method name
	 * @return Method name String as '[methodName] :'
	 */
	protected String methodNameTemplate(String methodName) {
		// For example, "getAgentID" becomes "[getAgentID] :", the prefix used on every log line in
		// this file.
		return new StringBuffer().append("[").append(methodName).append("] :").toString();
	}


	/**
	 * @param message
	 */
	public void printOut(String message) {
		// Always prints; the two-argument form can suppress output.
		printOut(message, true);
	}

	/**
	 * 
	 * @param message
	 * @param debug
	 */
	public void printOut(String message, boolean debug) {
		if (debug) {
			// Line layout: " >> [ reportingName ] : [ entity ] : [ time ] : >> message", with the
			// time taken from the shared MY_SDF.
			System.out.println(new StringBuffer().append(" >> [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : [ ").append(MY_SDF.format(new Date())).append(" ] : >> ").append(message)
					.toString());
		}
	}	

	/**
	 * Logs an error message
	 * 
	 * @param errorString
	 */
	public void putErrorMessageToLogfile(String errorString) {
		// Error, info and warning messages differ only in the level label passed to the inherited
		// logToErrorFile.
		logToErrorFile("ERROR :", new StringBuffer().append(reportingName).append(" : ").append(entity).toString(), errorString);
	}

	/**
	 * Logs an info message
	 * 
	 * @param errorString
	 */
	public void putInfoMessageToLogfile(String errorString) {
		logToErrorFile("INFO :", new StringBuffer().append(reportingName).append(" : ").append(entity).toString(), errorString);
	}

	/**
	 * Logs a warning message
	 * 
	 * @param errorString
	 */
	public void putWarningMessageToLogfile(String errorString) {
		logToErrorFile("WARNING :", new StringBuffer().append(reportingName).append(" : ").append(entity).toString(), errorString);
	}

	/**
	 * The parameter named entity shadows the inherited field only within this method; printOut and
	 * the logfile methods still use the field.
	 */
	public void printOutStackTrace(String entity, Exception e) {
		String error = new StringBuffer().append("[StackTrace] :").append(entity).append(" :").toString();
		StringWriter writer = null;
		PrintWriter printWriter = null;
		String stackTrace = null;
		try {
			writer = new StringWriter();
			printWriter = new PrintWriter(writer);
			// Captures the full stack trace as text so that the same string reaches both the
			// console and the error log; if capture fails, only the exception's toString is used.
			e.printStackTrace(printWriter);
			stackTrace = writer.toString();
			printWriter.close();
		} catch (Exception ignore) {
			stackTrace = e.toString();
		}
		printOut(new StringBuffer().append(error).append(stackTrace).toString());
		putErrorMessageToLogfile(new StringBuffer().append(error).append(stackTrace).toString());
	}	
}
