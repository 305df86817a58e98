/*
 * Collects repeating groups of three values from an HTTP or HTTPS endpoint and reports each group
 * as a row keyed by its first value. The constructor reads the parameters, takes the server's host
 * and connector port when the dmgr ones are blank or placeholders, turns the timeout from minutes
 * into milliseconds, picks the scheme, URL-encodes host and user and encrypts the password.
 * computeMeasures calls returnValues, which requests beanName=ServerEntry with optional Basic
 * authentication and waits on a ConnectionThread through checkForTimeout and suspendForPeriod.
 * Each "[eGMeasure]" line then yields one value, and every third value closes a group passed to
 * addNewMeasure.
 */
package unnamed;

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

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASListenerPorts_cf extends GenericTest
{
    /**
     * Path joined to the scheme, targetHost and webServerPort; the query is appended after a '?'.
     */
    private String  uri                     = "egurkha/egurkha/EgWASConfigAPI";
    private String  webServerPort           = "80";
    /**
     * Holds only the scheme, picked from the ssl parameter in the constructor.
     */
    private String  url                     = "";
    private String  connectorPort           = "none";
    private String serverName               = null;
    private String nodeName                 = null;
    private String user                     = "none";
    private String password                 = "none";
    private String serverHostName           = null;
    private String ssl                      = null;
    /**
     * True only when ssl is "true" in any case; it decides which branch returnValues takes.
     */
    public boolean isSsl                    = false;
    String dmgrHostName                     = "none";
    String dmgrConnectorPort                = "none";

    long timout = 10L;
    boolean debug = false;

    public WASListenerPorts_cf(String[] args)
    {
        super(args);
        // Three is also the group size computeMeasures collects before each report.
        setMeasureCount(3);
        setConfigInfoTestFlag(true);
        webServerPort = getValueForParam("appport");
        serverHostName = getValueForParam("serverhostname");
        nodeName = getValueForParam ("nodename");
        serverName = getValueForParam("servername");
        connectorPort = getValueForParam("connectorport");
        user = getValueForParam ("user");
        password = getValueForParam ("password");
        ssl = getValueForParam("ssl");

        dmgrHostName = getValueForParam("dmgrhostname");
        dmgrConnectorPort = getValueForParam("dmgrconnectorport");

// without dmgr values, fall back to the server's own host and connector port
        if ((dmgrHostName == null) || (dmgrHostName.trim().length() == 0)
            || (dmgrHostName.equalsIgnoreCase("NONE"))
            || (dmgrHostName.equalsIgnoreCase("NULL")))
        {
            dmgrHostName = serverHostName;
        }

        // A null, blank, "none" or "null" port in any case falls back to connectorPort, which can
        // be null too.
        if ((dmgrConnectorPort == null) || (dmgrConnectorPort.trim().length() == 0)
            || (dmgrConnectorPort.equalsIgnoreCase("NONE"))
            || (dmgrConnectorPort.equalsIgnoreCase("NULL")))
        {
            dmgrConnectorPort = connectorPort;
        }

        // Given in minutes; a missing or empty value means 10.
        String timeoutValue = getValueForParam("timeout");
        if ((timeoutValue != null) && (timeoutValue.length() != 0))
        {
            try
            {
                // A value that fails to parse is ignored, leaving timeout at its earlier value
                // before the conversion below.
                timeout = Long.parseLong(timeoutValue);
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            timeout = 10L;
        }
        // Minutes to milliseconds, e.g. the default 10 gives 600000 ms, or 2400 polls of 250 ms in
        // checkForTimeout.
        timeout = timeout * 60000L;

        String debugValue = getValueForParam("debug");
        // Debug printing is on only for "true" in any case.
        if ((debugValue != null) && (debugValue.equalsIgnoreCase("true")))
        {
            debug = true;
        }
        // Calling equalsIgnoreCase on the literal keeps a null ssl value from failing and sends it
        // to plain http.
        if ("true".equalsIgnoreCase(ssl))
        {
            url = "https://";
            isSsl = true;
        }
        else
        {
            url = "http://";
        }

        // Encoding comes after the dmgr fallback and dmgrHostName is encoded separately, so a host
        // copied across is encoded just once; a null host name makes URLEncoder throw.
        serverHostName = URLEncoder.encode(serverHostName);
        // returnValues decodes this again for the Basic header; "none" survives encoding, so its
        // "none" test still holds.
        user = URLEncoder.encode(user);
        // password now holds its encrypted form, sent in the query and decrypted only for the
        // Authorization header.
        password = EgCrypt.encrypt(password, true);

        dmgrHostName =URLEncoder.encode(dmgrHostName);
    }

    @Override
    public void computeMeasures(Hashtable data)
    {

        try
        {
            // null means the request failed, timed out, got a status other than 200 or returned no
            // lines.
            ArrayList valueStrings = returnValues();
            ArrayList tempList = new ArrayList();

            if (valueStrings != null)
            {
                int count = valueStrings.size();
                int separatorIndex = -1;
                int measureCount = 0;

                for (int i = 0; i < count; i++)
                {
                    // Lines are trimmed, and only those starting with "[eGMeasure]" add a value to
                    // the current group.
                    String value = ((String) valueStrings.get(i)).trim();
                    int len = value.length();
                    String measureValue = null;

                    if (value.startsWith("[eGMeasure]"))
                    {
                        // For example "[eGMeasure][8080]" gives "[8080]" here and "8080" below; an
                        // empty "[]" becomes "-".
                        measureValue = value.substring("[eGMeasure]".length(), len);

                        try
                        {
                            // One outer bracket pair is removed, and only when the value both
                            // starts and ends with one.
                            if ((measureValue != null) && measureValue.startsWith("[")
                                && measureValue.endsWith("]"))
                            {
                                measureValue = measureValue.substring(1, measureValue.length() - 1);
                            }
                            if ((measureValue != null) && (measureValue.length() == 0))
                            {
                                measureValue = "-";
                            }
                        }
                        catch (Exception ex)
                        {
                            measureValue = "-";

                        }// end catch

                        tempList.add(measureValue);
                        measureCount++;
                    }

                    // Checked after every line, so a group is reported as soon as its third tagged
                    // value arrives; tagged values A, B, C, D, E, F give addNewMeasure("A", [B,
                    // C]) and addNewMeasure("D", [E, F]), while a trailing group of one or two
                    // values is never reported.
                    if (measureCount == 3)
                    {
                        measureCount = 0;

                        // the first value of each group is reported separately from the rest
                        String id = (String) tempList.get(0);

                        tempList.remove(0);

                        // The list passed on holds the other two values of the group; a fresh list
                        // then starts the next group.
                        addNewMeasure(id, tempList);
                        tempList = new ArrayList();
                    }
                }
            }
            else
            {
                // A missing response is treated as a configuration error.
                configError = true;
            }

        }
        catch (Exception ex)
        {
            // Any runtime failure during parsing also sets configError and prints the exception.
            configError = true;
            System.out.println("Exception: WASListenerPorts_cf.computeMeasures():" + ex.toString());
            ex.printStackTrace();
        }
    }

    private ArrayList returnValues()
    {
        String htmlString = null;
        HttpURLConnection uc = null;
        ArrayList retValues = null;
        ArrayList list = new ArrayList();
        String baseURL = url + targetHost + ":" + webServerPort;
        String measureURL = baseURL + "/" + uri + "?";

        String argsToMeasureURL = null;

        try
        {
            // Host and user carry the constructor's encoding, the encrypted password is
            // URL-encoded as UTF-8, and server and node names go in as read.
            argsToMeasureURL = "beanName=ServerEntry&hostname=" + dmgrHostName + "&connectorport=" + dmgrConnectorPort
                               + "&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&server=" + serverName
                               + "&nodename=" + nodeName;
        }
        catch (UnsupportedEncodingException e)
        {

            e.printStackTrace();
        }

        measureURL = measureURL + argsToMeasureURL;

        // Only the base path is printed, keeping the query with user and password out of the
        // output.
        System.out.println("Measure url for WASListenerPorts_cf = " + baseURL + "/" + uri);

        URL url1 = null;

        if (isSsl)
        {
            EgSSL eGSSL = EgSSL.getInstance();
            // enableSSL is called before the default factory is taken; the factory is set only on
            // an HttpsURLConnection.
            eGSSL.enableSSL();
            SSLSocketFactory sslsocketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();

            URL url = null;
            try
            {

                url1 = new URL(measureURL);
                uc = (HttpURLConnection) url1.openConnection();
                if (uc instanceof HttpsURLConnection)
                {
                    ((HttpsURLConnection) uc).setSSLSocketFactory(sslsocketfactory);
                }

                // Basic authentication is added unless the user is "none": the decoded user and
                // decrypted password are joined by ':' and Base64-encoded.
                if ((user != null) && !(user.equalsIgnoreCase("none")))
                {
                    String userPassword = null;
                    userPassword = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
                    String encoding = com.eg.Base64Coder.encodeString(userPassword);
                    uc.setRequestProperty("Authorization", "Basic " + encoding);
                }

                uc.connect();

                ConnectionThread threadInstance = new ConnectionThread(uc, false);
                ArrayList htmlLines = null;
                int responseCode = 0;

                // Waits for the thread to finish or time out; code and data are taken from it only
                // when it finished.
                boolean executedSuccessfuly = checkForTimeout(threadInstance);

                if (executedSuccessfuly)
                {
                    responseCode = threadInstance.code;
                    htmlLines = threadInstance.data;
                }

                threadInstance = null;
                // Disconnecting before the checks means each return path below leaves the
                // connection closed.
                uc.disconnect();
                uc = null;
                // A timeout, any status other than 200, or no lines all return null, which
                // computeMeasures turns into configError.
                if (!executedSuccessfuly || (responseCode != 200))
                {
                    if (debug)
                    {
                        System.out.println("WASListenerPorts_cf timing out or invalid response code:" + responseCode);
                    }
                    return null;
                }
                else
                {
                    if ((htmlLines == null) || (htmlLines.size() == 0))
                    {
                        if (debug)
                        {
                            System.out.println("WASListenerPorts_cf data null or empty data");
                        }
                        return null;
                    }
                }
                for (int i = 0; i < htmlLines.size(); i++)
                {
                    String line = (String) htmlLines.get(i);
                    list.add(line);
                }
            }
            catch (Exception ex)
            {
                // A failure closes any open connection and returns null; only the URL path is
                // printed, not the query.
                if (uc != null)
                {
                    uc.disconnect();

                }

                ex.printStackTrace();

                System.out.println(" WASListenerPorts_cf Error " + ex.toString() + " " + url1.getPath());

                return null;
            }

        }
        else
        {
            // Plain http: the same sequence without a socket factory.
            try
            {
                url1 = new URL(measureURL);
                uc = (HttpURLConnection) url1.openConnection();

                if ((user != null) && !(user.equalsIgnoreCase("none")))
                {
                    String userPassword = null;
                    userPassword = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
                    String encoding = com.eg.Base64Coder.encodeString(userPassword);
                    uc.setRequestProperty("Authorization", "Basic " + encoding);
                }

                uc.connect();

                ConnectionThread threadInstance = new ConnectionThread(uc, false);
                ArrayList htmlLines = null;
                int responseCode = 0;
                boolean executedSuccessfuly = checkForTimeout(threadInstance);

                if (executedSuccessfuly)
                {
                    responseCode = threadInstance.code;
                    htmlLines = threadInstance.data;
                }
                threadInstance = null;
                uc.disconnect();
                uc = null;
                if (!executedSuccessfuly || (responseCode != 200))
                {
                    if (debug)
                    {
                        System.out.println("WASListenerPorts_cf timing out:" + timout + " or invalid response code:" + responseCode);
                    }
                    return null;
                }
                else
                {
                    if ((htmlLines == null) || (htmlLines.size() == 0))
                    {
                        if (debug)
                        {
                            System.out.println("WASListenerPorts_cf data null or empty data");
                        }
                        return null;
                    }
                }
                for (int i = 0; i < htmlLines.size(); i++)
                {
                    String line = (String) htmlLines.get(i);
                    list.add(line);
                }
            }
            catch (Exception ex)
            {
                if (uc != null)
                {
                    uc.disconnect();

                }

                ex.printStackTrace();

                System.out.println("WASListenerPorts_cf Error " + ex.toString() + " " + url1.getPath());

                return null;
            }// end catch

        }
        System.out.println("The measures from the jsp are " + list);
        return list;
    }

    private boolean checkForTimeout(ConnectionThread threadInstance)
    {
        // Polls every 250 ms, adding a fixed 250 to the count instead of reading the clock; done
        // is checked only after a sleep, so even a quick result costs one period.
        long timeOutCount = 0;
        long period = 250L; // 250 milliseconds interval
        if (debug)
        {
            System.out.println("WASEJBTimer_cf Check for timeout begin:" + System.currentTimeMillis());
        }
        while (true)
        {
            suspendForPeriod(period);

            if (threadInstance.done)
            {
                if (debug)
                {
                    System.out.println("WASEJBTimer_cf Executed Successfully :" + System.currentTimeMillis());
                }
                return true;
            }

            // With the default 600000 ms the thread gets 2400 polls before it is stopped.
            timeOutCount += period;
            if (timeOutCount >= timeout)
            {
                break;
            }
        }

        if (debug)
        {
            System.out.println("WASEJBTimer_cf Timed and killed the thread :" + System.currentTimeMillis());
        }
        // On timeout the thread is interrupted, the current thread yields, and the thread is
        // stopped; false tells returnValues to ignore its fields.
        threadInstance.interrupt();
        Thread.currentThread();
        Thread.yield();
        threadInstance.stop();
        if (debug)
        {
            System.out.println("WASEJBTimer_cf Timed out and hence going to kill the thread :" + System.currentTimeMillis());
        }
        return false;
    }

    /**
     * Sleeps until a fixed end time, sleeping again only for the remainder when woken early; an
     * interrupt is printed and does not end the wait.
     */
    private void suspendForPeriod(long duration)
    {
        long interval = System.currentTimeMillis() + duration;
        while (duration > 0)
        {
            try
            {
                Thread.sleep(duration);
            }
            catch (Exception exp)
            {
                System.out.println(exp);
            }
            duration = interval - System.currentTimeMillis();
        }
    }

    /**
     * Runs one collection with the command-line arguments; computeMeasures ignores the table, so
     * an empty one is passed.
     */
    public static void main(String[] argv)
    {
        WASListenerPorts_cf test = new WASListenerPorts_cf(argv);
        Hashtable hTable = new Hashtable();
        test.computeMeasures(hTable);
    }
}
