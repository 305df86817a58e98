/*
 * Turns the log-in, failed log-in and log-out rows of the usr5 table into per-group session counts
 * and rates, plus per-group text lines for drill-down. A group is the row's Source and ProcName
 * joined by a backslash. The first debugComputeMeasures call only seeds the open sessions of the
 * last two hours through collectLoggedInUserData and reports NaN values; each later call queries
 * the rows since the previous run and updates measTbl. sessionLoginTimeTbl holds the sessions
 * still open and carries over between runs, while the ddLogonTbl, ddSessFailedTbl and ddLogOutTbl
 * tables are rebuilt on each run for SapB1UsersTest_DD to read.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SapB1UsersTest extends SapB1Base {

	private String mainUserQuery = "";
	private String firstTimeQuery = "";

	/**
	 * Static, so every instance shares it; the first constructor fills it once and it then joins
	 * the fields of every drill-down line.
	 */
	protected static String fieldSep = new String("");
	protected static String sync0 = new String("x");

	ArrayList elemList = null;
	String prevMeasTime = null;

	boolean isFirstTime = true;

	/**
	 * Each of these three maps a group name to the fieldSep-joined lines of one run;
	 * debugComputeMeasures swaps in empty tables before each run after the first.
	 */
	public Hashtable ddLogonTbl = new Hashtable();
	public Hashtable ddSessFailedTbl = new Hashtable();
	public Hashtable ddLogOutTbl = new Hashtable();

	/**
	 * Group name mapped to a table of user_session_process keys and their log-in timestamps; a
	 * log-in adds an entry, a log-out removes it, and the entries survive across runs.
	 */
	public Hashtable sessionLoginTimeTbl = new Hashtable();

	/**
	 * Group name mapped to six Doubles laid out by the *_IDX constants; the "All" entry holds the
	 * totals over every group and must exist before incrementLists or the rate step runs.
	 */
	public Hashtable measTbl = new Hashtable();

	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";

	public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

	public static final int TOTAL_SESSIONS_IDX = 0;
	public static final int NEW_SESSIONS_IDX = 1;
	public static final int FAILED_SESSIONS_IDX = 2;
	public static final int LOGGED_OUT_SESSIONS_IDX = 3;
	public static final int NEW_SESSION_RATE_IDX = 4;
	public static final int FAILED_SESSION_RATE_IDX = 5;

	/**
	 * Minutes and seconds derived from measurePeriod in the constructor; the rates divide by
	 * measurePeriodMins, so they assume it is at least 1.
	 */
	public int measurePeriodMins = 0; 
	public int measPeriodInSec = 0;
	
	public SapB1UsersTest(String[] args) {
		super(args);
		// Double-checked under the sync0 lock so that concurrent constructors read the separator
		// only once.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egInfo = new EgTesterInfo("agent");
					fieldSep = egInfo.getDDSeparator1();
				}
			}
		}
		// The cast applies to measurePeriod before the division; a measurePeriod of 300000 gives 5
		// minutes and 300 seconds.
		measurePeriodMins = (int) measurePeriod / (60 * 1000);
		printOut("measurePeriodMins = " + measurePeriodMins);
		
		measPeriodInSec =  (int) measurePeriod / 1000;
		printOut("measPeriodInSec = " + measPeriodInSec);
		
	}

	/**
	 * Six zeros, one for each *_IDX slot, for a group seen for the first time.
	 */
	ArrayList getInitMeasList() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < 6; i++) {
			list.add(new Double(0));
		}
		return list;
	}

	@Override
	public void computeMeasures(Hashtable ht) {
		debugComputeMeasures(ht, true);
	}

	/**
	 * Rebuilds the open-session state from the last two hours of usr5 rows and sets the
	 * TOTAL_SESSIONS_IDX slot of each group and of "All" to the number of sessions still open.
	 */
	void collectLoggedInUserData() {

		// Two hours back from now, in milliseconds.
		long dateTimeInLong = System.currentTimeMillis() - 2 * 60 * 60 * 1000;
		Date date1 = new Date(dateTimeInLong);
		Date date2 = new Date();

		String sDate = formatDate(date1.getTime(), "yyyy-MM-dd HHmmss");
		String eDate = formatDate(date2.getTime(), "yyyy-MM-dd HHmmss");

		// The formatted text splits on its single space into a date part and an HHmmss part, which
		// become the query bounds.
		StringTokenizer st = new StringTokenizer(sDate, " ");
		String sDate0 = st.nextToken();
		String sTime = st.nextToken();

		st = new StringTokenizer(eDate, " ");
		String eDate0 = st.nextToken();
		String eTime = st.nextToken();

		// The time is compared only on the first and last day of the window, so a window from
		// 23:00 to 01:00 keeps the rows of both days.
		firstTimeQuery = "Select UserCode,Action,Date,Time,SessionID,Source,"
				+ "ProcName,ProcessID from usr5 where (Date > ? or (Date = ? and Time >= ?))"
				+ " and (Date < ? or (Date = ? and Time <= ?))  order by Date, Time, Action, ProcessID";

		int columnCnt = 8;
		ArrayList outList = executeQuery(firstTimeQuery, columnCnt, sDate0, sDate0, sTime, eDate0, eDate0, eTime);

		printOut("outList is " + outList.toString());

		String userCode = null;
		String action = "";
		String clientIP = "";
		Object clientIPToken = null;
		String txTime = "";
		String procTime = "";

		for (int i = 0; i < outList.size(); i++) {
			ArrayList elemList = (ArrayList) outList.get(i);
			userCode = (String) elemList.get(0);
			action = (String) elemList.get(1);
			String date = (String) elemList.get(2);
			txTime = (String) elemList.get(3);
			
			// A time stored without its leading zero, such as 93015, is padded to 093015 and then
			// becomes 09:30:15.
			if(txTime != null && txTime.length() == 5) {
				txTime = "0" + txTime;
			}
			if(txTime != null && txTime.length() == 6) {
				txTime = txTime.substring(0, 2) + ":" + txTime.substring(2, 4) +
						":" + txTime.substring(4);
			}
			
			String sessID = (String) elemList.get(4);
			
			String source = (String) elemList.get(5);
			// Long SBO_DI_API source names collapse to one group name.
			if(source.length() > 40 && source.startsWith("SBO_DI_API")) {
				source = "SBO_DI_API";
			}
			
			String procName = (String) elemList.get(6);
			String procId = (String) elemList.get(7);

			// Drops any text after a dot and then after a space, so only the day part of the date
			// is kept.
			if (date.contains(".")) {
				String[] t = date.split("\\.");
				date = t[0];
			}
			
			if(date.contains(" ")) {
				String[] t2 = date.split(" ");
				date = t2[0];
			}

			
			// One session is identified by user, session ID and process ID together; the log-in
			// and log-out rows must build the same key.
			String userSessionID_procId = userCode + "_" + sessID + "_"
					+ procId;

			String iGroupName = "";
			String part1 = "";
			String part2 = "";

			// A source of X and a ProcName of Y give the group X\Y; if both are empty, the group
			// is "Other".
			if (source != null && source.length() != 0) {
				part1 = source + "\\";
			} else {
				part1 = "";
			}

			if (procName != null && procName.length() != 0) {
				part2 = procName;
			} else {
				part2 = "";
			}
			
			iGroupName = part1 + part2;
			if(iGroupName.length() == 0) {
				iGroupName = "Other";
			}
			

			printOut("Group name is " + iGroupName);

			Hashtable sbo_di_tbl = (Hashtable) sessionLoginTimeTbl
					.get(iGroupName);
			if (sbo_di_tbl == null) {
				sbo_di_tbl = new Hashtable();
				sessionLoginTimeTbl.put(iGroupName, sbo_di_tbl);
			}

			// A log-in records the session; a log-out removes it, and any other action leaves the
			// table as it is.
			if (action.equalsIgnoreCase("I")) {
				sbo_di_tbl.put(userSessionID_procId, date + " " + txTime);
			} else if (action.equalsIgnoreCase("O")) {
				String sTimeTmp = (String) sbo_di_tbl
						.remove(userSessionID_procId);
				if (sTimeTmp != null) {
					printOut("DEBUG : session " + userSessionID_procId
							+ " had logged out");
					
				} else {
					printOut("DEBUG : Untracked session " + userSessionID_procId
							+ " had logged out");
				}

			}
		}

		// assuming that the struct is not corrupted update the count in the
		// measTbl.
		Enumeration keys = sessionLoginTimeTbl.keys();
		String key = null;
		int totalLoginSessionCnt = 0;
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			Hashtable hs = (Hashtable) sessionLoginTimeTbl.get(key);
			totalLoginSessionCnt += hs.size();

			ArrayList list = (ArrayList) measTbl.get(key);
			if (list == null) {
				list = getInitMeasList();
				measTbl.put(key, list);
			}

			// Only the open-session slot is set here; the other slots keep their zeros.
			list.set(0, new Double(hs.size()));

		}

		printOut("totalLoginSessions = " + totalLoginSessionCnt);

		// The "All" row gets the sum of the open sessions over all groups.
		Hashtable hs = (Hashtable) sessionLoginTimeTbl.get("All");
		ArrayList list = (ArrayList) measTbl.get("All");
		if (list == null) {
			list = getInitMeasList();
			measTbl.put("All", list);
		}

		list.set(0, new Double(totalLoginSessionCnt));

	}

	/**
	 * Runs one measurement pass; addDummyMeasure decides whether the results are passed to
	 * addNewMeasure, and main passes false.
	 */
	public void debugComputeMeasures(Hashtable ht, boolean addDummyMeasure) {

		// The first pass only seeds the state and reports six NaN values, because there is no
		// previous run to count from.
		if (isFirstTime) {
			prevMeasTime = formatDate(System.currentTimeMillis());
			isFirstTime = false;

			collectLoggedInUserData();

			ArrayList list = new ArrayList();
			for (int i = 0; i < 6; i++) {
				list.add(EgTest.NaDbl);
			}

			if (addDummyMeasure) {
				addNewMeasure(list);
			}

			printOut("Added dummy measures");

			return;
		}

		// Clears the per-run counts and drill-down lines so that rows are not counted twice across
		// runs.
		initializeMeasTbl();
		ddLogonTbl = new Hashtable();
		ddSessFailedTbl = new Hashtable();
		ddLogOutTbl = new Hashtable();

		printOut("timeSinceLastTest = " + timeSinceLastTest);
		long period = measurePeriod;
		String curMeasTime;

		// The window is the time since the last test when that is known (at least 0.1 s),
		// otherwise the configured measure period.
		if (timeSinceLastTest >= .1) {
			period = (long) timeSinceLastTest * 1000;
		}

		long scount = System.currentTimeMillis() - period;
		long ecount = System.currentTimeMillis();

		prevMeasTime = formatDate(scount, "yyyy-MM-dd HHmmss");
		curMeasTime = formatDate(ecount, "yyyy-MM-dd HHmmss");

		// Splits the start and end stamps at the space into the date and time bounds that the
		// query takes.
		int s0idx = prevMeasTime.indexOf(" ");
		int s1idx = curMeasTime.indexOf(" ");

		String startDATE = "";
		String startTIME = "";

		String endDATE = "";
		String endTIME = "";

		if (s0idx > -1) {
			startDATE = prevMeasTime.substring(0, s0idx);
			startTIME = prevMeasTime.substring(s0idx + 1);
		}

		if (s1idx > -1) {
			endDATE = curMeasTime.substring(0, s1idx);
			endTIME = curMeasTime.substring(s1idx + 1);
		}

		printOut("prev millis date : " + prevMeasTime);

		double loggedInstaNTserversCnt = 0;
		double loggedInDIAPIServersCnt = 0;
		double loggedInOtherPlatfromsSrc = 0;

		long totalLoggedInUsers = 0;

		int columnCount = 11;

		mainUserQuery = "Select UserCode,Action,ClientIP,Date,Time,ProcessID,"
				+ "SessionID,ReasonDesc,WinUsrName,ProcName,Source"
				+ " from usr5 where (Date > ? or (Date = ? and Time >= ?))"
				+ " and (Date < ? or (Date = ? and Time <= ?))  order by Date, Time, Action, ProcessID";
		
		ArrayList outList = executeQuery(mainUserQuery, columnCount, startDATE, startDATE, startTIME, endDATE, endDATE, endTIME);

		printOut("outList is " + outList.toString());

		String action = "";
		String comma = ",";
		String userCode = null;
		String clientIP = "";
		Object clientIPToken = null;
		String txTime = "";
		String procTime = "";
		int count1 = 0;

		Hashtable userDiffTbl = new Hashtable();

		for (int i = 0; i < outList.size(); i++) {
			ArrayList elemList = (ArrayList) outList.get(i);

			userCode = (String) elemList.get(0);
			action = (String) elemList.get(1);
			clientIP = (String) elemList.get(2);
			String date = (String) elemList.get(3);
			txTime = (String) elemList.get(4);
			
			if(txTime != null && txTime.length() == 5) {
				txTime = "0" + txTime;
			}
			
			if(txTime != null && txTime.length() == 6) {
				txTime = txTime.substring(0, 2) + ":" + txTime.substring(2, 4) +
						":" + txTime.substring(4);
			}
			if(date.contains(".")) {
				String[] t = date.split("\\.");
				date = t[0];
			}
			if(date.contains(" ")) {
				String[] temp1 = date.split(" ");
				date = temp1[0];
			}
			String ts = date + " " + txTime;
			
			// These checks gate the duration calculation at log-out: the date must be yyyy-MM-dd
			// and the time must match one of the two colon layouts.
			String regex1 = "\\d{4}-\\d{2}-\\d{2}";
			String regex = "\\d{4}:\\d{2}:\\d{2}";
			String regex2 = "\\d{2}:\\d{2}:\\d{2}";
			boolean b = date.matches(regex1);
			boolean b1 = txTime.matches(regex);
			boolean b2 = txTime.matches(regex2);			
					
			String procId = (String) elemList.get(5);
			String sessID = (String) elemList.get(6);
			String reason = (String) elemList.get(7);
			String winuser = (String) elemList.get(8);			
			String procName = (String) elemList.get(9);
			String src = (String) elemList.get(10);
			
			String iGroupName = "";
			String part1 = "";
			String part2 = "";
			
			if(src.length() > 40 && src.startsWith("SBO_DI_API")) {
				src = "SBO_DI_API";
			}
			
			if (src != null && src.length() != 0) {
				part1 = src + "\\";
			} else {
				part1 = "";
			}

			if (procName != null && procName.length() != 0) {
				part2 = procName;
			} else {
				part2 = "";
			}
			
			iGroupName = part1 + part2;
			if(iGroupName.length() == 0) {
				iGroupName = "Other";
			}
			
			printOut("Group name is " + iGroupName);

			// A timestamp of 19 or 21 characters is parsed and rewritten as yyyy-MM-dd HH:mm:ss;
			// if parsing fails, the trace is printed and ts is left unchanged.
			if ((ts.length() >= 21) || ts.length() == 19) {
				SimpleDateFormat formatter = null;
				if (ts.length() == 21) {
					formatter = new SimpleDateFormat("yyyy-MM-dd HHmm:ss:SS");
				} else {
					formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				}

				try {
					Date d = formatter.parse(ts);
					formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					ts = formatter.format(d);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}

			// A group seen for the first time in this run gets a zeroed list so the increments
			// below have a slot to add to.
			ArrayList measList = (ArrayList) measTbl.get(iGroupName);

			if (measList == null) {
				measList = getInitMeasList();
				measTbl.put(iGroupName, measList);
			}

			if (action.equalsIgnoreCase("I")) {

				Integer count = (Integer) userDiffTbl.get(iGroupName);
				if (count == null) {
					count = new Integer(0);
				}

				// userDiffTbl holds the net log-ins minus log-outs of each group during this run.
				Integer changedCount = new Integer(count + 1);

				userDiffTbl.put(iGroupName, changedCount);
				String key = userCode + "_" + sessID + "_" + procId;

				// login times are kept per group, keyed by session
				Hashtable loginTimeTbl = (Hashtable) sessionLoginTimeTbl
						.get(iGroupName);
				if (loginTimeTbl == null) {
					loginTimeTbl = new Hashtable();
					sessionLoginTimeTbl.put(iGroupName, loginTimeTbl);
				}
				// The log-in time is stored so that a later log-out, in this run or a later one,
				// can compute the session length.
				loginTimeTbl.put(key, ts);
				
				Date d = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String toDate = formatter.format(d);
				// For a new session, the duration field of the drill-down line is the minutes from
				// log-in to now.
				double durationLogOutTime = getDurationLogOut(ts, toDate);
				
				// add to measurments list
				incrementLists(measList, NEW_SESSIONS_IDX, 1);

				// str to be set to task as parameters of the task
				String str = userCode + fieldSep + sessID + fieldSep + clientIP
						+ fieldSep + ts + fieldSep + durationLogOutTime
						+ fieldSep + procId + fieldSep + winuser + fieldSep
						+ reason;

				ArrayList stringList = (ArrayList) ddLogonTbl.get(iGroupName);
				if (stringList == null) {
					stringList = new ArrayList();
					ddLogonTbl.put(iGroupName, stringList);
				}
				stringList.add(str);
				printOut("dd Strings::" + str);
				printOut("login list for group " + iGroupName + " size = "
						+ stringList.size());

			} else if (action.equalsIgnoreCase("F")
					|| action.equalsIgnoreCase("N")) {
				// Actions F and N count as failed sessions; their line carries "-" in place of a
				// duration.
				String logOutTime = "-";
				// add to measurments list
				incrementLists(measList, FAILED_SESSIONS_IDX, 1);

				ArrayList stringList = (ArrayList) ddSessFailedTbl
						.get(iGroupName);
				if (stringList == null) {
					stringList = new ArrayList();
					ddSessFailedTbl.put(iGroupName, stringList);
				}
				// str to be set to task as parameters of the task
				stringList.add(userCode + fieldSep + sessID + fieldSep
						+ clientIP + fieldSep + ts + fieldSep + logOutTime
						+ fieldSep + procId + fieldSep + winuser + fieldSep
						+ reason);

			} else if (action.equalsIgnoreCase("O")) {
				
				Integer count = (Integer) userDiffTbl.get(iGroupName);
				if (count == null) {
					count = new Integer(0);
				}

				Integer changedCount = new Integer(count - 1);

				userDiffTbl.put(iGroupName, changedCount);

				String key = userCode + "_" + sessID + "_" + procId;
				double durationLogOutTime = 0;
				Hashtable logOutTimeTbl = (Hashtable) sessionLoginTimeTbl
						.get(iGroupName);

				String logInTime = null;
				if (logOutTimeTbl != null) {
					logInTime = (String) logOutTimeTbl.get(key);
				}
				// The duration is computed only when the matching log-in was seen; otherwise it
				// stays 0, but the log-out is still counted and listed.
				if (logInTime != null) {
					// ts is the log out time
					String logOutTime = ts;
					// logInTime is the loged in time
					if (b && (b1 || b2)) {
						durationLogOutTime = getDurationLogOut(logInTime,
								logOutTime);
						
						printOut("Display login time" + logInTime);
					}

					logOutTimeTbl.remove(key);
					sessionLoginTimeTbl.put(iGroupName, logOutTimeTbl);
				}

				// add to measurments list

				incrementLists(measList, LOGGED_OUT_SESSIONS_IDX, 1);

				// The fields are user, session, client IP, time, duration in minutes, process,
				// Windows user and reason, in the same order as the log-in line.
				String str = userCode + fieldSep + sessID + fieldSep + clientIP
						+ fieldSep + ts + fieldSep + durationLogOutTime
						+ fieldSep + procId + fieldSep + winuser + fieldSep
						+ reason;

				ArrayList stringList = (ArrayList) ddLogOutTbl.get(iGroupName);
				if (stringList == null) {
					stringList = new ArrayList();
					ddLogOutTbl.put(iGroupName, stringList);
				}
				stringList.add(str);
				printOut("logout list size" + stringList.size());
			}

		}

		// compute loggedin sessions using userDiffTbl

		Enumeration e2 = measTbl.keys();
		String grpName = null;
		double countDiff = 0;

		// Adds each group's net log-ins minus log-outs to its open-session slot; incrementLists
		// also applies the change to "All".
		while (e2.hasMoreElements()) {
			grpName = (String) e2.nextElement();

			ArrayList list = (ArrayList) measTbl.get(grpName);

			Integer count = (Integer) userDiffTbl.get(grpName);
			printOut("For group " + grpName + ", got user count Diff " + count);

			// The net change, positive or negative, is added to the open-session count.
			if (count != null && count != 0) {
				incrementLists(list, TOTAL_SESSIONS_IDX, count);
			}

			// Rate per minute rounded to 3 places: 7 new sessions in a 5-minute period give 1.4.
			double nval = Double.parseDouble(round(
					(Double) list.get(NEW_SESSIONS_IDX) / measurePeriodMins, 3));
			list.set(NEW_SESSION_RATE_IDX, new Double(nval));

			nval = Double.parseDouble(round(
					(Double) list.get(FAILED_SESSIONS_IDX) / measurePeriodMins,
					3));
			list.set(FAILED_SESSION_RATE_IDX, new Double(nval));

		}

		// Recomputes the "All" rates from the "All" totals, which incrementLists built up.
		ArrayList list = (ArrayList) measTbl.get("All");

		double nval = Double.parseDouble(round(
				(Double) list.get(NEW_SESSIONS_IDX) / measurePeriodMins, 3));
		list.set(NEW_SESSION_RATE_IDX, new Double(nval));

		nval = Double.parseDouble(round(
				(Double) list.get(FAILED_SESSIONS_IDX) / measurePeriodMins, 3));
		list.set(FAILED_SESSION_RATE_IDX, new Double(nval));


		// for all keys of the measTbl we will add the measure to the test
		// object's measures array.

		Enumeration keys = measTbl.keys();
		String key = "";

		// Each group, including "All", is passed to addNewMeasure with the group name as its key.
		while (keys.hasMoreElements()) {
			printOut("--------------------------------------------");
			key = (String) keys.nextElement();
			ArrayList measList = (ArrayList) measTbl.get(key);
			printOut("Adding measure for info : " + key);
			printOut(measList.toString());
			if (addDummyMeasure) {
				addNewMeasure(key, measList);
			}
			ArrayList logonList = (ArrayList) ddLogonTbl.get(key);
			ArrayList sessFailList = (ArrayList) ddSessFailedTbl.get(key);
			ArrayList logOutList = (ArrayList) ddLogOutTbl.get(key);
			printOut("Logon list: "+logonList);
			printOut("session failed list: "+sessFailList);
			printOut("Logout list: "+logOutList);
			printOut("--------------------------------------------");
		}

	}

	// this is very important because multiple runs of the test may result in
	// extrac additions to values
	void initializeMeasTbl() {
		Enumeration e = measTbl.keys();
		String key = "";

		while (e.hasMoreElements()) {
			key = (String) e.nextElement();
			ArrayList list = (ArrayList) measTbl.get(key);
			// The loop starts at 1 so that the open-session count at index 0 carries over from run
			// to run.
			for (int i = 1; i < 6; i++) {
				list.set(i, new Double(0));
			}
		}

	}

	/**
	 * Adds cnt to slot idx of the given list and of the "All" list, which keeps "All" as the sum
	 * of the groups; cnt may be negative.
	 */
	void incrementLists(ArrayList al, int idx, int cnt) {

		printOut("Incrementing position " + idx + " with val " + cnt);

		Double d = (Double) al.get(idx);
		al.set(idx, new Double(d + cnt));

		ArrayList all = (ArrayList) measTbl.get("All");
		Double ddd = (Double) all.get(idx);
		all.set(idx, new Double(ddd + cnt));

	}

	/**
	 * This function gives difference between two date and time in minutes.
	 * 
	 * @param loginTimeNDate
	 *            , logOutTimeNDate
	 * @return double
	 */
	
	public double getDurationLogOut(String loginTimeNDate,
			String logOutTimeNDate) {

		double durationMins = 0;
		if (loginTimeNDate == null || loginTimeNDate.length() == 0) {
			return 0;
		}
		
		int onTxDupLen = loginTimeNDate.length();
		int offTxDupLen = logOutTimeNDate.length();
		
		// Both stamps must be 19 characters or at least 21 characters long; any other length
		// returns 0.
		if (!(((onTxDupLen >= 21) || onTxDupLen == 19) && 
		        ((offTxDupLen >= 21) || offTxDupLen == 19))) {
		    return durationMins;
		}

		SimpleDateFormat formatter1 = null, formatter2 = null;

		if (onTxDupLen >= 21) {
			formatter1 = new SimpleDateFormat("yyyy-MM-dd HHmm:ss:SS");
		} else {
			formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		if (offTxDupLen >= 21) {
			formatter2 = new SimpleDateFormat("yyyy-MM-dd HHmm:ss:SS");
		} else {
			formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}

		try {
			Date date1 = formatter1.parse(loginTimeNDate);
			Date date2 = formatter2.parse(logOutTimeNDate);

			// Only a log-out after the log-in gives a value: 10:00:00 to 10:01:30 is 90000 ms, or
			// 1.5 minutes; otherwise, or on a parse error, the result is 0.
			if (date2.compareTo(date1) > 0){
				long diff = date2.getTime() - date1.getTime();
				durationMins = Double.parseDouble(round((diff / (60 * 1000.0)),
						3));
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		return durationMins;
	}

	/**
	 * Runs three passes 5 seconds apart without reporting measures; the first pass only seeds the
	 * state.
	 */
	public static void main(String[] args) {
		SapB1UsersTest mainObj = new SapB1UsersTest(args);

		int i = 0;

		// The sleep gives the later passes a short window of new rows to query.
		while (i < 3) {
			mainObj.printOut("Executing debug Compute Measures :");
			mainObj.debugComputeMeasures(new Hashtable(), false);
			try {
				Thread.sleep(5000l);
			} catch (Exception e) {

			}
			i++;
		}
	}
}
