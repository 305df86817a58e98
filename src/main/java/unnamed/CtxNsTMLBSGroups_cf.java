/*
 * Turns service-group records into 14-column rows. After the inherited collectMetrics() call, the
 * table under reportingName in lbServiceGroupsHash maps each service-group key to a list of raw
 * fields, which are read by position. Long fields go through getLongAsString, the Integer weight
 * is formatted inline with the same non-negative rule, null or empty strings become "-", and each
 * row goes to addNewMeasure under its key. An exception anywhere sets configError and stops the
 * remaining keys.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMLBSGroups_cf extends CtxNsConfigTestBase {
    public CtxNsTMLBSGroups_cf(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable htInput) {
        try {
            /* collect metrics */
            collectMetrics();
            Hashtable lbServiceGroupHash = null;
            ArrayList alLBServiceGroups = null;
            // The lookup runs after collectMetrics(); a null outer table or an absent entity
            // leaves the inner table null.
            if (lbServiceGroupsHash != null && lbServiceGroupsHash.containsKey(reportingName))
                lbServiceGroupHash =
                        (Hashtable) lbServiceGroupsHash.get(reportingName);
            // This early return prints a note but leaves configError unset, so an empty result is
            // not treated as an error.
            if (lbServiceGroupHash == null || lbServiceGroupHash.size() == 0) {
                System.out.println("[" + entity
                        + "] lbServiceGroupHash is null or lbServiceGroupHash Size is zero, So return!");
                return;
            }
            Enumeration serviceGroupNameEnum = lbServiceGroupHash.keys();
            while (serviceGroupNameEnum.hasMoreElements()) {
                String serviceGroupName = (String) serviceGroupNameEnum.nextElement();
                alLBServiceGroups =
                        (ArrayList) lbServiceGroupHash.get(serviceGroupName);

                // Indexes 0 through 13 are read, so a list with 13 or fewer entries is skipped
                // rather than throwing IndexOutOfBoundsException.
                if (alLBServiceGroups == null || alLBServiceGroups.size() < 14)
                    continue;

                // Types are fixed per index: 1, 7, 8 and 9 must be Long, 13 must be Integer, and
                // the rest String. A mismatch throws ClassCastException into the outer catch and
                // abandons all later keys.
                String name = (String) alLBServiceGroups.get(0);
                String maxClients = getLongAsString((Long) alLBServiceGroups.get(1));
                String maxRequests = (String) alLBServiceGroups.get(2);
                String failedRequests = (String) alLBServiceGroups.get(3);
                String brokenRequests = (String) alLBServiceGroups.get(4);
                String cacheType = (String) alLBServiceGroups.get(5);
                String state = (String) alLBServiceGroups.get(6);
                String totalRequests = getLongAsString((Long) alLBServiceGroups.get(7));
                String failedRequestsRate =
                        getLongAsString((Long) alLBServiceGroups.get(8));
                String requestHitRate =
                        getLongAsString((Long) alLBServiceGroups.get(9));
                String type = (String) alLBServiceGroups.get(10);
                String attemptNonsecure = (String) alLBServiceGroups.get(11);
                String totalReceivedBytes = (String) alLBServiceGroups.get(12);
                Integer totalServiceGroupWeight = (Integer) alLBServiceGroups.get(13);

                // The string fields get the blank-to-"-" rule here; the Long fields were already
                // turned into "-" by getLongAsString when null or negative.
                name = ((name != null && name.length() > 0) ? name : "-");
                maxRequests =
                        ((maxRequests != null && maxRequests.length() > 0) ? maxRequests
                                : "-");
                failedRequests =
                        ((failedRequests != null && failedRequests.length() > 0) ? failedRequests
                                : "-");
                brokenRequests =
                        ((brokenRequests != null && brokenRequests.length() > 0) ? brokenRequests
                                : "-");

                cacheType = ((cacheType != null && cacheType.length() > 0) ? cacheType
                        : "-");
                state = ((state != null && state.length() > 0) ? state : "-");
                type = ((type != null && type.length() > 0) ? type : "-");

                attemptNonsecure =
                        ((attemptNonsecure != null && attemptNonsecure.length() > 0) ? attemptNonsecure
                                : "-");
                totalReceivedBytes =
                        ((totalReceivedBytes != null && totalReceivedBytes.length() > 0) ? totalReceivedBytes
                                : "-");
                // The weight follows getLongAsString's rule for an Integer: 12 gives "12", and
                // null (mapped to -5) or any negative value gives "-".
                String strTotalServiceGroupWeight = "-";
                int iTotalServiceGroupWeight =
                        (totalServiceGroupWeight != null ? totalServiceGroupWeight.intValue()
                                : -5);
                if (iTotalServiceGroupWeight >= 0)
                    strTotalServiceGroupWeight = iTotalServiceGroupWeight + "";
                ArrayList measures = new ArrayList();

                // Columns follow source indexes 0 to 13, with the formatted weight in the last
                // position.
                measures.add(name);
                measures.add(maxClients);
                measures.add(maxRequests);
                measures.add(failedRequests);
                measures.add(brokenRequests);
                measures.add(cacheType);
                measures.add(state);
                measures.add(totalRequests);
                measures.add(failedRequestsRate);
                measures.add(requestHitRate);
                measures.add(type);
                measures.add(attemptNonsecure);
                measures.add(totalReceivedBytes);
                measures.add(strTotalServiceGroupWeight);
                addNewMeasure(serviceGroupName, measures);
            }
        } catch (Exception e) {
            // The exception is printed and recorded in configError; rows added before the failure
            // stay in place.
            System.out.println("[" + entity
                    + "] Exception occur at computeMeasures() method runnning time " + e);
            configError = true;
        }
    }

    /**
     * Returns the decimal text of a non-negative Long and "-" otherwise: 0 gives "0", while -7 or
     * null (mapped to -5) gives "-".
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
        CtxNsTMLBSGroups_cf obj = new CtxNsTMLBSGroups_cf(args);
        obj.computeMeasures(new Hashtable());
    }
}
