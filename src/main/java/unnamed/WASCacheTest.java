/*
 * Collects per-cache counters from a remote HTTP or HTTPS endpoint and reports, for each cache
 * entry, how much each of ten counters grew since the previous poll. returnMeasures fetches lines
 * of the form name:v1,...,v10 with Basic authentication and a polled timeout. computeMeasures
 * compares each line with the string stored under that name in lastMeasure. The first time a name
 * is seen, or after a poll that returned nothing, only a baseline is stored. Differences therefore
 * appear from the next poll on, and only when the same instance is reused across polls.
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

public class WASCacheTest extends GenericTest
{

    /**
     * Relative path after host and port; returnMeasures appends the cacheModule query to it.
     */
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
     * Last raw comma-separated counter string for each cache name, kept between calls to
     * computeMeasures. It is the baseline every delta is taken from, and it is emptied whenever a
     * poll returns no lines.
     */
    private Hashtable lastMeasure;

    public WASCacheTest(String args[]) {
        super(args);
        lastMeasure = new Hashtable();
        setMeasureCount(10);
        webServerPort = getValueForParam("appport");
        serverHostName = getValueForParam("serverhostname");
        nodeName = getValueForParam("nodename");
        serverName = getValueForParam("servername");
        connectorport = getValueForParam("connectorport");
        user = getValueForParam("user");
        password = getValueForParam("password");
        ssl = getValueForParam("ssl");
        if("true".equalsIgnoreCase(ssl))
        {
            url = "https://";
            isSsl = true;
        } else
        {
            url = "http://";
        }
        // Node, host, server and user are URL-encoded for the query string. The password is kept
        // as EgCrypt.encrypt returns it and is decrypted again only for the Authorization header.
        nodeName = URLEncoder.encode(nodeName);
        serverHostName = URLEncoder.encode(serverHostName);
        serverName = URLEncoder.encode(serverName);
        user = URLEncoder.encode(user);
        password = EgCrypt.encrypt(password, true);
    }

    /**
     * Does nothing, so running the class directly collects no data.
     */
    public static void main(String args[])
    {
    }

    /**
     * Expects each line as a cache name, a colon and ten comma-separated numbers. Anything after a
     * second colon is ignored, and the Hashtable argument is not read.
     */
    @Override
    public void computeMeasures(Hashtable hashtable)
    {
        ArrayList lines = returnMeasures();
        // A failed or empty fetch reports no data and drops every baseline. The next successful
        // poll then only records fresh baselines instead of comparing against values from before
        // the gap.
        if(lines == null || lines.size() == 0)
        {
            addNewMeasure(null);
            lastMeasure = new Hashtable();
            return;
        }
        for(int i = 0; i < lines.size(); i++)
        {
            ArrayList deltas = new ArrayList();
            String line = (String)lines.get(i);
            if(line != null && line.length() > 0)
            {
                StringTokenizer lineTokens = new StringTokenizer(line, ":");
                if(lineTokens.countTokens() < 2)
                {
                    // A line with fewer than two colon-separated parts is logged with the target
                    // host and port, then skipped without touching lastMeasure.
                    System.out.println("Error in WASCacheTest for line " + line + " for " + targetHost + " " + portNo);
                } else
                {
                    String cacheName = lineTokens.nextToken();
                    String currentValues = lineTokens.nextToken();
                    String previousValues = (String)lastMeasure.get(cacheName);
                    if(previousValues == null || previousValues.length() <= 0)
                    {
                        // first sample for this entry: only remember it
                        addNewMeasure(null);
                        lastMeasure.put(cacheName, currentValues);
                    } else
                    {
                        StringTokenizer currentTokens = new StringTokenizer(currentValues, ",");
                        StringTokenizer previousTokens = new StringTokenizer(previousValues, ",");
                        try
                        {
                            // If either string does not have exactly ten values, the line is
                            // skipped without reporting and without updating the baseline. The
                            // next poll still compares against the older stored string.
                            if(currentTokens.countTokens() != 10 || previousTokens.countTokens() != 10)
                                continue;
                            // each value is the difference to the last sample, -5 where it cannot be computed
                            double current = Double.parseDouble(currentTokens.nextToken());
                            double previous = Double.parseDouble(previousTokens.nextToken());
                            // For example, previous 100 and current 130 give 30. Previous 130 and
                            // current 120, or any negative reading, give -5.
                            double delta1 = current >= 0.0D && previous >= 0.0D && current - previous >= 0.0D ? current - previous : -5D;
                            current = Double.parseDouble(currentTokens.nextToken());
                            previous = Double.parseDouble(previousTokens.nextToken());
                            double delta2 = current >= 0.0D && previous >= 0.0D && current - previous >= 0.0D ? current - previous : -5D;
                            current = Double.parseDouble(currentTokens.nextToken());
                            previous = Double.parseDouble(previousTokens.nextToken());
                            double delta3 = current >= 0.0D && previous >= 0.0D && current - previous >= 0.0D ? current - previous : -5D;
                            current = Double.parseDouble(currentTokens.nextToken());
                            previous = Double.parseDouble(previousTokens.nextToken());
                            double delta4 = current >= 0.0D && previous >= 0.0D && current - previous >= 0.0D ? current - previous : -5D;
                            current = Double.parseDouble(currentTokens.nextToken());
                            previous = Double.parseDouble(previousTokens.nextToken());
                            double delta5 = current >= 0.0D && previous >= 0.0D && current - previous >= 0.0D ? current - previous : -5D;
                            current = Double.parseDouble(currentTokens.nextToken());
                            previous = Double.parseDouble(previousTokens.nextToken());
                            double delta6 = current >= 0.0D && previous >= 0.0D && current - previous >= 0.0D ? current - previous : -5D;
                            current = Double.parseDouble(currentTokens.nextToken());
                            previous = Double.parseDouble(previousTokens.nextToken());
                            double delta7 = current >= 0.0D && previous >= 0.0D && current - previous >= 0.0D ? current - previous : -5D;
                            current = Double.parseDouble(currentTokens.nextToken());
                            previous = Double.parseDouble(previousTokens.nextToken());
                            double delta8 = current >= 0.0D && previous >= 0.0D && current - previous >= 0.0D ? current - previous : -5D;
                            current = Double.parseDouble(currentTokens.nextToken());
                            previous = Double.parseDouble(previousTokens.nextToken());
                            double delta9 = current >= 0.0D && previous >= 0.0D && current - previous >= 0.0D ? current - previous : -5D;
                            current = Double.parseDouble(currentTokens.nextToken());
                            previous = Double.parseDouble(previousTokens.nextToken());
                            double delta10 = current >= 0.0D && previous >= 0.0D && current - previous >= 0.0D ? current - previous : -5D;
                            // Deltas are added in the same order as the counters appear in the
                            // line.
                            deltas.add(new Double(delta1));
                            deltas.add(new Double(delta2));
                            deltas.add(new Double(delta3));
                            deltas.add(new Double(delta4));
                            deltas.add(new Double(delta5));
                            deltas.add(new Double(delta6));
                            deltas.add(new Double(delta7));
                            deltas.add(new Double(delta8));
                            deltas.add(new Double(delta9));
                            deltas.add(new Double(delta10));
                            // The baseline moves to the current values only after the report is
                            // made. A parse error jumps to the catch, leaving the old baseline,
                            // and logs the line.
                            addNewMeasure(cacheName, deltas);
                            lastMeasure.put(cacheName, currentValues);
                        }
                        catch(Exception exception)
                        {
                            System.out.println("Exception line is " + line);
                            exception.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    /**
     * Requests the cacheModule data for the server host, connector port, server and node. It
     * returns the response lines, or null on timeout, a status other than 200, an empty body or
     * any exception.
     */
    private ArrayList returnMeasures()
    {
        HttpURLConnection connection = null;
        ArrayList measures = new ArrayList();
        String baseUrl = url + targetHost + ":" + webServerPort;
        String measureUrl = null;
        try
        {
            // The encrypted password is further encoded with EgURLEncoder as UTF-8; if that
            // throws, measureUrl stays null.
            measureUrl = baseUrl + "/" + uri + "?module=cacheModule&hostname=" + serverHostName + "&connectorport=" + connectorport + "&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&server=" + serverName + "&nodename=" + nodeName;
        }
        catch(UnsupportedEncodingException exception)
        {
            exception.printStackTrace();
        }
        URL requestUrl = null;
        // For HTTPS, an SSLContext on MyX509TrustManager and MyHostnameVerifier become the
        // HttpsURLConnection defaults. They apply to every HttpsURLConnection created afterwards
        // in this JVM that does not set its own.
        if(isSsl)
        {
            EgSSL.getInstance();
            EgSSL.enableSSL();
            SSLSocketFactory sslsocketfactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
            try
            {
                MyX509TrustManager myx509trustmanager = new MyX509TrustManager();
                KeyManager akeymanager[] = null;
                TrustManager atrustmanager[] = {
                    myx509trustmanager
                };
                SSLContext sslcontext = SSLContext.getInstance("SSL");
                sslcontext.init(akeymanager, atrustmanager, new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
                HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
                requestUrl = new URL(measureUrl);
                connection = (HttpURLConnection)requestUrl.openConnection();
                // The header carries Base64 of the decoded user, a colon and the password returned
                // by EgCrypt.decrypt; it is skipped when the encoded user is none.
                if(user != null && !user.equalsIgnoreCase("none"))
                {
                    String credentials = Base64Coder.encodeString(URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password));
                    connection.setRequestProperty("Authorization", "Basic " + credentials);
                }
                connection.connect();
                ConnectionThread connectionthread = new ConnectionThread(connection, false);
                ArrayList responseLines = null;
                int responseCode = 0;
                // code and data are read only after the thread reports done. On timeout they stay
                // 0 and null, and null is returned.
                boolean completed = checkForTimeout(connectionthread);
                if(completed)
                {
                    responseCode = connectionthread.code;
                    responseLines = connectionthread.data;
                }
                connection.disconnect();
                connection = null;
                if(completed && responseCode == 200)
                {
                    if(responseLines == null || responseLines.size() == 0)
                    {
                        return null;
                    }
                } else
                {
                    return null;
                }
                // In the HTTPS branch, a line already in the list is not added again, so repeated
                // lines appear once. The HTTP branch below keeps every line, repeats included.
                for(int index = 0; index < responseLines.size(); index++)
                {
                    String responseLine = (String)responseLines.get(index);
                    if(!measures.contains(responseLine))
                        measures.add(responseLine);
                }

            }
            catch(Exception e)
            {
                if(connection != null) connection.disconnect();
                e.printStackTrace();
                System.out.println("WASCacheTest Error " + e.toString() + " " + requestUrl.toString());
                return null;
            }
        } else
        {
            // Same steps as the HTTPS branch, without installing the SSL defaults.
            try
            {
                requestUrl = new URL(measureUrl);
                connection = (HttpURLConnection)requestUrl.openConnection();
                if(user != null && !user.equalsIgnoreCase("none"))
                {
                    String credentials = Base64Coder.encodeString(URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password));
                    connection.setRequestProperty("Authorization", "Basic " + credentials);
                }
                connection.connect();
                ConnectionThread connectionthread = new ConnectionThread(connection, false);
                ArrayList responseLines = null;
                int responseCode = 0;
                boolean completed = checkForTimeout(connectionthread);
                if(completed)
                {
                    responseCode = connectionthread.code;
                    responseLines = connectionthread.data;
                }
                connection.disconnect();
                connection = null;
                if(completed && responseCode == 200)
                {
                    if(responseLines == null || responseLines.size() == 0)
                    {
                        return null;
                    }
                } else
                {
                    return null;
                }
                for(int index = 0; index < responseLines.size(); index++)
                    measures.add((String)responseLines.get(index));

            }
            catch(Exception e)
            {
                if(connection != null) connection.disconnect();
                e.printStackTrace();
                System.out.println("WASCacheTest Error " + e.toString() + " " + requestUrl.toString());
                return null;
            }
        }
        return measures;
    }

    /**
     * Polls the connection thread until it reports done or the total wait reaches timeout,
     * shortening the last sleep so the wait does not run past it. With a timeout of 600 ms it
     * sleeps 250 (waited 250), then 250 (waited 500, leaving 100, so interval becomes 100), then
     * 100 (waited 600). The thread is then interrupted and stopped, and false is returned.
     */
    private boolean checkForTimeout(ConnectionThread connectionthread)
    {
        long waited = 0L;
        long interval = 250L;
        do
        {
            suspendForPeriod(interval);
            if(connectionthread.done)
                return true;
            if((waited += interval) >= timeout)
            {
                connectionthread.interrupt();
                Thread.currentThread();
                Thread.yield();
                connectionthread.stop();
                return false;
            }
            if(timeout - waited < interval)
                interval = timeout - waited;
        } while(interval > 0L);
        connectionthread.interrupt();
        Thread.currentThread();
        Thread.yield();
        connectionthread.stop();
        return false;
    }

    /**
     * Formats value with the given number of decimal digits, rounding half away from zero. With
     * digits of zero or less it returns the rounded integer, so 2.5 gives "3" and -2.5 gives "-3".
     */
    @Override
    public String round(double value, int digits)
    {
        if(digits <= 0)
            return "" + (int)(value + (value <= 0.0D ? -0.5D : 0.5D));
        String result = "";
        // The sign is written first and the rest works on the absolute value, so rounding stays
        // symmetric around zero.
        if(value < 0.0D)
        {
            result = result + "-";
            value = -value;
        }
        // Adding half a unit of the last kept digit turns the truncation below into rounding; for
        // example, 12.345 with 2 digits becomes about 12.35.
        value = value + 0.5D * Math.pow(10D, -digits);
        // The whole part is written and removed, leaving only the fraction. A value that is not
        // above 1.0 writes "0" instead.
        if(value > 1.0D)
        {
            long whole = (long)value;
            result = result + whole;
            value -= whole;
        } else
        {
            result = result + "0";
        }
        if(value > 0.0D)
        {
            // Adding 1.0 before scaling keeps leading zeros in the fraction. For example, 0.045
            // with 2 digits becomes 104, and dropping the first character leaves "04", giving
            // "3.04" for an input of 3.04.
            String fraction = "" + (long)((value + 1.0D) * Math.pow(10D, digits));
            result = result + "." + fraction.substring(1);
        }
        return result;
    }

    /**
     * Sleeps for the whole requested period by recomputing the remainder from a fixed end time
     * after each wake-up. An interrupt or early wake therefore does not shorten the wait; the
     * exception is only printed.
     */
    private void suspendForPeriod(long remaining)
    {
        long endTime = System.currentTimeMillis() + remaining;
        for(; remaining > 0L; remaining = endTime - System.currentTimeMillis())
            try
            {
                Thread.sleep(remaining);
            }
            catch(Exception exception)
            {
                System.out.println(exception);
            }
    }
}
