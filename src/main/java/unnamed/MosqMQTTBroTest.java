/*
 * Polls an MQTT broker's $SYS statistics topics on each run and turns the readings into a fixed
 * list of 24 measures. The constructor reads connection and TLS parameters once.
 * debugComputeMeasures then connects over tcp or ssl and subscribes to each entry of MQTT_TOPICS
 * with this object as callback, while messageArrived files each payload in resultData by topic.
 * getmeasure turns resultData into doubles in MQTT_MEASURE_ATTRIBUTS order, and getDiffValues
 * subtracts the list kept from the previous poll. The current uptime is compared with the one
 * saved in a per-target file to flag a restart. Because prevMeasureList carries over between
 * calls, counter-based values are available only from the second poll of the same instance that
 * reaches the end.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMDecryptorProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Serves both as the test whose computeMeasures produces the measures and as the Paho MqttCallback
 * that receives $SYS messages while a poll is connected.
 */
public class MosqMQTTBroTest extends GenericTest implements MqttCallback{

    /**
     * Read once at class load from system properties, falling back to the user.name property when
     * no username property is set.
     */
    public static final String username = System.getProperty("username", System.getProperty("user.name"));
    /**
     * Only appears in the subscribe log line; debugComputeMeasures asks for a clean session on
     * every connection regardless of this value.
     */
    public static final boolean cleanSession = Boolean.parseBoolean(System.getProperty("cleanSession", "false"));
    /**
     * QoS level passed to every subscribe; a non-numeric property makes Integer.parseInt throw
     * during class initialisation.
     */
    public static final int QoS = Integer.parseInt(System.getProperty("QoS", "1"));

    /**
     * Subscription filters; entries ending in # match whole subtrees, so resultData can hold
     * topics beyond those that getmeasure reads back.
     */
    final static String[] MQTT_TOPICS = new String[]{
        "$SYS/broker/uptime",
        "$SYS/broker/clients/#",
        "$SYS/broker/messages/#",
        "$SYS/broker/subscriptions/count",
        "$SYS/broker/publish/#",
        "$SYS/broker/bytes/#",
        "$SYS/broker/retained messages/count"
    };
    /**
     * Exact topic names read back by getmeasure, in the order that fixes every index used in
     * debugComputeMeasures: 0 uptime, 1 to 5 client counts, 6 subscriptions, 7 to 16 cumulative
     * counters ending with the retained count. Inserting or moving an entry shifts every later
     * index.
     */
    final static String[] MQTT_MEASURE_ATTRIBUTS = new String[]{
        "$SYS/broker/uptime",
        "$SYS/broker/clients/total",
        "$SYS/broker/clients/connected",
        "$SYS/broker/clients/disconnected",
        "$SYS/broker/clients/expired",
        "$SYS/broker/clients/maximum",
        "$SYS/broker/subscriptions/count",
        "$SYS/broker/messages/sent",
        "$SYS/broker/messages/received",
        "$SYS/broker/bytes/sent",
        "$SYS/broker/bytes/received",
        "$SYS/broker/publish/messages/sent",
        "$SYS/broker/publish/messages/received",
        "$SYS/broker/publish/messages/dropped",
        "$SYS/broker/publish/bytes/sent",
        "$SYS/broker/publish/bytes/received",
        "$SYS/broker/retained messages/count"
    };

