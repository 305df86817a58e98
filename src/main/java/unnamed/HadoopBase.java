/*
 * Polls a Hadoop cluster's REST endpoints for job history data and stores the raw results for the
 * owning test. collectHadoopMetrics throttles runs per reportingName using a static timestamp
 * table. It then fetches the conf page from the name node web port, extracts the job history
 * server address from it, and fetches the job list from that address. Both requests go through
 * getJSONDataFromURL, which runs each request on a ConnectionThread and waits for it in
 * checkForTimeout. Results are stored in the static hadoopMetricHash under reportingName, and
 * getData reads them under the same static lock; the remaining helpers parse JSON values, convert
 * numbers and write log messages.
 */
package unnamed;

import com.sun.net.ssl.HttpsURLConnection;
import com.sun.net.ssl.KeyManager;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.net.ssl.SSLSocketFactory;

import org.json.simple.JSONObject;

/**
 * Subclasses get their connection parameters from the constructor and read the last collected map
 * through getData; instances that share a reportingName also share the throttle timestamp and the
 * published result.
 */
public class HadoopBase extends GenericTest {
    protected String nameNodePortNo = "";
    protected String nameNodeWebPortNo = "";
    protected String resourceMgrIp = "";
    protected String resourceMgrWebPortNo = "";
    protected String userNameRM = "";
    protected String userNameNN = "";
    protected boolean isSSL = false;
    /**
     * Static lock shared by every instance, so collections and getData reads across all instances
     * run one at a time.
     */
    private static final Object sync = new Object();
    private long lastTime = 0L;
    /**
     * Maps reportingName to the Long time of the last collection; because it is static, two
     * objects with the same reportingName throttle together.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    /**
     * Maps reportingName to the metricDetHash of the instance that last collected for it; read
     * through getData.
     */
    public static Hashtable hadoopMetricHash = new Hashtable();
    /**
     * Gates enableSSLForHadoopRESTAPI; the URL scheme is chosen by the separate isSSL field.
     */
    boolean isSsl = false;
    /**
     * Set once the SSL provider and default socket factory are installed, so that setup runs at
     * most once per instance.
     */
    private boolean ssl_enabled = false;
    protected String baseURL = "";
    protected String logMessage = null;
    protected static final String RETURNING_INFO_MESSAGE = ",So test returning";
    private static final String COULD_NOT_PROCEED_FURTHER_INFO_MESSAGE = ",Could not proceed further ,So test returning";
    protected static final String RESPONSE_ERROR_MESSAGE = "Response for method is null or empty ,Could not proceed further ,So test returning";
    protected static final String OUTPUT_PARSING_EXCEPTION_MESSAGE = "Exception happened while  parsing the outputs :";
    protected static final String METHOD_GET = "GET";
    protected static final String AUTHORIZATION_KEY = "user.name";
    protected static final String CONTENT_TYPE_KEY = "Content-Type";
    protected static final String CONTENT_TYPE_VALUE = "application/json";
    protected static final String CACHE_CONTROL_KEY = "Cache-Control";
    protected static final String CACHE_CONTROL_VALUE = "no-cache";
    /**
     * These are 1024 × 1024 and 1024 × 1024 × 1024 bytes respectively.
     */
    protected static final double BYTES_TO_MB = 1048576.0D;
    protected static final double BYTES_TO_GB = 1.073741824E9D;
    protected static final double GB_TO_TB = 1024.0D;
    protected static final int SEC_TO_MINS = 60;
    protected static final double MILLISEC_TO_SEC = 1000.0D;
    protected static final double MILLISEC_TO_MINS = 60000.0D;
    /**
     * Milliseconds, passed to setConnectTimeout and setReadTimeout: 15 s to connect and 60 s to
     * read.
     */
    protected static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
    protected static final int DEFAULT_READ_TIMEOUT = 60000;
    /**
     * Same value as the marker returned by getDoubleValue, getLongValue and getDiff when no number
     * can be produced.
     */
    protected static final double DEFAULT_MINUS_FIVE = -5.0D;
    protected static final double DEFAULT_MINUS_ONE = -1.0D;
    protected static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
    protected static final SimpleDateFormat EG_SDF = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    /**
     * Per-instance result map holding the JobHistServAddress and JobHistServerResponse strings; it
     * is emptied at the start of each collection.
     */
    private Hashtable metricDetHash = new Hashtable();
    /**
     * Per-instance cache from reportingName to the job history server address, so the conf page is
     * fetched and parsed only when no entry exists.
     */
    private Hashtable jobHistServAddrHash = new Hashtable();

