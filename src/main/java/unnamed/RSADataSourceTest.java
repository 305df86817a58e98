/*
 * Reports per-row data source statistics over SNMP, turning two cumulative request counters into
 * per-poll differences and a rate. computeMeasures fetches five table columns and joins them on
 * the row keys of the name column. It keeps the request and failure tables in fields so the next
 * call can subtract the previous values. The first call that finds rows therefore reports -5 for
 * the three counter-based values, and each later call depends on the tables saved by the call
 * before. getDiff and getDoubleValue turn counter text into numbers, falling back to -5 whenever a
 * value is missing or unreadable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

class RSADataSourceTest extends EgSnmpGenericTest {

    /**
     * Request counter table from the previous poll that found rows, keyed by row key; empty until
     * then.
     */
    private Hashtable prevTotalRequest = new Hashtable();

    /**
     * Failure counter table from the previous poll, replaced together with prevTotalRequest.
     */
    private Hashtable prevFailedRequest = new Hashtable();

    /**
     * Set false after the first empty poll is logged, so the error file gets one entry per
     * instance.
     */
    boolean isFirst = true;

    public RSADataSourceTest(String[] args) {
        super(args);
        this.setMeasureCount(measureCount);
        this.snmpPortNo = this.getValueForParam("snmpPort");
        this.snmpVersion = this.getValueForParam("snmpVersion");
        this.community = this.getValueForParam("snmpCommunity");
        this.isDynamicInfoTest = true;
    }

    /**
     *  Computes Measure for target host.
     */
    public void computeMeasures(Hashtable thresholds) {
        try {
            Hashtable metricNames = getMeasure(".1.3.6.1.4.1.2197.20.8.1.1");
            Hashtable totalRequest = getMeasure(".1.3.6.1.4.1.2197.20.8.1.2");
            Hashtable failedRequest = getMeasure(".1.3.6.1.4.1.2197.20.8.1.8");
            Hashtable avaConn = getMeasure(".1.3.6.1.4.1.2197.20.8.1.5");
            Hashtable avaDsConn = getMeasure(".1.3.6.1.4.1.2197.20.8.1.7");
            // An early return here leaves the saved previous tables untouched, so the next poll
            // with rows still compares against them.
            if (metricNames == null || metricNames.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Error :", "RSADataSourceTest error occured in getMeasure for targetHost:", this.targetHost);
                    isFirst = false;
                }
                return;
            } else {
                Enumeration keys = metricNames.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    String metricName = (String) metricNames.get(key);
                    String avaCon = (String) avaConn.get(key);
                    String avaDsCon = (String) avaDsConn.get(key);
                    // Missing connection values become -5; a Gauge: prefix is cut at the colon, so
                    // "Gauge: 3" becomes " 3", which new Double still reads as 3.0.
                    if (avaCon == null || avaCon.length() == 0) {
                        avaCon = "-5";
                    } else if (avaCon.indexOf("Gauge:") != -1) {
                        avaCon = avaCon.substring(avaCon.indexOf(":") + 1);
                    }
                    if (avaDsCon == null || avaDsCon.length() == 0) {
                        avaDsCon = "-5";
                    } else if (avaDsCon.indexOf("Gauge:") != -1) {
                        avaDsCon = avaDsCon.substring(avaDsCon.indexOf(":") + 1);
                    }
                    List measureList = new ArrayList();
                    // A non-empty previous table means an earlier poll found rows; otherwise the
                    // else branch reports -5 for the three counter-based values.
                    if (prevTotalRequest != null && prevTotalRequest.size() > 0) {
                        String totalRequestValue = (String) totalRequest.get(key);
                        String failedRequestValue = (String) failedRequest.get(key);
                        String prevTotalRequestValue = (String) prevTotalRequest.get(key);
                        String prevFailedRequestValue = (String) prevFailedRequest.get(key);
                        // Example: a previous total of "100" and a current total of "160" give 60;
                        // if either is missing for this key, getDiff returns -5.
                        double totalRequestDiff = getDiff(totalRequestValue,prevTotalRequestValue);
                        double failedRequestDiff = getDiff(failedRequestValue,prevFailedRequestValue);
                        double totalReqPerSec = 0.0;
                        // The rate stays 0.0 when timeSinceLastTest is not positive, which avoids
                        // dividing by zero; a difference of 60 with timeSinceLastTest of 30 gives
                        // 2.0.
                        if(timeSinceLastTest >0.0){
                            totalReqPerSec = totalRequestDiff/timeSinceLastTest;
                        }
                        // Order: total difference, rate, failure difference, available
                        // connections, available data source connections.
                        measureList.add(new Double(totalRequestDiff));
                        measureList.add(new Double(totalReqPerSec));
                        measureList.add(new Double(failedRequestDiff));
                        measureList.add(new Double(avaCon));
                        measureList.add(new Double(avaDsCon));
                        System.out.println("[RSADataSourceTest] Info : " + metricName + " measureList: " + measureList);
                        this.addNewMeasure(metricName, measureList);
                    } else {
                        List measureList1 = new ArrayList();
                        measureList1.add(new Double(-5));
                        measureList1.add(new Double(-5));
                        measureList1.add(new Double(-5));
                        measureList1.add(new Double(avaCon));
                        measureList1.add(new Double(avaDsCon));
                        System.out.println("[RSADataSourceTest] Info : " + metricName + " measureList: " + measureList1);
                        this.addNewMeasure(metricName, measureList1);
                    }
                }
                // Saved only after every row is handled, so all rows in this poll are compared
                // against the same earlier tables; an exception before this point keeps the old
                // tables.
                prevTotalRequest = totalRequest;
                prevFailedRequest = failedRequest;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mettod returns the difference of two values.
     * @param str1 String
     * @param str2 String
     * @return res double
     */
    private double getDiff(String str1, String str2){
        // -5 is returned when either string is null, when parsing fails, or when either parsed
        // value is negative.
        double res = -5;
        if(str1 != null && str2 != null){
            try {
                // Both strings lose any Gauge: prefix so that typed counter text can be parsed.
                if (str1.indexOf("Gauge:") != -1) {
                    str1 = str1.substring(str1.indexOf(":") + 1);
                }
                if (str2.indexOf("Gauge:") != -1) {
                    str2 = str2.substring(str2.indexOf(":") + 1);
                }
                double value1 = getDoubleValue(str1);
                double value2 = getDoubleValue(str2);
                // getDoubleValue gives -5 for unreadable text, so this check also rejects it;
                // "abc" against "10" yields -5, not a difference.
                if(value1 >= 0.0 && value2 >= 0.0){
                    res = value1-value2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }


    /**
     * Methods executes snmp command and returns the measure in the Hashtable
     * @param snmpOID String
     * @return measure Hashtable
     */
    public Hashtable getMeasure(String snmpOID) {
        // After runSnmpCmdForOid reports success, rows come from the inherited lhs and rhs arrays
        // by shared index; rows whose left side starts with a dot are dropped, and a failure gives
        // an empty table.
        boolean success = this.runSnmpCmdForOid(snmpOID);
        Hashtable measure = new Hashtable();
        String lh = "";
        String rh = "";
        try {
            if (success == true) {
                for (int i = 0; i < lhs.length; i++) {
                    if (!lhs[i].startsWith(".")) {
                        measure.put(lhs[i], rhs[i]);
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error :", "RSADataSourceTest error occured in getMeasures", e.toString());
            e.printStackTrace();
        }
        return measure;
    }


    /**
     * Method returns the double value.
     * @param disk String
     * @return res double
     */
    private double getDoubleValue(String disk) {
        // Parsing errors, including null input, leave the -5 default.
        double res = -5;
        try {
            res = Double.parseDouble(disk);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
