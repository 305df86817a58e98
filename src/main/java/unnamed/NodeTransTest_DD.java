/*
 * Turns per-transaction data held by a NodeTransTest into detail rows and uploads them. The
 * Healthy, Slow, Error and Stalled methods fetch a list of per-URL records keyed by the info
 * string with its first '+' removed. They first call All_urls_count_dd, which writes session/user
 * pairs and uploads them under "All_urls_count". They then join each record's fields with fieldSep
 * into one line through addLine and call uploadResults. Slow_urls_avg_time_dd parses external-call
 * records into a grouped detail column with SQL totals and a hash. Instance fields loggerDispStr
 * and uploadStatus are shared by every method and overwritten on each call.
 */
package unnamed;

import com.eg.apm.HashUtilities;
import com.eg.apm.NodeBTMLogger;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Every public *_dd method takes the same eleven arguments, casts the last to NodeTransTest, and
 * finishes by calling the inherited uploadResults inside a try that only logs failures.
 */
public class NodeTransTest_DD extends EgTest_DD {
	/**
	 * Embedded in loggerDispStr and in every printOut/printErr line.
	 */
	private static final String logPrefix = " NodeTransTest_DD : ";
	/**
	 * Holds the result of the most recent uploadResults call from any method; it keeps its
	 * previous value when an upload throws.
	 */
	private boolean uploadStatus = false;

