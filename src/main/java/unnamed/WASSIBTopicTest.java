/*
 * Polls an HTTP endpoint for per-topic statistics, turns each returned line into 13 measures, and
 * reports them through addNewMeasure. computeMeasures calls returnMeasures, which builds a query
 * URL from the constructor's parameters. returnMeasures opens an HTTP or HTTPS connection and
 * waits on a ConnectionThread through checkForTimeout and suspendForPeriod. Every returned line
 * has the form info:v1,...,v10. Most reported values are differences or per-interval rates against
 * the previous line for the same info key, held in lastMeasure. The first poll for a key therefore
 * only records a baseline.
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
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Provides performance measures for WebSphere SIB topics
 */
public class WASSIBTopicTest extends GenericTest
{
    /**
     * Matches the 13 values appended for each topic at the end of the parsing block in
     * computeMeasures.
     */
    private static final int WAS_SIB_TOPIC_MEASURE_COUNT = 13;

    /**
     * Path appended after host:port when returnMeasures builds the request URL.
     */
    private String uri = "egurkha/egurkha/EgWebSphere";
    private String webServerPort = "80";
    private String url = "";

    private String connectorport = "none";
    private String user = "none";
    /**
     * After construction this holds the EgCrypt.encrypt result. It is passed through
     * EgCrypt.decrypt only when the Basic Authorization header is built.
     */
    private String password = "none";

    private String serverHostName = null;
    private String serverName = null;
    private String nodeName = null;

    private String ssl = null;
    /**
     * Chooses between the HTTPS and plain branches of returnMeasures; set together with the url
     * scheme prefix.
     */
    public boolean isSsl = false;

    /**
     * Maps each info key to its previous comma-separated value string, the baseline for the
     * differences. It is replaced by an empty table whenever a fetch returns nothing.
     */
    private Hashtable lastMeasure = new Hashtable();

    public WASSIBTopicTest(String[] params)
    {
        super(params);
        setMeasureCount(WAS_SIB_TOPIC_MEASURE_COUNT);

        webServerPort = getValueForParam("appport");

        serverHostName = getValueForParam("serverhostname");
        nodeName = getValueForParam("nodename");
        serverName = getValueForParam("servername");
        connectorport = getValueForParam("connectorport");
        user = getValueForParam("user");
        password = getValueForParam("password");
        ssl = getValueForParam("ssl");

        // Only "true" in any letter case selects HTTPS; null or any other value falls back to
        // http.
        if("true".equalsIgnoreCase(ssl))
        {
            url = "https://";
            isSsl = true;
        }
        else
            url = "http://";

        // encode the latin chars
        this.nodeName = URLEncoder.encode( nodeName );
        // These are URL-encoded once here so they can be placed into the query string unchanged.
        // The user name is decoded again with URLDecoder when the Basic Authorization header is
        // built.
        this.serverHostName = URLEncoder.encode( this.serverHostName  );
        this.serverName = URLEncoder.encode( serverName );
        this.user = URLEncoder.encode( user );

        password = EgCrypt.encrypt( password , true) ;
    }

