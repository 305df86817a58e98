/*
 * Polls a cluster of application-server nodes over a JMX connection and checks which monitor keys
 * return usable data. When run from main, it writes the missing and zero-valued keys to CSV files.
 * The constructor resolves the dispatcher and server node IDs, either from parameters or from a
 * cluster query in populateClusterIDs, and caches them in static tables keyed by a component
 * string built from host, port, instance and dispatcher ID. storeMeasures throttles by time,
 * connects, and runs populateMeasures once for the dispatcher and once per server; each key is
 * read through getAttrVal, and each alternate-key group is resolved to the first alternate that
 * answers. Every cache is a static Hashtable shared by all instances and guarded by a
 * per-component lock object; getMeasures reads it back as lists aligned with a caller's key list,
 * and the proc, diff and tokenize helpers turn those string lists into Double lists.
 */
package unnamed;

import com.sap.jmx.ObjectNameFactory;
import com.sap.jmx.remote.JmxConnectionFactory;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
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
import javax.management.InstanceNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * Relies on inherited members getValueForParam, targetHost, measurePeriod, fixedTestPeriod, entity
 * and logToErrorFile, none of which are declared here. All caches below are static, so every
 * instance in the process shares them; instances are told apart only by the component string in
 * thisComp.
 */
public class SapWasKeysChecker extends GenericTest
{

   
    /**
     * Node-type codes stored as the values of keysTbl and altKeyGrpsTbl: 0 means every node is
     * queried, 1 only the dispatcher, 2 only servers. populateMeasures tests the literals 1 and 2
     * rather than these constants, so the numbers must stay as they are unless those tests change
     * with them.
     */
    protected final static Integer ALL_TYPES = new Integer( 0 );
    protected final static Integer ONLY_DISPATCHER = new Integer( 1 );
    protected final static Integer ONLY_SERVERS = new Integer( 2 );
   
   	// alternate keys table
	private static Hashtable altKeysTbl = new Hashtable();
	
    /**
     * Group name to node-type code for each alternate-key group. Every group put here must also
     * have a list in altKeysTbl under the same name, because populateMeasures fetches that list
     * and calls size() and get() on it without a null check.
     */
    private static Hashtable altKeyGrpsTbl;
	/**
	 * Single monitor key, in its quoted form, to node-type code; these keys are queried directly
	 * on each applicable node, with no alternates.
	 */
	private static Hashtable keysTbl;
	/**
	 * Key or group name to a "label, category" text that is appended after a comma to entries in
	 * the missing and zero-value lists, so each CSV line reads key,label, category.
	 */
	private static Hashtable assocTest;
           
	/**
	 * Result-map key for the dispatcher's list in getMeasures. It is also the text searched for,
	 * ignoring case, in a node's RuntimeControlClassName to decide that the node is the
	 * dispatcher.
	 */
	protected static final String DISPATCHER = "Dispatcher";
	protected static final String SERVER = "Server";
	/**
	 * Attribute names that getAttrVal pairs up when a monitor has no Value attribute. Each pair is
	 * joined with '#', which tokenizeAndProcList later splits back into two numbers.
	 */
	protected static final String SUCCESS_TRIES = "SuccessfulTries";
	protected static final String TOTAL_TRIES = "TotalTries";
	protected static final String TOTAL_TIME = "TotalTime";
	protected static final String TOTAL_NUMBER = "TotalNumber";
   
    protected static final int all_types = 0;
    protected static final int only_dispatcher = 1;
    protected static final int only_servers = 2;
   
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms. The valid-key cache is dropped after this long, and
	 * maxMillis below is twice this, 172,800,000 ms.
	 */
	private static final long oneDayMillis = 86400000; // One day in milliseconds
    // Any data that hasn't been refreshed in 48 hours will be removed
	private static final long maxMillis = 2 * oneDayMillis;
	/**
	 * Cleanup runs when numStaleChecks reaches this value. That counter is static, so polls by all
	 * instances count toward it, not just this one's.
	 */
	private static final int STALE_CHK_FREQ = 10;
    protected static final int MB = 1024; // 1024kb is 1 megabyte
   
   	/**
   	 * Divisor used by tokenizeAndProcList to turn milliseconds into seconds, e.g. 2500 becomes
   	 * 2.5.
   	 */
   	private static final double SECS = 1000;//milliseconds in seconds
   
   // Special values for monitor index values
   private static final int INVALID_MONITOR_INDEX = -2;
   /**
    * Markers stored in the valid-key cache in place of an alternate index: -2 when the last
    * alternate tried could not be read at all, -1 when it only returned the NA value. Both are
    * negative, so a single < 0 test separates them from real indices, which start at 0.
    */
   private static final int NAMSR_MONITOR_INDEX = -1;
   
   // This special value will mean the monitor is invalid in the system
   // without any other distinction of why it cannot be obtained.
   protected static final double INVALID_MONITOR_DOUBLE_VALUE = -9999.0;
   /**
    * populateMeasures compares values as strings, so this text must match exactly what getAttrVal
    * returns when a name or MBean info cannot be obtained. A numerically equal text such as -9999
    * would not be recognised.
    */
   protected static final String INVALID_MONITOR_VALUE_STR = "-9999.0";
   protected static final Double INVALID_MONITOR_VALUE = new Double( INVALID_MONITOR_DOUBLE_VALUE ) ;
   
   // NA Measure always has the same value
   protected final static String NAMeasureStr = "-5.0";
   /**
    * The NA value is also recognised by exact string match against -5.0. getValue, procList,
    * returnDiffMeasures and tokenizeAndProcList use the double -5.0 with the same meaning.
    */
   protected final static Double NADbl = new Double( NAMeasureStr );
   
	/**
	 * Process-wide lock held only while a component's entry in ht_Sync is created, so that two
	 * instances for the same component end up sharing one lock object.
	 */
	private static final String syncString = new String( "SapWasKeysChecker" );
   	/**
   	 * Component string to the latest key-to-value table read from that component's dispatcher.
   	 * Each dispatcher poll replaces the table whole.
   	 */
   	private static Hashtable ht_ht_Dispatcher = new Hashtable();
   	
    // Mapping of component name to a hashtable of server ID values to a hashtable of value-type measures for that server
    private static Hashtable ht_ht_ht_Server = new Hashtable();
   	
   	// Mappings of component name to a hashtable for the list of server Cluster IDs and their descriptors
    private static Hashtable ht_ht_SrvDescriptors = new Hashtable();
	
	// Mapping of component name to Sync objects
	private static Hashtable ht_Sync = new Hashtable();

	/**
	 * Component string to a Long with the wall-clock millis of the last poll attempt.
	 * storeMeasures sets it even when the poll failed; it drives both the throttle and stale-data
	 * removal.
	 */
	private static Hashtable ht_LastTime = new Hashtable();
	
	// Time at which all stored keys were last verified to be valid.
	// Used to determine if all keys must be checked again for validity.
	private static Hashtable ht_lastValidKeyCheck = new Hashtable();
	
	/**
	 * Component string to the dispatcher node ID, or to none when no dispatcher is to be queried.
	 * isDispatcherNone and storeMeasures dereference this value without a null check, so the
	 * constructor must store it first.
	 */
	private static Hashtable ht_DispatcherIDs = new Hashtable();
	
	// Mapping of component name to list of node IDs not currently reachable
	private static Hashtable ht_UnreachableNodes = new Hashtable();	
	
	// Mapping of component name to hashtables of cluster node (dispatcher, server) ID values to 
    // Arraylists of Integer objects. Each Integer object at an index location in each of these lists
    // will correspond to a key group for that node, and the Integer value of it
    // will point to a valid test key (from the list of alt test keys for that group) on the node corresponding to
    // the key in the intermediate hashtable.
    private static Hashtable ht_ValidKeysPerComp = new Hashtable();
	
    /**
     * hh with a gives a 12-hour clock followed by the AM/PM marker in printOut's timestamps.
     */
    private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    private static SimpleDateFormat mySDF = new SimpleDateFormat( myDatePattern );   
   
    // Declare check instance variables
	private String thisComp;
	/**
	 * Set by forceRepoll and cleared by storeMeasures, which then polls once even inside the
	 * throttle window. Unlike the static caches, this flag belongs to one instance.
	 */
	private boolean forcedRepoll = false;
    
    /**
     * Connection used for all attribute reads. appServerConnect fills it only while it is null,
     * and appServerDisconnect drops the reference, so each poll and each cluster query gets a
     * fresh connection.
     */
    MBeanServerConnection mbsc = null;
    MBeanServerConnection p4Conn = null;
   
    /**
     * Set by appServerConnect; holds the naming factory, credentials and provider URL used to
     * obtain mbsc.
     */
    Properties props;
   
    private String username;
    private String host;
    private String connPort;
    private String instanceName;
	protected String password;
   
    /**
     * Replaced in the constructor from the debug parameter, so this initial true never survives
     * construction.
     */
    private boolean debugFlag = true;
   
   
    /**
     * Static counter shared by all instances; storeMeasures explains how it cycles between 1 and
     * STALE_CHK_FREQ.
     */
    private static int numStaleChecks = 1;
   
    /**
     * Both lists grow on every populateMeasures call and are never cleared, so a key that fails on
     * three nodes appears three times. Entries have the form key,label with the label from
     * assocTest.
     */
    ArrayList missingKeysList = new ArrayList();
    ArrayList zeroValKeysList = new ArrayList();
   
   
   
