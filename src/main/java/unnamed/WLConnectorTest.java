/*
 * Collects connection-pool statistics for each connector from an application server and turns each
 * connector's numbers into ten measures. computeMeasures reads its settings from the data bag and
 * settles the server version once, from the version parameter or by discovery. It then builds the
 * base URL and protocol and calls returnMeasures, which either fetches a monitoring JSP over HTTP
 * or HTTPS (waited on through checkForTimeout) or runs WLCommandExecute against a jar. Each
 * returned line yields ten numbers, and five cumulative counters become per-interval rates against
 * the previous values that populateLastMeasures and saveLastMeasures keep in lastMeasures, keyed
 * by connector name.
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

/**
 * Uses inherited members such as targetHost, portNo, entity, reportingName, measurePeriod,
 * timeSinceLastTest and addNewMeasure, none of which are declared in this class.
 */
public class WLConnectorTest extends GenericTest
{
    /**
     * Sent as the name query parameter, and also the first path segment of uri.
     */
    static final String EGURKHA_NAME = "egurkha";
    static final String EGURKHA_MONITOR = "monitoring";
    /**
     * Static, so every instance of this class shares these two values, and each computeMeasures
     * call overwrites them from its data bag.
     */
    private static String user = "system";
    private static String password = "weblogic";
    /**
     * Changed only when the data bag carries an ssl value, so a missing value keeps the previous
     * setting.
     */
    private boolean isSsl = false;
    /**
     * Relative JSP path appended to url; computeMeasures switches it to the JMX page once version
     * reaches 12 and never switches it back.
     */
    private String uri = EGURKHA_NAME + "/WLConnectorTest.jsp";
    private String server = "";
    /**
     * Upper bound for both the discovery wait and the JSP wait in checkForTimeout; the constructor
     * sets it to twice EgConfigInfo.msecPerMin.
     */
    private long timeout;
    /**
     * Version that discovery returns when the helper thread does not finish within timeout.
     */
    private int defVersion = 6;
    /**
     * Zero means not yet known; once computeMeasures sets a nonzero value, neither the parameter
     * nor discovery is consulted again.
     */
    private int version = 0;
    private String url;
    private String ssl;
    private String host;
    private String port;
    /**
     * Passed only to WLCommandExecute; it becomes t3s whenever SSL is on, and otherwise keeps its
     * last value.
     */
    private String protocol = "t3";
    //This option is used by War file and JMX. By Default "useWarFile" is yes
    private String s_useWarFile = "Yes";
    /**
     * Chooses the data source in returnMeasures: true fetches the JSP over HTTP(S), false runs
     * WLCommandExecute with weblogicJarLoc.
     */
    private boolean b_useWarFile = true;
    private String weblogicJarLoc = "";
    private String tempHost = "";
    private WebLogicHelperThread sh;
    /**
     * Maps each connector name to a string "created,destroyed,matched,rejected,recycled" holding
     * the five counters from that connector's previous sample.
     */
    Hashtable lastMeasures = new Hashtable();
    /**
     * The five *_last fields are scratch values loaded per connector by populateLastMeasures; -5
     * marks that no earlier sample exists.
     */
    double connections_created_total_count_last = -5;
    double connections_destroyed_total_count_last = -5;
    double connections_matched_total_count_last = -5;
    double connections_rejected_total_count_last = -5;
    double recycled_total_last = -5;
    /**
     * Set once version is 12 or higher and never cleared; it selects the JMX JSP or the JMX
     * program name.
     */
    protected boolean useJMX = false;
    /**
     * Sent to the JSP as the timeout query parameter.
     */
    protected long jspTimeout;

