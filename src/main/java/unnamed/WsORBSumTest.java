/*
 * Collects four ORB performance values for each group reported by a monitoring JSP on the web
 * server. computeMeasures calls returnMeasures, which fetches the page over HTTP or HTTPS within a
 * timeout, keeps lines starting with "orbPerfModule" and groups them by a key taken from each
 * line's second field. For each group, getValue pulls four labelled values, which are compared
 * with that group's previous sample held in lastMeasures as a comma-joined string. The table of
 * previous samples is rebuilt on each poll, so a group missing from one poll starts over with no
 * earlier sample.
 */
package unnamed;

import com.eg.Base64Coder;
import com.eg.EgSSL;
import com.eg.IPV6Helper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.SSLSocketFactory;

public class WsORBSumTest extends GenericTest {
	
	private String uri = "egurkha/egurkha/EgWebSphere.jsp";
	private String webServerPort = "80";
	public boolean isSsl = false;
	private String url = "";
	private String ndmanager = "none";
	private String connectorport = "none";
	private String user = "none";
	private String password = "none";
	private String encryptPass = "false";
	private String server = "";
	private String serverName = null;		

	/**
	 * Left at 0 here, so the constructor always sets it to two times EgConfigInfo.msecPerMin;
	 * checkForTimeout compares it with the milliseconds it has slept.
	 */
	private long timeout = 0;
	private String ssl;	

	/**
	 * Previous sample per group key as "lookup,total,concurrent,processing" strings;
	 * newLastMeasures gathers this poll's entries and replaces this table at the end of
	 * computeMeasures.
	 */
	private Hashtable lastMeasures = new Hashtable();
	private Hashtable newLastMeasures = new Hashtable();
	
	private String s_referenceLookupTime = "";	
	private String s_totalRequests = "";
	private String s_concurrentRequests = "";
	private String s_processingTime = "";
	/**
	 * A -1 in the first part means no earlier sample; the lookup and processing values are two
	 * numbers joined by "@", the two request values single numbers.
	 */
	private String s_referenceLookupTime_last = "-1@0.0";
	private String s_totalRequests_last = "-1.0";
	private String s_concurrentRequests_last = "-1.0";
	private String s_processingTime_last ="-1@0.0";
		
	private double referenceLookupTime = 0;
	private double totalRequests = 0;
	private double concurrentRequests = 0;
	private double processingTime = 0;

	private String tempHost = "";
	
	public WsORBSumTest(String args[]) {
	    super(args);
	    setMeasureCount(4);
	    ndmanager = getValueForParam("ndmanager");
	    connectorport = getValueForParam("connectorport");
	    user = getValueForParam("user");
	    password = getValueForParam("password");
	    serverName = getValueForParam("serverHostName");
	    ssl = getValueForParam("ssl");
	    url = getValueForParam("url");
	    webServerPort = getValueForParam("webServerPort");
	    encryptPass = getValueForParam("encryptPass");
	    server = getValueForParam("serverName");

		// Blank defaults let these two be URL-encoded and placed in the query even when the
		// parameters are absent.
		if (serverName == null) serverName = "";
		if (server == null) server = "";
	    
	    if(ssl != null) {
	    	// new Boolean(String) is true only for "true", ignoring case; any other text leaves
	    	// plain HTTP.
	    	isSsl = new Boolean(ssl).booleanValue();	 
	    }
	    
	    if(url == null || url.equals("")) {
	        tempHost = targetHost;
	        tempHost = IPV6Helper.getValidIPAddress(tempHost);
	        if(isSsl) {
	            url = "https://" + tempHost + ":" + webServerPort;
	        } else {
    	        url = "http://" + tempHost + ":" + webServerPort;
	        }
	    }
		if (timeout == 0) timeout = EgConfigInfo.msecPerMin * 2;	
		// When encryptPass is "true" the password is held encrypted; returnMeasures sends it
		// URL-encoded in the query and passes it through EgCrypt.decrypt for the Authorization
		// header.
		if(encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
				password = EgCrypt.encrypt(password, true);
		}  
		
		// Query values are encoded once here; user is decoded back with URLDecoder before it goes
		// into the Basic credentials, and "none" encodes to itself, so later checks against "none"
		// still work.
		ndmanager = URLEncoder.encode(ndmanager);
		serverName = URLEncoder.encode(serverName);
		server = URLEncoder.encode(server);
		user = URLEncoder.encode(user);		

		// One flag per measure, in the order computeMeasures adds them; only the second and third,
		// the two request values, are true.
		isCount = new Vector();
		isCount.add(new Boolean(false));
		isCount.add(new Boolean(true));
		isCount.add(new Boolean(true));
		isCount.add(new Boolean(false));
	}	
		