	/**
	 * Fills the three lookup tables once per class load. Each alternate list is ordered:
	 * populateMeasures tries entries from index 0 and keeps the first that returns a real value,
	 * so earlier entries take priority and reordering a list changes which key is read.
	 */
	static 
   	{
            String atpRatioKey;
            ArrayList keysList;    
        
            
            // atpRatioKey is reused as the group name for every thread pool group. Each put runs
            // before the variable is reassigned, so every group keeps its own list.
            atpRatioKey = "ATP/ThreadPoolPercentageUsage";
            keysList = new ArrayList();    
            // Keys carry literal double quotes and are passed as is to ObjectNameFactory. A new
            // key must keep the same quoting to be queried the same way and to match its entries
            // in keysTbl and assocTest.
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
 			
			// Group names such as this one are plain labels used only inside this class; only the
			// entries of the lists are sent to the server.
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
		
            // The memory groups hold three alternates each, so a first probe may read up to three
            // keys before settling on one.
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

            
             // The system thread pool groups mirror the application thread pool groups above but
             // use their own names, so both sets can be cached side by side under distinct group
             // keys.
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
            String connectionManipTotalKey = "CM/UnrecognizedConnectionsCount";	
            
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
		// end alt keys setup
		//////////////// END Setup for Alternate keys Table
		
		// Set up tables
		keysTbl = new Hashtable(); 
     
        
        
		// assocTest gets a label next to each put below, for both single keys and group names,
		// because the missing and zero lists look labels up by whichever name failed.
		altKeyGrpsTbl = new Hashtable();
        
        assocTest = new Hashtable();
        
        
        // Application Threads Thread
        altKeyGrpsTbl.put( "ATP/ActiveThreadsCount", ONLY_SERVERS );
		assocTest.put( "ATP/ActiveThreadsCount", "Active threads, Application Threads" );
        
        altKeyGrpsTbl.put( "ATP/WaitingTasksCount", ONLY_SERVERS );
		assocTest.put( "ATP/WaitingTasksCount", "Waiting tasks, Application Threads" );
    
        altKeyGrpsTbl.put( "ATP/WaitingTasksQueueOverflow", ONLY_SERVERS );
		assocTest.put( "ATP/WaitingTasksQueueOverflow", "Task queue overflow, Application Threads" );
        
        altKeyGrpsTbl.put( "ATP/CurrentThreadPoolSize", ONLY_SERVERS );
		assocTest.put( "ATP/CurrentThreadPoolSize", "Current pool size, Application Threads" );
        
        altKeyGrpsTbl.put( "ATP/WaitingTasksQueueSize", ONLY_SERVERS );
		assocTest.put( "ATP/WaitingTasksQueueSize", "Tasks queue size, Application Threads" );
        
        altKeyGrpsTbl.put( "ATP/ThreadPoolPercentageUsage", ONLY_SERVERS );
		assocTest.put( "ATP/ThreadPoolPercentageUsage", "Threadpool usage, Application Threads" );
        
        
        // Cluster Connections Group
        keysTbl.put( "\"/Kernel/Connections Manipulator/HTTPConnectionsCount\"" , ONLY_DISPATCHER );
        assocTest.put( "\"/Kernel/Connections Manipulator/HTTPConnectionsCount\"", "HTTP connections, Cluster Connections" );
		
        keysTbl.put( "\"/Kernel/Connections Manipulator/P4ConnectionsCount\"", ONLY_DISPATCHER );
		assocTest.put( "\"/Kernel/Connections Manipulator/P4ConnectionsCount\"", "P4 connections, Cluster Connections" );
		
        keysTbl.put( "\"/Kernel/Connections Manipulator/IIOPConnectionsCount\"", ONLY_DISPATCHER );
		assocTest.put( "\"/Kernel/Connections Manipulator/IIOPConnectionsCount\"", "IIOP connections, Cluster Connections" );
     
        // Cluster Connections mixes single keys and groups. assocTest is used only for text, so a
        // key and a group can share a category.
        altKeyGrpsTbl.put( connectionManipTotalKey, ONLY_DISPATCHER );
		assocTest.put( connectionManipTotalKey, "Unrecognized connections, Cluster Connections" );
        
        altKeyGrpsTbl.put( JDBCMaxConnKey, ONLY_DISPATCHER );
		assocTest.put( JDBCMaxConnKey, "Current pool size, Cluster Connections" );
        
        // Http Connections group
       
        keysTbl.put( "\"/Services/Http Provider/Total connections/Closed by server: Connection-close\"", ONLY_DISPATCHER );
        assocTest.put( "\"/Services/Http Provider/Total connections/Closed by server: Connection-close\"", "Connections closed by server, HTTP Connections" );
        
        keysTbl.put( "\"/Services/Http Provider/Total connections/Closed by server: Timeout\"", ONLY_DISPATCHER );
        assocTest.put( "\"/Services/Http Provider/Total connections/Closed by server: Timeout\"", "Connections closed by server, HTTP Connections" );
        
        altKeyGrpsTbl.put( http_AllRequestsKey, ONLY_DISPATCHER );
        // A label that begins with a comma leaves the label part empty, giving CSV lines such as
        // key,, HTTP Connections.
        assocTest.put( http_AllRequestsKey, ", HTTP Connections" );
      
        altKeyGrpsTbl.put( http_KeepAliveKey, ONLY_DISPATCHER );
        assocTest.put( http_KeepAliveKey, "Connections keep alive, HTTP Connections" );
        
        altKeyGrpsTbl.put( http_ClientClosedKey, ONLY_DISPATCHER );
        assocTest.put( http_ClientClosedKey, "Connections closed by client, HTTP Connections" );
        
        
        // HTTP Requests group
        
        keysTbl.put( "\"/Services/Http Provider/General/ResponsesFromCacheCount\"", ONLY_SERVERS );
                assocTest.put( "\"/Services/Http Provider/General/ResponsesFromCacheCount\"", "Responses from cache, HTTP Requests" );


        
        keysTbl.put( "\"/Services/Http Provider/General/AllRequestsCount\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Http Provider/General/AllRequestsCount\"", "New HTTP requests, HTTP Requests" );        

        
        // JDBC Connection Pools groups
        
        altKeyGrpsTbl.put( ccmsDBReadsKey, ONLY_SERVERS );
        assocTest.put( ccmsDBReadsKey, "Used managed connections, JDBC Connection Pools" );        

        altKeyGrpsTbl.put( ccmsDBWritesKey, ONLY_SERVERS );
        assocTest.put( ccmsDBWritesKey, "Free managed Connections, JDBC Connection Pools" );        
    
        altKeyGrpsTbl.put( SDK_JDBC_MaxManConnKey, ONLY_SERVERS );
        assocTest.put( SDK_JDBC_MaxManConnKey, "Max managed connections, JDBC Connection Pools" );        
        
        altKeyGrpsTbl.put( SDK_JDBC_ManConnWaitKey, ONLY_SERVERS );
        assocTest.put( SDK_JDBC_ManConnWaitKey, "Waiting for managed connections, JDBC Connection Pools" );        

        
        
        keysTbl.put( "\"/Services/Connector Service/Stand Alone/javax.resource.cci.ConnectionFactory/SDK_JDBC/Opened connections count\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Connector Service/Stand Alone/javax.resource.cci.ConnectionFactory/SDK_JDBC/Opened connections count\"", "Opened connections, JDBC Connection Pools" );        

        keysTbl.put( "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/UsedManagedConnectionsCount\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/UsedManagedConnectionsCount\"", "User managed connections, JDBC Connection Pools" );        

        keysTbl.put( "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/ManagedConnectionsUsageRate\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/ManagedConnectionsUsageRate\"", "Managed connections usage, JDBC Connection Pools" );        
        
        keysTbl.put( "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/FreeManagedConnectionsCount\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/FreeManagedConnectionsCount\"", "Free managed connections, JDBC Connection Pools" );        

        keysTbl.put( "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/MaxManagedConnectionsNumber\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/MaxManagedConnectionsNumber\"", "Max managed connections, JDBC Connection Pools" );        

        keysTbl.put( "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/WaitingForManagedConnectionCount\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/WaitingForManagedConnectionCount\"", "Waiting for managed connections, JDBC Connection Pools" );        

        keysTbl.put( "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/TimedOutConnectionRequests\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/TimedOutConnectionRequests\"", "Timed out connections, JDBC Connection Pools" );        


        
        
        
        //All Types Group
        
        keysTbl.put( "\"/Services/JMX Adapter/NotificationQueue/ActiveThreads\"", ALL_TYPES );
        assocTest.put( "\"/Services/JMX Adapter/NotificationQueue/ActiveThreads\"", "Active threads, JMX Notify Queue" );
        
		keysTbl.put( "\"/Services/JMX Adapter/NotificationQueue/Size\"", ALL_TYPES );
        assocTest.put( "\"/Services/JMX Adapter/NotificationQueue/Size\"", "Queue size, JMX Notify Queue" );
		
        keysTbl.put( "\"/Kernel/Configuration Manager/Commit Duration\"", ALL_TYPES );
        assocTest.put( "\"/Kernel/Configuration Manager/Commit Duration\"", "Commit duration, Kernel Config" );
		
        keysTbl.put( "\"/Kernel/Configuration Manager/Locked Exception Rate\"", ALL_TYPES );
        assocTest.put( "\"/Kernel/Configuration Manager/Locked Exception Rate\"", "Locked exception rate, Kernel Config" );
		
        keysTbl.put( "\"/Kernel/Configuration Manager/Cache Hit Rate\"", ALL_TYPES );
        assocTest.put( "\"/Kernel/Configuration Manager/Cache Hit Rate\"", "Cache hit rate, Kernel Config" );
        
        
        
        keysTbl.put( "\"/Kernel/Configuration Manager/Open For Read Rate\"", ALL_TYPES );
        assocTest.put( "\"/Kernel/Configuration Manager/Open For Read Rate\"", "DB read ratio, Kernel Config" );
        
        keysTbl.put( "\"/Kernel/Configuration Manager/Open For Write Rate\"", ALL_TYPES );
        assocTest.put( "\"/Kernel/Configuration Manager/Open For Write Rate\"", "DB write ratio, Kernel Config" );
        
        
        keysTbl.put( "\"/Services/Log Configurator/General/TotalLogArchivesSize\"", ALL_TYPES );
        assocTest.put( "\"/Services/Log Configurator/General/TotalLogArchivesSize\"", "Archives size, Log Config" );
        
		keysTbl.put( "\"/Services/Log Configurator/General/TotalLogFilesSize\"", ALL_TYPES );
        assocTest.put( "\"/Services/Log Configurator/General/TotalLogFilesSize\"", "Log files size, Log Config" );
		
        keysTbl.put( "\"/Services/JMX Adapter/ObjectNameCache/HitRate\"", ALL_TYPES );
        assocTest.put( "\"/Services/JMX Adapter/ObjectNameCache/HitRate\"", "Cache hit rate, MBeans Cache" );
       
        
        
        keysTbl.put( "\"/Services/JMX Adapter/MBeanServer/ClusterWideNotificationListeners\"", ALL_TYPES );
        assocTest.put( "\"/Services/JMX Adapter/MBeanServer/ClusterWideNotificationListeners\"", "Notify listeners, MBeans Register" );
        
        
        keysTbl.put( "\"/Services/JMX Adapter/MBeanServer/LocalMBeanRepositorySize\"", ALL_TYPES );
        assocTest.put( "\"/Services/JMX Adapter/MBeanServer/LocalMBeanRepositorySize\"", "MBeans registered, MBeans Register" );

        
		// P4 Provider keys are server-only even though they sit among the all-types entries.
		keysTbl.put( "\"/Services/P4 Provider/ExportedRemoteObjectsCount\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/P4 Provider/ExportedRemoteObjectsCount\"", "Remote objects, P4 Usage" );
		
        keysTbl.put( "\"/Services/P4 Provider/RequestsCount\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/P4 Provider/RequestsCount\"", "P4 requests, P4 Usage" );
        
	
        keysTbl.put( "\"/Services/P4 Provider/FailedRequestsCount\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/P4 Provider/FailedRequestsCount\"", "Failed requests, P4 Usage" );
		
        
        keysTbl.put( "\"/Kernel/Pool Manager/Aggregated Data/TotalMemoryAllocated\"", ALL_TYPES );
        assocTest.put( "\"/Kernel/Pool Manager/Aggregated Data/TotalMemoryAllocated\"", "Pool memory allocated, Pool Data Aggregate" );
       
        
		keysTbl.put( "\"/Kernel/Pool Manager/Aggregated Data/TotalMemoryUsed\"", ALL_TYPES );
        assocTest.put( "\"/Kernel/Pool Manager/Aggregated Data/TotalMemoryUsed\"", "Pool memory used, Pool Data Aggregate" );
        
        
        // Memory groups apply to every node type, so each node probes and caches its own choice of
        // alternate.
        altKeyGrpsTbl.put( ccms_usedMemKey, ALL_TYPES );
        assocTest.put( ccms_usedMemKey, "Memory used, Sap WAS Memory" );
        
        altKeyGrpsTbl.put( stat_geMemUsedKey, ALL_TYPES );
        assocTest.put( stat_geMemUsedKey, "Memory allocated, Sap WAS Memory" );
    
        altKeyGrpsTbl.put( stat_geMemAvailKey, ALL_TYPES );
        assocTest.put( stat_geMemAvailKey, "Memory available, Sap WAS Memory" );
        
        
        keysTbl.put( "\"/Services/Security/Aggregated Data/UnsuccessfulLogonAttemptsCount\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Security/Aggregated Data/UnsuccessfulLogonAttemptsCount\"", "Failed logon attempts, Sap WAP Sessions" );
        
      keysTbl.put( "\"/Services/Security/Aggregated Data/TotalSessionsCount\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Security/Aggregated Data/TotalSessionsCount\"", "New sessions, Sap WAP Sessions" );
        
		
        keysTbl.put( "\"/Services/Security/Aggregated Data/ActiveSessionsCount\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Security/Aggregated Data/ActiveSessionsCount\"", "Active sessions, Sap WAP Sessions" );
        
        
        keysTbl.put( "\"/Services/Security/Aggregated Data/InvalidSessionsCount\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Security/Aggregated Data/InvalidSessionsCount\"", "Invalid sessions, Sap WAP Sessions" );
        

        keysTbl.put( "\"/Services/Security/Aggregated Data/LoggedOffSessionsCount\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Security/Aggregated Data/LoggedOffSessionsCount\"", "Logged off sessions, Sap WAP Sessions" );
        
        
        keysTbl.put( "\"/Services/Security/Aggregated Data/TimedOutSessionsCount\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Security/Aggregated Data/TimedOutSessionsCount\"", "Timed out sessions, Sap WAP Sessions" );
        

        
        altKeyGrpsTbl.put( activeTransactionsCountKey, ONLY_SERVERS );
        assocTest.put( activeTransactionsCountKey, "Active transactions, Sap WAS Transactions" );
        
        
        keysTbl.put( "\"/Services/Transaction/CommittedTransactionsCount\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Transaction/CommittedTransactionsCount\"", "Commit transactions, Sap WAS Transactions" );
        
    
        keysTbl.put( "\"/Services/Transaction/RolledBackTransactionsCount\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Transaction/RolledBackTransactionsCount\"", "Rollback transactions, Sap WAS Transactions" );

        
        keysTbl.put( "\"/Services/Transaction/SuspendedTransactionsCount\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Transaction/SuspendedTransactionsCount\"", "Suspend transactions, Sap WAS Transactions" );
    
        
        keysTbl.put( "\"/Services/Transaction/TimedOutTransactionsCount\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Transaction/TimedOutTransactionsCount\"", "Timedout transactions, Sap WAS Transactions" );
 
   
        // System thread pool groups apply to every node type, unlike the server-only application
        // thread pool groups.
        altKeyGrpsTbl.put( "STP/ThreadPoolPercentageUsage", ALL_TYPES );
        assocTest.put( "STP/ThreadPoolPercentageUsage", "Threadpool usage, System Threads" );

        altKeyGrpsTbl.put( "STP/WaitingTasksQueueSize", ALL_TYPES );
        assocTest.put( "STP/WaitingTasksQueueSize", "Tasks queue size, System Threads" );
        
        altKeyGrpsTbl.put( "STP/WaitingTasksCount", ALL_TYPES );
        assocTest.put( "STP/WaitingTasksCount", "Tasks waiting, System Threads" );
        
        altKeyGrpsTbl.put( "STP/CurrentThreadPoolSize", ALL_TYPES );
        assocTest.put( "STP/CurrentThreadPoolSize", "Current pool size, System Threads" );
        
        altKeyGrpsTbl.put( "STP/WaitingTasksQueueOverflow", ALL_TYPES );
        assocTest.put( "STP/WaitingTasksQueueOverflow", "Tasks queue overflow, System Threads" );
        
        altKeyGrpsTbl.put( "STP/ActiveThreadsCount", ALL_TYPES );
        assocTest.put( "STP/ActiveThreadsCount", "Active threads, System Threads" );

        
        
        keysTbl.put( "\"/Services/Timeout/EstimatedFrequencyPerMinute\"", ALL_TYPES );
        assocTest.put( "\"/Services/Timeout/EstimatedFrequencyPerMinute\"", ", Timeouts" );
        
        
        altKeyGrpsTbl.put( ccmsJndiRegBoundObjs, ONLY_SERVERS );
        assocTest.put( ccmsJndiRegBoundObjs, "Bound objects, WasJndiRegistry" );
        
        altKeyGrpsTbl.put( ccmsJndiRegByteCache, ONLY_SERVERS );
        assocTest.put( ccmsJndiRegByteCache, "Byte array cache size, WasJndiRegistry" );
      
        
        keysTbl.put( "\"/Services/Web Container/AllRequestsCount\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Web Container/AllRequestsCount\"", ", WebContainer" );
        
        keysTbl.put( "\"/Services/Web Container/CurrentHttpSessions\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Web Container/CurrentHttpSessions\"", "Current HTTP sessions, WebContainer" );
        
        keysTbl.put( "\"/Services/Web Container/CurrentSecuritySessions\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Web Container/CurrentSecuritySessions\"", "Current secure sessions, WebContainer" );
      
        keysTbl.put( "\"/Services/Web Container/HttpSessionsInvalidatedApplication\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Web Container/HttpSessionsInvalidatedApplication\"", "Invalid HTTP sessions, WebContainer" );
        
        keysTbl.put( "\"/Services/Web Container/SecuritySessionsInvalidatedByApplication\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Web Container/SecuritySessionsInvalidatedByApplication\"", "Invalid secure sessions, WebContainer" );
      
        
    keysTbl.put( "\"/Services/Web Container/TimedOutHttpSessions\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Web Container/TimedOutHttpSessions\"", "Timed out HTTP sessions, WebContainer" );
        
        keysTbl.put( "\"/Services/Web Container/TimedOutSecuritySessions\"", ONLY_SERVERS );
        assocTest.put( "\"/Services/Web Container/TimedOutSecuritySessions\"", "Timeout secure sessions, WebContainer" );
      
	}
	