    public WLConnectorTest(String args[])
    {
        super(args);
        // Ten matches the ten values computeMeasures adds for each connector: five rates and five
        // current counts.
        setMeasureCount(10);
        isDynamicInfoTest = true;

        // timeout has no initializer, so unless the superclass constructor assigned it, it is zero
        // here and takes the default.
        if (timeout == 0)
        {
            timeout = (EgConfigInfo.msecPerMin * 2);
        }

        // With a measurePeriod of 300000 the limit is 300 and the default is 100; a configured
        // value of 300 or more falls back to 100.
        long maxJspTimeout = measurePeriod / 1000;
        long defaultJspTimeout = maxJspTimeout / 3;

        String jspTimeout_str = getValueForParam("jspTimeout");
        // Null, blank, "null" and "none" all mean no configured value.
        if(jspTimeout_str == null || jspTimeout_str.trim().length() == 0 || jspTimeout_str.equalsIgnoreCase("null") || jspTimeout_str.equalsIgnoreCase("none"))
        {
            jspTimeout = defaultJspTimeout;
        }else{
            try
            {
                jspTimeout = Long.parseLong(jspTimeout_str);
                if(jspTimeout >= maxJspTimeout)
                {
                    jspTimeout = defaultJspTimeout;
                    System.out.println("[" + entity + "] : ["+reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values " + jspTimeout_str);
                    logToErrorFile("Info :", "[" + entity + "] : ["+reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values ", jspTimeout_str);
                }
            }
            catch (Exception ex)
            {
                jspTimeout = defaultJspTimeout;
            }
        }

        // Logs the configured string, not the jspTimeout actually used.
        System.out.println("[" + entity + "] : ["+reportingName+"] : JSP timeout " + jspTimeout_str);
    }

    /**
     * Reads one data bag, fetches the raw lines through returnMeasures and adds one measure set
     * per connector line via addNewMeasure. When there is no data or a line is malformed, it adds
     * a null measure and stops, so connectors parsed before that line keep their entries. For
     * versions below 6 it adds nothing at all.
     */
    public void computeMeasures(Hashtable dataBagToProcess)
    {
        // Missing keys come back as null; server is blanked below, while url and ssl treat null as
        // not set.
        user = (String) dataBagToProcess.get("user");
        password = (String) dataBagToProcess.get("password");
        server = (String) dataBagToProcess.get("server");
        ssl = (String) dataBagToProcess.get("ssl");
        url = (String) dataBagToProcess.get("url");
        s_useWarFile = (String) dataBagToProcess.get("useWarFile");
        // Null, "Yes" or "true" (any case) selects the JSP path; any other value selects the
        // command path and needs the jar location.
        if(s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true"))
        {
           b_useWarFile = true;
        }else{
            b_useWarFile = false;
            weblogicJarLoc = getValueForParam("weblogicJarLocation");
            if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0)
            {
                weblogicJarLoc = "";
            }
            // Backslashes become slashes before the file name is appended, so "lib\ext" becomes
            // "lib/ext/weblogic.jar"; an empty parameter gives "/weblogic.jar".
            weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\","/");
            weblogicJarLoc = weblogicJarLoc+"/weblogic.jar";
        }

        String encryptPas = getValueForParam("encryptPass");
        
        // Only the exact value "true" (any case) passes the password through EgCrypt.encrypt; it
        // is then sent in that form by both paths.
        if(encryptPas != null && encryptPas.equalsIgnoreCase("true"))
        {
            password = EgCrypt.encrypt(password,true);
        }
        if (server == null)
        {
            server = "";
        }
        if (ssl != null)
        {
            // The Boolean constructor gives true only for "true" in any case; "yes" or "1" give
            // false.
            isSsl = new Boolean(ssl).booleanValue();
        }

        // The version is settled only on the first call, so later calls reuse it even if the
        // parameter changes.
        if (version == 0)
        {
            String version_str = getValueForParam("version");

            if (version_str != null && !version_str.equalsIgnoreCase("none"))
            {
                // Only the major number is kept, so "10.3" becomes 10; text that is not numeric
                // leaves 0 and triggers discovery.
                int index = version_str.indexOf (".");
                if (index >= 0)
                {
                    version_str = version_str.substring (0, index);
                }
                try
                {
                    version = Integer.parseInt (version_str);
                }
                catch (Exception ex)
                {
                    version = 0;
                }
            }
            if (version == 0)
            {
                version = discovery();
            }
        }
        // tempHost is used only for the default URL; the query string and command path still use
        // targetHost.
        tempHost = IPV6Helper .getValidIPAddress(targetHost);
        if(url == null || url.equals("") || url.equalsIgnoreCase("none"))
        {
            if(isSsl)
            {
                url = "https://"+tempHost + ":" + portNo;
                protocol = "t3s";
            }else{
                url = "http://"+tempHost + ":" + portNo;
                protocol = "t3";
            }
        }else{
            // A configured URL is lowercased whole, path included.
            url = url.toLowerCase();
            if(isSsl)
            {
                if(url.indexOf("https") < 0)
                {
                    url = findAndReplaceString(url, "http", "https");
                }
                protocol = "t3s";
            }
        }
        if(version >= 12)
        {
          useJMX = true;
        }
        if(useJMX)
        {
          uri = EGURKHA_NAME + "/WLConnectorTestUsingJMX.jsp";
        }
        
        // Rates default to zero, but every path that adds measures overwrites them first.
        double connections_created_total_count_diff_double = 0;
        double connections_destroyed_total_count_diff_double = 0;
        double connections_matched_total_count_diff_double = 0;
        double connections_rejected_total_count_diff_double = 0;
        double recycled_total_diff_double = 0;

        ArrayList measurements = null;
        String measureName = null;

        // Below version 6 nothing is fetched or reported.
        if (version >= 6)
        {
            ArrayList measures = returnMeasures();
            // returnMeasures returns null on any failure, and an empty list when no line had the
            // expected prefix; both end in a null measure.
            if (measures != null && measures.size() != 0)
            {
                for (int i = 0; i < measures.size(); i++)
                {
                    String returnValue = (String) measures.get(i);
                    if (returnValue != null)
                    {
                        // Each line must split on ":" into exactly two parts; a colon inside the
                        // connector name or the values breaks this and aborts the remaining lines.
                        StringTokenizer str = new StringTokenizer(returnValue, ":");
                        if (str.countTokens() == 2)
                        {
                            measureName = str.nextToken();
                            returnValue = str.nextToken();
                            str = new StringTokenizer(returnValue, ",");
                            // The part after the colon holds eleven comma-separated fields: the
                            // connector name, then total, free, created, destroyed, matched,
                            // rejected, sharable, held, recycled and waiters counts.
                            if (str.countTokens() == 11)
                            {
                                // The prefix before the colon is discarded and replaced by the
                                // connector name, which keys both addNewMeasure and lastMeasures.
                                measureName = str.nextToken();
                                // A non-numeric field throws NumberFormatException, which is not
                                // caught here.
                                double connections_total_count_double = Double.parseDouble(str.nextToken());

                                double connections_free_count_double = Double.parseDouble(str.nextToken());

                                double connections_created_total_count_double=Double.parseDouble(str.nextToken());

                                double connections_destroyed_total_count_double=Double.parseDouble(str.nextToken());

                                double connections_matched_total_count_double=Double.parseDouble(str.nextToken());

                                double connections_rejected_total_count_double=Double.parseDouble(str.nextToken());

                                double connections_sharable_total_count_double=Double.parseDouble(str.nextToken());
                                double connections_held_count_double=Double.parseDouble(str.nextToken());

                                double recycled_total_double = Double.parseDouble(str.nextToken());

                                double waiters_total_count_double=Double.parseDouble(str.nextToken());
                                // Loads this connector's previous counters into the *_last fields,
                                // or -5 for all five when it has none.
                                populateLastMeasures(measureName);
                                measurements = new ArrayList();
                                // The created counter stands for all five; they are always saved
                                // together, so all are -5 or none are.
                                if(connections_created_total_count_last != -5)
                                {
                                   // Each rate is the counter increase divided by
                                   // timeSinceLastTest: 100 before, 130 now and 10 elapsed gives
                                   // 3.0.
                                   connections_created_total_count_diff_double = connections_created_total_count_double - connections_created_total_count_last;
                                   if(connections_created_total_count_diff_double >= 0)
                                   {
                                       connections_created_total_count_diff_double = connections_created_total_count_diff_double / this.timeSinceLastTest;
                                   }else{
                                       // A drop such as 130 to 90 (a counter reset) yields -5 for
                                       // that rate instead of a negative value.
                                       connections_created_total_count_diff_double = -5;
                                   }
                                   connections_destroyed_total_count_diff_double = connections_destroyed_total_count_double - connections_destroyed_total_count_last;
                                   if(connections_destroyed_total_count_diff_double >= 0)
                                   {
                                       connections_destroyed_total_count_diff_double = connections_destroyed_total_count_diff_double / this.timeSinceLastTest;
                                   }else{
                                       connections_destroyed_total_count_diff_double = -5;
                                   }
                                   connections_matched_total_count_diff_double = connections_matched_total_count_double - connections_matched_total_count_last;
                                   if(connections_matched_total_count_diff_double >= 0)
                                   {
                                       connections_matched_total_count_diff_double = connections_matched_total_count_diff_double / this.timeSinceLastTest;
                                   }else{
                                       connections_matched_total_count_diff_double = -5;
                                   }
                                   connections_rejected_total_count_diff_double = connections_rejected_total_count_double - connections_rejected_total_count_last;
                                   if(connections_rejected_total_count_diff_double >= 0)
                                   {
                                       connections_rejected_total_count_diff_double = connections_rejected_total_count_diff_double / this.timeSinceLastTest;
                                   }else{
                                       connections_rejected_total_count_diff_double = -5;
                                   }

                                   recycled_total_diff_double = recycled_total_double - recycled_total_last;
                                   if(recycled_total_diff_double >= 0)
                                   {
                                       recycled_total_diff_double = recycled_total_diff_double / this.timeSinceLastTest;
                                   }else{
                                       recycled_total_diff_double = -5;
                                   }
                                   measurements.add(new Double(connections_created_total_count_diff_double));
                                   measurements.add(new Double(connections_destroyed_total_count_diff_double));
                                   measurements.add(new Double(connections_matched_total_count_diff_double));
                                   measurements.add(new Double(connections_rejected_total_count_diff_double));
                                   measurements.add(new Double(recycled_total_diff_double));
                                }
                                else
                                {
                                   // On the first sample for a connector, all five rates are -5.
                                   measurements.add(new Double(-5));
                                   measurements.add(new Double(-5));
                                   measurements.add(new Double(-5));
                                   measurements.add(new Double(-5));
                                   measurements.add(new Double(-5));
                                }
                                // Current counters must be copied into the *_last fields before
                                // saveLastMeasures, which stores those fields.
                                connections_created_total_count_last = connections_created_total_count_double;
                                connections_destroyed_total_count_last = connections_destroyed_total_count_double;
                                connections_matched_total_count_last = connections_matched_total_count_double;
                                connections_rejected_total_count_last = connections_rejected_total_count_double;
                                recycled_total_last = recycled_total_double;
                                // After the five rates come five current counts in this order;
                                // addNewMeasure receives exactly ten values.
                                measurements.add(new Double(connections_total_count_double));
                                measurements.add(new Double(connections_free_count_double));

                                measurements.add(new Double(connections_sharable_total_count_double));
                                measurements.add(new Double(connections_held_count_double));
                                measurements.add(new Double(waiters_total_count_double));
                                addNewMeasure(measureName, measurements);
                                saveLastMeasures(measureName);
                            }
                            else
                            {
                                // Eleven fields are required; any other count adds a null measure
                                // and stops processing the remaining lines.
                                addNewMeasure (null, null);
                                return;
                            }
                        }
                        else
                        {
                            addNewMeasure (null, null);
                            return;
                        }
                    }
                    else
                    {
                        addNewMeasure (null, null);
                        return;
                    }
                }
            }
            else
            {
                addNewMeasure (null, null);
                return;
            }
        }
    }

    /**
     * Loads the five stored counters for key into the *_last fields; a missing key or a stored
     * value without exactly five fields resets all five to -5.
     */
    private void populateLastMeasures(String key)
    {
        if(!lastMeasures.isEmpty() && lastMeasures.containsKey(key))
        {
            String value = (String) lastMeasures.get(key);
            StringTokenizer str = new StringTokenizer(value, ",");
            if(str.countTokens() == 5)
            {
                connections_created_total_count_last = Double.parseDouble(str.nextToken());
                connections_destroyed_total_count_last = Double.parseDouble(str.nextToken());
                connections_matched_total_count_last = Double.parseDouble(str.nextToken());
                connections_rejected_total_count_last = Double.parseDouble(str.nextToken());
                recycled_total_last = Double.parseDouble(str.nextToken());
                return;
            }
        }
        // Initialized last values to -5
        connections_created_total_count_last = -5;
        connections_destroyed_total_count_last = -5;
        connections_matched_total_count_last = -5;
        connections_rejected_total_count_last = -5;
        recycled_total_last = -5;
    }

    /**
     * Serializes the *_last fields as doubles, for example "130.0,4.0,…", which
     * populateLastMeasures parses back; it must run after the current counters have been copied
     * in.
     */
    private void saveLastMeasures(String measureName)
    {
        String returnValue = connections_created_total_count_last+","+connections_destroyed_total_count_last+","+connections_matched_total_count_last+","+connections_rejected_total_count_last+","+recycled_total_last;
        lastMeasures.put(measureName, returnValue);
    }

    /**
     * Returns the raw measure lines, or null on failure. The JSP path keeps only lines starting
     * with "WLConnectorTest", and any failure (timeout, non-200 status, empty body, exception)
     * yields null. The other path validates its inputs and delegates to WLCommandExecute.
     */
    private ArrayList returnMeasures()
    {
        if(b_useWarFile)
        {

            HttpURLConnection con = null;
            ArrayList data = null;
            ArrayList out_data = new ArrayList();
            Object[] lastChance = null;
            String measureUri = null;

            try
            {
                // Only the password is URL-encoded; if encoding fails, measureUri stays null, the
                // URL constructor below throws, and the catch returns null.
                measureUri = url + "/" + uri + "?name=" + EGURKHA_NAME + "&name1=" + EGURKHA_MONITOR + "&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8")+"&host=" + targetHost+ "&port=" + portNo + "&server=" + server+ "&timeout=" + jspTimeout;
            }
            catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            
            // Same query with the password replaced by asterisks, used only for the log line.
            String measureUri_jspMasking = url + "/" + uri + "?name=" + EGURKHA_NAME + "&name1=" + EGURKHA_MONITOR + "&user=" + user + "&password=*********"+"&host=" + targetHost+ "&port=" + portNo + "&server=" + server+ "&timeout=" + jspTimeout;
            
            System.out.println("["+reportingName+":"+entity+"]  measureUri : " + measureUri_jspMasking );
            ConnectionThread cThread = null;
            if (isSsl)
            {
              EgSSL.getInstance().enableSSL();
              SSLSocketFactory soc = (SSLSocketFactory) SSLSocketFactory.getDefault();
              SSLContext ctx = null;
              try
              {
                  MyX509TrustManager myTM=new MyX509TrustManager();
                  TrustManager tm[] = { myTM };
                  KeyManager[] keyManager = null;
                  // Builds an SSL context with MyX509TrustManager and no key managers.
                  ctx = SSLContext.getInstance("SSL");
                  ctx.init(keyManager, tm, new SecureRandom());
                  // These calls set process-wide HttpsURLConnection defaults, so they also apply
                  // to later HTTPS connections made in this JVM.
                  HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
                  HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
                  con = (HttpURLConnection) new URL(measureUri).openConnection();
                  con.connect();
                  // ConnectionThread reads the response; checkForTimeout waits until it sets done
                  // or the timeout passes.
                  cThread = new ConnectionThread(con, false);
                  boolean completed = false;
                  int code = 0;
                  completed = checkForTimeout(cThread);
                  if (completed)
                  {
                      // code and data are read only when the thread finished; otherwise they stay
                      // 0 and null, and the method returns null.
                      code = cThread.code;
                      data = cThread.data;
                    }
                    lastChance = null;
                    con.disconnect();
                    con = null;
                    // A timeout or any status other than 200 gives null, not an empty list.
                    if (!completed || code != 200)
                    {
                        return null;
                    }
                    if (data == null || data.size() == 0)
                    {
                        return null;
                    }
                    else
                    {
                        for (int i = 0; i < data.size(); i++)
                        {
                            String line = (String) data.get(i);
                            // Other output lines from the JSP are dropped; computeMeasures expects
                            // each kept line to contain a colon.
                            if (line.startsWith("WLConnectorTest"))
                            {
                                out_data.add(line);
                            }
                        }
                    }
                    return out_data;

                }
                catch (Exception ex)
                {
                    // Any exception, including a bad URL or a connect failure, disconnects if
                    // needed and returns null.
                    if (con != null)
                    {
                        con.disconnect();
                    }
                    return null;
                }
            }
            else
            {
                try
                {
                    // Plain HTTP follows the same steps as the SSL branch, without the SSL
                    // defaults.
                    con = (HttpURLConnection) new URL(measureUri).openConnection();
                    con.connect();
                    cThread = new ConnectionThread(con, false);
                    boolean completed = false;
                    int code = 0;
                    completed = checkForTimeout(cThread);
                    if (completed)
                    {
                        code = cThread.code;
                        data = cThread.data;
                    }
                    lastChance = null;
                    con.disconnect();
                    con = null;
                    if (!completed || code != 200)
                    {
                        return null;
                    }

                    if (data == null || data.size() == 0)
                    {
                        return null;
                    }
                    else
                    {
                        for (int i = 0; i < data.size(); i++)
                        {
                            String line = (String) data.get(i);
                            if (line.startsWith("WLConnectorTest"))
                            {
                                out_data.add(line);
                            }
                        }
                    }
                    return out_data;

                }
                catch (Exception ex)
                {
                    if (con != null)
                    {
                        con.disconnect();
                    }
                    return null;
                }
            }

        }else{
            // All of host, port, server and user must be non-blank; the password only has to be
            // non-null, so an empty one passes.
            if(targetHost == null || targetHost.trim().length() == 0 || portNo == null || portNo.trim().length() == 0 || server == null || server.trim().length() == 0 || user == null || user.trim().length() == 0 || password == null)
            {
                logToErrorFile("Error","getWLConnectorTest.computeMeasures","Invalid arguments " + targetHost + " "+portNo+" "+server + " "+user);
                return null;
            }
            WLCommandExecute command = new WLCommandExecute();
            if(useJMX)
            {
              // The last argument picks the program to run: the JMX variant when version is 12 or
              // higher.
              return command.executeProgram(weblogicJarLoc,targetHost,portNo, user,password,server,protocol,"getWLConnectorTestUsingJMX");
            }
            return command.executeProgram(weblogicJarLoc,targetHost,portNo, user,password,server,protocol,"getWLConnectorTest");
        }
    }

    /**
     * Starts a WebLogicHelperThread and polls its done flag with doubling sleeps until it finishes
     * or timeout runs out. It returns the detected version, or defVersion after stopping the
     * thread. An unparseable portNo throws NumberFormatException here.
     */
    public int discovery()
    {
        sh = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), isSsl);
        long sleepPeriod = 5;
        long totalSleep = 0;
        while (!sh.done)
        {
            suspendForPeriod(sleepPeriod);
            totalSleep += sleepPeriod;
            if (totalSleep >= timeout)
            {
                sh.stop();
                sh = null;
                return defVersion;
            }
            // Sleeps double each round (5, 10, 20 …) and the last is trimmed to what remains: with
            // timeout 120000 the total reaches 81915, the next 81920 is cut to 38085, and the
            // total hits 120000, giving defVersion.
            sleepPeriod = sleepPeriod * 2;
            if (((timeout - totalSleep) < sleepPeriod))
                 sleepPeriod = timeout - totalSleep;
            if (sleepPeriod <= 0)
            {
                 sh.stop();
                 sh = null;
                return defVersion;
            }
        }
        return sh.version;
    }

    /**
     * Sleeps until a fixed deadline, recomputing the remainder after each wake, so an interrupted
     * or early wake still waits the full period.
     */
    private void suspendForPeriod(long sleepPeriod)
    {
        long stopPeriod = System.currentTimeMillis() + sleepPeriod;
        while (sleepPeriod > 0)
        {
            try
            {
              Thread.sleep(sleepPeriod);
            }
            catch (Exception e)
            {
              System.out.println(e);
            }
            sleepPeriod = stopPeriod - System.currentTimeMillis();
        }
    }

    /**
     * Polls cThread at a steady interval of 250, raised to EgAgentCommon.minimumSleep if that is
     * larger, until it is done or timeout is used up. It returns true when the thread finished and
     * false after interrupting and stopping it.
     */
    private boolean checkForTimeout(ConnectionThread cThread)
    {
        long sleepPeriod = 250;
        long totalSleep = 0;
        while (!cThread.done)
        {
            if (sleepPeriod < EgAgentCommon.minimumSleep)
                sleepPeriod = EgAgentCommon.minimumSleep;
            suspendForPeriod(sleepPeriod);
            // Checked right after each sleep so a thread that finished during it counts as
            // completed even if the timeout is also reached now.
            if (cThread.done)
                return true;
            totalSleep += sleepPeriod;
            if (totalSleep >= timeout)
            {
                cThread.interrupt();
                Thread.currentThread();
                Thread.yield();
                cThread.stop();
                return false;
            }
            // The last wait is trimmed to the time left: with timeout 1000 and 900 already slept,
            // it waits only 100.
            if (((timeout - totalSleep) < sleepPeriod))
                sleepPeriod = timeout - totalSleep;
            if (sleepPeriod <= 0)
            {
                cThread.interrupt();
                Thread.currentThread();
                Thread.yield();
                cThread.stop();
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces every occurrence of search in temp, scanning left to right without rescanning
     * replaced text; with no match it returns temp unchanged.
     */
    private String findAndReplaceString(String temp, String search, String replace)
    {
        StringBuffer temp1 = new StringBuffer();
        // Each pass appends the text before the match plus replace, then drops everything up to
        // the match's end from temp.
        while (temp.indexOf(search) > -1)
        {
          temp1.append(temp.substring(0, temp.indexOf(search))+replace);
          temp = temp.substring(temp.indexOf(search)+search.length(), temp.length());
        }
        // Appends whatever follows the last match; when the string ends with a match, nothing is
        // left to add.
        if (temp.length() > 0)
        {
          temp1.append(temp);
        }
        return temp1.toString();
    }

}
