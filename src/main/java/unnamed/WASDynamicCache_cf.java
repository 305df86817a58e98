package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASDynamicCache_cf extends GenericTest {
	// Servlet Support
    private String uri = "egurkha/egurkha/EgWASConfigAPI";
    private String webServerPort = "80";
    private String url = new String();
    private String connectorPort = "none";
    private String user = "none";
    private String serverName = null;
    private String nodeName   = null;
    private String password = "none";
    private String serverHostName = null;
    private String ssl = null;
    public boolean isSsl = false;
    String dmgrHostName = "none";
    String dmgrConnectorPort = "none";
    long timout   = 6;
    boolean debug  = false;

    public WASDynamicCache_cf(String args[]) {
 		super(args);
 		setMeasureCount(10);
  		webServerPort = getValueForParam("appport");
		serverHostName= getValueForParam("serverhostname");
		connectorPort = getValueForParam("connectorport");
		nodeName      = getValueForParam("nodename");
		serverName    = getValueForParam("servername");
		user          = getValueForParam("user");
		password      = getValueForParam("password");
		ssl           = getValueForParam("ssl");
		dmgrHostName	 = getValueForParam("dmgrhostname");
		dmgrConnectorPort	= getValueForParam("dmgrconnectorport"); 
		
/*********** DMGR same host and same port is given for Non-cluster environment. ****************/
		if (dmgrHostName == null || dmgrHostName.trim().length() == 0 || dmgrHostName.equalsIgnoreCase("NONE")|| dmgrHostName.equalsIgnoreCase("NULL"))
			dmgrHostName = serverHostName;
		// With no deployment manager given, the query goes to the server's own host and connector
		// port, so non-cluster setups need only those two.
		if (dmgrConnectorPort == null || dmgrConnectorPort.trim().length() == 0 || dmgrConnectorPort.equalsIgnoreCase("NONE") || dmgrConnectorPort.equalsIgnoreCase("NULL"))
			dmgrConnectorPort = connectorPort;
/***********************************************************/		
		 
		String t = getValueForParam("timeout");
		// A missing timeout keeps 6 minutes; an unparsable one keeps the previous value of
		// timeout, since the parse failure is swallowed.
		if(t == null || t.length() == 0) {
			timeout = 6;
        } else {
        	try {
      			timeout = Long.parseLong(t);
      		} catch (Exception e) {}
        }
		// Minutes to milliseconds, as checkForTimeout counts in ms: 6 becomes 6 * 60 * 1000 =
		// 360000.
		timeout = timeout * 60 * 1000;
      		
     	t = getValueForParam("debug");
		if(t != null && t.equalsIgnoreCase("true")) {
			debug = true;
        }
		if("true".equalsIgnoreCase(ssl)){
			url = "https://";
			isSsl=true;
		}else{
			url = "http://";
		}

		serverHostName = (URLEncoder.encode(serverHostName));
		
		user = (URLEncoder.encode(user));
		
		// The password is held encrypted from here on; it is decrypted again only to build the
		// Basic Authorization header.
		password = (EgCrypt.encrypt(password,true));
		
		dmgrHostName = (URLEncoder.encode(dmgrHostName));
	

	}  







 /**
  * Reads the tagged measure lines from the servlet and reports them as one row; a null response
  * marks a config error.
  */
 public void computeMeasures(Hashtable props) {
   	// Holds the current response data
   	try {   		
   		ArrayList aResponse    = returnValues();
   		ArrayList measureValues = new ArrayList();
   		ArrayList temp1 = null;
   		if (aResponse != null) {
			int size = aResponse.size();
			int a = 0;
			String measure;
			int i = 0;
			for ( i = 0; i < size; i ++)
			{
			    String line = ((String)aResponse.get(i)).trim()  ;
			    int length = line.length();
				if(line.startsWith("[eGMeasure]")) {
               // Eleven is the length of "[eGMeasure]", so this keeps only the text after the tag.
               measure = line.substring(11, length);

               try{
               // A value wrapped as "[x]" loses its brackets; an empty value is reported as "-".
               if (measure != null && measure.startsWith("[") && measure.endsWith("]")) { 
                      measure = measure.substring(1,measure.length()-1);
                     }

                      if(measure != null && measure.length() ==0) {
                             measure = "-";
	               }
		     
					}catch(Exception e){
						measure = "-";
					}
				  measureValues.add(measure); 
					a++;
				}
	  }
			
			// Measures are added only when exactly 10 tagged lines came back; fewer or more and
			// nothing is reported for this run.
			if(a == 10){      // all the measures of the test have been read
				  addNewMeasure(measureValues);
				  temp1 = new ArrayList();
			}

	} else {
	   // Null from returnValues means connection error, timeout, non-200 status or empty body.
	   configError = true;

	}

   	} catch (Exception e) {
		configError = true;
                System.out.println("Exception: WASDynamicCache_cf.computeMeasures():"+e.toString());
		e.printStackTrace();
   	}
 }


 /*
  *  Fetches the measure lines from the WAS config API servlet.
  *  Returns null on a connection error, a timeout, a response
  *  code other than 200 or an empty response.
  */
 private ArrayList returnValues()
 {
	HttpURLConnection con = null;
	// Holds the current response data
   	ArrayList aResponse    = new ArrayList();
   	// targetHost comes from the base test; the servlet is reached on the application port, not the
   	// connector port.
   	String baseURL = url + targetHost+":"+webServerPort;
	String SERVICE_BASE_URL=null;
	try{
		SERVICE_BASE_URL = baseURL+ "/" +uri+"?beanName=DynamicCache&hostname=" + dmgrHostName +"&connectorport=" +dmgrConnectorPort +"&"+ "user=" +user+ "&"+"password=" +EgURLEncoder.encode(password,"UTF-8")+ "&"+ "server=" + serverName+ "&" + "nodename=" + nodeName;
	} catch(UnsupportedEncodingException uee) {
		uee.printStackTrace();
	}
	
   // The password value is masked before the URL is logged.
   System.out.println("Measure url for WASDynamicCache_cf  = " +String.valueOf(SERVICE_BASE_URL).replaceAll("password=[^&]*", "password=****"));
   URL url  = null;

   if(isSsl){
	   EgSSL.getInstance();
	   	EgSSL.enableSSL();
		SSLSocketFactory factory = 
							   (SSLSocketFactory)SSLSocketFactory.getDefault();
		try {
			

				

			
			url                = new URL(SERVICE_BASE_URL);
			con         	   = (HttpURLConnection) url.openConnection();
			if (con instanceof HttpsURLConnection) {
				((HttpsURLConnection) con).setSSLSocketFactory(factory);
			}

			if(user!=null && !user.equalsIgnoreCase("none")){
				String encoding = com.eg.Base64Coder.encodeString (java.net.URLDecoder.decode(user)+":"+EgCrypt.decrypt(password) );
				con.setRequestProperty ("Authorization", "Basic "+encoding);
			}
			
			con.connect();
			ConnectionThread cT = new ConnectionThread(con, 
								   false);
			// Are we timing out or not?
			ArrayList alT = null;
			int s = 0;
			// True here means the worker finished within the timeout, not that it timed out; code
			// and data are read only then.
			boolean timedOut = checkForTimeout(cT);
			// We neglect partial data.
			if(timedOut) {
			    s = cT.code;
			    alT = cT.data;
			}
			con.disconnect();
			con = null;
			
			// Once we know that its not timed out, then check
			// the return code. Only if the return code is
			// something I am comfortable with
			// (i.e. HTTP_OK = 200) do we then proceed with
			// the parsing logic. Else, return immediately
			if(!timedOut || s != 200) {
			    if(debug) {
				System.out.println("WASDynamicCache_cf timing out or invalid response code:"+s);
			    }
			    return null;
			}
            
            // Also check to see if the buffer is null yet
            if(alT == null || alT.size() == 0) {
                if(debug) {
                    System.out.println("WASDynamicCache_cf data null or empty data");
                }
                return null;
            }

			
			for(int i=0;i<alT.size();i++)  {
				aResponse.add((String)alT.get(i));
			}	
			
			
		} catch(Exception e) {
			if(con != null) {
		     	  con.disconnect();
		      	}
		      	
		      	e.printStackTrace();
			// Password is masked before the URL is printed.
			System.out.println("WASDynamicCache_cf Error "+ e.toString() + " " + url.toString().replaceAll("password=[^&]*", "password=****"));
			return null;
		}
   }else{ 
	try{ 
     /*** Step 1. Create a new URL from the string and then open a connection from
      ***         from the url pipe. This is for sending the get command to the
      ***         server
      ****/
     url          = new URL(SERVICE_BASE_URL);
     con  = (HttpURLConnection) url.openConnection();

	if(user!=null && !user.equalsIgnoreCase("none")){
		String encoding = com.eg.Base64Coder.encodeString (java.net.URLDecoder.decode(user)+":"+EgCrypt.decrypt(password) );
		con.setRequestProperty ("Authorization", "Basic "+encoding);
	}

     // Connect
     con.connect();
     ConnectionThread cT = new ConnectionThread(con, 
								   false);
			// Are we timing out or not?
			ArrayList alT = null;
			int s = 0;
			boolean timedOut = checkForTimeout(cT);
			// We neglect partial data.
			if(timedOut) {
			    s = cT.code;
			    alT = cT.data;
			}
			con.disconnect();
			con = null;
			
			// Once we know that its not timed out, then check
			// the return code. Only if the return code is
			// something I am comfortable with
			// (i.e. HTTP_OK = 200) do we then proceed with
			// the parsing logic. Else, return immediately
			if(!timedOut || s != 200) {
			    if(debug) {
				System.out.println("WASDynamicCache_cf timing out or invalid response code:"+s);
			    }
			    return null;
			}
            // Also check to see if the buffer is null yet
            if(alT == null || alT.size() == 0) {
                if(debug) {
                    System.out.println("WASDynamicCache_cf data null or empty data");
                }
                return null;
            }

			
			for(int i=0;i<alT.size();i++)  {
				aResponse.add((String)alT.get(i));
			}
		}
     catch(Exception e) {
			if(con != null) {
		     	  con.disconnect();
		      	}
		      	
		      	e.printStackTrace();
			System.out.println("WASDynamicCache_cf Error "+ e.toString() + " " + url.toString().replaceAll("password=[^&]*", "password=****"));
			return null;
		}
    }
  System.out.println("The measures from the jsp are " +aResponse); 
  return aResponse;
 }
 
 
 
 /*
  * This method decides whether its time to timeout from
  * polling a thread that is executing some network operation
  * or not
  */
 private boolean checkForTimeout(ConnectionThread cT) {
     long cTime      = 0;
     long dTime      = 250;
     long pTime      = timeout;
     if(debug) {
     	System.out.println("WASDynamicCache_cf Check for timeout begin:"+System.currentTimeMillis());
     }
     do {
	 suspendForPeriod(dTime);
	 if(cT.done) {
	     if(debug) {
		    System.out.println("WASDynamicCache_cf Executed Successfully :"+System.currentTimeMillis());
	     }
	     return true;
	 }
	 cTime += dTime;
     } while(cTime < pTime);
     if(debug) {
     	System.out.println("WASDynamicCache_cf Timed and killed the thread :"+System.currentTimeMillis());
	 }
	// Interrupt first so a sleeping or blocked worker wakes, then force it to stop.
	cT.interrupt(); // Make it jump from its sleep state
	Thread.currentThread().yield();
	// Kill the thread
	cT.stop();
	
	if(debug) {	 
		System.out.println("WASDynamicCache_cf Timed out and hence going to kill the thread :"+System.currentTimeMillis());
 	}
 	return false;
 }
 
 /**
  * Sleeps for the full period even if woken early, recomputing the remainder against the fixed end
  * time.
  */
 private void suspendForPeriod(long howLong){
       long start = System.currentTimeMillis();
       long limit = start+howLong;
       while ( howLong>0) {
           try {
             Thread.sleep(howLong);
           } catch(Exception ignored) {
       		System.out.println(ignored);
           }
           howLong = limit-System.currentTimeMillis() ;
       }
  }
  
 
 
  /**
    * Tests the collector.
    */
   public static void main(String[] args){
        // Runs one collection with the command line arguments as test parameters.
        WASDynamicCache_cf test = new WASDynamicCache_cf(args);
	test.computeMeasures(new Hashtable());
   }
}
