/*
 * Gathers Alibaba Cloud RDS measures for each database instance found in the base class's
 * collected output and totals them per region. computeMeasures resets the shared tables.
 * getDBInstanceAttribute then fetches each instance's attributes, resource usage and performance,
 * and each parser stores a per-instance list and grows or adds into that region's summary list.
 * Cloud-monitor metrics are fetched next and keyed through regionIdHash. A final pass appends
 * usage, performance and monitor values to each instance list in a fixed index order and passes it
 * on, then passes on each region summary that reached full length. Because the tables are shared
 * fields, call order fixes the index positions.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Uses inherited members that are not declared here: measureHashTable, reportingName, isDebugOn,
 * regionNameHash and zoneNameHash, plus the helpers getQueryUrl, getParsedJsonObject,
 * getParsedJsonArray, getDoubleValue, replace and addNewMeasure. Measure lists hold Double values.
 * The code stores -5 wherever a value is missing or could not be derived.
 */
public class AlibabaRDSTest extends AlibabaCloudTestBase {
    /**
     * Maps a region display name to its summary list. Indices 0-12 hold attribute totals: 0-4 and
     * 9 are fixed at -5, 5 is memory, 6 is unscaled storage, 7 is DBMaxQuantity, 8 is
     * AccountMaxQuantity, 10 is MaxIOPS, 11 is MaxConnections and 12 is CPU. Indices 13-18 hold
     * usage totals and 19-24 performance totals. Index 25 is used memory, 26 fee_memory_value, 27
     * fee_storage_value, and 28-32 are -5. The list grows to 13, 19, 25 and then 33 entries, in
     * that order.
     */
    private Hashtable summaryHash = null;
    /**
     * Maps a key of the form "regionName:dbInstanceId" to a measure list.
     * parsingJsonInstanceValues stores 13 entries (0-12). computeMeasures then appends usage at
     * 13-18, performance at 19-24 and monitor-derived values at 25-32, giving 33 entries before
     * the list is passed on.
     */
    private Hashtable instanceHash = null;
    /**
     * Maps a DBInstanceId to its region display name. It is filled per instance so that
     * parsingJsonCloudMonitorValues can rebuild the "regionName:id" key from a datapoint that
     * carries only the instance id.
     */
    private Hashtable regionIdHash = null;
    /**
     * Uses the same keys as instanceHash. Each list holds six performance values: IOPS, network
     * in, network out, their sum, idle sessions and active sessions.
     */
    private Hashtable rdsPerformHash = null;
    /**
     * Uses the same keys as instanceHash. Each list holds six sizes in MB, in the order DiskUsed,
     * DataSize, LogSize, BackupSize, SQLSize, ColdBackupSize.
     */
    private Hashtable instanceUsageHash = null;
    /**
     * Uses the same keys as instanceHash. Each value is a small table from metric name (CpuUsage,
     * MemoryUsage, DiskUsage, IOPSUsage, ConnectionUsage) to that metric's Average.
     */
    private Hashtable cloudMonitorHash = null;
    private Hashtable cloudMeasureHash = null;
    /**
     * Maps a "regionName:dbInstanceId" key to a list of descriptive strings, one added each time
     * the instance is parsed in a run. Each string joins engine, version, class, address, port,
     * the two net types, VPC id and zone name with "~!~".
     */
    public Hashtable statusDDHash = null;
    /**
     * Base endpoints that getQueryUrl combines with the parameter tables built below.
     * DescribeDBInstanceAttribute, DescribeResourceUsage and DescribeDBInstancePerformance
     * requests go to the RDS endpoint, and DescribeMetricLast goes to the metrics endpoint.
     */
    private String rdsServiceUrl = "https://rds.aliyuncs.com/?";
    private String cmsServiceUrl = "https://metrics.aliyuncs.com/?";
    /**
     * Set from each instance's Engine just before that instance's performance request, and read by
     * getRDSPerformanceDetails to choose between the MySQL and SQL Server key lists. Any engine
     * other than mysql selects the SQL Server keys. An empty Engine leaves the previous instance's
     * setting in place.
     */
    private boolean isMySQL = false;

    /**
     * Hands the arguments to the base class, then passes measureCount on as it stands and switches
     * isNewDynamicInfoTest on.
     */
    public AlibabaRDSTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /**
     * Empties every per-run table; the table objects remain and computeMeasures reuses them on its
     * next call. The tables are first created in computeMeasures, so this expects at least one
     * computeMeasures call to have happened.
     */
    @Override
    public void freeTest() {
        // Clear the test-specific data holders
        statusDDHash.clear();
        summaryHash.clear();
        instanceHash.clear();
        regionIdHash.clear();
        rdsPerformHash.clear();
        cloudMonitorHash.clear();
        instanceUsageHash.clear();
        cloudMeasureHash.clear();
    }