   	/**
   	 * Reads connection parameters, builds the component string and, on first use of that
   	 * component, resolves and caches the dispatcher and server IDs. The instancename parameter
   	 * must be present, since it is upper-cased without a null check. Example: host h1, port 50004,
   	 * instance j2e and DispatcherID default give thisComp h1:50004#J2E#default; a later instance
   	 * with the same values finds the cached IDs and skips the cluster query.
   	 */
   	public SapWasKeysChecker( String[] args ) 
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
        
        // The raw DispatcherID parameter goes into the key, so the key still reads default after
        // the resolved ID has been stored under it.
        thisComp = ( targetHost + ":" + connPort + "#" + instanceName + "#" + dispatcherID );
        String temp = null;
       
        
        // Obtain from cache
        String storedDispID = ( String )ht_DispatcherIDs.get( thisComp );
      
       
        
        // Both lookups happen before the block; if either is null, this instance resolves the IDs
        // itself.
        Hashtable IDsHash = ( Hashtable )ht_ht_SrvDescriptors.get( thisComp );
     
        synchronized( thisComp ) // Only one object should be trying to populate this
        {
          
            // At this point, the IDs have not yet been determined
          	if( storedDispID == null || IDsHash == null )
            {
                
                // One default value is enough to trigger a cluster query; populateClusterIDs keeps
                // whichever of the two was given explicitly.
                if( dispatcherID.equalsIgnoreCase( "default" ) || server_IDs.equalsIgnoreCase( "default" ) )
                {
                    // Get dispatcher and servers IDs from the cluster rather than assuming them
                	String clusterIDs = populateClusterIDs( dispatcherID, server_IDs );
                    // The reply always has the form dispatcher|servers; e.g. 100|200,201 splits
                    // into dispatcher 100 and servers 200,201. When the query fails, the reply is
                    // the two inputs joined by the pipe.
                    int delimIndex = clusterIDs.indexOf( "|" );
                
                    dispatcherID = clusterIDs.substring( 0, delimIndex );
                    server_IDs = clusterIDs.substring( delimIndex + 1 );
                }
                else // Use Cluster IDs given by the user
                {
                    printOut( "Non-default Dispatcher ID : " + dispatcherID + " server IDs : " + server_IDs );
                }
                
                // Stored before the server IDs, so isDispatcherNone and storeMeasures find an
                // entry for this component from here on.
                ht_DispatcherIDs.put( thisComp, dispatcherID );
              
                // Looked up again because another instance may have stored a table meanwhile, and
                // parseAndStoreSrvIDs only stores one when none exists.
                IDsHash = ( Hashtable )ht_ht_SrvDescriptors.get( thisComp );
                if( IDsHash == null )
                {
                    // Set up server IDs and store them, server ID is either explicit server IDs or cluster node ID list or both
                    parseAndStoreSrvIDs( server_IDs );
                    IDsHash = ( Hashtable )ht_ht_SrvDescriptors.get( thisComp );
                }
            }
            
                // IDsHash is dereferenced here; by this point a server table must exist for this
                // component, either from the cache or from parseAndStoreSrvIDs.
                printOut( "Cluster IDs : dispatcher ID = " + 
                              ( String )ht_DispatcherIDs.get( thisComp ) + " server IDs = " + IDsHash.toString() );
            
			// Initialize the server measures table for this component
			if( ( Hashtable )ht_ht_ht_Server.get( thisComp ) == null )
			{
				// Created once per component. populateMeasures, getMeasures and displayResults all
				// read this table without a null check.
				ht_ht_ht_Server.put( thisComp, new Hashtable() );
			}
		}
        
