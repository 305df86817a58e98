/*
 * Builds RDS monitoring measures by joining CloudWatch-style metric samples with per-instance
 * configuration details. computeMeasures takes the metric table from getAWSMonitor and, only when
 * the filter parameter is DBInstanceIdentifier, a details table from rdsBase; it matches the two
 * by dimension and instance key, converts units and sends each resulting vector to addNewMeasure.
 * Each instance gets one vector, and each dimension value with at least one emitted instance gets
 * a further "Summary" vector. Throughout, -5.0 marks a value that is absent, and getTotalValue
 * builds running totals without letting that marker leak into a sum. The six public tables are
 * replaced on every computeMeasures or freeTest call and are then filled, as a side effect, with
 * text and lists keyed by "dimension:instance".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * AWSAmazonRDSTest is the class to monitor Amazon Relational Database Service
 * (RDS). It extends the base class AWSEc2CloudBase.
 */

public class AWSAmazonRDSTest extends AWSEc2CloudBase {

    /**
     * Namespace for the Amazon RDS metrics.
     */
    private String nameSpace = "AWS/RDS";
    /**
     * Hashtable which holds type of measure [maximum/minimum/samplesum/average].
     */
    private static java.util.Hashtable measureType = null;
    /**
     * Dimension Name.
     */
    private String filterName = "";
    /**
     * ServiceName for Subtitle.
     */
    private String serviceName = "RDS";
    private String excldRegion = "";
    /**
     * Object to access AWSRDSBase for the RDS instance details.
     */
    AWSRDSBase rdsBase = null;
    /**
     * Maps each "dimension:instance" key to nine detail fields joined with "~!~"; entries are
     * added only for instances whose details list has at least three elements.
     */
    public Hashtable dd_rdsData = new Hashtable();
    /**
     * Maps the same measure keys to the list found at index 15 of an instance's details list; its
     * size also becomes the instance's option group count slot.
     */
    public Hashtable ht_optnGrp = new Hashtable();
    /**
     * Maps measure keys to the list at index 14 of the details list, whose size fills the
     * parameter group count slot.
     */
    public Hashtable ht_paramGrp = new Hashtable();
    /**
     * Maps measure keys to the List at index 17 of the details list; its size fills the read
     * replica slot of the vector.
     */
    public Hashtable ht_replica = new Hashtable();
    /**
     * Filled only when index 18 of the details list is a non-null String; the value stored is the
     * ArrayList at index 19.
     */
    public Hashtable ht_srcReplicat = new Hashtable();
    /**
     * Maps measure keys to the list at index 20 of the details list, whose size fills the snapshot
     * count slot.
     */
    public Hashtable ht_snapshot = new Hashtable();

    static {
        // Metrics to be asked  from AWS Cloud.
        if (measureType == null) {
            // Every metric is requested with the "Average" statistic; the table is shared by all
            // instances and is handed to setTestMetrics in the constructor.
            measureType = new Hashtable();
            // The keys here are the same metric names that computeMeasures later matches, ignoring
            // case, when it reads each instance's sample table.
            measureType.put("BinLogDiskUsage", "Average");
            measureType.put("CPUUtilization", "Average");
            measureType.put("CPUCreditUsage", "Average");
            measureType.put("CPUCreditBalance", "Average");
            measureType.put("DatabaseConnections", "Average");
            measureType.put("DiskQueueDepth", "Average");
            measureType.put("FreeableMemory", "Average");
            measureType.put("FreeStorageSpace", "Average");
            measureType.put("ReplicaLag", "Average");
            measureType.put("SwapUsage", "Average");
            measureType.put("ReadIOPS", "Average");
            measureType.put("WriteIOPS", "Average");
            measureType.put("ReadLatency", "Average");
            measureType.put("WriteLatency", "Average");
            measureType.put("ReadThroughput", "Average");
            measureType.put("WriteThroughput", "Average");
            measureType.put("NetworkReceiveThroughput", "Average");
            measureType.put("NetworkTransmitThroughput", "Average");
            measureType.put("BurstBalance", "Average");
            // EngineUptime fills only an instance-vector slot after division by 60; it has no
            // running total, so the summary vector carries -5.0 in that position.
            measureType.put("EngineUptime", "Average");
        }
    }

    /**
     * Replaces all six result tables with empty ones, so callers that read them after this see no
     * entries from the previous computeMeasures run; rdsBase and the filter are left as they are.
     */
    @Override
    public void freeTest(){
        dd_rdsData = new Hashtable();
        ht_optnGrp = new Hashtable();
        ht_paramGrp = new Hashtable();
        ht_replica = new Hashtable();
        ht_srcReplicat = new Hashtable();
        ht_snapshot = new Hashtable();
    }

    /**
     * Construct to initialize the filter name, the test metrics and the RDS helper.
     *
     * @param args
     */
    public AWSAmazonRDSTest(String args[]) {
        // super(args) must run first, because getValueForParam, cInfo and reportingName, used
        // below, are not set anywhere in this class.
        super(args);
        isNewDynamicInfoTest = true;
        // The filter name decides the whole detail path: only the value DBInstanceIdentifier,
        // compared ignoring case, lets computeMeasures fetch and merge instance details.
        filterName = getValueForParam("RDS_filter_Name");

        // Registers namespace, subtitle, the Average table and the dimension with the base class;
        // the filter is read beforehand, so it must be known at this point.
        setTestMetrics(nameSpace, serviceName, measureType, filterName);
        // The helper is built once per test object and reused for every computeMeasures call;
        // computeMeasures calls collectAWSData on it and then getStatusOfRDS.
        rdsBase = new AWSRDSBase(cInfo, reportingName);
    }