    public static void main(String[] args) {
    }

    public HadoopBase(String[] args) {
        super(args);
        this.nameNodeWebPortNo = getValueForParam("Name_node_web_port");
        this.userNameNN = getValueForParam("Name_node_username");
        this.resourceMgrIp = getValueForParam("Resource_manager_ip");
        this.resourceMgrWebPortNo = getValueForParam("Resource_manager_web_port");
        this.userNameRM = getValueForParam("Resource_manager_username");

        // A null value, or the text NULL or none in any case, falls back to the default name node
        // web port 50070; the resource manager port below falls back to 8088 the same way.
        if ((this.nameNodeWebPortNo == null) || (this.nameNodeWebPortNo.equalsIgnoreCase("NULL")) || (this.nameNodeWebPortNo.equalsIgnoreCase("none"))) {
            this.nameNodeWebPortNo = "50070";
        }
        if ((this.userNameNN == null) || (this.userNameNN.equalsIgnoreCase("NULL")) || (this.nameNodePortNo.equalsIgnoreCase("none"))) {
            this.userNameNN = "";
        }

        if ((this.resourceMgrIp == null) || (this.resourceMgrIp.equalsIgnoreCase("NULL")) || (this.resourceMgrIp.equalsIgnoreCase("none"))) {
            this.resourceMgrIp = "";
        }

        if ((this.resourceMgrWebPortNo == null) || (this.resourceMgrWebPortNo.equalsIgnoreCase("NULL")) || (this.resourceMgrWebPortNo.equalsIgnoreCase("none"))) {
            this.resourceMgrWebPortNo = "8088";
        }
        if ((this.userNameRM == null) || (this.userNameRM.equalsIgnoreCase("NULL")) || (this.userNameRM.equalsIgnoreCase("none"))) {
            this.userNameRM = "";
        }
        // Records lastTime, still 0 here, under reportingName, overwriting any earlier entry. The
        // first collectHadoopMetrics call therefore sees a difference equal to the current clock
        // and proceeds, and getLastExectionTime always finds an entry.
        setLastExectionTime();
    }

    /**
     * Collects only if at least 90% of measurePeriod has passed since the last collection for this
     * reportingName. For example, with measurePeriod 300000 ms the threshold is 270000 ms: a call
     * 280000 ms after the previous finish collects, and one at 260000 ms does nothing.
     */
    public void collectHadoopMetrics() {
        synchronized (sync) {
            // Reload the shared timestamp, because another instance with the same reportingName
            // may have collected since this one last ran.
            getLastExectionTime();
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - this.lastTime;
            long minFrequencyToConsider = (long) (0.9D * this.measurePeriod);
            boolean goToNext = false;
            if (timeDiff >= minFrequencyToConsider) {
                goToNext = true;
                this.lastTime = currentTime;
                setLastExectionTime();
            }
            if (goToNext) {
                // metricDetHash is the same object published in hadoopMetricHash, so clearing it
                // also empties what getData returned for the previous cycle.
                clearObjects();
                executeAndCollectMetrics();
                // Restamp with the finish time, so the next interval is measured from when this
                // collection ended rather than from when it began.
                this.lastTime = System.currentTimeMillis();
                setLastExectionTime();
            }
        }
    }

