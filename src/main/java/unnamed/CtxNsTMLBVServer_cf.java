/*
 * Turns load-balancing virtual-server records into 17-column rows. computeMeasures calls the
 * inherited collectMetrics(), looks up the table under reportingName in lbVirtualServersHash, and
 * reads each key's list by position. Long fields are formatted with getLongAsString, the Integer
 * at index 4 with the same non-negative rule inline, and null or empty strings are replaced with
 * "-". Each row goes to addNewMeasure under its key, and an exception sets configError and ends
 * the pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMLBVServer_cf extends CtxNsConfigTestBase {
    public CtxNsTMLBVServer_cf(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable htInput) {
        try {
            /* collect metrics */
            collectMetrics();
            Hashtable lbVServerHash = null;
            ArrayList alLBVServers = null;
            // The containsKey guard turns an absent entity into a null inner table, which the next
            // check handles like an empty one.
            if (lbVirtualServersHash != null && lbVirtualServersHash.containsKey(reportingName))
                lbVServerHash = (Hashtable) lbVirtualServersHash.get(reportingName);
            // An early return here prints a note and leaves configError unset, so missing data
            // yields no rows without an error.
            if (lbVServerHash == null || lbVServerHash.size() == 0) {
                System.out.println("[" + entity
                        + "] lbVirtualServerHash is null or lbVirtualServerHash Size is zero, So return!");
                return;
            }
            Enumeration lbVServerNameEnum = lbVServerHash.keys();
            while (lbVServerNameEnum.hasMoreElements()) {
                String lbVServer = (String) lbVServerNameEnum.nextElement();
                alLBVServers = (ArrayList) lbVServerHash.get(lbVServer);

                // Indexes 0 through 16 are read, so a list with 16 or fewer entries is skipped
                // rather than throwing IndexOutOfBoundsException.
                if (alLBVServers == null || alLBVServers.size() < 17)
                    continue;

                // Indexes 5, 6, 12 and 16 must be Long, 4 must be Integer, and the rest String. A
                // mismatch throws ClassCastException into the outer catch, which keeps earlier
                // rows and skips later keys.
                String name = (String) alLBVServers.get(0);
                String ipvserver = (String) alLBVServers.get(1);
                String serviceType = (String) alLBVServers.get(2);
                String port = (String) alLBVServers.get(3);
                Integer response_Time = (Integer) alLBVServers.get(4);
                String totalRequests = getLongAsString((Long) alLBVServers.get(5));
                String totalResponses = getLongAsString((Long) alLBVServers.get(6));
                String totalRequestBytes = (String) alLBVServers.get(7);
                String totalResponseBytes = (String) alLBVServers.get(8);
                String state = (String) alLBVServers.get(9);
                String health = (String) alLBVServers.get(10);
                String activeServices = (String) alLBVServers.get(11);
                String wcmStatus = getLongAsString((Long) alLBVServers.get(12));
                String connectionFailover = (String) alLBVServers.get(13);
                String redirectPortRewrite = (String) alLBVServers.get(14);
                String primaryIpAddress = (String) alLBVServers.get(15);
                String currentClientConnections = getLongAsString((Long) alLBVServers.get(16));

                // String fields get the blank-to-"-" rule here; the Long fields already became "-"
                // in getLongAsString when null or negative.
                name = ((name != null && name.length() > 0) ? name : "-");
                ipvserver = ((ipvserver != null && ipvserver.length() > 0) ? ipvserver : "-");
                serviceType =
                        ((serviceType != null && serviceType.length() > 0) ? serviceType : "-");
                port = ((port != null && port.length() > 0) ? port : "-");
                totalRequestBytes =
                        ((totalRequestBytes != null && totalRequestBytes.length() > 0) ? totalRequestBytes
                                : "-");
                totalResponseBytes =
                        ((totalResponseBytes != null && totalResponseBytes.length() > 0) ? totalResponseBytes
                                : "-");
                state = ((state != null && state.length() > 0) ? state : "-");
                health = ((health != null && health.length() > 0) ? health : "-");
                activeServices =
                        ((activeServices != null && activeServices.length() > 0) ? activeServices : "-");

                connectionFailover =
                        ((connectionFailover != null && connectionFailover.length() > 0) ? connectionFailover
                                : "-");
                redirectPortRewrite =
                        ((redirectPortRewrite != null && redirectPortRewrite.length() > 0) ? redirectPortRewrite
                                : "-");
                primaryIpAddress =
                        ((primaryIpAddress != null && primaryIpAddress.length() > 0) ? primaryIpAddress
                                : "-");

                // Response time uses the non-negative rule: 80 gives "80", and null (mapped to -5)
                // or a negative value gives "-".
                String responseTime = "-";
                int iResponse = (response_Time != null ? response_Time.intValue() : -5);
                if (iResponse >= 0)
                    responseTime = iResponse + "";
                // Columns follow source indexes 0 to 16, with the formatted response time at index
                // 4 and the other values in their read positions.
                ArrayList measures = new ArrayList();
                measures.add(name);
                measures.add(ipvserver);
                measures.add(serviceType);
                measures.add(port);
                measures.add(responseTime);
                measures.add(totalRequests);
                measures.add(totalResponses);
                measures.add(totalRequestBytes);
                measures.add(totalResponseBytes);
                measures.add(state);
                measures.add(health);
                measures.add(activeServices);
                measures.add(wcmStatus);
                measures.add(connectionFailover);
                measures.add(redirectPortRewrite);
                measures.add(primaryIpAddress);
                measures.add(currentClientConnections);
                addNewMeasure(lbVServer, measures);
            }
        } catch (Exception e) {
            // The exception is printed and recorded in configError instead of being rethrown.
            System.out.println("[" + entity
                    + "] Exception occur at computeMeasures() method runnning time " + e);
            configError = true;
        }
    }

    /**
     * Returns the decimal text of a non-negative Long and "-" otherwise: 0 gives "0", and -2 or
     * null gives "-".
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
     * Runs one pass with an empty table that computeMeasures ignores; the result depends on args
     * and on what collectMetrics() loads.
     */
    public static void main(String args[]) {
        CtxNsTMLBVServer_cf obj = new CtxNsTMLBVServer_cf(args);
        obj.computeMeasures(new Hashtable());
    }
}