	public void computeMeasures(Hashtable h) {
		   String saveFilename = "";

		// A fresh table per poll, so only groups present in this poll are carried into
		// lastMeasures at the end.
		newLastMeasures = new Hashtable();
	    
		Hashtable measureList = returnMeasures();                   
	
		// returnMeasures gives null on any fetch failure and an empty table when no line matched;
		// both cases report a null measure set below.
		if ((measureList != null) && (measureList.size() > 0))
		{
			for (Enumeration objNames = measureList.keys(); objNames.hasMoreElements();)
			{
				String objName = (String) objNames.nextElement();
				ArrayList measures = (ArrayList) measureList.get(objName);
				if (measures == null || measures.size() == 0) {
					lastMeasures = new Hashtable(); 					
					addNewMeasure(null);
				} else {
					ArrayList locStoreArray = new ArrayList();
			
		    	    // Must run before the arithmetic below: it loads this group's previous strings
		    	    // into the _last fields, or the -1 defaults when the group is new or its
		    	    // stored entry lacks four parts.
		    	    populateLastMeasures(objName);
		    	    		    	    
		            // Each label must appear in one of the group's lines, since these strings are
		            // parsed as numbers below and an empty or malformed one throws
		            // NumberFormatException.
		            s_referenceLookupTime= getValue(measures,"referenceLookupTime");
		            s_totalRequests= getValue(measures,"totalRequests");
		            s_concurrentRequests= getValue(measures,"concurrentRequests");
		            s_processingTime= getValue(measures,"processingTime");				

				    // Example: previous "10@5000" and current "14@9000" give 4000 / 4 = 1000 from
				    // processValues, scaled to 1.0 here; any negative result, including the -1 for
				    // no earlier sample, is reported as -1.
				    referenceLookupTime=processValues(s_referenceLookupTime,s_referenceLookupTime_last);		     
				    if(referenceLookupTime >= 0) 
				        referenceLookupTime = referenceLookupTime/1000;				    
				    else referenceLookupTime = -1;				        
				    // Request counts are reported as the rise since the previous sample: previous
				    // 120 and current 150 give 30, while a first sample or a drop gives -1.
				    if(Double.parseDouble(s_totalRequests_last) == -1)
				        totalRequests = -1;
				    else
				        totalRequests = Double.parseDouble(s_totalRequests) - Double.parseDouble(s_totalRequests_last);
				    if(totalRequests < 0)
				        totalRequests = -1;

				    // Concurrent requests follow the same delta rule as total requests.
				    if(Double.parseDouble(s_concurrentRequests_last) == -1)
				        concurrentRequests = -1;
				    else
				        concurrentRequests = Double.parseDouble(s_concurrentRequests) - Double.parseDouble(s_concurrentRequests_last);
				    if(concurrentRequests < 0)
				        concurrentRequests = -1;

				    processingTime=processValues(s_processingTime,s_processingTime_last);
				    if(processingTime >= 0) 
				        processingTime = processingTime/1000;				    
				    else processingTime = -1;

		    	    // Each value is rounded to four places through round's string form; -1 stays
		    	    // -1, since round gives "-1.0000".
		    	    referenceLookupTime = Double.parseDouble(round(referenceLookupTime, 4));
		    	    totalRequests = Double.parseDouble(round(totalRequests, 4));
		    	    concurrentRequests = Double.parseDouble(round(concurrentRequests, 4));
		    	    processingTime = Double.parseDouble(round(processingTime, 4));
	    	    	    
		    	    locStoreArray.add(new Double(referenceLookupTime));
		    	    locStoreArray.add(new Double(totalRequests));
		    	    locStoreArray.add(new Double(concurrentRequests));
		    	    locStoreArray.add(new Double(processingTime));
		    	    
		    	    // The current strings become the _last fields before saveLastMeasures runs, so
		    	    // the entry stored for the next poll is this sample.
		    	    s_referenceLookupTime_last = s_referenceLookupTime;		    	    
		    	    s_totalRequests_last = s_totalRequests;
		    	    s_concurrentRequests_last = s_concurrentRequests;
		    	    s_processingTime_last = s_processingTime;


		            addNewMeasure(objName,locStoreArray);	
				    saveLastMeasures(objName);		            
		            
				}
			}
		}
		else
		{
			addNewMeasure(null);
		}
		
		// Groups missing from this poll lose their stored sample here.
		lastMeasures = newLastMeasures;
		
	}
	
