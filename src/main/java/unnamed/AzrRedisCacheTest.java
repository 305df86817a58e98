/*
 * Collects health and usage measures for Azure Redis caches. computeMeasures walks the resource
 * groups in the inherited resGrpTable and lists each group's caches through Azure Resource Manager
 * calls. For each cache it fetches an access key, reads the cache's own INFO output over a Jedis
 * connection and pulls five platform metrics for a recent five-minute window. The results are
 * merged into one 28-value list per cache and stored with addNewMeasure under a user:group:cache
 * key, while ddHash maps the same key to host, port and version. Any value that could not be read
 * stays at -5.0, the not-read marker shared by the helpers and computeMeasures.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisShardInfo;

/**
 * Takes resGrpTable, entity, reportingName, isDebugOn and the HTTP, JSON-parsing, replace and
 * logging helpers used below from its Azure base class.
 */
public class AzrRedisCacheTest extends AzureARMTestBase
{
    /**
     * Maps keyInfo (userKey:group:cacheName) to host~!~port~!~version. It is rebuilt empty at the
     * start of each computeMeasures and by freeTest, so it only holds caches seen in the latest
     * run.
     */
    public Hashtable ddHash = new Hashtable();
    public Hashtable dbMetricTable = new Hashtable();
    public static Hashtable dbConstantTable = new Hashtable();
    
    /**
     * Sets up the base test from the command line. The measure count it registers is the inherited
     * measureCount value, not a number fixed in this class.
     */
    public AzrRedisCacheTest(String cmdLineParam[])
    {
        super(cmdLineParam);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest=true;
    }
    
    /**
     * Drops only the descriptor map between runs; measures already handed to addNewMeasure are not
     * touched here.
     */
    public void freeTest()
    {
        ddHash = new Hashtable();
    }
    
