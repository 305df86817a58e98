/*
 * Polls a database server's HTTP REST endpoints for node system, stats, config, active-task and
 * per-database data. It parses each reply with json-simple and caches the result in a static table
 * keyed by reportingName:targetHost:portNo, which getData reads back. collectCouchDbMetrics is the
 * entry point: it takes a per-key lock, lets a run happen about once per measure period, and then
 * executeAndCollectMetrics calls the five collect methods in a fixed order. Each collect method
 * sets an instance flag, fetches its endpoint through a ConnectionThread watched by
 * checkForTimeout, and passes the body to a parser that reads that flag to choose what to extract
 * and clears it. The remaining helpers convert, difference and log values.
 */
package unnamed;

import com.eg.Base64Coder;
import unnamed.ConnectionThread;
import com.eg.EgDateInfo;
import com.eg.EgSSL;
import com.egurkha.util.EgUtilities;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Members such as targetHost, portNo, reportingName, entity, measurePeriod, timeSinceLastTest,
 * getValueForParam and logToErrorFile are used throughout but not declared here, so they come from
 * GenericTest.
 */
public class CouchDBBase extends GenericTest {

    /**
     * Read from the "username" and "password" parameters in the constructor, then joined as
     * user:password and Base64-encoded into the Basic Authorization header of every request.
     */
    protected String userName = null;

    protected String passWord = null;

    /**
     * Base address ending in a slash, so endpoint paths such as "_all_dbs" or a database name are
     * appended directly with no separator of their own.
     */
    protected String urlString = "";

    /**
     * Set from the "ssl" parameter; it picks the https scheme for urlString and triggers the
     * one-time TLS setup inside the fetch methods.
     */
    boolean isSsl = false;

    /**
     * Becomes true once this instance has installed the process-wide HTTPS defaults, so later
     * fetches skip the SSLContext setup; it is per instance, so each new instance repeats the
     * setup once.
     */
    private boolean ssl_enabled = false;

    /**
     * Marker for "no value", returned by readDoubleFromFile when the file is missing; getDiff,
     * getDoubleValue and getLongValue use the same -5 as a literal.
     */
    protected final static double DEFAULT_MINUS_FIVE = -5;

    protected final static double DEFAULT_MINUS_ONE = -1;

    protected final static double DEFAULT_ZERO = 0;
    
    /**
     * 1024 * 1024 = 1,048,576 kilobytes per gigabyte; dividing a KB figure by it yields GB.
     */
    protected final static double KB_TO_GB = 1024 * 1024;

    /**
     * Pattern for the timestamp that printOut puts on every console line, through the shared
     * formatter below.
     */
    protected static String myDatePattern = "dd/MM/yy hh:mm:ss a";

    protected static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

    /**
     * Maps each reportingName:targetHost:portNo key to one String used as a lock, so every
     * instance watching the same target synchronises on the same object.
     */
    private static Hashtable syncHash = new Hashtable();

    /**
     * Guards insertion into syncHash so that two threads racing on a new key cannot store two
     * different lock objects.
     */
    private final static String syncString = new String("couchdbSync");
    
    /**
     * Lock for the one-time filling of fieldSep in the constructor.
     */
    protected static String sync0 = new String("x");

    /**
     * Lock held around the cache lookup in getData.
     */
    private final static Object couchSync = new Object();

    /**
     * Millisecond time of the last collection for this target, copied to and from lastTimeHash so
     * every instance sharing the key works from the same value.
     */
    private long lastTime = 0;

    /**
     * Shared map from target key to a Long last-run time; the constructor always stores an entry,
     * which getLastExectionTime depends on when it unboxes.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    
    protected final static String OUTPUT_PARSING_EXCEPTION_MESSAGE = "Exception happened while  parsing the outputs :";

    /**
     * Scratch holder for a message being logged; callers reset it to an empty string after each
     * use.
     */
    protected String logMessage = null;

    /**
     * These flags tell the parsers which reply they are handling: each collect method sets its own
     * flag just before parsing, and the matching parser branch clears it.
     */
    boolean isCollectSystemMetrics = false;
    
    boolean iscollectStatusMetrics = false ;
    
    boolean iscollectConfigMetrics = false ;
    
    boolean isCollectDatabase = false ;
    
    boolean isCollectActiveTaskMetrics = false ;
    
    /**
     * Static separator filled from EgTesterInfo by the first constructor that finds it still
     * unset; every instance then shares that value.
     */
    protected static String fieldSep = new String("");
    
    
    /**
     * Keys for the lists inside the status table; the order of values within each list is fixed
     * where the list is built in getMeasuresFromJsonObject.
     */
    protected final static String COUCH_DB_IO_METRICS = "DB_IO_Metrics";
    
    protected final static String COUCH_DB_HTTP_REQ_METRICS = "DB_HTTP_REQ_Metrics";
    
    protected final static String COUCH_DB_REQ_METRICS = "DB_REQ_Metrics";
    
    /**
     * Names for the individual status-code counts; the status table itself, stored under
     * HTTP_RESPONSE, is keyed by the numeric code text such as "200".
     */
    protected final static String NUMBER_OF_HTTP_OK_RESPONSE = "Number_Of_HTTP_OK_response";
    
    protected final static String NUMBER_OF_HTTP_CREATE_RESPONSE = "Number_Of_HTTP_Create_response";

    protected final static String NUMBER_OF_HTTP_ACCEPT_RESPONSE = "Number_Of_HTTP_Accept_response";

    protected final static String NUMBER_OF_HTTP_NOCONTENT_RESPONSE = "Number_Of_HTTP_NoContent_response";

    protected final static String NUMBER_OF_HTTP_PARTIAL_RESPONSE = "Number_Of_HTTP_Partial_response";

    protected final static String NUMBER_OF_HTTP_PERMENTLY_MOVED_RESPONSE = "Number_Of_HTTP_Permently_Moved_response";

    protected final static String NUMBER_OF_HTTP_FOUND_RESPONSE = "Number_Of_HTTP_Found_response";

    protected final static String NUMBER_OF_HTTP_FORBITTEN_RESPONSE = "Number_Of_HTTP_Forbitten_response";

    protected final static String NUMBER_OF_HTTP_BAD_REQ_RESPONSE = "Number_Of_HTTP_Bad_Req_response";

    protected final static String NUMBER_OF_HTTP_UNAUTHORISED_RESPONSE = "Number_Of_HTTP_Unauthorised_response";

    protected final static String NUMBER_OF_HTTP_FORBITEN_RESPONSE = "Number_Of_HTTP_Forbiten_response";

    protected final static String NUMBER_OF_HTTP_NOT_FOUND_RESPONSE = "Number_Of_HTTP_Not_Found_response";

    protected final static String NUMBER_OF_HTTP_NOT_ALLOWED_RESPONSE = "Number_Of_HTTP_Not_Alowed_response";

    protected final static String NUMBER_OF_HTTP_NOT_ACCEPT_RESPONSE = "Number_Of_HTTP_Not_Accept_response";

    protected final static String NUMBER_OF_HTTP_CONFLICT_RESPONSE = "Number_Of_HTTP_Conflict_response";

    protected final static String NUMBER_OF_HTTP_PRECOND_FAILED_RESPONSE = "Number_Of_HTTP_PreCond_Failed_response";

    protected final static String NUMBER_OF_HTTP_TOO_LONG_REQ_RESPONSE = "Number_Of_HTTP_Too_long_Req_response";

    protected final static String NUMBER_OF_HTTP_TOO_LONG_URI_RESPONSE = "Number_Of_HTTP_Too_long_URI_response";

    protected final static String NUMBER_OF_HTTP_UNSUP_MEDIA_RESPONSE = "Number_Of_HTTP_Unsup_Media_response";

    protected final static String NUMBER_OF_HTTP_NOT_SATISFIED_REQ_RESPONSE = "Number_Of_HTTP_Not_Satisfied_Req_response";

    protected final static String NUMBER_OF_HTTP_FAILED_EXPECT_RESPONSE = "Number_Of_HTTP_Failed_expect_response";

    protected final static String NUMBER_OF_HTTP_INTER_SERV_ERR_RESPONSE = "Number_Of_HTTP_Inter_serv_Err_response";

    protected final static String NUMBER_OF_HTTP_NOT_IMP_RESPONSE = "Number_Of_HTTP_Not_imp_response";

    protected final static String NUMBER_OF_HTTP_UNAVAILABLE_RESPONSE = "Number_Of_HTTP_Unavailable_response";

    protected final static String HTTP_RESPONSE = "HTTP_response";

    /**
     * Further keys inside the status table, one per group of counters read from the stats reply.
     */
    protected final static String COUCHDB_AUTHENTICATION_CACHE_METRICS = "DB_Authentication_Cache_Metrics";

    protected final static String COUCHDB_STATS = "DB_Stats_Metrics";
    
    protected final static String COUCHDB_DOCUMENT_IO_METRICS = "DB_Document_IO_Metrics";

    protected final static String COUCHDB_DOCUMENT_CACHE = "DB_Document_Cache_Metrics";

    protected final static String COUCHDB_READ_REPAIRS = "DB_Read_Repair_Metrics";

    protected final static String COUCHDB_CACHE_REPLICATOR = "DB_Replicator_Metrics";

    protected final static String COUCHDB_FILE_EXCEPTIONS = "DB_Exception_Metrics";
    
    protected final static String COUCHDB_DESIGN_DOC_CACHE = "DB_Design_Doc_Cache";
    
    protected final static String COUCHDB_SHARED_CACHE = "DB_Shared_Cache";
    
    /**
     * Key inside the config table for the list holding max_dbs_open and database_dir.
     */
    protected final static String COUCHDB_CONFIG_DETAILS = "Couchdb_Config_Details";
    
    /**
     * Top-level keys of the per-target table assembled by executeAndCollectMetrics, one for each
     * endpoint group.
     */
    protected final static String COUCHDB_SYSTEM_METRICS = "System_Metrics";
    
    protected final static String COUCHDB_STATS_METRICS = "Status_Metrics";
    
    protected final static String COUCHDB_CONFIG_METRICS = "Config_Metrics";
    
    protected final static String COUCHDB_ACTIVE_TASK_METRICS = "Active_task_metrics";
    
    /**
     * Keys inside the active-task table; each list starts with the server date when one was
     * available, followed by one row list per task.
     */
    protected final static String COUCHDB_COMPACT_LIST = "CouchDB_Compact_List";
    
    protected final static String COUCHDB_INDEXER_LIST = "CouchDB_Indexer_List";
    
    protected final static String COUCHDB_REPLICATE_LIST = "CouchDB_Replicate_List";
    
    /**
     * Key for the database table built from _all_dbs; its value is a table holding the details
     * list.
     */
    protected final static String COUCHDB_DATABASES = "CouchDB_Database_Name_List";
    
    protected final static String COUCHDB_SIZE_DEATAILS_LIST = "CouchDB_Database_Details";
    
