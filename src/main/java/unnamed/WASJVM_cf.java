/*
 * Collects fifteen values from an HTTP or HTTPS endpoint and reports them as one row. The
 * constructor reads the parameters, takes the server's host and connector port when the dmgr ones
 * are blank or placeholders, turns the timeout from minutes into milliseconds, picks the scheme,
 * URL-encodes host and user and encrypts the password. computeMeasures calls returnValues, which
 * requests beanName=JavaVirtualMachine with optional Basic authentication and waits on a
 * ConnectionThread through checkForTimeout, which polls through suspendForPeriod. Lines tagged
 * "[eGMeasure]" are then unwrapped into values, and only a set of exactly fifteen reaches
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

/**
 * It is a sub-class of GenericTest. 
*/
public class WASJVM_cf extends GenericTest
{
    /**
     * Path joined to the scheme, targetHost and webServerPort in returnValues; the query string
     * follows after a '?'.
     */
    private String  uri                 = "egurkha/egurkha/EgWASConfigAPI";
    private String  webServerPort       = "80";
    private String  url                 = "";
    private String connectorPort        = "none";
    private String serverName           = null;
    private String nodeName             = null;
    private String user                 = "none";
    private String password             = "none";
    private String serverHostName       = null;
    private String ssl                  = null;
    /**
     * True only when the ssl parameter equals "true" in any case; returnValues branches on it.
     */
    public  boolean isSsl               = false;
    /**
     * Host and connector port sent in the query; the constructor replaces blank or placeholder
     * values with the server's own.
     */
    String dmgrHostName                 = "none";
    String dmgrConnectorPort            = "none";

    long timout = 6L;
    boolean debug = false;

