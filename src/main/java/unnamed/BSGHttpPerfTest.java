/*
 * Polls HTTP client, server and proxy counters and timing values over SNMP and reports them as one
 * measure list. Counters become per-interval figures by subtracting the reading kept from the
 * previous poll, with client byte counts converted to megabytes and most results divided by
 * timeSinceLastTest. The remaining values are reported as read, except that positive times are
 * divided by 1000. The prev fields carry state between polls and start at -5.0, so the first poll
 * reports -5.0 for every differenced value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class BSGHttpPerfTest extends EgSnmpGenericTest {

    /**
     * Holds the previous counter readings, where -5.0 means there is no earlier reading and makes
     * getDiffMeasure return -5.0.
     */
    double prevHttpClientRequest = -5.0;
    double prevHttpClientHits = -5.0;
    double prevHttpClientPartialHits = -5.0;
    double prevHttpClientMisses = -5.0;

    double prevHttpClientErrors = -5.0;

    double prevClientBytesIn = -5.0;
    double prevClientBytesOut = -5.0;

    double prevHttpServerRequests = -5.0;
    double prevHttpServerErrors = -5.0;

    double prevProxyBytesIn = -5.0;

    double prevProxyBytesOut = -5.0;


    public BSGHttpPerfTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;

    }

    @Override
    public void computeMeasures(Hashtable info) {
        try {
            // Each getMeasure call is a separate SNMP request, and a value that fails or does not
            // parse comes back as -5.0.
            double currentHttpClientRequest = getMeasure(".1.3.6.1.4.1.3417.2.11.3.1.1.1");

            double currentHttpClientHits = getMeasure(".1.3.6.1.4.1.3417.2.11.3.1.1.2");

            double currentHttpClientPartialHits = getMeasure(".1.3.6.1.4.1.3417.2.11.3.1.1.3");

            double currentHttpClientMisses = getMeasure(".1.3.6.1.4.1.3417.2.11.3.1.1.4");

            double currentHttpClientErrors = getMeasure(".1.3.6.1.4.1.3417.2.11.3.1.1.5");

            // The error and hit percentages are not differenced and are reported as read.
            double currentHttpClientErrorPer = getMeasure(".1.3.6.1.4.1.3417.2.11.3.1.1.6");

            double currentHttpClientHitPer = getMeasure(".1.3.6.1.4.1.3417.2.11.3.1.1.7");

            double currentClientBytesIn = getMeasure(".1.3.6.1.4.1.3417.2.11.3.1.1.9");

            double currentClientBytesOut = getMeasure(".1.3.6.1.4.1.3417.2.11.3.1.1.10");

            double currentHttpServerRequests = getMeasure(".1.3.6.1.4.1.3417.2.11.3.1.2.1");

            double currentHttpServerErrors = getMeasure(".1.3.6.1.4.1.3417.2.11.3.1.2.2");

            double currentProxyBytesIn = getMeasure(".1.3.6.1.4.1.3417.2.11.3.1.2.3");

            double currentProxyBytesOut = getMeasure(".1.3.6.1.4.1.3417.2.11.3.1.2.4");

            double httpClientRequestResp = getMeasure(".1.3.6.1.4.1.3417.2.11.3.2.1.1");

            double bodyTime = getMeasure(".1.3.6.1.4.1.3417.2.11.3.2.1.2");

            double connectionTime = getMeasure(".1.3.6.1.4.1.3417.2.11.3.2.1.3");

            double dnsTransTime = getMeasure(".1.3.6.1.4.1.3417.2.11.3.2.1.4");

            double httpClientRequestRate = 0;
            double httpClientHitRate = 0;
            double httpClientPartialHitRate = 0;
            double httpClientMissRate = 0;
            double httpClientErrorRate = 0;
            double clientBytesInRate = 0;
            double clientBytesOutRate = 0;
            double httpServerRequestRate = 0;
            double httpServerErroRate = 0;
            double httpProxyBytesInRate = 0;
            double httpProxyBytesOutRate = 0;

            httpClientRequestRate = getDiffMeasure(currentHttpClientRequest, prevHttpClientRequest, true, false);
            httpClientHitRate = getDiffMeasure(currentHttpClientHits, prevHttpClientHits, true, false);
            httpClientPartialHitRate = getDiffMeasure(currentHttpClientPartialHits, prevHttpClientPartialHits, true, false);
            httpClientMissRate = getDiffMeasure(currentHttpClientMisses, prevHttpClientMisses, true, false);
            // Error counts are differenced but not divided by timeSinceLastTest, so they are
            // counts per poll.
            httpClientErrorRate = getDiffMeasure(currentHttpClientErrors, prevHttpClientErrors, false, false);
            // Only the client byte counts are converted to megabytes. The proxy byte counts below
            // are differenced and divided by the interval but left in bytes.
            clientBytesInRate = getDiffMeasure(currentClientBytesIn, prevClientBytesIn, true, true);
            clientBytesOutRate = getDiffMeasure(currentClientBytesOut, prevClientBytesOut, true, true);
            httpServerRequestRate = getDiffMeasure(currentHttpServerRequests, prevHttpServerRequests, true, false);
            httpServerErroRate = getDiffMeasure(currentHttpServerErrors, prevHttpServerErrors, false, false);
            httpProxyBytesInRate = getDiffMeasure(currentProxyBytesIn, prevProxyBytesIn, true, false);
            httpProxyBytesOutRate = getDiffMeasure(currentProxyBytesOut, prevProxyBytesOut, true, false);

            // Only positive times are divided, so the -5.0 marker passes through unchanged.
            if (httpClientRequestResp > 0) {
                httpClientRequestResp = httpClientRequestResp / 1000;
            }
            if (bodyTime > 0) {
                bodyTime = bodyTime / 1000;
            }
            if (connectionTime > 0) {
                connectionTime = connectionTime / 1000;
            }
            if (dnsTransTime > 0) {
                dnsTransTime = dnsTransTime / 1000;
            }

            // Positions follow the test's measure order, and proxy bytes out is added before proxy
            // bytes in here.
            ArrayList measure = new ArrayList();

            measure.add(new Double(httpClientRequestRate));

            measure.add(new Double(httpClientHitRate));

            measure.add(new Double(httpClientPartialHitRate));

            measure.add(new Double(httpClientMissRate));

            measure.add(new Double(httpClientErrorRate));

            measure.add(new Double(currentHttpClientErrorPer));

            measure.add(new Double(currentHttpClientHitPer));

            measure.add(new Double(clientBytesInRate));

            measure.add(new Double(clientBytesOutRate));

            measure.add(new Double(httpServerRequestRate));

            measure.add(new Double(httpServerErroRate));

            measure.add(new Double(httpProxyBytesOutRate));

            measure.add(new Double(httpProxyBytesInRate));

            measure.add(new Double(httpClientRequestResp));

            measure.add(new Double(bodyTime));

            measure.add(new Double(connectionTime));

            measure.add(new Double(dnsTransTime));

            System.out.println("[BSGHttpPerfTest] measureList: " + measure);
            addNewMeasure(measure);

            // The previous values are updated only after the measures are added. An exception
            // earlier in the try keeps the old readings, so the next poll differences against
            // them.
            prevHttpClientRequest = currentHttpClientRequest;
            prevHttpClientHits = currentHttpClientHits;
            prevHttpClientPartialHits = currentHttpClientPartialHits;
            prevHttpClientMisses = currentHttpClientMisses;
            prevHttpClientErrors = currentHttpClientErrors;
            prevClientBytesIn = currentClientBytesIn;
            prevClientBytesOut = currentClientBytesOut;
            prevHttpServerRequests = currentHttpServerRequests;
            prevHttpServerErrors = currentHttpServerErrors;
            prevProxyBytesIn = currentProxyBytesIn;
            prevProxyBytesOut = currentProxyBytesOut;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -5.0 unless both readings are non-negative, and a counter that went down gives a
     * negative difference that skips both scaling steps. Example: current 3,145,728 and previous
     * 1,048,576 with both flags true and timeSinceLastTest 60 give a difference of 2,097,152
     * bytes. That becomes 2.0 MB and then about 0.0333.
     */
    private double getDiffMeasure(double currentValue, double previousValue, boolean ratePer, boolean isbytesToMb) {

        double result = -5.0;

        if (currentValue >= 0 && previousValue >= 0) {
            result = currentValue - previousValue;
        }

        if (isbytesToMb == true) {
            if (result >= 0) {
                result = result / (1024.0 * 1024.0);
            }
        }


        if (ratePer == true) {
            if (result >= 0) {
                result = result / timeSinceLastTest;
            }
        }
        return result;
    }

    /**
     * Returns the parsed value of the last returned row, or -5.0 if the request fails or that row
     * does not parse.
     */
    public double getMeasure(String oid) {
        boolean isHashTable = runSnmpCmdForOid(oid);
        String keySet = "";
        double value = -5.0;

        if (isHashTable) {
            for (int i = 0; i < lhs.length; i++) {
                keySet = rhs[i];
                try {
                    value = Double.parseDouble(keySet);
                } catch (Exception e) {
                    value = -5.0;
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    public static void main(String s[]) {
    }
}
