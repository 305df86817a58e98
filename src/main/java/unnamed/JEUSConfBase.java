/*
 * Collects configuration and status data from a JEUS administration endpoint. It sends jeusadmin
 * commands as JSON and turns the JSON tables that come back into Hashtables and ArrayLists. Each
 * get...MeasureData method builds one command string and passes it to executeAPIRequest. It hands
 * any non-blank body to a private parser, which walks jeusadmin-result, then data, then rows, then
 * values. executeAPIRequest runs the HTTP exchange on a JeusConnectionThread and polls it through
 * checkForTimeout and suspendForPeriod, so the caller stops waiting once the polling deadline
 * passes. Instance fields such as responseString, endpoint and logMessage are reused by every
 * request, and failures are mostly caught and reported through printOut, printOutStackTrace and
 * the put...ToLogfile methods.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.StringTokenizer;

import org.apache.commons.codec.binary.Base64;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Names this class does not declare, such as targetHost, portNo, reportingName, entity,
 * getValueForParam and logToErrorFile, reach it through GenericTest. executeAPIRequest keeps its
 * result in the shared responseString field, so calls on one instance should be made one after
 * another for each result to stay with its own request.
 */
public class JEUSConfBase extends GenericTest {

	// utility objects
	private String responseString = null;
	/**
	 * Rebuilt at the start of every executeAPIRequest call from the current host and port; only
	 * the last request's URL is kept.
	 */
	private URL endpoint = null;
	/**
	 * Scratch text for the message being reported: each use builds it, hands it to a print or log
	 * method, then resets it to "". JeusConnectionThread also writes it from its own thread
	 * through its outer reference.
	 */
	protected String logMessage = "";
	protected static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	/**
	 * Shared formatter for the timestamp that printOut puts into each console line: month/day/year
	 * with a 24-hour clock down to seconds.
	 */
	protected static final SimpleDateFormat EG_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	/**
	 * Connect timeout of 15 seconds and, on the next line, read timeout of 60 seconds, applied to
	 * each HttpURLConnection in executeAPIRequest. They work separately from the polling deadline
	 * that checkForTimeout enforces on the worker thread.
	 */
	protected static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
	protected static final int DEFAULT_READ_TIMEOUT = 60000;
	protected static final int DEFAULT_MINUS_ONE = -1;
	protected static final String DEBUG_COMPUTE_MEASURES = "[debugComputeMeasures] :";

	// Server information
	private String username = null; // JEUS Server login username
	private String password = null; // JEUS Server login password
	/**
	 * Target server name. Several commands embed it, some as the bare name and some as "-server
	 * <name>" inside the options array. After construction it holds the literal none when no
	 * usable value was given.
	 */
	protected String server_name = null; // JEUS Server name
	protected String methodName = "";

	/**
	 * Reads the username, password and server_name run parameters. A null, blank, "NONE" or "null"
	 * value, compared case-insensitively, is replaced with the lowercase string none, so later
	 * string building never meets null. With no credentials configured, the Basic header therefore
	 * carries the encoding of none:none.
	 */
	public JEUSConfBase(String[] runParams) {
		super(runParams);
		methodName = "[JEUSConfBase] : ";
		// get username
		username = getValueForParam("username");

		// The same four-way test is repeated for each parameter; for example, "NULL" and "  " both
		// end up as none.
		if (username == null || username.trim().length() == 0
				|| username.equalsIgnoreCase("NONE") || username.equalsIgnoreCase("null")) {
			username = "none";
		}
		// get password
		password = getValueForParam("password");
		if (password == null || password.trim().length() == 0
				|| password.equalsIgnoreCase("NONE") || password.equalsIgnoreCase("null")) {
			password = "none";
		}
		
		server_name = getValueForParam("server_name");
		if (server_name == null || server_name.trim().length() == 0
				|| server_name.equalsIgnoreCase("NONE") || server_name.equalsIgnoreCase("null")) {
			server_name = "none";
		}

		printOut(methodName + "Host " + targetHost);
		printOut(methodName + "username " + username);
		printOut(methodName+"server_port "+ portNo);
		printOut(methodName + "server_name " + server_name);
	}
	
	/*
	 * Method to execute the REST endpoint request for a one time request.
	 * executes and returns the responseString
	 * 
	 * @param reqParamString Request parameters string
	 * 
	 * @return responseString
	 * 
	 */
	protected String executeAPIRequest(String reqParamString) {
		// Returns the response body. It gives the normal body for HTTP 200 and the error body for
		// other codes. It gives "" when the URL, connection or request method cannot be set up,
		// and null when the worker does not finish before the deadline or no body stream exists.
		// Callers treat null and blank alike as no data.
		methodName = "[executeAPIRequest] : ";
		// Cleared first so that a value left from an earlier call on this instance is never
		// returned when this call misses its deadline.
		responseString = null;
		String debugExeApiReq = "[executeAPIRequest] ";
		printOut(debugExeApiReq + "requestString " + reqParamString);
		HttpURLConnection httpcon = null;
		try {
			// Construct endpoint URL
			try {				
				endpoint = new URL("http://" + targetHost + ":" + portNo
						+ "/jsonCommand/command.json");

				printOut(debugExeApiReq + "Endpoint URL  :" + endpoint);
			} catch (MalformedURLException e) {

				logMessage = debugExeApiReq + "Error in endpoint URL   ";
				printOutStackTrace(logMessage, e);
				logMessage = "";
				
				e.printStackTrace();
				// An empty string, not null, comes back on this and the next two setup failures;
				// the callers' blank checks catch both.
				return "";
			}
						
			// Create connection
			try {
				httpcon = (HttpURLConnection) endpoint.openConnection();
				printOut(debugExeApiReq + "Connection opened " + httpcon);
			} catch (IOException e1) {

				logMessage = debugExeApiReq + "HttpsURLConnection  error  ";
				printOutStackTrace(logMessage, e1);
				logMessage = "";
				
				e1.printStackTrace();
				return "";
			}
			// set request method &doOutput
			try {
				// doOutput must be true because the worker thread calls getOutputStream to write
				// the JSON command, and HttpURLConnection refuses that call when doOutput is
				// false.
				httpcon.setRequestMethod("GET");
				httpcon.setDoOutput(true);
			} catch (ProtocolException e) {

				logMessage = debugExeApiReq
						+ "Your HTTP connection does not support  GET  ";
				printOutStackTrace(logMessage, e);
				logMessage = "";
				
				e.printStackTrace();
				return "";
			}
			// set header for basic Authentication
			String userCredentials = username + ":" + password;
			// Basic credentials are "username:password" encoded with Base64. getBytes uses the
			// platform default charset, so non-ASCII credentials depend on the platform.
			byte[] encCreds = Base64.encodeBase64(userCredentials.getBytes());
			String basicAuth = new String(encCreds);
			httpcon.addRequestProperty("Accept", "application/json");
			// Headers and timeouts must all be set here, before the JeusConnectionThread
			// constructor below, because that constructor starts the exchange immediately.
			httpcon.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
			httpcon.setReadTimeout(DEFAULT_READ_TIMEOUT);
			httpcon.addRequestProperty("Authorization", "Basic " + basicAuth);
			// Constructing the thread starts it; from here on the HTTP exchange runs off the
			// calling thread, and this method only polls for completion.
			JeusConnectionThread JeusConnectionThread = new JeusConnectionThread(
					this, httpcon, reqParamString);
			int responseCode = 0;
			// checkForTimeout returns true when the worker finished and false when the deadline
			// passed. timeOut being true is therefore the success path, on which code and
			// responseString may be read.
			boolean timeOut = checkForTimeout(JeusConnectionThread);
			if (timeOut == true) {
				responseCode = JeusConnectionThread.code;

				// A non-200 code is logged as an error, but the body that the worker read from the
				// error stream is still taken as the result on the next lines.
				if (responseCode != 200) {
					logMessage = debugExeApiReq
							+ "Error in  REST URL connection .Response code :"
							+ responseCode;

					putErrorMessageToLogfile(logMessage);
					printOut(logMessage);
					logMessage = "";
				}
				responseString = JeusConnectionThread.responseString;
			}
			// Warns once for a missed deadline or a non-200 code. On a missed deadline
			// responseCode is still 0, and that is the value the message shows.
			if (timeOut == false || responseCode != 200) {
				logMessage = debugExeApiReq
						+ "Timing out or invalid response code:" + responseCode;

				putWarningMessageToLogfile(logMessage);
				printOut(logMessage);
				logMessage = "";
			}
			// Disconnecting and nulling here lets the finally block skip a second disconnect on
			// the normal path. The finally only acts when an early return or an exception left
			// httpcon set, such as the ProtocolException return.
			httpcon.disconnect();
			httpcon = null;
		} finally {

			if (httpcon != null) {
				try {
					httpcon.disconnect();
					httpcon = null;

				} catch (Exception ex) {
					logMessage = debugExeApiReq
							+ "Error in closing connection ";
					printOutStackTrace(logMessage, ex);
					logMessage = "";
					
					ex.printStackTrace();
				}
			}
		}
		// Returns the shared field. After a missed deadline it is still the null assigned at
		// entry.
		return responseString;
	}

