/*
 * Fetches a status page from the configured url over HTTP or HTTPS and turns its lines into five
 * measures: accesses per second, traffic in kB per second, CPU load, requests being processed and
 * idle workers. The two rate measures are differences between successive totals, kept in
 * prevAccess and prevTraffic and divided by timeSinceLastTest. As a result, the first run after
 * start or after a failed fetch gives -5 for them. returnMeasures hands the open connection to a
 * ConnectionThread, and checkForTimeout polls that thread in pauses of up to 250 ms until it
 * finishes or the timeout runs out. A value of -5 marks a measure that could not be obtained.
 */
package unnamed;

import com.eg.EgSSL;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.SSLSocketFactory;

/*
This class tests the Apache Status Information on the web-server machine by connecting to the configured url and reading the status page
It is assumed that the status page is available with concise information
*/


public class ApacheStatusTest extends GenericTest{

	/**
	 * Last accesses total seen; a negative value means there is no baseline yet, so the next
	 * sample only sets one.
	 */
	double prevAccess;
	/**
	 * Last traffic total in kB, with the same rule that a negative value means no baseline.
	 */
	double prevTraffic;
    String url;
    boolean isSsl;

    public ApacheStatusTest(String args[]){
		super(args);

		prevAccess = -5;
		prevTraffic = -5;


		isSsl = false;

        // Five measures, in the order computeMeasures adds them.
        setMeasureCount(5);

		url = getValueForParam("url");

		// The prefix check is case-sensitive, and only urls starting with "https" take the SSL
		// branch of returnMeasures.
		if (url != null && url.startsWith("https") )
			isSsl=true;


		if(isContainerApp && strContainerId!=null && strContainerId.length()>0)
		{
			String lowerContainerId = strContainerId.toLowerCase();
			if(url!=null && url.toLowerCase().indexOf(lowerContainerId)>0)
			{
				// For container apps, the container id in the url is replaced using targetHost.
				url  = findAndReplaceInfoString(url, strContainerId, targetHost);
            }
        }
	}

    /**
    * Computes the measures by parsing the lines of the status page
    * and adds them as a new measure
	**/

