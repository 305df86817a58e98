/*
 * Keeps a node's monitoring settings in two forms: a Properties table of string values keyed by
 * the constants below, and typed fields that the rest of the node reads through getters. initProps
 * seeds the table with defaults. handlePropChangesFromTest walks a positional list of strings from
 * the agent and writes each entry into the table only when it is non-blank, passes its type check
 * and differs from the stored value; for some keys it then calls a private setter that parses the
 * string into a typed field. applyBTMProps copies a fixed set of table entries into their typed
 * fields in one pass, so initProps should run before it. Keys without a typed field reach callers
 * only through the copy that getBTMprops returns.
 */
package com.eg.jtm;

import com.eg.apm.APMUtils;
import com.eg.apm.NodeBTMLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

public class NodePropsManager {
	public static final String requestIDSep = " @ ";
	/**
	 * Fallback used by the four per-period URL limit setters when their string does not parse as
	 * an int.
	 */
	private final int defaultLimit = 10;

	private int Max_Slow_URLs = defaultLimit;
	private int Max_Error_URLs = defaultLimit;
	private int Max_Healthy_URLs = defaultLimit;
	private int Max_Stalled_URLs = defaultLimit ;

	private double Meth_Exec_CutOff = 250 ;
	/**
	 * Replaced by setSqlExecCutOff, whose fallback for malformed text is 10.0, the same as this
	 * start value.
	 */
	private double Sql_Exec_CutOff = 10;
	private boolean TraceHealthyURL = false; // by default - no healthy urls would be traced.

	/**
	 * Stays "NONE" until setNodeID gets a non-empty string; package-private, so same-package code
	 * can read it directly.
	 */
	String BTM_NODE_ID = "NONE";

	/**
	 * Replaced by setSlowURLThreshold, whose parse-failure fallback is 3000 rather than this
	 * starting 4000.
	 */
	private double Slow_URL_Threshold = 4000 ; // initial slow url threshold is 4 seconds
	
	/**
	 * Milliseconds; stays 0 until setEgMeasPeriod receives a seconds value that differs from it.
	 */
	private long egMeasPeriod ;
	/**
	 * Ten measure periods in milliseconds, recomputed only when the measure period changes; public
	 * and writable by any caller.
	 */
	public long RASwitchOverCutoff; 
	private Vector excludeCharsList = new Vector();

	/**
	 * The last three names are the per-thread time components; compNameLength decides whether a
	 * prefix of this array includes them.
	 */
	private static final String[] subCompNames =  {
		"ALL_URLS", "SLOW_URLS", "ERROR_URLS", "STALLED_URLS", "SQL",
		"FIRST_ALL", "FIRST_SLOW", "FIRST_ERROR", "FIRST_STALLED",
		"CPU_TIME", "BLOCK_TIME", "WAIT_TIME"  };

	/**
	 * Starts at 9, so a prefix of subCompNames stops before CPU_TIME; handlePropChangesFromTest
	 * raises it to all 12 once an extended list carries a value other than "-" at index 26, and
	 * nothing here lowers it again.
	 */
	private int compNameLength = subCompNames.length - 3 ; // -3 for CPU, BLK & WAIT time.
	// this is for making eG Agent backward compatible,.

	private Properties BTMProps = new Properties();

	/**
	 * Set only through setURLLevel; handlePropChangesFromTest stores Max_URL_Segments in the table
	 * but does not touch this field.
	 */
	private int URLLevel = 3;

	public int lazyTimeInseconds = 180;

	private long maxTraceLines =  1000;
	// pojo trace properties
	private long pojoTracePeriod = 10000;
	private long maxTracePeriod = pojoTracePeriod;

	// sql insights related properties
	private long maxSQLTraceCount = 500;

	// exception properties
	private int maxExceptionLineCount = 10;
	
	private int maxMongoDbQueryLimit = 1024;

	// flow test related properties
	
	private int  flowTestQueryCountPerRequest = 100;
	/**
	 * 5 * 60 * 1000 = 300000 ms, five minutes.
	 */
	private long flowTestTimeOut =  5*60*1000;
	private double flowSQLCutOff = 250.0;


	public final static String STALLED_THRESHOLD_PERIOD = "STALLED_THRESHOLD_PERIOD";
	// by default , stalled threshold time is 1 minute
	private long stalledThreshold = 1*60*1000; // ( one minute )

	private int Monitoring_Mode = 1;
	
	// POJO call trace time related properties
	
	private static final String MAX_POJO_CALL_TRACE_COUNT = "MAX_POJO_CALL_TRACE_COUNT";
	private static final String MAX_POJO_CALL_TRACE_TIME = "MAX_POJO_CALL_TRACE_TIME";
	
	//POJO sql insights related properties
	private static final String MAX_SQL_QUERY_COUNT = "MAX_SQL_QUERY_COUNT";
	
	//character exclusion related properties
	private static final String Chars_TO_Exclude = "Chars_TO_Exclude";
	
	//Exception related properties
	private static final String IGNORE_EXCEPTIONS 	= "IGNORE_EXCEPTIONS";
	private static final String INCLUDE_EXCEPTIONS  = "INCLUDE_EXCEPTIONS";
	private static final String MAX_EXCEPTION_TRACE_LINE_COUNT = "MAX_EXCEPTION_TRACE_LINE_COUNT";
	
	//Flow testing properties
	private static final String MAX_DD_QUERY_COUNT_PER_REQUEST = "MAX_DD_QUERY_COUNT_PER_REQUEST";
	private static final String MAX_FLOW_TEST_TIME_OUT_PERIOD  = "MAX_FLOW_TEST_TIME_OUT_PERIOD";
	private static final String MAX_POINTCUT_LIMIT			   = "MAX_POINTCUT_LIMIT";

	private static final String RECURSION_TRACE_LIMIT = "RECURSION_TRACE_LIMIT";
	
	private static final String SHOW_CALLGRAPH_IN_LOG = "SHOW_CALLGRAPH_IN_LOG";
	private static final String MAX_MONGODB_QUERY_LENGTH 	= "MAX_MONGODB_QUERY_LENGTH";

