/*
 * Fetches application deployment configuration from a remote HTTP or HTTPS endpoint and turns the
 * response into named rows of nine values each. The constructor reads and normalizes the test
 * parameters. It falls back from the deployment-manager host and port to the server's own,
 * URL-encodes the user and host, and passes the password through EgCrypt.encrypt. computeMeasures
 * calls returnValues, which builds the request URL and sends it with Basic authentication when a
 * user is set. It then waits through checkForTimeout, which polls the ConnectionThread every 250
 * ms; any failure to obtain lines sets configError.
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

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASApp_cf extends GenericTest
{

    /**
     * Relative path placed after host and port; returnValues appends the query parameters to it.
     */
    private String uri = "egurkha/egurkha/EgWASConfigAPI";
    private String webServerPort = "80";
    private String url = "";
    private String connectorPort = "none";
    private String serverName = null;
    private String nodeName = null;
    private String user = "none";
    private String password = "none";
    private String serverHostName = null;
    private String ssl = null;
    public boolean isSsl = false;
    String dmgrHostName = "none";
    String dmgrConnectorPort = "none";
    long timout = 10;
    /**
     * Set only when the debug parameter equals true in any case; it gates the diagnostic prints in
     * returnValues and checkForTimeout.
     */
    boolean debug = false;

    public WASApp_cf(String args[]) {
        super(args);
        setMeasureCount(10);
        setConfigInfoTestFlag(true);
        webServerPort = getValueForParam("appport");
        serverHostName = getValueForParam("serverhostname");
        nodeName = getValueForParam("nodename");
        serverName = getValueForParam("servername");
        connectorPort = getValueForParam("connectorport");
        user = getValueForParam("user");
        password = getValueForParam("password");
        ssl = getValueForParam("ssl");
        dmgrHostName = getValueForParam("dmgrhostname");
        dmgrConnectorPort = getValueForParam("dmgrconnectorport");

        // A blank value, or none or null in any case, means no deployment manager was given, so
        // the request goes to the server host and connector port. This runs before the host is
        // URL-encoded further down, so the copied host is encoded exactly once.
        if((dmgrHostName == null) || (dmgrHostName.trim().length() == 0)|| (dmgrHostName.equalsIgnoreCase("NONE")) || (dmgrHostName.equalsIgnoreCase("NULL")))
            dmgrHostName = serverHostName;
        if((dmgrConnectorPort == null) || (dmgrConnectorPort.trim().length() == 0) || (dmgrConnectorPort.equalsIgnoreCase("NONE")) || (dmgrConnectorPort.equalsIgnoreCase("NULL")))
            dmgrConnectorPort = connectorPort;
        // A missing timeout gives 10, and a value that fails to parse leaves timeout unchanged.
        // After the multiplication, 10 minutes becomes 600000 ms, the bound checkForTimeout polls
        // against.
        String tempStr = getValueForParam("timeout");
        if(tempStr == null || tempStr.length() == 0)
            timeout = 10;
        else
            try
            {
                timeout = Long.parseLong(tempStr);
            }
            catch(Exception exception) { }
        // timeout is configured in minutes
        timeout *= 60000;
        tempStr = getValueForParam("debug");
        if(tempStr != null && tempStr.equalsIgnoreCase("true"))
            debug = true;
        // Only the word true, in any case, selects HTTPS; any other value, including null, gives
        // plain HTTP.
        if("true".equalsIgnoreCase(ssl))
        {
            url = "https://";
            isSsl = true;
        } else
        {
            url = "http://";
        }
        // User and host are URL-encoded for the query string, and returnValues decodes the user
        // again for the Authorization header.
        serverHostName = URLEncoder.encode(serverHostName);
        user = URLEncoder.encode(user);
        // The password is kept in the form EgCrypt.encrypt returns, and is turned back with
        // EgCrypt.decrypt only when the header is built.
        password = EgCrypt.encrypt(password, true);
        dmgrHostName = URLEncoder.encode(dmgrHostName);
    }

    /**
     * Turns the response lines into measure rows. A null result from returnValues, or any
     * exception while parsing, sets configError instead. The Hashtable argument is not read.
     */
    @Override
    public void computeMeasures(Hashtable hashtable)
    {
        try
        {
            ArrayList lines = returnValues();
            ArrayList values = new ArrayList();
            if(lines != null)
            {
                int lineCount = lines.size();
                int measureIndex = -1;
                int valueCount = 0;
                // Lines without the [eGMeasure] prefix are skipped, and values that do not fill a
                // complete group of ten by the last line are never reported.
                for(int lineIndex = 0; lineIndex < lineCount; lineIndex++)
                {
                    String line = ((String)lines.get(lineIndex)).trim();
                    int lineLength = line.length();
                    if(line.startsWith("[eGMeasure]"))
                    {
                        // Eleven is the length of the [eGMeasure] prefix, so "[eGMeasure][app1]"
                        // leaves "[app1]", which the bracket check cuts to "app1". "[eGMeasure][]"
                        // ends as an empty string and then becomes "-".
                        String value = line.substring(11, lineLength);
                        try
                        {
                            if(value != null && value.startsWith("[") && value.endsWith("]"))
                                value = value.substring(1, value.length() - 1);
                            if(value != null && value.length() == 0)
                                value = "-";
                        }
                        catch(Exception exception) 
                        {
                            value = "-";
                        }
                        values.add(value);
                        valueCount++;
                    }
                    // every ten values form one row; the first one names the row
                    if(valueCount == 10)
                    {
                        // The check sits outside the prefix branch, but valueCount only changes
                        // when a value is added, so it fires once for each tenth value.
                        valueCount = 0;
                        // The row name is taken off so addNewMeasure gets the name plus the nine
                        // remaining values. A new list is started rather than clearing the one
                        // already passed.
                        String measureName = (String)values.get(0);
                        values.remove(0);
                        addNewMeasure(measureName, values);
                        values = new ArrayList();
                    }
                }

            } else
            {
                configError = true;
            }
        }
        catch(Exception e)
        {
            configError = true;
            System.out.println("Exception: WASApp_cf.computeMeasures():" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Requests the ApplicationDeployment configuration and returns the response lines in order. It
     * returns null on timeout, a status other than 200, an empty body or any exception. The query
     * names the deployment-manager host and port together with the server and node names.
     */
    private ArrayList returnValues()
    {
        HttpURLConnection connection = null;
        ArrayList measures = new ArrayList();
        String baseUrl = url + targetHost + ":" + webServerPort;
        String measureUrl = null;
        try
        {
            // The encrypted password is further encoded with EgURLEncoder as UTF-8; if that
            // encoding throws, measureUrl stays null.
            measureUrl = baseUrl + "/" + uri + "?beanName=ApplicationDeployment&hostname=" + dmgrHostName + "&connectorport=" + dmgrConnectorPort + "&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&server=" + serverName + "&nodename=" + nodeName;
        }
        catch(UnsupportedEncodingException exception)
        {
            exception.printStackTrace();
        }
        // The logged address leaves out the query string, so user and password are not printed.
        System.out.println("Measure url for WASApp_cf  = " + baseUrl + "/" + uri);
        URL requestUrl = null;
        // For HTTPS, an SSLContext built on MyX509TrustManager is installed as the
        // HttpsURLConnection default, along with MyHostnameVerifier. These defaults apply to every
        // HttpsURLConnection created afterwards in this JVM that does not set its own.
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
                // The user is compared with none in its URL-encoded form. The header carries
                // Base64 of the decoded user, a colon and the decrypted password; for example,
                // user admin with password secret encodes "admin:secret".
                if(user != null && !user.equalsIgnoreCase("none"))
                {
                    String credentials = Base64Coder.encodeString(URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password));
                    connection.setRequestProperty("Authorization", "Basic " + credentials);
                }
                connection.connect();
                ConnectionThread connectionthread = new ConnectionThread(connection, false);
                ArrayList responseLines = null;
                int responseCode = 0;
                // code and data are read from the thread only after it reports done. On timeout
                // they stay 0 and null, so the check below returns null.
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
                    if(responseLines != null && responseLines.size() != 0)
                    {
                        for(int index = 0; index < responseLines.size(); index++)
                        {
                            String responseLine = (String)responseLines.get(index);
                            measures.add(responseLine);
                        }

                    } else
                    {
                        if(debug) System.out.println("WASApp_cf data null or empty data");
                        return null;
                    }
                } else
                {
                    if(debug) System.out.println("WASApp_cf timing out or invalid response code:" + responseCode);
                    return null;
                }
            }
            catch(Exception e)
            {
                if(connection != null) connection.disconnect();
                e.printStackTrace();
                System.out.println("WASApp_cf Error " + e.toString() + " " + requestUrl.getPath());
                return null;
            }
        } else
        {
            try
            {
                // Plain HTTP takes the same steps as the HTTPS branch, without installing the SSL
                // defaults.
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
                    if(responseLines != null && responseLines.size() != 0)
                    {
                        for(int index = 0; index < responseLines.size(); index++)
                            measures.add((String)responseLines.get(index));

                    } else
                    {
                        if(debug) System.out.println("WASApp_cf data null or empty data");
                        return null;
                    }

                } else
                {
                    if(debug) System.out.println("WASApp_cf timing out or invalid response code:" + responseCode);
                        return null;
                }
            }
                catch(Exception e)
                {
                if(connection != null) connection.disconnect();
                e.printStackTrace();
                System.out.println("WASApp_cf Error " + e.toString() + " " + requestUrl.getPath());
                return null;
                }
            }
        System.out.println("The measures from the jsp are " + measures);
        return measures;
    }

    /**
     * Sleeps 250 ms at a time and returns true as soon as the connection thread reports done. Once
     * the accumulated wait reaches timeout, the thread is interrupted and then stopped, and false
     * is returned so the caller ignores code and data. With the default 600000 ms, that is up to
     * 2400 polls.
     */
    private boolean checkForTimeout(ConnectionThread connectionthread)
    {
        long waited = 0L;
        long interval = 250L;
        if(debug) System.out.println("WASApp_cf Check for timeout begin:" + System.currentTimeMillis());
        do
        {
            suspendForPeriod(interval);
            if(connectionthread.done)
            {
                if(debug) System.out.println("WASApp_cf Executed Successfully :" + System.currentTimeMillis());
                return true;
            }
            waited += interval;
        } while(waited < timeout);
        if(debug) System.out.println("WASApp_cf Timed and killed the thread :" + System.currentTimeMillis());
        connectionthread.interrupt();
        Thread.currentThread();
        Thread.yield();
        connectionthread.stop();
        if(debug) System.out.println("WASApp_cf Timed out and hence going to kill the thread :" + System.currentTimeMillis());
        return false;
    }

    /**
     * Sleeps for the whole requested period by recomputing the remainder from a fixed end time
     * after each wake-up, including one caused by an interrupt. For example, a 250 ms request
     * woken after 100 ms sleeps again for about 150 ms.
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

    /**
     * Runs one collection with the command-line arguments as test parameters; computeMeasures does
     * not read the empty Hashtable.
     */
    public static void main(String args[])
    {
        WASApp_cf test = new WASApp_cf(args);
        test.computeMeasures(new Hashtable());
    }
}
