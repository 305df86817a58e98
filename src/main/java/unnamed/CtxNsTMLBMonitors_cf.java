/*
 * Turns per-monitor records into rows of 26 text columns. computeMeasures first calls the
 * inherited collectMetrics(), then looks up the table stored under reportingName in the inherited
 * lbMonitorsHash, whose values map each monitor key to a list of raw fields. Each list is read by
 * position. Numbers are rendered by getIntegerAsString or getLongAsString, null or empty strings
 * mostly become "-", and the finished list goes to addNewMeasure under the same key. An exception
 * during the pass sets the inherited configError flag and ends processing of the remaining keys.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMLBMonitors_cf extends CtxNsConfigTestBase {
    /**
     * The base constructor receives args first; the instance is then flagged as a
     * configuration-info test through the inherited setter.
     */
    public CtxNsTMLBMonitors_cf(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    /**
     * htInput is never read here; all input comes from inherited state that is looked up after
     * collectMetrics() has run. Rows are emitted in Hashtable enumeration order, which does not
     * follow the order the keys were inserted.
     */
    @Override
    public void computeMeasures(Hashtable htInput) {
        try {
            /* collect metrics */
            collectMetrics();
            Hashtable lbMonitorHash = null;
            ArrayList alLBMonitor = null;
            // The outer table may be null or may lack this entity; both cases, and an empty inner
            // table, print a note and return with no rows and without setting configError.
            if (lbMonitorsHash != null && lbMonitorsHash.containsKey(reportingName))
                lbMonitorHash = (Hashtable) lbMonitorsHash.get(reportingName);
            if (lbMonitorHash == null || lbMonitorHash.size() == 0) {
                System.out.println("[" + entity + "] lbMonitorHash is null or lbMonitorHash Size is zero, So return!");
                return;
            }
            Enumeration monHashEnum = lbMonitorHash.keys();
            while (monHashEnum.hasMoreElements()) {
                String monName = (String) monHashEnum.nextElement();
                alLBMonitor = (ArrayList) lbMonitorHash.get(monName);

                // Every index from 0 to 25 is read below, so a list with fewer than 26 entries is
                // skipped rather than letting get() throw. For example, a 25-element list would
                // otherwise raise IndexOutOfBoundsException in the outer catch and stop every
                // later key.
                if (alLBMonitor == null || alLBMonitor.size() < 26)
                    continue;

                String monitorName = (String) alLBMonitor.get(0);
                String monitorType = (String) alLBMonitor.get(1);
                // Each cast must match the stored type: indexes 2, 4, 5, 6, 9, 11, 12, 14, 16 and
                // 17 must be Integer, and 7, 10, 13 and 20 must be Long. A mismatch throws
                // ClassCastException into the outer catch, which keeps rows already added but
                // skips all remaining keys.
                String interval = getIntegerAsString((Integer) alLBMonitor.get(2));
                String state = (String) alLBMonitor.get(3);

                String multiplierForFailureCount =
                        getIntegerAsString((Integer) alLBMonitor.get(4));
                String respTimeOut = getIntegerAsString((Integer) alLBMonitor.get(5));
                String successRetries = getIntegerAsString((Integer) alLBMonitor.get(6));
                String lrtm = getLongAsString((Long) alLBMonitor.get(7));
                String tunnelMode = (String) alLBMonitor.get(8);
                String retryTimeOffset = getIntegerAsString((Integer) alLBMonitor.get(9));
                String lastStateChangeTime = getLongAsString((Long) alLBMonitor.get(10));
                String failureRetries = getIntegerAsString((Integer) alLBMonitor.get(11));

                String deviation = getIntegerAsString((Integer) alLBMonitor.get(12));
                String attemptNonSecure = getLongAsString((Long) alLBMonitor.get(13));
                String logged = getIntegerAsString((Integer) alLBMonitor.get(14));
                String lastResponce = (String) alLBMonitor.get(15);
                String userDefinedThreshold = getIntegerAsString((Integer) alLBMonitor.get(16));
                String isFailureThreshold = getIntegerAsString((Integer) alLBMonitor.get(17));
                // Index 18 is passed through as read with no blank check, so a null or empty value
                // reaches the row unchanged, unlike the strings normalized below.
                String probesRXmitSentLBMonspassedthroughTunnel = (String) alLBMonitor.get(18);
                String serviceType = (String) alLBMonitor.get(19);
                String serviceNamePort = getLongAsString((Long) alLBMonitor.get(20));

                String reverse = (String) alLBMonitor.get(21);
                String transparent = (String) alLBMonitor.get(22);
                String iptunnel = (String) alLBMonitor.get(23);
                String vServer = (String) alLBMonitor.get(24);
                String dup_weight = (String) alLBMonitor.get(25);

                // Only the string fields need this blank-to-"-" rule; numeric fields already came
                // back as "-" from the helpers when null or negative.
                monitorName = ((monitorName != null && monitorName.length() > 0) ? monitorName
                        : "-");
                monitorType = ((monitorType != null && monitorType.length() > 0) ? monitorType
                        : "-");
                state = ((state != null && state.length() > 0) ? state : "-");
                lastResponce =
                        ((lastResponce != null && lastResponce.length() > 0) ? lastResponce : "-");
                vServer = ((vServer != null && vServer.length() > 0) ? vServer : "-");

                serviceType =
                        ((serviceType != null && serviceType.length() > 0) ? serviceType : "-");
                reverse = ((reverse != null && reverse.length() > 0) ? reverse : "-");
                transparent =
                        ((transparent != null && transparent.length() > 0) ? transparent : "-");
                iptunnel = ((iptunnel != null && iptunnel.length() > 0) ? iptunnel : "-");
                tunnelMode =
                        ((tunnelMode != null && tunnelMode.length() > 0) ? tunnelMode : "-");
                dup_weight =
                        ((dup_weight != null && dup_weight.length() > 0) ? dup_weight : "-");

                // Column order equals read order, indexes 0 to 25, so a consumer reading by
                // position sees the source layout; moving one add shifts every later column.
                ArrayList measures = new ArrayList();
                measures.add(monitorName);
                measures.add(monitorType);
                measures.add(interval);
                measures.add(state);
                measures.add(multiplierForFailureCount);
                measures.add(respTimeOut);
                measures.add(successRetries);
                measures.add(lrtm);
                measures.add(tunnelMode);
                measures.add(retryTimeOffset);
                measures.add(lastStateChangeTime);
                measures.add(failureRetries);

                measures.add(deviation);
                measures.add(attemptNonSecure);
                measures.add(logged);
                measures.add(lastResponce);
                measures.add(userDefinedThreshold);
                measures.add(isFailureThreshold);
                measures.add(probesRXmitSentLBMonspassedthroughTunnel);
                measures.add(serviceType);
                measures.add(serviceNamePort);
                measures.add(reverse);
                measures.add(transparent);
                measures.add(iptunnel);
                measures.add(vServer);
                measures.add(dup_weight);
                addNewMeasure(monName, measures);
            }
        } catch (Exception e) {
            // The exception is printed and recorded in configError rather than rethrown, so the
            // caller sees a normal return.
            System.out.println("[" + entity
                    + "] Exception occur at computeMeasures() method runnning time " + e);
            configError = true;
        }

    }

    /**
     * Renders a non-negative Long as its decimal text and anything else as "-": 42 gives "42", 0
     * gives "0", and -1 gives "-". Null is replaced by -5 and so also gives "-".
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
     * Applies the same rule as getLongAsString to an Integer after widening it to long: 7 gives
     * "7", while -3 or null (mapped to -5) gives "-".
     */
    private String getIntegerAsString(Integer integer) {
        String strInt = "-";

        try {
            long intVal = (integer != null ? integer.intValue() : -5);
            if (intVal >= 0)
                strInt = intVal + "";
        } catch (Exception e) {
            System.out.println("[" + entity + "] Exception occur will running getIntegerAsString() method. \n" + e);
        }

        return strInt;
    }

    /**
     * Runs one pass with an empty input table. Because computeMeasures ignores its argument, the
     * outcome depends only on args and on what collectMetrics() loads.
     */
    public static void main(String args[]) {
        CtxNsTMLBMonitors_cf obj = new CtxNsTMLBMonitors_cf(args);
        obj.computeMeasures(new Hashtable());
    }
}
