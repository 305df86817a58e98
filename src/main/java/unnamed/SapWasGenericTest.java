package unnamed;

import com.sap.jmx.ObjectNameFactory;
import com.sap.jmx.remote.JmxConnectionFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

/**
 * Base of the SAP Web AS Java tests. It reads the CCMS monitors of the cluster nodes (dispatcher and
 * server processes) of one instance through the P4 JMX connector, keeps them per component in static
 * tables shared by all tests of that component, and hands each test the values of its keys per node.
 * The key tables and the polling follow SapWasKeysChecker, which checks these keys on a system.
 */
public class SapWasGenericTest extends GenericTest
{

    protected final static Integer ALL_TYPES = new Integer( 0 );
    protected final static Integer ONLY_DISPATCHER = new Integer( 1 );
    protected final static Integer ONLY_SERVERS = new Integer( 2 );

   	// alternate keys table: key group -> list of the alternate monitor names of the group
	private static Hashtable altKeysTbl = new Hashtable();

    private static Hashtable altKeyGrpsTbl;
	private static Hashtable keysTbl;

	// Bases of monitors whose names are only known on the system (response codes, stand alone
	// connection factories); every monitor under them is read. See getMeasures( String ).
	private static ArrayList dynKeyBases = new ArrayList();

	protected static final String DISPATCHER = "Dispatcher";
	protected static final String SERVER = "Server";
	protected static final String SUCCESS_TRIES = "SuccessfulTries";
	protected static final String TOTAL_TRIES = "TotalTries";
	protected static final String TOTAL_TIME = "TotalTime";
	protected static final String TOTAL_NUMBER = "TotalNumber";

    protected static final int all_types = 0;
    protected static final int only_dispatcher = 1;
    protected static final int only_servers = 2;

	private static final long oneDayMillis = 86400000; // One day in milliseconds
    // Any data that hasn't been refreshed in 48 hours will be removed
	private static final long maxMillis = 2 * oneDayMillis;
	private static final int STALE_CHK_FREQ = 10;
    protected static final int MB = 1024; // 1024kb is 1 megabyte

   	private static final double SECS = 1000;//milliseconds in seconds

   // Special values for monitor index values
   private static final int INVALID_MONITOR_INDEX = -2;
   private static final int NAMSR_MONITOR_INDEX = -1;

   // This special value will mean the monitor is invalid in the system
   // without any other distinction of why it cannot be obtained.
   protected static final double INVALID_MONITOR_DOUBLE_VALUE = -9999.0;
   protected static final String INVALID_MONITOR_VALUE_STR = "-9999.0";
   protected static final Double INVALID_MONITOR_VALUE = new Double( INVALID_MONITOR_DOUBLE_VALUE ) ;

   // NA Measure always has the same value
   protected final static String NAMeasureStr = "-5.0";
   protected final static Double NADbl = new Double( NAMeasureStr );

	private static final String syncString = new String( "SapWasGenericTest" );
   	private static Hashtable ht_ht_Dispatcher = new Hashtable();

    // Mapping of component name to a hashtable of server ID values to a hashtable of value-type measures for that server
    private static Hashtable ht_ht_ht_Server = new Hashtable();

   	// Mappings of component name to a hashtable for the list of server Cluster IDs and their descriptors
    private static Hashtable ht_ht_SrvDescriptors = new Hashtable();

	// Mapping of component name to Sync objects
	private static Hashtable ht_Sync = new Hashtable();

	private static Hashtable ht_LastTime = new Hashtable();

	// Time at which all stored keys were last verified to be valid.
	private static Hashtable ht_lastValidKeyCheck = new Hashtable();

	private static Hashtable ht_DispatcherIDs = new Hashtable();

	// Mapping of component name to list of node IDs not currently reachable
	private static Hashtable ht_UnreachableNodes = new Hashtable();

	// Mapping of component name to hashtables of cluster node ID values to ArrayLists of Integer
	// objects, one per applicable key group of the node (in enumeration order), holding the index of
	// the valid key in that group's list of alternate keys, or a negative value if there is none.
    private static Hashtable ht_ValidKeysPerComp = new Hashtable();

    private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    private static SimpleDateFormat mySDF = new SimpleDateFormat( myDatePattern );

	private String thisComp;
	private boolean forcedRepoll = false;

    MBeanServerConnection mbsc = null;
    MBeanServerConnection p4Conn = null;

    Properties props;

    private String username;
    private String host;
    private String connPort;
    private String instanceName;
	protected String password;

    private boolean debugFlag = true;

    private static int numStaleChecks = 1;

