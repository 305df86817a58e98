/*
 * Polls one or more pool status pages over HTTP or HTTPS and reports thirteen measures per pool.
 * The constructor reads a comma-separated URL list. computeMeasures fetches each URL through
 * returnMeasures, parses its "key: value" lines into the measure fields and passes them to
 * addNewMeasure under the pool name. returnMeasures opens the connection and waits on a
 * ConnectionThread through checkForTimeout. It hands back lines only for a completed 200 reply
 * that has content. The accepted-connection, max-children and slow-request counters are reported
 * as differences between runs, using hTable to keep the last raw values per pool across calls.
 */
package unnamed;

import com.eg.EgSSL;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class NginxPHPFPMTest extends GenericTest {
     //Measures
    double pManagerTerm = -5;
    /**
     * Like pManagerTerm above, each measure field starts at -5 and persists across URLs and runs.
     * A key missing from a page keeps whatever an earlier URL or run stored.
     */
    double acceptedRequests = -5;
    double listenQueue = -5;
    double maxListenQueue = -5;
    double listenQueueLen = -5;
    double pOfListenQueueUsage = -5;

    double idleProcesses = -5;
    double activeProcesses = -5;
    double totalProcesses = -5;
    double pOfActiveProcesses = -5;
    double maxActiveProcesses = -5;
    double maxChildrenReached = -5;
    double slowRequests = -5;
    /**
     * Holds, per pool name, the last raw counters: index 0 is accepted conn, index 1 is max
     * children reached and index 2 is slow requests.
     */
    Hashtable hTable = new Hashtable();

    String url = "";
    String nUrls = "";
    boolean isSsl = false;

    public NginxPHPFPMTest(String args[]) {
        super(args);

        setMeasureCount(measureCount);
        // computeMeasures splits this on commas and makes one fetch and one addNewMeasure call per
        // entry. A null value makes the StringTokenizer constructor throw, and the catch there
        // logs the error.
        nUrls = getValueForParam("Status_Page_URL(s)");
    }

    public void computeMeasures(Hashtable h) {

        try {
            StringTokenizer st = new StringTokenizer(nUrls, ",");
            while (st.hasMoreTokens()) {
                url = st.nextToken();

                // A URL starting with https selects the SSL branch of returnMeasures.
                if (url != null && url.startsWith("https")) {
                    isSsl = true;
                }

                ArrayList responseData = returnMeasures();
                // A failed fetch resets every measure to -5 and skips addNewMeasure, so nothing is
                // reported for that URL in this run.
                if (responseData == null) {
                    pManagerTerm = -5;
                    acceptedRequests = -5;
                    listenQueue = -5;
                    maxListenQueue = -5;
                    listenQueueLen = -5;
                    pOfListenQueueUsage = -5;

                    idleProcesses = -5;
                    activeProcesses = -5;
                    totalProcesses = -5;
                    pOfActiveProcesses = -5;
                    maxActiveProcesses = -5;
                    maxChildrenReached = -5;
                    slowRequests = -5;
                    continue;
                }

                String pool = "";
                String pm = "";
                double ar = 0;
                double mcr = 0;
                double sr = 0;

                // Each line is matched by substring and expected to hold one "key: value" pair.
                // The text after the first colon, trimmed, is the value.
                for (int intTemp = 0; intTemp < responseData.size(); intTemp++) {
                    String strData = (String) responseData.get(intTemp);
                    if (strData.indexOf("pool:") >= 0) {
                        int i = strData.indexOf(":");
                        if (i != -1) {
                            pool = strData.substring(i + 1).trim();
                        }
                    }
                    if (strData.indexOf("process manager:") >= 0) {
                        int i = strData.indexOf(":");
                        if (i != -1) {
                            pm = strData.substring(i + 1).trim();
                            if (pm.equalsIgnoreCase("dynamic")) {
                                pManagerTerm = 0;
                            } else if (pm.equalsIgnoreCase("static")) {
                                pManagerTerm = 1;
                            } else if (pm.equalsIgnoreCase("ondemand")) {
                                pManagerTerm = 2;
                            }
                        }
                    }

                    if (strData.indexOf("accepted conn:") >= 0) {
                        int i = strData.indexOf(":");
                        if (i != -1) {
                            // Integer.parseInt throws on a non-integer value. The exception leaves
                            // the try that wraps the whole URL loop, so the remaining URLs are not
                            // processed in this run.
                            ar = Integer.parseInt(strData.substring(i + 1).trim());

                        }
                    }

                    // The startsWith check stops "max listen queue:" lines, which also contain
                    // "listen queue:", from overwriting this field. "listen queue len:" never
                    // matches here, because "len" comes before its colon.
                    if (strData.indexOf("listen queue:") >= 0 && strData.trim().startsWith("listen queue")) {
                        int i = strData.indexOf(":");
                        if (i != -1) {
                            listenQueue = Integer.parseInt(strData.substring(i + 1).trim());

                        }
                    }

                    if (strData.indexOf("max listen queue:") >= 0) {
                        int i = strData.indexOf(":");
                        if (i != -1) {
                            maxListenQueue = Integer.parseInt(strData.substring(i + 1).trim());

                        }
                    }

                    if (strData.indexOf("listen queue len:") >= 0) {
                        int i = strData.indexOf(":");
                        if (i != -1) {
                            listenQueueLen = Integer.parseInt(strData.substring(i + 1).trim());

                        }
                    }

                    if (strData.indexOf("idle processes:") >= 0) {
                        int i = strData.indexOf(":");
                        if (i != -1) {
                            idleProcesses = Integer.parseInt(strData.substring(i + 1).trim());

                        }
                    }

                    // Same guard as for listen queue: "max active processes:" contains "active
                    // processes:" and would otherwise be read here.
                    if (strData.indexOf("active processes:") >= 0 && strData.trim().startsWith("active processes")) {
                        int i = strData.indexOf(":");
                        if (i != -1) {
                            activeProcesses = Integer.parseInt(strData.substring(i + 1).trim());

                        }
                    }

                    if (strData.indexOf("total processes:") >= 0) {
                        int i = strData.indexOf(":");
                        if (i != -1) {
                            totalProcesses = Integer.parseInt(strData.substring(i + 1).trim());

                        }
                    }

                    if (strData.indexOf("max active processes:") >= 0) {
                        int i = strData.indexOf(":");
                        if (i != -1) {
                            maxActiveProcesses = Integer.parseInt(strData.substring(i + 1).trim());

                        }
                    }

                    if (strData.indexOf("max children reached:") >= 0) {
                        int i = strData.indexOf(":");
                        if (i != -1) {
                            mcr = Integer.parseInt(strData.substring(i + 1).trim());

                        }
                    }

                    if (strData.indexOf("slow requests:") >= 0) {
                        int i = strData.indexOf(":");
                        if (i != -1) {
                            sr = Integer.parseInt(strData.substring(i + 1).trim());

                        }

                    }
                }

                // On the first run only the raw counters are stored, so the three counter measures
                // keep their current field values, which are -5 at the start.
                if (firstTime) {
                    ArrayList cArr = new ArrayList();
                    cArr.add(new Double(ar));
                    cArr.add(new Double(mcr));
                    cArr.add(new Double(sr));
                    hTable.put(pool, cArr);
                } else {
                    ArrayList cArr = (ArrayList) hTable.get(pool);
                    if (cArr != null) {
                        // Later runs report the increase since the previous run and then store the
                        // new raw values; for example, accepted conn 1500 after 1200 reports 300.
                        acceptedRequests = ar - Double.parseDouble(cArr.get(0).toString());
                        maxChildrenReached = mcr - Double.parseDouble(cArr.get(1).toString());
                        slowRequests = sr - Double.parseDouble(cArr.get(2).toString());
                        cArr.set(0, new Double(ar));
                        cArr.set(1, new Double(mcr));
                        cArr.set(2, new Double(sr));
                    } else {
                        // A pool first seen after the first run reports its raw totals as the
                        // differences and is tracked from here on.
                        cArr = new ArrayList();
                        cArr.add(new Double(ar));
                        cArr.add(new Double(mcr));
                        cArr.add(new Double(sr));
                        hTable.put(pool, cArr);
                        acceptedRequests = ar;
                        maxChildrenReached = mcr;
                        slowRequests = sr;
                    }
                }


                // Percentages are computed only when the denominator is positive; for example, 3
                // active out of 10 total gives 30.0. Otherwise the previous value stays.
                if (totalProcesses > 0) {
                    pOfActiveProcesses = roundDecimal(((activeProcesses / totalProcesses) * 100), 2);
                }

                if (listenQueueLen > 0) {
                    pOfListenQueueUsage = roundDecimal(((listenQueue / listenQueueLen) * 100), 2);
                }

                // Thirteen values in a fixed order: manager type, accepted, queue, max queue,
                // queue length, queue usage %, idle, active, total, active %, max active, max
                // children reached and slow requests.
                ArrayList measures = new ArrayList();
                measures.add(new Double(pManagerTerm));
                measures.add(new Double(acceptedRequests));
                measures.add(new Double(listenQueue));

                measures.add(new Double(maxListenQueue));
                measures.add(new Double(listenQueueLen));
                measures.add(new Double(pOfListenQueueUsage));
                measures.add(new Double(idleProcesses));

                measures.add(new Double(activeProcesses));
                measures.add(new Double(totalProcesses));
                measures.add(new Double(pOfActiveProcesses));
                measures.add(new Double(maxActiveProcesses));
                measures.add(new Double(maxChildrenReached));
                measures.add(new Double(slowRequests));

                addNewMeasure(pool, measures);

            }
        } catch (Exception e) {
            // Any exception ends processing of every remaining URL for this run and is logged with
            // the entity name.
            logToErrorFile("Error", entity, "Error occured in NginxPHPFPMTest " + e.toString());
        }
    }

    /**
     * Fetches this.url and returns the response lines. It returns null on a timeout, a non-200
     * code, an empty body or any exception.
     */
    private ArrayList returnMeasures() {
        HttpURLConnection con = null;
        ArrayList data = null;
        int code = 0;
        if (isSsl) {
            String url = this.url;
            EgSSL.getInstance().enableSSL();
            SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            SSLContext sslcontext = null;
            try {
                MyX509TrustManager mytm = new MyX509TrustManager();
                KeyManager[] km = null;
                TrustManager[] tm = {mytm};
                sslcontext = SSLContext.getInstance("SSL");
                sslcontext.init(km, tm, new SecureRandom());
                SSLSocketFactory defaultSSLSF = sslcontext.getSocketFactory();
                // These setters replace the defaults for every HttpsURLConnection opened
                // afterwards in the JVM, not only this one, and install MyX509TrustManager and
                // MyHostnameVerifier.
                HttpsURLConnection.setDefaultSSLSocketFactory(defaultSSLSF);
                HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

                URL aURL = new URL(url);
                con = (HttpURLConnection) aURL.openConnection();

                con.connect();
                // code and data are read from the thread only when checkForTimeout reports that it
                // finished in time.
                ConnectionThread cThr = new ConnectionThread(con, false);
                boolean isFinished = checkForTimeout(cThr);
                if (isFinished) {
                    code = cThr.code;
                    data = cThr.data;
                }

                cThr = null;
                con.disconnect();
                con = null;
                // Any outcome other than a finished 200 reply with at least one line yields null.
                if (!isFinished || code != 200) {
                    return null;
                } else {
                    if (data == null || data.size() == 0) {
                        return null;
                    } else {

                        return data;
                    }
                }
            } catch (Exception e) {
                if (con != null) {
                    con.disconnect();
                }
                return null;
            }
        } else {
            // The plain HTTP path follows the same flow without installing the SSL defaults.
            String url = this.url;
            try {
                URL aURL = new URL(url);
                con = (HttpURLConnection) aURL.openConnection();
                con.connect();
                ConnectionThread cThr = new ConnectionThread(con, false);
                boolean isFinished = checkForTimeout(cThr);

                if (isFinished) {
                    code = cThr.code;
                    data = cThr.data;
                }
                cThr = null;
                con.disconnect();
                con = null;
                if (!isFinished || code != 200) {
                    return null;
                } else {
                    if (data == null || data.size() == 0) {
                        return null;
                    } else {
                        return data;
                    }
                }

            } catch (Exception e) {
                if (con != null) {
                    con.disconnect();
                }
                return null;
            }
        }
    }

    /**
     * Polls cThr.done in waits of at most 250 ms until it finishes or the total wait reaches the
     * inherited timeout, which is compared against elapsed milliseconds. On timeout the thread is
     * interrupted and stopped, and false is returned.
     */
    private boolean checkForTimeout(ConnectionThread cThr) {
        long currentTime;
        long waitPeriod = 250;
        long timeSpent = 0L;
        long timeChunk = 0L;
        while (true) {
            currentTime = System.currentTimeMillis();
            suspendForPeriod(waitPeriod);

            if (cThr.done) {
                return true;
            }

            timeChunk = System.currentTimeMillis() - currentTime;

            timeSpent += timeChunk;

            // A negative chunk means the clock moved backwards, and this is handled the same way
            // as a timeout.
            if (timeSpent >= timeout || timeChunk < 0) {
                cThr.interrupt();
                Thread.currentThread().yield();
                cThr.stop();
                return false;
            }

            // The last wait is cut to the time remaining; for example, a timeout of 1000 with 900
            // already spent gives a 100 ms wait.
            waitPeriod = (timeout - timeSpent) < waitPeriod ? timeout - timeSpent : waitPeriod;
            if (waitPeriod <= 0) {
                cThr.interrupt();
                Thread.currentThread().yield();
                cThr.stop();
                return false;
            }
        }
    }

    /**
     * Rounds half-up to the given number of places. Building the BigDecimal from Double.toString
     * avoids the exact binary expansion, so 2.345 becomes 2.35 rather than 2.34. A negative places
     * value throws IllegalArgumentException.
     */
    private double roundDecimal(double value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException();
        }

        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Sleeps for the whole period even when interrupted, recomputing the remaining time from the
     * fixed deadline after each wake-up.
     */
    private void suspendForPeriod(long period) {
        long tstart, tend;
        tstart = System.currentTimeMillis();
        tend = tstart + period;
        while (period > 0) {
            try {
                Thread.sleep(period);
            } catch (Exception e) {
            }
            ;
            period = tend - System.currentTimeMillis();
        }
    }
}
