/*
 * Fetches configuration lines from a servlet over HTTP or HTTPS and groups the marker-tagged
 * values into rows of ten: the first value of each row names the instance and the other nine
 * become its measures. The constructor resolves the dmgr host and port (falling back to the server
 * host and connector port), the timeout in minutes and a debug flag. `returnValues` builds the
 * query, adds Basic authorization when a user is set, and waits for a `ConnectionThread` through
 * `checkForTimeout`. Any failure to get lines, or an exception while parsing them, sets
 * `configError`.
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

/**
 * Class WASStream_cf is extends GenericTest to make the EG tests for WebSphere
 * web server.
 */

/* Calls the servlet through a URL which returns the stream values line by line,
parses them and adds them as measures. */
public class WASStream_cf extends GenericTest {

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

    long timout = 6;

    /**
     * boolean variable for  deciding about debug.
     */
    boolean debug = false;

    public WASStream_cf(String args[]) {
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
        
        // A missing, blank, NONE or NULL dmgr host (compared without case) falls back to the raw
        // server host name; the connector port rule below works the same way.
        if(dmgrHostName == null || dmgrHostName.trim().length() == 0 || dmgrHostName.equalsIgnoreCase("NONE") || dmgrHostName.equalsIgnoreCase("NULL")){
            dmgrHostName = serverHostName;
        }
        if(dmgrConnectorPort == null || dmgrConnectorPort.trim().length() == 0 || dmgrConnectorPort.equalsIgnoreCase("NONE") || dmgrConnectorPort.equalsIgnoreCase("NULL")){
            dmgrConnectorPort = connectorPort;
        }
        
        // timeout in minutes for the jsp call
        String taimout = getValueForParam("timeout");
        
        // Missing or empty gives 6 minutes, which becomes 360000 ms after the scaling below.
        if(taimout ==null || taimout.length() ==0){
            timeout = 6;
        }else{
            try{
                // A value that fails to parse is swallowed, leaving `timeout` at whatever it held
                // before the minute-to-millisecond scaling.
                timeout = Long.parseLong(taimout);
            }catch(Exception e1){
            }
        }
        //  converting timeout into mill seconds.
        timeout = timeout * 60000;
        
        String debugflag = getValueForParam("debug");
        // Only the word true, in any case, turns on the extra progress lines printed by
        // `returnValues` and `checkForTimeout`.
        if(debugflag != null && debugflag.equalsIgnoreCase("true")){
            debug = true;
        }
        

        // Any ssl value other than true, including null, means plain HTTP.
        if ("true".equalsIgnoreCase(ssl)) {
            url = "https://";
            isSsl = true;

        } else {
            url = "http://";
        }

        // Host and user are URL-encoded for the query and the password is kept in EgCrypt form;
        // `serverName` and `nodeName` go into the query as given.
        serverHostName = URLEncoder.encode(serverHostName);
        user = URLEncoder.encode(user);
        password = EgCrypt.encrypt(password, true);

    	// Encoded after the fallback above, so a dmgr host copied from the raw server host name is
    	// encoded exactly once.
    	dmgrHostName = URLEncoder.encode(dmgrHostName);

    }// constructor

    @Override
    public void computeMeasures(Hashtable temp) {
    	try{
	        // A null result means the request failed, timed out, got a status other than 200 or
	        // returned no lines; that sets `configError` and no rows are reported.
	        ArrayList myStreamValues = returnValues();
	        ArrayList list = new  ArrayList();
	        int sizeOfValue = 0;
	        if(myStreamValues != null ){
	            sizeOfValue = myStreamValues.size();
	        }
	        else
	        {	
	        	configError = true;
	            return;
	        }
	
	
	        int value = -1;
	        int count = 0;
	        String firstInstanceName = "";
	
	
	        String eachLineValue;
	        for(int i = 0;i<sizeOfValue;i++){
	            //get eachline and trim it
	            eachLineValue = ((String)(myStreamValues.get(i))).trim();
	            int eachLineValueLength = eachLineValue.length();
	            // Lines without the marker prefix are ignored and do not advance the row count.
	            if(eachLineValue.startsWith("[eGMeasure]")){
	                String val = "";
	                val = eachLineValue.substring("[eGMeasure]".length(),eachLineValueLength);
	                try{
	                    // One pair of surrounding brackets is stripped, so a value written as [42]
	                    // becomes 42, while [] or a bare marker with nothing after it is reported
	                    // as -.
	                    if(val!= null && val.startsWith("[") && val.endsWith("]"))
	                        val = val.substring(1,val.length()-1);
	                    if(val!= null && val.length()==0)
	                        val = "-";
	                }
	                catch(Exception e){
	                    val = "-";
	                }
	                list.add(val);
	                count++;
	            }
	            // every 10 values form one row: the instance name followed by its 9 measures
	            if(count == 10){
	                count = 0;
	                // The first collected value is the instance name; it is removed so the nine
	                // remaining values go in as measures, and a fresh list starts the next row.
	                // Values left after the last full row of ten are dropped.
	                firstInstanceName = (String)list.get(0);
	                list.remove(0);
	                this.addNewMeasure(firstInstanceName,list);
	                list = new ArrayList();
	            }
	
	        }
    	}
    	catch(Exception e){
    		// Rows added before the exception stay added; `configError` is still set.
    		configError = true;
    		System.out.println("Exception: WASStream_cf.computeMeasures():"+e.toString());
    		e.printStackTrace();
    	}

    }// computemeasures

