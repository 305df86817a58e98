/*
 * Collects JDBC connection pool statistics from an application server through getResults, using
 * one of two AMX query patterns and attribute lists chosen by serverVersionFlag. It reports twelve
 * values per pool through addNewMeasure. The count-type attributes are reported as differences
 * from the raw values kept in lastMeasure from the previous computeMeasures call, keyed by pool
 * name. The current gauges are reported as they are, the wait times are converted from
 * milliseconds to seconds, and a usage percentage is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

public class GfConnPoolTest extends GlassFishBase
{
	/**
	 * Attribute names used when serverVersionFlag is false; index 0 gives the pool name, and
	 * indexes 1 to 11 line up with measureList1, so both branches fill the same variables.
	 */
	String[] measureList2 = { "Name",
            "numconncreated:count",
            "numconnused:current",
            "numconnfree:current" ,
            "connrequestwaittime:current",
            "averageconnwaittime:count",
            "numconntimedout:count",
            "numpotentialconnleak:count",
            "waitqueuelength:count",
            "numconnfailedvalidation:count",
            "numconnreleased:count",
            "numconndestroyed:count"
						};
	
	/**
	 * Attribute names used with the X-JDBCConnectionPoolMonitor query when serverVersionFlag is
	 * true.
	 */
	String[] measureList1 = { "Name",
            "NumConnCreated_Count",
            "NumConnUsed_Current",
            "NumConnFree_Current" ,
            "ConnRequestWaitTime_Current",	
            "AverageConnWaitTime_Count",	
            "NumConnTimedOut_Count",
            "NumPotentialConnLeak_Count",
            "WaitQueueLength_Count",
            "NumConnFailedValidation_Count",
            "NumConnReleased_Count",
            "NumConnDestroyed_Count"
		};

	/**
	 * Maps pool name to an ArrayList of seven Doubles holding the previous raw counters, in this
	 * order: created, timed out, potential leak, wait queue, failed validation, released,
	 * destroyed. It persists across calls so deltas can be formed.
	 */
	Hashtable lastMeasure = new Hashtable();
	/**
	 * setMeasureCount(12) matches the twelve entries added to summaryList for each pool.
	 */
	public GfConnPoolTest(String[] args)
	{
		super(args);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;	
		setMeasureCount( 12 ); 
	} 

	
	@Override
	public void computeMeasures(Hashtable dataSource)
	{
		Hashtable CompVector = null;
		if (this.serverVersionFlag)
			 CompVector = getResults("amx:j2eeType=X-JDBCConnectionPoolMonitor,*", Arrays.asList(this.measureList1));
		else
			 CompVector = getResults("amx:type=jdbc-connection-pool-mon,*",  Arrays.asList(this.measureList2));
		
			// A null result reports nothing this cycle and leaves lastMeasure untouched.
			if (CompVector == null)
				return;

			Iterator iterator = CompVector.keySet().iterator();
			while (iterator.hasNext())
			{
				// -5 marks an attribute not returned; present values that convert to a negative
				// number are clamped to 0 below.
				double num_conncreated_count = -5;
				double num_connused_current = -5;
				double num_connfree_current = -5;
				double connrequestwaittime_current = -5;
				double averageconnwaittime_count = -5;
				double num_conntimedout_count = -5;
				double num_potentialconnleak_count = -5;
				double waitqueue_length_count = -5;
				double num_conn_failedvalidation_count = -5;
				double num_connReleased_count = -5;
				double num_connDestroyed_count = -5;
				

			try
			{
				Hashtable ResultList = null;

				// next() sits inside the try, so a failure with one pool only skips that pool.
				String key2 = (String)iterator.next();
				ResultList = (Hashtable)CompVector.get(key2);
				if (ResultList == null)
					continue;

				String instanceName = "";
				if (this.serverVersionFlag)
					instanceName = (String)ResultList .get(this.measureList1[0]);
				else
					instanceName = (String)ResultList .get(this.measureList2[0]);

				// -1 means no previous sample, which makes the matching delta -1.
				double last_num_conncreated_count = -1;
				double last_num_conntimedout_count = -1;
				double last_num_potentialconnleak_count = -1;
				double last_waitqueue_length_count = -1;
				double last_num_conn_failedvalidation_count = -1;
				double last_num_connReleased_count = -1;
				double last_num_connDestroyed_count = -1;

			
				ArrayList gLastValueList = (ArrayList)this.lastMeasure.get(instanceName);
				// Previous values are used only when at least seven were stored.
				if ((gLastValueList != null) && (gLastValueList.size() >= 7)){
					last_num_conncreated_count = ((Double)gLastValueList.get(0)).doubleValue();
					last_num_conntimedout_count = ((Double)gLastValueList.get(1)).doubleValue();
					last_num_potentialconnleak_count = ((Double)gLastValueList.get(2)).doubleValue();
					last_waitqueue_length_count = ((Double)gLastValueList.get(3)).doubleValue();
					last_num_conn_failedvalidation_count = ((Double)gLastValueList.get(4)).doubleValue();
					last_num_connReleased_count = ((Double)gLastValueList.get(5)).doubleValue();
					last_num_connDestroyed_count = ((Double)gLastValueList.get(6)).doubleValue();
				}

				if (this.serverVersionFlag)
				{				
					// Each attribute follows the same pattern: if the key is present, its string
					// form is converted and negatives become 0; if it is absent, the value stays
					// -5.
					if (ResultList.containsKey(this.measureList1[1]))
					{
						Object value = ResultList.get(this.measureList1[1]);
						if (value != null)
							num_conncreated_count = convertToDouble(value.toString());	
						if (num_conncreated_count < 0)
							num_conncreated_count = 0;
					}
	
					if (ResultList.containsKey(this.measureList1[2]))
					{
						Object value = ResultList.get(this.measureList1[2]);
						if (value != null)
							num_connused_current = convertToDouble(value.toString());	
						if (num_connused_current < 0)
							num_connused_current = 0;
					}
	
					if (ResultList.containsKey(this.measureList1[3]))
					{
						Object value = ResultList.get(this.measureList1[3]);
						if (value != null)
							 num_connfree_current = convertToDouble(value.toString());	
						if (num_connfree_current < 0)
							num_connfree_current = 0;
					}
	
					if (ResultList.containsKey(this.measureList1[4]))
					{
						Object value = ResultList.get(this.measureList1[4]);
						if (value != null)
							 connrequestwaittime_current = convertToDouble(value.toString());	
						if (connrequestwaittime_current < 0)
							connrequestwaittime_current = 0;
					}
	
					if (ResultList.containsKey(this.measureList1[5]))
					{
						Object value = ResultList.get(this.measureList1[5]);
						if (value != null)
							averageconnwaittime_count = convertToDouble(value.toString());	
						if (averageconnwaittime_count < 0)
							averageconnwaittime_count = 0;
					}
	
					if (ResultList.containsKey(this.measureList1[6]))
					{
						Object value = ResultList.get(this.measureList1[6]);
						if (value != null)
							num_conntimedout_count = convertToDouble(value.toString());	
						if (num_conntimedout_count < 0)
							num_conntimedout_count = 0;
					}
	
					if (ResultList.containsKey(this.measureList1[7]))
					{
						Object value = ResultList.get(this.measureList1[7]);
						if (value != null)
							num_potentialconnleak_count = convertToDouble(value.toString());	
						if (num_potentialconnleak_count < 0)
							num_potentialconnleak_count = 0;
					}
		
					if (ResultList.containsKey(this.measureList1[8]))
					{
						Object value = ResultList.get(this.measureList1[8]);
						if (value != null)
							 waitqueue_length_count = convertToDouble(value.toString());
						if (waitqueue_length_count < 0)
							waitqueue_length_count = 0;
					}
	
					if (ResultList.containsKey(this.measureList1[9]))
					{
						Object value = ResultList.get(this.measureList1[9]);
						if (value != null)
							num_conn_failedvalidation_count = convertToDouble(value.toString());	
						if (num_conn_failedvalidation_count < 0)
							num_conn_failedvalidation_count = 0;
					}
		
					if (ResultList.containsKey(this.measureList1[10]))
					{
						Object value = ResultList.get(this.measureList1[10]);
						if (value != null)
							num_connReleased_count = convertToDouble(value.toString());
						if (num_connReleased_count < 0)
							num_connReleased_count = 0;
					}

					if (ResultList.containsKey(this.measureList1[11]))
					{
						Object value = ResultList.get(this.measureList1[11]);
						if (value != null)
							num_connDestroyed_count = convertToDouble(value.toString());
						if (num_connDestroyed_count < 0)
							num_connDestroyed_count = 0;
					}
				}
				else
				{
					// Same extraction as above, using the measureList2 names for the other query.
					if (ResultList.containsKey(this.measureList2[1]))
					{
						Object value = ResultList.get(this.measureList2[1]);
						if (value != null)
							num_conncreated_count = convertToDouble(value.toString());	
						if (num_conncreated_count < 0)
							num_conncreated_count = 0;
					}
	
					if (ResultList.containsKey(this.measureList2[2]))
					{
						Object value = ResultList.get(this.measureList2[2]);
						if (value != null)
							num_connused_current = convertToDouble(value.toString());
						if (num_connused_current < 0)
							num_connused_current = 0;
					}
							
					if (ResultList.containsKey(this.measureList2[3]))
					{
						Object value = ResultList.get(this.measureList2[3]);
						if (value != null)
							num_connfree_current = convertToDouble(value.toString());	
						if (num_connfree_current < 0)
							num_connfree_current = 0;
					}
	
					if (ResultList.containsKey(this.measureList2[4]))
					{
						Object value = ResultList.get(this.measureList2[4]);
						if (value != null)
							 connrequestwaittime_current = convertToDouble(value.toString());	
						if (connrequestwaittime_current < 0)
							connrequestwaittime_current = 0;
					}
					
					if (ResultList.containsKey(this.measureList2[5]))
					{
						Object value = ResultList.get(this.measureList2[5]);	
						if (value != null)
							 averageconnwaittime_count = convertToDouble(value.toString());	
						if (averageconnwaittime_count < 0)
							averageconnwaittime_count = 0;
					}
	
					if (ResultList.containsKey(this.measureList2[6]))
					{
						Object value = ResultList.get(this.measureList2[6]);	
						if (value != null)
							num_conntimedout_count = convertToDouble(value.toString());	
						if (num_conntimedout_count < 0)
							num_conntimedout_count = 0;
					}
					
					if (ResultList.containsKey(this.measureList2[7]))
					{
						Object value = ResultList.get(this.measureList2[7]);	
						if (value != null)
							num_potentialconnleak_count = convertToDouble(value.toString());	
						if (num_potentialconnleak_count < 0)
							num_potentialconnleak_count = 0;
					}
		
					if (ResultList.containsKey(this.measureList2[8]))
					{
						Object value = ResultList.get(this.measureList2[8]);
						if (value != null)
							 waitqueue_length_count = convertToDouble(value.toString());
						if (waitqueue_length_count < 0)
							waitqueue_length_count = 0;
					}
					
					if (ResultList.containsKey(this.measureList2[9]))
					{
						Object value = ResultList.get(this.measureList2[9]);	
						if (value != null)
							num_conn_failedvalidation_count = convertToDouble(value.toString());	
						if (num_conn_failedvalidation_count < 0)
							num_conn_failedvalidation_count = 0;
					}
					
					if (ResultList.containsKey(this.measureList2[10]))
					{
						Object value = ResultList.get(this.measureList2[10]);	
						if (value != null)
							num_connReleased_count = convertToDouble(value.toString());
						if (num_connReleased_count < 0)
							num_connReleased_count = 0;
					}

					if (ResultList.containsKey(this.measureList2[11]))
					{
						Object value = ResultList.get(this.measureList2[11]);	
						if (value != null)
							num_connDestroyed_count = convertToDouble(value.toString());
						if (num_connDestroyed_count < 0)
							num_connDestroyed_count = 0;
					}
				}

				// Only seven of these are filled below; the remaining current values are reported
				// directly.
				double delta_num_conncreated_count = -5;
				double delta_max_connused_current = -5;
				double delta_avg_connfree_current = -5;
				double delta_connrequestwaittime_current = -5;
				double delta_averageconnwaittime_count = -5;
				double delta_num_conntimedout_count = -5;
				double delta_num_potentialconnleak_count = -5;
				double delta_waitqueue_length_count = -5;
				double delta_num_conn_failedvalidation_count = -5;
				double delta_num_connReleased_count =  -5;
				double delta_num_connDestroyed_count =  -5;

				// The delta is -1 when timeSinceLastTest is negative or no previous value exists.
				// Example: previous created count 40, now 55, so the delta is 15.
				if ((this.timeSinceLastTest < 0) || (last_num_conncreated_count < 0))
					delta_num_conncreated_count = -1;
				else
					delta_num_conncreated_count = num_conncreated_count - last_num_conncreated_count;
				
				if ((this.timeSinceLastTest < 0) || (last_num_conntimedout_count < 0))
					delta_num_conntimedout_count = -1;
				else
					delta_num_conntimedout_count = num_conntimedout_count - last_num_conntimedout_count;
				
				if ((this.timeSinceLastTest < 0) || (last_num_potentialconnleak_count < 0))
					delta_num_potentialconnleak_count = -1;
				else
					delta_num_potentialconnleak_count = num_potentialconnleak_count - last_num_potentialconnleak_count;
				
				if ((this.timeSinceLastTest < 0) || (last_waitqueue_length_count < 0))
					delta_waitqueue_length_count = -1;
				else
					delta_waitqueue_length_count = waitqueue_length_count - last_waitqueue_length_count;
				
				if ((this.timeSinceLastTest < 0) || (last_num_conn_failedvalidation_count < 0))
					delta_num_conn_failedvalidation_count = -1;
				else
					delta_num_conn_failedvalidation_count = num_conn_failedvalidation_count - last_num_conn_failedvalidation_count;
				
				if ((this.timeSinceLastTest < 0) || (last_num_connReleased_count < 0))
					delta_num_connReleased_count = -1;
				else
					delta_num_connReleased_count = num_connReleased_count - last_num_connReleased_count;
				
				if ((this.timeSinceLastTest < 0) || (last_num_connDestroyed_count < 0))
					delta_num_connDestroyed_count = -1;
				else
					delta_num_connDestroyed_count = num_connDestroyed_count - last_num_connDestroyed_count;
				
				
				// Converted only when positive, so -5 and 0 pass through unchanged; 2500 ms
				// becomes 2.5.
				if (connrequestwaittime_current > 0)
					connrequestwaittime_current = connrequestwaittime_current / 1000; // millisecs to secs

				if (averageconnwaittime_count > 0)
					averageconnwaittime_count = averageconnwaittime_count / 1000; // millisecs to secs

				// Holds the used share: 3 used and 1 free gives 100 * 3 / 4 = 75. If either value
				// is negative it stays 0; if both are 0 the division 0.0/0.0 gives NaN.
				double percentage_free = 0;
			if ((num_connused_current >= 0) && (num_connfree_current >= 0))
				percentage_free = 100 * (num_connused_current / (num_connused_current + num_connfree_current));

				// The order of these twelve entries fixes which reported measure each value
				// becomes.
				ArrayList summaryList = new ArrayList();

				summaryList.add(new Double(delta_num_conncreated_count));
				summaryList.add(new Double(num_connused_current));
				summaryList.add(new Double(num_connfree_current));
				summaryList.add(new Double(percentage_free));
				summaryList.add(new Double(connrequestwaittime_current));
				summaryList.add(new Double(averageconnwaittime_count));
				summaryList.add(new Double(delta_num_conntimedout_count));
				summaryList.add(new Double(delta_num_potentialconnleak_count));
				summaryList.add(new Double(delta_waitqueue_length_count));
				summaryList.add(new Double(delta_num_conn_failedvalidation_count));
				summaryList.add(new Double(delta_num_connReleased_count));
				summaryList.add(new Double(delta_num_connDestroyed_count));
				// instance name, measure value
				addNewMeasure(instanceName,summaryList);
				// Raw counters, not deltas, are stored in the order read at the top. A stored -5
				// for an absent attribute counts next time as no previous value because it is
				// below 0.
				ArrayList valueList = new ArrayList();
				valueList.add(new Double(num_conncreated_count));
				valueList.add(new Double(num_conntimedout_count));
				valueList.add(new Double(num_potentialconnleak_count));
				valueList.add(new Double(waitqueue_length_count));
				valueList.add(new Double(num_conn_failedvalidation_count));
				valueList.add(new Double(num_connReleased_count));
				valueList.add(new Double(num_connDestroyed_count));

				// Replaces the pool's previous entry; a pool that hit an exception keeps its older
				// values.
				this.lastMeasure.put(instanceName, valueList);
			}
			catch (Exception E)
			{
				// Only the message is printed, and the loop continues with the next pool.
				System.err.println( "Exception occur in GfConnPoolTest : " + E.getMessage());
			}
			}
	}
}
