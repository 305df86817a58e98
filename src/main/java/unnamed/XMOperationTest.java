/*
 * Counts succeeded and failed operations per event from new lines of a log file and reports one
 * measure per event. computeMeasures checks the file, calls collectValues, then parses each line
 * from getNewUpdatedLines in one of two ways. Lines that split into at least nine quote-delimited
 * fields are read by position; other lines are read by looking up named keys. Each kept line adds
 * its event to infoList and, depending on its status, adds a key built from its fields to that
 * event's set in successTable or failedTable. Each event then yields two counts: the sizes of its
 * success and failure sets.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class XMOperationTest extends XMLogBase {
    String logFilePath = "";
    String searchString = "";
    String searchStringIdx = "";
    int searchIdx = 0;
    /**
     * The tables are fields that persist across computeMeasures calls until freeTest replaces
     * them, so counts include keys from earlier runs; infoList is not reset there.
     */
    public Hashtable successTable = new Hashtable();
    public Hashtable failedTable = new Hashtable();
    HashSet infoList = new HashSet();

    public XMOperationTest(String[] a) {
		super(a);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		searchString = getValueForParam("search_string").trim();
		searchStringIdx = getValueForParam("search_string_index").trim();

		try {
		    // searchIdx stays 0 when the index parameter is not an integer.
		    searchIdx = Integer.parseInt(searchStringIdx);
		} catch (Exception ex) {
		}

		logFilePath = getValueForParam("log_File_Path");

		// A null path logs an error and ends the constructor early.
		if (logFilePath != null) {
		    logFilePath = logFilePath.trim();
		} else {
		    logToErrorFile(entity, "Error", "plese enter the log file path");
		    return;
		}

	}

    public void computeMeasures(Hashtable measureResultTbl) {

		try {

		    String sLine = "";
		    // A true result from checkFileAccess is treated as the file being missing or
		    // unreadable, and the run ends without measures.
		    if (checkFileAccess(logFilePath)) {
			String errMsg = "\"" + logFilePath + "\" not found (or) not accessible";
			logToErrorFile(entity, "Error", errMsg);
			return;
		    }

		    // A false result from collectValues ends the run without measures.
		    if (!collectValues(logFilePath, searchString, searchIdx)) {
			return;
		    }

		    ArrayList newLogLines = getNewUpdatedLines(reportingName);

		    if ((newLogLines == null) || (newLogLines.size() == 0)) {
			return;
		    }

		    for (int n = 0; n < newLogLines.size(); n++) {
			// An exception on one line prints a stack trace and skips only that line.
			try {

			String logLine = (String) newLogLines.get(n);
			if ((logLine == null) || (logLine.trim().length() == 0)) {
			    continue;
			}

			//Ignore the unnessary logs - or lines
			if (logLine.indexOf("/XMAPP7") != -1) {
			    continue;
			}

			if (logLine.indexOf("CONSOLE") != -1) {
			    continue;
			}

			// Turns each empty quoted field into "-", so it yields a placeholder rather than an
			// empty value.
			logLine = replace(logLine, "\"\"", "\"-\"");

            // Splits on the two-character sequence space plus quote, not on either character
            // alone.
            ArrayList lineItems1 = myTokenizer(logLine, " \"");

            if (lineItems1 != null && lineItems1.size() >= 9) {

                String timeStamp = nullCheck((String) lineItems1.get(0));
                // Keeps the text before the last '-' and turns T into a space, so "aTb-c" becomes
                // "a b". A timestamp without '-' throws, and only that line is then skipped.
                timeStamp = replace(timeStamp.substring(0, timeStamp.lastIndexOf("-")), "T", " ");
                String userId = nullCheck((String) lineItems1.get(1));
                String clientIp = nullCheck((String) lineItems1.get(3));
                String clientName = "-";
                String step = "-";
                int key = 0;

                // A tenth field shifts the later fields right by one. With 9 items, event, status,
                // platform, os and apk sit at 4 to 8; with 10, clientName is at 4 and those fields
                // at 5 to 9.
                if (lineItems1.size() >= 10) {
                    clientName = nullCheck((String) lineItems1.get(4));
                    key++;
                }

                String event = nullCheck((String) lineItems1.get(4+key));
                String status = nullCheck((String) lineItems1.get(5+key));
                String devicePlatform = nullCheck((String) lineItems1.get(6+key));

                // With 11 or more items, key becomes 2: step is read from 8, and osVersion and
                // apkVersion come from 9 and 10.
                if (lineItems1.size() >= 11) {
                    step = nullCheck((String) lineItems1.get(8));
                    key++;
                }
                String osVersion = nullCheck((String) lineItems1.get(7+key));
                String apkVersion = nullCheck((String) lineItems1.get(8+key));

                // Events containing Login or Logout, or missing, are dropped after parsing and
                // never reach infoList.
                if (event.indexOf("Login") != -1) {
                    continue; //Skip the unnessary activities.
                }
                if (event.indexOf("Logout") != -1) {
                    continue; //Skip the unnessary activities.
                }
                if (event.equals("-")) {
                    continue; //Skip the unnessary activities.
                }

                // The event is recorded before its status is checked, so an event whose statuses
                // match neither group still gets a measure of 0 and 0.
                infoList.add(event);

                // Because the sets hold these keys, repeated lines with identical fields count
                // once per event.
                String dimKey = timeStamp + "~!~" + userId + "~!~" + clientIp + "~!~" + clientName + "~!~" + devicePlatform + "~!~" + osVersion + "~!~" + apkVersion;

                //Add failed item.
                if (status.equalsIgnoreCase("failed") || status.equalsIgnoreCase("fail") || status.equalsIgnoreCase("failure")) {
                    // A one-element set is merged into the event's existing set, or stored as the
                    // first set for that event.
                    HashSet failedLines = new HashSet();
                    failedLines.add(dimKey);
                    if (failedTable.containsKey(event)) {
                        HashSet failedItmes = (HashSet) failedTable.get(event);
                        failedItmes.addAll(failedLines);
                    } else {
                        failedTable.put(event, failedLines);
                    }
                }

                //Add success items.
                if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("successful") || status.equalsIgnoreCase("succeeded")) {
                    HashSet successLines = new HashSet();
                    successLines.add(dimKey);
                    if (successTable.containsKey(event)) {
                        HashSet successItems = (HashSet) successTable.get(event);
                        successItems.addAll(successLines);
                    } else {
                        successTable.put(event, successLines);
                    }
                }
            } else if (lineItems1 != null && lineItems1.size() >= 1) {

                logLine = (String) newLogLines.get(n);

                if ((logLine == null) || (logLine.trim().length() == 0)) {
                    continue;
                }

                String[] keys = {"user.id", "client.ip", "event.action", "event.status", "http.user-agent", "app.userid", "device.id", "app.name", "]"};
                ArrayList arrayList = new ArrayList();

                String timeStamp = "", clientIp = "", devicePlatform = "", osVersion = "", apkVersion = "", event = "", status = "", clientName = "", userId = "", deviceId = "";

                // The first space-separated token is skipped and the second is the timestamp; a
                // line with fewer than two tokens throws, and that line is skipped.
                StringTokenizer st = new StringTokenizer(logLine, " ");
                st.nextToken(); //ignore 1st token 
                timeStamp = st.nextToken();

                // quoted value after each key; the text after "]" is taken as the last value
                for (int i = 0; i < keys.length; i++) {
                    String key = keys[i];
                    if (key.equals("]")) {
                        // With no "]" in the line, indexOf returns -1, so the whole trimmed line
                        // becomes the last value.
                        arrayList.add(nullCheck(logLine.substring(logLine.indexOf("]", logLine.indexOf(key)) + 1).trim()));
                    } else if (logLine.indexOf(key) > -1) {
                        // Takes the text between the first two quotes after the key's first
                        // occurrence, e.g. user.id="u1" gives u1. A key with no closing quote
                        // after it throws, skipping the line.
                        int idx = logLine.indexOf("\"", logLine.indexOf(key));
                        String tempValue = logLine.substring(idx + 1, logLine.indexOf("\"", idx + 1)).trim();
                        arrayList.add(nullCheck(tempValue));
                    } else {
                        arrayList.add("-");
                    }
                }
                
                if (arrayList == null || arrayList.isEmpty()) {
                    continue;
                }

                // Values map by their position in keys: the user-agent value becomes
                // devicePlatform, app.userid becomes clientName, and app.name becomes osVersion.
                userId = arrayList.get(0).toString();
                clientIp = arrayList.get(1).toString();
                event = arrayList.get(2).toString();
                status = arrayList.get(3).toString();
                devicePlatform = arrayList.get(4).toString();
                clientName = arrayList.get(5).toString();
                deviceId = arrayList.get(6).toString();
                osVersion = arrayList.get(7).toString();
                apkVersion = arrayList.get(8).toString();

			// This format also drops launch and hdxlaunch events, in any case.
			if (event.equalsIgnoreCase("launch") || event.equalsIgnoreCase("hdxlaunch")) {
			    continue; //Skip the unnessary activities.
			}
			if (event.indexOf("Login") > -1) {
			    continue; //Skip the unnessary activities.
			}
			if (event.indexOf("Logout") > -1) {
			    continue; //Skip the unnessary activities.
			}
			if (event.equals("-")) {
			    continue; //Skip the unnessary activities.
			}

		    infoList.add(event);

			// The field order in this key differs from the positional format and includes deviceId
			// instead of clientName.
			String dimKey = timeStamp + "~!~" + userId + "~!~" + deviceId + "~!~" + clientIp + "~!~" + osVersion + "~!~" + devicePlatform + "~!~" + apkVersion;

			//Add failed item.
			if (status.equalsIgnoreCase("failed") || status.equalsIgnoreCase("fail")
				|| status.equalsIgnoreCase("failure")) {
			    HashSet failedLines = new HashSet();
			    failedLines.add(dimKey);
			    if (failedTable.containsKey(event)) {
				HashSet failedItmes = (HashSet) failedTable.get(event);
				failedItmes.addAll(failedLines);
			    } else {
				failedTable.put(event, failedLines);
			    }
			}

			//Add success items.
			if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("successful")
				|| status.equalsIgnoreCase("succeeded")) {
			    HashSet successLines = new HashSet();
			    successLines.add(dimKey);
			    if (successTable.containsKey(event)) {
				HashSet successItems = (HashSet) successTable.get(event);
				successItems.addAll(successLines);
			    } else {
				successTable.put(event, successLines);
			    }
			}
		   }
			} catch (Exception e) {
			    e.printStackTrace();
			}
		}

		    // Each recorded event gets one measure, with empty sets when it has no entries in a
		    // table.
		    if (infoList != null && infoList.size() > 0) {
			Iterator it = infoList.iterator();
			while (it.hasNext()) {
			    String dataKey = (String) it.next();

			    //Get successes items
			    HashSet successItems = (HashSet) successTable.get(dataKey);
			    if (successItems == null || successItems.size() == 0) {
				successItems = new HashSet();
			    }

			    //Get failed items 
			    HashSet failedItems = (HashSet) failedTable.get(dataKey);
			    if (failedItems == null || failedItems.size() == 0) {
				failedItems = new HashSet();
			    }

			    //add measures.
			    ArrayList arrayList = new ArrayList();
			    double successCount = 0, failrueCount = 0;
			    // For example, 3 distinct success keys and 1 failure key give the values 3.0 and
			    // 1.0.
			    successCount = successItems.size();
			    failrueCount = failedItems.size();
			    arrayList.add(new Double(successCount));
			    arrayList.add(new Double(failrueCount));
			    addNewMeasure(dataKey, arrayList);
			}
		    }

		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

    /**
     * Replaces every occurrence of pattern, left to right. The pattern must be non-empty, or the
     * loop never advances.
     */
    private String replace(String input, String pattern, String replace) {
		StringBuffer result = new StringBuffer();

		while (input.indexOf(pattern) > -1) {
		    result.append(input.substring(0, input.indexOf(pattern)) + replace);
		    input = input.substring(input.indexOf(pattern) + pattern.length(), input.length());
		}
		if (input.length() > 0) {
		    result.append(input);
		}
		return result.toString();
	}

    /**
     * Cuts the text at each full occurrence of delimit and trims each piece. For example, "a \"b
     * \"c" with " \"" gives a, b and c. Adjacent delimiters give empty pieces, and null or empty
     * input gives an empty list.
     */
    private ArrayList myTokenizer(String value, String delimit) {
		ArrayList tokenList = null;
		if (value != null && value.length() != 0) {
		    tokenList = new ArrayList();
		    int index = -1;
		    int last_index = 0;
		    String S = null;
		    index = value.indexOf(delimit);
		    while (index >= 0) {
			S = value.substring(last_index, index).trim();
			tokenList.add(S);
			last_index = index + delimit.length();
			index = value.indexOf(delimit, last_index);
		    }
		    tokenList.add(value.substring(last_index).trim());
		} else {
		    tokenList = new ArrayList();
		}
		return tokenList;
	}

    /**
     * Null or empty values become "-"; otherwise every double quote is removed, so "\"u1\"" gives
     * u1 and a lone quote gives an empty string.
     */
    private String nullCheck(String value) {
		String returnValue = "-";
		if (value != null && value.length() != 0) {
		    returnValue = replace(value, "\"", "");
		}
		return returnValue;
	}
    public void freeTest() {
		// Replacing both tables drops every collected key, so later counts start from zero.
		successTable = new Hashtable();
		failedTable = new Hashtable();
	}
}