	/**
	 * Twelve-hour clock with an AM/PM marker and a two-digit year; used only by printOut and
	 * printErr.
	 */
	private static final String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern, Locale.US);
	private static final SimpleDateFormat finalFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

	private static final String requestIDSep = " @ ";
	/**
	 * Set by the Healthy, Slow, Error and Stalled methods; All_urls_count_dd and
	 * Slow_urls_avg_time_dd never set it, so their log lines carry the prefix from the previous
	 * call, or "" before any call.
	 */
	private String loggerDispStr = "";

	/**
	 * This is the NodeTransTest_DD Constructor
	 *
	 * @param entity
	 */
	public NodeTransTest_DD(String entity) {
		super(entity);
	}

	/**
	 * Writes one line per all-URL record and uploads them under measureName. The session/user rows
	 * are written and uploaded separately before the record list is checked.
	 */
	public void Healthy_percentage_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		// For reportingName "web1" and portNo "8080" this gives "[web1:8080] [ NodeTransTest_DD :
		// ]".
		loggerDispStr = "[" + reportingName + ":" +portNo + "] [" + logPrefix + "]";

		NodeBTMLogger.nodeLogger.trace("{} methodName={} \t measureName={} " +
						"\t targetHost={}  \t reportingName={} \t  portNo={}\t " +
						"siteName={} \t info={}  \t msmtHost={}  \t " +
						"msmtTime={}  \t state={}  \t ",
				loggerDispStr,
				methodName,
				measureName,
				targetHost,
				reportingName,
				portNo,
				siteName,
				info,
				msmtHost,
				msmtTime,
				state
		);
		// The cast throws ClassCastException when the supplied test is any other type.
		NodeTransTest btt = (NodeTransTest) test;

		// The '+' is escaped because replaceFirst takes a regex; only the first plus goes, so
		// "+ab+c" becomes "ab+c".
		String infoKey = info.replaceFirst("\\+", "");
		ArrayList allURLLists = btt.getAllURLDetails(infoKey);
		// Runs before the empty check, so session rows are uploaded even when no URL records exist
		// for this key.
		All_urls_count_dd(methodName, "All_urls_count", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
		// With no records the method returns before uploadResults, so nothing is uploaded for
		// measureName.
		if (allURLLists == null || allURLLists.size() == 0) {
			NodeBTMLogger.nodeLogger.debug("{} allURLLists is null or empty, returning... ", loggerDispStr);
			return;
		}

		NodeBTMLogger.nodeLogger.debug(loggerDispStr + " infoKey ==> " + infoKey + "[allURLLists ==> ]" + allURLLists);
		for (int i = 0; i < allURLLists.size(); i++) {
			ArrayList urlDetails = (ArrayList) allURLLists.get(i);
			// Records that are null or have fewer than 32 entries are skipped without a log line.
			if (urlDetails != null && urlDetails.size() >= 32) {
				NodeBTMLogger.nodeLogger.debug("{} urlDetails size ==>  {} [urlDetails ==> ] {}", loggerDispStr, urlDetails.size(), urlDetails);
				StringBuffer recordSB = new StringBuffer();
				int size = urlDetails.size();
				// Every entry but the last gets fieldSep after it, so [a, b, c] becomes a,
				// fieldSep, b, fieldSep, c with no trailing separator; each entry must be non-null
				// because toString is called on it.
				for (int k = 0; k < size - 1; k++) {
					Object data = urlDetails.get(k);
					recordSB.append(data.toString()).append(fieldSep);
				}
				// The last entry is cast to String, so it must be a String rather than any other
				// object.
				recordSB.append((String) urlDetails.get(size - 1));
				if (recordSB.length() > 0) {
					NodeBTMLogger.nodeLogger.debug("{}  adding new line [recordSB] : {} ",loggerDispStr , recordSB.toString());
					addLine(recordSB.toString());
				}
			}
		}

		try {
			// One upload covers every line added above; an exception is logged and not rethrown.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			NodeBTMLogger.nodeLogger.debug("{}  uploadStatus returns : {} ", loggerDispStr,uploadStatus);
		} catch (Exception e) {
			NodeBTMLogger.nodeLogger.error("{} Error in method : {} {} ", loggerDispStr, methodName, e);
		}
	}

	/**
	 * Same flow as Healthy_percentage_dd but over the slow-URL records from getSlowURLDetails.
	 */
	public void Slow_percentage_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		loggerDispStr = "[" + reportingName + ":" +portNo + "] [" + logPrefix + "]";

		NodeBTMLogger.nodeLogger.trace("{} methodName={} \t measureName={} " +
						"\t targetHost={}  \t reportingName={} \t  portNo={}\t " +
						"siteName={} \t info={}  \t msmtHost={}  \t " +
						"msmtTime={}  \t state={}  \t ",
				loggerDispStr,
				methodName,
				measureName,
				targetHost,
				reportingName,
				portNo,
				siteName,
				info,
				msmtHost,
				msmtTime,
				state
		);
		NodeTransTest btt = (NodeTransTest) test;

		String infoKey = info.replaceFirst("\\+", "");
		ArrayList SlowURLLists = btt.getSlowURLDetails(infoKey);
		// Session rows are emitted and uploaded before the slow list is checked, as in the healthy
		// path.
		All_urls_count_dd(methodName, "All_urls_count", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);

		if (SlowURLLists == null || SlowURLLists.size() == 0) {
			NodeBTMLogger.nodeLogger.debug("{} SlowURLLists is null or empty, returning... ", loggerDispStr);
			return;
		}
		NodeBTMLogger.nodeLogger.debug("{} SlowURLLists = {} ", loggerDispStr, SlowURLLists);

		for (int i = 0; i < SlowURLLists.size(); i++) {
			ArrayList urlDetails = (ArrayList) SlowURLLists.get(i);
			NodeBTMLogger.nodeLogger.debug("{}  urlDetails is {}", loggerDispStr, urlDetails);
			// Only records with at least 32 entries become lines; smaller ones are dropped.
			if (urlDetails != null && urlDetails.size() >= 32) {
				StringBuffer recordSB = new StringBuffer();
				int size = urlDetails.size();
				for (int k = 0; k < size - 1; k++) {
					Object data = urlDetails.get(k);
					recordSB.append(data.toString()).append(fieldSep);
				}
				recordSB.append((String) urlDetails.get(size - 1));
				if (recordSB.length() > 0) {
					addLine(recordSB.toString());
				}
			}
		}

		try {
			// Unlike the sibling methods, the upload result is not logged here.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

		} catch (Exception e) {
			NodeBTMLogger.nodeLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
		}
	}

	/**
	 * Same flow as Healthy_percentage_dd but over the error-URL records from getErrorURLDetails.
	 */
	public void Error_percentage_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		loggerDispStr = "[" + reportingName + ":" +portNo + "] [" + logPrefix + "]";
		NodeBTMLogger.nodeLogger.trace("{} methodName={} \t measureName={} " +
						"\t targetHost={}  \t reportingName={} \t  portNo={}\t " +
						"siteName={} \t info={}  \t msmtHost={}  \t " +
						"msmtTime={}  \t state={}  \t ",
				loggerDispStr,
				methodName,
				measureName,
				targetHost,
				reportingName,
				portNo,
				siteName,
				info,
				msmtHost,
				msmtTime,
				state
		);
		NodeTransTest btt = (NodeTransTest) test;

		String infoKey = info.replaceFirst("\\+", "");
		ArrayList ErrorURLLists = btt.getErrorURLDetails(infoKey);
		All_urls_count_dd(methodName, "All_urls_count", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);

		if (ErrorURLLists == null || ErrorURLLists.size() == 0) {
			NodeBTMLogger.nodeLogger.debug("{} ErrorURLLists is null or empty, returning... ", loggerDispStr);
			return;
		}
		NodeBTMLogger.nodeLogger.debug("{} ErrorURLLists ={}", loggerDispStr, ErrorURLLists);

		for (int i = 0; i < ErrorURLLists.size(); i++) {
			ArrayList urlDetails = (ArrayList) ErrorURLLists.get(i);
			// Applies the same 32-entry minimum as the other URL paths.
			if (urlDetails != null && urlDetails.size() >= 32) {
				StringBuffer recordSB = new StringBuffer();
				int size = urlDetails.size();
				for (int k = 0; k < size - 1; k++) {
					Object data = urlDetails.get(k);
					recordSB.append(data.toString()).append(fieldSep);
				}
				recordSB.append((String) urlDetails.get(size - 1));
				if (recordSB.length() > 0) {
					addLine(recordSB.toString());
				}
			}
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			NodeBTMLogger.nodeLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
		} catch (Exception e) {
			NodeBTMLogger.nodeLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
		}
	}

	/**
	 * Writes one line per session key as "session fieldSep user", clears the mapping, then
	 * uploads. The other four percentage methods call it with measureName "All_urls_count".
	 */
	public void All_urls_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

		NodeTransTest btt = (NodeTransTest) test;

		HashMap sessionUserMapping = btt.getSessionUserMapping();

		// With no pairs the method returns before clearing the mapping and before uploading.
		if (sessionUserMapping == null || sessionUserMapping.isEmpty()) {
			return;
		}
		NodeBTMLogger.nodeLogger.debug("{}  sessionUserMapping = {} ", loggerDispStr, sessionUserMapping);
		// HashMap iteration order is unspecified, so the order of the emitted lines is not stable
		// between runs.
		Set keys = sessionUserMapping.keySet();
		Iterator itr = keys.iterator();

		String sessionString;
		String userName;
		StringBuffer recordSB;
		while (itr.hasNext()) {
			sessionString = (String) itr.next();
			// A null user is appended by StringBuffer as the text "null".
			userName = (String) sessionUserMapping.get(sessionString);

			recordSB = new StringBuffer();
			recordSB.append(sessionString).append(fieldSep).append(userName);
			addLine(recordSB.toString());
		}
		// Cleared after the lines are queued and before the upload, so a later call in the same
		// pass finds the mapping empty unless something refills it, even if this upload throws.
		btt.clearSessionUserMapping();
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			NodeBTMLogger.nodeLogger.debug("{}  uploadStatus returns : {}", loggerDispStr, uploadStatus);
		} catch (Exception e) {
			NodeBTMLogger.nodeLogger.error("{} Error in method : {} {} ",loggerDispStr, methodName, e);
		}
	}

	/**
	 * Builds one line per external-call record: date, guid, request type and node order, then a
	 * detail column grouping calls by target key, then the SQL call count, the total SQL time and
	 * a hash of the first four fields.
	 */
	public void Slow_urls_avg_time_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		// Logs with whatever loggerDispStr the previous call left, since this method does not set
		// it.
		NodeBTMLogger.nodeLogger.trace("{} methodName={} \t measureName={} " +
						"\t targetHost={}  \t reportingName={} \t  portNo={}\t " +
						"siteName={} \t info={}  \t msmtHost={}  \t " +
						"msmtTime={}  \t state={}  \t ",
				loggerDispStr,
				methodName,
				measureName,
				targetHost,
				reportingName,
				portNo,
				siteName,
				info,
				msmtHost,
				msmtTime,
				state
		);
		NodeTransTest btt = (NodeTransTest) test;

		ArrayList ExternalCallListSource = btt.getExternalCallDetails(info.replaceFirst("\\+", ""));
		if (ExternalCallListSource == null || ExternalCallListSource.size() == 0) {
			NodeBTMLogger.nodeLogger.debug("{}  ExternalCallListSource is null or empty, returning... ", loggerDispStr);
			return;
		}
		NodeBTMLogger.nodeLogger.debug("{} ExternalCallListSource = {} ", loggerDispStr, ExternalCallListSource);
		// Separators for the detail column: keyValueSep follows a key, detailsSep goes between
		// values under one key, and nextKeysep goes between key groups. Keys K1 with v1, v2 and K2
		// with v3 give "K1[~v*]v1|~|v2~#*K2[~v*]v3".
		String detailsSep = "|~|";
		String keyValueSep = "[~v*]";
		String nextKeysep = "~#*";
		for (int i = 0; i < ExternalCallListSource.size(); i++) {
			ArrayList ExternalCallLists = (ArrayList) ExternalCallListSource.get(i);
			NodeBTMLogger.nodeLogger.debug("{} ExternalCallLists values  : {}", loggerDispStr, ExternalCallLists);
			if (ExternalCallLists != null) {
				// each call record spans five entries: guid, node order, request type, date, detail list
				for (int k = 0; k < ExternalCallLists.size(); k = k + 5) {
					StringBuffer myBuffer = new StringBuffer();
					String guidOnly = (String) ExternalCallLists.get(k);
					String nodeOrder = (String) ExternalCallLists.get(k + 1);
					String reqType = (String) ExternalCallLists.get(k + 2);
					String finalDate = (String) ExternalCallLists.get(k + 3);
					ArrayList aList = (ArrayList) ExternalCallLists.get(k + 4);
					// The SQL totals restart for each call record, so they describe only that
					// record's details.
					double sql_counts = 0;
					double sql_time = 0;
					// Groups value buffers by their key string; Hashtable key order is
					// unspecified, so the group order in the column may vary.
					Hashtable subTable = new Hashtable();
					StringBuffer detailColumnBuffer = new StringBuffer();
					// A record whose detail list is null or empty produces no line at all.
					if (aList != null && aList.size() > 0) {
						myBuffer.append(finalDate).append(fieldSep);
						myBuffer.append(guidOnly).append(fieldSep);
						myBuffer.append(reqType).append(fieldSep);
						myBuffer.append(nodeOrder).append(fieldSep);
						// Hashed before the detail column is added, so the hash depends only on
						// date, guid, request type and node order, each followed by fieldSep.
						String extHashing = HashUtilities.getHashOutput(myBuffer.toString());
						for (int y = 0; y < aList.size(); y++) {
							StringBuffer extraDetailsBuffer = (StringBuffer) aList.get(y);
							if (extraDetailsBuffer == null) {
								continue;
							}
							// Splits on "#=#" while keeping empty fields, so positions stay fixed.
							// Tokens 0 to 2 are the type, node id and response time, so any
							// non-empty entry needs at least three tokens.
							ArrayList innerList = btmTokenizer(extraDetailsBuffer.toString(), "#=#");
							NodeBTMLogger.nodeLogger.debug("{} innerList : {}", loggerDispStr, innerList);
							// btmTokenizer returns an empty list only for an empty buffer, so this
							// skips blank entries.
							if (innerList == null || innerList.size() <= 0) {
								continue;
							}
							String type = (String) innerList.get(0);
							String nodeId = (String) innerList.get(1);
							String responseTime = (String) innerList.get(2);
							StringBuffer keyBuffer = new StringBuffer();
							StringBuffer valueBuffer = new StringBuffer();
							// SQL key: host, port, server type and database from the DataBaseInfo
							// lookup of the JDBC URL, with "-" for each when the lookup is null or
							// empty.
							if (type.equals("SQL")) {
								String jdbcUrl = (String) innerList.get(3);
								Hashtable ht = btt.DataBaseInfo(jdbcUrl);
								if(ht!=null && ht.size()>0 ) {
									String serverType = (String) ht.get("SERVERTYPE");
									String port = (String) ht.get("PORTNUMBER");
									String dbName = (String) ht.get("DATABASENAME");
									String hostNameOrIP = (String) ht.get("SERVERNAME");
									keyBuffer.append("SQL").append("[H]").append(hostNameOrIP).append("[P]").append(port).append("[T]").append(serverType).append("[I]").append(dbName);
								}else{
									keyBuffer.append("SQL").append("[H]").append("-").append("[P]").append("-").append("[T]").append("-").append("[I]").append("-");
								}
								String queryString = (String) innerList.get(4);
								String sqlError = (String) innerList.get(5);
								String sqlStackTrace = (String) innerList.get(6);
								// Yields the table or object name and the leading keyword, both
								// placed in the value.
								String[] heading = getQueryHeading(queryString);
								// An error longer than 2048 characters keeps its first 2044 and
								// gains "...", so it ends at 2047 characters.
								if (sqlError != null && sqlError.length() > 2048) {
									sqlError = sqlError.substring(0, 2044) + "...";
								}
								// Value fields in order: node id, table, keyword, error, response
								// time, query.
								valueBuffer.append(nodeId).append("[V]");
								valueBuffer.append(heading[0]).append("[V]");
								valueBuffer.append(heading[1]).append("[V]");
								valueBuffer.append(sqlError).append("[V]");
								valueBuffer.append(responseTime).append("[V]");
								valueBuffer.append(queryString);
								//sqlStackTrace
								if(sqlStackTrace!=null){
									int sqlLength = sqlStackTrace.length();
								}
								// A FASTQUERY entry carries a count in the query slot, so query
								// "5" adds 5 to sql_counts; any other SQL entry adds 1.
								if (nodeId.equals("FASTQUERY")) {
									int fastCount = Integer.parseInt(queryString);
									sql_counts = sql_counts + fastCount;
								} else {
									sql_counts++;
								}
								// The response time must parse as a double; a
								// NumberFormatException here is not caught inside the loop and
								// ends the method before the upload.
								sql_time = sql_time + Double.parseDouble(responseTime);
							} else if (type.equals("REDIS")) {
								String redisIP = (String) innerList.get(3);
								String redisPort = (String) innerList.get(4);
								keyBuffer.append(type).append("[H]").append(redisIP).append("[P]").append(redisPort).append("[T]").append("Redis_server");
								String redisDB = null;
								String commandName = null;
								valueBuffer.append(nodeId).append("[V]");
								valueBuffer.append(responseTime).append("[V]");
								//REDIS#=#REDIS_CLUSTER#=#2.3ms#=#+TIR5#=#Lobby#=#setex#=#-#=#-#=#-
								//REDIS_CLUSTER, Time, redis IP, Redis Port , index Name,Command Name, Exception Name, Exception Message
								int tempInnerSize = innerList.size();
								int innerSize = tempInnerSize;
								// With nine tokens the pairs are (5,6) and (7,8); innerSize counts
								// 9, 7, 5, so only the last command lacks a trailing "[C]". Sizes
								// above seven must be odd so that r + 1 stays in range.
								if (tempInnerSize > 7) {
									for (int r = 5; r < tempInnerSize; r = r + 2) {
										redisDB = (String) innerList.get(r);
										commandName = (String) innerList.get(r + 1);
										valueBuffer.append(redisDB).append("[C]");
										innerSize = innerSize - 2;
										if (innerSize == 5) {
											valueBuffer.append(commandName);
										} else {
											valueBuffer.append(commandName).append("[C]");
										}
									}
								} else {
									//REDIS#=#REDIS#=#2.3ms#=#+TIR5#=#Lobby#=#setex
									redisDB = (String) innerList.get(5);
									commandName = (String) innerList.get(6);
									valueBuffer.append(redisDB).append("[C]");
									valueBuffer.append(commandName);
								}
							} else if (type.equals("HTTP") || type.equals("HttpConn") || type.equals("HTTPStream") || type.equals("WEBSERVICE")) {
								String urlInfo = (String) innerList.get(3);
								String etcInfo = (String) innerList.get(4);
								String httpNodeOrder = (String) innerList.get(5);
								String statusCode = "-";
								String responseMessage = "-";
								if (innerList.size() > 6) {
									statusCode = (String) innerList.get(6);
									responseMessage = (String) innerList.get(7);
								}
								try {
									String path = "-";
									String queryName = "-";
									String hostName = "-";
									String protocol = "-";
									int thisPort = -1;
									// A URL of "-" skips parsing and keeps every "-" placeholder
									// and port -1.
									if (!urlInfo.equals("-")) {
										URL myUrl = new URL(urlInfo);
										hostName = myUrl.getHost();
										protocol = myUrl.getProtocol();
										// URL.getPort returns -1 when the URL has no explicit
										// port; "http" then gets 80 and every other protocol gets
										// 443.
										thisPort = myUrl.getPort();
										if (thisPort < 0) {
											if (protocol.equalsIgnoreCase("http")) {
												thisPort = 80;
											} else {
												thisPort = 443;
											}
										}
										path = myUrl.getPath();
										if (path == null) {
											path = "-";
										}
										queryName = myUrl.getQuery();
										if (queryName == null) {
											queryName = "-";
										}
									}
									// Key: type, host, port, protocol with "://", and the extra
									// info.
									keyBuffer.append(type).append("[H]").append(hostName).append("[P]").append(thisPort).append("[T]").append(protocol + "://").append("[I]").append(etcInfo);
									valueBuffer.append(nodeId).append("[V]");
									valueBuffer.append(path).append("[V]");
									valueBuffer.append(responseTime).append("[V]");
									valueBuffer.append(queryName).append("[V]");
									valueBuffer.append(httpNodeOrder).append("[V]");
									valueBuffer.append(statusCode).append("[V]");
									valueBuffer.append(responseMessage);
								} catch (Exception e) {
									NodeBTMLogger.nodeLogger.error("{} Exception Occured while parsing the Http URL {}", loggerDispStr, e);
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
								// RMI key is only the type, so all RMI calls in a record share one
								// group; value: node id, time, URL, extra info.
								String urlInfo = (String) innerList.get(3);
								String etcInfo = (String) innerList.get(4);
								try {
									keyBuffer.append(type);
									valueBuffer.append(nodeId).append("[V]");
									valueBuffer.append(responseTime).append("[V]");
									valueBuffer.append(urlInfo).append("[V]");
									valueBuffer.append(etcInfo);
								} catch (Exception e) {
									NodeBTMLogger.nodeLogger.error("{} Exception Occured while parsing the RMI Data {}", loggerDispStr, e);
									keyBuffer.append(type);
									valueBuffer.append("-").append("[V]");
									valueBuffer.append("-").append("[V]");
									valueBuffer.append("-").append("[V]");
									valueBuffer.append("-");
								}
							} else if (type.equals("EJB")) {
								// Same layout as RMI: the key is the type alone, with the target
								// and extra info in the value.
								String urlInfo = (String) innerList.get(3);
								String etcInfo = (String) innerList.get(4);
								try {
									//EJB#=#unified.TestEjb#=#22#=#-#=#-#=#-
									keyBuffer.append(type);
									valueBuffer.append(nodeId).append("[V]");
									valueBuffer.append(responseTime).append("[V]");
									valueBuffer.append(urlInfo).append("[V]");
									valueBuffer.append(etcInfo);
								} catch (Exception e) {
									NodeBTMLogger.nodeLogger.error("{} Exception Occured while parsing the EJB Data {}", loggerDispStr, e);
									keyBuffer.append(type);
									valueBuffer.append("-").append("[V]");
									valueBuffer.append("-").append("[V]");
									valueBuffer.append("-").append("[V]");
									valueBuffer.append("-");
								}

							} else if (type.equals("EMAIL") || type.equals("LDAP") || type.equals("RUNTIME")) {
								String mailMethodName = (String) innerList.get(3);
								try {
									//LDAP#=#config/DC=NODENTEST,DC=COM/1635#=#9#=#Search#=#-#=#-#=#-
									//RUNTIME#=#initializeNode#=#5#=#-#=#-#=#-#=#-
									keyBuffer.append(type);
									valueBuffer.append(nodeId).append("[V]");
									valueBuffer.append(responseTime).append("[V]");
									valueBuffer.append(mailMethodName).append("[V]");
									try {
										// When token 4 is missing, the inner catch appends "-" so
										// the value keeps four fields.
										valueBuffer.append(innerList.get(4));
									} catch (Exception e) {
										NodeBTMLogger.nodeLogger.error("{} Exception Occured while parsing the EMAIL/LDAP/RUNTIME Data {}", loggerDispStr, e);
										valueBuffer.append("-");
									}
								} catch (Exception e) {
									NodeBTMLogger.nodeLogger.error("{} Exception Occured while parsing the EMAIL/LDAP/RUNTIME Data {}", loggerDispStr, e);
									keyBuffer.append(type);
									valueBuffer.append("-").append("[V]");
									valueBuffer.append("-").append("[V]");
									valueBuffer.append("-").append("[V]");
									valueBuffer.append("-");
								}
							} else if (type.equals("JMS")) {
								//JMS#=#External Provider#=#QUEUE#=#sales.outbound.queue#=#PRODUCER#=#-#=#1776#=#-#=#-
								//JMS#=#External Provider#=#QUEUE#=#sales.outbound.queue#=#CONSUMER#=#-#=#1776#=#-#=#-
								//JMS#=#External Provider#=#TOPIC #=#sales.outbound.queue#=#PUBLISHER#=#-#=#5372744#=#-#=#-
								//JMS#=#External Provider#=#TOPIC #=#sales.outbound.queue#=#SUBSCRIBER#=#-#=#5372744#=#-#=#-
								String jmsProvider = (String) innerList.get(3);
								String queueOrTopic = (String) innerList.get(4);
								String jmsType = (String) innerList.get(5);
								String callOrder = (String) innerList.get(6);
								keyBuffer.append(type).append("[T]").append(jmsProvider).append("[I]").append(queueOrTopic);
								valueBuffer.append(nodeId).append("[V]");
								valueBuffer.append(responseTime).append("[V]");
								valueBuffer.append(jmsType).append("[V]");
								valueBuffer.append(callOrder);
							} else if (type.equals("JMS_ENTRY")) {
								//JMS_struts_log4j : JMS_ENTRY ==>  [ JMS ENTRY : [JMS_ENTRY#=#ActiveMQ##=#QUEUE#=#Queue.10#=#CONSUMER]]
								String jmsProvider = (String) innerList.get(3);
								String queueOrTopic = (String) innerList.get(4);
								String jmsType = (String) innerList.get(5);
								keyBuffer.append(type).append("[T]").append(jmsProvider).append("[I]").append(queueOrTopic);
								valueBuffer.append(nodeId).append("[V]");
								valueBuffer.append(responseTime).append("[V]");
								valueBuffer.append(jmsType);
							} else if (type.equals("EXCEPTION")) {
								// A fixed key gathers every exception of the record into one
								// group; value: node id, heading, time, message.
								String heading = (String) innerList.get(3);
								String expString = (String) innerList.get(4);
								keyBuffer.append("EXCEPTION");
								valueBuffer.append(nodeId).append("[V]");
								valueBuffer.append(heading).append("[V]");
								valueBuffer.append(responseTime).append("[V]");
								valueBuffer.append(expString);
							} else if (type.equals("SAP JCO")) {

								// Needs at least fifteen tokens (indexes 3 to 14) or a get throws.
								String ASHost = (String) innerList.get(3);// Application Server Host IP
								String systemNo = (String) innerList.get(4); // System No of the Application Server
								String systemID = (String) innerList.get(5);// System ID of the Application Server
								String userName = (String) innerList.get(6);// User Name for authentication
								String Client = (String) innerList.get(7);// Client number
								String JCOFunction = (String) innerList.get(8);// JCO FunctionName
								String GroupName = (String) innerList.get(9);// SAP Group Name
								String URLString = (String) innerList.get(10);// Whole SAP HOST for correlation
								String TPName = (String) innerList.get(11);// TP Name
								String GWHost = (String) innerList.get(12);
								String GWServ = (String) innerList.get(13);
								String MSHost = (String) innerList.get(14);

								// The six connection details are joined with "~@~" into the last
								// value field.
								StringBuffer detailsBuffer = new StringBuffer();
								detailsBuffer.append(GroupName).append("~@~");
								detailsBuffer.append(URLString).append("~@~");
								detailsBuffer.append(TPName).append("~@~");
								detailsBuffer.append(GWHost).append("~@~");
								detailsBuffer.append(GWServ).append("~@~");
								detailsBuffer.append(MSHost);

								// The port slot packs system number and system ID as "number#id".
								keyBuffer.append("SAP JCO").append("[H]").append(ASHost).append("[P]").append(systemNo + "#" + systemID).append("[T]").append(userName).append("[I]").append(Client);
								valueBuffer.append(nodeId).append("[V]");
								valueBuffer.append(JCOFunction).append("[V]");
								valueBuffer.append(responseTime).append("[V]");
								valueBuffer.append(detailsBuffer);

							} else if (type.equals("MONGODB")) {
								String completeQuery = null;
								String serverType = "Mongo_server";
								String mongoHost = (String) innerList.get(3);
								String mongoPort = (String) innerList.get(4);
								String mongoDbName = (String) innerList.get(5);
								String mongoTableName = (String) innerList.get(6);
								String mongoMethodName = (String) innerList.get(7);
								String mongoQuery = (String) innerList.get(8);

								// A missing, "null" or "-" query gives empty parentheses: db
								// "shop", table "orders" and method "find" give
								// "shop.orders.find()", and query "{a:1}" gives
								// "shop.orders.find({a:1})".
								if (mongoQuery != null && !mongoQuery.equals("null") && !mongoQuery.equals("-")) {
									completeQuery = mongoDbName + "." + mongoTableName + "." + mongoMethodName + "(" + mongoQuery + ")";
								} else {
									completeQuery = mongoDbName + "." + mongoTableName + "." + mongoMethodName + "()";
								}

								keyBuffer.append("MONGODB").append("[H]").append(mongoHost).append("[P]").append(mongoPort).append("[T]").append(serverType).append("[I]").append(mongoDbName);
								valueBuffer.append(nodeId).append("[V]");
								valueBuffer.append(mongoTableName).append("[V]");
								valueBuffer.append(mongoMethodName).append("[V]");
								// The fourth value field is always "-" for MongoDB.
								valueBuffer.append("-").append("[V]");
								valueBuffer.append(responseTime).append("[V]");
								valueBuffer.append(completeQuery);

							} else if (type.indexOf("Custom_") > -1) {
								String customString = (String) innerList.get(3);
								keyBuffer.append(type);
								valueBuffer.append(nodeId).append("[V]");
								valueBuffer.append(responseTime).append("[V]");
								valueBuffer.append(customString);

							}
							NodeBTMLogger.nodeLogger.debug("{}  keyBuffer: {} ", loggerDispStr, keyBuffer.toString());
							NodeBTMLogger.nodeLogger.debug("{}  valueBuffer: {} ", loggerDispStr, valueBuffer.toString());
							String myKey = keyBuffer.toString();
							// Appends to the key's existing list, so several calls to one target
							// become one group.
							if (subTable.containsKey(myKey)) {
								NodeBTMLogger.nodeLogger.debug("{} subTable contains key : {}", loggerDispStr, myKey);
								ArrayList subDetailsList = (ArrayList) subTable.get(myKey);
								subDetailsList.add(valueBuffer);
								subTable.put(myKey, subDetailsList);
							} else {
								NodeBTMLogger.nodeLogger.debug("{}  subTable doesn't contains key : {}", loggerDispStr, myKey);
								ArrayList subDetailsList = new ArrayList();
								subDetailsList.add(valueBuffer);
								subTable.put(myKey, subDetailsList);
							}
							NodeBTMLogger.nodeLogger.debug("{}  subTable  :{}", loggerDispStr, subTable);
						}
						// The map is empty only when every detail entry was skipped, and then this
						// record produces no line.
						if (subTable != null && subTable.size() > 0) {
							Set detailSet = subTable.keySet();
							Iterator detailsItr = detailSet.iterator();
							while (detailsItr.hasNext()) {
								String keyObject = (String) detailsItr.next();
								ArrayList valueList = (ArrayList) subTable.get(keyObject);
								detailColumnBuffer.append(keyObject).append(keyValueSep);
								int valSize = valueList.size();
								for (int kk = 0; kk < valSize; kk++) {
									StringBuffer tempBuffer = (StringBuffer) valueList.get(kk);
									detailColumnBuffer.append(tempBuffer.toString());
									if (kk < valSize - 1) {
										detailColumnBuffer.append(detailsSep);
									}
								}
								detailColumnBuffer.append(nextKeysep);
							}
							String detailsStr = detailColumnBuffer.toString();
							// Every group is followed by nextKeysep, so the last one is cut off
							// using lastIndexOf.
							if (detailsStr.endsWith(nextKeysep)) {
								detailsStr = detailColumnBuffer.substring(0, detailColumnBuffer.lastIndexOf(nextKeysep));
							}
							myBuffer.append(detailsStr).append(fieldSep);
							// The totals are doubles, so a count of 3 is written as "3.0".
							myBuffer.append(sql_counts).append(fieldSep);
							myBuffer.append(sql_time).append(fieldSep);
							myBuffer.append(extHashing);
							// Always true at this point, since the four prefix fields were already
							// appended.
							if (myBuffer.length() > 0) {
								NodeBTMLogger.nodeLogger.debug("{} adding new line [myBuffer] : {}", loggerDispStr, myBuffer.toString());
								addLine(myBuffer.toString());
							}
						}
					}
				}
			}
		}
		try {
			// A single upload covers every record's line; it runs even when no lines were added.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			NodeBTMLogger.nodeLogger.debug("{} uploadStatus  : {}",loggerDispStr, uploadStatus);
		} catch (Exception e) {
			NodeBTMLogger.nodeLogger.error("{} Error in method : {} {}",loggerDispStr, methodName, e);
		}
	}


	/**
	 * Same flow as Healthy_percentage_dd but over the stalled-URL records from
	 * getStalledURLDetails.
	 */
	public void Stalled_percentage_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		loggerDispStr = "[" + reportingName + ":" +portNo + "] [" + logPrefix + "]";

		NodeBTMLogger.nodeLogger.trace("{} methodName={} \t measureName={} " +
						"\t targetHost={}  \t reportingName={} \t  portNo={}\t " +
						"siteName={} \t info={}  \t msmtHost={}  \t " +
						"msmtTime={}  \t state={}  \t ",
				loggerDispStr,
				methodName,
				measureName,
				targetHost,
				reportingName,
				portNo,
				siteName,
				info,
				msmtHost,
				msmtTime,
				state
		);
		NodeTransTest btt = (NodeTransTest) test;

		String infoKey = info.replaceFirst("\\+", "");
		ArrayList StalledURLLists = btt.getStalledURLDetails(infoKey);
		All_urls_count_dd(methodName, "All_urls_count", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);

		if (StalledURLLists == null || StalledURLLists.size() == 0) {
			NodeBTMLogger.nodeLogger.debug("{} StalledURLLists is null or empty, returning... ", loggerDispStr);
			return;
		}
		NodeBTMLogger.nodeLogger.debug("{}  StalledURLLists = {}",loggerDispStr, StalledURLLists);
		for (int i = 0; i < StalledURLLists.size(); i++) {
			ArrayList urlDetails = (ArrayList) StalledURLLists.get(i);
			// Applies the same 32-entry minimum; shorter records are dropped.
			if (urlDetails != null && urlDetails.size() >= 32) {
				StringBuffer recordSB = new StringBuffer();
				int size = urlDetails.size();
				for (int k = 0; k < size - 1; k++) {
					Object data = urlDetails.get(k);
					recordSB.append(data.toString()).append(fieldSep);
				}
				recordSB.append((String) urlDetails.get(size - 1));
				if (recordSB.length() > 0) {
					NodeBTMLogger.nodeLogger.debug("{} adding new line [recordSB] : {}", loggerDispStr, recordSB.toString());
					addLine(recordSB.toString());
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			NodeBTMLogger.nodeLogger.debug("{}  uploadStatus returns : {} ",loggerDispStr, uploadStatus);
		} catch (Exception e) {
			NodeBTMLogger.nodeLogger.error("{}  Error in method : {} {} ", loggerDispStr, methodName, e);
		}
	}

	/**
	 * Puts each stack frame on its own line, starting with a tab and ending with a newline; an
	 * empty array gives "" and a null array throws NullPointerException.
	 */
	String STEs2Str(StackTraceElement[] STEArr) {
		StringBuffer TraceSB = new StringBuffer();
		for (int i = 0; i < STEArr.length; i++) {
			TraceSB.append('\t').append(STEArr[i].toString()).append('\n');
		}
		return TraceSB.toString();
	}

	public void printOut(String msg) {
		// Line layout: this object's toString, the current time in mySDF format, then logPrefix
		// and the message.
		System.out.println(toString() + " " + mySDF.format(new Date()) + " :" + logPrefix + msg);
	}

	public void printErr(String msg) {
		// Same layout as printOut but written to standard error.
		System.err.println(toString() + " " + mySDF.format(new Date()) + " :" + logPrefix + msg);
	}

	/**
	 * Parses a Query string and takes out a table/database/object name
	 * and returns it in an String Array.
	 *
	 * @param inQry the query String to parse
	 * @return String array Object
	 */
	public String[] getQueryHeading(String inQry) {
		// Returns {table or object name, leading keyword}; a null query gives {"-", "-"}.
		String result[] = new String[2];
		if (inQry == null) {
			result[0] = "-";
			result[1] = "-";
		} else {
			StringTokenizer qryTokenizer = new StringTokenizer(inQry.trim());
			int tokCount = qryTokenizer.countTokens();
			String headStr = "";
			String tableName = "QUERY";

			// A one-token query keeps that token as written, not upper-cased, under the name
			// "QUERY".
			if (tokCount == 1) {
				headStr = qryTokenizer.nextToken();
				result[0] = tableName;
				result[1] = headStr;
			} else {
				// Only the first token is upper-cased; later keyword matches use equalsIgnoreCase
				// instead.
				headStr = (qryTokenizer.nextToken()).toUpperCase();
				if (headStr.startsWith("UPDATE")) {
					// The name is the token right after the keyword, so "update orders set x=1"
					// gives "orders".
					tableName = qryTokenizer.nextToken();
				} else if (headStr.startsWith("{")) {
					// A JDBC escape call such as "{call proc(?)}" is reported as "STORED
					// PROCEDURE" with the name left as "QUERY".
					headStr = "STORED PROCEDURE";
				} else if (headStr.startsWith("INSERT")) {
					String tmpToken;
					while (qryTokenizer.hasMoreTokens()) {
						tmpToken = qryTokenizer.nextToken();
						// Takes the token after the first "into", so "insert into t(a,b) values
						// ..." gives "t(a,b)", which is trimmed below to "t".
						if (tmpToken.equalsIgnoreCase("into")) {
							tableName = qryTokenizer.nextToken();
							break;
						}
					}
				} else if (headStr.startsWith("SELECT") || headStr.startsWith("DELETE")) {
					String tmpToken;
					while (qryTokenizer.hasMoreTokens()) {
						tmpToken = qryTokenizer.nextToken();
						// The loop does not break, so the token after the last standalone "from"
						// is the name that remains.
						if ((tmpToken != null) && (tmpToken.trim().equalsIgnoreCase("from"))) {
							tableName = qryTokenizer.nextToken();
						}
					}
				} else if (headStr.startsWith("CREATE") || headStr.startsWith("REPLACE") || headStr.startsWith("TRUNCATE")
						|| headStr.startsWith("DROP")) {
					String tmpToken;
					while (qryTokenizer.hasMoreTokens()) {
						tmpToken = qryTokenizer.nextToken();
						// Stops at the first of table, database, index or view; the last three add
						// the kind, so "drop index idx1" gives "INDEX idx1".
						if (tmpToken.equalsIgnoreCase("table")) {
							tableName = qryTokenizer.nextToken();
							break;
						} else if (tmpToken.equalsIgnoreCase("database")) {
							tableName = "DATABASE " + qryTokenizer.nextToken();
							break;
						} else if (tmpToken.equalsIgnoreCase("index")) {
							tableName = "INDEX " + qryTokenizer.nextToken();
							break;
						} else if (tmpToken.equalsIgnoreCase("view")) {
							tableName = "VIEW " + qryTokenizer.nextToken();
							break;
						}
					}
				} else if (headStr.startsWith("ALTER")) {
					String tmpToken;
					while (qryTokenizer.hasMoreTokens()) {
						tmpToken = qryTokenizer.nextToken();
						if (tmpToken.equalsIgnoreCase("table")) {
							tableName = qryTokenizer.nextToken();
							break;
						}
					}
				} else {
					tableName = "QUERY";
				}
				// A name like "t(a,b)" is cut at the parenthesis to "t"; a name that starts with
				// "(" is left whole because the test is > 0.
				if (tableName.indexOf("(") > 0) {
					tableName = tableName.substring(0, tableName.indexOf("("));
				}
				result[0] = tableName;
				result[1] = headStr;
			}
		}
		return result;
	}

	/**
	 * Splits a string on the given delimiter, trimming each token.
	 *
	 * @param str the string to split
	 * @param delimiter the delimiter string
	 * @return list of tokens; empty when str is null or empty
	 */
	private static ArrayList btmTokenizer(String str, String delimiter) {
		// Unlike StringTokenizer, this keeps empty fields, so "A#=#B#=##=#C" gives [A, B, "", C]
		// and field positions stay fixed.
		int i, j;
		String sub = null;

		if (str == null || str.length() == 0) {
			return (new ArrayList());
		}

		ArrayList tokens = new ArrayList();

		i = 0;

		// With no delimiter present the loop is skipped and the whole trimmed string is the only
		// token.
		j = str.indexOf(delimiter);

		while (j >= 0) {
			sub = str.substring(i, j).trim();

			tokens.add(sub);

			// Moves past the full delimiter, not just its first character.
			i = j + delimiter.length();

			j = str.indexOf(delimiter, i);
		}

		// The remainder after the last delimiter is always added, so a trailing delimiter produces
		// a final empty token.
		sub = str.substring(i).trim();

		tokens.add(sub);

		return tokens;
	}

}