    /**
     * Byte multiples: BYTES_MB = 1,048,576 and BYTES_GB = 1024 * 1,048,576 = 1,073,741,824.
     */
    final long BYTES = 1;

    final long BYTES_KB = 1024;

    final long BYTES_MB = 1024 * BYTES_KB;

    final long BYTES_GB = 1024 * BYTES_MB;

    final long SECONDS_TO_MILLISECONDS = 1000;
    
    /**
     * Shared cache from target key to that target's table of metric groups; clearObjects removes a
     * key before each run, and executeAndCollectMetrics stores the fresh table afterwards.
     */
    public static Hashtable couchDBMetricHash = new Hashtable();

    /**
     * dos, dis and f serve only writeDoubleToFile and readDoubleFromFile; f must be assigned
     * before either of them is called.
     */
    private DataOutputStream dos = null;

    private DataInputStream dis = null;

    private File f = null;

    /**
     * Shared formatter that turns an active task's start time, in milliseconds, into the text
     * stored in its row.
     */
    protected static EgDateInfo dateInfo = new EgDateInfo() ;
    
    /**
     * Reads the connection parameters, fixes the base URL and registers this target in
     * lastTimeHash; targetHost and portNo must already be set by the GenericTest constructor,
     * because urlString is built from them here.
     */
    public CouchDBBase(String[] ssourceinfo) {
        super(ssourceinfo) ;
        userName = getValueForParam("username");
        passWord = getValueForParam("password");
        String sslString = getValueForParam("ssl");

        // Only "true" or "yes", in any letter case, enable TLS; anything else, including a missing
        // parameter, means plain http.
        if (sslString != null
                && (sslString.equalsIgnoreCase("true") || sslString
                        .equalsIgnoreCase("yes")))
            isSsl = true;
        
        
        // Double-checked initialisation: the first test avoids locking once fieldSep is set, and
        // the second, under sync0, stops two threads that both saw it unset from each creating an
        // EgTesterInfo.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo theInfo= new EgTesterInfo("agent");
                    fieldSep= theInfo.getDDSeparator1();
                }
            }
        }
        
        if (isSsl)
            this.urlString = "https://" + targetHost + ":" + portNo + "/";
        else
            this.urlString = "http://" + targetHost + ":" + portNo + "/";
      
        // Stores this instance's lastTime, which is 0 on a fresh object, under the target key.
        // This guarantees the entry exists for getLastExectionTime. It also means that
        // constructing a second instance for a key already in use resets the shared time to 0, so
        // the next collectCouchDbMetrics call for that key collects at once.
        setLastExectionTime();
        System.out.println(entity + " Constructor called =====>");
    }
    
    /**
     * Runs one collection for this target unless another instance for the same key has run within
     * 90% of measurePeriod. Callers may invoke it often; the lock and the time check reduce it to
     * at most one fetch cycle per period per target.
     */
    public void collectCouchDbMetrics() {
        String m_sMethod = "collectCouchDbMetrics()";
        String sameData = "";
        // Same key format as setLastExectionTime, getLastExectionTime, executeAndCollectMetrics
        // and getData; all of them must agree for the lock, timer and cache to line up.
        String keyString = reportingName + ":" + targetHost + ":" + portNo;
        String s_sync0 = (String) syncHash.get(keyString);
        // Fast path without locking; under syncString the map is checked again before inserting,
        // so concurrent first callers all end up holding the one String that was stored.
        if (s_sync0 == null || s_sync0.trim().length() == 0) {
            synchronized (syncString) {
                s_sync0 = (String) syncHash.get(keyString);
                if (s_sync0 == null) {
                    syncHash.put(keyString, new String(keyString));
                    s_sync0 = (String) syncHash.get(keyString);
                }
            }

        }
        // Serialises collection per target: calls for different keys proceed in parallel, while
        // calls for the same key wait here.
        synchronized (s_sync0) {
            boolean callWasEx = false;
           
            // Reloads lastTime from the shared map, because another instance holding the same key
            // may have collected since this object last looked.
            getLastExectionTime();
            // Collect only if at least 90% of the measure period has passed since the last run
            long currentTime = System.currentTimeMillis();
            long diffMiliiSec = currentTime - lastTime;
            // Example: measurePeriod 300000 ms gives period 270000; a call 280000 ms after the
            // last run collects, and a call after 200000 ms does nothing. The 10% margin lets a
            // call that arrives slightly early still count.
            long period = (long) (0.9 * measurePeriod);
            if (diffMiliiSec >= period) {
                callWasEx = true;
                // The time is stamped before fetching, so an instance that was waiting on the lock
                // sees the fresh value when it gets in and skips its run.
                lastTime = currentTime;
                setLastExectionTime();
            }
            
            if (callWasEx) {
            	// s_sync0 holds the same text as the key, so this drops the previous result;
            	// getData returns null until executeAndCollectMetrics stores the new table.
            	clearObjects(s_sync0);
            	executeAndCollectMetrics();
                // Stamped again after the fetch, so the next window is measured from the end of a
                // collection that may have spent minutes waiting on timeouts.
                lastTime = System.currentTimeMillis();
                setLastExectionTime();
            } 
     
        }
        
    }
    
    /**
     * Builds one table of endpoint groups in a fixed order and publishes it under the target key.
     * A group is added only when its parser returned something non-empty. If an exception escapes,
     * nothing is stored, and because clearObjects already removed the old entry, readers see no
     * data for that period.
     */
    private void executeAndCollectMetrics() {
        try {
            Hashtable finalMetrics = new Hashtable();
            finalMetrics = collectSystemMetrics(finalMetrics);
            finalMetrics = collectStatusMetrics(finalMetrics);
            finalMetrics = collectConfigMetrics(finalMetrics);
            finalMetrics = collectActiveTaskMetrics(finalMetrics);
            finalMetrics = collectDatabases(finalMetrics);
            couchDBMetricHash.put(reportingName + ":" + targetHost + ":"
                    + portNo, finalMetrics);
            System.out.println(entity + " couchDBMetricHash :"
                    + couchDBMetricHash);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the database name list and lets the String overload of getMeasuresFromJsonArray
     * fetch every database in turn; that parser returns null for a blank body, which the size
     * check below skips.
     */
    public Hashtable collectDatabases(Hashtable metricsHash) {
        isCollectDatabase = true ;
        String URL = urlString + "_all_dbs";
        Hashtable hashTable = new Hashtable() ;
        String output  = getJSONDataFromURL(URL) ;
        if (output != null && output.trim().length() > 0) {
            hashTable = getMeasuresFromJsonArray(output) ;   
        }
        if(hashTable != null && hashTable.size() > 0) metricsHash.put(COUCHDB_DATABASES, hashTable);
        return metricsHash;
    }
    
    /**
     * The ArrayList fetch supplies [server date, body] for parsing; the second GET of the same URL
     * only decides whether parsing happens, and its own body is not parsed.
     */
    public Hashtable collectActiveTaskMetrics(Hashtable metricsHash) {
        isCollectActiveTaskMetrics = true ;
        String URL = urlString + "_active_tasks";
        Hashtable measuresData = new Hashtable() ;
        ArrayList  jsonObjectForTime = getJSONDataForActiveTaskFromURL(URL) ;
        String output  = getJSONDataFromURL(URL) ;
        if (output != null && output.trim().length() > 0) {
            measuresData = getMeasuresFromJsonArray(jsonObjectForTime) ;        
        }
        if(measuresData != null && measuresData.size() > 0) metricsHash.put(COUCHDB_ACTIVE_TASK_METRICS, measuresData);
        return metricsHash;
    }
    
    /**
     * Reads the node's configuration; setting the flag just before the call is what makes
     * getMeasuresFromJsonObject take its config branch.
     */
    public Hashtable collectConfigMetrics(Hashtable metricsHash) {
        iscollectConfigMetrics = true ;
        String URL = urlString + "_node/_local/_config";
        Hashtable readDependedMetrics = new Hashtable();
        String output  = getJSONDataFromURL(URL) ;
        if (output != null && output.trim().length() > 0) {
            readDependedMetrics = getMeasuresFromJsonObject(output) ;      
        }
        if(readDependedMetrics != null && readDependedMetrics.size() > 0) metricsHash.put(COUCHDB_CONFIG_METRICS, readDependedMetrics);
        return metricsHash;
    }

    /**
     * Reads the node's system data; only the uptime field is kept by the parser.
     */
    public Hashtable collectSystemMetrics(Hashtable metricsHash) {
        isCollectSystemMetrics = true ; 
        String URL = urlString + "_node/_local/_system";
        Hashtable readDependedMetrics = new Hashtable();
        String output  = getJSONDataFromURL(URL) ;
        if (output != null && output.trim().length() > 0) {
            readDependedMetrics = getMeasuresFromJsonObject(output) ;        
        }
        if(readDependedMetrics != null && readDependedMetrics.size() > 0) metricsHash.put(COUCHDB_SYSTEM_METRICS, readDependedMetrics);
        return metricsHash;
    }
    
    /**
     * Reads the node's stats counters; the parser turns them into the grouped lists stored under
     * COUCHDB_STATS_METRICS.
     */
    public Hashtable collectStatusMetrics(Hashtable metricsHash) {
    	iscollectStatusMetrics = true ;
    	String URL = urlString + "_node/_local/_stats";
    	Hashtable readDependedMetrics = new Hashtable();
        String output  =  getJSONDataFromURL(URL) ;
        if (output != null && output.trim().length() > 0) {
            readDependedMetrics = getMeasuresFromJsonObject(output) ;     
        }
        if(readDependedMetrics != null && readDependedMetrics.size() > 0) metricsHash.put(COUCHDB_STATS_METRICS, readDependedMetrics);
        return metricsHash;
    }
       
    /**
     * Stand-alone loop that calls collectCouchDbMetrics every 3 seconds; because of the 90%
     * measurePeriod check, most iterations return without fetching anything.
     */
    public static void main(String args[]) {
        CouchDBBase couchMonitor = new CouchDBBase(args);
        while (true) {
            try {
                Thread.sleep(3000);
            } catch (Exception e) {
            }

            couchMonitor.collectCouchDbMetrics();
        }

    }
    
    /**
     * Returns the reply body as one string. A timeout or a non-200 code is logged as a warning but
     * the body gathered so far is still returned, possibly empty. Null is returned when opening
     * the connection or setting GET fails, or when any later step throws.
     */
    public String getJSONDataFromURL(String URLString)  {
        String  m_sMethod = "[getJSONDataFromURL] :";
        HttpURLConnection connection= null;
        StringBuilder responseBuilder = null ; 
        String jsonDataString = null ;
        try {
            // Runs once per instance. HttpsURLConnection.setDefaultSSLSocketFactory and
            // setDefaultHostnameVerifier change JVM-wide defaults, so the trust and hostname rules
            // installed here apply to every HTTPS connection the process opens afterwards.
            if (isSsl && !ssl_enabled) {
                EgSSL sslFactory = EgSSL.getInstance();
                sslFactory.enableSSL();
                SSLSocketFactory sf = (SSLSocketFactory) SSLSocketFactory
                        .getDefault();

                MyX509TrustManager x509 = new MyX509TrustManager();
                KeyManager[] keyManagers = null;
                TrustManager[] trustManagers = new TrustManager[] { x509 };
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(keyManagers, trustManagers,
                        new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
                        .getSocketFactory());
                HttpsURLConnection
                        .setDefaultHostnameVerifier(new MyHostnameVerifier());
                ssl_enabled = true;
            }
            URL url = new URL(URLString);
            // Credentials are sent on each request rather than kept in a session; a null user or
            // password simply becomes the text "null" in the encoded pair.
            String encode = Base64Coder.encodeString(userName + ":"
                    + passWord);
            try {
                connection = (HttpURLConnection) url.openConnection();
            } catch (IOException e) {
                logMessage =  m_sMethod+" HttpURLConnection  error ";
                printOutStackTrace(logMessage, e);
                logMessage =  "";
                e.printStackTrace();
                return jsonDataString  ;
            }

            try {
                connection.setRequestMethod("GET");
            } catch (ProtocolException e) {
                logMessage =  m_sMethod+" Your HTTP connection does not support  setRequestMethod ";
                printOutStackTrace(logMessage, e);
                logMessage =  "";
                e.printStackTrace();
                return jsonDataString  ;
            }
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // The 500 ms limit covers only establishing the connection; reading the reply is
            // bounded instead by the two-minute watch in checkForTimeout.
            connection.setConnectTimeout(500);
            connection.setRequestProperty("Authorization", "Basic "
                    + encode);
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.connect();
            
            // The thread's code, data and done fields are the only results read from it: done by
            // checkForTimeout, code and data below.
            ConnectionThread thread = new ConnectionThread(connection, false);
            int retcode = 0;
            ArrayList data = null ;
            // Blocks for up to two minutes; true only when the thread reported done, otherwise it
            // has been stopped.
            boolean exited = checkForTimeout(thread);
            responseBuilder = new StringBuilder() ;
           if (exited) {
                retcode = thread.code;
                if(retcode != HttpURLConnection.HTTP_OK) putErrorMessageToLogfile("Error in getJSONDataFromURL method REST url connection ..."+retcode );
                data = thread.data;     
                if(data == null || data.isEmpty() || data.size() == 0 ) putWarningMessageToLogfile(" Data null or empty data" );
                // Lines are concatenated with no separator; JSON parsing does not depend on line
                // breaks, so the joined text still parses.
                for (int i = 0; i < data.size(); i++) {
                    responseBuilder.append( (String)data.get(i));
                }
            } 
      
            // retcode stays 0 on a timeout, so this single warning covers both a timeout and any
            // non-200 reply.
            if (! exited ||  (retcode != HttpURLConnection.HTTP_OK) ) {
                logMessage =  m_sMethod+" Timing out or invalid response code:"+retcode;  
                putWarningMessageToLogfile(logMessage);
                printOut(logMessage);
                logMessage =  "";
            } 
  

            connection.disconnect();

            return responseBuilder.toString();

        } catch (Exception e) {
        	e.printStackTrace();
        	putErrorMessageToLogfile("Error in getJSONDataFromURL "+e.toString() );
        	
        } finally {
            // Runs on every exit path, including the early returns, so the connection is released
            // even when the body was already returned.
            connection.disconnect();
        }
        return null;
    }
    
    
    /**
     * Same request flow as getJSONDataFromURL, but returns a two-item list: item 0 is the Date
     * response header as a Long in milliseconds (HttpURLConnection.getDate gives 0 when it is
     * absent), and item 1 is the body text. Returns null when opening, setting GET, or any later
     * step fails.
     */
    public ArrayList getJSONDataForActiveTaskFromURL(String URLString)  {
    	ArrayList jsonDataForActiveTaskFromURL = new ArrayList() ;
        String  m_sMethod = "[getJSONDataFromURL] :";
        HttpURLConnection connection= null;
        StringBuilder responseBuilder = null ; 
        try {
            if (isSsl && !ssl_enabled) {
                EgSSL sslFactory = EgSSL.getInstance();
                sslFactory.enableSSL();
                SSLSocketFactory sf = (SSLSocketFactory) SSLSocketFactory
                        .getDefault();

                MyX509TrustManager x509 = new MyX509TrustManager();
                KeyManager[] keyManagers = null;
                TrustManager[] trustManagers = new TrustManager[] { x509 };
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(keyManagers, trustManagers,
                        new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
                        .getSocketFactory());
                HttpsURLConnection
                        .setDefaultHostnameVerifier(new MyHostnameVerifier());
                ssl_enabled = true;
            }
            URL url = new URL(URLString);
            String encode = Base64Coder.encodeString(userName + ":"
                    + passWord);
            try {
                connection = (HttpURLConnection) url.openConnection();
            } catch (IOException e) {
                logMessage =  m_sMethod+" HttpURLConnection  error ";
                printOutStackTrace(logMessage, e);
                logMessage =  "";
                e.printStackTrace();
                return null;
            }

            try {
                connection.setRequestMethod("GET");
            } catch (ProtocolException e) {
                logMessage =  m_sMethod+" Your HTTP connection does not support  setRequestMethod ";
                printOutStackTrace(logMessage, e);
                logMessage =  "";
                e.printStackTrace();
                return null;
            }
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(500);
            connection.setRequestProperty("Authorization", "Basic "
                    + encode);
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.connect();
            
            ConnectionThread thread = new ConnectionThread(connection, false);
            // The server's own clock is captured so that task start times, which the server
            // reports, can later be compared on the same clock as the reply date.
            long serverDate = connection.getDate(); 
            jsonDataForActiveTaskFromURL.add(new Long(serverDate)) ;
            int retcode = 0;
            ArrayList data = null ;
            boolean exited = checkForTimeout(thread);
            responseBuilder = new StringBuilder() ;
           if (exited) {
                retcode = thread.code;
                if(retcode != HttpURLConnection.HTTP_OK) putErrorMessageToLogfile("Error in getJSONDataFromURL method REST url connection ..."+retcode );
                data = thread.data;     
                if(data == null || data.isEmpty() || data.size() == 0 ) putWarningMessageToLogfile(" Data null or empty data" );
                for (int i = 0; i < data.size(); i++) {
                    responseBuilder.append( (String)data.get(i));
                }
            } 
      
            if (! exited ||  (retcode != HttpURLConnection.HTTP_OK) ) {
                logMessage =  m_sMethod+" Timing out or invalid response code:"+retcode;  
                putWarningMessageToLogfile(logMessage);
                printOut(logMessage);
                logMessage =  "";
            } 
            connection.disconnect();
            // The body is added second, so the parser relies on index 0 being the date and index 1
            // being the body.
            jsonDataForActiveTaskFromURL.add(responseBuilder.toString()) ;
            return 	jsonDataForActiveTaskFromURL ;

        } catch (Exception e) {
        	putErrorMessageToLogfile("Error in getJSONDataFromURL "+e.toString());
        	e.printStackTrace();
        } finally {
            connection.disconnect();
        }
        return null;
    }
    
    /**
     * Returns the trimmed text of a field, or "-" when the object is null, the key is missing, the
     * value is JSON null, or the text is "none". Concatenating with "" turns a missing value into
     * "null", which is why that word is tested. Example: a value 42 gives "42".
     */
    protected String getValueFromJSONObject(JSONObject jsonObject ,String parameter)  {
        String  m_sMethod = "[getValueFromJSONObject] :";
        String value = null ;
        try {
            if(jsonObject == null) {
                printOut("jsonObject is  null or empty for the parameter :"+parameter);
                return "-" ;
            }
            value =  jsonObject.get(parameter)+"";
            if (value == null || value.trim().length() == 0 || value.equalsIgnoreCase("null") || value.equalsIgnoreCase("none"))
                value =  "-";
            else 
                value =  value.trim();
        } catch (Exception e) {
            value = "-";
            logMessage =  m_sMethod+" [Error] Object "+parameter+" not found assing default values";
            printOut(logMessage);       
            putErrorMessageToLogfile(logMessage);
            logMessage =  "";
        }
        return value ;
    }
    
    /**
     * Returns the nested object under the key, or null when the parent is null or the key is
     * absent; a value that is not an object throws ClassCastException, which is caught and logged,
     * and null is returned.
     */
    protected JSONObject getJSONObject(JSONObject jsonObject ,String parameter)  {
        String  m_sMethod = "[getJSONObject] :";
        JSONObject value = null ;
        try {
            if(jsonObject == null){
                printOut("jsonObject is  null or empty for the parameter :"+parameter);
                return value ;
            }
            value =  (JSONObject) jsonObject.get(parameter);
        } catch (Exception e) {
            logMessage =  m_sMethod+" [Error] Object "+parameter+" not found return null value JSONObject";
            printOut(logMessage);       
            putErrorMessageToLogfile(logMessage);
            logMessage =  "";
        }
        return value ;
    } 
    
    /**
     * Parses one object reply into a table according to which collect flag is set: system, then
     * status, then config. It returns null for blank input, and an empty table when a required
     * section is missing or parsing throws. If more than one flag were set, the branch that runs
     * last would replace the result.
     */
    private Hashtable getMeasuresFromJsonObject(String jsonStringForURL) {
        String  m_sMethod = "[getMeasuresFromJsonObject] :";
        if(jsonStringForURL == null || jsonStringForURL.trim().length() == 0 ) return null; 
        Hashtable measuresData = new Hashtable() ;
        try {
        	JSONParser parser = new JSONParser();
            if(isCollectSystemMetrics) {
            	isCollectSystemMetrics = false;
            	Hashtable  systemMetricData = new Hashtable() ;
            	// json-simple hands back numbers without a decimal point as Long, which is why the
            	// fields here are cast to Long.
            	JSONObject jsonObject  = (JSONObject) parser.parse(jsonStringForURL);
            	if(jsonObject == null)  return measuresData;
            	Long upTime = (Long)jsonObject.get("uptime") ;
            	// A reply with no uptime yields an empty table, and collectSystemMetrics then adds
            	// nothing.
            	if (upTime == null ) return measuresData;
            	double upTimeDouble = longToDouble(upTime);
            	systemMetricData.put("uptime", new Double(upTimeDouble));
            	measuresData = systemMetricData ;
            }
            // Every early return in this branch hands back measuresData, which is still the empty
            // table, so any groups already built are dropped; only after the pread group is read
            // does statusMetricData become the result.
            if(iscollectStatusMetrics) {
            	iscollectStatusMetrics = false;
            	Hashtable  statusMetricData = new Hashtable() ;
            	JSONObject jsonObject  = (JSONObject) parser.parse(jsonStringForURL);
            	if(jsonObject == null)  return measuresData;
            	ArrayList readRepairList = new ArrayList() ;
            	ArrayList replicatorList = new ArrayList() ;
            	ArrayList exceptionList = new ArrayList() ;
            	ArrayList designDocCacheList = new ArrayList() ;
            	ArrayList sharedCacheList = new ArrayList() ;
            	ArrayList IO_METRICS = new ArrayList() ;
            	ArrayList REQ_METRICS = new ArrayList() ;
            	ArrayList methodsCopyList = new ArrayList() ;
            	ArrayList authenticationList = new ArrayList() ;;
            	ArrayList statsList = new ArrayList() ; ;;
            	ArrayList IOList = new ArrayList() ;
            	// Couch DB JSONObject  
            	JSONObject couchDBJsonObj = (JSONObject) jsonObject.get("couchdb") ;
            	if (couchDBJsonObj == null) return measuresData;
            	
            	// DB IO metrics
            	JSONObject databaseWritesJSObj = (JSONObject) couchDBJsonObj.get("database_writes");
            	if (databaseWritesJSObj == null) return measuresData;
            	double databaseWritesValue = 0 ;
            	double databaseReadsValue = 0 ;
            	double databasePurgesValue = 0 ;
            	// longToDouble maps a null Long to 0, so each counter defaults to 0 when its
            	// "value" is absent.
            	if( (Long) databaseWritesJSObj.get("value") != null ){
            		databaseWritesValue =  longToDouble( (Long) databaseWritesJSObj.get("value"));
            	}
            	JSONObject databaseReadsJSObj = (JSONObject) couchDBJsonObj.get("database_reads");
            	// Objects after the first in a group are used without a null check, so a missing
            	// one throws NullPointerException, which the catch logs; the method then returns
            	// the empty table.
            	if(  (Long) databaseReadsJSObj.get("value") != null ){
            		databaseReadsValue =   longToDouble( (Long) databaseReadsJSObj.get("value"));
            	}
            	JSONObject databasePurgesJSObj = (JSONObject) couchDBJsonObj.get("database_purges");
            	if( (Long) databasePurgesJSObj.get("value") != null ){
            		databasePurgesValue = longToDouble( (Long) databasePurgesJSObj.get("value"));
            	}
            	// IO list order: database writes, reads, purges.
            	IO_METRICS.add(new Double(databaseWritesValue));
            	IO_METRICS.add(new Double(databaseReadsValue));
            	IO_METRICS.add(new Double(databasePurgesValue));
            	statusMetricData.put(COUCH_DB_IO_METRICS, IO_METRICS);
            	// DB HTTP REQ Values
            	/*
            	 * HTTP REQ Bulk Values  
            	 */
            	JSONObject httpdJSObj = (JSONObject) couchDBJsonObj.get("httpd");
            	if (httpdJSObj == null) return measuresData;
            	JSONObject bulk_requestsJSObj = (JSONObject) httpdJSObj.get("bulk_requests");
            	if (bulk_requestsJSObj == null) return measuresData;
            	double bulk_requestsValue = 0;
            	double requestsValue = 0;
            	double purge_requestsValue = 0 ;
            	double view_readsValue = 0 ;
            	double temporary_view_readsValue = 0 ;
            	if( (Long) bulk_requestsJSObj.get("value") != null ){
            		bulk_requestsValue =  longToDouble( (Long) bulk_requestsJSObj.get("value"));
            	}
            	
            	JSONObject requestsValueJSObj = (JSONObject) httpdJSObj.get("requests");
            	if( (Long) requestsValueJSObj.get("value") != null ){
            		requestsValue = longToDouble( (Long) requestsValueJSObj.get("value"));
            	}
            	/*
            	 * HTTP REQ purge Values 
            	 */
            	JSONObject purge_requestsJSObj = (JSONObject) httpdJSObj.get("purge_requests");
            	if( (Long) purge_requestsJSObj.get("value") != null ){
            		purge_requestsValue = longToDouble( (Long) purge_requestsJSObj.get("value"));
            	}
            	/*
            	 * View of Temporary view read values
            	 */
            	JSONObject view_readsJSObj = (JSONObject) httpdJSObj.get("view_reads");
            	if( (Long) view_readsJSObj.get("value") != null ){
            		view_readsValue  = longToDouble( (Long) view_readsJSObj.get("value"));
            	}
            	JSONObject temporary_view_readsJSObj = (JSONObject) httpdJSObj.get("temporary_view_reads");
            	if(  (Long) temporary_view_readsJSObj.get("value") != null ){
            		temporary_view_readsValue = longToDouble( (Long) temporary_view_readsJSObj.get("value"));
            	}
            	// Request list order: bulk requests, requests, purge requests, view reads,
            	// temporary view reads.
            	REQ_METRICS.add(new Double(bulk_requestsValue));
            	REQ_METRICS.add(new Double(requestsValue));
            	REQ_METRICS.add(new Double(purge_requestsValue));
            	REQ_METRICS.add(new Double(view_readsValue));
            	REQ_METRICS.add(new Double(temporary_view_readsValue));
             	statusMetricData.put(COUCH_DB_REQ_METRICS, REQ_METRICS);
             	/*
             	 *  HTTP METHODS REQ Values
             	 */
             	JSONObject httpd_request_methodsJSObj = (JSONObject) couchDBJsonObj.get("httpd_request_methods");
            	if (httpd_request_methodsJSObj == null) return measuresData;
            	// Only COPY is required to exist; the other method objects are assumed present.
            	JSONObject methods_copyJSObj = (JSONObject) httpd_request_methodsJSObj.get("COPY");
            	if (methods_copyJSObj == null) return measuresData;
            	double copy_methodsValue = 0;
            	double delete_methodsValue = 0;
            	double get_methodsValue = 0;
            	double head_methodsValue = 0 ;
            	double post_methodsValue = 0 ;
            	double put_methodsValue = 0 ;
            	if( (Long) methods_copyJSObj.get("value") != null ){
            		copy_methodsValue = longToDouble( (Long) methods_copyJSObj.get("value"));
            	}
            	JSONObject methods_deleteJSObj = (JSONObject) httpd_request_methodsJSObj.get("DELETE");
            	if(  (Long) methods_deleteJSObj.get("value") != null ){
            		delete_methodsValue = longToDouble( (Long) methods_deleteJSObj.get("value"));
            	}
            	JSONObject methods_getJSObj = (JSONObject) httpd_request_methodsJSObj.get("GET");
            	if(  (Long) methods_getJSObj.get("value") != null ){
            		get_methodsValue = longToDouble( (Long) methods_getJSObj.get("value"));
            	}
            	JSONObject methods_headJSObj = (JSONObject) httpd_request_methodsJSObj.get("HEAD");
            	if(  (Long) methods_headJSObj.get("value") != null ){
            		head_methodsValue = longToDouble( (Long) methods_headJSObj.get("value"));
            	}
            	JSONObject methods_postJSObj = (JSONObject) httpd_request_methodsJSObj.get("POST");
            	if(  (Long) methods_postJSObj.get("value") != null ){
            		post_methodsValue = longToDouble( (Long) methods_postJSObj.get("value"));
            	}
            	JSONObject methods_putJSObj = (JSONObject) httpd_request_methodsJSObj.get("PUT");
            	if(  (Long) methods_putJSObj.get("value") != null ){
            		put_methodsValue =  longToDouble( (Long) methods_putJSObj.get("value"));
            	}
            	// HTTP method list order: COPY, DELETE, GET, HEAD, POST, PUT.
            	methodsCopyList.add(new Double(copy_methodsValue));
            	methodsCopyList.add(new Double(delete_methodsValue));
            	methodsCopyList.add(new Double(get_methodsValue));
            	methodsCopyList.add(new Double(head_methodsValue));
            	methodsCopyList.add(new Double(post_methodsValue));
            	methodsCopyList.add(new Double(put_methodsValue));
            	statusMetricData.put(COUCH_DB_HTTP_REQ_METRICS, methodsCopyList);
            	/*
            	 * HTTPD Status Codes Response
            	 * */
            	JSONObject httpd_status_codesJSObj = (JSONObject) couchDBJsonObj.get("httpd_status_codes");
            	// Maps each status code's text to its count as a Double; the desc texts read
            	// alongside are not stored in it.
            	Hashtable HTTPStausCodesTable = new Hashtable() ;
            	if (httpd_status_codesJSObj == null) return measuresData;
            	JSONObject ok_response_codeJSObj = (JSONObject) httpd_status_codesJSObj.get("200");
            	if (ok_response_codeJSObj == null) return measuresData;
            	double ok_response_codeValue = 0;
            	double create_response_codeValue = 0;
            	double accepted_response_codeValue = 0 ;
            	double nocontent_response_codeValue = 0 ;
            	double partial_response_codeValue = 0 ;
            	String ok_response_codeDesc= "";
            	String create_response_codeDesc= "";
            	String accepted_response_codeDesc= "";
            	String nocontent_response_codeDesc= ""; ;
            	String partial_response_codeDesc= "";
            	if((Long) ok_response_codeJSObj.get("value") != null ) {
            		ok_response_codeValue = longToDouble( (Long) ok_response_codeJSObj.get("value"));        	
            	}
            	if( (String) ok_response_codeJSObj.get("desc") != null ) {
                	ok_response_codeDesc = (String) ok_response_codeJSObj.get("desc");        	
                }
            	JSONObject create_response_codeJSObj = (JSONObject) httpd_status_codesJSObj.get("201");
            	if( (Long) create_response_codeJSObj.get("value") != null ){
            		create_response_codeValue = longToDouble(  (Long) create_response_codeJSObj.get("value"));
            	}
            	if( (String) create_response_codeJSObj.get("desc") != null ) {
            		create_response_codeDesc = (String) create_response_codeJSObj.get("desc");        	
                }
            	JSONObject accepted_response_codeJSObj = (JSONObject) httpd_status_codesJSObj.get("202");
            	if( (Long) accepted_response_codeJSObj.get("value") != null ){
            		accepted_response_codeValue = longToDouble( (Long) accepted_response_codeJSObj.get("value"));
            	}
            	if( (String) accepted_response_codeJSObj.get("desc") != null ) {
            		accepted_response_codeDesc = (String) accepted_response_codeJSObj.get("desc");        	
                }
            	JSONObject nocontent_response_codeJSObj = (JSONObject) httpd_status_codesJSObj.get("204");
            	if( (Long) nocontent_response_codeJSObj.get("value") != null ){
            		nocontent_response_codeValue = longToDouble( (Long) nocontent_response_codeJSObj.get("value"));
            	}
            	if( (String) nocontent_response_codeJSObj.get("desc") != null ) {
            		nocontent_response_codeDesc = (String) nocontent_response_codeJSObj.get("desc");        	
                }            	
            	JSONObject partial_response_codeJSObj = (JSONObject) httpd_status_codesJSObj.get("206");
            	if( (Long) partial_response_codeJSObj.get("value") != null ){
            		partial_response_codeValue = longToDouble( (Long) partial_response_codeJSObj.get("value"));
            	}
            	if( (String) partial_response_codeJSObj.get("desc") != null ) {
            		partial_response_codeDesc = (String) partial_response_codeJSObj.get("desc");        	
                }
            	// The 2xx counts go in under the same code strings they were read from.
            	HTTPStausCodesTable.put("200", new Double(ok_response_codeValue));
            	HTTPStausCodesTable.put("201", new Double(create_response_codeValue));
            	HTTPStausCodesTable.put("202", new Double(accepted_response_codeValue));
            	HTTPStausCodesTable.put("204", new Double(nocontent_response_codeValue));
            	HTTPStausCodesTable.put("206", new Double(partial_response_codeValue));
            	double purgeResponseCodeValue  = 0;
            	double foundResponseCodeValue = 0 ;
            	double notModifiedResponseCodeValue = 0;
            	String purgeResponseCodeDesc  = "";
            	String foundResponseCodeDesc = "" ;
            	String notModifiedResponseCodeDesc  = "";
            	
            	JSONObject purge_response_codeJSObj =  (JSONObject) httpd_status_codesJSObj.get("301");
            	if( (Long) purge_response_codeJSObj.get("value") != null ){
            		purgeResponseCodeValue =   longToDouble( (Long) purge_response_codeJSObj.get("value"));
            	}
            	if( (String) purge_response_codeJSObj.get("desc") != null ) {
            		purgeResponseCodeDesc =(String) purge_response_codeJSObj.get("desc");        	
                }
            	JSONObject found_response_codeJSObj = (JSONObject) httpd_status_codesJSObj.get("302");
            	if( (Long)found_response_codeJSObj.get("value") != null ){
            		foundResponseCodeValue =  longToDouble( (Long)found_response_codeJSObj.get("value"));
            	}
            	if( (String) found_response_codeJSObj.get("desc") != null ) {
            		foundResponseCodeDesc =   (String) found_response_codeJSObj.get("desc");        	
                }
            	JSONObject  not_modified_response_codeJSObj =(JSONObject) httpd_status_codesJSObj.get("304");
            	if( (Long)not_modified_response_codeJSObj.get("value") != null ){
            		notModifiedResponseCodeValue =  longToDouble( (Long)not_modified_response_codeJSObj.get("value"));
            	}
            	if( (String)  not_modified_response_codeJSObj.get("desc") != null ) {
            		notModifiedResponseCodeDesc =   (String) not_modified_response_codeJSObj.get("desc");        	
                }
            	HTTPStausCodesTable.put("301", new Double(purgeResponseCodeValue));
            	HTTPStausCodesTable.put("302", new Double(foundResponseCodeValue));
            	HTTPStausCodesTable.put("304", new Double(notModifiedResponseCodeValue));
            	/*
            	 *  4xx status codes
            	 */
            	double value = 0;
            	// The 4xx entries are read with no null checks; if any of these codes is missing
            	// from the reply, the cast chain throws and the whole status result becomes the
            	// empty table.
            	value = longToDouble( (Long)   ((JSONObject) httpd_status_codesJSObj.get("400")).get("value"));
            	HTTPStausCodesTable.put("400", new Double(value));
            	
            	value = longToDouble( (Long)  ((JSONObject) httpd_status_codesJSObj.get("401")).get("value"));
            	HTTPStausCodesTable.put("401", new Double(value));
            	
            	value = longToDouble(   (Long)   ((JSONObject) httpd_status_codesJSObj.get("403")).get("value"));
            	HTTPStausCodesTable.put("403", new Double(value));
            	
            	value = longToDouble(   (Long)  ((JSONObject) httpd_status_codesJSObj.get("404")).get("value"));
            	HTTPStausCodesTable.put("404", new Double(value));
            	
            	value = longToDouble(   (Long)  ((JSONObject) httpd_status_codesJSObj.get("405")).get("value"));
            	HTTPStausCodesTable.put("405", new Double(value));
            	
            	value = longToDouble(   (Long)  ((JSONObject) httpd_status_codesJSObj.get("406")).get("value"));
            	HTTPStausCodesTable.put("406", new Double(value));
            	
            	value = longToDouble(  (Long)  ((JSONObject) httpd_status_codesJSObj.get("409")).get("value"));
            	HTTPStausCodesTable.put("409", new Double(value));
            	
            	value = longToDouble(  (Long)  ((JSONObject) httpd_status_codesJSObj.get("412")).get("value"));
            	HTTPStausCodesTable.put("412", new Double(value));
            	
            	value = longToDouble(  (Long)  ((JSONObject) httpd_status_codesJSObj.get("413")).get("value"));
            	HTTPStausCodesTable.put("413", new Double(value));
            	
            	value = longToDouble(  (Long)  ((JSONObject) httpd_status_codesJSObj.get("414")).get("value"));
            	HTTPStausCodesTable.put("414", new Double(value));
            	
            	value = longToDouble(  (Long)   ((JSONObject) httpd_status_codesJSObj.get("415")).get("value"));
            	HTTPStausCodesTable.put("415", new Double(value));
            	
            	value = longToDouble(    (Long)  ((JSONObject) httpd_status_codesJSObj.get("416")).get("value"));
            	HTTPStausCodesTable.put("416", new Double(value));
            	
            	value = longToDouble(    (Long)  ((JSONObject) httpd_status_codesJSObj.get("417")).get("value"));
            	HTTPStausCodesTable.put("417", new Double(value));
            	
            	
            	
            	/*
            	 * HTTPD Status Codes Response  500 value
            	 * */
            	double inter_srv_err_response_codeValue = 0 ;
            	double not_impl_response_codeValue = 0 ;
            	double service_unavailable_response_codeValue = 0;
            	String inter_srv_err_response_codeDesc = "";
            	String not_impl_response_codeDesc = "";
            	String service_unavailable_response_codeDesc = "";
            	// The 5xx codes 500, 501 and 503 follow the same pattern as the 3xx block: a
            	// missing value counts as 0, but a missing code object throws.
            	JSONObject inter_srv_err_response_codeJSObj =  (JSONObject) httpd_status_codesJSObj.get("500");
            	if( (Long)  inter_srv_err_response_codeJSObj.get("value") != null ){
            		inter_srv_err_response_codeValue =   longToDouble( (Long)  inter_srv_err_response_codeJSObj.get("value"));
            	}       
            	JSONObject  not_impl_response_codeJSObj =  (JSONObject) httpd_status_codesJSObj.get("501");
            	if( (Long) not_impl_response_codeJSObj.get("value") != null ){
            		not_impl_response_codeValue = longToDouble( (Long) not_impl_response_codeJSObj.get("value"));
            	}
            	JSONObject  service_unavailable_response_codeJSObj =    (JSONObject) httpd_status_codesJSObj.get("503");
            	if( (Long) service_unavailable_response_codeJSObj.get("value") != null ){
            		service_unavailable_response_codeValue = longToDouble( (Long) service_unavailable_response_codeJSObj.get("value"));
            	}
            	HTTPStausCodesTable.put("500", new Double(inter_srv_err_response_codeValue));
             	HTTPStausCodesTable.put("501", new Double(not_impl_response_codeValue));
            	HTTPStausCodesTable.put("503", new Double(service_unavailable_response_codeValue));
            	
            	statusMetricData.put(HTTP_RESPONSE, HTTPStausCodesTable);
            	// Authentication Cache Stats
            	JSONObject authenticationCahceHitJSObj = (JSONObject) couchDBJsonObj.get("auth_cache_hits");
            	if (authenticationCahceHitJSObj == null) return measuresData;
            	// The hits counter has no separate null test; longToDouble already turns a missing
            	// value into 0.
            	double authenticationCahceHitValue = longToDouble( (Long) authenticationCahceHitJSObj.get("value"));
            	double authenticationMissCacheValue = 0 ;
            	JSONObject position =(JSONObject) couchDBJsonObj.get("auth_cache_misses");
            	if( (Long) position.get("value") != null ) {
                	authenticationMissCacheValue = longToDouble( (Long) position.get("value"));        	
            	}
            	// Authentication cache list order: hits, misses.
            	authenticationList.add(new Double(authenticationCahceHitValue));
            	authenticationList.add(new Double(authenticationMissCacheValue));
            	statusMetricData.put(COUCHDB_AUTHENTICATION_CACHE_METRICS, authenticationList);
            	// COUCHDB STATS
            	JSONObject open_databases_valueJSObj = (JSONObject) couchDBJsonObj.get("open_databases");
            	if (open_databases_valueJSObj == null) return measuresData;
            	double open_databases_value = longToDouble( (Long) open_databases_valueJSObj.get("value"));
            	double open_os_files_value = 0 ;
            	JSONObject open_os_files_valueJSObj = (JSONObject) couchDBJsonObj.get("open_os_files");
            	
            	if( (Long)  open_os_files_valueJSObj.get("value") != null ) {
            		open_os_files_value = longToDouble( (Long) open_os_files_valueJSObj.get("value"));        	
            	}
            	// Stats list order: open databases, open OS files.
            	statsList.add(new Double(open_databases_value));
            	statsList.add(new Double(open_os_files_value));
            	statusMetricData.put(COUCHDB_STATS, statsList);
            	// DOCUMENT IO COUNTS
            	JSONObject document_writes_JSObj = (JSONObject) couchDBJsonObj.get("document_writes");
            	if (document_writes_JSObj == null) return measuresData;
            	double doucument_writes_value = longToDouble( (Long) document_writes_JSObj.get("value"));
            	double document_inserts_value = 0 ;
            	JSONObject document_inserts_JSObj = (JSONObject) couchDBJsonObj.get("document_inserts");
            	if( (Long)  document_inserts_JSObj.get("value") != null ) {
            		document_inserts_value = longToDouble( (Long) document_inserts_JSObj.get("value"));        	
            	}
            	// Document IO list order: document writes, document inserts.
            	IOList.add(new Double(doucument_writes_value));
            	IOList.add(new Double(document_inserts_value));
            	statusMetricData.put(COUCHDB_DOCUMENT_IO_METRICS, IOList);
            	/*
            	 * DDOT CACHE METRICS
            	 */
               	JSONObject ddoc_cache_JSObj = (JSONObject) jsonObject.get("ddoc_cache");
            	if (ddoc_cache_JSObj == null) return measuresData;
               	JSONObject ddot_cache_hitJSObj = (JSONObject) ddoc_cache_JSObj.get("hit");
               	if (ddot_cache_hitJSObj == null) return measuresData;
               	double ddot_cache_hitValue = longToDouble( (Long) ddot_cache_hitJSObj.get("value"));
               	double ddot_cache_recoveryValue = 0 ;
               	JSONObject ddot_cache_recoveryJSObj = (JSONObject) ddoc_cache_JSObj.get("recovery");
               	if( (Long)  ddot_cache_recoveryJSObj.get("value") != null ) {
               		ddot_cache_recoveryValue = longToDouble( (Long) ddot_cache_recoveryJSObj.get("value"));        	
               	}
               	double ddot_cache_missValue = 0 ;
               	JSONObject ddot_cache_missJSObj = (JSONObject) ddoc_cache_JSObj.get("miss");
               	if( (Long)  ddot_cache_missJSObj.get("value") != null ) {
               		ddot_cache_missValue = longToDouble( (Long) ddot_cache_missJSObj.get("value"));        	
               	}
               	// Stored as hit, miss, recovery, which differs from the order in which the values
               	// are read.
               	designDocCacheList.add(new Double(ddot_cache_hitValue));
               	designDocCacheList.add(new Double(ddot_cache_missValue));
               	designDocCacheList.add(new Double(ddot_cache_recoveryValue));
               	statusMetricData.put(COUCHDB_DESIGN_DOC_CACHE, designDocCacheList);
               	/*
               	 * Shared cache metrics
               	 */
               	JSONObject mem3JSobj = (JSONObject) jsonObject.get("mem3");
            	if (mem3JSobj == null) return measuresData;
            	JSONObject shared_cache_MEM3JSobj = (JSONObject) mem3JSobj.get("shard_cache");
            	if (shared_cache_MEM3JSobj == null) return measuresData;
            	JSONObject ddot_cache_evictionJSObj = (JSONObject)shared_cache_MEM3JSobj.get("eviction");
            	if (ddot_cache_evictionJSObj == null) return measuresData;
               	double ddot_cache_evictionValue = longToDouble( (Long) ddot_cache_evictionJSObj.get("value"));
               	double ddot_cache_shared_Value = 0 ;
               	JSONObject ddot_cache_shared_JSObj = (JSONObject) shared_cache_MEM3JSobj.get("hit");
               	if( (Long) ddot_cache_shared_JSObj.get("value") != null ) {
               		ddot_cache_shared_Value = longToDouble( (Long) ddot_cache_shared_JSObj.get("value"));        	
               	}
               	double shared_cache_missValue = 0 ;
               	JSONObject shared_cache_missJSObj = (JSONObject) shared_cache_MEM3JSobj.get("miss");
               	if( (Long)  shared_cache_missJSObj.get("value") != null ) {
               		shared_cache_missValue = longToDouble( (Long) shared_cache_missJSObj.get("value"));        	
               	}
               	// Shared cache list order: eviction, hit, miss.
               	sharedCacheList.add(new Double(ddot_cache_evictionValue));
               	sharedCacheList.add(new Double(ddot_cache_shared_Value));
               	sharedCacheList.add(new Double(shared_cache_missValue));
               	statusMetricData.put(COUCHDB_SHARED_CACHE, sharedCacheList);
             	/*
             	 * Read repair Metrics
             	 */
            	JSONObject fabricJSObj = (JSONObject) jsonObject.get("fabric");
            	if (fabricJSObj == null) return measuresData;
            	JSONObject read_repairsJSObj = (JSONObject) fabricJSObj.get("read_repairs");
            	if (read_repairsJSObj == null) return measuresData;
            	JSONObject read_repair_successJSObj = (JSONObject)read_repairsJSObj.get("success");
            	if (read_repair_successJSObj == null) return measuresData;
            	double read_repair_successValue = longToDouble( (Long) read_repair_successJSObj.get("value"));
            	double read_repair_failure_value = 0 ;
            	JSONObject read_repair_failureJSObj = (JSONObject) read_repairsJSObj.get("failure");
            	if( (Long) read_repair_failureJSObj.get("value") != null ) {
            		read_repair_failure_value = longToDouble( (Long) read_repair_failureJSObj.get("value"));        	
            	}
            	// Read repair list order: success, failure.
            	readRepairList.add(new Double(read_repair_successValue));
            	readRepairList.add(new Double(read_repair_failure_value));
               	statusMetricData.put(COUCHDB_READ_REPAIRS, readRepairList);
            	/*
               	 * Replicator Cache Metrics
               	 */
               	JSONObject coch_replicationJSObj = (JSONObject) jsonObject.get("couch_replicator");
               	if(coch_replicationJSObj == null) return measuresData;
               	JSONObject checkpointsJSObj = (JSONObject)coch_replicationJSObj.get("checkpoints");
               	if(checkpointsJSObj == null ) return measuresData;
            	JSONObject successJSObj = (JSONObject)checkpointsJSObj.get("success");
            	if(successJSObj == null) return measuresData;
               	double successValue = longToDouble( (Long) successJSObj.get("value"));
               	double failure_value = 0 ;
               	JSONObject eviction_shared_JSObj = (JSONObject) checkpointsJSObj.get("failure");
               	if( (Long) eviction_shared_JSObj.get("value") != null ) {
               		failure_value = longToDouble( (Long) eviction_shared_JSObj.get("value"));        	
               	}
               	// Replicator list order: checkpoint success, checkpoint failure.
               	replicatorList.add(new Double(successValue));
               	replicatorList.add(new Double(failure_value));
               	statusMetricData.put(COUCHDB_CACHE_REPLICATOR, replicatorList);
               	/*
               	 * Exception Metrics  EOP
               	 */
               	JSONObject pread_JSObj = (JSONObject) jsonObject.get("pread");
               	if (pread_JSObj == null) return measuresData;
               	JSONObject exceedsJSObj = (JSONObject) pread_JSObj.get("exceed_eof");
            	if (exceedsJSObj == null) return measuresData;
            	// File read counters sit under pread; the list order is exceed_eof, then
            	// exceed_limit.
            	double exceedsValue = longToDouble( (Long) exceedsJSObj.get("value"));
               	double exceed_limitValue = 0 ;
               	JSONObject exceed_limit_JSObj = (JSONObject) pread_JSObj.get("exceed_limit");
               	if( (Long) exceed_limit_JSObj.get("value") != null ) {
               		exceed_limitValue =longToDouble( (Long) exceed_limit_JSObj.get("value"));        	
               	}
               	exceptionList.add(new Double(exceedsValue));
               	exceptionList.add(new Double(exceed_limitValue));
               	statusMetricData.put(COUCHDB_FILE_EXCEPTIONS, exceptionList);
               	// Only here, after every group has been read, does the status table replace the
               	// empty result.
               	measuresData = statusMetricData ;
            }
            // The config reply holds values as strings, so max_dbs_open is parsed with
            // Double.parseDouble: "500" gives 500.0, a blank value leaves 0.0, and non-numeric
            // text throws, which the catch turns into an empty table.
            if(iscollectConfigMetrics) {
            	Hashtable  systemMetrics = new Hashtable() ;
            	JSONObject jsonObject  = (JSONObject) parser.parse(jsonStringForURL);
            	if(jsonObject == null)  return measuresData;
            	JSONObject couchDbJSO = (JSONObject)jsonObject.get("couchdb") ;
            	if(couchDbJSO != null) {
            		String max_dbs_open = (String)couchDbJSO.get("max_dbs_open") ;
            		double max_dbs_open_value = 0.0 ;
            		if(max_dbs_open != null && max_dbs_open.trim().length() > 0) {
            			max_dbs_open_value = Double.parseDouble(max_dbs_open) ;
            		}
            		String database_dir = (String)couchDbJSO.get("database_dir") ;
            		if(database_dir != null && database_dir.trim().length() > 0) {
            			database_dir = database_dir.trim() ;
            		}
            		// Config list order: max_dbs_open as a Double, then the trimmed database_dir
            		// text.
            		ArrayList configData = new ArrayList() ;
            		configData.add(new Double(max_dbs_open_value)) ;
            		configData.add(new String(database_dir)) ;
            		systemMetrics.put(COUCHDB_CONFIG_DETAILS, configData);
                	measuresData = systemMetrics ;
                	// The flag is cleared only when the "couchdb" section exists; otherwise it
                	// stays set and the method returns the empty table.
                	iscollectConfigMetrics = false;
            	} else return measuresData;
            }
 
        } catch(Exception e) {
        	logMessage =  OUTPUT_PARSING_EXCEPTION_MESSAGE ;
            printOutStackTrace(logMessage , e);
            logToErrorFile("Error :", entity+ " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
            e.printStackTrace();
        }
        return measuresData;
    }
    
    /**
     * Turns the active-task reply into three lists (compactions, indexers, replications) keyed by
     * the COUCHDB_*_LIST names. Each list begins with the server date when one was known, followed
     * by one row per task of that type. The input is the [date, body] list from
     * getJSONDataForActiveTaskFromURL.
     */
    private Hashtable getMeasuresFromJsonArray(ArrayList jsonStringForURL) {
    	printOut("--getMeasuresFromJsonArray--jsonStringForURL :"+jsonStringForURL);
       String  m_sMethod = "[getMeasuresFromJsonArray] :";
       Hashtable finalMeasures = new Hashtable() ;
       ArrayList compactList = new ArrayList() ;
       ArrayList indexerList = new ArrayList() ;
       ArrayList replicateList = new ArrayList() ;
       String output = "" ;
       long serverDate = 0 ;
        try {
        	if (jsonStringForURL != null && jsonStringForURL.size() > 0 ) {
        		// Item 0 is the Long server date in milliseconds and item 1 the body, as built by
        		// getJSONDataForActiveTaskFromURL.
        		serverDate = (Long)jsonStringForURL.get(0) ;
        		output = (String)jsonStringForURL.get(1) ;
        	}
        	JSONParser parser = new JSONParser();
            if(isCollectActiveTaskMetrics && output != null && output.trim().length() > 0) {
            	  JSONArray jsonArray = (JSONArray)parser.parse(output);
                  if (jsonArray != null) {
            		  // The server date is kept as the first element of each list
            		  if(serverDate > 0){
            			  compactList.add(new Long(serverDate)) ;
            			  indexerList.add(new Long(serverDate)) ;
            			  replicateList.add(new Long(serverDate)) ;
            		  }
            	  for (int i=0 ; i<jsonArray.size() ; i++){
            		  JSONObject jsobj = (JSONObject) jsonArray.get(i);            		  
            		  // A null array element returns before the lists are stored, so the caller
            		  // gets an empty table and adds nothing.
            		  if (jsobj == null)  return finalMeasures;
            		  if(jsobj.containsKey("type")) {
                      String type = (String)jsobj.get("type");
                        // Tasks with no usable type are skipped; types other than the three
                        // handled below are ignored.
                        if( type == null || type.trim().length() <= 0 ) continue;
                        if(type.equalsIgnoreCase("database_compaction")) {
                        		int changes_done = 0 ;
                                String database = "" ;
                                String pid =  "" ;
                                int progress = 0 ;
                                long started_on = 0 ;
                                int total_changes = 0 ;
                                long updated_on = 0 ;
                            	if (jsobj == null) return finalMeasures;
                            	// Reading through Number accepts both Long and Double JSON values
                            	// before narrowing to int.
                            	if (jsobj.containsKey("changes_done"))  changes_done = ((Number) jsobj.get("changes_done")).intValue();
                                if( (String)jsobj.get("database") != null )  database = (String)jsobj.get("database");
                                if((String) jsobj.get("pid") != null ) pid =  (String) jsobj.get("pid");
                                if(  (Number) jsobj.get("progress") != null )  progress = ((Number) jsobj.get("progress")).intValue() ;
                                if(  (Long) jsobj.get("started_on") != null) started_on = (Long) jsobj.get("started_on") ;
                                if( (Number) jsobj.get("total_changes") != null )total_changes = ((Number) jsobj.get("total_changes")).intValue() ;
                                if( (Long) jsobj.get("updated_on") != null  )updated_on = (Long) jsobj.get("updated_on");
                                long started_Timer = 0 ;
                                if(started_on > 0){
                                	// started_on arrives in seconds and is multiplied by 1000 to
                                	// match the millisecond server date.
                                	started_Timer = (started_on * 1000) ;
                                }
                                long offset = 0 ;
                                
                                // Offset is how long the task has run on the server's clock.
                                // Example: server date 1,060,000 ms and started_on 1,000 s, which
                                // is 1,000,000 ms, give an offset of 60,000 ms. With no
                                // started_on, started_Timer stays 0 and the offset equals the
                                // server date itself.
                                if( (Long) compactList.get(0) != null)  offset = (Long) compactList.get(0)-started_Timer ;                               
                                
                                String started_Time = dateInfo.egetDate(started_Timer) ;                                
                                System.out.println("started_Time :"+started_Time);
                                ArrayList compactDataList = new ArrayList() ;
                                // Compaction row order: changes_done, database, pid, progress,
                                // formatted start time, total_changes, updated_on, offset.
                                compactDataList.add(new Integer(changes_done)) ;
                                compactDataList.add(database) ;
                                compactDataList.add(pid) ;
                                compactDataList.add(new Integer(progress)) ;
                                compactDataList.add(started_Time) ;
                                compactDataList.add(new Integer(total_changes)) ;
                                compactDataList.add(new Long(updated_on)) ;
                                compactDataList.add(new Long(offset)) ;
                                compactList.add(compactDataList) ;
                            	
                            }
                        // Indexer row order: the same fields as a compaction row, with
                        // design_document inserted after database.
                        if(type.equalsIgnoreCase("indexer")) {
                            	int changes_done = 0 ;
                                String database = "" ;
                                String pid =  "" ;
                                int progress = 0 ;
                                long started_on = 0 ;
                                int total_changes = 0 ;
                                long updated_on = 0 ;
                                String design_document = "" ;
                                if( (Number) jsobj.get("changes_done") != null ) changes_done = ((Number) jsobj.get("changes_done")).intValue();
                                if( (String) jsobj.get("database") != null ) database =  (String) jsobj.get("database");
                                if((String) jsobj.get("design_document") != null ) design_document = (String) jsobj.get("design_document");
                                if((String) jsobj.get("pid") != null ) pid = (String) jsobj.get("pid");
                                if(  (Number) jsobj.get("progress") != null ) progress = ((Number) jsobj.get("progress")).intValue();
                                if(  (Long) jsobj.get("started_on") != null ) started_on = (Long) jsobj.get("started_on");
                                if(  (Number) jsobj.get("total_changes") != null  ) total_changes = ((Number) jsobj.get("total_changes")).intValue();
                                if(  (Long) jsobj.get("updated_on") != null  ) updated_on = (Long) jsobj.get("updated_on");
                                long started_Timer = 0 ;
                                if(started_on > 0){
                                	started_Timer = (started_on * 1000) ;
                                }
                                long offset = 0 ;
                                if(indexerList.get(0) != null ) offset = (Long) indexerList.get(0)-started_Timer ;
                                String started_Time = dateInfo.egetDate(started_Timer) ;
                               ArrayList indexerDataList = new ArrayList() ;
                               indexerDataList.add(new Integer(changes_done)) ;
                               indexerDataList.add(database);
                               indexerDataList.add(design_document) ;
                               indexerDataList.add(pid) ;
                               indexerDataList.add(new Integer(progress)) ;
                               indexerDataList.add(started_Time) ;
                               indexerDataList.add(new Integer(total_changes)) ;
                               indexerDataList.add(new Long(updated_on)) ;
                               indexerDataList.add(new Long(offset)) ;
                                indexerList.add(indexerDataList) ;
                            }
                        // A replication task yields a 16-field row; any field missing from the
                        // reply keeps its empty or zero default.
                        if(type.equalsIgnoreCase("replication")) {
                        	String checkpointed_source_seq = "" ;
                            boolean continuous = false ;
                            String doc_id = "" ;
                            long doc_write_failures = 0 ;                           
                            long docs_read = 0 ;
                            long docs_written = 0 ;
                            long missing_revisions_found = 0 ;
                            String pid = "" ;
                            String replication_id = "" ;
                            long progress = 0 ;
                            long revisions_checked = 0 ;
                            String source = "" ;
                            String source_seq = "" ;
                            long started_on = 0 ;
                            long updated_on = 0 ;
                            String target = "" ;
                            long target_seq = 0 ;
                            if(jsobj != null){
                            	if( (String) jsobj.get("checkpointed_source_seq") != null ) checkpointed_source_seq = (String) jsobj.get("checkpointed_source_seq");	
                            	if( (Boolean) jsobj.get("continuous") != null ) continuous =  (Boolean) jsobj.get("continuous") ;
                            	if( (String) jsobj.get("doc_id") != null ) doc_id =  (String) jsobj.get("doc_id") ; 
                            	if((Long) jsobj.get("doc_write_failures")!= null ) doc_write_failures = (Long)jsobj.get("doc_write_failures");
                        
                            	if((Long) jsobj.get("docs_read") != null)  docs_read = (Long) jsobj.get("docs_read") ;
                            	if((Long) jsobj.get("docs_written") != null  )docs_written = (Long) jsobj.get("docs_written");
                            	if((Long) jsobj.get("missing_revisions_found") != null ) missing_revisions_found = (Long) jsobj.get("missing_revisions_found");
                            	if((String) jsobj.get("pid") != null  )pid = (String) jsobj.get("pid");
                            	if((String) jsobj.get("replication_id") != null  )replication_id =(String) jsobj.get("replication_id") ;
                            	if(  (Long) jsobj.get("progress") != null ) progress =  (Long) jsobj.get("progress");
                            	if((Long) jsobj.get("revisions_checked") != null  )revisions_checked = (Long) jsobj.get("revisions_checked") ;
                            	if((String) jsobj.get("source") != null ) source = (String) jsobj.get("source" );
                            	if(  (Long) jsobj.get("started_on") != null) started_on = (Long) jsobj.get("started_on") ;
                            	if(  (Long) jsobj.get("updated_on") != null ) updated_on = (Long) jsobj.get("updated_on") ;
                            	if((String) jsobj.get("target") != null )target = (String) jsobj.get("target") ;
                            	
                            }
                            long started_Timer = 0 ;
                            if(started_on > 0){
                            	started_Timer = (started_on *1000) ;
                            }
                            long offset = 0 ;
                                // Same server-date-minus-start offset as for compaction and
                                // indexer rows, read from index 0 of the replication list.
                                offset = (Long) replicateList.get(0)-started_Timer ;
                            String started_Time = dateInfo.egetDate(started_Timer) ;
                            System.out.println("started_Time :"+started_Time);
                            ArrayList replicationDataList = new ArrayList() ;
                            // Replication row order: checkpointed_source_seq, continuous, doc_id,
                            // doc_write_failures, docs_read, docs_written,
                            // missing_revisions_found, pid, replication_id, progress,
                            // revisions_checked, source, start time, updated_on, target, offset.
                            replicationDataList.add(checkpointed_source_seq) ;
                            replicationDataList.add(new Boolean(continuous)) ;
                            replicationDataList.add(doc_id);
                            replicationDataList.add(new Long(doc_write_failures)) ;
                            replicationDataList.add(new Long(docs_read)) ;
                            replicationDataList.add(new Long(docs_written)) ;
                            replicationDataList.add(new Long(missing_revisions_found)) ;
                            replicationDataList.add(pid) ;
                            replicationDataList.add(replication_id) ;
                            replicationDataList.add(new Long(progress)) ;
                            replicationDataList.add(new Long(revisions_checked)) ;
                            replicationDataList.add(source) ;
                            replicationDataList.add(started_Time) ;
                            replicationDataList.add(new Long(updated_on)) ;
                            replicationDataList.add(target) ;
                            replicationDataList.add(new Long(offset)) ;
                            replicateList.add(replicationDataList) ;
                        }
            		 } // type
            	  }    // end for loop    	  
                  }
                  // All three lists are stored whenever parsing succeeded, even if they hold only
                  // the date or nothing at all.
                  finalMeasures.put(COUCHDB_INDEXER_LIST, indexerList) ;
                  finalMeasures.put(COUCHDB_COMPACT_LIST, compactList) ;
                  finalMeasures.put(COUCHDB_REPLICATE_LIST, replicateList) ;
            }
        
            // The flag is cleared only when no exception occurred; after a failure it stays set
            // until the next successful parse.
            isCollectActiveTaskMetrics = false ;
        }catch(Exception e) {
        	logMessage =  OUTPUT_PARSING_EXCEPTION_MESSAGE ;
            printOutStackTrace(logMessage , e);
            logToErrorFile("Error :", entity+ " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
            e.printStackTrace();
        }
       return finalMeasures ;
    }
    
    /**
     * Expands the _all_dbs name list into per-database rows [name, active size, compact_running],
     * stored in a table under COUCHDB_SIZE_DEATAILS_LIST. It returns null for a blank reply and an
     * empty table when no database produced a row. The details list is put into the table on every
     * iteration, so the table always holds the one list that keeps growing.
     */
    private Hashtable getMeasuresFromJsonArray(String jsonStringForURL) {
        String  m_sMethod = "[getMeasuresFromJsonArray] :";
        if(jsonStringForURL == null || jsonStringForURL.trim().length() == 0 ) return null;
        Hashtable finalMeasures = new Hashtable() ;
        try {
        	JSONParser parser = new JSONParser();
        	if(isCollectDatabase) {
        		JSONArray jsonArray = (JSONArray)parser.parse(jsonStringForURL);
        		ArrayList dbDetails = new ArrayList()  ;
        		Hashtable ddDetailsHashTable = new Hashtable()  ;
        		if(jsonArray != null && jsonArray.size() > 0) {
        			for(int i=0 ; i<jsonArray.size() ; i++) {
        				String databaseName =(String) jsonArray.get(i) ;
        				// One extra GET per database, each of which can wait up to two minutes.
        				// Example: 20 names mean 21 requests in a run, counting _all_dbs itself.
        				String jsonString = getJSONDataFromURL(urlString+databaseName);
        				if (jsonString == null || jsonString.trim().length() <= 0) continue ;
        				JSONObject jsobj = (JSONObject) parser.parse(jsonString);
        				// Databases whose reply is blank, empty or does not parse to content are
        				// skipped, so the row count can be lower than the name count.
        				if (jsobj == null || jsobj.isEmpty()) continue ;
        				long activeValue = 0 ;
        				boolean isrunning = true ;
        				ArrayList activeDB = new ArrayList()  ;
        				// Without a "sizes" object the row gets neither the name nor the size, and
        				// holds only the compact_running flag.
        				if(jsobj.containsKey("sizes")) {
                            JSONObject sizes = (JSONObject)jsobj.get("sizes") ; 
        				if(jsobj.containsKey("sizes")) activeValue = (Long)sizes.get("active") ;  
        				activeDB.add(databaseName) ;
        				activeDB.add(new Long(activeValue)) ;
        				}
        				// compact_running defaults to true when the key is absent.
        				if(jsobj.containsKey("compact_running"))isrunning = (Boolean)jsobj.get("compact_running") ;
        				activeDB.add(new Boolean(isrunning)) ;
                		dbDetails.add(activeDB) ;
                		finalMeasures.put(COUCHDB_SIZE_DEATAILS_LIST, dbDetails);
        			}      			
        		}
        	isCollectDatabase = false ;
        	}
        }catch(Exception e) {
        	logMessage =  OUTPUT_PARSING_EXCEPTION_MESSAGE ;
            printOutStackTrace(logMessage , e);
            logToErrorFile("Error :", entity+ " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
            e.printStackTrace();
        }
         return finalMeasures ;
    }
    
    /**
     * Runs the volume.vbs script from the install directory's lib folder through cscript under the
     * Windows command shell, and returns the output lines that EgUtilities collects.
     */
    public ArrayList getDiskDetails() {
    	ArrayList diskValues = new ArrayList()  ;
    	String cmd = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getInstallDir()+"/lib/volume.vbs //Nologo";
    	diskValues =   EgUtilities.createInstance().getExecOutputLines(cmd);
        return diskValues ;
    }
    
    /**
     * The argument is overwritten by this instance's own key before the lookup, so callers always
     * get this target's table. The result is null when nothing is cached, for example between
     * clearObjects and the end of the next run, or after a failed run.
     */
    protected Hashtable getData(String keyString) {

        Hashtable cachedData = null;
        synchronized (couchSync) {
            keyString = reportingName + ":" + targetHost + ":" + portNo;
            cachedData = (Hashtable) couchDBMetricHash.get(keyString);
        }
        return cachedData;
    }
    
    /**
     * Overwrites f with the eight bytes of one double; errors are printed and swallowed, and the
     * stream is always closed and cleared.
     */
    private void writeDoubleToFile(double val) {
        try {
            dos = new DataOutputStream(new FileOutputStream(f));
            dos.writeDouble(val);
            dos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dos.close();
            } catch (Exception e) {

            }
            dos = null;
        }
    }
    
    /**
     * Trims a value, or returns "-" for null or blank input, the same marker that getDoubleValue
     * and getLongValue test for.
     */
    public String getValue(String val) {
        String value = "";
        if (val == null || val.trim().length() == 0)
            value = "-";
        else
            value = val.trim();
        return value;
    }
    /**
     * Returns the double stored in f, -5 when the file does not exist, or 0 when reading it fails;
     * f must not be null.
     */
    private double readDoubleFromFile() {
        double val = 0;
        try {
            if (f.exists()) {
                dis = new DataInputStream(new FileInputStream(f));
                val = dis.readDouble();
            } else {
                val = DEFAULT_MINUS_FIVE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (Exception e) {

            }
            dis = null;
        }
        return val;
    }
    
    /**
     * Divides by the seconds since the last test. Example: 600 over 300 gives 2.0; a negative
     * value or a non-positive interval gives 0.
     */
    protected double perSecCalc(double value) {
        double pVal = 0;
        if (value >= 0 && timeSinceLastTest > 0) {
            pVal = value / timeSinceLastTest;
        } else {
            pVal = 0;
        }
        return pVal;
    }
    /**
     * Returns the growth of a counter, or -5 when either input is negative or the counter went
     * down. Example: 150 after 100 gives 50; 90 after 100 gives -5.
     */
    protected double getDiff(double currVal, double lastVal) {
        double outputVal = -5;
        if (currVal >= 0 && lastVal >= 0) {
            if (currVal >= lastVal) {
                outputVal = currVal - lastVal;
            }
        }
        return outputVal;
    }
    
    /**
     * Turns the "-" marker into -5 and otherwise parses. Example: "12.5" gives 12.5, while "abc"
     * prints a stack trace and gives -5; the value must not be null.
     */
    protected double getDoubleValue(String value) {
        double doubleValue = -5;
        if (!(value.equalsIgnoreCase("-"))) {
            try {
                doubleValue = Double.parseDouble(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return doubleValue;
    }
    
    /**
     * Same contract as getDoubleValue but for whole numbers: "42" gives 42, while "3.0" gives -5
     * because Long.parseLong rejects a decimal point.
     */
    protected long getLongValue(String value) {
        long longValue = -5;
        if (!(value.equalsIgnoreCase("-"))) {
            try {
                longValue = Long.parseLong(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return longValue;
    }
    
    /**
     * Unboxes a Double, mapping null to 0.
     */
    public double getDoubleVal(Double value) {
        double outPutValue = 0;
        if (value != null)
            outPutValue = value.doubleValue();
        return outPutValue;
    }
    
    /**
     * Unboxes a Long, mapping null to 0; the parsers rely on this so that an absent "value" field
     * counts as 0.
     */
    public double longToDouble(Long value) {
        double outPutValue = 0;
        if (value != null)
            outPutValue = value.doubleValue();
        return outPutValue;
    }
    
    /******* Timing out connection *******/
    private boolean checkForTimeout(ConnectionThread t) {
        // Watches a ConnectionThread, polling its done flag, and returns true only when it
        // finished within two minutes. On a timeout it interrupts and then stops the thread and
        // returns false.
        String m_sMethod = "checkForTimeout(ConnectionThread t) :";
        // Starts with 250 ms polls, raised to EgAgentCommon.minimumSleep when that minimum is
        // larger.
        long sleepTime = 250; // milliseconds
        long suspendTime = 2 * EgConfigInfo.msecPerMin; // 2 minutes
        long suspended = 0;

        boolean result = false;
        do {
            if (sleepTime < EgAgentCommon.minimumSleep) {
                sleepTime = EgAgentCommon.minimumSleep;
            }
            suspendForPeriod(sleepTime);
            if (t.done) {
                result = true;
                break;
            }
            // With 250 ms polls and a 120000 ms limit, the 480th unfinished poll brings suspended
            // to 120000 and triggers the stop below.
            suspended += sleepTime;
            if (suspended >= suspendTime) {
                putWarningMessageToLogfile(" Timed out and hence going to kill the thread :"
                        + System.currentTimeMillis());
                t.interrupt();
                Thread.currentThread();
                Thread.yield();
                putWarningMessageToLogfile(" Timed out and killed the thread :"
                        + System.currentTimeMillis());
                t.stop();
                break;
            }
            // The next sleep is clipped to the time left, so the total wait never exceeds the
            // limit; a result of zero or less stops the thread in the same way as a timeout.
            sleepTime = ((sleepTime < (suspendTime - suspended)) ? sleepTime
                    : (suspendTime - suspended));
            if (sleepTime <= 0) {
                putWarningMessageToLogfile(" sleepTime less than zero in checkForTimeout :"
                        + System.currentTimeMillis());
                t.interrupt();
                Thread.currentThread();
                Thread.yield();
                t.stop();
                break;
            }
        } while (sleepTime > 0);
        return result;
    }
    /**
     * Sleeps for the full period even if interrupted, by recomputing the time left after each
     * wake. Example: woken after 100 of 250 ms, it sleeps about 150 ms more.
     */
    private void suspendForPeriod(long periodInMilliSeconds) {
        String m_sMethod = "suspendForPeriod( " + periodInMilliSeconds + " )";
        long endTime = System.currentTimeMillis() + periodInMilliSeconds;
        long now = periodInMilliSeconds;
        while (now > 0) {
            try {
                Thread.sleep(now);
            } catch (Exception e) {
                printOut("" + e);
            }

            now = endTime - System.currentTimeMillis();
        }
    }
    /***************************************************************************************************
     * Removes the cached metrics stored under the given key.
     **************************************************************************************************/
    private void clearObjects(String keyString) {
        // Called with the lock String, whose text equals the target key, so it removes exactly
        // this target's cached table; null or blank keys are ignored.
        if (keyString != null) {
            if (keyString.trim().length() > 0) {
            	if (couchDBMetricHash != null && couchDBMetricHash.containsKey(keyString)) {
            		couchDBMetricHash.remove(keyString);
                }
            }
        }
    }
    
    /**
     * Publishes this instance's lastTime so other instances with the same key see it.
     */
    private void setLastExectionTime() {
        lastTimeHash.put(reportingName + ":" + targetHost + ":" + portNo,
                new Long(lastTime));
    }

    /**
     * Unboxes the stored entry without a null check, relying on the constructor's
     * setLastExectionTime having created it.
     */
    private void getLastExectionTime() {
        lastTime = ((Long) lastTimeHash.get(reportingName + ":" + targetHost
                + ":" + portNo)).longValue();
    }
    

    /**
     * Prints to the console unconditionally; the two-argument form lets a caller suppress output.
     */
    public void printOut(String message) {
        printOut(message, true);
    }
    
    /**
     * Each line is tagged with entity, reportingName and the shared formatter's current time.
     */
    public void printOut(String message, boolean printOutLocal) {
        if (printOutLocal) {
            System.out.println(" >> [ " + entity + " ] : [ "
                    + reportingName + " ] : [ " + mySDF.format(new Date())
                    + " ] : >> " + message);
        }
    }
    
    /**
     * The three log helpers differ only in the level prefix passed to logToErrorFile, each tagged
     * with reportingName and entity.
     */
    public void putErrorMessageToLogfile(String logMessage) {
        logToErrorFile("ERROR :", reportingName + " : " + entity, logMessage);
    }
    
    public void putInfoMessageToLogfile(String logMessage) {
        logToErrorFile("INFO :", reportingName + " : " + entity, logMessage);
    }
    
    public void putWarningMessageToLogfile(String logMessage) {
        logToErrorFile("WARNING :", reportingName + " : " + entity, logMessage);
    }
    
    /**
     * The console gets only the exception's one-line text, while the error log gets the full stack
     * trace captured through a StringWriter; if capturing fails, the log falls back to the same
     * one-line text.
     */
    public void printOutStackTrace(String masg, Exception E) {
        String m_sMethod = "[StackTrace] :" + masg + " :";
        String stackTraceString = null;
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            E.printStackTrace(pw);
            stackTraceString = sw.toString();
            pw.close();
        } catch (Exception e) {
            stackTraceString = E.toString();
        }
        printOut(m_sMethod + E.toString());
        
        putErrorMessageToLogfile(m_sMethod + stackTraceString);
    }
    
}