	// URL related properties
	private static final String MONITORING_MODE 			= "Monitoring_Mode";
	private static final String MAX_URL_SEGMENTS 			= "Max_URL_Segments";
	private static final String EXCLUDED_PATTERNS 	 		= "Excluded_Patterns";
	private static final String MANUAL_EXCLUDED_PATTERNS	= "Manual_Excluded_Patterns";
	private static final String SLOW_URL_THRESHOLD 			= "Slow_URL_Threshold";
	private static final String STALLED_URL_THRESHOLD 		= "Stalled_URL_Threshold";
	private static final String METHOD_EXEC_CUTOFF			= "Method_Exec_CutOff";
	private static final String SQL_EXEC_CUTOFF 			= "SQL_Exec_CutOff";
	private static final String MAX_SLOW_URLS_PER_TEST_PERIOD 	 = "Max_Slow_URLs_Per_Test_Period";
	private static final String MAX_ERROR_URLS_PER_TEST_PERIOD  = "Max_Error_URLs_Per_Test_Period";
	private static final String MAX_HEALTHY_URLS_PER_TEST_PERIOD= "Max_Healthy_URLs_Per_Test_Period";
	private static final String MAX_STALLED_URLS_PER_TEST_PERIOD= "Max_Stalled_URLs_Per_Test_Period";
	private static final String HEALTHY_URL_TRACE 		 = "Healthy_URL_Trace";
	private static final String EGMEASPERIOD = "egMeasPeriod"; // for agent/registered agent swapping
	private static final String URL_PATTERNS = "URL_Patterns";
	private static final String NODE_ID_STRING = "NODE_ID_STRING";
	
	// URL grouping
	private static final String MAX_AUTO_GROUPED_URLS = "MAX_AUTO_GROUPED_URLS";
	private static final String MAX_MANUAL_GROUPED_URLS = "MAX_MANUAL_GROUPED_URLS";
	/**
	 * Shared default of 50 for both grouped-URL limits; their setters fall back to it on zero,
	 * negative or unparseable input.
	 */
	private final int defaultLimit4GroupedURL = 50 ; // maximum number of grouped url's  -> 50
	
	private int maxLimit4AutoGroupedURL = defaultLimit4GroupedURL;
	private int maxLimit4ManualGroupedURL = defaultLimit4GroupedURL;
	
	
	private static final String HTTP_STATUS_CODE = "HTTP_STATUS_CODE";  
	private static final String HTTP_COOKIES = "HTTP_COOKIES";
	private static final String HTTP_HEADERS = "HTTP_HEADERS";
	private static final String TRACK_CPU_TIME = "TRACK_CPU_TIME";
	private static final String TRACK_BLOCKED_WAITED_TIME = "TRACK_BLOCKED_WAITED_TIME";

	
	public double getSQLExecCutOff() {
		return Sql_Exec_CutOff;
	}
	public void setSQLExecCutOff(double sqlcutoff) {
		Sql_Exec_CutOff = sqlcutoff;
	}

	public long getMaxTracePeriod(){
		return maxTracePeriod;
	}
	// Tracing Healthy URLs or not.
	public void setHealthyUrlTrace(String traceString){
		// Only "true" in any letter case turns tracing on; null, "yes" or "1" all turn it off.
		if(traceString != null && traceString.equalsIgnoreCase("true")){
			TraceHealthyURL = true;
			NodeBTMLogger.nodeLogger.info("{} Healthy URL Tracing flag set to true", loggerDispStr);
		} else {
			TraceHealthyURL = false;
			NodeBTMLogger.nodeLogger.info("{} Healthy URL Tracing flag set to false" , loggerDispStr);
		}
	}
	
	// assigning the number of utility sub components to ensure backward compatibility.
	int getSubCompNameLength(){ 
		// Returns 9 until an extended property list enables all 12 names.
		return compNameLength ;
	}


	/**
	 * Integer.parseInt throws NumberFormatException for null as well as for bad text, so a missing
	 * table entry also ends at the default of 10; a parsed value is taken as given, including 0.
	 */
	private void setHealthyURLs(String numURLsStr){
		try{
			Max_Healthy_URLs = Integer.parseInt(numURLsStr);
		}catch(NumberFormatException nfe){
			Max_Healthy_URLs = defaultLimit;
		}
		NodeBTMLogger.nodeLogger.info("{} Maximum number of Healthy URLs  set to {}",  loggerDispStr, getHelathyURLs());
	}

	public int getHelathyURLs(){
		return Max_Healthy_URLs;
	}

	public int getMaxSlowURLs(){
		return Max_Slow_URLs;
	}

	public int getMaxStalledURLs(){
		return Max_Stalled_URLs;
	}

	/**
	 * Same parsing rule as setHealthyURLs: malformed or null input gives 10, any parsed int is
	 * kept.
	 */
	private void setMaxStalledURLs(String numURLsStr){
		try{
			Max_Stalled_URLs = Integer.parseInt(numURLsStr);
		}catch(NumberFormatException nfe){
			Max_Stalled_URLs = defaultLimit;
		}
	}

	private void setMaxSlowURLs(String numURLsStr){
		try{
			Max_Slow_URLs = Integer.parseInt(numURLsStr);
		}catch(NumberFormatException nfe){
			Max_Slow_URLs = defaultLimit;
		}
	}

	public int getMaxErrorURLs(){
		return Max_Error_URLs;
	}
	private void setMaxErrorURLs(String numURLsStr){
		try{
			Max_Error_URLs = Integer.parseInt(numURLsStr);
		}catch(NumberFormatException nfe){
			Max_Error_URLs = defaultLimit;
		}
		NodeBTMLogger.nodeLogger.info("{} Maximum number of Error URLs  set to {}", loggerDispStr, getMaxErrorURLs());
	}


	public boolean isTraceHealthyURL(){
		return TraceHealthyURL;
	}

	/**
	 * Only malformed text falls back to 10.0 ms; Double.parseDouble throws NullPointerException
	 * rather than NumberFormatException for null, so callers must pass a non-null string.
	 */
	private void setSqlExecCutOff(String sqlCutOff){
		try {
			double sqlcutoff = Double.parseDouble(sqlCutOff);
			setSQLExecCutOff(sqlcutoff);
			NodeBTMLogger.nodeLogger.info("{} SQL execution cutoff parsed and set to {} milliseconds", loggerDispStr,  sqlcutoff);
		} catch (NumberFormatException nfe) {
			setSQLExecCutOff(10.0);
		}
	}
	
	
	/**
	 * Null or empty input leaves BTM_NODE_ID unchanged and only logs a warning.
	 */
	private void setNodeID(String nodeIDString){
		if(nodeIDString != null && nodeIDString.length() != 0 ){
			BTM_NODE_ID = nodeIDString;
			NodeBTMLogger.nodeLogger.info("{} Node is assigned with an ID: {}",loggerDispStr, BTM_NODE_ID);
		} else {
			NodeBTMLogger.nodeLogger.warn("{} Node is not able to assign with the given input: {}", loggerDispStr, nodeIDString);
		}
	}
	
