/*
 * Polls a remote JSP for per-web-application statistics and turns them into six measures per
 * application. The constructor reads the test parameters, builds a base url and URL-encodes the
 * query values. computeMeasures then calls returnMeasures, which sends one request over HTTP or
 * HTTPS, waits for a ConnectionThread through checkForTimeout and groups the parsed lines by
 * primary key. For each key, the previous raw values are loaded from lastMeasures, the counters
 * are differenced against them, and the new raw values go into newLastMeasures, which replaces
 * lastMeasures once every key is processed. A key missing from one poll therefore starts again
 * from the no-previous-sample sentinels.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.IPV6Helper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WsWebAppsTest extends GenericTest {

    /**
     * Path appended to the base url; returnMeasures adds the query string after it.
     */
    private String uri = "egurkha/egurkha/EgWebSphere.jsp";
    private String webServerPort =  "80";
    /**
     * Chooses the https scheme for a defaulted url and the HTTPS branch of returnMeasures; only
     * the text "true", in any case, sets it.
     */
    public boolean isSsl = false;
    private String url = "";

    private String ndmanager = "none";
    private String connectorport = "none";
    private String user = "none";
    private String password = "none";
    private String encryptPass = "false";
    private String serverName =null;
    /**
     * Milliseconds. It is still zero when the constructor body runs, so the constructor always
     * replaces it, and checkForTimeout compares summed waits against it.
     */
    private long timeout = 0;
    private String ssl;
    /**
     * Maps a primary key to the six previous raw values joined by commas, written by
     * saveLastMeasures and read back by populateLastMeasures.
     */
    private Hashtable lastMeasures = new Hashtable();
    /**
     * Rebuilt on every computeMeasures call and swapped into lastMeasures at its end.
     */
    private Hashtable newLastMeasures = new Hashtable();
    private String server =  "";

    /**
     * Raw strings taken from the current poll for the key being processed.
     */
    private String s_numLoadedServlets = "";
    private String s_numReloads = "";
    private String s_totalRequests = "";
    private String s_concurrentRequests = "";
    private String s_responseTime = "";
    private String s_numErrors = "";

    /**
     * Previous raw values for the current key, where -1.0 marks no previous sample; the
     * response-time value is two numbers joined by '@', so its sentinel has that form too.
     */
    private String s_numLoadedServlet_last = "-1.0";
    private String s_numReloads_last = "-1.0";
    private String s_totalRequests_last = "-1.0";
    private String s_conCurrentReq_last = "-1.0";
    private String s_responseTime_last = "-1@0.0";
    private String s_numErrors_last = "-1.0";

    /**
     * Per-interval results reported for the current key, in the same order as the isCount flags.
     */
    private double numLoadedServlets = 0;
    private double numReloads = 0;
    private double totalRequests = 0;
    private double concurrentRequests = 0;
    private double responseTime = 0;
    private double numErrors = 0;
    private String tempHost = "";
    public WsWebAppsTest ( String args[] ) {

        // The count of six matches the six values added for each key in computeMeasures.
        super ( args );
        setMeasureCount ( 6 );

        // Of the values read here, serverName, server, ssl, url and encryptPass are checked for
        // null below before use.
        ndmanager = getValueForParam ( "ndmanager" );
        connectorport = getValueForParam ( "connectorport" );
        user = getValueForParam ( "user" );
        password = getValueForParam ( "password" );
        serverName = getValueForParam ( "serverHostName" );
        ssl = getValueForParam ( "ssl" );
        url = getValueForParam ( "url" );
        webServerPort =  getValueForParam ( "webServerPort" );
        encryptPass = getValueForParam ( "encryptPass" );
        server = getValueForParam("serverName");

        if ( serverName == null )
            serverName = "";
        if ( server == null )
            server = "";
        
        // Boolean's String constructor gives true only for "true" ignoring case, so any other text
        // keeps the connection plain HTTP.
        if ( ssl != null )
            isSsl = ( new Boolean ( ssl ) ).booleanValue();
        
        if ( url == null || url.equals("") ) {
            tempHost = IPV6Helper.getValidIPAddress(targetHost);
            if ( isSsl )
                url = "https://" + tempHost + ":" + webServerPort;
            else
                url = "http://" + tempHost + ":" + webServerPort;
        }

        // Sets the wait limit to twice EgConfigInfo.msecPerMin.
        if ( timeout == 0 )
            timeout = 2 * EgConfigInfo.msecPerMin;

        // With encryptPass "true", password passes through EgCrypt.encrypt; returnMeasures applies
        // EgCrypt.decrypt to it for the Basic Authorization header and sends the held form,
        // URL-encoded, in the query string.
        if ( encryptPass != null ) {
            if ( encryptPass.equalsIgnoreCase("true") )
                password = EgCrypt.encrypt ( password, true );
        }

        // Encoded once here so the values can be placed in the query string; user is decoded again
        // for the Authorization header, and password is encoded only when the query is built.
        ndmanager = java.net.URLEncoder.encode(ndmanager);
        serverName = java.net.URLEncoder.encode(serverName);
        server = java.net.URLEncoder.encode(server);
        user = java.net.URLEncoder.encode(user);
        // One flag per measure, in the same order as the values added to disp_measurements_tmp;
        // only response time is marked false.
        isCount = new Vector();
        isCount.add(new Boolean(true)); //Loaded Servlets
        isCount.add(new Boolean(true)); //Reloads
        isCount.add(new Boolean(true)); //Total Requests
        isCount.add(new Boolean(true)); //Concurrent Requests
        isCount.add(new Boolean(false)); //Response Time
        isCount.add(new Boolean(true)); //Errors
    }

    /**
     * Reports the six values for each web application under its key with '#' turned into ':', or a
     * single addNewMeasure(null) when no data comes back. Within each key the order matters:
     * previous values are loaded, the new ones are read and differenced, and only then are they
     * saved for the next call.
     */
    @Override
    public void computeMeasures ( Hashtable rawdata ){
        String key = "";
        ArrayList disp_measurements_tmp;
        // A fresh map, so only keys seen in this poll carry their values forward.
        newLastMeasures = new Hashtable();

        Hashtable measures = returnMeasures();
        // returnMeasures gives null on timeout, on a non-200 status, on an empty body or on any
        // exception.
        if ( measures != null && measures.size() > 0)
        {
            Enumeration measuresEnum = measures.keys();
            while(measuresEnum.hasMoreElements())
            {
                key = (String) measuresEnum.nextElement();
                ArrayList measureList = (ArrayList) measures.get( key );

                // An empty list resets the previous values and reports null.
                if( measureList == null || measureList.size() == 0 )
                {
                    // set up last measurements for primary keys
                    lastMeasures = new Hashtable();
                    addNewMeasure( null );
                }
                else
                {
                    disp_measurements_tmp = new ArrayList();
                    // Fills the *_last fields for this key, or resets them to the sentinels when
                    // the key has no stored history.
                    populateLastMeasures(key);

                    // get new WebApp Information
                    s_numLoadedServlets = getValue( measureList, "numLoadedServlets");
                    // Each lookup takes the value after '=' from the first line in the list that
                    // contains the name.
                    s_numReloads = getValue( measureList, "numReloads");
                    s_totalRequests = getValue( measureList, "totalRequests");
                    s_concurrentRequests = getValue( measureList, "concurrentRequests");
                    s_responseTime = getValue( measureList, "responseTime");
                    s_numErrors = getValue( measureList, "numErrors");

                    // Counters are reported as the change since the last poll: last 120 and now
                    // 150 give 30, a first poll gives -1, and a drop such as 150 to 40 is also
                    // turned into -1.
                    if( Double.parseDouble(s_numLoadedServlet_last)==-1 )
                        numLoadedServlets= -1;
                    else
                        numLoadedServlets =  Double.parseDouble(s_numLoadedServlets) -  Double.parseDouble(s_numLoadedServlet_last);
                    if(numLoadedServlets < 0 )
                        numLoadedServlets = -1;

                    if( Double.parseDouble(s_numReloads_last)==-1 )
                        numReloads= -1;
                    else
                        numReloads =  Double.parseDouble(s_numReloads) -  Double.parseDouble(s_numReloads_last);
                    if( numReloads < 0 )
                        numReloads = -1;
                     
                    if( Double.parseDouble(s_totalRequests_last)==-1 )
                        totalRequests= -1;
                    else
                        totalRequests =  Double.parseDouble(s_totalRequests) -  Double.parseDouble(s_totalRequests_last);
                    if(totalRequests < 0 )
                        totalRequests = -1;
                    
                    // Concurrent requests are reported as the current value, not differenced.
                    concurrentRequests = Double.parseDouble(s_concurrentRequests);
                    if(concurrentRequests < 0 )
                        concurrentRequests = -1;

                    // processValues divides the change in the second '@' part by the change in the
                    // first: last 10@2000 and now 14@2800 give 800/4 = 200, reported as 0.2 after
                    // dividing by 1000; a negative result means there is no usable previous pair.
                    responseTime = processValues(s_responseTime, s_responseTime_last);
                    if ( responseTime >= 0) {
                        responseTime = responseTime/1000;
                    }else{
                        responseTime = -1;
                    }

                    if( Double.parseDouble(s_numErrors_last)==-1 )
                        numErrors= -1;
                    else
                        numErrors =  Double.parseDouble(s_numErrors) -  Double.parseDouble(s_numErrors_last);
                    if(numErrors < 0 )
                        numErrors = -1;
                    
                    // Rounds each value to four decimals through the string form from round, e.g.
                    // 0.123456 becomes 0.1235.
                    numLoadedServlets = Double.parseDouble(round(numLoadedServlets,4));
                    numReloads = Double.parseDouble(round(numReloads,4));
                    totalRequests = Double.parseDouble(round(totalRequests,4));
                    concurrentRequests = Double.parseDouble(round(concurrentRequests,4));
                    responseTime = Double.parseDouble(round(responseTime,4));
                    numErrors = Double.parseDouble(round(numErrors,4));
                    
                    // The order of these six values must match the isCount flags set in the
                    // constructor.
                    disp_measurements_tmp.add(new Double(numLoadedServlets));
                    disp_measurements_tmp.add(new Double(numReloads));
                    disp_measurements_tmp.add(new Double(totalRequests));
                    disp_measurements_tmp.add(new Double(concurrentRequests));
                    disp_measurements_tmp.add(new Double(responseTime));
                    disp_measurements_tmp.add(new Double(numErrors));

                    // set up the last values
                    s_numLoadedServlet_last = s_numLoadedServlets;
                    s_numReloads_last = s_numReloads;
                    s_totalRequests_last = s_totalRequests;
                    s_conCurrentReq_last = s_concurrentRequests;
                    s_responseTime_last = s_responseTime;
                    s_numErrors_last = s_numErrors;

                    // Stores the just-copied current values under this key in newLastMeasures, so
                    // the next call can difference against them.
                    saveLastMeasures(key);
                    // replace turns every '#' in the key into ':' for the reported name.
                    addNewMeasure ( replace (key, "#", ":"), disp_measurements_tmp );
                }
            }
        }
        else
            addNewMeasure( null );

        // now replace the original lastMeasures template with the updated one.
        lastMeasures = newLastMeasures;
    }

    /**
     * Sends one request to the JSP and returns the qualifying lines grouped by primary key, each
     * value an ArrayList of records shaped like stat_name:...:column=value. Returns null when the
     * wait times out, the status is not 200, the body is empty or any exception is thrown.
     */
    private Hashtable returnMeasures()
    {
        boolean completed = false;
        Object k = null;
        Object v = null;
        byte[] b = null;
        int code = 0;
        HttpURLConnection con = null;
        HttpURLConnection sucon = null;
        String command = "";
        ArrayList webApps = new ArrayList();
        ArrayList data_httpCon = null;
        StringTokenizer st = null;
        String full_qual_name = "";

            // Only web-application summaries are requested (servlets=false); password is
            // URL-encoded here because the constructor left it unencoded.
            command = url + "/" + uri +
                "?module=webAppModule&summary=true&webapp=true"
                + "&servlets=false&hostname=" + serverName
                + "&ndmanager=" + ndmanager + "&connectorport=" + connectorport
                + "&user=" + user + "&password="
                + java.net.URLEncoder.encode(password) + "&server=" + server;

            URLConnection httpCon = null;
            if ( isSsl ) {
                // EgSSL.getInstance().enableSSL() runs before the HTTPS connection is opened.
                EgSSL sslObj = EgSSL.getInstance();
                sslObj.enableSSL();

                SSLSocketFactory x = (SSLSocketFactory)SSLSocketFactory.getDefault ();
                SSLSocket s = null;

                try
                {
                    sucon = (HttpURLConnection) ( new URL( command ) ).openConnection();

                    // A user of none, in any case, sends no Authorization header; otherwise the
                    // user is decoded back from its query form and the password passed through
                    // EgCrypt.decrypt before Base64 encoding.
                    if ( user != null && !user.equalsIgnoreCase("none") ) {
                        String auth = java.net.URLDecoder.decode(user) + ":" + EgCrypt.decrypt ( password );
                        String authCode = com.eg.Base64Coder.encodeString( auth );
                        sucon.setRequestProperty( "Authorization", "Basic " + authCode );
                    }

                    sucon.connect();
                    // The response code and lines are read from conThr only if checkForTimeout
                    // reports that it finished within timeout.
                    ConnectionThread conThr = new ConnectionThread( sucon, false );
                    byte [ ] tmpResponse = null;

                    ArrayList response = null;
                    completed = checkForTimeout( conThr );
                    if ( completed )
                    {
                        code = conThr.code;
                        response = conThr.data;
                    }

                    tmpResponse = null;
                    sucon.disconnect ( );
                    sucon = null;
                    // The connection is already released before the result is judged, so the
                    // returns below leave nothing open.
                    if ( !completed || code != 200 ) {
                        return null;
                    }

                    if ( response == null || response.size() == 0 ) {
                        return null;
                    }

                    for(int i = 0; i < response.size(); i++)
                    {
                        String tempStr = (String)response.get(i);
                        // Nested-module lines and servlet lines are skipped: those starting with
                        // webAppModule that contain _webAppModule later, and those starting with
                        // webAppModule.servlets.
                        if( ( tempStr.startsWith("webAppModule") && tempStr.indexOf("_webAppModule") > 0 ) ||
                              tempStr.startsWith("webAppModule.servlets") )
                            continue;
                        else if ( tempStr.startsWith("webAppModule:") )
                        {
                            // Trace: webAppModule:S_my_app:numErrors=3 splits into webAppModule,
                            // S_my_app and numErrors=3; stat is S, the name is rejoined as my_app,
                            // and the record becomes S_my_app:S_my_app:numErrors=3, keyed later by
                            // S_my_app. Fields after the third are dropped.
                            full_qual_name =  "";
                            st = new StringTokenizer(tempStr, ":");
                            if ( st.countTokens() < 3 )
                                continue;
                            st.nextToken();
                            StringTokenizer tokPrimarykey = new StringTokenizer  (st.nextToken(), "_");
                            if ( tokPrimarykey.countTokens() < 2 )
                                continue;
                            int total = tokPrimarykey.countTokens();
                            String stat = tokPrimarykey.nextToken();
                            String tmpWebAppName = tokPrimarykey.nextToken();
                            // Rejoins the name parts that the '_' split separated, so names
                            // containing underscores survive.
                            for( int j = 2; j < total; j++ )
                                tmpWebAppName += "_"+tokPrimarykey.nextToken();
                            String qualName = tmpWebAppName + ":" + stat + "_"+tmpWebAppName + ":" +  st.nextToken();
                            full_qual_name = stat + "_" + qualName;
                        }
                        else
                        {
                            // Other lines keep their whole text behind a stat prefix taken from
                            // the second ':' field, e.g. X:S_app:numErrors=3 becomes
                            // S_X:S_app:numErrors=3 and is keyed by S_X.
                            st = new StringTokenizer(tempStr, ":");
                            if ( st.countTokens() < 3 )
                                continue;
                            st.nextToken();
                            StringTokenizer tokPrimarykey = new StringTokenizer  (st.nextToken(), "_");
                            if ( tokPrimarykey.countTokens() < 2 )
                                continue;
                            String stat = tokPrimarykey.nextToken();
                            full_qual_name =  stat+"_"+tempStr;
                        }
                        webApps.add(full_qual_name);
                    }
                }
                catch( Exception ex)
                {
                    // Any failure releases the connection and reports no data for this poll.
                    if ( sucon != null )
                        sucon.disconnect ( );
                    return null;
                }
                // End of SSL connection
            }
            else
            {
                // Http connection
                try
                {
                    con = (HttpURLConnection) (new URL( command )).openConnection ( );

                    if ( user != null && !user.equalsIgnoreCase ( "none" ) )
                    {
                        String auth = java.net.URLDecoder.decode(user) + ":" + EgCrypt.decrypt ( password );
                        String authCode = com.eg.Base64Coder.encodeString( auth );
                        con.setRequestProperty ( "Authorization", "Basic " + authCode );
                    }
                    con.connect();
                    ConnectionThread conThr = new ConnectionThread( con, false );
                    byte [ ] tmpResponse = null;

                    completed = checkForTimeout( conThr );
                    ArrayList response = null;
                    if ( completed )
                    {
                        code = conThr.code;
                        response = conThr.data;
                    }

                    tmpResponse = null;
                    con.disconnect ( );
                    con = null;

                    if ( !completed || code != 200 ) {
                        return null;
                    }

                    if ( response == null || response.size() == 0 ) {
                        return null;
                    }
                    // Parsing here matches the HTTPS branch line for line.
                    for(int i = 0; i < response.size(); i++)
                    {
                        String tempStr = (String)response.get(i);
                        if( tempStr.startsWith("webAppModule") && tempStr.indexOf("_webAppModule") > 0 ||
                            tempStr.startsWith("webAppModule.servlets") )
                            continue;
                        else if ( tempStr.startsWith("webAppModule:") )
                        {
                            full_qual_name =  "";
                            st = new StringTokenizer(tempStr, ":");
                            if ( st.countTokens() < 3 )
                                continue;
                            st.nextToken();
                            StringTokenizer tokPrimarykey = new StringTokenizer  (st.nextToken(), "_");
                            if ( tokPrimarykey.countTokens() < 2 )
                                continue;
                            int total = tokPrimarykey.countTokens();
                            String stat = tokPrimarykey.nextToken();
                            String tmpWebAppName = tokPrimarykey.nextToken();
                            for( int j = 2; j < total; j++ )
                                tmpWebAppName += "_"+tokPrimarykey.nextToken();
                            String qualName = tmpWebAppName + ":" + stat + "_"+tmpWebAppName + ":" +  st.nextToken();
                            full_qual_name = stat + "_" + qualName;
                        }
                        else
                        {
                            st = new StringTokenizer(tempStr, ":");
                            if ( st.countTokens() < 3 )
                                continue;
                            st.nextToken();
                            StringTokenizer tokPrimarykey = new StringTokenizer  (st.nextToken(), "_");
                            if ( tokPrimarykey.countTokens() < 2 )
                                continue;
                            String stat = tokPrimarykey.nextToken();
                            full_qual_name =  stat+"_"+tempStr;
                        }
                        webApps.add(full_qual_name);
                     }
                }
                catch( Exception ex)
                {
                    if ( con != null )
                        con.disconnect ( );
                    // Unlike the HTTPS branch, this branch also prints the stack trace before
                    // returning null.
                    ex.printStackTrace();
                    return null;
                }
            }

            // Groups records by the text before their first ':'; records with fewer than three ':'
            // fields are dropped, and each list keeps the response order.
            Hashtable orderedMeasures = new Hashtable ( );

            for(int j = 0; j < webApps.size(); j++)
            {
                String tmpRec = (String)webApps.get(j);
                StringTokenizer st1 = new StringTokenizer(tmpRec, ":");

                if ( st1.countTokens() < 3 )
                    continue;

                String primaryKey = new String ( st1.nextToken() );
                if ( primaryKey == null || primaryKey.equals("") )
                    continue;

                if ( orderedMeasures.containsKey( primaryKey ) ) {
                    ArrayList arrMeasure = (ArrayList) orderedMeasures.get( primaryKey );
                    arrMeasure.add(tmpRec);
                    orderedMeasures.put( primaryKey, arrMeasure );
                } else {
                    ArrayList arrMeasure = new ArrayList ( );
                    arrMeasure.add(tmpRec);
                    orderedMeasures.put( primaryKey, arrMeasure );
                }
            }
            return orderedMeasures;
     }

    /**
     * Returns the second token after splitting on '=' from the first line that contains column
     * anywhere, or "" when no line contains it; a null line, or a matching line that splits into
     * fewer than two parts, gives -5.0 instead.
     */
    private String getValue(ArrayList list, String column)
    {
        String val = "";

        int i = 0;
        while (i < list.size())
        {
            String l = (String) list.get(i);
            if (l == null)
                return "-5.0";
            if (l.indexOf(column) < 0)
            {
                i++;
                continue;
            }
            StringTokenizer st = new StringTokenizer(l, "=");
            if (st.countTokens() < 2)
                return "-5.0";
            st.nextToken();
            val = st.nextToken();
            break;

        }
        return val;
    }

    /**
     * Both arguments hold two numbers joined by '@'. The result is (new second - old second) /
     * (new first - old first). It is -1 when the old value has fewer than two parts or either old
     * part is -1, and 0 when the first part did not change. The new value needs two parts or
     * nextToken throws.
     */
    private double processValues(String val, String last_val)
    {
        StringTokenizer st_n = new StringTokenizer(val, "@");
        double nv1 = Double.parseDouble(st_n.nextToken());
        double nv2 = Double.parseDouble(st_n.nextToken());

        StringTokenizer st_o = new StringTokenizer(last_val, "@");

        if( st_o.countTokens() < 2 )
            return -1;
        double ov1 = Double.parseDouble(st_o.nextToken());
        double ov2 = Double.parseDouble(st_o.nextToken());

        if (ov1 == -1 || ov2 == -1)
            return -1;
        double coal = 0;
        try
        {
            double a = nv2 - ov2;
            double b = nv1 - ov1;
            if ( b != 0 )
                coal = a / b;
        }
        catch ( Exception ex ) {
            coal = 0;
        }

        return coal;
    }

    /**
     * Sleeps until interval milliseconds have passed since the call, sleeping again for the
     * remainder when woken early; exceptions are printed and the wait continues.
     */
    private void suspendForPeriod ( long interval ) {
        long tStop = System.currentTimeMillis ( ) + interval;
        while ( interval > 0 ) {
            try {
                Thread.sleep ( interval );
            } catch ( Exception e ) {
                System.out.println ( e );
            }
            interval = tStop - System.currentTimeMillis ( );
        }
    }
	
	/**
	 * Restores the six previous raw values for the key from their comma-joined form; a key not
	 * stored, or stored with other than six parts, falls back to the sentinels.
	 */
	private void populateLastMeasures(String primaryKey) {
        if(!lastMeasures.isEmpty() && lastMeasures.containsKey(primaryKey)) {
            String measureList = (String) lastMeasures.get( primaryKey );
            StringTokenizer st = new StringTokenizer(measureList, ",");
            if (st.countTokens () == 6) {
                s_numLoadedServlet_last = st.nextToken();
                s_numReloads_last =  st.nextToken();
                s_totalRequests_last =  st.nextToken();
                s_conCurrentReq_last =  st.nextToken();
                s_responseTime_last =  st.nextToken();
                s_numErrors_last =  st.nextToken();
                return;
            }
        }

        // The reset matters because these fields still hold the previous key's values from the
        // same computeMeasures call.
        s_numLoadedServlet_last = "-1.0";
        s_numReloads_last = "-1.0";
        s_totalRequests_last = "-1.0";
        s_conCurrentReq_last = "-1.0";
        s_responseTime_last = "-1@0.0";
        s_numErrors_last = "-1.0";
    }

    /**
     * Joins the values in the same order that populateLastMeasures reads them back.
     */
    private void saveLastMeasures(String primaryKey) {
        String checkKey = s_numLoadedServlet_last + "," + s_numReloads_last
                + "," + s_totalRequests_last + "," + s_conCurrentReq_last
                + "," + s_responseTime_last + "," + s_numErrors_last;
        newLastMeasures.put(primaryKey, checkKey);
    }

    /**
     * Polls conThr.done every 250 ms and counts waits rather than clock time; returns true only
     * when the thread finished, otherwise interrupts and stops it. With a timeout of 120000 that
     * is at most 480 waits.
     */
    private boolean checkForTimeout ( ConnectionThread conThr ) {
        long interval = 0;
        long timeWait = 250;
        boolean done = false;

        while ( true ) {
            suspendForPeriod ( timeWait );
            if ( conThr.done )
            {
                done = true;
                break;
            }
            interval = interval + timeWait;
            if ( interval >= timeout )
            {
                conThr.interrupt ( );
                Thread.currentThread ( ).yield ( );
                conThr.stop ( );
                break;
            }

            // Shortens the last wait when timeout is not a multiple of 250, e.g. 1100 gives four
            // 250 ms waits, then one of 100, then the stop.
            timeWait = ( timeout - interval < timeWait )?(timeout - interval):timeWait;
            if(timeWait <= 0 )
            {
                conThr.interrupt ( );
                Thread.currentThread ( ).yield ( );
                conThr.stop ( );
                break;
            }
        }
        return done;
    }

    /**
     * Rounds half away from zero to signRequired decimals and returns the text; zero or fewer
     * decimals give a whole number, e.g. 2.5 gives 3 and -2.5 gives -3.
     */
    @Override
    public String round( double num, int signRequired )
    {
        if( signRequired <= 0 )
            return ""+(int)(num+(num>0?0.5:-0.5));

        String rounded = "";
        // The sign is emitted separately and only the magnitude is rounded, so -1.5 with four
        // decimals gives -1.5000.
        if( num < 0 )
        {
            rounded+="-";
            num = -num;
        }

        // Adds half a unit of the last decimal before truncating: 2.34567 with four decimals
        // becomes 2.34572, giving whole part 2 and digits 3457, so 2.3457.
        num = num + 0.5*Math.pow(10,-signRequired);
        long wholePart = 0L;
        if( num>=1 )
        {
            wholePart = (long)num;
            rounded +=  wholePart;
            num -= wholePart;
        }
        else
            rounded += "0";

        if( num > 0 )
        {
            // Adding 1 before scaling keeps leading zeros: 2.05 leaves fraction 0.05005, and
            // 1.05005 scaled by 10000 gives 10500, whose leading 1 is cut to leave 0500.
            wholePart = (long)((1+num)*Math.pow(10,signRequired));
            rounded += "." + (""+wholePart).substring(1);
        }
        return rounded;
    }

    // method to replace 1 string with another
    private String replace(String s,String rep,String with)
    {
        int i;
        // Rescans from the start after each substitution until no occurrence is left, e.g. a#b#c
        // with # and : gives a:b:c.
        do
        {
             i = s.indexOf(rep);
             if(i!=-1)
             {
                 String temp = s.substring(0,i);
                 temp +=with;
                 temp += s.substring(i+rep.length());
                 s = temp;
             }
        }while(i!=-1);
        return s;
    }
}