    /**
     * Performs one full collection run. Each table is created on first use and emptied on later
     * runs. This matters because the summary code branches on exact list sizes such as 13, 19 and
     * 25, so any entry left over from a previous run would shift every index.
     */
    @Override
    public void computeMeasures(Hashtable inputTable) {
        if (statusDDHash == null) {
            statusDDHash = new Hashtable();
        } else {
            statusDDHash.clear();	
        }

        if (summaryHash == null) {
            summaryHash = new Hashtable();
        } else {
            summaryHash.clear();	
        }

        if (regionIdHash == null) {
            regionIdHash = new Hashtable();
        } else {
            regionIdHash.clear();	
        }
        
        if (rdsPerformHash == null) {
            rdsPerformHash = new Hashtable();
        } else {
            rdsPerformHash.clear();	
        }
        
        if (instanceUsageHash == null) {
            instanceUsageHash = new Hashtable();
        } else {
            instanceUsageHash.clear();	
        }
        
        if (instanceHash == null) {
            instanceHash = new Hashtable();
        } else {
            instanceHash.clear();	
        }
        
        if (cloudMonitorHash == null) {
            cloudMonitorHash = new Hashtable();
        } else {
            cloudMonitorHash.clear();	
        }
        
        if (cloudMeasureHash == null) {
            cloudMeasureHash = new Hashtable();
        } else {
            cloudMeasureHash.clear();
        }
        
        try {
        	// collectMeasures comes from the base class. A false result ends the run before any
        	// RDS request is built, and nothing is passed on.
        	boolean flag = collectMeasures();
        	if (!flag) {
        		return;
        	}
        	collectRDSMeasures();
            
            // After collection, measureHashTable must hold the raw RDS listing. If it is missing
            // or empty, the run stops here.
            if (measureHashTable == null || measureHashTable.size() == 0) {
                System.err.println("[AlibabaRDSTest] reportingName : "+ reportingName +" measureHashTable is empty so test is not running !!!");
                return;
            }

            // The listing is stored under "RDSInstanceOutput:" plus reportingName. It is a table
            // whose values are JSON strings, each carrying an Items.DBInstance array.
            Hashtable rdsInstanceList = (Hashtable) measureHashTable.get("RDSInstanceOutput"+ ":"+ reportingName);
            getDBInstanceAttribute(rdsInstanceList);
            
            // Only parsingJsonInstanceValues fills instanceHash, so an empty table means no
            // attribute response yielded an instance and there is nothing to report.
            if (instanceHash == null || instanceHash.size() == 0) {
                System.err.println("[AlibabaRDSTest] reportingName : "+ reportingName +" There is no RDS intance are available so test is not running !!!");
                return;
            }
            
            // Must run after every instance has been parsed, because the monitor parser maps
            // instance ids to regions through regionIdHash, which attribute parsing fills.
            getCloudMonitorValues();
            
            // Walks each instance. Its measure list is extended in place, so the append order
            // below fixes the index positions that are passed on.
            Enumeration instance_list = instanceHash.keys();
            while (instance_list.hasMoreElements()) {
                String info = (String)instance_list.nextElement();
                // A blank key is skipped.
                if (info == null || info.trim().length() == 0) {
                    continue;
                }
                // Keys have the form "regionName:id", so the text before the first colon is the
                // region used to find the summary list; for key "R1:db1" that is "R1".
                int indx = info.indexOf(":");
                String summary_info = info.substring(0, indx);//region
                ArrayList measureList = (ArrayList)instanceHash.get(info);
                // A list with fewer than 13 entries lacks the attribute block that indices 5 and 6
                // below rely on, so the instance is skipped and never passed on.
                if (measureList == null || measureList.size() < 13) {
                    continue;
                }
                
                // Appends the six usage sizes as indices 13-18. If usage was not parsed for this
                // instance, six -5 placeholders are appended instead so that later indices keep
                // their positions.
                if (instanceUsageHash != null) {
                    ArrayList measureList2 = (ArrayList)instanceUsageHash.get(info);
                    if (measureList2 != null && measureList2.size() >= 6) {
                        measureList.add(measureList2.get(0));
                        measureList.add(measureList2.get(1));
                        measureList.add(measureList2.get(2));
                        measureList.add(measureList2.get(3));
                        measureList.add(measureList2.get(4));
                        measureList.add(measureList2.get(5));
                    } else {
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                    }
                }
                
                // Appends indices 19-24 from the performance list, or six -5 placeholders for the
                // same reason.
                if (rdsPerformHash != null) {
                    ArrayList measureList2 = (ArrayList)rdsPerformHash.get(info);
                    if (measureList2 != null && measureList2.size() >= 6) {
                        measureList.add(measureList2.get(0));
                        measureList.add(measureList2.get(1));
                        measureList.add(measureList2.get(2));
                        measureList.add(measureList2.get(3));
                        measureList.add(measureList2.get(4));
                        measureList.add(measureList2.get(5));
                    } else {
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                    }
                }
                
                // With monitor data, this branch derives and appends eight values at 25-32.
                // Without it, the else branch appends eight -5s, so a list that gets this far ends
                // at 33 entries.
                if (cloudMonitorHash != null) {
                    Hashtable ch = (Hashtable)cloudMonitorHash.get(info);
                    if (ch != null && ch.size() != 0) {
                        Double da = (Double)ch.get("CpuUsage");
                        Double da2 = (Double)ch.get("MemoryUsage");
                        Double da3 = (Double)ch.get("DiskUsage");
                        Double da4 = (Double)ch.get("IOPSUsage");
                        Double da5 = (Double)ch.get("ConnectionUsage");
                        
                        // Index 5 is instance memory, index 6 is storage after the ×1024 step, and
                        // index 13 is DiskUsed in MB from the usage step (or -5 when usage was
                        // missing).
                        Double memory_dd = (Double)measureList.get(5);
                        Double storage_dd = (Double)measureList.get(6);
                        Double db_date = (Double)measureList.get(13);

                        // Each input and derived value starts at -5, so a missing metric or an
                        // unmet condition below leaves the placeholder rather than 0.
                        double memory_dd_value = -5, storage_dd_value = -5, db_date_value = -5;
                        double cpu_usage_value = -5, memory_usage_value = -5, used_memory_value = -5, fee_memory_value = -5;
                        double fee_storage_value = -5, disk_usage_value = -5, iops_usage_value = -5, connection_usage_value = -5;
                        
                        if (memory_dd != null) {
                            memory_dd_value = memory_dd.doubleValue();
                        }
                        
                        if (storage_dd != null) {
                            storage_dd_value = storage_dd.doubleValue();
                        }
                        
                        if (db_date != null) {
                            db_date_value = db_date.doubleValue();
                        }
                        
                        if (da2 != null) {
                            memory_usage_value = da2.doubleValue();
                        }
                        
                        if (da != null) {
                            cpu_usage_value = da.doubleValue();
                        }
                        
                        if (da3 != null) {
                            disk_usage_value = da3.doubleValue();
                        }
                        
                        if (da4 != null) {
                            iops_usage_value = da4.doubleValue();
                        }
                        
                        if (da5 != null) {
                            connection_usage_value = da5.doubleValue();
                        }
                        
                        // MemoryUsage is a percentage. With memory 4096 and usage 25, used memory
                        // is 4096 × 25 / 100 = 1024. A usage of 0 or below leaves it at -5.
                        if (memory_usage_value > 0) {
                            used_memory_value = memory_dd_value * memory_usage_value/100;
                        }
                        
                        // Computed only when both values are positive: 4096 − 1024 = 3072. If used
                        // memory stayed -5, this stays -5 too.
                        if (memory_dd_value > 0 && used_memory_value > 0) {
                            fee_memory_value = memory_dd_value - used_memory_value;
                        }
                        
                        // Storage (index 6) minus DiskUsed (index 13). With unscaled storage 20,
                        // index 6 holds 20480; with DiskUsed 5120 the result is 15360. The result
                        // stays -5 when either side is not positive.
                        if (storage_dd_value > 0 && db_date_value > 0) {
                            fee_storage_value = storage_dd_value - db_date_value;
                        }
                        
                        // Index order 25-32: used memory, fee_memory_value, fee_storage_value,
                        // then the raw CpuUsage, MemoryUsage, DiskUsage, IOPSUsage and
                        // ConnectionUsage averages.
                        measureList.add(new Double(used_memory_value));
                        measureList.add(new Double(fee_memory_value));
                        measureList.add(new Double(fee_storage_value));
                        measureList.add(new Double(cpu_usage_value));
                        measureList.add(new Double(memory_usage_value));
                        measureList.add(new Double(disk_usage_value));
                        measureList.add(new Double(iops_usage_value));
                        measureList.add(new Double(connection_usage_value));
                        
                        // Folds the three derived values into the region summary at indices 25-27.
                        // The summary's last five slots stay -5 because the percentages are not
                        // totalled.
                        if (summaryHash != null) {
                            ArrayList sl = (ArrayList)summaryHash.get(summary_info);
                            // A summary with 28 or more entries was already extended by an earlier
                            // instance of the region, so the values are added. Each total is kept
                            // only if both the running total and the new value are positive;
                            // otherwise it becomes -5. A -5 total then fails the check for every
                            // later instance, so it stays -5 for the rest of the run.
                            if (sl != null && sl.size() >= 28) {
                                Double m_used = (Double)sl.get(25);
                                Double m_fee = (Double)sl.get(26);
                                Double s_fee = (Double)sl.get(27);
                                
                                double sum_used = -5, sum_fee = -5, sum_sfee = -5;
                                
                                if (m_used > 0 && used_memory_value > 0) {
                                    sum_used = m_used + used_memory_value;
                                }
                                if (m_fee > 0 && fee_memory_value > 0) {
                                    sum_fee = m_fee + fee_memory_value;
                                }
                                if (s_fee > 0 && fee_storage_value > 0) {
                                    sum_sfee = s_fee + fee_storage_value;
                                }
                                sl.set(25, new Double(sum_used));sl.set(26, new Double(sum_fee));sl.set(27, new Double(sum_sfee));
                            } else if (sl != null && sl.size() == 25) {
                                sl.add(new Double(used_memory_value));sl.add(new Double(fee_memory_value));sl.add(new Double(fee_storage_value));
                                sl.add(new Double(-5));sl.add(new Double(-5));sl.add(new Double(-5));sl.add(new Double(-5));sl.add(new Double(-5));
                            }
                            if (sl != null) {
                                summaryHash.put(summary_info, sl);
                            }
                        }
                    } else {
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                    }
                }
                
                if (isDebugOn) {
                    System.out.println("[AlibabaRDSTest] reportingName : "+ reportingName +" info : "+ info +" measureList : "+ measureList);
                }
                // Hands the instance key and its finished list to addNewMeasure, whether its tail
                // holds real values or -5 placeholders.
                addNewMeasure(info, measureList);
            }
            
            // Region summaries are passed on only after the loop, because each instance adds into
            // its region's totals during the loop above.
            if (summaryHash != null) {
                Enumeration en = summaryHash.keys();
                while (en.hasMoreElements()) {
                    String v = (String)en.nextElement();
                    if (v == null || v.trim().length() == 0) {
                        continue;
                    }
                    ArrayList summaryList = (ArrayList)summaryHash.get(v);
                    // Only a summary that reached 33 entries is passed on, under the key
                    // "region:Summary". That requires usage, performance and monitor values for at
                    // least one instance of the region, so a region without them produces no
                    // summary.
                    if (summaryList != null && summaryList.size() >= 33) {
                        String region = v.trim();
                        if (isDebugOn) {
                            System.out.println("[AlibabaRDSTest] reportingName : "+ reportingName +" summary_info : "+ region +" summaryList : "+ summaryList);
                        }
                        addNewMeasure(region +":Summary", summaryList);
                    }    
                }
            }
        } catch (Exception e) {
            // An exception ends the whole run here after its trace is printed. Instances already
            // handed to addNewMeasure are not withdrawn.
            e.printStackTrace();
        }
    }

