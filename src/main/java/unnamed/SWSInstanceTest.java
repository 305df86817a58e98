/*
 * Turns one sample of server-wide counters into seven numbers per run. computeMeasures fills the
 * inherited metrics through getMetrics and takes the general-info table. It then appends values in
 * a fixed order: uptime seconds, request rate, new errors, maximum response, average response in
 * seconds, and receive and transmit rates in KB per second. Counter-based values are differences
 * from the previous run's counters kept in this object, so the same instance must persist between
 * calls. The first run with data reports -5 for those values, and an empty table or any exception
 * reports -5 for all seven.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SWSInstanceTest extends SWSBaseTest {

	/**
	 * Stays true until a run with data gets through every field; only then do the last_* fields
	 * hold a baseline for differences.
	 */
	private boolean isFirstTime=true;
	
	// count info
	public Hashtable generalInfo=null;
	
	/**
	 * Raw counters from the previous run with data. Each is overwritten right after its own
	 * measure is computed, so a failure later in the same run leaves the earlier ones already
	 * advanced.
	 */
	private long last_count_requests=0l;
	private long last_count_errors=0l;
	private long last_count_bytes_received=0l;
	private long last_count_bytes_transmitted=0l;
	
 
	public SWSInstanceTest (String args[])	{
		super (args);
		// Every path in computeMeasures adds exactly seven values, matching this count.
		setMeasureCount (7);
	}


	/*
	 * Reports -5 for every measure when no data is available, and for
	 * counter based measures on the first run.
	 */
	public void computeMeasures (Hashtable metrics)  {
		// A failure partway through may leave some values in this list; the catch block clears it
		// before adding seven more.
		ArrayList newmets= new ArrayList();
		try{
		getMetrics(metrics);
		generalInfo= this.getGeneralInfo();
		if(generalInfo == null || generalInfo.size() == 0){
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			addNewMeasure(newmets);
		}
		else {
			
			// seconds_running
			long seconds_running=Long.parseLong(generalInfo.get("secondsRunning").toString());
			Double dbl_seconds_running = new Double((double)seconds_running);
			newmets.add(dbl_seconds_running);
			
			// count_requests
			long count_requests= Long.parseLong(generalInfo.get("countRequests").toString());
			if(isFirstTime==true){
				// page_hits_per_second
				newmets.add(new Double(-5.0d));
			}// if not first time, calculate changes.
			else {
				// Rate from the counter difference over the inherited interval: 1500 requests now,
				// 1200 last time and a timeSinceLastTest of 60 give 300/60 = 5.
				double page_hits_per_second = (count_requests-last_count_requests)/timeSinceLastTest;
				newmets.add( new Double(page_hits_per_second) );
			}
			// Stored on both branches, so the first run sets the baseline for the next one.
			last_count_requests=count_requests;
			
			// count_errors
			long count_errors= Long.parseLong(generalInfo.get("countErrors").toString());
			if(isFirstTime==true){
				// count_errors
				newmets.add(new Double(-5.0d));
			}// if not first time, calculate changes.
			else {
				// Reports new errors since the previous run as a count, not a rate; a counter that
				// went down gives a negative value.
				newmets.add(new Double((double)count_errors-last_count_errors));
			}
			last_count_errors=count_errors;
			
			// max_response_ms
			double max_response_ms= Double.parseDouble(generalInfo.get("maxResponseTime").toString());
			newmets.add(new Double(max_response_ms));
			
			// avg_response_sec
			double avg_response_sec=(Double.parseDouble(generalInfo.get("rtLast5MinAvg").toString())/1000l);
			// The 5-minute average is divided by 1000, so 250 becomes 0.25 in this seconds
			// measure.
			newmets.add(new Double(avg_response_sec));
			
			// Bytes_Received
			long Bytes_Received=Long.parseLong(generalInfo.get("countBytesReceived").toString());
			if(isFirstTime==true){
				newmets.add(new Double(-5.0d));
			}
			else {
				// New bytes over elapsed time times 1024: 2,097,152 new bytes over an interval of
				// 8 gives 2097152/8192 = 256.
				double Bytes_Received_KBPS=(Bytes_Received-last_count_bytes_received)/(timeSinceLastTest*(1024.0d));
				newmets.add(new Double(Bytes_Received_KBPS));
			}
			last_count_bytes_received=Bytes_Received;
			
			// Bytes_Transmitted
			long Bytes_Transmitted=Long.parseLong(generalInfo.get("countBytesTransmitted").toString());
			if(isFirstTime==true){
				newmets.add(new Double(-5.0d));
			}
			else {
				double Bytes_Transmitted_KBPS=(Bytes_Transmitted-last_count_bytes_transmitted)/(timeSinceLastTest*(1024.0d));
				newmets.add(new Double(Bytes_Transmitted_KBPS));
			}
			last_count_bytes_transmitted=Bytes_Transmitted;
			
			
			// Cleared only after all seven values are built; a parse failure earlier keeps
			// first-run handling for the next call.
			isFirstTime=false;
			
			System.out.println("SWSInstanceTest = "+ newmets );
			
			addNewMeasure (newmets);
		}
		} catch (Exception e) {

			e.printStackTrace ();

			newmets.clear();
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			System.out.println("SWSInstanceTest = "+ newmets );
			addNewMeasure (newmets);
		}
	}
}