	private Hashtable returnMeasures() {
		HttpURLConnection conn = null;
		ArrayList mgList = new ArrayList();
		
		// The password is URL-encoded only here; the other query values were encoded in the
		// constructor.
		String JSP_URL_1 =  url+"/"+uri+"?module=orbPerfModule&summary=false&hostname="+serverName+"&ndmanager="+ndmanager+"&connectorport="+connectorport+"&user="+user+"&password="+URLEncoder.encode(password)+"&server="+server;
		
		HttpURLConnection sconn = null;
			
		// Both branches send the same request; this one first calls EgSSL.getInstance and
		// EgSSL.enableSSL for HTTPS.
		if(isSsl) {
			EgSSL.getInstance();
			EgSSL.enableSSL();			    			
			SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			try {
    			sconn = (HttpURLConnection)(new URL(JSP_URL_1)).openConnection();

				// No Authorization header is sent when user is "none".
				if (user != null && !user.equalsIgnoreCase("none")) {
					String authinfo = URLDecoder.decode(user)+":"+EgCrypt.decrypt(password);
					authinfo = Base64Coder.encodeString(authinfo);
					sconn.setRequestProperty("Authorization", "Basic " + authinfo);				
				} 
			
		    	sconn.connect();		    	     
			
				// ConnectionThread reads the response; its code and data are used only if
				// checkForTimeout reports that it finished in time.
				ConnectionThread connThread = new ConnectionThread(sconn, false);              
              	
				boolean finished = false;   
				int response = 0;
			    ArrayList ar = null;              	
			    
                finished = checkForTimeout(connThread);
			    if(finished) {
			        response = connThread.code;
			        ar = connThread.data;
			    }      
    			
    			sconn.disconnect();
    			sconn = null;

                // An unfinished read, a status other than 200 or an empty body all yield null,
                // which computeMeasures reports as a null measure set.
                if(!finished || response!=200){
                    return null;
                }
			    if (ar == null || ar.size()==0) {
				    return null;
			    }   			
                for (int i=0; i<ar.size(); i++)
                    {
                    	String line = (String)ar.get(i);    	
    	    	
    	    	        // Only lines starting with orbPerfModule are kept for grouping.
    	    	        if(line.startsWith("orbPerfModule")) { 
                            mgList.add(line);
                        }
                    }
                    
		    } catch (Exception e) {
		        // Any exception while connecting or reading drops the whole poll, closing the
		        // connection if it was opened.
		        if(sconn != null)
    		        sconn.disconnect();
		        return null;
		    }		        	        		        
        } else {
        	// Plain HTTP path with the same header, timeout, status check and line filtering as
        	// the HTTPS one.
        	try {
    			conn = (HttpURLConnection)(new URL(JSP_URL_1)).openConnection();
    
				if (user != null && !user.equalsIgnoreCase("none")) {
					String authinfo = URLDecoder.decode(user)+":"+EgCrypt.decrypt(password);
					authinfo = Base64Coder.encodeString(authinfo);
					conn.setRequestProperty("Authorization", "Basic " + authinfo);				
				} 		    
		    
		    	conn.connect();		    	     
    			ConnectionThread connThread = new ConnectionThread(conn, false);
              	
    			boolean finished = false;   
    			int response = 0;
    		    ArrayList ar = null;              	
    		    
                finished = checkForTimeout(connThread);
    		    if(finished) {
    		        response = connThread.code;
    		        ar = connThread.data;
    		    }      
        			
        		conn.disconnect();
        		conn = null;
    
                if(!finished || response!=200) {
                	return null;
                }
                
			    if (ar == null || ar.size()==0) {
				    return null;
			    }
                
                for (int i=0; i<ar.size(); i++)
                {
                	String line = (String)ar.get(i);    	
    	    	
    	    	    if(line.startsWith("orbPerfModule")) { 
                        mgList.add(line);
                    }
                }
            } catch (Exception e) {
                if(conn != null)
                    conn.disconnect();
                return null;
            }        
        }		

		
		StringTokenizer st, st2;
		String key, temp;		
		Hashtable locTable = new Hashtable();
		// Groups lines by key: "orbPerfModule:abc_def:totalRequests=150.0" splits on ":" into
		// three parts, the second splits on "_" into abc and def, and the line joins group abc.
		// Lines with fewer than three ":" parts, or fewer than two "_" parts in the second, are
		// dropped.
		for(int i=0; i<mgList.size(); i++) {
		    key = "";
		    temp = (String)mgList.get(i);
		    st = new StringTokenizer(temp, ":");
		    if(st.countTokens() >= 3) {
		        st.nextToken();
		        String pmiModuleStr = new String(st.nextToken());
                if(pmiModuleStr != null && !pmiModuleStr.equals("")) {
                    st2 = new StringTokenizer(pmiModuleStr, "_");
                    if(st2.countTokens()>=2) {
                        key = st2.nextToken();
                        if(locTable.containsKey(key)) {
                            ArrayList al = (ArrayList)locTable.get(key);
                            al.add(temp);
                            locTable.put(key, al);
                        } else {
                            ArrayList al = new ArrayList();
                            al.add(temp);
                            locTable.put(key, al);
                        }
                    }
                }
		    }
		}
		return locTable;
	}
	
