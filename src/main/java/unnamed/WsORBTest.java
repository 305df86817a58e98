/*
 * Polls a remote monitoring page over HTTP or HTTPS for per-interceptor ORB lines and reports one
 * processing-time value per interceptor. The constructor reads and URL-encodes the connection
 * parameters once. Each computeMeasures call runs returnMeasures, which fetches the page through a
 * ConnectionThread watched by checkForTimeout and groups the lines by interceptor. For each group,
 * getValue pulls an "a@b" pair, processValues compares it with the pair kept from the previous
 * call, and round trims the result. Those previous pairs live in lastMeasures, which is rebuilt in
 * newLastMeasures and swapped in at the end of each call.
 */
package unnamed;

import com.eg.Base64Coder;
import com.eg.EgSSL;
import com.eg.IPV6Helper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WsORBTest extends GenericTest
{
    /**
     * Path of the server-side page, appended after the scheme, host and port when returnMeasures
     * builds the request.
     */
    private String uri = "egurkha/egurkha/EgWebSphere.jsp";
    private String webServerPort = "80";
    /**
     * True only when the "ssl" parameter is "true" in any letter case; it selects https and the
     * custom trust setup in returnMeasures.
     */
    public boolean isSsl = false;
    private String url = "";
    private String ndmanager = "none";
    private String connectorport = "none";
    private String user = "none";
    private String password = "none";
    private String encryptPass = "false";
    private String serverName = null;
    private String server = "";
    /**
     * Milliseconds that checkForTimeout waits for the fetch; no parameter sets it, so the
     * constructor always replaces this 0 with the default.
     */
    private long timeout = 0;
    private String ssl;

    private Hashtable lastMeasures = new Hashtable();
    /**
     * Pairs collected during the current call; they become lastMeasures when the call ends, so
     * interceptors absent from this fetch lose their baseline.
     */
    private Hashtable newLastMeasures = new Hashtable();
    private String s_processingTime = "";
    /**
     * Baseline pair for the interceptor being processed; populateLastMeasures sets it, then it is
     * overwritten with the current pair before being saved.
     */
    private String s_processingTime_last = "0@0.0";
    private double processingTime = 0;

    private String tempHost = "";

    /**
     * Reads all settings from the test arguments, fills in defaults and encodes them for use in a
     * query string; later calls see only these encoded forms.
     */
    public WsORBTest(String[] args)
    {
        super(args);

        // One measure per interceptor row: the processing time that computeMeasures adds.
        setMeasureCount (1);

        // Get other attribute values
        ndmanager = getValueForParam("ndmanager");
        connectorport = getValueForParam("connectorport");
        user = getValueForParam("user");
        password = getValueForParam("password");
        serverName = getValueForParam("serverHostName");
        ssl = getValueForParam("ssl");
        url = getValueForParam("url");
        webServerPort = getValueForParam("webServerPort");
        encryptPass = getValueForParam("encryptPass");
        server = getValueForParam("serverName");
        // Missing values become empty strings so that the encode calls at the end of the
        // constructor always receive a string.
        if (serverName == null) serverName = "";
        if (server == null) server = "";

        // new Boolean(String) is true only for "true" ignoring case, so any other text, or an
        // empty value, leaves plain HTTP in use.
        if (ssl != null) isSsl = new Boolean(ssl);
        if (url == null || url.equals("")) {
          tempHost = IPV6Helper.getValidIPAddress(targetHost);
          if (isSsl)
              url = "https://" + tempHost + ":" + webServerPort;
          else
              url = "http://" + tempHost + ":" + webServerPort;
        }

        // A one-entry list holding false, the same size as the single measure set above.
        isCount = new Vector();

        isCount.add(new Boolean(false));
        
        // Two times EgConfigInfo.msecPerMin; timeout is still 0 here because nothing above assigns
        // it.
        if (timeout == 0) timeout = 2 * EgConfigInfo.msecPerMin;

	    // With encryptPass "true", the stored password is the EgCrypt-encrypted form;
	    // returnMeasures decrypts it for the Basic header and sends the stored form in the query.
	    if (encryptPass != null && encryptPass.equalsIgnoreCase("true"))
	        password = EgCrypt.encrypt(password, true);

        // Encoded once here; returnMeasures decodes user again for the Basic header, and encodes
        // password itself when it builds the query.
        ndmanager = URLEncoder.encode(ndmanager);
        serverName = URLEncoder.encode(serverName);
        server = URLEncoder.encode(server);
        user = URLEncoder.encode(user);


    }

    //--------------------------------------------------------------------------------

    // Computes the ORB processing time for each interceptor returned by the server script
    public void computeMeasures(Hashtable measures)
    {
        String key = "";

        // Starts an empty map for this call's pairs, so only interceptors seen in this fetch are
        // carried forward.
        newLastMeasures = new Hashtable();

        // Null when the fetch times out, fails or returns nothing usable; then no measures are
        // added and the baselines end up cleared.
        Hashtable Measurements = returnMeasures();
        if (Measurements != null && Measurements.size() > 0)
        {
           for( Enumeration enum1 = Measurements.keys(); enum1.hasMoreElements(); )
           {
                String elementName = (String)enum1.nextElement();
                ArrayList data = (ArrayList)Measurements.get(elementName);
                if (data == null || data.size() == 0)
                {
                    this.lastMeasures = new Hashtable();
                    addNewMeasure (null);
                    continue;
                }

                ArrayList measures1 = new ArrayList();
                // Loads this interceptor's previous pair into s_processingTime_last before
                // processValues reads it.
                populateLastMeasures(elementName);

                //------------------------------------------
                // For processing time

                s_processingTime = getValue( data, "processingTime");
                processingTime =  processValues(s_processingTime, s_processingTime_last);
                // Only positive results are scaled; -1 (no usable previous pair) and 0 (unchanged
                // first field) pass through as they are.
                if (processingTime > 0)
                    processingTime = processingTime/1000;
                // round returns text with at most four decimals, e.g. "0.0004", which is parsed
                // back into a double.
                processingTime =  Double.parseDouble(round(processingTime,4));
                measures1.add(new Double(processingTime));

                // Done processing
                //---------------------------------

                s_processingTime_last = s_processingTime;

                // Add this new measure to the data structure being returned
                addNewMeasure(elementName, measures1);

                // Save all add collected measures and update, in order to use
                // them in subsequent iterations
                saveLastMeasures(elementName);
           }
        }
        
        this.lastMeasures = this.newLastMeasures;
    }

    /**
     * Fetches the page and returns a map from interceptor name to its raw lines, or null on
     * timeout, non-200 status, empty body or any exception.
     */
    private Hashtable returnMeasures()
    {

        HttpURLConnection huc = null;
        ArrayList data = null;
        Hashtable Measurements = new Hashtable();
        ArrayList finaldata = new ArrayList();
        // user, serverName, server and ndmanager were already encoded by the constructor;
        // connectorport is inserted as read.
        String orbUrlString = url + "/" + uri
                          + "?module=orbPerfModule&summary=false&hostname=" + serverName
                          + "&ndmanager=" + ndmanager + "&connectorport=" + connectorport
                          + "&user=" + user + "&password=" + URLEncoder.encode(password) + "&server=" + server;

        URL orbUrl = null;
        if (isSsl) {
            EgSSL egs = EgSSL.getInstance();
            egs.enableSSL();

            SSLSocketFactory fact = (SSLSocketFactory)SSLSocketFactory.getDefault();
        }
        try
        {
    		if (isSsl) {
                // Bypass certificate checking
                TrustManager tm = new MyX509TrustManager();
                KeyManager[] km = null;
                TrustManager[] tma = {tm};
                SSLContext sc = SSLContext.getInstance("SSL");

                sc.init(km, tma, new SecureRandom());

                // Both defaults are process-wide, so every HttpsURLConnection created afterwards
                // in this JVM uses this context and this verifier, not only this request.
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

                HostnameVerifier hv =  new MyHostnameVerifier();
                HttpsURLConnection.setDefaultHostnameVerifier(hv);

                orbUrl = new URL(orbUrlString);
            	huc = (HttpURLConnection) orbUrl.openConnection();

	            // Sends Basic authentication unless user is "none": the constructor's URL encoding
	            // is undone, the password is decrypted, and "user:password" is Base64-encoded.
	            if (user != null && ! user.equalsIgnoreCase("none"))
	            {
	        	    String authString = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
	        	    String authStringEnc = new String(Base64Coder.encodeString(authString));
	        	    huc.setRequestProperty("Authorization", "Basic " + authStringEnc);
		        }

                huc.connect();
                // ct.code and ct.data are read only after checkForTimeout reports the thread done;
                // on timeout the thread is stopped and null is returned.
                ConnectionThread ct = new ConnectionThread(huc, false);

                int responseCode = 0;
                data = null;
                boolean connectOK = checkForTimeout(ct);
                if (connectOK)
                {
                    responseCode = ct.code;
                    data = ct.data;
                }

                // The connection is closed before the result is judged; setting huc to null keeps
                // the catch block from disconnecting it a second time.
                huc.disconnect();
                huc = null;

                if (! connectOK)
                {
                    data = null;
                    return null;
                }

                if (responseCode != 200)
                    return null;
		    }
            else {
                // Same sequence as the HTTPS branch but without the SSL setup; a change to one
                // branch has to be made in both.
                orbUrl = new URL(orbUrlString);
                huc = (HttpURLConnection) orbUrl.openConnection();
                
                if (user != null && ! user.equalsIgnoreCase("none"))
                {
                    String authString = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
                    String authStringEnc = new String(Base64Coder.encodeString(authString));
                    huc.setRequestProperty("Authorization", "Basic " + authStringEnc);
                }

                huc.connect();
                ConnectionThread ct = new ConnectionThread(huc, false);

                int responseCode = 0;
                data = null;
                boolean connectOK = checkForTimeout(ct);
                if (connectOK)
                {
                  responseCode = ct.code;
                  data = ct.data;
                }

                huc.disconnect();
                huc = null;

                if (! connectOK)
                {
                  data = null;
                  return null;
                }

                if (responseCode != 200)
                    return null;
		    }

            if (data == null || data.size() == 0)
            {
                return null;
            }
            
          // Keeps only lines containing orbPerfModule.interceptors; the rest of the page is
          // ignored.
          for (int i=0; i < data.size(); i++)
          {
             String line = (String)data.get(i);
             if (line.indexOf("orbPerfModule.interceptors") > -1 )
                    finaldata.add(line);
          }
          
        }
        catch (Exception e)
        {
            // Closes a connection left open when an exception occurs mid-request; the whole fetch
            // then counts as failed.
            if (huc != null)
                huc.disconnect();
            huc = null;

            return null;
        }


        // Groups the kept lines by their second colon-separated field: a line "p:X:q" goes under
        // key "X", and lines with fewer than three fields are skipped.
        for (int i=0; i    <    finaldata.size(); i++)
        {
            String line = (String)finaldata.get(i);

            StringTokenizer st = new StringTokenizer(line, ":");
            int toks = st.countTokens();

            if (toks < 3)
                continue;

            st.nextToken();
            String intName = new String(st.nextToken());
            if (intName == null || intName.equals(""))
                continue;

            // Several lines for the same interceptor are appended to one list in page order.
            if (Measurements.containsKey(intName))
            {
                ArrayList tmp = (ArrayList)Measurements.get(intName);
                tmp.add(line);
                Measurements.put(intName, tmp);
            }
            else
            {
                ArrayList tmp = new ArrayList();
                tmp.add(line);
                Measurements.put(intName, tmp);
            }

        }
        return Measurements;
    }

    /**
     * Returns the text after the first '=' in the first line containing key, up to any second '='.
     * It returns "-5.0" for a null line or a line with nothing after '=', and "" when no line
     * matches.
     */
    private String getValue(ArrayList data, String key)
    {
        for (int index =0; index < data.size(); index++)
        {
            String line = (String)data.get(index);
            if (line == null)
                return "-5.0";

            if (line.indexOf(key) < 0)
                continue;

            // Example: "p:X:processingTime=400@150" yields "400@150".
            StringTokenizer zStokens = new StringTokenizer (line, "=");
            if (zStokens.countTokens() < 2)
            {
                return "-5.0";
            }

            zStokens.nextToken();
            line = zStokens.nextToken();

            return line;
        }

        return "";
    }
    //--------------------------------------------------------------------------------

    private double processValues(String avg1, String avg2)
    {

        // Both arguments take the form "first@second"; the result is the change in the second
        // field divided by the change in the first, e.g. "400@150" after "100@30" gives 120/300 =
        // 0.4.
        StringTokenizer st1 = new StringTokenizer(avg1, "@");
        double cumtime = Double.parseDouble(st1.nextToken());
        double reqCount = Double.parseDouble(st1.nextToken());

        StringTokenizer st2 = new StringTokenizer(avg2, "@");

        // The current value must hold two fields; a previous value holding fewer returns -1 before
        // any division.
        if (st2.countTokens() < 2)
            return -1;

        double cumtime_last = Double.parseDouble(st2.nextToken());
        double reqCount_last = Double.parseDouble(st2.nextToken());

        double ret = 0.0;
        try
        {
        	double numerator = reqCount - reqCount_last;
            double denominator = cumtime - cumtime_last;
            
            // Equal first fields give 0.0 instead of an infinite or NaN quotient.
            if (denominator != 0.0)
                ret = numerator/denominator;
            else
                ret = 0.0;
        }
        catch (Exception e)
        {
            ret = 0.0;
        }
        return ret;

    }

    /**
     * Sleeps until msecs have fully passed; after an early wake-up, the exception is printed and
     * the time left before endtime is slept again.
     */
    private void suspendForPeriod(long msecs)
    {
        long endtime = System.currentTimeMillis() + msecs;
        long sleepfor = msecs;
        while (sleepfor>0)
        {
            try
            {
                Thread.sleep(sleepfor);
            }
            catch (Exception e)
            {
                System.out.println(e);
            }
            sleepfor = endtime - System.currentTimeMillis();

        }
    }

    private void populateLastMeasures(String key)
    {
        if (lastMeasures.isEmpty())
        {
            s_processingTime_last = "0@0.0";
            return;
        }

        if (lastMeasures.containsKey(key))
        {
            s_processingTime_last = (String)lastMeasures.get(key);
        }
        else
        {
            s_processingTime_last = "0@0.0";
        }
    }

    /**
     * Records the current pair, which computeMeasures has already copied into
     * s_processingTime_last, as this interceptor's baseline for the next call.
     */
    private void saveLastMeasures(String key)
    {
    	String s_processing_last = s_processingTime_last;

        newLastMeasures.put(key, s_processing_last);

    }

    /**
     * Polls ct every 250 ms and returns true once it reports done; after timeout milliseconds it
     * interrupts and stops the thread and returns false. Elapsed time counts nominal sleeps, and
     * done is first checked only after the first sleep.
     */
    private boolean checkForTimeout(ConnectionThread ct)
    {
        long elapsed_time = 0;
        long msec_default = 250;
        long sleepfor = msec_default;

        do
        {
            suspendForPeriod(sleepfor);
            if (ct.done)
                return true;

            elapsed_time = elapsed_time + sleepfor;
            if (elapsed_time >= timeout)
            {
                ct.interrupt();
                
                Thread.currentThread().yield();
                ct.stop();
                
                return false;
            }

            sleepfor = msec_default;
            // The last sleep is cut to the time remaining; e.g. a timeout of 600 gives sleeps of
            // 250, 250 and 100 before the thread is stopped.
            if ((timeout - elapsed_time) < msec_default)
                sleepfor = timeout - elapsed_time;
        } while (sleepfor > 0);

        ct.interrupt();

        Thread.currentThread().yield();
        ct.stop();
        
        return false;
    }

    /**
     * Rounds half away from zero to places decimals and returns text, e.g. 2.34567 with 2 places
     * gives "2.35".
     */
    public String round(double val, int places)
    {
        String sign = "";
        if (places <= 0)
        {
            // With no decimal places the value is rounded to an int, e.g. 2.5 gives 3 and -2.5
            // gives -3.
            int intval = (int)(val + (val>0 ? .5: -.5));
            return ((new Integer(intval)).toString());
        }

        // The sign is handled separately so the rounding below works on a non-negative value.
        if (val < 0.)
        {
            sign = sign + "-";
            val = -val;
        }

        String retval ="";

        // Adds half a unit of the last kept digit so the truncation below rounds, e.g. 2.34567
        // becomes 2.35067 for two places.
        val += 0.5 * Math.pow(10.0, -places);
        double fval = val;
        if ( val >= 1.0)
        {
            long ival = (long)val;
            retval = sign + ival;
            fval = val - (double)ival;
        }
        else
            retval = sign + "0";

        if (fval > 0.0)
        {
        	// Adding 1.0 keeps leading zeros in the fraction: 0.05067 with two places gives 105,
        	// and dropping the first digit leaves "05".
        	String nCopies = new Long((long)((1.0+fval) * Math.pow(10., places))).toString();
            retval += "." + (nCopies.substring(1));
        }

        return retval;
    }

}