    /**
    * It is a constructor method which will initialize all the variables and constants.
    * @param args It will takes the arguments as array
    */
    public WASJVM_cf(String[] args)
    {
        super(args);
        // Fifteen is also the exact count computeMeasures needs before it reports anything.
        setMeasureCount(15);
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

        // A null, blank, "none" or "null" port in any case takes connectorPort instead, which may
        // itself be null.
        if ((dmgrConnectorPort == null) || (dmgrConnectorPort.trim().length() == 0)
            || (dmgrConnectorPort.equalsIgnoreCase("NONE"))
            || (dmgrConnectorPort.equalsIgnoreCase("NULL")))
        {
            dmgrConnectorPort = connectorPort;
        }

        // The parameter is given in minutes; a missing or empty value means 6.
        String timeoutValue = getValueForParam("timeout");
        if ((timeoutValue != null) && (timeoutValue.length() != 0))
        {
            try
            {
                // A non-numeric value is ignored, so timeout keeps whatever it held before and is
                // still multiplied below.
                timeout = Long.parseLong(timeoutValue);
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            timeout = 6L;
        }
        // Converts minutes to milliseconds for checkForTimeout, e.g. "6" gives 360000 ms, which is
        // 1440 polls of 250 ms.
        timeout = timeout * 60000L;

        String debugValue = getValueForParam("debug");
        // Only "true" in any case turns on debug printing; any other value or null leaves it off.
        if ((debugValue != null) && (debugValue.equalsIgnoreCase("true")))
        {
            debug = true;
        }
        // Calling equalsIgnoreCase on the literal tolerates a null ssl value, which then selects
        // plain http.
        if ("true".equalsIgnoreCase(ssl))
        {
            url = "https://";
            isSsl = true;
        }
        else
        {
            url = "http://";
        }

        // Encoding runs after the dmgr fallback and dmgrHostName is encoded on its own below, so a
        // copied host name is encoded once, not twice; a null host name makes URLEncoder throw
        // here.
        serverHostName = URLEncoder.encode(serverHostName);
        // returnValues decodes user again with URLDecoder for the Authorization header; "none" is
        // unchanged by encoding, so the "none" test there still works.
        user = URLEncoder.encode(user);
        // From here password holds its encrypted form; returnValues sends that form in the query
        // and decrypts it only for the Basic header.
        password = EgCrypt.encrypt(password, true);

        dmgrHostName = URLEncoder.encode(dmgrHostName);
    }

    /**
    * {@inheritDoc}
    
    */
    @Override
    public void computeMeasures(Hashtable data)
    {

        try
        {
            // A null result means the request failed, timed out, got a status other than 200 or
            // returned no lines.
            ArrayList valueStrings = returnValues();
            ArrayList tempList = new ArrayList();

            if (valueStrings != null)
            {
                int count = valueStrings.size();
                int separatorIndex = -1;
                int measureCount = 0;
                String beanName = null;

                System.out.println("WASJVM_cf size:" + count);

                for (int i = 0; i < count; i++)
                {
                    // Lines are trimmed and any line without the "[eGMeasure]" prefix is skipped,
                    // so other output in the response is ignored.
                    String value = ((String) valueStrings.get(i)).trim();
                    int len = value.length();
                    String measureValue = null;

                    if (value.startsWith("[eGMeasure]"))
                    {
                        // For example "[eGMeasure][42]" becomes "[42]" here and "42" below, while
                        // "[eGMeasure][]" ends up as "-".
                        measureValue = value.substring("[eGMeasure]".length(), len);

                        try
                        {
                            // Only one outer pair of brackets is removed, and only when both are
                            // present; "[a" is kept as it is.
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
                        catch (Exception e)
                        {
                            measureValue = "-";
                        }
                        tempList.add(measureValue);
                        // The count runs over the whole response, so fewer or more than 15 tagged
                        // lines both lead to no report.
                        measureCount++;
                    }
                }

                // only a complete set of measures is reported
                if (measureCount == 15)
                {
                    int dCount = 0;

                    // The fifteen values are reported as one row, in the order their lines
                    // appeared.
                    addNewMeasure(tempList);
                    tempList = new ArrayList();
                }
            }
            else
            {
                // A missing response marks a configuration error instead of reporting values.
                configError = true;
            }

        }
        catch (Exception ex)
        {
            // Any runtime failure while parsing also sets configError, and the exception is
            // printed.
            configError = true;
            System.out.println("Exception: WASJVM_cf.computeMeasures():" + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
    * This method will fetch the values from the url provided and saves them into the a ArrayList. In case of any failure or non-
     * availability of values that returns null.
    * @return It returns an array list consists of values
    */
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
            // The dmgr host and user already carry the constructor's URL-encoding and the
            // encrypted password is encoded here as UTF-8; server and node names are appended as
            // they were read.
            argsToMeasureURL = "beanName=JavaVirtualMachine&hostname=" + dmgrHostName + "&connectorport=" + dmgrConnectorPort
                               + "&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&server=" + serverName
                               + "&nodename=" + nodeName;
        }
        catch (UnsupportedEncodingException e)
        {

            e.printStackTrace();
        }

        measureURL = measureURL + argsToMeasureURL;

        // Only the base path is printed, so the query carrying user and password stays out of the
        // output.
        System.out.println("Measure url for WASJVM_cf  = " + baseURL + "/" + uri);

        URL url1 = null;

        // The https and http branches differ only in the socket factory set here; the rest of the
        // request handling is the same.
        if (isSsl)
        {
            EgSSL eGSSL = EgSSL.getInstance();
            // enableSSL runs before the default factory is fetched, and the factory is attached
            // only when the connection is an HttpsURLConnection.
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

                // The header is added only when a user was given: the user is decoded back, the
                // password decrypted, and "user:password" Base64-encoded as HTTP Basic
                // authentication requires.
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

                // Blocks until the thread reports done or the timeout passes; the thread's code
                // and data fields are read only when it finished in time.
                boolean executedSuccessfuly = checkForTimeout(threadInstance);

                if (executedSuccessfuly)
                {
                    responseCode = threadInstance.code;
                    htmlLines = threadInstance.data;
                }

                threadInstance = null;
                // The connection is released before the result is checked, so each return below
                // leaves it closed.
                uc.disconnect();
                uc = null;
                // A timeout, any status other than 200 or an empty body all give null, which
                // computeMeasures turns into configError.
                if (!executedSuccessfuly || (responseCode != 200))
                {
                    if (debug)
                    {
                        System.out.println("WASJVM_cf timing out or invalid response code:" + responseCode);
                    }
                    return null;
                }
                else
                {
                    if ((htmlLines == null) || (htmlLines.size() == 0))
                    {
                        if (debug)
                        {
                            System.out.println("WASJVM_cf data null or empty data");
                        }
                        return null;
                    }
                }
                // Copies the response lines unchanged; picking out tagged lines happens in
                // computeMeasures.
                for (int i = 0; i < htmlLines.size(); i++)
                {
                    String line = (String) htmlLines.get(i);
                    list.add(line);
                }
            }
            catch (Exception ex)
            {
                // On any exception the connection is closed if it was opened, and null is returned
                // just as for a bad response.
                if (uc != null)
                {
                    uc.disconnect();

                }

                ex.printStackTrace();

                System.out.println("WASJVM_cf Error " + ex.toString() + " " + url1.toString());

                return null;
            }

        }
        else
        {
            // Plain http path: the same steps as above without setting a socket factory.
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
                        System.out.println("WASJVM_cf timing out or invalid response code:" + responseCode);
                    }
                    return null;
                }
                else
                {
                    if ((htmlLines == null) || (htmlLines.size() == 0))
                    {
                        if (debug)
                        {
                            System.out.println("WASJVM_cf data null or empty data");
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

                System.out.println("WASJVM_cf Error " + ex.toString() + " " + url1.toString());

                return null;
            }// end catch
        }
        System.out.println("The measures from the jsp are " + list);
        return list;
    }
    
    /** 
    * Waits until the connection thread is done or the timeout has passed; on timeout the thread is stopped.
    * @return true if the thread finished in time
    */
    private boolean checkForTimeout(ConnectionThread threadInstance)
    {
        // Elapsed time is counted in fixed 250 ms steps rather than read from the clock, and done
        // is checked only after each sleep, so even a finished thread costs at least one period.
        long timeOutCount = 0;
        long period = 250L; // 250 milliseconds interval
        if (debug)
        {
            System.out.println("WASJVM_cf Check for timeout begin:" + System.currentTimeMillis());
        }
        while (true)
        {
            suspendForPeriod(period);

            if (threadInstance.done)
            {
                if (debug)
                {
                    System.out.println("WASJVM_cf Executed Successfully :" + System.currentTimeMillis());
                }
                return true;
            }

            // With timeout at 360000 the loop gives up after the 1440th step without done.
            timeOutCount += period;
            if (timeOutCount >= timeout)
            {
                break;
            }
        }

        if (debug)
        {
            System.out.println("WASJVM_cf Timed and killed the thread :" + System.currentTimeMillis());
        }
        // The thread is interrupted, the current thread yields, then the thread is stopped
        // outright; the false result makes the caller ignore its fields.
        threadInstance.interrupt();
        Thread.currentThread();
        Thread.yield();
        threadInstance.stop();
        if (debug)
        {
            System.out.println("WASJVM_cf Timed out and hence going to kill the thread :" + System.currentTimeMillis());
        }
        return false;
    }

    /**
    * This method will take two arguments and converts it into a string.
    * @param value It is of type double
    * @param places It is of type int
    * @return It returns a string.
    */
    @Override
    public String round(double value, int places)
    {
        // With no decimal places the value is rounded half away from zero to an int, e.g. 2.5
        // gives "3" and -2.5 gives "-3".
        if (places <= 0)
        {
            return "" + (int) (value + ((value > 0) ? 0.5 : -0.5));
        }

        String result = "";

        // The sign is written first and the rest works on the magnitude, so the half-up factor
        // below also rounds negatives away from zero.
        if (value < 0)
        {
            result += "-";
            value = -value;
        }

        // add rounding factor to value
        double rounded = value + 0.5 * Math.pow(10.0, -places);

        String all;
        if (rounded >= 1)
        {
            // The integer part is printed and removed, leaving only the fraction; e.g. 3.14159
            // with 2 places gives rounded 3.14659, base 3 and fraction 0.14659.
            long base = (long) rounded;
            all = result + base;
            rounded -= base;
        }
        else
        {
            // Values under 1 get a single "0" before the point.
            all = result + "0";
        }

        // a leading 1 keeps the zeros right after the point, it is cut off again
        if (rounded > 0)
        {
            // Continuing the example, 1.14659 * 100 truncates to 114 and the leading "1" is cut,
            // giving "3.14"; 0.05 with 2 places gives 105, so "0.05" keeps its zero.
            String decimals = "" + (long) ((rounded + 1) * Math.pow(10.0, places));
            all = all + "." + decimals.substring(1);
        }

        return all;
    }

    /**
    * This method will takes the parameter as long and it suspends the application until a condition
     * is satisfied.
    * @param duration It is used to check the condition.
    */
    private void suspendForPeriod(long duration)
    {
        // The end time is fixed once, so a sleep cut short by an interrupt or an early wake-up
        // only sleeps the time still left.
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
            // Loops until the deadline has passed; an interrupt is printed and does not end the
            // wait.
            duration = interval - System.currentTimeMillis();
        }
    }

    /**
    * This method will takes input parameters from the command line.
    */
    public static void main(String[] argv)
    {
        // Builds the test from the command-line arguments and runs one collection.
        WASJVM_cf test = new WASJVM_cf(argv);
        Hashtable hTable = new Hashtable();
        // computeMeasures does not read the table passed in, so an empty one is enough.
        test.computeMeasures(hTable);
    }
}