	/**
	 * Returns the text after the first "=" of the first line that contains label anywhere, so
	 * "…totalRequests=150.0" gives "150.0"; reaching a null line first, or a match with nothing
	 * after "=", gives "-5.0", and no match at all gives "".
	 */
	private String getValue(ArrayList al, String label) {	
	    String line = "";
	    StringTokenizer st;
	    for(int i=0; i<al.size(); i++) {
	        line = (String)(al.get(i));
	        if(line == null) return "-5.0";
	        if(line.indexOf(label) < 0) continue;
	        st = new StringTokenizer(line, "=");
	        if(st.countTokens()<2) return "-5.0";
	        st.nextToken();
	        return st.nextToken();
	    }
	    return "";
	}	
	
	// Change of the second '@' field divided by the change of the first, between two samples
	private double processValues(String value, String value_last)
	    {
	    // value must have two "@" parts or nextToken throws; value_last with fewer than two parts
	    // gives -1.
	    StringTokenizer st = new StringTokenizer(value, "@");
        double valuefound = Double.parseDouble(st.nextToken());	    	
        double timefound = Double.parseDouble(st.nextToken());
        double ret = -1;
	    StringTokenizer st3 = new StringTokenizer(value_last, "@");
	    if(st3.countTokens()<2)
	        return -1;
	    double value_last_double = Double.parseDouble(st3.nextToken());
	    double timefound_last = Double.parseDouble(st3.nextToken());	    

        // A -1 in either earlier part means no earlier sample and gives -1; an unchanged first
        // part gives 0 instead of dividing by zero.
        if(value_last_double != -1 && timefound_last != -1) {
            try {
                double timeDiff = timefound - timefound_last;
                double valueDiff = valuefound - value_last_double;
                if (valueDiff != 0)
                    ret = timeDiff / valueDiff;
                else
                    ret = 0;
            } catch (Exception e) {
                ret = 0;
            }        
        }
        else
                ret = -1;	    
        return ret;
    }			