	static
   	{
            String atpRatioKey;
            ArrayList keysList;    
        
            
            atpRatioKey = "ATP/ThreadPoolPercentageUsage";
            keysList = new ArrayList();    
            keysList.add( "\"/Kernel/Application Threads Pool/ThreadPoolPercentageUsage\"" );
            keysList.add( "\"/Kernel/Application Threads Pool/Thread Pool Usage Rate\"" );
            keysList.add( "\"/Kernel/Application Threads Pool/ThreadPoolUsageRate\"" );
            altKeysTbl.put( atpRatioKey, keysList );
            
            atpRatioKey = "ATP/WaitingTasksQueueSize";
            keysList = new ArrayList();       
            keysList.add( "\"/Kernel/Application Threads Pool/WaitingTasksQueueSize\"" );
            keysList.add( "\"/Kernel/Application Threads Pool/Max Waiting Tasks Queue Size\"" );
            altKeysTbl.put( atpRatioKey, keysList );
            
            
            atpRatioKey = "ATP/CurrentThreadPoolSize";
            keysList = new ArrayList();           
            keysList.add( "\"/Kernel/Application Threads Pool/CurrentThreadPoolSize\"" );
            keysList.add( "\"/Kernel/Application Threads Pool/Current Thread Pool Size\"" );
            altKeysTbl.put( atpRatioKey, keysList );
            
            atpRatioKey = "ATP/WaitingTasksQueueOverflow";
            keysList = new ArrayList();           
            keysList.add( "\"/Kernel/Application Threads Pool/WaitingTasksQueueOverflow\"" );
            keysList.add( "\"/Kernel/Application Threads Pool/Waiting Tasks Queue Overflow\"" );
            altKeysTbl.put( atpRatioKey, keysList );
 			
            
            atpRatioKey = "ATP/WaitingTasksCount";
            keysList = new ArrayList();           
            keysList.add( "\"/Kernel/Application Threads Pool/WaitingTasksCount\"" );
            keysList.add( "\"/Kernel/Application Threads Pool/Waiting Tasks Count\"" );
            altKeysTbl.put( atpRatioKey, keysList );
 			
            atpRatioKey = "ATP/ActiveThreadsCount";
            keysList = new ArrayList();           
            keysList.add( "\"/Kernel/Application Threads Pool/ActiveThreadsCount\"" );
            keysList.add( "\"/Kernel/Application Threads Pool/Active Threads Count\"" );
            altKeysTbl.put( atpRatioKey, keysList );
 			
			String ccmsDBReadsKey = "SDK_JDBC/UsedManagedConnectionsCount";
            
            keysList = new ArrayList();           
            keysList.add( "\"/Services/Connector Service/Stand Alone/javax.resource.cci.ConnectionFactory/SDK_JDBC/UsedManagedConnectionsCount\"" );
            keysList.add( "\"/Services/Connector Service/Stand Alone/javax.resource.cci.ConnectionFactory/SDK_JDBC/Used managed connections number\"" );
            altKeysTbl.put( ccmsDBReadsKey, keysList );
        
			String ccmsDBWritesKey = "SDK_JDBC/FreeManagedConnectionsCount";
            
            keysList = new ArrayList();           
            keysList.add( "\"/Services/Connector Service/Stand Alone/javax.resource.cci.ConnectionFactory/SDK_JDBC/FreeManagedConnectionsCount\"" );
            keysList.add( "\"/Services/Connector Service/Stand Alone/javax.resource.cci.ConnectionFactory/SDK_JDBC/Free managed connections number\"" );
            altKeysTbl.put( ccmsDBWritesKey, keysList );
        
			String SDK_JDBC_MaxManConnKey = "SDK_JDBC/MaxManagedConnectionsNumber";
            
            keysList = new ArrayList();           
            keysList.add( "\"/Services/Connector Service/Stand Alone/javax.resource.cci.ConnectionFactory/SDK_JDBC/MaxManagedConnectionsNumber\"" );
            keysList.add( "\"/Services/Connector Service/Stand Alone/javax.resource.cci.ConnectionFactory/SDK_JDBC/Maximum connections number\"" );
            altKeysTbl.put( SDK_JDBC_MaxManConnKey, keysList );
        
			String SDK_JDBC_ManConnWaitKey = "SDK_JDBC/WaitingForManagedConnectionCount";
            
            keysList = new ArrayList();           
            keysList.add( "\"/Services/Connector Service/Stand Alone/javax.resource.cci.ConnectionFactory/SDK_JDBC/WaitingForManagedConnectionCount\"" );
            keysList.add( "\"/Services/Connector Service/Stand Alone/javax.resource.cci.ConnectionFactory/SDK_JDBC/Waiting for connections number\"" );
            altKeysTbl.put( SDK_JDBC_ManConnWaitKey, keysList );
		
            String ccms_usedMemKey = "UsedMemory";
            
            keysList = new ArrayList();           
            keysList.add( "\"/Services/Memory Info/UsedMemory\"" );
            keysList.add( "\"/Services/Memory/UsedMemory\"" );
            keysList.add( "\"/Services/Memory Info/Used Memory\"" );
            altKeysTbl.put( ccms_usedMemKey, keysList );
		
			String stat_geMemUsedKey = "AllocatedMemory";
            
            keysList = new ArrayList();           
            keysList.add( "\"/Services/Memory Info/AllocatedMemory\"" );
            keysList.add( "\"/Services/Memory Info/Allocated Memory\"" );
            keysList.add( "\"/Services/Memory/AllocatedMemory\"" );
            altKeysTbl.put( stat_geMemUsedKey, keysList );
            
			String stat_geMemAvailKey = "AvailableMemory";
            
            keysList = new ArrayList();           
            keysList.add( "\"/Services/Memory Info/AvailableMemory\"" );
            keysList.add( "\"/Services/Memory Info/Available Memory\"" );
            keysList.add( "\"/Services/Memory/AvailableMemory\"" );
            altKeysTbl.put( stat_geMemAvailKey, keysList );
            
            
            String activeTransactionsCountKey = "ActiveTransactionsCount";
           
            keysList = new ArrayList();           
            keysList.add( "\"/Services/Transaction/ActiveTransactionsCount\"" );
            keysList.add( "\"/Services/Transaction/OpenTransactionsCount\"" );
            altKeysTbl.put( activeTransactionsCountKey, keysList );

            
             atpRatioKey = "STP/WaitingTasksCount";
            keysList = new ArrayList();           
            keysList.add( "\"/Kernel/System Threads Pool/WaitingTasksCount\"" );
            keysList.add( "\"/Kernel/System Threads Pool/Waiting Tasks Count\"" );
            altKeysTbl.put( atpRatioKey, keysList );
 			
            
           atpRatioKey = "STP/WaitingTasksQueueSize";
            keysList = new ArrayList();           
            keysList.add( "\"/Kernel/System Threads Pool/WaitingTasksQueueSize\"" );
            keysList.add( "\"/Kernel/System Threads Pool/Max Waiting Tasks Queue Size\"" );
            altKeysTbl.put( atpRatioKey, keysList );
            
           atpRatioKey = "STP/ThreadPoolPercentageUsage";
            keysList = new ArrayList();           
            keysList.add( "\"/Kernel/System Threads Pool/ThreadPoolPercentageUsage\"" );
            keysList.add( "\"/Kernel/System Threads Pool/Thread Pool Usage Rate\"" );
            keysList.add( "\"/Kernel/System Threads Pool/ThreadPoolUsageRate\"" );
            altKeysTbl.put( atpRatioKey, keysList );
            
           atpRatioKey = "STP/CurrentThreadPoolSize";
            keysList = new ArrayList();           
            keysList.add( "\"/Kernel/System Threads Pool/CurrentThreadPoolSize\"" );
            keysList.add( "\"/Kernel/System Threads Pool/Current Thread Pool Size\"" );
            altKeysTbl.put( atpRatioKey, keysList );
            
           atpRatioKey = "STP/WaitingTasksQueueOverflow";
            keysList = new ArrayList();           
            keysList.add( "\"/Kernel/System Threads Pool/WaitingTasksQueueOverflow\"" );
            keysList.add( "\"/Kernel/System Threads Pool/Waiting Tasks Queue Overflow\"" );
            altKeysTbl.put( atpRatioKey, keysList );
 			
 			
            
           atpRatioKey = "STP/ActiveThreadsCount";
            keysList = new ArrayList();           
            keysList.add( "\"/Kernel/System Threads Pool/ActiveThreadsCount\"" );
            keysList.add( "\"/Kernel/System Threads Pool/Active Threads Count\"" );
            altKeysTbl.put( atpRatioKey, keysList );
 			
           
            // Dispatcher Test key
            String http_AllRequestsKey = "Http Provider/AllRequestsCount";
            
            keysList = new ArrayList();           
            keysList.add( "\"/Services/Http Provider/Total requests/Total count\"" );
            keysList.add( "\"/Services/Http Provider/AllRequestsCount\"" );
            altKeysTbl.put( http_AllRequestsKey, keysList );
            
            // Dispatcher Test key
            String http_KeepAliveKey = "Http Provider/ConnectionsInKeepAlive";
            
            keysList = new ArrayList();           
            keysList.add( "\"/Services/Http Provider/Current open connections/Keep-Alive waiting\"" );
            keysList.add( "\"/Services/Http Provider/ConnectionsInKeepAlive\"" );
            altKeysTbl.put( http_KeepAliveKey, keysList );
						
            
            // Dispatcher Test key
            String http_ClientClosedKey = "Http Provider/ConnectionsClosedByClient";	
            
            keysList = new ArrayList();           
            keysList.add( "\"/Services/Http Provider/Total connections/Closed by client\"" );
            keysList.add( "\"/Services/Http Provider/ConnectionsClosedByClient\"" );
            altKeysTbl.put( http_ClientClosedKey, keysList );
            
            // Dispatcher Test key
            String connectionManipTotalKey = "UnrecognizedConnectionsCount";	
            
            keysList = new ArrayList();           
            keysList.add( "\"/Kernel/Connections Manipulator/OtherConnectionsCount\"" );
            keysList.add( "\"/Kernel/Connections Manipulator/UnrecognizedConnectionsCount\"" );
            altKeysTbl.put( connectionManipTotalKey, keysList );
            
            
            // Dispatcher Test key
            String JDBCMaxConnKey = "CM/CurrentPoolSize";
            
            keysList = new ArrayList();           
            keysList.add( "\"/Kernel/Connections Manipulator/TotalConnectionsCount\"" );
            keysList.add( "\"/Kernel/Connections Manipulator/CurrentPoolSize\"" );
            altKeysTbl.put( JDBCMaxConnKey, keysList );
            
            
            String ccmsJndiRegBoundObjs = "JNDI/BoundObjs";
            
            keysList = new ArrayList();           
            keysList.add( "\"/Services/JNDI Registry/BoundObjectsCount\"" );
            keysList.add( "\"/Services/JNDI Registry/Bound Objects Count\"" );
            altKeysTbl.put( ccmsJndiRegBoundObjs, keysList );
      
            
            String ccmsJndiRegByteCache = "JNDI/ByteCacheSize";
        
            keysList = new ArrayList();           
            keysList.add( "\"/Services/JNDI Registry/ByteArrayCacheSize\"" );
            keysList.add( "\"/Services/JNDI Registry/Byte Array Cache Size\"" );
            altKeysTbl.put( ccmsJndiRegByteCache, keysList );
            atpRatioKey = "ATP/MaxThreadPoolSize";
            keysList = new ArrayList();
            keysList.add( "\"/Kernel/Application Threads Pool/MaxThreadPoolSize\"" );
            keysList.add( "\"/Kernel/Application Threads Pool/Max Thread Pool Size\"" );
            altKeysTbl.put( atpRatioKey, keysList );

            atpRatioKey = "STP/MaxThreadPoolSize";
            keysList = new ArrayList();
            keysList.add( "\"/Kernel/System Threads Pool/MaxThreadPoolSize\"" );
            keysList.add( "\"/Kernel/System Threads Pool/Max Thread Pool Size\"" );
            altKeysTbl.put( atpRatioKey, keysList );

            String allocMemRateKey = "AllocatedMemoryRate";
            keysList = new ArrayList();
            keysList.add( "\"/Services/Memory Info/AllocatedMemoryRate\"" );
            keysList.add( "\"/Services/Memory Info/Allocated Memory Rate\"" );
            keysList.add( "\"/Services/Memory/AllocatedMemoryRate\"" );
            altKeysTbl.put( allocMemRateKey, keysList );

            String usedMemRateKey = "UsedMemoryRate";
            keysList = new ArrayList();
            keysList.add( "\"/Services/Memory Info/UsedMemoryRate\"" );
            keysList.add( "\"/Services/Memory Info/Used Memory Rate\"" );
            keysList.add( "\"/Services/Memory/UsedMemoryRate\"" );
            altKeysTbl.put( usedMemRateKey, keysList );

		// end alt keys setup

		keysTbl = new Hashtable();
		altKeyGrpsTbl = new Hashtable();
        // Application Threads Thread
        altKeyGrpsTbl.put( "ATP/ActiveThreadsCount", ONLY_SERVERS );
        altKeyGrpsTbl.put( "ATP/WaitingTasksCount", ONLY_SERVERS );
        altKeyGrpsTbl.put( "ATP/WaitingTasksQueueOverflow", ONLY_SERVERS );
        altKeyGrpsTbl.put( "ATP/CurrentThreadPoolSize", ONLY_SERVERS );
        altKeyGrpsTbl.put( "ATP/WaitingTasksQueueSize", ONLY_SERVERS );
        altKeyGrpsTbl.put( "ATP/ThreadPoolPercentageUsage", ONLY_SERVERS );
        // Cluster Connections Group
        keysTbl.put( "\"/Kernel/Connections Manipulator/HTTPConnectionsCount\"" , ONLY_DISPATCHER );
        keysTbl.put( "\"/Kernel/Connections Manipulator/P4ConnectionsCount\"", ONLY_DISPATCHER );
        keysTbl.put( "\"/Kernel/Connections Manipulator/IIOPConnectionsCount\"", ONLY_DISPATCHER );
        altKeyGrpsTbl.put( connectionManipTotalKey, ONLY_DISPATCHER );
        altKeyGrpsTbl.put( JDBCMaxConnKey, ONLY_DISPATCHER );
        // Http Connections group
        keysTbl.put( "\"/Services/Http Provider/Total connections/Closed by server: Connection-close\"", ONLY_DISPATCHER );
        keysTbl.put( "\"/Services/Http Provider/Total connections/Closed by server: Timeout\"", ONLY_DISPATCHER );
        altKeyGrpsTbl.put( http_AllRequestsKey, ONLY_DISPATCHER );
        altKeyGrpsTbl.put( http_KeepAliveKey, ONLY_DISPATCHER );
        altKeyGrpsTbl.put( http_ClientClosedKey, ONLY_DISPATCHER );
        // HTTP Requests group
        keysTbl.put( "\"/Services/Http Provider/General/ResponsesFromCacheCount\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/Http Provider/General/AllRequestsCount\"", ONLY_SERVERS );
        // JDBC Connection Pools groups
        altKeyGrpsTbl.put( ccmsDBReadsKey, ONLY_SERVERS );
        altKeyGrpsTbl.put( ccmsDBWritesKey, ONLY_SERVERS );
        altKeyGrpsTbl.put( SDK_JDBC_MaxManConnKey, ONLY_SERVERS );
        altKeyGrpsTbl.put( SDK_JDBC_ManConnWaitKey, ONLY_SERVERS );
        keysTbl.put( "\"/Services/Connector Service/Stand Alone/javax.resource.cci.ConnectionFactory/SDK_JDBC/Opened connections count\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/UsedManagedConnectionsCount\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/ManagedConnectionsUsageRate\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/FreeManagedConnectionsCount\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/MaxManagedConnectionsNumber\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/WaitingForManagedConnectionCount\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/TimedOutConnectionRequests\"", ONLY_SERVERS );
        //All Types Group
        keysTbl.put( "\"/Services/JMX Adapter/NotificationQueue/ActiveThreads\"", ALL_TYPES );
		keysTbl.put( "\"/Services/JMX Adapter/NotificationQueue/Size\"", ALL_TYPES );
        keysTbl.put( "\"/Kernel/Configuration Manager/Commit Duration\"", ALL_TYPES );
        keysTbl.put( "\"/Kernel/Configuration Manager/Locked Exception Rate\"", ALL_TYPES );
        keysTbl.put( "\"/Kernel/Configuration Manager/Cache Hit Rate\"", ALL_TYPES );
        keysTbl.put( "\"/Kernel/Configuration Manager/Open For Read Rate\"", ALL_TYPES );
        keysTbl.put( "\"/Kernel/Configuration Manager/Open For Write Rate\"", ALL_TYPES );
        keysTbl.put( "\"/Services/Log Configurator/General/TotalLogArchivesSize\"", ALL_TYPES );
		keysTbl.put( "\"/Services/Log Configurator/General/TotalLogFilesSize\"", ALL_TYPES );
        keysTbl.put( "\"/Services/JMX Adapter/ObjectNameCache/HitRate\"", ALL_TYPES );
        keysTbl.put( "\"/Services/JMX Adapter/MBeanServer/ClusterWideNotificationListeners\"", ALL_TYPES );
        keysTbl.put( "\"/Services/JMX Adapter/MBeanServer/LocalMBeanRepositorySize\"", ALL_TYPES );
		keysTbl.put( "\"/Services/P4 Provider/ExportedRemoteObjectsCount\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/P4 Provider/RequestsCount\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/P4 Provider/FailedRequestsCount\"", ONLY_SERVERS );
        keysTbl.put( "\"/Kernel/Pool Manager/Aggregated Data/TotalMemoryAllocated\"", ALL_TYPES );
		keysTbl.put( "\"/Kernel/Pool Manager/Aggregated Data/TotalMemoryUsed\"", ALL_TYPES );
        altKeyGrpsTbl.put( ccms_usedMemKey, ALL_TYPES );
        altKeyGrpsTbl.put( stat_geMemUsedKey, ALL_TYPES );
        altKeyGrpsTbl.put( stat_geMemAvailKey, ALL_TYPES );
        keysTbl.put( "\"/Services/Security/Aggregated Data/UnsuccessfulLogonAttemptsCount\"", ONLY_SERVERS );
      keysTbl.put( "\"/Services/Security/Aggregated Data/TotalSessionsCount\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/Security/Aggregated Data/ActiveSessionsCount\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/Security/Aggregated Data/InvalidSessionsCount\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/Security/Aggregated Data/LoggedOffSessionsCount\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/Security/Aggregated Data/TimedOutSessionsCount\"", ONLY_SERVERS );
        altKeyGrpsTbl.put( activeTransactionsCountKey, ONLY_SERVERS );
        keysTbl.put( "\"/Services/Transaction/CommittedTransactionsCount\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/Transaction/RolledBackTransactionsCount\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/Transaction/SuspendedTransactionsCount\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/Transaction/TimedOutTransactionsCount\"", ONLY_SERVERS );
        altKeyGrpsTbl.put( "STP/ThreadPoolPercentageUsage", ALL_TYPES );
        altKeyGrpsTbl.put( "STP/WaitingTasksQueueSize", ALL_TYPES );
        altKeyGrpsTbl.put( "STP/WaitingTasksCount", ALL_TYPES );
        altKeyGrpsTbl.put( "STP/CurrentThreadPoolSize", ALL_TYPES );
        altKeyGrpsTbl.put( "STP/WaitingTasksQueueOverflow", ALL_TYPES );
        altKeyGrpsTbl.put( "STP/ActiveThreadsCount", ALL_TYPES );
        keysTbl.put( "\"/Services/Timeout/EstimatedFrequencyPerMinute\"", ALL_TYPES );
        altKeyGrpsTbl.put( ccmsJndiRegBoundObjs, ONLY_SERVERS );
        altKeyGrpsTbl.put( ccmsJndiRegByteCache, ONLY_SERVERS );
        keysTbl.put( "\"/Services/Web Container/AllRequestsCount\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/Web Container/CurrentHttpSessions\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/Web Container/CurrentSecuritySessions\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/Web Container/HttpSessionsInvalidatedApplication\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/Web Container/SecuritySessionsInvalidatedByApplication\"", ONLY_SERVERS );
    keysTbl.put( "\"/Services/Web Container/TimedOutHttpSessions\"", ONLY_SERVERS );
        keysTbl.put( "\"/Services/Web Container/TimedOutSecuritySessions\"", ONLY_SERVERS );
        altKeyGrpsTbl.put( "ATP/MaxThreadPoolSize", ONLY_SERVERS );
        altKeyGrpsTbl.put( "STP/MaxThreadPoolSize", ALL_TYPES );
        altKeyGrpsTbl.put( allocMemRateKey, ALL_TYPES );
        altKeyGrpsTbl.put( usedMemRateKey, ALL_TYPES );

        keysTbl.put( "\"/Services/Log Configurator/Messages/Error\"", ALL_TYPES );
        keysTbl.put( "\"/Services/Log Configurator/Messages/Fatal\"", ALL_TYPES );
        keysTbl.put( "\"/Services/Log Configurator/Messages/Warning\"", ALL_TYPES );
        keysTbl.put( "\"/Services/Log Configurator/Messages/All\"", ALL_TYPES );

        keysTbl.put( "\"/Kernel/Session Manager/Logged-In Users Count\"", ONLY_SERVERS );
        keysTbl.put( "\"/Kernel/Session Manager/Opened Web Sessions Count\"", ONLY_SERVERS );
        keysTbl.put( "\"/Kernel/Session Manager/Active Web Sessions Count\"", ONLY_SERVERS );
        keysTbl.put( "\"/Kernel/Session Manager/Opened Security Sessions Count\"", ONLY_SERVERS );
        keysTbl.put( "\"/Kernel/Session Manager/Opened EJB Sessions Count\"", ONLY_SERVERS );

        keysTbl.put( "\"/Services/Transaction/TransactionsSuccessRate\"", ONLY_SERVERS );

        // Response codes (HttpResponsesTest) and stand alone connection factories (SapWasStdAloTest)
        dynKeyBases.add( "\"/Services/Http Provider/Returned Response Codes/" );
        dynKeyBases.add( "\"/Services/Connector Service/Stand Alone/" );
	}