    /**
     * Builds one measure list per Redis cache in every matching resource group. For each cache the
     * steps run in this order: list caches, fetch key, read INFO, read platform metrics, map
     * provisioning state, then store. One try covers all groups, so an exception in any cache ends
     * the whole run: later caches get nothing, while caches stored earlier keep their measures.
     */
    public void computeMeasures(Hashtable prevTestThresholdTable)
    {
        // Cleared first so a cache that has disappeared since the last run leaves no descriptor
        // behind.
        ddHash = new Hashtable();
        
        try
        {
            // Runs before resGrpTable is read below. A null or empty table ends the run with
            // nothing stored.
            getAuthendication();
            
            if ((resGrpTable==null)||(resGrpTable.size()==0))
            {
                if(isDebugOn) System.out.println("["+entity+"] resGrpTable is null or size is zero. So return!");
                return;
            }
            
            double status_sum = -5.0;
            double expires_sum = -5.0;
            double instantaneous_ops_per_sec_sum = -5.0;
            double redis_hits_sum = -5.0;
            double keyspace_hits_sum = -5.0;
            double keyspace_misses_sum = -5.0;
            double connected_slaves_sum = -5.0;
            double connected_clients_sum = -5.0;
            double master_slave_io_seconds_ago_sum = -5.0;
            double keys_sum = -5.0;
            double redis_used_memory_sum = -5.0;
            double redis_used_memory_rss_sum = -5.0;
            double fragmentation_sum = -5.0;
            double evicted_keys_sum = -5.0;
            double blocked_clients_sum = -5.0;
            double rdb_last_save_time_sum = -5.0;
            double rdb_changes_since_last_save_sum = -5.0;
            double rejected_connections_sum = -5.0;
            double master_link_down_since_seconds_sum = -5.0;
            double misses_sum = 0;
            double getcommands_sum = -5.0;
            double setcommands_sum = -5.0;
            double maxclients_sum = -5.0;
            double total_commands_processed_sum = -5.0;
            double server_load_sum = -5.0;
            double cacheRead_sum = -5.0;
            double cacheWrite_sum = -5.0;
            double percentProcessorTime_sum = -5.0;
            
            // Each key is a resource-group token whose value is a list of [userKey, group name,
            // enable flag].
            Enumeration keyList0 = resGrpTable.keys();
            while( keyList0.hasMoreElements() )
            {
                // The per-cache values sit outside the inner loop and are reset at the start of
                // each cache.
                double status = -5.0;
                
                double expires = -5.0;
                
                double instantaneous_ops_per_sec = -5.0;
                
                double redis_hits = -5.0;
                
                double keyspace_hits = -5.0;
                double keyspace_misses = -5.0;
                double connected_slaves = -5.0;
            
                double connected_clients = -5.0;
               
                double master_slave_io_seconds_ago = -5.0;
                
                double keys = -5.0;
            
                double redis_used_memory = -5.0;
            
                double redis_used_memory_rss = -5.0;
                double fragmentation = -5.0;
            
                double evicted_keys = -5.0;
                double blocked_clients = -5.0;
          
                double rdb_last_save_time = -5.0;
                double rdb_changes_since_last_save = -5.0;
                double rejected_connections = -5.0;

                double master_link_down_since_seconds = -5.0;
                double misses = 0;
            
                double getcommands = -5.0;
                double setcommands = -5.0;
                double maxclients = -5.0;
                double total_commands_processed = -5.0;
            
                double server_load = -5.0;
            
                double cacheRead = -5.0;
                double cacheWrite = -5.0;
           
                double percentProcessorTime = -5.0;
                        
                String resGroupToken = (String)keyList0.nextElement();
                // Blank tokens are skipped and the next group is tried.
                if((resGroupToken==null)||(resGroupToken.length()==0)) continue;
                // Only tokens containing reportingName are processed. For example, with
                // reportingName "prod" a token "rg-prod-1" passes and "rg-test-1" is skipped.
                if(resGroupToken.indexOf(reportingName)<0) continue;
                
                ArrayList resGrpNameList = (ArrayList) resGrpTable.get(resGroupToken);
                // A missing or empty entry list skips the group.
                if((resGrpNameList==null)||(resGrpNameList.size()==0)) continue;
                
                // Positions 0 to 2 are read after only a non-empty check, so each list must hold
                // at least three entries. The enable flag at position 2 is only logged, never
                // tested.
                String userKey = (String)resGrpNameList.get(0);
                String resGrpNamea = (String)resGrpNameList.get(1);
                String enableFlag = (String)resGrpNameList.get(2);
                if(isDebugOn) System.out.println("["+entity+"] resGrpName-->"+resGrpNamea+" and status ->"+enableFlag);
                
                // 1. find list of Redis caches   
                
                String outCmd0 = "resourcegroups/"+resGrpNamea+"/providers/Microsoft.Cache/Redis?api-version=2017-02-01";
                // userKey is passed through to the inherited HTTP helper for every call made for
                // this group.
                String redisOutput0 = connectHttpClientAndExecuteCmd(outCmd0, userKey);
                
                // An empty reply skips the whole group without storing anything for it.
                if((redisOutput0==null)||(redisOutput0.length()==0)) continue;
                
                // Each entry describes one cache as
                // name~!~host~!~port~!~sslPort~!~state~!~version.
                ArrayList redisTempList0 = parseJsonOut0(redisOutput0.trim());
                
                if((redisTempList0==null)||(redisTempList0.size()==0)) continue;
                
                int myCount0 = redisTempList0.size();
                
                for(int j=0; j<myCount0; j++)
                {
                    // Resetting here as well as above gives every cache in the group fresh -5.0
                    // values. Without it, a cache whose INFO or metric call fails would report the
                    // previous cache's numbers. misses resets to 0 instead.
                    status = expires = instantaneous_ops_per_sec = redis_hits = keyspace_hits = keyspace_misses = connected_slaves = connected_clients = master_slave_io_seconds_ago = keys = -5.0;
                    redis_used_memory = redis_used_memory_rss = fragmentation = evicted_keys = blocked_clients = rdb_last_save_time = rdb_changes_since_last_save = rejected_connections = master_link_down_since_seconds = -5.0;
                    getcommands = setcommands = maxclients = total_commands_processed = server_load = cacheRead = cacheWrite = percentProcessorTime = -5.0;
                    misses = 0;
                    String redisTemp0 = (String)redisTempList0.get(j);
                    // Empty entries are skipped and do not stop the remaining caches of the group.
                    if((redisTemp0==null)||(redisTemp0.length()==0)) continue;
                    
                    // myTokenizer keeps empty fields, so a cache with a blank field still has each
                    // value at its usual position.
                    ArrayList redisList0 = myTokenizer(redisTemp0.trim(), "~!~");
                    if((redisList0==null)||(redisList0.size()<4)) continue;
                    if(isDebugOn) System.out.println("["+entity+"]redisList"+redisList0);
                    
                    String redisCacheName = (String)redisList0.get(0);
                    String redisCacheHost = (String)redisList0.get(1);
                    // Integer.parseInt throws on a blank or non-numeric port. The exception
                    // reaches the outer catch and ends the run, so all later caches are skipped.
                    // The same holds for the SSL port parsed below.
                    int redisCachePort = Integer.parseInt(((String)redisList0.get(2)).trim());
                    String redisCacheSSlPort = (String)redisList0.get(3);
                    String redisCacheProvisioningState = (String)redisList0.get(4);
                    String redisCacheVersion = (String)redisList0.get(5);
                    
                    int redisCacheSSlPort0 = Integer.parseInt(redisCacheSSlPort);
                    
                    if((redisCacheName==null)||(redisCacheName.trim().length()==0)) continue;
                    if((redisCacheHost==null)||(redisCacheHost.trim().length()==0)) continue;
                    // isSSL is true whenever an SSL port above 0 is listed. The connection below
                    // always goes to that SSL port, not to the plain port.
                    boolean isSSL = false; 
                    if(redisCacheSSlPort0>0) isSSL = true; 
                    
                    // For example "key1:rg1:cache1". keyInfo is the shared key for addNewMeasure
                    // and ddHash, so the same cache name in two groups gets two entries.
                    String keyInfo = userKey+":"+resGrpNamea+":"+redisCacheName;
                    
                    // find key from KEY ACCESS
                    String outCmd1 = "resourcegroups/"+resGrpNamea+"/providers/Microsoft.Cache/Redis/"+redisCacheName+"/listKeys?api-version=2017-02-01";
                    // listKeys is fetched with a POST and its primary key becomes the Redis
                    // password. An empty string comes back when that call fails.
                    String redisKey = getAccessKey(outCmd1, userKey);
                    
                    // The list holds 22 values when INFO could be read. Otherwise the size check
                    // below leaves every INFO-based measure at -5.0.
                    ArrayList redisInfoList = getRedisCacheInfo(redisCacheHost, redisCacheSSlPort0, isSSL, redisKey);
                    if(isDebugOn) System.out.println("["+entity+"]redisInfoList"+redisInfoList);
                    if((redisInfoList!=null)&&(redisInfoList.size()>=22))
                    {
                        expires = ((Double)redisInfoList.get(0)).doubleValue();
                        
                        instantaneous_ops_per_sec = ((Double)redisInfoList.get(1)).doubleValue();
                        redis_hits = ((Double)redisInfoList.get(2)).doubleValue();
                        redis_used_memory = ((Double)redisInfoList.get(3)).doubleValue();
                        if(redis_used_memory>0)
                        {
                            // Converts bytes to megabytes by dividing by 1048576, so 2097152
                            // becomes 2.0. The >0 guard keeps -5.0 unchanged.
                            redis_used_memory = redis_used_memory/(1024*1024);
                        }
                        // Fragmentation was computed from raw bytes inside getRedisCacheInfo, so
                        // the unit changes made here do not affect it.
                        fragmentation = ((Double)redisInfoList.get(4)).doubleValue();
                        evicted_keys = ((Double)redisInfoList.get(5)).doubleValue();
                        blocked_clients = ((Double)redisInfoList.get(6)).doubleValue();
                        connected_clients = ((Double)redisInfoList.get(7)).doubleValue();
                        connected_slaves = ((Double)redisInfoList.get(8)).doubleValue();
                        master_slave_io_seconds_ago = ((Double)redisInfoList.get(9)).doubleValue();
                        
                        keys = ((Double)redisInfoList.get(10)).doubleValue();
                        rdb_last_save_time = ((Double)redisInfoList.get(11)).doubleValue();
                        rdb_changes_since_last_save = ((Double)redisInfoList.get(12)).doubleValue();
                        rejected_connections = ((Double)redisInfoList.get(13)).doubleValue();
                        
                        keyspace_misses = ((Double)redisInfoList.get(14)).doubleValue();
                        master_link_down_since_seconds = ((Double)redisInfoList.get(15)).doubleValue();
                        redis_used_memory_rss = ((Double)redisInfoList.get(16)).doubleValue();
                        if(redis_used_memory_rss>0)
                        {
                            // Divided by 1024, not by 1048576 as used memory is. For example, 2048
                            // becomes 2.0.
                            redis_used_memory_rss = redis_used_memory_rss/1024;
                        }
                        keyspace_hits = ((Double)redisInfoList.get(17)).doubleValue();
                        misses = ((Double)redisInfoList.get(18)).doubleValue();
                        
                        maxclients = ((Double)redisInfoList.get(19)).doubleValue();
                        total_commands_processed = ((Double)redisInfoList.get(20)).doubleValue();
                        server_load = ((Double)redisInfoList.get(21)).doubleValue();
                    }
                    // The filter text covers a recent five-minute window and is already
                    // URL-encoded, so it is appended to the query unchanged.
                    String filter = getFilter().trim();
                    if(isDebugOn) System.out.println("["+entity+"]filter-->"+filter);
                    
                    String outCmd2 = "resourcegroups/"+resGrpNamea+"/providers/Microsoft.Cache/Redis/"+redisCacheName+"/providers/microsoft.insights/metrics?api-version=2016-09-01&$filter="+filter;
                    if(isDebugOn) System.out.println("["+entity+"]out cmd2-->"+outCmd2);
                    
                    // A null or empty reply from the insights metrics endpoint leaves all five
                    // metric values at -5.0.
                    String redisMetricOutput = connectHttpClientAndExecuteCmd(outCmd2, userKey);
                    ArrayList redisMetricList = null;
                    
                    if(isDebugOn) System.out.println("["+entity+"]out redisMetricOutput-->"+redisMetricOutput);
                    if((redisMetricOutput!=null)&&(redisMetricOutput.length()>0))
                    {
                        redisMetricList = parseJson3(redisMetricOutput);
                        if(isDebugOn) System.out.println("["+entity+"]out redisMetricList-->"+redisMetricList);
                    }
                    // parseJson3 returns null, or five strings that may be "". An empty string
                    // becomes -5.0.
                    if((redisMetricList!=null)&&(redisMetricList.size()>=5))
                    {
                        cacheRead = EgLangInfo.getDoubleValue((String)redisMetricList.get(0), true);
                        // The >0 guard keeps -5.0 intact as the "not read" marker.
                        if(cacheRead>0) cacheRead = cacheRead/1024;
                        
                        // cacheWrite gets the same /1024 scaling as cacheRead, so 5120 becomes
                        // 5.0.
                        cacheWrite = EgLangInfo.getDoubleValue((String)redisMetricList.get(1), true);
                        if(cacheWrite>0) cacheWrite = cacheWrite/1024;
                        // Command counts are kept as returned, with no scaling.
                        getcommands = EgLangInfo.getDoubleValue((String)redisMetricList.get(2), true);
                        setcommands = EgLangInfo.getDoubleValue((String)redisMetricList.get(3), true);
                        percentProcessorTime = EgLangInfo.getDoubleValue((String)redisMetricList.get(4), true);
                    }
                    
                    // Maps the provisioning state case-insensitively: Succeeded gives 1, Updating
                    // 2, Error 3 and Creating 4. Any other or missing state stays 0.
                    double statusId  = 0;
                    if ((redisCacheProvisioningState!=null)&&(redisCacheProvisioningState.equalsIgnoreCase("Succeeded"))) statusId = 1;
                    else if ((redisCacheProvisioningState!=null)&&(redisCacheProvisioningState.equalsIgnoreCase("Updating"))) statusId = 2;
                    else if ((redisCacheProvisioningState!=null)&&(redisCacheProvisioningState.equalsIgnoreCase("Error"))) statusId = 3;
                    else if ((redisCacheProvisioningState!=null)&&(redisCacheProvisioningState.equalsIgnoreCase("Creating"))) statusId = 4;
                        
                    
                    // Uses the plain port from the listing even though the INFO connection went to
                    // the SSL port.
                    String ddName = redisCacheHost + "~!~"+redisCachePort+"~!~"+redisCacheVersion;
                    
                    // Position alone identifies each measure, since the list carries no names.
                    // Index i+1 here holds index i of the INFO list, for i from 0 to 21, and
                    // indexes 23 to 27 hold the platform metrics. Reordering these adds shifts the
                    // meaning of every measure after the change.
                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(statusId)); // 0
                    
                    measureList.add(new Double(expires));
                    measureList.add(new Double(instantaneous_ops_per_sec));
                    measureList.add(new Double(redis_hits));
                    measureList.add(new Double(redis_used_memory));
                    measureList.add(new Double(fragmentation));
                    measureList.add(new Double(evicted_keys));
                    
                    measureList.add(new Double(blocked_clients));
                    measureList.add(new Double(connected_clients));
                    measureList.add(new Double(connected_slaves));
                    measureList.add(new Double(master_slave_io_seconds_ago));
                    
                    measureList.add(new Double(keys));
                    measureList.add(new Double(rdb_last_save_time));
                    measureList.add(new Double(rdb_changes_since_last_save));
                    measureList.add(new Double(rejected_connections));
                    measureList.add(new Double(keyspace_misses));
                    
                    measureList.add(new Double(master_link_down_since_seconds));
                    measureList.add(new Double(redis_used_memory_rss));
                    measureList.add(new Double(keyspace_hits));
                    measureList.add(new Double(misses));
                    measureList.add(new Double(maxclients));
                    measureList.add(new Double(total_commands_processed));
                    
                    measureList.add(new Double(server_load)); // 22
                    measureList.add(new Double(getcommands)); 
                    measureList.add(new Double(setcommands)); 
                    measureList.add(new Double(cacheRead)); 
                    measureList.add(new Double(cacheWrite)); 
                    measureList.add(new Double(percentProcessorTime)); // 27
                    
                    if(isDebugOn) System.out.println("["+entity+"]keyInfo -->"+keyInfo+" measureList-->"+measureList);
                    // The descriptor goes into ddHash under the same keyInfo, so measures and
                    // descriptor stay keyed alike.
                    addNewMeasure(keyInfo, measureList);
                    ddHash.put(keyInfo, ddName);
                    
                    if(isDebugOn) System.out.println("["+entity+"]ddHash -->"+ddHash);
                    
                } // myCount0 ends
            } // table loop ends
        } 
        catch (Exception e)
        {
            // Logged with the entity name. The run ends here, keeping whatever caches were already
            // stored.
            String stackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", stackTrace);
        }
    }
    
    /**
     * Returns the cache's trimmed primary access key. It returns an empty string when the POST
     * reply is empty, holds no keys or fails to parse.
     */
    private String getAccessKey(String outCmd, String userKey)
    {
        String retStr = "";
        
        try
        {
            String output = connectHttpClientAndExecuteCmdForPost(outCmd, userKey);
           
            if((output==null)||(output.length()==0)) return "";
            
            // parseJsonOut4 returns [primary, secondary] or an empty list, and only the primary is
            // used.
            ArrayList jsonList = parseJsonOut4(output.trim());
            if((jsonList==null)||(jsonList.size()==0)) return "";
            
            retStr = (String)jsonList.get(0);
            if((retStr==null)||(retStr.length()==0)) return "";
            retStr = retStr.trim();
        }
        catch(Exception e)
        {
            String stackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", stackTrace);
        }
        return retStr;
    }
    
    /**
     * Reads primaryKey and secondaryKey from the listKeys reply. Both must be present and
     * non-blank: if either is missing the list comes back empty, even when the other key is valid.
     * An unparsed reply (null object) also gives an empty list.
     */
    private ArrayList parseJsonOut4(String responseBody)
    {
        ArrayList retList = new ArrayList();
        
        try
        {
            JsonObject jobj = getParsedJsonObject(responseBody);
            
            if(jobj==null) 
            {
                if(isDebugOn) System.out.println("["+entity+"] parseJsonOut4(-) jsonArr object is null. So return empty list");
                return retList;
            }
            
            String primaryKey = "", secondaryKey = "";
            
            // toString on a JSON string keeps its surrounding quotes, so they are passed to
            // replace to be stripped.
            if(jobj.has("primaryKey")) primaryKey = (replace(jobj.get("primaryKey").toString(), "\"", ""));
            if(jobj.has("secondaryKey")) secondaryKey = (replace(jobj.get("secondaryKey").toString(), "\"", ""));
            
            if((primaryKey==null)||(primaryKey.trim().length()==0)) return retList;
            if((secondaryKey==null)||(secondaryKey.trim().length()==0)) return retList;

            retList.add(primaryKey);
            retList.add(secondaryKey);
        }
        catch(Exception e)
        {
            String stackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, stackTrace);
        }
        if(isDebugOn) System.out.println("["+entity+"] parseJsonOut(-) key count: "+retList.size());
        
        return retList;
    }
    
    /**
     * Walks the metrics reply, where each entry of value has name.value and a data array of time
     * points. It keeps the total for cacheRead, cacheWrite, getcommands and setcommands, and the
     * maximum for percentProcessorTime. A later point overwrites an earlier one, so the last point
     * carrying a total wins. If the reply cannot be parsed, the exception is logged and a short
     * list returns, which the caller's size check of five ignores.
     */
    private ArrayList parseJson3(String responseBody)
    {
        ArrayList retList = new ArrayList();
        
        try
        {
            JsonObject jobj = getParsedJsonObject(responseBody);
            JsonArray jsonArr = (JsonArray)jobj.get("value");
            
            // A reply without metrics returns null, and the caller then keeps all five values at
            // -5.0.
            if((jsonArr==null)||(jsonArr.size()==0)) return null;
           
            int myCount = jsonArr.size();
            
            String cacheRead = "", cacheWrite = "", getcommands = "", setcommands = "",  percentProcessorTime = "";
            
            for(int i=0; i<myCount; i++)
            {
                JsonObject jobj2 = (JsonObject) jsonArr.get(i);
                
                JsonElement je2 = null;
                if(jobj2.has("name")) je2 = jobj2.get("name");
                // Entries without a name are skipped.
                if(je2==null) continue;

                JsonObject jo = null;
                // getAsJsonObject throws when name is not an object, which ends the whole parse in
                // the catch below.
                jo = je2.getAsJsonObject();
                if(jo==null) continue;
                
                String name = "";
                if(jo.has("value")) name = (replace(jo.get("value").toString(), "\"", ""));
                
                JsonArray jsonArr2 = null;
                if(jobj2.has("data")) jsonArr2 = (JsonArray) jobj2.get("data");
                
                // A metric with no data points is skipped and stays "".
                if((jsonArr2==null)||(jsonArr2.size()==0)) continue;
           
                int myCount2 = jsonArr2.size();
                
                for(int i2=0; i2<myCount2; i2++)
                {
                    JsonObject jobj22 = (JsonObject) jsonArr2.get(i2);
                    if(jobj22==null) continue;
                    
                    String total = "";
                    String maximum = "";
                    if(jobj22.has("total")) total = (replace(jobj22.get("total").toString(), "\"", ""));
                    if(jobj22.has("maximum")) maximum = (replace(jobj22.get("maximum").toString(), "\"", ""));
                    else maximum = "0.0";
                    // Points without a total are skipped, even for percentProcessorTime, which
                    // uses maximum.
                    if((total==null)||(total.length()==0)) continue;
                    
                    // Names match case-insensitively, and any other metric name is ignored.
                    if(name.equalsIgnoreCase("cacheRead")) cacheRead = total;
                    else if(name.equalsIgnoreCase("cacheWrite")) cacheWrite = total;
                    else if(name.equalsIgnoreCase("getcommands")) getcommands = total;
                    else if(name.equalsIgnoreCase("setcommands")) setcommands = total;
                    else if(name.equalsIgnoreCase("percentProcessorTime")) percentProcessorTime = maximum;
                }// myCount22 ends
            } // row loop ends
            
            // The order cacheRead, cacheWrite, getcommands, setcommands, percentProcessorTime
            // matches the indexes 0 to 4 read in computeMeasures.
            retList.add(cacheRead);
            retList.add(cacheWrite);
            retList.add(getcommands);
           
            retList.add(setcommands);
            retList.add(percentProcessorTime);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            String stackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", stackTrace);
        }
        if(isDebugOn) System.out.println("["+entity+"]redisMetricList-->"+retList);
        return retList;
    }
    
    /**
     * Builds the filter expression for the five metrics over a five-minute window ending two
     * minutes ago, in UTC. For example, at 10:07:00 UTC the window runs from 10:00:00.000Z to
     * 10:05:00.000Z. This matches the PT5M time grain, so about one aggregate per metric is
     * expected. On failure the method returns an empty string.
     */
    private String getFilter()
    {
        String filter = "";
        
        try
        {
            Date nowDate = new Date();
            
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            
            // The format pins UTC and a literal Z, so times come out in ISO 8601 form whatever the
            // host's time zone is.
            SimpleDateFormat dateFormat0 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            dateFormat0.setTimeZone(timeZone);
            
            // for end time
            Calendar now = Calendar.getInstance(timeZone);
            // The end time is two minutes back from now.
            int aMins = -2;
            now.add(Calendar.MINUTE, aMins);
            String tdayEnd = dateFormat0.format(now.getTime());
            
            // for start time
            Calendar now0 = Calendar.getInstance(timeZone);
            // The start time is seven minutes back, five minutes before the end time.
            int addMins0 = -7;
            now0.add(Calendar.MINUTE, addMins0);
            String tdayStart = dateFormat0.format(now0.getTime());
            String filterText = "(name.value eq 'cacheRead' or name.value eq 'cacheWrite' or name.value eq 'getcommands' or name.value eq 'setcommands' or name.value eq 'percentProcessorTime') and (aggregationType eq 'Total' or aggregationType eq 'Maximum' ) and timeGrain eq duration'PT5M' and startTime eq "+tdayStart+" and endTime eq "+tdayEnd;
            
            // Encoded as UTF-8 because the text holds spaces, quotes and parentheses that cannot
            // go raw into the query string.
            filter = java.net.URLEncoder.encode(filterText, "UTF-8");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            String stackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", stackTrace);
        }
        if(isDebugOn) System.out.println("["+entity+"]filter-->"+filter);
        return filter;
    }
    
    /**
     * Turns the cache-list reply into one ~!~-joined string per cache, with fields in the order
     * name, host, port, sslPort, state, version. Entries without id or name are dropped. Missing
     * properties leave their fields empty, so positions stay fixed for the caller.
     */
    private ArrayList parseJsonOut0(String responseBody)
    {
        ArrayList retList = new ArrayList();
        
        try
        {
            JsonObject jobj = getParsedJsonObject(responseBody);
            // A missing value field gives null here and an empty list below. A reply that cannot
            // be parsed throws instead, and also ends with an empty list.
            JsonArray jsonArr = (JsonArray)jobj.get("value");
            
            if((jsonArr==null)||(jsonArr.size()==0)) 
            {
                if(isDebugOn) System.out.println("["+entity+"] jsonArr object is null. So return empty list");
                return retList;
            }
            
            int myCount = jsonArr.size();
            
            for(int i=0; i<myCount; i++)
            {
                JsonObject jobj2 = (JsonObject) jsonArr.get(i);
                if(jobj2==null) continue;
                
                // Entries without id are treated as non-resources and skipped.
                if(!jobj2.has("id")) continue;
                
                String redisName = "";
                String host0 = "";
                String sslPort0 = "";
                String nonSSlPort0 = "";
                String redisVersion = "";
                String provisioningState = "";
                
                // get name
                if(jobj2.has("name")) redisName = (replace(jobj2.get("name").toString(), "\"", ""));
                if((redisName==null)||(redisName.length()==0)) continue;
                
                // properties
                if(jobj2.has("properties"))
                {
                    JsonObject jobj_redis = jobj2.get("properties").getAsJsonObject();
                    if(jobj_redis.has("hostName")) host0 = (replace(jobj_redis.get("hostName").toString(), "\"", ""));
                    if(jobj_redis.has("port")) nonSSlPort0 = (replace(jobj_redis.get("port").toString(), "\"", ""));
                    if(jobj_redis.has("sslPort")) sslPort0 = (replace(jobj_redis.get("sslPort").toString(), "\"", ""));
                    if(jobj_redis.has("redisVersion")) redisVersion = (replace(jobj_redis.get("redisVersion").toString(), "\"", ""));
                    
                    if(jobj_redis.has("provisioningState")) provisioningState = (replace(jobj_redis.get("provisioningState").toString(), "\"", ""));
                }
                
                // For example "c1~!~h1~!~6379~!~6380~!~Succeeded~!~v". Note that state comes
                // before version in this string.
                retList.add(redisName+"~!~"+host0+"~!~"+nonSSlPort0+"~!~"+sslPort0+"~!~"+provisioningState+"~!~"+redisVersion);
            }
        }
        catch(Exception e)
        {
            String stackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, stackTrace);
        }
        
        if(isDebugOn) System.out.println("["+entity+"] parseJsonOut0 list: "+retList);
        
        return retList;
    }
    
    /**
     * Reads Redis INFO and returns 22 Doubles in a fixed index order, with -5.0 where a field was
     * not found. On a connection or parse error it returns whatever has been appended so far,
     * usually an empty list. The Jedis connection is closed before returning.
     */
    private ArrayList getRedisCacheInfo(String cacheHost, int sslPort, boolean isSSL, String accessKey)
    {
        ArrayList retList = new ArrayList();
        Jedis jedis = null;
        
        try
        {
            // Connects to the port given by the caller, with TLS when isSSL is true, and
            // authenticates with the access key.
            JedisShardInfo jedisShardInfo0 = new JedisShardInfo(cacheHost, sslPort, isSSL);
            jedisShardInfo0.setPassword(accessKey);
            jedisShardInfo0.setSoTimeout(300000); // set for 5 minutes
          
            jedis = new Jedis(jedisShardInfo0);
            // INFO returns one field per line as key:value, with section headers starting with #.
            String redisOutput = jedis.info();
            
            // An empty reply returns an empty list, which the caller's size check of 22 turns into
            // all -5.0.
            if((redisOutput==null)||(redisOutput.trim().length()==0)) return new ArrayList();
            
            // Split on CRLF with myTokenizer. Blank lines become empty entries and are skipped in
            // the loop.
            ArrayList redisList = myTokenizer(redisOutput, "\r\n");
            if((redisList==null)||(redisList.size()==0)) return new ArrayList();
            
            double expires = -5.0;
            
            double instantaneous_ops_per_sec = -5.0;
            
            // redis_hits and misses start at 0 rather than -5.0, so a cache with no keyspace
            // counters reports ratios of 0.
            double redis_hits = 0;
            double keyspace_hits = -5.0;
            double keyspace_misses = -5.0;
            double connected_slaves = -5.0;
            
            double connected_clients = -5.0;
               
            double master_slave_io_seconds_ago = -5.0;
                
            double keys = -5.0;
            
            double redis_used_memory = -5.0;
            
            double redis_used_memory_rss = -5.0;
            double fragmentation = -5.0;
            
            double evicted_keys = -5.0;
            double blocked_clients = -5.0;
          
            double rdb_last_save_time = -5.0;
            double rdb_changes_since_last_save = -5.0;
            double rejected_connections = -5.0;

            double master_link_down_since_seconds = -5.0;
            double misses = 0;
            
          
            double maxclients = -5.0;
            double total_commands_processed = -5.0;
            
            double server_load = -5.0;
            
            int myCount = redisList.size();
            
            for(int i0=0; i0<myCount; i0++)
            {
                String infoLine = (String)redisList.get(i0);
                if((infoLine==null)||(infoLine.trim().length()==0)) continue;
                infoLine = infoLine.trim();
                
                // Only lines with exactly two colon-separated tokens are read. Headers such as "#
                // Server" have none, and values that contain a colon have more, so both are
                // skipped. StringTokenizer drops empty tokens, so "key:" with no value counts as
                // one token and is skipped too.
                StringTokenizer st = new StringTokenizer(infoLine, ":");
                int count = st.countTokens();
                if(count!=2) continue;
                
                String first = (st.nextToken()).trim();
                String second = (st.nextToken()).trim();
                
                // Handles keyspace lines of the form "db0:keys=N,expires=M,avg_ttl=T". The first
                // and second comma fields are taken. With several databases, only the last db line
                // is kept.
                if((second.indexOf("keys")>-1)&&(second.indexOf("expires")>-1)&&(second.indexOf("avg_ttl")>-1))
                {
                    StringTokenizer st2 = new StringTokenizer(second, ",");
                    
                    // For example "db0:keys=10,expires=2,avg_ttl=0" gives keys 10 and expires 2.
                    String keysField = (st2.nextToken()).trim();
                    String keysStr = keysField.substring(keysField.indexOf("=")+1);
                    keys = EgLangInfo.getDoubleValue(keysStr);
                    
                    String expiresField = (st2.nextToken()).trim();
                    String expiresStr0 = expiresField.substring(expiresField.indexOf("=")+1);
                    expires = EgLangInfo.getDoubleValue(expiresStr0);
                }
                
                // Field names are compared exactly but case-insensitively, and each line sets at
                // most one of these values.
                if((first!=null)&&(first.length()>0)&&(first.equalsIgnoreCase("instantaneous_ops_per_sec"))) instantaneous_ops_per_sec = EgLangInfo.getDoubleValue(second);
                else if((first!=null)&&(first.length()>0)&&(first.equalsIgnoreCase("keyspace_hits"))) keyspace_hits = EgLangInfo.getDoubleValue(second);
                else if((first!=null)&&(first.length()>0)&&(first.equalsIgnoreCase("keyspace_misses"))) keyspace_misses = EgLangInfo.getDoubleValue(second);
            
                else if((first!=null)&&(first.length()>0)&&(first.equalsIgnoreCase("used_memory"))) redis_used_memory = EgLangInfo.getDoubleValue(second); // redis_used_memory
                else if((first!=null)&&(first.length()>0)&&(first.equalsIgnoreCase("used_memory_rss"))) redis_used_memory_rss = EgLangInfo.getDoubleValue(second);
                
                else if((first!=null)&&(first.length()>0)&&(first.equalsIgnoreCase("evicted_keys"))) evicted_keys = EgLangInfo.getDoubleValue(second);
                else if((first!=null)&&(first.length()>0)&&(first.equalsIgnoreCase("blocked_clients"))) blocked_clients = EgLangInfo.getDoubleValue(second);
                else if((first!=null)&&(first.length()>0)&&(first.equalsIgnoreCase("connected_clients"))) connected_clients = EgLangInfo.getDoubleValue(second);
                
                else if((first!=null)&&(first.length()>0)&&(first.equalsIgnoreCase("rdb_last_save_time"))) rdb_last_save_time = EgLangInfo.getDoubleValue(second);
                else if((first!=null)&&(first.length()>0)&&(first.equalsIgnoreCase("rdb_changes_since_last_save"))) rdb_changes_since_last_save = EgLangInfo.getDoubleValue(second);
                else if((first!=null)&&(first.length()>0)&&(first.equalsIgnoreCase("rejected_connections"))) rejected_connections = EgLangInfo.getDoubleValue(second);

                else if((first!=null)&&(first.length()>0)&&(first.equalsIgnoreCase("master_link_down_since_seconds"))) master_link_down_since_seconds = EgLangInfo.getDoubleValue(second);
            
                else if((first!=null)&&(first.length()>0)&&(first.equalsIgnoreCase("maxclients"))) maxclients = EgLangInfo.getDoubleValue(second);
                else if((first!=null)&&(first.length()>0)&&(first.equalsIgnoreCase("total_commands_processed"))) total_commands_processed = EgLangInfo.getDoubleValue(second);
            
                else if((first!=null)&&(first.length()>0)&&(first.equalsIgnoreCase("server_load"))) server_load = EgLangInfo.getDoubleValue(second);
            
                // get role related things
                
                if((first!=null)&&(first.length()>0)&&(first.equalsIgnoreCase("role")))
                {    
                    String role = second;
                    // role is read together with the line after it, and the loop later visits that
                    // next line on its own as well.
                    String nextLine = ((String)redisList.get(i0+1)).trim();
                    
                    if(role.equalsIgnoreCase("master"))
                    {
                        // For a master, the next line must mention connected_slaves and not
                        // master_slave_io_seconds_ago. For example, "connected_slaves:2" gives 2.
                        if((nextLine!=null)&&(nextLine.length()>0)&&(nextLine.indexOf("connected_slaves")>-1)&&(nextLine.indexOf("master_slave_io_seconds_ago")==-1))
                        {
                            String lineValue = nextLine.substring(nextLine.indexOf(":")+1);
                            connected_slaves = EgLangInfo.getDoubleValue(lineValue.trim());
                        }
                    }
                    else if(role.equalsIgnoreCase("slave"))
                    {
                        if((nextLine!=null)&&(nextLine.length()>0)&&(nextLine.equalsIgnoreCase("master_slave_io_seconds_ago"))&&(nextLine.indexOf("connected_slaves")==-1))
                        {
                            String lineValue = nextLine.substring(nextLine.indexOf(":")+1);
                            master_slave_io_seconds_ago = EgLangInfo.getDoubleValue(lineValue.trim());
                        }
                    }
                    else if(role.equalsIgnoreCase("master/slave"))
                    {
                        if((nextLine!=null)&&(nextLine.length()>0)&&(nextLine.equalsIgnoreCase("master_slave_io_seconds_ago"))&&(nextLine.indexOf("connected_slaves")>-1))
                        {
                            StringTokenizer st3 = new StringTokenizer(nextLine, "/");
                            if(st3.countTokens()!=2) continue;
                            String connected_sl = st3.nextToken();
                            String master_slave_io_seconds_ag = st3.nextToken();
                            
                            String connected_sl_0 = connected_sl.substring(connected_sl.indexOf(":")+1);
                            String master_slave_io_seconds_ag0 = master_slave_io_seconds_ag.substring(master_slave_io_seconds_ag.indexOf(":")+1);
                            
                            connected_slaves = EgLangInfo.getDoubleValue(connected_sl_0.trim());
                            master_slave_io_seconds_ago = EgLangInfo.getDoubleValue(master_slave_io_seconds_ag0.trim());
                        }
                    } // else if(role.equalsIgnoreCase("master/slave")) ends
                } // role condition ends
                
                // hit and miss ratios in percent
                if((keyspace_hits>=0)&&(keyspace_misses>=0)&&((keyspace_hits+keyspace_misses)>0))
                {
                    // The ratios are recomputed after every line once both counters are
                    // non-negative, so the final values use the last hits and misses seen. For
                    // example, 75 hits and 25 misses give 75.0 and 25.0.
                    redis_hits = (keyspace_hits / (keyspace_hits+keyspace_misses))*100;
                    misses = (keyspace_misses / (keyspace_hits+keyspace_misses))*100;
                }
                
                // fragmentation ratio
                if((redis_used_memory>0)&&(redis_used_memory_rss>0))
                {
                    // Uses raw bytes, so used_memory 1000 and used_memory_rss 1500 give 1.5. The
                    // value stays -5.0 until both are positive.
                    fragmentation = redis_used_memory_rss/redis_used_memory;
                }
            } // for ends
            
            // This order is the contract with computeMeasures, which reads indexes 0 to 21 by
            // position. Changing it shifts every later measure.
            retList.add(new Double(expires)); 
            
            retList.add(new Double(instantaneous_ops_per_sec));
            retList.add(new Double(redis_hits));
            retList.add(new Double(redis_used_memory));
            retList.add(new Double(fragmentation)); // 4
            
            retList.add(new Double(evicted_keys));
            retList.add(new Double(blocked_clients));
            retList.add(new Double(connected_clients));
            retList.add(new Double(connected_slaves));
            
            retList.add(new Double(master_slave_io_seconds_ago));
            retList.add(new Double(keys)); //10
            
            retList.add(new Double(rdb_last_save_time));
            retList.add(new Double(rdb_changes_since_last_save));
            retList.add(new Double(rejected_connections));
            retList.add(new Double(keyspace_misses));
           
            retList.add(new Double(master_link_down_since_seconds));
            retList.add(new Double(redis_used_memory_rss)); // 16
        
            retList.add(new Double(keyspace_hits)); 
            retList.add(new Double(misses));
            retList.add(new Double(maxclients));
            retList.add(new Double(total_commands_processed));
            
            retList.add(new Double(server_load)); // 21
        }
        catch(Exception e)
        {
            String stackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, stackTrace);
        }
        finally
        {
            if(jedis!=null)
            {
                // Disconnect errors are ignored so they cannot replace the result or the error
                // already logged.
                try { jedis.disconnect(); } catch(Exception e2) { }
            }
        }
        if(isDebugOn) System.out.println("["+entity+"]redisList-->"+retList);
        
        return retList;
    }
    
    /**
     * Splits on the whole delimiter string, not on single characters as StringTokenizer does, and
     * keeps empty fields. So "a~!~~!~c" gives ["a", "", "c"], and a trailing delimiter adds a
     * final "". Each piece is trimmed. Null or empty input gives an empty list.
     */
    public ArrayList myTokenizer(String tempStr, String delim)
    {
        if ((tempStr == null) || (tempStr.length() == 0))
        {
            return new ArrayList();
        }

        ArrayList myList = new ArrayList();
        StringTokenizer myStr = null;

        int index0 = 0, index1 = 0;
        try
        {
            index0 = 0;
            index1 = tempStr.indexOf( delim );
            while (index1 >= 0) 
            {
                myList.add(tempStr.substring(index0, index1).trim());
                index0 = index1 + delim.length();
                index1 = tempStr.indexOf(delim, index0);
            }
            // The text after the last delimiter, or the whole string when no delimiter occurs, is
            // always added.
            myList.add(tempStr.substring(index0).trim());
        }
        catch (Exception e)
        {
            String trace = EgInstallInfo.getStackTraceAsString(e);

            // Errors here go only to standard error, not to the error log used by the other
            // methods.
            System.err.println("[CtxXcXAEuemTest_DD] error message ->" + trace);
        }
        return myList;
    }

    /**
     * Runs one collection pass from the command line, passing an empty table as the previous
     * threshold table.
     */
    public static void main(String cmdLineParam[])
    {
        AzrRedisCacheTest mgrobj = new AzrRedisCacheTest(cmdLineParam);
        
        mgrobj.computeMeasures(new Hashtable());
    }
}
