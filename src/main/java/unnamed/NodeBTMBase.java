/*
 * Holds the shared setup for tests that monitor a Node target: once NodeBase's constructor has
 * run, the constructor here reads test parameters, builds the "[reportingName:portNo]" node ID,
 * dumps the repository tables at trace level and registers the ID with
 * APMNodeComponentIDRepository. Subclasses can then pass threshold tables through
 * getModifiedThresholdPatterns, which keeps only the new or changed entries, and give that result
 * to updateThresholds, which prefixes the keys and registers them under the node ID. The static
 * block fills MAPPING. Every name in propsOrder is a key in MAPPING, so the two must be edited
 * together.
 */
package unnamed;

import com.eg.apm.APMNodeComponentIDRepository;
import com.eg.apm.APMNodeWorker;
import com.eg.apm.ComponentWatcherTracker;
import com.eg.apm.NodeBTMLogger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class NodeBTMBase extends NodeBase {

	protected static final String myDatePattern = "dd/MM/yy hh:mm:ss a";

	/**
	 * Uses a 12-hour clock with an AM/PM marker and a two-digit year; finalFormat below uses a
	 * 24-hour clock and a four-digit year. Both fix Locale.US so month and marker text do not
	 * follow the JVM default locale.
	 */
	protected static final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern,Locale.US);

	protected static final SimpleDateFormat finalFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",Locale.US);

	/**
	 * Hides NodeBase.propsList, so code in this class and code in NodeBase each work on a
	 * different list.
	 */
	protected ArrayList propsList = new ArrayList();

	protected  String trgtHost="localhost";

	/**
	 * Hides NodeBase.logPrefix, which NodeBase's own methods keep using in their log lines.
	 */
	protected String logPrefix = "NodeBTMBase";
	/**
	 * Field initializers run after NodeBase's constructor returns, so reportingName and portNo
	 * already hold their parsed values; the string is built once and does not follow later changes
	 * to them.
	 */
	protected String loggerDispStr = "[" + reportingName + ":" + portNo + "]" + " [" + logPrefix + "]";
	protected String applicationName = "My_Application";
	protected String tierName = "My_Tier";

	protected static final String DDCellColSep = "#=#";
	protected static final String DDCellRowSep = "%*%";
	protected static final String ExtCallSep = "[*#*]";
	protected static final String requestIDSep = " @ ";

	protected static final  String LOCAL_HOST = "localhost";

	protected static final String acuteRegex = ",N'";
	protected static final String acuteReplStr = ",'";
	protected static final char newLineChar = '\n';
	protected static final char space = ' ';

	protected static final String btmSecurity = "BTM";

	protected static final String[] propsOrder = {"Monitoring_Mode",
                                            "Max_URL_Segments",
                                            "URL_Patterns",
                                            "Excluded_Patterns",
                                            "Key_Excluded_Patterns",
                                            "Slow_URL_Threshold",
                                            "Stalled_URL_Threshold",
                                            "Method_Exec_CutOff",
                                            "SQL_Exec_CutOff",
                                            "Max_Slow_URLs_Per_Test_Period",
                                            "Max_Error_URLs_Per_Test_Period",
                                            "Max_Healthy_URLs_Per_Test_Period",
                                            "Max_Stalled_URLs_Per_Test_Period",
                                            "Healthy_URL_Trace",
                                            "egMeasPeriod",
                                            "Pojo_Method_Tracing_Limit",
                                            "Pojo_Method_Tracing_Cutoff_Time",
                                            "Recursive_Method_Tracing_Limit",
                                            "Non-Pojo_Method_Tracing_Limit",
                                            "Exception_Stacktrace_Lines",
                                            "Included_Exceptions",
                                            "Ignored_Exceptions",
                                            "Ignored_Characters",
                                            "Max_Grouped_Urls_Per_Measure_Period",
                                            "Key_Max_Grouped_Urls_Per_Measure_Period",
                                            "Max_Sql_Queries_Per_Transaction",
                                            "Show_HTTPStatus",
                                            "Show_Cookies",
                                            "Show_Headers",
                                            "Enable_Thread_Cpu_Monitoring",
                                            "Enable_Thread_Contention_Monitoring",
                                            "Max_Mongodb_Query_Length"};

	/**
	 * Keeps at most two fraction digits and drops trailing zeros: 3.14159 formats as "3.14" and
	 * 2.0 as "2". The US symbols keep the decimal point a '.' under any default locale.
	 */
	DecimalFormat formatter=new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

	protected static final Double minusFive = -5.00;

	protected String nodeId = "null";
	protected String componentIDForFolderName = null;
	protected static boolean isOffloadDataCollection = true;
	private String agentIpAddress = "127.0.0.1";

	String componentType = "null";
	String tempComponentID = "null";
	boolean isTempCompIdFound = false;
	

	public static boolean testRunsFirstTime = true;

	/**
	 * super(args) runs NodeBase's constructor first, which registers the site and starts the
	 * socket server. The parameter lookups below then overwrite the field defaults, so trgtHost
	 * and tierName are null when their parameters are missing.
	 */
	public NodeBTMBase(String[] args){
		super(args);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		trgtHost = getValueForParam("trgtHost");
		applicationName = getValueForParam("Application_Name");
		tierName = getValueForParam("Tier_Name");
		fixedTestPeriod = true;
		
		// Only the application name gets a "-" placeholder; tierName is left as returned.
		if(applicationName ==  null){
			applicationName = "-";
		}

		// Built in the same "[name:port]" form as NodeBase.siteID, so both classes refer to this
		// target by one key. The folder form swaps this for name_port, for example "app_3000".
		nodeId = "[" + reportingName + ":" + portNo + "]";
		componentIDForFolderName = reportingName + "_" + portNo;
		
		printAllRepositoryTable();
		
		// A failure here is only logged, so construction still completes even if the node ID is
		// never registered.
		try {
			ComponentWatcherTracker.isWatcherNull(true);
			APMNodeComponentIDRepository.registerComponentID(nodeId, entity);
			// Records the node ID as a new component ID, mapped to itself.
			APMNodeComponentIDRepository.addNewEntryToNewComponetIDs(nodeId,nodeId);
		} catch(Exception e){
			NodeBTMLogger.nodeLogger.error("{} Exception in NODEJSTransTest Constructor {}", loggerDispStr,e);
		}
		
	}
	
	/**
	 * The isTraceEnabled guard means none of these table getters is called unless trace logging is
	 * on.
	 */
	protected void printAllRepositoryTable() {
		if(NodeBTMLogger.nodeLogger.isTraceEnabled()){
			
			NodeBTMLogger.nodeLogger.trace("{} APMNodeComponentIDRepository.getComponentIDTable()  : {} ",loggerDispStr,APMNodeComponentIDRepository.getComponentIDTable());
			NodeBTMLogger.nodeLogger.trace("{} APMNodeComponentIDRepository.getNonOffloadComponentIDTable()  : {}", loggerDispStr,APMNodeComponentIDRepository.getNonOffloadComponentIDTable());
			NodeBTMLogger.nodeLogger.trace("{} APMNodeComponentIDRepository.getOffloadComponentIDTable()  : {}", loggerDispStr,APMNodeComponentIDRepository.getOffloadComponentIDTable());
			NodeBTMLogger.nodeLogger.trace("{} APMNodeComponentIDRepository.getOffloadThresholdTable()  : {}", loggerDispStr,APMNodeComponentIDRepository.getOffloadThresholdTable());
			NodeBTMLogger.nodeLogger.trace("{} APMNodeComponentIDRepository.getOffloadPropsTable()  : {}", loggerDispStr,APMNodeComponentIDRepository.getOffloadPropsTable());
			NodeBTMLogger.nodeLogger.trace("{} APMNodeComponentIDRepository.getComponentWithTestOffloadConfig()  : {}", loggerDispStr,APMNodeComponentIDRepository.getComponentWithTestOffloadConfig());
			NodeBTMLogger.nodeLogger.trace("{} APMNodeComponentIDRepository.getPreviousComponentNameListTable()  : {}", loggerDispStr,APMNodeComponentIDRepository.getPreviousComponentNameListTable());
			NodeBTMLogger.nodeLogger.trace("{} APMNodeComponentIDRepository.getnewComponetIDs()  : {}", loggerDispStr, APMNodeComponentIDRepository.getnewComponetIDs());
			NodeBTMLogger.nodeLogger.trace("{} APMNodeWorker.getUPDmanagerTable()  : {}", loggerDispStr,APMNodeWorker.getUPDmanagerTable());
			NodeBTMLogger.nodeLogger.trace("{} APMNodeWorker.getPropsManagerTable()  : {}", loggerDispStr, APMNodeWorker.getPropsManagerTable());
			NodeBTMLogger.nodeLogger.trace("{} APMNodeWorker.getDataBaseHT()  : {}", loggerDispStr,APMNodeWorker.getDataBaseHT());
			NodeBTMLogger.nodeLogger.trace("{} APMNodeWorker.getTempComponentIDTable()  : {}", loggerDispStr,APMNodeWorker.getTempComponentIDTable());
			NodeBTMLogger.nodeLogger.trace("{} APMNodeWorker.getRepositoryRemoved()  : {}", loggerDispStr,APMNodeWorker.getRepositoryRemoved());
			NodeBTMLogger.nodeLogger.trace("{} APMNodeWorker.getHeartBeatTable()  : {}", loggerDispStr,APMNodeWorker.getHeartBeatTable());
		}
	}

	/**
	 * Reads the serverType parameter and falls back to "Not_Found" when it is absent; the other
	 * lines only log the target's entity, host and port.
	 */
	private void getCompoenentType(){
		NodeBTMLogger.nodeLogger.debug("{} TargetHost Entity  : {}",loggerDispStr,entity);
		NodeBTMLogger.nodeLogger.debug("{} TargetHost IP : {}",loggerDispStr,trgtHost);  
		NodeBTMLogger.nodeLogger.debug("{} TargetHost Port No : {}",loggerDispStr,portNo);
		componentType = getValueForParam("serverType");		
		if( componentType  == null){
			componentType = "Not_Found";	
		}
		NodeBTMLogger.nodeLogger.debug("{} TargetHost Component Type : {}",loggerDispStr,componentType);
	}

	/**
	 * Returns only the entries of currentTable that are new or whose value differs, and copies
	 * each of them into previousTable, so the caller's previous table is updated in place. Keys
	 * missing from currentTable are neither reported nor removed. For example, current
	 * {"+/a":"5","/b":"7"} against previous {"/a":"5","/b":"6"} gives {"/b":"7"}, and previous
	 * becomes {"/a":"5","/b":"7"}. previousTable must be non-null whenever currentTable has
	 * entries.
	 */
	protected Hashtable getModifiedThresholdPatterns(Hashtable currentTable,Hashtable previousTable ){
		Hashtable resultTable = new Hashtable();
		NodeBTMLogger.nodeLogger.debug("{} - getModifiedThresholdPatterns : currentTable:{} \t  previousTable : {}",new Object[]{loggerDispStr,currentTable,previousTable});
		if(currentTable != null && currentTable.size() > 0){
			Set currentKeySet = currentTable.keySet();
			Iterator currentItr = currentKeySet.iterator();
			while(currentItr.hasNext()){
				String currentKey = (String)currentItr.next();
				String currentValue = (String)currentTable.get(currentKey);
				// A leading "+" is stripped before the comparison, so "+/a" and "/a" count as the
				// same pattern; if both appear, the one iterated last sets the value.
				if(currentKey.startsWith("+")){
					currentKey = currentKey.substring(1);
				}
				if(previousTable.containsKey(currentKey)){
					String previousValue  = (String)previousTable.get(currentKey);
					if(!currentValue.equals(previousValue)){
						previousTable.put(currentKey, currentValue);
						resultTable.put(currentKey, currentValue);
					}
				}else{ //new entry
					previousTable.put(currentKey, currentValue);
					resultTable.put(currentKey, currentValue);
				}
			}
			return resultTable;

		}
		return resultTable;	

	}

	/**
	 * Builds one map holding "Threshold" mapped to the entity, plus one prefixed entry per
	 * pattern, and registers it under the node ID. Entity names are compared ignoring case. For
	 * any entity other than the two named ones, nothing is registered. Example: entity
	 * "NodeTransTest" with {"/login":"500"} registers
	 * {"Threshold":"NodeTransTest","Thresh4B>/login":"500"} under "[app:3000]".
	 */
	protected void updateThresholds(Hashtable modifiedThreshPatterns,String entity){
		if(modifiedThreshPatterns != null && modifiedThreshPatterns.size() > 0){
			Set keys = modifiedThreshPatterns.keySet();
			Iterator patternItr = keys.iterator();
			HashMap threhTable = new HashMap();
			threhTable.put("Threshold",entity);
			while(patternItr.hasNext()){
				String patternName = (String)patternItr.next();
				String thresholdValue = (String)modifiedThreshPatterns.get(patternName);
				// The key prefix tells the two test types apart in the shared map: "Thresh4B>" for
				// NodeTransTest and "Thresh4KB>" for KNodeTransTest.
				if(entity.equalsIgnoreCase("NodeTransTest")){
					threhTable.put("Thresh4B>" + patternName , thresholdValue);
				}
				else if(entity.equalsIgnoreCase("KNodeTransTest")){
					threhTable.put("Thresh4KB>" + patternName , thresholdValue);
				}

			}
			if(entity.equalsIgnoreCase("NodeTransTest")){
				APMNodeComponentIDRepository.registerNewThreshold(nodeId,threhTable);
			}
			else if(entity.equalsIgnoreCase("KNodeTransTest")){
				APMNodeComponentIDRepository.registerNewThreshold("K_" + nodeId, threhTable);
			}
		}
	}
	//store the previous component names of this node
	private void updateOldNameList(String oldNodeIDList){
		// Splitting does not trim, so "a, b" yields "a" and " b"; Arrays.asList gives a fixed-size
		// list backed by the array.
		String nodeIdArray[] = oldNodeIDList.split(",");
		List nodeIdList = Arrays.asList(nodeIdArray);
		APMNodeComponentIDRepository.setPreviousComponentNameList(nodeId,nodeIdList);
	}

	/**
	 * Maps each name in propsOrder to a second key name. Some names map to themselves, and others
	 * are renamed, for example Show_Cookies to HTTP_COOKIES.
	 */
	public static final HashMap MAPPING = new HashMap();
	
	static{
		
		// Selects the no-op Log implementation, so Apache Commons Logging output is discarded in
		// this JVM.
		System.setProperty("org.apache.commons.logging.Log",
		"org.apache.commons.logging.impl.NoOpLog");
		
		MAPPING.put("Monitoring_Mode", "Monitoring_Mode");
		MAPPING.put("Max_URL_Segments", "Max_URL_Segments");
		MAPPING.put("Excluded_Patterns", "Excluded_Patterns");
		MAPPING.put("Slow_URL_Threshold", "Slow_URL_Threshold");
		MAPPING.put("Stalled_URL_Threshold", "Stalled_URL_Threshold");
		MAPPING.put("Method_Exec_CutOff", "Method_Exec_CutOff");
		MAPPING.put("SQL_Exec_CutOff", "SQL_Exec_CutOff");
		MAPPING.put("Max_Slow_URLs_Per_Test_Period", "Max_Slow_URLs_Per_Test_Period");
		MAPPING.put("Max_Error_URLs_Per_Test_Period", "Max_Error_URLs_Per_Test_Period");
		MAPPING.put("Max_Healthy_URLs_Per_Test_Period", "Max_Healthy_URLs_Per_Test_Period");
		MAPPING.put("Max_Stalled_URLs_Per_Test_Period", "Max_Stalled_URLs_Per_Test_Period");
		MAPPING.put("Healthy_URL_Trace", "Healthy_URL_Trace");
		MAPPING.put("egMeasPeriod", "egMeasPeriod");
		MAPPING.put("Key_Excluded_Patterns", "Manual_Excluded_Patterns");
		MAPPING.put("URL_Patterns", "URL_Patterns");
		MAPPING.put("Key_Max_Grouped_Urls_Per_Measure_Period", "MAX_MANUAL_GROUPED_URLS");
		MAPPING.put("Show_HTTPStatus", "HTTP_STATUS_CODE");
		MAPPING.put("Show_Cookies", "HTTP_COOKIES");
		MAPPING.put("Show_Headers", "HTTP_HEADERS");
		MAPPING.put("Enable_Thread_Cpu_Monitoring", "TRACK_CPU_TIME");
		MAPPING.put("Enable_Thread_Contention_Monitoring", "TRACK_BLOCKED_WAITED_TIME");
		MAPPING.put("Pojo_Method_Tracing_Limit", "MAX_POJO_CALL_TRACE_COUNT");
		MAPPING.put("Pojo_Method_Tracing_Cutoff_Time", "MAX_POJO_CALL_TRACE_TIME");
		MAPPING.put("Recursive_Method_Tracing_Limit", "RECURSION_TRACE_LIMIT");
		MAPPING.put("Non-Pojo_Method_Tracing_Limit", "MAX_POINTCUT_LIMIT");
		MAPPING.put("Exception_Stacktrace_Lines", "MAX_EXCEPTION_TRACE_LINE_COUNT");
		MAPPING.put("Included_Exceptions", "INCLUDE_EXCEPTIONS");
		MAPPING.put("Ignored_Exceptions", "IGNORE_EXCEPTIONS");
		MAPPING.put("Ignored_Characters", "Chars_TO_Exclude");
		MAPPING.put("Max_Grouped_Urls_Per_Measure_Period", "MAX_AUTO_GROUPED_URLS");
		MAPPING.put("Max_Sql_Queries_Per_Transaction", "MAX_SQL_QUERY_COUNT");
		MAPPING.put("Max_Mongodb_Query_Length", "MAX_MONGODB_QUERY_LENGTH");
    }

}
