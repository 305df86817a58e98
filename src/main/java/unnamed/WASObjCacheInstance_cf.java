/*
 * Collects object cache measures for each instance by requesting a servlet on the agent host over
 * HTTP or HTTPS and turning the text lines it returns into measure rows. The constructor reads the
 * test parameters and falls back from the deployment manager host and port to the server host and
 * connector port. It also converts the timeout to milliseconds, URL-encodes the host and user, and
 * encrypts the password. computeMeasures calls returnValues, which builds the query URL and hands
 * the open connection to a ConnectionThread. It then polls that thread through checkForTimeout and
 * suspendForPeriod until the thread finishes or the timeout runs out. Marked lines are grouped
 * twelve at a time into a name plus its values for addNewMeasure.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

public class WASObjCacheInstance_cf extends GenericTest
{   
    /**
     * Servlet path appended to the base URL built from the protocol, targetHost and webServerPort.
     */
    private String uri = "egurkha/egurkha/EgWASConfigAPI";
    private String webServerPort = "80";
    private String url = "";
    /**
     * Only used as the fallback for dmgrConnectorPort when no deployment manager port is
     * configured.
     */
    private String connectorPort="none"; 
    private String serverName=null;
    private String nodeName=null;
    private String user="none";
    private String password="none";
    private String serverHostName = null;
    private String ssl = null;
    /**
     * Chooses which branch of returnValues runs; set only when the ssl parameter reads "true".
     */
    public boolean isSsl=false;
    /**
     * Sent as the hostname and connectorport query values, so the servlet is asked to contact this
     * endpoint rather than serverHostName directly.
     */
    String dmgrHostName="none";
    String dmgrConnectorPort= "none";
    
    long timout= 6 ;
    /**
     * Turns on extra console tracing in returnValues and checkForTimeout.
     */
    boolean debug=false;  
    public WASObjCacheInstance_cf(String[] sa){
	    super(sa);        
        setMeasureCount(12);       
        setConfigInfoTestFlag(true);
        
        webServerPort = getValueForParam("appport");
        serverHostName = getValueForParam("serverhostname");
        this.nodeName= getValueForParam("nodename");
        this.serverName = getValueForParam("servername");
        this.connectorPort = getValueForParam("connectorport");
        this.user = getValueForParam("user");
        this.password = getValueForParam("password");
        this.ssl = getValueForParam("ssl");
        this.dmgrHostName= getValueForParam("dmgrhostname");
        this.dmgrConnectorPort=getValueForParam("dmgrconnectorport");
        if(dmgrHostName==null || dmgrHostName.trim().length()==0 || dmgrHostName.equalsIgnoreCase("NONE") || dmgrHostName.equalsIgnoreCase("NULL")){
            this.dmgrHostName=serverHostName;
        }
        if(dmgrConnectorPort==null || dmgrConnectorPort.trim().length()==0 || dmgrConnectorPort.equalsIgnoreCase("NONE") || dmgrConnectorPort.equalsIgnoreCase("NULL")){
            this.dmgrConnectorPort=connectorPort;
        }
        
        	   // A missing or empty value gives 6 minutes. A value that does not parse leaves
        	   // timeout unchanged. For example, "2" becomes 2 * 1000 * 60 = 120000 ms below.
        	   String timeoutStr = getValueForParam("timeout");       		
      		if(timeoutStr==null || timeoutStr.length() == 0)                    
               timeout = 6;      
            else {        
               try {     
                  timeout = Long.parseLong(timeoutStr);     
               }
               catch(Exception ex) {}
            }
            
            //The timeout is configured in minutes; convert it to milliseconds.
            timeout  = timeout * 1000 * 60;
            
            String debugStr = getValueForParam("debug");
            if(debugStr != null && debugStr.equalsIgnoreCase("true")) {
                debug = true;
            }    
            
             // Any other value, including null, selects plain HTTP.
             if("true".equalsIgnoreCase(ssl)) { 
                url="https://";
                isSsl=true;
            }
            else
                url="http://";
                
        // The host and user are URL-encoded because they go into the query string. The user is
        // decoded again for the Basic credentials.
        serverHostName = URLEncoder.encode(serverHostName);
        user=URLEncoder.encode(user);
        // From here on the field holds the encrypted form. returnValues URL-encodes it for the
        // query and decrypts it again for the Authorization header.
        password = EgCrypt.encrypt(password, true);
       
        dmgrHostName= URLEncoder.encode(dmgrHostName);
    }
    
	@Override
	public void  computeMeasures(Hashtable hashtable)
	{
	    try{
	        // in the returnValues method we get the value string from the connector at the AppServer
          ArrayList arraylist= returnValues();
          // Holds the values of the row being assembled. Its first entry is the instance name.
          ArrayList arraylist1 = new ArrayList();
          if(arraylist!=null){
                // Counts the marked lines in the current row. It resets to 0 after every twelfth.
                int i=0;
                int size = arraylist.size();
                for(int j=0;j<size ; j++){    
                    String targetString = (String)arraylist.get(j);                  
                    targetString = targetString.trim();              
                    int s1Len = targetString.length();
                    // Only lines with the 11-character marker count. For example,
                    // "[eGMeasure][42]" yields "[42]", then "42", and "[eGMeasure][]" yields "-".
                    // Lines after the last full group of twelve are never reported.
                    if(targetString.startsWith("[eGMeasure]")){
                        String value = targetString.substring(11,s1Len);
                        try{ 
                            if(value!=null && value.startsWith("[") && value.endsWith("]")){
                                value=value.substring(1,value.length()-1);
                            }
                            if(value!=null && value.length()==0){
                                value = "-";
                            }
                        }catch(Exception ex){
                            value = "-";
                        }
                           
                        arraylist1.add(value);
                        i++;
                    }
                      
                     // every 12 values form one row: the first is the name, the rest are the measures
                     if(i == 12){
                         i = 0;
                         // Taking the name off leaves the eleven values for this instance. A fresh
                         // list then starts the next row.
                         String name = (String)arraylist1.get(0);
                         arraylist1.remove(0);
                         this.addNewMeasure(name, arraylist1);
                         arraylist1 = new ArrayList();
                         } 
                 }//end of for
                 
              }//end of if loop
              else{
                  // A null result covers timeout, a non-200 status, an empty body and any request
                  // failure; all of these are flagged as a configuration error.
                  configError=true;
              }            
              
        }catch(Exception exception){
            configError=true;
             System.out.println("Exception: WASObjCacheInstance_cf.computeMeasures():" + exception.toString());
             exception.printStackTrace();
	     }
	   }
	
	/**
	 * Returns the response body lines in order, or null when the request does not finish in time,
	 * the status is not 200, the body is empty, or an exception occurs.
	 */
	private ArrayList returnValues(){
	
	HttpURLConnection httpUrlConnection=null;
	ArrayList measureValues=new ArrayList();	
	// The request goes to targetHost. The deployment manager host only travels as a query
	// parameter.
	String baseUrl = url + targetHost + ":" + webServerPort;
	String url1 = null;
	
	try{
	    // The encrypted password is URL-encoded as UTF-8 so that its characters survive the query
	    // string.
	    url1=baseUrl + "/" +  uri + "?beanName=ObjectCacheInstance&hostname=" + dmgrHostName +
                "&connectorport=" + dmgrConnectorPort + "&user=" + user + "&password=" + EgURLEncoder.encode(password,"UTF-8") + "&server=" + serverName + "&nodename=" + nodeName;                
                
    }catch(UnsupportedEncodingException uee){
	   uee.printStackTrace();
	}
	
        // Only the base and path are printed, so the query carrying the credentials does not reach
        // the console.
        System.out.println("Measure url for WASObjCacheInstance_cf  = " + baseUrl + "/" + uri);
        URL u1 = null;
  	// These calls set the JVM-wide default socket factory and hostname verifier on
  	// HttpsURLConnection. The setting therefore applies to later HTTPS connections that use the
  	// defaults, not just this one.
  	if(isSsl) {
                EgSSL egsslinstance = EgSSL.getInstance();
                egsslinstance.enableSSL();
                javax.net.ssl.SSLSocketFactory sslFactory = (javax.net.ssl.SSLSocketFactory)javax.net.ssl.SSLSocketFactory.getDefault();
        try{
	        	TrustManager mytm = new MyX509TrustManager();
                KeyManager kms[] = null;
                TrustManager tms[] = {mytm};
                // No key managers are given, so no client certificate is presented.
                // MyX509TrustManager is the only trust manager used.
                javax.net.ssl.SSLContext sc = javax.net.ssl.SSLContext.getInstance("SSL");
                sc.init(kms, tms, new java.security.SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
                
                u1 = new URL(url1);
                httpUrlConnection = (HttpURLConnection)u1.openConnection();
                
             // Basic authentication is added only when a user is configured. The header holds
             // Base64 of "user:password", with the user decoded and the password decrypted.
             if(user != null && !user.equalsIgnoreCase("none")) 
                    {
                        String passString = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
                        String authenticationString  = com.eg.Base64Coder.encodeString(passString);                       
                        httpUrlConnection.setRequestProperty("Authorization", "Basic " +  authenticationString);
                    }               
                
               
        httpUrlConnection.connect();
        // The thread's code and data fields are read only after checkForTimeout has seen it report
        // done.
        ConnectionThread connectionthread = new ConnectionThread(httpUrlConnection, false);                           
	    ArrayList arraylist = null;
        int code=0;      
        
        // A false result means the thread was stopped, so its data is discarded and code stays 0.
        boolean flag = checkForTimeout(connectionthread);
        if(flag) {
            code = connectionthread.code;
            arraylist=connectionthread.data;
        }
        else {            
            arraylist= null;
        }
        // The connection is closed before the result is judged, on success and on timeout alike.
        httpUrlConnection.disconnect();
        httpUrlConnection=null;
        
        if(flag && code==200){
           
            // An empty body returns null rather than an empty list, so computeMeasures treats it
            // as a failure.
            if(arraylist==null || arraylist.size()==0){
                if(debug)
                    System.out.println("WASObjCacheInstance_cf data null or empty data");
                return null;
            }
        
       for(int i=0;i<arraylist.size();i++){
              measureValues.add((String)arraylist.get(i));
          }
          
        }
        else{            
            if(debug)
                System.out.println("WASObjCacheInstance_cf timing out or invalid response code:" + code);
                return null;
        }
            }catch(Exception exception){
                if(httpUrlConnection!=null){
                    httpUrlConnection.disconnect();
                }
          exception.printStackTrace();
          System.out.println("WASObjCacheInstance_cf Error " + exception.toString() + " " + u1.toString());
          return null;
          }
         }
      
    else{
        
           // Same sequence as the HTTPS branch, without the SSL context setup.
           try{
               
            URL url2 = new URL(url1);
            httpUrlConnection=(HttpURLConnection)url2.openConnection();
            if(user != null && !user.equalsIgnoreCase("none")) 
                    {
                        String passString = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
                        String authenticationString  = com.eg.Base64Coder.encodeString(passString);                       
                        httpUrlConnection.setRequestProperty("Authorization", "Basic " +  authenticationString);
                    }               
                
               
        httpUrlConnection.connect();
        ConnectionThread connectionthread = new ConnectionThread(httpUrlConnection, false);                           
	    ArrayList arraylist = null;
        int code=0;      
        
        boolean flag = checkForTimeout(connectionthread);
        if(flag) {
            code = connectionthread.code;
            arraylist=connectionthread.data;
        }
        else {            
            arraylist= null;
        }
        httpUrlConnection.disconnect();
        httpUrlConnection=null;
        
        if(flag && code==200){
           
            if(arraylist==null || arraylist.size()==0){
                if(debug)
                    System.out.println("WASObjCacheInstance_cf data null or empty data");
                return null;
            }
        
       for(int i=0;i<arraylist.size();i++){
              measureValues.add((String)arraylist.get(i));
          }
          
        }
        else{
            if(debug)
                System.out.println("WASObjCacheInstance_cf timing out or invalid response code:" + code);
            return null;
            }
  
           }catch(Exception exception){		
           if(httpUrlConnection!=null){
                httpUrlConnection.disconnect();
           }
          exception.printStackTrace();
          return null;
          }
        }
        System.out.println("The measures from the jsp are "+measureValues);
      return measureValues;   
      }
      
      
      /**
       * Sleeps in 250 ms steps and adds each step to start. It returns true as soon as the thread
       * reports done. Once the total reaches timeout it interrupts and stops the thread and
       * returns false. With the default 360000 ms that is at most 1440 polls.
       */
      private boolean checkForTimeout(ConnectionThread connectionthread) {         
        boolean retVal=true;
        
        long start = 0;
        long freq = 250; //ms
        if(debug)
            	System.out.println("WASObjCacheInstance_cf Check for timeout begin:" + System.currentTimeMillis());
        while(true) {
            // waiting for time!
            suspendForPeriod(freq);

            // if thread finished..
            if(connectionthread.done) {
               	 if(debug)
                	System.out.println("WASObjCacheInstance_cf Executed Successfully :" + System.currentTimeMillis());
                break;
            }
            else {
            
            start+=freq;
            if(start >= timeout) {
                retVal = false;
  				 if(debug)  					
                	System.out.println("WASObjCacheInstance_cf Timed and killed the thread :" + System.currentTimeMillis());
  				// The thread is interrupted first, the current thread yields, and then the thread
  				// is forcibly stopped so a blocked read cannot outlive the test.
  				connectionthread.interrupt();
			     Thread.currentThread().yield();
                 connectionthread.stop();
                 if(debug)                      
{                  System.out.println("WASObjCacheInstance_cf Timed out and hence going to kill the thread :" + System.currentTimeMillis());
	}                  
                break;                  
            }
            }
       }
       return retVal;
    }    
    
    /**
     * Sleeps until a fixed deadline. If the sleep is cut short by an exception, the remaining time
     * is recomputed and the sleep repeats. T of zero or less returns at once.
     */
    private void suspendForPeriod(long T)    
    {        
        long t = System.currentTimeMillis() + T;
        while(T > 0) 
        {	
                try
                {
                        Thread.sleep(T);
                }
                catch(Exception ex)
                {
                        System.out.println(ex);
                }  

                long tcurr = System.currentTimeMillis();
                T = t - tcurr;
        }
    }
    
    /**
     * Runs one collection using the command-line arguments as test parameters.
     */
    public static void main(String[] argv){
    
     new WASObjCacheInstance_cf(argv).computeMeasures(new Hashtable());
           
    }
   
}
