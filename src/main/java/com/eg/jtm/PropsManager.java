/*
 * Keeps the business-transaction monitoring settings as strings in one Properties table and
 * mirrors a subset of them into typed fields that callers read through getters. initProps seeds
 * the table with defaults, and applyBTMProps then parses the SQL cutoff, the per-period URL caps,
 * the healthy-trace flag, the measure period and the grouped-URL limits into those fields.
 * handlePropChangesFromTest takes a positional list of string values and checks each against the
 * stored one. It writes back only the values that changed, and for mirrored keys it calls the
 * matching setter at once. Keys that are not mirrored are only stored, and callers read them
 * through getBTMprops.
 */
package com.eg.jtm;

import com.eg.apm.APMUtils;
import com.eg.apm.JavaBTMOffloadLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

/***********************************************************
 * This class is used to manage the properties
 * 
 ***********************************************************/
public final class PropsManager {
	// Global variables
	public final static String requestIDSep = " @ ";
	// Variables allocated in this class
	private final int defaultLimit = 10;
	/**
	 * Per-period caps on slow, error, healthy and stalled URLs; each starts at 10 and is replaced
	 * by its setter, which falls back to 10 when the text is not an integer.
	 */
	private int Max_Slow_URLs = defaultLimit;
	private int Max_Error_URLs = defaultLimit;
	private int Max_Healthy_URLs = defaultLimit;
	private int Max_Stalled_URLs = defaultLimit;
	/**
	 * Starts equal to the 10.0 default that initProps stores under the SQL cutoff key, so the
	 * getter gives the same value before and after applyBTMProps with default props.
	 */
	private double Sql_Exec_CutOff = 10.0;
	private boolean TraceHealthyURL =true;
	/**
	 * Only setNodeID writes this, and only for a non-empty string; the node ID read in
	 * handlePropChangesFromTest goes into BTMProps under OFFLOAD_NODE_ID instead.
	 */
	String BTM_NODE_ID = "NONE";
	/**
	 * Held in milliseconds, because setEgMeasPeriod multiplies the incoming seconds by 1000; it
	 * starts at 0, so the first non-zero period always counts as a change.
	 */
	private long egMeasPeriod;
	/**
	 * Set by setEgMeasPeriod to ten times egMeasPeriod, e.g. a 300 s period gives 300000 ms and a
	 * cutoff of 3000000 ms; it is left alone whenever the period does not change.
	 */
	public long RASwitchOverCutoff;

	// Define sub components which will monitored.
	private static final String[] subCompNames = {
			"ALL_URLS",
			"SLOW_URLS",
			"ERROR_URLS",
			"STALLED_URLS",
			"SQL",
			"FIRST_ALL", // One instance of given URL, across all cases
			"FIRST_SLOW",
			"FIRST_ERROR",
			"FIRST_STALLED",
			"CPU_TIME",
			"BLOCK_TIME",
			"WAIT_TIME"
	};
	/**
	 * String-valued store for every setting; the numeric update helpers compare numbers but store
	 * the incoming text verbatim, so "010" never replaces "10" because the two compare equal as
	 * integers.
	 */
	private Properties BTMProps=new Properties();
	
	/**
	 * Defaults to 3 like the Max_URL_Segments entry, but nothing here links the two; only
	 * setURLLevel changes it.
	 */
	private int URLLevel = 3;
	public int lazyTimeInseconds=180;
	
	/**
	 * maxTracePeriod copies this value because field initializers run in textual order, so it is
	 * 10000 as well, and no code in this class changes either afterwards.
	 */
	private long pojoTracePeriod=10000;
	private long maxTracePeriod=pojoTracePeriod;
	//STATIC VARIABLES FOR HANDLING PROPERTY CHANGES.



	public static final String STALLED_THRESHOLD_PERIOD="STALLED_THRESHOLD_PERIOD";

	/**
	 * Keys into BTMProps; the string value, not the constant name, is what every method below
	 * stores and looks up, so editing a value changes which entry they all share.
	 */
	private static final String MAX_SQL_ERROR_QUERY_COUNT="MAX_SQL_ERROR_QUERY_COUNT";
	private static final String MAX_EXCE_STACK_TRACE_CAPTURE_LIMIT="MAX_EXCE_STACK_TRACE_CAPTURE_LIMIT";
	private static final String MAX_EXCE_FQEN_CAPTURE_LIMIT="MAX_EXCE_FQEN_CAPTURE_LIMIT";
	private static final String MAX_EXCE_TRACE_COUNT_LIMIT="MAX_EXCE_TRACE_COUNT_LIMIT";
	
