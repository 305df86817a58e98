/*
 * Collects alert counts for the monitors named in the test parameters, using the JCo library. The
 * constructor turns the "Sets" and "Monitors" parameters into detHT, which maps each monitor set
 * name to a list of monitor names, and takes the look-back window length from the measure period.
 * Each getMeasures call connects and logs on to XMI. On its first successful run it reads the
 * user's date pattern and time zone. Then, for each configured monitor, it fetches the tree nodes
 * and the alerts raised in the window, returns seven counts per monitor and keeps per-alert rows
 * in ddHash. The window ends at SAPUserCal, a calendar moved forward by the local clock's elapsed
 * time on each call.
 */
package unnamed;

import com.sap.mw.jco.JCO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class SapAlertsJco2Test extends AsAbapJco2Base {

	/**
	 * Separator placed between the fields of each detail row. It is static, so the lazy check in
	 * the constructor fills it once for all instances.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock for that one-time fill. It is built with new String, so it is a distinct object that no
	 * interned "x" literal elsewhere can also lock on.
	 */
	private static String syncLock = new String("x");

	/**
	 * Per-monitor counters, zeroed at the start of each processAlerts call and copied into the
	 * summary list in this order: total, red, yellow, green, active, completed, auto-completed.
	 */
	private int alert = 0;
	private int redAlert = 0;
	private int yellowAlert = 0;
	private int greenAlert = 0;
	private int active = 0;
	private int completed = 0;
	private int autocompleted = 0;

	/**
	 * Detail rows of the latest getMeasures call, keyed by monitor name. Each value is a list of
	 * separator-joined strings built in processAlerts.
	 */
	public Hashtable ddHash = new Hashtable();
	/**
	 * Raw parameter strings: comma-separated set names, and comma-separated groups of monitor
	 * names that are matched to the sets by position.
	 */
	public String monSets = "";
	public String mons = "";
	protected static final TimeZone UTCTZ = TimeZone.getTimeZone("UTC");
	/**
	 * Name of the monitor being handled, or last handled, by getMeasures; overwritten on every
	 * loop turn.
	 */
	public String MonitorName = "";
	public String MonitorSetName= "" ;
	/**
	 * Maps each monitor set name to an ArrayList of monitor names. Built once by parseMonDetails
	 * in the constructor and read by every getMeasures call.
	 */
	public Hashtable detHT ;
	/**
	 * Window length in whole minutes, from a measure period given in seconds; for example 300
	 * gives 5, and 90 gives 1 because of integer division.
	 */
	public int testFreqMins = 0;
	/**
	 * Local clock value at the last advance of SAPUserCal; the next advance adds only the time
	 * elapsed since then.
	 */
	private long lastUpdateMillis = 0;
	/**
	 * Formats the window bounds as compact UTC timestamps for START_TIMESTAMP and END_TIMESTAMP.
	 */
	protected SimpleDateFormat fixedParamSDF = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Maps the user's DATFM code from the DEFAULTS structure to a parse pattern. Codes other than
	 * "1" to "6" find nothing and later fall back to pattern "1".
	 */
	private static Hashtable timestampFormatsTbl = new Hashtable();
	static {
		timestampFormatsTbl.put("1", "dd.MM.yyyy HH:mm:ss");
		timestampFormatsTbl.put("2", "MM/dd/yyyy HH:mm:ss");
		timestampFormatsTbl.put("3", "MM-dd-yyyy HH:mm:ss");
		timestampFormatsTbl.put("4", "yyyy.MM.dd HH:mm:ss");
		timestampFormatsTbl.put("5", "yyyy/MM/dd HH:mm:ss");
		timestampFormatsTbl.put("6", "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Maps the user's time zone code to a Java time zone id; a code missing from this table makes
	 * setDatePatternAndTimeZone use UTC.
	 */
	private static Hashtable SAPJavaTZTbl;

	static {
		SAPJavaTZTbl = new Hashtable();
	}

	static {
		SAPJavaTZTbl.put("ALA", "US/Alaska");
		SAPJavaTZTbl.put("ALAW", "US/Aleutian");
		SAPJavaTZTbl.put("AST", "America/Halifax");
		SAPJavaTZTbl.put("AUSACT", "Australia/ACT");
		SAPJavaTZTbl.put("AUSNSW", "Australia/NSW");
		SAPJavaTZTbl.put("AUSQLD", "Australia/Queensland");
		SAPJavaTZTbl.put("AUSTAS", "Australia/Tasmania");
		SAPJavaTZTbl.put("AUSVIC", "Australia/Victoria");
		SAPJavaTZTbl.put("AUSWA", "Australia/West");
		SAPJavaTZTbl.put("AZOREN", "Atlantic/Cape_Verde");
		SAPJavaTZTbl.put("BRAZIL", "BET");
		SAPJavaTZTbl.put("BRZLAN", "America/Panama");
		SAPJavaTZTbl.put("BRZLEA", "Brazil/East");
		SAPJavaTZTbl.put("BRZLWE", "Brazil/West");
		SAPJavaTZTbl.put("CAT", "CAT");
		SAPJavaTZTbl.put("CET", "CET");
		SAPJavaTZTbl.put("CHILE", "Chile/Continental");
		SAPJavaTZTbl.put("CHILEE", "Chile/EasterIsland");
		SAPJavaTZTbl.put("CST", "CST");
		SAPJavaTZTbl.put("CSTNO", "Chile/EasterIsland");
		SAPJavaTZTbl.put("CYPRUS", "Israel");
		SAPJavaTZTbl.put("EET", "EET");
		SAPJavaTZTbl.put("EGYPT", "Egypt");
		SAPJavaTZTbl.put("EST", "America/New_York");
		SAPJavaTZTbl.put("EST_", "America/Montreal");
		SAPJavaTZTbl.put("ESTNO", "America/Indiana/Indianapolis");
		SAPJavaTZTbl.put("FLKLND", "Chile/Continental");
		SAPJavaTZTbl.put("GST", "America/Godthab");
		SAPJavaTZTbl.put("GSTE", "America/Scoresbysund");
		SAPJavaTZTbl.put("GSTW", "America/Thule");
		SAPJavaTZTbl.put("HAW", "US/Hawaii");
		SAPJavaTZTbl.put("IRAQ", "EAT");
		SAPJavaTZTbl.put("ISRAEL", "Israel");
		SAPJavaTZTbl.put("JAPAN", "Japan");
		SAPJavaTZTbl.put("JORDAN", "Asia/Amman");
		SAPJavaTZTbl.put("LBANON", "Asia/Beirut");
		SAPJavaTZTbl.put("MST", "America/Denver");
		SAPJavaTZTbl.put("MSTNO", "America/Phoenix");
		SAPJavaTZTbl.put("NZST", "NZ");
		SAPJavaTZTbl.put("PARAGY", "Chile/Continental");
		SAPJavaTZTbl.put("PIERRE", "America/Miquelon");
		SAPJavaTZTbl.put("PST", "America/Los_Angeles");
		SAPJavaTZTbl.put("RUS03", "Europe/Moscow");
		SAPJavaTZTbl.put("SYRIA", "Asia/Damascus");
		// Etc/GMT ids follow the tz database rule of inverted signs, so UTC+1, one hour ahead,
		// maps to Etc/GMT-1 and UTC-5 maps to Etc/GMT+5.
		SAPJavaTZTbl.put("UTC+1", "Etc/GMT-1");
		SAPJavaTZTbl.put("UTC+2", "Etc/GMT-2");
		SAPJavaTZTbl.put("UTC+3", "Etc/GMT-3");
		SAPJavaTZTbl.put("UTC+4", "Etc/GMT-4");
		SAPJavaTZTbl.put("UTC+5", "Etc/GMT-5");
		SAPJavaTZTbl.put("UTC+6", "Etc/GMT-6");
		SAPJavaTZTbl.put("UTC+7", "Etc/GMT-7");
		SAPJavaTZTbl.put("UTC+8", "Etc/GMT-8");
		SAPJavaTZTbl.put("UTC+9", "Etc/GMT-9");
		SAPJavaTZTbl.put("UTC+10", "Etc/GMT-10");
		SAPJavaTZTbl.put("UTC+11", "Etc/GMT-11");
		SAPJavaTZTbl.put("UTC+12", "Etc/GMT-12");
		SAPJavaTZTbl.put("UTC+13", "Etc/GMT-13");
		SAPJavaTZTbl.put("UTC+14", "Etc/GMT-14");
		SAPJavaTZTbl.put("UTC-1", "Etc/GMT+1");
		SAPJavaTZTbl.put("UTC-2", "Etc/GMT+2");
		SAPJavaTZTbl.put("UTC-3", "Etc/GMT+3");
		SAPJavaTZTbl.put("UTC-4", "Etc/GMT+4");
		SAPJavaTZTbl.put("UTC-5", "Etc/GMT+5");
		SAPJavaTZTbl.put("UTC-6", "Etc/GMT+6");
		SAPJavaTZTbl.put("UTC-7", "Etc/GMT+7");
		SAPJavaTZTbl.put("UTC-8", "Etc/GMT+8");
		SAPJavaTZTbl.put("UTC-9", "Etc/GMT+9");
		SAPJavaTZTbl.put("UTC-10", "Etc/GMT+10");
		SAPJavaTZTbl.put("UTC-11", "Etc/GMT+11");
		SAPJavaTZTbl.put("UTC-12", "Etc/GMT+12");
		SAPJavaTZTbl.put("WAT", "Etc/GMT-1"); // 1 hour ahead of UTC
		SAPJavaTZTbl.put("WDFT", "CET");
		SAPJavaTZTbl.put("NFDL", "Canada/Newfoundland");
		SAPJavaTZTbl.put("NST", "Canada/Newfoundland");
		SAPJavaTZTbl.put("IRAN", "Asia/Tehran");
		SAPJavaTZTbl.put("AFGHAN", "Asia/Kabul");
		SAPJavaTZTbl.put("INDIA", "Asia/Calcutta");
		SAPJavaTZTbl.put("UTC+53", "Asia/Calcutta");
		SAPJavaTZTbl.put("UTC+63", "Indian/Cocos");
		SAPJavaTZTbl.put("AUSNT", "Australia/North");
		SAPJavaTZTbl.put("AUSSA", "Australia/South");
		SAPJavaTZTbl.put("AUSLHI", "Australia/Lord_Howe");
		SAPJavaTZTbl.put("NORFLK", "Pacific/Norfolk");
		SAPJavaTZTbl.put("NZCHA", "Pacific/Chatham");
		SAPJavaTZTbl.put("NEPAL", "Asia/Katmandu");
		SAPJavaTZTbl.put("UTC", "UTC");		
	}


	// Format of the timestamp built from the separate date and time strings
	// returned by the JCO API, joined by a space.
	public static final SimpleDateFormat APISDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


	/**
	 * Cleared after the first session that reaches setDatePatternAndTimeZone, so the user lookup
	 * runs once per instance rather than once per call.
	 */
	boolean isFirstTime = true;

	/**
	 * XMI audit level, passed to setXMIAuditLevel after every successful logon.
	 */
	private String auditLvlStr = null;

	/**
	 * userTZ and userSDF are null until setDatePatternAndTimeZone runs. convJCOTime2UserTime needs
	 * both, which is why getMeasures calls that method before the monitor loop.
	 */
	protected TimeZone userTZ;

	/**
	 * Starts at the current time when the instance is created and moves forward only through
	 * updateSAPUserCal.
	 */
	private Calendar SAPUserCal = new GregorianCalendar();

	public SimpleDateFormat userSDF;

	// Names of the attributes of the system monitor.
	private static final ArrayList perfAttrList = new ArrayList();
	static {
		perfAttrList.add("Entire System");
		perfAttrList.add("Communications");
		perfAttrList.add("Background Processing");
		perfAttrList.add("Database");
		perfAttrList.add("Buffers");
		perfAttrList.add("System Configuration");
		perfAttrList.add("Spool System");
	}

	public static final String MON_SET_NAME = "SAP CCMS Monitor Templates";


	/**
	 * Creates the test and reads the monitor sets, monitors, measure period and XMI audit level from the parameters.
	 * @param args the test parameters
	 */
	public SapAlertsJco2Test(String[] args) {

		super(args);

		// Baseline for updateSAPUserCal, so the first advance adds only the moments since
		// construction and not the time since the epoch.
		lastUpdateMillis = System.currentTimeMillis();

		// Seven values per monitor, matching the seven entries that each summary list or -5 list
		// holds.
		setMeasureCount(7);
		monSets = this.getValueForParam("Sets");
		mons = this.getValueForParam("Monitors");
		printOut("INFO  : monitor sets are " + monSets + " and monitors are " + mons);
		// detHT is built before any getMeasures call and is not changed afterwards anywhere in
		// this class.
		detHT = parseMonDetails(monSets, mons);
		// Double-checked fill. The outer test skips the lock once the static separator is set, and
		// the inner test stops a thread that waited on the lock from fetching the separator again.
		if (fieldSep.length() == 0)
			synchronized (syncLock) {
				if (fieldSep.length() == 0)
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
			}

		String tf = this.getValueForParam("egMeasPeriod");
		try {
			// egMeasPeriod is read as seconds. A missing or non-numeric value throws
			// NumberFormatException and leads to the 5 minute default below.
			testFreqMins = Integer.parseInt(tf) / 60;
		} catch (NumberFormatException nfe) {
			printOut("ERROR : Could not parse measure period " + tf + " : " +nfe.toString());
			logToErrorFile("ERROR", thisServer, "Could not parse measure period " + tf + ". Using 5 mintes. Exception : "+nfe.toString());
			testFreqMins = 5;
		}
		auditLvlStr = this.getValueForParam("XMI_Audit_Level");

	}



	/**
	 * Locks this object, as getMeasures does, so a caller waits for a running collection and then
	 * gets the table it produced.
	 */
	public synchronized Hashtable getDDData() {
		return ddHash;
	}

	/**
	 * Replaces the table rather than clearing it, so a table already handed out by getDDData keeps
	 * its rows; an empty table is left as it is.
	 */
	public void resetDDData() {
		if (ddHash.size() != 0) {
			ddHash = new Hashtable();
		}
	}



	/**
	 * Builds and returns a new table. On success each key is the set name, a colon and the monitor
	 * name, mapped to seven counts. With no connection, or a failed XMI logon, each configured
	 * monitor is instead keyed by its bare name with seven -5 values, and no alert query runs.
	 */
	public synchronized Hashtable getMeasures(Hashtable resultHt) {

		Hashtable retHt = new Hashtable();

		// Done first, so ddHash never carries rows from an earlier cycle into this cycle's detail
		// data.
		resetDDData();

		JCO.Client jco = getConnection();

		if (jco == null) {

			Enumeration en1 = detHT.keys();
			while (en1.hasMoreElements()) {
				String monSetName = (String)en1.nextElement();
				ArrayList monitors = (ArrayList)detHT.get(monSetName);
				for (int i = 0; i < monitors.size(); i++) {
					MonitorName = (String)monitors.get(i);
					getNotAvailableMeasure(retHt, MonitorName);
				}
			}
			return retHt;
		}

		// Advances SAPUserCal and fixes one window that all monitors of this cycle share.
		String[] range = getUTCRangeFromTestFreq();

		if (!logonToXMI("XAL", "1.0", jco)) {
			Enumeration en1 = detHT.keys();
			while (en1.hasMoreElements()) {
				String monSetName = (String)en1.nextElement();
				ArrayList monitors = (ArrayList)detHT.get(monSetName);
				for (int i = 0; i < monitors.size(); i++) {
					MonitorName = (String)monitors.get(i);
					getNotAvailableMeasure(retHt, MonitorName);
				}
			}
			return retHt;
		}
		// At this point the XMI session is in place.


		setXMIAuditLevel(auditLvlStr, jco);

		boolean processResult;

		// Must come before processAlerts, which converts alert times with userSDF and userTZ.
		if (isFirstTime) {
			setDatePatternAndTimeZone(jco);
			isFirstTime = false;
		}

		Enumeration en1 = detHT.keys();
		while (en1.hasMoreElements()) {
			String monSetName = (String)en1.nextElement();
			ArrayList monitors = (ArrayList)detHT.get(monSetName);
			for (int i = 0; i < monitors.size(); i++) {
				MonitorName = (String)monitors.get(i);
				// A false result (no tree table, function not created, or the alert query
				// throwing) puts -5 values under that monitor's name.
				processResult = processAlerts(monSetName, MonitorName, range, jco, retHt);
				if (processResult == false)
					getNotAvailableMeasure(retHt, MonitorName);
			}
		}


		// Logoff follows only after the full monitor loop.
		if (jco != null) {
			logoffAndReleaseClient(jco);
		}
		return retHt;

	}


	/**
	 * Queries BAPI_SYSTEM_MT_GETALERTDATA for one monitor's tree nodes over range and counts the
	 * alerts by value and status. It stores the seven counts under "set:monitor" in htToPopulate
	 * and the detail rows under the monitor name in ddHash. It returns false only when no tree
	 * table came back, the function could not be created, or its execution threw.
	 */
	boolean processAlerts(String monSetName, String MonName, String[] range, JCO.Client jcoConn, Hashtable htToPopulate) {
		ArrayList alertSummaryList = new ArrayList();
		ArrayList alertDetailsList = new ArrayList(); // Detail list for the detailed diagnosis data
		try {
			/*
			 * Get the TREE_NODES table for this monitor
			 */
			JCO.Table treeNodes = getTreeNodesTblForMonitor(monSetName, MonName, jcoConn);

			//We need alerts only if we got some tree nodes
			if (treeNodes == null) {
				return false;
			}

			JCO.Function getAlertData = createFunction("BAPI_SYSTEM_MT_GETALERTDATA");
			if (getAlertData == null)
				return false;

			getAlertData.getImportParameterList().setValue(eGSapXMIUser,
					"EXTERNAL_USER_NAME");
			// Sets the history flag and passes the UTC window bounds from getUTCRangeFromTestFreq
			// as start and end.
			getAlertData.getImportParameterList().setValue("X", "GET_ALERT_HISTORY");
			getAlertData.getImportParameterList().setValue(range[0],
					"START_TIMESTAMP");
			getAlertData.getImportParameterList().setValue(range[1],
					"END_TIMESTAMP");

			// TREE_NODES is a table parameter of BAPI_SYSTEM_MT_GETALERTDATA,
			// filled with the result of getTreeNodesTblForMonitor.
			JCO.ParameterList tableInParms = getAlertData.getTableParameterList();
			tableInParms.setValue(treeNodes, "TREE_NODES");

			try {
				executeFunction(getAlertData, jcoConn, false);
			} catch (Exception e) {
				printOut("ERROR : Exception while executing BAPI_SYSTEM_MT_GETALERTDATA function : " + e.toString());
				logToErrorFile("ERROR", entity, "Exception while executing BAPI_SYSTEM_MT_GETALERTDATA function : " + e.toString());
				return false;
			}

			// ALERT_DATA is the table parameter holding the alerts.
			JCO.Table alertData = tableInParms.getTable("ALERT_DATA");

			String alerteventDate = "";
			String severity = "";
			String dynamicText = "";

			// Reset for each monitor, because the counters are fields shared by every call.
			alert = 0;
			redAlert = 0;
			yellowAlert = 0;
			greenAlert = 0;
			active = 0;
			completed = 0;
			autocompleted = 0;

			printOut("INFO : Number of alerts for monitor " + MonName + " = " + alertData.getNumRows());
			for (int i = 0; i < alertData.getNumRows(); i++) {
				alertData.setRow(i);
				severity = ""; // Every alert begins with a clean slate

				String activeStatus = "No";

				// Alert date and time arrive as UTC strings in APISDF's form and are shown in the
				// user's pattern and zone. Either part is "???" when conversion fails.
				String[] userDateTime = convJCOTime2UserTime(alertData.getString("ALERTDATE"), alertData.getString("ALERTTIME"));
				String date = userDateTime[0];
				String time = userDateTime[1];

				String alertMsg = alertData.getString("MSG");
				String sysId = alertData.getString("ALSYSID");
				String mtmcName = alertData.getString("MTMCNAME");
				String objName = alertData.getString("OBJECTNAME");
				String fldName = alertData.getString("FIELDNAME");
				String alertValue = alertData.getString("VALUE");
				severity = alertData.getString("SEVERITY");
				String alertStatus = alertData.getString("STATUS");

				String logFile = alertData.getString("MSEGNAME");
				String uniqueId = alertData.getString("ALUNIQNUM");
				String alIndex = alertData.getString("ALINDEX");

				alert++;

				// VALUE and STATUS are parsed as integers. A non-numeric one throws to the outer
				// catch, so no summary or detail list is stored for this monitor.
				int valInt = Integer.parseInt(alertValue);
				int statusInt = Integer.parseInt(alertStatus);

				// Values 1 to 3 pick a colour and raise its counter; 0 is labelled grey and counts
				// only toward the total.
				if (valInt == 0) {
					dynamicText = "grey";
				} else if (valInt == 1) {
					dynamicText = "green";
					greenAlert++;
				} else if (valInt == 2) {
					dynamicText = "yellow";
					yellowAlert++;
				} else if (valInt == 3) {
					dynamicText = "red";
					redAlert++;
				}


				// Status codes 40, 200 and 205 are renamed and counted; any other code stays in
				// the row as its raw string.
				if (statusInt == 40) {
					alertStatus = "Active";
					activeStatus = "Yes";
					active++;
				} else if (statusInt == 200) {
					alertStatus = "Done";
					completed++;
				} else if (statusInt == 205) {
					alertStatus = "AutoCompleted";
					autocompleted++;
				}

				// Row fields, in order: date, time, system id, MTMCNAME, object name, field name,
				// status, severity, colour, message, joined by fieldSep.
				alertDetailsList.add(date + fieldSep + time + fieldSep +
						sysId + fieldSep +
						mtmcName + fieldSep +
						objName + fieldSep +
						fldName + fieldSep +
						alertStatus + fieldSep +
						severity + fieldSep +
						dynamicText + fieldSep +
						alertMsg);

			}

				// Counts are wrapped as Double. For 5 alerts with values 3,3,2,1,1 and statuses
				// 40,40,200,205,205 the list is [5,2,1,2,2,1,2].
				alertSummaryList.add(new Double(alert));
				alertSummaryList.add(new Double(redAlert));
				alertSummaryList.add(new Double(yellowAlert));
				alertSummaryList.add(new Double(greenAlert));
				alertSummaryList.add(new Double(active));
				alertSummaryList.add(new Double(completed));
				alertSummaryList.add(new Double(autocompleted));


			printOut("INFO  : Adding alert summary for monitor : " + MonName + " : " +  alertSummaryList.toString());

			// One detail list per monitor name, so when the same name appears in two sets, only
			// the list processed last remains.
			ddHash.put(MonName, alertDetailsList);
			htToPopulate.put(monSetName + ":" + MonName, alertSummaryList);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}


	// Gets the UTC time range covering the last test period, ending at the current SAP user time
	public String[] getUTCRangeFromTestFreq() {
		updateSAPUserCal();
		Date end = SAPUserCal.getTime();

		// Setting UTC here means the calendar's own zone does not affect the strings, since a Date
		// is an instant.
		fixedParamSDF.setTimeZone(UTCTZ);
		String endDateTime = fixedParamSDF.format(end);

		// Steps back testFreqMins for the start and then forward again, leaving SAPUserCal at the
		// end time for the next advance. For an end of 12:30:00 and 5 minutes, the range runs from
		// 12:25:00 to 12:30:00.
		SAPUserCal.add(Calendar.MINUTE, -testFreqMins);
		Date start = SAPUserCal.getTime();
		SAPUserCal.add(Calendar.MINUTE, testFreqMins);

		String startDateTime = fixedParamSDF.format(start);

		String[] range = new String[2];
		range[0] = startDateTime;
		range[1] = endDateTime;

		printOut("INFO : testFrequency " + testFreqMins + " minutes converted to range: " + startDateTime + " to " + endDateTime);
		return range;

	}

	/**
	 * Recursively adds the given number of millis to the Calendar. The Calendar#add() method only accepts an integer
	 * argument for the 'amount' to be added, so this adds the 'millis' passed to it in chunks of
	 * {@link Integer#MAX_VALUE}.
	 * @param millis a long value for the milliseconds; negative values are ignored.
	 */
	private void addMillis2Cal(long millis) {
		if (millis < 0) {
			return;
		}

		// For millis 2147483653, the first pass adds 2147483647 and the recursive call adds the
		// remaining 6.
		if (millis <= Integer.MAX_VALUE) {
			SAPUserCal.add(Calendar.MILLISECOND, (int)millis);
		} else {
			SAPUserCal.add(Calendar.MILLISECOND, Integer.MAX_VALUE);
			addMillis2Cal(millis - Integer.MAX_VALUE);
		}
	}

	/**
	 * Moves SAPUserCal forward by the local time elapsed since the last advance, so the calendar
	 * tracks wall time between calls.
	 */
	public void updateSAPUserCal() {
		long time = System.currentTimeMillis();
		long diffMs = time - lastUpdateMillis;
		// The diffMs could be > Integer.MAX_VALUE (i.e 2147483647), so call addMillis2Cal.
		addMillis2Cal(diffMs);
		// The baseline moves even when diffMs was negative and ignored, so the skipped interval is
		// never added later.
		lastUpdateMillis = time;
		printOut("INFO  : Incremented user specific SAP Server time with " + diffMs + " ms");

	}
	/**
	 * Finds the user's date pattern and timezone from SAP by executing BAPI_USER_GET_DETAIL and sets userSDF and
	 * userTZ from them.
	 * @param jcoConnection
	 */
	protected void setDatePatternAndTimeZone(JCO.Client jcoConnection) {

		String sapUserTZ = "";
		String datePatternForParsing = "";
		String dcpfm = "";
		String datfm = "";
		String decSep = "";

		String tableOutputType = "";

		JCO.Function getUserDetail = createFunction("BAPI_USER_GET_DETAIL");
		JCO.Structure defaults = null;
		JCO.Table returnTbl;

		printOut("Setting date pattern and timezone");

		// Without the function, UTC and pattern "1" are chosen locally.
		if (getUserDetail == null) {
			// Default to UTC and the first date pattern
			datePatternForParsing = (String) timestampFormatsTbl.get("1");
			sapUserTZ = "UTC";
			printOut("Set usertimezone to UTC");

		} else {

			try {
				getUserDetail.getImportParameterList().setValue(sapUser, "USERNAME");
				executeFunction(getUserDetail, jcoConnection, false);
				returnTbl = getUserDetail.getTableParameterList().getTable("RETURN");
				tableOutputType = returnTbl.getString("TYPE");
				// An empty TYPE, "S" or "I" counts as success. Any other type logs the message and
				// presets UTC and pattern "1", but the reads below still run and may replace those
				// values.
				if (tableOutputType.length() != 0 && !tableOutputType.equals("S") && !tableOutputType.equals("I")) {
					logToErrorFile("ERROR", entity, thisServer + " : " + "Exec error" );
					printOut("ERROR   :Error while executing BAPI_USER_GET_DETAIL");
					printOut("ERROR   :Type : " + returnTbl.getString("TYPE"));
					printOut("ERROR   :Message : " + returnTbl.getString("MESSAGE"));
					// Default to UTC
					sapUserTZ = "UTC";
					datePatternForParsing = (String) timestampFormatsTbl.get("1");
				}

				defaults = getUserDetail.getExportParameterList().getStructure("DEFAULTS");
				if (defaults != null) {
					dcpfm = defaults.getString("DATFM");

					// A DATFM code missing from timestampFormatsTbl leaves the pattern null until
					// the null check made before userSDF is built.
					datePatternForParsing = (String) timestampFormatsTbl.get(dcpfm);
				} else {
					datePatternForParsing = (String) timestampFormatsTbl.get("1");
				}
				JCO.Structure logonData = getUserDetail.getExportParameterList().getStructure("LOGONDATA");
				if (logonData != null) {
					sapUserTZ = logonData.getString("TZONE").trim();
				}

				// Time zone lookup order: TZONE from LOGONDATA, then TIME_ZONE from ADDRESS, then
				// UTC.
				if (sapUserTZ.length() == 0) {
					printOut("INFO    :Timezone could not be obtained from logondata structure. Trying the address structure");
					JCO.Structure address = getUserDetail.getExportParameterList().getStructure("ADDRESS");
					sapUserTZ = address.getString("TIME_ZONE");
					if (sapUserTZ == null || sapUserTZ.trim().length() == 0) {
						printOut("ERROR   :User's timezone information unavailable. Defaulting to UTC and dd/MM/yyyy HH:mm:ss");
						sapUserTZ = "UTC";
					}
				}
			} catch (Exception e) {
				logToErrorFile("ERROR", entity, thisServer + " : " + "Exception while executing BAPI_USER_GET_DETAIL : " + e.toString());
				logToErrorFile("ERROR", entity, com.eg.EgInstallInfo.getStackTraceAsString(e));
				printOut("ERROR   :Exception while executing BAPI_USER_GET_DETAIL : " + e.toString());
				sapUserTZ = "UTC";
				datePatternForParsing = (String) timestampFormatsTbl.get("1");
			}

			try {
				// A code not in SAPJavaTZTbl, including one from ADDRESS that still has
				// surrounding spaces, falls back to UTC.
				String javaSqlTimeZone = (String) SAPJavaTZTbl.get(sapUserTZ);
				if (javaSqlTimeZone != null) {
					printOut("INFO    :Got timezone " + sapUserTZ + " from address structure");

				} else {
					printOut("ERROR   :Could not retrieve TimeZone (JDK) Id time for SAP timezone " + sapUserTZ + ". Using UTC instead.");
					javaSqlTimeZone = "UTC";
				}

				printOut("INFO    :JDK Timezone Id for SAP user is " + javaSqlTimeZone);
				printOut("INFO    :User date pattern is " + datePatternForParsing);

				if (datePatternForParsing == null) {
					datePatternForParsing = (String) timestampFormatsTbl.get("1");
				}
				// Both fields are assigned together here, after the pattern null check, so later
				// conversions see a matching pattern and zone.
				userSDF = new SimpleDateFormat(datePatternForParsing);
				userTZ = TimeZone.getTimeZone(javaSqlTimeZone);
			} catch (Exception e) {
				logToErrorFile("ERROR", entity, thisServer + " : " + "Exception while executing BAPI_USER_GET_DETAIL : " + e.toString());
				logToErrorFile("ERROR", entity, com.eg.EgInstallInfo.getStackTraceAsString(e));
				printOut("ERROR   :Exception while executing BAPI_USER_GET_DETAIL : " + e.toString());
				sapUserTZ = "UTC";
				datePatternForParsing = (String) timestampFormatsTbl.get("1");
			}
		}
	}

	//To set -5 values
	void getNotAvailableMeasure(Hashtable retHt, String MonName) {
		// Seven -5 entries, matching the measure count set in the constructor, stored under the
		// bare monitor name.
		ArrayList measureValues = new ArrayList();

		measureValues.add(new Double(-5));
		measureValues.add(new Double(-5));
		measureValues.add(new Double(-5));
		measureValues.add(new Double(-5));
		measureValues.add(new Double(-5));
		measureValues.add(new Double(-5));
		measureValues.add(new Double(-5));

		retHt.put(MonName, measureValues);
	}


	//To parse the configuration parameters.
	public Hashtable parseMonDetails(String monitorSets, String monitorNames){
		// MonitorSets is the list of all the monitor sets
		StringTokenizer monsets = new StringTokenizer(monitorSets, ",");
		StringTokenizer monsnames = null;
		monsnames = new StringTokenizer(monitorNames, ",");//Monitor names
		StringTokenizer namelist=null;
		Object o = null;
		Hashtable masterlist = new Hashtable(); //Master list

		int ms = monsets.countTokens();
		int mn = monsnames.countTokens();
		// Sets and monitor groups pair up by position, and any surplus on either side is dropped.
		// For sets "A,B,C" and monitors "m1~#~m2,m3", A gets [m1, m2], B gets [m3] and C is
		// skipped.
		int count = ms < mn ? ms : mn;
		printOut("INFO   : Number of valid iterations of monitor details is " + count);
		for(int i=0;i<count;i++){
			String monSetName = (monsets.nextToken()).trim();
			String monNames =  monsnames.nextToken();
			// StringTokenizer treats '~' and '#' each as a delimiter on its own, so any run of
			// them splits names, and a name cannot contain either character.
			namelist = new StringTokenizer(monNames, "~#~");
			ArrayList namelst = new ArrayList();

			while (namelist.hasMoreTokens())
				namelst.add((namelist.nextToken()).trim());
			// A repeated set name replaces the earlier list.
			masterlist.put(monSetName, namelst);
		}

		printOut("INFO  : Parsed monitor details : " + masterlist.toString());

		return masterlist;
	}

	// This method takes a string for the date, an other for the time in JCO format
	// (YYYY-MM-DD and HH:MM:SS respectively), interprets that as a UTC time,
	// and gives out the same in the user's configured date-time pattern, and timezone
	public String[] convJCOTime2UserTime(String dateString, String timeString) {
		return convDateTime(dateString, timeString, APISDF, UTCTZ, userSDF, userTZ);
	}

	/**
	 * Parses the date and time, joined by a space, with sapSDF in sapTZ, then formats that instant
	 * with userSDF in userTZ and splits the result at the first space. For pattern "dd.MM.yyyy
	 * HH:mm:ss" the date part is "dd.MM.yyyy" and the time part "HH:mm:ss". A parse failure gives
	 * "???" for both parts.
	 */
	public String[] convDateTime(String dateString, String timeString, SimpleDateFormat sapSDF, TimeZone sapTZ, SimpleDateFormat userSDF, TimeZone userTZ) {
		Object o = null;

		String dtString = dateString + " " + timeString;
		// The formatter passed in gets its time zone changed; APISDF is a shared static, so it is
		// used under its own lock.
		Date d ;
		String[] dateTimeField = new String[2];
		synchronized (sapSDF) {
		sapSDF.setTimeZone(sapTZ);
		try {
			d = sapSDF.parse(dtString);
		} catch (ParseException pe) {
			printOut("ERROR  :Error while trying to convert SAP timestamp " + dtString);
				dateTimeField[0] = "???";
				dateTimeField[1] = "???";
				return dateTimeField;
		}
		}
		userSDF.setTimeZone(userTZ);
		String userDTString = userSDF.format(d);
		int spaceIdx = userDTString.indexOf(" ");
		// A result with no space, or with a space as its first character, also yields "???" for
		// both parts.
		if (spaceIdx > 0) {
			dateTimeField[0] = userDTString.substring(0, spaceIdx);
			dateTimeField[1] = userDTString.substring(spaceIdx + 1);
			return dateTimeField;
		} else {
			printOut("INFO  : Could not split converted timestamp '" + userDTString + "'");
			dateTimeField[0] = "???";
			dateTimeField[1] = "???";
			return dateTimeField;
		}
	}

	/**
	 * Runs BAPI_SYSTEM_MON_GETTREE for the given monitor and set names and returns its TREE_NODES
	 * table, which processAlerts passes on unchanged. Returns null when the function cannot be
	 * created. An exception during the call is logged, and whatever table reference had been
	 * reached, possibly null, is returned.
	 */
	protected JCO.Table getTreeNodesTblForMonitor(String monSetName, String MonName, JCO.Client jcoConn) {

		Object o = null;

		long millis = System.currentTimeMillis();

		String ErrExecGetTblMon = "BAPI_SYSTEM_MON_GETTREE not found in SAP.";

		JCO.Function getMonitor=null;
		try {
			getMonitor = createFunction("BAPI_SYSTEM_MON_GETTREE");
		} catch (Exception e) {
			printOut("Error while executing BAPI_SYSTEM_MON_GETTREE : " + e.toString());
			logToErrorFile("ERROR", entity, "Error while executing BAPI_SYSTEM_MON_GETTREE : " + e.toString());
			e.printStackTrace();
			return null;
		}

		if (getMonitor == null) {
			printOut("Error : Could not create function BAPI_SYSTEM_MON_GETTREE");
			return null;
		}


		ArrayList childEntry = new ArrayList();

		JCO.Table t = null;

		JCO.ParameterList monitortree=null;

		String monitorName = "";

		int rows = 0;

		try {
			//set the XMI user
			getMonitor.getImportParameterList().setValue(eGSapXMIUser, "EXTERNAL_USER_NAME");

			JCO.ParameterList importParams = getMonitor.getImportParameterList();
			JCO.Structure monitorstruct = importParams.getStructure("MONITOR_NAME");
			monitorstruct.setValue(MonName, "MONI_NAME");
			monitorstruct.setValue(monSetName, "MS_NAME");

			executeFunction(getMonitor, jcoConn, true);

			monitortree = getMonitor.getTableParameterList();

			t = monitortree.getTable("TREE_NODES");

			perfAttrList.contains(MonName);

			rows = t.getNumRows();

			if (debug) printOut(t.toString());

		}
		catch (Exception e) {
			printOut("Exception while trying to get monitor tree: " + e.toString());
			logToErrorFile("ERROR", entity, "Exception while trying to get monitor tree: " + e.toString());
			rows = 0;
		}
		return t;
	}

   // Runs the test a few times from the command line
   public static void main(String args[]) {

	  // Runs three collection cycles in a row with the given parameters and prints each returned
	  // table. The cycles share one instance, so the first-time user lookup and the advanced
	  // calendar carry over between them.
	  SapAlertsJco2Test sjt = new SapAlertsJco2Test(args);

	  int numtimes = 3;
      sjt.printOut("Will run " + numtimes + " times.");
      Hashtable ht ;
      for (int i = 0; i < numtimes; i ++) {
    	  sjt.printOut("getMeasures : " + (i+1));
          // The new table passed in is replaced by the one getMeasures returns.
          ht = new Hashtable();
          ht = sjt.getMeasures(ht);
         System.out.println("Got measures : " + ht);
       }

   }





}
