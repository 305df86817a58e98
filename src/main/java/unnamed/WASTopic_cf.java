/*
 * Collects WebSphere topic configuration rows for the target host. The constructor reads the test
 * parameters. The measure call fetches lines over HTTP or HTTPS from the EgWASConfigAPI path on
 * the target's application port and folds them into rows of one name plus six values. The
 * constructor must run first: it fixes the scheme, URL-encodes the host and user, encrypts the
 * password and converts the timeout to milliseconds, and returnValues relies on all of these. The
 * fetch runs through a ConnectionThread that checkForTimeout polls every 250 ms and stops once the
 * timeout passes. A null fetch result is marked by computeMeasures as a configuration error.
 */
package unnamed;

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

public class WASTopic_cf extends GenericTest
{
    /**
     * Path placed after host:port in the request; returnValues appends the query string to it.
     */
    private String uri = "egurkha/egurkha/EgWASConfigAPI";
    private String webServerPort = "80";
    private String url = "";
    private String connectorPort = "none";
    private String serverName = null;
    private String nodeName = null;
    private String user = "none";
    private String password = "none"; //encrypted
    private String serverHostName = null;
    /**
     * Raw "ssl" parameter; only the text "true", in any case, turns on HTTPS and sets isSsl.
     */
    private String ssl=null;
    public boolean isSsl=false;
    /**
     * Deployment manager host and port sent in the query; when not given they fall back to the
     * server host and connector port.
     */
    String dmgrHostName = "none";
    String dmgrConnectorPort = "none";
    long timout=6;
    /**
     * Turns on the timing and failure traces printed by returnValues and checkForTimeout.
     */
    boolean debug=false; 

    public WASTopic_cf (String args[])
    {
        super(args);
        setMeasureCount (7);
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

        // If Dmgr args not passed, then pick up the server host and connector port
        if (dmgrHostName == null || dmgrHostName.trim().length() == 0 || dmgrHostName.equalsIgnoreCase("NONE") || dmgrHostName.equalsIgnoreCase("NULL"))
            dmgrHostName = serverHostName;
        // A blank, "none" or "null" port (any case) is replaced the same way. Both fallbacks run
        // before the URL-encoding below, so a copied host name is encoded too.
        if (dmgrConnectorPort == null || dmgrConnectorPort.trim().length() == 0 || dmgrConnectorPort.equalsIgnoreCase("NONE") || dmgrConnectorPort.equalsIgnoreCase("NULL"))
            dmgrConnectorPort = connectorPort;


        //get timeout
        String Timeout =  getValueForParam("timeout");
        // An empty or missing value takes the default of six minutes. A value that does not parse
        // as a long is dropped by the empty catch, and timeout keeps whatever it held before the
        // conversion.
        if(Timeout!=null && Timeout.length()!=0)
        {
            try{
                timeout = Long.parseLong(Timeout);
            }
            catch(Exception ex){}
        }else{
            timeout=6; //Setting default timeout
        }
        // For example the default 6 becomes 6*60*1000 = 360000 ms, which checkForTimeout compares
        // against its summed 250 ms waits.
        timeout=timeout*60*1000; //convert from minute to milisecond.

        //get debug flag
        String debugFlag = getValueForParam("debug");
        // Only the text "true", in any case, turns debugging on; anything else leaves it false.
        if(debugFlag!=null && debugFlag.equalsIgnoreCase("true")){
            debug=true;                                
        }

        if ("true".equalsIgnoreCase(ssl)) {
            url = "https://";
            isSsl = true;
        }
        else
            url = "http://";
        // The host and user are URL-encoded once here so they can go straight into the query;
        // returnValues decodes the user again for the Basic header.
        serverHostName = URLEncoder.encode(serverHostName);
        user = URLEncoder.encode(user);

        // From here on password holds the encrypted form. It is sent URL-encoded in the query and
        // decrypted again only to build the Basic credentials.
        password = EgCrypt.encrypt(password,true);
        dmgrHostName = URLEncoder.encode(dmgrHostName);
    }

