/*
 * Collects three measures for one WebLogic server on each run: an up/down value, a number read
 * straight from the server's reply, and the change in a running count since the last run.
 * computeMeasures reads the connection settings from the conditions and settles the server's major
 * version once, from the version parameter or by discovery. It then gets reply lines from
 * returnMeasures, either over HTTP(S) from a JSP or by running WLCommandExecute against
 * weblogic.jar. Each line is split into the three values and passed to addNewMeasure. The timeout
 * and jspTimeout values set in the constructor bound every wait, and sockets_opened_last carries
 * the count from one run to the next.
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
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * The values of the version, useJMX, url and sockets_opened_last fields persist across calls to
 * computeMeasures on the same instance.
 */
public class WLServerTest extends GenericTest {
    static final String EGURKHA_NAME = "egurkha";
    static final String EGURKHA_MONITOR = "monitoring";
    private String user = "system";
    private String password = "weblogic";
    private boolean isSsl = false;
    /**
     * Becomes the JMX-based JSP path once useJMX is set, which happens for version 12 and above.
     */
    private String uri = "egurkha/WLServerTest.jsp";
    private String server = "";
    private long timeout;

    private int defVersion = 6;
    /**
     * Zero means not yet resolved; computeMeasures resolves it on the first run and keeps that
     * value for every later run.
     */
    private int version = 0;

    private String url;
    private String ssl;
    /**
     * Passed only to WLCommandExecute in the non-WAR path; it becomes t3s whenever SSL is on.
     */
    private String protocol = "t3";
    private String s_useWarFile = "Yes";
    private boolean b_useWarFile = true;
    private String weblogicJarLoc = "";
    private String tempHost = "";
    protected boolean useJMX = false;

    Hashtable prevRequests = new Hashtable();
    private WebLogicHelperThread sh;
    /**
     * Running count from the previous reply, used to turn the third value into a per-run
     * difference; it starts at 0, so the first run reports the full count.
     */
    double sockets_opened_last = 0;
    /**
     * Value sent to the JSP as its timeout parameter, in the units of measurePeriod divided by
     * 1000.
     */
    protected long jspTimeout;

    public WLServerTest(String[] parameters) {
        super(parameters);
        setMeasureCount(3);
        // The timeout field is never assigned before this point, so it always starts at two
        // minutes' worth of EgConfigInfo.msecPerMin; checkForTimeout and discovery use it as a
        // millisecond budget.
        if (timeout == 0) timeout = 2 * EgConfigInfo.msecPerMin;
        // One flag per measure, in the same order as the values added in computeMeasures; only the
        // third measure, the count difference, is flagged true.
        isCount = new Vector();
        isCount.add(new Boolean(false));
        isCount.add(new Boolean(false));
        isCount.add(new Boolean(true));
        System.out.println("Loaded the class successfully");
        // Example: a measurePeriod of 300000 gives a measureFrequency of 300 and a default
        // jspTimeout of 100.
        long measureFrequency = (measurePeriod / 1000);
        long tempTimeout = measureFrequency / 3;
        String tempTO = getValueForParam("jspTimeout");
        // A missing, blank, "null" or "none" jspTimeout parameter falls back to one third of the
        // frequency.
        if (tempTO == null || tempTO.trim().length() == 0 || tempTO.equalsIgnoreCase("null") || tempTO.equalsIgnoreCase(
                "none")) {
            jspTimeout = tempTimeout;
        } else {
            try {
                jspTimeout = Long.parseLong(tempTO);
                // A configured value at or above the frequency is replaced by the default. With a
                // frequency of 300, a setting of 400 becomes 100, while 250 is kept.
                if (jspTimeout >= measureFrequency) {
                    jspTimeout = tempTimeout;
                    System.out.println("[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values " + tempTO);
                    logToErrorFile("Info :", "[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values ", tempTO);
                }
            } catch (Exception e) {
                // A value that is not a number also falls back to the default.
                jspTimeout = tempTimeout;
            }
        }
        System.out.println("[" + entity + "] : [" + reportingName + "] : JSP timeout " + tempTO);
    }

