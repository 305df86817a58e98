/*
 * Fetches SAP Gateway error log rows for the last measurement period through JCo, calling
 * /IWFND/SUTIL_LOG_GET_RESULT for type "fnd" and /IWBEP/SUTIL_LOG_GET_RESULT otherwise, and groups
 * them per service. getData takes a per-host lock and calls collectDataFromSAP, which rebuilds the
 * instance tables from ET_RESULT. It then calls addAllInfo, which adds an "ALL" total and
 * publishes the table into a static map keyed by thisServer. getErrLogDDLists later reads one
 * service's entry from that static map. Each service entry holds TotalCount, TotalRate (errors per
 * minute) and TotDDList, the list of per-row field lists.
 */
package unnamed;

import com.sap.mw.jco.JCO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Collects SAP Gateway error log entries (frontend /IWFND/ or backend /IWBEP/)
 * grouped per service.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class AsSysGtErrLgJco2Base extends AsAbapJco2Base {
	// Monitor for the one-time setup of fieldSep in the constructor.
	private static String sync0 = new String("x");
	public static Hashtable destinationTbl = new Hashtable();
	// Per-instance maps from service key to that service's entry, replaced at the start of every
	// collection.
	public Hashtable ht_fndErrorLog = new Hashtable();
	public Hashtable ht_bepErrorLog = new Hashtable();
	// Static maps from thisServer to the published service table, so the last collected result
	// stays readable through getErrLogDDLists.
	protected static Hashtable ht_fndErrorLogList = new Hashtable();
	protected static Hashtable ht_bepErrorLogList = new Hashtable();
	private static final String syncString = new String("SAP");

	// Maps each target host to the String object used as its lock in getData; insertions are
	// guarded by syncString.
	private static Hashtable syncHash = new Hashtable();
	private static final String syncString2 = new String("SAP");

	// Measurement period in whole minutes, used as the divisor of every rate.
	int perMins = 0;

	// SimpleDateFormat is not thread-safe, so every use of this shared instance is synchronized on
	// it.
	public static SimpleDateFormat utcDtFrmt = new SimpleDateFormat("yyyyMMddHHmmss");
	static {
		utcDtFrmt.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public AsSysGtErrLgJco2Base(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		// Double-checked, so only the first instance that finds fieldSep empty fetches the
		// separator.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0)
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
			}
		}
		// Integer division truncates, so 300000 ms gives 5 and 90000 ms gives 1.
		perMins = (int) measurePeriod / 60000;

	}

	// Returns the published service table of thisServer for "fnd" or "bep", or null when
	// collection fails, an exception occurs or the type is neither.
	Hashtable getData(String type) {
		try {
			String key;
			String value = null;

			// one lock object per target host
			key = targetHost;
			value = (String) syncHash.get(key);
			if (value == null) {
				synchronized (syncString) {
					value = (String) syncHash.get(key);
					if (value == null) {
						syncHash.put(key, new String(key));
						value = (String) syncHash.get(key);
					}
				}
			}
			// Collections for the same target host run one after another, because each one
			// overwrites the static lists entry for thisServer.
			synchronized (value) {
				{
					// addAllInfo must follow a successful collection, since it totals and
					// publishes the tables that collectDataFromSAP just filled.
					if (collectDataFromSAP(type) == true) {
						addAllInfo(type);
						if (type.equalsIgnoreCase("fnd")) {
							printOut("type1=" + type);
							return (Hashtable) ht_fndErrorLogList.get(thisServer);
						} else if (type.equalsIgnoreCase("bep")) {
							printOut("type2=" + type);
							return (Hashtable) ht_bepErrorLogList.get(thisServer);
						} else {
							// Any other type gets null, although collectDataFromSAP has already
							// run the backend function and filled the backend table for it.
							printOut("type3=" + type);
							return null;
						}
					} else {
						printOut("collectDataFromSAP method return false");
					}
				}

			}

		} catch (Exception e) {
			printOut("Exception in AsSysGtErrLgJco2Base getData method " + e.getMessage());
		}
		return null;
	}

	/**
	 * Returns UTC date time stamp as String
	 * 
	 * @return UTC time stamp as string
	 */
	private String currentUTCTimeStampString(long measurePeriod) {
		Date d = new Date();
		d.setTime(d.getTime() - measurePeriod);
		String st;
		synchronized (utcDtFrmt) {
			st = utcDtFrmt.format(d);
		}
		printOut(" DEBUG  : UTC Time stamp  :" + st);
		return st;
	}

	/**
	 * It parses the error message and extracts NS#Service_Name information
	 *
	 * @return getServiceNSFromError
	 */
	public String getServiceNSFromError(String errorText) {

		String serviceMsgIdPrefix = "No service found for namespace '";
		String namespace = "";
		String key = "name '";
		String service = "";
		String combinedNameSpaceServiceName = "";

		if ((errorText.indexOf(serviceMsgIdPrefix)) == -1) {
			return "Unknown_service";
		}

		// The namespace is read from the prefix length, so the message is expected to start with
		// the prefix.
		int namespaceStartIndex = serviceMsgIdPrefix.length();
		int namespaceEndIndex = errorText.indexOf("'", namespaceStartIndex);

		if ((namespaceEndIndex - namespaceStartIndex) > 1)
			namespace = errorText.substring(namespaceStartIndex, namespaceEndIndex);

		int serviceIndex = errorText.indexOf(key);

		if (serviceIndex == -1 && namespace.length() == 0) {
			return "Unknown_service";
		}

		// Moves the index onto the opening quote that follows "name ".
		serviceIndex += (key.length() - 1);

		int serviceEndIndex = errorText.indexOf("'", serviceIndex + 1);

		if ((serviceEndIndex - serviceIndex) > 1)
			service = errorText.substring(serviceIndex + 1, serviceEndIndex);

		if (namespace.length() > 0)
			namespace += "#";

		// With a namespace but no service the result is, for example, "/ABC/#Unknown_service".
		if (service.length() == 0)
			service = "Unknown_service";

		combinedNameSpaceServiceName = (namespace + service);

		return combinedNameSpaceServiceName;

	}

	// Runs the log function for the period that ends now and rebuilds the per-service tables. It
	// returns false on any failure. The static list for thisServer is reset to an empty table
	// first, so after a failed run readers see no entries.
	boolean collectDataFromSAP(String type) {
		JCO.Client client = null;
		try {
			ht_fndErrorLog = new Hashtable();
			ht_bepErrorLog = new Hashtable();

			ht_fndErrorLogList.put(thisServer, new Hashtable());
			ht_bepErrorLogList.put(thisServer, new Hashtable());

			Hashtable usersInfo = new Hashtable();

			JCO.Function function = null;

			try {
				// A failed connection is logged and ends the run with false, before any function
				// is created.
				client = getConnection();

			} catch (Exception e) {
				printOut("ERROR : Exception while getting connection from pool " + thisServer + " : " + e.toString());
				this.logToErrorFile("ERROR", this.entity + "  " + this.thisServer,
						"Exception while getting connection from pool " + thisServer + " : " + e.toString());
				releaseClient(client);
				return false;
			}

			if (type.equalsIgnoreCase("fnd"))
				function = createFunction("/IWFND/SUTIL_LOG_GET_RESULT");
			else
				function = createFunction("/IWBEP/SUTIL_LOG_GET_RESULT");

			if (function == null) {
				releaseClient(client);
				return false;
			}

			// lowerTimeBound is the current time and upperTimeBound is measurePeriod earlier, so
			// IV_TS_FROM gets the earlier stamp and the window covers exactly the last period.
			String lowerTimeBound = this.currentUTCTimeStampString(0);

			String upperTimeBound = this.currentUTCTimeStampString(measurePeriod);

			printOut("Trying to fetch records from : " + upperTimeBound + " To " + lowerTimeBound);

			String TsFrom = upperTimeBound;
			String TsTo = lowerTimeBound;

			function.getImportParameterList().setValue(TsFrom, "IV_TS_FROM");
			function.getImportParameterList().setValue(TsTo, "IV_TS_TO");

			try {
				executeFunction(function, client, false);
			} catch (Exception e) {
				printOut("Error : Exception while executing BGRFC_MONITOR_OVERVIEW : " + e.toString());
				this.logToErrorFile("ERROR", this.entity + " : " + this.reportingName,
						"Exception while executing BGRFC_MONITOR_OVERVIEW : " + e.toString());
				e.printStackTrace();
				releaseClient(client);
				return false;
			}

			// setRow positions the table cursor, so every getString below reads row i.
			JCO.Table result = function.getExportParameterList().getTable("ET_RESULT");

			for (int i = 0; i < result.getNumRows(); i++) {

				ArrayList errorLogPerRow = new ArrayList();
				ArrayList ddList = new ArrayList();
				result.setRow(i);

				String sapClient = result.getString("SAPCLIENT").trim();
				String opId = result.getString("OPID").trim();
				String subNo = result.getString("SUBNO").trim();
				String userName = result.getString("USERNAME").trim();
				String timeStamp = result.getString("TIMESTAMP").trim();
				String errorCount = result.getString("ERROR_COUNT").trim();
				String firstTsTmp = result.getString("FIRST_TSTMP").trim();
				String expiryDate = result.getString("EXPIRY_DATE").trim();
				String msgID = result.getString("T100_MSGID").trim();
				String msgNo = result.getString("T100_MSGNO").trim();
				String msgV1 = result.getString("T100_MSGV1").trim();
				String msgV2 = result.getString("T100_MSGV2").trim();
				String msgV3 = result.getString("T100_MSGV3").trim();
				String msgV4 = result.getString("T100_MSGV4").trim();
				String location = result.getString("LOCATION").trim();
				String errText = result.getString("ERROR_TEXT").trim();
				String errorComponent = result.getString("ERROR_COMPONENT").trim();
				String errorPackage = result.getString("ERROR_PACKAGE").trim();
				String sourcePrgm = result.getString("SOURCE_PROGRAM").trim();
				String sourceInc = result.getString("SOURCE_INCLUDE").trim();
				String sourceline = result.getString("SOURCE_LINE").trim();
				String namespace = result.getString("NAMESPACE").trim();
				String serviceName = result.getString("SERVICE_NAME").trim();
				String transactionId = result.getString("TRANSACTION_ID").trim();
				String remoteAddress = result.getString("REMOTE_ADDRESS").trim();
				String destination = "";
				String requestURI = result.getString("REQUEST_URI").trim();
				String balogno = result.getString("BALOGNO").trim();
				String localdate = result.getString("LOCAL_DATE").trim();
				String localtime = result.getString("LOCAL_TIME").trim();
				String firstDate = result.getString("FIRST_DATE").trim();
				String firstTime = result.getString("FIRST_TIME").trim();
				String ICFNodes = result.getString("ICF_NODE").trim();
				String requestId = result.getString("REQUEST_ID").trim();
				String logLevel = result.getString("LOG_LEVEL").trim();
				String serviceVersion = result.getString("SERVICE_VERSION").trim();
				String serviceRepo = result.getString("SERVICE_REPO").trim();
				String httpStatus = "";
				String bepNSServiceName = "";
				String serviceNameSpaceKey = "";
				String errContext = result.getString("ERROR_CONTEXT").trim();
				String callStack = result.getString("CALLSTACK").trim();
				String requestData = result.getString("REQUEST_DATA").trim();
				String responseData = result.getString("RESPONSE_DATA").trim();
				String secServiceName = "";
				// CALLSTACK and ERROR_CONTEXT hold hex text. An empty value decodes to null and is
				// replaced by "", so the string searches below never see null.
				callStack = convertHexToAscii(callStack);
				if (callStack == null)
					callStack = "";
				errContext = this.convertHexToAscii(errContext);
				if (errContext == null)
					errContext = "";
				ArrayList errorKeys = new ArrayList();

				// Parent tag of each call stack frame in the decoded XML, which removeXmlParse
				// searches for.
				if (type.equalsIgnoreCase("fnd"))
					errorKeys.add("<_-IWFND_-SUTIL_CALLSTACK>");
				else
					errorKeys.add("<_-IWBEP_-SUTIL_CALLSTACK>");

				/*
				 * purpose:To convert date into DD/MM/yyyy HH:mm:ss format
				 */
				String startTime = "";
				// A stamp of more than 14 characters has its yyyyMMddHHmmss digits reordered to
				// dd/MM/yyyy HH:mm:ss; a stamp of 14 characters or fewer leaves startTime empty.
				if ((!timeStamp.equals("")) && timeStamp.length() > 14) {
					startTime = timeStamp.substring(6, 8) + "/" + timeStamp.substring(4, 6) + "/"
							+ timeStamp.substring(0, 4) + " " + timeStamp.substring(8, 10) + ":"
							+ timeStamp.substring(10, 12) + ":" + timeStamp.substring(12, 14);
				}

				// The order of these tags sets the field order in each frame, which
				// reorderingCallStack depends on.
				ArrayList callStackTagList = new ArrayList();
				callStackTagList.add("<MAINPROGRAM>");
				callStackTagList.add("<INCLUDE>");
				callStackTagList.add("<LINE>");
				callStackTagList.add("<BLOCKTYPE>");
				callStackTagList.add("<BLOCKNAME>");
				callStackTagList.add("<LEVELNO>");

				// Null means no frame tag was found, which becomes an empty call stack.
				callStack = this.removeXmlParse(callStack, callStackTagList, errorKeys);
				if (callStack == null)
					callStack = "";
				callStack = this.reorderingCallStack(callStack);

				// The frontend key is "NS#SRV" when both values are set, the service alone when
				// only it is set, and a name parsed from the error text when both are empty. When
				// only the namespace is set the key is "NS#Unknown_Service", whose capital S makes
				// it a different key from the parser's "Unknown_service".
				if (type.equalsIgnoreCase("fnd")) {
					httpStatus = result.getString("HTTP_STATUS").trim();

					if ((!namespace.equalsIgnoreCase("")) && (namespace.trim().length() > 0)
							&& (!serviceName.equalsIgnoreCase("")) && (serviceName.trim().length() > 0)) {
						serviceNameSpaceKey = namespace + "#" + serviceName;
					} else if ((namespace.equalsIgnoreCase("")) && (namespace.trim().length() == 0)
							&& (!serviceName.equalsIgnoreCase("")) && (serviceName.trim().length() > 0)) {

						serviceNameSpaceKey = serviceName;
					} else if ((namespace.equalsIgnoreCase("")) && (namespace.trim().length() == 0)
							&& (serviceName.equalsIgnoreCase("") && (serviceName.trim().length() == 0))) {

						serviceNameSpaceKey = getServiceNSFromError(errText);
					}

					else {
						serviceNameSpaceKey = namespace + "#" + "Unknown_Service";

					}
					destination = result.getString("DESTINATION").trim();
				} else {
					// Backend rows are keyed by "component#package". If the decoded context has
					// the start tag but lacks the end tag, substring throws and the whole run
					// returns false through the outer catch.
					httpStatus = "";
					bepNSServiceName = errorComponent + "#" + errorPackage;
					String secServTag = "<SEC_SERVICE_NAME>";
					String secServEndTag = "</SEC_SERVICE_NAME>";

					if (errContext.indexOf(secServTag) > -1) {
						int index1 = errContext.indexOf(secServTag);
						int index2 = errContext.indexOf(secServEndTag);

						secServiceName = errContext.substring((index1 + secServTag.length()), index2);
					}
				}

				// Only the codes s and f are mapped; other log levels are kept as they are.
				if (logLevel.equalsIgnoreCase("s"))
					logLevel = "Secure";
				else if (logLevel.equalsIgnoreCase("f"))
					logLevel = "Full";

				// Location codes G, B, L and P get readable names; any other code is kept as it
				// is.
				if (location.equalsIgnoreCase("G"))
					location = "SAP Gateway";
				else if (location.equalsIgnoreCase("B"))
					location = "Remote BEP";
				else if (location.equalsIgnoreCase("L"))
					location = "Local BEP";
				else if (location.equalsIgnoreCase("P"))
					location = "Local Data Provider";

				// Null marks the first row seen for this key.
				if (type.equalsIgnoreCase("fnd"))
					usersInfo = (Hashtable) ht_fndErrorLog.get(serviceNameSpaceKey);
				else
					usersInfo = (Hashtable) ht_bepErrorLog.get(bepNSServiceName);

				// Field order differs by type: fnd rows have 21 fields, including errorComponent,
				// errorPackage, destination and httpStatus, while bep rows have 18 fields with
				// secServiceName in the position of the first two. Code reading TotDDList by
				// position must follow this order.
				errorLogPerRow.add(sapClient);
				errorLogPerRow.add(opId);
				errorLogPerRow.add(userName);
				errorLogPerRow.add(errText);
				if (type.equalsIgnoreCase("fnd")) {
					errorLogPerRow.add(errorComponent);
					errorLogPerRow.add(errorPackage);
				} else {
					errorLogPerRow.add(secServiceName);
				}
				errorLogPerRow.add(sourcePrgm);
				errorLogPerRow.add(sourceInc);
				errorLogPerRow.add(sourceline);
				errorLogPerRow.add(startTime);
				errorLogPerRow.add(remoteAddress);
				errorLogPerRow.add(requestURI);
				if (type.equalsIgnoreCase("fnd")) {
					errorLogPerRow.add(destination);
					errorLogPerRow.add(httpStatus);
				}
				errorLogPerRow.add(serviceVersion);
				errorLogPerRow.add(transactionId);
				errorLogPerRow.add(ICFNodes);
				errorLogPerRow.add(requestId);
				errorLogPerRow.add(logLevel);
				errorLogPerRow.add(location);
				errorLogPerRow.add(callStack);

				if (usersInfo == null) {

					// First row of a service: with perMins 5 the count is 1 and the rate is 0.2.
					double totalRate = 1.0 / this.perMins;
					usersInfo = new Hashtable();

					usersInfo.put("TotalCount", new Double(1));

					usersInfo.put("TotalRate", new Double(totalRate));

					ddList.add(errorLogPerRow);
					usersInfo.put("TotDDList", ddList);

				} else if ((usersInfo != null) && (usersInfo.size() > 0)) {

					// Later rows raise the count and recompute the rate; for the third row with
					// perMins 5 the count is 3 and the rate is 0.6.
					double serverTotal = (((Double) usersInfo.get("TotalCount")).doubleValue());
					serverTotal += 1.00;
					usersInfo.put("TotalCount", new Double(serverTotal));

					double totalRate = serverTotal / this.perMins;

					usersInfo.put("TotalRate", new Double(totalRate));

					ArrayList userddData = (ArrayList) usersInfo.get("TotDDList");

					userddData.add(errorLogPerRow);
					usersInfo.put("TotDDList", userddData);
				}

				// Stores the entry again, which matters for a new entry created above.
				if (type.equalsIgnoreCase("fnd"))
					ht_fndErrorLog.put(serviceNameSpaceKey, usersInfo);
				else
					ht_bepErrorLog.put(bepNSServiceName, usersInfo);
			}

			// Prints only the entry of the last processed row, not the whole table.
			printOut("Error Log List: " + usersInfo);

			releaseClient(client);
		} catch (Exception e) {
			printOut("Exception in AsSysGtErrLgJco3Base collectDataFromSAP method " + e.getMessage());
			this.logToErrorFile("ERROR", this.entity + " : " + this.reportingName,
					"Exception in AsSysGtErrLgJco3Base collectDataFromSAP method " + e.getMessage());

			releaseClient(client);
			return false;
		}
		return true;

	}

	/**
	 * Reorders each call stack entry (separated by ",") from
	 * MAINPROGRAM|INCLUDE|LINE|BLOCKTYPE|BLOCKNAME|LEVELNO to
	 * LEVELNO|BLOCKTYPE|BLOCKNAME|MAINPROGRAM|INCLUDE|LINE, entries separated
	 * by "#~#".
	 *
	 * @return callStack
	 */
	private String reorderingCallStack(String callStack) {

		// StringTokenizer drops empty tokens, so a frame with an empty field yields five values
		// and is left out.
		StringTokenizer st = new StringTokenizer(callStack, ",");
		String callStackInfo = "";
		StringBuffer data = new StringBuffer();
		String mainProg;
		String include;
		String line;
		String blockType;
		String blockName;
		while (st.hasMoreElements()) {
			callStackInfo = (String) st.nextElement();
			StringTokenizer st2 = new StringTokenizer(callStackInfo, "|");
			while (st2.countTokens() >= 6) {
				// Six tokens are read per pass. An entry with fewer than six values is skipped.
				mainProg = (String) st2.nextElement();
				include = (String) st2.nextElement();
				line = (String) st2.nextElement();
				blockType = (String) st2.nextElement();
				blockName = (String) st2.nextElement();
				data.append((String) st2.nextElement()).append("|").append(blockType).append("|").append(blockName)
						.append("|").append(mainProg).append("|").append(include).append("|").append(line);
			}
			// The marker is appended for every comma-separated entry, including one that was left
			// out, e.g. "P|I|10|METHOD|M1|1" becomes "1|METHOD|M1|P|I|10#~#".
			data.append("#~#");

		}
		return data.toString();

	}

	/**
	 * Sums TotalCount and TotalRate of all services into an "ALL" entry and
	 * publishes the result for this server.
	 */
	private void addAllInfo(String type) {

		Hashtable serverInfo = new Hashtable();
		Hashtable errLogInfo;
		if (type.equalsIgnoreCase("fnd")) {
			errLogInfo = ht_fndErrorLog;
		} else {
			errLogInfo = ht_bepErrorLog;
		}

		// Keys come from a clone because "ALL" is inserted into errLogInfo inside the loop.
		Enumeration enu = ((Hashtable) errLogInfo.clone()).keys();

		String auth = null;
		ArrayList ddDataParameter = new ArrayList();

		ddDataParameter.add("TotalCount");
		ddDataParameter.add("TotalRate");

		while (enu.hasMoreElements()) {
			auth = (String) enu.nextElement();
			printOut("Got data for user " + auth);
			serverInfo = (Hashtable) errLogInfo.get(auth);

			// A table that already holds "ALL" would otherwise add that total to itself.
			if (auth.equals("ALL"))
				continue;

			for (int count = 0; count < ddDataParameter.size(); count++) {

				Double dbValue = (Double) serverInfo.get(ddDataParameter.get(count));

				Hashtable agentInfo = (Hashtable) errLogInfo.get("ALL");

				if (agentInfo == null)

					agentInfo = new Hashtable();

				errLogInfo.put("ALL", agentInfo);

				// Values other than NaDbl are added to the running sum. For NaDbl, an existing sum
				// is kept, or NaDbl is stored when none exists yet.
				if (dbValue != NaDbl) {
					if (agentInfo.containsKey(ddDataParameter.get(count)))
						dbValue += (Double) agentInfo.get(ddDataParameter.get(count));

					agentInfo.put(ddDataParameter.get(count), dbValue);
				} else if (dbValue == NaDbl) {
					if (agentInfo.containsKey(ddDataParameter.get(count))) {
						dbValue = (Double) agentInfo.get(ddDataParameter.get(count));
					}
					agentInfo.put(ddDataParameter.get(count), dbValue);
				}

			}

		}

		// The total rate is recomputed from the summed count and rounded to two decimals, instead
		// of keeping the sum of per-service rates.
		Hashtable allAgentInfo = (Hashtable) errLogInfo.get("ALL");
		if (allAgentInfo != null) {
			Double managedAgent8 = (Double) allAgentInfo.get(ddDataParameter.get(0));
			Double perMinsValue = new Double(perMins);

			double totalRatePerMin = managedAgent8 / perMinsValue;
			if (managedAgent8 != NaDbl) {
				allAgentInfo.put("TotalRate", new Double(roundDouble(totalRatePerMin, 2)));
			}

		}

		printOut("add ALL info " + errLogInfo);

		// Publishing happens only after "ALL" is added, so readers of the static list always get
		// the totals.
		if (type.equalsIgnoreCase("fnd")) {
			ht_fndErrorLogList.put(thisServer, ht_fndErrorLog);
			printOut("Final measure for Frontend error list " + ht_fndErrorLogList);
		} else {
			ht_bepErrorLogList.put(thisServer, ht_bepErrorLog);
			printOut("Final measure for BackEnd error list " + ht_bepErrorLogList);
		}

	}

	// Turns each pair of hex digits into one character, so "4142" becomes "AB". An odd last digit
	// is ignored, and a non-hex pair throws NumberFormatException, which makes collectDataFromSAP
	// return false. Null or empty input returns null.
	private String convertHexToAscii(String hex) {
		StringBuffer sb = new StringBuffer();

		if (hex == null || hex.length() <= 0)
			return null;

		for (int i = 0; i < hex.length() - 1; i += 2) {
			String output = hex.substring(i, (i + 2));
			int decimal = Integer.parseInt(output, 16);
			sb.append((char) decimal);
		}

		return sb.toString();
	}

	/**
	 * Extracts the values of the child tags from every parent node occurrence.
	 * Values of one node are separated by "|", nodes by ",".
	 *
	 * @return the extracted values, or null if no parent node was found
	 */
	private String removeXmlParse(String responseData, ArrayList repetNode, ArrayList parentNode) {

		String messageXmlTag = "";
		int index1 = 0;
		int index2 = 0;
		int index4 = 0;
		String messageParentTag = "";
		boolean repFlag = true;
		StringBuffer data = new StringBuffer();

		for (int i = 0; i < parentNode.size(); i++) {

			messageParentTag = parentNode.get(i).toString();

			if (!responseData.contains(messageParentTag))
				continue;

			while (repFlag) {

				// The search starts after the previous closing tag, so each pass moves to the next
				// parent occurrence.
				index1 = responseData.indexOf(messageParentTag, index2);

				// The closing tag is formed by placing "/" after "<" of the opening tag.
				index2 = responseData.indexOf("</" + messageParentTag.substring(1), index1);

				String messageParentInfo = responseData.substring(index1 + messageParentTag.length(), index2);

				for (int j = 0; j < repetNode.size(); j++) {

					messageXmlTag = repetNode.get(j).toString();
					if (messageParentInfo.contains(messageXmlTag)) {

						index4 = messageParentInfo.indexOf(messageXmlTag);

						String messageInfo = messageParentInfo.substring(index4 + messageXmlTag.length(),
								messageParentInfo.indexOf("</" + messageXmlTag.substring(1), index4));

						if (j == (repetNode.size() - 1))
							data.append(messageInfo);
						else
							data.append(messageInfo).append("|");
					}

				}

				// Stops when no further parent tag follows; only this path makes the method return
				// text rather than null.
				if (responseData.indexOf(messageParentTag, index2) < 0) {
					repFlag = false;
					break;
				}

				data.append(",");

			}

		}

		if (!repFlag)
			return data.toString();
		else
			return null;

	}

	// Returns the value stored under ddField, such as TotDDList, for one service key of
	// thisServer's published table. It returns null and logs which step was empty when the table,
	// the service or the field is missing.
	public ArrayList getErrLogDDLists(String serviceName1, String ddField, String type) {
		String nmspSvc = null;
		// Locks on the thisServer object while reading the shared static lists.
		synchronized (thisServer) {
			ArrayList ddList = null;
			Hashtable usersTbl = null;

			if (type.equalsIgnoreCase("fnd"))
				usersTbl = (Hashtable) ht_fndErrorLogList.get(thisServer);
			else
				usersTbl = (Hashtable) ht_bepErrorLogList.get(thisServer);

			if ((usersTbl != null) && (usersTbl.size() > 0)) {

				nmspSvc = serviceName1;

				printOut("Got data for service name " + nmspSvc);

				// serviceName1 must match the key built during collection, for example "NS#SRV"
				// for frontend or "component#package" for backend, or "ALL".
				usersTbl = (Hashtable) usersTbl.get(nmspSvc);

				if ((usersTbl != null) && (usersTbl.size() > 0)) {

					ddList = (ArrayList) usersTbl.get(ddField);

					if (ddList != null)
						return ddList;
					else {
						printOut("getErrLogDDLists : No ddList found for " + type + " " + nmspSvc + " and ddField "
								+ ddField);

					}
				} else {

					printOut("getErrLogDDLists userTbl is empty for service name  " + type + " " + nmspSvc
							+ " and ddField " + ddField);
				}

			} else {

				printOut("getErrLogDDLists usersTbl is empty. Processing service name  " + type + " " + nmspSvc
						+ " and ddField " + ddField);
			}

		}
		return null;
	}

	// Replaces the value after the first "-password" argument with EgCrypt.decrypt of it before
	// the arguments reach the constructor. If "-password" is the last argument, args[i + 1] throws
	// ArrayIndexOutOfBoundsException.
	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}

		new AsSysGtErrLgJco2Base(args);
	}
}
