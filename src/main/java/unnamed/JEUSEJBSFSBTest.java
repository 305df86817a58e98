/*
 * Reads stateful session bean statistics for every bean matched by the JMX pattern
 * JEUS:j2eeType=StatefulSessionBean,* and reports one row of nine raw counters per bean, keyed by
 * the bean's Name attribute. Values come from the per-bean Hashtable returned by getResults and
 * are converted with convertToDouble. Each row is printed, then passed to addNewMeasure unless
 * debug is set. No values are carried between calls, so each row reflects only what getResults
 * returned this time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

public class JEUSEJBSFSBTest extends JEUSBase
{
    /**
     * Attribute names requested for each bean; "Name" must stay at index 0 because that slot is
     * read back as the row key.
     */
    String[] measureList = new String[]{"Name", "CreateCount", "MethodReadyCount", "RemoveCount", "PassiveCount", "ActiveEJBObjectCount",
    								    "AutoRemovedEJBObjectCount", "TotalEJBObjectCount","ActiveEJBBeanCount", "TotalEJBBeanCount","stats"};

    Hashtable lastMeasure = new Hashtable();
    
    public JEUSEJBSFSBTest(String[] args)
    {
        super(args);
    }

    public void computeMeasures ( Hashtable measureHT )
    {
        // Normal entry point; runs a collection pass with reporting to addNewMeasure switched on.
        debugComputeMeasures ( measureHT, false );
    }
    
    public void debugComputeMeasures ( Hashtable measureHT, boolean debug )
    {
    	Hashtable resultTable = getResults("JEUS:j2eeType=StatefulSessionBean,*", Arrays.asList(measureList));
    	printOut("[debugComputeMeasures] :ResultTable : "+ resultTable);
    	if(  resultTable != null && !resultTable.isEmpty() && resultTable.size() > 0 )
    	{
    		try
    		{
    			Hashtable values = null;
    			// Initialised once to -5 before the loop; each counter stays -5 in a row unless a
    			// non-null value for that attribute has been read.
    			double  createCount      = -5;
    			double  methodReadyCount = -5;
    			double  removeCount      = -5;
    			double  passiveCount = -5;
    			double  activeEJBObjectCount = -5;
    			double  autoRemovedEJBObjectCount   = -5;
    			double  totalEJBObjectCount    = -5;
    			double  activeEJBBeanCount  = -5;
    			double  totalEJBBeanCount  = -5;
    			Object tmpObj = null;
    			// Hashtable iteration order is unspecified, so bean rows come out in no fixed
    			// order.
    			Iterator itor = resultTable.keySet().iterator();
    			
    			String sKey     = null;
    			while(itor.hasNext())
    			{
    				sKey = (String) itor.next();
    				values = (Hashtable) resultTable.get(sKey);
    				if( values != null && !values.isEmpty() && values.size() > 0 )
    				{
    					// The name is taken as is from the attribute table and becomes the
    					// instance key passed to addNewMeasure.
    					String instanceName = (String) values.get(measureList[0].toString());

    					if(values.containsKey("CreateCount"))
    					{
    						tmpObj = values.get("CreateCount");
    						if( tmpObj != null )
    						{
    							// Any non-null value is converted through its string form, so the
    							// attribute may be a number or text.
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
    					
    					if(values.containsKey("PassiveCount"))
    					{
    						tmpObj = values.get("PassiveCount");
    						if( tmpObj != null )
    						{
    							passiveCount = convertToDouble(tmpObj.toString());
    						}
    					}

    					if(values.containsKey("ActiveEJBObjectCount"))
    					{
    						tmpObj = values.get("ActiveEJBObjectCount");
    						if( tmpObj != null )
    						{
    							activeEJBObjectCount = convertToDouble(tmpObj.toString());
    						}
    					}
    					
    					if(values.containsKey("AutoRemovedEJBObjectCount"))
    					{
    						tmpObj = values.get("AutoRemovedEJBObjectCount");
    						if( tmpObj != null )
    						{
    							autoRemovedEJBObjectCount = convertToDouble(tmpObj.toString());
    						}
    					}
    					
    					
    					if(values.containsKey("TotalEJBObjectCount"))
    					{
    						tmpObj = values.get("TotalEJBObjectCount");
    						if( tmpObj != null )
    						{
    							totalEJBObjectCount = convertToDouble(tmpObj.toString());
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
    					
    					// Row order follows measureList from index 1, one Double per attribute,
    					// with no deltas or unit conversion.
    					ArrayList valueAList = new ArrayList();
    					valueAList.add(new Double(createCount));
    					valueAList.add(new Double(methodReadyCount));
    					valueAList.add(new Double(removeCount));
    					valueAList.add(new Double(passiveCount));
    					valueAList.add(new Double(activeEJBObjectCount));
    					valueAList.add(new Double(autoRemovedEJBObjectCount));   
    					valueAList.add(new Double(totalEJBObjectCount));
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
    			// An exception for any bean, for instance a ClassCastException if a result value
    			// is not a Hashtable, leaves the loop, so later beans get no row in this call.
    			logMessage = "[debugComputeMeasures] :Exception occur ";
				this.printOutStackTrace(logMessage, e);
				logMessage = "";
    			e.printStackTrace();
    		}
    	}        
    }
   
    /**
     * Debug run: prints each bean's row but does not call addNewMeasure.
     */
    public static void main(String[] args) {
    	new JEUSEJBSFSBTest(args).debugComputeMeasures(new Hashtable(), true);

    }

   

}