	private void setEgMeasPeriod(String mpStr){
		// if there is a change in mp , set the new updated mp.
		long currentMeasurePeriod = egMeasPeriod;
		try {
			// The agent sends seconds; for example "300" gives 300000 ms, and the switchover
			// cutoff then becomes 3000000 ms.
			long mesurePeriodFromAgent = (1000 * Long.parseLong(mpStr));
			// Skipping an equal value avoids recomputing the cutoff; since egMeasPeriod starts at
			// 0, a first value of "0" leaves RASwitchOverCutoff at 0 as well.
			if(mesurePeriodFromAgent == currentMeasurePeriod){
				NodeBTMLogger.nodeLogger.info("{} Both Current Measure Period and Measure Period from eG Agent are same",loggerDispStr);
			} else {
				egMeasPeriod = mesurePeriodFromAgent ;
				RASwitchOverCutoff = (10 * egMeasPeriod);
				NodeBTMLogger.nodeLogger.info("{} Registered Agent Switchover cut off is {} ms", loggerDispStr, RASwitchOverCutoff);
			}
		} catch ( NumberFormatException e ){
			// an invalid measure period is ignored; the previous value stays.
		}
	}
	
	public long getEgMeasPeriod(){
		return egMeasPeriod;
	}

	public int getURLLevel() {
		return URLLevel;
	}

	public void setURLLevel(int uRLLevel) {
		URLLevel = uRLLevel;
	}
	
	public int getMaxLimit4AutoGroupedURL(){
		return maxLimit4AutoGroupedURL;
	}
	/**
	 * Null or empty input keeps the current limit, a positive int replaces it, and zero, a
	 * negative number or unparseable text resets it to 50. From handlePropChangesFromTest
	 * negatives never arrive, because isIntegerPropUpdated rejects them first, but "0" does arrive
	 * and resets the limit to 50.
	 */
	private void setMaxLimit4AutoGroupedURL(String maxLimitAuto){
		
		if(maxLimitAuto != null &&
				maxLimitAuto.length()	 > 0 ){
			try {
				int autoLimit = Integer.parseInt(maxLimitAuto);
				if(autoLimit > 0){
					int currentValue = getMaxLimit4AutoGroupedURL();
					// The inequality check only avoids a redundant write; the resulting value is
					// the same either way.
					if( currentValue != autoLimit){
						maxLimit4AutoGroupedURL = autoLimit;
					}
				} else {
					NodeBTMLogger.nodeLogger.warn("{} Assigned {} Value is less than zero." , loggerDispStr, NodePropsManager.MAX_AUTO_GROUPED_URLS);
					maxLimit4AutoGroupedURL = defaultLimit4GroupedURL;
				}
			} catch (Exception e){
				NodeBTMLogger.nodeLogger.warn("{} , {} Value is invalid. Assigning default Value {}", 
						loggerDispStr, NodePropsManager.MAX_AUTO_GROUPED_URLS, defaultLimit4GroupedURL);
				maxLimit4AutoGroupedURL = defaultLimit4GroupedURL;
			}
		}
		NodeBTMLogger.nodeLogger.info("{} Assinging MAX_AUTO_GROUPED_URLS : {}", loggerDispStr, maxLimit4AutoGroupedURL);
	}
	
	public int getMaxLimit4ManualGroupedURL() {
		return maxLimit4ManualGroupedURL;
	}
	
	/**
	 * Same rules as the auto limit; the parameter shadows the field, which is why every write uses
	 * the this qualifier.
	 */
	private void setMaxLimit4ManualGroupedURL( String maxLimit4ManualGroupedURL ) { 
		if(maxLimit4ManualGroupedURL != null &&
				maxLimit4ManualGroupedURL.length()	 > 0 ){
			try {
				int manualLimit = Integer.parseInt(maxLimit4ManualGroupedURL);
				if(manualLimit > 0){
					int currentValue = getMaxLimit4ManualGroupedURL();
					if( currentValue != manualLimit){
						this.maxLimit4ManualGroupedURL = manualLimit;
					}
				} else {
					NodeBTMLogger.nodeLogger.warn("{} Assigned {} Value is less than zero." , loggerDispStr, MAX_MANUAL_GROUPED_URLS);
					this.maxLimit4ManualGroupedURL     = defaultLimit4GroupedURL;
				}
			} catch (Exception e){
				NodeBTMLogger.nodeLogger.warn("{} {} Value is invalid.Assigning default Value {}",loggerDispStr,
						MAX_MANUAL_GROUPED_URLS, defaultLimit4GroupedURL);
				this.maxLimit4ManualGroupedURL = defaultLimit4GroupedURL;
			}
		}
		NodeBTMLogger.nodeLogger.info("{} Assinging MAX_MANUAL_GROUPED_URLS : {}", loggerDispStr, this.maxLimit4ManualGroupedURL);
	}

	// utility methods.
	public static double String2Double  (String str){
		// Returns -1 when the text does not parse, so a genuine -1 cannot be told apart from a
		// failure; Double.parseDouble throws NullPointerException on null, and that is not caught
		// here.
		double result = -1 ;
		try {
			result = Double.parseDouble(str);
		}catch (NumberFormatException nfe ) {
			NodeBTMLogger.nodeLogger.warn("{} Obtained invalid double value {} {}", loggerDispStr, str, nfe);
		}
		return result;
	}

	public static long String2Long  (String str){
		// Long.parseLong throws NumberFormatException on null, so null also yields -1.
		long result = -1 ;
		try {
			result = Long.parseLong(str);
		}catch (NumberFormatException nfe ) {
			NodeBTMLogger.nodeLogger.warn("{} Obtained invalid long value{} , {} ", loggerDispStr, str, nfe);
		}
		return result;
	}

	public static int String2Integer  (String str){
		// Integer.parseInt treats null like bad text, so null also yields -1.
		int result = -1 ;
		try {
			result = Integer.parseInt(str);
		}catch (NumberFormatException nfe ) {
			NodeBTMLogger.nodeLogger.warn(" {} Obtained invalid int value {} {}" , loggerDispStr, str, nfe);
		}
		return result;
	}

	public static long getTimeStamp(){
		// Wall-clock milliseconds since the epoch, so successive values can go backwards if the
		// system clock is changed.
		return System.currentTimeMillis();
	}