    public static void main(String[] args) {
        WLServerTest test = new WLServerTest(args);
        test.executeTest();
    }

    /**
     * Runs one measurement cycle: it reads the settings, settles the version, URL and protocol,
     * fetches the reply lines and adds one measure row per line. When the fetch fails, the row is
     * availability 0 with -5 in the other two slots.
     */
    @Override
    public void computeMeasures(Hashtable conditions) {

        user = (String) conditions.get("user");
        password = (String) conditions.get("password");
        server = (String) conditions.get("server");
        ssl = (String) conditions.get("ssl");
        url = (String) conditions.get("url");
        String encrypt = getValueForParam("encryptPass");
        // A missing useWarFile, or the values Yes or true, selects the HTTP JSP path. Any other
        // value selects the command path through weblogic.jar.
        s_useWarFile = (String) conditions.get("useWarFile");
        if (s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase(
                "true")) {
            b_useWarFile = true;
        } else {
            b_useWarFile = false;
            weblogicJarLoc = getValueForParam("weblogicJarLocation");
            if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
                weblogicJarLoc = "";
            }
            // Backslashes become forward slashes before the jar name is appended, so a location of
            // C:\bea\server\lib becomes C:/bea/server/lib/weblogic.jar.
            weblogicJarLoc =
                    WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\",
                                                          "/");
            weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";

        }


        if ((encrypt != null) && encrypt.equalsIgnoreCase("true")) {
            password = EgCrypt.encrypt(password, true);
        }

        if (server == null) {
            server = "";
        }

        if (ssl != null) {
            isSsl = new Boolean(ssl).booleanValue();
        }

        // Version resolution runs only while version is still 0, so discovery happens at most once
        // per instance unless every attempt yields 0.
        if (version == 0) {
            String tempVersion = getValueForParam("version");
            if (tempVersion != null && !tempVersion.equalsIgnoreCase("none")) {
                // Only the major part is kept: "10.3" becomes 10. A value that is not numeric
                // leaves version at 0, which then triggers discovery.
                int dotIndex = tempVersion.indexOf(".");
                if (dotIndex >= 0) {
                    tempVersion = tempVersion.substring(0, dotIndex);
                }

                try {
                    version = Integer.parseInt(tempVersion);
                } catch (Exception e) {
                    version = 0;
                }
            }
            if (version == 0) {
                version = discovery();
            }
        }

        tempHost = IPV6Helper.getValidIPAddress(targetHost);

        // With no usable URL configured, one is built from the host and port, and the scheme
        // follows the SSL flag.
        if (url == null || url.equals("") || url.equalsIgnoreCase("none")) {
            if (isSsl) {
                url = "https://" + tempHost + ":" + portNo;
                protocol = "t3s";
            } else {
                url = "http://" + tempHost + ":" + portNo;
                protocol = "t3";
            }
        } else {
            url = url.toLowerCase();
            if (isSsl) {
                if (url.indexOf("https") < 0) {
                    url = findAndReplaceString(url, "http", "https");
                }
                protocol = "t3s";
            }
        }

        if (version >= 12) {
            useJMX = true;
        }
        if (useJMX) {
            uri = "egurkha/WLServerTestUsingJMX.jsp";
        }
        double m1 = 0;
        double m2 = 0;
        double m3 = 0;
        // Versions below 6 add no measure row at all on this run.
        if (version >= 6) {
            ArrayList rvalues = new ArrayList();
            ArrayList value = returnMeasures();
            // A null or empty reply means the server was not reached, so it is reported as down,
            // with -5 marking the two values as unavailable.
            if (value == null || value.size() == 0) {
                ArrayList measure = new ArrayList();
                measure.add(new Double(0));
                measure.add(new Double(-5));
                measure.add(new Double(-5));
                addNewMeasure(measure);
                return;
            }

            for (int i = 0; i < value.size(); i++) {
                String line = (String) value.get(i);
                if (line == null) {
                    ArrayList measure = new ArrayList();
                    measure.add(new Double(0));
                    measure.add(new Double(-5));
                    measure.add(new Double(-5));
                    addNewMeasure(measure);
                    return;
                }
                // Each line must look like "WLServerTest:state,value,count". A wrong colon or
                // comma count adds a null measure and ends the run.
                StringTokenizer st1 = new StringTokenizer(line, ":");
                if (st1.countTokens() != 2) {
                    addNewMeasure(null);
                    System.out.println("WLServerTest less than 2 tokens delmiter colon " + line);
                    return;
                }
                st1.nextToken();
                String value1 = st1.nextToken();
                StringTokenizer st2 = new StringTokenizer(value1, ",");
                if (st2.countTokens() != 3) {
                    System.out.println("WLServerTest less than 3 tokens delimiter coma " + value1);
                    addNewMeasure(null);
                    return;
                }
                String status = st2.nextToken();
                // The states starting, resuming and running count as available (100); any other
                // state gives 0.
                if (status != null && (status.equalsIgnoreCase("starting") || status.equalsIgnoreCase(
                        "resuming") || status.equalsIgnoreCase("running"))) {
                    m1 = 100;
                } else {
                    m1 = 0;
                }
                m2 = Double.parseDouble(st2.nextToken());
                m3 = Double.parseDouble(st2.nextToken());
                ArrayList measure = new ArrayList();
                measure.add(new Double(m1));
                measure.add(new Double(m2));
                // A count of -1 from the server, or a count lower than the previous one, is
                // reported as -5. Example: a previous count of 100 and a new count of 120 give 20.
                if (m3 != -1) {
                    double val = m3 - sockets_opened_last;
                    measure.add(new Double(val >= 0 ? val : -5));
                } else {
                    measure.add(new Double(-5));
                }
                addNewMeasure(measure);
                // The raw count is stored even when -5 was reported, so the next difference is
                // taken from this reading.
                sockets_opened_last = m3;
            }
        }
    }

    /**
     * Returns the reply lines that start with "WLServerTest", or null when a request fails, times
     * out, returns a status other than 200 or has no lines.
     */
    private ArrayList returnMeasures() {
        if (b_useWarFile) {
            String measureUri = "";

            HttpURLConnection uc1 = null;

            Object log = null;

            Object result = null;
            ArrayList measures = new ArrayList();
            try {
                // Only the password is URL-encoded. If encoding throws, measureUri stays empty,
                // the URL constructor below throws, and the catch block returns null.
                measureUri = url + "/" + uri + "?name=" + EGURKHA_NAME + "&name1=" +
                        EGURKHA_MONITOR + "&user=" + user + "&password=" +
                        EgURLEncoder.encode(password, "UTF-8") +

                        "&host=" + targetHost + "&port=" + portNo + "&server=" + server + "&timeout=" + jspTimeout;

            } catch (UnsupportedEncodingException ue) {
                ue.printStackTrace();
            }

            // Same address with the password masked, used only for console output.
            String logMeasureUrl = url + "/" + uri + "?name=" + EGURKHA_NAME + "&name1=" +
                    EGURKHA_MONITOR + "&user=" + user + "&password=********&host=" + targetHost + "&port=" +
                    portNo + "&server=" + server + "&timeout=" + jspTimeout;
            System.out.println("[" + reportingName + ":" + entity + "]  measureUri : " + logMeasureUrl);
            Object reader = null;
            System.out.println(entity + ":" + reportingName + " Version : " + version + " URL : " + logMeasureUrl);
            if (isSsl) {
                EgSSL egSSL = EgSSL.getInstance();
                EgSSL.enableSSL();
                //Creating an SSLSocketFactory
                SSLSocketFactory sslsocketfactory =
                        (SSLSocketFactory) SSLSocketFactory.getDefault();

                Object urlConn = null;
                try {
                    TrustManager[] tManagers;
                    KeyManager[] kManagers = null;
                    MyX509TrustManager smanager = new MyX509TrustManager();
                    tManagers = new TrustManager[1];
                    tManagers[0] = smanager;
                    // The factory and hostname verifier set here are process-wide defaults, so
                    // they also apply to every later HttpsURLConnection in the JVM, not just this
                    // request.
                    SSLContext context = SSLContext.getInstance("SSL");
                    context.init(kManagers, tManagers, new java.security.SecureRandom());
                    HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
                    HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

                    uc1 = (HttpURLConnection) new URL(measureUri).openConnection();
                    uc1.connect();
                    ConnectionThread connectionThread = new ConnectionThread(uc1, false);
                    HttpURLConnection tempcon;
                    ArrayList requestmeasures = null;
                    int ret_code = 0;

                    // checkForTimeout waits for the worker's done flag; the code and data fields
                    // of the worker are read only when it finished in time.
                    boolean status = checkForTimeout(connectionThread);
                    if (status) {
                        ret_code = connectionThread.code;
                        requestmeasures = connectionThread.data;
                    }
                    tempcon = null;
                    uc1.disconnect();
                    uc1 = null;
                    // The connection is disconnected before this check, so every exit after the
                    // request has already released it.
                    if (!status || ret_code != 200) {
                        return null;
                    }

                    if (requestmeasures == null || requestmeasures.size() == 0) {
                        return null;
                    }
                    for (int i = 0; i < requestmeasures.size(); i++) {
                        String line = (String) requestmeasures.get(i);
                        if (line.startsWith("WLServerTest")) {
                            measures.add(line);
                        }
                    }
                    return measures;

                } catch (Exception e) {
                    if (uc1 != null) {
                        uc1.disconnect();
                        uc1 = null;
                    }
                }
                // Reached only after an exception in the SSL request.
                return null;
            } else { //http
                try {
                    uc1 = (HttpURLConnection) new URL(measureUri).openConnection();
                    uc1.connect();
                    ConnectionThread connectionThread = new ConnectionThread(uc1, false);
                    HttpURLConnection tempcon;
                    ArrayList requestmeasures = null;
                    int ret_code = 0;

                    boolean status = checkForTimeout(connectionThread);
                    if (status) {
                        ret_code = connectionThread.code;
                        requestmeasures = connectionThread.data;
                    }
                    tempcon = null;
                    uc1.disconnect();
                    uc1 = null;
                    if (!status || ret_code != 200) {
                        return null;
                    }

                    // The plain-HTTP branch follows the same rules as the SSL branch: it needs
                    // status 200 and a non-empty reply, and it keeps only the prefixed lines.
                    if (requestmeasures == null || requestmeasures.size() == 0)
                        return null;
                    for (int i = 0; i < requestmeasures.size(); i++) {
                        String line = (String) requestmeasures.get(i);
                        if (line.startsWith("WLServerTest")) {
                            measures.add(line);
                        }
                    }
                    return measures;
                } catch (Exception e) {

                    if (uc1 != null) {
                        uc1.disconnect();
                    }
                    return null;
                }
            }
        } else {
            String host = targetHost;
            String port = null;
            if (portNo != null) {
                port = portNo;
            }
            String user_ = null;
            if (user != null) {
                user_ = user;
            }
            String passwd = null;
            if (password != null) {
                passwd = password;
            }
            String server1 = null;
            if (server != null) {
                server1 = server;
            }
            // Host, port, server and user must be non-blank, and the password only non-null. When
            // a check fails, the inputs are logged without the password and null is returned,
            // which computeMeasures reports as down.
            if (host == null || host.trim().length() == 0 || port == null || port.trim().length() == 0
                    || server1 == null || server1.trim().length() == 0 || user_ == null
                    || user_.trim().length() == 0 || passwd == null) {
                logToErrorFile("Error", "WLServerTest.computeMeasures",
                               "Invalid arguments " + host + " " + port + " " +
                                       server1 + " " + user_);
                return null;
            } else {
                WLCommandExecute objWLCommand = new WLCommandExecute();
                // The command name chosen here depends on useJMX, so the JMX choice applies to
                // both fetch paths.
                if (useJMX) {
                    return objWLCommand.executeProgram(weblogicJarLoc, host, port, user_, passwd, server1, protocol,
                                                       "getWLServerTestUsingJMX");
                } else {
                    return objWLCommand.executeProgram(weblogicJarLoc, host, port, user_, passwd, server1, protocol,
                                                       "getWLServerTest");
                }
            }
        }

    }

   /**
    * Starts a WebLogicHelperThread for the target and waits for its done flag, returning the
    * version it found. If the timeout runs out first, the thread is stopped and defVersion (6) is
    * returned.
    */
   public int discovery() {
      sh = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), isSsl);
      long timeinterval =  0;
      long suspendTime = 5;
      while (true) {
         if (sh.done) {
            return sh.version;
         }
         suspendForPeriod(suspendTime);
         timeinterval += suspendTime;
         if (timeinterval >= timeout) {
            sh.stop();
            sh = null;
            return defVersion;
         }
         // Waits double each round, starting at 5, 10, 20 and 40 ms, and the last wait is trimmed
         // to the time left so the total never exceeds timeout.
         suspendTime *= 2;
         if (timeout - timeinterval < suspendTime)
            suspendTime = timeout - timeinterval;
         if (suspendTime <= 0) {
            sh.stop();
            sh = null;
            return defVersion;
         }
      }
   }

    /**
     * Suspends the current thread for a specific time.
     *
     * @param period the time period.
     */
    private void suspendForPeriod(long period) {
        // Sleeps again for the remainder whenever a sleep ends early, so the full period always
        // elapses; interruptions are only printed.
        long futureTime = System.currentTimeMillis() + period;
        long pauseTime = period;
        while (pauseTime > 0) {
            try {
                Thread.sleep(pauseTime);
            } catch (Exception e) {
                System.out.println(e);
            }
            pauseTime = futureTime - System.currentTimeMillis();
        }
    }

    /**
     * This method checks for the time out for the thread passed
     * If the thread doesnot terminate with in the given timeout value the thread will be killed
     *
     * @param qthread - ConnectionThread object
     * @return boolean (true) if the thread finished within the timeout
     *         else return (false)
     */
    private boolean checkForTimeout(ConnectionThread qthread) {
        // The poll step starts at 250 ms and is raised to EgAgentCommon.minimumSleep when that is
        // larger.
        long timePassed = 0;
        long interval = 250;
        while (true) {
            if (interval < EgAgentCommon.minimumSleep)
                interval = EgAgentCommon.minimumSleep;

            suspendForPeriod(interval);
            if (qthread.done) {
                return true;
            }
            // The elapsed time is counted in planned intervals, not measured from the clock.
            timePassed += interval;
            // When the budget is used up, the worker is interrupted, then stopped, and false is
            // returned.
            if (timePassed >= timeout) {
                qthread.interrupt();
                Thread.currentThread().yield();
                qthread.stop();
                return false;
            }
            // Multiplying by 1 keeps the poll step at a fixed length; only the trim below shortens
            // it, to the time remaining.
            interval *= 1;
            if (timeout - timePassed < interval)
                interval = timeout - timePassed;
            if (interval <= 0) {
                qthread.interrupt();
                Thread.currentThread().yield();
                qthread.stop();
                return false;
            }
        }
    }

    private String findAndReplaceString(String inputStr, String oldStr, String newStr) {
        StringBuffer strBuff = new StringBuffer();
        int firstIndex = -1;
        String tempStr = inputStr;
        while (true) {
            firstIndex = tempStr.indexOf(oldStr);
            if (firstIndex > -1) {

                // Appends the text before the match plus the replacement, then continues with the
                // text after the match, so replaced text is never scanned again.
                strBuff.append(tempStr.substring(0, tempStr.indexOf(oldStr)) + newStr);
                tempStr = tempStr.substring(tempStr.indexOf(oldStr) + oldStr.length(), tempStr.length());
            } else {
                break;
            }
        }
        // Whatever follows the last match, or the whole input when nothing matched, is appended
        // unchanged.
        if (tempStr.length() > 0) {
            strBuff.append(tempStr);
        }

        return strBuff.toString();

    }

}
