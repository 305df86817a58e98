/*
 * Collects three service-level values for an application server from the same config API used for
 * request metrics, over HTTP or HTTPS. The constructor reads and normalises the monitor
 * parameters. computeMeasures calls returnValues, which sends a PMIService query through a
 * ConnectionThread and waits with checkForTimeout, which polls via suspendForPeriod. Lines tagged
 * [eGMeasure] form one row for addNewMeasure only when exactly three arrive; a failed fetch sets
 * configError.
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

public class WASPMIService_cf extends GenericTest {

    /**
     * Path placed after host and port; returnValues appends the query naming the bean and
     * connection details.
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
     * Set by the ssl parameter; it picks the https scheme and the branch of returnValues that
     * enables SSL first.
     */
    public boolean isSsl = false;
    /**
     * Sent to the API as hostname and connectorport; the constructor replaces unset values with
     * the server's own host and connector port.
     */
    String dmgrHostName = "none";
    String dmgrConnectorPort = "none";
    long timout = 6;
	boolean debug = false;

    public WASPMIService_cf(String[] args) {
        //Pass the arguments to the perfbeat with a call to 
    	//the superclass implementation of the constructor.  
        super(args);

        //-----------------------------------------------------
    	//The number of measures to be returned by 
    	//this test.
        //-----------------------------------------------------
        setMeasureCount(3);

        //Standardly get the monitor arguments
        webServerPort       = getValueForParam("appport");
        
        serverHostName      = getValueForParam("serverhostname");
        nodeName            = getValueForParam("nodename");
        serverName          = getValueForParam("servername");
        connectorPort       = getValueForParam("connectorport");
        user                = getValueForParam("user");
        password            = getValueForParam("password");
        ssl    				= getValueForParam("ssl");
        dmgrHostName        = getValueForParam("dmgrhostname");
        dmgrConnectorPort   = getValueForParam("dmgrconnectorport");
      
        // A null or blank value, or "none"/"null" in any case, falls back to the server's host and
        // connector port, so single-server setups need no manager settings.
        if(dmgrHostName == null || dmgrHostName.trim().length() ==0 || dmgrHostName.equalsIgnoreCase("NONE") || dmgrHostName.equalsIgnoreCase("NULL"))
        	dmgrHostName = serverHostName;
        if(dmgrConnectorPort == null || dmgrConnectorPort.trim().length() == 0 || dmgrConnectorPort.equalsIgnoreCase("NONE") || dmgrConnectorPort.equalsIgnoreCase("NULL"))
        	dmgrConnectorPort = connectorPort;
        
        String timeoutStr  = getValueForParam("timeout");
        // Minutes are converted to milliseconds below: "2" gives 120000. A bad number is ignored
        // and the earlier value is still multiplied; no value gives 6 minutes.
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
        
        // HTTPS is used only when ssl equals true ignoring case; a null or other value keeps HTTP.
        if ("true".equalsIgnoreCase(ssl)){
        	url = "https://";
        	isSsl = true;
        	}
        else
        url = "http://";

        // These go straight into the query string, hence URL-encoding; the user is decoded again
        // for the Basic header. The password is stored via EgCrypt.encrypt and reversed with
        // EgCrypt.decrypt when the header is built.
        serverHostName = URLEncoder.encode(this.serverHostName);
        user = URLEncoder.encode(this.user);
        password = EgCrypt.encrypt(password, true);
        dmgrHostName        = URLEncoder.encode(dmgrHostName);
     
    }

    /**
     *  <p>This method is responsible for computing the measures using the user 
	 *	  supplied arguments</p>
     */
    public void computeMeasures(Hashtable args) {
        try {

            // Returns null after a timeout, a non-200 code, an empty reply or an exception.
            ArrayList valuesList = returnValues();
            //get the measures - parse them correctly and then add new measures to this.
            ArrayList measuresList = new ArrayList();
            if (valuesList != null) {
               int size = valuesList.size();  
               int count = -1;
               int numMeasures = 0;
               String str = null;
               
               for (int i = 0; i < size; i ++) {
                str = (String) valuesList.get(i);
                str = str.trim();
                int length = str.length();
                // The 11 characters of "[eGMeasure]" are cut off, then one pair of surrounding
                // brackets: "[eGMeasure][7]" yields "7", and "[eGMeasure][]" yields "-" so the
                // slot keeps its place.
                if (str.startsWith("[eGMeasure]")) {
                  String tmpStr = str.substring(11, length);
                  try {
                      if (tmpStr != null && (tmpStr.startsWith("[")) && (tmpStr.endsWith("]")))
                          tmpStr = tmpStr.substring(1, tmpStr.length() - 1);
                      if (tmpStr != null && tmpStr.length()== 0)
                          tmpStr = "-";
                  }catch(Exception e) {
                      tmpStr = "-";
                  }
                  measuresList.add(tmpStr);
                  numMeasures ++;

                }
                
               }
               // Exactly three values make a row; any other count adds nothing and leaves
               // configError unset.
               if (numMeasures == 3){
                   int j = 0;
            	    addNewMeasure(measuresList);
            	    measuresList = new ArrayList();
                }
               }else {
            	    	// Only a failed fetch marks the configuration as wrong; a wrong value
            	    	// count does not.
            	    	configError = true;
              }

         
		} //end of try block
		catch (Exception e) {
			configError = true;
			System.out.println("Exception: WASPMIService_cf.computeMeasures():" + e.toString());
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
        // The request goes to the inherited targetHost on the appport parameter; the monitored
        // server is named in the query.
        String urlHead = url + this.targetHost + ":" + this.webServerPort;

        String urlstring = null;	
        try{
        	// Only the password is encoded at this point; serverName, nodeName and the connector
        	// port go in as they are.
        	urlstring = urlHead+"/"+uri+"?beanName=PMIService&hostname="+dmgrHostName+"&connectorport="+dmgrConnectorPort+"&"+"user=" + user +"&password="+EgURLEncoder.encode(password, "UTF-8")+"&server="+serverName+"&nodename="+nodeName;
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The query with credentials is left out of this log line.
		System.out.println("Measure url for WASPMIService_cf  = " + urlHead + "/" + uri);
	
		//----------------------------------------------------------------
		//Create a connection to the URL based on the command line arg (and
		//possibly also the user name and password).
		//----------------------------------------------------------------
		URL url = null;
		if (isSsl){
			// This call is the only difference from the HTTP branch below; everything after it is
			// the same.
			EgSSL.getInstance().enableSSL();
			SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			final SSLSocketFactory sslocketFactory = null;
			try {
	 
	        url = new URL(urlstring);
	        con = (HttpURLConnection) url.openConnection();
	 
	        // The Authorization header is set only for a configured user other than none.
	        if (user != null && !user.equalsIgnoreCase("none")) {
	                String authStr = com.eg.Base64Coder.encodeString(URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password));
	                con.setRequestProperty("Authorization", "Basic " + authStr);
	            }
	 
	        // ConnectionThread reads the response; its code and data are taken only once
	        // checkForTimeout sees it finish.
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
	 
	        // After a timeout code is still 0, so both failures take this path and return null.
	        if ((!isOk) || code != 200) {
	      	  if (debug)System.out.println("WASPMIService_cf timing out or invalid response code:" + code);
	      	  return null;
	        }
	        // An empty reply is treated as a failure so the caller flags a configuration error.
	        if (resultList ==null || resultList.size() == 0) {
	      	  if (debug)System.out.println("WASPMIService_cf data null or empty data");
	      	  return null;
	        }
	        else {
	      	  int size = resultList.size();
	      	  for(int i=0;i < size;i++)
	      		  list.add((String)resultList.get(i));
	        }

	 
	    }
	 
        catch (Exception e) {
      	  	// The connection is released on any exception before null is returned.
      	  	if(con != null)
      	  		con.disconnect();
      	  	e.printStackTrace();
      	  	System.out.println("WASPMIService_cf Error " + e.toString() +" "+urlHead + "/" + uri);
      	  	return null;
  	  }

    
		}
		else{
		   try {

		   url = new URL(urlstring);
		   con = (HttpURLConnection) url.openConnection();
	       if (user != null && !user.equalsIgnoreCase("none")) {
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
	   	   	      		  System.out.println("WASPMIService_cf timing out or invalid response code:" + code);
	   	   	      	  }
	   	   	      	  return null;
	   	   	  }
	   	   	  if (resultList ==null || resultList.size() == 0) {
	   	   	      	  if (debug){
	   	   	      		  System.out.println("WASPMIService_cf data null or empty data");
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
	           System.out.println("WASPMIService_cf Error " + e.toString() +" "+urlHead + "/" + uri);
	           return null;
	       }
	       }
		
		
		System.out.println("The measures from the jsp are " + list);

        return list;

	}
	/**
	 * Waits in 250 ms steps, adding each step to a counter rather than reading the clock, until
	 * the worker's done flag is set (true) or the counter reaches timeout (false). With timeout
	 * 120000 ms that is at most 480 checks.
	 */
	private boolean checkForTimeout(ConnectionThread th){
		long startTime = 0;
		long sleepT = 250;
		if (debug)System.out.println("WASPMIService_cf Check for timeout begin:"+System.currentTimeMillis());

		   while(true){
			  this.suspendForPeriod(sleepT);
			   if(th.done){
				   if (debug)System.out.println("WASPMIService_cf Executed Successfully :"+System.currentTimeMillis());
				   return true;
			   }
			   startTime = startTime + sleepT;
			   if(startTime >= timeout ){
				   if (debug)System.out.println("WASPMIService_cf Timed and killed the thread :"+System.currentTimeMillis());
				   break;
				   
			   }

		   }
   
   	// The worker is interrupted before being stopped, giving it a chance to react first.
   	th.interrupt();
	Thread.currentThread();
	Thread.yield();
    th.stop();
    if (debug)System.out.println("WASPMIService_cf Timed out and hence going to kill the thread :"+System.currentTimeMillis());
    return false;
   
   }
    /**
     *  Method to suspend execution for specified period of time
     *
     *@param  period  Period of time to suspend for (milliseconds)
     */
    private void suspendForPeriod(long period) {
        long waitTime;
        
        // The deadline is fixed once, so early wakeups or interruptions only shorten later sleeps;
        // a period of zero or less skips the loop.
        waitTime = System.currentTimeMillis() + period;
        
		while (period > 0) {
			try {
				Thread.sleep(period);
			} catch (Exception e) {
				System.out.println(e); 
			}
			period = (waitTime - System.currentTimeMillis());
		}
	}


    /**
     *  This method is intended to allow users to run the tests directly from 
     *  a terminal.
     * @param args String array containing additional arguments.
     */
    public static void main(String[] args) {
        // Runs one collection from a terminal with the given arguments.
        Hashtable resarr = new Hashtable();
        WASPMIService_cf test = new WASPMIService_cf(args);
        test.computeMeasures(resarr);
    }
}
