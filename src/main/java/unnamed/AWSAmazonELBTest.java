/*
 * Turns CloudWatch metrics from the AWS/ELB namespace, plus host data from a client API object,
 * into one list of numbers per load balancer. It also keeps per-node and per-host detail rows in
 * public tables that the AWSAmazonELBTest_DD handlers read. The constructor registers the
 * metric-to-statistic table through setTestMetrics and builds elbBase. computeMeasures then clears
 * the detail tables, fetches metric data with getAWSMonitor and host data with elbBase, and groups
 * metric entries by load balancer name with getGroupELBData. For each group it fills the measures,
 * lets host lists override the host counts, and hands the list to addNewMeasure. The detail tables
 * describe only the latest computeMeasures run, so drill-down readers must run after it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSAmazonELBTest extends AWSEc2CloudBase
{

    /**
     * The namespace, service name and filter name are handed to setTestMetrics in the constructor.
     * serviceName also forms the suffix of the host-data key built in computeMeasures.
     */
    private String nameSpace = "AWS/ELB";

    /**
     * Static, so every instance shares one table mapping a metric name to the statistic requested
     * for it.
     */
    private static Hashtable measureType = null;
    private String filterName = "LoadBalancerName";
    private String serviceName = "ELB";

    /**
     * Each table is keyed by load balancer name. The three host tables hold the lists taken from
     * host data. ht_reqCount, ht_sergeQue and ht_latency hold "node~!~value" strings. The _DD
     * class reads these fields directly, so they stay public.
     */
    public Hashtable ht_healthyHost = new Hashtable();
    public Hashtable ht_unhealthyHost = new Hashtable();
    public Hashtable ht_otherHost = new Hashtable();
    public Hashtable ht_reqCount = new Hashtable();
    public Hashtable ht_sergeQue = new Hashtable();
    public Hashtable ht_latency = new Hashtable();
    /**
     * Created in the constructor from the inherited cInfo; computeMeasures uses it for the
     * per-load-balancer host data.
     */
    AWSClientApiBase elbBase = null;
    
    /**
     * Swaps in fresh empty tables so the previous run's detail rows are no longer referenced;
     * computeMeasures does the same reset at its start.
     */
    @Override
    public void freeTest()
    {
        ht_healthyHost = new Hashtable();
        ht_unhealthyHost = new Hashtable();
        ht_otherHost = new Hashtable();
        ht_reqCount = new Hashtable();
        ht_sergeQue = new Hashtable();
        ht_latency = new Hashtable();
    }

    /**
     * Runs once when the class loads, after the field initializer has set measureType to null, so
     * the table is built exactly once.
     */
    static // initialize static measureTypes
    {
        if (measureType == null)
        {
            measureType = new Hashtable();
            // Counters such as RequestCount and the HTTP code totals ask for Sum, while level-type
            // values such as host counts, latency and queue length ask for Average.
            measureType.put("HealthyHostCount", "Average");
            measureType.put("UnHealthyHostCount", "Average");
            measureType.put("RequestCount", "Sum");

            measureType.put("Latency", "Average");
            measureType.put("HTTPCode_ELB_4XX", "Sum");
            measureType.put("HTTPCode_ELB_5XX", "Sum");

            measureType.put("HTTPCode_Backend_2XX", "Sum");

            measureType.put("HTTPCode_Backend_3XX", "Sum");
            measureType.put("HTTPCode_Backend_4XX", "Sum");
            measureType.put("HTTPCode_Backend_5XX", "Sum");

            measureType.put("BackendConnectionErrors", "Sum");

            measureType.put("SurgeQueueLength", "Average");
            measureType.put("SpilloverCount", "Sum");

            // These four Estimated* metrics reach the measure list only when measureCount is at
            // least 14.
            measureType.put("EstimatedALBActiveConnectionCount", "Average");
            measureType.put("EstimatedALBConsumedLCUs", "Average");
            measureType.put("EstimatedALBNewConnectionCount", "Average");
            measureType.put("EstimatedProcessedBytes", "Average");

        }
    }

    /**
     * super(args) must run first. elbBase is built after setTestMetrics, from the inherited cInfo.
     */
    public AWSAmazonELBTest(String args[])
    {
        super(args);
        isNewDynamicInfoTest = true;
        setTestMetrics(nameSpace, serviceName, measureType, filterName);
        elbBase = new AWSClientApiBase(cInfo);
    }

    /**
     * Main Test Method. Collects the CloudWatch metrics and the host data of each load balancer
     * and reports one measure set per load balancer.
     */
    @Override
    public void computeMeasures(Hashtable parameters)
    {
        // A fresh start each run keeps a load balancer that has disappeared from leaving stale
        // detail rows for the drill-down handlers.
        ht_healthyHost = new Hashtable();
        ht_unhealthyHost = new Hashtable();
        ht_otherHost = new Hashtable();
        ht_reqCount = new Hashtable();
        ht_sergeQue = new Hashtable();
        ht_latency = new Hashtable();
         
        // Each value of valueHt is a table keyed by a load balancer name or by "name:node",
        // mapping metric names to Double values; getGroupELBData relies on that shape.
        Hashtable valueHt = getAWSMonitor();
        Hashtable hostDataHT = null;
        // Example: a reportingName of " web1 " gives the key "web1#ELB".
        String serviceKey = reportingName.trim() + "#" + serviceName;       
        // Host data is fetched only when getPerformanceData returns true; otherwise hostDataHT
        // stays null.
        if(elbBase.getPerformanceData())
        {
            hostDataHT = elbBase.getServiceData(serviceKey);
        }
        
        // The run ends only when both sources are empty; either one alone lets it continue.
        if((valueHt == null || valueHt.size() == 0) && (hostDataHT == null || hostDataHT.size() == 0))
        {
            System.out.println(reportingName + " [AWSAmazonELBTest] value : " + valueHt);
            return;
        }
        
        // combining all discover data into a Hashtable
        Hashtable hostHT = new Hashtable();
        // Each value of hostDataHT is itself a table keyed by load balancer name, and putAll
        // merges them all into hostHT. If two groups carry the same name, the group enumerated
        // later overwrites the earlier one.
        if(hostDataHT != null && hostDataHT.size() > 0)
        {
            Enumeration ennumHostData = hostDataHT.keys();
            while(ennumHostData.hasMoreElements())
            {
                String apiKey = (String)ennumHostData.nextElement();
                Hashtable groupData = (Hashtable)hostDataHT.get(apiKey);
                hostHT.putAll(groupData);
            }
        }
        
        if(valueHt != null  ||  hostHT != null)
        {
            // Combine loadbalncer and node available data
            ArrayList al_instanceData = valueHt != null ? new ArrayList(valueHt.values()) : null;

            // After grouping, each key is a load balancer name and each value is a list of
            // one-entry tables, one per original metric key.
            Hashtable ht_groupElb = getGroupELBData(al_instanceData);

            if (ht_groupElb == null || ht_groupElb.size() == 0)
            {
                return;
            }

            Enumeration enumm = null;
            enumm = ht_groupElb.keys();
            ArrayList al_measures = null;
            while (enumm.hasMoreElements())
            {
                //defines default values for the measures.   
                Double healthHost = -5d;
                Double unHealthHost = -5d;
                Double reqCount = -5d;
                Double latency = -5d;
                Double client4XXELB = -5d;
                Double client5XXELB = -5d;

                Double backEnd2XX = -5d;
                Double backEnd3XX = -5d;
                Double backEnd4XX = -5d;
                Double backEnd5XX = -5d;
                Double otherHostCount = -5d;

                Double connErrors = -5d;
                Double sergeQue = -5d;
                Double spillOverCount = -5d;

                Double estimatedALBActiveConnectionCount = -5d;
                Double estimatedALBConsumedLCUs = -5d;
                Double estimatedALBNewConnectionCount = -5d;
                Double estimatedProcessedBytes = -5d;
                Double crossZoneEnable = -5d;

                // key is the load balancer name: the text before the first colon of the original
                // metric keys.
                String key = (String) enumm.nextElement();

                ArrayList al_node = (ArrayList) ht_groupElb.get(key);
                al_measures = new ArrayList();
                // These lists gather the per-node detail rows for this load balancer. Only
                // non-empty ones are stored in the shared tables.
                ArrayList al_req_rep = new ArrayList();
                ArrayList al_Sergqueue_rep = new ArrayList();
                ArrayList al_Laterncy_rep = new ArrayList();
                if (al_node != null && al_node.size() > 0)
                {
                    Hashtable ht = null;
                    String nodeName;
                    Hashtable ht_inner = null;
                    String nodeInner;
                    for (int i = 0; i < al_node.size(); i++)
                    {
                    	String column1 = "";
                        ht = (Hashtable) al_node.get(i);
                        Enumeration enum_node = ht.keys();
                        while (enum_node.hasMoreElements())
                        {
                            nodeName = "";
                            String node = (String) enum_node.nextElement();
                            // keys of the form "loadBalancer:node" carry per-node metrics
                            boolean isNodeMetric = false;

                            if (node != null && node.indexOf(":") > 0)
                            {
                                nodeName = node.substring(node.lastIndexOf(":") + 1);
                                nodeInner = nodeName;
                                isNodeMetric = true;
                            }
                            else
                            {
                                nodeInner = "";
                            }
                            ht_inner = (Hashtable) ht.get(node);
                            // A key with no metrics adds nothing, and the measures keep their
                            // defaults.
                            if (ht_inner == null || ht_inner.size() == 0)
                            {
                                continue;
                            }
                            Enumeration enum_ht_inner = ht_inner.keys();
                            while (enum_ht_inner.hasMoreElements())
                            {
                                String metricName = (String) enum_ht_inner.nextElement();
                                if (metricName == null)
                                {
                                    continue;
                                }
                                // keyValue stays -5 when the metric is present but its value is
                                // null.
                                Double keyValue = -5d;
                                Double keyValueAPI = (Double) ht_inner.get(metricName);

                                if (keyValueAPI != null)
                                {
                                    keyValue = (Double) ht_inner.get(metricName);
                                }
                                String table_data = "";
                                try
                                {
                                    if (isNodeMetric && keyValue > 0)
                                    {
                                        table_data = nodeInner + "~!~" + keyValueAPI.toString();
                                    }
                                }
                                catch (Exception e)
                                {

                                }

                                // Most metrics are taken only from load-balancer-level keys, and
                                // node-level entries with those names are ignored. RequestCount,
                                // Latency and SurgeQueueLength send node-level values to the
                                // detail lists. The Estimated* metrics accept either level, so
                                // whichever entry is enumerated last sets the value.
                                if (!isNodeMetric && metricName.equalsIgnoreCase("HealthyHostCount"))
                                {
                                    healthHost = keyValue;
                                }

                                else if (!isNodeMetric && metricName.equalsIgnoreCase("UnHealthyHostCount"))
                                {
                                    unHealthHost = keyValue;
                                }

                                else if (metricName.equalsIgnoreCase("RequestCount"))
                                {
                                    if (!isNodeMetric)
                                    {
                                        reqCount = keyValue;
                                    }
                                    else
                                    {
                                        al_req_rep.add(table_data);
                                    }
                                }
                                else if (metricName.equalsIgnoreCase("Latency"))
                                {
                                    if (!isNodeMetric)
                                    {
                                        latency = keyValue;
                                    }
                                    else
                                    {
                                        al_Laterncy_rep.add(table_data);
                                    }
                                }
                                else if (!isNodeMetric && metricName.equalsIgnoreCase("HTTPCode_ELB_4XX"))
                                {
                                    client4XXELB = keyValue;
                                }

                                else if (!isNodeMetric && metricName.equalsIgnoreCase("HTTPCode_ELB_5XX"))
                                {
                                    client5XXELB = keyValue;
                                }

                                else if (!isNodeMetric && metricName.equalsIgnoreCase("HTTPCode_Backend_2XX"))
                                {
                                    backEnd2XX = keyValue;
                                }

                                else if (!isNodeMetric && metricName.equalsIgnoreCase("HTTPCode_Backend_3XX"))
                                {
                                    backEnd3XX = keyValue;
                                }

                                else if (!isNodeMetric && metricName.equalsIgnoreCase("HTTPCode_Backend_4XX"))
                                {
                                    backEnd4XX = keyValue;
                                }

                                else if (!isNodeMetric && metricName.equalsIgnoreCase("HTTPCode_Backend_5XX"))
                                {
                                    backEnd5XX = keyValue;
                                }

                                else if (!isNodeMetric && metricName.equalsIgnoreCase("BackendConnectionErrors"))
                                {
                                    connErrors = keyValue;
                                }

                                else if (metricName.equalsIgnoreCase("SurgeQueueLength"))
                                {
                                    if (!isNodeMetric)
                                    {
                                        sergeQue = keyValue;
                                    }
                                    else
                                    {
                                        al_Sergqueue_rep.add(table_data);
                                    }
                                }
                                else if (!isNodeMetric && metricName.equalsIgnoreCase("SpilloverCount"))
                                {
                                    spillOverCount = keyValue;
                                } 
                                else if (metricName.equalsIgnoreCase("EstimatedALBActiveConnectionCount"))
                                {
                                    estimatedALBActiveConnectionCount = keyValue;                                            
                                }
                                 else if (metricName.equalsIgnoreCase("EstimatedALBConsumedLCUs"))
                                {
                                    estimatedALBConsumedLCUs = keyValue;                                            
                                }
                                 else if (metricName.equalsIgnoreCase("EstimatedALBNewConnectionCount"))
                                {
                                    estimatedALBNewConnectionCount = keyValue;                                            
                                }
                                else if (metricName.equalsIgnoreCase("EstimatedProcessedBytes"))
                                {
                                	// Negative values, including the -5 default, are skipped, so
                                	// the measure keeps -5. Example: 5,242,880 bytes / 1,048,576 =
                                	// 5.0 MB.
                                	if(keyValue >= 0)
                                	{
                                		// bytes to MB
                                		keyValue = keyValue / (1024 * 1024);                                		
                                		estimatedProcessedBytes = keyValue;                                            
                                	}
                                } 
                                 
                            }

                        }

                    }

                }            
              
                // Only non-empty lists are stored, so a load balancer without node rows has no key
                // in these tables, and the drill-down handlers add no lines for it.
                if (al_req_rep != null && al_req_rep.size() > 0)
                {
                    ht_reqCount.put(key, al_req_rep);
                }
                if (al_Sergqueue_rep != null && al_Sergqueue_rep.size() > 0)
                {
                    ht_sergeQue.put(key, al_Sergqueue_rep);
                }

                if (al_Laterncy_rep != null && al_Laterncy_rep.size() > 0)
                {
                    ht_latency.put(key, al_Laterncy_rep);
                }
                ArrayList host_data = null;
                // Host data is looked up under the same load balancer name used for the metric
                // groups.
                if (hostHT != null && hostHT.containsKey(key))
                {
                    Hashtable ht = (Hashtable) hostHT.get(key);
                    if (ht != null)
                    {                        
                        // crossZoneEnable becomes 1.0 or 0.0 from the stored boolean and stays -5
                        // when the flag is absent.
                        if(ht.containsKey("crossZone"))
                        {
                            if((boolean)ht.get("crossZone") == true)
                            {
                                crossZoneEnable = 1.0;
                            }
                            else
                            {
                                crossZoneEnable = 0.0;
                            }                                   
                        }
                        if (ht.containsKey("HealthyHost"))
                        {
                            host_data = (ArrayList) ht.get("HealthyHost");
                            if (host_data != null && host_data.size() > 0)
                            {                                
                                ht_healthyHost.put(key, host_data);
                                // The host list replaces the CloudWatch count only when cross-zone
                                // is off (0). When it is on, or the flag is absent (-5), the
                                // CloudWatch value is kept. Example: three healthy hosts with
                                // crossZone false give healthHost 3.0.
                                if(crossZoneEnable == 0)
                                {
                                	healthHost = Double.valueOf(host_data.size());                          
                                }
                                
                            }
                        }
                        if (ht.containsKey("UnHealthyHost"))
                        {
                            host_data = (ArrayList) ht.get("UnHealthyHost");
                            if (host_data != null && host_data.size() > 0)
                            {
                                ht_unhealthyHost.put(key, host_data);
                                if(crossZoneEnable == 0)
                                {
                                	unHealthHost = Double.valueOf(host_data.size());
                                }
                            }
                        }
                        if (ht.containsKey("OtherHost"))
                        {
                            host_data = (ArrayList) ht.get("OtherHost");
                            if (host_data != null && host_data.size() > 0)
                            {
                                ht_otherHost.put(key, host_data);
                                // Unlike the healthy and unhealthy counts, the other-host count
                                // always comes from the list size, whatever the cross-zone flag.
                                otherHostCount = Double.valueOf(host_data.size());
                            }
                        }
                    }
                }
                

                // The position of each value is its measure identity for addNewMeasure, so this
                // order must not change. These first 13 entries are always present.
                al_measures.add(new Double(connErrors));
                al_measures.add(new Double(healthHost));
                al_measures.add(new Double(backEnd2XX));
                al_measures.add(new Double(backEnd3XX));
                al_measures.add(new Double(backEnd4XX));
                al_measures.add(new Double(backEnd5XX));
                al_measures.add(new Double(client4XXELB));
                al_measures.add(new Double(client5XXELB));
                al_measures.add(new Double(latency));
                al_measures.add(new Double(reqCount));
                al_measures.add(new Double(spillOverCount));
                al_measures.add(new Double(sergeQue));
                al_measures.add(new Double(unHealthHost));
                
                // The six extra values are appended only when measureCount is at least 14, giving
                // lists of 13 or 19 entries.
                if(measureCount >= 14)
                {
                	al_measures.add(new Double(estimatedALBActiveConnectionCount));
                	al_measures.add(new Double(estimatedALBNewConnectionCount));
                	al_measures.add(new Double(estimatedALBConsumedLCUs));
                	al_measures.add(new Double(estimatedProcessedBytes));                	
                	al_measures.add(new Double(crossZoneEnable));
                	al_measures.add(new Double(otherHostCount));
                    
                }
                // Reports one measure set under the load balancer name.
                addNewMeasure(key, al_measures);

            }
        }
    }

    private Hashtable getGroupELBData(ArrayList al_measure)
    {
        Hashtable ht_appData = null;
        if (al_measure != null && al_measure.size() != 0)
        {

            ht_appData = new Hashtable();
            for (int i = 0; i < al_measure.size(); i++)
            {
                Hashtable ht_date = (Hashtable) al_measure.get(i);
                Enumeration enum_ht_date = ht_date.keys();

                while (enum_ht_date.hasMoreElements())
                {
                    String key = "";
                    Hashtable ht_yes = null;
                    String key_date = (String) enum_ht_date.nextElement();
                    if (key_date != null && key_date.indexOf(":") != -1)
                    {
                        key = key_date.substring(0, key_date.indexOf(":"));
                    }
                    else
                    {
                        key = key_date;
                    }
                    // A key that starts with a colon, such as ":node", yields an empty name and is
                    // dropped.
                    if (key == null || key.length() == 0)
                    {
                        continue;
                    }

                    ht_yes = (Hashtable) ht_date.get(key_date);

                    if (ht_appData != null && ht_appData.containsKey(key))
                    {
                        // The existing list is appended in place, so later entries for the same
                        // load balancer follow earlier ones in enumeration order.
                        ArrayList al_ht = (ArrayList) ht_appData.get(key);
                        Hashtable ht_temp = new Hashtable();
                        ht_temp.put(key_date, ht_yes);
                        al_ht.add(ht_temp);
                        ht_appData.put(key, al_ht);
                    }
                    else
                    {
                        ArrayList al_ht = new ArrayList();
                        Hashtable ht_temp = new Hashtable();
                        ht_temp.put(key_date, ht_yes);
                        al_ht.add(ht_temp);
                        ht_appData.put(key, al_ht);
                    }

                }
            }
        }
        else
        {
            System.out.println(" AWSAmazonELBTest al_measures : " + al_measure + " so return...");
            return null;
        }
        return ht_appData;
    }

    /**
     * Runs one computeMeasures pass. The empty parameters table is not read by computeMeasures.
     */
    public static void main(String args[])
    {
        AWSAmazonELBTest obj = new AWSAmazonELBTest(args);
        Hashtable ht = new Hashtable();
        obj.computeMeasures(ht);
    }
}
