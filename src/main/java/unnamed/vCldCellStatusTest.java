/*
 * Checks a director cell's server status page over HTTP or HTTPS and reports one availability
 * measure: 100 when a response line contains "service is up", and 0 otherwise. If that page cannot
 * be connected, a plain-HTTP connect to /api/versions is tried instead, and success there alone
 * reports 100. The response is taken from a ConnectionThread that checkForTimeout polls in short
 * waits until it is done or the timeout passes, when the thread is stopped. HTTPS needs enableSsl,
 * which is called at most once per instance, as tracked by ssl_enabled.
 */
package unnamed;

import com.eg.EgSSL;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class vCldCellStatusTest extends vCloudCellBase
{
    /**
     * Kept across computeMeasures calls and set as soon as enableSsl returns, so the process-wide
     * HTTPS defaults are installed at most once per instance.
     */
    private boolean ssl_enabled = false;
    private String url_String = "/cloud/server_status";

    public vCldCellStatusTest(String[] args)
    {
        super(args);
        setMeasureCount(this.measureCount);
    }

    @Override
    public void computeMeasures(Hashtable hashtable)
    {
        if (this.vcldInfo == null)
            return;
        Object unusedResult = null;
        HttpURLConnection connection = null;
        ConnectionThread connectionThread = null;
        Object unusedResponse = null;
        int unusedCount = 0;
        // Stays -5 only when the response has lines but every one is null; each non-matching line
        // resets it to 0 and a match sets 100.
        double status = -5.0D;
        ArrayList measureList = new ArrayList();
        String url = null;
        String directorIp = this.vcldInfo.getvCloudDirectorIp();
        // A missing or empty director IP leaves url null, which is printed and then ends the run
        // with no measure reported.
        if ((directorIp != null) && (directorIp.length() > 0))
            if (this.vcldInfo.isSsl())
                url = "https://" + directorIp + ":" + 443 + this.url_String;
            else
                url = "http://" + directorIp + this.url_String;
        System.out.println(this.reportingName + " [vCldCellStatusTest] str_URL =" + url);
        if (url == null)
            return;
        // SSL setup runs only for HTTPS URLs; an exception is printed and the connection attempt
        // still goes ahead.
        if ((!this.ssl_enabled) && (url.startsWith("https:")))
            try
            {
                enableSsl();
                this.ssl_enabled = true;
            }
            catch (Exception e)
            {
                System.out.println("Exception occured in vCldCellStatusTest while setting Protocol to  the url " + url);
                e.printStackTrace();
            }
        int unusedAttempt = 0;
        boolean connected = false;
        try
        {
            // A failed open or connect reports nothing yet; it sends control to the fallback
            // below.
            connection = (HttpURLConnection)new URL(url).openConnection();
            connection.connect();
            connected = true;
        }
        catch (Exception e)
        {
            System.out.println("Exception occured in vCldCellStatusTest while connecting to  the url " + url);
            System.out.println("" + e.toString());
            connected = false;
        }
        int responseCode;
        // When the status page cannot be reached, fall back to the API versions page
        if (!connected)
        {
            // The fallback is always plain HTTP and is only connected, never read: reaching it
            // reports 100 and returns at once.
            String fallbackUrl = "http://" + directorIp + "/api/versions";
            System.out.println(this.reportingName + " [vCldCellStatusTest] str_NewUrl =" + fallbackUrl);
            try
            {
                connection = (HttpURLConnection)new URL(fallbackUrl).openConnection();
                connection.connect();
                connected = true;
            }
            catch (Exception e)
            {
                System.out.println("Exception occured in vCldCellStatusTest while connecting to  the url " + fallbackUrl);
                System.out.println("" + e.toString());
                connected = false;
            }
            System.out.println(this.reportingName + " [vCldCellStatusTest] isConnected =" + connected);
            if (connected)
            {
                measureList.add(new Double(100.0D));
                addNewMeasure(measureList);
                try
                {
                    connection.disconnect();
                }
                catch (Exception e)
                {
                }
                return;
            }
        }
        // Reached only when both the status page and the fallback failed, so the cell is reported
        // as 0.
        if (!connected)
        {
            measureList.add(new Double(0.0D));
            addNewMeasure(measureList);
            return;
        }
        try
        {
            System.out.println(this.reportingName + " [vCldCellStatusTest] connected");
            // Code and lines are read from the thread only if it finishes within the timeout;
            // otherwise responseLines stays null and the status falls to 0.
            connectionThread = new ConnectionThread(connection, false);
            ArrayList responseLines = null;
            responseCode = 0;
            if (checkForTimeout(connectionThread))
            {
                responseCode = connectionThread.code;
                responseLines = connectionThread.data;
            }
            if ((responseLines != null) && (responseLines.size() > 0))
                for (int index = 0; index < responseLines.size(); index++)
                {
                    String line = (String)responseLines.get(index);
                    if (line == null)
                        continue;
                    // Matching ignores case and stops at the first hit, so any matching line gives
                    // 100; e.g. lines "Starting" then "Service is UP" set 0, then 100.
                    if (line.toLowerCase().indexOf("service is up") >= 0)
                    {
                        status = 100.0D;
                        break;
                    }
                    status = 0.0D;
                }
            else
                status = 0.0D;
            measureList.add(new Double(status));
            addNewMeasure(measureList);
            unusedResult = null;
            // The measure is already added before disconnect, so an exception here only reaches
            // the catch below.
            connection.disconnect();
        }
        catch (Exception e)
        {
            System.out.println("Exception occured in vCldCellStatusTest");
            e.printStackTrace();
        }
    }

    /**
     * Replaces the JVM-wide default SSL socket factory and hostname verifier for every later
     * HttpsURLConnection, using an SSL context built from MyX509TrustManager with no key managers,
     * and also sets an Axis system property that names a socket factory class. Any exception is
     * printed and swallowed, so the caller cannot tell whether the setup took effect.
     */
    private void enableSsl()
    {
        try
        {
            EgSSL.getInstance();
            EgSSL.enableSSL();
            System.setProperty("org.apache.axis.components.net.SecureSocketFactory", "org.apache.axis.components.net.SunFakeTrustSocketFactory");
            SSLSocketFactory defaultFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
            Object unused = null;
            MyX509TrustManager trustManager = new MyX509TrustManager();
            KeyManager[] keyManagers = null;
            TrustManager[] trustManagers = { trustManager };
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(keyManagers, trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Waits for the connection thread to finish; stops it once the timeout has passed
    private boolean checkForTimeout(ConnectionThread thread)
    {
        // The timeout is recomputed on every call as twice EgConfigInfo.msecPerMin and stored in
        // the inherited timeout field.
        long elapsed = 0L;
        long sleepTime = 250L;
        this.timeout = (EgConfigInfo.msecPerMin * 2L);
        do
        {
            // Each wait is at least EgAgentCommon.minimumSleep, and elapsed grows by the wait
            // actually used; done is checked after every wait, before the timeout test, so a
            // thread that finishes in the last interval still counts as success.
            if (sleepTime < EgAgentCommon.minimumSleep)
                sleepTime = EgAgentCommon.minimumSleep;
            suspendForPeriod(sleepTime);
            if (thread.done)
                return true;
            elapsed += sleepTime;
            if (elapsed >= this.timeout)
            {
                // The worker is interrupted, then forcibly stopped with Thread.stop, and false
                // tells the caller to ignore its fields.
                thread.interrupt();
                Thread.currentThread();
                Thread.yield();
                thread.stop();
                return false;
            }
            // The last wait is cut to the time left; e.g. with a timeout of 1000 and 250 ms waits,
            // elapsed reaches 250, 500, 750 and 1000, and the fourth check stops the thread.
            long nextSleep = sleepTime;
            if (this.timeout - elapsed < nextSleep)
                nextSleep = this.timeout - elapsed;
            sleepTime = nextSleep;
        }
        while (sleepTime > 0L);
        thread.interrupt();
        Thread.currentThread();
        Thread.yield();
        thread.stop();
        return false;
    }

    private void suspendForPeriod(long period)
    {
        // Sleeps until the wall clock reaches the end time fixed up front; after an interrupted
        // sleep the remainder is recomputed and slept again, and a zero or negative period returns
        // at once.
        for (long endTime = System.currentTimeMillis() + period; period > 0L; period = endTime - System.currentTimeMillis())
            try
            {
                Thread.sleep(period);
            }
            catch (Exception e)
            {
                System.out.println(e);
            }
    }

    /**
     * Runs a single measurement with an empty parameter table; if the base constructor leaves
     * vcldInfo null, computeMeasures returns without reporting.
     */
    public static void main(String[] args)
    {
        vCldCellStatusTest statusTest = new vCldCellStatusTest(args);
        Hashtable parameters = new Hashtable();
        statusTest.computeMeasures(parameters);
    }
}
