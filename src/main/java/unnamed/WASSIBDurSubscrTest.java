/*
 * Polls an HTTP or HTTPS endpoint for per-subscription rows and reports four values per name, two
 * of them as deltas against the previous poll. The constructor reads and URL-encodes the
 * connection parameters. computeMeasures calls returnMeasures, which builds the query URL, opens
 * the connection, hands it to a ConnectionThread and waits on it through checkForTimeout and
 * suspendForPeriod. Each returned line "name:a,b,c,d" is compared with the row stored for the same
 * name in lastMeasure, which persists across calls, so the first poll of a name only records a
 * baseline.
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

public class WASSIBDurSubscrTest extends GenericTest
{

    // number of measures per subscription
    private static final int WAS_SIB_DURABLE_SUBSCRIPTION_MEASURE_COUNT = 4;
    // uri stuff
    private String uri = "egurkha/egurkha/EgWebSphere";

    // component parameters
    private String webServerPort = "80";
    private String url = "";

    // test parameters
    private String connectorport = "none";
    private String user = "none";
    private String password = "none";
    private String serverHostName = null;
    private String serverName = null;
    private String nodeName = null;
    private String ssl = null;
    /**
     * Selects which connection branch returnMeasures takes; it is set only together with the https
     * prefix.
     */
    public boolean isSsl = false;

    // data parameters
    private Hashtable lastMeasure = new Hashtable();

    // constructor
    public WASSIBDurSubscrTest (String[] args)
    {
        // parameters processing
        super(args);
        // Matches the four values computeMeasures adds to each name's list.
        setMeasureCount(WAS_SIB_DURABLE_SUBSCRIPTION_MEASURE_COUNT);
        webServerPort = getValueForParam("appport");
        serverHostName = getValueForParam("serverhostname");
        nodeName = getValueForParam("nodename");
        serverName = getValueForParam("servername");
        connectorport = getValueForParam("connectorport");
        user = getValueForParam("user");
        password = getValueForParam("password");
        ssl = getValueForParam("ssl");
        // Any other value, including null, selects plain HTTP.
        if("true".equalsIgnoreCase(ssl)) {
        	url = "https://";
        	isSsl = true;
        } else {
        	url = "http://";
        }
        // These are encoded once here because returnMeasures splices them straight into the query
        // string; user is decoded again for the Basic header.
        nodeName = URLEncoder.encode(nodeName);
        serverHostName = URLEncoder.encode(serverHostName);
        serverName = URLEncoder.encode(serverName);
        user = URLEncoder.encode(user);
        // From here on the password field holds only the EgCrypt.encrypt result; returnMeasures
        // URL-encodes that for the query and passes it through EgCrypt.decrypt for the
        // Authorization header.
        password = EgCrypt.encrypt(password, true);
    }

    
    // generic methods
    public static void main (String[] args)
    {
        WASSIBDurSubscrTest main = new WASSIBDurSubscrTest(args);
        int count = 0;
        // count runs from 1 to 4, so main polls four times, five seconds apart; the first poll
        // only stores baselines, so deltas appear from the second poll on.
        while (++count < 5)
        {
            main.computeMeasures(new Hashtable());
            try
            {
                Thread.sleep(5000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    
    @Override
    public void computeMeasures (Hashtable parameters)
    {
        // initialisations
        ArrayList measures = returnMeasures();
        // A failed or empty fetch reports a null measure and clears lastMeasure, so every name
        // must set a new baseline on the next successful poll.
        if(measures == null || measures.size() == 0) {
        	addNewMeasure(null);
        	lastMeasure = new Hashtable();
        } else {
         for(int i=0; i < measures.size(); i++) {
        	 ArrayList retList = new ArrayList();
        	 String line = (String) measures.get(i);
        	 if(line == null || line.length() <= 0 )
        		 continue;
        	 
          // Only the first two ':'-separated tokens are used; any text after a further ':' is
          // dropped.
          StringTokenizer st = new StringTokenizer(line, ":");
          // each line is "name:measures"
          if(st.countTokens() < 2) {
        	  System.out.println("Error in WASSIBDurSubscrTest for line " + line + " for " + targetHost + " " + portNo);
        	  continue;
          }
          String name = st.nextToken();
          System.out.println("info :" +name);
          String measure = st.nextToken();
          System.out.println("Measure :" + measure);
          //Measure for the first time
          String lastNameMeasure = (String) lastMeasure.get(name);
          // On the first sighting of a name, report null and store the row as its baseline, so
          // deltas start with the next poll.
          if(lastNameMeasure == null || lastNameMeasure.length() <= 0 ) {
        	  addNewMeasure(null);
        	  lastMeasure.put(name,measure);
        	  continue;
          }
          StringTokenizer st1 = new StringTokenizer(measure,",");
          System.out.println("st count :" + st1.countTokens());
          StringTokenizer st2 = new StringTokenizer(lastNameMeasure,",");
          System.out.println("st1 count :" + st2.countTokens());
          try {
            // If the current or the stored row does not split into exactly four comma-separated
            // values, no measure is added, yet the current row still becomes the new baseline
            // below.
            if(st1.countTokens() == 4 && st2.countTokens() == 4 ) {
        	  // The first two values are reported as read from the current row; the stored ones
        	  // are read only to keep st2 in step with st1.
        	  double d1 = Double.parseDouble(st1.nextToken());
        	  double d2 = Double.parseDouble(st2.nextToken());
        	  double oubound = Double.parseDouble(st1.nextToken());
        	  double lastOubound = Double.parseDouble(st2.nextToken());
        	  double pendingInbound = Double.parseDouble(st1.nextToken());
        	  double lastPendingInbound = Double.parseDouble(st2.nextToken());
        	  // -5.0 marks an unusable delta: either reading is negative or the count has dropped.
        	  // Example: current 12 and last 7 give 5; current 3 and last 7 give -5.0.
        	  double pi = -5.0;
        	  if((pendingInbound >= 0.0) && (lastPendingInbound >= 0.0) && ((pendingInbound-lastPendingInbound) >= 0.0 )) {
        		  pi = pendingInbound-lastPendingInbound;
        	  }
        	  double pendingOutbound = Double.parseDouble(st1.nextToken());
        	  double lastPendingOutbound = Double.parseDouble(st2.nextToken());
        	  double po = -5.0;
        	  if((pendingOutbound >= 0.0) && (lastPendingOutbound >= 0.0) && ((pendingOutbound-lastPendingOutbound) >= 0.0 )) {
        		  po = pendingOutbound-lastPendingOutbound;
        	  }
        	  // The list order fixes the reported measures: first value, second value, then the
        	  // two deltas.
        	  retList.add(new Double(d1));
        	  retList.add(new Double(oubound));
        	  retList.add(new Double(pi));
        	  retList.add(new Double(po));
        	  System.out.println("Info :" +name + "Measure ArrayList :" + retList);
        	  addNewMeasure(name,retList);
        	 }
        	 // This runs after the four-token check, so a row with the wrong token count still
        	 // replaces the baseline.
        	 lastMeasure.put(name,measure);
          } catch (Exception e ) {
        	  // A parse failure skips this name and leaves its baseline unchanged, because the put
        	  // above is not reached.
        	  System.out.println("Exception line is "+ line);
              e.printStackTrace();
          }
          
        }
         }
    }

    /**
     * Returns the response lines when the request finishes in time with status 200 and a non-empty
     * body. It returns null on timeout, any other status, empty data or any exception.
     */
    private ArrayList returnMeasures() {
     
    HttpURLConnection con = null;
    URL url = null;
    ArrayList returnList = new ArrayList();
    String actualUrl = this.url + targetHost + ":" + webServerPort;
    String configUrl = null;
    try {
    	configUrl = actualUrl + "/" + uri + "?module=SIBDurableSubscription&hostname=" + serverHostName + "&connectorport=" + connectorport + "&user=" + user + "&password=" + EgURLEncoder.encode(password,"UTF-8") +"&server=" + serverName + "&nodename=" + nodeName;
    } catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
    // The log line leaves out the query parameters, including the credentials.
    System.out.println("Measure url = "+ actualUrl + "/" + uri + "?module=SIBDurableSubscription");
    
    if (isSsl) {
        EgSSL.getInstance();
        EgSSL.enableSSL();
        SSLSocketFactory sslsocketfactory = (SSLSocketFactory) SSLSocketFactory
              .getDefault();
        try {
           url = new URL(configUrl);
           con = (HttpURLConnection) url.openConnection();
           // No Authorization header is sent when user is null or "none". Otherwise the header
           // carries the URL-decoded user and the EgCrypt.decrypt result, joined by ':' and
           // Base64-encoded.
           if (user != null && !user.equalsIgnoreCase("none")) {
              String encoding = Base64Coder.encodeString(URLDecoder.decode(user) + ":"
                    + EgCrypt.decrypt(password));
              con.setRequestProperty("Authorization", "Basic " + encoding);
           }
           con.connect();
           // ConnectionThread reads the response; code and data are taken from it only when
           // checkForTimeout reports that it finished.
           ConnectionThread ct = new ConnectionThread(con, false);
           ArrayList webResponse = null;
           int responseCode = 0;
           boolean isBreak = checkForTimeout(ct);
           if (isBreak) {
              responseCode = ct.code;
              webResponse = ct.data;
           }

           con.disconnect();
           con = null;

           // Examine response code
           if (isBreak && (responseCode == 200)) {
              if (webResponse == null || webResponse.size() == 0) {
                 return null;
              }
              for (int j = 0; j < webResponse.size(); j++) {
                 String line = (String) webResponse.get(j);
                 // Repeated lines are dropped in this branch and keep their first position; the
                 // plain HTTP branch below keeps duplicates.
                 if(!returnList.contains(line)) {
                	 returnList.add(line) ;
                	 
                 }
              }
           return returnList;
           } else {
              return null;
           }
        } catch (Exception e) {
           // con is non-null here only if the failure happened between openConnection and the
           // disconnect above.
           if (con != null) {
              con.disconnect();
           }
           e.printStackTrace();
           System.out.println("WASSIBDurSubscrTest Error " + e.toString() + " "
                 + url);
           return null;
        }
     } else {
        try {

           url = new URL(configUrl);
           con = (HttpURLConnection) url.openConnection();
           if (user != null && !user.equalsIgnoreCase("none")) {
              String encoding = Base64Coder.encodeString(URLDecoder.decode(user) + ":"
                    + EgCrypt.decrypt(password));
              con.setRequestProperty("Authorization", "Basic " + encoding);
           }
           con.connect();
           ConnectionThread ct = new ConnectionThread(con, false);
           ArrayList webResponse = null;
           int responseCode = 0;
           boolean isBreak = checkForTimeout(ct);
           if (isBreak) {
              responseCode = ct.code;
              webResponse = ct.data;
           }
           con.disconnect();
           con = null;

           // Examine response code
           if (isBreak && (responseCode == 200)) {
              if (webResponse == null || webResponse.size() == 0) {
                 return null;
              }
              for (int j = 0; j < webResponse.size(); j++) {
                 String line = (String) webResponse.get(j);
                 returnList.add(line);
              }
              return returnList;
           } else {
              return null;
           }
        } catch (Exception e) {
           if (con != null) {
              con.disconnect();
           }
           e.printStackTrace();
           System.out.println("WASSIBDurSubscrTest Error " + e.toString() + " "
                 + url);
           return null;
        }
     }

 }



    /**
     * Polls ct.done every 250 ms until it is set or the summed sleep reaches timeout. Example with
     * timeout 600: checks at 250 and 500, shortens the next wait to 100, then at 600 interrupts
     * and stops ct and returns false.
     */
    private boolean checkForTimeout(ConnectionThread ct)
    {
        // initialisations
        long duration = 0l;
        long waituntil = 250l; // 0.25 seconds

        // check for termination
        while (true)
        {
            // sleep for 'waituntil' milliseconds
            suspendForPeriod(waituntil);
            if (ct.done)
                return true;

            // timed out ?
            duration += waituntil;
            // duration adds up the requested sleep periods, not the measured elapsed time.
            if (duration >= timeout)
            {
                ct.interrupt();
                Thread.currentThread().yield();
                ct.stop();
                return false;
            }

            // prepare to sleep again
            if ((timeout - duration) < waituntil)
                waituntil = timeout - duration;
            if (waituntil <= 0l)
            {                
                ct.interrupt();
                Thread.currentThread().yield();
                ct.stop();
                return false;
            }
        }
    }
    

    
    /**
     * Rounds half up on the magnitude to nod decimals and returns a string. Example: round(1.26,
     * 1) adds 0.05 to get 1.31, splits off whole part 1, truncates 1.31 * 10 to 13 and drops the
     * leading digit, giving "1.3".
     */
    @Override
    public String round (double f, int nod)
    {
        // With nod at or below zero, rounds half away from zero to an int; for example, -2.5
        // becomes -3.
        if (nod <= 0)
            return "" + ((int) (f + (f > 0 ? 0.5 : -0.5)));
        String out = "";
        if (f < 0)
        {
            out += "-";
            f = -f;
        }
        double fUnit = 0.5 * Math.pow(10, -nod);
        f += fUnit;
        if (f >= 1.0)
        {
            long wholePart = (long) f;
            out += wholePart;
            f -= wholePart;
        }
        else
            out += "0";
        // An exactly zero remainder yields no decimal part at all.
        if (f > 0.0)
        {
            // Adding 1.0 before scaling keeps leading zeros: a fraction of 0.05 with nod 2 gives
            // 105, and dropping the first digit leaves "05".
            String tmp = "" + (long) ((f + 1.0) * Math.pow(10, nod));
            out += "." + tmp.substring(1);
        }
        return out;
    }
    
    /**
     * Sleeps until a wall-clock deadline and sleeps again for the remainder if Thread.sleep
     * returns early. An interruption is printed, not passed on.
     */
    private void suspendForPeriod (long waituntil)
    {
        long endtime = System.currentTimeMillis() + waituntil;
        while (waituntil > 0l)
        {
            try
            {
                Thread.sleep(waituntil);
            }
            catch (Exception e)
            {
                System.out.println(e);
            }
            waituntil = endtime - System.currentTimeMillis();
        }
    }

}
