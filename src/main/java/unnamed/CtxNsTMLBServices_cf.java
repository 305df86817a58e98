/*
 * Turns service records into 16-column rows. computeMeasures calls the inherited collectMetrics(),
 * then prints the table found under reportingName in lbServicesHash and reads each key's list by
 * position. Long fields are formatted with getLongAsString, and the Integer at index 3 uses the
 * non-negative rule inline. The Integer at index 12 is formatted without that rule, and null or
 * empty strings become "-". Each row goes to addNewMeasure under its key, and an exception sets
 * configError without printing anything and ends the pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMLBServices_cf extends CtxNsConfigTestBase {
    public CtxNsTMLBServices_cf(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable htInput) {
        try {
            /* collect metrics */
            collectMetrics();
            Hashtable lbServiceHash = null;
            ArrayList alLBServices = null;
            if (lbServicesHash != null && lbServicesHash.containsKey(reportingName))
                lbServiceHash = (Hashtable) lbServicesHash.get(reportingName);
            // The table is printed before the empty check, so a missing lookup shows up here as
            // "null" in the output.
            System.out.println("[" + entity + "] lbServiceHash: " + lbServiceHash);
            if (lbServiceHash == null || lbServiceHash.size() == 0) {
                System.out.println("[" + entity
                        + "] lbServiceHash is null or lbServiceHash Size is zero, So return!");
                return;
            }
            Enumeration serviceNameEnum = lbServiceHash.keys();
            while (serviceNameEnum.hasMoreElements()) {
                String service = (String) serviceNameEnum.nextElement();
                alLBServices = (ArrayList) lbServiceHash.get(service);

                // Sixteen indexes, 0 to 15, are read below, so shorter lists are skipped instead
                // of throwing.
                if (alLBServices == null || alLBServices.size() < 16)
                    continue;

                // Indexes 4, 5, 6, 14 and 15 must be Long, 3 and 12 Integer, and the rest String.
                // A mismatch throws ClassCastException into the outer catch and stops the
                // remaining keys.
                String name = (String) alLBServices.get(0);
                String ipaddress = (String) alLBServices.get(1);
                String state = (String) alLBServices.get(2);
                Integer response_Time = (Integer) alLBServices.get(3);
                String totalRequests = getLongAsString((Long) alLBServices.get(4));
                String totalResponses = getLongAsString((Long) alLBServices.get(5));
                String totalRequestsBytes = getLongAsString((Long) alLBServices.get(6));
                String totalResponseBytes = (String) alLBServices.get(7);
                String currentClientConnections = (String) alLBServices.get(8);
                String currentServerConnections = (String) alLBServices.get(9);
                String surgeCount = (String) alLBServices.get(10);
                String wcmStatus = (String) alLBServices.get(11);
                // This value must be an Integer or the cast throws; it is reported at position 13.
                Integer wcmCurServStat = (Integer) alLBServices.get(12);
                String wcmLastFailure = (String) alLBServices.get(13);
                String totalConnections = getLongAsString((Long) alLBServices.get(14));
                String currentHealthStatus = getLongAsString((Long) alLBServices.get(15));

                name = ((name != null && name.length() > 0) ? name : "-");
                ipaddress =
                        ((ipaddress != null && ipaddress.length() > 0) ? ipaddress : "-");
                state = ((state != null && state.length() > 0) ? state : "-");
                String responseTime = "-";
                // Response time follows the non-negative rule: 250 gives "250", and -1 or null
                // (mapped to -5) gives "-".
                int iResponse = (response_Time != null ? response_Time.intValue() : -5);
                if (iResponse >= 0)
                    responseTime = iResponse + "";

                totalResponseBytes =
                        ((totalResponseBytes != null && totalResponseBytes.length() > 0) ? totalResponseBytes
                                : "-");
                currentClientConnections =
                        ((currentClientConnections != null && currentClientConnections.length() > 0) ? currentClientConnections
                                : "-");
                currentServerConnections =
                        ((currentServerConnections != null && currentServerConnections.length() > 0) ? currentServerConnections
                                : "-");
                surgeCount = ((surgeCount != null && surgeCount.length() > 0) ? surgeCount
                        : "-");
                wcmStatus = ((wcmStatus != null && wcmStatus.length() > 0) ? wcmStatus : "-");
                wcmLastFailure =
                        ((wcmLastFailure != null && wcmLastFailure.length() > 0) ? wcmLastFailure
                                : "-");
                // the current server state is reported as its value, or "-" when null
                String strWcmCurServStat = "-";
                // Unlike responseTime, negative values are kept here, so -1 is reported as "-1".
                if (wcmCurServStat != null)
                    strWcmCurServStat = wcmCurServStat.intValue() + "";

                // Sixteen columns in read order, with the current server state at position 13.
                ArrayList measures = new ArrayList();

                measures.add(name);
                measures.add(ipaddress);
                measures.add(state);
                measures.add(responseTime);
                measures.add(totalRequests);
                measures.add(totalResponses);
                measures.add(totalRequestsBytes);
                measures.add(totalResponseBytes);
                measures.add(currentClientConnections);
                measures.add(currentServerConnections);
                measures.add(surgeCount);
                measures.add(wcmStatus);
                measures.add(strWcmCurServStat);
                measures.add(wcmLastFailure);
                measures.add(totalConnections);
                measures.add(currentHealthStatus);

                addNewMeasure(service, measures);
            }
        } catch (Exception e) {
            // Only configError records the failure; no message is printed, and rows added before
            // the exception remain.
            configError = true;
        }
    }

    /**
     * Non-negative Long values become their decimal text, while negative values or null (mapped to
     * -5) become "-"; 1024 gives "1024".
     */
    private String getLongAsString(Long l) {
        String strLong = "-";
        try {
            long longVal = (l != null ? l.longValue() : -5);
            if (longVal >= 0)
                strLong = longVal + "";
        } catch (Exception e) {
            System.out.println("[" + entity + "] Exception occur will running getLongAsString() method. \n" + e);
        }

        return strLong;
    }

    /**
     * Runs one pass with an empty table that computeMeasures does not read.
     */
    public static void main(String args[]) {
        CtxNsTMLBServices_cf obj = new CtxNsTMLBServices_cf(args);
        obj.computeMeasures(new Hashtable());
    }
}
