/*
 * Gathers measures for each web application from a WebSphere monitoring JSP over HTTP or HTTPS and
 * turns cumulative counters into per-interval deltas. returnMeasures fetches the webAppModule
 * lines through a timed connection thread and groups them by application name. For each
 * application, computeMeasures loads the previous raw values with populateLastMeasures, extracts
 * six current values with getValue, subtracts the previous ones (response time goes through
 * processValues), rounds to four decimals and records them with addNewMeasure. The previous values
 * live in lastMeasures between runs, keyed by application, and at the end of every run
 * newLastMeasures replaces them all at once.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.IPV6Helper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class WsWebAppSumTest extends GenericTest {

    private String uri = "egurkha/egurkha/EgWebSphere.jsp";
    private String webServerPort = "80";

    public boolean isSsl = false;   //used to find whether the target is using ssl or not
    private String url = "";
    private String ndmanager = "none";
    private String connectorport = "none";
    private String user = "none";
    private String password = "none";
    private String encryptPass = "false";
    private String serverName = null;
    private String server = "";          //server to which test has to be performed
    /**
     * Connection wait limit in milliseconds; because it starts at 0, the constructor always sets
     * it to two minutes.
     */
    private long timeout = 0L;
    private String ssl;
    /**
     * Maps an application name to its six previous raw values joined by commas, as written by
     * saveLastMeasures and read by populateLastMeasures.
     */
    private Hashtable lastMeasures = new Hashtable();
    /**
     * Filled during one computeMeasures run and then swapped into lastMeasures, so an application
     * missing from a run loses its history.
     */
    private Hashtable newLastMeasures = new Hashtable();
    private String s_numLoadedServlets = ""; //"cumulative" value of numLoadedServlets
    private String s_numReloads = ""; // "cumulative" value of numReloads
    private String s_totalRequests = "";
    private String s_concurrentRequests = "";
    private String s_responseTime = "";
    private String s_numErrors = "";
    /**
     * Previous raw values for the application being processed; -1.0 means there is no earlier
     * sample, and any delta against it becomes -1.
     */
    private String s_numLoadedServlet_last = "-1.0";
    private String s_numReloads_last = "-1.0";
    private String s_totalRequests_last = "-1.0";
    private String s_conCurrentReq_last = "-1.0";
    /**
     * The value holds two @-separated numbers; in the default, the first part of -1 makes
     * processValues report -1.
     */
    private String s_responseTime_last = "-1@0.0"; //contains the last instance durations value.
    private String s_numErrors_last = "-1.0";
    // variables holding values to be set in the newLastMeasures
    private double numLoadedServlets = 0.0;
    private double numReloads = 0.0;
    private double totalRequests = 0.0;
    private double concurrentRequests = 0.0;
    private double responseTime = 0.0;
    private double numErrors = 0.0;
    private String tempHost = "";

    public WsWebAppSumTest(String[] args) {
        super(args);
        this.setMeasureCount(6);      // Measurement count indicates how many measurements we make.
        ndmanager = getValueForParam("ndmanager");
        connectorport = getValueForParam("connectorport");
        user = getValueForParam("user");
        password = getValueForParam("password");
        serverName = getValueForParam("serverHostName");
        ssl = getValueForParam("ssl");
        url = getValueForParam("url");
        webServerPort = getValueForParam("webServerPort");
        encryptPass = getValueForParam("encryptPass");
        server = getValueForParam("serverName");
        // Null parameters get defaults here so that each value reaches URLEncoder.encode and the
        // query string non-null.
        if (serverName == null) {
            serverName = ""; // if not specified in the .cfg
        }
        if (server == null) {
            server = "";
        }
        if (ndmanager == null) {
            ndmanager = "none";
        }
        if (user == null) {
            user = "none";
        }
        if (webServerPort == null) {
            webServerPort = "80";
        }

        if (ssl != null) {
            isSsl = new Boolean(ssl).booleanValue();
        }

        // The base URL is built from targetHost only when no url parameter was given; an explicit
        // url is used as given.
        if ((url == null) || (url.equals(""))) {
            tempHost = IPV6Helper.getValidIPAddress(targetHost);
            if (isSsl) {
                url = "https://" + tempHost + ":" + webServerPort;
            } else {
                url = "http://" + tempHost + ":" + webServerPort;
            }
        }
        // timeout is always 0 at this point, so the limit becomes two minutes' worth of
        // EgConfigInfo.msecPerMin.
        if (timeout == 0L) {
            timeout = 2L * (EgConfigInfo.msecPerMin);   // 2 minutes
        }


        // The password is not URL-encoded here; returnMeasures encodes it for the query and passes
        // it through EgCrypt.decrypt for the Basic credentials.
        if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
            password = EgCrypt.encrypt(password, true);

        }
        ndmanager = URLEncoder.encode(ndmanager);
        serverName = URLEncoder.encode(serverName);
        server = URLEncoder.encode(server);
        user = URLEncoder.encode(user);

        // One flag for each measure, in the order computeMeasures adds values to tempMeasures;
        // only the fifth, response time, is false.
        isCount = new Vector();
        isCount.add(new Boolean(true));
        isCount.add(new Boolean(true));
        isCount.add(new Boolean(true));
        isCount.add(new Boolean(true));
        isCount.add(new Boolean(false));
        isCount.add(new Boolean(true));

    }

    public void computeMeasures(Hashtable h) {
        ArrayList tempMeasures = null;
        String measureKey = "";
        newLastMeasures = new Hashtable();
        Hashtable applnTable = null;

        applnTable = returnMeasures();

        // With no reply or no applications, a single measure with a null key is recorded.
        if ((applnTable == null) || (applnTable.size() <= 0)) { // No applications in the node
                // Store null value as the key
            addNewMeasure(null);
        } else {
            Enumeration keys = applnTable.keys();
            while (keys.hasMoreElements()) {
                String appName = (String) keys.nextElement();
                ArrayList appMeasures = (ArrayList) applnTable.get(appName);
                // An application with no lines clears lastMeasures, so applications handled later
                // in this run find no history and report -1.
                if (appMeasures == null || appMeasures.size() == 0) {
                    lastMeasures = new Hashtable();
                    addNewMeasure(null);
                    continue;
                }
                tempMeasures = new ArrayList();
                // This must run before the deltas, because it loads this application's previous
                // values into the s_..._last fields.
                populateLastMeasures(appName);
                // Values stay strings until parsed below; Double.parseDouble ignores spaces around
                // them.
                s_numLoadedServlets = getValue(appMeasures, "numLoadedServlets");
                s_numReloads = getValue(appMeasures, "numReloads");
                s_totalRequests = getValue(appMeasures, "totalRequests");
                s_concurrentRequests = getValue(appMeasures, "concurrentRequests");
                s_responseTime = getValue(appMeasures, "responseTime");
                s_numErrors = getValue(appMeasures, "numErrors");

                //calculate the measure value for number of loaded servlets
                if (Double.parseDouble(s_numLoadedServlet_last) == -1) {
                    numLoadedServlets = -1;
                } else {
                    numLoadedServlets = (Double.parseDouble(s_numLoadedServlets) - Double.parseDouble(s_numLoadedServlet_last));
                }
                if (numLoadedServlets < 0) {
                    numLoadedServlets = -1;
                }

                //calculate the measure value for number of reloads
                if (Double.parseDouble(s_numReloads_last) == -1) {
                    numReloads = -1;
                } else {
                    numReloads = Double.parseDouble(s_numReloads) - Double.parseDouble(s_numReloads_last);
                }
                if (numReloads < 0) {
                    numReloads = -1;
                }

                //calculate the measure value for number of requests
                if (Double.parseDouble(s_totalRequests_last) == -1) {
                    totalRequests = -1;
                } else {
                    totalRequests = (Double.parseDouble(s_totalRequests) - Double.parseDouble(s_totalRequests_last));
                }
                if (totalRequests < 0) {
                    totalRequests = -1;
                }

                //calculate the measure value for concurrent requests
                if (Double.parseDouble(s_conCurrentReq_last) == -1) {
                    concurrentRequests = -1;
                } else {
                    // Concurrent requests are differenced like the counters, so a fall in
                    // concurrency shows as -1.
                    concurrentRequests = (Double.parseDouble(s_concurrentRequests) - Double.parseDouble(s_conCurrentReq_last));
                }
                if (concurrentRequests < 0) {
                    concurrentRequests = -1;
                }

                //calculate the measure for response time
                //Time is divided by 1000 to arrive at seconds.
                responseTime = processValues(s_responseTime, s_responseTime_last);
                if (responseTime >= 0) {
                    responseTime = responseTime / 1000.0;
                } else {
                    responseTime = -1.0;
                }

                //calculate the measure for number of errors
                if (Double.parseDouble(s_numErrors_last) == -1) {
                    numErrors = -1.0;
                } else {
                    numErrors = (Double.parseDouble(s_numErrors) - Double.parseDouble(s_numErrors_last));
                }
                if (numErrors < 0) {
                    numErrors = -1.0;
                }

                //retain only four digits after the decimal point
                numLoadedServlets = Double.parseDouble(round(numLoadedServlets, 4));
                numReloads = Double.parseDouble(round(numReloads, 4));
                totalRequests = Double.parseDouble(round(totalRequests, 4));
                concurrentRequests = Double.parseDouble(round(concurrentRequests, 4));
                responseTime = Double.parseDouble(round(responseTime, 4));
                numErrors = Double.parseDouble(round(numErrors, 4));


                // This order must match isCount and the measure order expected by addNewMeasure.
                tempMeasures.add(new Double(numLoadedServlets));
                tempMeasures.add(new Double(numReloads));
                tempMeasures.add(new Double(totalRequests));
                tempMeasures.add(new Double(concurrentRequests));
                tempMeasures.add(new Double(responseTime));
                tempMeasures.add(new Double(numErrors));


                // The current raw strings become the previous values before saveLastMeasures
                // serialises those fields; swapping the two steps would store the older values.
                s_numLoadedServlet_last = s_numLoadedServlets;
                s_numReloads_last = s_numReloads;
                s_totalRequests_last = s_totalRequests;
                s_conCurrentReq_last = s_concurrentRequests;
                s_responseTime_last = s_responseTime;
                s_numErrors_last = s_numErrors;
                //now store all the discovered measures in the hashtable.
                addNewMeasure(appName, tempMeasures);
                saveLastMeasures(appName);
            }
        }
        //store the new calculated values into lastMeasures.
        lastMeasures = newLastMeasures;


    }

    /*Function for making HTTP connection to the servlet
         */
    private Hashtable returnMeasures() {
        // Returns null on any exception, timeout, non-200 reply or empty body; otherwise it
        // returns a table, possibly empty, mapping each application name to its raw webAppModule
        // lines.
        HttpURLConnection connection = null;
        ArrayList lines = new ArrayList();
        String line = "";
        //Construct the actual url for Websphere
        String actURL = url + "/" + uri + "?module=webAppModule&summary=false&hostname=" + serverName +
                "&ndmanager=" + ndmanager + "&connectorport=" + connectorport + "&user=" + user + "&password=" + URLEncoder.encode(String.valueOf(password)) +
                "&server=" + server;

        // actURL asks for summary=false, so the reply lists lines for each application; the
        // password is URL-encoded only here, and String.valueOf turns null into the text null.
        URL urlObj = null;
        if (isSsl) {

            //Registering a new SSL protocol handler implementation in the system.
            EgSSL sslSocket = EgSSL.getInstance();

            // EgSSL is enabled before the https URL is opened; apart from this, the branch matches
            // the plain HTTP branch below.
            sslSocket.enableSSL();

            //Get the default socket factory specified for the installation
            SSLSocketFactory sslsf = (SSLSocketFactory) SSLSocketFactory.getDefault();



            try {

                urlObj = new URL(actURL);
                connection = (HttpURLConnection) urlObj.openConnection();

                //     WebSphere Attribute Security. If Security attributes have to be passed to the MBeans
                if ((user != null) && (!user.equalsIgnoreCase("none"))) {
                    // user was URL-encoded in the constructor, so it is decoded back before being
                    // joined with the decrypted password for the Basic header.
                    String usrPass = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
                    String usrPassBytes = com.eg.Base64Coder.encodeString(usrPass);
                    //Base64-encoded credentials for basic authentication.
                    connection.setRequestProperty("Authorization", "Basic " + usrPassBytes);
                }
                connection.connect();

                int retCode = 0;
                ArrayList returnedData = null;
                // A ConnectionThread reads the response while checkForTimeout polls it; the code
                // and data are copied only when the thread finished in time.
                ConnectionThread cThread = new ConnectionThread(connection, false);
                boolean successful = checkForTimeout(cThread);
                if (successful) {
                    retCode = cThread.code;
                    returnedData = cThread.data;
                }

                cThread = null;

                // The connection is closed before the result checks, so every early return leaves
                // it disconnected.
                connection.disconnect();
                connection = null;
                if (!successful) {
                    return null;
                }
                if (retCode != HttpsURLConnection.HTTP_OK) {
                    return null;
                }

                if (returnedData == null || returnedData.size() == 0) {
                    return null;
                }

                // Only lines starting with webAppModule are kept; all other reply lines are
                // dropped.
                for (int n = 0; n < returnedData.size(); n++) {
                    line = (String) returnedData.get(n);
                    if (line.startsWith("webAppModule")) {
                        lines.add(line);
                    }
                }
            } catch (Exception nme) {
                // Any exception, such as a malformed URL or a refused connection, closes the
                // connection if it was opened and yields null.
                if (connection != null) {
                    connection.disconnect();
                }

                return null;
            }
        } else {
            // Plain HTTP follows the same steps as the SSL branch without enabling EgSSL.
            try {
                urlObj = new URL(actURL);
                connection = (HttpURLConnection) urlObj.openConnection();
                //     WebSphere Attribute Security. If Security attributes have to be passed to the MBeans
                if ((user != null) && (!user.equalsIgnoreCase("none"))) {
                    String usrPass = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
                    String usrPassBytes = com.eg.Base64Coder.encodeString(usrPass);
                    //Base64-encoded credentials for basic authentication.
                    connection.setRequestProperty("Authorization", "Basic " + usrPassBytes);
                }
                connection.connect();
                int retCode = 0;
                ArrayList returnedData = null;
                ConnectionThread cThread = new ConnectionThread(connection, false);
                boolean successful = checkForTimeout(cThread);
                if (successful) {
                    retCode = cThread.code;
                    returnedData = cThread.data;
                }

                cThread = null;
                connection.disconnect();
                connection = null;
                if (!successful) {
                    return null;
                }
                if (retCode != HttpsURLConnection.HTTP_OK) {
                    return null;
                }

                if (returnedData == null || returnedData.size() == 0) {
                    return null;
                }

                for (int n = 0; n < returnedData.size(); n++) {
                    line = (String) returnedData.get(n);
                    if (line.startsWith("webAppModule")) {
                        lines.add(line);
                    }
                }
            } catch (Exception nme) {
                if (connection != null) {
                    connection.disconnect();
                }
                return null;
            }
        }

        String measureString = "";
        // populate "WebApplication" hashtable with all the measures/data under the appName.
        Hashtable appHashTable = new Hashtable();
        for (int i = 0; i < lines.size(); i++) {
            measureString = (String) lines.get(i);
            // A line needs at least three colon-separated parts; the second names the application
            // instance.
            StringTokenizer st = new StringTokenizer(measureString, ":");
            if (st.countTokens() < 3) {
                continue;
            }

            st.nextToken(); //This does not have a use.
            String appName = new String(st.nextToken());

            if ((appName == null) || (appName.equals(""))) {
                continue;
            }

            //store appName into tokenizer, tokenize on "_" for appName.     
            //the appName is used as key for the hash table to store all the measures.
            StringTokenizer st2 = new StringTokenizer(appName, "_");
            // The instance name needs an underscore, and the part before the first underscore is
            // the key; e.g. webAppModule:shop_war:numErrors=3 is filed under shop.
            if (st2.countTokens() < 2) {
                continue;
            }

            appName = st2.nextToken();
            // Lines for the same application are appended in reply order, which decides the line
            // getValue matches first.
            if (appHashTable.containsKey(appName)) {
                ArrayList appMeasures = (ArrayList) appHashTable.get(appName);
                appMeasures.add(measureString); //appended to the end of the updated table.
                appHashTable.put(appName, appMeasures);
            } else {
                ArrayList appMeasures = new ArrayList(); //first measure for this appName
                appMeasures.add(measureString);
                appHashTable.put(appName, appMeasures);
            }
        }
        return appHashTable;
    }

    // Returns the value of the given measure from the application's measure lines.
    private String getValue(ArrayList appMeasures, String measure) {

        // Scans the lines in order and returns the text after the first = of the first line that
        // contains the measure name anywhere. A null line or a match without = gives -5.0, and no
        // match gives an empty string.
        String value = "";
        String curr;
        int index = 0;

        while (index < appMeasures.size()) {
            curr = (String) appMeasures.get(index);
            if (curr == null) {
                return "-5.0"; // value not found
            }
            if (curr.indexOf(measure) >= 0) {
                //appName specific current measurement value extracted.
                //tokenize on " = " and return the value that is obtained as a String.
                //Then get process the measures in the calling method.
                StringTokenizer st = new StringTokenizer(curr, "=");

                if (st.countTokens() < 2) {
                    return "-5.0";
                } //value not found

                st.nextToken(); //This does not have a use.
                value = st.nextToken();
                return value;
            }
            index++;
        }
        return value;
    }

    /* Method that processes Average durations of concurrent Requests and returns a double value
    // for the current Response Time.
    */
    private double processValues(String currValues, String lastValues) {
        // Returns the change in the second @-separated number divided by the change in the first.
        // Last values with fewer than two parts, or with -1 in either part, give -1, and an
        // unchanged first number gives 0.
        double currAvgDur = 0.0;
        double oldAvgDur = 0.0;
        double currentTotalDur = 0.0;
        double oldTotalDur = 0.0;
        double avgDur = 0;

        // currValues must hold two @-separated numbers; otherwise nextToken throws and the
        // exception leaves computeMeasures.
        StringTokenizer st = new StringTokenizer(currValues, "@");
        currentTotalDur = Double.parseDouble(st.nextToken());
        currAvgDur = Double.parseDouble(st.nextToken());

        //The oldTotalDur and oldAvgDur are split from the s_responseTime_last instance
        StringTokenizer st2 = new StringTokenizer(lastValues, "@");
        if (st2.countTokens() < 2) {
            return -1;
        }
        oldTotalDur = Double.parseDouble(st2.nextToken());
        oldAvgDur = Double.parseDouble(st2.nextToken());


        if ((oldTotalDur == -1) || (oldAvgDur == -1)) {
            avgDur = -1.0;
        } else {

            // no change in the first value yields 0
            try {
                if ((currentTotalDur - oldTotalDur) != 0.0) {
                    avgDur = ((currAvgDur - oldAvgDur) / (currentTotalDur - oldTotalDur));
                } else {
                    avgDur = 0.0;
                }
            }
            catch (Exception e) {
                avgDur = 0.0;
            }
        }
        return avgDur;
    }

    /**
     * Sleeps for the whole period even when woken early, recomputing the time left from a fixed
     * end time after each sleep; exceptions are printed and the wait continues.
     */
    private void suspendForPeriod(long waitTimeInMillis) {

        long endTime = System.currentTimeMillis() + waitTimeInMillis;
        long timeLeft = waitTimeInMillis;
        while (timeLeft > 0) {
            try {
                Thread.sleep(timeLeft);
            } catch (Exception ex) {
                System.out.println(ex);
            }
            timeLeft = endTime - System.currentTimeMillis();
        }
    }

    private void populateLastMeasures(String serverName) {
        // The key is the application name passed by computeMeasures; an absent key, or an entry
        // without exactly six comma-separated parts, resets every previous value to its -1
        // sentinel.
        if (lastMeasures.isEmpty() || !lastMeasures.containsKey(serverName)) {
            s_numLoadedServlet_last = "-1.0";
            s_numReloads_last = "-1.0";
            s_totalRequests_last = "-1.0";
            s_conCurrentReq_last = "-1.0";
            s_responseTime_last = "-1@0.0";
            s_numErrors_last = "-1.0";
            return;
        }
        //obtain value for the serverName to which the test was so far connected.
        String oldValues = (String) lastMeasures.get(serverName);
        // Commas separate the six values; the response time value uses @ inside it, so it stays
        // one token.
        StringTokenizer st = new StringTokenizer(oldValues, ",");
        if (st.countTokens() == 6) {
            s_numLoadedServlet_last = st.nextToken();
            s_numReloads_last = st.nextToken();
            s_totalRequests_last = st.nextToken();
            s_conCurrentReq_last = st.nextToken();
            s_responseTime_last = st.nextToken();
            s_numErrors_last = st.nextToken();
        } else {
            s_numLoadedServlet_last = "-1.0";
            s_numReloads_last = "-1.0";
            s_totalRequests_last = "-1.0";
            s_conCurrentReq_last = "-1.0";
            s_responseTime_last = "-1@0.0";
            s_numErrors_last = "-1.0";
        }
    }

    private void saveLastMeasures(String serverName) {
        // Values are joined in the same order populateLastMeasures reads them back.
        String concatStr = s_numLoadedServlet_last + "," + s_numReloads_last + "," + s_totalRequests_last + "," + s_conCurrentReq_last + "," + s_responseTime_last + "," + s_numErrors_last;
        newLastMeasures.put(serverName, concatStr);
    }

    /**
     * Polls the thread every 250 ms and returns true as soon as it reports done; once the summed
     * waits reach timeout, it interrupts, yields and stops the thread and returns false. A
     * two-minute timeout allows up to 480 polls.
     */
    private boolean checkForTimeout(ConnectionThread cThread) {
        //make thread wait till either it is done or the timeout expires.
        long minWaitTime = 250L;  // this is an increment wait time
        long totalWaitTime = 0L;
        long savedTimeout = timeout;

        long thisWaitTime = 0L;
        while (true) {
            suspendForPeriod(minWaitTime);

            if (cThread.done) {
                // overall success.
                return true;
            }

            totalWaitTime += minWaitTime;

            if (totalWaitTime >= savedTimeout) {
                // no response...destroy connection
                cThread.interrupt();
                Thread.currentThread().yield();
                cThread.stop();
                return false;
            }

            thisWaitTime = minWaitTime;

            // The last step shrinks to the time remaining, e.g. a 1100 ms timeout waits four steps
            // of 250, then one step of 100, and then gives up.
            if (((savedTimeout - totalWaitTime)) < thisWaitTime) {
                thisWaitTime = (savedTimeout - totalWaitTime);
            }
            minWaitTime = thisWaitTime;

            if (minWaitTime > 0) {
                continue;
            }
            // done, no response...destroy connection
            cThread.interrupt();
            Thread.currentThread().yield();
            cThread.stop();
            return false;

        }
    }

    /**
     * Returns the value as text rounded half away from zero to decimalPlace digits, always
     * printing that many digits; zero or fewer places round to an integer.
     */
    public String round(double d, int decimalPlace) {

        if (decimalPlace <= 0) // we want to round to the integer
        {
            int dInt = (int) (d + (d > 0 ? +0.5 : -0.5)); // use proper rounding
            return (dInt + ""); // return d as a string
        }

        String rounded = "";

        if (d < 0) {
            rounded += "-";
            d = -d;
        }

        // For example, 2.34567 with 4 places becomes 2.34572 after adding 0.00005, which yields
        // integer part 2 and fraction 0.34572.
        double roundVal = 0.5 * Math.pow(10, -decimalPlace); // 0.5 hundredths, etc.

        d += roundVal; // d is now rounded properly

        if (d >= 1) {
            long i = (long) d;
            rounded += i;
            d -= i;
        } else {
            rounded += "0";
        }

        if (d > 0) {
            // Adding 1 keeps leading zeros of the fraction: 0.34572 gives 13457, printed as 3457,
            // and a fraction of 0.05005 gives 10500, printed as 0500.
            String intermed = (long) ((d + 1) * Math.pow(10, decimalPlace)) + "";
            rounded += "." + intermed.substring(1);
        }

        return rounded;
    }
}
