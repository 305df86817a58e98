/*
 * Turns the per-event detail tables held by a VCEventsTest into separator-joined text lines and
 * uploads them as detailed diagnosis for four event measures. Each *_count_dd method picks one of
 * the test's tables. It takes the event list stored under the key named in info, or merges every
 * list when the key is All, and passes it to getEventDetails. getEventDetails flattens each event
 * Hashtable into an eight-field row. sortEventTime splits those rows with splitter, has EgSorter
 * order them by created time with the newest first, and regroups the tokens into rows. The rows go
 * through addLine before uploadResults sends them, and uploadStatus keeps the last result.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class VCEventsTest_DD extends EgTest_DD
{

	/**
	 * Holds the return of the most recent uploadResults call made by any of the four methods; it
	 * keeps its previous value when a method returns early or throws.
	 */
	boolean uploadStatus = false;

	public VCEventsTest_DD(String scriptName)
	{
		super(scriptName);
	}
    
	/**
	 * Runs only when the test's showInfoDD flag is set. Every early return comes before
	 * uploadResults, so nothing is uploaded for a cleared flag or for a null or empty table. Any
	 * exception, including a failed cast or substring on an empty info, is printed and logged
	 * instead of thrown.
	 */
	public void Information_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest pDetailTestObj)
	{
		try
		{
			
			VCEventsTest vCEventsTest = (VCEventsTest) pDetailTestObj;

			if (!vCEventsTest.showInfoDD) {
				return;
			}

			Hashtable ht_Info_Details_DD = vCEventsTest.ht_Info_Details_DD;
			// Drops the first character of info and trims the rest to get the table key; for
			// example, info "+All" gives "All".
			String pDDInstName = info.substring(1).trim();

			if (ht_Info_Details_DD == null || ht_Info_Details_DD.size() <= 0) {
				return;
			}
			// Any key other than All, compared ignoring case, is looked up directly. A missing key
			// gives null, which getEventDetails returns unchanged, so no lines are added but the
			// upload still runs.
			if (!pDDInstName.equalsIgnoreCase("All")) {
				Vector infoDetails = (Vector) ht_Info_Details_DD.get(pDDInstName);
				// The stored list holds event Hashtables; getEventDetails replaces it with
				// formatted String rows sorted by time.
				infoDetails = getEventDetails(infoDetails);

				if (infoDetails != null && infoDetails.size() > 0) {
					int infoSize = infoDetails.size();
					for (int i = 0; i < infoSize; i++) {
						String line = (String) infoDetails.get(i);
						if (line != null)
							addLine(line);
					}
				}
			} else {
				Vector allInfoDetails = null;
				// Merges the event Hashtables from every key into one list before formatting, so
				// the combined output is ordered by created time across all keys instead of
				// grouped by key.
				Enumeration eventKeys = ht_Info_Details_DD.keys();
				allInfoDetails = new Vector();
				while (eventKeys.hasMoreElements()) {
					String eventKey = (String) eventKeys.nextElement();
					Vector infoDetails = (Vector) ht_Info_Details_DD.get(eventKey);
					if (infoDetails != null && infoDetails.size() > 0) {
						for (int i = 0; i < infoDetails.size(); i++) {
							allInfoDetails.add((Hashtable) infoDetails.get(i));
						}	
					}
				}

				allInfoDetails = getEventDetails(allInfoDetails);

				if (allInfoDetails != null && allInfoDetails.size() > 0) {
					int infoSize = allInfoDetails.size();
					for (int i = 0; i < infoSize; i++) {
						String line = (String) allInfoDetails.get(i);
						if (line != null)
							addLine(line);
					}
				}
			}

			// Reached only when the table had entries. It uploads whatever addLine collected,
			// which may be nothing if the requested key had no events.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading Information_count For VCEventsTest_DD");
		}
		return;

	}

	/**
	 * Follows the same flow as Information_count_dd, but reads the warning table and has no
	 * showInfoDD gate.
	 */
	public void Warning_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest pDetailTestObj)
	{
		try
		{
			
			VCEventsTest vCEventsTest = (VCEventsTest) pDetailTestObj;
		
			Hashtable ht_Warning_Details_DD = vCEventsTest.ht_Warning_Details_DD;
			String pDDInstName = info.substring(1).trim();

			if (ht_Warning_Details_DD == null || ht_Warning_Details_DD.size() <= 0) {
				return;
			}
			if (!pDDInstName.equalsIgnoreCase("All")) {
				Vector WarningDetails = (Vector) ht_Warning_Details_DD.get(pDDInstName);
				WarningDetails = getEventDetails(WarningDetails);

				if (WarningDetails != null && WarningDetails.size() > 0) {
					int warningSize = WarningDetails.size();
					for (int i = 0; i < warningSize; i++) {
						String line = (String) WarningDetails.get(i);
						if (line != null)
							addLine(line);
					}
				}
			} else {
				Vector allWarningDetails = null;
				Enumeration eventKeys = ht_Warning_Details_DD.keys();
				allWarningDetails = new Vector();
				while (eventKeys.hasMoreElements()) {
					String eventKey = (String) eventKeys.nextElement();
					Vector warningDetails = (Vector) ht_Warning_Details_DD.get(eventKey);
					if (warningDetails != null && warningDetails.size() > 0) {
						for (int i = 0; i < warningDetails.size(); i++) {
							allWarningDetails.add((Hashtable) warningDetails.get(i));
						}	
					}
				}

				allWarningDetails = getEventDetails(allWarningDetails);

				if (allWarningDetails != null && allWarningDetails.size() > 0) {
					int warningSize = allWarningDetails.size();
					for (int i = 0; i < warningSize; i++) {
						String line = (String) allWarningDetails.get(i);
						if (line != null)
							addLine(line);
					}
				}
			}

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading Warning_count For VCEventsTest_DD");
		}
		return;

	}

	/**
	 * Follows the same flow for the error table; like the warning variant, no visibility flag
	 * gates it.
	 */
	public void Error_count_dd(String methodName, String measureName, String targetHost,
							   String reportingName, String portNo, String siteName,
							   String info, String msmtHost,
							   String msmtTime, String state,
							   EgTest pDetailTestObj)
	{
		try
		{
			
			VCEventsTest vCEventsTest = (VCEventsTest) pDetailTestObj;
			Hashtable ht_Error_Details_DD = vCEventsTest.ht_Error_Details_DD;
			String pDDInstName = info.substring(1).trim();

			if (ht_Error_Details_DD == null || ht_Error_Details_DD.size() <= 0) {
				return;
			}
			if (!pDDInstName.equalsIgnoreCase("All")) {
				Vector ErrorDetails = (Vector) ht_Error_Details_DD.get(pDDInstName);
				ErrorDetails = getEventDetails(ErrorDetails);

				if (ErrorDetails != null && ErrorDetails.size() > 0) {
					int errorSize = ErrorDetails.size();
					for (int i = 0; i < errorSize; i++) {
						String line = (String) ErrorDetails.get(i);
						if (line != null)
							addLine(line);
					}
				}
			} else {
				Vector allErrorDetails = null;
				Enumeration eventKeys = ht_Error_Details_DD.keys();
				allErrorDetails = new Vector();
				while (eventKeys.hasMoreElements()) {
					String eventKey = (String) eventKeys.nextElement();
					Vector errorDetails = (Vector) ht_Error_Details_DD.get(eventKey);
					if (errorDetails != null && errorDetails.size() > 0) {
						for (int i = 0; i < errorDetails.size(); i++) {
							allErrorDetails.add((Hashtable) errorDetails.get(i));
						}	
					}
				}

				allErrorDetails = getEventDetails(allErrorDetails);

				if (allErrorDetails != null && allErrorDetails.size() > 0) {
					int errorSize = allErrorDetails.size();
					for (int i = 0; i < errorSize; i++) {
						String line = (String) allErrorDetails.get(i);
						if (line != null)
							addLine(line);
					}
				}
			}

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading Error_count For VCEventsTest_DD");
		}
		return;

	}

	/**
	 * Follows the same flow for the user table, also without a visibility flag.
	 */
	public void User_count_dd(String methodName, String measureName, String targetHost,
							  String reportingName, String portNo, String siteName,
							  String info, String msmtHost,
							  String msmtTime, String state,
							  EgTest pDetailTestObj)
	{
		try
		{
		
			VCEventsTest vCEventsTest = (VCEventsTest) pDetailTestObj;
			Hashtable ht_User_Details_DD = vCEventsTest.ht_User_Details_DD;
			String pDDInstName = info.substring(1).trim();

			if (ht_User_Details_DD == null || ht_User_Details_DD.size() <= 0) {
				return;
			}
			if (!pDDInstName.equalsIgnoreCase("All")) {
				Vector UserDetails = (Vector) ht_User_Details_DD.get(pDDInstName);
				UserDetails = getEventDetails(UserDetails);

				if (UserDetails != null && UserDetails.size() > 0) {
					int UserSize = UserDetails.size();
					for (int i = 0; i < UserSize; i++) {
						String line = (String) UserDetails.get(i);
						if (line != null)
							addLine(line);
					}
				}
			} else {
				Vector allUserDetails = null;
				Enumeration eventKeys = ht_User_Details_DD.keys();
				allUserDetails = new Vector();
				while (eventKeys.hasMoreElements()) {
					String eventKey = (String) eventKeys.nextElement();
					Vector userDetails = (Vector) ht_User_Details_DD.get(eventKey);
					if (userDetails != null && userDetails.size() > 0) {
						for (int i = 0; i < userDetails.size(); i++) {
							allUserDetails.add((Hashtable) userDetails.get(i));
						}	
					}
				}

				allUserDetails = getEventDetails(allUserDetails);

				if (allUserDetails != null && allUserDetails.size() > 0) {
					int userSize = allUserDetails.size();
					for (int i = 0; i < userSize; i++) {
						String line = (String) allUserDetails.get(i);
						if (line != null)
							addLine(line);
					}
				}
			}

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading User_count For VCEventsTest_DD");
		}
		return;

	}

	/**
	 * Converts a list of event Hashtables into one String row per event, joining with fieldSep the
	 * type, message, created time, user, data center, cluster, host display name and VM name, in
	 * that order. Null or empty input returns null, and null or empty Hashtables inside the list
	 * are skipped. The rows are then reordered by sortEventTime, whose result is returned.
	 */
	public Vector getEventDetails(Vector pAllEventDetails) {
		if(pAllEventDetails == null || pAllEventDetails.size() == 0)
			return null;

		Vector ltable = new Vector();

		for (int i = 0, size = pAllEventDetails.size(); i < size; i++) {
			Hashtable eventDetails = (Hashtable) pAllEventDetails.get(i);

			if (eventDetails == null || eventDetails.size() == 0)
				continue;

			String eventType = "";
			String eventMsg = "";
			String userName = "";
			String createdTime = "";
			String clusterName = "";
			String dataCenterName = "";
			String hostDisplayName = "";
			String vmName = "";

			// Keys are matched ignoring case, so "eventtype" and "EventType" both fill eventType;
			// if a table held both, whichever the enumeration reaches last wins. Unrecognised keys
			// are ignored. A value of the wrong type for its key throws ClassCastException out of
			// this method.
			Enumeration evtDetailKeys = eventDetails.keys();
			while (evtDetailKeys.hasMoreElements()) {
				String eventDetailKey = (String) evtDetailKeys.nextElement();

				if (eventDetailKey == null)
					continue;

				if (eventDetailKey.equalsIgnoreCase("EventType")) {
					eventType = (String) eventDetails.get(eventDetailKey);
				} else if (eventDetailKey.equalsIgnoreCase("EventMsg")) {
					eventMsg = (String) eventDetails.get(eventDetailKey);
					
					if (eventMsg != null) {
						// Newlines in the message are passed to findAndReplace to become spaces,
						// so the message stays inside one field of one row.
						eventMsg = findAndReplace(eventMsg, "\n", " ");
					}

					// Messages longer than 2000 characters are cut to their first 1999; for
					// example, a 2500-character message keeps characters 0 to 1998.
					if(eventMsg != null && eventMsg.length() > 2000)
						eventMsg = eventMsg.substring(0,1999);

				} else if (eventDetailKey.equalsIgnoreCase("UserName")) {
					userName = (String) eventDetails.get(eventDetailKey);
				} else if (eventDetailKey.equalsIgnoreCase("CreatedTime")) {
					String strDate = null;
					// format the date
					Date date = (Date) eventDetails.get(eventDetailKey);
					if (date != null) {
						strDate = date.toString();
					}
					if (strDate != null) {
						String strFormatDate = cvtDatemodel(strDate);
						strDate = strFormatDate;
					}
					createdTime = strDate;
				} else if (eventDetailKey.equalsIgnoreCase("ClusterName")) {
					clusterName = (String) eventDetails.get(eventDetailKey);
				} else if (eventDetailKey.equalsIgnoreCase("HostDisplayName")) {
					hostDisplayName = (String) eventDetails.get(eventDetailKey);
				} else if (eventDetailKey.equalsIgnoreCase("VmName")) {
					vmName = (String) eventDetails.get(eventDetailKey);
				} else if (eventDetailKey.equalsIgnoreCase("DataCenterName")) {
					dataCenterName = (String) eventDetails.get(eventDetailKey);
				}
			}

			String argsStr = "";
			// assigning a hyphen for empty event
			if (eventType == null || eventType.length() == 0)
				eventType = "-";

			if (eventMsg == null || eventMsg.length() == 0)
				eventMsg = "-";

			if (userName == null || userName.length() == 0)
				userName = "-";

			// Unlike the other fields, a missing created time becomes an empty field instead of a
			// hyphen.
			if (createdTime == null)
				createdTime = "";

			if (clusterName == null || clusterName.length() == 0)
				clusterName = "-";

			if (hostDisplayName == null || hostDisplayName.length() == 0)
				hostDisplayName = "-";

			if (vmName == null || vmName.length() == 0)
				vmName = "-";

			if (dataCenterName == null || dataCenterName.length() == 0)
				dataCenterName = "-";

			// Each field goes through EgTest.getValidValue with a limit of 128, or 2000 for the
			// message.
			eventType = EgTest.getValidValue(eventType, 128);
			eventMsg = EgTest.getValidValue(eventMsg, 2000);
			userName = EgTest.getValidValue(userName, 128);
			dataCenterName = EgTest.getValidValue(dataCenterName, 128);
			clusterName = EgTest.getValidValue(clusterName, 128);

			hostDisplayName = EgTest.getValidValue(hostDisplayName, 128);
			vmName = EgTest.getValidValue(vmName, 128);
			
			// The field order here fixes the column positions that sortEventTime relies on, with
			// created time third.
			argsStr = eventType + fieldSep + eventMsg + fieldSep + createdTime + fieldSep +  userName + fieldSep + dataCenterName + fieldSep + clusterName + fieldSep + hostDisplayName + fieldSep + vmName;

			ltable.add(argsStr);
		}

		ltable = sortEventTime(ltable);

		return ltable;
	}



	/*To convert a given date of a specified format "EEE MMM dd HH:mm:ss z yyyy" to another "MM/dd/yyyy HH:mm:ss" format */
	public  String cvtDatemodel(String epochDate) {
		String outdate = "";

		SimpleDateFormat formatter;

		ParsePosition pos = new ParsePosition(0);
		try {
			epochDate = epochDate.trim();

			formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);

			Date stringDate = formatter.parse(epochDate);

			formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			outdate = formatter.format(stringDate);
		} catch (ParseException e) {
			System.out.println(e);
		}
		return outdate;
	}


	/**
	 * Sorts formatted rows so the newest created time comes first. Each row is split on fieldSep
	 * and all tokens go into one flat list, which EgSorter treats as records of eight consecutive
	 * fields. The sorted flat list is then cut back into rows of eight tokens. Null or empty input
	 * returns a new empty Vector.
	 */
	public Vector sortEventTime(Vector pDetailsVector)
	{
		Vector detailsLtable = new Vector();

		if(pDetailsVector == null || pDetailsVector.size() == 0)
			return detailsLtable;

		for (int i = 0; i < pDetailsVector.size(); i++) {
			String events = (String) pDetailsVector.get(i);
			// splitter keeps empty middle fields, such as an empty created time, so each row
			// contributes eight tokens as long as its last field is non-empty. A row with a
			// different count would shift every later record.
			ArrayList resultAl = splitter(events, fieldSep);

			if (resultAl != null) {
				detailsLtable.addAll(resultAl);
			}
		}

		final int numfields = 8;

		EgSorter sorter = new EgSorter(detailsLtable, numfields);
            
		Vector ltable1 = new Vector();
           
		String s = (String) detailsLtable.get(2);
		// sort descending on the created time column
		Vector ltable2 = (Vector) sorter.sort(3, "Date", "desc");
		// The flat token list is emptied here and refilled with the regrouped rows.
		detailsLtable.clear();
		
		StringBuffer sb = new StringBuffer();		
		
		for (int i = 0; i < ltable2.size(); i++) {
			String s1 = (String) ltable2.get(i);
			// Every eighth token starts a new row. At i = 8, 16 and so on, the buffer holding the
			// previous eight tokens is flushed, and the final row is flushed when the last token
			// is appended; with 16 tokens, rows are flushed at i = 8 and i = 15. Each token is
			// followed by fieldSep, so each output row ends with a trailing separator, unlike the
			// rows built in getEventDetails.
			if ((i % 8 == 0) && i != 0) {
				    
				detailsLtable.add(sb.toString());
				sb = new StringBuffer();
				sb.append(s1 + fieldSep);
			} else {
				    
				sb.append(s1 + fieldSep);
				if (i == (ltable2.size() - 1)) {
					detailsLtable.add(sb.toString());
				}
			}
		}
		return detailsLtable;

	}


	/**
	 * Splits src on each occurrence of the literal del, keeping empty tokens between adjacent
	 * separators but dropping an empty final token; for example, "a|b||c|" with "|" gives [a, b,
	 * "", c]. A null src returns null. An empty del makes indexOf return 0 on every pass, so the
	 * separator must be non-empty.
	 */
	public static ArrayList splitter(String src, String del) {
		ArrayList tempTokens = null;
		if (src != null) {
			tempTokens = new ArrayList();
			int delLen = del.length();

			int index = -1;
			while ((index = src.indexOf(del)) > -1) {
				tempTokens.add(src.substring(0, index));
				src = src.substring(index + delLen);
			}
			if (src.length() > 0) {
				tempTokens.add(src);
			}
		}
		return tempTokens;
	}

}