   	public SapWasGenericTest( String[] args )
	{
		super( args );

        username = getValueForParam( "username" );
        password = getValueForParam( "password" );

        instanceName = getValueForParam( "instancename" ).toUpperCase();

        connPort = getValueForParam( "connectorport" );

        String dispatcherID = getValueForParam( "DispatcherID" );
        String server_IDs = getValueForParam( "ServerIDs" );

        host = targetHost;
        fixedTestPeriod = true;  // Force a fixed test period

        thisComp = ( targetHost + ":" + connPort + "#" + instanceName + "#" + dispatcherID );

        String temp = getValueForParam( "debug" );

        // Read from constructor params the debug flag's status. default is off.
        if( temp != null && ( temp.trim().equalsIgnoreCase( "true" ) || temp.trim().equalsIgnoreCase( "yes" ) ) )
        {
        	debugFlag = true;
        }
        else
        {
         	debugFlag = false;
        }

        // Obtain from cache
        String storedDispID = ( String )ht_DispatcherIDs.get( thisComp );
        Hashtable IDsHash = ( Hashtable )ht_ht_SrvDescriptors.get( thisComp );

        synchronized( syncString ) // Only one object should be trying to populate this
        {
            storedDispID = ( String )ht_DispatcherIDs.get( thisComp );
            IDsHash = ( Hashtable )ht_ht_SrvDescriptors.get( thisComp );

          	if( storedDispID == null || IDsHash == null )
            {
                // "default" for either value asks the cluster to identify the nodes. The result
                // comes back as "dispatcherID|serverIDs", split at the first pipe.
                if( dispatcherID.equalsIgnoreCase( "default" ) || server_IDs.equalsIgnoreCase( "default" ) )
                {
                	String clusterIDs = populateClusterIDs( dispatcherID, server_IDs );
                    int delimIndex = clusterIDs.indexOf( "|" );

                    dispatcherID = clusterIDs.substring( 0, delimIndex );
                    server_IDs = clusterIDs.substring( delimIndex + 1 );
                }
                else // Use Cluster IDs given by the user
                {
                    printOut( "Non-default Dispatcher ID : " + dispatcherID + " server IDs : " + server_IDs );
                }

                if( ht_DispatcherIDs.get( thisComp ) == null )
                {
                	ht_DispatcherIDs.put( thisComp, dispatcherID );
                }

                if( ht_ht_SrvDescriptors.get( thisComp ) == null )
                {
                    parseAndStoreSrvIDs( server_IDs );
                }
                IDsHash = ( Hashtable )ht_ht_SrvDescriptors.get( thisComp );
            }

            printOut( "Cluster IDs : dispatcher ID = " +
                              ( String )ht_DispatcherIDs.get( thisComp ) + " server IDs = " + IDsHash );

			// Initialize the server measures table for this component
			if( ( Hashtable )ht_ht_ht_Server.get( thisComp ) == null )
			{
				ht_ht_ht_Server.put( thisComp, new Hashtable() );
			}
		}

		printOut( "SapWasGenericTest Constructor over." );
	}

