/*
 * Reports allowed, blocked and counted request totals for each web ACL and rule as measures. The
 * constructor registers the AWS/WAF namespace, the metric table and a filter with setTestMetrics.
 * computeMeasures walks the table from getAWSMonitor, nested as web ACL name, rule name and metric
 * name down to a Double. It calls addNewMeasure once for each ACL and rule pair, with the name
 * "acl:rule". main constructs the test from its args and calls computeMeasures once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSAmazonWAFTest extends AWSEc2CloudBase {

    private String nameSpace = "AWS/WAF";
    /**
     * Filled once in the static block; every metric asks for the Sum statistic.
     */
    private static Hashtable measureType = null;
    private String filterName = "";
    private String serviceName = "WAF";

    static {
        if (measureType == null) {
            measureType = new Hashtable();
            measureType.put("AllowedRequests", "Sum");
            measureType.put("BlockedRequests", "Sum");
            measureType.put("CountedRequests", "Sum");
        }
    }

    public AWSAmazonWAFTest(String[] args) {
        super(args);
        isNewDynamicInfoTest = true;
        // The filter is read from the WAF_filter_Name parameter.
        filterName = getValueForParam("WAF_filter_Name");
        setTestMetrics(nameSpace, serviceName, measureType, filterName);
    }

    @Override
    public void computeMeasures(Hashtable ht) {
        Hashtable ht_AllowReq = getAWSMonitor();
        // A null or empty result only prints a line and adds no measure.
        if (ht_AllowReq == null || ht_AllowReq.size() == 0) {
            System.out.println(reportingName + " [AWSAmazonWAFTest] value : " + ht_AllowReq);
            return;
        }
        if (ht_AllowReq != null && ht_AllowReq.size() > 0) {
            Enumeration webACLNamesEnum = ht_AllowReq.keys();
            while (webACLNamesEnum.hasMoreElements()) {
                String webACLNameAsKey = (String) webACLNamesEnum.nextElement();
                Hashtable ht_topic = (Hashtable) ht_AllowReq.get(webACLNameAsKey);

                // A null rule table ends the whole method, so web ACLs not yet visited are not
                // reported in this run.
                if (ht_topic == null) {
                    return;
                }
                Enumeration ruleNameEnum = ht_topic.keys();
                String dataInValue = "";
                String calMetricName = "";
                while (ruleNameEnum.hasMoreElements()) {
                    String ruleName = (String) ruleNameEnum.nextElement();
                    // An empty rule name reuses the name built for the previous rule, or leaves an
                    // empty name for the first rule.
                    if (webACLNameAsKey != null && !ruleName.equalsIgnoreCase("")) {
                        calMetricName = webACLNameAsKey + ":" + ruleName;
                    }
                    calMetricName = calMetricName.trim();
                    // Each slot keeps -5.0 when its metric is missing or null. Unlike the VPN
                    // test, values are copied without a range check, so a negative value from the
                    // monitor is reported as it is.
                    double allowedRequests = -5.0d;
                    double blockedRequests = -5.0d;
                    double countedRequests = -5.0d;
                    double upcomeVal = -5.0d;
                    Hashtable ht_topicData = (Hashtable) ht_topic.get(ruleName);
                    if (ht_topicData == null || ht_topicData.size() == 0) {
                        continue;
                    }
                    Enumeration metricEnum = ht_topicData.keys();
                    while (metricEnum.hasMoreElements()) {
                        // Reset for each metric so that a null value does not inherit the previous
                        // metric's value.
                        upcomeVal = -5.0d;
                        String metricName = (String) metricEnum.nextElement();
                        if (metricName == null) {
                            continue;
                        }
                        Double tmpKVal = (Double) ht_topicData.get(metricName);
                        if (tmpKVal != null) {
                            upcomeVal = tmpKVal.doubleValue();
                        }
                        if (metricName.equalsIgnoreCase("AllowedRequests")) {
                            allowedRequests = upcomeVal;
                        } else if (metricName.equalsIgnoreCase("BlockedRequests")) {
                            blockedRequests = upcomeVal;
                        } else if (metricName.equalsIgnoreCase("CountedRequests")) {
                            countedRequests = upcomeVal;
                        }
                    }// metric loop end
                    // The row order is allowed, blocked, counted.
                    ArrayList resultList = new ArrayList();
                    resultList.add(new Double(allowedRequests));
                    resultList.add(new Double(blockedRequests));
                    resultList.add(new Double(countedRequests));
                    addNewMeasure(calMetricName, resultList);

                }// rule loop end
            }//while webACL list loop end
        }

    }

    public static void main(String[] args) {
        Hashtable dummy = new Hashtable();
        AWSAmazonWAFTest ob = new AWSAmazonWAFTest(args);
        ob.computeMeasures(dummy);
    }

}
