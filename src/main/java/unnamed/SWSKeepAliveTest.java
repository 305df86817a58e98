/*
 * Turns one sample of keep-alive statistics into seven numbers per run. computeMeasures fills the
 * inherited metrics and takes the keep-alive table. It appends in order: new hits, current
 * connections, maximum connections, new flushes, new refusals, new timeouts, and the timeout in
 * seconds. The four counter values are differences from int baselines held across calls. On the
 * first run with data they report -5, and an empty table or any exception reports -5 for all
 * seven.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SWSKeepAliveTest extends SWSBaseTest {

	/**
	 * Cleared before seconds_Timeout is read, so a failure reading that last value still ends
	 * first-run handling.
	 */
	private boolean isFirstTime=true;
	
	// count info
	public Hashtable KeepaliveInfo=null;
	
	/**
	 * Previous-run counters held as int, each replaced just after its difference is taken. A value
	 * above Integer.MAX_VALUE makes parseInt throw and sends the whole run to the catch block.
	 */
	private int last_count_Flushes=0;
	private int last_count_Refusals=0;
	private int last_count_Timeouts=0;
	private int last_keepalive_count_Hits=0;
	
	public SWSKeepAliveTest (String args[])	{
		super (args);
		setMeasureCount (7);
	}


	/*
	 * Reports -5 for every measure when no data is available, and for
	 * counter based measures on the first run.
	 */
	public void computeMeasures (Hashtable metrics)  {
		// If an exception happens partway through, the catch block clears whatever is already
		// here before adding seven values.
		ArrayList newmets= new ArrayList();
		try{
		getMetrics(metrics);
		KeepaliveInfo= this.getKeepaliveInfo();
		if(KeepaliveInfo == null || KeepaliveInfo.size() == 0){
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
			// keepalive_count_Hits
			int keepalive_count_Hits = Integer.parseInt(KeepaliveInfo.get("process.1.keepalive.countHits").toString());
			if(isFirstTime==false){
			// Difference of hits: 120 now after 100 last run reports 20.0.
			newmets.add(new Double(keepalive_count_Hits-last_keepalive_count_Hits));
			}
			else{
				newmets.add(new Double(-5.0d));
			}
			last_keepalive_count_Hits=keepalive_count_Hits;
						
			
			// count_Connections
			int count_Connections=Integer.parseInt(KeepaliveInfo.get("process.1.keepalive.countConnections").toString());
			// Current and maximum connections are reported as read, with no baseline.
			newmets.add(new Double(count_Connections));
			
			
			// max_Connections
			int max_Connections=Integer.parseInt(KeepaliveInfo.get("process.1.keepalive.maxConnections").toString());
			newmets.add(new Double(max_Connections));
			
			
			// count_Flushes
			int count_Flushes=Integer.parseInt(KeepaliveInfo.get("process.1.keepalive.countFlushes").toString());
			if(isFirstTime==false){
			newmets.add(new Double(count_Flushes-last_count_Flushes));
			}
			else{
				newmets.add(new Double(-5.0d));
			}
			last_count_Flushes=count_Flushes;
			
			// count_Refusals
			int count_Refusals=Integer.parseInt(KeepaliveInfo.get("process.1.keepalive.countRefusals").toString());
			if(isFirstTime==false){
			newmets.add(new Double(count_Refusals-last_count_Refusals));
			}
			else{
				newmets.add(new Double(-5.0d));
			}
			last_count_Refusals=count_Refusals;
			
			
			// count_Timeouts
			int count_Timeouts=Integer.parseInt(KeepaliveInfo.get("process.1.keepalive.countTimeouts").toString());
			if(isFirstTime==false){
			newmets.add(new Double(count_Timeouts-last_count_Timeouts));
			}
			else{
				newmets.add(new Double(-5.0d));
			}
			last_count_Timeouts=count_Timeouts;
			
			// Set before the timeout value below, which is reported as read on every run.
			isFirstTime=false;
			
			
			// seconds_Timeout
			int seconds_Timeout=Integer.parseInt(KeepaliveInfo.get("process.1.keepalive.secondsTimeout").toString());
			newmets.add(new Double(seconds_Timeout));
			
			System.out.println("SWSKeepAliveTest = "+ newmets );
			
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
			System.out.println("SWSKeepAliveTest = "+ newmets );
			addNewMeasure (newmets);
		}
	}
}
