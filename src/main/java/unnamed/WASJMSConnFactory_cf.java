/*
 * Collects JMS connection factory configuration from a remote web endpoint and turns the reply
 * into measure rows of twenty-five values each. The constructor reads the parameters, fills in the
 * dmgr host and port when they are missing, turns the timeout into milliseconds, and encodes or
 * encrypts the values sent in the request. computeMeasures calls returnValues, which builds the
 * query URL, connects over HTTP or HTTPS with optional Basic authentication, and waits on a
 * ConnectionThread through checkForTimeout and suspendForPeriod. These methods share the
 * constructor's fields and the inherited targetHost, timeout and configError.
 */
package unnamed;

import com.eg.Base64Coder;
import com.eg.EgSSL;
import com.eg.EgURLEncoder;

import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASJMSConnFactory_cf extends GenericTest
{
    /**
     * Path of the remote endpoint, placed after host and port; the requested bean is named in the
     * query string.
     */
    private String uri = "egurkha/egurkha/EgWASConfigAPI";

    /**
     * Starting value only; the constructor replaces it with the appport parameter.
     */
    private String webServerPort = "80";

    /**
     * Holds just the protocol prefix picked in the constructor; returnValues appends the target
     * host, port, path and query.
     */
    private String url = "";

    /**
     * Connector port of H/O manager instance.
     */
    private String connectorPort = "none";

    /**
     * Name of application server. e.g "mynode"
     */
    private String serverName = null;

    /**
     * Name of node. eg: "mynode"
     */
    private String nodeName = null;

    /**
     * userName to connect to H/O username. e.g "adminstrator"
     */
    private String user = "none";

    /**
     * Once constructed, this holds the encrypted password. returnValues decrypts it for Basic
     * authentication and sends the encrypted form as a query parameter.
     */
    private String password = "none";

    /**
     * Machine name of application server. e.g "10.100.0.1"
     */
    private String serverHostName = null;

    /**
     * Raw ssl parameter; a case-insensitive "true" means HTTPS, and any other value, null
     * included, means HTTP.
     */
    private String ssl = null;

    /**
     * Chosen along with url in the constructor; returnValues branches on it.
     */
    public boolean isSsl = false;

    /**
     * Machine name of Dmgr server. e.g "10.100.0.1"
     */
    String dmgrHostName = "none";

    /**
     * Falls back to connectorPort when the parameter is null, blank, "none" or "null".
     */
    String dmgrConnectorPort = "none";

    long timout = 6;// in minutes

    /**
     * Turns on the extra prints in returnValues and checkForTimeout; the request address and the
     * final line list are printed either way.
     */
    boolean debug = false;

    /**
     * Reads and prepares every field that returnValues later uses, so it must run before
     * computeMeasures.
     */
    public WASJMSConnFactory_cf(String args[])
    {
        super(args);

        setMeasureCount(25);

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

        // Because of the leading null test, equalsIgnoreCase is never reached with null. For
        // example, dmgrhostname "null" makes the request go to serverhostname. This copy has to
        // stay ahead of the encoding below, or the copied host would be encoded twice.
        if (dmgrHostName == null || (dmgrHostName != null && dmgrHostName.trim().length() == 0)
                || dmgrHostName.equalsIgnoreCase("NONE") || dmgrHostName.equalsIgnoreCase("NULL"))
        {
            dmgrHostName = serverHostName;
        }

        // Same fallback for the port: for example, a blank dmgrconnectorport makes connectorport
        // the port sent in the query.
        if (dmgrConnectorPort == null || (dmgrConnectorPort != null && dmgrConnectorPort.trim().length() == 0)
                || dmgrConnectorPort.equalsIgnoreCase("NONE") || dmgrConnectorPort.equalsIgnoreCase("NULL"))
        {
            dmgrConnectorPort = connectorPort;
        }

        // Sets the inherited timeout field. A missing or empty value gives 6, and a parse failure
        // keeps whatever value the field already had.
        String timeout1 = getValueForParam("timeout");

        if (timeout1 == null || timeout1.length() == 0)
        {
            timeout = 6;
        } else
        {
            try
            {
                timeout = Long.parseLong(timeout1);
            } catch (Exception e)
            {
            }
        }

        // Converts minutes to milliseconds: 2 becomes 2 * 1000 * 60 = 120000, which
        // checkForTimeout reaches after 480 unfinished 250 ms polls.
        timeout = timeout * 1000 * 60;// convert to millis(assumed to be given
        // in minutes)

        String debug1 = getValueForParam("debug");

        if (debug1 != null && debug1.equalsIgnoreCase("true"))
        {
            debug = true;
        }

        // Only the HTTPS choice sets isSsl; the prefix chosen here starts every request URL.
        if ("true".equalsIgnoreCase(ssl))
        {
            url = "https://";
            isSsl = true;
        } else
        {
            url = "http://";
        }

        // Host and user are URL-encoded for the query, and user is decoded again for the Basic
        // header. The password is encrypted and decrypted only when that header is built.
        serverHostName = URLEncoder.encode(serverHostName);
        user = URLEncoder.encode(user);
        password = EgCrypt.encrypt(password, true);
        dmgrHostName = URLEncoder.encode(dmgrHostName);

    }

    /**
     * Groups the values of lines marked [eGMeasure] in runs of twenty-five: the first value names
     * the row and the remaining twenty-four go to addNewMeasure with it. A null reply or any
     * exception sets configError. attribute_table is not read.
     */
    @Override
    public void computeMeasures(Hashtable attribute_table)
    {

        try
        {
            ArrayList result = returnValues();
            int savedIndex = -1;
            String attName = "-";
            ArrayList attValList = new ArrayList();
            String line;
            String measure = null;
            int varCount = 0;

            if (result != null)
            {
                int size = result.size();

                for (int i = 0; i < size; i++)
                {
                    line = ((String) result.get(i)).trim();
                    int length = line.length();
                    if (line.startsWith("[eGMeasure]"))
                    {

                        // Drops the marker and one pair of surrounding brackets:
                        // "[eGMeasure][xyz]" gives "xyz". An empty result, as from
                        // "[eGMeasure][]", becomes "-", so no slot in a row is ever empty.
                        measure = line.substring(("[eGMeasure]").length(), length);

                        try
                        {
                            if (measure != null && measure.startsWith("[") && measure.endsWith("]"))
                            {
                                measure = measure.substring(1, measure.length() - 1);
                            }
                            if (measure != null && measure.length() == 0)
                            {
                                measure = "-";
                            }
                        } catch (Exception e)
                        {
                            measure = "-";
                        }

                        attValList.add(measure);
                        varCount++;
                    }

                    // Becomes true only right after the twenty-fifth value of a row; for example,
                    // 60 marked lines give two rows, and the last ten values are dropped.
                    if (varCount == 25)
                    {
                        varCount = 0;
                        attName = (String) attValList.get(0);

                        attValList.remove(0);
                        addNewMeasure(attName, attValList);
                        // A new list begins the next row, leaving the one just passed to
                        // addNewMeasure untouched.
                        attValList = new ArrayList();

                    }

                }// for ends

            }// if ends
            else
            {
                configError = true; // if url is not valid then double_dash
                // should be shown for all line/panel
            }
        }

        catch (Exception e)
        {
            configError = true; // if url is not valid then double_dash should
            // be shown for all line/panel
            System.out.println("Exception: " + "WASJMSConnFactory_cf" + ".computeMeasures():" + e.toString());
            e.printStackTrace();
        }

    } // computeMeasures() ends

    /**
     * Requests the JMSConnectionFactory bean and returns the reply lines. It returns null on
     * timeout, on a code other than 200, on an empty reply, or on any exception, and
     * computeMeasures turns that null into a configuration error.
     */
    private ArrayList returnValues()
    {

        HttpURLConnection con = null;
        DataInputStream disDummy = null;
        DataInputStream dis = null;
        ArrayList tempList = new ArrayList();
        /*
         * Its url is composed of protocol(http/https),targethost where target
         * host is the hostname/domain name/IP address of the machine under
         * monitor and port on which the target machine is listening,application
         * name,args
         */
        String qryStr = url + targetHost + ":" + webServerPort;

        /* composition of url ends */

        // Now composing argument string
        String qString = null;
        try
        {
            // The query targets the dmgr host and port and carries the encrypted password,
            // URL-encoded again with UTF-8. If that step throws, qString stays null, the URL
            // cannot be built, and the method returns null.
            qString = qryStr + "/" + uri + "?beanName=JMSConnectionFactory" + "&hostname=" + dmgrHostName
                    + "&connectorport=" + dmgrConnectorPort + "&user=" + user + "&password="
                    + EgURLEncoder.encode(password, "UTF-8") + "&server=" + serverName + "&nodename="
                    + nodeName;
        } catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }

        // Prints the address without the query, so the credentials never reach the output.
        System.out.println("Measure url for WASJMSConnFactory_cf  = " + qryStr + "/" + uri);

        if (isSsl)
        {

            URL urll = null;

            EgSSL sslObj = EgSSL.getInstance();
            sslObj.enableSSL();
            SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            int responseCode = 0;
            try
            {

                TrustManager[] stt = null;
                MyX509TrustManager stm = new MyX509TrustManager();
                KeyManager[] km = null;
                stt = new TrustManager[] { stm };

                // The default factory and hostname verifier set here are JVM-wide, so every later
                // HttpsURLConnection uses MyX509TrustManager and MyHostnameVerifier, not just this
                // request.
                SSLContext scontext = SSLContext.getInstance("SSL");
                scontext.init(km, stt, new java.security.SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(scontext.getSocketFactory());
                HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

                urll = new URL(qString);

                con = (HttpURLConnection) urll.openConnection();

                // Rebuilds the plain user name and password from their encoded and encrypted forms
                // and sends them Base64-encoded as user:password. A null user or "none" leaves the
                // header out.
                if (user != null && (!(user.equalsIgnoreCase("none"))))
                {
                    String authString = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
                    String authStringEnc = new String(Base64Coder.encodeString(authString));
                    con.setRequestProperty("Authorization", "Basic " + authStringEnc);
                }

                // Connects first, then hands the connection to ConnectionThread. Its code and data
                // are used only if checkForTimeout reports that it finished.
                con.connect();
                ConnectionThread cthread = new ConnectionThread(con, false);
                ArrayList ls = null;

                boolean status = checkForTimeout(cthread);

                if (status)
                {
                    responseCode = cthread.code;
                    ls = cthread.data;
                }

                // The connection is closed in both outcomes before the reply is judged.
                cthread = null;
                con.disconnect();
                con = null;

                // Only code 200 with at least one line counts as success; an empty 200 reply
                // returns null like any failure.
                if (status && responseCode == 200)
                {

                    if (ls == null || ls.size() == 0)
                    {
                        if (debug)
                        {
                            System.out.println("WASJMSConnFactory_cf data null or empty data");
                        }
                        return null;
                    }

                    // Copies the thread's lines into the list that is returned.
                    for (int j = 0; j < ls.size(); j++)
                    {
                        tempList.add((String) ls.get(j));

                    }
                } else
                {
                    if (debug)
                    {
                        System.out.println("WASJMSConnFactory_cf timing out or invalid response code:"
                                + responseCode);
                    }
                    return null;
                }

            } catch (Exception e)
            {
                // Any exception in the HTTPS setup or the request disconnects an opened connection
                // and yields null.
                if (con != null)
                {
                    con.disconnect();
                }

                e.printStackTrace();
                System.out.println("WASJMSConnFactory_cf" + " Error " + e.toString() + " " + urll.toString());
                return null;
            }
        } else
        {

            // This local url hides the protocol-prefix field for the rest of this branch; qString
            // already includes the prefix.
            URL url = null;

            try
            {

                url = new URL(qString);
                con = (HttpURLConnection) url.openConnection();

                // Same Basic credentials as the HTTPS branch.
                if (user != null && (!(user.equalsIgnoreCase("none"))))
                {
                    String authString = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
                    String authStringEnc = new String(Base64Coder.encodeString(authString));

                    con.setRequestProperty("Authorization", "Basic " + authStringEnc);
                }

                con.connect();
                ConnectionThread cthread = new ConnectionThread(con, false);
                ArrayList ls = null;
                int responseCode = 0;

                boolean status = checkForTimeout(cthread);

                if (status)
                {
                    responseCode = cthread.code;
                    ls = cthread.data;
                }

                cthread = null;
                con.disconnect();
                con = null;

                // Same success rule as the HTTPS branch: finished in time, code 200, and at least
                // one line.
                if (status && responseCode == 200)
                {

                    if (ls == null || ls.size() == 0)
                    {
                        if (debug)
                        {
                            System.out.println("WASJMSConnFactory_cf data null or empty data");
                        }
                        return null;
                    }

                    for (int j = 0; j < ls.size(); j++)
                    {
                        tempList.add((String) ls.get(j));

                    }

                }

                else
                {
                    if (debug)
                    {
                        System.out.println("WASJMSConnFactory_cf timing out or invalid response code:"
                                + responseCode);
                    }
                    return null;
                }

            }

            catch (Exception e)
            {
                if (con != null)
                {
                    con.disconnect();
                }

                e.printStackTrace();
                return null;
            }

        }
        // Prints every returned line, not only the [eGMeasure] ones, whether or not debug is set.
        System.out.println("The measures from the jsp are " + tempList);
        return tempList;

    }

    /**
     * Polls the done flag after each 250 ms sleep, so the shortest wait is 250 ms. Elapsed time is
     * the count of sleeps times 250, not wall time. When it reaches timeout, the thread is
     * interrupted, the caller yields once, the thread is stopped, and false is returned.
     */
    private boolean checkForTimeout(ConnectionThread thread)
    {

        long elapsedtime = 0;
        long sleeptime = 250;

        if (debug)
        {
            System.out.println("WASJMSConnFactory_cf" + " Check for timeout begin:" + System.currentTimeMillis());
        }

        while (true)
        {

            suspendForPeriod(sleeptime);

            if (thread.done)
            {
                if (debug)
                {
                    System.out.println("WASJMSConnFactory_cf" + " Executed Successfully :"
                            + System.currentTimeMillis());
                }
                return true;
            } else
            {
                elapsedtime += sleeptime;
            }

            if (elapsedtime >= timeout)
            {
                if (debug)
                {
                    System.out.println("WASJMSConnFactory_cf" + " Timed and killed the thread :"
                            + System.currentTimeMillis());
                }

                // The interrupt is sent before stop(), with a yield in between that lets the
                // reading thread run once more.
                thread.interrupt();
                Thread.currentThread();
                Thread.yield();

                thread.stop();

                if (debug)
                {
                    System.out.println("WASJMSConnFactory_cf" + " Timed out and hence going to kill the thread :"
                            + System.currentTimeMillis());
                }

                return false;
            }
        }
    }

    /**
     * Waits until the wall-clock deadline, sleeping again for whatever is left if sleep returns
     * early. For example, a 250 ms wait woken after 60 ms sleeps 190 more. Exceptions are printed
     * and the wait goes on.
     */
    private void suspendForPeriod(long timeperiod)
    {
        long waitUntil = timeperiod + System.currentTimeMillis();
        long swatTime;

        swatTime = timeperiod;

        while (true)
        {

            try
            {
                Thread.sleep(swatTime);
            } catch (Exception e)
            {
                System.out.println(e);
            }

            // Stops once the deadline has passed, which also keeps a negative value away from
            // Thread.sleep.
            swatTime = waitUntil - System.currentTimeMillis();
            if (swatTime <= 0)
                break;
        }
    }

    /**
     * Runs a single collection from the command line with an empty table, which computeMeasures
     * ignores.
     */
    public static void main(String args[])
    {
        new WASJMSConnFactory_cf(args).computeMeasures(new Hashtable());
    }// main ends

}// class ends