	public void initProps(){
		// Clearing first makes this a full reset that drops any value received earlier from the
		// agent; typed fields keep their current values until applyBTMProps or the handler sets
		// them again.
		BTMProps.clear();
		BTMProps.put(MONITORING_MODE, "1");
		BTMProps.put(MAX_URL_SEGMENTS ,"3");
		// This default repeats *.rm, *.ram, *.ogg and *.mp4; when the agent sends the same list,
		// cleanupFilteredPatternStr shortens it, so the first comparison sees a change.
		BTMProps.put(EXCLUDED_PATTERNS,"*.ttf,*.otf,*.woff,*.woff2,*.eot,*.cff,*.afm,*.lwfn,*.ffil,*.fon,*.pfm,*.pfb,*.std,*.pro,*.xsf,*.jpg,*.jpeg,*.jpe,*.jif,*.jfif,*.jfi,*.jp2,*.j2k,*.jpf,*.jpx,*.jpm,*.jxr,*.hdp,*.wdp,*.mj2,*.webp,*.gif,*.png,*.apng,*.mng,*.tiff,*.tif,*.xbm,*.bmp,*.dib,*.svg,*.svgz,*.mpg,*.mpeg,*.mpeg2,*.avi,*.wmv,*.mov,*.rm,*.ram,*.swf,*.flv,*.ogg,*.webm,*.mp4,*.ts,*.mid,*.midi,*.rm,*.ram,*.wma,*.aac,*.wav,*.ogg,*.mp3,*.mp4,*.css,*.js,*.ico,*.cur,/egurkha*");
		BTMProps.put(SLOW_URL_THRESHOLD,"4000.0");
		// 60000.0 ms is one minute, matching the starting value of the stalledThreshold field.
		BTMProps.put(STALLED_URL_THRESHOLD,"60000.0");
		BTMProps.put(METHOD_EXEC_CUTOFF, "250.0");
		BTMProps.put(SQL_EXEC_CUTOFF, "10.0");
		BTMProps.put(MAX_SLOW_URLS_PER_TEST_PERIOD ,"10");
		BTMProps.put(MAX_ERROR_URLS_PER_TEST_PERIOD, "10");
		BTMProps.put(MAX_STALLED_URLS_PER_TEST_PERIOD,"10");
		BTMProps.put(MAX_HEALTHY_URLS_PER_TEST_PERIOD ,"10");
		BTMProps.put(HEALTHY_URL_TRACE ,"false");
		// Seconds, not milliseconds; setEgMeasPeriod multiplies by 1000.
		BTMProps.put( NodePropsManager.EGMEASPERIOD, "300");
		BTMProps.put (MANUAL_EXCLUDED_PATTERNS,"*.ttf,*.otf,*.woff,*.woff2,*.eot,*.cff,*.afm,*.lwfn,*.ffil,*.fon,*.pfm,*.pfb,*.std,*.pro,*.xsf,*.jpg,*.jpeg,*.jpe,*.jif,*.jfif,*.jfi,*.jp2,*.j2k,*.jpf,*.jpx,*.jpm,*.jxr,*.hdp,*.wdp,*.mj2,*.webp,*.gif,*.png,*.apng,*.mng,*.tiff,*.tif,*.xbm,*.bmp,*.dib,*.svg,*.svgz,*.mpg,*.mpeg,*.mpeg2,*.avi,*.wmv,*.mov,*.rm,*.ram,*.swf,*.flv,*.ogg,*.webm,*.mp4,*.ts,*.mid,*.midi,*.rm,*.ram,*.wma,*.aac,*.wav,*.ogg,*.mp3,*.mp4,*.css,*.js,*.ico,*.cur,/egurkha*");
		BTMProps.put (NodePropsManager.NODE_ID_STRING, "None");
		BTMProps.put (NodePropsManager.URL_PATTERNS, "None");
		
		// POJO related properties.
		BTMProps.put(NodePropsManager.MAX_POJO_CALL_TRACE_COUNT, "1000" );
		BTMProps.put(NodePropsManager.MAX_POJO_CALL_TRACE_TIME,"10");
		
		BTMProps.put(NodePropsManager.RECURSION_TRACE_LIMIT, "1000");
		
		BTMProps.put(NodePropsManager.MAX_POINTCUT_LIMIT, "1000");
		
		// exception related properties
		BTMProps.put(NodePropsManager.MAX_EXCEPTION_TRACE_LINE_COUNT, "10");
		BTMProps.put(NodePropsManager.INCLUDE_EXCEPTIONS, "None");
		BTMProps.put(NodePropsManager.IGNORE_EXCEPTIONS, "None");
		
		//Exclude char's related properties
		BTMProps.put(NodePropsManager.Chars_TO_Exclude,"\\");
		
		//AutoGrouped and manually grouped urls related properties
		BTMProps.put(NodePropsManager.MAX_AUTO_GROUPED_URLS, "50");
		BTMProps.put(NodePropsManager.MAX_MANUAL_GROUPED_URLS, "50");
		
		
		//sql insights properties
		BTMProps.put(NodePropsManager.MAX_SQL_QUERY_COUNT, "500");

		//Http Status related properties
		BTMProps.put(NodePropsManager.HTTP_STATUS_CODE,"false");
		BTMProps.put(NodePropsManager.HTTP_COOKIES,"false");
		BTMProps.put(NodePropsManager.HTTP_HEADERS,"false");

		BTMProps.put(NodePropsManager.TRACK_CPU_TIME,"false");
		BTMProps.put(NodePropsManager.TRACK_BLOCKED_WAITED_TIME,"false");

		BTMProps.put(NodePropsManager.MAX_MONGODB_QUERY_LENGTH, "1024");
	}

	public Properties getBTMprops(){
		// Returns a clone, so entries a caller puts or removes do not reach BTMProps, and later
		// updates here do not show in the caller's copy.
		return (Properties ) BTMProps.clone();
	}
	private static final String DEFAULT_EXCLUDED_URL = "*.ttf,*.otf,*.woff,*.woff2,*.eot,*.cff,*.afm,*.lwfn,*.ffil,*.fon,*.pfm,*.pfb,*.std,*.pro,*.xsf," +
			"*.jpg,*.jpeg,*.jpe,*.jif,*.jfif,*.jfi,*.jp2,*.j2k,*.jpf,*.jpx,*.jpm,*.jxr,*.hdp,*.wdp,*.mj2,*.webp,*.gif,*.png,*.apng,*.mng,*.tiff,*.tif," +
			"*.xbm,*.bmp,*.dib,*.svg,*.svgz,*.mpg,*.mpeg,*.mpeg2,*.avi,*.wmv,*.mov,*.rm,*.ram,*.swf,*.flv,*.ogg,*.webm,*.mp4,*.ts,*.mid,*.midi," +
			"*.rm,*.ram,*.wma,*.aac,*.wav,*.ogg,*.mp3,*.mp4,*.css,*.js,*.ico,*.cur,/egurkha*";

	public Vector autoFilteredPatternsList = new Vector();
	public Vector manualFilteredPatternsList = new Vector();