        temp = "";
	   
        temp = getValueForParam( "debug" );
        
        // Read from constructor params the debug flag's status. default is off.
        if( temp != null && ( temp.trim().equalsIgnoreCase( "true" ) || temp.equalsIgnoreCase( "yes" ) ) )
        {
        	// true is compared after trimming and yes as given, so " true " turns debugging on
        	// while " yes" does not. Any other value, including a missing parameter, turns it off.
        	debugFlag = true;
        }
        else
        {
         	debugFlag = false;    
        }
        
        printOut( "DEBUG : Number of alt key groups = " + altKeyGrpsTbl.size() );
		printOut("SapWasKeysChecker Constructor over.");
	}
      
   
    // Returns a cluster ID string containing the dispatcher ID in the first delimited portion before the pipe character
    // and the comma-separated server IDs in the second delimited portion.
    public String populateClusterIDs( String temp_dID, String temp_sIDs )
    {
        
        String temp_dispatcherID = null;
        String temp_serverIDs = null;

        // Stays true only when the server IDs were left as default; the scan below then collects
        // every node that is not the dispatcher.
        boolean need_srvIDs = true;  // This temp var is for convenience
            
        // Don't try to determine server IDs if they are explicitly defined by the user. Just use 'em.
        if( !( temp_sIDs.equalsIgnoreCase( "default" ) ) )
        {
            temp_serverIDs = temp_sIDs;
            need_srvIDs = false;
        }
        
        // Opens its own connection and disconnects on every exit path, since the constructor calls
        // this before any poll has connected.
        appServerConnect();
        
        Set measuresSet = null;
        ObjectName oName=null;
        
        
        try
        {
        	// The name is built with no cluster node given and then passed to queryNames. Each
        	// returned name is mapped to its node with getClusterNode, and each node is then
        	// classified by one attribute.
        	oName = ObjectNameFactory.getNameForServerChildPerNode( "SAP_J2EEServicePerNode", "ssl" , null, instanceName );
        
        }
        catch( MalformedObjectNameException e )
        {
            printOut( "Could not determine dispatcher and serverIDs! Exception while getting server children : " + e.toString() );
            logToErrorFile( "ERROR", this.entity, "Could not determine dispatcher and serverIDs! Exception while getting server children : " + e.toString() );
            appServerDisconnect();
            // On failure the caller's inputs come back unchanged, e.g. default|default, and the
            // constructor caches them as given.
            return temp_dID + "|" + temp_sIDs;
            
        }
        
        try
        {
            if( mbsc == null )
            {
                // A failed connect leaves mbsc null; throwing here routes that case into the same
                // log-and-return path as a failed query.
                throw new IOException( "Not connected to Sap WebApplication Server" );
            }
            measuresSet = mbsc.queryNames(oName, null);
            
        }
        catch( IOException e )
        {
            printOut( "Could not determine dispatcher and serverIDs! Exception while querying names : " + e.toString() );
            logToErrorFile( "ERROR", this.entity, "Could not determine dispatcher and serverIDs! Exception while querying names : " + e.toString() );
            appServerDisconnect();
            return temp_dID + "|" + temp_sIDs;
            
        }
        
        Iterator iter = measuresSet.iterator();
        ObjectName oname;
        
        String[] strFields;
        
        String clusterNode, myattr, myvalue, searchVal;
        AttributeList atlist = null;
        Attribute attr = null;
        
        // Only one attribute is requested, so atlist holds at most one entry per node.
        strFields = new String[1];
        strFields[0] = "RuntimeControlClassName"; 
        
        while( iter.hasNext() )
        {
            
            oname = ( ObjectName )iter.next();
            
            clusterNode = ObjectNameFactory.getClusterNode( oname );
            
           
            try
            {
                atlist = mbsc.getAttributes( oname, strFields );
                
            }
            catch( InstanceNotFoundException e )
            {
                printOut( "Could not determine dispatcher and serverIDs! Exception while getting attributes : " + e.toString() );
                logToErrorFile( "ERROR", this.entity, "Could not determine dispatcher and serverIDs! Exception while getting attributes : " + e.toString() );
                appServerDisconnect();
                // Returns whatever was found before the failing node, falling back to the caller's
                // value for any part still unresolved.
                return  ( temp_dispatcherID == null ? temp_dID : temp_dispatcherID ) + "|" + ( temp_serverIDs == null ? temp_sIDs : temp_serverIDs );
                
            }
            catch( ReflectionException e )
            {
                printOut( "Could not determine dispatcher and serverIDs! Exception while getting attributes : " + e.toString() );
                logToErrorFile( "ERROR", this.entity, "Could not determine dispatcher and serverIDs! Exception while getting attributes : " + e.toString() );
                appServerDisconnect();
                return  ( temp_dispatcherID == null ? temp_dID : temp_dispatcherID ) + "|" + ( temp_serverIDs == null ? temp_sIDs : temp_serverIDs );
                
            }
            catch( IOException e )
            {
                printOut( "Could not determine dispatcher and serverIDs! Exception while getting attributes : " + e.toString() );
                logToErrorFile( "ERROR", this.entity, "Could not determine dispatcher and serverIDs! Exception while getting attributes : " + e.toString() );
                appServerDisconnect();
                return  ( temp_dispatcherID == null ? temp_dID : temp_dispatcherID ) + "|" + ( temp_serverIDs == null ? temp_sIDs : temp_serverIDs );
                
            }
            
            // This is the inner loop for identifying the cluster node type (dispatcher or server) through an attribute value
            for( int attrIterator = 0; attrIterator < atlist.size(); attrIterator++)
            {
                
                attr = ( Attribute )atlist.get( attrIterator );
                myattr = attr.getName();
                myvalue = attr.getValue().toString();
                
                
                
                searchVal = DISPATCHER;
           
                
                // A node counts as the dispatcher when its RuntimeControlClassName contains
                // dispatcher in any case; every other node is treated as a server. If several
                // nodes match, the last one scanned is kept.
                if( myvalue.toLowerCase().indexOf( searchVal.toLowerCase() ) != -1 )
                {
                    
                    temp_dispatcherID = clusterNode;
                    
                    // already populated server IDs. No need for any further loops.
                    if( !need_srvIDs )
                    {
                        // This break leaves only the attribute loop; the outer loop still visits
                        // the remaining names.
                        break;
                    }
                 	
				}
				else // Found a server
				{
                    
                    // If needed, grab the server ID
                    if( need_srvIDs )
                    {
                        
                        // Builds a comma-separated list in the order queryNames returned the
                        // nodes; e.g. nodes 200 then 201 give 200,201.
                        if( temp_serverIDs == null )
                        {
                            temp_serverIDs = clusterNode;
                        }
                        else
                        {
                            // Don't append duplicate values
                            if( temp_serverIDs.indexOf( clusterNode ) == -1 )
                            {
                                temp_serverIDs = temp_serverIDs + "," + clusterNode;
                            }
                            
                        }
                        
                    }
                    
				}
                
            }
            
            
        }
        
        printOut( "Autodetermined Dispatcher ID = " + temp_dispatcherID + " Server IDs = " + temp_serverIDs );
        
        appServerDisconnect();
        
        // When the caller asked for none, the detected dispatcher is discarded, so storeMeasures
        // will not poll a dispatcher for this component.
        if( temp_dID.equalsIgnoreCase( "none" ) )
        {
            temp_dispatcherID= temp_dID;
            printOut( "Dispatcher ID retained as none" );
        }
        
        // Example: dispatcher 100 with default servers 200 and 201 gives 100|200,201; with
        // explicit servers 5,6 it gives 100|5,6.
        return temp_dispatcherID + "|" + temp_serverIDs;
        
    }
    
    protected void decryptPassword()
    {
        // main performs the same replacement directly on the field, so the two must not both run
        // on one instance; decrypt would then be applied to an already decrypted value.
        password = EgCrypt.decrypt( password );
        
    }
    
	// Returns true if the in-memory DISPATCHER IDs is none, otherwise it is false
	protected boolean isDispatcherNone()
	{		
 
		// Throws NullPointerException if no dispatcher ID is stored for thisComp, which the
		// constructor prevents. The match ignores case, so NONE also counts.
		if( ( ( String )ht_DispatcherIDs.get( thisComp ) ).equalsIgnoreCase( "none" ) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
    
	// This method serves as a LOCAL method to store server data into the ht_ht_SrvDescriptors hashtable
	public void parseAndStoreSrvIDs( String server_IDs ) 
    {
        printOut("New serverIDs is " + server_IDs);  //for debugging
        
        String serverIDVal = null;
        String cluster_node = null;
        
        // Maps server ID to descriptor. Example: server0:201,202 gives {201=server0, 202=202}.
        // Text before the colon is the descriptor and the rest is the ID, both trimmed; a token
        // with no colon is stored untrimmed as both key and value.
        Hashtable SvrHash = new Hashtable();
        
        StringTokenizer sp = new StringTokenizer( server_IDs, "," );
        String temp = null;
        int index = -1;
		
        while( sp.hasMoreTokens() )
        {
            temp = sp.nextToken();
            printOut( "Got server " + temp);  //for debugging
            // Only the first colon splits, so a:b:c yields descriptor a and ID b:c.
            index = temp.indexOf( ':' );
            if( index != -1 )
            {
                cluster_node = temp.substring( 0, index ).trim();
                serverIDVal = temp.substring( index + 1 ).trim();
                
                printOut( "Server descriptor = " + cluster_node );  //for debugging
                printOut( "Server ID = " + serverIDVal );  //for debugging
                
                SvrHash.put( serverIDVal, cluster_node);
            }
            else
            {
                SvrHash.put( temp, temp );
            }
        }
        
        
       
        // First writer wins: if another instance already stored a table for this component, the
        // newly parsed one is discarded.
        if( ht_ht_SrvDescriptors.get( thisComp ) == null )
		{
			ht_ht_SrvDescriptors.put( thisComp, SvrHash );
			printOut( "Server descriptors and IDs: " + SvrHash );
	   }
    }
    
	
	protected void appServerConnect()
	{
        // Builds JNDI properties from the server's naming factory, the stored username and
        // password, and host:port as provider URL, then asks JmxConnectionFactory for a connection
        // over the p4 connector. Failures are logged and swallowed, leaving mbsc null, so every
        // caller must handle a null connection.
        try 
        {
            // Reuses an existing connection; appServerDisconnect must null mbsc before the next
            // call will reconnect.
            if( mbsc == null )
            {
                props = new Properties();
                props.setProperty("java.naming.factory.initial","com.sap.engine.services.jndi.InitialContextFactoryImpl");
                props.setProperty("java.naming.security.principal",this.username);
                props.setProperty("java.naming.security.credentials",this.password);
                props.setProperty("java.naming.provider.url",host + ":"+connPort);
                mbsc = JmxConnectionFactory.getMBeanServerConnection("service:jmx:com.sap.engine.services.jmx.connector.p4:",props);
                printOut("connected to Sap WebApplication Server");
            }
        }
		catch (Exception e) 
        {
            printOut( "Exception while trying to connect to Sap WebApplication Server : " + e.toString()) ;
            logToErrorFile( "ERROR", this.entity, e.toString());
            e.printStackTrace();
        }
    }
	
	// Checks whether a connection can be obtained through the P4 connector
	protected boolean isP4Connected()
	{
		// Opens a separate connection into p4Conn with the same settings and reports true only if
		// a non-null connection came back; any exception means false. Only the reference is
		// cleared afterwards, and mbsc is left alone.
		boolean status = false;
		
		try 
        {
		 
			Properties props = new Properties();
			props.setProperty("java.naming.factory.initial","com.sap.engine.services.jndi.InitialContextFactoryImpl");
			props.setProperty("java.naming.security.principal",username);
			props.setProperty("java.naming.security.credentials",password);
			props.setProperty("java.naming.provider.url",host + ":"+connPort);
			p4Conn = JmxConnectionFactory.getMBeanServerConnection("service:jmx:com.sap.engine.services.jmx.connector.p4:",props);
            
			if( p4Conn != null )
			{
				status = true;
				// Close this connection
				p4Conn = null;
			}
		}
		catch( Exception e ) 
        {
			status = false;
		}
        
		return status;
	}
    
    
       
    protected void appServerDisconnect()
    {
        // Drops the reference only; nothing is closed here, so the next appServerConnect builds a
        // new connection object.
        if( mbsc != null )
        {
            mbsc = null;
        }
    }
    
   
   
    
    protected void storeMeasures() 
	{
		// Polls every node of this component at most once per throttle window and caches the
		// results for getMeasures. All instances for the same component serialise on one lock
		// object from ht_Sync, so only the first one inside the window queries the nodes; the rest
		// find lastTime recent and fall through to the end.
		String tempComp;
        
		
        // Only one object should be trying to populate and after get its associated objects for this component
        tempComp = ( String )ht_Sync.get( thisComp );
        // Double-checked creation: the unsynchronised read skips the global lock once the entry
        // exists, and the second read inside the lock ensures that two racing instances do not
        // each install their own lock object.
        if( tempComp == null ) 
		{
			synchronized( syncString )
			{
                tempComp = ( String )ht_Sync.get( thisComp );
				if( tempComp == null )
				{
					// new String gives a distinct object to lock on, so this component's lock
					// cannot be shared with some other string that has the same text.
					ht_Sync.put( thisComp, new String( thisComp ) );
					tempComp = ( String )ht_Sync.get( thisComp );
				}
			}
		}
        
		synchronized( tempComp )
		{		
			
			printOut( entity + " has started with sync block in storeMeasures.");
           
            long currTime = System.currentTimeMillis();
			
			Long lastTimeObj = ( Long )ht_LastTime.get( thisComp );
            // A missing entry leaves lastTime at 0, so the first poll of any component always
            // runs.
            long lastTime = 0;
            
            if( lastTimeObj != null )
			{
				lastTime = ( long )lastTimeObj;
			}
              
			boolean refreshPeriod;
			// Polls again once 90 percent of measurePeriod has passed. With measurePeriod 300000
			// the threshold is 270000, so a call 200000 after the last poll is skipped and one
			// 280000 after it runs. refreshPeriod is true when the last poll is still too recent.
			if( ( currTime - lastTime ) >= 0.90 * measurePeriod ) 
			{			
				refreshPeriod = false;
				
			} 
			else 
			{			
         	    refreshPeriod = true;
                
			}
            
			printOut("sapwasdatastatus: " + refreshPeriod);
		
			
			if( ( refreshPeriod == false ) || forcedRepoll ) 
			{
                forcedRepoll = false;
				
                // Both values were stored by the constructor; a missing entry would throw inside
                // the try below and end up in its catch.
                String temp_dispatcherID = ( String )ht_DispatcherIDs.get( thisComp );
                Hashtable cluster_hash = ( Hashtable )ht_ht_SrvDescriptors.get( thisComp );
				
                try
				{
                    appServerConnect();
                    
                    Enumeration hash_iter;
                    
                    String serverID;
                    String cluster_node;
                    
                    if( mbsc != null )
					{
                    	// none skips only the dispatcher; the servers are still polled.
                    	if( temp_dispatcherID.equalsIgnoreCase( "none" ) )
						{
                            printOut( "Not querying dispatcher for AS JAVA type SAP system" );
                        }
						else
						{
                            printOut( "About to populateMeasures for the dispatcher" );
                        	populateMeasures( temp_dispatcherID, false );
						}
                        
						
						// Recompute server measures
						hash_iter = cluster_hash.keys();
						// Walks the server IDs and passes the ID, not the descriptor, to
						// populateMeasures as the node to query.
						while(hash_iter.hasMoreElements() )
						{
							serverID = ( String )hash_iter.nextElement();
							cluster_node = ( String )cluster_hash.get( serverID );
							printOut( "About to populateMeasures for server " + cluster_node + " with ID " + serverID );
						   	populateMeasures( serverID, true );
						}
					}
                    
                }
				
                catch (Exception e) 
                {
                    logToErrorFile( "ERROR", this.entity, "Error in storeMeasures() : " + e.toString());
                    e.printStackTrace();
                }
				
				finally 
                {
                    // lastTime is stamped in finally, so a failed poll also starts a new throttle
                    // window.
                    appServerDisconnect();
					ht_LastTime.put( thisComp, new Long( System.currentTimeMillis() ) );
					printOut( "Updated lastTime to " + System.currentTimeMillis() );
                }
				
				// Print all gathered data
                displayResults();
                
                // Counter trace: it starts at 1 and reaches 10 at the tenth poll's check, which
                // triggers cleanup; it is then reset to 0 and incremented back to 1. Cleanup
                // therefore runs on every tenth poll, counted across all instances.
                if( numStaleChecks == STALE_CHK_FREQ )
                {
                    
                    // Periodically clear out the contents of the hashtables for old components
                    removeStaleData();
                    	
                    numStaleChecks = 0;
                }
                
                numStaleChecks++;
                
                      
            }
			
			printOut( entity + " has done with sync block in storeMeasures.");
            
		}
	}
    
	// Retrieves the current measurements of the given cluster node from the system
	private void populateMeasures( String cluster_nodeID, boolean isServer )
	{
		// Reads every applicable single key and every applicable group for one node into
		// temp_hash, records failures and zeros, updates the unreachable list, and stores
		// temp_hash as this node's cached values. invalidCounter counts failed keys and groups;
		// numApplKeys and numApplGroups count those that apply to this node type.
		String temp_key = null;
		String temp_val = null;
        Hashtable temp_hash = new Hashtable();
		int invalidCounter = 0;
		int numApplKeys = 0;
        
        // Marker objects whose values, -2 and -1, are what go into the valid-key cache.
        Integer invalidKeys = new Integer( INVALID_MONITOR_INDEX );
        Integer Measure = new Integer( NAMSR_MONITOR_INDEX );
		
		// Loop over all keys, calling getAttrVal to determine the value for each key, storing it into temp_hash.
        Enumeration str_keys = keysTbl.keys();
		
		while( str_keys.hasMoreElements() )
		{
			// Keys come in Hashtable enumeration order, which is unsorted; results go into a
			// table, so the order does not matter for single keys.
			temp_key = ( String )str_keys.nextElement();
            
			// Check test type shall we run test on dispatcher and servers ?
			int typ = (( Integer )keysTbl.get( temp_key )).intValue();
			
			// if this test type is for only servers, and current cluster node is dispatcher or
			// this test type is for only dispatcher, and current cluster node is server,
			// then ignore this node and loop to the next test key
			if( ( ( typ == 1 ) && isServer ) || ( ( typ == 2 ) && !isServer ) )
			{
				if( isServer )
				{
					printOut( "No need to query any server node for monitor " + temp_key );
				}
				else
				{
					printOut( "No need to query dispatcher node for monitor " + temp_key );
				}
				
				continue;
			}
			
			// Reached only for keys that apply to this node: ALL_TYPES always, code 1 only on the
			// dispatcher, code 2 only on servers. Each such key adds one to numApplKeys, so the
			// unreachable test below compares against applicable keys only.
			numApplKeys = numApplKeys + 1;
			
			// pull this test's value
			temp_val = getAttrVal( temp_key, cluster_nodeID ).trim();
            
            // Both marker strings count as invalid. Exactly 0 goes to the zero list instead; a
            // value such as 0.0 or 3#0 is neither and is simply stored.
            if( temp_val.equals( INVALID_MONITOR_VALUE_STR ) || temp_val.equals( NAMeasureStr ) )
			{
                printOut( "Error : monitor " + temp_key + " has value " + temp_val );
                
                if( temp_val.equals( INVALID_MONITOR_VALUE_STR ) )
                {
                	printOut( "Error : monitor " + temp_key + " seems to be invalid" );
                }
                else
                {
                    // NA Measure case
                    printOut( "Error : monitor " + temp_key + " has -5 measure. Marking as invalid" );
				}
                // Every value, including the markers, is still stored in temp_hash below, so
                // getMeasures callers see -9999.0 or -5.0 rather than a gap.
                missingKeysList.add( temp_key + "," + ( String )assocTest.get( temp_key ) );
           		invalidCounter = invalidCounter + 1;
				
			}
            else if( temp_val.equals( "0" ) )
      		{
           		zeroValKeysList.add( temp_key + "," + ( String )assocTest.get( temp_key ) );
           	}
            else
            {
                printOut( "monitor " + temp_key + " has valid result " + temp_val );
            }
   			
			// Store this new info, regardless of the validity of the monitor measure 
            temp_hash.put( temp_key, temp_val );
            
            
		}
        
        
        // Position in the cached index list. It advances once per applicable group, so it lines up
        // with the list only if groups are enumerated in the same order and filtered the same way
        // as when the list was built.
        int osgipropIndex = -1;
        
        // Table caching valid keys per cluster node ID...
        // Format is Hashtable of cluster node ID values to an ArrayList object.
        // This array list holds one element per applicable key group of the node, in enumeration order.
        // Each element of the arrayList is an Integer index of the valid key in that group's list
        // of alternate keys, or a negative value if the group has no valid key.
        Hashtable temp_ht0 = ( Hashtable )ht_ValidKeysPerComp.get( thisComp );
        
        if( temp_ht0 == null )
        {
        	temp_ht0 = new Hashtable();
            ht_ValidKeysPerComp.put( thisComp, temp_ht0 );
        }
        
        printOut( "DEBUG: Getting valid keys List for " + cluster_nodeID );
        // Cached per node ID within the component; a missing list means this node's groups must be
        // probed.
        ArrayList temp_al0 = ( ArrayList )temp_ht0.get( cluster_nodeID );
        
        boolean oneTimeOnly = false;
        // On the first probe every alternate of each group may be tried; later polls reuse the
        // stored index and read only that key. removeStaleData drops the whole component's cache a
        // day after it was built, which causes a fresh probe.
        if( temp_al0 == null )
        {
            oneTimeOnly = true; // Allow operation below only on 1st time for assoc-
            					// -iated node, else skip it
        	temp_al0 = new ArrayList();
            printOut( "DEBUG: Need to store valid keys list for " + cluster_nodeID );
        }
        
        
        Integer pIndex = null;
        
        
        Enumeration prop_keys; 
        
        String pKey;
        
        
        prop_keys = altKeyGrpsTbl.keys();
        
        
        int tempTypeVal = 0;
        int tempMeasureIndex =0;
		int numApplGroups = 0;
        while( prop_keys.hasMoreElements() )
		{
        	pKey = ( String )prop_keys.nextElement();
             
            tempTypeVal = (( Integer )altKeyGrpsTbl.get( pKey )).intValue();
               
			ArrayList osgiKeys = ( ArrayList )altKeysTbl.get( pKey );
            printOut( "Processing key group " + pKey );
            
            
			// if this test type is for only servers, and current cluster node is dispatcher or
			// this test type is for only dispatcher, and current cluster node is server,
			// then ignore this node and loop to the next test key
			if( ( ( tempTypeVal == 1 ) && isServer ) || ( ( tempTypeVal == 2 ) && !isServer ) )
			{
				if( isServer )
				{
					printOut( "No need to query any server node for group " + pKey );
				}
				else
				{
					printOut( "No need to query dispatcher node for group " + pKey );
				}
                
                
                
				continue;
			}
            
            // Counts groups that apply to this node. On a first probe this equals the length of
            // the index list the node stores.
            numApplGroups = numApplGroups + 1;

            tempMeasureIndex = 0;
        	
        	// Test whether valid monitors for this key group
        	// need to be checked for all over again (this time for this cluster node)
            if( oneTimeOnly )
            {
                    String osgiKey = null;
                
                    // Test all monitor keys in this group to find one valid monitor
                    for( tempMeasureIndex = 0; tempMeasureIndex < osgiKeys.size(); 
							tempMeasureIndex++ )
                    {
                        
                        osgiKey = ( String )osgiKeys.get( tempMeasureIndex );
                      
                       
                        // Tries alternates in list order and stops at the first that is neither
                        // marker. Example: for UsedMemory, if the first key gives -9999.0 and the
                        // second gives 1024, pIndex becomes 1 and later polls read only the second
                        // key.
                        temp_val = getAttrVal( osgiKey, cluster_nodeID );
                       
                        // If valid
                       if (temp_val.equals( INVALID_MONITOR_VALUE_STR ) ) 
                       {

                             	pIndex = invalidKeys;
            
                        }
                        else  if ( temp_val.equals(NAMeasureStr) ) {
                                    pIndex = Measure;
                                }
                                else {
                                  printOut( "DEBUG : Got result " + temp_val + " for monitor " + osgiKey + " for cluster node " + cluster_nodeID );

                                  pIndex = new Integer( tempMeasureIndex );

                                  break;
                                } 
                                
                        
                    }
                    
                    // The loop ends without a break only when no alternate answered. pIndex then
                    // holds the marker of the last alternate tried, so the group is cached as -2
                    // if that one could not be read and -1 if it returned NA. osgiKey is that last
                    // alternate, and the missing list records it.
                    if( tempMeasureIndex == osgiKeys.size() )
                    {
                        printOut( "No data could be found for key group " + pKey );
                        missingKeysList.add( osgiKey + "," + ( String )assocTest.get( pKey ) );
                    	invalidCounter = invalidCounter + 1;
                    }
                    
                    // temp_val is now the chosen alternate's value, or the last marker, and it is
                    // what gets stored for the group.
                    temp_val = temp_val.trim();
                    if( temp_val.equals( "0" ) )
                      {
                        zeroValKeysList.add( osgiKey + "," + ( String )assocTest.get( pKey ) );
                      } 

                    
                    // Store info for next test
                    temp_al0.add( pIndex );
                    
               
            }
            else
            {
                // Use an existing valid monitor index to query this monitor's value, or skip the monitor if it doesn't have any valid monitor eligible
                osgipropIndex = osgipropIndex + 1;
                // Relies on the list holding one entry per group that applies to this node, in the
                // same order as when it was probed.
                pIndex = ( Integer )temp_al0.get( osgipropIndex );
                
                // A negative marker fails the group without any query: -2 is reported as -9999.0
                // and -1 as -5.0, and either one counts toward invalidCounter.
                if( pIndex.intValue() < 0 )
                {
                    if( pIndex.intValue() == invalidKeys.intValue() )
                    {
                        temp_val =  INVALID_MONITOR_VALUE_STR;
                        printOut( "DEBUG: key group " + pKey + " has no valid monitors" );
                    }
                    else
                    {
                        temp_val =  NAMeasureStr;
                        printOut( "DEBUG: key group " + pKey + " has NA Measure monitors only" );
                     
                    }
                    
                    invalidCounter = invalidCounter + 1;
                }
                else
                {
                    
                    // Only the cached alternate is read. Its result is stored as returned and does
                    // not change invalidCounter or either list.
                    String validPropKey = ( String )osgiKeys.get( pIndex.intValue() );            
                    printOut( "DEBUG: Valid key for group " + pKey + " is " + validPropKey );
                   
                    temp_val = getAttrVal( validPropKey, cluster_nodeID );
                  
                    if( !temp_val.equals( INVALID_MONITOR_VALUE_STR )    )    {
                      if( ! temp_val.equals( NAMeasureStr ))  {
                         printOut( "DEBUG : Got result " +  temp_val  + " for monitor " + validPropKey + " for cluster node " + cluster_nodeID );
                       }

                    }

                }
                
            }
			
			
			// Group results are stored under the group name, not the alternate key, so getMeasures
			// callers ask for names such as UsedMemory.
			temp_hash.put( pKey, temp_val );
            
        }
   
   
       
       
       
        if( oneTimeOnly )
        {
            // Saves the index list and stamps ht_lastValidKeyCheck for the whole component, not
            // just this node, so one later probe refreshes the age of every node's list.
            temp_ht0.put( cluster_nodeID, temp_al0 );
            
            // Put object back into component Hashtable
            ht_ValidKeysPerComp.put( thisComp, temp_ht0 );
            
            ht_lastValidKeyCheck.put( thisComp, new Long( System.currentTimeMillis() ) );
            printOut( "DEBUG: size of ht_ValidKeysPerNode AL value for " + thisComp + " is " + temp_al0.size() );
			printOut( "DEBUG: Number of applicable key groups for (isServer = " + isServer + " ) type node " + cluster_nodeID + " is " + numApplGroups );
        }
        
        printOut( "Number of keys with no data is " + invalidCounter );
        
		
		// If all Measures for this system node could not be retrieved, store it in unreachable node table
		if( invalidCounter == numApplKeys + numApplGroups )
		{
			// A node is unreachable only when every applicable key and group failed. Example: with
			// 20 applicable keys and 8 applicable groups, invalidCounter must reach 28; one
			// success or one zero value keeps the node reachable. Each node is logged once when
			// added to the component's list.
			ArrayList temp = ( ArrayList )ht_UnreachableNodes.get( thisComp );
			
            if( temp == null )
            {
 	       		ArrayList newComp = new ArrayList();
				newComp.add( cluster_nodeID );
				ht_UnreachableNodes.put( thisComp, newComp );
				printOut( "Node with ID " + cluster_nodeID + " could not be reached. Could not query any key in it" );
				logToErrorFile( "ERROR", this.entity, thisComp + " : Node with ID " + cluster_nodeID + " could not be reached. Could not query any key in it" );
			}
            else
            {
                if( !temp.contains( cluster_nodeID ) )
                {
                    printOut( "Node with ID " + cluster_nodeID + " could not be reached. Could not query any key in it" );
                    logToErrorFile( "ERROR", this.entity, thisComp + " : Node with ID " + cluster_nodeID + " could not be reached. Could not query any key in it" );
                    temp.add( cluster_nodeID );
                }
            }
		}
		else // valid key found.
		{
			// Any success removes the node from the list, so it will be logged again if it later
			// fails completely.
			ArrayList temp = ( ArrayList )ht_UnreachableNodes.get( thisComp );
			
            // nothing in unreachable nodes list... just let function finish
            
            if( temp != null )
            {
            	// This node is now online. Remove it from the unreachable nodes list.
             	temp.remove( cluster_nodeID );
                printOut( "Node with ID " + cluster_nodeID + " is now online." );
            }
		}
		
		// Store this new data into cache.
		if( isServer )
		{
			// Set entry into ht_ht_server with hashtable of key,value pairs
			( (Hashtable)ht_ht_ht_Server.get( thisComp ) ).put( cluster_nodeID, temp_hash );
			// Each server keeps its own entry under its node ID, which is the ID getMeasures maps
			// back to a descriptor.
			printOut( "Setting entry into ht_ht_ht_Server with ID" + cluster_nodeID + " with hashtable of size = " + temp_hash.size() ); 
		} 
		else // i.e. stored Measure corresponds to dispatcher
		{          
            // There is one dispatcher table per component, so this replaces the previous poll's
            // map.
            ht_ht_Dispatcher.put( thisComp, temp_hash );
            printOut( "Setting entry into ht_ht_Dispatchers for component with hashtable of size = " + temp_hash.size() );
		}
	}
    
	// This method takes a key name and component nodeID as input, and returns a string containing the attribute of 
	// the key using the nodeID
	private String getAttrVal( String key , String cluster_nodeID )
	{
		ObjectName aon;
		
		// Returns the key's value as trimmed text: the Value attribute if present, otherwise
		// SuccessfulTries#TotalTries or TotalTime#TotalNumber once both halves of a pair have been
		// read. A failure to build the name or fetch the MBean info gives -9999.0; no usable
		// attribute, or a failure while reading one, gives -5.0.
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
                // Names the monitor for this key on the given node. A null mbsc also fails here
                // and ends in this catch as -9999.0.
                aon = ObjectNameFactory.getNameForServerChildPerNode( "SAP_MonitorPerNode", key, cluster_nodeID, instanceName );
                mb = mbsc.getMBeanInfo( aon);
			
			}
			catch( Exception e )
			{
				printOut( "Exception " + e.toString() + " while getting object name or mbean info from the object name for key " + key + " for cluster node " + cluster_nodeID );
				return INVALID_MONITOR_VALUE_STR;
			}
            
			
            aInfo = mb.getAttributes();
			
			printOut( "Monitor/key : " + key + ". Number of MBeanAttributeInfos = " + aInfo.length );
            
			boolean success = false;
            
            // Attributes come in MBeanInfo order, and the loop stops at the first complete result,
            // so a pair finished before Value is reached wins over Value. Example: attributes
            // TotalTime=120 and TotalNumber=4 give 120#4.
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
                        
                        // The halves are cleared after joining so that a later attribute cannot be
                        // combined with a stale half.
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
			
            // Trimmed so callers can compare against the marker strings exactly.
            return attrval.trim();
            
        }
		
        catch( Exception e )
		{
			logToErrorFile( "ERROR", this.entity, "Exception getting mbeaninfo : " + e.toString());
            e.printStackTrace();
			return NAMeasureStr;
        }
	}
	
	
	protected Hashtable getMeasures( ArrayList testKeysList, int type )
	{
		// Locks on the component's ht_Sync object, so it waits for a storeMeasures in progress.
		// That object exists only once storeMeasures has run for this component and before cleanup
		// removes it.
		synchronized( ( String )ht_Sync.get( thisComp ) )
		{	
			printOut( "Size of testKeysList for " + this.entity + " is " + testKeysList.size() );
			
			// Maps Dispatcher, and each server's descriptor, to a list with one entry per name in
			// testKeysList, in the same order; a name with no cached value gives null.
			Hashtable result = new Hashtable();
			
			// type is compared with the Integer codes by unboxing, so 0, 1 or 2 select the parts.
			// The dispatcher list is left out when the dispatcher ID is none.
			if( type == ALL_TYPES || type == ONLY_DISPATCHER )
			{
				if( !isDispatcherNone() )
				{
					// Mapping of key names to measure values
					Hashtable tempHash = ( Hashtable )ht_ht_Dispatcher.get( thisComp );
				
					ArrayList tempArr = new ArrayList();
					String tempStr0;
                     
					for( int i = 0; i < testKeysList.size(); i++ )
					{
						tempStr0 = ( String )testKeysList.get( i );
						// If the dispatcher was never polled, every entry is null rather than the
						// list being left out.
						tempArr.add( tempHash == null ? null : ( String )tempHash.get( tempStr0 ) );
					}
				
					result.put( DISPATCHER, tempArr );
					printOut( "getMeasures() returning dispatcher-type Measures for " + this.entity + " " + tempArr );
				}
			}
			
			if( type == ALL_TYPES || type == ONLY_SERVERS )
			{
				Hashtable tempHash_s = ( Hashtable )ht_ht_ht_Server.get( thisComp );
			
				// Server IDs no longer in the descriptor table are cleared and then removed from
				// the cache through the iterator, which Hashtable's key set allows during
				// iteration.
				Iterator itr = tempHash_s.keySet().iterator();
               
                Hashtable srvHash = ( Hashtable )ht_ht_SrvDescriptors.get( thisComp );
                
                String ID_Num;
                String ID_Val;
                
				while( itr.hasNext() )
				{
					ID_Num = (String)itr.next();
					// Results are keyed by descriptor, so two IDs with the same descriptor would
					// overwrite each other; an ID given without a descriptor maps to itself.
					ID_Val = (String)srvHash.get( ID_Num );
                    
                    if( ID_Val == null )
                    {
                       Hashtable tempHash0 = ( Hashtable )tempHash_s.get( ID_Num );
                        tempHash0.clear();
						itr.remove();
						printOut( "Removed old server ID from ht_ht_server : " + ID_Num + " : " + ID_Val );
                       
                    }
                    else
                    {
						Hashtable tempHash0 = ( Hashtable )tempHash_s.get( ID_Num );
						ArrayList tempArr0 = new ArrayList();
					
						String tempStr0;
					
						// Construct new list of values for specified keys
						for(int i = 0; i < testKeysList.size(); i++ )
						{
							tempStr0 = ( String )testKeysList.get( i );
							tempArr0.add( ( String )tempHash0.get( tempStr0 ) );
						}
					
						// Place this server's data into results hash
						printOut( "getMeasures() returning server-type Measures for " + this.entity + " " +
                                      "cluster " + ID_Val + "(" + ID_Num + ") : " + tempArr0 );
					
						result.put( ID_Val, tempArr0 );
                    }
				}
			}
            
           
			return result;
		}		
	}
	
	protected double getValue( String s )
	{
		// Parses a number; null, empty or unparsable text gives -5.0, the NA value. Example: 12.5
		// gives 12.5, -9999.0 gives -9999.0, and 120#4 fails to parse and gives -5.0.
		if( s != null && s.length() > 0 )
		{
			double x;
			try
			{
				x = Double.parseDouble( s );
			} 
			catch( Exception e )
			{
				printOut( "getValue() parse error" );
                e.printStackTrace();
				x = -5.0;
			}
			return x;
		}
		return -5.0;
	}
	
	// Makes the next storeMeasures call repoll the remote nodes even if the repoll timeframe has not been reached
	protected void forceRepoll()
	{
		// Sets the flag, then sleeps two seconds before returning. An interrupt ends the sleep
		// early and is ignored, and the thread's interrupt status is left cleared.
		forcedRepoll = true;
		
		
		try
		{
			Thread.currentThread();
			Thread.sleep(2000);	  
        }
		catch (InterruptedException e) 
        {
    	}
    }
	
	public void displayResults()
   	{
		printOut( "*****************************************" );
		// The dispatcher table is printed even when the dispatcher is none; printMeasureTable
		// prints only its header and footer for a null table.
		printMeasureTable( ( Hashtable )ht_ht_Dispatcher.get( thisComp ), "dispatcher", ( String )ht_DispatcherIDs.get( thisComp ) );
        
		Hashtable hs = ( Hashtable )ht_ht_ht_Server.get( thisComp );
		// The constructor creates this table, so it is present here; servers are printed in
		// Hashtable order under their node IDs.
		Enumeration en = hs.keys();
        
		String curr_key;
		while( en.hasMoreElements() )
		{
			curr_key = ( String ) en.nextElement();
			printMeasureTable( ( Hashtable )hs.get( curr_key ), "server", curr_key );
		}
    
		printOut( "*****************************************" );
  	}
    
	public void printMeasureTable( Hashtable htable, String entype,String entName )
   	{
    	printOut("------ Result for " + entype + " with ID " + entName + "------");
       
        // A null table, such as a dispatcher that was never polled, still yields the header and
        // closing lines.
        if( htable != null ) 
        {
	  		Enumeration eprops = htable.keys();
            
            String pp = "";
            String val = "";
            
	  		while( eprops.hasMoreElements() )
      		{
		  		pp = ( String ) eprops.nextElement();
		  		val = ( String )htable.get( pp );
		  		printOut("Key: "+pp+" Value: "+val);		  
       		}
        }
        
		printOut("====================================");
	}
	
	public static void main( String args[] )
	{
		
		// Runs one check from the command line: build the instance, decrypt the password, poll
		// once, then write both lists to CSV files in the working directory. The password is
		// decrypted before storeMeasures, which connects with it.
		SapWasKeysChecker t = new SapWasKeysChecker( args );
       
         t.password = EgCrypt.decrypt( t.password );
        
         
         t.storeMeasures();
      
        PrintWriter mkeysWriter = null;
        PrintWriter dkeysWriter = null;
        
        
        try
        {
            
            // Create missing keys file
            mkeysWriter = 
                new PrintWriter( 
				new BufferedWriter( 
				new FileWriter( "MissingKeysInfo.csv" ) ) );
                
	   		// Create disabled keys file
            dkeysWriter = 
                new PrintWriter( 
				new BufferedWriter( 
				new FileWriter( "DisabledKeysInfo.csv" ) ) );
            
        }catch(Exception e)
  		{
    		e.printStackTrace();
            // Exiting with status 1 on failure means both writers are non-null in the code below.
            System.exit(1);
		}
        
        
        
        
        ArrayList missingKeysList = t.missingKeysList;
        // An empty list still produces a file with one explanatory line, so both files always
        // exist after a run.
        if(missingKeysList.size() == 0)
        {
            mkeysWriter.println( "No missing keys found. All keys accounted for." );
        }
        else
        {
            String expStr = null;
            for(int i = 0; i < missingKeysList.size(); i++)
            {
                expStr = ( String )missingKeysList.get( i );
                mkeysWriter.println( expStr );
            }
        }
        
        mkeysWriter.close();
        
        // Zero values are written to the disabled-keys file; a key with value exactly 0 is listed
        // once per node that returned it.
        ArrayList zeroValKeysList = t.zeroValKeysList;
        if(zeroValKeysList.size() == 0)
        {
            dkeysWriter.println( "No disabled keys found. All keys accounted for." );
            
        }
        else
        {
            String expStr = null;
            for(int i = 0; i < zeroValKeysList.size(); i++)
            {
               expStr = ( String )zeroValKeysList.get( i );
               dkeysWriter.println( expStr );

            }
        }
        
        dkeysWriter.close();
    }
   
    protected void printOut( String str )
    {
        // Prefixes each message with the component, the entity and a timestamp from the shared
        // formatter, and writes it to standard output.
        System.out.println( ">> " + thisComp + " " + this.entity + " : " + "[ " + mySDF.format( new Date() ) + " ] : " + str );
    }
	
	
	// Helper function
	// Converts each element of a list to a Double instance, replacing the invalid monitor value
    // (or any negative value, if allNegativesToNA is set) with the NA Measure value
	protected void procList( ArrayList temp, boolean allNegativesToNA )
	{
        // Replaces each String in the list with a Double in place, so it must run only once per
        // list: a second call would cast a Double to String and throw ClassCastException. Example
        // with allNegativesToNA false: 12, -9999.0, -3 and null become 12.0, -5.0, -3.0 and -5.0;
        // with it true, -3 also becomes -5.0.
        double tmpdou;
		for( int i = 0; i < temp.size(); i++ )
        {
        	tmpdou =  getValue( ( String )temp.get( i ) );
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
	
    // Helper function
    // Processes all value arraylists in a cluster hashtable by replacing the invalid monitor value with the NA Measure 
    // value and converting each element to a double instance
    protected void procHash( Hashtable temp )
    {
        // Every value in temp must be an ArrayList of Strings, as getMeasures produces. Afterwards
        // each holds Doubles, with -9999.0 turned into -5.0 while other negatives stay as they
        // are.
        Enumeration elems = temp.keys();
        
        while( elems.hasMoreElements() )
        {
            
            procList(  ( ArrayList )temp.get( ( String )elems.nextElement() ), false );
        }
    }
	
    // Helper function
	// Returns the difference between two ArrayLists in the form of arraylist objects
	public ArrayList returnDiffMeasures( ArrayList padl, ArrayList pal )
	{
        // Same as the three-argument form with no skipped indices.
        return returnDiffMeasures( padl, pal, null );
    }
    
    // Returns the element-wise difference (second list minus first list) of two ArrayLists of Double values.
    // Negative differences are replaced with the NA Measure value.
    // Function is optionally passed a list of indices that are to be ignored for diffing; for those
    // the value of the second list is added to the result as is.
    public ArrayList returnDiffMeasures( ArrayList padl, ArrayList pal, ArrayList skipIndices )
	{
        try
        {
        
            Double pa0;
            Double padl0;
            double tempVal = 0;
            
            ArrayList rs = new ArrayList();

            // Either list being null, or the two sizes differing, gives null after logging, so
            // callers must handle null. Both lists must already hold Doubles, e.g. from procList;
            // a String element ends in the catch below and also yields null.
            if( pal == null || padl == null ) 
            {
            
                logToErrorFile( "ERROR", this.entity, "returnDiffMeasures() : at least 1 list is null" );
                return null;
            
            }

            if( !(padl.size() == pal.size() ) ) 
            {
            
                logToErrorFile( "ERROR", this.entity, "returnDiffMeasures() : Cannot diff lists of unequal sizes." );
                return null;
            
            }
            
            // This is an optimization check to cut down on the overhead of checking skipIndex list containment
            // for every index iteration. The result is code duplication for the if and else code blocks though.
            if( skipIndices == null )
            {
                
                for( int i = 0; i < padl.size(); i++ ) 
                {
                
                    padl0 = ( Double )padl.get( i );
                
                 
                    pa0 = ( Double )pal.get( i );
                

                    // Example: previous [10.0, 50.0] and current [15.0, 40.0] give [5.0, -5.0]. A
                    // value that went down is reported as the NA value, and an unchanged one as
                    // 0.0.
                    tempVal = pa0.doubleValue() - padl0.doubleValue();
                    if( tempVal < 0 )
                    {
                        tempVal = -5;
                    }
                   
                    rs.add( new Double( tempVal ) );
                    
                }
            }
            else
            {
                
                for( int i = 0; i < padl.size(); i++ ) 
                {
                    Double obj0 = ( Double )padl.get( i );
                    double padl0d = obj0.doubleValue();

                
                    Double obj1 = ( Double )pal.get( i );
                    double pad0d = obj1.doubleValue();
                
                
                    // new Integer(i) equals any Integer with the same value, so skipIndices must
                    // hold Integers. Skipping index 1 in the example above gives [5.0, 40.0].
                    if (skipIndices.contains(new Integer(i))) {
                        printOut("Skipping diff logic for index " + i);
                        rs.add(new Double(pad0d));
                    } 
                    else 
                    {
                        tempVal = pad0d - padl0d;
                        
                        // Invalid marker addition
                        if( tempVal < 0 )
                        {
                            tempVal = -5;
                        }
                        
                   	 	rs.add( new Double( tempVal ) );
                    }
                
            	}
            }
            
            return rs;
        
        }
        catch( Exception e )
        {
            logToErrorFile( "ERROR", this.entity, "Error in returnDiffMeasures() : " + e.toString() );
            e.printStackTrace();
            return null;
        }
        
	}
   
   
    // Helper function
	// Takes an arraylist of Strings, each holding two values separated by the delim character,
    // and converts it into an arraylist of Double objects with two elements per input string.
    // Those elements that don't follow this format (or are null) get two NA Measure values.
    // The boolean flag convert_msec2secs is used to convert the second value from milliseconds
   	// to seconds.
    public ArrayList tokenizeAndProcList( ArrayList al, char delim, boolean convert_msec2secs )
	{
		// NA Measure value used for invalid elements
   		Double NAdbObj = new Double( NAMeasureStr );
        
   		// The output always has two entries per input entry, so positions 2i and 2i+1 belong to
   		// input i.
   		ArrayList dblAL = new ArrayList();
        
        for( int i = 0; i < al.size(); i++ )
        {
            String value = ( String )al.get( i );
        
            if( value == null )
            {
   				// add the 2 value pair as NA Measure
   				dblAL.add( NAdbObj );
   				dblAL.add( NAdbObj );
   				continue;
            }
        
            int delimind = value.indexOf( delim );

   			// If there is no delimiter or more than one delimiter, report as invalid
   			if( delimind != -1 && delimind == value.lastIndexOf( delim ) )
   			{
                // Exactly one delimiter is required: 120#4 is split, while 5 and 1#2#3 each become
                // two NA values. With convert_msec2secs true, 30#2500 gives 30.0 and 2.5. A half
                // that fails to parse gets -5.0 from getValue, so abc#4 without conversion gives
                // -5.0 and 4.0.
                String fstpart = value.substring( 0, delimind );
                String snpart = value.substring( delimind + 1 );
   				// Convert the strings to pairs of doubles
   				               
   				double dblat = getValue( fstpart );
   				dblAL.add( new Double( dblat ) );
               
   				double dblat1 = getValue( snpart );
                
                if( convert_msec2secs )
                {
                	dblat1 = dblat1 / SECS;
                }
                
                dblAL.add( new Double( dblat1 ) );
            } 
   			else
   			{
    			// Else add 2 NA data points for this element
   				dblAL.add( NAdbObj );
   				dblAL.add( NAdbObj );
			}
            
            
        }
        
        return dblAL;
	}
    
    
    private void removeStaleData()
    {
        // Runs two sweeps. Components not polled for over 48 hours lose their cached data and IDs
        // through removeCompData, and components whose valid-key probe is over a day old lose
        // their valid-key cache, so every node probes its alternates again on the next poll.
        // Example: a component last polled 50 hours ago is removed, while one polled 30 hours ago
        // keeps its data but re-probes if its probe is also 30 hours old.
        Long lastTimeObj;
        
        Enumeration cKeys = ht_LastTime.keys();
        long currTime = System.currentTimeMillis();
        String compKey = null;
        
        while( cKeys.hasMoreElements() )
        {
			compKey = ( String )cKeys.nextElement();
            
            lastTimeObj = ( Long )ht_LastTime.get( compKey );
            
           
            if( lastTimeObj != null && ( ( currTime - lastTimeObj ) > maxMillis )  )
            {
            	// Remove references to this component so its data can be garbage collected
				removeCompData( compKey );
            }
		}
        
        cKeys = ht_lastValidKeyCheck.keys();
        compKey = null;
        
        while( cKeys.hasMoreElements() )
        {
			compKey = ( String )cKeys.nextElement();
            
            lastTimeObj = ( Long )ht_lastValidKeyCheck.get( compKey );
            
            if( lastTimeObj != null && ( ( currTime - lastTimeObj ) > oneDayMillis )  )
            {
            	// Remove component key valid test for nodes
                ht_ValidKeysPerComp.remove( compKey );
                printOut( "Removed valid keys cache from test for " + compKey ); 
            }
			
		}
    } 
        
    private void removeCompData( String compKey )
    {
        // Clears the removed maps as well as unlinking them, so any holder of a reference sees
        // them empty. The server descriptor table keeps its entry, so a new instance for the same
        // component reuses those server IDs and only redoes the dispatcher ID.
        Hashtable comp_ht_ht = ( Hashtable ) ht_ht_Dispatcher.remove( compKey );
      
            if( comp_ht_ht != null )
            {
            	comp_ht_ht.clear();
            	printOut( "Removed data for dispatcher for component " + compKey  );
            }
             
        Hashtable comp_ht = ( Hashtable ) ht_ht_ht_Server.remove( compKey );
       
            if( comp_ht != null )
            {
                comp_ht.clear();
                printOut( "Removed data for Servers for component " + compKey  );
            }
       
        Object tmpval0;
            
        tmpval0 = ht_DispatcherIDs.remove( compKey );
         if( tmpval0 != null )
            {
                printOut( "Removed dispatcher ID from list for component " + compKey ); 
            }
          
        // With the lock object gone, the next storeMeasures for this component creates a new one,
        // and getMeasures needs that before it can lock.
        tmpval0 = ht_Sync.remove( compKey );
         if( tmpval0 != null )
            {
            printOut( "Removed Sync Object from list for component " + compKey ); 
            }
          
        // Removing the last-poll time makes the next storeMeasures for this component poll
        // immediately, since lastTime falls back to 0.
        tmpval0 = ht_LastTime.remove( compKey );
         if( tmpval0 != null )
            {
            printOut( "Removed lastTime obj from list for component " + compKey ); 
            }
    }   
    

}
