/*
 * Reports per-name transaction measures from the EgWebSphere path with module=transactionModule,
 * as changes since the previous run. returnMeasures fetches lines of the form name:v1,...,v7 over
 * HTTP or HTTPS through a polled ConnectionThread and returns null on failure. computeMeasures
 * keeps the last values text per name in lastMeasure, so a name produces a row only from its
 * second sighting onward; the first sighting just stores a baseline. A run with no data clears
 * lastMeasure, so every name starts over. The constructor must run first, as it sets the scheme,
 * URL-encodes the query values and encrypts the password.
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
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASTransTest extends GenericTest
{
	
	/**
	 * Path placed after host:port; the module, target and credential parameters follow it as a
	 * query string.
	 */
	private String uri = "egurkha/egurkha/EgWebSphere";
	private String webServerPort = "80";
	private String url = "";
	private String connectorport = "none";
	private String user = "none";
	private String password = "none"; //encrypted
	private String serverHostName = null;
	private String serverName = null;
	private String nodeName = null;
	private String ssl=null;
	public boolean isSsl=false;
	/**
	 * Values text from the previous run, keyed by the name before the first ':'; every delta is
	 * taken against it.
	 */
	private Hashtable lastMeasure = new Hashtable();
		
	public WASTransTest (String args[])
	{		
		super(args);
		setMeasureCount (7);
		webServerPort = getValueForParam("appport");
		serverHostName = getValueForParam("serverhostname");
		nodeName = getValueForParam("nodename");
		serverName = getValueForParam("servername");
		connectorport = getValueForParam("connectorport");
		user = getValueForParam("user");
		password = getValueForParam("password");
		ssl = getValueForParam("ssl");
		// Only the text "true", in any case, selects HTTPS.
		if ("true".equalsIgnoreCase(ssl)) {
			url = "https://";
			isSsl = true;
		}
		else
			url = "http://";
		 // Node, host, server and user are URL-encoded here for the query; returnMeasures decodes
		 // only the user again for the Basic header.
		 nodeName = URLEncoder.encode(nodeName);
		 serverHostName = URLEncoder.encode(serverHostName);
		 serverName = URLEncoder.encode(serverName);
		 user = URLEncoder.encode(user);
		 // password holds the encrypted form from here on. It is sent URL-encoded in the query and
		 // decrypted only for Basic auth.
		 password = EgCrypt.encrypt(password,true);
	}
	
	public static void main (String[] args)
	{
	}
	
	/**
	 *   Turns each "name:v1,...,v7" line into deltas against the previous run's line for the same name.
	 */
	public void computeMeasures (Hashtable lvCurrentValsHash)
	{
	    ArrayList resultData = returnMeasures();
	    if (resultData != null && resultData.size()!=0)
	    {
	    	for (int i = 0; i < resultData.size() ; i++){
			ArrayList myMeasures = new ArrayList();	                
			String line = (String) resultData.get(i);
			if(line!=null && line.length()>0){
    			// Only the first two ':'-separated tokens are used, so "Ejb1:1,2,3,4,5,6,7" gives
    			// the name "Ejb1" and the values text "1,2,3,4,5,6,7". A line with fewer than two
    			// tokens is logged and skipped.
    			StringTokenizer strTok = new StringTokenizer(line,":");
    			if(strTok.countTokens()<2)
    			{
    			    System.out.println("Error in WASTransTest for line "+line+" for "+ targetHost+" "+portNo);
    			    continue;
    			}
    			String ejbName = strTok.nextToken();
    			String values = strTok.nextToken();
    			String lastVal = (String)lastMeasure.get(ejbName);
    			// With no stored baseline the else branch records one and calls addNewMeasure with
    			// null instead of adding deltas.
    			if(lastVal!=null && lastVal.length()>0){
    			    StringTokenizer strTok2 = new StringTokenizer(values,",");
    			    StringTokenizer strTok3 = new StringTokenizer(lastVal,",");
    			    try
    			    {
        				// Both the current and the stored text must have exactly seven
        				// comma-separated values. Otherwise no row is added, yet the current text
        				// still becomes the new baseline below.
        				if(strTok2.countTokens()==7 && strTok3.countTokens()==7){
        					// All seven fields are handled the same way: both readings must be
        					// non-negative and the difference must not be negative, or else the
        					// result is -5. For example 120 now and 100 before gives 20, while 90
        					// now and 100 before gives -5.
        					double while_Size = Double.parseDouble(strTok2.nextToken());
        					double depth_whileSize = Double.parseDouble(strTok3.nextToken());
        					double retSize = -5;
        					if(while_Size >=0 && depth_whileSize >=0){
        						double whileSizeDelta = while_Size-depth_whileSize;
        						if(whileSizeDelta >=0) retSize = whileSizeDelta;
        					}
        					
        					double depth_min = Double.parseDouble(strTok2.nextToken());
        					double depth_whileMin = Double.parseDouble(strTok3.nextToken());
        					double retMin = -5;					
        					if(depth_min>=0 && depth_whileMin>=0)
            				{
        						double whileMinDelta = depth_min - depth_whileMin;
        					    if(whileMinDelta >=0) retMin = whileMinDelta;
          					}
        	   
        			        double perCpuTime = Double.parseDouble(strTok2.nextToken());
        			        double lastPerfCpuTime = Double.parseDouble(strTok3.nextToken());
        			        double delta_perCpuTime =-5;
        			        if(perCpuTime >=0 && lastPerfCpuTime >=0)
        			        {
        			            double cputimeDelta = perCpuTime - lastPerfCpuTime;
        			            if(cputimeDelta >=0) delta_perCpuTime = cputimeDelta;
        			        }        
        			        
        			        double totCpuTime = Double.parseDouble(strTok2.nextToken());
        			        double lastTotCpuTime = Double.parseDouble(strTok3.nextToken());
        			        double cpuTimeDelta =-5;
        			        if(totCpuTime >=0 && lastTotCpuTime >=0)
        			        {
        			            double tot_timeDelta = totCpuTime - lastTotCpuTime;
        			            if(tot_timeDelta >=0) cpuTimeDelta = tot_timeDelta;
        			        }        			    
        			        
        			        double fifthVal = Double.parseDouble(strTok2.nextToken());
        			        double lastFifthVal = Double.parseDouble(strTok3.nextToken());
        			        double fifthDelta =-5;
        			        if(fifthVal >=0 && lastFifthVal >=0)
        			        {
        			            double fifthValDelta = fifthVal - lastFifthVal;
        			            if(fifthValDelta >=0) fifthDelta = fifthValDelta;
        			        }
        			        
        			        // The sixth and seventh deltas, an event count and a total time, are
        			        // not reported themselves; they only feed the average below.
        			        double elapsedCount = Double.parseDouble(strTok2.nextToken());
        			        double lastElapsedCount = Double.parseDouble(strTok3.nextToken());
        			        double elapsedCountDelta =-5;
        			        if(elapsedCount >=0 && lastElapsedCount >=0)
        			        {
        			            double countDelta = elapsedCount - lastElapsedCount;
        			            if(countDelta >=0) elapsedCountDelta = countDelta;
        			        }
        			        
        			        double elapsedTime = Double.parseDouble(strTok2.nextToken());
        			        double lastElapsedTime = Double.parseDouble(strTok3.nextToken());
        			        double elapsedTimeDelta =-5;
        			        if(elapsedTime >=0 && lastElapsedTime >=0)
        			        {
        			            double timeDelta = elapsedTime - lastElapsedTime;
        			            if(timeDelta >=0) elapsedTimeDelta = timeDelta;
        			        }
        			        
        					double avgElapsedTime =0;
        			        // For example 5000 more time over 4 more events gives 1250, which the
        			        // division by 1000 and rounding to four places turns into 1.25. With
        			        // no new events the average stays 0.
        			        if(elapsedCountDelta>0 && elapsedTimeDelta >0){
        			        	avgElapsedTime = elapsedTimeDelta/elapsedCountDelta;
        			        }
        			        
        			        if(avgElapsedTime >0)
        			        	avgElapsedTime = Double.parseDouble(round(avgElapsedTime/1000,4));
        					
        					// The fourth delta divided by timeSinceLastTest; it stays -5 when that
        					// delta or the interval is not positive.
        					double avgStapcn =-5;
        					if(cpuTimeDelta>0 && this.timeSinceLastTest>0){
        			            avgStapcn = cpuTimeDelta/this.timeSinceLastTest;
        			        }
        					
        					// Row order is the first, second, third, fourth and fifth deltas, then
        					// the average and the rate.
        					myMeasures.add(new Double(retSize));
        			        myMeasures.add(new Double(retMin));
        			        myMeasures.add(new Double(delta_perCpuTime));
        					
        			        myMeasures.add(new Double(cpuTimeDelta));
        			        myMeasures.add(new Double(fifthDelta));
        			        myMeasures.add(new Double(avgElapsedTime));
        			        myMeasures.add(new Double(avgStapcn));
        			        addNewMeasure(ejbName,myMeasures);
          				}
        				// A parse exception jumps past this line, so the older baseline is kept
        				// for the next run.
        				lastMeasure.put(ejbName,values);
        			}catch (Exception e){
        				System.out.println("Exception line is "+line);
        				e.printStackTrace();
        			}
    			}else{
        			addNewMeasure (null);
        			lastMeasure.put(ejbName,values);
       			}
			}
	    	}
	    }
	    else
	    {
	        // An empty or failed fetch calls addNewMeasure with null and drops all baselines, so
	        // the next successful run only stores new ones.
	        addNewMeasure (null);
	        lastMeasure = new Hashtable();
	    }
	}
	
	/**
	 *   Fetches the transaction lines from the server; returns null on timeout, error or no data.
	 */
	private ArrayList returnMeasures ()
	{
		HttpURLConnection hc = null;
		URL myURL = null;
		ArrayList rtnData = new ArrayList();
		String returnURL = url + targetHost + ":" + webServerPort;
		
		
	    String measureURL = null;
	    try {
	    	// The password is URL-encoded here as UTF-8 because only its encrypted form, not an
	    	// encoded one, was stored by the constructor.
	    	measureURL = returnURL + "/"+uri+"?module=transactionModule&hostname=" + serverHostName + "&connectorport="
		      + connectorport + "&user=" + user + "&password=" + EgURLEncoder.encode(password,"UTF-8")
		      + "&server=" + serverName + "&nodename=" + nodeName;
	    } catch (UnsupportedEncodingException e) {
	    	e.printStackTrace();
	    }
	    System.out.println("Measure url = " + maskPassword(measureURL));
		if(isSsl)
		{
			// enableSSL runs before the default socket factory is fetched and set on the HTTPS
			// connection.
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

				// Basic credentials are sent only for a user other than "none", built from the
				// decoded user and the decrypted password.
				if (user != null && !user.equalsIgnoreCase("none"))
				{
					String userPass = com.eg.Base64Coder.encodeString(URLDecoder.decode(user)+":"+EgCrypt.decrypt(password));
					hc.setRequestProperty("Authorization", "Basic " + userPass);  
				}  
				hc.connect();
				ConnectionThread ccthread = new ConnectionThread(hc,false);
				boolean result = false;
				ArrayList resData = null;
                int respCode=0;
                // Code and data are taken from the thread only when checkForTimeout reports it
                // done. A timeout leaves respCode at 0 and leads to null.
                result = checkForTimeout(ccthread);
                if (result)
                {
                    respCode  = ccthread.code;
                    resData = ccthread.data;
                }				
				ccthread = null;
				hc.disconnect();
				hc = null;
				if(!result || respCode!=200)
				{
					return null;
				}				
				if(resData ==null || resData.size()==0){
					return null;
				}
				for (int i = 0; i < resData.size() ; i++){
					String data = (String) resData.get(i);
					// In this branch an exact repeat of an earlier line is dropped, so each
					// distinct line is kept once.
					if(rtnData.contains(data)){
						continue;
					}
					rtnData.add(data);
				}
			} 
			catch (Exception e) 
			{
				if (hc != null)
					hc.disconnect();
				e.printStackTrace();
				System.out.println("WASTransTest Error "+e.toString()+" "+ maskPassword(myURL.toString()));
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
                int respCode=0;
                result = checkForTimeout(ccthread);
                if (result)
                {
                    respCode  = ccthread.code;
                    resData = ccthread.data;
                }
				ccthread = null;
				hc.disconnect();
				hc = null;
				if(!result || respCode!=200)
				{
					return null;
				}
				if(resData ==null || resData.size()==0){
					return null;
				}
				// Lines are copied in the order received here, repeats included.
				for (int i = 0; i < resData.size() ; i++){
					String data = (String) resData.get(i);
					rtnData.add(data);
				}
			} 
			catch (Exception e) 
			{
				if (hc != null)
					hc.disconnect();
				e.printStackTrace();
				System.out.println("WASTransTest Error "+e.toString()+" "+ maskPassword(myURL.toString()));
				return null;
			}	 	
		}
		return rtnData;
	}

	/**
	 *   Hides the password parameter of a measure URL before it is printed.
	 */
	private static String maskPassword(String text)
	{
		return text == null ? null : text.replaceAll("password=[^&]*", "password=****");
	}

    /**
     * Polls the request thread every 250 ms until it is done or the summed waits reach timeout,
     * read here as milliseconds. The last wait is cut short so the total does not pass timeout.
     * With timeout 600, checks come at 250 and 500, the third wait shrinks to 100, and at 600 the
     * thread is interrupted and stopped and false is returned.
     */
    private boolean checkForTimeout(ConnectionThread ccthread)
    {
        long totaltime =0;
        long waitTime=250;
        do
        {
            suspendForPeriod(waitTime);
            if (ccthread.done)
            {
                return true;
            }
            else
            {
                //Nothing so sleep and then check again 
                totaltime = totaltime + waitTime;
                if (totaltime >= timeout)
                {
                    // Timed out, so stop the thread running the HTTP request and exit
                    ccthread.interrupt();
                    Thread.currentThread().yield();
                    ccthread.stop();
                    return false;
                }
                else if (timeout - totaltime < waitTime)
                    waitTime = timeout - totaltime;
            }
        }
        while (waitTime > 0);
        ccthread.interrupt();
        Thread.currentThread().yield();
        ccthread.stop();
        return false;
    }

	/**
	 * Formats f to p decimal places by adding half a unit and then cutting off; a p of 0 or less
	 * rounds half away from zero to an integer. For 1.25 and p=4, f becomes 1.25005 and the whole
	 * part "1" is written. Then (1 + 0.25005) * 10000 truncates to 12500, whose leading 1 is
	 * dropped to give "1.2500".
	 */
	@Override
	public String round(double f, int p)
	{
	    if (p <= 0)
	        return "" + (int) (f + (f > 0.0D ? 0.5D : -0.5D));
	    String a = "";
	    // The sign is written first and the rest works on the magnitude, so -1.25 gives "-1.2500".
	    if (f < 0.0D) {
	        a += "-";
	        f = -f;
	    }
	    f += 0.5D * Math.pow(10D, -p);
	    if (f > 1.0D) {
	        long ia = (long) f;
	        a += ia;
	        f -= ia;
	    }
	    else
	        a += "0";
	    // Adding 1.0 before scaling keeps leading zeros: 0.05 at p=2 scales to 105, which gives
	    // ".05" and so "0.05".
	    if (f > 0.0D)
	        a += "." + ("" + (long) ((1.0D + f) * Math.pow(10D, p))).substring(1);
	    return a;
	}

	/**
	 *   Suspend current thread for the passed milliseconds
	 *   in the Thread.sleep method 
	 */
	private void suspendForPeriod (long timeToWait)
	{
	// The end time is fixed up front, so an interrupted sleep continues only for what is left and
	// the call does not return early.
	long endTime  = System.currentTimeMillis() + timeToWait;
	long remaining = timeToWait;
	while (remaining > 0)
	{ 
	 try { Thread.sleep (remaining); }
	 catch (Exception e) { System.out.println(e); }
	 remaining = endTime - System.currentTimeMillis();
	}
	}

}
