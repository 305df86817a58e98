/*
 * Turns AWS Storage Gateway CloudWatch readings into one 21-value measure for each gateway and
 * volume pair. The constructor passes the namespace, the service name, a statistic for each metric
 * name and a configured filter to setTestMetrics. computeMeasures later walks the nested table
 * returned by getAWSMonitor, keyed by gateway, then by volume, then by metric name to a Double.
 * For each volume it scales the readings, keeps -5.0 where a reading is absent, and hands them in
 * a fixed order to addNewMeasure under the name "gateway:volume".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSSGatewayTest extends AWSEc2CloudBase {
    /**
     * CloudWatch namespace, handed to setTestMetrics together with serviceName, the statistic
     * table and the filter.
     */
    private String nameSpace = "AWS/StorageGateway";
    /**
     * Shared by all instances; pairs each of the 21 metric names with a statistic, "Sum" for the
     * four byte-count names and "Average" for the other seventeen. Hashtable keeps no insertion
     * order, so the order of the puts has no bearing on the order of values sent to addNewMeasure.
     */
    private static Hashtable measureType = null;
    //filter name test host default value
    private String filterName = "";
    private String serviceName = "StorageGateway";

    static {
        // The static block runs once, when the class is initialised, so the table is filled before
        // any constructor can hand it on.
        if (measureType == null) {
            measureType = new Hashtable();

            measureType.put("ReadBytes", "Sum");
            measureType.put("WriteBytes", "Sum");
            measureType.put("ReadTime", "Average");
            measureType.put("WriteTime", "Average");
            measureType.put("QueuedWrites", "Average");
            measureType.put("CloudBytesDownloaded", "Sum");
            measureType.put("CloudBytesUploaded", "Sum");
            measureType.put("CloudDownloadLatency", "Average");
            measureType.put("WorkingStoragePercentUsed", "Average");
            measureType.put("WorkingStorageUsed", "Average");
            measureType.put("WorkingStorageFree", "Average");
            measureType.put("CacheHitPercent", "Average");
            measureType.put("CachePercentUsed", "Average");
            measureType.put("CachePercentDirty", "Average");
            measureType.put("UploadBufferFree", "Average");
            measureType.put("UploadBufferPercentUsed", "Average");
            measureType.put("UploadBufferUsed", "Average");
            measureType.put("TotalCacheSize", "Average");
            measureType.put("TimeSinceLastRecoveryPoint", "Average");
            measureType.put("CacheFree", "Average");
            measureType.put("CacheUsed", "Average");
        }
    }

    public AWSSGatewayTest(String[] tags) {
        super(tags);
        isNewDynamicInfoTest = true;
        // Replaces the empty default with the configured Gateway_filter_Name parameter, so it must
        // come before the four settings are handed to setTestMetrics.
        filterName = getValueForParam("Gateway_filter_Name");
        // All four settings are registered here in the constructor, before any computeMeasures
        // call can run.
        setTestMetrics(nameSpace, serviceName, measureType, filterName);

    }

    /**
     * This method actually makes the measurement and must be defined in every
     * subclass.
     */
    @Override
    public void computeMeasures(Hashtable stats) {
        // Expected shape, as the casts below require: gateway name to a table of volume name to a
        // table of metric name to Double.
        Hashtable awsData = getAWSMonitor();
        // With no data a diagnostic line is printed and no measure is added for this run.
        if (awsData == null || awsData.size() == 0) {
            System.out.println(reportingName + " [AWSSGatewayTest] value : " + awsData);
        } else {
            if (awsData != null && awsData.size() > 0) {
                Enumeration mainHt = awsData.keys();
                while (mainHt.hasMoreElements()) {
                    String gatewayName = (String) mainHt.nextElement();
                    Hashtable volMetricsData = (Hashtable) awsData.get(gatewayName);
                    if (volMetricsData == null) {
                        return;
                    }

                    Enumeration volMetricsData1 = volMetricsData.keys();
                    String volumeName = "";
                    String metricsName = "";
                    while (volMetricsData1.hasMoreElements()) {
                        volumeName = (String) volMetricsData1.nextElement();
                        if (gatewayName != null && !volumeName.equalsIgnoreCase("")) {
                            // The measure name joins gateway and volume with a colon, e.g. gateway
                            // "gw1" and volume "vol-2" give "gw1:vol-2".
                            metricsName = gatewayName + ":" + volumeName;
                        }
                        metricsName = metricsName.trim();
                        // Every value starts at -5.0; a metric that is missing, null, or negative
                        // where the non-negative check applies keeps -5.0 in the output.
                        double ReadBytes = -5.0d;
                        double WriteBytes = -5.0d;
                        double ReadTime = -5.0d;
                        double WriteTime = -5.0d;
                        double QueuedWrites = -5.0d;
                        double CloudBytesDownloaded = -5.0d;
                        double CloudBytesUploaded = -5.0d;
                        double CloudDownloadLatency = -5.0d;
                        double WorkingStorageUsed = -5.0d;
                        double WorkingStorageFree = -5.0d;
                        double WorkingStoragePercentUsed = -5.0d;
                        double UploadBufferFree = -5.0d;
                        double UploadBufferPercentUsed = -5.0d;
                        double UploadBufferUsed = -5.0d;
                        double CacheHitPercent = -5.0d;
                        double CachePercentUsed = -5.0d;
                        double CachePercentDirty = -5.0d;
                        double TotalCacheSize = -5.0d;
                        double TimeSinceLastRecoveryPoint = -5.0d;
                        double CacheFree = -5.0d;
                        double CacheUsed = -5.0d;

                        Hashtable metricsValues = (Hashtable) volMetricsData.get(volumeName);
                        // A volume with no readings is skipped and produces no measure.
                        if (metricsValues == null || metricsValues.size() == 0) {
                            continue;
                        }
                        Enumeration metricsNames1 = metricsValues.keys();
                        while (metricsNames1.hasMoreElements()) {
                            // Reset for each metric, so a null Double gives -5.0 instead of
                            // carrying over the previous metric's reading.
                            double graphPntVal = -5.0d;
                            String cloudWatchName = (String) metricsNames1.nextElement();
                            if (cloudWatchName == null) {
                                continue;
                            }
                            Double doubleVal = (Double) metricsValues.get(cloudWatchName);
                            if (doubleVal != null) {
                                graphPntVal = doubleVal.doubleValue();
                            }
                            // Names are matched ignoring case; a metric name not in this chain is
                            // read but discarded.
                            if (cloudWatchName.equalsIgnoreCase("ReadBytes")) {
                                // A negative reading is not scaled and ReadBytes stays -5.0;
                                // otherwise the value is divided by 1024, e.g. 5120 becomes 5.0.
                                if (graphPntVal >= 0) {
                                    ReadBytes = graphPntVal / (1024.0);
                                }
                            } else if (cloudWatchName.equalsIgnoreCase("WriteBytes")) {
                                if (graphPntVal >= 0) {
                                    WriteBytes = graphPntVal / (1024.0);
                                }
                            } else if (cloudWatchName.equalsIgnoreCase("ReadTime")) {
                                if (graphPntVal >= 0) {
                                    // Time metrics are divided by 1000 instead, e.g. 2500 becomes
                                    // 2.5.
                                    ReadTime = graphPntVal / (1000.0);
                                }
                            } else if (cloudWatchName.equalsIgnoreCase("WriteTime")) {
                                if (graphPntVal >= 0) {
                                    // graphPntVal is a double, so dividing by the int 1000 is
                                    // still floating-point division.
                                    WriteTime = graphPntVal / (1000);
                                }
                            } else if (cloudWatchName.equalsIgnoreCase("QueuedWrites")) {
                                if (graphPntVal >= 0) {
                                    QueuedWrites = graphPntVal / (1024.0);
                                }
                            } else if (cloudWatchName.equalsIgnoreCase("CloudBytesDownloaded")) {
                                if (graphPntVal >= 0) {
                                    CloudBytesDownloaded = graphPntVal / (1024.0);
                                }
                            } else if (cloudWatchName.equalsIgnoreCase("CloudBytesUploaded")) {
                                if (graphPntVal >= 0) {
                                    CloudBytesUploaded = graphPntVal / (1024.0);
                                }
                            } else if (cloudWatchName.equalsIgnoreCase("CloudDownloadLatency")) {
                                if (graphPntVal >= 0) {
                                    CloudDownloadLatency = graphPntVal / (1000.0);
                                }
                            } else if (cloudWatchName.equalsIgnoreCase("WorkingStoragePercentUsed")) {
                                // Percentages are copied without scaling or the non-negative
                                // check, so a null reading arrives as -5.0 and a negative one
                                // unchanged.
                                WorkingStoragePercentUsed = graphPntVal;
                            } else if (cloudWatchName.equalsIgnoreCase("WorkingStorageUsed")) {
                                if (graphPntVal >= 0) {
                                    WorkingStorageUsed = graphPntVal / (1024.0);
                                }
                            } else if (cloudWatchName.equalsIgnoreCase("WorkingStorageFree")) {
                                if (graphPntVal >= 0) {
                                    WorkingStorageFree = graphPntVal / (1024.0);
                                }
                            } else if (cloudWatchName.equalsIgnoreCase("UploadBufferFree")) {
                                if (graphPntVal >= 0) {
                                    UploadBufferFree = graphPntVal / (1024.0);
                                }
                            } else if (cloudWatchName.equalsIgnoreCase("UploadBufferPercentUsed")) {
                                UploadBufferPercentUsed = graphPntVal;

                            } else if (cloudWatchName.equalsIgnoreCase("UploadBufferUsed")) {
                                if (graphPntVal >= 0) {
                                    UploadBufferUsed = graphPntVal / (1024.0);
                                }

                            } else if (cloudWatchName.equalsIgnoreCase("CacheHitPercent")) {
                                CacheHitPercent = graphPntVal;

                            } else if (cloudWatchName.equalsIgnoreCase("CachePercentUsed")) {
                                CachePercentUsed = graphPntVal;

                            } else if (cloudWatchName.equalsIgnoreCase("CachePercentDirty")) {
                                CachePercentDirty = graphPntVal;

                            } else if (cloudWatchName.equalsIgnoreCase("TotalCacheSize")) {
                                if (graphPntVal >= 0) {
                                    TotalCacheSize = graphPntVal / (1024.0);
                                }
                            } else if (cloudWatchName.equalsIgnoreCase("TimeSinceLastRecoveryPoint")) {
                                // Copied unscaled and unchecked, like the percentage metrics.
                                TimeSinceLastRecoveryPoint = graphPntVal;

                            } else if (cloudWatchName.equalsIgnoreCase("CacheFree")) {
                                if (graphPntVal >= 0) {
                                    CacheFree = graphPntVal / (1024.0);
                                }
                            } else if (cloudWatchName.equalsIgnoreCase("CacheUsed")) {
                                if (graphPntVal >= 0) {
                                    CacheUsed = graphPntVal / (1024.0);
                                }
                            }
                        }

                        // The list carries no metric names; each value is identified only by its
                        // position, 1 to 21 as numbered, so adding or reordering an entry moves
                        // every later value to a new position.
                        ArrayList gatewayArray = new ArrayList();
                        gatewayArray.add(new Double(ReadBytes));//1
                        gatewayArray.add(new Double(WriteBytes));//2
                        gatewayArray.add(new Double(ReadTime));//3
                        gatewayArray.add(new Double(WriteTime));//4
                        gatewayArray.add(new Double(QueuedWrites));//5
                        gatewayArray.add(new Double(CloudBytesDownloaded));//6
                        gatewayArray.add(new Double(CloudBytesUploaded));//7
                        gatewayArray.add(new Double(CloudDownloadLatency));//8
                        gatewayArray.add(new Double(WorkingStorageUsed));//9
                        gatewayArray.add(new Double(WorkingStorageFree));//10
                        gatewayArray.add(new Double(WorkingStoragePercentUsed));//11
                        // UploadBufferUsed comes before UploadBufferFree here although the
                        // branches above test them in the other order; only the order of this list
                        // matters.
                        gatewayArray.add(new Double(UploadBufferUsed));//12
                        gatewayArray.add(new Double(UploadBufferFree));//13
                        gatewayArray.add(new Double(UploadBufferPercentUsed));//14
                        gatewayArray.add(new Double(CachePercentUsed));//15
                        gatewayArray.add(new Double(CacheHitPercent));//16
                        gatewayArray.add(new Double(CachePercentDirty));//17
                        gatewayArray.add(new Double(TotalCacheSize));//18
                        gatewayArray.add(new Double(TimeSinceLastRecoveryPoint));//19
                        gatewayArray.add(new Double(CacheFree));//20
                        gatewayArray.add(new Double(CacheUsed));//21
                        // One measure per volume that has readings, under the name built above.
                        addNewMeasure(metricsName, gatewayArray);
                    }
                }
            }
        }
    }

    public static void main(String[] args) {
        // Runs a single measurement with the command-line arguments as tags; computeMeasures does
        // not read the empty table passed to it.
        AWSSGatewayTest aWSS3Test = new AWSSGatewayTest(args);

        Hashtable mets = new Hashtable();

        aWSS3Test.computeMeasures(mets);
    }
}
