/*
 * Polls an HTTP or HTTPS endpoint for per-engine status rows and reports one value per name:
 * Stopped as 0, Started as 1, and any other text as -1. The constructor reads and URL-encodes the
 * connection parameters. computeMeasures calls returnMeasures, which builds the query URL, opens
 * the connection, hands it to a ConnectionThread and waits on it through checkForTimeout and
 * suspendForPeriod. No state is carried from one poll to the next. Log lines are prefixed with
 * reportingNameAndTestName, and the debug flag turns on extra timing and failure messages.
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

public class WASSIBMsgEngineTest extends GenericTest
{

    // constant
    private static final int WAS_SIB_MESSAGING_ENGINE_MEASURE_COUNT = 1;
 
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
	/**
	 * Built once in the constructor from reportingName and entity, joined by ':', and used as the
	 * prefix of each log line.
	 */
	private String reportingNameAndTestName = null; 

    // constructor
    public WASSIBMsgEngineTest (String[] args)
    {
        // parameters processing
        super(args);
        // One status value is added per name, matching this count.
        setMeasureCount(WAS_SIB_MESSAGING_ENGINE_MEASURE_COUNT);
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
        // reportingName and entity are read after super(args) has run.
        reportingNameAndTestName = reportingName+":"+entity;
    }

    // generic methods
    public static void main (String[] args)
    {
       WASSIBMsgEngineTest main = new WASSIBMsgEngineTest(args);
       // main runs a single poll.
       main.computeMeasures(new Hashtable());
    }

    
    @Override
    public void computeMeasures (Hashtable parameters)
    {
        // initialisations
        ArrayList measures = returnMeasures();
        // A failed or empty fetch reports one null measure; no per-name state is kept, so the next
        // poll starts fresh.
        if(measures == null || measures.size() == 0) {
        	addNewMeasure(null);
        } else {
         for(int i=0; i < measures.size(); i++) {
        	 ArrayList retList = new ArrayList();
        	 String line = (String) measures.get(i);
        	 if(line == null || line.length() <= 0 )
        		 continue;
        	 
          // Only the first two ':'-separated tokens are used; any text after a further ':' is
          // dropped.
          StringTokenizer st = new StringTokenizer(line, ":");
          // each line is "name:status"
          if(st.countTokens() < 2) {
        	  System.out.println("Error in "+reportingNameAndTestName+" for line " + line + " for " + targetHost + " " + portNo);
        	  continue;
          }
          String name = st.nextToken();
          System.out.println(reportingNameAndTestName+"  Info :" +name);
          String measure = st.nextToken();
          System.out.println(reportingNameAndTestName+"  Measure :" + measure);
          
          StringTokenizer st1 = new StringTokenizer(measure,",");
          System.out.println(reportingNameAndTestName+" st count :" + st1.countTokens());
          try {
            // A status is reported only if it is a single comma-free token; otherwise nothing is
            // added for that name.
            if(st1.countTokens() == 1) {
        	  String status = st1.nextToken();
        	  // All three branches below overwrite -5.0, and the status comparison ignores case;
        	  // for example, "started" gives 1.0 and "Starting" gives -1.0.
        	  double d = -5.0;
        	  if(status.equalsIgnoreCase("Stopped")) {
        		  d = 0.0;
        	  } else 
        		  if(status.equalsIgnoreCase("Started")) {
        		  d = 1.0;
        	  } else {
        		 d = -1.0;
        	  }
        	  System.out.println(reportingNameAndTestName+" Info :" +name + " status :" + status);
        	  retList.add(new Double(d));
        	  System.out.println(reportingNameAndTestName+ " Info :" +name + " Measure ArrayList :" + retList);
        	  addNewMeasure(name,retList);
          } 
          } catch (Exception e ) {
        	  System.out.println(reportingNameAndTestName+" Exception line is "+ line);
              e.printStackTrace();
          }
          
        }
         }
    }

    /**
     * Returns every response line, duplicates included, when the request finishes in time with
     * status 200 and a non-empty body. It returns null on timeout, any other status, empty data or
     * any exception. Both branches end in the shared return at the bottom.
     */
    private ArrayList returnMeasures() {
     
    HttpURLConnection con = null;
    URL url = null;
    ArrayList returnList = new ArrayList();
    String actualUrl = this.url + targetHost + ":" + webServerPort;
    String configUrl = null;
    try {
    	configUrl = actualUrl + "/" + uri + "?module=SIBMessagingEngine&hostname=" + serverHostName + "&connectorport=" + connectorport + "&user=" + user + "&password=" + EgURLEncoder.encode(password,"UTF-8") +"&server=" + serverName + "&nodename=" + nodeName;
    } catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
    // The log line leaves out the query string, including the credentials.
    System.out.println(reportingNameAndTestName+ " Measure url = "+ actualUrl + "/" + uri);
    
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
            	  // With debug off, this null return is silent.
            	  if(debug == true) {
            	  System.out.println(reportingNameAndTestName +"  data null or empty data");
            	  }
                 return null;
              }
              for (int j = 0; j < webResponse.size(); j++) {
                 String line = (String) webResponse.get(j);
                 returnList.add(line) ;
              }
              System.out.println(reportingNameAndTestName + " : SSL enabled IBM WebSphere Application Server ");
         	 if(webResponse.size() == returnList.size()) {
       		  System.out.println(reportingNameAndTestName + " : All of the content added");
       	 } else {
        		  System.out.println(reportingNameAndTestName + " : Content something missed");
        	  }
           } else {
        	   // responseCode stays 0 when the thread timed out, so the message shows 0 in that
        	   // case.
        	   if(debug == true) {
            	   System.out.println(reportingNameAndTestName + " timing out or invalid response code:"+responseCode);
        	   }
              return null;
           }
        } catch (Exception e) {
           // con is non-null here only if the failure happened between openConnection and the
           // disconnect above.
           if (con != null) {
              con.disconnect();
           }
           e.printStackTrace();
           System.out.println(reportingNameAndTestName + " Error " + e.toString() + " "
                 + actualUrl + "/" + uri);
           return null;
        }
     } else {
        try {

           url = new URL(configUrl);
           con = (HttpURLConnection) url.openConnection();
           // Same header rule as the HTTPS branch: it is skipped when user is null or "none".
           if (user != null && !user.equalsIgnoreCase("none")) {
              String encoding = Base64Coder.encodeString(URLDecoder.decode(user) + ":"
                    + EgCrypt.decrypt(password));
              con.setRequestProperty("Authorization", "Basic " + encoding);
           }
           con.connect();
           // The plain HTTP path uses the same thread and timeout handling as the HTTPS one.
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
            	  
            	  if(debug == true) {
                	  System.out.println(reportingNameAndTestName + "  data null or empty data");
            	  }
                 return null;
              }
              for (int j = 0; j < webResponse.size(); j++) {
                 String line = (String) webResponse.get(j);
                 returnList.add(line);
              }
              System.out.println(reportingNameAndTestName + " : SSL enabled IBM WebSphere Application Server ");
         	 if(webResponse.size() == returnList.size()) {
       		  System.out.println(reportingNameAndTestName + " : All of the content added");
       	 } else {
        		  System.out.println(reportingNameAndTestName + " : Content something missed");
        	  }
           } else {
        	   if(debug == true) {
            	   System.out.println(reportingNameAndTestName + " timing out or invalid response code:"+responseCode);
        	   }
              return null;
           }
        } catch (Exception e) {
           // con is non-null here only if the failure happened between openConnection and the
           // disconnect above.
           if (con != null) {
              con.disconnect();
           }
           e.printStackTrace();
           System.out.println(reportingNameAndTestName + " Error " + e.toString() + " "
                 + actualUrl + "/" + uri);
           return null;
        }
     }
     
     // Reached only from the two success paths; every failure has already returned null.
     System.out.println(reportingNameAndTestName+ "  The measures from the jsp are " + returnList);
      return returnList;

 }



    /**
     * Polls ct.done every 250 ms until it is set or the summed sleep reaches timeout. Example with
     * timeout 600: checks at 250 and 500, shortens the next wait to 100, then at 600 interrupts
     * and stops ct and returns false. Debug mode logs the start time and the outcome time.
     */
    private boolean checkForTimeout(ConnectionThread ct)
    {
        // initialisations
        long duration = 0l;
        long waituntil = 250l; // 0.25 seconds
        if(debug == true) {
           System.out.println(reportingNameAndTestName+" Check for timeout begin:" + System.currentTimeMillis());
        }
        // check for termination
        while (true)
        {
            // sleep for 'waituntil' milliseconds
            suspendForPeriod(waituntil);
            if (ct.done) {
            	if(debug == true) {
            	 System.out.println(reportingNameAndTestName+" Executed Successfully :"+System.currentTimeMillis());
            	}
                return true;
            }
            // timed out ?
            duration += waituntil;
            // duration adds up the requested sleep periods, not the measured elapsed time.
            if (duration >= timeout)
            {
            	if(debug == true) {
            		System.out.println(reportingNameAndTestName+"  Timed and killed the thread :"+System.currentTimeMillis());
            	}
                ct.interrupt();
                Thread.currentThread().yield();
                ct.stop();
                if(debug == true) {
                System.out.println(reportingNameAndTestName+"   Timed out and hence going to kill the thread :"+System.currentTimeMillis());
                }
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
