/*
 * Reports per-client-IP HTTP analytics by piping a "show analytics http report view-by client-ip"
 * query into tmsh, either locally or over EgJavaSSH for agentless Linux targets. Each report line
 * after the first seven is split on "|" into a client IP and nine numbers. Latencies are divided
 * by 1000 and throughputs by 1024. The transactions and client-side-sampled-transactions columns
 * are reported as the change since the previous call. prevHash carries the raw values from one
 * computeMeasures call to the next, so the first call reports -5 for both deltas.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LtmAppClientTest extends GenericTest {

    /**
     * Maps a client IP to its nine raw values from the previous call. It is replaced wholesale at
     * the end of each computeMeasures call that gets past parsing, and read at indexes 4 and 6 for
     * the deltas.
     */
    Hashtable prevHash = new Hashtable();
    EgUtilities egutil = EgUtilities.createInstance();

    public LtmAppClientTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /**
     * Standalone loop: polls every 5 seconds without end; an exception from one poll is printed
     * and the loop goes on.
     */
    public static void main(String ags[]) {
        LtmAppClientTest ltm = new LtmAppClientTest(ags);
        while (true) {
            try {
                ltm.computeMeasures(new Hashtable());
                Thread.sleep(5000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void computeMeasures(Hashtable ght) {
        try {
            ArrayList al = new ArrayList();
            if (!meAgentless) {
                al = egutil.getCommandOutputLines("echo \"show analytics http report view-by client-ip measures { average-server-latency average-page-load-time average-request-throughput average-response-throughput transactions average-tps client-side-sampled-transactions max-server-latency max-page-load-time }\" | tmsh", true, true);
            } else {
                // Agentless runs send the command only when alos is linux, through EgJavaSSH
                // whether isSSH or isRexec is set. In every other case al stays empty and the
                // method returns below.
                if (isSSH || isRexec) {
                    // A NONE os or user is logged as an error but does not stop the run.
                    if (alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE")) {
                        errorMsg = "LtmAppClientTest  is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
                        logToErrorFile("ERROR", entity, errorMsg);
                    }
                    if (alos.equalsIgnoreCase("linux")) {
                        al = new EgJavaSSH(targetHost, sshPort, aluser, alpassword).executeCommand("echo \"show analytics http report view-by client-ip measures { average-server-latency average-page-load-time average-request-throughput average-response-throughput transactions average-tps client-side-sampled-transactions max-server-latency max-page-load-time }\" | tmsh");
                    }
                }
            }
            System.out.println("[LtmAppClientTest]ReportingName :" + reportingName + " output------------:" + al);
            if (al == null || al.size() == 0 || al.isEmpty()) {
                return;
            }
            ArrayList results = null;
            Hashtable measuresHash = new Hashtable();
            ArrayList<Double> average = new ArrayList<Double>();
            // The first element of the command output is itself the list of report lines; parsing
            // starts at index 7, so the first seven lines are never read.
            results = (ArrayList) al.get(0); //get*Vsname*Client-ip First row
            if ((results != null) && (results.size() > 0)) {
                String line = "";
                for (int i = 7; i < results.size(); i++) {
                    line = (String) results.get(i);
                    String temp = null;
                    String currClientIP = null;
                    String averageSLatency = null;
                    String averagePageLoadT = null;
                    String averageReqThp = null;
                    String averageResThp = null;
                    String transactions11 = null;
                    String transactionsPS = null;
                    String sercreqEvent = null;
                    String maxSLatency = null;
                    String maxPageLoadT = null;
                    if ((line != null) && (line.length() > 0)) {
                        StringTokenizer st = new StringTokenizer(line, "|");
                        // Each record needs ten "|"-separated fields. A line with fewer throws
                        // NoSuchElementException, which ends the whole call in the outer catch
                        // before prevHash is replaced.
                        while (st.hasMoreTokens()) {
                            average = new ArrayList<Double>();
                            temp = st.nextToken().trim();
                            currClientIP = temp;
                            // The Aggregated row ends parsing of this line, so the totals row is
                            // never reported as a client.
                            if (currClientIP == null || currClientIP.equalsIgnoreCase("Aggregated")) {
                                break;
                            }
                            averageSLatency = st.nextToken().trim();
                            // An unparsable field becomes 0 here, so it passes the >= 0 checks
                            // used for the deltas.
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



                            average.add(new Double(avgSLatency));
                            average.add(new Double(averagePageLTime));
                            average.add(new Double(avgReqThp));
                            average.add(new Double(avgResThp));
                            average.add(new Double(transactions));
                            average.add(new Double(transactionsPerSec));
                            average.add(new Double(servRequestEvent));
                            average.add(new Double(maxSvrLatency));
                            average.add(new Double(maxPageLTime));

                            measuresHash.put(currClientIP, (ArrayList) average.clone());

                            double delTransaction = -5;
                            double delServRequests = -5;

                            // Delta example: 120 transactions on the last call and 150 now gives
                            // 30; a client not seen on the last call keeps -5.
                            if ((prevHash != null) && (prevHash.size() > 0)) {   //to compute delta measures
                                ArrayList previousValues = (ArrayList) prevHash.get(currClientIP);
                                if ((previousValues != null) && (previousValues.size() > 0)) {
                                    double previousTransactions = ((Double) previousValues.get(4)).doubleValue();
                                    double previousServRequests = ((Double) previousValues.get(6)).doubleValue();

                                    if ((transactions >= 0) && (previousTransactions >= 0)) {
                                        delTransaction = transactions - previousTransactions;
                                    }

                                    if ((servRequestEvent >= 0) && (previousServRequests >= 0)) {
                                        delServRequests = servRequestEvent - previousServRequests;
                                    }

                                }
                            }
                            // A drop such as 150 to 100 gives -50, which is reported as -5 rather
                            // than as a negative count.
                            if (delTransaction < 0) {
                                delTransaction = -5;
                            }

                            if (delServRequests < 0) {
                                delServRequests = -5;
                            }
                            System.out.println("[LtmAppClientTest ] desc " + currClientIP + " al::" + average);
                            // The computed deltas are reported in a copy; average keeps the raw
                            // cumulative values as the next baseline.
                            ArrayList<Double> reported = (ArrayList<Double>) average.clone();
                            reported.set(4, new Double(delTransaction));
                            reported.set(6, new Double(delServRequests));
                            addNewMeasure(currClientIP, reported);
                        }
                        // Stores the last list built for this line under its key. After a normal
                        // record this is the same raw values; when the line stopped at the
                        // Aggregated row it is an empty list, which the size check on lookup
                        // passes over.
                        measuresHash.put(currClientIP, average);
                    }
                }
                System.out.println("[LtmAppClientTest]ReportingName :" + reportingName + " metricHash::" + measuresHash);
            }
            // This also runs when the report list was empty, which clears the baseline so the next
            // call reports -5 deltas. A call that throws keeps the older baseline.
            prevHash = (Hashtable) measuresHash.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for null or unparsable text, so a missing number is reported as 0.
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