	// Node Properties supply from Agent.
	public void handlePropChangesFromTest(ArrayList CliList , String entityName)
	{
		// The list is positional: each index maps to one key in a fixed order. Most of indices 0
		// to 25 are read outside any try, so a shorter list throws IndexOutOfBoundsException out
		// of this method, leaving the entries already read applied.
		NodeBTMLogger.nodeLogger.info("{} Received props from agent: {}  from {} " , loggerDispStr, CliList , entityName);
		String currPropVal ;
		int list_size = CliList.size();
		boolean btmTest = false;
		// Only the entity name "NodeTransTest" selects the transaction-test layout; any other name
		// reads index 1 as URL patterns, index 2 as manual exclusions and index 21 as the manual
		// grouped limit.
		if(entityName.equals("NodeTransTest")){
			btmTest = true;
		}
		// Indices 0 to 25 form the 26-entry base layout; a longer list carries the extended fields
		// read from index 26 onward.
		int old_props_size = 26;

		int compare = 0;
		currPropVal = (String) CliList.get(compare);
		// Monitoring_Mode is only stored in the table; the Monitoring_Mode field is not set here.
		isIntegerPropUpdated(MONITORING_MODE, currPropVal);

		if(btmTest) {
			compare = compare + 1;
			currPropVal = (String) CliList.get(compare);
			isIntegerPropUpdated( MAX_URL_SEGMENTS, currPropVal);
		} else {
			compare = compare + 1;
			currPropVal = (String) CliList.get(compare);
			// clean the string before you go for a comparision
			String cleanedValue = cleanupPatternStr(currPropVal,true);
			isStringPropUpdated(URL_PATTERNS, cleanedValue);
		}

		String excludeURLPatterns = null  ;
		if(btmTest) {
			compare = compare + 1;
			currPropVal = (String) CliList.get(compare);
			// Blank and repeated entries are removed before comparing, so the stored value is the
			// deduplicated form; a null entry becomes "None".
			excludeURLPatterns =  cleanupFilteredPatternStr( currPropVal);
			isStringPropUpdated( EXCLUDED_PATTERNS, excludeURLPatterns);
		} else {
			compare = compare + 1;
			currPropVal = (String) CliList.get(compare);
			excludeURLPatterns =  cleanupFilteredPatternStr( currPropVal);
			isStringPropUpdated( MANUAL_EXCLUDED_PATTERNS, excludeURLPatterns);
		}

		compare = compare + 1;
		currPropVal = (String) CliList.get(compare);
		// Double comparison means "4000" against the stored "4000.0" counts as unchanged, so the
		// setter is skipped and the table keeps "4000.0".
		if(isDoublePropUpdated(SLOW_URL_THRESHOLD,currPropVal)){
			setSlowURLThreshold(currPropVal);
		}

		compare = compare + 1;
		currPropVal = (String) CliList.get(compare);
		if(isDoublePropUpdated(STALLED_URL_THRESHOLD,currPropVal)){
			setStalledURLThreshold(currPropVal);
		}

		compare = compare + 1;
		currPropVal = (String) CliList.get(compare);
		// Only the table entry changes here; no typed cutoff field is set.
		isDoublePropUpdated( METHOD_EXEC_CUTOFF, currPropVal);
		
		compare = compare + 1;
		currPropVal = (String) CliList.get(compare);
		if(isDoublePropUpdated( SQL_EXEC_CUTOFF, currPropVal)){
			setSqlExecCutOff( currPropVal);
		}

		compare = compare + 1;
		currPropVal = (String) CliList.get(compare);
		// Each per-period limit runs its setter only when the integer differs; "-5" fails the
		// above-minus-one test, is logged and the old value stays, while "0" is accepted.
		if(isIntegerPropUpdated( MAX_SLOW_URLS_PER_TEST_PERIOD,currPropVal)){
			setMaxSlowURLs(currPropVal);
		}

		compare = compare + 1;
		currPropVal = (String) CliList.get(compare);
		if(isIntegerPropUpdated( MAX_ERROR_URLS_PER_TEST_PERIOD, currPropVal)){
			setMaxErrorURLs(currPropVal);
		}

		compare = compare + 1;
		currPropVal = (String) CliList.get(compare);
		if(isIntegerPropUpdated( MAX_HEALTHY_URLS_PER_TEST_PERIOD, currPropVal)){
			setHealthyURLs(currPropVal);
		}

		compare = compare + 1;
		currPropVal = (String) CliList.get(compare);
		if(isIntegerPropUpdated( MAX_STALLED_URLS_PER_TEST_PERIOD, currPropVal)){
			setMaxStalledURLs(currPropVal);
		}

		compare = compare + 1;
		currPropVal = (String) CliList.get(compare);
		// Compared as text, so "TRUE" after "true" counts as a change and re-runs the setter,
		// which yields the same flag.
		if(isStringPropUpdated( HEALTHY_URL_TRACE, currPropVal)){
			setHealthyUrlTrace(currPropVal);
		}

		compare = compare + 1;
		currPropVal = (String) CliList.get(compare);
		// The long comparison guards the cutoff recompute, and setEgMeasPeriod then compares again
		// against the millisecond field.
		if(isLongPropUpdated( EGMEASPERIOD, currPropVal)){
			setEgMeasPeriod(currPropVal);
		}
		
		// POJO trace Max count
		compare = compare + 1;
		// This entry and the ones through Chars_TO_Exclude are only stored in the table; consumers
		// read them through getBTMprops.
		currPropVal = (String) CliList.get(compare);
		isLongPropUpdated(MAX_POJO_CALL_TRACE_COUNT, currPropVal);
		
		// POJO trace time 
		compare = compare + 1;
		currPropVal = (String) CliList.get(compare);
		isIntegerPropUpdated(MAX_POJO_CALL_TRACE_TIME, currPropVal);
		
		// RECURSION_TRACE_LIMIT
		compare = compare + 1;
		currPropVal = (String) CliList.get(compare);
		isLongPropUpdated(RECURSION_TRACE_LIMIT, currPropVal);

		// MAX_POINTCUT_LIMIT 
		compare = compare + 1;
		currPropVal = (String) CliList.get(compare);
		isLongPropUpdated(MAX_POINTCUT_LIMIT, currPropVal);

		// Max exception trace line count
		compare = compare + 1;
		currPropVal = (String)CliList.get(compare);
		isIntegerPropUpdated(MAX_EXCEPTION_TRACE_LINE_COUNT, currPropVal);

		// include exceptions
		compare = compare + 1;
		currPropVal = (String)CliList.get(compare);
		isStringPropUpdated(INCLUDE_EXCEPTIONS, currPropVal);

		// ignore exceptions
		compare = compare + 1;
		currPropVal = (String)CliList.get(compare);
		isStringPropUpdated(IGNORE_EXCEPTIONS, currPropVal);
		
		// chars need to exclude from entire string
		compare = compare + 1;
		currPropVal = (String)CliList.get(compare);
		isStringPropUpdated(Chars_TO_Exclude, currPropVal);

		
		// AutoGrouped URL limit
		compare = compare + 1;
		currPropVal = (String)CliList.get(compare);
		// One slot serves both grouped-URL limits: the transaction test writes the auto limit, and
		// any other entity writes the manual one.
		if(btmTest){
			if(isIntegerPropUpdated(MAX_AUTO_GROUPED_URLS, currPropVal)){
				setMaxLimit4AutoGroupedURL(currPropVal);
			}
		}else {
			if(isIntegerPropUpdated(MAX_MANUAL_GROUPED_URLS, currPropVal)){
				setMaxLimit4ManualGroupedURL(currPropVal);
			}
		}
		
		// Max SQL query Count 
		compare = compare + 1;
		currPropVal = (String)CliList.get(compare);
		// Checked as an int here but parsed as a long and made absolute by setMaxSQLTraceCount;
		// negatives never reach it from this path.
		if(isIntegerPropUpdated(MAX_SQL_QUERY_COUNT, currPropVal)){
			setMaxSQLTraceCount(currPropVal);
		}
		
		// Http Status code related properties
		try {
			// The status and cookie reads sit inside try blocks, so a missing index or a
			// non-String element is logged, the method continues and the flag keeps its current
			// value.
			compare = compare + 1;
			currPropVal = (String) CliList.get(compare);
			if (isStringPropUpdated(HTTP_STATUS_CODE, currPropVal)) {
				// Boolean.parseBoolean accepts only "true" in any case; any other text sets the
				// flag false.
				setCaptureHttpStatus(currPropVal);
			}
		}catch(Exception e){
			NodeBTMLogger.nodeLogger.warn("{} Problem while getting value for {} , Assigning default value of \"false\""
					, loggerDispStr, HTTP_STATUS_CODE);
		}
		try {
			// Cookies details related properties
			compare = compare + 1;
			currPropVal = (String)CliList.get(compare);
			if (isStringPropUpdated(HTTP_COOKIES, currPropVal)) {
				setCaptureHttpCookies(currPropVal);
			}
		} catch(Exception e){
			NodeBTMLogger.nodeLogger.warn("{} Problem while getting value for {} , Assigning default value of \"false\""
					, loggerDispStr, HTTP_COOKIES);
		}
		
		//  Http Header details related properties
		compare = compare + 1;
		// This read sits before its try, so a list without index 25 throws from here.
		currPropVal = (String)CliList.get(compare);
		try {

			if (isStringPropUpdated( HTTP_HEADERS, currPropVal)){
				setCaptureHttpHeaders(currPropVal);
			}
		}catch(Exception e){
			NodeBTMLogger.nodeLogger.warn("{} Problem while getting value for {} , Assigning default value of \"false\""
					, loggerDispStr, HTTP_HEADERS);
		}
		
		// Each extended field has its own try, so a short extended list or a bad element stops
		// only that field.
		if(list_size > old_props_size){
			int new_index = old_props_size;
			//verify the status of utility components.
			try {
				Object obj = CliList.get(new_index);
				currPropVal = (String)obj;
				// Any value other than "-" enables the three extra sub-component names, and the
				// same value is then stored as TRACK_CPU_TIME; a null here throws inside the try
				// and leaves compNameLength unchanged.
				if(!currPropVal.equalsIgnoreCase("-")){
					compNameLength = subCompNames.length;
					NodeBTMLogger.nodeLogger.info(loggerDispStr + "eG Agent Version is 6.3 or higher !!!.");
				}
				if ( isStringPropUpdated( TRACK_CPU_TIME, currPropVal)){
					BTMProps.put(TRACK_CPU_TIME, currPropVal);
				} 
			}catch(Exception e){
				NodeBTMLogger.nodeLogger.warn("{} Problem while getting value for {} , Assigning default value of \"false\""
						, loggerDispStr, TRACK_CPU_TIME);
			}

			new_index = new_index + 1;
			try {
				Object obj = CliList.get(new_index);
				currPropVal = (String)obj;
				// Stored in the table only; no typed field is set.
				isStringPropUpdated(TRACK_BLOCKED_WAITED_TIME, currPropVal);
			}catch(Exception e){
				NodeBTMLogger.nodeLogger.warn("{} Problem while getting value for {}, Assigning default value of \"false\"" , loggerDispStr, TRACK_BLOCKED_WAITED_TIME);
			}
			
			new_index = new_index + 1;
			try {
				Object obj= CliList.get(new_index);
				currPropVal = (String)obj;
				isIntegerPropUpdated(MAX_MONGODB_QUERY_LENGTH, currPropVal);
			} catch (Exception ex) {
				NodeBTMLogger.nodeLogger.warn("{} Problem while getting value for {} , Assigning default value of \"1024\"" , loggerDispStr, MAX_MONGODB_QUERY_LENGTH);
			}
			
		
			new_index = new_index + 1;
			try {
				Object obj = CliList.get(new_index);
				String nodeIDString = (String)obj;
				// The node ID changes only when the text differs from the stored one, so the table
				// default "None" is never copied into BTM_NODE_ID, which starts as "NONE".
				if(isStringPropUpdated( NODE_ID_STRING, nodeIDString)){
					setNodeID(nodeIDString);
				}
			} catch (Exception e){
				NodeBTMLogger.nodeLogger.warn("{} Problem while getting value for {}  , Assigning default value of \"None\"" , loggerDispStr, NODE_ID_STRING);
			}

		}
		
	}