    // Returns a cluster ID string containing the dispatcher ID in the first delimited portion before the pipe character
    // and the comma-separated server IDs, each as "descriptor:ID", in the second delimited portion.
    public String populateClusterIDs( String temp_dID, String temp_sIDs )
    {
        String temp_dispatcherID = null;
        String temp_serverIDs = null;

        boolean need_srvIDs = true;

        // Don't try to determine server IDs if they are explicitly defined by the user. Just use 'em.
        if( !( temp_sIDs.equalsIgnoreCase( "default" ) ) )
        {
            temp_serverIDs = temp_sIDs;
            need_srvIDs = false;
        }

        appServerConnect();

        if( mbsc == null )
        {
            printOut( "Could not determine dispatcher and serverIDs! No connection to the server" );
            return temp_dID + "|" + temp_sIDs;
        }

        Set measuresSet = null;
        ObjectName oName = null;

        try
        {
        	oName = ObjectNameFactory.getNameForServerChildPerNode( "SAP_J2EEServicePerNode", "ssl" , null, instanceName );
            measuresSet = mbsc.queryNames( oName, null );
        }
        catch( Exception e )
        {
            printOut( "Could not determine dispatcher and serverIDs! Exception while querying names : " + e.toString() );
            logToErrorFile( "ERROR", this.entity, "Could not determine dispatcher and serverIDs! Exception while querying names : " + e.toString() );
            appServerDisconnect();
            return temp_dID + "|" + temp_sIDs;
        }

        Iterator iter = measuresSet.iterator();
        ObjectName oname;

        String[] strFields = new String[1];
        strFields[0] = "RuntimeControlClassName";

        String clusterNode, myvalue;
        AttributeList atlist = null;
        Attribute attr = null;

        while( iter.hasNext() )
        {
            oname = ( ObjectName )iter.next();

            clusterNode = ObjectNameFactory.getClusterNode( oname );

            try
            {
                atlist = mbsc.getAttributes( oname, strFields );
            }
            catch( Exception e )
            {
                printOut( "Could not determine dispatcher and serverIDs! Exception while getting attributes : " + e.toString() );
                logToErrorFile( "ERROR", this.entity, "Could not determine dispatcher and serverIDs! Exception while getting attributes : " + e.toString() );
                appServerDisconnect();
                return  ( temp_dispatcherID == null ? temp_dID : temp_dispatcherID ) + "|" + ( temp_serverIDs == null ? temp_sIDs : temp_serverIDs );
            }

            // The node type (dispatcher or server) is told by the runtime control class name
            for( int attrIterator = 0; attrIterator < atlist.size(); attrIterator++ )
            {
                attr = ( Attribute )atlist.get( attrIterator );
                myvalue = String.valueOf( attr.getValue() );

                if( myvalue.toLowerCase().indexOf( DISPATCHER.toLowerCase() ) != -1 )
                {
                    temp_dispatcherID = clusterNode;
				}
				else if( need_srvIDs ) // Found a server
				{
                    String srvEntry = SERVER + " " + clusterNode + ":" + clusterNode;
                    if( temp_serverIDs == null )
                    {
                        temp_serverIDs = srvEntry;
                    }
                    else if( temp_serverIDs.indexOf( srvEntry ) == -1 ) // Don't append duplicate values
                    {
                        temp_serverIDs = temp_serverIDs + "," + srvEntry;
                    }
				}
            }
        }

        printOut( "Autodetermined Dispatcher ID = " + temp_dispatcherID + " Server IDs = " + temp_serverIDs );

        appServerDisconnect();

        // "none" marks a system without a dispatcher (AS Java 7.1 and later)
        if( temp_dID.equalsIgnoreCase( "none" ) )
        {
            temp_dispatcherID = temp_dID;
            printOut( "Dispatcher ID retained as none" );
        }
        else if( temp_dispatcherID == null )
        {
            temp_dispatcherID = temp_dID.equalsIgnoreCase( "default" ) ? "none" : temp_dID;
        }

        if( temp_serverIDs == null )
        {
            temp_serverIDs = temp_sIDs;
        }

        return temp_dispatcherID + "|" + temp_serverIDs;
    }

