/*
 * Collects WebLogic measures by requesting a monitoring JSP over HTTP or HTTPS and keeping the
 * response lines that begin with that JSP's name. The constructor fixes jspTimeout. discovery
 * fills url from host, port and the ssl flag and waits on a WebLogicHelperThread for the server
 * version. getMeasuresFromJSP builds the request through getHTTPConnection and reads it on a
 * ConnectionThread. Both waits poll a done flag through suspendForPeriod and stop the worker once
 * the inherited timeout is used up.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WLBaseTest extends GenericTest {

    /**
     * weblogicVersion hold version no of WL Test.
     */
    protected int weblogicVersion = 0;

    /**
     * default application name for eGurkha
     */
    protected static final String EGURKHA_NAME = "egurkha";

    /**
     * default application name for eGurkha Test.
     */
    protected static final String EGURKHA_MONITOR = "monitoring";

    /**
     * WL Test user name.
     */
    protected String user = "system";

    /**
     * WL Test password.
     */
    protected String password = "password";

    /**
     * WL Test server name.
     */
    protected String server = "myserver";

    /**
     * indicating JSP should be SSL enabled.
     */
    protected String ssl = "false";

    /**
     * WL Test URL.
     */
    protected String url = "";

    /**
     * Holds targetHost as returned by IPV6Helper.getValidIPAddress; discovery uses this form, not
     * targetHost, when it builds url.
     */
    private String tempHost = "";

    /**
     * decide whether in JMX server or custom are used.
     */
    protected boolean useJMX = false;

    /**
     * Sent to the JSP as the timeout query parameter; it is kept below measurePeriod / 1000, so it
     * shares that quotient's unit.
     */
    protected long jspTimeout = 0;

    /**
     * Reads the configured JSP timeout, falling back to a third of the measure period in seconds.
     */

    public WLBaseTest(String[] args) {
        super(args);
        // The default is a third of the period. For example, a measurePeriod of 300000 gives
        // 300000 / 1000 / 3 = 100.
        long defaultJspTimeout = (measurePeriod / 1000) / 3;
        String timeOut = getValueForParam("jspTimeout");
        // An absent or blank parameter, or the literal text null or none in any case, selects the
        // default instead of being parsed.
        if (timeOut == null || timeOut.trim().length() == 0 || timeOut.equalsIgnoreCase("null") || timeOut.equalsIgnoreCase("none")) {
            jspTimeout = defaultJspTimeout;
        } else {
            try {
                jspTimeout = Long.parseLong(timeOut);
                // A value that reaches the period itself is rejected. With a period of 300, a
                // configured 400 becomes the default 100, while 299 is kept.
                if (jspTimeout >= (measurePeriod / 1000)) {
                    jspTimeout = defaultJspTimeout;
                    System.out.println("[" + entity + "] : [" + reportingName + "] : " + " Configured JSP timeout is more than test frequceny, so setting default values " + timeOut);
                    logToErrorFile("Info :", "[" + entity + "] : [" + reportingName + "] : " + " Configured JSP timeout is more than test frequceny, so setting default values ", timeOut);
                }

            } catch (Exception e) {
                // Non-numeric text such as abc fails Long.parseLong and falls back to the default
                // quietly, with no log entry.
                jspTimeout = defaultJspTimeout;
            }
        }
        System.out.println("[" + entity + "] : [" + reportingName + "] : " + "JSP timeout " + timeOut);
    }

    /**
     * Perform discovery. Set up path prefix, determine WebLogic version, etc.
     */

    protected void discovery() {
        // Determine path prefix
        if (server == null) {
            // The server name is passed to the JSP as the server query parameter, so null is
            // replaced here before any URL is built.
            server = "localhome";
        }

        // A url that is already configured is kept as is; only an empty one, or one set to none in
        // any case, is rebuilt here.
        tempHost = IPV6Helper.getValidIPAddress(targetHost);
        if ((url == null) || url.equals("") || url.equalsIgnoreCase("none")) {
            // Boolean.parseBoolean is true only for the text true in any case, so any other ssl
            // value yields plain http.
            if (Boolean.parseBoolean(ssl) == true) {
                url = "https://" + tempHost + ":" + portNo;
            } else {
                url = "http://" + tempHost + ":" + portNo;
            }
        }
        // Determine WebLogic version.  To avoid hanging for long periods against
        // an inactive WebLogic server, do the call inside a thread and time the
        // thread out once the test timeout has elapsed.
        WebLogicHelperThread whThread =
                new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), Boolean.parseBoolean(ssl));
        // Used as weblogicVersion whenever the helper thread does not report back before the
        // timeout.
        int defaultVersion = 6;
        long totalSlept = 0;
        // The sleep starts at 5 and doubles after each check, trimmed to the time left. With
        // timeout 100 the slices are 5, 10, 20, 40 and 25, giving totals 5, 15, 35, 75 and 100. At
        // 100 the thread is stopped and the version falls back to 6.
        long sleepIncrement = 5;
        while (true) {
            // Check for completion
            if (whThread.done == true) {
                weblogicVersion = whThread.version;
                return;
            }

            // Sleep for next timeslice
            suspendForPeriod(sleepIncrement);
            totalSlept += sleepIncrement;

            // Check for timeout
            if (totalSlept >= timeout) {
                whThread.stop();
                whThread = null;
                weblogicVersion = defaultVersion;
                return;
            }
            // Doubling keeps the number of polls small on a slow server, while the clamp below
            // makes the last slice land exactly on timeout.
            sleepIncrement *= 2;
            if ((timeout - totalSlept) < sleepIncrement) {
                sleepIncrement = timeout - totalSlept;
            }
            // Catches a timeout of zero or less, where the remaining time can't be slept, and
            // takes the same fallback as a timeout.
            if (sleepIncrement <= 0) {
                whThread.stop();
                whThread = null;
                weblogicVersion = defaultVersion;
                return;
            }
        }
    }

    /**
     * suspendForPeriod.
     */
    private void suspendForPeriod(long sleepTimeAsked) {

        // The remaining time is measured against a fixed wall-clock deadline. A sleep cut short by
        // an interrupt, whose exception is only printed, is therefore resumed until the full
        // period has passed.
        long wakeupTime = System.currentTimeMillis() + sleepTimeAsked;
        long sleepTimeLeft = sleepTimeAsked;
        while (sleepTimeLeft > 0) {
            try {
                Thread.sleep(sleepTimeLeft);
            } catch (Exception e) {
                System.out.println(e);
            }
            sleepTimeLeft = wakeupTime - System.currentTimeMillis();
        }
    }

    /**
     * getMeasuresFromJSP for JSP passed
     */
    protected ArrayList getMeasuresFromJSP(String jspName) {
        ArrayList measures = new ArrayList();
        HttpURLConnection httpCon = getHTTPConnection(jspName);
        // Writing the inherited timeout field here also changes the limit that checkForTimeout and
        // discovery use on later calls.
        if (timeout == 0) {
            timeout = 2 * (EgConfigInfo.msecPerMin);
        }


        try {
            // setConnectTimeout takes an int, so the long timeout is capped at Integer.MAX_VALUE.
            // If getHTTPConnection returned null, this call throws and the catch below returns
            // null.
            httpCon.setConnectTimeout((int) Math.min(timeout, Integer.MAX_VALUE));
            httpCon.connect();
            // The response is read on a separate thread, so a server that accepts the connection
            // but never answers can be abandoned after timeout.
            ConnectionThread connThread = new ConnectionThread(httpCon, false);
            ArrayList data;
            boolean success = true;
            int nCode = 0;
            success = checkForTimeout(connThread);
            if (success) {
                nCode = connThread.code;
                data = connThread.data;
            } else {
                data = null;
            }
            httpCon.disconnect();
            httpCon = null;

            // If an IO error occurred or the HTTP connection failed, return null.
            if (success && nCode == 200) {
                int maxTokens;
                if (data == null || data.size() == 0) {
                    return null;
                } else {
                    maxTokens = data.size();
                }

                //Check for Measures starting with JSP name
                for (int i = 0; i < maxTokens; i++) {
                    String measureString = (String) data.get(i);
                    // Only lines prefixed by the JSP name count as measures. Other output from the
                    // page, such as markup or messages, is skipped.
                    if (measureString.startsWith(jspName)) {
                        measures.add(measureString);
                    }

                    // For names containing UsingJMX, lines that start with the part before it also
                    // match. For WLJDBCTestUsingJMX the prefix is WLJDBCTest, so a line beginning
                    // WLJDBCTestUsingJMX passes both checks and is added twice.
                    if (jspName.indexOf("UsingJMX") > -1) {
                        System.out.println("inside substring");
                        String nameMatch = jspName.substring(0, jspName.indexOf("UsingJMX"));
                        System.out.println(entity + " after substring JSP file to hit :" + nameMatch);
                        if (measureString.startsWith(nameMatch)) {
                            System.out.println(entity + " Measures to add the test file :" + measureString);
                            measures.add(measureString);
                        }
                    }
                }
                return measures;
            } else {
                return null;
            }
        } catch (Exception exp) {
            if (httpCon != null) {
                httpCon.disconnect();
            }
            return null;
        }
    }

    /**
     * HTTP Connection object for URL passed
     */
    private HttpURLConnection getHTTPConnection(String jspname) {

        String uri = null;

        // Only this JSP, matched ignoring case, is sent the admin server host and port. Blank or
        // none values fall back to targetHost and portNo. Every other JSP gets targetHost and
        // portNo directly.
        if (jspname.equalsIgnoreCase("WLJDBCTestUsingJMX")) {
            System.out.println("Calling WLJDBCTestUsingJMX.jsp...... ");
            String urlPath = this.url;
            if (urlPath.endsWith("/") || urlPath.endsWith("\\")) {
                if (urlPath.endsWith("/")) {
                    urlPath = urlPath.substring(0, urlPath.length() - 1);
                    System.out.println(urlPath);
                }
                if (urlPath.endsWith("\\")) urlPath = urlPath.substring(0, urlPath.length() - 1);

            }
            //Admin server host
            String adminHost = getValueForParam("adminServerHost");
            if (adminHost == null ||
                    adminHost.trim().length() == 0 ||
                    adminHost.equalsIgnoreCase("none")) {
                adminHost = targetHost;
            }
            //Admin server port
            String adminPort = getValueForParam("adminServerPort");
            if (adminPort == null ||
                    adminPort.trim().length() == 0 ||
                    adminPort.equalsIgnoreCase("none")) {
                adminPort = portNo;
            }
            System.out.println("WLJDBCTestUsingJMX  :" + "Port :" + portNo + " changed into " + adminPort + " for WLJDBCTestUsingJMX");
            System.out.println("WLJDBCTestUsingJMX  :" + "IP  :" + targetHost + " changed into " + adminHost + " for WLJDBCTestUsingJMX");

            String jspToHit = "WLJDBCTestUsingJMX";
            try {
                // The password is URL-encoded as UTF-8, but user and server are inserted as they
                // are. If encoding throws, uri stays null and the URL constructor below fails into
                // the catch.
                uri = this.url + "/"
                        + EGURKHA_NAME + "/"
                        + jspToHit + ".jsp" + "?name="
                        + EGURKHA_NAME + "&name1="
                        + EGURKHA_MONITOR + "&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&host="
                        + adminHost
                        + "&port=" + adminPort + "&server="
                        + server + "&timeout=" + jspTimeout;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                uri = this.url + "/"
                        + EGURKHA_NAME + "/"
                        + jspname + ".jsp" + "?name="
                        + EGURKHA_NAME + "&name1="
                        + EGURKHA_MONITOR + "&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&host="
                        + targetHost
                        + "&port=" + portNo + "&server="
                        + server + "&timeout=" + jspTimeout;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // This copy is only for the log. It masks the password and shows targetHost and portNo in
        // both branches, even when the admin host and port were sent.
        String uriToDisplay = this.url + "/"
                + EGURKHA_NAME + "/"
                + jspname + ".jsp" + "?name="
                + EGURKHA_NAME + "&name1="
                + EGURKHA_MONITOR + "&user=" + user + "&password=*********&host="
                + targetHost
                + "&port=" + portNo + "&server="
                + server + "&timeout=" + jspTimeout;
        System.out.println("[" + reportingName + ":" + entity + "]  measureUri : " + uriToDisplay);

        try {
            // The SSL branch installs its socket factory and hostname verifier as the JVM-wide
            // defaults of HttpsURLConnection. Every HTTPS connection opened later in the process
            // uses them too.
            if (Boolean.parseBoolean(ssl)) {
                EgSSL.getInstance();
                EgSSL.enableSSL();
                SSLSocketFactory socketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                HttpURLConnection httpCn = null;

                MyX509TrustManager manager = new MyX509TrustManager();
                KeyManager[] km = null;
                TrustManager[] tm = {manager};
                SSLContext context = SSLContext.getInstance("SSL");
                context.init(km, tm, new SecureRandom());

                HttpsURLConnection.setDefaultSSLSocketFactory(
                        context.getSocketFactory());
                HttpsURLConnection.setDefaultHostnameVerifier(
                        new MyHostnameVerifier());
                URL url = new URL(uri);

                httpCn = (HttpURLConnection) url.openConnection();
                return httpCn;
            } else {
                return (HttpURLConnection) (new URL(uri).openConnection());
            }
        } catch (Exception ex) {
            logToErrorFile("Error", "WLBaseTest.getHTTPConnection: ", ex.toString());
            ex.printStackTrace();
            // Null here becomes a null return from getMeasuresFromJSP through the exception raised
            // when it uses the connection.
            return null;
        }
    }

    /**
     * Get WebLogic version number.
     */

    public int getWebLogicVersion() {
        return weblogicVersion;
    }

    /**
     * getUser for WL server.
     */
    public String getUser() {
        return user;
    }

    /**
     * getPassword for WL.
     */
    public String getPassword() {
        return password;
    }

    /**
     * getServer name for connection.
     */
    public String getServer() {
        return server;
    }

    /**
     * getSsl flag for SSL.
     */
    public String getSsl() {
        return ssl;
    }

    /**
     * getUrl of JSP.
     */
    public String getUrl() {
        return url;
    }

    /**
     * checkForTimeout.
     */
    private boolean checkForTimeout(ConnectionThread connThread) {

        long totalSlept = 0;
        // Unlike discovery, the slice stays at 250 and is raised to EgAgentCommon.minimumSleep if
        // that is larger. The wait sleeps before its first check, so even a finished read costs
        // one slice.
        long sleepIncrement = 250;
        while (true) {
            if (sleepIncrement < EgAgentCommon.minimumSleep) {
                sleepIncrement = EgAgentCommon.minimumSleep;
            }
            suspendForPeriod(sleepIncrement);
            // Check for completion
            if (connThread.done) {
                return true;
            }

            // Check for timeout
            totalSlept += sleepIncrement;
            // With timeout 1000 and 250-ms slices, the fourth slice reaches 1000. The reader is
            // then interrupted, given a chance to run, stopped, and the call reports failure.
            if (totalSlept >= timeout) {
                connThread.interrupt();
                Thread.yield();
                connThread.stop();
                return false;
            }
            // Shortens the last slice to the remainder. With timeout 900 the slices are 250, 250,
            // 250 and 150, unless minimumSleep raises the last one on the next pass.
            if ((timeout - totalSlept) < sleepIncrement) {
                sleepIncrement = timeout - totalSlept;
            }
            if (sleepIncrement <= 0) {
                connThread.interrupt();
                Thread.yield();
                connThread.stop();
                return false;
            }
        }
    }
}
