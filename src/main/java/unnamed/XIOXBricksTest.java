/*
 * Reports three values per X-Brick in each measure cycle: a state code, the SSD count and the
 * number of entries in its "ups-list". computeMeasures calls debugComputeMeasures, which lists
 * brick hrefs with getXBricks, rewrites them for API versions above 1 and fetches each brick
 * through xBrickdata. xBrickdata uses xBrickStatus and noOfBatteryUnits to turn JSON fields into
 * numbers. Nothing is kept between cycles, so every value comes from the current response alone,
 * and a brick with no data still gets three -5 values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/*
 * This probe extends from XtremIOBase class. It is responsible to process 'X Bricks' related statistics.
 */

public class XIOXBricksTest extends XtremIOBase {
	
	/**
	 * Number of values sent per brick, matching the three entries xBrickdata adds.
	 */
	private static final int XTREM_IO_X_BRICKS_MEASURE_COUNT =3;

	public  XIOXBricksTest(String[] para)
    {
        super(para);
        try
        {
        	setMeasureCount(XTREM_IO_X_BRICKS_MEASURE_COUNT);
        }
        catch(Exception ex)
        {
        	printOut("Error in constructor "+ex.toString());
		    putErrorMessageToLogfile("Error in constructor "+ex.toString());
        }
    }
	public  void debugComputeMeasures(Hashtable _countHT,boolean debug)
    {
    	try
    	{
    		long startTime=System.currentTimeMillis();
    	    Hashtable<String,String> xBricksDataHashtable=getXBricks();
    	    System.out.println("XBricks  :" + xBricksDataHashtable);
            printOut("xBricksHashtable "+ xBricksDataHashtable,false);
    		Enumeration xBricksName=xBricksDataHashtable.keys();
    		while(xBricksName!=null&&xBricksName.hasMoreElements())
    		{
    			String key = (String)xBricksName.nextElement();
    			String href = xBricksDataHashtable.get(key);
    			// Same rewrite as for volumes: for API versions above 1, the item href becomes a
    			// name and cluster-name query on its parent collection.
    			if(href.lastIndexOf("/") > -1 && xioAPIVersion > 1)
    			{
    				String tempHref = href;
    				tempHref = tempHref.substring(0,tempHref.lastIndexOf("/"));
    				printOut("Temp href :" + tempHref);
    				href = tempHref+"?name="+urlEncode(key)+"&cluster-name="+urlEncode(monitoredCluster);
                }
    			printOut("XBrick Name  :"+key+" href  :"+href);
    			//Getting XBrick Data
    			ArrayList measureArrayList=xBrickdata(href);
    			
    			// A non-empty list is sent as returned, even when an exception cut it short; only
    			// an empty list is replaced by three -5 values.
    			if(measureArrayList!=null&&!measureArrayList.isEmpty()&&measureArrayList.size()>0)
   				{
    				printOut("XBrick Name  :"+key+" measureArrayList  :"+measureArrayList,true);
    				// Sending is skipped when debug is true, so the standalone run only prints.
    				if(debug== false)	
                    {
                	addNewMeasure(key, measureArrayList);
                    }
   				}
   				else//if no data found then adding default values to this data.
   				{
   					for(int i=0;i<XTREM_IO_X_BRICKS_MEASURE_COUNT;i++)
   					{
   						measureArrayList.add(new Double(-5));
   					}
   					if(debug== false)	
                    {
                		addNewMeasure(key, measureArrayList);
                    }
   					printOut("XBrick Name  :"+key+" measureArrayList(Passing defaultvalues) :"+measureArrayList,true);
   				}
    		}
    		
    		long endTime=System.currentTimeMillis();
            printOut("Total time(millis) took to this computeMeasure call :"+(endTime-startTime));
    	}
    	catch(Exception e)
    	{
    		printOut("Error in debugComputeMeasure "+e.toString());
    	    putErrorMessageToLogfile("Error in debugComputeMeasure "+e.toString());
    	}
    }
    