	@Override
	public void computeMeasures(Hashtable th){
        double accessesPerSec = -5;
        double Traffic = -5;
        double cpuLoad = -5;
        double processingRequests = -5;
        double idleWorkers = -5;

		ArrayList httpResult = returnMeasures();
		if(httpResult == null)
		{
	        // A failed fetch drops both baselines, so no rate is computed across the gap, and no
	        // measure is added for this run.
	        prevAccess = -5;
			prevTraffic = -5;
			return;
		}


		// get the totalAccesses and totalTraffic

		for(int lineIndex = 0; lineIndex < httpResult.size(); lineIndex++)
		{
			String line = (String)httpResult.get(lineIndex);

			// Example: "Total accesses: 1200 - Total Traffic: 5.1 MB" gives 1200 here as the third
			// token, and the traffic branch below reads 5.1 MB from the same line.
			if( line.indexOf("Total accesses") >= 0)
			{
				// get totalACcesses
				StringTokenizer st = new StringTokenizer( line );
				
				if ( st.countTokens() < 3) {
					continue;
				}

				st.nextToken(); // ignore Total
				st.nextToken(); // ignore Accesses
				double current = -5;
				try {
					current = Double.parseDouble(st.nextToken());
				}
				catch(Exception ee){}

				if (current < 0) {
					current = -5;
				}

				double delta = -5;
                

				if( prevAccess < 0){
					prevAccess = current;
				}
				else{
					// Example: a baseline of 1200, a current value of 1500 and timeSinceLastTest
					// of 60 give (1500-1200)/60 = 5 accesses per second.
					delta = current - prevAccess;

					if ( delta < 0 ) {                    // counter was reset
						delta = -5;
					}

					// The baseline moves even after a reset, so the next run can compute a rate
					// again.
					prevAccess = current;
				}

				// A zero or negative interval gives -5 instead of a division by zero.
				if ( delta >= 0 && timeSinceLastTest > 0) {
					delta /= timeSinceLastTest;
					accessesPerSec = delta;
				} else {
					accessesPerSec = -5;
				}
			}

			if ( line.indexOf("Total Traffic")  >= 0)
			{
				StringTokenizer st = new StringTokenizer(line);
				if( st.countTokens() < 8 )
					continue;

				// skip the six tokens before the traffic value
				st.nextToken();
				st.nextToken();
				st.nextToken();
				st.nextToken();
				st.nextToken();
				st.nextToken();

				double current = -5;

				try{
					current = Double.parseDouble(st.nextToken());	
				}catch(Exception e){
				}
                
				// bring the value to kB so successive samples share one unit
				String unit = st.nextToken().toUpperCase();
				if ( current >= 0 ) {
					// Example: 5.1 MB becomes 5222.4 kB; GB is multiplied by 1048576, B is divided
					// by 1024, and any other unit such as kB is left unchanged.
					if ( unit.startsWith( "GB" ) ) {
						current *= 1024 * 1024;
					} else if ( unit.startsWith( "MB" ) ) {
						current *= 1024;
					} else if ( unit.startsWith( "B" ) ) {
						current /= 1024;
					}
				}

				if ( current < 0 ) {
					current  = -5;
				}

				double delta = -5;

				if( prevTraffic < 0){
					prevTraffic = current;
				}
				else{
					delta = current - prevTraffic;

					if ( delta < 0 ) {                    // counter was reset
						delta = -5;
					}
					prevTraffic = current;
				}

				if ( delta >= 0 && timeSinceLastTest > 0) {
					delta /= timeSinceLastTest;
					Traffic = delta;
				} else {
					Traffic = -5;
				}
			}

			// Takes the first token ending in % that parses, so ".0412% CPU load" gives 0.0412.
			if ( line.indexOf("CPU load") >= 0 && line.indexOf("%") >= 0  ) {
				cpuLoad = -5;

				StringTokenizer st = new StringTokenizer( line );

				while ( st.hasMoreTokens() ) {
					String token = st.nextToken();

					if ( token.endsWith( "%" ) ) {
						token = token.substring( 0, token.length()-1 );        // kill the % character

						try {
							cpuLoad = Double.parseDouble( token );
							break;                                    // done
						}
						catch( Exception ee ) {
						}
					}
				}
			}

			if( line.indexOf("requests currently being processed") >= 0)
			{

				// get number of current requests
				if (line.startsWith( "<" )) {
					// Strips a leading tag, so "<dt>3 requests currently being processed, 7 idle
					// workers" becomes a line whose first word, 3, is the count.
					int idx = line.indexOf( '>' );

					if( idx >= 0 ) {
						line = line.substring( idx+1 );
					}
				}

				line = line.trim();
				String countStr = line.substring(0,  line.indexOf(' ') );

				try{
					processingRequests = Double.parseDouble(countStr);
				}catch(Exception e){
				}

			}

			// Checks the line that may already be tag-stripped, so the example above also yields 7
			// idle workers, the last token before the phrase.
			int idx = line.indexOf( "idle workers" );

			if ( idx >= 0 ) {
				String s = line.trim().substring( 0, idx );
				StringTokenizer st = new StringTokenizer( s );
				String ss = "";

				while ( st.hasMoreTokens() ) {
					ss = st.nextToken();
				}

				try {
					idleWorkers = Double.parseDouble( ss );                        // last token is the number of idle workers
				}
				catch( Exception e ) {
				}
			}
		}

		// Keeps the same order as the count set in the constructor, with -5 for anything not
		// found.
		ArrayList result = new ArrayList();
		result.add( new Double( accessesPerSec ) );
		result.add( new Double( Traffic ) );
		result.add( new Double( cpuLoad ) );
		result.add( new Double( processingRequests ) );
		result.add( new Double( idleWorkers ) );

		addNewMeasure( result );
        
	}