	/**
	 * Pushes the table's current strings into typed fields through the same setters the handler
	 * uses, but without the change checks, so running it after initProps resets those fields to
	 * the defaults. The slow and stalled thresholds, the SQL trace count and the HTTP flags are
	 * not among the keys applied here.
	 */
	public void applyBTMProps(){
		String strPropVal;

		strPropVal = BTMProps.getProperty(SQL_EXEC_CUTOFF);
		// With the initProps value "10.0" this sets 10 ms; the key must be present, because a null
		// string is not covered by the setter's NumberFormatException handler.
		setSqlExecCutOff(strPropVal );

		strPropVal = BTMProps.getProperty(MAX_SLOW_URLS_PER_TEST_PERIOD);
		setMaxSlowURLs(strPropVal );

		strPropVal = BTMProps.getProperty(MAX_ERROR_URLS_PER_TEST_PERIOD);
		setMaxErrorURLs(strPropVal );

		strPropVal = BTMProps.getProperty(MAX_HEALTHY_URLS_PER_TEST_PERIOD);
		setHealthyURLs(strPropVal);

		strPropVal = BTMProps.getProperty(MAX_STALLED_URLS_PER_TEST_PERIOD);
		setMaxStalledURLs(strPropVal);

		strPropVal = BTMProps.getProperty(HEALTHY_URL_TRACE);
		setHealthyUrlTrace(strPropVal );

		// ag-reg agent purpose
		strPropVal = BTMProps.getProperty(EGMEASPERIOD);
		// From the default "300" this gives 300000 ms and a 3000000 ms switchover cutoff, unless
		// the period already equals that value.
		setEgMeasPeriod(strPropVal);
		
		// URL grouping 
		strPropVal = BTMProps.getProperty(MAX_AUTO_GROUPED_URLS);
		setMaxLimit4AutoGroupedURL(strPropVal );
		
		strPropVal = BTMProps.getProperty(MAX_MANUAL_GROUPED_URLS);
		setMaxLimit4ManualGroupedURL(strPropVal);

	}
	