    /**
     * Computes all the measures for AWS/RDS metrics names.
     *
     * @param args
     */
    @Override
    public void computeMeasures(Hashtable args) {
        // By the casts below, the result is a table of dimension value to a table of instance to a
        // table of metric name to Double; null or empty means there are no samples.
        Hashtable ht_finalMetricValue = getAWSMonitor();
        // The tables are replaced rather than cleared, and later code only ever puts into them, so
        // without this step entries for instances that disappeared would survive from the previous
        // cycle.
        this.dd_rdsData = new Hashtable();
        this.ht_optnGrp = new Hashtable();
        this.ht_paramGrp = new Hashtable();
        this.ht_replica = new Hashtable();
        this.ht_srcReplicat = new Hashtable();
        this.ht_snapshot = new Hashtable();
        // An empty default lets the later containsKey and size checks run unchanged when no
        // details are fetched.
        Hashtable ht_finalDynamicValue = new Hashtable();
        // The && short-circuits, so collectAWSData is not called at all for other filters; a false
        // return leaves the details table empty and only metric data is reported.
        if (filterName.equalsIgnoreCase("DBInstanceIdentifier") && rdsBase.collectAWSData()) {
            //ht_finalDynamicValue structure: <dimension,<instance,details list>>
            Hashtable dynamicStats = new Hashtable();
            dynamicStats = rdsBase.getStatusOfRDS();
            if (dynamicStats != null) {
                // Hashtable.clone is shallow: the inner per-dimension tables are still shared with
                // the rdsBase result, which is why each one is cloned again before entries are
                // removed.
                ht_finalDynamicValue = (Hashtable) dynamicStats.clone();
            }
        }
        // Work proceeds if either source has data; when both are empty or null, nothing is
        // measured and the metric table is only printed.
        if ((ht_finalMetricValue != null && ht_finalMetricValue.size() != 0) || (ht_finalDynamicValue != null && ht_finalDynamicValue.size() != 0)) {
            // Dimensions are driven by the metric table alone, so detail entries under a dimension
            // value that has no metrics are never reported.
            if (ht_finalMetricValue != null && ht_finalMetricValue.size() > 0) {
                String str_dimension = "";
                Enumeration e = ht_finalMetricValue.keys();
                while (e.hasMoreElements()) {
                    str_dimension = (String) e.nextElement();
                    // ht_rdsVal maps instance names to that instance's metric table; it is assumed
                    // non-null by the keys() call below.
                    Hashtable ht_rdsVal = (Hashtable) ht_finalMetricValue.get(str_dimension);
                    //rdsStatus structure: <instance,details list>
                    Hashtable rdsStatus = new Hashtable();
                    // Details are attached only for the DBInstanceIdentifier filter and only when
                    // the details table has the same dimension key as the metric table.
                    if (filterName.equalsIgnoreCase("DBInstanceIdentifier") && ht_finalDynamicValue != null && ht_finalDynamicValue.containsKey(str_dimension)) {
                        Hashtable tmpHt = (Hashtable) ht_finalDynamicValue.get(str_dimension);
                        // Cloning lets the loop below remove matched instances without changing
                        // ht_finalDynamicValue, so whatever remains afterwards is exactly the set
                        // of instances that have details but no metrics.
                        if (tmpHt != null) rdsStatus = (Hashtable) tmpHt.clone();
                    }
                    // InstanceCount counts every vector emitted for this dimension, from both
                    // loops; sampleCount counts only instances that had a non-empty metric table
                    // and is the divisor for the summary averages.
                    double InstanceCount = 0.0;
                    double sampleCount = 0.0;
                    // Summary accumulators start at the -5.0 marker, so a metric that no instance
                    // reported stays -5.0 in the summary instead of becoming 0.
                    double CpuCrdtUsageSum = -5.0, CpuCrdtBalanceSum = -5.0, CpuUtilznSum = -5.0, BinLogDiskUsageSum = -5.0, SwapUsagMbSum = -5.0, RedThroughoutMbyteSum = -5.0,
                            WriteThrougMbyteSecSum = -5.0, ReadIopsPerSecoSum = -5.0, WriteIopsPerSecSum = -5.0, NetwrkReceiveThroughMbyteSecondSum = -5.0,
                            NetwrkTransmtThroughMbyteSecondSum = -5.0, ReadLatencDiskSecSum = -5.0, WriteLatenDiskSecSum = -5.0, FreeableMemorySum = -5.0,
                            FreeStorageSpacingMbSum = -5.0, ReplicaLagSum = -5.0, DiskQueueDepthSum = -5.0, DBConnSum = -5.0, totalDBInstances = -5.0, BurstBalnceSum = -5.0;
                    // The storage totals collect values that come from the details lists rather
                    // than from metrics, and they are never divided by sampleCount.
                    double totalAllocStgMb = -5.0, totalEnhncMntorngBool = -5.0, totalUsedStgMb = -5.0, totalFreeStgPrcnt = -5.0, totalDataStorage = -5.0;
                    // One pass per instance that has metrics; each pass emits at most one vector
                    // through addNewMeasure.
                    Enumeration e1 = ht_rdsVal.keys();
                    while (e1.hasMoreElements()) {
                        String str_instance = (String) e1.nextElement();
                        String str_measure = "";
                        if (str_dimension != null && str_instance != null && str_instance.length() > 0) {
                            // For example, dimension "d1" and instance "i1" give the key "d1:i1";
                            // an empty or null instance leaves the key as the empty string.
                            str_measure = str_dimension + ":" + str_instance;
                        }
                        str_measure = str_measure.trim();
                        Hashtable innerHt = (Hashtable) ht_rdsVal.get(str_instance);
                        ArrayList dynamicVal = null;
                        // Removing the matched instance here is what lets the leftover loop
                        // further down handle only instances without any metric table.
                        if (rdsStatus != null && rdsStatus.containsKey(str_instance)) {
                            dynamicVal = (ArrayList) rdsStatus.get(str_instance);
                            rdsStatus.remove(str_instance);
                        }
                        // An instance with neither samples nor details is logged and skipped, so
                        // it adds nothing to the counts or totals; its details entry was already
                        // removed above.
                        if ((innerHt == null || innerHt.size() == 0) && (dynamicVal == null || dynamicVal.size() == 0)) {
                            System.out.println(reportingName + " [AWSRDSBase] str_dimension : " + str_instance + " is null so continue ");
                            continue;
                        }
                        // These per-instance values are reset to -5.0 on each pass, so a metric
                        // missing from this instance shows as -5.0 and does not take the previous
                        // instance's value.
                        double InstanceCpuCrdtUsage = -5.0, InstanceCpuCrdtBalance = -5.0, InstanceCpuUtilzn = -5.0, InstanceBinLogDiskUsage = -5.0, InstanceSwapUsagMb = -5.0,
                                InstanceRedThroughoutMbyte = -5.0, InstanceWriteThrougMbyteSec = -5.0, InstanceReadIopsPerSeco = -5.0, InstanceWriteIopsPerSec = -5.0,
                                InstanceNetwrkReceiveThroughMbyteSecond = -5.0, InstanceNetwrkTransmtThroughMbyteSecond = -5.0, InstanceReadLatencDiskSec = -5.0,
                                InstanceWriteLatenDiskSec = -5.0, InstanceFreeableMemory = -5.0, InstanceFreeStorageSpacingMb = -5.0, InstanceReplicaLag = -5.0,
                                InstanceDiskQueueDepth = -5.0, InstanceDBConn = -5.0;
                        double InstanceDynamicDBStorageGB = -5.0, InstanceDynamicDBMaxGB = -5.0, InstanceBurstBalnce = -5.0, InstanceDynamicAllocStgMb = -5.0,
                                InstanceDynamicAutoMntorngIntvlSec = -5.0, InstanceDynamicUsedStgMb = -5.0, InstanceDynamicFreeStgPrcnt = -5.0;
                        double InstanceDynamicMltAvalZoneBool = -5.0, InstanceDynamicBckpRtntnPd = -5.0, InstanceDynamicIntNum = -5.0, InstanceDynamicStorageEncrBool = -5.0,
                                InstanceDynamicNumOptnGrps = -5.0, InstanceDynamicnumParamGrps = -5.0, InstanceDynamicDataStorage = -5.0, InstanceDynamicRdRplcaId = -5.0,
                                InstanceDynamicReplcSrcId = -5.0, InstanceDynamicDBSnpshts = -5.0, InstanceDynamicEngineUptimeSec = -5.0;
                        if (innerHt != null && innerHt.size() > 0) {
                            // Counted once per instance, not once per metric, so an instance with
                            // twenty metrics still adds 1 to the divisor.
                            sampleCount = sampleCount + 1;
                            Enumeration e2 = innerHt.keys();
                            while (e2.hasMoreElements()) {
                                // A null Double leaves instanceValue at -5.0, which the branches
                                // below treat as missing.
                                double instanceValue = -5.0;
                                String str_value = (String) e2.nextElement();
                                if (str_value == null) continue;
                                Double dbl_value = (Double) innerHt.get(str_value);
                                if (dbl_value != null) instanceValue = (double) dbl_value;
                                // The chain compares names ignoring case; a metric name that
                                // matches no branch is read but otherwise ignored.
                                if (str_value.equalsIgnoreCase("CPUUtilization")) {
                                    InstanceCpuUtilzn = instanceValue;
                                    CpuUtilznSum = getTotalValue(CpuUtilznSum, instanceValue);
                                } else if (str_value.equalsIgnoreCase("BinLogDiskUsage")) {
                                    // The guard stops a -5.0 marker from being divided into
                                    // -0.0048828125, which would still read as negative but would
                                    // no longer equal the marker.
                                    if (instanceValue >= 0) {
                                        // The raw value is divided by 1024; for example 2048
                                        // becomes 2.0.
                                        InstanceBinLogDiskUsage = instanceValue / (double) 1024;
                                        BinLogDiskUsageSum = getTotalValue(BinLogDiskUsageSum, InstanceBinLogDiskUsage);
                                    }
                                } else if (str_value.equalsIgnoreCase("SwapUsage")) {
                                    if (instanceValue >= 0) {
                                        // Same rule as the other scaled metrics: divide by 1024
                                        // only when the sample is not negative.
                                        InstanceSwapUsagMb = instanceValue / (double) 1024;
                                        SwapUsagMbSum = getTotalValue(SwapUsagMbSum, InstanceSwapUsagMb);
                                    }
                                } else if (str_value.equalsIgnoreCase("ReadThroughput")) {
                                    if (instanceValue >= 0) {
                                        InstanceRedThroughoutMbyte = instanceValue / (double) 1024;
                                        RedThroughoutMbyteSum = getTotalValue(RedThroughoutMbyteSum, InstanceRedThroughoutMbyte);
                                    }
                                } else if (str_value.equalsIgnoreCase("WriteThroughput")) {
                                    if (instanceValue >= 0) {
                                        InstanceWriteThrougMbyteSec = instanceValue / (double) 1024;
                                        WriteThrougMbyteSecSum = getTotalValue(WriteThrougMbyteSecSum, InstanceWriteThrougMbyteSec);
                                    }
                                } else if (str_value.equalsIgnoreCase("FreeableMemory")) {
                                    if (instanceValue >= 0) {
                                        // 1048576 is 1024 × 1024; for example 2147483648 becomes
                                        // 2048.0.
                                        InstanceFreeableMemory = instanceValue / 1048576.0;
                                        FreeableMemorySum = getTotalValue(FreeableMemorySum, InstanceFreeableMemory);
                                    }
                                } else if (str_value.equalsIgnoreCase("WriteLatency")) {
                                    // Latency, lag, queue depth, IOPS, connections, CPU and credit
                                    // values pass through unscaled, and negative samples are
                                    // copied into the instance slot as they are.
                                    InstanceWriteLatenDiskSec = instanceValue;
                                    WriteLatenDiskSecSum = getTotalValue(WriteLatenDiskSecSum, instanceValue);
                                } else if (str_value.equalsIgnoreCase("NetworkReceiveThroughput")) {
                                    if (instanceValue >= 0) {
                                        InstanceNetwrkReceiveThroughMbyteSecond = instanceValue / (double) 1024;
                                        NetwrkReceiveThroughMbyteSecondSum = getTotalValue(NetwrkReceiveThroughMbyteSecondSum, InstanceNetwrkReceiveThroughMbyteSecond);
                                    }
                                } else if (str_value.equalsIgnoreCase("NetworkTransmitThroughput")) {
                                    if (instanceValue >= 0) {
                                        InstanceNetwrkTransmtThroughMbyteSecond = instanceValue / (double) 1024;
                                        NetwrkTransmtThroughMbyteSecondSum = getTotalValue(NetwrkTransmtThroughMbyteSecondSum, InstanceNetwrkTransmtThroughMbyteSecond);
                                    }
                                } else if (str_value.equalsIgnoreCase("FreeStorageSpace")) {
                                    if (instanceValue >= 0) {
                                        // This scaled free storage value is reused further down to
                                        // derive used storage and free percentage against the
                                        // allocated size.
                                        InstanceFreeStorageSpacingMb = instanceValue / 1048576.0;
                                        FreeStorageSpacingMbSum = getTotalValue(FreeStorageSpacingMbSum, InstanceFreeStorageSpacingMb);
                                    }
                                } else if (str_value.equalsIgnoreCase("ReplicaLag")) {
                                    InstanceReplicaLag = instanceValue;
                                    ReplicaLagSum = getTotalValue(ReplicaLagSum, instanceValue);
                                } else if (str_value.equalsIgnoreCase("DiskQueueDepth")) {
                                    InstanceDiskQueueDepth = instanceValue;
                                    DiskQueueDepthSum = getTotalValue(DiskQueueDepthSum, instanceValue);
                                } else if (str_value.equalsIgnoreCase("WriteIOPS")) {
                                    InstanceWriteIopsPerSec = instanceValue;
                                    WriteIopsPerSecSum = getTotalValue(WriteIopsPerSecSum, instanceValue);
                                } else if (str_value.equalsIgnoreCase("ReadIOPS")) {
                                    InstanceReadIopsPerSeco = instanceValue;
                                    ReadIopsPerSecoSum = getTotalValue(ReadIopsPerSecoSum, instanceValue);
                                } else if (str_value.equalsIgnoreCase("DatabaseConnections")) {
                                    InstanceDBConn = instanceValue;
                                    DBConnSum = getTotalValue(DBConnSum, instanceValue);
                                } else if (str_value.equalsIgnoreCase("ReadLatency")) {
                                    InstanceReadLatencDiskSec = instanceValue;
                                    ReadLatencDiskSecSum = getTotalValue(ReadLatencDiskSecSum, instanceValue);
                                } else if (str_value.equalsIgnoreCase("CPUCreditUsage")) {
                                    InstanceCpuCrdtUsage = instanceValue;
                                    CpuCrdtUsageSum = getTotalValue(CpuCrdtUsageSum, instanceValue);
                                } else if (str_value.equalsIgnoreCase("CPUCreditBalance")) {
                                    InstanceCpuCrdtBalance = instanceValue;
                                    CpuCrdtBalanceSum = getTotalValue(CpuCrdtBalanceSum, instanceValue);
                                } else if (str_value.equalsIgnoreCase("BurstBalance")) {
                                    InstanceBurstBalnce = instanceValue;
                                    BurstBalnceSum = getTotalValue(BurstBalnceSum, instanceValue);
                                } else if (str_value.equalsIgnoreCase("EngineUptime")) {
                                    if (instanceValue >= 0) {
                                        // Dividing by 60 turns, for example, 7200 into 120.0; the
                                        // value is not added to any total.
                                        InstanceDynamicEngineUptimeSec = instanceValue / 60; //convert seconds to minutes
                                    }
                                }
                            }
                        }

                        // Detail fields are merged only for the DBInstanceIdentifier filter and
                        // only for an instance that had a details list matched above.
                        if (filterName.equalsIgnoreCase("DBInstanceIdentifier") && dynamicVal != null && dynamicVal.size() > 0) {
                            // Indexes 0 and 1 are read whenever the list is non-empty; index 1 is
                            // the allocated storage that is multiplied by 1024 further down.
                            Double DBInstanceDynamicDBStorageGB = (Double) dynamicVal.get(0);
                            if (DBInstanceDynamicDBStorageGB != null) InstanceDynamicDBStorageGB = DBInstanceDynamicDBStorageGB;
                            Double DBInstanceDynamicAllocStg = (Double) dynamicVal.get(1);
                            if (DBInstanceDynamicAllocStg != null) InstanceDynamicAllocStgMb = DBInstanceDynamicAllocStg;
                            // Indexes 2 to 5 are read as text fields here, and their concatenation
                            // is recorded in dd_rdsData.
                            if (dynamicVal.size() >= 3) {
                                String InstanceDynamicDBInstanceClassText = (String) dynamicVal.get(2);
                                String InstanceDynamicDBIncngStrngPrivlGrpName = (String) dynamicVal.get(3);
                                String InstanceDynamicEngineTextt = (String) dynamicVal.get(4);
                                String InstanceDynamicinsupSubnetVpcIdText = (String) dynamicVal.get(5);
                                // The five later text fields default to "-" so the joined detail
                                // string always has nine fields, even when the list is too short
                                // to fill them.
                                String InstanceDynamicregnAvalZoneId = "-", InstanceDynamicLtstRstorblTime = "-", InstanceDynamicslecUsrnText = "-",
                                        InstanceDynamicPreferdMntnceWindow = "-", InstanceDynamicPreferdBkupWindow = "-";
                                // Indexes 6 to 20 are read only when the list has at least seven
                                // elements; the code then relies on every index up to 20 being
                                // present.
                                if (dynamicVal.size() >= 7) {
                                    InstanceDynamicregnAvalZoneId = (String) dynamicVal.get(6);
                                    InstanceDynamicLtstRstorblTime = (String) dynamicVal.get(7);
                                    // Index 8 is a Boolean, stored in the joined string as "true"
                                    // or "false".
                                    InstanceDynamicslecUsrnText = ((Boolean) dynamicVal.get(8)).toString();
                                    InstanceDynamicPreferdBkupWindow = (String) dynamicVal.get(9);
                                    InstanceDynamicPreferdMntnceWindow = (String) dynamicVal.get(10);
                                    String mltAvalZoneText = (String) dynamicVal.get(11);
                                    // Index 11 is text, not a Boolean: only "true", ignoring case,
                                    // gives 1 and any other value, including null, gives 0.
                                    if (mltAvalZoneText != null && mltAvalZoneText.equalsIgnoreCase("true"))
                                        InstanceDynamicMltAvalZoneBool = 1; else
                                        InstanceDynamicMltAvalZoneBool = 0;
                                    // Index 12 is an Integer; when it is null the slot stays -5.0,
                                    // which the flag computed further down then treats as
                                    // non-zero.
                                    Integer InstanceDynamicDBBckpRtntnPd = (Integer) dynamicVal.get(12);
                                    if (InstanceDynamicDBBckpRtntnPd != null)
                                        InstanceDynamicBckpRtntnPd = InstanceDynamicDBBckpRtntnPd.doubleValue();
                                    // Index 13 is unboxed directly into a primitive boolean and
                                    // mapped to 1 or 0.
                                    boolean InstanceDynamicStorageEncrBoolVal = (Boolean) dynamicVal.get(13);
                                    if (InstanceDynamicStorageEncrBoolVal) InstanceDynamicStorageEncrBool = 1; else
                                        InstanceDynamicStorageEncrBool = 0;
                                    ArrayList arrayDBParamGroupLen = (ArrayList) dynamicVal.get(14);
                                    if (arrayDBParamGroupLen != null) {
                                        // The slot receives the list's size, while the list itself
                                        // goes to ht_paramGrp under this instance's measure key.
                                        InstanceDynamicnumParamGrps = arrayDBParamGroupLen.size();
                                        this.ht_paramGrp.put(str_measure, arrayDBParamGroupLen);
                                    }
                                    ArrayList arrDBOptnGrpMembshp = (ArrayList) dynamicVal.get(15);
                                    if (arrDBOptnGrpMembshp != null) {
                                        InstanceDynamicNumOptnGrps = arrDBOptnGrpMembshp.size();
                                        this.ht_optnGrp.put(str_measure, arrDBOptnGrpMembshp);
                                    }
                                    // Index 16 is an Integer; it fills the instance slot and is
                                    // also added into totalDataStorage for the summary.
                                    Integer InstanceDynamicDBDataStorageGB = (Integer) dynamicVal.get(16);
                                    if (InstanceDynamicDBDataStorageGB != null) {
                                        InstanceDynamicDataStorage = InstanceDynamicDBDataStorageGB.doubleValue();
                                        totalDataStorage = getTotalValue(totalDataStorage, InstanceDynamicDataStorage);
                                    }
                                    List rdReplicas = (List) dynamicVal.get(17);
                                    if (rdReplicas != null) {
                                        // A read replica list of size 3 gives 3.0 here; an empty
                                        // list gives 0.0, and a null list leaves -5.0.
                                        InstanceDynamicRdRplcaId = rdReplicas.size();
                                        this.ht_replica.put(str_measure, rdReplicas);
                                    }
                                    String ReplcSrcId = (String) dynamicVal.get(18);
                                    // A non-null String at index 18 only sets the 1.0 flag; the
                                    // list at index 19 is what gets stored for this measure key.
                                    if (ReplcSrcId != null) {
                                        InstanceDynamicReplcSrcId = 1.0;
                                        ArrayList ReplcSrcIdd = (ArrayList) dynamicVal.get(19);
                                        this.ht_srcReplicat.put(str_measure, ReplcSrcIdd);
                                    } else {
                                        InstanceDynamicReplcSrcId = 0.0;
                                    }
                                    ArrayList DBSnpshtsList = (ArrayList) dynamicVal.get(20);
                                    if (DBSnpshtsList != null) {
                                        // Stores the size of the snapshot list as a count and
                                        // keeps the list itself in ht_snapshot.
                                        InstanceDynamicDBSnpshts = DBSnpshtsList.size();
                                        ht_snapshot.put(str_measure, DBSnpshtsList);
                                    }
                                }
                                // Field order is indexes 4, 5, 2, 3, 8, 7, 10, 9, 6, so readers
                                // that split on "~!~" depend on that order and not on the index
                                // order.
                                String str_value = InstanceDynamicEngineTextt + "~!~" + InstanceDynamicinsupSubnetVpcIdText + "~!~" + InstanceDynamicDBInstanceClassText + "~!~" + InstanceDynamicDBIncngStrngPrivlGrpName + "~!~" + InstanceDynamicslecUsrnText + "~!~" + InstanceDynamicLtstRstorblTime + "~!~" + InstanceDynamicPreferdMntnceWindow + "~!~" + InstanceDynamicPreferdBkupWindow + "~!~" + InstanceDynamicregnAvalZoneId;
                                // The joined value is stored under the same key that is passed to
                                // addNewMeasure.
                                if (str_value != null) dd_rdsData.put(str_measure, str_value);
                            }
                            // allocated storage is converted from GB to MB
                            if (InstanceDynamicAllocStgMb >= 0.0D) {
                                // For example, an allocated value of 20 becomes 20480.0; the >= 0
                                // test keeps a missing -5.0 from being scaled.
                                InstanceDynamicAllocStgMb = InstanceDynamicAllocStgMb * (double) 1024;
                                totalAllocStgMb = getTotalValue(totalAllocStgMb, InstanceDynamicAllocStgMb);
                                // Used storage and free percentage need both an allocation above
                                // zero and a known free value. Example: 20480 allocated with 5120
                                // free gives 15360 used and 25.0 percent free.
                                if (InstanceDynamicAllocStgMb > 0.0D && InstanceFreeStorageSpacingMb >= 0.0D) {
                                    InstanceDynamicUsedStgMb = InstanceDynamicAllocStgMb - InstanceFreeStorageSpacingMb;
                                    totalUsedStgMb = getTotalValue(totalUsedStgMb, InstanceDynamicUsedStgMb);
                                    InstanceDynamicFreeStgPrcnt = (InstanceFreeStorageSpacingMb / InstanceDynamicAllocStgMb) * (double) 100;
                                    totalFreeStgPrcnt = getTotalValue(totalFreeStgPrcnt, InstanceDynamicFreeStgPrcnt);
                                }
                            }
                            // The flag is 0 only for a retention of exactly 0; any other value,
                            // including the -5.0 default, yields 1.
                            if (InstanceDynamicBckpRtntnPd == 0.0D) {
                                InstanceDynamicIntNum = 0.0D;
                            } else {
                                InstanceDynamicIntNum = 1.0D;
                            }
                        }

                        // Slot order is positional and must match across the instance path, the
                        // leftover path and the summary, because addNewMeasure receives only
                        // values and no names.
                        ArrayList measureValue = new ArrayList();
                        measureValue.add(new Double(InstanceCpuCrdtUsage));
                        measureValue.add(new Double(InstanceCpuCrdtBalance));
                        measureValue.add(new Double(InstanceBinLogDiskUsage));
                        measureValue.add(new Double(InstanceCpuUtilzn));
                        measureValue.add(new Double(InstanceDBConn));
                        measureValue.add(new Double(InstanceDiskQueueDepth));
                        measureValue.add(new Double(InstanceFreeableMemory));
                        measureValue.add(new Double(InstanceFreeStorageSpacingMb));
                        measureValue.add(new Double(InstanceReplicaLag));
                        measureValue.add(new Double(InstanceSwapUsagMb));
                        measureValue.add(new Double(InstanceReadIopsPerSeco));
                        measureValue.add(new Double(InstanceWriteIopsPerSec));
                        measureValue.add(new Double(InstanceReadLatencDiskSec));
                        measureValue.add(new Double(InstanceWriteLatenDiskSec));
                        measureValue.add(new Double(InstanceRedThroughoutMbyte));
                        measureValue.add(new Double(InstanceWriteThrougMbyteSec));
                        measureValue.add(new Double(InstanceNetwrkReceiveThroughMbyteSecond));
                        measureValue.add(new Double(InstanceNetwrkTransmtThroughMbyteSecond));
                        measureValue.add(new Double(InstanceDynamicDBStorageGB));
                        measureValue.add(new Double(InstanceDynamicAllocStgMb));
                        measureValue.add(new Double(InstanceDynamicUsedStgMb));
                        measureValue.add(new Double(InstanceDynamicFreeStgPrcnt));
                        // measureCount is inherited; vectors have 22 slots, 23 when it exceeds 22,
                        // and 35 when it exceeds 23.
                        if (measureCount > 22) measureValue.add(new Double(InstanceBurstBalnce));
                        if (measureCount > 23) {
                            // Slot 23 is -5.0 for every instance; only the summary vector puts its
                            // instance count in this position.
                            measureValue.add(new Double(-5.0));
                            measureValue.add(new Double(InstanceDynamicMltAvalZoneBool));
                            measureValue.add(new Double(InstanceDynamicBckpRtntnPd));
                            measureValue.add(new Double(InstanceDynamicIntNum));
                            measureValue.add(new Double(InstanceDynamicStorageEncrBool));
                            measureValue.add(new Double(InstanceDynamicNumOptnGrps));
                            measureValue.add(new Double(InstanceDynamicnumParamGrps));
                            measureValue.add(new Double(InstanceDynamicDataStorage));
                            measureValue.add(new Double(InstanceDynamicReplcSrcId));
                            measureValue.add(new Double(InstanceDynamicRdRplcaId));
                            measureValue.add(new Double(InstanceDynamicDBSnpshts));
                            // The uptime slot is last; the leftover path writes -5.0 here because
                            // it has no metric samples.
                            measureValue.add(new Double(InstanceDynamicEngineUptimeSec));
                        }
                        // Each call emits one instance vector; a repeated key, such as the empty
                        // key from a blank instance name, is passed on again as it is.
                        addNewMeasure(str_measure, measureValue);
                        // Counted after emission, so the summary below is skipped only when
                        // neither loop emitted anything.
                        InstanceCount = InstanceCount + 1;
                    }

                    // Leftover loop: instances that have details but no metric table get a vector
                    // with every metric slot at -5.0.
                    if (filterName.equalsIgnoreCase("DBInstanceIdentifier") && rdsStatus != null && rdsStatus.size() > 0) {
                        //Instances that have details but no metrics
                        Enumeration ee = rdsStatus.keys();
                        while (ee.hasMoreElements()) {
                            String str_instance = (String) ee.nextElement();
                            String str_measure = "";
                            // Keys are built the same way as in the first loop, so both paths use
                            // the same naming for dd_rdsData and the measure.
                            if (str_dimension != null && str_instance != null && str_instance.length() > 0) {
                                str_measure = str_dimension + ":" + str_instance;
                            }
                            str_measure = str_measure.trim();
                            // Declared afresh for each leftover instance; nothing here reads
                            // metrics, so all these slots keep -5.0.
                            double InstanceCpuCrdtUsage = -5.0, InstanceCpuCrdtBalance = -5.0, InstanceCpuUtilzn = -5.0, InstanceBinLogDiskUsage = -5.0, InstanceSwapUsagMb = -5.0,
                                    InstanceRedThroughoutMbyte = -5.0, InstanceWriteThrougMbyteSec = -5.0, InstanceReadIopsPerSeco = -5.0, InstanceWriteIopsPerSec = -5.0,
                                    InstanceNetwrkReceiveThroughMbyteSecond = -5.0, InstanceNetwrkTransmtThroughMbyteSecond = -5.0, InstanceReadLatencDiskSec = -5.0,
                                    InstanceWriteLatenDiskSec = -5.0, InstanceFreeableMemory = -5.0, InstanceFreeStorageSpacingMb = -5.0, InstanceReplicaLag = -5.0,
                                    InstanceDiskQueueDepth = -5.0, InstanceDBConn = -5.0;
                            double InstanceDynamicDBStorageGB = -5.0, InstanceDynamicDBMaxGB = -5.0, InstanceBurstBalnce = -5.0, InstanceDynamicAllocStgMb = -5.0,
                                    InstanceDynamicAutoMntorngIntvlSec = -5.0, InstanceDynamicUsedStgMb = -5.0, InstanceDynamicFreeStgPrcnt = -5.0;
                            double InstanceDynamicMltAvalZoneBool = -5.0, InstanceDynamicBckpRtntnPd = -5.0, InstanceDynamicIntNum = -5.0, InstanceDynamicStorageEncrBool = -5.0,
                                    InstanceDynamicNumOptnGrps = -5.0, InstanceDynamicnumParamGrps = -5.0, InstanceDynamicDataStorage = -5.0, InstanceDynamicRdRplcaId = -5.0,
                                    InstanceDynamicReplcSrcId = -5.0, InstanceDynamicDBSnpshts = -5.0;

                            // The details list is read from the cloned table, which now holds only
                            // unmatched instances.
                            ArrayList dynamicVal = (ArrayList) rdsStatus.get(str_instance);
                            if (dynamicVal != null && dynamicVal.size() != 0) {
                                if (dynamicVal != null && dynamicVal.size() > 0) {
                                    // The same index layout as the matched path above is read
                                    // here; any change to one path must be mirrored in the other.
                                    Double DBInstanceDynamicDBStorageGB = (Double) dynamicVal.get(0);
                                    if (DBInstanceDynamicDBStorageGB != null) InstanceDynamicDBStorageGB = DBInstanceDynamicDBStorageGB;
                                    Double DBInstanceDynamicAllocStg = (Double) dynamicVal.get(1);
                                    if (DBInstanceDynamicAllocStg != null) InstanceDynamicAllocStgMb = DBInstanceDynamicAllocStg;
                                    if (dynamicVal.size() >= 3) {
                                        String InstanceDynamicDBInstanceClassText = (String) dynamicVal.get(2);
                                        String InstanceDynamicDBIncngStrngPrivlGrpName = (String) dynamicVal.get(3);
                                        String InstanceDynamicEngineTextt = (String) dynamicVal.get(4);
                                        String InstanceDynamicinsupSubnetVpcIdText = (String) dynamicVal.get(5);
                                        String InstanceDynamicregnAvalZoneId = "-", InstanceDynamicLtstRstorblTime = "-", InstanceDynamicslecUsrnText = "-",
                                                InstanceDynamicPreferdMntnceWindow = "-", InstanceDynamicPreferdBkupWindow = "-";
                                        if (dynamicVal.size() >= 7) {
                                            InstanceDynamicregnAvalZoneId = (String) dynamicVal.get(6);
                                            InstanceDynamicLtstRstorblTime = (String) dynamicVal.get(7);
                                            InstanceDynamicslecUsrnText = ((Boolean) dynamicVal.get(8)).toString();
                                            InstanceDynamicPreferdBkupWindow = (String) dynamicVal.get(9);
                                            InstanceDynamicPreferdMntnceWindow = (String) dynamicVal.get(10);
                                            String mltAvalZoneText = (String) dynamicVal.get(11);
                                            if (mltAvalZoneText != null && mltAvalZoneText.equalsIgnoreCase("true"))
                                                InstanceDynamicMltAvalZoneBool = 1; else
                                                InstanceDynamicMltAvalZoneBool = 0;
                                            // As above, a null retention value leaves -5.0, which
                                            // gives flag 1 further down.
                                            Integer InstanceDynamicDBBckpRtntnPd = (Integer) dynamicVal.get(12);
                                            if (InstanceDynamicDBBckpRtntnPd != null)
                                                InstanceDynamicBckpRtntnPd = InstanceDynamicDBBckpRtntnPd.doubleValue();
                                            boolean InstanceDynamicStorageEncrBoolVal = (Boolean) dynamicVal.get(13);
                                            if (InstanceDynamicStorageEncrBoolVal) InstanceDynamicStorageEncrBool = 1; else
                                                InstanceDynamicStorageEncrBool = 0;
                                            ArrayList arrayDBParamGroupLen = (ArrayList) dynamicVal.get(14);
                                            if (arrayDBParamGroupLen != null) {
                                                InstanceDynamicnumParamGrps = arrayDBParamGroupLen.size();
                                                this.ht_paramGrp.put(str_measure, arrayDBParamGroupLen);
                                            }
                                            ArrayList arrDBOptnGrpMembshp = (ArrayList) dynamicVal.get(15);
                                            if (arrDBOptnGrpMembshp != null) {
                                                InstanceDynamicNumOptnGrps = arrDBOptnGrpMembshp.size();
                                                this.ht_optnGrp.put(str_measure, arrDBOptnGrpMembshp);
                                            }
                                            Integer InstanceDynamicDBDataStorageGB = (Integer) dynamicVal.get(16);
                                            if (InstanceDynamicDBDataStorageGB != null) {
                                                InstanceDynamicDataStorage = InstanceDynamicDBDataStorageGB.doubleValue();
                                                // Leftover instances also add their index-16 value
                                                // into totalDataStorage for this dimension's
                                                // summary.
                                                totalDataStorage = getTotalValue(totalDataStorage, InstanceDynamicDataStorage);
                                            }
                                            List rdReplicas = (List) dynamicVal.get(17);
                                            if (rdReplicas != null) {
                                                InstanceDynamicRdRplcaId = rdReplicas.size();
                                                this.ht_replica.put(str_measure, rdReplicas);
                                            }
                                            String ReplcSrcId = (String) dynamicVal.get(18);
                                            if (ReplcSrcId != null) {
                                                InstanceDynamicReplcSrcId = 1.0;
                                                ArrayList ReplcSrcIdd = (ArrayList) dynamicVal.get(19);
                                                this.ht_srcReplicat.put(str_measure, ReplcSrcIdd);
                                            } else {
                                                InstanceDynamicReplcSrcId = 0.0;
                                            }
                                            ArrayList DBSnpshtsList = (ArrayList) dynamicVal.get(20);
                                            if (DBSnpshtsList != null) {
                                                InstanceDynamicDBSnpshts = DBSnpshtsList.size();
                                                ht_snapshot.put(str_measure, DBSnpshtsList);
                                            }
                                        }
                                        String str_value = InstanceDynamicEngineTextt + "~!~" + InstanceDynamicinsupSubnetVpcIdText + "~!~" + InstanceDynamicDBInstanceClassText + "~!~" + InstanceDynamicDBIncngStrngPrivlGrpName + "~!~"
                                                + InstanceDynamicslecUsrnText + "~!~" + InstanceDynamicLtstRstorblTime + "~!~" + InstanceDynamicPreferdMntnceWindow + "~!~" + InstanceDynamicPreferdBkupWindow + "~!~" + InstanceDynamicregnAvalZoneId;
                                        // Details of leftover instances are recorded in dd_rdsData
                                        // just like those of matched instances.
                                        if (str_value != null) dd_rdsData.put(str_measure, str_value);
                                    }
                                    // allocated storage is converted from GB to MB
                                    if (InstanceDynamicAllocStgMb >= 0.0D) {
                                        InstanceDynamicAllocStgMb = InstanceDynamicAllocStgMb * (double) 1024;
                                        totalAllocStgMb = getTotalValue(totalAllocStgMb, InstanceDynamicAllocStgMb);
                                        // InstanceFreeStorageSpacingMb is always -5.0 on this
                                        // path, so used storage and free percentage stay -5.0 and
                                        // only the allocated total grows.
                                        if (InstanceDynamicAllocStgMb > 0.0D && InstanceFreeStorageSpacingMb >= 0.0D) {
                                            InstanceDynamicUsedStgMb = InstanceDynamicAllocStgMb - InstanceFreeStorageSpacingMb;
                                            totalUsedStgMb = getTotalValue(totalUsedStgMb, InstanceDynamicUsedStgMb);
                                            InstanceDynamicFreeStgPrcnt = (InstanceFreeStorageSpacingMb / InstanceDynamicAllocStgMb) * (double) 100;
                                            totalFreeStgPrcnt = getTotalValue(totalFreeStgPrcnt, InstanceDynamicFreeStgPrcnt);
                                        }
                                    }
                                    if (InstanceDynamicBckpRtntnPd == 0.0D) {
                                        InstanceDynamicIntNum = 0.0D;
                                    } else {
                                        InstanceDynamicIntNum = 1.0D;
                                    }
                                }

                                // Built only when the details list is non-empty, so an empty list
                                // emits no vector and does not change InstanceCount.
                                ArrayList measureValue = new ArrayList();
                                measureValue.add(new Double(InstanceCpuCrdtUsage));
                                measureValue.add(new Double(InstanceCpuCrdtBalance));
                                measureValue.add(new Double(InstanceBinLogDiskUsage));
                                measureValue.add(new Double(InstanceCpuUtilzn));
                                measureValue.add(new Double(InstanceDBConn));
                                measureValue.add(new Double(InstanceDiskQueueDepth));
                                measureValue.add(new Double(InstanceFreeableMemory));
                                measureValue.add(new Double(InstanceFreeStorageSpacingMb));
                                measureValue.add(new Double(InstanceReplicaLag));
                                measureValue.add(new Double(InstanceSwapUsagMb));
                                measureValue.add(new Double(InstanceReadIopsPerSeco));
                                measureValue.add(new Double(InstanceWriteIopsPerSec));
                                measureValue.add(new Double(InstanceReadLatencDiskSec));
                                measureValue.add(new Double(InstanceWriteLatenDiskSec));
                                measureValue.add(new Double(InstanceRedThroughoutMbyte));
                                measureValue.add(new Double(InstanceWriteThrougMbyteSec));
                                measureValue.add(new Double(InstanceNetwrkReceiveThroughMbyteSecond));
                                measureValue.add(new Double(InstanceNetwrkTransmtThroughMbyteSecond));
                                measureValue.add(new Double(InstanceDynamicDBStorageGB));
                                measureValue.add(new Double(InstanceDynamicAllocStgMb));
                                measureValue.add(new Double(InstanceDynamicUsedStgMb));
                                measureValue.add(new Double(InstanceDynamicFreeStgPrcnt));
                                if (measureCount > 22) measureValue.add(new Double(InstanceBurstBalnce));
                                if (measureCount > 23) {
                                    measureValue.add(new Double(-5.0));
                                    measureValue.add(new Double(InstanceDynamicMltAvalZoneBool));
                                    measureValue.add(new Double(InstanceDynamicBckpRtntnPd));
                                    measureValue.add(new Double(InstanceDynamicIntNum));
                                    measureValue.add(new Double(InstanceDynamicStorageEncrBool));
                                    measureValue.add(new Double(InstanceDynamicNumOptnGrps));
                                    measureValue.add(new Double(InstanceDynamicnumParamGrps));
                                    measureValue.add(new Double(InstanceDynamicDataStorage));
                                    measureValue.add(new Double(InstanceDynamicReplcSrcId));
                                    measureValue.add(new Double(InstanceDynamicRdRplcaId));
                                    measureValue.add(new Double(InstanceDynamicDBSnpshts));
                                    // No engine uptime can exist without metric samples, so the
                                    // final slot is fixed at -5.0.
                                    measureValue.add(new Double(-5.0));
                                }
                                // Leftover vectors count toward InstanceCount but not toward
                                // sampleCount.
                                addNewMeasure(str_measure, measureValue);
                                InstanceCount = InstanceCount + 1;
                            }
                        }
                    }
                    // A dimension value that produced no instance vector gets no Summary vector.
                    if (InstanceCount <= 0) {
                        continue;
                    }

                    // With one sample the sum already equals the value. Example: CPU values 40 and
                    // 60 over 2 samples give 100 / 2 = 50; sums still at -5.0 are left unchanged.
                    if (sampleCount > 1) {
                        // The divisor is sampleCount, the number of instances with any metrics,
                        // not the number that reported this particular metric.
                        CpuCrdtUsageSum = CpuCrdtUsageSum >= 0.0 ? (CpuCrdtUsageSum / sampleCount) : CpuCrdtUsageSum;
                        CpuCrdtBalanceSum = CpuCrdtBalanceSum >= 0.0 ? (CpuCrdtBalanceSum / sampleCount) : CpuCrdtBalanceSum;
                        BinLogDiskUsageSum = BinLogDiskUsageSum >= 0.0 ? (BinLogDiskUsageSum / sampleCount) : BinLogDiskUsageSum;
                        CpuUtilznSum = CpuUtilznSum >= 0.0 ? (CpuUtilznSum / sampleCount) : CpuUtilznSum;
                        DBConnSum = DBConnSum >= 0.0 ? (DBConnSum / sampleCount) : DBConnSum;
                        DiskQueueDepthSum = DiskQueueDepthSum >= 0.0 ? (DiskQueueDepthSum / sampleCount) : DiskQueueDepthSum;
                        FreeableMemorySum = FreeableMemorySum >= 0.0 ? (FreeableMemorySum / sampleCount) : FreeableMemorySum;
                        FreeStorageSpacingMbSum = FreeStorageSpacingMbSum >= 0.0 ? (FreeStorageSpacingMbSum / sampleCount) : FreeStorageSpacingMbSum;
                        ReplicaLagSum = ReplicaLagSum >= 0.0 ? (ReplicaLagSum / sampleCount) : ReplicaLagSum;
                        SwapUsagMbSum = SwapUsagMbSum >= 0.0 ? (SwapUsagMbSum / sampleCount) : SwapUsagMbSum;
                        ReadIopsPerSecoSum = ReadIopsPerSecoSum >= 0.0 ? (ReadIopsPerSecoSum / sampleCount) : ReadIopsPerSecoSum;
                        WriteIopsPerSecSum = WriteIopsPerSecSum >= 0.0 ? (WriteIopsPerSecSum / sampleCount) : WriteIopsPerSecSum;
                        ReadLatencDiskSecSum = ReadLatencDiskSecSum >= 0.0 ? (ReadLatencDiskSecSum / sampleCount) : ReadLatencDiskSecSum;
                        WriteLatenDiskSecSum = WriteLatenDiskSecSum >= 0.0 ? (WriteLatenDiskSecSum / sampleCount) : WriteLatenDiskSecSum;
                        RedThroughoutMbyteSum = RedThroughoutMbyteSum >= 0.0 ? (RedThroughoutMbyteSum / sampleCount) : RedThroughoutMbyteSum;
                        WriteThrougMbyteSecSum = WriteThrougMbyteSecSum >= 0.0 ? (WriteThrougMbyteSecSum / sampleCount) : WriteThrougMbyteSecSum;
                        NetwrkReceiveThroughMbyteSecondSum = NetwrkReceiveThroughMbyteSecondSum >= 0.0 ? (NetwrkReceiveThroughMbyteSecondSum / sampleCount) : NetwrkReceiveThroughMbyteSecondSum;
                        NetwrkTransmtThroughMbyteSecondSum = NetwrkTransmtThroughMbyteSecondSum >= 0.0 ? (NetwrkTransmtThroughMbyteSecondSum / sampleCount) : NetwrkTransmtThroughMbyteSecondSum;
                        // Only the metric sums are averaged; allocated, used, free percentage and
                        // data storage totals remain plain sums.
                        BurstBalnceSum = BurstBalnceSum >= 0.0 ? (BurstBalnceSum / sampleCount) : BurstBalnceSum;
                    }
                    // The summary uses the same slot layout as the instance vectors, with slots
                    // that have no meaning for a group filled with -5.0.
                    ArrayList measureValue = new ArrayList();
                    measureValue.add(new Double(CpuCrdtUsageSum));
                    measureValue.add(new Double(CpuCrdtBalanceSum));
                    measureValue.add(new Double(BinLogDiskUsageSum));
                    measureValue.add(new Double(CpuUtilznSum));
                    measureValue.add(new Double(DBConnSum));
                    measureValue.add(new Double(DiskQueueDepthSum));
                    measureValue.add(new Double(FreeableMemorySum));
                    measureValue.add(new Double(FreeStorageSpacingMbSum));
                    measureValue.add(new Double(ReplicaLagSum));
                    measureValue.add(new Double(SwapUsagMbSum));
                    measureValue.add(new Double(ReadIopsPerSecoSum));
                    measureValue.add(new Double(WriteIopsPerSecSum));
                    measureValue.add(new Double(ReadLatencDiskSecSum));
                    measureValue.add(new Double(WriteLatenDiskSecSum));
                    measureValue.add(new Double(RedThroughoutMbyteSum));
                    measureValue.add(new Double(WriteThrougMbyteSecSum));
                    measureValue.add(new Double(NetwrkReceiveThroughMbyteSecondSum));
                    measureValue.add(new Double(NetwrkTransmtThroughMbyteSecondSum));
                    // Slot 18, read from index 0 of each details list, has no summary value.
                    measureValue.add(new Double(-5.0));
                    measureValue.add(new Double(totalAllocStgMb));
                    measureValue.add(new Double(totalUsedStgMb));
                    // This is the sum of the instance percentages, not an average; for example 25
                    // and 50 give 75.
                    measureValue.add(new Double(totalFreeStgPrcnt));
                    if (measureCount > 22) measureValue.add(new Double(BurstBalnceSum));
                    if (measureCount > 23) {
                        // Slot 23 carries the number of emitted instance vectors, both matched and
                        // leftover, as a double.
                        measureValue.add(new Double(InstanceCount));
                        measureValue.add(new Double(-5.0));
                        measureValue.add(new Double(-5.0));
                        measureValue.add(new Double(-5.0));
                        measureValue.add(new Double(-5.0));
                        measureValue.add(new Double(-5.0));
                        measureValue.add(new Double(-5.0));
                        // The data storage total lands in slot 30, the same position as each
                        // instance's index-16 value.
                        measureValue.add(new Double(totalDataStorage));
                        measureValue.add(new Double(-5.0));
                        measureValue.add(new Double(-5.0));
                        measureValue.add(new Double(-5.0));
                        measureValue.add(new Double(-5.0));
                    }
                    // The summary key is the dimension value followed by ":Summary".
                    addNewMeasure(str_dimension + ":Summary", measureValue);
                }
            }
        } else {
            // Reached only when both sources are null or empty; no measures are added for this
            // cycle.
            System.out.println(reportingName + " [AWSAmazonRDSTest] ht_finalMetricValue : " + ht_finalMetricValue);
        }
    }

    /**
     * Adds dblVal to the running total dblValP; negative values mean "no value".
     */
    private double getTotalValue(double dblValP, double dblVal) {
        // Negative arguments count as missing: (-5, 3) gives 3, (3, 4) gives 7, and (7, -5) leaves
        // 7, so the -5.0 marker never enters a real sum.
        double totalVal = dblValP;
        if (dblVal >= 0) {
            if (dblValP < 0) {
                totalVal = dblVal;
            } else {
                totalVal = dblValP + dblVal;
            }
        }
        return totalVal;
    }

    /**
     * Builds a test from the command-line arguments and runs a single computeMeasures cycle with
     * an empty argument table.
     */
    public static void main(String[] args) {
        new AWSAmazonRDSTest(args).computeMeasures(new Hashtable());
    }
}
