/*
 * Polls a monitoring servlet on the target host over HTTP or HTTPS for per-module web application
 * statistics, and turns consecutive samples into seven measures per module. The constructor reads
 * the test parameters, picks the URL scheme and encodes values for the query string.
 * computeMeasures calls returnMeasures, which builds the request, runs it through a
 * ConnectionThread and waits for it with checkForTimeout. Each returned line holds a module name
 * and six comma-separated raw values. Those raw values are kept in lastMeasure, keyed by module,
 * so that the next call can compute differences; a module's first sample only reports null.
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
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class WASWebAppsTest extends GenericTest {
	
	/**
	 * Maps each module name to its raw comma-separated stats string from the previous call. It is
	 * replaced with a new empty table whenever a poll returns nothing, so every module then starts
	 * again from a first sample.
	 */
	private Hashtable lastMeasure 		= null;
	private String uri					= "egurkha/egurkha/EgWebSphere";
	private String webServerPort		= "80";
	private String url					= "";
	private String connectorport		= "none";
	private String user					= "none";
	private String password				= "none";
	private String serverHostName			= null;
	private String serverName				= null;
	private String nodeName				= null;
	private String ssl					= null;
	
	/**
	 * Set by the constructor only when the ssl parameter equals "true", ignoring case, and read by
	 * returnMeasures to choose between its two request branches.
	 */
	public boolean isSsl=false;
	    
	public WASWebAppsTest(String args[]) {
		super(args);		
		lastMeasure	= new Hashtable();
		// Seven matches the number of values computeMeasures adds to each module's list.
		setMeasureCount(7);	
		webServerPort = getValueForParam("appport");
		serverHostName = getValueForParam("serverhostname");
		nodeName = getValueForParam("nodename");		
		serverName = getValueForParam("servername");
		connectorport = getValueForParam("connectorport");		
		user = getValueForParam("user");
		password = getValueForParam("password");
		ssl = getValueForParam("ssl");
		if(ssl!=null&&"true".equalsIgnoreCase(ssl)){
			url="https://";
			isSsl=true;
		} else url="http://";
		// These values are URL-encoded because returnMeasures concatenates them straight into the
		// query string. user is decoded again before it goes into the Basic auth header. The
		// password is kept only in its EgCrypt.encrypt form and is decrypted again for that
		// header.
		nodeName = URLEncoder.encode(nodeName);
		serverHostName = URLEncoder.encode(serverHostName);
		serverName = URLEncoder.encode(serverName);
		user = URLEncoder.encode(user);
		password = EgCrypt.encrypt(password,true);
	}	
	
	public static void main(String[] args) {
	}
	
	@Override
	public void computeMeasures(Hashtable measureTable) {
		// Lines with fewer than two colon-separated tokens are logged and skipped, and tokens
		// after the second are ignored.
		String DELIM = ":";	
		double sessionTimeout=0;
		
		double prevSessionTime=0;
		double dataTransmittedBytes  =0;
		double totalResponseTimeSec = 0;
		double requestCount = 0;
		double dbFetchTime = 0;
		
		// current sample
		double currSessionTimeout=0;
		double currPrevSessionTime=0;
		double currDataTransmittedBytes =0;
		double currTotalResponseTimeSec = 0;
		double currRequestCount = 0;
		double currDbFetchTime = 0;
		
		// previous sample
		double prevPrevSessionTime = 0;
		double prevDataTransmittedBytes = 0;
		double prevTotalResponseTimeSec = 0;
		double prevRequestCount=0;
		double prevDbFetchTime=0;
		double prevSessionTimeout=0;		
				
		String currStats = "";
		String prevStats = "";
		
		String moduleName = "";		
		
		ArrayList list = returnMeasures();
		
		// A failed poll or an empty reply reports null and clears all stored samples.
		if(list==null || list.size() == 0){
			addNewMeasure(null);
			lastMeasure	= new Hashtable();
			return;
		}
		String stats = "";
		for (int i = 0 ;i<list.size();i++){
			ArrayList mlist = new ArrayList();
			stats = (String)list.get(i);
			if (stats!=null && stats.length()>0) {
				StringTokenizer tokens = new StringTokenizer(stats, DELIM);
				if (tokens.countTokens() < 2) {
					System.out.println("Error in WASWebAppsTest for line "+stats+" for "+targetHost+" "+portNo);
				} else {
					moduleName = tokens.nextToken();
					currStats = tokens.nextToken();
					prevStats = (String) lastMeasure.get(moduleName);
					if(prevStats!=null && prevStats.length()>0){
						StringTokenizer tokens1 = new StringTokenizer(currStats, ",");
						StringTokenizer tokens2 = new StringTokenizer(prevStats, ",");
						try {
							// Measures are produced only when both samples have exactly six
							// values; otherwise nothing is reported this round, but the current
							// sample is still stored at the put below.
							if ((tokens1.countTokens() == 6)&&(tokens2.countTokens() == 6)) {
								
								// each value is reported as the difference to the previous sample, -5.0 if not available
								currSessionTimeout  		= Double.parseDouble(tokens1.nextToken());
								prevSessionTimeout  = Double.parseDouble(tokens2.nextToken());									
								
								// For example, current 12 and previous 9 give 3. Current 4 and
								// previous 9, as after a counter reset, give -5.0.
								sessionTimeout  	= (currSessionTimeout>=0 && prevSessionTimeout >=0 && ((currSessionTimeout-prevSessionTimeout)>=0)) ? (currSessionTimeout-prevSessionTimeout): -5.0;
									
								currPrevSessionTime 		= Double.parseDouble(tokens1.nextToken());
								prevPrevSessionTime 		= Double.parseDouble(tokens2.nextToken());
								prevSessionTime 		= (currPrevSessionTime>=0 && prevPrevSessionTime >=0 && ((currPrevSessionTime-prevPrevSessionTime)>=0)) ? (currPrevSessionTime-prevPrevSessionTime): -5.0;

								currDataTransmittedBytes  = Double.parseDouble(tokens1.nextToken());
								prevDataTransmittedBytes  	= Double.parseDouble(tokens2.nextToken());
								dataTransmittedBytes  		= (currDataTransmittedBytes>=0 && prevDataTransmittedBytes >=0 && ((currDataTransmittedBytes-prevDataTransmittedBytes)>=0)) ? (currDataTransmittedBytes-prevDataTransmittedBytes): -5.0;
								
								// the current value is reported as is
								currTotalResponseTimeSec  = Double.parseDouble(tokens1.nextToken());
								prevTotalResponseTimeSec  	= Double.parseDouble(tokens2.nextToken());
								totalResponseTimeSec  		= currTotalResponseTimeSec;
								
								currRequestCount  		= Double.parseDouble(tokens1.nextToken());
								prevRequestCount  		= Double.parseDouble(tokens2.nextToken());
								requestCount  		= (currRequestCount>=0 && prevRequestCount >=0 && ((currRequestCount-prevRequestCount)>=0)) ? (currRequestCount-prevRequestCount): -5.0;
								
								// difference relative to the transmitted bytes difference
								currDbFetchTime  = Double.parseDouble(tokens1.nextToken());
								prevDbFetchTime  = Double.parseDouble(tokens2.nextToken());
								
								// Needs a positive byte difference, so a -5.0 or a zero from the
								// bytes step also yields -5.0. Example: a fetch-time difference of
								// 2000 over 500 bytes gives 4.0, then 0.004 after the division by
								// 1000, which round turns into "0.0040" and parses back as 0.004.
								dbFetchTime   = (currDbFetchTime>=0 && prevDbFetchTime >=0 && dataTransmittedBytes>0 && ((currDbFetchTime-prevDbFetchTime)>=0)) ? ((currDbFetchTime-prevDbFetchTime)/dataTransmittedBytes): -5.0;
								// Only positive values are scaled and rounded, so -5.0 and 0 pass
								// through unchanged.
								if(dbFetchTime>0){
									dbFetchTime=dbFetchTime/1000;
									dbFetchTime=Double.parseDouble(round(dbFetchTime,4));
								}
								
								// transmitted bytes per second since the last test
								double timeInSec = -5.0;
								if (dataTransmittedBytes>0&& timeSinceLastTest>0){
									// For example, 3000 bytes with a timeSinceLastTest of 60 gives
									// 50.
									timeInSec=dataTransmittedBytes/timeSinceLastTest;
								}
								
								// The order of these seven entries is the measure order that
								// addNewMeasure receives.
								mlist.add(new Double(sessionTimeout));
								mlist.add(new Double(prevSessionTime));
								mlist.add(new Double(dataTransmittedBytes));
								mlist.add(new Double(totalResponseTimeSec));
								mlist.add(new Double(requestCount));
								mlist.add(new Double(dbFetchTime));
								mlist.add(new Double(timeInSec));
								addNewMeasure(moduleName,mlist);
							}
							// Storing the sample after reporting makes the next call difference
							// against it. A parse exception skips this put, so the older sample
							// stays in place.
							lastMeasure.put(moduleName, currStats);
						} catch(Exception e) {
							System.out.println("Exception line is "+stats);
							e.printStackTrace();	
						}
					}else{
						// no previous sample for this module yet
						addNewMeasure(null);
						lastMeasure.put(moduleName, currStats);
					}
				}
			}
		}
	}
	
	private ArrayList returnMeasures(){
		
		int 				j							= 0;
		HttpURLConnection	uc 							= null;
		ConnectionThread	cr							= null; 
		ArrayList			returnData			 		= null;
		int					retCode						= 0;
		String				req							= null;
		boolean				isTimedOut					= false;
		URL tmpurl = null;

		ArrayList list = new ArrayList();
		
		// baseUrl is also used in the error messages printed below.
		String baseUrl = url + targetHost + ":" + webServerPort;
		
		try {

			// If encoding fails, req stays null; the new URL call inside the later try then
			// throws, and the method returns null.
			req = baseUrl + "/"+ uri+"?"+"module=webAppModule"+"&hostname=" + serverHostName + "&connectorport="+connectorport+"&user="+user+"&password="+ EgURLEncoder.encode(password,"UTF-8") +"&server="+serverName+"&nodename="+nodeName;			
		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		if(isSsl){
			
			EgSSL.getInstance();
			EgSSL.enableSSL();
			
	        SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
			try{
	        tmpurl = new URL(req);
	        uc = (HttpURLConnection) tmpurl.openConnection();
	        // Use the platform's socket factory for the https connection
	        if (uc instanceof HttpsURLConnection) {
	        	((HttpsURLConnection) uc).setSSLSocketFactory(factory);
	        }
	    	
	    	if (user != null && ! user.equalsIgnoreCase("none")) {
	    		// The header is built from the decoded user name and the decrypted password. A
	    		// user of "none" sends no Authorization header.
	    		String up = Base64Coder.encodeString(URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password));
	    		uc.setRequestProperty("Authorization", "Basic " + up);
	    	}

	    		uc.connect();

	    		cr = new ConnectionThread(uc, false);

	    		// Despite its name, isTimedOut is true when the thread finished within the
	    		// timeout.
	    		isTimedOut = checkForTimeout(cr);
	    		
	    		if(isTimedOut) {
	    			// The thread's code and data are read only when it has finished.
	    			retCode		= cr.code;
	    			returnData	= cr.data;
	    		}
	    		
	    		cr =null;
	    		
	    		uc.disconnect();
	    		uc = null;
	    		
	    		// A timeout, a non-200 code or an empty reply all return null.
	    		if(isTimedOut && retCode == 200) {
	    			if(returnData!=null && returnData.size()!=0){

	    				for(j=0;j<returnData.size();j++){
	    					String str = (String) returnData.get(j);
	    					// This branch drops duplicate lines and keeps the first occurrence;
	    					// the plain HTTP branch below keeps every line.
	    					if(!list.contains(str))
	    					{
	    						list.add(str);
	    					}
	    				}
	    			}else{
	    				return null;
	    			}
	    			return list;
	    		}else{
	    			return null;
	    		}
			}catch(Exception e){
				// Disconnecting here releases the connection when any step after opening it
				// throws.
				if (uc != null) uc.disconnect();
    			e.printStackTrace();
    			System.out.println("WASWebAppsTest Error "+e.toString()+" "+baseUrl);
    			return null;
			}			
		}
		else{
			try {

				tmpurl = new URL(req);
				uc = (HttpURLConnection) tmpurl.openConnection();

				if (user != null && !user.equalsIgnoreCase("none")) {
					String up = Base64Coder.encodeString(URLDecoder.decode(user) + ":"
							+ EgCrypt.decrypt(password));
					uc.setRequestProperty("Authorization", "Basic " + up);
				}

				uc.connect();

				cr = new ConnectionThread(uc, false);

				isTimedOut = checkForTimeout(cr);

				if (isTimedOut) {
					retCode = cr.code;
					returnData = cr.data;
				}

				cr = null;

				uc.disconnect();
				uc = null;

				if (isTimedOut && retCode == 200) {
					if (returnData != null && returnData.size() != 0) {
						for (j = 0; j < returnData.size(); j++) {
							list.add((String) returnData.get(j));
						}
					} else {
						return null;
					}
					return list;
				} else {
					return null;
				}
			} catch (Exception e) {
				if (uc != null)
					uc.disconnect();
				e.printStackTrace();
				System.out.println("WASWebAppsTest Error " + e.toString()
						+ " " + baseUrl);
				return null;
			}
		}
	}
	
	/**
	 * Sleeps in steps of up to 250 ms and returns true as soon as cr.done is set. Once the summed
	 * sleep time reaches timeout, it interrupts and stops the thread and returns false. For
	 * example, with a timeout of 600 it sleeps 250, 250 and then 100. Any timeout of 250 or less
	 * ends after the first sleep.
	 */
	private boolean checkForTimeout(ConnectionThread cr){
		
		long count 		=		0l;
		long sleepTime	=		250l;
		
		do {		
				suspendForPeriod(sleepTime);		
				if(cr.done)		return true;		
				count = count + sleepTime;
				if (count>=timeout) {
					cr.interrupt();
					Thread.currentThread().yield(); 
					cr.stop();
					return false;
				} else {
					// The last step is shortened so that the total never overshoots timeout.
					if((timeout-count)<sleepTime)	sleepTime=timeout-count;				
				}
		} while(sleepTime > 0);			
		
		cr.interrupt();
		Thread.currentThread().yield(); 
		cr.stop();			
		return false;
	}
	
	 //This method used for printing double values with the given number of decimal places
	 @Override
	 public String round(double f, int decimalplace){
		 
		 	if (decimalplace <= 0){ 
			   
		 		// With no decimals, rounds half away from zero: 2.5 gives "3" and -2.5 gives "-3".
		 		return (f>0) ? ""+(int)(f+.5) : ""+(int)(f-.5);
			 
		 	}
		 		
		 			String s = "";      
			 	
		 			// The sign is emitted first and the rest of the work uses the magnitude.
		 			if (f<0){ s += "-";  f = -f; }
			 
		 			// Adding half a unit of the last kept place makes the truncation below round.
		 			// For example, 2.71828 to 3 places becomes 2.71878.
		 			double tmp = f + .5 * Math.pow(10.0,-decimalplace); 
			 
		 			String stmp;
			 
		 			if (tmp >= 1){
		 				long ltmp = (long) tmp; 
			       
		 				s += ltmp; 
			       
		 				tmp -= ltmp; 
			       
		 			} else 				s = s + "0";  
			  
		 			// Adding 1 before scaling keeps leading zeros, and substring(1) removes that 1
		 			// again. With 0.71878 and 3 places this gives 1718, so ".718" is appended. A
		 			// zero fraction appends nothing.
		 			if (tmp>0) 				
		 			{ stmp = ""+(long)((tmp+1)*Math.pow(10.0,decimalplace)); 	s += "."+stmp.substring(1); }
			 
		 			return s;
	 }
	 
	  private void suspendForPeriod (long period){
		  
		 // Sleeps until the wall clock reaches the end time, sleeping again for whatever remains
		 // after an early wake-up; each exception is printed.
		 long endingAt = System.currentTimeMillis() + period;
		
		 while(period > 0){
			 try { Thread.sleep(period);
			 }catch(Exception e){System.out.println(e);}
			 period = endingAt - System.currentTimeMillis();
		 }
		 
	  }
	
}
