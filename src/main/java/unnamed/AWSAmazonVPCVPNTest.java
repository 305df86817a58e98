/*
 * Reports tunnel state and tunnel data in and out as measures for each VPN entry. The constructor
 * registers the AWS/VPN namespace, the metric table and a filter with setTestMetrics.
 * computeMeasures then walks the table from getAWSMonitor, which nests VPN name, then an inner
 * key, then metric name, down to a Double. For each VPN and inner key pair it builds the name
 * "vpn:key" and passes a three-value row to addNewMeasure. main shows the call order: construct
 * with the command-line args, then call computeMeasures once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSAmazonVPCVPNTest extends AWSEc2CloudBase {

    private String nameSpace = "AWS/VPN";
    /**
     * Static and filled once in the static block below; it maps each metric name to the statistic
     * asked for it, which is Average for all three.
     */
    private static Hashtable measureType = null;
    private String filterName = "";
    private String serviceName = "VPN";

    static {
        if (measureType == null) {
            measureType = new Hashtable();
            measureType.put("TunnelState", "Average");
            measureType.put("TunnelDataIn", "Average");
            measureType.put("TunnelDataOut", "Average");
        }
    }

    public AWSAmazonVPCVPNTest(String[] args) {
        super(args);
        isNewDynamicInfoTest = true;
        // The filter comes from the VPN_filter_Name parameter and is passed to setTestMetrics in
        // one call, together with the namespace, service name and metric table.
        filterName = getValueForParam("VPN_filter_Name");
        setTestMetrics(nameSpace, serviceName, measureType, filterName);
    }

    @Override
    public void computeMeasures(Hashtable ht) {
        Hashtable ht_dataIn = getAWSMonitor();
        // A null or empty result only prints a line, and no measure is added in that run.
        if (ht_dataIn == null || ht_dataIn.size() == 0) {
            System.out.println(reportingName + " [AWSAmazonVPCVPNTest] value : " + ht_dataIn);
            return;
        }
        if (ht_dataIn != null && ht_dataIn.size() > 0) {
            Enumeration vpnListEnum = ht_dataIn.keys();
            while (vpnListEnum.hasMoreElements()) {
                String vpnName = (String) vpnListEnum.nextElement();
                Hashtable ht_vpnData = (Hashtable) ht_dataIn.get(vpnName);
                // A null inner table ends the whole method, so VPN names not yet visited get no
                // measures in this run.
                if (ht_vpnData == null) {
                    return;
                }
                Enumeration vpnDataEnum = ht_vpnData.keys();
                String dataInValue = "";
                String calMetricName = "";
                while (vpnDataEnum.hasMoreElements()) {
                    String key = (String) vpnDataEnum.nextElement();
                    // With an empty key, the name built for the previous key is reused, or the
                    // name stays empty if this is the first key.
                    if (vpnName != null && !key.equalsIgnoreCase("")) {
                        calMetricName = vpnName + ":" + key;
                    }
                    calMetricName = calMetricName.trim();
                    // Each slot starts at -5.0 and keeps that value when its metric is missing,
                    // null or negative, so every row still has three values.
                    double state = -5.0d;
                    double tunnelDataIn = -5.0d;
                    double tunnelDataOut = -5.0d;
                    double upcomeVal = -5.0d;
                    Hashtable ht_metricData = (Hashtable) ht_vpnData.get(key);
                    if (ht_metricData == null || ht_metricData.size() == 0) {
                        continue;
                    }
                    Enumeration metricEnum = ht_metricData.keys();
                    while (metricEnum.hasMoreElements()) {
                        // Reset for each metric so that a null value is not read as the previous
                        // metric's value.
                        upcomeVal = -5.0d;
                        String metricName = (String) metricEnum.nextElement();
                        if (metricName == null) {
                            continue;
                        }
                        Double tmpKVal = (Double) ht_metricData.get(metricName);
                        if (tmpKVal != null) {
                            upcomeVal = tmpKVal.doubleValue();
                        }
                        if (metricName.equalsIgnoreCase("TunnelState")) {
                            if (upcomeVal >= 0) {
                                state = upcomeVal;
                            }
                        } else if (metricName.equalsIgnoreCase("TunnelDataIn")) {
                            // Negative values are ignored; a valid value is divided by 1024, so
                            // 2048 becomes 2.0.
                            if (upcomeVal >= 0) {
                                tunnelDataIn = upcomeVal / 1024.0d; //KB
                            }
                        } else if (metricName.equalsIgnoreCase("TunnelDataOut")) {
                            if (upcomeVal >= 0) {
                                tunnelDataOut = upcomeVal / 1024.0d;
                            }
                        }
                    }// metric loop end
                    // The row order is fixed: state, data in, data out.
                    ArrayList resultList = new ArrayList();
                    resultList.add(new Double(state));
                    resultList.add(new Double(tunnelDataIn));
                    resultList.add(new Double(tunnelDataOut));
                    addNewMeasure(calMetricName, resultList);
                }// key loop end
            }//while vpnNames list loop end
        }
    }

    public static void main(String[] args) {
        Hashtable dummy = new Hashtable();
        AWSAmazonVPCVPNTest ob = new AWSAmazonVPCVPNTest(args);
        ob.computeMeasures(dummy);
    }

}
