/*
 * Collects per-instance JMS receive statistics from a remote application server and turns each
 * reply line into twelve measures. The statistics come either from a JSP called over HTTP or
 * HTTPS, or from a program run against a jar through WLCommandExecute. computeMeasures reads its
 * settings from the passed table, resolves the server version once (from the version parameter or
 * by discovery), builds the base URL and protocol, then calls returnMeasures and parses each
 * returned line. Cumulative byte and message counts become rates by comparison with the previous
 * run's counts, which are kept per instance in lastMeasures and refreshed through
 * populateLastMeasures and saveLastMeasures. Network waits run on helper threads that
 * checkForTimeout and discovery poll until the thread is done or timeout elapses.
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

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WLJMSTest extends GenericTest {
    /**
     * Sent as the name query parameter of the JSP request; EGURKHA_MONITOR below is sent as name1.
     */
    static final String EGURKHA_NAME = "egurkha";
    static final String EGURKHA_MONITOR = "monitoring";
    private String user = "system";
    private String password = "weblogic";
    private boolean isSsl = false;
    /**
     * Path appended to the base url; computeMeasures switches it to the JMX page when the version
     * is 12 or higher.
     */
    private String uri = "egurkha/WLJMSTest.jsp";
    private String server = "";
    /**
     * Milliseconds, because discovery and checkForTimeout add it up against Thread.sleep periods.
     * The constructor sets it, since the field is still 0 when the constructor body runs.
     */
    private long timeout;
    /**
     * Version returned by discovery when the helper thread does not finish within timeout.
     */
    private int defVersion = 6;
    /**
     * Zero means not yet known; once computeMeasures sets a nonzero value, later runs skip version
     * resolution.
     */
    private int version = 0;
    private String url;
    private String ssl;
    private String host;
    private String port;
    /**
     * Passed to the external program when no war file is used; computeMeasures sets t3s for SSL
     * and t3 for an http URL it builds itself.
     */
    private String protocol = "t3";
    private String tempHost = "";

    /**
     * Helper thread that discovery starts to learn the server version; it is cleared again when
     * discovery gives up.
     */
    private WebLogicHelperThread sh;

    /**
     * Previous cumulative counts per instance name, stored as the text "bytes,messages" and read
     * by populateLastMeasures.
     */
    Hashtable lastMeasures = new Hashtable();

    /**
     * Baselines written by saveLastMeasures during the current run; computeMeasures copies this
     * reference into lastMeasures at the end.
     */
    Hashtable newLastMeasures = new Hashtable();

    // -5 is bad
    double bytesReceivedCount_last = -5;
    /**
     * Besides marking a missing baseline, -5 is also what the two rate measures report when there
     * is no baseline or a counter has gone down.
     */
    double messagesReceivedCount_last = -5;

    //we will use warfile method by default
    private String s_useWarFile = "Yes";
    /**
     * True unless the useWarFile setting is present and is neither "Yes" nor "true", ignoring
     * case.
     */
    private boolean b_useWarFile = true;

    //weblogic jar file location in case the customer selects not to use warfile
    private String weblogicJarLoc = "";

    /**
     * Set once the version is 12 or higher. It selects the JMX page for HTTP and the
     * getWLJMSTestUsingJMX program for the jar path.
     */
    protected boolean useJMX = false;
    /**
     * Seconds; sent to the JSP as its timeout parameter.
     */
    protected long jspTimeout;

    public WLJMSTest(String args[]) {
        super(args);
        // Matches the twelve values computeMeasures adds to each instance's list.
        setMeasureCount(12);
        isDynamicInfoTest = true;

        //set special default timeout for weblogic test
        if (timeout == 0) {
            timeout = 2 * EgConfigInfo.msecPerMin; //wait 2 minutes by default
        }

        // Example: a measurePeriod of 300000 gives 300 seconds, so twoWayDelay is 100.
        long defTimeoutInSec = measurePeriod / 1000; // convert into seconds
        long twoWayDelay = defTimeoutInSec / 3;

        String jspTimeoutInStr = getValueForParam( "jspTimeout" );
        // A missing or blank value, or the literal text null or none, all mean that no JSP timeout
        // was configured.
        if ( jspTimeoutInStr == null || jspTimeoutInStr.trim().length() == 0 || jspTimeoutInStr.equalsIgnoreCase( "null" )
                || jspTimeoutInStr.equalsIgnoreCase( "none" ) ) {
            jspTimeout = twoWayDelay;
        } else {
            try {
                jspTimeout = Long.parseLong( jspTimeoutInStr );
                // A timeout equal to or longer than the test period falls back to a third of the
                // period; with a 300-second period, a configured 400 becomes 100.
                if ( jspTimeout >= defTimeoutInSec ) {
                    String errorMsg = "Configured JSP timeout is more than test frequceny, so setting default values " + jspTimeoutInStr;
                    jspTimeout = twoWayDelay;
                    System.out.println( "[" + entity + "] : [" + reportingName + "] :  " + errorMsg );
                    logToErrorFile( "Info :", "[" + entity + "] : [" + reportingName + "] : " + " Configured JSP timeout is more than test frequceny, so setting default values ", jspTimeoutInStr );
                }
            }
            catch ( Exception e ) {
                // Non-numeric input also falls back to a third of the test period.
                jspTimeout = twoWayDelay;
            }
        }
        System.out.println( "[" + entity + "] : [" + reportingName + "] : " + "JSP timeout " + jspTimeoutInStr );
    }

    @Override
    public void computeMeasures(Hashtable measures) {

        // Settings are re-read on every run, so a changed value takes effect on the next poll.
        user = (String) measures.get("user");
        password = (String) measures.get("password");
        server = (String) measures.get("server");
        ssl = (String) measures.get("ssl");
        url = (String) measures.get("url");

        s_useWarFile = (String) measures.get("useWarFile");

        // A null useWarFile keeps the war-file method; only an explicit other value switches to
        // running the jar.
        if (s_useWarFile != null &&
                (!s_useWarFile.equalsIgnoreCase("Yes")) && (!s_useWarFile.equalsIgnoreCase("true")) ) {
            b_useWarFile = false;
            weblogicJarLoc = getValueForParam("weblogicJarLocation");
            if (weblogicJarLoc == null ||
                   weblogicJarLoc.trim().length() == 0 )
                weblogicJarLoc = "";

            // Backslashes become forward slashes so that the appended "/weblogic.jar" forms one
            // consistent path; an empty location yields "/weblogic.jar".
            weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");

            weblogicJarLoc += "/weblogic.jar";
        }
        else
            b_useWarFile = true;

        String encryptFlag = getValueForParam("encryptPass");
        // When encryptPass is true, every later use of password gets the output of EgCrypt.encrypt
        // in place of the plain value.
        if ( encryptFlag != null && encryptFlag.equalsIgnoreCase("true") )
            password = EgCrypt.encrypt( password, true );

        if (server == null)
            server = "";

        if (ssl != null)
            isSsl = new Boolean(ssl).booleanValue();
        // Version resolution happens only while version is 0, so discovery's network wait is paid
        // at most once per successful resolution.
        if (version == 0) {
            String tmpStr = getValueForParam("version");
            if (tmpStr != null && !tmpStr.equalsIgnoreCase("none")) {
                // removing minor version (if present)
                int first = tmpStr.indexOf(".");
                if (first >= 0) {
                    tmpStr = tmpStr.substring(0, first);
                }
                try {
                    version = Integer.parseInt(tmpStr);
                } catch (Exception e) {
                    version = 0;
                }
            }
            if (version == 0) {
                // need to discover the version of the remote app server
                version = discovery();
            }
        }

        tempHost = IPV6Helper.getValidIPAddress(targetHost);
        // With no usable url, one is built from the host and port; IPV6Helper supplies the host
        // form used inside the URL.
        if (url == null || url.equals("") || url.equalsIgnoreCase("none")) {
            if (isSsl) {
                // use ssl connection
                url = "https://" + tempHost + ":" + portNo;
                protocol="t3s";
            } else {
                url = "http://" + tempHost + ":" + portNo;
                protocol="t3";
            }
        } else {
            // The given url is lowercased before the "https" check, so the check is
            // case-insensitive.
            url = url.toLowerCase();
            if (isSsl) {
                if (url.indexOf("https") < 0) {
                    url = findAndReplaceString(url, "http", "https");
                }
                protocol="t3s";
            }
        }

        //use WLJMS using JMX for Weblogic12
        if (version >= 12) {
            useJMX = true;
        }

        if (useJMX) {
            uri = "egurkha/WLJMSTestUsingJMX.jsp";
        }

        Hashtable ht = null;
        double bytesReceivedCount = 0;
        double bytesReceivedPendingCount = 0;
        double bytesReceivedPendingMax = 0;
        double bytesReceivedPendingMin = 0;
        double messagesReceivedCount = 0;
        double messagesReceivedPendingCount = 0;
        double messagesReceivedPendingMax = 0;
        double messagesReceivedPendingMin = 0;
        double messagesReceivedLWM = 0;
        double messagesReceivedHWM = 0;
        double dummyVal = 0;
        double dummyVal2 = 0;

        // Versions below 6 collect nothing, so the loop is skipped and only the baseline tables
        // are swapped.
        if (version >= 6) {
            // this code is only for version 6 or greater
            ArrayList arr = new ArrayList();
            arr = returnMeasures();
            // Clearing lastMeasures here means the next successful run has no baselines and
            // reports -5 for both rates.
            if (arr == null || arr.size() == 0) {
                lastMeasures = new Hashtable();
                addNewMeasure(null, null);
                return;
            }
            for (int i = 0; i < arr.size(); i++) {
                String tmpStr = (String) arr.get(i);
                if (tmpStr == null) {
                    addNewMeasure(null, null);
                    return;
                }
                // Each line must be "type:values"; StringTokenizer drops empty tokens, so an extra
                // ':' anywhere changes the count and rejects the whole run.
                StringTokenizer st = new StringTokenizer(tmpStr, ":");
                if (st.countTokens() != 2) {
                    lastMeasures = new Hashtable();
                    addNewMeasure(null, null);
                    return;
                }

                String applicationType = st.nextToken();
                String measureStr = st.nextToken();
                StringTokenizer st1 = new StringTokenizer(measureStr, ",");
                // Thirteen comma-separated fields: the instance name followed by twelve numbers,
                // in the order read below.
                if (st1.countTokens() != 13) {
                    lastMeasures = new Hashtable();
                    addNewMeasure(null, null);
                    return;
                }

                String instanceName = st1.nextToken();
                bytesReceivedCount = Double.parseDouble(st1.nextToken());
                bytesReceivedPendingCount = Double.parseDouble(st1.nextToken());
                bytesReceivedPendingMax = Double.parseDouble(st1.nextToken());
                bytesReceivedPendingMin = Double.parseDouble(st1.nextToken());
                messagesReceivedCount = Double.parseDouble(st1.nextToken());
                messagesReceivedPendingCount = Double.parseDouble(st1.nextToken());
                messagesReceivedPendingMax = Double.parseDouble(st1.nextToken());
                messagesReceivedPendingMin = Double.parseDouble(st1.nextToken());
                messagesReceivedLWM = Double.parseDouble(st1.nextToken());
                messagesReceivedHWM = Double.parseDouble(st1.nextToken());
                dummyVal = Double.parseDouble(st1.nextToken());
                dummyVal2 = Double.parseDouble(st1.nextToken());

                // Loads this instance's previous counts into the _last fields, or -5 when there
                // are none.
                populateLastMeasures(instanceName);

                ArrayList arrayList = new ArrayList();
                if (bytesReceivedCount_last != -5) {
                    // Example: 2048000 bytes now against 1024000 before, with timeSinceLastTest
                    // 100, gives (1024000 / 1024) / 100 = 10.
                    double temp1 = bytesReceivedCount - bytesReceivedCount_last;
                    // A drop in the cumulative count gives a negative difference and is reported
                    // as -5 in place of a rate.
                    if (temp1 >= 0)
                        arrayList.add(new Double((temp1 / 1024) / timeSinceLastTest));
                    else
                        arrayList.add(new Double(-5));

                    double temp2 = messagesReceivedCount - messagesReceivedCount_last;
                    if (temp2 >= 0)
                        arrayList.add(new Double(temp2 / timeSinceLastTest));
                    else
                        arrayList.add(new Double(-5));
                } else {
                    arrayList.add(new Double(-5));
                    arrayList.add(new Double(-5));
                }

                // storing the last measures for future reference
                bytesReceivedCount_last = bytesReceivedCount;

                messagesReceivedCount_last = messagesReceivedCount;

                // Byte values are divided by 1024, while message values are reported unchanged.
                arrayList.add(new Double(bytesReceivedPendingCount / 1024));

                arrayList.add(new Double(bytesReceivedPendingMax / 1024));

                arrayList.add(new Double(bytesReceivedPendingMin / 1024));

                arrayList.add(new Double(messagesReceivedPendingCount));

                arrayList.add(new Double(messagesReceivedPendingMax));

                arrayList.add(new Double(messagesReceivedPendingMin));

                arrayList.add(new Double(messagesReceivedLWM));

                arrayList.add(new Double(messagesReceivedHWM));

                arrayList.add(new Double(dummyVal));

                arrayList.add(new Double(dummyVal2));
                addNewMeasure(instanceName, arrayList);

                saveLastMeasures(instanceName);
            } // end for loop;
        }

        // After this assignment, lastMeasures points at the table just filled, and the next run
        // reads its baselines from it.
        lastMeasures = newLastMeasures;

        return;
    }

    private void populateLastMeasures(String instance) {
        // An entry that does not split into exactly two numbers is treated like a missing one.
        if (!lastMeasures.isEmpty() && lastMeasures.containsKey(instance)) {
            String tmpStr = (String) lastMeasures.get(instance);
            StringTokenizer st = new StringTokenizer(tmpStr, ",");
            if (st.countTokens() == 2) {
                bytesReceivedCount_last = Double.parseDouble(st.nextToken());
                messagesReceivedCount_last = Double.parseDouble(st.nextToken());
                return;
            }
        }

        // assigning a bad value
        bytesReceivedCount_last = -5;

        messagesReceivedCount_last = -5;
    }

    private void saveLastMeasures(String instance) {
        // Stored in the "bytes,messages" form that populateLastMeasures parses.
        String appName = "" + bytesReceivedCount_last + "," + messagesReceivedCount_last;
        newLastMeasures.put(instance, appName);
    }

    /**
     * Returns the reply lines starting with "WLJMSTest", or null on invalid settings, a non-200
     * status, an empty reply, an exception, or a timeout.
     */
    private ArrayList returnMeasures() {

        if ( b_useWarFile == false ) {
            // Only password may be empty here; it is the one value checked just for null.
            if ( targetHost == null || targetHost.trim().length() == 0 ||
                 portNo == null || portNo.trim().length() == 0 ||
                 server == null || server.trim().length() == 0 ||
                 user == null || user.trim().length() == 0 || password == null )

            {
               logToErrorFile( "Error", "getWLJMSTest.computeMeasures", "Invalid arguments " + targetHost + " " + portNo + " " +
                                server + " " + user );
               return null;
            }

            WLCommandExecute wlCmdExeObj = new WLCommandExecute( );

            if ( useJMX )
               return wlCmdExeObj.executeProgram( weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLJMSTestUsingJMX" );
            else
               return wlCmdExeObj.executeProgram( weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLJMSTest" );
        }

        HttpURLConnection hurl = null;
        HttpURLConnection shurl = null;
        ConnectionThread ch;
        ArrayList valArray = new ArrayList();
        String eurl = null;

        try {
            // Only the password is URL-encoded; the other values are inserted as they are.
            eurl = url + "/" + uri + "?name=" + EGURKHA_NAME + "&name1=" +
                    EGURKHA_MONITOR +
                    "&user=" + user + "&password=" +
                    EgURLEncoder.encode(password, "UTF-8") + "&host=" + targetHost +
                    "&port=" + portNo + "&server=" + server + "&timeout=" + jspTimeout ;
        }
        catch ( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
        // Same URL with the password masked, used only for the log lines below.
        String displayUrl = url + "/" + uri + "?name=" + EGURKHA_NAME + "&name1=" + EGURKHA_MONITOR + "&user=" + user +
                "&password=*********" + "&host=" + targetHost + "&port=" + portNo + "&server=" + server + "&timeout=" + jspTimeout ;
        System.out.println( "[" + reportingName + ":" + entity + "]  measureUri : " + displayUrl );
        String appName = null;

        System.out.println(entity + ":" + reportingName + " Version  " + version + "  URL: "+ displayUrl);

        if ( isSsl ) {
            // The socket factory and hostname verifier installed below are HttpsURLConnection
            // defaults. They apply to every later HTTPS connection in the process, not just this
            // one.
            EgSSL.getInstance();
            EgSSL.enableSSL();
            SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            try {
                MyX509TrustManager tm = new MyX509TrustManager();
                KeyManager[] kmarray = null;
                TrustManager[] tmarray = new TrustManager[1];
                tmarray[0] = tm;
                SSLContext sslcontext = SSLContext.getInstance("SSL");
                sslcontext.init(kmarray, tmarray, new SecureRandom());
                SSLSocketFactory sf = sslcontext.getSocketFactory();
                HttpsURLConnection.setDefaultSSLSocketFactory(sf);
                HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
                shurl = (HttpURLConnection) (new URL(eurl)).openConnection();
                shurl.connect();
                int code = 0;
                // The reply is read on a ConnectionThread; its code and data fields are read only
                // after checkForTimeout reports that the thread finished.
                ch = new ConnectionThread(shurl, false);
                ArrayList data = null;
                boolean stat = checkForTimeout(ch);
                if (stat) {
                    code = ch.code;
                    data = ch.data;
                }

                // Disconnect happens before the status is examined, so the connection is released
                // on the success, error and timeout paths alike.
                shurl.disconnect();
                shurl = null;
                if (stat) {
                    if (code != 200) {
                        return null;
                    } else {
                        if (data == null || data.size() == 0) {
                            return null;
                        } else {
                            for (int i = 0; i < data.size(); i++) {
                                String tmpStr = (String) data.get(i);
                                // Lines without the WLJMSTest prefix are dropped; computeMeasures
                                // then expects each kept line in the "type:values" form.
                                if (tmpStr.startsWith("WLJMSTest"))
                                    valArray.add(tmpStr);
                            }
                            return valArray;
                        }
                    }
                } else
                    return null;
            } catch (Exception io) {
                if (shurl != null) shurl.disconnect();
                return null;
            }
        } else {
            try {
                hurl = (HttpURLConnection) (new URL(eurl)).openConnection();
                hurl.connect();
                int code = 0;
                // Same reading and filtering as the SSL branch, over plain HTTP.
                ch = new ConnectionThread(hurl, false);
                ArrayList data = null;
                boolean stat = checkForTimeout(ch);
                if (stat) {
                    code = ch.code;
                    data = ch.data;
                }
                hurl.disconnect();
                hurl = null;
                if (stat) {
                    if (code != 200) {
                        return null;
                    } else {
                        if (data == null || data.size() == 0) {
                            return null;
                        } else {
                            for (int i = 0; i < data.size(); i++) {
                                String tmpStr = (String) data.get(i);
                                if (tmpStr.startsWith("WLJMSTest"))
                                    valArray.add(tmpStr);
                            }
                            return valArray;
                        }
                    }
                } else
                    return null;
            } catch (Exception io) {
                if (hurl != null) hurl.disconnect();
                return null;
            }
        }

    }

    /**
     * Waits with doubling sleeps of 5, 10, 20 and so on, measured in milliseconds, until the
     * helper thread reports done. The last sleep is trimmed so the total reaches exactly timeout.
     * With a timeout of 120000, the sums reach 81915, the final sleep is cut to 38085, and
     * defVersion is returned.
     */
    public int discovery() {
        sh = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), isSsl);
        long timeThusFar = 0;
        long timeLeft = 5L;
        while (true) {
            if (sh.done) {
                return sh.version;
            }
            suspendForPeriod(timeLeft);
            timeThusFar += timeLeft;
            if (timeThusFar >= timeout) {
                sh.stop();
                sh = null;
                return defVersion;
            }
            timeLeft = 2 * timeLeft;
            // Capping the next sleep at the remaining time keeps the total wait from overshooting
            // timeout.
            if ((timeout - timeThusFar) < timeLeft) {
                timeLeft = timeout - timeThusFar;
            }
            if (timeLeft <= 0) {
                break;
            }
        }
        sh.stop();
        sh = null;
        return defVersion;
    }

    /**
     * Sleeps until the full deadline passes. An early wake-up, such as an interrupt, recomputes
     * the remaining time; waking 100 into a 250 sleep sleeps about 150 more.
     */
    private void suspendForPeriod(long sleepTime) {
        long wakeUpTime = System.currentTimeMillis() + sleepTime;
        // keep sleeping until the full period has passed
        while (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (Exception e) {
                System.out.println(e);
            }
            sleepTime = wakeUpTime - System.currentTimeMillis();
        }
    }

    /**
     * Polls the thread every 250 milliseconds, or every EgAgentCommon.minimumSleep if that is
     * larger. Once the total slept reaches timeout, the thread is interrupted and stopped and
     * false is returned; true means its results may be read.
     */
    private boolean checkForTimeout(ConnectionThread ch) {
        long timeSlept = 0L;
        long sleepInterval = (long) 250;
        while (true) {
            if (sleepInterval < EgAgentCommon.minimumSleep) {
                sleepInterval = EgAgentCommon.minimumSleep;
            }
            suspendForPeriod(sleepInterval);
            if (ch.done) {
                return true;
            }
            timeSlept += sleepInterval;
            // The check comes after done, so a thread that finishes during the last sleep still
            // counts as done.
            if (timeSlept >= timeout) {
                ch.interrupt();
                Thread.currentThread().yield();
                ch.stop();
                return false;
            }
            sleepInterval = sleepInterval;
            // The last interval is shortened to what remains; with timeout 1000 and an interval of
            // 250, the thread is checked four times.
            if ((timeout - timeSlept) < sleepInterval)
                sleepInterval = timeout - timeSlept;
            if (sleepInterval <= 0) {
                break;
            }
        }
        ch.interrupt();
        Thread.currentThread().yield();
        ch.stop();
        return false;
    }

    /**
     * Replaces every non-overlapping occurrence of find from left to right, and returns input
     * unchanged when find does not occur.
     */
    private String findAndReplaceString(String input,
                                        String find,
                                        String replace) {
        StringBuffer contents = new StringBuffer();

        while (input.indexOf(find) > -1) {
            contents.append(input.substring(0, input.indexOf(find)) + replace);
            // Scanning continues after the inserted text's source position, so a replacement that
            // contains find, such as "https" for "http", is not matched again.
            input = input.substring(input.indexOf(find) + find.length(), input.length());
        }
        if (input.length() > 0) {
            contents.append(input);
        }
        return contents.toString();
    }
}