    private ArrayList returnValues() {

        HttpURLConnection conn = null;
        URL url = null;
        ArrayList myStreamValue = new ArrayList();
        String EgUrl = this.url + targetHost + ":" + webServerPort;
        String sb = null;
        try {
            // The query targets the dmgr host and connector port resolved in the constructor, plus
            // the server and node names.
            sb = EgUrl
                    + "/"
                    + uri
                    + "?beanName=StreamRedirect&hostname="
                    + dmgrHostName
                    + "&connectorport="
                    + dmgrConnectorPort
                    + "&user="
                    + user
                    + "&password="
                    + EgURLEncoder
                            .encode(this.password, "UTF-8")
                    + "&server=" + serverName + "&nodename=" + nodeName;

        } catch (UnsupportedEncodingException e1) {
            // If the encoding throws, `sb` stays null, URL construction below fails inside its
            // try, and the method returns null.
            e1.printStackTrace();
        }

        // The password value is masked before the URL is printed.
        System.out.println("Measure url for WASStream_cf  = " + hidePassword(sb));
        // The HTTPS branch installs, as defaults for every later `HttpsURLConnection`, a socket
        // factory from an SSL context built on `MyX509TrustManager` and a `MyHostnameVerifier`
        // host name check.
        if (isSsl == true) {

            // this method sets the security protocol to SSL.
            EgSSL.getInstance();
            EgSSL.enableSSL();

            SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory
                    .getDefault();

            try {
                MyX509TrustManager tm = new MyX509TrustManager();

                KeyManager[] km = null;
                TrustManager[] tms = new TrustManager[1];
                SecureRandom random = new SecureRandom();
                tms[0] = tm;
                SSLContext ctx;
                ctx = SSLContext.getInstance("SSL");
                ctx.init(km, tms, random);
                HttpsURLConnection
                        .setDefaultSSLSocketFactory(ctx.getSocketFactory());
                HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
                
                url = new URL(sb);
                conn = (HttpURLConnection) url.openConnection();

                // The stored user is URL-encoded, so it is decoded back and joined with the
                // decrypted password as user:password; the word none, in any case, turns
                // authentication off.
                if (user != null && !user.equalsIgnoreCase("none")){
                	String userNameAndPassword = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
                	String authString = Base64Coder.encodeString(userNameAndPassword);                 
                	conn.setRequestProperty("Authorization", "Basic "+authString);
                }

                conn.connect(); 
                boolean bTimedOut = false;
                ArrayList response = null;
                int responseCode = 0;
                ConnectionThread connThread = new ConnectionThread(conn, false);
                // The code and lines are read from `connThread` only when `checkForTimeout`
                // reports it finished within the timeout.
                if (checkForTimeout(connThread)) {              
                    responseCode = connThread.code;
                    response = connThread.data;
                    bTimedOut = true;
                }

                // Disconnect before inspecting the results; `conn` is nulled so the catch block
                // does not disconnect a second time.
                conn.disconnect();
                conn = null;
                
                // `bTimedOut` is true only when the thread finished in time; a late thread or any
                // status other than 200 yields null.
                if (!bTimedOut || responseCode != 200){
                    if(debug)
                        System.out.println("WASStream_cf timing out or invalid response code:"+responseCode);
                    return null;
                }               
                if(response == null || response.size() == 0){
                    if(debug)
                        System.out.println("WASStream_cf data null or empty data");
                    return null;
                }
                // Lines are copied in order with repeats kept, since `computeMeasures` groups them
                // into rows by position.
                for (int i = 0; i < response.size(); i++){
                    myStreamValue.add((String)response.get(i));                 
                }

            } catch (Exception e) {
                if (conn != null) {
                    conn.disconnect();
                }
                e.printStackTrace();
                // On any failure the URL is printed with its password value masked and null is
                // returned.
                System.out.println("WASStream_cf Error " + e.toString() +" "+ hidePassword(url));
                return null;
            }
        }

        else {
            try {

                url = new URL(sb);
                conn = (HttpURLConnection) url.openConnection();

                if (user != null && !user.equalsIgnoreCase("none")){
                	String userNameAndPassword = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
                	String authString = Base64Coder.encodeString(userNameAndPassword);                 
                	conn.setRequestProperty("Authorization", "Basic "+authString);
                }

                conn.connect(); 
                boolean bTimedOut = false;
                ArrayList response = null;
                int responseCode = 0;
                ConnectionThread connThread = new ConnectionThread(conn, false);
                if (checkForTimeout(connThread)) {              
                    responseCode = connThread.code;
                    response = connThread.data;
                    bTimedOut = true;
                }

                conn.disconnect();
                conn = null;
                
                if (!bTimedOut || responseCode != 200){
                    if(debug)
                        System.out.println("WASStream_cf timing out or invalid response code:"+responseCode);
                    return null;
                }               
                if(response == null || response.size() == 0){
                    if(debug)
                        System.out.println("WASStream_cf data null or empty data");
                    return null;
                }
                for (int i = 0; i < response.size(); i++){
                    myStreamValue.add((String)response.get(i));                 
                }

            } catch (Exception e1) {
                if (conn != null) {
                    conn.disconnect();
                }
                e1.printStackTrace();
                     System.out.println("WASStream_cf Error " + e1.toString() +" "+ hidePassword(url));
                return null;
            }
        }

        // The full line list is printed on every successful call.
        System.out.println("The measures from the jsp are " + myStreamValue);
        return myStreamValue;
    }