    /**
    *   Groups every seven [eGMeasure] lines into one measure row, the first line being the row name.
    */
    public void computeMeasures (Hashtable lvCurrentValsHash)
    {
        try
        {               
            ArrayList resultData = returnValues();
            ArrayList myMeasures = new ArrayList();

            if (resultData != null)
            {
                int size = resultData.size();
		int totalCount = -1;
                // count is how many marker lines the current row has taken so far; lines without
                // the marker are skipped and do not move it.
                int count = 0;
                for (int i = 0; i < size; i++){
                    String process = (String) resultData.get(i);
		    process = process.trim();
                    int strLen = process.length();

                    if (process.startsWith("[eGMeasure]"))
                    {
                        String procName = null;
                        // The marker is 11 characters long, so "[eGMeasure][Topic1]" gives
                        // "[Topic1]", and then "Topic1" once the brackets are stripped.
                        procName = process.substring(11,strLen);
                        try
                        {
                            if (procName != null && procName.startsWith("[") && procName.endsWith("]"))
                                procName = procName.substring(1,procName.length()-1);
                            // An empty value, such as from "[eGMeasure][]", is reported as "-".
                            if (procName != null && procName.length() == 0)
                                procName = "-";
                        }
                        catch (Exception ex)
                        {
                            procName = "-";
                        }                                
                        myMeasures.add(procName);
                        count ++;                                
                    }
                    // After the seventh marker line the first value becomes the row name and the
                    // other six the values. A trailing group of fewer than seven lines is dropped.
                    if (count == 7)
                    {
                        count = 0;
                        String objectName = (String) myMeasures.get(0);
                        myMeasures.remove(0);                        
                        addNewMeasure(objectName,myMeasures);
                        myMeasures = new ArrayList();
                    }
                }
            }
            else
            {
                
                // returnValues gives null on timeout, a non-200 reply, no data or an exception,
                // and each of these is reported as a configuration error.
                configError = true;
            }
        }
        catch (Exception e)
        {
            // An exception while grouping also marks a configuration error; rows added before it
            // stay added.
            configError = true;
            System.out.println("Exception: WASTopic_cf.computeMeasures():"+e.toString());
            e.printStackTrace();
        }
    }

     /**
      * Fetches the raw response lines from the EgWASConfigAPI bean "WASTopic" for the deployment
      * manager host and port. Returns null on timeout, a status other than 200, an empty reply or
      * an exception.
      */
     private ArrayList returnValues()
    {
        HttpURLConnection hc = null;
        URL myURL = null;
        ArrayList torReturn = new ArrayList();  
        String returnURL = url + targetHost+":"+webServerPort;  
    
        String measureURL = null;
        try 
        {
            // The encrypted password is URL-encoded as UTF-8 here because it goes into the query
            // string.
            measureURL =  returnURL+"/"+uri+"?beanName=WASTopic&hostname="+dmgrHostName+"&connectorport="+dmgrConnectorPort+
                                    "&user="+user+"&password="+EgURLEncoder.encode(password, "UTF-8")+"&server="+serverName+"&nodename="+nodeName;
        }
        catch (UnsupportedEncodingException e) 
        {
            e.printStackTrace();
        }
        System.out.println("Measure url for WASTopic_cf  = " + maskPassword(measureURL));
        if(isSsl)
        {
            // enableSSL is called before the default socket factory is fetched, and that factory
            // is then set on the HTTPS connection.
            EgSSL sslEncGet = EgSSL.getInstance();
            sslEncGet.enableSSL();
            SSLSocketFactory sslFact = (SSLSocketFactory) SSLSocketFactory.getDefault();
            HttpsURLConnection https = null;              
            try 
            {
                myURL = new URL(measureURL);
                hc = (HttpURLConnection) myURL.openConnection();  
                if (hc instanceof HttpsURLConnection)
                {
                    https = (HttpsURLConnection) hc;
                    https.setSSLSocketFactory(sslFact);
                }

                // Credentials are sent only when a user other than "none" was given. The user is
                // URL-decoded and the password decrypted to form "user:password" for Basic auth.
                if (user != null && !user.equalsIgnoreCase("none"))
                {
                    String userPass = com.eg.Base64Coder.encodeString(URLDecoder.decode(user)+":"+EgCrypt.decrypt(password));
                    hc.setRequestProperty("Authorization", "Basic " + userPass);  
                }  
                hc.connect();
                // The response code and lines come from ConnectionThread; its code and data fields
                // are read only after checkForTimeout reports it done.
                ConnectionThread ccthread = new ConnectionThread(hc,false);
                boolean result = false;
                ArrayList resData = null;
                int respCode = 0;
                result = checkForTimeout(ccthread);
                if (result){
                    respCode  = ccthread.code;
                    resData = ccthread.data;
                }
                ccthread = null;
                hc.disconnect();
                hc = null;                
                // A timeout leaves respCode at 0, so a timeout and a bad status take the same null
                // return.
                if(!result || respCode != 200){
                    if(debug)
                        System.out.println("WASTopic_cf timing out or invalid response code:"+respCode);
                    return null;
                }                
                if (resData == null || resData.size()==0){
                    if(debug)
                        System.out.println("WASTopic_cf data null or empty data");
                    return null;
                }   
                for (int i =0; i < resData.size();i++)
                {
                    String text = (String) resData.get(i);
                    torReturn.add(text);
                }
            } 
            catch (Exception e) 
            {
                if (hc != null)
                    hc.disconnect();
                e.printStackTrace();
                System.out.println("WASTopic_cf Error "+e.toString()+" "+ maskPassword(myURL.toString()));
                return null;
            }
        }    
        else   //if it is not https
        {
            try 
            {
                myURL = new URL(measureURL);
                hc = (HttpURLConnection) myURL.openConnection();                 
                
                if (user != null && !user.equalsIgnoreCase("none"))
                {
                    String userPass = com.eg.Base64Coder.encodeString(URLDecoder.decode(user)+":"+EgCrypt.decrypt(password));
                    hc.setRequestProperty("Authorization", "Basic " + userPass);  
                }  

                hc.connect();
                ConnectionThread ccthread = new ConnectionThread(hc,false);
                boolean result = false;
                ArrayList resData = null;
                int respCode = 0;
                result = checkForTimeout(ccthread);
                if (result){
                    respCode  = ccthread.code;
                    resData = ccthread.data;
                }
                ccthread = null;
                hc.disconnect();
                hc = null;
                if(!result || respCode != 200){
                    if(debug)
                        System.out.println("WASTopic_cf timing out or invalid response code:"+respCode);
                    return null;
                }                
                if (resData == null || resData.size()==0){
                    if(debug)
                        System.out.println("WASTopic_cf data null or empty data");
                    return null;
                }   
                for (int i = 0; i < resData.size() ; i++)
                {
                    String data = (String) resData.get(i);
                    torReturn.add(data);
                }
            } 
            catch (Exception e) 
            {
                if (hc != null)
                    hc.disconnect();
                e.printStackTrace();
                return null;
            }    
        }
        // Prints the full list of returned lines on success.
        System.out.println("The measures from the jsp are "+torReturn);
        return torReturn;
    }