	/**
	 * True only for an existing regular file with non-zero length; a directory, a missing path, an
	 * empty file or null all give false.
	 */
	public boolean isPropsFileValid(File f){
		boolean retBool = false;
		if(f != null){
			retBool = f.exists() && f.isFile()  ;
			if(retBool){
				retBool = f.length() != 0 ;
			}
			return retBool;
		} else {
			return false;
		}
	}

	// manager sends current value which may be same as or different from previous value.

	private boolean isStringPropUpdated(String propName , String currValStr){
		// Returns true only when the table value was changed, and callers use that to decide
		// whether to run a typed setter. Null gives false silently and the empty string gives
		// false with a warning; only the empty string counts as blank, so "  " is stored. The
		// comparison is exact and case-sensitive.
		try { 
			if ( currValStr == null ){ return false; }
			if (! (currValStr.length() == 0) ){
				String prevValStr = BTMProps.getProperty(propName);
				if(! currValStr.equals(prevValStr) ){
					BTMProps.setProperty(propName,currValStr);
					NodeBTMLogger.nodeLogger.info("{} Updated param {}  with {}",
								loggerDispStr, propName,currValStr);
					return true;
				}else {
					return false;
				}
			} else { // blank value sent.
				NodeBTMLogger.nodeLogger.warn("{} Cannot update property {} with blank value." , loggerDispStr, propName);
				return false;
			} 
		} catch (Exception e) {
			// exception while getting propName and currValStr value. 
			NodeBTMLogger.nodeLogger.warn("{} Exception while getting propName and currValStr" , loggerDispStr); 
			return false;
		}
	}

	private boolean isDoublePropUpdated(String propName , String currValStr){
		try {
			if(currValStr == null){
				return false;
			}
			// Values at or below -1 are rejected and the stored string is kept. Equality is
			// numeric, so "250" after "250.0" counts as unchanged and the table keeps the earlier
			// spelling.
			double currVal = APMUtils.String2Double(currValStr);
			String prevValStr = BTMProps.getProperty(propName);
			if(currVal > -1){
				double prevVal = APMUtils.String2Double(prevValStr);
				if(currVal != prevVal){
					BTMProps.setProperty(propName,currValStr);
					NodeBTMLogger.nodeLogger.info("{} Updated prop {} with {}" , loggerDispStr, propName, currValStr);
					return true;
				}else {
					return false;
				}
			} else {
				// error in values.
				NodeBTMLogger.nodeLogger.warn("{} Value from manager for prop {} , {}  was invalid. Using previous value => {}"
						, loggerDispStr, propName, currValStr, prevValStr);
				return false;
			}
		} catch (Exception e) {
			NodeBTMLogger.nodeLogger.warn("{} Exception while getting propName and currValStr" , loggerDispStr);
			return false;
		}
	}

	private boolean isLongPropUpdated(String propName , String currValStr){
		try {
			if(currValStr == null){
				return false;
			}
			// Same rules as the double check: values at or below -1 are rejected, and equal
			// numbers written differently, such as "010" and "10", count as unchanged.
			long currVal = APMUtils.String2Long(currValStr);
			String prevValStr = BTMProps.getProperty(propName);
			if(currVal > -1){
				long prevVal = APMUtils.String2Long(prevValStr);
				if(currVal != prevVal){
					BTMProps.setProperty(propName,currValStr);
					NodeBTMLogger.nodeLogger.info("{} Updated prop {}  with {}", loggerDispStr, propName, currValStr);
					return true;
				}else {
					return false;
				}
			} else {
				// error in values.
				NodeBTMLogger.nodeLogger.warn("{} Value from manager for prop {} , {}  was invalid. Using previous value {}",
								loggerDispStr, propName, currValStr, prevValStr);
				return false;
			}
		} catch (Exception e) {
			NodeBTMLogger.nodeLogger.warn("{} Exception while getting propName and currValStr" , loggerDispStr);
			return false;
		}
	}

	private boolean isIntegerPropUpdated(String propName , String currValStr){
		try {
			if(currValStr == null){
				return false;
			}
			// Same rules as the long check, applied to int values.
			int currVal = APMUtils.String2Integer(currValStr);
			String prevValStr = BTMProps.getProperty(propName);
			if(currVal > -1){
				int prevVal = APMUtils.String2Integer(prevValStr);
				if(currVal != prevVal){
					BTMProps.setProperty(propName,currValStr);
					NodeBTMLogger.nodeLogger.info("{} Updated prop {} with {}",loggerDispStr, propName, currValStr);
					return true;
				}else {
					return false;
				}
			} else {
				// error in values.
				NodeBTMLogger.nodeLogger.warn("{} Value from manager for prop  {} ,  {}  was invalid. Using previous value {} ",
								loggerDispStr, propName, currValStr, prevValStr);
				return false;
			}
		} catch (Exception e) {
			NodeBTMLogger.nodeLogger.warn("{} Exception while getting propName and currValStr" , loggerDispStr);
			return false;
		}
	}
	
	private String cleanupFilteredPatternStr( String patternsString){
		
		// Example: "*.css,,*.js,*.css" becomes "*.css,*.js". Duplicates are matched on the
		// untrimmed text, so "*.css" and " *.css" both stay; an all-blank input returns "", which
		// isStringPropUpdated then refuses.
		if( patternsString == null ) return "None";
		
		// Any casing of "None", with or without surrounding spaces, is returned exactly as
		// received.
		if( patternsString.trim().equalsIgnoreCase("None")) return patternsString;
		
		final String delim = ",";
		
		String[] patterns = patternsString.split(delim);
		
		StringBuffer cleanedPatternsSB = new StringBuffer();
		ArrayList tmpList = new ArrayList();
		
		for (int i = 0; i < patterns.length ; i++){
		
		        String tempPatternString = patterns[i];
		        
		        if (  tempPatternString != null) 
		        { 
					if(  tempPatternString.trim().length() > 0) {
						// skip duplicates
						if(!tmpList.contains(tempPatternString))
						{
							tmpList.add(tempPatternString);
				
							if( cleanedPatternsSB.length() == 0){
								cleanedPatternsSB.append(tempPatternString);	
							}else {
								cleanedPatternsSB.append(delim).append(tempPatternString);	
							}
						}
					}
		        }
		}// for
		tmpList.clear();
		return cleanedPatternsSB.toString();
	}
	
	private String cleanupPatternStr( String patternsString, boolean acceptNone ){
		
		// Keeps, in order, only the entries that ValidateSyntax accepts, with no trimming or
		// deduplication; for example "a:b,c,d:e:f" gives "a:b". A null input returns null, which
		// isStringPropUpdated treats as no change.
		if( patternsString == null ){
			return null;
		}
		
		if( acceptNone && patternsString.trim().equalsIgnoreCase("None")){
				return patternsString;
		}
		
		final String delim = ",";
		
		String[] patterns = patternsString.split(delim);
		
		StringBuffer cleanedPatternsSB = new StringBuffer();
				
		if(patterns.length != 0 ){
			for(int i = 0 ; i < patterns.length ; i++ ){
				if( ValidateSyntax(patterns[i])){
					if( cleanedPatternsSB.length() == 0){
						cleanedPatternsSB.append(patterns[i]);	
					}else {
						cleanedPatternsSB.append(delim).append(patterns[i]);	
					}
				}
			}
		}	
		return cleanedPatternsSB.toString();
	}
	