    private static final String MAX_POJO_CALL_TRACE_COUNT="MAX_POJO_CALL_TRACE_COUNT";
    private static final String MAX_POJO_CALL_TRACE_TIME="MAX_POJO_CALL_TRACE_TIME"; 
    private static final String MAX_SQL_QUERY_COUNT="MAX_SQL_QUERY_COUNT";
    private static final String Chars_TO_Exclude="Chars_TO_Exclude";
    private static final String IGNORE_EXCEPTIONS="IGNORE_EXCEPTIONS";
    private static final String INCLUDE_EXCEPTIONS="INCLUDE_EXCEPTIONS";
    private static final String MAX_EXCEPTION_TRACE_LINE_COUNT="MAX_EXCEPTION_TRACE_LINE_COUNT";
    private static final String MAX_POINTCUT_LIMIT="MAX_POINTCUT_LIMIT";
    private static final String RECURSION_TRACE_LIMIT="RECURSION_TRACE_LIMIT"; 
    private static final String MAX_MONGODB_QUERY_LENGTH="MAX_MONGODB_QUERY_LENGTH";
	private static final String MONITORING_MODE = "Monitoring_Mode";
	private static final String MAX_URL_SEGMENTS = "Max_URL_Segments";
	private static final String EXCLUDED_PATTERNS = "Excluded_Patterns";
	private static final String MANUAL_EXCLUDED_PATTERNS = "Manual_Excluded_Patterns";
	private static final String SLOW_URL_THRESHOLD = "Slow_URL_Threshold";
	private static final String STALLED_URL_THRESHOLD = "Stalled_URL_Threshold";
	private static final String METHOD_EXEC_CUTOFF = "Method_Exec_CutOff";
	private static final String SQL_EXEC_CUTOFF = "SQL_Exec_CutOff";
	private static final String MAX_SLOW_URLS_PER_TEST_PERIOD = "Max_Slow_URLs_Per_Test_Period";
	private static final String MAX_ERROR_URLS_PER_TEST_PERIOD = "Max_Error_URLs_Per_Test_Period";
	private static final String MAX_HEALTHY_URLS_PER_TEST_PERIOD = "Max_Healthy_URLs_Per_Test_Period";
	private static final String MAX_STALLED_URLS_PER_TEST_PERIOD = "Max_Stalled_URLs_Per_Test_Period";
	private static final String HEALTHY_URL_TRACE = "Healthy_URL_Trace";
	private static final String EGMEASPERIOD ="egMeasPeriod";
	private static final String URL_PATTERNS="URL_Patterns";
	public static final String OFFLOAD_GUID="COMPONENT_GUID";
	public static final String OFFLOAD_NODE_ID="NODE_ID";
	private static final String MAX_AUTO_GROUPED_URLS=	"MAX_AUTO_GROUPED_URLS"	;
	private static final String MAX_MANUAL_GROUPED_URLS="MAX_MANUAL_GROUPED_URLS";
	/**
	 * Default of 50 for both grouped-URL limits; the two grouped-URL setters fall back to it for
	 * zero, negative or unparsable input.
	 */
	private final int defaultLimit4GroupedURL = 50;
	private int maxLimit4AutoGroupedURL = defaultLimit4GroupedURL;
	private int maxLimit4ManualGroupedURL=defaultLimit4GroupedURL;
	private static final String HTTP_STATUS_CODE = "HTTP_STATUS_CODE";
	private static final String HTTP_COOKIES = "HTTP_COOKIES";
	private static final String HTTP_HEADERS = "HTTP_HEADERS";
	private static final String TRACK_CPU_TIME= "TRACK_CPU_TIME";
	private static final String TRACK_BLOCKED_WAITED_TIME="TRACK_BLOCKED_WAITED_TIME";
	/**
	 * Comma-separated wildcard patterns used as the default for both the auto and manual
	 * excluded-pattern keys, in the same comma format that cleanupFilteredPatternStr splits when
	 * new values arrive.
	 */
	private static final String DEFAULT_EXCLUDED_URL = "*.ttf,*.otf,*.woff,*.woff2,*.eot,*.cff,*.afm,*.lwfn,*.ffil,*.fon,*.pfm,*.pfb,*.std,*.pro,*.xsf,*.jpg,"
			+ "*.jpeg,*.jpe,*.jif,*.jfif,*.jfi,*.jp2,*.j2k,*.jpf,*.jpx,*.jpm,*.jxr,*.hdp,*.wdp,*.mj2,*.webp,*.gif,*.png,*.apng,*.mng,*.tiff,*.tif,*.xbm,*.bmp,"
			+ "*.dib,*.svg,*.svgz,*.mpg,*.mpeg,*.mpeg2,*.avi,*.wmv,*.mov,*.rm,*.ram,*.swf,*.flv,*.ogg,*.webm,*.mp4,*.ts,*.mid,*.midi,*.rm,*.ram,*.wma,*.aac,"
			+ "*.wav,*.ogg,*.mp3,*.mp4,*.css,*.js,*.ico,*.cur,/egurkha*";
	