    /**
    *   Hides the password parameter of a measure URL before it is printed.
    */
    private static String maskPassword(String text)
    {
        return text == null ? null : text.replaceAll("password=[^&]*", "password=****");
    }

    /**
    * checkForTimeout checks if timout has passed and thread completed or not.
    * If it times out then the thread is stopped and returns false, else it returns true.
    * @return boolean
    */ 
    private boolean checkForTimeout(ConnectionThread ccthread){  
        long totaltime =0;
        long waitTime=250;
        if(debug)
            System.out.println("WASTopic_cf Check for timeout begin:"+System.currentTimeMillis());
        // The first check comes after one 250 ms sleep, and waits are summed rather than clocked.
        // With 360000 ms the loop polls up to 1440 times.
        do{
            suspendForPeriod(waitTime);
            if(ccthread.done){
                if(debug)
                    System.out.println("WASTopic_cf Executed Successfully :"+System.currentTimeMillis());
                return true;
            }
            totaltime=totaltime+waitTime;
        }while(totaltime<timeout);
        if(debug)
            System.out.println("WASTopic_cf Timed and killed the thread :"+System.currentTimeMillis());

        // On timeout the thread is interrupted and then stopped, and false sends returnValues down
        // its null path.
        ccthread.interrupt();
        Thread.currentThread().yield();
        ccthread.stop();
        if(debug)
            System.out.println("WASTopic_cf Timed out and hence going to kill the thread :"+System.currentTimeMillis());
        return false;
    }    

    /**
    *   Suspend current thread for the passed milliseconds
    *   in the Thread.sleep method 
    */
    private void suspendForPeriod (long timeToWait)
    {
        long endTime  = System.currentTimeMillis() + timeToWait;
        long remaining = timeToWait;
        while (remaining > 0)
        { 
            try { Thread.sleep (remaining); }
            catch (Exception e) { System.out.println(e); }
            // remaining is recomputed from the fixed end time, so an interrupted sleep resumes for
            // what is left and the call does not return early.
            remaining = endTime - System.currentTimeMillis();
        }
    }

    public static void main (String [] args)
    {
        // Runs one collection from command-line parameters with an empty value table.
        WASTopic_cf rest = new WASTopic_cf(args);
        rest.computeMeasures(new Hashtable());        
    }
}
