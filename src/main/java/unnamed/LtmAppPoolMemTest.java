/*
 * Reports per-pool-member HTTP analytics from a "show analytics http report view-by pool-member"
 * query piped into tmsh, run locally or over EgJavaSSH for agentless Linux targets. Report lines
 * after the first seven are split on "|" into a member name and nine numbers, with latencies
 * divided by 1000 and throughputs by 1024 when positive. Transactions and
 * client-side-sampled-transactions are reported as the change since the last call, using prevHash.
 * Each call replaces prevHash with that call's raw values.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LtmAppPoolMemTest extends GenericTest {

    /**
     * Maps a pool member name to its nine raw values from the previous call; an empty table, as on
     * the first call, makes both deltas -5.
     */
    Hashtable prevHash = new Hashtable();
    EgUtilities egutil = EgUtilities.createInstance();

    public LtmAppPoolMemTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /**
     * Standalone loop that polls every 5 seconds without end.
     */
    public static void main(String ags[]) {
        LtmAppPoolMemTest ltm = new LtmAppPoolMemTest(ags);
        while (true) {
            try {
                ltm.computeMeasures(new Hashtable());
                Thread.sleep(5000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void computeMeasures(Hashtable data) {
        try {
            ArrayList al = new ArrayList();
            if (!meAgentless) {
                al = egutil.getCommandOutputLines("echo \"show analytics http report view-by pool-member measures {  average-server-latency average-page-load-time average-request-throughput average-response-throughput transactions average-tps client-side-sampled-transactions max-server-latency max-page-load-time }\" | tmsh", true, true);
            } else {
                // In agentless mode the command runs only when alos is linux, over EgJavaSSH for
                // either isSSH or isRexec. A NONE os or user is logged but does not stop the run;
                // in any other case al stays empty and the method returns.
                if (isSSH || isRexec) {
                    if (alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE")) {
                        errorMsg = "LtmAppPoolMemTest  is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
                        logToErrorFile("ERROR", entity, errorMsg);
                    }
                    if (alos.equalsIgnoreCase("linux")) {
                        al = new EgJavaSSH(targetHost, sshPort, aluser, alpassword).executeCommand("echo \"show analytics http report view-by pool-member measures {  average-server-latency average-page-load-time average-request-throughput average-response-throughput transactions average-tps client-side-sampled-transactions max-server-latency max-page-load-time }\" | tmsh");
                    }
                }
            }
            System.out.println("[LtmAppPoolMemTest]ReportingName :" + reportingName + " output------------:" + al);
            if (al == null || al.size() == 0 || al.isEmpty()) {
                return;
            }
            ArrayList results = null;
            Hashtable measuresHash = new Hashtable();
            ArrayList<Double> alist = new ArrayList<Double>();
            // The first output element holds the report lines; reading starts at index 7, so the
            // first seven lines are skipped.
            results = (ArrayList) al.get(0);
            if ((results != null) && (results.size() > 0)) {
                String line = "";
                for (int i = 7; i < results.size(); i++) {
                    line = (String) results.get(i);
                    String tempString = null;
                    String poolMemberName = null;
                    String averageSLatency = null;
                    String averagePageLoadT = null;
                    String averageReqThp = null;
                    String averageResThp = null;
                    String transactions11 = null;
                    String transactionsPS = null;
                    String sercreqEvent = null;
                    String maxSLatency = null;
                    String maxPageLoadT = null;
                    // Only null lines are skipped here; an empty line yields no tokens, so the
                    // while loop never runs for it.
                    if (line != null) {
                        StringTokenizer st = new StringTokenizer(line, "|");
                        // A record with fewer than ten fields throws NoSuchElementException from
                        // nextToken; the outer catch then ends the call and prevHash keeps its
                        // older contents.
                        while (st.hasMoreTokens()) {
                            alist = new ArrayList<Double>();
                            tempString = st.nextToken().trim();
                            poolMemberName = tempString;
                            // The Aggregated row ends this line, so the totals row is not reported
                            // as a member.
                            if (poolMemberName == null || poolMemberName.equalsIgnoreCase("Aggregated")) {
                                break;
                            }
                            averageSLatency = st.nextToken().trim();
                            double avgSLatency = getDoubleValue(averageSLatency);
                            averagePageLoadT = st.nextToken().trim();
                            double averagePageLTime = getDoubleValue(averagePageLoadT);
                            averageReqThp = st.nextToken().trim();
                            double avgReqThp = getDoubleValue(averageReqThp);
                            averageResThp = st.nextToken().trim();
                            double avgResThp = getDoubleValue(averageResThp);
                            transactions11 = st.nextToken().trim();
                            double transactions = getDoubleValue(transactions11);
                            transactionsPS = st.nextToken().trim();
                            double transactionsPerSec = getDoubleValue(transactionsPS);
                            sercreqEvent = st.nextToken().trim();
                            double servRequestEvent = getDoubleValue(sercreqEvent);
                            maxSLatency = st.nextToken().trim();
                            double maxSvrLatency = getDoubleValue(maxSLatency);
                            maxPageLoadT = st.nextToken().trim();
                            double maxPageLTime = getDoubleValue(maxPageLoadT);

                            //converting metrics into units in GUI
                            if (avgSLatency > 0) {
                                avgSLatency = avgSLatency / 1000;
                            }

                            if (averagePageLTime > 0) {
                                averagePageLTime = averagePageLTime / 1000;
                            }

                            if (avgReqThp > 0) {
                                avgReqThp = avgReqThp / 1024;
                            }

                            if (avgResThp > 0) {
                                avgResThp = avgResThp / 1024;
                            }

                            if (maxSvrLatency > 0) {
                                maxSvrLatency = maxSvrLatency / 1000;
                            }

                            if (maxPageLTime > 0) {
                                maxPageLTime = maxPageLTime / 1000;
                            }


                            alist.add(new Double(avgSLatency));
                            alist.add(new Double(averagePageLTime));
                            alist.add(new Double(avgReqThp));
                            alist.add(new Double(avgResThp));
                            alist.add(new Double(transactions));
                            alist.add(new Double(transactionsPerSec));
                            alist.add(new Double(servRequestEvent));
                            alist.add(new Double(maxSvrLatency));
                            alist.add(new Double(maxPageLTime));

                            // The clone must be taken before the set calls below. It keeps the raw
                            // cumulative counts as the next baseline; storing alist itself would
                            // leave deltas in prevHash and spoil the next call's subtraction.
                            measuresHash.put(poolMemberName, (ArrayList) alist.clone());

                            double delTransaction = -5;
                            double delServRequests = -5;

                            if ((prevHash != null) && (prevHash.size() > 0)) {   //to compute delta measures
                                ArrayList previousValues = (ArrayList) prevHash.get(poolMemberName);
                                if ((previousValues != null) && (previousValues.size() > 0)) {
                                    double previousTransactions = ((Double) previousValues.get(4)).doubleValue();
                                    double previousServRequests = ((Double) previousValues.get(6)).doubleValue();

                                    // Both counts must be non-negative; for example, 200 before
                                    // and 260 now gives a delta of 60.
                                    if ((transactions >= 0) && (previousTransactions >= 0)) {
                                        delTransaction = transactions - previousTransactions;
                                    }

                                    if ((servRequestEvent >= 0) && (previousServRequests >= 0)) {
                                        delServRequests = servRequestEvent - previousServRequests;
                                    }

                                }
                            }
                            // A counter that went down, such as 260 to 40, would give -220, which
                            // is reported as -5.
                            if (delTransaction < 0) {
                                delTransaction = -5;
                            }

                            if (delServRequests < 0) {
                                delServRequests = -5;
                            }
                            // Index 4 (transactions) and index 6
                            // (client-side-sampled-transactions) now hold deltas in the reported
                            // list only; measuresHash keeps the raw clone.
                            alist.set(4, new Double(delTransaction));
                            alist.set(6, new Double(delServRequests));

                            System.out.println("[LtmAppPoolMemTest ] desc " + poolMemberName + " al::" + alist);
                            addNewMeasure(poolMemberName, alist);
                        }
                    }
                }
                System.out.println("[LtmAppPoolMemTest]ReportingName :" + reportingName + " metricHash::" + measuresHash);
            }
            // Replaces the baseline even when the report list was empty, in which case the next
            // call reports -5 deltas.
            prevHash = (Hashtable) measuresHash.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or unparsable text becomes 0 rather than -5, so such a field still counts as a valid
     * non-negative value in the delta checks.
     */
    private double getDoubleValue(String temp) {
        double value = 0;
        try {
            value = Double.parseDouble(temp);
        } catch (Exception ex) {
            value = 0;
        }
        return value;
    }
}