	/**
	 * Returns the page lines, or null on any exception, a timeout, a non-200 status or an empty
	 * body.
	 */
	private ArrayList returnMeasures(){

		HttpURLConnection uc =null;

		if(isSsl){
            
            String apacheURL = url;
            
            EgSSL.getInstance();
            EgSSL.enableSSL() ;
			SSLSocketFactory f = (SSLSocketFactory) SSLSocketFactory.getDefault();
                        try
                        {
                        
			try {
				URL url = new URL( apacheURL );
			    uc = (HttpURLConnection)url.openConnection();
			    uc.setConnectTimeout( (int) timeout );
			    uc.connect();
			   
			   // The thread's code and data are read only after checkForTimeout reports it done.
			   ConnectionThread ct = new ConnectionThread(uc, false);
 			   int nCode = 0;
			
			   ArrayList httpResultVector = null;
			
			   boolean bConnected = checkForTimeout(ct);
			   if (bConnected) {
			      nCode = ct.code;
		                httpResultVector = ct.data;
			   }
			   
			   // Disconnects in both outcomes before the status is checked.
			   uc.disconnect();
			   uc = null;
			
			   if( !bConnected || nCode != HttpURLConnection.HTTP_OK) {
				   // the request is failed
				   return null;
			   }
			   else {
			   
				   if(httpResultVector == null || httpResultVector.size() == 0)
			   	return null;
			
				   return httpResultVector;
		
			   }
		}
			catch ( Exception x ) {
				if(uc != null)
				     	uc.disconnect();
				return null;
			}
		}catch(Exception e){
				if(uc != null)
				     	uc.disconnect();
				return null;
			}


		}

		String apacheURL = url;

		try{
	
			java.net.URL url = new java.net.URL(apacheURL);

			uc= (HttpURLConnection)url.openConnection();
			uc.setConnectTimeout( (int) timeout );

			uc.connect();
		   
	      	   ConnectionThread ct=new ConnectionThread(uc,false);
		   int nCode=0;
			
		   ArrayList httpResultVector = null;
                    
		   boolean bConnected=checkForTimeout(ct);
                    if(bConnected){
			nCode = ct.code;
                       	httpResultVector=ct.data;
                    }
		
		    uc.disconnect();
		   uc=null;

		   if( !bConnected || nCode != HttpURLConnection.HTTP_OK) {
				// the request is failed
				return null;
			}
           else {
			
			if(httpResultVector == null || httpResultVector.size() == 0)
				return null;
			
			return httpResultVector;
           }

		}catch (Exception e ){
			
	        if(uc!=null)
			  uc.disconnect();

			return null;
		}


	}

  /**
   * Example: with a timeout of 600, the pauses are 250, 250 and then min(250, 100) = 100, after
   * which the budget is used up, so the thread is interrupted and stopped and false is returned. A
   * negative elapsed time, which means the clock went back, also ends the wait.
   */
  private boolean checkForTimeout(ConnectionThread ct){
		
		long max, pause, duration, elapsed;
		
		duration = 0;
		pause = 250;
		
			
			while(true)
			{
			    max = System.currentTimeMillis();
				suspendForPeriod(pause);
					
				if(ct.done)
					return true;

				elapsed = System.currentTimeMillis() - max;
				duration = elapsed + duration;
				
				if(duration >= timeout || elapsed < 0)
				{
					ct.interrupt();
					Thread.currentThread().yield();
					ct.stop();
					return false;
				}
				else{
					// Shrinks the last pause to the remaining budget so the wait does not
					// overshoot the timeout.
					pause = Math.min(pause, timeout - duration);
					
				}
				if(pause <=0) {
					ct.interrupt();
					Thread.currentThread().yield();
					ct.stop();
					return false;
									
				}
			}
	}

	/**
	 * Sleeps until the goal time, sleeping again for whatever remains if woken early;
	 * interruptions are ignored.
	 */
	private void suspendForPeriod(long period){
		long curr = System.currentTimeMillis();			
		long goal = curr + period;
		while(period > 0)
		{
			try{Thread.sleep(period);}catch(Exception e){};
			period = goal - System.currentTimeMillis();
		}
	}

}
