/*
 * Reports four measures for each object pool, fetched as "name:v1,v2,v3,v4" lines from a servlet
 * on targetHost over HTTP or HTTPS. The constructor reads the parameters, URL-encodes the node,
 * host, server and user, and encrypts the password. returnMeasures builds the query, runs the
 * request through a ConnectionThread and polls it with checkForTimeout and suspendForPeriod.
 * computeMeasures keeps the last raw reading for each pool in lastMeasure between calls. It
 * reports the first value as its increase since that reading and the other three as read. A pool
 * seen for the first time, or a failed fetch, reports null, and a failed fetch also clears all
 * stored readings so the deltas restart. round formats a double to a given number of decimals.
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
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

public class WASObjPoolTest extends GenericTest{

    
    private String uri = "egurkha/egurkha/EgWebSphere";
    private String webServerPort = "80";
    private String url = "";
    private String connectorport="none"; 
    private String user="none";
    private String password="none";
    private String serverHostName = null;
    private String serverName=null;
    private String nodeName=null;
    private String ssl = null;
	public boolean isSsl=false;
    /**
     * Maps each pool name to its last raw "v1,v2,v3,v4" string. It persists across computeMeasures
     * calls and is replaced by an empty table whenever a fetch fails.
     */
    private Hashtable lastMeasure = new Hashtable();
    
  	                      
	public WASObjPoolTest(String[] sa){
	    super(sa);        
        setMeasureCount(4);
                
        webServerPort = getValueForParam("appport");
        serverHostName = getValueForParam("serverhostname");
        this.nodeName= getValueForParam("nodename");
        this.serverName = getValueForParam("servername");
    	this.connectorport = getValueForParam("connectorport");
        this.user = getValueForParam("user");
        this.password = getValueForParam("password");
        this.ssl = getValueForParam("ssl");
        
        if("true".equalsIgnoreCase(ssl)) { 
                url="https://";
                isSsl=true;
            }
            else
                url="http://";
		
		// All four values are encoded here, so returnMeasures inserts them into the query
		// unchanged. The password is encrypted and later decrypted for Basic authentication.
		this.nodeName=URLEncoder.encode(this.nodeName);
	    this.serverHostName = URLEncoder.encode(serverHostName);
	    this.serverName=URLEncoder.encode(this.serverName);
		this.user=URLEncoder.encode(this.user);
		this.password = EgCrypt.encrypt(password, true);

    }
    
    
	public static void main(String[] args) {
	}
	
	/**
	Each line returned by returnMeasures() has the form name:v1,v2,v3,v4.
	The first value is reported as the change since the last reading of the same name,
	the other three are reported as read.
	*/
	
	@Override
	public void  computeMeasures(Hashtable hashtable){
	    ArrayList values=returnMeasures();//return the measures from the servlet and put it into the Arraylist values
        if (values==null || values.size() == 0){//measure data not obtained
	    addNewMeasure(null);
		lastMeasure = new Hashtable();//emptying the hashtable of last readings
	    return;
	    }
       for(int i=0;i<values.size();i++)	{		
	        ArrayList userValues=new ArrayList();
	        //userValues is supposed to the arraylist with the four measure values for each and every object pool
	        
	        String temp= (String)values.get(i);//reading the measure from the returnValues element by element
	     	// Empty lines are skipped without reporting anything.
	     	if (temp != null && temp.length() > 0){
		    	// Splits on ":" into the name and the value list, and any further tokens are
		    	// ignored. For example, "pool1:3,1,2,0" gives the name "pool1" and the values
		    	// "3,1,2,0". A line with fewer than two tokens is only logged.
		    	StringTokenizer outer = new StringTokenizer(temp,":");//creating a tokenizing object for the String temp with a delimiter ":"
				if(outer.countTokens()<2){//if measure not well specified					
				    System.out.println("Error in WASGatewayTest for line " + temp + " for " + targetHost + " " + portNo);
			        }
                else {	     			
			       String strIndName = outer.nextToken();			   
			       String strMeasureValue = outer.nextToken();	
			       
			       String lastReading = (String)lastMeasure.get(strIndName);			    
			       if (lastReading != null && lastReading.length() > 0){
				         StringTokenizer st = new StringTokenizer(strMeasureValue, ",");//entered string will be the measure values
				         StringTokenizer pst = new StringTokenizer(lastReading, ",");//entered string will be the last measure values
				       try{
				                if(st.countTokens()==4&&pst.countTokens()==4){		
								   double n=Double.parseDouble(st.nextToken());			
								   double p=Double.parseDouble(pst.nextToken());
								   double nVal;
							   // The first value is cumulative, so it is reported as a delta. For
							   // example, stored 10 and current 25 gives 15. A decrease, such as
							   // 25 followed by 8, or a negative input gives -5.
							   if(n>=0 && p>=0 && (n-p)>=0){
							   nVal=n-p;	
								   
								 }
								 else{
								   nVal=-5;
								   }											 

                                   double uVal=Double.parseDouble(st.nextToken());
								   // The stored values are parsed only to step past them. A
								   // non-numeric stored value throws, and the line is then neither
								   // reported nor stored.
								   Double.parseDouble(pst.nextToken());//non cumulative	
                                   double tVal=Double.parseDouble(st.nextToken());
								   Double.parseDouble(pst.nextToken());//non cumulative
								  double r=Double.parseDouble(st.nextToken());
								   Double.parseDouble(pst.nextToken());//non cumulative
								       
								         // add the new measure
								         userValues.add(new Double(nVal));
										// The second to fourth values are reported as read, not as
										// deltas.
										userValues.add(new Double(uVal));
										userValues.add(new Double(tVal));
										userValues.add(new Double(r));
								     					       
								        addNewMeasure(strIndName,userValues);	
						    
								 }//end of if token loop		   
								 //Put the new value to the last reading
								 lastMeasure.put(strIndName,strMeasureValue);
								      
				            }catch(Exception ex){
								  System.out.println("Exception line is "+ temp);
								  ex.printStackTrace();
							 }//end of catch block
                    }//end of if reading loop
		            else{//no last reading yet
		 				addNewMeasure(null);
		 				lastMeasure.put(strIndName,strMeasureValue);
			 		}		   
			    }// end of outer else loop
		}		          
	   }    
	   
    }//end of computemeasures.

 /**
  * Returns the body lines, or null on timeout, a non-200 status, an empty body or an exception. In
  * the HTTPS branch repeated lines are kept only once; the HTTP branch keeps every line.
  */
 private ArrayList returnMeasures(){
	
	HttpURLConnection httpUrlConnection=null;
	ArrayList measureValues=new ArrayList();	
	// The request goes to targetHost. The monitored server host travels as the hostname query
	// parameter.
	String baseUrl = url + targetHost + ":" + webServerPort;
	String url1 =null;
	try{
		    	// Every value except the password was encoded in the constructor. The encrypted
		    	// password is URL-encoded here as UTF-8.
		    	url1=baseUrl + "/" +  uri + "?module=objectPoolModule&hostname=" + serverHostName +
                         "&connectorport=" + connectorport + "&user=" + user + "&password=" + EgURLEncoder.encode(password,"UTF-8") + "&server=" + serverName + "&nodename=" + nodeName;	
       
		}catch(UnsupportedEncodingException uee){
			uee.printStackTrace();
		}
		
        // Only the base and path are logged, so the credentials in the query are not printed.
        System.out.println("Measure url = " + baseUrl + "/" + uri);
        URL u1 = null;
	
	 // Sets the JVM-wide HttpsURLConnection defaults for the socket factory and the hostname
	 // verifier, with no client key managers.
	 if(isSsl) {
				EgSSL egsslinstance = EgSSL.getInstance();
				egsslinstance.enableSSL();
				javax.net.ssl.SSLSocketFactory sslFactory = (javax.net.ssl.SSLSocketFactory)javax.net.ssl.SSLSocketFactory.getDefault();
           
            try {
                TrustManager mytm = new MyX509TrustManager();
                KeyManager kms[] = null;
                TrustManager tms[] = {
                    mytm
                }
                ;
                
                javax.net.ssl.SSLContext sc = javax.net.ssl.SSLContext.getInstance("SSL");
                sc.init(kms, tms, new java.security.SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
                
                u1 = new URL(url1);
                httpUrlConnection = (HttpURLConnection)u1.openConnection();
                
             // Basic credentials are sent as Base64 of the decoded user and the decrypted
             // password, only when a user is configured.
             if(user != null && !user.equalsIgnoreCase("none")) {
                        String passString = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
                        String authenticationString  = com.eg.Base64Coder.encodeString(passString);                       
                        httpUrlConnection.setRequestProperty("Authorization", "Basic " +  authenticationString);
                    }                   
               
        httpUrlConnection.connect();
        ConnectionThread connectionthread = new ConnectionThread(httpUrlConnection, false);                           
	    ArrayList arraylist = null;
        int i=0;      
        
        // A timeout leaves the status at 0 and the data null, so the branch below returns null.
        boolean flag = checkForTimeout(connectionthread);
        if(flag) {
            i = connectionthread.code;
            arraylist=connectionthread.data;
        }
        else {            
            arraylist= null;
        }
        httpUrlConnection.disconnect();
        httpUrlConnection=null;
        
        if(flag && i==200){
           
            if(arraylist==null || arraylist.size()==0){                
                return null;
            }
        
       for(int j=0;j<arraylist.size();j++){
       String strNew=(String)arraylist.get(j);
       // Drops repeated lines and keeps the first occurrence in its original order.
       if(!measureValues.contains(strNew)){
              measureValues.add(strNew);
           }
          }
          
        }
        else{            
            return null;
        }
            }catch(Exception exception){
                if(httpUrlConnection!=null){
                    httpUrlConnection.disconnect();
                }
          exception.printStackTrace();
          System.out.println("WASObjPool Error " + exception.toString() + " " + u1.getPath());
          return null;
          }
         }
      
    else
        {
        
           try
            {
                u1=new URL(url1);
				httpUrlConnection=(HttpURLConnection)u1.openConnection();
				if(user!=null && !user.equalsIgnoreCase("none")){
				String passString = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
				String authenticationString  = com.eg.Base64Coder.encodeString(passString);
				httpUrlConnection.setRequestProperty("Authorization","Basic " + authenticationString);
				}    
               
        httpUrlConnection.connect();
        ConnectionThread connectionthread = new ConnectionThread(httpUrlConnection, false);                           
	    ArrayList arraylist = null;
        int i=0;      
        
        boolean flag = checkForTimeout(connectionthread);
        if(flag) {
            i = connectionthread.code;
            arraylist=connectionthread.data;
        }
        else {            
            arraylist= null;
        }
        httpUrlConnection.disconnect();
        httpUrlConnection=null;
        
        if(flag && i==200){
           
            if(arraylist==null || arraylist.size()==0){                
                return null;
            }
        
       for(int j=0;j<arraylist.size();j++){
              measureValues.add((String)arraylist.get(j));
          }
          
        }
        else{   
            return null;
        }
  
           }catch(Exception exception){
           if(httpUrlConnection!=null){
                httpUrlConnection.disconnect();
           }
          exception.printStackTrace();
          System.out.println("WASObjPoolTest Error " + exception.toString() + " " + u1.getPath());
          return null;
          }
        }
      return measureValues;   
      }
         
    /**
     * Like the polling loop in the cache test, it adds each sleep to l. It shortens the last sleep
     * to the time remaining, so the total matches timeout exactly. For example, with timeout 1100
     * the sleeps are 250, 250, 250, 250 and then 100, after which the thread is stopped and false
     * is returned.
     */
    private boolean checkForTimeout(ConnectionThread connectionthread) {
        boolean flag = true;
        long l = 0;
        long l1 = 250;
        do {
            suspendForPeriod(l1);
            if(connectionthread.done)
                break;
            l += l1;
            if(l >= timeout) {
                flag = false;
                connectionthread.interrupt();
                Thread.currentThread().yield();
                connectionthread.stop();
                break;
            }
			else{
            long l2 = l1;
            if(timeout - l < l2)
                l2 = timeout - l;
            l1 = l2;
			}
            if(l1 <= 0L) {
                flag = false;
                connectionthread.interrupt();
                Thread.currentThread().yield();
                connectionthread.stop();
                break;
            }
        } while(true);
        return flag;
    }
    
    
     /**
      * When i is 0 or less, the value is rounded half away from zero to an integer, so round(-2.5,
      * 0) gives "-3". Otherwise half a unit in the last place is added and the integer and
      * fraction parts are printed separately. For example, round(1.5, 2) gives 1.505, whose
      * integer part is "1" and whose fraction gives 150, so the result is "1.50".
      */
     @Override
     public String round(double d, int i)
    {
        if(i <= 0)
            return "" + (int)(d + (d <= 0.0D ? -0.5D : 0.5D));
        String s = "";
        if(d < 0.0D)
        {
            s = s + "-";
            d = -d;
        }
        d += 0.5D * Math.pow(10D, -i);
        if(d > 1.0D)
        {
            long l = (long)d;
            s = s + l;
            d -= l;
        } else
        {
            s = s + "0";
        }
        if(d > 0.0D)
        {
            // Adding 1.0 before scaling keeps leading zeros in the fraction. For example, 0.05 at
            // two places becomes 105, and dropping the first digit prints "05".
            String s1 = "" + (long)((d + 1.0D) * Math.pow(10D, i));
            s = s + "." + s1.substring(1);
        }
        return s;
    }
     /**
      * Sleeps until a fixed deadline and recomputes the remaining time after any early wake-up. A
      * non-positive period returns immediately.
      */
     private void suspendForPeriod(long l)
    {
        long l1 = System.currentTimeMillis() + l;
        for(; l > 0L; l = l1 - System.currentTimeMillis()) {

	        try {
        
    	        Thread.sleep(l);
            }

            catch(Exception ex) {

            	System.out.println(ex);
            }
    	}

    }

}//class end
