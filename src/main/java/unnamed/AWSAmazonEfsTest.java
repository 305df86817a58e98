/*
 * Reports CloudWatch metrics from the AWS/EFS namespace, filtered by FileSystemId. The static
 * measureType table maps each metric to its statistic, and the constructor hands it to
 * setTestMetrics. computeMeasures walks the two-level table from getAWSMonitor, converts byte
 * values to MB (and the burst credit balance to GB), and reports eight measures per "outer:inner"
 * name through addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class AWSAmazonEfsTest extends AWSEc2CloudBase
{

    private String nameSpace = "AWS/EFS";
    private static Hashtable measureType = null;
    private String filterName = "FileSystemId";
    private String serviceName = "EFS";

    /**
     * Built once at class load. ClientConnections asks for Sum, and every other metric asks for
     * Average.
     */
    static // initialize static measureTypes
    {
        if (measureType == null)
        {
            measureType = new Hashtable();
            measureType.put("BurstCreditBalance", "Average");
            measureType.put("ClientConnections", "Sum");
            measureType.put("DataReadIOBytes", "Average");
            measureType.put("DataWriteIOBytes", "Average");
            measureType.put("MetadataIOBytes", "Average");
            measureType.put("PercentIOLimit", "Average");
            measureType.put("PermittedThroughput", "Average");
            measureType.put("TotalIOBytes", "Average");
        }
    }

    public AWSAmazonEfsTest(String args[])
    {
        super(args);
        isNewDynamicInfoTest = true;
        setTestMetrics(nameSpace, serviceName, measureType, filterName);
    }

    /**
     * Main Test Method. Reports the CloudWatch metrics of each EFS file system.
     */
    @Override
    public void computeMeasures(Hashtable parameters)
    {

        // The outer keys of valueHt are ids, and each value is a table keyed by a second id whose
        // values are metric-name-to-Double maps.
        Hashtable valueHt = getAWSMonitor();
        if (valueHt == null || valueHt.size() == 0)
        {
            System.out.println(reportingName + " [AWSAmazonEfsTest] value : " + valueHt);
            return;
        }

        if (valueHt != null && valueHt.size() > 0)
        {
            Enumeration enumm = valueHt.keys();

            while (enumm.hasMoreElements())
            {
                String volId = (String) enumm.nextElement();
                Hashtable ht_service_data = (Hashtable) valueHt.get(volId);
                if (ht_service_data == null)
                {
                    continue;
                }

                Enumeration enum_ht_service = ht_service_data.keys();

                String service = "";
                String fileSysId = "";
                while (enum_ht_service.hasMoreElements())
                {
                    String serviceId = (String) enum_ht_service.nextElement();
                    if (volId != null && !serviceId.equalsIgnoreCase(""))
                    {
                        // Example: volId "fs-12" and serviceId "a" give the reported name
                        // "fs-12:a".
                        fileSysId = volId + ":" + serviceId;
                    }

                    fileSysId = fileSysId.trim();

                    // Defaults are reset for each inner key, so a metric absent from this map is
                    // reported as -5.
                    Double burstCreditBalance = -5d;
                    Double clientConnections = -5d;
                    Double dataReadIOBytes = -5d;
                    Double dataWriteIOBytes = -5d;
                    Double totalIOBytes = -5d;
                    Double metaDataIOBytes = -5d;
                    Double percentIOLimit = -5d;
                    Double permittedThroughput = -5d;

                    Hashtable ht_metric_data = (Hashtable) ht_service_data.get(serviceId);
                    // An empty or null metric map produces no measure set for this name.
                    if (ht_metric_data == null || ht_metric_data.size() == 0)
                    {
                        continue;
                    }

                    Enumeration enumm_metric = ht_metric_data.keys();

                    while (enumm_metric.hasMoreElements())
                    {
                        String metric_name = (String) enumm_metric.nextElement();
                        if (metric_name == null)
                        {
                            continue;
                        }
                        Double metricValue = -5d;
                        Double metricValueAPI = (Double) ht_metric_data.get(metric_name);

                        if (metricValueAPI != null)
                        {
                            metricValue = (Double) ht_metric_data.get(metric_name);
                        }

                        if (metric_name.equalsIgnoreCase("BurstCreditBalance"))
                        {
                            // Bytes to GB: 1024^3 = 1,073,741,824 fits in an int, and dividing a
                            // Double promotes it. Example: 2,147,483,648 gives 2.0.
                            burstCreditBalance = metricValue / (1024 * 1024 * 1024) ;
                        }
                        else if (metric_name.equalsIgnoreCase("ClientConnections"))
                        {
                            clientConnections = metricValue ;
                        }
                        else if (metric_name.equalsIgnoreCase("DataReadIOBytes"))
                        {
                            // Bytes to MB. Example: 10,485,760 / 1,048,576 = 10.0.
                            dataReadIOBytes = metricValue / (1024 * 1024);
                        }
                        else if (metric_name.equalsIgnoreCase("DataWriteIOBytes"))
                        {
                            dataWriteIOBytes = metricValue / (1024 * 1024);
                        }
                        else if (metric_name.equalsIgnoreCase("MetadataIOBytes"))
                        {
                            metaDataIOBytes = metricValue / (1024 * 1024);
                        }
                        else if (metric_name.equalsIgnoreCase("PercentIOLimit"))
                        {
                            // PercentIOLimit and ClientConnections are passed through unscaled.
                            percentIOLimit = metricValue;
                        }
                        else if (metric_name.equalsIgnoreCase("PermittedThroughput"))
                        {
                            permittedThroughput = metricValue / (1024 * 1024);
                        }
                        else if (metric_name.equalsIgnoreCase("TotalIOBytes"))
                        {
                            totalIOBytes = metricValue / (1024 * 1024);
                        }

                    }
                    ArrayList al_measures = new ArrayList();

                    // Position in this list identifies each measure. Note that totalIOBytes comes
                    // before metaDataIOBytes, unlike the order of the metric checks above.
                    al_measures.add(new Double(burstCreditBalance));
                    al_measures.add(new Double(clientConnections));
                    al_measures.add(new Double(dataReadIOBytes));
                    al_measures.add(new Double(dataWriteIOBytes));
                    al_measures.add(new Double(totalIOBytes));
                    al_measures.add(new Double(metaDataIOBytes));
                    al_measures.add(new Double(percentIOLimit));
                    al_measures.add(new Double(permittedThroughput));

                    // Reports under the combined "outer:inner" name built above.
                    addNewMeasure(fileSysId, al_measures);
                }

            }
        }
    }

    /**
     * Runs one computeMeasures pass with an empty parameters table, which computeMeasures never
     * reads.
     */
    public static void main(String args[])
    {
        AWSAmazonEfsTest obj = new AWSAmazonEfsTest(args);
        Hashtable ht = new Hashtable();
        obj.computeMeasures(ht);
    }
}