    public void decryptPassword()
    {
        password = EgCrypt.decrypt( password );
    }

	// Returns true if the in-memory DISPATCHER IDs is none, otherwise it is false
	public boolean isDispatcherNone()
	{
		String dID = ( String )ht_DispatcherIDs.get( thisComp );
		return dID == null || dID.equalsIgnoreCase( "none" );
	}

	// Stores the server descriptors and IDs of this component into the ht_ht_SrvDescriptors hashtable.
	// Each token (separated by ',' or '$') is either "descriptor:ID" or a bare ID that serves as its own descriptor.
	public void parseAndStoreSrvIDs( String server_IDs )
    {
        printOut( "New serverIDs is " + server_IDs );

        Hashtable SvrHash = new Hashtable();

        StringTokenizer sp = new StringTokenizer( server_IDs, ",$" );
        String temp = null;
        int index = -1;

        while( sp.hasMoreTokens() )
        {
            temp = sp.nextToken().trim();
            if( temp.length() == 0 || temp.equalsIgnoreCase( "null" ) || temp.equalsIgnoreCase( "default" ) )
            {
            	continue;
            }
            index = temp.indexOf( ':' );
            if( index != -1 )
            {
                SvrHash.put( temp.substring( index + 1 ).trim(), temp.substring( 0, index ).trim() );
            }
            else
            {
                SvrHash.put( temp, temp );
            }
        }

        if( ht_ht_SrvDescriptors.get( thisComp ) == null )
		{
			ht_ht_SrvDescriptors.put( thisComp, SvrHash );
			printOut( "Server descriptors and IDs: " + SvrHash );
	    }
    }

	protected void appServerConnect()
	{
        try
        {
            // Reuses an open connection. On failure, mbsc stays null.
            if( mbsc == null )
            {
                props = new Properties();
                props.setProperty( "java.naming.factory.initial", "com.sap.engine.services.jndi.InitialContextFactoryImpl" );
                props.setProperty( "java.naming.security.principal", this.username );
                props.setProperty( "java.naming.security.credentials", this.password );
                props.setProperty( "java.naming.provider.url", host + ":" + connPort );
                mbsc = JmxConnectionFactory.getMBeanServerConnection( "service:jmx:com.sap.engine.services.jmx.connector.p4:", props );
                printOut( "connected to Sap WebApplication Server" );
            }
        }
		catch( Exception e )
        {
            printOut( "Exception while trying to connect to Sap WebApplication Server : " + e.toString() );
            logToErrorFile( "ERROR", this.entity, e.toString() );
        }
    }

	// Checks whether a connection can be obtained through the P4 connector
	public boolean isP4Connected()
	{
		boolean status = false;
		try
        {
			Properties props = new Properties();
			props.setProperty( "java.naming.factory.initial", "com.sap.engine.services.jndi.InitialContextFactoryImpl" );
			props.setProperty( "java.naming.security.principal", username );
			props.setProperty( "java.naming.security.credentials", password );
			props.setProperty( "java.naming.provider.url", host + ":" + connPort );
			p4Conn = JmxConnectionFactory.getMBeanServerConnection( "service:jmx:com.sap.engine.services.jmx.connector.p4:", props );
			if( p4Conn != null )
			{
				status = true;
				p4Conn = null;
			}
		}
		catch( Exception e )
        {
			printOut( "P4 connection failed : " + e.toString() );
			status = false;
		}
		return status;
	}

    protected void appServerDisconnect()
    {
        // The connection is only dereferenced here
        mbsc = null;
    }

	// Polls all nodes of this component when the cached data is older than (90% of) the test period
	// or a repoll was forced; the tests of one component share the polled data.
    public void storeMeasures()
	{
		String tempComp;

        tempComp = ( String )ht_Sync.get( thisComp );
        if( tempComp == null )
		{
			synchronized( syncString )
			{
                tempComp = ( String )ht_Sync.get( thisComp );
				if( tempComp == null )
				{
					ht_Sync.put( thisComp, new String( thisComp ) );
					tempComp = ( String )ht_Sync.get( thisComp );
				}
			}
		}

		synchronized( tempComp )
		{
			printOut( entity + " has started with sync block in storeMeasures." );

            long currTime = System.currentTimeMillis();
			Long lastTimeObj = ( Long )ht_LastTime.get( thisComp );
            long lastTime = 0;
            if( lastTimeObj != null )
			{
				lastTime = lastTimeObj.longValue();
			}

			boolean refreshPeriod;
			if( ( currTime - lastTime ) >= 0.90 * measurePeriod )
			{
				refreshPeriod = false;
			}
			else
			{
         	    refreshPeriod = true;
			}

			printOut( "sapwasdatastatus: " + refreshPeriod );

			if( ( refreshPeriod == false ) || forcedRepoll )
			{
                forcedRepoll = false;

                String temp_dispatcherID = ( String )ht_DispatcherIDs.get( thisComp );
                Hashtable cluster_hash = ( Hashtable )ht_ht_SrvDescriptors.get( thisComp );

                try
				{
                    appServerConnect();

                    if( mbsc != null )
					{
                    	if( temp_dispatcherID == null || temp_dispatcherID.equalsIgnoreCase( "none" ) )
						{
                            printOut( "Not querying dispatcher for AS JAVA type SAP system" );
                        }
						else
						{
                            printOut( "About to populateMeasures for the dispatcher" );
                        	populateMeasures( temp_dispatcherID, false );
						}

						// Recompute server measures
						Enumeration hash_iter = cluster_hash.keys();
						String serverID;
						while( hash_iter.hasMoreElements() )
						{
							serverID = ( String )hash_iter.nextElement();
							printOut( "About to populateMeasures for server " + cluster_hash.get( serverID ) + " with ID " + serverID );
						   	populateMeasures( serverID, true );
						}
					}
                }
                catch( Exception e )
                {
                    logToErrorFile( "ERROR", this.entity, "Error in storeMeasures() : " + e.toString() );
                    e.printStackTrace();
                }
				finally
                {
                    appServerDisconnect();
					ht_LastTime.put( thisComp, new Long( System.currentTimeMillis() ) );
					printOut( "Updated lastTime to " + System.currentTimeMillis() );
                }

                if( debugFlag )
                {
                	displayResults();
                }

                // Stale data is purged on every tenth poll across all instances
                if( numStaleChecks == STALE_CHK_FREQ )
                {
                    removeStaleData();
                    numStaleChecks = 0;
                }
                numStaleChecks++;
            }

			printOut( entity + " has done with sync block in storeMeasures." );
		}
	}