	public Vector autoFilteredPatternsList = new Vector();
	public Vector manualFilteredPatternsList = new Vector();
	
	
	protected static String logPrefix = "PropsManager";
	/**
	 * Built once when the class loads, from the value logPrefix has then, so assigning logPrefix
	 * later does not change this prefix.
	 */
	protected static String loggerDispStr = "["+logPrefix+"]";

	
	/**
	 * Clears the table before seeding, so earlier values, including those from
	 * handlePropChangesFromTest, are lost; call applyBTMProps afterwards to bring the typed fields
	 * in line. The defaults give a 300 s measure period, a 10.0 SQL cutoff and caps of 10 URLs per
	 * period.
	 */
	public void initProps() {
		BTMProps.clear();
		BTMProps.put(MONITORING_MODE,"1");
		BTMProps.put(MAX_URL_SEGMENTS,"3");
		BTMProps.put(EXCLUDED_PATTERNS,DEFAULT_EXCLUDED_URL);
		BTMProps.put(SLOW_URL_THRESHOLD,"4000.0");
		BTMProps.put(STALLED_URL_THRESHOLD,"60000.0");
		BTMProps.put(METHOD_EXEC_CUTOFF,"250.0");
		BTMProps.put(SQL_EXEC_CUTOFF,"10.0");
		BTMProps.put(MAX_SLOW_URLS_PER_TEST_PERIOD,"10");
		BTMProps.put(MAX_ERROR_URLS_PER_TEST_PERIOD,"10");
		BTMProps.put(MAX_STALLED_URLS_PER_TEST_PERIOD,"10");
		BTMProps.put(MAX_HEALTHY_URLS_PER_TEST_PERIOD,"10");
		BTMProps.put(HEALTHY_URL_TRACE,"true");
		BTMProps.put(EGMEASPERIOD,"300");
		BTMProps.put(MANUAL_EXCLUDED_PATTERNS,DEFAULT_EXCLUDED_URL);
		BTMProps.put(OFFLOAD_NODE_ID,"None");
		BTMProps.put(URL_PATTERNS, "None");
		BTMProps.put(MAX_POJO_CALL_TRACE_COUNT, "1000");
		BTMProps.put(MAX_POJO_CALL_TRACE_TIME,"10");
		BTMProps.put(RECURSION_TRACE_LIMIT,"1000");
		BTMProps.put(MAX_POINTCUT_LIMIT,"1000");
		BTMProps.put(MAX_EXCEPTION_TRACE_LINE_COUNT,"10");
		BTMProps.put(INCLUDE_EXCEPTIONS,"None");
		BTMProps.put(IGNORE_EXCEPTIONS,"None");
		BTMProps.put(Chars_TO_Exclude, "\\");
		BTMProps.put(MAX_AUTO_GROUPED_URLS,"50");
		BTMProps.put(MAX_MANUAL_GROUPED_URLS,"50");
		BTMProps.put(MAX_SQL_QUERY_COUNT,"500");

		BTMProps.put(HTTP_STATUS_CODE, "false");
		BTMProps.put(HTTP_COOKIES, "false");
		BTMProps.put(HTTP_HEADERS, "false");
		BTMProps.put(TRACK_CPU_TIME,"false");
		BTMProps.put(TRACK_BLOCKED_WAITED_TIME,"false");
		BTMProps.put(MAX_MONGODB_QUERY_LENGTH, "1024");
		BTMProps.put(MAX_SQL_ERROR_QUERY_COUNT, "10");
		BTMProps.put(MAX_EXCE_STACK_TRACE_CAPTURE_LIMIT, "5");
		BTMProps.put(MAX_EXCE_FQEN_CAPTURE_LIMIT, "100");
		BTMProps.put(MAX_EXCE_TRACE_COUNT_LIMIT, "1000");
		
	}

