/*
 * Reports the estimated charges for each region and service, and keeps a ranked list of service
 * charges for each region for the drill-down. computeMeasures walks the table from getAWSMonitor,
 * nested as region, then service key, then metric name, down to a Double. It calls addNewMeasure
 * with one value for each region and service pair. The service charges of each region are
 * collected, ranked by getTopBillingServices and stored in ht_DDValue under "region:Projected
 * total for the month", where AWSBillingTest_DD reads them. ht_DDValue is replaced in each run
 * that gets data, so the drill-down sees the latest such run.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class AWSBillingTest extends AWSEc2CloudBase {

    /**
     * Maps a region's total name to a list of "service~!~charge" strings, highest charge first.
     */
    public Hashtable ht_DDValue = new Hashtable();
    private String nameSpace = "AWS/Billing";
    private static Hashtable measureType = null;
    private String serviceName = "Billing";
    /**
     * A fixed filter; no parameter is read for it.
     */
    private String filterName = "Currency";
    private String excldRegion = "";

    static {
        if (measureType == null) {
            measureType = new Hashtable();
            measureType.put("EstimatedCharges", "Average");
        }
    }

    public AWSBillingTest(String[] args) {
        super(args);
        isNewDynamicInfoTest = true;
        setTestMetrics(nameSpace, serviceName, measureType, filterName);
    }

    @Override
    public void computeMeasures(Hashtable ht) {
        Hashtable ht_charges = getAWSMonitor();
        if (ht_charges == null || ht_charges.size() == 0) {
            // This return happens before ht_DDValue is reset, so the previous run's drill-down
            // data stays when the monitor returns nothing.
            System.out.println(reportingName + " [AWSBillingTest] ht_finalMetricValue is null or empty so return");
            return;
        }
        ht_DDValue = new Hashtable();
        if (ht_charges != null && ht_charges.size() > 0) {
            Enumeration serviceEnum = ht_charges.keys();
            while (serviceEnum.hasMoreElements()) {
                String str_regionAsKey = (String) serviceEnum.nextElement();
                Hashtable ht_regionData = (Hashtable) ht_charges.get(str_regionAsKey);
                if (ht_regionData == null || ht_regionData.size() == 0) {
                    continue;
                }
                Enumeration servicesEnum = ht_regionData.keys();
                String calMetricName = "";
                Hashtable ht_charges_dd = new Hashtable();

                while (servicesEnum.hasMoreElements()) {
                    // This local variable hides the serviceName field, which is used only in the
                    // constructor.
                    String serviceName = "";
                    String serviceKey = (String) servicesEnum.nextElement();
                    // The key "EC2:USD" becomes "EC2" (the text before the last colon); a bare
                    // "USD" in any case becomes the projected total, and any other key is used as
                    // it is.
                    if (serviceKey != null && serviceKey.indexOf(":") != -1) {
                        serviceName = serviceKey.substring(0, serviceKey.lastIndexOf(":"));
                    } else if (serviceKey.equalsIgnoreCase("USD")) {
                        serviceName = "Projected total for the month";
                    } else {
                        serviceName = serviceKey;
                    }

                    // Checked after renaming, so a key such as "usd:x" is skipped while a bare
                    // "USD" is kept as the projected total; a name of "-" is also skipped.
                    if (serviceName.equalsIgnoreCase("usd") || serviceName.equalsIgnoreCase("-")) {
                        continue;
                    }
                    // An empty name, as from the key ":USD", reuses the previous service's measure
                    // name, or leaves an empty name for the first service.
                    if (str_regionAsKey != null && serviceName.length() > 0) {
                        calMetricName = str_regionAsKey + ":" + serviceName;
                    }
                    calMetricName = calMetricName.trim();
                    // -5.0 stays when EstimatedCharges is missing or null.
                    double forCurrentMonth = -5.0d;
                    double currentUtilMetricValue = -5.0d;
                    Hashtable ht_servicesData = (Hashtable) ht_regionData.get(serviceKey);
                    if (ht_servicesData == null || ht_servicesData.size() == 0) {
                        continue;
                    }
                    Enumeration metricEnum = ht_servicesData.keys();

                    while (metricEnum.hasMoreElements()) {
                        currentUtilMetricValue = -5.0d;
                        String metricName = (String) metricEnum.nextElement();
                        if (metricName == null) {
                            continue;
                        }

                        Double tmpKVal = (Double) ht_servicesData.get(metricName);
                        if (tmpKVal != null) {
                            currentUtilMetricValue = tmpKVal.doubleValue();
                        }

                        if (metricName.equalsIgnoreCase("EstimatedCharges")) {
                            forCurrentMonth = currentUtilMetricValue;
                        }
                    }
                    // The projected total is kept out of the ranking so it does not rank among the
                    // services, but it is still reported as a measure below.
                    if (!serviceName.equalsIgnoreCase("Projected total for the month")) {
                        //this is for total DD of group
                        ht_charges_dd.put(serviceName, new Double(forCurrentMonth));
                    }
                    //Normal DD
                    ArrayList currentChargesTempList = new ArrayList();
                    
                    currentChargesTempList.add(new Double(forCurrentMonth));
                    addNewMeasure(calMetricName, currentChargesTempList);
                }//end service list

                // Returns null when no service was collected, and the region then gets no
                // drill-down entry.
                ArrayList tmpDD = getTopBillingServices(ht_charges_dd);
                String cndColTotal = str_regionAsKey + ":" + "Projected total for the month";

                if (cndColTotal != null && tmpDD != null && tmpDD.size() > 0) {
                    ht_DDValue.put(cndColTotal, tmpDD);
                }

            }//end region list
        }
    }

    /**
     * Returns "name~!~charge" strings, highest charge first and rounded to two decimals, leaving
     * out charges that round to zero or below; it returns null for null or empty input.
     */
    private ArrayList getTopBillingServices(Hashtable ht_data) {
        if (ht_data == null || ht_data.size() == 0) {
            return null;
        }
        ArrayList alist = new ArrayList();
        int srcCon = ht_data.size();
        double val[] = new double[srcCon];
        String cndName[] = new String[srcCon];
        Enumeration enum01 = ht_data.keys();
        int srcCnt = 0;
        while (enum01.hasMoreElements()) {
            String str_region_ser = (String) enum01.nextElement();
            Double tmpdd = (Double) ht_data.get(str_region_ser);
            double chargesDd = 0.0;
            if (tmpdd != null) {
                chargesDd = tmpdd.doubleValue();
            }
            // A negative charge leaves its slot at 0.0 with a null name, and the zero filter below
            // drops that slot.
            if (chargesDd >= 0.0) {
                val[srcCnt] = chargesDd;
                cndName[srcCnt] = str_region_ser;
            }
            srcCnt++;
        }

        //sorting, highest charges first
        for (int x = 0; x < srcCon; x++) {
            // Each value is swapped past every smaller value before it: 1, 3, 2 becomes 3, 1, 2
            // after x=1 and 3, 2, 1 after x=2.
            for (int y = 0; y < x; y++) {
                if (val[x] > val[y]) {
                    double zx = val[x];
                    val[x] = val[y];
                    val[y] = zx;
                    String pn = cndName[x];
                    cndName[x] = cndName[y];
                    cndName[y] = pn;
                }
            }
        }

        String finalStr = "";
        for (int i = 0; i < val.length; i++) {
            double tmpV = val[i];
            BigDecimal bdVal = new BigDecimal(tmpV);
            // Rounds HALF_UP to two places: 3.14159 becomes 3.14, while 0.004 becomes 0.0 and is
            // skipped.
            bdVal = bdVal.setScale(2, BigDecimal.ROUND_HALF_UP);
            tmpV = bdVal.doubleValue();

            if (tmpV <= 0) {
                continue;
            }
            String cndName_01 = cndName[i];
            finalStr = cndName_01 + "~!~" + tmpV;
            alist.add(finalStr);
        }

        // The list may be empty when every charge rounds to zero, and the caller then stores
        // nothing.
        return alist;
    }

    public static void main(String[] args) {
        Hashtable dummy = new Hashtable();
        AWSBillingTest ob = new AWSBillingTest(args);
        ob.computeMeasures(dummy);
    }
}
