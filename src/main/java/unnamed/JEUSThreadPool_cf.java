/*
 * Reads the thread-pool configuration and reports it as a single row of nine strings. The row
 * holds minimum and maximum threads, keep-alive time, queue size, the stuck-thread time, action
 * and check period, and the reserved threads for the transaction and naming-server services. Each
 * value is looked up by its display label in the table from getThreadPoolMeasureData, and a
 * missing label becomes "-". Nothing is kept between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JEUSThreadPool_cf extends JEUSConfBase 
{
	/**
	 * Equals the nine entries added to mList below.
	 */
	private static final int MEASURE_COUNT = 9;
	
	public JEUSThreadPool_cf(String[] args) {
		super(args);
	}  
	
	  
	public void computeMeasures(Hashtable prev_Info) {
		debugComputeMeasures(prev_Info, false);
	}  

	public void debugComputeMeasures(Hashtable prev_Info, boolean readonly) {
		String preString = "[debugComputeMeasures] : ";
		
		try{
			Hashtable jeusMeasure = getThreadPoolMeasureData();
			
			// A null or empty table ends the call with only a log line, and no measure row is
			// reported, not even placeholders.
			if(jeusMeasure == null || jeusMeasure.isEmpty() || jeusMeasure.size() <= 0) {
				printOut(preString + "Jeus threadpool measure hashtable is null or empty " + jeusMeasure);
				return ;
			} else {
				
				ArrayList<String> mList = new ArrayList<String>();
				// Concatenating with "" turns a value of any type into its text. A Hashtable
				// cannot hold null values, so a key that is present always gives real text.
				String min = jeusMeasure.containsKey("Min") ? jeusMeasure.get("Min")+"" : "-";
				String max = jeusMeasure.containsKey("Max") ? jeusMeasure.get("Max")+"" : "-";
				String keepAliveTime = jeusMeasure.containsKey("Keep-Alive Time") ? jeusMeasure.get("Keep-Alive Time")+"" : "-";
				String queueSize = jeusMeasure.containsKey("Queue Size") ? jeusMeasure.get("Queue Size")+"" : "-";
				String maxStuckThreadTime = jeusMeasure.containsKey("Max Stuck Thread Time") ? jeusMeasure.get("Max Stuck Thread Time")+"" : "-";
				String actionOnStuckThread = jeusMeasure.containsKey("Action On Stuck Thread") ? jeusMeasure.get("Action On Stuck Thread")+"" : "-";
				String stuckThreadCheckPeriod = jeusMeasure.containsKey("Stuck Thread Check Period") ? jeusMeasure.get("Stuck Thread Check Period")+"" : "-";
				String reservedThreadTransaction = jeusMeasure.containsKey("Reserved Threads for the Service transaction") ? 
						jeusMeasure.get("Reserved Threads for the Service transaction")+"" : "-";
				String reservedThreadNamingserver = jeusMeasure.containsKey("Reserved Threads for the Service namingserver") ? 
						jeusMeasure.get("Reserved Threads for the Service namingserver")+"" : "-";
				
				// The order of these adds is the column order of the reported row.
				mList.add(min);
				mList.add(max);
				mList.add(keepAliveTime);
				mList.add(queueSize);
				mList.add(maxStuckThreadTime);
				mList.add(actionOnStuckThread);
				mList.add(stuckThreadCheckPeriod);
				mList.add(reservedThreadTransaction);
				mList.add(reservedThreadNamingserver);
				
				printOut(preString + "Measurelist " + mList);
				// readonly only suppresses reporting; the row is still logged above.
				if(!readonly) addNewMeasure(mList);
				
				return ;
			}
			
		} catch(Exception e){
			logMessage = "[debugComputeMeasures] :Error occured ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
			return ;
		}
    }

	/**
	 * Runs one pass with readonly false, so the row is reported through addNewMeasure.
	 */
	public static void main(String[] args){
		JEUSThreadPool_cf test = new JEUSThreadPool_cf(args);
		test.debugComputeMeasures(new Hashtable(), false);
	}
}