    // masks the password parameter of a request url before it is logged
    private static String hidePassword(Object requestUrl) {
        // Replaces everything from `password=` up to the next `&` or the end, so
        // `&password=abc&server=s` becomes `&password=****&server=s`; a null input prints as the
        // text null.
        return String.valueOf(requestUrl).replaceAll("password=[^&]*", "password=****");
    }

    /**
     * Sleeps in whole 250 ms steps and checks `t.done` after each; the loop exits only through the
     * done check or the limit. Since steps are never shortened, a timeout of 1100 ms stops the
     * thread after 1250 ms, while the default 360000 ms takes exactly 1440 steps.
     */
    private boolean checkForTimeout(ConnectionThread t) {
        if(debug)System.out.println("WASStream_cf Check for timeout begin:"+System.currentTimeMillis());
        long counter = 0;
        long waitingPeriod = 250;
        do {
            this.suspendForPeriod(waitingPeriod);
            if (t.done) {
                           if(debug)System.out.println("WASStream_cf Executed Successfully :"+System.currentTimeMillis());
                return true;
            }
            counter = counter + waitingPeriod;
            if(counter>= timeout){
                if(debug)System.out.println("WASStream_cf Timed and killed the thread :"+System.currentTimeMillis());
                // A thread still running at the limit is interrupted and then stopped; false tells
                // `returnValues` to discard it.
                t.interrupt();
                Thread.currentThread().yield();
                t.stop();
                if(debug)System.out.println("WASStream_cf Timed out and hence going to kill the thread :"+System.currentTimeMillis());
                return false;
            }           
        } while (true);
    }

    /**
     * Sleeps until a fixed wall-clock deadline, recomputing the remaining time after each sleep,
     * so a sleep that ends early is resumed instead of shortening the wait.
     */
    private void suspendForPeriod(long delay) {
        long endTime = System.currentTimeMillis() + delay;
        long sleeptime = delay;
        while (sleeptime > 0) {
            try {
                Thread.sleep(sleeptime);
            } catch (Exception e) {
                System.out.println(e);
            }
            sleeptime = endTime - System.currentTimeMillis();
        }
    }

    public static void main(String[] args) {
        // Builds a test from the command-line parameters and runs one poll; the hashtable is
        // passed in, but `computeMeasures` does not read it.
        WASStream_cf was = new WASStream_cf(args);
        Hashtable measures = new Hashtable();
        was.computeMeasures(measures);
    }
}// class