	// a valid pattern holds exactly one ':'
	private boolean ValidateSyntax( String patternStr){
		final char delim = ':';
		// The pattern must contain a ':' and no second one after it; "a:" and ":b" pass, while
		// "ab" and "a:b:c" fail.
		int idx = patternStr.indexOf(delim);
		if( idx != -1){
			String endString = patternStr.substring(idx+1);
			if( endString.indexOf(delim) == -1){
				return true;
			}
			return false;
		}
		return false;
	}

	private void setStalledThreshold(long stalledThreshold) {
		this.stalledThreshold = stalledThreshold;
		NodeBTMLogger.nodeLogger.info("stalled threshold time is changed to : {} milliseconds",getGlobalStalledThreshold());
	}
	

	private void setSlowURLThreshold(String thresholdStr){
		try {
			// Malformed text falls back to 3000 ms, below both the 4000 ms start value and the
			// initProps default.
			Slow_URL_Threshold = Double.parseDouble(thresholdStr);
			NodeBTMLogger.nodeLogger.info("Slow_URL_Threshold parsed and set to {} milliseconds.", Slow_URL_Threshold);
		} catch (NumberFormatException nfe) {
			Slow_URL_Threshold = 3000; // 3000 ms by default.
		}
	}
	
	public double getGlobalSlowURLThreshold(){
		return Slow_URL_Threshold;
	}

	/**
	 * Parsed as a number of milliseconds, so a decimal string such as "60000.0", the initProps
	 * default, is accepted and any fractional part is dropped. A value that fails to parse sets
	 * one minute.
	 */
	public void setStalledURLThreshold(String thresholdStr){
			try {
				// The catch takes any Exception, so a null string also lands on the one-minute
				// default; for example "90000.7" becomes 90000.
				long stalled = (long) Double.parseDouble(thresholdStr);
				setStalledThreshold(stalled);
				NodeBTMLogger.nodeLogger.info("Stalled_URL_Threshold parsed and set to {} milliseconds." , getGlobalStalledThreshold());
			}catch ( Exception ee ){
				setStalledThreshold(1 * 60 * 1000); // 1 minute ( default)
			}
	}


	public long getGlobalStalledThreshold(){
		return stalledThreshold;
	}

	/**
	 * Null or empty input keeps the current count; negatives are made positive, so "-200" becomes
	 * 200, and unparseable text resets the count to 500. The log line runs in every case.
	 */
	public void setMaxSQLTraceCount(String sqlTraceCount) {
		if(sqlTraceCount != null && sqlTraceCount.length() > 0 ){
			try {
				long sqlCallCount = Long.parseLong(sqlTraceCount);
				sqlCallCount = Math.abs(sqlCallCount);
				long currentValue = getMaxSQLTraceCount();
				if( currentValue != sqlCallCount){
					this.maxSQLTraceCount = sqlCallCount;
				}
			} catch(Exception e) {
				this.maxSQLTraceCount = 500;
			}
		}
		NodeBTMLogger.nodeLogger.info("Max.SQL Trace count is changed to {} " , getMaxSQLTraceCount());
	}
	
	public long getMaxSQLTraceCount(){
		return maxSQLTraceCount;
	}


	/**
	 * The three HTTP capture flags start false and are set only by handlePropChangesFromTest
	 * through the setters below, never by applyBTMProps.
	 */
	private boolean CaptureHttpStatus =false;
	private boolean CaptureHttpHeaders =false;
	private boolean CaptureHttpCookies =false;
	protected static String logPrefix = "NodePropsManager";
    /**
     * Builds "[NodePropsManager]" once at class initialization, so a later change to logPrefix
     * does not change it; most log calls here put it first.
     */
    protected static String loggerDispStr = new StringBuilder("[").append(logPrefix).append("]").toString() ;

	/**
	 * Get the CaptureHttpCookies value.
	 * @return CaptureHttpCookies
	 */
	public boolean captureHttpCookiesDetails()
	{
		return CaptureHttpCookies;
	}

	/**
	 * Set the CaptureHttpCookies value.
	 * @param captureHttpCookies The new value for CaptureHttpCookies
	 */
	private void setCaptureHttpCookies(String captureHttpCookies)
	{

		// Boolean.parseBoolean gives true only for "true" ignoring case; null and all other text
		// give false.
		CaptureHttpCookies =Boolean.parseBoolean(captureHttpCookies);
		if (CaptureHttpCookies)
		{
			NodeBTMLogger.nodeLogger.info("BTM Engine will now capture Http cookies details for each transactions");
		}
		else {
			NodeBTMLogger.nodeLogger.info("Http cookies details tracking is disable for BTM Engine !!!");
		}
	}


	/**
	 * Get the CaptureHttpStatus value.
	 * @return CaptureHttpStatus
	 */
	public boolean captureHttpStatusCode()
	{
		return CaptureHttpStatus;
	}

	/**
	 * Set the CaptureHttpStatus value.
	 * @param captureHttpStatus The new value for CaptureHttpStatus
	 */
	private void setCaptureHttpStatus(String captureHttpStatus)
	{

		// Same parsing as the cookie flag: only "true" in any case turns capture on.
		CaptureHttpStatus =Boolean.parseBoolean(captureHttpStatus);
		if (CaptureHttpStatus)
		{
			NodeBTMLogger.nodeLogger.info("BTM Engine will now capture Http Status code for each transactions");
		}
		else {
			NodeBTMLogger.nodeLogger.info("Http Status code tracking is disable for BTM Engine !!!");
		}
	}


	public boolean captureHttpHeadersDetails()
	{
		return CaptureHttpHeaders;
	}

	/**
	 * Set the CaptureHttpHeaders value.
	 * @param captureHttpHeaders The new value for CaptureHttpHeaders
	 */
	private void setCaptureHttpHeaders(String captureHttpHeaders)
	{
		// Same parsing as the other two flags; any text except "true" in any case, including null,
		// turns header capture off.
		CaptureHttpHeaders =Boolean.parseBoolean(captureHttpHeaders);
		if (CaptureHttpHeaders)
		{
			NodeBTMLogger.nodeLogger.info("BTM Engine will now capture Http headers details for each transactions");
		}
		else
		{
			NodeBTMLogger.nodeLogger.info("Http headers details tracking is disable for BTM Engine !!!");
		}
	}
}
