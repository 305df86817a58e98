/*
 * Probes a list of TCP ports on one target host and records, for each, whether it answered and how
 * long the check took. The constructor reads the comma-separated targets parameter.
 * computeMeasures splits it into display names and ports, times doesSocketExist for each port, and
 * hands a two-value list to addNewMeasure. doesSocketExist polls a TcpHelperThread in short sleeps
 * through suspendForPeriod until the helper reports done or the timeout elapses. The availability,
 * response time, port and helper fields are overwritten for every target, so they hold only the
 * values of the latest check.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VMServerConnTest extends GenericTest{

	String targets=null;	
	private int i_availability;
	private double responseTime;
	private int intPort = 0;
	/**
	 * Timeout in milliseconds, passed to the helper thread and also used as the polling deadline
	 * in doesSocketExist.
	 */
	private int timeOut = 15000;
	TcpHelperThread ph;
    
   	public VMServerConnTest( String[] argv  ) {		
		super( argv  );
		setMeasureCount(measureCount);
		// Comma-separated entries, each either a bare port or a display name and a port joined by
		// a colon.
		targets=getValueForParam("targets");
	}

	public static void main( String[] args  ) throws Exception  {	
	   	VMServerConnTest test = new VMServerConnTest( args );
	   	Hashtable htdata = new Hashtable();
	   	test.computeMeasures( htdata );
        
	}
    	    	
	/*
	 * Checks each configured target port on the target host and adds one measure per target:
	 *   [availability, response time]
	 */
		
    public void computeMeasures( Hashtable htResult ) {

    	try{
	     		
    		if ( this.targetHost==null || this.targetHost.length()==0 ) {
	    		 setErrorMessage(" [VMServerConnTest] Unexpected values for target host or target port");
	    		 return;
		     }
    		
    		// [[componet_name:port]...]
    		if (targets==null || targets.length()==0 || targets.equals("")) return;
    		StringTokenizer srvTokenizer = new StringTokenizer(targets,",");
    		// Both arrays are sized from countTokens before any token is consumed, so index i in
    		// portStr and displayPortStr refers to the same entry.
    		String []portStr = new String[srvTokenizer.countTokens()];
    		String []displayPortStr = new String[srvTokenizer.countTokens()];
    		if (portStr==null || portStr.length==0) return;
    		
    		for (int i = 0; i < portStr.length; i++){
    			String str=srvTokenizer.nextToken();
    			// A blank token leaves both slots null; parseInt then fails on it below and the
    			// entry is skipped.
    			if (str==null || str.trim().length()==0) continue;
    			str=str.trim();
    			int index=str.indexOf(':');
    			if (index<0) {
    				portStr[i]=str;
    				displayPortStr[i]=str;
    			} else {
    				// Only the first colon splits, so "web:8080" gives display name web and port
    				// text 8080, while a bare "8080" is used for both.
    				displayPortStr[i]=str.substring(0,index);
    				portStr[i]=str.substring(index+1);
    			}
			}
    		
    		String server = "";    
    		
    		server = this.targetHost;
    		for (int i = 0; i < portStr.length; i++) {
				try {
					// Non-numeric port text skips the target with no measure added.
					intPort=Integer.parseInt(portStr[i]); // port for this component
				} catch (Exception e) {
					// invalid format - continue;
					continue;
				}
				long t1=System.currentTimeMillis();
				ArrayList ms;
				if ( doesSocketExist(server,intPort)) {
					long t2=System.currentTimeMillis();
					i_availability = 100;
					// Elapsed milliseconds become seconds, e.g. 250 ms gives 0.25.
					responseTime = (t2-t1) / 1000.0;
					ms = new ArrayList();
					ms.add( new Double( i_availability));
					ms.add( new Double( responseTime));					
				} else {
					// not reachable
					ms = new ArrayList();
					i_availability = 0;
					// -5 marks an unreachable port, so it cannot be mistaken for a measured time.
					responseTime = -5;
					ms.add( new Double( i_availability));
					ms.add( new Double( responseTime));
				}
				addNewMeasure( displayPortStr[i] , ms );
    		}
	     	
    	}catch( Exception e ) {
    		// A failure here ends the remaining targets; measures already added are kept.
    		String errorStr = EgInstallInfo.getStackTraceAsString( e );
			logToErrorFile( "ERROR", this.entity, errorStr );
	    }
    }    
   	 	
    private  boolean doesSocketExist(String serverAddress, int intPort) {
    	
    	ph = new TcpHelperThread(serverAddress,intPort,this.timeOut);
    	long timespent = 0, mystart = 0;
    	// Polls every 3 ms. The clock is read only on every fifth poll, and between reads
    	// timespent grows by the planned sleep, e.g. 3, 6, 9, 12, then the measured elapsed time.
    	long sleepStep = 3;
    	int  sleepPercentage = 5; 
    	long expectedsleep;
    	long timeRemainingToSleep;

    	mystart = System.currentTimeMillis();

    	// First sleep in increments, to see if Helper Thread finishes
    	int sct = 0;
    	timeRemainingToSleep = sleepStep;
    	expectedsleep = sleepStep;
    	while ( true ) {
    		suspendForPeriod(timeRemainingToSleep);
    		if ( ph.done) {
    			return ph.status;
    		} else {
    			sct++;
    			if (sct >= sleepPercentage) {
    				sct = 0;
    				timespent = System.currentTimeMillis() - mystart;
    			}
    			else
    				timespent += expectedsleep;
    		}
    		// Once the estimated or measured time reaches timeOut, the helper is interrupted and
    		// the port counts as unreachable.
    		if (timespent >= this.timeOut) {
    			// Timed out. Interrupt thread.
    			ph.interrupt();
    			Thread tm = Thread.currentThread();
    			tm.yield();
    			ph = null;
    			tm = null;
    			return false;
    		}
    		// Normalize the remaining sleep time
    		if ((this.timeOut - timespent) < timeRemainingToSleep)
    			timeRemainingToSleep = (this.timeOut - timespent);
    		// The check just above cuts the last sleep to what is left of timeOut; expectedsleep
    		// follows that shortened step so the estimated timespent matches the actual sleep.
    		expectedsleep = timeRemainingToSleep;
    		if (timeRemainingToSleep <= 0)
    			break;
    	}
    	// Timed out. Interrupt thread
    	ph.interrupt();
    	Thread tm = Thread.currentThread();
    	tm.yield();
    	ph = null;
    	tm = null;
    	return false;
    }    
    
	// Sleeps for the given period in milliseconds, resuming the sleep
	// if it is interrupted before the period has elapsed.
	private  void suspendForPeriod(long period) {
		// Sleeping against a fixed end time means a sleep cut short only sleeps the remainder
		// rather than restarting the full period.
		long endtime = System.currentTimeMillis() + period;
		long remaining = 0;
		
		remaining = period;

		while (remaining > 0) {
			try {
				Thread tm = Thread.currentThread();
				tm.sleep(remaining);
			} catch (Exception e) {
			}
			remaining = endtime - System.currentTimeMillis();
		}
	}

} // end of class VMServerConnTest
