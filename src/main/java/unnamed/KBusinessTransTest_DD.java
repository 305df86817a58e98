/*
 * Turns the transaction data held by a KBusinessTransTest into field-separated lines and uploads
 * them per measure through the inherited addLine and uploadResults. Each URL-percentage method
 * first pushes the session-to-user rows through All_urls_count_dd. It then turns each URL detail
 * list of at least 32 entries into one line and uploads the lines under the caller's method and
 * measure. Slow_urls_avg_time_dd walks the external call records and groups each record's SQL,
 * exception, HTTP, messaging and other sub-calls into one details column; when hashing is on, it
 * moves SQL and exception text into separate hash lines that are uploaded under fixed names before
 * the main lines. Three static weak maps, shared by every instance, remember which hashes were
 * already sent, so full text goes out once and later sightings carry only the hash and a dash.
 */
package unnamed;

import com.eg.apm.HashUtilities;
import com.eg.apm.JavaBTMLogger;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class KBusinessTransTest_DD extends EgTest_DD {
	/**
	 * Prefix placed inside loggerDispStr so that log lines from this class can be told apart.
	 */
	private static final String logPrefix = " KeyBusinessTransDD : ";

	/**
	 * Holds the result of the latest uploadResults call; it is only logged and never changes the
	 * flow.
	 */
	private boolean uploadStatus = false;

	// for diag
	private static final String myDatePattern = "dd/MM/yy hh:mm:ss a";
	/**
	 * Shared formatter for the timestamps written by printOut and printErr, fixed to the US locale
	 * so the AM/PM marker does not follow the default locale.
	 */
	private static final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern, Locale.US);
	/**
	 * Rebuilt from reportingName and portNo at the start of most public methods and passed as the
	 * first placeholder of every log line.
	 */
	private String loggerDispStr = "";


	/**
	 * Used both as the initial capacity of the three weak maps and as the size at which
	 * Slow_urls_avg_time_dd replaces them with empty maps.
	 */
	private static final int MAX_SIZE = 10000;
	/**
	 * Maps a query hash to the msmtTime in which its full text was first sent. Because it is a
	 * WeakHashMap, an entry can be dropped once nothing else refers to its key string; that hash
	 * then counts as new and its text is sent again.
	 */
	private static Map<String, String> queryWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE);
	/**
	 * Same scheme as the query map, keyed by the hash of the exception name and message.
	 */
	private static Map<String, String> exceptionWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE);
	/**
	 * Same scheme again, keyed by the hash of the full stack-trace text.
	 */
	private static Map<String, String> stacktraceWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE);

	public KBusinessTransTest_DD(String entity) {
		super(entity);
	}

	/**
	 * Sends the session/user rows first through All_urls_count_dd, which runs even when there are
	 * no URL rows. It then adds one line per URL detail list and makes a single upload under the
	 * given method and measure.
	 */
	public void Healthy_percentage_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		this.loggerDispStr = "[" + reportingName + ":" + portNo + "]" + " [" + logPrefix + "]";
		JavaBTMLogger.btmLogger.trace("{} methodName={}\t measureName={}\t targetHost={} \t reportingName={} \t portNo={} \t siteName={}\t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ",
				loggerDispStr, methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		// test must be a KBusinessTransTest, or the cast throws ClassCastException.
		KBusinessTransTest btt = (KBusinessTransTest) test;//	casting
		// Drops only the first plus sign, so an info of "a+b+c" looks up the key "ab+c".
		String infoKey = info.replaceFirst("\\+","");
		ArrayList allURLLists = btt.getAllURLDetails(infoKey);
		All_urls_count_dd("All_urls_count", "All_urls_count", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);

		if (allURLLists == null || allURLLists.size() == 0) {
			JavaBTMLogger.btmLogger.debug("{} allURLLists is null or empty, returning... ", this.loggerDispStr);
			return;
		}

		for (int	 i = 0; i < allURLLists.size(); i++) {
			ArrayList urlDetails = (ArrayList) allURLLists.get(i);
			// Lists shorter than 32 entries are skipped without logging.
			if ((urlDetails != null) && (urlDetails.size() >= 32)) {
				StringBuilder recordSB = new StringBuilder();
				int size = urlDetails.size();
				// Every entry except the last is followed by fieldSep, so a list of n entries
				// gives n fields and n-1 separators. The last entry must be a String, or the cast
				// fails.
				for (int k = 0; k < size-1; k++) {
					Object data = urlDetails.get(k);
					recordSB.append(data.toString()).append(fieldSep);
				}
				recordSB.append((String) urlDetails.get(size-1));
				if (recordSB.length() > 0) {
					addLine(recordSB.toString(), false);
				}
			}
		}
		// Upload failures are logged and swallowed, so the caller cannot tell from this method
		// whether the lines were sent.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {}", this.loggerDispStr, uploadStatus);
		} catch(Exception e) {
			JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", this.loggerDispStr, methodName, e);
		}
	}

	/**
	 * Same flow as Healthy_percentage_dd, but it reads the slow URL details.
	 */
	public void Slow_percentage_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		this.loggerDispStr = "[" + reportingName + ":" + portNo + "]" + " [" + logPrefix + "]";
		JavaBTMLogger.btmLogger.trace("{} methodName={} \t measureName={} \t targetHost={} \t reportingName={} \t portNo={} \t siteName={} \t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ",
				loggerDispStr, methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		KBusinessTransTest btt = (KBusinessTransTest) test;//	casting
		String infoKey = info.replaceFirst("\\+","");
		ArrayList SlowURLLists = btt.getSlowURLDetails(infoKey);
		All_urls_count_dd("All_urls_count", "All_urls_count", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);

		if (SlowURLLists == null || SlowURLLists.size() == 0) {
			JavaBTMLogger.btmLogger.debug("{} SlowURLLists is null or empty, returning... ", this.loggerDispStr);
			return;
		}

		for (int	 i = 0; i < SlowURLLists.size(); i++) {
			ArrayList urlDetails = (ArrayList) SlowURLLists.get(i);
			if ((urlDetails != null) && (urlDetails.size() >= 32)) {
				StringBuilder recordSB = new StringBuilder();
				int size = urlDetails.size();
				for (int k = 0; k < size-1; k++) {
					Object data = urlDetails.get(k);
					recordSB.append(data.toString()).append(fieldSep);
				}
				recordSB.append((String) urlDetails.get(size-1));
				if (recordSB.length() > 0) {
					addLine(recordSB.toString(), false);
				}
			}
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {}", this.loggerDispStr, uploadStatus);
		} catch(Exception e) {
			JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", this.loggerDispStr, methodName, e);
		}
	}

	/**
	 * Same flow as Healthy_percentage_dd, but it reads the error URL details.
	 */
	public void Error_percentage_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		this.loggerDispStr = "[" + reportingName + ":" + portNo + "]" + " [" + logPrefix + "]";
		JavaBTMLogger.btmLogger.trace("{} methodName={}   \t measureName={}  \t targetHost={}  \t reportingName={}  \t portNo={}  \t siteName={}  \t info={}  \t msmtHost={}  \t msmtTime={}  \t state={}  \t ",
				loggerDispStr, methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		KBusinessTransTest btt = (KBusinessTransTest) test;//	casting
		String infoKey = info.replaceFirst("\\+","");
		ArrayList ErrorURLLists = btt.getErrorURLDetails(infoKey);
		All_urls_count_dd("All_urls_count", "All_urls_count", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);

		if (ErrorURLLists == null || ErrorURLLists.size() == 0) {
			JavaBTMLogger.btmLogger.debug("{} ErrorURLLists is null or empty, returning... ", this.loggerDispStr);
			return;
		}

		for (int	 i = 0; i < ErrorURLLists.size(); i++) {
			ArrayList urlDetails = (ArrayList) ErrorURLLists.get(i);
			if ((urlDetails != null) && (urlDetails.size() >= 32)) {
				StringBuilder recordSB = new StringBuilder();
				int size = urlDetails.size();
				for (int k = 0; k < size-1; k++) {
					Object data = urlDetails.get(k);
					recordSB.append(data.toString()).append(fieldSep);
				}
				recordSB.append((String) urlDetails.get(size-1));
				if (recordSB.length() > 0) {
					addLine(recordSB.toString(), false);
				}
			}
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {}", this.loggerDispStr, uploadStatus);
		} catch(Exception e) {
			JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", this.loggerDispStr, methodName, e);
		}
	}

	/**
	 * Emits one line per entry of btt's session-to-user mapping, holding the session, the user
	 * name and the JVM GUID. Nothing is added or uploaded when the mapping is empty or the GUID is
	 * null, and in those cases the mapping is not cleared.
	 */
	public void All_urls_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

		KBusinessTransTest btt = (KBusinessTransTest) test;//	casting

		HashMap sessionUserMapping = btt.getSessionUserMapping();

		if (sessionUserMapping == null || sessionUserMapping.isEmpty() == true) {
			return;
		}

		JavaBTMLogger.btmLogger.debug("{} sessionUserMapping = {}", this.loggerDispStr, sessionUserMapping);

		String jvmGUID = btt.getJvmGUID();

		if (jvmGUID == null) {
			return;
		}

		Set keys = sessionUserMapping.keySet();
		Iterator itr = keys.iterator();
		while(itr.hasNext()) {
			String sessionString = (String) itr.next();
			String userName =  (String) sessionUserMapping.get(sessionString);
			StringBuilder recordSB = new StringBuilder();
			recordSB.append(sessionString).append(fieldSep);
			recordSB.append(userName).append(fieldSep);
			recordSB.append(jvmGUID);
			addLine(recordSB.toString(), false);
		}
		// The mapping is cleared before the upload, so these entries are not read again from btt
		// whatever the upload outcome.
		btt.clearSessionUserMapping();
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {}", this.loggerDispStr, uploadStatus);
		} catch(Exception e) {
			JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", this.loggerDispStr, methodName, e);
		}
	}

	/**
	 * For each external call record, every sub-call is tokenized and turned into a key and a
	 * value. The key names the target (type, host, port, server type, instance) and the value
	 * holds the call specifics. Values are grouped by key per record, and SQL counts and times are
	 * summed per record.
	 */
	public void Slow_urls_avg_time_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		this.loggerDispStr = "[" + reportingName + ":" + portNo + "]" + " [" + logPrefix + "]";
		JavaBTMLogger.btmLogger.trace("{} methodName={} \t measureName={} \t targetHost={} \t reportingName={} \t portNo={} \t siteName={} \t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ",
				loggerDispStr, methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		KBusinessTransTest btt = (KBusinessTransTest) test;//	casting
		ArrayList ExternalCallListSource = btt.getExternalCallDetails(info.replaceFirst("\\+",""));
		if (ExternalCallListSource == null || ExternalCallListSource.size() == 0) {
			JavaBTMLogger.btmLogger.debug("{} ExternalCallListSource is null or empty, returning... ", this.loggerDispStr);
			return;
		}
		// In the details column, values of one key are joined by "|~|", a key is separated from
		// its values by "[~v*]", and key groups are separated by "~#*", giving
		// key1[~v*]v1|~|v2~#*key2[~v*]v3.
		String detailsSep = "|~|";
		String keyValueSep = "[~v*]";
		String nextKeysep = "~#*";
		// externalDDList collects the main lines. The five lists after it gather the hash and
		// detail lines, which are uploaded before the main lines.
		ArrayList externalDDList = new ArrayList();
		ArrayList btmSQLHashList = new ArrayList();
		ArrayList btmSQLCallList = new ArrayList();
		ArrayList btmExnDetailsList = new ArrayList();
		ArrayList btmExnMasterList = new ArrayList();
		ArrayList btmExnStacktraceList = new ArrayList();

		for (int i = 0; i < ExternalCallListSource.size(); i++) {
			ArrayList ExternalCallLists = (ArrayList) ExternalCallListSource.get(i);
			if(ExternalCallLists != null){
				// Each call record spans five entries: guid, node order, request type, date, detail list
				for (int k = 0; k < ExternalCallLists.size(); k = k + 5) {
					StringBuilder myBuffer = new StringBuilder();
					String guidOnly = (String) ExternalCallLists.get(k);
					String nodeOrder = (String) ExternalCallLists.get(k+1);
					String reqType = (String) ExternalCallLists.get(k+2);
					String finalDate = (String) ExternalCallLists.get(k+3);
					ArrayList aList = (ArrayList) ExternalCallLists.get(k+4);
					// These totals cover only this one record and are written near the end of its
					// line.
					double sql_counts = 0.0;
					double sql_time = 0.0;
					// Groups this record's value buffers by key, so calls to the same target share
					// one entry in the details column.
					Hashtable subTable = new Hashtable();
					StringBuilder detailColumnBuffer = new StringBuilder();

					// A record whose detail list is null or empty produces no line at all.
					if(aList != null && aList.size() > 0){
						myBuffer.append(finalDate).append(fieldSep);
						myBuffer.append(guidOnly).append(fieldSep);
						myBuffer.append(reqType).append(fieldSep);
						myBuffer.append(nodeOrder).append(fieldSep);


						// The hash covers only date, GUID, request type and node order with their
						// separators, taken before the details are appended. It identifies the
						// record and links the SQL and exception lines to the main line, which
						// ends with the same hash.
						String extHashing =  HashUtilities.getHashOutput(myBuffer.toString());
						for(int y = 0; y < aList.size(); y++){

							StringBuilder extraDetailsBuffer = (StringBuilder)aList.get(y);
							if(extraDetailsBuffer != null) {
								// Each detail entry splits on "#=#" into type, node id and
								// response time, followed by fields that depend on the type.
								ArrayList innerList = btmTokenizer(extraDetailsBuffer.toString(),"#=#");
								if(innerList != null  && innerList.size() > 0){
									String type = (String)innerList.get(0);
									String nodeId = (String)innerList.get(1);
									String responseTime = (String)innerList.get(2);
									StringBuilder keyBuffer = new StringBuilder();
									StringBuilder valueBuffer = new StringBuilder();
									if(type.equals("SQL")){
										String jdbcUrl = (String)innerList.get(3);
										Hashtable ht = btt.DataBaseInfo(jdbcUrl);
										String queryString = (String)innerList.get(4);
										String[] heading = new String[3];

										// An all-digit query string is kept as is, with the
										// heading QUERY. Any other text is passed to
										// getQueryResult and replaced by the third element of the
										// result; the first two elements become the identifier and
										// plan columns.
										boolean isQueryStringNumeric = queryString != null && queryString.matches("[0-9]+");
										if(!isQueryStringNumeric){
											heading = btt.getQueryResult(queryString);
											queryString = heading[2]; // Get the Heading[2].
										} else {
											heading[0] = "QUERY";
											heading[1] = queryString;
										}


										String sqlError = (String)innerList.get(5);
										String sqlStackTrace = (String)innerList.get(6);
										// An error longer than 2000 characters is cut to 1995
										// characters plus "...", giving 1998 characters.
										if(sqlError != null && sqlError.length() > 2000){
											sqlError = sqlError.substring(0,1995) + "...";
										}

										// With SQL hashing on, the call goes to a separate SQL
										// call line and the query text to a hash line. The
										// record's own key and value become HASHING, so
										// post-processing leaves them out of the details column.
										if(btt.doSQLHashing()) {
											StringBuilder sqlCallDetailsBuffer = new StringBuilder();
											sqlCallDetailsBuffer.append(extHashing).append(fieldSep);
											sqlCallDetailsBuffer.append("SQL").append(fieldSep);

											boolean isValidJdbcDetails = false;
											String jdbcURLcutOff = jdbcUrl;
											// The host, port, type and database from DataBaseInfo
											// are used only when the host does not start with
											// "jdbc:". A host that does is instead treated as the
											// URL to show.
											if(ht != null && ht.size() > 0) {
												String serverType = (String) ht.get("SERVERTYPE");
												String port =(String)ht.get("PORTNUMBER");
												String dbName = (String)ht.get("DATABASENAME");
												String hostNameOrIP = (String)ht.get("SERVERNAME");

												if(hostNameOrIP.startsWith("jdbc:") == false) {
													sqlCallDetailsBuffer.append(hostNameOrIP).append(fieldSep); // Host
													sqlCallDetailsBuffer.append(port).append(fieldSep); // Port number.
													sqlCallDetailsBuffer.append(serverType).append(fieldSep); // Server Type
													sqlCallDetailsBuffer.append(dbName).append(fieldSep);// Instance Name
													isValidJdbcDetails = true;
												} else {
													jdbcURLcutOff = hostNameOrIP;
												}
											}

											// Without usable parts, the URL fills the host column
											// and "-" fills port, type and instance. A URL longer
											// than 256 characters is cut to 252, and "..." is
											// appended on this path whether or not the URL was
											// cut.
											if(isValidJdbcDetails == false) {
									    		int jdbcUrlLength = jdbcURLcutOff.length();
												if(jdbcUrlLength > 256) {
													jdbcURLcutOff = jdbcURLcutOff.substring(0, 252);
													
												}
												sqlCallDetailsBuffer.append(jdbcURLcutOff).append("...").append(fieldSep); // Host
												sqlCallDetailsBuffer.append("-").append(fieldSep); // Port number.
												sqlCallDetailsBuffer.append("-").append(fieldSep); // Server Type
												sqlCallDetailsBuffer.append("-").append(fieldSep);// Instance Name
											}
											String hashString = queryString;
											// These three node ids carry a count instead of query
											// text. They are neither hashed nor cached, and the
											// raw count is written in the hash column.
											if(!nodeId.equals("FASTQUERY") && !nodeId.equals("SLOWEXCCEDQUERY") && !nodeId.equals("ERROREXCCEDQUERY")) {
												// Query text over 8000 characters is cut to 7996
												// characters plus "..." (7999 characters) before
												// hashing, so the hash covers the cut text.
												if(queryString.length() > 8000){
													StringBuilder limitBuilder = new StringBuilder(8000);
													limitBuilder.append(queryString, 0, 7996).append("...");
													queryString = limitBuilder.toString();
												}

												hashString =  HashUtilities.getHashOutput(queryString);
												// Check the HashMap
												StringBuilder hashdataBuilder = new StringBuilder();
												// On the first sighting, msmtTime is stored and the
												// hash plus the full query is emitted. A later
												// sighting in another msmtTime emits the hash plus
												// "-", and another sighting in the same msmtTime
												// emits nothing. For example, hash H seen twice at
												// T1 and then at T2 gives "H<sep>query" and then
												// "H<sep>-".
												String thisQueryMsmtTime = queryWeakHashMap.get(hashString);
												if (thisQueryMsmtTime != null) {
													if(!thisQueryMsmtTime.equals(msmtTime) ){											
														hashdataBuilder.append(hashString).append(fieldSep).append("-");
														btmSQLHashList.add(hashdataBuilder.toString());
													}
												} else {
													queryWeakHashMap.put(hashString, msmtTime);								
													hashdataBuilder.append(hashString).append(fieldSep).append(queryString);
													btmSQLHashList.add(hashdataBuilder.toString());
												}
											}												
											sqlCallDetailsBuffer.append(nodeId).append(fieldSep);
											sqlCallDetailsBuffer.append(heading[0]).append(fieldSep); // Identifier
											sqlCallDetailsBuffer.append(heading[1]).append(fieldSep); // Execution Plan
											sqlCallDetailsBuffer.append(sqlError).append(fieldSep); // Error
											sqlCallDetailsBuffer.append(responseTime).append(fieldSep); // Response Time
											sqlCallDetailsBuffer.append(hashString); // Hashing
											
											btmSQLCallList.add(sqlCallDetailsBuffer.toString());
											keyBuffer.append("HASHING");
											valueBuffer.append("HASHING");
										} else {
											// SQL Details
											if(ht != null && ht.size() > 0){
												String serverType = (String) ht.get("SERVERTYPE");
												String port =(String)ht.get("PORTNUMBER");
												String dbName = (String)ht.get("DATABASENAME");
												String hostNameOrIP = (String)ht.get("SERVERNAME");
												
												// Host text over 256 characters is cut to 252
												// characters plus "...".
												if(hostNameOrIP != null && hostNameOrIP.length() > 256) {
													String jdbcURLcutOff = hostNameOrIP.substring(0, 252);
													hostNameOrIP = jdbcURLcutOff + "...";
												}
												keyBuffer.append ("SQL").append ("[H]").append (hostNameOrIP).append ("[P]").append (port).append ("[T]").append (serverType).append ("[I]").append(dbName);
											} else {
												keyBuffer.append ("SQL").append ("[H]").append ("-").append ("[P]").append ("-").append ("[T]").append ("-").append ("[I]").append("-");
											}

											valueBuffer.append (nodeId).append ("[V]");
											valueBuffer.append (heading[0]).append ("[V]");
											valueBuffer.append (heading[1]).append ("[V]");
											valueBuffer.append (sqlError).append ("[V]");//valueBuffer = NODE_ID[V]SS_HEADING[V]SS_PLAN[V]ERROR[V]RESPONSE_TIME[V]QUERY
											valueBuffer.append (responseTime).append ("[V]");

											if(queryString.length() > 8000){
												StringBuilder limitBuilder = new StringBuilder(8000);
												limitBuilder.append(queryString, 0, 7996).append("...");
												queryString = limitBuilder.toString();
											}
											valueBuffer.append (queryString);
										}
										// For the three count-carrying node ids, the query slot
										// holds a count that is added in full, so 25 fast queries
										// add 25. Every other SQL entry adds 1. The response time
										// is added in both cases and must parse as a number.
										if(nodeId.equals("FASTQUERY") || nodeId.equals("SLOWEXCCEDQUERY") || nodeId.equals("ERROREXCCEDQUERY")) {
											int fastCount = Integer.parseInt(queryString);
											sql_counts += fastCount;
										} else {
											sql_counts += 1.0;	
										}
										
										sql_time += Double.parseDouble(responseTime);
									} else if (type.equals("EXCEPTION")) {
										// Both fields are read before any branch, so an exception
										// entry needs at least five tokens.
										String heading = (String)innerList.get(3);
										String expString = (String)innerList.get(4);
										String exnName = "";
										String exnMessage = "";

										if(btt.doExceptionHashing()){
											// The heading is split at its first colon into name
											// and message, so "java.io.IOException: closed" gives
											// "java.io.IOException" and " closed". A heading
											// without a colon leaves both empty, so all such
											// exceptions share one name-and-message hash.
											if(heading != null && heading.length() > 0 && heading.indexOf(":") > -1){
												exnName = heading.substring(0,heading.indexOf(":"));
												exnMessage = heading.substring(heading.indexOf(":")+1);
											}
									
											// The stack text is limited to 25000 characters and
											// the message to 2000 before hashing, so the hashes
											// cover the limited text.
											expString = truncateStringAboveMaxCharLimit(expString, 25000);
											exnMessage = truncateStringAboveMaxCharLimit(exnMessage, 2000);
									
											String exnHash = HashUtilities.getHashOutput(exnName+":"+exnMessage);
											String stackHash = HashUtilities.getHashOutput(expString);
									
											StringBuilder exnDetailsBuffer = new StringBuilder();
											exnDetailsBuffer.append(extHashing).append(fieldSep);
											exnDetailsBuffer.append("EXCEPTION").append(fieldSep);
											exnDetailsBuffer.append(nodeId).append(fieldSep);
											exnDetailsBuffer.append(responseTime).append(fieldSep);
											exnDetailsBuffer.append(exnHash).append(fieldSep);
											exnDetailsBuffer.append(stackHash);
									
											// AddtoList
											btmExnDetailsList.add(exnDetailsBuffer.toString());
											// The master line carries name and message, and the
											// stack-trace line carries the stack text. Each is
											// added with full text only on its first sighting in
											// its own cache.
											checkAndUpdateHashInLocalCache(exnHash, exceptionWeakHashMap, msmtTime, btmExnMasterList, exnName, exnMessage);
											checkAndUpdateHashInLocalCache(stackHash, stacktraceWeakHashMap, msmtTime, btmExnStacktraceList, expString, null);
									
											keyBuffer.append("HASHING");
											valueBuffer.append("HASHING");
										} else {
											keyBuffer.append("EXCEPTION");
											valueBuffer.append(nodeId).append("[V]");
											valueBuffer.append(heading).append("[V]");
											valueBuffer.append(responseTime).append("[V]");
											valueBuffer.append(expString);
										}
									} else if (type.equals("REDIS")){
										// REDIS

										String redisIP = (String)innerList.get(3); 
										String redisPort = (String)innerList.get(4); 
										// A Redis key names host and port with the fixed server
										// type Redis_server. The value starts with node id and
										// response time and then lists the database and command
										// pairs.
										keyBuffer.append(type).append("[H]").append(redisIP).append("[P]").append(redisPort).append("[T]").append("Redis_server");
										String redisDB = null;
										String commandName = null;

										valueBuffer.append(nodeId).append("[V]");
										valueBuffer.append(responseTime).append("[V]");

										int tempInnerSize = innerList.size();
										int innerSize = tempInnerSize;
										// More than seven tokens means several pairs. innerSize
										// counts down by two per pair and reaches 5 on the last
										// one, which is written without a trailing "[C]". With
										// nine tokens, the pairs at 5-6 and 7-8 give
										// db1[C]cmd1[C]db2[C]cmd2.
										if(tempInnerSize > 7) {
											// Database / command pairs follow from index 5
											for(int r= 5; r < tempInnerSize; r+=2){
												redisDB = (String)innerList.get(r);
												commandName = (String)innerList.get(r+1);

												valueBuffer.append(redisDB).append("[C]"); //		database
												innerSize -=2; 
												if(innerSize == 5){ // last pair
													valueBuffer.append(commandName);
												} else {
													valueBuffer.append(commandName).append("[C]"); //		Command Name
												}
											}
										} else {
											// With seven tokens or fewer, a single pair is read
											// from indexes 5 and 6, so both must exist.
											redisDB = (String)innerList.get(5); 
											commandName = (String)innerList.get(6);

											valueBuffer.append(redisDB).append("[C]"); //		database
											valueBuffer.append(commandName);
										}

									} else if(type.equals("HTTP") || type.equals("HttpConn") || type.equals("HTTPStream") || type.equals("WEBSERVICE")){
										// HTTP-like entries need at least six tokens. Status code
										// and message are read only when more than six are
										// present; otherwise both stay "-".
										String urlInfo = (String)innerList.get(3);
										String etcInfo = (String)innerList.get(4);
										String httpNodeOrder = (String)innerList.get(5);

										String statusCode = "-";
										String responseMessage = "-";
										if (innerList.size() > 6){
											statusCode = (String)innerList.get(6);
											responseMessage = (String)innerList.get(7);
										}	
										try {
											String path = "-";
											String queryName = "-";
											String hostName = "-";
											String protocol = "-";
											int thisPort = -1;
											// A URL of "-" leaves host, path, query and protocol
											// at "-" and the port at -1.
											if(!urlInfo.equals("-")) {
												URL myUrl = new URL(urlInfo); 
												hostName = myUrl.getHost();
												protocol = myUrl.getProtocol();
												thisPort = myUrl.getPort();
												// URL.getPort returns -1 when the URL has no
												// explicit port. An http URL then gets 80 and any
												// other protocol gets 443.
												if(thisPort < 0) {
													if(protocol.equalsIgnoreCase("http")){
														thisPort = 80;
													} else {
														thisPort = 443; // If Protocol is https
													}	
												}

												path = myUrl.getPath();
												if(path == null) {
													path = "-";
												}
												queryName = myUrl.getQuery();
												if(queryName == null) {
													queryName = "-";
												}
											}
											// etcInfo is part of the key, so calls to the same
											// host and port with different etcInfo form separate
											// groups.
											keyBuffer.append(type).append("[H]").append(hostName).append("[P]").append(thisPort).append("[T]").append(protocol).append("://").append("[I]").append(etcInfo);
											valueBuffer.append(nodeId).append("[V]");
											valueBuffer.append(path).append("[V]");
											valueBuffer.append(responseTime).append("[V]");
											valueBuffer.append(queryName).append("[V]");
											valueBuffer.append(httpNodeOrder).append("[V]");
											valueBuffer.append(statusCode).append("[V]");
											valueBuffer.append(responseMessage);
		
		
										} catch (Exception e) {
											// A malformed URL makes the URL constructor throw. The
											// entry is then still grouped, with "-" for every key
											// part and dashes in place of the value fields.
											JavaBTMLogger.btmLogger.error("{} Exception Occured while parsing the Http URL {}", this.loggerDispStr, e);
											keyBuffer.append(type).append("[H]").append("-").append("[P]").append("-").append("[T]").append("-").append("[I]").append("-");
											valueBuffer.append("-").append("[V]");
											valueBuffer.append("-").append("[V]");
											valueBuffer.append("-").append("[V]");
											valueBuffer.append("-").append("[V]");
											valueBuffer.append("-").append("[V]");
											valueBuffer.append("-").append("[V]");
											valueBuffer.append("-").append("[V]");
											valueBuffer.append("-");
		
										}									
									} else if (type.equals("RMI")) {
										// RMI entries are keyed by type alone, so every RMI call
										// of a record falls into one group. The value holds node
										// id, time, URL info and extra info.
										String urlInfo = (String)innerList.get(3); 
										String etcInfo = (String)innerList.get(4); 

										try {
											keyBuffer.append(type);
											valueBuffer.append(nodeId).append("[V]");
											valueBuffer.append(responseTime).append("[V]");
											valueBuffer.append(urlInfo).append("[V]");
											valueBuffer.append(etcInfo);
			
										} catch (Exception e) {
											JavaBTMLogger.btmLogger.error(" {} Exception Occured while parsing the RMI Data {}", this.loggerDispStr, e);
											keyBuffer.append(type);
											valueBuffer.append("-").append("[V]");
											valueBuffer.append("-").append("[V]");
											valueBuffer.append("-").append("[V]");
											valueBuffer.append("-");
										}

									} else if (type.equals("EJB")) {
										// EJB uses the same type-only key and value layout as RMI.
										String urlInfo = (String)innerList.get(3); 
										String etcInfo = (String)innerList.get(4);

										try {
			
											keyBuffer.append(type);
											valueBuffer.append(nodeId).append("[V]");
											valueBuffer.append(responseTime).append("[V]");
											valueBuffer.append(urlInfo).append("[V]");
											valueBuffer.append(etcInfo);
										} catch (Exception e) {
											JavaBTMLogger.btmLogger.error(" {} Exception Occured while parsing the EJB Data {}", this.loggerDispStr, e);
											keyBuffer.append(type);
											valueBuffer.append("-").append("[V]");
											valueBuffer.append("-").append("[V]");
											valueBuffer.append("-").append("[V]");
											valueBuffer.append("-");
										}

									} else if (type.equals("EMAIL") || type.equals("LDAP") || type.equals("RUNTIME")){
										// EMAIL, LDAP and RUNTIME share one layout. RUNTIME always
										// ends in "-", while the other two take the fifth token
										// and fall back to "-" when it is missing.
										String mailMethodName = (String)innerList.get(3); 
			
										try {
											
											keyBuffer.append(type);
											valueBuffer.append(nodeId).append("[V]");
											valueBuffer.append(responseTime).append("[V]");
											valueBuffer.append(mailMethodName).append("[V]");

											if(type.equals("RUNTIME")){
												valueBuffer.append("-");
											} else {
												try{
													valueBuffer.append(innerList.get(4));
												} catch(Exception e) {
													JavaBTMLogger.btmLogger.error(" {} Exception Occured while parsing the EMAIL/LDAP Data {}", this.loggerDispStr, e);
													valueBuffer.append("-");
												}
											}
										} catch (Exception e) {
											JavaBTMLogger.btmLogger.error(" {} Exception Occured while parsing the EMAIL/LDAP/RUNTIME Data {}", this.loggerDispStr, e);
											keyBuffer.append(type);
											valueBuffer.append("-").append("[V]");
											valueBuffer.append("-").append("[V]");
											valueBuffer.append("-").append("[V]");
											valueBuffer.append("-");
										}

									} else if (type.equals("EHCACHE")) {
										// The EHCACHE value holds node id, method count and
										// response time, in that order.
										String ehCachemethodCount = (String)innerList.get(3); 

										try {
			
											keyBuffer.append(type);
											valueBuffer.append(nodeId).append("[V]");
											valueBuffer.append(ehCachemethodCount).append("[V]");
											valueBuffer.append(responseTime);
			
										} catch (Exception e) {
											JavaBTMLogger.btmLogger.error(" {} Exception Occured while parsing the EHCACHE Data {}", this.loggerDispStr, e);
											keyBuffer.append(type);
											valueBuffer.append("-").append("[V]");
											valueBuffer.append("-").append("[V]");
											valueBuffer.append("-");
										}

									} else if (type.equals("JMS")) {
										// The queue or topic is part of the key, so each
										// destination of a provider forms its own group.
										String jmsProvider = (String)innerList.get(3); //JMS Provider
										String queueOrTopic = (String)innerList.get(4); //queue or Topic Name
										String jmsType = (String)innerList.get(5); //JMS Type
										String callOrder = (String)innerList.get(6); //Order of same Parent calls

										keyBuffer.append(type).append("[T]").append(jmsProvider).append("[I]").append(queueOrTopic);
										valueBuffer.append(nodeId).append("[V]");
										valueBuffer.append(responseTime).append("[V]");
										valueBuffer.append(jmsType).append("[V]");
										valueBuffer.append(callOrder);

									} else if (type.equals("JMS_ENTRY")) {
										// Same layout as JMS but without the call order field.
										String jmsProvider = (String)innerList.get(3); //JMS Provider
										String queueOrTopic = (String)innerList.get(4); //queue or Topic Name
										String jmsType = (String)innerList.get(5); //JMS Type

										keyBuffer.append(type).append("[T]").append(jmsProvider).append("[I]").append(queueOrTopic);
										valueBuffer.append(nodeId).append("[V]");
										valueBuffer.append(responseTime).append("[V]");
										valueBuffer.append(jmsType);

									} else if (type.equals("SAP JCO")) {
										// SAP JCO entries need fifteen tokens. System number and
										// system ID are joined with "#" in the port slot of the
										// key, and the six connection fields are joined with "~@~"
										// into one value field.
										String ASHost = (String)innerList.get(3);
										String systemNo = (String)innerList.get(4);
										String systemID = (String)innerList.get(5);
										String userName	 = (String)innerList.get(6);
										String Client = (String)innerList.get(7);
										String JCOFunction = (String)innerList.get(8);
										String GroupName = (String)innerList.get(9);
										String URLString = (String)innerList.get(10);
										String TPName = (String)innerList.get(11);
										String GWHost = (String)innerList.get(12);
										String GWServ = (String)innerList.get(13);
										String MSHost = (String)innerList.get(14);

										StringBuilder detailsBuffer = new StringBuilder();
										detailsBuffer.append(GroupName).append("~@~");
										detailsBuffer.append(URLString).append("~@~");
										detailsBuffer.append(TPName).append("~@~");
										detailsBuffer.append(GWHost).append("~@~");
										detailsBuffer.append(GWServ).append("~@~");
										detailsBuffer.append(MSHost);
			
										keyBuffer.append("SAP JCO").append("[H]").append(ASHost).append("[P]").append(systemNo+"#"+systemID).append("[T]").append(userName).append("[I]").append(Client);
										valueBuffer.append(nodeId).append("[V]"); //	Node
										valueBuffer.append(JCOFunction).append("[V]"); //	JCOFunction Call
										valueBuffer.append(responseTime).append("[V]"); //	Response Time
										valueBuffer.append(detailsBuffer);

									} else if (type.equals("MONGODB")) {
										String completeQuery = null;
										String serverType = "Mongo_server";
										String mongoHost = (String)innerList.get(3);
										String mongoPort = (String)innerList.get(4);
										String mongoDbName = (String)innerList.get(5);
										String mongoTableName = (String)innerList.get(6);
										String mongoMethodName = (String)innerList.get(7);
										String mongoQuery	 = (String)innerList.get(8);

										// The query text is included in the call form only when it
										// is present and is neither "null" nor "-", giving for
										// example db.users.find({a:1}) versus db.users.find().
										if( mongoQuery != null && !mongoQuery.equals("null") && !mongoQuery.equals("-")) {
											completeQuery = mongoDbName + "." + mongoTableName + "." + mongoMethodName + "(" + mongoQuery + ")";
										} else {
											completeQuery = mongoDbName + "." + mongoTableName + "." + mongoMethodName + "()";
										}
			
										keyBuffer.append("MONGODB").append("[H]").append(mongoHost).append("[P]").append(mongoPort).append("[T]").append(serverType).append("[I]").append(mongoDbName);

										valueBuffer.append(nodeId).append("[V]"); //Node
										valueBuffer.append(mongoTableName).append("[V]"); // Collection
										valueBuffer.append(mongoMethodName).append("[V]"); //	Method
										valueBuffer.append("-").append("[V]");
										valueBuffer.append(responseTime).append("[V]"); //Response Time
										valueBuffer.append(completeQuery);

									} else if (type.indexOf("Custom_") > -1) {
										String customString = (String)innerList.get(3);

										keyBuffer.append(type);
										valueBuffer.append(nodeId).append("[V]");
										valueBuffer.append(responseTime).append("[V]");
										valueBuffer.append(customString);
									}
		
									// An entry whose type matches none of the branches leaves both
									// buffers empty and is still grouped, under the empty key.
									String myKey = keyBuffer.toString();
									// Values are appended in entry order to the list for their
									// key. HASHING entries also collect here and are dropped
									// during post-processing.
									if(subTable.containsKey(myKey)) {
										if(myKey.equals("SQL")){
											continue;
										} else {
											ArrayList subDetailsList = (ArrayList) subTable.get(myKey);
											subDetailsList.add(valueBuffer);
											subTable.put(myKey,	 subDetailsList);
										}
									} else {
										ArrayList subDetailsList = new ArrayList();
										subDetailsList.add(valueBuffer);
										subTable.put(myKey,	 subDetailsList);
									}
								}
							}
						}

						// Post-Process done.
						if(subTable.size() > 0) {
		
			
							// Hashtable key order is unspecified, so the order of key groups in
							// the details column can differ between runs.
							Set detailSet = subTable.keySet();
							Iterator detailsItr = detailSet.iterator();
							while(detailsItr.hasNext()) {
								String keyObject = (String)detailsItr.next();
								// HASHING groups are skipped because their data already went into
								// the separate hash lines.
								if(keyObject.equals("HASHING")){
									continue;
								}
								ArrayList valueList = (ArrayList)subTable.get(keyObject);
								detailColumnBuffer.append(keyObject).append(keyValueSep);
								int valSize = valueList.size();
								for(int kk = 0; kk < valSize; kk++) {
									StringBuilder tempBuffer = (StringBuilder)valueList.get(kk);
									detailColumnBuffer.append(tempBuffer.toString());
									if(kk < valSize - 1) {
										detailColumnBuffer.append(detailsSep);
									}
								}
								detailColumnBuffer.append(nextKeysep);
							} 	//	End of second iteration
			
							// The trailing "~#*" after the last group is cut off. When only
							// HASHING groups existed, the column is empty and becomes "-".
							String detailsStr =	 detailColumnBuffer.toString().trim();
							if(detailsStr.endsWith(nextKeysep)){	
								detailsStr = detailColumnBuffer.substring(0, detailColumnBuffer.lastIndexOf(nextKeysep));
							} else if (detailsStr.length() == 0){
								detailsStr = "-";
							}
		
							// The final line holds date, GUID, request type, node order, details,
							// SQL count, SQL time and the record hash. The totals are doubles, so
							// a count of three prints as 3.0.
							myBuffer.append(detailsStr).append(fieldSep);
							myBuffer.append(sql_counts).append(fieldSep);
							myBuffer.append(sql_time).append(fieldSep);
							myBuffer.append(extHashing);		

							if(myBuffer.length() > 0){
								externalDDList.add(myBuffer.toString());
							}							
						}
					}
				}	//	End of the Main Iteration
			}  //  End of the null Check
		}		 //  End of the External Call Check.

		//	Clear  MAP, if the size is more MAX SIZE
		int 	weakSize = queryWeakHashMap.size();
        // Each map is replaced by a new empty one once it reaches MAX_SIZE. The next sighting of
        // any hash then counts as first and resends its full text.
        if (weakSize >= MAX_SIZE) {
            JavaBTMLogger.btmLogger.debug("{} WeakHashMap for SQL Query Size is : {} , clearing all the details.", this.loggerDispStr, weakSize);
            queryWeakHashMap.clear();
            queryWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE); //	new
		}

		int exnMapSize = exceptionWeakHashMap.size();
		if (exnMapSize >= MAX_SIZE) {
			JavaBTMLogger.btmLogger.debug("{} WeakHashMap for Exception Details Size is : {} , clearing all the details.", this.loggerDispStr, exnMapSize);
			exceptionWeakHashMap.clear();
			exceptionWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE); //	new
		}

		int stackMapSize = stacktraceWeakHashMap.size();
		if (stackMapSize >= MAX_SIZE) {
			JavaBTMLogger.btmLogger.debug("{} WeakHashMap Size is : {} , clearing all the details.", this.loggerDispStr, stackMapSize);
			stacktraceWeakHashMap.clear();
			stacktraceWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE); //	new
		}	


		// Lines are removed from the end of each list, so they are added in reverse of collection
		// order. Each list is uploaded under its own fixed method and measure name before the main
		// lines.
		if(btmSQLHashList.size() > 0){
			int size = btmSQLHashList.size();
			for(int i= size-1; i >=0; i--) {
				String ddLine = (String) (btmSQLHashList.remove(i));
				addLine(ddLine, false);
			}
			try {
				uploadStatus = uploadResults("Slow_sql_avg_time", "Slow_sql_avg_time", reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {}", this.loggerDispStr, uploadStatus);
			} catch(Exception e) {
				JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", this.loggerDispStr, methodName, e);
			}
		}

		// The call lines are sent after the hash lines, so each query's text line goes out before
		// the call lines that carry its hash.
		if(btmSQLCallList.size() > 0){

			int size = btmSQLCallList.size();
			for(int i= size-1; i >=0; i--) {
				String ddLine = (String) (btmSQLCallList.remove(i));
				addLine(ddLine);
			}
			try {
				uploadStatus = uploadResults("Slow_sql_count", "Slow_sql_count", reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {}", this.loggerDispStr, uploadStatus);
			} catch(Exception e) {
				JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", this.loggerDispStr, methodName, e);
			}
		}
		// The master lines holding hash, name and message go out before the stack-trace and detail
		// lines that refer to the same hashes.
		if(btmExnMasterList.size() > 0){
			int size = btmExnMasterList.size();
			for(int i= size-1; i >=0; i--) {
				String ddLine = (String) (btmExnMasterList.remove(i));
				addLine(ddLine);
			}
			try {
				uploadStatus = uploadResults("Error_urls_avg_time", "Error_urls_avg_time", reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {}", this.loggerDispStr, uploadStatus);
			} catch(Exception e) {
				JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", this.loggerDispStr, methodName, e);
			}
		}

		if(btmExnStacktraceList.size() > 0){

			int size = btmExnStacktraceList.size();
			for(int i= size-1; i >=0; i--) {
				String ddLine = (String) (btmExnStacktraceList.remove(i));
				addLine(ddLine, false);
			}
			try {
				uploadStatus = uploadResults("Error_call_per_minutes", "Error_call_per_minutes", reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {}", this.loggerDispStr, uploadStatus);
			} catch(Exception e) {
				JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", this.loggerDispStr, methodName, e);
			}
		}

		// Detail lines tie the record hash to the exception and stack hashes, and they are the
		// last hash-related lines sent.
		if(btmExnDetailsList.size() > 0){
			int size = btmExnDetailsList.size();
			for(int i= size-1; i >=0; i--) {
				String ddLine = (String) (btmExnDetailsList.remove(i));
				addLine(ddLine);
			}
			try {
				uploadStatus = uploadResults("Entry_err_calls_per_min", "Entry_err_calls_per_min", reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {}", this.loggerDispStr, uploadStatus);
			} catch(Exception e) {
				JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", this.loggerDispStr, methodName, e);
			}
		}

		// Master Details Push
		for(int k = 0; k < externalDDList.size(); k++){
			String externalDDLine = (String) externalDDList.get(k);
			addLine(externalDDLine, false);
		}

		// List iteration completed here.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			JavaBTMLogger.btmLogger.debug("{} uploadStatus  :{}", this.loggerDispStr, uploadStatus);
		} catch(Exception e) {
			JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", this.loggerDispStr, methodName, e);
		}
	}

	/**
	 * Same flow as Healthy_percentage_dd, but it reads the stalled URL details.
	 */
	public void Stalled_percentage_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		this.loggerDispStr = "[" + reportingName + ":" + portNo + "]" + " [" + logPrefix + "]";
		JavaBTMLogger.btmLogger.trace("{} methodName={} \t measureName={} \t targetHost={} \t reportingName={} \t portNo={} \t siteName={} \t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ",
						loggerDispStr, methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		KBusinessTransTest btt = (KBusinessTransTest) test;//	casting
		String infoKey = info.replaceFirst("\\+","");
		ArrayList StalledURLLists = btt.getStalledURLDetails(infoKey);
		All_urls_count_dd("All_urls_count", "All_urls_count", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
		if (StalledURLLists == null || StalledURLLists.size() == 0) {
			JavaBTMLogger.btmLogger.debug("{} StalledURLLists is null or empty, returning... ", this.loggerDispStr);

			return;
		} 
		for (int	 i = 0; i < StalledURLLists.size(); i++) {
			ArrayList urlDetails = (ArrayList) StalledURLLists.get(i);
			if ((urlDetails != null) && (urlDetails.size() >= 32)) {
				StringBuilder recordSB = new StringBuilder();
				int size = urlDetails.size();
				for (int k = 0; k < size-1; k++) {
					Object data = urlDetails.get(k);
					recordSB.append(data.toString()).append(fieldSep);
				}
				recordSB.append((String) urlDetails.get(size-1));
				if (recordSB.length() > 0) {
					addLine(recordSB.toString(), false);
				}
			}
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {}", this.loggerDispStr, uploadStatus);
		} catch(Exception e) {
			JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", this.loggerDispStr, methodName, e);
		}
	}

	/**
	 * Renders each stack element as a tab-indented line ending in a newline; an empty array gives
	 * an empty string.
	 */
	String STEs2Str(StackTraceElement[] STEArr) {
		StringBuilder TraceSB = new StringBuilder();
		for (int i = 0; i < STEArr.length; i++) {
			TraceSB.append('\t').append(STEArr[i].toString()).append('\n');
		}
		return TraceSB.toString();
	}

	/**
	 * Writes to standard output, prefixed with this object's toString, the current time in
	 * myDatePattern and the class tag.
	 */
	public void printOut(String msg) {
		System.out.println(this.toString() + " " + mySDF.format(new Date())
				+ " :" + " KeyBusinessTransDD : " + msg);
	}
	
	/**
	 * Same format as printOut, but written to standard error.
	 */
	public void printErr(String msg) {
		System.err.println(this.toString() + " " + mySDF.format(new Date())
				+ " :" + " KeyBusinessTransDD : " + msg);
	}

	/**
	 * Text shorter than maxLength is returned unchanged. Otherwise the first maxLength-4
	 * characters plus "..." are kept, so maxLength 2000 gives 1999 characters, and a text of
	 * exactly 2000 characters is also cut.
	 */
	public String truncateStringAboveMaxCharLimit(String text, int maxLength) {
		if(text != null && text.length() < maxLength) {
			return text;
		} 
		StringBuilder limitBuilder = new StringBuilder(maxLength);
		limitBuilder.append(text, 0, maxLength - 4).append("...");
		return limitBuilder.toString();		
	}

	// hashedString1 may be null
	public void checkAndUpdateHashInLocalCache(String hash,	 Map localCacheMap, String currentMsmtTime, ArrayList list, String hashedString, String hashedString1) {
		StringBuilder strBuilder = new StringBuilder();
		String thisMsmtTime = (String) localCacheMap.get(hash);
		if (thisMsmtTime != null) {
			if (!thisMsmtTime.equals(currentMsmtTime)) {
				
				strBuilder.append(hash).append(fieldSep).append("-");
				list.add(strBuilder.toString());
			}
		}	else {
			localCacheMap.put(hash, currentMsmtTime);
			strBuilder.append(hash).append(fieldSep).append(hashedString);
			if(hashedString1 != null) {
				strBuilder.append(fieldSep).append(hashedString1);
			}
			list.add(strBuilder.toString());
		}
	}

	/**
	 * Splits on the literal delimiter, not a regex, trimming each token and keeping empty ones.
	 * "SQL#=#n1#=#12" gives [SQL, n1, 12], "a#=#" gives [a, ""], and null or empty text gives an
	 * empty list.
	 */
	private static ArrayList btmTokenizer(String text, String delimiter){

		if(text == null|| text.length() == 0){
			return new ArrayList();
		}
		ArrayList tokens = new ArrayList();
		String sub = null;

		int i = 0;
		int j = text.indexOf(delimiter);
		while(j >= 0){
			sub = text.substring(i,j).trim();
			tokens.add(sub);
			i = j + delimiter.length();
			j = text.indexOf(delimiter, i);
		}
		sub = text.substring(i).trim();
		tokens.add(sub);
		return tokens;
	}

	
}