	// Retrieves the current measurements of the given cluster node from the system
	private void populateMeasures( String cluster_nodeID, boolean isServer )
	{
		String temp_key = null;
		String temp_val = null;
        Hashtable temp_hash = new Hashtable();
		int invalidCounter = 0;
		int numApplKeys = 0;

        Integer invalidKeys = new Integer( INVALID_MONITOR_INDEX );
        Integer naMeasure = new Integer( NAMSR_MONITOR_INDEX );

        Enumeration str_keys = keysTbl.keys();
		while( str_keys.hasMoreElements() )
		{
			temp_key = ( String )str_keys.nextElement();
			int typ = ( ( Integer )keysTbl.get( temp_key ) ).intValue();

			// keys only for the dispatcher are not read on servers, and the other way round
			if( ( ( typ == only_dispatcher ) && isServer ) || ( ( typ == only_servers ) && !isServer ) )
			{
				continue;
			}
			numApplKeys++;

			temp_val = getAttrVal( temp_key, cluster_nodeID ).trim();
            if( temp_val.equals( INVALID_MONITOR_VALUE_STR ) || temp_val.equals( NAMeasureStr ) )
			{
                printOut( "Error : monitor " + temp_key + " has value " + temp_val );
           		invalidCounter = invalidCounter + 1;
			}
            temp_hash.put( temp_key, temp_val );
		}

        // Position in the cached list of valid keys of this node; the list is read in the same
        // altKeyGrpsTbl enumeration order in which it was written.
        int osgipropIndex = -1;

        Hashtable temp_ht0 = ( Hashtable )ht_ValidKeysPerComp.get( thisComp );
        if( temp_ht0 == null )
        {
        	temp_ht0 = new Hashtable();
            ht_ValidKeysPerComp.put( thisComp, temp_ht0 );
        }

        ArrayList temp_al0 = ( ArrayList )temp_ht0.get( cluster_nodeID );

        // Only when no list of valid keys is cached for this node is every alternate key probed
        boolean oneTimeOnly = false;
        if( temp_al0 == null )
        {
            oneTimeOnly = true;
        	temp_al0 = new ArrayList();
            printOut( "DEBUG: Need to store valid keys list for " + cluster_nodeID );
        }

        Integer pIndex = null;
        String pKey;
        Enumeration prop_keys = altKeyGrpsTbl.keys();

        while( prop_keys.hasMoreElements() )
		{
        	pKey = ( String )prop_keys.nextElement();
            int tempTypeVal = ( ( Integer )altKeyGrpsTbl.get( pKey ) ).intValue();
			ArrayList osgiKeys = ( ArrayList )altKeysTbl.get( pKey );

			if( ( ( tempTypeVal == only_dispatcher ) && isServer ) || ( ( tempTypeVal == only_servers ) && !isServer ) )
			{
				continue;
			}
			numApplKeys++;

            if( oneTimeOnly )
            {
                int tempMeasureIndex = 0;
                pIndex = invalidKeys;
                // Test all monitor keys in this group to find one valid monitor
                for( tempMeasureIndex = 0; tempMeasureIndex < osgiKeys.size(); tempMeasureIndex++ )
                {
                    String osgiKey = ( String )osgiKeys.get( tempMeasureIndex );
                    temp_val = getAttrVal( osgiKey, cluster_nodeID );

                    if( temp_val.equals( INVALID_MONITOR_VALUE_STR ) )
                    {
                        // keep the value, try the next alternate
                    }
                    else if( temp_val.equals( NAMeasureStr ) )
                    {
                        pIndex = naMeasure;
                    }
                    else
                    {
                        printOut( "DEBUG : Got result " + temp_val + " for monitor " + osgiKey + " for cluster node " + cluster_nodeID );
                        pIndex = new Integer( tempMeasureIndex );
                        break;
                    }
                }

                if( tempMeasureIndex == osgiKeys.size() )
                {
                    printOut( "No data could be found for key group " + pKey );
                	invalidCounter = invalidCounter + 1;
                }

                temp_val = temp_val.trim();
                temp_al0.add( pIndex );
            }
            else
            {
                osgipropIndex = osgipropIndex + 1;
                pIndex = ( Integer )temp_al0.get( osgipropIndex );

                if( pIndex.intValue() < 0 )
                {
                    if( pIndex.intValue() == invalidKeys.intValue() )
                    {
                        temp_val = INVALID_MONITOR_VALUE_STR;
                    }
                    else
                    {
                        temp_val = NAMeasureStr;
                    }
                    invalidCounter = invalidCounter + 1;
                }
                else
                {
                    String validPropKey = ( String )osgiKeys.get( pIndex.intValue() );
                    temp_val = getAttrVal( validPropKey, cluster_nodeID );
                }
            }

			temp_hash.put( pKey, temp_val );
        }

        if( oneTimeOnly )
        {
            temp_ht0.put( cluster_nodeID, temp_al0 );
            ht_lastValidKeyCheck.put( thisComp, new Long( System.currentTimeMillis() ) );
        }

        // Monitors under the dynamic bases
        populateDynamicMeasures( cluster_nodeID, temp_hash );

        printOut( "Number of keys with no data is " + invalidCounter + " of " + numApplKeys );

		// If no measure of this node could be retrieved, store it in the unreachable node table
		ArrayList unreachable = ( ArrayList )ht_UnreachableNodes.get( thisComp );
		if( numApplKeys > 0 && invalidCounter == numApplKeys )
		{
            if( unreachable == null )
            {
            	unreachable = new ArrayList();
				ht_UnreachableNodes.put( thisComp, unreachable );
            }
            if( !unreachable.contains( cluster_nodeID ) )
            {
                unreachable.add( cluster_nodeID );
				logToErrorFile( "ERROR", this.entity, thisComp + " : Node with ID " + cluster_nodeID + " could not be reached. Could not query any key in it" );
			}
		}
		else if( unreachable != null && unreachable.remove( cluster_nodeID ) )
		{
            printOut( "Node with ID " + cluster_nodeID + " is now online." );
		}

		// Store this new data into cache.
		if( isServer )
		{
			( ( Hashtable )ht_ht_ht_Server.get( thisComp ) ).put( cluster_nodeID, temp_hash );
		}
		else
		{
            ht_ht_Dispatcher.put( thisComp, temp_hash );
		}
	}

	// Reads every monitor of the node whose name starts with one of the dynamic key bases
	private void populateDynamicMeasures( String cluster_nodeID, Hashtable temp_hash )
	{
		if( dynKeyBases.size() == 0 )
		{
			return;
		}
		try
		{
			// Pattern: the name of a monitor of this node, without its name property
			ObjectName sample = ObjectNameFactory.getNameForServerChildPerNode( "SAP_MonitorPerNode", ( String )dynKeyBases.get( 0 ), cluster_nodeID, instanceName );
			Hashtable propList = new Hashtable( sample.getKeyPropertyList() );
			propList.remove( "name" );
			StringBuffer pattern = new StringBuffer( sample.getDomain() ).append( ":" );
			Enumeration pk = propList.keys();
			while( pk.hasMoreElements() )
			{
				String p = ( String )pk.nextElement();
				pattern.append( p ).append( "=" ).append( ( String )propList.get( p ) ).append( "," );
			}
			pattern.append( "*" );

			Set names = mbsc.queryNames( new ObjectName( pattern.toString() ), null );
			Iterator it = names.iterator();
			while( it.hasNext() )
			{
				ObjectName on = ( ObjectName )it.next();
				String key = on.getKeyProperty( "name" );
				if( key == null )
				{
					continue;
				}
				if( key.length() > 1 && key.startsWith( "\"" ) && key.endsWith( "\"" ) )
				{
					try
					{
						key = ObjectName.unquote( key );
					}
					catch( Exception e )
					{
					}
				}
				// keys are kept in the quoted form the tests use
				if( !key.startsWith( "\"" ) )
				{
					key = "\"" + key + "\"";
				}
				for( int i = 0; i < dynKeyBases.size(); i++ )
				{
					if( key.startsWith( ( String )dynKeyBases.get( i ) ) )
					{
						temp_hash.put( key, getAttrVal( key, cluster_nodeID ).trim() );
						break;
					}
				}
			}
		}
		catch( Exception e )
		{
			printOut( "Exception while reading the monitors of node " + cluster_nodeID + " : " + e.toString() );
			logToErrorFile( "ERROR", this.entity, "Exception while reading the monitors of node " + cluster_nodeID + " : " + e.toString() );
		}
	}