    /**
     * Path of the file that stores the last uptime reading, built in the constructor.
     */
    private String installdir = "";
    private File file = null;
    /**
     * These streams are opened and set back to null inside the synchronized write and read
     * methods, so they hold nothing between calls.
     */
    private DataOutputStream dos = null;
    private DataInputStream dis = null;
    protected String logMessage = null;
    private static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss a";
    private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);

    protected static final String HYPHEN = "-";
    /**
     * Marker for a value that could not be read or derived; every measure falls back to it, and
     * the uptime logic compares against it to detect missing data.
     */
    protected static final double DEFAULT_MINUS_FIVE = -5;
    protected static final double DEFAULT_MINUS_ONE = -1;

    protected static final double BYTES_TO_KB = 1024.0;
    /**
     * 1024 * 1024 = 1048576; byte counters are divided by this to give megabytes.
     */
    protected static final double BYTES_TO_MB = BYTES_TO_KB * BYTES_TO_KB;
    protected static final double BYTES_TO_GB = BYTES_TO_MB * BYTES_TO_KB;

    protected static final double KB_TO_MB = 1024.0;
    protected static final double MB_TO_GB = 1024.0;

    protected String user = "";
    protected String password = "";
    protected String ssl = "";
    boolean isSSL = false;
    /**
     * Consulted only when isSSL is set; it picks the JKS key store path over the PEM files.
     */
    boolean usingJKS = false;
    
    /**
     * Measure list from the last poll that got through to the end. While it is empty,
     * getDiffValues returns -5 for every counter.
     */
    ArrayList prevMeasureList = new ArrayList();
    MqttClient client;
    /**
     * Filled by messageArrived, keyed by topic, and replaced with an empty table at the start of
     * each poll.
     */
    Hashtable resultData = new Hashtable();
    /**
     * These stay empty unless SSL is enabled and the matching parameter is set. In JKS mode
     * caCertFile names the key store file and clientKeyPassword is its password.
     */
    private String caCertFile="";
    private String clientCertFile="";
    private String clientKeyFile="";
    private String clientKeyPassword="";

    /**
     * Reads every parameter through getValueForParam and normalises it. For user and password, a
     * missing or blank value, or the words null or none, becomes the literal string none, which is
     * what debugComputeMeasures then sends to the broker. The certificate and key fields become
     * empty strings instead. Certificate, key and JKS settings are read only when SSL is enabled.
     */
    public MosqMQTTBroTest(String[] args) {
        super(args);
        needAgentlessDD = true;
        isNewDynamicInfoTest = true;
        String methodName = methodNameTemplate("MosqMQTTBrokerTest");
        // Host, port and reportingName are all part of the file name, so instances for different
        // targets keep separate stored uptimes.
        installdir = EgInstallInfo.getInstallDir() + "/agent/logs/MosquittoMQTTUptime_" + targetHost + "_" + portNo + "_" + reportingName;
        file = new File(installdir);///create file

        //-----getting user 
        user = getValueForParam("user");
        // The comparisons ignore case, so NULL or None are treated the same as an empty value.
        if (user == null || user.trim().length() == 0 || user.equalsIgnoreCase("null")  || user.equalsIgnoreCase("none")) {
            logMessage = methodName + "Mosquitto MQTT broker User is null or empty : " + user ;
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            user = "none";
        } else {
            logMessage = methodName + "Mosquitto MQTT broker User is :" + user;
            printOut(logMessage);
        }
        //-----getting Password 
        password = getValueForParam("password");
        if (password == null || password.trim().length() == 0 || password.equalsIgnoreCase("null")|| password.equalsIgnoreCase("none") ) {
            logMessage = methodName + "Mosquitto MQTT broker password is null or empty ";
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            password = "none";
        } else {
            // Only a masked line is printed, never the password itself.
            logMessage = methodName + "Mosquitto MQTT broker password is ******** ";
            printOut(logMessage);
        }
       //-----getting "ssl=true" 
        ssl = getValueForParam("ssl");
        // Any other value, including a missing parameter, leaves isSSL false and the connection in
        // plain tcp.
        if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
            isSSL = true;
            logMessage = methodName + "Mosquitto MQTT broker ssl : " + ssl ;
            printOut(logMessage);
            putInfoMessageToLogfile(logMessage);
            logMessage = "";
        }
        printOut(methodName + "Mosquitto MQTT broker SSL : " + isSSL );
        // Certificate settings are read only here; when SSL is off they keep their empty initial
        // values.
        if (isSSL) {
            //-----getting CA file
            caCertFile = getValueForParam("ca_file");
            if (caCertFile == null || caCertFile.trim().length() == 0 || caCertFile.equalsIgnoreCase("null")  || caCertFile.equalsIgnoreCase("none")) {
                logMessage = methodName + "Mosquitto MQTT broker caCertFile is null or empty : " + caCertFile ;
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                caCertFile = "";
            } else {
                logMessage = methodName + "Mosquitto MQTT broker caCertFile is :" + caCertFile;
                printOut(logMessage);
            }
            //-----getting CLientCert file
            clientCertFile = getValueForParam("client_cert_file");
            if (clientCertFile == null || clientCertFile.trim().length() == 0 || clientCertFile.equalsIgnoreCase("null") || clientCertFile.equalsIgnoreCase("none") ) {
                logMessage = methodName + "Mosquitto MQTT broker clientCertFile is null or empty : " + clientCertFile  ;
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                clientCertFile = "";
            } else {
                logMessage = methodName + "Mosquitto MQTT broker clientCertFile is :" + clientCertFile ;
                printOut(logMessage);
            }
             //-----getting CLientKey file
            clientKeyFile = getValueForParam("client_key_file");
            if (clientKeyFile == null || clientKeyFile.trim().length() == 0 || clientKeyFile.equalsIgnoreCase("null") || clientKeyFile.equalsIgnoreCase("none")) {
                logMessage = methodName + "Mosquitto MQTT broker clientKeyFile is null or empty  :" + clientKeyFile;
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                clientKeyFile = "";
            } else {
                logMessage = methodName + "Mosquitto MQTT broker clientKeyFile is : " + clientKeyFile;
                printOut(logMessage);
            }
             //-----getting CLientKey file Password
            clientKeyPassword = getValueForParam("key_file_password");
            if (clientKeyPassword == null || clientKeyPassword.trim().length() == 0 || clientKeyPassword.equalsIgnoreCase("null") || clientKeyPassword.equalsIgnoreCase("none")) {
                logMessage = methodName + "Mosquitto MQTT broker clientKeyPassword is null or empty : " + clientKeyPassword;
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                clientKeyPassword = "";
            } else {
                logMessage = methodName + "Mosquitto MQTT broker clientKeyPassword is : **************";
                printOut(logMessage);
            }
            
            //-----getting "using_jks=true" 
            String valueForParam = getValueForParam("using_jks");
            // The JKS flag follows the same true or yes rule as ssl and is ignored when SSL is
            // off.
            if (valueForParam != null && (valueForParam.equalsIgnoreCase("true") || valueForParam.equalsIgnoreCase("yes"))) {
                usingJKS = true;
                logMessage = methodName + "Mosquitto MQTT broker usingJKS : " + usingJKS;
                printOut(logMessage);
                putInfoMessageToLogfile(logMessage);
                logMessage = "";
            }
        }
    }

    /**
     * Runs two polls five seconds apart in debug mode, so measures are printed but never added.
     * The second poll is the first with counter differences. Exceptions are swallowed.
     */
    public static void main(String[] argvs) {
        MosqMQTTBroTest testt = new MosqMQTTBroTest(argvs);
        int index = 0;
        while (++index < 3) {
            try {
                // The sleep comes before each poll, so the first poll also waits five seconds.
                Thread.sleep(5000);
                testt.debugComputeMeasures(null, true);
            } catch (Exception e) {   }
        }
    }

    /**
     * Scheduled entry point; it delegates with isDebug false so the measures reach addNewMeasure,
     * and the passed table is not used.
     */
    @Override
    public void computeMeasures(Hashtable resultData) {
        debugComputeMeasures(resultData, false);
    }

    /**
     * Performs one poll, from connect to measure list. The resultData parameter is never read; the
     * method uses the field of the same name, which it replaces first so that payloads from an
     * earlier poll cannot be counted again. Any exception is logged and ends the poll before
     * prevMeasureList is updated, and the finally block closes a client left open on that path.
     */
    public void debugComputeMeasures(Hashtable resultData, boolean isDebug) {
        String methodName = methodNameTemplate("debugComputeMeasures");
        this.resultData = new Hashtable();
        try {
            MqttConnectOptions connOpt = new MqttConnectOptions();
            // Every connection asks for a clean session, independent of the cleanSession property.
            connOpt.setCleanSession(true);
            connOpt.setUserName(user);
            connOpt.setPassword(password.toCharArray());
            if (isSSL) {
                // Uses a fixed client id; under MQTT rules, a second connection with the same id
                // makes the broker disconnect the first.
                client = new MqttClient("ssl://" + targetHost + ":" + portNo, "egurkha");
                if(usingJKS)
                    connOpt.setSocketFactory(getSocketFactoryForJKS(caCertFile,clientKeyPassword));
                else
                    connOpt.setSocketFactory(getSocketFactory(caCertFile,clientCertFile,clientKeyFile,clientKeyPassword));
            } else {
                client = new MqttClient("tcp://" + targetHost + ":" + portNo, "egurkha");
            }
            // A failed connect throws MqttException, which the catch below logs; nothing is
            // measured on that poll.
            client.connect(connOpt);
            for (int i = 0; i < MQTT_TOPICS.length; i++) {
                printOut(methodName + "Topic : " + MQTT_TOPICS[i] + " using QoS " + QoS + ". Clean session is " + cleanSession);
                // Set before subscribe so that messages delivered for the subscription reach
                // messageArrived; setting it again on each pass has the same effect as setting it
                // once.
                client.setCallback(this);
                client.subscribe(MQTT_TOPICS[i], QoS);
                // Each filter is dropped right after subscribing. Only messages that
                // messageArrived has stored by the time of disconnect count for this poll.
                client.unsubscribe(MQTT_TOPICS[i]);
            }
            client.disconnect();
            client.close();
            // Cleared so that the finally block does not close the client a second time.
            client = null;
            printOut(methodName + "Reuslt  " + this.resultData);
            // An empty table means no $SYS message was stored; returning here leaves
            // prevMeasureList and the uptime file as they were.
            if (this.resultData == null || this.resultData.isEmpty() || this.resultData.size() == 0) {
                printOut(methodName + "Result data is null or empty ");
                return;
            }
            ArrayList measures = getmeasure(this.resultData, MQTT_MEASURE_ATTRIBUTS);
            printOut(methodName + " Measure data list " + measures);
            // getmeasure returns null only on an internal error; otherwise it has one entry per
            // attribute, 17 in all.
            if (measures == null || measures.isEmpty() || measures.size() == 0) {
                printOut(methodName + "Measure data is null or empty ");
                return;
            }
            printOut(methodName + "CurrmeasureList " + measures);
            printOut(methodName + "PrevMeasureList " + prevMeasureList);
            // Compares current and previous cumulative counters at measure indexes 7 through 16
            // (messages sent, messages received, bytes, publish counters, retained count). The
            // result is re-indexed from 0, so diffValueList.get(0) is messages sent and get(9) is
            // the change in the retained message count, used only for its rate.
            ArrayList diffValueList = getDiffValues(measures, prevMeasureList, 7, 16);
            printOut(methodName + " Diff measures " + diffValueList);

            // Uptime counts only when positive; zero, negative or unreadable readings become -5.
            // Example: stored 7200 and current 300 give isRestarted 1, current 7500 gives 0, and a
            // missing file (oldUptime -5) leaves it at 0.
            double uptime = ((double) measures.get(0)) > 0 ? (double) measures.get(0) : DEFAULT_MINUS_FIVE;
            double isRestarted = 0;
            double oldUptime = this.readUpTimeFromFile();
            if (uptime != DEFAULT_MINUS_FIVE) {
                if (oldUptime != DEFAULT_MINUS_FIVE) {
                    isRestarted = (uptime < oldUptime) ? 1.0 : 0;
                }
            } else {
                uptime = DEFAULT_MINUS_FIVE;
                isRestarted = DEFAULT_MINUS_FIVE;
            }
            // The value, -5 included, is written on every poll, so a bad reading now makes the
            // next poll's restart check see -5 and report 0.
            this.writeUpTimeToFile(uptime);
            // Uptime divided by 60; for example 3600 gives 60.0, and the -5 marker gives -0.08.
            double isServiceStartedThisMin = roundDouble((uptime / 60.00), 2);
            //-----------clients---------------------
            double clients = ((double) measures.get(1)) >= 0 ? roundDouble((double) measures.get(1), 2) : DEFAULT_MINUS_FIVE;
            double clients_total = ((double) measures.get(2)) >= 0 ? roundDouble((double) measures.get(2), 2) : DEFAULT_MINUS_FIVE;
            double clients_disconnected = ((double) measures.get(3)) >= 0 ? roundDouble((double) measures.get(3), 2) : DEFAULT_MINUS_FIVE;
            double clients_expired = ((double) measures.get(4)) >= 0 ? roundDouble((double) measures.get(4), 2) : DEFAULT_MINUS_FIVE;
            double clients_maximum = ((double) measures.get(5)) >= 0 ? roundDouble((double) measures.get(5), 2) : DEFAULT_MINUS_FIVE;
            double subscription_count = ((double) measures.get(6)) >= 0 ? roundDouble((double) measures.get(6), 2) : DEFAULT_MINUS_FIVE;
            // From here on, counters come from diffValueList, the change since the last poll, so
            // -5 appears whenever there was no earlier poll or a counter went backwards.
            double messages_sent = ((double) diffValueList.get(0)) >= 0 ? roundDouble((double) diffValueList.get(0), 2) : DEFAULT_MINUS_FIVE;
            double messages_received = ((double) diffValueList.get(1)) >= 0 ? roundDouble((double) diffValueList.get(1), 2) : DEFAULT_MINUS_FIVE;
            // Byte differences are converted to megabytes and divided by timeSinceLastTest.
            // Example: 2097152 bytes with a timeSinceLastTest of 2 give 2097152 / 1048576 / 2 =
            // 1.0.
            double bytes_sent = ((double) diffValueList.get(2)) >= 0 ? roundDouble(((double) diffValueList.get(2) / BYTES_TO_MB) / (timeSinceLastTest), 2) : DEFAULT_MINUS_FIVE;
            double bytes_received = ((double) diffValueList.get(3)) >= 0 ? roundDouble(((double) diffValueList.get(3) / BYTES_TO_MB) / (timeSinceLastTest), 2) : DEFAULT_MINUS_FIVE;
            double publish_messages_sent = ((double) diffValueList.get(4)) >= 0 ? roundDouble((double) diffValueList.get(4), 2) : DEFAULT_MINUS_FIVE;
            double publish_messages_received = ((double) diffValueList.get(5)) >= 0 ? roundDouble((double) diffValueList.get(5), 2) : DEFAULT_MINUS_FIVE;
            double publish_messages_dropped = ((double) diffValueList.get(6)) >= 0 ? roundDouble((double) diffValueList.get(6), 2) : DEFAULT_MINUS_FIVE;
            double publish_bytes_sent = ((double) diffValueList.get(7)) >= 0 ? roundDouble(((double) diffValueList.get(7) / BYTES_TO_MB) / (timeSinceLastTest), 2) : DEFAULT_MINUS_FIVE;
            double publish_bytes_received = ((double) diffValueList.get(8)) >= 0 ? roundDouble(((double) diffValueList.get(8) / BYTES_TO_MB) / (timeSinceLastTest), 2) : DEFAULT_MINUS_FIVE;
            // Reported as the latest absolute reading from measures rather than a difference.
            double retained_messages_count = ((double) measures.get(16)) >= 0 ? roundDouble((double) measures.get(16), 2) : DEFAULT_MINUS_FIVE;
            // Both conditions are evaluated with &, and a rate is given only for a non-negative
            // count and a positive interval. Example: 120 messages with timeSinceLastTest 2 give
            // 60.0.
            double messages_sent_per_min = (messages_sent >= 0 & (timeSinceLastTest) > 0) ? roundDouble((messages_sent) / (timeSinceLastTest), 2) : DEFAULT_MINUS_FIVE;
            double messages_received_per_min = (messages_received >= 0 & (timeSinceLastTest) > 0) ? roundDouble((messages_received) / (timeSinceLastTest), 2) : DEFAULT_MINUS_FIVE;
            double publish_messages_sent_per_min = (publish_messages_sent >= 0 & (timeSinceLastTest) > 0) ? roundDouble((publish_messages_sent) / (timeSinceLastTest), 2) : DEFAULT_MINUS_FIVE;
            double publish_messages_received_per_min = (publish_messages_received >= 0 & (timeSinceLastTest) > 0) ? roundDouble((publish_messages_received) / (timeSinceLastTest), 2) : DEFAULT_MINUS_FIVE;
            double publish_messages_dropped_per_min = (publish_messages_dropped >= 0 & (timeSinceLastTest) > 0) ? roundDouble((publish_messages_dropped) / (timeSinceLastTest), 2) : DEFAULT_MINUS_FIVE;
            // The rate stays on the change in the retained count since the previous poll.
            double retained_messages_change = ((double) diffValueList.get(9)) >= 0 ? roundDouble((double) diffValueList.get(9), 2) : DEFAULT_MINUS_FIVE;
            // The same rule applies: a missing previous poll or a falling retained count yields
            // -5.
            double retained_messages_count_per_min = (retained_messages_change >= 0 & (timeSinceLastTest) > 0) ? roundDouble((retained_messages_change) / (timeSinceLastTest), 2) : DEFAULT_MINUS_FIVE;

            // When the count is positive the byte rate is reported; otherwise the count itself is
            // passed on, so a quiet interval shows 0 and a missing one shows -5.
            double messages_sent_pro = (messages_sent > 0) ? bytes_sent : messages_sent;
            double messages_received_pro = (messages_received > 0) ? bytes_received : messages_received;
            double publish_messages_sent_pro = (publish_messages_sent > 0) ? publish_bytes_sent : publish_messages_sent;
            double publish_messages_received_pro = (publish_messages_received > 0) ? publish_bytes_received : publish_messages_received;

            // Saved only after all values are derived, so a poll that returns early or throws
            // never becomes the baseline for the next one.
            prevMeasureList = measures;
            // Holds 24 values in a fixed order. addNewMeasure receives them by position, so adding
            // or moving an entry shifts every later one.
            ArrayList msrMentList = new ArrayList();
            msrMentList.add(new Double(isServiceStartedThisMin));
            msrMentList.add(new Double(isRestarted));
            msrMentList.add(new Double(clients));
            msrMentList.add(new Double(clients_total));
            msrMentList.add(new Double(clients_disconnected));
            msrMentList.add(new Double(clients_expired));
            msrMentList.add(new Double(clients_maximum));
            msrMentList.add(new Double(subscription_count));
            msrMentList.add(new Double(messages_sent));
            msrMentList.add(new Double(messages_received));
            msrMentList.add(new Double(messages_sent_pro));
            msrMentList.add(new Double(messages_received_pro));
            msrMentList.add(new Double(publish_messages_sent));
            msrMentList.add(new Double(publish_messages_received));
            msrMentList.add(new Double(publish_messages_dropped));
            msrMentList.add(new Double(publish_messages_sent_pro));
            msrMentList.add(new Double(publish_messages_received_pro));
            msrMentList.add(new Double(retained_messages_count));
            msrMentList.add(new Double(messages_sent_per_min));
            msrMentList.add(new Double(messages_received_per_min));
            msrMentList.add(new Double(publish_messages_sent_per_min));
            msrMentList.add(new Double(publish_messages_received_per_min));
            msrMentList.add(new Double(publish_messages_dropped_per_min));
            msrMentList.add(new Double(retained_messages_count_per_min));
            // Debug runs from main stop here after printing.
            if (!isDebug) {
                addNewMeasure(msrMentList);
            }
            printOut(methodName + " Measure list added : " + msrMentList);

        } catch (Exception ex) {
            printOutStackTrace("Error ", ex);
        } finally {
            try {
                if (client != null) {
                    if (client.isConnected()) {
                        client.disconnect();
                    }
                    client.close();
                }
            } catch (Exception e) {
                printOutStackTrace(methodName + "Error in closing client connection", e);
            }
        }
    }

    /**
     * Returns one value for each index from sIndex to eIndex inclusive, re-indexed from 0. With no
     * previous list, every entry is -5. Otherwise an entry is new minus old when the old value is
     * non-negative and the counter did not fall, else -5. For example, old 100 and new 150 give
     * 50, while new 40 after old 100 gives -5.
     */
    private ArrayList getDiffValues(ArrayList list, ArrayList olGlist, int sIndex, int eIndex) {
        ArrayList diff = new ArrayList();
        for (int i = sIndex; i <= eIndex; i++) {
            // Checked on every pass, so an empty previous list still yields the full count of
            // entries.
            if (olGlist == null || olGlist.isEmpty() || olGlist.size() == 0) {
                diff.add(new Double(DEFAULT_MINUS_FIVE));
                continue;
            }
            double newDate = (double) list.get(i);
            double oldDate = (double) olGlist.get(i);
            double totlaLong = (oldDate >= 0 && newDate >= oldDate) ? newDate - oldDate : DEFAULT_MINUS_FIVE;
            diff.add(new Double(totlaLong));
        }
        return diff;
    }

    /**
     * Builds one double per name in ROW_HEADER_ATTR_LIST, in that order, from the payloads in
     * errorData. Returns null only if an exception escapes the loop.
     */
    private ArrayList getmeasure(Hashtable errorData, String[] ROW_HEADER_ATTR_LIST) {
        String methodName = methodNameTemplate("getmeasure");
        try {
            ArrayList measureList = new ArrayList();
            for (int x = 0; x < ROW_HEADER_ATTR_LIST.length; x++) {
                // A missing topic becomes a hyphen, which convertToDouble cannot parse and so
                // turns into -5.
                String value = errorData.containsKey(ROW_HEADER_ATTR_LIST[x]) ? "" + errorData.get(ROW_HEADER_ATTR_LIST[x]).toString().trim() : HYPHEN;
                // Only the text before the first space is kept; for example, 3600 seconds yields
                // 3600.0.
                if (value.indexOf(" ") > -1) {
                    value = value.substring(0, value.indexOf(" "));
                }
                measureList.add(new Double(convertToDouble(value)));
            }
            return measureList;
        } catch (Exception ex) {
            printOutStackTrace(methodName, ex);
        }
        return null;
    }

    @Override
    public void connectionLost(Throwable cause) {
        String methodName = methodNameTemplate("connectionLost");
        try {
            printOut(methodName + "Connection lost \" with cause \"" + cause.getMessage() + "\" Reason code "
                    + ((MqttException) cause).getReasonCode() + "\" Cause \"" + ((MqttException) cause).getCause() + "\"");
        } catch (Exception ex) {
            printOutStackTrace(methodName + "Error connectionLost", ex);
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage mm) {
        String methodName = methodNameTemplate("messageArrived");
        try {
            printOut(methodName + "Message: " + mm.toString() + " topic : " + topic);
            resultData.put(topic, mm.toString());
        } catch (Exception ex) {
            printOutStackTrace(methodName + "Error ", ex);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken imdt) {
        String methodName = methodNameTemplate("deliveryComplete");
        try {
            printOut(methodName + "Delivery token \"" + imdt.hashCode() + "\" received by instance ");
        } catch (Exception ex) {
            printOutStackTrace(methodName + "Error ", ex);
        }
    }

    /**
     * Null or blank input gives 0, while text that Double.parseDouble rejects gives -5; callers
     * that treat negatives as unavailable therefore see a blank payload as a real 0.
     */
    protected double convertToDouble(String valueStr) {
        methodNameTemplate("convertToDouble");
        double temp = 0;
        if (valueStr == null || valueStr.trim().length() <= 0) {
            return temp;
        }
        String trimmed = valueStr.trim();

        try {
            temp = Double.parseDouble(trimmed);
        } catch (Exception _e) {
            temp = DEFAULT_MINUS_FIVE;
        }
        return temp;
    }

    /**
     * Rounds d to dec decimals by building the digits as a string. With dec at 0 or less, the
     * value is rounded half away from zero through an int cast. Otherwise the string goes through
     * EgDbInfo.formatValue, whose result replaces it when non-blank. NaN and any exception give 0.
     */
    protected double roundDouble(double d, int dec) {
        String methodName = methodNameTemplate("roundDouble");
        double result = 0;
        try {
            String d1 = "";
            if (dec <= 0) {
                d1 = "" + (int) (d + (d > 0d ? 0.5 : -0.5));
            } else {
                String tStr = "";
                if (d < 0) {
                    tStr += "-";
                    // The sign is split off so the digit building below works on a positive number
                    // and half a unit always rounds away from zero.
                    d = -d;
                }
                // Adding half of the last kept place before truncating rounds rather than cuts,
                // e.g. 0.005 for dec 2.
                double tD = d + 0.5 * Math.pow(10, -dec);
                if (tD >= 1) {
                    int I = (int) Math.floor(tD);
                    tStr += "" + I;
                    tD -= I;
                } else {
                    tStr += "0";
                }
                // Adding 1 before shifting keeps leading zeros: a fraction near 0.05 at dec 2
                // becomes about 105, whose first digit is dropped to leave 05. An exact whole
                // number leaves no fraction, so no decimal point is written.
                if (tD > 0) {
                    tD += 1;
                    tD *= Math.pow(10, dec);
                    tStr += "." + ("" + (int) tD).substring(1);
                }
                d1 = tStr;
                String temp = EgDbInfo.formatValue(tStr);
                if (temp != null && temp.trim().length() != 0) {
                    d1 = temp;
                }
            }
            Double resultD = new Double(d1);
            result = resultD.isNaN() ? 0 : resultD.doubleValue();
        } catch (Exception _e) {
            printOut(methodName + "Error in  roundDouble method :" + _e.toString());
            putErrorMessageToLogfile("Error in  roundDouble method :" + _e.toString());

        }
        return result;
    }

    /**
     * Replaces the file's contents with the uptime as text, e.g. 3600.0; errors are printed and
     * otherwise ignored. It is synchronized because the stream lives in the shared dos field.
     */
    private synchronized void writeUpTimeToFile(double uptime) {
        try {
            dos = new DataOutputStream(new FileOutputStream(file));
            dos.writeBytes((uptime) + "");
            dos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dos = null;
        }
    }

    /**
     * Returns -5 when the file is missing or unreadable. Every line is parsed and the last one
     * wins; if a line fails to parse, the value from the lines before it is kept.
     */
    private synchronized double readUpTimeFromFile() {
        double upTime = DEFAULT_MINUS_FIVE;
        try {
            if (!file.exists()) {
                return upTime;
            }
            dis = new DataInputStream(new FileInputStream(file));
            String strLine = null;
            while ((strLine = dis.readLine()) != null) {
                upTime = Double.parseDouble(strLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dis = null;
        }
        return upTime;
    }

    /**
     * Produces the bracketed prefix, e.g. [getmeasure] :, that starts every log line.
     */
    protected String methodNameTemplate(String methodName) {
        return "[" + methodName + "] :";
    }

    public void printOut(String str) {
        printOut(str, true);
    }

    /**
     * Each printed line carries reportingName, entity and the current time ahead of the message.
     */
    public void printOut(String str, boolean isPrint) {
        if (isPrint) {
            System.out.println(" >> [ " + reportingName + " ] : [ " + entity + " ] : [ " + MY_SDF.format(new Date()) + " ] : >> " + str);
        }
    }
    /**
     * All three levels go to logToErrorFile and differ only in the tag.
     */
    public void putErrorMessageToLogfile(String mesg){
        logToErrorFile("ERROR :",  reportingName+" : "+ entity,mesg);
    }
    public void putInfoMessageToLogfile(String mesg){
        logToErrorFile("INFO :",  reportingName+" : "+ entity,mesg);
        
    }
    public void putWarningMessageToLogfile(String mesg){
        logToErrorFile("WARNING :",  reportingName+" : "+ entity,mesg);
    }
    
    /**
     * Renders the full stack trace into a string, prints it and records it as an error; if
     * rendering fails, only the exception's text is added.
     */
    public void printOutStackTrace(String methodName, Exception e) {
        String retVal = "[StackTrace] :" + methodName + " :";
        StringWriter sw = null;
        try {
            sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            retVal += sw.toString();
            pw.close();
            pw = null;
        } catch (Exception _e) {
            retVal += e.toString();
        }
        printOut(retVal);
        putErrorMessageToLogfile(retVal);
    }

    /**
     * Builds a TLS socket factory from PEM files. The CA certificate becomes the only entry in the
     * trust store, and the client certificate plus its private key become the client identity. The
     * same password decrypts an encrypted key, protects the in-memory key entry and unlocks the
     * KeyManagerFactory, so these uses must stay identical. Any failure is wrapped in
     * MyMQTTException, which logs it when created.
     */
    protected SSLSocketFactory getSocketFactory(final String caCrtFile, final String crtFile, final String keyFile, final String password) throws Exception {
        String methodName = methodNameTemplate("getSocketFactory");
        try{
        // Adding a provider that is already installed leaves the provider list unchanged, so
        // repeated calls on each poll add nothing.
        Security.addProvider(new BouncyCastleProvider());

        // load CA certificate
        PEMParser reader = new PEMParser(new InputStreamReader( new ByteArrayInputStream(readBytesFromFile(caCrtFile))));
        // Only the first PEM object in each file is read.
        X509CertificateHolder caCertHolder = (X509CertificateHolder) reader.readObject();
        X509Certificate caCert = new JcaX509CertificateConverter().getCertificate(caCertHolder);
        reader.close();

        // load client certificate
        reader = new PEMParser(new InputStreamReader(new ByteArrayInputStream(readBytesFromFile(crtFile))));
        X509CertificateHolder certHolder = (X509CertificateHolder) reader.readObject();
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(certHolder);
        reader.close();

        // load client private key
        reader = new PEMParser( new InputStreamReader(new ByteArrayInputStream(readBytesFromFile(keyFile))));
        Object object = reader.readObject();
        char[] keyPassword = password.toCharArray();
        // decProv is built from the password even for an unencrypted key but is used only in the
        // encrypted branch.
        PEMDecryptorProvider decProv = new JcePEMDecryptorProviderBuilder().build(keyPassword);
        JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
        KeyPair key;
        if (object instanceof PEMEncryptedKeyPair) {
            printOut(methodName+"Encrypted key - we will use provided password");
            key = converter.getKeyPair(((PEMEncryptedKeyPair) object).decryptKeyPair(decProv));
        } else {
            printOut(methodName+"Unencrypted key - no password needed");
            key = converter.getKeyPair((PEMKeyPair) object);
        }
        reader.close();

        // CA certificate is used to authenticate server
        KeyStore caKs = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty key store held only in memory.
        caKs.load(null, null);
        caKs.setCertificateEntry("ca-certificate", caCert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(caKs);

        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        ks.load(null, null);
        ks.setCertificateEntry("certificate", cert);
        // The key entry is stored with the client certificate as its single-element chain.
        ks.setKeyEntry("private-key", key.getPrivate(), password.toCharArray(), new Certificate[] {cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());

        // finally, create SSL socket factory
        SSLContext context = SSLContext.getInstance("TLS");
        // A null SecureRandom makes the context use the default source.
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context.getSocketFactory();
        }catch(Exception e){
            throw new MyMQTTException(methodName, e);
        }
    }

    /**
     * Uses one JKS file, caCrtFile, as both key store and trust store, opened twice with the same
     * password, so it has to hold the client key entry as well as the trusted CA certificate.
     * SunX509 is the algorithm for both factories. Failures are wrapped and logged through
     * MyMQTTException.
     */
    protected SSLSocketFactory getSocketFactoryForJKS(final String caCrtFile, final String password) throws Exception {
        String methodName = methodNameTemplate("getSocketFactoryForJKS");
        try{
        char[] passphrase = password.toCharArray();
        KeyStore ksKeys = KeyStore.getInstance("JKS");
        ksKeys.load(new FileInputStream(caCrtFile), passphrase);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ksKeys, passphrase);
        KeyStore tks = KeyStore.getInstance("JKS");
        tks.load(new FileInputStream(caCrtFile), passphrase);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
        tmf.init(tks);
        // finally, create SSL socket factory
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context.getSocketFactory();
        }catch(Exception e){
            throw new MyMQTTException(methodName, e);
        }
    }

    /**
     * Reads a whole file into an array sized by File.length. For a missing file the length is 0
     * and opening it fails, so the result is an empty array. I/O errors are printed rather than
     * thrown, so they show up only when the bytes are parsed.
     */
    private static byte[] readBytesFromFile(String filePath) {

        FileInputStream fileInputStream = null;
        byte[] bytesArray = null;

        try {

            File file = new File(filePath);
            bytesArray = new byte[(int) file.length()];

            //read file into bytes[]
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(bytesArray);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return bytesArray;
    }

    /**
     * Inner class, so it can log through the enclosing test's printOutStackTrace. Each constructor
     * logs at construction time and calls super() without arguments, so getMessage and getCause
     * return null.
     */
    public class MyMQTTException extends Exception {   

        public MyMQTTException(String massegae) {
            super();        
            printOutStackTrace(massegae +" MQTT Exception occured", null);            
        }

        public MyMQTTException(String message, Throwable cause) {
            super();        
            printOutStackTrace(message +" MQTT Exception occured", (Exception) cause);
        }

        public MyMQTTException(String massegae, String e) {
            super();        
            printOutStackTrace(massegae +" "+e, null);           
        }
    }
}