    /**
     * For each stored listing response, sends a DescribeDBInstanceAttribute request per listed
     * instance and hands it to parsingJsonInstanceValues. That method in turn runs the instance's
     * usage and performance requests, so the work proceeds one instance at a time and fills the
     * per-instance tables before this method returns.
     */
    private void getDBInstanceAttribute(Hashtable rdsInstanceList) {
        try {
            if (rdsInstanceList != null && rdsInstanceList.size() > 0) {
                Enumeration en = rdsInstanceList.keys();
                while (en.hasMoreElements()) {
                    String key = (String)en.nextElement();
                    String json = (String)rdsInstanceList.get(key);
                    // Each stored value is parsed separately. A value with no Items, or with an
                    // empty DBInstance array, adds nothing, and the loop moves on to the next
                    // value.
                    JsonObject jsonObj = getParsedJsonObject(json);
                    if (jsonObj != null && jsonObj.has("Items")) {
                        JsonObject items = (JsonObject)jsonObj.get("Items");
                        if (items != null && items.has("DBInstance")) {
                            JsonArray dataArray = (JsonArray)items.get("DBInstance");
                            if (dataArray != null && dataArray.size() != 0) {
                                int count = dataArray.size();
                                
                                String dbInstanceId = "", region = "";
                                for (int i = 0; i < count; i++) {
                                    // Both values are reset per element so that an element without
                                    // DBInstanceId or RegionId does not reuse the previous
                                    // element's values.
                                    dbInstanceId = "";
                                    region = "";
                                    JsonObject obj = (JsonObject)dataArray.get(i);
                                    if (obj.has("DBInstanceId")) {
                                        // Gson's toString keeps the JSON quotes around a string
                                        // value, which is why replace is called with a quote and
                                        // an empty string.
                                        dbInstanceId = replace(obj.get("DBInstanceId").toString(), "\"", "");
                                    }
                                    
                                    if (obj.has("RegionId")) {
                                        region = replace(obj.get("RegionId").toString(), "\"", "");
                                    }
                                    
                                    // Parameters for one attribute request. The region id comes
                                    // from the listing element, not from the region display names.
                                    Hashtable h = new Hashtable();
                                    h.put("Action", "DescribeDBInstanceAttribute");
                                    h.put("Version", "2014-08-15");
                                    h.put("RegionId", region);//"cn-hangzhou"/"cn-hongkong"
                                    h.put("DBInstanceId", dbInstanceId);
                                    String requestURL = getQueryUrl(rdsServiceUrl, h);
                                    // The string returned by getQueryUrl goes straight to
                                    // parsingJsonInstanceValues, whose first step hands it to
                                    // getParsedJsonObject.
                                    parsingJsonInstanceValues(requestURL);
                                    
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception here skips the remaining listing entries, but computeMeasures continues
            // with whatever instanceHash already holds.
            e.printStackTrace();
        }
    }
    
    /**
     * Turns each DBInstanceAttribute element into the 13-entry instance list and adds it into its
     * region's summary. It also records the id-to-region mapping and the descriptive string, and
     * runs that instance's usage and performance requests.
     */
    private void parsingJsonInstanceValues(String json) {
        try {
            JsonObject jsonObj = getParsedJsonObject(json);
            if (jsonObj != null && jsonObj.has("Items")) {
                JsonObject items = (JsonObject)jsonObj.get("Items");
                if (items != null && items.has("DBInstanceAttribute")) {
                    JsonArray dataArray = (JsonArray)items.get("DBInstanceAttribute");
                    if (dataArray != null && dataArray.size() > 0) {
                        int count = dataArray.size();
                        
                        String dbInstanceId = "";
                        String dbInstanceType = "";
                        String instanceType = "";
                        String engine = "";
                        String regionId = "";
                        String engineVersion = "";
                        String instanceClass = "";
                        String instanceMemory = "";
                        String instanceStorage = "";
                        String netType = "";
                        String netAddress = "";
                        String port = "";
                        String status = "";
                        String lockMode = "";
                        String maxQuantity = "";
                        String accountMaxQuantity = "";
                        String availability = "";
                        String maxIOPS = "";
                        String maxConnections = "";
                        String cpu = "";
                        String zoneId = "";
                        String networkType = "";
                        String vpcId = "";
                        String connectionMode = "";
                        
                        String regionName = "", zoneName = "";
                        
                        // Coded fields default to -5, meaning unknown or unlisted text. Numeric
                        // limits default to 0 until converted.
                        double status_ = -5;
                        double type_ = -5;
                        double classType_ = -5;
                        double lockMode_ = -5;
                        double netType_ = -5;
                        double instanceMemory_ = 0;
                        double instanceStorage_ = 0;
                        double maxQuantity_ = 0;
                        double accountMaxQuantity_ = 0;
                        double availability_ = -5;
                        double maxIOPS_ = 0;
                        double maxConnections_ = 0;
                        double cpu_ = 0;
            
                        // Every field is reset at the top of each element so that a missing key
                        // yields its default rather than the previous element's value.
                        for (int i = 0; i < count; i++) {
                            dbInstanceId = "";
                            dbInstanceType= "";
                            instanceType= "";
                            engine = "";
                            regionId = "";
                            engineVersion = "";
                            instanceClass = "";
                            instanceMemory = "";
                            instanceStorage = "";
                            netType = "";
                            netAddress = "";
                            port = "";
                            status = "";
                            lockMode = "";
                            maxQuantity = "";
                            accountMaxQuantity = "";
                            availability = "";
                            maxIOPS = "";
                            maxConnections = "";
                            cpu = "";
                            zoneId = "";
                            networkType = "";
                            vpcId = "";
                            connectionMode = "";
                            regionName = ""; zoneName = "";
                            status_= -5;
                            type_ = -5;
                            classType_ = -5;
                            lockMode_ = -5;
                            netType_ = -5;
                            instanceMemory_ = 0;
                            instanceStorage_ = 0;
                            maxQuantity_ = 0;
                            accountMaxQuantity_ = 0;
                            availability_ = -5;
                            maxIOPS_ = 0;
                            maxConnections_ = 0;
                            cpu_ = 0;
                            
                            JsonObject obj = (JsonObject)dataArray.get(i);
                            
                            if (obj.has("DBInstanceId")) {
                                dbInstanceId = replace(obj.get("DBInstanceId").toString(), "\"", "");
                            }
                            
                            if (obj.has("DBInstanceClassType")) {
                                dbInstanceType = replace(obj.get("DBInstanceClassType").toString(), "\"", "");
                            }
                            
                            if (obj.has("DBInstanceType")) {
                                instanceType = replace(obj.get("DBInstanceType").toString(), "\"", "");
                            }
                            
                            if (obj.has("RegionId")) {
                                regionId = replace(obj.get("RegionId").toString(), "\"", "");
                            }
                            
                            if (obj.has("ConnectionString")) {
                                netAddress = replace(obj.get("ConnectionString").toString(), "\"", "");
                            }
                            
                            if (obj.has("Port")) {
                                port = replace(obj.get("Port").toString(), "\"", "");
                            }
                            
                            if (obj.has("Engine")) {
                                engine = replace(obj.get("Engine").toString(), "\"", "");
                            }
                            
                            if (obj.has("EngineVersion")) {
                                engineVersion = replace(obj.get("EngineVersion").toString(), "\"", "");
                            }
                            
                            if (obj.has("DBInstanceClass")) {
                                instanceClass = replace(obj.get("DBInstanceClass").toString(), "\"", "");
                            }
                            
                            if (obj.has("DBInstanceMemory")) {
                                instanceMemory = replace(obj.get("DBInstanceMemory").toString(), "\"", "");
                            }
                            
                            if (obj.has("DBInstanceStorage")) {
                                instanceStorage = replace(obj.get("DBInstanceStorage").toString(), "\"", "");
                            }
                            
                            if (obj.has("DBInstanceNetType")) {
                                netType = replace(obj.get("DBInstanceNetType").toString(), "\"", "");
                            }
                            
                            if (obj.has("DBInstanceStatus")) {
                                status = replace(obj.get("DBInstanceStatus").toString(), "\"", "");
                            }
                            
                            if (obj.has("LockMode")) {
                                lockMode = replace(obj.get("LockMode").toString(), "\"", "");
                            }
                            
                            if (obj.has("DBMaxQuantity")) {
                                maxQuantity = replace(obj.get("DBMaxQuantity").toString(), "\"", "");
                            }
                            
                            if (obj.has("AccountMaxQuantity")) {
                                accountMaxQuantity = replace(obj.get("AccountMaxQuantity").toString(), "\"", "");
                            }
                            
                            if (obj.has("AvailabilityValue")) {
                                availability = replace(obj.get("AvailabilityValue").toString(), "\"", "");
                            }
                            
                            if (obj.has("MaxIOPS")) {
                                maxIOPS = replace(obj.get("MaxIOPS").toString(), "\"", "");
                            }
                            
                            if (obj.has("MaxConnections")) {
                                maxConnections = replace(obj.get("MaxConnections").toString(), "\"", "");
                            }
                            
                            if (obj.has("DBInstanceCPU")) {
                                cpu = replace(obj.get("DBInstanceCPU").toString(), "\"", "");
                            }
                            
                            if (obj.has("ZoneId")) {
                                zoneId = replace(obj.get("ZoneId").toString(), "\"", "");
                            }
                            
                            if (obj.has("InstanceNetworkType")) {
                                networkType = replace(obj.get("InstanceNetworkType").toString(), "\"", "");
                            }
                            
                            if (obj.has("VpcId")) {
                                vpcId = replace(obj.get("VpcId").toString(), "\"", "");
                            }
                            
                            if (obj.has("ConnectionMode")) {
                                connectionMode = replace(obj.get("ConnectionMode").toString(), "\"", "");
                            }
                            
                            // Region and zone display names come from base-class lookup tables
                            // keyed by RegionId and ZoneId. They feed the keys and the descriptive
                            // string, not the requests, which use the raw ids.
                            if (regionNameHash != null) {
                                regionName = (String)regionNameHash.get(regionId);
                            }
                            
                            if (zoneNameHash != null) {
                                zoneName = (String)zoneNameHash.get(zoneId);
                            }
                            
                            // Uses the same "regionName:id" format that the usage and performance
                            // parsers build, so all per-instance tables share keys.
                            String dispname = regionName +":"+ dbInstanceId;
                            // "~!~" separates the nine descriptive fields. An absent field leaves
                            // an empty slot between separators, so the field count stays at nine.
                            String rds_status = engine +"~!~"+ engineVersion +"~!~"+ instanceClass +"~!~"+ netAddress +"~!~"+ port
                                                +"~!~"+ netType +"~!~"+ networkType +"~!~"+ vpcId +"~!~"+ zoneName;

                            // Status text is coded 1-14, case-insensitively; for example "running"
                            // gives 2. An empty or unlisted status stays -5.
                            if (status != null && status.trim().length() > 0) {
                                if (status.equalsIgnoreCase("Creating")) {
                                    status_= 1;
                                } else if (status.equalsIgnoreCase("Running")) {
                                    status_= 2;
                                } else if (status.equalsIgnoreCase("DBInstanceClassChanging")) {
                                    status_= 3;
                                } else if (status.equalsIgnoreCase("Transing")) {
                                    status_= 4;
                                } else if (status.equalsIgnoreCase("EngineVersionUpgrading")) {
                                    status_= 5;
                                } else if (status.equalsIgnoreCase("TransingToOthers")) {
                                    status_= 6;
                                } else if (status.equalsIgnoreCase("GuardDBInstanceCreating")) {
                                    status_= 7;
                                } else if (status.equalsIgnoreCase("Importing")) {
                                    status_= 8;
                                } else if (status.equalsIgnoreCase("ImportingFromOthers")) {
                                    status_= 9;
                                } else if (status.equalsIgnoreCase("DBInstanceNetTypeChanging")) {
                                    status_= 10;
                                } else if (status.equalsIgnoreCase("GuardSwitching")) {
                                    status_= 11;
                                } else if (status.equalsIgnoreCase("Ins_cloning")) {
                                    status_= 12;
                                } else if (status.equalsIgnoreCase("Rebooting")) {
                                    status_= 13;
                                } else if (status.equalsIgnoreCase("Deleting")) {
                                    status_= 14;
                                }
                            }
                            
                            // Primary, ReadOnly, Guard and Temp map to 1-4; any other value stays
                            // -5.
                            if (instanceType != null && instanceType.trim().length() > 0) {
                                if (instanceType.equalsIgnoreCase("Primary")) {
                                    type_= 1;
                                } else if (instanceType.equalsIgnoreCase("ReadOnly")) {
                                    type_= 2;
                                } else if (instanceType.equalsIgnoreCase("Guard")) {
                                    type_= 3;
                                } else if (instanceType.equalsIgnoreCase("Temp")) {
                                    type_= 4;
                                }
                            }
                            
                            // The single-letter class types s, x, d and h map to 1-4 as they
                            // stand; any other value stays -5.
                            if (dbInstanceType != null && dbInstanceType.trim().length() > 0) {
                                if (dbInstanceType.equalsIgnoreCase("s")) {
                                    classType_= 1;
                                } else if (dbInstanceType.equalsIgnoreCase("x")) {
                                    classType_= 2;
                                } else if (dbInstanceType.equalsIgnoreCase("d")) {
                                    classType_= 3;
                                } else if (dbInstanceType.equalsIgnoreCase("h")) {
                                    classType_= 4;
                                }
                            }
                            
                            // Lock modes map to 1-5, with Unlock as 1; any other value stays -5.
                            if (lockMode != null && lockMode.trim().length() > 0) {
                                if (lockMode.equalsIgnoreCase("Unlock")) {
                                    lockMode_= 1;
                                } else if (lockMode.equalsIgnoreCase("ManualLock")) {
                                    lockMode_= 2;
                                } else if (lockMode.equalsIgnoreCase("LockByExpiration")) {
                                    lockMode_= 3;
                                } else if (lockMode.equalsIgnoreCase("LockByRestoration")) {
                                    lockMode_= 4;
                                } else if (lockMode.equalsIgnoreCase("LockByDiskQuota")) {
                                    lockMode_= 5;
                                }
                            }
                            
                            // Index 4 is coded from ConnectionMode, not from DBInstanceNetType:
                            // Standard gives 1, HighSecurity gives 2, anything else -5.
                            if (connectionMode != null && connectionMode.trim().length() > 0) {
                                if (connectionMode.equalsIgnoreCase("Standard")) {
                                    netType_= 1;
                                } else if (connectionMode.equalsIgnoreCase("HighSecurity")) {
                                    netType_= 2;
                                }
                            }
                            
                            // Must run before getRDSPerformanceDetails below, which reads this
                            // field to pick the key list for this same instance.
                            if (engine != null && engine.trim().length() > 0) {
                                if (engine.equalsIgnoreCase("mysql")) {
                                    isMySQL = true;
                                } else {
                                    isMySQL = false;
                                }
                            }
                            
                            // Drops the percent sign and anything after it, so "99.5%" becomes
                            // "99.5" before conversion.
                            if (availability.indexOf("%") > -1) {
                                int index = availability.indexOf("%");
                                availability = availability.substring(0, index);
                            }
                            
                            instanceMemory_ = getDoubleValue(instanceMemory);
                            instanceStorage_= getDoubleValue(instanceStorage);
                            maxQuantity_ = getDoubleValue(maxQuantity);
                            accountMaxQuantity_ = getDoubleValue(accountMaxQuantity);
                            availability_ = getDoubleValue(availability);
                            maxIOPS_ = getDoubleValue(maxIOPS);
                            maxConnections_ = getDoubleValue(maxConnections);
                            cpu_ = getDoubleValue(cpu);
                            
                            // Per-instance storage is reported in MB; the summary keeps the raw value
                            double instanceStorageMb = 0;
                            // Index 6 stores storage ×1024, so 20 becomes 20480, while the region
                            // summary adds the unscaled value. A storage of 0 or below stores 0.
                            if(instanceStorage_ > 0){
                                instanceStorageMb = (instanceStorage_ * 1024);
                            }
                            
                            // Indices 0-12 are status, instance type, class type, lock mode,
                            // connection mode, memory, scaled storage, DBMaxQuantity,
                            // AccountMaxQuantity, availability, MaxIOPS, MaxConnections and CPU.
                            // computeMeasures reads indices 5 and 6 by position.
                            ArrayList measureList = new ArrayList();
                            measureList.add(new Double(status_));
                            measureList.add(new Double(type_));
                            measureList.add(new Double(classType_));
                            measureList.add(new Double(lockMode_));
                            measureList.add(new Double(netType_));
                            measureList.add(new Double(instanceMemory_));
                            measureList.add(new Double(instanceStorageMb));
                            measureList.add(new Double(maxQuantity_));
                            measureList.add(new Double(accountMaxQuantity_));
                            measureList.add(new Double(availability_));
                            measureList.add(new Double(maxIOPS_));
                            measureList.add(new Double(maxConnections_));
                            measureList.add(new Double(cpu_));
                            
                            // A repeated key replaces the earlier list, so an instance that
                            // appears twice keeps only its last attribute list.
                            instanceHash.put(dispname, measureList);
                            // parsingJsonCloudMonitorValues reads this mapping to turn a
                            // datapoint's instance id back into the region part of the key.
                            regionIdHash.put(dbInstanceId, regionName);
                            
                            if (summaryHash != null) {
                                ArrayList summaryList = (ArrayList)summaryHash.get(regionName);
                                double memory_value = 0;
                                double storage_value = 0;
                                double max_value = 0;
                                double acc_value = 0;
                                double iops_value = 0;
                                double con_value = 0;
                                double cpu_value = 0;
                                // The first instance of a region starts the totals from its own
                                // values; later instances add to the totals at 5-8 and 10-12. For
                                // example, two instances with memory 2048 and 4096 give index 5 =
                                // 6144.
                                if (summaryList == null) {
                                    memory_value = instanceMemory_;
                                    storage_value= instanceStorage_;
                                    max_value = maxQuantity_;
                                    acc_value = accountMaxQuantity_;
                                    iops_value = maxIOPS_;
                                    con_value = maxConnections_;
                                    cpu_value = cpu_;
                                } else {
                                    // Reads only indices 0-12. A new list replaces the old one;
                                    // any usage or performance entries already appended for
                                    // this region are carried over.
                                    Double m_v = (Double)summaryList.get(5);
                                    Double s_v = (Double)summaryList.get(6);
                                    Double max_v = (Double)summaryList.get(7);
                                    Double acc_v = (Double)summaryList.get(8);
                                    Double iops_v = (Double)summaryList.get(10);
                                    Double con_v = (Double)summaryList.get(11);
                                    Double cpu_v = (Double)summaryList.get(12);
                                    
                                    memory_value = m_v + instanceMemory_;
                                    storage_value= s_v + instanceStorage_;
                                    max_value = max_v + maxQuantity_;
                                    acc_value = acc_v + accountMaxQuantity_;
                                    iops_value = iops_v + maxIOPS_;
                                    con_value = con_v + maxConnections_;
                                    cpu_value = cpu_v + cpu_;
                                }
                                
                                // A fresh 13-entry list replaces the region's entry each time.
                                // Indices 0-4 and 9 hold -5 because status codes and availability
                                // are not summed.
                                ArrayList sList = new ArrayList();
                                sList.add(new Double(-5));
                                sList.add(new Double(-5));
                                sList.add(new Double(-5));
                                sList.add(new Double(-5));
                                sList.add(new Double(-5)); 
                                sList.add(new Double(memory_value));
                                sList.add(new Double(storage_value));
                                sList.add(new Double(max_value));
                                sList.add(new Double(acc_value));
                                sList.add(new Double(-5));
                                sList.add(new Double(iops_value));
                                sList.add(new Double(con_value));
                                sList.add(new Double(cpu_value));
                                // Copying index 13 onward keeps the usage and performance totals
                                // from earlier instances. The list is then back at 25 entries when
                                // this instance's usage step sees it, so that step sums into 13-18
                                // instead of appending.
                                if (summaryList != null) {
                                    for (int k = 13; k < summaryList.size(); k++) {
                                        sList.add(summaryList.get(k));
                                    }
                                }
                                summaryHash.put(regionName, sList);
                            }
                            
                            // Both calls run after the summary holds this instance's base entries.
                            // Usage must come before performance: the usage parser grows a
                            // 13-entry summary to 19, and the performance parser appends only to a
                            // 19-entry summary.
                            getInstanceUsageDetails(dbInstanceId, regionId, regionName);
                            getRDSPerformanceDetails(dbInstanceId, regionId, regionName);
                            
                            // Appends rather than replaces, so an instance parsed twice in one run
                            // gets two strings under its key.
                            if (statusDDHash != null) {
                                ArrayList slist = (ArrayList)statusDDHash.get(dispname);
                                if (slist == null) {
                                    slist = new ArrayList();
                                }
                                slist.add(rds_status);
                                statusDDHash.put(dispname, slist);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception abandons only the remaining elements of this response;
            // getDBInstanceAttribute then moves on to the next instance.
            e.printStackTrace();
        }
    }
    
    /**
     * Builds a DescribeResourceUsage request using the API region id. It passes the region display
     * name on so the parser can build the shared "regionName:id" key.
     */
    private void getInstanceUsageDetails(String id, String region_id, String region) {
        try {
            Hashtable h = new Hashtable();
            h.put("Action", "DescribeResourceUsage");
            h.put("Version", "2014-08-15");
            h.put("RegionId", region_id);
            h.put("DBInstanceId", id);
            String requestURL = getQueryUrl(rdsServiceUrl, h);
            parsingJsonInstanceUsageValues(region, requestURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void getRDSPerformanceDetails(String id, String region_id, String region) {
        try {
            String endTime = "";
            String startTime = "";
            try {
                long currentMiliis = System.currentTimeMillis();
                // 5 × 60 × 1000 = 300000 ms back from now marks the start of the window, so the
                // request covers the last five minutes.
                long backDateMiliis = currentMiliis - 5 * 60 * 1000;
                // Timestamps are in UTC at minute precision, with a literal Z suffix. If
                // formatting fails, both times stay empty and the request is still sent.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                endTime = sdf.format(new Long(currentMiliis));
                SimpleDateFormat backSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
                backSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
                startTime = backSDF.format(new Long(backDateMiliis));
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            Hashtable h = new Hashtable();
            h.put("Action", "DescribeDBInstancePerformance");
            h.put("Version", "2014-08-15");
            h.put("RegionId", region_id);
            h.put("DBInstanceId", id);
            // The key list depends on the engine of the instance parsed just before this call.
            // parsingJsonSQLValues reads only the IOPS, NetworkTraffic and Sessions keys from the
            // response.
            if (isMySQL) {
                h.put("Key", "MySQL_MemCpuUsage,MySQL_Sessions,MySQL_NetworkTraffic,MySQL_IOPS,MySQL_QPSTPS,MySQL_InnoDBLogRequests,MySQL_InnoDBLogWrites,MySQL_TempDiskTableCreates,MySQL_COMDML,MySQL_RowDML,MySQL_MyISAMKeyReadWrites,MySQL_MyISAMKeyBufferRatio,MySQL_InnoDBDataReadWriten,MySQL_InnoDBBufferRatio");
            } else {
                h.put("Key", "SQLServer_InstanceCPUUsage,SQLServer_Sessions,SQLServer_NetworkTraffic,SQLServer_IOPS,SQLServer_Transactions,SQLServer_BufferHit,SQLServer_FullScans,SQLServer_SQLCompilations,SQLServer_CheckPoint,SQLServer_Logins,SQLServer_LockTimeout,SQLServer_Deadlock,SQLServer_LockWaits,SQLServer_QPS,SQLServer_SpaceUsage");
            }
            
            h.put("StartTime", startTime);
            h.put("EndTime", endTime);
            String requestURL = getQueryUrl(rdsServiceUrl, h);
            // The region display name, not the API region id, goes to the parser for use in the
            // table key.
            parsingJsonSQLValues(region, requestURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads six size fields from a DescribeResourceUsage response and stores them in MB under
     * "regionName:id". It also adds them into the region summary at 13-18.
     */
    private void parsingJsonInstanceUsageValues(String region, String json) {
        try {
            String instanceId = "";
            String diskUsed = "";
            String dataSize = "";
            String logSize = "";
            String backupSize = "";
            String sqlSize = "";
            String coldBackupSize = "";
            
            double diskUsed_ = 0;
            double dataSize_ = 0;
            double logSize_= 0;
            double backupSize_ = 0;
            double sqlSize_ = 0;
            double coldBackupSize_= 0;
            // 1024 × 1024 = 1048576, the number of bytes per MB used below.
            double divideValue = (1024 * 1024);
            
            JsonObject obj = getParsedJsonObject(json);
            if (obj.has("DBInstanceId")) {
                instanceId = replace(obj.get("DBInstanceId").toString(), "\"", "");
            }
            
            if (obj.has("DiskUsed")) {
                diskUsed = replace(obj.get("DiskUsed").toString(), "\"", "");
            }
            
            if (obj.has("DataSize")) {
                dataSize = replace(obj.get("DataSize").toString(), "\"", "");
            }
            
            if (obj.has("LogSize")) {
                logSize = replace(obj.get("LogSize").toString(), "\"", "");
            }
            
            if (obj.has("BackupSize")) {
                backupSize = replace(obj.get("BackupSize").toString(), "\"", "");
            }
            
            if (obj.has("SQLSize")) {
                sqlSize = replace(obj.get("SQLSize").toString(), "\"", "");
            }
            
            if (obj.has("ColdBackupSize")) {
                coldBackupSize = replace(obj.get("ColdBackupSize").toString(), "\"", "");
            }
            
            diskUsed_ = getDoubleValue(diskUsed);
            dataSize_= getDoubleValue(dataSize);
            logSize_ = getDoubleValue(logSize);
            backupSize_ = getDoubleValue(backupSize);
            sqlSize_ = getDoubleValue(sqlSize);
            coldBackupSize_ = getDoubleValue(coldBackupSize);
            
            // Convert bytes to MB; negative values are reported as 0
            if(diskUsed_ >= 0){
                // For example, 5368709120 bytes / 1048576 = 5120 MB.
                diskUsed_ = (diskUsed_ / divideValue);
            } else {
                diskUsed_ = 0;
            }
            if(dataSize_ >= 0){
                dataSize_ = (dataSize_ / divideValue);
            } else {
                dataSize_ = 0;
            }
            if(logSize_ >= 0){
                logSize_= (logSize_ / divideValue);
            } else {
                logSize_ = 0;
            }
            if(backupSize_ >= 0){
                backupSize_ = (backupSize_ / divideValue);
            } else {
                backupSize_ = 0;
            }
            if(sqlSize_ >= 0){
                sqlSize_ = (sqlSize_ / divideValue);
            } else {
                sqlSize_ = 0;
            }
            if(coldBackupSize_ >= 0){
                coldBackupSize_= (coldBackupSize_/ divideValue);
            } else {
                coldBackupSize_ = 0;
            }
            
            // The instance id comes from the response itself, so it must equal the id used in the
            // attribute step for the keys to line up.
            String dispname = region +":"+ instanceId;
            
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(diskUsed_));
            measureList.add(new Double(dataSize_));
            measureList.add(new Double(logSize_));
            measureList.add(new Double(backupSize_)); 
            measureList.add(new Double(sqlSize_));
            measureList.add(new Double(coldBackupSize_));
            
            instanceUsageHash.put(dispname, measureList);
            
            if (summaryHash != null) {
                ArrayList summaryList = (ArrayList)summaryHash.get(region);
                // Exactly 13 entries means the summary was just rebuilt for the first instance of
                // the region, so the sizes are appended at 13-18.
                if (summaryList != null && summaryList.size() == 13) {
                    summaryList.add(new Double(diskUsed_));
                    summaryList.add(new Double(dataSize_));
                    summaryList.add(new Double(logSize_));
                    summaryList.add(new Double(backupSize_));
                    summaryList.add(new Double(sqlSize_));
                    summaryList.add(new Double(coldBackupSize_));
                } else if (summaryList != null && summaryList.size() >= 19) {
                    Double d_v = (Double)summaryList.get(13);
                    Double da_v = (Double)summaryList.get(14);
                    Double l_v = (Double)summaryList.get(15);
                    Double b_v = (Double)summaryList.get(16);
                    Double sz_v = (Double)summaryList.get(17);
                    Double co_v = (Double)summaryList.get(18);
                    
                    double diskUseds = -5, da = -5, log = -5, bck = -5, sz = -5, cb = -5;
                    diskUseds = d_v + diskUsed_;
                    da = da_v + dataSize_;
                    log= l_v + logSize_;
                    bck = b_v + backupSize_;
                    sz = sz_v + sqlSize_;
                    cb = co_v + coldBackupSize_;
                    
                    summaryList.set(13, new Double(diskUseds));
                    summaryList.set(14, new Double(da));
                    summaryList.set(15, new Double(log));
                    summaryList.set(16, new Double(bck));
                    summaryList.set(17, new Double(sz));
                    summaryList.set(18, new Double(cb));
                }
                // Stores the list back under the region; it is the same object that was changed in
                // place.
                summaryHash.put(region, summaryList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads the first PerformanceValue of the IOPS, NetworkTraffic and Sessions keys for either
     * engine. It stores six values under "regionName:id" and adds them into the region summary at
     * 19-24. Other keys in the response are ignored.
     */
    private void parsingJsonSQLValues(String region, String json) {
        try {
            JsonObject jsonObj = getParsedJsonObject(json);
            if (jsonObj != null) {
                String key = "";
                String instanceId = "";
                String iopsValue_sqlserver = "";
                String networkTraffic = "";
                String netInValue = "";
                String netOutValue = "";
                String conn = "";
                String conn_activeValue = "";
                String conn_idleValue = "";
                
                double iopsValue_ = 0;
                double netIn_ = 0;
                double netOut_ = 0;
                double conn_idle_ = 0;
                double conn_active_ = 0;
                
                if (jsonObj.has("DBInstanceId")) {
                    instanceId = replace(jsonObj.get("DBInstanceId").toString(), "\"", "");
                }
                
                // Expected shape: PerformanceKeys.PerformanceKey is an array of objects, each with
                // Key and Values.PerformanceValue. The latter is an array, and only its first
                // element's Value is used.
                if (jsonObj.has("PerformanceKeys")) {
                    JsonObject keys = (JsonObject)jsonObj.get("PerformanceKeys");
                    if (keys.has("PerformanceKey")) {
                        JsonArray dataArray = (JsonArray)keys.get("PerformanceKey");
                        if (dataArray != null && dataArray.size() > 0) {
                            int count = dataArray.size();
                            for (int i = 0;i < count; i++) {
                                // key is cleared per element, so an element without Key matches
                                // none of the branches below.
                                key = "";
                                JsonObject obj = (JsonObject)dataArray.get(i);
                                
                                if (obj.has("Key")) {
                                    key = replace(obj.get("Key").toString(), "\"", "");
                                }
                                
                                if (key != null && key.trim().length() != 0) {
                                    // MySQL and SQL Server IOPS go into the same variable. Only
                                    // one of the two keys is requested per instance, so they do
                                    // not overwrite each other.
                                    if (key.equalsIgnoreCase("MySQL_IOPS")) {
                                        if (obj.has("Values")) {
                                            JsonObject arrayKeys = (JsonObject)obj.get("Values");
                                            if (arrayKeys.has("PerformanceValue")) {
                                                JsonArray valuesArray = (JsonArray)arrayKeys.get("PerformanceValue");
                                                if (valuesArray != null && valuesArray.size() > 0) {
                                                    JsonObject valueOBJ = (JsonObject)valuesArray.get(0);
                                                    if (valueOBJ.has("Value")) {
                                                        iopsValue_sqlserver = replace(valueOBJ.get("Value").toString(), "\"", "");
                                                    }
                                                }
                                            }
                                        }
                                    } else if (key.equalsIgnoreCase("SQLServer_IOPS")) {
                                        if (obj.has("Values")) {
                                            JsonObject arrayKeys = (JsonObject)obj.get("Values");
                                            if (arrayKeys.has("PerformanceValue")) {
                                                JsonArray valuesArray = (JsonArray)arrayKeys.get("PerformanceValue");
                                                if (valuesArray != null && valuesArray.size() > 0) {
                                                    JsonObject valueOBJ = (JsonObject)valuesArray.get(0);
                                                    if (valueOBJ.has("Value")) {
                                                        iopsValue_sqlserver = replace(valueOBJ.get("Value").toString(), "\"", "");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    
                                    // The value is two numbers joined by "&", split into in and
                                    // out: "120&80" gives netInValue 120 and netOutValue 80.
                                    // Without "&", both stay empty.
                                    if (key.equalsIgnoreCase("MySQL_NetworkTraffic")) {
                                        if (obj.has("Values")) {
                                            JsonObject arrayKeys = (JsonObject)obj.get("Values");
                                            if (arrayKeys.has("PerformanceValue")) {
                                                JsonArray valuesArray = (JsonArray)arrayKeys.get("PerformanceValue");
                                                if (valuesArray != null && valuesArray.size() > 0) {
                                                    JsonObject valueOBJ = (JsonObject)valuesArray.get(0);
                                                    if (valueOBJ.has("Value")) {
                                                        networkTraffic = replace(valueOBJ.get("Value").toString(), "\"", "");
                                                    }
                                                    if (networkTraffic != null && networkTraffic.trim().length() > 0) {
                                                        if (networkTraffic.indexOf("&") > -1) {
                                                            int idx = networkTraffic.indexOf("&");
                                                            netInValue = networkTraffic.substring(0,idx);
                                                            netOutValue = networkTraffic.substring((idx + 1));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else if (key.equalsIgnoreCase("SQLServer_NetworkTraffic")) {
                                        if (obj.has("Values")) {
                                            JsonObject arrayKeys = (JsonObject)obj.get("Values");
                                            if (arrayKeys.has("PerformanceValue")) {
                                                JsonArray valuesArray = (JsonArray)arrayKeys.get("PerformanceValue");
                                                if (valuesArray != null && valuesArray.size() > 0) {
                                                    JsonObject valueOBJ = (JsonObject)valuesArray.get(0);
                                                    if (valueOBJ.has("Value")) {
                                                        networkTraffic = replace(valueOBJ.get("Value").toString(), "\"", "");
                                                    }
                                                    if (networkTraffic != null && networkTraffic.trim().length() > 0) {
                                                        if (networkTraffic.indexOf("&") > -1) {
                                                            int idx = networkTraffic.indexOf("&");
                                                            netInValue = networkTraffic.substring(0,idx);
                                                            netOutValue = networkTraffic.substring((idx + 1));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    
                                    // MySQL sessions arrive as "active&idle"; for example, "12&30"
                                    // gives 12 active and 30 idle.
                                    if (key.equalsIgnoreCase("MySQL_Sessions")) {
                                        if (obj.has("Values")) {
                                            JsonObject arrayKeys = (JsonObject)obj.get("Values");
                                            if (arrayKeys.has("PerformanceValue")) {
                                                JsonArray valuesArray = (JsonArray)arrayKeys.get("PerformanceValue");
                                                if (valuesArray != null && valuesArray.size() > 0) {
                                                    JsonObject valueOBJ = (JsonObject)valuesArray.get(0);
                                                    if (valueOBJ.has("Value")) {
                                                        conn = replace(valueOBJ.get("Value").toString(), "\"", "");
                                                    }
                                                    if (conn != null && conn.trim().length() > 0) {
                                                        if (conn.indexOf("&") > -1) {
                                                            int idx = conn.indexOf("&");
                                                            conn_activeValue = conn.substring(0,idx);
                                                            conn_idleValue = conn.substring((idx +1));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else if (key.equalsIgnoreCase("SQLServer_Sessions")) {
                                        // For SQL Server the whole value is taken as the active
                                        // count, and the idle text stays empty.
                                        if (obj.has("Values")) {
                                            JsonObject arrayKeys = (JsonObject)obj.get("Values");
                                            if (arrayKeys.has("PerformanceValue")) {
                                                JsonArray valuesArray = (JsonArray)arrayKeys.get("PerformanceValue");
                                                if (valuesArray != null && valuesArray.size() > 0) {
                                                    JsonObject valueOBJ = (JsonObject)valuesArray.get(0);
                                                    if (valueOBJ.has("Value")) {
                                                        conn_activeValue = replace(valueOBJ.get("Value").toString(), "\"", "");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                
                // Built from the response's DBInstanceId, so it matches the attribute step's key
                // for the same instance.
                String dispname = region +":"+ instanceId;
                
                iopsValue_ = getDoubleValue(iopsValue_sqlserver);
                netIn_ = getDoubleValue(netInValue);
                netOut_ = getDoubleValue(netOutValue);
                conn_active_ = getDoubleValue(conn_activeValue);
                conn_idle_= getDoubleValue(conn_idleValue);
                // Sum of both directions: 120 + 80 = 200.
                double netIo = netIn_+ netOut_;
                
                // When idle is 0 and active is positive, idle takes the active value. A SQL Server
                // value of 12 therefore gives 12 for both, as does a MySQL value of "12&0".
                if(conn_idle_ == 0 && conn_active_ > 0){
                    conn_idle_= conn_active_;
                }
                
                // The order is IOPS, in, out, total, idle, active; computeMeasures appends these
                // as instance indices 19-24.
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(iopsValue_));
                measureList.add(new Double(netIn_));
                measureList.add(new Double(netOut_));
                measureList.add(new Double(netIo)); 
                measureList.add(new Double(conn_idle_));
                measureList.add(new Double(conn_active_));
                
                rdsPerformHash.put(dispname, measureList);
                
                if (summaryHash != null) {
                    ArrayList summaryList = (ArrayList)summaryHash.get(region);
                    // Exactly 19 entries means usage was just appended for this region's first
                    // instance, so these values go to 19-24.
                    if (summaryList != null && summaryList.size() == 19) {
                        summaryList.add(new Double(iopsValue_));
                        summaryList.add(new Double(netIn_));
                        summaryList.add(new Double(netOut_));
                        summaryList.add(new Double(netIo));
                        summaryList.add(new Double(conn_idle_));
                        summaryList.add(new Double(conn_active_));
                    } else if (summaryList != null && summaryList.size() >= 25) {
                        Double iops_v = (Double)summaryList.get(19);
                        Double iops_in_v = (Double)summaryList.get(20);
                        Double iops_out_v = (Double)summaryList.get(21);
                        Double iops_tot_v = (Double)summaryList.get(22);
                        Double conn_idle_v = (Double)summaryList.get(23);
                        Double conn_active_v = (Double)summaryList.get(24);
                        
                        double iops = 0, iops_in = 0, iops_out = 0, tot_in = 0, idle = 0, active = 0;
                        iops = iops_v + iopsValue_;
                        iops_in = iops_in_v + netIn_;
                        iops_out = iops_out_v + netOut_;
                        tot_in = iops_tot_v + netIo;
                        idle = conn_idle_v + conn_idle_;
                        active = conn_active_v + conn_active_;
                        
                        summaryList.set(19, new Double(iops));
                        summaryList.set(20, new Double(iops_in));
                        summaryList.set(21, new Double(iops_out));
                        summaryList.set(22, new Double(tot_in));
                        summaryList.set(23, new Double(idle));
                        summaryList.set(24, new Double(active));
                    }
                    summaryHash.put(region, summaryList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the metrics service for the latest value of five RDS metrics, one request per metric.
     * The results are filed per instance in cloudMonitorHash.
     */
    private void getCloudMonitorValues() {
        try {
            // List position decides the metric name. sno counts 1-5 in this order, and the parser
            // maps 1 to CpuUsage through 5 to ConnectionUsage, so reordering this list relabels
            // the values.
            ArrayList tl = new ArrayList();
            tl.add("CpuUsage");//CPU
            tl.add("MemoryUsage");//[%]
            tl.add("DiskUsage");//[%]
            tl.add("IOPSUsage");//[%]
            tl.add("ConnectionUsage");//[%]
      
            Hashtable h = new Hashtable();
            h.put("Action", "DescribeMetricLast");
            h.put("Version", "2019-01-01");
            h.put("Namespace", "acs_rds_dashboard");
            // The same RegionId is sent for every metric, whatever regions the instances are in.
            // An instance with no datapoint in any answer ends up with eight -5 placeholders in
            // computeMeasures.
            h.put("RegionId", "cn-hongkong");

            int sno = 0;
            // One parameter table serves all five requests; only MetricName is overwritten on each
            // pass.
            for (int i = 0, len = tl.size(); i < len; i++) {
                sno++;
                String dimension = (String)tl.get(i);
                h.put("MetricName", dimension);
                
                String requestURL = getQueryUrl(cmsServiceUrl, h);
                
                parsingJsonCloudMonitorValues(requestURL, dimension, sno);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Records one metric's Average for each instance datapoint. The value is merged with metrics
     * recorded for the same instance by earlier calls.
     */
    private void parsingJsonCloudMonitorValues(String json, String type, int sno) {
        try {
            JsonObject jsonObj = getParsedJsonObject(json);
            
            if (jsonObj == null) {
                return;
            }
            
            if (!jsonObj.has("Datapoints")) {
                return;
            }
            
            // Datapoints is read as a string holding a JSON array, which is then parsed a second
            // time. A missing or empty array records nothing for this metric.
            String DatapointsStr = jsonObj.get("Datapoints").getAsString();
            
            JsonArray dataArray = getParsedJsonArray(DatapointsStr);
            
            if (dataArray == null || dataArray.size() == 0) {
                return;
            }
            
            int count = dataArray.size();
            
            // A datapoint without instanceId or Average leaves that text empty before conversion.
            for (int i = 0; i < count; i++) {
                String instanceName = "", value = "", region = "";
                JsonObject obj = (JsonObject)dataArray.get(i);
                if (obj.has("instanceId")) {
                    instanceName = replace(obj.get("instanceId").toString(), "\"", "");
                }
                if (obj.has("Average")) {
                    value = replace(obj.get("Average").toString(), "\"", "");
                }
                
                double value_ = getDoubleValue(value);
                
                // Maps the datapoint back to its region display name. An id not seen during
                // attribute parsing gives null, so the key becomes "null:" plus the id. No
                // instanceHash key matches it, so that value is never read.
                if (regionIdHash != null) {
                    region = (String)regionIdHash.get(instanceName);
                }
                
                String info_dd = region +":"+ instanceName;
                // Each instance keeps its own set of monitor values
                Hashtable instanceMeasures = (Hashtable)cloudMonitorHash.get(info_dd);
                // The first metric for an instance creates its table; later metrics add to that
                // table.
                if (instanceMeasures == null) {
                    instanceMeasures = new Hashtable();
                }
                // sno picks the name under which the value is kept; these are the names
                // computeMeasures reads.
                if (sno == 1) {
                    instanceMeasures.put("CpuUsage", new Double(value_));
                } else if (sno == 2) {
                    instanceMeasures.put("MemoryUsage", new Double(value_));
                } else if (sno == 3) {
                    instanceMeasures.put("DiskUsage", new Double(value_));
                } else if (sno == 4) {
                    instanceMeasures.put("IOPSUsage", new Double(value_));
                } else if (sno == 5) {
                    instanceMeasures.put("ConnectionUsage", new Double(value_));
                }
                // Putting the table back is needed only the first time, when the table was just
                // created; later puts store the same object.
                cloudMonitorHash.put(info_dd, instanceMeasures);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