	// This method takes a key name and component nodeID as input, and returns a string containing the attribute of 
	// the key using the nodeID
	private String getAttrVal( String key , String cluster_nodeID )
	{
		ObjectName aon;
		
		String attrval = "";
		String attrname;
		
        
        String SuccessfulTries = null;
        String TotalTries = null;
        String TotalTime = null;
		String TotalNumber = null;
		
        MBeanAttributeInfo[] aInfo = null;
		MBeanInfo mb = null;
		
		try 
        {
            try
			{
                aon = ObjectNameFactory.getNameForServerChildPerNode( "SAP_MonitorPerNode", key, cluster_nodeID, instanceName );
                mb = mbsc.getMBeanInfo( aon);
			
			}
			catch( Exception e )
			{
				printOut( "Exception " + e.toString() + " while getting object name or mbean info from the object name for key " + key + " for cluster node " + cluster_nodeID );
				// A missing MBean or bad name yields the invalid marker, "-9999.0", which is
				// separate from the NA marker used when the MBean exists but has no usable
				// attribute.
				return INVALID_MONITOR_VALUE_STR;
			}
            
			
            aInfo = mb.getAttributes();
			
			printOut( "Monitor/key : " + key + ". Number of MBeanAttributeInfos = " + aInfo.length );
            
			boolean success = false;
            
            // A monitor supplies either a single Value, a SuccessfulTries#TotalTries pair, or a
            // TotalTime#TotalNumber pair. A pair becomes the value only once both halves have been
            // read, whatever order the attributes arrive in. The first complete value wins.
            for( int i = 0;  i < aInfo.length; i++)
            {
                 attrname = aInfo[ i ].getName();
               
                    if( attrname.equalsIgnoreCase( "Value" ) )
                    {
                        attrval = mbsc.getAttribute( aon, attrname).toString();
                        success = true;
                    } 
                    else  if( attrname.equalsIgnoreCase( SUCCESS_TRIES ) || attrname.equalsIgnoreCase( TOTAL_TRIES ) )
                    {
                        if( attrname.equalsIgnoreCase( SUCCESS_TRIES ) )
                        {
                            SuccessfulTries = mbsc.getAttribute( aon, attrname).toString();
                        }
                        else if( attrname.equalsIgnoreCase( TOTAL_TRIES ) )
                        {
                            TotalTries = mbsc.getAttribute( aon, attrname ).toString();
                        }
                        
                        if( SuccessfulTries != null && TotalTries != null )
                        {
                                
                            attrval = SuccessfulTries + "#"+ TotalTries;
                            SuccessfulTries = null;
                            TotalTries = null;
                            success = true;
                     	}
                    }
                    else  if( ( attrname.equalsIgnoreCase( TOTAL_TIME ) ||  attrname.equalsIgnoreCase( TOTAL_NUMBER ) ) )
                    {
                         if( attrname.equalsIgnoreCase( TOTAL_TIME ) )
                        {
                            TotalTime = mbsc.getAttribute(aon, attrname).toString();
                        }
                        else if(attrname.equalsIgnoreCase( TOTAL_NUMBER ) )
                        {
                        	TotalNumber = mbsc.getAttribute( aon, attrname ).toString();
						}
                        
                        if( TotalTime != null && TotalNumber != null )
                        {
                            attrval = TotalTime + "#" + TotalNumber;
                            TotalTime = null;
                            TotalNumber = null;
                            success = true;
                        }
                    }
                           
                

                // If successfully obtained a value
                if( success )
                {
                    break;
     
				} 
            }
			
			// If was not successful, return the NA Measure value
            if( !success )
            {
            	printOut( "Returning NA Measure value for monitor " + key );
                attrval = NAMeasureStr;
            }
			
            return attrval.trim();
            
        }
		
        catch( Exception e )
		{
			logToErrorFile( "ERROR", this.entity, "Exception getting mbeaninfo : " + e.toString());
            e.printStackTrace();
			return NAMeasureStr;
        }
	}
	
	
	// Returns, for the node types asked (0 all, 1 dispatcher, 2 servers), a table of node descriptor
	// ("Dispatcher" or the server descriptor) to the list of the stored values (Strings) of the given
	// keys, in the order of the keys; null for a key the node has no value for.
	public Hashtable getMeasures( ArrayList testKeysList, int type )
	{
		Hashtable result = new Hashtable();
		String syncObj = ( String )ht_Sync.get( thisComp );
		if( syncObj == null )
		{
			return result;
		}
		synchronized( syncObj )
		{
			printOut( "Size of testKeysList for " + this.entity + " is " + testKeysList.size() );

			if( type == all_types || type == only_dispatcher )
			{
				Hashtable tempHash = ( Hashtable )ht_ht_Dispatcher.get( thisComp );
				if( !isDispatcherNone() && tempHash != null )
				{
					ArrayList tempArr = new ArrayList();
					for( int i = 0; i < testKeysList.size(); i++ )
					{
						tempArr.add( ( String )tempHash.get( ( String )testKeysList.get( i ) ) );
					}
					result.put( DISPATCHER, tempArr );
					printOut( "getMeasures() returning dispatcher-type Measures for " + this.entity + " " + tempArr );
				}
			}

			if( type == all_types || type == only_servers )
			{
				Hashtable tempHash_s = ( Hashtable )ht_ht_ht_Server.get( thisComp );
                Hashtable srvHash = ( Hashtable )ht_ht_SrvDescriptors.get( thisComp );
                if( tempHash_s == null || srvHash == null )
                {
                	return result;
                }

				Iterator itr = tempHash_s.keySet().iterator();
				String ID_Num;
				String ID_Val;
				while( itr.hasNext() )
				{
					ID_Num = ( String )itr.next();
					ID_Val = ( String )srvHash.get( ID_Num );

                    // Server tables whose ID is no longer among the descriptors are dropped
                    if( ID_Val == null )
                    {
						itr.remove();
						printOut( "Removed old server ID from ht_ht_server : " + ID_Num );
                    }
                    else
                    {
						Hashtable tempHash0 = ( Hashtable )tempHash_s.get( ID_Num );
						ArrayList tempArr0 = new ArrayList();
						for( int i = 0; i < testKeysList.size(); i++ )
						{
							tempArr0.add( ( String )tempHash0.get( ( String )testKeysList.get( i ) ) );
						}
						printOut( "getMeasures() returning server-type Measures for " + this.entity + " cluster " + ID_Val + "(" + ID_Num + ") : " + tempArr0 );
						result.put( ID_Val, tempArr0 );
                    }
				}
			}
		}
		return result;
	}

	// Returns, for every node, a table of node descriptor to a Hashtable of each stored monitor whose
	// name starts with the given base (with or without its leading quote) to its value (String).
	public Hashtable getMeasures( String keyBase )
	{
		Hashtable result = new Hashtable();
		String syncObj = ( String )ht_Sync.get( thisComp );
		if( syncObj == null )
		{
			return result;
		}
		String base = keyBase.startsWith( "\"" ) ? keyBase.substring( 1 ) : keyBase;
		synchronized( syncObj )
		{
			Hashtable tempHash = ( Hashtable )ht_ht_Dispatcher.get( thisComp );
			if( !isDispatcherNone() && tempHash != null )
			{
				result.put( DISPATCHER, getKeysWithBase( tempHash, base ) );
			}

			Hashtable tempHash_s = ( Hashtable )ht_ht_ht_Server.get( thisComp );
            Hashtable srvHash = ( Hashtable )ht_ht_SrvDescriptors.get( thisComp );
            if( tempHash_s != null && srvHash != null )
            {
            	Enumeration ids = tempHash_s.keys();
            	while( ids.hasMoreElements() )
            	{
            		String ID_Num = ( String )ids.nextElement();
            		String ID_Val = ( String )srvHash.get( ID_Num );
            		if( ID_Val != null )
            		{
            			result.put( ID_Val, getKeysWithBase( ( Hashtable )tempHash_s.get( ID_Num ), base ) );
            		}
            	}
            }
		}
		printOut( "getMeasures() returning Measures under " + keyBase + " for " + this.entity + " : " + result );
		return result;
	}

	private Hashtable getKeysWithBase( Hashtable nodeHash, String base )
	{
		Hashtable subHash = new Hashtable();
		Enumeration keys = nodeHash.keys();
		while( keys.hasMoreElements() )
		{
			String key = ( String )keys.nextElement();
			String bare = key.startsWith( "\"" ) ? key.substring( 1 ) : key;
			if( bare.startsWith( base ) )
			{
				subHash.put( key, nodeHash.get( key ) );
			}
		}
		return subHash;
	}