	/*
	 * decoding the response of REST endpoint
	 * 
	 * reads the whole inputStream of the response into a string
	 */
	protected String decodeResponse(InputStream is) throws IOException {
		// The \A delimiter matches only at the start of input, so the first token is the whole
		// stream, and an empty stream has no token and yields "". Bytes are decoded with the
		// platform default charset. The stream is closed by the worker's finally block, not here.
		methodName = "[decodeResponse] : ";
		// Read the response
		Scanner s = new Scanner(is);
		s.useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	/*
	 * method to print the information messages in sysout
	 */
	public void printOut(String message) {
		// Prints unconditionally by delegating with flag true; the two-argument form prints only
		// when flag is true.
		printOut(message, true);
	}

	/**
	 * Writes one console line of the form " >> [ reportingName ] : [ entity ] : [ timestamp ] : >>
	 * message", with the timestamp taken from EG_SDF at the moment of the call.
	 */
	public void printOut(String message, boolean flag) {
		if (flag) {
			System.out.println(" >> [ " + reportingName + " ] : [ " + entity
					+ " ] : [ " + EG_SDF.format(new Date()) + " ] : >> "
					+ message);
		}
	}

	/*
	 * method to print the data into logfile of eg Basically following methods
	 * ensure if we write into File instead of sysout
	 */
	public void putErrorMessageToLogfile(String message) {
		// Error, info and warning entries all go to logToErrorFile with a level label and a
		// "reportingName : entity" source, so the three methods differ only in that label.
		logToErrorFile("ERROR :",
				(reportingName + " : " + entity), message);
	}

	public void putInfoMessageToLogfile(String message) {
		logToErrorFile("INFO :",
				(reportingName + " : " + entity), message);
	}

	public void putWarningMessageToLogfile(String message) {
		logToErrorFile("WARNING :",
				(reportingName + " : " + entity), message);
	}

	// prints the exception to sysout and writes its full stack trace into the
	// error log
	public void printOutStackTrace(String stack, Exception ex) {
		// Prints only the exception's one-line toString to the console, but writes the full stack
		// trace, captured through a StringWriter, to the error log. Both are prefixed with
		// "[StackTrace] :" and the caller's text. If capturing the trace fails, the log receives
		// the toString form instead.
		String title = "[StackTrace] :" + stack + " :"; /*
														 * We are converting the
														 * stack into string
														 * using StringWriter
														 */
		String stackTrace = null;
		try {
			StringWriter errors = new StringWriter();
			PrintWriter pw = new PrintWriter(errors);
			// printStackTrace(PrintWriter) fills the StringWriter, and toString on it then holds
			// the whole multi-line trace.
			ex.printStackTrace(pw);
			stackTrace = errors.toString();
			pw.close();

		} catch (Exception e) {
			stackTrace = ex.toString();
		}
		printOut(title + ex.toString());
		putErrorMessageToLogfile(title + stackTrace);
	}

	/*
	 * utility inner Thread class
	 */

	static class JeusConnectionThread extends Thread {
		/**
		 * Connection fully configured by executeAPIRequest before the thread starts; the thread
		 * only writes the body and reads the reply.
		 */
		private HttpURLConnection httpcon;
		/**
		 * Command bytes from requestString.getBytes(), in the platform default charset.
		 */
		private byte[] request;
		/**
		 * Reply body, read by executeAPIRequest once done is seen. It stays null when no body
		 * stream could be obtained.
		 */
		public String responseString;
		/**
		 * Set as the last statement of run, after code and responseString are assigned;
		 * checkForTimeout uses it as the completion signal.
		 */
		public boolean done;
		/**
		 * HTTP status of the reply; stays 0 when getResponseCode fails.
		 */
		public int code;
		String methodName;
		/**
		 * Owning instance, used for logging and for decodeResponse; its logMessage field is
		 * written from this thread.
		 */
		private final JEUSConfBase outer;

		/**
		 * start() is the final constructor statement, so every field run reads is assigned before
		 * the thread begins.
		 */
		public JeusConnectionThread(JEUSConfBase outer,
				HttpURLConnection httpcon, String requestString) {
			this.outer = outer;
			this.request = null;
			this.responseString = null;
			this.done = false;
			this.code = 0;
			this.methodName = "[run ] :";

			this.httpcon = httpcon;
			this.request = requestString.getBytes();

			start();
		}

		/**
		 * Runs the exchange in four guarded steps: write the body, log the response code, pick the
		 * stream by code, then decode. Each step catches its own IOException and the following
		 * steps still run, so a failed write still leads to a response-code read.
		 */
		public void run() {

			OutputStream os = null;

			try {
				// Writing to the output stream is what sends the command; the reply is only
				// fetched by the getResponseCode calls below.
				os = httpcon.getOutputStream();
				os.write(request);
				os.flush();

			} catch (IOException e) {
				this.outer.logMessage = this.methodName
						+ "Exception raised in getoutputStream ";
				this.outer.printOutStackTrace(this.outer.logMessage, e);
				this.outer.logMessage = "";
				
				e.printStackTrace();
			}

			// getResponseCode is called here only to feed the console line and the info log entry;
			// the value kept in code comes from the second call below.
			try {
				this.outer.logMessage = this.methodName
						+ "Response code :"
						+ httpcon.getResponseCode();
				this.outer.printOut(this.outer.logMessage);
				this.outer.putInfoMessageToLogfile(this.outer.logMessage);
				this.outer.logMessage = "";

			} catch (IOException e) {
				this.outer.logMessage = this.methodName
						+ "IOException raised  while collecting the response code";
				this.outer.printOutStackTrace(this.outer.logMessage, e);
				this.outer.logMessage = "";
				
				e.printStackTrace();
			}
			InputStream is = null;

			try {
				// Only code 200 reads the normal input stream; any other code, for example 404 or
				// 500, reads getErrorStream. That can return null, and then responseString stays
				// null.
				this.code = httpcon.getResponseCode();
				if (this.code == 200) {
					is = httpcon.getInputStream();
				} else {
					is = httpcon.getErrorStream();
				}
			} catch (IOException e) {
				this.outer.logMessage = this.methodName
						+ "Exception raised in getResponseCode ";
				this.outer.printOutStackTrace(this.outer.logMessage, e);
				this.outer.logMessage = "";
				
				e.printStackTrace();
			}

			try {
				if (is != null) {
					// decodeResponse is skipped when no stream was obtained, so a failed
					// getResponseCode leaves responseString null.
					this.responseString = this.outer.decodeResponse(is);
				}

			} catch (IOException e) {
				this.outer.logMessage = this.methodName
						+ "Exception raised while  decode the response ";
				this.outer.printOutStackTrace(this.outer.logMessage, e);
				this.outer.logMessage = "";
				
				e.printStackTrace();
			} finally {
				// The stream is closed whether decoding succeeded or failed.
				if (null != is) {
					try {
						is.close();
					} catch (IOException e) {
						this.outer.logMessage = this.methodName
								+ "Exception raised while closing the  response ";
						this.outer.printOutStackTrace(this.outer.logMessage, e);
						this.outer.logMessage = "";
						
						e.printStackTrace();
					}
				}
			}
			// A runtime exception thrown earlier in run would skip this line, leaving done false
			// so the poller waits out its full deadline.
			this.done = true;
		}
	}

	/*
	 * Checking if the method is Timeout or not
	 */
	private boolean checkForTimeout(JeusConnectionThread JeusConnectionThread) {

		// Polls the worker's done flag every 250 ms, raised to EgAgentCommon.minimumSleep if that
		// is larger. It stops when the flag is set or when the summed sleep time reaches twice
		// EgConfigInfo.msecPerMin. Elapsed time adds up the requested sleeps rather than reading
		// the clock.
		String threadFunction = "[checkForTimeout] :";
		long sleepTime = 250L;
		long elapsedTime = 0L;
		long timeout = 2L * EgConfigInfo.msecPerMin;

		do {
			/**
			 * Correct for millisecond timer resolution on some platforms the
			 * minimum value isn't small so we correct here so our loop isn't
			 * spinning too much.
			 */
			if (sleepTime < EgAgentCommon.minimumSleep)
				sleepTime = EgAgentCommon.minimumSleep;
			// Sleeps before the first check, so even an immediate reply costs at least one sleep
			// period.
			suspendForPeriod(sleepTime);

			// Returning true signals completion, which executeAPIRequest treats as success.
			if (JeusConnectionThread.done) {
				return true;
			}

			// Worked example with a 1000 ms deadline and 250 ms steps: checks fall at 250, 500,
			// 750 and 1000 ms. At 1000 the branch below runs if done is still false. When less
			// than a full step remains, the next sleep is cut to the remainder (900 elapsed gives
			// 100), though the minimum-sleep check at the loop top can raise it again.
			elapsedTime += sleepTime;

			if (elapsedTime >= timeout) {

				// On the deadline the worker is interrupted, given a yield, then stopped, and
				// false is returned whether or not it actually ended.
				logMessage = threadFunction
						+ "Timed out and hence going to kill the thread :"
						+ System.currentTimeMillis();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				// If we timed out we must interrupt the thread which will cause
				// an
				// IOException which will cause the connection to close
				JeusConnectionThread.interrupt();
				// Give the thread a chance to die
				Thread.currentThread().yield();
				logMessage = threadFunction
						+ "Timed out and killed the thread :"
						+ System.currentTimeMillis();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				// If it didn't die kill it
				JeusConnectionThread.stop();
				return false;
			}

			// Determine the next sleep time making sure to not sleep too long
			if (timeout - elapsedTime < sleepTime)
				sleepTime = timeout - elapsedTime;
		} while (sleepTime > 0);

		// Reached only when the loop ends because sleepTime is no longer positive. It ends the
		// worker the same way as the deadline branch and also returns false.
		logMessage = threadFunction
				+ "sleepTime less than zero in checkForTimeout :"
				+ System.currentTimeMillis();
		printOut(logMessage);

		putWarningMessageToLogfile(logMessage);
		logMessage = "";

		// If we timed out we must interrupt the thread which will cause an
		// IOException which will cause the connection to close
		JeusConnectionThread.interrupt();

		// Give the thread a chance to die
		Thread.currentThread().yield();
		// If it didn't die kill it
		JeusConnectionThread.stop();

		return false;
	}

	/**
	 * Sleeps until the end time fixed at entry, sleeping again for the remainder whenever
	 * Thread.sleep returns early. Any exception from sleep, including an interruption, is printed
	 * and followed by another sleep, so interrupting the polling thread does not shorten the wait.
	 */
	private void suspendForPeriod(long sleepTime) {

		// Calculate the time when we hope to be done sleeping
		long endTime = System.currentTimeMillis() + sleepTime;

		// Take a nap while we await the caller's requested nap time
		while (sleepTime > 0) {
			try {
				Thread.sleep(sleepTime);
			} // End try
			catch (Exception ex) {
				ex.printStackTrace();
			}

			// If the sleep was cut short, sleep again for the remaining time
			sleepTime = endTime - System.currentTimeMillis();
		}
	}

	/**
	 * Replaces every run of characters from the splitChars set with replaceChars and drops leading
	 * and trailing delimiters, because StringTokenizer treats each character of splitChars as a
	 * delimiter. Example: ("a,,b,", ",", "-") gives "a-b". An input with no tokens, such as "" or
	 * ",,", is returned unchanged.
	 */
	public String replaceAll(String sourceString, String splitChars,
			String replaceChars) {
		String destString = "";
		StringTokenizer st = new StringTokenizer(sourceString, splitChars);
		try {
			// The first token is taken on its own so that replaceChars goes only between tokens,
			// never in front.
			destString = st.nextToken();
		} catch (NoSuchElementException e) {
			return sourceString;
		}
		while (st.hasMoreTokens()) {
			destString += (replaceChars + st.nextToken());
		}
		return destString;
	}

	/**
	 * Sends list-nodes, extracts the node names, then sends show-node once per node, mapping each
	 * node name to the table its reply parses into. Returns null when list-nodes yields no body or
	 * no names. A node whose details parse to null or empty is left out. An exception ends the
	 * loop and returns whatever nodes were gathered so far.
	 */
	@SuppressWarnings("rawtypes")
	protected Hashtable getNodeMeasureData() {
		String debugNodeData = "[getNodeMeasureData] : ";
		String responseString = null;
		Hashtable finalNodeDataHT = null;
		// Get list-nodes from jeus & convert it to HashTable
		try {
			// list-nodes
			StringBuffer listNodeReqString = new StringBuffer();
			listNodeReqString.append("{");
			listNodeReqString.append("\"jeusadmin\": {");
			listNodeReqString.append("\"command\": \"list-nodes\",");
			listNodeReqString.append("\"argument\": null");
			listNodeReqString.append("}");
			listNodeReqString.append("}");

			responseString = executeAPIRequest(listNodeReqString.toString());

			printOut(debugNodeData + "Request json string is  :"
					+ responseString);
			// Both null (missed deadline or no body) and "" (setup failure) end here with null.
			if (responseString == null || responseString.trim().length() <= 0) {
				return null;
			}

			// Created before the name check, but an empty name list still returns null rather than
			// an empty table.
			finalNodeDataHT = new Hashtable();
			ArrayList nodeNameList = getNodeList(responseString);
			printOut(debugNodeData + "nodeNameList returns  :" + nodeNameList);
			if (nodeNameList == null || nodeNameList.isEmpty()
					|| nodeNameList.size() == 0) {
				return null;
			}

			for (int i = 0; i < nodeNameList.size(); i++) {

				// Each name is turned into text by concatenation, and the same text is used both
				// in the request and as the result key.
				String nodeName = "" + nodeNameList.get(i);
				// show-node
				StringBuffer showNodeReqString = new StringBuffer();
				showNodeReqString.append("{");
				showNodeReqString.append("\"jeusadmin\": {");
				showNodeReqString.append("\"command\": \"show-node\",");
				showNodeReqString.append("\"options\":[");
				// The node name is quoted as-is as the only element of the options array.
				showNodeReqString.append("\"" + nodeName + "\"");
				showNodeReqString.append("],");
				showNodeReqString.append("\"argument\": null");
				showNodeReqString.append("}");
				showNodeReqString.append("}");

				responseString = executeAPIRequest(showNodeReqString
						.toString());

				printOut(debugNodeData + "Request json string is  :"
						+ responseString);
				// The reply is not blank-checked here. A null or empty body makes getNodeDataList
				// return null, and the node is skipped below.
				Hashtable nodeDataHT = getNodeDataList(responseString);

				if (nodeDataHT == null || nodeDataHT.isEmpty()
						|| nodeDataHT.size() == 0) {
					continue;
				}

				printOut(debugNodeData + "nodeDataHT returns  :" + nodeDataHT);
				// A node name seen twice in the list keeps only the later reply, since put
				// replaces the earlier entry.
				finalNodeDataHT.put(nodeName, nodeDataHT);
			}
		} catch (Exception ex) {
			logMessage = debugNodeData + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		printOut(debugNodeData + "return finalNodeDataHT " + finalNodeDataHT);
		return finalNodeDataHT;
	}

	/**
	 * Finds the "Node Name" column and collects that column from every row. For each entry of data
	 * it scans column-names case-insensitively, and the matching index selects the value in each
	 * row. For example, column-names ["Host","Node Name"] give index 1, and row values ["h1","n1"]
	 * contribute "n1". Rows without values are skipped.
	 */
	private ArrayList getNodeList(String responseString) {
		String debugGetNodeList = "[getNodeList] : ";
		ArrayList nodeNameList = null;
		try {
			JSONParser parser = new JSONParser();
			JSONObject jsonObject = new JSONObject();
			JSONArray columnNames = new JSONArray();
			// A body that is not JSON, or lacks jeusadmin-result or data, throws; the catch logs
			// it and null is returned.
			jsonObject = (JSONObject) ((JSONObject) parser
					.parse(responseString)).get("jeusadmin-result");
			columnNames = (JSONArray) jsonObject.get("data");
			if (columnNames == null || columnNames.isEmpty()
					|| columnNames.size() == 0) {
				// No data array, or an empty one, gives null, the same result as finding no
				// matching column.
				return null;
			}
			for (int j = 0; j < columnNames.size(); j++) {
				JSONObject valueNames = (JSONObject) columnNames.get(j);
				JSONArray columnNameList = (JSONArray) valueNames.get("column-names");
				if (columnNameList == null || columnNameList.isEmpty()
						|| columnNameList.size() == 0) {
					continue;
				}
				for (int i = 0; i < columnNameList.size(); i++) {
					String columnNameValue = "" + columnNameList.get(i);
					if (columnNameValue.equalsIgnoreCase("Node Name")) {
						JSONArray jsonrows = new JSONArray();
						jsonrows = (JSONArray) valueNames.get("rows");
						if (jsonrows == null || jsonrows.isEmpty()
								|| jsonrows.size() == 0) {
							// Rows being absent only skips this column match, and scanning
							// continues with this entry's remaining column names.
							continue;
						}
						// The list is recreated for each data entry that has a "Node Name" column
						// with rows, so when several entries match, only the last one's names are
						// returned.
						nodeNameList = new ArrayList();
						for (int p = 0; p < jsonrows.size(); p++) {
							JSONArray jsonValues = new JSONArray();
							JSONObject jrows = (JSONObject) jsonrows.get(p);
							jsonValues = (JSONArray) jrows.get("values");
							if (jsonValues == null
									|| jsonValues.isEmpty()
									|| jsonValues.size() == 0) {
								continue;
							}
							// Index i is the position of "Node Name" in column-names; a row
							// shorter than that throws, and the catch returns the list as built up
							// to then.
							String nodeName = "" + jsonValues.get(i);
							nodeNameList.add(nodeName);
						}
						// Leaves the column scan after the first matching column of this entry;
						// the outer loop still moves on to the next data entry.
						break;
					}
				}
			}
		} catch (Exception ex) {
			logMessage = debugGetNodeList + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		return nodeNameList;
	}

	/**
	 * Turns a show-node reply into a key/value table: each row's values[0] becomes the key and
	 * values[1] the value, both trimmed, with a blank value stored as "-". The table is recreated
	 * for every data entry, so only the last entry's rows survive. A data entry without rows, or a
	 * row without values, makes the whole result null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Hashtable getNodeDataList(String responseString) {
		String debugGetNodeData = "[getNodeDataList] : ";
		Hashtable nodeDataHT = null;
		String rowsColumnName = null;
		String rowsValue = null;
		try {
			JSONParser parser = new JSONParser();
			JSONObject jsonObject = new JSONObject();
			JSONArray columnNames = new JSONArray();
			jsonObject = (JSONObject) ((JSONObject) parser
					.parse(responseString)).get("jeusadmin-result");
			columnNames = (JSONArray) jsonObject.get("data");
			if (columnNames == null || columnNames.isEmpty()
					|| columnNames.size() == 0) {
				return null;
			}
			for (int i = 0; i < columnNames.size(); i++) {
				JSONObject valueNames = (JSONObject) columnNames.get(i);
				JSONArray jsonrows = new JSONArray();
				jsonrows = (JSONArray) valueNames.get("rows");
				if (jsonrows == null || jsonrows.isEmpty()
						|| jsonrows.size() == 0) {
					return null;
				}
				nodeDataHT = new Hashtable();

				for (int j = 0; j < jsonrows.size(); j++) {

					JSONArray jsonValues = new JSONArray();
					JSONObject jrows = (JSONObject) jsonrows.get(j);
					jsonValues = (JSONArray) jrows.get("values");
					if (jsonValues == null || jsonValues.isEmpty()
							|| jsonValues.size() == 0) {
						return null;
					}
					// A row with a single value throws on get(1), and a JSON null throws on
					// toString; the catch then returns whatever this entry's table already holds.
					rowsColumnName = "" + jsonValues.get(0).toString().trim();
					rowsValue = "" + jsonValues.get(1).toString().trim();

					if (rowsValue.length() == 0)
						rowsValue = "-";
					// Duplicate labels in one entry keep the later row's value.
					nodeDataHT.put(rowsColumnName, rowsValue);
				}
			}
			printOut(debugGetNodeData + "Node name list " + nodeDataHT);
		} catch (Exception ex) {
			logMessage = debugGetNodeData + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		return nodeDataHT;
	}

	/**
	 * Method to get the security measure data
	 * 
	 * @return Hashtable security measure data list
	 */
	@SuppressWarnings({"unchecked", "rawtypes" })
	protected Hashtable getSecurityMeasureData() {
		// Sends list-user-names, then show-user for each name, mapping every user name to the
		// details that getUserDataList reads from the reply. Unlike the node loop, a blank reply
		// or empty details for any single user makes the method return null and discards the users
		// already gathered.
		String debugSecurityData = "[getSecurityMeasureData] : ";
		String responseString = null;
		Hashtable finalDataHT = null;
		try {
			StringBuffer secListReqString = new StringBuffer();
			secListReqString.append("{");
			secListReqString.append("\"jeusadmin\": {");
			secListReqString.append("\"command\": \"list-user-names\",");
			secListReqString.append("\"argument\": null");
			secListReqString.append("}");
			secListReqString.append("}");

			responseString = executeAPIRequest(secListReqString.toString());

			printOut(debugSecurityData + "Request json string is  :"
					+ responseString);
			if (responseString == null || responseString.trim().length() <= 0) {
				return null;
			} // if
			// Created before the name list is checked; an empty list still returns null below.
			finalDataHT = new Hashtable();
			ArrayList userNameList = getUserList(responseString);
			printOut(debugSecurityData + "userNameList returns "
					+ userNameList);

			if (userNameList == null || userNameList.isEmpty()
					|| userNameList.size() == 0) {
				return null;
			}

			for (int t = 0; t < userNameList.size(); t++) {
				String userName = "" + userNameList.get(t);

				StringBuffer secDetailsReqString = new StringBuffer();
				secDetailsReqString.append("{");
				secDetailsReqString.append("\"jeusadmin\": {");
				secDetailsReqString.append("\"command\": \"show-user\",");
				secDetailsReqString.append("\"options\":[");
				// The user name is quoted as-is as the only option of show-user.
				secDetailsReqString.append("\"" + userName + "\"");
				secDetailsReqString.append("],");
				secDetailsReqString.append("\"argument\": null");
				secDetailsReqString.append("}");
				secDetailsReqString.append("}");

				responseString = executeAPIRequest(secDetailsReqString
						.toString());

				printOut(debugSecurityData + "Request json string is  :"
						+ responseString);
				// A blank reply for one user ends the whole method here with null.
				if (responseString == null
						|| responseString.trim().length() == 0) {
					return null;
				}
				Hashtable securityDataHT = getUserDataList(responseString);

				printOut(debugSecurityData + "securityDataHT returns "
						+ securityDataHT);

				if (securityDataHT == null || securityDataHT.isEmpty()
						|| securityDataHT.size() == 0) {
					return null;
				}
				// Keyed by the name from list-user-names, not by anything in the show-user reply.
				finalDataHT.put(userName, securityDataHT);
			}
		} catch (Exception ex) {

			logMessage = debugSecurityData + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		printOut(debugSecurityData + "finalDataHT returns " + finalDataHT);
		return finalDataHT;
	}

	/*
	 * Get the user list
	 */
	@SuppressWarnings("rawtypes")
	private ArrayList getUserList(String responseString) {
		// Collects values[0] of every row as a user name, so rows ["u1"] and ["u2","x"] yield
		// ["u1","u2"]. The list is recreated per data entry, so only the last entry's names are
		// kept. An entry without rows, or a row without values, gives null.
		String debugUserList = "[getUserList] : ";
		ArrayList userNameList = null;
		try {
			JSONParser parser = new JSONParser();
			JSONObject jsonObject = new JSONObject();
			JSONArray columnNames = new JSONArray();
			jsonObject = (JSONObject) ((JSONObject) parser
					.parse(responseString)).get("jeusadmin-result");
			columnNames = (JSONArray) jsonObject.get("data");
			if (columnNames == null || columnNames.isEmpty()
					|| columnNames.size() == 0) {
				return null;
			}
			for (int i = 0; i < columnNames.size(); i++) {
				JSONObject valueNames = (JSONObject) columnNames.get(i);
				JSONArray jsonrows = new JSONArray();
				jsonrows = (JSONArray) valueNames.get("rows");
				if (jsonrows == null || jsonrows.isEmpty()
						|| jsonrows.size() == 0) {
					return null;
				}
				userNameList = new ArrayList();

				for (int j = 0; j < jsonrows.size(); j++) {

					JSONArray jsonValues = new JSONArray();
					JSONObject jrows = (JSONObject) jsonrows.get(j);
					jsonValues = (JSONArray) jrows.get("values");
					if (jsonValues == null || jsonValues.isEmpty()
							|| jsonValues.size() == 0) {
						return null;
					}
					// Concatenation turns a JSON null into the text "null", which is then
					// requested like any other name.
					String userName = "" + jsonValues.get(0);
					userNameList.add(userName);
				}
			}
		} catch (Exception ex) {

			logMessage = debugUserList + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		return userNameList;
	}

	/*
	 * Get the user data list
	 */
	@SuppressWarnings({ "unchecked" })
	private Hashtable getUserDataList(String responseString) {

		// Reads the details from the reply's message text instead of a table. The text is split on
		// CR and LF and each line is trimmed. Lines starting with one of five labels are stored
		// under that label, with the text after the first colon, trimmed. Example: the line
		// "Domain:  d1" stores Domain as "d1".
		String debugUserDetails = "[getUserDataList] : ";
		Hashtable userDetailsHT = null;
		try {
			JSONParser parser = new JSONParser();
			JSONObject jsonObject = new JSONObject();
			jsonObject = (JSONObject) parser.parse(responseString);
			jsonObject = (JSONObject) jsonObject.get("jeusadmin-result");
			// An absent message becomes the text "null", which matches no label. An empty table
			// then comes back, and getSecurityMeasureData returns null for the whole run.
			String messageValue = "" + jsonObject.get("message");

			// Each of CR and LF is a delimiter, so CRLF, CR-only and LF-only line ends all split
			// the same way, and blank lines never appear as tokens.
			StringTokenizer st = new StringTokenizer(messageValue, "\r\n");
			userDetailsHT = new Hashtable();

			while ((st.countTokens() > 0) && (st.hasMoreTokens())) {

				String tmpStr = st.nextToken().trim();
				// Labels must start the trimmed line and are compared case-sensitively; a label
				// appearing on two lines keeps the later line's value.
				if (tmpStr.startsWith("Description:")) {
					tmpStr = tmpStr.indexOf(":") > -1 ? tmpStr.substring(
							tmpStr.indexOf(":") + 1).trim() : "-";
					// Everything after the first colon is kept, so a value containing further
					// colons stays whole.
					userDetailsHT.put("Description", tmpStr);
				} else if (tmpStr.startsWith("Domain:")) {
					tmpStr = tmpStr.indexOf(":") > -1 ? tmpStr.substring(
							tmpStr.indexOf(":") + 1).trim() : "-";
					userDetailsHT.put("Domain", tmpStr);
				} else if (tmpStr.startsWith("Main principal:")) {
					tmpStr = tmpStr.indexOf(":") > -1 ? tmpStr.substring(
							tmpStr.indexOf(":") + 1).trim() : "-";
					userDetailsHT.put("Main principal", tmpStr);
				} else if (tmpStr.startsWith("Principals:")) {
					tmpStr = tmpStr.indexOf(":") > -1 ? tmpStr.substring(
							tmpStr.indexOf(":") + 1).trim() : "-";
					userDetailsHT.put("Principals", tmpStr);
				} else if (tmpStr.startsWith("Public credentials:")) {
					tmpStr = tmpStr.indexOf(":") > -1 ? tmpStr.substring(
							tmpStr.indexOf(":") + 1).trim() : "-";
					userDetailsHT.put("Public credentials", tmpStr);
				}
			}
		} catch (Exception ex) {

			logMessage = debugUserDetails + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		return userDetailsHT;
	}

	/**
	 * Method to get transaction measure data
	 * 
	 * @return Hashtable transaction measure data list
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Hashtable getTransactionMeasureData() {
		// Sends show-transaction-manager with the bare server name as its option. It returns
		// getTransactionData's table for a non-blank reply and null otherwise.
		String debugTransactionData = "[getTransactionMeasureData] : ";
		String responseString = null;
		Hashtable finalNodeDataHT = null;
		try {
			StringBuffer transReqString = new StringBuffer();
			transReqString.append("{");
			transReqString.append("\"jeusadmin\": {");
			transReqString.append("\"command\": \"show-transaction-manager\",");
			transReqString.append("\"options\":[");
			transReqString.append("\"" + server_name + "\"");
			transReqString.append("],");
			transReqString.append("\"argument\": null");
			transReqString.append("}");
			transReqString.append("}");

			responseString = executeAPIRequest(transReqString.toString());

			printOut(debugTransactionData + "Request json string is  :"
					+ responseString);
			if (responseString == null || responseString.trim().length() == 0) {
				return null;
			}
			// The table created here is replaced at once by the parser's result, so a null from
			// getTransactionData is what this method returns.
			finalNodeDataHT = new Hashtable();
			finalNodeDataHT = getTransactionData(responseString);

		} catch (Exception ex) {

			logMessage = debugTransactionData + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		printOut(debugTransactionData + "finalNodeDataHT returns "
				+ finalNodeDataHT);
		return finalNodeDataHT;
	}

	/*
	 * Get the transaction data list
	 */
	@SuppressWarnings("unchecked")
	private Hashtable getTransactionData(String responseString) {
		// Keeps only eight known rows, matched case-insensitively on values[0] and stored under a
		// fixed spelling. "Prepare Timeout" and "Prepared Timeout" are separate labels. Values are
		// used untrimmed, and a JSON null value becomes the text "null". Entries and rows without
		// data are skipped rather than ending the parse.
		String debugTransaction = "[getTransactionData] : ";
		Hashtable transactionHT = null;
		String rowsColumnName = null;
		String rowsValue = null;
		JSONArray columnNames = null;
		JSONObject valueNames = null;
		JSONArray jsonValues = null;
		JSONArray jsonrows = null;
		try {
			JSONParser parser = new JSONParser();
			JSONObject jsonObject = new JSONObject();
			columnNames = new JSONArray();
			jsonObject = (JSONObject) ((JSONObject) parser
					.parse(responseString)).get("jeusadmin-result");
			columnNames = (JSONArray) jsonObject.get("data");
			if (columnNames == null || columnNames.isEmpty()
					|| columnNames.size() == 0) {
				return null;
			}
			for (int i = 0; i < columnNames.size(); i++) {
				valueNames = (JSONObject) columnNames.get(i);
				jsonrows = new JSONArray();
				jsonrows = (JSONArray) valueNames.get("rows");
				if (jsonrows == null || jsonrows.isEmpty()
						|| jsonrows.size() == 0) {
					continue;
				}

				// A new table starts for each data entry that has rows, so the result holds only
				// the last such entry's matches. With no such entry it stays null.
				transactionHT = new Hashtable();

				for (int j = 0; j < jsonrows.size(); j++) {

					jsonValues = new JSONArray();
					JSONObject jrows = (JSONObject) jsonrows.get(j);
					jsonValues = (JSONArray) jrows.get("values");
					if (jsonValues == null || jsonValues.isEmpty()
							|| jsonValues.size() == 0) {
						continue;
					}
					rowsColumnName = "" + jsonValues.get(0);
					rowsValue = "" + jsonValues.get(1);

					if ((rowsColumnName).equalsIgnoreCase("Active Timeout")) {

						transactionHT.put("Active Timeout", rowsValue);
					} else if ((rowsColumnName)
							.equalsIgnoreCase("Prepare Timeout")) {

						transactionHT.put("Prepare Timeout", rowsValue);
					} else if ((rowsColumnName)
							.equalsIgnoreCase("Prepared Timeout")) {

						transactionHT.put("Prepared Timeout", rowsValue);
					} else if ((rowsColumnName)
							.equalsIgnoreCase("Commit Timeout")) {

						transactionHT.put("Commit Timeout", rowsValue);
					} else if ((rowsColumnName)
							.equalsIgnoreCase("Recovery Timeout")) {

						transactionHT.put("Recovery Timeout", rowsValue);
					} else if ((rowsColumnName)
							.equalsIgnoreCase("Uncompleted Timeout")) {

						transactionHT.put("Uncompleted Timeout", rowsValue);
					} else if ((rowsColumnName)
							.equalsIgnoreCase("Tx Log Dir")) {

						// The reply's "Tx Log Dir" label is stored under the key "Transaction Log
						// Dir", so readers of this table must use the longer key.
						transactionHT.put("Transaction Log Dir", rowsValue);
					} else if ((rowsColumnName)
							.equalsIgnoreCase("Automatic Recovery")) {

						transactionHT.put("Automatic Recovery", rowsValue);
					}
				}
			}
		} catch (Exception ex) {

			logMessage = debugTransaction + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		return transactionHT;
	}

	/**
	 * Method to get ejb measure data
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Hashtable getEJBMeasureData() {

		// Sends show-active-management for the configured server. It returns the two values that
		// getEJBData picks out, or null for a blank reply.
		String debugEJBData = "[getEJBMeasureData] : ";
		String responseString = null;
		Hashtable finalEJBMeasureHT = null;
		try {
			StringBuffer ejbReqString = new StringBuffer();
			ejbReqString.append("{");
			ejbReqString.append("\"jeusadmin\": {");
			ejbReqString.append("\"command\": \"show-active-management\",");
			ejbReqString.append("\"options\":[");
			// "-server" and the name travel together as a single element of the options array, for
			// example ["-server s1"], unlike the commands that pass the bare name.
			ejbReqString.append("\"-server "+server_name+"\"");
			ejbReqString.append("],");
			ejbReqString.append("\"argument\": null");
			ejbReqString.append("}");
			ejbReqString.append("}");
			
			responseString = executeAPIRequest(ejbReqString.toString());
			
			printOut(debugEJBData + "Request json string is  :"
					+ responseString);
			if (responseString == null || responseString.trim().length() == 0) {
				return null;
			} // if

			finalEJBMeasureHT = new Hashtable();
			finalEJBMeasureHT = getEJBData(responseString);

		} catch (Exception ex) {

			logMessage = debugEJBData + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		printOut(debugEJBData + "finalEJBMeasureHT returns "
				+ finalEJBMeasureHT);
		return finalEJBMeasureHT;
	}

	/*
	 * Get the ejb data list
	 */
	@SuppressWarnings("unchecked")
	private Hashtable getEJBData(String responseString) {

		// Same row walk as getTransactionData, but only "Max Blocked Thread" and "Max Idle Time"
		// are kept. The table is renewed for each data entry with rows, so the last one wins, and
		// an entry with rows but neither label gives an empty table.
		String debugEJBData = "[getEJBData] : ";
		Hashtable ejbMeasureHT = null;
		String rowsColumnName = null;
		String rowsValue = null;
		try {
			JSONParser parser = new JSONParser();
			JSONObject jsonObject = new JSONObject();
			JSONArray columnNames = new JSONArray();
			jsonObject = (JSONObject) ((JSONObject) parser
					.parse(responseString)).get("jeusadmin-result");
			columnNames = (JSONArray) jsonObject.get("data");
			if (columnNames == null || columnNames.isEmpty()
					|| columnNames.size() == 0) {
				return null;
			}
			for (int i = 0; i < columnNames.size(); i++) {
				JSONObject valueNames = (JSONObject) columnNames.get(i);
				JSONArray jsonrows = new JSONArray();
				jsonrows = (JSONArray) valueNames.get("rows");
				if (jsonrows == null || jsonrows.isEmpty()
						|| jsonrows.size() == 0) {
					continue;
				}

				ejbMeasureHT = new Hashtable();

				for (int j = 0; j < jsonrows.size(); j++) {

					JSONArray jsonValues = new JSONArray();
					JSONObject jrows = (JSONObject) jsonrows.get(j);
					jsonValues = (JSONArray) jrows.get("values");
					if (jsonValues == null || jsonValues.isEmpty()
							|| jsonValues.size() == 0) {
						continue;
					}
					rowsColumnName = "" + jsonValues.get(0);
					rowsValue = "" + jsonValues.get(1);
	
					// A row with only one value throws on get(1), and the catch returns the table
					// as filled so far.
					if ((rowsColumnName).equalsIgnoreCase("Max Blocked Thread")) {

						ejbMeasureHT.put("Max Blocked Thread", rowsValue);
					} else if ((rowsColumnName)
							.equalsIgnoreCase("Max Idle Time")) {

						ejbMeasureHT.put("Max Idle Time", rowsValue);
					}
				}
			}
		} catch (Exception ex) {

			logMessage = debugEJBData + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		return ejbMeasureHT;
	}

	/**
	 * Method to get jsp engine measure data
	 * 
	 * @return Hashtable JSP engine measure data list
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Hashtable getEngineMeasureData() {
		// Sends show-web-engine-configuration. getHTTPMeasureData, getLogAccessMeasureData and
		// getSessionMeasureData send the same command and differ only in which titled section of
		// the reply they parse, so each of the four makes its own request.
		String debugEngineData = "[getEngineMeasureData] : ";
		String responseString = null;
		Hashtable engineDataHT = null;
		try {
			StringBuffer reqEngineString = new StringBuffer();
			reqEngineString.append("{");
			reqEngineString.append("\"jeusadmin\": {");
			reqEngineString.append("\"command\": \"show-web-engine-configuration\",");
			reqEngineString.append("\"options\":[");
			reqEngineString.append("\"-server "+server_name+"\"");
			reqEngineString.append("],");
			reqEngineString.append("\"argument\": null");
			reqEngineString.append("}");
			reqEngineString.append("}");

			responseString = executeAPIRequest(reqEngineString.toString());

			printOut(debugEngineData + "Request json string is  :"
					+ responseString);
			if (responseString == null || responseString.trim().length() == 0) {
				return null;
			}
			// Replaced at once by getEngineData's result, which may be null.
			engineDataHT = new Hashtable();
			engineDataHT = getEngineData(responseString);

		} catch (Exception ex) {

			logMessage = debugEngineData + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		printOut(debugEngineData + "Jeus Engine measure data returns "
				+ engineDataHT);
		return engineDataHT;
	}

	/*
	 * Get the engine data list
	 */
	@SuppressWarnings("unchecked")
	private Hashtable getEngineData(String responseString) {
		// Uses the first data entry whose title starts with "JSP engine configuration for" and has
		// rows. It keeps ten known labels from that entry, shows blank values as "-", and returns
		// at once, so later entries are never read. An absent title becomes the text "null" and
		// does not match.
		String debugEngine = "[getEngineData] : ";
		Hashtable engineHT = null;
		String rowsColumnName = null;
		String rowsValue = null;
		try {

			JSONParser parser = new JSONParser();
			JSONObject jsonObject = new JSONObject();
			JSONArray columnNames = new JSONArray();
			jsonObject = (JSONObject) ((JSONObject) parser
					.parse(responseString)).get("jeusadmin-result");
			columnNames = (JSONArray) jsonObject.get("data");
			if (columnNames == null || columnNames.isEmpty()
					|| columnNames.size() == 0) {
				return null;
			}
			for (int i = 0; i < columnNames.size(); i++) {
				JSONObject valueNames = (JSONObject) columnNames.get(i);
				String tmpStr = ("" + valueNames.get("title"));							
				// The prefix test is case-sensitive, unlike the label tests inside, which ignore
				// case.
				if (tmpStr.startsWith("JSP engine configuration for")) {
					JSONArray jsonrows = new JSONArray();
					jsonrows = (JSONArray) valueNames.get("rows");
					if (jsonrows == null || jsonrows.isEmpty()
							|| jsonrows.size() == 0) {
						continue;
					}
					engineHT = new Hashtable();
					for (int j = 0; j < jsonrows.size(); j++) {
						JSONArray jsonValues = new JSONArray();
						JSONObject jrows = (JSONObject) jsonrows.get(j);
						jsonValues = (JSONArray) jrows.get("values");
						if (jsonValues == null || jsonValues.isEmpty()
								|| jsonValues.size() == 0) {
							continue;
						}
						rowsColumnName = "" + jsonValues.get(0).toString().trim();
						rowsValue = "" + jsonValues.get(1).toString().trim();

						// rowsValue cannot be null after concatenation, so only the blank test has
						// effect; for example, an empty compile-option is stored as "-".
						rowsValue = (rowsValue == null || rowsValue.trim().length() == 0) ? "-"
								: rowsValue;
						if ((rowsColumnName)
								.equalsIgnoreCase("jsp-work-dir")) {

							engineHT.put("jsp-work-dir", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("java-compiler")) {

							engineHT.put("java-compiler", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("compile-output-dir")) {

							engineHT.put("compile-output-dir", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("compile-option")) {

							engineHT.put("compile-option", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("compile-encoding")) {

							engineHT.put("compile-encoding", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("check-included-jspfile")) {

							engineHT.put("check-included-jspfile", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("keep-generated")) {

							engineHT.put("keep-generated", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("graceful-jsp-reloading")) {

							engineHT.put("graceful-jsp-reloading", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("graceful-jsp-reloading-period")) {

							engineHT.put("graceful-jsp-reloading-period",
									rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("use-in-memory-compilation")) {

							engineHT.put("use-in-memory-compilation", rowsValue);
						}
					}
					// Returning inside the loop means a second JSP engine section, if present, is
					// ignored.
					return engineHT;
				}
			}
		} catch (Exception ex) {

			logMessage = debugEngine + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		return engineHT;
	}

	/**
	 * Method to get JEUS Http listeners measure data
	 * 
	 * @return Hashtable Http listeners data list
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Hashtable getHTTPMeasureData() {
		// Sends the web engine configuration command and returns getHTTPData's table, which maps
		// each listener name to that listener's settings table.
		String debugHTTPData = "[getHTTPMeasureData] : ";
		String responseString = null;
		Hashtable httpDataHT = null;
		try {
			StringBuffer reqHTTPString = new StringBuffer();
			reqHTTPString.append("{");
			reqHTTPString.append("\"jeusadmin\": {");
			reqHTTPString.append("\"command\": \"show-web-engine-configuration\",");
			reqHTTPString.append("\"options\":[");
			reqHTTPString.append("\"-server "+server_name+"\"");
			reqHTTPString.append("],");
			reqHTTPString.append("\"argument\": null");
			reqHTTPString.append("}");
			reqHTTPString.append("}");

			responseString = executeAPIRequest(reqHTTPString.toString());

			printOut(debugHTTPData + "Request json string is  :"
					+ responseString);
			if (responseString == null || responseString.trim().length() == 0) {

				return null;
			}
			// Replaced at once by getHTTPData's result; that result is an empty table, not null,
			// when no listener section matches.
			httpDataHT = new Hashtable();
			httpDataHT = getHTTPData(responseString);

		} catch (Exception ex) {

			logMessage = debugHTTPData + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		printOut(debugHTTPData + "Jeus http listener meaure data returns "
				+ httpDataHT);
		return httpDataHT;

	}

	/*
	 * Get the Http listeners data list
	 */
	@SuppressWarnings({ "unchecked" })
	private Hashtable getHTTPData(String responseString) {
		// Builds one settings table per section whose title starts with "Http listener[http1]
		// configuration for" or "Http listener[ADMIN-HTTP] configuration for". Each table is filed
		// under the value of that section's name row. Unlike the other section parsers it does not
		// stop at the first match, and it returns an empty table instead of null when nothing
		// matches.
		String debugHTTP = "[getHTTPData] : ";
		Hashtable state = null;
		String rowsColumnName = null;
		String rowsValue = null;

		try {

			JSONParser parser = new JSONParser();
			JSONObject jsonObject = new JSONObject();
			JSONArray columnNames = new JSONArray();
			jsonObject = (JSONObject) ((JSONObject) parser
					.parse(responseString)).get("jeusadmin-result");
			columnNames = (JSONArray) jsonObject.get("data");
			if (columnNames == null || columnNames.isEmpty()
					|| columnNames.size() == 0) {
				return null;
			}
			state = new Hashtable();
			for (int i = 0; i < columnNames.size(); i++) {
				JSONObject valueNames = (JSONObject) columnNames.get(i);
				// Here the title goes through toString(), so a data entry without a title throws,
				// and the catch returns the listeners gathered before it.
				String tmpStr = "" + valueNames.get("title").toString().trim();
				if (tmpStr
						.startsWith("Http listener[http1] configuration for")
						|| tmpStr
								.startsWith("Http listener[ADMIN-HTTP] configuration for")) {

					JSONArray jsonrows = new JSONArray();
					jsonrows = (JSONArray) valueNames.get("rows");
					if (jsonrows == null || jsonrows.isEmpty()
							|| jsonrows.size() == 0) {
						continue;
					}

					// Hashmap for each listener data
					Hashtable httpHT = null;
					String httpName = "";
					httpHT = new Hashtable();
					for (int j = 0; j < jsonrows.size(); j++) {
						JSONArray jsonValues = new JSONArray();
						JSONObject jrows = (JSONObject) jsonrows.get(j);
						jsonValues = (JSONArray) jrows.get("values");
						if (jsonValues == null || jsonValues.isEmpty()
								|| jsonValues.size() == 0) {
							continue;
						}
						rowsColumnName = "" + jsonValues.get(0);
						rowsValue = "" + jsonValues.get(1);

						// Blank values and the text "null" (a JSON null after concatenation) are
						// both stored as "-".
						rowsValue = (rowsValue == null
								|| rowsValue.trim().length() == 0 || rowsValue
								.trim().equalsIgnoreCase("null")) ? "-"
								: rowsValue;
						if ((rowsColumnName).equalsIgnoreCase("name")) {
							// The listener is keyed by the last name row seen. With no name row it
							// is filed under "", and a name stored as "-" becomes the key "-". Two
							// sections with the same name leave only the later one.
							httpName = rowsValue;
							httpHT.put("name", httpName);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("server-listener-ref")) {
							httpHT.put("server-listener-ref", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("max-keep-alive-request")) {
							httpHT.put("max-keep-alive-request", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("server-access-control")) {
							httpHT.put("server-access-control", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("allowed-server")) {
							httpHT.put("allowed-server", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("connection-type")) {
							httpHT.put("connection-type", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("output-buffer-size")) {
							httpHT.put("output-buffer-size", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("postdata-read-timeout")) {
							httpHT.put("postdata-read-timeout", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("max-post-size")) {
							httpHT.put("max-post-size", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("max-parameter-count")) {
							httpHT.put("max-parameter-count", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("max-header-count")) {
							httpHT.put("max-header-count", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("max-header-size")) {
							httpHT.put("max-header-size", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("max-querystring-size")) {

							httpHT.put("max-querystring-size", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("threadpool.min")) {
							httpHT.put("threadpool.min", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("threadpool.max")) {
							httpHT.put("threadpool.max", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("threadpool.max-idle-time")) {
							httpHT.put("threadpool.max-idle-time", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("threadpool.max-queue")) {
							httpHT.put("threadpool.max-queue", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("threadpool.thread-state-notify")) {
							httpHT.put("threadpool.thread-state-notify", rowsValue);
						}

					}
					// Only a listener with at least one known setting is added to the result.
					if (httpHT != null && !httpHT.isEmpty()
							&& httpHT.size() > 0) {
						state.put(httpName, httpHT);
					}
				}
			}
		} catch (Exception ex) {

			logMessage = debugHTTP + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		return state;
	}

	/**
	 * Method to get the access log measure data
	 * 
	 * @return Hashtable login access measure data list
	 */

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Hashtable getLogAccessMeasureData() {

		// Same command as the engine, HTTP and session methods; getLogAccessData selects the
		// access-log section.
		String debugLogAccessData = "[getLogAccessMeasureData] : ";
		String responseString = null;
		Hashtable logAccessDataHT = null;
		try {
			StringBuffer reqLogAccessString = new StringBuffer();
			reqLogAccessString.append("{");
			reqLogAccessString.append("\"jeusadmin\": {");
			reqLogAccessString.append("\"command\": \"show-web-engine-configuration\",");
			reqLogAccessString.append("\"options\":[");
			reqLogAccessString.append("\"-server "+server_name+"\"");
			reqLogAccessString.append("],");
			reqLogAccessString.append("\"argument\": null");
			reqLogAccessString.append("}");
			reqLogAccessString.append("}");

			responseString = executeAPIRequest(reqLogAccessString.toString());

			printOut(debugLogAccessData + "Request json string is  :"
					+ responseString);
			if (responseString == null || responseString.trim().length() == 0) {
				return null;
			}
			logAccessDataHT = new Hashtable();
			logAccessDataHT = getLogAccessData(responseString);

		} catch (Exception ex) {

			logMessage = debugLogAccessData + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		printOut(debugLogAccessData + "Jeus LogAccess measure data returns "
				+ logAccessDataHT);
		return logAccessDataHT;
	}

	/*
	 * Get the LogAccess data list
	 */

	@SuppressWarnings({ "unchecked" })
	private Hashtable getLogAccessData(String responseString) {
		// Returns the four known settings of the first "Access-log configuration for" section that
		// has rows. Values are untrimmed and are not replaced when blank. Returns null when no
		// such section exists.
		String debugLogAccess = "[getLogAccessData] : ";
		Hashtable logAccessHT = null;
		String rowsColumnName = null;
		String rowsValue = null;

		try {

			JSONParser parser = new JSONParser();
			JSONObject jsonObject = new JSONObject();
			JSONArray columnNames = new JSONArray();
			jsonObject = (JSONObject) ((JSONObject) parser
					.parse(responseString)).get("jeusadmin-result");
			columnNames = (JSONArray) jsonObject.get("data");
			if (columnNames == null || columnNames.isEmpty()
					|| columnNames.size() == 0) {
				return null;
			}
			for (int i = 0; i < columnNames.size(); i++) {
				JSONObject valueNames = (JSONObject) columnNames.get(i);
				String tmpStr = ("" + valueNames.get("title"));				
				// The prefix match is case-sensitive; a section without rows is passed over and
				// the search continues.
				if (tmpStr.startsWith("Access-log configuration for")) {
					JSONArray jsonrows = new JSONArray();
					jsonrows = (JSONArray) valueNames.get("rows");
					if (jsonrows == null || jsonrows.isEmpty()
							|| jsonrows.size() == 0) {
						continue;
					}
					
					logAccessHT = new Hashtable();
					for (int j = 0; j < jsonrows.size(); j++) {
						JSONArray jsonValues = new JSONArray();
						JSONObject jrows = (JSONObject) jsonrows.get(j);
						jsonValues = (JSONArray) jrows.get("values");
						if (jsonValues == null || jsonValues.isEmpty()
								|| jsonValues.size() == 0) {
							continue;
						}
						rowsColumnName = "" + jsonValues.get(0);
						rowsValue = "" + jsonValues.get(1);

						if ((rowsColumnName).equalsIgnoreCase("enable")) {
							logAccessHT.put("enable", rowsValue);
						} else if ((rowsColumnName).equalsIgnoreCase("format")) {
							logAccessHT.put("format", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("use-parent-handlerst")) {
							// The label is matched exactly as spelled here, apart from letter
							// case.
							logAccessHT.put("use-parent-handlerst", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("formatter-class")) {
							logAccessHT.put("formatter-class", rowsValue);
						}
					}
					// Stops at the first matching section with rows, so later access-log sections
					// are not read.
					return logAccessHT;
				}
			}
		} catch (Exception ex) {

			logMessage = debugLogAccess + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		return logAccessHT;
	}

	/**
	 * Method to get the session measure data
	 * 
	 * @return Hashtable session measure data list
	 */

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Hashtable getSessionMeasureData() {

		// Same command as the other web engine methods; getSessionData selects the session
		// section.
		String debugSessionData = "[getSessionMeasureData] : ";
		String responseString = null;
		Hashtable sessionDataHT = null;
		try {
			StringBuffer reqSessionString = new StringBuffer();
			reqSessionString.append("{");
			reqSessionString.append("\"jeusadmin\": {");
			reqSessionString.append("\"command\": \"show-web-engine-configuration\",");
			reqSessionString.append("\"options\":[");
			reqSessionString.append("\"-server "+server_name+"\"");
			reqSessionString.append("],");
			reqSessionString.append("\"argument\": null");
			reqSessionString.append("}");
			reqSessionString.append("}");

			responseString = executeAPIRequest(reqSessionString.toString());

			printOut(debugSessionData + "Request json string is  :"
					+ responseString);
			if (responseString == null || responseString.trim().length() == 0) {
				return null;
			}
			sessionDataHT = new Hashtable();
			sessionDataHT = getSessionData(responseString);

		} catch (Exception ex) {

			logMessage = debugSessionData + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		printOut(debugSessionData + "Jeus session measure data return "
				+ sessionDataHT);
		return sessionDataHT;
	} // getSessionMeasureData

	/*
	 * Get the session data list
	 */

	@SuppressWarnings({ "unchecked" })
	private Hashtable getSessionData(String responseString) {
		// Returns fourteen known settings from the first "Session-config configuration for"
		// section that has rows, with blank values shown as "-". Dotted labels such as
		// session-cookie.path are whole row labels in the reply and are matched as-is, not split.
		String debugSession = "[getSessionData] : ";
		Hashtable sessionHT = null;
		String rowsColumnName = null;
		String rowsValue = null;

		try {

			JSONParser parser = new JSONParser();
			JSONObject jsonObject = new JSONObject();
			JSONArray columnNames = new JSONArray();
			jsonObject = (JSONObject) ((JSONObject) parser
					.parse(responseString)).get("jeusadmin-result");
			columnNames = (JSONArray) jsonObject.get("data");
			if (columnNames == null || columnNames.isEmpty()
					|| columnNames.size() == 0) {
				return null;
			}
			for (int i = 0; i < columnNames.size(); i++) {
				JSONObject valueNames = (JSONObject) columnNames.get(i);
				String tmpStr = ("" + valueNames.get("title"));				
				// A section with this prefix but no rows is skipped, and the search moves to the
				// next entry.
				if (tmpStr.startsWith("Session-config configuration for")) {
					JSONArray jsonrows = new JSONArray();
					jsonrows = (JSONArray) valueNames.get("rows");
					if (jsonrows == null || jsonrows.isEmpty()
							|| jsonrows.size() == 0) {
						continue;
					}
					
					sessionHT = new Hashtable();
					for (int j = 0; j < jsonrows.size(); j++) {
						JSONArray jsonValues = new JSONArray();
						JSONObject jrows = (JSONObject) jsonrows.get(j);
						jsonValues = (JSONArray) jrows.get("values");
						if (jsonValues == null || jsonValues.isEmpty()
								|| jsonValues.size() == 0) {
							continue;
						}
						rowsColumnName = "" + jsonValues.get(0);
						rowsValue = "" + jsonValues.get(1);

						rowsValue = (rowsValue == null || rowsValue.trim()
								.length() == 0) ? "-" : rowsValue;

						if ((rowsColumnName).equalsIgnoreCase("timeout")) {

							sessionHT.put("timeout", rowsValue);
						} else if ((rowsColumnName).equalsIgnoreCase("shared")) {

							sessionHT.put("shared", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("reload-persistent")) {

							sessionHT.put("reload-persistent", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("tracking-mode.cookie")) {

							sessionHT.put("tracking-mode.cookie", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("tracking-mode.url")) {

							sessionHT.put("tracking-mode.url", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("tracking-mode.ssl")) {

							sessionHT.put("tracking-mode.ssl", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("session-cookie.cookie-name")) {

							sessionHT.put("session-cookie.cookie-name",
									rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("session-cookie.version")) {

							sessionHT.put("session-cookie.version", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("session-cookie.domain")) {

							sessionHT.put("session-cookie.domain", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("session-cookie.path")) {

							sessionHT.put("session-cookie.path", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("session-cookie.max-age")) {

							sessionHT.put("session-cookie.max-age", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("session-cookie.secure")) {

							sessionHT.put("session-cookie.secure", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("session-cookie.http-only")) {

							sessionHT.put("session-cookie.http-only", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("session-cookie.comment")) {

							sessionHT.put("session-cookie.comment", rowsValue);
						}
					}
					// Returns on the first matching section; if none matches, the null set at the
					// start is returned.
					return sessionHT;
				}
			}
		} catch (Exception ex) {

			logMessage = debugSession + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		return sessionHT;
	} // getSessionData

	/**
	 * Method to get JEUS Threadpool measure data
	 * 
	 * @return Hashtable Threadpool data list
	 */

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Hashtable getThreadPoolMeasureData() {

		// Sends show-system-thread-pool with the bare server name as its option, not "-server
		// name".
		String debugThreadPoolData = "[getThreadPoolMeasureData] : ";
		String responseString = null;
		Hashtable threadPoolDataHT = null;
		try {
			StringBuffer reqThreadPoolString = new StringBuffer();
			reqThreadPoolString.append("{");
			reqThreadPoolString.append("\"jeusadmin\": {");
			reqThreadPoolString.append("\"command\": \"show-system-thread-pool\",");
			reqThreadPoolString.append("\"options\":[");
			reqThreadPoolString.append("\""+server_name+"\"");
			reqThreadPoolString.append("],");
			reqThreadPoolString.append("\"argument\": null");
			reqThreadPoolString.append("}");
			reqThreadPoolString.append("}");

			responseString = executeAPIRequest(reqThreadPoolString.toString());

			printOut(debugThreadPoolData + "Request json string is  :"
					+ responseString);
			if (responseString == null || responseString.trim().length() == 0) {
				return null;
			}
			threadPoolDataHT = new Hashtable();
			threadPoolDataHT = getThreadPoolData(responseString);

		} catch (Exception ex) {

			logMessage = debugThreadPoolData + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		printOut(debugThreadPoolData + "Jeus threadPool measure data returns "
				+ threadPoolDataHT);
		return threadPoolDataHT;
	}

	/*
	 * Get the threadPool data list
	 */

	@SuppressWarnings({ "unchecked" })
	private Hashtable getThreadPoolData(String responseString) {
		// Returns nine known settings from the first section whose title starts with "the system
		// thread pool of the server", a case-sensitive prefix, and that has rows. Blank values are
		// shown as "-". The two "Reserved Threads for the Service ..." labels must match in full.
		String debugThreadPool = "[getThreadPoolData] : ";
		Hashtable threadPoolHT = null;
		String rowsColumnName = null;
		String rowsValue = null;

		try {

			JSONParser parser = new JSONParser();
			JSONObject jsonObject = new JSONObject();
			JSONArray columnNames = new JSONArray();
			jsonObject = (JSONObject) ((JSONObject) parser
					.parse(responseString)).get("jeusadmin-result");
			columnNames = (JSONArray) jsonObject.get("data");
			if (columnNames == null || columnNames.isEmpty()
					|| columnNames.size() == 0) {
				return null;
			}
			for (int i = 0; i < columnNames.size(); i++) {
				JSONObject valueNames = (JSONObject) columnNames.get(i);
				String tmpStr = ("" + valueNames.get("title"));				
				// Any text after the prefix, such as the server name, is ignored for matching.
				if (tmpStr.startsWith("the system thread pool of the server")) {
					JSONArray jsonrows = new JSONArray();
					jsonrows = (JSONArray) valueNames.get("rows");
					if (jsonrows == null || jsonrows.isEmpty()
							|| jsonrows.size() == 0) {
						continue;
					}
					
					threadPoolHT = new Hashtable();
					for (int j = 0; j < jsonrows.size(); j++) {
						JSONArray jsonValues = new JSONArray();
						JSONObject jrows = (JSONObject) jsonrows.get(j);
						jsonValues = (JSONArray) jrows.get("values");
						if (jsonValues == null || jsonValues.isEmpty()
								|| jsonValues.size() == 0) {
							continue;
						}
						rowsColumnName = "" + jsonValues.get(0).toString().trim();
						rowsValue = "" + jsonValues.get(1).toString().trim();

						rowsValue = (rowsValue == null || rowsValue.trim().length() == 0) ? "-"
								: rowsValue;
						if ((rowsColumnName).equalsIgnoreCase("Min")) {

							threadPoolHT.put("Min", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("Max")) {

							threadPoolHT.put("Max", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("Keep-Alive Time")) {

							threadPoolHT.put("Keep-Alive Time", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("Queue Size")) {

							threadPoolHT.put("Queue Size", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("Max Stuck Thread Time")) {

							threadPoolHT.put("Max Stuck Thread Time", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("Action On Stuck Thread")) {

							threadPoolHT.put("Action On Stuck Thread", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("Stuck Thread Check Period")) {

							threadPoolHT.put("Stuck Thread Check Period",rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("Reserved Threads for the Service transaction")) {

							threadPoolHT.put("Reserved Threads for the Service transaction", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("Reserved Threads for the Service namingserver")) {

							threadPoolHT.put("Reserved Threads for the Service namingserver", rowsValue);
						}
					}
					// Returns after the first matching section; null when no title matches.
					return threadPoolHT;
				}
			}
		} catch (Exception ex) {

			logMessage = debugThreadPool + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		return threadPoolHT;
	} // getThreadPoolData

	/**
	 * Method to get JEUS Group Communication measure data
	 * 
	 * @return Hashtable Group Communication data list
	 */

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Hashtable getGroupCommMeasureData() {

		// Sends show-group-communication-info with no options, so the request does not depend on
		// server_name.
		String debugGroupCommData = "[getGroupCommMeasureData] : ";
		String responseString = null;
		Hashtable groupCommDataHT = null;
		try {
			StringBuffer reqGroupCommString = new StringBuffer();
			reqGroupCommString.append("{");
			reqGroupCommString.append("\"jeusadmin\": {");
			reqGroupCommString.append("\"command\": \"show-group-communication-info\",");
			reqGroupCommString.append("\"argument\": null");
			reqGroupCommString.append("}");
			reqGroupCommString.append("}");

			responseString = executeAPIRequest(reqGroupCommString.toString());

			printOut(debugGroupCommData + "Request json string is  :"
					+ responseString);
			if (responseString == null || responseString.trim().length() == 0) {
				return null;
			}
			groupCommDataHT = new Hashtable();
			groupCommDataHT = getGroupCommData(responseString);

		} catch (Exception ex) {

			logMessage = debugGroupCommData + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		printOut(debugGroupCommData
				+ "Jeus group communication meaure data returns "
				+ groupCommDataHT);
		return groupCommDataHT;

	}

	/*
	 * Get the group communication data list
	 */
	@SuppressWarnings({ "unchecked" })
	private Hashtable getGroupCommData(String responseString) {
		// Keeps the heartbeat address, heartbeat port and virtual-multicast rows from the first
		// "Group Communication Information" section that has rows, with blank values shown as "-".
		// Returns null when no section matches.
		String debugGroupComm = "[getGroupCommData] : ";
		Hashtable groupcommHT = null;
		String rowsColumnName = null;
		String rowsValue = null;

		try {

			JSONParser parser = new JSONParser();
			JSONObject jsonObject = new JSONObject();
			JSONArray columnNames = new JSONArray();
			jsonObject = (JSONObject) ((JSONObject) parser
					.parse(responseString)).get("jeusadmin-result");
			columnNames = (JSONArray) jsonObject.get("data");
			if (columnNames == null || columnNames.isEmpty()
					|| columnNames.size() == 0) {
				return null;
			}
			for (int i = 0; i < columnNames.size(); i++) {
				JSONObject valueNames = (JSONObject) columnNames.get(i);
				String tmpStr = ("" + valueNames.get("title"));				
				if (tmpStr.startsWith("Group Communication Information")) {
					JSONArray jsonrows = new JSONArray();
					jsonrows = (JSONArray) valueNames.get("rows");
					if (jsonrows == null || jsonrows.isEmpty()
							|| jsonrows.size() == 0) {
						continue;
					}

					groupcommHT = new Hashtable();

					for (int j = 0; j < jsonrows.size(); j++) {
						JSONArray jsonValues = new JSONArray();
						JSONObject jrows = (JSONObject) jsonrows.get(j);
						jsonValues = (JSONArray) jrows.get("values");
						if (jsonValues == null || jsonValues.isEmpty()
								|| jsonValues.size() == 0) {
							continue;
						}
						rowsColumnName = "" + jsonValues.get(0).toString().trim();
						rowsValue = "" + jsonValues.get(1).toString().trim();

						rowsValue = (rowsValue == null
								|| rowsValue.trim().length() == 0) ? "-"
								: rowsValue;

						if ((rowsColumnName)
								.equalsIgnoreCase("Heartbeat Address")) {

							groupcommHT.put("Heartbeat Address", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("Heartbeat Port")) {

							groupcommHT.put("Heartbeat Port", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("Use Virtual-multicast")) {

							groupcommHT.put("Use Virtual-multicast", rowsValue);
						}

					}
					// Rows with other labels are read but not stored; the first matching section
					// decides the result.
					return groupcommHT;
				}
			}
		} catch (Exception ex) {

			logMessage = debugGroupComm + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		return groupcommHT;
	} // getGroupCommData

	/**
	 * Method to get JEUS JNDI measure data
	 * 
	 * @return ArrayList JNDI data list
	 */

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected ArrayList getJNDIMeasureData() {
		// Sends jndi-info for the configured server. It returns a list of rows, each a
		// three-element list, or null for a blank reply.
		String debugJNDIData = "[getJNDIMeasureData] : ";
		String responseString = null;
		ArrayList jndiDataList = null;
		try {
			StringBuffer reqJNDIString = new StringBuffer();
			reqJNDIString.append("{");
			reqJNDIString.append("\"jeusadmin\": {");
			reqJNDIString.append("\"command\": \"jndi-info\",");
			reqJNDIString.append("\"options\":[");
			reqJNDIString.append("\"-server "+server_name+"\"");
			reqJNDIString.append("],");
			reqJNDIString.append("\"argument\": null");
			reqJNDIString.append("}");
			reqJNDIString.append("}");

			responseString = executeAPIRequest(reqJNDIString.toString());

			printOut(debugJNDIData + "Request json string is  :"
					+ responseString);
			if (responseString == null || responseString.trim().length() == 0) {
				return null;
			}
			jndiDataList = new ArrayList();
			jndiDataList = getJNDIData(responseString);

		} catch (Exception ex) {

			logMessage = debugJNDIData + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		printOut(debugJNDIData + "Jeus jndi measure data returns "
				+ jndiDataList);
		return jndiDataList;

	}

	/*
	 * Get the JNDI data list
	 */

	@SuppressWarnings({ "unchecked" })
	private ArrayList getJNDIData(String responseString) {
		// Flattens every row of every data entry into a three-element list [lookupName, className,
		// jndimodule], each trimmed, in reply order. Example: values [" a ","b","c"] add
		// ["a","b","c"]. A row with fewer than three values, or a JSON null among them, throws,
		// and the catch returns the rows added before it.
		String debugJNDI = "[getJNDIData] : ";
		ArrayList jndiDataList = null;
		try {
			JSONParser parser = new JSONParser();
			JSONObject jsonObject = new JSONObject();
			JSONArray columnNames = new JSONArray();
			jsonObject = (JSONObject) ((JSONObject) parser
					.parse(responseString)).get("jeusadmin-result");
			columnNames = (JSONArray) jsonObject.get("data");
			if (columnNames == null || columnNames.isEmpty()
					|| columnNames.size() == 0) {
				return null;
			}
			// Created once before the loop, so rows from all data entries accumulate; a reply
			// whose entries hold no rows gives an empty list.
			jndiDataList = new ArrayList();
			for (int i = 0; i < columnNames.size(); i++) {

				JSONObject valueNames = (JSONObject) columnNames.get(i);

				JSONArray jsonrows = new JSONArray();
				jsonrows = (JSONArray) valueNames.get("rows");
				if (jsonrows == null || jsonrows.isEmpty()
						|| jsonrows.size() == 0) {
					continue;
				}
				for (int j = 0; j < jsonrows.size(); j++) {
					// A fresh inner list per row keeps rows independent inside the outer list.
					ArrayList subJndiDataList = new ArrayList();
					JSONArray jsonValues = new JSONArray();
					JSONObject jrows = (JSONObject) jsonrows.get(j);
					jsonValues = (JSONArray) jrows.get("values");
					if (jsonValues == null || jsonValues.isEmpty()
							|| jsonValues.size() == 0) {
						continue;
					}
					String lookupName = "" + jsonValues.get(0).toString().trim();
					String className = "" + jsonValues.get(1).toString().trim();
					String jndimodule = "" + jsonValues.get(2).toString().trim();
					subJndiDataList.add(lookupName);
					subJndiDataList.add(className);
					subJndiDataList.add(jndimodule);

					jndiDataList.add(subJndiDataList);
				}
			}
		} catch (Exception ex) {

			logMessage = debugJNDI + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		return jndiDataList;
	} // getJNDIData

	/**
	 * Method to get JEUS Logger measure data
	 * 
	 * @return ArrayList Logger data list
	 */

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected ArrayList getLoggerMeasureData() {
		// Sends list-loggers with the bare server name as its option.
		String debugLoggerMsg = "[getLoggerMeasureData] : ";
		String responseString = null;
		ArrayList loggerDataList = null;
		try {

			StringBuffer reqLoggerString = new StringBuffer();
			reqLoggerString.append("{");
			reqLoggerString.append("\"jeusadmin\": {");
			reqLoggerString.append("\"command\": \"list-loggers\",");
			reqLoggerString.append("\"options\":[");
			reqLoggerString.append("\"" + server_name + "\"");
			reqLoggerString.append("],");
			reqLoggerString.append("\"argument\": null");
			reqLoggerString.append("}");
			reqLoggerString.append("}");

			responseString = executeAPIRequest(reqLoggerString.toString());

			printOut(debugLoggerMsg + "Request json string is  :"
					+ responseString);
			if (responseString == null || responseString.trim().length() == 0) {
				return null;
			}
			loggerDataList = new ArrayList();
			loggerDataList = getLoggerData(responseString);

		} catch (Exception ex) {

			logMessage = debugLoggerMsg + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		printOut(debugLoggerMsg + "Jeus logger measure data returns "
				+ loggerDataList);
		return loggerDataList;
	}

	/*
	 * Get the Logger data list
	 */

	@SuppressWarnings({ "unchecked" })
	private ArrayList getLoggerData(String responseString) {
		// Turns each row into [loggerName, loggerType, level, logFileName], taken from values 0,
		// 1, 2 and 4, so index 3 is skipped. Example: ["l","t","INFO","x","f.log"] gives
		// ["l","t","INFO","f.log"]. A row needs at least five values; a shorter one throws, and
		// the catch returns the loggers collected so far.
		String debugloggerMsg = "[getLoggerData] : ";
		ArrayList loggerDataList = null;
		try {
			JSONParser parser = new JSONParser();
			JSONObject jsonObject = new JSONObject();
			JSONArray columnNames = new JSONArray();
			jsonObject = (JSONObject) ((JSONObject) parser
					.parse(responseString)).get("jeusadmin-result");
			columnNames = (JSONArray) jsonObject.get("data");
			if (columnNames == null || columnNames.isEmpty()
					|| columnNames.size() == 0) {
				return null;
			}
			// The list accumulates across all data entries rather than being renewed per entry.
			loggerDataList = new ArrayList();
			for (int i = 0; i < columnNames.size(); i++) {
				JSONObject valueNames = (JSONObject) columnNames.get(i);
				JSONArray jsonrows = new JSONArray();
				jsonrows = (JSONArray) valueNames.get("rows");
				// An empty rows array is caught by the size test alone, with the same effect as
				// the isEmpty tests used elsewhere.
				if (jsonrows == null || jsonrows.size() == 0) {
					continue;
				}
				for (int j = 0; j < jsonrows.size(); j++) {
					ArrayList subLoggerDataList = new ArrayList();

					JSONArray jsonValues = new JSONArray();
					JSONObject jrows = (JSONObject) jsonrows.get(j);
					jsonValues = (JSONArray) jrows.get("values");
					if (jsonValues == null || jsonValues.isEmpty()
							|| jsonValues.size() == 0) {
						continue;
					}
					String loggerName = "" + jsonValues.get(0).toString().trim();
					String loggerType = "" + jsonValues.get(1).toString().trim();
					String level = "" + jsonValues.get(2).toString().trim();
					String logFileName = "" + jsonValues.get(4).toString().trim();

					subLoggerDataList.add(loggerName);
					subLoggerDataList.add(loggerType);
					subLoggerDataList.add(level);
					subLoggerDataList.add(logFileName);
					loggerDataList.add(subLoggerDataList);
				}
			}
		} catch (Exception ex) {

			logMessage = debugloggerMsg + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();

		}
		return loggerDataList;
	} // getLoggerData

	/**
	 * Method to get JEUS server status measure data
	 * 
	 * @return ArrayList server status data list
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected ArrayList getServerMeasureData() {
		// Sends server-info for the configured server and returns one nine-value list per server
		// row, or null for a blank reply.
		String debugServerData = "[getServerMeasureData] : ";
		String responseString = null;
		ArrayList serverDataList = null;
		try {
			StringBuffer reqLoggerString = new StringBuffer();
			reqLoggerString.append("{");
			reqLoggerString.append("\"jeusadmin\": {");
			reqLoggerString.append("\"command\": \"server-info\",");
			reqLoggerString.append("\"options\":[");
			reqLoggerString.append("\"-server "+server_name+"\"");
			reqLoggerString.append("],");
			reqLoggerString.append("\"argument\": null");
			reqLoggerString.append("}");
			reqLoggerString.append("}");

			responseString = executeAPIRequest(reqLoggerString.toString());

			printOut(debugServerData + "Request json string is  :"
					+ responseString);
			if (responseString == null || responseString.trim().length() == 0) {
				return null;
			}
			serverDataList = new ArrayList();
			serverDataList = getServerData(responseString);

		} catch (Exception ex) {

			logMessage = debugServerData + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		printOut(debugServerData + "Jeus server status measure data returns "
				+ serverDataList);
		return serverDataList;
	} // getServerMeasureData

	/*
	 * Get the Server data list
	 */

	@SuppressWarnings({ "unchecked" })
	private ArrayList getServerData(String responseString) {
		// Turns each row into a nine-element list in the order servername, nodename,
		// enableshutdown, enablemboot, pendingmboot, enableadminalive, state, processid,
		// jsversion. Each value is taken with String.valueOf and trimmed, so a JSON null becomes
		// "null" instead of throwing. A row with fewer than nine values throws, and the catch
		// returns the servers already added.
		String debugServerMsg = "[getServerData] : ";
		ArrayList serverDataList = null;
		try {
			JSONParser parser = new JSONParser();
			JSONObject jsonObject = new JSONObject();
			JSONArray columnNames = new JSONArray();
			jsonObject = (JSONObject) ((JSONObject) parser
					.parse(responseString)).get("jeusadmin-result");
			columnNames = (JSONArray) jsonObject.get("data");
			if (columnNames == null || columnNames.isEmpty()
					|| columnNames.size() == 0) {
				return null;
			}
			// Created once, so servers from every data entry end up in one list, in reply order.
			serverDataList = new ArrayList();
			for (int i = 0; i < columnNames.size(); i++) {
				JSONObject valueNames = (JSONObject) columnNames.get(i);
				JSONArray jsonrows = new JSONArray();
				jsonrows = (JSONArray) valueNames.get("rows");
				if (jsonrows == null || jsonrows.isEmpty()
						|| jsonrows.size() == 0) {
					continue;
				}

				for (int j = 0; j < jsonrows.size(); j++) {
					ArrayList subServerDataList = new ArrayList();

					JSONArray jsonValues = new JSONArray();
					JSONObject jrows = (JSONObject) jsonrows.get(j);
					jsonValues = (JSONArray) jrows.get("values");
					if (jsonValues == null || jsonValues.isEmpty()
							|| jsonValues.size() == 0) {
						continue;
					}

					String servername = "" + String.valueOf(jsonValues.get(0)).trim();
					String nodename = "" + String.valueOf(jsonValues.get(1)).trim();
					String enableshutdown = "" + String.valueOf(jsonValues.get(2)).trim();
					String enablemboot = "" + String.valueOf(jsonValues.get(3)).trim();
					String pendingmboot = "" + String.valueOf(jsonValues.get(4)).trim();
					String enableadminalive = "" + String.valueOf(jsonValues.get(5)).trim();
					String state = "" + String.valueOf(jsonValues.get(6)).trim();
					String processid = "" + String.valueOf(jsonValues.get(7)).trim();
					
					// Embedded newlines in the process id become spaces so the value stays on one
					// line. A newline at index 0 cannot remain after the trim above.
					processid = processid.indexOf("\n")>0 ? processid.replace("\n", " ") : processid;
					String jsversion = "" + String.valueOf(jsonValues.get(8)).trim();
					
					// The node value is cut before its first "(" and trimmed, so "n1 (h:1)"
					// becomes "n1". A value starting with "(" is kept whole, because indexOf must
					// be above 0.
					nodename = nodename.indexOf("(")>0 ? nodename.substring(0,nodename.indexOf("(")).trim() : nodename;
					subServerDataList.add(servername);
					subServerDataList.add(nodename);
					subServerDataList.add(enableshutdown);
					subServerDataList.add(enablemboot);
					subServerDataList.add(pendingmboot);
					subServerDataList.add(enableadminalive);
					subServerDataList.add(state);
					subServerDataList.add(processid);
					subServerDataList.add(jsversion);
					serverDataList.add(subServerDataList);

				}

			}
		} catch (Exception ex) {

			logMessage = debugServerMsg + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		return serverDataList;
	} // getServerData

	/**
	 * Method to get JVM Information measure data
	 * 
	 * @return Hashtable JVM Information measure data list
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Hashtable getJVMInfoMeasureData() {
		// Sends system-info with the bare server name. It returns getJVMInfoData's table, or null
		// for a blank reply.
		String debugJVMData = "[getJVMInfoMeasureData] : ";
		String responseString = null;
		Hashtable jvmInfoDataHT = null;
		try {
			StringBuffer reqJVMString = new StringBuffer();
			reqJVMString.append("{");
			reqJVMString.append("\"jeusadmin\": {");
			reqJVMString.append("\"command\": \"system-info\",");
			reqJVMString.append("\"options\":[");
			reqJVMString.append("\""+server_name+"\"");
			reqJVMString.append("],");
			reqJVMString.append("\"argument\": null");
			reqJVMString.append("}");
			reqJVMString.append("}");

			responseString = executeAPIRequest(reqJVMString.toString());

			printOut(debugJVMData + "Request json string is  :"
					+ responseString);
			if (responseString == null || responseString.trim().length() == 0) {
				return null;
			}
			jvmInfoDataHT = new Hashtable();
			jvmInfoDataHT = getJVMInfoData(responseString);

		} catch (Exception ex) {

			logMessage = debugJVMData + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		printOut(debugJVMData + "Jeus JVM measure data returns "
				+ jvmInfoDataHT);
		return jvmInfoDataHT;
	}

	/*
	 * Get the JVM Info data list
	 */

	@SuppressWarnings({ "unchecked" })
	private Hashtable getJVMInfoData(String responseString) {
		// Unlike the single-section parsers, one table collects the thirteen known labels from
		// every section titled "JEUS JVM Information...", and a later row overwrites an earlier
		// one with the same label. Blank values become "-". With no matching section, an empty
		// table is returned rather than null.
		String debugJVMInfo = "[getEngineData] : ";
		Hashtable jvmHT = null;

		String rowsColumnName = null;
		String rowsValue = null;
		try {
			JSONParser parser = new JSONParser();
			JSONObject jsonObject = new JSONObject();
			JSONArray columnNames = new JSONArray();
			jsonObject = (JSONObject) ((JSONObject) parser
					.parse(responseString)).get("jeusadmin-result");
			columnNames = (JSONArray) jsonObject.get("data");
			if (columnNames == null || columnNames.isEmpty()
					|| columnNames.size() == 0) {
				return null;
			}
			// Created before the section loop so that every matching section adds to the same
			// table.
			jvmHT = new Hashtable();
			for (int i = 0; i < columnNames.size(); i++) {
				JSONObject valueNames = (JSONObject) columnNames.get(i);
				String tmpStr = ("" + valueNames.get("title"));				
				if (tmpStr.startsWith("JEUS JVM Information")) {
					JSONArray jsonrows = new JSONArray();
					jsonrows = (JSONArray) valueNames.get("rows");
					if (jsonrows == null || jsonrows.isEmpty()
							|| jsonrows.size() == 0) {
						continue;
					}
					
					for (int j = 0; j < jsonrows.size(); j++) {
						ArrayList subJvmDataList = new ArrayList();

						JSONArray jsonValues = new JSONArray();
						JSONObject jrows = (JSONObject) jsonrows.get(j);
						jsonValues = (JSONArray) jrows.get("values");
						if (jsonValues == null || jsonValues.isEmpty()
								|| jsonValues.size() == 0) {
							continue;
						}
						rowsColumnName = "" + jsonValues.get(0).toString().trim();
						rowsValue = "" + jsonValues.get(1).toString().trim();

						// Only empty-after-trim values are replaced; the text "null" from a JSON
						// null is stored as it stands.
						rowsValue = rowsValue.length() == 0 ? "-" : rowsValue;
						
						if ((rowsColumnName)
								.equalsIgnoreCase("JEUS Version")) {

							jvmHT.put("JEUS Version", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("Patch Information")) {

							jvmHT.put("Patch Information", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("License Information")) {

							jvmHT.put("License Information", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("License Due")) {

							jvmHT.put("License Due", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("OS Name")) {

							jvmHT.put("OS Name", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("OS Version")) {

							jvmHT.put("OS Version", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("Java Vendor")) {

							jvmHT.put("Java Vendor", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("Java Spec Version")) {

							jvmHT.put("Java Spec Version", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("Java Version")) {

							jvmHT.put("Java Version", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("Vm Version")) {

							jvmHT.put("Vm Version", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("Classpath")) {

							jvmHT.put("Classpath", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("Booting Arguments")) {

							jvmHT.put("Booting Arguments", rowsValue);
						} else if ((rowsColumnName)
								.equalsIgnoreCase("System Properties")) {

							jvmHT.put("System Properties", rowsValue);
						} 
					}
				}
			}
		} catch (Exception ex) {

			logMessage = debugJVMInfo + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		return jvmHT;
	} // getJVMInfoData

	/**
	 * Method to get JEUS Application measure data
	 * 
	 * @return ArrayList APP's data list
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected ArrayList getAppMeasureData() {
		// Sends application-info with no options; the request carries no server name.
		String debugAppData = "[getAppMeasureData] : ";
		String responseString = null;
		ArrayList appMeasureData = null;
		try {
			StringBuffer reqAppString = new StringBuffer();
			reqAppString.append("{");
			reqAppString.append("\"jeusadmin\": {");
			reqAppString.append("\"command\": \"application-info\",");
			reqAppString.append("\"argument\": null");
			reqAppString.append("}");
			reqAppString.append("}");

			responseString = executeAPIRequest(reqAppString.toString());

			printOut(debugAppData + "Request json string is  :"
					+ responseString);
			if (responseString == null || responseString.trim().length() == 0) {
				return null;
			}
			appMeasureData = new ArrayList();
			appMeasureData = getAppData(responseString);

		} catch (Exception ex) {

			logMessage = debugAppData + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		printOut(debugAppData + "jeus app measure data returns "
				+ appMeasureData);
		return appMeasureData;
	}

	/*
	 * Get the App data list
	 */

	@SuppressWarnings({"unchecked" })
	private ArrayList getAppData(String responseString) {
		// Flattens every row into six trimmed values in the order appName, appType, appStatus,
		// cmtStatus, appVersion, instanceCount, with each blank one shown as "-". Example:
		// ["app1","war","",...] gives appStatus "-". A row shorter than six values, or one holding
		// a JSON null, throws, and the catch returns the applications gathered so far.
		String debugApp = "[getAppData] : ";
		ArrayList appDataList = null;
		try {
			JSONParser parser = new JSONParser();
			JSONObject jsonObject = new JSONObject();
			JSONArray columnNames = new JSONArray();
			jsonObject = (JSONObject) ((JSONObject) parser
					.parse(responseString)).get("jeusadmin-result");
			columnNames = (JSONArray) jsonObject.get("data");

			if (columnNames == null || columnNames.isEmpty()
					|| columnNames.size() == 0) {
				return null;
			}
			// Created once, so applications from all data entries accumulate into one list.
			appDataList = new ArrayList();
			for (int i = 0; i < columnNames.size(); i++) {
				JSONObject valueNames = (JSONObject) columnNames.get(i);
				JSONArray jsonrows = new JSONArray();
				jsonrows = (JSONArray) valueNames.get("rows");
				if (jsonrows == null || jsonrows.isEmpty()
						|| jsonrows.size() == 0) {
					continue;
				}

				for (int j = 0; j < jsonrows.size(); j++) {
					ArrayList subAppDataList = new ArrayList();

					JSONArray jsonValues = new JSONArray();
					JSONObject jrows = (JSONObject) jsonrows.get(j);
					jsonValues = (JSONArray) jrows.get("values");
					if (jsonValues == null || jsonValues.isEmpty()
							|| jsonValues.size() == 0) {
						continue;
					}
					String appName = "" + jsonValues.get(0).toString().trim();
					String appType = "" + jsonValues.get(1).toString().trim();
					String appStatus = "" + jsonValues.get(2).toString().trim();
					String cmtStatus = "" + jsonValues.get(3).toString().trim();
					String appVersion = "" + jsonValues.get(4).toString().trim();
					String instanceCount = "" + jsonValues.get(5).toString().trim();

					// Each value is replaced on its own, so one blank field does not affect the
					// others in the row.
					appName = appName.length() == 0 ? "-" : appName;
					appType = appType.length() == 0 ? "-" : appType;
					appStatus = appStatus.length() == 0 ? "-" : appStatus;
					cmtStatus = cmtStatus.length() == 0 ? "-" : cmtStatus;
					appVersion = appVersion.length() == 0 ? "-" : appVersion;
					instanceCount = instanceCount.length() == 0 ? "-"
							: instanceCount;

					subAppDataList.add(appName);
					subAppDataList.add(appType);
					subAppDataList.add(appStatus);
					subAppDataList.add(cmtStatus);
					subAppDataList.add(appVersion);
					subAppDataList.add(instanceCount);

					appDataList.add(subAppDataList);

				}
			}
		} catch (Exception ex) {

			logMessage = debugApp + "Exception raised ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			
			ex.printStackTrace();
		}
		return appDataList;
	} // getAppData

}
