/*
 * Collects seven request-metric values for an application server by calling a config API endpoint
 * over HTTP or HTTPS and handing the parsed values to the base test. The constructor reads and
 * normalises the monitor parameters into fields. computeMeasures calls returnValues, which builds
 * the query URL, runs the request through a ConnectionThread and waits on it with checkForTimeout,
 * which polls via suspendForPeriod. Response lines tagged [eGMeasure] become one measure row,
 * passed to addNewMeasure only when exactly seven arrive; a null result from returnValues sets
 * configError instead.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;

import java.io.InputStream;
import java.io.InputStreamReader;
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

public class WASPMIRequestMet_cf extends GenericTest {
    /**
     * Path placed after host and port; returnValues appends the query string naming the bean and
     * the connection details.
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
    /**
     * Set from the ssl parameter; it chooses the URL scheme and which branch of returnValues runs.
     */
    public boolean isSsl = false;
    /**
     * Deployment-manager host and port sent to the API; the constructor falls back to
     * serverhostname and connectorport when these are unset.
     */
    String dmgrHostName = "none";
    String dmgrConnectorPort = "none";
    long timout = 6;
    boolean debug = false;

    public WASPMIRequestMet_cf(String[] args) {
        //Pass the arguments to the perfbeat with a call to
        //the superclass implementation of the constructor.
        super(args);

        //-----------------------------------------------------
        //The number of measures to be returned by
        //this test.
        //-----------------------------------------------------
        setMeasureCount(7);
//Standardly get the monitor arguments
        webServerPort       = getValueForParam("appport");

        serverHostName      = getValueForParam("serverhostname");
        nodeName            = getValueForParam("nodename");
        serverName          = getValueForParam("servername");
        connectorPort       = getValueForParam("connectorport");
        user                = getValueForParam("user");
        password            = getValueForParam("password");
        ssl                 = getValueForParam("ssl");
        dmgrHostName        = getValueForParam("dmgrhostname");
        dmgrConnectorPort   = getValueForParam("dmgrconnectorport");

        // A missing or blank value, or "none" or "null" in any case, means no separate manager was
        // given, so the server's own host and connector port are sent instead; dmgrhostname "NONE"
        // with serverhostname "appsrv" yields "appsrv".
        if(dmgrHostName == null || dmgrHostName.trim().length() ==0 || dmgrHostName.equalsIgnoreCase("NONE") || dmgrHostName.equalsIgnoreCase("NULL"))
            dmgrHostName = serverHostName;
        if(dmgrConnectorPort == null || dmgrConnectorPort.trim().length() == 0 || dmgrConnectorPort.equalsIgnoreCase("NONE") || dmgrConnectorPort.equalsIgnoreCase("NULL"))
            dmgrConnectorPort = connectorPort;

        String timeoutStr  = getValueForParam("timeout");
        // The parameter is in minutes and becomes milliseconds below, so "5" gives 300000. An
        // unparsable value is ignored, so timeout keeps what it held before and is still
        // multiplied; an absent or empty value gives 6 minutes, 360000 ms.
        if(timeoutStr != null && timeoutStr.length() != 0){
        try{
                timeout = Long.parseLong(timeoutStr);
                }catch(Exception e){}
           }else{timeout = 6;}
        // timeout is given in minutes
        timeout = timeout * 60000;

        String debugStr = getValueForParam("debug");
        if(debugStr != null && debugStr.equalsIgnoreCase("true"))
            debug = true;

        // Only the word true, in any case, turns on HTTPS; any other value, including null, keeps
        // plain HTTP.
        if ("true".equalsIgnoreCase(ssl)){
        	url = "https://";
        	isSsl = true;
        	}
        else
        url = "http://";
        // Host and user are URL-encoded because they go straight into the query string; the user
        // is decoded again for the Basic header. The password is kept as returned by
        // EgCrypt.encrypt, passed through EgCrypt.decrypt for that header, and sent in the query
        // in its kept form via EgURLEncoder.
        serverHostName = URLEncoder.encode(this.serverHostName);
        user = URLEncoder.encode(this.user);
        password = EgCrypt.encrypt(password, true);
        dmgrHostName        = URLEncoder.encode(dmgrHostName);
    }

    /**
     * <p>
     * This method is responsible for computing the measures using the user
     * supplied arguments
     * </p>
     */
    public void computeMeasures(Hashtable measures) {
        try {

            // Null here means the request timed out, failed, returned a non-200 code or gave no
            // lines.
            ArrayList valuesList = returnValues();
            //get the measures - parse them correctly and then add new measures to this.
            ArrayList measuresList = new ArrayList();

            if (valuesList != null) {
                int size = valuesList.size();
                int count = -1;
                int numMeasures = 0;
                String str = null;
               System.out.println("WASPMIRequestMet_cf size:" + size );
                for (int i = 0; i < size; i ++) {
                    str = (String) valuesList.get(i);
                    System.out.println("str: cell meausre:" + str);
                    str = str.trim();
                    int length = str.length();
                    System.out.println("WASPMIRequestMet_cf strafter trim:" + str );
                    // Lines without the 11-character [eGMeasure] prefix are skipped. For
                    // "[eGMeasure][42]" the rest is "[42]" and the brackets are stripped to "42";
                    // "[eGMeasure][]" leaves an empty string, recorded as "-" so its slot is kept.
                    if (str.startsWith("[eGMeasure]")) {
                        String tmpStr = str.substring(11, length);
                        try {
                            if (tmpStr != null && (tmpStr.startsWith("[")) && (tmpStr.endsWith("]")))
                                tmpStr = tmpStr.substring(1, tmpStr.length() - 1);
                            if (tmpStr != null && tmpStr.length() == 0)
                                tmpStr = "-";
                        } catch (Exception e) {
                            tmpStr = "-";
                        }
                        // Values keep their arrival order, which decides which measure each one
                        // fills.
                        measuresList.add(tmpStr);
                        numMeasures ++;

                    }

                }
                // A row is reported only for exactly seven tagged lines; six or eight produce no
                // row and do not set configError.
                if (numMeasures == 7) {
                    int j = 0;
                    addNewMeasure(measuresList);
                    measuresList = new ArrayList();
                }
            } else {
                // Getting no response at all is reported to the base test as a configuration
                // error.
                configError = true;
            }

        }//end of try block
        catch (Exception e) {
            // A runtime failure while parsing, such as a null line, is reported the same way as a
            // missing response.
            configError = true;
            System.out.println("Exception: WASPMIRequestMet_cf.computeMeasures():" + e.toString());
            e.printStackTrace();
        }



    }

    /**
     * Fetches the raw measure lines from the WAS config API.
     *
     * @return the lines, or null on failure
     */
    private ArrayList returnValues() {


        HttpURLConnection con = null;
        InputStream is = null;
        InputStreamReader isr = null;
        ArrayList list = new ArrayList();
        // The API is reached at the inherited targetHost on the appport parameter, while the
        // monitored server's details travel as query parameters.
        String urlHead = url + targetHost + ":" + webServerPort;

        String urlstring = null;
        try {
            // Only hostname and user were URL-encoded in the constructor and the password here;
            // serverName, nodeName and the manager port are appended as they are.
            urlstring = urlHead + "/" + uri + "?beanName=PMIRequestMetrics&hostname=" + dmgrHostName +
                    "&connectorport=" + dmgrConnectorPort + "&" + "user=" + user + "&password=" +EgURLEncoder.encode(password, "UTF-8") +"&server="+serverName+"&nodename="+ nodeName;
        } catch (UnsupportedEncodingException e) {
        	
            e.printStackTrace();
        }
        // Only the base path is printed, so the query holding user and password stays out of the
        // log.
        System.out.println("Measure url for WASPMIRequestMet_cf  = " + urlHead + "/" + uri);

        //----------------------------------------------------------------
        //Create a connection to the URL based on the command line arg (and
        //possibly also the user name and password).
        //----------------------------------------------------------------
        URL url = null;
        if (isSsl){
        	// The HTTPS branch differs from the HTTP branch only in this call, made before the
        	// connection is opened; request, timeout and result handling are the same.
        	EgSSL.getInstance().enableSSL();
        	SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        	final SSLSocketFactory sslocketFactory = null;
    		try {
   	 
   	        url = new URL(urlstring);
   	        con = (HttpURLConnection) url.openConnection();
   	 
   	        // Basic authentication is added only when a user other than none (any case) was
   	        // configured.
   	        if (user != null && !user.equalsIgnoreCase("none")) {
   	                String authStr = com.eg.Base64Coder.encodeString(URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password));
   	                con.setRequestProperty("Authorization", "Basic " + authStr);
   	            }
   	 
   	        // The connection is opened on this thread; ConnectionThread's code and data are read
   	        // only after checkForTimeout reports its done flag set.
   	        con.connect();
   	        ArrayList resultList = null;
   	        int code = 0;
   	 
   	        ConnectionThread ct = new ConnectionThread(con, false);
   	        boolean isOk = checkForTimeout(ct);
   	        if (isOk){
   	      	  code = ct.code;
   	      	  resultList = ct.data;
   	        }

   	        ct = null;
   	        con.disconnect();
   	        con = null;
   	 
   	        // A timeout leaves code at 0, so a timeout and a non-200 reply both return null here.
   	        if ((!isOk) || code != 200) {
   	      	  if (debug){
   	      		  System.out.println("WASPMIRequestMet_cf timing out or invalid response code:" + code);
   	      		  }
   	      	  return null;
   	        }
   	        // An empty body counts as a failure, so computeMeasures will set configError.
   	        if (resultList ==null || resultList.size() == 0) {
   	      	  if (debug){
   	      		  System.out.println("WASPMIRequestMet_cf data null or empty data");
   	      		  }
   	      	  return null;
   	        }
   	        else {
   	      	  int size = resultList.size();
   	      	  for(int i=0;i < size;i++)
   	      		  list.add((String)resultList.get(i));
   	        }

   	 
   	    }
   	 
           catch (Exception e) {
         	  	// Any exception while opening or reading releases the connection and returns null.
         	  	if(con != null)
         	  		con.disconnect();
         	  	e.printStackTrace();
         	  	System.out.println("WASPMIRequestMet_cf Error " + e.toString() +" "+urlHead + "/" + uri);
         	  	return null;
     	  }

       
            }
        else{
            try {

             url = new URL(urlstring);
             con = (HttpURLConnection) url.openConnection();
             if (user != null && !user.equalsIgnoreCase("none")) {
                 //----------------------------------------------------------------
                 //If a user is given, Base64 encode the user name and
                 //password for basic authentication.
                 //----------------------------------------------------------------
                 String authStr = com.eg.Base64Coder.encodeString(URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password));
                 con.setRequestProperty("Authorization", "Basic " + authStr);
             }
            con.connect();
            ArrayList resultList = null;
   	        int code = 0;
   	 		ConnectionThread ct = new ConnectionThread(con, false);
   	 		boolean isOk = checkForTimeout(ct);
   	 		if (isOk){
   	      	 code = ct.code;
   	      	 resultList = ct.data;
          }
   	 		ct = null;
   	 		con.disconnect();
   	 		con= null;
   	 		if ((!isOk) || code != 200) {
   	   	      	  if (debug){
   	   	      		  System.out.println("WASPMIRequestMet_cf timing out or invalid response code:" + code);
   	   	      	  }
   	   	      	  return null;
   	   	  }
   	   	  if (resultList ==null || resultList.size() == 0) {
   	   	      	  if (debug){
   	   	      		  System.out.println("WASPMIRequestMet_cf data null or empty data");
   	   	      	  }
   	   	      	  return null;
   	   	  }
   	   	  else {
   	   	     int size = resultList.size();
   	      	 for(int i=0;i < size;i++)
   	      		 list.add((String)resultList.get(i));
   	   				 
   	   	  }
            }catch (Exception e) {
            if(con != null)
          	  con.disconnect();
            e.printStackTrace();
            System.out.println("WASPMIRequestMet_cf Error " + e.toString() +" "+urlHead + "/" + uri);
            return null;
        }
        		}


        System.out.println("The measures from the jsp are " + list);

        return list;

    }

    /**
     * Polls the worker every 250 ms until its done flag is set or the summed sleep time reaches
     * timeout in milliseconds. Elapsed time is counted from the sleeps, not the clock, so the
     * default 360000 ms allows 1440 polls. On timeout the worker is interrupted, then stopped, and
     * false is returned.
     */
    private boolean checkForTimeout(ConnectionThread th) {
        long startTime = 0;
        long sleepT = 250;
        if (debug)System.out.println("WASPMIRequestMet_cf Check for timeout begin:"+System.currentTimeMillis());

        while (true) {
            this.suspendForPeriod(sleepT);
           
            if (th.done) {
            if (debug)System.out.println("WASPMIRequestMet_cf Executed Successfully :"+System.currentTimeMillis());
                return true;
            }
            startTime = startTime + sleepT;
            if (startTime >= timeout) {
                if (debug)System.out.println("WASPMIRequestMet_cf Timed and killed the thread :"+System.currentTimeMillis());
                break;

            }

        }

        // The interrupt comes before the stop, so the worker can react to it before it is forced
        // to end.
        th.interrupt();
        Thread.currentThread();
        Thread.yield();
        th.stop();
        if (debug)System.out.println("WASPMIRequestMet_cf Timed out and hence going to kill the thread :"+System.currentTimeMillis());
        return false;

    }
    /**
     * Formats dbl to the given decimals, rounding half away from zero by adding half a unit in the
     * last place. With places 0 or less it returns a whole number: 2.5 gives "3", -2.5 gives "-3".
     * Otherwise the sign is written first and the absolute value used: 3.04 with 2 places becomes
     * 3.045, whole part "3", then (0.045 + 1) * 100 truncates to 104, whose leading 1 is dropped,
     * giving "3.04".
     */
    public String round(double dbl, int places) {
        if (places <=0 )
            return ""+(int)(dbl+  (dbl > 0 ? 0.5 : -0.5));
        String val = "";
        if (dbl < 0) {
            val = val +"-";
            dbl = -dbl;
        }
        double noAdder = 0.5 * Math.pow(10, -places);
        dbl = dbl + noAdder;
        long left = (long)dbl;
        // Values below 1 get a "0" before the point.
        if (dbl >= 1) {
            val = val + left;
            dbl = dbl -left;
        }else
            val = val +"0";
        if (dbl > 0) {
            // Adding 1 before scaling keeps leading zeros in the fraction, which the substring
            // then exposes by dropping that extra first digit.
            String str = ""+(long)((dbl +1) * Math.pow(10, places));
            val = val +"."+str.substring(1);
        }
        return val;
    }


    /**
     *  Method to suspend execution for specified period of time
     *
     *@param  period  Period of time to suspend for (milliseconds)
     */
    private void suspendForPeriod(long period) {
        long waitTime;
        // Sleeps until the deadline fixed on entry, sleeping again for the time left if woken
        // early; a period of zero or less returns at once, and an interruption is only printed.
        for (waitTime = System.currentTimeMillis() + period; period > 0; period = waitTime - System.currentTimeMillis()) {
            try {
                Thread.sleep(period);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Runs one collection from the command line with the given arguments.
     */
    public static void main(String[] args) {
        Hashtable ht = new Hashtable();
        WASPMIRequestMet_cf test = new WASPMIRequestMet_cf(args);
        test.computeMeasures(ht);
    }
}