	// Number of processors of the SAP host, used to turn counts per period into rates per processor.
	// The agent runs on that host; with useAgentSetting, the agent's DivideNumProcessors setting
	// decides whether the count is used at all (1 when it is off).
	public int findNumProcessors( boolean useAgentSetting, String host )
	{
		if( useAgentSetting && !testerInfo.divideNumProcessors() )
		{
			return 1;
		}
		int numProcs = com.eg.EgInstallInfo.getNumProcessors();
		printOut( "Number of processors of " + host + " : " + numProcs );
		return numProcs < 1 ? 1 : numProcs;
	}

	protected double getValue( String s )
	{
		// A null, empty or unparsable string becomes -5.0, the NA value.
		if( s != null && s.length() > 0 )
		{
			try
			{
				return Double.parseDouble( s.trim() );
			}
			catch( Exception e )
			{
				printOut( "getValue() parse error for " + s );
				return -5.0;
			}
		}
		return -5.0;
	}

	// Makes the next storeMeasures call repoll the remote nodes even if the repoll timeframe has not been reached
	public void forceRepoll()
	{
		forcedRepoll = true;
		try
		{
			Thread.sleep( 2000 );
        }
		catch( InterruptedException e )
        {
    	}
    }

	public void displayResults()
   	{
		printOut( "*****************************************" );
		printMeasureTable( ( Hashtable )ht_ht_Dispatcher.get( thisComp ), "dispatcher", ( String )ht_DispatcherIDs.get( thisComp ) );
		Hashtable hs = ( Hashtable )ht_ht_ht_Server.get( thisComp );
		if( hs != null )
		{
			Enumeration en = hs.keys();
			String curr_key;
			while( en.hasMoreElements() )
			{
				curr_key = ( String )en.nextElement();
				printMeasureTable( ( Hashtable )hs.get( curr_key ), "server", curr_key );
			}
		}
		printOut( "*****************************************" );
  	}

	public void printMeasureTable( Hashtable htable, String entype, String entName )
   	{
    	printOut( "------ Result for " + entype + " with ID " + entName + "------" );
        if( htable != null )
        {
	  		Enumeration eprops = htable.keys();
	  		String pp;
	  		while( eprops.hasMoreElements() )
      		{
		  		pp = ( String )eprops.nextElement();
		  		printOut( "Key: " + pp + " Value: " + htable.get( pp ) );
       		}
        }
		printOut( "====================================" );
	}

    public void printOut( String str )
    {
    	if( debugFlag )
    	{
        	System.out.println( ">> " + thisComp + " " + this.entity + " : " + "[ " + mySDF.format( new Date() ) + " ] : " + str );
    	}
    }

	// Converts each element of a list to a Double instance, replacing the invalid monitor value
    // (or any negative value, if allNegativesToNA is set) with the NA Measure value
	public void procList( ArrayList temp, boolean allNegativesToNA )
	{
        double tmpdou;
		for( int i = 0; i < temp.size(); i++ )
        {
        	Object o = temp.get( i );
        	tmpdou = ( o instanceof Double ) ? ( ( Double )o ).doubleValue() : getValue( ( String )o );
            if( tmpdou < 0 )
			{
                if( allNegativesToNA || tmpdou == INVALID_MONITOR_DOUBLE_VALUE )
                {
                	tmpdou = -5.0;
                }
			}
   			temp.set( i, new Double( tmpdou ) );
		}
	}

    // Processes all value arraylists in a cluster hashtable (descriptor -> list) with procList
    public void procHash( Hashtable temp )
    {
        Enumeration elems = temp.keys();
        while( elems.hasMoreElements() )
        {
            procList( ( ArrayList )temp.get( elems.nextElement() ), false );
        }
    }

	// Returns the difference between two ArrayLists of Double values
	public ArrayList returnDiffMeasures( ArrayList padl, ArrayList pal )
	{
        return returnDiffMeasures( padl, pal, null );
    }

    // Returns the element-wise difference (second list minus first list) of two ArrayLists of Double values.
    // Negative differences are replaced with the NA Measure value. For the indices in skipIndices the
    // value of the second list is added as is.
    public ArrayList returnDiffMeasures( ArrayList padl, ArrayList pal, ArrayList skipIndices )
	{
        try
        {
            ArrayList rs = new ArrayList();

            if( pal == null || padl == null )
            {
                logToErrorFile( "ERROR", this.entity, "returnDiffMeasures() : at least 1 list is null" );
                return null;
            }
            if( padl.size() != pal.size() )
            {
                logToErrorFile( "ERROR", this.entity, "returnDiffMeasures() : Cannot diff lists of unequal sizes." );
                return null;
            }

            double tempVal;
            for( int i = 0; i < padl.size(); i++ )
            {
                double padl0d = ( ( Double )padl.get( i ) ).doubleValue();
                double pad0d = ( ( Double )pal.get( i ) ).doubleValue();

                if( skipIndices != null && skipIndices.contains( new Integer( i ) ) )
                {
                    rs.add( new Double( pad0d ) );
                }
                else
                {
                    tempVal = pad0d - padl0d;
                    if( tempVal < 0 )
                    {
                        tempVal = -5;
                    }
               	 	rs.add( new Double( tempVal ) );
                }
        	}
            return rs;
        }
        catch( Exception e )
        {
            logToErrorFile( "ERROR", this.entity, "Error in returnDiffMeasures() : " + e.toString() );
            return null;
        }
	}

	// Takes an arraylist of Strings, each holding two values separated by the delim character,
    // and converts it into an arraylist of Double objects with two elements per input string.
    // Those elements that don't follow this format (or are null) get two NA Measure values.
    // The flag convert_msec2secs converts the second value from milliseconds to seconds.
    public ArrayList tokenizeAndProcList( ArrayList al, char delim, boolean convert_msec2secs )
	{
   		ArrayList dblAL = new ArrayList();
        for( int i = 0; i < al.size(); i++ )
        {
            String value = ( String )al.get( i );
            int delimind = ( value == null ) ? -1 : value.indexOf( delim );

   			// If there is no delimiter or more than one delimiter, report as invalid
   			if( delimind != -1 && delimind == value.lastIndexOf( delim ) )
   			{
   				dblAL.add( new Double( getValue( value.substring( 0, delimind ) ) ) );
   				double dblat1 = getValue( value.substring( delimind + 1 ) );
                if( convert_msec2secs && dblat1 >= 0 )
                {
                	dblat1 = dblat1 / SECS;
                }
                dblAL.add( new Double( dblat1 ) );
            }
   			else
   			{
   				dblAL.add( NADbl );
   				dblAL.add( NADbl );
			}
        }
        return dblAL;
	}

    private void removeStaleData()
    {
        long currTime = System.currentTimeMillis();
        Enumeration cKeys = ht_LastTime.keys();
        while( cKeys.hasMoreElements() )
        {
			String compKey = ( String )cKeys.nextElement();
            Long lastTimeObj = ( Long )ht_LastTime.get( compKey );
            // Components not polled for more than 48 hours lose their cached data
            if( lastTimeObj != null && ( currTime - lastTimeObj.longValue() ) > maxMillis )
            {
            	ht_ht_Dispatcher.remove( compKey );
            	Hashtable comp_ht = ( Hashtable )ht_ht_ht_Server.get( compKey );
            	if( comp_ht != null )
            	{
            		comp_ht.clear();
            	}
            	ht_LastTime.remove( compKey );
            	printOut( "Removed data for component " + compKey );
            }
		}

        cKeys = ht_lastValidKeyCheck.keys();
        while( cKeys.hasMoreElements() )
        {
			String compKey = ( String )cKeys.nextElement();
            Long lastTimeObj = ( Long )ht_lastValidKeyCheck.get( compKey );
            // The valid keys of the nodes are probed again after a day
            if( lastTimeObj != null && ( currTime - lastTimeObj.longValue() ) > oneDayMillis )
            {
                ht_ValidKeysPerComp.remove( compKey );
                ht_lastValidKeyCheck.remove( compKey );
                printOut( "Removed valid keys cache from test for " + compKey );
            }
		}
    }
}