	/**
	 * The argument is treated as milliseconds, since it is added to currentTimeMillis; if sleep
	 * ends early, for instance when interrupted, the exception is printed and the remaining time
	 * is slept again.
	 */
	private void suspendForPeriod(long seconds) {
		long endTime = System.currentTimeMillis() + seconds;
		long delay = seconds;
		while (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (Exception e) {
				System.out.println(e);
			}
			delay = endTime - System.currentTimeMillis();
		}
	}

	private void populateLastMeasures(String objectName)
	{
		if (!lastMeasures.isEmpty() && lastMeasures.containsKey(objectName))
		{
			String value = (String)lastMeasures.get(objectName);
			StringTokenizer st = new StringTokenizer(value,",");
			// A stored entry that does not split into exactly four comma parts is treated like a
			// missing one.
			if (st.countTokens() == 4)
			{
			    s_referenceLookupTime_last=st.nextToken();
			    s_totalRequests_last=st.nextToken();
			    s_concurrentRequests_last=st.nextToken();
			    s_processingTime_last=st.nextToken();				
			}
			else
			{
			    s_referenceLookupTime_last="-1@0.0";
			    s_totalRequests_last="-1.0";
			    s_concurrentRequests_last="-1.0";
			    s_processingTime_last="-1@0.0";
			}
		}
		else
		{
		    s_referenceLookupTime_last="-1@0.0";
		    s_totalRequests_last="-1.0";
		    s_concurrentRequests_last="-1.0";
		    s_processingTime_last="-1@0.0";
		}
	}

	/**
	 * Stores the four _last strings, already set to this sample, in the table that becomes
	 * lastMeasures.
	 */
	private void saveLastMeasures(String objectName)
	{
		String value = 	s_referenceLookupTime_last+","+s_totalRequests_last+","+
						s_concurrentRequests_last+","+s_processingTime_last ;
		newLastMeasures.put(objectName, value);		
	}

    // Polls the connection thread until it is done; stops it once the timeout has passed
    private boolean checkForTimeout(ConnectionThread connThread) {
        // Polls every 250 ms, shortening the last wait to what remains: with a 600 ms timeout it
        // checks after 250, 500 and 600 ms, then gives up.
        long checkTime = 250, waitTime = 250;
        long totTime = 0;
        do {
            suspendForPeriod(checkTime);
            if(connThread.done) {
                return true;                
            }            
            totTime += checkTime;
            // On timeout the thread is interrupted and then stopped, and false makes
            // returnMeasures discard any data it read.
            if (totTime >= timeout) {
                connThread.interrupt();
                Thread.currentThread().yield();
                connThread.stop();
                return false;
            }
            waitTime = checkTime;
            if ((timeout - totTime) < waitTime) waitTime = timeout - totTime;
            checkTime = waitTime;
        } while (checkTime > 0);
        connThread.interrupt();
        Thread.currentThread().yield();
        connThread.stop();
        return false;
    }	

	/**
	 * Rounds half away from zero and returns text with exactly places decimals, e.g.
	 * round(1.23456, 4): 1.23456 + 0.00005 = 1.23461, whole part "1", then (0.23461 + 1) × 10000
	 * truncated is 12346, whose leading 1 is cut to give "1.2346".
	 */
	public String round(double amt, int places)
	{
            String str="";
            // With places of 0 or less, returns a whole number, rounding .5 away from zero: 2.5
            // gives "3", -2.5 gives "-3".
            if ( places <= 0)
            {
              int cc=(int)(amt+( (amt>0) ? .5 : -.5) );
              return ""+cc;
            }
            if(amt<0)
            {
            str+="-";
            amt=-amt;
            }
            double val = .5*Math.pow(10.0, (double)(-places));
            amt += val;
            double temp = amt;
            if (temp>1)
              {
              long integer = (long) amt;
              str+=integer;
              temp-=integer;
              }
            else
              str+="0";
            if(temp>0)
             {
             // Adding 1.0 before scaling keeps leading zeros: 0.05 at four places becomes 10500,
             // printed after the point as "0500".
             long lval=(long)((temp+1.0)*Math.pow(10.0,(double)places));
             str+="."+((""+lval).substring(1));
             }
            return str;
    }	
	
}