    public void computeMeasures(Hashtable _countHT)
    {
    	// Scheduled entry point; passing false makes the measures actually get sent.
    	debugComputeMeasures(_countHT,false);
    }
    public static void main(String args[]){
    	
    	XIOXBricksTest xenvTest=new XIOXBricksTest(args);
    	// Runs a single cycle with debug true, printing without sending.
    	xenvTest.debugComputeMeasures(new Hashtable(),true);
    }
    
    
    
    
    /*
     * This method is responsible to return the list of measure values for the X-Brick at the given href.
     */
    private  ArrayList xBrickdata(String xBrickHref)
    {
    	ArrayList measureAL=new ArrayList();
    	try
    	{
    		String xEnvDataJSONString=getJSONDataFromURL(xBrickHref);//fetching XBrick data from given href
	    	JSONObject xEnvDataJSONObject=null;
	    	// A null or empty response skips parsing and returns an empty list, which the caller
	    	// replaces with defaults.
	    	if(xEnvDataJSONString!=null&&xEnvDataJSONString.length()>0)
	    	{
		        JSONParser parser=new JSONParser();
		        try{
		        	 xEnvDataJSONObject= (JSONObject) parser.parse(xEnvDataJSONString);
		        
		        }
		        catch(ParseException pe)
		        {
		        	pe.printStackTrace();
		        }
		        // If parsing failed, the object is null and this line throws; the catch below then
		        // returns the empty list.
		        JSONObject jsonContentObject=(JSONObject)xEnvDataJSONObject.get("content");//content JSON Object
		        /*Measured values*/
		        
		        double xEnvState=(xBrickStatus((String) jsonContentObject.get("brick-state")));
		        printOut("XEnv state  :"+xEnvState);
		        measureAL.add(new Double(xEnvState));
		        
		        double xBrickNoOfSSDs=getValueFromJSONObject(jsonContentObject, "num-of-ssds",true);
		        printOut("No Of SSDs   :"+xBrickNoOfSSDs);
		        measureAL.add(new Double(xBrickNoOfSSDs));
		        
	    // Counts the battery units as the number of entries in the "ups-list" array.
	    double batteryUnits = noOfBatteryUnits(jsonContentObject, "ups-list");
		        measureAL.add(new Double(batteryUnits));	
	    	}
    	}
    	catch (Exception e)
    	{
    		printOut("Error in xBrickdata "+e.toString());
    		putErrorMessageToLogfile("Error in  xBrickdata"+e.toString());
		}
    	return measureAL;
    }
    /*
     * This method is responsible to return a double value corresponding to given X-Brick state: no state double value -5,
     * IN_SYS double value 0 and any other state double value 1.
     */
    private  double xBrickStatus(String xBrickstateString)
    {
    	// Example: "IN_SYS" or "in_sys" gives 0, any other non-blank state gives 1, and null or
    	// all spaces gives -5.
    	double xBrickState=-5;
    	try
    	{
    		
    		if(xBrickstateString!=null&&xBrickstateString.trim().length()!=0)
    		{
    			if(xBrickstateString.equalsIgnoreCase("in_sys"))
    				xBrickState=0;
    		 else
    			 xBrickState=1;
    		}
    		else
    			xBrickState=-5;	
    	}
        	catch (Exception e)
        	{
        		printOut("Error in xBrickStatus "+e.toString());
        		putErrorMessageToLogfile("Error in  xBrickStatus"+e.toString());
    		}
    	return xBrickState;
    }
    
    
    /**
     * This method is responsible to get number of storage battery units
     * @param jsonObject JSON object holding the battery unit list
     * @param key key of the battery unit list
     * @return number of battery units
     */
    double noOfBatteryUnits(JSONObject jsonObject,String key){
    // Starting at 0 means a missing key, an empty object or a value that is not an array all give
    // 0, not -5.
    double value=0;
    if(jsonObject!=null&&!jsonObject.isEmpty())	
    {
    	try
    	{
    		JSONArray batteryUnitsJSONArray=(JSONArray)jsonObject.get(key);
    		if(batteryUnitsJSONArray != null)
            {
    			// The count is the array size; for example, two entries give 2.
    			value=batteryUnitsJSONArray.size();
            }
    	}
    	catch(Exception e)
    	{
    		printOut("Error in noOfBatteryUnits "+e.toString());
    		putErrorMessageToLogfile("Error in noOfBatteryUnits "+e.toString());
    	}
    }
    else
    {
    	printOut("jsonObject is  null or empty for the parameter :"+key);
    }
    return value;
}



	
}
