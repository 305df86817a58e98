/*
 * Polls an HTTP or HTTPS endpoint on the target host for per-key counters and turns each returned
 * line into four derived values. returnMeasures builds the query from the constructor's
 * parameters, opens the connection and waits on a ConnectionThread through checkForTimeout.
 * computeMeasures then splits each "key:a,b,c,d" line and compares it with that key's previous
 * reading held in lastMeasure. Three values are differences between polls and one is the current
 * reading, so a key's first appearance only records a baseline. lastMeasure persists across calls,
 * so each call of computeMeasures depends on the one before it.
 */
package unnamed;

import com.eg.Base64Coder;
import com.eg.EgSSL;
import com.eg.EgURLEncoder;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASORBPerfTest extends GenericTest {
    private String uri = "egurkha/egurkha/EgWebSphere";
    private String webServerPort = "80";
    private String url = "";
    private String connectorport = "none";
    private String user = "none";
    private String password = "none";
    private String serverHostName = null;
    private String serverName = null;
    private String nodeName = null;
    private String ssl = null;
    public boolean isSsl = false;
    /**
     * Holds the raw comma-separated value string from the previous poll, keyed by the text before
     * the colon. It is cleared when a poll returns nothing, so every key then starts a fresh
     * baseline.
     */
    private Hashtable lastMeasure = new Hashtable();

    public WASORBPerfTest(String[] args) {
        super(args);
        // Matches the four values computeMeasures adds for each key.
        setMeasureCount(4);
        this.webServerPort = getValueForParam("appport");
        this.serverHostName = getValueForParam("serverhostname");
        this.nodeName = getValueForParam("nodename");
        this.serverName = getValueForParam("servername");
        this.connectorport = getValueForParam("connectorport");
        this.user = getValueForParam("user");
        this.password = getValueForParam("password");
        this.ssl = getValueForParam("ssl");
        if ("true".equalsIgnoreCase(this.ssl)) {
            this.url = "https://";
            this.isSsl = true;
        } else {
            this.url = "http://";
        }
        // Values are URL-encoded once here so they can be concatenated straight into the query
        // string. user is decoded again when the Authorization header is built.
        this.nodeName = URLEncoder.encode(this.nodeName);
        this.serverHostName = URLEncoder.encode(this.serverHostName);
        this.serverName = URLEncoder.encode(this.serverName);
        this.user = URLEncoder.encode(this.user);
        // Stored encrypted. returnMeasures sends this encrypted form, URL-encoded, as the password
        // query parameter and decrypts it only for the Basic Authorization header.
        this.password = EgCrypt.encrypt(this.password, true);
    }

    public static void main(String[] args) {
    }

    @Override
    public void computeMeasures(Hashtable ht) {
        ArrayList arrayList = returnMeasures();
        // A failed or empty poll reports a null measure and drops all baselines. The next
        // successful poll therefore records baselines again rather than computing differences
        // across the gap.
        if (arrayList == null || arrayList.size() == 0) {
            addNewMeasure(null);
            this.lastMeasure = new Hashtable();
            return;
        }
        for (int i = 0; i < arrayList.size(); i++) {
            ArrayList value = new ArrayList();
            String line = (String) arrayList.get(i);
            if (line != null && line.length() > 0) {
                // Only the first two colon-separated tokens are read, so any text after a second
                // colon in the line is ignored.
                StringTokenizer tokens = new StringTokenizer(line, ":");
                if (tokens.countTokens() < 2) {
                    System.out.println("Error in WASORBPerfTest for line " + line + " for " + this.targetHost + " " + this.portNo);
                } else {
                    String key = tokens.nextToken();
                    String newData = tokens.nextToken();
                    String oldData = (String) this.lastMeasure.get(key);
                    // This branch runs the first time a key is seen, or after a reset. There is no
                    // previous reading to subtract from, so a null measure is reported and the
                    // current string becomes the baseline.
                    if (oldData == null || oldData.length() <= 0) {
                        addNewMeasure(null);
                        this.lastMeasure.put(key, newData);
                    } else {
                        double initRequests;
                        double newReqData;
                        double responseTime;
                        double responseTime2;
                        StringTokenizer newDataTokens = new StringTokenizer(newData, ",");
                        StringTokenizer oldDataTokens = new StringTokenizer(oldData, ",");
                        try {
                            // Rows without exactly four values on both sides produce no measure,
                            // but the put below still replaces the baseline with the new string.
                            if (newDataTokens.countTokens() == 4 && oldDataTokens.countTokens() == 4) {
                                double newInitRequestTime;
                                newInitRequestTime = Double.parseDouble(newDataTokens.nextToken());
                                double oldInitRequestTime;
                                oldInitRequestTime = Double.parseDouble(oldDataTokens.nextToken());
                                // A negative reading, or a decrease since the last poll as when a
                                // counter restarts, yields the sentinel -5.0 instead of a
                                // difference.
                                if (newInitRequestTime < 0.0d || oldInitRequestTime < 0.0d || newInitRequestTime - oldInitRequestTime < 0.0d) {
                                    initRequests = -5.0d;
                                } else {
                                    initRequests = newInitRequestTime - oldInitRequestTime;
                                }
                                if (initRequests >= 0.0d) {
                                    // The difference is divided by 1000 and kept to four decimals:
                                    // old 2000 and new 5000 give 3000, then 3.0.
                                    initRequests = Double.parseDouble(round(initRequests / 1000.0d, 4));
                                }
                                double newAvgResponseTimetemp = Double.parseDouble(newDataTokens.nextToken());
                                double oldAvgResponseTimetemp = Double.parseDouble(oldDataTokens.nextToken());
                                if (newAvgResponseTimetemp < 0.0d || oldAvgResponseTimetemp < 0.0d || newAvgResponseTimetemp - oldAvgResponseTimetemp < 0.0d) {
                                    responseTime = -5.0d;
                                } else {
                                    // The second value's difference is reported unscaled.
                                    responseTime = newAvgResponseTimetemp - oldAvgResponseTimetemp;
                                }
                                // The third value is reported as the current reading, not as a difference
                                responseTime2 = Double.parseDouble(newDataTokens.nextToken());
                                // Parsed only to move the old tokenizer on to the fourth value;
                                // the result is discarded.
                                Double.parseDouble(oldDataTokens.nextToken());
                                newReqData = Double.parseDouble(newDataTokens.nextToken());
                                double oldReqData = Double.parseDouble(oldDataTokens.nextToken());
                                if (newReqData < 0.0d || oldReqData < 0.0d ||
                                    newReqData - oldReqData < 0.0d) {
                                    // newAvgResponseTimetemp is reused here to hold the fourth
                                    // value's difference, with the same -5.0 rule and the same
                                    // divide-by-1000 scaling below.
                                    newAvgResponseTimetemp = -5.0d;
                                } else {
                                    newAvgResponseTimetemp = newReqData - oldReqData;
                                }
                                if (newAvgResponseTimetemp >= 0.0d) {
                                    newAvgResponseTimetemp = Double.parseDouble(round(
                                            newAvgResponseTimetemp / 1000.0d, 4));
                                }
                                // Output order is the second-value difference, the third value as
                                // read, the first-value difference divided by 1000, then the
                                // fourth-value difference divided by 1000.
                                value.add(
                                    new Double(responseTime));
                                value.add(
                                    new Double(responseTime2));
                                value.add(
                                    new Double(initRequests));
                                value.add(
                                    new Double(newAvgResponseTimetemp));
                                addNewMeasure(key, value);
                            }
                            // Runs only after every parse succeeds, so a line that throws leaves
                            // the previous baseline in place for the next poll.
                            this.lastMeasure.put(key, newData);
                        } catch (Exception exception) {
                            System.out.println("Exception line is " + line);
                            exception.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private ArrayList returnMeasures() {
        String str;
        HttpURLConnection huc = null;
        ConnectionThread testThread = null;
        ArrayList data = null;
        ArrayList returnData = new ArrayList();
        int code = 0;
        boolean success = true;
        // The base URL is the scheme, the target host and the appport parameter. The query carries
        // the host name, connector port, credentials, server and node names.
        String urlString = this.url + this.targetHost + ":" + this.webServerPort;
        String urlString2 = null;
        try {
            urlString2 = urlString + "/" + this.uri + "?module=orbPerfModule&hostname=" + this.serverHostName + "&connectorport=" + this.connectorport + "&user=" + this.user + "&password=" + EgURLEncoder.encode(this.password, "UTF-8") + "&server=" + this.serverName + "&nodename=" + this.nodeName;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Only the path and module are logged, which keeps the credentials in the query out of the
        // output.
        System.out.println("Measure url = " + urlString + "/" + this.uri + "?module=orbPerfModule");
        URL url2 = null;
        if (this.isSsl) {
            EgSSL.getInstance();
            EgSSL.enableSSL();
            SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            Object obj = null;
            try {
                MyX509TrustManager xtm = new MyX509TrustManager();
                KeyManager[] km = null;
                TrustManager[] tm = new TrustManager[]{xtm};
                SSLContext ctx = SSLContext.getInstance("SSL");
                ctx.init(km, tm, new SecureRandom());
                // These set the JVM-wide defaults for HttpsURLConnection, so they apply to every
                // HTTPS connection opened afterwards in the process, not just this one.
                HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
                HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
                url2 = new URL(urlString2);
                huc = (HttpURLConnection) url2.openConnection();
                if (this.user != null && !this.user.equalsIgnoreCase("none")) {
                    // Credentials go both in the query and in Basic auth. The header uses the
                    // decoded user name and the decrypted password, joined as user:password.
                    huc.setRequestProperty("Authorization", "Basic " + Base64Coder.encodeString(URLDecoder.decode(this.user) + ":" + EgCrypt.decrypt(this.password)));
                }
                huc.connect();
                testThread = new ConnectionThread(huc, false);
                // ConnectionThread reads the response, and checkForTimeout stops it if it runs
                // past the timeout. Code and data are read only when the thread finished in time.
                boolean gotData = checkForTimeout(testThread);
                if (gotData) {
                    code = testThread.code;
                    data = testThread.data;
                }
                obj = null;
                huc.disconnect();
                huc = null;
                if (!gotData || code != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                if (data == null || data.size() == 0) {
                    return null;
                }
                // On this HTTPS path duplicate lines are dropped, keeping first-occurrence order;
                // the HTTP path below keeps every line.
                for (int y = 0; y < data.size(); y++) {
                    str = (String) data.get(y);
                    if (!returnData.contains(str)) {
                        returnData.add(str);
                    }
                }
                return returnData;
            } catch (Exception ex1) {
                if (huc != null) {
                    huc.disconnect();
                }
                ex1.printStackTrace();
                System.out.println("WASORBPerfTest Error " + ex1.toString() + " " + url2.toString());
                return null;
            }
        }
        try {
            url2 = new URL(urlString2);
            huc = (HttpURLConnection) url2.openConnection();
            if (this.user != null && !this.user.equalsIgnoreCase("none")) {
                huc.setRequestProperty("Authorization", "Basic " + Base64Coder.encodeString(URLDecoder.decode(this.user) + ":" + EgCrypt.decrypt(this.password)));
            }
            huc.connect();
            testThread = new ConnectionThread(huc, false);
            // Mirrors the HTTPS branch. A timeout is recorded as HTTP 500 and leads to a null
            // return.
            boolean notTimedOut = checkForTimeout(testThread);
            if (notTimedOut) {
                success = true;
                code = testThread.code;
                if (success && code == HttpURLConnection.HTTP_OK) {
                    data = testThread.data;
                }
            } else {
                success = false;
                code = HttpURLConnection.HTTP_INTERNAL_ERROR;
                data = null;
            }
            huc.disconnect();
            huc = null;
            if (!success) {
                return null;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                return null;
            }
            if (data != null && data.size() != 0) {
                for (int y = 0; y < data.size(); y++) {
                    returnData.add((String) data.get(y));
                }
                return returnData;
            }
            return null;
        } catch (Exception ex) {
            if (huc != null) {
                huc.disconnect();
            }
            ex.printStackTrace();
            System.out.println("WASORBPerfTest Error " + ex.toString() + " " + url2.toString());
            return null;
        }
    }

    /**
     * Polls the worker in 250 ms steps until it reports done or the accumulated wait reaches
     * this.timeout milliseconds. The last step is shortened to the remainder: a timeout of 600
     * waits 250, 250, then 100. Because done is checked only after sleeping, even an instant
     * response costs at least 250 ms. On timeout the worker is interrupted and then stopped before
     * false is returned.
     */
    private boolean checkForTimeout(ConnectionThread c) {
        boolean z;
        long loopCount = 0;
        long loopIncr = ((long) 250);
        while (true) {
            suspendForPeriod(loopIncr);
            if (c.done) {
                return true;
            }
            loopCount += loopIncr;
            if (loopCount >= this.timeout) {
                z = false;
                break;
            }
            loopIncr = ((long) 250);
            if (this.timeout - loopCount < loopIncr) {
                loopIncr = this.timeout - loopCount;
            }
            if (loopIncr <= 0) {
                z = false;
                break;
            }
        }
        c.interrupt();
        Thread.currentThread();
        Thread.yield();
        c.stop();
        return z;
    }

    @Override
    public String round(double x, int precision) {
        double offset;
        String returnVal = "";
        if (precision <= 0) {
            if (x > 0.0d) {
                offset = 0.5d;
            } else {
                offset = -0.5d;
            }
            return "" + ((int) (x + offset));
        }
        if (x < 0.0d) {
            returnVal = returnVal + "-";
            x = -x;
        }
        x += 0.5d * Math.pow(10.0d, (double) (-precision));
        // A value of at most 1 after the offset prints as "0" before the decimals.
        if (x > 1.0d) {
            long wholeNumber = (long) x;
            returnVal = returnVal + wholeNumber;
            x -= (double) wholeNumber;
        } else {
            returnVal = returnVal + "0";
        }
        if (x > 0.0d) {
            returnVal = returnVal + "." + ("" + ((long) ((x + 1.0d) * Math.pow(10.0d, (double) precision)))).substring(1);
        }
        return returnVal;
    }

    /**
     * Sleeps until an absolute stop time, sleeping again for whatever remains if a sleep ends
     * early, so an interrupt does not shorten the wait.
     */
    private void suspendForPeriod(long period) {
        long stopTime = System.currentTimeMillis() + period;
        while (period > 0) {
            try {
                Thread.sleep(period);
            } catch (Exception e) {
                System.out.println(e);
            }
            period = stopTime - System.currentTimeMillis();
        }
    }
}