    /**
     * Publishes metricDetHash even when collectHistServData returned early after an empty
     * response, so getData can see a map holding only the address, or nothing at all; only an
     * exception skips publishing.
     */
    private void executeAndCollectMetrics() {
        try {
            collectHistServData();
            hadoopMetricHash.put(this.reportingName, this.metricDetHash);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the job history server address, from the per-instance cache when present and
     * otherwise by fetching conf from the name node web port and parsing it. It then fetches the
     * MapReduce job list from that address and stores both strings in metricDetHash.
     */
    private void collectHistServData() {
        String className = "[collectHistServData] : ";
        String PARAMETER_NAME = "";
        String VALUE = "";
        String respString = "";
        String histServRespString = "";

        String histServAddress = "";

        // The first and last branches do the same fetch; the middle branch reuses a cached
        // address, including an empty one, without contacting the name node.
        if ((this.jobHistServAddrHash == null) || (this.jobHistServAddrHash.size() == 0)) {
            respString = getJSONDataFromURL("conf", this.targetHost, this.nameNodeWebPortNo, this.userNameNN);
            System.out.println("responseString::" + respString);
            // An empty or failed conf response leaves metricDetHash with no entries and ends this
            // collection.
            if ((respString == null) || (respString.trim().length() == 0)) {
                this.logMessage = (className + "Response for method is null or empty ,Could not proceed further ,So test returning");
                printOut(this.logMessage, this.debug);
                putWarningMessageToLogfile(this.logMessage);
                this.logMessage = "";
                return;
            }

            histServAddress = getJobHistServAddr(respString);
            this.jobHistServAddrHash.put(this.reportingName, histServAddress);
            this.metricDetHash.put("JobHistServAddress", histServAddress);
        } else if (this.jobHistServAddrHash.containsKey(this.reportingName)) {
            histServAddress = (String) this.jobHistServAddrHash.get(this.reportingName);
            this.metricDetHash.put("JobHistServAddress", histServAddress);
        } else {
            respString = getJSONDataFromURL("conf", this.targetHost, this.nameNodeWebPortNo, this.userNameNN);
            System.out.println("responseString::" + respString);
            if ((respString == null) || (respString.trim().length() == 0)) {
                this.logMessage = (className + "Response for method is null or empty ,Could not proceed further ,So test returning");
                printOut(this.logMessage, this.debug);
                putWarningMessageToLogfile(this.logMessage);
                this.logMessage = "";
                return;
            }

            histServAddress = getJobHistServAddr(respString);
            this.jobHistServAddrHash.put(this.reportingName, histServAddress);
            this.metricDetHash.put("JobHistServAddress", histServAddress);
        }
        System.out.println(this.entity + " histServAddress::" + histServAddress);
        ArrayList queriedApplicationsList = new ArrayList();
        // An empty address, for example after the conf text could not be parsed, is recorded as an
        // empty JobHistServerResponse and no request is made.
        if ((histServAddress == null) || (histServAddress.length() == 0)) {
            this.metricDetHash.put("JobHistServerResponse", "");
        } else {
            // The three-argument overload is used because histServAddress already carries
            // host:port.
            histServRespString = getJSONDataFromURL("ws/v1/history/mapreduce/jobs", histServAddress, this.userNameNN);
            System.out.println(this.entity + " histServRespString::" + histServRespString);
            // When the job list comes back empty, only JobHistServAddress stays in metricDetHash.
            if ((histServRespString == null) || (histServRespString.trim().length() == 0)) {
                this.logMessage = (className + "Response for method is null or empty ,Could not proceed further ,So test returning");
                printOut(this.logMessage, this.debug);
                putWarningMessageToLogfile(this.logMessage);
                this.logMessage = "";
                return;
            }

            this.metricDetHash.put("JobHistServerResponse", histServRespString);
        }
    }

    /**
     * Extracts the mapreduce.jobhistory.webapp.address value from the conf response text. Returns
     * null for empty input; if any step throws, it returns the address as far as it had been
     * assigned, which is the empty string when the property is absent.
     */
    private String getJobHistServAddr(String respString) {
        if ((respString == null) || (respString.trim().length() == 0)) {
            return null;
        }

        String className = "[getJobHistServAddr] : ";
        String histServAddres = "";
        try {
            // Cut the job history web address out of the conf XML; a 0.0.0.0 bind address means the target host
            int hisAddsStart = respString.indexOf("mapreduce.jobhistory.webapp.address");
            String str_hisadds = respString.substring(hisAddsStart, respString.indexOf("</value>", hisAddsStart) + 8);

            System.out.println("mapreduce.jobhistory.webapp.address::" + str_hisadds);
            histServAddres = str_hisadds.substring(str_hisadds.indexOf("<value>") + 7, str_hisadds.indexOf("</value>"));
            System.out.println(histServAddres);
            // With no colon in the value, indexOf returns -1 and substring throws, so the catch
            // returns the whole value that was already assigned.
            String IP = histServAddres.substring(0, histServAddres.indexOf(":"));
            System.out.println("IP::" + IP);
            if (IP.equalsIgnoreCase("0.0.0.0")) {
                String PORT = histServAddres.substring(histServAddres.indexOf(":") + 1, histServAddres.length());

                histServAddres = this.targetHost + ":" + PORT;
            }

            System.out.println("histServAddres::" + histServAddres);
        } catch (Exception e) {
            this.logMessage = (className + "Exception happened while  parsing the outputs :");
            printOutStackTrace(this.logMessage, e);
            this.logMessage = "";
            e.printStackTrace();
        }
        printOut(className + "  histServAddres :" + histServAddres);
        return histServAddres;
    }

    public String getJSONDataFromURL(String urlPath, String targetHOST, String targetPORT, String username) {
        Object inputStream = null;
        String respString = null;

        String className = "[getJSONDataFromURL] :";
        // baseURL is an instance field, so every call rewrites it; the scheme follows isSSL.
        if (this.isSSL)
            this.baseURL = ("https://" + targetHOST + ":" + targetPORT);
        else {
            this.baseURL = ("http://" + targetHOST + ":" + targetPORT);
        }
        // Runs before the URL is created, because the handler package property it sets is
        // consulted when a URL looks up its protocol handler.
        enableSSLForHadoopRESTAPI();
        URL endpoint_url = null;
        try {
            // A null context makes this the same as new URL(spec).
            endpoint_url = new URL(null, this.baseURL + "/" + urlPath);
            printOut(className + " Endpoint URL  :" + endpoint_url);
        } catch (MalformedURLException e) {
            this.logMessage = (className + " MalformedURLException ");
            printOutStackTrace(this.logMessage, e);
            this.logMessage = "";
            e.printStackTrace();
            return null;
        }

        HttpURLConnection httpUrlConn = null;
        try {
            httpUrlConn = (HttpURLConnection) endpoint_url.openConnection();
            printOut(className + " Connection opened  ", this.debug);
        } catch (IOException e) {
            this.logMessage = (className + " HttpURLConnection  error ");
            printOutStackTrace(this.logMessage, e);
            this.logMessage = "";
            e.printStackTrace();
            return null;
        }

        try {
            httpUrlConn.setRequestMethod("GET");
        } catch (ProtocolException e) {
            this.logMessage = (className + " Your HTTP connection does not support  setRequestMethod ");

            printOutStackTrace(this.logMessage, e);
            this.logMessage = "";
            e.printStackTrace();

            return null;
        }

        httpUrlConn.setDoInput(true);
        httpUrlConn.setDoOutput(true);
        httpUrlConn.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
        httpUrlConn.setReadTimeout(DEFAULT_READ_TIMEOUT);
        httpUrlConn.addRequestProperty("Content-Type", "application/json");
        if (!username.equalsIgnoreCase("none")) {
            httpUrlConn.setRequestProperty("user.name", username);
        }

        httpUrlConn.setRequestProperty("Cache-Control", "no-cache");
        boolean done = false;
        // The thread carries out the request; this method only reads its code, data and done
        // fields after waiting.
        unnamed.ConnectionThread cthread = new unnamed.ConnectionThread(httpUrlConn, false);

        int responseCode = 0;

        done = checkForTimeout(cthread);
        if (done) {
            responseCode = cthread.code;
            StringBuilder strBuilder = new StringBuilder();
            // A non-200 code is logged as an error, but the body is still assembled and returned.
            if (responseCode != 200) {
                this.logMessage = (className + " Error in  method REST URL connection .Response code :" + responseCode);

                putErrorMessageToLogfile(this.logMessage);
                printOut(this.logMessage);
                this.logMessage = "";
            }
            ArrayList rawoutput = cthread.data;
            for (int i = 0; i < rawoutput.size(); i++) {
                strBuilder.append((String) rawoutput.get(i));
            }
            respString = strBuilder.toString();
        }

        // Non-200 responses also reach this warning, so they are logged twice: once as an error
        // and once as a warning.
        if ((!done) || (responseCode != 200)) {
            this.logMessage = (className + " Timing out or invalid response code:" + responseCode);
            putWarningMessageToLogfile(this.logMessage);
            printOut(this.logMessage);
            this.logMessage = "";
        }

        // Disconnect runs on every path that reaches this point, including timeout.
        httpUrlConn.disconnect();
        return respString;
    }

    /**
     * Same as the four-argument version, except that targetHOST is used as given, so it must
     * already include any :port, as the job history address does.
     */
    public String getJSONDataFromURL(String urlPath, String targetHOST, String username) {
        Object inputStream = null;
        String respString = null;

        String className = "[getJSONDataFromURL] :";
        if (this.isSSL)
            this.baseURL = ("https://" + targetHOST);
        else {
            this.baseURL = ("http://" + targetHOST);
        }
        enableSSLForHadoopRESTAPI();
        URL endpoint_url = null;
        try {
            endpoint_url = new URL(null, this.baseURL + "/" + urlPath);
            printOut(className + " Endpoint URL  :" + endpoint_url);
        } catch (MalformedURLException e) {
            this.logMessage = (className + " MalformedURLException ");
            printOutStackTrace(this.logMessage, e);
            this.logMessage = "";
            e.printStackTrace();
            return null;
        }

        HttpURLConnection httpUrlConn = null;
        try {
            httpUrlConn = (HttpURLConnection) endpoint_url.openConnection();
            printOut(className + " Connection opened  ", this.debug);
        } catch (IOException e) {
            this.logMessage = (className + " HttpURLConnection  error ");
            printOutStackTrace(this.logMessage, e);
            this.logMessage = "";
            e.printStackTrace();
            return null;
        }

        try {
            httpUrlConn.setRequestMethod("GET");
        } catch (ProtocolException e) {
            this.logMessage = (className + " Your HTTP connection does not support  setRequestMethod ");

            printOutStackTrace(this.logMessage, e);
            this.logMessage = "";
            e.printStackTrace();

            return null;
        }

        httpUrlConn.setDoInput(true);
        httpUrlConn.setDoOutput(true);
        httpUrlConn.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
        httpUrlConn.setReadTimeout(DEFAULT_READ_TIMEOUT);
        httpUrlConn.addRequestProperty("Content-Type", "application/json");
        if (!username.equalsIgnoreCase("none")) {
            httpUrlConn.setRequestProperty("user.name", username);
        }

        httpUrlConn.setRequestProperty("Cache-Control", "no-cache");
        boolean done = false;
        unnamed.ConnectionThread cthread = new unnamed.ConnectionThread(httpUrlConn, false);

        int responseCode = 0;

        done = checkForTimeout(cthread);
        if (done) {
            responseCode = cthread.code;
            StringBuilder strBuilder = new StringBuilder();
            if (responseCode != 200) {
                this.logMessage = (className + " Error in  method REST URL connection .Response code :" + responseCode);

                putErrorMessageToLogfile(this.logMessage);
                printOut(this.logMessage);
                this.logMessage = "";
            }
            ArrayList rawoutput = cthread.data;
            for (int i = 0; i < rawoutput.size(); i++) {
                strBuilder.append((String) rawoutput.get(i));
            }
            respString = strBuilder.toString();
        }

        if ((!done) || (responseCode != 200)) {
            this.logMessage = (className + " Timing out or invalid response code:" + responseCode);
            putWarningMessageToLogfile(this.logMessage);
            printOut(this.logMessage);
            this.logMessage = "";
        }

        httpUrlConn.disconnect();
        return respString;
    }

    /**
     * Returns the trimmed string form of json_obj.get(parameter), or - when the object is null,
     * when the value is blank, null or none, or when the lookup throws. A missing key concatenates
     * to the text null and so also gives -.
     */
    protected String getValueFromJSONObject(JSONObject json_obj, String parameter) {
        String value = "-";

        String className = "[getValueFromJSONObject] :";
        try {
            if (json_obj == null) {
                printOut("jsonObject is  null or empty for the parameter :" + parameter);
                return value;
            }

            String str = "" + json_obj.get(parameter);
            if ((str == null) || (str.trim().length() == 0) || (str.equalsIgnoreCase("null")) || (str.equalsIgnoreCase("none")))
                value = "-";
            else
                value = str.trim();
        }
        catch (Exception e) {
            value = "-";
            this.logMessage = (className + " [Error] Object " + parameter + " not found assing default values");
            printOut(this.logMessage);
            putErrorMessageToLogfile(this.logMessage);
            this.logMessage = "";
        }

        return value;
    }

    /**
     * Returns the nested JSONObject under parameter, or null when json_obj is null, when the key
     * is missing, or when the value is not a JSONObject, in which case the cast throws and the
     * error is logged.
     */
    protected JSONObject getJSONObject(JSONObject json_obj, String parameter) {
        JSONObject json_subobj = null;

        String className = "[getJSONObject] :";
        try {
            if (json_obj == null) {
                printOut("jsonObject is  null or empty for the parameter :" + parameter);
                return json_subobj;
            }

            json_subobj = (JSONObject) json_obj.get(parameter);
        } catch (Exception e) {
            this.logMessage = (className + " [Error] Object " + parameter + " not found return null value JSONObject");
            printOut(this.logMessage);
            putErrorMessageToLogfile(this.logMessage);
            this.logMessage = "";
        }

        return json_subobj;
    }

    /**
     * Runs only when isSsl is set, and only once per instance. It registers the provider, sets the
     * JVM-wide java.protocol.handler.pkgs property, and installs a default socket factory on
     * com.sun.net.ssl.HttpsURLConnection. That factory comes from an SSL context with no key
     * managers and, because the trust managers are null, the installed default trust.
     */
    void enableSSLForHadoopRESTAPI() {
        if ((this.isSsl) && (!this.ssl_enabled)) {
            Security.addProvider(new Provider());

            System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");

            SSLSocketFactory sslFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            KeyManager[] km = null;

            SSLContext sslContext = null;
            try {
                sslContext = SSLContext.getInstance("SSL");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            try {
                sslContext.init(km, null, new SecureRandom());
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

            this.ssl_enabled = true;
        }
    }

    /**
     * Returns the map last published for this reportingName, or null if nothing has been published
     * yet. It is the publishing instance's own metricDetHash, so its contents change when that
     * instance collects again.
     */
    protected Hashtable getData() {
        synchronized (sync) {
            return (Hashtable) hadoopMetricHash.get(this.reportingName);
        }
    }

    /**
     * Polls cthread.done every 250 ms, raised to EgAgentCommon.minimumSleep when that is larger.
     * It stops when done is set or when the accumulated sleep reaches twice
     * EgConfigInfo.msecPerMin; on expiry it interrupts and stops the thread and returns false.
     */
    private boolean checkForTimeout(unnamed.ConnectionThread cthread) {
        boolean done = false;
        long elapsedTime = 0L;
        long sleepTime = 250L;
        long timeout = 2L * EgConfigInfo.msecPerMin;

        while (sleepTime > 0L) {
            if (sleepTime < EgAgentCommon.minimumSleep) {
                sleepTime = EgAgentCommon.minimumSleep;
            }
            suspendForPeriod(sleepTime);
            if (cthread.done) {
                done = true;
                break;
            }

            elapsedTime += sleepTime;
            if (elapsedTime >= timeout) {
                cthread.interrupt();
                Thread.currentThread();
                Thread.yield();

                cthread.stop();
                break;
            }

            // Shortens the last sleep to the time that remains; for example, with 100 ms of the
            // timeout left, the next sleep is min(250, 100) = 100.
            sleepTime = (sleepTime < timeout - elapsedTime) ? sleepTime : timeout - elapsedTime;
        }
        // Stops the thread when the loop ends through its own condition with sleepTime at zero
        // rather than through a break.
        if ((!done) && (sleepTime == 0L)) {
            cthread.interrupt();
            Thread.currentThread();
            Thread.yield();

            cthread.stop();
        }
        return done;
    }

    /**
     * Sleeps until an absolute end time and recomputes the remainder after each wake, so a sleep
     * that ends early or is interrupted continues. For example, asked for 250 ms and woken after
     * 100 ms, it sleeps about 150 ms more.
     */
    private void suspendForPeriod(long duration) {
        long endTime = System.currentTimeMillis() + duration;
        while (duration > 0L) {
            try {
                Thread.sleep(duration);
            } catch (Exception e) {
                System.out.println(e);
            }
            duration = endTime - System.currentTimeMillis();
        }
    }

    private void clearObjects() {
        if (this.metricDetHash != null)
            this.metricDetHash.clear();
    }

    private void setLastExectionTime() {
        lastTimeHash.put(this.reportingName, new Long(this.lastTime));
    }

    /**
     * Unboxing throws NullPointerException if nothing was stored for reportingName; the
     * constructor's call to setLastExectionTime ensures an entry exists.
     */
    private void getLastExectionTime() {
        this.lastTime = ((Long) lastTimeHash.get(this.reportingName)).longValue();
    }

    /**
     * Always prints, whatever the debug flag says.
     */
    public void printOut(String outString) {
        printOut(outString, true);
    }

    /**
     * Prints a line of the form >> [ reportingName ] : [ entity ] : [ MM/dd/yyyy HH:mm:ss ] : >>
     * message, and only when showDebugLog is true.
     */
    public void printOut(String outString, boolean showDebugLog) {
        if (showDebugLog)
            System.out.println(" >> [ " + this.reportingName + " ] : [ " + this.entity + " ] : [ " + EG_SDF.format(new Date()) + " ] : >> " + outString);
    }

    /**
     * The three log helpers differ only in the severity prefix passed to logToErrorFile; each uses
     * reportingName : entity as the source.
     */
    public void putErrorMessageToLogfile(String message) {
        logToErrorFile("ERROR :", this.reportingName + " : " + this.entity, message);
    }

    public void putInfoMessageToLogfile(String message) {
        logToErrorFile("INFO :", this.reportingName + " : " + this.entity, message);
    }

    public void putWarningMessageToLogfile(String message) {
        logToErrorFile("WARNING :", this.reportingName + " : " + this.entity, message);
    }

    /**
     * The console gets only the exception's toString, while the log file gets the full stack trace
     * captured through a StringWriter; if capturing fails, the log falls back to toString.
     */
    public void printOutStackTrace(String message, Exception e) {
        String str1 = "[StackTrace] :" + message + " :";
        String stackTrace = null;
        try {
            StringWriter sWriter = new StringWriter();
            PrintWriter pWriter = new PrintWriter(sWriter);
            e.printStackTrace(pWriter);
            stackTrace = sWriter.toString();
            pWriter.close();
        } catch (Exception writeError) {
            stackTrace = e.toString();
        }
        printOut(str1 + e.toString());

        putErrorMessageToLogfile(str1 + stackTrace);
    }

    /**
     * Parses val and returns -5 for - or for text that will not parse; val must be non-null.
     */
    protected double getDoubleValue(String val) {
        double doubleVal = -5.0D;
        if (!val.equalsIgnoreCase("-")) {
            try {
                doubleVal = Double.parseDouble(val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return doubleVal;
    }

    /**
     * Follows the same rule as getDoubleValue: - or any text Long.parseLong rejects, such as 1.5,
     * gives -5.
     */
    protected long getLongValue(String val) {
        long longVal = -5L;
        if (!val.equalsIgnoreCase("-")) {
            try {
                longVal = Long.parseLong(val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return longVal;
    }

    /**
     * Returns val1 - val2 only when val2 is non-negative and val1 ≥ val2, and -5 otherwise. For
     * example, getDiff(10, 4) = 6 and getDiff(3, 4) = -5, and a -5 marker passed as val2 also
     * yields -5.
     */
    protected double getDiff(double val1, double val2) {
        double diff = -5.0D;
        if ((val2 >= 0.0D) && (val1 >= val2)) {
            diff = val1 - val2;
            if (diff < 0.0D) {
                diff = -5.0D;
            }
        }

        return diff;
    }

    /**
     * Maps null or blank input to - and otherwise trims it; for example, " 42 " gives 42.
     */
    protected String getValue(String val) {
        String value = "-";
        if ((val == null) || (val.trim().length() == 0))
            value = "-";
        else {
            value = val.trim();
        }
        return value;
    }
}
