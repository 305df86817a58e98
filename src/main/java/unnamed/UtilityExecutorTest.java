/*
 * Collects thread-pool figures for a utility executor and reports them as one row of seven values.
 * The values are active count, completed-task delta, core size, largest size, pool size,
 * task-count delta and utilization. They come from JMX attributes when viaJmx is set, or else from
 * text lines fetched over a URL connection. Both paths turn the two cumulative counters into
 * differences from the previous run through getCurrentMinusPrevious, keyed by node name, and use
 * -5.0 where a value is absent.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class UtilityExecutorTest extends EgTomcatBase
{
	public UtilityExecutorTest(String parms[])
	{
		super(parms);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hashData)
	{
		Hashtable PoolInfo = null;

		if(viaJmx)
		{
			Hashtable results = getResults(":type=UtilityExecutor,*");
			if(results!=null && results.size()>0)
			{
			
				Iterator elements = results.keySet().iterator();
				String key;
				// Only the first MBean that the pattern query returns is read. Hashtable key order
				// is not defined, so when there are several matches, which one is read can vary.
				if(elements.hasNext())
				{
					key =(String) elements.next();
					PoolInfo = (Hashtable)results.get(key);
					if(PoolInfo==null || PoolInfo.size()== 0)
							return;

					// -5.0 marks a value that was not found in the attribute table, and it stays
					// in the row as sent.
					double active_count=-5.0,completed_taskCount=-5.0,core_pool_size=-5.0,largest_pool_size=-5.0,pool_size=-5.0,task_count=-5.0,utilization=-5.0;
					ArrayList dataVector =null;
						
					try
					{		
						if(PoolInfo.containsKey("activeCount"))
						{
							Object o = PoolInfo.get("activeCount");
							if (o!=null)							
							active_count=parsingOfDouble(o.toString());
						}
					
						// The delta call runs even when the attribute value is null, so the -5.0
						// marker is what gets passed to it.
						if(PoolInfo.containsKey("completedTaskCount"))
						{
							Object o =PoolInfo.get("completedTaskCount");
							if(o!=null)
							completed_taskCount =parsingOfDouble(o.toString());
							// getting the difference between the current and previous completedTaskCount value
							completed_taskCount =getCurrentMinusPrevious("completed_Task_Count"+nodeName,completed_taskCount);
						}

						if(PoolInfo.containsKey("corePoolSize"))
						{
							Object o =PoolInfo.get("corePoolSize");
							if(o!=null)
							core_pool_size =parsingOfDouble(o.toString());
						}
							
						if(PoolInfo.containsKey("largestPoolSize"))
						{
							Object o =PoolInfo.get("largestPoolSize");
							if(o!=null)
							largest_pool_size =parsingOfDouble(o.toString());
						}

						if(PoolInfo.containsKey("poolSize"))
						{
							Object o =PoolInfo.get("poolSize");
							if(o!=null)
							pool_size =parsingOfDouble(o.toString());
						}

						if(PoolInfo.containsKey("taskCount"))
						{
							Object o= PoolInfo.get("taskCount");
							if(o!=null)
							task_count =parsingOfDouble(o.toString());
							// getting the difference between the current and previous taskCount value
							task_count =getCurrentMinusPrevious("task_Count"+nodeName,task_count);
						}

						// Utilization is active threads over the current pool size, so 3 active of
						// 4 gives 0.75. When either value is zero or missing it stays -5.0, and
						// the division never sees a zero denominator.
						if(active_count > 0.0 && pool_size > 0.0)
							utilization = active_count/pool_size;
						// The column order here is the same order the URL path below uses.
						dataVector = new ArrayList();
						dataVector.add(new Double(active_count));
						dataVector.add(new Double(completed_taskCount));
						dataVector.add(new Double(core_pool_size));
						dataVector.add(new Double(largest_pool_size));
						dataVector.add(new Double(pool_size));
						dataVector.add(new Double(task_count));
						dataVector.add(new Double(utilization));
						addNewMeasure(dataVector);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		else
		{
			ArrayList   vec = getDataFromUrlConnection();
			if( vec != null && vec.size() > 0 )
			{
				String str = null;
				for( int i = 0; i < vec.size(); i++ )
				{
					double  active_count=-5.0,completed_taskCount=-5.0,core_pool_size=-5.0,largest_pool_size=-5.0,pool_size=-5.0,task_count=-5.0,utilization=-5.0;
					str =(String) vec.get(i);
					// Lines that do not start with this prefix are skipped, so other content in
					// the response is ignored.
					if(str.startsWith("UtilityExecutor:"))
					{
						StringTokenizer st = new StringTokenizer(str,":");
						// Needs exactly one colon-separated value part.
						// "UtilityExecutor:2,10,4,5,4,12" splits into the prefix and the value
						// list, while a line with more colons, or with nothing after the colon, is
						// skipped.
						if(st.countTokens()== 2)
						{
							st.nextToken();
							String outputStr = st.nextToken().trim();
							StringTokenizer tokens = new StringTokenizer(outputStr,",");
							// The six comma-separated values are read in this order: active,
							// completed, core, largest, pool size and task count. Any other count
							// skips the line.
							if(tokens.countTokens()== 6)
							{
								try
								{
									// Each value is parsed, rounded to four decimals by round
									// (which returns a string) and parsed again. A non-numeric
									// token throws NumberFormatException, and the catch then drops
									// the whole line.
									active_count =Double.parseDouble(round(Double.parseDouble(tokens.nextToken()),4));
									completed_taskCount =Double.parseDouble(round(Double.parseDouble(tokens.nextToken()),4));
									completed_taskCount = getCurrentMinusPrevious("completed_Task_Count"+nodeName,completed_taskCount);
									core_pool_size =Double.parseDouble(round(Double.parseDouble(tokens.nextToken()),4));
									largest_pool_size =Double.parseDouble(round(Double.parseDouble(tokens.nextToken()),4));
									pool_size =Double.parseDouble(round(Double.parseDouble(tokens.nextToken()),4));
									task_count =Double.parseDouble(round(Double.parseDouble(tokens.nextToken()),4));
									task_count = getCurrentMinusPrevious("task_Count"+nodeName,task_count);
									if(active_count > 0.0 && pool_size > 0.0)
										utilization =active_count/pool_size;

									ArrayList dataVector = new ArrayList();
									dataVector.add(new Double(active_count));
									dataVector.add(new Double(completed_taskCount));
									dataVector.add(new Double(core_pool_size));
									dataVector.add(new Double(largest_pool_size));
									dataVector.add(new Double(pool_size));		
									dataVector.add(new Double(task_count));
									dataVector.add(new Double(utilization));
									// Adding the measures.
									addNewMeasure(dataVector);
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
						}
					}
				
				}

			}

		}
					
	}


}