	/**
	 * Returns the live table rather than a copy, so changes made through it are seen by
	 * applyBTMProps and the update helpers.
	 */
	public Properties getBTMprops(){
		return BTMProps;
	}

	
	/**
	 * Expects at least 26 entries in a fixed order; entries 0 to 22 and entry 25 are read without
	 * a guard, so a shorter list makes ArrayList.get throw out of the method after the earlier
	 * entries are already applied. entityName must not be null, since equals is called on it.
	 */
	public void handlePropChangesFromTest(ArrayList CliList,String entityName){
		
		JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Received props from agent: {} from {}",loggerDispStr,CliList,entityName);
		// Positions 1, 2 and 21 mean different settings depending on this flag: for
		// "BusinessTransTest" they are the URL segment count, the auto excluded patterns and the
		// auto grouped-URL limit; otherwise they are the URL patterns, the manual excluded
		// patterns and the manual grouped-URL limit.
		boolean btmTest=false;
		if(entityName.equals("BusinessTransTest")){
			btmTest=true;
		}
		int list_size=CliList.size();
		// Number of entries every sender supplies; anything past this index is optional, and each
		// extra entry is read in its own try.
		int old_props_size=26;
		String currPropVal;
		// Monitoring mode and several later limits are only stored: their boolean results are
		// dropped because no typed field mirrors them.
		String monitoringMode=(String) CliList.get(0);
		isIntegerPropUpdated(MONITORING_MODE,monitoringMode);
		if(btmTest){
			currPropVal =(String)CliList.get(1);
			isIntegerPropUpdated(MAX_URL_SEGMENTS, currPropVal);		
		} else{
			currPropVal=(String)CliList.get(1);
			// cleanupPatternStr keeps only entries with exactly one colon, e.g. "a:b,c,d:e:f"
			// becomes "a:b"; if nothing survives, the result is empty and isStringPropUpdated
			// refuses it, keeping the old patterns.
			isStringPropUpdated(URL_PATTERNS,cleanupPatternStr(currPropVal, true));
		}        
		if(btmTest){

			currPropVal = (String)CliList.get(2);
			// Blank and repeated entries are dropped first, e.g. "*.css,,*.js,*.css" is stored as
			// "*.css,*.js".
			isStringPropUpdated(EXCLUDED_PATTERNS,cleanupFilteredPatternStr(currPropVal));

		} else{
			currPropVal = (String)CliList.get(2);
			isStringPropUpdated(MANUAL_EXCLUDED_PATTERNS,cleanupFilteredPatternStr(currPropVal));
		}
		currPropVal = (String)CliList.get(3);
		isDoublePropUpdated(SLOW_URL_THRESHOLD, currPropVal);
		currPropVal = (String)CliList.get(4);
		isDoublePropUpdated(STALLED_URL_THRESHOLD, currPropVal);
		currPropVal = (String)CliList.get(5);
		isDoublePropUpdated(METHOD_EXEC_CUTOFF, currPropVal);
		currPropVal = (String)CliList.get(6);
		// The typed field is refreshed only when isDoublePropUpdated reports a numeric change, so
		// an unchanged or refused value leaves the field as it was.
		if(isDoublePropUpdated(SQL_EXEC_CUTOFF, currPropVal)) {
			setSqlExecCutOff(currPropVal);
		}
		currPropVal = (String)CliList.get(7);
		if(isIntegerPropUpdated(MAX_SLOW_URLS_PER_TEST_PERIOD, currPropVal)) {
			setMaxSlowURLs(currPropVal);
		}
		currPropVal = (String)CliList.get(8);
		if(isIntegerPropUpdated(MAX_ERROR_URLS_PER_TEST_PERIOD, currPropVal)) {
			setMaxErrorURLs(currPropVal);
		}
		currPropVal = (String)CliList.get(9);
		if(isIntegerPropUpdated(MAX_HEALTHY_URLS_PER_TEST_PERIOD, currPropVal)) {
			setHealthyURLs(currPropVal);
		}
		currPropVal = (String)CliList.get(10);
		if(isIntegerPropUpdated(MAX_STALLED_URLS_PER_TEST_PERIOD, currPropVal)) {
			setMaxStalledURLs(currPropVal);
		}
		// Compared as text, so "TRUE" after "true" counts as a change and re-runs
		// setHealthyUrlTrace, which reads both as on.
		currPropVal = (String)CliList.get(11);
		if(isStringPropUpdated(HEALTHY_URL_TRACE, currPropVal)) {
			setHealthyUrlTrace(currPropVal);
		}
		currPropVal = (String)CliList.get(12);
		// The list carries the period in seconds; setEgMeasPeriod converts it to milliseconds and
		// recomputes RASwitchOverCutoff.
		if(isLongPropUpdated(EGMEASPERIOD, currPropVal)) {
			setEgMeasPeriod(currPropVal);
		}
		currPropVal = (String)CliList.get(13);
		isLongPropUpdated(MAX_POJO_CALL_TRACE_COUNT, currPropVal);
		currPropVal = (String)CliList.get(14);
		isIntegerPropUpdated(MAX_POJO_CALL_TRACE_TIME, currPropVal);
		currPropVal = (String)CliList.get(15);
		isLongPropUpdated(RECURSION_TRACE_LIMIT, currPropVal);
		currPropVal = (String)CliList.get(16);
		isLongPropUpdated(MAX_POINTCUT_LIMIT, currPropVal);
		currPropVal= (String)CliList.get(17);
		isIntegerPropUpdated(MAX_EXCEPTION_TRACE_LINE_COUNT, currPropVal);
		currPropVal= (String)CliList.get(18);
		isStringPropUpdated(INCLUDE_EXCEPTIONS, currPropVal);
		currPropVal= (String)CliList.get(19);
		isStringPropUpdated(IGNORE_EXCEPTIONS, currPropVal);
		currPropVal= (String)CliList.get(20);
		isStringPropUpdated(Chars_TO_Exclude,currPropVal);
		if(btmTest){
			currPropVal=(String) CliList.get(21);
			if(isIntegerPropUpdated(MAX_AUTO_GROUPED_URLS, currPropVal)) {
				setMaxLimit4AutoGroupedURL(currPropVal);
			}
		} else {
			currPropVal=(String) CliList.get(21);
			if(isIntegerPropUpdated(MAX_MANUAL_GROUPED_URLS, currPropVal)) {
				setMaxLimit4ManualGroupedURL(currPropVal);
			}
		}
		currPropVal=(String) CliList.get(22);
		isIntegerPropUpdated(MAX_SQL_QUERY_COUNT, currPropVal);
		// Entries 23 and 24 are read inside try blocks, so a missing entry only logs a warning and
		// the key keeps its previous value, which after initProps is "false".
		try{
			currPropVal=(String) CliList.get(23);
			isStringPropUpdated(HTTP_STATUS_CODE, currPropVal);
		} catch(Exception e){
			JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Problem while getting value for {} , Assigning default value of \"false\"",loggerDispStr,HTTP_STATUS_CODE);
		}
		try{
			currPropVal=(String) CliList.get(24);
			isStringPropUpdated(HTTP_COOKIES, currPropVal);
		} catch(Exception e){
			JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Problem while getting value for {} , Assigning default value of \"false\"",loggerDispStr,HTTP_COOKIES);
		}

		// This get sits outside the try, so entry 25 must be present; only the comparison below is
		// guarded.
		currPropVal=(String) CliList.get(25);
		try{
			isStringPropUpdated(HTTP_HEADERS, currPropVal);
		} catch(Exception e){
			JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Problem while getting value for {} , Assigning default value of \"false\"",loggerDispStr,HTTP_HEADERS);
		}
		
		/*
		 * Props beyond the first 26 are only sent by newer agents; older agents send fewer.
		 */
		if(list_size>old_props_size){
			// Extra entries are taken in order from index 26, for the keys TRACK_CPU_TIME through
			// MAX_EXCE_TRACE_COUNT_LIMIT as read below, then the node ID at index 33; a list that
			// stops early only logs a warning for each missing entry.
			int new_index=old_props_size;
			try{
				currPropVal=(String) CliList.get(new_index);
				// A "-" placeholder skips only this log line; the value is still passed to the
				// comparison below.
				if(!currPropVal.equalsIgnoreCase("-"))
					JavaBTMOffloadLogger.btmOffLoadLogger.info("{} eG Agent Version is 6.3 or higher !!!.",loggerDispStr);
				if(isStringPropUpdated(TRACK_CPU_TIME, currPropVal)){
					BTMProps.put(TRACK_CPU_TIME,currPropVal);
				}
			} catch(Exception e){
				JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Problem while getting value for {} , Assigning default value of \"false\"",loggerDispStr,TRACK_CPU_TIME);
			}
			new_index=new_index+1;

			try{
				currPropVal=(String) CliList.get(new_index);
				isStringPropUpdated(TRACK_BLOCKED_WAITED_TIME, currPropVal);
			} catch(Exception e){
				JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Problem while getting value for {} , Assigning default value of \"false\"",loggerDispStr,TRACK_BLOCKED_WAITED_TIME);
			}
			new_index=new_index+1;
			try{
				currPropVal=(String) CliList.get(new_index);
				isIntegerPropUpdated(MAX_MONGODB_QUERY_LENGTH, currPropVal);
			}catch(Exception ex) {
				JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Problem while getting value for {} , Assigning default value of \"false\"",loggerDispStr,MAX_MONGODB_QUERY_LENGTH);
			}
			new_index=new_index+1;
			try{
				currPropVal=(String) CliList.get(new_index);
				isIntegerPropUpdated(MAX_SQL_ERROR_QUERY_COUNT, currPropVal);
			}catch(Exception ex) {
				JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Problem while getting value for {} , Assigning default value of \"false\"",loggerDispStr,MAX_SQL_ERROR_QUERY_COUNT);
			}
			new_index=new_index+1;
			try{
				currPropVal=(String) CliList.get(new_index);
				isIntegerPropUpdated(MAX_EXCE_STACK_TRACE_CAPTURE_LIMIT, currPropVal);
			}catch(Exception ex) {
				JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Problem while getting value for {} , Assigning default value of \"false\"",loggerDispStr,MAX_EXCE_STACK_TRACE_CAPTURE_LIMIT);
			}
			new_index=new_index+1;
			try{
				currPropVal=(String) CliList.get(new_index);
				isIntegerPropUpdated(MAX_EXCE_FQEN_CAPTURE_LIMIT, currPropVal);
			}catch(Exception ex) {
				JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Problem while getting value for {} , Assigning default value of \"false\"",loggerDispStr,MAX_EXCE_FQEN_CAPTURE_LIMIT);
			}
			new_index=new_index+1;
			try{
				currPropVal=(String) CliList.get(new_index);
				isIntegerPropUpdated(MAX_EXCE_TRACE_COUNT_LIMIT, currPropVal);
			}catch(Exception ex) {
				JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Problem while getting value for {} , Assigning default value of \"false\"",loggerDispStr,MAX_EXCE_TRACE_COUNT_LIMIT);
			}
			new_index=new_index+1;
			
			try{
				String nodeIDString =(String) CliList.get(new_index);
				// Written directly before the comparison, so any string received here, even a
				// blank one, replaces the stored node ID.
				BTMProps.setProperty(OFFLOAD_NODE_ID, nodeIDString);
				isStringPropUpdated(OFFLOAD_NODE_ID, nodeIDString);
			}catch(Exception ex) {
				JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Problem while getting value for {} , Assigning default value of \"None\"",loggerDispStr,OFFLOAD_NODE_ID);
			}
			
		}

	}


	
	/**
	 * Parses the stored text for the mirrored keys into the typed fields. Run it after initProps,
	 * because a missing SQL cutoff entry passes null to Double.parseDouble, whose
	 * NullPointerException is not caught in setSqlExecCutOff. With the defaults, the measure
	 * period becomes 300000 ms and RASwitchOverCutoff 3000000 ms.
	 */
	public void applyBTMProps() {

		setSqlExecCutOff(BTMProps.getProperty(SQL_EXEC_CUTOFF));
		setMaxSlowURLs(BTMProps.getProperty(MAX_SLOW_URLS_PER_TEST_PERIOD));
		setMaxErrorURLs(BTMProps.getProperty(MAX_ERROR_URLS_PER_TEST_PERIOD));
		setHealthyURLs(BTMProps.getProperty(MAX_HEALTHY_URLS_PER_TEST_PERIOD));
		setMaxStalledURLs(BTMProps.getProperty(MAX_STALLED_URLS_PER_TEST_PERIOD));
		setHealthyUrlTrace(BTMProps.getProperty(HEALTHY_URL_TRACE));
		setEgMeasPeriod(BTMProps.getProperty(EGMEASPERIOD));
		setMaxLimit4AutoGroupedURL(BTMProps.getProperty(MAX_AUTO_GROUPED_URLS));
		setMaxLimit4ManualGroupedURL(BTMProps.getProperty(MAX_MANUAL_GROUPED_URLS));					
	}
		/**
	 * @param propsFile
	 * @return boolean 
	 */
	public boolean isPropsFileValid(File propsFile) {
		if(propsFile!=null) {
			// True only for an existing regular file of at least one byte; a directory or an empty
			// file counts as invalid.
			boolean retBool =(propsFile.exists() && propsFile.isFile() && propsFile.length()!=0);

			return retBool;
		}else {
			return false;
		}
	}


	/**
	 * Accepts any non-empty text and compares it case-sensitively with the stored value, so "True"
	 * replacing "true" is a change and is logged; null and "" leave the table alone, and only ""
	 * is logged.
	 */
	private boolean isStringPropUpdated(String propName, String currValStr) {

		if (currValStr == null) {
			return false;
		}

		if (currValStr.length() != 0) {
			String prevValStr= BTMProps.getProperty(propName);

			if (!currValStr.equals(prevValStr)) {
				BTMProps.setProperty(propName, currValStr);
				JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Updated param {} with {} ",loggerDispStr,propName,currValStr);
				return true;
			}
			return false;

		} else {
			JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Cannot update property {} with blank value.",loggerDispStr,propName);
			return false;
		}

	}

	/**
	 * Refuses any value whose conversion is not above -1; otherwise it compares numbers, not text,
	 * with the stored value and stores the incoming text on a change. Callers use the returned
	 * flag to decide whether to refresh a typed field.
	 */
	private boolean isDoublePropUpdated(String propName, String currValStr) {


		if (currValStr == null) {
			return false;
		}

		double currVal = APMUtils.String2Double(currValStr);
		String prevValStr = BTMProps.getProperty(propName);

		if (currVal > -1) {
			double prevVal = APMUtils.String2Double(prevValStr);
			if (currVal != prevVal) {
				BTMProps.setProperty(propName, currValStr);
				JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Updated prop {} with {}",loggerDispStr,propName,currValStr);
				return true;
			}
			return false;

		} else {
			JavaBTMOffloadLogger.btmOffLoadLogger.warn("Value from manager for prop {} : {} was invalid. Using previous value {} ",propName,currValStr,prevValStr);
			return false;
		}

	}

	/**
	 * Same rules as isDoublePropUpdated with a long conversion, so a changed count such as "1000"
	 * replacing "500" is stored as given and returns true.
	 */
	private boolean isLongPropUpdated(String propName, String currValStr) {

		if (currValStr == null) {
			return false;
		}

		long currVal = APMUtils.String2Long(currValStr);
		String prevValStr = BTMProps.getProperty(propName);

		if (currVal > -1) {
			long prevVal = APMUtils.String2Long(prevValStr);
			if (currVal != prevVal) {
				BTMProps.setProperty(propName, currValStr);
				JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Updated prop {} with {}",loggerDispStr,propName,currValStr);
				return true;
			}
			return false;

		} else {
			JavaBTMOffloadLogger.btmOffLoadLogger.warn("Value from manager for prop {} : {} was invalid. Using previous value {} ",propName,currValStr,prevValStr);
			return false;
		}

	}

	/**
	 * Integer form of the same check: a value that converts above -1 and differs numerically is
	 * stored as given and returns true, and anything else returns false.
	 */
	private boolean isIntegerPropUpdated(String propName, String currValStr) {

		if (currValStr == null) {
			return false;
		}

		int currVal = APMUtils.String2Integer(currValStr);
		String prevValStr = BTMProps.getProperty(propName);

		if (currVal > -1) {
			int prevVal = APMUtils.String2Integer(prevValStr);
			if (currVal != prevVal) {
				BTMProps.setProperty(propName, currValStr);
				JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Updated prop {} with {}",loggerDispStr,propName,currValStr);
				return true;
			}
			return false;

		} else {
			JavaBTMOffloadLogger.btmOffLoadLogger.warn("Value from manager for prop {} : {} was invalid. Using previous value {} ",propName,currValStr,prevValStr);
			return false;
		}

	}
	/**
	 * parses pattern strings to remove blank patterns and removes
	 * duplicates from the pattern str
	 * 
	 * @param patternsString
	 * @return pattern string with duplicates eliminated
	 */
	private String cleanupFilteredPatternStr(String patternsString) {
		// A null input becomes "None", and any casing of "None" is returned unchanged, surrounding
		// spaces included.
		if(patternsString==null){return "None";}
		if (patternsString.trim().equalsIgnoreCase("None")) {return patternsString;}
		String[] patterns = patternsString.split(",");
		StringBuffer cleanedPatternsSB = new StringBuffer();
		String tempPatternString;
		ArrayList tmpList = new ArrayList();
		int i;
		for (i = 0; i < patterns.length; i++) {
			tempPatternString = patterns[i];

			// Duplicates are matched on the untrimmed text, so " *.js" and "*.js" are both kept;
			// whitespace-only entries are dropped, and kept entries are not trimmed.
			if (tempPatternString != null
					&& tempPatternString.trim().length() > 0
					&& !tmpList.contains(tempPatternString)) {

				tmpList.add(tempPatternString);

				if (cleanedPatternsSB.length() == 0) {
					cleanedPatternsSB.append(tempPatternString);
				} else {
					cleanedPatternsSB.append(",").append(tempPatternString);
				}
			}
		}
		tmpList.clear();
		return cleanedPatternsSB.toString();

	}

	/**
	 * parses pattern strings and keeps only the patterns with valid syntax
	 * (exactly one ':')
	 * @param acceptNone 
	 * 
	 * @param patternsString
	 * @return pattern string with invalid patterns removed
	 */
	private String cleanupPatternStr(String patternsString, boolean acceptNone) {
		// Null passes through as null, which isStringPropUpdated ignores.
		if (patternsString == null) {
			return null;
		}
		// "None" gets through only when acceptNone is set; otherwise it has no colon and is
		// filtered out, giving "".
		if (acceptNone && patternsString.trim().equalsIgnoreCase("None")) {
			return patternsString;
		}
		String[] patterns = patternsString.split(",");
		StringBuffer cleanedPatternsSB = new StringBuffer();

		// String.split drops trailing empty strings, so input made only of commas gives an empty
		// array and the result is "".
		if (patterns.length != 0) {
			for (int i = 0; i < patterns.length; i++) {
				if (ValidateSyntax(patterns[i])) {
					if (cleanedPatternsSB.length() == 0) {
						cleanedPatternsSB.append(patterns[i]);
					} else {
						cleanedPatternsSB.append(",").append(patterns[i]);
					}
				}
			}
		}
		return cleanedPatternsSB.toString();
	}

	/**
	 * True only when the text has exactly one ':'. "host:/path" passes, while "a:b:c" and "abc"
	 * fail; either side may be empty, so ":" alone passes.
	 */
	private boolean ValidateSyntax(String patternStr) {
		char delim=':';
		int idx=patternStr.indexOf(delim);
		if(idx!=-1){
			if(patternStr.substring(idx+1).indexOf(delim)==-1){
				return true;
			}else
				return false;
		}	
		return false;
	}
	/**
	 * Get method for SQL execution cutoff value
	 */
	public double getSQLExecCutOff() {
		return Sql_Exec_CutOff;
	}

	/**
	 * Public and without a range check; setSqlExecCutOff(String) routes its parsed value through
	 * here.
	 */
	public void setSQLExecCutOff(double sqlcutoff) {
		Sql_Exec_CutOff = sqlcutoff;
	}
	/**
	 * Always 10000 as far as this class goes, since nothing here assigns maxTracePeriod after
	 * construction.
	 */
	public long getMaxTracePeriod() {
		return maxTracePeriod;
	}

	
	/**
	 * Only a case-insensitive "true" turns tracing on; null, "yes" or any other text turns it off,
	 * and each call logs the result.
	 */
	public void setHealthyUrlTrace(String traceString){
		if (traceString != null && traceString.equalsIgnoreCase("true")) {
			TraceHealthyURL = true;
			JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Healthy URL Tracing flag set to true",loggerDispStr);
		} else {
			TraceHealthyURL = false;
			JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Healthy URL Tracing flag set to false",loggerDispStr);
		}	
	}

	/**
	 * No range check: "0" or "-3" are stored as given, and only text that Integer.parseInt
	 * rejects, including null, falls back to 10.
	 */
	private void setHealthyURLs(String numURLsStr){

		try{
			Max_Healthy_URLs = Integer.parseInt(numURLsStr);
		}catch(NumberFormatException nfe){
			Max_Healthy_URLs = defaultLimit;
		}
		JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Maximum number of Healthy URLs  set to {} ",loggerDispStr,getHelathyURLs());
	}
	public int getHelathyURLs() {
		return Max_Healthy_URLs;
	}

	public int getMaxSlowURLs() {
		return Max_Slow_URLs;
	}
	/**
	 * @return the max_Stalled_URLs
	 */
	public int getMaxStalledURLs() {
		return Max_Stalled_URLs;
	}	
	
	/**
	 * Same parsing rule as setHealthyURLs, but without the log line.
	 */
	private void setMaxStalledURLs(String numURLsStr){
		try{
			Max_Stalled_URLs = Integer.parseInt(numURLsStr);
		}catch(NumberFormatException nfe){
			Max_Stalled_URLs = defaultLimit;
		}
	}

	/**
	 * Same parsing and fallback to 10 as the other cap setters.
	 */
	private void setMaxSlowURLs(String numURLsStr){
		try{
			Max_Slow_URLs = Integer.parseInt(numURLsStr);
		}catch(NumberFormatException nfe){
			Max_Slow_URLs = defaultLimit;
		}
	}
	public int getMaxErrorURLs() {
		return Max_Error_URLs;
	}
	private void setMaxErrorURLs(String numURLsStr){
		try{
			Max_Error_URLs = Integer.parseInt(numURLsStr);
		}catch(NumberFormatException nfe){
			Max_Error_URLs = defaultLimit;
		}
		JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Maximum number of Error URLs  set to {} ",loggerDispStr,getMaxErrorURLs());
	}

	public boolean isTraceHealthyURL() {
		return TraceHealthyURL;
	}

	/**
	 * "25.5" sets the cutoff to 25.5 and logs it; unparsable text resets it to the 10.0 default
	 * without a log line.
	 */
	private void setSqlExecCutOff(String sqlCutOff){

		try {
			double sqlcutoff = Double.parseDouble(sqlCutOff);
			setSQLExecCutOff(sqlcutoff);
			JavaBTMOffloadLogger.btmOffLoadLogger.info("{} SQL execution cutoff parsed and set to {} milliseconds",loggerDispStr ,sqlcutoff);
		} catch (NumberFormatException nfe) {	
			setSQLExecCutOff(10.0); // Set default value
		}

	}
	
	/**
	 * On null or empty input it leaves BTM_NODE_ID unchanged and logs a warning instead.
	 */
	private void setNodeID(String nodeIDString){
		if (nodeIDString != null && nodeIDString.length() != 0) {
			BTM_NODE_ID = nodeIDString;
			JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Node is assigned with an ID: {}", loggerDispStr, BTM_NODE_ID);
		} else {
			JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Node is not able to assign with the given input: {}", loggerDispStr, nodeIDString);
		}
		
		
	}
	
	/**
	 * Expects seconds; text that Long.parseLong rejects is ignored without logging, so
	 * egMeasPeriod and RASwitchOverCutoff both keep their values.
	 */
	private void setEgMeasPeriod(String mpStr){
		long mesurePeriodFromAgent = 0;
	long currentMeasurePeriod = egMeasPeriod;
	try{
		// e.g. "300" becomes 300000 ms before it is compared with the current period.
		mesurePeriodFromAgent = Long.parseLong(mpStr)*1000;	
		// When the period is unchanged, RASwitchOverCutoff is not recomputed either, so the cutoff
		// only ever changes together with the period.
		if (mesurePeriodFromAgent == currentMeasurePeriod){
			// new value from test is same as we have
			JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Both Current Measure Period and Measure Period from eG Agent are same",loggerDispStr);
		}else{
			egMeasPeriod = mesurePeriodFromAgent;
			RASwitchOverCutoff = 10 * egMeasPeriod;
			JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Registered Agent Switchover cut off is {} ms ",loggerDispStr,RASwitchOverCutoff);	
		}
	}catch(NumberFormatException e){

	}
	}

	/**
	 * @return the egMeasPeriod
	 */
	public long getEgMeasPeriod() {
		return egMeasPeriod;
	}


	public int getURLLevel() {
		return URLLevel;
	}

	/**
	 * Public and unchecked; no code here ties it to the Max_URL_Segments entry.
	 */
	public void setURLLevel(int uRLLevel) {
		URLLevel = uRLLevel;
	}

	public int getMaxLimit4AutoGroupedURL() {
		return maxLimit4AutoGroupedURL;
	}

	/**
	 * Null or empty text leaves the limit unchanged but still logs it; zero, negative and
	 * unparsable values fall back to 50, so "0" gives 50 and "75" gives 75.
	 */
	private void setMaxLimit4AutoGroupedURL(String maxLimitAuto) {
		if (maxLimitAuto != null && maxLimitAuto.length() > 0) {
			try {
				int autoLimit = Integer.parseInt(maxLimitAuto);
				if (autoLimit > 0) {
					int currentValue = getMaxLimit4AutoGroupedURL();
					if (currentValue != autoLimit) { // currentvalue does not
														// match newvalue from
														// props
						maxLimit4AutoGroupedURL = autoLimit;

					}
				} else {
					JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Assigned {} Value is less than zero.",loggerDispStr,MAX_AUTO_GROUPED_URLS);
					maxLimit4AutoGroupedURL = defaultLimit4GroupedURL;

				}

			} catch (Exception e) {
				JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} {} Value is invalid. Assigning default Value {} ",loggerDispStr,MAX_AUTO_GROUPED_URLS,defaultLimit4GroupedURL);
				maxLimit4AutoGroupedURL = defaultLimit4GroupedURL;
			}
		}
		JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Assinging {} : {}",loggerDispStr,MAX_AUTO_GROUPED_URLS, maxLimit4AutoGroupedURL);
	}

	public int getMaxLimit4ManualGroupedURL() {
		return maxLimit4ManualGroupedURL;
	}

	/**
	 * Same rules as setMaxLimit4AutoGroupedURL; the parameter shadows the field of the same name,
	 * which is why the field is written through this.
	 */
	private void setMaxLimit4ManualGroupedURL(String maxLimit4ManualGroupedURL) {
		if (maxLimit4ManualGroupedURL != null
				&& maxLimit4ManualGroupedURL.length() > 0) {
			try {
				int manualLimit = Integer.parseInt(maxLimit4ManualGroupedURL);
				if (manualLimit > 0) {

					int currentValue = getMaxLimit4ManualGroupedURL();
					if (currentValue != manualLimit) {
						this.maxLimit4ManualGroupedURL = manualLimit;
					}
				} else {
					JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Assigned {} Value is less than zero.",loggerDispStr,MAX_MANUAL_GROUPED_URLS);
					this.maxLimit4ManualGroupedURL = defaultLimit4GroupedURL;
				}

			} catch (Exception e) {
				JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} {} Value is invalid.Assigning default Value {} ",loggerDispStr,MAX_MANUAL_GROUPED_URLS,defaultLimit4GroupedURL);
				this.maxLimit4ManualGroupedURL = defaultLimit4GroupedURL;
			
			}
		}
		JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Assinging {} : {}",loggerDispStr,MAX_MANUAL_GROUPED_URLS, this.maxLimit4ManualGroupedURL);
	}
	/*
	 * Utility Functions
	 * 
	 */

	/**
	 * @return the subCompNames
	 */
	public static int getSubCompNameLength() {
		// subCompNames holds 12 sub-component names, so this returns 12; the names themselves are
		// not exposed by any method here.
		return subCompNames.length;
	}

	/**
	 * Parse the String into a double variable
	 * @param str
	 * */
	public static double String2Double(String str){
		// Returns -1 when parsing fails, so a caller cannot tell a real -1 from bad input; "abc"
		// yields -1 and a warning that carries the exception.
		double result = -1;		
		try{
			result = Double.parseDouble(str);
		}
		catch(NumberFormatException nfe){
			JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Obtained invalid double value {} {} ",loggerDispStr,str,nfe);
		}
		return result;
	}

	public static long String2Long(String str){
		// Same -1 convention; null also yields -1, because Long.parseLong throws
		// NumberFormatException for it.
		long result = -1;
		try{
			result = Long.parseLong(str);
		}catch(NumberFormatException nfe){
			JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Obtained invalid long value {} {} ",loggerDispStr,str,nfe);
		}
		return result;

	}

	public static int String2Integer(String str){
		// Same for int: "12" gives 12, while "12.5" or null give -1.
		int result = -1;
		try{
			result = Integer.parseInt(str);
		}catch(NumberFormatException nfe){
			JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Obtained invalid int value {} {} ",loggerDispStr,str,nfe);
		}
		return result;

	}

	/**
	 * Wall-clock milliseconds since the epoch, so successive values can jump if the system clock
	 * is changed.
	 */
	public static long getTimeStamp(){
		return System.currentTimeMillis();
	}

}