    public static void main(String[] args)
    {
        WASSIBTopicTest wasJMS = new WASSIBTopicTest(args);

        int i = 0;
        // The pre-increment makes the body run for i = 1..4, so there are four polls 5 seconds
        // apart. The first poll only seeds baselines.
        while (++i < 5)
        {
            wasJMS.computeMeasures(new Hashtable());
            try{
                Thread.sleep(5000);
            }
            catch(InterruptedException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public void computeMeasures(Hashtable hashtable)
    {
        ArrayList measures = returnMeasures();

        // With no data, the baselines are discarded so the next successful poll starts fresh
        // rather than diffing against stale values.
        if(measures == null || measures.size() == 0) {
            addNewMeasure(null);
            lastMeasure = new Hashtable();
            return;
        }

        for(int k = 0; k < measures.size(); k++)
        {
            ArrayList values = new ArrayList();
            String measure = (String) measures.get(k);

            if(measure != null && measure.length() > 0)
            {
                // each line is <info>:<comma separated values>
                StringTokenizer st = new StringTokenizer(measure, ":");

                // Only the first two ':'-separated tokens are used, so any text after a second
                // colon is ignored.
                if(st.countTokens() < 2)
                    System.out.println("Error in WASSIBQueueTest for line " + measure + " for " + targetHost+ " "+ portNo);
                else
                {
                    String info = st.nextToken();
                    System.out.println("info :"+info);
                    String measureValues = st.nextToken();
                    System.out.println("Measure :"+measureValues);

                    // A stored baseline is required before anything is computed; see the else
                    // branch that records the first sighting.
                    String tempMeasure = (String) lastMeasure.get(info);

                    if(tempMeasure != null && tempMeasure.length() > 0)
                    {
                        st = new StringTokenizer(measureValues, ",");
                        System.out.println("st count :"+st.countTokens());
                        StringTokenizer st1 = new StringTokenizer(tempMeasure, ",");
                        System.out.println("st1 count :"+st1.countTokens());
                        try
                        {
                            // Both lines must carry exactly ten values. Otherwise nothing is
                            // reported for this key, but the baseline is still replaced below.
                            if(st.countTokens() == 10 && st1.countTokens() == 10)
                            {
                                double publicationLatencyTotal = Double.parseDouble(st.nextToken());
                                // The four latency values are reported as read. Their previous
                                // counterparts are parsed only to move st1 forward in step with
                                // st.
                                @SuppressWarnings("unused")
                                double publicationLatencyTotal_pr = Double.parseDouble(st1.nextToken());

                                double publicationLatencyMin = Double.parseDouble(st.nextToken());
                                @SuppressWarnings("unused")
                                double publicationLatencyMin_pr = Double.parseDouble(st1.nextToken());

                                double publicationLatencyMax = Double.parseDouble(st.nextToken());
                                @SuppressWarnings("unused")
                                double publicationLatencyMax_pr = Double.parseDouble(st1.nextToken());

                                double publicationLatencyAvg = Double.parseDouble(st.nextToken());
                                @SuppressWarnings("unused")
                                double publicationLatencyAvg_pr = Double.parseDouble(st1.nextToken());

                                // differences are -5 when a value is negative or the counter went down
                                double publicationTime = Double.parseDouble(st.nextToken());
                                double publicationTime_pr = Double.parseDouble(st1.nextToken());
                                double publicationTimeDiff = publicationTime >= 0.0 && publicationTime_pr >= 0.0
                                        && (publicationTime - publicationTime_pr) >= 0.0 ? publicationTime - publicationTime_pr : -5.0;
                                // Example: publication time 1500 now and 1200 before, with
                                // timeSinceLastTest 60, gives a difference of 300 and a rate of 5.
                                // If the value dropped to 1000, both the difference and the rate
                                // stay -5.
                                double publicationTimeRate = -5.0;
                                if(publicationTimeDiff >= 0.0)
                                    publicationTimeRate = publicationTimeDiff / timeSinceLastTest;

                                double deliveryTime = Double.parseDouble(st.nextToken());
                                double deliveryTime_pr = Double.parseDouble(st1.nextToken());
                                double deliveryTimeDiff = deliveryTime >= 0.0 && deliveryTime_pr >= 0.0
                                        && (deliveryTime - deliveryTime_pr) >= 0.0 ? deliveryTime - deliveryTime_pr : -5.0;
                                double deliveryTimeRate = -5.0;
                                if(deliveryTimeDiff >= 0.0)
                                    deliveryTimeRate = deliveryTimeDiff / timeSinceLastTest;

                                double status = Double.parseDouble(st.nextToken());
                                // The previous status is parsed and discarded so the next st1
                                // token lines up with pendingMessages.
                                Double.parseDouble(st1.nextToken());

                                double pendingMessages = Double.parseDouble(st.nextToken());
                                double pendingMessages_pr = Double.parseDouble(st1.nextToken());
                                double pendingMessagesDiff = pendingMessages >= 0.0 && pendingMessages_pr >= 0.0
                                        && (pendingMessages - pendingMessages_pr) >= 0.0 ? pendingMessages - pendingMessages_pr : -5.0;
                                double pendingMessagesRate = -5.0;
                                if(pendingMessagesDiff >= 0.0)
                                    pendingMessagesRate = pendingMessagesDiff / timeSinceLastTest;

                                // The max depth and dequeue count differences get the same -5 rule
                                // but no per-interval rate.
                                double maxDepth =  Double.parseDouble(st.nextToken());
                                double maxDepth_pr =  Double.parseDouble(st1.nextToken());
                                double maxDepthDiff = maxDepth >= 0.0 && maxDepth_pr >= 0.0
                                        && (maxDepth - maxDepth_pr) >= 0.0 ? maxDepth - maxDepth_pr : -5.0;

                                double dequeueCount = Double.parseDouble(st.nextToken());
                                double dequeueCount_pr = Double.parseDouble(st1.nextToken());
                                double dequeueCountDiff = dequeueCount >= 0.0 && dequeueCount_pr >= 0.0
                                        && (dequeueCount - dequeueCount_pr) >= 0.0 ? dequeueCount - dequeueCount_pr : -5.0;

                                // The order here fixes the position of each of the 13 measures:
                                // four latencies, then publication diff and rate, delivery diff
                                // and rate, status, pending diff and rate, max depth diff, and
                                // dequeue diff.
                                values.add(new Double(publicationLatencyTotal));
                                values.add(new Double(publicationLatencyMin));
                                values.add(new Double(publicationLatencyMax));
                                values.add(new Double(publicationLatencyAvg));

                                values.add(new Double(publicationTimeDiff));
                                values.add(new Double(publicationTimeRate));
                                values.add(new Double(deliveryTimeDiff));
                                values.add(new Double(deliveryTimeRate));

                                values.add(new Double(status));

                                values.add(new Double(pendingMessagesDiff));
                                values.add(new Double(pendingMessagesRate));

                                values.add(new Double(maxDepthDiff));
                                values.add(new Double(dequeueCountDiff));

                                System.out.println("Info :"+info+"Measure ArrayList :"+values);
                                addNewMeasure(info, values);
                            }
                            // Placed after parsing inside the try, so a number that fails to parse
                            // keeps the old baseline. A token-count mismatch still overwrites it.
                            lastMeasure.put(info, measureValues);
                        }
                        catch (Exception e)
                        {
                            System.out.println( "Exception line is "+ measure );
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // First sighting of this key: addNewMeasure(null) is called and the values
                        // become the baseline for the next poll.
                        addNewMeasure(null);
                        lastMeasure.put(info, measureValues);
                    }
                }
            }
        }
    }

    /**
     * Returns the response lines, or null on timeout, a non-200 status, an empty body or any
     * exception.
     */
    private ArrayList returnMeasures()
    {
        HttpURLConnection conn = null;
        URL url = null;
        ConnectionThread cthr = null;

        ArrayList pMeasures = new ArrayList();

        String fullURL = this.url + targetHost + ":"+webServerPort;

         String measureURL = null;
        try{
            // The user name and host values were already encoded by the constructor. The encrypted
            // password is URL-encoded here as UTF-8. If that throws, measureURL stays null and the
            // later new URL call throws inside the try, so null is returned.
            measureURL = fullURL + "/" + uri +
                    "?module=SIBTopic" +
                    "&hostname=" + serverHostName +
                    "&connectorport=" + connectorport +
                    "&user=" + user +
                    "&password=" + EgURLEncoder.encode(password,"UTF-8") +
                    "&server="+ serverName +
                    "&nodename="+ nodeName;
        }
        catch(UnsupportedEncodingException ex)
        {
            ex.printStackTrace();
        }
        // Printed through hidePassword so the password parameter is masked in the log.
        System.out.println("Measure url = " + hidePassword(measureURL));

        if(isSsl)
        {
            @SuppressWarnings("unused")
				EgSSL sslUtil = EgSSL.getInstance();
            EgSSL.enableSSL();
            @SuppressWarnings("unused")
				SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            KeyManager[] keyManagers = null;

            try
            {
                // setDefaultSSLSocketFactory and setDefaultHostnameVerifier are static,
                // process-wide defaults. They apply to every HTTPS connection opened afterwards in
                // this JVM, not just this request.
                TrustManager[] tm = {new MyX509TrustManager()};
                // Now put the trust manager into an SSLContext.
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(keyManagers, tm, new SecureRandom());
                // Now we can access an SSLSocketFactory using this context
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

                // for verifying hostname
                HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

                url = new URL (measureURL);
                conn = (HttpURLConnection) url.openConnection();
                if (this.user != null && ! this.user.equalsIgnoreCase("none"))
                {
                    // The stored user is URL-encoded, so it is decoded back before being joined
                    // with the decrypted password as user:password for Basic authentication.
                    String authstring = URLDecoder.decode(this.user) + ":" + EgCrypt.decrypt(password);
                    String encodedAuthorization = com.eg.Base64Coder.encodeString(authstring);
                    conn.setRequestProperty("Authorization", "Basic " + encodedAuthorization);
                }
                conn.connect();
                // done, code and data on ConnectionThread are read only after checkForTimeout
                // reports completion.
                cthr = new ConnectionThread(conn, false);

                boolean flag = checkForTimeout(cthr);

                int responseCode = 0;
                ArrayList messages = null;
                if(flag)
                {
                    responseCode = cthr.code;
                    messages = cthr.data;
                }
                cthr = null;

                conn.disconnect();
                conn = null;

                // Timeout and non-200 are checked only after the connection is released, so it is
                // disconnected on every path.
                if(!flag || responseCode != 200)
                    return null;

                if(messages == null || messages.size() == 0)
                    return null;

                // In this HTTPS branch, repeated lines are dropped and first-seen order is kept.
                // The plain branch below keeps every line.
                for(int i = 0; i < messages.size(); i++)
                {
                    String message = (String) messages.get(i);
                    //Handle repeated values for the same name.
                    if(!pMeasures.contains(message))
                        pMeasures.add(message);
                }

            }
            catch (Exception ex)
            {
                if(conn != null)
                    conn.disconnect();
                conn = null;
                cthr = null;
                ex.printStackTrace();
                System.out.println("WASSIBQueueTest Error " +  ex.toString() + " " + hidePassword(measureURL));
                return null;
            }
        }
        else
        {
            try
            {
                url = new URL (measureURL);
                conn = (HttpURLConnection) url.openConnection();
                if (this.user != null && ! this.user.equalsIgnoreCase("none"))
                {
                    String authstring = URLDecoder.decode(this.user) + ":" + EgCrypt.decrypt(password);
                    String encodedAuthorization = com.eg.Base64Coder.encodeString(authstring);
                    conn.setRequestProperty("Authorization", "Basic " + encodedAuthorization);
                }
                conn.connect();
                cthr = new ConnectionThread(conn, false);

                boolean flag = checkForTimeout(cthr);

                int responseCode = 0;
                ArrayList messages = null;
                if(flag)
                {
                    responseCode = cthr.code;
                    messages = cthr.data;
                }
                cthr = null;

                conn.disconnect();
                conn = null;

                if(!flag || responseCode != 200)
                    return null;

                if(messages == null || messages.size() == 0)
                    return null;
                // Every line is copied without removing duplicates.
                for(int i = 0; i < messages.size(); i++)
                {
                    pMeasures.add( (String)messages.get(i) );
                }

            }
            catch (Exception ex)
            {
                if(conn != null)
                    conn.disconnect();
                conn = null;
                cthr = null;
                ex.printStackTrace();
                System.out.println("WASSIBQueueTest Error " +  ex.toString() + " " + hidePassword(measureURL));
                return null;
            }
        }//end of if-else

        return pMeasures;
    }

    // masks the password parameter of a request URL before it is printed
    private static String hidePassword(String requestURL)
    {
        // Example: "...&password=abc&server=s1" becomes "...&password=****&server=s1". A null URL
        // is passed through as null.
        if(requestURL == null)
            return null;
        return requestURL.replaceAll("([?&]password=)[^&]*", "$1****");
    }

    /**
     * Polls cthr.done in steps of up to 250 ms until the inherited timeout is used up, returning
     * true as soon as the thread is done. The thread is interrupted and stopped on timeout.
     */
    private boolean checkForTimeout(ConnectionThread cthr)
    {
        long timeElapsed = 0L;
        long checkInterval = 250L;

        do
        {
            suspendForPeriod(checkInterval);
            if(cthr.done)
                return true;
            timeElapsed += checkInterval;
            // Because the check follows a sleep, at least one 250 ms poll happens even when
            // timeout is zero or negative.
            if(timeElapsed >= timeout)
                break;
            // The last step is shortened to the time left. Example: with timeout 600, the steps
            // are 250, 250 and 100, then timeElapsed reaches 600 and the loop exits.
            long tempTimeout = checkInterval;
            if(timeout - timeElapsed < tempTimeout)
                tempTimeout = timeout - timeElapsed;
            checkInterval = tempTimeout;
        }while(checkInterval > 0L);

        cthr.interrupt();
        Thread.currentThread().yield();
        cthr.stop();

        return false;
    }

    /**
     * @param measure measure value
     * @param decimal after decimal point to display
     * @return String
     */
    public String round(double measure, int decimal)
    {
        // Builds the string by hand. Negative values keep their sign and the magnitude is rounded
        // half-up.
        String pstr = "";
        if(decimal <= 0)
        {
            // With no decimals, ±0.5 is added and the result is truncated. For example, 2.6 gives
            // 3 and -2.6 gives -3.
            pstr = ""+(int)(measure + (measure > 0 ? 0.5:-0.50));
            return pstr;
        }
        if ( measure < 0 )
        {
            pstr += "-";
            measure = -measure;
        }
        // Adds half a unit of the last kept digit so that the truncation below rounds. Example:
        // 3.04 with 2 decimals becomes 3.045, giving integer part "3".
        measure += .5 * Math.pow( 10.0, -decimal );
        if(measure>=1)
        {
            pstr += (long)measure;
            measure -= (long) measure;
        }
        else
        {
            pstr += "0";
        }

        if( measure > 0 )
        {
            // Adding 1 before scaling keeps leading zeros. The fraction 0.045 becomes 104 (104.5
            // truncated), whose substring "04" gives "3.04". A fraction of exactly zero prints no
            // decimal part.
            String newStr = "" + (long)((measure+1) * Math.pow(10, decimal ));
            pstr += "." + newStr.substring(1);
        }
        return pstr;
    }

    private void suspendForPeriod(long suspendDuration)
    {
        long timeStamp = System.currentTimeMillis();
        long newTimeStamp = timeStamp + suspendDuration;
        while (suspendDuration > 0)
        {
            try { Thread.sleep(suspendDuration); }
            catch (Exception e)  {  System.out.println(e); }
            // The remaining time is measured against a fixed wake-up instant, so an early wake or
            // caught interrupt sleeps only the rest of the period.
            suspendDuration = newTimeStamp - System.currentTimeMillis();
        }
    }


}
