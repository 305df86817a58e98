/*
 * Turns one sample of nine cumulative HTTP server counters, fetched for a home directory, into
 * eight reported measures. These are an average time per completed request, the current
 * active-connection count, and per-unit-time rates for completed requests, completed connections,
 * response kilobytes, errors, POST and GET requests. computeMeasures fetches the sample and hands
 * it to getFinalMetrics, which compares each counter with the value it stored in
 * ht_ohsServer_previous_metrics on the previous call. The first call for a counter only stores a
 * baseline and reports -1, so real values appear from the second good sample on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraHttpSvrTest extends EgO9iASHttpServerTest 
{
	/**
	 * Baseline of each counter from the previous call, keyed by home directory, a colon and the
	 * metric name, such as homeDir + ":request.completed"; every branch below rewrites its key, so
	 * the next call compares against the newest sample.
	 */
	private Hashtable ht_ohsServer_previous_metrics = new Hashtable(); 
	/**
	 * getMetrics is asked for the names in this order, and getFinalMetrics reads the returned list
	 * by the same positions, so index 1 is request.completed and index 8 is request.time;
	 * reordering this array shifts every lookup below.
	 */
	private String[] s_a_ohsMetrics = new String[]{	"request.active",
													"request.completed",
													"connection.active",
													"connection.completed",
													"responseSize.value",
													"error.count",
													"post.count",
													"get.count",
													"request.time"
													};

	/**
	 * Set once in the constructor from the homeDir parameter; it is both the target passed to
	 * getMetrics and the prefix of every baseline key.
	 */
	private String s_oraHomeDir = null;
	public OraHttpSvrTest(String args[])
	{
		super(args);
		// Eight matches the number of values getFinalMetrics appends for each good sample.
		setMeasureCount(8);		
		s_oraHomeDir = getValueForParam("homeDir");
		System.out.println("s_oraHomeDir = "+s_oraHomeDir);
	}
	@Override
	public void computeMeasures(Hashtable ht)
	{
		// A null result means no sample this period; ht_errors, keyed by the same home directory,
		// tells the two null cases apart below.
		ArrayList metrics = getMetrics(s_oraHomeDir,"ohs_server",s_a_ohsMetrics,measurePeriod);
		
		// When the error flag is the string "false", the baselines are dropped and nothing is
		// reported, so the next good sample starts over with -1 values instead of differencing
		// across the gap.
		if(metrics == null && ((String)ht_errors.get(s_oraHomeDir)).equals("false"))
		{
			for (Enumeration e = ht_ohsServer_previous_metrics.keys(); e.hasMoreElements();)
				ht_ohsServer_previous_metrics.remove(e.nextElement());
			return;
		}

		// Only a non-null sample goes through getFinalMetrics; a null sample whose flag is not
		// "false" still calls addNewMeasure, with null and true.
		if(metrics != null)
			addNewMeasure(getFinalMetrics(metrics)) ;
		else
			addNewMeasure(null,true);		
	}
	/**
	 * Appends one value per block, in this order: average request time, completed-request rate,
	 * active connections, connection rate, response KB rate, error rate, POST rate and GET rate.
	 * Any value that cannot be computed is -1.
	 */
	private ArrayList getFinalMetrics(ArrayList metrics)
	{
		ArrayList final_metrics = new ArrayList();
		double value = -1;
		
		/* Calculate Avg Request time */
		if(!ht_ohsServer_previous_metrics.containsKey(s_oraHomeDir+":"+s_a_ohsMetrics[1]))
		{
			// The request.completed key serves as the first-call marker here; without it there is
			// no count to divide by, so only the request.time baseline is stored.
			final_metrics.add(new Double(-1));

			ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[8],new Double(((Double)metrics.get(8)).doubleValue()));
		}
		else
		{
			double request_time_diff = 0;
			// This block must run before the request.completed block further down, because that
			// block overwrites this baseline with the current count; after it the difference would
			// always be zero.
			double request_completed_diff = (((Double)metrics.get(1)).doubleValue()) - (((Double)ht_ohsServer_previous_metrics.get(s_oraHomeDir+":"+s_a_ohsMetrics[1])).doubleValue());
			
			// No requests finished since the last call, so the average is reported as 0 instead of
			// dividing by zero; the time baseline still moves forward.
			if(request_completed_diff == 0)
			{
				final_metrics.add(new Double(0));
				ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[8],new Double(((Double)metrics.get(8)).doubleValue()));
			}
			else
			{
				double current_req_time = ((Double)metrics.get(8)).doubleValue();
				double previous_req_time = ((Double)ht_ohsServer_previous_metrics.get(s_oraHomeDir+":"+s_a_ohsMetrics[8])).doubleValue();
				// Example: request.time went from 500 to 800 while request.completed went from 100
				// to 110, giving 300 / 10 = 30 per request.
				request_time_diff = current_req_time - previous_req_time;

				// A negative time difference, as after a counter restart, reports -1; the baseline
				// is still replaced so the following call compares against the restarted counter.
				if(request_time_diff>=0 && request_completed_diff>0)
				{
					final_metrics.add(new Double(request_time_diff / request_completed_diff));
					ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[8],new Double(current_req_time));
				}
				else
				{
					final_metrics.add(new Double(-1));
					ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[8],new Double(current_req_time));
				}
			}
		}
		
		// request.completed - rate per second
		if(!ht_ohsServer_previous_metrics.containsKey(s_oraHomeDir+":"+s_a_ohsMetrics[1]))
		{
			// First sample for this counter, so there is no rate yet; storing the count here also
			// ends the first-call state of the average-time block above.
			final_metrics.add(new Double(-1));

			ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[1],new Double(((Double)metrics.get(1)).doubleValue()));
		}
		else
		{
			double cur_request_count = ((Double)metrics.get(1)).doubleValue();
			double previous_reuest_count = ((Double)ht_ohsServer_previous_metrics.get(s_oraHomeDir+":"+s_a_ohsMetrics[1])).doubleValue();
			value = -1;
			
			// When timeSinceLastTest is zero or negative the value stays -1. Example: 100 to 110
			// completed requests with a timeSinceLastTest of 60 gives about 0.167.
			if(timeSinceLastTest > 0)
				value = (cur_request_count - previous_reuest_count )/timeSinceLastTest;
			
			// A counter that fell gives a negative rate, reported as -1; both branches store the
			// current count, so only one cycle is lost.
			if(value>=0)
			{
				final_metrics.add(new Double(value));
				ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[1],new Double(((Double)metrics.get(1)).doubleValue())) ;
			}
			else
			{
				final_metrics.add(new Double(-1));
				ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[1],new Double(((Double)metrics.get(1)).doubleValue())) ;
			}
		}	

		
		// connection.active - Just GET value
		final_metrics.add(new Double(((Double)metrics.get(2)).doubleValue()));

		
		// Same baseline-then-rate rule as request.completed, applied to completed connections at
		// index 3.
		if(!ht_ohsServer_previous_metrics.containsKey(s_oraHomeDir+":"+s_a_ohsMetrics[3]))
		{
			final_metrics.add(new Double(-1));
			ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[3],new Double(((Double)metrics.get(3)).doubleValue())) ;
		}
		else
		{
			double connection_completed_cur_metric = ((Double)metrics.get(3)).doubleValue();
			double connection_completed_prev_metric = ((Double)ht_ohsServer_previous_metrics.get(s_oraHomeDir+":"+s_a_ohsMetrics[3])).doubleValue();
			value = -1;
			
			if(timeSinceLastTest > 0)
				value = (connection_completed_cur_metric - connection_completed_prev_metric )/timeSinceLastTest;

			if(value>=0)
			{
				final_metrics.add(new Double(value));
				ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[3],new Double(((Double)metrics.get(3)).doubleValue())) ;				
			}
			else
			{
				final_metrics.add(new Double(-1));
				ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[3],new Double(((Double)metrics.get(3)).doubleValue())) ;								
			}
		}

		
		// responseSize.value - in KB, rate per second
		double response_cur_metric = ((Double)metrics.get(4)).doubleValue() / (1024);
				
		// The stored response baseline is already divided by 1024, so stored and current values
		// share a unit. Example: 2,048,000 bytes becomes 2000; against a stored 1000 with a
		// timeSinceLastTest of 100 the rate is 10.
		if(!ht_ohsServer_previous_metrics.containsKey(s_oraHomeDir+":"+s_a_ohsMetrics[4]))
		{
			final_metrics.add(new Double(-1));		
			ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[4],new Double(response_cur_metric));
		}
		else
		{
			double response_prev_metric = ((Double)ht_ohsServer_previous_metrics.get(s_oraHomeDir+":"+s_a_ohsMetrics[4])).doubleValue();
			value = -1;

			if(timeSinceLastTest > 0)
				value = (response_cur_metric - response_prev_metric)/timeSinceLastTest;
			
			if(value>=0)
			{
				final_metrics.add(new Double(value));
				ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[4],new Double(response_cur_metric));
			}
			else
			{
				final_metrics.add(new Double(-1));		
				ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[4],new Double(response_cur_metric));				
			}
		}
		
		// error.count
		if(!ht_ohsServer_previous_metrics.containsKey(s_oraHomeDir+":"+s_a_ohsMetrics[5]))
		{
			// The error, POST and GET blocks follow the same rule: -1 and a stored baseline on
			// first sight, then the non-negative difference divided by timeSinceLastTest.
			final_metrics.add(new Double(-1));
			ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[5],new Double(((Double)metrics.get(5)).doubleValue())) ;				
		}
		else
		{
			double error_cur_metric = ((Double)metrics.get(5)).doubleValue();
			double error_prev_metric = ((Double)ht_ohsServer_previous_metrics.get(s_oraHomeDir+":"+s_a_ohsMetrics[5])).doubleValue();
			value = -1;
			
			if(timeSinceLastTest > 0)
				value = (error_cur_metric - error_prev_metric )/timeSinceLastTest;


			if(value>=0)
			{
				final_metrics.add(new Double(value));
			ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[5],new Double(((Double)metrics.get(5)).doubleValue())) ;				
			}
			else
			{
				final_metrics.add(new Double(-1));
				ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[5],new Double(((Double)metrics.get(5)).doubleValue())) ;				
			}
		}

		

		// post.count
		if(!ht_ohsServer_previous_metrics.containsKey(s_oraHomeDir+":"+s_a_ohsMetrics[6]))
		{
			final_metrics.add(new Double(-1));
			ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[6],new Double(((Double)metrics.get(6)).doubleValue())) ;
		}
		else
		{
			double post_cur_metric = ((Double)metrics.get(6)).doubleValue();
			double post_prev_metric = ((Double)ht_ohsServer_previous_metrics.get(s_oraHomeDir+":"+s_a_ohsMetrics[6])).doubleValue();
			value = -1;
			
			if(timeSinceLastTest > 0)
				value = (post_cur_metric - post_prev_metric )/timeSinceLastTest;

			if(value>=0)
			{
				final_metrics.add(new Double(value));
				ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[6],new Double(((Double)metrics.get(6)).doubleValue())) ;
			}
			else
			{
				final_metrics.add(new Double(-1));
				ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[6],new Double(((Double)metrics.get(6)).doubleValue())) ;
			}
		}

		// get.count
		if(!ht_ohsServer_previous_metrics.containsKey(s_oraHomeDir+":"+s_a_ohsMetrics[7]))
		{
			final_metrics.add(new Double(-1));
			ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[7],new Double(((Double)metrics.get(7)).doubleValue())) ;			
		}
		else
		{
			double get_cur_metric = ((Double)metrics.get(7)).doubleValue();
			double get_prev_metric = ((Double)ht_ohsServer_previous_metrics.get(s_oraHomeDir+":"+s_a_ohsMetrics[7])).doubleValue();
			value = -1;
			
			if(timeSinceLastTest > 0)
				value = (get_cur_metric - get_prev_metric )/timeSinceLastTest;


			if(value>=0)
			{
				final_metrics.add(new Double(value));
				ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[7],new Double(((Double)metrics.get(7)).doubleValue())) ;			
			}
			else
			{
				final_metrics.add(new Double(-1));
				ht_ohsServer_previous_metrics.put(s_oraHomeDir+":"+s_a_ohsMetrics[7],new Double(((Double)metrics.get(7)).doubleValue())) ;			
			}
		}
		
		// Each of the eight blocks above appends exactly one value on every path, so the list
		// always holds eight entries in append order.
		return final_metrics;

	}
}
