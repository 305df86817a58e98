/*
 * Turns the session value lists held by a CtxXcXDLoginTest into separator-joined result lines and
 * then calls the inherited uploadResults. Current_sessions_dd reads the test's current-session
 * table and Logout_sessions_dd reads its logout-session table. Each strips a leading "+" from the
 * requested key, has setUploadData add one line per value list through addLine, and only then
 * uploads. setUploadData walks every group for "All", or every group minus one prefix family for
 * the four server or desktop ":All" keys, or else just the one named group. Each line carries 36
 * fields: list entries 0 to 34 (two timing values divided by 1000) and a close reason, with
 * getDoubleValueOfString supplying the -5.0 "no value" mark.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Data Dictionary for CtxXcXDLoginTest: turns the collected current and
 * logged out session data into result lines and uploads them.
 */
public class CtxXcXDLoginTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call made by either public method. It
	 * starts false and keeps its earlier value when an upload throws.
	 */
	boolean uploadStatus = false;

	/**
	 * Constructor
	 * 
	 * @param h
	 *            value passed on to the parent constructor
	 */
	public CtxXcXDLoginTest_DD(String h) {
		super(h);
	}

	/**
	 * Adds the result lines for the current sessions of the given test and
	 * uploads them.
	 * 
	 * @param info
	 *            session key to collect ("All", a group ending in ":All" or a
	 *            single key), a leading "+" is dropped
	 * @param egTestObj
	 *            the CtxXcXDLoginTest holding the session data
	 */
	public void Current_sessions_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost, 
			String msmtTime, String state, EgTest egTestObj) {
		String config = null;

		try {
			// If egTestObj is not a CtxXcXDLoginTest, the cast throws. The empty catch below swallows
			// it and the upload still runs.
			Hashtable currentsession = ((CtxXcXDLoginTest) egTestObj).currentSessionDDHash;

			// A missing or empty table returns before the upload, so nothing is uploaded at all. A
			// failed cast instead still reaches the upload, only with no lines added.
			if (currentsession == null || currentsession.size() == 0)
				return;
			// If info is null, startsWith throws a NullPointerException, which the empty catch
			// swallows, so uploadResults still runs with a null info.
			String mc = info;
			// The "+" is dropped only for the lookup key. The unchanged info value is what goes
			// to uploadResults.
			if (mc.startsWith(("+"))) {
				// For example "+All" becomes "All", so setUploadData walks every group in the
				// table.
				mc = mc.substring(1, mc.length());
			}

			// Passing "Current Sessions" means the label never matches the logout check, so every
			// line from this method ends with a "-5.0" close reason.
			setUploadData(currentsession, mc, "Current Sessions");
		} catch (Exception e) {

		}
		try {
			// Upload the collected results; the third argument is not passed on
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus)

				return;
		} catch (Exception ee) {
			ee.printStackTrace();
			// The stack trace goes to standard error first and then one fixed message is logged;
			// the exception itself is not passed to logToErrorFile.
			logToErrorFile("Error", "Exception while uploading");

			return;
		}
	}

	/**
	 * Adds the result lines for the logged out sessions of the given test and
	 * uploads them.
	 * 
	 * @param info
	 *            session key to collect ("All", a group ending in ":All" or a
	 *            single key), a leading "+" is dropped
	 * @param egTestObj
	 *            the CtxXcXDLoginTest holding the session data
	 */
	public void Logout_sessions_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egTestObj) {
		String config1 = null;

		try {
			// If egTestObj is not a CtxXcXDLoginTest, the cast throws. The empty catch below swallows
			// it and the upload still runs.
			Hashtable logoutsession = ((CtxXcXDLoginTest) egTestObj).logoutSessionDDHash;

			// As with the current sessions, an empty logout table ends the call without any
			// upload.
			if (logoutsession == null || logoutsession.size() == 0)
				return;
			String key = info;
			// The "+" is dropped only for the lookup key. The unchanged info value is what
			// goes to uploadResults.
			if (key.startsWith(("+"))) {
				key = key.substring(1, key.length());
			}

			// This label must match the "Logout Seesions" text compared in setUploadData, letter
			// for letter apart from case, or the close reason at index 36 is never read.
			setUploadData(logoutsession, key, "Logout Seesions");
		} catch (Exception e) {

		}
		try {
			// Upload the collected results; the third argument is not passed on
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);
			if (uploadStatus)

				return;
		} catch (Exception ee) {
			ee.printStackTrace();
			// Same handling as the current-session upload; uploadStatus is left unchanged because
			// the assignment never completed.
			logToErrorFile("Error", "Exception while uploading");

			return;
		}
	}

	/**
	 * Builds one fieldSep separated line per session entry and adds it with
	 * addLine.
	 * 
	 * @param Values
	 *            Hashtable of session groups, each a Hashtable of value lists
	 * @param averageSession
	 *            "All", a server or desktop group ending in ":All", or a single
	 *            group key
	 * @param gatherType
	 *            "Current Sessions" or "Logout Seesions"; only the latter
	 *            reads the close reason
	 */
	private void setUploadData(Hashtable Values, String averageSession, String gatherType) {
		// One try wraps the whole walk. An exception from any list, such as a non-String entry, a
		// null session type or a null host type, stops the remaining lines, while lines already
		// added through addLine are kept.
		try {

			// These flags are only set in the non-"All" branch. iIsComputer turns on the filtered
			// walk over all groups, iIsVM drops desktop-prefixed groups and iWinClient drops
			// server-prefixed groups.
			int iIsComputer = 0;
			int iWinClient = 0;
			int iIsVM = 0;
			// The comparison ignores case, so "all" and "ALL" also walk every group.
			if (averageSession.equalsIgnoreCase("All")) {
				Hashtable iHWSupport = null;
				ArrayList metricNumValues = null;
				// Hashtable key order is not defined, so the lines are added in no fixed order
				// across groups or within a group.
				Enumeration newEn = Values.keys();

				while (newEn.hasMoreElements()) {
					iHWSupport = (Hashtable) Values.get((String)newEn.nextElement());
					if (iHWSupport == null || iHWSupport.size() == 0) {
						continue;
					}
					Enumeration newEnNumValues = iHWSupport.keys();
					while (newEnNumValues.hasMoreElements()) {
						metricNumValues = (ArrayList) iHWSupport.get((String) newEnNumValues.nextElement());
						// Entries 0 to 34 are read below, so a list with fewer than 35 entries
						// would throw and is skipped instead.
						if(metricNumValues == null || metricNumValues.size() < 35){
							continue;
						}

						String configuration = (String)metricNumValues.get(0);
						String xml = (String)metricNumValues.get(1);
						String portal_version = (String)metricNumValues.get(2);
						String client_type = (String)metricNumValues.get(3);
						String client_version = (String)metricNumValues.get(4);
						String client_os = (String)metricNumValues.get(5);
						String vm_group = (String)metricNumValues.get(6);
						String vm_count = (String)metricNumValues.get(7);
						String vm_os_type = (String)metricNumValues.get(8);
						String vm_os_version = (String)metricNumValues.get(9);
						String vm_os_arch = (String)metricNumValues.get(10);
						String cpu_type = (String)metricNumValues.get(11);
						String cpu_count = (String)metricNumValues.get(12);
						String memory = (String)metricNumValues.get(13);
						String disk_type = (String)metricNumValues.get(14);
						String disk_size = (String)metricNumValues.get(15);
						String ardc = (String)metricNumValues.get(16);
						String hosts = (String)metricNumValues.get(17);
						String host_os = (String)metricNumValues.get(18);
						String host_version = (String)metricNumValues.get(19);
						String mean_post_signon = (String)metricNumValues.get(20);
						String tcp_post_signon = (String)metricNumValues.get(21);
						String XA_bytes_sec = (String)metricNumValues.get(22);
						String XA_Video = (String)metricNumValues.get(23);
						String XA_Flash = (String)metricNumValues.get(24);
						String ICA_sessions = (String)metricNumValues.get(25);
						String Active_XA_ICA_sessions = (String)metricNumValues.get(26);
						String test_mode = (String)metricNumValues.get(27);
						String store_count = (String)metricNumValues.get(28);
						String usage_leve = (String)metricNumValues.get(29);
						String ip_address = (String)metricNumValues.get(30);
						String connection_leasing = (String)metricNumValues.get(31);
						String session_type = (String)metricNumValues.get(32);
						String physical_machine_count = (String)metricNumValues.get(33);
						String host_type = (String)metricNumValues.get(34);
						String close_reason = "-5.0";
						// Index 36 is read only when the list has at least 37 entries, and index
						// 35 is never read. A logout list with exactly 36 entries still gets
						// "-5.0".
						if(metricNumValues.size()>36 && gatherType.equalsIgnoreCase("Logout Seesions")){
							close_reason = (String)metricNumValues.get(36); 
						}
						// A non-negative value is divided by 1000 and written back with Double's
						// string form, for example "2500" gives "2.5", "0" gives "0.0", and
						// "12345678900" gives "1.23456789E7". Any negative result, including the
						// -5.0 mark, keeps the original text.
						double mean_post_double = getDoubleValueOfString(mean_post_signon);
						if(mean_post_double>=0){
						mean_post_double = mean_post_double/1000;
						mean_post_signon = mean_post_double+"";
						}
						
						double tcp_post_double = getDoubleValueOfString(tcp_post_signon);
						if(tcp_post_double>=0){
							tcp_post_double = tcp_post_double/1000;
							tcp_post_signon = tcp_post_double+"";
							}
						// Only these two spellings are rewritten, compared without regard to case;
						// any other session type passes through unchanged.
						if(session_type.equalsIgnoreCase("SingleSession")){
							session_type="Single Session";
						}
						else if(session_type.equalsIgnoreCase("MultiSession")){
							session_type="Multiple Sessions";
						}
						// The line has 36 fields joined by 35 separators, in list order with the
						// close reason last. A null entry appears as the text "null", and any '#'
						// in the host type becomes ','.
						String lineToAppend = configuration + fieldSep + xml + fieldSep + portal_version + fieldSep
								+ client_type + fieldSep + client_version + fieldSep + client_os + fieldSep
								+ vm_group + fieldSep + vm_count + fieldSep + vm_os_type + fieldSep
								+ vm_os_version + fieldSep + vm_os_arch + fieldSep + cpu_type + fieldSep
								+ cpu_count + fieldSep + memory + fieldSep + disk_type + fieldSep
								+ disk_size + fieldSep + ardc + fieldSep + hosts + fieldSep + host_os + fieldSep
								+ host_version + fieldSep + mean_post_signon + fieldSep + tcp_post_signon + fieldSep
								+ XA_bytes_sec + fieldSep + XA_Video + fieldSep + XA_Flash + fieldSep
								+ ICA_sessions + fieldSep + Active_XA_ICA_sessions + fieldSep + test_mode + fieldSep
								+ store_count + fieldSep + usage_leve + fieldSep + ip_address + fieldSep
								+ connection_leasing + fieldSep + session_type + fieldSep + physical_machine_count + fieldSep
								+ host_type.replace('#', ',') +fieldSep+ close_reason;

						addLine(lineToAppend);

					}
				}
			} else
			{
				// Only these four keys, compared without regard to case, set the flags. Any other
				// key leaves iIsComputer at 0 and falls through to the single-group lookup below.
				if(averageSession.equalsIgnoreCase("Windows Server OS:All") || averageSession.equalsIgnoreCase("Server OS Machines:All")){
					iIsVM=1;
					iIsComputer=1;
				}else if(averageSession.equalsIgnoreCase("Windows Client OS:All") || averageSession.equalsIgnoreCase("Desktop OS Machines:All"))
				{

					iWinClient = 1;
					iIsComputer=1;
				}

			// Example for "Server OS Machines:All" with groups "Server OS Machines:P1", "Desktop
			// OS Machines:P2" and "Other": P1 and "Other" are kept and P2 is skipped. A group with
			// neither prefix family is always kept.
			if(iIsComputer==1){
				Enumeration newEn = Values.keys();
				Hashtable iHWSupport = null;
				ArrayList metricNumValues = null;
				while (newEn.hasMoreElements()) {
					String newKey = (String)newEn.nextElement();
					// startsWith is case-sensitive, unlike the equalsIgnoreCase checks that set
					// the flags, so a group key with different letter case is not filtered out.
					if((iIsVM==1) && (newKey.startsWith("Windows Client OS:") || newKey.startsWith("Desktop OS Machines:"))){
						continue;
					}

					if((iWinClient==1) && (newKey.startsWith("Windows Server OS:") || newKey.startsWith("Server OS Machines:"))){
						continue;
					}

					iHWSupport = (Hashtable) Values.get(newKey);
					if (iHWSupport == null || iHWSupport.size() == 0) {
						continue;
					}
					Enumeration newEnNumValues = iHWSupport.keys();
					while (newEnNumValues.hasMoreElements()) {
						metricNumValues = (ArrayList) iHWSupport.get((String) newEnNumValues.nextElement());
						// The same 35-entry minimum and entry layout apply here as in the "All"
						// walk.
						if(metricNumValues == null || metricNumValues.size() < 35){
							continue;
						}

						String configuration = (String)metricNumValues.get(0);
						String xml = (String)metricNumValues.get(1);
						String portal_version = (String)metricNumValues.get(2);
						String client_type = (String)metricNumValues.get(3);
						String client_version = (String)metricNumValues.get(4);
						String client_os = (String)metricNumValues.get(5);
						String vm_group = (String)metricNumValues.get(6);
						String vm_count = (String)metricNumValues.get(7);
						String vm_os_type = (String)metricNumValues.get(8);
						String vm_os_version = (String)metricNumValues.get(9);
						String vm_os_arch = (String)metricNumValues.get(10);
						String cpu_type = (String)metricNumValues.get(11);
						String cpu_count = (String)metricNumValues.get(12);
						String memory = (String)metricNumValues.get(13);
						String disk_type = (String)metricNumValues.get(14);
						String disk_size = (String)metricNumValues.get(15);
						String ardc = (String)metricNumValues.get(16);
						String hosts = (String)metricNumValues.get(17);
						String host_os = (String)metricNumValues.get(18);
						String host_version = (String)metricNumValues.get(19);
						String mean_post_signon = (String)metricNumValues.get(20);
						String tcp_post_signon = (String)metricNumValues.get(21);
						String XA_bytes_sec = (String)metricNumValues.get(22);
						String XA_Video = (String)metricNumValues.get(23);
						String XA_Flash = (String)metricNumValues.get(24);
						String ICA_sessions = (String)metricNumValues.get(25);
						String Active_XA_ICA_sessions = (String)metricNumValues.get(26);
						String test_mode = (String)metricNumValues.get(27);
						String store_count = (String)metricNumValues.get(28);
						String usage_leve = (String)metricNumValues.get(29);
						String ip_address = (String)metricNumValues.get(30);
						String connection_leasing = (String)metricNumValues.get(31);
						String session_type = (String)metricNumValues.get(32);
						String physical_machine_count = (String)metricNumValues.get(33);
						String host_type = (String)metricNumValues.get(34);
						String close_reason = "-5.0";
						// The logout close reason follows the same 37-entry rule as in the "All"
						// walk.
						if(metricNumValues.size()>36 && gatherType.equalsIgnoreCase("Logout Seesions")){
							close_reason = (String)metricNumValues.get(36); 
						}
						// The same millisecond-to-division rule applies: "750" becomes "0.75",
						// while "-", blank or unparsable text stays as it was.
						double mean_post_double = getDoubleValueOfString(mean_post_signon);
						if(mean_post_double>=0){
						mean_post_double = mean_post_double/1000;
						mean_post_signon = mean_post_double+"";
						}
						
						double tcp_post_double = getDoubleValueOfString(tcp_post_signon);
						if(tcp_post_double>=0){
							tcp_post_double = tcp_post_double/1000;
							tcp_post_signon = tcp_post_double+"";
							}
						if(session_type.equalsIgnoreCase("SingleSession")){
							session_type="Single Session";
						}
						else if(session_type.equalsIgnoreCase("MultiSession")){
							session_type="Multiple Sessions";
						}
						String lineToAppend = configuration + fieldSep + xml + fieldSep + portal_version + fieldSep
								+ client_type + fieldSep + client_version + fieldSep + client_os + fieldSep
								+ vm_group + fieldSep + vm_count + fieldSep + vm_os_type + fieldSep
								+ vm_os_version + fieldSep + vm_os_arch + fieldSep + cpu_type + fieldSep
								+ cpu_count + fieldSep + memory + fieldSep + disk_type + fieldSep
								+ disk_size + fieldSep + ardc + fieldSep + hosts + fieldSep + host_os + fieldSep
								+ host_version + fieldSep + mean_post_signon + fieldSep + tcp_post_signon + fieldSep
								+ XA_bytes_sec + fieldSep + XA_Video + fieldSep + XA_Flash + fieldSep
								+ ICA_sessions + fieldSep + Active_XA_ICA_sessions + fieldSep + test_mode + fieldSep
								+ store_count + fieldSep + usage_leve + fieldSep + ip_address + fieldSep
								+ connection_leasing + fieldSep + session_type + fieldSep + physical_machine_count + fieldSep
								+ host_type.replace('#', ',') +fieldSep+ close_reason;

						addLine(lineToAppend);

					}
				}
			}else{
				// Hashtable.get matches the key exactly, so a key that differs only in case finds
				// no group and nothing is added.
				Hashtable iHWSupport =(Hashtable) Values.get(averageSession);


				if (iHWSupport == null || iHWSupport.size() == 0) {
					// Returning here adds no lines, but the calling method still goes on to call
					// uploadResults.
					return;
				}
				ArrayList metricNumValues = null;

				Enumeration newEnNumValues = iHWSupport.keys();
				while (newEnNumValues.hasMoreElements()) {
					metricNumValues = (ArrayList) iHWSupport.get((String) newEnNumValues.nextElement());
					if(metricNumValues == null || metricNumValues.size() < 35){
						continue;
					}

					String configuration = (String)metricNumValues.get(0);
					String xml = (String)metricNumValues.get(1);
					String portal_version = (String)metricNumValues.get(2);
					String client_type = (String)metricNumValues.get(3);
					String client_version = (String)metricNumValues.get(4);
					String client_os = (String)metricNumValues.get(5);
					String vm_group = (String)metricNumValues.get(6);
					String vm_count = (String)metricNumValues.get(7);
					String vm_os_type = (String)metricNumValues.get(8);
					String vm_os_version = (String)metricNumValues.get(9);
					String vm_os_arch = (String)metricNumValues.get(10);
					String cpu_type = (String)metricNumValues.get(11);
					String cpu_count = (String)metricNumValues.get(12);
					String memory = (String)metricNumValues.get(13);
					String disk_type = (String)metricNumValues.get(14);
					String disk_size = (String)metricNumValues.get(15);
					String ardc = (String)metricNumValues.get(16);
					String hosts = (String)metricNumValues.get(17);
					String host_os = (String)metricNumValues.get(18);
					String host_version = (String)metricNumValues.get(19);
					String mean_post_signon = (String)metricNumValues.get(20);
					String tcp_post_signon = (String)metricNumValues.get(21);
					String XA_bytes_sec = (String)metricNumValues.get(22);
					String XA_Video = (String)metricNumValues.get(23);
					String XA_Flash = (String)metricNumValues.get(24);
					String ICA_sessions = (String)metricNumValues.get(25);
					String Active_XA_ICA_sessions = (String)metricNumValues.get(26);
					String test_mode = (String)metricNumValues.get(27);
					String store_count = (String)metricNumValues.get(28);
					String usage_leve = (String)metricNumValues.get(29);
					String ip_address = (String)metricNumValues.get(30);
					String connection_leasing = (String)metricNumValues.get(31);
					String session_type = (String)metricNumValues.get(32);
					String physical_machine_count = (String)metricNumValues.get(33);
					String host_type = (String)metricNumValues.get(34);
					String close_reason = "-5.0";
					// The close reason here also comes only from index 36 of a logout list with at
					// least 37 entries.
					if(metricNumValues.size()>36 && gatherType.equalsIgnoreCase("Logout Seesions")){
						close_reason = (String)metricNumValues.get(36); 
					}
					// For example "1500" becomes "1.5"; a negative parse result leaves the text
					// untouched.
					double mean_post_double = getDoubleValueOfString(mean_post_signon);
					if(mean_post_double>=0){
					mean_post_double = mean_post_double/1000;
					mean_post_signon = mean_post_double+"";
					}
					
					double tcp_post_double = getDoubleValueOfString(tcp_post_signon);
					if(tcp_post_double>=0){
						tcp_post_double = tcp_post_double/1000;
						tcp_post_signon = tcp_post_double+"";
						}
					if(session_type.equalsIgnoreCase("SingleSession")){
						session_type="Single Session";
					}
					else if(session_type.equalsIgnoreCase("MultiSession")){
						session_type="Multiple Sessions";
					}
					String lineToAppend = configuration + fieldSep + xml + fieldSep + portal_version + fieldSep
							+ client_type + fieldSep + client_version + fieldSep + client_os + fieldSep
							+ vm_group + fieldSep + vm_count + fieldSep + vm_os_type + fieldSep
							+ vm_os_version + fieldSep + vm_os_arch + fieldSep + cpu_type + fieldSep
							+ cpu_count + fieldSep + memory + fieldSep + disk_type + fieldSep
							+ disk_size + fieldSep + ardc + fieldSep + hosts + fieldSep + host_os + fieldSep
							+ host_version + fieldSep + mean_post_signon + fieldSep + tcp_post_signon + fieldSep
							+ XA_bytes_sec + fieldSep + XA_Video + fieldSep + XA_Flash + fieldSep
							+ ICA_sessions + fieldSep + Active_XA_ICA_sessions + fieldSep + test_mode + fieldSep
							+ store_count + fieldSep + usage_leve + fieldSep + ip_address + fieldSep
							+ connection_leasing + fieldSep + session_type + fieldSep + physical_machine_count + fieldSep
							+ host_type.replace('#', ',') +fieldSep+ close_reason;

					// Each list in the named group adds exactly one line, in the table's undefined
					// key order.
					addLine(lineToAppend);

				}
			}
		}
			
		} catch (Exception e) {
			// The exception is not rethrown, so the caller's upload step still runs with whatever
			// lines were added before the failure.
			e.printStackTrace();
		}
	}

	/**
	 * Returns the parsed value of the trimmed text, or -5.0 for null, blank, "-" or unparsable
	 * text. Callers treat any negative result as "no value", so a real reading such as "-3" also
	 * keeps its original text, and "NaN" parses but fails their >= 0 check.
	 */
	private double getDoubleValueOfString(String str) {
		double retVal = -5.0d;    // Negative number which indicates no value retrieved.
		
		// Whitespace-only input counts as blank, and " 2500 " is trimmed to "2500" before parsing.
		if (str == null || str.trim().length() == 0) {
			return retVal;
		} else {
			str = str.trim();
		}

		// A lone dash is treated as no value before parsing is tried.
		if (str.equals("-")) {
			return retVal;
		}

		try {
			retVal = Double.parseDouble(str);
		} catch (Exception ex) {
			// Parse failure returns the same -5.0 used for missing input, so callers cannot tell
			// the two cases apart.
			retVal = -5.0d;    // Negative number indicating failure to parse
		}

		return retVal;
	}
}
