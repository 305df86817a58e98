/*
 * Collects JDBC connection pool statistics for each pool matched by the JMX pattern
 * JEUS:j2eeType=JDBCResource,* and turns them into one row of nine numbers per pool. getResults
 * from the base class returns a table whose values are per-pool Hashtables keyed by the requested
 * attribute names. Each row is built from those values, printed, and handed to addNewMeasure
 * unless debug mode is on. Three cumulative counters are kept between calls in lastMeasure, so
 * created, waiting-queue and destroyed figures are reported as the change since the previous call.
 * As a result, the first call for a pool reports -5 for those three.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

public class JEUSConPoolTest extends JEUSBase
{
    /**
     * Attribute names requested from each pool; index 0 ("Name") is read back as the pool's row
     * key, so it must stay first.
     */
    String[] measureList = new String[]{"Name", "CreatedConnections", "UsedConnections", "FreeConnections",
                                        "TotalConnections", "ConnWaitingTime", "ConnUsingTime", "ConnWaitingQueue", "DestroyedConnections","stats"};

    /**
     * Maps a pool name to a three-element ArrayList of Doubles holding the raw CreatedConnections,
     * ConnWaitingQueue and DestroyedConnections from the previous call, in that order; entries are
     * replaced on every call and are never removed.
     */
    Hashtable lastMeasure = new Hashtable();
    
    public JEUSConPoolTest(String[] args)
    {
        super(args);
    }

    /**
     * Normal entry point; runs a collection pass with reporting to addNewMeasure switched on.
     */
    public void computeMeasures ( Hashtable measureHT )
    {
        debugComputeMeasures ( measureHT, false );
    }
    
    public void debugComputeMeasures ( Hashtable measureHT, boolean debug )
    {
    	Hashtable resultTable = getResults("JEUS:j2eeType=JDBCResource,*", Arrays.asList(measureList));
    	printOut("[debugComputeMeasures] :ResultTable : "+ resultTable);
    	if(  resultTable != null && !resultTable.isEmpty() && resultTable.size() > 0 )
    	{
    		try
    		{
    			Hashtable values = null;
    			// These start at -5 once, before the loop over pools; a value stays -5 in a row
    			// unless a non-null attribute value has been read.
    			double  createdConnections            = -5;
    			double  usedConnections               = -5;
    			double  freeConnections               = -5;
    			double  totalConnections              = -5;
    			double  connWaitingTime               = -5;
    			double  connUsingTime                 = -5;
    			double  connWaitingQueue              = -5;
    			double  destroydConnections           = -5;
    			
    			Object tmpObj = null;
    			// Hashtable key order is unspecified, so pools are processed and reported in no
    			// fixed order.
    			Iterator itor = resultTable.keySet().iterator();
    			
    			String sKey     = null;
    			while(itor.hasNext())
    			{
    				sKey = (String) itor.next();
    				printOut("[debugComputeMeasures] :Key for resultTable :"+sKey);
    				values = (Hashtable) resultTable.get(sKey);
    				if( values != null && !values.isEmpty() && values.size() > 0 )
    				{
    					// Hashtable.get throws NullPointerException for a null key, so a pool
    					// without a Name attribute makes the lastMeasure lookup throw. That ends
    					// the pass through the catch below, skipping any pools not yet processed.
    					String instanceName = (String) values.get(measureList[0].toString());
    					ArrayList valuesLastMeasure = null;
    					// -1 means no previous reading; any negative value here forces the
    					// matching delta to -5.
    					double createdConnectionsLastMeasure            = -1d;
    					double connWaitingQueueLastMeasure              = -1d;
    					double destroydConnectionsLastMeasure           = -1d;
    					valuesLastMeasure =  (ArrayList)lastMeasure.get(instanceName);
    					
    					// The size check guards the three positional reads below; a shorter list
    					// is treated as no previous reading.
    					if(valuesLastMeasure != null && !valuesLastMeasure.isEmpty() && valuesLastMeasure.size() >=3)
    					{
    						createdConnectionsLastMeasure  = ((Double)valuesLastMeasure.get(0)).doubleValue();
    						connWaitingQueueLastMeasure    = ((Double)valuesLastMeasure.get(1)).doubleValue();
    						destroydConnectionsLastMeasure = ((Double)valuesLastMeasure.get(2)).doubleValue();
    					}

    					if(values.containsKey("CreatedConnections"))
    					{
    						tmpObj = values.get("CreatedConnections");
    						if( tmpObj != null )
    						{
    							createdConnections  = convertToDouble(tmpObj.toString());
    						}
    					}
    					
    					if(values.containsKey("UsedConnections"))
    					{
    						tmpObj = values.get("UsedConnections");
    						if( tmpObj != null )
    						{
    							usedConnections  = convertToDouble(tmpObj.toString());
    						}
    					}
    					
    					if(values.containsKey("FreeConnections"))
    					{
    						tmpObj = values.get("FreeConnections");
    						if( tmpObj != null )
    						{
    							freeConnections = convertToDouble(tmpObj.toString());
    						}
    					} 
    					
    					if(values.containsKey("TotalConnections"))
    					{
    						tmpObj = values.get("TotalConnections");
    						if( tmpObj != null )
    						{
    							totalConnections = convertToDouble(tmpObj.toString());
    						}
    					}

    					if(values.containsKey("ConnWaitingTime"))
    					{
    						tmpObj = values.get("ConnWaitingTime");
    						if( tmpObj != null )
    						{
    							connWaitingTime  = convertToDouble(tmpObj.toString());
    						}
    						// convert from millisec to sec
                            if ( connWaitingTime > 0d )
                            {
                               // Only positive values are divided, so the -5 sentinel and zero
                               // pass through unchanged; for example, 2500 ms becomes 2.5 s.
                               connWaitingTime = connWaitingTime / 1000d;
                            }
    					}
    					
    					if(values.containsKey("ConnUsingTime"))
    					{
    						tmpObj = values.get("ConnUsingTime");
    						if( tmpObj != null )
    						{
    							connUsingTime = convertToDouble(tmpObj.toString());
    						}
    						// convert from millisec to sec
                            if ( connUsingTime > 0d )
                            {
                                connUsingTime = connUsingTime / 1000d;
                            }
    					}
    					
    					
    					if(values.containsKey("ConnWaitingQueue"))
    					{
    						tmpObj = values.get("ConnWaitingQueue");
    						if( tmpObj != null )
    						{
    							connWaitingQueue  = convertToDouble(tmpObj.toString());
    						}
    					}
    					
    					
    					if(values.containsKey("DestroyedConnections"))
    					{
    						tmpObj = values.get("DestroyedConnections");
    						if( tmpObj != null )
    						{
    							destroydConnections  = convertToDouble(tmpObj.toString());
    						}
    					}
    					
    					double createdConnectionsDelta = -5;
    					double connWaitingQueueDelta   = -5;
    					double destroydConnectionsDelta = -5;
    					// A delta is computed only when timeSinceLastTest is not negative and a
    					// previous reading exists; for example, 120 created last time and 135 now
    					// gives 15, while a first reading gives -5.
    					if( timeSinceLastTest<0 || createdConnectionsLastMeasure < 0) 
    					{
    						createdConnectionsDelta = -5;
    					}
    					else
    					{
    						createdConnectionsDelta = createdConnections - createdConnectionsLastMeasure ;
    					}
    					if( timeSinceLastTest<0 || connWaitingQueueLastMeasure < 0) 
    					{
    						connWaitingQueueDelta = -5;
    					}
    					else
    					{
    						connWaitingQueueDelta = connWaitingQueue - connWaitingQueueLastMeasure ;
    					}
    					if( timeSinceLastTest<0 || destroydConnectionsLastMeasure < 0) 
    					{
    						destroydConnectionsDelta = -5;
    					}
    					else
    					{
    						destroydConnectionsDelta = destroydConnections - destroydConnectionsLastMeasure ;
    					}
    					
    					// Busy percentage is used over used plus free, computed only when both
    					// were read; for example, 3 used and 7 free gives 3 / 10 * 100 = 30. It
    					// stays 0 when either value is negative.
    					double busyPct = 0d;
    					if ( usedConnections >=  0 && freeConnections >= 0 )
    					{
    						busyPct = (usedConnections / ( usedConnections + freeConnections)) * 100d;
    					} 

    					// The row is positional: created delta, used, free, busy percent, total,
    					// waiting time, using time, waiting-queue delta, destroyed delta; busy
    					// percent has no source attribute, so positions do not follow measureList.
    					ArrayList valueAList = new ArrayList();
    					valueAList.add(new Double(createdConnectionsDelta));
    					valueAList.add(new Double(usedConnections));
    					valueAList.add(new Double(freeConnections));
    					valueAList.add(new Double(busyPct));
    					valueAList.add(new Double(totalConnections));
    					valueAList.add(new Double(connWaitingTime));
    					valueAList.add(new Double(connUsingTime));
    					valueAList.add(new Double(connWaitingQueueDelta));
    					valueAList.add(new Double(destroydConnectionsDelta));
    					printOut("[debugComputeMeasures] : Info Name : "+instanceName+", Measure ArrayList : "+valueAList);
    					if( !debug )
    					{
        					addNewMeasure(instanceName, valueAList);
    					}
    					// The raw cumulative values, not the deltas, are saved as the next
    					// baseline, and this also happens in debug mode, so a debug run moves the
    					// baseline too.
    					valuesLastMeasure = new ArrayList();
    					valuesLastMeasure.add(new Double(createdConnections));
    					valuesLastMeasure.add(new Double(connWaitingQueue));
    					valuesLastMeasure.add(new Double(destroydConnections));
						lastMeasure.put(instanceName,valuesLastMeasure);
    				}
    			}
    		}
    		catch (Exception e)
    		{
    			// Any exception, such as a ClassCastException from an unexpected value type, ends
    			// processing of the remaining pools in this call; it is logged through
    			// printOutStackTrace and also printed to standard error.
    			logMessage = "[debugComputeMeasures] :Exception occur ";
				this.printOutStackTrace(logMessage, e);
				logMessage = "";
    			e.printStackTrace();
    		}
    	}
    }
    

    /**
     * Runs one pass in debug mode, which prints each row without calling addNewMeasure.
     */
    public static void main(String[] args) {
    	new JEUSConPoolTest(args).debugComputeMeasures(new Hashtable(), true);

    }

}
