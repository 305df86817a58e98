/*
 * Sets up the shared state for Java transaction-monitoring tests. The constructor reads test
 * parameters, resolves the server type and a JVM GUID from agent ini files, builds and unpacks a
 * per-component agent zip, starts the shared socket server once, and registers the component. The
 * order matters: server type and container mode feed the GUID key, the GUID gates zip creation,
 * and a temporary component ID found in the discovery ini both skips zip creation and writes
 * discovery and heartbeat entries. Static maps record created zips, cause-exception tracing and
 * parameter-to-property names, and every test instance shares them. Subclasses use the helpers to
 * compare threshold and property tables and to split and mask SQL text.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.apm.APMCleanUpUtils;
import com.eg.apm.APMComponentIDRepository;
import com.eg.apm.APMFileOperations;
import com.eg.apm.APMUtils;
import com.eg.apm.APMWorker;
import com.eg.apm.AgentJavaSocketServer;
import com.eg.apm.ApmConfigManager;
import com.eg.apm.BTMOffloadAPMSocketConfiguration;
import com.eg.apm.ComponentWatcherTracker;
import com.eg.apm.EgLogbackManager;
import com.eg.apm.JavaAPMComponent;
import com.eg.apm.JavaBTMLogger;
import com.eg.apm.JavaTransactionFlowUtility;
import com.eg.apm.Status;
import com.eg.apm.util.QueryMaskHelper;
import com.eg.jtm.BTMConstants;
import org.slf4j.Logger;

import java.io.File;
import java.io.ObjectOutputStream;
import java.net.Socket;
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
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration.PropertiesConfiguration;

public abstract class BTMBase extends GenericTest
{
    /**
     * Default used when the "timeout" parameter is absent or is not an integer; the constructor
     * resets it to 1000 on any parse failure.
     */
    protected int socketTimeout = 1000;
    protected Socket cliSock = null;
    protected ObjectOutputStream oos = null;

    protected static final String myDatePattern = "dd/MM/yy hh:mm:ss a";
    /**
     * Twelve-hour pattern with an AM/PM marker, while finalFormat uses a four-digit year and a
     * 24-hour clock; both follow the JVM default time zone, unlike finalUtcDateFormatter.
     */
    protected static final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern, Locale.US);
    protected static final SimpleDateFormat finalFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
    
    /**
     * Same layout plus a trailing zone name, so parsed text carries its own zone; the static block
     * pins finalUtcDateFormatter to UTC, so anything it formats is rendered in UTC.
     */
    protected static final String utcDatePattern = "dd/MM/yy hh:mm:ss a z";
    protected static final SimpleDateFormat utcSDF = new SimpleDateFormat(utcDatePattern, Locale.US);
    protected static final SimpleDateFormat finalUtcDateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
    
    protected ArrayList propsList = new ArrayList();

    /**
     * Fallback port, kept when the "BTM_Port" parameter does not parse as an integer.
     */
    protected int BTM_Port = 13931;
    protected String trgtHost = "localhost";
    protected String logPrefix = "BTMBase";
    /**
     * Field initialisers run after the superclass constructor returns, so this prefix captures
     * reportingName and portNo as the superclass left them, and logPrefix as set just above; later
     * changes to those fields do not update it.
     */
    protected String loggerDispStr = "[" + reportingName + ":" + portNo +"] [" + logPrefix + "]";

    protected String applicationName = "My_Application";
    protected String tierName = "My_Tier";

    protected static final String DDCellColSep = "#=#";
    protected static final String DDCellRowSep = "%*%";
    protected static final String ExtCallSep = "[*#*]";
    protected static final String requestIDSep = " @ ";
    protected static final String LOCAL_HOST = "localhost";

    protected static final String acuteRegex = ",N'";
    protected static final String acuteReplStr = ",'";
    protected static final char newLineChar = '\n';
    protected static final char space = ' ';

    private String sqlMask = null;
    private String publicIPMask = null;
    private String privateIPMask = null;
    private String urlParamsMask = null;

    /**
     * Read by getQueryResult; when true, the masked SQL replaces the raw query in the third result
     * slot.
     */
    private boolean sqlMaskFlag = false;

    protected boolean publicIPMaskFlag = false;
    protected boolean privateIPMaskFlag = false;
    protected boolean urlParamsMaskFlag = false;

    protected static final String btmSecurity = "BTM";

    /**
     * Fixed order in which updateOffloadConfigPropertyFile writes parameters into the config
     * properties file; each name is looked up through MAPPING and written under the mapped key.
     */
    protected static final String[] offloadPropsOrder = new String[] {
        "Monitoring_Mode", "Max_URL_Segments", "URL_Patterns",
        "Excluded_Patterns","Key_Excluded_Patterns","Slow_URL_Threshold", "Stalled_URL_Threshold",
		"Method_Exec_CutOff", "SQL_Exec_CutOff", "Max_Slow_URLs_Per_Test_Period",
		"Max_Error_URLs_Per_Test_Period", "Max_Healthy_URLs_Per_Test_Period", "Max_Stalled_URLs_Per_Test_Period",
        "Healthy_URL_Trace", "egMeasPeriod", "Pojo_Method_Tracing_Limit", 
        "Pojo_Method_Tracing_Cutoff_Time", "Recursive_Method_Tracing_Limit",
        "Non-Pojo_Method_Tracing_Limit", "Exception_Stacktrace_Lines",
        "Included_Exceptions", "Ignored_Exceptions", "Ignored_Characters",
        "Max_Grouped_Urls_Per_Measure_Period", "Key_Max_Grouped_Urls_Per_Measure_Period",
        "Max_Sql_Queries_Per_Transaction", "Show_HTTPStatus", "Show_Cookies",
        "Show_Headers", "Enable_Thread_Cpu_Monitoring", "Enable_Thread_Contention_Monitoring", "Max_Mongodb_Query_Length", "Max_Sql_Error_Queries_Per_Transaction",
        "Exception_With_StackTrace_Capture_Limit", "Exception_FQEN_Capture_Limit", "Max_Exception_Trace_Limit"
    };
    
    //to Format Double Values with up to two decimal places.
    DecimalFormat formatter = new DecimalFormat("#.##");
    
    protected final static Double minusFive = Double.valueOf("-5");

    /**
     * Null until getJvmGuid reads it; an empty value defers zip creation in the constructor, and
     * getJvmGuid(boolean) retries it later.
     */
    protected String jvmGUID=null;
    /**
     * Built in the constructor as "[reportingName:portNo]", e.g. "[web1:8080]"; it keys zipCreated
     * and is written as NODE_ID into the agent config.
     */
    protected String NodeID=null;
    /**
     * Holds "reportingName_portNo", e.g. "web1_8080"; it names both the component folder and its
     * zip, so the zip is written as web1_8080/web1_8080.zip under the offload folder.
     */
    protected String componentIDForFolderName = null;
    /**
     * Default designated-agent address; getAgentBoxIpAddress may replace it, and both property
     * writers fall back to a loopback value if it ends up empty.
     */
    private String agentIpAddress = "127.0.0.1";
    
    /**
     * Set by findServerType to the "serverType" parameter or to "Not_Found"; it is part of every
     * GUID and discovery key, so it must be set before getJvmGuid and checkTempComponentID run.
     */
    String componentType = null;
    String tempComponentID = null;
    /**
     * Set once a temporary component ID is read from the discovery ini; while it is true,
     * buildBtmZip skips zip creation for this component.
     */
    boolean isTempCompIdFound = false;
    public static boolean agentStarted = true;

    /**
     * Maps each parameter name to the property key written into the agent config; a name without
     * an entry would be written under its own name. It is a raw static HashMap filled only in the
     * static block.
     */
    public static final HashMap MAPPING = new HashMap();

    private static boolean doSQLStringHashing = false;
    private static boolean doExceptionStringHashing = false;
    /**
     * Static, so every test instance reads and writes the same table; it is a plain HashMap with
     * no locking.
     */
    private static Map<String, Boolean> causeExceptionTracingTable = new HashMap<String, Boolean>();

    /**
     * True only when the test is a container app with a non-empty container ID; it switches GUID
     * and discovery keys from the target host to the container ID, and it lets a known container
     * host IP override the agent IP.
     */
    boolean isContainerHost = false;

    protected String geoXmlFolder = EgInstallInfo.getInstallDir() + File.separator + "agent" + File.separator + "config" + File.separator + "GeoXmlFiles";

    /**
     * new String yields an object distinct from the interned "Zip" literal, so only code that uses
     * this field can contend for its lock.
     */
    static String zipFileSync = new String("Zip");

    /* Set when the reporting name, instead of the target host, was used to find the temp component ID. */
    private boolean useReportingName = false;

    //Tracks the nodes for which the BTM zip has been created, with the creating test.
    public static HashMap zipCreated = new HashMap();

    /**
     * Stalled limit in milliseconds for transactions that have no threshold; 120000 is 120
     * seconds, and the static block can replace it with MAX_STALLED_LIMIT from eg_apm.ini.
     */
    private static long noneThresholdTransactionStalledLimit = 120000L;
    
    static
    {
    	// Routes Apache Commons Logging to its no-op logger, which silences Commons libraries such
    	// as the Commons Configuration classes used by the property writers; as a system property
    	// it applies to the whole JVM.
    	System.setProperty("org.apache.commons.logging.Log",
		"org.apache.commons.logging.impl.NoOpLog");
    	// Only this formatter is pinned to UTC; the other three formatters follow the JVM default
    	// time zone.
    	finalUtcDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The hashing flags and the stalled limit are read once per class load, so later edits to
        // eg_apm.ini are not picked up by this class until it loads again.
        updateStringHashingSettings();
        // Identity entries keep the name and the others rename it, e.g. "Show_Cookies" is written
        // as HTTP_COOKIES and "Key_Excluded_Patterns" as Manual_Excluded_Patterns.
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
        MAPPING.put("Max_Sql_Error_Queries_Per_Transaction", "MAX_SQL_ERROR_QUERY_COUNT");        
        MAPPING.put("Exception_With_StackTrace_Capture_Limit", "MAX_EXCE_STACK_TRACE_CAPTURE_LIMIT");
        MAPPING.put("Exception_FQEN_Capture_Limit", "MAX_EXCE_FQEN_CAPTURE_LIMIT");
        MAPPING.put("Max_Exception_Trace_Limit", "MAX_EXCE_TRACE_COUNT_LIMIT");
        
    }

    /**
     * Runs setup in a fixed order: parameters and NodeID first, then the server type and container
     * mode, since both feed the GUID lookup, then the GUID and temp component ID, then the zip,
     * the socket server and registration. Exceptions inside the main try block are logged and
     * leave defaults in place, so they do not abort construction.
     */
    public BTMBase(String []params)
    {
        super(params);
        needAgentlessDD = true;
        isNewDynamicInfoTest = true;
        trgtHost = getValueForParam("trgtHost");
        applicationName = getValueForParam("Application_Name");
        tierName = getValueForParam("Tier_Name");
        fixedTestPeriod = true;

      //to Format Double Values with up to two decimal places.
        DecimalFormatSymbols dSymbols = formatter.getDecimalFormatSymbols();
        // to override decimal operator
        dSymbols.setDecimalSeparator('.');
        formatter.setDecimalFormatSymbols(dSymbols);
        // A null Application_Name parameter becomes "-"; for TransactionFlowTest,
        // getAppNameTierNameFromIni may later replace it from eg_apm.ini.
        if(null == applicationName)
        {
            applicationName = "-";
        }
        
        // NodeID is built here, once reportingName is available.
        NodeID = "["+reportingName+":"+portNo+"]";
        componentIDForFolderName = reportingName +"_"+portNo;
       

        // Must precede getJvmGuid and checkTempComponentID, which build their ini keys from
        // componentType.
        findServerType();
        String uinode = new StringBuilder().append(componentType).append("^").
                append(trgtHost).append("^").append(reportingName).
                append("^").append(portNo).toString();

        // Computed before the GUID lookup because getJvmGuid, checkTempComponentID and
        // storeToDiscoveryRepo use the container ID instead of the host when this is true.
        isContainerHost = isContainerApp && strContainerId != null && strContainerId.length() > 0;

        // getJvmGuid calls checkTempComponentID itself once it has a GUID; the call after it
        // repeats the lookup unless the ID is already found and the component is heart-beating,
        // and it still runs when the GUID read threw before reaching its own check.
        getJvmGuid();

        checkTempComponentID();
        JavaBTMLogger.btmLogger.info("{} JVM GUID from eg_apmGuid.ini : {} ", loggerDispStr, jvmGUID);
        boolean isBTMJarFileAdded = false;
        
        // One config object, read from eg_agentTests.ini, serves both the zip's property file and
        // the socket server start.
        BTMOffloadAPMSocketConfiguration offloadSockConfig = BTMOffloadAPMSocketConfiguration.getBTMOffloadAPMSocketConfiguration("eg_agentTests.ini");
        try
        {
            JavaBTMLogger.btmLogger.info("{} Entity :{} ", loggerDispStr, entity);	
            ComponentWatcherTracker.isWatcherNull(true);
            
            // Without a GUID, the agent config would carry no COMPONENT_GUID, so the zip is not
            // built here.
            if(jvmGUID != null && jvmGUID.length() > 0)
            {
                buildBtmZip(offloadSockConfig);
            }
            else
            {
                JavaBTMLogger.btmLogger.warn("{} BTM Zip file creation & extraction skipped for {} due to JVM GUID is NULL. \n \t \t \t \t \t \t Wait for one-measure peroid for next attempt, else restart the eG Agent. \n \t \t \t \t \t \t Currently, zips created to these components : {} ", 
                        loggerDispStr, NodeID, zipCreated.keySet());
            }
            
            // start socket server if it is not running yet
            if(!AgentJavaSocketServer.isSocketServerStarted())
            {
                // startServer is called only when no server is running, so a single server is
                // shared by all test instances.
                AgentJavaSocketServer.startServer(offloadSockConfig, isContainerHost);
                isBTMJarFileAdded = true;
            }
            // Links the GUID to the entity, reporting name, host, port and server type in the
            // component repository.
            APMComponentIDRepository.registerJavaComponent(jvmGUID, entity, reportingName, trgtHost, portNo,componentType);
            if(JavaBTMLogger.btmLogger.isDebugEnabled())
            {
                JavaBTMLogger.btmLogger.debug("{} APMWorker.getAppTierNameTable() :- {} ",loggerDispStr, APMWorker.getAppTierNameTable());
                JavaBTMLogger.btmLogger.debug("{} trgtHost :- {}",loggerDispStr, trgtHost);
                JavaBTMLogger.btmLogger.debug("{} NodeID :- {}",loggerDispStr, NodeID);
                JavaBTMLogger.btmLogger.debug("{} componentType :- {}",loggerDispStr, componentType);
                JavaBTMLogger.btmLogger.debug("{} zipsCreated :- {}",loggerDispStr, zipCreated);
            }

            // For transaction-flow tests, the app and tier names in eg_apm.ini override the
            // parameters, and the GUID is stored against the NodeID and against both the
            // "host:port" and "reportingName:port" pairs.
            if(entity.equalsIgnoreCase("TransactionFlowTest"))
            {
                HashMap returnTable = getAppNameTierNameFromIni(new HashMap());
                APMWorker.addNewEntryToAppTierNameTable(NodeID, componentType);
                Logger TFTLogger = EgLogbackManager.getInstance().getLogger("TFT_LOGGER");
                APMUtils.storeGuidWithNick(jvmGUID,NodeID,TFTLogger);
                APMUtils.storeGuidWithIpPort(jvmGUID, trgtHost+":"+portNo, reportingName+":"+portNo, TFTLogger);
            }
            String timeout = getValueForParam("timeout");
            // The exceptions and HTTP status tests keep socketTimeout at 1000 and BTM_Port at
            // 13931.
            if((entity.equalsIgnoreCase("JavaExceptionsTest")) || (entity.equalsIgnoreCase("HttpStatusCodeTest"))){
            	//No socket settings for these tests
            } else {
            try
            {
                // A null or non-numeric "timeout" throws here and is reset to 1000; for example,
                // "abc" gives 1000.
                socketTimeout = Integer.parseInt(timeout);
            }
            catch(Exception e)
            {
            	JavaBTMLogger.btmLogger.error("{}  socketTimeout {}", loggerDispStr, e);
                socketTimeout = 1000;
            }

            String BTM_Port_Str = getValueForParam("BTM_Port");

            JavaBTMLogger.btmLogger.debug("{} [ {} ] trgtHost = {} applicationName = {} portString = {} ", loggerDispStr, entity, trgtHost, applicationName, BTM_Port_Str);

            try
            {
                // For a bad value such as "13x1", the field keeps its default 13931;
                // Integer.parseInt(null) also throws NumberFormatException, so a missing parameter
                // behaves the same way.
                BTM_Port = Integer.parseInt(BTM_Port_Str);
            }
            catch(NumberFormatException e)
            {
                JavaBTMLogger.btmLogger.error("{} BTM_Port value {} is invalid. Connecting to default BTM port {} ", loggerDispStr, BTM_Port_Str, e);
            }}
            JavaBTMLogger.btmLogger.debug("{}  socketTimeout: {}  BTM_Port : {}", loggerDispStr, timeout, BTM_Port);
        }
        catch(Exception e)
        {
            JavaBTMLogger.btmLogger.error("{} Exception in BusinessTransTest Constructor {}",loggerDispStr,e);
        }

        // Each mask flag turns on only for "true" or "yes" in any case; a missing parameter or any
        // other value, such as "1" or "on", leaves it false.
        sqlMask = getValueForParam("Mask_SQL");
        if( sqlMask != null  )
        {
            if(sqlMask.equalsIgnoreCase("true") || sqlMask.equalsIgnoreCase("yes"))
            {
                sqlMaskFlag = true;
            }
        }

        publicIPMask = getValueForParam("Mask_Public_IP");
        if( publicIPMask != null  )
        {
            if(publicIPMask.equalsIgnoreCase("true") || publicIPMask.equalsIgnoreCase("yes"))
            {
                publicIPMaskFlag = true;
            }
        }


        privateIPMask = getValueForParam("Mask_Private_IP");
        if( privateIPMask != null  )
        {
            if(privateIPMask.equalsIgnoreCase("true") || privateIPMask.equalsIgnoreCase("yes"))
            {
                privateIPMaskFlag = true;
            }
        }


        urlParamsMask = getValueForParam("Mask_URL_Params");
        if( urlParamsMask != null  )
        {
            if(urlParamsMask.equalsIgnoreCase("true") || urlParamsMask.equalsIgnoreCase("yes"))
            {
                urlParamsMaskFlag = true;
            }
        }
    }
    
    private void buildBtmZip(BTMOffloadAPMSocketConfiguration apmConfigSocket) {
        // Skips the zip when a temp component ID was found or zip creation is disabled in the APM
        // config. BusinessTransTest always rebuilds; other tests build only when no zip is
        // recorded for this NodeID, and zipCreated then records which entity built it.
        if (isTempCompIdFound) {
            JavaBTMLogger.btmLogger.info("{} {} is a newly discovered component, so skipping the btm zip file creation !!!. ", loggerDispStr, NodeID);
        } else {
            if(ApmConfigManager.getInstance().createBTMJarZipFile()) {
                if(entity.equalsIgnoreCase("BusinessTransTest") || !zipCreated.containsKey(NodeID)) {
                        // The lock is a static String, shared by every test instance, so this
                        // block serialises tests with each other.
                        synchronized (zipFileSync) {
                        // Rechecked after taking the lock, because another instance may have
                        // created the zip for this NodeID while this one waited.
                        if (entity.equalsIgnoreCase("BusinessTransTest") || !zipCreated.containsKey(NodeID)) {
                            createBTMJarZipFile(apmConfigSocket);
                            zipCreated.put(NodeID, entity);
                        }
                    }
                }
            } else {
                JavaBTMLogger.btmLogger.info("{} BTM Zip file creation disabled, So, Skipping the btm zip file creation for {}", loggerDispStr, NodeID);
            }
        }
    }

    /**
     * Identify the appropriate server type (ex: Tomcat, JBOSS, etc.) based on targetHost and port
     */
    private void findServerType()
    {
        // The "serverType" parameter decides the type; null, empty or blank values become
        // "Not_Found", which then appears in every key built from it.
        componentType = getValueForParam("serverType");
        if(componentType == null || componentType.trim().length() == 0)
        {
            componentType = "Not_Found";
            JavaBTMLogger.btmLogger.debug("{} Could not find the server type for {}:{} , {}", loggerDispStr, trgtHost, portNo,entity);
        }
        else
            JavaBTMLogger.btmLogger.debug("{} Found server type as {} for {}:{} , {} ", loggerDispStr,componentType,trgtHost,portNo,entity);
    }

    /**
     * to check if component id for start watcher is already generated by BTM agent or not
     */
    protected void checkTempComponentID()
    {
        if(JavaBTMLogger.btmLogger.isTraceEnabled())
        {
            JavaBTMLogger.btmLogger.trace("{} Temp.Comp.ID Table   : {}", loggerDispStr, APMComponentIDRepository.getTempComponentIDTable());
            JavaBTMLogger.btmLogger.trace("{} Temp.Comp.ID         : {} & Found? : {}", loggerDispStr, tempComponentID, isTempCompIdFound);
            JavaBTMLogger.btmLogger.trace("{} TargetHost           : {}, PortNo {} & CompType {} ", loggerDispStr, trgtHost, portNo, componentType);
        }
        try
        {
            // The lookup is skipped only when a real ID is held (not null and not the text "null")
            // and the repository reports the component as HEART_BEATING; a missing component
            // counts as not heart-beating, so the ini is read again.
            JavaAPMComponent javaComp = APMComponentIDRepository.getJavaAPMComponent(jvmGUID);
            boolean isComponentHeartbeating = false;
            if(javaComp != null){
            	isComponentHeartbeating = javaComp.getHeartbeatStatus() == Status.HEART_BEATING;
            }
            if((tempComponentID != null && !tempComponentID.equalsIgnoreCase("null") && isTempCompIdFound) && isComponentHeartbeating)
            {
                // all set. no need to check further
            }
            else
            {
                // The key is "host:port:type", or "containerId:port:type" in container mode, e.g.
                // "appserver:8080:Tomcat", looked up in section JAVA_UNIQUE_GUID_MAPPING of the
                // discovery ini.
                StringBuilder componentIDReader = new StringBuilder();
                StringBuilder appendStr = new StringBuilder();
                appendStr.append(":").append(portNo).append(":").append(componentType);
                if(isContainerHost) {
                    componentIDReader.append(strContainerId);
                } else {
                    componentIDReader.append(trgtHost);
                }
                componentIDReader.append( appendStr.toString());
                JavaBTMLogger.btmLogger.trace("{} Temp.GUID read variable : {}", loggerDispStr, componentIDReader);
                IniFile ip = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH);
                String val = ip.getValue("JAVA_UNIQUE_GUID_MAPPING", componentIDReader.toString());
                JavaBTMLogger.btmLogger.trace("{} Temp.GUID read variable : {}, value : {}", loggerDispStr, componentIDReader,val);
                // Non-container hosts get a second try keyed by reportingName. useReportingName is
                // set before that try so that storeToDiscoveryRepo rebuilds the same key, and it
                // stays true even if the second read also finds nothing.
                if((val == null || val.length() ==0) && !isContainerHost) {
                    useReportingName = true;
                    componentIDReader = new StringBuilder();
                    componentIDReader.append(reportingName);
                    componentIDReader.append(appendStr.toString());
                    val = ip.getValue("JAVA_UNIQUE_GUID_MAPPING", componentIDReader.toString());
                    JavaBTMLogger.btmLogger.trace("{} 2nd attempt using Hostname. Temp.GUID read variable : {}, value : {}", loggerDispStr, componentIDReader, val);
                }
                // Only a non-empty value counts; a failed lookup leaves tempComponentID and
                // isTempCompIdFound as they were.
                if(val != null && val.length() > 0)
                {
                    tempComponentID = val;
                    JavaBTMLogger.btmLogger.debug("{} Found Temp.Comp.ID - {} from BTM JAR for this component !!! ", loggerDispStr, tempComponentID);
                    isTempCompIdFound = true;

                    // Writes the discovery and heartbeat entries right away; the ini writes inside
                    // storeToDiscoveryRepo are skipped for entries that already exist.
                    storeToDiscoveryRepo();
                }
                JavaBTMLogger.btmLogger.debug("{} Temp.Comp.ID Table :" , APMComponentIDRepository.getTempComponentIDTable());
            }
        }
        catch(Exception e)
        {
            JavaBTMLogger.btmLogger.warn("{} Error while doing the Temp component ID {}", loggerDispStr, e);
        }
    }

    /**
     * to read jvm guid from eg_apmGuid.ini if it is not available
     */
    protected void getJvmGuid()
    {
        try
        {
            // Runs only while the GUID is unknown; once it is set, later calls do nothing.
            if(jvmGUID == null || jvmGUID.length() <= 0)
            {
                JavaBTMLogger.btmLogger.info("{} JVM GUID is NULL, Trying to read from eg_apmGuid.ini", loggerDispStr);

                // Builds the key "type^host^reportingName^port", with the container ID instead of
                // the host in container mode, e.g. "Tomcat^appserver^web1^8080".
                StringBuilder sb = new StringBuilder();
                sb.append(componentType).append('^');
                if(isContainerHost) {
                    sb.append(strContainerId);
                } else {
                    sb.append(trgtHost);
                }
                sb.append('^').append(reportingName).append('^').append(portNo);

                String guidKeyStr = sb.toString();
                AgentDataContributor adcObj = new AgentDataContributor();
                // AgentDataContributor.getGUID is called for this key before APMUtils.readJvmGUID
                // reads the GUID back from eg_apmGuid.ini with the same key.
                adcObj.getGUID(true,guidKeyStr);

                jvmGUID = APMUtils.readJvmGUID(guidKeyStr);
                APMComponentIDRepository.registerJavaComponent(jvmGUID, entity, reportingName, trgtHost, portNo,componentType);
                JavaBTMLogger.btmLogger.warn("{} INFO:- GUID fetch Key is {}, JVM GUID from eg_apmGuid.ini : {} ", loggerDispStr, guidKeyStr, jvmGUID.toString());

                // Repeats the constructor's transaction-flow registration, so a GUID found on a
                // later retry is stored against the NodeID and address pairs as well.
                if(entity.equalsIgnoreCase("TransactionFlowTest"))
                {
                    APMWorker.addNewEntryToAppTierNameTable(NodeID, componentType);
                    Logger TFTLogger = EgLogbackManager.getInstance().getLogger("TFT_LOGGER");
                    APMUtils.storeGuidWithNick(jvmGUID,NodeID,TFTLogger);
                    APMUtils.storeGuidWithIpPort(jvmGUID, trgtHost+":"+portNo, reportingName+":"+portNo, TFTLogger);
                }
                // Re-reads the temp component ID now that a GUID is known; if it is found, the
                // discovery entries carry this GUID.
                checkTempComponentID();

                // checkTempComponentID already calls storeToDiscoveryRepo on success; this repeat
                // relies on its ini writes being skipped for entries already present.
                if(isTempCompIdFound && jvmGUID != null && jvmGUID.length() > 0)
                    storeToDiscoveryRepo();
            }
        }
        catch(Exception e)
        {
            JavaBTMLogger.btmLogger.warn("{} Unable to get JVM GUID {}", loggerDispStr, e);
        }
    }

    /**
     * reads the jvm guid and builds the BTM zip once the guid is known and no zip exists for this node
     */
    protected void getJvmGuid(boolean buildBtm)
    {
        // Builds only when no zip is recorded for NodeID, so once a zip exists, a
        // BusinessTransTest gets no rebuild through this path.
        getJvmGuid();
        if(jvmGUID != null && jvmGUID.length() > 0 && !zipCreated.containsKey(NodeID))
            buildBtmZip(BTMOffloadAPMSocketConfiguration.getBTMOffloadAPMSocketConfiguration("eg_agentTests.ini"));
    }

    /**
     * to add to Component to discover.ini file for addding as newly discoverd component
     */
    private void storeToDiscoveryRepo()
    {
        StringBuilder info = new StringBuilder();
        StringBuilder compHeartBTKey = new StringBuilder();
        String heartBTSection = "";
        // The key must match the one checkTempComponentID found: the container ID for containers,
        // reportingName when the second lookup was used, and otherwise the target host. Containers
        // also use their own ini section.
        if(isContainerHost) {
            info.append(strContainerId);
            heartBTSection = "NEWLY_DISCOVERD_DETAILS_CONTAINER_BASED";
        } else {
            heartBTSection = "NEWLY_DISCOVERD_DETAILS";
            if(useReportingName) {
                info.append(reportingName);
            } else {
                info.append(trgtHost);
            }
        }
        info.append(":").append(portNo).append(":").append(componentType);

        String uniqueKey = info.toString();
        // Three links are kept: key to GUID, GUID to temp ID, and temp ID back to GUID, so either
        // ID can be resolved to the other.
        APMComponentIDRepository.addToTempComponentRepository(uniqueKey,jvmGUID);
        APMComponentIDRepository.addToTempComponentRepository(jvmGUID,tempComponentID);
        APMComponentIDRepository.addToTempComponentRepository(tempComponentID,jvmGUID);

        // The heartbeat key appends reportingName, e.g. "appserver:8080:Tomcat:web1", and is
        // written with the GUID only when that pair is not already in the discovery ini.
        compHeartBTKey.append(uniqueKey).append(":").append(reportingName);
        if(!APMUtils.isDetailsAvailableInFile(new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH),compHeartBTKey.toString(),jvmGUID,heartBTSection))
            JavaTransactionFlowUtility.storeToIni(heartBTSection, compHeartBTKey.toString(),jvmGUID);

        addDummyHeartBeatForAutoDelete(jvmGUID);
    }

    /*
     *  Adds a heartbeat check time for the JVM GUID, when none is present yet,
     *  so that the component can be auto-deleted later
     */
    private void addDummyHeartBeatForAutoDelete(String heatBeatGUID)
    {
        try
        {
					// read the timestamp from the discovery ini;
					// if it is not available then add it with the current timestamp
            String fileName = EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH;
            String sectionName = "LAST_HEART_BEAT_CHECK_TIME";
            IniFile iniReader = new IniFile(fileName);
            String timeStamp = null;
            // An existing timestamp is never replaced; only a missing or empty value gets the
            // current time in milliseconds, so repeated calls keep the first check time.
            timeStamp = iniReader.getValue(sectionName, heatBeatGUID);
            if(timeStamp == null || (timeStamp != null && timeStamp.length() == 0))
            {
                timeStamp = System.currentTimeMillis()+ "";
                JavaTransactionFlowUtility.addToIniFile(fileName,sectionName, heatBeatGUID, timeStamp);
                // When the APM config enables temp-file saving, the same timestamp is also
                // recorded in the cleanup trash file, under the section name with
                // _MANUALLY_ADDED_FOR_AUTO_DELETE appended.
                if(ApmConfigManager.getInstance().isSaveDetailsOnTempFile())
                    JavaTransactionFlowUtility.addToIniFile(APMCleanUpUtils.getTrashFileName(),sectionName+"_MANUALLY_ADDED_FOR_AUTO_DELETE", heatBeatGUID, timeStamp);
            }
        }
        catch(Exception e)
        {
            // Failures are logged only at debug level and are not rethrown.
            JavaBTMLogger.btmLogger.debug("{} Exception occurred {} ", loggerDispStr, e);
        }
    }

    protected Hashtable getModifiedThresholdPatterns(Hashtable currentTable, Hashtable previousTable)
    {
        // Returns only the patterns whose threshold is new or changed, and writes them into
        // previousTable, so the caller's table tracks the latest values. A leading "+" is dropped
        // from keys: current {"+/cart": "5,10,20"} against an empty previous table returns
        // {"/cart": "5,10,20"}. previousTable must be non-null whenever currentTable has entries;
        // a null or empty current table returns an empty table.
        Hashtable modifiedTable = new Hashtable();
        JavaBTMLogger.btmLogger.debug("{} - getModifiedThresholdPatterns : currentTable: {} \t  previousTable : {} ", loggerDispStr,currentTable,previousTable);
        if(currentTable != null && currentTable.size() > 0)
        {
            Iterator itr = currentTable.keySet().iterator();
            while(itr.hasNext())
            {
                String pattern = (String)itr.next();
                String threshold = (String) currentTable.get(pattern);
                // Format : <URL pattern> <exclude> <Threshold 1>, <Threshold 2> <Threshold 3>
                if(pattern.startsWith("+"))
                     pattern = pattern.substring(1);

                if(previousTable.containsKey(pattern))
                {
                    if(!threshold.equals((String)previousTable.get(pattern)))
                    {
                        previousTable.put(pattern,threshold);
                        modifiedTable.put(pattern,threshold);
                    }
                }
                else
                {
                    previousTable.put(pattern,threshold);
                    modifiedTable.put(pattern,threshold);
                }

            }
        }
        return modifiedTable;
    }
    
    /*Returns hashtable with only those props which were either modified or not configured before. This method compare props values for Confditional Tests */
    
    protected HashMap getModifiedProps(HashMap currentTable, HashMap previousTable){
    	HashMap modifiedTable = new HashMap();
    	
    	JavaBTMLogger.btmLogger.debug("{} - getModifiedThresholdPatterns : currentTable: {} \t  previousTable : {} ", loggerDispStr,currentTable,previousTable);
    	
    	// Unlike getModifiedThresholdPatterns, previousTable is only read, so the caller must
    	// store new values itself or the same changes come back on the next call. Values must be
    	// non-null because equals is called on them; for example, {"A":"1","B":"2"} against
    	// {"A":"1"} returns {"B":"2"}.
    	if(currentTable!=null && currentTable.size()>0){
    		Iterator itr = currentTable.keySet().iterator();
    		
    		while(itr.hasNext()){
    			String propName=(String)itr.next();
    			String propValue=(String)currentTable.get(propName);
    			
    			if(previousTable.containsKey(propName)){
    				if(propValue.equals((String)previousTable.get(propName)))
    				{/*Ignore, value is unchanged*/}
    					
    				else{
    						modifiedTable.put(propName,propValue);
    				}	
    			}else{
    					modifiedTable.put(propName,propValue);
    			}
    		}
    	}
    	return modifiedTable;
    }

    protected HashMap updateThresholds(Hashtable applicableThresholds, String currentTest)
    {
        // Returns null for a null or empty input; otherwise the "Threshold" entry names the test
        // and the pattern keys get a test-specific prefix. BusinessTransTest with {"/cart": "5"}
        // gives {"Threshold": "BusinessTransTest", "Thresh4B>/cart": "5"}; any other test name
        // gets only the "Threshold" entry.
        Iterator itr = null;
        HashMap resultTable = null;

        if(applicableThresholds != null && applicableThresholds.size() > 0)
        {
            itr = applicableThresholds.keySet().iterator();
            resultTable = new HashMap();
            resultTable.put("Threshold", currentTest);

            while (itr.hasNext())
            {
                String pattern = (String)itr.next();
                String threshold = (String) applicableThresholds.get(pattern);

                // Format : <URL pattern> <exclude> <Threshold 1>, <Threshold 2> <Threshold 3>
                if(currentTest.equalsIgnoreCase("BusinessTransTest"))
                {
                    resultTable.put("Thresh4B>"+pattern, threshold);
                }
                else if(currentTest.equalsIgnoreCase("KBusinessTransTest"))
                {
                    resultTable.put("Thresh4KB>"+pattern,threshold);
                }
            }
        }
        return resultTable;
    }

    protected void createBTMJarZipFile(BTMOffloadAPMSocketConfiguration offloadConfig)
    {
        String javaAgentSrcLocation = "";
        String txnOffloadTempPath = "";
        String componentDirPath = "";
        String tempFolderPath = "";

        // The temp folder name is built from componentIDForFolderName, e.g.
        // "web1_8080_AgentTempBTM###", so each component gets its own work folder.
        txnOffloadTempPath = EgInstallInfo.getInstallDir() + BTMConstants.apmOffloadFilePathTemp +
                componentIDForFolderName + "_AgentTempBTM###";
        componentDirPath = EgInstallInfo.getInstallDir() + BTMConstants.apmOffloadFolderPath;

        try{
	        // Must run before the property writers, which read agentIpAddress.
	        getAgentBoxIpAddress();

            APMFileOperations fileOperations = new APMFileOperations();
            javaAgentSrcLocation = EgInstallInfo.getInstallDir() + BTMConstants.apmSrcFilePath;

            String srcLocation = EgInstallInfo.getInstallDir() + BTMConstants.javaApmSrcZipFilePath;
            // The packaged source zip is extracted on every build; if the extraction target is
            // still missing afterwards, the method returns before any component folder is created.
            fileOperations.unZip(srcLocation, javaAgentSrcLocation);
            if(!fileOperations.isExists(javaAgentSrcLocation))
            {
                JavaBTMLogger.btmLogger.error("{} {} is empty.", loggerDispStr, javaAgentSrcLocation);
                return;
            }

            fileOperations.createDirectory(txnOffloadTempPath);
            String finalDirPath = componentDirPath + componentIDForFolderName;

            tempFolderPath = txnOffloadTempPath + BTMConstants.apmTempFilePath;
            String finalZipPath = finalDirPath + BTMConstants.fileSeperator
                                    + componentIDForFolderName +".zip";

            // Clears leftovers from an earlier build so the copy starts from the source tree only.
            fileOperations.deleteDirectory(tempFolderPath);
            File srcDir = new File(javaAgentSrcLocation);
            File destDir = new File(tempFolderPath);
            fileOperations.copyDirectory(srcDir, destDir);
            // The config and threshold files are created empty, and only the config file is then
            // filled by updateOffloadConfigPropertyFile.
            fileOperations.createFile(tempFolderPath + BTMConstants.configFileName);
            fileOperations.createFile(tempFolderPath + BTMConstants.thresholdFileName);
            updateOffloadConfigPropertyFile(tempFolderPath + BTMConstants.configFileName,offloadConfig);
            updateBtmOtherPropertyFile(tempFolderPath + BTMConstants.btmOtherPropsFileName);
            // Converts the attach shell script's line endings to Unix form before zipping; the
            // copy in the final folder gets execute permission after extraction.
            fileOperations.dos2unix(tempFolderPath + BTMConstants.dynamicAttachScriptShFileName);
            fileOperations.createDirectory(finalDirPath);
            // The zip is written into the final folder and then extracted beside itself, so that
            // folder holds both the zip and its unpacked files; the temp folder is removed last.
            fileOperations.zipDirectory(destDir, finalZipPath);
            fileOperations.unZip(finalZipPath, finalDirPath);
            fileOperations.setExecutionPermissionForShFile(finalDirPath + BTMConstants.dynamicAttachScriptShFileName);
            fileOperations.deleteDirectory(txnOffloadTempPath);
            JavaBTMLogger.btmLogger.debug("{} BTM Jar Directory location :{}", loggerDispStr, finalZipPath);
        }catch(Exception e)
        {
            JavaBTMLogger.btmLogger.error("{} Exception while storing config details for : {} {}", loggerDispStr, componentIDForFolderName, e);
        }
    }


    private void updateBtmOtherPropertyFile(String filePath)
    {
    	try{
	        // Loads the existing file, so save() writes back to it with only BTM_Port and
	        // Designated_Agent changed.
	        PropertiesConfiguration offloadConfigProperties = new PropertiesConfiguration(filePath);

            //to update ip address of Agent
	        String agentIpAdd = agentIpAddress;
            if(agentIpAdd == null || agentIpAdd.length() <= 0)
                agentIpAdd = "127.0.0.1";

            // The raw "BTM_Port" parameter text is written here, not the parsed BTM_Port field.
            String socketport = getValueForParam("BTM_Port");
	        offloadConfigProperties.setProperty("BTM_Port", socketport);
	        offloadConfigProperties.setProperty("Designated_Agent", agentIpAdd);
	        offloadConfigProperties.save();
            JavaBTMLogger.btmLogger.debug("{} Agent BTM_Port for btmOther.props file : {} ",loggerDispStr, socketport);
	        JavaBTMLogger.btmLogger.debug("{} Agent Designated_Agent Ip address for btmOther.props file : {} ",loggerDispStr, agentIpAdd);
	        JavaBTMLogger.btmLogger.debug("{} - {} -  updated Successfully!!", loggerDispStr, offloadConfigProperties.getFileName());
    	}
    	catch(Exception e){
    		JavaBTMLogger.btmLogger.error("{} Exception Occurred while updateting btmOther.props {} ",loggerDispStr,e);
    	}
    }

    private void updateOffloadConfigPropertyFile(String filePath,BTMOffloadAPMSocketConfiguration apmConfigSocket)
    {
        try
        {
            PropertiesConfiguration offloadConfigProperties = new PropertiesConfiguration(filePath);

            //to update ip address of Agent
	        String agentIpAdd = apmConfigSocket.getOffloadServerSocketIP();
            // A known agentIpAddress overrides the socket config's offload IP; the config's IP is
            // used only when the field is null or empty.
            if(agentIpAddress != null && agentIpAddress.length() > 0)
                agentIpAdd = agentIpAddress;

            int port = apmConfigSocket.getOffloadJavaServerSocketPort();
            int socketTimeOut = apmConfigSocket.getSocketTimeOut();
            // Uses the port list's text form with the brackets cut off, so a list printing as
            // "[13931, 13932]" becomes "13931, 13932".
            String offloadPorts = Arrays.asList(apmConfigSocket.getOffloadJavaPortList()).toString();
            String agentPortOrder = offloadPorts.substring(1, offloadPorts.length()-1);

            offloadConfigProperties.setProperty("AGENT_IP", agentIpAdd);
            offloadConfigProperties.setProperty("AGENT_PORT", port);
            offloadConfigProperties.setProperty("AGENT_PORT_ORDER", agentPortOrder);
            offloadConfigProperties.setProperty("AGENT_SOCKET_TIMEOUT", socketTimeOut);
            offloadConfigProperties.setProperty("COMPONENT_GUID", jvmGUID);
            offloadConfigProperties.setProperty("NODE_ID", NodeID);
            offloadConfigProperties.setProperty("WRITE_CONFIG_IN_DISK", "true");

	        // Every name in offloadPropsOrder currently has a MAPPING entry, so each is written
	        // under its mapped key, e.g. "Pojo_Method_Tracing_Limit" as MAX_POJO_CALL_TRACE_COUNT;
	        // the raw-name branch only applies to names that have no entry.
	        for(int i = 0; i < offloadPropsOrder.length ; i++)
	        {
                String name = offloadPropsOrder[i];
	            String value = getValueForParam(offloadPropsOrder[i]);
                String finalName = (String) MAPPING.get(name);
                if(finalName == null)
                    offloadConfigProperties.setProperty(name, value);
                else
                    offloadConfigProperties.setProperty(finalName, value);
	        }
            offloadConfigProperties.save();
	        JavaBTMLogger.btmLogger.debug("{} {} {}-  updated Successfully!!", loggerDispStr,offloadConfigProperties.getFileName(),offloadConfigProperties);
        }
        catch(Exception e)
        {
            JavaBTMLogger.btmLogger.error("{} Exception Occurred while updating Config.props {} ", loggerDispStr, e);
        }
    }

    /**
     * To get the IP Address of agent box.
     */
    private void getAgentBoxIpAddress()
    {
        try
        {
            // If the "agentless" parameter is absent, this call throws; the catch logs it and
            // agentIpAddress keeps its prior value.
            getValueForParam("agentless").equals("n");
            // In agentless mode, the first address passing isValidIPv4Address is used, and if none
            // passes, agentIpAddress keeps its prior value; otherwise the address becomes
            // "localhost". A container host with a known host IP overrides both cases.
            if(getValueForParam("agentless").equals("y"))
            {
                String[] ipAddressList = EgMainAgent.ipAddresses;
                JavaBTMLogger.btmLogger.debug("{} ipAddressList[0] :: {} ", loggerDispStr, ipAddressList[0]);
                JavaBTMLogger.btmLogger.debug("{} Ipv4 ipAddressList :: {} ", loggerDispStr, isValidIPv4Address(ipAddressList[0]));
                for(int i=0; i<ipAddressList.length; i++)
                {
                    if(isValidIPv4Address(ipAddressList[i]))
                    {
                        agentIpAddress = ipAddressList[i];
                        break;
                    }
                }
                JavaBTMLogger.btmLogger.debug("{} Agent Box ip Address(s) List :: {} ", loggerDispStr, Arrays.asList(ipAddressList));
            }
            else
            {
              agentIpAddress = LOCAL_HOST;
            }
            // For a container host use the container's host IP, if known
            if(isContainerHost && APMUtils.isContainerHostIpAvailable()) {
                agentIpAddress = APMUtils.getContainerHostIp();
            }
            JavaBTMLogger.btmLogger.debug("{} Agent IP Address :: {} ", loggerDispStr, agentIpAddress);
        }catch(Exception e)
        {
            JavaBTMLogger.btmLogger.error("{} Exception  Occurred while getting IP address from Agent Box {}", loggerDispStr, e);
        }
    }

     private boolean isValidIPv4Address(String inputIpAddress){
            if (inputIpAddress == null)
                return false;
            Pattern pattern = Pattern.compile("^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\." + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                    + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\." + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$");
            Matcher matcher = pattern.matcher(inputIpAddress);
            return matcher.matches();
    }

    public Map<String, Boolean> getCauseExceptionTracingTable(){
        // Returns the live static map, not a copy, so a caller's changes are seen by every test
        // instance.
        return causeExceptionTracingTable;
    }

    public void setCauseExceptionTracingTable(String exceptionName,boolean isTraced){
        try {
            // A repeated exception name overwrites its previous flag.
            causeExceptionTracingTable.put(exceptionName,isTraced);
        }catch (Exception e){
            JavaBTMLogger.btmLogger.error(" exception occured while updating exception map table... {} ",e);
        }
    }
    
    protected HashMap getAppNameTierNameFromIni(HashMap returnTable)
    {
        // A null table argument is replaced by a new map, which is returned after any entries are
        // added.
        if(returnTable == null)
            returnTable = new HashMap();
        String iniPath = EgInstallInfo.getInstallDir() + BTMConstants.agentConfigPath;
        IniFile configPropsFile = new IniFile(iniPath +"eg_apm.ini");

        // Looks up "type:reportingName:port", e.g. "Tomcat:web1:8080", in
        // BTM_PROFILER_APPNAME_MAPPING of eg_apm.ini. A value like "Shop:none" yields
        // APPLICATION_NAME Shop and TIER_NAME MyTier and also updates the applicationName and
        // tierName fields. Values that do not split into exactly two parts, such as "Shop:" or
        // "a:b:c", change nothing.
        String appNameKey = componentType+":"+reportingName+":"+portNo;
        String appNameMapping = configPropsFile.getValue("BTM_PROFILER_APPNAME_MAPPING",appNameKey);
        if(appNameMapping != null && appNameMapping.length() > 0 && appNameMapping.contains(":"))
        {
            String[] tempName = appNameMapping.split(":");
            if(tempName.length == 2 )
            {
                String appName = tempName[0];
                String tierName = tempName[1];

                if(appName.equalsIgnoreCase("none"))
                    appName = "MyApp";
                returnTable.put("APPLICATION_NAME", appName);
                applicationName = appName;

                if(tierName.equalsIgnoreCase("none"))
                    tierName = "MyTier";
                returnTable.put("TIER_NAME", tierName);
                this.tierName = tierName;

            }
        }
        return returnTable;
    }

    private static void updateStringHashingSettings()
    {
        String fileName = "eg_apm.ini";
        String iniPath = EgInstallInfo.getInstallDir() + BTMConstants.agentConfigPath;

        IniFile configPropsFile = new IniFile(iniPath + fileName);
        String sqlReplaceValue = configPropsFile.getValue("DATA_HASHING", "SQL");
        String exceptionReplaceValue = configPropsFile.getValue("DATA_HASHING", "EXCEPTION");
        // The hashing flags only ever switch on, for a case-insensitive "true"; any other value
        // leaves them at false.
        if(sqlReplaceValue != null && sqlReplaceValue.equalsIgnoreCase("true"))
            doSQLStringHashing = true;
        if(exceptionReplaceValue != null && exceptionReplaceValue.equalsIgnoreCase("true"))
            doExceptionStringHashing = true;
        // MAX_STALLED_LIMIT is in seconds, so "300" becomes 300000 ms. Zero or negative values
        // keep the current limit, and non-numeric text resets it to 120000.
        String maxStalledLimit = configPropsFile.getValue("MISC_OPTIONS","MAX_STALLED_LIMIT");
        if(maxStalledLimit != null && maxStalledLimit.length() > 0) {
            try {
                long maxStalledLimitVal = Long.parseLong(maxStalledLimit);
                if(maxStalledLimitVal > 0) {
                    noneThresholdTransactionStalledLimit = maxStalledLimitVal*1000;
                }
            } catch(Exception ex) {
                noneThresholdTransactionStalledLimit = 120000L;            
            }
        }
    }

    public boolean doSQLHashing()
    {
        // Reflects eg_apm.ini as read when the class was loaded.
        return doSQLStringHashing;
    }
    
    public boolean doExceptionHashing()
    {
        return doExceptionStringHashing;
    }

    protected long getMaxStalledLimit4None() {
        // In milliseconds; 120000 unless eg_apm.ini overrides it.
        return noneThresholdTransactionStalledLimit;
    }
    public String[] getQueryResult(String query){
        // Three slots: slot 1 gets the upper-cased element 0 of the parsed list, slot 0 gets
        // element 1, and slot 2 gets the SQL text. A null query gives "-" in every slot.
        String[] queryResult = new String[3];
        boolean isStoredProc = false;
        if( query == null )
        {
            queryResult[0] = "-";
            queryResult[1] = "-";
            queryResult[2] = "-";
            return queryResult;
        }
        // stored procedure calls are wrapped in braces
        if(query.startsWith("{"))
        {
            // Braced calls such as "{call p(?)}" are unwrapped to "call p(?)" before parsing and
            // marked as stored procedures.
            query = query.substring(query.indexOf("{")+1, query.lastIndexOf("}"));
            isStoredProc = true;
        }
        try{
            List list = QueryMaskHelper
                    .maskAndParseSQL(query);
            // A null or empty parse result, or an exception, leaves every slot not yet filled as
            // null; exceptions only print a line to standard output.
            if (list != null && list.size() > 0) {
                queryResult[0] = (String) list.get(1);
                queryResult[1] = (String) list.get(0);
                queryResult[1] = queryResult[1].toUpperCase();
                // With masking on, slot 2 holds the masked text, and a stored procedure is
                // rewrapped in braces with slot 1 set to "STORED PROCEDURE"; with masking off,
                // slot 2 holds the query as parsed, so a stored procedure appears without its
                // braces.
                if (sqlMaskFlag) {
                    queryResult[2] = (String) list.get(2);
                    if(isStoredProc)
                    {
                        StringBuilder sqlQueryBuilder = new StringBuilder();
                        sqlQueryBuilder.append("{").append(queryResult[2]).append("}");
                        queryResult[2] = sqlQueryBuilder.toString();
                        queryResult[1] = "STORED PROCEDURE";
                    }
                } else {
                    queryResult[2] = query;
                }
             }
        }catch(Exception ex)
        {
            System.out.println("Exception occurred while parsing SQL");
        }
        return queryResult;
    }
    
}
