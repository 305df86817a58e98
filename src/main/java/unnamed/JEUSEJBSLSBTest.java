/*
 * Reads stateless session bean statistics for every bean matched by the JMX pattern
 * JEUS:j2eeType=StatelessSessionBean,*. It reports one row of five raw counters per bean, keyed by
 * the Name attribute, and passes the row to addNewMeasure unless debug is set. Nothing is kept
 * between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

public class JEUSEJBSLSBTest extends JEUSBase
{
    /**
     * "Name" must stay first because index 0 is read back as the row key; the other names define
     * which counters are requested.
     */
    String[] measureList = new String[]{"Name", "CreateCount", "MethodReadyCount", "RemoveCount", "ActiveEJBBeanCount", "TotalEJBBeanCount","stats"};

    Hashtable lastMeasure = new Hashtable();
    
    public JEUSEJBSLSBTest(String[] args)
    {
        super(args);
    }

    public void computeMeasures ( Hashtable measureHT )
    {
        debugComputeMeasures ( measureHT, false );
    }
    
    public void debugComputeMeasures ( Hashtable measureHT, boolean debug )
    {
    	Hashtable resultTable = getResults("JEUS:j2eeType=StatelessSessionBean,*", Arrays.asList(measureList));
    	printOut("[debugComputeMeasures] :ResultTable : "+ resultTable);
    	if(  resultTable != null && !resultTable.isEmpty() && resultTable.size() > 0 )
    	{
    		try
    		{
    			Hashtable values = null;
    			// Initialised once to -5 before the loop; a counter stays -5 in a row unless a
    			// non-null value for it has been read.
    			double  createCount       = -5;
    			double  methodReadyCount  = -5;
    			double  removeCount       = -5;
    			double  activeEJBBeanCount   = -5;
    			double  totalEJBBeanCount  = -5;
    			Object tmpObj = null;
    			// Hashtable key order is unspecified, so rows are reported in no fixed order.
    			Iterator itor = resultTable.keySet().iterator();
    			
    			String sKey     = null;
    			while(itor.hasNext())
    			{
    				sKey = (String) itor.next();
    				values = (Hashtable) resultTable.get(sKey);
    				if( values != null && !values.isEmpty() && values.size() > 0 )
    				{
    					String instanceName = (String) values.get(measureList[0].toString());

    					if(values.containsKey("CreateCount"))
    					{
    						tmpObj = values.get("CreateCount");
    						if( tmpObj != null )
    						{
    							createCount  = convertToDouble(tmpObj.toString());
    						}
    					}
    					
    					if(values.containsKey("MethodReadyCount"))
    					{
    						tmpObj = values.get("MethodReadyCount");
    						if( tmpObj != null )
    						{
    							methodReadyCount  = convertToDouble(tmpObj.toString());
    						}
    					}
    					
    					if(values.containsKey("RemoveCount"))
    					{
    						tmpObj = values.get("RemoveCount");
    						if( tmpObj != null )
    						{
    							removeCount = convertToDouble(tmpObj.toString());
    						}
    					} 
    					
    					if(values.containsKey("ActiveEJBBeanCount"))
    					{
    						tmpObj = values.get("ActiveEJBBeanCount");
    						if( tmpObj != null )
    						{
    							activeEJBBeanCount = convertToDouble(tmpObj.toString());
    						}
    					}

    					if(values.containsKey("TotalEJBBeanCount"))
    					{
    						tmpObj = values.get("TotalEJBBeanCount");
    						if( tmpObj != null )
    						{
    							totalEJBBeanCount = convertToDouble(tmpObj.toString());
    						}
    					}
    					
    					// Positional row: create, method-ready, remove, active bean and total bean
    					// counts, as read with no deltas.
    					ArrayList valueAList = new ArrayList();
    					valueAList.add(new Double(createCount));
    					valueAList.add(new Double(methodReadyCount));
    					valueAList.add(new Double(removeCount));
    					valueAList.add(new Double(activeEJBBeanCount));
    					valueAList.add(new Double(totalEJBBeanCount));

    					printOut("[debugComputeMeasures] : Info Name : "+instanceName+", Measure ArrayList : "+valueAList);
    					if ( ! debug)
    					{
    						addNewMeasure(instanceName, valueAList);
    					}
    				}
    			}
    		}
    		catch (Exception e)
    		{
    			// An exception stops the loop, so beans after the failing one get no row in this
    			// call; it is logged and printed to standard error.
    			logMessage = "[debugComputeMeasures] :Exception occur ";
				this.printOutStackTrace(logMessage, e);
				logMessage = "";
    			e.printStackTrace();
    		}
    	}        
    }
   
    /**
     * Debug run: prints rows without calling addNewMeasure.
     */
    public static void main(String[] args) {
    	new JEUSEJBSLSBTest(args).debugComputeMeasures(new Hashtable(), true);

    }
}
